package com.torviro.troopmessenger.Calls

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.MainActivity
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Receiver.CallHangUpReceiver
import com.torviro.troopmessenger.Service.MotionControlService
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceTextureHelper
import java.util.Timer

class CallService : Service(), View.OnClickListener, TouchLisiners {
    private val CHANNEL_ID: String
    private var vFloatingView: View? = null
    private var device_height = 0
    private var device_width = 0
    private var small_video_window_height = 0
    private var addPermission: Boolean = false
    private var mPowerManager: PowerManager? = null
    private var mProximityLock: PowerManager.WakeLock? = null
    private var mWakeupLock: PowerManager.WakeLock? = null
    private var context: Context? = null
    private var audioManager: AudioManager? = null
    private var timer: Timer? = null
    private var connect_timer: Timer? = null
    private var intializeCount = 0
    private var isFullscreen = false
    private var isHost = false
    private var joinClick = false
    private var waitformore = false
    private var jointCodeUrl: String? = null
    lateinit var participentsObject: JSONObject
    var initiate: Boolean = false


    /**
     * Process-wide call state that other components read. It is reset at the start of every
     * onStartCommand and refilled from the intent.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var CALLID = ""
        var MEETINGID = ""
        var CALLTYPE = 0
        var CALL_INITIATOR_ID = ""
        var isFullScreen = false
        var isMeCalling = false
        var isScreenShareVisible = false
        var isJointlyCodeVisible = false
        var LANDSCAPE = false
        var participantList = ArrayList<ParticipantUsers>()
        var inviteOtherUsers =1
        var wiatingRoom =1
        var bridgeCallEntityId=""
        var isaudioEnabled=false
        var isBridgeCall=false

    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null || intent.getStringExtra("workspace_id") == null)
            stopSelf()
        context = this@CallService

        //Starting the dummy activity
        if (HandlerHolder.dummyViewerActivity == null) {
            val intent = Intent(context!!, DummyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            context!!.startActivity(intent)
        }
        //Resetting base variables
        WORKSPACEID = ""
        WORKSPACEUSERID = ""
        CALLID = ""
        MEETINGID = ""
        CALLTYPE = 0
        CALL_INITIATOR_ID = ""
        isFullScreen = false
        isMeCalling = false
        isScreenShareVisible = false
        isJointlyCodeVisible = false
        LANDSCAPE = false
        try {
            WORKSPACEID = intent!!.getStringExtra("workspace_id")!!
            // This user id is derived from the workspace id; handleIntent later overwrites it with
            // the "workspace_userid" extra.
            WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
        } catch (e: Exception) {
            stopSelf()
            Helper.printExceptions(e)
        }


        if(HandlerHolder.homeHandler!=null){
            HandlerHolder.homeHandler.obtainMessage(1236).sendToTarget()
        }
       isaudioEnabled=false
        getHeightAndWidth()
        if (intent != null)
            // The media room is initialized only once; a later start command while it is running
            // reuses the existing room.
            if (!MediaRoom.isAlreadyStarted) {
                MediaRoom.getInstance()
                        .initialize(
                                WORKSPACEUSERID,
                                intent.getStringExtra("call_id")!!,
                                intent.getIntExtra("call_type",0),
                                false,
                                MediaRoom.addAudio,
                                MediaRoom.addVideo
                        )
            }


        if (HandlerHolder.notificationReceiverService != null)
            HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget()
        if (HandlerHolder.meetingDialogHandler != null)
            HandlerHolder.meetingDialogHandler.obtainMessage(1).sendToTarget()


        createForeGroundService()
        small_video_window_height = this.resources.getDimensionPixelOffset(R.dimen.small_view_height)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Helper.removeCallNotification(applicationContext, 311212.toString(), "troopmessengercall")
        }
        //For proximity wake up
        mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        mProximityLock = mPowerManager!!.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CHESS")
        // With reference counting off, a single release frees the lock however many times it was
        // acquired.
        mProximityLock!!.setReferenceCounted(false)

        mWakeupLock = mPowerManager!!.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                or PowerManager.ACQUIRE_CAUSES_WAKEUP, "CHESS")
        mWakeupLock!!.setReferenceCounted(false)



        Helper.isInCall = true
        // Local media is created only once the device is loaded and no local audio track exists
        // yet, so a repeated start command does not build a second set of tracks.
        if (MediaRoom.getInstance().localAudioTrack == null && MediaRoom.getInstance().mMediasoupDevice != null && MediaRoom.getInstance().mMediasoupDevice.isLoaded)
            MediaRoom.getInstance().peerConnectionAndStream(false)

        if (!Helper.isMyServiceRunning(MotionControlService::class.java, context!!))
            startService(Intent(context!!, MotionControlService::class.java))


        // The handler is registered before the intent is handled, so messages posted by other
        // components reach this service.
        HandlerHolder.callerView = uiHandler
        handleIntent(intent)
        intializeCount = 0
        // The call starts in full-screen mode, which is what makes onConfigurationChanged redraw
        // the view.
        isFullscreen = true
        Helper.setFullScreen(true)

        vFloatingView = inflateView(1)
        timer = Timer()
        connect_timer=Timer()
        // START_STICKY lets the system recreate the service after it is killed.
        return Service.START_STICKY
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null || intent.getStringExtra("workspace_id") == null)
            stopSelf()
        if (participantList != null) {
            // The old list is emptied as well as replaced, so any component still holding the
            // previous list reference sees it empty rather than left over from the last call.
            participantList.clear()
            participantList = ArrayList()
        }
        try {
            WORKSPACEID = intent!!.getStringExtra("workspace_id")!!
            WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        } catch (e: Exception) {
            stopSelf()
            Helper.printExceptions(e)
            return
        }

         waitformore  = intent!!.getBooleanExtra("waitformore",false)
        
        CALLID = intent.getStringExtra("call_id")!!
        CALLTYPE = intent.getIntExtra("call_type", 0)
        // Without a call type the call is handled as an audio call
        if (CALLTYPE == 0) {
            CALLTYPE = 3
        }
         joinClick = intent.getBooleanExtra("joincall",false)
         addPermission = intent.getBooleanExtra("addPermission",false)
        MEETINGID =  intent.getStringExtra("meeting_id")!!
        jointCodeUrl = "https://www.callapp.example/api/mobile/jointly-code?workspace_id=" + WORKSPACEID + "&call_id=" + CALLID
        participentsObject = Helper.stringToJsonObject(intent.getStringExtra("participants"))!!
        // Options are read only when the extra is non-blank. Otherwise inviteOtherUsers,
        // wiatingRoom, bridgeCallEntityId and isBridgeCall keep their values from the previous
        // call, or 1, 1, "" and false on the first call.
        if(intent.hasExtra("options")  && intent.getStringExtra("options")!=null){
            if(!intent.getStringExtra("options")!!.trim().isEmpty()){
                isBridgeCall  =  intent.getBooleanExtra("isBridgeCall",false)
                     val optionsObject =  ( Helper.stringToJsonObject(intent.getStringExtra("options")))!!
                   // optInt gives 0 when the key is absent, and optString gives "" for a missing
                   // group_id.
                   inviteOtherUsers = optionsObject.optInt("invite")
                   wiatingRoom = optionsObject.optInt("waiting_room")
                   bridgeCallEntityId = optionsObject.optString("group_id")
            }
        }
        if (participentsObject != null) {
            // Participants are parsed on a background thread, so participantList may still be
            // filling after handleIntent returns.
            Thread(Runnable {
                addparticipantList(participentsObject, false)
            }).start()
        }

        Helper.setAdded(false)
        isMeCalling = intent.getBooleanExtra("isAmCalling", false)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as (AudioManager);
        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
        if (audioManager != null) {
            if (Helper.getBluetoothDeviceConnected() && Helper.getBlueToothOn()) {
                audioManager!!.isMicrophoneMute = false
                audioManager!!.isSpeakerphoneOn = false
                // Route audio to the bluetooth headset once it is ready
                Thread(Runnable {
                    try {
                        Thread.sleep(3000)
                        audioManager!!.startBluetoothSco()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                }).start()
            } else {

                if (audioManager!!.isWiredHeadsetOn) {
                    audioManager!!.isSpeakerphoneOn = false
                    audioManager!!.isSpeakerphoneOn = false
                } else if (CALLTYPE == 3)
                    audioManager!!.isSpeakerphoneOn = false
                else
                    audioManager!!.isSpeakerphoneOn = true

                audioManager!!.setMicrophoneMute(false)
                audioManager!!.stopBluetoothSco()
            }
        }


        Helper.setCallUserID(CALLID)
        Helper.setCallUserWorkspaceID(WORKSPACEID)

        // Type 1 enables the screen-share view and type 4 the jointly-code view; other types
        // enable neither.
        if (CALLTYPE == 1)
            isScreenShareVisible = true
        else if (CALLTYPE == 4)
            isJointlyCodeVisible = true

        isHost = isMeCalling
        // The literal string "null" is rejected as well as a blank id.
        if (WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim() == "null") {
            stopSelf()
        }
    }

    private fun createForeGroundService() {
        // The channel must exist before the notification is built, because on API 26 and above a
        // notification is posted to a channel.
        createNotificationChannel()
        val notificationIntent = Intent(applicationContext, CallHangUpReceiver::class.java)
        // A fixed request code with FLAG_UPDATE_CURRENT means repeated starts reuse one hang-up
        // PendingIntent instead of creating new ones.
        val contentPendingIntent =
            PendingIntent.getBroadcast(applicationContext, 1235, notificationIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        // Create a notification to display in the notification center
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("TroopMessenger")
            .setContentText("ongoingcall")
            .setSmallIcon(getNotificationIcon())
            .setContentIntent(null)
            .addAction(R.drawable.ic_end_call_small, "Hangup", contentPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .build()

        // Start the ForegroundService in the notification center
        startForeground(514, notification)
    }

    private fun getHeightAndWidth() {
        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        device_height = displayMetrics.heightPixels
        val tv = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            // Leave room for four action bar heights
            device_height -= actionBarHeight * 4
        }

        device_width = displayMetrics.widthPixels
    }
    /**
     * Both blocks are posted to the main looper. The first restarts camera capture for the new
     * orientation, and the second recomputes the dimensions and redraws the call view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            Handler(Looper.getMainLooper()).post {
                val videotoogle= MediaRoom.addVideo
                // Capture is restarted only when video is enabled and a local audio track already
                // exists, meaning media has been set up.
                if(videotoogle && MediaRoom.getInstance().getLocalAudioTrack()!=null)
                {
                    if(MediaRoom.videoCapturer!=null)
                    {
                        try {
                            MediaRoom.videoCapturer.stopCapture()
                        } catch (e: java.lang.InterruptedException) {
                            Helper.printExceptions(e as java.lang.Exception)
                        }
                        MediaRoom.getInstance().surfaceTextureHelper = SurfaceTextureHelper.create(
                            "CaptureThread",
                            MediaRoom.rootEglBase.eglBaseContext
                        )
                        if (MediaRoom.videoCapturer != null) {
                            MediaRoom.videoCapturer.initialize(
                                MediaRoom.getInstance().surfaceTextureHelper,
                                context,
                                MediaRoom.videoSource.capturerObserver
                            )
                            // Capture restarts at 640×360 and 15 fps with a fresh
                            // SurfaceTextureHelper, and a new local video track is created on the
                            // same source.
                            MediaRoom.videoCapturer.startCapture(640, 360, 15)
                        }
                        MediaRoom.localVideoTrack =
                            MediaRoom.peerConnectionFactory.createVideoTrack(
                                "TroopIMv1",
                                MediaRoom.videoSource
                            )
                    }
                }
            }

            Handler(Looper.getMainLooper()).post {
                if (Helper.isInCall) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LANDSCAPE = true
                        getHeightAndWidth()
                        getheight()

                        // The view is redrawn only in full-screen mode. When MainActivity is not
                        // running, the dummy activity is opened first to host it.
                        if (isFullscreen) {
                            if (!Helper.isActivityRunning(MainActivity::class.java, this@CallService)) {
                                Navigation.openDummyActivity(context)
                            }
                            callTheView()
                        }
                    } else {
                        LANDSCAPE = false
                        getHeightAndWidth()
                        getheight()

                        if (isFullscreen) {
                            if (!Helper.isActivityRunning(MainActivity::class.java, this@CallService)) {
                                Navigation.openDummyActivity(context)
                            }
                            callTheView()
                        }

                    }
                }
            }
        } catch (memory: OutOfMemoryError) {

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

}
