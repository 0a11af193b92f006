package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.interfaces.AddContactsListener
import com.torviro.contactlibrary.interfaces.NewTokenListener
import org.json.JSONObject

/**
 * This retries editContacts with the same payload once a new token is obtained. Refresh errors go
 * to the listener.
 */
class EditContactsTokenListener(private val contacts: JSONObject,private val addContactsListener: AddContactsListener?): NewTokenListener {
    override fun onNewToken() {
        ContactsApi.editContacts(contacts,addContactsListener)
    }

    override fun onError(error: String) {
        addContactsListener?.onError(error)
    }
}
