/*
 * Shows a dialog that asks for the current PIN and reports the result on a Handler. Confirming
 * with a PIN that is not empty sends what 1 with the PIN text, and both the cancel button and a
 * system cancel send 3. The dialog is dismissed before any message is sent.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Setting.SecurityActivity

class SetSecurityPinCancelDialog(context: Context, handler: Handler) : Dialog(context),
    View.OnClickListener, DialogInterface.OnCancelListener {

    var activityHandler: Handler

    init {
        activityHandler = handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_securitypin_cancelled)
        findViewById<PoppinsMediumButton>(R.id.confirm).setOnClickListener(this)
        findViewById<PoppinsMediumButton>(R.id.cancel).setOnClickListener(this)
        val window = window
        val wlp: WindowManager.LayoutParams = window!!.attributes
        val metrics = Helper.getDeviceMetrics(context)!!
        val width = metrics.widthPixels
        // The window width is 90% of the device width, so a 1080-pixel-wide screen gives 972.
        wlp.width = (width * 0.9).toInt()
        findViewById<PoppinsRegularEd>(R.id.pin).requestFocus()
        // The keyboard is asked to appear only when the PIN field can take focus.
        if (findViewById<PoppinsRegularEd>(R.id.pin) != null && findViewById<PoppinsRegularEd>(
                R.id.pin
            ).isFocusable
        ) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        setOnCancelListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancel -> {
                // The view passed here is the cancel button, so the keyboard is hidden by way of
                // that view.
                Helper.closeKeyBoard(context, view)
                dismiss()
                if (activityHandler != null)
                    activityHandler.sendEmptyMessage(3)
            }
            R.id.confirm -> {
                if (findViewById<PoppinsRegularEd>(R.id.pin).text.toString().isEmpty()) {
                    Utils.showToast(
                        SecurityActivity.context,
                        context.getString(R.string.Please_enter_your_PIN)
                    )

                } else {
                    Helper.closeKeyBoard(context, view)
                    dismiss()
                    // The PIN text is read into the message before the field is cleared, so the
                    // message keeps the value that was typed.
                    activityHandler.obtainMessage(1, findViewById<PoppinsRegularEd>(R.id.pin).text.toString()).sendToTarget()
                    findViewById<PoppinsRegularEd>(R.id.pin).setText("")

                }
            }
        }
    }

    /**
     * Back or outside taps report the same code 3 as the cancel button, so the host sees one
     * outcome for every way of backing out.
     */
    override fun onCancel(dialog: DialogInterface?) {
        dismiss()
        if (activityHandler != null)
            activityHandler.sendEmptyMessage(3)
    }


}
