/*
 * Shows another user's shared screen inside an Android Service that draws its own overlay windows
 * through WindowManager and receives the video over a WebRTC peer connection signalled on a
 * Socket.IO socket. onStartCommand reads the workspace and sharer from the intent, stops other
 * calling and preview services, and inflates the full-screen overlay, whose first initViews call
 * runs start, initWebrtc and socketSignalCalling once, guarded by the start flag. Incoming
 * sharing_signal events feed the offer, answer and candidate handlers, and onAddStream routes the
 * remote track to the renderer of whichever layout is current: portrait full screen, minimized
 * floating window, or landscape full screen. State is shared with the rest of the app through
 * static Helper flags and HandlerHolder handlers, most end paths go through disconnect, and
 * teardown of sockets, timers, WebRTC, EGL and the overlay runs in stopAllinServices.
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
 * Serves as the click listener for the overlay's minimize, end and rotation buttons, although
 * onClick acts only on the minimize and end ids; the service is started, not bound.
 */
public class ScreenSharingService extends Service implements View.OnClickListener {
    /**
     * Layout code last built by getfloatingLayout: 1 is portrait full screen, 2 is the minimized
     * floating window and 3 is landscape full screen; gotRemoteStream reads it to choose which
     * renderer gets the remote video.
     */
    public static int current_view = 0;
    /**
     * Debounce timestamp shared by home presses (1000 ms), floating-window taps (2000 ms),
     * landscape taps and button clicks (800 ms); because there is one field, an accepted tap on
     * one control also blocks the others until its window has passed.
     */
    private long mLastClickTime = 0;
    String caller_pic_path;
    /**
     * Set from the intent in getBundleData and static, so each new start overwrites them and other
     * classes can read them; WORKSPACE_USERID is the local user's id derived from the workspace
     * id.
     */
    public static String WORKSPACEID, WORKSPACE_USERID;
    public String caller_name;
    /**
     * meCalling comes from the isAmCalling extra and decides whether socketSignalCalling asks for
     * permission and whether stopStreaming emits a stop; isReceiverIsOrangeMember comes from the
     * sharer's stored contact and picks the permission branch.
     */
    public boolean meCalling = false, stop_call = false, isReceiverIsOrangeMember = false;
    /**
     * click_count starts at 1 and every minimize or maximize path increments it, so onClick can
     * toggle by parity: 1 to 2 (even) minimizes, a tap on the floating window makes it 3 and
     * maximizes, and the next button press makes it 4 and minimizes again.
     */
    int click_count = 1, bottom_view_height, small_video_window_height, device_width, device_height;
    /**
     * isFullscreen is true for layouts 1 and 3 and false for layout 2; isinDisconnected marks an
     * ICE drop so a rebuilt layout shows Reconnecting; is_permission_accept turns true on the
     * first sharing_signal and gates the CLOSED shutdown.
     */
    boolean isFullscreen = true, isinDisconnected = false, is_permission_accept = false, is_music_playing = false;
    /**
     * LANDSCAPE follows onConfigurationChanged and makes maximize choose layout 3 over 1;
     * isvideostreaming stays false until the first remote stream, and setTimer ends the session at
     * tick 16 while it is still false.
     */
    public static boolean LANDSCAPE, isvideostreaming;
    public String shareUserId;
    private MediaStream localMediaStream;
    /**
     * Kept by gotRemoteStream so that each rebuilt layout can reattach the stream's first video
     * track to its new renderer.
     */
    private MediaStream remoteMediaStream;
    /**
     * One EGL context shared by both renderers and the codec factories; start or initVideos
     * creates it lazily and stopAllinServices releases it after the renderers.
     */
    private EglBase rootEglBase;
    HomeWatcher mHomeWatcher;
    Context context;
    private LinearLayout parentLayout;
    /**
     * Root view currently added to WindowManager; every layout switch must remove it before
     * getfloatingLayout replaces the reference, or the old overlay stays on screen.
     */
    private View mFloatingView;
    private WindowManager mWindowManager;
    ViewGroup marco;
    RelativeLayout bottom_view, top_Ofview, without_stream_layout;
    /**
     * Application-wide socket from AppSocket; teardown removes only this service's sharing_signal
     * listener and leaves the connection open.
     */
    public Socket mSocket;
    MediaConstraints sdpConstraints, videoConstraints, audioConstraints;
    AudioManager audioManager;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    public VideoTrack remoteVideoTrack;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    SurfaceViewRenderer renderer;
    SurfaceViewRenderer remoteVideoView;
    TextView callerName, reconnected_text;
    TextView caller_time;
    ImageView minimize_activity, end_screensharing, image_audio_sound, image_video_sound, screen_rotation, image_hangup, image_cam_switch;
    PeerConnectionFactory peerConnectionFactory;
    PeerConnection localPeer, remotePeer;
    SharedPreferences sharedPreferences;
    private WindowManager localWindowManager;
    View myView;
    LinearLayout video_controlls;
    ConversationTable conversationTable;
    /**
     * timer drives the elapsed-time label and the no-stream cutoff; connect_timer counts seconds
     * of ICE failure. A cancelled Timer cannot be scheduled again, which is why both are set to
     * null after cancel and recreated on demand.
     */
    Timer timer, connect_timer;
    /**
     * Set by disconnect and stopStreaming so that later ICE CLOSED events or the reconnect timeout
     * do not end the session a second time.
     */
    boolean is_emitted = false;
    /**
     * Counts accepted taps on the end button; onClick exits the whole process once it exceeds 3,
     * that is, on the fourth accepted tap.
     */
    int closeclick_count = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds only a full-screen overlay for the new orientation; when minimized it just
        // records LANDSCAPE, so the next maximize picks the matching layout.
        super.onConfigurationChanged(newConfig);
        try {
            Configuration configuration = newConfig;
            int orientation = configuration.orientation;
            // 2 is Configuration.ORIENTATION_LANDSCAPE; every other value, including undefined,
            // takes the portrait branch and layout 1.
            if (orientation == 2) {
                LANDSCAPE = true;
                if (isFullscreen) {
                    // isActivityRunning checks the top activity of the running tasks;
                    // DummyActivity is opened again only when no task has it on top.
                    if (!isActivityRunning(DummyActivity.class)) {
                        Navigation.getInstance().openDummyActivity(context);
                    }
                    if (mFloatingView != null) {
                        // Removal only when attached, because WindowManager.removeView throws
                        // IllegalArgumentException for a view it does not hold.
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);

                        // getfloatingLayout also assigns mFloatingView itself, so this assignment
                        // stores the same new root it returns.
                        mFloatingView = (View) getfloatingLayout(3);
                    }

                }
            } else {
                // Same steps as the landscape branch, except that the portrait layout 1 is built.
                LANDSCAPE = false;
                if (isFullscreen) {
                    if (!isActivityRunning(DummyActivity.class)) {
                        Navigation.getInstance().openDummyActivity(context);
                    }
                    if (mFloatingView != null) {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);

                        mFloatingView = (View) getfloatingLayout(1);
                    }
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // An out-of-memory error while inflating is logged and the old overlay stays removed,
            // so nothing is on screen until the next rebuild.
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            // Loaded on every start because initWebrtc, disconnect and the layouts read saved ICE
            // servers, offline stop requests and window positions from it.
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(this);
            // getBundleData runs before the validity check, so a null intent or a blank workspace
            // has already triggered stopServices and disconnect(false) by the time stopSelf is
            // called below.
            getBundleData(intent);
            // The literal string "null" counts as a missing workspace; in that case
            // START_NOT_STICKY keeps the system from restarting the service with a null intent.
            if (intent == null || intent.getExtras() == null || WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                stopSelf();
                return START_NOT_STICKY;
            }
            context = getApplicationContext();
            // Clears the app-wide preview flags before this service claims the screen-share and
            // full-screen flags below.
            Helper.isinForkoutOrAdvance = false;
            Helper.isInScreenPreview = false;
            // Stops any running video call, audio call and preview services and notifies the
            // preview page handler before this overlay takes over.
            stopServices();
            // Registers uiHandler so other components can post the message codes handled there;
            // disconnect and the teardown paths clear the registration again.
            HandlerHolder.screenShareViewer = uiHandler;
            isvideostreaming = false;
            Helper.isScreenShare = true;
            Helper.isFullScreen = true;
            // A repeated start replaces the old home watcher so only one listener reacts to home
            // presses; addTheWatcherListener creates the new one.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            if (!isActivityRunning(DummyActivity.class)) {
                Navigation.getInstance().openDummyActivity(context);
            }
            // The overlay and both timers are created only on the first start;
            // getfloatingLayout(1) calls initViews, whose first run also starts WebRTC and socket
            // signalling, so later starts reuse the running session.
            if (mFloatingView == null) {
                mFloatingView = (View) getfloatingLayout(1);
                timer = new Timer();
                connect_timer = new Timer();
            }
            addTheWatcherListener();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY is returned even after a caught exception, so the system may restart the
        // service later with a null intent, which the check above then rejects.
        return START_STICKY;
    }

    private void addTheWatcherListener() {
        // A short and a long home press both minimize a full-screen overlay after a one-second
        // debounce, and both need the local and the shared full-screen flag to be true.
        try {
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Presses within 1000 ms of the last accepted click are dropped, which keeps
                    // repeated events from minimizing twice.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        // Keeps click_count parity in step, so the next press of the minimize
                        // button maximizes instead of minimizing again.
                        click_count++;
                        minimize();
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen && Helper.isFullScreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopServices() {
        // Each service is stopped only when Helper reports it running; any exception ends the
        // remaining checks and is logged.
        try {
            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.sendEmptyMessage(1);
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, ScreenSharingService.this)) {
                Intent svc = new Intent(this, VideoCallingService.class);
                stopService(svc);
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, ScreenSharingService.this)) {
                Intent svc = new Intent(this, AudioCallingService.class);
                stopService(svc);
            }

            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, ScreenSharingService.this)) {
                Intent svc = new Intent(this, VideoCallPreviewService.class);
                stopService(svc);
            }
            if (Helper.getInstance().isMyServiceRunning(ScreenSharePreviewService.class, ScreenSharingService.this)) {
                Intent svc = new Intent(this, ScreenSharePreviewService.class);
                stopService(svc);
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingPreviewService.class, ScreenSharingService.this)) {
                Intent svc = new Intent(this, AudioCallingPreviewService.class);
                stopService(svc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void start() {
        // Reuses an existing EGL base so renderers that initViews has already bound keep a valid
        // context.
        try {
            if (rootEglBase == null)
                rootEglBase = EglBase.create();
            // PeerConnectionFactory.initialize must run before the factory builder; calling it on
            // every start is harmless within one process.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // The two true flags are DefaultVideoEncoderFactory's enableIntelVp8Encoder and
            // enableH264HighProfile options; the encoder and decoder share rootEglBase's context
            // for hardware-backed textures.
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true);
            DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());
            peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // When WindowManager is unavailable the metrics stay zero, so device_width and
            // device_height become 0.
            if (windowManager != null) windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;
            // Starts the one-second ticker; since initViews calls start only once, the timer is
            // scheduled only once per service.
            setTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTimer() {
        try {
            if (timer == null)
                timer = new Timer();
            // The first tick comes after 1000 ms and then once per second; Timer runs the task on
            // its own background thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Views may only be touched on the main thread, so each tick posts its work to
                    // the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            // Post-increment: the first tick formats 0 and leaves count at 1.
                            String formatted_time = Helper.getInstance().calculateTime(count++);
                            if (caller_time != null)
                                caller_time.setText(formatted_time);

                            // The 16th tick formats 15 and leaves count at 16, about 16 s after
                            // start; if no remote stream has arrived by then, the session ends and
                            // the server is told. Later ticks pass 16, so the check fires once.
                            if (count == 16) {
                                if (!isvideostreaming) {
                                    disconnect(true);
                                }
                            }
                        }
                    });

                }
            }, 1000, 1000);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            Helper.isinForkoutOrAdvance = false;
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            if (HandlerHolder.mainActivityUiHandler != null) {
                // Sends message 19 to the main activity handler, the same message disconnect
                // sends.
                Message msg = HandlerHolder.mainActivityUiHandler.obtainMessage(19);
                msg.sendToTarget();
            }
            // A flag still set means nothing has ended the session yet, so disconnect(true) tells
            // the server; when another path already cleared it, only local resources are released.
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
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy runs last, after teardown, even when one of the steps above threw.
        super.onDestroy();
    }

    private void stopAllinServices() {
        // Order matters: the socket listener goes first so late signals cannot reach a disposed
        // peer, then the peer connection before its factory, and the renderers before the EGL base
        // they use.
        try {
            if (mSocket != null)
                mSocket.off("sharing_signal");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Both full-screen flags are dropped early so home presses and handler messages
            // arriving during teardown no longer try to minimize.
            Helper.isFullScreen = false;
            isFullscreen = false;
            if (connect_timer != null) {
                connect_timer.cancel();
                connect_timer = null;
            }
            if (localPeer != null) {
                // close ends the ICE and media transport and dispose frees the native object; the
                // reference is nulled so later callbacks and messages find no peer.
                localPeer.close();
                localPeer.dispose();
                localPeer = null;
            }
            // Only the reference is dropped; the track belonged to the disposed peer connection.
            remoteVideoTrack = null;
            if (peerConnectionFactory != null) {
                // The factory is disposed after the peer connection, since its connections depend
                // on it.
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (remoteVideoView != null) {
                // Releasing a SurfaceViewRenderer frees its EGL surface; this must happen before
                // rootEglBase.release below.
                remoteVideoView.release();
                remoteVideoView = null;
            }
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (rootEglBase != null) {
                try {
                    // The EGL release has its own try so a failure there still lets the overlay
                    // and home watcher be cleaned up.
                    rootEglBase.releaseSurface();
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    rootEglBase.release();
                    rootEglBase = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // When the view is not attached, removeView throws and the catch block below still
                // stops the home watcher and the service.
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                } else if (mFloatingView != null)
                    mWindowManager.removeView(mFloatingView);
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                // stopSelf ends the service; when teardown started in onDestroy, this call has no
                // further effect.
                stopSelf();

            } catch (Exception e) {
                // The fallback repeats the cleanup with an attached-only removal and also notifies
                // the dummy viewer handler before stopping.
                e.getMessage();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                    mWindowManager.removeView(mFloatingView);
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                if (HandlerHolder.dummyViewerActivity != null)
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Boolean isActivityRunning(Class activityClass) {
        // Matches the top activity's class name, trimmed and lowercased, against the full
        // lowercased name of DummyActivity in this package; any exception or no match returns
        // false.
        try {
            ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
            // getRunningTasks is deprecated and, from Android 5.0, lists mainly the caller's own
            // tasks, which covers this app's activity.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getClassName().trim().toLowerCase().equals("com.torviro.troopmessenger.service.dummyactivity")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            // Shared flags and ids are cleared before teardown so onDestroy later takes its quiet
            // branch instead of disconnecting again.
            Helper.isScreenShare = false;
            Helper.screenshareUserId = "";
            Helper.screenShareUserIdworkspaceId = "";
            HandlerHolder.screenShareViewer = null;
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            stopAllinServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callToSocketConfirmation() {
        // Emits is_calling_screen_active with payload 2 only when the socket is connected; nothing
        // is queued when it is not.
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
     * A Handler built without a looper binds to the thread that creates the service, the main
     * thread, so every case below runs on the UI thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 clears the shared ids and ends the session without telling the server.
                case 1: {
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(false);
                }
                break;
                case 128:
                // Messages 15 and 128 (and 5 below) clear the shared ids and end the session with
                // a stop_screen_sharing emit or, when offline, a queued stop request.
                case 15: {
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(true);
                }
                break;
                case 10: {
                    // The two-second wait runs on a new thread so the main thread is not blocked;
                    // joinVideoCall then emits from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                joinVideoCall();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
                break;
                case 6: {
                    // Message 6 ends without emitting; disconnect clears the shared ids itself.
                    disconnect(false);
                }
                break;
                case 5: {
                    Helper.isScreenShare = false;
                    Helper.screenshareUserId = "";
                    Helper.screenShareUserIdworkspaceId = "";
                    disconnect(true);
                }
                break;
                case 11: {
                    // Message 11 asks the server whether the share is still active; a negative ack
                    // ends the session.
                    checkAndCreateOffer();
                }
                break;
                case 112: {
                    ToastUtil.getInstance().showToast(context, getString(R.string.Check_network_connection));
                }
                break;
                case 99: {
                    // Message 99 routes audio to the wired headset and turns off the speaker; 100
                    // below does the reverse. Both do nothing before start has fetched
                    // audioManager.
                    if (audioManager != null) {
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setWiredHeadsetOn(true);
                    }
                }
                break;
                case 100: {
                    if (audioManager != null) {
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setWiredHeadsetOn(false);
                    }
                }
                break;
                case 126: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) {
                        // Ends quietly only when the payload's workspace_id equals WORKSPACEID and
                        // its share_user_id equals WORKSPACE_USERID; any other payload is ignored.
                        if (jsonObject.optString("workspace_id").equals(WORKSPACEID) && jsonObject.optString("share_user_id").equals(WORKSPACE_USERID)) {
                            Helper.isScreenShare = false;
                            Helper.screenshareUserId = "";
                            Helper.screenShareUserIdworkspaceId = "";
                            disconnect(false);
                        }
                    }
                }
                break;
                case 119: {
                    String user_id = (String) msg.obj;
                    // Rechecks call permissions only when the string in msg.obj equals
                    // WORKSPACEID.
                    if (user_id != null && user_id.equals(WORKSPACEID)) {
                        checkThePermissions();
                    }
                }
                break;
                case 116: {
                    // Messages 116, 115 and 101 each minimize a full-screen overlay the way a home
                    // press does, but without the debounce.
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                }
                break;
                case 115: {
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                }
                break;
                case 101: {
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                }
                break;
            }
        }
    };

    private void checkThePermissions() {
        // Picks the rule by who is flagged: when WorkspaceTable flags the local workspace
        // membership, the local user's list must allow the sharer; otherwise the check runs only
        // when the sharer is flagged, using the sharer's list. A denial shows a toast and ends
        // with an emit.
        try {
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(shareUserId)) {
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    stop_call = false;
                    disconnect(true);
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(shareUserId)) {
                        ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        stop_call = false;
                        disconnect(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkTheReciverandSenderPermission(String user_id) {
        // Grants when no permission entry or communication_with block exists for the sharer;
        // otherwise grants when all_users is 1 or the users list contains WORKSPACE_USERID.
        boolean isHaved = false;
        PermissionTable permissionTable = PermissionTable.getInstance(this);
        try {
            JSONObject permissionJsonObject = permissionTable.getThePermissionInfo(WORKSPACEID, user_id, 2);
            // A missing entry, a null user_id, no key "4" or no communication_with object all
            // reach the else branch and allow the call.
            if (permissionJsonObject != null && user_id != null && permissionJsonObject.has("4") && permissionJsonObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                JSONObject communication_with = permissionJsonObject.optJSONObject("4").optJSONObject("communication_with");
                if (communication_with != null) {
                    // With all_users 0, a missing users array makes length() throw; the exception
                    // is caught and the method returns false.
                    if (communication_with.optInt("all_users") == 0 && communication_with.optJSONArray("users").length() > 0) {
                        for (int i = 0; i < communication_with.optJSONArray("users").length(); i++) {
                            // The regex strips one leading and one trailing double quote, so both
                            // u7 and "u7" stored in the array match an id of u7.
                            if (communication_with.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(WORKSPACE_USERID)) {
                                isHaved = true;
                                break;
                            } else {
                                isHaved = false;
                            }
                        }
                    }
                    if (!isHaved) {
                        // all_users equal to 1 grants access even when the users list did not
                        // match.
                        if (communication_with.optInt("all_users") == 1) {
                            isHaved = true;
                        }
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHaved;
    }

    private boolean checkUserPermissions(String user_id) {
        // Reads the local user's entry and checks in order: the orange_users list, the users list,
        // then all_users when the sharer is not flagged, or all_orange_users when the sharer is
        // flagged. Example: all_orange_users 0, orange_users empty, all_users 1 and the sharer not
        // flagged leads to the third step and grants.
        boolean isHaved = false;
        PermissionTable permissionTable = PermissionTable.getInstance(this);
        try {
            JSONObject permissionJsonObject = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            // Without a permission entry the call is allowed
            if (permissionJsonObject == null || user_id == null || !permissionJsonObject.has("4")) {
                return true;
            }
            JSONObject communication_with = permissionJsonObject.optJSONObject("4").optJSONObject("communication_with");
            if (communication_with == null) {
                return true;
            }
            // This list is scanned only when all_orange_users is 0 and the list is non-empty; a
            // missing array throws, is caught, and the method denies.
            if (communication_with.optInt("all_orange_users") == 0 && communication_with.optJSONArray("orange_users").length() > 0) {
                for (int i = 0; i < communication_with.optJSONArray("orange_users").length(); i++) {
                    if (communication_with.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "").equals(user_id)) {
                        isHaved = true;
                        break;
                    } else {
                        isHaved = false;
                    }
                }
            }
            if (!isHaved) {
                // Runs only when the first list did not match, with the same quote stripping and
                // the same failure on a missing array.
                if (communication_with.optInt("all_users") == 0 && communication_with.optJSONArray("users").length() > 0) {
                    for (int i = 0; i < communication_with.optJSONArray("users").length(); i++) {
                        if (communication_with.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(user_id)) {
                            isHaved = true;
                            break;
                        } else {
                            isHaved = false;
                        }
                    }
                }
            }
            if (!isHaved) {
                // all_users covers only senders who are not flagged; flagged senders need
                // all_orange_users in the next step.
                if (!isReceiverIsOrangeMember) {
                    if (communication_with.optInt("all_users") == 1) {
                        isHaved = true;
                    }
                }
            }
            if (!isHaved) {
                if (isReceiverIsOrangeMember) {
                    if (communication_with.optInt("all_orange_users") == 1) {
                        isHaved = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHaved;
    }

    private void joinVideoCall() {
        // Announces this viewer with join_screen_sharing, then after three seconds on a separate
        // thread asks whether the share is still active; nothing happens when the socket is
        // disconnected.
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("share_user_id", shareUserId);
                mSocket.emit("join_screen_sharing", jsonObject);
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

    private void checkAndCreateOffer() {
        // Emits is_screen_sharing_active with an ack; nothing is sent and no timeout applies when
        // the socket is not connected.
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
                            // The ack runs on the socket's thread; a first argument that is not a
                            // JSONObject throws ClassCastException, which is caught and leaves the
                            // session running.
                            JSONObject jsonObject1 = (JSONObject) args[0];
                            // A null reply or a reply whose success is not true ends the session
                            // without emitting; disconnect is posted to the main looper because it
                            // touches views.
                            if (jsonObject1 == null || !jsonObject1.optBoolean("success")) {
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

    private void minimize() {
        // Notifies the main activity (message 441) and the dummy viewer handler, removes the
        // full-screen overlay, and builds the floating window; isFullscreen flips to false only
        // once that window has been added.
        try {
            try {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    Message msg = HandlerHolder.mainActivityUiHandler.obtainMessage(441);
                    msg.sendToTarget();
                }
                if (HandlerHolder.dummyViewerActivity != null)
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                if (mFloatingView != null) {
                    try {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The retry removes the view only when it is still attached; another
                        // failure reaches the outer catch and skips building the floating window.
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                    }
                }
                mFloatingView = (View) getfloatingLayout(2);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void maximize() {
        // Public so that outside callers can restore full screen; the floating window's tap
        // handler and the minimize button also call it.
        try {
            try {
                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if (mFloatingView != null) {
                    try {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                    }
                }
                // isFullscreen is set before the layout is built so that initViews and
                // gotRemoteStream already treat the new view as full screen.
                isFullscreen = true;
                // LANDSCAPE, kept current by onConfigurationChanged even while minimized, selects
                // the landscape layout 3 over the portrait layout 1.
                if (LANDSCAPE) {
                    mFloatingView = (View) getfloatingLayout(3);
                } else
                    mFloatingView = (View) getfloatingLayout(1);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnect(boolean is_emit) {
        // Central end of a session: clears shared flags and handlers, tells the server when
        // is_emit is true, then tears everything down through stopAllinServices.
        try {
            // Set first so that ICE state changes caused by closing the peer do not start
            // stopStreaming a second time.
            is_emitted = true;
            count_of_call_disconnect++;
            Helper.isScreenShare = false;
            Helper.isFullScreen = false;
            Helper.screenshareUserId = "";
            Helper.screenShareUserIdworkspaceId = "";
            if (HandlerHolder.mainActivityUiHandler != null) {
                Message msg = HandlerHolder.mainActivityUiHandler.obtainMessage(19);
                msg.sendToTarget();
            }
            // Unregistering the handler keeps messages posted after this point from reaching a
            // service that is shutting down.
            HandlerHolder.screenShareViewer = null;
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            if (is_emit) {
                // With the socket connected the stop request is emitted now; otherwise it goes to
                // the offline queue in SharedPreferences.
                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("share_user_id", shareUserId);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    mSocket.emit("stop_screen_sharing", jsonObject);
                } else {
                    // Store the stop request so it can be sent once the socket is back
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                        }
                        boolean is_having = false;
                        JSONArray offline_array = new JSONArray();
                        String offline_array_string = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        // An empty value or the literal string "null" leaves the queue empty; a
                        // stored string that is not a JSON array throws, is caught, and no request
                        // is queued.
                        if (offline_array_string != null && !offline_array_string.trim().isEmpty() && !offline_array_string.trim().equals("null")) {
                            offline_array = new JSONArray(offline_array_string);
                            if (offline_array.length() > 0) {
                                for (int i = 0; i < offline_array.length(); i++) {
                                    // Duplicates are detected by is_screen_share, share_user_id
                                    // and workspace_id together, so repeated ends for the same
                                    // share queue one entry; entries that are not objects make
                                    // optJSONObject return null and throw.
                                    if (offline_array.optJSONObject(i).optBoolean("is_screen_share") && offline_array.optJSONObject(i).optString("share_user_id").equals(shareUserId) && offline_array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                        is_having = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!is_having) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray offline_emit_array = new JSONArray();
                            JSONObject offlineObject = new JSONObject();
                            offlineObject.put("workspace_id", WORKSPACEID);
                            offlineObject.put("user_id", WORKSPACE_USERID);
                            offlineObject.put("share_user_id", shareUserId);
                            offlineObject.put("is_screen_share", true);
                            offline_array.put(offlineObject);
                            // The request is appended to the saved array.
                            editor.putString("offline_video_audio_screen_share", offline_array.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Teardown runs whether the stop was emitted, queued, or not requested.
            stopAllinServices();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // On an unexpected exception the service only stops itself and notifies the dummy
            // viewer handler, without the full teardown.
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
    }

    private void initWebrtc() {
        // Builds the ICE server list from saved STUN and TURN JSON arrays, sets receive-only video
        // constraints, and creates the peer connection whose observer emits candidates, accepts
        // the remote stream and tracks connection state.
        try {
            List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
            JSONArray jsonStunArray = null, jsonTurnArray = null;
            String stun_url_array = sharedPreferences.getString("stun_url_list", "");
            String turn_url_array = sharedPreferences.getString("turn_url_list", "");
            // Missing, empty or "null" saved lists leave the array null, and no servers of that
            // kind are added.
            if (stun_url_array != null && !stun_url_array.trim().isEmpty() && !stun_url_array.trim().equals("null")) {
                jsonStunArray = Helper.stringToJsonArray(stun_url_array);
            }
            if (turn_url_array != null && !turn_url_array.trim().isEmpty() && !turn_url_array.trim().equals("null")) {
                jsonTurnArray = Helper.stringToJsonArray(turn_url_array);
            }
            try {
                if (jsonStunArray != null) {
                    if (jsonStunArray.length() > 0) {
                        for (int i = 0; i < jsonStunArray.length(); i++) {
                            // Each STUN entry contributes only its url; an entry that is not an
                            // object throws, which ends both loops while servers added before it
                            // stay in the list.
                            iceServers.add(new PeerConnection.IceServer(jsonStunArray.getJSONObject(i).optString("url")));
                        }
                    }
                }
                if (jsonTurnArray != null) {
                    if (jsonTurnArray.length() > 0) {
                        for (int i = 0; i < jsonTurnArray.length(); i++) {
                            // TURN entries also pass username and credential; optString turns a
                            // missing field into an empty string.
                            iceServers.add(new PeerConnection.IceServer(jsonTurnArray.getJSONObject(i).optString("url"), jsonTurnArray.getJSONObject(i).optString("username"), jsonTurnArray.getJSONObject(i).optString("credential")));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            sdpConstraints = new MediaConstraints();
            // The offer asks to receive video but not audio, matching a viewer that only watches
            // the shared screen.
            sdpConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            try {
                // The observer callbacks run on WebRTC's signaling thread, which is why the UI
                // updates below are posted to the main looper.
                localPeer = peerConnectionFactory.createPeerConnection(iceServers, sdpConstraints, new CustomPeerConnectionObserver("localPeerCreation") {
                    @Override
                    public void onIceCandidate(IceCandidate iceCandidate) {
                        super.onIceCandidate(iceCandidate);
                        JSONObject json = new JSONObject();
                        try {
                            JSONObject json1 = new JSONObject();
                            // Each local candidate is sent as a sharing_signal of type candidate
                            // with sdp, sdpMid and sdpMLineIndex, the same fields the listener in
                            // socketSignalCalling reads.
                            json1.put("candidate", iceCandidate.sdp);
                            json1.put("sdpMid", iceCandidate.sdpMid);
                            json1.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                            json.put("type", "candidate");
                            json.put("candidate", json1);
                            json.put("user_id", WORKSPACE_USERID);
                            json.put("share_user_id", shareUserId);
                            json.put("workspace_id", WORKSPACEID);
                            mSocket.emit("sharing_signal", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        super.onAddStream(mediaStream);
                        try {
                            try {
                                // The streaming flag is set before the stream is attached, so the
                                // 16-second check in setTimer stops applying from this point.
                                isvideostreaming = true;
                                gotRemoteStream(mediaStream);
                            } catch (OutOfMemoryError outOfMemoryError) {
                                outOfMemoryError.printStackTrace();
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
                                // State CLOSED ends the session only after the first signal
                                // arrived and when nothing else has ended it yet.
                                if (iceConnectionState.name().trim().toLowerCase().equals("closed") && iceConnectionState.name().equals("CLOSED")) {
                                    if (!is_emitted && is_permission_accept) {
                                        stopStreaming();
                                    }
                                } else if ((iceConnectionState.name().equals("DISCONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("disconnected")) || (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed"))) {
                                    // DISCONNECTED and FAILED both show the Reconnecting text, and
                                    // in the floating window the renderer is hidden and dropped
                                    // below so the text is visible.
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
                                    // Only FAILED starts the 60-second reconnect timer;
                                    // DISCONNECTED just waits for the state to change.
                                    if (iceConnectionState.name().equals("FAILED") && iceConnectionState.name().trim().toLowerCase().equals("failed")) {
                                        setTheConntedTimer(1);
                                        isinDisconnected = true;
                                    }
                                } else if (iceConnectionState.name().equals("CONNECTED") && iceConnectionState.name().trim().toLowerCase().equals("connected")) {
                                    // CONNECTED restores the floating renderer on top and hides
                                    // the status text.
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
                                    // A dropped socket is reconnected once the media path works
                                    // again, so later signals and stop requests can go out.
                                    if (mSocket != null) {
                                        if (!mSocket.connected()) {
                                            mSocket.connect();
                                        }
                                    }
                                    isinDisconnected = false;
                                    // The counter is reset and the timer cancelled through
                                    // setTheConntedTimer(0), so a later FAILED starts counting
                                    // again from zero.
                                    reconnected_time_count = 0;
                                    setTheConntedTimer(0);
                                }
                            } catch (OutOfMemoryError outOfMemoryError) {
                                outOfMemoryError.printStackTrace();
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

    private void createOffer(boolean is_emitting) {
        // Creates an offer with the receive-only constraints, sets it as the local description and
        // sends it as video_signal; nothing happens while localPeer is null.
        if (localPeer != null) {
            localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    super.onCreateSuccess(sessionDescription);
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                    JSONObject sdpJsonObject = new JSONObject();
                    try {
                        JSONObject sdpInnerJsonObj = new JSONObject();
                        sdpInnerJsonObj.put("type", sessionDescription.type.toString().toLowerCase());
                        sdpInnerJsonObj.put("sdp", sessionDescription.description);
                        sdpJsonObject.put("type", "sdp");
                        sdpJsonObject.put("sdp", sdpInnerJsonObj);
                        sdpJsonObject.put("user_id", WORKSPACE_USERID);
                        sdpJsonObject.put("share_user_id", shareUserId);
                        sdpJsonObject.put("workspace_id", WORKSPACEID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the socket is offline the offer is dropped, though the local description
                    // has already been set.
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("video_signal", sdpJsonObject);
                    }
                }
            }, sdpConstraints);
        }
    }

    /**
     * Seconds counted since an ICE failure; CONNECTED resets it to 0.
     */
    int reconnected_time_count = 0;

    private void setTheConntedTimer(int start) {
        // With 1 schedules a one-second counter that calls stopStreaming at 60 unless the session
        // has already ended; any other value cancels the timer and hides the status text.
        try {
            try {
                // A Timer cancelled earlier was set to null, so a new one is created here before
                // scheduling.
                if (connect_timer == null)
                    connect_timer = new Timer();
                if (start == 1) {
                    connect_timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            reconnected_time_count++;
                            // Equality makes the shutdown fire once; 60 ticks after the first
                            // FAILED is about one minute.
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
                        // Nulling the cancelled timer lets the next FAILED create a fresh one,
                        // because a cancelled Timer throws when scheduled.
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
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopStreaming() {
        // Called from the timer and WebRTC threads, so the toast and disconnect are posted to the
        // main looper; is_emitted is set at once so a second trigger is ignored.
        try {
            try {
                is_emitted = true;
                if (HandlerHolder.dummyViewerActivity != null)
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                // Without connectivity the toast reads Network Lost, otherwise
                                // Call ended; both paths reset stop_call and notify the dummy
                                // viewer handler.
                                if (!Helper.getConnectivityStatus(context)) {
                                    stop_call = false;
                                    if (HandlerHolder.dummyViewerActivity != null)
                                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                    ToastUtil.getInstance().showToast(context, "Network Lost");
                                } else {
                                    stop_call = false;
                                    if (HandlerHolder.dummyViewerActivity != null)
                                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                    ToastUtil.getInstance().showToast(context, " Call ended");
                                }
                                // Only the side that started the share (meCalling true) tells the
                                // server to stop; the other side ends locally.
                                disconnect(meCalling);
                            }
                        });
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBundleData(Intent intent) {
        // Reads workspace_id, isAmCalling and share_user_id, derives the local user id for the
        // workspace, and fills the caller's name and flag from the stored contact when one exists.
        try {
            if (intent != null && intent.getExtras() != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id");
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                shareUserId = intent.getStringExtra("share_user_id");
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(this);
                // A missing contact leaves caller_name and isReceiverIsOrangeMember at their
                // previous values, which are null and false on a first start.
                Contact contact = conversationTable.getProfile(shareUserId, WORKSPACEID);
                if (contact != null) {
                    caller_name = contact.getName();
                    isReceiverIsOrangeMember = contact.isOrangeMember();
                }
                // The ids are published to Helper before the workspace is validated; disconnect
                // below clears them again when it is blank.
                Helper.screenshareUserId = shareUserId;
                Helper.screenShareUserIdworkspaceId = WORKSPACEID;
                // A blank or "null" workspace ends at once without emitting, since no server
                // session can be named.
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
     * Read only by the landscape tap handler; while false, taps within 800 ms of the last click
     * are ignored.
     */
    boolean animation_complete = false;

    /**
     * count holds the seconds ticked by setTimer; count_of_call_disconnect is incremented by each
     * disconnect call.
     */
    int count_of_call_disconnect = 0, count = 0;

    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            // Uses the standard headset-plug state extra: 0 (unplugged) sends 100 and 1 (plugged)
            // sends 99 to the video call viewer handler; -1, when the extra is missing, and other
            // values are ignored.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (HandlerHolder.videoCallViewer != null) {
                            Message msg_change_audio = HandlerHolder.videoCallViewer.obtainMessage(100);
                            msg_change_audio.sendToTarget();
                        }
                        break;
                    case 1:
                        if (HandlerHolder.videoCallViewer != null) {
                            Message msg_change_audio = HandlerHolder.videoCallViewer.obtainMessage(99);
                            msg_change_audio.sendToTarget();
                        }
                        break;
                }
            }
        }
    }

    public boolean getIsFullScreen() {
        // Reports the local flag, which flips only after an overlay has been added successfully.
        return isFullscreen;
    }

    //method to get the right layout view
    private View getfloatingLayout(int count) {
        // Each branch inflates a new view tree, assigns mFloatingView, adds it to WindowManager
        // and returns it; any other count returns the current view unchanged. The new root is
        // assigned before the attached check, so callers must remove the previous overlay first.
        if (count == 1) {//Full screen portrait view
            try {
                try {
                    current_view = count;
                    // Inflating with a null parent is required here, because the root becomes a
                    // top-level window added through WindowManager.
                    mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                    parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                    myView = LayoutInflater.from(this).inflate(R.layout.screensharing_layout, null);
                    parentLayout.removeAllViews();
                    parentLayout.addView(myView);
                    try {
                        Helper.getInstance().closeKeyBoard(this, myView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // initViews needs myView bound first; its first call also creates the EGL base
                    // and the peer connection.
                    initViews(1);
                    WindowManager.LayoutParams params;
                    int LAYOUT_FLAG;
                    // From Android O overlay windows must use TYPE_APPLICATION_OVERLAY; older
                    // versions use TYPE_SYSTEM_ERROR. Both need the draw-over-other-apps
                    // permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                    }
                    // NOT_FOCUSABLE leaves key input to the apps beneath, NOT_TOUCH_MODAL passes
                    // touches outside the window through, and the remaining flags keep the screen
                    // on and show the window over the lock screen.
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            LAYOUT_FLAG,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.OPAQUE);
                    // SCREEN_ORIENTATION_USER lets the overlay follow the user's rotation setting,
                    // which is what produces the onConfigurationChanged calls that switch layouts.
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                    caller_time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    // The saved position defaults to 100 when no X-position or Y-position has been
                    // stored.
                    int X_dis = sharedPreferences.getInt("X-position", 100);
                    int Y_dis = sharedPreferences.getInt("Y-position", 100);
                    params.x = X_dis;
                    params.y = Y_dis;

                    // A stream that arrived before this layout was built is reattached; posting to
                    // the main looper runs it after the current layout work finishes.
                    if (remoteMediaStream != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                if (remoteMediaStream.videoTracks.size() > 0) {
                                    remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                                    if (remoteMediaStream.audioTracks.size() > 0) {
                                        remoteMediaStream.audioTracks.get(0).setEnabled(true);
                                    }
                                    remoteVideoTrack.setEnabled(true);
                                    // The new remote view is the sink; initViews has already
                                    // detached the track from the previous view.
                                    remoteVideoTrack.addSink(remoteVideoView);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        public void run() {
                                            if (remoteVideoView != null)
                                                remoteVideoView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        });

                    }

                    mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                    myView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

                    // The WindowManager is looked up once and reused by every layout switch and
                    // drag.
                    if (mWindowManager == null)
                        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    try {
                        if (mWindowManager != null) {
                            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                            // The flags change only when addView succeeds; if it throws, they keep
                            // their earlier values.
                            mWindowManager.addView(mFloatingView, params);
                            isFullscreen = true;
                            Helper.isFullScreen = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (count == 2) {//full screen to small screen
            try {
                current_view = count;
                // Floating window: a different parent layout with the sharer's name label and a
                // small video view that can be dragged and tapped.
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                TextView tv_name_user = mFloatingView.findViewById(R.id.tv_name_user);
                tv_name_user.setText(Helper.getInstance().captilizeText(caller_name));
                tv_name_user.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                myView = LayoutInflater.from(this).inflate(R.layout.small_video_view, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                reconnected_text = myView.findViewById(R.id.reconnected_text);
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The old renderer is detached from the track and released before the new one is
                // bound, since each init on a SurfaceViewRenderer needs a matching release.
                if (renderer != null) {
                    if (remoteVideoTrack != null)
                        remoteVideoTrack.removeSink(renderer);
                    renderer.release();
                }
                renderer = myView.findViewById(R.id.remote_gl_surface_view);
                // rootEglBase must already exist; it is created when the first full-screen layout
                // runs initViews, and a null value here throws and the whole branch is skipped.
                renderer.init(rootEglBase.getEglBaseContext(), null);
                renderer.setZOrderMediaOverlay(false);
                renderer.setEnableHardwareScaler(true);
                renderer.setZOrderOnTop(true);
                renderer.setMirror(false);
                // The track is reattached only when a remote track was seen before;
                // remoteMediaStream is set whenever remoteVideoTrack is.
                if (remoteVideoTrack != null) {
                    if (remoteMediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                        if (remoteMediaStream.audioTracks.size() > 0) {
                            remoteMediaStream.audioTracks.get(0).setEnabled(true);
                        }
                        remoteVideoTrack.setEnabled(true);
                        remoteVideoTrack.addSink(renderer);
                    }
                }
                // Before any stream the text reads Connecting, during an ICE drop Reconnecting; in
                // both cases the renderer is moved below so the text shows over the video.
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

                WindowManager.LayoutParams params = null;
                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // WRAP_CONTENT sizes the window to the small view, and RGBA_8888 lets it use
                // transparency, unlike the opaque portrait full-screen window.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.RGBA_8888);
                //assign params according to requirement
                int X_dis = sharedPreferences.getInt("X-position", 100);
                // Same saved position as the full-screen layouts; a drag below updates only the
                // in-memory params and does not save them.
                int Y_dis = sharedPreferences.getInt("Y-position", 100);
                params.x = X_dis;
                params.y = Y_dis;
                mFloatingView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The drag handler keeps a final reference to these params so that each move
                // updates the same LayoutParams object.
                final WindowManager.LayoutParams finalParams = params;
                GestureDetector simpleOnGestureListener = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps within two seconds of the last accepted click are ignored, which
                        // keeps a drag's final touch or a quick double tap from maximizing twice.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            // Incrementing keeps the parity used by onClick, so after this
                            // maximize the minimize button minimizes again.
                            click_count++;
                            maximize();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Returning true while full screen consumes the double tap; in the
                        // floating window the default handling applies.
                        if (isFullscreen) {
                            return true;
                        } else {
                            return super.onDoubleTap(e);
                        }
                    }

                });
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private float initialTouchX, initialTouchY;

                    private int initialX, initialY;

                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (!isFullscreen) {
                            // Every event goes to the gesture detector first, so the same touch
                            // can both drag the window and count as a tap.
                            simpleOnGestureListener.onTouchEvent(motionEvent);
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // ACTION_DOWN records the window's position and the raw touch
                                    // point; returning true is required to receive the following
                                    // MOVE and UP events.
                                    if (!isFullscreen) {
                                        this.initialX = finalParams.x;
                                        this.initialY = finalParams.y;
                                        this.initialTouchX = motionEvent.getRawX();
                                        this.initialTouchY = motionEvent.getRawY();
                                    }
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    return true;
                                case MotionEvent.ACTION_MOVE:
                                    try {
                                        if (!isFullscreen) {
                                            // Example: the window sits at x 100, the finger went
                                            // down at raw x 300 and moved to 350, so x becomes 100
                                            // + (350 - 300) = 150.
                                            finalParams.x = this.initialX + ((int) (motionEvent.getRawX() - this.initialTouchX));
                                            finalParams.y = this.initialY + ((int) (motionEvent.getRawY() - this.initialTouchY));
                                            // updateViewLayout moves the existing window in place
                                            // instead of removing and adding it again.
                                            mWindowManager.updateViewLayout(mFloatingView, finalParams);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return true;
                            }
                            return false;
                        } else {
                            // While full screen the listener returns false, so touches fall
                            // through to the widgets of that layout.
                            return false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (count == 3) {
            try {
                current_view = count;
                // Landscape full screen: the same parent as portrait with the landscape layout, a
                // translucent window, and no dragging.
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.screen_sharing_layout_land, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // initViews(3) rebinds the widgets to the landscape view, so caller_time and the
                // buttons now point into this tree.
                initViews(3);
                WindowManager.LayoutParams params;
                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // Same window type and flags as portrait, but RGBA_8888 instead of OPAQUE.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.RGBA_8888);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                caller_time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                int X_dis = sharedPreferences.getInt("X-position", 100);
                int Y_dis = sharedPreferences.getInt("Y-position", 100);
                params.x = X_dis;
                params.y = Y_dis;
                if (remoteMediaStream != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            if (remoteMediaStream.videoTracks.size() > 0) {
                                remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                                if (remoteMediaStream.audioTracks.size() > 0) {
                                    remoteMediaStream.audioTracks.get(0).setEnabled(true);
                                }
                                remoteVideoTrack.setEnabled(true);
                                remoteVideoTrack.addSink(remoteVideoView);
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        // The view is made visible only if the overlay is still
                                        // full screen when this post runs; a minimize in the
                                        // meantime leaves it hidden.
                                        if (isFullscreen) {
                                            if (remoteVideoView != null)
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
                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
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
                GestureDetector simpleOnGestureListener = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps are ignored within 800 ms of the last click while
                        // animation_complete is false.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 800 && !animation_complete) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            if (LANDSCAPE) {
                                if (top_Ofview.getVisibility() == View.GONE) {
                                    bottom_view.getVisibility();
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }

                });

                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private float initialTouchX, initialTouchY;

                    private int initialX, initialY;

                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The full screen landscape view is not movable; touches only feed the gesture detector
                        simpleOnGestureListener.onTouchEvent(motionEvent);
                        motionEvent.getAction();
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // For a count other than 1, 2 or 3 nothing is built and the current root is returned.
        return mFloatingView;
    }

    private void initVideos(int num) {
        // Binds the full-screen remote view to the shared EGL context, creating the context first
        // if initViews runs before start.
        try {
            if (rootEglBase == null)
                rootEglBase = EglBase.create();
            remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
            remoteVideoView.setMirror(false);
            remoteVideoView.setEnableHardwareScaler(true);
            remoteVideoView.setZOrderMediaOverlay(true);
            // SCALE_ASPECT_FIT shows the whole shared screen with letterboxing instead of cropping
            // it to the view.
            remoteVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews(int num) {
        // Binds the full-screen widgets from myView, sets status text, icons and click listeners,
        // and on the first call starts the WebRTC session.
        try {
            marco = myView.findViewById(R.id.marco);
            caller_time = myView.findViewById(R.id.caller_time);
            callerName = myView.findViewById(R.id.callerName);
            // Before rebinding, the track is detached from the old view and that view's renderer
            // is released, so every init is matched by a release.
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
            // Status text follows the same rule as the floating window: Connecting before the
            // stream, Reconnecting during an ICE drop, hidden otherwise.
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
            minimize_activity.setOnClickListener(ScreenSharingService.this);
            end_screensharing.setOnClickListener(ScreenSharingService.this);
            screen_rotation.setOnClickListener(ScreenSharingService.this);
            // From Lollipop on, vector resources load through setImageResource; older versions
            // need VectorDrawableCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                minimize_activity.setImageResource(R.drawable.ic_minimize);
                end_screensharing.setImageResource(R.drawable.ic_end);
                screen_rotation.setImageResource(R.drawable.ic_video_un_mute);
            } else {
                final VectorDrawableCompat unwrappedDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_minimize, null);
                final VectorDrawableCompat unwrappedDrawableend = VectorDrawableCompat.create(getResources(), R.drawable.ic_end, null);
                final VectorDrawableCompat unwrappedDrawablerotate = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_un_mute, null);
                minimize_activity.setImageDrawable(unwrappedDrawable);
                end_screensharing.setImageDrawable(unwrappedDrawableend);
                screen_rotation.setImageDrawable(unwrappedDrawablerotate);
            }
            top_Ofview.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);
            if (!LANDSCAPE) {
                top_Ofview.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.VISIBLE);
            }
            // The name label keeps its layout text when caller_name is null, blank or the string
            // "null".
            if (caller_name != null && !caller_name.trim().isEmpty() && !caller_name.equals("null"))
                callerName.setText(Helper.getInstance().captilizeText(caller_name));
            marco.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            initVideos(num);
            // Runs once per service: start creates the factory that initWebrtc uses to build
            // localPeer, and socketSignalCalling registers the handlers that need localPeer, so
            // this order must be kept.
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
     * Guards the one-time WebRTC and socket setup in initViews; it is never reset, so rebuilt
     * layouts only rebind views.
     */
    boolean start = false;

    private void gotRemoteStream(final MediaStream mediaStream) {
        // Stores the stream and attaches its first video track on the main looper; a stream
        // without video tracks attaches nothing.
        try {
            remoteMediaStream = mediaStream;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (remoteMediaStream.videoTracks.size() > 0) {
                        remoteVideoTrack = remoteMediaStream.videoTracks.get(0);
                        if (remoteMediaStream.audioTracks.size() > 0) {
                            remoteMediaStream.audioTracks.get(0).setEnabled(true);
                        }
                        remoteVideoTrack.setEnabled(true);
                        if (remoteVideoView != null)
                            remoteVideoView.setVisibility(View.VISIBLE);
                        // The floating renderer is the sink only when minimized and the last built
                        // layout was 2; otherwise the full-screen view gets the track. In the
                        // floating case a missing renderer leaves the track unattached until the
                        // next layout.
                        if (!isFullscreen && current_view != 1 && current_view != 3) {
                            if (renderer != null)
                                remoteVideoTrack.addSink(renderer);
                        } else
                            remoteVideoTrack.addSink(remoteVideoView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void socketSignalCalling() {

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (HandlerHolder.newmessageUiHandler != null) {
                            Message msg = HandlerHolder.newmessageUiHandler.obtainMessage(71);
                            msg.sendToTarget();
                        }
                        if (HandlerHolder.conversationHandler != null) {
                            Message msg = HandlerHolder.conversationHandler.obtainMessage(71);
                            msg.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (mSocket != null && mSocket.connected()) {
                try {
                    // Only the side that did not start the share emits screen_share_permission
                    // with permission 1, naming the sharer and the logged user.
                    if (!meCalling) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("permission", 1);
                        jsonObject.put("user_id", shareUserId);
                        jsonObject.put("logged_user", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("screen_share_permission", jsonObject);
                    }
                    // The listener runs on the socket's thread and calls WebRTC directly;
                    // stopAllinServices removes it before the peer is disposed.
                    mSocket.on("sharing_signal", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject jsonObject = new JSONObject(args[0].toString());
                                String data = jsonObject.getString("type");
                                // Any well-formed signal counts as acceptance, which lets an ICE
                                // CLOSED state end the session afterwards.
                                is_permission_accept = true;
                                switch (data) {
                                    case "sdp":
                                        onOffer(jsonObject.getJSONObject("sdp"));
                                        break;
                                    case "answer":
                                        onAnswer(jsonObject.getJSONObject("answer"));
                                        break;
                                    case "candidate":
                                        JSONObject candidate = jsonObject.getJSONObject("candidate");
                                        // IceCandidate takes sdpMid, sdpMLineIndex and the
                                        // candidate string in that order; a missing field throws,
                                        // and the exception is swallowed by the catch below.
                                        onIceCandidateReceived(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")));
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
     * localPeer must exist; unlike the other handlers there is no try here, so an exception goes
     * to the listener's catch.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        //we have received an ice candidate from the remote side; add it to the peer connection.
        localPeer.addIceCandidate(iceCandidate);
    }

    public void onAnswer(JSONObject jsonObject) {
        // Applies the remote answer to this side's offer; a missing sdp field is caught and
        // logged.
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, jsonObject.getString("sdp")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onOffer(JSONObject jsonObject) {
        // Applies the remote offer, creates an answer, sets it as the local description and sends
        // it back as a sharing_signal of type answer with the same id fields used for candidates.
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemoteDesc"), new
                    SessionDescription(SessionDescription.Type.OFFER, jsonObject.getString("sdp")));
            localPeer.createAnswer(new CustomSdpObserver("localSetRemoteDesc") {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    super.onCreateSuccess(sessionDescription);
                    // The local description is rebuilt explicitly as type ANSWER from the
                    // generated SDP text.
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetRemoteDesc"), new SessionDescription(SessionDescription.Type.ANSWER, sessionDescription.description));
                    JSONObject sdpJsonObject = new JSONObject();
                    try {
                        JSONObject sdpInnerJsonObj = new JSONObject();
                        sdpInnerJsonObj.put("type", sessionDescription.type.toString().toLowerCase());
                        sdpInnerJsonObj.put("sdp", sessionDescription.description);
                        sdpJsonObject.put("type", "answer");
                        sdpJsonObject.put("answer", sdpInnerJsonObj);
                        sdpJsonObject.put("user_id", WORKSPACE_USERID);
                        sdpJsonObject.put("share_user_id", shareUserId);
                        sdpJsonObject.put("workspace_id", WORKSPACEID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("sharing_signal", sdpJsonObject);
                }
            }, new MediaConstraints());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minimize_activity:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                click_count++;
                // After the increment, an even count minimizes and an odd count maximizes,
                // matching the parity kept by the other minimize and maximize paths.
                if (click_count % 2 == 0) {
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    minimize();

                } else {
                    maximize();
                }
                break;
            case R.id.end_screensharing:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                closeclick_count++;
                try {
                    // The overlay is removed before disconnect so it disappears at once; if
                    // removal throws, disconnect still runs from the catch.
                    if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                        mWindowManager.removeView(mFloatingView);
                    }
                    disconnect(true);
                } catch (Exception e) {
                    disconnect(true);
                    e.printStackTrace();
                }

                // Queues a stop when the device is offline or the socket is down; when disconnect
                // has already queued the same share, the duplicate check finds it and nothing is
                // added, while a connected socket on an offline device gets both the emit and a
                // queued entry.
                if (!Helper.getConnectivityStatus(this) || mSocket == null || !mSocket.connected()) {
                    try {
                        if (sharedPreferences == null) {
                            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                        }
                        boolean is_having = false;
                        JSONArray offline_array = new JSONArray();
                        String offline_array_string = sharedPreferences.getString("offline_video_audio_screen_share", "");
                        if (offline_array_string != null && !offline_array_string.trim().isEmpty() && !offline_array_string.trim().equals("null")) {
                            offline_array = new JSONArray(offline_array_string);
                            if (offline_array.length() > 0) {
                                for (int i = 0; i < offline_array.length(); i++) {
                                    if (offline_array.optJSONObject(i).optBoolean("is_screen_share") && offline_array.optJSONObject(i).optString("share_user_id").equals(shareUserId) && offline_array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                                        is_having = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!is_having) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            JSONArray offline_emit_array = new JSONArray();
                            JSONObject offlineObject = new JSONObject();
                            offlineObject.put("workspace_id", WORKSPACEID);
                            offlineObject.put("user_id", WORKSPACE_USERID);
                            offlineObject.put("share_user_id", shareUserId);
                            offlineObject.put("is_screen_share", true);
                            offline_array.put(offlineObject);
                            editor.putString("offline_video_audio_screen_share", offline_array.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The fourth accepted tap on the end button exits the process with System.exit.
                if (closeclick_count > 3) {
                    System.exit(0);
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
}
