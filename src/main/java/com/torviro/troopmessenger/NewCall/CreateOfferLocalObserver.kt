/*
 * Handles a newly created SDP offer for one peer connection: it sets the offer as the local
 * description, then sends it to toId as a call_signal message over the activity's socket. The call
 * identity fields in the message are read from the shared NewCallActivityKt.
 */
package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import org.json.JSONObject
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

class CreateOfferLocalObserver(
    val peerConnection: PeerConnection,
    val newCall: NewCallActivityKt,
    val toId:String
):CustomSdpObserver("localCreateOffer") {
    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        super.onCreateSuccess(sessionDescription)
        val message = JSONObject()
        peerConnection.setLocalDescription(CustomSdpObserver("localSetLocalDesc"), sessionDescription)
        try {
            val payload = JSONObject()
            // The type prints in upper case, so OFFER becomes offer in the payload.
            payload.put("type",sessionDescription.type.toString().lowercase())
            payload.put("sdp",sessionDescription.description)

            message.put("type","offer")
            message.put("offer",payload)
            message.put("from",newCall.WORKSPACE_USERID)
            message.put("to",toId)
            message.put("call_id",newCall.CALL_ID)
            message.put("workspace_id",newCall.WORKSPACEID)
            // Stream type 1 tags this offer; the remote variant sends 2.
            message.put("stream_type",1)
            // With no connected socket nothing is sent, but the local description is already set.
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
