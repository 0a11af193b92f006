/*
 * Shows a centred dialog that asks the user to acknowledge fingerprint setup and reports the
 * answer to the host's Handler: message 6 for confirm and message 7 for cancel. onCreate sizes the
 * window, applies or clears the screenshot block based on the workspace permission, and wires the
 * two buttons. Each button marks the dialog as answered and dismisses it before sending its
 * message.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

class SetFingerPrintAcknowledgementDialog constructor(
    context: Context,
    handler: Handler
) : Dialog(context), View.OnClickListener {
    var activityHandler = handler
    /**
     * Either button sets this to true, so it records that an answer was given, not which answer.
     */
    var isconfirmed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_layout_finger_print_acknowledgmennt)
        val p = window!!.attributes
        // The width is 90% of the display width; for example, 1080 px gives 972 px.
        p.width = (getDeviceMetrics(context).widthPixels * 0.90).toInt()
        // Block screenshots unless screen sharing is allowed for the workspace
        if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID))
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        else
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        findViewById<PoppinsMediumButton>(R.id.pinCancel).setOnClickListener(this)
        findViewById<PoppinsMediumButton>(R.id.pinConfirm).setOnClickListener(this)
    }

    /**
     * The metrics are read from the WindowManager of the given context, not from the dialog's own
     * window.
     */
    fun getDeviceMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            metrics
        )
        return metrics
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.pinCancel -> {
                isconfirmed = true
                // The dialog is dismissed first, so it is already closing by the time the host
                // reads message 7.
                dismiss()
                activityHandler.sendEmptyMessage(7)
            }
            R.id.pinConfirm -> {
                isconfirmed = true
                dismiss()
                activityHandler.sendEmptyMessage(6)
            }
        }
    }

}
