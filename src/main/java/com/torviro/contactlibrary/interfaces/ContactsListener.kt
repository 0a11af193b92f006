/*
 * Callbacks delivering a nullable contact list and cursor string, or a nullable error.
 */
package com.torviro.contactlibrary.interfaces

import com.torviro.contactlibrary.api.modals.ContactData

import java.util.ArrayList

interface ContactsListener {
    fun onResult(contacts: ArrayList<ContactData>?,cursor:String?)
    fun error(error: String?)
}
