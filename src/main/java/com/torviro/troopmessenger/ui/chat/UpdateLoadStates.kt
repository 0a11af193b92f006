/*
 * After a paging load-state change, copies the adapter's current items into the activity's message
 * list and hides the spinner if the layout has one. It then runs checkTheJoinCall and
 * updateTheUnreadCount on a new background thread.
 */
package com.torviro.troopmessenger.ui.chat

import android.view.View
import android.widget.LinearLayout
import androidx.paging.CombinedLoadStates
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Messenger

internal suspend fun updateLoadStates(activity: ChatActivity, states: CombinedLoadStates) {
        activity.messageList = (activity.chatAdapter.snapshot().items) as ArrayList<Messenger>
        if (activity.findViewById<LinearLayout>(R.id.loading_spinner) != null) {
            activity.findViewById<LinearLayout>(R.id.loading_spinner).visibility = View.GONE
        }

        Thread {
            activity.checkTheJoinCall()
            ChatActivity.updateTheUnreadCount()
        }.start()
}
