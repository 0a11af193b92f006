/*
 * After layout, this one-shot listener copies the message input's line count into the activity's
 * line_count and sizes the message box from it.
 */
package com.torviro.troopmessenger.ui.chat

import android.view.View
import android.view.ViewTreeObserver
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.MyEditText
import com.torviro.troopmessenger.R

class MessageDataLayoutListener(
    private val decorView: View,
    private val activity: ChatActivity

) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // It unregisters at once, so the box resize it triggers can't call it back in a loop.
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        try {
            activity. line_count = activity.findViewById<MyEditText>(R.id.newMesg).lineCount
            activity.setTheMessageBoxSize(activity.line_count)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
