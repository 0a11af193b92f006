/*
 * Holds one contact field as a key–value pair with selection and clickability flags.
 */
package com.torviro.troopmessenger.ui.chat.Model

data class ContactDetails(
    var isMobile: Int = 0,
    var isSelected: Int = 0,
    var isClickable: Boolean = false,
    var keyName: String = "",
    var keyValue: String = ""
)
