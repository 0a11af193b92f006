package com.torviro.troopmessenger.NewCall

import android.os.Handler
import android.os.Looper
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import org.json.JSONObject
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Peer connections live in peerconnectionObject, one JSON entry per remote party. Each entry holds
 * connections under slot keys "1" and "2" and the remote id under "toid".
 */
class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {
    private var CALL_ID: String? = null
    private var WORKSPACE_USERID: String? = null
    private var updateCount = 0
    private var peerconnectionObject: JSONObject? = null
    var isFullscreen:Boolean = true

    private fun createOffer(
        iceRestartFlag: Boolean,
        type: Int,
        callId: String,
        userId: String,
        videoStream: Boolean
    ) {
        // With video, every entry holding the given type key has its connection closed and rebuilt
        // through initWebrtc. Slot "1" is checked before "2", so at most one connection per entry
        // is rebuilt.
        if (videoStream) {
            if (peerconnectionObject != null && peerconnectionObject!!.length() > 0) {
                val keys = peerconnectionObject!!.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (peerconnectionObject!!.optJSONObject(key).has(type.toString())) {
                        val remoteObj = peerconnectionObject!!.optJSONObject(key)
                        if (remoteObj.has("1") && remoteObj.opt("1") != null) {
                            val peerConnection = remoteObj.opt("1") as PeerConnection
                            // The type key is removed before closing, so this entry no longer
                            // matches the type while its connection is replaced.
                            peerconnectionObject!!.optJSONObject(key).remove(type.toString())
                            peerConnection.close()
                            initWebrtc(
                                getSocketId(
                                    CALL_ID!!,
                                    WORKSPACE_USERID!!,
                                    remoteObj.optString("toid")
                                )!!,
                                remoteObj.optString("toid"),
                                1
                            )
                        } else if (remoteObj.has("2") && remoteObj.opt("2") != null) {
                            val peerConnection = remoteObj.opt("2") as PeerConnection
                            peerconnectionObject!!.optJSONObject(key).remove(type.toString())
                            peerConnection.close()
                            initWebrtc(
                                getSocketId(
                                    CALL_ID!!,
                                    WORKSPACE_USERID!!,
                                    remoteObj.optString("toid")
                                )!!,
                                remoteObj.optString("toid"),
                                2
                            )
                        }
                    }
                }
            }
        } else {
            if (peerconnectionObject != null && peerconnectionObject!!.length() > 0) {
                val keys = peerconnectionObject!!.keys()
                // One constraint set that asks to receive both audio and video is built once and
                // reused for every connection below.
                val sdpConstraints = MediaConstraints()
                sdpConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true")
                )
                sdpConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true")
                )
                while (keys.hasNext()) {
                    val key = keys.next()
                    if ((peerconnectionObject!!.optJSONObject(key) != null)) {
                        val remoteObj = peerconnectionObject!!.optJSONObject(key)
                        if (remoteObj!!.has("1") && remoteObj.opt("1") != null) {
                            val peerConnection = remoteObj.opt("1") as PeerConnection
                            // An offer is created only when this connection is not already waiting
                            // on its own offer. The state name is lowercased, so the enum name
                            // HAVE_LOCAL_OFFER matches.
                            if (peerConnection.signalingState().name.trim().lowercase() != "have_local_offer") {
                                // An ICE restart is requested only from the stable state, and only
                                // when the caller asks for it.
                                if (peerConnection.signalingState().name.lowercase() == "stable" && iceRestartFlag) {
                                    sdpConstraints.mandatory.add(
                                        MediaConstraints.KeyValuePair("IceRestart", "true")
                                    )
                                }
                                peerConnection.createOffer(
                                    object : SdpObserver {
                                        override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                                            // The created description becomes this connection's
                                            // local description, and the same observer receives
                                            // the result of setting it.
                                            peerConnection.setLocalDescription(this, sessionDescription)
                                        }

                                        override fun onSetSuccess() {}

                                        override fun onCreateFailure(error: String?) {}

                                        override fun onSetFailure(error: String?) {}
                                    },
                                    sdpConstraints
                                )
                            }
                        }
                        // Slot "2" is checked separately from slot "1", so an entry holding both
                        // connections gets two offers.
                        if (remoteObj.has("2") && remoteObj.opt("2") != null) {
                            val peerConnection = remoteObj.opt("2") as PeerConnection
                            if (peerConnection.signalingState().name.trim().lowercase() != "have_local_offer") {
                                if (peerConnection.signalingState().name.lowercase() == "stable" && iceRestartFlag) {
                                    sdpConstraints.mandatory.add(
                                        MediaConstraints.KeyValuePair("IceRestart", "true")
                                    )
                                }
                                peerConnection.createOffer(
                                    object : SdpObserver {
                                        override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                                            peerConnection.setLocalDescription(this, sessionDescription)
                                        }

                                        override fun onSetSuccess() {}

                                        override fun onCreateFailure(error: String?) {}

                                        override fun onSetFailure(error: String?) {}
                                    },
                                    sdpConstraints
                                )
                            }
                        }
                    }

                }
            }
        }
    }

    private fun gotRemoteStream(videoStream: MediaStream?, type: Int, userId: String?) {
        if (videoStream != null && userId != null) {
            // streamingObject lives in the companion object, so stored streams outlive any single
            // activity instance.
            if (streamingObject == null) streamingObject = JSONObject()
            if (streamingObject != null && streamingObject!!.has(userId) && streamingObject!!.optJSONObject(
                    userId
                ) != null && streamingObject!!.optJSONObject(userId).has(type.toString()) && streamingObject!!.optJSONObject(
                    userId
                ).opt(type.toString()) != null
            ) {
                val existingStream =
                    streamingObject!!.optJSONObject(userId).opt(type.toString()) as MediaStream
                // A new stream that lacks audio or video borrows the first track of that kind from
                // the stream already stored for this user and type. For example, a video-only
                // update keeps the earlier audio.
                if (videoStream.audioTracks.size == 0 && existingStream.audioTracks.size > 0) videoStream.addTrack(
                    existingStream.audioTracks.get(
                        0
                    )
                )
                if (videoStream.videoTracks.size == 0 && existingStream.videoTracks.size > 0) videoStream.addTrack(
                    existingStream.videoTracks.get(
                        0
                    )
                )
                // Keep only the first audio track
                if (videoStream.audioTracks.size > 1) {
                    for (i in videoStream.audioTracks.size - 1 downTo 0) {
                        if (i != 0) {
                            videoStream.audioTracks.removeAt(i)
                        }
                    }
                }
            }
            // The first stream for a user creates an entry with "user_id" and the type key. Later
            // streams for the same user overwrite only their own type key.
            if (streamingObject != null && !streamingObject!!.has(userId)) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("user_id", userId)
                    jsonObject.put(type.toString(), videoStream)
                    if (streamingObject == null) streamingObject = JSONObject()
                    streamingObject!!.put(userId, jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (streamingObject != null && streamingObject!!.has(userId)) {
                try {
                    streamingObject!!.optJSONObject(userId).put(type.toString(), videoStream)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The view is refreshed only in fullscreen. Otherwise the stream is just stored.
            if (isFullscreen){
                updateTheStreams(videoStream, userId, type)
            }


        }

    }

    private fun updateTheStreams(videoStream1: MediaStream, userId: String, type1: Int) {
        updateCount = 0

        // The work is posted to the main looper because Android views may only be touched on the
        // main thread.
        Handler(Looper.getMainLooper()).post {

            var videoStream:MediaStream? = videoStream1
            var type =type1


        }


    }

    companion object {
        // Remote streams per user id, each keyed by stream type
        private var streamingObject: JSONObject? = JSONObject()
    }

}
