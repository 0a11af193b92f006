package com.torviro.troopmessenger.Calls

import android.app.Dialog
import android.app.Service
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
import com.torviro.troopmessenger.listner.TouchLisiners
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

/**
 * A Service has no window or content view of its own, so any view it shows has to be attached
 * through WindowManager, which takes WindowManager.LayoutParams like the field held below. Both
 * listener interfaces are implemented here, so this one object can be registered for clicks and
 * touches directly.
 */
class CallService : Service(), View.OnClickListener, TouchLisiners {

    var isReceiverIsOrangeMember: Boolean = false
    var joinClick = false
    var isAudioAdded = false
    var jointCodeUrl: String = ""
    /**
     * A java.util.Timer runs its tasks on its own background thread and cannot be rescheduled
     * after cancel(), so each restart needs a new instance; these fields are nullable so they can
     * hold none.
     */
    var timer: Timer? = null
    var connect_timer: Timer? = null

    //Collection
    var adapterVideoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
    var videoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
    var usersList: ArrayList<ParticipantUsers> = ArrayList()
    /**
     * Starts as an empty object rather than null, so reads need no null check.
     */
    var initObject: JSONObject = JSONObject()

    var switchCam = 0
    var count = 0
    var intializeCount = 0
    var joinCodeUserId: String = ""
    var reconnected_time_count = 0
    var closeclick_count = 0
    var updateCount = 0
    var viewHeight = 0
    var click_count = 0
    var count_of_call_disconnect = 0
    var planType: Int = 0
    //Time
    var mLastClickTime: Long = 0
    var mLastClickTimes: Long = 0
    var mLastClickTimeTap: Long = 0
    var mLastClickTimesss: Long = 0
    var mLastClickTimecallview: Long = 0
    //adapter
    var adapter: MyStreamAdapter? = null
    //variables
    var device_width = 0
    var device_height = 0
    var small_video_window_height = 0

    var layoutParams: WindowManager.LayoutParams? = null
    var callendDialog: Dialog? = null
    var videoRequestdialog: Dialog? = null
    var stopDialog: Dialog? = null
    var audioRequestdialog: Dialog? = null
    var _Request_Trip_Timer: Timer? = null
    var callTexting: String? = null

    /**
     * Every view reference starts as null and stays null until assigned, so each access needs a
     * null-safe call.
     */
    var actionBack: ImageButton? = null
    var actionLable: TextView? = null
    var remoteShortName: TextView? = null
    var remoteName: TextView? = null
    var selfShortName: TextView? = null
    var selfName: TextView? = null
    var screenShareUserName: TextView? = null
    var tvCallTime: TextView? = null
    var tvConnectingText: TextView? = null
    var tvScreenShareConnect: TextView? = null
    var remoteUserSurface: SurfaceViewRenderer? = null
    var selfUserSurface: SurfaceViewRenderer? = null
    var screenShareSurface: SurfaceViewRenderer? = null
    var rvListOfSurfaces: RecyclerView? = null
    var rvListOfSurfacesList: RecyclerView? = null
    var rlZoomView: ZoomableRelativeLayout? = null
    var twoUserView: RelativeLayout? = null
    var llCallOptions: RelativeLayout? = null
    var rlSelfImageLoader: RelativeLayout? = null
    var rlRemoteImageLoader: RelativeLayout? = null
    var rlWithoutScreenShare: RelativeLayout? = null
    var rlWithScreenShare: RelativeLayout? = null
    var actionBar: RelativeLayout? = null
    var rlSelfView: RelativeLayout? = null
    var rlUpandDownArrow: RelativeLayout? = null
    var rlUpArrow: RelativeLayout? = null
    var rlDownArrow: RelativeLayout? = null
    var marco: LinearLayout? = null
    var ivVideoMute: ImageView? = null
    var ivAudioMute: ImageView? = null
    var ivCamSwith: ImageView? = null
    var ivSpeaker: ImageView? = null
    var ivEndCall: ImageView? = null
    var remoteProfilePic: ImageView? = null
    var selfProfilePic: ImageView? = null
    var ivParticipant: ImageView? = null
    var ivUpArrow: ImageView? = null
    var ivDownArrow: ImageView? = null
    var ivMinimizing: ImageView? = null
    var ivExpandView: ImageView? = null

    var xDelta: Int = 0
    var yDelta: Int = 0
    var manager: FlexboxLayoutManager? = null
    var jointCodeWebView: WebView? = null
    var ivCollapseView: ImageView? = null
    var frameview: FrameLayout? = null
    var internet_view: TextView? = null
}
