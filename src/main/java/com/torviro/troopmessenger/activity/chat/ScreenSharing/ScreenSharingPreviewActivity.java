/*
 * Runs the ringing screen for a screen-share request to or from one contact. onCreate reads the
 * "share_user_id" and "isAmCalling" extras, looks up the contact's name and picture, starts the
 * ringtone and a one-second timer, and asks the server over the socket whether the share is still
 * active. Other components post numbered messages to uiHandler, which is published in
 * HandlerHolder.screenShareViewer. Those messages open the sharing page, play a busy tone, silence
 * ringing or close the screen, while message 7 acts on whichever outcome flag the buttons or the
 * timeout set. Static Helper fields (isScreen, isInScreenPreview, screenshareUserId) carry the
 * shared state, and stopReceivers resets them and finishes. On Android M and later, opening the
 * sharing page waits for the overlay permission, whose settings page reports to onActivityResult.
 */
package com.torviro.troopmessenger.activity.chat.ScreenSharing;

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
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.skyfishjy.library.RippleBackground;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.service.CallService;
import com.torviro.troopmessenger.service.LockscreenService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen Share Incoming/Outgoing Ringing Activity
 */
public class ScreenSharingPreviewActivity extends BaseAppCompactActivity implements View.OnClickListener {
    /**
     * Opened once in onCreate, only to read the signed-in user's first name.
     */
    SharedPreferences sharedPreferences;
    /**
     * Bound in initviews; endCall and acceptCall send their clicks to onClick.
     */
    ImageView caller_profile_pic, endCall, acceptCall;
    TextView callerName;
    /**
     * timer drives the one-second tick from setTimer, and vibrateTimer restarts the vibration
     * pattern every two seconds in vibrate; stopReceivers cancels both.
     */
    Timer timer, vibrateTimer;
    private Vibrator vib;
    /**
     * Ringtone player; callRingtone releases it and replaces it with a new one for each tone, and
     * stopReceivers releases it for good.
     */
    MediaPlayer mp;
    RippleBackground content;
    /**
     * Set to true only by message 2; it makes onActivityResult open the sharing page with
     * caller_object instead of going through moveToScreenShare.
     */
    boolean is_permission = false;
    ConversationTable conversationTable;

    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    boolean is_music_playing = false;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
    };

    /**
     * Outcome flags: accept_call comes from the accept button, end_call from the end button and
     * time_complete from the 30th tick. Message 7 tests them in that order, so accept wins if more
     * than one is set.
     */
    boolean accept_call = false, end_call = false, time_complete = false;
    /**
     * Time of the last click that was acted on; both buttons share it, so a tap on either one
     * within 1000 ms of the last is dropped.
     */
    private long mLastClickTime = 0;

    /**
     * Number of one-second ticks since setTimer started; the tick that makes it 30 ends the
     * ringing.
     */
    int count = 0;
    /**
     * Counts ticks where the socket was connected or null. Only the first of these resends the
     * status query, so a socket that connects at tick 4 gets one query then, not one per second.
     */
    int socket_connect = 0;
    /**
     * called_user_id comes from the "share_user_id" extra; the picture and name come from the
     * stored contact and stay null when no profile is found.
     */
    String called_user_id, logged_user_name, caller_user_pic, caller_user_name;
    /**
     * From the "isAmCalling" extra; true when this device started the share, which decides the
     * back-press event and whether the ringer mode is honoured.
     */
    boolean meCalling;
    Socket mSocket;
    /**
     * Built by message 2 from the payload's user_id and logged_user, and passed to the sharing
     * page there or in onActivityResult.
     */
    JSONObject caller_object;
    /**
     * One request code is used for every launch of the overlay settings page, and onActivityResult
     * routes on it.
     */
    private static final int OVERLAY_PERMISSION_REQUEST = 130;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the ringing screen wake the device, show over the lock screen and keep the display
        // on while it rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.screensharing_preview_layout);

        // stopReceivers reads this together with isInVideoPreview to decide whether to stop
        // LockscreenService, and clears it afterwards.
        Helper.isInScreenPreview = true;

        // finish() only schedules the close, so the rest of onCreate still runs when no share is
        // flagged.
        if (!Helper.isScreen) finish();

        try {
            // A failure to start the service is only logged, so ringing still goes ahead.
            startService(new Intent(getApplicationContext(), LockscreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);

        logged_user_name = sharedPreferences.getString("user_f_name", "");

        // The table must exist before getBundlData, which looks up the contact in it.
        if (conversationTable == null) conversationTable = ConversationTable.getInstance(this);

        // Must run before socketChecking and initviews, which use called_user_id and the caller's
        // name and picture.
        getBundlData();

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && inputManager.isActive()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mSocket = ((AppSocket) getApplication()).getSocketOn();

            // Sends the first status query now; later ticks of the timer repeat it while the
            // socket is disconnected.
            socketChecking();

            // A non-null player makes callRingtone take its release-and-create path instead of its
            // recursive branch.
            mp = new MediaPlayer();
            vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            timer = new Timer();

            // Published so other components can post status messages here; onResume, onRestart and
            // stopServices publish it again.
            HandlerHolder.screenShareViewer = uiHandler;


            // For an outgoing share (meCalling) the tone loops whatever the ringer mode; for an
            // incoming one callRingtone follows the ringer mode.
            callRingtone(R.raw.ringtone);

            stopServices();

            initviews();

            // The first tick fires one second after this call.
            setTimer();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Asks for the overlay permission up front. The settings page reports to
                // onActivityResult, which acts only once is_permission or accept_call is set.
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits "is_calling_screen_active" with payload 2 and an empty workspace_id, and only while
     * the socket is connected; otherwise it sends nothing.
     */
    private void socketChecking() {
        try {

            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();

                object.put("share_user_id", called_user_id);
                object.put("payload", 2);
                object.put("workspace_id", "");

                mSocket.emit("is_calling_screen_active", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground stops CallService again and republishes the handler.
        stopServices();
        HandlerHolder.screenShareViewer = uiHandler;
    }

    @Override
    protected void onRestart() {
        HandlerHolder.screenShareViewer = uiHandler;
        super.onRestart();
    }

    @Override
    protected void onDestroy() {

        try {
            Helper.isScreen = false;
            stopReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The holder is cleared only if it still points at this handler, so a newer instance that
        // has published its own handler keeps it.
        if (HandlerHolder.screenShareViewer == uiHandler)
            HandlerHolder.screenShareViewer = null;
        // Drops pending messages on uiHandler only; runnables posted on other Handler objects,
        // such as the busy-tone delay, are not removed.
        uiHandler.removeCallbacksAndMessages(null);

        super.onDestroy();

    }


    private void initviews() {

        try {
            callerName = findViewById(R.id.callerName);
            caller_profile_pic = findViewById(R.id.caller_profile_pic);

            endCall = findViewById(R.id.endCall);
            acceptCall = findViewById(R.id.acceptCall);

            endCall.setOnClickListener(this);
            acceptCall.setOnClickListener(this);

            // With no stored contact the name is null, and the TextView then shows no text.
            callerName.setText(caller_user_name);

            // A picture is loaded only when the path is non-blank and is not the literal text
            // "null"; otherwise the default picture is shown.
            if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {

                // From Lollipop on, the avatar resource serves as placeholder and error image.
                // Below it, the vector default is built with VectorDrawableCompat because the
                // platform cannot inflate vector resources there.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.profile_avatar)
                            .placeholder(R.drawable.profile_avatar).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic);
                } else {
                    VectorDrawableCompat pic = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);

                    Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).error(pic)
                            .placeholder(pic).transform(new GlideRoundImageTransform(ScreenSharingPreviewActivity.this)).into(caller_profile_pic);
                }

            } else {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    caller_profile_pic.setImageResource(R.drawable.default_pic);
                } else {
                    VectorDrawableCompat pic = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);

                    caller_profile_pic.setImageDrawable(pic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------Initilization over---------------


    //-----------------socket call-------------------------
    private void callToSocketConfirmation() {

        // Same query as socketChecking but without the connection check, so callers check the
        // socket first and set accept_call or time_complete before calling, for message 7 to read.
        try {

            JSONObject object = new JSONObject();

            object.put("share_user_id", called_user_id);
            object.put("payload", 2);
            object.put("workspace_id", "");

            mSocket.emit("is_calling_screen_active", object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.endCall:

                // Taps on either button within 1000 ms of the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                end_call = true;

                // Sends the refusal and closes at once; the end_call branch of message 7 can only
                // run if such a message arrives before the screen is gone.
                callEnd(false);

                break;

            case R.id.acceptCall:

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                accept_call = true;

                // Accepting needs both network and a connected socket; without them the screen
                // closes and no sharing page opens, and with no network a toast also explains why.
                if (Helper.getConnectivityStatus(ScreenSharingPreviewActivity.this)) {
                    if (mSocket != null && mSocket.connected()) {
                        // The sharing page is not opened here; message 7 opens it once accept_call
                        // is set.
                        callToSocketConfirmation();
                    } else {
                        stopReceivers();
                    }
                } else {
                    stopReceivers();
                    ToastUtil.getInstance().showToast(ScreenSharingPreviewActivity.this, getString(R.string.Check_network_connection));
                }

                break;

        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // Volume keys silence the ringing when pressed and are consumed on both down and up,
            // so the volume does not change.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    pauseTheMediaPlayer();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    pauseTheMediaPlayer();
                }
                return true;
            // Power also silences the ringing, but returning false leaves the key unhandled here.
            case KeyEvent.KEYCODE_POWER:
                pauseTheMediaPlayer();
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_POWER)) {
            pauseTheMediaPlayer();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Silences the ringing without releasing anything: it pauses the player, stops vibration and
     * cancels the vibration timer, whose ticks would otherwise restart the pattern.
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

            if (vibrateTimer != null) vibrateTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToScreenShare() {
        try {
            // The page opens and this screen closes only while the socket is connected; otherwise
            // the screen stays, still ringing.
            if (mSocket != null && mSocket.connected()) {
                JSONObject object = new JSONObject();

                // Payload of the signed-in workspace user, the sharing user and the workspace; the
                // false flag separates this path from the true one used by message 2 and
                // onActivityResult.
                object.put("user_id", AppSocket.WORKSPACE_USERID);
                object.put("share_user_id", called_user_id);
                object.put("workspace_id", AppSocket.WORKSPACE_ID);

                Navigation.getInstance().screenSharingPage(ScreenSharingPreviewActivity.this, object, false);

                stopReceivers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case OVERLAY_PERMISSION_REQUEST: {
                    try {
                        // Runs only when the first result is granted, the code matches and a
                        // share-start message has set is_permission.
                        if (is_permission) moveToScreenShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    // The overlay settings page reports back here, not to onRequestPermissionsResult.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends only on the flags. A share started through message 2 opens with
        // caller_object and true, while an accepted incoming share goes through moveToScreenShare,
        // which needs a connected socket.
        if (requestCode == OVERLAY_PERMISSION_REQUEST && is_permission) {
            Navigation.getInstance().screenSharingPage(ScreenSharingPreviewActivity.this, caller_object, true);
            stopReceivers();
        } else if (requestCode == OVERLAY_PERMISSION_REQUEST && accept_call) moveToScreenShare();
    }


    private void setTimer() {
        // scheduleAtFixedRate runs on the Timer's own thread, so each tick moves its work to the
        // UI thread, where the fields, socket calls and finish are used.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        count = count + 1;

                        // Only the 30th tick, about 30 seconds in, times out. With a connected
                        // socket the query is sent and the time_complete branch of message 7
                        // closes the screen; with no connection it closes at once.
                        if (count == 30) {
                            Helper.isScreen = false;
                            time_complete = true;
                            if (mSocket != null && mSocket.connected()) {
                                callToSocketConfirmation();
                            } else {
                                stopReceivers();
                            }
                        } else {
                            // socketChecking sends nothing while disconnected, so this branch only
                            // takes effect once the socket connects.
                            if (mSocket != null && !mSocket.connected()) {
                                socketChecking();
                            } else {
                                socket_connect = socket_connect + 1;

                                // Example: with the socket connected from the start, tick 1
                                // resends the query and ticks 2 to 29 only increment
                                // socket_connect.
                                if (socket_connect == 1) {
                                    socketChecking();
                                }
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * is_call_disconnect is true when the other side already ended (messages 1 and 3), so no
     * refusal is sent. With false, the peer gets "call_permission" with permission 0 and call_type
     * 1. Both paths finish with stopReceivers.
     */
    private void callEnd(boolean is_call_disconnect) {
        try {

            // Clears the shared call globals together with isScreen before anything is sent, so
            // they are reset even if sending throws.
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            Helper.isScreen = false;

            if (!is_call_disconnect) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("user_id", AppSocket.WORKSPACE_USERID);
                        message.put("permission", 0);
                        message.put("workspace_id", AppSocket.WORKSPACE_ID);
                        message.put("remote_user_id", called_user_id);
                        message.put("call_type", 1);
                        mSocket.emit("call_permission", message, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs whether or not the refusal could be sent.
            stopReceivers();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops ringing, resets the shared preview state and finishes. It is reached from many paths,
     * sometimes twice in one message, and each step sits in its own try so that a failure does not
     * skip the finish.
     */
    private void stopReceivers() {

        try {

            // isInScreenPreview is still true here, so the lock screen service is kept only when a
            // video preview is also flagged as showing.
            if (!(Helper.isInScreenPreview && Helper.isInVideoPreview)) {
                stopService(new Intent(getApplicationContext(), LockscreenService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (vibrateTimer != null) vibrateTimer.cancel();
            if (timer != null) timer.cancel();
            if (mp != null) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.release();
            }
            if (vib != null) {
                vib.cancel();
            }

            Helper.isScreen = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared after the service check above so that check still sees this screen as showing.
        Helper.isInScreenPreview = false;

        Helper.screenshareUserId = "";
        Helper.screenShareUserIdworkspaceId = "";

        finish();
    }

    /**
     * Reads the extras only when some are present; otherwise every id and name stays null.
     */
    private void getBundlData() {
        try {
            if (getIntent().getExtras() != null) {

                called_user_id = getIntent().getStringExtra("share_user_id");

                meCalling = getIntent().getBooleanExtra("isAmCalling", false);

                // Looks up the profile in the current workspace; a null result leaves the name and
                // picture null, which initviews handles.
                Contact contact = conversationTable.getProfile(called_user_id, AppSocket.WORKSPACE_ID);

                if (contact != null) {
                    caller_user_pic = contact.getUserPic();
                    caller_user_name = contact.getName();
                }

                // Publishes the sharing user's id for other components; the workspace id is always
                // stored empty.
                Helper.screenshareUserId = called_user_id;
                Helper.screenShareUserIdworkspaceId = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops CallService if it is running and republishes the handler.
     */
    private void stopServices() {
        if (Helper.getInstance().isMyServiceRunning(CallService.class, ScreenSharingPreviewActivity.this))
            stopService(new Intent(ScreenSharingPreviewActivity.this, CallService.class));


        HandlerHolder.screenShareViewer = uiHandler;
    }


    /**
     * Created with no Looper argument while the activity is built on the main thread, so all its
     * messages run on that thread and act on the numbered codes below.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Message 2 carries a JSONObject payload whose logged_user becomes share_user_id
                // in caller_object.
                case 2:
                    //screen share start call back
                    try {

                        // Set before the overlay check so that onActivityResult knows to open the
                        // page with caller_object.
                        is_permission = true;

                        JSONObject object = (JSONObject) msg.obj;

                        caller_object = new JSONObject();

                        caller_object.put("user_id", object.optString("user_id"));
                        caller_object.put("share_user_id", object.optString("logged_user"));

                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (!Settings.canDrawOverlays(ScreenSharingPreviewActivity.this)) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                                    // This screen stays open so onActivityResult opens the sharing screen.
                                    break;
                                } else {
                                    // With the permission already granted, the sharing page opens
                                    // at once and this screen closes.
                                    Navigation.getInstance().screenSharingPage(ScreenSharingPreviewActivity.this, caller_object, true);
                                    Helper.isScreen = false;
                                    stopReceivers();
                                }
                            } else {
                                Navigation.getInstance().screenSharingPage(ScreenSharingPreviewActivity.this, caller_object, true);
                                Helper.isScreen = false;
                                stopReceivers();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached after the page opened or the attempt threw; the break above
                        // skips it while the overlay settings page is showing.
                        HandlerHolder.screenShareViewer = null;
                        stopReceivers();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Message 6 closes the screen without telling the peer anything.
                case 6:
                    Helper.isScreen = false;

                    stopReceivers();
                    break;

                case 3:
                    //busy
                    Helper.isScreen = false;
                    // The busy tone plays for 2000 ms before callEnd(true) closes the screen, so
                    // the user hears it.
                    callRingtone(R.raw.busy);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callEnd(true);
                        }
                    }, 2000);

                    break;
                case 102:
                    //pause
                    pauseTheMediaPlayer();
                    break;

                // The remote side ended, so callEnd(true) skips the refusal.
                case 1:
                    //end
                    Helper.isScreen = false;
                    callEnd(true);
                    break;

                // Only an incoming share restarts its ringing to match the current ringer mode.
                case 111:
                    if (!meCalling) {
                        changeTheAudioProfile();
                    }
                    break;

                // Message 7 opens the sharing page for an accept, sends the refusal for an end and
                // only closes for a timeout. For an accept during a call, message 5 first goes to
                // the video call handler if one is published.
                case 7:
                    //accept, end or time complete confirmation
                    if (accept_call) {

                        try {
                            if (Helper.isInCall) {

                                //send hold call
                                if (HandlerHolder.videoCallViewer != null)
                                    HandlerHolder.videoCallViewer.obtainMessage(5).sendToTarget();

                                //open screen share viewer
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    // Without the overlay permission the settings page opens, and
                                    // onActivityResult then continues through moveToScreenShare
                                    // because accept_call is set.
                                    if (!Settings.canDrawOverlays(ScreenSharingPreviewActivity.this)) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                                    } else {
                                        moveToScreenShare();
                                    }
                                } else {
                                    moveToScreenShare();
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (!Settings.canDrawOverlays(ScreenSharingPreviewActivity.this)) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST);
                                    } else {
                                        moveToScreenShare();
                                    }
                                } else {
                                    moveToScreenShare();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (end_call) {

                        callEnd(false);

                    } else if (time_complete) {

                        // A timeout closes the screen without notifying the peer.
                        stopReceivers();

                    }
                    break;

                // Message 112 reports lost network, then goes through onBackPressed, which
                // notifies the peer if the socket is still connected and closes.
                case 112:
                    Helper.isScreen = false;
                    ToastUtil.getInstance().showToast(ScreenSharingPreviewActivity.this, getString(R.string.Check_network_connection));
                    onBackPressed();
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        // The default back handling runs first; the peer is notified afterwards.
        super.onBackPressed();
        try {
            // The sharer sends "end_call" with an empty workspace_id; the receiver sends the same
            // "call_permission" refusal as callEnd(false).
            if (meCalling) {

                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("user_id", AppSocket.WORKSPACE_USERID);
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
                        JSONObject message = new JSONObject();
                        message.put("user_id", AppSocket.WORKSPACE_USERID);
                        message.put("permission", 0);
                        message.put("workspace_id", AppSocket.WORKSPACE_ID);
                        message.put("remote_user_id", called_user_id);
                        message.put("call_type", 1);
                        mSocket.emit("call_permission", message, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Teardown runs even when nothing could be sent.
            stopReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops the current ringing and vibration, then starts the tone again; callRingtone itself
     * makes the per-mode choice.
     */
    private void changeTheAudioProfile() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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

            if (vibrateTimer != null) vibrateTimer.cancel();

            // All three ringer modes pick the same tone here, so the mode only matters inside
            // callRingtone.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        callRingtone(R.raw.ringtone);
                    }
                    break;
                case AudioManager.RINGER_MODE_SILENT:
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

    /**
     * An incoming tone follows the ringer mode: normal loops the tone, vibrate starts the
     * vibration schedule and silent stays quiet. An outgoing tone always loops.
     */
    private void callRingtone(int ringtone) {
        try {
            if (mp != null) {

                if (!meCalling) {
                    // release() is called on the old player, then the field is replaced by a fresh
                    // player created from the resource.
                    mp.release();
                    // If MediaPlayer.create returns null because the resource cannot be opened,
                    // the next call throws, the error is logged and mp stays null.
                    mp = MediaPlayer.create(getApplicationContext(), ringtone);

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if (!mp.isPlaying()) {
                            mp.start();
                            // Looping continues until pauseTheMediaPlayer pauses it or
                            // stopReceivers releases it.
                            mp.setLooping(true);
                        }

                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

                        vibrate();

                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.release();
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

                // A missing player is replaced by an empty one and the method runs once more; that
                // second call takes the non-null path, so the recursion stops there.
                mp = new MediaPlayer();

                callRingtone(ringtone);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void vibrate() {

        // Cancelling the old timer first keeps only one vibration schedule running.
        if (vibrateTimer != null)
            vibrateTimer.cancel();
        vibrateTimer = new Timer();

        // The first tick comes after 2000 ms and each later one 2000 ms apart, and every tick
        // starts the waveform afresh.
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (vib != null) {
                            // Pattern of 800 ms wait then 800 ms vibration, repeated from index 1
                            // until cancelled.
                            long milliseconds = 800;
                            long[] pattern = {milliseconds, milliseconds};

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vib.vibrate(VibrationEffect.createWaveform(pattern, 1));
                            } else {
                                vib.vibrate(pattern, 1);
                            }
                        } else {

                            // With no vibrator, it is fetched and vibrate() is called again, which
                            // cancels this timer and schedules a new one, so the first vibration
                            // comes a further 2000 ms later.
                            vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            vibrate();

                        }
                    }
                });
            }
        }, 2000, 2000);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Recreate when the night mode changes
        int uiMode = newConfig.uiMode;
        // uiMode holds both the night bits and the type bits, so only a normal-type UI with night
        // mode set or cleared matches; other types such as car mode fall through with no recreate.
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
            case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
        }

    }


}
