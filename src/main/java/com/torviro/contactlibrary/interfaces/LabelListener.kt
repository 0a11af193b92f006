/*
 * Callbacks delivering a nullable Labels result or an error message.
 */
package com.torviro.contactlibrary.interfaces

import com.torviro.contactlibrary.api.modals.Labels

interface LabelListener {
    fun onLabelResponse(labels: Labels?)
    fun onError(error:String)
}
