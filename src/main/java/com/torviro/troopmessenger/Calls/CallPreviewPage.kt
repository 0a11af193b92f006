/*
 * Drives the full-screen preview for a call that has not been joined yet, for both outgoing calls
 * ("Calling") and incoming calls ("Incoming Call"). handleIntent copies the intent extras into the
 * companion fields and looks up the caller's contact. It then either hands off to the call at once
 * or starts a one-second ticker that ends the preview after 30 ticks. Answer, stop, reject and
 * back all end in closeTheService, which releases the timer, audio, player and vibration, resets
 * the Helper call flags and finishes. Other screens are told what happened through numbered
 * messages posted to HandlerHolder handlers, and the companion fields hold the current call's data
 * for any class to read.
 */
package com.torviro.troopmessenger.Calls

import android.content.Context
import android.graphics.PixelFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger

import io.socket.client.Ack

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * One instance per preview. Instance fields track the ringing and sound state, and the companion
 * object holds the call description that handleIntent overwrites on each launch.
 */
class CallPreviewPage : AppCompatActivity() {

    /**
     * Read from two intent keys, "joinClick" and then "join_click", so the second read wins. When
     * true, no ticker is started, callRingtone returns without playing, and setViews shows the
     * waiting view instead of the preview.
     */
    var joinClick = false
    /**
     * Value 1 means skip the preview: handleIntent calls moveTocall straight away and moveTocall
     * also forces joinClick to true.
     */
    var joinCall = 0
    /**
     * Starts from the intent but setViews turns it on when the user's own participant entry has
     * video_active 1 or when CALL_TYPE is 2. It selects the video layout and the answer icon.
     */
    var videoPrefMode = false
    /**
     * JSON object text whose keys are user ids and whose values are participant objects. Every
     * reader parses it again with Helper.stringToJsonObject, and removeUser and moveTocall write
     * the edited object back as text.
     */
    var participantList = ""
    /**
     * Put into MODE_RINGTONE in onCreate. closeTheService restores the app's default mode and
     * speaker state and then drops the reference, so later helpers fetch the service again.
     */
    var audioManager: AudioManager? = null
    var mediaPlayer: MediaPlayer? = null
    var vibrator: Vibrator? = null
    /**
     * Repeating timer created by vibrate(). A cancelled Timer cannot be scheduled again, so each
     * vibrate() call builds a new one.
     */
    var vibrateTimer: Timer? = null
    /**
     * Created in onCreate and reused by setTimer. closeTheService cancels it and sets it to null.
     */
    var timer: Timer? = null
    var closeclick_count = 0
    /**
     * Elapsed-realtime time of the last stop tap that got past the 1500 ms debounce in stopCall.
     */
    var mLastClickTime: Long = 0
    /**
     * Set by the first rejectCall so the reject sheet opens only once. Nothing in this class
     * clears it.
     */
    var isClicked = false
    var callEnd = false
    /**
     * Set by callEnd and meEnd. Once set, a later stopCall on an incoming call only closes the
     * screen and does not emit again.
     */
    var is_emitted = false
    /**
     * When true, callEnd and meEnd skip the socket emit. The ticker timeout and removeUser set it
     * because by then the call is already over.
     */
    var stop_call = false
    var accept_call = false
    var isReceiverIsOrangeMember = false
    /**
     * Filled by addPartcipantList with one database row per participant object. Rows are appended,
     * so calling it twice with the same participants adds them twice.
     */
    var contactArrayList : ArrayList<ParticipantUsers> = ArrayList()
    var count_of_call_disconnect = 0

    /**
     * Number of ticker ticks. It is changed only on the main thread because each tick is posted to
     * the main looper.
     */
    var count = 0
    /**
     * Set from the socket acknowledgement in socketChecking when the server reports the user's own
     * status as 1. The next tick sees it and closes the preview.
     */
    var isCalledEnded = false

    /**
     * Shared by every instance and readable from other classes. handleIntent overwrites most
     * fields on each launch, but callerInitiateName and callerInitiateUserPic keep their old
     * values when the caller's contact is not found.
     */
    companion object{

        var isMeCalling = false
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var CALL_INITATOT_ID = ""
        var CALLID = ""
        var ENTITY_ID = ""
        var isFullscreen = true
        /**
         * Set to true by moveTocall when the preview hands off to the call.
         */
        var moveToCall = true
        /**
         * Codes used by setViews: 1 is screen sharing, 2 is a video call and 3 is an audio call.
         * Any other value leaves the action label empty.
         */
        var CALL_TYPE = 3
        var callerInitiateName = ""
        var callerInitiateUserPic = ""
        /**
         * Nothing in this class assigns it, so moveTocall sends whatever value it already holds as
         * "time".
         */
        var callTime = ""
        var isGroup = 1
    }

    /**
     * Sets up audio, the timer, the player and the vibrator before handleIntent, so every close
     * path started from handleIntent finds objects to release.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calling_and_preview_layout)
        if (audioManager == null) {
            audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        // Switches to ringtone mode for the life of the preview. closeTheService switches back to
        // MessengerApplication.defaultAudioManageMode.
        audioManager!!.mode = AudioManager.MODE_RINGTONE
        timer = Timer()
        mediaPlayer = MediaPlayer()
        vibrator = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
        handleIntent()
    }

    /**
     * The workspace_id, workspace_userid, entity_id, call_id, initiator_id and participants extras
     * must be present, because each is read with !! and a missing one throws out of onCreate.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        isMeCalling = intent.getBooleanExtra("isAmCalling",false)
        joinClick = intent.getBooleanExtra("joinClick",false)
        CALLID = intent.getStringExtra("call_id")!!
        CALL_INITATOT_ID = intent.getStringExtra("initiator_id")!!
        // A blank initiator, or the literal text "null", closes at once. The return also skips
        // setViews, so no views are bound.
        if (CALL_INITATOT_ID.trim() == "" || CALL_INITATOT_ID.trim() == "null") {
            closeTheService()
            return
        } else {
            CALL_TYPE = intent.getIntExtra("call_type",0)
            videoPrefMode = intent.getBooleanExtra("videoPrefMode",false)
            participantList = intent.getStringExtra("participants")!!
            joinClick = intent.getBooleanExtra("join_click",false)
            // Participants that fail to parse leave contactArrayList empty, but setViews later
            // parses the same text with !!.
            val partObj = Helper.stringToJsonObject(participantList)
            if (partObj!=null)
            addPartcipantList(partObj,false)
            joinCall = intent.getIntExtra("join_call", 0)
            // For the user's own call their own contact must exist (!!). For someone else's call a
            // missing contact keeps the previous name and picture in the companion fields.
            if (CALL_INITATOT_ID == WORKSPACEUSERID) {
                val myContact = MessengerApplication.dataBase.userDAO.getTheContact(WORKSPACEID,WORKSPACEUSERID)!!
                callerInitiateName = myContact.name!!
                callerInitiateUserPic = myContact.user_avatar!!
            } else {
                val receiverContact = MessengerApplication.dataBase.userDAO.getTheContact(WORKSPACEID,CALL_INITATOT_ID)
                if (receiverContact != null) {
                    callerInitiateName = receiverContact.name!!
                    callerInitiateUserPic = receiverContact.user_avatar!!
                    isReceiverIsOrangeMember = receiverContact.is_orange_member == 1
                }
            }
            // Records whose call is on screen. callEnd, meEnd, moveTocall and closeTheService
            // reset both values to empty text.
            Helper.setCallUserID(CALL_INITATOT_ID)
            Helper.setCallUserWorkspaceID(WORKSPACEID)
            // The notification receives the same call data the intent carried, plus the caller's
            // name and picture resolved above.
            if (Values.isCallNotificationShowing()){
                val obj = JSONObject()
                obj.put("user_id",CALL_INITATOT_ID)
                obj.put("call_id",CALLID)
                obj.put("call_type",CALL_TYPE)
                obj.put("meCalling",isMeCalling)
                obj.put("join_click",joinClick)
                obj.put("join_call",joinCall)
                obj.put("videoPrefMode",videoPrefMode)
                obj.put("participants",participantList)
                obj.put("name",callerInitiateName)
                obj.put("image",callerInitiateUserPic)
                obj.put("workspace_id",WORKSPACEID)
                NotificationHelper.showCallPreviewNotification(applicationContext,obj)
            }
            // moveTocall finishes the activity through closeTheService, but finish() does not stop
            // this method, so the workspace check and setViews below still run.
            if (joinCall ==1){
                moveTocall(WORKSPACEUSERID,false)
            }else{
                // A real preview rings for up to 30 ticks, unless the user arrived by pressing
                // join, in which case no timeout is set.
                isFullscreen = true
                if (!joinClick){
                    setTimer()
                }
            }
            // A blank or "null" workspace closes the screen. The else-if without braces guards
            // only socketChecking, which is skipped for direct joins.
            if (WORKSPACEID.trim { it <= ' ' } == "" || WORKSPACEID.trim { it <= ' ' } == "null"){
                closeTheService()
            } else if (joinCall !=1)
            socketChecking()
        }

        setViews()
    }

    /**
     * Only outgoing calls with a connected socket ask the server for the participant map. The
     * acknowledgement arrives off the main thread, so UI work and closing are moved onto the UI
     * thread. Slot 0 is an error and slot 1 is the map. For example, with WORKSPACEUSERID "42" a
     * reply of (null, {"42":{"status":1}}) marks the call ended and closes it.
     */
    fun socketChecking() {
        if (isMeCalling) {
            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()){
                val obj = JSONObject()
                obj.put("call_id",CALLID)
                obj.put("workspace_id",WORKSPACEID)
                MessengerApplication.mSocket!!.emit("get_call_participants",obj,Ack {
                    if (it==null || it.isEmpty())
                        return@Ack
                    // An error is any non-null slot 0 other than the text "null". It is shown as a
                    // toast and the preview closes.
                    if (it[0]!=null && it[0] != "null"){
                        Utils.showToast(this,it[0].toString())
                        runOnUiThread { closeTheService() }
                        return@Ack
                    }
                    if (it[1] == null || it[1] == "null")
                        return@Ack
                    val participants = it[1] as JSONObject?
                    if (participants!=null && participants.has(WORKSPACEUSERID)) {
                        val myCallObj = participants.optJSONObject(WORKSPACEUSERID)
                        if (myCallObj.optInt("status") == 1){
                            runOnUiThread {
                                isCalledEnded = true
                                closeTheService()
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
    }

    /**
     * Ticks every 1000 ms after an initial 1000 ms delay. Each tick posts to the main looper, so
     * count and the close logic always run on the UI thread. The 30th tick, about 30 seconds in,
     * ends an unanswered preview.
     */
    private fun setTimer() {
        try {
            if (timer == null) {
                timer = Timer()
            }
            timer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        count++
                        if (isCalledEnded) {
                            closeTheService()
                            return@post
                        }
                        if (count == 30) {
                            isFullscreen = false
                            time_complete = true
                            // For an outgoing call with a live socket, the timeout sends end_call
                            // to the server. Otherwise stop_call makes callEnd skip its
                            // call_permission emit and only clear state and close.
                            if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!
                                    .connected() && isMeCalling) {
                                try {
                                    val obj = JSONObject()
                                    obj.put("call_id",CALLID)
                                    obj.put("workspace_id",WORKSPACEID)
                                    MessengerApplication.mSocket!!.emit("end_call", obj,
                                        Ack { })
                                    closeTheService()
                                }catch (e:Exception){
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
            }, 1000, 1000)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    var time_complete = false

    /**
     * Binds the preview from the companion fields. Outgoing calls show the caller's own block with
     * a speaker and end button, and incoming calls show the answer and reject block. The ripple
     * animates only while isFullscreen is still true.
     */
    fun setViews() {
        var actionText = ""
        when (CALL_TYPE) {
            1 -> actionText = MessengerApplication.context.getString(R.string.Screensharing)
            2 -> actionText = MessengerApplication.context.getString(R.string.Video_Call)
            3 -> actionText = MessengerApplication.context.getString(R.string.Audio_Call)
        }
        findViewById<TextView>(R.id.actionLable).text = actionText
        findViewById<LinearLayout>(R.id.llMineCallView).visibility = if (isMeCalling) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvcalledName).visibility = if (isMeCalling) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvCallingText).text = if (isMeCalling) MessengerApplication.context.getString(R.string.Calling) else MessengerApplication.context.getString(R.string.Incoming_Call)
        findViewById<LinearLayout>(R.id.llOtherCallView).visibility = if (isMeCalling) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvcallingName).visibility = if (isMeCalling) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvcallingName).text = callerInitiateName
        findViewById<RelativeLayout>(R.id.rlActionBar).visibility = View.GONE
        if (isFullscreen) {
            val rippleBackground : RippleBackground = findViewById(R.id.rippleView)
            rippleBackground.startRippleAnimation()
        }
        val participants = Helper.stringToJsonObject(participantList)
        // Requires participantList to parse; the !! throws otherwise. The user's own entry is
        // found by using their workspace user id as the key.
        if (participants!!.has(WORKSPACEUSERID)){
            val myDetails = participants.optJSONObject(WORKSPACEUSERID)
            if (myDetails.optInt("video_active") == 1){
                videoPrefMode = true
            }
        }
        // A video call always opens with the video area visible, even when the user's own entry
        // did not have video_active set.
        if (!videoPrefMode && CALL_TYPE == 2){
            videoPrefMode = true
        }
        findViewById<RelativeLayout>(R.id.rlVideoView).visibility = if (videoPrefMode) View.VISIBLE else View.GONE
        if (isMeCalling) {
            // Uses the same icon mapping as speaker(): speaker on shows ic_new_speaker and speaker
            // off shows ic_new_speaker_active.
            findViewById<ImageView>(R.id.ivSpeaker).setImageResource(if (audioManager!!.isSpeakerphoneOn()) R.drawable.ic_new_speaker
            else R.drawable.ic_new_speaker_active)
            findViewById<ImageView>(R.id.ivStopCall).setImageResource(R.drawable.ic_end_call)
        } else {
            findViewById<ImageView>(R.id.ivVideoAnswer).setImageResource(R.drawable.ic_videocall_answer)
            // Screen sharing gets its own accept icon. Otherwise the audio button icon depends on
            // whether the video area is shown.
            if (CALL_TYPE == 1)
            findViewById<ImageView>(R.id.ivAudioAnswer).setImageResource(R.drawable.ic_accept_sharing)
            else findViewById<ImageView>(R.id.ivAudioAnswer).setImageResource(if (videoPrefMode) R.drawable.ic_audiocallnew else R.drawable.ic_answer)
            findViewById<ImageView>(R.id.ivReject).setImageResource(R.drawable.ic_call_reject)
        }
        // A blank or "null" picture path uses the bundled default image. Otherwise Glide loads the
        // attachment path as a circle and keeps it in both disk caches.
        if (callerInitiateUserPic.trim { it <= ' ' } == "" || callerInitiateUserPic.trim { it <= ' ' } == "null")
            findViewById<ImageView>(R.id.ivCallerPic).setImageResource(R.drawable.default_pic)
        else Glide.with(this).load(Helper.getAttachmentPath(this,callerInitiateUserPic)).placeholder(ContextCompat.getDrawable(this,R.drawable.default_pic)).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.ivCallerPic))
        // Exactly one of the waiting view and the preview view is visible, chosen by joinClick.
        findViewById<RelativeLayout>(R.id.rlWaitingForJoinView).visibility = if (joinClick) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.llPreviewView).visibility = if (joinClick) View.GONE else View.VISIBLE
    }

    /**
     * Silences whatever is playing or vibrating, then restarts the tone for the call direction.
     * Ringer modes 0 to 2 are the framework's silent, vibrate and normal values, so any mode the
     * framework reports leads to callRingtone, which then decides whether to ring, vibrate or stay
     * quiet.
     */
    private fun changeTheAudioProfile() {
        try {
            if (audioManager == null) audioManager = this.getSystemService(AUDIO_SERVICE) as AudioManager
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) mediaPlayer!!.pause()
            if (vibrator != null && vibrator!!.hasVibrator()) vibrator!!.cancel()
            if (vibrateTimer != null) vibrateTimer!!.cancel()
            val currentAudioProfile = audioManager!!.ringerMode
            if (currentAudioProfile in 0..2) {
                if (isMeCalling){
                    callRingtone(R.raw.outgoing_ringtone)
                }else{
                    callRingtone(R.raw.tm_incoming_audio_call_tone)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Does nothing after a join click. Incoming calls follow the ringer mode: normal mode loops
     * the tone, on the speaker unless a Bluetooth headset is connected. Vibrate mode starts the
     * vibration timer, and silent mode stops both. Outgoing calls always play the tone on the
     * voice-call stream. Any exception, such as MediaPlayer.create returning null, is caught and
     * logged.
     */
    private fun callRingtone(outgoingRingtone: Int) {
        try {
            if (joinClick) return
            if (mediaPlayer == null) mediaPlayer = MediaPlayer()
            if (mediaPlayer!=null){
            if (audioManager == null) audioManager = this.getSystemService(
                AUDIO_SERVICE
            ) as AudioManager
                if (!isMeCalling) {
                    // The old player is released before it is replaced, so only one player holds
                    // the audio resource.
                    mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(this, outgoingRingtone)
                    val currentAudioProfile = audioManager!!.ringerMode
             if (currentAudioProfile == AudioManager.RINGER_MODE_NORMAL) {
                         if (!Helper.isBluetoothHeadsetConnected()) {
                             audioManager!!.setSpeakerphoneOn(true)
                         }
                 if (!mediaPlayer!!.isPlaying) {
                     mediaPlayer!!.start()
                     mediaPlayer!!.isLooping = true
                 }
         // In normal mode the tone replaces vibration. The vibrator reference is dropped here and
         // fetched again by vibrate() if needed.
         if (vibrator != null && vibrator!!.hasVibrator()) {
             vibrator!!.cancel()
             vibrator = null
         }
         if (vibrateTimer != null) {
             vibrateTimer!!.cancel()
             vibrateTimer = null
         }
         } else if (currentAudioProfile == AudioManager.RINGER_MODE_VIBRATE) {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
             mediaPlayer!!.stop()
         }
         vibrate()
         } else if (currentAudioProfile == AudioManager.RINGER_MODE_SILENT) {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
             mediaPlayer!!.stop()
         }
         if (vibrator != null && vibrator!!.hasVibrator()) {
             vibrator!!.cancel()
             vibrator = null
         }
         if (vibrateTimer != null) {
             vibrateTimer!!.cancel()
             vibrateTimer = null
         }
         }
                } else {
                    // Builds the outgoing player by hand instead of using MediaPlayer.create so
                    // the voice-call stream type is set before prepare. The tone is addressed as
                    // an android.resource URI built from the package name and the raw resource id.
                    mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer()
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                    mediaPlayer!!.setDataSource(this, android.net.Uri.parse("android.resource://" + packageName + "/" + outgoingRingtone))
                    mediaPlayer!!.prepare()
             if (!mediaPlayer!!.isPlaying) {
        // Video and screen-share calls go to the speaker when no headset is present. Audio calls
        // use the earpiece, or Bluetooth SCO when a headset is connected.
        if (CALL_TYPE != 3 && !Helper.isBluetoothHeadsetConnected()) {
                    audioManager!!.setSpeakerphoneOn(true)
                } else {
            if (audioManager != null) {
                        if (Helper.isBluetoothHeadsetConnected()) {
            // give the headset time to connect before routing audio over SCO
            object : Thread() {
             override fun run() {
                 // Runs on its own thread, so the 3000 ms wait before starting SCO does not block
                 // the UI thread.
                 sleep(3000)
                 audioManager!!.startBluetoothSco()
             }
             }.start()
         } else {
        audioManager?.setSpeakerphoneOn(false)
         }
         }
         }
                    mediaPlayer!!.isLooping = true
                    mediaPlayer!!.start()
                    // Left channel volume 0 and right channel volume 1, so only the right channel
                    // is heard.
                    mediaPlayer!!.setVolume(0f, 1f)
                }
         }
        }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Every 2000 ms after a 2000 ms delay, a waveform is started on the main thread. In the
     * timings the first 800 is an off delay and the second is 800 ms of vibration. Repeat index 1
     * loops from the vibration segment, and each tick starts the pattern again.
     */
    private fun vibrate() {
        vibrateTimer = Timer()
        vibrateTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    // callRingtone and closeTheService may have set vibrator to null, so it is
                    // fetched again on demand.
                    if (vibrator == null) vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    if (vibrator != null) {
                        val pattern = longArrayOf(800, 800)
                        if (Build.VERSION.SDK_INT >= 26) {
                            vibrator!!.vibrate(
                                VibrationEffect.createWaveform(
                                    pattern,
                                    1
                                )
                            )
                        } else {
                            vibrator!!.vibrate(pattern, 1)
                        }
                    }
                }
            }
        }, 2000, 2000)
    }

    /**
     * Handles a participant leaving. If the user is the one removed, the call ends without
     * emitting because stop_call is set first. For anyone else, that user's entry is deleted from
     * participantList by its user-id key.
     */
    private fun removeUser(data: JSONObject) {
        if (data.optString("user_id") == WORKSPACEUSERID) {
            stop_call =true
            callEnd(false)
        } else {
            val participants = Helper.stringToJsonObject(participantList)
            if (participants!!.has(data.optString("user_id"))){
                participants.remove(data.optString("user_id"))
            }
            participantList = participants.toString()
        }
    }

    /**
     * Walks every key of the participant map and, for each value that is a JSON object, loads the
     * participant row by its user_id and the current workspace. A null map or non-object values
     * add nothing.
     */
    private fun addPartcipantList(data: JSONObject?, emitData: Boolean){
       with(data){
           if (this!=null){
        val keysArray = this.keys()
        while(keysArray.hasNext()) {
        val key  = keysArray.next()
        val participantDetails: JSONObject? = this.optJSONObject(key)
        if (participantDetails != null) {
        val user = participantDetails.optString("user_id")
        val userDetails: ParticipantUsers = MessengerApplication.dataBase.userDAO.fetchParticipantUser(user,WORKSPACEID)
            contactArrayList.add(userDetails)
            }
            }
         }

       }

    }


    /**
     * Adds the "participants" object from the event to contactArrayList and forwards that same
     * object to the participant-list handler as message 137, when that handler exists.
     */
    private fun addNewParticipantAndUpdateTheView(data: JSONObject) {
        val participants = data.optJSONObject("participants")
        addPartcipantList(participants,true)
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(137, participants)
                .sendToTarget()
        }

    }


    /**
     * Pauses rather than releases the player, so it can be started again. The cancelled vibration
     * timer is left in place and vibrate() replaces it.
     */
    private fun pauseTheMediaPlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) mediaPlayer!!.pause()
            if (vibrator != null && vibrator!!.hasVibrator()) vibrator!!.cancel()
            if (vibrateTimer != null) vibrateTimer!!.cancel()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Toggles the speakerphone. Turning it off moves the player to the voice-call stream and
     * turning it on moves it to the music stream. Both branches keep the left channel muted and
     * swap the icon to match.
     */
    fun speaker(view: View) {
        if (audioManager == null) audioManager = this.getSystemService(
            AUDIO_SERVICE
        ) as AudioManager
    if (audioManager != null) {
        if (audioManager!!.isSpeakerphoneOn) {
             if (mediaPlayer != null) {
                mediaPlayer!!.setVolume(0f, 1f)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            }
        audioManager!!.setSpeakerphoneOn(false)
                findViewById<ImageView>(R.id.ivSpeaker).setImageResource(R.drawable.ic_new_speaker_active)
        } else {
                if (mediaPlayer != null) {
                mediaPlayer!!.setVolume(0f, 1f)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                 }
        audioManager!!.setSpeakerphoneOn(true)
                findViewById<ImageView>(R.id.ivSpeaker).setImageResource( R.drawable.ic_new_speaker)
         }
        }
    }

    /**
     * Every tap posts message 1 to the preview handler and increments the counter before the
     * debounce. Only taps at least 1500 ms after the last accepted one continue. For example, with
     * taps at 10000, 10800 and 11600 ms the second returns early and the third is accepted.
     */
    fun stopCall(view: View){
        HandlerHolder.previewpage?.obtainMessage(1)?.sendToTarget()
        closeclick_count++
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) return
        mLastClickTime = SystemClock.elapsedRealtime()
        callEnd = true
        // Outgoing calls end the whole call through meEnd. Incoming calls decline once through
        // callEnd, and a repeat only closes the screen.
        if (isMeCalling){
            meEnd()
        }else{
            if (!is_emitted){
                callEnd(false)
            }else{
                closeTheService()
            }
        }

    }


    /**
     * Declines an incoming call. It clears the in-call flags first, then emits call_permission
     * with permission 0 unless stop_call is set or the socket is down. The closeTheService call at
     * the end finishes the activity.
     */
    private fun callEnd(isStop_call: Boolean) {
        try {
            is_emitted = true
            isFullscreen = false
            Helper.isInCall = false
            Helper.setCallUserID("")
            Helper.setCallUserWorkspaceID("")
          if (!stop_call && MessengerApplication.mSocket != null &&
            MessengerApplication.mSocket!!.connected()){
                try {
                    val obj = JSONObject()
                    obj.put("user_id",WORKSPACEUSERID)
                    obj.put("call_id",CALLID)
                    obj.put("permission", 0)
                    obj.put("workspace_id",WORKSPACEID)
                    obj.put("call_type", CALL_TYPE)
                    MessengerApplication.mSocket!!.emit("call_permission", obj, Ack {  })
                // After 2000 ms a background thread posts message 71 to the message and
                // conversation handlers. This runs after the activity has already finished, so it
                // must not touch activity views.
                Thread{
                    try {
                        Thread.sleep(2000)
                        if (HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget()
                        if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget()
                    }catch (e:Exception){
                        Helper.printExceptions(e)
                    }
                }.start()

                }catch (e:Exception){
                    Helper.printExceptions(e)
                }
          }
            closeTheService()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Mirrors callEnd, but when isMeCalling is set it emits end_call, which ends the call for
     * everyone, instead of call_permission. The same delayed message 71 follows, and closing
     * happens whether or not anything was emitted.
     */
    fun meEnd() {
        try {
            is_emitted = true
            isFullscreen = false
            Helper.isInCall = false
            Helper.setCallUserID("")
            Helper.setCallUserWorkspaceID("")
            if (!stop_call){
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()){
                    try {
                        val obj = JSONObject()
                        obj.put("user_id", WORKSPACEUSERID)
                        obj.put("call_id", CALLID)
                        obj.put("workspace_id", WORKSPACEID)
                        obj.put("call_type", CALL_TYPE)
                        if (isMeCalling)
                        MessengerApplication.mSocket!!.emit("end_call", obj,
                            Ack {  })
                        else {
                            obj.put("permission", 0)
                            MessengerApplication.mSocket!!.emit("call_permission", obj, Ack {  })
                        }
                        Thread{
                            try {
                                Thread.sleep(2000)
                                if (HandlerHolder.newmessageUiHandler != null) HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget()
                                if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget()
                            }catch (e:Exception){
                                Helper.printExceptions(e)
                            }
                        }.start()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
            closeTheService()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Accepts only while the phone has no cellular call (CALL_STATE_IDLE), and only with network
     * connectivity and a connected socket. Otherwise it shows a toast and the preview stays. It
     * passes false to moveTocall, so the user's own video state is left as it is.
     */
    fun videoAnswer(view: View){
        val tManager:TelephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tManager.callState == TelephonyManager.CALL_STATE_IDLE) {
            HandlerHolder.previewpage?.obtainMessage(1)?.sendToTarget()
            closeclick_count++
            accept_call = true
            if (Utils.getConnectivityStatus(this)) {
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    moveTocall(WORKSPACEID,false)
                } else {
                    Utils.showToast(this,
                        MessengerApplication.context.getString(R.string.Check_network_connection)
                    )
                }
            } else {
                Utils.showToast(this,
                    MessengerApplication.context.getString(R.string.Check_network_connection)
                )
            }
        } else {
            Utils.showToast(this,"Please close the sim call")
        }
    }

    //accept the call
    fun audioAnswer(view: View){
        // Same checks as videoAnswer, but it passes true to moveTocall. On a video call this
        // reports the user's own video as off before joining.
        val tManager:TelephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tManager.callState == TelephonyManager.CALL_STATE_IDLE) {
            HandlerHolder.previewpage?.obtainMessage(1)?.sendToTarget()
            closeclick_count++
            accept_call = true
            if (Utils.getConnectivityStatus(this)) {
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    moveTocall(WORKSPACEID,true)
                } else {
                    Utils.showToast(this,
                        getString(R.string.Check_network_connection)
                    )
                }
            } else {
                Utils.showToast(this,
                    getString(R.string.Check_network_connection)
                )
            }
        } else Utils.showToast(this,"Please close the sim call")
    }

    //reject the call
    fun rejectCall(view: View){
        // The first tap opens the reject sheet. Later taps do nothing, even after the sheet is
        // dismissed.
        if (!isClicked){
            isClicked = true
            showRejectOptions()
        }
    }

    /**
     * The single teardown path. It stops the ticker, restores the app's default audio mode and
     * speaker, releases the player and stops vibration. It then notifies the main activity with
     * message 19, clears the Helper call state and finishes. The inner catch lets the state reset
     * still run when a release fails, and the outer catch repeats the reset so finish() is still
     * reached. Repeated calls skip the already-null objects but post and finish again.
     */
    private fun closeTheService() {
        try {
            HandlerHolder.previewpage?.obtainMessage(1)?.sendToTarget()
            count_of_call_disconnect++
            try {
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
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
                if (HandlerHolder.mainActivityUiHandler != null) HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget()
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
            Helper.isInCall= false
            Helper.setIscallPreview(false)
            Helper.setCallUserID("")
            HandlerHolder.callPreview = null
            Helper.setCallUserWorkspaceID("")
            finish()
        } catch (e: Exception) {
            Helper.isInCall = false
            Helper.setIscallPreview(false)
            Helper.setCallUserID("")
            Helper.setCallUserWorkspaceID("")
            HandlerHolder.callPreview = null
            Helper.printExceptions(e)
            finish()
        }
    }

    /**
     * Acts only with a connected socket; otherwise the preview stays up. An existing call screen
     * gets message 6 and later message 5, a conference gets message 5 and the conversation screen
     * gets message 55. The preview then closes.
     */
    private fun moveTocall(workspaceId: String, isVideoClick: Boolean){
        try {
            if (MessengerApplication.mSocket!=null && MessengerApplication.mSocket!!.connected()){
                moveToCall = true
                isFullscreen = false
            if (Helper.isInCall) {
                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(6).sendToTarget()
                }
            }
            // On a video call answered by audio, the loop finds the user's entry, sets its
            // video_active to 0, tells the server and stops at the first match. For example, with
            // map {"7":{"user_id":"7","video_active":1}} and user "7", entry 7 becomes 0.
            if (isVideoClick && CALL_TYPE == 2){
                val participantsObj = Helper.stringToJsonObject(participantList)
                val keys = participantsObj!!.keys()
                while(keys.hasNext()) {
                    val key = keys.next()
                    val participantDetails: JSONObject? = participantsObj.optJSONObject(key)
                    if (participantDetails != null) {
                         if (participantDetails.optString("user_id") == WORKSPACEUSERID){
                             participantDetails.put("video_active",0)
                             val videoObj = JSONObject()
                             videoObj.put("call_id",CALLID)
                             videoObj.put("workspace_id",WORKSPACEID)
                             videoObj.put("user_id",WORKSPACEUSERID)
                             videoObj.put("video_active",0)
                             MessengerApplication.mSocket!!.emit("call_user_video_status_updated",videoObj,
                                 Ack {  })
                             break
                         }
                    }
                }
                participantList = participantsObj.toString()
            }
            val obj = JSONObject()
            obj.put("user_id",WORKSPACEUSERID)
            obj.put("initiator_id", CALL_INITATOT_ID)
            obj.put("call_id", CALLID)
            obj.put("time", callTime)
            obj.put("participants",participantList)
            obj.put("workspace_id",WORKSPACEID)
            obj.put("call_type", CALL_TYPE)
            obj.put("is_group",isGroup)
            obj.put("waitformore",false)
            // A direct join is always treated as a join click from here on.
            if (joinCall ==1)
            joinClick = true
            obj.put("joincall",joinClick)
            obj.put("workspace_userid",WORKSPACEUSERID)
            if (Helper.isInCall) {
                if (HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(5).sendToTarget()
                }
            }
            if (Helper.isConf()) {
                if (HandlerHolder.videoConferenceHandler != null) HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget()
            }
            Helper.setIsinForkoutOrAdvance(false)
            if (HandlerHolder.conversationHandler != null) HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget()
            // closeTheService already resets these values. They are set again after it returns
            // because finish() does not end this method.
            closeTheService()
            Helper.setIscallPreview(false)
            Helper.setCallUserID("")
            Helper.setCallUserWorkspaceID("")
            HandlerHolder.callPreview = null
        }
        } catch (e: Exception) {
            try {
                Helper.printExceptions(e)
            }catch (e1:Exception){
                Helper.printExceptions(e1)
            }
        }
    }
    
    /**
     * Builds the reject bottom sheet. Five options send a canned text back to the initiator as
     * well as declining, while "ignore" only declines. Each option goes through emitRejectOption,
     * which closes the preview.
     */
    private fun showRejectOptions() {
        val context = this
        val dialog = BottomSheetDialog(context, R.style.common_dialog)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.call_reject_options_layout, null)
        dialog.setContentView(dialogView)
        val parent = dialogView.parent as View
        parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
        val behavior = BottomSheetBehavior.from((dialogView.parent) as View)
        // Once shown, the peek height equals the inflated content height, so the sheet opens
        // showing all the options.
        dialog.setOnShowListener {
            behavior.peekHeight = dialogView.height
        }
        val window = dialog.window
        // Screenshots and screen capture of the sheet are blocked unless the workspace allows
        // screen sharing.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.BOTTOM
        val container = dialog.findViewById<RelativeLayout>(R.id.rlDialog)
        val csView = dialog.findViewById<View>(R.id.csView) as ConstraintLayout
        if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            csView.background = ContextCompat.getDrawable(context, R.drawable.calldiaolobottom)
        } else {
            csView.background =
                ContextCompat.getDrawable(context, R.drawable.calldiaolobottom_light)
        }
        // Alpha 128 of 255 gives the dim backdrop roughly half opacity. Tapping it dismisses only
        // the sheet, and the call keeps ringing.
        container!!.background.alpha = 128
        container.setOnClickListener {
            val dialogThisDialog = dialog
            dialogThisDialog.dismiss()
        }
        val cant_take_call = dialog.findViewById<TextView>(R.id.tvCannotTakeCall)!!
        cant_take_call.text = MessengerApplication.context.getString(R.string.Sorry_cant_take_call)
        cant_take_call.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        // The text sent is the localized string, the same one shown on the button.
        cant_take_call.setOnClickListener {
            val messageText = getString(R.string.Sorry_cant_take_call)
            emitRejectOption(messageText, true)
        }
        val siIllCallLater = dialog.findViewById<TextView>(R.id.tvIWillCallLater)!!
        siIllCallLater.text = MessengerApplication.context.getString(R.string.Ill_call_you_later)
        siIllCallLater.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        siIllCallLater.setOnClickListener {
            val messageText = getString(R.string.Ill_call_you_later)
            emitRejectOption(messageText, true)
        }
        val iAmBusy = dialog.findViewById<TextView>(R.id.tvIamBusy)!!
        iAmBusy.text = MessengerApplication.context.getString(R.string.Im_busy)
        iAmBusy.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        iAmBusy.setOnClickListener {
            val messageText = getString(R.string.Im_busy)
            emitRejectOption(messageText, true)
        }
        val otherCallNow = dialog.findViewById<TextView>(R.id.tvOnOtherCall)!!
        otherCallNow.text = MessengerApplication.context.getString(R.string.On_another_call)
        otherCallNow.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        otherCallNow.setOnClickListener {
            val messageText = getString(R.string.On_another_call)
            emitRejectOption(messageText,true)
        }
        val inMeeting = dialog.findViewById<TextView>(R.id.tviamInMeeting)!!
        inMeeting.text = MessengerApplication.context.getString(R.string.Im_in_meeting)
        inMeeting.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        inMeeting.setOnClickListener {
            val messageText = getString(R.string.Im_in_meeting)
            emitRejectOption(messageText,true)
        }
        val ignore = dialog.findViewById<TextView>(R.id.tvignore)!!
        ignore.text = MessengerApplication.context.getString(R.string.Ignore)
        ignore.setTextColor(
            ContextCompat.getColor(
                context,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.calltextcolor
            )
        )
        ignore.setOnClickListener {
            emitRejectOption("",false)
        }
        dialog.show()
    }

    /**
     * First declines with call_permission and permission 0 when connected. With sendMessage it
     * also stores a one-to-one text message from the user to the initiator and, when connected,
     * emits send_message with the encrypted text. Any exception, including a non-numeric user id
     * failing toLong, is logged, and the state reset and close below still run.
     */
    private fun emitRejectOption(messageText:String,sendMessage: Boolean) {
        try {
            if (MessengerApplication.mSocket!=null && MessengerApplication.mSocket!!.connected()){
            try {
                val obj = JSONObject()
                obj.put("user_id",WORKSPACEUSERID)
                obj.put("call_id",CALLID)
                obj.put("permission", 0)
                obj.put("workspace_id",WORKSPACEID)
                obj.put("call_type", CALL_TYPE)
                MessengerApplication.mSocket!!.emit("call_permission", obj, Ack {  })
         }catch (e:Exception){
             Helper.printExceptions(e)
         }
            }
            if (sendMessage){
                val c = Calendar.getInstance()
                // In SimpleDateFormat, S means milliseconds, so six S's pad the milliseconds to
                // six digits. For example, 123 ms prints as 000123.
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                val formattedDate = df.format(c.time)
                val messageObj = JSONObject()
                val message = Messenger()
                message.message_id = 0
                message.message = messageText
                message.message_type = 0
                message.is_forward = 0
                message.is_forkout = 0
                message.sender_id = WORKSPACEUSERID.toLong()
                message.receiver_id = CALL_INITATOT_ID.toLong()
                message.attachment = ""
                message.is_reply = 0
                message.original_message_id = 0
                message.is_sync = 0
                message.is_delivered = 0
                message.is_read = 0
                message.created_at = formattedDate
                message.updated_at = formattedDate
                // The later assignment leaves is_group at 0, so the stored row is a direct
                // message.
                message.is_group = 1
                message.workspace_id = WORKSPACEID.trim()
                message.status = 1
                message.is_group = 0
                // The local insert happens even when the socket is down. Its returned id, mapped
                // through getTheDeviceID, both keys the encryption and is sent as
                // android_dev_msg_id.
                val android_dev_msg_id =
                    SocketClass.insertForkOutMessage(
                        message,
                        false
                    )
                if (MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
                    messageObj.put("sender_id", WORKSPACEUSERID)
                    messageObj.put("receiver_id", CALL_INITATOT_ID)
                    messageObj.put("message",Helper.cryptLibEncryptMessage(messageText,Helper.getTheDeviceID(android_dev_msg_id)))
                    messageObj.put("message_type", 0)
                    messageObj.put("attachment", "")
                    messageObj.put("status", 1)
                    messageObj.put("platform", 3)
                    messageObj.put("android_dev_msg_id", Helper.getTheDeviceID(android_dev_msg_id))
                    messageObj.put("entity", 1)
                    messageObj.put("workspace_id",WORKSPACEID)
                    MessengerApplication.mSocket!!.emit("send_message", messageObj)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        isFullscreen = false
        Helper.isInCall = false
        Helper.setIscallPreview(false)
        closeTheService()
    }

    /**
     * Leaves the preview without telling the server anything. It only releases resources and
     * clears the local call state.
     */
    fun backPress(view: View){
        closeTheService()
    }

}
