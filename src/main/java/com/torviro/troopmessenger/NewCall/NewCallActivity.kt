package com.torviro.troopmessenger.NewCall

import com.torviro.troopmessenger.CustomView.CallPeerConnectionClass
import com.torviro.troopmessenger.Helper.Helper
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners{
    private var CALL_ID: String? = null
    private var WORKSPACEID: String? = null
    private var WORKSPACE_USERID: String? = null
    private var isMeeting = false
    private var partcipantList: java.util.ArrayList<Contact>? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    private var localMediaStream: MediaStream? = null
    private var peerconnectionObject: JSONObject? = null
    private lateinit var AUDIO_TRACK_ID: String
    private lateinit var VIDEO_TRACK_ID: String


    private var stun_array_string: String? = null
    private var turn_array_string: String? = null
    private var mSocket: Socket? = null




    override fun addStream(mediaStream: MediaStream, randomId: String) {
        TODO("Not yet implemented")
    }

    override fun onRegotiationNeeded(randomId: String, toid: String) {
        TODO("Not yet implemented")
    }

    override fun iceCondidates(
        candidateSdp: String?,
        candidateSdpmid: String?,
        candidatesdpMLineIndex: Int,
        toid: String?
    ) {
        TODO("Not yet implemented")
    }

    override fun connectionChanges(toid: String, randomId: String, name: String,
    ) {
        TODO("Not yet implemented")
    }

    override fun connectionChange(streamType: Int, name: String, s: String) {
        TODO("Not yet implemented")
    }

    private fun setTheStreamingToViews() {
        // Only participants with call status 1 that have audio or video added count as visible.
        // For example, three such members switch to the single-stream path.
        var numberofVisibleMembers = 0
        try {

            if (partcipantList != null && partcipantList!!.size > 0) {
                for (i in partcipantList!!.indices) {
                    if (partcipantList!!.get(i).getCallStatus() == 1) {
                        if (partcipantList!!.get(i).getAudioAdded() || partcipantList!!.get(i).getVideoAdded()) {
                            numberofVisibleMembers++
                        }
                    }
                }
            }

            // with more than two visible members only the first stream of type 2 is shown
            if (numberofVisibleMembers > 2) {
                // With more than two visible members, the first entry with a "2" stream in keys()
                // iteration order is shown, and the loop stops there.
                for (nu in streamingObject.keys()) {
                    if (nu != null && streamingObject.optJSONObject(nu) != null
                        && streamingObject.optJSONObject(nu).has("2")
                    ) {
                        gotRemoteStream(
                            streamingObject.optJSONObject(nu).opt("2") as MediaStream,
                            2,
                            nu
                        )
                        return
                    }
                }
                // This returns even when no entry holds a "2" stream, so nothing is passed to
                // gotRemoteStream in that case.
                return
            }

                // With two or fewer visible members, every entry passes both its streams, type 1
                // before type 2.
                for (nu in streamingObject.keys()) {
                    if (nu != null && streamingObject.optJSONObject(nu) != null) {
                        if (streamingObject.optJSONObject(nu).has("1")) {
                            gotRemoteStream(
                                streamingObject.optJSONObject(nu).opt("1") as MediaStream,
                                1,
                                nu
                            )
                        }
                        if (streamingObject.optJSONObject(nu).has("2")) {
                            gotRemoteStream(
                                streamingObject.optJSONObject(nu).opt("2") as MediaStream,
                                2,
                                nu
                            )
                        }
                    }
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * This is keyed by user id, and each value maps "1" and/or "2" to a MediaStream. Being in
         * the companion, it is shared by every instance of this activity.
         */
        private var streamingObject = JSONObject()


    }

    /**
     * this method will create a peer connection of the corresponding connecting user
     * @param userid userid of the user
     * @param timeStamp id stored with the connection
     * @param streamType type of the stream
     */

    private fun initWebrtc(
        userid: String,
        timeStamp: String,
        streamType: Int
    ) {
        var ice_servers: JSONArray? = null
        var turn_servers: JSONArray? = null

        var localVideoStatus = false
        var localAudioStatus = false

        try {


            var is_video: Contact? = null
            var is_audio: Contact? = null


            // This finds the local user's own entry. If it is absent, video_added and audio_added
            // stay true while both statuses stay false, so the tracks are attached but disabled.
            if (partcipantList != null && partcipantList!!.size > 0) {
                for (i in partcipantList!!.indices) {
                    if (partcipantList!!.get(i)
                            .getUserId() == WORKSPACE_USERID
                    ) {
                        is_video = partcipantList!!.get(i)
                        is_audio = partcipantList!!.get(i)
                        break
                    }
                }
            }


            var video_added = true
            var audio_added = true

            /*
              this is used to get the local audio and video is added or not
             */


            if (is_video != null) {
                video_added = is_video.getVideoAdded()
                localVideoStatus = !is_video.isVideoisMuted()
            }

            if (is_audio != null) {
                audio_added = is_audio.getAudioAdded()
                localAudioStatus = !is_audio.isAudioisMuted()
            }


            val peerIceServers: MutableList<PeerConnection.IceServer> =
                java.util.ArrayList<PeerConnection.IceServer>()
            // A null, blank or literal "null" string leaves ice_servers null, so no STUN servers
            // are added.
            if (stun_array_string != null && !stun_array_string!!.trim { it <= ' ' }
                    .isEmpty() && stun_array_string!!.trim { it <= ' ' } != "null") {
                ice_servers = Helper.stringToJsonArray(stun_array_string)
            }
            if (turn_array_string != null && !turn_array_string!!.trim { it <= ' ' }
                    .isEmpty() && turn_array_string!!.trim { it <= ' ' } != "null") {
                turn_servers = Helper.stringToJsonArray(turn_array_string)
            }

            // getJSONObject throws on a non-object entry. Servers collected before it are kept,
            // and the connection is still built with them.
            try {
                if (ice_servers != null && ice_servers!!.length() > 0) {
                    for (i in 0 until ice_servers.length()) {
                        // STUN entries use only "url". optString yields an empty string when the
                        // key is missing.
                        peerIceServers.add(
                            PeerConnection.IceServer(
                                ice_servers.getJSONObject(i).optString("url")
                            )
                        )
                    }
                }

                if (turn_servers != null && turn_servers!!.length() > 0) {
                    for (i in 0 until turn_servers.length()) {
                        peerIceServers.add(
                            PeerConnection.IceServer(
                                turn_servers.getJSONObject(i).optString("url"),
                                turn_servers.getJSONObject(i).optString("username"),
                                turn_servers.getJSONObject(i).optString("credential")
                            )
                        )
                    }
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


            // Both audio and video are always offered for receipt, whatever the local tracks are.
            val peerConnectionConstraints = MediaConstraints()
            peerConnectionConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveAudio",
                    "true"
                )
            )
            peerConnectionConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo",
                    "true"
                )
            )


            val peerConnection: PeerConnection? =
                CallPeerConnectionClass(
                    peerConnectionFactory,
                    peerIceServers,
                    peerConnectionConstraints,
                    streamType,
                    CALL_ID,
                    WORKSPACEID,
                    WORKSPACE_USERID,
                    mSocket,
                    this,
                    0,
                    userid, isMeeting
                ).callCandidates()






            // When callCandidates returns null, nothing is created or recorded for this user.
            if (peerConnection == null) {
                return
            }
            // The local stream and tracks are created once and then reused by every peer
            // connection.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory!!.createLocalMediaStream("true")
            }
            if (localVideoTrack == null) {
                localVideoTrack =
                    peerConnectionFactory!!.createVideoTrack(VIDEO_TRACK_ID, videoSource)
            }

            if (localAudioTrack == null) {
                localAudioTrack =
                    peerConnectionFactory!!.createAudioTrack(AUDIO_TRACK_ID, audioSource)
            }

            // A track is added only if the stream has none of that kind yet, so later calls never
            // add duplicates.
            if (localMediaStream!!.audioTracks.size == 0 && audio_added) {
                localMediaStream!!.addTrack(localAudioTrack)
            }


            if (localMediaStream!!.videoTracks.size == 0 && video_added) {
                localMediaStream!!.addTrack(localVideoTrack)
                // Adding video also attaches audio, even when audio_added is false. In that case
                // the audio track is disabled below.
                if (localMediaStream!!.audioTracks.size == 0) {
                    localMediaStream!!.addTrack(localAudioTrack)
                }

            }
            // A track that is not added is always disabled. Otherwise it is enabled unless its own
            // entry marks it muted.
            if (video_added) {
                localVideoTrack?.setEnabled(localVideoStatus)
            } else {
                localVideoTrack!!.setEnabled(false)
            }

            if (audio_added) {
                localAudioTrack?.setEnabled(localAudioStatus)
            } else {
                localAudioTrack!!.setEnabled(false)
            }

            peerConnection.addStream(localMediaStream)

            // This is keyed by user id. Each value holds the connection under its stream type ("1"
            // or "2"), plus "toid" and "id".
            if (peerconnectionObject == null) {
                peerconnectionObject = JSONObject()
            }
            var tempObject = JSONObject()
            // An existing entry is reused, so the other stream type's connection survives. The
            // same type is overwritten, and "id" always takes the latest timeStamp.
            if (peerconnectionObject!!.has(userid) && peerconnectionObject!!.optJSONObject(userid) != null) {
                tempObject = peerconnectionObject!!.optJSONObject(userid)
                tempObject.put(streamType.toString(), peerConnection)
                tempObject.put("toid", userid)
                tempObject.put("id", timeStamp)
            } else {
                tempObject.put(streamType.toString(), peerConnection)
                tempObject.put("toid", userid)
                tempObject.put("id", timeStamp)
            }
            peerconnectionObject!!.put(userid, tempObject)
            return
        } catch (e: Exception) {
            // Any failure is printed and dropped, and no entry is recorded when it occurs before
            // the put.
            e.printStackTrace()
        }

    }


}
