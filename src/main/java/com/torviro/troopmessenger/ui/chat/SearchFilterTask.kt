/*
 * Timer task that handles the search text once it has become empty. If searchClear is not set and
 * advanced search is off, it stores the empty filter, posts an empty page to the adapter on the
 * main looper and calls loadMessages(1). If searchClear is set, the flag is only reset to false.
 * Non-empty text does nothing here, and exceptions are only logged.
 */
package com.torviro.troopmessenger.ui.chat

import android.os.Handler
import android.os.Looper
import android.text.Editable
import androidx.paging.PagingData
import com.torviro.troopmessenger.Constants.Helper
import java.util.TimerTask

internal class SearchFilterTask(
    private val text: Editable,
    private val activity: ChatActivity
) : TimerTask() {

    override fun run() {
        try {
            if (text.toString().length == 0) {
                if (!activity.searchClear && !ChatActivity.isAdvanceSearch) {
                    ChatActivity.filter_search_text = text.toString()
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        if (activity.chatAdapter != null) {
                            activity.chatAdapter.submitData(
                                activity.lifecycle,
                                PagingData.empty()
                            )
                            activity.chatAdapter.notifyDataSetChanged()
                        }
                    }
                    activity.loadMessages(1)
                }
                if (activity.searchClear) {
                    activity.searchClear = false
                    return
                }
                return
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
