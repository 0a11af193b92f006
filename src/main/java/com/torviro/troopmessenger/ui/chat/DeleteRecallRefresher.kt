/*
 * Resubmits the activity's message list to the paging adapter on the main thread and reloads it.
 * It then copies the adapter's snapshot back into the activity's list and reruns message setup
 * without the true flag.
 */
package com.torviro.troopmessenger.ui.chat

import androidx.paging.PagingData
import com.torviro.troopmessenger.dataBase.Messenger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteRecallRefresher(private val activity: ChatActivity) {
    suspend fun refresh() {
        withContext(Dispatchers.Main) {
           activity.chatAdapter!!.submitData(PagingData.from(activity.messageList))
            activity.chatAdapter!!.refresh()
            activity.messageList = activity.chatAdapter!!.snapshot().items as ArrayList<Messenger>
            activity.setUpMessagesData(false)
        }
    }
}
