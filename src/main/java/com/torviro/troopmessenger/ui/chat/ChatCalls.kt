package com.torviro.troopmessenger.ui.chat

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.View

import androidx.core.app.ActivityCompat

import com.bumptech.glide.Glide
import com.torviro.troopmessenger.BridgeCall.BridgeCallListActivity
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

/**
 * Join on the row of a running group call (1192, the row's message and id): the call is asked to be joined
 * (request_join_call) as the bridge call list does, and opens in the call preview. Call permissions and drawing over
 * other apps are asked for first; one already in a call, or offline, is told so.
 */
internal fun ChatActivity.joinTheRunningCall(row: JSONObject) {
    val call = Helper.stringToJsonObject(row.optString("message")) ?: return
    if (!Settings.canDrawOverlays(this)) return startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
    if (!Utils.checkCallPermission(this)) return ActivityCompat.requestPermissions(this, Values.Permissions.VIDEO_CALL_PERMISSION_LIST, Values.Permissions.VIDEO_CALL_PERMISSIONS)
    if (Helper.isInCall || Helper.iscallPreview) return Utils.showToast(this, getString(R.string.you_are_already_in_call))
    if (MessengerApplication.callSocket?.connected() != true) return Utils.showToast(this, getString(R.string.Check_network_connection))
    val request = JSONObject().put("call_id", call.optString("call_id")).put("workspace_id", ChatActivity.WORKSPACEID).put("user_id", ChatActivity.WORKSPACEUSERID)
    BridgeCallListActivity.requestToJoin(this, request, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID, false)
}

/**
 * A call has ended: the chat's join-call row of that call (Helper.joincallMessageID, see checkTheJoinCall), marked
 * ended in memory by the caller, is written so in Room, where the refreshed list reads it, and Join goes.
 */
fun markTheJoinCallEnded(callId: String) {
    val row = Helper.joincallMessageID
    val messageId = row.optLong("message_id")
    if (messageId == 0L || row.optString("call_id") != callId) return
    Thread { MessengerApplication.dataBase.messengerDAO.updateTheMissedCallMessage(ChatActivity.WORKSPACEID, row.toString(), messageId) }.start()
}

/** The wallpaper chosen in Settings (background_image_path, a local file) shows behind the chat; Default shows none. */
internal fun ChatActivity.showTheWallpaper() {
    val path = MessengerApplication.sharedPreferences.getString("background_image_path", "") ?: ""
    binding.ivChatBackground.visibility = if (path.isBlank()) View.GONE else View.VISIBLE
    if (path.isBlank()) Glide.with(this).clear(binding.ivChatBackground)
    else Glide.with(this).asBitmap().load(File(path)).listener(ConversationBackgroundListener()).into(binding.ivChatBackground)
}

/** The newest running bridge call of this workspace kept in activeBridgeCallData that lists this user, but [ended]. */
internal fun ChatActivity.keptBridgeCall(ended: String = ""): JSONObject? {
    val calls = MessengerApplication.activeBridgeCallData.optJSONObject(ChatActivity.WORKSPACEID)?.optJSONArray("calls") ?: JSONArray()
    return (calls.length() - 1 downTo 0).mapNotNull { calls.optJSONObject(it) }
        .firstOrNull { it.optString("call_id") != ended && it.optJSONObject("participants_data")?.has(ChatActivity.WORKSPACEUSERID) == true }
}

/**
 * The banner of a running bridge call that this user is invited to (1235, or kept when the chat opens): its title, its
 * initiator and how many more are in it, its running time; Join joins it as the bridge call list does. No call (1236,
 * the shown call ended) hides it.
 */
internal fun ChatActivity.showTheBridgeCall(call: JSONObject?) {
    if (call != null && (call.optString("workspace_id") != ChatActivity.WORKSPACEID || call.optJSONObject("participants_data")?.has(ChatActivity.WORKSPACEUSERID) != true)) return
    binding.clBridgeCallView.visibility = if (call == null) View.GONE else View.VISIBLE
    binding.clBridgeCallView.tag = call?.optString("call_id")
    if (call == null) return binding.chronometer.stop()
    val people = call.optJSONObject("participants_data")!!
    val initiator = people.optJSONObject(call.optString("initiator_id"))?.optJSONObject("user_profile_data")?.optString("name") ?: ""
    binding.bridgeCallTitle.text = call.optJSONObject("options")?.optString("title")
    binding.bridgeCallUsers.text = if (people.length() > 1) "$initiator, +${people.length() - 1}" else initiator
    val indiaNow = Helper.localTimeToIndiaTime(Helper.getDate(System.currentTimeMillis()))
    binding.chronometer.base = SystemClock.elapsedRealtime() - 1000 * Helper.getDifferenceBet(call.optString("time"), indiaNow)
    binding.chronometer.start()
    binding.tvJoinBridgeCall.setOnClickListener {
        startActivity(Intent(this, BridgeCallListActivity::class.java).putExtra("workspace_id", ChatActivity.WORKSPACEID)
            .putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID).putExtra("join_call", call.toString()))
    }
}

/** 1236: the shown bridge call has ended; another kept one shows instead, or none. */
internal fun ChatActivity.endTheBridgeCall(ended: JSONObject) {
    val callId = ended.optString("call_id")
    if (binding.clBridgeCallView.tag == callId) showTheBridgeCall(keptBridgeCall(callId))
}
