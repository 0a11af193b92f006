package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.listner.TouchLisiners
import java.util.ArrayList
import java.util.HashMap
import java.util.TimerTask
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

class CallService :
    Service(),
    View.OnClickListener,
    TouchLisiners {

    /**
     * The handler's own thread runs the timer update, not the timer thread. This task must not run
     * before construction finishes, because uiHandler is initialised after this property.
     */
    private var timerTask = object : TimerTask() {
        override fun run() {
            uiHandler.sendEmptyMessage(7)
        }
    }
    var context: Context? = null
    var videoRequestdialog: Dialog? = null
    var audioRequestdialog: Dialog? = null
    var audioManager: AudioManager? = null
    val CHANNEL_ID = "com.torviro.troopmessenger"
    val CHANNEL_NAME = "TM call"
    var parentLayout: LinearLayout? = null
    var isCalled = false
    var isFullscreen = false
    var is_emitted = false
    var waitformore = false
    var mProximityLock: PowerManager.WakeLock? = null
    var mWakeupLock: PowerManager.WakeLock? = null
    private var jointCodeUrl = ""
    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
    private var videoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
    private var usersList = ArrayList<ParticipantUsers>()
    var isAlreadyRegistered = false
    private var initObject = JSONObject()
    var mPowerManager: PowerManager? = null
    private var initiate = true
    private var switchCam = 1
    private var joinCodeUserId = ""
    var ivEndCall: ImageView? = null
    private var closeclick_count = 1
    var updateCount = 1
    private var callTexting = ""
    var isHost = false
    private var participentsObject = JSONObject()
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message arguments are cast without checks. A msg.obj of the wrong type throws
            // ClassCastException here, and so does a null obj in the cases that don't test for
            // null.
            when (msg.what) {
                3 -> {
                    if (MessengerApplication.callSocket != null) {
                        // The call socket is reconnected only when it exists and has dropped. The
                        // connected timer is then restarted with 0, while the periodic tick (7)
                        // passes 1.
                        if (!MessengerApplication.callSocket!!.connected()) {
                            MessengerApplication.callSocket!!.connect()
                        }
                    }
                    setTheConntedTimer(0)
                }
                7 -> {
                    setTheConntedTimer(1)
                }
                // Unlike the cases below, 6 leaves the Helper in-call state untouched before
                // disconnecting.
                6 -> disconnect(false, 5)
                5 -> {
                    // The shared in-call flag, user id and workspace id are cleared before
                    // disconnect runs, so whatever disconnect triggers already sees no active
                    // call.
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(true, 4)
                }
                15 -> {
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(true, 3)
                }
                1 -> {
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(false, 1)
                }

                128 -> {
                    Helper.setInCall(false)
                    Helper.setCallUserID("")
                    Helper.callUserWorkspaceID = ""
                    disconnect(false, 6)
                }
                126 -> {
                    val obj: JSONObject = msg.obj as JSONObject
                    // The call ends only when both workspace_id and share_user_id match this
                    // session. A message meant for another workspace or user is ignored.
                    if (obj.optString("workspace_id") == WORKSPACEID && obj.optString(
                            "share_user_id"
                        ) == WORKSPACEUSERID
                    ) {
                        Helper.setInCall(false)
                        Helper.setCallUserID("")
                        Helper.callUserWorkspaceID = ""
                        disconnect(false, 2)
                    }
                }
                112 -> {
                    showToast(this@CallService, MessengerApplication.context.getString(R.string.Check_network_connection))
                }
                113 -> {
                    updateUsersCnnectionStatus()
                }
                10 -> {
                    // Both participant lists get message 10 before joinVideoCall runs, and only
                    // when they are registered.
                    if (HandlerHolder.callpartcipantlist != null) {
                        HandlerHolder.callpartcipantlist.obtainMessage(10).sendToTarget()
                    }
                    if (HandlerHolder.callpartcipantAddlist != null) {
                        HandlerHolder.callpartcipantAddlist.obtainMessage(10).sendToTarget()
                    }
                    joinVideoCall()
                }
                1204 -> {
                    // A peer connection and stream are created only when there is no local audio
                    // track yet and the mediasoup device is loaded. A repeated 1204 does nothing
                    // once audio exists.
                    if (MediaRoom.getInstance().getLocalAudioTrack() == null) {
                        if (MediaRoom.getInstance().mMediasoupDevice != null && MediaRoom.getInstance().mMediasoupDevice.isLoaded) {
                            MediaRoom.getInstance().peerConnectionAndStream(false)
                        }
                    }
                }
                115 -> {
                    audioEnableOrDisable(1)
                    // Minimizing happens only from fullscreen. The viewer activity gets message 1
                    // and click_count goes up before minimize runs.
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        }
                        click_count++
                        minimize()
                    }
                }
                101 -> if (isFullscreen) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                    }
                    click_count++
                    minimize()
                }

                116 -> if (isFullscreen) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                    }
                    click_count++
                    minimize()
                }
                117 -> {
                    audioEnableOrDisable(2)
                }
                100 -> {
                    setAudioManager(false, true)
                }
                99 -> {
                    setAudioManager(false, false)
                }
                1612126 -> {
                    setAudioManager(true, true)
                }
                1612127 -> {
                    setAudioManager(true, false)
                }
                119 -> {
                    val userId = msg.obj as String
                    // The permission check runs only when the String in msg.obj equals
                    // WORKSPACEID.
                    if (userId == WORKSPACEID) {
                        checkThePermissions("")
                    }
                }
                118 -> {
                    audioEnableOrDisable(2)
                }
                125 -> {
                    // A null payload is skipped. The second argument is 0 for 125 and 1 for 122.
                    if (msg.obj != null) {
                        val mutedObject: JSONObject = msg.obj as JSONObject
                        visibleInvisibleMutedIcons(mutedObject, 0)
                    }
                }
                122 -> {
                    if (msg.obj != null) {
                        val mutedObject: JSONObject = msg.obj as JSONObject
                        visibleInvisibleMutedIcons(mutedObject, 1)
                    }
                }
                124 -> {
                    click_count++
                    maximize()
                }
                132 -> {
                    // Both locks must already exist, or !! throws. 132 and 133 swap which lock is
                    // held.
                    mWakeupLock!!.acquire()
                    mProximityLock!!.release()
                }
                133 -> {
                    mProximityLock!!.acquire()
                    mWakeupLock!!.release()
                }
                134 -> {
                    // Each lock is released only if it was created. The sensor service, when
                    // registered, gets message 1 afterwards.
                    if (mWakeupLock != null) {
                        mWakeupLock!!.release()
                    }
                    if (mProximityLock != null) {
                        mProximityLock!!.release()
                    }
                    if (HandlerHolder.sensorService != null) {
                        HandlerHolder.sensorService.obtainMessage(1).sendToTarget()
                    }
                }
                147 -> {
                    if (msg.obj != null) {
                        val hostMuteObject: JSONObject = msg.obj as JSONObject
                        hostMuteAudioOrVideo(hostMuteObject, 1)
                    }
                }
                146 -> {
                    if (msg.obj != null) {
                        val hostMuteObject: JSONObject = msg.obj as JSONObject
                        hostMuteAudioOrVideo(hostMuteObject, 0)
                    }
                }
                137 -> {
                    val participantObject: JSONObject = msg.obj as JSONObject
                    addNewParticipantAndUpdateTheView(participantObject)
                }
                148 -> {
                    val removeUserObject: JSONObject = msg.obj as JSONObject
                    removeTheUser(removeUserObject, false)
                }
                139 -> {
                    val removeUserObject: JSONObject = msg.obj as JSONObject
                    removeTheUser(removeUserObject, true)
                }
                138 -> {
                    removeTheScrennShareView()
                }
                143 -> {
                    val userCallStatusObject: JSONObject = msg.obj as JSONObject
                    updateTheUserCallStatus(userCallStatusObject)
                }
                144 -> {
                    val joinObject: JSONObject = msg.obj as JSONObject
                    // Type 2 opens the video request, and any other type opens the audio request.
                    // While the matching dialog is showing, a new request is dropped, because
                    // return leaves handleMessage.
                    if (joinObject.optInt("type") == 2) {
                        if (videoRequestdialog != null && videoRequestdialog!!.isShowing()) {
                            return
                        }
                        openVideoRequest(joinObject)
                    } else {
                        if (audioRequestdialog != null && audioRequestdialog!!.isShowing()) {
                            return
                        }
                        openAudioRequest(joinObject)
                    }
                }
                145 -> {
                    val hostObject: JSONObject = msg.obj as JSONObject
                    updateTheHost(hostObject)
                }
                136 -> {
                    val callTypeObject: JSONObject = msg.obj as JSONObject
                    updateTheCallTypeAndStream(callTypeObject)
                }
                135 -> {
                    val videoStatusObject: JSONObject = msg.obj as JSONObject
                    updateTheUserVideoStatus(videoStatusObject)
                }
                140 -> {
                    val joinCallObject: JSONObject = msg.obj as JSONObject
                    updateTheJoinCall(joinCallObject)
                }
                141 -> {
                    val joinCallUserObject: JSONObject = msg.obj as JSONObject
                    updateTheJoinCallUser(joinCallUserObject)
                }
                150 -> {
                    removeTheJointlyCode()
                }
                161 -> {
                    val callStatusObject: JSONObject = msg.obj as JSONObject
                    // A stream_type of "screenType" maps to 2, and any other value, including a
                    // missing one, maps to 1.
                    if (callStatusObject.optString("stream_type") == "screenType") {
                        gotRemoteStream(2, callStatusObject.optString("user_id"))
                    } else {
                        gotRemoteStream(1, callStatusObject.optString("user_id"))
                    }
                }
                162 -> {
                    val connectionObject: JSONObject = msg.obj as JSONObject
                    val userId = connectionObject.optString("user_id")
                    // Connection changes are forwarded only for users already keyed in
                    // MediaRoom.streamObject, which must be non-null here.
                    if (MediaRoom.streamObject!!.has(userId)) {
                        connectionChanges(
                            connectionObject.optInt("streamType"),
                            connectionObject.optString("connection"),
                            userId
                        )
                    }
                }
                159 -> {
                    // Both the service flag and Helper.isFullScreen() must be true before
                    // minimizing.
                    if (isFullscreen && Helper.isFullScreen()) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        }
                        click_count++
                        minimize()
                    }
                }
                160 -> {
                    if (isFullscreen && Helper.isFullScreen()) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
                        }
                        click_count++
                        minimize()
                    }
                }
                1612125 -> {
                    // In fullscreen the end-call button's listener is called directly. Otherwise
                    // the caller view gets message 15, and HandlerHolder.callerView must be
                    // non-null.
                    if (isFullscreen) {
                        ivEndCall!!.callOnClick()
                    } else {
                        HandlerHolder.callerView.obtainMessage(15).sendToTarget()
                    }
                }
                151 -> {
                    // performClick, unlike callOnClick above, also plays the click sound and sends
                    // the accessibility event. ivEndCall must be set.
                    ivEndCall!!.performClick()
                }
            }
        }
    }
    private var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Any scroll, in either direction, resets updateCount to 0. The up and down callbacks
            // add nothing.
            updateCount = 0
        }

        override fun onScrollDown() {
        }

        override fun onScrollUp() {
        }
    }
    private var userpic = ""
    private var username = ""
}
