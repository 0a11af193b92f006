/*
 * Shows the ringing screen that comes before a video call, for both an outgoing call and an
 * incoming one, chosen by the isAmCalling extra. It plays a tone or vibrates, runs a one-second
 * countdown that gives up after 30 ticks, and talks to the server over the shared socket with
 * end_call, call_permission and is_calling_screen_active events. Taps and numbered messages posted
 * to uiHandler through HandlerHolder.videoCallViewer set flags and move the call on. Acceptance
 * ends in moveTocall, which opens the call page. Tear-down lives in stopReceivers, which resets
 * shared static fields on Helper and finishes the activity.
 */
package com.torviro.troopmessenger.activity.chat.VideoCalling;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.skyfishjy.library.RippleBackground;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.service.LockscreenService;
import com.torviro.troopmessenger.service.VideoCallingService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so all three call buttons route into onClick,
 * where they share one debounce time.
 */
public class VideoCallPreviewActvity extends BaseAppCompactActivity implements View.OnClickListener {

    /**
     * Set only by message 2. It gates moveTocall when the overlay settings page or the permission
     * callback reports back.
     */
    boolean is_permission = false;
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    boolean is_music_playing = false;
    /**
     * True for an outgoing call. It is read from the intent and saved in onSaveInstanceState, and
     * it picks the layout, the tone, and which socket event onBackPressed sends.
     */
    boolean meCalling;
    /**
     * Countdown ticks since setTimer started; 30 ticks of 1000 ms mark the ring as timed out.
     */
    int count = 0;
    /**
     * Counts ticks where the socket is null or connected, so the countdown calls socketChecking
     * only on the first such tick.
     */
    int socket_connect = 0;
    /**
     * Set by the outgoing cancel button (end_call). Message 7 reads this flag and the three below
     * in this priority order.
     */
    boolean call_end = false;
    /**
     * Set by the incoming decline button (endCall); the field shares its name with the callEnd
     * method.
     */
    boolean callEnd = false;
    boolean accept_call = false;
    boolean time_complete = false;
    ImageView endCall, acceptCall, caller_profile_pic, caller_profile_pic2;
    TextView caller_name, callerName;
    LinearLayout me_calling_layout, other_calling_layout;
    Timer timer, vibrateTimer;
    MediaPlayer mp;
    ImageView end_call;
    Socket mSocket;
    private Vibrator vib;
    PowerManager.WakeLock wl;
    SharedPreferences sharedPreferences;
    String logged_user_id, logged_user_name, called_user_id;
    KeyguardManager.KeyguardLock kl;
    String caller_user_name, caller_user_pic;
    JSONObject caller_object;
    ConversationTable conversationTable;
    /**
     * The elapsedRealtime of the last accepted tap, used to drop taps that come within 1500 ms of
     * it.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences hold the theme choice and the signed-in user's id and first name, which
        // are read below.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // These window flags let the screen appear over the lock screen, wake the display and keep
        // it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // setTheme has to run before setContentView so the layout is inflated with the chosen
        // theme; a stored theme of 1 means dark.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.videocall_preview_layout);

        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Marks the preview as showing. stopReceivers and moveTocall clear it again, and
        // stopReceivers reads it together with isInScreenPreview.
        Helper.isInVideoPreview = true;

        // finish() only schedules the close, so the rest of onCreate still runs when isAlive is
        // already false.
        if (!Helper.isAlive) {
            finish();
        }

        try {
            // LockscreenService is started here and stopped in stopReceivers, unless both preview
            // flags are set at that point.
            startService(new Intent(getApplicationContext(), LockscreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        logged_user_id = sharedPreferences.getString("uuid_number", "");
        logged_user_name = sharedPreferences.getString("user_f_name", "");

        conversationTable = ConversationTable.getInstance(this);

        try {
            // Forces the soft keyboard hidden for this window if an input method is active.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Publishes uiHandler so that code holding HandlerHolder.videoCallViewer can post the
            // numbered messages handled below. onResume and onRestart publish it again.
            HandlerHolder.videoCallViewer = uiHandler;
            mSocket = ((AppSocket) getApplication()).getSocketOn();

            mp = new MediaPlayer();
            vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

            // Stops a running VideoCallingService before any ringing starts.
            stopServices();

            // getBundlData must run before socketChecking and intializeViews, because both depend
            // on called_user_id and meCalling.
            if (this.getIntent().getExtras() != null || savedInstanceState != null) {
                getBundlData();
            }

            socketChecking();

            // intializeViews creates the countdown Timer, so it has to come before setTimer.
            intializeViews();


            checkCameraPermission();
            chekstoragePermission();
            checkCallRecordPermission();
            setTimer();

            // On API 23 and later, if overlay permission is missing, the settings page is opened;
            // its result returns through onActivityResult.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main Looper and every case below runs on the UI thread.
     * Message numbers not listed are ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 ends the call without sending call_permission, because
                    // callEnd(true) skips that event.
                    Helper.isAlive = false;
                    callEnd(true);
                    break;
                case 2:
                    try {
                        // Marks that the remote side allowed the call. The
                        // OVERLAY_PERMISSION_REQUEST result in onActivityResult calls moveTocall
                        // only once this is set.
                        is_permission = true;

                        // msg.obj must be a JSONObject. A different type throws
                        // ClassCastException, which the outer catch prints, and is_permission
                        // stays set.
                        JSONObject userObject = (JSONObject) msg.obj;
                        caller_object = new JSONObject();
                        caller_object.put("user_id", userObject.optString("user_id"));
                        caller_object.put("share_user_id", userObject.optString("logged_user"));
                        // During a screen share, the screen-share viewer is sent message 15 before
                        // the call moves on.
                        if (Helper.isScreenShare) {
                            if (HandlerHolder.screenShareViewer != null) {

                                HandlerHolder.screenShareViewer.obtainMessage(15).sendToTarget();
                            }
                        }
                        try {
                            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(VideoCallPreviewActvity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                            } else {

                                moveTocall();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unpublishes this handler so later messages sent through HandlerHolder
                        // don't reach the screen. onResume publishes it again, for example after
                        // returning from the overlay settings page.
                        HandlerHolder.videoCallViewer = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    // The busy signal applies only when the outgoing layout is showing and the
                    // incoming one is hidden, that is, on the caller's side.
                    if (me_calling_layout != null && me_calling_layout.getVisibility() == View.VISIBLE && other_calling_layout != null && other_calling_layout.getVisibility() == View.GONE) {
                        Helper.isAlive = false;
                        // For an outgoing call, callRingtone ignores the ringer mode, so the busy
                        // tone plays for 2000 ms before the call is ended.
                        callRingtone(R.raw.busy);
                        // This delayed end uses a fresh Handler rather than uiHandler, so the
                        // removeCallbacksAndMessages call in onDestroy does not cancel it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callEnd(true);
                            }
                        }, 2000);
                    }

                    break;
                case 7:
                    // Message 7 acts on whichever flag is set, tested in a fixed order: call_end,
                    // callEnd, accept_call, time_complete. The accept and timeout paths only emit
                    // is_calling_screen_active and set their flag; the step that follows is taken
                    // here.
                    if (call_end) {
                        if (mSocket != null && mSocket.connected()) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("user_id", logged_user_id);
                                object.put("workspace_id", "");
                                object.put("remote_user_id", called_user_id);

                                mSocket.emit("end_call", object, new Ack() {
                                    @Override
                                    public void call(Object... args) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // end_call is sent only over a connected socket, but the screen closes
                        // either way.
                        callEnd(true);
                    } else if (callEnd) {
                        callEnd(false);
                    } else if (accept_call) {
                        // Both branches run the same overlay check before moveTocall; the
                        // screen-share branch also sends message 15 first.
                        try {
                            if (Helper.isScreenShare) {
                                if (HandlerHolder.screenShareViewer != null) {

                                    HandlerHolder.screenShareViewer.obtainMessage(15).sendToTarget();
                                }
                                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(VideoCallPreviewActvity.this)) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                                } else {

                                    moveTocall();
                                }

                            } else {

                                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(VideoCallPreviewActvity.this)) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                                } else {

                                    moveTocall();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (time_complete) {
                        // On timeout, the caller sends end_call and closes only when the socket is
                        // connected; without a connection nothing happens here. The callee just
                        // closes.
                        if (meCalling) {
                            if (mSocket != null && mSocket.connected()) {
                                try {

                                    JSONObject object = new JSONObject();
                                    object.put("user_id", logged_user_id);
                                    object.put("workspace_id", "");
                                    object.put("remote_user_id", called_user_id);

                                    mSocket.emit("end_call", object, new Ack() {
                                        @Override
                                        public void call(Object... args) {


                                        }
                                    });
                                    stopReceivers();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            stopReceivers();
                        }
                    }
                    break;


                case 6:
                    // Message 6 closes the screen without sending any socket event.
                    Helper.isAlive = false;

                    stopReceivers();
                    VideoCallPreviewActvity.this.finish();
                    break;
                case 114:
                    // Message 114 repeats the is_calling_screen_active emit.
                    callToSocketConfirmation();
                    break;
                case 112:
                    Helper.isAlive = false;
                    // Message 112 reports lost connectivity and goes through onBackPressed, which
                    // still emits its end event if the socket is connected.
                    ToastUtil.getInstance().showToast(VideoCallPreviewActvity.this, getString(R.string.Check_network_connection));
                    VideoCallPreviewActvity.this.onBackPressed();
                    break;
                case 111:
                    // Message 111 re-applies the ringer mode, but only for an incoming call; see
                    // changeTheAudioProfile.
                    if (!meCalling) {
                        changeTheAudioProfile();
                    }
                    break;
                case 102:
                    // Message 102 silences the ring and vibration without ending the call.
                    pauseTheMediaPlayer();
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-publishes the handler, which message 2 may have cleared.
        HandlerHolder.videoCallViewer = uiHandler;
    }

    /**
     * Emits is_calling_screen_active for called_user_id with payload 1, only when the socket
     * exists and is connected; otherwise it does nothing. The countdown also calls it on ticks
     * with a disconnected socket, where those calls therefore have no effect.
     */
    private void socketChecking() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();
                object.put("share_user_id", called_user_id);
                object.put("payload", 1);
                object.put("workspace_id", "");
                mSocket.emit("is_calling_screen_active", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops VideoCallingService only when Helper reports it running, then publishes uiHandler
     * again. onCreate and onResume both call it.
     */
    private void stopServices() {
        try {
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, VideoCallPreviewActvity.this)) {
                stopService(new Intent(VideoCallPreviewActvity.this, VideoCallingService.class));
            }
            HandlerHolder.videoCallViewer = uiHandler;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads called_user_id and meCalling from the launching intent's extras only, and copies the
     * id into Helper.videoCallUserId. Without extras, both keep their defaults of null and false.
     */
    private void getBundlData() {
        try {
            if (this.getIntent().getExtras() != null) {
                called_user_id = this.getIntent().getStringExtra("share_user_id");
                meCalling = this.getIntent().getBooleanExtra("isAmCalling", false);
                Helper.videoCallUserId = called_user_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The keys match the intent extra names; the countdown value is saved as well.
            outState.putString("share_user_id", called_user_id);
            outState.putBoolean("isAmCalling", meCalling);
            outState.putInt("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission of a request is checked; a denial or an empty result does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Once the camera request (code 122) is granted, the storage check runs again and
                // requests code 123 if storage access is still missing.
                case 122:
                    chekstoragePermission();
                    break;
                case OVERLAY_PERMISSION_REQUEST:
                    try {
                        if (is_permission) {
                            moveTocall();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    // The overlay settings page reports back here, not to onRequestPermissionsResult.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQUEST && is_permission) {
            moveTocall();
        }
    }

    /**
     * Requests microphone access with request code 125 when Helper reports it missing.
     */
    private void checkCallRecordPermission() {
        if (!Helper.getInstance().chekRecordAudioPermission(VideoCallPreviewActvity.this)) {
            requestAppPermissions(Values.Permissions.AUDIORECORD_PERMISSION_LIST, 125);
        }
    }

    private void chekstoragePermission() {
        if (!Helper.getInstance().checkStoragePermissions(VideoCallPreviewActvity.this)) {
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
        }
    }

    private void checkCameraPermission() {
        if (!Helper.getInstance().checkCameraPermissions(VideoCallPreviewActvity.this)) {
            requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
        }
    }

    /**
     * Runtime requests exist only from API 23; on older versions the call is skipped because
     * permissions are granted at install.
     */
    public void requestAppPermissions(String[] requestedPermissions, final int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(requestedPermissions, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = this.getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        // From API 29, when the user has not picked a theme or picked the default, the activity is
        // recreated to follow the system light or dark mode.
        if (Build.VERSION.SDK_INT >= 29) {
            boolean is_theme_selected = sharedPreferences.getBoolean("theme_selected", false);
            boolean is_theme_default = sharedPreferences.getBoolean("theme_default", false);
            if (!is_theme_selected || is_theme_default) {
                // uiMode is compared as a whole value, so only the normal UI type matches. For
                // example, NIGHT_YES combined with a car or television type matches neither case.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL: {
                        recreate();

                        break;
                    }
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL: {
                        recreate();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Replaces the player with a new one for the given raw resource and loops it. For an incoming
     * call, the ringer mode decides: normal plays, vibrate starts vibrate() instead, and silent
     * leaves the tone stopped. An outgoing call always plays. A null player is replaced first, and
     * the method then calls itself once.
     */
    public void callRingtone(int ringtone) {
        try {
            if (mp != null) {
                if (!meCalling) {
                    // release() frees the old player before create() builds the new one, so the
                    // previous tone does not keep playing behind the new one.
                    mp.release();
                    mp = MediaPlayer.create(getApplicationContext(), ringtone);

                    AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // Get the maximum volume of Music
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

                } else {
                    mp.release();
                    mp = MediaPlayer.create(getApplicationContext(), ringtone);
                    if (!mp.isPlaying()) {
                        mp.start();
                        mp.setLooping(true);
                    }
                }
            } else {
                mp = new MediaPlayer();
                callRingtone(ringtone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every 2000 ms, starting after a first 2000 ms, re-issues a vibration on the UI thread. The
     * pattern is an 800 ms pause followed by 800 ms on, with repeat index 1, so it keeps going
     * until cancel() is called in pauseTheMediaPlayer or stopReceivers.
     */
    private void vibrate() {
        vibrateTimer = new Timer();
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vib != null) {
                            long[] pattern = {800, 800};
                            if (Build.VERSION.SDK_INT >= 26) {
                                vib.vibrate(VibrationEffect.createWaveform(pattern, 1));
                            } else {
                                vib.vibrate(pattern, 1);

                            }
                        } else {
                            // If the service was not fetched yet, it is fetched now, and vibrate()
                            // starts a new timer and assigns it to vibrateTimer.
                            vib = (Vibrator) VideoCallPreviewActvity.this.getSystemService(Context.VIBRATOR_SERVICE);
                            vibrate();
                        }
                    }
                });
            }
        }, 2000, 2000);
    }


    /**
     * Ticks every 1000 ms on the UI thread after a first delay of 1000 ms. The timer is created in
     * intializeViews; if this runs before that, the NullPointerException is caught and no
     * countdown runs.
     */
    private void setTimer() {
        try {
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count++;
                            // On tick 30, about 30 s in, the ring is marked timed out. With a
                            // connected socket the rest is left to message 7; otherwise the screen
                            // closes at once.
                            if (count == 30) {
                                Helper.isAlive = false;
                                time_complete = true;
                                if (mSocket != null && mSocket.connected()) {
                                    callToSocketConfirmation();
                                } else {

                                    stopReceivers();
                                }
                            } else {
                                // Before tick 30 with a connected socket, tick 1 raises
                                // socket_connect to 1 and emits the check; ticks 2 to 29 raise it
                                // further but emit nothing.
                                if (mSocket != null && !mSocket.connected()) {
                                    socketChecking();
                                } else {
                                    ++socket_connect;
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


    /**
     * Binds the views and starts both ripple animations; meCalling then picks which layout,
     * profile image view and tone to use.
     */
    private void intializeViews() {
        try {
            timer = new Timer();
            me_calling_layout = findViewById(R.id.me_calling_layout);
            other_calling_layout = findViewById(R.id.other_calling_layout);
            RippleBackground rippleBackground = findViewById(R.id.content);
            rippleBackground.startRippleAnimation();
            RippleBackground rippleBackground1 = findViewById(R.id.content1);
            rippleBackground1.startRippleAnimation();
            caller_name = findViewById(R.id.caller_name);
            callerName = findViewById(R.id.callerName);
            caller_profile_pic = findViewById(R.id.caller_profile_pic);
            caller_profile_pic2 = findViewById(R.id.caller_profile_pic2);
            end_call = findViewById(R.id.end_call);
            endCall = findViewById(R.id.endCall);
            acceptCall = findViewById(R.id.acceptCall);

            if (meCalling) {
                callRingtone(R.raw.outgoing_ringtone);
                other_calling_layout.setVisibility(View.GONE);
                me_calling_layout.setVisibility(View.VISIBLE);
                caller_profile_pic2.setVisibility(View.VISIBLE);
                caller_profile_pic.setVisibility(View.GONE);
                // The outgoing layout shows the name after "Calling ", while the incoming layout
                // shows it as is.
                caller_name.setText("Calling " + Helper.getInstance().captilizeText(caller_user_name));

                // A picture path that is null, blank or the text "null" falls back to default_pic
                // without any load.
                if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                    // Below Lollipop, the default_pic placeholder is built through
                    // VectorDrawableCompat instead of ContextCompat.getDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_pic)).placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_pic)).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic2);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);

                        Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(vectorDrawableCompat).placeholder(vectorDrawableCompat).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic2);

                    }

                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        caller_profile_pic2.setImageResource(R.drawable.default_pic);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                        caller_profile_pic2.setImageDrawable(vectorDrawableCompat);
                    }
                }
            } else {
                callRingtone(R.raw.ringtone);
                other_calling_layout.setVisibility(View.VISIBLE);
                me_calling_layout.setVisibility(View.GONE);
                callerName.setText(caller_user_name);
                caller_profile_pic2.setVisibility(View.GONE);
                caller_profile_pic.setVisibility(View.VISIBLE);
                if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_pic)).placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_pic)).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);

                        Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(vectorDrawableCompat).placeholder(vectorDrawableCompat).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        caller_profile_pic.setImageResource(R.drawable.default_pic);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                        caller_profile_pic.setImageDrawable(vectorDrawableCompat);
                    }
                }

            }

            // Listeners are attached last, after the ringing has already started.
            end_call.setOnClickListener(this);
            endCall.setOnClickListener(this);
            acceptCall.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * All three buttons share mLastClickTime, so any tap within 1500 ms of the last accepted tap
     * is dropped. For example, a tap at 10000 ms is taken, one at 11200 ms is ignored, and one at
     * 11600 ms passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_call:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The outgoing cancel sends end_call itself, then closes with callEnd(true), so no
                // call_permission follows.
                call_end = true;
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("user_id", logged_user_id);
                        object.put("workspace_id", "");
                        object.put("remote_user_id", called_user_id);

                        mSocket.emit("end_call", object, new Ack() {
                            @Override
                            public void call(Object... args) {


                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callEnd(true);
                break;
            case R.id.endCall:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Declining an incoming call goes through callEnd(false), which sends
                // call_permission with 0.
                callEnd = true;
                callEnd(false);
                break;
            case R.id.acceptCall:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Accepting only emits is_calling_screen_active here; with no network or no
                // connected socket, the screen closes instead.
                accept_call = true;

                if (Helper.getConnectivityStatus(this)) {
                    if (mSocket != null && mSocket.connected()) {
                        callToSocketConfirmation();
                    } else {
                        stopReceivers();
                    }
                } else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
                    stopReceivers();
                }

                break;
        }
    }

    /**
     * Sends the same payload as socketChecking but does not check mSocket; if the socket is null,
     * the exception is caught and printed.
     */
    private void callToSocketConfirmation() {
        try {
            JSONObject object = new JSONObject();
            object.put("share_user_id", called_user_id);
            object.put("payload", 1);
            object.put("workspace_id", "");
            mSocket.emit("is_calling_screen_active", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the call page through Navigation with both user ids, clears the shared call fields,
     * then tears this screen down. Without a connected socket nothing happens and the preview
     * stays open.
     */
    private void moveTocall() {
        try {
            if (mSocket != null && mSocket.connected()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("user_id", logged_user_id);
                    object.put("share_user_id", called_user_id);
                    Navigation.getInstance().videoCallPage(VideoCallPreviewActvity.this, object, meCalling);
                    Helper.isInVideoPreview = false;
                    Helper.videoCallUserId = "";
                    Helper.videoCallUserIdworkspaceId = "";
                    stopReceivers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared call state and closes. When isMy is false, it also sends call_permission 0
     * with AppSocket.WORKSPACE_ID, only over a connected socket; when isMy is true, nothing is
     * sent.
     */
    private void callEnd(boolean isMy) {
        try {
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            if (!isMy) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("user_id", logged_user_id);
                        object.put("remote_user_id", called_user_id);
                        object.put("permission", 0);
                        object.put("workspace_id", AppSocket.WORKSPACE_ID);
                        mSocket.emit("call_permission", object, new Ack() {
                            @Override
                            public void call(Object... args) {
                            }
                        });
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

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen, for example from the overlay settings page, stops
        // VideoCallingService again and re-publishes the handler.
        stopServices();
        HandlerHolder.videoCallViewer = uiHandler;
    }

    @Override
    protected void onDestroy() {
        Helper.isAlive = false;
        try {
            stopReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared handler is cleared only if it still points to this instance, so a newer
        // preview's handler is kept. removeCallbacksAndMessages then drops messages still queued
        // for this instance.
        if (HandlerHolder.videoCallViewer == uiHandler) {
            HandlerHolder.videoCallViewer = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the socket event and tear-down below
        // still run afterwards.
        super.onBackPressed();

        try {


            // A caller sends end_call with called_user_id in both share_user_id and
            // remote_user_id; a callee sends call_permission 0 with call_type 2.
            if (meCalling) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("user_id", logged_user_id);
                        object.put("share_user_id", called_user_id);
                        object.put("workspace_id", "");
                        object.put("remote_user_id", called_user_id);

                        mSocket.emit("end_call", object, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("user_id", logged_user_id);
                        object.put("remote_user_id", called_user_id);
                        object.put("permission", 0);
                        object.put("workspace_id", AppSocket.WORKSPACE_ID);
                        object.put("call_type", 2);
                        mSocket.emit("call_permission", object, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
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
     * Stops LockscreenService, the countdown, the player, the vibration timer and the vibration,
     * then resets Helper's shared fields and finishes. It can run more than once, for example from
     * moveTocall and then onDestroy; repeated Timer.cancel calls have no further effect.
     */
    private void stopReceivers() {
        try {

            try {
                // LockscreenService keeps running only when both the screen preview flag and this
                // video preview flag are set.
                if (Helper.isInScreenPreview && Helper.isInVideoPreview) {

                } else {
                    stopService(new Intent(getApplicationContext(), LockscreenService.class));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (timer != null) {
                timer.cancel();
            }
            if (mp != null) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.release();
            }
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
            }
            if (vib != null) {
                vib.cancel();
            }
            Helper.isAlive = false;
            Helper.isInVideoPreview = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            this.finish();
        } catch (Exception e) {
            // If a step throws, the shared fields are still reset, but finish() is not reached.
            Helper.isAlive = false;
            Helper.isInVideoPreview = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Volume keys are consumed by this screen, and their key-down silences the ring. Power
     * silences the ring too, then returns false without passing the event on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    pauseTheMediaPlayer();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    pauseTheMediaPlayer();
                }
                return true;
            case KeyEvent.KEYCODE_POWER:
                pauseTheMediaPlayer();
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Silences the ring on volume down or power and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
                pauseTheMediaPlayer();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the player rather than releasing it, so callRingtone can later replace it. The
     * cancelled vibrateTimer cannot be rescheduled; vibrate() builds a new one.
     */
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

    /**
     * Silences whatever is running, then lets callRingtone apply the current ringer mode; all
     * three modes pick the same tone from meCalling. For example, switching from normal to vibrate
     * during an incoming call pauses the tone, then callRingtone replaces the player and starts
     * vibrate() instead of playing.
     */
    private void changeTheAudioProfile() {
        try {
            AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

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
            int internalRingerMode = myAudioManager.getRingerMode();
            switch (internalRingerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.ringtone);
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.ringtone);
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.ringtone);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
