package com.torviro.troopmessenger.ui.main.Fragment

import android.view.View

import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.SocketConstants
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication

import io.socket.client.Ack
import org.json.JSONObject

/**
 * The call this user is in on another device, which the application keeps in activeCallObject
 * (1229; 1228 when there is none, and read when the list opens, as it may be found before): its
 * banner shows above the home list with the other party's name, and Take over moves the call to
 * this device.
 */
fun RecentListFragment.showTheActiveCall() {
    val call = MessengerApplication.activeCallObject
    binding.clCallTakerView.visibility = if (call.has("call_id")) View.VISIBLE else View.GONE
    // The application names the other party when it can; a call found before this login's users
    // were stored is named here: the caller, or, when this user called, the first other participant.
    val other = if (call.optString("initiator_id") != WORKSPACEUSERID) call.optString("initiator_id")
    else call.optJSONObject("participants_data")?.keys()?.asSequence()?.firstOrNull { it != WORKSPACEUSERID } ?: ""
    binding.tvCallerName.text = call.optString("name").ifEmpty { MessengerApplication.dataBase.userDAO.getTheContact(WORKSPACEID, other)?.name ?: "" }
    binding.tvTakeOver.setOnClickListener { takeOverTheCall(call) }
}

/**
 * The server moves this user's place in the call to this device's call socket; the call window
 * then joins the running call as a participant (joincall), as a join from the preview does.
 */
private fun RecentListFragment.takeOverTheCall(call: JSONObject) {
    val socket = MessengerApplication.callSocket ?: return
    val request = JSONObject().put("workspace_id", WORKSPACEID).put("call_id", call.optString("call_id"))
    socket.emit(SocketConstants.CALL_TAKE_OVER, request, Ack { answer ->
        if ((answer.getOrNull(0) as? JSONObject)?.optBoolean("success") != true) return@Ack
        activity?.runOnUiThread {
            val join = JSONObject().put("user_id", WORKSPACEUSERID).put("workspace_userid", WORKSPACEUSERID)
                .put("workspace_id", WORKSPACEID).put("initiator_id", call.optString("initiator_id"))
                .put("call_id", call.optString("call_id")).put("time", call.optString("time"))
                .put("call_type", call.optInt("call_type")).put("participants", call.optString("participants_data"))
                .put("is_group", call.optString("group_id").isNotEmpty()).put("meeting_id", call.optString("meeting_id"))
                .put("joincall", true)
            if (call.optInt("is_bridge_call") == 1) join.put("options", call.optJSONObject("options")).put("group_id", call.optString("group_id"))
            binding.clCallTakerView.visibility = View.GONE
            // A ring of this call that the other device answered left its media room started here, on a peer the
            // server has let go: the call window joins the room afresh, as at sign-in.
            if (MediaRoom.isAlreadyStarted) MediaRoom.getInstance().release(false)
            Navigation.callingPageservice(requireActivity(), join, call.optString("initiator_id") == WORKSPACEUSERID)
        }
    })
}
