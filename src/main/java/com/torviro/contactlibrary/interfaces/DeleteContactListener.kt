/*
 * Abstract callbacks for a contact deletion, so subclasses must handle both success and error.
 */
package com.torviro.contactlibrary.interfaces

abstract class DeleteContactListener {
    abstract fun onDeletion()
    abstract fun onError(error: String)
}
