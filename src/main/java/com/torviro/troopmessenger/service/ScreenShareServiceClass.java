/*
 * Shows another workspace member's shared screen in a system overlay window and receives it as a
 * WebRTC stream signalled over the app's Socket.IO connection. onStartCommand reads the extras,
 * stops the other call services, registers uiHandler in HandlerHolder and inflates the full-screen
 * overlay. The first call to initViews then builds the peer connection factory, the peer
 * connection and the sharing_signal listener. A remote offer is answered, and the added stream is
 * attached to whichever renderer belongs to the current overlay (full-screen portrait, full-screen
 * landscape or a small draggable window). Session state is shared with other components through
 * static Helper flags and HandlerHolder handlers, and every ending path runs through disconnect
 * and stopAllinServices.
 */
package com.torviro.troopmessenger.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.listner.OnHomePressedListener;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomPeerConnectionObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Implements View.OnClickListener so that initViews can register the service itself on the
 * overlay's buttons. onClick then tells them apart by view id.
 */
public class ScreenShareServiceClass extends Service implements View.OnClickListener {
    /**
     * One debounce timestamp shared by the home-key listener, onClick and both tap detectors. A
     * press on one control within the window of another is therefore ignored too.
     */
    private long mLastClickTime = 0;
    public String caller_name;
    /**
     * Taken from the isAmCalling extra. When it is false, socketSignalCalling asks the sharer for
     * permission. stopStreaming passes it to disconnect, so only a session this side started sends
     * stop_screen_sharing when the stream is lost.
     */
    public boolean meCalling = false;
    public boolean stop_call = false;
    /**
     * Copied from the sharer's Contact profile in getBundleData. The two permission checks use it
     * to decide which list and flag apply.
     */
    public boolean isReceiverIsOrangeMember = false;
    /**
     * The parity of click_count picks minimize or maximize in onClick; every other path that
     * toggles the window also increments it to keep that parity in step. closeclick_count counts
     * end presses that pass the debounce, and the fourth one exits the process.
     */
    int click_count = 1, closeclick_count = 0;
    boolean animation_complete = false;
    /**
     * True while a full-screen overlay (layout 1 or 3) is attached and false after the small
     * window is added. The touch handlers and the reconnect UI branch on it.
     */
    boolean isFullscreen = true;
    /**
     * Set when ICE reports DISCONNECTED or FAILED and cleared on CONNECTED. Rebuilt layouts read
     * it to decide between the Reconnecting label and no label.
     */
    boolean isinDisconnected = false;
    /**
     * Becomes true when the first sharing_signal message arrives. An ICE CLOSED state only ends
     * the session once signalling has started.
     */
    boolean is_permission_accept = false;
    AudioManager audioManager;
    /**
     * Static so it outlives a single overlay build. It is reset in onStartCommand and set in
     * onAddStream; setTimer ends the session at its 16th tick if it is still false.
     */
    public static boolean isvideostreaming = false;
    /**
     * Updated by onConfigurationChanged. maximize reads it to choose the landscape layout (3) or
     * the portrait layout (1).
     */
    public static boolean LANDSCAPE = false;
    /**
     * One EGL context shared by both renderers and the codec factories. stopAllinServices releases
     * it after the renderers that were initialised with it.
     */
    private EglBase rootEglBase;
    HomeWatcher mHomeWatcher;
    /**
     * Drives the on-screen elapsed-time label once per second. It is cancelled and nulled on
     * teardown and recreated in setTimer if it is missing.
     */
    Timer timer;
    /**
     * Runs the reconnect countdown after ICE FAILED. setTheConntedTimer(0) cancels it and nulls
     * it, so it is recreated on the next failure.
     */
    Timer connect_timer;
    /**
     * App preferences that hold the overlay position, the STUN/TURN lists and the offline queue of
     * unsent stop_screen_sharing requests.
     */
    SharedPreferences sharedPreferences;
    ConversationTable conversationTable;
    ViewGroup marco;
    TextView caller_time, callerName, reconnected_text;
    SurfaceViewRenderer renderer, remoteVideoView;
    ImageView minimize_activity, end_screensharing, screen_rotation;
    RelativeLayout bottom_view, without_stream_layout;
    RelativeLayout top_Ofview;
    LinearLayout video_controlls;
    int small_video_window_height;
    ImageView image_cam_switch, image_audio_sound, image_video_sound, image_hangup;
    View myView;
    PeerConnectionFactory peerConnectionFactory;
    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;
    MediaConstraints sdpConstraints;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    public VideoTrack remoteVideoTrack;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    /**
     * localPeer is the only peer connection that receives the share. initWebrtc creates it, the
     * signalling callbacks use it, and stopAllinServices closes it.
     */
    PeerConnection localPeer, remotePeer;
    private MediaStream localMediaStream;
    /**
     * Kept after onAddStream so that an overlay rebuilt later (rotation, minimize, maximize) can
     * attach the same video track to its new renderer.
     */
    private MediaStream remoteMediaStream;
    int bottom_view_height, device_width, device_height;
    Context context;
    /**
     * Static ids put in every emitted payload. uiHandler compares incoming workspace ids against
     * WORKSPACEID before acting.
     */
    public static String WORKSPACEID;
    /**
     * Derived in getBundleData from WORKSPACEID through Helper. It is this device's user id inside
     * that workspace.
     */
    public static String WORKSPACE_USERID;
    public Socket mSocket;
    public String shareUserId;
    String caller_pic_path;
    private View mFloatingView;
    private WindowManager mWindowManager;
    /**
     * Seconds since the clock started, advanced by setTimer. It is formatted into caller_time and
     * compared with 16 to end a share that never produced a stream.
     */
    int count = 0;
    /**
     * Static marker of the overlay last built: 1 for portrait full screen, 2 for the small window,
     * 3 for landscape full screen. gotRemoteStream uses it to pick a sink.
     */
    public static int current_view = 0;
    int count_of_call_disconnect = 0;
    private WindowManager localWindowManager;
    private LinearLayout parentLayout;

    /**
     * Published as HandlerHolder.screenShareViewer so that other components can drive this session
     * by message code. It is created with the no-argument Handler constructor while the service is
     * constructed on the main thread, so every case runs on the main looper and may touch views.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the shared share flags, then ends the session locally without notifying
                // the server.
                case 1:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(false);
                    break;
                // Same as case 1, except that disconnect(true) also sends stop_screen_sharing, or
                // queues it offline when the socket is down.
                case 5:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(true);
                    break;

                // Acts only when the payload names this session's workspace and its share_user_id
                // equals this device's own workspace user id. Any other payload, or a null one, is
                // ignored.
                case 126:
                    JSONObject parseObject = (JSONObject) msg.obj;
                    if (parseObject != null && parseObject.optString("workspace_id").equals(WORKSPACEID) && parseObject.optString("share_user_id").equals(WORKSPACE_USERID)) {
                        Helper.isScreenShare = false;
                        Helper.screenshareUserId = "";
                        Helper.screenShareUserIdworkspaceId = "";
                        disconnect(false);
                    }
                    break;

                // Ends the session locally. disconnect clears the Helper share fields itself, so
                // nothing more is needed here.
                case 6:
                    disconnect(false);
                    break;
                // Ends the session and notifies the server, like case 5.
                case 128:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(true);
                    break;
                // Ends the session and notifies the server, like case 5.
                case 15:
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(true);
                    break;
                // Sleeps on a separate thread so that the 2-second wait does not block the main
                // looper. joinVideoCall then emits join_screen_sharing and schedules its own
                // activity check 3 seconds later.
                case 10:
                    Thread tt = new Thread(new Runnable() {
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
                    tt.start();
                    break;

                // Runs the server-side activity check at once. The emit does not block, and its
                // ack moves any resulting disconnect back to the main thread.
                case 11:
                    checkAndCreateOffer();
                    break;
                // Re-runs the permission checks only when the message carries a String equal to
                // the current workspace id. A null payload or another workspace is ignored.
                case 119:
                    String workspace_id = (String) msg.obj;
                    if (workspace_id != null && workspace_id.equals(WORKSPACEID)) {
                        checkThePermissions();
                    }
                    break;

                // The three codes share one action. When full screen, they close the dummy
                // activity, advance click_count and switch to the small window; when already
                // minimized, they do nothing.
                case 115:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        // Keeps the parity rule in onClick valid. From click_count 1, this makes
                        // 2; the next tap on the small window makes 3 and maximizes, and the next
                        // minimize button press makes 4 (even) and minimizes again.
                        click_count++;
                        minimize();
                    }
                    break;
                case 116:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count++;
                        minimize();
                    }
                    break;

                case 101:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count++;
                        minimize();
                    }
                    break;

                // Routes audio to the loudspeaker. audioManager is assigned only in start(), so
                // before the first full-screen build this case does nothing.
                case 100:
                    if (audioManager != null) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setWiredHeadsetOn(false);
                    }
                    break;
                // Switches to communication mode with the speaker off and the wired-headset route
                // on.
                case 99:
                    if (audioManager != null) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setWiredHeadsetOn(true);
                    }
                    break;

                // Only shows a network warning. The session state is left untouched.
                case 112:
                    ToastUtil.getInstance().showToast(context, getString(R.string.Check_network_connection));
                    break;
            }
        }
    };
    /**
     * Seconds counted by connect_timer since ICE FAILED. At exactly 60 the stream is stopped, and
     * a CONNECTED state resets it to 0.
     */
    int reconnected_time_count = 0;
    boolean is_music_playing = false;
    /**
     * Marks that an ending has begun. stopStreaming is not started again from the ICE CLOSED
     * callback or the reconnect countdown once this is true.
     */
    boolean is_emitted = false;
    /**
     * Guards the one-time WebRTC setup in initViews, which runs again on every full-screen rebuild
     * (rotation, maximize).
     */
    boolean start = false;

    /**
     * Rebuilds only a full-screen overlay for the new orientation (landscape gives layout 3,
     * portrait gives layout 1); a minimized window is left as it is. LANDSCAPE is updated in both
     * cases, so a later maximize picks the right layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            try {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    /** landscape */
                    ScreenShareServiceClass.LANDSCAPE = true;
                    if (isFullscreen) {
                        // Reopens the helper activity if the platform no longer reports it on top
                        // of a task, so the full-screen overlay keeps a companion activity behind
                        // it.
                        if (!isActivityRunning(DummyActivity.class)) {
                            Navigation.getInstance().openDummyActivity(context);
                        }
                        // The overlay is rebuilt only when one already exists. The old view is
                        // detached first because getfloatingLayout inflates and attaches a new one
                        // rather than reusing it.
                        if (mFloatingView != null) {
                            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                            mFloatingView = getfloatingLayout(3);
                        }
                    }
                } else {
                    /** portrait */
                    ScreenShareServiceClass.LANDSCAPE = false;
                    if (isFullscreen) {
                        if (!isActivityRunning(DummyActivity.class)) {
                            Navigation.getInstance().openDummyActivity(context);
                        }
                        if (mFloatingView != null) {
                            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                            mFloatingView = getfloatingLayout(1);
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts or restarts the viewer. It reads the extras, stops if the workspace id is missing,
     * stops the competing call services, marks the share active in Helper, opens the dummy
     * activity and builds the overlay on the first start only. The home-key watcher is then
     * created afresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            try {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(ScreenShareServiceClass.this);
                }
                // Must run before the check below, because it sets WORKSPACEID. On bad extras it
                // has already called disconnect(false), and the check then stops the service.
                getBundleData(intent);
                // Also rejects the literal text "null", which can arrive when a null id was turned
                // into a string upstream.
                if (intent == null || intent.getExtras() == null || WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                context = getApplicationContext();
                Helper.isinForkoutOrAdvance = false;
                Helper.isInScreenPreview = false;
                // Ends any audio, video or preview session before this one registers its handler,
                // so that only one call UI is active.
                stopServices();
                HandlerHolder.screenShareViewer = uiHandler;
                isvideostreaming = false;
                Helper.isScreenShare = true;
                Helper.isFullScreen = true;
                // A repeated start command would otherwise leave an earlier watcher running
                // alongside the new one.
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                mSocket = ((AppSocket) getApplication()).getSocketOn();
                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                // Only the first start builds the overlay and the timers. A later start command
                // with new extras updates the ids but keeps the existing window.
                if (mFloatingView == null) {
                    mFloatingView = getfloatingLayout(1);
                    timer = new Timer();
                    connect_timer = new Timer();
                }
                addTheWatcherListener();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the system restarts the service after killing it, the intent is null, and the early
        // check above stops it again.
        return START_STICKY;
    }

    /**
     * Watches for the home key. Either a short or a long press minimizes a full-screen overlay,
     * using the same debounce and click_count bookkeeping as the minimize button.
     */
    private void addTheWatcherListener() {
        try {
            mHomeWatcher = new HomeWatcher(ScreenShareServiceClass.this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Presses within 1000 ms of the last recorded click or tap are dropped.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                        return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen) {
                        // Both the local flag and the shared Helper flag must say full screen.
                        // After teardown Helper.isFullScreen is false, so a late key press does
                        // not rebuild a window.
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
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                        return;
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
    /**
     * Makes this the only call UI. It sends code 1 to the preview page handler, then stops each of
     * the five other call and preview services that Helper reports as running.
     */
    private void stopServices() {
        try {
            if (HandlerHolder.previewpage!=null){
                HandlerHolder.previewpage.sendEmptyMessage(1);
            }

            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, ScreenShareServiceClass.this)) {
                stopService(new Intent(ScreenShareServiceClass.this, VideoCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, ScreenShareServiceClass.this)) {
                stopService(new Intent(ScreenShareServiceClass.this, AudioCallingService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, ScreenShareServiceClass.this)) {
                stopService(new Intent(ScreenShareServiceClass.this, VideoCallPreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, ScreenShareServiceClass.this)) {
                stopService(new Intent(ScreenShareServiceClass.this, ScreenSharePreviewService.class));
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, ScreenShareServiceClass.this)) {
                stopService(new Intent(ScreenShareServiceClass.this, AudioCallingPreviewService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the EGL context if needed, initialises WebRTC and builds the PeerConnectionFactory
     * that initWebrtc requires. It also reads the display size and starts the elapsed-time clock.
     * It runs once, from the first initViews.
     */
    private void start() {
        try {
            // initVideos normally creates rootEglBase just before this runs, so the existing
            // context is reused here.
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions();
            PeerConnectionFactory.initialize(initializationOptions);
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // Hardware codecs share the EGL context. The two true arguments enable the Intel VP8
            // encoder and H.264 High profile in the default encoder factory.
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();
            // Captured here for the audio-routing cases 99 and 100 in uiHandler.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            // Left at 0 if the WindowManager is unavailable, because the metrics object is then
            // never filled.
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;
            // The clock therefore starts when the first full-screen layout finishes binding, not
            // when the command arrives.
            setTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once per second after a 1-second delay, on the Timer's background thread. Each tick is
     * posted to the main looper, where it updates the label and applies the no-stream timeout.
     */
    private void setTimer() {
        try {
            try {
                if (timer == null) {
                    timer = new Timer();
                }
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // count++ passes the old value, so the first tick formats 0 and
                                // leaves count at 1.
                                String myTime = Helper.getInstance().calculateTime(count++);
                                if (caller_time != null) {
                                    caller_time.setText(myTime);
                                }
                                // The nth tick leaves count at n, so this fires once, on the 16th
                                // tick (about 16 s after start), and ends the session with a
                                // server notice if no stream was added. Later ticks never equal 16
                                // again.
                                if (count == 16 && !isvideostreaming) {
                                    disconnect(true);
                                }
                            }
                        });
                    }
                }, 1000, 1000);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the share is still flagged active, it ends through disconnect(true) so the server is
     * told. Otherwise it only clears the shared fields and releases resources locally.
     */
    @Override
    public void onDestroy() {
        try {
            try {
                Helper.isinForkoutOrAdvance = false;
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                // Code 19 is sent to the main activity on both paths here, and disconnect sends it
                // again on the first path.
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }
                // onTaskRemoved clears this flag beforehand, so a swipe-away never emits
                // stop_screen_sharing from here.
                if (Helper.isScreenShare) {
                    disconnect(true);
                } else {
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    stopAllinServices();
                    HandlerHolder.screenShareViewer = null;
                    stopSelf();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Releases everything in dependency order. First it stops signalling and the timers, then
     * closes the peer and releases both renderers before the EGL context they use, and finally
     * removes the overlay, stops the home watcher and stops the service.
     */
    private void stopAllinServices() {
        try {
            // Removes the signalling listener first, so that a late offer or candidate cannot
            // reach a peer that is being closed.
            if (mSocket != null) {
                mSocket.off("sharing_signal");
            }
            if (timer != null) {

                timer.cancel();
                timer = null;
            }
            // Clearing the full-screen flags here keeps the home watcher and the touch handlers
            // from minimizing or maximizing during teardown.
            Helper.isFullScreen = false;
            isFullscreen = false;

            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }
            // The field is not nulled after close, so localPeer still points at the closed
            // connection afterwards.
            if (localPeer != null) {
                localPeer.close();
            }
            // Each renderer is released and nulled. The ICE and stream callbacks check for null
            // before touching it.
            if (remoteVideoView != null) {
                remoteVideoView.release();
                remoteVideoView = null;
            }
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            // The EGL context is released last, because both SurfaceViewRenderers were initialised
            // with its context.
            if (rootEglBase != null) {
                try {
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    rootEglBase = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // WindowManager.removeView throws for a view that is not attached, and control then
            // passes to the catch below. That path also stops the watcher and calls stopSelf.
            try {
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                } else {
                    if (mFloatingView != null) {
                        mWindowManager.removeView(mFloatingView);
                    }
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                stopSelf();
            } catch (Exception e) {
                e.getMessage();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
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
     * Reports whether any task's top activity has the dummy activity's fixed class name, compared
     * after lowercasing. Any exception, for example a missing ActivityManager, gives false.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        try {
            ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
            // On current platforms getRunningTasks returns only the caller's own tasks, which is
            // enough to find this app's own activity.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getClassName().trim().toLowerCase().equals("com.torviro.troopmessenger.service.dummyactivity"))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs when the user removes the app's task. It clears the share flags before teardown, so the
     * session ends locally and no stop is sent to the server from this path.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            Helper.isScreenShare = false;
            Helper.screenshareUserId = "";
            Helper.screenShareUserIdworkspaceId = "";
            HandlerHolder.screenShareViewer = null;
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            stopAllinServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callToSocketConfirmation() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("share_user_id", shareUserId);
                jsonObject.put("payload", 2);
                jsonObject.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether this user may view the share. If this user is an orange member of the
     * workspace, their own permission record must allow the sharer. Otherwise, only when the
     * sharer is an orange member, the sharer's record must allow this user. A denial shows a toast
     * and ends the session with a server notice.
     */
    private void checkThePermissions() {
        try {
            WorkspaceTable workspaceTable = WorkspaceTable.getInstance(ScreenShareServiceClass.this);
            if (workspaceTable.getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(shareUserId)) {
                    ToastUtil.getInstance().showToast(ScreenShareServiceClass.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect(true);
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(shareUserId)) {
                        ToastUtil.getInstance().showToast(ScreenShareServiceClass.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        stop_call = false;
                        disconnect(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the sharer's permission record. Under the "4" key's communication_with object, it
     * allows this user when all_users is 1, or when all_users is 0 and the users array holds this
     * user's id. A missing record, null sender or missing section counts as allowed. An exception,
     * such as all_users 0 with no users array, returns false.
     */
    private boolean checkTheReciverandSenderPermission(String senderId) {
        PermissionTable permissionTable = PermissionTable.getInstance(ScreenShareServiceClass.this);
        JSONObject permissons = null;
        boolean par = false;
        try {
            permissons = permissionTable.getThePermissionInfo(WORKSPACEID, senderId, 2);
            if (permissons != null && senderId != null) {
                if (permissons.has("4") && permissons.optJSONObject("4").optJSONObject("communication_with") != null) {
                    JSONObject allPermissions = permissons.optJSONObject("4").optJSONObject("communication_with");
                    if (allPermissions != null) {
                        if (allPermissions.optInt("all_users") == 0) {
                            if (allPermissions.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < allPermissions.optJSONArray("users").length(); i++) {
                                    JSONArray numberArray = allPermissions.optJSONArray("users");
                                    // Removes one leading and one trailing double quote, so the
                                    // array entry "\"u7\"" compares equal to the id u7.
                                    String cuPermissions = numberArray.get(i).toString().replaceAll("^\"|\"$", "");
                                    if (cuPermissions.equals(WORKSPACE_USERID)) {
                                        par = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Reached only when no list match was found; all_users 1 then grants
                        // access to everyone.
                        if (!par) {
                            if (allPermissions.optInt("all_users") == 1) {
                                par = true;
                            }
                        }
                    }
                } else {
                    par = true;
                }
            } else {
                par = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return par;
    }

    /**
     * Reads this user's own permission record. It first searches orange_users, when
     * all_orange_users is 0, and then users, when all_users is 0, for the sharer's id. Failing
     * that, it falls back to the blanket flag that matches the sharer's kind. With all_users 1,
     * all_orange_users 0 and an orange sharer in neither list, the result is false.
     */
    private boolean checkUserPermissions(String senderId) {
        PermissionTable permissionTable = PermissionTable.getInstance(ScreenShareServiceClass.this);
        JSONObject permissons = null;
        boolean par = false;
        try {
            permissons = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            if (permissons != null && senderId != null) {
                if (permissons.has("4") && permissons.optJSONObject("4").optJSONObject("communication_with") != null) {
                    JSONObject communication_with_all_users = permissons.optJSONObject("4").optJSONObject("communication_with");
                    if (communication_with_all_users != null) {
                        // If all_orange_users is 0 but the orange_users array is missing, length()
                        // throws, and the catch returns false.
                        if (communication_with_all_users.optInt("all_orange_users") == 0) {
                            if (communication_with_all_users.optJSONArray("orange_users").length() > 0) {
                                for (int i = 0; i < communication_with_all_users.optJSONArray("orange_users").length(); i++) {
                                    JSONArray numberArray = communication_with_all_users.optJSONArray("orange_users");
                                    String cuPermissions = numberArray.get(i).toString().replaceAll("^\"|\"$", "");
                                    if (cuPermissions.equals(senderId)) {
                                        par = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!par) {
                            if (communication_with_all_users.optInt("all_users") == 0) {
                                if (communication_with_all_users.optJSONArray("users").length() > 0) {
                                    for (int i = 0; i < communication_with_all_users.optJSONArray("users").length(); i++) {
                                        JSONArray numberArray = communication_with_all_users.optJSONArray("users");
                                        String cuPermissions = numberArray.get(i).toString().replaceAll("^\"|\"$", "");
                                        if (cuPermissions.equals(senderId)) {
                                            par = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // A blanket all_users grant applies only when the sharer is not an orange
                        // member.
                        if (!par) {
                            if (!isReceiverIsOrangeMember) {
                                if (communication_with_all_users.optInt("all_users") == 1) {
                                    par = true;
                                }
                            }
                        }
                        // A blanket all_orange_users grant applies only when the sharer is an
                        // orange member.
                        if (!par) {
                            if (isReceiverIsOrangeMember) {
                                if (communication_with_all_users.optInt("all_orange_users") == 1) {
                                    par = true;
                                }
                            }
                        }
                    }
                } else {
                    // A record without the "4" section, or with no communication_with object in
                    // it, places no restriction.
                    par = true;
                }
            } else {
                par = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return par;
    }

    /**
     * Only with a connected socket, it announces this viewer with join_screen_sharing. A
     * background thread then waits 3 seconds before asking the server whether the share is still
     * active.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("share_user_id", shareUserId);
                mSocket.emit("join_screen_sharing", jsonObject);
                Thread tt = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            checkAndCreateOffer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                tt.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server, via is_screen_sharing_active, whether the share still exists. The ack runs
     * on the socket thread. A reply without success true, or a null reply, ends the session
     * locally on the main thread without emitting stop_screen_sharing. Skipped when the socket is
     * not connected.
     */
    private void checkAndCreateOffer() {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("share_user_id", shareUserId);
                mSocket.emit("is_screen_sharing_active", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject jsonObject = (JSONObject) args[0];
                            if (jsonObject != null) {
                                boolean success = jsonObject.optBoolean("success");
                                if (!success) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            disconnect(false);
                                        }
                                    });
                                }
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        disconnect(false);
                                    }
                                });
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
     * Tells the main activity (code 441) and the dummy activity (code 1), removes the current
     * overlay and attaches the small draggable window. isFullscreen turns false only once that
     * window's addView succeeds.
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
                }
                // Assigns the result again even though getfloatingLayout also stores it, so
                // mFloatingView points at the small window.
                mFloatingView = getfloatingLayout(2);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to full screen. It reopens the dummy activity if it is not on top, removes the small
     * window and rebuilds the portrait or landscape layout according to LANDSCAPE.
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
                }
                // Set before the rebuild, so a stream callback posted in between attaches to the
                // full-screen view rather than the small renderer.
                isFullscreen = true;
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
     * Ends the session. It marks the ending, clears the shared share state, notifies the main and
     * dummy activities, unregisters uiHandler, optionally informs the server (or queues the notice
     * offline), and then releases everything through stopAllinServices. The outer catch still
     * stops the service if any step throws.
     */
    private void disconnect(boolean isemitToRemotePeer) {
        try {
            try {
                // Set first, so that the ICE CLOSED callback and the reconnect countdown, both
                // guarded by is_emitted, do not start another ending while this one runs.
                is_emitted = true;
                count_of_call_disconnect++;
                Helper.isScreenShare = false;
                Helper.isFullScreen = false;
                Helper.screenshareUserId = "";
                Helper.screenShareUserIdworkspaceId = "";
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }
                // Unregistered before teardown, so that codes other components send from now on
                // are not delivered to this ending session.
                HandlerHolder.screenShareViewer = null;
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                // If the socket is not connected, the stop is stored under
                // "offline_video_audio_screen_share" rather than emitted. An existing entry with
                // is_screen_share true and the same share_user_id and workspace_id prevents a
                // duplicate. Otherwise the stop is appended to the array the key already holds.
                if (isemitToRemotePeer) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("share_user_id", shareUserId);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("stop_screen_sharing", jsonObject);
                    } else {
                        try {
                            if (sharedPreferences == null) {
                                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                            }
                            String before_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
                            boolean new_call = true;
                            if (before_data != null && !before_data.trim().isEmpty() && !before_data.trim().equals("null")) {
                                JSONArray jsonArray = new JSONArray(before_data);

                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if ((boolean) (jsonArray.optJSONObject(i)
                                                .optBoolean("is_screen_share"))) {
                                            if (jsonArray.optJSONObject(i)
                                                    .optString("share_user_id").equals(shareUserId)) {
                                                if (jsonArray.optJSONObject(i)
                                                        .optString("workspace_id").equals(WORKSPACEID)) {
                                                    new_call = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (new_call) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Re-parses the stored text, so the new entry is appended after
                                // the existing ones; [A] becomes [A, new].
                                JSONArray jsonArray = (before_data != null && !before_data.trim().isEmpty() && !before_data.trim().equals("null")) ? new JSONArray(before_data) : new JSONArray();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("workspace_id", WORKSPACEID);
                                jsonObject.put("user_id", WORKSPACE_USERID);
                                jsonObject.put("share_user_id", shareUserId);
                                jsonObject.put("is_screen_share", true);
                                jsonArray.put(jsonObject);
                                editor.putString("offline_video_audio_screen_share", jsonArray.toString()).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs whether or not a stop was sent or queued, so local resources are always
                // released.
                stopAllinServices();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Builds the ICE server list from the stored STUN and TURN arrays, then creates localPeer with
     * constraints that ask to receive video but not audio. Its observer sends local candidates
     * over sharing_signal and reacts to stream and connection-state changes. It requires start()
     * to have built peerConnectionFactory.
     */
    private void initWebrtc() {
        try {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            JSONArray stun_servers = null, turn_servers = null;
            String before_stun_data = sharedPreferences.getString("stun_url_list", "");
            String before_turnserver_data = sharedPreferences.getString("turn_url_list", "");
            if (before_stun_data != null && !before_stun_data.trim().isEmpty() && !before_stun_data.trim().equals("null")) {
                stun_servers = Helper.stringToJsonArray(before_stun_data);
            }
            if (before_turnserver_data != null && !before_turnserver_data.trim().isEmpty() && !before_turnserver_data.trim().equals("null")) {
                turn_servers = Helper.stringToJsonArray(before_turnserver_data);
            }
            try {
                // A malformed entry throws out of both loops. Servers added before it are kept,
                // and the peer is still created with that partial list.
                if (stun_servers != null && stun_servers.length() > 0) {
                    for (int i = 0; i < stun_servers.length(); i++) {
                        iceServers.add(new PeerConnection.IceServer(stun_servers.getJSONObject(i).optString("url")));
                    }
                }
                if (turn_servers != null && turn_servers.length() > 0) {
                    for (int i = 0; i < turn_servers.length(); i++) {
                        iceServers.add(new PeerConnection.IceServer(turn_servers.getJSONObject(i).optString("url"), turn_servers.getJSONObject(i).optString("username"), turn_servers.getJSONObject(i).optString("credential")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same object is passed to createPeerConnection. It holds OfferToReceiveAudio
            // false and OfferToReceiveVideo true.
            sdpConstraints = new MediaConstraints();
            sdpConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
            sdpConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            try {
                localPeer = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("localPeerCreation") {
                    // Each local candidate is sent as sharing_signal with type candidate and an
                    // object holding candidate, sdpMid and sdpMLineIndex, the same shape the
                    // listener in socketSignalCalling parses on the way in.
                    @Override
                    public void onIceCandidate(IceCandidate iceCandidate) {
                        super.onIceCandidate(iceCandidate);
                        JSONObject object = new JSONObject();
                        try {
                            JSONObject message = new JSONObject();
                            message.put("candidate", iceCandidate.sdp);
                            message.put("sdpMid", iceCandidate.sdpMid);
                            message.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                            object.put("type", "candidate");
                            object.put("candidate", message);
                            object.put("user_id", WORKSPACE_USERID);
                            object.put("share_user_id", shareUserId);
                            object.put("workspace_id", WORKSPACEID);
                            mSocket.emit("sharing_signal", object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs on a WebRTC thread. Setting isvideostreaming here stops the 16-second
                    // no-stream timeout, and gotRemoteStream moves the view work to the main
                    // thread.
                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        super.onAddStream(mediaStream);
                        try {
                            try {
                                isvideostreaming = true;
                                gotRemoteStream(mediaStream);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                        super.onIceConnectionChange(iceConnectionState);
                        try {
                            try {
                                // Each branch pairs an exact name test with a lowercased one. Both
                                // agree, so a branch matches exactly one enum constant by name.
                                if (iceConnectionState.name().trim().toLowerCase().equals("closed") && iceConnectionState.name().equals("CLOSED")) {
                                    // CLOSED ends the session only if no ending has begun and
                                    // signalling had started. A close that happens during
                                    // disconnect's own teardown is therefore ignored.
                                    if (!is_emitted && is_permission_accept) {
                                        stopStreaming();
                                    }
                                }

                                else if ((iceConnectionState.name().equals("DISCONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("disconnected"))
                                        || (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed"))) {
                                    // DISCONNECTED and FAILED both show Reconnecting. In the small
                                    // window the surface is also hidden and dropped below the
                                    // window, so the label is not covered by the video.
                                    isinDisconnected = true;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (reconnected_text != null) {
                                                reconnected_text.setText(getString(R.string.Reconnecting));
                                                if (!isFullscreen) {
                                                    if (renderer != null) {
                                                        renderer.setZOrderOnTop(false);
                                                        renderer.setVisibility(View.GONE);
                                                    }
                                                }
                                                reconnected_text.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                    // Only FAILED starts the 60-second reconnect countdown. A
                                    // DISCONNECTED state that recovers to CONNECTED never starts
                                    // it.
                                    if ((iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed"))) {
                                        setTheConntedTimer(1);
                                        isinDisconnected = true;
                                    }
                                }

                                else if ((iceConnectionState.name().equals("CONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("connected"))) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (reconnected_text != null) {
                                                if (!isFullscreen) {
                                                    if (renderer != null) {
                                                        renderer.setZOrderOnTop(true);
                                                        renderer.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                reconnected_text.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    // A restored media path also reconnects the socket if it
                                    // dropped, so later signalling and the stop notice can be
                                    // sent.
                                    if (mSocket != null && !mSocket.connected()) {
                                        mSocket.connect();
                                    }
                                    isinDisconnected = false;
                                    reconnected_time_count = 0;
                                    // Cancels any countdown, resets it and hides the label.
                                    setTheConntedTimer(0);
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createOffer(boolean offer) {
        if (localPeer != null) {
            localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    super.onCreateSuccess(sessionDescription);
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                    JSONObject object = new JSONObject();
                    try {
                        JSONObject message = new JSONObject();
                        message.put("type", sessionDescription.type.toString().toLowerCase());
                        message.put("sdp", sessionDescription.description);
                        object.put("type", "sdp");
                        object.put("sdp", message);
                        object.put("user_id", WORKSPACE_USERID);
                        object.put("share_user_id", shareUserId);
                        object.put("workspace_id", WORKSPACEID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("video_signal", object);
                    }
                }
            }, sdpConstraints);
        }
    }

    /**
     * The parameter is a mode, not the elapsed-time field it shadows. 1 starts a per-second
     * countdown on connect_timer; any other value cancels the timer, resets the count and hides
     * the reconnect label on the main thread.
     */
    private void setTheConntedTimer(int count) {
        try {
            try {
                if (connect_timer == null) {
                    connect_timer = new Timer();
                }
                if (count == 1) {
                    connect_timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            reconnected_time_count++;
                            // Equality triggers once. A FAILED state that lasts 60 ticks (about 60
                            // s) stops the stream unless an ending has already begun.
                            if (reconnected_time_count == 60) {
                                if (!is_emitted) {
                                    stopStreaming();
                                }
                            }
                        }
                    }, 1000, 1000);
                } else {
                    if (connect_timer != null) {
                        connect_timer.cancel();
                        connect_timer = null;
                    }
                    reconnected_time_count = 0;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (reconnected_text != null) {
                                reconnected_text.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a session lost at the media level. It marks the ending at once, then on the main thread
     * shows a toast chosen by connectivity status and calls disconnect. The server is told only
     * when meCalling is true.
     */
    private void stopStreaming() {
        try {
            try {
                // Set on the calling thread, before the post, so the countdown and ICE callbacks
                // see it straight away and do not queue a second stop.
                is_emitted = true;
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches close the dummy activity. They differ only in the toast
                        // text: a lost-network message when the device is offline, a call-ended
                        // message otherwise.
                        if (!Helper.getConnectivityStatus(context)) {
                            stop_call = false;
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            ToastUtil.getInstance().showToast(context, "Network Lost");
                        } else {
                            stop_call = false;

                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            ToastUtil.getInstance().showToast(context, " Call ended");
                        }
                        disconnect(meCalling);
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the session identity from the extras: the workspace id, this user's id in it, whether
     * this side started, and the sharer's id. It also looks up the sharer's name and orange-member
     * flag and publishes the share ids through Helper. A missing or invalid workspace stops the
     * other services and ends locally.
     */
    private void getBundleData(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id");
                // Derived from WORKSPACEID, so it is computed after WORKSPACEID is read and before
                // any payload that carries both is built.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                shareUserId = intent.getStringExtra("share_user_id");
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(ScreenShareServiceClass.this);
                }
                // With no stored profile, caller_name stays null and the orange flag keeps its
                // previous value (false on a fresh instance).
                Contact profileInfo = conversationTable.getProfile(shareUserId, WORKSPACEID);
                if (profileInfo != null) {
                    caller_name = profileInfo.getName();
                    isReceiverIsOrangeMember = profileInfo.isOrangeMember();
                }
                Helper.screenshareUserId = shareUserId;
                Helper.screenShareUserIdworkspaceId = WORKSPACEID;
                // Also rejects the literal text "null". disconnect(false) here clears the Helper
                // share ids that were just set.
                if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                    stopServices();
                    disconnect(false);
                }
            } else {
                stopServices();
                disconnect(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding is not supported, so the service is used only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles the overlay buttons. The end button tears the session down and may queue an offline
     * stop, and the minimize button toggles between the full and small window by click_count
     * parity. Both ignore presses within 800 ms of the last recorded click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_screensharing:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                closeclick_count++;

                // The overlay is removed before disconnect, and disconnect still runs if the
                // removal throws, so a failed removal does not keep the session alive.
                try {
                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                        mWindowManager.removeView(mFloatingView);
                    }
                    disconnect(true);
                } catch (Exception e) {
                    disconnect(true);
                    e.printStackTrace();
                }
                // Also queues when connectivity is lost while the socket still reports connected,
                // a case disconnect does not queue. The duplicate check below keeps a single entry
                // when disconnect has already queued one.
                if (!Helper.getConnectivityStatus(ScreenShareServiceClass.this) || mSocket == null || !mSocket.connected()) {
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                        }
                        String before_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        boolean new_call = true;
                        if (before_data != null && !before_data.trim().isEmpty() && !before_data.trim().equals("null")) {
                            JSONArray jsonArray = new JSONArray(before_data);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if ((boolean) (jsonArray.optJSONObject(i)
                                            .optBoolean("is_screen_share"))) {
                                        if (jsonArray.optJSONObject(i)
                                                .optString("share_user_id").equals(shareUserId)) {
                                            if (jsonArray.optJSONObject(i)
                                                    .optString("workspace_id").equals(WORKSPACEID)) {
                                                new_call = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (new_call) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray jsonArray = (before_data != null && !before_data.trim().isEmpty() && !before_data.trim().equals("null")) ? new JSONArray(before_data) : new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("workspace_id", WORKSPACEID);
                            jsonObject.put("user_id", WORKSPACE_USERID);
                            jsonObject.put("share_user_id", shareUserId);
                            jsonObject.put("is_screen_share", true);
                            jsonArray.put(jsonObject);
                            editor.putString("offline_video_audio_screen_share", jsonArray.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The fourth end press that passes the 800 ms debounce (count 4 > 3) terminates
                // the whole app process.
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;
            case R.id.minimize_activity:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                click_count++;
                // Even means the window is currently full screen. From 1, a press makes 2 and
                // minimizes; a press after maximizing makes 4 and minimizes again.
                if (click_count % 2 == 0) {
                    if (HandlerHolder.dummyViewerActivity != null) {
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    }
                    minimize();
                } else {
                    maximize();
                }
                break;
        }
    }

    private void stopScreenSharing() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("share_user_id", shareUserId);
                jsonObject.put("workspace_id", WORKSPACEID);
                mSocket.emit("stop_screen_sharing", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean getIsFullScreen() {
        return isFullscreen;
    }

    /**
     * Inflates one of three overlays (1 portrait full screen, 2 small draggable window, 3
     * landscape full screen), attaches it through WindowManager as an application overlay, stores
     * it in mFloatingView and returns it. Callers must already have removed the previous overlay,
     * because a new view is inflated every time.
     */
    private View getfloatingLayout(int screen_view) {
        if (screen_view == 1) {
            try {
                try {
                    //full_screen
                    current_view = 1;
                    // A new root view is created on every call. That is why each caller detaches
                    // the old one before calling.
                    mFloatingView = LayoutInflater.from(ScreenShareServiceClass.this).inflate(R.layout.parent_layout_new, null);
                    parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                    myView = LayoutInflater.from(ScreenShareServiceClass.this).inflate(R.layout.screensharing_layout, null);
                    parentLayout.removeAllViews();
                    parentLayout.addView(myView);
                    try {
                        Helper.getInstance().closeKeyBoard(ScreenShareServiceClass.this, myView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rebinds every UI field to this layout. The first time it also starts the
                    // clock and the WebRTC session.
                    initViews(1);
                    final int LAYOUT_FLAG;
                    // Overlays need TYPE_APPLICATION_OVERLAY from Android O onward; older releases
                    // use the system error window type. Either way the draw-over-other-apps
                    // permission is required.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    // Not focusable and not touch-modal, so keys and touches outside the window
                    // reach the apps underneath. The other flags keep the screen on and show the
                    // overlay over the lock screen.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            LAYOUT_FLAG,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.OPAQUE);
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                    caller_time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    // The stored X-position and Y-position offsets default to 100 px each when
                    // absent.
                    int x_init_cord = sharedPreferences.getInt("X-position", 100);
                    int y_init_cord = sharedPreferences.getInt("Y-position", 100);
                    params.x = x_init_cord;
                    params.y = y_init_cord;
                    // When the stream already exists (a rebuild after rotation or maximize), the
                    // new remoteVideoView must be added as a sink again, because the old view was
                    // released in initViews.
                    if (remoteMediaStream != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (remoteMediaStream.videoTracks.size() > 0) {
                                    remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                                    if (remoteMediaStream.audioTracks.size() > 0) {
                                        remoteMediaStream.audioTracks.get(0).setEnabled(true);
                                    }
                                    remoteVideoTrack.setEnabled(true);
                                    remoteVideoTrack.addSink(remoteVideoView);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (remoteVideoView != null) {
                                                remoteVideoView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                    myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    if (mWindowManager == null) {
                        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    }
                    try {
                        if (mWindowManager != null) {
                            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                            mWindowManager.addView(mFloatingView, params);
                            // The flags change only when addView succeeded, so a failed attach
                            // leaves the previous full-screen state as it was.
                            isFullscreen = true;
                            Helper.isFullScreen = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (screen_view == 2) {
            try {
                //small window view
                current_view = 2;
                // The small window uses a separate root layout with its own name label and does
                // not go through initViews. Its buttons get no click listener; a tap is handled by
                // the gesture detector below.
                mFloatingView = LayoutInflater.from(ScreenShareServiceClass.this).inflate(R.layout.parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                TextView callerNameTV = mFloatingView.findViewById(R.id.tv_name_user);
                callerNameTV.setText(Helper.getInstance().captilizeText(caller_name));
                callerNameTV.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                myView = LayoutInflater.from(ScreenShareServiceClass.this).inflate(R.layout.small_video_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                // Rebinds the shared label, so that later ICE callbacks update the small window's
                // text rather than the released full-screen one.
                reconnected_text = myView.findViewById(R.id.reconnected_text);

                try {
                    Helper.getInstance().closeKeyBoard(ScreenShareServiceClass.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The previous small renderer is detached from the track before release, so no
                // frames are sent to a released surface.
                if (renderer != null) {
                    if (remoteVideoTrack != null)
                        remoteVideoTrack.removeSink(renderer);
                    renderer.release();
                }
                renderer = myView.findViewById(R.id.remote_gl_surface_view);
                // Relies on rootEglBase created during the first full-screen build by initVideos.
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setEnableHardwareScaler(true);
                // Puts the video surface above the window's own content so it is not hidden. It is
                // switched off whenever the Connecting or Reconnecting label must show over it.
                renderer.setZOrderOnTop(true);
                renderer.setMirror(false);
                // Attaches only when a track was already received; otherwise gotRemoteStream
                // attaches it later to this renderer, because isFullscreen and current_view then
                // point at the small window.
                if (remoteVideoTrack != null && remoteMediaStream.videoTracks.size() > 0) {
                    remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                    if (remoteMediaStream.audioTracks.size() > 0) {
                        remoteMediaStream.audioTracks.get(0).setEnabled(true);
                    }
                    remoteVideoTrack.setEnabled(true);
                    remoteVideoTrack.addSink(renderer);
                }
                // The label states: no stream yet shows Connecting; a stream with a lost
                // connection shows Reconnecting; a healthy stream hides the label and brings the
                // video to the front.
                if (!isvideostreaming) {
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
                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // WRAP_CONTENT gives a window the size of its layout, and RGBA_8888 allows
                // translucent pixels, unlike the opaque portrait full-screen window.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.RGBA_8888);
                //Specify the view position
                int x_init_cord = sharedPreferences.getInt("X-position", 100);
                int y_init_cord = sharedPreferences.getInt("Y-position", 100);
                params.x = x_init_cord;
                params.y = y_init_cord;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                //Add the view to the window
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                        // From here on the touch listener below starts handling drags, because it
                        // ignores events while isFullscreen is true.
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A single tap on the small window maximizes it, with a longer 2000 ms debounce
                // that also uses the shared timestamp.
                final GestureDetector detector = new GestureDetector(new
                                                                             GestureDetector.SimpleOnGestureListener() {
                                                                                 @Override
                                                                                 public boolean onSingleTapUp(MotionEvent e) {
                                                                                     if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                                                                                         return false;
                                                                                     }
                                                                                     mLastClickTime = SystemClock.elapsedRealtime();
                                                                                     try {
                                                                                         click_count++;
                                                                                         maximize();
                                                                                     } catch (Exception e1) {
                                                                                         e1.printStackTrace();
                                                                                     }
                                                                                     return super.onSingleTapUp(e);
                                                                                 }

                                                                                 @Override
                                                                                 public boolean onDoubleTap(MotionEvent event) {
                                                                                     if (isFullscreen) {
                                                                                         return true;
                                                                                     }
                                                                                     return super.onDoubleTap(event);
                                                                                 }
                                                                             }
                );
                // Drags the small window. The window position and the raw touch point are saved on
                // down, and each move adds the finger's offset. With params.x 100 and a down at
                // rawX 300, a move to rawX 350 gives x = 150.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;


                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returns false while full screen, so the full-screen layout gets neither
                        // dragging nor the tap-to-maximize detector from this listener.
                        if (isFullscreen) {
                            return false;
                        }
                        detector.onTouchEvent(event);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Returning true for ACTION_DOWN makes the view receive the
                                // following MOVE and UP events for this gesture.
                                if (!isFullscreen) {
                                    initialX = params.x;
                                    initialY = params.y;
                                    initialTouchX = event.getRawX();
                                    initialTouchY = event.getRawY();
                                }
                                return true;
                            case MotionEvent.ACTION_UP:
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                try {
                                    if (!isFullscreen) {
                                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                        mWindowManager.updateViewLayout(mFloatingView, params);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (screen_view == 3) {
            try {
                //full_screen
                current_view = 3;
                // Same structure as the portrait full-screen build, with the landscape layout and
                // a translucent pixel format.
                mFloatingView = LayoutInflater.from(ScreenShareServiceClass.this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(ScreenShareServiceClass.this).inflate(R.layout.screen_sharing_layout_land, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                try {
                    Helper.getInstance().closeKeyBoard(ScreenShareServiceClass.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebinds the UI fields to the landscape views. The one-time WebRTC setup has
                // already run if portrait was built first.
                initViews(3);
                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.RGBA_8888);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                caller_time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                int x_init_cord = sharedPreferences.getInt("X-position", 100);
                int y_init_cord = sharedPreferences.getInt("Y-position", 100);
                params.x = x_init_cord;
                params.y = y_init_cord;
                // Reattaches an existing stream to the new full-screen view, as in the portrait
                // case.
                if (remoteMediaStream != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (remoteMediaStream.videoTracks.size() > 0) {
                                remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                                if (remoteMediaStream.audioTracks.size() > 0) {
                                    remoteMediaStream.audioTracks.get(0).setEnabled(true);
                                }
                                remoteVideoTrack.setEnabled(true);
                                remoteVideoTrack.addSink(remoteVideoView);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the view only if the window is still full screen
                                        // when the post runs, so a minimize in between leaves it
                                        // hidden.
                                        if (isFullscreen) {
                                            if (remoteVideoView != null) {
                                                remoteVideoView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = true;
                        Helper.isFullScreen = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ignores taps within 800 ms of the last recorded click unless animation_complete
                // is true.
                final GestureDetector detector = new GestureDetector(new
                                                                             GestureDetector.SimpleOnGestureListener() {
                                                                                 @Override
                                                                                 public boolean onSingleTapUp(MotionEvent e) {
                                                                                     if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                                                                                         if (!animation_complete) {
                                                                                             return false;
                                                                                         }
                                                                                     }
                                                                                     mLastClickTime = SystemClock.elapsedRealtime();
                                                                                     try {
                                                                                         if (LANDSCAPE) {
                                                                                             if (top_Ofview.getVisibility() == View.GONE) {
                                                                                                 bottom_view.getVisibility();
                                                                                             }
                                                                                         }
                                                                                     } catch (Exception e1) {
                                                                                         e1.printStackTrace();
                                                                                     }
                                                                                     return super.onSingleTapUp(e);
                                                                                 }
                                                                             }
                );
                // Feeds every touch that reaches the root view to the detector and consumes it, so
                // the landscape overlay cannot be dragged.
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
                                return true;
                            case MotionEvent.ACTION_UP:
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                return true;
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mFloatingView;
    }

    /**
     * Binds remoteVideoView to the shared EGL context, creating that context on the first call. It
     * scales with aspect fit, so the whole shared screen shows, letterboxed if the ratios differ.
     */
    private void initVideos(int current_view_size) {
        try {
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoView.setMirror(false);
            remoteVideoView.setEnableHardwareScaler(true);
            // Media-overlay z-order places this surface above other surfaces in the window without
            // lifting it above the window itself.
            remoteVideoView.setZOrderMediaOverlay(true);
            remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds all full-screen view fields to the current myView and reapplies the connection label
     * and button icons. On the very first call it also starts the clock and the WebRTC session. It
     * must run after myView is inflated and before the window is added, because the layout code
     * reads caller_time afterwards.
     */
    private void initViews(int current_view_size) {
        try {
            marco = myView.findViewById(R.id.marco);
            caller_time = myView.findViewById(R.id.caller_time);
            callerName = myView.findViewById(R.id.callerName);
            // The previous full-screen renderer is detached from the track and released before the
            // field is replaced, so its surface is not left holding GL resources.
            if (remoteVideoView != null) {
                if (remoteVideoTrack != null)
                    remoteVideoTrack.removeSink(remoteVideoView);
                remoteVideoView.release();
            }
            remoteVideoView = myView.findViewById(R.id.remote_gl_surface_view);
            minimize_activity = myView.findViewById(R.id.minimize_activity);
            end_screensharing = myView.findViewById(R.id.end_screensharing);
            screen_rotation = myView.findViewById(R.id.screen_rotation);
            bottom_view = myView.findViewById(R.id.bottom_view);
            top_Ofview = myView.findViewById(R.id.top_Ofview);
            without_stream_layout = myView.findViewById(R.id.without_stream_layout);
            reconnected_text = myView.findViewById(R.id.reconnected_text);
            // Same label states as the small window: Connecting before any stream, Reconnecting
            // after a loss, hidden when healthy.
            if (!isvideostreaming) {
                reconnected_text.setText(getString(R.string.Connecting));
                reconnected_text.setVisibility(View.VISIBLE);
            } else {
                if (isinDisconnected) {
                    reconnected_text.setText(getString(R.string.Reconnecting));
                    reconnected_text.setVisibility(View.VISIBLE);
                } else {
                    reconnected_text.setVisibility(View.GONE);
                }
            }

            // The screen_rotation button is registered as well, but onClick has no case for its
            // id.
            minimize_activity.setOnClickListener(this);
            end_screensharing.setOnClickListener(this);
            screen_rotation.setOnClickListener(this);
            // From Lollipop, vector drawables load through setImageResource. Older releases go
            // through VectorDrawableCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                minimize_activity.setImageResource(R.drawable.ic_minimize);
                end_screensharing.setImageResource(R.drawable.ic_end);
                screen_rotation.setImageResource(R.drawable.ic_video_un_mute);
            } else {
                VectorDrawableCompat vectorDrawableCompact = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                VectorDrawableCompat vectorDrawableCompac1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_end, null);
                VectorDrawableCompat vectorDrawableCompac2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                minimize_activity.setImageDrawable(vectorDrawableCompact);
                end_screensharing.setImageDrawable(vectorDrawableCompac1);
                screen_rotation.setImageDrawable(vectorDrawableCompac2);
            }
            top_Ofview.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);
            if (!LANDSCAPE) {
                top_Ofview.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
            }
            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null")) {
                callerName.setText(Helper.getInstance().captilizeText(caller_name));
            }
            marco.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            initVideos(current_view_size);
            // The order matters: start builds the factory that initWebrtc uses, and initWebrtc
            // creates localPeer before socketSignalCalling can deliver an offer to it.
            if (!start) {
                start = true;
                start();
                initWebrtc();
                socketSignalCalling();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the stream and, on the main thread, enables its first video track and first audio
     * track. It sends the video to the full-screen view when the current overlay is full screen,
     * and to the small renderer otherwise. A stream with no video track is stored but never shown.
     */
    private void gotRemoteStream(MediaStream stream) {
        try {
            remoteMediaStream = stream;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (remoteMediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                        if (remoteMediaStream.audioTracks.size() > 0) {
                            remoteMediaStream.audioTracks.get(0).setEnabled(true);
                        }
                        remoteVideoTrack.setEnabled(true);
                        if (remoteVideoView != null) {
                            remoteVideoView.setVisibility(View.VISIBLE);
                        }
                        // The static current_view is also checked, so a stream that arrives while
                        // a full-screen layout is being built still goes to remoteVideoView.
                        if (isFullscreen || current_view == 1 || current_view == 3) {
                            remoteVideoTrack.addSink(remoteVideoView);
                        } else {
                            if (renderer != null) {
                                remoteVideoTrack.addSink(renderer);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two seconds later, on a background thread, it sends code 71 to the message and conversation
     * handlers. If the socket is connected now, a viewer that did not start the session requests
     * permission, and the sharing_signal listener is registered. With the socket disconnected at
     * this moment, no listener is registered.
     */
    private void socketSignalCalling() {
        try {
            Thread tt = new Thread(new Runnable() {
                @Override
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
            tt.start();
            if (mSocket != null && mSocket.connected()) {
                try {
                    // Asks the sharer for permission. user_id carries the sharer's id and
                    // logged_user carries this user's id.
                    if (!meCalling) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("permission", 1);
                        jsonObject.put("user_id", shareUserId);
                        jsonObject.put("logged_user", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("screen_share_permission", jsonObject);
                    }
                    // Runs on the socket thread. Any message of any type sets
                    // is_permission_accept, and unknown types are ignored. Parse errors are caught
                    // and dropped without logging.
                    mSocket.on("sharing_signal", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject object = new JSONObject(args[0].toString());
                                String type = object.getString("type");
                                is_permission_accept = true;
                                switch (type) {
                                    case "sdp":
                                        onOffer(object.getJSONObject("sdp"));
                                        break;
                                    case "candidate":
                                        JSONObject jsonObject = object.getJSONObject("candidate");
                                        // The constructor takes sdpMid, the line index and the
                                        // candidate text in that order, the same fields the local
                                        // onIceCandidate callback sends.
                                        onIceCandidateReceived(new IceCandidate(jsonObject.getString("sdpMid"), jsonObject.getInt("sdpMLineIndex"), jsonObject.getString("candidate")));
                                        break;
                                    case "answer":
                                        onAnswer(object.getJSONObject("answer"));
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs localPeer, which initWebrtc creates before the listener that calls this is registered.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        localPeer.addIceCandidate(iceCandidate);
    }

    /**
     * Applies a remote answer to localPeer. A missing sdp field throws inside the try and is only
     * logged.
     */
    public void onAnswer(JSONObject object) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, object.getString("sdp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the remote offer, then creates an answer with empty constraints. On success it sets
     * the answer as the local description and sends it back as sharing_signal with type answer,
     * plus the three session ids.
     */
    public void onOffer(JSONObject object) {
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.OFFER, object.getString("sdp")));
            localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    super.onCreateSuccess(sessionDescription);
                    // The description is rebuilt with an explicit ANSWER type from the generated
                    // SDP text before being set locally.
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription.description));
                    JSONObject object = new JSONObject();
                    try {
                        JSONObject message = new JSONObject();
                        message.put("type", sessionDescription.type.toString().toLowerCase());
                        message.put("sdp", sessionDescription.description);
                        object.put("type", "answer");
                        object.put("answer", message);
                        object.put("user_id", WORKSPACE_USERID);
                        object.put("share_user_id", shareUserId);
                        object.put("workspace_id", WORKSPACEID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("sharing_signal", object);
                }
            }, new MediaConstraints());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    AudioManager.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(100).sendToTarget();
                        }
                        break;
                    case 1:
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(99).sendToTarget();
                        }
                        break;
                }
            }
        }
    }
}
