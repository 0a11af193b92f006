package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.interfaces.NewTokenListener
import com.torviro.contactlibrary.interfaces.ReferenceListener

/**
 * Repeats the references request after a token refresh. Refresh errors go to the listener.
 */
class GetContactReferencesNewTokenListener(val referenceListener: ReferenceListener):NewTokenListener{
    override fun onNewToken() {
        ContactsApi.getContactReferences(referenceListener)
    }

    override fun onError(error: String) {
        referenceListener.Error(error)
    }
}
