package com.torviro.troopmessenger.ui.Activity

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torviro.troopmessenger.Utils.LocaleHelper

/**
 * Base of the app's screens: each screen's resources resolve in the language the user picked
 * (LocaleHelper), and onBack is the back arrow of the screens' own top bars.
 */
open class BaseAppCompactActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    @Suppress("DEPRECATION")
    open fun onBack(view: View) {
        onBackPressed()
    }
}
