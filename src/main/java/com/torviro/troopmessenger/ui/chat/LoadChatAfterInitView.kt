/*
 * Resets the chat screen to a loading state on the main thread: it shows the spinner, empties the
 * message list, submits an empty page to the adapter and requests a refresh.
 */
package com.torviro.troopmessenger.ui.chat

import android.view.View
import android.widget.LinearLayout
import androidx.paging.PagingData
import com.torviro.troopmessenger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadChatAfterInitView(activity: ChatActivity) {
    withContext(Dispatchers.Main) {
        activity.findViewById<LinearLayout>(R.id.loading_spinner).visibility =
            View.VISIBLE
        activity.messageList.clear()
        activity.chatAdapter.submitData(activity.lifecycle, PagingData.empty())
        activity.chatAdapter.refresh()
    }
}
