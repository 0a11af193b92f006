/*
 * A mutable status option; the adapter flips isSelected in place.
 */
package com.torviro.troopmessenger.ui.main.Model

data class StatusModel(
    var optionType: Int = 0,
    var statusText: String = "",
    var isSelected: Boolean = false
)
