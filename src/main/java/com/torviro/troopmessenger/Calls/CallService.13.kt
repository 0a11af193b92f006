package com.torviro.troopmessenger.Calls

import android.app.Service
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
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

/**
 * This service holds the running call's UI and audio routing. Call identity and the participant
 * list live in the companion object, so every instance of the service shares them.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    companion object {
        private var CALLTYPE = 0
        private var CALLID = ""
        private var WORKSPACEID = ""
        private var WORKSPACEUSERID = ""
        private var participantList = ArrayList<ParticipantUsers>()
        private var isScreenShareVisible = false
        private var isJointlyCodeVisible = false
    }

    private var videoRender : HashMap<String, SurfaceViewRenderer>? = null
    private var adapterVideoRender : HashMap<String, SurfaceViewRenderer>? = null
    private var twoUserView: RelativeLayout? = null
    private var isFullscreen: Boolean = false
    private var ivSpeaker: ImageView? = null
    private var audioManager: AudioManager?= null
    private var rlSelfView: RelativeLayout? = null
    private var ivScreenShareView: ImageView? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private lateinit var context: Context
    private var usersList: ArrayList<ParticipantUsers>?= null
    var endStatus: Boolean = false

    /**
     * Returns null when the list is null or empty, or when position is out of range. In that case
     * the exception is logged.
     */
    fun getContactItem(position: Int): ParticipantUsers? {
        try {
            if (usersList != null && usersList!!.isNotEmpty()) {
                return usersList!![position]
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
        return null
    }

    /**
     * Audio routing is applied only while the phone has no cellular call (CALL_STATE_IDLE). During
     * a phone call nothing is changed, including the speaker icon.
     */
    private fun setAudioManager(isBlueTooth : Boolean, isUnplugged: Boolean) {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE) {
            if (audioManager == null)
                audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

            if (audioManager != null) {
                if (!isBlueTooth)
                    audioManager!!.setWiredHeadsetOn(isUnplugged)
                audioManager!!.setMicrophoneMute(false)

                // Bluetooth routing needs a connected device, Bluetooth on, a Bluetooth request
                // and isUnplugged false. Any other case falls to the wired or speaker route below,
                // which also stops SCO.
                if (Helper.BluetoothDeviceConnected && Helper.blueToothOn && isBlueTooth && !isUnplugged) {
                    audioManager!!.setSpeakerphoneOn(false)

                    // SCO is started on a worker thread. The 3000 ms sleep holds only that thread,
                    // not the caller.
                    Thread {
                        audioManager!!.startBluetoothSco()
                        Thread.sleep(3000);
                    }.start()
                } else {
                    // The speaker is off for a wired headset or when CALLTYPE is 3, and on
                    // otherwise.
                    if (audioManager!!.isWiredHeadsetOn)
                        audioManager!!.setSpeakerphoneOn(false)
                    else if (CALLTYPE == 3)
                        audioManager!!.setSpeakerphoneOn(false)
                    else
                        audioManager!!.setSpeakerphoneOn(true)
                    audioManager!!.stopBluetoothSco()
                }
            }

            // The speaker icon follows the actual speakerphone state. It is updated only for
            // CALLTYPE 3 in full screen, and ivSpeaker must be set then.
            if (CALLTYPE == 3 && audioManager != null) {
                var icSpeaker = R.drawable.ic_callloud_speaker
                val speakerOn = audioManager!!.isSpeakerphoneOn
                if (isFullscreen) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (speakerOn)
                            icSpeaker = R.drawable.ic_callloud_speaker
                        else
                            icSpeaker = R.drawable.ic_call_speaker
                        ivSpeaker!!.setImageResource(icSpeaker)
                    } else {
                        if (speakerOn)
                            icSpeaker = R.drawable.ic_callloud_speaker
                        else
                            icSpeaker = R.drawable.ic_call_speaker
                        val vectorDrawableCompat = VectorDrawableCompat.create(
                            resources,
                            icSpeaker,
                            null
                        )
                        ivSpeaker!!.setImageDrawable(vectorDrawableCompat)
                    }
                }
            }
        }
    }

    private fun joinVideoCall() {
        try {
            // When the call socket is missing or not connected, nothing is sent and nothing is
            // reported.
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                val currentJosn = JSONObject()
                currentJosn.put("workspace_id", WORKSPACEID)
                currentJosn.put("user_id", WORKSPACEUSERID)
                currentJosn.put("call_id", CALLID)
                MessengerApplication.callSocket!!.emit("update_call_socket", currentJosn, Ack { args ->
                    if (args == null) return@Ack
                    for (arg in args) {
                        if (arg != null && arg != "null") {
                            // The predicate trims spaces and control characters, as Java's
                            // String.trim does.
                            val statusVal = arg.toString().trim { it <= ' ' }
                            if (statusVal == "false") {
                                disconnect(false, 14)
                            } else {
                                Thread {
                                    try {
                                        val json = JSONObject()
                                        json.put("call_id", CALLID)
                                        json.put("workspace_id", WORKSPACEID)
                                        MessengerApplication.callSocket!!.emit(
                                            "get_call_participants",
                                            json,
                                            Ack opAck@ { argument ->
                                                if (argument == null || argument.isEmpty()) return@opAck
                                                // A non-null first value is an error message, so it
                                                // is shown and the call is left. Otherwise the
                                                // second value holds the participants keyed by user
                                                // id.
                                                if (argument[0] != null && argument[0] != "null") {
                                                    showToast(this@CallService, argument[0].toString())
                                                    disconnect(false, 15)
                                                } else if (argument[1] != null && argument[1] != "null") {
                                                    val result = argument[1] as JSONObject
                                                    // This is reset on every participant sync. Only an
                                                    // own status of 4 in this snapshot, or its status
                                                    // ack, sets it to true again.
                                                    endStatus = false
                                                    if (result != null) {
                                                        var added = false
                                                        val newParticipants = JSONObject()
                                                        val keys1 = result.keys()
                                                        while (keys1.hasNext()) {
                                                            val key = keys1.next()
                                                            if (participantList.isNotEmpty()) {
                                                                added = false
                                                                val countdown = participantList.size - 1
                                                                for (i in 0..countdown) {
                                                                    // Server keys are user ids as strings, so user_id is
                                                                    // compared by its string form.
                                                                    if (participantList[i].user_id.toString() == key) {
                                                                        added = true
                                                                        participantList[i].setCallStatus(
                                                                            result.optJSONObject(key)
                                                                                .optInt("status")
                                                                        )
                                                                        participantList[i].setHost(
                                                                            result.optJSONObject(key)
                                                                                .optInt("is_host")
                                                                        )
                                                                        participantList[i].setHost(
                                                                            result.optJSONObject(key)
                                                                                .optInt("is_host")
                                                                        )
                                                                        participantList[i].setAudioMuted(
                                                                            result.optJSONObject(key)
                                                                                .optInt("audio_muted")
                                                                        )
                                                                        participantList[i].setVideoMuted(
                                                                            result.optJSONObject(key)
                                                                                .optInt("video_muted")
                                                                        )
                                                                        participantList[i].setVideoAdded(
                                                                            result.optJSONObject(key)
                                                                                .optInt("video_active")
                                                                        )
                                                                        participantList[i].setAudioAdded(
                                                                            result.optJSONObject(key)
                                                                                .optInt("audio_active")
                                                                        )
                                                                        participantList[i].setScreenShareActive(
                                                                            result.optJSONObject(key)
                                                                                .optInt("screen_share_active")
                                                                        )
                                                                        participantList[i].setJointlyCodeActive(
                                                                            result.optJSONObject(key)
                                                                                .optInt("jointly_code_active")
                                                                        )
                                                                        break
                                                                    }
                                                                }
                                                                // Ids with no local match are collected and added in
                                                                // one batch after the loop.
                                                                if (!added) {
                                                                    try {
                                                                        newParticipants.put(
                                                                            key,
                                                                            result.optJSONObject(
                                                                                key
                                                                            )
                                                                        )
                                                                    } catch (e: JSONException) {
                                                                        Helper.printExceptions(
                                                                            e
                                                                        )
                                                                    }
                                                                } else {
                                                                    // Only this user's own entry is checked, and only
                                                                    // when the server no longer reports it as status 1.
                                                                    if (key == WORKSPACEUSERID && result.optJSONObject(
                                                                            key
                                                                        ).optInt(
                                                                            "status"
                                                                        ) != 1
                                                                    ) {
                                                                        if (result.optJSONObject(
                                                                                key
                                                                            ).optInt("status") == 4
                                                                        ) {
                                                                            // Own status 4 is answered by reporting status 1
                                                                            // back to the server. endStatus is set to true and
                                                                            // stays true for the rest of this sync, then is
                                                                            // passed to checkAndCreateOffer.
                                                                            try {
                                                                                endStatus = true
                                                                                val json = JSONObject()
                                                                                json.put(
                                                                                    "status",
                                                                                    1
                                                                                )
                                                                                json.put(
                                                                                    "call_id",
                                                                                    CALLID
                                                                                )
                                                                                json.put(
                                                                                    "workspace_id",
                                                                                    WORKSPACEID
                                                                                )
                                                                                MessengerApplication.callSocket!!
                                                                                    .emit(
                                                                                        "call_participant_status_updated",
                                                                                        json,
                                                                                        Ack { agr ->
                                                                                            if (agr.size <= 0) return@Ack
                                                                                            // A null or "null" first ack value means the update
                                                                                            // was accepted, so this user's local copy is marked
                                                                                            // as status 1 too. Any other value is an error text
                                                                                            // and is shown as a toast.
                                                                                            if (agr[0] == null || agr[0] == "null") {
                                                                                                for (i in participantList.indices) {
                                                                                                    endStatus =
                                                                                                        true
                                                                                                    if (participantList[i].user_id.toString() == WORKSPACEUSERID) {
                                                                                                        participantList[i].setCallStatus(
                                                                                                            1
                                                                                                        )
                                                                                                        break
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                showToast(
                                                                                                    this@CallService,
                                                                                                    agr[0].toString()
                                                                                                )
                                                                                            }
                                                                                        })
                                                                            } catch (ex: Exception) {
                                                                                Helper.printExceptions(
                                                                                    ex
                                                                                )
                                                                            }
                                                                        } else {
                                                                            showToast(
                                                                                this@CallService,
                                                                                MessengerApplication.context!!.getString(
                                                                                    R.string.you_are_already_disconnected
                                                                                )
                                                                            )
                                                                            disconnect(false, 16)
                                                                            // Any own status other than 1 or 4 means this user
                                                                            // has already left. The call is disconnected and the
                                                                            // ack returns, which skips the list cleanup, the
                                                                            // layout rebuild and checkAndCreateOffer below.
                                                                            return@opAck
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (newParticipants.length() > 0) {
                                                            // New participants are added on a separate thread.
                                                            // The cleanup below does not wait for
                                                            // addparticipantList to finish.
                                                            Thread { addparticipantList(newParticipants,false) }.start()
                                                        }

                                                        if (participantList.isNotEmpty()) {
                                                            // Both flags are rebuilt from scratch on every sync.
                                                            // Screen share counts only for other users, while
                                                            // jointly code counts for anyone, including this
                                                            // user.
                                                            isScreenShareVisible = false
                                                            isJointlyCodeVisible = false

                                                            val totCount : Int = participantList.size - 1
                                                            // walk backwards so removing a stale participant does not shift the unvisited ones
                                                            for (i in totCount downTo 0) {
                                                                val users = participantList[i].user_id.toString()
                                                                // The server reports this user's own screen share as
                                                                // off while Helper.isAdded is set, so the local
                                                                // share is stopped and its button is reset.
                                                                if (Helper.isAdded && participantList[i].user_id.equals(
                                                                        WORKSPACEUSERID
                                                                    ) && participantList[i].screenShareActive == 0 && Helper.isAdded
                                                                ) {
                                                                    RtcActivity.getInstance().stopScreeShare(14)
                                                                    if (isFullscreen) {
                                                                        // View changes are posted to the main looper because
                                                                        // this code runs in a socket ack, off the main
                                                                        // thread.
                                                                        Handler(Looper.getMainLooper()).post {
                                                                            ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context!!, R.drawable.circle_screen_bg) }
                                                                    }
                                                                }
                                                                if (participantList[i].screenShareActive == 1 && participantList[i].user_id.toString() != WORKSPACEUSERID) {
                                                                    isScreenShareVisible = true
                                                                }
                                                                if (participantList[i].jointlyCodeActive == 1) {
                                                                    isJointlyCodeVisible = true

                                                                    // Any active jointly code session stops local screen
                                                                    // sharing when Helper.isAdded is set.
                                                                    if (Helper.isAdded) {
                                                                        RtcActivity.getInstance().stopScreeShare(4)

                                                                        if (isFullscreen)
                                                                            Handler(Looper.myLooper()!!).post(object : Runnable {
                                                                                override fun run() {
                                                                                    ivScreenShareView!!.background = ContextCompat.getDrawable(MessengerApplication.context!!, R.drawable.circle_screen_bg)
                                                                                }
                                                                            })
                                                                    }
                                                                }

                                                                val isAvailable: Boolean
                                                                // A linear scan of the server keys decides whether
                                                                // this participant is still in the call.
                                                                val keys12: Iterator<*> = result.keys()
                                                                var isSkip = false
                                                                while (keys12.hasNext()) {
                                                                    if ((keys12.next() as String) == users) {
                                                                        isSkip = true
                                                                        break
                                                                    }
                                                                }
                                                                isAvailable = isSkip
                                                                if (!isAvailable) {
                                                                    if (MediaRoom.streamObject != null && MediaRoom.streamObject.length() > 0) {
                                                                        if (MediaRoom.streamObject.has(
                                                                                users
                                                                            )
                                                                        )
                                                                            MediaRoom.streamObject.remove(
                                                                                users
                                                                            )
                                                                    }
                                                                    // A participant absent from the latest server
                                                                    // snapshot is dropped here. Its stream entry was
                                                                    // removed just above, so no renderer is built for
                                                                    // it.
                                                                    participantList.removeAt(i)
                                                                }
                                                            }
                                                        }

                                                        // This counts only participants in the call (status
                                                        // 1) with audio or video added. Example: four
                                                        // participants with status 1, three with audio and
                                                        // one with neither, gives 3.
                                                        val totalSize = if (participantList.isNotEmpty()) {
                                                            var callStatus = 0
                                                            for (i in participantList.indices){
                                                                if (participantList[i].callStatus == 1 && (participantList[i].audioAdded == 1 || participantList[i].videoAdded == 1)){
                                                                    callStatus++
                                                                }
                                                            }
                                                            callStatus
                                                        } else 0

                                                        // The layout is rebuilt only while streams are known
                                                        // and the call is shown full screen. Otherwise the
                                                        // views are left as they are.
                                                        if ((MediaRoom.streamObject != null && MediaRoom.streamObject.length() > 0) && isFullscreen) {
                                                            if (!isScreenShareVisible && !isJointlyCodeVisible) {
                                                                try {
                                                                    if (videoRender != null && videoRender!!.isNotEmpty()) {
                                                                        // Every full-screen renderer is released, but the
                                                                        // map keeps its entries.
                                                                        for ((key, value) in videoRender!!.entries) {
                                                                            if (videoRender!![key] != null)
                                                                                value.release()
                                                                        }
                                                                    }

                                                                    if (adapterVideoRender != null && adapterVideoRender!!.isNotEmpty()) {
                                                                        try {
                                                                            for ((userid, value) in adapterVideoRender!!.entries) {
                                                                                // Each adapter renderer is detached from its user's
                                                                                // video track before it is released, so the track
                                                                                // stops delivering frames to a released surface.
                                                                                if (adapterVideoRender!![userid] != null && MediaRoom.streamObject.has(
                                                                                        userid
                                                                                    )) {
                                                                                    val userStatus =
                                                                                        MediaRoom.streamObject.optJSONObject(
                                                                                            userid
                                                                                        )
                                                                                    if (userStatus.has("video")) {
                                                                                        val vTrack =
                                                                                            userStatus.opt("video") as VideoTrack
                                                                                        if (adapterVideoRender != null && adapterVideoRender!!.size > 0) {
                                                                                            if (adapterVideoRender!![userid] != null) {
                                                                                                vTrack.removeSink(
                                                                                                    adapterVideoRender!![userid]
                                                                                                )
                                                                                                adapterVideoRender!![userid]!!.release()
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        } catch (ex: Exception) {
                                                                            Helper.printExceptions(ex)
                                                                        }
                                                                    }
                                                                } catch (ex: Exception) {
                                                                    Helper.printExceptions(ex)
                                                                }

                                                                // Two or fewer active participants go through
                                                                // removeTheScrennShareView. More than two rebuild
                                                                // the adapter from an empty stream object.
                                                                if (totalSize <= 2) {
                                                                    removeTheScrennShareView()
                                                                } else {
                                                                    MediaRoom.streamObject = JSONObject()
                                                                    setTheAdapter(true, 155);
                                                                }
                                                            } else {
                                                                // With a screen share or jointly code session
                                                                // visible, the two-user views are hidden. Only this
                                                                // user's own stream entry is kept before the adapter
                                                                // is rebuilt.
                                                                if (twoUserView != null) {
                                                                    if (twoUserView!!.visibility == View.VISIBLE)
                                                                        Handler(Looper.getMainLooper()).post {
                                                                            twoUserView!!.visibility = View.GONE; selfUserSurface!!.visibility = View.GONE
                                                                            rlSelfView!!.visibility =
                                                                                View.GONE
                                                                            remoteUserSurface!!.visibility =
                                                                                View.GONE;
                                                                        }
                                                                }

                                                                if (MediaRoom.streamObject.has(
                                                                        WORKSPACEUSERID
                                                                    )
                                                                ) {
                                                                    try {
                                                                        val meJson =
                                                                            MediaRoom.streamObject.optJSONObject(
                                                                                WORKSPACEUSERID
                                                                            )
                                                                        meJson.put(
                                                                            WORKSPACEUSERID,
                                                                            meJson
                                                                        )
                                                                        // Starting from a fresh object drops every other
                                                                        // user's stream entry and keeps only this user's.
                                                                        MediaRoom.streamObject = JSONObject()
                                                                        MediaRoom.streamObject.put(WORKSPACEUSERID, meJson)
                                                                    } catch (ex: Exception) {
                                                                        Helper.printExceptions(ex)
                                                                    }
                                                                } else {
                                                                    MediaRoom.streamObject =
                                                                        JSONObject()
                                                                }
                                                                setTheAdapter(false, 155)
                                                            }
                                                        }
                                                        // This runs after every sync that reaches this
                                                        // point, with the endStatus value set above.
                                                        checkAndCreateOffer(endStatus)
                                                    }
                                                }
                                            })
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                }.start()
                            }
                        }
                    }
                })
            }
        } catch (ex : Exception) {
            Helper.printExceptions(ex)
        }
    }
}
