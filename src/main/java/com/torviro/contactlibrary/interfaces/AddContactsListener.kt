/*
 * Callbacks telling a caller that contacts were inserted or why insertion failed.
 */
package com.torviro.contactlibrary.interfaces

interface AddContactsListener {
    fun onInsertion()
    fun onError(error:String)
}
