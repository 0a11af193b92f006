/*
 * Same offer flow as the local-offer observer, differing only in the stream_type it sends. The
 * created offer becomes the connection's local description and is then emitted to toId as a
 * call_signal message built from NewCallActivityKt's call fields.
 */
package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class CreateOfferRemoteObserver(
    val peerConnection: PeerConnection,
    val newCall: NewCallActivityKt,
    val toId:String
):CustomSdpObserver("localCreateOffer") {
    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        super.onCreateSuccess(sessionDescription)
        val message = JSONObject()
        // The offer is set before sending, so the local side holds it even when the emit below is
        // skipped.
        peerConnection.setLocalDescription(CustomSdpObserver("localSetLocalDesc"), sessionDescription)
        try {
            val payload = JSONObject()
            payload.put("type",sessionDescription.type.toString().lowercase())
            payload.put("sdp",sessionDescription.description)

            message.put("type","offer")
            message.put("offer",payload)
            message.put("from",newCall.WORKSPACE_USERID)
            message.put("to",toId)
            message.put("call_id",newCall.CALL_ID)
            message.put("workspace_id",newCall.WORKSPACEID)
            // Stream type 2 separates this offer from the type 1 offer sent by
            // CreateOfferLocalObserver.
            message.put("stream_type",2)
            if(newCall.mSocket!=null && newCall.mSocket!!.connected())
                newCall.mSocket!!.emit("call_signal",message)

        }catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    override fun onSetFailure(s: String) {
        super.onSetFailure(s)
    }

    override fun onSetSuccess() {
        super.onSetSuccess()
    }

    override fun onCreateFailure(s: String) {
        super.onCreateFailure(s)
    }
}
