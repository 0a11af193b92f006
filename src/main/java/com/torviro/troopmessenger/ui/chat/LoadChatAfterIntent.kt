/*
 * Performs the same reset as loadChatAfterInitView on the main thread: the spinner is shown, the
 * message list is emptied, and the adapter gets empty lifecycle-bound paging data and is then
 * refreshed.
 */
package com.torviro.troopmessenger.ui.chat

import android.view.View
import android.widget.LinearLayout
import androidx.paging.PagingData
import com.torviro.troopmessenger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadChatAfterIntent(activity: ChatActivity) {
    withContext(Dispatchers.Main) {
        activity.findViewById<LinearLayout>(R.id.loading_spinner).visibility =
            View.VISIBLE
        activity.messageList.clear()
        activity.chatAdapter.submitData(activity.lifecycle, PagingData.empty())
        activity.chatAdapter.refresh()
    }
}
