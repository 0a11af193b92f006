/*
 * Shows a toast saying the user may not view this profile; the adapter's context must be a
 * HomeActivity, or the cast throws ClassCastException.
 */
package com.torviro.troopmessenger.ui.main.Adapter

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.main.HomeActivity

class NoProfilePermissionRunnable(private val adapter: RecentChatAdapter) : Runnable {
    override fun run() {
        Utils.showToast(
            adapter.context as HomeActivity,
            adapter.context.getString(R.string.You_dont_have_permission_to_view_this_profile)
        )
    }
}
