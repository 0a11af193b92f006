/*
 * Callbacks for one contact insertion, passing a possibly null contact or an error.
 */
package com.torviro.contactlibrary.interfaces

import com.torviro.contactlibrary.api.modals.ContactData

interface AddSingleContactListener {
    fun onInsertion(contactData: ContactData?)
    fun onError(error:String)
}
