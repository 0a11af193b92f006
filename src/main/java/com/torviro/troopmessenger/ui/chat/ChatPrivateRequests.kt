package com.torviro.troopmessenger.ui.chat

import android.Manifest
import android.content.pm.PackageManager
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.databinding.BurnoutLayoutViewBinding
import com.torviro.troopmessenger.databinding.LayoutAddAttachmentNewViewBinding
import com.torviro.troopmessenger.databinding.LocationShareLayoutViewBinding
import com.torviro.troopmessenger.databinding.TrackOptionsLayoutBinding
import com.torviro.troopmessenger.ui.chat.Adapter.BurnoutTimeAdapter
import com.torviro.troopmessenger.ui.chat.Model.Alarm
import com.torviro.troopmessenger.ui.chat.Model.TimeModel

import org.json.JSONArray
import org.json.JSONObject

/*
 * The chat's private (burnout) chat and live location tracking, asked for from the attach menu and answered in the
 * other user's chat; the attach menu's trumpet switch and the header's call buttons.
 *
 * A request goes out on the chat socket with the chosen minutes: init_private_chat, or init_location_tracking with its
 * type (1: the sender asks for the other's position, 2: the sender shares his own). MessengerApplication hands the
 * other user's request to his open chat (uiHandler 200001 / 105), where a banner answers it with
 * private_chat_permission / location_tracking_permission. The server tells both users the answer with its start time:
 * 200002 starts the burnout countdown, 106 the tracking banner; request_type 2 tells the side whose position
 * LocationService sends. The positions reach HandlerHolder.mapUiHandler (109), the chat's handler while it shows them.
 */

/** The attach menu's burnout, live tracking and trumpet entries. */
internal fun ChatActivity.joinTheRequestEntries(menu: LayoutAddAttachmentNewViewBinding, popup: PopupWindow) {
    menu.picBurnout.setOnClickListener {
        popup.dismiss()
        askForAPrivateChat()
    }
    menu.pickTrack.setOnClickListener {
        popup.dismiss()
        showTheTrackOptions()
    }
    menu.picTrumpet.setOnClickListener {
        popup.dismiss()
        switchTheTrumpet()
    }
}

/** The request banners' answers, the tracking banner, and the header's calls, placed from the user's or the group's profile. */
internal fun ChatActivity.joinTheRequestViews() {
    binding.ivBurnoutAccept.setOnClickListener { answerThePrivateChat(1) }
    binding.ivBurnoutCancel.setOnClickListener { answerThePrivateChat(0) }
    binding.ivShareLocationAccept.setOnClickListener { answerTheTracking(1) }
    binding.ivShareLocationCancel.setOnClickListener { answerTheTracking(0) }
    binding.ivViewLocationCancel.setOnClickListener { endTheTracking() }
    binding.ivLocationView.setOnClickListener {
        (binding.rlViewLocation.tag as? JSONObject)?.let { Navigation.openGoogleMaps(this, it, ChatActivity.convName) }
    }
    binding.ibAudioCall.setOnClickListener { openProfile(ChatActivity.ENTITY_ID, 3) }
    binding.ibVideoCall.setOnClickListener { openProfile(ChatActivity.ENTITY_ID, 2) }
    showTheTrumpet()
}

/**
 * The application's events for this chat: a private chat request (200001), a tracking request (105), its answer
 * (106) and end (107), a tracked position (109), a request left unanswered (reminder alarms 1115 / 1135), and the
 * trumpet switch of the attachment preview (1213).
 */
internal fun ChatActivity.onTheRequestEvent(msg: Message) {
    if (msg.what == 1213) return showTheTrumpet()
    val alarm = msg.obj as? Alarm
    if (alarm != null) {
        if (alarm.id.toString() == ChatActivity.ENTITY_ID)
            (if (msg.what == 1115) binding.llBurnoutView1 else binding.llShareLocationView).visibility = View.GONE
        return
    }
    val data = msg.obj as JSONObject
    if (data.optString(if (msg.what == 109) "entity_id" else "alaram_id") != ChatActivity.ENTITY_ID) return
    when (msg.what) {
        200001 -> showTheRequest(binding.llBurnoutView1, binding.tvBurnoutName, binding.tvButnoutWhom, data, R.string.Private_chat_request)
        105 -> showTheRequest(binding.llShareLocationView, binding.tvShareLocationName, binding.tvShareLocationWhom, data,
            if (data.optInt("type") == 1) R.string.Live_tracking_request else R.string.Live_location_shared_with_you)
        106 -> if (data.optInt("permission") == 1) showTheTracking(data) else binding.llShareLocationView.visibility = View.GONE
        107 -> stopLocationTracking(ChatActivity.ENTITY_ID, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID)
        109 -> {
            val place = JSONObject().put("location_latitude", data.optDouble("latitude")).put("location_longitude", data.optDouble("longitude"))
            binding.rlViewLocation.tag = place
            binding.tvViewLocationTitle.text = getString(R.string.Live_Tracking) + " " + ChatActivity.convName + " " +
                    place.optDouble("location_latitude") + ", " + place.optDouble("location_longitude")
        }
    }
}

/** The first refusal of a request in this chat, or null: one-to-one chats only, a live plan, the feature, a socket. */
private fun ChatActivity.refusalOf(enabled: Boolean, planAllows: Boolean = true): Int? = when {
    ChatActivity.ENTITY_TYPE != 1 || ChatActivity.ENTITY_ID == ChatActivity.WORKSPACEUSERID -> R.string.Not_applicable
    ChatActivity.isPlanExpired -> R.string.Your_plan_has_been_expired_Please_upgrade
    !planAllows -> R.string.Please_upgrade_your_plan
    !enabled -> R.string.TM_Admin_disabled_this_feature
    MessengerApplication.mSocket?.connected() != true -> R.string.Check_network_connection
    else -> null
}

/** A request or an answer about this chat, from this user (user_id) to the other (entity_id). */
private fun ChatActivity.emitTheRequest(event: String, data: JSONObject) {
    emitOrWarn(event, data.put("entity_id", ChatActivity.ENTITY_ID).put("user_id", ChatActivity.WORKSPACEUSERID)
        .put("workspace_id", ChatActivity.WORKSPACEID))
}

/** The minutes offered are the workspace's time slots of the feature (global permission 12 or 27); the first is chosen. */
private fun ChatActivity.chooseTheMinutes(root: View, list: RecyclerView, start: View, cancel: View, slots: JSONArray, chosen: (Int) -> Unit) {
    val times = ArrayList<TimeModel>()
    for (i in 0 until slots.length()) {
        val minutes = slots.optString(i).trim().toIntOrNull() ?: continue
        times.add(TimeModel().apply { time = "$minutes min"; selected = times.isEmpty() })
    }
    val adapter = BurnoutTimeAdapter(this, times)
    list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    list.adapter = adapter
    val popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    start.setOnClickListener {
        popup.dismiss()
        adapter.getSelectedItem()?.time?.substringBefore(' ')?.toIntOrNull()?.let(chosen)
    }
    cancel.setOnClickListener { popup.dismiss() }
    popup.showAtLocation(binding.root, Gravity.CENTER, 0, 0)
}

/** picBurnout: a private chat with this user for the chosen minutes, where the plan (enterprise or free trial, as PlanTable's feature sets say) and the workspace allow burnout. */
private fun ChatActivity.askForAPrivateChat() {
    refusalOf(MessengerApplication.burnoutEnabled, ChatActivity.PLANTYPE > PlanAndPriceConstants.PREMIUM)?.let { return Utils.showToast(this, getString(it)) }
    val picker = BurnoutLayoutViewBinding.inflate(layoutInflater)
    picker.tvBurnouttext.text = getString(R.string.Burnout)
    chooseTheMinutes(picker.root, picker.burnoutTimeRecyclerview, picker.rlBurnoutStart, picker.rlBurnoutCancle, MessengerApplication.burnoutSlotsArray) {
        emitTheRequest("init_private_chat", JSONObject().put("time", it))
    }
}

/** pickTrack: asks for the other user's live position (type 1) or shares one's own (type 2), for the chosen minutes. */
private fun ChatActivity.showTheTrackOptions() {
    refusalOf(MessengerApplication.locationTrackingEnabled)?.let { return Utils.showToast(this, getString(it)) }
    val options = TrackOptionsLayoutBinding.inflate(layoutInflater)
    val popup = PopupWindow(options.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    options.rlTrackLocationTopView.setOnClickListener { popup.dismiss() }
    options.pickLocationRequest.setOnClickListener {
        popup.dismiss()
        askForTheTracking(1)
    }
    options.pickLocationShare.setOnClickListener {
        popup.dismiss()
        askForTheTracking(2)
    }
    popup.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
}

private fun ChatActivity.askForTheTracking(type: Int) {
    if (type == 2) mayReadTheLocation()
    val picker = LocationShareLayoutViewBinding.inflate(layoutInflater)
    picker.tvShareLocationTitle.text = getString(if (type == 1) R.string.Request_live_location else R.string.Share_live_location)
    chooseTheMinutes(picker.root, picker.shareLocationTimeRecyclerview, picker.rlShareLocationStart, picker.rlShareLocationCancle,
        MessengerApplication.locationTrackSlotsArray) {
        emitTheRequest("init_location_tracking", JSONObject().put("type", type).put("time", it))
    }
}

/** The side whose position is sent asks for the location permission; LocationService reads the position once it is given. */
private fun ChatActivity.mayReadTheLocation() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 15)
}

private fun ChatActivity.showTheRequest(banner: View, name: TextView, what: TextView, request: JSONObject, text: Int) {
    banner.tag = request
    name.text = ChatActivity.convName
    what.text = getString(text) + " (" + request.optString("time") + " min)"
    banner.visibility = View.VISIBLE
}

/** The private chat request's answer, 1 to accept and 0 to decline; its 30-second reminder is done. */
private fun ChatActivity.answerThePrivateChat(permission: Int) {
    val request = binding.llBurnoutView1.tag as? JSONObject ?: return
    binding.llBurnoutView1.visibility = View.GONE
    Helper.cancelTheRemainderAlarm(this, ChatActivity.ENTITY_ID, 1, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID, false)
    emitTheRequest("private_chat_permission", JSONObject().put("permission", permission).put("time", request.opt("time")))
}

/** The tracking request's answer; request_type is the request's type, for the server to tell each side its part. */
private fun ChatActivity.answerTheTracking(permission: Int) {
    val request = binding.llShareLocationView.tag as? JSONObject ?: return
    binding.llShareLocationView.visibility = View.GONE
    Helper.cancelTheRemainderAlarm(this, ChatActivity.ENTITY_ID, 1, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID, true)
    if (permission == 1 && request.optInt("type") == 1) mayReadTheLocation()
    emitTheRequest("location_tracking_permission", JSONObject().put("permission", permission).put("time", request.opt("time"))
        .put("request_type", request.optInt("type")))
}

/** A granted tracking shows its banner for its minutes (LocationTrackingTimer ends it); the viewing side gets the positions. */
private fun ChatActivity.showTheTracking(answer: JSONObject) {
    binding.llShareLocationView.visibility = View.GONE
    val sharing = answer.optInt("request_type") == 2
    binding.tvViewLocationTitle.text = if (sharing) getString(R.string.Sharing_your_live_location)
        else getString(R.string.Live_Tracking) + " " + ChatActivity.convName
    binding.ivLocationView.visibility = if (sharing) View.GONE else View.VISIBLE
    binding.rlViewLocation.visibility = View.VISIBLE
    if (!sharing) HandlerHolder.mapUiHandler = uiHandler
    locationTrackingCountDownTimer?.cancel()
    locationTrackingCountDownTimer = LocationTrackingTimer(this, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID,
        answer.optLong("time") * 60_000).start()
}

/** The tracking banner's close: tracking ends for both users now, and this device sends no more positions. */
private fun ChatActivity.endTheTracking() {
    emitStopLocationTrackig(ChatActivity.ENTITY_ID)
    Helper.removeTheObjectFromLocationTrackingUserArray(this, ChatActivity.ENTITY_ID, ChatActivity.WORKSPACEID)
    stopLocationTracking(ChatActivity.ENTITY_ID, ChatActivity.WORKSPACEID, ChatActivity.WORKSPACEUSERID)
}

/** picTrumpet: the next messages raise the full-screen alert on the other side, by the attachment preview's rules. */
private fun ChatActivity.switchTheTrumpet() {
    val refusal = when {
        !Utils.getConnectivityStatus(this) -> R.string.Check_network_connection
        ChatActivity.ENTITY_TYPE == 1 && ChatActivity.ENTITY_ID == ChatActivity.WORKSPACEUSERID -> R.string.Trumpet_is_not_allowed_for_self_user
        !ChatActivity.isTrumpetEnabled -> R.string.TM_Admin_disabled_this_feature
        !ChatActivity.isTrumpet && ChatActivity.ENTITY_TYPE == 2 && ChatActivity.GROUP_TYPE == 2 -> R.string.You_cannot_trumpet_in_this_group
        else -> null
    }
    // A private chat keeps the trumpet off.
    if (refusal != null) Utils.showToast(this, getString(refusal))
    else ChatActivity.isTrumpet = !ChatActivity.isTrumpet && !ChatActivity.isBurnoutActive
    showTheTrumpet()
}

private fun ChatActivity.showTheTrumpet() {
    binding.trumpetView.visibility = if (ChatActivity.isTrumpet) View.VISIBLE else View.GONE
}
