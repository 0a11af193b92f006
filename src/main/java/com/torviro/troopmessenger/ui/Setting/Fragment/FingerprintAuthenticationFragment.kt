package com.torviro.troopmessenger.ui.Setting.Fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helper.FingerprintHandler
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

/**
 * Full-screen fingerprint prompt. A matched fingerprint reports message 1 to activityHandler
 * (through FingerprintHandler). Nothing here dismisses it but a restored one (see onCreate), so
 * the handler's owner must.
 */
class FingerprintAuthenticationFragment(private val mContext: Context = MessengerApplication.context, handler: Handler = Handler(Looper.getMainLooper())) : BottomSheetDialogFragment() {
    var contentView: View? = null
    var activityHandler: Handler = handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system restores (rotation, process death) has no handler of its host; the
        // host asks for the fingerprint again with a new sheet when it comes back, so this one
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, R.style.common_dialog)
        this.isCancelable = false
        contentView = View.inflate(context, R.layout.dialog_finger_lock_screeen, null)
        dialog.setContentView(contentView!!)
        Helper.setLockFragmentOpened(true)

        // The sheet takes the whole screen height, as the PIN lock screen does.
        val params = (contentView?.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            behavior.peekHeight = displayMetrics.heightPixels
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        startAuthentication()
    }

    /**
     * Listens for a fingerprint only where the device has a reader with enrolled fingerprints.
     */
    private fun startAuthentication() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fingerprintManager = mContext.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()) {
                    FingerprintHandler(mContext, activityHandler).startAuth(fingerprintManager, null)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Helper.setLockFragmentOpened(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Helper.setLockFragmentOpened(false)
    }
}
