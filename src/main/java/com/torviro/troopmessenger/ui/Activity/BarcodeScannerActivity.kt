/*
 * Shows the scanner layout and, on every resume, decides whether the window may be captured. When
 * the loginStatus and restoreStatus preferences are both true, it sets or clears FLAG_SECURE from
 * the workspace's screen-share check. dptopx converts dp to pixels using the display density.
 */
package com.torviro.troopmessenger.ui.Activity

import android.os.Bundle
import android.view.WindowManager
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

class BarcodeScannerActivity : BaseAppCompactActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanner_layout)
    }
    override fun onResume() {
        // The flag is only changed when both preferences are true; otherwise the window keeps
        // whatever flags it already had.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)
            && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            // Block screenshots and screen recording unless the workspace allows screen sharing
            if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                );
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // The flag is settled before super.onResume(), so it is in place as the activity resumes.
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
    /**
     * The result is dp times the display density, truncated toward zero; for example, 10 dp at
     * density 2.75 gives 27.5, returned as 27.
     */
    fun dptopx(dp: Int): Int {
        val density = resources.displayMetrics.density
        val px = (dp * density).toInt()
        return px
    }

}
