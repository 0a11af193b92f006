/*
 * Passes a newly loaded page of chat messages to the adapter, but only when advanced search is off
 * and the filter text is blank. The shared loadData flag is cleared for every input, so a null
 * page just ends the loading phase. The adapter work runs on the main thread, and afterwards the
 * list's item animator is removed.
 */
package com.torviro.troopmessenger.ui.chat

import android.view.View
import android.widget.LinearLayout
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Messenger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadMessagesPage(activity: ChatActivity, data: PagingData<Messenger>?) {
    if (data != null) {
        ChatActivity.loadData = false
        if (!ChatActivity.isAdvanceSearch) {
            if (ChatActivity.filter_search_text.trim().isEmpty()) {
                withContext(Dispatchers.Main) {
                    // If no messages are held yet, the list is moved to position 0 before the page
                    // is submitted.
                    if (activity.messageList.size == 0) {
                        activity.findViewById<RecyclerView>(R.id.chat_list)
                            .scrollToPosition(0)
                    }
                    if (activity.findViewById<LinearLayout>(R.id.loading_spinner) != null) {
                        activity.findViewById<LinearLayout>(R.id.loading_spinner).visibility =
                            View.GONE
                    }
                    activity.chatAdapter.submitData(data)
                    activity.chatAdapter.refresh()
                    activity.findViewById<RecyclerView>(R.id.chat_list).itemAnimator = null
                }
            }
        }
    } else {
        ChatActivity.loadData = false
    }
}
