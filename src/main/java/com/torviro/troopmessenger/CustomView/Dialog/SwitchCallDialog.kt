/*
 * Shows a call-switch prompt that cannot be cancelled, with a platform icon and a two-line message
 * whose second line is coloured to suit the current theme. onCreate publishes this dialog's
 * uiHandler through HandlerHolder.switchDialogHandler, so other code can close the dialog by
 * sending a message whose what is 1. onDetachedFromWindow clears that reference. Each button
 * dismisses the dialog first and then calls the listener.
 */
package com.torviro.troopmessenger.CustomView.Dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.R

class SwitchCallDialog(
    context: Context,
    var displaytext: String,
    var platformResorce: Int,
    var listner: SwitchCallButtonListener,
    var device_name: String
) :
    Dialog(context) {
    /**
     * Set from the constructor's listner in the init block, so both properties refer to the same
     * listener.
     */
    var listener: SwitchCallButtonListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_switch_dialog)
        setCancelable(false)
        // uiHandler is a property initialised during construction, so it is already non-null when
        // it is published here.
        HandlerHolder.switchDialogHandler = uiHandler
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The width is 92% of the screen and is truncated, for example 1080 px gives 993.
        window!!.attributes.width = (Helper.getDeviceMetrics(context).widthPixels * 0.92).toInt()
        initView()
    }

    init{
        listener = listner
    }

    private fun initView() {
        val text: CharSequence = displaytext
        val spanText = SpannableStringBuilder(text)
        val colr = if (Theme.PRESENT_THEME == Theme.THEME_DARK)
            ContextCompat.getColor(context, R.color.span_string_color_dark)
        else
            ContextCompat.getColor(context, R.color.span_string_color)
        val span1 = ForegroundColorSpan(colr)

        // Colour the second line of the text
        val splitString = displaytext.split("\n")
        spanText.clearSpans()
        // displaytext must contain a newline, or splitString[1] throws. For "Switch call\nPhone"
        // the span covers indices 11 to 17, which is the newline plus "Phone". Text after a second
        // newline stays uncoloured.
        spanText.setSpan(
            span1, splitString[0].length, splitString[0].length + 1 + splitString[1].length, 0
        )
        findViewById<TextView>(R.id.tvTransferDataText)
            .text = spanText
        findViewById<ImageView>(R.id.ivPlatFormView).setImageResource(platformResorce)

        // Dismissal happens before decline or switchCall is called.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            listener.decline()
        }
        findViewById<TextView>(R.id.tvSwitch).setOnClickListener {
            dismiss()
            listener.switchCall()
        }
    }

    interface SwitchCallButtonListener {
        fun switchCall()
        fun decline()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     * Messages whose what is not 1 are ignored.
     */
    val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                dismiss()
            }
        }
    }

    /**
     * After this runs, HandlerHolder no longer exposes this dialog's handler.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HandlerHolder.switchDialogHandler = null
    }
}
