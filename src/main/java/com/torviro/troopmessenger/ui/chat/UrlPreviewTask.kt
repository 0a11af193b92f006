/*
 * Timer task that decides from the typed text whether to fetch link metadata. If the text is
 * non-empty and Helper.isValidUrl accepts it, a new thread calls Helper.getTheMetaDataFromUrl with
 * urlPath. Otherwise, message code 1148 with no object is sent to the conversation handler, if one
 * exists. Exceptions on either thread are only logged.
 */
package com.torviro.troopmessenger.ui.chat

import android.text.Editable
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import java.util.TimerTask

internal class UrlPreviewTask(
    private val text: Editable,
    private val activity: ChatActivity,
    private val urlPath: String
) : TimerTask() {

    override fun run() {
        try {
            if (text.toString().length > 0 && Helper.isValidUrl(text.toString())) {
                object : Thread() {
                    override fun run() {
                        try {
                            Helper.getTheMetaDataFromUrl(activity, urlPath)
                        } catch (exception: Exception) {
                            Helper.printExceptions(exception)
                        }
                    }
                }.start()
            } else {
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler
                        .obtainMessage(1148, null)
                        .sendToTarget()
                }
            }
        } catch (exception: Exception) {
            Helper.printExceptions(exception)
        }
    }
}
