package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer

class NewCallActivityKt: BaseAppCompactActivity() , PeerconnectionListeners {
    private var WORKSPACE_USERID: String? = null

    companion object {
        /**
         * Shared by every instance of the activity and created once, so all renderers use one EGL
         * context.
         */
        private var rootEglBase: EglBase? = null
        var streamingObject = JSONObject()
    }

    private var peerconnectionObject: JSONObject? = null




    private fun initVideo() {

        if (rootEglBase == null)
            rootEglBase = EglBase.create()
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).init(
                rootEglBase!!.eglBaseContext,
                null
        )
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setMirror(false)
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setEnableHardwareScaler(true)
        // On-top keeps the self view above the remote view, which is a media overlay; the
        // screen-share view gets neither and sits below both.
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setZOrderOnTop(true)
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)

        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).init(
                rootEglBase!!.eglBaseContext,
                null
        )
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setMirror(false)
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setEnableHardwareScaler(true)
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setZOrderMediaOverlay(true)
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)

        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).init(
                rootEglBase!!.eglBaseContext,
                null
        )
        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).setMirror(false)
        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).setEnableHardwareScaler(true)
        // FIT shows the whole shared screen, while the camera views use FILL and crop.
        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)

        // Stored streams are attached only after all three renderers are initialised.
        if(streamingObject.length() > 0) {
            setTheStreamingToViews();
        }
    }



    override fun onOffer(sdp: JSONObject, from: String?, toId: String, streamType: Int) {

        try {
            // peerconnectionObject maps a user id to an object keyed by stream type as a string,
            // for example 1 becomes "1", holding PeerConnection instances.
            if(peerconnectionObject == null || peerconnectionObject?.length() == 0) {
                initWebrtcWithOffer(streamType, sdp, from,toId)
                return
            }else{
                var isOfferAvailable = false

                // The first entry for this user decides whether a connection for the stream exists
                for (key in peerconnectionObject!!.keys()) {
                    val connectionObject = peerconnectionObject!!.optJSONObject(key)
                    if (connectionObject != null && connectionObject.optString("toid") == toId) {
                        isOfferAvailable = connectionObject.has(streamType.toString()) &&
                                connectionObject.opt(streamType.toString()) != null
                        break
                    }
                }

                if(!isOfferAvailable) {
                    initWebrtcWithOffer(streamType, sdp, from,toId)
                    return
                }else{
                    val peerconnection = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                    // Both sides sent an offer: the side with the higher user id keeps its own offer
                    if(peerconnection.signalingState().name.lowercase() == "have_local_offer") {
                        // Both ids are compared as integers, so both must parse; a non-numeric id
                        // throws and the catch below drops the offer. With local id 12 and remote
                        // id 7, this side ignores the offer and the side with id 7 answers ours
                        // instead.
                        if(WORKSPACE_USERID!!.toInt() > toId.toInt()) {
                            return
                        } else {
                            var peerconnection =
                                peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                            // The pending local connection is closed before its entry is removed,
                            // so initWebrtcWithOffer builds a fresh one for this stream from the
                            // remote offer.
                            peerconnection.close()
                            peerconnectionObject!!.optJSONObject(toId).remove(streamType.toString())
                            initWebrtcWithOffer(streamType, sdp, from,toId)
                            return
                        }
                    }
                }
                // Reached only when a connection for this stream exists without a pending local
                // offer, so the offer is applied to it and answered.
                if (peerconnectionObject!!.optJSONObject(toId) == null) {
                    return
                }

                val peerconnection = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                // An offer on a closed connection is ignored rather than answered.
                if(peerconnection.signalingState().name.lowercase().trim { it <= ' ' } == "closed") {
                    return
                }

                 val sdpConstraints = MediaConstraints()
                 val peerconnection1 = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                 peerconnection1.setRemoteDescription(
                     object : CustomSdpObserver("troopmessengercall") {
                         override fun onSetSuccess() {
                             super.onSetSuccess()
                             val peerconnection = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                             // An answer can only be created after the remote offer is set, so it
                             // runs in this callback. The connection is looked up again here, so
                             // it uses whatever is stored for toId and streamType when the
                             // callback fires.
                             peerconnection.createAnswer(
                                 OnOfferAnswerObserver1(toId,streamType), sdpConstraints
                             )
                         }

                         override fun onCreateFailure(s: String) {
                             super.onCreateFailure(s)
                         }

                         override fun onSetFailure(s: String) {
                             super.onSetFailure(s)
                         }
                     }, SessionDescription(
                         SessionDescription.Type.OFFER, sdp.getString("sdp")
                     )
                 )

            }


        } catch (e: Exception) {
             e.printStackTrace()
        }
    }

    override fun onIceCandidateReceived(candidate: IceCandidate?, from: String?, to: String?, streamType: Int) {

        // Candidates can arrive before any offer or answer, so a connection for this user and
        // stream is created first when none is stored; from and to must then be non-null.
        if(peerconnectionObject==null || peerconnectionObject?.length() == 0)
            initWebrtc(from!!, to!!,streamType)
        else {
            if (peerconnectionObject != null && !peerconnectionObject!!.has(to)) {
                initWebrtc(from!!, to!!,streamType)
            } else {
                if(peerconnectionObject != null  && peerconnectionObject!!.optJSONObject(to) != null && !peerconnectionObject!!.optJSONObject(to).has(streamType.toString()))
                    initWebrtc(from!!, to!!,streamType)
            }
        }

        val peerconnection = peerconnectionObject?.optJSONObject(to)?.opt(streamType.toString()) as PeerConnection
        // Candidates for a closed connection are dropped.
        if(peerconnection.signalingState().name.lowercase().trim { it <= ' ' } == "closed") {
            return
        }
        val peerconnection1 = peerconnectionObject?.optJSONObject(to)?.opt(streamType.toString()) as PeerConnection
        peerconnection1.addIceCandidate(candidate)


    }


    override fun onAnswer(sdp: JSONObject, from: String?, toid: String, streamType: Int) {
        try {
            if(peerconnectionObject == null || peerconnectionObject?.length() == 0)
                initWebrtc(from!!, toid,streamType)
            else {
                if (peerconnectionObject != null && !peerconnectionObject!!.has(toid)) {
                    initWebrtc(from!!, toid,streamType)
                } else {
                    if(peerconnectionObject != null && peerconnectionObject!!.optJSONObject(toid) != null && !peerconnectionObject!!.optJSONObject(toid).has(streamType.toString()))
                        initWebrtc(from!!, toid,streamType)
                }
            }

            var peerconnection = peerconnectionObject?.optJSONObject(toid)?.opt(streamType.toString()) as PeerConnection
            // An answer is only valid while a local offer is pending, so it is applied only in
            // that state.
            if(peerconnection.signalingState().name.lowercase().trim { it <= ' ' } == "have_local_offer") {
                peerconnection.setRemoteDescription(
                    OnAnswerObserver(),
                    SessionDescription(SessionDescription.Type.ANSWER, sdp.getString("sdp"))
                )
            }else{
                // Same id rule as in onOffer, applied when an answer arrives with no local offer
                // pending: the higher id ignores it, the lower id discards the answer and rebuilds
                // the connection through initWebrtc.
                if(WORKSPACE_USERID!!.toInt() > toid.toInt()) {
                    return
                } else {
                    var peerconnection = peerconnectionObject!!.optJSONObject(toid).opt(streamType.toString()) as PeerConnection
                    peerconnection.close()
                    peerconnectionObject!!.optJSONObject(toid).remove(streamType.toString())
                    initWebrtc(from!!, toid,streamType)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
