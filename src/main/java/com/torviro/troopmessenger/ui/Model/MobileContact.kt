/*
 * Holds one phone contact's name, numbers, email and photo, plus a selected flag that starts
 * false, and implements Serializable.
 */
package com.torviro.troopmessenger.ui.Model

import java.io.Serializable

data class MobileContact (

    var phone: String? = null,
    var phone_numbers: String? = null,
    var name: String? = null,
    var email: String? = null,
    var photo: String? = null,
    var selected:Boolean=false

): Serializable {



}
