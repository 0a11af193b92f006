package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torviro.troopmessenger.CustomView.AppRTCProximitySensor;
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.HomeWatcher;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.ChatAdapter;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import io.socket.client.Socket;
import java.util.HashMap;
import java.util.Timer;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * This service holds the call's floating window views, wake locks and WebRTC objects. Other
 * components drive it by sending numbered messages to uiHandler, and each message code is handled
 * by one case below.
 */
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners{

    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    private static final String LOCAL_STREAM_ID = "TroopMessenger";

    /**
     * These are the goog-prefixed MediaConstraints keys used by the WebRTC audio pipeline to
     * switch echo cancellation, gain control, high-pass filtering and noise suppression.
     */
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";

    /**
     * This is a static default shared by every instance and keeps its last assigned value between
     * calls.
     */
    public static int CALL_TYPE = 1;
    public static boolean LANDSCAPE = false;
    Context context;
    String caller_pic_path, self_pic_path, turn_array_string, stun_array_string;
    public String caller_name;
    /**
     * The workspace and user IDs are static, so message handlers compare incoming events against
     * whichever call last set them.
     */
    public static String WORKSPACEID,WORKSPACE_USERID;
    ImageView caller_pic;
    public Socket mSocket;
    public static int current_view;
    Timer connect_timer, timer;
    /**
     * These static fields belong to the class, not the service instance. Whatever is stored here
     * outlives a stopped service and is still present for the next call unless it is reset.
     */
    public static JSONObject isOfferExist = new JSONObject();
    public static JSONObject localStream = new JSONObject();
    public static boolean isScreenShareVisible = false;
    public static String callTexting = "";

    //SurfaceViewRenderers
    SurfaceViewRenderer selfView,renderer,remoteVideoSurfaceView,selfVideoSurfaceView,screenShareRemoteView,convestionUserView;
    RelativeLayout without_stream_layout, bottom_view, selfImageLoader, conversationImageLoader,rlEndScreenShare,rlScreenShareView;

    LinearLayout video_controlls,llaudioCallView,llVideoAudioViews,llremoteUserAudioVideo;
    TextView oncall_text, reconnected_text,conversationUserName,conversationConnectionText,selfUserName,selfConnectionText;
    ImageView image_audio_sound,ivScreenShareCall,ivChat,ivVideoOrSpeaker,ivremoteUserAudio,ivremoteUserVideo,ivSelfVideo,ivSelfAudio;
    ImageView image_cam_switch,image_hangup,image_audio_sound_small,image_video_sound,conversationUserPic,selfUserPic;

    RelativeLayout rlVideoView,rlAudioView,rlSelf,rlConversation;

    //audiocall related objects
    TextView tvAudiocallerName,callText,callerName,tvSelfName,tvConversationName;
    ImageView ivMinimizing,ivAudiocallMuteIcon,ivAudioMute;
    RelativeLayout llCallOptions;
    RelativeLayout rlmaximizeView;

    //action bar related objects
    View mView;
    private View mFloatingView;
    View myView;
    ViewGroup marco;
    RelativeLayout rlActionView;
    TextView tvCallTime;
    ImageButton actionBack;
    View viewSep;
    private WindowManager mWindowManager,localWindowManager;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mProximityLock;
    private PowerManager.WakeLock mWakeupLock;
    AppRTCProximitySensor proximitySensor;
    SharedPreferences sharedPreferences;
    private EglBase rootEglBase;
    private long mLastClickTime = 0;
    private long mLastClickTimes = 0;
    private long mLastClickTimea = 0;

    AudioManager audioManager = null;
    public boolean meCalling = false,stop_call=false,isReceiverIsOrangeMember = false;
    public  String remoteUserID;
    int click_count = 1;
    boolean isFullscreen = true;
    public static boolean isvideostreaming = false;
    /**
     * The peer connections and media streams are kept in maps keyed by an Integer, so several can
     * coexist. Putting the same key again replaces the earlier entry.
     */
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();
    String loggedUserName;


    RelativeLayout top_Ofview;
    RelativeLayout rlVideoOrScreenshareView;
    private LinearLayout parentLayout;
    boolean isinDisconnected = false;
    ZoomableRelativeLayout rlZoomView;
    EditText editText;

    boolean is_permission_accept = false;
    ImageView ivExpandView,ivAudioCall,ivVideoCall,iv_end,iv_speaker,ivMoreOptions,ivSwitchCam;
    ImageView ivConversationVideo,ivConversationAudio,ivEndWholeCall;
    int bottom_view_height, mirror_count = 1, device_height, device_width, small_video_window_height;
    boolean is_mirror = true,is_music_playing = false;
    WindowManager.LayoutParams layoutParams = null;

    int videoFps = 0;
    int count = 0;

    ConversationTable conversationTable;
    int count_of_call_disconnect = 0;

    HomeWatcher mHomeWatcher;

    /**
     * The no-argument Handler binds to the looper of the constructing thread. Android creates a
     * Service on the main thread, so every case below runs on the UI thread and may touch views
     * directly.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                // Clears the shared call markers before disconnect(true), so they already read as
                // idle while teardown runs. Cases 15, 1 and 128 do the same. Case 6 disconnects
                // without resetting them.
                case 5: {
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( true);
                    break;
                }
                case 6: {
                    disconnect( false);
                    break;
                }

                // The two-second wait runs on a new worker thread so the UI looper is not blocked.
                // joinVideoCall is therefore called off the main thread. If the sleep is
                // interrupted, the exception is caught and the join is skipped.
                case 10: {//joins the call after a short delay
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                joinVideoCall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } ).start();
                    break;
                }

                case 11: {
                    checkAndCreateOffer();
                    break;
                }

                case 15: {
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( true);
                    break;
                }

                // Cases 99 and 100 pass false as the first argument to setAudioManager, while
                // cases 1612126 and 1612127 pass true. The second argument selects loudspeaker off
                // or on.
                case 99: {//loudspeaker off
                    setAudioManager( false, false );
                    break;
                }

                case 100: {//loudspeaker on
                    setAudioManager( false, true );
                    break;
                }

                // Minimises only from full screen. The dummy viewer activity, when registered, is
                // sent message 1 before minimize() runs. Cases 116 and 115 repeat this sequence.
                case 101: {
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage( 1 );
                        }
                        click_count++;
                        minimize();
                    }
                    break;
                }

                case 112: {
                    showToast( getString( R.string.Check_network_connection ) );
                    break;
                }

                case 116: {
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage( 1 );
                        }
                        click_count++;
                        minimize();
                    }
                    break;
                }

                case 117: {
                    audioEnableOrDisable( 2 );
                    break;
                }

                case 118: {
                    audioEnableOrDisable( 2 );
                    break;
                }

                case 119: {
                    // message.obj must be a String or null. Any other type throws
                    // ClassCastException. Null or a different workspace ID is ignored.
                    String view = (String) message.obj;
                    if (view != null && view.equals( WORKSPACEID )) {
                        checkThePermissions();
                    }
                    break;
                }

                // Cases 122 and 125 both update the muted icons from a JSONObject payload. They
                // differ only in the second argument, 1 or 0.
                case 122: {
                    JSONObject eventPara = (JSONObject) message.obj;
                    if (eventPara != null) {
                        visibleInvisibleMutedIcons( eventPara, 1 );
                    }
                    break;
                }

                case 125: {
                    if (message.obj!=null){
                        visibleInvisibleMutedIcons((JSONObject) message.obj,0);
                    }
                    break;
                }

                // The call ends only when both workspace_id and share_user_id match this service's
                // static workspace and user IDs. Any other event is ignored.
                case 126:{//ends the call only when it belongs to this workspace user
                    JSONObject eventPara = (JSONObject) message.obj;
                    if (eventPara != null) {
                        if (eventPara.optString( "workspace_id" ).equals( WORKSPACEID ) && eventPara.optString( "share_user_id" ).equals( WORKSPACE_USERID )) {
                            Helper.isInCall = false;
                            Helper.callUserID = "";
                            Helper.callUserWorkspaceID = "";
                            disconnect( false );
                        }
                    }
                    break;
                }

                // In full screen, ending the call goes through ivEndWholeCall's own click
                // handling. When minimised, it is forwarded as message 15 to
                // HandlerHolder.callerView.
                case 1612125:{
                    if (isFullscreen){
                        ivEndWholeCall.callOnClick();
                    }else{
                        HandlerHolder.callerView.obtainMessage(15).sendToTarget();
                    }
                    break;
                }
                // Calls audioEnableOrDisable with mode 1 before minimising. Cases 117 and 118 use
                // mode 2 and do not minimise.
                case 115:{
                    audioEnableOrDisable(1);
                    if (isFullscreen){
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage( 1 );
                        }
                        click_count++;
                        minimize();
                    }
                    break;
                }

                case 1612126:{//turn on loudspeaker mode
                    setAudioManager(true,true);
                    break;
                }
                case 1612127:{//turn off loudspeaker mode
                    setAudioManager(true,false);
                    break;
                }
                case 600004:{
                    if (message.obj!=null){
                        showTheStreamRequestView((JSONObject)message.obj,false);
                    }
                    break;
                }
                case 1:{
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( false );
                    break;
                }
                // Cases 132 and 133 swap which wake lock is held: 132 acquires the wakeup lock and
                // releases the proximity lock, and 133 does the reverse. Both locks must already
                // exist, because neither is null-checked here.
                case 132:{
                    mWakeupLock.acquire();
                    mProximityLock.release();
                    break;
                }
                case 133:{
                    mProximityLock.acquire();
                    mWakeupLock.release();
                    break;
                }
                // Releases whichever wake locks were created, then sends message 1 to the sensor
                // service if that handler is registered.
                case 134:{
                    if (mWakeupLock != null){
                        mWakeupLock.release();
                    }
                    if(mProximityLock != null){
                        mProximityLock.release();
                    }
                    if (HandlerHolder.sensorService != null){
                        HandlerHolder.sensorService.obtainMessage(1).sendToTarget();
                    }
                    break;
                }
                case 600006:{
                    removeScreenShare();
                    break;
                }
                // message.obj must be a non-null Integer, because the cast unboxes it and null
                // throws NullPointerException. Case 129 passes mode 1 and case 130 passes mode 2
                // with the same value.
                case 129:{
                    emitStreamRequestPermission(1,(int)message.obj);
                    break;
                }
                case 130:{
                    emitStreamRequestPermission(2,(int)message.obj);
                    break;
                }
                case 131:{
                    if (message.obj!=null){
                        updateTheViewStreamPermission((JSONObject)message.obj);
                    }
                    break;
                }
                case 128:{
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( true );
                    break;
                }

                default: {

                    break;
                }
            }


        }
    };

    VideoSource videoSource;
    VideoTrack localVideoTrack;
    public VideoTrack remoteVideoTrack;
    int streamType = 1;
    PeerConnection remotePeer;
    private MediaStream localMediaStream, remoteMediaStream;
    AudioTrack localAudioTrack;
    public AudioTrack remoteAudioTrack;
    MediaConstraints videoConstraints, sdpConstraints,audioConstraints;
    AudioSource audioSource;
    PeerConnectionFactory peerConnectionFactory;
    VideoCapturer videoCapturer;
    int initcount = 0;
    int reconnected_time_count = 0;
    boolean is_emitted = false;
    Drawable audioImageDrawable = null;
    int closeclick_count = 0;

    int soundClickCount = 0;
    public long mCallLastClickTime = 0;
    boolean animation_complete = false;


    private int xDelta;
    private int yDelta;

    boolean isaudioEnabled = true;
    InputMethodManager imm = null;
    boolean wasInFocus = false ;

    WindowManager.LayoutParams params = null ;
    WindowManager windowManager2 = null;

    ChatAdapter chatAdapter = null;

    public long mLastClickTimeTapa = 0,mLastClickTimeTap = 0;


    int counting = 0;
    boolean start = false;

}
