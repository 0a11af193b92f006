/*
 * Builds and sends the answer to a received offer. Once WebRTC creates the answer, the peer
 * connection kept under toId and streamType in peerconnectionObject gets it as its local
 * description. The answer is then emitted to toId as a call_signal message carrying the call,
 * workspace and sender fields from NewCallActivityKt. Unlike InitWebrtcAnswerObserver, it leaves
 * set-success handling to the base class.
 */
package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class OnOfferAnswerObserver(
    private val newCall: NewCallActivityKt,
    private val toId: String,
    private val streamType: Int
) : CustomSdpObserver("troopmessengercall") {

    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        super.onCreateSuccess(sessionDescription)

        // The stream type is stored as a string key, so streamType 1 is looked up as "1"; a
        // missing entry throws outside the try.
        val peerConnection = newCall.peerconnectionObject.optJSONObject(toId).opt(streamType.toString()) as PeerConnection

        peerConnection.setLocalDescription(CustomSdpObserver("troopmessengercall"), sessionDescription)

        try {
            val payloadMessage = JSONObject()
            payloadMessage.put("type", sessionDescription.type.toString().lowercase())
            payloadMessage.put("sdp", sessionDescription.description)

            val message = JSONObject()
            message.put("type", "answer")
            message.put("answer", payloadMessage)
            message.put("type", "answer")
            message.put("answer", payloadMessage)
            message.put("from", newCall.WORKSPACE_USERID)
            message.put("to", toId)
            message.put("call_id", newCall.CALL_ID)
            message.put("workspace_id", newCall.WORKSPACEID)
            message.put("stream_type", streamType)
            newCall.mSocket!!.emit("call_signal",message)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateFailure(s: String) {
        super.onCreateFailure(s)
    }

    override fun onSetFailure(s: String) {
        super.onSetFailure(s)
    }

}
