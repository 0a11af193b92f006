/*
 * Shows a ringing audio call as a system overlay, either full screen or as a small draggable card,
 * and plays a ring tone or vibration until the call is accepted, declined or times out.
 * onStartCommand copies the intent extras into the static WORKSPACEID/WORKSPACE_USERID and
 * instance fields, starts a one-second polling timer, inflates the overlay and publishes uiHandler
 * as HandlerHolder.audioCallViewer so other components can post numbered messages to it. Button
 * clicks set one of the call_end, callEnd or accept_call flags and emit is_calling_screen_active;
 * when message 7 is posted, it acts on whichever flag is set. The teardown paths end in
 * stopReceivers, which releases audio, timers, vibrator and overlay and stops the service.
 */
package com.torviro.troopmessenger.activity.chat.AudioCalling;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.skyfishjy.library.RippleBackground;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.listner.OnHomePressedListener;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.service.LockscreenService;
import com.torviro.troopmessenger.service.VideoCallingService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every button wired in intializeViews reaches the single
 * onClick switch, which branches on the view id. The buttons are re-registered after each inflate
 * because minimize and maximize build new views.
 */
public class AudioCallingPreviewService extends Service implements View.OnClickListener {
    /**
     * Created in the constructor and shared through HandlerHolder.audioCallViewer. Message 2
     * clears that slot before the service stops, and onDestroy clears it only if it still holds
     * this handler.
     */
    Handler uiHandler;
    Context context;
    private LinearLayout parentLayout;
    AudioManager audioManager;
    /**
     * called_user_id is the remote party in both directions. caller_user_name and caller_user_pic
     * come from that party's ConversationTable profile, so an outgoing call also shows the remote
     * user's name and picture.
     */
    String caller_user_name, called_user_id, logged_user_name, caller_user_pic;
    Vibrator vib;
    ImageView iv_speaker, imageview_logo, imageview_logo1, acceptCall, endCall, end_call, caller_profile_pic, caller_profile_pic2;
    TextView caller_name, callerName, tvCallTypeText;
    LinearLayout me_calling_layout, other_calling_layout;
    Timer timer, vibrateTimer;
    JSONObject caller_object;
    /**
     * isReceiverIsOrangeMember is copied from the remote contact's profile. In the permission
     * checks it decides whether the all_users or the all_orange_users switch grants the call.
     */
    boolean isReceiverIsOrangeMember = false,is_permission=false;
    Socket mSocket;
    SharedPreferences sharedPreferences;
    MediaPlayer mp;
    /**
     * isFullscreen is true while the key-1 layout is attached and false while the floating card is
     * attached. Home presses and messages 101/115 minimize only while it is true, so repeated
     * requests do not rebuild the card.
     */
    boolean is_music_playing = false, isFullscreen = true;
    HomeWatcher mHomeWatcher;
    /**
     * These are static, so they outlive a single service instance and other classes can read them.
     * getBundlData overwrites them on every start that carries extras.
     */
    public static String WORKSPACEID, WORKSPACE_USERID;
    boolean meCalling;
    /**
     * count is the number of one-second timer ticks, and tick 30 triggers the timeout.
     * socket_connect counts ticks seen while the socket is connected or null, so only the first
     * such tick re-emits the screen check. device_width is captured in onStartCommand and later
     * sizes the floating card.
     */
    int click_count = 1, count = 0, socket_connect = 0, device_width, device_height;
    ConversationTable conversationTable;
    private View mFloatingView;
    private WindowManager mWindowManager;
    private final static int OVERLAY_PERMISSION_REQUEST = 130;

    /**
     * The handler is built in the constructor. The no-argument Handler binds to the looper of the
     * constructing thread, and Android constructs services on the main thread, so every
     * handleMessage branch below runs on the UI thread. That is why it can touch the overlay views
     * directly.
     */
    public AudioCallingPreviewService() {

        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Messages 101 and 115 shrink the overlay only from full screen. Message 115
                    // also posts message 1 to dummyViewerActivity first, when that handler exists.
                    case 101:
                        if (isFullscreen) {
                            click_count++;
                            minimize();
                        }
                        break;
                    case 102:
                        pauseTheMediaPlayer();
                        break;
                    case 111:
                        if (!meCalling) {
                            changeTheAudioProfile();
                        }
                        break;
                    case 114:
                        socketChecking();
                        break;
                    // Message 5 emits the decline event unless one was already sent, then tears
                    // down. Message 6 only marks the call as emitted, so the later teardown and
                    // onDestroy send nothing more to the server.
                    case 5:
                        if (!is_emitted) {
                            callEnd(false);
                        }
                        stopReceivers();
                        break;
                    case 6:
                        Helper.isAudioAlive = false;
                        is_emitted = true;
                        stopReceivers();
                        break;
                    case 9:
                        callEnd(false);
                        break;
                    // With a payload, message 1 acts only when both workspace_id and share_user_id
                    // match this call, so events for other calls are ignored. A null payload tears
                    // down unconditionally. callEnd(true) skips the emit because the server
                    // already knows.
                    case 1:
                        if (msg.obj != null) {
                            JSONObject res = (JSONObject) msg.obj;
                            if (res.optString("workspace_id").equals(WORKSPACEID) && res.optString("share_user_id").equals(called_user_id)) {
                                Helper.isAudioAlive = false;
                                if (!is_emitted) {
                                    callEnd(true);
                                }
                                stopReceivers();
                            }
                        } else {
                            Helper.isAudioAlive = false;
                            if (!is_emitted) {
                                callEnd(true);
                            }
                            stopReceivers();
                        }
                        break;
                    case 126:
                        JSONObject removed = (JSONObject) msg.obj;
                        // Unlike message 1, message 126 compares share_user_id with
                        // WORKSPACE_USERID, the local user's id in this workspace, instead of with
                        // the remote party. A null payload is ignored.
                        if (removed != null && removed.optString("workspace_id").equals(WORKSPACEID) && removed.optString("share_user_id").equals(WORKSPACE_USERID)) {
                            Helper.isAudioAlive = false;
                            if (!is_emitted) {
                                callEnd(true);
                            }
                            stopReceivers();
                        }
                        break;
                    case 3:
                        // Message 3 acts only while the outgoing layout is showing (me_calling
                        // visible and other_calling gone), so an incoming preview ignores it. The
                        // busy tone and toast play for 2000 ms before the end event is emitted or
                        // the service is torn down.
                        if (me_calling_layout != null && me_calling_layout.getVisibility() == View.VISIBLE && other_calling_layout != null && other_calling_layout.getVisibility() == View.GONE) {
                            Helper.isAudioAlive = false;
                            callRingtone(R.raw.busy);
                            ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, getString(R.string.User_is_busy));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!is_emitted) {
                                        callEnd(true);
                                    } else {
                                        stopReceivers();
                                    }
                                }
                            }, 2000);
                        }
                        break;
                    case 115:
                        if (isFullscreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            click_count++;
                            minimize();
                        }

                        break;
                    // Messages 1611919 and 1612125 press the buttons programmatically. The press
                    // goes through onClick with its debounce, flags and telephony check. For
                    // 1612125 an incoming preview is accepted and an outgoing one is ended with
                    // end_call.
                    case 1611919:
                        acceptCall.callOnClick();
                        break;
                    case 1612125:
                        if (!meCalling) {
                            acceptCall.callOnClick();
                        } else if (meCalling) {
                            end_call.callOnClick();
                        } else {
                            endCall.callOnClick();
                        }
                        break;
                    case 113:
                        Helper.isScreen = false;
                        stopReceivers();
                        break;
                    // Messages 116, 120 and 121 behave the same way: they emit
                    // audio_call_permission when the socket is connected, then tear the preview
                    // down.
                    case 116:
                        stopVideoCall();
                        stopReceivers();
                        break;
                    case 120:
                        stopVideoCall();
                        stopReceivers();
                        break;
                    case 121:
                        stopVideoCall();
                        stopReceivers();
                        break;
                    // Message 119 re-runs the permission checks only when the posted string equals
                    // the current WORKSPACEID. A null payload or a non-matching payload does
                    // nothing.
                    case 119:
                        if (msg.obj != null) {
                            String share_id = (String) msg.obj;
                            if (share_id != null && share_id.equals(WORKSPACEID)) {
                                checkThePermissions();
                            }
                        }
                        break;
                    // Message 2 resolves the workspace id from the payload through
                    // getTheWorkspaceid and moves to the call with that resolved id, not with
                    // WORKSPACEID. A running screen share is first told to stop with message 15.
                    // Clearing audioCallViewer afterwards stops further messages from reaching
                    // this handler while the service shuts down.
                    case 2:

                        try {
                            is_permission=true;
                            JSONObject data = (JSONObject) msg.obj;
                            String workspace_id=Helper.getInstance().getTheWorkspaceid(AudioCallingPreviewService.this,data.optString("workspace_id"));
                            caller_object = new JSONObject();
                            caller_object.put("user_id", data.optString("user_id"));
                            caller_object.put("share_user_id", data.optString("logged_user"));
                            caller_object.put("workspace_id", workspace_id);
                            if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null){
                                HandlerHolder.screenShareViewer.obtainMessage(15).sendToTarget();
                            }
                            moveTocall(workspace_id);
                            HandlerHolder.audioCallViewer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 112:
                        Helper.isAudioAlive = false;
                        ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, getString(R.string.Check_network_connection));
                        stopReceivers();
                        break;
                    case 7:

                        // The flags are checked in a fixed order: call_end, then callEnd, then
                        // accept_call, then time_complete, and only the first one set acts.
                        // Example: after end_call is pressed with the socket connected,
                        // stopVideoCall sets is_emitted, so stopReceivers runs. If the socket is
                        // down, callEnd(true) tears down without emitting.
                        if (call_end) {
                            stopVideoCall();
                            if (!is_emitted) {
                                callEnd(true);
                            } else {
                                stopReceivers();
                            }
                        } else if (callEnd) {
                            if (!is_emitted) {
                                callEnd(false);
                            } else {
                                stopReceivers();
                            }
                        } else if (accept_call) {
                            try {
                                // When no screen share, conference or other call is active, the
                                // call opens at once. Otherwise the active one's handler receives
                                // message 128 and moveTocall runs 1000 ms later on a new
                                // main-thread Handler.
                                if (!Helper.isScreenShare && !Helper.isConf && !Helper.isInCall) {
                                    moveTocall(WORKSPACEID);
                                } else {
                                    if (Helper.isConf) {
                                        if (HandlerHolder.videoConferenceHandler != null) {
                                            HandlerHolder.videoConferenceHandler.obtainMessage(128).sendToTarget();
                                        }
                                    } else if (Helper.isInCall) {
                                        if (HandlerHolder.videoCallViewer != null) {
                                            HandlerHolder.videoCallViewer.obtainMessage(128).sendToTarget();
                                        }
                                    } else if (Helper.isScreenShare) {
                                        if (HandlerHolder.screenShareViewer != null) {
                                            HandlerHolder.screenShareViewer.obtainMessage(128).sendToTarget();
                                        }
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            moveTocall(WORKSPACEID);
                                        }
                                    }, 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (time_complete) {
                            // On timeout the outgoing side emits audio_call_permission, and both
                            // sides then tear down.
                            if (meCalling) {
                                stopVideoCall();
                            }
                            stopReceivers();
                        }
                        break;
                }
            }
        };
    }

    /**
     * is_emitted becomes true once an end or permission event has gone out, or once teardown has
     * been declared. Every emitting path checks it first so the server gets at most one such event
     * from these paths, and onDestroy uses it to decide whether a final stop is still needed.
     */
    boolean is_emitted = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Helper.isInAudioPreview = true;
        // stopSelf only requests the stop, so the rest of this method still runs during this call.
        if (!Helper.isAudioAlive && Helper.isInAudioCall) {
            stopSelf();
        }
        context = this;
        try {
            // LockscreenService runs for the life of the preview. stopReceivers stops it again
            // unless a screen or video preview also needs it.
            startService(new Intent(this, LockscreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        logged_user_name = sharedPreferences.getString("user_f_name", "");
        // conversationTable must exist before getBundlData, which reads the remote profile from
        // it. mp and vib are likewise created before getBundlData, because callRingtone and
        // vibrate use them.
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(AudioCallingPreviewService.this);
        }
        // A start without extras skips getBundlData(), so the static WORKSPACEID keeps whatever
        // value it last held.
        timer = new Timer();
        mp = new MediaPlayer();
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (intent != null && intent.getExtras()!=null) {
            getBundlData(intent);

        }
        try {
            //Remove home listener if added
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
            // Any running video preview service is stopped so the two previews do not ring at
            // once. stopServices below repeats the same check.
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, this)) {
                stopService(new Intent(this, VideoCallingService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Helper.isFullScreen = true;

            //Register this service's handler
            HandlerHolder.audioCallViewer = uiHandler;

            // The socket comes from the Application subclass. socketChecking sends an immediate
            // is_calling_screen_active, and it does nothing when the socket is null or
            // disconnected.
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            socketChecking();

            stopServices();

            //Get the device screen width and height
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;

            // getLayoutInflate(1) attaches the full-screen overlay and returns it, and setTimer
            // then starts the one-second ticks that drive the 30-tick timeout.
            mFloatingView = getLayoutInflate(1);
            setTimer();
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Home presses share mLastClickTime with the buttons and the card tap, and
                    // ignore anything within 800 ms of the last accepted event. Example: an
                    // accepted click at 10000 ms makes a home press at 10500 ms return early.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The service-local isFullscreen and the global Helper.isFullScreen must both
                    // be true, so a card that is already minimized is not rebuilt.
                    if (isFullscreen && Helper.isFullScreen) {
                        click_count++;
                        minimize();
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen && Helper.isFullScreen) {
                        click_count++;
                        minimize();
                    }
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY keeps the system from recreating the service if it is killed.
        return START_NOT_STICKY;
    }

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stringId) {
    }

    private void checkCallRecordPermission() {
        boolean mRecordPermission = Helper.getInstance().chekRecordAudioPermission(this);
        if (!mRecordPermission) {
            requestAppPermissions(Values.Permissions.AUDIORECORD_PERMISSION_LIST, 125);
        }
    }

    private void chekstoragePermission() {
        boolean check = Helper.getInstance().checkStoragePermissions(this);
        if (!check) {
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
        }
    }

    private void checkCameraPermission() {
        boolean check = Helper.getInstance().checkCameraPermissions(this);
        if (!check) {
            requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
        }
    }

    /**
     * Builds a fresh overlay and attaches it to the WindowManager, replacing mFloatingView and
     * myView. Key 1 makes a MATCH_PARENT full-screen view. Any other key makes a wrap-content card
     * that can be dragged and tapped. Both variants start at the X-position/Y-position
     * preferences, which default to 100, and are not focusable, so key input goes to the window
     * underneath. Callers also assign the return value to mFloatingView.
     */
    private View getLayoutInflate(int key) {
        try {
            if (key == 1) {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_one, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.audiocall_preview_layout, null);
                try {
                    //Close the Keyboard
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // removeAllViews leaves the parent holding exactly one child, the freshly inflated
                // preview layout.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                isFullscreen = true;
                Helper.isFullScreen = true;
                // intializeViews must run after myView and isFullscreen are set, because it finds
                // its views in myView and branches on the full-screen flag.
                intializeViews();
                int layoutParamsType;
                // From Android O, apps may only add overlays of type TYPE_APPLICATION_OVERLAY.
                // Older releases fall back to TYPE_SYSTEM_ERROR.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        layoutParamsType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
                int x_position = sharedPreferences.getInt("X-position",
                        100);
                int y_position = sharedPreferences.getInt("Y-position",
                        100);
                params.x = x_position;
                params.y = y_position;
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        // WindowManager throws if a view that is already attached is added again,
                        // so an attached view is removed first. Any failure here is only printed,
                        // and the view is then not shown.
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.audiocall_parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.audiocall_preview_layout_new, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                isFullscreen = false;
                Helper.isFullScreen = false;
                // The card is half the screen width wide and 50 px taller than that. Example:
                // device_width 1080 gives 540 × 590 px. The layout params are non-null here
                // because addView to the LinearLayout has already assigned them.
                ViewGroup.LayoutParams layoutParams =  myView.getLayoutParams();
                layoutParams.width = device_width / 2;
                layoutParams.height = device_width / 2 + 50;
                myView.setLayoutParams(layoutParams);
                intializeViews();
                try {
                    //Close the Keyboard
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int layoutParamsType;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParamsType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        layoutParamsType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
                int x_position = sharedPreferences.getInt("X-position",
                        100);
                int y_position = sharedPreferences.getInt("Y-position",
                        100);
                params.x = x_position;
                params.y = y_position;
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A single tap on the card restores full screen, but only if 2000 ms have passed
                // since the last accepted click, tap or home press. Example: a tap at 5000 ms
                // after a click at 4000 ms is ignored.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            click_count++;
                            maximize();
                        } catch (Exception exception) {
                            exception.printStackTrace();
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
                // Drags move the card by the finger's travel from the ACTION_DOWN point. Example:
                // params.x = 100 and a down event at rawX 300 followed by a move to rawX 350 gives
                // x = 150. Returning true on ACTION_DOWN keeps the later move events coming. The
                // new position is not written back to the preferences.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (!isFullscreen) {
                            detector.onTouchEvent(event);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    //initialize initialX & initialY value for mFloatingView
                                    if (!isFullscreen) {
                                        initialX = params.x;
                                        initialY = params.y;
                                        initialTouchX = event.getRawX();
                                        initialTouchY = event.getRawY();
                                    }
                                    return true;
                                case MotionEvent.ACTION_UP:
                                    //Do nothing here.
                                    return true;
                                case MotionEvent.ACTION_MOVE:
                                    //move the mFloatingView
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
                                default:
                                    break;
                            }
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFloatingView;
    }


    View myView;

    /**
     * Copies the call identity from the extras and starts the tone for the call direction. A
     * missing isAmCalling extra counts as an incoming call. If workspace_id is null, blank or the
     * literal "null", the service tears down right after the tone starts. Any exception during the
     * profile lookup is printed, and the fields after it stay unset.
     */
    private void getBundlData(Intent intent) {
        try {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    WORKSPACEID = intent.getStringExtra("workspace_id");
                    WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                    called_user_id = intent.getStringExtra("share_user_id");
                    meCalling = intent.getBooleanExtra("isAmCalling", false);
                    Contact contact = conversationTable.getProfile(called_user_id, WORKSPACEID);
                    caller_user_name = contact.getName();
                    caller_user_pic = contact.getUserPic();
                    isReceiverIsOrangeMember = contact.isOrangeMember();
                    Helper.audioCallUserId = called_user_id;
                    Helper.audioCallUserIdworkspaceId = WORKSPACEID;
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.tm_incoming_audio_call_tone);
                    }
                    if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                        stopReceivers();
                    }
                } else {
                        stopReceivers();
                }
            } else {
                    stopReceivers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the full-screen overlay for the floating card. The current view is detached if it is
     * attached, then getLayoutInflate(2) builds and attaches a new one. mainActivityUiHandler
     * receives message 441 first. Nothing else happens when mFloatingView is null.
     */
    public void minimize() {
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
        }
        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            } else {
                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mFloatingView = getLayoutInflate(2);
        }
    }

    /**
     * Reverses minimize: it detaches the card and attaches a new full-screen overlay through
     * getLayoutInflate(1). isFullscreen is set before the inflate, so intializeViews starts the
     * ripple animations.
     */
    public void maximize() {
        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            } else {
                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isFullscreen = true;
            mFloatingView = getLayoutInflate(1);
        }
    }

    /*timer for checking the call disconnection with in the 30sec*/
    private void setTimer() {
        try {
            // on below line we are creating a new runnable
            if (timer == null) {
                timer = new Timer();
            }
            // on below line we are calling scheduleAtFixedRate
            // method to schedule our task.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            count++;
                            // Tick 30 is the timeout, about 30 s after start. If the socket is
                            // connected, time_complete is set and the screen check is emitted.
                            // Otherwise the preview tears down at once. Example: with a socket
                            // that stays connected, the check is emitted at tick 1 and again at
                            // tick 30.
                            if (count == 30) {
                                Helper.isAudioAlive = false;
                                time_complete = true;
                                if (mSocket != null && mSocket.connected()) {
                                    socketChecking();
                                } else {
                                    stopReceivers();
                                }
                            } else {
                                if (mSocket != null && !mSocket.connected()) {
                                    socketChecking();
                                } else {
                                    socket_connect++;
                                    if (socket_connect == 1) {
                                        socketChecking();
                                    }
                                }
                            }
                        }
                    });
                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*check the socket connectivity*/
    private void socketChecking() {
        try {
            //Check connectivity
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("share_user_id", called_user_id);
                jsonObject.put("payload", 3);
                jsonObject.put("workspace_id",WORKSPACEID);
                mSocket.emit("is_calling_screen_active", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*connect the views */
    private void intializeViews() {
        try {
            //get the views
            me_calling_layout = (LinearLayout) myView.findViewById(R.id.me_calling_layout);
            other_calling_layout = (LinearLayout) myView.findViewById(R.id.other_calling_layout);
            if (isFullscreen && Helper.isFullScreen) {
                RippleBackground rippleBackground = (RippleBackground) myView.findViewById(R.id.content);
                rippleBackground.startRippleAnimation();
                RippleBackground rippleBackground1 = (RippleBackground) myView.findViewById(R.id.content1);
                rippleBackground1.startRippleAnimation();
            }
            iv_speaker = (ImageView) myView.findViewById(R.id.iv_speaker);
            iv_speaker.setOnClickListener(this);
            caller_name = (TextView) myView.findViewById(R.id.caller_name);
            callerName = (TextView) myView.findViewById(R.id.callerName);
            caller_profile_pic = (ImageView) myView.findViewById(R.id.caller_profile_pic);
            caller_profile_pic2 = (ImageView) myView.findViewById(R.id.caller_profile_pic2);
            end_call = (ImageView) myView.findViewById(R.id.end_call);
            endCall = (ImageView) myView.findViewById(R.id.endCall);
            acceptCall = (ImageView) myView.findViewById(R.id.acceptCall);
            tvCallTypeText = (TextView) myView.findViewById(R.id.tvCallTypeText);
            if (!isFullscreen) {
                imageview_logo = (ImageView) myView.findViewById(R.id.imageview_logo);
            }

            //check is caller or reciever
            if (meCalling) {
                //show caller view
                other_calling_layout.setVisibility(View.GONE);
                me_calling_layout.setVisibility(View.VISIBLE);
                caller_profile_pic2.setVisibility(View.VISIBLE);
                caller_profile_pic.setVisibility(View.GONE);
                if (isFullscreen) {
                    // Only the full-screen outgoing view adds the "Calling " prefix. The card
                    // shows the bare name and hides the call-type text.
                    caller_name.setText("Calling " + Helper.getInstance().captilizeText(caller_user_name));
                    // A picture is loaded only when the path is non-null, non-blank and not the
                    // literal "null". Otherwise the default picture is set. Below Lollipop the
                    // vector default is wrapped in VectorDrawableCompat because the platform
                    // cannot inflate it there.
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(vectorDrawableCompat).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic2.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            caller_profile_pic2.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                } else {
                    caller_name.setText(Helper.getInstance().captilizeText(caller_user_name));
                    tvCallTypeText.setVisibility(View.GONE);


                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(vectorDrawableCompat).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        }
                    }

                    else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic2.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            caller_profile_pic2.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }

            } else {
                //show reviever view
                other_calling_layout.setVisibility(View.VISIBLE);
                me_calling_layout.setVisibility(View.GONE);
                callerName.setText(Helper.getInstance().captilizeText(caller_user_name));
                caller_profile_pic2.setVisibility(View.GONE);
                caller_profile_pic.setVisibility(View.VISIBLE);
                if (isFullscreen) {
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Incoming views use the default picture as Glide's error drawable,
                            // while outgoing views use it as a placeholder. A failed load
                            // therefore still ends on the default picture.
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).error(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(vectorDrawableCompat).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        }
                    }

                    else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            caller_profile_pic.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                } else {
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).error(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(vectorDrawableCompat).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        }
                    }

                    else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                            caller_profile_pic.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }
            }

            //check the audio manager is null
            if (audioManager == null) {
                //Get the Audio service
                audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                //Set the audio mode
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                //Set speaker turned off
                audioManager.setSpeakerphoneOn(false);
            }

            //check speaker is enabled
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //Set the speaker image
                        iv_speaker.setImageResource(R.drawable.ic_new_speaker);
                    } else {
                        //Set the speaker image
                        VectorDrawableCompat vibrerate_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_new_speaker, null);
                        iv_speaker.setImageDrawable(vibrerate_drawable);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //Set the speaker image
                        iv_speaker.setImageResource(R.drawable.ic_new_speaker_active);
                    } else {
                        //Set the speaker image
                        VectorDrawableCompat vibrerate_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_new_speaker_active, null);
                        iv_speaker.setImageDrawable(vibrerate_drawable);
                    }
                }
            }

            //setting the call end and accept buttons
            if (isFullscreen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Set the call end bakground
                    end_call.setImageResource(R.drawable.ic_end_call);
                    endCall.setImageResource(R.drawable.ic_end_call);
                    //Set the accept button background
                    acceptCall.setImageResource(R.drawable.ic_answer);
                } else {
                    //Set the accept button background
                    VectorDrawableCompat acceptcall_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_answer, null);
                    //Set the call end bakground
                    VectorDrawableCompat callend_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_end_call, null);
                    end_call.setImageDrawable(callend_drawable);
                    endCall.setImageDrawable(callend_drawable);
                    acceptCall.setImageDrawable(acceptcall_drawable);
                }
                end_call.setOnClickListener(this);
                endCall.setOnClickListener(this);
                acceptCall.setOnClickListener(this);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Set the logo
                    if (imageview_logo != null) {
                        imageview_logo.setImageResource(R.drawable.ic_logo_small);
                        imageview_logo.setVisibility(View.VISIBLE);
                    }
                    //Set the call end bakground
                    end_call.setImageResource(R.drawable.ic_end_call);
                    endCall.setImageResource(R.drawable.ic_end_call);
                    //Set the accept button background
                    acceptCall.setImageResource(R.drawable.ic_answer);
                } else {
                    //Set the logo
                    VectorDrawableCompat logo_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_logo_small, null);
                    VectorDrawableCompat accept_button_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_answer, null);
                    VectorDrawableCompat call_end_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_end_call, null);
                    if (imageview_logo != null) {
                        imageview_logo.setVisibility(View.VISIBLE);
                        imageview_logo.setImageDrawable(logo_drawable);
                    }

                    end_call.setImageDrawable(call_end_drawable);
                    endCall.setImageDrawable(call_end_drawable);
                    //Set the accept button background
                    acceptCall.setImageDrawable(accept_button_drawable);
                }
                end_call.setOnClickListener(this);
                endCall.setOnClickListener(this);
                acceptCall.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * vibrate repeatedly while ringing in vibrate mode
     * */
    private void vibrate() {
        // on below line we are creating a new runnable
        vibrateTimer = new Timer();
        // on below line we are calling scheduleAtFixedRate
        // method to schedule our task.
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vib == null) {
                            vib = (Vibrator) AudioCallingPreviewService.this.getSystemService(VIBRATOR_SERVICE);
                        }
                        if (vib != null) {
                            long[] pattern = {800, 800};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(VibrationEffect.createWaveform(pattern, 1));
                            }else {
                                vib.vibrate(pattern, 1);
                            }
                        }

                    }
                });
            }
            // on below line we are specifying time
            // in milliseconds at which we are calling
            // our method to start our timer task.
        }, 2000, 2000);
    }


    //play audio based on entered ringtone raw resources
    public void callRingtone(int toneType) {
        try {
            if (mp == null) {
                mp = new MediaPlayer();
            }
            if (mp != null) {
                if (audioManager == null) {
                    audioManager = (AudioManager) AudioCallingPreviewService.this.getSystemService(AUDIO_SERVICE);
                }

                //check is caller or reviever
                if (!meCalling) {

                    // The old player is released before MediaPlayer.create returns a new, already
                    // prepared one, so only one player ever holds audio resources.
                    mp.release();
                    mp = MediaPlayer.create(AudioCallingPreviewService.this, toneType);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (!mp.isPlaying()) {
                            mp.start();
                            mp.setLooping(true);
                        }

                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        vibrate();
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                        }

                    }
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    mp.release();
                    mp = new MediaPlayer();
                    // The stream type has to be set before prepare() for MediaPlayer to use it,
                    // which is why the outgoing tone is built by hand instead of through
                    // MediaPlayer.create.
                    mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    AssetFileDescriptor afd = getResources().openRawResourceFd(toneType);
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The caller may close the descriptor as soon as setDataSource returns, so
                    // closing it here does not stop playback.
                    afd.close();
                    mp.prepare();
                    if (!mp.isPlaying()) {
                        if (audioManager != null) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            // The voice-call stream stays soloed until stopReceivers or onDestroy
                            // sets setStreamSolo back to false.
                            audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
                        }
                        mp.start();
                        // Left channel muted, right at full volume.
                        mp.setVolume(0, 1);
                        mp.setLooping(true);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Check and stop the video preview is running*/
    private void stopServices() {
        try {
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, this)) {
                stopService(new Intent(this, VideoCallingService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*not permitted to stop the video call*/
    public void stopVideoCall() {
        if (mSocket != null && mSocket.connected()) {
            try {
                is_emitted = true;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("share_user_id", called_user_id);
                mSocket.emit("audio_call_permission", jsonObject);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000); // 2 second = 2000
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
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the local workspace flag from getIsOrnageMember is set, the local user's own permission
     * record must allow called_user_id. Otherwise the check runs only for a flagged receiver,
     * whose record must allow the local user. A denial shows a toast, emits once if nothing was
     * emitted yet, and tears down.
     */
    private void checkThePermissions() {
        try {
            boolean is_workspace_admin = WorkspaceTable.getInstance(AudioCallingPreviewService.this).getIsOrnageMember(WORKSPACEID);
            if (is_workspace_admin) {
                boolean permission = checkUserPermissions(called_user_id);
                if (!permission) {
                    ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted) {
                        stopVideoCall();
                    }
                    stopReceivers();
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    boolean permission = checkTheReciverandSenderPermission(called_user_id);
                    if (!permission) {
                        ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        if (!is_emitted) {
                            stopVideoCall();
                        }
                        stopReceivers();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Check and whether audio/video call is permitted or not*/
    private boolean checkTheReciverandSenderPermission(String user_id) {
        try {
            JSONObject result = PermissionTable.getInstance(AudioCallingPreviewService.this).getThePermissionInfo(WORKSPACEID, user_id, 2);
            boolean permission_user = false;
            if (result != null && user_id != null && result.has("4") && result.optJSONObject("4").optJSONObject("communication_with") != null) {
                JSONObject data = result.optJSONObject("4").optJSONObject("communication_with");
                if (data != null) {
                    if (data.optInt("all_users") == 0 && data.optJSONArray("users").length() > 0) {
                        for (int i = 0; i < data.optJSONArray("users").length(); i++) {
                            // The regex strips one leading and one trailing double quote, so
                            // entries stored as quoted strings still compare equal to the plain
                            // id.
                            String user = data.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                            if (user.equals(WORKSPACE_USERID)) {
                                permission_user = true;
                                break;
                            }
                        }
                    }
                    if (!permission_user) {
                        if (data.optInt("all_users") == 1) {
                            permission_user = true;
                        }
                    }
                }
            } else {
                return true;
            }
            return permission_user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the local user's own permission record. A missing record or missing keys count as
     * allowed. Otherwise the orange_users list is checked first and then the users list, for
     * user_id. all_users grants only an unflagged receiver, and all_orange_users grants only a
     * flagged one. Example: a flagged receiver with all_orange_users 1 passes even when both lists
     * are empty. Exceptions return false.
     */
    private boolean checkUserPermissions(String user_id) {
        try {

            JSONObject result = PermissionTable.getInstance(AudioCallingPreviewService.this).getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            boolean permission_user = false, permission_orange_user = false;
            if (result != null && user_id != null && result.has("4")) {
                if (result.optJSONObject("4").optJSONObject("communication_with") != null) {
                    JSONObject data = result.optJSONObject("4").optJSONObject("communication_with");
                    if (data != null) {
                        if (data.optInt("all_orange_users") == 0 && data.optJSONArray("orange_users").length() > 0) {


                            for (int i = 0; i < data.optJSONArray("orange_users").length(); i++) {

                                String orange_user = data.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "");
                                if (orange_user.equals(user_id)) {
                                    permission_orange_user = true;
                                    break;
                                }
                            }
                        }
                        if (!permission_orange_user) {
                            if (data.optInt("all_users") == 0 && data.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < data.optJSONArray("users").length(); i++) {
                                    String user = data.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");

                                    if (user.equals(user_id)) {
                                        permission_user = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!permission_user && !isReceiverIsOrangeMember) {
                            if (data.optInt("all_users") == 1) {
                                permission_user = true;
                            }
                        }
                        if (!permission_orange_user && isReceiverIsOrangeMember) {
                            if (data.optInt("all_orange_users") == 1) {
                                permission_user = true;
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
            return permission_user || permission_orange_user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * time_complete is set only by the timer at tick 30 and read only by message 7.
     */
    boolean time_complete = false;

    /*
     * Change the ringtone in preview page
     * */
    private void changeTheAudioProfile() {
        try {
            AudioManager audio = (AudioManager) AudioCallingPreviewService.this.getSystemService(AUDIO_SERVICE);
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.pause();
                }
            }
            if (vib != null) {
                if (vib.hasVibrator()) {
                    vib.cancel();
                }
            }
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
            }
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.tm_incoming_audio_call_tone);
                    }
                    break;

                case AudioManager.RINGER_MODE_SILENT:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.tm_incoming_audio_call_tone);
                    }
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.tm_incoming_audio_call_tone);
                    }
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*pause the media player*/
    private void pauseTheMediaPlayer() {
        try {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.pause();
                }
            }
            if (vib != null) {
                if (vib.hasVibrator()) {
                    vib.cancel();
                }
            }
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*move from preview to audio call*/
    private void moveTocall(String worksapceid) {
        try {
            String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(worksapceid);
            if (mSocket != null && mSocket.connected()) {
                moveToCall = true;
                stopReceivers();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", user_id);
                jsonObject.put("share_user_id", called_user_id);
                jsonObject.put("workspace_id", worksapceid);
                Navigation.getInstance().audioCallPage(AudioCallingPreviewService.this, jsonObject, meCalling);
                Helper.isinForkoutOrAdvance = false;
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
                }
                Helper.isInAudioPreview = false;
                Helper.audioCallUserId = "";
                Helper.audioCallUserIdworkspaceId = "";
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * mLastClickTime is shared by the buttons (1500 ms window), the card tap (2000 ms) and the
     * home keys (800 ms), so an event accepted by one delays the others.
     */
    private long mLastClickTime = 0;
    boolean moveToCall = false;
    /**
     * closeclick_count counts presses across all buttons, and a count above 3 ends the process
     * with System.exit(0). endCall and acceptCall count before their debounce and end_call counts
     * after it. Example: four quick endCall presses reach 4, but the fourth returns at the
     * debounce before the exit check.
     */
    int closeclick_count = 0;

    //onclick for viewer
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // end_call is the outgoing cancel. It emits through stopVideoCall when nothing has
            // been emitted yet, then tears down immediately. call_end is still set for a later
            // message 7.
            case R.id.end_call:
                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                call_end = true;
                closeclick_count++;
                if (!is_emitted) {
                    stopVideoCall();
                }
                stopReceivers();
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;
            // endCall is the incoming decline. callEnd(false) emits audio_call_permission with
            // permission 0 and call_type 3 before tearing down.
            case R.id.endCall:
                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                closeclick_count++;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                callEnd = true;
                if (!is_emitted) {
                    callEnd(false);
                } else {
                    stopReceivers();
                }
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;
            case R.id.acceptCall:
                // Accepting requires the telephony call state to be idle, so an active SIM call
                // blocks it with a toast. The button only sets accept_call and sends the screen
                // check. Opening the call is left to message 7's accept_call branch.
                int state = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (HandlerHolder.previewpage != null) {
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                    }
                    closeclick_count++;
                    accept_call = true;
                    if (Helper.getConnectivityStatus(this)) {
                        if (mSocket != null && mSocket.connected()) {
                            socketChecking();
                        } else {
                            ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, getString(R.string.Check_network_connection));
                        }
                    } else {
                        ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, getString(R.string.Check_network_connection));
                    }

                    if (closeclick_count > 3) {
                        System.exit(0);
                    }
                } else {
                    ToastUtil.getInstance().showToast(AudioCallingPreviewService.this, "Please close the sim call");
                }
                break;
            // Speaker on → earpiece: in-communication mode and the voice-call stream. Speaker off
            // → speaker: normal mode and the music stream. The icon is swapped to match.
            case R.id.iv_speaker:
                if (audioManager == null) {
                    audioManager = (AudioManager) AudioCallingPreviewService.this.getSystemService(AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    if (audioManager.isSpeakerphoneOn()) {
                        //make sure that turn off the max volume
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);

                        if (mp != null) {
                            mp.setVolume(0, 1);
                            mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker_active);
                        } else {
                            VectorDrawableCompat vibrerate_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_new_speaker_active, null);
                            iv_speaker.setImageDrawable(vibrerate_drawable);
                        }

                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);

                        if (mp != null) {
                            mp.setVolume(0, 1);
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker);
                        } else {
                            VectorDrawableCompat vibrerate_drawable = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_new_speaker, null);
                            iv_speaker.setImageDrawable(vibrerate_drawable);
                        }
                    }
                }
                break;
        }
    }

    /**
     * call_end, callEnd and accept_call are set only by onClick and read by message 7. Nothing
     * clears them, so the first flag set keeps deciding message 7 for the rest of the preview.
     */
    boolean call_end = false, callEnd = false, accept_call = false;
    int count_of_call_disconnect = 0;

    /**
     * Clears the global call ids and marks the call as emitted before anything else, so later
     * paths will not emit again even when this call skips the emit. isFromServerCall true, or a
     * disconnected socket, means nothing is sent. In every case the method ends in stopReceivers.
     */
    private void callEnd(boolean isFromServerCall) {
        try {
            is_emitted = true;
            Helper.isInAudioCall = false;
            Helper.audioCallUserId = "";
            Helper.audioCallUserIdworkspaceId = "";
            if (!isFromServerCall) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("share_user_id", called_user_id);
                        jsonObject.put("permission", 0);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        jsonObject.put("call_type", 3);
                        mSocket.emit("audio_call_permission", jsonObject);

                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(2000); // 2 second = 2000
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
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            stopReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases everything the preview holds, and it can run more than once: each resource is
     * nulled after release, so a second pass skips it. It clears the global preview flags, removes
     * the overlay and home watcher, and finally requests stopSelf, after which onDestroy decides
     * from is_emitted and moveToCall whether anything is still owed to the server.
     */
    private void stopReceivers() {
        try {
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
            }

            count_of_call_disconnect++;
            //stop the audio manager
            try {
                if (audioManager != null) {
                    // This undoes the stream solo set for outgoing tones in callRingtone. Nulling
                    // the field lets intializeViews set up audio again if views are rebuilt.
                    audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager = null;
                }
                //stop the timer
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                //stop the media player
                if (mp != null) {
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.release();
                    mp = null;
                }
                if (vibrateTimer != null) {
                    vibrateTimer.cancel();
                    vibrateTimer = null;
                }
                //stop the vibrator
                if (vib != null) {
                    vib.cancel();
                    vib = null;
                }

                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }
                // The lock screen service is stopped only when neither the screen preview nor the
                // video preview is active.
                if (!Helper.isInScreenPreview && !Helper.isInVideoPreview) {
                    stopService(new Intent(this, LockscreenService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Helper.isAudioAlive = false;
            Helper.isInAudioPreview = false;
            Helper.audioCallUserId = "";
            Helper.audioCallUserIdworkspaceId = "";
            try {
                // Removing the view from the WindowManager is what hides the overlay. If the first
                // try throws, removal is attempted once more in the catch.
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher = null;
                }
            }
            stopSelf();

        } catch (Exception e) {
            // If the outer teardown itself throws, the global flags are still cleared and the stop
            // is still requested, so other screens do not see a preview that is gone.
            Helper.isAudioAlive = false;
            Helper.isInAudioPreview = false;
            Helper.audioCallUserId = "";
            Helper.audioCallUserIdworkspaceId = "";
            stopSelf();
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Emits stop_audio_call when the socket is connected. The only caller here is onDestroy, and
     * then only when nothing was emitted and no call was opened. After 2 s, message 71 goes to the
     * new-message and conversation handlers.
     */
    public void stoCall() {
        if (mSocket != null && mSocket.connected()) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("share_user_id", called_user_id);
                mSocket.emit("stop_audio_call", jsonObject);

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000); // 2 second = 2000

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
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Destroy thr views if service is killed*/
    @Override
    public void onDestroy() {

        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        }
        Helper.isinForkoutOrAdvance = false;
        Helper.isFullScreen = false;
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        }
        if (audioManager != null) {
            audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }
        // A preview destroyed without an emitted event and without opening a call sends
        // stop_audio_call. callEnd(true) then marks the call as emitted and runs the teardown
        // without sending audio_call_permission.
        if (!is_emitted && !moveToCall) {
            stoCall();
            callEnd(true);
        }
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mp != null) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.release();
                mp = null;
            }
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
                vibrateTimer = null;
            }
            if (vib != null) {
                vib.cancel();
                vib = null;
            }
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }
            if (mHomeWatcher != null) {
                mHomeWatcher = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }
        }
        // The slot is cleared only if it still holds this handler, so a handler that another
        // component registered there is kept.
        if (HandlerHolder.audioCallViewer == uiHandler) {
            HandlerHolder.audioCallViewer = null;
        }
        // This drops anything still queued on uiHandler so no message runs after destroy.
        // Runnables posted on separate new Handler instances are not affected.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
