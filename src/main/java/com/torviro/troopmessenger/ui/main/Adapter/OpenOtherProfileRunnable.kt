/*
 * Opens OtherProfileActivity for the recent chat's receiver from the adapter's context. It passes
 * the current workspace ids from MessengerApplication, sets fromChat to false, and sends the
 * receiver as an entity_id string.
 */
package com.torviro.troopmessenger.ui.main.Adapter

import android.content.Intent

import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.dataBase.Model.RecentList
import com.torviro.troopmessenger.ui.User.OtherProfileActivity

class OpenOtherProfileRunnable(
    private val adapter: RecentChatAdapter,
    private val recentList: RecentList
) : Runnable {
    override fun run() {
        val intent = Intent(adapter.context, OtherProfileActivity::class.java)
        intent.putExtra("workspace_id", MessengerApplication.WORKSPACE_ID)
        intent.putExtra("workspace_userid", MessengerApplication.WORKSPACE_USERID)
        intent.putExtra("fromChat", false)
        intent.putExtra("entity_id", recentList.`receiver`.toString())
        adapter.context.startActivity(intent)
    }
}
