/*
 * Collects window layout changes while suspended, recomputing the activity's window size classes
 * and redrawing the whole chat list on each one.
 */
package com.torviro.troopmessenger.ui.chat

import kotlinx.coroutines.flow.collect

class WindowLayoutObserver(private val activity: ChatActivity) {
    suspend fun observe() {
        activity.windowInfoTracker.windowLayoutInfo(activity).collect {
            activity.computeWindowSizeClassess()
            activity.chatAdapter!!.notifyDataSetChanged()
        }
    }
}
