/*
 * Shows a screen-share request, incoming or outgoing, as a system overlay window while ringing or
 * vibrating, and waits about 30 seconds for an outcome. onStartCommand reads the peer and
 * workspace from the intent and publishes uiHandler as HandlerHolder.screenShareViewer. It then
 * starts a one-second poll that emits is_calling_screen_active over the socket and builds the
 * full-screen overlay, which Home presses and some messages swap for a draggable bubble. Ending
 * sends a refusal at once, while accepting only sets accept_call and queries the socket; message 7
 * on uiHandler then opens the sharing page. Exits funnel into stopReceivers, which frees audio,
 * timers, receivers and the overlay and stops the service, and onDestroy sends stop events if none
 * were sent.
 */
package com.torviro.troopmessenger.activity.chat.ScreenSharing;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.torviro.troopmessenger.service.CallService;
import com.torviro.troopmessenger.service.LockscreenService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ScreenSharePreviewService extends Service implements View.OnClickListener {
    private WindowManager mWindowManager;
    /**
     * Root of the overlay currently added to the window; getLayoutInflate replaces it with a new
     * view on every switch between full-screen and bubble, so a reference held across a switch
     * points at a detached view.
     */
    private View mFloatingView;
    private LinearLayout parentLayout;
    /**
     * Assigned in onStartCommand before the first inflate, because getLayoutInflate reads the
     * saved overlay position from it.
     */
    SharedPreferences sharedPreferences;
    boolean is_permission = false;
    boolean is_music_playing = false;
    Timer timer;
    /**
     * Filled by message 2 from the sender's JSON and handed to the sharing page.
     */
    JSONObject caller_object;
    /**
     * Ringtone player; callRingtone releases and recreates it for each sound, and stopReceivers
     * and onDestroy release it and set it to null.
     */
    MediaPlayer mp;

    /**
     * Both are re-created on every start command after the previous ones are unregistered, and are
     * released in stopReceivers.
     */
    HomeWatcher mHomeWatcher;
    private MusicIntentReceiver myReceiver;

    /**
     * Static, so these keep their values after the service stops until the next getBundlData
     * overwrites them; WORKSPACE_USERID is the logged-in user's id inside WORKSPACEID, taken from
     * getTheuserIdFromWorkspaceId.
     */
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
    /**
     * True when this user started the request: it picks the outgoing tone and earpiece routing in
     * callRingtone, skips message 111, and is required for message 1612125.
     */
    boolean meCalling;
    /**
     * Id of the other party, sent as share_user_id in every socket payload and used as the peer in
     * the permission checks.
     */
    String called_user_id;

    /**
     * The preview layout placed inside parentLayout; initviews looks up all four views in it.
     */
    View myView;
    /**
     * Outcome flags set by the two buttons and by the 30-second timeout; message 7 checks them in
     * the order accept, end, timeout.
     */
    boolean accept_call = false;
    boolean end_call = false;
    boolean time_complete = false;

    ConversationTable conversationTable;
    String logged_user_name;
    Socket mSocket;

    TextView callerName;
    ImageView caller_profile_pic;


    /**
     * Shared debounce timestamp for Home presses (800 ms), bubble taps (2000 ms) and the end
     * button (1000 ms), so an action on one also delays the others.
     */
    private long mLastClickTime = 0;


    /**
     * Elapsed seconds, incremented once per timer tick; the request times out on the tick where it
     * equals 30.
     */
    int count = 0;
    /**
     * Number of ticks that reached the connected branch; only the first one re-sends the status
     * query.
     */
    int socket_connect = 0;

    int click_count = 1;
    String caller_user_name;
    String caller_user_pic;
    boolean isReceiverIsOrangeMember;

    ImageView endCall;
    ImageView acceptCall;
    /**
     * True while the full-screen layout is shown; initviews and the bubble touch listener branch
     * on it, and getLayoutInflate keeps Helper.isFullScreen equal to it.
     */
    boolean isFullscreen = true;
    RippleBackground content;
    AudioManager audioManager = null;
    Timer vibrateTimer;
    /**
     * Taps on either button, counted together; the sixth counted tap exits the process.
     */
    int closeclick_count = 0;

    private static final int OVERLAY_PERMISSION_REQUEST = 130;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marks the preview active for other components; the early exit below and stopReceivers
        // set it back to false.
        Helper.isInScreenPreview = true;
        // stopSelf only requests a stop, so the method returns at once without building the
        // overlay, and onDestroy sends no stop for a request it never handled.
        if (!Helper.isScreen && Helper.isScreenShare) {
            Helper.isInScreenPreview = false;
            is_emitted = true;
            stopSelf();
            return START_NOT_STICKY;
        }

        // Holds the saved overlay position read by getLayoutInflate.
        sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        logged_user_name = sharedPreferences.getString("user_f_name", "");

        // Must exist before getBundlData, which loads the peer's profile from it.
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(this);

        // A repeated start command arrives here with the previous timer and player still alive;
        // cancelling and releasing them first stops two polls or two ringtones from running at
        // once.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        if (mp != null)
            mp.release();
        mp = new MediaPlayer();
        // Fetched here so the cancel calls in pauseTheMediaPlayer, changeTheAudioProfile and
        // stopReceivers can reach the vibrator even before vibrate() runs.
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Extras are read before the overlay is built because initviews shows caller_user_name and
        // caller_user_pic; getBundlData also starts the ringtone.
        if (intent != null && intent.getExtras() != null) {
            getBundlData(intent);
        }

        try {
            Helper.isFullScreen = true;
            // Other components deliver their events to uiHandler through this global; onDestroy
            // clears it again only if it still holds this handler.
            HandlerHolder.screenShareViewer = uiHandler;
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            // Sends the first status query at once instead of waiting for the first timer tick.
            socketChecking();

            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);


            // Unregistering the previous receiver and home watcher keeps a repeated start command
            // from leaving two registrations behind.
            try {
                if (myReceiver != null) {
                    unregisterReceiver(myReceiver);
                    myReceiver = null;
                }

                if (mHomeWatcher != null)
                {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }

                // ACTION_HEADSET_PLUG is a sticky broadcast, so the new receiver gets the current
                // headset state right after registering.
                IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
                myReceiver = new MusicIntentReceiver();
                if (myReceiver != null)
                    registerReceiver(myReceiver, filter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // Stop the call service
            stopServices();

            // Timer
            setTimer();

            // 1 selects the full-screen layout; any other value builds the bubble.
            mFloatingView = getLayoutInflate(1);


            // Home and long Home both shrink the full-screen overlay to the bubble, each debounced
            // by 800 ms on the shared mLastClickTime.
            mHomeWatcher=new HomeWatcher(ScreenSharePreviewService.this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                public void onHomePressed() {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Both flags must be true; stopReceivers and onDestroy clear
                    // Helper.isFullScreen, which blocks a minimize during teardown.
                    if (isFullscreen && Helper.isFullScreen) {
                        click_count++;
                        minimize();
                    }
                }

                public void onHomeLongPressed() {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (isFullscreen && Helper.isFullScreen)
                    {
                        click_count++;
                        minimize();
                    }
                }
            });
            mHomeWatcher.startWatch();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY keeps the system from restarting the service, with a null intent and
        // unset caller fields, if it is killed.
        return START_NOT_STICKY;
    }


    /**
     * Builds a fresh overlay, adds it to the window and returns the new root, which every caller
     * assigns to mFloatingView. Mode 1 gives a MATCH_PARENT window; any other value gives a
     * WRAP_CONTENT bubble that can be dragged and tapped to maximize. Exceptions are printed and
     * mFloatingView is returned as it stands.
     */
    private View getLayoutInflate(int new_click_count) {
        try {
            if (new_click_count == 1) {

                // Detach the old full-screen view while mFloatingView still points at it; once the
                // field is reassigned below, the old view can no longer be removed through it.
                if (mWindowManager != null && mFloatingView != null && mFloatingView.isAttachedToWindow())
                    mWindowManager.removeView(mFloatingView);
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_one, null);
                //Inflate the removable view layout we created
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);

                myView = LayoutInflater.from(ScreenSharePreviewService.this).inflate(R.layout.screensharing_preview_layout, null);


                try {
                    Helper.getInstance().closeKeyBoard(ScreenSharePreviewService.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing first leaves parentLayout with exactly one child, the freshly inflated
                // preview.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                // Stating the isFullscreen as true
                isFullscreen = true;
                // initviews branches on isFullscreen, so both flags are set before it runs.
                Helper.isFullScreen = true;
                // Calling Initviews
                initviews();

                // Apps must use TYPE_APPLICATION_OVERLAY from API 26 (O) onward; older versions
                // use TYPE_SYSTEM_ERROR, which also draws above other apps.
                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                // Not focusable leaves key input with the app underneath, not touch modal lets
                // touches outside the window pass through, and the keep-on, turn-on,
                // show-when-locked and dismiss-keyguard flags make the request visible on a dark
                // or locked screen.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);


                // Saved position, defaulting to 100,100; the drag handler only changes params in
                // memory and this class does not write these keys back.
                int x = sharedPreferences.getInt("X-position", 100);
                int y = sharedPreferences.getInt("Y-position", 100);
                params.x = x;
                params.y = y;


                // Fetched once and reused for every later add, update and remove.
                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                // addView throws if the view is already attached, so it is removed first; a
                // failure is only printed and leaves no overlay shown.
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                        mWindowManager.addView(mFloatingView, params);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Unlike the full-screen branch, this one does not detach the previous view, so
                // minimize removes it before calling here.
                mFloatingView = LayoutInflater.from(this).inflate(R.layout.parent_layout_new_two, null);
                //Inflate the removable view layout we created
                parentLayout = (LinearLayout) mFloatingView.findViewById(R.id.parent_layout);

                myView = LayoutInflater.from(ScreenSharePreviewService.this).inflate(R.layout.screensharing_preview_layout_new, null);


                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                // Stating the isFullscreen as false
                isFullscreen = false;
                Helper.isFullScreen = false;
                // Calling Initviews
                initviews();

                try {
                    Helper.getInstance().closeKeyBoard(ScreenSharePreviewService.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final int LAYOUT_FLAG;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

                // Same saved position as the full-screen branch; for the bubble it sets where the
                // draggable window first appears.
                int x = sharedPreferences.getInt("X-position", 100);
                int y = sharedPreferences.getInt("Y-position", 100);


                params.x = x;
                params.y = y;


                if (mWindowManager == null)
                    mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                try {

                    if (mWindowManager != null) {
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                            mWindowManager.removeView(mFloatingView);
                        mWindowManager.addView(mFloatingView, params);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // GestureDetector detect the single and double gusture
                GestureDetector detector = new GestureDetector(
                        new GestureDetector.SimpleOnGestureListener() {

                            public boolean onSingleTapUp(MotionEvent e) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                                    return false;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                try {
                                    click_count++;
                                    maximize();
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                return super.onSingleTapUp(e);
                            }

                            public boolean onDoubleTap(MotionEvent e) {
                                if (isFullscreen)
                                    return true;
                                return super.onDoubleTap(e);
                            }
                        });


                // Window move over the parent view of the screen.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;


                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // In full-screen mode returning false leaves touches to the child views,
                        // such as the two buttons.
                        if (!isFullscreen) {
                            // Every event goes to the detector first so taps are recognised;
                            // returning true for DOWN keeps the rest of the gesture coming to this
                            // listener.
                            detector.onTouchEvent(event);
                            switch (event.getAction()) {
                                // Record the window origin and raw finger position at touch-down;
                                // MOVE offsets from these instead of summing small deltas.
                                case MotionEvent.ACTION_DOWN:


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
                                            // Example: window at x=100, finger down at rawX=300
                                            // and now at 350 gives x = 100 + (350 - 300) = 150.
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
                        } else
                            return false;
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mFloatingView;
    }


    //  Minimized the view of Screen Share Preview
    public void minimize() {
        // Tells the main activity's UI handler (message 441) before shrinking.
        if (HandlerHolder.mainActivityUiHandler != null)
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();

        // getLayoutInflate(2) does not detach the previous view, so the full-screen one is removed
        // here first; if it was not attached, it is added back with its existing layout params
        // before the bubble is built.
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

    // Maximized the view of Screen Share Preview
    public void maximize() {
        // Same detach step as minimize; getLayoutInflate(1) would also remove an attached view,
        // but only through the reference it is about to replace.
        if (mFloatingView != null) {
            if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            } else
            {
                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            isFullscreen = true;
            mFloatingView = getLayoutInflate(1);

        }
    }

    /**
     * Looks up the same four ids in whichever layout myView holds, so both preview layouts must
     * contain callerName, caller_profile_pic, endCall and acceptCall; a missing one throws, the
     * exception is printed and the rest of the setup is skipped. Full-screen mode shows the peer's
     * name and picture, while bubble mode reuses caller_profile_pic for a large accept icon.
     */
    private void initviews() {
        try {
            callerName = myView.findViewById(R.id.callerName);
            caller_profile_pic = myView.findViewById(R.id.caller_profile_pic);

            endCall = myView.findViewById(R.id.endCall);
            acceptCall = myView.findViewById(R.id.acceptCall);
            endCall.setOnClickListener(this);
            acceptCall.setOnClickListener(this);


            if (isFullscreen) {
                callerName.setText(Helper.getInstance().captilizeText(caller_user_name));
                // Null, blank and the text "null" all count as no picture and fall back to
                // default_pic.
                if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {
                    // Vector drawables cannot be loaded as plain resources below API 21, so
                    // VectorDrawableCompat builds the fallback image there; from 21 on the
                    // resource id is used directly.
                    if (Build.VERSION.SDK_INT >= 21)
                        Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).
                                error(R.drawable.default_pic).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic);
                    else {
                        VectorDrawableCompat vectorDrawableCompat =
                                VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                        Glide.with(this).load(Helper.getInstance().getAttachmentPath(this, caller_user_pic)).diskCacheStrategy(DiskCacheStrategy.ALL).
                                error(vectorDrawableCompat).transform(new GlideRoundImageTransform(this)).into(caller_profile_pic);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= 21)
                        caller_profile_pic.setImageResource(R.drawable.default_pic);
                    else {
                        VectorDrawableCompat vectorDrawableCompat =
                                VectorDrawableCompat.create(this.getResources(), R.drawable.default_pic, null);
                        caller_profile_pic.setImageDrawable(vectorDrawableCompat);
                    }
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    endCall.setImageResource(R.drawable.ic_end);
                    acceptCall.setImageResource(R.drawable.ic_accept_sharing);
                } else {
                    VectorDrawableCompat vectorDrawableCompat =
                            VectorDrawableCompat.create(this.getResources(), R.drawable.ic_accept_sharing, null);

                    VectorDrawableCompat vectorDrawableCompat1 =
                            VectorDrawableCompat.create(this.getResources(), R.drawable.ic_end, null);
                    endCall.setImageDrawable(vectorDrawableCompat1);
                    acceptCall.setImageDrawable(vectorDrawableCompat);
                }

            } else {

                // DATA caches only the source; the same drawable serves as placeholder so the icon
                // shows before the rounding transform finishes.
                if (Build.VERSION.SDK_INT >= 21)
                    Glide.with(this).load(R.drawable.ic_accept_sharing_big).placeholder(ContextCompat.getDrawable(this, R.drawable.ic_accept_sharing_big))
                            .diskCacheStrategy(DiskCacheStrategy.DATA).
                            transform(new GlideRoundImageTransform(this)).into(caller_profile_pic);
                else {
                    VectorDrawableCompat vectorDrawableCompat =
                            VectorDrawableCompat.create(this.getResources(), R.drawable.ic_accept_sharing_big, null);
                    caller_profile_pic.setImageDrawable(vectorDrawableCompat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops CallService when isMyServiceRunning reports it running; errors are only printed.
     */
    private void stopServices() {
        try {
            if (Helper.getInstance().isMyServiceRunning(CallService.class, this)) {
                Intent stopIntent = new Intent(this, CallService.class);
                stopService(stopIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a poll on a java.util.Timer thread, first after one second and then every second; each
     * tick posts its work to the main looper, so count, the flags and the socket are handled on
     * the same thread as uiHandler.
     */
    private void setTimer() {
        try {
            if (timer == null)
                timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: ticks land at 1 s, 2 s and so on, so count reaches 30 about
                            // 30 s after start; the test is == 30, so the timeout branch runs once
                            // and later ticks take the else branch.
                            count++;
                            if (count == 30) {
                                Helper.isAlive = false;
                                // time_complete makes message 7 call stopReceivers; without a
                                // connected socket the preview is torn down here instead.
                                time_complete = true;
                                if (mSocket != null && mSocket.connected())
                                    callToSocketConfirmation();
                                else {
                                    stopReceivers();
                                }
                            } else {
                                if (mSocket != null && !mSocket.connected())
                                    socketChecking();
                                else {
                                    // Ticks that reach this branch (socket connected or absent)
                                    // increment socket_connect, and only the first re-sends the
                                    // status query.
                                    socket_connect++;
                                    if (socket_connect == 1) {
                                        socketChecking();
                                    }
                                }
                            }
                        }
                    });

                }
            };
            // Fixed rate keeps ticks on one-second slots even if one runs late, which keeps the
            // 30-tick timeout close to 30 s.
            timer.scheduleAtFixedRate(timerTask, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Play the given ringtone or vibrate as per the ringer mode
    private void callRingtone(int id) {

        // The old player is released and a new one created from the resource each time, so only
        // one sound plays. Incoming requests use normal mode through the speaker: the tone loops
        // only when the ringer is normal, vibrate mode starts vibrate() instead, and silent leaves
        // the new player idle. Outgoing requests use the earpiece, MODE_IN_COMMUNICATION and a
        // soloed voice-call stream, and loop whatever the ringer mode. An exception, such as a
        // null from MediaPlayer.create, is only printed.
        try {
            if (mp == null)
                mp = new MediaPlayer();
            if (mp != null) {
                if (!meCalling) {
                    mp.release();
                    mp = MediaPlayer.create(this, id);
                    if (audioManager == null)
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    audioManager.setSpeakerphoneOn(true);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (!mp.isPlaying()) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        // vibrate() repeats until cancelled; this also applies when message 3 asks
                        // for the busy tone during an incoming request.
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
                    mp = MediaPlayer.create(this, id);
                    if (audioManager == null)
                        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        // Soloing STREAM_VOICE_CALL mutes the other streams; stopReceivers and
                        // onDestroy undo it with setStreamSolo(false) and MODE_NORMAL.
                        audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
                    }
                    if (!mp.isPlaying()) {
                        mp.start();
                        mp.setLooping(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Vibrator for using the calling page
    private Vibrator vib;
    /**
     * Cancels any previous vibrate timer, then every 2 s (first after 2 s) posts a waveform of an
     * 800 ms pause and an 800 ms buzz to the main thread. Repeat index 1 makes it repeat from the
     * buzz entry until cancelled, and each tick restarts it. Stopping needs both
     * vibrateTimer.cancel and vib.cancel, as pauseTheMediaPlayer, changeTheAudioProfile and
     * stopReceivers do.
     */
    private void vibrate() {
        if (vibrateTimer != null)
            vibrateTimer.cancel();
        vibrateTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {

                        // Fetched again when null, since stopReceivers sets vib to null.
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
                });
            }
        };
        vibrateTimer.scheduleAtFixedRate(timerTask, 2000, 2000);
    }

    // View click events
    @Override
    public void onClick(View v) {
        // Both buttons first send message 1 to previewpage. End is debounced by 1000 ms and acts
        // at once; accept only records the choice and queries the server, and message 7 completes
        // it.
        switch (v.getId()) {
            case R.id.endCall:
                if (HandlerHolder.previewpage != null)
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

                // The previewpage message above is sent even for a tap that the debounce then
                // drops.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                end_call = true;
                closeclick_count++;
                // While nothing has been sent, callEnd(false) emits the refusal; once anything was
                // emitted only local teardown remains.
                if (!is_emitted)
                    callEnd(false);
                else
                    stopReceivers();

                // Both buttons count toward this limit, so the sixth counted tap on either exits
                // the process.
                if (closeclick_count > 5)
                    System.exit(0);
                break;
            case R.id.acceptCall:
                if (HandlerHolder.previewpage != null)
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                accept_call = true;
                closeclick_count++;
                // Without connectivity accept_call stays true but no query goes out, so a later
                // message 7 or the timeout decides the outcome.
                if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected())
                // Method to call the api to the socket
                    callToSocketConfirmation();
                else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
                }
                if (closeclick_count > 5)
                    System.exit(0);
                break;
        }
    }

    // Method to call the api to the socket
    private void callToSocketConfirmation() {
        // Emits the same is_calling_screen_active query as socketChecking; nothing is sent while
        // the socket is missing or disconnected.
        try {
            if (mSocket != null && mSocket.connected()) {

                // Making the JSON for send to the request
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("share_user_id", called_user_id);
                    jsonObject.put("payload", 2);
                    jsonObject.put("workspace_id", WORKSPACEID);

                    mSocket.emit("is_calling_screen_active", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Changing the video call audio profile for using the ringtone
    private void changeTheAudioProfile() {
        // Silences the current sound and vibration, then restarts the ring. All three ringer modes
        // make the same call because callRingtone itself chooses sound or vibration from the
        // current ringer mode. Reached from message 111, for incoming requests only.
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mp != null && mp.isPlaying())
                mp.pause();
            if (vib != null && vib.hasVibrator())
                vib.cancel();
            if (vibrateTimer != null)
                vibrateTimer.cancel();

            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (meCalling)
                        callRingtone(R.raw.outgoing_ringtone);
                    else
                        callRingtone(R.raw.ringtone);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    if (meCalling)
                        callRingtone(R.raw.outgoing_ringtone);
                    else
                        callRingtone(R.raw.ringtone);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (meCalling)
                        callRingtone(R.raw.outgoing_ringtone);
                    else
                        callRingtone(R.raw.ringtone);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Method to stop mediplayer and vibrator
    private void pauseTheMediaPlayer() {
        // Pauses but keeps the player; a later changeTheAudioProfile releases and recreates it
        // anyway. Reached from message 102.
        try {
            if (mp != null && mp.isPlaying())
                mp.pause();
            if (vib != null && vib.hasVibrator())
                vib.cancel();
            if (vibrateTimer != null)
                vibrateTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set before leaving for the sharing page so onDestroy sends neither stop_screen_sharing nor a
     * refusal for a share that went ahead.
     */
    boolean moveToCall = false;

    // Move to which call as per the status
    private void moveToScreenShare(String workspace_id) {
        // Opens the sharing page only while the socket is connected; otherwise nothing happens and
        // the preview stays up. moveToCall is set before stopReceivers so the onDestroy that
        // follows its stopSelf skips the stop events. The page gets this user's id, the peer's id
        // and the workspace.
        try {
            String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

            if (mSocket != null && mSocket.connected()) {
                moveToCall = true;
                stopReceivers();

                JSONObject myJsonObject = new JSONObject();
                myJsonObject.put("user_id", user_id);
                myJsonObject.put("share_user_id", called_user_id);
                myJsonObject.put("workspace_id", workspace_id);

                // Open the screen sharing page
                Navigation.getInstance().screenSharingPage(ScreenSharePreviewService.this, myJsonObject, false);
                Helper.isinForkoutOrAdvance = false;
                if (HandlerHolder.conversationHandler != null)
                    HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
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
     * Becomes true once a refusal or stop was sent, or the other side is known to have ended;
     * later end paths then only tear down locally and onDestroy sends nothing.
     */
    boolean is_emitted = false;
    /**
     * The parameter shadows the field and says whether the other side already ended, in which case
     * no screen_share_permission is sent. The field is set to true first, so later end paths,
     * onDestroy included, send nothing further. Global call state is cleared, a permission 0
     * refusal is emitted and messages 71 are sent when needed and the socket is up, then
     * stopReceivers runs.
     */
    private void callEnd(boolean is_emitted) {
        try {
            this.is_emitted = true;
            Helper.isInCall = false;
            Helper.videoCallUserId = "";
            Helper.videoCallUserIdworkspaceId = "";
            Helper.isScreen = false;
            if (!is_emitted) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject myJsonObject = new JSONObject();
                        myJsonObject.put("user_id", WORKSPACE_USERID);
                        myJsonObject.put("permission", 0);
                        myJsonObject.put("workspace_id", WORKSPACEID);
                        myJsonObject.put("share_user_id", called_user_id);
                        myJsonObject.put("call_type", 1);

                        mSocket.emit("screen_share_permission", myJsonObject);

                        if (HandlerHolder.newmessageUiHandler != null)
                            HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                        if (HandlerHolder.conversationHandler != null)
                            HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();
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

    int count_of_call_disconnect = 0;

    /**
     * Shared teardown path that can run more than once, since each resource is null-checked and
     * nulled after release. It restores audio routing, stops both timers, the player and
     * vibration, unregisters the home watcher and headset receiver, removes the overlay, clears
     * the global screen-share ids and calls stopSelf, after which onDestroy repeats part of this.
     */
    private void stopReceivers() {
        try {
            Helper.isFullScreen = false;
            if (HandlerHolder.previewpage != null)
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);


            //  AudioManager
            if (audioManager != null) {
                // Undo the solo and communication mode that callRingtone sets for outgoing
                // requests; left in place, other streams would stay muted.
                audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }

            // Adding the count
            count_of_call_disconnect++;


            //  Vibrator stopping
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
                vibrateTimer = null;
            }

            //  Timer
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            //  Media Player stopping
            if (mp != null) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.release();
                mp = null;
            }

            //Stop the vibrator
            if (vib != null) {
                vib.cancel();
                vib = null;
            }


            if (HandlerHolder.mainActivityUiHandler != null)
                HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
            try {

                // True unless both the screen-preview and video-preview flags are set, so
                // LockscreenService keeps running only while a video preview is also marked
                // active.
                if (!Helper.isInScreenPreview || !Helper.isInVideoPreview)
                {
                    Intent stopLockScreenService = new Intent(
                            ScreenSharePreviewService.this,
                            LockscreenService.class);
                    stopService(stopLockScreenService);
                }

                if (mHomeWatcher != null)
                {
                    mHomeWatcher.stopWatch();
                    mHomeWatcher = null;
                }

                if (myReceiver != null)
                {
                    unregisterReceiver(myReceiver);
                    myReceiver = null;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The references are dropped even when unregistering failed, so a later start does
                // not try to unregister them again.
                if (mHomeWatcher != null)
                {
                    mHomeWatcher = null;
                }

                if (myReceiver != null)
                {
                    myReceiver = null;
                }
            }


            try {
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            }

            Helper.isScreen = false;
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the try so an exception above cannot leave this peer marked as the
        // active share.
        Helper.isInScreenPreview = false;
        Helper.screenshareUserId = "";
        Helper.screenShareUserIdworkspaceId = "";
        // Repeated here so the service stops even if the try block threw before its own stopSelf.
        stopSelf();
    }


    // Method to stop the screen sharing
    public void stoCall() {

        // Emits stop_screen_sharing with this user's id, the workspace and the peer, then sends
        // message 71 to two screens; onDestroy calls it when nothing else was sent and no
        // navigation happened.
        if (mSocket != null && mSocket.connected()) {
            try {

                // Making the JSON for send to the request
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("share_user_id", called_user_id);

                mSocket.emit("stop_screen_sharing", jsonObject);

                if (HandlerHolder.newmessageUiHandler != null)
                    HandlerHolder.newmessageUiHandler.obtainMessage(71).sendToTarget();
                if (HandlerHolder.conversationHandler != null)
                    HandlerHolder.conversationHandler.obtainMessage(71).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The default constructor binds to the creating thread's looper, which for a service field is
     * the main thread, so every message runs on the UI thread along with the timer's posted work.
     * Most cases end the request: callEnd(true) when the other side already ended, callEnd(false)
     * to send a refusal, or stopReceivers alone once something was emitted.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The other side ended, so no refusal needs sending.
                case 1:
                    Helper.isScreen = false;
                    if (!is_emitted)
                        callEnd(true);
                    else
                        stopReceivers();
                    break;
                // Share granted: msg.obj carries user_id, logged_user and workspace_id, and
                // logged_user becomes share_user_id for the sharing page, which is opened with
                // true where moveToScreenShare passes false.
                case 2:
                    try {
                        is_permission = true;
                        JSONObject sender_object = (JSONObject) msg.obj;
                        caller_object = new JSONObject();
                        caller_object.put("user_id", sender_object.optString("user_id"));
                        caller_object.put("share_user_id", sender_object.optString("logged_user"));
                        caller_object.put("workspace_id", sender_object.optString("workspace_id"));

                        // Set before stopReceivers so onDestroy sends no stop events.
                        moveToCall = true;
                        Navigation.getInstance().screenSharingPage(ScreenSharePreviewService.this, caller_object, true);
                        Helper.isScreen = false;
                        stopReceivers();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Busy: plays the busy tone for 2 s, then ends without sending a refusal. The
                // delay is posted on a separate Handler, not on uiHandler.
                case 3:
                    Helper.isScreen = false;
                    callRingtone(R.raw.busy);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!is_emitted)
                                callEnd(true);
                            else
                                stopReceivers();
                        }
                    }, 2000);
                    break;
                // callEnd already ends in stopReceivers, so the second call finds everything
                // released and mainly repeats stopSelf.
                case 5:
                    if (!is_emitted)
                        callEnd(false);
                    stopReceivers();
                    break;
                // The other side has handled the end; marking is_emitted keeps onDestroy from
                // sending stop events.
                case 6:

                    Helper.isScreen = false;
                    is_emitted = true;
                    stopReceivers();
                    break;
                // Acts on whichever outcome flag is set, checked as accept, then end, then
                // timeout; with none set this message does nothing.
                case 7:
                    if (accept_call) {
                        try {
                            // If a conference, a video call or an audio call is active (checked in
                            // that order), that screen gets message 128 and navigation waits 1000
                            // ms on a separate Handler.
                            if (!Helper.isInCall && !Helper.isConf && !Helper.isInAudioCall)
                                moveToScreenShare(WORKSPACEID);
                            else {
                                if (Helper.isConf) {
                                    if (HandlerHolder.videoConferenceHandler != null)
                                        HandlerHolder.videoConferenceHandler.obtainMessage(128).sendToTarget();
                                } else {
                                    if (Helper.isInCall) {
                                        if (HandlerHolder.videoCallViewer != null)
                                            HandlerHolder.videoCallViewer.obtainMessage(128).sendToTarget();
                                    } else {
                                        if (Helper.isInAudioCall) {
                                            if (HandlerHolder.audioCallViewer != null)
                                                HandlerHolder.audioCallViewer.obtainMessage(128).sendToTarget();
                                        }
                                    }

                                }
                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        moveToScreenShare(WORKSPACEID);
                                    }
                                }, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (end_call) {
                        if (!is_emitted)
                            callEnd(false);
                        else
                            stopReceivers();
                    } else if (time_complete) {
                        stopReceivers();
                    }
                    break;
                // Calls callEnd(false) without checking is_emitted; it emits only if the socket is
                // connected.
                case 9:
                    callEnd(false);
                    break;
                // Shrinks to the bubble like the Home press, without its debounce.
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
                    if (!meCalling)
                        changeTheAudioProfile();
                    break;
                // Network lost: shows a toast, then tears down locally without sending a refusal.
                case 112:
                    Helper.isScreen = false;
                    ToastUtil.getInstance().showToast(ScreenSharePreviewService.this, getString(R.string.Check_network_connection));
                    stopReceivers();
                    break;
                case 113:
                    Helper.isScreen = false;
                    stopReceivers();
                    break;
                // Both messages also send message 1 to dummyViewerActivity before shrinking.
                case 115:
                case 116:
                    if (isFullscreen) {
                        if (HandlerHolder.dummyViewerActivity != null)
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        click_count++;
                        minimize();
                    }
                    break;
                // msg.obj is a workspace id; permissions are rechecked only when it matches this
                // request's workspace.
                case 119:
                    String closing_call_reason = (String) msg.obj;
                    if (closing_call_reason != null && closing_call_reason.equals(WORKSPACEID)) {
                        checkThePermissions();
                    }
                    break;
                // Ends only when the JSON names this workspace and this user as share_user_id;
                // messages for other requests are ignored.
                case 126:
                    JSONObject msgObject = (JSONObject) msg.obj;
                    if (msgObject != null && msgObject.optString("workspace_id").equals(WORKSPACEID) && msgObject.optString("share_user_id").equals(WORKSPACE_USERID)) {
                        Helper.isScreen = false;

                        if (!is_emitted)
                            callEnd(true);
                        else {
                            stopReceivers();
                        }

                    }
                    break;
                // Press the buttons in code, so the press goes through onClick including its tap
                // counter; the end button is pressed only for outgoing requests.
                case 1611919:
                    acceptCall.callOnClick();
                    break;
                case 1612125:
                    if (meCalling)
                        endCall.callOnClick();
                    break;
            }
        }
    };

    // Method to check the user has permission to call the user through working conversation or through the chat conversation
    private void checkThePermissions() {
        // When getIsOrnageMember is true for this workspace, the logged-in user's own permission
        // list must allow the peer. Otherwise the check runs only when the peer is an orange
        // member, and the peer's list must allow this user. A refusal shows a toast and ends the
        // request, sending a refusal if none was sent yet.
        try {
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {

                if (!checkUserPermissions(called_user_id)) {
                    // Toast message
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted)
                        callEnd(false);
                    else
                        stopReceivers();

                }

            } else {
                if (isReceiverIsOrangeMember && !checkTheReciverandSenderPermission(called_user_id)) {
                    // Toast message
                    ToastUtil.getInstance().showToast(this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted)
                        callEnd(false);
                    else
                        stopReceivers();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // get the TheReciver and Sender  Permission
    private boolean checkTheReciverandSenderPermission(String reciver_userId) {
        // Reads the peer's permission info (type 2) and looks under key "4" for
        // "communication_with". The call is allowed when all_users is 1 or the users array holds
        // WORKSPACE_USERID; for example all_users 0, users ["7","9"] and own id 9 gives true. No
        // permission info, no key "4" or a null peer id returns true, and an exception such as a
        // missing users array returns false unless a match was already found.
        PermissionTable permissionTable = PermissionTable.getInstance(this);
        boolean reciver_permission = false;
        try {
            JSONObject mainObject = permissionTable.getThePermissionInfo(WORKSPACEID, reciver_userId, 2);
            JSONObject user_permission_object;
            if (mainObject != null && (reciver_userId != null)
                    && mainObject.has("4") && mainObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                user_permission_object = mainObject.optJSONObject("4").optJSONObject("communication_with");
                if (user_permission_object != null) {
                    // Permission to call the user
                    if (user_permission_object.optInt("all_users") == 0 && user_permission_object.optJSONArray("users").length() > 0) {
                        for (int u = 0; u < user_permission_object.optJSONArray("users").length(); u++) {
                            // Entries are compared as text after stripping a leading and a
                            // trailing double quote, so quoted and unquoted ids both match.
                            if (user_permission_object.optJSONArray("users").get(u).toString().replaceAll("^\"|\"$", "").equals(WORKSPACE_USERID)) {
                                reciver_permission = true;
                                break;
                            }
                        }
                    }
                    if (!reciver_permission && user_permission_object.optInt("all_users") == 1)
                        reciver_permission = true;
                }
                return reciver_permission;
            }
            // No communication restrictions configured
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return reciver_permission;
        }
    }

    // Checking the User permissions the call or not
    private boolean checkUserPermissions(String reciver_userId) {
        // Same lookup on the logged-in user's own permission info. A match in orange_users (when
        // all_orange_users is 0) or in users (when all_users is 0) allows the call whatever the
        // peer's type; otherwise the blanket flag for the peer's type decides. For example,
        // orange_users empty, all_orange_users 0, all_users 1 and an orange peer gives false.
        // Missing info, a missing key "4" or a null peer id returns true, and a missing list
        // throws and returns false.
        PermissionTable permissionTable = PermissionTable.getInstance(this);
        boolean sender_permission = false;
        try {
            JSONObject mainObject = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            JSONObject user_permission_object;
            if (mainObject != null && (reciver_userId != null)) {
                if (mainObject.has("4")) {
                    if (mainObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                        user_permission_object = mainObject.optJSONObject("4").optJSONObject("communication_with");
                        if (user_permission_object != null) {

                            // Permission to call the orange user
                            if (user_permission_object.optInt("all_orange_users") == 0) {

                                if (user_permission_object.optJSONArray("orange_users").length() > 0) {
                                    for (int u = 0; u < user_permission_object.optJSONArray("orange_users").length(); u++) {
                                        if (user_permission_object.optJSONArray("orange_users").get(u).toString().replaceAll("^\"|\"$", "").equals(reciver_userId)) {
                                            sender_permission = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Permission to call the user
                            if (!sender_permission && user_permission_object.optInt("all_users") == 0) {
                                if (user_permission_object.optJSONArray("users").length() > 0) {
                                    for (int u = 0; u < user_permission_object.optJSONArray("users").length(); u++) {
                                        if (user_permission_object.optJSONArray("users").get(u).toString().replaceAll("^\"|\"$", "").equals(reciver_userId)) {
                                            sender_permission = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Blanket flags apply only to the matching peer type: all_users for a
                            // peer that is not an orange member, all_orange_users for one that is.
                            if (!sender_permission && !isReceiverIsOrangeMember && user_permission_object.optInt("all_users") == 1)
                                sender_permission = true;

                            if (!sender_permission && isReceiverIsOrangeMember && user_permission_object.optInt("all_orange_users") == 1)
                                sender_permission = true;

                            return sender_permission;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return sender_permission;
        }
        // No communication restrictions configured
        return true;
    }

    @Override
    public void onDestroy() {
        // Runs after any stopSelf or an external stop; it notifies previewpage and the main
        // activity before releasing resources.
        Helper.isFullScreen = false;
        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
        Helper.isinForkoutOrAdvance = false;
        if (HandlerHolder.mainActivityUiHandler != null)
            HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
        Helper.isFullScreen = false;

        try {

            //  AudioManager stopping
            if (audioManager != null) {
                audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager = null;
            }


            // If nothing was sent and no navigation happened, emit stop_screen_sharing and end
            // without a refusal; callEnd(true) also runs stopReceivers.
            if (!is_emitted && !moveToCall) {
                stoCall();
                callEnd(true);
            }

            //  Timer
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            //  Media Player stopping
            if (mp != null) {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.release();
                mp = null;
            }

            //  Vibrator stopping
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
                vibrateTimer = null;
            }

            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }

            //Stop the vibrator
            if (vib != null) {
                vib.cancel();
                vib=null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                mWindowManager.removeView(mFloatingView);
            }
        }
        // Clear the global only while it still points at this handler, leaving any other handler
        // installed there, then drop messages still queued on uiHandler so none run after destroy.
        if (HandlerHolder.screenShareViewer == uiHandler)
            HandlerHolder.screenShareViewer = null;
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Asks the server about this request by emitting is_calling_screen_active with share_user_id,
     * payload 2 and workspace_id, and does nothing while the socket is missing or disconnected.
     * Called at start and on the first timer tick that reaches the connected branch.
     */
    private void socketChecking() {
        try {

            if (mSocket != null && mSocket.connected()) {

                // Making the JSON for send to the request
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("share_user_id", called_user_id);
                    jsonObject.put("payload", 2);
                    jsonObject.put("workspace_id", WORKSPACEID);

                    mSocket.emit("is_calling_screen_active", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards headset changes to whichever handler HandlerHolder.screenShareViewer holds: state 0
     * (unplugged) as message 100 and state 1 (plugged) as message 99; the default -1 for a missing
     * extra is ignored.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        if (HandlerHolder.screenShareViewer != null)
                            HandlerHolder.screenShareViewer.obtainMessage(100).sendToTarget();
                        break;
                    case 1:
                        if (HandlerHolder.screenShareViewer != null)
                            HandlerHolder.screenShareViewer.obtainMessage(99).sendToTarget();
                        break;
                }
            }
        }
    }

    //  Getting the bundle to the intent boolean values from the activity
    private void getBundlData(Intent intent) {
        // Reads workspace_id, share_user_id and isAmCalling, derives this user's id in that
        // workspace, and loads the peer's name, picture and orange membership from
        // conversationTable. It then records the peer as the active share in Helper and starts the
        // outgoing or incoming tone. A null contact throws at getName, the exception is printed,
        // and the later steps, ringtone included, are skipped.
        try {
            if (intent != null && intent.getExtras() != null) {

                WORKSPACEID = intent.getStringExtra("workspace_id");
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                called_user_id = intent.getStringExtra("share_user_id");
                meCalling = intent.getBooleanExtra("isAmCalling", false);


                Contact contact = conversationTable.getProfile(called_user_id, WORKSPACEID);
                caller_user_name = contact.getName();
                caller_user_pic = contact.getUserPic();
                isReceiverIsOrangeMember = contact.isOrangeMember();
                Helper.screenshareUserId = called_user_id;
                Helper.screenShareUserIdworkspaceId = WORKSPACEID;


                if (meCalling)
                    callRingtone(R.raw.outgoing_ringtone);
                else
                    callRingtone(R.raw.ringtone);

                // A missing, blank or "null" workspace id tears the request down; this check runs
                // after the profile lookup and ringtone have already started.
                if (WORKSPACEID == null || (WORKSPACEID != null && WORKSPACEID.trim().isEmpty()) || WORKSPACEID.trim().equals("null"))
                    stopReceivers();
            } else
                stopReceivers();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
