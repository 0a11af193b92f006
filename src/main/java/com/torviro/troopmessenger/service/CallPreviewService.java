/*
 * Shows a ringing-call overlay, either full screen or a small draggable window, for outgoing and
 * incoming calls. It plays the ringtone or vibrates according to the ringer mode and exchanges
 * call events with the server over a Socket.IO socket. onStartCommand reads the call extras
 * through getBundlData, builds the full-screen overlay with getLayoutInflate(1), starts a
 * 30-second timeout and watches the home key so it can shrink the overlay. Other screens drive the
 * service by sending messages to uiHandler, which is published in HandlerHolder.callPreview. Most
 * exit paths end in stopReceivers, which releases audio, timers and the overlay, clears the shared
 * Helper call state and stops the service; is_emitted and moveToCall decide whether onDestroy
 * still has to send end_call.
 */
package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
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
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the single click dispatcher for the accept, decline, cancel and speaker buttons in both
 * overlay layouts. onBind returns null, so the service is driven only by start intents and by
 * messages posted to uiHandler.
 */
public class CallPreviewService extends Service implements View.OnClickListener {


    /**
     * Picture path of the remote user, copied from the Contact in getBundlData; a blank value or
     * the literal text "null" makes intializeViews show the default drawable instead.
     */
    String caller_user_pic;

    /**
     * Only one of these two layouts is visible at a time. me_calling_layout is shown for an
     * outgoing call and other_calling_layout for an incoming one; message 3 reads their visibility
     * to confirm the preview is an outgoing call.
     */
    LinearLayout me_calling_layout, other_calling_layout;

    String logged_user_name;
    TextView caller_name, callerName, tvCallTypeText;

    TextView callerNameTo;
    ImageView caller_profile_pic, caller_profile_pic2, endCall, acceptCall, end_call,
            iv_speaker, imageview_logo, imageview_logo1;

    /**
     * Set from Contact.isOrangeMember and used by checkThePermissions and checkUserPermissions to
     * choose which permission lists and blanket flags apply.
     */
    boolean isReceiverIsOrangeMember = false;

    SharedPreferences sharedPreferences;
    /**
     * mp is owned by this service: callRingtone and switchStream replace it and release the old
     * player, and stopReceivers and onDestroy release it and set it to null.
     */
    MediaPlayer mp;
    /**
     * Raw resource id of the tone last passed to callRingtone, kept so switchStream can rebuild
     * the same tone on another audio stream.
     */
    int currentToneId;
    private Vibrator vib;
    AudioManager audioManager;

    /**
     * Screen size in pixels, captured once in onStartCommand; the floating window is sized from
     * device_width.
     */
    int device_height, device_width;
    /**
     * is_emitted becomes true once an end or decline event has been sent, or once teardown should
     * send none, so later paths do not send end_call twice. moveToCall marks a hand-off to the
     * call screen, which stops onDestroy from ending the call.
     */
    boolean is_emitted = false, moveToCall = false;


    String caller_user_name;
    /**
     * timer ticks once a second for the ring timeout. vibrateTimer restarts the vibration pattern
     * every two seconds while the ringer is in vibrate mode.
     */
    Timer timer, vibrateTimer;
    JSONObject caller_object;
    /**
     * meCalling comes from the isAmCalling extra and selects the outgoing behaviour: the
     * voice-call stream for the tone, the outgoing layout, and end_call instead of a decline.
     */
    boolean meCalling, is_permission = false;
    View myView;
    /**
     * getBundlData overwrites this default with the call_type extra, which falls back to 0 when
     * absent; 0 leaves the call-type text empty and shows the voice-answer icon.
     */
    int callType = 2;// 1 screen sharing, 2 video call, 3 voice call


    IntentFilter filter;
    String called_user_id;
    /**
     * These fields are static so other classes can see which workspace and workspace user the
     * current preview belongs to; message 119 compares its payload against WORKSPACEID.
     */
    public static String WORKSPACE_USERID, WORKSPACEID;
    ConversationTable conversationTable;
    private LinearLayout parentLayout;
    /**
     * Root view currently attached to the WindowManager. Each switch between full screen and
     * floating replaces it with a freshly inflated view.
     */
    private View mFloatingView;
    private WindowManager mWindowManager;
    Context context;

    Socket mSocket;

    boolean is_music_playing = false;

    HomeWatcher mHomeWatcher;

    /**
     * Shared debounce timestamp used by home presses (800 ms), the two end buttons (1500 ms) and
     * taps on the floating window (2000 ms). A press on one of them can therefore suppress a press
     * on another that comes soon after.
     */
    private long mLastClickTime = 0;

    /**
     * Called for each start; it can run again on an already running instance because the service
     * returns START_STICKY. The extras and the socket are read first, then the overlay is rebuilt
     * and the timeout and home watcher are restarted, so a repeat start replaces the previous
     * overlay instead of stacking a second one. Any exception is printed and START_STICKY is still
     * returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // These flags and the handler are published before anything else, so messages from
            // other components reach this instance even while setup is still running.
            Helper.iscallPreview = true;
            HandlerHolder.callPreview = uiHandler;
            context = this;
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            Helper.isFullScreen = true;
            // Display metrics are read here once; getLayoutInflate later derives the floating
            // window size from device_width.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            device_height = metrics.heightPixels;
            device_width = metrics.widthPixels;


            try {
                // LockscreenService is started for the whole ringing period; stopReceivers stops
                // it again only when no screen or video preview is running.
                startService(new Intent(CallPreviewService.this, LockscreenService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These preferences supply the logged user's first name here and the overlay X and Y
            // position read in getLayoutInflate.
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            logged_user_name = sharedPreferences.getString("user_f_name", "");
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(this);

            // A timer left over from an earlier start is cancelled first, so only one timeout
            // counter runs.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            mp = new MediaPlayer();

            vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A sticky restart can deliver a null intent. In that case getBundlData calls
            // stopReceivers, which has already stopped the service, so the early return skips
            // building the overlay.
            if (intent != null && intent.getExtras() != null)
                getBundlData(intent);
            else {
                // No call to end for a start without extras; getBundlData tears down.
                is_emitted = true;
                getBundlData(intent);
                return Service.START_STICKY;
            }
            // The old watcher is stopped before a new one is created, so each home press is
            // handled by only one listener.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
            // The previous overlay is detached before the new one is inflated, so a repeat start
            // never leaves two overlays on screen.
            if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                mWindowManager.removeView(mFloatingView);
            mFloatingView = getLayoutInflate(1);
            // The 30-second countdown starts only after the overlay exists, because the timeout
            // path tears that overlay down.
            setTimer();

            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Presses closer together than 800 ms are ignored. For example, with
                    // mLastClickTime at 10000 ms, a press at 10500 ms is dropped, while a press at
                    // 10900 ms minimizes the overlay and resets the stamp.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Minimizing applies only while the full-screen layout is showing; a home
                    // press on the floating window does nothing.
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
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * count holds the seconds elapsed since setTimer ran; time_complete records that the timeout
     * fired.
     */
    int count = 0;
    boolean time_complete = false;

    /**
     * Schedules a tick every second after a first delay of one second. Each tick is posted to the
     * main looper, so count and the teardown run on the UI thread together with uiHandler. On the
     * thirtieth tick (about 30 s) the preview is stopped without emitting anything itself. Because
     * is_emitted is still false, onDestroy then sends end_call through stoCall. Because the check
     * is count == 30, the branch fires at most once, and stopReceivers cancels the timer.
     */
    private void setTimer() {
        try {
            if (timer == null)
                timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            count++;
                            if (count == 30) {
                                Helper.isAudioAlive = false;
                                time_complete = true;
                                stopReceivers();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int socket_connect = 0;

    /**
     * Asks the server about the remote user's state for this call by emitting
     * call_request_screen_status with the remote user and workspace ids. If the socket is missing
     * or disconnected, nothing is sent and the preview keeps ringing.
     */
    private void socketChecking() {
        try {
            if (mSocket != null) {
                if (mSocket.connected()) {
                    JSONObject object = new JSONObject();
                    object.put("remote_user_id", called_user_id);
                    object.put("workspace_id", WORKSPACEID);

                    mSocket.emit("call_request_screen_status", object, new Ack() {
                        @Override
                        public void call(final Object... args) {
                            if (args != null && args != null && args.length > 0) {
                                // The first ack value is treated as text to show. It is skipped
                                // when null or the literal "null", and the toast is posted to the
                                // main looper so it is shown from the UI thread whichever thread
                                // runs the ack.
                                if (args[0] != null && !args[0].equals("null")) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.getInstance().showToast(CallPreviewService.this, (String) args[0]);
                                        }
                                    });
                                }
                                // When the second ack value reads "false" in any letter case,
                                // message 6 goes to this service's handler. That handler marks
                                // is_emitted and tears the preview down without sending end_call.
                                if (args[1].toString().toLowerCase().equals("false")) {
                                    if (HandlerHolder.callPreview != null) {
                                        HandlerHolder.callPreview.obtainMessage(6).sendToTarget();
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
     * Parses the object's string form with JSONTokener and returns it only when the top-level
     * value is an array. For example, "[1,2]" yields a two-element array, while "{}" or text that
     * fails to parse yields null.
     */
    public static JSONArray objectToJSONArray(Object object) {
        Object json = null;
        JSONArray jsonArray = null;
        try {
            json = new JSONTokener(object.toString()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json instanceof JSONArray) {
            jsonArray = (JSONArray) json;
        }
        return jsonArray;
    }

    /**
     * Loads the call parameters from the start intent and then starts the matching tone. The
     * remote Contact from ConversationTable supplies the name, picture and membership flag that
     * intializeViews and the permission checks use later. Helper.callUserID and
     * callUserWorkspaceID are set here so other screens know who the preview is with;
     * stopReceivers clears them again.
     */
    private void getBundlData(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id");
                // WORKSPACE_USERID is the local user's id inside WORKSPACEID. It is sent as
                // user_id in the end and permission events and matched against permission lists.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                called_user_id = intent.getStringExtra("remote_user_id");

                meCalling = intent.getBooleanExtra("isAmCalling", false);
                callType = intent.getIntExtra("call_type", 0);
                Contact mConatct = conversationTable.getProfile(called_user_id, WORKSPACEID);
                caller_user_name = mConatct.getName();
                caller_user_pic = mConatct.getUserPic();
                isReceiverIsOrangeMember = mConatct.isOrangeMember();
                Helper.callUserID = called_user_id;
                Helper.callUserWorkspaceID = WORKSPACEID;
                // Outgoing calls get the outgoing ringtone and incoming calls the incoming tone.
                // callRingtone then picks the audio route from meCalling, not from the tone id.
                if (meCalling) {
                    callRingtone(R.raw.outgoing_ringtone);
                } else {
                    callRingtone(R.raw.tm_incoming_audio_call_tone);
                }

                // The server status check runs only for a usable workspace id. A null, blank or
                // literal "null" id ends the preview at once.
                if (WORKSPACEID != null && !WORKSPACEID.trim().isEmpty() && !WORKSPACEID.trim().equals("null"))
                    socketChecking();
                else
                    stopReceivers();
            } else {
                stopReceivers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a looping tone. For an incoming call, the player is recreated with MediaPlayer.create
     * and the ringer mode decides the behaviour: normal plays through the speaker (unless a
     * Bluetooth headset is connected) and stops vibration, vibrate stops the tone and starts
     * vibrate(), and silent stops both. For an outgoing call, the tone is prepared on
     * STREAM_VOICE_CALL, routed to the earpiece or Bluetooth SCO, and plays whatever the ringer
     * mode. Message 3 uses the outgoing branch to play the busy tone.
     */
    public void callRingtone(int RingToneId) {
        try {
            currentToneId = RingToneId;
            if (mp == null)
                mp = new MediaPlayer();
            if (mp != null) {
                if (audioManager == null)
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                if (!meCalling) {
                    // The old player is reset and released before the field is reassigned, so its
                    // native resources are freed rather than left with an unreachable object.
                    mp.reset();
                    mp.release();
                    mp = MediaPlayer.create(this, RingToneId);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (!Helper.isBluetoothHeadsetConnected()) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }
                        if (!mp.isPlaying()) {
                            mp.start();
                            mp.setLooping(true);
                        }
                        if (vib != null && vib.hasVibrator()) {
                            vib.cancel();
                            // vib is set to null after cancelling; vibrate() and onStartCommand
                            // fetch the Vibrator service again when needed.
                            vib = null;
                        }
                        if (vibrateTimer != null) {
                            vibrateTimer.cancel();
                            vibrateTimer = null;
                        }
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        if (mp != null && mp.isPlaying())
                            mp.stop();

                        vibrate();

                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        if (mp != null && mp.isPlaying())
                            mp.stop();
                        if (vib != null && vib.hasVibrator()) {
                            vib.cancel();
                            vib = null;
                        }
                        if (vibrateTimer != null) {
                            vibrateTimer.cancel();
                            vibrateTimer = null;
                        }
                    }
                } else {
                    mp.reset();
                    mp.release();
                    // createOnStream sets the stream type before prepare, which MediaPlayer
                    // requires for the stream choice to take effect.
                    mp = createOnStream(RingToneId, AudioManager.STREAM_VOICE_CALL);

                    if (!mp.isPlaying()) {
                        if (audioManager != null) {
                            // Communication mode with the speakerphone off sends the outgoing tone
                            // to the earpiece, like a normal phone call.
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                        }
                        if (Helper.isBluetoothHeadsetConnected()) {
                            audioManager.startBluetoothSco();
                        }
                        mp.start();
                        // The left channel is muted and the right channel plays at full volume;
                        // switchStream and the speaker toggle apply the same volumes.
                        mp.setVolume(0.0f, 1.0f);
                        mp.setLooping(true);
                        mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a prepared MediaPlayer for a raw resource on the given stream. The stream type is set
     * before setDataSource and prepare, and the descriptor is closed once the data source is set.
     * IOException from opening or preparing is passed to the caller; both callers catch it.
     */
    private MediaPlayer createOnStream(int resId, int streamType) throws IOException {
        AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(streamType);
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.prepare();
        return player;
    }

    /**
     * Moves the current tone to another stream by building a new player for currentToneId, because
     * the stream of an already prepared player is fixed. Volume and looping are set again on the
     * new player. It starts only if the old one was playing, so a paused tone stays paused. If
     * creation fails, the old player is kept unchanged.
     */
    private void switchStream(int streamType) {
        try {
            MediaPlayer player = createOnStream(currentToneId, streamType);
            player.setVolume(0.0f, 1.0f);
            player.setLooping(true);
            if (mp.isPlaying())
                player.start();
            mp.release();
            mp = player;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the vibration every two seconds, starting after an initial two-second delay, on the
     * main looper. The pattern lists off and on durations in milliseconds, beginning with an off
     * period, and repeat index 1 loops from the second entry. Devices from Android O use
     * VibrationEffect; older ones use the long[] overload.
     */
    private void vibrate() {
        // A running repeat timer is cancelled first, so calling vibrate again never leaves two
        // timers restarting the motor.
        if (vibrateTimer != null)
            vibrateTimer.cancel();
        vibrateTimer = new Timer();
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        {
                            if (vib == null) {
                                vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            }
                            if (vib != null) {
                                long[] pattern = {800, 800};
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vib.vibrate(VibrationEffect.createWaveform(pattern, 1));
                                } else {
                                    vib.vibrate(pattern, 1);
                                }
                            }
                        }
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Switches to the floating window. Message 441 informs the main activity, the current overlay
     * is detached when attached, and getLayoutInflate(2) builds and attaches the small draggable
     * view. Callers increment click_count and check isFullscreen before calling.
     */
    public void minimize() {
        if (HandlerHolder.mainActivityUiHandler != null)
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                mWindowManager.removeView(mFloatingView);
            else {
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
     * Switches back to the full-screen overlay. isFullscreen is set before the rebuild, and
     * getLayoutInflate(1) sets it again together with Helper.isFullScreen.
     */
    public void maximize() {
        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow())
                mWindowManager.removeView(mFloatingView);
            else {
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

    /**
     * True while the full-screen layout is attached and false for the floating window. It gates
     * minimizing, the drag handling, the ripple animation and the texts chosen in intializeViews.
     */
    boolean isFullscreen = true;

    /**
     * Receives commands from other components through HandlerHolder.callPreview and from this
     * service's own ack callbacks. Being created while the service object is built, it runs on the
     * main thread. Several cases first check is_emitted, so the server receives at most one end or
     * decline event from those paths.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:


                    // A JSON payload must match both the current workspace and the remote user; a
                    // message for another call is ignored. For example, an object carrying a
                    // different workspace_id leaves the preview ringing. Without a payload, the
                    // preview ends unconditionally.
                    if (msg.obj != null) {
                        JSONObject object = (JSONObject) msg.obj;
                        if (object.optString("workspace_id").equals(WORKSPACEID) && object.optString("remote_user_id").equals(called_user_id)) {
                            Helper.isAudioAlive = false;
                            // callEnd(true) sends nothing to the server. It only marks the end as
                            // emitted and clears the call state, because this end was announced
                            // from elsewhere.
                            if (!is_emitted)
                                callEnd(true);
                            stopReceivers();
                        }
                    } else {
                        Helper.isAudioAlive = false;
                        if (!is_emitted)
                            callEnd(true);
                        stopReceivers();
                    }
                    break;
                case 3:

                    // The busy handling runs only while the outgoing layout is shown and the
                    // incoming one is hidden. It switches the tone to the busy sound, shows a
                    // toast, and ends the call two seconds later, so the busy tone is audible
                    // first.
                    if (me_calling_layout != null && me_calling_layout.getVisibility() == View.VISIBLE) {
                        if (other_calling_layout != null && other_calling_layout.getVisibility() == View.GONE) {
                            Helper.isAudioAlive = false;
                            callRingtone(R.raw.busy);

                            ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.User_is_busy));
                            // The delayed end sends a decline through callEnd only if nothing was
                            // emitted yet; otherwise it just tears down.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!is_emitted)
                                        callEnd(true);
                                    else
                                        stopReceivers();
                                }
                            }, 2000);
                        }
                    }
                    break;
                case 5:
                    // callEnd(false) sends call_permission with permission 0 before tearing down,
                    // unless an event was already emitted.
                    if (!is_emitted)
                        callEnd(false);
                    stopReceivers();
                    break;
                case 6:
                    // is_emitted is set before teardown so onDestroy does not send end_call for a
                    // call the server already reported on.
                    is_emitted = true;
                    Helper.iscallPreview = false;
                    stopReceivers();
                    break;
                case 7:
                    // Hands the call over to the call screen using the current workspace;
                    // moveTocall does nothing while the socket is disconnected.
                    moveTocall(WORKSPACEID);
                    break;
                case 9:
                    // Unlike message 5, this sends the decline without checking is_emitted.
                    callEnd(false);
                    break;
                case 101:
                    // Same effect as a home press, without the debounce.
                    if (isFullscreen) {
                        click_count++;
                        minimize();
                    }
                    break;
                case 102:
                    // Silences tone and vibration but keeps the player, so message 111 can restart
                    // it.
                    pauseTheMediaPlayer();
                    break;
                case 111:
                    // Only incoming calls follow the ringer mode; the outgoing tone keeps playing
                    // on the voice stream.
                    if (!meCalling)
                        changeTheAudioProfile();
                    break;

                case 113:
                    Helper.isScreen = false;
                    stopReceivers();
                    break;
                case 112:
                    Helper.iscallPreview = false;
                    // Called when the connection is reported lost; the preview is stopped without
                    // emitting anything.
                    ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.Check_network_connection));
                    stopReceivers();
                    break;
                case 114:
                    // Repeats the server status query, for example after the socket has
                    // reconnected.
                    socketChecking();
                    break;
                case 115:
                    if (isFullscreen) {
                        // Before minimizing, the dummy viewer activity is told with message 1.
                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        click_count++;
                        minimize();
                    }
                    break;
                case 116:
                    // stopCall emits end_call only when the socket is connected; stopReceivers
                    // then always tears down.
                    stopCall();
                    stopReceivers();
                    break;

                case 120:
                    stopCall();
                    stopReceivers();
                    break;
                case 121:
                    stopCall();
                    stopReceivers();
                    break;
                case 119:
                    String workspaceId = (String) msg.obj;

                    // The permission check runs only when the message names the workspace of this
                    // preview; other workspace ids are ignored.
                    if (workspaceId != null && workspaceId.equals(CallPreviewService.WORKSPACEID))
                        checkThePermissions();
                    break;
                case 1611919:
                    // Performs the same accept path as a tap on the answer button, including the
                    // SIM-call and connectivity checks.
                    acceptCall.callOnClick();
                    break;
                case 1612125:
                    // For an incoming call this answers; for an outgoing call it presses end_call,
                    // which cancels the call.
                    if (!meCalling)
                        acceptCall.callOnClick();
                    else if (meCalling) {
                        end_call.callOnClick();
                    } else {
                        endCall.callOnClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Re-applies the tone after the ringer mode changed. Tone and vibration are paused first, then
     * callRingtone restarts them for the current role, and callRingtone reads the ringer mode
     * itself to choose ringing, vibrating or silence. The three listed modes all take the same
     * path; any other mode value leaves everything paused.
     */
    private void changeTheAudioProfile() {
        try {
            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mp != null && mp.isPlaying())
                mp.pause();
            if (vib != null && vib.hasVibrator()) {
                vib.cancel();
            }
            if (vibrateTimer != null)
                vibrateTimer.cancel();
            int vol = audio.getRingerMode();
            switch (vol) {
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
                case AudioManager.RINGER_MODE_NORMAL:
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


    /**
     * Opens the call screen for an answered or connected call, and only while the socket is
     * connected. moveToCall is set before stopReceivers so onDestroy does not end the call being
     * handed over. stopReceivers only requests the stop, so the payload is still built and passed
     * to Navigation within this call. The payload carries the caller's workspace user id in both
     * user_id and workspace_userid, the current callType, empty meeting and id fields, and
     * waitformore false.
     */
    private void moveTocall(String workspaceId) {
        try {
            String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

            if (mSocket != null) {
                if (mSocket.connected()) {
                    moveToCall = true;
                    stopReceivers();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", userid);
                    jsonObject.put("remote_user_id", called_user_id);
                    jsonObject.put("workspace_id", workspaceId);
                    jsonObject.put("call_type", callType);
                    jsonObject.put("workspace_userid", userid);
                    jsonObject.put("meeting_id", "");
                    jsonObject.put("id", "");
                    jsonObject.put("waitformore", false);

                    Navigation.getInstance().callingPageservice(this, jsonObject, meCalling);
                    // Message 55 informs the conversation screen of the hand-off. The shared call
                    // fields are cleared again afterwards, so no other component still sees this
                    // preview.
                    Helper.isinForkoutOrAdvance = false;


                    if (HandlerHolder.conversationHandler != null)
                        HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
                    Helper.iscallPreview = false;
                    Helper.callUserID = "";
                    Helper.callUserWorkspaceID = "";
                    HandlerHolder.callPreview = null;
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Decides whether the local user may call the remote user, and ends the call when not. If the
     * local workspace is flagged as an orange member, the local user's own permission record is
     * checked. Otherwise a check is made only when the receiver is an orange member, using the
     * receiver's record. On refusal a toast is shown, end_call is sent unless already emitted, and
     * the preview is torn down.
     */
    private void checkThePermissions() {
        try {
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(called_user_id)) {
                    ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted)
                        stopCall();

                    stopReceivers();

                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(called_user_id)) {
                        ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        if (!is_emitted)
                            stopCall();
                        stopReceivers();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the receiver's permission record to see whether it accepts communication from the
     * local user. The call is allowed when there is no record, no "4" entry, or no
     * communication_with object. Otherwise it is allowed if all_users is 0 and the users list
     * holds WORKSPACE_USERID, or if all_users is 1. For example, users ["\"u7\""] with
     * WORKSPACE_USERID u7 matches after quote stripping. all_users 0 with an empty list returns
     * false. If an exception occurs, the value found so far, false unless a match was already
     * seen, is returned.
     */
    private boolean checkTheReciverandSenderPermission(String remote_user_id) {
        PermissionTable permissionTable = PermissionTable.getInstance(this);
        boolean permission = false;

        try {
            JSONObject jsonObject = permissionTable.getThePermissionInfo(WORKSPACEID, remote_user_id, 2);

            if (jsonObject != null && remote_user_id != null) {
                if (!jsonObject.has("4")) {
                    /* No communication restrictions, the call is allowed */
                    return true;
                } else {
                    if (jsonObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("4").optJSONObject("communication_with");

                        if (jsonObject1 != null) {
                            if (jsonObject1.optInt("all_users") == 0) {
                                if (jsonObject1.optJSONArray("users").length() > 0) {
                                    for (int i = 0; i < jsonObject1.optJSONArray("users").length(); i++) {
                                        // The regex removes one leading and one trailing double
                                        // quote, so ids stored as quoted strings compare equal to
                                        // the plain id.
                                        if (jsonObject1.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(WORKSPACE_USERID)) {
                                            permission = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (!permission) {
                                if (jsonObject1.optInt("all_users") == 1)
                                    permission = true;
                            }

                        }
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return permission;
    }

    /**
     * Checks the local user's own permission record for the remote user. The orange_users list is
     * searched when all_orange_users is 0, and the users list when all_users is 0 and no orange
     * match was found. After that the blanket flag for the receiver's type can allow the call:
     * all_users 1 for a regular receiver, all_orange_users 1 for an orange receiver. For example,
     * an orange receiver missing from both lists is refused under all_users 1 and all_orange_users
     * 0. A missing record, "4" entry or communication_with object allows the call.
     */
    private boolean checkUserPermissions(String remote_user_id) {
        PermissionTable permissionTable = PermissionTable.getInstance(this);
        boolean orangepermission = false, permission = false;

        try {
            JSONObject jsonObject = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);

            if (jsonObject != null && remote_user_id != null) {
                if (!jsonObject.has("4")) {
                    /* No communication restrictions, the call is allowed */
                    return true;
                } else {
                    if (jsonObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("4").optJSONObject("communication_with");

                        if (jsonObject1 != null) {
                            if (jsonObject1.optInt("all_orange_users") == 0) {
                                if (jsonObject1.optJSONArray("orange_users").length() > 0) {
                                    for (int i = 0; i < jsonObject1.optJSONArray("orange_users").length(); i++) {
                                        if (jsonObject1.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "").equals(remote_user_id)) {
                                            orangepermission = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!orangepermission) {
                                // The users list is searched whatever the receiver's type, so a
                                // receiver listed there is allowed even when the blanket flags do
                                // not cover it.
                                if (jsonObject1.optInt("all_users") == 0) {
                                    if (jsonObject1.optJSONArray("users").length() > 0) {
                                        for (int i = 0; i < jsonObject1.optJSONArray("users").length(); i++) {
                                            if (jsonObject1.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(remote_user_id)) {
                                                permission = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!permission) {
                                if (!isReceiverIsOrangeMember) {
                                    if (jsonObject1.optInt("all_users") == 1)
                                        permission = true;
                                }
                            }

                            if (!permission) {
                                if (isReceiverIsOrangeMember) {
                                    if (jsonObject1.optInt("all_orange_users") == 1)
                                        permission = true;
                                }
                            }
                            if (orangepermission || permission)
                                return true;
                        }
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orangepermission || permission;
    }

    /**
     * Pauses rather than releases the player, so changeTheAudioProfile can restart the same tone.
     * The vibration is cancelled and its repeat timer stopped, so the motor does not start again
     * two seconds later.
     */
    private void pauseTheMediaPlayer() {
        try {
            if (mp != null && mp.isPlaying())
                mp.pause();
            if (vib != null && vib.hasVibrator()) {
                vib.cancel();
            }
            if (vibrateTimer != null)
                vibrateTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * closeclick_count counts accept and end presses over the service's life; above three, onClick
     * exits the process. call_end, callEnd and accept_call are set when the matching button is
     * pressed.
     */
    int closeclick_count = 0;
    boolean call_end = false, callEnd = false, accept_call = false;


    /**
     * Sends end_call for the current call and ignores the ack. is_emitted is set only when the
     * socket is connected. When disconnected, nothing is sent and is_emitted stays false, so
     * onDestroy tries once more through stoCall. Two seconds after emitting, a background thread
     * posts message 71 to the new-message and conversation handlers; each handler processes it on
     * its own looper.
     */
    public void stopCall() {
        if (mSocket != null) {
            if (mSocket.connected()) {
                try {
                    is_emitted = true;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("remote_user_id", called_user_id);

                    mSocket.emit("end_call", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });


                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);

                                if (HandlerHolder.newmessageUiHandler != null) {
                                    HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                                }

                                if (HandlerHolder.conversationHandler != null)
                                    HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();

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
    }

    /**
     * Marks the call as ended and clears the shared call ids, then always ends in stopReceivers.
     * With callendpermission false it also declines on the server by emitting call_permission with
     * permission 0 and call_type 3, and posts message 71 to the chat handlers two seconds later.
     * With true it sends nothing. is_emitted is set first even when the socket is disconnected and
     * nothing goes out, so onDestroy then sends no end_call.
     */
    private void callEnd(boolean callendpermission) {
        try {
            is_emitted = true;
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";

            if (!callendpermission) {
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("user_id", WORKSPACE_USERID);
                            obj.put("remote_user_id", called_user_id);
                            obj.put("permission", 0);
                            obj.put("workspace_id", WORKSPACEID);
                            obj.put("call_type", 3);
                            mSocket.emit("call_permission", obj, new Ack() {
                                @Override
                                public void call(Object... args) {

                                }
                            });


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);

                                        if (HandlerHolder.newmessageUiHandler != null) {
                                            HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                                        }

                                        if (HandlerHolder.conversationHandler != null)
                                            HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();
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
            }
            stopReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incremented on each switch between full-screen and floating layout.
     */
    int click_count = 0;

    /**
     * Handles the overlay buttons. Each accept or end press notifies the preview page with message
     * 1 and increments closeclick_count. Once the count exceeds three, the process exits through
     * System.exit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptCall:
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                // Answering is refused while the phone has an active SIM call, that is while the
                // call state is not CALL_STATE_IDLE; only a toast is shown.
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    if (HandlerHolder.previewpage != null) {
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                    }
                    closeclick_count++;
                    accept_call = true;
                    // The call screen opens only when Helper reports connectivity and the socket
                    // is connected. Otherwise the preview keeps ringing and a network toast is
                    // shown.
                    if (Helper.getConnectivityStatus(CallPreviewService.this)) {
                        if (mSocket != null) {
                            if (mSocket.connected()) {
                                moveTocall(WORKSPACEID);

                            } else {
                                ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.Check_network_connection));
                            }
                        } else {
                            ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.Check_network_connection));
                        }
                    } else
                        ToastUtil.getInstance().showToast(CallPreviewService.this, getString(R.string.Check_network_connection));

                    if (closeclick_count > 3) {
                        System.exit(0);
                    }
                } else {
                    ToastUtil.getInstance().showToast(CallPreviewService.this, "Please close the sim call");
                }
                break;

            case R.id.endCall:

                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                // The count rises before the 1500 ms debounce, so presses dropped by the debounce
                // still move closer to the process-exit threshold.
                closeclick_count++;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();


                callEnd = true;
                // Declining an incoming call sends call_permission with permission 0 unless an
                // event was already emitted; otherwise the preview is just torn down.
                if (!is_emitted)
                    callEnd(false);
                else
                    stopReceivers();

                if (closeclick_count > 3) {
                    System.exit(0);
                }

                break;

            case R.id.end_call:

                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                // Here the debounce runs before the count, so only accepted presses count toward
                // the exit threshold.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                call_end = true;
                closeclick_count++;
                // Cancelling an outgoing call sends end_call unless an event was already emitted.
                if (!is_emitted)
                    stopCall();
                stopReceivers();

                if (closeclick_count > 3) {
                    System.exit(0);
                }

                break;
            case R.id.iv_speaker:
                if (audioManager == null)
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                if (audioManager != null) {
                    // Toggles the tone between speaker and earpiece. With the speaker on, it
                    // switches to communication mode on the earpiece and moves the tone to
                    // STREAM_VOICE_CALL. With the speaker off, it switches to normal mode with the
                    // speaker on and STREAM_MUSIC. switchStream rebuilds the player because a
                    // prepared player keeps its stream.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        if (mp != null) {
                            mp.setVolume(0.0f, 1.0f);
                            mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            switchStream(AudioManager.STREAM_VOICE_CALL);
                        }
                        // Before Lollipop, vector drawables are loaded through
                        // VectorDrawableCompat because the platform cannot inflate them directly.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker_active);
                        } else {
                            Drawable image = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_active, null);
                            iv_speaker.setImageDrawable(image);
                        }
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        if (mp != null) {
                            mp.setVolume(0.0f, 1.0f);
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            switchStream(AudioManager.STREAM_MUSIC);
                        }
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker);
                        } else {
                            Drawable image = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker, null);
                            iv_speaker.setImageDrawable(image);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds and attaches an overlay: 1 gives the full-screen layout, any other value the floating
     * one. Both inflate a wrapper, put the preview content in parent_layout, bind the views with
     * intializeViews and add the root to the WindowManager at the X and Y stored in preferences,
     * defaulting to 100. The window flags keep focus with the app underneath and show the overlay
     * over the lock screen with the screen kept on. It returns mFloatingView even when a step
     * fails.
     */
    private View getLayoutInflate(int from) {

        try {
            if (from == 1) {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_one, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.audiocall_preview_layout, null);
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing the container first keeps exactly one preview view inside it.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);


                // The flags are set before intializeViews because it reads them to decide the
                // ripple animation, the texts and the logo.
                isFullscreen = true;
                Helper.isFullScreen = true;
                intializeViews();

                int LAYOUT_FLAG;


                // From Android O, overlays drawn by apps must use TYPE_APPLICATION_OVERLAY;
                // earlier versions use the older system window type.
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

                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);
                int initialX = sharedPreferences.getInt("X-position", 100);
                int initialY = sharedPreferences.getInt("Y-position", 100);
                params.x = initialX;
                params.y = initialY;

                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                try {
                    if (mWindowManager != null) {
                        // A view can be attached to the window manager only once, so an attached
                        // root is removed before it is added.
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);

                        mWindowManager.addView(mFloatingView, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.audiocall_parent_layout, null);
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.audiocall_preview_layout_new, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);


                isFullscreen = false;
                Helper.isFullScreen = false;


                // The floating window is half the screen width and 50 px taller than it is wide.
                // On a 1080 px wide screen, for example, it is 540 by 590 px.
                ViewGroup.LayoutParams layoutParams = myView.getLayoutParams();
                layoutParams.width = device_width / 2;
                layoutParams.height = (device_width / 2) + 50;
                myView.setLayoutParams(layoutParams);

                intializeViews();
                try {
                    Helper.getInstance().closeKeyBoard(this, myView);
                } catch (Exception e) {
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
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);
                int initialX = sharedPreferences.getInt("X-position", 100);
                int initialY = sharedPreferences.getInt("Y-position", 100);
                finalParams.x = initialX;
                finalParams.y = initialY;

                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);

                        mWindowManager.addView(mFloatingView, finalParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A single tap restores full screen, with a two-second debounce. A double tap is
                // consumed while full screen.
                final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps less than 2000 ms after the last recorded press are ignored, so a
                        // tap right after a home press or an end press does not maximize again.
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
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isFullscreen)
                            return true;
                        return super.onDoubleTap(e);
                    }
                });


                // Drag the minimized window around the screen
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean gesture = false;
                        // Touches are handled only while floating; in full screen, returning false
                        // leaves events to normal view handling.
                        if (!isFullscreen) {
                            detector.onTouchEvent(event);

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // The window origin and the raw finger position are recorded
                                    // at touch-down; each move is measured from them.
                                    if (!isFullscreen) {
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
                                        if (!isFullscreen) {
                                            // The new position is the start position plus the
                                            // finger's movement. For example, a window at
                                            // (100,100) touched at raw (300,400) and dragged to
                                            // (350,380) moves to (150,80).
                                            finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                                            finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                                            mWindowManager.updateViewLayout(mFloatingView, finalParams);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                            }
                        } else
                            return false;
                        // Reached only for actions not listed above, such as a cancel, which are
                        // reported as not consumed.
                        return gesture;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFloatingView;
    }

    /**
     * Looks up the views in the newly inflated myView and fills them for the current role and
     * size. It runs on every rebuild because each switch creates new view objects, so listeners
     * and images are bound again each time. Pictures load through Glide with a rounded transform;
     * an outgoing call uses a placeholder, while an incoming call shows the default drawable only
     * when the load fails.
     */
    private void intializeViews() {
        try {
            me_calling_layout = (LinearLayout) myView.findViewById(R.id.me_calling_layout);
            other_calling_layout = (LinearLayout) myView.findViewById(R.id.other_calling_layout);
            // The ripple animation is started only in full screen.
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
            // The logo view is looked up only for the floating layout and is set visible further
            // down in the same case.
            if (!isFullscreen) {
                imageview_logo = (ImageView) myView.findViewById(R.id.imageview_logo);
            }
            if (meCalling) {
                other_calling_layout.setVisibility(View.GONE);
                me_calling_layout.setVisibility(View.VISIBLE);
                caller_profile_pic2.setVisibility(View.VISIBLE);
                caller_profile_pic.setVisibility(View.GONE);
                if (isFullscreen) {
                    // Full screen shows "Calling " before the name. The floating window shows only
                    // the name and hides the call-type text.
                    caller_name.setText("Calling " + Helper.getInstance().captilizeText(caller_user_name));
                    // A picture value that is null, blank or the literal "null" shows the default
                    // drawable without a Glide request.
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(image_one).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic2.setImageResource(R.drawable.default_pic);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            caller_profile_pic2.setImageDrawable(image_one);
                        }
                    }
                } else {
                    caller_name.setText(Helper.getInstance().captilizeText(caller_user_name));
                    tvCallTypeText.setVisibility(View.GONE);
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            Glide.with(this).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).placeholder(image_one).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic2);
                        }

                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic2.setImageResource(R.drawable.default_pic);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            caller_profile_pic2.setImageDrawable(image_one);
                        }
                    }
                }
            } else {
                other_calling_layout.setVisibility(View.VISIBLE);
                me_calling_layout.setVisibility(View.GONE);

                callerName.setText(Helper.getInstance().captilizeText(caller_user_name));
                caller_profile_pic2.setVisibility(View.GONE);
                caller_profile_pic.setVisibility(View.VISIBLE);
                // callType 1, 2 and 3 each map to their own label; any other value, such as 0 when
                // the extra was missing, leaves the text empty.
                String callTypeText = "";
                if (callType == 1)
                    callTypeText = "Screen sharing....";
                else if (callType == 2)
                    callTypeText = "Incoming video call";
                else if (callType == 3)
                    callTypeText = "Incoming voice call";
                tvCallTypeText.setVisibility(View.VISIBLE);
                tvCallTypeText.setText(callTypeText);
                if (isFullscreen) {
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).error(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(image_one).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        }

                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic.setImageResource(R.drawable.default_pic);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            caller_profile_pic.setImageDrawable(image_one);
                        }
                    }
                } else {
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).error(R.drawable.default_pic).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            Glide.with(context).load(Helper.getInstance().getAttachmentPath(context, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(image_one).transform(new GlideRoundImageTransform(context)).into(caller_profile_pic);

                        }

                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            caller_profile_pic.setImageResource(R.drawable.default_pic);
                        } else {
                            Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                            caller_profile_pic.setImageDrawable(image_one);
                        }
                    }
                }
            }

            if (audioManager == null)
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            if (audioManager != null) {
                // The speaker icon follows the current routing: ic_new_speaker while the
                // speakerphone is on, and the active variant otherwise, the same mapping the
                // speaker toggle applies.
                if (audioManager.isSpeakerphoneOn()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iv_speaker.setImageResource(R.drawable.ic_new_speaker);
                    } else {
                        Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker, null);
                        iv_speaker.setImageDrawable(image_one);
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iv_speaker.setImageResource(R.drawable.ic_new_speaker_active);
                    } else {
                        Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.ic_new_speaker_active, null);
                        iv_speaker.setImageDrawable(image_one);
                    }
                }
            }

            if (!isFullscreen) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (imageview_logo != null) {
                        imageview_logo.setImageResource(R.drawable.ic_logo_small);
                        imageview_logo.setVisibility(View.VISIBLE);
                    }
                } else {
                    Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.ic_logo_small, null);
                    if (imageview_logo != null) {
                        imageview_logo.setVisibility(View.VISIBLE);
                        imageview_logo.setImageDrawable(image_one);
                    }
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                end_call.setImageResource(R.drawable.ic_end_call);
                endCall.setImageResource(R.drawable.ic_end_call);

                // The accept icon follows callType: 2 gives the video answer icon, 1 the sharing
                // icon, and anything else the voice answer icon.
                int call_image = 0;
                if (callType == 2) {
                    call_image = R.drawable.ic_videocall_answer;
                } else if (callType == 1) {
                    call_image = R.drawable.ic_accept_sharing;
                } else {
                    call_image = R.drawable.ic_answer;
                }
                acceptCall.setImageResource(call_image);
            } else {
                Drawable callAccept = VectorDrawableCompat.create(getResources(), R.drawable.ic_answer, null);

                if (callType == 2) {
                    callAccept = VectorDrawableCompat.create(getResources(), R.drawable.ic_videocall_answer, null);
                } else if (callType == 1) {
                    callAccept = VectorDrawableCompat.create(getResources(), R.drawable.ic_accept_sharing, null);
                }
                Drawable image_one = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);
                end_call.setImageDrawable(image_one);
                endCall.setImageDrawable(image_one);
                acceptCall.setImageDrawable(callAccept);
            }

            // Listeners are set last, so a lookup failure earlier in the try block leaves the
            // buttons without listeners instead of half bound.
            end_call.setOnClickListener(this);
            endCall.setOnClickListener(this);
            acceptCall.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central teardown used by most exit paths. It releases the timeout timer, audio routing, the
     * player and vibration, informs the preview page and main activity, conditionally stops
     * LockscreenService, clears the shared call state, removes the overlay and calls stopSelf. It
     * sends nothing to the server, so callers that want to end or decline the call emit first.
     * Each release step checks its resource for null and sets it to null afterwards, so a repeat
     * call skips what was already freed.
     */
    private void stopReceivers() {

        try {
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
            }
            // Counts how many times teardown has run on this instance.
            count_of_call_disconnect++;

            try {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (audioManager != null) {
                    // Bluetooth SCO and communication mode, started for the outgoing tone, are
                    // turned off so other audio returns to normal routing.
                    audioManager.stopBluetoothSco();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager = null;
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
                // Message 19 informs the main activity; onDestroy sends the same message.
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                // LockscreenService is stopped only when neither a screen nor a video preview is
                // active.
                if (!Helper.isInScreenPreview && !Helper.isInVideoPreview)
                    stopService(new Intent(CallPreviewService.this, LockscreenService.class));


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared flags and HandlerHolder.callPreview are cleared so other components stop
            // treating a preview as active and no longer send messages to this instance.
            Helper.isInCall = false;
            Helper.iscallPreview = false;
            Helper.callUserID = "";
            HandlerHolder.callPreview = null;
            Helper.callUserWorkspaceID = "";

            try {

                if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                    mWindowManager.removeView(mFloatingView);

                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                    mWindowManager.removeView(mFloatingView);

                if (mHomeWatcher != null) {
                    mHomeWatcher = null;
                }
            }
            stopSelf();
        } catch (Exception e) {
            // Even after an unexpected failure, the shared call state is cleared and the service
            // stopped, so no component still believes a preview is active.
            Helper.isInCall = false;
            Helper.iscallPreview = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            HandlerHolder.callPreview = null;
            stopSelf();

            e.printStackTrace();
        }
    }

    /**
     * Runs when the service stops, whether through stopReceivers or otherwise. If no event was
     * emitted and no hand-off happened, for example after the 30-second timeout, end_call is sent
     * through stoCall and callEnd(true) marks the call as ended. The release steps are then
     * repeated for anything still held, for example when teardown failed midway.
     */
    @Override
    public void onDestroy() {
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        }
        Helper.isinForkoutOrAdvance = false;
        // Cleared here so the home-press and other full-screen checks elsewhere stop acting on an
        // overlay that no longer exists.
        Helper.isFullScreen = false;
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        }

        if (!is_emitted && !moveToCall) {
            // stoCall emits end_call without setting is_emitted; callEnd(true) sets it and runs
            // stopReceivers, which clears the shared call state.
            stoCall();
            callEnd(true);
        }
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (audioManager != null) {
                audioManager.stopBluetoothSco();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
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

            if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                mWindowManager.removeView(mFloatingView);

            if (mHomeWatcher != null) {
                mHomeWatcher = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                mWindowManager.removeView(mFloatingView);

        }
        super.onDestroy();
    }

    /**
     * Number of stopReceivers runs; it is incremented there and not reset.
     */
    int count_of_call_disconnect = 0;

    /**
     * Sends end_call and, two seconds later, message 71 to the chat handlers, like stopCall, but
     * leaves is_emitted untouched. onDestroy calls it and follows it with callEnd(true), which
     * sets the flag. When the socket is missing or disconnected, nothing is sent.
     */
    public void stoCall() {
        if (mSocket != null) {
            if (mSocket.connected()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("remote_user_id", called_user_id);

                    mSocket.emit("end_call", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });


                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);

                                if (HandlerHolder.newmessageUiHandler != null) {
                                    HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                                }

                                if (HandlerHolder.conversationHandler != null)
                                    HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();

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
    }
}
