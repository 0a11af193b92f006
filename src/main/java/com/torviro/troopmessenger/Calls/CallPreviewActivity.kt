/*
 * Runs the full-screen preview of one incoming or outgoing call. getBundleData reads and checks
 * the call from the launching intent, starts ringing and, for the callee, queries the call socket,
 * while setViews draws the name, avatar and buttons and is re-run as participant data arrives.
 * Other components drive the screen through numbered messages to uiHandler, which is registered in
 * HandlerHolder.callPreview. Answering emits call_permission 1 and, on a successful ack,
 * moveTocall hands a JSON payload to Navigation.callingPageservice. Every exit ends in
 * closeTheService, which frees the player, vibration and timers, restores the default audio
 * settings, clears the shared Helper call fields and finishes.
 */
package com.torviro.troopmessenger.Calls

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.skyfishjy.library.RippleBackground
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.dataBase.UserDAO

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for all five call buttons. setViews attaches each button to this
 * instance, and onClick dispatches on the view id.
 */
class CallPreviewActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set true by moveTocall just before the hand-off. closeTheService then leaves an already
     * started MediaRoom running instead of releasing it, so the call screen inherits it.
     */
    var moveToCall = false
    /**
     * Ring timeout. It is created in onCreate, replaced by setTimer with a one-second tick, and
     * cancelled and nulled by stopRingtone and closeTheService.
     */
    var timer: Timer? = null
    /**
     * Number of timeout ticks so far. setTimer ends the call when it reaches 30, about 30 seconds
     * after the timer starts.
     */
    var count = 0
    /**
     * Set by the get_call_participants ack when this user's entry already has status 1. The
     * timer's next tick then closes the screen.
     */
    var isCalledEnded = false

    /**
     * Repeating timer started by vibrate(). The ringer-mode branches in callRingtone,
     * stopRingtone, moveTocall and closeTheService cancel it.
     */
    var vibrateTimer: Timer? = null

    /**
     * Taken from the workspace_id extra. getBundleData finishes the activity when it is missing,
     * blank or the text "null". WORKSPACE_USERID is this user's id inside that workspace. It is
     * the key for this user's own entries in participant JSON and appears in every socket payload.
     */
    var WORKSPACEID: String = ""
    var WORKSPACE_USERID: String = ""
    var group_id = ""

    var vibrator: Vibrator? = null

    /**
     * True when the local contact row for the initiator has isOrangeMember equal to 1. Both
     * permission checks branch on it.
     */
    var isReceiverIsOrangeMember = false
    /**
     * Not reassigned in this class. It gates the ripple animation and messages 101, 115, 159 and
     * 160, in some cases together with Helper.isFullScreen.
     */
    var isFullscreen = true

    var mediaPlayer: MediaPlayer? = null

    /**
     * Read from the intent, but moveTocall always sends waitformore false to the call screen.
     */
    var waitformore = false

    /**
     * Id of the other party. It comes from the initiator_id extra and is replaced by called_userid
     * when that extra is non-empty. It is used for the contact lookup, for matching remote_user_id
     * in message 1, for the permission checks and as the receiver of reject messages.
     */
    var initiator_id: String? = null
    var call_id: String? = null
    /**
     * True on the caller's side. It picks the view set and the ringtone stream. It also decides
     * whether ending goes through meEnd (end_call and exitRoom) or callEnd (call_permission 0).
     */
    var meCalling = false
    private var isGroup = false
    var id: String? = null
    /**
     * Per the labels in setViews, 1 is screen sharing, 2 is video and 3 is audio. It is also sent
     * as call_type and passed to MediaRoom.initialize.
     */
    var callType = 0
    /**
     * Set when the 30-tick timeout fires.
     */
    var time_complete = false
    /**
     * Keeps a second reject sheet from opening while one is showing. The sheet's dismiss listener
     * clears it.
     */
    var isClicked: Boolean = false

    var meeting_id: String? = null
    /**
     * When true, callEnd and meEnd skip every socket emission and only close. It is set on paths
     * where the call is already over or the socket is not connected.
     */
    private var stop_call = false
    private var callEnd = false
    private var accept_call = false

    /**
     * Elapsed-realtime of the last accepted moveTocall. Calls within 2000 ms of it are ignored.
     */
    var callTimes: Long = 0
    private var closeclick_count = 0

    /**
     * Shown as the caller or callee name. The contact lookup and addPartcipantList only write it
     * while it is blank. For meetings, getBundleData sets it directly to the Cattle_Call string.
     */
    var caller_user_name: String = ""
    var caller_user_pic: String = ""

    var callTime: String? = null
    /**
     * Parsed from the options extra. When it has a title key, moveTocall marks the hand-off as a
     * group bridge call with bridgeCallGroupID.
     */
    var optionsData = JSONObject()

    var bridgeCallGroupID = ""

    /**
     * Participants resolved from the local user table, appended only on the UI thread. Its size
     * drives the "+N" name suffix. It also decides whether a busy or leaving user ends the whole
     * call (exactly 2 entries) or is only removed from the list.
     */
    var contactArrayList: ArrayList<ParticipantUsers> = ArrayList()

    var count_of_call_disconnect = 0
    /**
     * JSON text of the participant map, keyed by user id, taken from the participants extra.
     * Messages 135 and 139 and the answer acks rewrite it, and moveTocall forwards it as it
     * stands.
     */
    var participantList: String? = null
    /**
     * Set once a decline or end has been handled (callEnd, meEnd, message 6). Later exit paths
     * check it so call_permission 0 is not sent twice.
     */
    var is_emitted = false
    var device_height = 0
    var device_width = 0
    /**
     * Time of the last accepted end-button press. Presses within 1500 ms of it are dropped.
     */
    var mLastClickTime: Long = 0

    var logged_user_name = ""


    /**
     * When 1, getBundleData skips the timer and the socket check and goes straight to moveTocall.
     * moveTocall then forces joincall to true.
     */
    var joinCall = 0

    /**
     * Fetched lazily. onCreate switches it to MODE_IN_CALL. moveTocall and closeTheService restore
     * MessengerApplication's default mode and speaker state and then null it, so later code
     * fetches it again.
     */
    var audioManager: AudioManager? = null

    var click_count = 0

    /**
     * Shows the video panel. setViews only ever turns it on, for callType 2 or when this user's
     * entry has video_active 1.
     */
    var videoPrefMode = false

    /**
     * This user's audio_active and video_active flags from the participant map, passed to
     * MediaRoom.initialize in moveTocall.
     */
    var addAudio = false
    var addVideo = false

    /**
     * Taken from the join_click extra. When true, no timer starts, callRingtone returns at once,
     * and the waiting view replaces the preview.
     */
    var joinClick = false
    /**
     * Prepares the lock-screen behaviour, the in-call audio mode, the timer, the player and the
     * vibrator. It then hands the intent to getBundleData, which does all the call-specific work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Shared flag marking that a preview is showing. Every close path and moveTocall clear it
        // again.
        Helper.iscallPreview = true
        setContentView(R.layout.calling_and_preview_layout)
        // Registers uiHandler so other components can post call events here. closeTheService and
        // moveTocall unregister it.
        HandlerHolder.callPreview = uiHandler
        var displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            displayMetrics
        )
        device_height = displayMetrics.heightPixels
        device_width = displayMetrics.widthPixels

        val keyguardManager: KeyguardManager =
            getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // API 27 and above use the activity methods and ask to dismiss the keyguard. Older
        // versions set the matching window flags instead. closeTheService undoes whichever branch
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            keyguardManager.requestDismissKeyguard(this, null)

        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }


        // Asks Helper to remove the call notification with this fixed id and tag, only on API 23
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Helper.removeCallNotification(
                applicationContext,
                311212.toString(),
                "troopmessengercall"
            )
        }

        // Posts message 1 to the meeting dialog handler if one is registered. The safe-call chain
        // does nothing when none is.
        HandlerHolder.meetingDialogHandler?.obtainMessage(1)?.sendToTarget()

        logged_user_name = MessengerApplication.sharedPreferences.getString("user_f_name", "")!!

        if (audioManager == null)
            audioManager =
                getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Puts audio into call mode while ringing. The default mode comes back from
        // MessengerApplication.defaultAudioManageMode on hand-off or close.
        audioManager!!.mode = AudioManager.MODE_IN_CALL


        // Not scheduled here. setTimer cancels it and schedules a fresh one, and stopRingtone
        // cancels it when only ringing should stop.
        this.timer = Timer()

        mediaPlayer = MediaPlayer()
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Without extras nothing is read and setViews never runs, so the layout keeps its
        // defaults.
        if (intent != null && intent.extras != null) {
            getBundleData(intent)
        }

    }

    /**
     * Reads the call from the intent in a fixed chain: workspace ids, call ids and options, then
     * participant flags, the caller's name, the timer or an immediate hand-off, the ringtone and
     * the socket check. Each missing required value calls finish, but execution continues to
     * setViews. An exception thrown outside the inner try skips everything after it, including
     * setViews.
     */
    @SuppressLint("SetTextI18n")
    fun getBundleData(intent: Intent) {
        try {
            if (intent.extras != null) {
                // A missing workspace_id, or an id Helper cannot resolve, throws on !!. The catch
                // finishes the activity but lets the remaining reads run.
                try {
                    WORKSPACEID = intent.getStringExtra("workspace_id")!!
                    WORKSPACE_USERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                } catch (e: Exception) {
                    finish()
                    Helper.printExceptions(e)
                }


                initiator_id = intent.getStringExtra("initiator_id")
                waitformore = intent.getBooleanExtra("waitformore", false)
                meeting_id = intent.getStringExtra("meeting_id")
                id = intent.getStringExtra("id")

                call_id = intent.getStringExtra("call_id")

                // When options is present, group_id must be present too. Otherwise the !! throws
                // and the outer catch abandons the rest of the setup.
                if (intent.hasExtra("options")) {
                    optionsData =
                        Helper.stringToJsonObject(intent.getStringExtra("options"))!!
                    bridgeCallGroupID = intent.getStringExtra("group_id")!!
                }

                if (intent.getStringExtra("group_id") != null) group_id =
                    intent.getStringExtra("group_id")!!

                if (MessengerApplication.callSocket == null && HandlerHolder.applicationHandler != null)
                    HandlerHolder.applicationHandler.obtainMessage(
                        1214
                    ).sendToTarget()

                // initiator_id and call_id must both be non-blank. Otherwise the activity finishes
                // with only the ids read.
                if (initiator_id != null && initiator_id!!.trim().isNotEmpty() && initiator_id!!.trim() != "") {
                    if (call_id != null && call_id!!.trim().isNotEmpty() && call_id!!.trim() != "") {
                        isGroup = intent.getBooleanExtra("is_group", false)
                        meCalling = intent.getBooleanExtra("isAmCalling", false)
                        callType = intent.getIntExtra("call_type", 0)
                        videoPrefMode = intent.getBooleanExtra("videoPrefMode", false)
                        participantList = intent.getStringExtra("participants")
                        // Reads this user's flags from the entry keyed by WORKSPACE_USERID.
                        // addPartcipantList then re-reads them from the entry whose user_id field
                        // matches.
                        var participants : JSONObject? = Helper.stringToJsonObject(participantList)
                        if(participants != null && participants.has(WORKSPACE_USERID)){
                            var myJson : JSONObject? = participants.optJSONObject(WORKSPACE_USERID)
                            if(myJson != null){
                                addAudio = myJson.optInt("audio_active") == 1
                                addVideo = myJson.optInt("video_active") == 1
                            }
                        }

                        joinClick = intent.getBooleanExtra("join_click", false)

                        // Starts one contact lookup per participant. Each lookup re-runs setViews
                        // when it completes.
                        Helper.stringToJsonObject(participantList)?.let { addPartcipantList(it, false) }


                        // A non-empty called_userid replaces initiator_id. The name lookup,
                        // Helper.callUserID and reject messages then all use that id.
                        if (intent.getStringExtra("called_userid") != null && intent.getStringExtra(
                                "called_userid"
                            )!!.isNotEmpty()
                        ) {
                            initiator_id = intent.getStringExtra("called_userid")
                        }


                        joinCall = intent.getIntExtra("join_call", 0)

                        // Meetings show a fixed label and skip the lookup. Otherwise the contact
                        // row is read on a worker thread, and setViews runs back on the UI thread
                        // only if the activity has not been destroyed.
                        if (meeting_id != null && meeting_id!!.isNotEmpty()) {
                            caller_user_name =
                                MessengerApplication.context.getString(R.string.Cattle_Call)
                        } else {
                            Thread {
                                val userDao: UserDAO = MessengerApplication.dataBase.userDAO
                                val contact: ParticipantUsers? = userDao.fetchParticipantUser(
                                    initiator_id!!,
                                    WORKSPACEID
                                )
                                // Fills the name, picture and orange-member flag only while no
                                // name is known yet. A name already taken from user_profile_data
                                // is therefore kept.
                                if (contact != null && (caller_user_name == null || caller_user_name.trim().isEmpty())) {
                                    caller_user_name =
                                        contact.name!!
                                    caller_user_pic =
                                        contact.userpic!!

                                    isReceiverIsOrangeMember = contact.isOrangeMember == 1
                                }

                                runOnUiThread { if (!isDestroyed) setViews() }
                            }.start()

                        }
                        // Publishes the remote id and workspace in shared Helper fields. Every
                        // close and hand-off path blanks them again.
                        Helper.callUserID = initiator_id!!
                        Helper.callUserWorkspaceID = WORKSPACEID
                        // A normal preview marks full screen and starts the 30-tick timeout unless
                        // join_click is set. join_call 1 skips the preview and hands off at once.
                        if (joinCall != 1) {
                            Helper.isFullScreen = true
                            if (!joinClick) {
                                setTimer()
                            }
                        } else
                            moveTocall(WORKSPACE_USERID, false, false)



                        // The caller gets the outgoing branch of callRingtone and the callee the
                        // ringing branch. The resource passed only matters when it is R.raw.busy
                        // on the outgoing side.
                        if (meCalling)
                            callRingtone(com.torviro.troopmessenger.R.raw.outgoing_ringtone)
                        else
                            callRingtone(com.torviro.troopmessenger.R.raw.tm_incoming_audio_call_tone)


                        // Only the callee sends get_call_participants, because socketChecking
                        // checks meCalling. It is never sent on an immediate join.
                        if (WORKSPACEID.trim()
                                .isNotEmpty() && WORKSPACEID.trim() != "null"
                        ) {
                            if (joinCall != 1) {
                                socketChecking()
                            }
                        } else {
                            finish()
                        }

                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            } else {
                finish()
            }
            // Runs after every branch that did not throw, so the labels show whatever was read.
            setViews()

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }



    /**
     * Redraws the whole preview from the current fields and can run many times: after
     * getBundleData, after the contact lookup, and once per resolved participant. It only reads
     * state, except that it may switch videoPrefMode on.
     */
    @SuppressLint("SetTextI18n")
    private fun setViews() {

        when (callType) {
            1 -> {
                findViewById<TextView>(R.id.actionLable).text =
                    MessengerApplication.context.getString(R.string.Screensharing)
            }
            2 -> {
                findViewById<TextView>(R.id.actionLable).text =
                    MessengerApplication.context.getString(R.string.Video_Call)
            }
            3 -> {
                findViewById<TextView>(R.id.actionLable).text =
                    MessengerApplication.context.getString(R.string.Audio_Call)
            }
        }

        // Screen sharing keeps its own answer caption. Every other type shows the Audio caption
        // beside the Video button.
        if (callType == 1) {
            findViewById<TextView>(R.id.tvCallTexting).text =
                MessengerApplication.context.getString(R.string.Screensharing)
        } else {
            findViewById<TextView>(R.id.tvCallTexting).text =
                MessengerApplication.context.getString(R.string.Audio)
        }
        findViewById<TextView>(R.id.tvVideoCallText).text =
            MessengerApplication.context.getString(R.string.Video)
        findViewById<TextView>(R.id.tvRejectText).text =
            MessengerApplication.context.getString(R.string.reject)


        findViewById<RelativeLayout>(R.id.rlActionBar).visibility = View.GONE


        if (isFullscreen && Helper.isFullScreen) {
            findViewById<RippleBackground>(R.id.rippleView).startRippleAnimation()
        }




        // The caller sees the called name and the end and speaker controls. The callee sees the
        // caller name and the answer and reject controls.
        if (meCalling) {
            findViewById<LinearLayout>(R.id.llMineCallView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llOtherCallView).visibility = View.GONE
            findViewById<TextView>(R.id.tvcallingName).visibility = View.GONE
            findViewById<TextView>(R.id.tvcalledName).visibility = View.VISIBLE


            // With three or more resolved participants in a meeting, the name gets a count of the
            // others. For example, 5 entries and a meeting_id give the label name + " ,+3".
            // Without a meeting_id only the name shows.
            if (contactArrayList.size >= 3) {
                var name: String = caller_user_name
                var size: String = ""
                if (meeting_id != null && meeting_id!!.length > 0) {
                    size = " ," + "+${contactArrayList.size - 2}"
                }
                findViewById<TextView>(R.id.tvcalledName).text =
                    name + size
            } else {
                findViewById<TextView>(R.id.tvcalledName).text =
                    caller_user_name
            }
            findViewById<TextView>(R.id.tvCallingText).text =
                MessengerApplication.context.getString(R.string.Calling)
        } else {
            findViewById<LinearLayout>(R.id.llMineCallView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llOtherCallView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvcallingName).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvcalledName).visibility = View.GONE
            findViewById<TextView>(R.id.tvCallingText).text =
                MessengerApplication.context.getString(R.string.Incoming_Call)

            if (contactArrayList.size >= 3) {
                var name: String = caller_user_name
                var size: String = ""
                if (meeting_id != null && meeting_id!!.length > 0) {
                    size = " ," + "+${contactArrayList.size - 2}"
                }
                findViewById<TextView>(R.id.tvcallingName).text =
                    name + size
            } else {
                findViewById<TextView>(R.id.tvcallingName).text =
                    caller_user_name
            }
        }

        // Re-parses participantList on every redraw, so a video_active change stored by message
        // 135 shows the video panel on the next redraw.
        var partcipantList = Helper.stringToJsonObject(participantList)
        if (partcipantList != null && partcipantList.has(WORKSPACE_USERID)) {
            val myJson = partcipantList.optJSONObject(WORKSPACE_USERID)
            if (myJson.optInt("video_active") == 1) videoPrefMode = true
        }
        // A video call always shows the video panel, whatever the participant flags say.
        if (!videoPrefMode && callType == 2) {
            videoPrefMode = true
        }
        findViewById<RelativeLayout>(R.id.rlVideoView).visibility =
            if (videoPrefMode) View.VISIBLE else View.GONE



        // The icons read inverted: speaker on shows ic_new_speaker and speaker off shows
        // ic_new_speaker_active. onClick uses the same mapping when toggling.
        if (meCalling) {
            findViewById<ImageView>(R.id.ivSpeaker).setImageResource(if (audioManager!!.isSpeakerphoneOn) R.drawable.ic_new_speaker else R.drawable.ic_new_speaker_active)
            findViewById<ImageView>(R.id.ivStopCall).setImageResource(R.drawable.ic_end_call)
        } else {
            findViewById<ImageView>(R.id.ivVideoAnswer).setImageResource(R.drawable.ic_videocall_answer)
            if (callType == 1) {
                findViewById<ImageView>(R.id.ivAudioAnswer).setImageResource(R.drawable.ic_accept_sharing)
            } else {
                findViewById<ImageView>(R.id.ivAudioAnswer).setImageResource(if (videoPrefMode) R.drawable.ic_audiocallnew else R.drawable.ic_answer)
            }
            findViewById<ImageView>(R.id.ivReject).setImageResource(R.drawable.ic_call_reject)
        }

        // Only a non-blank picture other than the text "null" is loaded. Glide resolves it through
        // Helper.getAttachmentPath, caches it on disk and crops it round, showing default_pic
        // until it loads.
        if (caller_user_pic != null && caller_user_pic.trim().isNotEmpty() && caller_user_pic.trim() != "null") {
            Glide.with(this).load(
                caller_user_pic?.let {
                    Helper.getAttachmentPath(
                        this,
                        it
                    )
                }
            ).placeholder(ContextCompat.getDrawable(this, R.drawable.default_pic))
                .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                .into((findViewById<ImageView>(R.id.ivCallerPic)))
        } else {
            findViewById<ImageView>(R.id.ivCallerPic).setImageResource(R.drawable.default_pic)
        }

        if (isFullscreen && Helper.isFullScreen) {
            findViewById<RippleBackground>(R.id.rippleView).startRippleAnimation()
        }
        // Listeners are attached on every redraw. Setting a listener again replaces the previous
        // one.
        findViewById<ImageView>(R.id.ivSpeaker).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStopCall).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoAnswer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudioAnswer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReject).setOnClickListener(this)

        // join_click shows the waiting view in place of the preview. This matches callRingtone
        // returning early for the same flag.
        if (joinClick) {
            findViewById<RelativeLayout>(R.id.rlWaitingForJoinView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPreviewView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llPreviewView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlWaitingForJoinView).visibility = View.GONE
        }

    }


    /**
     * Looks up each participant on a worker thread, adds it to contactArrayList on the UI thread,
     * and picks up this user's media flags by the entry's user_id. The caller's name and avatar come from user_profile_data
     * only for the initiator, and only when that is not this user, the id is not "0" or "null",
     * and the name is still empty.
     */
    private fun addPartcipantList(participants: JSONObject?, isFromMeeting: Boolean) {
        if (participants != null)
            for (key in participants.keys()) {
                val participant = participants.optJSONObject(key)
                if (participant != null) {
                    val user_id: String = participant.optString("user_id")
                    // This user's flags are set on the calling thread before any worker starts, so
                    // they are ready by the time moveTocall reads them.
                    if (user_id == WORKSPACE_USERID) {
                        addAudio = participant.optInt("audio_active") == 1
                        addVideo = participant.optInt("video_active") == 1
                    }
                    // Starts one thread per participant. The threads finish in any order, so
                    // contactArrayList does not follow the order of the JSON keys.
                    Thread {
                        val userDAO = MessengerApplication.dataBase.userDAO
                        val users: ParticipantUsers? =
                            userDAO.fetchParticipantUser(user_id, WORKSPACEID)
                        if (initiator_id != null && initiator_id!!.trim().isNotEmpty() && initiator_id!!.trim() != "null") {
                            if (initiator_id!!.trim() != "0") {
                                if (participant.optString("user_id") == initiator_id && participant.has(
                                        "user_profile_data"
                                    ) && !initiator_id.equals(WORKSPACE_USERID)
                                ) {
                                    if (caller_user_name.trim().isEmpty()) {
                                        caller_user_name =
                                            participant.optJSONObject("user_profile_data")!!
                                                .optString("name")
                                        caller_user_pic =
                                            participant.optJSONObject("user_profile_data")!!
                                                .optString("avatar")

                                    }
                                }
                            }
                        }
                        // contactArrayList is changed only here on the UI thread. A participant
                        // without a local row still triggers a redraw, which is how a name from
                        // user_profile_data reaches the screen.
                        runOnUiThread {
                            if (users != null) contactArrayList.add(users)
                            if (!isDestroyed) setViews()
                        }
                    }.start()
                }
            }
    }


    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and every case below runs on the UI thread. The senders choose the
     * codes, and each case reacts only to its own code.
     */
    @SuppressLint("SetTextI18n")
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {


                // Remote hang-up. A still-running MediaRoom is released first. With a payload, the
                // case acts only if the workspace and remote_user_id match this call. Without a
                // payload it ends the call unconditionally and sets stop_call, so nothing is
                // emitted.
                1 -> {
                    if (MediaRoom.isAlreadyStarted) {
                        MediaRoom.getInstance().release(false)
                    }

                    if (msg.obj != null) {
                        val obj: JSONObject = msg.obj as JSONObject
                        if (obj.optString("workspace_id") == WORKSPACEID && obj.optString("remote_user_id") == initiator_id) {

                            Helper.audioAlive = false
                            if (!is_emitted) {
                                // Here stop_call is still false, so callEnd sends call_permission
                                // 0 before closing, unless a decline was already emitted.
                                callEnd(true)
                            }
                            Helper.isFullScreen = false
                            closeTheService()
                        }
                    } else {
                        Helper.audioAlive = false
                        if (!is_emitted) {
                            stop_call = true
                            callEnd(true)
                        }
                        Helper.isFullScreen = false
                        closeTheService()
                    }
                }
                // Busy signal, acted on only by the caller. It plays the busy tone, shows a toast,
                // and decides what to do 2000 ms later.
                3 -> {

                    if (meCalling) {
                        Helper.audioAlive = false
                        callRingtone(R.raw.busy)
                        showToast(
                            this@CallPreviewActivity,
                            MessengerApplication.context.getString(R.string.User_is_busy)
                        )

                        // The payload must be a JSONObject carrying the busy user's user_id. It is
                        // read only inside the delayed block.
                        val obj: JSONObject = msg.obj as JSONObject
                        val handler = Handler()
                        handler.postDelayed(Runnable {
                            // If nothing was emitted in the meantime and exactly two participants
                            // are resolved, the whole call ends: with a connected socket it sends
                            // end_call and exitRoom, otherwise it closes silently. With more
                            // participants, only the busy user is removed and the outgoing ring
                            // resumes. If a decline or end was already emitted, the screen just
                            // closes.
                            if (!is_emitted) {
                                if (contactArrayList != null && contactArrayList.size == 2) {
                                    if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected() && meCalling) {
                                        try {
                                            val jsonEnd = JSONObject()
                                            jsonEnd.put("call_id", call_id)
                                            jsonEnd.put("workspace_id", WORKSPACEID)
                                            MessengerApplication.callSocket!!.emit(
                                                "end_call",
                                                jsonEnd,
                                                Ack { })

                                            val roomLeave = JSONObject()
                                            roomLeave.put("user_id", WORKSPACE_USERID)
                                            roomLeave.put("room_id", call_id)
                                            MessengerApplication.callSocket!!.emit(
                                                "exitRoom",
                                                roomLeave,
                                                Ack { })


                                            if (MediaRoom.isAlreadyStarted) {
                                                MediaRoom.getInstance().release(false)
                                            }
                                            closeTheService()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }
                                    } else {
                                        stop_call = true
                                        callEnd(false)
                                    }
                                } else {
                                    // Removes at most the first entry whose user_id matches.
                                    for (i in 0 until contactArrayList.size) {
                                        if (contactArrayList[i].user_id.toString() != null && contactArrayList[i].user_id.toString() == obj.optString(
                                                "user_id"
                                            )
                                        ) {
                                            contactArrayList.removeAt(i)
                                            break
                                        }
                                    }
                                    callRingtone(R.raw.outgoing_ringtone)
                                }
                            } else {
                                Helper.isFullScreen = false
                                closeTheService()
                            }

                        }, 2000)

                    }
                }

                5 -> {
                    if (!is_emitted) {
                        stop_call = true
                        callEnd(false)
                    }
                    closeTheService()
                }

                // Participant left or declined. is_emitted is set first, so later exit paths do
                // not send call_permission 0. The same two-participant rule as code 3 applies.
                // With more participants the user is only removed, and the ring is not restarted.
                6 -> {
                    Helper.iscallPreview = false
                    is_emitted = true

                    if (msg.obj != null) {
                        val obj: JSONObject = msg.obj as JSONObject
                        if (contactArrayList != null && contactArrayList.size == 2) {
                            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected() && meCalling) {
                                try {
                                    val jsonEnd = JSONObject()
                                    jsonEnd.put("call_id", call_id)
                                    jsonEnd.put("workspace_id", WORKSPACEID)
                                    MessengerApplication.callSocket!!.emit(
                                        "end_call",
                                        jsonEnd,
                                        Ack { })

                                    val roomLeave = JSONObject()
                                    roomLeave.put("user_id", WORKSPACE_USERID)
                                    roomLeave.put("room_id", call_id)
                                    MessengerApplication.callSocket!!.emit(
                                        "exitRoom",
                                        roomLeave,
                                        Ack { })


                                    if (MediaRoom.isAlreadyStarted) {
                                        MediaRoom.getInstance().release(false)
                                    }
                                    closeTheService()
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            } else {
                                stop_call = true
                                callEnd(false)
                            }
                        } else {
                            for (i in 0 until contactArrayList.size) {
                                if (contactArrayList[i].user_id.toString() != null && contactArrayList[i].user_id.toString() == obj.optString(
                                        "user_id"
                                    )
                                ) {
                                    contactArrayList.removeAt(i)
                                    break
                                }
                            }
                        }
                    }
                }
                // Codes 7 and 600001 both hand off to the call screen. The 2000 ms guard in
                // moveTocall drops a second request.
                7 -> {
                    moveTocall(WORKSPACEID, false, false)
                }
                9 -> {
                    callEnd(false)

                }

                // Forwards message 1 to dummyViewerActivity when one is registered, only while
                // isFullscreen holds. Codes 159 and 160 also need Helper.isFullScreen.
                115 -> {
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        click_count++
                    }
                }


                // Re-applies ringing for the current ringer mode, on the callee side only.
                111 -> {
                    if (!meCalling) {
                        changeTheAudioProfile()
                    }
                }

                // Silences ring and vibration but keeps the timeout timer, so the 30-tick limit
                // still applies.
                102 -> {
                    pauseTheMediaPlayer()
                }

                113 -> {

                    Helper.screen = false
                    closeTheService()
                }
                114 -> {

                    socketChecking()

                }

                116 -> {
                    closeTheService()
                }
                1218 -> {
                    stopRingtone()
                }
                600001 -> {
                    moveTocall(WORKSPACEID, false, false)
                }


                // Both codes simulate button presses, so the telephony, connectivity and socket
                // checks in onClick still apply. 1612125 answers with video on the callee side and
                // ends the call on the caller side.
                1611919 -> {
                    findViewById<ImageView>(R.id.ivAudioAnswer).callOnClick()
                }
                1612125 -> {
                    if (!meCalling)
                        findViewById<ImageView>(R.id.ivVideoAnswer).callOnClick()
                    else if (meCalling) {
                        findViewById<ImageView>(R.id.ivStopCall).callOnClick()
                    } else {
                        findViewById<ImageView>(R.id.ivReject).callOnClick()
                    }

                }


                // Runs the permission check only when the payload is this call's workspace id as a
                // string.
                119 -> {
                    if (msg.obj != null) {
                        val workspaceID = msg.obj as String
                        if (workspaceID == WORKSPACEID) {
                            checkThePermissions()
                        }
                    }
                }
                120 -> {
                    closeTheService()
                }
                121 -> {

                    closeTheService()
                }

                // Like code 1, but matches when remote_user_id is this user's own id rather than
                // the initiator.
                126 -> {
                    if (msg.obj != null) {
                        val callData = msg.obj as JSONObject
                        if (callData.optString("workspace_id") == WORKSPACEID && callData.optString(
                                "remote_user_id"
                            ) == WORKSPACE_USERID
                        ) {
                            Helper.audioAlive = false
                            if (!is_emitted) {
                                callEnd(true)
                            }
                            Helper.isFullScreen = false
                            closeTheService()
                        }
                    }
                }


                101 -> {
                    if (isFullscreen) {
                        click_count++
                    }
                }
                112 -> {
                    Helper.iscallPreview = false
                    showToast(
                        this@CallPreviewActivity,
                        MessengerApplication.context.getString(R.string.Check_network_connection)
                    )
                    closeTheService()

                }


                // Copies a participant's new video_active into the stored map under the payload's
                // user_id and serialises the map back. With no stored list nothing changes.
                // setViews is not re-run here.
                135 -> {
                    if (msg.obj != null) {
                        val data: JSONObject = msg.obj as JSONObject

                        if (participantList != null) {
                            val participants: JSONObject =
                                Helper.stringToJsonObject(participantList)!!
                            if (participants.has(data.optString("user_id"))) {
                                try {
                                    participants.optJSONObject(data.optString("user_id"))
                                        .put("video_active", data.optInt("video_active"))
                                } catch (e: JSONException) {
                                    Helper.printExceptions(e)
                                }
                            }
                            participantList = participants.toString()
                        }
                    }
                }
                137 -> {
                    if (msg.obj != null) {
                        val data: JSONObject = msg.obj as JSONObject
                        // Adds newcomers to contactArrayList and forwards them to the participant
                        // list screen.
                        addNewParticipantAndUpdateTheView(data)
                    }
                }
                139 -> {
                    if (msg.obj != null) {
                        val data: JSONObject = msg.obj as JSONObject
                        removeUser(data)
                    }
                }
                159 -> {
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        click_count++
                    }
                }
                160 -> {
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        click_count++
                    }
                }
            }
        }

    }

    /**
     * Resolves the payload's participants object into contactArrayList and forwards the same
     * object to callpartcipantlist with code 137. participantList itself is not updated here.
     */
    private fun addNewParticipantAndUpdateTheView(data: JSONObject) {
        val participants = data.optJSONObject("participants")
        addPartcipantList(participants, true)
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(137, participants).sendToTarget()
        }

    }

    /**
     * If this user is the one removed, the preview ends with stop_call set, so no call_permission
     * is emitted. Removing anyone else only deletes that key from participantList.
     * contactArrayList is left unchanged either way.
     */
    private fun removeUser(data: JSONObject) {
        if (data.optString("user_id") == WORKSPACE_USERID) {
            stop_call = true
            callEnd(false)
        } else {
            val participants: JSONObject? = Helper.stringToJsonObject(participantList)
            if (participants!!.has(data.optString("user_id"))) {
                participants.remove(data.optString("user_id"))
            }
            participantList = participants.toString()
        }

    }


    /**
     * Callee-only check of whether this user's entry already has status 1. The ack's first
     * argument is an error or null, and the second is the participant map keyed by user id. Status
     * 1 sets isCalledEnded and closes the screen. Any error is shown as a toast, the MediaRoom is
     * released, and the screen closes. Nothing happens for the caller or without a connected
     * socket.
     */
    private fun socketChecking() {
        try {
            if (!meCalling && MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                val json = JSONObject()
                json.put("call_id", call_id)
                json.put("workspace_id", WORKSPACEID)

                MessengerApplication.callSocket!!.emit(
                    "get_call_participants", json, Ack { args ->
                        if (args != null && args.isNotEmpty()) {
                            // The error slot counts as empty when it is null or the text "null".
                            if (args[0] == null || args[0] == "null") {
                                if (args[1] != null && args[1] != "null") {
                                    val data = args[1] as JSONObject?
                                    if (data != null && data.has(WORKSPACE_USERID)) {
                                        val callMode = data.optJSONObject(WORKSPACE_USERID)!!
                                        if (callMode.optInt("status") == 1) {
                                            isCalledEnded = true
                                            closeTheService()
                                        }
                                    }
                                }
                            } else {
                                showToast(this@CallPreviewActivity, args[0].toString())
                                if (MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().release(false)
                                }
                                closeTheService()
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Starts the ring for the current side and ringer mode, and returns at once when join_click is
     * set. The player is reset and re-prepared on every call, so repeated calls, such as after a
     * ringer-mode change, start the sound from scratch. The callee always plays tripleringtone on
     * the notification stream. The caller plays busy when asked and outring otherwise, on the
     * voice-call stream.
     */
    @SuppressLint("SetTextI18n")
    private fun callRingtone(ringTone: Int) {
        try {
            if (joinClick) return
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            if (mediaPlayer != null) {
                if (audioManager == null)
                    audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

                if (!meCalling) {
                    mediaPlayer!!.reset()
                    val u = Uri.parse("android.resource://$packageName/${R.raw.tripleringtone}")


                    mediaPlayer!!.setDataSource(this, u)
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)

                    mediaPlayer!!.prepare()

                    // Normal mode: the ring plays on the speaker unless a Bluetooth headset is
                    // connected, the tone loops, and any vibration stops. The vibrator reference
                    // is dropped, and vibrate() fetches it again if needed.
                    if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        if (!Helper.isBluetoothHeadsetConnected) audioManager!!.isSpeakerphoneOn =
                            true
                        if (!mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.start()
                            mediaPlayer!!.isLooping = true
                        }

                        if (vibrator != null) {
                            if (vibrator!!.hasVibrator()) {
                                vibrator!!.cancel()
                                vibrator = null
                            }
                        }

                        if (vibrateTimer != null) {
                            vibrateTimer!!.cancel()
                            vibrateTimer = null
                        }
                    } else if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.stop()
                            }
                        }
                        vibrate()
                    } else if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.stop()
                            }
                        }

                        if (vibrator != null) {
                            if (vibrator!!.hasVibrator()) {
                                vibrator!!.cancel()
                                vibrator = null
                            }
                        }

                        if (vibrateTimer != null) {
                            vibrateTimer!!.cancel()
                            vibrateTimer = null
                        }
                    }
                } else {
                    mediaPlayer!!.reset()
                    val u = Uri.parse("android.resource://$packageName/${if (ringTone == R.raw.busy) ringTone else R.raw.outring}")
                    mediaPlayer!!.setDataSource(this, u)

                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                    mediaPlayer!!.prepare()

                    // Caller routing: with a Bluetooth headset, any call type starts SCO. Without
                    // one, audio calls (type 3) use the earpiece and other types use the speaker.
                    if (!mediaPlayer!!.isPlaying) {
                        if (callType != 3 && !Helper.isBluetoothHeadsetConnected) {
                            audioManager!!.isSpeakerphoneOn =
                                true
                        } else if (audioManager != null) {
                            if (Helper.isBluetoothHeadsetConnected) {
                                audioManager!!.startBluetoothSco()
                            } else {
                                if (audioManager != null) audioManager!!.isSpeakerphoneOn =
                                    false
                            }
                        }



                        mediaPlayer!!.start()

                        mediaPlayer!!.isLooping = true
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Schedules a vibration every 2000 ms after an initial 2000 ms delay. Each tick runs on the
     * main looper and fetches the vibrator again if callRingtone dropped it. Other methods stop it
     * by cancelling vibrateTimer and the vibrator.
     */
    private fun vibrate() {
        vibrateTimer = Timer()
        vibrateTimer!!.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    Handler(Looper.getMainLooper()).post {
                        if (vibrator == null)
                            vibrator =
                                getSystemService(VIBRATOR_SERVICE) as Vibrator

                        if (vibrator != null) {
                            val vibratePattern = longArrayOf(800, 800)

                            // API 26 and above use VibrationEffect. Older versions use the pattern
                            // overload, with the same pattern and repeat index.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator!!.vibrate(
                                    VibrationEffect.createWaveform(
                                        vibratePattern,
                                        1
                                    )
                                )
                            } else {
                                vibrator!!.vibrate(vibratePattern, 1)
                            }
                        }
                    }
                }
            }, 2000, 2000
        )

    }


    /**
     * Stops vibration and both timers, which also cancels the 30 s timeout. The player is only
     * stopped, released and dropped for the callee.
     */
    fun stopRingtone() {
        try {
            if (vibrator != null) {
                vibrator!!.cancel()
                vibrator = null
            }
            // With the timeout gone, a preview that only stops ringing stays open until another
            // path closes it.
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            if (vibrateTimer != null) {
                vibrateTimer!!.cancel()
                vibrateTimer = null
            }

            // A paused player is not playing, so it is left for closeTheService to release.
            if (!meCalling && mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }


    /**
     * Silences the current ring and vibration, then calls callRingtone, which applies the rules
     * for the new ringer mode. All three known modes make the same call, and any other mode leaves
     * the device silent. vibrateTimer is cancelled but not nulled here; callRingtone's vibrate
     * branch creates a new one.
     */
    private fun changeTheAudioProfile() {
        try {
            if (audioManager == null)
                audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying && !meCalling) {
                    mediaPlayer!!.pause()
                }
            }

            if (vibrator != null) {
                if (vibrator!!.hasVibrator()) {
                    vibrator!!.cancel()
                }
            }
            if (vibrateTimer != null)
                vibrateTimer!!.cancel()

            when (audioManager!!.ringerMode) {
                AudioManager.RINGER_MODE_NORMAL -> if (meCalling) callRingtone(R.raw.outgoing_ringtone) else callRingtone(
                    R.raw.tm_incoming_audio_call_tone
                )
                AudioManager.RINGER_MODE_SILENT -> if (meCalling) callRingtone(R.raw.outgoing_ringtone) else callRingtone(
                    R.raw.tm_incoming_audio_call_tone
                )
                AudioManager.RINGER_MODE_VIBRATE -> if (meCalling) callRingtone(R.raw.outgoing_ringtone) else callRingtone(
                    R.raw.tm_incoming_audio_call_tone
                )
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Pauses the callee's ring and stops vibration without releasing anything, while the caller's
     * tone keeps playing. The player stays prepared, and callRingtone resets it before any
     * restart.
     */
    fun pauseTheMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying && !meCalling) {
                    mediaPlayer!!.pause()
                }
            }

            if (vibrator != null) {
                if (vibrator!!.hasVibrator()) {
                    vibrator!!.cancel()
                }
            }
            if (vibrateTimer != null)
                vibrateTimer!!.cancel()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


//Managing call permissions

    private fun checkThePermissions() {
        // If this workspace's own isOrangeMember flag is 1, checkUserPermissions tests this user's
        // rules toward the initiator. Otherwise, when the initiator is an orange member,
        // checkTheReciverandSenderPermission tests the initiator's rules toward this user. A
        // refusal shows a toast and finishes, and onDestroy then runs closeTheService.
        try {
            val workspaceNew = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)
            if (workspaceNew == 1) {
                if (!checkUserPermissions(initiator_id)) {
                    showToast(
                        this,
                        MessengerApplication.context.getString(R.string.you_dont_have_permission_to_call_this_user)
                    )
                    if (!is_emitted)
                        finish()
                    finish()
                }
            } else if (isReceiverIsOrangeMember) {
                if (!checkTheReciverandSenderPermission(initiator_id)) {
                    showToast(
                        this,
                        MessengerApplication.context.getString(R.string.you_dont_have_permission_to_call_this_user)
                    )
                    if (!is_emitted)
                        finish()
                    closeTheService()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Reads the permissions of receiverID. It allows the call when they have no key "4" or no
     * communication_with block, when all_users is 1, or when this user's id is listed in users.
     * Stored entries may carry surrounding double quotes, which the regex strips, so a quoted 17
     * matches WORKSPACE_USERID 17. Any exception, including a null permission object, returns
     * false.
     */
    private fun checkTheReciverandSenderPermission(receiverID: String?): Boolean {
        var isHaving = false

        try {
            val token = Helper.getTheUserPermission(WORKSPACEID, receiverID!!)
            if (token!!.has("4") && token.optJSONObject("4")
                    .optJSONObject("communication_with") != null
            ) {
                val validation = token.optJSONObject("4").optJSONObject("communication_with")
                if (validation != null) {
                    if (validation.optInt("all_users") == 0 && validation.optJSONArray("users").length() > 0) {
                        for (j in 0 until validation.optJSONArray("users").length()) {
                            val singleUser =
                                validation.optJSONArray("users")[j].toString().replace(Regex("^\"|\"$"), "")
                            if (singleUser == WORKSPACE_USERID) {
                                isHaving = true
                                break
                            }
                        }

                    }
                    if (!isHaving) {
                        if (validation.optInt("all_users") == 1) isHaving = true
                    }
                }
            } else
                isHaving = true
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

        return isHaving
    }


    /**
     * Decides from this user's own permissions whether a call with userID is allowed. It checks in
     * order: a listed orange user, a listed normal user, then all_users 1 for a non-orange
     * receiver or all_orange_users 1 for an orange one. Example: with the receiver not orange,
     * all_orange_users 0, orange_users ["5"], all_users 0 and users ["9"], userID "9" gives true
     * and userID "7" gives false.
     */
    private fun checkUserPermissions(userID: String?): Boolean {
        var isHavingOrange = false
        lateinit var validation: JSONObject
        try {
            val token = Helper.getTheUserPermission(WORKSPACEID, WORKSPACE_USERID)!!
            if (userID == null) return false
            // without communication rules every call is allowed
            if (!token.has("4")) return true
            validation = token.optJSONObject("4")!!.optJSONObject("communication_with") ?: return true
            if (validation.optInt("all_orange_users") == 0 && validation.optJSONArray("orange_users")!!.length() > 0) {
                for (j in 0 until validation.optJSONArray("orange_users")!!.length()) {
                    val singleUser = validation.optJSONArray("orange_users")!![j].toString()
                        .replace(Regex("^\"|\"$"), "")
                    if (singleUser == userID) {
                        isHavingOrange = true
                        break
                    }
                }

            }
        } catch (e: Exception) {
            // A missing permission object throws here and denies the call. So does an absent
            // orange_users array while all_orange_users is 0.
            Helper.printExceptions(e)
            return false
        }

        // Starts from the orange result, so a listed orange user skips the remaining checks.
        var isHavingNormal = isHavingOrange
        try {
            if (!isHavingOrange) {
                if (validation.optInt("all_users") == 0 && validation.optJSONArray("users")!!.length() > 0) {
                    for (j in 0 until validation.optJSONArray("users")!!.length()) {
                        val singleUser =
                            validation.optJSONArray("users")!![j].toString().replace(Regex("^\"|\"$"), "")
                        if (singleUser == userID) {
                            isHavingNormal = true
                            break
                        }
                    }
                }
            }

            // The two blanket flags split by the receiver's membership: all_users covers only
            // non-orange receivers, and all_orange_users only orange ones.
            if (!isHavingNormal && !isReceiverIsOrangeMember) {
                if (validation.optInt("all_users") == 1) isHavingNormal = true
            }
            if (!isHavingNormal) {
                if (isReceiverIsOrangeMember && validation.optInt("all_orange_users") == 1) isHavingNormal =
                    true
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return isHavingNormal
    }


    /**
     * Every destruction, including finish calls from the check paths, runs the shared teardown. If
     * the activity already closed itself, the teardown finds its resources nulled and skips
     * releasing them, but still posts its handler messages. The home handler then gets code 1236.
     */
    override fun onDestroy() {
        try {
            closeTheService()
            if (vibrator != null) {
                vibrator!!.cancel()
                vibrator = null
            }
            if (HandlerHolder.homeHandler != null) {
                HandlerHolder.homeHandler.obtainMessage(1236).sendToTarget()
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        super.onDestroy()
    }


    /**
     * Dispatches the five button ids. Both answer paths need an idle phone line, connectivity and
     * a connected call socket.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSpeaker -> {


                // The speaker toggle flips the current route and swaps the icon using the same
                // inverted mapping as setViews.
                if (audioManager == null)
                    audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

                audioManager?.apply {
                    if (audioManager!!.isSpeakerphoneOn) {
                        audioManager!!.isSpeakerphoneOn = false
                        findViewById<ImageView>(R.id.ivSpeaker).setImageResource(R.drawable.ic_new_speaker_active)
                    } else {
                        audioManager!!.isSpeakerphoneOn = true
                        findViewById<ImageView>(R.id.ivSpeaker).setImageResource(R.drawable.ic_new_speaker)
                    }
                }

            }


            R.id.ivStopCall -> {
                if (HandlerHolder.previewpage != null)
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget()
                closeclick_count++
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return
                }
                // Presses within 1500 ms of the last accepted one have already returned by this
                // point, after previewpage was notified. The caller ends with end_call and
                // exitRoom through meEnd. A callee who has not declined yet sends call_permission
                // 0 through callEnd. Otherwise the screen just closes.
                mLastClickTime = SystemClock.elapsedRealtime()
                callEnd = true

                if (meCalling)
                    meEnd()
                else if (!is_emitted)
                    callEnd(false)
                else
                    closeTheService()
            }


            R.id.ivVideoAnswer -> {
                val tmgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Answering is refused while a cellular call is active or ringing, and also
                // without connectivity or a connected call socket. Each refusal only shows a toast
                // and leaves the preview ringing.
                if (tmgr.callState == TelephonyManager.CALL_STATE_IDLE) {
                    if (HandlerHolder.previewpage != null)
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget()
                    closeclick_count++
                    accept_call = true
                    if (Utils.getConnectivityStatus(this)) {
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            val json: JSONObject = JSONObject()
                            json.put("permission", 1)
                            json.put("call_id", call_id)
                            json.put("user_id", WORKSPACE_USERID)
                            json.put("workspace_id", WORKSPACEID)


                            // The ack starts the callee's MediaRoom as a video call (type 2, audio
                            // and video on) before checking success. On success it stores the
                            // server's participant map and hands off with addPermission true.
                            // Because MediaRoom has now started, moveTocall does not initialise it
                            // again.
                            MessengerApplication.callSocket!!.emit("call_permission", json, Ack {
                                val obj: JSONObject = it[0] as JSONObject
                                if (!meCalling && !MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().initialize(
                                        WORKSPACE_USERID,
                                        call_id,
                                        2,
                                        false,
                                        true, true
                                    )
                                }
                                if (obj.optBoolean("success")) {
                                    participantList = obj.optJSONObject("participants").toString()
                                    moveTocall("", false, true)
                                }
                            })
                        } else {
                            showToast(
                                this,
                                MessengerApplication.context.getString(R.string.Check_network_connection)
                            )
                        }
                    } else
                        showToast(
                            this,
                            MessengerApplication.context.getString(R.string.Check_network_connection)
                        )
                } else
                    showToast(this, "Please close the sim call")
            }


            R.id.ivAudioAnswer -> {
                val tmgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (tmgr.callState == TelephonyManager.CALL_STATE_IDLE) {
                    if (HandlerHolder.previewpage != null)
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget()
                    closeclick_count++
                    accept_call = true
                    if (Utils.getConnectivityStatus(this)) {
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            // Before accepting, sends call_user_video_status_updated with
                            // video_active 0 for the entry whose user_id field is this user.
                            val partcipantArray: JSONObject =
                                Helper.stringToJsonObject(participantList)!!
                            val keys = partcipantArray.keys()
                            while (keys.hasNext()) {
                                val key = keys.next() as String
                                val user = partcipantArray.optJSONObject(key)
                                if (user != null && user.optString("user_id") == WORKSPACE_USERID) {
                                    user.put("video_active", 0)
                                    val participant = JSONObject()
                                    participant.put("call_id", call_id)
                                    participant.put("workspace_id", WORKSPACEID)
                                    participant.put("user_id", WORKSPACE_USERID)
                                    participant.put("video_active", 0)
                                    MessengerApplication.callSocket!!.emit(
                                        "call_user_video_status_updated",
                                        participant,
                                        Ack { })
                                    break
                                }
                            }
                            val json: JSONObject = JSONObject()
                            json.put("permission", 1)
                            json.put("call_id", call_id)
                            json.put("user_id", WORKSPACE_USERID)
                            json.put("workspace_id", WORKSPACEID)
                            // The ack starts MediaRoom as an audio call (type 3, video off). On
                            // success it forces this user's video_active to 0 in the server map
                            // before storing it, so the call screen receives video off for this
                            // user.
                            MessengerApplication.callSocket!!.emit("call_permission", json, Ack {
                                val obj: JSONObject = it[0] as JSONObject
                                if (!meCalling && !MediaRoom.isAlreadyStarted) MediaRoom.getInstance()
                                    .initialize(
                                        WORKSPACE_USERID,
                                        call_id,
                                        3,
                                        false,
                                        true,
                                        false
                                    )
                                if (obj.optBoolean("success")) {
                                    val participants = obj.optJSONObject("participants")
                                    try {
                                        val userJSON =
                                            participants.optJSONObject(WORKSPACE_USERID)
                                        userJSON.put("video_active", 0)
                                        participants.put(
                                            WORKSPACE_USERID,
                                            userJSON
                                        )
                                    } catch (e: Exception) {
                                        Helper.printExceptions(e)
                                    }
                                    participantList = participants.toString()
                                    moveTocall("", false, true)
                                }
                            })
                        } else {
                            showToast(
                                this,
                                MessengerApplication.context.getString(R.string.Check_network_connection)
                            )
                        }
                    } else
                        showToast(
                            this,
                            MessengerApplication.context.getString(R.string.Check_network_connection)
                        )
                } else
                    showToast(this, "Please close the sim call")
            }
            R.id.ivReject -> {
                if (!isClicked) {
                    isClicked = true
                    showRejectOptions()
                }
            }
        }
    }

    /**
     * Leaving the app, e.g. with the home button, shrinks the preview into picture-in-picture on
     * API 26 and above.
     */
    override fun onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }


    /**
     * Shows a bottom sheet of canned replies. Five entries decline the call and store their text
     * as a chat message to the initiator, while Ignore only declines. Tapping the dimmed
     * background dismisses the sheet, and the dismiss listener clears isClicked.
     */
    private fun showRejectOptions() {
        val btnReject: BottomSheetDialog
        btnReject = BottomSheetDialog(
            this, R.style.common_dialog
        )

        val inflated_view: View = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.call_reject_options_layout,
            null
        )
        btnReject.setContentView(inflated_view)
        (inflated_view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
        val sheetBehavior: BottomSheetBehavior<*> =
            BottomSheetBehavior.from(inflated_view.parent as View)
        // Once laid out, the peek height is set to the full content height, so the sheet opens
        // showing every option.
        btnReject.setOnShowListener {
            sheetBehavior.peekHeight = inflated_view.height
        }
        btnReject.setOnDismissListener { isClicked = false }
        // Unless Helper grants screen sharing for the workspace, the sheet's window is marked
        // secure, which blocks screenshots and screen recording of it.
        if (!Helper.checkScreensharePermission(CallPreviewPage.WORKSPACEID))
            btnReject.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        else
            btnReject.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val activityType: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR


        val layoutParams = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT, activityType,

            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
            PixelFormat.TRANSLUCENT
        )
        layoutParams.gravity = Gravity.BOTTOM

        val llBottomSheet =
            btnReject.findViewById<View>(R.id.llBottomSheet) as RelativeLayout
        val csView1 = btnReject.findViewById<View>(R.id.csView) as ConstraintLayout

        if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            csView1!!.background = ContextCompat.getDrawable(
                this, R.drawable.calldiaolobottom
            )
        } else {
            csView1!!.background = ContextCompat.getDrawable(
                this, R.drawable.calldiaolobottom_light
            )
        }

        // Alpha 128 out of 255 makes the backdrop about half transparent.
        llBottomSheet.background.alpha = 128

        llBottomSheet.setOnClickListener { btnReject.dismiss() }

        //initializing the views
        val tvCannotTakeCall = btnReject.findViewById<TextView>(R.id.tvCannotTakeCall)!!
        // Reply texts come from string resources, so the stored message uses the device language.
        tvCannotTakeCall.text = MessengerApplication.context.getString(R.string.Sorry_cant_take_call)

        tvCannotTakeCall.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        tvCannotTakeCall.setOnClickListener {
            val getText =
                getString(R.string.Sorry_cant_take_call)
            emitRejectOption(
                getText,
                true
            )
        }

        val tvIWillCallLater =
            btnReject.findViewById<View>(R.id.tvIWillCallLater) as TextView
        tvIWillCallLater.text = MessengerApplication.context.getString(R.string.Ill_call_you_later)


        tvIWillCallLater.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        tvIWillCallLater.setOnClickListener {
            val getText =
                getString(R.string.Ill_call_you_later)
            emitRejectOption(
                getText,
                true
            )
        }
        val tvIamBusy = btnReject.findViewById<View>(R.id.tvIamBusy) as TextView
        tvIamBusy.text = MessengerApplication.context.getString(R.string.Im_busy)
        tvIamBusy.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        tvIamBusy.setOnClickListener {
            val getText = getString(R.string.Im_busy)
            emitRejectOption(
                getText,
                true
            )
        }
        val tvOnOtherCall =
            btnReject.findViewById<View>(R.id.tvOnOtherCall) as TextView
        tvOnOtherCall.text = MessengerApplication.context.getString(R.string.On_another_call)
        tvOnOtherCall.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        tvOnOtherCall.setOnClickListener {
            val getText =
                getString(R.string.On_another_call)
            emitRejectOption(
                getText,
                true
            )
        }
        val tviamInMeeting = btnReject.findViewById<TextView>(R.id.tviamInMeeting)
        tviamInMeeting!!.text = MessengerApplication.context.getString(R.string.Im_in_meeting)
        tviamInMeeting.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        tviamInMeeting.setOnClickListener {
            val getText =
                getString(R.string.Im_in_meeting)
            emitRejectOption(
                getText,
                true
            )
        }
        val tvIgnore = btnReject.findViewById<TextView>(R.id.tvignore)
        tvIgnore!!.text = MessengerApplication.context.getString(R.string.Ignore)
        tvIgnore.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        tvIgnore.setOnClickListener { emitRejectOption("", false) }
        btnReject.show()
    }


    /**
     * Restarts the timeout: any earlier timer is cancelled, and a new one ticks every second after
     * a one-second delay. Each tick is posted to the main looper, so count and the end logic run
     * on the UI thread. If isCalledEnded is set, the tick closes the screen. Otherwise the 30th
     * tick ends the call: a caller with a connected socket sends end_call and exitRoom, and anyone
     * else closes with stop_call set, which emits nothing.
     */
    private fun setTimer() {
        try {
            if (timer == null) {
                timer = Timer()
            } else {
                timer!!.cancel()
                timer = Timer()
            }
            timer!!.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        Handler(Looper.getMainLooper()).post {
                            count++
                            if (isCalledEnded) {
                                Handler(Looper.getMainLooper()).post {
                                    closeTheService()
                                }
                            } else {
                                // Example: started at t=0, ticks arrive at 1 s, 2 s and so on, so
                                // count reaches 30 at about t=30 s. closeTheService then cancels
                                // this timer, so this branch runs once.
                                if (count == 30) {
                                    Helper.isFullScreen = false
                                    time_complete = true
                                    Helper.isInCall = false
                                    if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected() && meCalling) {
                                        try {
                                            val json = JSONObject()
                                            json.put("call_id", call_id)
                                            json.put("workspace_id", WORKSPACEID)
                                            MessengerApplication.callSocket!!.emit(
                                                "end_call", json, Ack { })
                                            val roomLeave = JSONObject()
                                            roomLeave.put("user_id", WORKSPACE_USERID)
                                            roomLeave.put("room_id", call_id)
                                            MessengerApplication.callSocket!!.emit(
                                                "exitRoom", roomLeave, Ack { })

                                            if (MediaRoom.isAlreadyStarted) {
                                                MediaRoom.getInstance().release(false)
                                            }
                                            closeTheService()
                                        } catch (e: Exception) {
                                            Helper.printExceptions(e)
                                        }


                                    } else {
                                        stop_call = true
                                        callEnd(true)
                                    }
                                    closeTheService()
                                }
                            }
                        }

                    }
                },
                1000, 1000
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Hands the call to the calling screen. It stops ringing and restores audio first, then sends
     * the call description to Navigation.callingPageservice only when the call socket is
     * connected. Without a connected socket, ringing and audio are already torn down but nothing
     * is handed off and the preview stays open.
     */
    private fun moveTocall(workspaceid: String, isVideoClick: Boolean, addPermission: Boolean) {
        try {
            // mis-clicking prevention, using threshold of 2000 ms
            if (SystemClock.elapsedRealtime() - callTimes < 2000) {
                return
            }

            // Update the timestamp of the last click event
            callTimes = SystemClock.elapsedRealtime()

            // The callee's MediaRoom starts here with this user's own audio and video flags,
            // unless an answer ack already started it.
            if (!meCalling && !MediaRoom.isAlreadyStarted) {

                MediaRoom.getInstance().initialize(
                    WORKSPACE_USERID,
                    call_id,
                    callType,
                    false,
                    addAudio, addVideo
                )

            }

            if (mediaPlayer != null) {
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
            }

            if (vibrateTimer != null) {
                vibrateTimer!!.cancel()
                vibrateTimer = null
            }
            if (vibrator != null) {
                vibrator!!.cancel()
                vibrator = null
            }

            if (audioManager != null) {
                audioManager!!.mode = MessengerApplication.defaultAudioManageMode
                audioManager!!.isSpeakerphoneOn = MessengerApplication.defaultAudioSpeakerOn
                audioManager = null
            }

            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                // moveToCall must be set before closeTheService below, or the teardown would
                // release the MediaRoom just started.
                moveToCall = true

                Helper.isFullScreen = false

                if (Helper.isInCall && HandlerHolder.callerView != null)
                    HandlerHolder.callerView.obtainMessage(6).sendToTarget()
                // Payload for the call screen: ids, the participant map text, the call type,
                // meeting data, whether this is a join, and whether it follows an accepted answer
                // (addPermission).
                val json = JSONObject()
                json.put("user_id", WORKSPACE_USERID)
                json.put("initiator_id", initiator_id)
                json.put("call_id", call_id)
                json.put("time", callTime)
                json.put("participants", participantList)
                json.put("workspace_id", WORKSPACEID)
                json.put("call_type", callType)
                json.put("is_group", isGroup)
                json.put("meeting_id", meeting_id)
                json.put("id", id)
                json.put("waitformore", false)

                if (joinCall == 1) joinClick = true

                json.put("joincall", joinClick)

                json.put("workspace_userid", WORKSPACE_USERID)
                json.put("addPermission", addPermission)

                // A title key in optionsData marks a bridge call, which forces is_group to true
                // and adds the bridge group id.
                if (optionsData != null && optionsData.has("title")) {
                    json.put("options", optionsData)
                    json.put("is_group", true)
                    json.put("isBridgeCall", true)
                    json.put("group_id", bridgeCallGroupID)
                }

                // While another call is marked active, callerView gets code 6 before the payload
                // is built and code 5 here. isInCall is then cleared.
                if (Helper.isInCall && HandlerHolder.callerView != null) HandlerHolder.callerView.obtainMessage(
                    5
                ).sendToTarget()
                Helper.isInCall = false

                if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget()
                }
                Navigation.callingPageservice(this, json, meCalling)

                Helper.isinForkoutOrAdvance = false
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget()
                }

                closeTheService()

                Helper.iscallPreview = false
                Helper.callUserID = ""
                Helper.callUserWorkspaceID = ""
                HandlerHolder.callPreview = null


            }
        } catch (e: Exception) {
            try {
                Helper.printExceptions(e)
            } catch (e1: Exception) {
                Helper.printExceptions(e1)
            }
        }
    }


    /**
     * Ends the preview from the caller side and clears the shared call fields. Unless stop_call is
     * set or the socket is down, it releases MediaRoom and sends end_call plus exitRoom, or
     * call_permission 0 when meCalling is false. Two seconds later a background thread posts code
     * 71 to the message and conversation handlers, while the screen closes at once.
     */
    fun meEnd() {
        try {
            is_emitted = true
            Helper.isFullScreen = false
            Helper.isInCall = false

            Helper.callUserID = ""
            Helper.callUserWorkspaceID = ""

            if (!stop_call && MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                try {
                    val json = JSONObject()
                    json.put("user_id", WORKSPACE_USERID)
                    json.put("call_id", call_id)
                    json.put("workspace_id", WORKSPACEID)
                    json.put("call_type", callType)

                    if (MediaRoom.isAlreadyStarted) {
                        MediaRoom.getInstance().release(false)
                    }
                    if (meCalling) {
                        MessengerApplication.callSocket!!.emit("end_call", json, Ack {})

                        val roomLeave = JSONObject()
                        roomLeave.put("user_id", WORKSPACE_USERID)
                        roomLeave.put("room_id", call_id)
                        MessengerApplication.callSocket!!.emit("exitRoom", roomLeave, Ack { })
                    } else {
                        json.put("permission", 0)
                        MessengerApplication.callSocket!!.emit("call_permission", json, Ack {

                        })
                    }

                    Thread {
                        try {
                            Thread.sleep(2000)
                            if (HandlerHolder.newmessageUiHandler != null)
                                HandlerHolder.newmessageUiHandler.obtainMessage(71)
                                    .sendToTarget()
                            if (HandlerHolder.conversationHandler != null)
                                HandlerHolder.conversationHandler.obtainMessage(71)
                                    .sendToTarget()
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }.start()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
                closeTheService()
            } else
                closeTheService()

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Declines the call. When isAdd is set, it also records messageString as a sent one-to-one
     * message from this user to the initiator through SocketClass.insertMessage on a worker
     * thread. The decline is emitted only with a connected socket, but the screen closes either
     * way.
     */
    private fun emitRejectOption(messageString: String, isAdd: Boolean) {
        try {
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                try {
                    val json = JSONObject()
                    json.put("user_id", WORKSPACE_USERID)
                    json.put("call_id", call_id)
                    json.put("permission", 0)
                    json.put("workspace_id", WORKSPACEID)
                    json.put("call_type", callType)
                    MessengerApplication.callSocket!!.emit("call_permission", json, Ack { })
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            if (isAdd) {
                Thread {
                    // The pattern SSSSSS zero-pads the milliseconds to six digits: 14:05:09 and 42
                    // ms become "14:05:09.000042".
                    val calendar = Calendar.getInstance()
                    val timeStamp = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSSSSS",
                        Locale.getDefault()
                    ).format(calendar.time)
                    val offlineMessage = Messenger()

                    val extraObj: JSONObject = JSONObject()
                    offlineMessage.setMessage_type(0)
                    offlineMessage.setMessage_id(0)
                    offlineMessage.set_forward(0)
                    offlineMessage.set_forkout(0)
                    // Both ids are stored as numbers, so WORKSPACE_USERID and initiator_id must be
                    // numeric strings for toLong to succeed.
                    offlineMessage.setSender_id(WORKSPACE_USERID.toLong())
                    offlineMessage.setReceiver_id(initiator_id!!.toLong())
                    offlineMessage.setAttachment("")
                    offlineMessage.set_reply(0)
                    offlineMessage.setOriginal_message_id(0)
                    offlineMessage.set_sync(0)
                    offlineMessage.set_read(0)
                    offlineMessage.set_delivered(0)
                    offlineMessage.setCreated_at(timeStamp)
                    offlineMessage.setUpdated_at(timeStamp)
                    offlineMessage.set_group(0)
                    offlineMessage.setWorkspace_id(WORKSPACEID.trim())
                    offlineMessage.setStatus(1)
                    offlineMessage.setMessage(messageString)
                    offlineMessage.setMine(1)

                    SocketClass.insertMessage(offlineMessage)

                }.start()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

        Helper.isFullScreen = false
        Helper.isInCall = false
        Helper.iscallPreview = false
        closeTheService()

    }


    /**
     * Declines from the callee side: marks the call emitted and clears the shared call fields.
     * Unless stop_call is set or the socket is down, it sends call_permission 0 with the call
     * type. Like meEnd, it posts code 71 to two handlers after 2 s and closes immediately.
     */
    private fun callEnd(isDuration: Boolean) {
        try {
            is_emitted = true
            Helper.isFullScreen = false
            Helper.isInCall = false

            Helper.callUserID = ""
            Helper.callUserWorkspaceID = ""

            if (!stop_call && MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                try {
                    val json = JSONObject()
                    json.put("user_id", WORKSPACE_USERID)
                    json.put("call_id", call_id)
                    json.put("permission", 0)
                    json.put("workspace_id", WORKSPACEID)
                    json.put("call_type", callType)

                    MessengerApplication.callSocket!!.emit("call_permission", json, Ack {

                    })

                    Thread {
                        try {
                            Thread.sleep(2000)
                            if (HandlerHolder.newmessageUiHandler != null)
                                HandlerHolder.newmessageUiHandler.obtainMessage(71)
                                    .sendToTarget()
                            if (HandlerHolder.conversationHandler != null)
                                HandlerHolder.conversationHandler.obtainMessage(71)
                                    .sendToTarget()
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }.start()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
                closeTheService()
            } else {
                closeTheService()
            }


        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Shared teardown for every exit. Each resource is released and nulled, so a repeated call
     * skips the releases but still posts its handler messages and calls finish again. MediaRoom
     * survives only when moveToCall is set. If anything in between throws, the outer catch still
     * clears the shared fields and finishes.
     */
    private fun closeTheService() {

        try {
            if (!moveToCall) {
                if (MediaRoom.isAlreadyStarted) {
                    MediaRoom.getInstance().release(false)
                }
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

        // Undoes the lock-screen setup from onCreate, so the closing preview no longer shows over
        // the keyguard or turns the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        } else {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        try {
            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget()
            count_of_call_disconnect++
            try {
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
                // Restores the default mode and speaker state held by MessengerApplication.
                // Because audioManager is nulled, a later pass through here or moveTocall skips
                // the restore.
                if (audioManager != null) {
                    audioManager!!.mode = MessengerApplication.defaultAudioManageMode
                    audioManager!!.isSpeakerphoneOn = MessengerApplication.defaultAudioSpeakerOn
                    audioManager = null
                }
                if (mediaPlayer != null) {
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }

                if (vibrateTimer != null) {
                    vibrateTimer!!.cancel()
                    vibrateTimer = null
                }
                if (vibrator != null) {
                    vibrator!!.cancel()
                    vibrator = null
                }

                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19)
                        .sendToTarget()
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            Helper.iscallPreview = false
            Helper.callUserID = ""
            HandlerHolder.callPreview = null
            Helper.callUserWorkspaceID = ""
            finish()
        } catch (e: Exception) {
            Helper.iscallPreview = false
            Helper.callUserID = ""

            Helper.callUserWorkspaceID = ""
            HandlerHolder.callPreview = null
            finish()
            Helper.printExceptions(e)
        }


    }


    /**
     * Posts the toast to the main looper, so socket acks and worker threads can call it. Every
     * call in this class passes this activity as the context.
     */
    fun showToast(context: Context, message: String) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        })
    }


}
