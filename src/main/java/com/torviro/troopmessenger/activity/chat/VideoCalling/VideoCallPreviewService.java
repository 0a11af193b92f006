/*
 * Shows a one-to-one video call or conference preview as a system overlay, plays a tone or
 * vibration, and waits for the user, a socket reply or a timeout. onStartCommand loads the call
 * data from the intent, builds the full-screen overlay, starts a one-second timer that emits
 * "is_calling_screen_active", and lets the home key shrink the overlay into a draggable window.
 * Other components post numbered messages to uiHandler, which is registered as
 * HandlerHolder.videoCallViewer. Messages and buttons lead either to moveTocall, which opens the
 * call screen, or to callEnd and stopReceivers, which tear down and stop the service. The
 * is_emitted and moveToCall flags tell onDestroy whether a stop event is still due.
 */
package com.torviro.troopmessenger.activity.chat.VideoCalling;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.service.LockscreenService;
import com.torviro.troopmessenger.service.VideoCallingService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Started service that is also the click listener for the overlay buttons, so each inflate
 * registers this object on the new views and onClick dispatches by view id.
 */
public class VideoCallPreviewService extends Service implements View.OnClickListener {

    ImageView iv_speaker, imageview_logo, imageview_logo1;
    /**
     * Set from the contact record only for one-to-one calls and left false for conferences;
     * checkThePermissions and checkUserPermissions use it to pick which permission rules apply.
     */
    boolean isReceiverIsOrangeMember = false;
    TextView caller_name, callerName;
    ImageView caller_profile_pic, caller_profile_pic2;
    ConversationTable conversationTable;
    /**
     * Static so other classes can read the current call's workspace, and so the values stay
     * between start commands; getBundlData overwrites all three only when the intent has extras,
     * and none of the teardown methods here clear them.
     */
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
    public static String called_user_id;
    boolean is_permission = false;
    boolean is_music_playing = false;
    AudioManager audioManager;
    /**
     * Tone player; onStartCommand and callRingtone replace it after releasing the old one, and
     * stopReceivers and onDestroy release it and set it to null, so readers check for null first.
     */
    MediaPlayer mp;
    /**
     * Screen width in pixels, read in onStartCommand before any overlay is built; the minimized
     * window is sized from it.
     */
    private int device_width;
    private Vibrator vib;
    /**
     * timer drives the one-second poll and the 30-tick timeout in setTimer; vibrateTimer repeats
     * the vibration every two seconds while the ringer is in vibrate mode. Both are cancelled and
     * nulled by stopReceivers and onDestroy.
     */
    Timer timer, vibrateTimer;
    /**
     * True for a conference preview; it switches the payload and event names sent on the socket,
     * the tone, the title text and where moveTocall navigates.
     */
    boolean conf = false;
    Context context;
    /**
     * True when the local user placed the call (extra "isAmCalling"); it selects the outgoing
     * layout, plays the outgoing tone on the voice-call stream, and chooses which stop event
     * emitStopVideoCall and stoCall send.
     */
    boolean meCalling;
    JSONObject caller_object;
    int click_count = 1;
    /**
     * Parsed from the "caller_object" extra for conferences only; it supplies call_id,
     * initiator_id and agenda, and moveTocall forwards it to the conference screen.
     */
    JSONObject callerObject = null;
    /**
     * Conference call id and title; both stay empty for one-to-one calls, where socket messages
     * use called_user_id instead.
     */
    String call_id = "", agenda = "";
    /**
     * Local full-screen flag kept alongside Helper.isFullScreen; getLayoutInflate sets both, the
     * home-key handler needs both true to minimize, and the touch listener only drags and taps
     * while it is false.
     */
    boolean isFullscreen = true;
    String caller_user_name, caller_user_pic;
    /**
     * end_call sends the stop event through emitStopVideoCall, while endCall declines through
     * callEnd(false); acceptCall starts the accept path. The views are looked up again after every
     * inflate, so these point into the current layout.
     */
    ImageView end_call, acceptCall, endCall;

    UsersTable usersTable;
    private LinearLayout parentLayout;
    View myView;
    TextView call_type;
    TextView tvCallTypeText;
    private int device_height; //variable to store information about device height


    /**
     * Application-wide socket from AppSocket; each emit in this class first checks that it is
     * connected, so while offline the events are skipped here rather than handed to the socket.
     */
    Socket mSocket;
    SharedPreferences sharedPreferences;
    private static final int OVERLAY_PERMISSION_REQUEST = 130;
    HomeWatcher mHomeWatcher;
    /**
     * Root view currently handed to the WindowManager; getLayoutInflate replaces it on each switch
     * between full screen and minimized, and every removal checks isAttachedToWindow first because
     * removeView throws for a view that is not attached.
     */
    private View mFloatingView;
    private WindowManager mWindowManager;
    /**
     * Two halves of the preview layout, one shown for an outgoing call and one for an incoming
     * call; message 3 reads their visibility to tell that the preview is an outgoing one.
     */
    LinearLayout me_calling_layout, other_calling_layout;

    /**
     * Runs for every start command, including repeats on a running service. START_NOT_STICKY means
     * the system does not recreate the service with a null intent after killing it, so a preview
     * is only ever shown for an explicit start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set first so other code sees a preview in progress; the guard below clears it again when
        // the start is dropped.
        Helper.isInVideoPreview = true;
        // A start is dropped when Helper.isAlive is false while a conference call is already in
        // progress, that is, Helper.isInCall and Helper.isConf are both set.
        if (!Helper.isAlive && Helper.isInCall && Helper.isConf) {
            // Nothing was shown or handled, so onDestroy sends no stop events.
            Helper.isInVideoPreview = false;
            is_emitted = true;
            stopSelf();
            return START_NOT_STICKY;
        }

        // Kept as a Context for Glide and the drawable lookups in intializeViews.
        context = this;
        // LockscreenService runs alongside the preview; stopReceivers stops it again unless
        // Helper.isInScreenPreview is also set.
        try {
            startService(new Intent(VideoCallPreviewService.this, LockscreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same preference file holds the saved X-position and Y-position that getLayoutInflate
        // uses to place the overlay.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        logged_user_name = sharedPreferences.getString("user_f_name", "");
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        // A repeat start on a running service reaches here with the old timer and player, so the
        // timer is cancelled and the player released before replacements are made; otherwise two
        // timers would tick side by side and the old player would keep its native resources.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Without an intent and extras, the call data and tone are not loaded, and the previous
        // statics are left as they were.
        if (intent != null && intent.getExtras() != null) {
            // Runs before the screen metrics and overlay are built, because intializeViews reads
            // the caller name, picture, meCalling and conf that it sets.
            getBundlData(intent);
        }

        // The width is needed before getLayoutInflate(2) can size the minimized window at half the
        // screen width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        device_height = displayMetrics.heightPixels;
        device_width = displayMetrics.widthPixels;

        try {
            // Drops the home watcher from an earlier start so only one listener reacts to the home
            // key.
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }
            // A running VideoCallingService is stopped before the preview window appears;
            // stopServices below repeats the same check.
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, VideoCallPreviewService.this)) {
                Intent intent1 = new Intent(VideoCallPreviewService.this, VideoCallingService.class);
                stopService(intent1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler registered as HandlerHolder.dummyViewerActivity gets message 1 here and
        // again from the full-screen branch of getLayoutInflate, each time the full-screen overlay
        // is about to be shown.
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }

        try {
            Helper.isFullScreen = true;
            // Registers uiHandler so other components can post to this preview; message 2 and
            // onDestroy clear the registration, onDestroy only when it still points to this
            // handler.
            HandlerHolder.videoCallViewer = uiHandler;
            mSocket = ((AppSocket) getApplication()).getSocketOn(); //get the instance of singleton object (socket) in android
            // Emits "is_calling_screen_active" at once instead of waiting for the timer's first
            // tick one second later; nothing is sent if the socket is not connected yet.
            socketChecking();
            stopServices(); //method to stop optional services (if any)
            // Builds the full-screen overlay; its return value becomes the tracked root view.
            mFloatingView = getLayoutInflate(1);

            /*Auto Close After 30 Sec If No Action Performed*/
            setTimer();

            //Home Key Override
            mHomeWatcher = new HomeWatcher(VideoCallPreviewService.this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {

                    // mLastClickTime is shared with the minimized-window tap and both end buttons,
                    // so a home press within 800 ms of any of them is ignored; a press at 10,000
                    // ms after one at 9,500 ms returns here.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Minimizes only from full screen; in the small window the home key does
                    // nothing here.
                    if (isFullscreen && Helper.isFullScreen) {
                        click_count++;
                        minimize();
                    }
                }

                @Override
                public void onHomeLongPressed() {

                    // Same debounce and behaviour as a short press, so a long press also only
                    // minimizes.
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
        return START_NOT_STICKY;
    }


    //check Record Permissions Here
    private void checkCallRecordPermission() {
        if (!Helper.getInstance().chekRecordAudioPermission(VideoCallPreviewService.this)) {
            requestAppPermissions(Values.Permissions.AUDIORECORD_PERMISSION_LIST, 125);
        }
    }

    //Check Storage Permission Here
    private void chekstoragePermission() {
        if (!Helper.getInstance().checkStoragePermissions(VideoCallPreviewService.this)) {
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
        }
    }

    //Check and Request Camera Permission
    private void checkCameraPermission() {
        if (!Helper.getInstance().checkCameraPermissions(VideoCallPreviewService.this)) {
            requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
        }
    }


    /**
     * Builds the overlay: viewType 1 gives the full-screen, focusable window with the preview
     * layout; any other value gives a wrap-content, non-focusable window that can be dragged and
     * tapped. Both branches set isFullscreen and Helper.isFullScreen before intializeViews, which
     * branches on them, and the method returns the new root view for the caller to keep.
     */
    private View getLayoutInflate(int viewType) {

        try {
            if (viewType == 1) {
                // Only the full-screen branch removes the previous root here, before the field is
                // reassigned and the old view could no longer be reached; minimize detaches it
                // itself before asking for the small window.
                if (mWindowManager != null && mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
                //Inflate the floating view layout we created
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_one, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);

                myView = LayoutInflater.from(this).inflate(R.layout.videocall_preview_layout, null);
                try {
                    // Hides the soft keyboard against the new view before it is shown; failures
                    // are logged and ignored.
                    Helper.getInstance().closeKeyBoard(VideoCallPreviewService.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // parent_layout is emptied before adding, so each inflate leaves exactly one
                // preview view inside it.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                isFullscreen = true;
                Helper.isFullScreen = true;

                intializeViews();

                //Add the view to the window
                final WindowManager.LayoutParams params;
                // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older releases use
                // TYPE_SYSTEM_ERROR. Without FLAG_NOT_FOCUSABLE this window takes focus and all
                // touches, and the keep-on, show-when-locked, turn-on and dismiss-keyguard flags
                // let the preview appear over the lock screen.
                if (Build.VERSION.SDK_INT >= 26) {
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSLUCENT);
                } else {
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSLUCENT);
                }
                // Forces portrait orientation while the overlay is shown.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // Saved overlay position from preferences, 100 pixels on each axis when a key is
                // absent; the minimized branch reads the same keys.
                int xPosition = sharedPreferences.getInt("X-position", 100);
                int yPosition = sharedPreferences.getInt("Y-position", 100);

                //Initially view will be added to top-left corner
                params.x = xPosition;
                params.y = yPosition;
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                // Attachment is checked once more right before addView, since adding a view that
                // is already attached throws; any failure, such as a missing overlay permission,
                // is only logged and the preview keeps running without a window.
                try {
                    if ((mWindowManager != null && mFloatingView != null)) {
                        if (mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else {

                //Inflate the floating view layout we created
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.audiocall_parent_layout, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(this).inflate(R.layout.audiocall_preview_layout_new, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                isFullscreen = false;
                Helper.isFullScreen = false;

                /*Increase Minimize Audio Call Size*/
                ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) myView.getLayoutParams();
                // The parent's addView above gave myView layout params, which are resized to half
                // the screen width and 50 pixels more in height; on a 1080-pixel-wide screen that
                // is 540 by 590.
                layoutParams.width = device_width / 2;
                layoutParams.height = (device_width / 2) + 50;

                myView.setLayoutParams(layoutParams);

                intializeViews();
                try {
                    Helper.getInstance().closeKeyBoard(VideoCallPreviewService.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Add the view to the window
                final WindowManager.LayoutParams params;
                // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL passes keys and any touches outside
                // the small window to whatever is underneath, so the rest of the screen stays
                // usable while the preview floats.
                if (Build.VERSION.SDK_INT >= 26) {
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSLUCENT);
                } else {
                    params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSLUCENT);
                }
                //Initially view will be added to top-left corner
                int xPosition = sharedPreferences.getInt("X-position", 100);
                int yPosition = sharedPreferences.getInt("Y-position", 100);
                params.x = xPosition;
                params.y = yPosition;
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                }

                try {
                    if ((mWindowManager != null && mFloatingView != null)) {
                        if (mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                        mWindowManager.addView(mFloatingView, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

                //Add tap gesture listener; a single tap maximizes the preview
                GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {

                        // A single tap maximizes only if 2000 ms have passed since mLastClickTime;
                        // after a home press minimizes at time t, a tap before t + 2000 is dropped
                        // and returns false.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return false;
                        } else {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            try {
                                click_count++;
                                maximize();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return super.onSingleTapUp(event);
                        }
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isFullscreen) {
                            return true;
                        } else {
                            return super.onDoubleTap(e);
                        }
                    }
                });

                // params is the layout object this call built and passed to addView, so updating
                // its x and y and calling updateViewLayout moves the live window.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX, initialY;
                    private float initialTouchX, initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // In full screen the listener returns false, so the child buttons receive
                        // their own clicks.
                        if (!isFullscreen) {
                            //Handle taps
                            detector.onTouchEvent(event);
                            switch (event.getAction()) {

                                case MotionEvent.ACTION_DOWN:
                                    //remember the initial position.
                                    if (!isFullscreen) {
                                        // Records the window position and the raw finger position
                                        // at touch-down; returning true keeps the MOVE and UP
                                        // events coming to this listener.
                                        initialX = params.x;
                                        initialY = params.y;
                                        initialTouchX = event.getRawX();
                                        initialTouchY = event.getRawY();
                                    }
                                    return true;

                                case MotionEvent.ACTION_UP:
                                    return true;

                                case MotionEvent.ACTION_MOVE:
                                    //Calculate the X and Y coordinates of the view.
                                    try {
                                        if (!isFullscreen) {
                                            // The new position is the start position plus finger
                                            // travel: from params (100, 100) and a touch-down at
                                            // raw (300, 400), a move to (350, 460) gives (150,
                                            // 160).
                                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                            mWindowManager.updateViewLayout(mFloatingView, params);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return true;
                            }
                            // Other actions, such as a cancel, are left unhandled.
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any failure while building is logged; the method then returns whatever root view the
            // field holds at that moment, which may be the newly inflated but unattached one.
            e.printStackTrace();
        }
        return mFloatingView;
    }

    /**
     * Copies the call data from the intent into the statics and fields, resolves the display name
     * and picture from local tables, and starts the tone. It has to run before the overlay is
     * built, since intializeViews reads what it sets.
     */
    private void getBundlData(Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id");
                // The local user's id in this workspace, sent as user_id in each stop and decline
                // event.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                called_user_id = intent.getStringExtra("share_user_id");
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                conf = intent.getBooleanExtra("conf", false);

                // Conference previews take the name and picture of the call's initiator from the
                // users table and keep the agenda for the outgoing title; one-to-one previews read
                // the other party's profile from the conversation table instead.
                if (conf) {
                    // An unparseable caller_object throws here, and the catch below skips
                    // everything after it, including the tone.
                    callerObject = new JSONObject(intent.getStringExtra("caller_object"));
                    call_id = callerObject.optString("call_id");
                    usersTable = UsersTable.getInstance(VideoCallPreviewService.this);
                    String initiator_id = callerObject.optString("initiator_id");
                    JSONObject jsonObject = usersTable.gettheUserNamePic(WORKSPACEID, initiator_id);
                    caller_user_name = jsonObject.optString("name");
                    caller_user_pic = jsonObject.optString("entity_avatar");
                    agenda = callerObject.optString("agenda");
                } else {
                    Contact contact = conversationTable.getProfile(called_user_id, WORKSPACEID);
                    caller_user_name = contact.getName();
                    caller_user_pic = contact.getUserPic();
                    isReceiverIsOrangeMember = contact.isOrangeMember();
                }

                // Published in Helper for code outside this class; stopReceivers, callEnd and
                // moveTocall reset both to empty strings.
                Helper.videoCallUserId = called_user_id;
                Helper.videoCallUserIdworkspaceId = WORKSPACEID;

                // Outgoing calls get the outgoing tone whether or not it is a conference; incoming
                // one-to-one calls get ringtone and incoming conferences tm_cattle_call_tone.
                // changeTheAudioProfile repeats the same choice.
                if (meCalling) {
                    callRingtone(R.raw.outgoing_ringtone);
                } else if (!conf) {
                    callRingtone(R.raw.ringtone);
                } else callRingtone(R.raw.tm_cattle_call_tone);

                // A workspace id that is null, blank or the text "null" ends the preview at once
                // through stopReceivers, which also releases the tone just started.
                if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty()
                        || WORKSPACEID.trim().equals("null")) {
                    stopReceivers();
                }
            } else {
                stopReceivers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*Minimize*/
    public void minimize() {

        // Sends message 441 to the main activity handler before the windows are switched.
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
        }

        // The attached full-screen root is removed first because the minimized branch of
        // getLayoutInflate removes no earlier view.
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

            // Swaps in the small draggable window; from here on isFullscreen is false.
            mFloatingView = getLayoutInflate(2);
        }
    }

    //MaXIMIZE
    public void maximize() {

        // Counterpart of minimize: the attached small window is removed before getLayoutInflate(1)
        // builds the full-screen one, which sets both full-screen flags to true.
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

    /**
     * Every second, after a one-second delay, a Timer thread posts a tick to the main looper, so
     * field changes happen on the main thread. The 30th tick marks a timeout: Helper.isAlive
     * becomes false, time_complete is set for message 7, and either one more check is emitted or,
     * when offline, the preview closes. For one-to-one calls the other ticks emit only once, on
     * the first tick that finds the socket connected: that tick raises socket_connect to 1 and
     * emits, the next raises it to 2 and sends nothing.
     */
    private void setTimer() {
        try {
            // stopReceivers cancels and nulls the timer, so a fresh one is created here;
            // scheduling on a cancelled Timer would throw.
            if (timer == null) {
                timer = new Timer();
            }
            timer.scheduleAtFixedRate(new TimerTask() {
                          @Override
                          public void run() {
                              Handler handler = new Handler(Looper.getMainLooper());
                              Runnable runnable = new Runnable() {
                                  @Override
                                  public void run() {
                                      count++;
                                      if (count == 30) {
                                          Helper.isAlive = false;
                                          time_complete = true;
                                          if (mSocket != null && mSocket.connected()) {
                                              socketChecking();
                                          } else {
                                              stopReceivers();
                                          }
                                      } else if (!conf) {
                                          // While the socket is down, socketChecking sends
                                          // nothing, so this branch only has an effect once the
                                          // connection is back.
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
                              };
                              handler.post(runnable);
                          }
                      }, 1000,
                    1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits "is_calling_screen_active" for this call: a conference is identified by call_id with
     * payload 4, a one-to-one call by share_user_id with payload 1, both with workspace_id. When
     * disconnected it does nothing. The accept button and the timeout both call it after setting
     * their flags, which message 7 reads when it arrives.
     */
    private void socketChecking() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject jsonObject = new JSONObject();
                if (conf) {
                    jsonObject.put("call_id", call_id);
                    jsonObject.put("payload", 4);
                } else {
                    jsonObject.put("share_user_id", called_user_id);
                    jsonObject.put("payload", 1);
                }
                jsonObject.put("workspace_id", WORKSPACEID);
                mSocket.emit("is_calling_screen_active", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views of the current layout and fills them for the case at hand, outgoing or
     * incoming and full screen or minimized. The view fields are looked up again on each inflate,
     * and the listeners are set on the new views.
     */
    private void intializeViews() {
        try {
            me_calling_layout = myView.findViewById(R.id.me_calling_layout);
            other_calling_layout = myView.findViewById(R.id.other_calling_layout);
            call_type = myView.findViewById(R.id.call_type);

            // The ripple animation only runs in the full-screen layout, where both flags are true.
            if (isFullscreen && Helper.isFullScreen) {
                RippleBackground content = myView.findViewById(R.id.content);
                content.startRippleAnimation();

                RippleBackground content1 = myView.findViewById(R.id.content1);
                content1.startRippleAnimation();

            }

            iv_speaker = myView.findViewById(R.id.iv_speaker);
            iv_speaker.setOnClickListener(this);

            caller_name = myView.findViewById(R.id.caller_name);
            callerName = myView.findViewById(R.id.callerName);

            caller_profile_pic = myView.findViewById(R.id.caller_profile_pic);
            caller_profile_pic2 = myView.findViewById(R.id.caller_profile_pic2);

            end_call = myView.findViewById(R.id.end_call);
            endCall = myView.findViewById(R.id.endCall);
            acceptCall = myView.findViewById(R.id.acceptCall);
            tvCallTypeText = myView.findViewById(R.id.tvCallTypeText);

            if (!isFullscreen) {
                imageview_logo = myView.findViewById(R.id.imageview_logo);
            }

            // Outgoing: shows the me_calling_layout half and the second picture view; in full
            // screen the title reads "Calling" plus the callee's name, or plus the agenda for a
            // conference.
            if (meCalling) {

                other_calling_layout.setVisibility(View.GONE);
                me_calling_layout.setVisibility(View.VISIBLE);
                caller_profile_pic2.setVisibility(View.VISIBLE);
                caller_profile_pic.setVisibility(View.GONE);

                if (isFullscreen) {
                    if (!conf) {
                        caller_name.setText("Calling " + Helper.getInstance().captilizeText(caller_user_name));
                    } else {
                        caller_name.setText("Calling " + Helper.getInstance().captilizeText(agenda));
                    }

                    // A picture value that is null, blank or the text "null" counts as missing and
                    // shows default_pic; otherwise Glide loads it from the attachment path with a
                    // rounded transform, showing default_pic while loading.
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        // Below API 21 the vector default_pic is built with VectorDrawableCompat,
                        // because those releases cannot inflate vector resources directly.
                        if (Build.VERSION.SDK_INT >= 21) {
                            Glide.with(this)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic2);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);

                            Glide.with(this)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .placeholder(imgDrawable)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic2);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            caller_profile_pic2.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            caller_profile_pic2.setImageDrawable(imgDrawable);
                        }
                    }
                } else {
                    // The minimized outgoing view shows just the name and hides the call-type
                    // text.
                    caller_name.setText(Helper.getInstance().captilizeText(caller_user_name));
                    tvCallTypeText.setVisibility(View.GONE);
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            Glide.with(this)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic2);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            Glide.with(this)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .placeholder(imgDrawable)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic2);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            caller_profile_pic2.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            caller_profile_pic2.setImageDrawable(imgDrawable);
                        }
                    }
                }
            } else {

                // Incoming: the other half is shown with "Incoming Call" for a conference or
                // "Incoming" plus the video-call string otherwise, and the caller's name is set in
                // both sizes.
                other_calling_layout.setVisibility(View.VISIBLE);
                if (conf)
                    call_type.setText(getString(R.string.Incoming_Call));
                else
                    call_type.setText("Incoming " + getString(R.string.Video_Call));
                me_calling_layout.setVisibility(View.GONE);
                callerName.setText(Helper.getInstance().captilizeText(caller_user_name));
                caller_profile_pic2.setVisibility(View.GONE);
                caller_profile_pic.setVisibility(View.VISIBLE);
                if (isFullscreen) {
                    // Incoming pictures use error() instead of placeholder(), so default_pic
                    // appears only when the load fails.
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            Glide.with(context)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .error(R.drawable.default_pic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            Glide.with(context)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(imgDrawable)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            caller_profile_pic.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            caller_profile_pic.setImageDrawable(imgDrawable);
                        }
                    }
                } else {
                    if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            Glide.with(context)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .error(R.drawable.default_pic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            Glide.with(context)
                                    .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(imgDrawable)
                                    .transform(new GlideRoundImageTransform(context))
                                    .into(caller_profile_pic);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            caller_profile_pic.setImageResource(R.drawable.default_pic);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.default_pic, null);
                            caller_profile_pic.setImageDrawable(imgDrawable);
                        }
                    }
                }
            }

            // Sets normal mode and the speaker only when nothing has created the manager yet;
            // callRingtone in getBundlData usually already has, so the mode and speaker setting it
            // chose are kept.
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }

            // The speaker icon follows the current routing, ic_new_speaker while the speakerphone
            // is on and ic_new_speaker_active while it is off, matching what the iv_speaker click
            // sets.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        iv_speaker.setImageResource(R.drawable.ic_new_speaker);
                    } else {
                        VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                getResources(), R.drawable.ic_new_speaker, null);
                        iv_speaker.setImageDrawable(imgDrawable);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        iv_speaker.setImageResource(R.drawable.ic_new_speaker_active);
                    } else {
                        VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                getResources(), R.drawable.ic_new_speaker_active, null);
                        iv_speaker.setImageDrawable(imgDrawable);
                    }
                }
            }

            // Listeners are attached in both sizes because each inflate creates new button views;
            // the two size branches differ only in the small logo shown when minimized.
            if (isFullscreen) {
                if (Build.VERSION.SDK_INT >= 21) {
                    end_call.setImageResource(R.drawable.ic_end_call);
                    endCall.setImageResource(R.drawable.ic_end_call);
                    acceptCall.setImageResource(R.drawable.ic_videocall_answer);
                } else {
                    VectorDrawableCompat answerDrawable = VectorDrawableCompat.create(
                            getResources(), R.drawable.ic_videocall_answer, null);
                    VectorDrawableCompat endCallDrawable = VectorDrawableCompat.create(
                            getResources(), R.drawable.ic_end_call, null);
                    end_call.setImageDrawable(endCallDrawable);
                    endCall.setImageDrawable(endCallDrawable);
                    acceptCall.setImageDrawable(answerDrawable);
                }

                end_call.setOnClickListener(this);
                endCall.setOnClickListener(this);
                acceptCall.setOnClickListener(this);
            } else {


                if (Build.VERSION.SDK_INT >= 21) {
                    if (imageview_logo != null) {
                        imageview_logo.setImageResource(R.drawable.ic_logo_small);
                        imageview_logo.setVisibility(View.VISIBLE);
                    }
                    end_call.setImageResource(R.drawable.ic_end_call);
                    endCall.setImageResource(R.drawable.ic_end_call);
                    acceptCall.setImageResource(R.drawable.ic_videocall_answer);

                } else {

                    VectorDrawableCompat logoDrawable = VectorDrawableCompat.create(
                            getResources(), R.drawable.ic_logo_small, null);
                    VectorDrawableCompat answerDrawable = VectorDrawableCompat.create(
                            getResources(), R.drawable.ic_videocall_answer, null);
                    VectorDrawableCompat endCallDrawable = VectorDrawableCompat.create(
                            getResources(), R.drawable.ic_end_call, null);

                    if (imageview_logo != null) {
                        imageview_logo.setVisibility(View.VISIBLE);
                        imageview_logo.setImageDrawable(logoDrawable);
                    }
                    end_call.setImageDrawable(endCallDrawable);
                    endCall.setImageDrawable(endCallDrawable);
                    acceptCall.setImageDrawable(answerDrawable);
                }

                end_call.setOnClickListener(this);
                endCall.setOnClickListener(this);
                acceptCall.setOnClickListener(this);

            }
        } catch (Exception e) {
            // Any exception ends binding at that point, so views after the failing one keep no
            // image or listener.
            e.printStackTrace();
        }
    }


    /**
     * Every two seconds, after a two-second delay, posts a vibration to the main thread. The
     * waveform's first value is a delay and the second a pulse, with repeat index 1, and it runs
     * until vib.cancel(). Each call creates and stores a new Timer.
     */
    private void vibrate() {
        vibrateTimer = new Timer();
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
                                             @Override
                                             public void run() {
                                                 Handler handler = new Handler(Looper.getMainLooper());
                                                 Runnable runnable = new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // stopReceivers nulls vib, so it is fetched again if
                                                         // a tick still arrives afterwards.
                                                         if (vib == null) {
                                                             vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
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
                                                 };
                                                 handler.post(runnable);
                                             }
                                         }, 2000,
                2000);

    }

    /**
     * Plays the tone for the given raw resource, replacing any earlier player. Incoming previews
     * play on the speaker as the ringer mode allows; outgoing previews play on the voice-call
     * stream through the earpiece regardless of ringer mode. The busy tone from message 3 takes
     * the outgoing path, since that message only acts on outgoing previews.
     */
    public void callRingtone(int ringtone) {

        try {
            if (mp == null) {
                mp = new MediaPlayer();
            }

            if (mp != null) {
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                }
                if (!meCalling) {
                    // The old player is released before MediaPlayer.create replaces it; create
                    // returns a player that is already prepared, so start can follow directly.
                    mp.release();
                    mp = MediaPlayer.create(VideoCallPreviewService.this, ringtone);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                    // Only RINGER_MODE_NORMAL plays sound, with STREAM_MUSIC set solo so the other
                    // streams are muted while it plays; vibrate mode starts the vibration timer
                    // instead, and silent mode leaves the new player unstarted.
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
                        if (!mp.isPlaying()) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        vibrate();
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                         /*Mute*/
                        if (mp != null && mp.isPlaying()) {
                            mp.stop();//stop ringtone
                        }
                    }

                } else {
                    // The outgoing path builds the player by hand so the stream type can be set to
                    // STREAM_VOICE_CALL before prepare; the raw descriptor is closed once the data
                    // source is set, and prepare must finish before start.
                    mp.release();
                    mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    AssetFileDescriptor afd = getResources().openRawResourceFd(ringtone);
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mp.prepare();
                    if (!mp.isPlaying()) {

                        if (audioManager != null) {
                            // Communication mode with the speaker off routes the outgoing tone to
                            // the earpiece, or to a Bluetooth headset over SCO when one is
                            // connected.
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
                        }

                        if (Helper.isBluetoothHeadsetConnected()) {
                            audioManager.startBluetoothSco();
                        }
                        mp.start();
                        mp.setVolume(0, 1);
                        mp.setLooping(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //stop Unwanted Services Here//
    private void stopServices() {
        // Same check as in onStartCommand: stops VideoCallingService if it is running.
        try {
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, VideoCallPreviewService.this)) {
                Intent intent = new Intent(VideoCallPreviewService.this, VideoCallingService.class);
                stopService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds elapsed, counted by setTimer ticks; the tick that brings it to 30 marks the timeout.
     */
    int count = 0;
    /**
     * Counts connected ticks for one-to-one calls; only the tick that raises it to 1 emits.
     */
    int socket_connect = 0;
    /**
     * call_end, callEnd, accept_call and time_complete record why the preview is waiting; message
     * 7 reads them in that order and acts on the first that is set.
     */
    boolean call_end = false;
    boolean callEnd = false;
    boolean accept_call = false;
    boolean time_complete = false;
    /**
     * Last accepted tap time in elapsedRealtime milliseconds, shared by the home key (800 ms gap),
     * the minimized tap (2000 ms) and both end buttons (1500 ms).
     */
    private long mLastClickTime = 0;

    /**
     * Sends the stop or decline event for this preview and marks it emitted, then sends message 71
     * to the new-message and conversation handlers. One-to-one calls use "video_call_permission";
     * conferences use "stop_video_conference" when the local user started the call and
     * "video_conference_permission" with permission 0 otherwise. When the socket is not connected
     * nothing happens and is_emitted stays false, so onDestroy still tries stoCall and callEnd
     * later.
     */
    public void emitStopVideoCall() {
        if (mSocket != null && mSocket.connected()) {
            try {
                // Set before the JSON is built, so a failure while building it still counts as
                // emitted and is not retried.
                is_emitted = true;
                JSONObject obj = new JSONObject();
                obj.put("user_id", WORKSPACE_USERID);
                obj.put("workspace_id", WORKSPACEID);
                if (!conf) {
                    obj.put("share_user_id", called_user_id);
                    mSocket.emit("video_call_permission", obj);
                } else {
                    obj.put("call_id", call_id);
                    showToast("emit stop preview");
                    ToastUtil.getInstance().showToast(VideoCallPreviewService.this, " emit stop preview");
                    if (meCalling) {
                        mSocket.emit("stop_video_conference", obj, new Ack() {
                            @Override
                            public void call(Object... args) {
                            }
                        });
                    } else {
                        obj.put("permission", 0);
                        mSocket.emit("video_conference_permission", obj, new Ack() {
                            @Override
                            public void call(Object... args) {
                            }
                        });
                    }
                }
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
    }

    /**
     * Created during service construction on the main thread, so messages are handled there. Each
     * case is keyed by a number other components send, and most of them end in callEnd,
     * stopReceivers or moveTocall.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {

                    // With a payload, the end only applies when its workspace_id and share_user_id
                    // match this preview; without one it always applies. callEnd(true) sends no
                    // event, so both branches close without notifying anyone; callEnd also clears
                    // Helper.isInCall and marks the preview emitted.
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        if (jsonObject.optString("workspace_id").equals(WORKSPACEID) && jsonObject.optString("share_user_id").equals(called_user_id)) {
                            Helper.isAlive = false;

                            if (!is_emitted) {
                                callEnd(true);
                            } else {
                                stopReceivers();
                            }
                        }
                    } else {
                        Helper.isAlive = false;
                        if (!is_emitted) {
                            callEnd(true);
                        } else {
                            stopReceivers();
                        }
                    }
                }
                break;

                case 2:
                    try {
                        is_permission = true;
                        JSONObject permission = ((JSONObject) msg.obj);
                        // The workspace id in the message is resolved through Helper before it is
                        // used for caller_object and the call screen.
                        String WORKSPACE_ID = Helper.getInstance().getTheWorkspaceid(VideoCallPreviewService.this, permission.optString("workspace_id"));
                        caller_object = new JSONObject();
                        caller_object.put("user_id", permission.optString("user_id"));
                        caller_object.put("share_user_id", permission.optString("logged_user"));
                        caller_object.put("workspace_id", WORKSPACE_ID);

                        // An active screen share is sent message 15 before the call screen opens.
                        if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null) {
                            HandlerHolder.screenShareViewer.obtainMessage(15).sendToTarget();
                        }
                        moveTocall(WORKSPACE_ID);
                        // Unregisters so later messages for this key no longer reach the closing
                        // preview.
                        HandlerHolder.videoCallViewer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 3:

                    // Busy handling only applies to an outgoing preview, with the outgoing half
                    // shown and the incoming half gone: the busy tone plays, a toast shows, and
                    // after 2000 ms the preview closes. The delay uses a separate Handler, so
                    // onDestroy's removeCallbacksAndMessages on uiHandler does not clear it.
                    if (me_calling_layout != null && me_calling_layout.getVisibility() == View.VISIBLE) {
                        if (other_calling_layout != null && other_calling_layout.getVisibility() == View.GONE) {
                            Helper.isAlive = false;
                            callRingtone(R.raw.busy);
                            showToast(getString(R.string.User_is_busy));
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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
                    }
                    break;

                case 5:
                    // Declines with an event if none was sent yet; stopReceivers runs either way.
                    if (!is_emitted) {
                        callEnd(false);
                    }
                    stopReceivers();
                    break;

                case 6:
                    // Marks the preview as emitted so onDestroy sends nothing, then closes it.
                    Helper.isAlive = false;
                    is_emitted = true;
                    stopReceivers();
                    break;

                case 7:

                    // Ends after an end_call tap: emitStopVideoCall leaves is_emitted true when
                    // the socket was connected, so only stopReceivers runs; when offline,
                    // callEnd(true) closes without an event.
                    if (call_end) {
                        emitStopVideoCall();
                        if (!is_emitted) {
                            callEnd(true);
                        } else {
                            stopReceivers();
                        }
                    } else if (callEnd) {
                        // After an endCall tap: declines with callEnd(false) unless something was
                        // already sent.
                        if (!is_emitted) {
                            callEnd(false);
                        } else {
                            stopReceivers();
                        }
                    } else if (accept_call) {
                        try {
                            // With no other call, conference, audio call or screen share in
                            // progress, the call screen opens at once; otherwise the active one
                            // gets message 128 and the call screen opens 1000 ms later.
                            if (!Helper.isScreenShare && !Helper.isConf && !Helper.isInAudioCall && !Helper.isInCall) {
                                moveTocall(WORKSPACEID);
                            } else {
                                if (Helper.isInCall && HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(128).sendToTarget();
                                } else if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                                    HandlerHolder.videoConferenceHandler.obtainMessage(128).sendToTarget();
                                } else if (Helper.isInAudioCall && HandlerHolder.audioCallViewer != null) {
                                    HandlerHolder.audioCallViewer.obtainMessage(128).sendToTarget();
                                } else if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null) {
                                    HandlerHolder.screenShareViewer.obtainMessage(128).sendToTarget();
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

                        // On timeout an outgoing preview emits its stop event, while an incoming
                        // one closes without sending anything.
                        if (meCalling) {
                            emitStopVideoCall();
                        } else {
                            stopReceivers();

                        }
                    }
                    break;

                case 9:
                    // Declines with an event even if one was already sent.
                    callEnd(false);
                    break;

                case 101:

                    // Minimizes only from full screen; message 115 does the same after notifying
                    // dummyViewerActivity.
                    if (isFullscreen) {
                        click_count++;
                        minimize();
                    }
                    break;
                case 102:
                    // Silences the tone and vibration but keeps the preview open.
                    pauseTheMediaPlayer();
                    break;

                case 111:
                    // Re-reads the ringer mode only for incoming previews; the outgoing tone does
                    // not depend on it.
                    if (!meCalling) {
                        changeTheAudioProfile();
                    }
                    break;

                case 112:
                    // Closes the preview with a network toast and no event.
                    Helper.isAlive = false;
                    showToast(getString(R.string.Check_network_connection));
                    stopReceivers();
                    break;

                case 113:
                    Helper.isScreen = false;
                    stopReceivers();
                    break;

                case 114:
                    // Re-emits the screen-active check on request.
                    socketChecking();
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

                case 116:
                    // Messages 116, 120 and 121 each send the stop event and close the preview.
                    emitStopVideoCall();
                    stopReceivers();
                    break;

                case 119:

                    if (msg.obj != null) {
                        String workspaceId = (String) msg.obj;
                        // The permission check only runs when the message names this preview's
                        // workspace.
                        if (workspaceId != null && workspaceId.equals(WORKSPACEID)) {
                            checkThePermissions();
                        }
                    }

                    break;

                case 120:
                    emitStopVideoCall();
                    stopReceivers();
                    break;

                case 121:
                    emitStopVideoCall();
                    stopReceivers();
                    break;


                case 126:

                    if (msg.obj != null) {
                        JSONObject shareUserId = (JSONObject) msg.obj;
                        // Unlike message 1, this compares share_user_id with the local user's id
                        // WORKSPACE_USERID rather than with called_user_id.
                        if (shareUserId != null && shareUserId.optString("workspace_id").equals(WORKSPACEID)
                                && shareUserId.optString("share_user_id").equals(WORKSPACE_USERID)) {

                            Helper.isAlive = false;
                            if (!is_emitted) {
                                callEnd(true);
                            }
                            stopReceivers();
                        }
                    }

                    break;

                case 1611919: {
                    // Accepts through the same path as a tap on the accept button.
                    acceptCall.callOnClick();
                }

                break;

                case 1612125:
                    // Incoming previews accept, outgoing previews end through end_call.
                    if (!meCalling) {
                        acceptCall.callOnClick(); // Accept Call

                    } else if (meCalling) {
                        end_call.callOnClick(); // End Call
                    } else {
                        endCall.callOnClick(); // End Call
                    }
                    break;

                case 702:

                    // Clears Helper.isConf along with Helper.isAlive before ending without an
                    // event.
                    if (!is_emitted) {
                        Helper.isAlive = false;
                        Helper.isConf = false;
                        callEnd(true);
                    } else {
                        stopReceivers();
                    }
                    break;
            }
        }
    };

    boolean moveToCall = false;
    int closeclick_count = 0;

    /**
     * Leaves the preview for the call screen, but only when the socket is connected; otherwise
     * nothing changes and the preview stays up. moveToCall is set before stopReceivers, so the
     * onDestroy that follows stopSelf sends no stop events. The method then resets the shared call
     * fields, sends message 5 to any ongoing call or conference handler, and opens either the
     * conference screen with caller_object or the one-to-one call page with meCalling.
     */
    private void moveTocall(String workSpaceId) {
        try {
            // An ongoing call's view gets message 1 even when the socket check below fails.
            if (Helper.isInCall && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(1).sendToTarget();
            }
            String workspaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceId);
            if (mSocket != null && mSocket.connected()) {
                moveToCall = true;
                stopReceivers();
                JSONObject jsonObject = new JSONObject();
                // user_id and workspace_userid both carry the local user's id in the target
                // workspace.
                jsonObject.put("user_id", workspaceUserId); // WorkSpace User Id
                jsonObject.put("share_user_id", called_user_id);
                jsonObject.put("workspace_id", workSpaceId);
                jsonObject.put("workspace_userid", workspaceUserId);
                Helper.isinForkoutOrAdvance = false;
                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
                }
                Helper.isInVideoPreview = false;
                Helper.videoCallUserId = "";
                Helper.videoCallUserIdworkspaceId = "";

                if (Helper.isInCall && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(5).sendToTarget();
                }

                if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget();
                }

                if (conf) {
                    jsonObject.put("caller_object", callerObject);
                    Navigation.getInstance().openVideoConference(VideoCallPreviewService.this, jsonObject, workSpaceId, workspaceUserId, false);

                } else {
                    Navigation.getInstance().videoCallPage(VideoCallPreviewService.this, jsonObject, meCalling);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Button Click*/
    @Override
    public void onClick(View view) {
        // Routes the overlay buttons by view id; accept and both end buttons also notify
        // HandlerHolder.previewpage with message 1.
        switch (view.getId()) {
            case R.id.iv_speaker:
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    // With the speaker on, switches to the earpiece: communication mode, speaker
                    // off, voice-call stream solo and the player moved to that stream. Otherwise
                    // it returns to the speaker with normal mode and music solo. The icon follows
                    // the same convention as intializeViews.
                    if (audioManager.isSpeakerphoneOn()) {
                        if (audioManager != null) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
                        }

                        if (mp != null) {
                            mp.setVolume(0, 1);
                            mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                        }
                        if (Build.VERSION.SDK_INT >= 21) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker_active);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.ic_new_speaker_active, null);
                            iv_speaker.setImageDrawable(imgDrawable);
                        }

                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
                        if (mp != null) {
                            mp.setVolume(0, 1);
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }
                        if (Build.VERSION.SDK_INT >= 21) {
                            iv_speaker.setImageResource(R.drawable.ic_new_speaker);
                        } else {
                            VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(
                                    getResources(), R.drawable.ic_new_speaker, null);
                            iv_speaker.setImageDrawable(imgDrawable);
                        }

                    }
                }
                break;

            case R.id.acceptCall:
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                // Accepting is refused while a cellular call is ringing or active.
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {

                    if (HandlerHolder.previewpage != null) {
                        HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                    }

                    closeclick_count++;
                    // accept_call only records the choice; socketChecking asks again and the move
                    // to the call happens when message 7 arrives. An offline tap shows a toast but
                    // leaves accept_call set, so a later message 7 still opens the call.
                    accept_call = true;
                    if (Helper.getConnectivityStatus(VideoCallPreviewService.this)) {
                        if (mSocket != null && mSocket.connected()) {
                            socketChecking();
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                } else {
                    showToast("Please close the sim call");
                }
                break;

            case R.id.end_call:
                // previewpage is notified before the 1500 ms debounce check, so even a dropped tap
                // sends it.
                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Sends the stop event once and closes; the call_end flag is read by message 7 if
                // one arrives before the service stops.
                call_end = true;
                closeclick_count++;
                if (!is_emitted) {
                    emitStopVideoCall();
                }
                stopReceivers();
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;

            case R.id.endCall:

                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                closeclick_count++;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Declines through callEnd(false), which sends permission 0; if an event was
                // already sent it only closes.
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
        }
    }

    public void showToast(String message) {
        // Posts to the main looper so it can be called from timer or socket threads.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(VideoCallPreviewService.this, message);
            }
        };
        handler.post(runnable);

    }

    int count_of_call_disconnect = 0;

    /**
     * Ends the preview. is_close true closes without any event; false sends a decline with
     * permission 0, "video_call_permission" with call_type 2 for one-to-one calls or
     * "video_conference_permission" with call_id for conferences, followed by message 71.
     * is_emitted is set first, so even when the socket is down and nothing is sent, onDestroy does
     * not retry. stopReceivers runs at the end.
     */
    private void callEnd(boolean is_close) {

        try {
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            is_emitted = true;

            if (!is_close) {
                try {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("share_user_id", called_user_id);
                        jsonObject.put("permission", 0);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        if (!conf) {
                            jsonObject.put("user_id", WORKSPACE_USERID);
                            jsonObject.put("call_type", 2);
                            mSocket.emit("video_call_permission", jsonObject);
                        } else {
                            jsonObject.put("user_id", WORKSPACE_USERID);
                            jsonObject.put("call_id", call_id);
                            mSocket.emit("video_conference_permission", jsonObject, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });
                        }
                        if (HandlerHolder.newmessageUiHandler != null) {
                            HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                        }
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            stopReceivers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String logged_user_name;

    /**
     * Tears everything down and stops the service: audio routing back to normal, timers, player
     * and vibration released, LockscreenService stopped, shared flags cleared, window and home
     * watcher removed, then stopSelf. It can run more than once, for example from callEnd and then
     * again from message 5; most steps check for null or attachment first, so a second run finds
     * little left to do.
     */
    private void stopReceivers() {

        try {
            Helper.isFullScreen = false;
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
            }
            count_of_call_disconnect++;

            try {
                // Solo streams are turned off and SCO stopped before the mode returns to normal;
                // the manager is nulled so later code fetches it again.
                if (audioManager != null) {
                    audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
                    audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
                    audioManager.stopBluetoothSco();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager = null;
                }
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
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }
                // While a video preview is still flagged, the lock-screen service is stopped
                // unless Helper.isInScreenPreview is also set.
                if (!Helper.isInScreenPreview || !Helper.isInVideoPreview) {
                    Intent intent = new Intent(VideoCallPreviewService.this, LockscreenService.class);
                    stopService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Helper.isAlive = false;
            Helper.isInVideoPreview = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";


            try {
                // mWindowManager is set before any addView, so it exists whenever the view is
                // attached.
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
                if (mHomeWatcher != null) {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }
            } catch (Exception e) {
                // A failure while removing the window or stopping the watcher leads to one more
                // removal attempt here; a second failure falls to the outer catch, which still
                // clears the flags and stops the service.
                e.printStackTrace();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }

                if (mHomeWatcher != null) {
                    mHomeWatcher = null;
                }
            }

            // stopSelf leads to onDestroy, which checks is_emitted and moveToCall to decide
            // whether stop events are still due.
            stopSelf();

        } catch (Exception e) {

            /*Stop Call Service*/
            Helper.isAlive = false;
            Helper.isInVideoPreview = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            stopSelf();
            e.printStackTrace();
        }
    }

    /**
     * Sends the stop or leave event used when the service is destroyed with no earlier event:
     * "stop_video_call" for one-to-one calls, "stop_video_conference" for a conference the local
     * user started, "leave_video_call" otherwise, followed by message 71. Unlike emitStopVideoCall
     * it does not set is_emitted.
     */
    public void stoCall() {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject stopVideoCall = new JSONObject();
                stopVideoCall.put("user_id", WORKSPACE_USERID);
                stopVideoCall.put("workspace_id", WORKSPACEID);
                if (!conf) {
                    stopVideoCall.put("share_user_id", called_user_id);
                    mSocket.emit("stop_video_call", stopVideoCall);
                } else {
                    stopVideoCall.put("call_id", call_id);
                    if (meCalling) {
                        mSocket.emit("stop_video_conference", stopVideoCall);
                    } else
                        mSocket.emit("leave_video_call", stopVideoCall);
                }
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

    }

    @Override
    public void onDestroy() {
        // Runs when the service is stopped with no earlier event, for example by stopService from
        // elsewhere: stoCall sends the stop event, then callEnd(true) marks the preview emitted
        // and runs stopReceivers without a second event.
        if (!is_emitted && !moveToCall) {
            stoCall();
            callEnd(true);
        }

        // The rest repeats the teardown so resources are released even when stopReceivers never
        // ran; each step skips what is already null or detached.
        Helper.isFullScreen = false;
        Helper.isinForkoutOrAdvance = false;
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        }
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        }
        Helper.isFullScreen = false;
        try {
            if (audioManager != null) {
                audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
                audioManager.stopBluetoothSco();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
                mHomeWatcher = null;
            }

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
        } catch (Exception e) {
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }
            e.printStackTrace();
        }
        // Clears the registration only if it is still this handler, leaving any other handler
        // registered there since.
        if (HandlerHolder.videoCallViewer == uiHandler) {
            HandlerHolder.videoCallViewer = null;
        }
        // Drops queued messages and callbacks on uiHandler so none of them runs after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the preview is driven only by start commands and handler messages.
        return null;
    }

    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int requestCode) {
    }

    /**
     * True once a stop or decline has been sent, or marked as not needed as message 6 and the
     * start guard do; the end buttons, most message handlers and onDestroy check it so a second
     * event is not sent.
     */
    boolean is_emitted = false;

    /**
     * Chooses which permission record decides: if the local user is an orange member of this
     * workspace, its own rules through checkUserPermissions; else if the callee is one, the
     * callee's rules through checkTheReciverandSenderPermission; otherwise there is no check. A
     * denied call shows a toast, sends the stop event unless one was already sent, and closes.
     */
    private void checkThePermissions() {

        try {
            WorkspaceTable workspaceTable = WorkspaceTable.getInstance(this);
            if (workspaceTable.getIsOrnageMember(WORKSPACEID)) { // If Login User is Orange User
                if (!checkUserPermissions(called_user_id)) {
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted) {
                        emitStopVideoCall();
                    }
                    stopReceivers();
                }
            } else if (isReceiverIsOrangeMember) {  // Normal User Call Orange User
                if (!checkTheReciverandSenderPermission(called_user_id)) {
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted) {
                        emitStopVideoCall();
                    }
                    stopReceivers();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
        Check Sender And Reciver Permission Here
     */
    private boolean checkTheReciverandSenderPermission(String shareUserId) {

        // Reads the callee's permission record of type 2 and its "communication_with" object under
        // key "4". The call is allowed when all_users is 1, or when all_users is 0 and the local
        // WORKSPACE_USERID is in users. A missing record, key "4" or communication_with object
        // allows the call; any other all_users value denies it.
        PermissionTable table = PermissionTable.getInstance(this);
        boolean isAllowed = false;
        try {
            JSONObject jsonObject = table.getThePermissionInfo(WORKSPACEID, shareUserId, 2);
            if (jsonObject != null && shareUserId != null) {
                if (jsonObject.has("4")) {

                    if (jsonObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("4").optJSONObject("communication_with");
                        if (jsonObject1 != null) {
                            if (jsonObject1.optInt("all_users") == 0) {

                                // If all_users is 0 but users is missing, optJSONArray returns
                                // null, length() throws, and the catch returns false, denying the
                                // call.
                                if (jsonObject1.optJSONArray("users").length() > 0) {

                                    for (int j = 0; j < jsonObject1.optJSONArray("users").length(); j++) {

                                        // Surrounding double quotes are stripped before comparing,
                                        // so an entry written as "abc" with quotes matches abc.
                                        String shareUserId1 = jsonObject1.optJSONArray("users").get(j).toString().replaceAll("^\"|\"$", "");
                                        if (shareUserId1.equals(WORKSPACE_USERID)) {
                                            isAllowed = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!isAllowed) {
                                if (jsonObject1.optInt("all_users") == 1) {
                                    isAllowed = true;
                                }
                            }
                        }
                        return isAllowed;
                    } else {
                        return true;
                    }

                } else {
                    return true;
                }
            } else {
                // no permission info: allowed
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAllowed;
    }

    /**
     * Checks the local user's own permission record for calling shareUserId, in this order: a
     * match in orange_users when all_orange_users is 0; a match in users when all_users is 0;
     * all_users 1 when the callee is not an orange member; all_orange_users 1 when it is. A
     * missing record, key "4" or communication_with allows the call. Example: callee orange,
     * all_users 1, all_orange_users 0, neither list containing the callee gives false, since
     * all_users only covers callees who are not orange members.
     */
    private boolean checkUserPermissions(String shareUserId) {
        boolean isAllowed = false;
        PermissionTable table = PermissionTable.getInstance(this);
        try {
            JSONObject jsonObject = table.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            if (jsonObject != null && shareUserId != null) {
                if (jsonObject.has("4")) {
                    // If key "4" holds something other than an object, optJSONObject returns null,
                    // the chained call throws, and the catch returns false.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("4").optJSONObject("communication_with");
                    if (jsonObject1 != null) {
                        if (jsonObject1.optInt("all_orange_users") == 0) {
                            if (jsonObject1.optJSONArray("orange_users").length() > 0) {
                                for (int j = 0; j < jsonObject1.optJSONArray("orange_users").length(); j++) {
                                    String shareUserId1 = jsonObject1.optJSONArray("orange_users").get(j).toString().replaceAll("^\"|\"$", "");
                                    if (shareUserId1.equals(shareUserId)) {
                                        isAllowed = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!isAllowed) { // checking all users

                            // The users list is only read when all_users is 0; a missing list
                            // there throws and the catch denies the call, as does a missing
                            // orange_users list when all_orange_users is 0.
                            if (jsonObject1.optInt("all_users") == 0 && jsonObject1.optJSONArray("users").length() > 0) {
                                for (int j = 0; j < jsonObject1.optJSONArray("users").length(); j++) {
                                    String shareUserId1 = jsonObject1.optJSONArray("users").get(j).toString().replaceAll("^\"|\"$", "");
                                    if (shareUserId1.equals(shareUserId)) {
                                        isAllowed = true;
                                        break;
                                    }
                                }
                            }

                            if (!isAllowed) {
                                if (!isReceiverIsOrangeMember && jsonObject1.optInt("all_users") == 1) { // All users
                                    isAllowed = true;
                                }
                            }

                            if (!isAllowed) {
                                if (isReceiverIsOrangeMember) { // if Receiver is Orange User
                                    if (jsonObject1.optInt("all_orange_users") == 1) {
                                        isAllowed = true;
                                    }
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
                // no permission info: allowed
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAllowed;
    }


    /*change the audio profile while current call preview is open and simultaneously audio profile changes*/

    private void changeTheAudioProfile() {

        // Restarts the tone for the current ringer mode: it pauses the player, stops vibration,
        // then calls callRingtone with the same tone choice as getBundlData. callRingtone reads
        // the ringer mode itself, so the three cases make the same call; any other ringer value
        // leaves the tone and vibration stopped.
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (mp != null && mp.isPlaying()) {
                mp.pause();
            }

            if (vib != null && vib.hasVibrator()) {
                vib.cancel();
            }

            // vibrateTimer is cancelled but kept in the field; callRingtone creates a new timer
            // when vibrate mode applies.
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
            }

            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        if (!conf) {
                            callRingtone(R.raw.ringtone);
                        } else {
                            callRingtone(R.raw.tm_cattle_call_tone);
                        }
                    }

                    break;
                case AudioManager.RINGER_MODE_SILENT:
                /*Mute*/
                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        if (!conf) {
                            callRingtone(R.raw.ringtone);
                        } else {
                            callRingtone(R.raw.tm_cattle_call_tone);
                        }
                    }
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:

                    if (meCalling) {
                        callRingtone(R.raw.outgoing_ringtone);
                    } else {
                        if (!conf) {
                            callRingtone(R.raw.ringtone);
                        } else {
                            callRingtone(R.raw.tm_cattle_call_tone);
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Silences the preview without releasing anything: the paused player and cancelled timer stay
     * in their fields for stopReceivers or onDestroy to release.
     */
    private void pauseTheMediaPlayer() {
        try {
            if (mp != null && mp.isPlaying()) {
                mp.pause();
            }

            if (vib != null && vib.hasVibrator()) {
                vib.cancel();
            }

            if (vibrateTimer != null) {
                vibrateTimer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
