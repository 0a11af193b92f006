package com.torviro.troopmessenger.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.HomeWatcher;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.OnHomePressedListener;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.AudioCalling.AudioCallingPreviewService;
import com.torviro.troopmessenger.activity.chat.ScreenSharing.ScreenSharePreviewService;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;
import java.util.HashMap;
import java.util.Timer;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {
    Context context;
    SharedPreferences sharedPreferences;
    private WindowManager mWindowManager;
    WindowManager windowManager2 = null;
    public Socket mSocket;
    private long mLastClickTime = 0;
    /**
     * Shared across the app. The audio routing treats 1 and 3 specially, and setAudioManager
     * updates the speaker icon only for 3.
     */
    public static int CALL_TYPE = 1;
    /**
     * Static and replaced with an empty object on every start command.
     */
    public static JSONObject isOfferExist = new JSONObject();
    AudioManager audioManager = null;

    // For Home button press listener
    HomeWatcher mHomeWatcher;

    View mView;
    private View mFloatingView;

    SurfaceViewRenderer convestionUserView;
    SurfaceViewRenderer remoteVideoSurfaceView;
    SurfaceViewRenderer renderer;
    SurfaceViewRenderer screenShareRemoteView;
    SurfaceViewRenderer selfVideoSurfaceView;
    SurfaceViewRenderer selfView;

    ImageView ivVideoOrSpeaker;
    ImageView iv_speaker;

    int device_width;
    int device_height;

    private PowerManager.WakeLock mProximityLock;
    private PowerManager.WakeLock mWakeupLock;
    private PowerManager mPowerManager;

    public static boolean isvideostreaming = false;
    boolean isFullscreen = true;

    ConversationTable conversationTable;

    public static boolean isScreenShareVisible = false;

    String stun_array_string;
    String turn_array_string;
    Timer connect_timer;

    /**
     * Keyed by Integer. All four maps are replaced with empty ones on every start command.
     */
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();
    HashMap<Integer, MediaStream> mediaStream = new HashMap<>();
    HashMap<Integer, MediaStream> streamObject = new HashMap<>();

    int counting = 0;
    boolean start = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            try {
                if (Helper.isInCall) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        LANDSCAPE = true;
                        if (isFullscreen) {
                            if (!isActivityRunning(DummyActivity.class)) {
                                Navigation.getInstance().openDummyActivity(context);
                            }
                            // removeView throws IllegalArgumentException for a view that isn't
                            // attached, hence the attachment checks before every removal.
                            if (mView != null && windowManager2 != null && mView.isAttachedToWindow()) {
                                windowManager2.removeView(mView);
                                Helper.isScreenShareConversationVisible = false;
                            }
                            if (mFloatingView != null) {
                                if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                                    mWindowManager.removeView(mFloatingView);
                                }
                                // Every renderer is released and nulled before the new floating
                                // layout is built. This keeps the old surfaces' rendering
                                // resources from being held alongside the new ones.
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
                                mFloatingView = getfloatingLayout(3);
                            }
                        }
                    } else {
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
                                mFloatingView = getfloatingLayout(1);
                            }
                        }
                    }
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Timer timer;

    public static boolean LANDSCAPE;

    int click_count = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            try {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(CallService.this);
                }
                getBundleData(intent);
                context = getApplicationContext();
                Helper.isinForkoutOrAdvance = false;
                Helper.iscallPreview = false;
                stopServices();
                isScreenShareVisible = false;
                mediaStream = new HashMap<>();
                streamObject = new HashMap<>();
                rtcPeerConn = new HashMap<>();
                rtcPeerConnCallType = new HashMap<>();
                HandlerHolder.callerView = uiHandler;
                isvideostreaming = false;
                Helper.isInCall = true;
                isOfferExist = new JSONObject();
                Helper.isFullScreen = true;
                // The old watcher is stopped before addTheWatcherListener registers a new one, so
                // repeated starts don't leave several home listeners running.
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
                if (!Helper.getInstance().isMyServiceRunning(MotionControlService.class, CallService.this)) {
                    startService(new Intent(getApplicationContext(), MotionControlService.class));
                }
                stun_array_string = sharedPreferences.getString("stun_url_list", "");
                turn_array_string = sharedPreferences.getString("turn_url_list", "");
                audioManager = (AudioManager) CallService.this.getSystemService(Context.AUDIO_SERVICE);
                mPowerManager = ((PowerManager) CallService.this.getSystemService(Context.POWER_SERVICE));
                // The wake locks are not reference counted, so one release() undoes any number of
                // acquire() calls.
                mProximityLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CHESS");
                mProximityLock.setReferenceCounted(false);
                mWakeupLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CHESS");
                mWakeupLock.setReferenceCounted(false);
                if (null != audioManager) {
                    if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        // SCO is started 3000 ms later on a separate thread so the service start
                        // isn't blocked. Exceptions, including interruption of the sleep, are only
                        // logged.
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
                        // Counted only on the non-Bluetooth path.
                        counting++;
                        // On start, types 3 and 1 use the earpiece in communication mode. Any
                        // other type uses the loudspeaker unless a wired headset is plugged in.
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

                // This assumes the Application class is AppSocket. Otherwise the
                // ClassCastException is caught below and the rest of the setup (dummy activity,
                // sizes, floating view, timers, home watcher) is skipped.
                mSocket = ((AppSocket) getApplication()).getSocketOn();

                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }

                // If the window service is unavailable, the metrics stay at their defaults and
                // device_width and device_height become 0.
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm2 = (WindowManager) CallService.this.getSystemService(WINDOW_SERVICE);
                if (wm2 != null) {
                    wm2.getDefaultDisplay().getMetrics(metrics);
                }
                device_height = metrics.heightPixels;
                device_width = metrics.widthPixels;
                // Built only after device_width and device_height are read.
                mFloatingView = getfloatingLayout(1);
                timer = new Timer();
                connect_timer = new Timer();

                addTheWatcherListener();

            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With START_STICKY the system restarts the service after killing it and calls
        // onStartCommand with a null intent. getBundleData must therefore cope with null.
        return START_STICKY;
    }

    /**
     * Routes audio only while the phone has no cellular call (CALL_STATE_IDLE). Otherwise nothing
     * changes, including the speaker icon. The priority is: Bluetooth SCO when a device is
     * connected, Bluetooth is on, Bluetooth was requested and no wired headset is requested; then
     * a plugged wired headset; then the earpiece for CALL_TYPE 3; otherwise the loudspeaker in
     * MODE_NORMAL.
     */
    private void setAudioManager(boolean isBluetooth, boolean isWiredHeadset) {
        TelephonyManager telephony = (TelephonyManager) CallService.this.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephony.getCallState();
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            if (null == audioManager)
                audioManager = (AudioManager) CallService.this.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                if (!isBluetooth)
                    audioManager.setWiredHeadsetOn(isWiredHeadset);

                audioManager.setMicrophoneMute(false);
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn && isBluetooth && !isWiredHeadset) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.startBluetoothSco();
                } else {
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

            // The icon follows the speakerphone state the system reports, read back after routing.
            // The fullscreen layout uses ivVideoOrSpeaker and the minimized layout uses
            // iv_speaker, so the view for the current mode must already be bound.
            if (CALL_TYPE == 3) {
                if (null != audioManager) {
                    boolean speakerPhone = audioManager.isSpeakerphoneOn();
                    if (isFullscreen) {
                        int id = speakerPhone ? R.drawable.ic_new_call_speaker_on : R.drawable.ic_new_call_speaker_off;
                        // Before Lollipop, vector XML resources can't be inflated by
                        // setImageResource, so they go through VectorDrawableCompat.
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
                    // A 1000 ms debounce shared with the long-press handler: a press within a
                    // second of either one is ignored.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Minimizes only when both the service's own isFullscreen and the shared
                    // Helper.isFullScreen flag are set. The dummy activity's handler gets message
                    // 1 before minimize() runs.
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

    /**
     * Closes any other call or preview UI so that only this service shows one. Each service is
     * stopped only if it is running, and a failure stops the remaining checks.
     */
    private void stopServices() {
        try {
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

}
