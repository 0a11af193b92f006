package com.torviro.troopmessenger.Calls

import android.app.Service
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject

/**
 * Service that keeps the call controls in step with call signals. The participant list and
 * workspace ids live in the companion object, so every instance shares them.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {
    private var ivSpeaker: ImageView? = null
    private var ivVideoMute: ImageView? = null
    private var ivAudioMute: ImageView? = null
    private var ivCamSwith: ImageView? = null
    private var frameview: FrameLayout? = null
    private var isVideoAdded = false
    private var isAudioAdded = false
    private var isVideoEnabled = false
    private var isAudioEnabled = false
    private var audioManager: AudioManager? = null
    /**
     * While false, updateTheBottomViews returns at once and the control icons are not refreshed.
     */
    private var isFullscreen = false

    // Merges a participant's call state into the list; a blank or "null" id applies it to every listed participant
    fun updateTheParticipant(userid: String?, userObject: JSONObject) {
            if (userid != null && !userid.trim { it <= ' ' }.isEmpty() && userid.trim { it <= ' ' } != "null") {
                // With a null or empty list nothing is added, so a payload that arrives before the
                // list has entries is dropped.
                if (participantList != null && participantList!!.size > 0) {
                    var istheparticipantFound = false
                    for (i in participantList!!.indices) {
                        var checkParticipant: ParticipantUsers? = null
                        // The id is compared untrimmed, so an id with padding never matches and
                        // the entry is appended as new instead.
                        if (participantList!![i].user_id.toString() == userid) {
                            istheparticipantFound = true
                            // Either flag marks an external user, whose name and avatar come from
                            // the payload rather than the local database.
                            if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                                // The dereferences below need user_profile_data in the payload.
                                // optJSONObject returns null when it is missing, and the call then
                                // throws.
                                val userprofile = userObject.optJSONObject("user_profile_data")
                                checkParticipant = participantList!![i]
                                checkParticipant.user_id = userObject.optString("user_id")
                                checkParticipant.userpic = userprofile.optString("avatar")
                                checkParticipant.name = userprofile.optString("name")
                                checkParticipant.isExternalUser = 1
                                checkParticipant.callStatus = userObject.optInt("status")
                                checkParticipant.videoAdded = userObject.optInt("video_active")
                                checkParticipant.audioAdded = userObject.optInt("audio_active")
                                checkParticipant.isAudioMuted = userObject.optInt("audio_muted")
                                checkParticipant.isVideoMuted = userObject.optInt("video_muted")
                                checkParticipant.screenShareActive = userObject.optInt("screen_share_active")
                                checkParticipant.setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                checkParticipant.isHost = userObject.optInt("is_host")
                            } else {
                                // A non-external user not found in the local database for this
                                // workspace leaves the list entry unchanged.
                                checkParticipant = MessengerApplication.getDataBase().userDAO.fetchParticipantUser(
                                        userid,
                                        WORKSPACEID
                                )
                                if (checkParticipant != null) {
                                    participantList!![i].userpic = checkParticipant.userpic
                                    participantList!![i].callStatus = userObject.optInt("status")
                                    participantList!![i].videoAdded = userObject.optInt("video_active")
                                    participantList!![i].audioAdded = userObject.optInt("audio_active")
                                    participantList!![i].isAudioMuted = userObject.optInt("audio_muted")
                                    participantList!![i].isVideoMuted = userObject.optInt("video_muted")
                                    participantList!![i].screenShareActive = userObject.optInt("screen_share_active")
                                    participantList!![i].setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                    participantList!![i].isHost = userObject.optInt("is_host")
                                    participantList!![i].isOrangeMember = checkParticipant.isOrangeMember
                                }
                            }
                            // Only the first entry with this id is updated.
                            break
                        }
                    }
                    if (!istheparticipantFound) {
                        var checkParticipant: ParticipantUsers? = null
                        if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                            val userprofile = userObject.optJSONObject("user_profile_data")
                            checkParticipant = ParticipantUsers()
                            checkParticipant.userpic = userprofile.optString("avatar")
                            checkParticipant.user_id = userObject.optString("user_id")
                            checkParticipant.name = userprofile.optString("name")
                            checkParticipant.isExternalUser = 1
                            checkParticipant.callStatus = userObject.optInt("status")
                            checkParticipant.videoAdded = userObject.optInt("video_active")
                            checkParticipant.audioAdded = userObject.optInt("audio_active")
                            checkParticipant.isAudioMuted = userObject.optInt("audio_muted")
                            checkParticipant.isVideoMuted = userObject.optInt("video_muted")
                            checkParticipant.screenShareActive = userObject.optInt("screen_share_active")
                            checkParticipant.setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                            checkParticipant.isHost = userObject.optInt("is_host")
                            participantList!!.add(checkParticipant)
                        } else {
                            // This lookup uses the payload's user_id, not the userid argument that
                            // was matched above.
                            checkParticipant = MessengerApplication.getDataBase().userDAO.fetchParticipantUser(
                                    userObject.optString("user_id"),
                                    WORKSPACEID
                            )
                            if (checkParticipant != null) {
                                checkParticipant.callStatus = userObject.optInt("status")
                                checkParticipant.videoAdded = userObject.optInt("video_active")
                                checkParticipant.audioAdded = userObject.optInt("audio_active")
                                checkParticipant.isAudioMuted = userObject.optInt("audio_muted")
                                checkParticipant.isVideoMuted = userObject.optInt("video_muted")
                                checkParticipant.screenShareActive = userObject.optInt("screen_share_active")
                                checkParticipant.setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                checkParticipant.isHost = userObject.optInt("is_host")
                                // The signed-in user is inserted at index 0 so it leads the list.
                                // Its local media tracks are reconciled with the payload first.
                                if (checkParticipant.user_id.toString() == WORKSPACEUSERID) {
                                    // Only the first matching branch runs. When video_active is 1,
                                    // the audio track is not touched on this call.
                                    if (userObject.optInt("video_active") == 1 && MediaRoom.localVideoTrack == null) {
                                        MediaRoom.getInstance().addVideoStream()
                                    } else if (userObject.optInt("video_active") == 1 && MediaRoom.localVideoTrack != null) {
                                        // A track is enabled exactly when its muted flag is 0.
                                        MediaRoom.localVideoTrack!!.setEnabled(if (userObject.optInt("video_muted") == 0) true else false)
                                    } else if (userObject.optInt("audio_active") == 1 && MediaRoom.localAudioTrack == null) {
                                        MediaRoom.getInstance().addAudioStream()
                                    } else if (userObject.optInt("audio_active") == 1 && MediaRoom.localAudioTrack != null) {
                                        MediaRoom.localAudioTrack!!.setEnabled(if (userObject.optInt("audio_muted") == 0) true else false)
                                    }
                                    participantList!!.add(0, checkParticipant)
                                } else {
                                    participantList!!.add(checkParticipant)
                                }
                            }
                        }
                    }
                }
            } else {
                // Every entry gets the same status, media and host flags from this one payload.
                if (participantList != null && participantList!!.size > 0) {
                    for (i in participantList!!.indices) {
                        if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                            val userprofile = userObject.optJSONObject("user_profile_data")
                            val checkParticipant = participantList!![i]
                            checkParticipant.user_id = userObject.optString("user_id")
                            participantList!![i].userpic = userprofile.optString("avatar")
                            participantList!![i].name = userprofile.optString("name")
                            participantList!![i].isExternalUser = 1
                            participantList!![i].callStatus = userObject.optInt("status")
                            participantList!![i].videoAdded = userObject.optInt("video_active")
                            participantList!![i].audioAdded = userObject.optInt("audio_active")
                            participantList!![i].isAudioMuted = userObject.optInt("audio_muted")
                            participantList!![i].isVideoMuted = userObject.optInt("video_muted")
                            participantList!![i].screenShareActive = userObject.optInt("screen_share_active")
                            participantList!![i].setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                            participantList!![i].isHost = userObject.optInt("is_host")
                        } else {
                            // Each entry is looked up by its own id. Entries missing from the
                            // database keep their old state.
                            val checkParticipant = MessengerApplication.getDataBase().userDAO.fetchParticipantUser(
                                    participantList!![i].user_id.toString(),
                                    WORKSPACEID
                            )
                            if (checkParticipant != null) {
                                participantList!![i].callStatus = userObject.optInt("status")
                                participantList!![i].videoAdded = userObject.optInt("video_active")
                                participantList!![i].audioAdded = userObject.optInt("audio_active")
                                participantList!![i].isAudioMuted = userObject.optInt("audio_muted")
                                participantList!![i].isVideoMuted = userObject.optInt("video_muted")
                                participantList!![i].screenShareActive = userObject.optInt("screen_share_active")
                                participantList!![i].setJointlyCodeActive(userObject.optInt("jointly_code_active"))
                                participantList!![i].isHost = userObject.optInt("is_host")
                                participantList!![i].userpic = checkParticipant.userpic
                                participantList!![i].isOrangeMember = checkParticipant.isOrangeMember
                            }
                        }
                    }
                }
            }

    }

    private fun updateTheBottomViews() {
        if (!isFullscreen) {
            return
        }
        // View updates must run on the main thread, while updateTheParticipant runs on worker
        // threads.
        Handler(Looper.getMainLooper()).post {
            if (audioManager == null) {
                audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            }
            if (participantList != null && participantList!!.size > 0) {
                // If the signed-in user is not in the list, the flags keep their previous values.
                for (i in participantList!!.indices) {
                    if (participantList!![i].user_id.toString() == WORKSPACEUSERID) {
                        isVideoAdded = participantList!![i].videoAdded.toInt()==1
                        isAudioAdded = participantList!![i].audioAdded.toInt()==1
                        isAudioEnabled = participantList!![i].isAudioMuted.toInt()==0
                        // Also mirrors the audio state into the companion flag shared across
                        // instances.
                        isaudioEnabled = participantList!![i].isAudioMuted.toInt()==0
                        isVideoEnabled = participantList!![i].isVideoMuted.toInt()==0
                        break
                    }
                }
            }
            if (isAudioAdded) {
                ivAudioMute!!.setImageResource(if (isAudioEnabled) R.drawable.ic_audiocall_active else R.drawable.ic_audio_off)
            } else {
                ivAudioMute!!.setImageResource(R.drawable.ic_audiocall_inactive)
            }
            if (isVideoAdded) {
                ivVideoMute!!.setImageResource(if (isVideoEnabled) R.drawable.ic_videocall_active else R.drawable.ic_video_off)
            } else {
                // When video is not added, it shows the same icon as muted video.
                ivVideoMute!!.setImageResource(R.drawable.ic_video_off)
            }
            // Speaker state is read from AudioManager, not from the participant list.
            ivSpeaker!!.setImageResource(if (audioManager!!.isSpeakerphoneOn) R.drawable.ic_callloud_speaker else R.drawable.ic_call_speaker)
            ivCamSwith!!.setImageResource(if (isVideoAdded) R.drawable.ic_camera_switch else R.drawable.ic_camera_switch_gray)
        }
    }

    /**
     * 0 hides the timer frame, 1 shows it, and any other value does nothing.
     */
    private fun setTheConntedTimer(startorstop: Int) {
        // Only failures while posting are caught here. An exception inside the posted block is
        // raised later on the main thread.
        try {
            Handler(Looper.getMainLooper()).post {
                when (startorstop) {
                    0 -> {
                        if (frameview != null) {
                            if (frameview!!.visibility == View.VISIBLE) {
                                frameview!!.visibility = View.GONE
                            }
                        }
                    }
                    1 -> {
                        if (frameview != null) {
                            if (frameview!!.visibility != View.VISIBLE) {
                                frameview!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

        } catch (oe: OutOfMemoryError) {
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    companion object {
        private var participantList: ArrayList<ParticipantUsers>? = ArrayList()
        private var WORKSPACEID: String = ""
        private var WORKSPACEUSERID: String = ""
        private var isJointlyCodeVisible = false
        private var isScreenShareVisible = false
        private var isaudioEnabled = false

        // Handles the participants payload of a call signal
        private fun socketSignalCallingListener(instance: CallService, args: Array<Any?>) {
            // args[0] must be a JSONObject, or the cast throws.
            val data = args[0] as JSONObject
            if (data.optBoolean("success")) {
                // A successful signal must carry "participants". It is an object keyed by user id,
                // and a missing one throws on the next line.
                val participants = data.optJSONObject("participants")
                if (participants.has(WORKSPACEUSERID)) {
                    val currentparticipant = participants.optJSONObject(WORKSPACEUSERID)
                    if (currentparticipant.optInt("jointly_code_active") == 1) {
                        isJointlyCodeVisible = true
                        if (Helper.isAdded()) {
                            RtcActivity.getInstance().stopScreeShare(2)
                            if (instance.isFullscreen) {
                                // Looper.myLooper() is null on a thread without a looper, and the
                                // !! then throws. This listener must run on a looper thread.
                                Handler(Looper.myLooper()!!).post(FullscreenRefreshTopTask(instance))
                            }
                        }
                    }
                    // Each update runs on its own thread, so there is no ordering between them or
                    // with the code below.
                    val thread1 = Thread(Runnable { instance.updateTheParticipant(WORKSPACEUSERID, participants.optJSONObject(WORKSPACEUSERID)) })
                    thread1.start()
                }
                val keys = participants.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Keys are trimmed before comparing, so the signed-in user's own entry is
                    // skipped here because it was handled above.
                    if (WORKSPACEUSERID.trim { it <= ' ' } != key.trim { it <= ' ' }) {
                        val participant = participants.optJSONObject(key)
                        val thread = Thread(Runnable { instance.updateTheParticipant(key, participant) })
                        thread.start()
                        // Only participants with status 1 can set the jointly-code or screen-share
                        // flags.
                        if (participant.optInt("status") == 1) {
                            if (participant.optInt("jointly_code_active") == 1) {
                                isJointlyCodeVisible = true
                                if (Helper.isAdded()) {
                                    RtcActivity.getInstance().stopScreeShare(3)
                                    if (instance.isFullscreen) {
                                        Handler(Looper.myLooper()!!).post(FullscreenRefreshKeyTask(instance))
                                    }
                                }
                            }
                            if (participant.optInt("screen_share_active") == 1) {
                                // This compares the payload's user_id rather than the key, so the
                                // user's own screen share never sets the flag.
                                if (participant.optString("user_id") != WORKSPACEUSERID) {
                                    isScreenShareVisible = true
                                }
                            }
                        }
                    }
                }
                // This method only ever sets the flag and never clears it, so a true left from an
                // earlier signal still counts here.
                if (isScreenShareVisible) {
                    if (participantList != null && participantList!!.size > 0) {
                        var participantCall = false
                        for (i in participantList!!.indices) {
                            // The adapter refresh needs at least one participant with status 1 who
                            // has audio or video added.
                            if (participantList!![i].callStatus.toInt() == 1) {
                                if (participantList!![i].videoAdded.toInt() == 1 || participantList!![i].audioAdded.toInt() == 1) {
                                    participantCall = true
                                    break
                                }
                            }
                        }
                        if (participantCall) {
                            // setTheAdapter touches views, so it is posted to the main thread.
                            Handler(Looper.getMainLooper()).post { instance.setTheAdapter(false, 1) }
                        }
                    }
                }
            }
        }
    }
}
