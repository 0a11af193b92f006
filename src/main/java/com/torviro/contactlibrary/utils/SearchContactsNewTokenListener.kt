package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.interfaces.ContactsListener
import com.torviro.contactlibrary.interfaces.NewTokenListener

/**
 * After a token refresh, calls getContacts from the same cursor. Refresh errors go to the listener.
 */
class SearchContactsNewTokenListener(val cursor: String?,val contactsListener: ContactsListener?):
    NewTokenListener {
    override fun onNewToken() {
        ContactsApi.getContacts(cursor,contactsListener)
    }

    override fun onError(error: String) {
        contactsListener?.error(error)
    }
}
