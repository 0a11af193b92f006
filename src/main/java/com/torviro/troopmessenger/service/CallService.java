/*
 * Runs one call as a started service that draws its own overlay windows, owns the WebRTC factory
 * and local tracks, and exchanges signaling over the shared app socket. onStartCommand copies the
 * intent into static call fields, resets the per-call maps and audio routing, and builds the
 * full-screen overlay with getfloatingLayout. On the first build of a call, initViews starts
 * capture and the call timer, creates the peer connection for slot 1 and subscribes to
 * "call_signal". Incoming offers, answers and candidates are routed by stream_type into
 * rtcPeerConn, and remote streams are stored in streamObject and mediaStream, from which the
 * renderers are re-fed whenever the layout is rebuilt. Switching between full screen, the small
 * draggable window and landscape releases and recreates the renderers, and every hang-up path
 * funnels into stopAllinServices.
 */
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
import com.torviro.troopmessenger.Utils.HomeWatcher;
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
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.listner.OnHomePressedListener;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.socket.AppSocket;
import android.app.ActivityManager;
import android.opengl.GLES20;
import android.os.Looper;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.webrtc.Camera1Enumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import com.torviro.troopmessenger.database.WorkspaceTable;
import io.socket.client.Ack;
import com.torviro.troopmessenger.CustomView.CallPeerConnectionClass;
import com.torviro.troopmessenger.database.PermissionTable;
import java.util.ArrayList;
import org.json.JSONArray;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import org.webrtc.CameraVideoCapturer;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import org.webrtc.RendererCommon;
import io.socket.emitter.Emitter;
import android.content.BroadcastReceiver;
import android.os.IBinder;

/**
 * This service holds the call's floating window views, wake locks and WebRTC objects. Other
 * components drive it by sending numbered messages to uiHandler, and each message code is handled
 * by one case below.
 *
 * Service that owns one WebRTC call. It holds a single factory and one set of local audio and
 * video tracks, and keeps peer connections and streams in maps keyed by Integer. stopAllinServices
 * tears all of it down.
 *
 * Service that holds a call's WebRTC connections and views and talks to the server over the app
 * socket. Peer connections are kept per slot (1 or 2) in rtcPeerConn, and localStream records
 * which call type each slot carries.
 *
 * Service that keeps one PeerConnection per stream type and relays offers, answers and ICE
 * candidates as "call_signal" socket events. Each event carries user_id, remote_user_id,
 * workspace_id and stream_type.
 *
 * Service that drives an ongoing call's controls. It handles mute, camera, speaker, screen-share
 * and stream requests, and reports state changes to the peer over the socket.
 *
 * Service driving the call overlay UI. It reacts to taps and connection changes and reports mute
 * and end-call events over the socket. The static workspace ids are shared by every instance and
 * go into each socket payload.
 *
 * call service for performing call operations  in background mode
 *
 * Service that holds the call screen's views inside myView and reacts to clicks, zoom-view touches
 * and peer connection events. Most call state is kept in static fields shared by all instances.
 *
 * Keeps one PeerConnection per stream type and binds incoming remote streams to the call views.
 */
// Call teardown on task removal, the socket confirmation for screen-active calls,
// and the logic that updates stream permissions and the call views.
// Members used here but declared elsewhere in the class:
//   private void stopAllinServices()
//   private void setTheAudioViews(boolean z, int i)
//   private void initWebrtc(int i)
//   public void updateViewIcons()
public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners{

    /**
     * Ids for the local video and audio tracks; start() creates its tracks with these same text
     * values written inline, so a change here must be mirrored there.
     */
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    /**
     * The same text is passed inline when start() and initWebrtc create the shared local media
     * stream.
     */
    private static final String LOCAL_STREAM_ID = "TroopMessenger";

    /**
     * Keys for audio processing constraints; start() puts the noise-suppression and
     * echo-cancellation keys into audioConstraints as optional entries set to "true", written
     * inline rather than through these fields.
     */
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";

    /**
     * This is a static default shared by every instance and keeps its last assigned value between
     * calls.
     *
     * Shared across the app. The audio routing treats 1 and 3 specially, and setAudioManager
     * updates the speaker icon only for 3.
     *
     * Static, so the call type is shared by every instance and must be set before start() runs.
     *
     * 1 screen share, 2 video, 3 audio, as used in the switch of emitStreamRequestPermission.
     * Starts at 1.
     *
     * 2 adds audio and video tracks; 3 adds audio only and shows status in oncall_text.
     *
     * Defaults to 1 when the intent has no call_type.
     *
     * Static, so shared by every instance. Values 1 and 2 pick the local preview target and 3
     * selects the audio-only panel in the small window.
     *
     * 1 is screen share, 2 a video call and 3 an audio call, matching the labels chosen in
     * initViews. It is static, so all instances share it.
     *
     * Read as 1 for screen-share routing, 2 for video-call routing and 3 for the mixed view. It is
     * static, so every instance shares it.
     */
    public static int CALL_TYPE = 1;
    /**
     * Set by onConfigurationChanged on each orientation change during a call; maximize reads it to
     * rebuild with layout 3 (landscape) instead of layout 1 when leaving the small window.
     */
    public static boolean LANDSCAPE = false;
    // WebRTC
    Context context;
    /**
     * The picture paths come from the contact profiles in getBundleData. The STUN and TURN strings
     * are JSON arrays read from preferences in onStartCommand; an empty string or the text "null"
     * means no servers of that kind, and initWebrtc and initWebRtc then build connections without
     * them.
     */
    String caller_pic_path, self_pic_path, turn_array_string, stun_array_string;
    /**
     * Display name of the remote contact; it stays at its previous value when no profile is found,
     * and initViews only fills the name labels when it is non-empty and not the text "null".
     */
    public String caller_name;
    /**
     * The workspace and user IDs are static, so message handlers compare incoming events against
     * whichever call last set them.
     *
     * Static and set from the start intent. Other code can read them, and the next start
     * overwrites them.
     */
    public static String WORKSPACEID,WORKSPACE_USERID;
    /**
     * Looked up again by initViews and by the small layout, so it always refers to the picture
     * view of whichever layout was inflated last.
     */
    ImageView caller_pic;
    /**
     * The socket owned by the Application, fetched in onStartCommand; most emits in this class
     * first check connected(), and the call ends through disconnect, which queues the end locally
     * when the socket is down.
     */
    public Socket mSocket;
    /**
     * Records which layout getfloatingLayout last built: 1 is the portrait full-screen layout, 2
     * the small window and 3 the landscape full-screen layout.
     */
    public static int current_view;
    //intialize views and helper
    Timer connect_timer, timer;
    /**
     * These static fields belong to the class, not the service instance. Whatever is stored here
     * outlives a stopped service and is still present for the next call unless it is reset.
     *
     * Static and replaced with an empty object on every start command.
     *
     * Keyed by stream type as a string. While a key is present, renegotiation sends no offer for
     * that type.
     */
    public static JSONObject isOfferExist = new JSONObject();
    /**
     * Shared by every instance; keyed by the slot as a string ("1" or "2"), and a value of 3 in a
     * slot triggers teardown of that slot's peer connection.
     *
     * Static, so the slot-to-call-type map is shared by all instances. Keys are the slot number as
     * text; for example {"1":3} means slot 1 carries an audio call.
     *
     * Static, so it is shared by every instance. Keys "1" and "2" hold flags for which kind of
     * local stream is active.
     *
     * Static, so it is shared across instances and outlives this service.
     */
    public static JSONObject localStream = new JSONObject();
    /**
     * Static flags. The call timer reads isvideostreaming to decide whether to drop an unconnected
     * call.
     *
     * Static and shared. A screen-share call sets it to true in initViews.
     */
    public static boolean isScreenShareVisible = false;
    /**
     * Label prefix chosen once per call inside initViews; later rebuilds of the layout re-apply
     * the stored text to callText, so the wording stays that of the type the call started with.
     */
    public static String callTexting = "";

    //SurfaceViewRenderers
    SurfaceViewRenderer selfView,renderer,remoteVideoSurfaceView,selfVideoSurfaceView,screenShareRemoteView,convestionUserView;
    RelativeLayout without_stream_layout, bottom_view, selfImageLoader, conversationImageLoader,rlEndScreenShare,rlScreenShareView;

    LinearLayout video_controlls,llaudioCallView,llVideoAudioViews,llremoteUserAudioVideo;
    TextView oncall_text, reconnected_text,conversationUserName,conversationConnectionText,selfUserName,selfConnectionText;
    ImageView image_audio_sound,ivScreenShareCall,ivChat,ivVideoOrSpeaker,ivremoteUserAudio,ivremoteUserVideo,ivSelfVideo,ivSelfAudio;
    ImageView image_cam_switch,image_hangup,image_audio_sound_small,image_video_sound,conversationUserPic,selfUserPic;

    /**
     * The call-type branches in this class show one of rlVideoView, rlAudioView and
     * rlScreenShareView and hide the other two, so a change to one branch must keep the three in
     * step.
     */
    RelativeLayout rlVideoView,rlAudioView,rlSelf,rlConversation;

    //audiocall related objects
    TextView tvAudiocallerName,callText,callerName,tvSelfName,tvConversationName;
    ImageView ivMinimizing,ivAudiocallMuteIcon,ivAudioMute;
    RelativeLayout llCallOptions;
    RelativeLayout rlmaximizeView;

    //action bar related objects
    View mView;
    /**
     * Root of the overlay window currently given to mWindowManager; getfloatingLayout replaces it
     * and returns it, and every layout switch removes the old root from the window manager before
     * building the next one.
     */
    private View mFloatingView;
    /**
     * Inner call layout placed inside parentLayout; initViews resolves all of its child views from
     * here, so it must be inflated before initViews runs.
     */
    View myView;
    /**
     * Container that is invalidated after each drag of the self preview so the moved child is
     * redrawn, and that gets a tap listener in landscape video and audio calls.
     */
    ViewGroup marco;
    RelativeLayout rlActionView;
    TextView tvCallTime;
    ImageButton actionBack;
    View viewSep;
    private WindowManager mWindowManager,localWindowManager;
    private PowerManager mPowerManager;
    /**
     * Both wake locks are created in onStartCommand with reference counting turned off, so one
     * release() frees a lock no matter how many acquire() calls came before; messages 132 and 133
     * swap between them.
     */
    private PowerManager.WakeLock mProximityLock;
    private PowerManager.WakeLock mWakeupLock;
    AppRTCProximitySensor proximitySensor;
    /**
     * Opened in onStartCommand and lazily in storeCallEndData; it holds the STUN and TURN lists,
     * the small window's saved X-position and Y-position, and the queue of call ends that could
     * not be sent.
     */
    SharedPreferences sharedPreferences;
    //Initialize Peerconnection Connection
    private EglBase rootEglBase;
    /**
     * Debounce timestamps in elapsedRealtime milliseconds: mLastClickTime is shared by the home
     * watcher (1000 ms) and several buttons (800 ms), mLastClickTimes guards the small window's
     * tap-to-maximize (2000 ms) and mLastClickTimea the landscape overlay's tap (800 ms).
     */
    private long mLastClickTime = 0;
    private long mLastClickTimes = 0;
    private long mLastClickTimea = 0;

    /**
     * Obtained in onStartCommand and again lazily wherever it is needed, because the teardown
     * paths restore MODE_NORMAL and then set it to null.
     */
    AudioManager audioManager = null;
    /**
     * meCalling comes from the intent's isAmCalling extra; it decides who sends the ICE-restart
     * offer after joining, who keeps its own offer when both sides offer at once, and who rebuilds
     * a slot on an unexpected answer. isReceiverIsOrangeMember comes from the remote contact and
     * chooses which permission rules apply.
     */
    public boolean meCalling = false,stop_call=false,isReceiverIsOrangeMember = false;
    public  String remoteUserID;
    /**
     * Parity counter for the minimize and maximize buttons: each tap increments it, an even result
     * minimizes and an odd one maximizes. Paths that minimize or maximize by other means also
     * increment it to keep the parity in step. Example: it starts at 1, a back tap makes it 2 and
     * minimizes, the next tap makes it 3 and maximizes.
     */
    int click_count = 1;
    /**
     * True while layout 1 or 3 is attached and false while the small window is; many view updates
     * are skipped when false because the full-screen views are not on screen.
     */
    boolean isFullscreen = true;
    /**
     * Set true by remoteStream when the first remote stream arrives; the layout builders use it to
     * choose between the Connecting text and the connected or reconnecting texts.
     */
    public static boolean isvideostreaming = false;
    /**
     * The peer connections and media streams are kept in maps keyed by an Integer, so several can
     * coexist. Putting the same key again replaces the earlier entry.
     *
     * Keyed by Integer. All four maps are replaced with empty ones on every start command.
     *
     * Keyed by slot number 1 or 2, matching the string keys of localStream.
     */
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    /**
     * The same connection objects keyed by the CALL_TYPE that was in force when each was created,
     * so removeScreenShare can find the screen-share connection under key 1.
     */
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    /**
     * Remote streams keyed by the stream_type slot they arrived on; gotRemoteStream copies an
     * earlier audio track into a replacement stream that has none.
     */
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    /**
     * The same remote streams keyed by CALL_TYPE at arrival; setTheStreams and the small window
     * read key 1 as the screen share and key 2 as the video call.
     */
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();
    /**
     * Own display name from the self profile, shown in selfUserName in the full-screen layouts.
     */
    String loggedUserName;


    RelativeLayout top_Ofview;
    RelativeLayout rlVideoOrScreenshareView;
    private LinearLayout parentLayout;
    /**
     * True from an ICE DISCONNECTED or FAILED report until the next CONNECTED report; a layout
     * built in between shows the Reconnecting text instead of the connected state.
     */
    boolean isinDisconnected = false;
    /**
     * Zoomable container whose taps come back through the TouchLisiners callbacks singleTap and
     * doubleTap.
     */
    ZoomableRelativeLayout rlZoomView;
    EditText editText;

    /**
     * Set to true when any call_signal event is parsed.
     */
    boolean is_permission_accept = false;
    ImageView ivExpandView,ivAudioCall,ivVideoCall,iv_end,iv_speaker,ivMoreOptions,ivSwitchCam;
    ImageView ivConversationVideo,ivConversationAudio,ivEndWholeCall;
    /**
     * Screen size in pixels, read in onStartCommand and again in start(), and the small preview
     * side length from R.dimen.small_view_height; the self-preview drag limits are computed from
     * these values.
     */
    int bottom_view_height, mirror_count = 1, device_height, device_width, small_video_window_height;
    /**
     * is_mirror follows the parity of mirror_count, which increases with each camera switch.
     */
    boolean is_mirror = true,is_music_playing = false;
    //Initialize Floating view params
    WindowManager.LayoutParams layoutParams = null;

    /**
     * Capture frame rate; 0 means not chosen and start() replaces it with 30 before capture
     * begins.
     */
    int videoFps = 0;
    /**
     * Seconds since the call timer started; each tick formats it into tvCallTime and advances it
     * by one.
     */
    int count = 0;

    ConversationTable conversationTable;
    /**
     * Incremented once per disconnect call.
     */
    int count_of_call_disconnect = 0;

    // For Home button press listener
    HomeWatcher mHomeWatcher;

    /**
     * Entry point for other components: onStartCommand publishes this handler as
     * HandlerHolder.callerView, and the teardown paths reset that reference, so senders that check
     * for null stop reaching the service. It is created without a Looper argument, so it handles
     * messages on the thread that constructs the service.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {

                // Clears the global in-call markers, then ends the call with true so disconnect
                // sends end_call, or queues the end in preferences when the socket is not
                // connected.
                case 5: {
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( true);
                    break;
                }
                // Ends locally without telling the server; checkAndCreateOffer sends this message
                // when the server reports that the call is no longer active.
                case 6: {
                    disconnect( false);
                    break;
                }

                case 10: {//joins the call after a short delay
                    // A worker thread carries the 2000 ms sleep so the handler's thread is not
                    // blocked; joinVideoCall then runs on that worker and only emits on the socket
                    // and starts its own delayed thread.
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

                // Asks the server whether the call is still active; when it is and this side
                // placed the call, an ICE-restart offer is sent on slot 1.
                case 11: {
                    checkAndCreateOffer();
                    break;
                }

                // Same handling as message 5; the small window routes its end request here as
                // message 15 through HandlerHolder.callerView, which points at this handler while
                // the call runs.
                case 15: {
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( true);
                    break;
                }

                case 99: {//loudspeaker off
                    // With false as the first argument, setAudioManager passes false to
                    // setWiredHeadsetOn, then chooses the route from headset state and CALL_TYPE:
                    // audio calls stay on the earpiece in communication mode, other types go to
                    // the speaker in normal mode.
                    setAudioManager( false, false );
                    break;
                }

                case 100: {//loudspeaker on
                    // With false as the first argument, setAudioManager passes true to
                    // setWiredHeadsetOn before choosing the route from the reported headset state
                    // and CALL_TYPE.
                    setAudioManager( false, true );
                    break;
                }

                // Minimizes only from a full-screen layout; the helper activity is sent message 1
                // first, and click_count is incremented so the next back or more-options tap
                // maximizes.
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
                    // showToast posts to the main looper, so this message may be sent from any
                    // thread.
                    showToast( getString( R.string.Check_network_connection ) );
                    break;
                }

                case 116: {
                    // Same minimize handling as message 101.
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
                    // Type 2 first forces the local audio track to isaudioEnabled and then toggles
                    // it, so the mic state flips relative to the remembered state. Example:
                    // isaudioEnabled true enables the track, the full-screen branch then mutes it
                    // and stores false.
                    audioEnableOrDisable( 2 );
                    break;
                }

                case 118: {
                    // Same handling as message 117.
                    audioEnableOrDisable( 2 );
                    break;
                }

                case 119: {
                    String view = (String) message.obj;
                    // The permission check runs only when the message object is a String equal to
                    // this call's workspace id; a null object or another workspace is ignored.
                    if (view != null && view.equals( WORKSPACEID )) {
                        checkThePermissions();
                    }
                    break;
                }

                case 122: {
                    JSONObject eventPara = (JSONObject) message.obj;
                    if (eventPara != null) {
                        // from 1 lets visibleInvisibleMutedIcons apply the payload's mute flag to
                        // the remote audio tracks before refreshing the badges.
                        visibleInvisibleMutedIcons( eventPara, 1 );
                    }
                    break;
                }

                case 125: {
                    if (message.obj!=null){
                        // from 0 applies the payload's mute flag to the remote video tracks
                        // instead of the audio tracks.
                        visibleInvisibleMutedIcons((JSONObject) message.obj,0);
                    }
                    break;
                }

                case 126:{//ends the call only when it belongs to this workspace user
                    JSONObject eventPara = (JSONObject) message.obj;
                    if (eventPara != null) {
                        // Both fields must match the static ids; share_user_id is compared with
                        // this device's own workspace user id, not with remoteUserID.
                        if (eventPara.optString( "workspace_id" ).equals( WORKSPACEID ) && eventPara.optString( "share_user_id" ).equals( WORKSPACE_USERID )) {
                            Helper.isInCall = false;
                            Helper.callUserID = "";
                            Helper.callUserWorkspaceID = "";
                            disconnect( false );
                        }
                    }
                    break;
                }

                case 1612125:{
                    if (isFullscreen){
                        // In full screen this runs the end button's own click handling, including
                        // its 800 ms debounce and offline queueing; in the small window that
                        // button is not on screen, so message 15 is sent through
                        // HandlerHolder.callerView instead.
                        ivEndWholeCall.callOnClick();
                    }else{
                        HandlerHolder.callerView.obtainMessage(15).sendToTarget();
                    }
                    break;
                }
                case 115:{
                    // Type 1 skips the pre-sync of type 2 and toggles the mic from the track's
                    // current state; the toggle runs while still in full screen, so ivAudioMute is
                    // updated before minimize replaces the layout.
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
                    // isBluetooth true leaves the wired-headset flag alone; because isWiredHeadset
                    // is also true the Bluetooth branch is skipped, so routing follows the headset
                    // state and CALL_TYPE and SCO is stopped.
                    setAudioManager(true,true);
                    break;
                }
                case 1612127:{//turn off loudspeaker mode
                    // With isWiredHeadset false and Helper reporting Bluetooth on and a device
                    // connected, this takes the SCO branch: communication mode, speaker off and
                    // startBluetoothSco; otherwise it falls back like the other cases.
                    setAudioManager(true,false);
                    break;
                }
                case 600004:{
                    if (message.obj!=null){
                        // false marks the request as coming from the remote user, so the request
                        // overlay is shown to this user for an answer.
                        showTheStreamRequestView((JSONObject)message.obj,false);
                    }
                    break;
                }
                case 1:{
                    // Clears the global markers and ends locally without notifying the server.
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect( false );
                    break;
                }
                case 132:{
                    // Takes the bright wake-up lock and drops the proximity lock; both are not
                    // reference counted, so repeated messages do not stack acquisitions.
                    mWakeupLock.acquire();
                    mProximityLock.release();
                    break;
                }
                case 133:{
                    // Opposite swap: the proximity lock lets the sensor turn the screen off while
                    // the device is near the user's face.
                    mProximityLock.acquire();
                    mWakeupLock.release();
                    break;
                }
                case 134:{
                    // Releases both locks but keeps the objects, so a later 132 or 133 can acquire
                    // them again; the sensor service is then sent message 1.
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
                    // Drops the screen-share connection and streams and restores the video or
                    // audio panel.
                    removeScreenShare();
                    break;
                }
                case 129:{
                    // The message object must be a boxed Integer with the requested call type; the
                    // first argument 1 sends a grant and, on a true ack, rebuilds the slot and
                    // views.
                    emitStreamRequestPermission(1,(int)message.obj);
                    break;
                }
                case 130:{
                    // The first argument 2 is sent as the permission value; the stream rebuild in
                    // the ack runs only when that value is 1, so here only the emit and any ack
                    // toast happen.
                    emitStreamRequestPermission(2,(int)message.obj);
                    break;
                }
                case 131:{
                    if (message.obj!=null){
                        // Applies a grant received from the peer; a null object is ignored.
                        updateTheViewStreamPermission((JSONObject)message.obj);
                    }
                    break;
                }
                case 128:{
                    // Same handling as message 5.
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

    /**
     * Local media objects built in start(): the camera feeds videoSource, which backs
     * localVideoTrack, and both local tracks go into the one localMediaStream shared by all peer
     * connections.
     */
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    public VideoTrack remoteVideoTrack;
    /**
     * Slot chosen by updateTheViewStreamPermission before it calls initWebrtc; it starts at 1.
     */
    int streamType = 1;
    PeerConnection remotePeer;
    private MediaStream localMediaStream, remoteMediaStream;
    AudioTrack localAudioTrack;
    public AudioTrack remoteAudioTrack;
    /**
     * sdpConstraints is rebuilt by each initWebrtc call; audioConstraints is given to the audio
     * source in start().
     */
    MediaConstraints videoConstraints, sdpConstraints,audioConstraints;
    AudioSource audioSource;
    PeerConnectionFactory peerConnectionFactory;
    VideoCapturer videoCapturer;
    SurfaceTextureHelper surfaceTextureHelper;
    /**
     * Kept so stopAllinServices can remove exactly this listener from "call_signal" on the shared
     * socket; a later call then subscribes its own listener.
     */
    Emitter.Listener callSignalListener;
    /**
     * Passed to CallPeerConnectionClass and incremented after every connection that initWebrtc
     * creates.
     */
    int initcount = 0;
    /**
     * Seconds counted by the reconnect timer since it started; connectionChanges resets it on
     * CONNECTED.
     */
    int reconnected_time_count = 0;
    /**
     * Set by disconnect and stopStreaming; while true, the reconnect timer does not call
     * disconnect again at its 90-second mark.
     */
    boolean is_emitted = false;
    /**
     * Icon drawn before the name labels to mark a tile that carries audio only; loaded in
     * getBundleData.
     */
    Drawable audioImageDrawable = null;
    /**
     * Counts taps on the end buttons; when it passes 3 the end handlers call System.exit.
     */
    int closeclick_count = 0;

    int soundClickCount = 0;
    /**
     * 800 ms debounce for the audio and video request buttons.
     */
    public long mCallLastClickTime = 0;
    /**
     * Read by the landscape overlay's tap handler to lift its 800 ms debounce when true.
     */
    boolean animation_complete = false;


    /**
     * Offset between the finger and the self preview's margins, recorded on ACTION_DOWN so the
     * preview moves with the finger without jumping to it.
     */
    private int xDelta;
    private int yDelta;

    /**
     * Remembered mic state that outlives individual connections: initWebrtc, initWebRtc and the
     * view code re-apply it to the local audio track, and audioEnableOrDisable updates it on each
     * toggle.
     */
    boolean isaudioEnabled = true;
    InputMethodManager imm = null;
    /**
     * Whether the chat overlay window currently accepts focus; the focus helpers change its window
     * flags only when this state changes.
     */
    boolean wasInFocus = false ;

    /**
     * Parameters and window manager of the chat overlay created by openBottomSheetChatDialog.
     */
    WindowManager.LayoutParams params = null ;
    WindowManager windowManager2 = null;

    ChatAdapter chatAdapter = null;

    /**
     * 500 ms debounces: mLastClickTimeTapa for the minimize icon, mLastClickTimeTap shared by the
     * expand icon, the zoom view's single tap and the landscape tap on marco.
     */
    public long mLastClickTimeTapa = 0,mLastClickTimeTap = 0;


    /**
     * Starts at 0 and is incremented in onStartCommand when routing is set without Bluetooth; the
     * headset receiver ignores plug events until it is above 0.
     */
    int counting = 0;
    /**
     * Guards initViews so capture, slot 1's connection and the signaling listener are set up once
     * per call; stopAllinServices resets it to false.
     */
    boolean start = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The overlay is rebuilt for the new orientation only during a call and only from full
        // screen; in the small window the floating view is left as it is.
        super.onConfigurationChanged(newConfig);
        try {
            try {
                if (Helper.isInCall) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Remembered so maximize rebuilds in landscape later.
                        LANDSCAPE = true;
                        if (isFullscreen) {
                            // The helper activity is opened again when no running task reports it
                            // as its top activity.
                            if (!isActivityRunning(DummyActivity.class)) {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            // The chat overlay is a separate window added through windowManager2,
                            // so it is removed on its own before the call window is rebuilt.
                            if (mView != null && windowManager2 != null && mView.isAttachedToWindow()) {
                                windowManager2.removeView(mView);
                                Helper.isScreenShareConversationVisible = false;
                            }
                            // Renderers are released before their views are dropped so their EGL
                            // surfaces are freed; the new layout supplies fresh renderers, which
                            // initVideos initializes and to which the streams are re-attached.
                            if (mFloatingView != null) {
                                if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                                    mWindowManager.removeView(mFloatingView);
                                }
                                if (selfVideoSurfaceView != null) {
                                    selfVideoSurfaceView.release();
                                    selfVideoSurfaceView = null;
                                }
                                if (remoteVideoSurfaceView != null) {
                                    remoteVideoSurfaceView.release();
                                    remoteVideoSurfaceView = null;
                                }
                                if (selfView != null) {
                                    selfView.release();
                                    selfView = null;
                                }
                                if (convestionUserView != null) {
                                    convestionUserView.release();
                                    convestionUserView = null;
                                }
                                if (screenShareRemoteView != null) {
                                    screenShareRemoteView.release();
                                    screenShareRemoteView = null;
                                }
                                if (renderer != null) {
                                    renderer.release();
                                    renderer = null;
                                }
                                // Layout 3 is the landscape full-screen layout.
                                mFloatingView = getfloatingLayout(3);
                            }
                        }
                    } else {
                        // Any orientation other than landscape, including undefined, is treated as
                        // portrait.
                        LANDSCAPE = false;
                        if (isFullscreen) {
                            if (!isActivityRunning(DummyActivity.class)) {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            if (mView != null && windowManager2 != null && mView.isAttachedToWindow()) {
                                windowManager2.removeView(mView);
                                Helper.isScreenShareConversationVisible = false;
                            }
                            if (mFloatingView != null) {
                                if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                                    mWindowManager.removeView(mFloatingView);
                                }
                                if (selfVideoSurfaceView != null) {
                                    selfVideoSurfaceView.release();
                                    selfVideoSurfaceView = null;
                                }
                                if (remoteVideoSurfaceView != null) {
                                    remoteVideoSurfaceView.release();
                                    remoteVideoSurfaceView = null;
                                }
                                if (selfView != null) {
                                    selfView.release();
                                    selfView = null;
                                }
                                if (convestionUserView != null) {
                                    convestionUserView.release();
                                    convestionUserView = null;
                                }
                                if (screenShareRemoteView != null) {
                                    screenShareRemoteView.release();
                                    screenShareRemoteView = null;
                                }
                                if (renderer != null) {
                                    renderer.release();
                                    renderer = null;
                                }
                                // Layout 1 is the portrait full-screen layout.
                                mFloatingView = getfloatingLayout(1);
                            }
                        }
                    }
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so it has its own catch; both
                // kinds are logged and swallowed here, as in the other methods that use this
                // double try.
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            try {
                // Preferences are opened first because the ICE server lists below and the saved
                // window position in getfloatingLayout are read from them.
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(CallService.this);
                }
                // getBundleData runs before the null check because it handles a missing intent
                // itself by stopping the preview services and ending the call without notifying
                // the server.
                getBundleData(intent);
                // A sticky restart arrives with a null intent; returning START_NOT_STICKY here
                // keeps the system from restarting the service again without call data.
                if (intent == null || intent.getExtras() == null) {
                    return START_NOT_STICKY;
                }
                context = getApplicationContext();
                Helper.isinForkoutOrAdvance = false;
                Helper.iscallPreview = false;
                // Stops any preview or older calling services so that only this service holds
                // audio and the overlay for the call.
                stopServices();
                // The static state below outlives the previous call and the maps may still hold
                // its connections, so both are replaced before this call starts.
                isScreenShareVisible = false;
                mediaStream = new HashMap<>();
                streamObject = new HashMap<>();
                rtcPeerConn = new HashMap<>();
                rtcPeerConnCallType = new HashMap<>();
                // Publishes uiHandler so the other components can drive this call with numbered
                // messages.
                HandlerHolder.callerView = uiHandler;
                isvideostreaming = false;
                Helper.isInCall = true;
                isOfferExist = new JSONObject();
                Helper.isFullScreen = true;
                // Any previous watcher is stopped here, and addTheWatcherListener creates a new
                // one at the end of this method, so home presses are reported once.
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                if (!Helper.getInstance().isMyServiceRunning(MotionControlService.class, CallService.this)) {
                    startService(new Intent(getApplicationContext(), MotionControlService.class));
                }
                // Empty strings mean no servers of that kind; initWebrtc skips them.
                stun_array_string = sharedPreferences.getString("stun_url_list", "");
                turn_array_string = sharedPreferences.getString("turn_url_list", "");
                audioManager = (AudioManager) CallService.this.getSystemService(Context.AUDIO_SERVICE);
                mPowerManager = ((PowerManager) CallService.this.getSystemService(Context.POWER_SERVICE));
                // The proximity lock lets the sensor blank the screen near the face, and the
                // wake-up lock turns the screen on bright; neither is acquired here, messages 132
                // and 133 do that.
                mProximityLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CHESS");
                // Non-counted locks, so one release() frees them after any number of acquire()
                // calls.
                mProximityLock.setReferenceCounted(false);
                mWakeupLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CHESS");
                mWakeupLock.setReferenceCounted(false);
                if (null != audioManager) {
                    // Bluetooth route: communication mode with the speaker off, and SCO is started
                    // from a worker thread after a 3000 ms sleep so this method does not block.
                    if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    audioManager.startBluetoothSco();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Marks that routing was set without Bluetooth, which lets the headset
                        // plug receiver act.
                        counting++;
                        // Screen-share and audio calls start on the earpiece in communication
                        // mode; video calls start on the speaker in normal mode unless a wired
                        // headset is plugged in, in which case they use communication mode without
                        // speaker.
                        if (CALL_TYPE == 3 || CALL_TYPE == 1) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                        } else {
                            if (!audioManager.isWiredHeadsetOn()) {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);
                            } else {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audioManager.setSpeakerphoneOn(false);
                            }
                        }
                        audioManager.setMicrophoneMute(false);
                        // Any running SCO link is stopped so the route chosen above is used.
                        audioManager.stopBluetoothSco();
                    }
                }

                // The socket belongs to the Application object, so it outlives this service.
                mSocket = ((AppSocket) getApplication()).getSocketOn();

                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }

                // Display size is read now so the layouts built below have it; start() reads it
                // again later.
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm2 = (WindowManager) CallService.this.getSystemService(WINDOW_SERVICE);
                if (wm2 != null) {
                    wm2.getDefaultDisplay().getMetrics(metrics);
                }
                device_height = metrics.heightPixels;
                device_width = metrics.widthPixels;
                // Builds and attaches the portrait full-screen overlay; its initViews call starts
                // media and signaling when this is the first build of the call.
                mFloatingView = getfloatingLayout(1);
                // stopAllinServices cancels and nulls the call timer, so a new call normally gets
                // a fresh one here.
                if (timer == null) {
                    timer = new Timer();
                }
                // A new reconnect timer object; setTheConntedTimer replaces it whenever the
                // reconnect count starts.
                connect_timer = new Timer();

                addTheWatcherListener();

            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // start arrives with a null intent and takes the early return above.
        return START_STICKY;
    }

    /**
     * Applies an audio route request. isBluetooth selects whether SCO may be used and whether the
     * wired-headset flag is touched; isWiredHeadset is passed to setWiredHeadsetOn for
     * non-Bluetooth requests and blocks SCO for Bluetooth ones.
     */
    private void setAudioManager(boolean isBluetooth, boolean isWiredHeadset) {
        TelephonyManager telephony = (TelephonyManager) CallService.this.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephony.getCallState();
        // Routing is only changed while the telephony state is idle; during a cellular call the
        // request is dropped and the icons are left as they are.
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            if (null == audioManager)
                audioManager = (AudioManager) CallService.this.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                // Bluetooth requests leave the wired-headset flag untouched.
                if (!isBluetooth)
                    audioManager.setWiredHeadsetOn(isWiredHeadset);

                audioManager.setMicrophoneMute(false);
                // SCO is used only when Helper reports Bluetooth on and a device connected, the
                // request is a Bluetooth one and isWiredHeadset is false. Example: (true, false)
                // with a connected device routes to SCO; (true, true) falls to the else branch.
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn && isBluetooth && !isWiredHeadset) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.startBluetoothSco();
                } else {
                    // Order in the else branch: wired headset in communication mode, then audio
                    // calls on the earpiece, else the speaker in normal mode; SCO is stopped after
                    // each of the three.
                    if (audioManager.isWiredHeadsetOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                    } else if (CALL_TYPE == 3) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                    }
                    audioManager.stopBluetoothSco();
                }
            }

            // Only audio calls show a speaker icon, and it is read back from isSpeakerphoneOn so
            // it reflects the route that was actually applied.
            if (CALL_TYPE == 3) {
                if (null != audioManager) {
                    boolean speakerPhone = audioManager.isSpeakerphoneOn();
                    // Full-screen and small layouts use different views and drawables; the view of
                    // the layout not on screen is left alone.
                    if (isFullscreen) {
                        int id = speakerPhone ? R.drawable.ic_new_call_speaker_on : R.drawable.ic_new_call_speaker_off;
                        // Below Lollipop vector drawables are built through VectorDrawableCompat,
                        // because setImageResource cannot inflate vector resources there; the same
                        // split recurs for the other icons in this class.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivVideoOrSpeaker.setImageResource(id);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), id, null);
                            ivVideoOrSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    } else {
                        int id = speakerPhone ? R.drawable.ic_new_call_speaker_on_small : R.drawable.ic_new_call_speaker_off_small;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(id);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), id, null);
                            iv_speaker.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }
            }
        }
    }

    private void addTheWatcherListener() {
        try {
            mHomeWatcher = new HomeWatcher(CallService.this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // 1000 ms debounce shared with the buttons through mLastClickTime, so a button
                    // tap just before the home press also suppresses the press.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Minimizes only when both the local and the global full-screen flags say full
                    // screen.
                    if (isFullscreen) {
                        if (Helper.isFullScreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            click_count++;
                            minimize();
                        }
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    // A long press gets the same debounce and minimize handling as a short press.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen) {
                        if (Helper.isFullScreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            click_count++;
                            minimize();
                        }
                    }
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopServices() {
        try {
            // The preview page, if any, is sent message 1, and each preview or calling service
            // found running is stopped, so this service is the only one holding the call.
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.sendEmptyMessage(1);
            }

            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, this)) {
                stopService(new Intent(this, VideoCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, this)) {
                stopService(new Intent(this, AudioCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                stopService(new Intent(this, VideoCallPreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, this)) {
                stopService(new Intent(this, ScreenSharePreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, this)) {
                stopService(new Intent(this, com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up WebRTC media for the call: factory, camera capture, local tracks enabled by
     * CALL_TYPE, the local stream, and then the call timer. It needs initViews to have found
     * selfVideoSurfaceView, whose size is changed below, and initViews calls it after initVideos.
     */
    private void start() {
        try {
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }

            // PeerConnectionFactory.initialize must run before a factory is built; it is called
            // with this service's context.
            PeerConnectionFactory.InitializationOptions initializationOptions =
                    PeerConnectionFactory.InitializationOptions.builder(this)
                            .createInitializationOptions();
            PeerConnectionFactory.initialize(initializationOptions);


            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();


            // Hardware-capable encoder factory on the shared EGL context; the two true flags
            // enable the Intel VP8 encoder and H.264 high profile.
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(
                    rootEglBase.getEglBaseContext(),
                    true,
                    true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(defaultVideoEncoderFactory)
                    .setVideoDecoderFactory(defaultVideoDecoderFactory)
                    .createPeerConnectionFactory();

            // Camera frames are delivered on a dedicated "CaptureThread" through this helper,
            // using the shared EGL context.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            // Front camera; createCameraCapturer also stores the capturer in the field so the
            // camera switch and teardown can reach it.
            VideoCapturer videoCapturer = createCameraCapturer(true);
            // The video constraints ask for 640x480 up to 1280x720; the audio constraints request
            // noise suppression and echo cancellation as optional settings.
            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "" + 1280));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "" + 640));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "" + 720));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "" + 480));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            // createVideoSource takes whether the capturer is a screencast, which is false for a
            // camera.
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            // Both tracks start disabled; the CALL_TYPE branch below decides which ones are added
            // and turned on.
            localVideoTrack.setEnabled(false);


            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            localAudioTrack.setEnabled(false);


            small_video_window_height = this.getResources().getDimensionPixelOffset(R.dimen.small_view_height);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
            device_height = displaymetrics.heightPixels;

            device_width = displaymetrics.widthPixels;
            // The self preview is made square, small_video_window_height pixels on each side.
            ViewGroup.LayoutParams params = selfVideoSurfaceView.getLayoutParams();
            params.width = small_video_window_height;
            params.height = small_video_window_height;
            (selfVideoSurfaceView).setLayoutParams(params);


            if (videoFps == 0) {
                videoFps = 30;
            }
            // initialize must precede startCapture; frames go to the video source through its
            // capturer observer.
            videoCapturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());
            // Capture is requested at the display size at videoFps frames per second. Example: a
            // 1080x2160 display asks for 1080x2160 at 30 fps.
            videoCapturer.startCapture(device_width, device_height, videoFps);


            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }


            // Screen share (1) adds no tracks and keeps both disabled; video (2) adds and enables
            // both; any other value, such as audio (3), adds and enables audio only.
            if (CALL_TYPE == 1) {
                localVideoTrack.setEnabled(false);
                localAudioTrack.setEnabled(false);
            } else if (CALL_TYPE == 2) {
                localMediaStream.addTrack(localVideoTrack);
                localMediaStream.addTrack(localAudioTrack);
                localVideoTrack.setEnabled(true);
                localAudioTrack.setEnabled(true);
            } else {
                localMediaStream.addTrack(localAudioTrack);
                localAudioTrack.setEnabled(true);
            }

            // Only video calls show the local camera in the large preview here.
            if (CALL_TYPE == 2) {
                localVideoTrack.addSink(selfVideoSurfaceView);
            }
            // The call timer starts after media setup, so the 30-second connect check counts from
            // this point.
            setTimer();
            updateViewIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private VideoCapturer createCameraCapturer(boolean isFront) {
        // false makes the capturer deliver frames in byte buffers rather than as textures.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();
        // Returns the first camera facing the requested way that yields a capturer, or null when
        // none does.
        for (String deviceName : deviceNames) {
            if (isFront ? enumerator.isFrontFacing(deviceName) :
                    enumerator.isBackFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName,
                        null);
                this.videoCapturer = videoCapturer;

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    private void setTimer() {
        try {
            try {
                if (timer == null) {
                    timer = new Timer();
                }
                // Ticks every 1000 ms after an initial 1000 ms; each tick posts to the main looper
                // because it updates views.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                // The post-increment formats the old value, so the first tick
                                // shows 0 seconds and the second tick 1.
                                String times = Helper.getInstance().calculateTime(count++);
                                if (tvCallTime != null) {
                                    tvCallTime.setText(times);
                                }

                                // count reaches 30 on the 30th tick, about 30 seconds in, and the
                                // check runs only at that exact value; a stream arriving later has
                                // no further effect on it.
                                if (count == 30) {
                                    //If peer is not connected within 30 secnds disconnect the call
                                    if (!isvideostreaming) {
                                        disconnect(true);
                                    }

                                }
                            }
                        });
                    }
                }, 1000, 1000);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            try {
                // The published handler is cleared first so no message reaches this service while
                // it tears down.
                HandlerHolder.callerView = null;
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }


                // Restores normal audio mode for other apps and drops the reference.
                if (audioManager != null) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager = null;
                }

                if (mWakeupLock != null) {
                    mWakeupLock.release();
                    mWakeupLock = null;
                }
                if (mProximityLock != null) {
                    mProximityLock.release();
                    mProximityLock = null;
                }
                if (mPowerManager != null) {
                    mPowerManager = null;
                }

                // The sensor service, floating service, helper activity and main activity are each
                // told through their handlers that the call screen is going away.
                if (HandlerHolder.sensorService != null) {
                    Message message = HandlerHolder.sensorService.obtainMessage(1);
                    message.sendToTarget();

                }

                if (HandlerHolder.floatinservice != null) {
                    Message message = HandlerHolder.floatinservice.obtainMessage(1);
                    message.sendToTarget();
                }
                Helper.isinForkoutOrAdvance = false;
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                if (HandlerHolder.mainActivityUiHandler != null) {
                    Message message = HandlerHolder.mainActivityUiHandler.obtainMessage(19);
                    message.sendToTarget();
                }
                // If the call is still marked active, disconnect sends end_call and runs
                // stopAllinServices; otherwise only local teardown and stopSelf run.
                if (Helper.isInCall) {
                    disconnect(true);
                } else {
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    stopAllinServices();
                    stopSelf();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy runs last, after all cleanup in this method.
        super.onDestroy();
    }


    private void stopAllinServices() {
        // Teardown order: audio and locks, timers, peer connections, maps, capture and tracks,
        // renderers, the socket listener, sources, factory and EGL, then the overlay. Most steps
        // check for null first, so a second run after disconnect, for example from onDestroy,
        // skips what is already gone.
        try {
            HandlerHolder.callerView = null;
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }

            if (mWakeupLock != null) {
                mWakeupLock.release();
                mWakeupLock = null;
            }
            if (mProximityLock != null) {
                mProximityLock.release();
                mProximityLock = null;
            }
            if (mPowerManager != null) {
                mPowerManager = null;
            }

            if (HandlerHolder.sensorService != null) {
                Message message = HandlerHolder.sensorService.obtainMessage(1);
                message.sendToTarget();

            }


            isScreenShareVisible = false;
            // Cancelling the call timer stops both the clock and the 30-second connect check.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Connections already closed stay in the map; the map is cleared a few lines below
            // either way.
            if (rtcPeerConn != null && rtcPeerConn.size() > 0) {
                try {
                    // Remove through the iterator so every open connection gets closed
                    Iterator<Map.Entry<Integer, PeerConnection>> iterator = rtcPeerConn.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, PeerConnection> entry = iterator.next();
                        int key = entry.getKey();
                        PeerConnection value = rtcPeerConn.get(key);
                        String name = value.signalingState().name();
                        if (!name.toLowerCase().equals("closed")) {
                            PeerConnection pc = rtcPeerConn.get(key);
                            pc.close();
                            iterator.remove();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            // This map holds the same connection objects as rtcPeerConn, so most of them are
            // already closed here and the state check skips them.
            if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
                try {
                    for (Map.Entry<Integer, PeerConnection> entry : rtcPeerConnCallType.entrySet()) {
                        int key = entry.getKey();
                        PeerConnection value = rtcPeerConnCallType.get(key);
                        String name = value.signalingState().name();
                        if (!name.toLowerCase().equals("closed")) {
                            PeerConnection pc = rtcPeerConnCallType.get(key);
                            pc.close();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            // All four maps are cleared and set to null; onStartCommand gives the next call new
            // maps, and gotRemoteStream and initWebrtc recreate some of them on demand.
            if (rtcPeerConn != null) {
                rtcPeerConn.clear();
                rtcPeerConn = null;
            }

            if (rtcPeerConnCallType != null) {
                rtcPeerConnCallType.clear();
                rtcPeerConnCallType = null;
            }
            if (mediaStream != null) {
                mediaStream.clear();
                mediaStream = null;
            }

            if (streamObject != null) {
                streamObject.clear();
                streamObject = null;
            }

            if (rtcPeerConn != null) {
                rtcPeerConn = new HashMap<>();
            }
            if (rtcPeerConnCallType != null) {
                rtcPeerConnCallType = new HashMap<>();
            }
            // Lets the next initViews start media and signaling again.
            start = false;

            // Capture stops before the capture helper and video source are disposed further down.
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            Helper.isFullScreen = false;
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }

            // The local track and stream references are dropped here; the sources and factory they
            // came from are disposed further down.
            if (localVideoTrack != null) {
                localVideoTrack = null;
            }
            if (localAudioTrack != null) {
                localAudioTrack = null;
            }

            if (localMediaStream != null) {
                localMediaStream = null;
            }

            // Each full-screen renderer is released so its EGL surface is freed before the EGL
            // context itself is released below.
            if (selfView != null) {
                selfView.release();
                selfView = null;
            }

            if (selfVideoSurfaceView != null) {
                selfVideoSurfaceView.release();
                selfVideoSurfaceView = null;
            }
            if (remoteVideoSurfaceView != null) {
                remoteVideoSurfaceView.release();
                remoteVideoSurfaceView = null;
            }

            if (selfView != null) {
                selfView.release();
                selfView = null;
            }

            if (convestionUserView != null) {
                convestionUserView.release();
                convestionUserView = null;
            }
            if (screenShareRemoteView != null) {
                screenShareRemoteView.release();
                screenShareRemoteView = null;
            }


            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            // Removes only this service's "call_signal" listener, leaving other listeners on the
            // shared socket in place.
            if (mSocket != null && callSignalListener != null) {
                mSocket.off("call_signal", callSignalListener);
                callSignalListener = null;
            }
            // The capture helper, sources and factory are disposed after capture has stopped and
            // the connections were closed above.
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            // The EGL surface is released and the GL clear color reset before the context is
            // released; the capturer is disposed in the same block.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0f, 0f, 0f, 0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    try {
                        videoCapturer.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rootEglBase = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removes the overlay window; if that throws, the catch tries again, stops the
            // watcher, notifies the helper activity and stops the service.
            try {
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                    mFloatingView = null;
                } else if (mFloatingView != null) {
                    mWindowManager.removeView(mFloatingView);
                    mFloatingView = null;
                }

                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
            } catch (Exception e) {
                e.getMessage();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                    mFloatingView = null;
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether any running task has the helper activity on top. The class name is matched
     * as a fixed lower-cased string, and on newer Android getRunningTasks reports only this app's
     * own tasks. Errors are logged and give false.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        try {
            ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getClassName().trim().toLowerCase().equals("com.torviro.troopmessenger.service.dummyactivity")) {
                    return true;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away ends the call locally: handler, watcher, wake locks and audio mode
        // are released, the global markers cleared and stopAllinServices frees the media; no
        // end_call is emitted here.
        try {
            HandlerHolder.callerView = null;
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
            if (mWakeupLock != null) {
                mWakeupLock.release();
                mWakeupLock = null;
            }
            if (mProximityLock != null) {
                mProximityLock.release();
                mProximityLock = null;
            }
            if (mPowerManager != null) {
                mPowerManager = null;
            }

            if (HandlerHolder.sensorService != null) {
                Message msg = HandlerHolder.sensorService.obtainMessage(1);
                msg.sendToTarget();
            }

            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }

            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            HandlerHolder.callerView = null;

            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            stopAllinServices();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Emits "is_calling_screen_active" with payload 2, the remote user as share_user_id and the
     * workspace id, without waiting for an acknowledgement; nothing is sent when the socket is
     * down.
     */
    private void callToSocketConfirmation() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("share_user_id", remoteUserID);
                object.put("payload", 2);
                object.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", object);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a stream permission received from the peer: switches CALL_TYPE, frees the slot that
     * carried audio when video is granted on it, creates a connection for the chosen slot and lays
     * out the views for the new type.
     */
    private void updateTheViewStreamPermission(JSONObject data) {
        MediaStream remoteStream = null;

        // A payload without permission 1 leaves the call unchanged.
        if (data != null && data.optInt("permission") == 1) {
            // CALL_TYPE changes before initWebrtc so the new connection's local stream gets the
            // tracks of the granted type.
            CallService.CALL_TYPE = data.optInt("call_type");
            // keeps the last stream found in the map
            if (mediaStream != null && mediaStream.size() > 0) {
                // HashMap order is unspecified, so with more than one entry either remote stream
                // may end up in remoteStream.
                for (Map.Entry<Integer, MediaStream> entry : mediaStream.entrySet()) {
                    int key = entry.getKey();
                    remoteStream = mediaStream.get(key);
                }
            }

            // Audio-to-video upgrade on slot 1: when slot 1 carries an audio call (3) and video
            // (2) is granted, slot 1's connection is closed and removed along with the entries
            // keyed 3, and slot 1 is built again. Example: localStream {"1":3} and call_type 2
            // give streamType 1 and a new video connection on slot 1.
            if (CallService.localStream != null && CallService.localStream.optInt("1") == 3 && data.optInt("call_type") == 2) {
                if (rtcPeerConn.get(1) != null) {
                    String state = rtcPeerConn.get(1).signalingState().name().trim().toLowerCase();
                    if (!state.equals("closed")) {
                        rtcPeerConn.get(1).close();
                        rtcPeerConn.remove(1);
                    }
                }
                if (streamObject != null && streamObject.size() > 0) {
                    if (streamObject.get(3) != null) {
                        streamObject.remove(3);
                    }
                }
                if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
                    if (rtcPeerConnCallType.get(3) != null) {
                        rtcPeerConnCallType.remove(3);
                    }
                }

                if (CallService.localStream != null && CallService.localStream.has("1")) {
                    CallService.localStream.remove("1");
                }
                streamType = 1;

            } else if (CallService.localStream != null && CallService.localStream.optInt("2") == 3 && data.optInt("call_type") == 2) {

                if (rtcPeerConn.get(2) != null) {
                    String state = rtcPeerConn.get(2).signalingState().name().trim().toLowerCase();
                    if (!state.equals("closed")) {
                        rtcPeerConn.get(2).close();
                        rtcPeerConn.remove(2);
                    }
                }
                if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
                    if (rtcPeerConnCallType.get(3) != null) {
                        rtcPeerConnCallType.remove(3);
                    }
                }
                if (streamObject != null && streamObject.size() > 0) {
                    if (streamObject.get(3) != null) {
                        streamObject.remove(3);
                    }
                }

                if (CallService.localStream != null && CallService.localStream.has("2")) {
                    CallService.localStream.remove("2");
                }
                streamType = 2;
            } else {
                // Any other combination builds a connection on slot 2.
                streamType = 2;
            }
            // initWebrtc stores the new connection under this slot, replacing any entry still held
            // there.
            initWebrtc(streamType);

            switch (CALL_TYPE) {
                case 1: {
                    // A granted screen share shows the screen-share panel and moves video from the
                    // large panel into the small tiles.
                    isScreenShareVisible = true;
                    // View changes run only in full screen, because the small window does not
                    // contain these views.
                    if (CallService.this.isFullscreen) {
                        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ivExpandView.setVisibility(View.VISIBLE);
                        } else {
                            ivExpandView.setVisibility(View.GONE);
                        }
                        // While sending local video the bottom bar and audio badges are hidden
                        // and, without a wired headset or Bluetooth, audio goes to the speaker;
                        // otherwise the audio badges and bottom bar are shown.
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                            bottom_view.setVisibility(View.GONE);

                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                            if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);
                            }
                        } else {
                            if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                            }
                            bottom_view.setVisibility(View.VISIBLE);
                        }
                        // Local and remote video are detached from the large video panel before it
                        // is hidden, so neither track keeps drawing into a hidden surface.
                        if (localVideoTrack != null && rlVideoView.getVisibility() == View.VISIBLE) {
                            localVideoTrack.removeSink(selfVideoSurfaceView);
                            selfVideoSurfaceView.setVisibility(View.GONE);
                        }
                        if (remoteStream != null && remoteStream.videoTracks.size() > 0 && rlVideoView.getVisibility() == View.VISIBLE) {
                            remoteStream.videoTracks.get(0).removeSink(remoteVideoSurfaceView);
                            remoteVideoSurfaceView.setVisibility(View.GONE);
                        }
                        rlVideoView.setVisibility(View.GONE);
                        rlAudioView.setVisibility(View.GONE);
                        rlScreenShareView.setVisibility(View.VISIBLE);
                        // Call buttons: sending video hides both request buttons and the
                        // placeholder images; sending only audio hides the audio button and shows
                        // the placeholders; sending nothing offers both buttons.
                        if (localVideoTrack != null && localVideoTrack.enabled()) {
                            ivVideoCall.setVisibility(View.GONE);
                            ivAudioCall.setVisibility(View.GONE);
                            setTheAudioViews(false, streamType);
                        } else {
                            ivVideoCall.setVisibility(View.VISIBLE);
                            if (localAudioTrack != null && localAudioTrack.enabled()) {
                                ivAudioCall.setVisibility(View.GONE);
                                setTheAudioViews(true, streamType);
                            } else {
                                ivAudioCall.setVisibility(View.VISIBLE);
                            }
                        }

                        if (localVideoTrack != null && !localVideoTrack.enabled()) {
                            if (localAudioTrack != null && localAudioTrack.enabled()) {
                                ivAudioCall.setVisibility(View.GONE);
                                setTheAudioViews(true, streamType);
                            } else {
                                ivAudioCall.setVisibility(View.VISIBLE);
                            }
                        }


                        // The small tiles are shown only while something local is being sent; they
                        // then carry the local video and the first remote video track.
                        if ((localVideoTrack != null && localVideoTrack.enabled()) || (localAudioTrack != null && localAudioTrack.enabled())) {
                            llVideoAudioViews.setVisibility(View.VISIBLE);
                            if (localVideoTrack != null && localVideoTrack.enabled()) {
                                localVideoTrack.addSink(selfView);
                                if (selfView != null && selfView.getVisibility() != View.VISIBLE) {
                                    selfView.setVisibility(View.VISIBLE);
                                }
                            }

                            if (remoteStream != null && remoteStream.videoTracks.size() > 0) {
                                remoteStream.videoTracks.get(0).addSink(convestionUserView);
                                convestionUserView.setTag("videocall");
                                if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                    convestionUserView.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            llVideoAudioViews.setVisibility(View.GONE);
                        }

                    }
                    break;
                }
                case 2: {
                    // A granted video call turns on the speaker unless a wired headset or
                    // Bluetooth is in use, enables the local video and hides both request buttons.
                    if (CallService.this.isFullscreen) {

                        if (bottom_view != null && bottom_view.getVisibility() == View.VISIBLE) {
                            bottom_view.setVisibility(View.GONE);
                        }
                        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ivExpandView.setVisibility(View.VISIBLE);
                        } else {
                            ivExpandView.setVisibility(View.GONE);
                        }
                        if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }
                        // During a screen share the video goes into the small tiles; otherwise it
                        // goes into the large video panel.
                        if (isScreenShareVisible) {
                            setTheAudioViews(false, streamType);
                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            rlScreenShareView.setVisibility(View.VISIBLE);
                            llVideoAudioViews.setVisibility(View.VISIBLE);
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.GONE);

                            if (localVideoTrack != null) {
                                localVideoTrack.setEnabled(true);
                                if (CallService.this.isFullscreen) {
                                    localVideoTrack.addSink(selfView);
                                    if (selfView != null && selfView.getVisibility() != View.VISIBLE) {
                                        selfView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.VISIBLE);
                            rlScreenShareView.setVisibility(View.GONE);

                            // Tags are cleared so updateTheRemoteStreamViews treats these
                            // renderers as free for the next remote video.
                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);

                            if (localVideoTrack != null) {
                                localVideoTrack.setEnabled(true);
                                if (CallService.this.isFullscreen) {
                                    localVideoTrack.addSink(selfVideoSurfaceView);
                                }
                            }

                            if (remoteStream != null && remoteStream.videoTracks.size() > 0) {
                                remoteStream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                remoteVideoSurfaceView.setTag("videocall");
                            }
                        }

                        ivVideoCall.setVisibility(View.GONE);
                        ivAudioCall.setVisibility(View.GONE);
                    }
                    break;
                }
                case 3: {
                    // A granted audio call shows the bottom bar; during a screen share the tiles
                    // show placeholder images and audio badges, otherwise the audio panel replaces
                    // the other two.
                    if (CallService.this.isFullscreen) {
                        if (bottom_view != null && bottom_view.getVisibility() != View.VISIBLE) {
                            bottom_view.setVisibility(View.VISIBLE);
                        }
                        if (isScreenShareVisible) {
                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ivExpandView.setVisibility(View.VISIBLE);
                            } else {
                                ivExpandView.setVisibility(View.GONE);
                            }

                            rlScreenShareView.setVisibility(View.VISIBLE);
                            llVideoAudioViews.setVisibility(View.VISIBLE);
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.GONE);
                            ivVideoCall.setVisibility(View.VISIBLE);

                            // isaudioEnabled is re-applied so a mute set earlier survives the
                            // switch of call type.
                            localAudioTrack.setEnabled(isaudioEnabled);
                            setTheAudioViews(true, streamType);

                        } else {
                            if (ivExpandView != null && ivExpandView.getVisibility() == View.VISIBLE) {
                                ivExpandView.setVisibility(View.GONE);
                            }

                            rlAudioView.setVisibility(View.VISIBLE);
                            rlVideoView.setVisibility(View.GONE);
                            rlScreenShareView.setVisibility(View.GONE);

                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);

                            ivVideoCall.setVisibility(View.VISIBLE);
                            localAudioTrack.setEnabled(isaudioEnabled);
                        }

                        ivAudioCall.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            // Refreshes the control icons from the new track and speaker state.
            updateViewIcons();
        }
    }

    /**
     * Sends "stream_permission" with the answer value and the requested call type. When the server
     * acknowledges with true and the answer was 1, CALL_TYPE switches, the right slot is rebuilt
     * and the views are laid out for the new type, all on the main thread.
     */
    private void emitStreamRequestPermission(int reuqsetPermission,int calltype){
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject reqObju = new JSONObject();
                reqObju.put("user_id", WORKSPACE_USERID);
                reqObju.put("remote_user_id", remoteUserID);
                reqObju.put("workspace_id", WORKSPACEID);
                reqObju.put("call_type", calltype);
                reqObju.put("permission", reuqsetPermission);
                // The acknowledgement carries an optional message in args[0], shown as a toast
                // unless it is the text "null", and a success flag in args[1] compared as
                // lower-cased text.
                mSocket.emit("stream_permission", reqObju, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args != null){
                            if (args != null && args.length > 0) {
                                if (args[0] != null && !args[0].equals("null")) {
                                    showToast((String) args[0]);
                                }
                                if (args[1].toString().toLowerCase().equals("true")){
                                    // The ack may arrive on a socket thread, so the view work is
                                    // posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int offerPeerType = 1;
                                            if (reuqsetPermission == 1){ /*Permission granted*/
                                                    // CALL_TYPE takes the granted type before initWebrtc
                                                    // below, so the new connection gets matching tracks.
                                                    int oldtypef = CALL_TYPE;
                                                    CALL_TYPE = calltype;

                                                    MediaStream stream = null;
                                                    // As in updateTheViewStreamPermission, the last
                                                    // stream met while iterating mediaStream is used for
                                                    // the view changes.
                                                    if (mediaStream != null && mediaStream.size() > 0){
                                                        for (Map.Entry<Integer, MediaStream> entry : mediaStream.entrySet()) {
                                                            int key = entry.getKey();
                                                            stream = mediaStream.get(key);
                                                        }
                                                    }

                                                    // Audio-to-video upgrade of slot 1: close and remove
                                                    // slot 1's connection and the entries keyed 3, then
                                                    // rebuild slot 1.
                                                    if (localStream!= null && localStream.optInt("1") == 3 && calltype == 2){
                                                        if (rtcPeerConn.get(1) != null && !rtcPeerConn.get(1).signalingState().name().trim().toLowerCase().equals("closed")){
                                                            rtcPeerConn.get(1).close();
                                                            rtcPeerConn.remove(1);
                                                        }
                                                        if (streamObject != null && streamObject.size() > 0){
                                                            if (streamObject.get(3) != null){
                                                                streamObject.remove(3);
                                                            }
                                                        }
                                                        if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0){
                                                            if (rtcPeerConnCallType.get(3) != null){
                                                                rtcPeerConnCallType.remove(3);
                                                            }
                                                        }
                                                        if (localStream != null && localStream.has("1")) {
                                                            localStream.remove("1");
                                                        }
                                                        offerPeerType = 1;

                                                    }else {
                                                        // Every other grant targets slot 2, after clearing
                                                        // slot 2 when it carried audio and video is granted.
                                                        if (localStream != null && localStream.optInt("2") == 3 && calltype == 2){
                                                            if (rtcPeerConn.get(2) != null && !rtcPeerConn.get(2).signalingState().name().trim().toLowerCase().equals("closed")){
                                                                rtcPeerConn.get(2).close();
                                                                rtcPeerConn.remove(2);
                                                            }
                                                            if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0){
                                                                if (rtcPeerConnCallType.get(3) != null){
                                                                    rtcPeerConnCallType.remove(3);
                                                                }
                                                            }
                                                            if (streamObject != null && streamObject.size() > 0){
                                                                if (streamObject.get(3) != null){
                                                                    streamObject.remove(3);
                                                                }
                                                            }
                                                            if (localStream != null && localStream.has("2")) {
                                                                localStream.remove("2");
                                                            }
                                                        }
                                                        offerPeerType = 2;
                                                    }

                                                    // A screen-share grant creates no connection here;
                                                    // other types get one on offerPeerType.
                                                    if (CALL_TYPE != 1) {
                                                        initWebrtc(offerPeerType);
                                                    }

                                                switch (calltype) {
                                                    case 1: // Screen share
                                                        isScreenShareVisible = true;
                                                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                                                            bottom_view.setVisibility(View.GONE);

                                                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                                                            if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                                                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                                                audioManager.setSpeakerphoneOn(true);
                                                            }
                                                        } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                                                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                                            bottom_view.setVisibility(View.VISIBLE);
                                                        } else {
                                                            bottom_view.setVisibility(View.VISIBLE);
                                                        }

                                                        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                            ivExpandView.setVisibility(View.VISIBLE);
                                                        } else {
                                                            ivExpandView.setVisibility(View.GONE);
                                                        }

                                                        // Screen-share view changes run only in full screen;
                                                        // the audio routing and badge changes above run in
                                                        // both layouts.
                                                        if (isFullscreen) {
                                                            if (localVideoTrack != null && rlVideoView.getVisibility() == View.VISIBLE) {
                                                                localVideoTrack.removeSink(selfVideoSurfaceView);
                                                                selfVideoSurfaceView.setVisibility(View.GONE);
                                                            }
                                                            if (stream != null && stream.videoTracks.size()>0){
                                                                if (rlVideoView.getVisibility() == View.VISIBLE){
                                                                    stream.videoTracks.get(0).removeSink(remoteVideoSurfaceView);
                                                                    remoteVideoSurfaceView.setVisibility(View.GONE);
                                                                }
                                                            }

                                                            rlVideoView.setVisibility(View.GONE);
                                                            rlAudioView.setVisibility(View.GONE);
                                                            rlScreenShareView.setVisibility(View.VISIBLE);

                                                            if (localVideoTrack != null && localVideoTrack.enabled()) {
                                                                ivVideoCall.setVisibility(View.GONE);
                                                                ivAudioCall.setVisibility(View.GONE);
                                                                setTheAudioViews(false,offerPeerType);
                                                            }else {
                                                                ivVideoCall.setVisibility(View.VISIBLE);
                                                                if (localAudioTrack != null && localAudioTrack.enabled()){
                                                                    ivAudioCall.setVisibility(View.GONE);
                                                                    setTheAudioViews(true,offerPeerType);
                                                                }else {
                                                                    ivAudioCall.setVisibility(View.VISIBLE);
                                                                }

                                                            }

                                                            if (localVideoTrack != null && !localVideoTrack.enabled()) {
                                                                if (localAudioTrack != null && localAudioTrack.enabled()){
                                                                    ivAudioCall.setVisibility(View.GONE);
                                                                    setTheAudioViews(true,offerPeerType);
                                                                } else {
                                                                    ivAudioCall.setVisibility(View.VISIBLE);
                                                                }

                                                            }

                                                            if ((localVideoTrack != null && localVideoTrack.enabled()) || (localAudioTrack != null && localAudioTrack.enabled())) {// If local has any video or audio
                                                                llVideoAudioViews.setVisibility(View.VISIBLE);
                                                                if (localVideoTrack != null && localVideoTrack.enabled()) { // If local has a video track
                                                                    localVideoTrack.addSink(selfView);
                                                                    if (selfView != null && selfView.getVisibility() != View.VISIBLE) {
                                                                        selfView.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                if (stream != null && stream.videoTracks.size()>0){

                                                                    stream.videoTracks.get(0).addSink(convestionUserView);
                                                                    convestionUserView.setTag("videocall");
                                                                    if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                                                        convestionUserView.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                            } else { // If local user doesn't have any audio or video.
                                                                llVideoAudioViews.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        break;
                                                    case 2: // Video call
                                                        // Video view changes run only in full screen,
                                                        // mirroring the video branch of
                                                        // updateTheViewStreamPermission.
                                                        if (isFullscreen) {

                                                            if (bottom_view != null && bottom_view.getVisibility() == View.VISIBLE){
                                                                bottom_view.setVisibility(View.GONE);
                                                            }
                                                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                ivExpandView.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ivExpandView.setVisibility(View.GONE);
                                                            }

                                                            if (audioManager != null && !audioManager.isWiredHeadsetOn() && !Helper.blueToothOn && !Helper.bluetoothDeviceConnected) {
                                                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                                                audioManager.setSpeakerphoneOn(true);
                                                            }

                                                            if (isScreenShareVisible){

                                                                setTheAudioViews(false,offerPeerType);
                                                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                                                                rlScreenShareView.setVisibility(View.VISIBLE);
                                                                llVideoAudioViews.setVisibility(View.VISIBLE);
                                                                rlAudioView.setVisibility(View.GONE);
                                                                rlVideoView.setVisibility(View.GONE);

                                                                if (localVideoTrack != null){
                                                                    localVideoTrack.setEnabled(true);
                                                                    if (isFullscreen){
                                                                        localVideoTrack.addSink(selfView);
                                                                        if (selfView != null && selfView.getVisibility() != View.VISIBLE){
                                                                            selfView.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }
                                                                }

                                                            }else {
                                                                rlAudioView.setVisibility(View.GONE);
                                                                rlVideoView.setVisibility(View.VISIBLE);
                                                                rlScreenShareView.setVisibility(View.GONE);
                                                                convestionUserView.setTag(null);
                                                                screenShareRemoteView.setTag(null);

                                                                if (localVideoTrack != null) {
                                                                    localVideoTrack.setEnabled(true);
                                                                    if (isFullscreen){
                                                                        localVideoTrack.addSink(selfVideoSurfaceView);
                                                                    }
                                                                }
                                                                if (stream != null && stream.videoTracks.size()>0){
                                                                    stream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                                                    remoteVideoSurfaceView.setTag("videocall");
                                                                }
                                                            }
                                                            ivVideoCall.setVisibility(View.GONE);
                                                            ivAudioCall.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                    case 3: // Audio call
                                                        // During a screen share the audio shows as
                                                        // placeholders in the small tiles; otherwise the
                                                        // audio panel replaces the video and screen-share
                                                        // panels.
                                                        if (isScreenShareVisible) {
                                                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                ivExpandView.setVisibility(View.VISIBLE);
                                                            } else {
                                                                ivExpandView.setVisibility(View.GONE);
                                                            }

                                                            tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);
                                                            tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable, null, null, null);

                                                            rlScreenShareView.setVisibility(View.VISIBLE);
                                                            llVideoAudioViews.setVisibility(View.VISIBLE);
                                                            rlAudioView.setVisibility(View.GONE);
                                                            rlVideoView.setVisibility(View.GONE);

                                                            ivVideoCall.setVisibility(View.VISIBLE);
                                                            localAudioTrack.setEnabled(isaudioEnabled);

                                                            setTheAudioViews(true,offerPeerType);

                                                        } else {

                                                            if (ivExpandView != null && ivExpandView.getVisibility() == View.VISIBLE){
                                                                ivExpandView.setVisibility(View.GONE);
                                                            }
                                                            rlAudioView.setVisibility(View.VISIBLE);
                                                            rlVideoView.setVisibility(View.GONE);
                                                            rlScreenShareView.setVisibility(View.GONE);
                                                            convestionUserView.setTag(null);
                                                            screenShareRemoteView.setTag(null);

                                                            ivVideoCall.setVisibility(View.VISIBLE);
                                                            localAudioTrack.setEnabled(isaudioEnabled);

                                                        }

                                                        // Audio calls keep the bottom bar visible.
                                                        if (bottom_view != null){
                                                            if (bottom_view.getVisibility() != View.VISIBLE){
                                                                bottom_view.setVisibility(View.VISIBLE);
                                                            }
                                                        }

                                                        ivAudioCall.setVisibility(View.GONE);
                                                        break;
                                                }

                                                // updateViewIcons runs 1000 ms later from a worker
                                                // thread; it posts its work to the main looper, so
                                                // the icons are refreshed after the views above have
                                                // been set.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(1000);
                                                            updateViewIcons();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * true shows the self and remote image holders used when a tile has no video; false hides
     * both.
     */
    private void setTheAudioViews(boolean isVisible,int offerPeerType) {
        if (isVisible) {
            conversationImageLoader.setVisibility(View.VISIBLE);
            selfImageLoader.setVisibility(View.VISIBLE);
        } else {
            selfImageLoader.setVisibility(View.GONE);
            conversationImageLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Starts FloatingService with the request as a JSON string extra unless that service is
     * already running, in which case the request is dropped. isRequestMe is true when this device
     * raised the request and false when the peer did.
     */
    private void showTheStreamRequestView(JSONObject obj,boolean isRequestMe){
        try {
            if (obj != null){
                if (!Helper.getInstance().isMyServiceRunning(FloatingService.class, CallService.this)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("remote_user_id", remoteUserID);
                    jsonObject.put("receiver_name", caller_name);
                    // request_type is taken from the given object's call_type: the peer's request
                    // payload, or for own requests the payload this device just sent.
                    jsonObject.put("request_type", obj.optInt("call_type"));
                    jsonObject.put("isRequestMe", isRequestMe);
                    Intent startIntent = new Intent(this, FloatingService.class);
                    startIntent.putExtra("call_data", jsonObject.toString());
                    startService(startIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkThePermissions(){
        try {
            // If getIsOrnageMember is true for this workspace, the sender rules of
            // checkUserPermissions apply; otherwise, if the remote contact is such a member, the
            // receiver rules apply; with neither, no check runs. A failed check shows a toast and
            // ends the call, notifying the server.
            if (WorkspaceTable.getInstance(CallService.this).getIsOrnageMember(WORKSPACEID)){
                if (!checkUserPermissions(remoteUserID)){
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect(true);
                }
            } else if (isReceiverIsOrangeMember){
                if (!checkTheReciverandSenderPermission(remoteUserID)) {
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reads the remote user's permission record (type 2) and answers whether it lets that user
     * communicate with this user. A missing record, a missing key "4" or a missing
     * communication_with all mean allowed; otherwise the call is allowed when all_users is 1 or
     * this user's id is listed in users while all_users is 0.
     */
    private boolean checkTheReciverandSenderPermission(String remoteUserID) {
        boolean isReceiverHasTheAnswerYesPermission = false;
        PermissionTable permissionTable = PermissionTable.getInstance(CallService.this);
        try {

            JSONObject workspaceObj = permissionTable.getThePermissionInfo(WORKSPACEID, remoteUserID, 2);
            if (workspaceObj != null && remoteUserID != null) {
                if (workspaceObj.has("4")) {
                    if (workspaceObj.optJSONObject("4").optJSONObject("communication_with") != null) {
                        JSONObject users_array = workspaceObj.optJSONObject("4").optJSONObject("communication_with");

                        //receiver permission
                        //the person who recives the call
                        if (users_array != null) {
                            if (users_array.optInt("all_users") == 0 && users_array.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < users_array.optJSONArray("users").length(); i++) {
                                    // Entries are converted to text and one leading and one
                                    // trailing double quote are stripped before comparing.
                                    // Example: users ["u7"] with WORKSPACE_USERID u7 grants
                                    // permission.
                                    if (users_array.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(CallService.WORKSPACE_USERID)) {
                                        isReceiverHasTheAnswerYesPermission = true;
                                        break;
                                    }
                                }
                            }

                            if (!isReceiverHasTheAnswerYesPermission) {
                                // all_users 1 allows every user, whether or not this user is
                                // listed.
                                if (users_array.optInt("all_users") == 1) {
                                    isReceiverHasTheAnswerYesPermission = true;
                                }
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }

            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions fall through to the current value, which is false unless a match was already
        // found.
        return isReceiverHasTheAnswerYesPermission;
    }

    /**
     * Reads this user's own permission record and answers whether it may call remoteUserID. A
     * missing record, key "4" or communication_with means allowed. Otherwise the remote id is
     * searched in orange_users when all_orange_users is 0 and in users when all_users is 0, and
     * the blanket flags are checked last.
     */
    private boolean checkUserPermissions(String remoteUserID) {
        boolean isSenderHavePermission = false;
        PermissionTable permissionTable = PermissionTable.getInstance(CallService.this);
        try {

            JSONObject workspaceObj = permissionTable.getThePermissionInfo(WORKSPACEID, CallService.WORKSPACE_USERID, 2);
            if (workspaceObj != null && remoteUserID != null) {
                if (workspaceObj.has("4")) {
                    JSONObject users_array = workspaceObj.optJSONObject("4").optJSONObject("communication_with");

                    //sender permission
                    //the person who sends the call

                    if (users_array != null) {

                        if (users_array.optInt("all_orange_users") == 0 && users_array.optJSONArray("orange_users").length() > 0) {
                            for (int i = 0; i < users_array.optJSONArray("orange_users").length(); i++) {
                                if (users_array.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "").equals(remoteUserID)) {
                                    isSenderHavePermission = true;
                                    break;
                                }
                            }
                        }

                        if (!isSenderHavePermission) {
                            if (users_array.optInt("all_users") == 0 && users_array.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < users_array.optJSONArray("users").length(); i++) {
                                    if (users_array.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(remoteUserID)) {
                                        isSenderHavePermission = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // The blanket flag must match the receiver: all_users for a receiver that
                        // is not an orange member, all_orange_users for one that is. Example:
                        // receiver is a member, both lists miss the id, all_users 1 and
                        // all_orange_users 0 gives false.
                        if (!isSenderHavePermission && !isReceiverIsOrangeMember) {
                            if (users_array.optInt("all_users") == 1) {
                                isSenderHavePermission = true;
                            }
                        }

                        if (!isSenderHavePermission && isReceiverIsOrangeMember) {
                            if (users_array.optInt("all_orange_users") == 1) {
                                isSenderHavePermission = true;
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions fall through to the current value, which denies the call unless a match was
        // already found.
        return isSenderHavePermission;
    }


    /**
     * Emits "join_call" with the workspace, own and remote ids, then after 3000 ms on a worker
     * thread runs checkAndCreateOffer; nothing happens while the socket is down.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject prsnezInp = new JSONObject();
                prsnezInp.put("workspace_id", WORKSPACEID);
                prsnezInp.put("user_id", WORKSPACE_USERID);
                prsnezInp.put("remote_user_id", remoteUserID);
                mSocket.emit("join_call", prsnezInp);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            checkAndCreateOffer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks "is_call_active" for this workspace and remote user. An ack of false ends the call
     * locally through message 6; true makes the caller send an ICE-restart offer on slot 1, while
     * the receiver sends nothing and waits for offers.
     */
    private void checkAndCreateOffer() {

        if (mSocket != null && mSocket.connected()) {
            try {

                JSONObject prsnezInp = new JSONObject();
                prsnezInp.put("workspace_id", WORKSPACEID);
                prsnezInp.put("remote_user_id", remoteUserID);
                mSocket.emit("is_call_active", prsnezInp, new Ack() {
                    @Override
                    public void call(Object... objects) {
                        try {
                            if (objects == null || objects == null || objects.length <= 0) {
                                return;
                            }
                            // args[0] is an optional server message, shown as a toast on the main
                            // looper unless it is the text "null".
                            if (objects[0] != null && !objects[0].equals("null")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast((String) objects[0]);
                                    }
                                });
                            }
                            // The flag is compared as trimmed lower-case text, so both a Boolean
                            // and a string value match.
                            if (objects[1].toString().trim().toLowerCase().equals("false")) {
                                uiHandler.sendEmptyMessage(6);
                            } else if (objects[1].toString().trim().toLowerCase().equals("true")) {
                                if (meCalling) {
                                    createOffer(true, 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Switches to the small floating window: the main activity is sent message 441 and the helper
     * activity message 1, then the full-screen overlay is removed and replaced by layout 2.
     */
    private void minimize() {

        try {
            try {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
                }

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                // The full-screen overlay is removed and its five renderers released before the
                // small window is built, because their surfaces end with the removed window.
                if (mFloatingView != null) {
                    try {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    }

                    if (selfVideoSurfaceView != null) {
                        selfVideoSurfaceView.release();
                        selfVideoSurfaceView = null;
                    }

                    if (remoteVideoSurfaceView != null) {
                        remoteVideoSurfaceView.release();
                        remoteVideoSurfaceView = null;
                    }

                    if (selfView != null) {
                        selfView.release();
                        selfView = null;
                    }

                    if (convestionUserView != null) {
                        convestionUserView.release();
                        convestionUserView = null;
                    }

                    if (screenShareRemoteView != null) {
                        screenShareRemoteView.release();
                        screenShareRemoteView = null;
                    }
                }

                // 2 = minimised floating view
                mFloatingView = getfloatingLayout(2);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns from the small window to full screen: reopens the helper activity if needed, removes
     * the small window and releases its renderer, releases any leftover full-screen renderers and
     * rebuilds in the orientation remembered in LANDSCAPE.
     */
    public void maximize() {
        try {
            try {
                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if (mFloatingView != null) {

                    try {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    }

                    if (renderer != null) {
                        renderer.release();
                        renderer = null;
                    }

                }
                // isFullscreen is set before the rebuild, so code reached from it already sees the
                // full-screen state.
                isFullscreen = true;
                if (selfVideoSurfaceView != null) {
                    selfVideoSurfaceView.release();
                    selfVideoSurfaceView = null;
                }

                if (remoteVideoSurfaceView != null) {
                    remoteVideoSurfaceView.release();
                    remoteVideoSurfaceView = null;
                }

                if (selfView != null) {
                    selfView.release();
                    selfView = null;
                }

                if (convestionUserView != null) {
                    convestionUserView.release();
                    convestionUserView = null;
                }

                if (screenShareRemoteView != null) {
                    screenShareRemoteView.release();
                    screenShareRemoteView = null;
                }

                // 3 = full screen landscape, 1 = full screen portrait
                if (LANDSCAPE) {
                    mFloatingView = getfloatingLayout(3);
                } else {
                    mFloatingView = getfloatingLayout(1);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Central hang-up. It tells the floating service, marks the globals idle, notifies the main
     * and helper activities, optionally informs the server, then runs stopAllinServices and
     * stopSelf. With informTheServer true and the socket down, the end is queued by
     * storeCallEndData instead.
     */
    private void disconnect(boolean informTheServer) {

        try {

            try {
                if (HandlerHolder.floatinservice != null) {
                    HandlerHolder.floatinservice.obtainMessage(1).sendToTarget();
                }

                // Stops the reconnect timer from calling disconnect a second time at its 90-second
                // mark.
                is_emitted = true;
                count_of_call_disconnect++;

                Helper.isFullScreen = false;
                Helper.isInCall = false;
                Helper.callUserID = "";
                Helper.callUserWorkspaceID = "";

                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }

                // From here on no component can send messages to this service through
                // HandlerHolder.callerView.
                HandlerHolder.callerView = null;


                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                if (informTheServer) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject prsnezInp = new JSONObject();
                        prsnezInp.put("user_id", WORKSPACE_USERID);
                        prsnezInp.put("workspace_id", WORKSPACEID);
                        prsnezInp.put("remote_user_id", remoteUserID);
                        // end_call is emitted with an empty ack; teardown does not wait for the
                        // server's reply.
                        mSocket.emit("end_call", prsnezInp, new Ack() {
                            @Override
                            public void call(Object... objects) {
                            }
                        });

                    } else {
                        storeCallEndData();
                    }

                }

                stopAllinServices();
                // stopSelf leads to onDestroy, which finds isInCall false and repeats only the
                // local cleanup.
                stopSelf();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // If anything throws, the service is still stopped and the helper activity told.
            e.printStackTrace();
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
        }


    }

    /**
     * Queues an offline call end under "offline_video_audio_screen_share" as a JSON array. An
     * entry with is_call true and the same remote_user_id and workspace_id counts as a duplicate,
     * and then nothing is written. Otherwise this entry is appended to the stored array.
     */
    public void storeCallEndData() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            }
            JSONArray callEndHistory = null;
            String call_history_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
            boolean isDataAlreadyAvailable = false;
            // Empty or blank stored text, or the text "null", counts as an empty queue.
            if (call_history_data != null && !call_history_data.trim().isEmpty() && !call_history_data.trim().equals("null")) {
                callEndHistory = new JSONArray(call_history_data);
                if (callEndHistory.length() > 0) {
                    for (int k = 0; k < callEndHistory.length(); k++) {
                        if (callEndHistory.optJSONObject(k).optBoolean("is_call") && callEndHistory.optJSONObject(k).optString("remote_user_id").equals(remoteUserID) && callEndHistory.optJSONObject(k).optString("workspace_id").equals(WORKSPACEID)) {
                            isDataAlreadyAvailable = true;
                            break;
                        }
                    }

                }
            }

            if (!isDataAlreadyAvailable) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (callEndHistory == null) {
                    callEndHistory = new JSONArray();
                }
                JSONObject callEndDataObj = new JSONObject();
                callEndDataObj.put("workspace_id", WORKSPACEID);
                callEndDataObj.put("user_id", WORKSPACE_USERID);
                callEndDataObj.put("remote_user_id", remoteUserID);
                callEndDataObj.put("is_call", true);
                // call_type records the type in force when the call ended.
                callEndDataObj.put("call_type", CALL_TYPE);
                callEndHistory.put(callEndDataObj);
                // apply() writes to storage in the background while the in-memory preferences see
                // the new value at once.
                editor.putString("offline_video_audio_screen_share", callEndHistory.toString()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a connection for slot peerConnectionID through CallPeerConnectionClass with the
     * stored STUN and TURN servers, attaches the shared local stream with tracks matching
     * CALL_TYPE, and records the connection by slot, by CALL_TYPE and in localStream.
     */
    private void initWebrtc(int peerConnectionID) {
        List<PeerConnection.IceServer> localIceServers;
        try {
            localIceServers = new ArrayList<>();
            JSONArray stun_array = null, turn_array = null;

            try {
                // A parse failure of either list returns at once, so no connection is created for
                // the slot.
                if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {
                    stun_array = Helper.stringToJsonArray(stun_array_string);
                }

                if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {
                    turn_array = Helper.stringToJsonArray(turn_array_string);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // STUN entries need only url; TURN entries add username and credential. Missing
                // fields become empty strings through optString.
                if (stun_array != null && stun_array.length() > 0) {
                    for (int i = 0; i < stun_array.length(); i++) {
                        localIceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                    }
                }
                if (turn_array != null && turn_array.length() > 0) {
                    for (int i = 0; i < turn_array.length(); i++) {
                        localIceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"), turn_array.getJSONObject(i).optString("username"), turn_array.getJSONObject(i).optString("credential")));
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Both directions are requested, so the connection can receive audio and video even
            // when nothing local is sent.
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            // CallPeerConnectionClass receives the factory, servers, constraints, slot, ids,
            // socket, this service and initcount; callCandidates() returns the connection it
            // builds.
            PeerConnection localPeerConnection = (new CallPeerConnectionClass(peerConnectionFactory, localIceServers,
                    sdpConstraints, peerConnectionID, remoteUserID, WORKSPACEID, WORKSPACE_USERID, mSocket,
                    CallService.this, initcount, "", false)).callCandidates();
            initcount++;

            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }


            // Whether or not a screen share is showing, audio calls add the audio track once;
            // video calls add any missing track and enable the video; the audio track follows
            // isaudioEnabled. Screen share (1) adds nothing here.
            if (isScreenShareVisible) {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    localAudioTrack.setEnabled(isaudioEnabled);
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (!localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }

                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            } else {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    localAudioTrack.setEnabled(isaudioEnabled);
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (!localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            }

            if (localPeerConnection != null) {
                // The same MediaStream object is added to every connection, so disabling a local
                // track affects it on all slots at once.
                localPeerConnection.addStream(localMediaStream);
                if (rtcPeerConn == null) {
                    rtcPeerConn = new HashMap<>();
                }


                // put replaces any earlier entry for the slot; onAnswer and the audio-to-video
                // upgrade close the old connection before calling this method.
                rtcPeerConn.put(peerConnectionID, localPeerConnection);
                rtcPeerConnCallType.put(CALL_TYPE, localPeerConnection);
                // Records which call type the slot carries. Example: slot 2 created during an
                // audio call records {"2":3}.
                localStream.put(String.valueOf(peerConnectionID), CALL_TYPE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to ICE state names: DISCONNECTED or FAILED start the 90-second reconnect timer and
     * show the Reconnecting text; CONNECTED hides it, reconnects the socket when needed and stops
     * the timer.
     */
    public void connectionChanges(final int type, String state) {
        try {
            if (!state.trim().toLowerCase().equals("closed") || !state.equals("CLOSED")) {
                // Each name is compared both exactly and lower-cased, so only the upper-case enum
                // names match.
                if (state.equals("DISCONNECTED") && state.trim().toLowerCase().equals("disconnected") || state.equals("FAILED") && state.trim().toLowerCase().equals("failed")) {

                    setTheConntedTimer(1);

                    isinDisconnected = true;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null) {
                                // Audio calls show the connection status in oncall_text; the other
                                // types use reconnected_text.
                                if (CALL_TYPE == 3) {
                                    oncall_text.setText(getString(R.string.Reconnecting));
                                } else {
                                    reconnected_text.setText(getString(R.string.Reconnecting));
                                }
                                // In the small window the remote renderer is hidden and taken off
                                // the top z-order while the text is shown.
                                if (!isFullscreen && renderer != null) {
                                    renderer.setZOrderOnTop(false);
                                    renderer.setVisibility(View.GONE);
                                }
                                if (CALL_TYPE == 3) {
                                    oncall_text.setVisibility(View.VISIBLE);
                                } else {
                                    reconnected_text.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                } else if (state.equals("CONNECTED") && state.trim().toLowerCase().equals("connected")) {

                    // View changes are posted to the main looper because ICE state reports come
                    // from a WebRTC thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CALL_TYPE == 3) {
                                oncall_text.setText(getString(R.string.On_Call));
                                reconnected_text.setVisibility(View.GONE);
                            } else{
                            if (reconnected_text != null) {

                                if (!isFullscreen) {

                                    if (renderer != null) {
                                        renderer.setZOrderOnTop(true);
                                        renderer.setVisibility(View.VISIBLE);
                                    }
                                }
                                reconnected_text.setVisibility(View.GONE);
                            }}
                        }
                    });

                    // A connected peer with a dropped socket triggers a socket reconnect so
                    // signaling can resume.
                    if (mSocket != null && !mSocket.connected()) {
                        mSocket.connect();
                    }

                    isinDisconnected = false;
                    reconnected_time_count = 0;
                    setTheConntedTimer(0);
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    public void remoteStream(MediaStream remoteStream, int type, String remoteUserId) {
        // Marks the call as streaming, so the 30-second check in setTimer does not end it, then
        // stores and renders the stream.
        isvideostreaming = true;

        gotRemoteStream(remoteStream, type);

    }

    /**
     * Answering side for a slot that has no connection yet: builds the connection directly from
     * the factory with an inline observer, attaches the local stream, stores it, applies the
     * received offer and sends an answer. The observer relays local candidates, hands remote
     * streams to remoteStream, sends a new offer on renegotiation when stable, and reports ICE
     * state to connectionChanges.
     */
    public void initWebRtc(final int type, JSONObject offer) {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();

        JSONArray stunArr = null;
        JSONArray turnArr = null;

        try {

            // A parse error is logged and the connection is still created, with the servers read
            // so far.
            if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {

                stunArr = Helper.stringToJsonArray(stun_array_string);
            }
            if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {

                turnArr = Helper.stringToJsonArray(turn_array_string);
            }
            if (stunArr != null && stunArr.length() > 0) {
                for (int i = 0; i < stunArr.length(); i++) {
                    iceServers.add(new PeerConnection.IceServer(stunArr.getJSONObject(i).optString("url")));
                }
            }
            if (turnArr != null && turnArr.length() > 0) {
                for (int i = 0; i < turnArr.length(); i++) {
                    iceServers.add(new PeerConnection.IceServer(turnArr.getJSONObject(i).optString("url"), turnArr.getJSONObject(i).optString("username"), turnArr.getJSONObject(i).optString("credential")));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final MediaConstraints sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        PeerConnection peerConnection = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("troopmessengercall") {
            @Override
            public void onIceCandidate(final IceCandidate iceCandidate) {
                try {
                    JSONObject obj_ice_candidate = new JSONObject();
                    obj_ice_candidate.put("candidate", iceCandidate.sdp);
                    obj_ice_candidate.put("sdpMid", iceCandidate.sdpMid);
                    obj_ice_candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    JSONObject jobjC = new JSONObject();
                    jobjC.put("type", "candidate");
                    jobjC.put("candidate", obj_ice_candidate);
                    jobjC.put("user_id", WORKSPACE_USERID);
                    jobjC.put("remote_user_id", remoteUserID);
                    jobjC.put("workspace_id", WORKSPACEID);
                    jobjC.put("stream_type", type);
                    mSocket.emit("call_signal", jobjC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                try {

                    // The remote stream is stored and rendered before the base observer is called.
                    remoteStream(mediaStream, type, remoteUserID);

                    super.onAddStream(mediaStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenegotiationNeeded() {
                // A renegotiation offer is sent only when isOfferExist has no key for this slot
                // and the stored connection is in the stable state.
                if (!isOfferExist.has(String.valueOf(type)) && rtcPeerConn.get(type) != null && rtcPeerConn.get(type).signalingState().name().toLowerCase().equals("stable")) {

                    rtcPeerConn.get(type).createOffer(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                            // The offer is set as the local description before it is sent, so the
                            // peer's answer finds the connection in have_local_offer in onAnswer.
                            rtcPeerConn.get(type).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);

                            try {

                                JSONObject jobjsd = new JSONObject();
                                jobjsd.put("type", sessionDescription.type.toString().toLowerCase());
                                jobjsd.put("sdp", sessionDescription.description);

                                JSONObject jobjC = new JSONObject();
                                jobjC.put("type", "offer");
                                jobjC.put("offer", jobjsd);
                                jobjC.put("user_id", WORKSPACE_USERID);
                                jobjC.put("remote_user_id", remoteUserID);
                                jobjC.put("workspace_id", WORKSPACEID);
                                jobjC.put("stream_type", type);

                                mSocket.emit("call_signal", jobjC);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, sdpConstraints);
                }

            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                // ICE state names go to connectionChanges, which drives the reconnect timer and
                // texts.
                connectionChanges(type, iceConnectionState.name());
                super.onIceConnectionChange(iceConnectionState);
            }

        });

        // The factory returns null when creation fails; then nothing is stored and the offer is
        // not answered.
        if (peerConnection != null) {
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }
            // Tracks are added to the shared local stream and enabled by CALL_TYPE and
            // isaudioEnabled, as in initWebrtc.
            if (isScreenShareVisible) {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                    if (!localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }
                }
            } else {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }
                    if (isaudioEnabled) {
                        localAudioTrack.setEnabled(true);
                    } else {
                        localAudioTrack.setEnabled(false);
                    }
                }
            }

            if (peerConnection != null) {
                peerConnection.addStream(localMediaStream);
                if (rtcPeerConn == null) {
                    rtcPeerConn = new HashMap<>();
                }
                // Stored by slot and by call type, and the slot's call type is recorded in
                // localStream.
                rtcPeerConn.put(type, peerConnection);
                rtcPeerConnCallType.put(CALL_TYPE, peerConnection);
                try {
                    localStream.put(String.valueOf(type), CALL_TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The offer is applied first; only after it succeeds is the answer created, set
                // locally and sent, because createAnswer needs the remote offer in place.
                if (rtcPeerConn.get(type) != null)
                    rtcPeerConn.get(type).setRemoteDescription(new CustomSdpObserver("troopmessengercall") {
                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }

                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                            rtcPeerConn.get(type).createAnswer(new CustomSdpObserver("troopmessengercall") {
                                @Override
                                public void onCreateSuccess(SessionDescription sessionDescription) {
                                    super.onCreateSuccess(sessionDescription);
                                    rtcPeerConn.get(type).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                                    JSONObject jobjanswer = new JSONObject();
                                    try {

                                        JSONObject jobjsd = new JSONObject();
                                        jobjsd.put("type", sessionDescription.type.toString().toLowerCase());
                                        jobjsd.put("sdp", sessionDescription.description);

                                        jobjanswer.put("type", "answer");
                                        jobjanswer.put("answer", jobjsd);
                                        jobjanswer.put("user_id", WORKSPACE_USERID);
                                        jobjanswer.put("remote_user_id", remoteUserID);
                                        jobjanswer.put("workspace_id", WORKSPACEID);
                                        jobjanswer.put("stream_type", type);
                                        mSocket.emit("call_signal", jobjanswer);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCreateFailure(String s) {
                                    super.onCreateFailure(s);
                                }

                                @Override
                                public void onSetFailure(String s) {
                                    super.onSetFailure(s);
                                }

                                @Override
                                public void onSetSuccess() {
                                    super.onSetSuccess();
                                }
                            }, new MediaConstraints());
                        }
                    }, new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends an offer on the connection stored for type; with isRestart the IceRestart constraint
     * asks for new ICE credentials. A connection already in have_local_offer is skipped, so a
     * second offer is not sent before the first is answered.
     */
    private void createOffer(final boolean isRestart, final int type) {
        if (rtcPeerConn.size() > 0) {
            // The loop acts only on the entry whose key equals type.
            for (Map.Entry<Integer, PeerConnection> entry : rtcPeerConn.entrySet()) {
                int type_inner = entry.getKey();
                if (type_inner == type && rtcPeerConn.get(type_inner) != null) {
                    final PeerConnection peerConnection = rtcPeerConn.get(type);
                    if (peerConnection.signalingState().name().trim().toLowerCase().equals("have_local_offer")) {
                        continue;
                    }
                    final MediaConstraints mediaConstraints = new MediaConstraints();
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                    if (isRestart)
                        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
                    peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                            peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                            JSONObject jobjanswer = new JSONObject();
                            try {


                                JSONObject jobjsd = new JSONObject();
                                jobjsd.put("type", sessionDescription.type.toString().toLowerCase());
                                jobjsd.put("sdp", sessionDescription.description);

                                jobjanswer.put("type", "offer");
                                jobjanswer.put("offer", jobjsd);
                                jobjanswer.put("user_id", WORKSPACE_USERID);
                                jobjanswer.put("remote_user_id", remoteUserID);
                                jobjanswer.put("workspace_id", WORKSPACEID);
                                jobjanswer.put("stream_type", type);

                                // The offer is emitted only while the socket is connected;
                                // otherwise it is set locally but not sent.
                                if (mSocket != null && mSocket.connected()) {
                                    mSocket.emit("call_signal", jobjanswer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }
                    }, mediaConstraints);
                }
            }
        }
    }

    // 1 starts the reconnect timer (disconnects after 90 ticks without reconnecting), anything else stops it
    private void setTheConntedTimer(int isstart) {

        try {
            try {
                if (connect_timer == null)
                    connect_timer = new Timer();
                // Stopping hides the reconnect text on the main looper.
                if (reconnected_text != null && isstart != 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null) {
                                reconnected_text.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                if (isstart == 1) {
                    // A running reconnect timer is cancelled and replaced, because a cancelled
                    // Timer cannot schedule new tasks.
                    connect_timer.cancel();
                    connect_timer = new Timer();
                    connect_timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // The count is not reset when the timer restarts, so a DISCONNECTED
                            // report followed by FAILED keeps counting from the first drop;
                            // CONNECTED resets it.
                            reconnected_time_count++;
                            // The check matches 90 exactly, so it fires once; later ticks count on
                            // without effect.
                            if (reconnected_time_count == 90 && !is_emitted) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Helper.isInCall = false;
                                        Helper.callUserID = "";
                                        Helper.callUserWorkspaceID = "";

                                        disconnect(true);
                                    }
                                });
                            }
                        }
                    }, 1000, 1000);
                } else {
                    if (connect_timer != null) {
                        connect_timer.cancel();
                        connect_timer = null;

                    }

                    // Stopping also resets the count, so the next drop starts from zero.
                    reconnected_time_count = 0;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null)
                                reconnected_text.setVisibility(View.GONE);
                        }
                    });

                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the end as emitted, then on the main thread shows a toast saying the network was lost
     * or the call ended, and disconnects, informing the server only when this user placed the
     * call.
     */
    private void stopStreaming() {
        try {
            try {
                is_emitted = true;

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!Helper.getConnectivityStatus(context)) {
                            stop_call = false;

                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            showToast("Network Lost");
                        } else {
                            stop_call = false;

                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            showToast("Call ended");
                        }
                        disconnect(meCalling);
                    }
                });
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void getBundleData(Intent intent) {
        try {
            // Copies the call data from the intent into the static and instance fields, looks up
            // both profiles and publishes the call globally; a missing intent or extras ends the
            // call without notifying the server.
            if (intent != null && intent.getExtras() != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id");
                // The user id within that workspace is derived from the workspace id.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                remoteUserID = intent.getStringExtra("remote_user_id");
                // A missing call_type extra gives 1.
                CALL_TYPE = intent.getIntExtra("call_type", 1);

                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(this);

                // The remote profile fills the picture path, name and orange-member flag; without
                // a profile the picture path becomes empty and the other fields keep their values.
                Contact contact = conversationTable.getProfile(remoteUserID, WORKSPACEID);
                if (remoteUserID != null && contact != null && contact.getUserPic() != null)
                    caller_pic_path = contact.getUserPic();
                else caller_pic_path = "";

                if (contact != null) {
                    caller_name = contact.getName();
                    isReceiverIsOrangeMember = contact.isOrangeMember();
                }

                // Own picture and name come from the self profile in the same workspace.
                Contact selfcontact = conversationTable.getProfile(WORKSPACE_USERID, WORKSPACEID);
                self_pic_path = selfcontact.getUserPic();
                loggedUserName = selfcontact.getName();
                // These globals identify the active call to other screens.
                Helper.callUserID = remoteUserID;
                Helper.callUserWorkspaceID = WORKSPACEID;
                // An empty workspace id or the text "null" ends the call without notifying the
                // server; the method still goes on to load the audio icon.
                if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                    stopServices();
                    disconnect(false);
                }
                audioImageDrawable = getResources().getDrawable(R.drawable.ic_support_new);

            } else {
                stopServices();
                disconnect(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles full screen and small window by click_count parity after an 800 ms debounce.
            // Example: click_count 1 becomes 2, which is even, so the call minimizes.
            case R.id.actionBack:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                ++click_count;
                if (click_count % 2 == 0) {
                    //send to minimize and maximize
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    minimize();
                } else {
                    maximize();
                }
                break;

            // Asks the peer for an audio stream after an 800 ms debounce; the request is sent only
            // while HandlerHolder.floatinservice is null.
            case R.id.ivAudioCall:
                if (SystemClock.elapsedRealtime() - mCallLastClickTime < 800) {
                    return;
                }
                mCallLastClickTime = SystemClock.elapsedRealtime();

                if (HandlerHolder.floatinservice == null) {
                    emitReuestFroAudioVideoScreenshare(3);
                }
                break;

            // Asks the server to end the screen share, with an 800 ms debounce.
            case R.id.rlEndScreenShare:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                emitStopScreenShare();
                break;
            case R.id.ivSwitchCam:
                // The camera switches only while the button is visible and local video is enabled;
                // mirror_count parity sets is_mirror, so the first switch makes it false.
                if (ivSwitchCam.getVisibility() == View.VISIBLE) {
                    if (localVideoTrack != null && localVideoTrack.enabled()) {
                        if (++mirror_count % 2 == 0)
                            is_mirror = false;
                        else
                            is_mirror = true;
                        // Camera1Enumerator creates CameraVideoCapturer instances, so the cast
                        // holds for the capturer from createCameraCapturer; a null handler means
                        // no switch callback.
                        if (videoCapturer != null)
                            ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                    }
                }
                break;
            case R.id.ivVideoCall:
                // Asks the peer for a video stream after an 800 ms debounce, under the same
                // floating-service check as the audio request.
                if (SystemClock.elapsedRealtime() - mCallLastClickTime < 800) {
                    return;
                }
                mCallLastClickTime = SystemClock.elapsedRealtime();

                if (HandlerHolder.floatinservice == null) {
                    emitReuestFroAudioVideoScreenshare(2);
                }
                break;
            case R.id.ivMoreOptions:
                // Same minimize and maximize toggle as the back button.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ++click_count;
                if (click_count % 2 == 0) {
                    //send to minimize and maximize
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    minimize();
                } else {
                    maximize();
                }
                break;

            // Mute is refused during a cellular call and needs a connected socket, because the
            // change is reported to the peer.
            case R.id.ivAudioMute:
                try {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (mSocket != null && mSocket.connected()) {
                            if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                                //Needto change the audio icon based on AudioTrack enabled or not
                                audioEnableOrDisable(0);
                            }
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                    } else {
                        showToast(getString(R.string.you_are_already_in_call));
                    }
                } catch (Exception e) {

                    // If the telephony check throws, the mute still toggles when the socket is
                    // connected.
                    if (mSocket != null && mSocket.connected()) {
                        audioEnableOrDisable(0);
                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                    e.printStackTrace();

                }
                break;
            case R.id.ivMinimizing:
                showOptions();
                break;
            // 4 is View.INVISIBLE, so the top bar and call options slide out.
            case R.id.ivExpandView:
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return;
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime();
                startVisibleAnimation(4);
                break;
            case R.id.ivEndWholeCall:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The counter grows on each tap that passes the 800 ms debounce. Example: the
                // fourth such tap makes it 4, which is above 3, and the process exits.
                closeclick_count++;
                try {
                    if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                        mWindowManager.removeView(mFloatingView);
                    disconnect(true);

                } catch (Exception e) {
                    disconnect(true);
                    e.printStackTrace();
                }
                // Runs after disconnect, which already queued the end when the socket was down;
                // storeCallEndData's duplicate check then keeps a single entry.
                if (!Helper.getConnectivityStatus(this) || mSocket == null || !mSocket.connected()) {
                    storeCallEndData();
                }
                // repeated taps on end call force the process to exit
                if (closeclick_count > 3)
                    System.exit(0);
                break;
            // With local video this button toggles the camera track and tells the peer; with audio
            // only it toggles the speaker; without a connected socket it only shows a toast.
            case R.id.ivVideoOrSpeaker:
                if (mSocket != null && mSocket.connected()) {
                    if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                        if (ivVideoOrSpeaker.getVisibility() == View.VISIBLE) {
                            // The peer is told before the track is disabled, and after it is
                            // enabled again.
                            if (localVideoTrack.enabled()) {
                                emitToVideoMuteOrUnMute(true);
                                localVideoTrack.setEnabled(false);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_video_mute);
                                    ivSwitchCam.setImageResource(R.drawable.ic_rotate_camera);
                                } else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);
                                    Drawable drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_rotate_camera, null);
                                    ivSwitchCam.setImageDrawable(drawable1);
                                }
                            } else {
                                localVideoTrack.setEnabled(true);
                                emitToVideoMuteOrUnMute(false);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_video_unmute);
                                    ivSwitchCam.setImageResource(R.drawable.ic_rotate_camera);

                                } else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_unmute, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);
                                    Drawable drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_rotate_camera, null);
                                    ivSwitchCam.setImageDrawable(drawable1);
                                }

                            }
                        }
                    } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                        //get the AudioManager to handle audioManager option
                        if (audioManager == null)
                            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        if (audioManager != null) {
                            // Speaker off: MODE_IN_CALL with speaker off and mic on, then SCO when
                            // Helper reports Bluetooth on and connected, else the wired-headset
                            // route when one is plugged in.
                            if (audioManager.isSpeakerphoneOn()) {
                                audioManager.setMode(AudioManager.MODE_IN_CALL);
                                audioManager.setSpeakerphoneOn(false);
                                audioManager.setMicrophoneMute(false);
                                if (Helper.blueToothOn && Helper.bluetoothDeviceConnected)
                                    audioManager.startBluetoothSco();
                                else {
                                    if (audioManager.isWiredHeadsetOn())
                                        audioManager.setWiredHeadsetOn(true);
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_speaker_off);
                                } else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);

                                }
                            } else {
                                //switch to speakerphone
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                // Speaker on also stops SCO and clears the wired-headset flag so
                                // output stays on the speaker.
                                audioManager.setSpeakerphoneOn(true);
                                audioManager.setMicrophoneMute(false);
                                audioManager.stopBluetoothSco();
                                audioManager.setWiredHeadsetOn(false);
                                if (Build.VERSION.SDK_INT >= 21)
                                    ivVideoOrSpeaker.setImageResource(R.drawable.ic_new_call_speaker_on);
                                else {
                                    Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on, null);
                                    ivVideoOrSpeaker.setImageDrawable(drawable);

                                }

                            }
                        }
                    }
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;

        }

    }


    private void showOptions() {
        // 500 ms debounce, then the call options slide back in through startVisibleAnimation with
        // View.GONE's value 8.
        if (SystemClock.elapsedRealtime() - mLastClickTimeTapa < 500) {
            return;
        }
        mLastClickTimeTapa = SystemClock.elapsedRealtime();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startVisibleAnimation(8);
            }
        });
    }


    /**
     * Picks the event from the slot that carries the screen share: slot 1 gives end_call and slot
     * 2 gives end_call_stream; with neither the name stays empty. A true ack runs
     * removeScreenShare.
     */
    private void emitStopScreenShare() {
        if (mSocket != null && mSocket.connected()) {
            try {
                String emitName = "";
                if (localStream != null && localStream.optInt("1") == 1)
                    emitName = "end_call";
                else if (localStream != null && localStream.optInt("2") == 1)
                    emitName = "end_call_stream";
                JSONObject params = new JSONObject();
                params.put("user_id", WORKSPACE_USERID);
                params.put("workspace_id", WORKSPACEID);
                params.put("remote_user_id", remoteUserID);
                mSocket.emit(emitName, params, new Ack() {
                    @Override
                    public void call(final Object... args) {
                        if (args != null && args != null && args.length > 0) {
                            if (args[0] != null && !args[0].equals("null")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.getInstance().showToast(CallService.this, (String) args[0]);
                                    }
                                });
                            }
                            if (args[1].toString().toLowerCase().equals("true")) {
                                // removeScreenShare changes the maps directly and posts its view
                                // changes to the main looper, so it can be called from the ack
                                // thread.
                                removeScreenShare();

                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
        }
    }

    /**
     * Sends "request_stream" for call type i; on a true ack the request overlay opens with
     * isRequestMe true, and this payload's call_type becomes its request_type.
     */
    private void emitReuestFroAudioVideoScreenshare(int i) {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("user_id", WORKSPACE_USERID);
                object.put("remote_user_id", remoteUserID);
                object.put("workspace_id", WORKSPACEID);
                object.put("call_type", i);
                mSocket.emit("request_stream", object, new Ack() {
                    @Override
                    public void call(final Object... args) {
                        if (args != null && args != null && args.length > 0) {
                            if (args[0] != null && !args[0].equals("null")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast((String) args[0]);
                                    }
                                });
                            }
                            if (args[1].toString().toLowerCase().equals("true")) {
                                showTheStreamRequestView(object, true);
                            }
                        }
                    }
                });

            } else {
                showToast(getString(R.string.Check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to the main looper so callers on socket or worker threads can show toasts.
     */
    public void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(CallService.this, message);
            }
        });
    }


    /**
     * Flips the local mic and reports it through mute_call_audio. In full screen it toggles
     * whatever the track shows and updates ivAudioMute; in the small window only audio calls
     * toggle, updating image_audio_sound_small. Type 2 first forces the track to isaudioEnabled,
     * so the flip starts from the remembered state.
     */
    private void audioEnableOrDisable(int type) {
        try {
            //type=0-->from click event
            if (type == 2) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            }
            if (isFullscreen) {
                if (localAudioTrack != null && localAudioTrack.enabled()) {
                    // The peer is told before the track is muted; isaudioEnabled records the new
                    // state for connections created later.
                    emitToAudioMuteOrUnMute(true);
                    localAudioTrack.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= 21)
                        ivAudioMute.setImageResource(R.drawable.ic_new_call_audio_mute);
                    else {
                        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute, null);
                        ivAudioMute.setImageDrawable(drawable);
                    }
                    isaudioEnabled = false;

                } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                    emitToAudioMuteOrUnMute(false);
                    localAudioTrack.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= 21)
                        ivAudioMute.setImageResource(R.drawable.ic_new_call_audio_unmute);
                    else {
                        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute, null);
                        ivAudioMute.setImageDrawable(drawable);
                    }
                    isaudioEnabled = true;
                }
            } else {
                // In the small window only audio calls have a mute button, so other types leave
                // the track as it is.
                if (CALL_TYPE == 3) {
                    if (localAudioTrack.enabled()) {
                        localAudioTrack.setEnabled(false);
                        emitToAudioMuteOrUnMute(true);
                        if (Build.VERSION.SDK_INT >= 21)
                            image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_mute_small);
                        else {
                            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute_small, null);
                            image_audio_sound_small.setImageDrawable(drawable);
                        }

                        isaudioEnabled = false;
                    } else {
                        localAudioTrack.setEnabled(true);
                        emitToAudioMuteOrUnMute(false);
                        if (Build.VERSION.SDK_INT >= 21)
                            image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_unmute_small);
                        else {
                            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute_small, null);
                            image_audio_sound_small.setImageDrawable(drawable);
                        }

                        isaudioEnabled = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends "mute_call_audio" with mute 1 for muted and 0 for unmuted; nothing is sent while the
     * socket is down.
     */
    private void emitToAudioMuteOrUnMute(boolean isMute) {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("user_id", WORKSPACE_USERID);
                object.put("workspace_id", WORKSPACEID);
                object.put("remote_user_id", remoteUserID);
                int isMuted = 0;
                if (isMute)
                    isMuted = 1;
                object.put("mute", isMuted);
                mSocket.emit("mute_call_audio", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends "mute_call_video" with mute 1 for camera off and 0 for camera on; nothing is sent
     * while the socket is down.
     */
    private void emitToVideoMuteOrUnMute(boolean value) {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject finalData = new JSONObject();
                finalData.put("user_id", WORKSPACE_USERID);
                finalData.put("workspace_id", WORKSPACEID);
                finalData.put("remote_user_id", remoteUserID);
                finalData.put("mute", value ? 1 : 0);
                mSocket.emit("mute_call_video", finalData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens a translucent full-window chat overlay through windowManager2 and fills its list with
     * ten generated messages; it closes on its close icon or the back key.
     */
    private void openBottomSheetChatDialog() {
        wasInFocus = false;
        if (chatAdapter != null)
            chatAdapter = null;

        Helper.isScreenShareConversationVisible = true;
        windowManager2 = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.screenshare_conversation_layout, null);

        int LAYOUT_FLAG;

        // TYPE_APPLICATION_OVERLAY is required from Android O; older versions use
        // TYPE_SYSTEM_ERROR.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // NOT_TOUCH_MODAL passes touches outside the window to the windows below, and
        // WATCH_OUTSIDE_TOUCH reports them to this window as ACTION_OUTSIDE.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM;

        windowManager2.addView(mView, params);

        RelativeLayout rlParentView = (RelativeLayout) mView.findViewById(R.id.rlParentView);
        // Alpha 128 of 255 makes the background about half transparent.
        rlParentView.getBackground().setAlpha(128);

        editText = mView.findViewById(R.id.etTextMessage);
        ImageView ivCloseChat = mView.findViewById(R.id.ivCloseChat);
        ivCloseChat.setImageResource(R.drawable.ic_close);

        RecyclerView rvConversationList = mView.findViewById(R.id.rvConversationList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom of the list.
        linearLayoutManager.setReverseLayout(true);
        rvConversationList.setLayoutManager(linearLayoutManager);

        List<ChatMessage> chatMessages = new ArrayList<>();

        final Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormatchat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
        String dateTimeStamp = simpleDateFormatchat.format(calendar.getTime());

        // Even indices are marked as own messages; sender and receiver ids use integer division.
        // Example: i = 5 gives sender "2" and receiver "1".
        for (int i = 0; i < 10; i++) {
            ChatMessage firstCard = new ChatMessage();
            firstCard.setMessage(" position " + i, 0);
            firstCard.setMine(i % 2 == 0);
            firstCard.setMessageSenderId(String.valueOf(i / 2));
            firstCard.setMessageReceiverId(String.valueOf(i / 3));
            firstCard.setMessageType(0);
            firstCard.setCreatedAt(dateTimeStamp);
            firstCard.setTimeStamp(dateTimeStamp);
            firstCard.setMsgId(String.valueOf(i));
            firstCard.setStatus(1);
            firstCard.setReply(false);
            firstCard.setIsSync(1);
            firstCard.setEntityType(1);
            firstCard.setHeader(false);
            chatMessages.add(firstCard);
        }
        chatAdapter = new ChatAdapter(CallService.this, chatMessages, new Handler(), "Me", 1);
        rvConversationList.setAdapter(chatAdapter);

        ivCloseChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mView != null && mView.isAttachedToWindow()) {
                    windowManager2.removeView(mView);
                    Helper.isScreenShareConversationVisible = false;
                }
            }
        });

        editText.setTypeface(AppSocket.regularTypeface);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field keeps the window focusable and asks for a visible keyboard,
                // then records the focus.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
                windowManager2.updateViewLayout(mView, params);
                wasInFocus = true;
                showSoftKeyboard(view);
            }
        });

        // Focusable in touch mode so the window can receive the back key handled below.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mView != null && mView.isAttachedToWindow()) {
                        windowManager2.removeView(mView);
                        Helper.isScreenShareConversationVisible = false;
                    }
                    return true;

                }
                return false;
            }
        });

        mView.setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            long startTime = System.currentTimeMillis();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches in the first 300 ms after the listener is created are ignored; later,
                // touches inside the overlay make it focusable and touches outside drop focus and
                // hide the keyboard.
                if (System.currentTimeMillis() - startTime > 300) {
                    if (isViewInBounds(mView, (int) event.getRawX(), (int) event.getRawY())) {
                        editTextReceiveFocus();
                    } else {
                        editTextDontReceiveFocus();
                    }
                    return false;
                }
                return false;
            }
        });
    }


    /**
     * Converts the view's drawing rectangle to screen coordinates by offsetting it with the view's
     * on-screen location, then tests the raw touch point.
     */
    private boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Note: flag NOT_FOCUSABLE is being cleared. FLAG_NOT_TOUCH_MODAL must remain.
     */
    private void editTextReceiveFocus() {
        // Flags change only on a transition, so repeated touches inside do not relayout the
        // window.
        if (!wasInFocus) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            mWindowManager.updateViewLayout(mView, params);
            wasInFocus = true;
        }
    }

    private void editTextDontReceiveFocus() {
        // Only a window that had focus loses it and hides the keyboard.
        if (wasInFocus) {
            /**
             * Note: flag NOT_FOCUSABLE being set.
             */
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowManager.updateViewLayout(mView, params);
            wasInFocus = false;
            hideKeyboard(this, editText);
        }
    }


    private void hideKeyboard(Context context, View edittext) {
        // A null field skips the call, since no window token is available.
        if (edittext != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only when the view actually takes focus.
        if (view.requestFocus()) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Emits end_call with an empty ack when the socket is connected; unlike emitStopScreenShare it
     * does not choose the event by slot.
     */
    private void stopScreenSharing() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject finalData = new JSONObject();
                finalData.put("user_id", WORKSPACE_USERID);
                finalData.put("workspace_id", WORKSPACEID);
                finalData.put("remote_user_id", remoteUserID);
                mSocket.emit("end_call", finalData, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsFullScreen() {
        return this.isFullscreen;
    }

    @Override
    public void singleTap() {
        if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
            return;
        }
        mLastClickTimeTap = SystemClock.elapsedRealtime();
        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivMinimizing != null && ivMinimizing.getVisibility() != View.VISIBLE) {
                if (top_Ofview != null && top_Ofview.getVisibility() != View.VISIBLE)
                    startVisibleAnimation(View.VISIBLE);
            }
        }

    }

    @Override
    public void connectionChange(int state, String peerConnection, String source) {
        connectionChanges(state, peerConnection);
    }

    /**
     * Controls the bars by View visibility constant: VISIBLE slides the top bar in and shows the
     * minimize button; INVISIBLE slides the top bar and call options out and, during a screen
     * share with local media, hides the small tiles; GONE brings the call options back and shows
     * the tiles again.
     */
    private void startVisibleAnimation(int type) {
        switch (type) {
            case View.VISIBLE:
                if (top_Ofview != null) {
                    ivExpandView.setVisibility(View.GONE);
                    ivMoreOptions.setVisibility(View.GONE);
                    rlEndScreenShare.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down_new);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility changes happen when the animation ends, so the views stay
                            // in place while it runs.
                            top_Ofview.setVisibility(View.VISIBLE);
                            ivMinimizing.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    top_Ofview.startAnimation(animation);
                }
                break;
            case View.INVISIBLE:
                if (top_Ofview != null) {
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            top_Ofview.setVisibility(View.GONE);
                            bottom_view.setVisibility(View.GONE);
                            llCallOptions.setVisibility(View.GONE);
                            // During a screen share the small tiles are hidden along with the bars
                            // when local media is being sent.
                            if (localMediaStream != null && (localMediaStream.audioTracks.size() > 0 || localMediaStream.videoTracks.size() > 0) && isScreenShareVisible) {
                                selfView.setVisibility(View.GONE);
                                convestionUserView.setVisibility(View.GONE);
                                llVideoAudioViews.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    top_Ofview.startAnimation(animation);

                    Animation animationBottomView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    animationBottomView.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llCallOptions.setVisibility(View.GONE);
                            bottom_view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {


                        }
                    });
                    llCallOptions.startAnimation(animationBottomView);
                    bottom_view.setVisibility(View.GONE);

                }
                break;
            case View.GONE:
                ivMinimizing.setVisibility(View.GONE);
                // The bottom bar stays hidden for video calls and while local video is sent, and
                // shows otherwise.
                if (CALL_TYPE == 2)
                    bottom_view.setVisibility(View.GONE);
                else {
                    if (localMediaStream != null && localMediaStream.videoTracks.size() > 0)
                        bottom_view.setVisibility(View.GONE);
                    else if (isScreenShareVisible) {
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0)
                            bottom_view.setVisibility(View.GONE);
                        else
                            bottom_view.setVisibility(View.VISIBLE);
                    } else
                        bottom_view.setVisibility(View.VISIBLE);
                }
                ivExpandView.setVisibility(View.VISIBLE);
                ivMoreOptions.setVisibility(View.VISIBLE);
                Animation animationBottomUpView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_new);
                animationBottomUpView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llCallOptions.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llCallOptions.startAnimation(animationBottomUpView);
                // During a screen share with local media, the tiles return; the self and remote
                // video views only when local video exists.
                if (localMediaStream != null && (localMediaStream.audioTracks.size() > 0 || localMediaStream.videoTracks.size() > 0) && isScreenShareVisible) {
                    if (localMediaStream.videoTracks.size() > 0) {
                        selfView.setVisibility(View.VISIBLE);
                        convestionUserView.setVisibility(View.VISIBLE);
                    }
                    llVideoAudioViews.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    /**
     * Builds and attaches one of three overlay windows and returns its root: 1 the portrait
     * full-screen layout, 2 the small draggable window with a single remote renderer, 3 the
     * landscape full-screen layout. Any other value builds nothing and returns the current
     * mFloatingView.
     */
    private View getfloatingLayout(int mCallSession) {

        if (mCallSession == 1) {

            try {

                current_view = 1;
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.call_view_layout, null);

                // The wrapper is emptied so only the freshly inflated call layout is inside it.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // initViews needs myView in place; on the first build of a call it also starts
                // media and signaling.
                initViews(1);

                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                // Full-screen window that does not take key focus; show-when-locked,
                // dismiss-keyguard and turn-screen-on let the call appear over the lock screen,
                // and keep-screen-on holds the display.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON),
                        PixelFormat.OPAQUE);

                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

                // Re-attaches local video to this layout's renderer: the small tile during a
                // screen share or a screen-share call, the large preview for a plain video call.
                if (localMediaStream != null) {
                    if (localMediaStream.videoTracks.size() > 0) {
                        if (CALL_TYPE == 2) {

                            if (isScreenShareVisible) {
                                localVideoTrack.addSink(selfView);
                                if (selfView != null) {
                                    if (selfView.getVisibility() != View.VISIBLE) {
                                        selfView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                localVideoTrack.addSink(selfVideoSurfaceView);
                                if (selfVideoSurfaceView != null) {
                                    if (selfVideoSurfaceView.getVisibility() != View.VISIBLE) {
                                        selfVideoSurfaceView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (CALL_TYPE == 1) {
                            localVideoTrack.addSink(selfView);
                            if (selfView != null) {
                                if (selfView.getVisibility() != View.VISIBLE) {
                                    selfView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }


                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                // Any earlier attachment of this root is removed first so addView does not fail on
                // a view that is already added.
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, layoutParams);
                        // The full-screen flags are set only after addView succeeds.
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (mCallSession == 2) {

            try {

                // The small window: a title with the caller's name, and either the audio panel or
                // a single remote video renderer.
                current_view = 2;
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                TextView tv_name = mFloatingView.findViewById(R.id.tv_name_user);
                tv_name.setText(Helper.getInstance().captilizeText(caller_name));
                tv_name.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                myView = LayoutInflater.from(this).inflate(R.layout.small_call_view, null);

                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                reconnected_text = myView.findViewById(R.id.reconnected_text);
                llaudioCallView = myView.findViewById(R.id.llaudioCallView);
                rlVideoOrScreenshareView = myView.findViewById(R.id.rlVideoOrScreenshareView);
                // The only video surface in this window; it is initialized on the shared EGL
                // context, drawn above other windows and not mirrored.
                renderer = myView.findViewById(R.id.remote_gl_surface_view);
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setEnableHardwareScaler(true);
                renderer.setZOrderOnTop(true);
                renderer.setMirror(false);
                // Audio calls show the audio panel; other types show the video or screen-share
                // renderer.
                if (CALL_TYPE == 3) {
                    llaudioCallView.setVisibility(View.VISIBLE);
                    rlVideoOrScreenshareView.setVisibility(View.GONE);
                } else {
                    llaudioCallView.setVisibility(View.GONE);
                    rlVideoOrScreenshareView.setVisibility(View.VISIBLE);
                }
                caller_pic = myView.findViewById(R.id.caller_pic);
                iv_end = myView.findViewById(R.id.iv_end);
                image_audio_sound_small = myView.findViewById(R.id.image_audio_sound_small);
                callerName = myView.findViewById(R.id.callerName);
                callerName.setText(caller_name);
                iv_speaker = myView.findViewById(R.id.iv_speaker);
                oncall_text = myView.findViewById(R.id.oncall_text);
                if (CALL_TYPE == 3) {

                    // A usable caller picture is loaded and rounded; otherwise the default avatar
                    // is shown.
                    if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {

                        Glide.with(getApplicationContext()).
                                load(Helper.getInstance().getAttachmentPath(getApplicationContext(), caller_pic_path))
                                .diskCacheStrategy(DiskCacheStrategy.ALL).
                                transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);

                    } else {

                        Glide.with(getApplicationContext()).load(R.drawable.profile_avatar).transform(new GlideRoundImageTransform(getApplicationContext())).into(caller_pic);
                    }

                    // The speaker icon reflects the current speaker state.
                    if (audioManager != null) {
                        if (audioManager.isSpeakerphoneOn()) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_on_small);
                            } else {
                                Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on_small, null);
                                iv_speaker.setImageDrawable(d);
                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_off_small);
                            } else {
                                Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off_small, null);
                                iv_speaker.setImageDrawable(d);
                            }
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_unmute_small);
                        iv_end.setImageResource(R.drawable.ic_end_call_small);
                    } else {
                        Drawable d_end = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call_small, null);
                        Drawable d_mute = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute_small, null);
                        image_audio_sound_small.setImageDrawable(d_mute);
                        iv_end.setImageDrawable(d_end);
                    }


                    // The mute icon follows the first local audio track's enabled state.
                    if (localMediaStream != null) {
                        if (!localMediaStream.audioTracks.get(0).enabled()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                image_audio_sound_small.setImageResource(R.drawable.ic_new_call_audio_mute_small);
                            } else {
                                Drawable her = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute_small, null);
                                image_audio_sound_small.setImageDrawable(her);
                            }
                        }
                    }

                    // Status text: Connecting before any remote stream, then Reconnecting while
                    // disconnected, else On Call.
                    if (isvideostreaming == false) {
                        oncall_text.setText(getString(R.string.Connecting));
                    } else {
                        if (isinDisconnected) {
                            oncall_text.setText(getString(R.string.Reconnecting));
                        } else {
                            oncall_text.setText(getString(R.string.On_Call));
                        }
                    }

                    // Toggles between earpiece in communication mode, with SCO when Bluetooth is
                    // on and connected, and speaker in normal mode with SCO stopped.
                    iv_speaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (audioManager == null) {
                                audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
                            }

                            if (audioManager != null) {
                                if (audioManager.isSpeakerphoneOn()) {
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    audioManager.setSpeakerphoneOn(false);
                                    audioManager.setMicrophoneMute(false);
                                    //For bluetooth device connection
                                    if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                                        audioManager.startBluetoothSco();
                                    }

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_off_small);
                                    } else {
                                        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off_small, null);
                                        iv_speaker.setImageDrawable(d);
                                    }
                                } else {
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                    audioManager.setSpeakerphoneOn(true);
                                    audioManager.setMicrophoneMute(false);
                                    audioManager.stopBluetoothSco();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        iv_speaker.setImageResource(R.drawable.ic_new_call_speaker_on_small);
                                    } else {
                                        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on_small, null);
                                        iv_speaker.setImageDrawable(d);
                                    }
                                }
                            }
                        }
                    });
                    // Mute is refused during a cellular call; otherwise the small-window audio
                    // toggle runs.
                    image_audio_sound_small.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                audioEnableOrDisable(0);
                            } else {
                                showToast(getString(R.string.you_are_already_in_call));
                            }
                        }
                    });
                    // The end itself runs after 500 ms on this thread's handler, while the offline
                    // queueing and the exit counter are handled immediately.
                    iv_end.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeclick_count++;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        stop_call = false;
                                        disconnect(true);
                                        if (mFloatingView != null) {
                                            if (mFloatingView.isAttachedToWindow()) {
                                                mWindowManager.removeView(mFloatingView);
                                            }
                                        }
                                    } catch (Exception e) {
                                        stop_call = false;
                                        disconnect(true);
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                            if (!Helper.getConnectivityStatus(CallService.this) || mSocket == null || !mSocket.connected()){
                                storeCallEndData();
                            }
                            if(closeclick_count > 3) {
                                System.exit(0);
                            }
                        }
                    });
                } else {
                    // While Connecting or Reconnecting text is shown the renderer is taken off the
                    // top z-order; once connected it goes back on top.
                    if (isvideostreaming == false) {
                        reconnected_text.setText(getString(R.string.Connecting));
                        reconnected_text.setVisibility(View.VISIBLE);
                        renderer.setZOrderOnTop(false);
                    } else {
                        if (isinDisconnected) {
                            reconnected_text.setText(getString(R.string.Reconnecting));
                            reconnected_text.setVisibility(View.VISIBLE);
                            renderer.setZOrderOnTop(false);
                        } else {
                            reconnected_text.setVisibility(View.GONE);
                            renderer.setZOrderOnTop(true);
                        }
                    }
                }

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // prefer stream 1 for the remote renderer, otherwise fall back to stream 2
                if (streamObject != null) {
                    if (streamObject.size() > 0) {
                        Iterator<Map.Entry<Integer, MediaStream>> it = streamObject.entrySet().iterator();
                        boolean found = false;
                        while (it.hasNext()) {
                            Map.Entry<Integer, MediaStream> entry = it.next();
                            int len = entry.getKey();
                            if (len == 1) {
                                found = true;
                                MediaStream mediaStream = streamObject.get(len);
                                if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                    mediaStream.videoTracks.get(0).addSink(renderer);
                                }
                            }
                        }
                        if (!found) {
                            it = streamObject.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<Integer, MediaStream> entry = it.next();
                                int len = entry.getKey();
                                if (len == 2) {
                                    MediaStream mediaStream = streamObject.get(len);
                                    if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                        mediaStream.videoTracks.get(0).addSink(renderer);
                                    }
                                }
                            }
                        }
                    }
                }

                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                // WRAP_CONTENT window placed at the saved X-position and Y-position preferences,
                // 100 pixels each when none are saved.
                final WindowManager.LayoutParams finalParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON),
                        PixelFormat.RGBA_8888);

                final int savedX = sharedPreferences.getInt("X-position", 100);
                final int savedY = sharedPreferences.getInt("Y-position", 100);
                finalParams.x = savedX;
                finalParams.y = savedY;

                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, finalParams);
                        // The small window clears both full-screen flags once it is attached.
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A single tap maximizes, with a 2000 ms debounce; click_count is incremented to
                // keep the button parity in step.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000) {
                            return false;
                        }

                        mLastClickTimes = SystemClock.elapsedRealtime();
                        try {
                            click_count++;
                            maximize();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isFullscreen) {
                            return true;
                        }
                        return super.onDoubleTap(e);
                    }
                });

                // Dragging moves the window by the finger's raw offset from the ACTION_DOWN point.
                // Example: down at (300, 500) with the window at (100, 100), then a move to (350,
                // 560), places the window at (150, 160).
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (isFullscreen) {
                            return false;
                        }

                        // The gesture detector sees each event first, so a tap maximizes while the
                        // switch below still handles the drag.
                        detector.onTouchEvent(event);

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                if (isFullscreen) {
                                    return true;
                                }

                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                return true;
                            case MotionEvent.ACTION_UP:

                                return true;
                            case MotionEvent.ACTION_MOVE:

                                try {
                                    if (!isFullscreen) {
                                        finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                        finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                                        mWindowManager.updateViewLayout(mFloatingView, finalParams);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return true;
                        }
                        return false;
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (mCallSession == 3) {

            try {

                // The landscape full-screen layout; it uses the saved window position and omits
                // FLAG_FULLSCREEN.
                current_view = 3;
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);

                myView = LayoutInflater.from(this).inflate(R.layout.call_view_layout_land, null);

                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initViews(3);

                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON),
                        PixelFormat.RGBA_8888);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

                final int savedX = sharedPreferences.getInt("X-position", 100);
                final int savedY = sharedPreferences.getInt("Y-position", 100);
                layoutParams.x = savedX;
                layoutParams.y = savedY;

                if (localMediaStream != null) {

                    if (localMediaStream.videoTracks.size() > 0) {
                        if (CALL_TYPE == 2) {

                            if (isScreenShareVisible) {
                                localVideoTrack.addSink(selfView);
                                if (selfView != null) {
                                    if (selfView.getVisibility() != View.VISIBLE) {
                                        selfView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                localVideoTrack.addSink(selfVideoSurfaceView);
                                if (selfVideoSurfaceView != null) {
                                    if (selfVideoSurfaceView.getVisibility() != View.VISIBLE) {
                                        selfVideoSurfaceView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (CALL_TYPE == 1) {
                            localVideoTrack.addSink(selfView);
                            if (selfView != null) {
                                if (selfView.getVisibility() != View.VISIBLE) {
                                    selfView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }


                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, layoutParams);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Records the tap time with an 800 ms debounce that is lifted when
                // animation_complete is true; it reads the orientation but takes no further
                // action.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        if (SystemClock.elapsedRealtime() - mLastClickTimea < 800) {
                            if(!animation_complete){
                                return false;
                            }
                        }

                        mLastClickTimea = SystemClock.elapsedRealtime();

                        try {
                            int orientation = AppSocket.screenOrientation;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }
                });
                // Every touch is passed to the detector and then consumed, so the full-screen
                // window is not dragged.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                break;
                            case MotionEvent.ACTION_UP:

                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                        }
                        return true;
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return mFloatingView;
    }

    /**
     * Initializes the five full-screen renderers on the shared EGL context, then, when remote
     * streams are already known, re-attaches them and refreshes the icons. A renderer must be
     * initialized before a track sink draws into it.
     */
    private void initVideos(int from)
    {

        try
        {
            if(rootEglBase == null)
            {
                rootEglBase = EglBase.create();
            }

            // The shared screen is scaled to fit without cropping and is not mirrored.
            screenShareRemoteView.init(rootEglBase.getEglBaseContext(), null);
            screenShareRemoteView.setMirror(false);
            screenShareRemoteView.setEnableHardwareScaler(true);
            screenShareRemoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            selfView.init(rootEglBase.getEglBaseContext(), null);
            selfView.setMirror(false);
            selfView.setEnableHardwareScaler(true);
            // Media-overlay z-order puts the tile surfaces above the main video surface.
            selfView.setZOrderMediaOverlay(true);
            selfView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            convestionUserView.init(rootEglBase.getEglBaseContext(), null);
            convestionUserView.setMirror(false);
            convestionUserView.setEnableHardwareScaler(true);
            convestionUserView.setZOrderMediaOverlay(true);
            convestionUserView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            selfVideoSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            selfVideoSurfaceView.setMirror(false);
            selfVideoSurfaceView.setEnableHardwareScaler(true);
            selfVideoSurfaceView.setZOrderMediaOverlay(true);

            // In portrait the draggable self preview is also put on top of all other surfaces.
            if(AppSocket.screenOrientation== Configuration.ORIENTATION_PORTRAIT)
            {
                selfVideoSurfaceView.setZOrderOnTop(true);
            }

            selfVideoSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);


            remoteVideoSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoSurfaceView.setMirror(false);
            remoteVideoSurfaceView.setEnableHardwareScaler(true);
            remoteVideoSurfaceView.setZOrderMediaOverlay(true);
            remoteVideoSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

            if (streamObject != null)
            {
                if (streamObject.size() > 0)
                {
                    setTheStreams();

                    // updateViewIcons posts its work to the main looper, so calling it from this
                    // thread is allowed.
                    Thread thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateViewIcons();
                        }
                    });
                    thread.start();
                }
            }

        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }
    }

    //THIS FUNCTION UPDATE THE ICONS OF THE BTN
    public void updateViewIcons()
    {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (audioManager == null)
                {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }

                switch (CALL_TYPE)
                {
                    case 1:
                    {

                        if(localMediaStream != null)
                        {
                            if(localMediaStream.videoTracks.size() > 0)
                            {
                                ivSwitchCam.setVisibility(View.VISIBLE);

                                viewSep.setVisibility(View.VISIBLE);

                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    // The mute drawable is shown when the local video track is
                                    // disabled.
                                    ivVideoOrSpeaker.setImageResource(!localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute);
                                }
                                else
                                {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute, null);
                                    ivVideoOrSpeaker.setImageDrawable(myImage);
                                }

                            }
                            else if(localMediaStream.audioTracks.size() > 0)
                            {

                                ivSwitchCam.setVisibility(View.GONE);

                                viewSep.setVisibility(View.GONE);

                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ivVideoOrSpeaker.setImageResource(!audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on);
                                }
                                else
                                {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on, null);
                                    ivVideoOrSpeaker.setImageDrawable(myImage);
                                }
                            }

                        }
                    }
                    break;
                    case 2:
                    {

                        // Video calls show the camera switch and the video mute state.
                        ivSwitchCam.setVisibility(View.VISIBLE);

                        viewSep.setVisibility(View.VISIBLE);


                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        {
                            ivVideoOrSpeaker.setImageResource(!localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute);
                        }
                        else
                        {
                            VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localVideoTrack.enabled()?R.drawable.ic_new_call_video_mute:R.drawable.ic_new_call_video_unmute, null);
                            ivVideoOrSpeaker.setImageDrawable(myImage);
                        }


                        if(localMediaStream != null)
                        {
                            if(localMediaStream.audioTracks.size() > 0)
                            {
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ivAudioMute.setImageResource(!localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute);
                                }
                                else
                                {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute, null);
                                    ivAudioMute.setImageDrawable(myImage);
                                }
                            }
                        }

                    }
                    break;
                    case 3:
                    {
                        // Audio calls hide the camera switch and use the button for the speaker.
                        ivSwitchCam.setVisibility(View.GONE);

                        viewSep.setVisibility(View.GONE);

                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        {
                            ivVideoOrSpeaker.setImageResource(!audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on);
                        }
                        else
                        {
                            VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !audioManager.isSpeakerphoneOn()?R.drawable.ic_new_call_speaker_off:R.drawable.ic_new_call_speaker_on, null);
                            ivVideoOrSpeaker.setImageDrawable(myImage);
                        }


                        if(localMediaStream != null)
                        {
                            if(localMediaStream.audioTracks.size() > 0)
                            {

                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ivAudioMute.setImageResource(!localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute);
                                }
                                else {
                                    VectorDrawableCompat myImage=VectorDrawableCompat.create(getResources(), !localAudioTrack.enabled()?R.drawable.ic_new_call_audio_mute:R.drawable.ic_new_call_audio_unmute, null);
                                    ivAudioMute.setImageDrawable(myImage);
                                }

                            }
                        }

                    }
                    break;
                }


            }
        };
        mainHandler.post(myRunnable);


    }

    /*
     * Sets up the call screen's views, their listeners, icons and visibility
     * according to the current call type and screen orientation, then starts
     * the call once.
     */
    private void initViews(int tag) {
        try {
                // Every lookup is made on myView, so these fields now point at the layout just
                // inflated and replace the references from the previous one.
                callText = (TextView) myView.findViewById(R.id.callText);
                marco = (ViewGroup) myView.findViewById(R.id.marco);
                viewSep = (View) myView.findViewById(R.id.viewSep);
                callerName = (TextView) myView.findViewById(R.id.callerName);
                screenShareRemoteView = (SurfaceViewRenderer) myView.findViewById(R.id.remote_gl_surface_view);

                ivMoreOptions = myView.findViewById(R.id.ivMoreOptions);
                rlEndScreenShare = myView.findViewById(R.id.rlEndScreenShare);
                // The end-screen-share button starts hidden.
                rlEndScreenShare.setVisibility(View.GONE);
                bottom_view = myView.findViewById(R.id.bottom_view);
                top_Ofview = myView.findViewById(R.id.top_Ofview);
                top_Ofview.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
                llremoteUserAudioVideo = myView.findViewById(R.id.llremoteUserAudioVideo);

                ivremoteUserVideo = myView.findViewById(R.id.ivremoteUserVideo);
                ivremoteUserAudio = myView.findViewById(R.id.ivremoteUserAudio);
                ivAudiocallMuteIcon = myView.findViewById(R.id.ivAudiocallMuteIcon);

                ivMinimizing = myView.findViewById(R.id.ivMinimizing);
                // The minimize icon stays hidden until the bars are brought back by
                // startVisibleAnimation.
                ivMinimizing.setVisibility(View.GONE);

                ivMinimizing.setOnClickListener(this);
                actionBack = (ImageButton) myView.findViewById(R.id.actionBack);
                actionBack.setOnClickListener(this);


                ivAudioCall = (ImageView) myView.findViewById(R.id.ivAudioCall);

                ivVideoCall = (ImageView) myView.findViewById(R.id.ivVideoCall);


                llVideoAudioViews = (LinearLayout) myView.findViewById(R.id.llVideoAudioViews);
                rlConversation = myView.findViewById(R.id.rlConversation);
                rlSelf = myView.findViewById(R.id.rlSelf);
                selfImageLoader = myView.findViewById(R.id.selfImageLoader);
                conversationImageLoader = myView.findViewById(R.id.conversationImageLoader);
                selfView = myView.findViewById(R.id.selfView);
                convestionUserView = myView.findViewById(R.id.convestionUserView);
                selfUserName = myView.findViewById(R.id.selfUserName);
                tvSelfName = myView.findViewById(R.id.tvSelfName);
                conversationUserName = myView.findViewById(R.id.conversationUserName);
                tvConversationName = myView.findViewById(R.id.tvConversationName);
                selfUserPic = myView.findViewById(R.id.selfUserPic);
                ivExpandView = myView.findViewById(R.id.ivExpandView);
                ivExpandView.setOnClickListener( this);
                // The expand button is hidden for a plain audio call and shown in landscape
                // otherwise; in portrait it keeps the layout's default.
                if (CALL_TYPE == 3 && !isScreenShareVisible) {
                        ivExpandView.setVisibility(View.GONE);
                    } else if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ivExpandView.setVisibility(View.VISIBLE);
                    }
                conversationUserPic = (ImageView) myView.findViewById(R.id.conversationUserPic);

                ivConversationVideo = (ImageView) myView.findViewById(R.id.ivConversationVideo);
                ivConversationAudio = (ImageView) myView.findViewById(R.id.ivConversationAudio);

                llCallOptions = myView.findViewById(R.id.llCallOptions);
                llCallOptions.setVisibility(View.VISIBLE);
                rlScreenShareView = myView.findViewById(R.id.rlScreenShareView);
                rlAudioView = myView.findViewById(R.id.rlAudioView);
                rlVideoView = myView.findViewById(R.id.rlVideoView);
                tvCallTime = myView.findViewById(R.id.tvCallTime);
                oncall_text = myView.findViewById(R.id.oncall_text);
                ivSwitchCam = myView.findViewById(R.id.ivSwitchCam);
                ivVideoOrSpeaker = myView.findViewById(R.id.ivVideoOrSpeaker);
                ivAudioMute = myView.findViewById(R.id.ivAudioMute);
                ivEndWholeCall = myView.findViewById(R.id.ivEndWholeCall);
                caller_pic = myView.findViewById(R.id.caller_pic);
                tvAudiocallerName = myView.findViewById(R.id.tvAudiocallerName);
                selfVideoSurfaceView =  (SurfaceViewRenderer) myView.findViewById(R.id.selfVideoSurfaceView);
                remoteVideoSurfaceView =    (SurfaceViewRenderer) myView.findViewById(R.id.remoteVideoSurfaceView);
                rlZoomView = myView.findViewById(R.id.rlZoomView);
                // The zoom view reports taps to this service through singleTap and doubleTap.
                rlZoomView.setTouchlistenr(this);
                // The name labels are set only when caller_name is non-empty and not the text
                // "null".
                if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                    tvAudiocallerName.setText(Helper.getInstance().captilizeText(caller_name));
                    conversationUserName.setText(Helper.getInstance().captilizeText(caller_name));
                    selfUserName.setText(Helper.getInstance().captilizeText(loggedUserName));

                }

            // In portrait the small self video can be dragged around the screen
            selfVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if(AppSocket.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

                        final int X = (int) event.getRawX();
                        final int Y = (int) event.getRawY();
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                                        view.getLayoutParams();

                                // ACTION_DOWN records the finger's offset from the margins.
                                // Example: a touch at X = 400 with leftMargin 300 gives xDelta
                                // 100, so a later move to X = 450 sets leftMargin 350.
                                xDelta = X - lParams.leftMargin;
                                yDelta = Y - lParams.topMargin;
                                view.setLayoutParams(lParams);
                                view.invalidate();
                                break;
                            case MotionEvent.ACTION_UP:
                                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)
                                        view.getLayoutParams();
                                // On release the alignment rules are removed so only the margins
                                // decide the position and the preview stays where it was dropped.
                                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams1.removeRule(RelativeLayout.ABOVE);
                                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_END);
                                layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                layoutParams1.removeRule(RelativeLayout.LEFT_OF);
                                view.setLayoutParams(layoutParams1);
                                view.invalidate();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                // While both bars are on screen, vertical movement stops above a
                                // band left for them: four bottom-bar heights when it is visible,
                                // else two and a third top-bar heights. Example: device_height
                                // 2000, preview 300, bottom bar 100 keep topMargin below 2000 -
                                // (300 + 400) = 1300.
                                if (bottom_view.getVisibility() != View.INVISIBLE && top_Ofview.getVisibility() != View.INVISIBLE) {
                                    // The horizontal limit keeps the whole preview on screen:
                                    // leftMargin must stay above 0 and below device_width minus
                                    // the preview size.
                                    if ((X - xDelta) > 0 && (X - xDelta) < (device_width - small_video_window_height)) {
                                        layoutParams.leftMargin = X - xDelta;
                                    }
                                    int layoutParamsSubtructedValue = 0;
                                    if (bottom_view.getVisibility() == View.VISIBLE) {
                                        layoutParamsSubtructedValue = bottom_view.getHeight() * 4;
                                    } else {
                                        layoutParamsSubtructedValue = (top_Ofview.getHeight() * 2) + (top_Ofview.getHeight() / 3);
                                    }
                                    if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (small_video_window_height + layoutParamsSubtructedValue))) {
                                        layoutParams.topMargin = Y - yDelta;
                                    }
                                } else {
                                    // With a bar hidden, the vertical limit leaves room only for
                                    // the preview plus a quarter of its size.
                                    if ((X - xDelta) > 0 && (X - xDelta) < (device_width - small_video_window_height)) {
                                        layoutParams.leftMargin = X - xDelta;
                                    }
                                    if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (small_video_window_height + (small_video_window_height / 4)))) {
                                        layoutParams.topMargin = Y - yDelta;
                                    }
                                }
                                view.setLayoutParams(layoutParams);
                                view.invalidate();
                                break;
                        }
                        // marco is redrawn so the moved preview appears at its new margins;
                        // returning true keeps the drag gesture.
                        marco.invalidate();
                        return true;
                    }
                    return false;
                }


            });

            ivVideoOrSpeaker.setOnClickListener(this);
            ivAudioMute.setOnClickListener(this);
            ivEndWholeCall.setOnClickListener(this);
            ivSwitchCam.setOnClickListener(this);
            // Portrait makes the tile strip 20% of the device height across the full width;
            // landscape makes it 25% of the device width at full height. Example: a
            // 2000-pixel-tall portrait screen gives a 400-pixel strip.
            ViewGroup.LayoutParams layoutParams1 = llVideoAudioViews.getLayoutParams();
            if (AppSocket.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams1.height = (int) (AppSocket.deviceHeight * 0.20);
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams1.width = (int) (AppSocket.deviceWidth * 0.25);
            }
            llVideoAudioViews.setLayoutParams(layoutParams1);
            ivAudioCall.setOnClickListener(this);
            ivVideoCall.setOnClickListener(this);

            reconnected_text = (TextView) myView.findViewById(R.id.reconnected_text);
            // Audio calls put the status in oncall_text and hide reconnected_text; other types
            // show the status in reconnected_text.
            if(CALL_TYPE == 3 ){
                if(!isvideostreaming) {
                    oncall_text.setText(getString(R.string.Connecting));
                }else{
                    if(isinDisconnected) {
                        oncall_text.setText(getString(R.string.Reconnecting));
                    }else{
                        oncall_text.setText(getString(R.string.On_Call));
                    }
                }
                reconnected_text.setVisibility(View.GONE);
            }else{
                if(!isvideostreaming) {
                    reconnected_text.setText(getString(R.string.Connecting));
                    reconnected_text.setVisibility(View.VISIBLE);
                }else {
                    if(isinDisconnected) {
                        reconnected_text.setText(getString(R.string.Reconnecting));
                        reconnected_text.setVisibility(View.VISIBLE);
                    } else {
                        reconnected_text.setVisibility(View.GONE);
                    }
                }}

            ivMoreOptions.setOnClickListener(this);
            rlEndScreenShare.setOnClickListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivConversationVideo.setImageResource(R.drawable.ic_new_call_video_mute_small);
                        ivremoteUserVideo.setImageResource(R.drawable.ic_new_call_video_mute_small);
                        ivConversationAudio.setImageResource(R.drawable.ic_new_call_audio_mute_small_top);
                        ivremoteUserAudio.setImageResource(R.drawable.ic_new_call_audio_mute_small_top);
                ivAudiocallMuteIcon.setImageResource(R.drawable.ic_new_call_audio_mute_small_top);
                        ivMoreOptions.setImageResource(R.drawable.ic_minimize);
                        ivMinimizing.setImageResource(R.drawable.ic_minimize_new);
                        ivExpandView.setImageResource(R.drawable.ic_maximize_new);

                        ivAudioCall.setImageResource(R.drawable.ic_new_call_connect_call);
                        ivVideoCall.setImageResource(R.drawable.ic_new_call_connect_video);
                        actionBack.setImageResource(R.drawable.ic_arrow_new);
                        ivSwitchCam.setImageResource(R.drawable.ic_rotate_camera);
                        int videoDrawable, audioDrawable;
                        // Initial icons follow the current state: a missing local stream shows the
                        // muted drawables for screen share, and a missing track shows the unmuted
                        // audio drawable for audio and video calls.
                        switch (CALL_TYPE) {
                            case 1:
                                if (localMediaStream == null) {
                                    videoDrawable = R.drawable.ic_new_call_video_mute;
                                    audioDrawable = R.drawable.ic_new_call_audio_mute;
                                } else {
                                    videoDrawable = (localMediaStream.videoTracks.size() > 0 && localMediaStream.videoTracks.get(0).enabled()) ? R.drawable.ic_new_call_video_unmute : R.drawable.ic_new_call_video_mute;
                                    audioDrawable = (localMediaStream.audioTracks.size() > 0 && localAudioTrack.enabled()) ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute;
                                }
                                break;
                            case 3:
                                videoDrawable = audioManager != null && !audioManager.isSpeakerphoneOn() ? R.drawable.ic_new_call_speaker_off : R.drawable.ic_new_call_speaker_on;
                                audioDrawable = localAudioTrack != null ? (localAudioTrack.enabled()) ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute : R.drawable.ic_new_call_audio_unmute;
                                break;
                            case 2:
                                videoDrawable = (localVideoTrack != null && !localVideoTrack.enabled()) ? R.drawable.ic_new_call_video_mute : R.drawable.ic_new_call_video_unmute;
                                audioDrawable = localAudioTrack != null ? (localAudioTrack.enabled()) ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute : R.drawable.ic_new_call_audio_unmute;
                                break;
                            default:
                                videoDrawable = R.drawable.ic_new_call_speaker_off;
                                audioDrawable = R.drawable.ic_new_call_audio_unmute;
                                break;
                        }
                        ivVideoOrSpeaker.setImageResource(videoDrawable);
                        ivAudioMute.setImageResource(audioDrawable);
                        ivEndWholeCall.setImageResource(R.drawable.ic_end_call);


            } else {
                Drawable videoMuteDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute_small, null);
                Drawable audioSmallDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_mute_small_top, null);
                ivConversationVideo.setImageDrawable(videoMuteDrawable);
                        ivremoteUserVideo.setImageDrawable(videoMuteDrawable);
            ivConversationAudio.setImageDrawable(audioSmallDrawable);
            ivremoteUserAudio.setImageDrawable(audioSmallDrawable);
            ivAudiocallMuteIcon.setImageDrawable(audioSmallDrawable);

                        Drawable minimizeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                       Drawable maximizeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_maximize_new, null);
                       Drawable minimizing = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize_new, null);
                        Drawable endCallDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);

                        Drawable connectCallDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_connect_call, null);
                        Drawable connectVideoDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_connect_video, null);
                        Drawable actionBackDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_new, null);
                        Drawable ivSwitchCamDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_rotate_camera, null);

                        Drawable videoDrawable = null, audioDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_audio_unmute, null);
                        switch (CALL_TYPE) {
                            case 1:
                                videoDrawable = (localVideoTrack != null && !localVideoTrack.enabled()) ? VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute, null) : VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_unmute, null);
                                if (localAudioTrack != null) {
                                    audioDrawable = VectorDrawableCompat.create(getResources(), localAudioTrack.enabled() ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute, null);
                                }
                                break;
                            case 3:
                                videoDrawable = audioManager != null && !audioManager.isSpeakerphoneOn() ? VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_off, null) : VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_speaker_on, null);
                                if (localAudioTrack != null) {
                                    audioDrawable = VectorDrawableCompat.create(getResources(), localAudioTrack.enabled() ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute, null);
                                }
                                break;
                            case 2:
                                videoDrawable = (localVideoTrack != null && !localVideoTrack.enabled()) ? VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_mute, null) : VectorDrawableCompat.create(getResources(), R.drawable.ic_new_call_video_unmute, null);
                                if (localAudioTrack != null) {
                                    audioDrawable = VectorDrawableCompat.create(getResources(), localAudioTrack.enabled() ? R.drawable.ic_new_call_audio_unmute : R.drawable.ic_new_call_audio_mute, null);
                                }
                                break;
                            default:
                                videoDrawable = null;
                                break;

                        }
                ivMoreOptions.setImageDrawable(minimizeDrawable);
                ivExpandView.setImageDrawable(maximizeDrawable);
                ivMinimizing.setImageDrawable(minimizing);

                ivAudioCall.setImageDrawable(connectCallDrawable);
                  ivVideoCall.setImageDrawable(connectVideoDrawable);
                  actionBack.setImageDrawable(actionBackDrawable);
                  ivSwitchCam.setImageDrawable(ivSwitchCamDrawable);

                        ivVideoOrSpeaker.setImageDrawable(videoDrawable);
                        ivAudioMute.setImageDrawable(audioDrawable);
                        ivEndWholeCall.setImageDrawable(endCallDrawable);
            }


            // Per call type, this chooses which panel is visible, whether the tiles and
            // placeholders show, and which call buttons appear.
            switch (CALL_TYPE){
                        case 3:
                            llVideoAudioViews.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            if (llVideoAudioViews.getVisibility()==View.VISIBLE){
                                setTheAudioViews(true,1);
                            }
                            if(isScreenShareVisible){
                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null );

                            }
                            ivVideoCall.setVisibility(View.VISIBLE);
                            ivSwitchCam.setVisibility(View.GONE);
                            viewSep.setVisibility(View.GONE);
                            rlAudioView.setVisibility(isScreenShareVisible ? View.GONE : View.VISIBLE);
                            rlScreenShareView.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);
                            rlVideoView.setVisibility(View.GONE);
                            if (caller_pic_path != null && !caller_pic_path.trim().isEmpty() && !caller_pic_path.trim().equals("null")) {
                                Glide.with(getApplicationContext())
                                        .load(Helper.getInstance().getAttachmentPath(getApplicationContext(),caller_pic_path))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(new GlideRoundImageTransform(getApplicationContext()))
                                        .into(caller_pic);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(R.drawable.profile_avatar)
                                        .transform(new GlideRoundImageTransform(getApplicationContext()))
                                        .into(caller_pic);
                            }
                            break;
                        case 2:
                            if(isScreenShareVisible){
                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                                ivExpandView.setVisibility(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
                            }
                            llVideoAudioViews.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            if (llVideoAudioViews.getVisibility()==View.VISIBLE){
                                setTheAudioViews(false,1);
                            }
                            ivAudioCall.setVisibility(View.GONE);
                            ivVideoCall.setVisibility(View.GONE);
                            ivSwitchCam.setVisibility(View.VISIBLE);
                            viewSep.setVisibility(View.VISIBLE);
                            rlScreenShareView.setVisibility(isScreenShareVisible ? View.VISIBLE : View.GONE);
                            convestionUserView.setTag(null);
                            screenShareRemoteView.setTag(null);
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(isScreenShareVisible ? View.GONE : View.VISIBLE);
                            break;
                        case 1:
                            rlAudioView.setVisibility(View.GONE);
                            rlVideoView.setVisibility(View.GONE);
                            rlScreenShareView.setVisibility(View.VISIBLE);
                            // A screen-share call sets isScreenShareVisible here, which the stream
                            // and layout code reads to choose the tiles.
                            isScreenShareVisible = true ;
                            // On the first build localVideoTrack is still null, because start()
                            // runs later in this method, so the else branch applies.
                            if (localVideoTrack != null && localMediaStream.videoTracks.size() > 0 && localVideoTrack.enabled()) {
                                llVideoAudioViews.setVisibility(View.VISIBLE);
                                ivVideoCall.setVisibility(View.GONE);
                                ivAudioCall.setVisibility(View.GONE);
                                ivSwitchCam.setVisibility(View.VISIBLE);
                                viewSep.setVisibility(View.VISIBLE);

                                tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                                tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,  null, null, null);
                            } else {
                                ivVideoCall.setVisibility(View.VISIBLE);
                                if (localAudioTrack != null && localMediaStream.audioTracks.size() > 0 && localAudioTrack.enabled()) {
                                    llVideoAudioViews.setVisibility(View.VISIBLE);
                                    ivAudioCall.setVisibility(View.GONE);

                                    tvConversationName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null);
                                    tvSelfName.setCompoundDrawablesRelativeWithIntrinsicBounds(audioImageDrawable,  null, null, null );

                                } else {
                                    ivAudioCall.setVisibility(View.VISIBLE);
                                }

                                ivSwitchCam.setVisibility(View.GONE);
                                viewSep.setVisibility(View.GONE);
                            }
                            if (localVideoTrack != null && !localVideoTrack.enabled()) {
                                if (localAudioTrack != null && localAudioTrack.enabled()) {
                                    ivAudioCall.setVisibility(View.GONE);
                                } else {
                                    ivAudioCall.setVisibility(View.VISIBLE);
                                }
                            }
                            if (llVideoAudioViews.getVisibility()==View.VISIBLE) {
                                if (localMediaStream.videoTracks.size() > 0) {
                                    setTheAudioViews(false, 1);
                                } else {
                                    setTheAudioViews(true, 1);
                                }
                            }

                            break;
                    }
            // The bottom bar is hidden for video calls or while local video is sent, and shown
            // otherwise.
            top_Ofview.setVisibility(View.VISIBLE);
            if (CALL_TYPE == 2) {
                bottom_view.setVisibility(View.GONE);
            }else if(localMediaStream != null && localMediaStream.videoTracks.size() > 0){
                bottom_view.setVisibility(View.GONE);
            }else if(isScreenShareVisible){
                if(localMediaStream != null && localMediaStream.videoTracks.size() > 0){
                    bottom_view.setVisibility(View.GONE);
                }else {
                    bottom_view.setVisibility(View.VISIBLE);
                }
            } else {
                bottom_view.setVisibility(View.VISIBLE);
            }
            // With a usable picture path the picture is shown and the name text hidden; otherwise
            // the name text is shown instead.
            if (caller_pic_path != null && !caller_pic_path.toString().trim().isEmpty() && !caller_pic_path.trim().equals("null")){
                conversationUserName.setVisibility(View.GONE);
                conversationUserPic.setVisibility(View.VISIBLE);
                String imagelocalpath =  Helper.getInstance().getAttachmentPath(context,caller_pic_path);
                Glide.with(context)
                        .load(imagelocalpath)
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .transform(new GlideRoundImageTransform(context))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(conversationUserPic);
            } else {


                conversationUserName.setVisibility(View.VISIBLE);
                conversationUserPic.setVisibility(View.GONE);

            }
            if (self_pic_path != null && !self_pic_path.trim().isEmpty() && !self_pic_path.trim().equals("null")){
                selfUserName.setVisibility(View.GONE);
                selfUserPic.setVisibility(View.VISIBLE);
                String imagelocalpath =  Helper.getInstance().getAttachmentPath(context,self_pic_path);
                Glide.with(context)
                        .load(imagelocalpath)
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .transform(new GlideRoundImageTransform(context))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(selfUserPic);
            } else {

                selfUserName.setVisibility(View.VISIBLE);
                selfUserPic.setVisibility(View.GONE);

            }


            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                callerName.setText(Helper.getInstance().captilizeText(caller_name));
                tvConversationName.setText(Helper.getInstance().captilizeText(caller_name));
            }
            // The name labels' backgrounds are set to about half transparency.
            tvConversationName.getBackground().setAlpha(128);
            tvSelfName.getBackground().setAlpha(128);
            // In landscape video and audio calls a tap anywhere on marco brings back the hidden
            // bars, with a 500 ms debounce; returning false lets the touch reach other handlers.
            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (CALL_TYPE == 2 || CALL_TYPE == 3) {
                        marco.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // mis-clicking prevention, using threshold of 500 ms
                                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                                    return false;
                                }
                                mLastClickTimeTap = SystemClock.elapsedRealtime();
                                if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE && ivMinimizing != null && ivMinimizing.getVisibility() != View.VISIBLE && top_Ofview != null && top_Ofview.getVisibility() != View.VISIBLE) {
                                    startVisibleAnimation(0);
                                }
                                return false;
                            }
                        });
                }
            }
                // Renderers are initialized before start(), which attaches the local video to
                // selfVideoSurfaceView.
                initVideos(tag);

                // start() must come before initWebrtc(1) so the factory and local tracks exist
                // when slot 1 is built, and socketSignalCalling comes last so incoming offers find
                // slot 1 in place.
                if(!start){
                    start = true ;
                    switch(CALL_TYPE){
                        case 1:
                            callTexting = "Screensharing with" ;
                            break;
                        case 2:
                            callTexting = "Video call with"  ;
                            break;
                        case 3:
                            callTexting = getString(R.string.Audio_Call)+ " with"  ;

                            break;
                    }
                    start();
                    initWebrtc(1);
                    socketSignalCalling();
                }
                callText.setText(callTexting);
                // from 2 with null data only reads the remote tracks' current state to set the
                // mute badges.
                visibleInvisibleMutedIcons(null,2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets remote mute badges from the streams in streamObject, skipping key 1. from 0 applies
     * data.mute to the first video track and from 1 to the first audio track, where mute 0 enables
     * and any other value disables. Example: {"mute":1} with from 1 disables the remote audio and
     * shows its badge.
     */
    private void visibleInvisibleMutedIcons(JSONObject data, int from) {
        if (streamObject != null && streamObject.size() > 0) {
            for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                int key = entry.getKey();
                if (key != 1) {
                    MediaStream stream = streamObject.get(key);
                    int vedioMediasize = stream.videoTracks.size();


                    boolean videoEnable = true;
                    boolean audioEnable = true;
                    if (vedioMediasize > 0) {
                        //video muted icon
                        if (data != null && from == 0) {
                            stream.videoTracks.get(0).setEnabled(data.optInt("mute") == 0);
                        }
                        videoEnable = stream.videoTracks.get(0).enabled();
                    }
                    if (stream.audioTracks.size() > 0) {
                        //audio muted icon
                        if (data != null && from == 1) {
                            stream.audioTracks.get(0).setEnabled(data.optInt("mute") == 0);
                        }
                        audioEnable = stream.audioTracks.get(0).enabled();
                    }
                    streamObject.put(key, stream);

                    // During a screen share the badges go on the small tile; otherwise on the
                    // video panel when local video exists, or the audio panel when only audio
                    // does.
                    if (isScreenShareVisible) {
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                            if (!videoEnable) {
                                ivConversationVideo.setVisibility(View.VISIBLE);
                            } else {
                                ivConversationVideo.setVisibility(View.GONE);
                            }

                            if (!audioEnable) {
                                ivConversationAudio.setVisibility(View.VISIBLE);
                            } else {
                                ivConversationAudio.setVisibility(View.GONE);
                            }

                        } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                            if (!audioEnable) {
                                ivConversationAudio.setVisibility(View.VISIBLE);
                            } else {
                                ivConversationAudio.setVisibility(View.GONE);
                            }
                        }
                        llremoteUserAudioVideo.setVisibility(View.GONE);

                    } else {
                        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0) {
                            if (!audioEnable) {
                                ivremoteUserAudio.setVisibility(View.VISIBLE);
                            } else {
                                ivremoteUserAudio.setVisibility(View.GONE);
                            }
                            if (!videoEnable) {
                                ivremoteUserVideo.setVisibility(View.VISIBLE);
                            } else {
                                ivremoteUserVideo.setVisibility(View.GONE);
                            }
                            llremoteUserAudioVideo.setVisibility(View.VISIBLE);

                        } else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0) {
                            llremoteUserAudioVideo.setVisibility(View.GONE);
                            if (!audioEnable) {
                                ivAudiocallMuteIcon.setVisibility(View.VISIBLE);
                            } else {
                                ivAudiocallMuteIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-attaches known remote video: key 1 to the screen-share view, key 2 to the small tile
     * during a screen share or to the large remote view otherwise. Streams without video are
     * skipped.
     */
    public void setTheStreams() {
        try {
            if (streamObject != null && streamObject.size() > 0) {
                for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                    int key = entry.getKey();
                    MediaStream stream = streamObject.get(key);
                    if ((null != stream) && (stream.videoTracks.size() > 0)) {
                        switch (key) {
                            case 1:
                                stream.videoTracks.get(0).addSink(screenShareRemoteView);
                                screenShareRemoteView.setTag("screenshare");
                                if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                                    screenShareRemoteView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (isScreenShareVisible) {
                                    llVideoAudioViews.setVisibility(View.VISIBLE);
                                    stream.videoTracks.get(0).addSink(convestionUserView);
                                    convestionUserView.setTag("videocall");
                                    if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                        convestionUserView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    stream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                    remoteVideoSurfaceView.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets video_muted and audio_muted to 0 in the given object.
     */
    public void updateTheAudioVideoMute(JSONObject newStream) {
        try {
            newStream.put("video_muted", 0);
            newStream.put("audio_muted", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the first remote audio and video tracks and routes the video by layout and
     * CALL_TYPE. Full screen: screen share to screenShareRemoteView, video during a screen share
     * to the first untagged view, plain video to the large remote view. Small window: a screen
     * share replaces key 2's video on the renderer; video prefers key 1, then key 2.
     */
    public void updateTheRemoteStreamViews(MediaStream stream, int streamType) {
        VideoTrack videoTrack = null;
        if (stream.audioTracks.size() > 0) {
            AudioTrack audioTrack = stream.audioTracks.get(0);
            audioTrack.setEnabled(true);
        }
        if (stream.videoTracks.size() > 0) {
            videoTrack = stream.videoTracks.get(0);
            videoTrack.setEnabled(true);
        }
        if (videoTrack != null) {
            if (isFullscreen) {
                if (CALL_TYPE == 1) {
                    if (rlScreenShareView != null && rlScreenShareView.getVisibility() != View.VISIBLE) {
                        rlScreenShareView.setVisibility(View.VISIBLE);
                        rlVideoView.setVisibility(View.GONE);
                        rlAudioView.setVisibility(View.GONE);

                        if (localMediaStream != null && (localMediaStream.videoTracks.size() > 0 || localMediaStream.audioTracks.size() > 0)) {
                            if (llVideoAudioViews != null && llVideoAudioViews.getVisibility() != View.VISIBLE) {
                                llVideoAudioViews.setVisibility(View.VISIBLE);
                            }
                        }

                        videoTrack.addSink(screenShareRemoteView);
                        screenShareRemoteView.setTag("screenshare");
                        if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                            screenShareRemoteView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        videoTrack.addSink(screenShareRemoteView);
                        screenShareRemoteView.setTag("screenshare");
                        if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                            screenShareRemoteView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (isScreenShareVisible) {
                        if (CALL_TYPE == 3) {
                            if (llVideoAudioViews != null && llVideoAudioViews.getVisibility() != View.VISIBLE) {
                                llVideoAudioViews.setVisibility(View.VISIBLE);
                            }
                        } else if (CALL_TYPE == 2) {
                            // An untagged view counts as free; the first free one takes the track
                            // and is tagged so the next stream goes elsewhere.
                            if (screenShareRemoteView != null && (screenShareRemoteView.getTag() == null)) {
                                videoTrack.addSink(screenShareRemoteView);
                                screenShareRemoteView.setTag("scennshare");
                                if (screenShareRemoteView != null && screenShareRemoteView.getVisibility() != View.VISIBLE) {
                                    screenShareRemoteView.setVisibility(View.VISIBLE);
                                }
                            } else if (convestionUserView != null && (convestionUserView.getTag() == null)) {
                                videoTrack.addSink(convestionUserView);
                                convestionUserView.setTag("videocall");
                                if (convestionUserView != null && convestionUserView.getVisibility() != View.VISIBLE) {
                                    convestionUserView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (CALL_TYPE == 2) {
                        videoTrack.addSink(remoteVideoSurfaceView);
                        remoteVideoSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (CALL_TYPE == 1) {
                    llaudioCallView.setVisibility(View.GONE);
                    rlVideoOrScreenshareView.setVisibility(View.VISIBLE);

                    // Before the screen share is drawn, any key 2 video is detached from the
                    // single small renderer.
                    for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                        int key = entry.getKey();
                        if (key == 2) {
                            MediaStream stream1 = streamObject.get(key);
                            if (stream1.videoTracks.size() > 0) {
                                stream1.videoTracks.get(0).removeSink(renderer);
                            }
                        }
                    }
                    videoTrack.addSink(renderer);

                } else if (CALL_TYPE == 2) {
                    llaudioCallView.setVisibility(View.GONE);
                    rlVideoOrScreenshareView.setVisibility(View.VISIBLE);

                    if (streamObject != null && streamObject.size() > 0) {
                        for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                            int key = entry.getKey();
                            // Each loop returns after its first match, so key 1 wins over key 2.
                            if (key == 1) {
                                MediaStream stream1 = streamObject.get(key);
                                if (stream1.videoTracks.size() > 0) {
                                    stream1.videoTracks.get(0).addSink(renderer);
                                }
                                return;
                            }
                        }
                        for (Map.Entry<Integer, MediaStream> entry : streamObject.entrySet()) {
                            int key = entry.getKey();
                            if (key == 2) {
                                MediaStream stream1 = streamObject.get(key);
                                if (stream1.videoTracks.size() > 0) {
                                    stream1.videoTracks.get(0).addSink(renderer);
                                }

                                return;
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Stores the stream under CALL_TYPE in streamObject and under its slot in mediaStream, then
     * refreshes icons and posts the view routing to the main looper, since it may be called from a
     * WebRTC callback.
     */
    private void gotRemoteStream(MediaStream stream, int streamType) {
        try {

            if (mediaStream == null) {
                mediaStream = new HashMap<>();
            }
            if (streamObject == null) {
                streamObject = new HashMap<>();
            }

            // Keyed by the CALL_TYPE at arrival, so a second stream during the same type replaces
            // the first here.
            streamObject.put(CALL_TYPE, stream);

            if (stream != null) {
                // When the new stream has no audio but the slot's previous stream had some, that
                // audio track is copied over so sound continues on the replacement stream.
                if (mediaStream != null && mediaStream.get(streamType) != null) {
                    MediaStream previousStream = mediaStream.get(streamType);
                    if (stream.audioTracks.size() == 0 && previousStream.audioTracks.size() > 0) {
                        stream.addTrack(previousStream.audioTracks.get(0));
                    }
                }
            }
            mediaStream.put(streamType, stream);

            if (isFullscreen) {
                updateViewIcons();
            }
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    updateTheRemoteStreamViews(stream, streamType);
                }
            };
            mainHandler.post(myRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two seconds after start it sends message 71 to the new-message and conversation screens. The
     * receiving side sends call_permission 1 with its call type, and both sides then listen on
     * "call_signal" and dispatch offers, answers and candidates by stream_type.
     */
    private void socketSignalCalling() {

        try {

            final Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (HandlerHolder.newmessageUiHandler != null) {
                            HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                        }
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            t.start();


            if (mSocket != null && mSocket.connected()) {
                try {
                    if (!meCalling) {
                        JSONObject callPermissionObj = new JSONObject();
                        callPermissionObj.put("permission", 1);
                        callPermissionObj.put("remote_user_id", remoteUserID);
                        callPermissionObj.put("user_id", WORKSPACE_USERID);
                        callPermissionObj.put("workspace_id", WORKSPACEID);
                        callPermissionObj.put("call_type", CALL_TYPE);
                        mSocket.emit("call_permission", callPermissionObj, new Ack() {
                            @Override
                            public void call(final Object... args) {
                            }
                        });
                    }


                    // The listener is stored in callSignalListener so teardown removes just this
                    // one.
                    mSocket.on("call_signal", callSignalListener = new Emitter.Listener() {
                        @Override
                        public void call(final Object... args) {

                            try {

                                // args[0] is parsed again from its text form, so both object and
                                // string payloads are read.
                                final JSONObject data = new JSONObject(args[0].toString());
                                String signalType = data.getString("type");
                                is_permission_accept = true;
                                switch (signalType) {
                                    case "offer":
                                        onOffer(data.getJSONObject("offer"), data.optInt("stream_type"));
                                        break;
                                    case "answer":
                                        onAnswer(data.getJSONObject("answer"), data.optInt("stream_type"));
                                        break;
                                    case "candidate":
                                        JSONObject candidate = data.getJSONObject("candidate");
                                        // IceCandidate takes sdpMid, sdpMLineIndex and the
                                        // candidate text in that order.
                                        onIceCandidateReceived(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")), data.optInt("stream_type"));
                                        break;

                                }

                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    });


                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A candidate for a slot with no connection first creates one through initWebrtc, then is
     * added to it.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate, int streamType) {
        if (!rtcPeerConn.containsKey(streamType)) {
            initWebrtc(streamType);
        }
        PeerConnection conn = rtcPeerConn.get(streamType);
        if (null != conn) {
            conn.addIceCandidate(iceCandidate);
        }
    }

    /**
     * Applies an answer only in have_local_offer. In any other state the caller closes the slot,
     * removes its localStream entry and rebuilds it with initWebrtc; the receiver ignores the
     * answer.
     */
    public void onAnswer(JSONObject answer, int streamType) {
        try {
            if (!rtcPeerConn.containsKey(streamType)) {
                initWebrtc(streamType);
            }
            PeerConnection conn = rtcPeerConn.get(streamType);
            if (null != conn) {
                String state = conn.signalingState().name().trim().toLowerCase();
                if (state.equals("have_local_offer")) {
                    conn.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc") {
                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);

                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);

                        }
                    }, new SessionDescription(SessionDescription.Type.ANSWER, answer.getString("sdp")));

                } else {
                    if (meCalling) {
                        // unexpected signaling state: rebuild the connection for this stream
                        conn.close();
                        rtcPeerConn.remove(streamType);
                        if (localStream.has(String.valueOf(streamType)))
                            localStream.remove(String.valueOf(streamType));
                        initWebrtc(streamType);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public void iceCondidates(String sdpMLineIndex, String usrID, int sdpMid, String remoteUserId) {

    }

    /**
     * An unknown slot gets an answering connection through initWebRtc. When both sides have
     * offered, the caller keeps its own offer and ignores this one, while the receiver closes its
     * connection and answers on a new one. Otherwise, unless closed, the offer is applied and
     * answered on the existing connection.
     */
    public void onOffer(JSONObject offerobj, int type) {
        try {
            if (rtcPeerConn.containsKey(type) == false) {
                initWebRtc(type, offerobj);
                return;
            }

            PeerConnection finalConnection = rtcPeerConn.get(type);
            if (finalConnection != null) {

                String status = finalConnection.signalingState().name().toLowerCase();
                if (status.equals("have_local_offer")) {
                    if (meCalling)
                        return;
                    finalConnection.close();
                    rtcPeerConn.remove(type);
                    if (localStream.has(String.valueOf(type)))
                        localStream.remove(String.valueOf(type));
                    initWebRtc(type, offerobj);
                    return;
                }

                if (finalConnection.signalingState().name().trim().toLowerCase().equals("closed") == false) {
                    SessionDescription sessionDescription22 = new SessionDescription(SessionDescription.Type.OFFER, offerobj.getString("sdp"));
                    finalConnection.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), sessionDescription22);
                    finalConnection.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription2) {
                            super.onCreateSuccess(sessionDescription2);
                            // The created text is wrapped as an ANSWER description before it is
                            // set locally.
                            SessionDescription sessionDescription1 = new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription2.description);
                            finalConnection.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"), sessionDescription1);

                            JSONObject sbobject= new JSONObject();
                            try {
                                JSONObject object= new JSONObject();
                                object.put("type",sessionDescription2.type.toString().toLowerCase());
                                object.put("sdp",sessionDescription2.description);

                                sbobject.put("type","answer");
                                sbobject.put("answer",object);
                                sbobject.put("user_id",WORKSPACE_USERID);
                                sbobject.put("remote_user_id",remoteUserID);
                                sbobject.put("workspace_id",WORKSPACEID);
                                sbobject.put("stream_type",type);
                                mSocket.emit("call_signal",sbobject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();

                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);

                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }
                    }, new MediaConstraints());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the connection stored under call type 1, clears the screen-share flag and falls back
     * to video (2) when local video exists or audio (3) when only audio does; on the main looper
     * it then drops the key 1 streams and moves video from the tiles back to the large views.
     */
    public void removeScreenShare() {

        if (rtcPeerConnCallType != null && rtcPeerConnCallType.size() > 0) {
            Iterator iterator = rtcPeerConnCallType.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                // The entry is removed from the map directly, so the loop stops right after to
                // avoid a ConcurrentModificationException.
                int type = (int) pair.getKey();
                if (type == 1) {
                    rtcPeerConnCallType.get(type).close();
                    rtcPeerConnCallType.remove(type);
                    break;
                }
            }
        }

        isScreenShareVisible = false;

        // With no local tracks CALL_TYPE stays 1, and the switch below changes no views.
        if (localMediaStream != null && localMediaStream.videoTracks.size() > 0)
            CALL_TYPE = 2;
        else if (localMediaStream != null && localMediaStream.audioTracks.size() > 0)
            CALL_TYPE = 3;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                MediaStream convesationStream = null;
                MediaStream screenShareing = null;
                if (streamObject != null && streamObject.size() > 0) {
                    if (streamObject.get(1) != null) {
                        screenShareing = streamObject.get(1);
                        streamObject.remove(1);
                    }
                    if (mediaStream.get(1) != null) {
                        screenShareing = mediaStream.get(1);
                        mediaStream.remove(1);
                    }
                    if (streamObject.get(2) != null) {
                        convesationStream = streamObject.get(2);
                    }

                }

                switch (CALL_TYPE) {

                    case 2:
                        rlScreenShareView.setVisibility(View.GONE);
                        rlVideoView.setVisibility(View.VISIBLE);
                        rlAudioView.setVisibility(View.GONE);
                        if (screenShareRemoteView != null) {
                            if (screenShareing != null && screenShareing.videoTracks.size() > 0) {
                                screenShareing.videoTracks.get(0).removeSink(screenShareRemoteView);
                                screenShareRemoteView.setVisibility(View.GONE);
                            }
                        }

                        if (convestionUserView != null) {
                            if (convesationStream != null && convesationStream.videoTracks.size() > 0) {
                                convesationStream.videoTracks.get(0).removeSink(convestionUserView);
                                convestionUserView.setVisibility(View.GONE);
                            }
                        }

                        if (selfView != null) {
                            if (localVideoTrack != null) {
                                localVideoTrack.removeSink(selfView);
                                selfView.setVisibility(View.GONE);
                            }
                        }

                        if (remoteVideoSurfaceView != null) {
                            if (convesationStream != null && convesationStream.videoTracks.size() > 0) {
                                convesationStream.videoTracks.get(0).addSink(remoteVideoSurfaceView);
                                remoteVideoSurfaceView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (selfVideoSurfaceView != null) {
                            if (localVideoTrack != null) {
                                localVideoTrack.addSink(selfVideoSurfaceView);
                                selfVideoSurfaceView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    case 3:
                        rlScreenShareView.setVisibility(View.GONE);
                        rlVideoView.setVisibility(View.GONE);
                        rlAudioView.setVisibility(View.VISIBLE);
                        if (screenShareRemoteView != null) {
                            if (screenShareing != null && screenShareing.videoTracks.size() > 0) {
                                screenShareing.videoTracks.get(0).removeSink(screenShareRemoteView);
                                screenShareRemoteView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            }
        });

    }

    private void checkTheStream() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRegotiationNeeded(String type, String remoteuserId) {

    }

    @Override
    public void connectionChanges(String connstatus, String streamId, String userId) {

    }


    @Override
    public void doubleTap() {

    }

    @Override
    public void addStream(MediaStream mediaStream, String type) {

    }

    /**
     * Headset plug broadcasts are handled only after onStartCommand has raised counting;
     * unplugging (state 0) sends message 100 and plugging in (state 1) sends message 99 to the
     * published handler.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                if (counting > 0) {
                    counting++;
                    switch (state) {
                        case 0:
                            if (HandlerHolder.callerView != null)
                                HandlerHolder.callerView.obtainMessage(100).sendToTarget();
                            break;
                        case 1:
                            if (HandlerHolder.callerView != null)
                                HandlerHolder.callerView.obtainMessage(99).sendToTarget();
                            break;
                    }
                }
            }
        }
    }

}
