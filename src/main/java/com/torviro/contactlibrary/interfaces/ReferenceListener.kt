/*
 * Callbacks returning two nullable ReferanceAppContact values, for the app and the phone, or a
 * nullable error.
 */
package com.torviro.contactlibrary.interfaces

import com.torviro.contactlibrary.api.modals.ReferanceAppContact

interface ReferenceListener {
    fun OnResponse(referanceAppContact: ReferanceAppContact?, phoneContactReferance: ReferanceAppContact?)
    fun Error(error:String?)
}
