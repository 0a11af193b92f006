package com.torviro.troopmessenger.NewCall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager;
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;
import com.torviro.troopmessenger.listner.TouchLisiners;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.view.Window;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.receiver.CallHangUpReceiver;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.DummyActivity;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.socket.AppSocket;
import org.webrtc.IceCandidate;
import android.content.res.Configuration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.webrtc.PeerConnection;
import android.telephony.TelephonyManager;
import io.socket.client.Ack;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import org.json.JSONException;
import org.webrtc.SessionDescription;
import java.util.TimerTask;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.torviro.troopmessenger.Constants.Theme;
import android.view.inputmethod.InputMethodManager;
import android.opengl.GLES20;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.Camera1Enumerator;
import com.torviro.troopmessenger.CustomView.CallPeerConnectionClass;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import org.json.JSONArray;
import org.webrtc.RendererCommon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import org.webrtc.CameraVideoCapturer;
import android.os.IBinder;
import com.torviro.troopmessenger.activity.chat.DummyCallActvity;
import java.util.Comparator;

/**
 * Foreground service that owns one call. The static fields are shared with other screens and hold
 * the state of the current call only.
 *
 * Call service holding per-peer WebRTC connections and streams, keyed by user id, and driving the
 * call views. The static fields are shared by every instance and outlive a single service.
 *
 * Call service that keeps the participant list and the video renderers in step with the grid and
 * the two-user view.
 *
 * Call service. The view setup below finds and styles the call views,
 * wires click and touch listeners, and starts the call.
 *
 * Foreground call service that owns the WebRTC factory, local tracks, renderers and one
 * PeerConnection per remote user and stream type, and tears all of them down in closeTheService.
 *
 * Call service that draws the call UI as a floating view through WindowManager. videoRender and
 * adapterVideoRender are keyed by the same user keys as streamingObject. The static flags and
 * partcipantList are shared by every instance.
 *
 * Call service. peerconnectionObject maps remote user id to an object holding "toid", "id" and one
 * PeerConnection per stream type, keyed by the type as a string. streamingObject maps user id to
 * "user_id" and one MediaStream per stream type.
 *
 * Call service that keeps the call views in step with incoming media streams. The participant list
 * and the screen-share and joint-code flags are static. Every instance and every other class that
 * touches them share one state, and updateTheStreams reads that state on the main thread.
 *
 * Service that owns the in-call controls and participant surfaces, and handles taps, clicks and
 * peer connection callbacks for the current call.
 *
 * Call service holding the local tracks, the peer connections and the render surfaces of a call.
 * It also receives the peer connection, touch and click callbacks.
 */
@SuppressLint("NewApi")
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    /**
     * These public static fields are shared process-wide and keep their values across service
     * instances, not per call.
     *
     * Participants with callStatus 1 are counted as present in the call. Status 4 is set when a
     * user leaves without the protocol flag.
     *
     * Shared by every instance of the service and changed from socket callbacks. Entries are
     * matched by user id.
     *
     * This list is static and shared across service instances. It keeps its entries until
     * something clears it.
     *
     * Shared static list. The entry whose user id equals WORKSPACE_USERID describes the local
     * user.
     *
     * Shared roster of the call. A participant counts as active when getCallStatus() is 1 and
     * audio or video has been added. That one rule drives count, count22 and the contents of
     * usersList in updateTheStreams.
     *
     * Static list shared by both methods. Its size and each entry's call status, audio and video
     * flags decide which layout is drawn.
     *
     * Static, so the list is shared by every user of this class and outlives a single service
     * instance.
     *
     * This list is static, so it is shared by every instance of the service.
     *
     * Call status 1 together with audio or video added is what counts a participant as active in
     * the layouts below.
     *
     * Static, so it is shared by every instance and read by MyViewHolder.getItem.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static String ID;
    /**
     * Static, so every instance of this service shares the call id; the renegotiation in
     * connectionChanges passes it to getSocketId.
     */
    public static String CALL_ID;
    /**
     * Both flags are read inside the posted runnable. Their value when the runnable runs, not when
     * updateTheStreams was called, decides the layout.
     */
    public static boolean isScreenShareVisible = false;
    /**
     * isOfferExist is a JSONObject despite its boolean-style name.
     */
    public static JSONObject isOfferExist = new JSONObject();
    //Jointly fields
    public static boolean isJointlycodeVisible = false;
    public static boolean isvideostreaming = false;
    /**
     * Static and public, so it keeps the last orientation seen here even if this service instance
     * goes away.
     */
    public static boolean LANDSCAPE = false;
    public static ArrayList<Contact> waitingList = new ArrayList<>();
    public static boolean isinDisconnected = false;
    public static String joinCodeUserId = "";
    public static String MEETING_ID;
    public static boolean isMeeting = false;
    public static boolean codeAvailable = false;
    public static String callTexting = "";
    /**
     * Static ids read when emitting the call end and when storing it offline.
     */
    public static String WORKSPACEID;
    /**
     * The current user's id inside the workspace. It is used as "from" in signals and to find the
     * user's own participant entry.
     *
     * Id of the local user. Comparing a participant or stream id with it separates the self tile
     * from a remote one.
     *
     * Static and shared; loadImages compares against it to decide whether a user goes into the
     * self tile or the remote tile.
     *
     * These identifiers and the participant list are static, so every instance of the service
     * shares them.
     */
    public static String WORKSPACE_USERID;
    /**
     * Together with isvideostreaming, this keeps the call from ending at the 30-tick check.
     */
    public static boolean waitformore = false;
    /**
     * The stream and track ids are fixed constants, so every local stream and track this service
     * creates carries the same labels.
     */
    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    /**
     * These are the WebRTC "goog" constraint keys for the audio source's echo cancellation and
     * noise suppression.
     */
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    public EglBase rootEglBase;
    AudioSource audioSource;
    MediaConstraints audioConstraints;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    MediaConstraints videoConstraints;
    VideoSource videoSource;
    VideoCapturer videoCapturer;
    private MediaStream localMediaStream;
    private MediaStream remoteMediaStream;
    WindowManager windowManager = null;
    //Check View Click Status
    boolean isFullscreen = true;
    ImageView ivMinimizing, selfProfilePic, remoteProfilePic, ivAudioMute, ivVideoMute, ivEndCall, ivCamSwith, ivExpandView, ivCollapseView, ivSpeaker, ivParticipant, ivUpArrow, ivDownArrow;
    TextView selfName, remoteName, selfShortName, remoteShortName, screenShareUserName, tvConnectingText, tvScreenShareConnect, tvCallTime;
    RelativeLayout rlSelfView, rlRemoteImageLoader, rlSelfImageLoader, rlUpArrow, rlDownArrow, rlUpandDownArrow;
    PeerConnectionFactory peerConnectionFactory;
    //Peer Connection views
    //Variables
    SurfaceViewRenderer remoteUserSurface, selfUserSurface, screenShareSurface;
    MediaConstraints sdpConstraints;
    //Socket
    Socket mSocket;
    RelativeLayout actionBar, twoUserView, llCallOptions;
    ImageButton actionBack;
    TextView actionLable;
    boolean isAlreadyRegistered = false;
    /**
     * Both start at 0, and every tile size is derived from them. They must be set before the
     * adapter lays out items, or widths come out zero or negative.
     */
    int device_width, device_height, small_video_window_height;
    /**
     * Chooses which wildcard flag applies in checkUserPermissions and whether checkThePermissions
     * inspects the receiver's record.
     */
    boolean isReceiverIsOrangeMember = false;
    String turn_array_string, stun_array_string;
    boolean isaudioEnabled = false;
    RelativeLayout rlWithoutScreenShare, rlWithScreenShare;
    //App Views
    FrameLayout frameview;
    boolean is_emitted = false;
    TextView internet_view;
    boolean start = false;
    LinearLayout marco;
    LinearLayout parentLayout;
    Timer timer, connect_timer;
    boolean is_permission_accept = false;
    boolean meCalling = false;
    ConversationTable conversationTable;
    UsersTable usersTable;
    boolean isHost;
    /**
     * Starts at 1, not 0. It is incremented before each minimize or maximize.
     */
    int click_count = 1;
    long mLastClickTimes = 0;

    /**
     * The fixed views and the list adapter's views each keep their own map of renderers, keyed by
     * a string id.
     *
     * Renderers are keyed by user id and must be released before being dropped, since each holds a
     * native surface.
     *
     * Main renderers. All of them are released on every grid rebuild.
     *
     * Maps a user id to the renderer its track was sunk into in the two-user layout. Every
     * renderer held here is released before the tile list is rebuilt.
     *
     * Keyed by peer id. Entries are released during a grid rebuild but stay in the map.
     *
     * Keyed by user id. The own id is mapped to whichever main surface shows the local video.
     *
     * Both maps are keyed by user id. adapterVideoRender holds only surfaces that onBindViewHolder
     * attached as sinks to a participant's video track, which is why minimize removes each sink
     * before releasing it.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    /**
     * Grid renderers, keyed the same way as streamingObject, so each can be detached from its
     * stream's video track.
     *
     * Maps a user id to the renderer used by that user's row in the tile adapter. Each renderer is
     * detached from the track stored under the same id in streamingObject before it is released.
     *
     * Keyed by peer id, as the socketId lookups show. Each renderer is removed as a sink from the
     * peer's stream before it is released.
     *
     * One renderer per participant key. Entries are released and hidden when the surface list
     * closes.
     *
     * Keyed by user id and matched against the keys of streamingObject, whose "1" entry holds that
     * user's MediaStream.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    /**
     * Overwritten from the "call_type" extra, which defaults to 0 when absent. 1 shows screen
     * share and 4 shows jointly code.
     *
     * Set to 2 once local video is added. The audio routing below keys on this value.
     */
    int CALL_TYPE = 3;


    WebView jointCodeWebView;
    RecyclerView rvListOfSurfaces, rvListOfSurfacesList;

    int xDelta, yDelta;
    int reconnected_time_count = 0, count_of_call_disconnect = 0;
    Context context;
    ZoomableRelativeLayout rlZoomView;
    SharedPreferences sharedPreferences;
    AudioManager audioManager;
    PowerManager mPowerManager;
    PowerManager.WakeLock mWakeupLock;
    PowerManager.WakeLock mProximityLock;
    //MyStreamAdapter
    MyStreamAdapter adapter;
    int videoFps;
    View vFlotingView, vView;

    private long mLastClickTime = 0;
    private long mLastClickTimesss = 0;
    private int closeclick_count = 0;
    private boolean joinClick = false;
    /**
     * Keyed by remote user id. Entries are removed when that user leaves the participant list.
     *
     * Each value holds the participant's MediaStream under the key "1".
     *
     * For each user id, holds a JSONObject whose key "1" contains that user's MediaStream. The
     * casts in the renderer cleanup depend on this shape. Any other value stored under "1" raises
     * a ClassCastException there.
     *
     * Maps a peer id to a JSONObject whose "1" entry is read as that peer's MediaStream.
     *
     * Maps a user id to a JSONObject whose "1" entry holds a MediaStream. It is read with opt and
     * a cast because a MediaStream is not a JSON value.
     */
    JSONObject streamingObject = new JSONObject();
    int intializeCount = 0;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:

                    if (mSocket != null) {
                        if (!mSocket.connected()) {
                            mSocket.connect();
                        }
                    }
                    // The timer is set with 0 after a reconnect attempt. Code 7 sets it with 1.
                    setTheConntedTimer(0);

                    break;
                // Codes 1, 15, 128 and 5 clear the shared Helper call state before disconnecting.
                // Code 6 disconnects without clearing it. The flag passed to disconnect differs by
                // code: true for 15 and 5, false for the others.
                case 1:
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect(false);
                    break;
                case 10:
                    // The participant-list handlers are told first, and each only if it is
                    // registered, before the socket is fetched and the delayed join begins.
                    if (HandlerHolder.callpartcipantlist != null) {
                        HandlerHolder.callpartcipantlist.obtainMessage(10).sendToTarget();
                    }
                    if (HandlerHolder.callpartcipantAddlist != null) {
                        HandlerHolder.callpartcipantAddlist.obtainMessage(10).sendToTarget();
                    }

                    getSocket();

                    // give the socket time to connect before joining
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                joinVideoCall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                    thread.start();

                    break;
                case 1175:
                    JSONObject update_object = (JSONObject) msg.obj;
                    onSignlas(update_object);
                    break;
                case 15:
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect(true);
                    break;
                case 128:

                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect(false);
                    break;
                case 5:
                    Helper.isInCall = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    disconnect(true);
                    break;
                case 6:
                    disconnect(false);
                    break;
                case 7:
                    setTheConntedTimer(1);
                    break;
                case 112:
                    showToast(getString(R.string.Check_network_connection));
                    break;
                case 159:
                    // Codes 159 and 160 minimize only when both the local and the Helper
                    // full-screen flags are set. Codes 101, 115 and 116 check only isFullscreen.
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        // click_count is bumped on every minimize and maximize made through this
                        // handler, so it tracks view toggles as well as taps.
                        click_count++;
                        minimize();
                    }
                    break;
                case 160:
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                    break;
                case 131:
                    break;
                case 119:
                    String id = (String) msg.obj;
                    if (id != null) {

                        // A null id is ignored, and so is an id from another workspace. Only the
                        // current WORKSPACEID triggers the permission check.
                        if (id.equals(WORKSPACEID)) {
                            checkThePermissions("");
                        }

                    }

                    break;
                case 117:
                    audioEnableOrDisable(2);
                    break;
                case 1612125:
                    // In full screen the end-call button's own listener is invoked, so ending goes
                    // through the same path as a tap. Otherwise the end request is forwarded as
                    // code 15 to callerView.
                    if (isFullscreen) {
                        // callOnClick invokes the listener only. Case 151 uses performClick, which
                        // also plays the click sound and sends an accessibility event.
                        ivEndCall.callOnClick();
                    } else {
                        HandlerHolder.callerView.obtainMessage(15).sendToTarget();
                    }
                    break;
                // The two setAudioManager flags give four combinations across codes 1612127,
                // 1612126, 100 and 99.
                case 1612127:
                    setAudioManager(true, false);
                    break;
                case 1612126:
                    setAudioManager(true, true);
                    break;
                case 100:
                    setAudioManager(false, true);
                    break;
                case 99:
                    setAudioManager(false, false);
                    break;
                case 115:
                    audioEnableOrDisable(1);
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                    break;
                case 118:
                    audioEnableOrDisable(2);
                    break;
                case 126:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // The call is dropped only when both the workspace id and the share user id
                    // match this service's values. optString returns an empty string for an absent
                    // key, so a missing field cannot raise an exception here.
                    if (jsonObject != null && jsonObject.optString("workspace_id").equals(WORKSPACEID) && jsonObject.optString("share_user_id").equals(WORKSPACE_USERID)) {
                        Helper.isInCall = false;
                        Helper.callUserID = "";
                        Helper.callUserWorkspaceID = "";
                        disconnect(false);
                    }
                    break;
                case 101:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }

                    break;
                case 116:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                    break;
                case 124:
                    click_count++;
                    maximize();
                    break;
                case 122:
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        visibleInvisibleMutedIcons(object, 1);
                    }
                    break;
                case 125:
                    object = (JSONObject) msg.obj;
                    if (object != null) {
                        visibleInvisibleMutedIcons(object, 0);
                    }
                    break;
                case 146:
                    object = (JSONObject) msg.obj;
                    if (object != null) {
                        hostMuteAudioOrVideo(object, 0);
                    }
                    break;
                case 147:
                    object = (JSONObject) msg.obj;
                    if (object != null) {
                        hostMuteAudioOrVideo(object, 1);
                    }
                    break;
                case 137:
                    JSONObject object1 = (JSONObject) msg.obj;
                    addNewParticipantAndUpdateTheView(object1);
                    break;
                case 136:
                    JSONObject callTypeUpdateObject = (JSONObject) msg.obj;
                    updateTheCallTypeAndStream(callTypeUpdateObject);
                    break;
                case 143:
                    JSONObject callStatusObject = (JSONObject) msg.obj;
                    updateTheUserCallStatus(callStatusObject);
                    break;
                case 144:
                    JSONObject audioRequest = (JSONObject) msg.obj;
                    // optInt returns 0 for an absent "type", so anything other than 2 is handled
                    // as an audio request.
                    if (audioRequest.optInt("type") == 2) {
                        // A new request dialog is opened only if none of that kind is already
                        // showing, so repeated requests do not stack dialogs.
                        if (videoRequestdialog == null || !videoRequestdialog.isShowing()) {
                            openVideoRequest(audioRequest);
                        }
                    } else {
                        if (audioRequestdialog == null || !audioRequestdialog.isShowing()) {
                            openAudioRequest(audioRequest);
                        }
                    }
                    break;
                case 145:
                    JSONObject hostUpdateObject = (JSONObject) msg.obj;
                    updateTheHost(hostUpdateObject);
                    break;
                case 148:
                    JSONObject removedUserObject = (JSONObject) msg.obj;
                    removeTheUser(removedUserObject, false);
                    break;
                case 140:
                    updateTheJoinCall((JSONObject) msg.obj);
                    break;
                case 141:
                    updateTheJoinCallUser((JSONObject) msg.obj);
                    break;
                case 150:
                    removeTheJointlyCode();
                    break;
                case 139:
                    JSONObject user_removed_object = (JSONObject) msg.obj;
                    removeTheUser(user_removed_object, true);
                    break;
                case 135:
                    JSONObject videoStatusObject = (JSONObject) msg.obj;
                    if (videoStatusObject != null) {
                        updateTheUserVideoStatus(videoStatusObject);
                    }
                    break;
                case 151:
                    ivEndCall.performClick();
                    break;
                case 132:
                    // Codes 132 and 133 swap the two wake locks, acquiring one and releasing the
                    // other. Code 134 releases both and then notifies sensorService.
                    mWakeupLock.acquire();
                    mProximityLock.release();
                    break;
                case 133:
                    mProximityLock.acquire();
                    mWakeupLock.release();
                    break;
                case 134:
                    if (mWakeupLock != null) {
                        mWakeupLock.release();
                    }
                    if (mProximityLock != null) {
                        mProximityLock.release();
                    }
                    if (HandlerHolder.sensorService != null) {
                        HandlerHolder.sensorService.obtainMessage(1).sendToTarget();
                    }
                    break;
                case 138:
                    removeTheScrennShareView();
                    break;

            }

        }
    };

    /**
     * Held as fields so the handler can check isShowing before opening another request dialog.
     */
    Dialog videoRequestdialog = null, audioRequestdialog = null;
    String lable = "";

    /**
     * Set during a participant sync when the current user's status is 4, and passed on to
     * createOffer after the delay.
     */
    boolean endStatus = false;

    int planType = 0;
    PlanTable planTable = null;

    JSONObject participentsObject = new JSONObject();

    int viewHeight = 0;
    WindowManager.LayoutParams layoutParams = null;
    FlexboxLayoutManager manager = null;
    public String jointCodeUrl = "";
    Dialog callendDialog = null;

    int totalItemCount = 0, pastVisiblesItems = 0, visible_postion = 0;


    /**
     * Only onScroll does anything here. The up and down callbacks are left empty.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(RecyclerView view, int dx, int dy) {
            // Any scroll of the surface list resets updateCount to 0.
            updateCount = 0;
        }
    };

    /**
     * Ticks elapsed since setTimer started. It feeds the call-time label.
     */
    int count = 0;

    boolean isCalled = false;
    boolean isVideoAdded = false, isAudioAdded = false;
    boolean isVideoEnabled = false, isAudioEnabled = false;
    Timer _Request_Trip_Timer = null;
    public long mLastClickTimecallview = 0;

    /**
     * Each entry holds a "toid" user id plus PeerConnections under "1" and "2". A user is matched
     * by "toid", not by the entry key.
     *
     * Maps each remote user id to an object holding that user's connections under the stream-type
     * keys "1" and "2", along with "toid".
     *
     * Keyed by peer user id. Each value is a JSONObject mapping the stream type as a string ("1"
     * for audio/video, "2" for screen share) to that peer's PeerConnection. Entries are also
     * expected to carry a "toid" field, which onOffer matches against.
     *
     * Nested map of remote user id to an object keyed "1" or "2" (the stream type), each holding a
     * PeerConnection. closeTheService only closes entries under these two keys.
     *
     * Maps a user key to an object whose "1" entry holds a PeerConnection and whose "id" entry
     * holds the joined user ids.
     */
    public JSONObject peerconnectionObject = new JSONObject();

    boolean isVideoAddeds = false;
    boolean isVideoEnableds = false;
    String userpic = "", username = "";
    Timer notifyTimer = null;
    int countdownTime = 0;
    int switchCam = 1;
    public long mLastClickTimeTapa = 0;
    public long mLastClickTimeTap = 0;
    /**
     * The subset of partcipantList the adapter shows. It is cleared and refilled on each rebuild.
     *
     * usersList is rebuilt from partcipantList on every adapter setup. initObject is replaced by a
     * fresh object on each rebuild or teardown.
     */
    List<Contact> usersList = new ArrayList<>();
    /**
     * Reset to 0 every time the grid is rebuilt.
     *
     * Reset to 0 at the start of every stream update and again after each rebuild of the tile
     * list.
     */
    int updateCount = 0;
    /**
     * Keyed by user id. An entry is dropped when that user's row is refreshed in place. The whole
     * object is replaced with an empty one on each rebuild, so any other reference to the old
     * object stops seeing changes.
     *
     * Holds the user ids whose adapter surface has already been initialised.
     */
    JSONObject initObject = new JSONObject();
    JSONObject mutedObject = new JSONObject();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset the shared static state on every start so flags and ids from an earlier call never
        // carry into this one.
        context = this;
        isScreenShareVisible = false;
        isJointlycodeVisible = false;
        joinCodeUserId = "";
        codeAvailable = false;
        waitformore = false;
        MEETING_ID = "";
        CALL_ID = "";
        ID = "";
        // A message goes only to handlers that are currently registered; nothing is queued when
        // one is null.
        if (HandlerHolder.notificationReceiverService != null) {
            HandlerHolder.notificationReceiverService.obtainMessage(1).sendToTarget();
        }
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(context);
        }
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(context);
        }
        if (HandlerHolder.meetingDialogHandler != null) {
            HandlerHolder.meetingDialogHandler.obtainMessage(1).sendToTarget();
        }
        // the incoming call preview is replaced by this service
        if (Helper.getInstance().isMyServiceRunning(NewCallerPreview.class, this)) {
            stopService(new Intent(this, NewCallerPreview.class));
        }
        // The service goes foreground before the slower setup below. The notification channel is
        // created inside this call because API 26+ needs it before the notification is posted.
        createForeGroundService();
        // Both lists fall back to an empty string when nothing has been stored yet.
        stun_array_string = sharedPreferences.getString("stun_url_list", "");
        turn_array_string = sharedPreferences.getString("turn_url_list", "");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Start from normal mode. The routing block below picks the final mode once the call
            // data is known.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Helper.getInstance().removeCallNotification(getApplicationContext(), String.valueOf(311212), "troopmessengercall");
        }
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Both locks share the tag and are not reference counted. A single release undoes any
        // number of acquires, so acquiring again during the call does not stack.
        mProximityLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CHESS");
        mProximityLock.setReferenceCounted(false);
        mWakeupLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CHESS");
        mWakeupLock.setReferenceCounted(false);
        // Use the application's socket first. Look one up only when the application has none.
        mSocket = ((AppSocket) getApplication()).getSocketOn();
        if (mSocket == null) {
            getSocket();
        }
        // A null main UI handler means the main screen is not running, so it is opened before the
        // call UI.
        if (HandlerHolder.mainActivityUiHandler == null) {
            Navigation.getInstance().home(context, 0, false);
        }
        Helper.isInCall = true;
        // Must run before the audio routing below, because that routing reads CALL_TYPE. CALL_TYPE
        // stays 3 unless this call changes it.
        getBundleData(intent);
        // From here on, messages for the call view reach this service's uiHandler.
        HandlerHolder.callerView = uiHandler;
        if (audioManager != null) {
            // Bluetooth takes priority over a wired headset and the speaker. It is used only when
            // a device is connected and Bluetooth is on.
            if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(false);
                // route the call audio to the bluetooth headset after a short delay
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The 3 second wait runs on its own thread so the service's main
                            // thread is not blocked while the headset settles.
                            Thread.sleep(3000);
                            audioManager.startBluetoothSco();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // A wired headset keeps communication mode with the speaker off.
                if (audioManager.isWiredHeadsetOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setSpeakerphoneOn(false);
                } else if (CALL_TYPE != 3 && CALL_TYPE != 1) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMicrophoneMute(false);
                // Outside the Bluetooth branch, SCO is stopped so audio does not stay routed to a
                // headset.
                audioManager.stopBluetoothSco();
            }
        }
        // The dummy activity is opened only when it is not already running, so repeated starts do
        // not stack copies.
        if (!Helper.getInstance().isActivityRunning(DummyActivity.class, this)) {
            Navigation.getInstance().openDummyActivity(context);
        }
        getHeightAndWidth();
        intializeCount = 0;
        vFlotingView = inflateView(1);
        timer = new Timer();
        connect_timer = new Timer();
        // START_STICKY lets the system recreate the service after it is killed. It may then call
        // this method with a null intent, and that intent is passed on to getBundleData.
        return START_STICKY;
    }

    private int getNotificationIcon() {
        // From Lollipop on, status bar icons are drawn as white silhouettes, so the white logo is
        // used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notifictation_logo : R.drawable.notification_icon;
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This channel id must match the id given to the builder in createForeGroundService.
            // Otherwise the notification has no channel on API 26+.
            NotificationChannel channel = new NotificationChannel("com.torviro.troopmessenger", "TM call", importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void createForeGroundService() {
        createNotificationChannel();
        Intent callIntent = new Intent(getApplicationContext(), CallHangUpReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts
        // instead of creating new ones.
        PendingIntent endCallpendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1235, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, "com.torviro.troopmessenger").setContentTitle("TroopMessenger")
                .setContentText("ongoingcall")
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(null).addAction(R.drawable.ic_end_call_small, "Hangup", endCallpendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL).setOngoing(true).setAutoCancel(false).build();
        // The notification id stays 514 for the life of the call. The same id is needed to update
        // or remove it.
        startForeground(514, notification);
    }

    /**
     * Socket lookup order: the application socket while the main UI is alive, otherwise the
     * background service's socket for the current API level. A socket that is found but
     * disconnected is reconnected. Any failure is swallowed, and mSocket may stay null.
     */
    private void getSocket() {
        try {
            if (HandlerHolder.mainActivityUiHandler != null && AppSocket.mSocket != null) {
                mSocket = AppSocket.mSocket;
            } else {
                if (HandlerHolder.backgroundservice != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mSocket = BackgroundServiceForOreo.getSocketon();
                    } else {
                        mSocket = SocketService.getSocketOn();
                    }
                }
            }
            if (mSocket != null) {
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * socket.io keeps every listener that is added. Calling this twice would handle each
     * call_signal twice.
     */
    private void intializeOn() {
        mSocket.on("call_signal", object -> {
            try {
                // The first argument must be a JSONObject. Anything else throws, and the exception
                // is caught and logged.
                onSignlas((JSONObject) object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dispatches one signaling message by its "type". A missing type or payload throws and is only
     * logged. Unknown types are ignored. Any message that parses, even one of an unknown type,
     * sets is_permission_accept. The peer is keyed by the socket id built from CALL_ID, the own
     * user id and the sender.
     */
    private void onSignlas(JSONObject subObject) {
        try {
            String type = subObject.getString("type");
            is_permission_accept = true;
            switch (type) {
                case "offer":
                    JSONObject offer = subObject.getJSONObject("offer");
                    onOffer(offer, getSocketId(CALL_ID, WORKSPACE_USERID, subObject.optString("from")), subObject.optString("from"), subObject.optInt("stream_type"));
                    break;
                case "answer":
                    JSONObject answer = subObject.getJSONObject("answer");
                    onAnswer(answer, getSocketId(CALL_ID, WORKSPACE_USERID, subObject.optString("from")), subObject.optString("from"), subObject.optInt("stream_type"));
                    break;
                case "candidate":
                    JSONObject candidates = subObject.getJSONObject("candidate");
                    // The IceCandidate constructor takes sdpMid, then sdpMLineIndex, then the
                    // candidate line, in that order.
                    IceCandidate candidate = new IceCandidate
                            (candidates.getString("sdpMid"), candidates.getInt("sdpMLineIndex"), candidates.getString("candidate"));
                    onIceCandidateReceived(candidate, getSocketId(CALL_ID, WORKSPACE_USERID, subObject.optString("from")), subObject.optString("from"), subObject.optInt("stream_type"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout is redrawn only in full screen. The floating view does not show the code.
     */
    private void removeTheJointlyCode() {
        isJointlycodeVisible = false;
        if (isFullscreen) {
            callTheView();
        }
    }

    /**
     * Marks only the first participant whose id matches as host or not. An is_host of 1 means
     * host; any other value, or a missing field, means not host. The boolean and int fields are
     * set together so readers of either agree.
     */
    private void updateTheHost(JSONObject hostupdateObject) {
        try {
            String hostId = hostupdateObject.optString("user_id");
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().equals(hostupdateObject.optString("user_id"))) {
                        partcipantList.get(i).setIsHost(hostupdateObject.optInt("is_host") == 1);
                        partcipantList.get(i).setHost(hostupdateObject.optInt("is_host"));
                        break;
                    }
                }
            }

            if (isFullscreen) {
                if (!isScreenShareVisible && !isJointlycodeVisible
                        && (twoUserView == null || twoUserView.getVisibility() == View.VISIBLE)) {
                    // The host icon is shown on the remote name only in the two-user layout, and
                    // never for this user's own id.
                    if (twoUserView != null && twoUserView.getVisibility() == View.VISIBLE && !hostId.equals(WORKSPACE_USERID)) {
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_host_icon);
                        if (hostupdateObject.optInt("is_host") == 1) {
                            remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
                        } else {
                            remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                } else {
                    // Adapter changes must run on the UI thread, and this method can be called
                    // from the socket thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && usersList != null && usersList.size() > 0) {
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getUserId().equals(hostupdateObject.optString("user_id"))) {
                                        usersList.get(i).setIsHost(hostupdateObject.optInt("is_host") == 1);
                                        usersList.get(i).setHost(hostupdateObject.optInt("is_host"));
                                        usersList.set(i, usersList.get(i));
                                        if (adapter != null)
                                            adapter.notifyItemChanged(i, usersList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
            //update the parcipant list view
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist.obtainMessage(145, hostupdateObject).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the first waiting entry with the joined user's id. The list screen is notified even
     * when nothing matched or the object is null.
     */
    private void updateTheJoinCallUser(JSONObject joincallObject) {
        if (waitingList != null && waitingList.size() > 0 && joincallObject != null) {
            for (int i = 0; i < waitingList.size(); i++) {
                if (waitingList.get(i).getUserId().equals(joincallObject.optString("user_id"))) {
                    waitingList.remove(i);
                    break;
                }
            }
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(141).sendToTarget();
        }
    }

    /**
     * Moves a user from the participant list to the waiting list. A user already waiting is not
     * added again, but any participant entry is still removed. When the user was not a
     * participant, the profile is loaded from the users table. A null profile is skipped.
     */
    private void updateTheJoinCall(JSONObject joincallObject) {
        boolean iscontains = false;
        if (waitingList != null && waitingList.size() > 0) {
            for (int i = 0; i < waitingList.size(); i++) {
                if (waitingList.get(i).getUserId().equals(joincallObject.optString("user_id"))) {
                    iscontains = true;
                    break;
                }
            }
        }

        Contact contacttmp = null;
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(joincallObject.optString("user_id"))) {
                    contacttmp = partcipantList.get(i);
                    partcipantList.remove(i);
                    break;
                }
            }
        }

        if (!iscontains && joincallObject != null) {
            String joineduserid = joincallObject.optString("user_id");
            if (contacttmp == null)
                contacttmp = usersTable.getProfile(joineduserid, WORKSPACEID);

            if (contacttmp != null) {
                waitingList.add(contacttmp);
            }
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(140).sendToTarget();
        }
    }

    /**
     * Updates the status of the first matching participant. The list screen gets the raw object
     * either way.
     */
    private void updateTheUserCallStatus(JSONObject calldetials) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(calldetials.optString("user_id"))) {
                    partcipantList.get(i).setCallStatus(calldetials.optInt("status"));
                    break;
                }
            }
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(143, calldetials).sendToTarget();
        }
    }

    /**
     * Does nothing while local video is already enabled. Otherwise it shows an overlay dialog that
     * asks this user to turn video on.
     */
    private void openVideoRequest(JSONObject joincallObject) {
        //check the video is allready on
        if (localVideoTrack != null && localVideoTrack.enabled()) {
            return;
        }
        View dialogview = View.inflate(NewCallService.this, R.layout.dialogummutevideoreuest, null);
        // A dialog built on the application context has no activity window. It needs an overlay
        // window type, which requires the draw-over-apps permission when shown.
        videoRequestdialog = new Dialog(getApplicationContext());
        videoRequestdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoRequestdialog.setCancelable(true);
        videoRequestdialog.setContentView(dialogview);
        videoRequestdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is 90% of the screen width. For example, 1080 px gives 972 px. The width is
        // set before show so it takes effect.
        videoRequestdialog.getWindow().getAttributes().width = (int) (NewCallService.getDeviceMetrics(context).widthPixels * 0.9);
        // TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE for overlays from API 26.
        int WINDOW_TYPE = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        videoRequestdialog.getWindow().setType(WINDOW_TYPE);
        TextView requestTypeTV = videoRequestdialog.findViewById(R.id.tvRequestTypeText);
        ImageView cancleImageView = videoRequestdialog.findViewById(R.id.iv_Cancel);
        ImageView acceptImageView = videoRequestdialog.findViewById(R.id.iv_Accept);
        ImageView logoImageView = videoRequestdialog.findViewById(R.id.ivLogoView);
        // Before Lollipop, vector drawables have to be loaded through VectorDrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logoImageView.setImageResource(R.drawable.trooplogog);
            cancleImageView.setImageResource(R.drawable.ic_burnout_cancel_red);
            acceptImageView.setImageResource(R.drawable.ic_burnout_accept_big);
        } else {
            VectorDrawableCompat logo = VectorDrawableCompat.create(getResources(), R.drawable.trooplogog, null);
            VectorDrawableCompat cancleVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_cancel_red, null);
            VectorDrawableCompat acceptVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_accept_big, null);
            logoImageView.setImageDrawable(logo);
            cancleImageView.setImageDrawable(cancleVector);
            acceptImageView.setImageDrawable(acceptVector);
        }
        requestTypeTV.setText(getString(R.string.Host_is_requesting_you_to_unmute_your_video));
        requestTypeTV.setTextColor(ContextCompat.getColor(NewCallService.this, R.color.white_color));
        cancleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoRequestdialog.dismiss();
            }
        });

        acceptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On accept, video is unmuted locally first. The list screen is then sent
                // video_muted 0 for this user so its row matches.
                muteTheVideo(false);
                if (HandlerHolder.callpartcipantlist != null) {
                    try {
                        JSONObject muteJon = new JSONObject();
                        muteJon.put("video_muted", 0);
                        muteJon.put("user_id", WORKSPACE_USERID);
                        HandlerHolder.callpartcipantlist.obtainMessage(125, muteJon).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                videoRequestdialog.dismiss();
            }
        });
        videoRequestdialog.show();

    }

    /**
     * Audio counterpart of openVideoRequest. It does nothing while the mic is enabled. On accept
     * it unmutes and sends audio_muted 0 to the list screen.
     */
    private void openAudioRequest(JSONObject joincallObject) {
        //check the mic is allready on
        if (localAudioTrack != null && localAudioTrack.enabled()) {
            return;
        }
        View dialogview = View.inflate(NewCallService.this, R.layout.dialog_ummutevideo_reuest, null);
        audioRequestdialog = new Dialog(getApplicationContext());
        audioRequestdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        audioRequestdialog.setCancelable(true);
        audioRequestdialog.setContentView(dialogview);
        audioRequestdialog.getWindow().getAttributes().width = (int) (NewCallService.getDeviceMetrics(context).widthPixels * 0.9);
        audioRequestdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int WINDOW_TYPE = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        audioRequestdialog.getWindow().setType(WINDOW_TYPE);
        TextView requestTypeTV = audioRequestdialog.findViewById(R.id.tvRequestTypeText);
        ImageView cancleImageView = audioRequestdialog.findViewById(R.id.iv_Cancel);
        ImageView acceptImageView = audioRequestdialog.findViewById(R.id.iv_Accept);
        ImageView logoImageView = audioRequestdialog.findViewById(R.id.ivLogoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logoImageView.setImageResource(R.drawable.trooplogog);
            cancleImageView.setImageResource(R.drawable.ic_burnout_cancel_red);
            acceptImageView.setImageResource(R.drawable.ic_burnout_accept_big);
        } else {
            VectorDrawableCompat logo = VectorDrawableCompat.create(getResources(), R.drawable.trooplogog, null);
            VectorDrawableCompat cancleVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_cancel_red, null);
            VectorDrawableCompat acceptVector = VectorDrawableCompat.create(getResources(), R.drawable.ic_burnout_accept_big, null);
            logoImageView.setImageDrawable(logo);
            cancleImageView.setImageDrawable(cancleVector);
            acceptImageView.setImageDrawable(acceptVector);
        }
        requestTypeTV.setText(getString(R.string.Host_is_requesting_you_to_unmute_your_audio));
        requestTypeTV.setTextColor(ContextCompat.getColor(NewCallService.this, R.color.white_color));
        cancleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioRequestdialog.dismiss();
            }
        });

        acceptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muteTheAudio(false);
                if (HandlerHolder.callpartcipantlist != null) {
                    try {
                        JSONObject muteJon = new JSONObject();
                        muteJon.put("audio_muted", 0);
                        muteJon.put("user_id", WORKSPACE_USERID);
                        HandlerHolder.callpartcipantlist.obtainMessage(122, muteJon).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                audioRequestdialog.dismiss();
            }
        });
        audioRequestdialog.show();

    }

    /**
     * Re-evaluates the layout after a user leaves. Call it only after partcipantList has been
     * updated, so humanCount reflects the departure.
     */
    public void userRemoved(String userid) {


        // Example: three entries with statuses 1, 1 and 4 give humanCount 2, which takes the
        // callTheView path rather than the grid rebuild.
        int humanCount = 0;
        if (NewCallService.partcipantList != null && NewCallService.partcipantList.size() > 0) {
            for (int i = 0; i < NewCallService.partcipantList.size(); i++) {
                if (NewCallService.partcipantList.get(i).getCallStatus() == 1) {
                    humanCount += 1;
                }
            }
        }

        if ((NewCallService.partcipantList != null) && (NewCallService.partcipantList.size() > 0)) {
            // Fewer than two present users, or exactly two, both re-render the fullscreen view,
            // and only while the floating view is attached to a window.
            if (humanCount < 2) {
                if (isFullscreen) {
                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        callTheView();
                    }
                }
            } else if (humanCount == 2) {
                if (isFullscreen) {
                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        callTheView();
                    }
                }
            } else {
                if (isFullscreen) {

                    // Adapter and renderer work touches views, so it is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            if (adapter != null) {

                                // The size is captured before usersList is cleared, because the
                                // rebuild below depends on whether the list held entries.
                                int length = 0;
                                if (usersList != null && usersList.size() > 0) {
                                    length = usersList.size();
                                    usersList.clear();
                                    if (initObject == null) {
                                        initObject = new JSONObject();
                                    } else {
                                        initObject = new JSONObject();
                                    }
                                    // Resetting initObject and updateCount makes every renderer
                                    // count as not yet initialised when the grid is rebuilt.
                                    updateCount = 0;
                                    if (videoRender != null && videoRender.size() > 0) {
                                        Set<Map.Entry<String, SurfaceViewRenderer>> entrySet = videoRender.entrySet();
                                        for (Map.Entry<String, SurfaceViewRenderer> map : entrySet) {
                                            if (videoRender.get(map.getKey()) != null) {
                                                videoRender.get(map.getKey()).release();
                                            }
                                        }
                                    }

                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                        Set<Map.Entry<String, SurfaceViewRenderer>> entrySet = adapterVideoRender.entrySet();
                                        for (Map.Entry<String, SurfaceViewRenderer> map : entrySet) {
                                            // A sink is detached only when a stream for that user
                                            // exists under "1". Renderers for other users are not
                                            // released here.
                                            if (adapterVideoRender.get(map.getKey()) != null && streamingObject.has(map.getKey())) {
                                                MediaStream mS = (MediaStream) streamingObject.optJSONObject(map.getKey()).opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(map.getKey()) != null) {
                                                    mS.videoTracks.get(0).removeSink(adapterVideoRender.get(map.getKey()));
                                                    adapterVideoRender.get(map.getKey()).release();
                                                }
                                            }
                                        }
                                    }

                                    adapter.notifyDataSetChanged();

                                }


                                if (length > 0) {
                                    // The list is rebuilt from present participants that have
                                    // video or audio added. Users without media get no tile.
                                    for (int i = 0; i < partcipantList.size(); i++) {

                                        if (partcipantList.get(i).getCallStatus() == 1) {
                                            if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                usersList.add(partcipantList.get(i));
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (length != 0) {
                                    for (int i = 0; i < usersList.size(); i++) {
                                        if (usersList.get(i).getUserId().equals(userid)) {
                                            usersList.remove(i);
                                            adapter.notifyItemRemoved(i);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }
        }


    }

    /**
     * When the removed user is the local user, the whole service closes. Otherwise that peer's
     * connections, streams and renderers are torn down, and the participant list is notified.
     */
    private void removeTheUser(JSONObject jsonObject, boolean isProtocalPresent) {
        if ((jsonObject != null) && (jsonObject.optString("user_id").equals(WORKSPACE_USERID))) {
            closeTheService();
        } else if (jsonObject != null) {

            // The jointly code view is cleared only if the leaving user is the one who opened it.
            if (joinCodeUserId != null && (!joinCodeUserId.trim().isEmpty()) && (joinCodeUserId.equals(jsonObject.optString("user_id")))) {
                isJointlycodeVisible = false;
                joinCodeUserId = "";
            }

            Iterator<String> iterator = peerconnectionObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (peerconnectionObject.optJSONObject(key).optString("toid").equals(jsonObject.optString("user_id"))) {
                    // connection "2" carries the screen share, "1" the call media
                    if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(2)) != null) {
                        isScreenShareVisible = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (screenShareUserName != null) {
                                    screenShareUserName.setText("");
                                }

                            }
                        });
                        PeerConnection pC = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(2));
                        if (pC != null) {
                            // A connection is closed only when its signaling state is not already
                            // closed, so close is not repeated.
                            if (!pC.signalingState().name().trim().toLowerCase().equals("closed")) {
                                pC.close();
                            }
                        }
                    }

                    if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) {
                        PeerConnection pC = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                        if (pC != null) {
                            if (!pC.signalingState().name().trim().toLowerCase().equals("closed")) {
                                pC.close();
                            }
                        }
                    }
                    // Only the first entry whose "toid" matches is closed.
                    break;

                }
            }

            // The matching entry is removed in a second pass, after its connections are closed.
            // Again only the first match is removed.
            Iterator<String> keys = peerconnectionObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (peerconnectionObject.optJSONObject(key).optString("toid").equals(jsonObject.optString("user_id"))) {
                    peerconnectionObject.remove(key);
                    break;
                }
            }

            if ((partcipantList != null) && (partcipantList.size() > 0)) {
                for (int j = 0; j < partcipantList.size(); j++) {
                    if (partcipantList.get(j).getUserId().equals(jsonObject.optString("user_id"))) {
                        // With the protocol flag the participant is dropped from the list. Without
                        // it the participant is kept, marked as not host and set to status 4.
                        if (isProtocalPresent) {
                            partcipantList.remove(j);
                        } else {
                            partcipantList.get(j).setIsHost(false);
                            partcipantList.get(j).setCallStatus(4);
                        }

                        break;
                    }
                }
            }


            // Stream "1" renderers are detached, released and removed from both maps and
            // initObject. Stream "2" renderers are detached and released, then the user's whole
            // stream entry is dropped.
            if ((streamingObject != null) && (streamingObject.has(jsonObject.optString("user_id")))) {
                if (streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("1") != null) {
                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("1");
                    if (mediaStream != null) {
                        if (mediaStream.videoTracks.size() > 0) {

                            if ((videoRender.get(jsonObject.optString("user_id")) != null) && (mediaStream.videoTracks.get(0) != null)) {
                                mediaStream.videoTracks.get(0).removeSink(videoRender.get(jsonObject.optString("user_id")));
                                videoRender.get(jsonObject.optString("user_id")).release();
                                videoRender.remove(jsonObject.optString("user_id"));

                            }
                            if (adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(jsonObject.optString("user_id")));
                                adapterVideoRender.get(jsonObject.optString("user_id")).release();
                                adapterVideoRender.remove(jsonObject.optString("user_id"));


                                if ((initObject != null) && (initObject.has(jsonObject.optString("user_id")))) {
                                    initObject.remove(jsonObject.optString("user_id"));
                                }
                            }

                        }
                    }

                }
                if (streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("2") != null) {
                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("2");
                    if (mediaStream != null) {
                        if (mediaStream.videoTracks.size() > 0) {
                            if ((videoRender.get(jsonObject.optString("user_id")) != null) && (mediaStream.videoTracks.get(0) != null)) {
                                mediaStream.videoTracks.get(0).removeSink(videoRender.get(jsonObject.optString("user_id")));
                                videoRender.get(jsonObject.optString("user_id")).release();
                            }
                            if (adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(jsonObject.optString("user_id")));
                                adapterVideoRender.get(jsonObject.optString("user_id")).release();
                            }
                            if ((initObject != null) && (initObject.has(jsonObject.optString("user_id")))) {
                                initObject.remove(jsonObject.optString("user_id"));
                            }
                        }
                    }
                }
                streamingObject.remove(jsonObject.optString("user_id"));
            }

            // The layout runs after the list change above, so the departed user is no longer
            // counted.
            userRemoved(jsonObject.optString("user_id"));
            // Message 139 signals a removal and 148 a status change. They match the two branches
            // on isProtocalPresent.
            if (HandlerHolder.callpartcipantlist != null) {
                if (isProtocalPresent) {
                    HandlerHolder.callpartcipantlist.obtainMessage(139, jsonObject).sendToTarget();
                } else {
                    HandlerHolder.callpartcipantlist.obtainMessage(148, jsonObject).sendToTarget();
                }
            }

        }
    }

    /**
     * Only the "participants" object is added, and that same object is forwarded with message 137.
     */
    private void addNewParticipantAndUpdateTheView(JSONObject data) {
        JSONObject jsonObject = data.optJSONObject("participants");
        addPartcipantList(jsonObject, true);
        if(HandlerHolder.callpartcipantlist!=null){
            HandlerHolder.callpartcipantlist.obtainMessage(137,jsonObject).sendToTarget();
        }

    }

    /**
     * CALL_TYPE is stored before branching, so it is updated even for values no branch handles.
     */
    private void updateTheCallTypeAndStream(JSONObject data) {
        CALL_TYPE = data.optInt("call_type");

        // Behaviour depends on whether a screen share is already showing. While one is, types 3
        // and 2 open connection "1" beside it, and type 4 switches to the code view.
        if (isScreenShareVisible) {
            if ((data.optInt("call_type") == 3)) {

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(data.optString("user_id"))) {
                            partcipantList.get(i).setAudioAdded(true);
                            partcipantList.get(i).setAudioisMuted(false);
                            break;
                        }
                    }
                }

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        // A local user without audio is marked as added but muted, so the bottom
                        // controls reflect the new media.
                        if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID) && !partcipantList.get(i).getAudioAdded()) {
                            partcipantList.get(i).setAudioisMuted(true);
                            partcipantList.get(i).setAudioAdded(true);
                            updateTheBottomViews();
                            break;
                        }
                    }
                }

                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("user_id")), data.optString("user_id"), 1);


            } else if ((data.optInt("call_type") == 2)) {

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(data.optString("user_id"))) {
                            partcipantList.get(i).setVideoAdded(true);
                            partcipantList.get(i).setAudioisMuted(false);
                            partcipantList.get(i).setVideoisMuted(false);
                            break;
                        }
                    }
                }

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID) && !partcipantList.get(i).getAudioAdded()) {
                            partcipantList.get(i).setAudioisMuted(true);
                            partcipantList.get(i).setAudioAdded(true);
                            updateTheBottomViews();
                            break;
                        }
                    }
                }


                    // Connection "1" to the sender is closed and removed before a new one is
                    // created, so two "1" connections never exist for the same peer.
                    Iterator<String> iterator = peerconnectionObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(1))) {
                            if ((peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) && (peerconnectionObject.optJSONObject(key).optString("toid").equals(data.optString("user_id")))) {
                                PeerConnection pC = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                                if (pC != null) {
                                    if (!pC.signalingState().name().trim().toLowerCase().equals("closed")) {
                                        pC.close();
                                    }
                                }
                                peerconnectionObject.optJSONObject(key).remove(String.valueOf(1));
                                break;
                            }
                        }
                    }

                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("user_id")), data.optString("user_id"), 1);

            } else if (data.optInt("call_type") == 4) {
                isJointlycodeVisible = true;
                isScreenShareVisible = false;
                joinCodeUserId = data.optString("user_id");
                // The expand control is shown only in landscape.
                if(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    if(ivExpandView!=null){
                        ivExpandView.setVisibility(View.VISIBLE);
                    }
                }
                removeTheScrennShareView();

            }
        } else {
            // Without a visible screen share, type 4 opens the code view, and type 1 starts a
            // screen share on connection "2".
            if (data.optInt("call_type") == 4) {
                isJointlycodeVisible = true;
                isScreenShareVisible = false;
                joinCodeUserId = data.optString("user_id");
                callTheView();
            } else if (data.optInt("call_type") == 1) {
                codeAvailable = false;
                isJointlycodeVisible = false;
                isScreenShareVisible = true;
                if(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    if(ivExpandView!=null){
                        ivExpandView.setVisibility(View.VISIBLE);
                    }
                }
                // Index 2 makes initWebrtc build the screen share connection, the one
                // removeTheUser later reads under "2".
                initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("user_id")), data.optString("user_id"), 2);

                if (isJointlycodeVisible) {
                    if (jointCodeWebView != null && jointCodeWebView.getVisibility() == View.VISIBLE) {
                        jointCodeWebView.setVisibility(View.GONE);
                    }
                }
                setTheScreenShareView(data.optString("user_id"));

            }
        }
    }

    /**
     * Views are touched, so the work is posted to the main looper.
     */
    private void hideTheScreenShareView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // The surface is released and cleared only while visible, then hidden. The code
                // web view is shown in its place.
                if (screenShareSurface != null && screenShareSurface.getVisibility() == View.VISIBLE) {
                    screenShareSurface.release();
                    screenShareSurface.clearImage();
                    screenShareSurface.setVisibility(View.GONE);
                }

                if (jointCodeWebView != null && (jointCodeWebView.getVisibility() != View.VISIBLE)) {
                    jointCodeWebView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Applies a peer's video on/off event; jsonObject carries user_id and video_active. Any
     * exception is only printed. Message 135 goes to the participant-list handler even when the
     * participant list is empty.
     */
    private void updateTheUserVideoStatus(JSONObject jsonObject) {
        try {
            if (partcipantList != null && partcipantList.size()>0 ) {


                // Any CALL_TYPE other than 3 makes setAudioManager route to the loudspeaker in
                // MODE_NORMAL when no headset or Bluetooth route applies.
                CALL_TYPE = 2;
                /*
            ****************Clearing peereconnection**************
             */
                String key = "";
                // Each peerconnectionObject entry holds the remote id under "toid" and its
                // PeerConnection under "1". Only the first entry matching the user is handled,
                // because of the break below.
                Iterator<String> iterator = peerconnectionObject.keys();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (peerconnectionObject.optJSONObject(key).optString("toid").equals(jsonObject.optString("user_id"))) {
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(1))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) {
                                PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                                if (peerConnection != null) {
                                    // close() is skipped for a connection whose signaling state is
                                    // already closed, and such an entry is left in the map.
                                    if (!peerConnection.signalingState().name().trim().toLowerCase().equals("closed")) {
                                        // The entry is removed before close(), so later lookups by
                                        // this key no longer find a connection that is shutting
                                        // down.
                                        peerconnectionObject.optJSONObject(key).remove(String.valueOf(1));
                                        peerConnection.close();

                                    }
                                }

                            }
                        }

                        break;
                    }
                }
                // With more than two participants the adapter grid is updated; otherwise the
                // single remote surface is switched directly.
                if (partcipantList.size() > 2) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(jsonObject.optString("user_id"))) {
                            // Only video_active == 1 counts as on; any other value, or a missing
                            // key (optInt gives 0), turns video off.
                            partcipantList.get(i).setVideoAdded(jsonObject.optInt("video_active") == 1);
                            partcipantList.get(i).setVideoisMuted(false);
                            break;
                        }
                    }


                    if (isFullscreen) {
                        // Adapter and renderer work is posted to the main thread, so it runs after
                        // this method returns and after the participant flags above are set.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    boolean isUserFound = false;
                                    // The per-row update applies only while the grid is shown,
                                    // that is during screen share, jointly code, or when count is
                                    // over 2. Otherwise the list is rebuilt below.
                                    if ((isScreenShareVisible || isJointlycodeVisible || count > 2) && usersList != null && usersList.size() > 0) {
                                        for (int i = 0; i < usersList.size(); i++) {
                                            if (usersList.get(i).getUserId().equals(jsonObject.optString("userid"))) {

                                                if (adapterVideoRender != null && adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                                    if (streamingObject.has(jsonObject.optString("user_id"))) {
                                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("1");

                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                                            // The sink is detached before the renderer is
                                                            // released, so the track stops sending frames to a
                                                            // released surface. The stream under "1" must have
                                                            // at least one video track here.
                                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(jsonObject.optString("user_id")));
                                                            adapterVideoRender.get(jsonObject.optString("user_id")).release();


                                                        }
                                                    }
                                                }
                                                // The user's initObject entry is dropped before the
                                                // row is rebound by notifyItemChanged.
                                                if (initObject != null && initObject.has(jsonObject.optString("user_id"))) {
                                                    initObject.remove(jsonObject.optString("user_id"));
                                                }
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(i, usersList.get(i));
                                                }
                                                isUserFound = true;
                                                break;
                                            }
                                        }
                                    }
                                        // Full rebuild: the user list is emptied, initObject is
                                        // reset, renderers are released, and the list is refilled
                                        // from partcipantList.
                                        if (!isUserFound) {
                                            if (usersList != null && usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                            if (initObject != null) {
                                                initObject = new JSONObject();
                                            } else initObject = new JSONObject();
                                            if (videoRender != null && videoRender.size() > 0) {
                                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    if (videoRender.get(entry.getKey()) != null) {
                                                        videoRender.get(entry.getKey()).release();
                                                    }
                                                }
                                            }
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())) {
                                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");


                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(entry.getKey()) != null) {
                                                            // Like the single-user path, each sink is removed
                                                            // from its track before that renderer is released.
                                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                            adapterVideoRender.get(entry.getKey()).release();

                                                        }
                                                    }
                                                }
                                            }
                                            updateCount = 0;
                                            // The first notify shows the emptied list, so rows
                                            // bound to the released renderers are dropped before
                                            // the list is refilled.
                                            adapter.notifyDataSetChanged();
                                            for (int i = 0; i < partcipantList.size(); i++) {
                                                // Only participants with call status 1 and either
                                                // audio or video added get a row.
                                                if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()))
                                                    usersList.add(partcipantList.get(i));
                                            }
                                            updateCount = 0;
                                            adapter.notifyDataSetChanged();
                                        }
                                }
                            }
                        });

                    }


                } else {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(jsonObject.optString("user_id"))) {
                            partcipantList.get(i).setVideoAdded(jsonObject.optInt("video_active") == 1);
                            // The muted flag is cleared only when video turns on. Turning video
                            // off leaves it as it was.
                            if (jsonObject.optInt("video_active") == 1)
                                partcipantList.get(i).setVideoisMuted(false);

                            // The placeholder loader and the remote surface are always opposite:
                            // one is GONE whenever the other is VISIBLE.
                            rlRemoteImageLoader.setVisibility(jsonObject.optInt("video_active") == 1 ? View.GONE : View.VISIBLE);
                            remoteUserSurface.setVisibility(jsonObject.optInt("video_active") == 1 ? View.VISIBLE : View.GONE);


                            if (streamingObject != null) {
                                Iterator<String> keyiterator = streamingObject.keys();
                                while (keyiterator.hasNext()) {
                                    key = keyiterator.next();
                                    if (key.equals(jsonObject.optString("user_id"))) {
                                        JSONObject jsonObject2 = streamingObject.optJSONObject(key);
                                        if (jsonObject2.has("1")) {
                                            if (jsonObject2.opt("1") != null) {
                                                MediaStream mediaStream = (MediaStream) jsonObject2.opt("1");
                                                if (mediaStream != null) {
                                                    if (mediaStream.videoTracks.size() > 0) {
                                                        // The remote track is re-enabled and re-attached
                                                        // through gotRemoteStream with type 1 for this
                                                        // user's stream.
                                                        mediaStream.videoTracks.get(0).setEnabled(true);
                                                        gotRemoteStream(mediaStream, 1, jsonObject.optString("user_id"));


                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist.obtainMessage(135, jsonObject).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Status 2 first sets the local track to match isaudioEnabled. In fullscreen the track is then
     * always flipped, and the icon and isaudioEnabled follow the new state. Outside fullscreen
     * nothing else changes.
     */
    private void audioEnableOrDisable(int status) {
        try {
            if (status == 2) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(!isaudioEnabled ? false : true);

                }
            }
            if (isFullscreen) {
                if (localAudioTrack != null && localAudioTrack.enabled()) {
                    // Peers are told about the mute before the local track changes. If the socket
                    // is down, only the local state changes.
                    emitToAudioMuteOrUnMute(true);

                    localAudioTrack.setEnabled(false);

                    // Before Lollipop, vector drawables have to be loaded through
                    // VectorDrawableCompat rather than setImageResource.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute.setImageResource(R.drawable.ic_audio_off);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_off, null);
                        ivAudioMute.setImageDrawable(vectorDrawableCompat);
                    }

                    isaudioEnabled = false;

                } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                    emitToAudioMuteOrUnMute(false);

                    localAudioTrack.setEnabled(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute.setImageResource(R.drawable.ic_audiocall_active);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_audiocall_active, null);
                        ivAudioMute.setImageDrawable(vectorDrawableCompat);
                    }
                    isaudioEnabled = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event is sent only over a connected socket. It is not queued or retried, and the empty
     * Ack ignores the server reply.
     */
    private void emitToAudioMuteOrUnMute(boolean isMuted) {
        if (mSocket != null && mSocket.connected()) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id",WORKSPACE_USERID);
                jsonObject.put("workspace_id",WORKSPACEID);
                jsonObject.put("call_id",CALL_ID);
                // audio_muted is 1 for muted and 0 for unmuted. The video event below uses the
                // same encoding.
                jsonObject.put("audio_muted",isMuted ? 1:0);
                mSocket.emit("mute_call_audio", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void emitToVideoMuteOrUnMute(boolean isMuted) {
        if (mSocket != null && mSocket.connected()) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id",WORKSPACE_USERID);
                jsonObject.put("workspace_id",WORKSPACEID);
                jsonObject.put("call_id",CALL_ID);
                jsonObject.put("video_muted",isMuted ? 1:0);
                mSocket.emit("mute_call_video", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Routes call audio. Nothing happens while the phone's own call state is not idle, such as a
     * ringing or active cellular call.
     */
    private void setAudioManager(boolean whatsappAlso, boolean headsettoSpeaker) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {

            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            if (audioManager != null) {
                // The wired headset flag is forced only when whatsappAlso is false. In that case
                // headsettoSpeaker sets it directly.
                if (!whatsappAlso) {
                    audioManager.setWiredHeadsetOn(headsettoSpeaker);
                }
                // The system microphone is always unmuted here. Muting the call is done through
                // the local audio track instead.
                audioManager.setMicrophoneMute(false);
                if (Helper.bluetoothDeviceConnected) {
                    // Bluetooth SCO is used only when a Bluetooth device is connected and switched
                    // on, whatsappAlso is true, and headsettoSpeaker is false. Every other route
                    // stops SCO.
                    if (Helper.blueToothOn && whatsappAlso && !headsettoSpeaker) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.startBluetoothSco();
                    } else {
                        // Route priority: a wired headset gets communication mode with the speaker
                        // off. Without one, CALL_TYPE 3 keeps the earpiece, and any other type
                        // uses the loudspeaker.
                        if (audioManager.isWiredHeadsetOn()) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                        } else {
                            if (CALL_TYPE == 3) {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audioManager.setSpeakerphoneOn(false);
                            } else {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);

                            }

                        }
                        audioManager.stopBluetoothSco();
                    }
                } else {
                    if (audioManager.isWiredHeadsetOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                    } else {
                        if (CALL_TYPE == 3) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);

                        } else {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }

                    }

                    audioManager.stopBluetoothSco();
                }
            }
            // The speaker icon is refreshed only for CALL_TYPE 3 in fullscreen. It shows the
            // actual speakerphone state after the routing above.
            if (CALL_TYPE == 3) {
                if (audioManager != null) {
                    boolean isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
                    if (isFullscreen) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(!isSpeakerPhoneOn ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), !isSpeakerPhoneOn ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker, null);
                            ivSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-registers this device's socket for the call, then syncs the participant list with the
     * server. This only happens while the socket is connected. When the socket is null or
     * disconnected, nothing is sent.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null) {
                if (mSocket.connected()) {
                    JSONObject json = new JSONObject();
                    json.put("workspace_id", WORKSPACEID);
                    json.put("user_id", WORKSPACE_USERID);
                    json.put("call_id", CALL_ID);
                    // Each acknowledgement argument whose text is "true" starts a participant
                    // fetch, and one whose trimmed text is "false" disconnects. Null, "null" and
                    // any other value are ignored.
                    mSocket.emit("update_call_socket", json, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args != null) {
                                for (int i = 0; i < args.length; i++) {
                                    if (args[i] != null && !args[i].equals("null")) {
                                        if (args[i].toString().equals("true")) {
                                            // The participant request is sent from a new thread
                                            // rather than from inside the socket acknowledgement
                                            // callback.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONObject object = new JSONObject();
                                                        object.put("call_id", CALL_ID);
                                                        object.put("workspace_id", WORKSPACEID);
                                                        mSocket.emit("get_call_participants", object, new Ack() {
                                                            @Override
                                                            public void call(Object... args) {
                                                                if (args != null) {
                                                                    if (args != null && args.length > 0) {

                                                                    // The participant acknowledgement follows [error,
                                                                    // participants]. A non-null error that is not the
                                                                    // text "null" is shown and the call is disconnected
                                                                    // before the participant map is read.
                                                                    if (args[0] != null && !args[0].equals("null")) {
                                                                        showToast(args[0].toString());
                                                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                disconnect(false);
                                                                            }
                                                                        });
                                                                        return;
                                                                    }
                                                                    if (args[1] != null && !args[1].equals("null")) {
                                                                        // The participant map is keyed by user id. Each
                                                                        // value carries integer flags, where 1 means on.
                                                                        final JSONObject respones = (JSONObject) args[1];
                                                                        // The flag is cleared on every sync, so only a
                                                                        // status-4 entry for the current user in this
                                                                        // response triggers a rebuild of the connections.
                                                                        endStatus = false;
                                                                        if (respones != null) {
                                                                            JSONObject newUsers = new JSONObject();
                                                                            Iterator<String> iterator = respones.keys();
                                                                            while (iterator.hasNext()) {
                                                                                String key = iterator.next();
                                                                                boolean haskeuyAvailable = false;
                                                                                // Users already in partcipantList are updated in
                                                                                // place with the server's status, host and media
                                                                                // flags. Keys not found in the list are collected
                                                                                // into newUsers and handled after pruning.
                                                                                if (partcipantList != null && partcipantList.size() > 0) {
                                                                                    for (int i = 0; i < partcipantList.size(); i++) {
                                                                                        if (partcipantList.get(i).getUserId().equals(key)) {
                                                                                            partcipantList.get(i).setCallStatus(respones.optJSONObject(key).optInt("status"));
                                                                                            partcipantList.get(i).setIsHost(respones.optJSONObject(key).optInt("is_host") == 1);
                                                                                            partcipantList.get(i).setHost(respones.optJSONObject(key).optInt("is_host"));
                                                                                            partcipantList.get(i).setAudioisMuted(respones.optJSONObject(key).optInt("audio_muted") == 1);
                                                                                            partcipantList.get(i).setVideoisMuted(respones.optJSONObject(key).optInt("video_muted") == 1);
                                                                                            partcipantList.get(i).setVideoAdded(respones.optJSONObject(key).optInt("video_active") == 1);
                                                                                            partcipantList.get(i).setAudioAdded(respones.optJSONObject(key).optInt("audio_active") == 1);
                                                                                            partcipantList.get(i).setScreenShareActive(respones.optJSONObject(key).optInt("screen_share_active") == 1);
                                                                                            partcipantList.get(i).setJointlyCodeActive(respones.optJSONObject(key).optInt("jointly_code_active") == 1);
                                                                                            partcipantList.get(i).setScreenControlActive(respones.optJSONObject(key).optInt("control_screen") == 1);
                                                                                            // Only the entry for the current user is checked
                                                                                            // here. Status 1 needs nothing more. Status 4
                                                                                            // reports status 1 back to the server and sets
                                                                                            // endStatus so that every connection is rebuilt
                                                                                            // later. Any other status ends the call.
                                                                                            if (key.equals(WORKSPACE_USERID) && respones.optJSONObject(key).optInt("status") != 1) {
                                                                                                if (respones.optJSONObject(key).optInt("status") == 4) {
                                                                                                    try {
                                                                                                        endStatus = true;
                                                                                                        JSONObject object1 = new JSONObject();
                                                                                                        object1.put("status", 1);
                                                                                                        object1.put("call_id", CALL_ID);
                                                                                                        object1.put("workspace_id", WORKSPACEID);
                                                                                                        // This reports status 1 for the current user. The
                                                                                                        // acknowledgement's first argument is an error
                                                                                                        // message, and an empty one means the local entry
                                                                                                        // can be marked status 1 as well.
                                                                                                        mSocket.emit("call_participant_status_updated", object1, new Ack() {
                                                                                                            @Override
                                                                                                            public void call(Object... args1) {
                                                                                                                if (args1 != null && args1.length > 0) {
                                                                                                                    if (args1[0] != null && !args1[0].equals("null")) {
                                                                                                                        showToast(args1[0].toString());
                                                                                                                    } else {
                                                                                                                        for (int j = 0; j < partcipantList.size(); j++) {
                                                                                                                            endStatus = true;
                                                                                                                            if (partcipantList.get(j).getUserId().equals(WORKSPACE_USERID)) {
                                                                                                                                partcipantList.get(j).setCallStatus(1);
                                                                                                                                break;
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }

                                                                                                        });
                                                                                                    } catch (Exception e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                } else {
                                                                                                    showToast(getString(R.string.you_are_already_disconnected));
                                                                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            disconnect(false);
                                                                                                        }
                                                                                                    });
                                                                                                    // Returning from the acknowledgement skips the rest
                                                                                                    // of the sync: pruning, stream binding, adding new
                                                                                                    // users and the delayed offer step.
                                                                                                    return;
                                                                                                }

                                                                                            }
                                                                                            haskeuyAvailable = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    // Only keys with no matching participant are queued
                                                                                    // as new users, so existing users are never added
                                                                                    // twice.
                                                                                    if (!haskeuyAvailable) {
                                                                                        try {
                                                                                            newUsers.put(key, respones.optJSONObject(key));
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                }

                                                                            }
                                                                            // Participants missing from the server response are
                                                                            // dropped. Their streaming and peer connection
                                                                            // entries are removed as well, so later rebinding
                                                                            // and offers skip them.
                                                                            if (partcipantList != null && partcipantList.size() > 0) {
                                                                                for (int i = 0; i < partcipantList.size(); i++) {
                                                                                    String userid = partcipantList.get(i).getUserId();
                                                                                    boolean hasUser = false;
                                                                                    Iterator<String> iterat = respones.keys();
                                                                                    while (iterat.hasNext()) {
                                                                                        String key1 = iterat.next();
                                                                                        if (key1.equals(userid)) {
                                                                                            hasUser = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (!hasUser) {
                                                                                        if (streamingObject != null && streamingObject.length() > 0) {
                                                                                            if (streamingObject.has(userid)) {
                                                                                                streamingObject.remove(userid);
                                                                                            }
                                                                                        }
                                                                                        if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
                                                                                            if (peerconnectionObject.has(userid)) {
                                                                                                peerconnectionObject.remove(userid);
                                                                                            }

                                                                                        }


                                                                                        // Removing at index i shifts the next participant
                                                                                        // into slot i, so i is stepped back to recheck that
                                                                                        // slot. With [A, B, C] and B gone from the response,
                                                                                        // C moves to index 1, i drops to 0 and the loop's
                                                                                        // increment lands on C again.
                                                                                        partcipantList.remove(i);
                                                                                        i--;
                                                                                    }
                                                                                }
                                                                            }

                                                                            // Views are rebound only when some stream is still
                                                                            // tracked after pruning.
                                                                            boolean canCheckStreaming = streamingObject != null && streamingObject.length() > 0;
                                                                            if (canCheckStreaming) {
                                                                                setTheStreamingToViews();
                                                                            }
                                                                            if (newUsers.length() > 0) {
                                                                                // New users are added to partcipantList before any
                                                                                // connection is started for them.
                                                                                addPartcipantList(newUsers, false);
                                                                                Iterator<String> newUserIter = newUsers.keys();
                                                                                while (newUserIter.hasNext()) {
                                                                                    String key = newUserIter.next();
                                                                                    if (newUsers.optJSONObject(key).optInt("status") == 1) {
                                                                                        initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, key), key, 1);
                                                                                    }
                                                                                }
                                                                            }
                                                                            // The wait and the follow-up call run on a separate
                                                                            // thread, so the socket acknowledgement callback
                                                                            // returns without blocking for two seconds.
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        Thread.sleep(2000);
                                                                                        checkAndCreateOffer(endStatus);

                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }).start();

                                                                        }
                                                                    }
                                                                }}
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        } else if (args[i].toString().trim().equals("false")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    disconnect(false);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the call is still active before touching any connection. The
     * acknowledgement is read as [error message, active flag]. A "false" flag disconnects, and a
     * "true" flag runs createOffer with ICE restart and stream type 1.
     */
    private void checkAndCreateOffer(final boolean endStatus) {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("call_id", CALL_ID);
                mSocket.emit("is_call_active", object, new Ack() {
                    @Override
                    public void call(final Object... objects) {
                        try {
                            if (objects != null) {
                                if (objects != null && objects.length > 0) {
                                    if (objects[0] != null && !objects[0].equals("null")) {
                                        // The error toast and disconnect are posted to the main
                                        // thread because socket acknowledgements arrive off the UI
                                        // thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast((String) objects[0]);
                                                disconnect(false);
                                            }
                                        });
                                    }
                                    // The flag is compared as trimmed lowercase text, so a boolean
                                    // true and the string "true" are treated the same.
                                    if (objects[1].toString().trim().toLowerCase().equals("false")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                disconnect(false);
                                            }
                                        });
                                    } else if (objects[1].toString().trim().toLowerCase().equals("true")) {
                                        createOffer(true, 1, "", "", endStatus);
                                    }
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
     * Rebuilds or re-offers every entry in peerconnectionObject. Each entry is keyed by remote
     * user id and holds PeerConnection objects under "1" and "2", plus the remote id under "toid".
     * With endstatus true, each matching connection is closed and recreated through initWebrtc.
     * Otherwise an offer is sent for each slot, and stream_type carries the slot number. apicall
     * and fromid are not read here.
     */
    private void createOffer(boolean iceRestart, int stype, String apicall, String fromid, boolean endstatus) {
        if (endstatus) {
            if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
                Iterator<String> keys = peerconnectionObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (peerconnectionObject.optJSONObject(key).has(String.valueOf(stype))) {
                        JSONObject data = peerconnectionObject.optJSONObject(key);
                        if (data.has("1") && data.opt("1") != null) {
                            PeerConnection peerConnection = (PeerConnection) data.opt("1");
                            // The slot is removed from the entry before the connection is closed
                            // and replaced, so the map never keeps a reference to a closed
                            // connection under that slot.
                            peerconnectionObject.optJSONObject(key).remove(String.valueOf(stype));
                            peerConnection.close();
                            // The socket id comes from the call id, the current user id and the
                            // remote user id, so the new connection addresses the same peer as the
                            // one just closed.
                            initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("toid")),
                                    data.optString("toid"), 1);
                        } else if (data.has("2") && data.opt("2") != null) {
                            PeerConnection peerConnection = (PeerConnection) data.opt("2");
                            peerconnectionObject.optJSONObject(key).remove(String.valueOf(stype));
                            peerConnection.close();
                            initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("toid")),
                                    data.optString("toid"), 2);

                        }


                    }
                }
            }
        } else {
            if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
                Iterator<String> keys = peerconnectionObject.keys();
                // Both audio and video are requested from the remote side for every offer in this
                // pass.
                final MediaConstraints sdpConstraints = new MediaConstraints();
                sdpConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                sdpConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                while (keys.hasNext()) {
                    final String key = keys.next();
                    JSONObject data = peerconnectionObject.optJSONObject(key);
                    if (data != null) {
                        if (data.has("1") && data.opt("1") != null) {
                            final PeerConnection peerConnection = (PeerConnection) data.opt("1");
                            // A connection already in have-local-offer has an offer waiting for an
                            // answer, so no second offer is created for it.
                            if (peerConnection != null && peerConnection.signalingState().name().trim().toLowerCase().equals("have_local_offer")) {
                            } else {
                                if (peerConnection != null && peerConnection.signalingState().name().toLowerCase().equals("stable") &&
                                        iceRestart) {
                                    // sdpConstraints is one object shared by the whole loop. Once
                                    // the IceRestart pair is added for a stable connection, it
                                    // stays in every later offer made in this call, including
                                    // those for other users and for slot "2".
                                    sdpConstraints.mandatory.add(
                                            new MediaConstraints.KeyValuePair("IceRestart", "true"));
                                }
                                peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                                    @Override
                                    public void onCreateSuccess(final SessionDescription sdp) {
                                        super.onCreateSuccess(sdp);
                                        // The local description is set before the offer is
                                        // emitted, so a fast answer finds the connection already
                                        // in have-local-offer.
                                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sdp);
                                        JSONObject offerObject = new JSONObject();
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", sdp.type.toString().toLowerCase());
                                            jsonObject.put("sdp", sdp.description);
                                            offerObject.put("type", "offer");
                                            offerObject.put("offer", jsonObject);
                                            offerObject.put("from", WORKSPACE_USERID);
                                            offerObject.put("to", key);
                                            offerObject.put("call_id", CALL_ID);
                                            offerObject.put("workspace_id", WORKSPACEID);
                                            // stream_type 1 tells the peer this offer belongs to
                                            // the first connection slot.
                                            offerObject.put("stream_type", 1);
                                            // The offer is dropped if the socket has disconnected
                                            // by the time SDP creation finishes.
                                            if (mSocket != null && mSocket.connected()) {
                                                mSocket.emit("call_signal", offerObject);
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
                                }, sdpConstraints);
                            }

                        }
                        if (data.has("2") && data.opt("2") != null) {
                            final PeerConnection peerConnection = (PeerConnection) data.opt("2");
                            // Slot "2" follows the same rules as slot "1": no new offer while one
                            // is pending, and it may get an ICE restart when stable.
                            if (peerConnection != null && peerConnection.signalingState().name().trim().toLowerCase().equals("have_local_offer")) {

                            } else {
                                if (peerConnection.signalingState().name().toLowerCase().equals("stable") &&
                                        iceRestart) {
                                    sdpConstraints.mandatory.add(
                                            new MediaConstraints.KeyValuePair("IceRestart", "true"));
                                }
                                peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                                    @Override
                                    public void onCreateSuccess(final SessionDescription sdp) {
                                        super.onCreateSuccess(sdp);
                                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sdp);
                                        JSONObject offerObject = new JSONObject();
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", sdp.type.toString().toLowerCase());
                                            jsonObject.put("sdp", sdp.description);
                                            offerObject.put("type", "offer");
                                            offerObject.put("offer", jsonObject);
                                            offerObject.put("from", WORKSPACE_USERID);
                                            offerObject.put("to", key);
                                            offerObject.put("call_id", CALL_ID);
                                            offerObject.put("workspace_id", WORKSPACEID);
                                            // stream_type 2 tells the peer this offer belongs to
                                            // the second connection slot.
                                            offerObject.put("stream_type", 2);
                                            if (mSocket != null && mSocket.connected()) {
                                                mSocket.emit("call_signal", offerObject);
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
                                }, sdpConstraints);
                            }

                        }


                    }

                }
            }
        }
    }

    /**
     * The check depends on who is an orange member. If the sender is one, the sender's own record
     * is checked. If only the receiver is one, the receiver's record is checked. If neither is, no
     * check runs. A failed check only shows a toast.
     */
    private void checkThePermissions(String receiverUserId) {
        try {
            //check sender is orange member
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(receiverUserId)) {
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(receiverUserId)) {
                        showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts are always posted to the main looper, because callers include socket acknowledgements
     * and background threads.
     */
    public void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(NewCallService.this, message);
            }
        });
    }

    /**
     * Returns true if the receiver's own permission record lets them talk to the current user. No
     * record, no "4" section or no communication_with object means allowed. all_users 1 means
     * allowed. all_users 0 allows the call only when the users list contains the current user. Any
     * exception leaves the result false.
     */
    private boolean checkTheReciverandSenderPermission(String friendUserId) {
        // Returns true if the receiver's permissions allow communication with the current user
        PermissionTable table = PermissionTable.getInstance(this);
        boolean communcateWithReceiver = false;
        try {
            // Stream type 2 is requested from the permission table for the receiver's record.
            JSONObject permObject = table.getThePermissionInfo(WORKSPACEID, friendUserId, 2);
            if (permObject == null) {
                communcateWithReceiver = true;
            } else {
                if (friendUserId != null) {
                    if (permObject.has("4")) {
                        if (permObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                            JSONObject commnetObject = permObject.optJSONObject("4").optJSONObject("communication_with");
                            if (commnetObject != null) {
                                if (commnetObject.optInt("all_users") == 1) {
                                    communcateWithReceiver = true;
                                } else {
                                    // If all_users is 0 but users is absent, optJSONArray returns
                                    // null and length() throws. The catch below then returns
                                    // false.
                                    if (commnetObject.optInt("all_users") == 0 && commnetObject.optJSONArray("users").length() > 0) {
                                        for (int i = 0; i < commnetObject.optJSONArray("users").length(); i++) {
                                            // Entries may arrive wrapped in quotes, and the regex
                                            // strips one leading and one trailing quote. "\"u7\""
                                            // becomes u7, which can then equal WORKSPACE_USERID.
                                            String receiverId = commnetObject.optJSONArray("users").get(i).toString().replaceAll(
                                                    "^\"|\"$", "");
                                            if (receiverId.equals(WORKSPACE_USERID)) {
                                                communcateWithReceiver = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            communcateWithReceiver = true;
                        }
                    } else {
                        communcateWithReceiver = true;
                    }
                } else {
                    communcateWithReceiver = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If user hasn't permission, do not allow, else allow
        return communcateWithReceiver;
    }

    /**
     * Returns true if the current user's own permission record allows contacting friendUserId. The
     * checks run in this order: the explicit orange_users list, then the explicit users list, then
     * one wildcard flag chosen by the receiver's membership. Example: all_users 1,
     * all_orange_users 0, receiver is an orange member and appears in neither list, so the result
     * is false.
     */
    private boolean checkUserPermissions(String friendUserId) {
        // Returns true if the current user's permissions allow communication with the given user
        PermissionTable table = PermissionTable.getInstance(this);
        boolean communcateWithReceiver = false;
        boolean orangeCommuncate = false;
        try {
            // The same table lookup as in checkTheReciverandSenderPermission, but for the current
            // user's own record.
            JSONObject permObject = table.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            // With no permission record for the current user, or no "4" or communication_with
            // section, the call is allowed.
            if (permObject == null) {
                communcateWithReceiver = true;
            } else {
                if (friendUserId != null) {
                    if (permObject.has("4")) {
                        JSONObject commnetObject = permObject.optJSONObject("4").optJSONObject("communication_with");
                        if (commnetObject != null) {
                            // If all_orange_users is 0 and orange_users is absent, length()
                            // throws. The catch then returns false.
                            if (commnetObject.optInt("all_orange_users") == 0 && commnetObject.optJSONArray("orange_users").length() > 0) {
                                for (int i = 0; i < commnetObject.optJSONArray("orange_users").length(); i++) {
                                    String receiverId = commnetObject.optJSONArray("orange_users").get(i).toString().replaceAll(
                                            "^\"|\"$", "");
                                    if (receiverId.equals(friendUserId)) {
                                        orangeCommuncate = true;
                                        break;
                                    }
                                }
                            }
                            // The result is reset to the orange-list outcome before the users list
                            // is checked, so a match in either list grants access.
                            communcateWithReceiver = orangeCommuncate;
                            if (!orangeCommuncate && commnetObject.optInt("all_users") == 0 && commnetObject.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < commnetObject.optJSONArray("users").length(); i++) {
                                    String receiverId = commnetObject.optJSONArray("users").get(i).toString().replaceAll(
                                            "^\"|\"$", "");
                                    if (receiverId.equals(friendUserId)) {
                                        communcateWithReceiver = true;
                                        break;
                                    }
                                }
                            }

                            // The all_users wildcard applies only to receivers who are not orange
                            // members, and all_orange_users applies only to those who are. At most
                            // one of these two blocks can change the result.
                            if (!communcateWithReceiver && !isReceiverIsOrangeMember) {
                                if (commnetObject.optInt("all_users") == 1) {
                                    communcateWithReceiver = true;
                                }
                            }
                            if (!communcateWithReceiver && isReceiverIsOrangeMember) {
                                if (commnetObject.optInt("all_orange_users") == 1) {
                                    communcateWithReceiver = true;
                                }
                            }
                        } else {
                            communcateWithReceiver = true;
                        }
                    } else {
                        communcateWithReceiver = true;
                    }
                } else {
                    // A null friendUserId is allowed without inspecting the record.
                    communcateWithReceiver = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If user hasn't permission, do not allow, else allow
        return communcateWithReceiver;
    }

    /**
     * Applies a mute forced by the host to one user: type 1 mutes audio, and any other type mutes
     * video in the participant list. Only 0 and 1 touch the stream tracks.
     */
    private void hostMuteAudioOrVideo(JSONObject objectdata, int type) {

        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(objectdata.optString("user_id"))) {
                    if (type == 1) {
                        partcipantList.get(i).setAudioisMuted(true);
                    } else {
                        partcipantList.get(i).setVideoisMuted(true);
                    }
                    break;
                }
            }
        }

        // Each entry in streamingObject keeps its MediaStream under the key "1". Only the first
        // audio or video track is disabled.
        if (streamingObject != null && streamingObject.length() > 0) {
            Iterator<?> keys = streamingObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject object = streamingObject.optJSONObject(key);
                if (object != null) {
                    if (object.optString("user_id").equals(objectdata.optString("user_id"))) {
                        if (object.has("1")) {
                            MediaStream stream = (MediaStream) object.opt("1");
                            if (stream != null) {
                                if (type == 0) {
                                    if (stream.videoTracks.size() > 0) {
                                        stream.videoTracks.get(0).setEnabled(false);
                                    }
                                } else if (type == 1) {
                                    if (stream.audioTracks.size() > 0) {
                                        stream.audioTracks.get(0).setEnabled(false);
                                    }
                                }
                                // The loop breaks right after this put, so the key iterator is
                                // never advanced once the map may have gained a user_id key.
                                try {
                                    object.put("1", stream);
                                    streamingObject.put(objectdata.optString("user_id"), object);
                                    // Only a video change passes the stream back through
                                    // gotRemoteStream. Audio needs no re-render.
                                    if (type == 0) {
                                        gotRemoteStream(stream, 1, objectdata.optString("user_id"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

            }
        }

        // The views and local tracks are touched only through a main-looper Handler, whatever
        // thread this method is called on.
        if (objectdata.optString("user_id").equals(WORKSPACE_USERID)) {

            android.os.Handler handler;
            final int finalType = type;
            final JSONObject finalObjectdata = objectdata;

            handler = new android.os.Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The local track is disabled only while the matching mute icon exists. With a
                    // null ivAudioMute or ivVideoMute, the track stays enabled.
                    if (finalType == 1 && ivAudioMute != null) {
                        if (localAudioTrack != null)
                            localAudioTrack.setEnabled(false);
                        // This flag is written when the runnable runs. The message sent below may
                        // be handled before that, without the flag.
                        try {
                            finalObjectdata.put("audio_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Below Lollipop, vector resources cannot be set directly, so
                        // VectorDrawableCompat inflates them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivAudioMute.setImageResource(R.drawable.ic_audio_off);
                        } else {

                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_off, null);
                            ivAudioMute.setImageDrawable(drawable2);
                        }

                    } else if (finalType == 0 && ivVideoMute != null) {

                        if (localVideoTrack != null)
                            localVideoTrack.setEnabled(false);

                        try {
                            finalObjectdata.put("video_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivVideoMute.setImageResource(R.drawable.ic_video_off);
                        } else {
                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_off, null);
                            ivVideoMute.setImageDrawable(drawable2);
                        }

                    }
                }
            };
            handler.post(runnable);


        }

        // Video (type 0) is sent as message 146 and audio as 147, and only if the participant-list
        // handler is registered.
        if (type == 0) {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(146, objectdata).sendToTarget();
        } else {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(147, objectdata).sendToTarget();
        }
    }

    /**
     * Syncs a participant's mute state from an update. A missing or 0 audio_muted/video_muted
     * means unmuted, and any other number means muted.
     */
    private void visibleInvisibleMutedIcons(JSONObject object, int type) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(object.optString("user_id"))) {
                    if (type == 1)
                        partcipantList.get(i).setAudioisMuted(object.optInt("audio_muted") == 0 ? false : true);
                    else
                        partcipantList.get(i).setVideoisMuted(object.optInt("video_muted") == 0 ? false : true);
                    break;
                }
            }
        }
        if (streamingObject != null && streamingObject.length() > 0) {
            Iterator<?> keys = streamingObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject objectData = streamingObject.optJSONObject(key);
                if (objectData != null) {
                    if (objectData.optString("user_id").equals(object.optString("user_id"))) {
                        if (objectData.has("1")) {
                            MediaStream stream = (MediaStream) objectData.opt("1");
                            if (stream != null) {
                                if (type == 0) {
                                    if (stream.videoTracks.size() > 0) {
                                        // A remote track is enabled exactly when its flag is 0.
                                        // For example, video_muted 2 disables it and a missing
                                        // flag enables it.
                                        stream.videoTracks.get(0).setEnabled((object.optInt("video_muted") == 0 ? true : false));
                                    }
                                } else if (type == 1) {
                                    if (stream.audioTracks.size() > 0) {
                                        stream.audioTracks.get(0).setEnabled((object.optInt("audio_muted") == 0 ? true : false));
                                    }
                                }
                                try {
                                    objectData.put("1", stream);
                                    streamingObject.put(object.optString("user_id"), objectData);
                                    if (type == 0) {
                                        gotRemoteStream(stream, 1, object.optString("user_id"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        // The posted block for the local user is the same as in hostMuteAudioOrVideo. It reads the
        // captured parameter object when it runs.
        if (object.optString("user_id").equals(WORKSPACE_USERID)) {
            android.os.Handler handler;
            final int finalType = type;
            handler = new android.os.Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {


                    if (finalType == 1 && ivAudioMute != null) {

                        if (localAudioTrack != null)
                            localAudioTrack.setEnabled(false);
                        try {
                            object.put("audio_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivAudioMute.setImageResource(R.drawable.ic_audio_off);
                        } else {

                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_off, null);
                            ivAudioMute.setImageDrawable(drawable2);
                        }

                    } else if (finalType == 0 && ivVideoMute != null) {
                        if (localVideoTrack != null)
                            localVideoTrack.setEnabled(false);
                        try {
                            object.put("video_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivVideoMute.setImageResource(R.drawable.ic_video_off);
                        } else {
                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_off, null);
                            ivVideoMute.setImageDrawable(drawable2);
                        }

                    }
                }
            };
            handler.post(runnable);

        }

        // Video (type 0) uses message 125 and audio uses 122.
        if (type == 0) {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(125, object).sendToTarget();
        } else {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(122, object).sendToTarget();
        }
    }

    /**
     * Reads the call details from the intent.
     * <p>
     * Sets all the values to the respective variables.
     */
    private void getBundleData(Intent intent) {
        // Does nothing without an intent carrying extras, so the static call fields keep their
        // previous values.
        if (intent != null) {
            if (intent.getExtras() != null) {


                if (planTable == null)
                    planTable = PlanTable.getInstance(this);

                // partcipantList is static and shared across instances. It is emptied in place
                // rather than replaced, so holders of the list see the new call.
                if (partcipantList != null && partcipantList.size() > 0)
                    partcipantList.clear();

                if (partcipantList == null)
                    partcipantList = new ArrayList<>();
                peerconnectionObject = new JSONObject();
                streamingObject = new JSONObject();
                WORKSPACEID = intent.getStringExtra("workspace_id");
                MEETING_ID = intent.getStringExtra("meeting_id");
                ID = intent.getStringExtra("id");

                waitformore = intent.getBooleanExtra("waitformore", false);
                WORKSPACE_USERID = intent.getStringExtra("workspace_userid");

                // An absent or blank extra falls back to the user id linked to the workspace.
                if (WORKSPACE_USERID == null || WORKSPACE_USERID.trim().isEmpty() || WORKSPACE_USERID.trim().equals(""))
                    WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

                CALL_ID = intent.getStringExtra("call_id");
                CALL_TYPE = intent.getIntExtra("call_type", 0);
                joinClick = intent.getBooleanExtra("joincall", false);


                // The live socket's plan type is used only when it is on the same workspace.
                // Otherwise the stored plan row is used, and planType stays at its old value if
                // there is none.
                if (WORKSPACEID != null && AppSocket.WORKSPACE_ID != null && AppSocket.WORKSPACE_ID.equals(WORKSPACEID)) {
                    planType = AppSocket.PLAN_TYPE;
                } else {
                    JSONObject localObject = planTable.getThePlanData(WORKSPACEID);
                    if (localObject != null) {
                        localObject.optString("valid_to");
                        planType = localObject.optInt("plan_type");
                    }
                }

                // Nulls are concatenated as text. For example, workspace "w1" and call "c9" give
                // "...?workspace_id=w1&call_id=c9", while a missing call id gives "call_id=null".
                jointCodeUrl = "https://www.chat-service.example/api/mobile/jointly-code?workspace_id=" + WORKSPACEID + "&call_id=" + CALL_ID;
                JSONObject particeptsObject = Helper.stringToJsonObject(intent.getStringExtra("participants"));
                this.participentsObject = particeptsObject;
                if (particeptsObject != null) {
                    addPartcipantList(particeptsObject, false);

                }
                // The caller is treated as host. isHost is set from this value at the end.
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                Helper.callUserID = CALL_ID;
                Helper.callUserWorkspaceID = WORKSPACEID;

                // Null, blank or the literal text "null" count as no workspace, which stops the
                // service and disconnects. The method still runs on after that.
                if (!(WORKSPACEID != null && !WORKSPACEID.trim().isEmpty() && !WORKSPACEID.trim().equals("null"))) {
                    stopServices();
                    disconnect(false);
                }

                // These static flags are only ever set to true here. Other call types leave
                // earlier values as they were.
                if (CALL_TYPE == 1) {
                    isScreenShareVisible = true;
                } else if (CALL_TYPE == 4) {
                    isJointlycodeVisible = true;
                }

                isHost = meCalling;

            }
        }
    }


    /**
     * Sends the workspace id, user id and call id to the socket
     * as an "update_call_socket" event.
     */
    private void updateTheSocket() {
        // JSONObject.put with a null value removes the key, so a null id is left out of the
        // payload rather than sent as null. A null mSocket throws inside the try and is only
        // logged.
        try {
            JSONObject objectAdd = new JSONObject();
            objectAdd.put("workspace_id", WORKSPACEID);
            objectAdd.put("user_id", WORKSPACE_USERID);
            objectAdd.put("call_id", CALL_ID);
            // The empty Ack means the server's reply is ignored.
            mSocket.emit("update_call_socket", objectAdd, new Ack() {
                @Override
                public void call(Object... args) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds participants from an object whose values each describe one user, then rebuilds the grid
     * if asked. A null object skips straight to the refresh step.
     */
    private void addPartcipantList(JSONObject userObject, boolean isRefresh) {
        if (usersTable == null)
            usersTable = UsersTable.getInstance(NewCallService.this);
        if (userObject != null) {


            Iterator<String> iterator = userObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject iteratorObj = userObject.optJSONObject(key);
                if (iteratorObj != null) {
                    // Only new user ids are added, and entries already in the list are left as
                    // they are. Changes to existing participants go through updateTheParticipant.
                    if (!checkTheList(iteratorObj.optString("user_id"))) {
                        String userID = iteratorObj.optString("user_id");
                        if (iteratorObj.optInt("is_external_user") == 1 || iteratorObj.optInt("is_external") == 1) {
                            // External entries take their avatar and name only from
                            // user_profile_data, so that object has to be present.
                            JSONObject profile = iteratorObj.optJSONObject("user_profile_data");
                            Contact contact = new Contact();
                            contact.setUserId(iteratorObj.optString("user_id"));
                            contact.setUserPic(profile.optString("avatar"));
                            contact.setName(profile.optString("name"));
                            contact.setIsExternalUser(1);

                            contact.setCallStatus(iteratorObj.optInt("status"));
                            contact.setVideoAdded(iteratorObj.optInt("video_active") == 1);
                            contact.setAudioAdded(iteratorObj.optInt("audio_active") == 1);
                            contact.setAudioisMuted((iteratorObj.optInt("audio_muted") == 1));
                            contact.setVideoisMuted((iteratorObj.optInt("video_muted") == 1));
                            contact.setScreenShareActive((iteratorObj.optInt("screen_share_active") == 1));
                            contact.setJointlyCodeActive((iteratorObj.optInt("jointly_code_active") == 1));
                            contact.setScreenControlActive((iteratorObj.optInt("control_screen") == 1));
                            contact.setIsHost((iteratorObj.optInt("is_host") == 1));
                            contact.setHost((iteratorObj.optInt("is_host")));
                            partcipantList.add(contact);
                            // These flags are only ever raised in this method, never cleared. Only
                            // joined participants (status 1) count.
                            if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("jointly_code_active") == 1) {
                                isJointlycodeVisible = true;

                            }
                            if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("screen_share_active") == 1) {
                                isScreenShareVisible = true;

                            }

                        } else {


                            // Internal users are resolved from the local table for this workspace.
                            // If there is no row, the user is skipped, and a later call with the
                            // same id tries again.
                            Contact contact = usersTable.getProfile(userID, WORKSPACEID);
                            if (contact != null) {
                                contact.setVideoAdded(iteratorObj.optInt("video_active") == 1);
                                contact.setAudioAdded(iteratorObj.optInt("audio_active") == 1);
                                contact.setIsHost((iteratorObj.optInt("is_host") == 1));
                                contact.setHost(iteratorObj.optInt("is_host"));
                                contact.setVideoisMuted((iteratorObj.optInt("video_muted") == 1));
                                contact.setAudioisMuted((iteratorObj.optInt("audio_muted") == 1));
                                contact.setCallStatus(iteratorObj.optInt("status"));
                                contact.setScreenShareActive((iteratorObj.optInt("screen_share_active") == 1));
                                contact.setJointlyCodeActive((iteratorObj.optInt("jointly_code_active") == 1));
                                contact.setScreenControlActive((iteratorObj.optInt("control_screen") == 1));

                                if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("jointly_code_active") == 1) {
                                    isJointlycodeVisible = true;

                                }
                                if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("screen_share_active") == 1) {
                                    isScreenShareVisible = true;

                                }

                                // The workspace's own user is inserted at index 0 so it stays
                                // first. Everyone else, including every external user, is
                                // appended.
                                if (contact.getUserId().equals(WORKSPACE_USERID))
                                    partcipantList.add(0, contact);
                                else
                                    partcipantList.add(contact);

                            }
                        }

                    }

                }
            }
        }


        // The display is rebuilt only in full-screen mode. Otherwise only partcipantList changes.
        if (isRefresh) {
            if (Helper.isFullScreen) {

                // While a screen share is visible, the grid is rebuilt regardless of the two-user
                // view.
                if (isScreenShareVisible) {
                    if (adapter != null) {
                        if (usersList != null && usersList.size() > 0)
                            usersList.clear();

                        // Both branches start a fresh object, so initObject is always empty after
                        // this.
                        if(initObject == null) {
                            initObject = new JSONObject();
                        }else {
                            initObject = new JSONObject();
                        }
                        // The renderers are released, but the map entries stay, so both maps still
                        // hold released renderers after this block.
                        if (videoRender != null && videoRender.size() > 0) {
                            for (Map.Entry me : videoRender.entrySet()) {
                                if (videoRender.get((String) me.getKey()) != null)
                                    videoRender.get((String) me.getKey()).release();
                            }
                        }

                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {

                            for (Map.Entry me : adapterVideoRender.entrySet()) {

                                if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                    // streamingObject shares its keys with adapterVideoRender.
                                    // Renderers whose key has no streaming entry are left
                                    // unreleased here.
                                    if (streamingObject.has((String) me.getKey())) {
                                        JSONObject object = streamingObject.optJSONObject((String) me.getKey());
                                        // opt returns whatever was stored under "1", so the
                                        // MediaStream is read back as a raw object and cast.
                                        MediaStream stream = (MediaStream) object.opt("1");
                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                            if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                                // The sink is removed from the first video track
                                                // before the renderer is released, so the track no
                                                // longer draws into a released surface. The stream
                                                // must have at least one video track.
                                                stream.videoTracks.get(0).removeSink(adapterVideoRender.get((String) me.getKey()));
                                                adapterVideoRender.get((String) me.getKey()).release();
                                            }

                                        }
                                    }

                                }
                            }
                        }
                        // The adapter is notified once with the emptied list, then again after
                        // refilling, so old views are dropped before the new set binds.
                        adapter.notifyDataSetChanged();
                        for (int k = 0; k < partcipantList.size(); k++) {
                            // The grid shows only joined participants (status 1) that have audio
                            // or video added. For example, three joined users with one having
                            // neither still show two tiles.
                            if (partcipantList.get(k).getCallStatus() == 1 && (partcipantList.get(k).getVideoAdded() || partcipantList.get(k).getAudioAdded())) {
                                usersList.add(partcipantList.get(k));
                            }
                        }
                        updateCount = 0;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (twoUserView != null && twoUserView.getVisibility() == View.VISIBLE) {

                        // This local count shadows the timer field of the same name. It only
                        // counts participants with call status 1, and the timer's tick count is
                        // untouched.
                        int count = 0;
                        for (int i = 0; i < partcipantList.size(); i++) {
                            if (partcipantList.get(i).getCallStatus() == 1)
                                count++;
                        }
                        // With more than two joined participants, the two-user view gives way to
                        // the grid.
                        if (partcipantList != null && count > 2) {
                            twoUserView.setVisibility(View.GONE);
                            rvListOfSurfaces.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                if (usersList != null && usersList.size() > 0)
                                    usersList.clear();

                                if(initObject == null) {
                                    initObject = new JSONObject();
                                }else {
                                    initObject = new JSONObject();
                                }
                                if (videoRender != null && videoRender.size() > 0) {
                                    for (Map.Entry me : videoRender.entrySet()) {
                                        if (videoRender.get((String) me.getKey()) != null)
                                            videoRender.get((String) me.getKey()).release();
                                    }
                                }

                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {

                                    for (Map.Entry me : adapterVideoRender.entrySet()) {

                                        if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                            if (streamingObject.has((String) me.getKey())) {
                                                JSONObject object = streamingObject.optJSONObject((String) me.getKey());
                                                MediaStream stream = (MediaStream) object.opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                    if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                                        stream.videoTracks.get(0).removeSink(adapterVideoRender.get((String) me.getKey()));
                                                        adapterVideoRender.get((String) me.getKey()).release();
                                                    }

                                                }
                                            }

                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                for (int k = 0; k < partcipantList.size(); k++) {
                                    if (partcipantList.get(k).getCallStatus() == 1 && (partcipantList.get(k).getVideoAdded() || partcipantList.get(k).getAudioAdded())) {
                                        usersList.add(partcipantList.get(k));
                                    }
                                }
                                updateCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {

                        // The two-user view is absent or hidden, so the grid is rebuilt directly.
                        if (adapter != null) {
                            if (usersList != null && usersList.size() > 0)
                                usersList.clear();

                            if(initObject == null) {
                                initObject = new JSONObject();
                            }else {
                                initObject = new JSONObject();
                            }
                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry me : videoRender.entrySet()) {
                                    if (videoRender.get((String) me.getKey()) != null)
                                        videoRender.get((String) me.getKey()).release();
                                }
                            }

                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {

                                for (Map.Entry me : adapterVideoRender.entrySet()) {

                                    if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                        if (streamingObject.has((String) me.getKey())) {
                                            JSONObject object = streamingObject.optJSONObject((String) me.getKey());
                                            MediaStream stream = (MediaStream) object.opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                                    stream.videoTracks.get(0).removeSink(adapterVideoRender.get((String) me.getKey()));
                                                    adapterVideoRender.get((String) me.getKey()).release();
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int k = 0; k < partcipantList.size(); k++) {
                                if (partcipantList.get(k).getCallStatus() == 1 && (partcipantList.get(k).getVideoAdded() || partcipantList.get(k).getAudioAdded())) {
                                    usersList.add(partcipantList.get(k));
                                }
                            }
                            updateCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan over trimmed ids, so " 12" matches "12". userID and every stored id must be
     * non-null.
     */
    private boolean checkTheList(String userID) {
        boolean isAvailable = false;

        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {

                if (partcipantList.get(i).getUserId().trim().equals(userID.trim())) {
                    isAvailable = true;
                    break;
                }
            }
        }

        return isAvailable;
    }

    /**
     * Updates the participant matching userId, or appends one if none matches. With no usable id,
     * it updates every entry. An empty list is left unchanged in both cases.
     */
    public void updateTheParticipant(String userId, JSONObject userObject) {

        // The text "null" is treated like a missing id, because a JSON null reads back as that
        // string through optString.
        if (userId != null && !userId.trim().isEmpty() && !userId.trim().equals("null")) {
            if (partcipantList != null && partcipantList.size() > 0) {
                boolean isContained = false;
                for (int i = 0; i < partcipantList.size(); i++) {
                    // This match is exact. checkTheList trims both ids, so an id with surrounding
                    // spaces is found there but not here.
                    if (partcipantList.get(i).getUserId().equals(userId)) {

                        if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                            JSONObject profile = userObject.optJSONObject("user_profile_data");
                            partcipantList.get(i).setUserId(userObject.optString("user_id"));
                            partcipantList.get(i).setUserPic(profile.optString("avatar"));
                            partcipantList.get(i).setName(profile.optString("name"));
                            partcipantList.get(i).setIsExternalUser(1);
                            partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                            partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                            partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                            partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                            partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                            partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                            partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                            partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                            partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                            partcipantList.get(i).setHost(userObject.optInt("is_host"));
                        } else {
                            // If the profile is missing from the table, the entry keeps its old
                            // state and still counts as contained, so nothing is appended.
                            Contact contact = usersTable.getProfile(userId, WORKSPACEID);
                            if (contact != null) {
                                partcipantList.get(i).setUserPic(contact.getUserPic());
                                partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                                partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                                partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                                partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                                partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                                partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                                partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                                partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                                partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                                partcipantList.get(i).setHost(userObject.optInt("is_host"));
                                partcipantList.get(i).setisOrangeMember(contact.isOrangeMember());
                            }
                        }

                        isContained = true;
                        break;
                    }
                }
                if (!isContained) {
                    if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                        JSONObject profile = userObject.optJSONObject("user_profile_data");
                        Contact contactNew = new Contact();
                        contactNew.setUserPic(profile.optString("avatar"));
                        contactNew.setUserId(userObject.optString("user_id"));
                        contactNew.setName(profile.optString("name"));
                        contactNew.setIsExternalUser(1);

                        contactNew.setCallStatus(userObject.optInt("status"));
                        contactNew.setVideoAdded(userObject.optInt("video_active") == 1);
                        contactNew.setAudioAdded(userObject.optInt("audio_active") == 1);
                        contactNew.setAudioisMuted((userObject.optInt("audio_muted") == 1));
                        contactNew.setVideoisMuted((userObject.optInt("video_muted") == 1));
                        contactNew.setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                        contactNew.setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                        contactNew.setScreenControlActive((userObject.optInt("control_screen") == 1));
                        contactNew.setIsHost((userObject.optInt("is_host") == 1));
                        contactNew.setHost(userObject.optInt("is_host"));
                        partcipantList.add(contactNew);
                    } else {
                        // The lookup uses user_id from the object, not the userId argument, so the
                        // two should agree.
                        Contact contact = usersTable.getProfile(userObject.optString("user_id"), WORKSPACEID);

                        if (contact != null) {
                            contact.setCallStatus(userObject.optInt("status"));
                            contact.setVideoAdded(userObject.optInt("video_active") == 1);
                            contact.setAudioAdded(userObject.optInt("audio_active") == 1);
                            contact.setAudioisMuted((userObject.optInt("audio_muted") == 1));
                            contact.setVideoisMuted((userObject.optInt("video_muted") == 1));
                            contact.setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                            contact.setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                            contact.setScreenControlActive((userObject.optInt("control_screen") == 1));
                            contact.setIsHost((userObject.optInt("is_host") == 1));
                            contact.setHost(userObject.optInt("is_host"));

                            if (contact.getUserId().equals(WORKSPACE_USERID))
                                partcipantList.add(0, contact);
                            else
                                partcipantList.add(contact);
                        }
                    }
                }
            }
        } else {
            // Without a usable id, the same object is applied to every participant. In the
            // external branch, every entry ends up with the same userId, name and avatar.
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {

                    if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                        JSONObject profile = userObject.optJSONObject("user_profile_data");
                        partcipantList.get(i).setUserId(userObject.optString("user_id"));
                        partcipantList.get(i).setUserPic(profile.optString("avatar"));
                        partcipantList.get(i).setName(profile.optString("name"));
                        partcipantList.get(i).setIsExternalUser(1);
                        partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                        partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                        partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                        partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                        partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                        partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                        partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                        partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                        partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                        partcipantList.get(i).setHost(userObject.optInt("is_host"));
                    } else {

                        Contact contact = usersTable.getProfile(partcipantList.get(i).getUserId(), WORKSPACEID);
                        if (contact != null) {
                            partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                            partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                            partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                            partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                            partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                            partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                            partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                            partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                            partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                            partcipantList.get(i).setHost(userObject.optInt("is_host"));
                            partcipantList.get(i).setUserPic(contact.getUserPic());
                            partcipantList.get(i).setisOrangeMember(contact.isOrangeMember());

                        }
                    }
                }
            }
        }
    }

    /**
     * Sends message 1 to the preview page handler. Nothing happens when no handler is registered.
     */
    private void stopServices() {
        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.sendEmptyMessage(1);
    }




    /**
     * Starts the once-a-second call clock that also ends an idle call at tick 30.
     */
    private void setTimer() {
        try {
            try {
                if (timer == null)
                    timer = new Timer();

                // Each call schedules another task on the same Timer. Calling it twice makes count
                // advance twice per second. The first tick comes after one second, then one per
                // second.
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        // Ticks run on the Timer thread. The TextView update and disconnect are
                        // posted to the main looper because views must be touched on the UI
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {


                                // count++ passes the old value, so the first tick shows
                                // calculateTime(0) and leaves count at 1. After 30 ticks, about 30
                                // seconds, count is 30.
                                String timeSpend = Helper.getInstance().calculateTime(count++);
                                if (tvCallTime != null) {
                                    tvCallTime.setText(timeSpend);
                                }
                                // Ends the call after 30 ticks unless waiting for more or streaming video
                                if (count == 30) {
                                    if (!waitformore && !isvideostreaming)
                                        disconnect(true);
                                }

                            }
                        });
                    }
                }, 1000, 1000);
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
            }
        } catch (Exception e) {
            // A Timer that has been cancelled rejects new tasks with IllegalStateException. That
            // lands here, is printed, and the call runs without a clock.
            e.printStackTrace();
        }
    }

    /**
     * Sets viewHeight for whichever container matches the screen share state. The value arrives on
     * a later layout pass, not when this method returns. A container that is still null leaves
     * viewHeight unchanged.
     */
    public void getheight()
    {
        if(isScreenShareVisible || isJointlycodeVisible)
        {
            if(rlWithScreenShare!=null)
                rlWithScreenShare.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                TypedValue tv = new TypedValue();
                                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                                {
                                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

                                    // A height of 0 means layout has not measured the container
                                    // yet, so the screen estimate from getHeightAndWidth is used
                                    // instead.
                                    if (rlWithScreenShare.getHeight() == 0)
                                    {
                                        // device_height is read when the callback runs, so it
                                        // reflects the last getHeightAndWidth call.
                                        viewHeight = device_height;
                                    }
                                    else
                                    {
                                        // With screen share or jointly code showing, two action
                                        // bar heights are taken off, e.g. 1920 - 2*168 = 1584 px.
                                        viewHeight = rlWithScreenShare.getHeight()-(actionBarHeight*2);
                                    }
                                }
                                // The listener removes itself after its first callback, so each
                                // getheight call measures once. If the theme has no actionBarSize,
                                // viewHeight keeps its old value.
                                rlWithScreenShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
        }
        else
        {
            if(rlWithoutScreenShare!=null)
                rlWithoutScreenShare.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                TypedValue tv = new TypedValue();
                                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                                {
                                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

                                    if (rlWithoutScreenShare.getHeight() == 0)
                                    {
                                        viewHeight = device_height;
                                    }
                                    else
                                    {
                                        // Without screen share only half an action bar height is
                                        // taken off, e.g. 1920 - 168/2 = 1836 px.
                                        viewHeight = rlWithoutScreenShare.getHeight()-actionBarHeight/2;
                                    }
                                }

                                rlWithoutScreenShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
        }




    }

    private void getHeightAndWidth() {


        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        device_height = metrics.heightPixels;

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            // The usable height is the display height minus four action bar heights, e.g. 2000 -
            // 4*168 = 1328 px. Width gets no such reduction.
            device_height = device_height-(actionBarHeight*4);
        }

        device_width= metrics.widthPixels;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        try {
            try {
                // Only runs during a call. Otherwise the orientation flag and sizes keep their
                // previous values.
                if(Helper.isInCall)
                {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                        LANDSCAPE=true;


                        // The device size is recomputed before getheight, so its zero-height
                        // fallback uses the new orientation's numbers.
                        getHeightAndWidth();
                        getheight();
                        if (isFullscreen)
                        {
                            // The full-screen overlay is rebuilt only when DummyActivity is open,
                            // and it is started first if it is not running.
                            if(!Helper.getInstance().isActivityRunning(DummyActivity.class,this))
                            {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            callTheView();
                        }
                    }else {
                        LANDSCAPE=false;


                        getHeightAndWidth();
                        getheight();
                        if (isFullscreen)
                        {
                            if(!Helper.getInstance().isActivityRunning(DummyActivity.class,this))
                            {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            callTheView();
                        }
                    }
                }
            }catch (OutOfMemoryError error){
                error.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 1: full-screen call view, 2: draggable minimized bubble, 3: full-screen conference view
    private View inflateView(int call)
    {
        if(call==1)
        {
            vFlotingView =(View) LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
            parentLayout=vFlotingView.findViewById(R.id.parent_layout);
            vView=LayoutInflater.from(this).inflate(R.layout.new_call_layout,null);
            parentLayout.removeAllViews();
            parentLayout.addView(vView);
            try {
                Helper.getInstance().closeKeyBoard(this,vView);
            }catch (Exception e){
                e.printStackTrace();
            }
            initViews(1);
            int LAYOUT_FLAG;
            // Android O and later only accept TYPE_APPLICATION_OVERLAY for app overlay windows.
            // Older versions use the system window type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            // Not focusable and not touch modal: the overlay never takes key focus, and touches
            // outside it reach the windows behind. The lock screen flags let the call show and
            // wake the device while locked.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.OPAQUE);

            layoutParams.screenOrientation =ActivityInfo.SCREEN_ORIENTATION_USER;

            vFlotingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            vView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));


            if (windowManager==null){
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (windowManager!=null){
                    if (vFlotingView!=null)if (vFlotingView.isAttachedToWindow())
                        windowManager.removeView(vFlotingView);
                    windowManager.addView(vFlotingView, layoutParams);
                    // isFullscreen changes only after addView succeeds. If adding throws, the flag
                    // keeps its previous value.
                    isFullscreen=true;
                    Helper.isFullScreen = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(call==2)
        {
            vFlotingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_two, null);
            parentLayout=vFlotingView.findViewById(R.id.parent_layout);
            vView=LayoutInflater.from(this).inflate(R.layout.image_item_new,null);
            parentLayout.removeAllViews();
            parentLayout.addView(vView);
            ImageView imageView=vView.findViewById(R.id.imageView);
            // Vector drawables are built into the platform from API 21. Older versions load the
            // same resource through VectorDrawableCompat.
            if(Build.VERSION.SDK_INT>=21)
                imageView.setImageResource(R.drawable.contact_phone_dial_icon_white_big);
            else
                imageView.setImageDrawable( VectorDrawableCompat.create(this.getResources(), R.drawable.contact_phone_dial_icon_white_big, null));
            // Set before the window is added, so the bubble counts as minimized even if addView
            // fails.
            isFullscreen=false;
            Helper.isFullScreen = false;
            try {
                Helper.getInstance().closeKeyBoard(this,vView);
            }catch (Exception e){
                e.printStackTrace();
            }
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            final WindowManager.LayoutParams finalParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
            // Initial bubble position in pixels, measured from the window's gravity origin.
            finalParams.x = 100;
            finalParams.y = 100;

            if (windowManager==null){
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (windowManager!=null){
                    if (vFlotingView!=null)if (vFlotingView.isAttachedToWindow())
                        windowManager.removeView(vFlotingView);
                    windowManager.addView(vFlotingView, finalParams);
                    isFullscreen=false;
                    Helper.isFullScreen = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Taps within 2000 ms of the last accepted tap are ignored. elapsedRealtime is
                    // monotonic, so changing the wall clock does not affect this window.
                    if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000){
                        return false;
                    }
                    mLastClickTimes = SystemClock.elapsedRealtime();
                    try {
                        if (isFullscreen){
                            return true;
                        }
                        // A bubble left over after the call has ended stops the service instead of
                        // reopening the call.
                        if (!Helper.isInCall){
                            stopSelf();
                            return true;
                        }
                        click_count++;
                        maximize();
                    }catch (Exception w){
                        w.printStackTrace();
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // In full screen the double tap is consumed with no action. Otherwise it only
                    // checks whether the call has already ended.
                    if (isFullscreen){
                        return true;
                    }
                    if (!Helper.isInCall){
                        stopSelf();
                        return true;
                    }

                    return super.onDoubleTap(e);
                }
            });

            vFlotingView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isFullscreen){
                        return false;
                    }
                    // The detector sees every event before the switch, so a tap is still
                    // recognised even though the drag handling below returns true.
                    detector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!isFullscreen){
                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                            }
                            // DOWN must return true, or the view stops getting the MOVE and UP
                            // events of that gesture.
                            return true;

                        case MotionEvent.ACTION_UP:

                            return true;

                        case MotionEvent.ACTION_MOVE:
                            try {
                                if (!isFullscreen){
                                    // The new position is the start position plus the finger's
                                    // movement in raw screen coordinates. For example, start
                                    // (100,100), down at (300,500), move to (350,480) gives
                                    // (150,80). Raw coordinates do not shift as the window itself
                                    // moves.
                                    finalParams.x =(int)(event.getRawX() - initialTouchX) + initialX ;
                                    finalParams.y =(int)(event.getRawY() - initialTouchY)+ initialY ;

                                    windowManager.updateViewLayout(vFlotingView, finalParams);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return false;
                }
            });
        }
        else if(call==3)
        {
            vFlotingView =(View) LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
            parentLayout=vFlotingView.findViewById(R.id.parent_layout);
            vView=LayoutInflater.from(this).inflate(R.layout.new_call_layout,null);
            parentLayout.removeAllViews();
            parentLayout.addView(vView);
            try {
                Helper.getInstance().closeKeyBoard(this,vView);
            }catch (Exception e){
                e.printStackTrace();
            }
            initViews(1);
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.OPAQUE);

            layoutParams.screenOrientation =ActivityInfo.SCREEN_ORIENTATION_USER;

            vFlotingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            vView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));


            if (windowManager==null){
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            }
            try {
                if (windowManager!=null){
                    if (vFlotingView!=null)if (vFlotingView.isAttachedToWindow())
                        windowManager.removeView(vFlotingView);
                    windowManager.addView(vFlotingView, layoutParams);
                    isFullscreen=true;
                    Helper.isFullScreen = true;

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000){
                        return false;
                    }
                    mLastClickTimes = SystemClock.elapsedRealtime();
                    try {
                        if (isFullscreen){
                            return true;
                        }
                        // In conference mode, whether the bubble closes depends on Helper.isConf,
                        // not Helper.isInCall.
                        if (!Helper.isConf){
                            stopSelf();
                            return true;
                        }
                        click_count++;
                        maximize();
                    }catch (Exception w){
                        w.printStackTrace();
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    if (isFullscreen){
                        return true;
                    }
                    if (!Helper.isConf){
                        stopSelf();
                        return true;
                    }

                    return super.onDoubleTap(e);
                }
            });

            // This aliases layoutParams, so dragging changes the same object the full-screen
            // window was added with.
            final WindowManager.LayoutParams finalParams = layoutParams;
            vFlotingView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The window is added in full screen, so this listener does nothing until
                    // isFullscreen becomes false.
                    if (isFullscreen){
                        return false;
                    }
                    detector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!isFullscreen){
                                initialX = finalParams.x;
                                initialY = finalParams.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                            }
                            return true;

                        case MotionEvent.ACTION_UP:

                            return true;

                        case MotionEvent.ACTION_MOVE:
                            try {
                                if (!isFullscreen){
                                    finalParams.x =(int)(event.getRawX() - initialTouchX) + initialX ;
                                    finalParams.y =(int)(event.getRawY() - initialTouchY)+ initialY ;

                                    windowManager.updateViewLayout(vFlotingView, finalParams);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                    }
                    return false;
                }
            });
        }
        // For a call value other than 1, 2 or 3, nothing is inflated or added, and the previously
        // built view (or null) is returned.
        return vFlotingView;
    }

    private void initViews(int action) {
        //Find the Id From View
        actionBack = vView.findViewById(R.id.actionBack);
        actionLable = vView.findViewById(R.id.actionLable);
        Drawable img = getResources().getDrawable(R.drawable.ic_no_internet);
        internet_view = vView.findViewById(R.id.internet_view);
        internet_view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,img,null);

        frameview =  vView.findViewById(R.id.frameview);
        twoUserView =  vView.findViewById(R.id.twoUserView);


        remoteUserSurface = vView.findViewById(R.id.remoteUserSurface);
        selfUserSurface =  vView.findViewById(R.id.selfUserSurface);
        screenShareSurface =  vView.findViewById(R.id.screenShareSurface);
        rvListOfSurfaces =  vView.findViewById(R.id.rvListOfSurfaces);
        ivCollapseView =  vView.findViewById(R.id.ivCollapseView);

        ivCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 2 is Configuration.ORIENTATION_LANDSCAPE. When both the minimize icon
                // and the action bar are hidden, INVISIBLE is passed; when only the expand icon is
                // hidden, GONE is passed. In portrait the tap does nothing.
                if(AppSocket.screenOrientation == 2
                        &&ivMinimizing!=null&&ivMinimizing.getVisibility()!=View.VISIBLE
                        &&actionBar!=null&&actionBar .getVisibility()!= View.VISIBLE ){
                    startVisibleAnimation(View.INVISIBLE);
                }else if(AppSocket.screenOrientation == 2
                        &&ivExpandView!=null &&ivExpandView.getVisibility()!=View.VISIBLE){
                    startVisibleAnimation(View.GONE);
                }
            }
        });

        jointCodeWebView = vView.findViewById(R.id.jointCodeWebView);
        jointCodeWebView.getSettings().setJavaScriptEnabled(true);
        jointCodeWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        jointCodeWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        jointCodeWebView.getSettings().setAllowContentAccess(true);
        jointCodeWebView.getSettings().setUseWideViewPort(true);
        jointCodeWebView.setVerticalScrollBarEnabled(true);
        jointCodeWebView.setHorizontalScrollBarEnabled(true);
        jointCodeWebView.setWebViewClient(new AppWebViewClients());
        jointCodeWebView.getSettings().setBuiltInZoomControls(true);
        jointCodeWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        jointCodeWebView.setFocusable(false);
        jointCodeWebView.setSelected(false);

        jointCodeWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches within 500 ms of the last handled one are consumed, so the WebView never
                // sees them. This timestamp is shared with the marco listener, so a tap on either
                // one debounces the other.
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return true;
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime();
                if(AppSocket.screenOrientation == 2
                        &&ivMinimizing!=null&&ivMinimizing.getVisibility()!=View.VISIBLE
                        &&actionBar!=null&&actionBar .getVisibility()!= View.VISIBLE ){
                    startVisibleAnimation(View.INVISIBLE);
                }else if(AppSocket.screenOrientation == 2
                        &&ivExpandView!=null &&ivExpandView.getVisibility()!=View.VISIBLE){
                    startVisibleAnimation(View.GONE);
                }
                // Returning false lets the WebView still scroll and zoom on an accepted touch.
                return false;
            }
        });
        // A rebuilt view reloads the joint-code page if it was showing.
        if(isJointlycodeVisible) {
            loadWebUrl(jointCodeUrl);
        }

        llCallOptions =  vView.findViewById(R.id.llCallOptions);
        ivVideoMute =  vView.findViewById(R.id.ivVideoMute);
        ivVideoMute.setOnClickListener(this);
        ivAudioMute =  vView.findViewById(R.id.ivAudioMute);
        ivAudioMute.setOnClickListener(this);
        ivCamSwith =  vView.findViewById(R.id.ivCamSwith);
        ivCamSwith.setOnClickListener(this);
        ivSpeaker =  vView.findViewById(R.id.ivSpeaker);
        ivSpeaker.setOnClickListener(this);
        ivEndCall =  vView.findViewById(R.id.ivEndCall);

        actionBar =  vView.findViewById(R.id.actionBar);
        actionBar.setBackgroundColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimaryDark,Theme.PRESENT_THEME,true)));

        marco =  vView.findViewById(R.id.marco);
        rlSelfView =  vView.findViewById(R.id.rlSelfView);

        rlUpandDownArrow =  vView.findViewById(R.id.rlUpandDownArrow);
        ivUpArrow =  vView.findViewById(R.id.ivUpArrow);
        rlUpArrow =  vView.findViewById(R.id.rlUpArrow);
        ivDownArrow =  vView.findViewById(R.id.ivDownArrow);
        rlDownArrow =  vView.findViewById(R.id.rlDownArrow);
        ivMinimizing =  vView.findViewById(R.id.ivMinimizing);
        ivExpandView =  vView.findViewById(R.id.ivExpandView);
        tvScreenShareConnect =  vView.findViewById(R.id.tvScreenShareConnect);


        ivMinimizing.setOnClickListener(this);
        ivExpandView.setOnClickListener(this);


        // LANDSCAPE reflects the orientation at the most recent view build, not later rotations.
        LANDSCAPE = AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE;

        // The expand icon shows only in landscape while a screen share or joint-code page is
        // visible. The minimize icon starts hidden in every orientation.
        if(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isScreenShareVisible || isJointlycodeVisible){
                ivExpandView.setVisibility(View.VISIBLE);
            }else {
                ivExpandView.setVisibility(View.GONE);
            }
            ivMinimizing.setVisibility(View.GONE);
        }else {
            ivExpandView.setVisibility(View.GONE);
            ivMinimizing.setVisibility(View.GONE);
        }

        rlRemoteImageLoader =  vView.findViewById(R.id.rlRemoteImageLoader);
        rlSelfImageLoader =  vView.findViewById(R.id.rlSelfImageLoader);
        remoteProfilePic =  vView.findViewById(R.id.remoteProfilePic);
        selfProfilePic =  vView.findViewById(R.id.selfProfilePic);
        remoteShortName =  vView.findViewById(R.id.remoteShortName);
        remoteName =  vView.findViewById(R.id.remoteName);
        selfShortName =  vView.findViewById(R.id.selfShortName);
        selfName =  vView.findViewById(R.id.selfName);
        screenShareUserName =  vView.findViewById(R.id.screenShareUserName);

        rvListOfSurfacesList =  vView.findViewById(R.id.rvListOfSurfacesList);
        rlZoomView =  vView.findViewById(R.id.rlZoomView);
        // Both participant lists share one scroll listener, and any scroll resets updateCount to
        // 0.
        rvListOfSurfaces.addOnScrollListener(recyclerScrollListener);
        rvListOfSurfacesList.addOnScrollListener(recyclerScrollListener);
        rlWithoutScreenShare =  vView.findViewById(R.id.rlWithoutScreenShare);
        rlWithScreenShare =  vView.findViewById(R.id.rlWithScreenShare);
        ivParticipant = vView.findViewById(R.id.ivParticipant);
        tvCallTime = vView.findViewById(R.id.tvCallTime);

        rlZoomView.setTouchlistenr(this);

        rlUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvListOfSurfaces != null) {
                    rvListOfSurfaces.scrollToPosition(0);
                }
            }
        });
        rlDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvListOfSurfaces != null) {
                    rvListOfSurfaces.scrollToPosition(partcipantList.size()-1);
                }
            }
        });
        getheight();
        tvConnectingText = vView.findViewById(R.id.tvConnectingText);

        // From API 21 onward vector resources load straight through setImageResource. Older
        // versions inflate them through VectorDrawableCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBack.setImageResource(R.drawable.ic_arrow_new);
            ivMinimizing.setImageResource(R.drawable.ic_minimize_new_small);
            ivExpandView.setImageResource(R.drawable.ic_maximize_new_small);
            ivEndCall.setImageResource(R.drawable.ic_end_call);
            ivUpArrow.setImageResource(R.drawable.ic_uparrow_new);
            ivDownArrow.setImageResource(R.drawable.ic_downarrow_new);
            ivParticipant.setImageResource(R.drawable.ic_participants_new);
            // The switch icon is colored only when a local video track exists and is enabled; a
            // null track gives the gray icon.
            if(localVideoTrack!=null && localVideoTrack.enabled()){
                ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
            }else{
                ivCamSwith.setImageResource(R.drawable.ic_camera_switch_gray);
            }
        } else {
            VectorDrawableCompat uParrow = VectorDrawableCompat.create(getResources(),R.drawable.ic_maximize_new_small, null);
            VectorDrawableCompat dparrow = VectorDrawableCompat.create(getResources(),R.drawable.ic_minimize_new_small, null);
            ivExpandView.setImageDrawable(uParrow);
            ivMinimizing.setImageDrawable(dparrow);

            VectorDrawableCompat mBack = VectorDrawableCompat.create(getResources(),R.drawable.ic_arrow_new, null);
            actionBack.setImageDrawable(mBack);

            // On older versions the icon follows switchCam's parity instead. It starts at 1, so an
            // odd value gives the colored icon and an even value gives the gray one.
            VectorDrawableCompat mCamera = VectorDrawableCompat.create(getResources(),(switchCam%2 != 0 ? R.drawable.ic_camera_switch : R.drawable.ic_camera_switch_gray), null);
            ivCamSwith.setImageDrawable(mCamera);

            VectorDrawableCompat mEndCall = VectorDrawableCompat.create(getResources(),(R.drawable.ic_end_call), null);
            ivEndCall.setImageDrawable(mEndCall);

            VectorDrawableCompat mUpArrow = VectorDrawableCompat.create(getResources(),(R.drawable.ic_uparrow_new), null);
            ivUpArrow.setImageDrawable(mUpArrow);

            VectorDrawableCompat mDownArrow = VectorDrawableCompat.create(getResources(),(R.drawable.ic_downarrow_new), null);
            ivDownArrow.setImageDrawable(mDownArrow);

            VectorDrawableCompat mParticipant = VectorDrawableCompat.create(getResources(),(R.drawable.ic_participants_new), null);
            ivParticipant.setImageDrawable(mParticipant);
        }
        ivEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 800 ms of the last accepted one are ignored. Only accepted taps
                // update the timestamp and closeclick_count.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                closeclick_count = closeclick_count + 1;


                // This local hides the isHost field. The participant list button further down
                // still reads the field, which this handler leaves unchanged.
                boolean isHost = false;
                // The local user's host flag comes from the first entry whose user id equals
                // WORKSPACE_USERID. It stays false if no entry matches or the list is empty.
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (!partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                            continue;
                        }
                        isHost = partcipantList.get(i).getIsHost();
                        break;
                    }
                }

                int count  = 0;

                // Participants whose call status is 1 are counted and the count goes to the
                // end-call dialog; an empty list gives 0.
                if(partcipantList!=null && partcipantList.size()>0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if(partcipantList.get(i).getCallStatus()==1){
                            count++;
                        }
                    }
                }
                showTheEndCallDialog(isHost,count);

                // closeclick_count is never reset here, so a fourth accepted tap shows the dialog
                // and then ends the process.
                if(closeclick_count> 3) {
                    System.exit(0);
                }

            }
        });

        llCallOptions.setBackgroundColor(Color.BLACK);

        // In landscape the participant strip becomes a vertical column a quarter of the device
        // width wide; for example, 2000 gives 500. In portrait it is a horizontal row with its
        // layout size unchanged.
        if(LANDSCAPE == true) {
            ViewGroup.LayoutParams layoutParams = rvListOfSurfacesList.getLayoutParams();
            int width = (int) (AppSocket.deviceWidth * 0.25);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = width;

            rvListOfSurfacesList.setLayoutParams(layoutParams);
            rvListOfSurfacesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }else{
            rvListOfSurfacesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }

        // With exactly two participants, the other user's name and host badge go on remoteName,
        // and the loop stops at the first non-local entry. If the local entry comes first and that
        // user is host, selfName gets the badge and "Myself", then is hidden.
        if(partcipantList != null && partcipantList.size() == 2){
            for( int i = 0; i < partcipantList.size(); i++){
                if(!partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    if(partcipantList.get(i).getIsHost()){
                        Drawable img = context.getResources().getDrawable( R.drawable.ic_host_icon);
                        remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, img,null);
                    }else{
                        remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    }

                    remoteName.setText(partcipantList.get(i).getName());
                    break;
                }
                else if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    if(partcipantList.get(i).getIsHost()) {
                        if(partcipantList.get(i).getIsHost()){
                            Drawable img = context.getResources().getDrawable( R.drawable.ic_host_icon);
                            selfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, img,null);
                        }else{
                            selfName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                        }
                        selfName.setText(getString(R.string.Myself));
                        selfName.setVisibility(View.GONE);
                    }
                }
            }
        }else if(partcipantList.size() <2){
            boolean isLocalhost = false;
            for( int i = 0; i < partcipantList.size(); i++){
                if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    isLocalhost = partcipantList.get(i).getIsHost();
                }
            }
            if(isLocalhost) {
                Drawable img = context.getResources().getDrawable( R.drawable.ic_host_icon);
                remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, img,null);
            }else{
                remoteName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
            }
            remoteName.setText(getString(R.string.Myself));
            remoteName.setVisibility(View.GONE);

        }
        // The call view is minimized before the participant list opens. The list receives the
        // isHost field.
        ivParticipant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minimize();
                Navigation.getInstance().openCallParticipantList(context,partcipantList,WORKSPACEID,WORKSPACE_USERID,isHost);
            }
        });

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button has its own 800 ms clock, separate from end call, so a tap on
                // one does not block the other.
                if (SystemClock.elapsedRealtime() - mLastClickTimesss < 800) {
                    return;
                }

                mLastClickTimesss = SystemClock.elapsedRealtime();
                click_count = click_count + 1;
                // Back only minimizes while in full screen; otherwise the tap is counted and
                // nothing else happens.
                if(isFullscreen) {
                    minimize();
                }
            }
        });


        // Flex direction 1, justify content 2
        manager = new FlexboxLayoutManager(this,1);
        manager.setJustifyContent(2);

        rvListOfSurfaces.setLayoutManager(manager);

        adapter = new MyStreamAdapter();
        adapter.setheights(true);
        rvListOfSurfaces.setAdapter(adapter);

        // Drag the self view around in portrait mode
        rlSelfView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // A value of 1 is Configuration.ORIENTATION_PORTRAIT. In any other orientation the
                // touch is not consumed and passes on.
                if(AppSocket.screenOrientation == 1) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // The offset between the finger and the view's margins lets the view
                            // follow the finger without jumping. For example, a finger at X=300
                            // with leftMargin 250 gives xDelta 50, and moving the finger to X=400
                            // then sets leftMargin to 350.
                            xDelta = X - lParams.leftMargin;
                            yDelta = Y - lParams.topMargin;
                            view.setLayoutParams(lParams);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            // On release the anchoring rules are dropped, so from then on only the
                            // margins set while dragging decide where the self view sits.
                            upParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            upParams.removeRule(RelativeLayout.ABOVE);
                            upParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                            upParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            upParams.removeRule(RelativeLayout.LEFT_OF);
                            view.setLayoutParams(upParams);
                            view.invalidate();
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            if (llCallOptions.getVisibility() == View.INVISIBLE || actionBar.getVisibility() == View.INVISIBLE) {
                                // The new margin is applied only when it lies strictly between 0
                                // and the limit; otherwise that axis keeps its old margin. The
                                // horizontal limit subtracts the small window height, so with
                                // device_width 1080 and a height of 200 the left margin must stay
                                // under 880.
                                if ((X - xDelta) > 0 && (X - xDelta) < (device_width - (small_video_window_height))) {
                                    layoutParams.leftMargin = X - xDelta;
                                }
                                // With a bar hidden, 1.25 window heights are reserved at the
                                // bottom. For example, device_height 1600 and a height of 200
                                // allow top margins below 1350.
                                if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (small_video_window_height + (small_video_window_height / 4)))) {
                                    layoutParams.topMargin = Y - yDelta;
                                }
                            } else {
                                if ((X - xDelta) > 0 && (X - xDelta) < (device_width - (small_video_window_height))) {
                                    layoutParams.leftMargin = X - xDelta;
                                }
                                // With the bars shown, twice the action bar height is reserved at
                                // the bottom. Before the action bar is laid out its height reads
                                // 0, so twice the options bar height is used instead. For example,
                                // an action bar of 120 limits the top margin to device_height
                                // minus 240.
                                int bHeight = (actionBar.getHeight() * 2);
                                if (bHeight == 0) {
                                    bHeight = llCallOptions.getHeight() * 2;
                                }
                                if ((Y - yDelta) > 0 && (Y - yDelta) < (device_height - (bHeight))) {
                                    layoutParams.topMargin = Y - yDelta;
                                }

                            }
                            view.setLayoutParams(layoutParams);
                            view.invalidate();
                            break;
                    }
                    marco.invalidate();
                    return true;
                }else{
                    return false;
                }
            }
        });
        // This listener is attached only if landscape plus screen share or joint code already hold
        // when views are built. A later change in those flags takes effect only after this setup
        // runs again. It returns false so touches still reach child views.
        if((AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE && (isScreenShareVisible|| isJointlycodeVisible))) {
            marco.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                        return false;
                    } else {
                        mLastClickTimeTap = SystemClock.elapsedRealtime();
                        if (isScreenShareVisible || isJointlycodeVisible) {
                            if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE && ivMinimizing != null && ivMinimizing.getVisibility() != View.VISIBLE && actionBar != null && actionBar.getVisibility() != View.VISIBLE) {
                                startVisibleAnimation(View.GONE);
                            }
                        }
                        return false;
                    }
                }
            });
        }
        // Plan type 1 hides the participants button; every other value shows it.
        if(planType == 1){
            ivParticipant.setVisibility(View.GONE);
        }else{
            ivParticipant.setVisibility(View.VISIBLE);
        }
        setTheSurfaceViewVisibleOrGone();
        initVideo();
        // The flag keeps start(), signalling and the label selection to the first build, so
        // rebuilding the views never starts the call twice.
        if(!isAlreadyRegistered) {
            isAlreadyRegistered = true;
            start();
            socketSignalCalling();
            intializeCount = intializeCount + 1;
            // CALL_TYPE 1 gives a fixed screen sharing label, 2 the video label and 3 the audio
            // label. Any other value leaves callTexting as it was.
            if (CALL_TYPE == 1) {
                callTexting = "Screensharing";
            } else {
                switch (CALL_TYPE) {
                    case 2: {
                        callTexting = (getString(R.string.Video_Call));
                    }
                    break;
                    case 3: {
                        callTexting = (getString(R.string.Audio_Call));
                    }
                }
            }
        }

        // callTexting is static, so a rebuild after the first one shows the label chosen earlier.
        actionLable.setText(callTexting);
        updateTheBottomViews();
        // The timer gets 0 when the socket exists and is connected, and 1 in every other case,
        // including a null socket.
        if(mSocket != null && mSocket.connected()){
            setTheConntedTimer(0);
        }else{
            setTheConntedTimer(1);
        }
    }

    /**
     * Links followed inside the joint-code page load in the same WebView instead of leaving the
     * app.
     */
    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same WebView and returns true, so navigation never leaves it
            // for an external browser.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }


    private void hideKeyboard(Context context, View view) {
        // A null view is ignored, since there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is shown only if the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void loadWebUrl(String url) {
        jointCodeWebView.loadUrl(url);
    }

    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Status 2 or below always sends end_call, whatever isLogoutedUser is. Above 2 with
     * isLogoutedUser, a dialog lets the user pick leave or end. Otherwise the user leaves with
     * leave_call. Without a connected socket, storeCallEndData runs instead of the emit.
     */
    private void showTheEndCallDialog(boolean isLogoutedUser, int status) {

        if (status <= 2) {

            try {
                if (mSocket != null && mSocket.connected()) {

                    JSONObject jUserLeavecalldetails = new JSONObject();
                    jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                    jUserLeavecalldetails.put("call_id", CALL_ID);

                    mSocket.emit("end_call", jUserLeavecalldetails, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                } else {
                    storeCallEndData();
                }
                // disconnect runs whether or not the emit went out. The ack is empty, so nothing
                // waits for the server.
                disconnect(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (isLogoutedUser && status <= 2) {

            try {
                if (mSocket != null && mSocket.connected()) {

                    JSONObject jUserLeavecalldetails = new JSONObject();
                    jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                    jUserLeavecalldetails.put("call_id", CALL_ID);

                    mSocket.emit("end_call", jUserLeavecalldetails, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                } else {
                    storeCallEndData();
                }
                disconnect(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (isLogoutedUser) {


            View view = View.inflate(NewCallService.this, R.layout.call_end_layout, null);
            // The dialog is built on the application context, because a service has no activity
            // window. It can only show as a system overlay window.
            callendDialog = new Dialog(getApplicationContext());

            callendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            callendDialog.setCancelable(true);
            callendDialog.setContentView(view);

            callendDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            DisplayMetrics displayMetrics1 = getDeviceMetrics(context);
            // The dialog is half the screen width. For example, 1080 px wide gives 540 px.
            callendDialog.getWindow().getAttributes().width = (int) (displayMetrics1.widthPixels * 0.5);
            int layoutflag;
            // From API 26 (O) TYPE_PHONE can no longer be used for overlays, and
            // TYPE_APPLICATION_OVERLAY is required. Both types need the draw-over-other-apps
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutflag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            } else {
                layoutflag = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // The window type must be set before show(). Otherwise the context-less dialog cannot
            // attach a window.
            callendDialog.getWindow().setType(layoutflag);

            TextView tvSelfExits = callendDialog.findViewById(R.id.tvSelfExits);
            View viewExists = callendDialog.findViewById(R.id.viewExists);

            TextView tvEndCall = callendDialog.findViewById(R.id.tvEndCall);

            if (isLogoutedUser) {
                tvSelfExits.setVisibility(View.VISIBLE);
                tvEndCall.setVisibility(View.VISIBLE);
            } else {
                viewExists.setVisibility(View.GONE);
                tvSelfExits.setVisibility(View.VISIBLE);
                tvEndCall.setVisibility(View.GONE);

            }

            tvSelfExits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        callendDialog.dismiss();

                        if (mSocket != null && mSocket.connected()) {
                            JSONObject jUserLeavecalldetails = new JSONObject();
                            jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                            jUserLeavecalldetails.put("call_id", CALL_ID);

                            mSocket.emit("leave_call", jUserLeavecalldetails, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });
                        } else {
                            storeCallEndData();
                        }
                        disconnect(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvEndCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        callendDialog.dismiss();

                        if (mSocket != null && mSocket.connected()) {


                            JSONObject jUserLeavecalldetails = new JSONObject();
                            jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                            jUserLeavecalldetails.put("call_id", CALL_ID);

                            mSocket.emit("end_call", jUserLeavecalldetails, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });
                        } else {
                            storeCallEndData();
                        }
                        disconnect(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            callendDialog.show();


        } else {

            try {
                if (mSocket != null && mSocket.connected()) {


                    JSONObject jUserLeavecalldetails = new JSONObject();
                    jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                    jUserLeavecalldetails.put("call_id", CALL_ID);

                    mSocket.emit("leave_call", jUserLeavecalldetails, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                } else {
                    storeCallEndData();
                }

                disconnect(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    public void setTheSurfaceViewVisibleOrGone() {
        // This counts participants with call status 1 that have audio or video added. Audio-only
        // participants are counted too.
        int onlyVideoCallCount = 0;
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getCallStatus() == 1) {
                    if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                        onlyVideoCallCount++;
                    }
                }
            }
        }
        // When both are active, screen share wins and the code web view is hidden.
        if (isScreenShareVisible || isJointlycodeVisible) {
            rlWithScreenShare.setVisibility(View.VISIBLE);
            twoUserView.setVisibility(View.GONE);
            rlWithoutScreenShare.setVisibility(View.GONE);
            if (isScreenShareVisible) {
                screenShareSurface.setVisibility(View.VISIBLE);
                jointCodeWebView.setVisibility(View.GONE);
            } else {
                screenShareSurface.setVisibility(View.GONE);
                jointCodeWebView.setVisibility(View.VISIBLE);
            }
            if (onlyVideoCallCount > 0) {
                rvListOfSurfacesList.setVisibility(View.VISIBLE);
                setTheAdapter(false);
            }


        } else {
            rlWithoutScreenShare.setVisibility(View.VISIBLE);
            rlWithScreenShare.setVisibility(View.GONE);
            // More than two media participants switch to the grid list. With two or fewer, only
            // images are loaded, and twoUserView visibility is left as it was.
            if (onlyVideoCallCount > 2) {
                twoUserView.setVisibility(View.GONE);
                rvListOfSurfaces.setVisibility(View.VISIBLE);
                setTheAdapter(true);

            } else {
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {

                        loadImages(partcipantList.get(i).getUserId());

                    }
                }
            }
        }

    }


    private void socketSignalCalling() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The thread sleeps 2 seconds and then posts message 71 to whichever
                        // handlers exist. It is started before the socket check, so it fires even
                        // when nothing is emitted.
                        Thread.sleep(2000);

                        if (HandlerHolder.newmessageUiHandler != null) {
                            Message message = HandlerHolder.newmessageUiHandler.obtainMessage(71);
                            message.sendToTarget();
                        }
                        if (HandlerHolder.conversationHandler != null) {
                            Message message = HandlerHolder.conversationHandler.obtainMessage(71);
                            message.sendToTarget();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();


            // Without a connected socket, no participant list or permission request is sent.
            if (null == mSocket || !mSocket.connected()) {
                return;
            }
            try {
                // joinClick means joining an existing call, so the current participants are
                // fetched. Otherwise a callee grants permission, and the caller sends nothing.
                if (joinClick) {

                    JSONObject calldata = new JSONObject();
                    calldata.put("call_id", CALL_ID);
                    calldata.put("workspace_id", WORKSPACEID);

                    mSocket.emit("get_call_participants", calldata, new Ack() {
                        @Override
                        public void call(Object... args) {

                            if (args != null) {
                                if (args != null) {
                                    if (args.length > 0) {
                                        // The participant map is read from the second ack argument
                                        // and is keyed by user id.
                                        if (args[1] != null && !args[1].equals("null")) {
                                            JSONObject jCalledpaticipantsDetails = (JSONObject) args[1];
                                            if (null != jCalledpaticipantsDetails) {
                                                Iterator<String> objectkeys = jCalledpaticipantsDetails.keys();

                                                // This user's own entry is applied first. The loop
                                                // below skips it by trimmed id comparison.
                                                if (jCalledpaticipantsDetails.has(WORKSPACE_USERID)) {
                                                    updateTheParticipant(WORKSPACE_USERID, jCalledpaticipantsDetails.optJSONObject(WORKSPACE_USERID));
                                                }

                                                while (objectkeys.hasNext()) {

                                                    String userID = objectkeys.next();

                                                    if (!WORKSPACE_USERID.trim().equals(userID.trim())) {
                                                        JSONObject userDetails = jCalledpaticipantsDetails.optJSONObject(userID);
                                                        updateTheParticipant(userID, userDetails);

                                                        if (userDetails.optInt("status") == 1) {

                                                            if (userDetails.optInt("jointly_code_active") == 1) {
                                                                isJointlycodeVisible = true;
                                                            }
                                                            if (userDetails.optInt("screen_share_active") == 1) {
                                                                isScreenShareVisible = true;
                                                                // Screen share gets its own connection as stream
                                                                // type 2, under the same socket id as the media
                                                                // connection.
                                                                initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 2);
                                                            }

                                                            if (userDetails.optInt("audio_active") == 1 || userDetails.optInt("video_active") == 1) {
                                                                // Audio and video share one connection, stream type
                                                                // 1.
                                                                initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 1);
                                                            }
                                                        }
                                                    }


                                                }

                                            }

                                        }
                                    }

                                }

                            }
                        }
                    });
                    // The ack above runs asynchronously. This check therefore sees
                    // isScreenShareVisible as it was before the reply arrived.
                    if (isScreenShareVisible) {
                        int onlyVideoCallCount = 0;
                        if (partcipantList != null && partcipantList.size() > 0) {

                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                        onlyVideoCallCount++;

                                    }
                                }
                            }
                            if (onlyVideoCallCount > 0) {
                                // The adapter is updated on the main looper because views may only
                                // be touched from the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTheAdapter(false);
                                    }
                                });
                            }
                        }
                    }


                } else {
                    if (!meCalling) {
                        JSONObject peerrequestAndStatus = new JSONObject();
                        // Permission 1 is sent with this user's id to accept the call. The reply
                        // carries the full participant map.
                        peerrequestAndStatus.put("permission", 1);
                        peerrequestAndStatus.put("call_id", CALL_ID);
                        peerrequestAndStatus.put("user_id", WORKSPACE_USERID);
                        peerrequestAndStatus.put("workspace_id", WORKSPACEID);


                        mSocket.emit("call_permission", peerrequestAndStatus, new Ack() {
                            @Override
                            public void call(Object... peerrequestAndStatusArray) {
                                // The first ack argument is the response. Only a reply with
                                // success true is processed.
                                JSONObject jsonobject = (JSONObject) peerrequestAndStatusArray[0];

                                if (jsonobject != null && jsonobject.optBoolean("success")) {

                                    JSONObject participants = jsonobject.optJSONObject("participants");
                                    // From this user's own entry, only the jointly-code flag is
                                    // taken. Own screen share does not set isScreenShareVisible.
                                    if (participants.has(WORKSPACE_USERID)) {
                                        if (participants.optJSONObject(WORKSPACE_USERID).optInt("jointly_code_active") == 1) {
                                            isJointlycodeVisible = true;
                                        }
                                        updateTheParticipant(WORKSPACE_USERID, participants.optJSONObject(WORKSPACE_USERID));
                                    }

                                    Iterator<String> objectkeys = participants.keys();
                                    while (objectkeys.hasNext()) {

                                        String userID = objectkeys.next();

                                        if (!WORKSPACE_USERID.trim().equals(userID.trim())) {
                                            JSONObject userDetails = participants.optJSONObject(userID);
                                            updateTheParticipant(userID, userDetails);
                                            // Only participants with status 1 get connections.
                                            // Others are still passed to updateTheParticipant.
                                            if (userDetails.optInt("status") == 1) {
                                                if (userDetails.optInt("jointly_code_active") == 1) {
                                                    isJointlycodeVisible = true;
                                                }
                                                if (userDetails.optInt("screen_share_active") == 1) {
                                                    isScreenShareVisible = true;
                                                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 2);
                                                }


                                                if (userDetails.optInt("audio_active") == 1 || userDetails.optInt("video_active") == 1) {
                                                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 1);
                                                }
                                            }
                                        }

                                    }
                                    if (isScreenShareVisible) {
                                        int onlyVideoCallCount = 0;
                                        if (partcipantList != null && partcipantList.size() > 0) {

                                            for (int i = 0; i < partcipantList.size(); i++) {
                                                if (partcipantList.get(i).getCallStatus() == 1) {
                                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                        onlyVideoCallCount++;

                                                    }
                                                }
                                            }
                                            if (onlyVideoCallCount > 0) {
                                                // The ack runs off the main thread, so the adapter
                                                // update is posted to the main looper.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setTheAdapter(false);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }


                            }

                        });
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Both sides build the same id: the larger user id always comes first.
    public String getSocketId(String call_id, String self, String oppo) {
        // Ids are ordered with String.compareTo, not numerically, so both peers derive the same
        // key as long as they pass the same three values. Example: call "c1", self "42", oppo "7":
        // "42".compareTo("7") is negative because '4' sorts before '7', so the result is
        // "c1_7_42", and the peer computing it from its side gets the same string.
        if (self.compareTo(oppo) > 0) {
            return call_id + "_" + self + "_" + oppo;
        }
        return call_id + "_" + oppo + "_" + self;
    }

    public void onOffer(JSONObject offer, String from_id, String to_id, int streamtype) {

        try {
            if (peerconnectionObject != null && peerconnectionObject.length() != 0) {

                boolean isAllreadyInitWebrtc = false;
                if (peerconnectionObject != null) {
                    Iterator<String> peerconnetionObjectKeys = peerconnectionObject.keys();

                    while (peerconnetionObjectKeys.hasNext()) {

                        String useridofpeerconnection = peerconnetionObjectKeys.next();
                        JSONObject jUserDetails = peerconnectionObject.optJSONObject(useridofpeerconnection);
                        if (jUserDetails != null) {
                            // Only the first entry whose "toid" matches is examined. The break
                            // below stops the scan even when that entry has no connection for this
                            // stream type.
                            if (jUserDetails.optString("toid").equals(to_id)) {
                                if (jUserDetails.has("" + streamtype)) {
                                    Object object = jUserDetails.opt("" + streamtype);
                                    if (object != null) {
                                        isAllreadyInitWebrtc = true;
                                    }
                                }
                                // Stopping here means a second entry with the same "toid" is never
                                // looked at.
                                break;
                            }


                        }
                    }
                }

                // No live connection exists for this peer and stream type, so the whole connection
                // is built from the offer.
                if (!isAllreadyInitWebrtc) {

                    initWebrtcWithOffer(streamtype, offer, from_id, to_id);
                } else {


                    if (peerconnectionObject.optJSONObject(to_id) != null && (PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype) != null) {

                        // The signaling state is compared by its lowercased enum name.
                        // HAVE_LOCAL_OFFER here means both sides sent an offer for the same peer
                        // and stream type at once.
                        if (((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).signalingState().name().toLowerCase().equals("have_local_offer")) {

                            // Both sides sent an offer: the side with the larger user id keeps its own offer.
                            if (Integer.parseInt(WORKSPACE_USERID) > Integer.parseInt(to_id)) {


                                // This side keeps its pending local offer, and the incoming offer
                                // is dropped. Integer.parseInt above throws on a non-numeric id;
                                // the outer catch then swallows it and the offer is lost.
                                return;
                            } else {

                                ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).close();

                                // The closed connection is removed before the incoming offer is
                                // processed, so the map never hands out a closed connection for
                                // this stream type.
                                peerconnectionObject.optJSONObject(to_id).remove("" + streamtype);

                                initWebrtcWithOffer(streamtype, offer, from_id, to_id);

                                return;
                            }
                        } else {


                            // The existing connection is not in a local-offer state, so the remote
                            // offer is applied to it and answered in place rather than replacing
                            // it.
                            if (peerconnectionObject.optJSONObject(to_id) != null) {

                                if ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype) != null) {
                                    // An offer for a closed connection is dropped here without an
                                    // answer.
                                    if (!((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).signalingState().name().trim().toLowerCase().equals("closed")) {

                                        // This local, empty constraint set shadows the
                                        // sdpConstraints field, so the answer is created without
                                        // the field's constraints.
                                        MediaConstraints sdpConstraints = new MediaConstraints();

                                        ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).setRemoteDescription(new CustomSdpObserver("troopmessengercall") {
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

                                                ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).createAnswer(new CustomSdpObserver("troopmessengercall") {
                                                    @Override
                                                    public void onCreateSuccess(SessionDescription sessionDescription) {
                                                        super.onCreateSuccess(sessionDescription);
                                                        ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                                                        JSONObject jmessagejoinedparticipent = new JSONObject();

                                                        try {

                                                            JSONObject jsonobject = new JSONObject();
                                                            // SessionDescription.Type gives "ANSWER", and
                                                            // lowercasing yields "answer", the form used in the
                                                            // signaling message.
                                                            jsonobject.put("type", sessionDescription.type.toString().toLowerCase());
                                                            jsonobject.put("sdp", sessionDescription.description);

                                                            jmessagejoinedparticipent.put("type", "answer");
                                                            jmessagejoinedparticipent.put("answer", jsonobject);
                                                            jmessagejoinedparticipent.put("type", "answer");
                                                            jmessagejoinedparticipent.put("answer", jsonobject);
                                                            // "from" is always this user and "to" is the peer,
                                                            // so the peer can look up its own connection by our
                                                            // id.
                                                            jmessagejoinedparticipent.put("from", WORKSPACE_USERID);
                                                            jmessagejoinedparticipent.put("to", to_id);
                                                            jmessagejoinedparticipent.put("call_id", CALL_ID);
                                                            jmessagejoinedparticipent.put("workspace_id", WORKSPACEID);
                                                            jmessagejoinedparticipent.put("stream_type", streamtype);

                                                            // Sent without an ack, so a lost answer is not
                                                            // detected here.
                                                            mSocket.emit("call_signal", jmessagejoinedparticipent);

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
                                                }, sdpConstraints);
                                            }
                                        }, new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));

                                    }

                                }

                            }


                        }
                    }
                }

            } else {
                // An empty map means no connection exists yet for anyone, so the offer always
                // builds a new one.
                initWebrtcWithOffer(streamtype, offer, from_id, to_id);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onIceCandidateReceived(IceCandidate iceCandidate, String from_id, String to_id, int streamtype) {
        // A connection for this peer and stream type is created on demand, so a candidate arriving
        // before the offer still has somewhere to go.
        if (peerconnectionObject != null && peerconnectionObject.length() != 0) {

            if (peerconnectionObject != null && !peerconnectionObject.has(to_id)) {
                initWebrtc(from_id, to_id, streamtype);

            } else if (peerconnectionObject != null && peerconnectionObject.optJSONObject(to_id) != null && !peerconnectionObject.optJSONObject(to_id).has("" + streamtype)) {
                initWebrtc(from_id, to_id, streamtype);
            }
        } else {
            initWebrtc(from_id, to_id, streamtype);
        }

        // Candidates for a closed connection are discarded rather than added.
        if (((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)) != null && (!((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).signalingState().name().trim().toLowerCase().equals("closed"))) {
            ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).addIceCandidate(iceCandidate);
        }
    }

    /**
     * Applies a remote SDP answer. It first makes sure a connection exists for this user and
     * stream type, then uses the answer only if this side is waiting on its own offer.
     */
    public void onAnswer(JSONObject message, String call_id, String user_id, int videoTyee) {
        try {

            if (peerconnectionObject == null || peerconnectionObject.length() == 0) {
                initWebrtc(call_id, user_id, videoTyee);
            } else {
                if (peerconnectionObject != null && !peerconnectionObject.has(user_id)) {
                    initWebrtc(call_id, user_id, videoTyee);
                } else {
                    if (peerconnectionObject != null && (peerconnectionObject.optJSONObject(user_id) != null && !peerconnectionObject.optJSONObject(user_id).has(String.valueOf(videoTyee)))) {
                        initWebrtc(call_id, user_id, videoTyee);
                    }
                }
            }

            // If initWebrtc stored nothing for user_id, optJSONObject returns null here and the
            // NullPointerException is swallowed by the catch below, so the answer is dropped.
            PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(user_id).opt(String.valueOf(videoTyee));
            if (peerConnection != null) {
                String signalingState = peerConnection.signalingState().name();
                // An answer is only valid after a local offer. In any other signaling state both
                // sides have offered, and the id rule below decides which offer wins.
                if (signalingState.trim().toLowerCase().equals("have_local_offer")) {
                    peerConnection.setRemoteDescription(new CustomSdpObserver("troopmessengercall") {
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
                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }
                    }, new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp")));
                } else {
                    // The side with the higher user id keeps its own offer; the other side restarts the connection
                    int user_id_value = Integer.parseInt(WORKSPACE_USERID);
                    // Ids are compared as numbers, so a non-numeric id throws and ends in the
                    // catch. With local 12 and remote 7, this side returns and keeps its offer.
                    // With local 7 and remote 12, it closes and rebuilds. Equal ids also rebuild.
                    if (user_id_value > Integer.parseInt(user_id)) {
                        return;
                    } else {
                        ((PeerConnection) peerconnectionObject.optJSONObject(user_id).opt(String.valueOf(videoTyee))).close();
                        peerconnectionObject.optJSONObject(user_id).remove(String.valueOf(videoTyee));
                        initWebrtc(call_id, user_id, videoTyee);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the call control icons. It does nothing outside fullscreen, and the work is posted
     * to the main looper so it can be called from any thread.
     */
    public void updateTheBottomViews() {
        if (isFullscreen) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (audioManager == null) {
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    }
                    if (partcipantList != null && partcipantList.size() > 0) {
                        for (int i = 0; i < partcipantList.size(); i++) {
                            // If the own user is missing from the list, the four flags keep their
                            // previous values.
                            if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                isVideoAdded = partcipantList.get(i).getVideoAdded();
                                isAudioAdded = partcipantList.get(i).getAudioAdded();
                                // isAudioEnabled and isVideoEnabled are loaded from the muted
                                // flags, so true here selects the "off" icons.
                                isAudioEnabled = partcipantList.get(i).isAudioisMuted();
                                isVideoEnabled = partcipantList.get(i).isVideoisMuted();
                                break;
                            }
                        }
                    }


                    // From Lollipop on, vector resources load directly. Older versions go through
                    // VectorDrawableCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (isAudioAdded) {
                            ivAudioMute.setImageResource(isAudioEnabled ? R.drawable.ic_audio_off : R.drawable.ic_audiocall_active);
                        }else{
                            ivAudioMute.setImageResource(R.drawable.ic_audiocall_inactive);
                        }
                        if (isVideoAdded) {
                            ivVideoMute.setImageResource(isVideoEnabled ? R.drawable.ic_video_off : R.drawable.ic_videocall_active);

                        } else {
                            ivVideoMute.setImageResource(R.drawable.ic_video_off);
                        }

                        ivSpeaker.setImageResource(!audioManager.isSpeakerphoneOn() ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker);
                        ivCamSwith.setImageResource(isVideoAdded ? R.drawable.ic_camera_switch : R.drawable.ic_camera_switch_gray);

                    } else {

                        VectorDrawableCompat drawableAudio, drawableVideo,drawablespeaker,drawableCameraSwitch;
                        if (isAudioAdded) {
                            drawableAudio = VectorDrawableCompat.create(getResources(), isAudioEnabled ? R.drawable.ic_audio_off : R.drawable.ic_audiocall_active, null);

                        }else{
                            drawableAudio = VectorDrawableCompat.create(getResources(), R.drawable.ic_audiocall_inactive, null);

                        }

                        ivAudioMute.setImageDrawable(drawableAudio);

                        if (isVideoAdded) {
                            drawableVideo = VectorDrawableCompat.create(getResources(), isVideoEnabled ? R.drawable.ic_video_off : R.drawable.ic_videocall_active, null);

                        }else{
                            drawableVideo = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_off, null);

                        }

                        ivVideoMute.setImageDrawable(drawableVideo);
                        drawablespeaker = VectorDrawableCompat.create(getResources(), !audioManager.isSpeakerphoneOn() ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker, null);
                        ivSpeaker.setImageDrawable(drawablespeaker);
                        drawableCameraSwitch = VectorDrawableCompat.create(getResources(), isVideoAdded ? R.drawable.ic_camera_switch : R.drawable.ic_camera_switch_gray, null);
                        ivCamSwith.setImageDrawable(drawableCameraSwitch);
                    }

                }
            });
        }
    }

    /**
     * Ends the call and frees every resource. Each field is nulled or reset after release so that
     * a second pass skips it.
     */
    public void closeTheService() {
        // Set first so that onDestroy and onTaskRemoved, which run after stopSelf or task removal,
        // do not run this teardown again.
        isCalled = true;
        CALL_ID = "";
        if (videoRequestdialog != null && videoRequestdialog.isShowing()) {
            videoRequestdialog.dismiss();
        }

        if (audioRequestdialog != null && audioRequestdialog.isShowing()) {
            audioRequestdialog.dismiss();
        }

        if (callendDialog != null && callendDialog.isShowing()) {
            callendDialog.dismiss();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            stopForeground(Service.STOP_FOREGROUND_REMOVE);


        }
        endActvities();
        Helper.isInCall = false;
        if (_Request_Trip_Timer != null) {

            _Request_Trip_Timer.cancel();
            _Request_Trip_Timer = null;

        }

        if (connect_timer != null) {
            connect_timer.cancel();
            reconnected_time_count = 0;
            connect_timer = null;
        }

        if (initObject != null) {
            initObject = new JSONObject();

        }

        if (selfUserSurface != null) {
            selfUserSurface.release();
            selfUserSurface = null;
        }

        if (remoteUserSurface != null) {
            remoteUserSurface.release();
            remoteUserSurface = null;
        }
        if (screenShareSurface != null) {
            screenShareSurface.release();
            screenShareSurface = null;
        }

        // Closes the type "1" and "2" connection of every remote user, skipping any that already
        // report the closed signaling state.
        if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
            Iterator<String> iter = peerconnectionObject.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                if (peerconnectionObject.has(key)) {
                    if (peerconnectionObject.optJSONObject(key) != null) {
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(1))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) {
                                PeerConnection pc = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                                if (pc != null) {
                                    String connectionState = pc.signalingState().name();
                                    if (!connectionState.trim().toLowerCase().equals("closed")) {
                                        pc.close();
                                    }
                                }

                            }
                        }

                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(2))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(2)) != null) {
                                PeerConnection pc = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(2));
                                if (pc != null) {
                                    String connectionState = pc.signalingState().name();
                                    if (!connectionState.trim().toLowerCase().equals("closed")) {
                                        pc.close();
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }


        if (videoRender != null && videoRender.size() > 0) {
            Set set = videoRender.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                if (videoRender.get(mentry.getKey()) != null) {
                    videoRender.get(mentry.getKey()).release();
                    videoRender.get(mentry.getKey()).clearImage();
                }
            }
        }

        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
            Set set = adapterVideoRender.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                if (adapterVideoRender.get(mentry.getKey()) != null) {
                    adapterVideoRender.get(mentry.getKey()).release();
                    adapterVideoRender.get(mentry.getKey()).clearImage();
                }
            }
        }
        // The maps are replaced with empty objects, not nulled, so later has and opt calls on them
        // still work.
        if (initObject != null) {
            initObject = new JSONObject();
        }
        if (peerconnectionObject != null) {
            peerconnectionObject = new JSONObject();
        }

        if (videoRender != null) {
            videoRender.clear();

            videoRender = null;
        }

        if (adapterVideoRender != null) {
            adapterVideoRender.clear();

            adapterVideoRender = null;
        }

        // Returns the device audio mode to normal before dropping the manager.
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        start = false;

        // stopCapture declares InterruptedException. It is only logged so teardown continues.
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (localVideoTrack != null) {
            localVideoTrack = null;
        }
        if (localAudioTrack != null) {
            localAudioTrack = null;
        }
        if (localMediaStream != null) {
            localMediaStream = null;
        }
        // The EGL surface is released and the frame cleared before the EGL context itself, and
        // only then is the capturer disposed. If any of these throws, rootEglBase stays non-null.
        if (rootEglBase != null) {
            try {

                rootEglBase.releaseSurface();
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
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
        if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
            windowManager.removeView(vFlotingView);
            vFlotingView = null;
        } else {
            if (vFlotingView != null) {
                windowManager.removeView(vFlotingView);
                vFlotingView = null;
            }
        }
        // Triggers onDestroy. isCalled is already true, so onDestroy skips closeTheService.
        stopSelf();
    }


    /**
     * Clears the call id and tells any registered screens to close. The full teardown runs only if
     * closeTheService has not run yet.
     */
    @Override
    public void onDestroy() {
        CALL_ID = "";
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (connect_timer != null) {
            connect_timer.cancel();
            reconnected_time_count = 0;
            connect_timer = null;
        }
        endActvities();
        if (!isCalled) {
            closeTheService();
        }
        super.onDestroy();
    }

    /**
     * Sends message 1 to each call screen handler that is registered. Handlers that are null are
     * skipped.
     */
    private void endActvities() {
        if (HandlerHolder.callpartcipantAddlist != null) {
            HandlerHolder.callpartcipantAddlist.obtainMessage(1).sendToTarget();
        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget();
        }

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
    }

    /**
     * Runs when the app's task is swiped away, ending the call the same way as onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
        if (connect_timer != null) {
            connect_timer.cancel();
            connect_timer = null;
            reconnected_time_count = 0;
        }

        if (!isCalled) {
            closeTheService();
        }
        endActvities();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Builds the factory, local tracks and camera capture, then starts the call timer. Any
     * exception aborts the rest of the setup and is only logged.
     */
    private void start() {

        try {
            if(rootEglBase==null) {
                rootEglBase = EglBase.create();
            }
            // The factory must be initialized with the context before the builder below is used.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
             // The two flags enable the Intel VP8 encoder and the H264 high profile. Both codec
             // factories share the root EGL context so hardware codecs can use its textures.
             DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(),  true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();



            // Camera frames are delivered as textures on this helper's own thread, using the same
            // EGL context.
            SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());

            VideoCapturer capturer = createCameraCapturer(true);

            audioConstraints = new MediaConstraints();
            videoConstraints = new MediaConstraints();

            // Resolution is bounded between 640x480 and 1280x720. The capture call below still
            // uses device_width and device_height.
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "1280"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "640"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "720"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "480"));

            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));

            // With no camera, videoSource is not created. The capturer.initialize call further
            // down then throws, so setTimer and gotRemoteStream never run.
            if (capturer != null){
                videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast());
            }
            localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            // Both tracks start disabled and are enabled below only from the own participant's
            // flags.
            localVideoTrack.setEnabled(false);

            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            localAudioTrack.setEnabled(false);
            // The self preview is a square whose side is the small_view_height dimension.
            small_video_window_height = getResources().getDimensionPixelOffset(R.dimen.small_view_height);
            ViewGroup.LayoutParams ls = selfUserSurface.getLayoutParams();
            ls.width = small_video_window_height;
            ls.height = small_video_window_height;
            selfUserSurface.setLayoutParams(ls);

            // A frame rate left at 0 falls back to 30 fps.
            if (videoFps == 0) {
                videoFps = 30;
            }

            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }

            // These fallbacks only matter if the creations above returned null.
            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            }

            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            }
            boolean videoAdded = false, audioAdded = false;
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                        videoAdded = partcipantList.get(i).getVideoAdded();
                        audioAdded = partcipantList.get(i).getAudioAdded();
                        break;
                    }
                }
            }
            // Adding video also adds and enables audio.
            if (videoAdded) {
                localMediaStream.addTrack(localVideoTrack);
                localMediaStream.addTrack(localAudioTrack);
                localVideoTrack.setEnabled(true);
                localAudioTrack.setEnabled(true);
            }
            // The audio flag decides audio's final state. With video on and audio off, the audio
            // track enabled just above is disabled again here.
            if (audioAdded) {
                localMediaStream.addTrack(localAudioTrack);
                localAudioTrack.setEnabled(true);
            } else {
                localAudioTrack.setEnabled(false);
            }

            // Counts participants whose call status is 1. Example: three such participants (k = 3)
            // switch to the grid list, while two keep the two-user view with the self preview.
            int k = 0;
            for (int j = 0; j < partcipantList.size(); j++) {
                if (partcipantList.get(j).getCallStatus() == 1) {
                    k++;
                }
            }

            if (partcipantList != null && k >2) {
                twoUserView.setVisibility(View.GONE);
                rvListOfSurfaces.setVisibility(View.VISIBLE);
            } else {

                if (videoAdded) {
                    localVideoTrack.addSink(selfUserSurface);
                    rlSelfView.setVisibility(View.VISIBLE);

                }

                twoUserView.setVisibility(View.VISIBLE);
                rvListOfSurfaces.setVisibility(View.GONE);
            }
            // The capturer must be bound to the source's observer before startCapture, or frames
            // have nowhere to go.
            capturer.initialize(surfaceTextureHelper, getApplicationContext(), videoSource.getCapturerObserver());

            capturer.startCapture(device_width, device_height, videoFps);


            setTimer();
            // The local stream is passed in as type 1 under the own user id, the same path used
            // for remote streams.
            gotRemoteStream(localMediaStream, 1, WORKSPACE_USERID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The static flags change at once on the calling thread. Renderer teardown and the view
     * rebuild are posted to the main looper, and they run only when partcipantList has at least
     * one entry. isJointlycodeVisible is only ever set to true here, and only when codeAvailable
     * is set.
     */
    public void removeTheScrennShareView(){
        isScreenShareVisible = false;
        if (codeAvailable) {
            isJointlycodeVisible = true;

        }
        // With screenOrientation 2, the animation starts in two cases. The first is when the
        // options bar is missing or visible and the surface list is not already visible. The
        // second is when the options bar exists but is hidden.
        if (AppSocket.screenOrientation == 2) {
            if (llCallOptions == null || llCallOptions.getVisibility() == View.VISIBLE) {
                if (rvListOfSurfacesList != null && rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                    startVisibleAnimation(0);
                }
            } else {
                startVisibleAnimation(0);
            }

        }
        if (partcipantList != null && partcipantList.size() > 0) {
            // Views and renderers are touched below, so the work runs on the main thread, not on
            // the caller's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (screenShareUserName != null) {
                        screenShareUserName.setText("");
                    }
                    // Only the first peer-connection entry that holds key "2" is handled. The
                    // break at the end of this branch stops the scan whether or not that
                    // connection was closed.
                    Iterator<String> peerconnectionKey = peerconnectionObject.keys();
                    while (peerconnectionKey.hasNext()) {
                        String key = peerconnectionKey.next();
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(2))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(2)) != null) {
                                PeerConnection pc = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(2));
                                // The signalling state name is lower-cased and compared to
                                // "closed", so close() is never called on a connection that is
                                // already closed. A connection that is already closed keeps its
                                // entry in the map. An open one has its entry removed first and is
                                // then closed.
                                if (pc != null && !pc.signalingState().name().trim().toLowerCase().equals("closed")) {
                                    peerconnectionObject.optJSONObject(key).remove(String.valueOf(2));
                                    pc.close();
                                }
                            }

                            break;
                        }
                    }
                    // For each user, the sink is detached from the first video track before the
                    // renderer is released, so the track stops delivering frames to a released
                    // surface. The entry is then removed from the map, so a later loop over
                    // videoRender or adapterVideoRender does not release it again.
                    Iterator<String> keys = streamingObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject userObject = streamingObject.optJSONObject(key);
                        if (userObject != null && userObject.has("1") && userObject.opt("1") != null) {
                            MediaStream mediaStream = (MediaStream) userObject.opt("1");
                            if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                if (videoRender != null && videoRender.size() > 0) {
                                    if (videoRender.get(key) != null) {
                                        mediaStream.videoTracks.get(0).removeSink(videoRender.get(key));
                                        videoRender.get(key).release();
                                        videoRender.remove(key);
                                    }
                                }


                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                    if (adapterVideoRender.get(key) != null) {
                                        mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                        adapterVideoRender.get(key).release();
                                        adapterVideoRender.remove(key);
                                    }
                                }
                                if (initObject == null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }

                            }
                        }
                        // A stream under key "2" is detached only from videoRender, not from
                        // adapterVideoRender. Key "2" is removed from the user object whenever it
                        // is present, even when that stream has no video track.
                        if (userObject != null && userObject.has("2") && userObject.opt("2") != null) {
                            MediaStream mediaStream = (MediaStream) userObject.opt("2");
                            if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                if (videoRender != null && videoRender.size() > 0) {
                                    if (videoRender.get(key) != null) {
                                        mediaStream.videoTracks.get(0).removeSink(videoRender.get(key));
                                        videoRender.get(key).release();
                                        videoRender.remove(key);
                                    }
                                }
                            }
                            userObject.remove("2");
                        }
                    }
                    // The floating view is rebuilt only in fullscreen mode. callTheView may still
                    // skip it if it ran within the last 800 ms.
                    if (isFullscreen) {
                        callTheView();
                    }
                }
            });

        }
    }

    /**
     * Sinks are detached here but the renderers are neither released nor removed from their maps.
     * callTheView releases them afterwards while the entries stay in place. Nothing happens when
     * partcipantList is empty.
     */
    private void setTheScreenShareView(String userId) {
        if (partcipantList != null && partcipantList.size() > 0) {
            Iterator<String> keys = streamingObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject userObject = streamingObject.optJSONObject(key);
                if (userObject != null && userObject.has("1") && userObject.opt("1") != null) {
                    MediaStream mediaStream = (MediaStream) userObject.opt("1");
                    if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                        if (videoRender != null && videoRender.size() > 0) {
                            if (videoRender.get(key) != null) {
                                mediaStream.videoTracks.get(0).removeSink(videoRender.get(key));
                            }
                        }
                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                            if (adapterVideoRender.get(key) != null) {
                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                            }
                        }
                    }
                }
            }
            callTheView();

        }
    }

    /**
     * Tears down the current floating view and inflates a new one on the main thread. The work
     * happens only in fullscreen mode, and the time check below throttles it. Renderers are
     * released here but stay in their maps.
     */
    private void callTheView() {
        // ignore calls that come within 800 ms of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTimecallview < 800) {
            return;
        }
        mLastClickTimecallview = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFullscreen) {

                    // The adapter is dropped only when usersList was non-empty, and usersList is
                    // cleared first. A dropped adapter leaves setTheAdapter to build a fresh one
                    // against the new view.
                    if (usersList != null && usersList.size() > 0) {
                        usersList.clear();
                        if (initObject == null) {
                            initObject = new JSONObject();
                        } else {
                            initObject = new JSONObject();
                        }
                        if (videoRender != null && videoRender.size() > 0) {
                            for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                if (videoRender.get(entry.getKey()) != null) {
                                    videoRender.get(entry.getKey()).release();
                                }

                            }
                        }
                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                            for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                if (adapterVideoRender.get(entry.getKey()) != null) {
                                    // Only renderers whose key is also present in streamingObject
                                    // are detached. The stream is always read from that user's key
                                    // "1".
                                    if (streamingObject.has(entry.getKey())) {
                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (adapter != null) {
                            // updateCount goes back to 0 every time the adapter is dropped or the
                            // view is re-inflated.
                            updateCount = 0;

                            adapter.notifyDataSetChanged();
                            adapter = null;
                        }
                    }
                    // The inner catch handles OutOfMemoryError, which is an Error and not an
                    // Exception, so the outer catch would not receive it. The outer catch handles
                    // the remaining exceptions, and both log only.
                    try {
                        try {
                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                    if (videoRender.get(entry.getKey()) != null) {
                                        videoRender.get(entry.getKey()).release();
                                    }

                                }
                            }
                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(entry.getKey()) != null) {
                                        if (streamingObject.has(entry.getKey())) {
                                            MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(entry.getKey()) != null) {
                                                    mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                    adapterVideoRender.get(entry.getKey()).release();
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }
                            // The end-call dialog is dismissed before the floating view is
                            // removed.
                            if (callendDialog != null && callendDialog.isShowing()) {
                                callendDialog.dismiss();
                            }


                            if (vFlotingView != null) {
                                try {
                                    // removeView is only called on an attached view, because
                                    // WindowManager throws for a view it does not hold. The catch
                                    // block retries only when the view still reports itself as
                                    // attached.
                                    if (windowManager != null && vFlotingView.isAttachedToWindow()) {
                                        windowManager.removeView(vFlotingView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                                        windowManager.removeView(vFlotingView);
                                    }
                                }
                                // These three surfaces are released and set to null only when a
                                // floating view existed. With no floating view they are left as
                                // they are.
                                if (selfUserSurface != null) {
                                    selfUserSurface.release();
                                    selfUserSurface = null;
                                }
                                if (remoteUserSurface != null) {
                                    remoteUserSurface.release();
                                    remoteUserSurface = null;
                                }
                                if (screenShareSurface != null) {
                                    screenShareSurface.release();
                                    screenShareSurface = null;
                                }
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }
                            updateCount = 0;
                            // LANDSCAPE selects which layout variant inflateView builds. The
                            // result replaces vFlotingView.
                            if (LANDSCAPE) {
                                vFlotingView = inflateView(3);
                            } else {
                                vFlotingView = inflateView(1);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Does nothing outside fullscreen mode. Otherwise a new MyStreamAdapter always replaces the
     * old one. isVidoOn decides which RecyclerView receives it, and the other RecyclerView is
     * cleared.
     */
    private void setTheAdapter(boolean isVidoOn) {
        if (!isFullscreen) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter = null;
                }
                if (adapter == null) {
                    adapter = new MyStreamAdapter();
                }

                if (isVidoOn) {
                    adapter.setheights(true);
                    if (usersList != null && usersList.size() > 0) {
                        usersList.clear();
                    }
                    if (initObject == null) {
                        initObject = new JSONObject();
                    } else {
                        initObject = new JSONObject();
                    }
                    if (videoRender != null && videoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                            if (videoRender.get(entry.getKey()) != null) {
                                videoRender.get(entry.getKey()).release();
                            }

                        }
                    }
                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                if (streamingObject.has(entry.getKey())) {
                                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                        if (adapterVideoRender.get(entry.getKey()) != null) {
                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                            adapterVideoRender.get(entry.getKey()).release();
                                        }
                                    }

                                }
                            }

                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // A participant is listed only with call status 1 and with video or audio
                    // added. List order follows partcipantList, and duplicates in partcipantList
                    // appear twice.
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded())) {
                            usersList.add(partcipantList.get(i));
                        }
                    }
                    // The other RecyclerView is cleared before this one gets the adapter, so one
                    // adapter is never bound to two lists at once.
                    if (rvListOfSurfacesList != null) {
                        rvListOfSurfacesList.setAdapter(null);
                    }

                    rvListOfSurfaces.setAdapter(adapter);
                } else {
                    adapter.setheights(false);
                    if (usersList != null && usersList.size() > 0) {
                        usersList.clear();
                    }
                    if (initObject == null) {
                        initObject = new JSONObject();
                    } else {
                        initObject = new JSONObject();
                    }
                    if (videoRender != null && videoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                            if (videoRender.get(entry.getKey()) != null) {
                                videoRender.get(entry.getKey()).release();
                            }

                        }
                    }
                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                if (streamingObject.has(entry.getKey())) {
                                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                        if (adapterVideoRender.get(entry.getKey()) != null) {
                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                            adapterVideoRender.get(entry.getKey()).release();
                                        }
                                    }

                                }
                            }

                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded())) {
                            usersList.add(partcipantList.get(i));
                        }
                    }
                    if (rvListOfSurfaces != null) {
                        rvListOfSurfaces.setAdapter(null);
                    }
                    rvListOfSurfacesList.setAdapter(adapter);
                }

            }
        });

    }

    /**
     * Camera1Enumerator(false) captures into byte buffers rather than textures. The method returns
     * the first camera facing the requested way that yields a capturer, or null when none does.
     * The field videoCapturer is overwritten on each matching device, even with null, and is left
     * untouched when no device matches.
     */
    private VideoCapturer createCameraCapturer(boolean isFront) {
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        // take the first front (or back) camera that gives a capturer
        for (String deviceName : deviceNames) {
            if (isFront ? enumerator.isFrontFacing(deviceName) : enumerator.isBackFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }


    /**
     * Answers an incoming offer from toid for one stream type. If the local user is not found in
     * partcipantList, both tracks are attached but stay disabled.
     */
    public void initWebrtcWithOffer(final int stramType, JSONObject offer, String id, final String toid) {
        boolean videoAdded = true, audioAdded = true, isVideoEnabled = false, isAudioEnabled = false;

        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                    videoAdded = partcipantList.get(i).getVideoAdded();
                    audioAdded = partcipantList.get(i).getAudioAdded();
                    isAudioEnabled = !partcipantList.get(i).isAudioisMuted();
                    isVideoEnabled = !partcipantList.get(i).isVideoisMuted();
                    break;
                }
            }
        }
        final List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
        try {
            JSONArray stun_array = null, turn_array = null;
            // The text "null" is treated the same as an absent value, as are empty and blank
            // strings.
            if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {
                stun_array = Helper.stringToJsonArray(stun_array_string);
            }
            if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {
                turn_array = Helper.stringToJsonArray(turn_array_string);
            }

            if (stun_array != null && stun_array.length() > 0) {
                for (int i = 0; i < stun_array.length(); i++) {
                    // STUN entries use only "url". optString yields "" when the key is missing.
                    peerIceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                }
            }
            if (turn_array != null && turn_array.length() > 0) {
                for (int i = 0; i < turn_array.length(); i++) {
                    peerIceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"), turn_array.getJSONObject(i).optString("username"), turn_array.getJSONObject(i).optString("credential")));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final MediaConstraints sdpConstraints = new MediaConstraints();
        // Receiving audio and video is requested even when no local track is attached, so the
        // remote side can still send both.
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        final PeerConnection peerConnection = peerConnectionFactory.createPeerConnection(peerIceServers, sdpConstraints, new CustomPeerConnectionObserver("troopmessengercall") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {
                    JSONObject pcC1 = new JSONObject();
                    pcC1.put("candidate", iceCandidate.sdp);
                    pcC1.put("sdpMid", iceCandidate.sdpMid);
                    pcC1.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    JSONObject pcC = new JSONObject();
                    pcC.put("type", "candidate");
                    pcC.put("candidate", pcC1);
                    pcC.put("from", WORKSPACE_USERID);
                    pcC.put("to", toid);
                    pcC.put("call_id", CALL_ID);
                    pcC.put("workspace_id", WORKSPACEID);
                    pcC.put("stream_type", stramType);
                    // Every candidate carries call_id, workspace_id and stream_type so the far
                    // side can route it to the matching connection.
                    mSocket.emit("call_signal", pcC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {

                try {
                    // The stream is handed on before the base observer runs. An exception from
                    // rendering is caught, so the base call is then skipped.
                    remoteStream(mediaStream, stramType, toid);
                    super.onAddStream(mediaStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                connectionChanges(stramType, iceConnectionState.name(), toid);
                super.onIceConnectionChange(iceConnectionState);
            }

            // Renegotiation requests are ignored, so changing tracks later does not produce a new
            // offer from this side.
            @Override
            public void onRenegotiationNeeded() {
            }

        });

        // createPeerConnection may return null. In that case nothing is stored and no answer is
        // sent.
        if (peerConnection != null) {
            // One local stream and one audio and one video track are shared by every peer
            // connection for every remote user and stream type. They are created once and reused
            // afterwards.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }
            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            }
            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            }
            // A track is attached only while the shared stream has none of that kind, so the first
            // connection built decides what the stream carries. Later calls only change the
            // enabled flags.
            if (localMediaStream.audioTracks.size() == 0) {
                if (audioAdded)
                    localMediaStream.addTrack(localAudioTrack);
            }
            if (localMediaStream.videoTracks.size() == 0) {
                if (videoAdded) {
                    localMediaStream.addTrack(localVideoTrack);
                    // When video is added, audio is attached as well even if audioAdded is false.
                    // The enabled flags below then keep that audio silent.
                    if (localMediaStream.audioTracks.size()==0){
                        localMediaStream.addTrack(localAudioTrack);
                    }
                }
            }
            // Enabling or disabling a track controls whether media is sent. The track stays on the
            // stream, so unmuting needs no renegotiation.
            if (videoAdded) {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(isVideoEnabled);
                }
            } else {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(false);
                }
            }
            if (audioAdded) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isAudioEnabled);
                }
            } else {
                localAudioTrack.setEnabled(false);
            }

            if (peerConnection != null) {
                peerConnection.addStream(localMediaStream);
                if (peerconnectionObject == null)
                    peerconnectionObject = new JSONObject();
                JSONObject peerconnectionObject1 = new JSONObject();
                try {
                    // An existing entry for this user is updated in place, so a connection of
                    // another stream type for the same user is kept. A connection of the same
                    // stream type is overwritten.
                    if (peerconnectionObject.has(toid) && peerconnectionObject.optJSONObject(toid) != null) {
                        peerconnectionObject1 = peerconnectionObject.optJSONObject(toid);
                        peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                        peerconnectionObject1.put("toid", toid);
                        peerconnectionObject1.put("id", id);

                    } else {
                        peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                        peerconnectionObject1.put("toid", toid);
                        peerconnectionObject1.put("id", id);
                    }
                    peerconnectionObject.put(toid, peerconnectionObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            final JSONObject offerSDP = offer;
            try {
                // The connection is looked up again from peerconnectionObject rather than using
                // the local variable, here and in each nested callback. If another call replaces
                // the entry for the same toid and stream type before a callback runs, that
                // callback acts on the newer connection.
                if (peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType)) != null) {
                    ((PeerConnection) peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType))).setRemoteDescription(new CustomSdpObserver("troopmessengercall") {

                        @Override
                        public void onSetSuccess() {
                            super.onSetSuccess();
                            ((PeerConnection) peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType))).createAnswer(new CustomSdpObserver("troopmessengercall") {
                                @Override
                                public void onCreateSuccess(org.webrtc.SessionDescription sessionDescription) {
                                    super.onCreateSuccess(sessionDescription);
                                    ((PeerConnection) peerconnectionObject.optJSONObject(toid).opt(String.valueOf(stramType))).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                                    JSONObject sdpCandidate = new JSONObject();
                                    try {
                                        JSONObject sdppayload = new JSONObject();
                                        // The type name is lowercased for the signal, e.g. ANSWER
                                        // becomes "answer".
                                        sdppayload.put("type", sessionDescription.type.toString().toLowerCase());
                                        sdppayload.put("sdp", sessionDescription.description);

                                        sdpCandidate.put("type", "answer");
                                        sdpCandidate.put("answer", sdppayload);
                                        sdpCandidate.put("from", WORKSPACE_USERID);
                                        sdpCandidate.put("to", toid);
                                        sdpCandidate.put("call_id", CALL_ID);
                                        sdpCandidate.put("workspace_id", WORKSPACEID);
                                        sdpCandidate.put("stream_type", stramType);
                                        mSocket.emit("call_signal", sdpCandidate);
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
                            }, sdpConstraints);
                        }

                        @Override
                        public void onSetFailure(String s) {
                            super.onSetFailure(s);
                        }

                        @Override
                        public void onCreateSuccess(org.webrtc.SessionDescription sessionDescription) {
                            super.onCreateSuccess(sessionDescription);
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            super.onCreateFailure(s);
                        }
                    }, new SessionDescription(SessionDescription.Type.OFFER, offerSDP.getString("sdp")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Marks the first participant with this id as status 1. Does nothing if the id is not in the
     * list.
     */
    private void updateTheUserCallStatus(String userid) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(userid)) {
                    partcipantList.get(i).setCallStatus(1);
                    break;
                }
            }
        }

    }

    /**
     * Builds the connection for toid through CallPeerConnectionClass. That class is given the
     * socket and this service as listener, so candidates and remote streams come back through
     * connectionChange and remoteStream.
     */
    private void initWebrtc(String id, final String toid, final int stramType) {

        boolean videoAdded = true, audioAdded = true, isVideoEnabled = false, isAudioEnabled = false;

        try {
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                        videoAdded = partcipantList.get(i).getVideoAdded();
                        audioAdded = partcipantList.get(i).getAudioAdded();
                        isAudioEnabled = !partcipantList.get(i).isAudioisMuted();
                        isVideoEnabled = !partcipantList.get(i).isVideoisMuted();
                        break;
                    }
                }
            }

            final List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
            JSONArray stun_array = null, turn_array = null;
            if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {
                stun_array = Helper.stringToJsonArray(stun_array_string);
            }
            if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {
                turn_array = Helper.stringToJsonArray(turn_array_string);
            }
            try {
                if (stun_array != null && stun_array.length() > 0) {
                    for (int i = 0; i < stun_array.length(); i++) {
                        peerIceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                    }
                }
                if (turn_array != null && turn_array.length() > 0) {
                    for (int i = 0; i < turn_array.length(); i++) {
                        peerIceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"), turn_array.getJSONObject(i).optString("username"), turn_array.getJSONObject(i).optString("credential")));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            MediaConstraints sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

            org.webrtc.PeerConnection peerConnection = new CallPeerConnectionClass(peerConnectionFactory, peerIceServers, sdpConstraints, stramType, CALL_ID, WORKSPACEID, WORKSPACE_USERID, mSocket, NewCallService.this, 0, toid, isMeeting).callCandidates();
            // If no connection could be built, nothing is stored for toid.
            if (peerConnection == null) {
                return;
            }
            if (localMediaStream == null) {
                // The shared stream takes its label from whichever method creates it first: "true"
                // here, "TroopMessenger" in initWebrtcWithOffer.
                localMediaStream = peerConnectionFactory.createLocalMediaStream("true");
            }
            if (localVideoTrack == null) {
                localVideoTrack = peerConnectionFactory.createVideoTrack("TroopMessengerv1", videoSource);
            }
            if (localAudioTrack == null) {
                localAudioTrack = peerConnectionFactory.createAudioTrack("TroopMessengera1", audioSource);
            }
            if (localMediaStream.audioTracks.size() == 0) {
                if (audioAdded)
                    localMediaStream.addTrack(localAudioTrack);
            }
            if (localMediaStream.videoTracks.size() == 0) {
                if (videoAdded) {
                    localMediaStream.addTrack(localVideoTrack);
                    if (localMediaStream.audioTracks.size()==0){
                        localMediaStream.addTrack(localAudioTrack);
                    }
                }
            }
            if (videoAdded) {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(isVideoEnabled);
                }
            } else {
                localVideoTrack.setEnabled(false);
            }
            if (audioAdded) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(isAudioEnabled);
                }
            } else {
                localAudioTrack.setEnabled(false);
            }

            peerConnection.addStream(localMediaStream);
            if (peerconnectionObject == null)
                peerconnectionObject = new JSONObject();
            JSONObject peerconnectionObject1 = new JSONObject();
            try {
                if (peerconnectionObject.has(toid) && peerconnectionObject.optJSONObject(toid) != null) {
                    peerconnectionObject1 = peerconnectionObject.optJSONObject(toid);
                    peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                    peerconnectionObject1.put("toid", toid);
                    peerconnectionObject1.put("id", id);

                } else {
                    peerconnectionObject1.put(String.valueOf(stramType), peerConnection);
                    peerconnectionObject1.put("toid", toid);
                    peerconnectionObject1.put("id", id);
                }
                peerconnectionObject.put(toid, peerconnectionObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All three renderers share one EglBase context, which must exist before init. The surfaces
     * must already be assigned.
     */
    private void initVideo() {
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        selfUserSurface.init(rootEglBase.getEglBaseContext(), null);
        selfUserSurface.setMirror(false);
        selfUserSurface.setEnableHardwareScaler(true);
        // The self view is drawn on top and the remote view as a media overlay, so the small self
        // view stays above the remote video.
        selfUserSurface.setZOrderOnTop(true);
        selfUserSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        remoteUserSurface.init(rootEglBase.getEglBaseContext(), null);
        remoteUserSurface.setMirror(false);
        remoteUserSurface.setEnableHardwareScaler(true);
        remoteUserSurface.setZOrderMediaOverlay(true);
        remoteUserSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        screenShareSurface.init(rootEglBase.getEglBaseContext(), null);
        screenShareSurface.setMirror(false);
        screenShareSurface.setEnableHardwareScaler(true);
        // FIT shows the whole frame with letterboxing. The other views use FILL and crop.
        screenShareSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        // Replays streams that arrived before the views were ready.
        if (streamingObject != null && streamingObject.length() > 0) {
            setTheStreamingToViews();
        }

    }

    /**
     * Counts participants with call status 1 and at least one of audio or video added. Above 2,
     * only the first type 2 stream found is rendered. Otherwise every type 1 and type 2 stream of
     * every user is rendered.
     */
    private void setTheStreamingToViews() {
        try {
            int noOfParticipants = 0;
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getCallStatus() == 1) {
                        if ((partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded())) {
                            noOfParticipants += 1;
                        }
                    }
                }

            }

            if (noOfParticipants > 2) {
                for (Iterator<String> it = streamingObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key != null && streamingObject.optJSONObject(key) != null && streamingObject.optJSONObject(key).has(String.valueOf(2))) {
                        gotRemoteStream((MediaStream) streamingObject.optJSONObject(key).opt(String.valueOf(2)), 2, key);
                        break;
                    }
                }
            } else {

                for (Iterator<String> it = streamingObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key != null && streamingObject.optJSONObject(key) != null) {
                        if (streamingObject.optJSONObject(key).has(String.valueOf(1))) {
                            gotRemoteStream((MediaStream) streamingObject.optJSONObject(key).opt(String.valueOf(1)), 1, key);
                        }
                        if (streamingObject.optJSONObject(key).has(String.valueOf(2))) {
                            gotRemoteStream((MediaStream) streamingObject.optJSONObject(key).opt(String.valueOf(2)), 2, key);
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void connectionChange(int s, String state, String toId) {
        connectionChanges(s, state, toId);
    }

    @Override
    public void remoteStream(MediaStream mediaStream, int streamType, String toid) {
        // Set for any remote stream, even one with audio only.
        isvideostreaming = true;
        gotRemoteStream(mediaStream, streamType, toid);
    }


    /**
     * Stores the stream under toid and stream type, then renders it. A null stream or toid is
     * ignored.
     */
    private void gotRemoteStream(MediaStream mediaStream, int streamType, String toid) {
        if (mediaStream != null && toid != null) {
            if (streamingObject == null)
                streamingObject = new JSONObject();
            // If a stream of this type was already stored for the user, tracks it had are carried
            // over when the new stream lacks them. For example, a new video-only stream keeps the
            // earlier audio track.
            if (streamingObject != null && streamingObject.has(toid) && streamingObject.optJSONObject(toid) != null && streamingObject.optJSONObject(toid).has(String.valueOf(streamType)) && streamingObject.optJSONObject(toid).opt(String.valueOf(streamType)) != null) {
                MediaStream mediaStream1 = (MediaStream) streamingObject.optJSONObject(toid).opt(String.valueOf(streamType));
                if (mediaStream1 != null) {
                    if (mediaStream.audioTracks.size() == 0 && mediaStream1.audioTracks.size() > 0) {
                        mediaStream.addTrack(mediaStream1.audioTracks.get(0));
                    }
                    if (mediaStream.videoTracks.size() == 0 && mediaStream1.videoTracks.size() > 0) {
                        mediaStream.addTrack(mediaStream1.videoTracks.get(0));
                    }
                    // Only the first audio track is meant to remain.
                    if (mediaStream.audioTracks.size() > 1) {
                        for (int i = 0; i < mediaStream.audioTracks.size(); i++) {
                            if (i != 0) {
                                mediaStream.audioTracks.remove(i);
                            }
                        }
                    }
                }
            }
            // The first stream from a user creates that user's entry. Later streams replace only
            // their own stream type.
            if (streamingObject != null && !streamingObject.has(toid)) {
                try {
                    JSONObject streamObject = new JSONObject();
                    streamObject.put("user_id", toid);
                    streamObject.put(String.valueOf(streamType), mediaStream);
                    if (streamingObject == null)
                        streamingObject = new JSONObject();
                    streamingObject.put(toid, streamObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (streamingObject != null && streamingObject.has(toid)) {
                    try {
                        streamingObject.optJSONObject(toid).put(String.valueOf(streamType), mediaStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Outside fullscreen the stream is only stored, and setTheStreamingToViews renders it
            // later.
            if (isFullscreen) {
                updateTheStreams(mediaStream, toid, streamType);
            }
        }
    }

    // Attaches an incoming stream to the matching surfaces and refreshes the layout on the main thread
    private void updateTheStreams(MediaStream stream, String userid, int screenshareUI) {
        // Cleared on the calling thread before anything is posted. All view work below runs later
        // on the main thread, so this method returns before the layout has changed.
        updateCount = 0;
        // View and renderer calls have to run on the main thread, hence the post. stream, userid
        // and screenshareUI are captured as passed. The static flags and the participant list are
        // read only when the runnable runs.
        Handler handlerMain = new Handler(Looper.getMainLooper());
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // Stays empty when no participant matches userid. It is shown only as the remote
                // name in the two-user layout.
                String remoteUserNameAttach = "";
                for (int j = 0; j < partcipantList.size(); j++) {
                    if (partcipantList.get(j).getUserId().equals(userid)) {
                        remoteUserNameAttach = partcipantList.get(j).getName();
                        break;
                    }
                }
                // 2 means this device is viewing another user's shared screen. Every other value,
                // for example 0 or 1, takes the branch where the local user shares or nobody does.
                if (screenshareUI == 2) {
                    //your are in other's screen share
                    if (isJointlycodeVisible) {
                        //jointly code is present
                        if (screenShareSurface != null) {
                            // The surface is released, blanked and hidden only while it is
                            // visible. Repeated updates while joint code is open therefore do not
                            // release it a second time.
                            if (screenShareSurface.getVisibility() == View.VISIBLE) {
                                screenShareSurface.release();
                                screenShareSurface.clearImage();
                                screenShareSurface.setVisibility(View.GONE);
                            }
                        }

                        // Joint code takes precedence over the remote screen. The incoming stream
                        // is not attached anywhere on this path.
                        if (jointCodeWebView != null) {
                            if (jointCodeWebView.getVisibility() != View.VISIBLE) {
                                jointCodeWebView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        //jointly code is not present
                        if (stream.videoTracks.size() > 0) {
                            //showing the screen on the screanshare surface
                            int count22 = 0;
                            // Counts active participants by the same rule as count further down.
                            // Example: four participants with status 1 and video, status 1 and
                            // audio only, status 0 and video, and status 1 with neither give
                            // count22 = 2.
                            if (partcipantList != null && partcipantList.size() > 0) {
                                for (int i = 0; i < partcipantList.size(); i++) {
                                    if (partcipantList.get(i).getCallStatus() == 1) {
                                        if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                                            count22++;
                                        }
                                    }
                                }
                            }
                            // With at least one active participant, the side list is reset and
                            // shown. With none, the list is hidden.
                            if (count22 > 0) {
                                if (rvListOfSurfacesList != null) {
                                    if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                        // setTheAdapter(false) runs only when the list was hidden,
                                        // so it fires once per switch and not on every stream
                                        // update.
                                        setTheAdapter(false);
                                        rvListOfSurfacesList.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (rvListOfSurfacesList != null) {
                                    if (rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                                        rvListOfSurfacesList.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The surface is made visible before the track is sunk into it below.
                            if (screenShareSurface != null) {
                                if (screenShareSurface.getVisibility() != View.VISIBLE) {
                                    screenShareSurface.setVisibility(View.VISIBLE);
                                }
                            }
                            if (jointCodeWebView != null) {
                                if (jointCodeWebView.getVisibility() == View.VISIBLE) {
                                    jointCodeWebView.setVisibility(View.GONE);
                                }
                            }
                            // Only the first video track of the incoming stream goes to the
                            // screen-share surface. Any further tracks are not shown.
                            if (screenShareSurface != null) {
                                stream.videoTracks.get(0).addSink(screenShareSurface);
                            }
                            // The banner uses the first participant whose id matches. With no
                            // match, the label keeps its previous text.
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getUserId().equals(userid)) {
                                    // Built as the resource text, a space, the name and "'s
                                    // screen". For a participant named Sam this reads as the
                                    // resource text followed by " Sam's screen".
                                    screenShareUserName.setText(getString(R.string.you_are_viewing) + " " + partcipantList.get(i).getName() + "'s screen");
                                    break;
                                }
                            }
                        }

                    }
                } else {
                    //your sharing the screen or some one is sharing to you
                    int count = 0;
                    // Active participants have call status 1 and audio or video added. Above 2 the
                    // tile grid replaces the two-user view. Example: three active users give count
                    // 3 and the grid. Two active users give count 2 and the two-user view.
                    for (int j = 0; j < partcipantList.size(); j++) {
                        if (partcipantList.get(j).getCallStatus() == 1) {
                            if (partcipantList.get(j).getVideoAdded() || partcipantList.get(j).getAudioAdded()) {
                                count++;
                            }
                        }
                    }
                    // Joint code is open, so the tile list sits beside the web view and the
                    // screen-share surface is released and hidden.
                    if (isJointlycodeVisible) {
                        // Check whether the jointly codeView is present or not If present
                        if (rvListOfSurfacesList != null) {
                            if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                rvListOfSurfacesList.setVisibility(View.VISIBLE);
                            }
                        }
                        if (rlWithoutScreenShare != null) {
                            if (rlWithoutScreenShare.getVisibility() == View.VISIBLE) {
                                rlWithoutScreenShare.setVisibility(View.GONE);
                            }
                        }
                        if (rlWithScreenShare != null) {
                            if (rlWithScreenShare.getVisibility() != View.VISIBLE) {
                                rlWithScreenShare.setVisibility(View.VISIBLE);
                            }

                        }
                        if (jointCodeWebView != null) {
                            if (jointCodeWebView.getVisibility() != View.VISIBLE) {
                                jointCodeWebView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Same release-then-hide step as in the viewing branch. It runs only while
                        // the surface is still visible.
                        if (screenShareSurface != null) {
                            if (screenShareSurface.getVisibility() == View.VISIBLE) {
                                screenShareSurface.release();
                                screenShareSurface.clearImage();
                                screenShareSurface.setVisibility(View.GONE);
                            }
                        }
                        // Rosters of at most two participants take this path, and larger rosters
                        // go straight to the rebuild further down. The branches differ only in
                        // when setTheAdapter(false) replaces the rebuild.
                        if (partcipantList != null && partcipantList.size() <= 2) {
                            // An update for a remote user needs both local track lists to be
                            // non-empty before the tile list is rebuilt. An update for the local
                            // user's own id skips that check.
                            if (!userid.equals(WORKSPACE_USERID)) {
                                // If either the local video or the local audio track list is
                                // empty, the adapter is reset through setTheAdapter(false)
                                // instead.
                                if (localMediaStream.videoTracks.size() != 0 && localMediaStream.audioTracks.size() != 0) {
                                    if (adapter != null) {
                                        boolean found = false;
                                        //checking user is present in which position
                                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                            // isJointlycodeVisible was true when this branch was
                                            // entered, so this scan runs whenever usersList has
                                            // entries.
                                            if (usersList != null && usersList.size() > 0) {
                                                for (int f = 0; f < usersList.size(); f++) {
                                                    if (usersList.get(f).getUserId().equals(userid)) {
                                                        found = true;
                                                        // removing the stream to show the user is out of the call
                                                        if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                            // Teardown happens only when the id has both an
                                                            // adapter renderer and a stored stream. removeSink
                                                            // comes before release so the track stops feeding
                                                            // the renderer before it is freed.
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                                adapterVideoRender.get(userid).release();
                                                            }

                                                        }
                                                        // The user's entry in initObject is dropped together
                                                        // with the renderer.
                                                        if (initObject != null) {
                                                            if (initObject.has(userid)) {
                                                                initObject.remove(userid);
                                                            }
                                                        }
                                                        if (adapter != null) {
                                                            // Passing the Contact as a payload rebinds only that
                                                            // row, not the whole list.
                                                            adapter.notifyItemChanged(f, usersList.get(f));
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // A user who is already in the list only has their row
                                        // refreshed. The method ends here, and the full rebuild
                                        // below is skipped.
                                        if (found) {
                                            return;
                                        }
                                        // Rebuild order: empty usersList, reset initObject, free
                                        // every renderer in both maps, then refill from the
                                        // roster.
                                        if (usersList != null) {
                                            if (usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                        }
                                        if (initObject != null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                        //remove the all video render
                                        if (videoRender != null) {
                                            if (videoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (videoRender.get(key) != null) {
                                                        // Releases every renderer in the two-user layout,
                                                        // including the self surface when it was recorded.
                                                        videoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                        //remove the adapter video render
                                        if (adapterVideoRender != null) {
                                            if (adapterVideoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (adapterVideoRender.get(key) != null) {
                                                        // Teardown needs the stream stored in
                                                        // streamingObject. A renderer whose id has no stored
                                                        // stream is left untouched.
                                                        if (streamingObject.has(key)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                adapterVideoRender.get(key).release();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Published while usersList is empty and the renderers are
                                        // gone, so the adapter stops binding rows to freed
                                        // surfaces before the list is refilled.
                                        adapter.notifyDataSetChanged();
                                        // Refills with the same rule as count, so usersList.size()
                                        // equals count afterwards, in roster order. Example:
                                        // roster A active, B inactive, C active gives usersList
                                        // [A, C].
                                        for (int i = 0; i < partcipantList.size(); i++) {
                                            if (partcipantList.get(i).getCallStatus() == 1) {
                                                if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                    usersList.add(partcipantList.get(i));
                                                }
                                            }
                                        }
                                        updateCount = 0;
                                        // Second notification, after the refill, so the adapter
                                        // binds the new rows.
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // One of the local track lists is empty, so the adapter is
                                    // reset rather than rebuilt.
                                    setTheAdapter(false);
                                }
                            } else {
                                // The update is for the local user, so the tile list is rebuilt
                                // without the local-track check.
                                if (adapter != null) {
                                    boolean found = false;
                                    //checking user is present in which position
                                    if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                        // As above, the open joint code means this scan runs
                                        // whenever usersList has entries.
                                        if (usersList != null && usersList.size() > 0) {
                                            for (int f = 0; f < usersList.size(); f++) {
                                                if (usersList.get(f).getUserId().equals(userid)) {
                                                    found = true;
                                                    // removing the stream to show the user is out of the call
                                                    if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                            adapterVideoRender.get(userid).release();
                                                        }

                                                    }
                                                    if (initObject != null) {
                                                        if (initObject.has(userid)) {
                                                            initObject.remove(userid);
                                                        }
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyItemChanged(f, usersList.get(f));
                                                    }
                                                    break;

                                                }
                                            }
                                        }
                                    }
                                    // A known user ends the update after the in-place row refresh.
                                    if (found) {
                                        return;
                                    }
                                    if (usersList != null) {
                                        if (usersList.size() > 0) {
                                            usersList.clear();
                                        }
                                    }
                                    if (initObject != null) {
                                        initObject = new JSONObject();
                                    } else {
                                        initObject = new JSONObject();
                                    }
                                    //remove the all video render
                                    if (videoRender != null) {
                                        if (videoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (videoRender.get(key) != null) {
                                                    videoRender.get(key).release();
                                                }
                                            }
                                        }
                                    }
                                    //remove the adapter video render
                                    if (adapterVideoRender != null) {
                                        if (adapterVideoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (adapterVideoRender.get(key) != null) {
                                                    if (streamingObject.has(key)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                            adapterVideoRender.get(key).release();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    for (int i = 0; i < partcipantList.size(); i++) {
                                        if (partcipantList.get(i).getCallStatus() == 1) {
                                            if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                usersList.add(partcipantList.get(i));
                                            }
                                        }
                                    }
                                    updateCount = 0;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // More than two participants in the roster, so this is the plain
                            // rebuild with no local-track check.
                            if (adapter != null) {
                                boolean found = false;
                                //checking user is present in which position
                                if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                    // The scan runs whenever usersList has entries, because joint
                                    // code was open on entry.
                                    if (usersList != null && usersList.size() > 0) {
                                        for (int f = 0; f < usersList.size(); f++) {
                                            if (usersList.get(f).getUserId().equals(userid)) {
                                                found = true;
                                                // removing the stream to show the user is out of the call
                                                if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                        adapterVideoRender.get(userid).release();
                                                    }

                                                }
                                                if (initObject != null) {
                                                    if (initObject.has(userid)) {
                                                        initObject.remove(userid);
                                                    }
                                                }
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(f, usersList.get(f));
                                                }
                                                break;

                                            }
                                        }
                                    }
                                }
                                if (found) {
                                    return;
                                }
                                if (usersList != null) {
                                    if (usersList.size() > 0) {
                                        usersList.clear();
                                    }
                                }
                                if (initObject != null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }
                                //remove the all video render
                                if (videoRender != null) {
                                    if (videoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (videoRender.get(key) != null) {
                                                videoRender.get(key).release();
                                            }
                                        }
                                    }
                                }
                                //remove the adapter video render
                                if (adapterVideoRender != null) {
                                    if (adapterVideoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (adapterVideoRender.get(key) != null) {
                                                if (streamingObject.has(key)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                        adapterVideoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < partcipantList.size(); i++) {
                                    if (partcipantList.get(i).getCallStatus() == 1) {
                                        if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                            usersList.add(partcipantList.get(i));
                                        }
                                    }
                                }
                                updateCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Screen share without joint code. The shared screen takes the web view's
                        // place, and the tiles are shown beside it.
                        if (isScreenShareVisible) {
                            //jointly code is not present
                            if (jointCodeWebView != null) {
                                if (jointCodeWebView.getVisibility() == View.VISIBLE) {
                                    jointCodeWebView.setVisibility(View.GONE);
                                }
                            }
                            // check whether the screen share surface is visible or not
                            if (screenShareSurface != null) {
                                if (screenShareSurface.getVisibility() != View.VISIBLE) {
                                    screenShareSurface.setVisibility(View.VISIBLE);
                                }
                            }
                            //check whether the liisSurface is visible or not
                            if (rvListOfSurfacesList != null) {
                                // The side list is shown only when hidden, so repeated updates
                                // leave its state alone.
                                if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                    rvListOfSurfacesList.setVisibility(View.VISIBLE);
                                }
                            }
                            if (rlWithoutScreenShare != null) {
                                if (rlWithoutScreenShare.getVisibility() == View.VISIBLE) {
                                    rlWithoutScreenShare.setVisibility(View.GONE);
                                }
                            }
                            if (rlWithScreenShare != null) {
                                if (rlWithScreenShare.getVisibility() != View.VISIBLE) {
                                    rlWithScreenShare.setVisibility(View.VISIBLE);
                                }
                            }
                            // Same small-roster split as in the joint-code branch above.
                            if (partcipantList != null && partcipantList.size() <= 2) {

                                // An update for a remote user needs both local track lists to be
                                // non-empty. The local user's own id skips the check.
                                if (!userid.equals(WORKSPACE_USERID)) {
                                    if (localMediaStream.videoTracks.size() != 0 && localMediaStream.audioTracks.size() != 0) {
                                        if (adapter != null) {
                                            boolean found = false;
                                            //checking user is present in which position
                                            if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                                // isScreenShareVisible was true when this branch was
                                                // entered, so the scan runs whenever usersList has
                                                // entries.
                                                if (usersList != null && usersList.size() > 0) {
                                                    for (int f = 0; f < usersList.size(); f++) {
                                                        if (usersList.get(f).getUserId().equals(userid)) {
                                                            found = true;
                                                            // removing the stream to show the user is out of the call
                                                            if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                                MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                                    stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                                    adapterVideoRender.get(userid).release();
                                                                }

                                                            }
                                                            if (initObject != null) {
                                                                if (initObject.has(userid)) {
                                                                    initObject.remove(userid);
                                                                }
                                                            }
                                                            if (adapter != null) {
                                                                adapter.notifyItemChanged(f, usersList.get(f));
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (found) {
                                                return;
                                            }
                                            if (usersList != null) {
                                                if (usersList.size() > 0) {
                                                    usersList.clear();
                                                }
                                            }
                                            if (initObject != null) {
                                                initObject = new JSONObject();
                                            } else {
                                                initObject = new JSONObject();
                                            }
                                            //remove the all video render
                                            if (videoRender != null) {
                                                if (videoRender.size() > 0) {
                                                    for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                        String key = entry.getKey();
                                                        if (videoRender.get(key) != null) {
                                                            videoRender.get(key).release();
                                                        }
                                                    }
                                                }
                                            }
                                            //remove the adapter video render
                                            if (adapterVideoRender != null) {
                                                if (adapterVideoRender.size() > 0) {
                                                    for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                        String key = entry.getKey();
                                                        if (adapterVideoRender.get(key) != null) {
                                                            if (streamingObject.has(key)) {
                                                                MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                    stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                    adapterVideoRender.get(key).release();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Published while the list is empty, and published
                                            // again after the refill below.
                                            adapter.notifyDataSetChanged();
                                            for (int i = 0; i < partcipantList.size(); i++) {
                                                if (partcipantList.get(i).getCallStatus() == 1) {
                                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                        usersList.add(partcipantList.get(i));
                                                    }
                                                }
                                            }
                                            updateCount = 0;
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        setTheAdapter(false);
                                    }
                                } else {
                                    // The update is for the local user, so the tile list is
                                    // rebuilt without checking local tracks.
                                    if (adapter != null) {
                                        boolean found = false;
                                        //checking user is present in which position
                                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                            // The scan runs whenever usersList has entries,
                                            // because screen share was on at entry.
                                            if (usersList != null && usersList.size() > 0) {
                                                for (int f = 0; f < usersList.size(); f++) {
                                                    if (usersList.get(f).getUserId().equals(userid)) {
                                                        found = true;
                                                        // removing the stream to show the user is out of the call
                                                        if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                                adapterVideoRender.get(userid).release();
                                                            }

                                                        }
                                                        if (initObject != null) {
                                                            if (initObject.has(userid)) {
                                                                initObject.remove(userid);
                                                            }
                                                        }
                                                        if (adapter != null) {
                                                            adapter.notifyItemChanged(f, usersList.get(f));
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (found) {
                                            return;
                                        }
                                        if (usersList != null) {
                                            if (usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                        }
                                        if (initObject != null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                        //remove the all video render
                                        if (videoRender != null) {
                                            if (videoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (videoRender.get(key) != null) {
                                                        videoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                        //remove the adapter video render
                                        if (adapterVideoRender != null) {
                                            if (adapterVideoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (adapterVideoRender.get(key) != null) {
                                                        if (streamingObject.has(key)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                adapterVideoRender.get(key).release();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        for (int i = 0; i < partcipantList.size(); i++) {
                                            if (partcipantList.get(i).getCallStatus() == 1) {
                                                if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                    usersList.add(partcipantList.get(i));
                                                }
                                            }
                                        }
                                        updateCount = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // The roster has more than two participants, so this is the plain
                                // rebuild.
                                if (adapter != null) {
                                    boolean found = false;
                                    //checking user is present in which position
                                    if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                        // Same in-place refresh as above for a user already in the
                                        // list.
                                        if (usersList != null && usersList.size() > 0) {
                                            for (int f = 0; f < usersList.size(); f++) {
                                                if (usersList.get(f).getUserId().equals(userid)) {
                                                    found = true;
                                                    // removing the stream to show the user is out of the call
                                                    if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                            adapterVideoRender.get(userid).release();
                                                        }

                                                    }
                                                    if (initObject != null) {
                                                        if (initObject.has(userid)) {
                                                            initObject.remove(userid);
                                                        }
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyItemChanged(f, usersList.get(f));
                                                    }
                                                    break;

                                                }
                                            }
                                        }
                                    }
                                    if (found) {
                                        return;
                                    }
                                    if (usersList != null) {
                                        if (usersList.size() > 0) {
                                            usersList.clear();
                                        }
                                    }
                                    if (initObject != null) {
                                        initObject = new JSONObject();
                                    } else {
                                        initObject = new JSONObject();
                                    }
                                    //remove the all video render
                                    if (videoRender != null) {
                                        if (videoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (videoRender.get(key) != null) {
                                                    videoRender.get(key).release();
                                                }
                                            }
                                        }
                                    }
                                    //remove the adapter video render
                                    if (adapterVideoRender != null) {
                                        if (adapterVideoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (adapterVideoRender.get(key) != null) {
                                                    if (streamingObject.has(key)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                            adapterVideoRender.get(key).release();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    for (int i = 0; i < partcipantList.size(); i++) {
                                        if (partcipantList.get(i).getCallStatus() == 1) {
                                            if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                usersList.add(partcipantList.get(i));
                                            }
                                        }
                                    }
                                    updateCount = 0;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            //jointly code is not present
                            if (jointCodeWebView != null) {
                                // Neither screen share nor joint code is on. The web view and side
                                // list are hidden, and the plain layout is shown.
                                if (jointCodeWebView.getVisibility() == View.VISIBLE) {
                                    jointCodeWebView.setVisibility(View.GONE);
                                }
                            }
                            //Check whether the liisSurface is visible or not if visible  then hide the surface
                            if (rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                                rvListOfSurfacesList.setVisibility(View.GONE);
                            }
                            //check whether the rlWithoutScreenShare is visible or not if not then show it
                            if (rlWithoutScreenShare != null) {
                                if (rlWithoutScreenShare.getVisibility() != View.VISIBLE) {
                                    rlWithoutScreenShare.setVisibility(View.VISIBLE);
                                }
                            }
                            // check whether the rl with screen share is visible or not if visible then hide it
                            if (rlWithScreenShare != null) {
                                if (rlWithScreenShare.getVisibility() == View.VISIBLE) {
                                    rlWithScreenShare.setVisibility(View.GONE);
                                }
                            }
                            // More than two active participants use the tile grid. Two or fewer
                            // use the two-user view.
                            if (count > 2) {
                                //checking the list > 2
                                //check whether two user view is visible or not
                                if (twoUserView != null) {
                                    // Both surfaces are released and hidden only while the
                                    // two-user view was showing, so switching to the grid frees
                                    // them once.
                                    if (twoUserView.getVisibility() == View.VISIBLE) {
                                        twoUserView.setVisibility(View.GONE);
                                        selfUserSurface.release();
                                        remoteUserSurface.release();
                                        selfUserSurface.setVisibility(View.GONE);
                                        rlSelfView.setVisibility(View.GONE);
                                        remoteUserSurface.setVisibility(View.GONE);
                                    }
                                }
                                //check whether the lis surfcae is visible or not if not then show it
                                if (rvListOfSurfacesList != null) {
                                    // rvListOfSurfacesList was hidden just above, so this makes
                                    // rvListOfSurfaces visible whenever rvListOfSurfacesList is
                                    // non-null.
                                    if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                        rvListOfSurfaces.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Two or fewer active participants: the two-user view is shown and
                                // the grid is hidden.
                                twoUserView.setVisibility(View.VISIBLE);
                                rvListOfSurfaces.setVisibility(View.GONE);
                            }
                            /// Check whether the twoUserView is visible or not
                            if (twoUserView != null && twoUserView.getVisibility() == View.VISIBLE) {
                                if (partcipantList != null && (count > 2)) {
                                    //showing the streams in the recycler view list
                                    boolean found = false;
                                    //checking user is present in which position
                                    if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                        // Same in-place refresh for a user already in the list.
                                        if (usersList != null && usersList.size() > 0) {
                                            for (int f = 0; f < usersList.size(); f++) {
                                                if (usersList.get(f).getUserId().equals(userid)) {
                                                    found = true;
                                                    // removing the stream to show the user is out of the call
                                                    if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                            adapterVideoRender.get(userid).release();
                                                        }

                                                    }
                                                    if (initObject != null) {
                                                        if (initObject.has(userid)) {
                                                            initObject.remove(userid);
                                                        }
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyItemChanged(f, usersList.get(f));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A known user ends the update here, as in the other layouts.
                                    if (found) {
                                        return;
                                    }
                                    if (adapter != null) {
                                        if (usersList != null) {
                                            if (usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                        }
                                        if (initObject != null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                        //remove the all video render
                                        if (videoRender != null) {
                                            if (videoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (videoRender.get(key) != null) {
                                                        videoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                        //remove the adapter video render
                                        if (adapterVideoRender != null) {
                                            if (adapterVideoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (adapterVideoRender.get(key) != null) {
                                                        if (streamingObject.has(key)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                adapterVideoRender.get(key).release();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        for (int i = 0; i < partcipantList.size(); i++) {
                                            if (partcipantList.get(i).getCallStatus() == 1) {
                                                if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                    usersList.add(partcipantList.get(i));
                                                }
                                            }
                                        }
                                        updateCount = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    //able to do 2 user call or 1 user call
                                    //checking the audio stream is there or not
                                    for (int i = 0; i < partcipantList.size(); i++) {
                                        // Only the first participant matching userid is handled.
                                        // The loop breaks after one attach.
                                        if (partcipantList.get(i).getUserId().equals(userid)) {
                                            //check the audio stream is not null
                                            if (stream.audioTracks.size() > 0) {
                                                //check the audiotrack is enable or not if the audio is on then the audio is enable  if off the audio is disable
                                                AudioTrack audioTrack = stream.audioTracks.get(0);
                                                // Audio mirrors the participant's mute flag. Muted
                                                // disables the track, and unmuted enables it.
                                                if (audioTrack != null) {
                                                    if (!partcipantList.get(i).isAudioisMuted()) {
                                                        audioTrack.setEnabled(true);
                                                    } else {
                                                        audioTrack.setEnabled(false);
                                                    }
                                                }
                                            }
                                            //check the video stream is there or not
                                            if (stream.videoTracks.size() > 0 && partcipantList.get(i).getVideoAdded()) {
                                                //check whether the video stream is enable or not
                                                VideoTrack videoTrack = stream.videoTracks.get(0);
                                                // Video is attached only when the stream has a video
                                                // track, the participant has video added and the
                                                // track is enabled. Otherwise loadImages(userid) is
                                                // used for this user.
                                                if (videoTrack != null && videoTrack.enabled()) {
                                                    if (videoRender == null) {
                                                        videoRender = new HashMap<>();
                                                    }
                                                    //only one participant: show the stream in the remote view
                                                    if (partcipantList.size() < 2) {
                                                        //hide the self user view
                                                        localVideoTrack.removeSink(selfUserSurface);
                                                        // With a single participant, their video fills the
                                                        // remote surface. localVideoTrack was detached from
                                                        // the self surface just above, before the self view
                                                        // is hidden.
                                                        rlSelfView.setVisibility(View.GONE);
                                                        // The label is set and then hidden, so no name shows
                                                        // over a lone stream.
                                                        remoteName.setText(getString(R.string.Myself));
                                                        remoteName.setVisibility(View.GONE);
                                                        videoTrack.addSink(remoteUserSurface);
                                                        remoteUserSurface.setVisibility(View.VISIBLE);
                                                        rlRemoteImageLoader.setVisibility(View.GONE);
                                                        // Recorded so the next rebuild releases this
                                                        // surface.
                                                        videoRender.put(userid, remoteUserSurface);
                                                    } else {
                                                        //checking the list is myself or not
                                                        if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                                            //hide the local user name in the list
                                                            selfName.setText(getString(R.string.Myself));
                                                            // The local user's tile is fed from localVideoTrack,
                                                            // not from the incoming stream's track.
                                                            selfName.setVisibility(View.GONE);
                                                            rlSelfView.setVisibility(View.VISIBLE);
                                                            rlSelfImageLoader.setVisibility(View.GONE);
                                                            if (localVideoTrack != null) {
                                                                if (selfUserSurface != null) {
                                                                    localVideoTrack.addSink(selfUserSurface);
                                                                    selfUserSurface.setVisibility(View.VISIBLE);
                                                                    // The self surface is recorded under the local id,
                                                                    // so a rebuild releases it too.
                                                                    videoRender.put(userid, selfUserSurface);
                                                                }
                                                            }
                                                        } else {
                                                            //show the remote user's stream with the name
                                                            remoteName.setText(remoteUserNameAttach);
                                                            // The name comes from the lookup at the top and is
                                                            // empty when the roster had no match.
                                                            if (remoteUserSurface != null) {
                                                                videoTrack.addSink(remoteUserSurface);
                                                                remoteUserSurface.setVisibility(View.VISIBLE);
                                                                rlRemoteImageLoader.setVisibility(View.GONE);
                                                                // Recorded so the next rebuild releases the remote
                                                                // surface.
                                                                videoRender.put(userid, remoteUserSurface);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The track exists but is disabled, so this user
                                                    // gets loadImages(userid).
                                                    loadImages(userid);
                                                }
                                            } else {
                                                // There is no video track, or the participant has
                                                // not added video, so loadImages(userid) is used.
                                                loadImages(userid);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else if (adapter != null) {
                                boolean found = false;
                                //checking user is present in which position
                                if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                    // count is above 2 on this path, so the scan runs whenever
                                    // usersList has entries.
                                    if (usersList != null && usersList.size() > 0) {
                                        for (int f = 0; f < usersList.size(); f++) {
                                            if (usersList.get(f).getUserId().equals(userid)) {
                                                found = true;
                                                // removing the stream to show the user is out of the call
                                                if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                        adapterVideoRender.get(userid).release();
                                                    }

                                                }
                                                if (initObject != null) {
                                                    if (initObject.has(userid)) {
                                                        initObject.remove(userid);
                                                    }
                                                }
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(f, usersList.get(f));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (found) {
                                    return;
                                }
                                if (usersList != null) {
                                    if (usersList.size() > 0) {
                                        usersList.clear();
                                    }
                                }
                                if (initObject != null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }
                                //remove the all video render
                                if (videoRender != null) {
                                    if (videoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (videoRender.get(key) != null) {
                                                videoRender.get(key).release();
                                            }
                                        }
                                    }
                                }
                                //remove the adapter video render
                                if (adapterVideoRender != null) {
                                    if (adapterVideoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (adapterVideoRender.get(key) != null) {
                                                if (streamingObject.has(key)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                        adapterVideoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < partcipantList.size(); i++) {
                                    if (partcipantList.get(i).getCallStatus() == 1) {
                                        if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                            usersList.add(partcipantList.get(i));
                                        }
                                    }
                                }
                                updateCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

        /**
         * Shows the given user's video or avatar in either the single remote view or the self
         * tile. Does nothing while not fullscreen.
         */
        private void loadImages(final String userid) {
        if(!isFullscreen){
        return;
        }
        // Posted to the main looper because views may only be changed on the UI thread, so callers
        // can be on any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String calllingstatus = "";
                int callingtype = 1;

                // These are instance fields and are not reset, so an id that is not in the list
                // reuses the previous call's values.
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (userid.equals(partcipantList.get(i).getUserId())) {
                            isVideoAddeds = partcipantList.get(i).getVideoAdded();
                            // This flag comes from isVideoisMuted(), so a surface is shown only
                            // when video is added and this flag is false.
                            isVideoEnableds = partcipantList.get(i).isVideoisMuted();
                            userpic = partcipantList.get(i).getUserPic();
                            username = partcipantList.get(i).getName();
                            calllingstatus = partcipantList.get(i).getCallConnectionStatus();
                            callingtype = partcipantList.get(i).getStreamType();
                            break;
                        }
                    }
                }



                // With fewer than two participants there is only one view. The user goes into the
                // remote surface and the self tile is hidden.
                if (partcipantList.size() < 2) {
                    if (remoteUserSurface != null) {
                        rlSelfView.setVisibility(View.GONE);
                        remoteUserSurface.setVisibility(isVideoAddeds && !isVideoEnableds ? View.VISIBLE : View.GONE);
                        rlRemoteImageLoader.setVisibility(isVideoAddeds && !isVideoEnableds ? View.GONE : View.VISIBLE);
                        // A null, blank or literal "null" picture counts as no picture, and the
                        // capitalised name is shown as initials instead.
                        if (userpic != null && !userpic.trim().isEmpty() && !(userpic.trim().equals("null"))) {
                            remoteProfilePic.setVisibility(View.VISIBLE);
                            remoteShortName.setVisibility(View.GONE);
                            Glide.with(NewCallService.this).load(Helper.getInstance().getAttachmentPath(NewCallService.this, userpic)).
                                    placeholder(R.drawable.default_pic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context)).into(remoteProfilePic);
                        } else {
                            remoteShortName.setVisibility(View.VISIBLE);
                            remoteProfilePic.setVisibility(View.GONE);
                            remoteShortName.setText(Helper.getInstance().captilizeText(username));
                        }

                        remoteName.setText(getString(R.string.Myself));
                        remoteName.setVisibility(View.GONE);
                    }
                } else {
                    // With two or more participants, the workspace user's own id fills the self
                    // tile and every other id fills the remote view.
                    if (userid.equals(WORKSPACE_USERID)) {
                        if (selfUserSurface != null) {
                            selfUserSurface.setVisibility(isVideoAddeds && !isVideoEnableds ? View.VISIBLE : View.GONE);
                            rlSelfImageLoader.setVisibility(isVideoAddeds && !isVideoEnableds ? View.GONE : View.VISIBLE);
                            rlSelfView.setVisibility(View.VISIBLE);
                            if (userpic != null && !userpic.trim().isEmpty() && !(userpic.trim().equals("null"))) {
                                selfProfilePic.setVisibility(View.VISIBLE);
                                selfShortName.setVisibility(View.GONE);
                                Glide.with(NewCallService.this).
                                        load(Helper.getInstance().getAttachmentPath(NewCallService.this, userpic)).
                                        placeholder(R.drawable.default_pic).
                                        diskCacheStrategy(DiskCacheStrategy.ALL).
                                        transform(new GlideRoundImageTransform(context)).
                                        into(selfProfilePic);
                            } else {
                                selfShortName.setVisibility(View.VISIBLE);
                                selfProfilePic.setVisibility(View.GONE);
                                selfShortName.setText(Helper.getInstance().captilizeText(username));
                            }
                            selfName.setVisibility(View.GONE);
                            selfName.setText(getString(R.string.Myself));
                        }
                    } else {
                        if (remoteUserSurface != null) {
                            // callingtype stays 1 when no participant matches. Type 1 drives the
                            // call "Connecting" label and any other type drives the screen-share
                            // label. "connected" or "completed", in any case, hides the label.
                            if (callingtype == 1) {
                                if (calllingstatus != null && (calllingstatus.trim().toLowerCase().equals("connected") || calllingstatus.toLowerCase().trim().equals("completed"))) {
                                    tvConnectingText.setVisibility(View.GONE);
                                } else {
                                    tvConnectingText.setText(getString(R.string.Connecting));
                                    tvConnectingText.setVisibility(View.VISIBLE);
                                }
                                tvScreenShareConnect.setVisibility(View.GONE);
                            } else {
                                if (calllingstatus != null && (calllingstatus.trim().toLowerCase().equals("connected") || calllingstatus.toLowerCase().trim().equals("completed"))) {
                                    tvScreenShareConnect.setVisibility(View.GONE);
                                } else {
                                    tvScreenShareConnect.setText(getString(R.string.Connecting));
                                    tvScreenShareConnect.setVisibility(View.VISIBLE);
                                }
                                tvConnectingText.setVisibility(View.GONE);
                            }
                            remoteUserSurface.setVisibility(isVideoAddeds && !isVideoEnableds ? View.VISIBLE : View.GONE);
                            rlRemoteImageLoader.setVisibility(isVideoAddeds && !isVideoEnableds ? View.GONE : View.VISIBLE);

                            if (userpic != null && !userpic.trim().isEmpty() && !(userpic.trim().equals("null"))) {
                                remoteProfilePic.setVisibility(View.VISIBLE);
                                remoteShortName.setVisibility(View.GONE);
                                Glide.with(NewCallService.this).load(Helper.getInstance().getAttachmentPath(NewCallService.this, userpic)).
                                        placeholder(R.drawable.default_pic)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(new GlideRoundImageTransform(context)).into(remoteProfilePic);
                            } else {
                                remoteShortName.setVisibility(View.VISIBLE);
                                remoteProfilePic.setVisibility(View.GONE);
                                remoteShortName.setText(Helper.getInstance().captilizeText(username));
                            }

                            remoteName.setText(username);
                        }
                    }
                }
            }
        });

    }

        /**
         * Records a peer's ICE-like state and stream type, refreshes the matching view, and
         * re-offers on failure. Only OutOfMemoryError is caught here. A null state, socketId or
         * user id throws to the caller. Errors inside the posted runnable surface later on the
         * main thread.
         */
        public void connectionChanges (final int callingStatus, String state, String socketId) {
        try {

            // "checking" only records the state, no view update
            if (state.trim().toLowerCase().equals("checking")) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    // Ids are compared after trimming and lower-casing.
                    if (partcipantList.get(i).getUserId().trim().toLowerCase().equals(socketId.trim().toLowerCase())) {
                        partcipantList.get(i).setCallConnectionStatus(state);
                        partcipantList.get(i).setStreamType(callingStatus);
                        break;
                    }

                }

                for (int i = 0; i < usersList.size(); i++) {
                    if (usersList.get(i).getUserId().trim().toLowerCase().equals(socketId.trim().toLowerCase())) {
                        usersList.get(i).setCallConnectionStatus(state);
                        usersList.get(i).setStreamType(callingStatus);

                        break;
                    }
                }


                return;
            }
            boolean isAdded = false;
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().trim().toLowerCase().equals(socketId.trim().toLowerCase())) {
                        partcipantList.get(i).setStreamType(callingStatus);
                        partcipantList.get(i).setCallConnectionStatus(state);
                        isAdded = true;
                        break;
                    }
                }
            }
            // The view update runs only in fullscreen and only for a peer found in partcipantList.
            // The failure re-offer below runs either way.
            if (isFullscreen && isAdded) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Counts participants with call status 1 and audio or video added. For
                        // example, three such participants gives 3, which is above 2 and switches
                        // to the adapter grid.
                        int videoViewerCount = 0;

                        for (int j = 0; j < partcipantList.size(); j++) {
                            if (partcipantList.get(j).getCallStatus() == 1 && (partcipantList.get(j).getVideoAdded() || partcipantList.get(j).getAudioAdded()))
                            {
                                videoViewerCount = videoViewerCount + 1;
                            }
                        }

                        boolean isPeerUpdated = false;
                        // The grid is used while screen share or jointly code is visible, or when
                        // more than two media participants are present.
                        if (isScreenShareVisible || isJointlycodeVisible || videoViewerCount > 2) {
                            if (usersList != null && usersList.size() > 0) {
                                for (int j = 0; j < usersList.size(); j++) {
                                    if (usersList.get(j).getUserId().equals(socketId)) {
                                        usersList.get(j).setCallConnectionStatus(state);
                                        usersList.get(j).setStreamType(callingStatus);
                                        isPeerUpdated = true;
                                        // If the peer is already a grid row, only that row is
                                        // refreshed.
                                        if (adapterVideoRender != null && adapterVideoRender.get(socketId) != null)
                                        {
                                            if (streamingObject.has(socketId)) {
                                                JSONObject streamingInfo = (JSONObject) streamingObject.optJSONObject(socketId);
                                                MediaStream mediaStream = (MediaStream) streamingInfo.opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(socketId) != null) {
                                                    // The renderer is detached from the first video
                                                    // track before release, so the track no longer feeds
                                                    // a released renderer.
                                                    mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(socketId));
                                                    adapterVideoRender.get(socketId).release();
                                                }
                                            }

                                        }
                                        if (initObject != null && initObject.has(socketId))
                                        {
                                            initObject.remove(socketId);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(j, usersList.get(j));
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // A matched row was refreshed in place, so the full rebuild below is
                        // skipped.
                        if (isPeerUpdated) {

                            return;
                        }

                        // Otherwise the grid is rebuilt from scratch: clear the rows, release all
                        // renderers, then refill from partcipantList.
                        if (isScreenShareVisible || isJointlycodeVisible || videoViewerCount > 2) {
                            if (tvConnectingText != null) {
                                tvConnectingText.setVisibility(View.GONE);
                            }
                            if (adapter != null) {
                                updateCount = 0;
                                if (usersList != null && usersList.size() > 0) {
                                    usersList.clear();
                                }
                                // Both branches assign a new object, so initObject is always
                                // replaced.
                                if (initObject == null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }
                                if (videoRender != null && videoRender.size() > 0) {
                                    Iterator<Map.Entry<String, SurfaceViewRenderer>> iterator = videoRender.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, SurfaceViewRenderer> entry = iterator.next();
                                        if (videoRender.get(entry.getKey()) != null) {
                                            videoRender.get(entry.getKey()).release();
                                        }
                                    }
                                }
                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                    Iterator<Map.Entry<String, SurfaceViewRenderer>> iterator = adapterVideoRender.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, SurfaceViewRenderer> entry = iterator.next();
                                        if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())) {
                                            JSONObject streamingInfo = (JSONObject) streamingObject.optJSONObject(entry.getKey());
                                            MediaStream mediaStream = (MediaStream) streamingInfo.opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(entry.getKey()) != null)
                                            {
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }

                                        }
                                    }
                                }
                                // Notifies once with the emptied list before refilling it.
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < partcipantList.size(); i++) {
                                    // Uses the same filter as videoViewerCount, so the grid lists
                                    // exactly the counted participants.
                                    if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded())) {
                                        usersList.add(partcipantList.get(i));
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // Single-view mode. callingStatus 1 drives the call label and 2 drives
                            // the screen-share label. Other values leave both labels unchanged.
                            if (callingStatus == 1) {
                                if (state.trim().toLowerCase().equals("connected") || state.trim().toLowerCase().equals("completed")) {
                                    tvConnectingText.setVisibility(View.GONE);
                                } else {
                                    tvConnectingText.setVisibility(View.VISIBLE);
                                    tvConnectingText.setText(getString(R.string.Connecting));
                                }
                                tvScreenShareConnect.setVisibility(View.GONE);
                            } else if (callingStatus == 2) {
                                if (state.trim().toLowerCase().equals("connected") || state.trim().toLowerCase().equals("completed")) {
                                    tvScreenShareConnect.setVisibility(View.GONE);
                                } else {
                                    tvScreenShareConnect.setVisibility(View.VISIBLE);
                                    tvScreenShareConnect.setText(getString(R.string.Connecting));
                                }
                                tvConnectingText.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            // a failed connection is renegotiated with a new offer
            if (state.trim().toLowerCase().equals("failed") && mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(context)) {
                // The renegotiation is attempted only when the state is "failed", the socket is
                // connected and the network is reachable.
                createOffer(true, callingStatus, socketId, getSocketId(CALL_ID, WORKSPACE_USERID, socketId), false);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 hides frameview and 1 shows it. Any other value changes nothing, and the visibility checks
     * skip redundant updates.
     */
    private void setTheConntedTimer(final int isActive) {

        try{
            try
            {
                // Posted so the view change runs on the main thread. Exceptions thrown inside
                // run() are not caught by these handlers.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (isActive == 0) {
                            if (frameview != null && frameview.getVisibility() == View.VISIBLE) {
                                frameview.setVisibility(View.GONE);
                            }
                        } else if (isActive == 1) {
                            if (frameview != null && frameview.getVisibility() != View.VISIBLE) {
                                frameview.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Tears down the call. It clears the shared call state in Helper and HandlerHolder and
     * messages the other handlers. When isback is true it also tells the server before the service
     * stops itself.
     */
    private void disconnect(boolean isback) {
        try {
            if (HandlerHolder.floatinservice != null)
                HandlerHolder.floatinservice.obtainMessage(1).sendToTarget();
            // Marks that the call end was handled, and counts how many times disconnect has run.
            is_emitted = true;
            count_of_call_disconnect = count_of_call_disconnect + 1;
            Helper.isFullScreen = false;
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            if (HandlerHolder.mainActivityUiHandler != null)
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            HandlerHolder.callerView = null;
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (isback) {
                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("call_id", CALL_ID);
                    // The host ends the call for everyone with end_call, and any other participant
                    // only leaves with leave_call. The acks are empty, so nothing waits on the
                    // server's reply.
                    if (isHost) {
                        mSocket.emit("end_call", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });

                    } else {
                        mSocket.emit("leave_call", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                    }

                } else {
                    // No connection: keep the call end locally
                    storeCallEndData();
                }
            }
            // Runs on every path that does not throw, whether or not isback is set.
            closeTheService();
            stopSelf();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure still stops the service and sends message 1 to the viewer handler,
            // even when nothing was emitted.
            e.printStackTrace();
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

        }
    }

    public void storeCallEndData() {
        try {
            boolean found = false;
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String saved_video_audio_screen_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
            // Empty, blank and the literal text "null" all mean nothing is stored yet, and parsing
            // is skipped.
            if (saved_video_audio_screen_data != null && (!saved_video_audio_screen_data.trim().isEmpty()) && (!saved_video_audio_screen_data.trim().equals("null"))) {
                JSONArray jsonArray = new JSONArray(saved_video_audio_screen_data);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i).optBoolean("is_call")) {
                            if ((jsonArray.optJSONObject(i).optString("call_id")).equals(CALL_ID) && (jsonArray.optJSONObject(i).optString("workspace_id")).equals(WORKSPACEID)) {
                                found = true;
                                break;
                            }
                        }
                    }


                }

            }
            // An entry counts as present only when is_call is true and both call_id and
            // workspace_id match, so the same call is never stored twice. A parse failure lands in
            // the catch and nothing is written.
            if (!found) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                JSONArray jsonArray = (saved_video_audio_screen_data != null && !saved_video_audio_screen_data.trim().isEmpty() && !saved_video_audio_screen_data.trim().equals("null"))
                        ? new JSONArray(saved_video_audio_screen_data) : new JSONArray();
                JSONObject alCalls = new JSONObject();
                alCalls.put("workspace_id", WORKSPACEID);
                alCalls.put("user_id", WORKSPACE_USERID);
                alCalls.put("call_id", CALL_ID);
                alCalls.put("is_call", true);
                alCalls.put("call_type", CALL_TYPE);
                jsonArray.put(alCalls);
                // This call's entry is appended to the array the key already holds.
                editor.putString("offline_video_audio_screen_share", jsonArray.toString()).apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps within 500 ms of the last one are ignored. The timestamp is shared with the expand
     * button click, so one gesture cannot trigger both. Only landscape reacts: with the minimize
     * button and action bar both hidden the controls slide in, otherwise, if the expand view is
     * hidden, they slide out.
     */
    @Override
    public void singleTap() {
        if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
            return;
        }
        mLastClickTimeTap = SystemClock.elapsedRealtime();
        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivMinimizing != null) {
                if (ivMinimizing.getVisibility() != View.VISIBLE && actionBar != null && (actionBar.getVisibility() != View.VISIBLE)) {
                    startVisibleAnimation(4);
                    return;
                }
            }
        }

        if (AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ivExpandView != null) {
                if (ivExpandView.getVisibility() != View.VISIBLE) {
                    startVisibleAnimation(8);
                }
            }
        }
    }

    // 0 shows the controls and the participant surfaces, 4 slides the controls in, 8 hides them
    private void startVisibleAnimation(int callfrom) {
        switch (callfrom) {
            // ivMinimizing appears only once the action bar has finished sliding down, so it never
            // shows over a half-moved bar.
            case 4:
                if (actionBar != null) {
                    ivExpandView.setVisibility(View.GONE);
                    actionBar.setVisibility(View.VISIBLE);
                    if (ivCollapseView != null)
                        ivCollapseView.setVisibility(View.GONE);
                    Animation actionBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationdown);
                    actionBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ivMinimizing.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    actionBar.startAnimation(actionBarAnimation);

                    if (llCallOptions != null && llCallOptions.getVisibility() != View.VISIBLE) {
                        llCallOptions.setVisibility(View.VISIBLE);
                    }
                    Animation callOptionsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                    callOptionsAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    llCallOptions.startAnimation(callOptionsAnimation);

                }
                break;
            case 0:
                if (actionBar != null) {
                    // The expand button and the sharer's name show only while a screen share or
                    // jointly code view is up.
                    if (!isScreenShareVisible && !isJointlycodeVisible)
                        ivExpandView.setVisibility(View.GONE);
                    else {
                        ivExpandView.setVisibility(View.VISIBLE);
                        screenShareUserName.setVisibility(View.VISIBLE);
                    }
                    if (ivCollapseView != null)
                        ivCollapseView.setVisibility(View.GONE);
                    if (llCallOptions != null && llCallOptions.getVisibility() != View.VISIBLE) {
                        llCallOptions.setVisibility(View.VISIBLE);
                    }
                    // Only participants with call status 1 count. The first loop asks whether any
                    // of them sends audio or video, and the second asks whether any sends video.
                    boolean isUserSharedAudioOrVideo = false, isIsUserSharedVideo = false;
                    if (partcipantList != null && partcipantList.size() > 0) {
                        for (int j = 0; j < partcipantList.size(); j++) {
                            if (partcipantList.get(j).getCallStatus() == 1) {
                                if (partcipantList.get(j).getVideoAdded() || partcipantList.get(j).getAudioAdded()) {
                                    isUserSharedAudioOrVideo = true;
                                    break;
                                }
                            }
                        }
                        for (int k = 0; k < partcipantList.size(); k++) {
                            if (partcipantList.get(k).getCallStatus() == 1) {
                                if (partcipantList.get(k).getVideoAdded()) {
                                    isIsUserSharedVideo = true;
                                    break;
                                }
                            }
                        }

                    }
                    actionBar.setVisibility(View.VISIBLE);
                    ivMinimizing.setVisibility(View.GONE);
                    // The surface list opens only over a share, only if it is not already open,
                    // and only when an active participant sends media. With audio alone the
                    // adapter is rebuilt on the main looper; with video the share view is set up
                    // instead.
                    if ((isScreenShareVisible || isJointlycodeVisible) && rvListOfSurfacesList.getVisibility() != View.VISIBLE && isUserSharedAudioOrVideo) {
                        rvListOfSurfacesList.setVisibility(View.VISIBLE);
                        if (!isIsUserSharedVideo) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    setTheAdapter(false);
                                }
                            });
                        } else {
                            setTheScreenShareView("");
                        }
                    } else if (!isScreenShareVisible && !isJointlycodeVisible && rvListOfSurfacesList != null && rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                        rvListOfSurfacesList.setVisibility(View.GONE);

                    }


                }
                break;
            case 8:
                ivMinimizing.setVisibility(View.GONE);
                ivExpandView.setVisibility(View.GONE);
                // The collapse button stays only for the jointly code view; in every other case it
                // is hidden.
                if (isJointlycodeVisible && ivCollapseView != null) {
                    ivCollapseView.setVisibility(View.VISIBLE);
                } else {
                    if (ivCollapseView != null)
                        ivCollapseView.setVisibility(View.GONE);
                }
                Animation callOptionsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                Animation actionBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationup);
                callOptionsAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llCallOptions.setVisibility(View.GONE);
                        screenShareUserName.setVisibility(View.GONE);
                        if ((isScreenShareVisible || isJointlycodeVisible) && rvListOfSurfacesList != null && rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                            // Detach and release the renderers of the participant surfaces
                            Iterator<String> keys = streamingObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject jsonObjectStreaming = streamingObject.optJSONObject(key);
                                if (jsonObjectStreaming != null) {
                                    if (jsonObjectStreaming.has("1") && jsonObjectStreaming.opt("1") != null) {
                                        MediaStream mediaStream = (MediaStream) jsonObjectStreaming.opt("1");
                                        if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                // The sink is removed before release so the track
                                                // stops handing frames to a renderer that has been
                                                // released. Only the first video track of each
                                                // stream is attached.
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                adapterVideoRender.get(key).release();
                                                adapterVideoRender.get(key).setVisibility(View.GONE);
                                            }

                                        }
                                        // Both branches leave initObject as a new empty object,
                                        // once for every entry that holds a stream.
                                        if (initObject == null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                    }
                                }
                            }




                            // The adapter refresh is posted, so it runs after this callback
                            // returns and the list below is already hidden.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    if (adapter != null) {
                                        updateCount = 0;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });

                            rvListOfSurfacesList.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                actionBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        actionBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llCallOptions.startAnimation(callOptionsAnimation);
                actionBar.startAnimation(actionBarAnimation);

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMinimizing:
                // Presses within 800 ms of the last one are dropped. This uses its own timestamp,
                // separate from the tap debounce.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                click_count = click_count + 1;
                startVisibleAnimation(0);
                break;
            case R.id.ivAudioMute:
                // Muting needs a connected socket because the change is also emitted. Offline the
                // user only gets a toast, and the track is left as it was.
                if (mSocket != null && mSocket.connected()) {
                    muteTheAudio(true);
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
            case R.id.ivVideoMute:
                if (mSocket != null && mSocket.connected()) {
                    muteTheVideo(true);
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
            case R.id.ivSpeaker:
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    // With the loudspeaker on, this switches back to call routing: communication
                    // mode, speaker off, and Bluetooth SCO when both Bluetooth flags are set,
                    // otherwise a plugged wired headset. The microphone is unmuted in both
                    // directions.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMicrophoneMute(false);
                        if (Helper.blueToothOn && Helper.bluetoothDeviceConnected) {
                            audioManager.startBluetoothSco();
                        } else {
                            if (audioManager.isWiredHeadsetOn())
                                audioManager.setWiredHeadsetOn(true);
                        }
                        // Vector drawables cannot be set by resource id before Lollipop, so older
                        // releases inflate them through VectorDrawableCompat.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(R.drawable.ic_call_speaker);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_call_speaker, null);
                            ivSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    } else {
                        // Going to loudspeaker uses normal mode and stops any Bluetooth SCO link.
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMicrophoneMute(false);
                        audioManager.stopBluetoothSco();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(R.drawable.ic_callloud_speaker);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_callloud_speaker, null);
                            ivSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    }

                }
                break;

            case R.id.ivCamSwith:
                // Switching is allowed only while the local video track is enabled. The capturer
                // is cast to CameraVideoCapturer, and no switch result handler is passed.
                if (localVideoTrack != null && localVideoTrack.enabled()) {
                    if (videoCapturer != null) {
                        switchCam++;
                        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                        cameraVideoCapturer.switchCamera(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_camera_switch, null);
                            ivCamSwith.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }
                break;
            case R.id.ivExpandView:
                // Shares the 500 ms tap timestamp with singleTap.
                if (SystemClock.elapsedRealtime() - mLastClickTimeTap < 500) {
                    return;
                }
                mLastClickTimeTap = SystemClock.elapsedRealtime();
                startVisibleAnimation(8);
                break;
        }
    }

    /**
     * Toggles the local microphone on the main looper, using only the first participant entry
     * matching WORKSPACE_USERID. With audio already added it flips the local track and the own
     * stream's first audio track together and emits the new state. Without audio and with isset
     * true it emits unmute and then adds an audio stream.
     */
    private void muteTheAudio(boolean isset) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int j = 0; j < partcipantList.size(); j++) {
                        if (partcipantList.get(j).getUserId().equals(WORKSPACE_USERID)) {
                            if (partcipantList.get(j).getAudioAdded()) {
                                if (localAudioTrack != null) {
                                    // The muted flag is set first and reversed below if the track
                                    // was off.
                                    partcipantList.get(j).setAudioisMuted(true);
                                    if (localAudioTrack.enabled()) {
                                        localAudioTrack.setEnabled(false);
                                        emitToAudioMuteOrUnMute(true);
                                        if (streamingObject != null && streamingObject.has(WORKSPACE_USERID)) {
                                            JSONObject jsonObject = streamingObject.optJSONObject(WORKSPACE_USERID);
                                            MediaStream mediaStream = (MediaStream) jsonObject.opt("1");
                                            if (mediaStream.audioTracks.size() > 0) {
                                                mediaStream.audioTracks.get(0).setEnabled(false);
                                            }
                                        }

                                        // isaudioEnabled mirrors the local track after each
                                        // toggle.
                                        isaudioEnabled = false;


                                    } else {
                                        partcipantList.get(j).setAudioisMuted(false);
                                        localAudioTrack.setEnabled(true);
                                        if (streamingObject != null && streamingObject.has(WORKSPACE_USERID)) {
                                            JSONObject jsonObject = streamingObject.optJSONObject(WORKSPACE_USERID);
                                            MediaStream mediaStream = (MediaStream) jsonObject.opt("1");
                                            if (mediaStream.audioTracks.size() > 0) {
                                                mediaStream.audioTracks.get(0).setEnabled(true);
                                            }
                                        }

                                        isaudioEnabled = true;
                                        // On unmute the state is emitted only after both tracks
                                        // are enabled, while on mute it is emitted right after the
                                        // local track is disabled.
                                        emitToAudioMuteOrUnMute(false);
                                    }
                                    updateTheBottomViews();
                                }
                            } else {
                                if (isset) {
                                    emitToAudioMuteOrUnMute(false);
                                    emitAudioAddStream();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles the own video mute when video is already added, mirrors the change on the own
     * stream, tells the server, and then picks the one-to-one or grid layout.
     */
    private void muteTheVideo(boolean isUserclick){

        if(localVideoTrack != null)
        {
            if(partcipantList != null && partcipantList.size()>0)
            {
                if(mSocket!=null && mSocket.connected()){
                    int videoCount = 0;
                    for (int i = 0; i<partcipantList.size(); i++){
                        // The own entry is matched on trimmed ids. The loop stops once that entry
                        // is handled.
                        if(partcipantList.get(i).getUserId().trim().equals(WORKSPACE_USERID.trim())){
                           if(partcipantList.get(i).getVideoAdded()){
                               // The local track's enabled flag is the mute state: an enabled
                               // track gets muted and a disabled one gets unmuted.
                               if(localVideoTrack.enabled()){
                                   partcipantList.get(i).setVideoisMuted(true);
                                   localVideoTrack.setEnabled(false);
                                   // On mute the track is disabled before the emit. On unmute the
                                   // emit comes last, after both tracks are enabled.
                                   emitToVideoMuteOrUnMute(true);
                                   if(streamingObject != null && streamingObject.has(WORKSPACE_USERID)){
                                       // The own stream sits under slot "1" of this user's entry
                                       // in streamingObject. Its first video track is set to match
                                       // the local track.
                                       MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                       if(mediaStream.videoTracks.size() > 0){
                                           mediaStream.videoTracks.get(0).setEnabled(false);
                                       }
                                   }
                               }else{
                                   partcipantList.get(i).setVideoisMuted(false);
                                   localVideoTrack.setEnabled(true);
                                   if(streamingObject != null && streamingObject.has(WORKSPACE_USERID)){
                                       MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                       if(mediaStream.videoTracks.size() > 0){
                                           mediaStream.videoTracks.get(0).setEnabled(true);
                                       }
                                   }
                                   emitToVideoMuteOrUnMute(false);
                               }
                               // Count connected participants that have audio or video added
                               if (partcipantList != null && partcipantList.size() > 0){
                                   for (int j = 0; j<partcipantList.size(); j++){
                                       if (partcipantList.get(j).getCallStatus() == 1){
                                           if (partcipantList.get(j).getAudioAdded() || partcipantList.get(j).getVideoAdded()){
                                               // A member with both audio and video still adds one,
                                               // and only call status 1 counts.
                                               videoCount = videoCount + 1;
                                           }
                                       }
                                   }
                               }
                               // Two counted members keep the one-to-one layout through
                               // loadImages. Three or more, or an open screen share or
                               // jointly-code view, switch to the grid. For example, A, B and C
                               // all connected with media give videoCount 3, which selects the
                               // grid.
                               if (videoCount > 2 || isScreenShareVisible || isJointlycodeVisible){

                                   // Renderer release and adapter updates are posted to the main
                                   // looper because they touch views. The mute, the emit and the
                                   // count above run on the calling thread.
                                   new Handler(Looper.getMainLooper()).post(new Runnable() {
                                       @Override
                                       public void run() {

                                           if(adapter != null){
                                               boolean isRemove = false;
                                               if(usersList != null && usersList.size()>0){
                                                   for (int i = 0; i<usersList.size(); i++){
                                                       if(usersList.get(i).getUserId().equals(WORKSPACE_USERID)){
                                                           isRemove = true;
                                                           if(adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                               if(streamingObject.has(WORKSPACE_USERID)){
                                                                   MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                                   if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                                       // The own renderer is detached from the stream
                                                                       // before it is released, so the track no longer
                                                                       // draws to it.
                                                                       mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                                       adapterVideoRender.get(WORKSPACE_USERID).release();
                                                                   }
                                                               }
                                                           }
                                                           if(initObject != null){
                                                               if(initObject.has(WORKSPACE_USERID)){
                                                                   initObject.remove(WORKSPACE_USERID);
                                                               }
                                                           }
                                                           if (adapter != null) {
                                                               // The user row is passed as a payload, so only this
                                                               // item is rebound.
                                                               adapter.notifyItemChanged(i , usersList.get(i));
                                                           }
                                                           break;
                                                       }
                                                   }

                                               }
                                               // When the own tile is already in the grid, only
                                               // that tile is detached and rebound in place, and
                                               // the method returns. The full rebuild below runs
                                               // only when the own tile is absent.
                                               if(isRemove){ return;}
                                               if(usersList != null && usersList.size()>0){
                                                   // For the full rebuild, the list is cleared, all
                                                   // renderers are released, and the list is refilled
                                                   // with connected members that have audio or video.
                                                   usersList.clear();
                                               }
                                               if(initObject == null){
                                                   initObject = new JSONObject();
                                               }else{
                                                   // Both branches leave a fresh, empty initObject,
                                                   // which drops every user's entry before the refill.
                                                   initObject = new JSONObject();
                                               }
                                               if(videoRender != null && videoRender.size()>0){
                                                   for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                       if (videoRender.get(entry.getKey()) != null){
                                                           videoRender.get(entry.getKey()).release();
                                                       }
                                                   }
                                               }
                                               if(adapterVideoRender != null && adapterVideoRender.size()>0){
                                                   for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                       // A renderer is detached and released only when its
                                                       // user still has an entry in streamingObject.
                                                       // Otherwise it is neither detached nor released.
                                                       if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())){
                                                           MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                                           if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null){
                                                             mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                             adapterVideoRender.get(entry.getKey()).release();
                                                           }
                                                       }
                                                   }
                                               }
                                               // The first notify shows the emptied list once the
                                               // renderers are released. The second, after the
                                               // refill, shows the current members.
                                               adapter.notifyDataSetChanged();
                                               for (int i = 0; i<partcipantList.size(); i++){
                                                   if (partcipantList.get(i).getCallStatus() == 1){
                                                       if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()){
                                                           usersList.add(partcipantList.get(i));
                                                       }
                                                   }
                                               }
                                               // updateCount restarts at zero only after a full
                                               // rebuild.
                                               updateCount = 0;
                                               adapter.notifyDataSetChanged();
                                           }
                                       }
                                   });

                               }else{
                                   loadImages(WORKSPACE_USERID);
                               }
                               // The bottom views are refreshed after either layout path, but not
                               // on the add-video path.
                               updateTheBottomViews();
                           }
                           else{
                               // Without video added, a user click asks to add video instead of
                               // toggling. Calls not from a click do nothing here.
                               if(isUserclick){
                                   emitToAddVideo();
                               }
                           }
                           break;
                        }
                    }
                }else{
                    // Only a disconnected socket is reported. A missing local track or an empty
                    // participant list returns silently.
                    showToast(getString(R.string.Check_network_connection));
                }
            }
        }
    }

    /**
     * Switches the own call to an audio stream. It asks the server, closes and drops every slot
     * "1" peer connection, restores the audio state, and marks the own entry as audio added. When
     * full screen, it then updates the layout. Any exception is printed and the remaining steps
     * are skipped.
     */
    private void emitAudioAddStream(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call_id",CALL_ID);
            jsonObject.put("workspace_id",WORKSPACEID);
            jsonObject.put("call_type",3);
            // The ack is ignored, so the local changes below do not wait for the server's reply.
            mSocket.emit("call_stream_request", jsonObject , new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
            // CALL_TYPE is kept equal to the call_type sent in the request.
            CALL_TYPE = 3;
            Iterator<String> keysItr = peerconnectionObject.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                // Only slot "1" of each user's entry is closed, and a connection whose signaling
                // state is already closed is left alone.
                if(peerconnectionObject.optJSONObject(key).has(String.valueOf(1)) && peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null){
                    PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                    if(peerConnection != null && !peerConnection.signalingState().name().trim().toLowerCase().equals("closed")){
                        peerConnection.close();
                    }
                }
            }
            // Slot "1" entries are removed in a second pass, after every such connection has been
            // closed.
            Iterator<String> keysItr2 = peerconnectionObject.keys();
            while (keysItr2.hasNext()) {
                String key = keysItr2.next();
                if(peerconnectionObject.optJSONObject(key).has(String.valueOf(1))){
                    peerconnectionObject.optJSONObject(key).remove(String.valueOf(1));
                }
            }
            if(localAudioTrack != null){
                // Reapplies the stored audio enable state to the local track.
                localAudioTrack.setEnabled(isaudioEnabled);
            }
            for (int i = 0; i<partcipantList.size(); i++){
                if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    // Only the own entry is updated, and the loop stops at the first match.
                    partcipantList.get(i).setAudioAdded(true);
                    partcipantList.get(i).setAudioisMuted(false);
                    break;
                }
            }
            // These branches touch views directly, with no post to the main looper, so this method
            // must be called on the main thread.
            if (isFullscreen){
                updateTheBottomViews();
                int videoCount = 0;
                if (partcipantList != null && partcipantList.size()>0){
                    for (int j = 0; j<partcipantList.size(); j++){
                        if (partcipantList.get(j).getCallStatus() == 1){
                            if (partcipantList.get(j).getAudioAdded() || partcipantList.get(j).getVideoAdded()){
                                videoCount = videoCount + 1;
                            }
                        }
                    }
                }
                if(!isScreenShareVisible && !isJointlycodeVisible){
                    // Exactly two counted members keep the one-to-one view.
                    if(videoCount == 2){
                        loadImages(WORKSPACE_USERID);
                    } else{
                        if(adapter != null){
                            boolean isRemove = false;
                            if(isScreenShareVisible || isJointlycodeVisible || videoCount > 2){
                                if(usersList != null && usersList.size()>0){
                                    for (int i = 0; i<usersList.size(); i++){
                                        if(usersList.get(i).getUserId().equals(WORKSPACE_USERID)){
                                            isRemove = true;
                                            if(adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                if(streamingObject.has(WORKSPACE_USERID)){
                                                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                    if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                        mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                        adapterVideoRender.get(WORKSPACE_USERID).release();
                                                    }
                                                }
                                            }

                                            if(initObject != null){
                                                if(initObject.has(WORKSPACE_USERID)){
                                                    initObject.remove(WORKSPACE_USERID);
                                                }
                                            }

                                            if (adapter != null) {
                                                adapter.notifyItemChanged(i , usersList.get(i));
                                            }
                                            break;
                                        }
                                    }

                                }
                            }
                            // This is the same in-place shortcut, and returning here also skips
                            // the updateCount reset. With fewer than two counted members this
                            // check never sets isRemove, so the grid is always rebuilt in full.
                            if(isRemove){ return;}
                            if(usersList != null && usersList.size()>0){
                                usersList.clear();
                            }
                            if(initObject == null){
                                initObject = new JSONObject();
                            }else{
                                initObject = new JSONObject();
                            }
                            if(videoRender != null && videoRender.size()>0){
                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                    if (videoRender.get(entry.getKey()) != null){
                                        videoRender.get(entry.getKey()).release();
                                    }
                                }
                            }
                            if(adapterVideoRender != null && adapterVideoRender.size()>0){
                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())){
                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                        if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null){
                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                            adapterVideoRender.get(entry.getKey()).release();
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i<partcipantList.size(); i++){
                                if (partcipantList.get(i).getCallStatus() == 1){
                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()){
                                        usersList.add(partcipantList.get(i));
                                    }
                                }
                            }
                            updateCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                else{
                    // With a share view open, the strip is shown and its adapter is set on first
                    // use. Once it is visible, the grid is rebuilt instead. Nothing happens when
                    // no member is counted.
                    if(videoCount > 0){
                        if(rvListOfSurfacesList.getVisibility() != View.VISIBLE){
                            rvListOfSurfacesList.setVisibility(View.VISIBLE);
                            setTheAdapter(false);
                        } else{
                            if(adapter != null){
                                boolean isRemove = false;
                                // In this branch the condition always holds, because a share view
                                // is open.
                                if(isScreenShareVisible || isJointlycodeVisible || videoCount > 2){
                                    if(usersList != null && usersList.size()>0){
                                        for (int i = 0; i<usersList.size(); i++){
                                            if(usersList.get(i).getUserId().equals(WORKSPACE_USERID)){
                                                isRemove = true;
                                                if(adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                    if(streamingObject.has(WORKSPACE_USERID)){
                                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                        if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                            adapterVideoRender.get(WORKSPACE_USERID).release();
                                                        }
                                                    }
                                                }

                                                if(initObject != null){
                                                    if(initObject.has(WORKSPACE_USERID)){
                                                        initObject.remove(WORKSPACE_USERID);
                                                    }
                                                }

                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(i , usersList.get(i));
                                                }
                                                break;
                                            }
                                        }

                                    }
                                }
                                if(isRemove){ return;}
                                if(usersList != null && usersList.size()>0){
                                    usersList.clear();
                                }
                                if(initObject == null){
                                    initObject = new JSONObject();
                                }else{
                                    initObject = new JSONObject();
                                }
                                if(videoRender != null && videoRender.size()>0){
                                    for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                        if (videoRender.get(entry.getKey()) != null){
                                            videoRender.get(entry.getKey()).release();
                                        }
                                    }
                                }
                                if(adapterVideoRender != null && adapterVideoRender.size()>0){
                                    for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                        if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())){
                                            MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                            if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null){
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i<partcipantList.size(); i++){
                                    if (partcipantList.get(i).getCallStatus() == 1){
                                        if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()){
                                            usersList.add(partcipantList.get(i));
                                        }
                                    }
                                }
                                updateCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Turns on local video. With a single participant only local state changes. Otherwise it tells
     * the server, rebuilds the peer connections and re-lays out the surfaces. Any exception is
     * printed and stops the remaining steps.
     */
    private void emitToAddVideo() {
        try {
            // Exactly one participant: only local tracks, audio and the own entry are updated.
            // Nothing is emitted and no peer connection is touched.
            if (partcipantList != null && partcipantList.size() == 1) {
                // Tracks are added only when the stream holds none of that kind, so repeated calls
                // do not add them twice.
                if(localMediaStream != null){
                    if(localMediaStream.audioTracks.size()==0){
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if(localMediaStream.videoTracks.size()==0){
                        localMediaStream.addTrack(localVideoTrack);
                    }
                }
                if(localVideoTrack!=null && !localVideoTrack.enabled()) {
                    localVideoTrack.setEnabled(true);
                }
                if(ivCamSwith!=null) {
                    ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
                }
                if(localAudioTrack!=null) {
                    // Audio follows the stored mute flag rather than being switched on together
                    // with video.
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
                if(audioManager!=null) {
                    // Bluetooth wins when connected and on. Otherwise types 3 and 1 use the
                    // earpiece in communication mode. Any other type uses the speaker unless a
                    // wired headset is plugged in.
                    if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        // give the headset time to connect before routing audio over SCO
                        new Thread(new Runnable() {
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
                        audioManager.stopBluetoothSco();
                    }
                }
                // Counted before the own entry is flagged below, so the local user adds to the
                // count only if already flagged.
                int count = 0;
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1) {
                            if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                                count++;
                            }

                        }
                    }
                }

                for(int i=0;i<partcipantList.size();i++){
                    if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                        partcipantList.get(i).setVideoAdded(true);
                        partcipantList.get(i).setVideoisMuted(false);
                        partcipantList.get(i).setAudioAdded(true);
                        break;
                    }
                }
                // At most two active participants means the two-surface layout, which shows images
                // instead of the list.
                if(count<=2){
                    loadImages(WORKSPACE_USERID);
                }


                return;
            }


            JSONObject jsonObject = new JSONObject();
            // With screen sharing shown and a local stream holding no tracks, a new stream is
            // requested instead of reporting a video status change.
            if (isScreenShareVisible && localMediaStream!=null && localMediaStream.audioTracks.size() == 0 && localMediaStream.videoTracks.size()==0) {
                jsonObject.put("call_id", CALL_ID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("call_type", 2);
                mSocket.emit("call_stream_request", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            } else  {
                jsonObject.put("call_id", CALL_ID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("video_active", 1);
                mSocket.emit("call_user_video_status_updated", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            }
            // Must be set before the audio routing below. Without Bluetooth, type 2 takes the
            // speaker branch unless a wired headset is plugged in.
            CALL_TYPE = 2;
            // Every peer connection stored under "1" is closed. One whose signaling state already
            // reads closed is skipped, so close is never called on it twice.
            Iterator<String> stringIterator = peerconnectionObject.keys();
            while (stringIterator.hasNext()) {
                String user_key = stringIterator.next();
                if (peerconnectionObject.optJSONObject(user_key).has(String.valueOf(1))) {
                    if (peerconnectionObject.optJSONObject(user_key).opt(String.valueOf(1)) != null) {
                        PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(user_key).opt(String.valueOf(1));

                        if (peerConnection != null) {
                            if (!peerConnection.signalingState().name().trim().toLowerCase().equals("closed")) {
                                peerConnection.close();
                            }
                        }
                    }
                }
            }
            // The "1" entries are removed only after a stream request. After a status update they
            // are rebuilt through initWebrtc below.
            if (!jsonObject.has("video_active")) {
                stringIterator = peerconnectionObject.keys();
                while (stringIterator.hasNext()) {
                    String user_key = stringIterator.next();
                    if (peerconnectionObject.optJSONObject(user_key).has(String.valueOf(1))) {
                        peerconnectionObject.optJSONObject(user_key).remove(String.valueOf(1));
                    }
                }
            }
            if(audioManager!=null) {
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setMicrophoneMute(false);
                    audioManager.setSpeakerphoneOn(false);
                    // give the headset time to connect before routing audio over SCO
                    new Thread(new Runnable() {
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
                    audioManager.stopBluetoothSco();
                }
            }

            // The local user is flagged with audio and unmuted video so the layout code below
            // treats it as active.
            for(int i=0;i<partcipantList.size();i++){
                if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                    partcipantList.get(i).setVideoAdded(true);
                    partcipantList.get(i).setVideoisMuted(false);
                    partcipantList.get(i).setAudioAdded(true);
                    break;
                }
            }



            // Connections are renegotiated only when a video status update was emitted.
            if (CALL_TYPE!=1 && jsonObject.has("video_active")) {
                stringIterator = peerconnectionObject.keys();
                while (stringIterator.hasNext()) {
                    String user_key = stringIterator.next();
                    if (peerconnectionObject.optJSONObject(user_key).optString("id") != null && !peerconnectionObject.optJSONObject(user_key).optString("id").trim().isEmpty()) {
                        // The call id is stripped and the rest is split on "_". For example, call
                        // id "c9" and id "c9_u1_u2" give "", "u1" and "u2". The empty piece is
                        // skipped.
                        String users_list = peerconnectionObject.optJSONObject(user_key).optString("id").replace(CALL_ID, "");
                        if (users_list.contains("_")) {
                            String[] userIdList = users_list.split("_");
                            if (userIdList.length > 0) {
                                for (int i = 0; i < userIdList.length; i++) {
                                    // The own id is skipped, so no connection is opened to the
                                    // local user.
                                    if (!(userIdList[i].trim().equals(WORKSPACE_USERID))) {
                                        // Pieces that are empty or the literal text "null" are
                                        // skipped.
                                        if (userIdList[i] != null && !userIdList[i].equals("null") && !userIdList[i].trim().isEmpty()) {

                                            String users_id = userIdList[i];

                                            // The user key with all spaces removed is passed as
                                            // the name for the new connection.
                                            String user_name = user_key.trim().replace(" ", "");
                                            initWebrtc(user_name, users_id, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Tracks are restored here as well, since the stream may have had none after screen
            // sharing.
            if(localMediaStream!=null){
                if(localMediaStream.audioTracks.size()==0){
                    localMediaStream.addTrack(localAudioTrack);
                }
                if(localMediaStream.videoTracks.size()==0){
                    localMediaStream.addTrack(localVideoTrack);
                }
            }
            if(localVideoTrack!=null && !localVideoTrack.enabled()) {
                localVideoTrack.setEnabled(true);
            }
            if(ivCamSwith!=null) {
                ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
            }
            if(localAudioTrack!=null) {
                localAudioTrack.setEnabled(isaudioEnabled);
            }
            if (localVideoTrack != null && !isScreenShareVisible) {
                partcipantList.size();
            }

            // The surfaces are re-laid out only in fullscreen mode. Otherwise the method ends
            // after the tracks are set.
            if (isFullscreen) {
                updateTheBottomViews();

                // Recounted here because the own entry was flagged above and may now count as
                // active.
                int count = 0;
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1) {
                            if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                                count++;
                            }

                        }
                    }
                }
                // The two-surface layout is used only without screen sharing or jointly code.
                // Otherwise the list layout is used.
                if (!isScreenShareVisible && !isJointlycodeVisible) {
                    if (count <= 2) {
                        // Copied into a final local so the anonymous Runnable can read it.
                        int finalCount = count;
                        // The view changes are posted to the main looper because Android views may
                        // only be touched on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // With two active participants the local video goes to the small
                                // self surface. With one it takes the main surface.
                                if (finalCount == 2) {
                                    localVideoTrack.addSink(selfUserSurface);
                                    rlSelfView.setVisibility(View.VISIBLE);
                                    selfUserSurface.setVisibility(View.VISIBLE);
                                    rlSelfImageLoader.setVisibility(View.GONE);
                                    videoRender.put(WORKSPACE_USERID, selfUserSurface);
                                } else if (finalCount == 1) {
                                    localVideoTrack.addSink(remoteUserSurface);
                                    rlSelfView.setVisibility(View.VISIBLE);
                                    selfUserSurface.setVisibility(View.GONE);
                                    rlSelfImageLoader.setVisibility(View.GONE);
                                    remoteUserSurface.setVisibility(View.VISIBLE);
                                    rlRemoteImageLoader.setVisibility(View.VISIBLE);
                                    videoRender.put(WORKSPACE_USERID, remoteUserSurface);
                                }
                            }
                        });

                        loadImages(WORKSPACE_USERID);
                    } else if (adapter != null) {
                        boolean isRemoved = false;
                        // In this branch count is above two, so the check always passes. The own
                        // row is looked up in the list.
                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                            if (usersList != null && usersList.size() > 0) {
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                        if (adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                            if (streamingObject.has(WORKSPACE_USERID)) {
                                                MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                    if (adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                                        // The sink is removed from the first video track
                                                        // before the renderer is released, so the track
                                                        // stops pushing frames to a released surface.
                                                        outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                        adapterVideoRender.get(WORKSPACE_USERID).release();
                                                    }
                                                }
                                            }
                                        }
                                        if (initObject != null && initObject.has(WORKSPACE_USERID)) {
                                            // Dropping the own entry from initObject lets that row
                                            // be set up again when the adapter rebinds it.
                                            initObject.remove(WORKSPACE_USERID);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(i, usersList.get(i));
                                        }
                                        isRemoved = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // If the own row was found, only that row is refreshed and the method
                        // returns. Otherwise the whole list is rebuilt.
                        if (isRemoved) {
                            return;
                        } else {
                            if (usersList != null && usersList.size() > 0) {
                                // Full rebuild: the list is cleared, the init state is reset, and
                                // every renderer is released before the list is refilled.
                                usersList.clear();
                            }
                            updateCount = 0;
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }

                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : videoRender.entrySet()) {
                                    if (videoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        videoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                    }
                                }
                            }

                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        if (streamingObject.has(stringSurfaceViewRendererEntry.getKey())) {
                                            MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(stringSurfaceViewRendererEntry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                                    outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()));
                                                    adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The adapter is told once after the renderers are released, and again
                            // after the list is refilled.
                            adapter.notifyDataSetChanged();
                            // The list is refilled with the same rule as the count: call status 1
                            // and audio or video added.
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded()
                                            || partcipantList.get(i).getAudioAdded()) {
                                        usersList.add(partcipantList.get(i));
                                    }

                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (count > 0) {
                    // A hidden list is shown and set up fresh instead of having its rows updated.
                    if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                        rvListOfSurfacesList.setVisibility(View.VISIBLE);
                        setTheAdapter(false);
                    } else if (adapter != null) {
                        boolean isRemoved = false;
                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                            if (usersList != null && usersList.size() > 0) {
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                        if (adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                            if (streamingObject.has(WORKSPACE_USERID)) {
                                                MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                    if (adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                                        outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                        adapterVideoRender.get(WORKSPACE_USERID).release();
                                                    }
                                                }
                                            }
                                        }
                                        if (initObject != null && initObject.has(WORKSPACE_USERID)) {
                                            initObject.remove(WORKSPACE_USERID);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(i, usersList.get(i));
                                        }
                                        isRemoved = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isRemoved) {
                            return;
                        } else {
                            if (usersList != null && usersList.size() > 0) {
                                usersList.clear();
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }

                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : videoRender.entrySet()) {
                                    if (videoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        videoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                    }
                                }
                            }


                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        if (streamingObject.has(stringSurfaceViewRendererEntry.getKey())) {
                                            MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(stringSurfaceViewRendererEntry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                                    outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()));
                                                    adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded()
                                            || partcipantList.get(i).getAudioAdded()) {
                                        usersList.add(partcipantList.get(i));
                                    }

                                }
                            }
                            updateCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list entry at the given position. Returns null when the list is empty or the
     * position is out of range, because the index error is caught.
     */
    public Contact getContactItem(int position) {
        try {


            if (usersList != null && usersList.size() > 0) {
                return usersList.get(position);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tears down in this order: dialog, handler notifications, every renderer, the init record,
     * then the floating view. A fresh floating view is inflated only after the old one is
     * detached. OutOfMemoryError and other exceptions are both caught and only logged.
     */
    private void minimize() {
        try { try {
            if (callendDialog != null && callendDialog.isShowing()) {
                callendDialog.dismiss();
            }

            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
            }

            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            if (selfUserSurface != null) {
                selfUserSurface.release();
                selfUserSurface = null;
            }

            if (remoteUserSurface != null) {
                remoteUserSurface.release();
                remoteUserSurface = null;
            }

            if (screenShareSurface != null) {
                screenShareSurface.release();
                screenShareSurface = null;
            }

            if (videoRender != null && videoRender.size()>0) {
                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                    if (videoRender.get(entry.getKey()) != null) {
                        videoRender.get(entry.getKey()).release();
                    }
                }
            }

            if (adapterVideoRender != null && adapterVideoRender.size()>0) {
                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                    if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())) {
                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                        if (adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null) {
                            // Detach the renderer from the track before releasing it, so frames
                            // are no longer delivered to a released surface. This assumes the
                            // stream under key "1" has at least one video track, the same index-0
                            // track that onBindViewHolder attached the sink to.
                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                            adapterVideoRender.get(entry.getKey()).release();
                        }
                    }
                }
            }

            // Both branches leave initObject empty. Each user's surface is then initialised and
            // given a sink again on its next bind, because the renderers above were just released.
            if (initObject == null) {
                initObject = new JSONObject();
            } else {
                initObject = new JSONObject();
            }


            if (vFlotingView != null) {
                try {
                    // WindowManager.removeView throws for a view that is not attached, so the
                    // attachment is checked first.
                    if (windowManager != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                }
            }

            // The counter restarts at 0 whenever a new floating view is inflated.
            updateCount = 0;
            vFlotingView = inflateView(2);

        }catch (OutOfMemoryError e){
            e.printStackTrace();
        } } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dummy activity is opened only if it is not already running, so repeated calls do not
     * stack another instance. The floating view is then replaced by one chosen from LANDSCAPE.
     */
    public void maximize() {
        try { try {
            if (!Helper.getInstance().isActivityRunning(DummyCallActvity.class, NewCallService.this)) {
                Navigation.getInstance().openDummyActivity(context);
            }

            if (vFlotingView != null) {
                try {
                    if (windowManager != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        windowManager.removeView(vFlotingView);
                    }
                }
            }



            isFullscreen = true;
            if (LANDSCAPE) {
                vFlotingView = inflateView(3);
            } else {
                vFlotingView = inflateView(1);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        } } catch (Exception e) {
            e.printStackTrace();
        }

    }




    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView participantShortName, participantName;
        ImageView particpantProfilePic;
        RelativeLayout rlImageLoader;
        private SurfaceViewRenderer surfaceView;
        TextView tvConnectingText;
        ImageView ivUserPin;

        /**
         * Reads the static partcipantList, not the adapter's usersList. Returns null when that
         * list is empty, and the position must be in range.
         */
        public String getItem(int position) {
            if (partcipantList != null && partcipantList.size() > 0 && partcipantList.get(position) != null) {
                return partcipantList.get(position).getUserId();
            }
            return null;
        }

        /**
         * The shared EglBase, the renderer map and the init record are created here if still null.
         * Every tile's surface is then initialised against the same EGL context.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);

            if (adapterVideoRender == null) {
                adapterVideoRender = new HashMap<>();
            }
            if (initObject == null) {
                initObject = new JSONObject();
            }

            surfaceView = view.findViewById(R.id.surfaceView);
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            rlImageLoader = view.findViewById(R.id.rlImageLoader);
            participantShortName = view.findViewById(R.id.participantShortName);
            participantName = view.findViewById(R.id.participantName);
            particpantProfilePic = view.findViewById(R.id.particpantProfilePic);

            tvConnectingText = view.findViewById(R.id.tvConnectingText);
            ivUserPin = view.findViewById(R.id.ivUserPin);


        }
    }

    class Sortbyroll implements Comparator<Contact> {
        // Sorts contacts in ascending order of their host value
        public int compare(Contact a, Contact b) {
            return a.getHost() - b.getHost();
        }

    }


    private class MyStreamAdapter extends RecyclerView.Adapter<MyViewHolder> {

        int height =0;

        public void setHeight(int height){
            this.height =height;
        }

        /**
         * When false, only widths are recomputed and item heights are left as they are. The
         * landscape screen-share branch sets its height regardless of this flag.
         */
        boolean setHeight = true;

        public void setheights(boolean falses){
            this.setHeight = falses;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemview, parent, false);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            int margin = params.leftMargin + params.rightMargin;

            // Two tiles per row. For example, a device_width of 1080 with 8 + 8 margins gives 540
            // - 16 = 524.
            params.width = (int) (device_width / 2 - margin);

            if(setHeight) {
                params.height = height;
            }
            itemView.setLayoutParams(params);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.video_background_color));
            return new MyViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Only users with call status 1 are laid out. Others still count in getItemCount but
            // their item view is hidden.
            if (usersList.get(position).getCallStatus() == 1) {

                //To add the width and height for the items in the recycerview based on user count
                if (!LANDSCAPE) {
                    // Portrait layout. With screen share or the code view showing, tiles are half
                    // width and full height. With three users the first tile spans the full width
                    // and the other two share a row. Four users form a 2x2 grid. More users get a
                    // third of the height each, for example viewHeight 1800 gives 900 or 600.
                    if (isScreenShareVisible || isJointlycodeVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.width = (int) (device_width / 2);
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }else {
                        if(usersList.size()==3) {
                            if (position == 0) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                                int margin = params.leftMargin + params.rightMargin;
                                params.width = (int) (device_width - margin);
                                if(setHeight){
                                params.height = (int) (viewHeight / 2);
                                }
                                holder.itemView.setLayoutParams(params);
                            } else {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                                int margin = params.leftMargin + params.rightMargin;
                                params.width = (int) (device_width / 2 - margin);
                                if(setHeight) {
                                    params.height = (int) (viewHeight / 2);
                                }
                                holder.itemView.setLayoutParams(params);
                            }
                        }else if(usersList.size()==4){
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 2 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 2);
                            }
                            holder.itemView.setLayoutParams(params);
                        }else {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 2 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 3);
                            }
                            holder.itemView.setLayoutParams(params);
                        }
                    }

                } else {

                    if (isScreenShareVisible || isJointlycodeVisible) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = (int) (viewHeight / 2);
                        holder.itemView.setLayoutParams(params);
                    } else {

                        // Landscape layout. With up to three users, tiles are a third of the
                        // width, and height is viewHeight/2 + viewHeight/3 computed with separate
                        // integer divisions, for example 1000 gives 500 + 333 = 833. Four users
                        // form a 2x2 grid. More users get a third of the width and half the
                        // height.
                        if (usersList.size() <= 3) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 3 - margin);
                            if(setHeight) {
                                params.height = (int) ((viewHeight / 2) + (viewHeight / 3));
                            }
                            holder.itemView.setLayoutParams(params);
                        } else if (usersList.size() == 4) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 2 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 2);
                            }
                            holder.itemView.setLayoutParams(params);
                        } else {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                            int margin = params.leftMargin + params.rightMargin;
                            params.width = (int) (device_width / 3 - margin);
                            if(setHeight) {
                                params.height = (int) (viewHeight / 2);
                            }
                            holder.itemView.setLayoutParams(params);
                        }
                    }

                }

                // Video is shown only when the user has video added and it is not muted. Otherwise
                // the avatar or initials are shown.
                if (usersList.get(position).getVideoAdded() && !usersList.get(position).isVideoisMuted()) {



                    if (streamingObject.optJSONObject(usersList.get(position).getUserId()) != null && streamingObject.has(usersList.get(position).getUserId())) {

                        if (streamingObject.optJSONObject(usersList.get(position).getUserId()) != null && streamingObject.optJSONObject(usersList.get(position).getUserId()).has("1")) {
                            MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(usersList.get(position).getUserId()).opt("1");
                            if (mediaStream.videoTracks.size() > 0) {
                                if (initObject == null) {
                                    initObject = new JSONObject();
                                }

                                if(rootEglBase == null){
                                    rootEglBase = EglBase.create();
                                }

                                // A renderer is initialised and registered as a sink at most once
                                // per user id. initObject records the id, with the adapter
                                // position at that time, and only minimize resets it.
                                if (rootEglBase != null && rootEglBase.getEglBaseContext() != null && !initObject.has(usersList.get(position).getUserId())) {

                                    holder.surfaceView.init(rootEglBase.getEglBaseContext(), null);
                                    holder.surfaceView.setEnableHardwareScaler(true);
                                    if (LANDSCAPE) {
                                        // Landscape fits the whole frame with letterboxing, while
                                        // portrait fills the tile and crops.
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                                    } else {
                                        holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                                    }

                                    try {
                                        initObject.put(usersList.get(position).getUserId(), position);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mediaStream.videoTracks.get(0).addSink(holder.surfaceView);
                                    if (adapterVideoRender == null) {
                                        adapterVideoRender = new HashMap<>();
                                    }
                                    adapterVideoRender.put(usersList.get(position).getUserId(), holder.surfaceView);

                                }
                            }
                        }
                    }

                    holder.rlImageLoader.setVisibility(View.GONE);
                    holder.surfaceView.setVisibility(View.VISIBLE);



                } else {

                    holder.rlImageLoader.setVisibility(View.VISIBLE);

                    holder.surfaceView.setVisibility(View.GONE);

                    // A null, blank or literal "null" picture path counts as no picture, so the
                    // initials of the name are shown instead.
                    if (usersList.get(position).getUserPic() == null || usersList.get(position).getUserPic().trim().isEmpty() || usersList.get(position).getUserPic().equals("null")) {

                        holder.particpantProfilePic.setVisibility(View.GONE);
                        holder.participantShortName.setVisibility(View.VISIBLE);
                        holder.participantShortName.setVisibility(View.VISIBLE);
                        holder.participantShortName.setText(Helper.getInstance().getTheFirstCharFromEachWord(usersList.get(position).getName()));

                    } else {

                        holder.particpantProfilePic.setVisibility(View.VISIBLE);
                        holder.participantShortName.setVisibility(View.GONE);
                        String original_userProfile_path = Helper.getInstance().getAttachmentPath(context, usersList.get(position).getUserPic());
                        Glide.with(context).load(original_userProfile_path).error(ContextCompat.getDrawable(context, R.drawable.ic_user)).
                                placeholder(ContextCompat.getDrawable(context, R.drawable.ic_user)).transform(new GlideRoundImageTransform(context)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.particpantProfilePic);

                    }
                }

                if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {
                    holder.participantName.setText(getString(R.string.Myself));
                } else {
                    holder.participantName.setText(usersList.get(position).getName());
                }

                if (usersList.get(position).getIsHost()) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_host_icon);
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,drawable,null);
                } else {
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                // The connecting label is hidden once a stream type 1 peer reports connected or
                // completed, compared trimmed and case-insensitively. It is never shown for the
                // current user or for other stream types.
                if (usersList.get(position).getStreamType() == 1
                        && usersList.get(position).getCallConnectionStatus() != null && (usersList.get(position).getCallConnectionStatus().trim().toLowerCase().equals("connected")
                        || usersList.get(position).getCallConnectionStatus().toLowerCase().trim().equals("completed"))) {
                    holder.tvConnectingText.setVisibility(View.GONE);
                }
                else if(usersList.get(position).getUserId().equals(WORKSPACE_USERID)){
                    holder.tvConnectingText.setVisibility(View.GONE);
                }  else if (usersList.get(position).getStreamType() == 1) {
                    holder.tvConnectingText.setText(getString(R.string.Connecting));
                    holder.tvConnectingText.setVisibility(View.VISIBLE);
                } else {
                    holder.tvConnectingText.setVisibility(View.GONE);
                }

                // The current user's tile never shows the pin icon.
                if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {
                    holder.ivUserPin.setVisibility(View.GONE);
                } else {
                    holder.ivUserPin.setVisibility(usersList.get(position).isPin() ? View.VISIBLE : View.GONE);
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }
    }

    @Override
    public void addStream(MediaStream stream, String userid) {

    }

    @Override
    public void iceCondidates(String userId, String sdpMid, int label, String candidate) {

    }

    @Override
    public void connectionChanges(String signalState, String iceConnectionState, String userID) {

    }

    @Override
    public void onRegotiationNeeded(String sdp, String userId) {

    }

    @Override
    public void doubleTap() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. A bind request gets no IBinder.
        return null;
    }


}
