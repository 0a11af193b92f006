/*
 * Rings for an incoming or outgoing call while showing a call notification that keeps the service
 * in the foreground. onStartCommand parses the "data" extra into JSON. startNotification turns
 * that JSON into a custom notification whose buttons send answer, reject or hang-up broadcasts.
 * startTheRingTone then plays a looping tone or a repeated vibration, depending on the ringer
 * mode. The service's Handler is published in HandlerHolder.ringtoneService, so other code can
 * send 0 to restart ringing or 1 to stop it. A one-second timer ends everything after 30 ticks,
 * and clearTheData is the shared teardown that cancels timers, vibration and the player and stops
 * the service.
 */
package com.torviro.troopmessenger.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Receiver.CallAnswerReceiver
import com.torviro.troopmessenger.Receiver.CallRejectReceiver
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.main.HomeActivity

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class CallNotificationService : Service() {
    var mediaPlayer: MediaPlayer? = null
    var audioManager: AudioManager? = null
    /**
     * Seconds counted since setTheTimer last reset it. Reaching 30 triggers clearTheData.
     */
    var count: Int = 0
    /**
     * One-second tick source for the 30-second limit. It is replaced, not stacked, on every
     * setTheTimer call.
     */
    var timer: Timer? = null
    /**
     * Vibrator for vibrate mode. It is fetched lazily on the first vibrate tick and set back to
     * null whenever vibration is cancelled, so the next tick fetches it again.
     */
    var vib: Vibrator? = null
    /**
     * Channel id used both by createCallChannel and by the builder in startNotification, so the
     * call notification lands on the silent high-importance channel.
     */
    val CHANNEL_ID = "com.torviro.troopmessenger"
    val CHANNEL_NAME = "Troop Call"
    var vibrator: Vibrator? = null
    /**
     * Two-second timer that re-issues the vibration pattern. Only one exists at a time, because
     * vibrate and every ringer branch cancel the previous one first.
     */
    var vibrateTimer: Timer? = null


    /**
     * Start-only service: binding is not supported, so clients talk to it only through intents and
     * the published Handler.
     */
    override fun onBind(intent: Intent?): IBinder? {
      return null
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed. It then delivers a
     * null intent, which takes the early-stop branch below.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
      // Without an intent or a "data" extra the service stops itself. Data that does not parse to
      // JSON still throws before any notification is posted.
      val message=intent?.getStringExtra("data") ?: run { stopSelf(); return START_NOT_STICKY }
        var jsonObject=Helper.stringToJsonObject(message)!!
        startNotification(jsonObject)
        // The Handler is published only after startNotification returns. A failure there has
        // already queued message 1 on this same handler, and onStartCommand runs on the main
        // thread, so clearTheData executes after startTheRingTone below has begun and then undoes
        // it.
        HandlerHolder.ringtoneService=uiHanler

        startTheRingTone()
        return START_STICKY
    }


    /**
     * The channel sound is null, so the only audible ring is the looping MediaPlayer tone.
     * IMPORTANCE_HIGH lets the call show as a heads-up. Creating a channel whose id already exists
     * keeps the settings the user has changed on it.
     */
    private fun createCallChannel(context: Context) { // create android channel
        val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        // Sets the notification light is enabled on the phone.
        mChannel.enableLights(true)
        // Sets whether notification posted to this channel should vibrate.
        mChannel.enableVibration(true)
        // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
        mChannel.lightColor = Color.GREEN
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        mChannel.setSound(null,null);

        val notificationManager = getNotificationManager(context)
        // Sets the settings of a notification channel, such as the sound, whether lights are on, and the lock screen visibility.
        notificationManager!!.createNotificationChannel(mChannel)
    }

    /**
     * Delegates to Notifcationmanager. createCallChannel asserts the result is non-null and throws
     * otherwise.
     */
    fun getNotificationManager(context: Context): NotificationManager? {
        return Notifcationmanager.getNotifcationManager(context)
    }

    /**
     * Builds an intent that opens HomeActivity and a CallAnswerReceiver intent from the same JSON.
     * It adds a CallRejectReceiver intent when the call is incoming, or a CallPreViewHangUp intent
     * when this user started it. These are wired into a custom RemoteViews layout and posted as
     * foreground notification 4414. Any exception is logged and becomes a stop request on
     * uiHanler.
     */
    private fun startNotification(jsonData: JSONObject) {
        try {
            val intentData = Intent()
            intentData.putExtra("data",jsonData.toString())
            Helper.stopMusicPlayer(this)


        // Notification channels exist only from API 26. Older versions use the builder's priority
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createCallChannel(this)
        }
      val callLayoutView=  RemoteViews(packageName, R.layout.layout_custom_notification)


            // A missing workspace or user id throws here. The catch logs it and stops the ringing, and
            // startForeground(4414) is never reached.
            val workspaceid = Helper.getTheWorkspaceid(this, jsonData.optString("workspace_id", ""))!!
            val userid = Helper.getTheuserIdFromWorkspaceId(workspaceid)!!
            // The resolved user id is written back into jsonData, so every later
            // optString("user_id") and the caller_object extra carry it.
            jsonData.put("user_id", userid)
            // Missing overlay or call permissions: the answer button opens the app instead
            val callnotification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) !Settings.canDrawOverlays(this) || !Utils.checkVideoCallPermission(this) || !Utils.checkCallStatePermission(this) else false;


            // Target of the content tap, of the full-screen intent and, when permissions are
            // missing, of the answer button. calltype 5 (group call) passes the group fields. Any
            // other calltype passes share_user_id and the whole JSON as caller_object.
            var intention = Intent(this, HomeActivity::class.java)
            intention.putExtra("user_id", jsonData.optString("user_id", ""))
            if(jsonData.optInt("calltype",0)==5){
                intention.putExtra("call_type", jsonData.optInt("call_type"))
                intention.putExtra("initiator_id", jsonData.optString("initiator_id"))
                intention.putExtra("participants",jsonData.optString("participants").toString())
                intention.putExtra("join_call",jsonData.optInt("join_call"))
                intention.putExtra("call_id",jsonData.optString("call_id",""))
            }else{
                intention.putExtra("share_user_id", jsonData.optString("share_user_id", ""))
                intention.putExtra("caller_object", jsonData.toString())
            }
            intention.putExtra("workspace_id", workspaceid)
            intention.putExtra("notification", true)
            // Each boolean extra mirrors one calltype value: 0 audio, 1 video, 2 screen share, 3
            // conference, 5 group. Any other value leaves them all false.
            intention.putExtra("screen_share", jsonData.optInt("calltype", 0) == 2)
            intention.putExtra("called_userid", jsonData.optString("called_userid"))
            intention.putExtra("videoconf", jsonData.optInt("calltype", 0) == 3)
            intention.putExtra("audiocall", jsonData.optInt("calltype", 0) == 0)
            intention.putExtra("videocall", jsonData.optInt("calltype", 0) == 1)
            intention.putExtra("fcmnotification", false)
            intention.putExtra("call", jsonData.optInt("calltype", 0) == 5)
            intention.putExtra("single_notification", false)
            intention.putExtra("share", false)
            intention.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The title starts with the audio text. An initiator equal to this user means an
            // outgoing call ("request to"); otherwise the caller's name follows two spaces.
            // Example: calltype 5, call_type 2, initiator "a", userid "b", name "Sam" gives the
            // Video_Call text + " request from  Sam".
            var messageTitle =if(jsonData.optString("initiator_id").equals(userid)) getString(R.string.Audio_Call) +" request to" else getString(R.string.Audio_Call)+" request from  "+"${jsonData.optString("name", "")}";
            if(jsonData.optInt("calltype", 0) == 5) { // group Call
                if(jsonData.optInt("call_type",0)==1) // screenSharing
                    messageTitle =if(jsonData.optString("initiator_id").equals(userid)) "Screen Sharing request to" else "Screen Sharing request from  "+"${jsonData.optString("name", "")}";
                else if(jsonData.optInt("call_type",0)==2)
                    messageTitle =if(jsonData.optString("initiator_id").equals(userid)) getString(R.string.Video_Call)+" request to" else getString(R.string.Video_Call)+" request from  "+"${jsonData.optString("name", "")}";
                else // audio call
                    messageTitle =if(jsonData.optString("initiator_id").equals(userid)) getString(R.string.Audio_Call)+" request to" else getString(R.string.Audio_Call)+" request from  "+"${jsonData.optString("name", "")}";
            }
            else{
                // calltype 0 and unknown values keep the audio title set above.
                if(jsonData.optInt("calltype", 0) != 5 && jsonData.optInt("calltype", 0) == 1) // video call
                    messageTitle =if(jsonData.optString("initiator_id").equals(userid)) getString(R.string.Video_Call)+" request to" else getString(R.string.Video_Call)+" request from  "+"${jsonData.optString("name", "")}";
                else if(jsonData.optInt("calltype", 0) == 2) // screenSharing
                    messageTitle =if(jsonData.optString("initiator_id").equals(userid)) "Screen Sharing request to" else "Screen Sharing request from  "+"${jsonData.optString("name", "")}";
                else if(jsonData.optInt("calltype", 0) == 3) // conference
                    messageTitle =if(jsonData.optString("initiator_id").equals(userid)) "Conference request to" else "Conference request from  "+"${jsonData.optString("name", "")}";
            }
            // Carries the same call fields as the HomeActivity intent plus the raw calltype.
            // call_id is added for every type below, which is why the group branch here leaves it
            // out.
            val answerIntent = Intent(this, CallAnswerReceiver::class.java)
            answerIntent.putExtra("user_id", jsonData.optString("user_id", ""))
            if(jsonData.optInt("calltype",0)==5){
                answerIntent.putExtra("call_type", jsonData.optInt("call_type"))
                answerIntent.putExtra("initiator_id", jsonData.optString("initiator_id"))
                answerIntent.putExtra("participants",jsonData.optString("participants").toString())
                answerIntent.putExtra("join_call",jsonData.optInt("join_call"))
            }else{
                answerIntent.putExtra("share_user_id", jsonData.optString("share_user_id", ""))
            }
            answerIntent.putExtra("call_id",jsonData.optString("call_id",""))
            answerIntent.putExtra("called_userid", jsonData.optString("called_userid", ""))
            answerIntent.putExtra("calltype", jsonData.optInt("calltype", 0))
            answerIntent.putExtra("workspace_id", workspaceid)
            answerIntent.putExtra("notification", true)
            answerIntent.putExtra("screen_share", jsonData.optInt("calltype", 0) == 2)
            answerIntent.putExtra("videoconf", jsonData.optInt("calltype", 0) == 3)
            answerIntent.putExtra("audiocall", jsonData.optInt("calltype", 0) == 0)
            answerIntent.putExtra("videocall", jsonData.optInt("calltype", 0) == 1)
            answerIntent.putExtra("fcmnotification", false)
            answerIntent.putExtra("call", jsonData.optInt("calltype", 0) == 5)
            answerIntent.putExtra("single_notification", false)
            answerIntent.putExtra("share", false)

            // Group calls are identified to the receiver by call_id, and one-to-one calls by
            // share_user_id.
            val rejectIntent = Intent(this, CallRejectReceiver::class.java)
            rejectIntent.putExtra("calltype",jsonData.optInt("calltype",0))
            rejectIntent.putExtra("called_userid",jsonData.optString("called_userid", ""))
            rejectIntent.putExtra("call_type",jsonData.optInt("call_type",0))
            if(jsonData.optInt("calltype",0)==5)
                rejectIntent.putExtra("call_id",jsonData.optString("call_id",""))
            else
                rejectIntent.putExtra("share_user_id", jsonData.optString("share_user_id", ""))
            rejectIntent.putExtra("workspace_id",workspaceid)
            rejectIntent.putExtra("user_id",jsonData.optString("user_id", ""))
            // All three broadcasts use request code 1235, but each targets a different receiver
            // class, so the system keeps them as separate PendingIntents. FLAG_UPDATE_CURRENT
            // replaces their extras when a new call rebuilds them.
            val rejectPendingIntent = PendingIntent.getBroadcast(
                this, 1235, rejectIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
            val answerPendingIntent = PendingIntent.getBroadcast(
                this, 1235, answerIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
            callLayoutView.setTextViewText(R.id.title, " TroopMessenger "+messageTitle);
            // Request code 112 keeps this activity PendingIntent apart from the one in
            // startTheRingTone, which uses code 0.
            var pendingInent=  PendingIntent.getActivity(this, 112, intention, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
            // Incoming call: answer and reject buttons are shown. Outgoing call: only the hang-up
            // button is shown.
            if(!jsonData.optString("initiator_id", "").equals(userid)) {
                callLayoutView.setViewVisibility(R.id.llCallAnswerAndReject, View.VISIBLE)
                callLayoutView.setViewVisibility(R.id.tvhangUp, View.GONE)
                if(callnotification)
                    callLayoutView.setOnClickPendingIntent(R.id.tvAnswer, pendingInent)
                else
                    callLayoutView.setOnClickPendingIntent(R.id.tvAnswer, answerPendingIntent)
                callLayoutView.setOnClickPendingIntent(R.id.tvEnd, rejectPendingIntent)
            }else{
                callLayoutView.setViewVisibility(R.id.llCallAnswerAndReject, View.GONE)
                callLayoutView.setViewVisibility(R.id.tvhangUp, View.VISIBLE)

                // Mirrors the reject fields but targets CallPreViewHangUp, so the caller can
                // cancel before anyone answers.
                val hangUpIntent = Intent(this, CallPreViewHangUp::class.java)
                hangUpIntent.putExtra("calltype",jsonData.optInt("calltype",0))
                hangUpIntent.putExtra("call_type",jsonData.optInt("call_type",0))
                hangUpIntent.putExtra("called_userid",jsonData.optString("called_userid", ""))
                if(jsonData.optInt("calltype",0)==5)
                    hangUpIntent.putExtra("call_id",jsonData.optString("call_id",""))
                else
                    hangUpIntent.putExtra("share_user_id", jsonData.optString("share_user_id", ""))
                hangUpIntent.putExtra("workspace_id",workspaceid)
                hangUpIntent.putExtra("user_id",jsonData.optString("user_id", ""))
                val hangUpPendingIntent = PendingIntent.getBroadcast(
                    this, 1235, hangUpIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                )
                callLayoutView.setOnClickPendingIntent(R.id.tvhangUp, hangUpPendingIntent)
            }
            // setOngoing, autoCancel false and FLAG_NO_CLEAR keep the notification in place while
            // the service is in the foreground. The full-screen intent with CATEGORY_CALL can
            // bring HomeActivity up over the lock screen. The custom layout fills both the
            // collapsed and expanded views.
            val builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Troop Messenger call request")
                .setContentIntent(pendingInent)
                .setContentText(messageTitle)
                .setAutoCancel(false)
                .setSound(null)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(getNotificationIcon())
                .setFullScreenIntent(pendingInent, true)
                .setShowWhen(true)
                .setOngoing(true)
                .setCustomContentView(callLayoutView)
                .setCustomBigContentView(callLayoutView).setPriority(NotificationCompat.PRIORITY_MAX).setCategory(NotificationCompat.CATEGORY_CALL);

            val barNotification = builder.build()
                barNotification.flags = Notification.FLAG_NO_CLEAR;
            // Id 4414 is the call notification. The ringtone path below calls startForeground
            // with id 1 only when this one is not showing.
            startForeground(4414, barNotification)
        }catch (e:Exception){
            // Message 1 runs clearTheData later on the main thread, which tears down anything
            // started in the meantime.
            Helper.printExceptions(e)
            uiHanler.sendEmptyMessage(1)
        }

    }




    /**
     * Also reached through uiHanler message 0, so it is written to run repeatedly. It releases the
     * previous player, picks sound, vibration or silence from the current ringer mode, cancels
     * leftovers from the other modes, and then restarts the 30-second timer.
     */
    fun startTheRingTone() {
        try {
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            // With the screen off, a dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on.
            // The 3000 ms timeout releases the lock by itself.
            if (!pm.isInteractive) {
                val wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "myApp:notificationLock"
                )
                wakeLock.acquire(3000)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A second channel, at default importance, for the plain fallback notification.
                // That notification has no custom view and opens HomeActivity without call extras.
                val NOTIFICATION_CHANNEL_ID = "ringtone"
                val notificationChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "callringtone",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)
                val intersss = Intent(MessengerApplication.context, HomeActivity::class.java)
                val mainPendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    0,
                    intersss,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                )
                val notificationBuilder = NotificationCompat.Builder(
                    this,
                    NOTIFICATION_CHANNEL_ID
                )
                val notification: Notification = notificationBuilder
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.notification_icon
                        )
                    )
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("call notification")
                    .setContentIntent(mainPendingIntent)
                    .setFullScreenIntent(mainPendingIntent, true)
                    .setContentText("call notification")
                    .build()
                // On API 26+ this runs only when the call notification is not showing, such as
                // when it could not be built.
                if (notificationManager.activeNotifications.none { it.id == 4414 })
                    startForeground(1, notification)
            }
            // The player is created here only so that the release below always has an instance to
            // act on.
            if (mediaPlayer == null) mediaPlayer = MediaPlayer()
            if (mediaPlayer != null) {
                if (audioManager == null) {
                    audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                }
                // The old player is released. MediaPlayer.create then replaces it with a fresh,
                // already prepared instance.
                mediaPlayer!!.release()
                // MediaPlayer.create returns null when the tone cannot be prepared. The !! below
                // then throws, the catch logs it and setTheTimer is skipped.
                mediaPlayer = MediaPlayer.create(this, R.raw.tm_incoming_audio_call_tone)
                // Normal mode: the fresh player starts looping at full volume, and any vibration
                // left from an earlier run of this method is cancelled.
                if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    if (!mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.start()
                        mediaPlayer!!.isLooping = true
                        mediaPlayer!!.setVolume(1f, 1f)
                    }
                    if (vib != null) {
                        if (vib!!.hasVibrator()) {
                            vib!!.cancel()
                            vib = null
                        }
                    }
                    if (vibrateTimer != null) {
                        vibrateTimer!!.cancel()
                        vibrateTimer = null
                    }
                } else if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
                    }
                    if (vib != null) {
                        if (vib!!.hasVibrator()) {
                            vib!!.cancel()
                            vib = null
                        }
                    }
                    if (vibrateTimer != null) {
                        vibrateTimer!!.cancel()
                        vibrateTimer = null
                    }
                    vibrate()
                } else if (audioManager!!.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop()
                    }
                    if (vib != null) {
                        if (vib!!.hasVibrator()) {
                            vib!!.cancel()
                            vib = null
                        }
                    }
                    if (vibrateTimer != null) {
                        vibrateTimer!!.cancel()
                        vibrateTimer = null
                    }
                }
            }
            setTheTimer()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    /**
     * Replaces any running timer, so repeated startTheRingTone calls restart the count from zero
     * instead of stacking timers.
     */
    private fun setTheTimer() {
        if (timer == null) {
            timer = Timer()
        } else {
            timer!!.cancel()
            timer  = Timer()
        }
        count = 0
        // Ticks every second; stops ringing after 30 seconds
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread. Posting to the main looper keeps count
                // and clearTheData on the same thread as uiHanler. Example: ticks land at about 1
                // s, 2 s … and the 30th tick at about 30 s runs clearTheData, which cancels this
                // timer. A tick already posted after that sees count above 30 and only calls
                // stopSelf.
                val h = Handler(Looper.getMainLooper())
                h.post {
                    count++
                    if (count == 30) clearTheData() else if (count > 30) {
                        stopSelf()
                    }
                }
            }
        }, 1000, 1000)


    }
    /**
     * The first vibration starts 2 s after this call and is re-issued every 2 s. Each re-issue
     * restarts the waveform on the same Vibrator.
     */
    private fun vibrate() {
        if (vibrateTimer != null) {
            vibrateTimer!!.cancel()
            vibrateTimer = null
        }
        vibrateTimer = Timer()
        vibrateTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val h3 = Handler(Looper.getMainLooper())
                h3.post {
                    if (vib == null) {
                        vib = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    }
                    if (vib != null) {
                        // On API 26+ the timings alternate off and on starting with off (800 ms
                        // each), and repeat index 0 loops the whole array. The older call receives
                        // repeat index 1.
                        val pattern = longArrayOf(800, 800)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vib!!.vibrate(
                                VibrationEffect.createWaveform(pattern, 0),
                                AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_ALARM).build()
                            )
                        } else {
                            vib!!.vibrate(pattern, 1)
                        }
                    }

                }


            }
        }, 2000, 2000)
    }
    /**
     * Swiping the app's task away stops ringing and ends the service through the same teardown as
     * a timeout.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        clearTheData()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * service, which for a Service is the main thread. what 0 restarts ringing, what 1 tears down,
     * and other values are ignored.
     */
    var uiHanler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> startTheRingTone()
                1 -> clearTheData()
            }


        }
    }

    /**
     * Each field is nulled after it is released, so a repeated call skips those steps. The Helper
     * call removes a separate notification by tag and id. Notification 4414 goes away through
     * stopForeground on API 24+ and, in any case, when the service stops.
     */
    fun clearTheData(){
        try{
            if (vib != null) {
                vib!!.cancel()
                vib = null
            }
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            if (vibrateTimer != null) {
                vibrateTimer!!.cancel()
                vibrateTimer = null
            }
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            if(Build.VERSION.SDK_INT >= 23) {
                Helper.removeCallNotification(applicationContext,  311212.toString(),"troopmessengercall")
            }
            // Cleared so other components stop sending messages to a service that is ending.
            HandlerHolder.ringtoneService=null
            if(Build.VERSION.SDK_INT>=24)
                this@CallNotificationService.stopForeground(true);
            this@CallNotificationService.stopSelf();
        }catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Small icon shared by the call notification and the fallback notification.
     */
    private fun getNotificationIcon(): Int {
        return R.drawable.ic_notifictation_logo
    }

}
