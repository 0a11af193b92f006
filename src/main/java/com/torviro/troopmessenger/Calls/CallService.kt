package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.listner.TouchLisiners
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import java.util.Timer
import java.util.TimerTask

class CallService : Service(), View.OnClickListener, TouchLisiners {

    // Call state shared across service instances
    companion object {
        var CALLTYPE = 0
        var LANDSCAPE = false
        var codeAvailable = false
        var isBridgeCall = false
        var isFullScreen: Boolean = false
        var isJointlyCodeVisible = false
        var isMeCalling = false
        var isScreenShareVisible = false
        var isaudioEnabled = false
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var CALLID = ""
        var CALL_INITIATOR_ID: String = ""
        var MEETINGID = ""
        /**
         * Every holder of these list references sees later additions and removals, because the
         * lists are shared and mutable.
         */
        var participantList: java.util.ArrayList<ParticipantUsers> = java.util.ArrayList()
        var waitingList: java.util.ArrayList<ParticipantUsers> = java.util.ArrayList()
        var inviteOtherUsers = 1
        var wiatingRoom = 1
        var bridgeCallEntityId = ""
    }

    private var isCalled: Boolean = false

    /**
     * Kotlin requires these vals to be assigned exactly once during construction, in an init block
     * or constructor, and never changed afterwards.
     */
    private val CHANNEL_ID: String
    private val CHANNEL_NAME: String



    private var isSpeakerButtonClicked = false
    private var intializeCount = 0

    private var switchCam = 0

    private var xDelta = 0
    private var yDelta = 0

    private var mProximityLock: PowerManager.WakeLock? = null
    private var mWakeupLock: PowerManager.WakeLock? = null
    private var mPowerManager: PowerManager? = null
    private var windowManager: WindowManager? = null
    private var context: Context? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var manager: FlexboxLayoutManager
    private var device_width = 0
    private var device_height = 0
    private var viewHeight = 0
    private var small_video_window_height = 0
    private var vFloatingView: View? = null
    private var vView: View? = null
    private var ivSpeaker: ImageView? = null
    private var ivAudioMute: ImageView? = null
    private var ivVideoMute: ImageView? = null
    private var ivEndCall: ImageView? = null
    private var ivCamSwith: ImageView? = null
    private var ivMinimizing: ImageView? = null
    private var remoteShortName: TextView? = null
    private var tvCallTime: TextView? = null
    private var remoteName: TextView? = null
    private var frameview: FrameLayout? = null

    private var llCallOptions: RelativeLayout? = null

    private var tvScreenShareConnect: TextView? = null

    private var internet_view: TextView? = null
    /**
     * A cancelled Timer cannot be reused, so each restart needs a new Timer.
     */
    private var connect_timer: Timer? = null

    private var initiate = false
    private var reconnected_time_count = 0
    private var count_of_call_disconnect = 0
    private var waitformore = false
    private var is_emitted = false
    private var isAlreadyRegistered = false
    private var endStatus: Boolean = false
    /**
     * This per-instance flag is separate from the shared isaudioEnabled in the companion object.
     */
    private var isAudioEnabled: Boolean = false
    private var mLastClickTimeTap: Long = 0
    private var mLastClickTimes: Long = 0
    private var mLastClickTimesss: Long = 0
    private var mLastClickTimecallview: Long = 0
    /**
     * This per-instance flag is separate from the shared isFullScreen in the companion object,
     * which differs only in letter case, so setting one leaves the other unchanged.
     */
    private var isFullscreen: Boolean = false
    private var callTexting: String? = null
    private var count: Int = 0


    private var rlRemoteImageLoader: RelativeLayout? = null
    private var rlSelfImageLoader: RelativeLayout? = null
    private var remoteProfilePic: ImageView? = null
    private var remoteUserSurface: SurfaceViewRenderer? = null
    private var selfProfilePic: ImageView? = null
    private var selfUserSurface: SurfaceViewRenderer? = null
    private var screenShareUserName: TextView? = null
    private var screenShareSurface: SurfaceViewRenderer? = null
    private var selfName: TextView? = null
    private var selfShortName: TextView? = null
    private var twoUserView: RelativeLayout? = null
    private var rlWithoutScreenShare: RelativeLayout? = null
    private var rlWithScreenShare: RelativeLayout? = null

    private var tvConnectingText: TextView? = null

    private var rvListOfSurfacesList: RecyclerView? = null


    private var parentLayout: LinearLayout? = null
    private var marco: LinearLayout? = null
    private var jointCodeWebView: WebView? = null
    private var jointCodeUrl: String? = null


    private var actionBar: RelativeLayout? = null
    private var actionBack: ImageButton? = null
    private var actionLable: TextView? = null


    private var isHost = false


    private var adapterVideoRender: HashMap<String, SurfaceViewRenderer?> = HashMap()
    /**
     * Unlike adapterVideoRender, this map takes a nullable key; HashMap holds at most one entry
     * under null.
     */
    private var videoRender: HashMap<String?, SurfaceViewRenderer?> = HashMap()

    private var usersList: java.util.ArrayList<ParticipantUsers> = java.util.ArrayList()

    /* Adapter for surfaceViews */
    private var adapter: MyStreamAdapter? = null

    private var joinClick = false

    /* participants count view*/
    private var rlDownArrow: RelativeLayout? = null
    private var rlUpArrow: RelativeLayout? = null
    private var rlUpandDownArrow: RelativeLayout? = null
    private var ivExpandView: ImageView? = null
    private var ivCollapseView: ImageView? = null
    private var closeclick_count = 0

    private var ivUpArrow: ImageView? = null
    private var ivDownArrow: ImageView? = null
    private var tvShowVideoCondition: TextView? = null
    private var rlSelfView: RelativeLayout? = null
    private var rlParticipants: RelativeLayout? = null

    private var updateCount = 0
    private var rlZoomView: ZoomableRelativeLayout? = null
    private var ivParticipant: ImageView? = null
    private var rlScreenshare: RelativeLayout? = null
    private var rvListOfSurfaces: RecyclerView? = null
    private var mLastClickTime: Long = 0
    private var click_count = 0

    private var initObject: JSONObject? = null
    private var participentsObject: JSONObject? = null
    private var addPermission = false

    private var joinCodeUserId: String? = null
    private var isReceiverIsOrangeMember = false
    private var callendDialog: Dialog? = null

    private var stopDialog: Dialog? = null
    private var videoRequestdialog: Dialog? = null
    private var audioRequestdialog: Dialog? = null

    private var isVideoAdded = false
    private var isVideoAddeds = false

    private var audioManager: AudioManager? = null

    private var _Request_Trip_Timer: Timer? = null

    private var isAudioAdded = false


    private var planType = 0

    private var recyclerScrollListener: RecyclerScrollListener? = null

    private var isVideoEnabled = false
    private var isVideoEnableds = false


    private var userpic: String? = null
    private var username: String? = null

    /**
     * Timer tasks run on the Timer's own background thread. A cancelled Timer cannot schedule
     * again, so it must be replaced with a new instance.
     */
    private var timer: Timer? = null
    /**
     * Messages posted here run on the main thread whatever thread posts them, so work started from
     * a Timer thread has to come through this handler before touching views.
     */
    private val uiHandler = object : Handler(Looper.getMainLooper()) {
    }

    /**
     * A TimerTask can be scheduled only once, and scheduling the same instance again throws
     * IllegalStateException, so each new schedule needs a fresh object assigned here.
     */
    private var timerTask = object : TimerTask() {
        override fun run() {
        }
    }

}
