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
import com.torviro.troopmessenger.Helper.HomeWatcher
import com.torviro.troopmessenger.Helper.OnHomePressedListener
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.activity.BaseAppCompactActivity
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

public class NewCallActivityKt : BaseAppCompactActivity(), PeerconnectionListeners {

     var usersTable: UsersTable? = null
     var conversationTable: ConversationTable? = null
    private var mHomeWatcher: HomeWatcher? = null

    private var mSocket: Socket? = null
    var sharedPreferences: SharedPreferences? = null

    var userpic: String = ""
    var username: String? = ""

    var meCalling: Boolean = false
    var isCalled:Boolean = false
    public var is_emitted:Boolean = false


    var MEETING_ID: String? = null
    var CALL_ID: String? = null


    var isFullscreen: Boolean = true

    private var joinClick: Boolean = false
    private var isvideostreaming: Boolean = false

     var peerConnectionFactory: PeerConnectionFactory? = null

     /**
      * Fixed IDs, so local tracks carry the same labels in every call.
      */
     val VIDEO_TRACK_ID = "TroopMessengerv1"
    private val LOCAL_STREAM_ID = "TroopMessenger"
     val AUDIO_TRACK_ID = "TroopMessengera1"


    private val AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation"
    private val AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression"


    var waitformore: Boolean = false

    private var count_of_call_disconnect: Int = 0
    private var timer: Timer? = null
    private var connect_timer: Timer? = null
    private var _Request_Trip_Timer: Timer? = null
    var mWakeupLock: WakeLock? = null
    private var closeclick_count: Int = 0

    private var reconnected_time_count: Int = 0
    private var updateCount: Int = 0
    private var mLastClickTime: Long = 0
    var mLastClickTimes: Long = 0
    private var mLastClickTimesss: Long = 0


     var audioSource: AudioSource? = null

     var videoSource: VideoSource? = null
     var videoCapturer: VideoCapturer? = null
     var localAudioTrack: AudioTrack? = null
     var audioRequestdialog: Dialog? = null
     var videoRequestdialog: Dialog? = null
    var is_permission_accept: Boolean = false
     var localVideoTrack: VideoTrack? = null
     var audioConstraints: MediaConstraints? = null




    var click_count = 1

    var audioManager: AudioManager? = null

    var videoConstraints: MediaConstraints? = null
     var sdpConstraints: MediaConstraints? = null
     var videoFps: Int = 0
    private var localMediaStream: MediaStream? = null
    private var remoteMediaStream: MediaStream? = null
    private var planTable: PlanTable? = null
     var callendDialog: Dialog? = null



    var isReceiverIsOrangeMember: Boolean = false

    var ID: String? = null

    var turn_array_string: String? = null
     var stun_array_string: String? = null

    var partcipantList = ArrayList<Contact>()

     var videoRender: HashMap<String, SurfaceViewRenderer> = HashMap()
     var isOfferExist = JSONObject()
     var planType: Int = 0
    private var peerconnectionObject = JSONObject()

     var isVideoEnabled: Boolean = false
     var isVideoAdded: Boolean = false
    var isVideoAddeds: Boolean = false

     var isVideoEnableds: Boolean = false
     var isaudioEnabled: Boolean = false
     var isAudioEnabled: Boolean = false
     var isAudioAdded: Boolean = false

     var mPowerManager: PowerManager? = null
     var mProximityLock: WakeLock? = null

     var isJointlycodeVisible: Boolean = false

     var isHost: Boolean = false

     var small_video_window_height: Int = 0


    var isScreenShareVisible: Boolean = false

     /**
      * Readable anywhere but settable only inside this class; it starts at 3 until this class
      * changes it.
      */
     var CALL_TYPE: Int = 3
        private set

     var start:Boolean = false

    private var jointCodeUrl: String = ""

     var isMeeting = false


    var WORKSPACEID: String? = null

    var WORKSPACE_USERID: String? = null


    var LANDSCAPE: Boolean = false

    var isinDisconnected:Boolean = false


    var participentsObject = JSONObject()

    var isAlreadyRegistered:Boolean = false


    /**
     * Companion fields are shared by every instance of this activity and outlive any single one,
     * so each onCreate overwrites context and adapter.
     */
    companion object {
        private var context: Context? = null
        private var rootEglBase : EglBase? = null
        private var device_width:Int = 0
        private var device_height:Int = 0
        private var viewHeight:Int = 0


        private var streamingObject = JSONObject()
        private var initObject = JSONObject()


        private var adapter : MyStreamAdapter? = null

        private  var adapterVideoRender:HashMap<String, SurfaceViewRenderer> = HashMap()

        private var usersList = ArrayList<Contact>()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState )
        // The EGL context is shared by all renderers, so it is created only once
        if ( rootEglBase == null ) rootEglBase = EglBase.create()


        mHomeWatcher = HomeWatcher(this)

        // The listener is registered before startWatch so the first home press already has a
        // receiver.
        mHomeWatcher!!.setOnHomePressedListener(object :
            OnHomePressedListener {
            override fun onHomePressed() {

            }
        })

        mHomeWatcher!!.startWatch()

        // The shared context always points at the most recently created instance, not necessarily
        // the one still on screen.
        context = this


        // The adapter keeps this same ArrayList instance, so rows added to partcipantList show up
        // once the adapter is notified; an empty list shows no rows.
        adapter = MyStreamAdapter(this, partcipantList)


    }
     /**
      * Nested rather than inner, so a holder keeps no hidden reference to the activity; the
      * context comes in through bind instead.
      */
     class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {


         /**
          * Both containers are looked up once when the holder is created, not on every bind.
          */
         private val fragment1 = itemView.findViewById<FrameLayout>(R.id.video_container)
         private val fragment2 = itemView.findViewById<FrameLayout>(R.id.video_container2)


         fun bind(postitem: Contact, position: Int, context: Context?) {


        }
    }

     /**
      * Also nested, so the context it uses is only the one passed to its constructor.
      */
     class MyStreamAdapter(
        private var context: Context?,
        private var list: ArrayList<Contact>
    ) : RecyclerView.Adapter<MyViewHolder>() {


        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // still passed so the row gets the right layout params.
            val listItem = LayoutInflater.from(parent.context).inflate(
                R.layout.remote_stream_itemlistcard,
                parent, false
            )

            return MyViewHolder(listItem)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bind(list[position], position, context)
        }
    }


}
