/*
 * Shows a full-height PIN prompt as a bottom sheet that cannot be cancelled, and reports what the
 * user does to a Handler supplied by the host. setupDialog inflates the layout, stretches the
 * sheet, sets the shared lock-open flag through Helper, and then calls initViews. initViews wires
 * the confirm button and the keyboard Done action to the same empty-check-then-send step. The
 * lock-open flag is cleared in onDismiss, onDestroyView and onDestroy, so it is false after
 * whichever teardown runs first.
 */
package com.torviro.troopmessenger.ui.Setting.Fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

/**
 * Full-screen PIN prompt. Reports to activityHandler: message 1 with the PIN string, message 2 on
 * cancel. Nothing here dismisses it but a restored one (see onCreate), so the handler's owner must.
 */
class LockScreenFragment(handler: Handler = Handler(Looper.getMainLooper())) : BottomSheetDialogFragment(), View.OnClickListener {
    var contentView: View? = null
    /**
     * With the default argument, this is a main-looper Handler with no callback, so messages 1 and
     * 2 reach an empty handleMessage and are dropped; the host has to pass its own handler.
     */
    var activityHandler: Handler = handler
    var confirm: Button? = null
    var cancel: Button? = null
    var pin: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system restores (rotation, process death) has no handler of its host; the
        // host asks for the PIN again with a new sheet when it comes back, so this one closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // The style argument passed in is ignored, and R.style.common_dialog is always used.
        super.setupDialog(dialog, R.style.common_dialog)
        // Back presses and outside taps no longer close the sheet, so leaving it goes only through
        // the cancel button and message 2.
        this.isCancelable = false
        contentView = View.inflate(context, R.layout.dialog_lock_screeen, null)
        dialog.setContentView(contentView!!)
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // The flag is raised only here, once the dialog has actually been built.
        Helper.setLockFragmentOpened(true)

        // The parent of the content view is the sheet container inside the dialog's
        // CoordinatorLayout, so the layout params can be cast to CoordinatorLayout.LayoutParams.
        val params = (contentView?.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            // Let the sheet take the whole screen height
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screen_height = displayMetrics.heightPixels
            // Setting the peek height to the full screen height makes the collapsed state show the
            // whole sheet; for example, a 2000 px screen gives a sheet 2000 px tall.
            behavior.peekHeight = screen_height
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        }
        // This has to run after setContentView, because initViews finds its views inside
        // contentView.
        initViews()
    }

    fun initViews() {
        // If a lookup or cast fails, the error is logged and the sheet stays up with its buttons
        // unwired.
        try {
            pin = contentView!!.findViewById<View>(R.id.pin) as EditText
            confirm = contentView!!.findViewById<View>(R.id.confirm) as Button
            cancel = contentView!!.findViewById<View>(R.id.cancel) as Button
            confirm!!.setOnClickListener(this)
            cancel!!.setOnClickListener(this)
            pin!!.requestFocus()
            pin!!.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (pin!!.text.toString().isEmpty()) {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Please_enter_your_PIN)
                        )
                    } else {
                        // Message 1 carries the entered PIN to the activity
                        activityHandler.obtainMessage(1, pin!!.text.toString()).sendToTarget()
                        // The field is cleared after every send, so each attempt starts with empty
                        // input no matter what the host decides.
                        pin!!.setText("")
                    }
                    // Returning false lets the view's own Done handling run, which is what closes
                    // the keyboard on this path.
                    return@setOnEditorActionListener false
                }
                false
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                // Only an empty string is rejected; a PIN made only of spaces is still sent.
                if (pin!!.text.toString().isEmpty()) {
                    Utils.showToast(requireActivity(), getString(R.string.Please_enter_your_PIN))
                } else {
                    Helper.closeKeyBoard(requireActivity(), v)
                    activityHandler.obtainMessage(1, pin!!.text.toString()).sendToTarget()
                    pin!!.setText("")
                }
            }
            R.id.cancel -> {
                // The sheet stays open; closing it is up to the host when it handles message 2.
                activityHandler.sendEmptyMessage(2)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Helper.setLockFragmentOpened(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Helper.setLockFragmentOpened(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Helper.setLockFragmentOpened(false)
    }
}
