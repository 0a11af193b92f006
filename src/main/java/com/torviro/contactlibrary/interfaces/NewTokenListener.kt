/*
 * Callbacks signalling a data-less new-token event or an error message.
 */
package com.torviro.contactlibrary.interfaces

interface NewTokenListener {
    fun onNewToken()
    fun onError(error:String)
}
