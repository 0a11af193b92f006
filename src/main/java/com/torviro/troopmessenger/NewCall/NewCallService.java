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

@SuppressLint("NewApi")
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    /**
     * These public static fields are shared process-wide and keep their values across service
     * instances, not per call.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static String ID;
    public static String CALL_ID;
    public static boolean isScreenShareVisible = false;
    /**
     * isOfferExist is a JSONObject despite its boolean-style name.
     */
    public static JSONObject isOfferExist = new JSONObject();
    public static boolean isJointlycodeVisible = false;
    public static boolean isvideostreaming = false;
    public static boolean LANDSCAPE = false;
    public static ArrayList<Contact> waitingList = new ArrayList<>();
    public static boolean isinDisconnected = false;
    public static String joinCodeUserId = "";
    public static String MEETING_ID;
    public static boolean isMeeting = false;
    public static boolean codeAvailable = false;
    public static String callTexting = "";
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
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
    boolean isFullscreen = true;
    ImageView ivMinimizing, selfProfilePic, remoteProfilePic, ivAudioMute, ivVideoMute, ivEndCall, ivCamSwith, ivExpandView, ivCollapseView, ivSpeaker, ivParticipant, ivUpArrow, ivDownArrow;
    TextView selfName, remoteName, selfShortName, remoteShortName, screenShareUserName, tvConnectingText, tvScreenShareConnect, tvCallTime;
    RelativeLayout rlSelfView, rlRemoteImageLoader, rlSelfImageLoader, rlUpArrow, rlDownArrow, rlUpandDownArrow;
    PeerConnectionFactory peerConnectionFactory;
    SurfaceViewRenderer remoteUserSurface, selfUserSurface, screenShareSurface;
    MediaConstraints sdpConstraints;
    Socket mSocket;
    RelativeLayout actionBar, twoUserView, llCallOptions;
    ImageButton actionBack;
    TextView actionLable;
    boolean isAlreadyRegistered = false;
    int device_width, device_height, small_video_window_height;
    boolean isReceiverIsOrangeMember = false;
    String turn_array_string, stun_array_string;
    boolean isaudioEnabled = false;
    RelativeLayout rlWithoutScreenShare, rlWithScreenShare;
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
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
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
    MyStreamAdapter adapter;
    int videoFps;
    View vFlotingView, vView;

    private long mLastClickTime = 0;
    private long mLastClickTimesss = 0;
    private int closeclick_count = 0;
    private boolean joinClick = false;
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

    int count = 0;

    boolean isCalled = false;
    boolean isVideoAdded = false, isAudioAdded = false;
    boolean isVideoEnabled = false, isAudioEnabled = false;
    Timer _Request_Trip_Timer = null;
    public long mLastClickTimecallview = 0;

    public JSONObject peerconnectionObject = new JSONObject();

    boolean isVideoAddeds = false;
    boolean isVideoEnableds = false;
    String userpic = "", username = "";
    Timer notifyTimer = null;
    int countdownTime = 0;
    int switchCam = 1;
    public long mLastClickTimeTapa = 0;
    public long mLastClickTimeTap = 0;
    List<Contact> usersList = new ArrayList<>();
    int updateCount = 0;
    JSONObject initObject = new JSONObject();
    JSONObject mutedObject = new JSONObject();


}
