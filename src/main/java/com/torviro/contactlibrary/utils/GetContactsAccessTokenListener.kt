/*
 * Once a new registration grants access, requests contacts again from the saved cursor. Errors go
 * to the contacts listener, or nowhere when it is null.
 */
package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.interfaces.AccessTokenListener
import com.torviro.contactlibrary.interfaces.ContactsListener

class GetContactsAccessTokenListener(val cursor: String?, val contactsListener: ContactsListener?):
    AccessTokenListener {
    override fun authenticationGranted() {
        ContactsApi.getContacts(cursor,contactsListener)
    }

    override fun onError(error: String) {
        contactsListener?.error(error)
    }
}
