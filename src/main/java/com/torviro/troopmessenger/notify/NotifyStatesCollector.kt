/*
 * Runs on every combined load-state change. It copies the adapter's current snapshot into the
 * activity's notifyList, removes the item animator and refreshes the notify message view.
 */
package com.torviro.troopmessenger.notify

import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Notify

internal class NotifyStatesCollector(private val activity: NotifyActivity) {
    suspend operator fun invoke(states: CombinedLoadStates) {
        activity.notifyList= activity.adapter!!.snapshot().items as ArrayList<Notify>
        activity.findViewById<RecyclerView>(R.id.rcvNotifyList).itemAnimator = null
        activity.setUpNotifyMessage()
        // A new thread is started for every state change to run the count update off the caller's
        // thread.
        Thread {
            activity.updateNotifyCount()
        }.start()
    }
}
