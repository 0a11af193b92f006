package com.torviro.troopmessenger.ui.chat

import android.os.SystemClock
import android.view.View

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.chat.Adapter.ChatAdapter

import org.json.JSONObject

/*
 * The chat header's live lines, from the application's socket events on uiHandler: the other side typing (82); in a
 * one-to-one chat the user's status (16, 85), last seen (17, the answer to get_user_last_seen) and the platforms he is
 * signed in on (1201, also the answer to get_user_platforms); the reconnection notice (20 until the sync's 15); the
 * header read again when this chat's group or user changes; a running tracking on open (108); what a call stops (55).
 */

/** The token of the pending typing 0: while it waits, this user is typing. */
private val TYPING = Any()

/** The composer's text changed: typing 1 goes out once, and typing 0 a second after the last key, or when the box empties. */
internal fun ChatActivity.tellTheTyping(text: CharSequence) {
    if (!MessengerApplication.isTypingEnabled) return
    val typing = uiHandler.hasMessages(0, TYPING)
    uiHandler.removeCallbacksAndMessages(TYPING)
    if (text.isBlank()) return if (typing) emitTheTyping(0) else Unit
    if (!typing) emitTheTyping(1)
    uiHandler.postAtTime({ emitTheTyping(0) }, TYPING, SystemClock.uptimeMillis() + 1000)
}

/** The payload the quick reply's typing sends, with this workspace. */
private fun emitTheTyping(typing: Int) = emitIfConnected("typing", JSONObject().put("user_id", ChatActivity.WORKSPACEUSERID)
    .put("receiver_id", ChatActivity.ENTITY_ID).put("is_group", ChatActivity.ENTITY_TYPE - 1).put("typing", typing)
    .put("typing_user_name", MessengerApplication.sharedPreferences.getString("user_f_name", "")))

/** Sends about this chat, in its workspace; nothing while the socket is down (the header asks again after the sync). */
private fun emitIfConnected(event: String, data: JSONObject) {
    MessengerApplication.mSocket?.takeIf { it.connected() }?.emit(event, data.put("workspace_id", ChatActivity.WORKSPACEID))
}

/** Whether the payload's id under key is this chat's, in this chat's workspace (payloads may name the server's id of it). */
private fun ChatActivity.isThisChat(data: JSONObject, key: String) = data.optString(key) == ChatActivity.ENTITY_ID &&
        Helper.getTheWorkspaceid(this, data.optString("workspace_id")) == ChatActivity.WORKSPACEID

/** 82: this chat's user typing ("typing..."), or another member of this group ("<first name> is typing..."); 0 ends it. */
internal fun ChatActivity.showTheTyping(data: JSONObject) {
    val group = data.optInt("is_group") == 1
    if (group != (ChatActivity.ENTITY_TYPE == 2) || !isThisChat(data, if (group) "receiver_id" else "user_id") ||
        data.optString("user_id") == ChatActivity.WORKSPACEUSERID) return
    if (data.optInt("typing") != 1) return showThePresence()
    binding.typingStatus.text = if (group) getString(R.string.is_typing, data.optString("typing_user_name").substringBefore(' '))
        else getString(R.string.typing)
}

/**
 * The status line of a one-to-one chat (a group has none): Available, DND, or the workspace's text of a status option
 * (global permission 16); offline, the last seen time is asked for where the workspace shows it. 16 names one user.
 */
internal fun ChatActivity.showThePresence(about: Any? = null) {
    if (((about as? JSONObject)?.optString("user_id") ?: ChatActivity.ENTITY_ID) != ChatActivity.ENTITY_ID) return
    val option = if (ChatActivity.ENTITY_TYPE == 1) Helper.getTheUserStatusOption(ChatActivity.ENTITY_ID, ChatActivity.WORKSPACEID) else -1
    binding.typingStatus.text = when (option) {
        1 -> getString(R.string.Available)
        0 -> getString(R.string.DND)
        2, 3, 4 -> ChatActivity.UserPermission.optJSONObject("16")?.takeIf { it.optInt("conditions_enable") == 1 }?.optJSONObject("status")
            ?.optJSONObject("custom_status_${option - 1}")?.takeIf { it.optInt("enable") == 1 }?.optString("text") ?: ""
        else -> ""
    }
    if (option == 6 && MessengerApplication.isLastSeenEnabled) emitIfConnected("get_user_last_seen", JSONObject().put("user_id", ChatActivity.ENTITY_ID))
}

/** 17: the server's last seen time of this chat's user (India time), while he is still offline. */
internal fun ChatActivity.showTheLastSeen(data: JSONObject) {
    if (ChatActivity.ENTITY_TYPE != 1 || !isThisChat(data, "user_id") || data.optString("last_seen").isBlank() ||
        Helper.getTheUserStatusOption(ChatActivity.ENTITY_ID, ChatActivity.WORKSPACEID) != 6) return
    binding.typingStatus.text = getString(R.string.Last_seen,
        TimeHelper.getInstance().getTheMessageTime(Helper.indiaTimeTolocalTime1(data.optString("last_seen"))))
}

/** 1201: where this chat's user is signed in (platform: 1 web, 2 desktop, 3 android, 4 ios, as the device list has them). */
internal fun ChatActivity.showThePlatforms(data: JSONObject) {
    if (ChatActivity.ENTITY_TYPE != 1 || !isThisChat(data, "user_id")) return
    val on = data.optJSONArray("platform")?.let { list -> (0 until list.length()).map { list.optInt(it) } } ?: listOf()
    listOf(binding.ivbrowser, binding.ivDesktop, binding.ivAndroid, binding.ivIos).forEachIndexed { i, icon ->
        icon.visibility = if (i + 1 in on) View.VISIBLE else View.GONE
    }
    binding.llPlatFormIndicators.visibility = if (MessengerApplication.isPlatformEnabled && on.isNotEmpty()) View.VISIBLE else View.GONE
}

/** On open and after a reconnection: the status line, the user's platforms and a running tracking are asked for again. */
internal fun ChatActivity.askTheHeaderStatus() {
    binding.llPlatFormIndicators.visibility = View.GONE
    showThePresence()
    if (ChatActivity.ENTITY_TYPE != 1) return
    if (MessengerApplication.isPlatformEnabled) emitIfConnected("get_user_platforms", JSONObject().put("user_id", ChatActivity.ENTITY_ID))
    emitIfConnected("check_location_tracking", JSONObject().put("entity_id", ChatActivity.ENTITY_ID))
}

/** 20 (the socket dropped) shows the Reconnecting notice; the sync after the connect (15) hides it, and the header asks again. */
internal fun ChatActivity.showTheConnection(connected: Boolean) {
    if (connected && binding.tvReconnectionText.visibility != View.VISIBLE) return
    binding.tvReconnectionText.text = getString(R.string.Reconnecting)
    binding.tvReconnectionText.visibility = if (connected) View.GONE else View.VISIBLE
    binding.internetViews.visibility = binding.tvReconnectionText.visibility
    askTheHeaderStatus()
}

/** 84, 24, 12 (this group's name, picture, members and roles), 987, 30, 86 (this user's picture, data, deactivation). */
internal fun ChatActivity.followTheHeader(data: Any?) {
    val about = (data as? JSONObject)?.let { it.optJSONObject("user") ?: it } ?: return
    if (about.optString(if (ChatActivity.ENTITY_TYPE == 2) "group_id" else "user_id") == ChatActivity.ENTITY_ID) setTheHeader()
}

/** 108: the tracking with this user still running when the chat opened shows its banner, as the answer (106) does. */
internal fun ChatActivity.showTheRunningTracking(data: JSONObject) {
    val other = if (data.optString("entity_id") == ChatActivity.WORKSPACEUSERID) data.optString("user_id") else data.optString("entity_id")
    if (Helper.checkTheTimevaluesLocation(data.optString("start_time"), data.optString("time")))
        onTheRequestEvent(uiHandler.obtainMessage(106, data.put("alaram_id", other)))
}

/** 55: a call starts; the voice note being recorded is dropped and a playing audio row pauses. */
internal fun ChatActivity.stopForTheCall() {
    if (ChatActivity.isRecordingVoice) binding.closerRecordView.performClick()
    if (chatAdapter.mediaPosition != -1) chatAdapter.updateAudioState(ChatAdapter.MEDIA_PAUSE)
}
