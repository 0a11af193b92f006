/*
 * Handles a created SDP answer. It looks up the peer connection stored for toId and streamType in
 * the activity's peerconnectionObject and sets the answer as that connection's local description.
 * It then emits the answer to toId as a call_signal message. The stream type is echoed back
 * unchanged, so the reply carries the same stream_type it was created for.
 */
package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class InitWebrtcAnswerObserver(
    private val newCall: NewCallActivityKt,
    private val toId: String,
    private val streamType: Int
) : CustomSdpObserver("troopmessengercall") {

    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        super.onCreateSuccess(sessionDescription)

        // Requires an entry for toId whose key is the stream type as text, e.g. 2 becomes "2",
        // holding a PeerConnection; otherwise this throws before the try block.
        val peerConnection = newCall.peerconnectionObject.optJSONObject(toId).opt(streamType.toString()) as PeerConnection

        peerConnection.setLocalDescription(
            CustomSdpObserver("troopmessengercall"), sessionDescription
        )

        try {
            val payloadMessage = JSONObject()
            payloadMessage.put("type", sessionDescription.type.toString().lowercase())
            payloadMessage.put("sdp", sessionDescription.description)

            val message = JSONObject()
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

    override fun onSetSuccess() {
        super.onSetSuccess()
    }

}
