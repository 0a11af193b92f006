/*
 * Shows a full-screen incoming bridge-call invitation that can appear over the lock screen, rings
 * or vibrates for up to 30 seconds, and lets the user join or dismiss it. onCreate parses the call
 * JSON from the intent and calls setView, which fills the views, starts the ring and timeout, and
 * publishes uiHandler in HandlerHolder so other components can close it. A join tap goes through
 * the overlay and call-permission checks, then joinRoom, then joinOrAddCall, which either asks
 * permission to join through the socket (ending in moveTocall) or requests a join and starts
 * CallPreview. Every exit path runs relaseAndFinish, which stops sound, vibration and timers
 * before finishing the task.
 */
package com.torviro.troopmessenger.BridgeCall

import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Calls.CallPreview
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils

import io.socket.client.Ack

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

/**
 * Also acts as the listener for PermissionDialog, whose Accept opens the app's settings page.
 */
class BridgeCallJoinView : AppCompatActivity(), PermissionDialog.DialgActionsListener {
    /**
     * Created in playSound only when the ringer mode is normal; released by relaseAndFinish or
     * onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null
    var audioManager: AudioManager? = null
    /**
     * Set only in the vibrate or silent ringer branch of playSound, and nulled whenever it is
     * cancelled.
     */
    private var vibrator: Vibrator? = null
    /**
     * Re-issues the vibration every two seconds until it is cancelled.
     */
    var vibrateTimer: Timer? = null
    /**
     * The 30-second timeout that closes the screen when it fires.
     */
    var timer: CountDownTimer? = null
    /**
     * The whole parsed intent payload, which supplies the ids, the call type and the "time" value.
     */
    private var bridgeCallObject = JSONObject()
    /**
     * The nested "call_data" object. joinRoom may replace it with the server's copy, which then
     * also carries workspace_id and workspace_userid.
     */
    private var callDataObject = JSONObject()
    private var WORKSPACEID = ""
    private var WORKSPACE_USERID = ""
    private var CALL_ID = ""
    /**
     * The default of 3 is always overwritten in onCreate, and optInt gives 0 when "call_type" is
     * missing.
     */
    private var CALL_TYPE = 3
    /**
     * Stored by showPermissionDialog so that Accept opens settings with the same request code.
     */
    var PERMISSION_REQUEST_CODE = 0
    var ischeckTheNeverAskAgain = false
    /**
     * Request code for the overlay-permission settings screen, matched in onActivityResult.
     */
    var OVERLAY_PERMISSION_REQUEST = 121

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These window flags let the activity show above the keyguard and wake the screen. They
        // are set before setContentView so they apply from the first frame.
        window.addFlags(
            (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        )
        setContentView(R.layout.bridge_call_join_view)

        // From API 27 the flags are replaced by the activity setters, and the keyguard is also
        // asked to dismiss itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager =
                getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        }
        // Without the payload extra there is nothing to show, so the task is closed at once. A
        // payload without "call_data" makes the non-null assertion throw.
        if (intent.hasExtra("bridge_call_data")) {
            val callData = intent.getStringExtra("bridge_call_data")
            val obj: JSONObject = Helper.stringToJsonObject(callData!!)!!
            bridgeCallObject = obj
            callDataObject = obj.optJSONObject("call_data")!!
            WORKSPACEID = bridgeCallObject.optString("workspace_id")
            WORKSPACE_USERID = bridgeCallObject.optString("workspace_userid")
            CALL_ID = bridgeCallObject.optString("call_id")
            CALL_TYPE = bridgeCallObject.optInt("call_type")
            setView()
            // Message 101 is sent to any call preview or caller screen that is currently
            // registered.
            if (HandlerHolder.callPreview != null)
                HandlerHolder.callPreview.obtainMessage(101)
                    .sendToTarget()
            if (HandlerHolder.callerView != null)
                HandlerHolder.callerView.obtainMessage(101)
                    .sendToTarget()

            // Message 1214 goes to the application handler only when there is no call socket yet.
            // The inner repeat of the null check does not change the outcome.
            if (MessengerApplication.callSocket == null)
                if (HandlerHolder.applicationHandler != null)
                    if (MessengerApplication.callSocket == null)
                        HandlerHolder.applicationHandler
                            .obtainMessage(1214).sendToTarget()
        } else {
            finishAndRemoveTask()
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. setView
     * publishes it as HandlerHolder.bridgeCallHandler, so other components deliver these message
     * codes here.
     */
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {
                // Message 1228 carries a JSONObject. The screen closes only when its call_id
                // matches this invitation, so messages about other calls are ignored.
                1228 -> {
                    val data: JSONObject = message.obj as JSONObject
                    if (data.optString("call_id") == CALL_ID) {
                        relaseAndFinish()
                    }
                }

                // Codes 102 and 111 only silence the ring and vibration and leave the screen open.
                102 -> {
                    pauseTheMediaPlayer()
                }

                111 -> {
                    pauseTheMediaPlayer()
                }
            }
        }

    }

    /**
     * Pauses instead of releasing, so the player and vibrator fields stay set and relaseAndFinish
     * or onDestroy still free them later. Any exception is logged and swallowed.
     */
    fun pauseTheMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.pause()
                }
            }
            if (vibrator != null) {
                if (vibrator!!.hasVibrator()) {
                    vibrator!!.cancel()
                }
            }
            if (vibrateTimer != null) {
                vibrateTimer!!.cancel()
            }

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Registers the handler and starts the ring and the 30-second timeout before reading the JSON.
     * A missing "options", "participants_data" or initiator entry throws after the sound has
     * already started.
     */
    fun setView() {
        HandlerHolder.bridgeCallHandler = uiHandler
        playSound()
        set30SecondsTimer()
        findViewById<ImageView>(R.id.ivClosed).setOnClickListener {
            relaseAndFinish()

        }
        val titleText = findViewById<TextView>(R.id.tvBridgeCallTitle)
        val option = callDataObject.optJSONObject("options")!!
        titleText.setText(option.optString("title"))
        val initiatorId =
            callDataObject.optString("initiator_id")
        val participantObject = callDataObject.optJSONObject("participants_data")!!

        var callerName = ""
        var callerAvatar: String? = ""

        // The caller's name and avatar come from the profile data embedded in the payload when it
        // is present. Otherwise they come from the local user table, looked up by workspace and
        // initiator id.
        if (participantObject.optJSONObject(initiatorId!!)!!.has("user_profile_data")) {
            callerName = participantObject.optJSONObject(initiatorId)
                ?.optJSONObject("user_profile_data")?.optString("name")!!
            callerAvatar = participantObject.optJSONObject(initiatorId)
                ?.optJSONObject("user_profile_data")?.optString("avatar")
        } else {
            val user = MessengerApplication.dataBase.userDAO.getTheUser(
                WORKSPACEID,
                initiatorId
            )
            callerAvatar = user.user_avatar
            callerName = user.name!!

        }

        val bridgeCallText = getString(R.string.Requesting_for_Bridge_Call_from)
        val youText = getString(R.string.You)
        val andText = getString(R.string.and)
        // The initiator is not counted, so four participants give "3 Others".
        val others =
            "" + (callDataObject.optJSONObject("participants_data")!!
                .length() - 1) + " " + getString(R.string.Others)
        val primary: String =
            callerName + " " + bridgeCallText + " " + youText + " " + andText + " " + others
        // The span offsets assume single spaces between the parts. For example, if the strings
        // were "Ann", "asks", "You", "and" and "2 Others", the text is "Ann asks You and 2
        // Others". The name is bold over 0..3, "You" is blue over 9..12, and the count is blue
        // over 17..25.
        val spannable = SpannableString(primary)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            callerName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.BLUE),
            callerName.length + 1 + bridgeCallText.length + 1,
            callerName.length + 1 + bridgeCallText.length + 1 + youText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.BLUE),
            callerName.length + 1 + bridgeCallText.length + 1 + youText.length + 1 + andText.length + 1,
            callerName.length + 1 + bridgeCallText.length + 1 + youText.length + 1 + andText.length + 1 + others.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tvBridgeCallText).setText(spannable)
        var userNames = ""
        val participants: JSONObject? = callDataObject.optJSONObject("participants_data")
        // Walks the participants and skips the initiator. The loop stops at the first participant
        // that has embedded profile data. Each participant without it overwrites userNames with a
        // database lookup and the loop goes on, so the result is the first embedded name or else
        // the last looked-up name.
        if (participants != null && participants.length() > 0) {
            val keys = participants.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (key != initiatorId) {
                    if (participants.optJSONObject(key)!!.has("user_profile_data")) {
                        userNames = participants.optJSONObject(key)
                            ?.optJSONObject("user_profile_data")?.optString("name")!!
                        break
                    } else {
                        val user = MessengerApplication.dataBase.userDAO.getTheUseName(
                            WORKSPACEID,
                            key!!
                        )
                        userNames = user
                    }
                }
            }
        }

        // A blank or null avatar loads the default drawable instead of a profile path. The same
        // drawable is the placeholder and the error image.
        Glide.with(this)
            .load(if (callerAvatar != null && callerAvatar.trim().length > 0) Helper.getProfilePath(
                this, callerAvatar
            ) else ContextCompat.getDrawable(
                this, R.drawable.ic_default_user_pic
            ))
            .centerCrop()
            .transform(CircleCrop())
            .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_default_user_pic))
            .error(ContextCompat.getDrawable(this, R.drawable.ic_default_user_pic))
            .into(findViewById<ImageView>(R.id.ivHostAvatar))
        findViewById<TextView>(R.id.tvHostUserName).text = callerName
        val tvNumberOfUser = findViewById<TextView>(R.id.tvNumberOfUser)
        // More than two participants adds the count of the rest. For example, five participants
        // give "Bob , +3". With two or fewer, only the single name is shown.
        val numberOfUser = if ((callDataObject.optJSONObject("participants_data")!!
                .length() > 2)
        ) "$userNames , +${
            (callDataObject.optJSONObject("participants_data")!!
                .length() - 2)
        }" else "$userNames"
        tvNumberOfUser.setText(numberOfUser)
        findViewById<TextView>(R.id.tvJoinBridgCall).setOnClickListener {
            // The checks run in this order: overlay permission, then call permissions, then not
            // already in a call or preview, then a connected socket. Each failure stops at its own
            // step, by requesting the permission or by showing a toast.
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                if (!Utils.checkCallPermission(this)) {
                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, Values.Permissions.VIDEO_CALL_PERMISSIONS)
                } else {
                    if (!Helper.isInCall && !Helper.iscallPreview) {
                        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                            // The task is finished right after the emit, so the socket
                            // acknowledgements run after the activity has started finishing.
                            joinRoom()
                            finishAndRemoveTask()
                        } else {
                            Utils.showToast(this, getString(R.string.Check_network_connection))
                        }
                    } else {
                        Utils.showToast(this, getString(R.string.you_are_already_in_call))
                    }
                }

            } else {

                // Opens the system overlay-permission screen for this package. onActivityResult
                // picks up the flow again with OVERLAY_PERMISSION_REQUEST.
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName)
                )
                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST)
            }
        }
    }

    /**
     * Works only on API 23 and later. A permission counts as permanently refused when it is not
     * granted, no rationale should be shown, and it was already asked before. The first such
     * permission opens the settings dialog and stops the loop. Otherwise every permission seen for
     * the first time is marked as asked, and the whole list is requested in one call.
     */
    fun requestAppPermissions(permissions: Array<String>, requestCoide: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ischeckTheNeverAskAgain = false

                for (permissio in permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissio
                        ) && ContextCompat.checkSelfPermission(
                            this,
                            permissio
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (!PreferencesUtil.isFirstTimeAskingPermission(this, permissio)) {
                            ischeckTheNeverAskAgain = true
                            showPermissionDialog(permissio, requestCoide)
                            break
                        } else {
                            PreferencesUtil.firstTimeAskingPermission(this, permissio, false)
                        }
                    }
                }
                // The runtime request is skipped whenever the dialog was shown, because the system
                // would not prompt again for that permission.
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(permissions, requestCoide)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    private fun showPermissionDialog(permissio: String, requestCoide: Int) {
        try {
            PERMISSION_REQUEST_CODE = requestCoide
            Navigation.permissionDialog(this, permissio, requestCoide, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Runs the same in-call and socket checks as the join button, for the paths that come back
     * from settings or the permission prompt.
     */
    private fun canJoinNow(): Boolean {
        if (Helper.isInCall || Helper.iscallPreview) {
            Utils.showToast(this, getString(R.string.you_are_already_in_call))
            return false
        }
        if (MessengerApplication.callSocket == null || !MessengerApplication.callSocket!!.connected()) {
            Utils.showToast(this, getString(R.string.Check_network_connection))
            return false
        }
        return true
    }

    /**
     * Emits "bridge_call_data" with the workspace, call and user ids. In the acknowledgement, a
     * first element that is neither null nor the string "null" is an error message, so it is shown
     * and the screen closes. Otherwise an optional second element replaces callDataObject and gets
     * the two workspace ids added before joinOrAddCall runs.
     */
    private fun joinRoom() {
        val callObj = JSONObject()
        callObj.put("workspace_id", WORKSPACEID)
        callObj.put("call_id", CALL_ID)
        callObj.put("user_id", WORKSPACE_USERID)
        MessengerApplication.callSocket!!.emit(
            "bridge_call_data",
            callObj,
            Ack { result ->

                if (result.get(0) != null && !result.get(0).equals("null")) {
                    Utils.showToast(this, result.get(0) as String)
                    relaseAndFinish()
                } else {


                    if (result.get(1) != null && !result.get(1).equals("null")) {
                        callDataObject = result.get(1) as JSONObject
                        callDataObject.put("workspace_id", WORKSPACEID)
                        callDataObject.put("workspace_userid", WORKSPACE_USERID)
                    }
                    joinOrAddCall(callObj)
                }
            }
        )
    }

    /**
     * When the user's own id is in participants_data, the rest of the condition reduces to that
     * entry's status not being 6. In that case "call_permission" is emitted with permission 1.
     * Every other case, including a missing entry, emits "request_join_call" instead.
     */
    private fun joinOrAddCall(callObj: JSONObject) {
        if (callDataObject.optJSONObject("participants_data")!!.has(WORKSPACE_USERID) &&
            (!(callDataObject.has(
                "participants_data"
            )) || (callDataObject.optJSONObject(
                "participants_data"
            ) == null) || (!callDataObject.optJSONObject("participants_data")
                .has(WORKSPACE_USERID)) || (callDataObject.optJSONObject("participants_data")
                .optJSONObject(WORKSPACE_USERID).optInt("status") != 6))
        ) {
            callObj.put("permission", 1)
            MessengerApplication.callSocket!!.emit(
                "call_permission", callObj,
                Ack { result ->
                    val reply = result.get(0) as JSONObject
                    // Only a successful reply moves into the call, and a failed one leaves the
                    // screen open. The audio and video flags count as on only when the user's
                    // entry holds exactly 1.
                    if (reply.optBoolean("success")) {
                        val participant = reply.optJSONObject("participants")
                        moveTocall(
                            "",
                            false,
                            true,
                            participant,
                            callDataObject.optJSONObject("participants_data")
                                .optJSONObject(WORKSPACE_USERID).optInt("audio_active") == 1,
                            callDataObject.optJSONObject("participants_data")
                                .optJSONObject(WORKSPACE_USERID).optInt("video_active") == 1
                        )
                    }

                }
            )
        } else {
            MessengerApplication.callSocket!!.emit(
                "request_join_call", callObj,
                Ack { result ->
                    if (result.isNotEmpty()) {
                        if (result.get(0) != null && !result.get(0).equals("null")) {
                            Utils.showToast(this, result.get(0) as String)
                            relaseAndFinish()
                        } else {
                            if (result.size > 1) {
                                if (result.get(1) != null && !result.get(1).equals("null")) {
                                    val obj = result.get(1) as JSONObject
                                    try {
                                        // The ring is stopped through Helper before CallPreview is
                                        // started as a service. The screen then closes, and only
                                        // an exception from this block leaves it open.
                                        Helper.stopMusicPlayer(applicationContext)
                                        val intent =
                                            Intent(this, CallPreview::class.java)
                                        intent.putExtra("user_id", WORKSPACE_USERID)
                                        intent.putExtra(
                                            "initiator_id",
                                            obj.optString("initiator_id")
                                        )
                                        intent.putExtra("workspace_id", WORKSPACEID)
                                        intent.putExtra("workspace_userid", WORKSPACE_USERID)
                                        intent.putExtra("call_type", obj.optInt("call_type"))
                                        intent.putExtra("isAmCalling", false)
                                        intent.putExtra("join_click", true)
                                        intent.putExtra("meeting_id", obj.optString("meeting_id"))
                                        intent.putExtra("id", "")
                                        intent.putExtra("waitformore", false)
                                        intent.putExtra("group_id", obj.optString("group_id"))
                                        intent.putExtra(
                                            "participants",
                                            obj.optJSONObject("participants_data").toString()
                                        )
                                        intent.putExtra("call_id", obj.optString("call_id"))
                                        intent.putExtra("time", obj.optString("time"))
                                        intent.putExtra(
                                            "options",
                                            obj.optJSONObject("options").toString()
                                        )
                                        intent.putExtra("isBridgeCall", true)
                                        intent.putExtra("is_group", true)
                                        intent.putExtra("group_id", obj.optString("group_id"))
                                        startService(intent)
                                        relaseAndFinish()
                                    } catch (error: Exception) {
                                        Helper.printExceptions(error)
                                    }
                                }
                            }
                        }
                    }
                }
            )

        }

    }

    /**
     * Initializes the MediaRoom singleton only if it has not started, then hands over only while
     * the socket is connected. If the socket is down, nothing happens and the screen stays open
     * until the timeout.
     */
    private fun moveTocall(
        workspaceid: String, isVideoClick: Boolean,
        addPermission: Boolean, participentObject: JSONObject, addAudio: Boolean,
        addVideo: Boolean
    ) {
        try {
            if (!MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance().initialize(
                    WORKSPACE_USERID, CALL_ID, CALL_TYPE, false,
                    addAudio, addVideo
                )
            }

            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                // A caller screen that is already in a call receives message 6 before the flags
                // are reset.
                if (Helper.isInCall) {
                    if (HandlerHolder.callerView != null) {
                        HandlerHolder.callerView.obtainMessage(6)
                            .sendToTarget()
                    }

                }


                Helper.isFullScreen = false

                Helper.isInCall = false
                // Builds the payload for Navigation.callingPageservice. The ids and call type come
                // from this activity, the initiator, options and group from callDataObject, and
                // the time from the original intent payload.
                val obj = JSONObject()
                obj.put("user_id", WORKSPACE_USERID)
                obj.put("initiator_id", callDataObject.optString("initiator_id"))
                obj.put("call_id", CALL_ID)
                obj.put("time", bridgeCallObject.optString("time"))
                obj.put("participants", participentObject.toString())
                obj.put("workspace_id", WORKSPACEID)
                obj.put("call_type", CALL_TYPE)
                obj.put("is_group", true)
                obj.put(
                    "meeting_id",
                    callDataObject.optJSONObject("options").optString("meeting_id")
                )
                obj.put("id", callDataObject.optJSONObject("options").optString("id"))
                obj.put("waitformore", false)
                obj.put("joincall", false)
                obj.put("workspace_userid", WORKSPACE_USERID)
                obj.put("addPermission", addPermission)
                obj.put("options", callDataObject.optJSONObject("options"))
                obj.put("isBridgeCall", true)
                obj.put("is_group", true)
                obj.put("group_id", callDataObject.optString("group_id"))
                if (Helper.isInCall) {
                    if (HandlerHolder.callerView != null) {
                        HandlerHolder.callerView.obtainMessage(5)
                            .sendToTarget()
                    }
                }
                // A registered video-conference handler receives message 5 while Helper.isConf is
                // set.
                if (Helper.isConf) {
                    if (HandlerHolder.videoConferenceHandler != null) {
                        HandlerHolder.videoConferenceHandler.obtainMessage(5)
                            .sendToTarget()
                    }
                }

                Navigation.callingPageservice(this, obj, false)
                // The conversation handler receives message 55 after the call page service has
                // been started, and then this screen closes.
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler
                        .obtainMessage(55)
                        .sendToTarget()
                }

                relaseAndFinish()
            }
        } catch (error: Exception) {
            try {
                Helper.printExceptions(error)
            } catch (error1: Exception) {
                Helper.printExceptions(error1)
            }
        }
    }

    /**
     * Cancels any earlier timer first so that only one timeout is active. It ticks every second
     * but ignores the ticks, and after 30,000 ms it closes the screen.
     */
    private fun set30SecondsTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        timer = object : CountDownTimer(
            (30 * 1000).toLong(),
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                relaseAndFinish()
            }
        }
        timer!!.start()

    }

    /**
     * The device's ringer mode picks the alert. Normal mode plays the looping tone at full volume
     * and clears any vibration. Vibrate and silent modes stop the tone and start repeated
     * vibration, so silent mode still vibrates.
     */
    private fun playSound() {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // Any earlier player is released before a new one is created, so repeated calls do not
            // leak players.
            if (mediaPlayer != null) mediaPlayer!!.release()
            mediaPlayer =
                MediaPlayer.create(this, R.raw.tm_incoming_audio_call_tone)
            if (!mediaPlayer!!.isPlaying) {
                mediaPlayer!!.start()
                mediaPlayer!!.isLooping = true
                mediaPlayer!!.setVolume(
                    1f,
                    1f
                )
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

        } else if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_VIBRATE
            || audioManager!!.ringerMode == AudioManager.RINGER_MODE_SILENT
        ) {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
            }
            vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                getSystemService(VIBRATOR_SERVICE) as Vibrator
            }
            // After a 2000 ms delay and then every 2000 ms, a vibration is posted to the main
            // looper. The pattern waits 800 ms and then vibrates 800 ms. On API 26 and later,
            // repeat index 0 loops the whole pattern, and each new call replaces the running
            // vibration.
            vibrateTimer = Timer()
            vibrateTimer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    Handler(Looper.getMainLooper()).post {
                        if (vibrator != null) {

                            val pattern = longArrayOf(800, 800)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator!!.vibrate(
                                    VibrationEffect.createWaveform(
                                        pattern,
                                        0
                                    )
                                )
                            } else {
                                @Suppress("DEPRECATION") vibrator!!.vibrate(pattern, 1)
                            }

                        }
                    }
                }
            }, 2000, 2000)
        }
    }

    /**
     * Runs on the UI thread, so the timer, the message handler and the socket acknowledgements can
     * all call it. A second call finds the fields already null and only finishes again. The global
     * handler is cleared so that later messages are not delivered here.
     */
    private fun relaseAndFinish() {
        runOnUiThread {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            if (vibrator != null) {
                vibrator!!.cancel()
                vibrator = null
            }
            if (vibrateTimer != null) {
                vibrateTimer!!.cancel()
                vibrateTimer = null
            }
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            HandlerHolder.bridgeCallHandler = null
            finishAndRemoveTask()
        }

    }

    /**
     * Dismissing the permission dialog does nothing, and the invitation stays on screen.
     */
    override fun cancel() {
    }

    /**
     * Opens this app's details page in system settings so the user can grant the permission that
     * was permanently refused.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    /**
     * Only the overlay request is handled. If the overlay is now allowed, the flow goes on to the
     * call-permission request or straight to joinRoom. A refusal leaves the screen waiting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                if (!Utils.checkCallPermission(this)) {
                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, Values.Permissions.VIDEO_CALL_PERMISSIONS)
                } else if (canJoinNow()) {
                    joinRoom()
                }
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. The full permission check and the overlay check
        // run again before joining.
        if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            requestCode == Values.Permissions.VIDEO_CALL_PERMISSIONS
        ) {
            if (Utils.checkCallPermission(this)) {
                var other = true
                if (Build.VERSION.SDK_INT >= 23) {
                    other = Settings.canDrawOverlays(this)
                }
                if (other && canJoinNow()) {
                    joinRoom()
                }
            }
        }
    }

    /**
     * Repeats the release done by relaseAndFinish for the case where the system destroys the
     * activity without it. The shared handler slot is cleared only if it still points at this
     * activity's handler, so a newer invitation's registration is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        vibrator?.cancel()
        vibrator = null
        vibrateTimer?.cancel()
        vibrateTimer = null
        timer?.cancel()
        timer = null
        uiHandler.removeCallbacksAndMessages(null)
        if (HandlerHolder.bridgeCallHandler == uiHandler) HandlerHolder.bridgeCallHandler = null
        // Undoes the lock-screen and wake flags set in onCreate, and on API 27 and later also
        // turns off the matching activity settings.
        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        }
    }
}
