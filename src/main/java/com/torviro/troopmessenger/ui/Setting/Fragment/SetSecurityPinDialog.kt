/*
 * Shows a dialog where the user types a new PIN twice, checks it, and reports the result on a
 * Handler. A PIN that passes every check is sent as what 1 with the PIN text, and the dialog then
 * closes. Both the cancel button and a system cancel dismiss the dialog and send 2. On each failed
 * check a toast is shown and focus moves to the field to fix, while the dialog stays open.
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

class SetSecurityPinDialog(context: Context,handler: Handler) : Dialog(context),
    View.OnClickListener, DialogInterface.OnCancelListener {
    var activityHandler: Handler

    init {
        activityHandler = handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_set_security_pin)
        findViewById<PoppinsMediumButton>(R.id.pinCancel).setOnClickListener(this)
        findViewById<PoppinsMediumButton>(R.id.pinConfirm).setOnClickListener(this)
        val window = window
        val wlp: WindowManager.LayoutParams = window!!.attributes
        val metrics = Helper.getDeviceMetrics(context)!!
        val width = metrics.widthPixels
        // The window width is 90% of the device width, the same sizing as the other PIN dialogs.
        wlp.width = (width * 0.9).toInt()
        findViewById<PoppinsRegularEd>(R.id.pin).requestFocus()
        if (findViewById<PoppinsRegularEd>(R.id.pin) != null && findViewById<PoppinsRegularEd>(
                R.id.pin
            ).isFocusable
        ) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        // The keyboard is asked for again whenever the confirm field gains focus, so it stays
        // visible when the user moves to the second field.
        findViewById<PoppinsRegularEd>(R.id.confirmPin).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                this.window!!.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                )
            }
        }
        setOnCancelListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.pinCancel -> {
                Helper.closeKeyBoard(context,view)
                dismiss()
                // Back or outside taps send the same code 2 as this button.
                activityHandler.sendEmptyMessage(2)
            }
            R.id.pinConfirm -> {
                setPin()
            }
        }
    }

    override fun onCancel(dialog: DialogInterface?) {
        dismiss()
        activityHandler.sendEmptyMessage(2)
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. The order is: empty
     * PIN, PIN shorter than 4, empty confirmation, PIN not numeric (as judged by
     * Helper.isNumeric), then a mismatch. For example, "123" stops at the length check and "1234"
     * with "1243" stops at the mismatch. Only the first field goes through the length and numeric
     * checks, because the match check then ties the second field to it.
     */
    fun setPin() {
        try {
            if (findViewById<PoppinsRegularEd>(R.id.pin).text.toString().isEmpty()) {
                Utils.showToast(
                    SecurityActivity.context,
                    context.getString(R.string.Please_enter_your_PIN)
                )
                findViewById<PoppinsRegularEd>(R.id.pin).requestFocus()
            } else if (findViewById<PoppinsRegularEd>(R.id.pin).text.toString().length < 4) {
                Utils.showToast(
                    SecurityActivity.context,
                    context.getString(R.string.PIN_must_be_4_characters_long)
                )
                findViewById<PoppinsRegularEd>(R.id.pin).requestFocus()
            } else if (findViewById<PoppinsRegularEd>(R.id.confirmPin).text.toString().isEmpty()) {
                Utils.showToast(
                    SecurityActivity.context,
                    context.getString(R.string.Please_confirm_your_PIN)
                )
                findViewById<PoppinsRegularEd>(R.id.confirmPin).requestFocus()
            } else if (!Helper.isNumeric(findViewById<PoppinsRegularEd>(R.id.pin).text.toString())) {
                Utils.showToast(
                    SecurityActivity.context,
                    context.getString(R.string.Pin_should_be_numeric)

                )
                findViewById<PoppinsRegularEd>(R.id.pin).requestFocus()
            } else if (findViewById<PoppinsRegularEd>(R.id.pin).text.toString() != findViewById<PoppinsRegularEd>(
                    R.id.confirmPin
                ).text.toString()
            ) {
                Utils.showToast(
                    SecurityActivity.context,
                    context.getString(R.string.PIN_doesnt_match)
                )
                findViewById<PoppinsRegularEd>(R.id.confirmPin).requestFocus()
            } else if (findViewById<PoppinsRegularEd>(R.id.pin).text.toString() == findViewById<PoppinsRegularEd>(
                    R.id.confirmPin
                ).text.toString()
            ) {
                Helper.closeKeyBoard(
                    SecurityActivity.context,
                    findViewById<PoppinsRegularEd>(R.id.confirmPin)
                )
                // The message is sent before dismiss, and it carries the PIN text read from the
                // first field.
                activityHandler.obtainMessage(1, findViewById<PoppinsRegularEd>(R.id.pin).text.toString()).sendToTarget()
                dismiss()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
