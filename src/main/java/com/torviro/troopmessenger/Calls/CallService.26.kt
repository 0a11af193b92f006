package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Service.MotionControlService
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Keeps per-instance view state (adapter rows, renderers, timers) in fields and call-wide state in
 * the companion object, which other classes read and which outlives one instance. onDestroy resets
 * only part of that shared state.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    private var adapter: MyStreamAdapter? = null
    private var isCalled = false
    private var reconnected_time_count = 0
    private var connect_timer: Timer? = null
    private var rvListOfSurfacesList: RecyclerView? = null
    /**
     * Keyed by user id string, the same keys used in MediaRoom.streamObject.
     */
    private var videoRender: java.util.HashMap<String, SurfaceViewRenderer>? = null
    /**
     * Adapter rows. It is rebuilt from participantList with only participants whose callStatus is
     * 1 and that have audio or video added.
     */
    private var usersList: ArrayList<ParticipantUsers> = ArrayList()
    private var adapterVideoRender: java.util.HashMap<String, SurfaceViewRenderer>? = null
    /**
     * Keyed by user id. One entry is dropped when that user's renderer is released, and the whole
     * object is replaced when the list is rebuilt.
     */
    private var initObject: JSONObject? = null
    private var isFullscreen: Boolean = false
    private var updateCount = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Toggles mute from the local track's current enabled flag, not from an argument. isEmitNeeded
     * only matters when the local user has no audio stream yet. The work is posted to the main
     * looper because it changes rows and bottom views. If no participant matches WORKSPACEUSERID,
     * nothing happens.
     */
    private fun muteTheAudio(isEmitNeeded: Boolean) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            if (participantList != null && participantList.size > 0) {
                for (i in participantList.indices) {
                    // Ids are compared as strings, so user_id is converted before matching
                    // WORKSPACEUSERID.
                    if (participantList.get(i).user_id.toString().equals(WORKSPACEUSERID)) {
                        if (participantList[i].audioAdded == 1) {
                            if (MediaRoom.localAudioTrack != null) {
                                participantList[i].audioMuted = 1
                                // In both branches the local track changes before the emit. The
                                // copy in streamObject is updated after the emit when muting and
                                // before it when unmuting.
                                if (MediaRoom.localAudioTrack!!.enabled()) {
                                    MediaRoom.localAudioTrack!!.setEnabled(false)
                                    emitToAudioMuteOrUnMute(true)
                                    // streamObject holds the track object itself, so disabling it
                                    // is what takes effect. The put stores the same reference
                                    // back.
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(WORKSPACEUSERID) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("audio")) {
                                        val audioTrackLocal = MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt("audio") as AudioTrack
                                        audioTrackLocal.setEnabled(false)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).put("audio",audioTrackLocal)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    // emitAudioAddStream later applies this flag to the track.
                                    isaudioEnabled = false
                                } else {
                                    participantList[i].audioMuted = 0
                                    MediaRoom.localAudioTrack!!.setEnabled(true)
                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.has(WORKSPACEUSERID) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("audio")) {
                                        val audioTrackLocal =  MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt("audio") as AudioTrack
                                        audioTrackLocal.setEnabled(true)
                                        try {
                                            MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).put("audio",audioTrackLocal)
                                        } catch (e: JSONException) {
                                            Helper.printExceptions(e)
                                        }
                                    }
                                    isaudioEnabled = true
                                    emitToAudioMuteOrUnMute(false)
                                }
                                updateTheBottomViews()
                            } else {
                                // The row says audio was added but no local track exists. Announce
                                // unmuted and request the stream again, whatever isEmitNeeded
                                // says.
                                emitToAudioMuteOrUnMute(false)
                                emitAudioAddStream()
                            }
                        }
                        else{
                            // With no audio stream yet, one is only requested when the caller asks
                            // for it.
                            if(isEmitNeeded) {
                                emitToAudioMuteOrUnMute(false)
                                emitAudioAddStream()
                            }
                        }
                        // Only the first entry for the local user is handled.
                        break
                    }
                }
            }
        }
    }


    /**
     * Requests an audio stream for the call (type 3) and marks the local user as having unmuted
     * audio. The layout is rebuilt only in fullscreen. Any exception, including a null callSocket,
     * is logged by the outer catch and skips every later step.
     */
    private fun emitAudioAddStream() {

        try {
            MediaRoom.addAudio = true
            // Type 3 is set on MediaRoom, in the request payload and in CALLTYPE. Keep the three
            // in step.
            MediaRoom.getInstance().callType = 3
            MediaRoom.getInstance().addAudioStream()
            val callRequestObject = JSONObject()
            callRequestObject.put("call_id", CALLID)
            callRequestObject.put("workspace_id", WORKSPACEID)
            callRequestObject.put("call_type", 3)
            // The ack only logs the response; nothing waits for it.
            MessengerApplication.callSocket!!
                .emit("call_stream_request", *arrayOf<Any>(callRequestObject, Ack { args ->
                val response = args[0] as JSONObject
                Log.e("Call_Send Offer", "$response")
            }))
            CALLTYPE = 3
            if (MediaRoom.localAudioTrack != null) {
                // Applies the mute state chosen earlier instead of always enabling the track.
                MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
            }

            for (i in participantList.indices){
                if (participantList.get(i).user_id.toString().equals(WORKSPACEUSERID)) {
                    participantList.get(i).audioAdded = 1
                    participantList.get(i).audioMuted = 0
                    break
                }
            }
            if(isFullscreen) {
                updateTheBottomViews()
                // participants in the call that have an audio or video stream
                var participantsCount = 0;
                if (participantList != null && participantList.size > 0) {
                    for (i in participantList.indices) {
                        if ((participantList.get(i).callStatus == 1) && (participantList.get(
                                i
                            ).audioAdded == 1 || participantList.get(i).videoAdded == 1)
                        ) {
                            participantsCount++;
                        }
                    }
                }

                // With neither screen share nor jointly code shown, exactly two active
                // participants use the one-to-one view and the list is left alone.
                if (!isScreenShareVisible && !isJointlyCodeVisible) {
                    if (participantsCount == 2) {
                        loadImages(WORKSPACEUSERID)
                        return
                    }
                    if (adapter != null) {
                        // Inside this branch both share flags are false, so only participantsCount
                        // > 2 decides.
                        if (isScreenShareVisible || isJointlyCodeVisible || participantsCount > 2) {
                            if (usersList != null && usersList.size > 0) {
                                for (j in usersList.indices) {
                                    // The local user already has a row. Detach and release its old
                                    // renderer, refresh only that row, and return.
                                    if (usersList.get(j).user_id.toString().equals(
                                            WORKSPACEUSERID
                                        )
                                    ) {
                                        if (adapterVideoRender != null && adapterVideoRender!!.get(
                                                WORKSPACEUSERID
                                            ) != null
                                        ) {
                                            if (MediaRoom.streamObject.has(
                                                    WORKSPACEUSERID
                                                ) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("video")
                                            ) {
                                                val videoTrackLocal = MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt(
                                                    "video"
                                                ) as VideoTrack
                                                // Remove the sink before release so the track stops
                                                // delivering frames to a released renderer.
                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null) {
                                                    videoTrackLocal.removeSink(
                                                        adapterVideoRender!![WORKSPACEUSERID]
                                                    )
                                                    adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                }
                                            }
                                        }
                                        if (initObject != null && initObject!!.has(WORKSPACEUSERID)) {
                                            initObject!!.remove(WORKSPACEUSERID)
                                        }
                                        if (adapter != null) {
                                            adapter!!.notifyItemChanged(
                                                j,
                                                usersList.get(j)
                                            )
                                        }

                                        return
                                    }
                                }
                            }
                        }
                        // The local user has no row, so the whole list is rebuilt. Every renderer
                        // is released and the list is refilled with active participants that have
                        // audio or video.
                        if (usersList != null && usersList.size > 0) {
                            usersList.clear()
                        }
                        initObject = JSONObject()
                        try {
                            if (videoRender != null && videoRender!!.size > 0) {
                                for (key in videoRender!!.keys) {
                                    if (videoRender!![key] != null) {
                                        videoRender!![key]!!.release()
                                    }
                                }
                            }

                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                for (key in adapterVideoRender!!.keys) {
                                    if (adapterVideoRender!![key] != null) {
                                        if (MediaRoom.streamObject.has(
                                                key
                                            ) && MediaRoom.streamObject.optJSONObject(key).has("video")
                                        ) {
                                            val videoTrackLocal = MediaRoom.streamObject.optJSONObject(key).opt(
                                                "video"
                                            ) as VideoTrack
                                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                                videoTrackLocal.removeSink(adapterVideoRender!![key])
                                                adapterVideoRender!![key]!!.release()
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // A failure while releasing renderers is logged and the rebuild
                            // continues.
                            Helper.printExceptions(e)
                        }
                        // Notified once after clearing and again after refilling.
                        adapter!!.notifyDataSetChanged()
                        for (i in participantList.indices) {
                            if (participantList.get(i).callStatus == 1 &&
                                (participantList.get(i).videoAdded == 1 || participantList.get(
                                    i
                                ).audioAdded == 1)
                            ) {
                                usersList.add(participantList.get(i))

                            }
                        }
                        // updateCount starts over with the new list.
                        updateCount = 0
                        adapter!!.notifyDataSetChanged()
                    }
                }
                else{
                    // With screen share or jointly code shown, any active participant needs the
                    // strip. If the strip is hidden, it is shown, setTheAdapter builds it, and the
                    // method ends here.
                    if (participantsCount > 0) {
                        if(rvListOfSurfacesList!!.visibility!=View.VISIBLE) {
                            rvListOfSurfacesList!!.visibility = View.VISIBLE
                            setTheAdapter(false, 5)
                            return
                        }
                        if (adapter != null) {
                            // Same row refresh or full rebuild as the branch above, for the
                            // shared-screen layout.
                            if (isScreenShareVisible || isJointlyCodeVisible || participantsCount > 2) {
                                if (usersList != null && usersList.size > 0) {
                                    for (j in usersList.indices) {
                                        if (usersList.get(j).user_id.toString().equals(
                                                WORKSPACEUSERID
                                            )
                                        ) {
                                            if (adapterVideoRender != null && adapterVideoRender!!.get(
                                                    WORKSPACEUSERID
                                                ) != null
                                            ) {
                                                if (MediaRoom.streamObject.has(
                                                        WORKSPACEUSERID
                                                    ) && MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).has("video")
                                                ) {
                                                    val videoTrackLocal =
                                                        MediaRoom.streamObject.optJSONObject(WORKSPACEUSERID).opt(
                                                            "video"
                                                        ) as VideoTrack
                                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null) {
                                                        videoTrackLocal.removeSink(
                                                            adapterVideoRender!![WORKSPACEUSERID]
                                                        )
                                                        adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                    }
                                                }
                                            }
                                            if (initObject != null && initObject!!.has(WORKSPACEUSERID)) {
                                                initObject!!.remove(WORKSPACEUSERID)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(
                                                    j,
                                                    usersList.get(j)
                                                )
                                            }

                                            return
                                        }
                                    }
                                }
                            }
                            if (usersList != null && usersList.size > 0) {
                                usersList.clear()
                            }
                            initObject = JSONObject()
                            try {
                                if (videoRender != null && videoRender!!.size > 0) {
                                    for (key in videoRender!!.keys) {
                                        if (videoRender!![key] != null) {
                                            videoRender!![key]!!.release()
                                        }
                                    }
                                }

                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                    for (key in adapterVideoRender!!.keys) {
                                        if (adapterVideoRender!![key] != null) {
                                            if (MediaRoom.streamObject.has(
                                                    key
                                                ) && MediaRoom.streamObject.optJSONObject(key).has("video")
                                            ) {
                                                val videoTrackLocal = MediaRoom.streamObject.optJSONObject(key).opt(
                                                    "video"
                                                ) as VideoTrack
                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 && adapterVideoRender!![key] != null) {
                                                    videoTrackLocal.removeSink(adapterVideoRender!![key])
                                                    adapterVideoRender!![key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                Helper.printExceptions(e)
                            }
                            adapter!!.notifyDataSetChanged()
                            for (i in participantList.indices) {
                                if (participantList.get(i).callStatus == 1 &&
                                    (participantList.get(i).videoAdded == 1 || participantList.get(
                                        i
                                    ).audioAdded == 1)
                                ) {
                                    usersList.add(participantList.get(i))

                                }
                            }
                            updateCount = 0
                            adapter!!.notifyDataSetChanged()
                        }

                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Teardown order: CALLID is cleared first. Then the motion service, screen share and media
     * room are stopped, before the shared lists and timers are reset.
     */
    override fun onDestroy() {
        CALLID = ""

        if (Helper.isMyServiceRunning(MotionControlService::class.java, this)) {
            stopService(Intent(this, MotionControlService::class.java))
        }
        if (Helper.isAdded()) {
            RtcActivity.getInstance().stopScreeShare(12)
        }

        if (MediaRoom.isAlreadyStarted) MediaRoom.getInstance().release(false)

        if (HandlerHolder.dummyViewerActivity != null) HandlerHolder.dummyViewerActivity.sendEmptyMessage(
            0
        )

        // Lists are cleared before being replaced, so code still holding the old instance sees
        // them empty.
        if (participantList != null) {
            participantList.clear()
            participantList = ArrayList()
        }

        if (waitingList != null) {
            waitingList.clear()
            waitingList = ArrayList()
        }
        // reconnected_time_count is reset only when a connect timer existed.
        if (connect_timer != null) {
            connect_timer!!.cancel()
            reconnected_time_count = 0
            connect_timer = null
        }
        // The task is cancelled separately from its timer. The timer is then purged and dropped.
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null

        }
        endActvities()
        // closeTheService runs only when isCalled is false.
        if (!isCalled) {
            closeTheService()
        }
        // super.onDestroy stays last, after all call state is torn down.
        super.onDestroy()

    }

    /**
     * Call-wide state shared through static access. onDestroy resets CALLID and both lists, but
     * not the flags, CALLTYPE or the workspace ids.
     */
    companion object {
        var isaudioEnabled = false

        /**
         * Everyone in the call. usersList is built from these entries, and the local user is found
         * here by WORKSPACEUSERID.
         */
        var participantList: ArrayList<ParticipantUsers> = ArrayList()
        var waitingList: ArrayList<ParticipantUsers> = ArrayList()
        /**
         * Set to 3 when an audio stream is added.
         */
        var CALLTYPE = 0
        var isScreenShareVisible = false
        var isJointlyCodeVisible = false
        var WORKSPACEID: String = ""

        var WORKSPACEUSERID: String = ""

        var CALLID: String = ""

    }

}
