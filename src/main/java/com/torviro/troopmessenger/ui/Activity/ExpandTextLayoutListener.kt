/*
 * Runs once after a caption TextView is laid out. It trims the text to a line limit, appends a
 * space and the label, then replaces the text with the spannable the activity builds from it.
 * maxLine picks the branch: 0 keeps the first line, a positive limit the text reaches keeps that
 * many lines, and anything else keeps all the text.
 */
package com.torviro.troopmessenger.ui.Activity

import android.text.method.LinkMovementMethod
import android.view.ViewTreeObserver
import android.widget.TextView

internal class ExpandTextLayoutListener(
    private val tv: TextView,
    private val maxLine: Int,
    private val expandText: String,
    private val activity: AttachmentViewActivity,
    private val viewMore: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the text changes below, which cause new layouts, do not call this
        // listener again.
        tv.viewTreeObserver.removeGlobalOnLayoutListener(this)
        if (maxLine == 0) {
            var lineEndIndex = tv.layout.getLineEnd(0)
            // Leaves room for the label. A first line ending at 40 with a 12-character label keeps
            // 29 characters (40 - 12 + 1), then adds a space and the label.
            var text = tv.text.subSequence(0, lineEndIndex - expandText.length + 1)
            val stringBuilder = StringBuilder()
            stringBuilder.append(text).append(" ").append(expandText)
            tv.text = stringBuilder.toString()
            // LinkMovementMethod lets the clickable span in the label receive taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.setText(
                activity.addClickablePartTextViewResizable(
                    tv.text.toString(), tv, maxLine, expandText,
                    viewMore
                ), TextView.BufferType.SPANNABLE
            )
        } else if (maxLine > 0 && tv.lineCount >= maxLine) {
            var lineEndIndex = tv.layout.getLineEnd(maxLine - 1)
            // Clamped at 0 so a label longer than the kept text cannot give a negative end.
            var text = tv.text.subSequence(0, (lineEndIndex - expandText.length + 1).coerceAtLeast(0))
            val stringBuilder = StringBuilder()
            stringBuilder.append(text).append(" ").append(expandText)
            tv.text = stringBuilder.toString()
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.setText(
                activity.addClickablePartTextViewResizable(
                    tv.text.toString(),
                    tv,
                    maxLine,
                    expandText,
                    viewMore
                ), TextView.BufferType.SPANNABLE
            )
        } else {
            // Reached for a negative maxLine such as -5, or for text shorter than the limit. Here
            // lineEndIndex, not maxLine, is passed on.
            var lineEndIndex = tv.layout.getLineEnd(tv.layout.lineCount - 1)
            var text = tv.text.subSequence(0, lineEndIndex)
            val stringBuilder = StringBuilder()
            stringBuilder.append(text).append(" ").append(expandText)
            tv.text = stringBuilder.toString()
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.setText(
                activity.addClickablePartTextViewResizable(
                    tv.text.toString(), tv, lineEndIndex, expandText,
                    viewMore
                ), TextView.BufferType.SPANNABLE
            )
        }
    }

}
