package com.torviro.troopmessenger.Calls

import android.app.Service
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import io.socket.client.Ack
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack


class CallService : Service(),
    View.OnClickListener, TouchLisiners {

    companion object {
        var CALLTYPE: Int = 0
        var isJointlyCodeVisible: Boolean = false
        var isScreenShareVisible: Boolean = false
        var isaudioEnabled: Boolean = false
        var WORKSPACEID: String = ""
        var WORKSPACEUSERID: String = ""
        var CALLID: String = ""
        private var participantList : ArrayList<ParticipantUsers> = ArrayList()
    }

    private var adapter: MyStreamAdapter? = null

    private var audioManager: AudioManager? = null

    private var isFullscreen = false

    private var ivCamSwith: ImageView? = null

    private var rvListOfSurfacesList: RecyclerView?=null

    private var adapterVideoRender: HashMap<String,SurfaceViewRenderer>? = null

    private var videoRender: HashMap<String,SurfaceViewRenderer>? = null

    private var usersList: ArrayList<ParticipantUsers>? = null

    private var initObject: JSONObject? = null

    private var updateCount = 0

    // Starts publishing the local camera stream, tells the call server about it and
    // refreshes the local participant state and the stream views.
    private fun emitToAddVideo ()  {
        try {
            // The flag is set before anything else, so it stays set even if a later step throws
            // and the outer catch ends the method early.
            MediaRoom.addVideo = true

            // A single-entry participant list takes the short path: no stream-list rebuild and no
            // video status update, only a stream request when no local track exists.
            if (participantList.size == 1) {
                // An existing but disabled local video track is re-enabled rather than recreated,
                // so a new stream is requested only when no track exists at all.
                if (MediaRoom.localVideoTrack!=null){
                    if (MediaRoom.localVideoTrack!!.enabled()){

                    }else{
                        MediaRoom.localVideoTrack!!.setEnabled(true)
                    }
                }
                if (MediaRoom.localVideoTrack == null) {

                    MediaRoom.getInstance().setCallType(2)
                    MediaRoom.getInstance().addVideoStream()

                    val callRequestObject = JSONObject()
                    callRequestObject.put("call_id", CALLID)
                    callRequestObject.put("workspace_id", WORKSPACEID)
                    callRequestObject.put("user_id", WORKSPACEUSERID)
                    callRequestObject.put("call_type", 2)

                    // A null callSocket throws here, and the outer catch swallows it. By then
                    // addVideoStream has already run, and the callback ignores the server's reply.
                    MessengerApplication.callSocket!!.emit(
                        "call_stream_request", callRequestObject, Ack { args ->
                            run {

                            }
                        }
                    )
                }
                // CALLTYPE is set to 2 before audio routing, so the checks against 3 and 1 below
                // always reach the first branch. Speakerphone then follows the wired headset: a
                // headset plugged in gives speaker off, otherwise speaker on.
                CALLTYPE = 2
                ivCamSwith?.setImageResource(R.drawable.ic_camera_switch)
                if (MediaRoom.localAudioTrack != null) {

                    // Re-applies the stored audio state so that turning video on never unmutes the
                    // microphone by itself.
                    MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
                }

                if (audioManager != null) {
                    if (Helper.getBluetoothDeviceConnected() && Helper.getBlueToothOn()) {
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.isSpeakerphoneOn = false
                        // Bluetooth SCO is started on a separate thread, and the rest of this
                        // method does not wait for it.
                        Thread {
                            run {
                                audioManager!!.startBluetoothSco()
                            }
                        }.start()
                    } else {
                        if (CALLTYPE != 3) {
                            if (CALLTYPE != 1) {
                                audioManager!!.isSpeakerphoneOn =
                                    !audioManager!!.isWiredHeadsetOn
                            } else {
                                audioManager!!.isSpeakerphoneOn = false
                            }
                        } else {
                            audioManager!!.isSpeakerphoneOn = false
                        }
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.stopBluetoothSco()
                    }
                }

                // Counts participants with callStatus 1 that have audio or video added. The count
                // is taken before the local user's entry is marked below, so that entry counts
                // only if it was already active. For example, one remote user with audio plus a
                // local entry with nothing added gives 1.
                var activeParticipants = 0

                if (participantList.size > 0) {
                    for (i in 0 until participantList.size) {
                        if (participantList[i].callStatus == 1) {
                            if (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1) {
                                activeParticipants++
                            }
                        }
                    }
                }

                for (i in 0 until participantList.size) {
                    if (participantList[i].user_id.toString() == WORKSPACEUSERID) {
                        participantList[i].videoAdded = 1
                        participantList[i].videoMuted = 0
                        participantList[i].audioAdded = 1
                        break
                    }
                }

                // With two or fewer active participants, only the local user's image is reloaded;
                // no adapter work is done on this path.
                if (activeParticipants <= 2) {
                    loadImages(WORKSPACEUSERID)
                }

            } else {

                // With screen share showing and no local audio or video track, the server is asked
                // for a new stream. Otherwise it is told that video became active on the existing
                // stream.
                if (isScreenShareVisible && MediaRoom.localAudioTrack == null && MediaRoom.localVideoTrack == null) {
                    val callRequestObject = JSONObject()
                    callRequestObject.put("call_id", CALLID)
                    callRequestObject.put("workspace_id", WORKSPACEID)
                    callRequestObject.put("user_id", WORKSPACEUSERID)
                    callRequestObject.put("call_type", 2)

                    MessengerApplication.callSocket!!.emit(
                        "call_stream_request", callRequestObject, Ack { args ->
                            run {

                            }
                        }
                    )
                } else {
                    val callRequestObject = JSONObject()
                    callRequestObject.put("call_id", CALLID)
                    callRequestObject.put("workspace_id", WORKSPACEID)
                    callRequestObject.put("user_id", WORKSPACEUSERID)
                    callRequestObject.put("video_active", 1)

                    MessengerApplication.callSocket!!.emit(
                        "call_user_video_status_updated", callRequestObject, Ack { args ->
                            run {

                            }
                        }
                    )
                }

                // The local video stream is created only when none exists; an existing track is
                // re-enabled further down instead.
                if (MediaRoom.localVideoTrack == null) {
                    MediaRoom.getInstance().setCallType(2)
                    MediaRoom.getInstance().addVideoStream()
                }
                CALLTYPE = 2
                if (audioManager != null) {
                    if (Helper.getBluetoothDeviceConnected() && Helper.getBlueToothOn()) {
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.isSpeakerphoneOn = false
                        Thread {
                            run {
                                audioManager!!.startBluetoothSco()
                            }
                        }.start()
                    } else {
                        if (CALLTYPE != 3) {
                            if (CALLTYPE != 1) {
                                audioManager!!.isSpeakerphoneOn =
                                    !audioManager!!.isWiredHeadsetOn
                            } else {
                                audioManager!!.isSpeakerphoneOn = false
                            }
                        } else {
                            audioManager!!.isSpeakerphoneOn = false
                        }
                        audioManager!!.isMicrophoneMute = false
                        audioManager!!.stopBluetoothSco()
                    }
                }

                // The local entry is marked as having audio and video before the count below, so
                // the local user is always included in that count.
                for (i in participantList.indices) {
                    if (participantList[i].user_id.toString() == WORKSPACEUSERID) {
                        participantList[i].videoAdded = 1
                        participantList[i].videoMuted = 0
                        participantList[i].audioAdded = 1
                        break
                    }
                }

                // This re-enables a track that already existed before this call. A track just
                // created by addVideoStream is left as the media layer returned it.
                if (MediaRoom.localVideoTrack!=null){
                    if (MediaRoom.localVideoTrack!!.enabled()){

                    }else{
                        MediaRoom.localVideoTrack!!.setEnabled(true)
                    }
                }

                ivCamSwith?.setImageResource(R.drawable.ic_camera_switch)

                if (MediaRoom.localAudioTrack != null) {

                    MediaRoom.localAudioTrack!!.setEnabled(isaudioEnabled)
                }



                // The stream-list rework runs only in fullscreen; otherwise the participant flags
                // and audio routing are the only changes.
                if (isFullscreen) {

                    updateTheBottomViews()



                    // The local user is now included. For example, the local user plus two remote
                    // users with audio gives 3, which selects the more-than-2 branch unless screen
                    // share or jointly code is visible.
                    var activeParticipants = 0

                    if (participantList.size > 0) {
                        for (i in 0 until participantList.size) {
                            if (participantList[i].callStatus == 1) {
                                if (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1) {
                                    activeParticipants++
                                }
                            }
                        }
                    }

                    // Screen share or jointly code takes priority over the participant-count rules
                    // below.
                    if (isScreenShareVisible || isJointlyCodeVisible) {

                        if (activeParticipants > 0) {
                            // A hidden surface list is shown and rebuilt from scratch through
                            // setTheAdapter. Only an already visible list is patched in place.
                            if (rvListOfSurfacesList!!.visibility != View.VISIBLE) {
                                rvListOfSurfacesList!!.visibility = View.VISIBLE
                                setTheAdapter(false, 6)
                            } else {
                                if (adapter == null) {

                                } else {
                                    var isFound = false
                                    if (isScreenShareVisible || isJointlyCodeVisible || activeParticipants > 2
                                    ) {
                                        if (usersList != null && usersList!!.size > 0) {
                                            for (i in 0 until usersList!!.size) {
                                                if (usersList!![i].user_id.toString() == WORKSPACEUSERID) {
                                                    // If the local user already has a row, only that row
                                                    // is refreshed. Its renderer is detached from the
                                                    // track before being released so frames are not
                                                    // pushed into a released renderer. The initObject
                                                    // entry is removed so the row is set up again on
                                                    // rebind.
                                                    if (adapterVideoRender != null &&
                                                        adapterVideoRender!![WORKSPACEUSERID] != null && MediaRoom.streamObject.has(
                                                            WORKSPACEUSERID
                                                        ) && MediaRoom.streamObject.optJSONObject(
                                                            WORKSPACEUSERID
                                                        ).has("video")
                                                    ) {
                                                        // A non-VideoTrack value under "video" throws here
                                                        // and ends the whole method through the outer catch.
                                                        val userVideoTrack =
                                                            MediaRoom.streamObject.optJSONObject(
                                                                WORKSPACEUSERID
                                                            ).opt("video") as VideoTrack
                                                        if (adapterVideoRender != null &&
                                                            adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null
                                                        ) {
                                                            userVideoTrack.removeSink(
                                                                adapterVideoRender!![WORKSPACEUSERID]
                                                            )

                                                            adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                        }
                                                    }
                                                    initObject?.remove(WORKSPACEUSERID)
                                                    adapter?.notifyItemChanged(
                                                        i,usersList!![i]
                                                    )
                                                    isFound = true
                                                    break
                                                }
                                            }
                                        }
                                    }

                                    // With no local row, the list is rebuilt. All renderers are
                                    // released, the list and initObject are reset, and the list is
                                    // refilled with the same active-participant rule used for the
                                    // count.
                                    if (!isFound){

                                        usersList?.clear()

                                        initObject = JSONObject()

                                        // A failure while releasing renderers is logged and does
                                        // not stop the list from being rebuilt.
                                        try {
                                            if (videoRender != null && videoRender!!.size > 0) {
                                                for (entry in videoRender!!.entries) {
                                                    if (videoRender!![entry.key] != null) {
                                                        videoRender!![entry.key]!!.release()
                                                    }
                                                }
                                            }

                                            if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                for (entry in adapterVideoRender!!.entries) {
                                                    if (adapterVideoRender!![entry.key] != null &&
                                                        MediaRoom.streamObject.has(entry.key) &&
                                                        MediaRoom.streamObject.optJSONObject(entry.key).has("video")
                                                    ) {
                                                        val userVideoTrack =
                                                            MediaRoom.streamObject.optJSONObject(
                                                                entry.key
                                                            ).opt("video") as VideoTrack
                                                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0 &&
                                                            adapterVideoRender!![entry.key] != null
                                                        ) {
                                                            userVideoTrack.removeSink(
                                                                adapterVideoRender!![entry.key]
                                                            )
                                                            adapterVideoRender!![entry.key]!!.release()
                                                        }
                                                    }
                                                }
                                            }
                                        }catch (e:Exception){
                                            Helper.printExceptions(e)
                                        }

                                        // The adapter is notified while the list is empty so
                                        // existing rows are dropped before new entries are added,
                                        // then notified again once the list is refilled. A null
                                        // adapter is ruled out by the branch above.
                                        adapter!!.notifyDataSetChanged()

                                        for (i in 0 until participantList.size) {
                                            if (participantList[i].callStatus == 1) {
                                                if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                                                    // A usersList that was never created throws here,
                                                    // after the renderers were already released; the
                                                    // outer catch logs it.
                                                    usersList!!.add(participantList[i])
                                                }
                                            }

                                        }

                                        // The counter is reset together with the rebuilt list so
                                        // it matches the fresh set of rows.
                                        updateCount = 0

                                        adapter!!.notifyDataSetChanged()

                                    }

                                } //adapter available
                            }//visibility gone

                        }

                    } //jointly code visible

                    else if (activeParticipants > 2) {
                        if (adapter == null) {

                        } else {

                            // This mirrors the screen-share path for more than two active
                            // participants: patch the local row if it exists, otherwise rebuild
                            // the whole list.
                            var isFound = false
                            if (isScreenShareVisible || isJointlyCodeVisible || activeParticipants > 2
                            ) {
                                if (usersList != null && usersList!!.size > 0) {
                                    for (i in 0 until usersList!!.size) {
                                        if (usersList!![i].user_id.toString() == WORKSPACEUSERID) {
                                            if (adapterVideoRender != null &&
                                                adapterVideoRender!![WORKSPACEUSERID] != null && MediaRoom.streamObject.has(
                                                    WORKSPACEUSERID
                                                ) && MediaRoom.streamObject.optJSONObject(
                                                    WORKSPACEUSERID
                                                ).has("video")
                                            ) {
                                                val userVideoTrack =
                                                    MediaRoom.streamObject.optJSONObject(
                                                        WORKSPACEUSERID
                                                    ).opt("video") as VideoTrack
                                                if (adapterVideoRender != null &&
                                                    adapterVideoRender!!.size > 0 && adapterVideoRender!![WORKSPACEUSERID] != null
                                                ) {
                                                    userVideoTrack.removeSink(
                                                        adapterVideoRender!![WORKSPACEUSERID]
                                                    )

                                                    adapterVideoRender!![WORKSPACEUSERID]!!.release()
                                                }
                                            }
                                            initObject?.remove(WORKSPACEUSERID)
                                            adapter?.notifyItemChanged(
                                                i,usersList!![i]
                                            )
                                            isFound = true
                                            break
                                        }
                                    }
                                }
                            }

                            // The same rebuild as the screen-share path. The counter is reset
                            // before the renderers are released rather than after the list is
                            // refilled.
                            if (!isFound){

                                usersList?.clear()

                                updateCount = 0

                                initObject = JSONObject()

                                try {
                                    if (videoRender != null && videoRender!!.size > 0) {
                                        for (entry in videoRender!!.entries) {
                                            if (videoRender!![entry.key] != null) {
                                                videoRender!![entry.key]!!.release()
                                            }
                                        }
                                    }

                                    if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                        for (entry in adapterVideoRender!!.entries) {
                                            if (adapterVideoRender!![entry.key] != null &&
                                                MediaRoom.streamObject.has(entry.key) &&
                                                MediaRoom.streamObject.optJSONObject(entry.key).has("video")
                                            ) {
                                                val userVideoTrack =
                                                    MediaRoom.streamObject.optJSONObject(
                                                        entry.key
                                                    ).opt("video") as VideoTrack
                                                if (adapterVideoRender != null && adapterVideoRender!!.size > 0 &&
                                                    adapterVideoRender!![entry.key] != null
                                                ) {
                                                    userVideoTrack.removeSink(
                                                        adapterVideoRender!![entry.key]
                                                    )
                                                    adapterVideoRender!![entry.key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }catch (e:Exception){
                                    Helper.printExceptions(e)
                                }

                                adapter!!.notifyDataSetChanged()

                                for (i in 0 until participantList.size) {
                                    if (participantList[i].callStatus == 1) {
                                        if (participantList[i].videoAdded == 1 || participantList[i].audioAdded == 1) {
                                            usersList!!.add(participantList[i])
                                        }
                                    }

                                }

                                adapter!!.notifyDataSetChanged()

                            }

                        } //adapter available
                    }//more than 2 active participants available
                    else {
                        // The count is copied into a val for the posted task. setTheAdapter runs
                        // later on the main looper, while loadImages below runs immediately on the
                        // current thread, so images load before the adapter is set up.
                        val count = activeParticipants
                        Handler(
                            Looper.getMainLooper()
                        ).post(
                            Runnable {
                                run {
                                    setTheAdapter(true, count)
                                }
                            }
                        )
                        loadImages(WORKSPACEUSERID)
                    }
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }




}
