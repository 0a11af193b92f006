/*
 * Submits each non-null page of notifications to the activity's adapter on the main thread and
 * ignores null pages. Before submitting, it removes the list's item animator. While the activity's
 * notifyList is still empty, it also scrolls to the top so the first page is shown from position
 * zero.
 */
package com.torviro.troopmessenger.notify

import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Notify

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NotifyLoadCollector(private val activity: NotifyActivity) {
    suspend operator fun invoke(data: PagingData<Notify>?) {
        when {
            data != null -> {
                withContext(Dispatchers.Main) {
                    activity.findViewById<RecyclerView>(R.id.rcvNotifyList).itemAnimator = null
                    if (activity.notifyList.size == 0)
                        activity.findViewById<RecyclerView>(R.id.rcvNotifyList)
                            .scrollToPosition(0)
                    // The activity's adapter must be assigned before the first non-null page
                    // arrives, or the !! throws.
                    activity.adapter!!.submitData(data)
                }
            }
        }
    }
}
