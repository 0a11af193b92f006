package com.torviro.contactlibrary.utils

import com.torviro.contactlibrary.interfaces.LabelListener
import com.torviro.contactlibrary.interfaces.NewTokenListener

/**
 * Repeats the label request after a token refresh. Refresh errors go to labelListener.
 */
class GetLabelNewTokenListener(private val labelListener: LabelListener?) :
    NewTokenListener {

    override fun onNewToken() {
        ContactsApi.getLabel(labelListener)
    }

    override fun onError(error: String) {
        labelListener?.onError(error)
    }

}
