package com.torviro.troopmessenger.Utils

import android.content.Context

/**
 * Remembers, per permission name, whether the app has asked for it yet, in the app's
 * SharedPreferences. A permission never asked about counts as a first time.
 */
class PreferencesUtil {
    companion object {
        private const val PREFERENCES = "com.torviro.troopmessenger_SP"

        @JvmStatic
        fun firstTimeAskingPermission(context: Context, permission: String, isFirstTime: Boolean) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(permission, isFirstTime).apply()
        }

        @JvmStatic
        fun isFirstTimeAskingPermission(context: Context, permission: String): Boolean {
            return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(permission, true)
        }
    }
}
