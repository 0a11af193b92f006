/*
 * A clickable label that switches an attachment caption between expanded and collapsed. Each tap
 * restores the full text kept in the TextView's tag and hands the view back to the activity's
 * makeTextViewResizable with the opposite label and mode.
 */
package com.torviro.troopmessenger.ui.Activity

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.R

internal class ExpandCollapseSpan(private val viewMore: Boolean, private val tv: TextView, private val activity: AttachmentViewActivity) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        if (viewMore) {
            // Reassigning the same layout params requests a fresh layout of the view.
            tv.layoutParams = tv.layoutParams
            tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
            tv.invalidate()
            // Expanding passes -5, "...Read Less" and false. The else branch collapses with 5,
            // "...Read More" and true.
            activity.makeTextViewResizable(tv, -5, "...Read Less", false)
            tv.setTextColor(if (Theme.PRESENT_THEME != Theme.THEME_DARK) Color.WHITE else Color.BLACK)
        } else {
            tv.layoutParams = tv.layoutParams
            tv.setText(tv.tag.toString(), TextView.BufferType.SPANNABLE)
            tv.invalidate()
            activity.makeTextViewResizable(tv, 5, "...Read More", true)
            tv.setTextColor(if (Theme.PRESENT_THEME != Theme.THEME_DARK) Color.WHITE else Color.BLACK)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Only the color is set, so, unlike the default ClickableSpan drawing, the label is not
        // underlined.
        ds.color = ContextCompat.getColor(activity, R.color.link_color)
    }
}
