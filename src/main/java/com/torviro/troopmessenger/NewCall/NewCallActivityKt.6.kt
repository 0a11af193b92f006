package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var localMediaStream: MediaStream? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    private val VIDEO_TRACK_ID: String
    private val LOCAL_STREAM_ID: String
    private val AUDIO_TRACK_ID: String
    var WORKSPACE_USERID: String? = null
    var mSocket: Socket? = null
    var peerconnectionObject: JSONObject
    private var partcipantList: ArrayList<Contact>? = null
    private var stun_array_string: String?=null
    private var turn_array_string: String?=null
    override fun remoteStream(
        mediaStream: MediaStream?,
        streamType: Int,
        userid: String?
    ) {
        TODO("Not yet implemented")
    }

    fun initWebrtcWithOffer(streamType: Int, offer: JSONObject, callID: String?, toid: String?) {
        val iceServerList = ArrayList<PeerConnection.IceServer>()
        val stun = stun_array_string?.trim { it <= ' ' }
        val turn = turn_array_string?.trim { it <= ' ' }
        // If no participant matches WORKSPACE_USERID, these defaults stand: both tracks are added
        // but left disabled, because the two flags below stay false.
        var videoadded=true
        var audioadded=true
        var ismute=false
        var videomutted=false

        // Take this user's own media state from the participant list
        partcipantList?.let {
            if(it.size>0){
                val it1 = it.iterator()
                while (it1.hasNext()) {
                    val item = it1.next()
                    if(item.userId==WORKSPACE_USERID){
                        videoadded=item.videoAdded
                        audioadded=item.audioAdded
                        // Both values are inverted, so they hold "enabled" rather than "muted".
                        // They are passed straight to setEnabled further down.
                        ismute=!item.isAudioisMuted
                        videomutted=!item.isVideoisMuted
                        break
                    }
                }}
        }


        var stunarray: JSONArray? =null
        var turnarray: JSONArray? =null
        try {
            // A blank or literal "null" string counts as no servers. Otherwise the text must parse
            // as a JSON array of objects.
            if (stun != null && !stun.isEmpty() && stun != "null") {
                stunarray = Helper.stringToJsonArray(stun_array_string)
            }
            if (turn != null && !turn.isEmpty() && turn != "null") {
                turnarray = Helper.stringToJsonArray(turn_array_string)
            }
            stunarray?.let {
                if(stunarray!=null&&stunarray.length()>0){
                    for(i in 0 until stunarray.length()){
                        // STUN entries use only "url". A missing key yields an empty string, not
                        // an error.
                        val iceserver = PeerConnection.IceServer(stunarray.getJSONObject(i).optString("url"))
                        iceServerList.add(iceserver)
                    }
                }
            }
            turnarray?.let {
                if(turnarray!=null&&turnarray.length()>0){
                    for(i in 0 until turnarray.length()){
                        // TURN entries also carry "username" and "credential".
                        val iceserver = PeerConnection.IceServer(turnarray.getJSONObject(i).optString("url"),turnarray.getJSONObject(i).optString("username"),turnarray.getJSONObject(i).optString("credential"))
                        iceServerList.add(iceserver)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val sdpConstraints = MediaConstraints()
        sdpConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        sdpConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        // peerConnectionFactory must be set before this runs, or this throws.
        val peerConnection: PeerConnection? = peerConnectionFactory!!.createPeerConnection(
            iceServerList,
            sdpConstraints,
            object : CustomPeerConnectionObserver("troopmessengercall") {
                override fun onIceCandidate(iceCandidate: IceCandidate) {

                    try {
                        val candidate = JSONObject()
                        candidate.put("candidate", iceCandidate.sdp)
                        candidate.put("sdpMid", iceCandidate.sdpMid)
                        candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex)

                        val payload =JSONObject()

                        payload.put("type","candidate")
                        payload.put("candidate",candidate)
                        payload.put("from", WORKSPACE_USERID)
                        payload.put("to",toid)
                        payload.put("call_id", CALL_ID)
                        payload.put("workspace_id",WORKSPACEID)
                        payload.put("stream_type",streamType)

                        // If mSocket is null, the candidate is dropped. The catch block only logs
                        // it.
                        mSocket!!.emit("call_signal",payload)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                    // toid must be non-null here, or the observer callback throws.
                    connectionChanges(streamType,iceConnectionState.name,toid!!)


                    super.onIceConnectionChange(iceConnectionState)
                }

                override fun onAddStream(mediaStream: MediaStream) {
                    try {
                        remoteStream(mediaStream,streamType,toid)
                        super.onAddStream(mediaStream)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Empty on purpose, so no renegotiation is started from this observer.
                override fun onRenegotiationNeeded() {
                }

            })

        if(peerConnection!=null){

            // The stream and tracks are created once and reused. Every later peer connection made
            // by this method gets the same local stream.
            if(localMediaStream==null){
                localMediaStream=peerConnectionFactory!!.createLocalMediaStream(LOCAL_STREAM_ID)
            }
            if(localVideoTrack==null){
                localVideoTrack=peerConnectionFactory!!.createVideoTrack(VIDEO_TRACK_ID,videoSource)
            }
            if(localAudioTrack==null){
                localAudioTrack=peerConnectionFactory!!.createAudioTrack(AUDIO_TRACK_ID,audioSource)
            }
            if(localMediaStream!!.audioTracks.size == 0&&audioadded){
                localMediaStream!!.addTrack(localAudioTrack)
            }
            if(localMediaStream!!.videoTracks.size == 0&&videoadded){
                localMediaStream!!.addTrack(localVideoTrack)
                // Adding video also forces an audio track into the stream, even when audioadded is
                // false. That track is then disabled below.
                if(localMediaStream!!.audioTracks.size == 0){
                    localMediaStream!!.addTrack(localAudioTrack)
                }
            }




            if(videoadded){
                localVideoTrack?.setEnabled(videomutted)
            }else{
                localVideoTrack?.setEnabled(false)

            }
            // Audio is enabled only when the participant has audio added and it is not muted.
            if(audioadded){
                localAudioTrack?.setEnabled(ismute)
                }else{
                    localAudioTrack!!.setEnabled(false)
                }

            peerConnection.addStream(localMediaStream)

            if(peerconnectionObject==null){
                peerconnectionObject= JSONObject()
            }

            var peerObject= JSONObject()
            try {
                // peerconnectionObject maps a user id to an object keyed by stream type, plus
                // "toid" and "id". An existing entry is reused so other stream types for that user
                // survive. Only this stream type's connection is replaced.
                if(peerconnectionObject.has(toid)&&peerconnectionObject.optJSONObject(toid)!=null){
                    peerObject=peerconnectionObject.optJSONObject(toid)
                    peerObject.put(streamType.toString(),peerConnection)
                    peerObject.put("toid",toid)
                    peerObject.put("id",callID)
                }else{
                    peerObject.put(streamType.toString(),peerConnection)
                    peerObject.put("toid",toid)
                    peerObject.put("id",callID)
                }
                peerconnectionObject.put(toid,peerObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Steps must run in order: set the remote offer, then create the answer only in
            // onSetSuccess, then set it as local. A missing "sdp" key throws here, and no answer
            // is made.
            try {
                    (peerconnectionObject.optJSONObject(toid).opt(streamType.toString()) as PeerConnection)
                        .setRemoteDescription(object :
                            CustomSdpObserver("troopmessengercall") {
                            override fun onSetFailure(s: String) {
                                super.onSetFailure(s)
                            }

                            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                                super.onCreateSuccess(sessionDescription)
                            }

                            override fun onCreateFailure(s: String) {
                                super.onCreateFailure(s)
                            }

                            override fun onSetSuccess() {
                                super.onSetSuccess()
                                (peerconnectionObject.optJSONObject(toid).opt(streamType.toString()) as PeerConnection).createAnswer(
                                    object : CustomSdpObserver("troopmessengercall") {
                                        override fun onCreateSuccess(sessionDescription: SessionDescription) {
                                            super.onCreateSuccess(sessionDescription)
                                            (peerconnectionObject.optJSONObject(toid).opt(streamType.toString()) as PeerConnection)
                                                .setLocalDescription(object : CustomSdpObserver("troopmessengercall") {}, sessionDescription)
                                        }
                                    }, sdpConstraints)
                            }

                        }, SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")))


            }catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

}
