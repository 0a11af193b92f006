package com.torviro.troopmessenger.ui.chat

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import org.json.JSONObject

/**
 * What the chat marks on its rows beyond Room's columns, kept here because a Room refresh hands the rows over anew:
 * the running uploads (local row ID) and downloads (message_id) with their percentage, the row that heads the unread
 * messages, the rows that came while the list was scrolled up, and the search match the arrows stand on.
 */
class RowMarks {
    val uploads = HashMap<Long, String>()
    val downloads = HashMap<Long, String>()
    var unreadId = 0L
    var unreadText = ""
    var newWhileUp = 0
    var searchId = 0L
}

/**
 * The rows' marks are set again on every page (markTheRows); the scroll-down button shows while the newest row is
 * out of sight and goes to it; the search bar's arrows step through the matches.
 */
internal fun ChatActivity.setUpTheRows() {
    chatAdapter.addOnPagesUpdatedListener { markTheRows() }
    binding.chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = showTheScrollDown()
    })
    binding.scrollDown.setOnClickListener { binding.chatList.scrollToPosition(0) }
    binding.upMessageSearch.setOnClickListener { stepTheSearch(true) }
    binding.downMessageSearch.setOnClickListener { stepTheSearch(false) }
}

/**
 * Each row's day (TimeHelper, as the logs list words it) heads the first row of that day; the first page of a chat
 * opened with unread messages marks the oldest of them with "N Unread Messages" and shows it; running transfers keep
 * their percentage.
 */
internal fun ChatActivity.markTheRows() {
    val rows = chatAdapter.snapshot().items
    var unreadAt = -1
    if (unreadCount > 0 && rows.isNotEmpty()) {
        val incoming = rows.filter { it.sender_id.toString() != ChatActivity.WORKSPACEUSERID && it.message_id > 0 }
        rowMarks.unreadId = (incoming.getOrNull(unreadCount - 1) ?: incoming.lastOrNull())?.message_id ?: 0L
        rowMarks.unreadText = "$unreadCount ${getString(R.string.Unread_Messages)}"
        unreadCount = 0
        unreadAt = rows.indexOfFirst { it.message_id == rowMarks.unreadId }
    }
    var day: String? = null
    for (i in rows.indices.reversed()) {
        val row = rows[i]
        val before = listOf(row.isHeader, row.progrssvalue, row.uploadProgress, row.downloadPrgress)
        row.chatTimeHeaderLable = TimeHelper.getInstance().getMessagesDatesWith(Helper.indiaTimeTolocalTime1(row.created_at))
        row.isHeader = if (row.chatTimeHeaderLable != day) 1 else 0
        day = row.chatTimeHeaderLable
        if (row.message_id == rowMarks.unreadId) row.progrssvalue = rowMarks.unreadText
        rowMarks.uploads[row.ID]?.let { row.uploadProgress = it }
        rowMarks.downloads[row.message_id]?.let { row.downloadPrgress = it }
        if (before != listOf(row.isHeader, row.progrssvalue, row.uploadProgress, row.downloadPrgress)) chatAdapter.notifyItemChanged(i)
    }
    if (unreadAt >= 0) binding.chatList.scrollToPosition(unreadAt)
}

/** 22 / 1184: an upload's (local_id) or download's (id) percentage; 23 / 63: it failed, and 63 tells why. */
internal fun ChatActivity.showTheProgress(what: Int, data: JSONObject) {
    val upload = what == 22 || what == 23
    val id = data.optLong(if (upload) "local_id" else if (what == 1184) "id" else "message_id")
    val marks = if (upload) rowMarks.uploads else rowMarks.downloads
    val percent = if (what == 22 || what == 1184) "${data.optInt(if (upload) "percentage" else "percent")}%" else null
    if (percent == null) marks.remove(id) else marks[id] = percent
    if (what == 63) Utils.showToast(this, data.optString("message"))
    val rows = chatAdapter.snapshot().items
    val index = rows.indexOfFirst { if (upload) it.ID == id else it.message_id == id }
    if (index < 0) return
    if (upload) rows[index].uploadProgress = percent else rows[index].downloadPrgress = percent
    chatAdapter.notifyItemChanged(index)
}

/** 1193: a message stored for this chat by someone else is counted on the scroll-down button while the list is up. */
internal fun ChatActivity.countTheNewRow(data: JSONObject) {
    val chat = data.optString(if (ChatActivity.ENTITY_TYPE == 2) "receiver_id" else "sender_id")
    if (data.optInt("is_group") != ChatActivity.ENTITY_TYPE || chat != ChatActivity.ENTITY_ID ||
        data.optString("sender_id") == ChatActivity.WORKSPACEUSERID || data.optString("workspace_id") != ChatActivity.WORKSPACEID) return
    if (isScrolledUp()) rowMarks.newWhileUp++
    showTheScrollDown()
}

private fun ChatActivity.isScrolledUp() =
    (binding.chatList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0

private fun ChatActivity.showTheScrollDown() {
    val up = isScrolledUp()
    if (!up) rowMarks.newWhileUp = 0
    binding.scrolldownViewer.visibility = if (up) View.VISIBLE else View.GONE
    binding.unreadMesgCount.text = if (rowMarks.newWhileUp > 0) rowMarks.newWhileUp.toString() else ""
}

/** The previous (older) or next (newer) row whose text holds the search text, as the rows highlight it; "k/N". */
private fun ChatActivity.stepTheSearch(older: Boolean) {
    val text = ChatActivity.filter_search_text.trim().lowercase()
    val rows = chatAdapter.snapshot().items
    val matches = rows.indices.filter { text.isNotEmpty() && Helper.replaceSpecialChar(rows[it].message ?: "").toString().lowercase().contains(text) }
    if (matches.isEmpty()) return
    val at = matches.indexOfFirst { rows[it].message_id == rowMarks.searchId }
    val next = if (at < 0) 0 else (at + if (older) 1 else -1).coerceIn(0, matches.size - 1)
    rowMarks.searchId = rows[matches[next]].message_id
    binding.chatList.scrollToPosition(matches[next])
    binding.messageMacthCount.text = "${next + 1}/${matches.size}"
}
