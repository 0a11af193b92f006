package com.torviro.troopmessenger.NewCall

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.os.PowerManager.WakeLock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Utils.HomeWatcher
import com.torviro.troopmessenger.listner.OnHomePressedListener
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.activity.contacts.model.Contact
import com.torviro.troopmessenger.database.ConversationTable
import com.torviro.troopmessenger.database.PlanTable
import com.torviro.troopmessenger.database.UsersTable
import com.torviro.troopmessenger.listner.PeerconnectionListeners
import io.socket.client.Socket
import java.util.Timer
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import com.torviro.troopmessenger.CustomView.CallPeerConnectionClass
import com.torviro.troopmessenger.Helper.Helper
import org.json.JSONArray
import org.webrtc.PeerConnection
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import java.util.Locale
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import java.util.ArrayList
import java.util.HashMap
import com.torviro.troopmessenger.HandlerHolder
import com.torviro.troopmessenger.socket.AppSocket
import io.socket.client.Ack
import android.opengl.GLES20
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Rational
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver
import org.webrtc.IceCandidate
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver
import android.os.Handler
import android.os.Looper
import org.webrtc.SdpObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform
import org.json.JSONException

public class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

     /**
      * Opened on first use by addPartcipantList. The stored profile of each participant who is not
      * an external user is loaded from it.
      */
     var usersTable: UsersTable? = null
     var conversationTable: ConversationTable? = null
    /**
     * Started in onCreate with a listener that takes no action on home presses. closeTheService
     * stops it and drops the reference, so it watches only while the call screen is alive.
     */
    private var mHomeWatcher: HomeWatcher? = null

    //socket object
    internal var mSocket: Socket? = null
    /**
     * Opened on first use by storeCallEndData, which keeps a list of calls that ended while the
     * socket was not connected.
     */
    var sharedPreferences: SharedPreferences? = null

    /**
     * Scratch values written by loadImagesForUser for the participant it draws. When the user id
     * is not found in partcipantList, they keep the picture and name of the previous participant
     * drawn.
     */
    var userpic: String = ""
    var username: String? = ""

    /**
     * Set from the isAmCalling extra and copied into isHost at the end of getBundleData.
     */
    var meCalling: Boolean = false
    /**
     * Set to true as the first step of closeTheService.
     */
    var isCalled:Boolean = false
    /**
     * Set to true by disconnect before the end of the call is signalled.
     */
    public var is_emitted:Boolean = false


    var MEETING_ID: String? = null
    /**
     * Copied from NewCallActivity.CALL_ID in getBundleData. It goes into every candidate payload
     * and into getSocketId when connectionChanges or createOffer rebuild connections.
     */
    var CALL_ID: String? = null


    /**
     * Gates the drawing work: gotRemoteStream, setTheAdapter, loadImages and the fullscreen status
     * update in connectionChanges do nothing while it is false. It starts true and nothing in this
     * class sets it to false.
     */
    var isFullscreen: Boolean = true

    /**
     * Read from the joincall extra in getBundleData, false when the extra is absent.
     */
    private var joinClick: Boolean = false
    private var isvideostreaming: Boolean = false

     /**
      * Must be set before any connection is built. initWebrtc and initWebrtcWithOffer dereference
      * it with !! to create the local stream and tracks, and initWebrtcWithOffer also creates the
      * connection itself with it.
      */
     var peerConnectionFactory: PeerConnectionFactory? = null

     /**
      * Ids used when the local video and audio tracks are created. Each track is created once and
      * then reused for every connection.
      */
     val VIDEO_TRACK_ID = "TroopMessengerv1"
    private val LOCAL_STREAM_ID = "TroopMessenger"
     val AUDIO_TRACK_ID = "TroopMessengera1"


    private val AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation"
    private val AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression"


    var waitformore: Boolean = false

    /**
     * Incremented by one on each disconnect call and readable through getCount_of_call_disconnect.
     */
    private var count_of_call_disconnect: Int = 0
    /**
     * Each of these timers is cancelled and cleared by closeTheService. When connect_timer is
     * cancelled, reconnected_time_count is also reset to 0.
     */
    private var timer: Timer? = null
    private var connect_timer: Timer? = null
    private var _Request_Trip_Timer: Timer? = null
    /**
     * Released and cleared by closeTheService together with mProximityLock.
     */
    var mWakeupLock: WakeLock? = null
    private var closeclick_count: Int = 0

    private var reconnected_time_count: Int = 0
    /**
     * Set back to 0 every time the grid rows are rebuilt from partcipantList.
     */
    private var updateCount: Int = 0
    private var mLastClickTime: Long = 0
    var mLastClickTimes: Long = 0
    private var mLastClickTimesss: Long = 0


     /**
      * Sources for the single local audio and video tracks. They are read only when those tracks
      * are first created, so changing a source later does not affect tracks that already exist.
      */
     var audioSource: AudioSource? = null

     var videoSource: VideoSource? = null
     /**
      * closeTheService stops capture first and disposes the capturer later, while the EGL context
      * is being released.
      */
     var videoCapturer: VideoCapturer? = null
     var localAudioTrack: AudioTrack? = null
     /**
      * The three dialogs are dismissed by closeTheService if they are still showing.
      */
     var audioRequestdialog: Dialog? = null
     var videoRequestdialog: Dialog? = null
    var is_permission_accept: Boolean = false
     var localVideoTrack: VideoTrack? = null
     var audioConstraints: MediaConstraints? = null




    var click_count = 1

    /**
     * closeTheService sets its mode back to MODE_NORMAL and drops the reference.
     */
    var audioManager: AudioManager? = null

    var videoConstraints: MediaConstraints? = null
     var sdpConstraints: MediaConstraints? = null
     var videoFps: Int = 0
    /**
     * One local stream is shared by every peer connection. Whichever of initWebrtc or
     * initWebrtcWithOffer runs first creates it, so its label depends on which of the two built
     * the first connection. closeTheService drops the reference so a later call creates a new one.
     */
    private var localMediaStream: MediaStream? = null
    private var remoteMediaStream: MediaStream? = null
    /**
     * Fetched in getBundleData to read the workspace plan when AppSocket does not hold the same
     * workspace.
     */
    private var planTable: PlanTable? = null
     var callendDialog: Dialog? = null



    var isReceiverIsOrangeMember: Boolean = false

    var ID: String? = null

    /**
     * JSON array text; null, blank or literal "null" values are ignored. STUN entries supply url,
     * and TURN entries supply url, username and credential.
     */
    var turn_array_string: String? = null
     var stun_array_string: String? = null

    /**
     * The participant list of this instance, filled in getBundleData from
     * NewCallActivity.partcipantList; the adapter built in onCreate holds a reference to this same
     * list. Wherever this class counts active users, it counts entries with callStatus 1 and audio
     * or video added.
     */
    var partcipantList = ArrayList<Contact>()

     /**
      * Maps a user id to the fixed renderer showing that user outside the grid:
      * screenShareSurface, selfUserSurface or remoteUserSurface. Entries are released whenever the
      * grid is rebuilt, and the map is cleared by closeTheService.
      */
     var videoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
     var isOfferExist = JSONObject()
     /**
      * Taken from AppSocket.PLAN_TYPE when AppSocket holds the same workspace, otherwise from
      * plan_type in the stored plan. It stays 0 when neither source gives a value.
      */
     var planType: Int = 0
    /**
     * Maps a remote user id to a JSONObject holding the connection of each stream type under "1"
     * and "2", the remote user under "toid", and under "id" the timestamp or call id passed in.
     * getBundleData and closeTheService replace it with an empty object.
     */
    internal var peerconnectionObject = JSONObject()

     var isVideoEnabled: Boolean = false
     var isVideoAdded: Boolean = false
    var isVideoAddeds: Boolean = false

     var isVideoEnableds: Boolean = false
     var isaudioEnabled: Boolean = false
     var isAudioEnabled: Boolean = false
     var isAudioAdded: Boolean = false

     /**
      * Released and cleared by closeTheService, as is the wake lock.
      */
     var mPowerManager: PowerManager? = null
     var mProximityLock: WakeLock? = null

     /**
      * When true, a type 2 stream opens jointCodeWebView instead of the screen-share surface, and
      * connection states are shown on grid tiles instead of the single-call labels.
      */
     var isJointlycodeVisible: Boolean = false

     /**
      * Copied from meCalling. disconnect emits end_call when it is true and leave_call otherwise.
      */
     var isHost: Boolean = false

     var small_video_window_height: Int = 0


    /**
     * When true, connection states go to grid tiles and updateTheStreams uses the layout with a
     * shared area.
     */
    var isScreenShareVisible: Boolean = false

     /**
      * Read from the call_type extra, 0 when absent. In getBundleData, 1 turns on the screen-share
      * flag and 4 the jointly code flag, and the value is saved with an offline call record.
      */
     var CALL_TYPE: Int = 3
        private set

     /**
      * Reset to false by closeTheService.
      */
     var start:Boolean = false

    /**
     * Built in getBundleData from the workspace id and the call id.
     */
    private var jointCodeUrl: String = ""

     /**
      * Passed to CallPeerConnectionClass for every connection that initWebrtc builds.
      */
     var isMeeting = false


    /**
     * Copies of the values getBundleData writes to NewCallActivity. WORKSPACE_USERID is parsed
     * with toInt when two offers collide, so a non-numeric id makes onOffer and onAnswer drop the
     * message through their exception handlers.
     */
    var WORKSPACEID: String? = null

    var WORKSPACE_USERID: String? = null


    var LANDSCAPE: Boolean = false

    var isinDisconnected:Boolean = false


    /**
     * Parsed from the participants extra. Each value is one participant object with user_id,
     * status and the media flags that addPartcipantList reads.
     */
    private var participentsObject = JSONObject()

    var isAlreadyRegistered:Boolean = false


    /**
     * Companion fields are shared by every instance of this activity and outlive any single one,
     * so each onCreate overwrites context and adapter.
     *
     * These fields live in the companion object, so they are shared by every instance of the
     * activity and keep their values after an instance is gone. updateConnectionState therefore
     * takes the activity as a parameter.
     *
     * These live on the class rather than the instance, so a new activity instance sees the
     * previous one's adapter, rows, stream map and renderers until they are replaced.
     *
     * These are shared by every instance of this activity. closeTheService resets them so a later
     * call starts with empty renderer maps and a new EGL context.
     *
     * These are shared by every instance of this activity, so a new instance sees the adapter,
     * stream lists and renderers left by an earlier one.
     *
     * Companion state is shared by every instance and outlives a single activity.
     */
    companion object {
        /**
         * Set by every onCreate. The no-arg MyStreamAdapter constructor, the Glide transforms and
         * the connectivity check in connectionChanges read it.
         */
        private var context: Context? = null
        /**
         * Created on demand by onCreate, initVideo, a view holder or onBindViewHolder, whichever
         * runs first. closeTheService releases it and sets it to null, so the next call gets a new
         * context.
         */
        private var rootEglBase : EglBase? = null
        /**
         * Tile sizes in MyStreamAdapter are fractions of these values, so they must hold the
         * screen and view sizes before rows are created or bound.
         */
        private var device_width:Int = 0
        private var device_height:Int = 0
        private var viewHeight:Int = 0


        /**
         * This is keyed by user id, and each value maps "1" and/or "2" to a MediaStream. Being in
         * the companion, it is shared by every instance of this activity.
         *
         * userId to a JSONObject whose key "1" holds that user's MediaStream, as read by every
         * detach step.
         */
        // Remote streams per user id, each keyed by stream type
        private var streamingObject = JSONObject()
        /**
         * Maps a user id to the row position whose renderer was initialised for that user.
         * Replacing it with an empty object makes the next bind initialise each renderer again,
         * which is why every rebuild also releases the old renderers at the same time.
         */
        private var initObject = JSONObject()


        /**
         * setTheAdapter always replaces it with a new instance over usersList. The rebuild code
         * notifies whichever instance is current.
         */
        private var adapter : MyStreamAdapter? = null

        /**
         * Renderers are keyed by user id, the same keys that streamingObject uses.
         *
         * userId to the renderer used by that user's list row. Each is detached from the user's
         * first video track and released before the list is rebuilt.
         */
        private  var adapterVideoRender:HashMap<String, SurfaceViewRenderer> = HashMap()

        /**
         * The rows shown in the grid: entries of partcipantList with callStatus 1 and audio or
         * video added. MyStreamAdapter reads each row from it by position.
         */
        private var usersList = ArrayList<Contact>()

        // Shows the connecting labels for a single call, or updates the user's tile in the
        // stream grid when a screen share, jointly code or more than two streams are shown.
        private fun updateConnectionState(
            newCall: NewCallActivityKt,
            uId: String,
            state: String,
            streamType: Int
        ) {
            // Counts active participants, those with callStatus 1 and audio or video added.
            // Example: three participants with callStatus 1, one of whom has neither audio nor
            // video, give buffer 2, so the single-call labels are used.
            var buffer = 0
            for(i in newCall.partcipantList.indices){
                if(newCall.partcipantList[i].callStatus == 1){
                    if(newCall.partcipantList[i].videoAdded ||
                        newCall.partcipantList[i].audioAdded){
                        buffer += 1
                    }
                }
            }
            // Single-call view: the state is trimmed and lowercased, and anything but connected or
            // completed shows Connecting. Stream type 1 uses tvConnectingText and type 2
            // tvScreenShareConnect, and the other label is hidden; any other type changes neither
            // label.
            if(!newCall.isScreenShareVisible && !newCall.isJointlycodeVisible && buffer <= 2) {
                if(streamType == 1){
                    if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.VISIBLE
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text = newCall.getString(
                                R.string.Connecting)
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                        }
                    }else{
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                    }
                    newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                }else if(streamType==2){
                    if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.VISIBLE
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text = newCall.getString(
                                R.string.Connecting)
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                        }
                    }else{
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                    }
                    newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                }
            } else {
                // Grid view: only the row of uId is refreshed. Its renderer is taken off the first
                // video track of the stored type 1 stream and released, and the user is dropped
                // from initObject so the next bind initialises the renderer again;
                // notifyItemChanged then redraws that row alone.
                if(usersList.isNotEmpty()) {
                    for (i in usersList.indices) {
                        if (usersList[i].userId == uId) {
                            usersList[i].callConnectionStatus = state
                            usersList[i].streamType = streamType
                            if(adapterVideoRender.isNotEmpty() &&
                                adapterVideoRender[uId] != null &&
                                streamingObject.has(uId)){
                                val stream = streamingObject.optJSONObject(uId).opt("1") as MediaStream
                                if(adapterVideoRender.isNotEmpty() && adapterVideoRender[uId] != null) {
                                    stream.videoTracks[0].removeSink(adapterVideoRender[uId])
                                    adapterVideoRender[uId]!!.release()
                                }
                            }
                            if(initObject.has(uId)){
                                initObject.remove(uId)
                            }
                            if (adapter != null) {
                                adapter!!.notifyItemChanged(i, usersList.get(i))
                            }
                            // Returns once the row is found. When uId has no row, control falls
                            // through to the full rebuild below.
                            return
                        }
                    }
                }
            }
            if(!newCall.isScreenShareVisible && !newCall.isJointlycodeVisible && buffer <= 2){
                if(buffer > 2) {
                    if(newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText) != null) {
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                    }
                    if (adapter != null) {
                        newCall.updateCount = 0
                        if (usersList.isNotEmpty()) {
                            usersList.clear()
                        }
                        initObject = JSONObject()
                        if(newCall.videoRender.isNotEmpty()){
                            for((k,_) in newCall.videoRender){
                                if(newCall.videoRender[k]!=null){
                                    newCall.videoRender[k]!!.release()
                                }
                            }
                        }
                        if(adapterVideoRender.isNotEmpty()){
                            for((k,_) in adapterVideoRender){
                                if(adapterVideoRender[k]!=null && streamingObject.has(k)){
                                    val stream = streamingObject.optJSONObject(k).opt("1") as MediaStream
                                    if(adapterVideoRender.isNotEmpty() && adapterVideoRender[k] != null) {
                                        stream.videoTracks[0].removeSink(adapterVideoRender[k])
                                        adapterVideoRender[k]!!.release()
                                    }
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                        for (i in newCall.partcipantList.indices) {
                            if (newCall.partcipantList[i].callStatus == 1) {
                                if(newCall.partcipantList[i].videoAdded ||
                                    newCall.partcipantList[i].audioAdded) {
                                    usersList.add(newCall.partcipantList[i])
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }else{
                    if(streamType == 1){
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                            if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.VISIBLE
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text = newCall.getString(
                                    R.string.Connecting)
                            }else{
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                            }
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                        }
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                    }else if(streamType==2){
                        if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "connected") {
                            if (state.trim { it <= ' ' }.lowercase(Locale.getDefault()) != "completed") {
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.VISIBLE
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text = newCall.getString(
                                    R.string.Connecting)
                            }else{
                                newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                            }
                        }else{
                            newCall.findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility = View.GONE
                        }
                        newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                    }
                }
            }else{
                if(newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText) != null) {
                    newCall.findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility = View.GONE
                }
                if (adapter != null) {
                    newCall.updateCount = 0
                    if (usersList.isNotEmpty()) {
                        usersList.clear()
                    }
                    // A fresh initObject together with released renderers means every row
                    // initialises its renderer again on its next bind.
                    initObject = JSONObject()
                    if(newCall.videoRender.isNotEmpty()){
                        for((k,_) in newCall.videoRender){
                            if(newCall.videoRender[k]!=null){
                                newCall.videoRender[k]!!.release()
                            }
                        }
                    }
                    if(adapterVideoRender.isNotEmpty()){
                        for((k,_) in adapterVideoRender){
                            if(adapterVideoRender[k]!=null && streamingObject.has(k)){
                                val stream = streamingObject.optJSONObject(k).opt("1") as MediaStream
                                if(adapterVideoRender.isNotEmpty() && adapterVideoRender[k] != null) {
                                    stream.videoTracks[0].removeSink(adapterVideoRender[k])
                                    adapterVideoRender[k]!!.release()
                                }
                            }
                        }
                    }
                    // usersList is empty at this notify and is refilled before the second one, so
                    // the grid drops all its rows before the active participants are added again.
                    adapter!!.notifyDataSetChanged()
                    for (i in newCall.partcipantList.indices) {
                        if (newCall.partcipantList[i].callStatus == 1) {
                            if(newCall.partcipantList[i].videoAdded ||
                                newCall.partcipantList[i].audioAdded) {
                                usersList.add(newCall.partcipantList[i])
                            }
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState )
        // The layout must be in place before any findViewById in this class, including the
        // surfaces that initVideo prepares.
        setContentView(R.layout.new_call_layout)
        // The EGL context is shared by all renderers, so it is created only once
        if ( rootEglBase == null ) rootEglBase = EglBase.create()


        // The watcher is started with a listener that takes no action on home presses.
        mHomeWatcher = HomeWatcher(this)

        mHomeWatcher!!.setOnHomePressedListener(object :
            OnHomePressedListener {
            override fun onHomePressed() {

            }
        })

        mHomeWatcher!!.startWatch()

        // Overwrites the shared context, so adapters and helpers created from here on use this
        // instance.
        context = this


        // The adapter keeps a reference to partcipantList, which is still empty here;
        // getBundleData fills this same list object next.
        adapter = MyStreamAdapter(this, partcipantList)

        // Reads the intent, builds the participant list and ends the call at once when the
        // workspace id is missing.
        getBundleData()


    }

    override fun addStream(mediaStream: MediaStream, randomId: String) {
        TODO("Not yet implemented")
    }

    override fun onRegotiationNeeded(randomId: String, toid: String) {
        TODO("Not yet implemented")
    }

    override fun iceCondidates(
        candidateSdp: String?,
        candidateSdpmid: String?,
        candidatesdpMLineIndex: Int,
        toid: String?
    ) {
        TODO("Not yet implemented")
    }

    override fun connectionChanges(toid: String, randomId: String, name: String,
    ) {
        TODO("Not yet implemented")
    }

    override fun connectionChange(streamType: Int, name: String, s: String) {
        TODO("Not yet implemented")
    }

    /**
     * Replays every stored remote stream through gotRemoteStream once the surfaces are ready, as
     * initVideo does. Participants with callStatus 1 and audio or video added are counted. Above
     * two, only the first user found with a type 2 stream is replayed; otherwise each user's type
     * 1 stream and then type 2 stream are passed on. Any exception, such as a stored value that is
     * not a MediaStream, is printed and ends the replay.
     */
    private fun setTheStreamingToViews() {
        var numberofVisibleMembers = 0
        try {

            if (partcipantList != null && partcipantList!!.size > 0) {
                for (i in partcipantList!!.indices) {
                    if (partcipantList!!.get(i).getCallStatus() == 1) {
                        if (partcipantList!!.get(i).getAudioAdded() || partcipantList!!.get(i).getVideoAdded()) {
                            numberofVisibleMembers++
                        }
                    }
                }
            }

            // with more than two visible members only the first stream of type 2 is shown
            if (numberofVisibleMembers > 2) {
                for (nu in streamingObject.keys()) {
                    if (nu != null && streamingObject.optJSONObject(nu) != null
                        && streamingObject.optJSONObject(nu).has("2")
                    ) {
                        gotRemoteStream(
                            streamingObject.optJSONObject(nu).opt("2") as MediaStream,
                            2,
                            nu
                        )
                        return
                    }
                }
                return
            }

                for (nu in streamingObject.keys()) {
                    if (nu != null && streamingObject.optJSONObject(nu) != null) {
                        if (streamingObject.optJSONObject(nu).has("1")) {
                            gotRemoteStream(
                                streamingObject.optJSONObject(nu).opt("1") as MediaStream,
                                1,
                                nu
                            )
                        }
                        if (streamingObject.optJSONObject(nu).has("2")) {
                            gotRemoteStream(
                                streamingObject.optJSONObject(nu).opt("2") as MediaStream,
                                2,
                                nu
                            )
                        }
                    }
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * this method will create a peer connection of the corresponding connecting user
     * @param userid userid of the user
     * @param timeStamp id stored with the connection
     * @param streamType type of the stream
     */

    private fun initWebrtc(
        userid: String,
        timeStamp: String,
        streamType: Int
    ) {
        var ice_servers: JSONArray? = null
        var turn_servers: JSONArray? = null

        var localVideoStatus = false
        var localAudioStatus = false

        try {


            // is_video and is_audio both end up as the first participant whose id equals
            // WORKSPACE_USERID.
            var is_video: Contact? = null
            var is_audio: Contact? = null


            if (partcipantList != null && partcipantList!!.size > 0) {
                for (i in partcipantList!!.indices) {
                    if (partcipantList!!.get(i)
                            .getUserId() == WORKSPACE_USERID
                    ) {
                        is_video = partcipantList!!.get(i)
                        is_audio = partcipantList!!.get(i)
                        break
                    }
                }
            }


            // Defaults used when this user is not in the list: both tracks are added to the local
            // stream, but localVideoStatus and localAudioStatus stay false, so both tracks start
            // disabled.
            var video_added = true
            var audio_added = true

            /*
              this is used to get the local audio and video is added or not
             */


            if (is_video != null) {
                // A track is enabled only when it is added and not muted. A muted video flag gives
                // localVideoStatus false.
                video_added = is_video.getVideoAdded()
                localVideoStatus = !is_video.isVideoisMuted()
            }

            if (is_audio != null) {
                audio_added = is_audio.getAudioAdded()
                localAudioStatus = !is_audio.isAudioisMuted()
            }


            val peerIceServers: MutableList<PeerConnection.IceServer> =
                java.util.ArrayList<PeerConnection.IceServer>()
            // A null, blank or literal "null" server list is skipped, and its array stays null.
            if (stun_array_string != null && !stun_array_string!!.trim { it <= ' ' }
                    .isEmpty() && stun_array_string!!.trim { it <= ' ' } != "null") {
                ice_servers = Helper.stringToJsonArray(stun_array_string)
            }
            if (turn_array_string != null && !turn_array_string!!.trim { it <= ' ' }
                    .isEmpty() && turn_array_string!!.trim { it <= ' ' } != "null") {
                turn_servers = Helper.stringToJsonArray(turn_array_string)
            }

            // A malformed entry ends the loops in this catch, keeping the servers added before it;
            // the connection is still built with that partial list.
            try {
                if (ice_servers != null && ice_servers!!.length() > 0) {
                    for (i in 0 until ice_servers.length()) {
                        peerIceServers.add(
                            PeerConnection.IceServer(
                                ice_servers.getJSONObject(i).optString("url")
                            )
                        )
                    }
                }

                if (turn_servers != null && turn_servers!!.length() > 0) {
                    for (i in 0 until turn_servers.length()) {
                        peerIceServers.add(
                            PeerConnection.IceServer(
                                turn_servers.getJSONObject(i).optString("url"),
                                turn_servers.getJSONObject(i).optString("username"),
                                turn_servers.getJSONObject(i).optString("credential")
                            )
                        )
                    }
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


            // The constraints ask the connection to receive audio and video even when no local
            // track is sent.
            val peerConnectionConstraints = MediaConstraints()
            peerConnectionConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveAudio",
                    "true"
                )
            )
            peerConnectionConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo",
                    "true"
                )
            )


            // CallPeerConnectionClass builds the connection, with this activity passed as its
            // listener. A null result returns before anything is stored, so the user gets no entry
            // in peerconnectionObject.
            val peerConnection: PeerConnection? =
                CallPeerConnectionClass(
                    peerConnectionFactory,
                    peerIceServers,
                    peerConnectionConstraints,
                    streamType,
                    CALL_ID,
                    WORKSPACEID,
                    WORKSPACE_USERID,
                    mSocket,
                    this,
                    0,
                    userid, isMeeting
                ).callCandidates()






            if (peerConnection == null) {
                return
            }
            // The local stream and both tracks are created only once and then shared by all
            // connections.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory!!.createLocalMediaStream("true")
            }
            if (localVideoTrack == null) {
                localVideoTrack =
                    peerConnectionFactory!!.createVideoTrack(VIDEO_TRACK_ID, videoSource)
            }

            if (localAudioTrack == null) {
                localAudioTrack =
                    peerConnectionFactory!!.createAudioTrack(AUDIO_TRACK_ID, audioSource)
            }

            // Audio is added first when it is allowed. If audio was not allowed but video was, the
            // video branch still adds the audio track. Example: video_added true and audio_added
            // false leave the stream with both tracks, and the audio track is disabled below.
            if (localMediaStream!!.audioTracks.size == 0 && audio_added) {
                localMediaStream!!.addTrack(localAudioTrack)
            }


            if (localMediaStream!!.videoTracks.size == 0 && video_added) {
                localMediaStream!!.addTrack(localVideoTrack)
                if (localMediaStream!!.audioTracks.size == 0) {
                    localMediaStream!!.addTrack(localAudioTrack)
                }

            }
            // Enabling acts on the shared tracks, so the state set while building this connection
            // applies to every connection.
            if (video_added) {
                localVideoTrack?.setEnabled(localVideoStatus)
            } else {
                localVideoTrack!!.setEnabled(false)
            }

            if (audio_added) {
                localAudioTrack?.setEnabled(localAudioStatus)
            } else {
                localAudioTrack!!.setEnabled(false)
            }

            // The same local stream is attached to each connection.
            peerConnection.addStream(localMediaStream)

            if (peerconnectionObject == null) {
                peerconnectionObject = JSONObject()
            }
            // An existing entry for the user is reused, so both stream types live in one object.
            // Storing the same type again replaces the reference held for it.
            var tempObject = JSONObject()
            if (peerconnectionObject!!.has(userid) && peerconnectionObject!!.optJSONObject(userid) != null) {
                tempObject = peerconnectionObject!!.optJSONObject(userid)
                tempObject.put(streamType.toString(), peerConnection)
                tempObject.put("toid", userid)
                tempObject.put("id", timeStamp)
            } else {
                tempObject.put(streamType.toString(), peerConnection)
                tempObject.put("toid", userid)
                tempObject.put("id", timeStamp)
            }
            peerconnectionObject!!.put(userid, tempObject)
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    // Re-lays out the call views for a participant's stream; status 2 is a shared screen
    private fun updateTheStreams(userId: String, streamStatus: Int, userStream: MediaStream) {
        // Display name of the user, empty when the id is not in partcipantList.
        var name = ""
        for (i in 0..partcipantList.size - 1) {
            if (partcipantList[i].userId == userId) {
                name = partcipantList[i].name
                break
            } else {
                continue
            }
        }

        // Type 2 is a shared screen. With jointly code active, the screen renderer is released,
        // cleared and hidden, and the web view takes its place; otherwise a stream with a video
        // track is drawn on screenShareSurface. A type 2 stream without video tracks changes
        // nothing.
        if (streamStatus == 2) {
            if (isJointlycodeVisible) {
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility == View.VISIBLE) {
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).release()
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).clearImage()
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                            View.GONE
                    }
                }
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility != View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility = View.VISIBLE
                    }
                }
            } else if (userStream.videoTracks.size > 0) {
                // Counts participants with callStatus 1 and audio or video added. The side list
                // beside the shared screen is shown while at least one is active and hidden when
                // none is.
                var activeUserCount = 0
                if (partcipantList != null) {
                    if (partcipantList.size > 0) {
                        for (i in 0..partcipantList.size - 1) {
                            if (partcipantList[i].callStatus == 1) {
                                if (partcipantList[i].audioAdded || partcipantList[i].videoAdded) {
                                    activeUserCount++
                                }
                            }
                        }
                    }
                }
                if (activeUserCount > 0) {
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                        if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                            // setTheAdapter(false) attaches a new adapter to this list before it
                            // becomes visible.
                            setTheAdapter(false)
                            findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                                VISIBLE
                        }
                    }
                } else {
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                        if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility == VISIBLE) {
                            findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                                GONE
                        }
                    }
                }
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility != View.VISIBLE) {
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                            View.VISIBLE
                    }
                }
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility == View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility =
                            View.GONE
                    }
                }
                // Only the first video track of the shared stream is drawn.
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    userStream.videoTracks.get(0)
                        .addSink(findViewById<SurfaceViewRenderer>(R.id.screenShareSurface))
                }

                for (i in 0..partcipantList.size - 1) {
                    if (partcipantList[i].userId == userId) {
                        findViewById<PoppinsRegularTextView>(R.id.screenShareUserName).setText(
                            getString(R.string.you_are_viewing) + partcipantList[i].name + "'s" + " screen"
                        )
                        break
                    }
                }

                // Recording the surface lets later rebuilds and closeTheService release it.
                videoRender!!.put(
                    userId,
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface)
                )
                return
            }
            return
        }

        // Counts active participants. More than two moves the layout to the grid.
        var joinedUsersCount = 0

        for (j in 0..partcipantList.size - 1) {
            if (partcipantList[j].callStatus == 1) {
                if (partcipantList[j].audioAdded || partcipantList[j].videoAdded) {
                    joinedUsersCount++
                }
            }
        }
        // Jointly code replaces the screen share: the layout with a shared area is shown, the web
        // view is made visible, and the screen renderer is released and hidden.
        if (isJointlycodeVisible) {
            if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                        VISIBLE
                }
            }

            if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare) != null) {
                if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility =
                        View.GONE
                }
            }
            if (findViewById<RelativeLayout>(R.id.rlWithScreenShare) != null) {
                if (findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility != View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility =
                        View.VISIBLE
                }
            }

            if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                if (findViewById<WebView>(R.id.jointCodeWebView).visibility != View.VISIBLE) {
                    findViewById<WebView>(R.id.jointCodeWebView).visibility =
                        View.VISIBLE
                }
            }

            if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility == View.VISIBLE) {
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).release()
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).clearImage()
                    findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                        View.GONE
                }
            }

            // With at most two participants and a remote user, the grid is refreshed only when the
            // local stream carries both video and audio tracks; otherwise setTheAdapter(false)
            // builds a new adapter. localMediaStream must already exist at this point.
            if (partcipantList != null) {
                if (partcipantList.size <= 2 && !userId.equals(WORKSPACE_USERID)) {
                    if (localMediaStream!!.videoTracks.size != 0) {
                        if (localMediaStream!!.audioTracks.size != 0) {
                            if (adapter != null) {
                                // In grid mode, an existing row for the user is refreshed alone.
                                // Its renderer is detached from the stored type 1 stream and
                                // released, and the user leaves initObject so the next bind
                                // initialises it again.
                                if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                    var userExist = false
                                    if (usersList.size > 0) {
                                        for (i in 0..usersList.size - 1) {
                                            if (usersList.get(i).userId.equals(userId)) {
                                                if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                        userId
                                                    )
                                                ) {
                                                    val userStream1 =
                                                        streamingObject!!.optJSONObject(userId)
                                                            .opt("1") as MediaStream
                                                    if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                            userId
                                                        ) != null
                                                    ) {
                                                        userStream1.videoTracks.get(0)
                                                            .removeSink(adapterVideoRender!!.get(userId))
                                                        adapterVideoRender!!.get(userId)!!.release()
                                                    }
                                                }
                                                if (initObject!!.has(userId)) {
                                                    initObject!!.remove(userId)
                                                }
                                                if (adapter != null) {
                                                    adapter!!.notifyItemChanged(i, usersList.get(i))
                                                }
                                                userExist = true
                                                break
                                            } else {
                                                continue
                                            }
                                        }
                                    }
                                    if (userExist) {
                                        return
                                    }
                                }
                                // Full rebuild: the rows, initObject and all renderers are reset
                                // before usersList is refilled with the active participants.
                                if (usersList.size > 0) {
                                    usersList.clear()
                                }
                                initObject = if (initObject == null) JSONObject() else JSONObject()
                                if (videoRender != null && videoRender!!.size > 0) {
                                    for (keys in videoRender!!.keys) {
                                        if (videoRender!!.get(keys) != null) {
                                            videoRender!!.get(keys)!!.release()
                                        }
                                    }
                                }
                                if (adapterVideoRender.size > 0) {
                                    for (keys in adapterVideoRender.keys) {
                                        if (adapterVideoRender.get(keys) != null) {
                                            if (streamingObject!!.has(keys)) {
                                                val userStream2 =
                                                    streamingObject!!.optJSONObject(keys)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                        keys
                                                    ) != null
                                                ) {
                                                    userStream2.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender.get(keys))
                                                    adapterVideoRender.get(keys)!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                                adapter!!.notifyDataSetChanged()
                                for (j in 0..partcipantList.size - 1) {
                                    if (partcipantList[j].callStatus == 1) {
                                        if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                            usersList.add(partcipantList[j])
                                        }
                                    }
                                }
                                updateCount = 0
                                adapter!!.notifyDataSetChanged()
                            }
                            return
                        }
                    }
                    setTheAdapter(false)
                } else {
                    // More than two participants, or the own stream: the same row refresh or full
                    // rebuild runs without checking the local tracks.
                    if (adapter != null) {
                        var userExist = false
                        if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                            if (usersList.size > 0) {
                                for (i in 0..usersList.size - 1) {
                                    if (usersList.get(i).userId.equals(userId)) {
                                        if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                userId
                                            )
                                        ) {
                                            val userStream1 =
                                                streamingObject!!.optJSONObject(userId)
                                                    .opt("1") as MediaStream
                                            if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                    userId
                                                ) != null
                                            ) {
                                                userStream1.videoTracks.get(0)
                                                    .removeSink(adapterVideoRender!!.get(userId))
                                                adapterVideoRender!!.get(userId)!!.release()
                                            }
                                        }
                                        if (initObject!!.has(userId)) {
                                            initObject!!.remove(userId)
                                        }
                                        if (adapter != null) {
                                            adapter!!.notifyItemChanged(i, usersList.get(i))
                                        }
                                        userExist = true
                                        break
                                    } else {
                                        continue
                                    }
                                }
                            }
                        }
                        if (userExist) {
                            return
                        }

                        if (usersList.size > 0) {
                            usersList.clear()
                        }
                        initObject = if (initObject == null) JSONObject() else JSONObject()
                        if (videoRender != null && videoRender!!.size > 0) {
                            for (keys in videoRender!!.keys) {
                                if (videoRender!!.get(keys) != null) {
                                    videoRender!!.get(keys)!!.release()
                                }
                            }
                        }
                        if (adapterVideoRender.size > 0) {
                            for (keys in adapterVideoRender.keys) {
                                if (adapterVideoRender.get(keys) != null) {
                                    if (streamingObject!!.has(keys)) {
                                        val userStream2 =
                                            streamingObject!!.optJSONObject(keys)
                                                .opt("1") as MediaStream
                                        if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                keys
                                            ) != null
                                        ) {
                                            userStream2.videoTracks.get(0)
                                                .removeSink(adapterVideoRender.get(keys))
                                            adapterVideoRender.get(keys)!!.release()
                                        }
                                    }
                                }
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                        for (j in 0..partcipantList.size - 1) {
                            if (partcipantList[j].callStatus == 1) {
                                if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                    usersList.add(partcipantList[j])
                                }
                            }
                        }
                        updateCount = 0
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Screen share active: the web view is hidden, the screen renderer and side list are
            // shown, and the layout with a shared area is used; the grid is then updated as in the
            // jointly code case.
            if (isScreenShareVisible) {
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility == View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility =
                            View.GONE
                    }
                }
                if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
                    if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility != View.VISIBLE) {
                        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).visibility =
                            View.VISIBLE
                    }
                }

                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                        findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                            View.VISIBLE
                    }
                }

                if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility =
                            View.GONE
                    }
                }
                if (findViewById<RelativeLayout>(R.id.rlWithScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility =
                            View.VISIBLE
                    }
                }

                if (partcipantList != null) {
                    if (partcipantList.size <= 2 && !userId.equals(WORKSPACE_USERID)) {
                        if (localMediaStream!!.videoTracks.size != 0) {
                            if (localMediaStream!!.audioTracks.size != 0) {
                                if (adapter != null) {
                                    if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                        var userExist = false
                                        if (usersList.size > 0) {
                                            for (i in 0..usersList.size - 1) {
                                                if (usersList.get(i).userId.equals(userId)) {
                                                    if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                            userId
                                                        )
                                                    ) {
                                                        val userStream1 =
                                                            streamingObject!!.optJSONObject(userId)
                                                                .opt("1") as MediaStream
                                                        if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                                userId
                                                            ) != null
                                                        ) {
                                                            userStream1.videoTracks.get(0)
                                                                .removeSink(
                                                                    adapterVideoRender!!.get(
                                                                        userId
                                                                    )
                                                                )
                                                            adapterVideoRender!!.get(userId)!!
                                                                .release()
                                                        }
                                                    }
                                                    if (initObject!!.has(userId)) {
                                                        initObject!!.remove(userId)
                                                    }
                                                    if (adapter != null) {
                                                        adapter!!.notifyItemChanged(
                                                            i,
                                                            usersList.get(i)
                                                        )
                                                    }
                                                    userExist = true
                                                    break
                                                } else {
                                                    continue
                                                }
                                            }
                                        }
                                        if (userExist) {
                                            return
                                        }
                                    }


                                    if (usersList.size > 0) {
                                        usersList.clear()
                                    }
                                    initObject = if (initObject == null) JSONObject() else JSONObject()
                                    if (videoRender != null && videoRender!!.size > 0) {
                                        for (keys in videoRender!!.keys) {
                                            if (videoRender!!.get(keys) != null) {
                                                videoRender!!.get(keys)!!.release()
                                            }
                                        }
                                    }
                                    if (adapterVideoRender.size > 0) {
                                        for (keys in adapterVideoRender.keys) {
                                            if (adapterVideoRender.get(keys) != null) {
                                                if (streamingObject!!.has(keys)) {
                                                    val userStream2 =
                                                        streamingObject!!.optJSONObject(keys)
                                                            .opt("1") as MediaStream
                                                    if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                            keys
                                                        ) != null
                                                    ) {
                                                        userStream2.videoTracks.get(0)
                                                            .removeSink(adapterVideoRender.get(keys))
                                                        adapterVideoRender.get(keys)!!.release()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    adapter!!.notifyDataSetChanged()
                                    for (j in 0..partcipantList.size - 1) {
                                        if (partcipantList[j].callStatus == 1) {
                                            if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                                usersList.add(partcipantList[j])
                                            }
                                        }
                                    }
                                    updateCount = 0
                                    adapter!!.notifyDataSetChanged()
                                }
                                return
                            }
                        }
                        setTheAdapter(false)
                    } else {
                        if (adapter != null) {
                            var userExist = false
                            if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                if (usersList.size > 0) {
                                    for (i in 0..usersList.size - 1) {
                                        if (usersList.get(i).userId.equals(userId)) {
                                            if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                    userId
                                                )
                                            ) {
                                                val userStream1 =
                                                    streamingObject!!.optJSONObject(userId)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                        userId
                                                    ) != null
                                                ) {
                                                    userStream1.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender!!.get(userId))
                                                    adapterVideoRender!!.get(userId)!!.release()
                                                }
                                            }
                                            if (initObject!!.has(userId)) {
                                                initObject!!.remove(userId)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(i, usersList.get(i))
                                            }
                                            userExist = true
                                            break
                                        } else {
                                            continue
                                        }
                                    }
                                }
                            }
                            if (userExist) {
                                return
                            }
                            if (usersList.size > 0) {
                                usersList.clear()
                            }
                            initObject = if (initObject == null) JSONObject() else JSONObject()
                            if (videoRender != null && videoRender!!.size > 0) {
                                for (keys in videoRender!!.keys) {
                                    if (videoRender!!.get(keys) != null) {
                                        videoRender!!.get(keys)!!.release()
                                    }
                                }
                            }
                            if (adapterVideoRender.size > 0) {
                                for (keys in adapterVideoRender.keys) {
                                    if (adapterVideoRender.get(keys) != null) {
                                        if (streamingObject!!.has(keys)) {
                                            val userStream2 =
                                                streamingObject!!.optJSONObject(keys)
                                                    .opt("1") as MediaStream
                                            if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                    keys
                                                ) != null
                                            ) {
                                                userStream2.videoTracks.get(0)
                                                    .removeSink(adapterVideoRender.get(keys))
                                                adapterVideoRender.get(keys)!!.release()
                                            }
                                        }
                                    }
                                }
                            }
                            adapter!!.notifyDataSetChanged()
                            for (j in 0..partcipantList.size - 1) {
                                if (partcipantList[j].callStatus == 1) {
                                    if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                        usersList.add(partcipantList[j])
                                    }
                                }
                            }
                            updateCount = 0
                            adapter!!.notifyDataSetChanged()

                        }
                    }
                }
            } else {
                // No shared screen and no jointly code: the plain layout is used and the side list
                // is hidden.
                if (findViewById<WebView>(R.id.jointCodeWebView) != null) {
                    if (findViewById<WebView>(R.id.jointCodeWebView).visibility == View.VISIBLE) {
                        findViewById<WebView>(R.id.jointCodeWebView).visibility =
                            View.GONE
                    }
                }

                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility == VISIBLE) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility =
                        View.GONE
                }
                if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility != View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithoutScreenShare).visibility =
                            View.VISIBLE
                    }
                }
                if (findViewById<RelativeLayout>(R.id.rlWithScreenShare) != null) {
                    if (findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rlWithScreenShare).visibility =
                            View.GONE
                    }
                }

                // More than two active participants move the call from the two-user view to the
                // grid. When the two-user view was showing, both of its fixed renderers are
                // released.
                if (joinedUsersCount > 2) {
                    if (findViewById<RelativeLayout>(R.id.twoUserView) != null) {
                        if (findViewById<RelativeLayout>(R.id.twoUserView).visibility == View.VISIBLE) {
                            findViewById<RelativeLayout>(R.id.twoUserView).visibility =
                                View.GONE
                            findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).release()
                            findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).release()
                            findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).visibility =
                                View.GONE
                            findViewById<RelativeLayout>(R.id.rlSelfView).visibility = View.GONE
                            findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility =
                                View.GONE

                        }
                    }
                    if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                        if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList).visibility != VISIBLE) {
                            findViewById<RecyclerView>(R.id.rvListOfSurfaces).visibility =
                                VISIBLE
                        }
                    }

                } else {
                    // Two or fewer active participants use the two-user view.
                    findViewById<RelativeLayout>(R.id.twoUserView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvListOfSurfaces).visibility = View.GONE
                }
                if (findViewById<RelativeLayout>(R.id.twoUserView) != null) {
                    if (findViewById<RelativeLayout>(R.id.twoUserView).visibility == View.VISIBLE) {
                        if (partcipantList != null && joinedUsersCount > 2) {
                            if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                var userExist = false
                                if (usersList.size > 0) {
                                    for (i in 0..usersList.size - 1) {
                                        if (usersList.get(i).userId.equals(userId)) {
                                            if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                    userId
                                                )
                                            ) {
                                                val userStream1 =
                                                    streamingObject!!.optJSONObject(userId)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                        userId
                                                    ) != null
                                                ) {
                                                    userStream1.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender!!.get(userId))
                                                    adapterVideoRender!!.get(userId)!!.release()
                                                }
                                            }
                                            if (initObject!!.has(userId)) {
                                                initObject!!.remove(userId)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(i, usersList.get(i))
                                            }
                                            userExist = true
                                            break
                                        } else {
                                            continue
                                        }
                                    }
                                }

                                if (userExist) {
                                    return
                                }
                            }

                            if (adapter != null) {


                                if (usersList.size > 0) {
                                    usersList.clear()
                                }
                                initObject = if (initObject == null) JSONObject() else JSONObject()
                                if (videoRender != null && videoRender!!.size > 0) {
                                    for (keys in videoRender!!.keys) {
                                        if (videoRender!!.get(keys) != null) {
                                            videoRender!!.get(keys)!!.release()
                                        }
                                    }
                                }
                                if (adapterVideoRender.size > 0) {
                                    for (keys in adapterVideoRender.keys) {
                                        if (adapterVideoRender.get(keys) != null) {
                                            if (streamingObject!!.has(keys)) {
                                                val userStream2 =
                                                    streamingObject!!.optJSONObject(keys)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                        keys
                                                    ) != null
                                                ) {
                                                    userStream2.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender.get(keys))
                                                    adapterVideoRender.get(keys)!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                                adapter!!.notifyDataSetChanged()
                                for (j in 0..partcipantList.size - 1) {
                                    if (partcipantList[j].callStatus == 1) {
                                        if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                            usersList.add(partcipantList[j])
                                        }
                                    }
                                }
                                updateCount = 0
                                adapter!!.notifyDataSetChanged()
                            }

                        } else {
                            // Two-user view: the remote audio track follows the participant's mute
                            // flag, and video is drawn only when it was added and the first video
                            // track is enabled. Otherwise loadImages is called and the method
                            // returns.
                            for (i in 0..partcipantList.size - 1) {
                                if (partcipantList[i].userId == userId) {

                                    if (userStream.audioTracks.size > 0) {
                                        val audiotrack = userStream.audioTracks.get(0)
                                        if (audiotrack != null) {
                                            if (partcipantList[i].isAudioisMuted) {
                                                audiotrack.setEnabled(false)
                                            } else {
                                                audiotrack.setEnabled(true)
                                            }
                                        }
                                    }

                                    if (userStream.videoTracks.size > 0) {
                                        if (partcipantList[i].videoAdded) {
                                            val videoTrack = userStream.videoTracks.get(0)
                                            if (videoTrack != null && videoTrack.enabled()) {
                                                if (videoRender == null) {
                                                    videoRender =
                                                        HashMap<String, SurfaceViewRenderer>()
                                                }
                                                // With fewer than two participants, the only stream
                                                // is shown full size on remoteUserSurface; the self
                                                // view is hidden and the local track is taken off
                                                // it.
                                                if (partcipantList.size < 2) {
                                                    localVideoTrack!!.removeSink(
                                                        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface)
                                                    )
                                                    findViewById<RelativeLayout>(R.id.rlSelfView).visibility =
                                                        View.GONE
                                                    findViewById<PoppinsRegularTextView>(R.id.remoteName).setText(
                                                        getString(R.string.Myself)
                                                    )
                                                    findViewById<PoppinsRegularTextView>(R.id.remoteName).visibility =
                                                        View.GONE
                                                    videoTrack.addSink(findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface))
                                                    findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility =
                                                        View.VISIBLE
                                                    findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility =
                                                        View.GONE
                                                    videoRender!!.put(
                                                        userId,
                                                        findViewById(R.id.remoteUserSurface)
                                                    )
                                                    return
                                                }
                                                // For the own user, the local video track, not the
                                                // received stream, is drawn on selfUserSurface.
                                                if (partcipantList.get(i).userId == WORKSPACE_USERID) {
                                                    findViewById<PoppinsRegularTextView>(R.id.selfName).setText(
                                                        getString(R.string.Myself)
                                                    )
                                                    findViewById<PoppinsRegularTextView>(R.id.selfName).visibility =
                                                        View.GONE
                                                    findViewById<RelativeLayout>(R.id.rlSelfView).visibility =
                                                        View.VISIBLE
                                                    findViewById<RelativeLayout>(R.id.rlSelfImageLoader).visibility =
                                                        View.GONE
                                                    if (localVideoTrack != null && findViewById<SurfaceViewRenderer>(
                                                            R.id.selfUserSurface
                                                        ) != null
                                                    ) {
                                                        localVideoTrack!!.addSink(
                                                            findViewById<SurfaceViewRenderer>(
                                                                R.id.selfUserSurface
                                                            )
                                                        )
                                                        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).visibility =
                                                            View.VISIBLE
                                                        videoRender!!.put(
                                                            userId,
                                                            findViewById(R.id.selfUserSurface)
                                                        )
                                                    }
                                                    return
                                                }
                                                // Any other user appears on remoteUserSurface under
                                                // the name found at the start.
                                                findViewById<PoppinsRegularTextView>(R.id.remoteName).setText(
                                                    name
                                                )
                                                if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface) != null) {
                                                    videoTrack.addSink(findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface))

                                                    findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility =
                                                        View.VISIBLE
                                                    findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility =
                                                        View.GONE
                                                    videoRender!!.put(
                                                        userId,
                                                        findViewById(R.id.remoteUserSurface)
                                                    )
                                                }

                                            } else {
                                                loadImages(userId)
                                                return
                                            }
                                        } else {
                                            loadImages(userId)
                                            return
                                        }
                                    } else {
                                        loadImages(userId)
                                        return
                                    }
                                    return
                                }
                            }
                        }
                    } else {
                        // Two-user view not shown: the grid is refreshed for this user, or rebuilt
                        // when the user has no row.
                        if (adapter != null) {
                            var userExist = false
                            if (isScreenShareVisible || isJointlycodeVisible || joinedUsersCount > 2) {
                                if (usersList.size > 0) {
                                    for (i in 0..usersList.size - 1) {
                                        if (usersList.get(i).userId.equals(userId)) {
                                            if (adapterVideoRender!!.get(userId) != null && streamingObject!!.has(
                                                    userId
                                                )
                                            ) {
                                                val userStream1 =
                                                    streamingObject!!.optJSONObject(userId)
                                                        .opt("1") as MediaStream
                                                if (adapterVideoRender!!.size > 0 && adapterVideoRender!!.get(
                                                        userId
                                                    ) != null
                                                ) {
                                                    userStream1.videoTracks.get(0)
                                                        .removeSink(adapterVideoRender!!.get(userId))
                                                    adapterVideoRender!!.get(userId)!!.release()
                                                }
                                            }
                                            if (initObject!!.has(userId)) {
                                                initObject!!.remove(userId)
                                            }
                                            if (adapter != null) {
                                                adapter!!.notifyItemChanged(i, usersList.get(i))
                                            }
                                            userExist = true
                                            break
                                        } else {
                                            continue
                                        }
                                    }
                                }
                            }

                            if (userExist) {
                                return
                            }

                            if (usersList.size > 0) {
                                usersList.clear()
                            }
                            initObject = if (initObject == null) JSONObject() else JSONObject()
                            if (videoRender != null && videoRender!!.size > 0) {
                                for (keys in videoRender!!.keys) {
                                    if (videoRender!!.get(keys) != null) {
                                        videoRender!!.get(keys)!!.release()
                                    }
                                }
                            }
                            if (adapterVideoRender.size > 0) {
                                for (keys in adapterVideoRender.keys) {
                                    if (adapterVideoRender.get(keys) != null) {
                                        if (streamingObject!!.has(keys)) {
                                            val userStream2 =
                                                streamingObject!!.optJSONObject(keys)
                                                    .opt("1") as MediaStream
                                            if (adapterVideoRender.size > 0 && adapterVideoRender.get(
                                                    keys
                                                ) != null
                                            ) {
                                                userStream2.videoTracks.get(0)
                                                    .removeSink(adapterVideoRender.get(keys))
                                                adapterVideoRender.get(keys)!!.release()
                                            }
                                        }
                                    }
                                }
                            }
                            adapter!!.notifyDataSetChanged()
                            for (j in 0..partcipantList.size - 1) {
                                if (partcipantList[j].callStatus == 1) {
                                    if (partcipantList[j].videoAdded || partcipantList[j].audioAdded) {
                                        usersList.add(partcipantList[j])
                                    }
                                }
                            }
                            updateCount = 0
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    fun getReconnected_time_count(): Int {
        return reconnected_time_count
    }

    fun setReconnected_time_count(reconnected_time_count: Int) {
        this.reconnected_time_count = reconnected_time_count
    }

    fun getCount_of_call_disconnect(): Int {
        return count_of_call_disconnect
    }

    fun setCount_of_call_disconnect(count_of_call_disconnect: Int) {
        this.count_of_call_disconnect = count_of_call_disconnect
    }

    fun getMSocket(): Socket? {
        return mSocket
    }

    fun setMSocket(mSocket: Socket?) {
        this.mSocket = mSocket
    }

    fun getTimer(): Timer? {
        return timer
    }

    fun setTimer(timer: Timer?) {
        this.timer = timer
    }

    fun getConnect_timer(): Timer? {
        return connect_timer
    }

    fun setConnect_timer(connect_timer: Timer?) {
        this.connect_timer = connect_timer
    }

    fun getMHomeWatcher(): HomeWatcher? {
        return mHomeWatcher
    }

    fun setMHomeWatcher(mHomeWatcher: HomeWatcher?) {
        this.mHomeWatcher = mHomeWatcher
    }

    fun getPlanTable(): PlanTable? {
        return planTable
    }

    fun setPlanTable(planTable: PlanTable?) {
        this.planTable = planTable
    }

    fun get_Request_Trip_Timer(): Timer? {
        return _Request_Trip_Timer
    }

    fun set_Request_Trip_Timer(_Request_Trip_Timer: Timer?) {
        this._Request_Trip_Timer = _Request_Trip_Timer
    }

    fun getIsvideostreaming(): Boolean {
        return isvideostreaming
    }

    fun setIsvideostreaming(isvideostreaming: Boolean) {
        this.isvideostreaming = isvideostreaming
    }

    /**
     * Returns the live object, not a copy, so a caller that changes it changes the connections
     * this activity later uses and closes.
     */
    fun getPeerconnectionObject(): JSONObject {
        return peerconnectionObject
    }

    fun setPeerconnectionObject(peerconnectionObject: JSONObject) {
        this.peerconnectionObject = peerconnectionObject
    }

    fun getJointCodeUrl(): String {
        return jointCodeUrl
    }

    fun setJointCodeUrl(jointCodeUrl: String) {
        this.jointCodeUrl = jointCodeUrl
    }

    fun getParticipentsObject(): JSONObject {
        return participentsObject
    }

    fun setParticipentsObject(participentsObject: JSONObject) {
        this.participentsObject = participentsObject
    }

    fun getUpdateCount(): Int {
        return updateCount
    }

    fun setUpdateCount(updateCount: Int) {
        this.updateCount = updateCount
    }

    /**
     * Changes only the stored type. The screen-share and jointly code flags that getBundleData
     * derives from it are not updated.
     */
    fun setCALL_TYPE(CALL_TYPE: Int) {
        this.CALL_TYPE = CALL_TYPE
    }

    /**
     * Does nothing when the activity was started without extras.
     */
    private fun getBundleData() {
        if(intent!=null&&intent.extras!=null){
            if(planTable==null) {
                planTable= PlanTable.getInstance(applicationContext)

            }
            // NewCallActivity's participant list is emptied, and the connection and stream maps
            // are replaced, so nothing from an earlier call is reused.
            if (NewCallActivity.partcipantList != null && NewCallActivity.partcipantList.size > 0) {
                NewCallActivity.partcipantList.clear();
            }

            if (NewCallActivity.partcipantList == null) {
                NewCallActivity.partcipantList = ArrayList();
            }
            peerconnectionObject= JSONObject()
            streamingObject= JSONObject()

            // The ids are written to NewCallActivity's static fields first and then copied to this
            // instance.
            NewCallActivity.WORKSPACEID=intent.getStringExtra("workspace_id")
            NewCallActivity.MEETING_ID=intent.getStringExtra("meeting_id")
            NewCallActivity.ID=intent.getStringExtra("id")
            NewCallActivity.waitformore=intent.getBooleanExtra("waitformore",false)
            NewCallActivity.WORKSPACE_USERID=intent.getStringExtra("workspace_userid")
            // A null or blank workspace_userid extra is replaced with the user id Helper finds for
            // the workspace.
            if(NewCallActivity.WORKSPACE_USERID != null && !NewCallActivity.WORKSPACE_USERID!!.trim().isNullOrEmpty()) {
                if(NewCallActivity.WORKSPACE_USERID!!.trim() == ""){
                    NewCallActivity.WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(NewCallActivity.WORKSPACEID)
                }
            }
            else{
                NewCallActivity.WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(NewCallActivity.WORKSPACEID)
            }
            NewCallActivity.CALL_ID=intent.getStringExtra("call_id")
            WORKSPACEID = NewCallActivity.WORKSPACEID
            WORKSPACE_USERID = NewCallActivity.WORKSPACE_USERID
            CALL_ID = NewCallActivity.CALL_ID
            // call_type defaults to 0 when the extra is absent.
            CALL_TYPE=intent.getIntExtra("call_type",0)
            joinClick=intent.getBooleanExtra("joincall",false)

            // The plan type comes from AppSocket when it holds the same workspace, otherwise from
            // the stored plan row. With neither, planType keeps its value.
            if(NewCallActivity.WORKSPACEID!=null&&AppSocket.WORKSPACE_ID!=null&&AppSocket.WORKSPACE_ID== NewCallActivity.WORKSPACEID) {
                planType=AppSocket.PLAN_TYPE
            } else{
                val thePlan =planTable!!.getThePlanData(
                    NewCallActivity.WORKSPACEID)
                if (thePlan != null) {
                    thePlan.optString("valid_to")
                    planType = thePlan.optInt("plan_type")

                }

            }

            jointCodeUrl="https://www.chat-service.example/api/mobile/jointly-code?workspace_id=${NewCallActivity.WORKSPACEID}&call_id=${NewCallActivity.CALL_ID}"
            // Participants are added with check false, so only the list is built and no grid is
            // touched yet. They are then copied into this instance's list, which the adapter built
            // in onCreate also holds.
            participentsObject=Helper.stringToJsonObject(intent.getStringExtra("participants"))
            if(participentsObject!=null){
                addPartcipantList(participentsObject,false)
            }
            partcipantList.addAll(NewCallActivity.partcipantList)

            meCalling=intent.getBooleanExtra("isAmCalling",false)
            // Helper records the ongoing call here, and disconnect clears these values again.
            Helper.callUserID=NewCallActivity.CALL_ID
            Helper.callUserWorkspaceID=NewCallActivity.WORKSPACEID
            // A missing, blank or "null" workspace id ends the call right away
            if(NewCallActivity.WORKSPACEID!=null && !NewCallActivity.WORKSPACEID!!.trim().isEmpty() && NewCallActivity.WORKSPACEID!!.trim() != "null") {

            } else {
                // stopServices runs first, then disconnect(false) tears the call down and finishes
                // without emitting or storing anything. finish does not return from this method,
                // so the flags below are still set.
                stopServices()
                disconnect(false)
            }
            // Type 1 starts with the screen-share layout and type 4 with jointly code. Other
            // values leave both flags as they are.
            if(CALL_TYPE==1)
            {
                NewCallActivity.isScreenShareVisible = true
            }
            else if(CALL_TYPE==4) {
                NewCallActivity.isJointlycodeVisible =true
            }
            isHost=meCalling

        }
    }

    /**
     * Sends message 1 to the preview page handler when one is registered.
     */
    private fun stopServices(){
        if(HandlerHolder.previewpage!=null){
            HandlerHolder.previewpage.sendEmptyMessage(1)
        }
    }

    /**
     * Ends the call. It notifies the floating service, the main screen and the viewer handlers,
     * and clears Helper's call state. When iam is true, it also tells the server through the
     * socket or records the call for later. The socket message reads NewCallActivity.CALL_ID,
     * which closeTheService blanks, so the signal has to go out before closeTheService runs.
     */
    private fun disconnect(iam:Boolean=true){
        try {
            if (HandlerHolder.floatinservice != null) {
                val msg = HandlerHolder.floatinservice.obtainMessage(1)
                msg.sendToTarget()
            }
            // Set before anything can fail, so these flags change even if a later step throws.
            is_emitted = true
            count_of_call_disconnect += 1
            Helper.isFullScreen = false
            Helper.isInCall= false
            Helper.callUserID=""
            Helper.callUserWorkspaceID=""
            if (HandlerHolder.mainActivityUiHandler != null) {
                val msg = HandlerHolder.mainActivityUiHandler.obtainMessage(19)
                msg.sendToTarget()
            }
            HandlerHolder.callerView = null

            if(HandlerHolder.dummyViewerActivity!=null){
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
            }

            // With iam false, nothing is sent or stored.
            if (iam) {
                //Stopping all calls
                if (mSocket != null && mSocket!!.connected()) {
                    val json = JSONObject()
                    json.put("workspace_id", NewCallActivity.WORKSPACEID)
                    json.put("call_id", NewCallActivity.CALL_ID)
                    // The host ends the call for everyone with end_call, and others leave with
                    // leave_call. Both carry workspace_id and call_id, and the acknowledgements
                    // are ignored.
                    if (isHost) {

                        mSocket!!.emit("end_call", json, Ack { os ->

                        })
                    } else {
                        mSocket!!.emit("leave_call", json, Ack { os ->

                        })
                    }


                }else {
                    // Without a connected socket, storeCallEndData saves the end of the call,
                    // keyed by call id and workspace id.
                    storeCallEndData()
                }
            }

            //Destroying Activity
            closeTheService()

            finish()

        }catch (e:OutOfMemoryError){
            // An OutOfMemoryError is only printed and the activity is not finished. Any other
            // exception still finishes it and restores the viewer screen.
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
            finish()

            //Restoring the homepage
            if(HandlerHolder.dummyViewerActivity!=null){
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
            }
        }


    }



    // Adds the current call to the offline list unless it is already recorded there.
    private fun storeCallEndData() {
        try {
            var isAvailable = false
            if (sharedPreferences == null)
                sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP", 0)
            // The list is stored as JSON array text. A null, empty or literal "null" value means
            // there are no entries yet.
            val stringOfflineInformation = sharedPreferences!!.getString("offline_video_audio_screen_share","")
            if (stringOfflineInformation != null && stringOfflineInformation.trim().isNotEmpty() && stringOfflineInformation.trim() != "null") {
                // A malformed stored list throws here, and the catch leaves storage unchanged.
                val jsonOfflineArray = JSONArray(stringOfflineInformation)
                // An entry matches when is_call is true and both call_id and workspace_id equal
                // the current call. Example: a stored call c1 in workspace w1 blocks a second
                // record for c1 in w1, but not one for c1 in w2.
                for (i in 0 until jsonOfflineArray.length()) {
                    val jsonObject = jsonOfflineArray.optJSONObject(i)
                    if (jsonObject.optBoolean("is_call")) {
                        val call_id = jsonObject.optString("call_id")
                        val workspace_id = jsonObject.optString("workspace_id")
                        if (call_id == NewCallActivity.CALL_ID && workspace_id == NewCallActivity.WORKSPACEID) {
                            isAvailable = true
                            break
                        }
                    }
                }
            }

            if (!isAvailable) {
                val editor = sharedPreferences!!.edit()
                val jsonObject = JSONObject()
                // The text is parsed again and the record appended. The record carries
                // workspace_id, user_id, call_id, is_call and call_type.
                val offlineArray = if (stringOfflineInformation != null && stringOfflineInformation.trim().isNotEmpty() && stringOfflineInformation.trim() != "null") JSONArray(stringOfflineInformation) else JSONArray()
                jsonObject.put("workspace_id", NewCallActivity.WORKSPACEID)
                jsonObject.put("user_id", NewCallActivity.WORKSPACE_USERID)
                jsonObject.put("call_id", NewCallActivity.CALL_ID)
                jsonObject.put("is_call", true)
                jsonObject.put("call_type", CALL_TYPE)
                offlineArray.put(jsonObject)
                // The new entry is appended to the entries already stored.
                editor.putString("offline_video_audio_screen_share", offlineArray.toString()).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tears the call down in a fixed order: dialogs and the helper screens first, then timers and
     * the home watcher, then renderers and peer connections, then audio mode, wake locks and
     * capture, and last the EGL context, before the activity finishes.
     */
    fun closeTheService() {
        isCalled = true
        // Blanking the call id here is why disconnect sends its socket message before calling this
        // method.
        NewCallActivity.CALL_ID = ""
        if (videoRequestdialog != null) {
            if (videoRequestdialog!!.isShowing) videoRequestdialog!!.dismiss()
        }

        if (audioRequestdialog != null) {
            if (audioRequestdialog!!.isShowing) audioRequestdialog!!.dismiss()
        }

        if (callendDialog != null) {
            if (callendDialog!!.isShowing) callendDialog!!.dismiss()
        }

        // Tells the participant list screens and the viewer screen to close.
        endActvities()

        Helper.isInCall = false

        if (_Request_Trip_Timer != null) {
            _Request_Trip_Timer!!.cancel()
        }
        if (connect_timer != null) {
            connect_timer!!.cancel()
            reconnected_time_count = 0
            connect_timer = null
        }
        if (_Request_Trip_Timer != null) {
            _Request_Trip_Timer = null
        }
        if (mHomeWatcher != null) {
            mHomeWatcher!!.stopWatch()
            mHomeWatcher = null
        }

        if (initObject != null)
            initObject = JSONObject()


        if (findViewById<SurfaceViewRenderer>(R.id.selfUserSurface) != null) {
            findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).release()
        }
        if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface) != null) {
            findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).release()
        }
        if (findViewById<SurfaceViewRenderer>(R.id.screenShareSurface) != null) {
            findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).release()
        }

        // Each stored connection of type 1 and type 2 is closed unless its signaling state is
        // already closed.
        if (peerconnectionObject != null && peerconnectionObject!!.length() > 0) {
            val iterator = peerconnectionObject!!.keys()
            while (iterator.hasNext()) {
                val userid = iterator.next()
                if (peerconnectionObject!!.has(userid) && peerconnectionObject!!.optJSONObject(userid) != null) {
                    if (peerconnectionObject!!.optJSONObject(userid).has("1") && peerconnectionObject!!.optJSONObject(
                            userid
                        ).opt("1") != null
                    ) {
                        val sendingConnectionObj = peerconnectionObject!!.optJSONObject(userid).opt("1") as PeerConnection
                        val signalingState: String = sendingConnectionObj.signalingState().name.trim().lowercase()
                        if (signalingState != "closed") {
                            sendingConnectionObj.close()
                        }
                    }

                    if (peerconnectionObject!!.optJSONObject(userid).has("2") && peerconnectionObject!!.optJSONObject(
                            userid
                        ).opt("2") != null
                    ) {
                        val sendingConnectionObj = peerconnectionObject!!.optJSONObject(userid).opt("2") as PeerConnection
                        val signalingState: String = sendingConnectionObj.signalingState().name.trim().lowercase()
                        if (signalingState != "closed") {
                            sendingConnectionObj.close()
                        }
                    }
                }
            }
        }

        // Renderers of both maps are released and cleared, and both maps are emptied, so the
        // shared adapterVideoRender starts empty for the next instance.
        if (videoRender != null && videoRender.isNotEmpty()) {
            val keys: Set<String> = videoRender.keys
            keys.forEach {
                val renderer = videoRender[it]
                renderer?.release()
                renderer?.clearImage()
            }
            videoRender.clear()
        }

        if (adapterVideoRender != null && adapterVideoRender.isNotEmpty()) {
            val keys: Set<String> = adapterVideoRender.keys
            keys.forEach {
                val renderer = adapterVideoRender[it]
                renderer?.release()
                renderer?.clearImage()
            }
            adapterVideoRender.clear()
        }

        // initObject and peerconnectionObject become empty objects, so later lookups find no stale
        // entries.
        if (initObject != null)
            initObject = JSONObject()

        if (peerconnectionObject != null)
            peerconnectionObject = JSONObject()

        if (audioManager != null) {
            audioManager!!.mode = AudioManager.MODE_NORMAL
            audioManager = null
        }

        if (mWakeupLock != null) {
            mWakeupLock!!.release()
            mWakeupLock = null
        }

        if (mProximityLock != null) {
            mProximityLock!!.release()
            mProximityLock = null
        }

        if (mPowerManager != null)
            mPowerManager = null

        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        start = false

        // An InterruptedException from stopping capture is printed, and teardown continues.
        if (videoCapturer != null) {
            try {
                videoCapturer!!.stopCapture()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // The local stream and tracks are only dereferenced, so the next connection creates new
        // ones.
        if (localVideoTrack != null)
            localVideoTrack = null

        if (localAudioTrack != null)
            localAudioTrack = null

        if (localMediaStream != null)
            localMediaStream = null

        // The EGL surface is released, the colour buffer is cleared and the context is released.
        // rootEglBase becomes null even when the capturer cannot be disposed, because that failure
        // is caught separately.
        if (rootEglBase !== null) {
            try {
                rootEglBase!!.releaseSurface()
                GLES20.glClearColor(0f, 0f, 0f, 0f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                rootEglBase!!.release()
                try {
                    videoCapturer!!.dispose()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                rootEglBase = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        finish()
    }

    /**
     * Sends message 1 to each of the participant-add list, participant list and viewer handlers
     * that is registered.
     */
    private fun endActvities() {


        if (HandlerHolder.callpartcipantAddlist != null)
            HandlerHolder.callpartcipantAddlist.obtainMessage(1).sendToTarget()

        if (HandlerHolder.callpartcipantlist != null)
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget()


        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1)
        }

    }


    // Adds the participants in data that are not listed yet; when check is set and the call is
    // in full screen, the stream list and its video renderers are rebuilt.
    private fun addPartcipantList(data: JSONObject?, check: Boolean) {
        // Opened on first use. Profiles of participants who are not external users come from it.
        if (usersTable==null) {
            usersTable =UsersTable.getInstance(this@NewCallActivityKt)
        }

        if (data!=null) {
            val keys= data.keys()
            while (keys.hasNext()) {
                // The key itself is not used; only the object stored under it matters.
                val key=keys.next()
                val joibject=data.optJSONObject(key)
                if (joibject!=null) {
                    // A user id that is already listed is skipped, so repeated calls add only new
                    // participants.
                    if (!checkTheList(joibject.optString("user_id"))) {
                        val userId = joibject.optString("user_id")
                        // External users carry their own avatar and name in user_profile_data, and
                        // they are always appended at the end of the list.
                        if (joibject.optInt("is_external_user")==1 || joibject.optInt("is_external")==1 ) {
                            val jo=joibject.optJSONObject("user_profile_data")
                            val contact = Contact()
                            contact.setUserId(joibject.optString("user_id"))
                            contact.setUserPic(jo.optString("avatar"))
                            contact.setName(jo.optString("name"))
                            contact.setIsExternalUser(1)

                            // Integer flags become true only when equal to 1. A missing key reads
                            // as 0, so the flag is false.
                            contact.setCallStatus(joibject.optInt("status"))
                            contact.setVideoAdded(joibject.optInt("video_active") == 1)
                            contact.setAudioAdded(joibject.optInt("audio_active") == 1)
                            contact.setAudioisMuted(joibject.optInt("audio_muted") == 1)
                            contact.setVideoisMuted(joibject.optInt("video_muted") == 1)
                            contact.setScreenShareActive(joibject.optInt("screen_share_active") == 1)
                            contact.setJointlyCodeActive(joibject.optInt("jointly_code_active") == 1)
                            contact.setScreenControlActive(joibject.optInt("control_screen") == 1)
                            contact.setIsHost((joibject.optInt("is_host") == 1))
                            contact.setHost(joibject.optInt("is_host"))
                            NewCallActivity.partcipantList.add(contact)

                            // Any participant with status 1 and jointly code or a screen share
                            // turns on the matching NewCallActivity flag. Nothing in this method
                            // turns either flag off.
                            if (joibject.optInt("status")==1) {
                                if (joibject.optInt("jointly_code_active") == 1) {
                                    NewCallActivity.isJointlycodeVisible = true
                                }
                            }
                            if (joibject.optInt("status")==1) {
                                if (joibject.optInt("screen_share_active") == 1) {
                                    NewCallActivity.isScreenShareVisible = true
                                }
                            }

                            continue
                        }
                        else {
                            // Other users come from the stored profile for this workspace. A user
                            // with no stored profile is left out of the list.
                            val contact =usersTable!!.getProfile(userId, NewCallActivity.WORKSPACEID)
                            if(contact!=null) {
                                contact.setVideoAdded(joibject.optInt("video_active") == 1)
                                contact.setAudioAdded(joibject.optInt("audio_active") == 1)
                                contact.setIsHost((joibject.optInt("is_host") == 1))
                                contact.setHost(joibject.optInt("is_host"))
                                contact.setVideoisMuted(joibject.optInt("video_muted") == 1)
                                contact.setAudioisMuted(joibject.optInt("audio_muted") == 1)
                                contact.setCallStatus(joibject.optInt("status"))
                                contact.setScreenShareActive(joibject.optInt("screen_share_active") == 1)
                                contact.setJointlyCodeActive(joibject.optInt("jointly_code_active") == 1)
                                contact.setScreenControlActive(joibject.optInt("control_screen") == 1)
                                if (joibject.optInt("status")==1) {
                                    if (joibject.optInt("jointly_code_active") == 1) {
                                        NewCallActivity.isJointlycodeVisible = true
                                    }
                                }
                                if (joibject.optInt("status")==1) {
                                    if (joibject.optInt("screen_share_active") == 1) {
                                        NewCallActivity.isScreenShareVisible = true
                                    }
                                }

                                // The own user is kept at the top of the list
                                if ((contact!!.getUserId() == NewCallActivity.WORKSPACE_USERID)) {
                                    NewCallActivity.partcipantList.add(0, contact)
                                } else {
                                    NewCallActivity.partcipantList.add(contact)
                                }

                            }

                        }

                    }
                }
            }
        }
        // With check set, the grid is rebuilt only in fullscreen, and then either because a screen
        // is shared or because more than two participants have status 1.
        if (check) {
            if (Helper.isFullScreen) {
                if (NewCallActivity.isScreenShareVisible) {
                    if (adapter != null) {

                        if (usersList.size>0) {
                            usersList.clear()

                        }
                        if (initObject!=null) {
                            initObject= JSONObject()
                        }
                        else {
                            initObject= JSONObject()
                        }
                        if (videoRender!=null) {
                            if (videoRender!!.size>0) {
                                for (key in videoRender!!.keys) {

                                    if (videoRender!![key]!=null) {
                                        videoRender!![key]!!.release()
                                    }

                                }
                            }
                        }
                        if (adapterVideoRender!=null) {
                            if (adapterVideoRender!!.size>0) {
                                for (key in adapterVideoRender!!.keys) {
                                    if (adapterVideoRender!![key]!=null) {
                                        if (streamingObject.has(key)) {
                                            val jo= streamingObject.optJSONObject(key)
                                            var ms = jo.opt("1") as MediaStream
                                            if (adapterVideoRender!!.size>0) {
                                                if (adapterVideoRender!![key] != null) {
                                                    ms!!.videoTracks.get(0).removeSink(adapterVideoRender!![key])
                                                    adapterVideoRender!![key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }



                        adapter!!.notifyDataSetChanged()

                        for (i in 0 until NewCallActivity.partcipantList.size) {
                            if (NewCallActivity.partcipantList.get(i)!!.getCallStatus() == 1) {
                                if (NewCallActivity.partcipantList.get(i)!!.getVideoAdded() || NewCallActivity.partcipantList.get(i)!!.getAudioAdded()) {
                                    usersList.add(NewCallActivity.partcipantList.get(i))
                                }
                            }
                        }


                        updateCount=0

                        adapter!!.notifyDataSetChanged()

                    }
                }
                else {
                    // This count does not look at media, so a participant without audio or video
                    // still counts. Example: three participants with status 1, one of them with
                    // neither, give onlinecount 3 and a rebuild, but only two rows are added.
                    var onlinecount=0
                    for (i in 0 until NewCallActivity.partcipantList.size) {
                        if (NewCallActivity.partcipantList.get(i)!!.getCallStatus() == 1) {
                            onlinecount++
                        }
                    }
                    if(NewCallActivity.partcipantList!=null && onlinecount>2 && adapter!=null) {

                        if (usersList.size>0) {
                            usersList.clear()

                        }
                        if (initObject!=null) {
                            initObject= JSONObject()
                        }
                        else {
                            initObject= JSONObject()
                        }
                        if (videoRender!=null) {
                            if (videoRender!!.size>0) {
                                for (key in videoRender!!.keys) {

                                    if (videoRender!![key]!=null) {
                                        videoRender!![key]!!.release()
                                    }

                                }
                            }
                        }
                        if (adapterVideoRender!=null) {
                            if (adapterVideoRender!!.size>0) {
                                for (key in adapterVideoRender!!.keys) {
                                    if (adapterVideoRender!![key]!=null) {
                                        if (streamingObject.has(key)) {
                                            val jo= streamingObject.optJSONObject(key)
                                            var ms = jo.opt("1") as MediaStream
                                            if (adapterVideoRender!!.size>0) {
                                                if (adapterVideoRender!![key] != null) {
                                                    ms!!.videoTracks.get(0).removeSink(adapterVideoRender!![key])
                                                    adapterVideoRender!![key]!!.release()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }



                        adapter!!.notifyDataSetChanged()

                        for (i in 0 until NewCallActivity.partcipantList.size) {
                            if (NewCallActivity.partcipantList.get(i)!!.getCallStatus() == 1) {
                                if (NewCallActivity.partcipantList.get(i)!!.getVideoAdded() || NewCallActivity.partcipantList.get(i)!!.getAudioAdded()) {
                                    usersList.add(NewCallActivity.partcipantList.get(i))
                                }
                            }
                        }


                        updateCount=0

                        adapter!!.notifyDataSetChanged()

                    }
                }

            }

        }

    }

    // Whether a participant with this user id, ignoring surrounding whitespace, is already listed
    private fun checkTheList(user_id: String): Boolean {
        // A linear scan of NewCallActivity.partcipantList. An empty list gives false.
        if (NewCallActivity.partcipantList!=null) {
            if (NewCallActivity.partcipantList!!.size>0) {
                for (i in 0 until NewCallActivity.partcipantList!!.size) {
                    val id = NewCallActivity.partcipantList!![i]!!.getUserId()
                    if ((id!!.trim { it <= ' ' } == user_id.trim { it <= ' ' })) {
                        return true
                    }

                }
            }
        }
        return false
    }

    /**
     * Back opens the home screen in a new task instead of finishing, so the call keeps running.
     */
    override fun onBackPressed() {
        val launchNextActivity = Intent(Intent.ACTION_MAIN)
        launchNextActivity.addCategory(Intent.CATEGORY_HOME)
        launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(launchNextActivity)
    }

    /**
     * Leaving the screen through home or a similar action tries to shrink the call into
     * picture-in-picture.
     */
    override fun onUserLeaveHint() {
        enterPipModeIfPossible()
    }

    /**
     * Uses the device width and height held by AppSocket as the window's aspect ratio.
     */
    private fun enterPipModeIfPossible() {
        if (isSystemPipEnabledAndAvailable()) {
            val aspectRatio: Rational =
                Rational(AppSocket.deviceWidth, AppSocket.deviceHeight)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val pipBuilder: PictureInPictureParams.Builder = PictureInPictureParams.Builder()
                pipBuilder.setAspectRatio(aspectRatio)
                    .build()
                this.enterPictureInPictureMode(pipBuilder.build())

            }
        }
    }

    /**
     * Requires Android O or later and the picture-in-picture system feature.
     */
    private fun isSystemPipEnabledAndAvailable(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(
            PackageManager.FEATURE_PICTURE_IN_PICTURE
        )
    }

    // Builds the same id for a pair of users regardless of their order
    fun getSocketId(callerid: String, id1: String, id2: String): String {
        // Ids are compared as strings, not as numbers. Example: for call c with ids 7 and 12, "7"
        // sorts after "12", so both argument orders return c_7_12.
        if (id1.compareTo(id2) > 0) {
            return callerid+"_"+id1+"_"+id2
        }
        return callerid+"_"+id2+"_"+id1
    }

    /**
     * Initialises the self, remote and screen-share renderers on the shared EGL context, then
     * replays the streams that arrived before the surfaces were ready. It has to run before any
     * track is attached to these surfaces.
     */
    private fun initVideo() {

        if (rootEglBase == null)
            rootEglBase = EglBase.create()
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).init(
                rootEglBase!!.eglBaseContext,
                null
        )
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setMirror(false)
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setEnableHardwareScaler(true)
        // The self view is drawn on top and the remote view as a media overlay, so the small self
        // view stays above the remote one.
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setZOrderOnTop(true)
        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)

        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).init(
                rootEglBase!!.eglBaseContext,
                null
        )
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setMirror(false)
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setEnableHardwareScaler(true)
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setZOrderMediaOverlay(true)
        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)

        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).init(
                rootEglBase!!.eglBaseContext,
                null
        )
        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).setMirror(false)
        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).setEnableHardwareScaler(true)
        // The shared screen is fitted, so none of it is cropped, while the camera views fill their
        // area.
        findViewById<SurfaceViewRenderer>(R.id.screenShareSurface).setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)

        if(streamingObject.length() > 0) {
            setTheStreamingToViews();
        }
    }

    /**
     * Handles an incoming offer for one remote user and stream type. It creates a new answering
     * connection when none exists, resolves two crossing offers, and otherwise applies the offer
     * to the existing connection and answers it. Any exception, including one from a non-numeric
     * user id, is printed and the offer is dropped.
     */
    override fun onOffer(sdp: JSONObject, from: String?, toId: String, streamType: Int) {

        try {
            if(peerconnectionObject == null || peerconnectionObject?.length() == 0) {
                initWebrtcWithOffer(streamType, sdp, from,toId)
                return
            }else{
                var isOfferAvailable = false

                // The first entry for this user decides whether a connection for the stream exists
                for (key in peerconnectionObject!!.keys()) {
                    val connectionObject = peerconnectionObject!!.optJSONObject(key)
                    if (connectionObject != null && connectionObject.optString("toid") == toId) {
                        isOfferAvailable = connectionObject.has(streamType.toString()) &&
                                connectionObject.opt(streamType.toString()) != null
                        break
                    }
                }

                if(!isOfferAvailable) {
                    initWebrtcWithOffer(streamType, sdp, from,toId)
                    return
                }else{
                    val peerconnection = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                    // Both sides sent an offer: the side with the higher user id keeps its own offer
                    if(peerconnection.signalingState().name.lowercase() == "have_local_offer") {
                        // Example: with own id 15 and remote id 9, the remote offer is ignored.
                        // With own id 4, the own connection is closed and removed, and a new
                        // connection answers the remote offer.
                        if(WORKSPACE_USERID!!.toInt() > toId.toInt()) {
                            return
                        } else {
                            var peerconnection =
                                peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                            peerconnection.close()
                            peerconnectionObject!!.optJSONObject(toId).remove(streamType.toString())
                            initWebrtcWithOffer(streamType, sdp, from,toId)
                            return
                        }
                    }
                }
                if (peerconnectionObject!!.optJSONObject(toId) == null) {
                    return
                }

                val peerconnection = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                // A closed connection never takes the offer.
                if(peerconnection.signalingState().name.lowercase().trim { it <= ' ' } == "closed") {
                    return
                }

                 // Answers are created with empty constraints.
                 val sdpConstraints = MediaConstraints()
                 val peerconnection1 = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                 peerconnection1.setRemoteDescription(
                     object : CustomSdpObserver("troopmessengercall") {
                         // The answer is created only after the remote offer is set, and
                         // OnOfferAnswerObserver receives it.
                         override fun onSetSuccess() {
                             super.onSetSuccess()
                             val peerconnection = peerconnectionObject!!.optJSONObject(toId).opt(streamType.toString()) as PeerConnection
                             peerconnection.createAnswer(
                                 OnOfferAnswerObserver(this@NewCallActivityKt, toId, streamType), sdpConstraints
                             )
                         }

                         override fun onCreateFailure(s: String) {
                             super.onCreateFailure(s)
                         }

                         override fun onSetFailure(s: String) {
                             super.onSetFailure(s)
                         }
                     }, SessionDescription(
                         SessionDescription.Type.OFFER, sdp.getString("sdp")
                     )
                 )

            }


        } catch (e: Exception) {
             e.printStackTrace()
        }
    }

    /**
     * Makes sure a connection exists for the user named by to and for this stream type, creating
     * it with initWebrtc when missing, with from stored as its id. The candidate is then added
     * unless that connection is closed.
     */
    override fun onIceCandidateReceived(candidate: IceCandidate?, from: String?, to: String?, streamType: Int) {

        if(peerconnectionObject==null || peerconnectionObject?.length() == 0)
            initWebrtc(to!!, from!!,streamType)
        else {
            if (peerconnectionObject != null && !peerconnectionObject!!.has(to)) {
                initWebrtc(to!!, from!!,streamType)
            } else {
                if(peerconnectionObject != null  && peerconnectionObject!!.optJSONObject(to) != null && !peerconnectionObject!!.optJSONObject(to).has(streamType.toString()))
                    initWebrtc(to!!, from!!,streamType)
            }
        }

        val peerconnection = peerconnectionObject?.optJSONObject(to)?.opt(streamType.toString()) as PeerConnection
        if(peerconnection.signalingState().name.lowercase().trim { it <= ' ' } == "closed") {
            return
        }
        val peerconnection1 = peerconnectionObject?.optJSONObject(to)?.opt(streamType.toString()) as PeerConnection
        peerconnection1.addIceCandidate(candidate)


    }

    /**
     * Applies an answer to the connection for toid and this stream type, calling initWebrtc first
     * when none is stored. The answer is set only in the have_local_offer state. In any other
     * state the side with the higher numeric user id keeps its connection, and the lower one
     * closes it, removes it and calls initWebrtc again. Exceptions are printed and the answer is
     * dropped.
     */
    override fun onAnswer(sdp: JSONObject, from: String?, toid: String, streamType: Int) {
        try {
            if(peerconnectionObject == null || peerconnectionObject?.length() == 0)
                initWebrtc(from!!, toid,streamType)
            else {
                if (peerconnectionObject != null && !peerconnectionObject!!.has(toid)) {
                    initWebrtc(from!!, toid,streamType)
                } else {
                    if(peerconnectionObject != null && peerconnectionObject!!.optJSONObject(toid) != null && !peerconnectionObject!!.optJSONObject(toid).has(streamType.toString()))
                        initWebrtc(from!!, toid,streamType)
                }
            }

            var peerconnection = peerconnectionObject?.optJSONObject(toid)?.opt(streamType.toString()) as PeerConnection
            if(peerconnection.signalingState().name.lowercase().trim { it <= ' ' } == "have_local_offer") {
                peerconnection.setRemoteDescription(
                    OnAnswerObserver(),
                    SessionDescription(SessionDescription.Type.ANSWER, sdp.getString("sdp"))
                )
            }else{
                if(WORKSPACE_USERID!!.toInt() > toid.toInt()) {
                    return
                } else {
                    var peerconnection = peerconnectionObject!!.optJSONObject(toid).opt(streamType.toString()) as PeerConnection
                    peerconnection.close()
                    peerconnectionObject!!.optJSONObject(toid).remove(streamType.toString())
                    initWebrtc(from!!, toid,streamType)
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun remoteStream(
        mediaStream: MediaStream?,
        streamType: Int,
        userid: String?
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Builds the answering connection for toid. It reads the own media flags, collects the ICE
     * servers, and creates the connection with an observer that sends its candidates over the
     * socket. It then attaches the shared local stream, stores the connection under toid with
     * callID as its id, sets the offer and creates the answer.
     */
    fun initWebrtcWithOffer(streamType: Int, offer: JSONObject, callID: String?, toid: String?) {
        val iceServerList = ArrayList<PeerConnection.IceServer>()
        val stun = stun_array_string?.trim { it <= ' ' }
        val turn = turn_array_string?.trim { it <= ' ' }
        var videoadded=true
        var audioadded=true
        // ismute and videomutted hold the opposite of their names: each is true when that medium
        // is not muted, and each is passed straight to setEnabled.
        var ismute=false
        var videomutted=false

        // Take this user's own media state from the participant list
        partcipantList?.let {
            if(it.size>0){
                val it1 = it.iterator()
                while (it1.hasNext()) {
                    val item = it1.next()
                    if(item.userId==WORKSPACE_USERID){
                        videoadded=item.videoAdded
                        audioadded=item.audioAdded
                        ismute=!item.isAudioisMuted
                        videomutted=!item.isVideoisMuted
                        break
                    }
                }}
        }


        var stunarray: JSONArray? =null
        var turnarray: JSONArray? =null
        try {
            // Null, blank or literal "null" lists are skipped. A parse failure stops adding
            // servers, and the connection is built with the servers collected so far.
            if (stun != null && !stun.isEmpty() && stun != "null") {
                stunarray = Helper.stringToJsonArray(stun_array_string)
            }
            if (turn != null && !turn.isEmpty() && turn != "null") {
                turnarray = Helper.stringToJsonArray(turn_array_string)
            }
            stunarray?.let {
                if(stunarray!=null&&stunarray.length()>0){
                    for(i in 0 until stunarray.length()){
                        val iceserver = PeerConnection.IceServer(stunarray.getJSONObject(i).optString("url"))
                        iceServerList.add(iceserver)
                    }
                }
            }
            turnarray?.let {
                if(turnarray!=null&&turnarray.length()>0){
                    for(i in 0 until turnarray.length()){
                        val iceserver = PeerConnection.IceServer(turnarray.getJSONObject(i).optString("url"),turnarray.getJSONObject(i).optString("username"),turnarray.getJSONObject(i).optString("credential"))
                        iceServerList.add(iceserver)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The same constraints are used to create the connection and, later, the answer.
        val sdpConstraints = MediaConstraints()
        sdpConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        sdpConstraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        val peerConnection: PeerConnection? = peerConnectionFactory!!.createPeerConnection(
            iceServerList,
            sdpConstraints,
            object : CustomPeerConnectionObserver("troopmessengercall") {
                override fun onIceCandidate(iceCandidate: IceCandidate) {

                    try {
                        // Each local candidate is sent as a call_signal of type candidate with
                        // from, to, call_id, workspace_id and stream_type, so the other side can
                        // route it to the matching connection.
                        val candidate = JSONObject()
                        candidate.put("candidate", iceCandidate.sdp)
                        candidate.put("sdpMid", iceCandidate.sdpMid)
                        candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex)

                        val payload =JSONObject()

                        payload.put("type","candidate")
                        payload.put("candidate",candidate)
                        payload.put("from", WORKSPACE_USERID)
                        payload.put("to",toid)
                        payload.put("call_id", CALL_ID)
                        payload.put("workspace_id",WORKSPACEID)
                        payload.put("stream_type",streamType)

                        mSocket!!.emit("call_signal",payload)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                    // ICE state names go to connectionChanges with this stream type and user.
                    connectionChanges(streamType,iceConnectionState.name,toid!!)


                    super.onIceConnectionChange(iceConnectionState)
                }

                override fun onAddStream(mediaStream: MediaStream) {
                    try {
                        remoteStream(mediaStream,streamType,toid)
                        super.onAddStream(mediaStream)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Renegotiation requests from this connection are ignored.
                override fun onRenegotiationNeeded() {
                }

            })

        // When the factory returns null, nothing is stored and the offer is not applied.
        if(peerConnection!=null){

            if(localMediaStream==null){
                localMediaStream=peerConnectionFactory!!.createLocalMediaStream(LOCAL_STREAM_ID)
            }
            if(localVideoTrack==null){
                localVideoTrack=peerConnectionFactory!!.createVideoTrack(VIDEO_TRACK_ID,videoSource)
            }
            if(localAudioTrack==null){
                localAudioTrack=peerConnectionFactory!!.createAudioTrack(AUDIO_TRACK_ID,audioSource)
            }
            if(localMediaStream!!.audioTracks.size == 0&&audioadded){
                localMediaStream!!.addTrack(localAudioTrack)
            }
            if(localMediaStream!!.videoTracks.size == 0&&videoadded){
                localMediaStream!!.addTrack(localVideoTrack)
                if(localMediaStream!!.audioTracks.size == 0){
                    localMediaStream!!.addTrack(localAudioTrack)
                }
            }




            // Example: a missing own entry gives videoadded true and videomutted false, so the
            // video track is added but disabled.
            if(videoadded){
                localVideoTrack?.setEnabled(videomutted)
            }else{
                localVideoTrack?.setEnabled(false)

            }
            if(audioadded){
                localAudioTrack?.setEnabled(ismute)
                }else{
                    localAudioTrack!!.setEnabled(false)
                }

            peerConnection.addStream(localMediaStream)

            if(peerconnectionObject==null){
                peerconnectionObject= JSONObject()
            }

            // An existing entry for toid is reused, so both stream types share it, and its id
            // becomes callID.
            var peerObject= JSONObject()
            try {
                if(peerconnectionObject.has(toid)&&peerconnectionObject.optJSONObject(toid)!=null){
                    peerObject=peerconnectionObject.optJSONObject(toid)
                    peerObject.put(streamType.toString(),peerConnection)
                    peerObject.put("toid",toid)
                    peerObject.put("id",callID)
                }else{
                    peerObject.put(streamType.toString(),peerConnection)
                    peerObject.put("toid",toid)
                    peerObject.put("id",callID)
                }
                peerconnectionObject.put(toid,peerObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            try {
                    (peerconnectionObject.optJSONObject(toid).opt(streamType.toString()) as PeerConnection)
                        .setRemoteDescription(object :
                            CustomSdpObserver("troopmessengercall") {
                            override fun onSetFailure(s: String) {
                                super.onSetFailure(s)
                            }

                            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                                super.onCreateSuccess(sessionDescription)
                            }

                            override fun onCreateFailure(s: String) {
                                super.onCreateFailure(s)
                            }

                            // The answer is created once the remote offer is set, and it is handed
                            // to OnOfferAnswerObserver.
                            override fun onSetSuccess() {
                                super.onSetSuccess()
                                (peerconnectionObject.optJSONObject(toid).opt(streamType.toString()) as PeerConnection).createAnswer(
                                    OnOfferAnswerObserver(this@NewCallActivityKt, toid!!, streamType), sdpConstraints)
                            }

                        }, SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")))


            }catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }


    /**
     * Records the ICE state reported for a user's connection and reacts to it. Checking only
     * updates the stored status in both lists. Other states update partcipantList and, in
     * fullscreen, post the status to updateFullscreenStatus; failed also restarts ICE when the
     * socket is connected and the device is online. Only OutOfMemoryError is caught here.
     */
    override fun connectionChanges(stramType: Int, name: String, id: String) {
        try {
            // Checking changes no view, only the stored status and stream type. Ids are matched
            // after trimming and lowercasing.
            if (name.trim().lowercase() == "checking") {
                // the connection to this peer is being checked
                if (partcipantList.size > 0) {
                    for (i in partcipantList.indices) {
                        val participants = partcipantList[i]
                        if (participants.userId.trim().lowercase() == id.trim().lowercase()) {
                            partcipantList[i].callConnectionStatus = name
                            partcipantList[i].streamType = stramType
                            break
                        }
                    }
                }
                //changing the status on calling adapter that connected
                for (i in usersList.indices) {
                    val participants: Contact = usersList[i]
                    if (participants.userId.trim().lowercase() == id.trim().lowercase()) {
                        usersList[i].callConnectionStatus = name
                        usersList[i].streamType = stramType
                        break

                    }
                }
                return
            }

            // needToSearch records whether the user was found, so an unknown id never reaches the
            // view update.
            var needToSearch = false
            // changing the status of participantsList
            if (partcipantList != null) {
                if (partcipantList.size > 0) {
                    for (i in partcipantList.indices) {
                        val participants: Contact = partcipantList[i]
                        if (participants.userId.trim().lowercase() == id.trim().lowercase()) {
                            needToSearch = true
                            partcipantList[i].streamType = stramType
                            partcipantList[i].callConnectionStatus = name
                            break
                        }
                    }
                }
            }
            //changing the status on calling adapter that connected
            if (isFullscreen && needToSearch) {
                // The view work is posted to the main looper, because this method is also called
                // from connection observers.
                Handler(Looper.getMainLooper()).post {
                    updateFullscreenStatus(id, name, stramType)
                }
            }

            if (name.trim().lowercase() == "failed") {
                if (mSocket != null) {
                    if (mSocket!!.connected()) {
                        if (Helper.getConnectivityStatus(context)) {
                            // getSocketId builds the pair id, and createOffer with videoStream
                            // false restarts ICE. That path does not use the ids passed to it and
                            // creates offers on every stored connection.
                            val socketId =
                                getSocketId(CALL_ID!!, WORKSPACE_USERID!!, id)
                            createOffer(true, stramType, id, socketId!!, false)
                        }
                    }
                }
                return
            }


        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }



    /**
     * Has two modes. With videoStream true, each entry holding a connection of the given type has
     * its type 1 connection, or else its type 2 connection, closed and removed, and initWebrtc is
     * called to build a replacement. Otherwise an offer is created on every stored connection of
     * type 1 and 2 that is not already in have_local_offer, and each created offer is set as the
     * local description. Failures are ignored.
     */
    private fun createOffer(
        iceRestartFlag: Boolean,
        type: Int,
        callId: String,
        userId: String,
        videoStream: Boolean
    ) {
        if (videoStream) {
            if (peerconnectionObject != null && peerconnectionObject!!.length() > 0) {
                val keys = peerconnectionObject!!.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (peerconnectionObject!!.optJSONObject(key).has(type.toString())) {
                        val remoteObj = peerconnectionObject!!.optJSONObject(key)
                        if (remoteObj.has("1") && remoteObj.opt("1") != null) {
                            val peerConnection = remoteObj.opt("1") as PeerConnection
                            peerconnectionObject!!.optJSONObject(key).remove(type.toString())
                            peerConnection.close()
                            initWebrtc(
                                getSocketId(
                                    CALL_ID!!,
                                    WORKSPACE_USERID!!,
                                    remoteObj.optString("toid")
                                )!!,
                                remoteObj.optString("toid"),
                                1
                            )
                        } else if (remoteObj.has("2") && remoteObj.opt("2") != null) {
                            val peerConnection = remoteObj.opt("2") as PeerConnection
                            peerconnectionObject!!.optJSONObject(key).remove(type.toString())
                            peerConnection.close()
                            initWebrtc(
                                getSocketId(
                                    CALL_ID!!,
                                    WORKSPACE_USERID!!,
                                    remoteObj.optString("toid")
                                )!!,
                                remoteObj.optString("toid"),
                                2
                            )
                        }
                    }
                }
            }
        } else {
            if (peerconnectionObject != null && peerconnectionObject!!.length() > 0) {
                val keys = peerconnectionObject!!.keys()
                val sdpConstraints = MediaConstraints()
                sdpConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true")
                )
                sdpConstraints.mandatory.add(
                    MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true")
                )
                while (keys.hasNext()) {
                    val key = keys.next()
                    if ((peerconnectionObject!!.optJSONObject(key) != null)) {
                        val remoteObj = peerconnectionObject!!.optJSONObject(key)
                        if (remoteObj!!.has("1") && remoteObj.opt("1") != null) {
                            val peerConnection = remoteObj.opt("1") as PeerConnection
                            if (peerConnection.signalingState().name.trim().lowercase() != "have_local_offer") {
                                // The IceRestart pair is appended to the shared constraints
                                // object. Once a stable connection adds it, every connection
                                // handled later in the loop also restarts ICE.
                                if (peerConnection.signalingState().name.lowercase() == "stable" && iceRestartFlag) {
                                    sdpConstraints.mandatory.add(
                                        MediaConstraints.KeyValuePair("IceRestart", "true")
                                    )
                                }
                                peerConnection.createOffer(
                                    object : SdpObserver {
                                        override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                                            // The created offer is applied locally from inside its
                                            // own observer, which then also receives the result of
                                            // setting it.
                                            peerConnection.setLocalDescription(this, sessionDescription)
                                        }

                                        override fun onSetSuccess() {}

                                        override fun onCreateFailure(error: String?) {}

                                        override fun onSetFailure(error: String?) {}
                                    },
                                    sdpConstraints
                                )
                            }
                        }
                        if (remoteObj.has("2") && remoteObj.opt("2") != null) {
                            val peerConnection = remoteObj.opt("2") as PeerConnection
                            if (peerConnection.signalingState().name.trim().lowercase() != "have_local_offer") {
                                if (peerConnection.signalingState().name.lowercase() == "stable" && iceRestartFlag) {
                                    sdpConstraints.mandatory.add(
                                        MediaConstraints.KeyValuePair("IceRestart", "true")
                                    )
                                }
                                peerConnection.createOffer(
                                    object : SdpObserver {
                                        override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                                            peerConnection.setLocalDescription(this, sessionDescription)
                                        }

                                        override fun onSetSuccess() {}

                                        override fun onCreateFailure(error: String?) {}

                                        override fun onSetFailure(error: String?) {}
                                    },
                                    sdpConstraints
                                )
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Stores a remote stream under its user and type in streamingObject and, in fullscreen, passes
     * it on to updateTheStreams. A null stream or user id is ignored.
     */
    private fun gotRemoteStream(videoStream: MediaStream?, type: Int, userId: String?) {
        if (videoStream != null && userId != null) {
            if (streamingObject == null) streamingObject = JSONObject()
            if (streamingObject != null && streamingObject!!.has(userId) && streamingObject!!.optJSONObject(
                    userId
                ) != null && streamingObject!!.optJSONObject(userId).has(type.toString()) && streamingObject!!.optJSONObject(
                    userId
                ).opt(type.toString()) != null
            ) {
                // When the user already has a stream of this type, the new one takes the old
                // stream's first audio or video track if it lacks one. Example: a new stream with
                // no audio track and an old one with one audio track gets that track added.
                val existingStream =
                    streamingObject!!.optJSONObject(userId).opt(type.toString()) as MediaStream
                if (videoStream.audioTracks.size == 0 && existingStream.audioTracks.size > 0) videoStream.addTrack(
                    existingStream.audioTracks.get(
                        0
                    )
                )
                if (videoStream.videoTracks.size == 0 && existingStream.videoTracks.size > 0) videoStream.addTrack(
                    existingStream.videoTracks.get(
                        0
                    )
                )
                // Keep only the first audio track
                if (videoStream.audioTracks.size > 1) {
                    // Removal runs from the last index down, so earlier indexes stay valid.
                    // Example: three audio tracks lead to removal of index 2 and then index 1.
                    for (i in videoStream.audioTracks.size - 1 downTo 0) {
                        if (i != 0) {
                            videoStream.audioTracks.removeAt(i)
                        }
                    }
                }
            }
            // A first stream creates the user entry with user_id. Later streams replace only the
            // slot of their own type.
            if (streamingObject != null && !streamingObject!!.has(userId)) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("user_id", userId)
                    jsonObject.put(type.toString(), videoStream)
                    if (streamingObject == null) streamingObject = JSONObject()
                    streamingObject!!.put(userId, jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (streamingObject != null && streamingObject!!.has(userId)) {
                try {
                    streamingObject!!.optJSONObject(userId).put(type.toString(), videoStream)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (isFullscreen){
                updateTheStreams(videoStream, userId, type)
            }


        }

    }

    private fun updateTheStreams(videoStream1: MediaStream, userId: String, type1: Int) {
        updateCount = 0

        Handler(Looper.getMainLooper()).post {

            var videoStream:MediaStream? = videoStream1
            var type =type1


        }


    }

    /**
     * Rebuilds the grid on the main thread with a new adapter over usersList. With isRemove true,
     * tiles get fixed heights and the adapter goes to rvListOfSurfaces; with false, tiles keep
     * their inflated height and it goes to rvListOfSurfacesList. The other list has its adapter
     * removed, and nothing happens outside fullscreen.
     */
    private fun setTheAdapter(isRemove: Boolean) {

        if (!isFullscreen) {
            return
        }
        Handler(Looper.getMainLooper()).post {
            if (adapter != null) {
                // The old adapter is always discarded, so every call ends with a fresh instance.
                adapter=null
            }
            if (adapter == null) {
                adapter = NewCallActivityKt.MyStreamAdapter()
            }
            if (isRemove) {

                adapter!!.setheights(true)

                if (usersList.size > 0) {
                    usersList.clear()
                }

                // Clearing initObject and releasing all renderers makes every row initialise its
                // renderer again on its next bind.
                initObject = JSONObject()

                if(videoRender.size > 0) {
                    for (key in videoRender.keys) {
                        if (videoRender[key] != null) {
                            if (videoRender[key] != null) {
                                videoRender[key]!!.release()
                            }
                        }
                    }
                }
                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                    for (key in NewCallActivityKt.adapterVideoRender.keys) {
                        if (NewCallActivityKt.adapterVideoRender[key] != null) {
                            if (streamingObject.has(key)) {
                                val remotestream = streamingObject.optJSONObject(key).opt("1") as MediaStream
                                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                                    if (NewCallActivityKt.adapterVideoRender[key] != null) {
                                        remotestream.videoTracks[0].removeSink(NewCallActivityKt.adapterVideoRender[key])
                                        NewCallActivityKt.adapterVideoRender[key]!!.release()
                                    }
                                }
                            }
                        }
                    }
                }
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

                for (i in 0..partcipantList.size - 1) {

                    if (partcipantList.get(i).callStatus == 1 && (partcipantList.get(i).videoAdded || partcipantList.get(i).audioAdded)) {
                        usersList.add(partcipantList.get(i))
                    }

                }

                if (findViewById<RecyclerView>(R.id.rvListOfSurfacesList) != null) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfacesList).setAdapter(null)
                }

                // The adapter is attached after usersList is refilled, so the list shows the
                // current rows when it is laid out.
                findViewById<RecyclerView>(R.id.rvListOfSurfaces).setAdapter(adapter)
            }
            else {

                adapter!!.setheights(false)

                if (usersList.size > 0) {
                    usersList.clear()
                }

                initObject = JSONObject()

                if(videoRender.size > 0) {
                    for (key in videoRender.keys) {
                        if (videoRender[key] != null) {
                            if (videoRender[key] != null) {
                                videoRender[key]!!.release()
                            }
                        }
                    }
                }

                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                    for (key in NewCallActivityKt.adapterVideoRender.keys) {
                        if (NewCallActivityKt.adapterVideoRender[key] != null) {
                            if (streamingObject.has(key)) {
                                val remotestream = streamingObject.optJSONObject(key).opt("1") as MediaStream
                                if(NewCallActivityKt.adapterVideoRender.size > 0) {
                                    if (NewCallActivityKt.adapterVideoRender[key] != null) {
                                        remotestream.videoTracks[0].removeSink(NewCallActivityKt.adapterVideoRender[key])
                                        NewCallActivityKt.adapterVideoRender[key]!!.release()
                                    }
                                }
                            }
                        }
                    }
                }


                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

                for (i in 0..partcipantList.size - 1) {

                    if (partcipantList.get(i).callStatus == 1 && (partcipantList.get(i).videoAdded || partcipantList.get(i).audioAdded)) {
                        usersList.add(partcipantList.get(i))
                    }

                }
                if (findViewById<RecyclerView>(R.id.rvListOfSurfaces) != null) {
                    findViewById<RecyclerView>(R.id.rvListOfSurfaces).setAdapter(null)
                }
                findViewById<RecyclerView>(R.id.rvListOfSurfacesList).setAdapter(adapter)
            }
        }
    }

    private fun loadImages(userid: String) {
        if(!isFullscreen){
            return
        }
        Handler(Looper.getMainLooper()).post {

        }
    }


        // Shows the participant's video, avatar or initials in the self or remote view,
        // along with the connecting state for remote participants.
        private fun loadImagesForUser(userId: String) {
            // conStatus and screenSareing keep these defaults when the user is missing, while
            // userpic, username and the video flags keep their previous values.
            var conStatus: String? = ""
            var screenSareing=1
            if ((partcipantList != null) && (partcipantList.size > 0)) {
                for (i in 0 until partcipantList.size) {
                    if (userId==partcipantList.get(i).userId) {
                        isVideoAddeds=partcipantList.get(i).videoAdded
                        // isVideoEnableds holds the muted flag, so video is shown only when it was
                        // added and this flag is false.
                        isVideoEnableds=partcipantList.get(i).isVideoisMuted
                        userpic=partcipantList.get(i).userPic
                        username=partcipantList.get(i).name
                        conStatus=partcipantList.get(i).callConnectionStatus
                        screenSareing=partcipantList.get(i).streamType
                        break
                    }
                }
            }
            // With fewer than two participants, the one user is drawn in the remote area and the
            // self view is hidden.
            if(partcipantList.size<2)
            {
                if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface)!=null)
                {
                    findViewById<RelativeLayout>(R.id.rlSelfView).visibility=View.GONE
                    findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility = if(isVideoAddeds && !isVideoEnableds) View.VISIBLE else View.GONE
                    findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility = if(isVideoAddeds && !isVideoEnableds) View.GONE else View.VISIBLE

                    // A picture path that is blank or literal "null" falls back to the name text
                    // from Helper.captilizeText.
                    if(userpic!=null)
                    {
                        if(userpic.trim { it <= ' ' }.isNotEmpty())
                        {
                            if(userpic.trim { it <= ' ' }!="null")
                            {
                                findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.VISIBLE
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.GONE
                                Glide.with(this@NewCallActivityKt).load(Helper.getInstance().getAttachmentPath(this@NewCallActivityKt,userpic)).placeholder(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideRoundImageTransform(context)).into(findViewById<ImageView>(R.id.remoteProfilePic))
                            }
                            else
                            {
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                            }
                        }
                        else
                        {
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                        }
                    }
                    else
                    {
                        findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                        findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                        findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                    }
                    findViewById<PoppinsRegularTextView>(R.id.remoteName).text= getString(R.string.Myself)
                    findViewById<PoppinsRegularTextView>(R.id.remoteName).visibility=View.GONE
                }
            }
            else
            {
                // The own user fills the self view. Its name label is set but kept hidden.
                if (userId == WORKSPACE_USERID) {
                    if (findViewById<SurfaceViewRenderer>(R.id.selfUserSurface) != null) {
                        findViewById<SurfaceViewRenderer>(R.id.selfUserSurface).visibility = if (isVideoAddeds && !isVideoEnableds) View.VISIBLE else View.GONE
                        findViewById<RelativeLayout>(R.id.rlSelfImageLoader).visibility = if (isVideoAddeds && !isVideoEnableds) View.GONE else View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlSelfView).visibility=View.VISIBLE
                        if(userpic!=null)
                        {
                            if(userpic.trim { it <= ' ' }.isNotEmpty())
                            {
                                if(userpic.trim { it <= ' ' }!="null")
                                {
                                    findViewById<ImageView>(R.id.selfProfilePic).visibility=View.VISIBLE
                                    findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.GONE
                                    Glide.with(this@NewCallActivityKt).load(Helper.getInstance().getAttachmentPath(this@NewCallActivityKt,userpic)).placeholder(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideRoundImageTransform(context)).into(findViewById<ImageView>(R.id.selfProfilePic))
                                }
                                else
                                {
                                    findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.VISIBLE
                                    findViewById<ImageView>(R.id.selfProfilePic).visibility=View.GONE
                                    findViewById<PoppinsMediumTextView>(R.id.selfShortName).setText(Helper.getInstance().captilizeText(username))
                                }
                            }
                            else
                            {
                                findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.selfProfilePic).visibility=View.GONE
                                findViewById<PoppinsMediumTextView>(R.id.selfShortName).setText(Helper.getInstance().captilizeText(username))
                            }
                        }
                        else
                        {
                            findViewById<PoppinsMediumTextView>(R.id.selfShortName).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.selfProfilePic).visibility=View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.selfShortName).setText(Helper.getInstance().captilizeText(username))
                        }
                        findViewById<PoppinsRegularTextView>(R.id.selfName).visibility=View.GONE
                        findViewById<PoppinsRegularTextView>(R.id.selfName).setText(getString(R.string.Myself))
                    }
                } else {
                    if (findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface) != null) {
                        // Stream type 1 reports on tvConnectingText and any other type on
                        // tvScreenShareConnect. A status other than connected or completed, or no
                        // status, shows Connecting. Example: a user missing from the list keeps
                        // conStatus empty, so Connecting is shown.
                        if (screenSareing == 1) {
                            if(conStatus!=null && conStatus.trim { it <= ' ' }.lowercase(Locale.getDefault())!="connected" && conStatus!!.lowercase(Locale.getDefault()).trim { it <= ' ' }!="completed")
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.VISIBLE
                            }
                            else if(conStatus==null)
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.VISIBLE
                            }
                            else
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.GONE
                            }
                            findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.GONE
                        } else {
                            if(conStatus!=null && conStatus.trim { it <= ' ' }.lowercase(Locale.getDefault())!="connected" && conStatus!!.lowercase(Locale.getDefault()).trim { it <= ' ' }!="completed")
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.VISIBLE
                            }
                            else if(conStatus==null)
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).text=getString(R.string.Connecting)
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.VISIBLE
                            }
                            else
                            {
                                findViewById<PoppinsRegularTextView>(R.id.tvScreenShareConnect).visibility=View.GONE
                            }
                            findViewById<PoppinsRegularTextView>(R.id.tvConnectingText).visibility=View.GONE
                        }
                        findViewById<SurfaceViewRenderer>(R.id.remoteUserSurface).visibility = if(isVideoAddeds && !isVideoEnableds) View.VISIBLE else View.GONE
                        findViewById<RelativeLayout>(R.id.rlRemoteImageLoader).visibility = if(isVideoAddeds && !isVideoEnableds) View.GONE else View.VISIBLE
                        if(userpic!=null)
                        {
                            if(userpic.trim { it <= ' ' }.isNotEmpty())
                            {
                                if(userpic.trim { it <= ' ' }!="null")
                                {
                                    findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.VISIBLE
                                    findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.GONE

                                    Glide.with(this@NewCallActivityKt).load(Helper.getInstance().getAttachmentPath(this@NewCallActivityKt,userpic)).placeholder(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(GlideRoundImageTransform(context)).into(findViewById<ImageView>(R.id.remoteProfilePic))
                                }
                                else
                                {
                                    findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                                    findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                                    findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                                }
                            }
                            else
                            {
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                                findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                            }
                        }
                        else
                        {
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.remoteProfilePic).visibility=View.GONE
                            findViewById<PoppinsMediumTextView>(R.id.remoteShortName).setText(Helper.getInstance().captilizeText(username))
                        }
                        findViewById<PoppinsRegularTextView>(R.id.remoteName).text=username
                    }
                }
            }
        }

     /**
      * Holds the views of one grid tile. Its renderer is initialised by onBindViewHolder.
      */
     class MyViewHolder(
        itemView: View,
        postition: Int
    ) :
        RecyclerView.ViewHolder(itemView) {

        // Shared render state is created on first use by any view holder
        init {
            if (adapterVideoRender == null) {
                adapterVideoRender = HashMap()
            }
            if (initObject == null) {
                initObject = JSONObject()
            }
        }

        /**
         * Initialised at most once for a user while initObject holds that user, and recorded by
         * the adapter in adapterVideoRender.
         */
        val surfaceView: SurfaceViewRenderer = itemView.findViewById(R.id.surfaceView)

        init {
            if (rootEglBase == null) {
                rootEglBase = EglBase.create()
            }
        }

        var rlImageLoader: RelativeLayout = itemView.findViewById(R.id.rlImageLoader)
        var participantShortName: TextView = itemView.findViewById(R.id.participantShortName)
        var participantName: TextView = itemView.findViewById(R.id.participantName)
        var particpantProfilePic: ImageView = itemView.findViewById(R.id.particpantProfilePic)
        var tvConnectingText: TextView = itemView.findViewById(R.id.tvConnectingText)
        var ivUserPin: ImageView = itemView.findViewById(R.id.ivUserPin)






        /**
         * Returns the user id at this position in NewCallActivity.partcipantList, not in
         * usersList. It returns null when that list is empty or the slot is null.
         */
        fun getItem(position: Int): String? {
            if (NewCallActivity.partcipantList != null  && NewCallActivity.partcipantList!!.size > 0){
                if(NewCallActivity.partcipantList!!.get(position) != null)
                return NewCallActivity.partcipantList!!.get(position)!!.userId
            }
             return null;
                       }

         private val fragment1 = itemView.findViewById<FrameLayout>(R.id.video_container)
         private val fragment2 = itemView.findViewById<FrameLayout>(R.id.video_container2)


         fun bind(postitem: Contact, position: Int, context: Context?) {


        }
    }

     /**
      * Adapter for the grid tiles. The item count comes from the list passed in, while
      * onBindViewHolder reads each row from usersList by position, so the two must hold the same
      * rows; the no-arg constructor passes usersList itself.
      */
     class MyStreamAdapter(
        private var context: Context?,
        private var list: ArrayList<Contact>
    ) : RecyclerView.Adapter<MyViewHolder>() {

        // setTheAdapter builds the adapter without arguments; it then shows the shared usersList.
        constructor() : this(NewCallActivityKt.context, usersList)

        /**
         * Height given to each new tile in onCreateViewHolder while setHeight is true. It is set
         * through setHeight1.
         */
        var height : Int = 0

        /**
         * Toggled by setheights. When false, tiles keep their inflated height, except in the
         * screen-share layouts, which set a height in every case.
         */
        var setHeight :Boolean = true

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.itemview, parent, false)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            // Each video tile takes half the screen width, minus its horizontal margins
            params.width = device_width
            params.width /= 2
            // Example: device_width 1080 with margins of 10 on each side gives 540 - 20 = 520.
            params.width -= params.leftMargin + params.rightMargin
            if(setHeight == true)
                params.height = height
            view.layoutParams = params
            // context must not be null here, since the colour lookup dereferences it.
            view.setBackgroundColor(context!!.let { ContextCompat.getColor(it,R.color.video_background_color) })
            return MyViewHolder(view, viewType)
        }

        // Lays out the participant tiles and binds their video, picture, name, connection text and pin state.
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


            // Only participants with callStatus 1 are shown. Others keep their position but are
            // hidden.
            if (usersList[position].callStatus == 1) {
                holder.itemView.visibility = View.VISIBLE
                if (!NewCallActivity.LANDSCAPE) {
                    // Portrait grid: three tiles put the first one across the full width and the
                    // other two side by side; four tiles form a two by two grid; any other count
                    // uses half-width tiles a third of viewHeight tall. Example: viewHeight 1800
                    // gives 900-high tiles for three or four users and 600-high tiles for five.
                    if (!NewCallActivity.isScreenShareVisible && !NewCallActivity.isJointlycodeVisible) {

                        if (usersList.size == 3) {
                            if (position == 0) {
                                val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                params.width = device_width - params.leftMargin - params.rightMargin
                                if (setHeight) {
                                    params.height = viewHeight / 2
                                }
                                holder.itemView.layoutParams = params
                            } else {
                                val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                params.width = device_width / 2 - params.leftMargin - params.rightMargin
                                if (setHeight) {
                                    params.height = viewHeight / 2
                                }
                                holder.itemView.layoutParams = params
                            }

                        } else if (usersList.size == 4) {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 2 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2
                            }
                            holder.itemView.layoutParams = params
                        } else {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 2 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 3
                            }
                            holder.itemView.layoutParams = params
                        }


                    } else {

                        // With a shared screen or jointly code in portrait, tiles take half the
                        // width and a height of -1, the MATCH_PARENT value.
                        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                        params.width = device_width / 2
                        params.height = -1
                    }


                } else {

                    if (!NewCallActivity.isScreenShareVisible && !NewCallActivity.isJointlycodeVisible) {


                        // Landscape grid: up to three tiles use a third of the width and five
                        // sixths of the height, four tiles form a two by two grid, and more use a
                        // third of the width and half the height. Example: viewHeight 1000 gives
                        // 500 + 333 = 833 for three tiles.
                        if (usersList.size <= 3) {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 3 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2 + viewHeight / 3
                            }

                            holder.itemView.layoutParams = params
                        } else if (usersList.size == 4) {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 2 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2
                            }
                            holder.itemView.layoutParams = params
                        } else {
                            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                            params.width = device_width / 3 - params.leftMargin - params.rightMargin
                            if (setHeight) {
                                params.height = viewHeight / 2
                            }
                            holder.itemView.layoutParams = params
                        }


                    } else {
                        // A shared screen in landscape puts tiles at full width (-1) and half the
                        // height, whatever setHeight holds.
                        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                        params.width = -1
                        params.height = viewHeight / 2
                        holder.itemView.layoutParams = params
                    }
                }


                // Video is shown only when it was added and is not muted. Otherwise the picture or
                // the name initials are shown.
                if ((usersList[position].videoAdded && !usersList[position].isVideoisMuted)) {


                    if ((streamingObject.optJSONObject(usersList[position].userId) != null)
                            && streamingObject.has(usersList[position].userId) && streamingObject.optJSONObject(usersList[position].userId) != null && streamingObject.optJSONObject(usersList[position].userId).has("1")) {
                        val remotestream = streamingObject.optJSONObject(usersList[position].userId).opt("1") as MediaStream
                        if (remotestream.videoTracks.size > 0) {
                            if (initObject == null) {
                                initObject = JSONObject()
                            }
                            if (rootEglBase == null) {
                                rootEglBase = EglBase.create()
                            }
                            // initObject marks the users whose renderer has already been initialised
                            if (rootEglBase != null) {
                                // Each user's renderer is initialised and attached to the first
                                // video track once, and initObject then holds the user until a
                                // rebuild clears it. Example: binding the same row a second time
                                // changes only visibility.
                                if (rootEglBase!!.eglBaseContext != null && !initObject.has(usersList[position].userId)) {
                                    holder.surfaceView.init(rootEglBase!!.eglBaseContext, null)
                                    holder.surfaceView.setEnableHardwareScaler(true)
                                    if (NewCallActivity.LANDSCAPE) {
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                                    } else {
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                                    }
                                    try {
                                        initObject.put(usersList[position].userId, position)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    remotestream.videoTracks.get(0).addSink(holder.surfaceView)

                                    if (adapterVideoRender == null) {
                                        adapterVideoRender = HashMap<String, SurfaceViewRenderer>()
                                    }

                                    adapterVideoRender!!.put(usersList[position].userId, holder.surfaceView)

                                }
                            }
                        }
                    }


                    // The surface is made visible even when no stream is stored for the user, and
                    // it then stays empty.
                    holder.rlImageLoader.visibility = View.GONE

                    holder.surfaceView.visibility = View.VISIBLE

                } else {
                    holder.rlImageLoader.visibility = View.VISIBLE

                    holder.surfaceView.visibility = View.GONE


                    // A blank or literal "null" picture falls back to the first characters of the
                    // words of the name, taken from Helper.
                    if (usersList[position].userPic != null && !(usersList[position].userPic?.trim()?.isEmpty())!!
                            && !usersList[position].userPic.equals("null")) {
                        holder.particpantProfilePic.visibility = View.VISIBLE
                        holder.participantShortName.visibility = View.GONE

                        val attachmentUrl = Helper.getInstance().getAttachmentPath(context, usersList[position].userPic)

                        Glide.with(context)
                                .load(attachmentUrl)
                                .error(ContextCompat.getDrawable(context!!, R.drawable.ic_user))
                                .placeholder(ContextCompat.getDrawable(context!!, R.drawable.ic_user))
                                .transform(GlideRoundImageTransform(context))
                                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.particpantProfilePic)
                    } else {

                        holder.particpantProfilePic.visibility = View.GONE
                        holder.participantShortName.visibility = View.VISIBLE

                        holder.participantShortName.visibility = View.VISIBLE

                        holder.participantShortName.setText(Helper.getInstance().getTheFirstCharFromEachWord(usersList[position].name))
                    }

                }


                // The own tile is labelled with the Myself string.
                if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                    holder.participantName.text = context!!.getString(R.string.Myself)
                } else {
                    holder.participantName.text = usersList[position].name
                }

                // The host icon is set at the end of the name and cleared otherwise, because
                // holders are reused for other users.
                if (usersList[position].isHost) {
                    val drawable = context!!.resources.getDrawable(R.drawable.ic_host_icon)
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                } else {
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }



                // Connecting appears only on type 1 tiles of other users whose status is neither
                // connected nor completed, including when no status is recorded. Other stream
                // types and the own tile never show it.
                if (usersList[position].streamType == 1 && usersList[position].callConnectionStatus != null) {
                    if (usersList[position].callConnectionStatus.trim().toLowerCase() == "connected") {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].callConnectionStatus.trim().toLowerCase() == "completed") {
                        holder.tvConnectingText.visibility = View.GONE

                    } else if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                        holder.tvConnectingText.visibility = View.GONE
                    } else if (usersList[position].streamType == 1) {
                        holder.tvConnectingText.text = context!!.getString(R.string.Connecting)
                        holder.tvConnectingText.visibility = View.VISIBLE
                    } else {
                        holder.tvConnectingText.visibility = View.GONE
                    }
                } else if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                    holder.tvConnectingText.visibility = View.GONE
                } else if (usersList[position].streamType == 1) {
                    holder.tvConnectingText.text = context!!.getString(R.string.Connecting)
                    holder.tvConnectingText.visibility = View.VISIBLE
                } else {
                    holder.tvConnectingText.visibility = View.GONE
                }


                // The pin mark never appears on the own tile.
                if (usersList[position].userId == NewCallActivity.WORKSPACE_USERID) {
                    holder.ivUserPin.visibility = View.GONE
                } else {

                    if (usersList[position].isPin) {
                        holder.ivUserPin.visibility = View.VISIBLE
                    } else {
                        holder.ivUserPin.visibility = View.GONE
                    }

                }


            } else {

                holder.itemView.visibility = View.GONE


            }
        }

        /**
         * Sets the height used for tiles created from now on.
         */
        fun setHeight1(height: Int): Unit {
            this.height = height;
        }

        fun setheights(height: Boolean): Unit {
            setHeight = height
        }
    }
}
