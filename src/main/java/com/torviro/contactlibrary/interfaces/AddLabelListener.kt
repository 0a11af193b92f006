/*
 * Callbacks telling a caller that a label was added or why adding failed.
 */
package com.torviro.contactlibrary.interfaces

interface AddLabelListener {
    fun onLabelAdded()
    fun onError(error:String)
}
