package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class CallService : Service(),View.OnClickListener, TouchLisiners {
    /**
     * Companion state is shared by every CallService instance for the current call.
     */
    companion object {
        private var isJointlyCodeVisible = false
        private var isScreenShareVisible: Boolean = false

        private var WORKSPACEID = ""
        private var WORKSPACEUSERID = ""
        private var CALLID = ""


        private var participantList: ArrayList<ParticipantUsers> = ArrayList()
    }

    private var adapter: MyStreamAdapter? = null
    private var context: Context?  = null

    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var videoRender: HashMap<String, SurfaceViewRenderer>? = null
    private var usersList: ArrayList<ParticipantUsers>? = null

    private var initObject: JSONObject? = null
    private var updateCount = 0


    /**
     * Toggles the local camera. With no local track it asks to add video. If the local user's
     * video is already added, it flips mute. If the user is found but their video is not added
     * yet, it asks to add video only when emitStream is true.
     */
    private fun muteTheVideo(emitStream: Boolean) {
        if (MediaRoom.localVideoTrack != null) {
            // An empty participant list makes the call a silent no-op.
            if (participantList != null && participantList!!.size > 0) {
                if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                    for (pos in participantList!!.indices) {
                        if (participantList!![pos]!!.user_id!!.toString()
                                .trim() == WORKSPACEUSERID.trim()
                        ) {
                            if (participantList!![pos].videoAdded === 1) {
                                if (MediaRoom.localVideoTrack!!.enabled()) {
                                    // Mute order: the participant is flagged, the local track is
                                    // disabled, the server is told, and then the track in
                                    // streamObject is disabled too.
                                    participantList!![pos].videoMuted = 1
                                    MediaRoom.localVideoTrack!!.setEnabled(false)
                                    emitToVideoMuteOrUnMute(true)
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(
                                            WORKSPACEUSERID
                                        )  && MediaRoom.streamObject.optJSONObject(
                                            WORKSPACEUSERID
                                        ).has("video")
                                    ) {
                                        // The cast throws if the "video" entry is not a
                                        // VideoTrack; only JSONException from the put below is
                                        // caught.
                                        val vTrack =
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .opt("video") as VideoTrack
                                        vTrack.setEnabled(false)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .put("video", vTrack)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                } else {
                                    // Unmuting is refused once videoEnabled() reports 6 or more,
                                    // so the limit applies only when turning video on and never
                                    // blocks a mute.
                                    if (6 <= videoEnabled()) {
                                        Handler(Looper.getMainLooper()).post {
                                            showCustomToastTextView()
                                        }
                                        return
                                    }
                                    participantList!![pos].videoMuted = 0
                                    MediaRoom.localVideoTrack!!.setEnabled(true)
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(
                                            WORKSPACEUSERID
                                        ) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                            .has("video")
                                    ) {
                                        val vTrack =
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .opt("video") as VideoTrack
                                        vTrack.setEnabled(true)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID)
                                                .put("video", vTrack)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    // On unmute the server is told only after both tracks are
                                    // enabled. On mute it is told before the streamObject track is
                                    // disabled.
                                    emitToVideoMuteOrUnMute(false)
                                }
                                // Counts participants with callStatus 1 and audio or video added.
                                // The local user is included when they qualify.
                                var count = 0
                                if (participantList != null && participantList!!.size > 0) {
                                    for (parPos in participantList!!.indices) {
                                        if (participantList!![parPos]!!.callStatus === 1) {
                                            if (participantList!![parPos].audioAdded === 1 || participantList!![parPos].videoAdded === 1) {
                                                count += 1
                                            }
                                        }
                                    }
                                }
                                // Layout choice: with at most two participants in the call who
                                // have audio or video, and neither screen share nor jointly code
                                // shown, only loadImages runs. For example, three such
                                // participants, or any screen share, takes the grid path.
                                if (!(count <= 2 && !isScreenShareVisible && !isJointlyCodeVisible)) {
                                    // Grid view: refresh the local user's tile, or rebuild the whole list if it is missing
                                    Handler(Looper.getMainLooper()).post {
                                        if (adapter != null) {
                                            var isAdded = false
                                            if (usersList != null && usersList!!.size > 0) {
                                                for (usersPos in usersList!!.indices) {
                                                    if (usersList!![usersPos]!!.user_id!!.toString() == WORKSPACEUSERID) {
                                                        if (adapterVideoRender != null && adapterVideoRender!![WORKSPACEUSERID] != null && MediaRoom.streamObject.has(
                                                                WORKSPACEUSERID
                                                            )
                                                        ) {
                                                            val `object` =
                                                                MediaRoom.streamObject.optJSONObject(
                                                                    WORKSPACEUSERID
                                                                )
                                                            if (`object`.has("video")) {
                                                                val vTrack =
                                                                    `object`.opt(
                                                                        "video"
                                                                    ) as VideoTrack
                                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null) {
                                                                    // The sink is detached before the renderer is
                                                                    // released, so the track stops pushing frames into a
                                                                    // released renderer.
                                                                    vTrack.removeSink(
                                                                        adapterVideoRender!![WORKSPACEUSERID]
                                                                    )
                                                                    adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                                }
                                                            }
                                                        }
                                                        // Marked as present even when no renderer or stream
                                                        // entry exists, so the full rebuild is skipped.
                                                        isAdded = true
                                                        if (initObject != null && initObject!!.has(
                                                                WORKSPACEUSERID
                                                            )
                                                        ) {
                                                            initObject!!.remove(
                                                                WORKSPACEUSERID
                                                            )
                                                        }
                                                        if (adapter != null) {
                                                            // Passing the item as payload rebinds just this tile
                                                            // instead of the whole list.
                                                            adapter!!.notifyItemChanged(
                                                                usersPos, usersList!![usersPos]
                                                            )
                                                        }
                                                        break
                                                    }
                                                }
                                            }
                                            // Fallback rebuild when the local user has no tile. It
                                            // clears the list, starts a fresh initObject, releases
                                            // every renderer, and re-adds only participants with
                                            // callStatus 1 who have audio or video.
                                            if (!isAdded) {
                                                if (usersList != null && usersList!!.size > 0) {
                                                    usersList!!.clear()
                                                }
                                                initObject =
                                                    if (initObject == null) JSONObject() else JSONObject()
                                                try {
                                                    if (videoRender != null && videoRender!!.size > 0) {
                                                        for ((key) in videoRender!!) {
                                                            if (videoRender!![key] != null) {
                                                                videoRender!![key]!!.release()
                                                            }
                                                        }
                                                    }
                                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                        for ((key) in adapterVideoRender!!) {
                                                            if (adapterVideoRender!![key] != null && MediaRoom.streamObject.has(
                                                                    key
                                                                )
                                                            ) {
                                                                val `object` =
                                                                    MediaRoom.streamObject.optJSONObject(
                                                                        key
                                                                    )
                                                                if (`object`.has("video")) {
                                                                    val vTrack =
                                                                        `object`.opt(
                                                                            "video"
                                                                        ) as VideoTrack
                                                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                                                        vTrack.removeSink(
                                                                            adapterVideoRender!![key]
                                                                        )
                                                                        adapterVideoRender!![key]!!.release()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    Helper.printExceptions(e)
                                                }
                                                // The adapter is notified once with the emptied list
                                                // and again after re-adding at 209.
                                                adapter!!.notifyDataSetChanged()
                                                for (pos1 in participantList!!.indices) {
                                                    if (participantList!![pos1].callStatus === 1) {
                                                        if (participantList!![pos1].videoAdded === 1 || participantList!![pos1].audioAdded === 1) {
                                                            usersList!!.add(participantList!![pos1])
                                                        }
                                                    }
                                                }
                                                updateCount = 0
                                                adapter!!.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                } else {
                                    loadImages(WORKSPACEUSERID)
                                }
                                // Runs right away on the calling thread, so it can run before the
                                // grid refresh posted above.
                                updateTheBottomViews()
                            } else {
                                // When emitStream is false and video was never added, the call
                                // does nothing.
                                if (emitStream) {
                                    if (6 <= videoEnabled()) {
                                        Handler(Looper.getMainLooper()).post {
                                            showCustomToastTextView()
                                        }
                                        return
                                    }
                                    emitToAddVideo()
                                }
                            }
                            // Only the first entry matching the local user is handled.
                            break
                        }
                    }
                } else {
                    // With no connected socket nothing is toggled; only the network toast is
                    // shown.
                    showToast(this, MessengerApplication.context.getString(R.string.Check_network_connection))
                }
            }
        } else {
            // With no local track, the add request is attempted without checking the participant
            // list here.
            if (6 <= videoEnabled()) {
                Handler(Looper.getMainLooper()).post { showCustomToastTextView() }
                return
            }
            emitToAddVideo()
        }
    }

    /**
     * Sends 1 for muted and 0 for unmuted. It is skipped when the socket is disconnected, and the
     * ack is ignored.
     */
    private fun emitToVideoMuteOrUnMute(isMuted: Boolean) {
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
            try {
                val `object` = JSONObject()
                `object`.put("user_id", WORKSPACEUSERID)
                `object`.put("workspace_id", WORKSPACEID)
                `object`.put("call_id", CALLID)
                `object`.put("video_muted", if (isMuted) 1 else 0)
                MessengerApplication.callSocket!!.emit("mute_call_video", `object`, Ack { })
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

}
