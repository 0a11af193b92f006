/*
 * Shows a ringing call preview from a started service, drawn in system overlay windows: a
 * full-screen panel with answer, reject, speaker and end buttons, or a draggable bubble that
 * expands on tap. onStartCommand gathers the socket, audio and vibrator services and passes the
 * intent extras to getBundlData, which loads caller details, shows the panel with a 30-second
 * timeout unless the call is being joined, and plays a tone or vibrates. Other components drive it
 * through uiHandler, published as HandlerHolder.callPreview, with numeric message codes. The
 * answer, reject, end and timeout paths all reach closeTheService, which releases windows, timers,
 * audio and shared Helper flags and stops the service.
 */
package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.pm.ActivityInfo;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.skyfishjy.library.RippleBackground;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.LockscreenService;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started-only service (onBind returns null) that is also the click listener for every button in
 * the inflated panel, so all button taps arrive in the single onClick switch near the end.
 */
public class NewCallerPreview extends Service implements View.OnClickListener {

    /**
     * Ring-timeout timer, created fresh in onStartCommand. setTimer schedules a one-second tick on
     * it, and closeTheService cancels it and sets it to null so that a later teardown skips it.
     */
    Timer timer;
    int click_count = 0;
    /**
     * Root view currently attached to mWindowManager. getLayoutInflate replaces it with the
     * full-screen layout (type 1) or the bubble (type 2). Each attach or remove in this class is
     * guarded by isAttachedToWindow or a try block.
     */
    View mFloatingView;
    /**
     * Call id from the extras. getBundlData treats a null or blank value as invalid and closes the
     * service. It is sent with every end_call, call_permission and get_call_participants emit.
     */
    String call_id;
    WindowManager mWindowManager;
    TextView tvCallingText, tvCallTexting, tvcallingName, tvcalledName, actionLable;
    RippleBackground rippleView;
    ImageView ivCallerPic;
    ImageView ivSpeaker, ivStopCall, ivVideoAnswer, ivAudioAnswer, ivReject;
    LinearLayout llMineCallView, llOtherCallView, parentLayout, llPreviewView;
    RelativeLayout rlVideoView, rlAudioView, rlRejectView, rlActionBar, rlWaitingForJoinView;
    UsersTable usersTable;
    /**
     * Workspace of the call, from the "workspace_id" extra. A null, blank or literal "null" value
     * makes getBundlData close the service just after the ringtone has been started.
     */
    String WORKSPACEID;
    /**
     * Local user's id inside WORKSPACEID, resolved through Helper. It is the key into the
     * participant JSON and into the get_call_participants reply, and the user_id sent in emitted
     * events.
     */
    String WORKSPACE_USERID;
    ConversationTable conversationTable;
    SharedPreferences sharedPreferences;
    AudioManager audioManager;
    /**
     * User who started the call. Its profile, or the group's when group_id is set, supplies the
     * shown name and picture. It is also the receiver of reject messages and the uid checked by
     * the permission methods.
     */
    String initiator_id;
    String callTime;
    String id;
    String meeting_id;
    /**
     * group_id is only overwritten when the new intent carries the extra, so a value from an
     * earlier start survives an intent without it.
     */
    String logged_user_name, group_id;
    ImageView ivActionBack;
    /**
     * Ringtone player. callRingtone and switchStream each release the previous instance before
     * replacing it, and closeTheService releases it and sets it to null.
     */
    MediaPlayer mediaPlayer;
    int device_width, device_height;
    /**
     * Set to null by several stop paths. vibrate() fetches the system service again on its next
     * tick, so any code that reads this field must null-check it.
     */
    Vibrator vibrator;
    Context context;
    View myView;
    /**
     * The reject-reason sheet lives in its own overlay window. removeWindow detaches it, and
     * onDestroy, onTaskRemoved, minimize and closeTheService each call removeWindow.
     */
    View rejectView;
    RelativeLayout rlRejectParentView;
    WindowManager rejectWindowManger;
    String caller_user_name, caller_user_pic;
    /**
     * Participants as a JSON string keyed by user id, each value an object carrying user_id and
     * video_active. Cases 135 and 139 and moveTocall parse it, change it and store the
     * re-serialised string back here.
     */
    String participantList;
    ImageView imageview_logo;
    /**
     * Chooses the panel label in intializeViews: 1 screen sharing, 2 video call, 3 audio call. It
     * is 0 when the "call_type" extra is missing, and then the label is left unchanged.
     */
    int callType;
    /**
     * Seconds elapsed since setTimer started, incremented once per tick. The tick that raises it
     * to 30 runs the timeout.
     */
    int count = 0;
    /**
     * Shared by two debounces: the bubble's single tap ignores taps within 2000 ms of this stamp,
     * and the end-call button ignores taps within 1500 ms of it. A tap in either place therefore
     * delays the other.
     */
    long mLastClickTime = 0;
    /**
     * This service's own view of the panel mode. The touch listener and the minimise messages read
     * it, and Helper.isFullScreen is kept in step with it for other components.
     */
    boolean isFullscreen = true;
    /**
     * True when the local user placed the call. It selects the outgoing layout, the ringtone
     * routing, the end_call event in meEnd and the timeout, and whether busy and answer messages
     * apply.
     */
    boolean meCalling = false;
    /**
     * Taken from the caller's contact in getBundlData. Both permission checks use it to choose
     * which list or "all" flag applies to the caller.
     */
    boolean isReceiverIsOrangeMember = false;
    boolean time_complete = false;
    /**
     * Set once callEnd or meEnd has run, or when message 6 arrives. Handlers test it so that a
     * second decline is not emitted after the first one.
     */
    boolean is_emitted = false;
    /**
     * Whether the answer buttons offer video. It starts from the extra, and intializeViews can
     * only turn it on, never off.
     */
    boolean videoPrefMode = false;
    boolean moveToCall = false;

    private int closeclick_count = 0;
    private boolean accept_call = false;
    private boolean callEnd = false;
    /**
     * When true, callEnd and meEnd skip their socket emits but still close the service. Set before
     * callEnd on paths where no emit is wanted, such as a timeout without a connected socket or
     * the local user being removed.
     */
    private boolean stop_call = false;
    private boolean isGroup = false;

    /**
     * Set by socketChecking when the server reports status 1 for the local user. The next timer
     * tick then closes the service instead of counting.
     */
    boolean isCalledEnded = false;

    long mLastClickTimes = 0;

    JSONObject particpantObject = new JSONObject();
    /**
     * From the "join_call" extra. The value 1 makes getBundlData hand off to moveTocall without
     * inflating the panel, and moveTocall then marks the call as a join.
     */
    int joinCall = 0;
    /**
     * When true, the panel shows the waiting-for-join view instead of the preview, setTimer is not
     * started and callRingtone returns before playing anything.
     */
    boolean joinClick = false;
    boolean waitformore = false;

    /**
     * Participant profiles built from the participants JSON. Cases 3 and 6 treat a size of exactly
     * 2 as a one-to-one call that must end, and otherwise only drop the departing user from the
     * list.
     */
    ArrayList<Contact> contactArrayList = new ArrayList<>();

    /**
     * Entry point for each start request. It registers this instance globally, prepares system
     * services, clears the call notification, and then lets getBundlData decide whether to ring or
     * close. Any exception is printed and the service stays sticky.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // These flags publish the live preview: other components read Helper.iscallPreview and
            // send messages to HandlerHolder.callPreview. closeTheService and moveTocall reset
            // both.
            Helper.iscallPreview = true;
            HandlerHolder.callPreview = uiHandler;
            context = NewCallerPreview.this;

            /*socket*/
            mSocket = ((AppSocket) getApplication()).getSocketOn();
            if (mSocket == null) {
                getSocket();
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            device_height = displayMetrics.heightPixels;
            device_width = displayMetrics.widthPixels;

            try {
                // Started separately and stopped again in closeTheService unless a screen or video
                // preview is active. A failure here is printed and does not stop the preview.
                startService(new Intent(NewCallerPreview.this, LockscreenService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Clears the call notification through Helper. On devices below API 23 this step
                // is skipped.
                Helper.getInstance().removeCallNotification(getApplicationContext(), String.valueOf(311212), "troopmessengercall");
            }

            // Sends message 1 to a registered meeting dialog handler before the preview takes over
            // the screen.
            if (HandlerHolder.meetingDialogHandler != null) {
                HandlerHolder.meetingDialogHandler.obtainMessage(1).sendToTarget();
            }

            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            logged_user_name = sharedPreferences.getString("user_f_name", "");

            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(NewCallerPreview.this);
            }

            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }

            // A new Timer and MediaPlayer are created on each start. The player is later replaced
            // by callRingtone, so this instance only guarantees a non-null field until then.
            timer = new Timer();
            mediaPlayer = new MediaPlayer();

            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            // A restart after the system has killed the service delivers a null intent, and this
            // check turns that into a start that shows nothing.
            if (intent != null && intent.getExtras() != null) {
                getBundlData(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent case handled above.
        return START_STICKY;
    }

    /**
     * Only vibration and the reject sheet are released here. The main overlay, timers and media
     * player are released by closeTheService, which runs before stopSelf.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        removeWindow(rlRejectParentView, rejectWindowManger, rejectView);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Socket mSocket;

    /**
     * Falls back through the socket sources: the application socket when the main activity's
     * handler is registered, otherwise the background service's socket (the Oreo variant from API
     * 26). It connects the socket if it is disconnected and returns null when no source is
     * available.
     */
    private Socket getSocket() {
        try {
            if (HandlerHolder.mainActivityUiHandler != null && AppSocket.mSocket != null) {
                mSocket = AppSocket.mSocket;
            } else {
                if (HandlerHolder.backgroundservice != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mSocket = BackgroundServiceForOreo.getSocketon();
                    } else {
                        mSocket = SocketService.getSocketOn();
                    }
                }
            }
            // connect() is asynchronous in the Socket.IO client, so a socket returned just after
            // this call may still report connected() as false.
            if (mSocket != null) {
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSocket;
    }

    /**
     * Runs when the app's task is swiped away. Like onDestroy, it only stops vibration and removes
     * the reject sheet.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        removeWindow(rlRejectParentView, rejectWindowManger, rejectView);
    }

    /**
     * Builds and attaches the overlay. Type 1 gives the full-screen portrait panel, and any other
     * value gives the small bubble with drag and tap-to-expand. Each call inflates new views and
     * replaces mFloatingView, so listeners and view fields always point at the latest layout.
     * Exceptions are printed and the current mFloatingView is returned.
     */
    private View getLayoutInflate(int type) {
        try {
            if (type == 1) {
                mFloatingView = LayoutInflater.from(NewCallerPreview.this).inflate(R.layout.parent_layout_new_one, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);
                myView = LayoutInflater.from(NewCallerPreview.this).inflate(R.layout.calling_and_preview_layout, null);
                try {
                    Helper.getInstance().closeKeyBoard(NewCallerPreview.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The wrapper is freshly inflated, so clearing it only ensures the call layout is
                // its single child.
                parentLayout.removeAllViews();
                parentLayout.addView(myView);
                // Both flags must be true before intializeViews runs, because it starts the ripple
                // animation only when both are set.
                isFullscreen = true;
                Helper.isFullScreen = true;

                // Reads myView and the current call fields, so it has to run after myView has been
                // inflated and getBundlData has filled the fields.
                intializeViews();
                final int LAYOUT_FLAG;
                // Apps targeting API 26 and later may only add overlay windows of type
                // TYPE_APPLICATION_OVERLAY. Older releases use the legacy system type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                // NOT_FOCUSABLE keeps key input with the window underneath, NOT_TOUCH_MODAL passes
                // touches outside the view on, and the lock-screen flags let the panel wake the
                // screen and show over the keyguard.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                // Stored offsets from shared preferences, defaulting to 100 and 100. Nothing in
                // this class writes these keys.
                int posX = sharedPreferences.getInt("X-position", 100);
                int posY = sharedPreferences.getInt("Y-position", 100);

                params.x = posX;
                params.y = posY;
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(NewCallerPreview.this.WINDOW_SERVICE);
                }

                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Bubble mode: a wrap-content window with one phone icon, which can be dragged and
                // expanded by the gesture logic below.
                mFloatingView = LayoutInflater.from(NewCallerPreview.this).inflate(R.layout.parent_layout_new_two, null);
                parentLayout = mFloatingView.findViewById(R.id.parent_layout);

                myView = LayoutInflater.from(NewCallerPreview.this).inflate(R.layout.image_item_new, null);
                parentLayout.removeAllViews();
                parentLayout.addView(myView);

                ImageView imageView = myView.findViewById(R.id.imageView);

                // From Lollipop the vector resource can be set directly. Older releases need
                // VectorDrawableCompat to inflate it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setImageResource(R.drawable.contact_phone_dial_icon_white_big);
                } else {

                    VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                            R.drawable.contact_phone_dial_icon_white_big, null);
                    imageView.setImageDrawable(drawable);
                }
                // Cleared before the window is added so that the touch listener, which reads
                // isFullscreen, treats the bubble as draggable at once.
                isFullscreen = false;
                Helper.isFullScreen = false;
                try {
                    Helper.getInstance().closeKeyBoard(NewCallerPreview.this, myView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final int LAYOUT_FLAG;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }

                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

                // Unlike the full-screen panel, the bubble always starts at a fixed offset of 100,
                // 100 instead of the stored position.
                params.x = 100;
                params.y = 100;

                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(NewCallerPreview.this.WINDOW_SERVICE);
                }
                try {
                    if (mWindowManager != null) {
                        if (mFloatingView != null) {
                            if (mFloatingView.isAttachedToWindow()) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        }
                        mWindowManager.addView(mFloatingView, params);
                        isFullscreen = false;
                        Helper.isFullScreen = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /*
                 * double tap
                 * */

                final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    // A single tap expands the bubble back to the full panel through maximize. The
                    // detector only sees events while the bubble is showing, because the touch
                    // listener forwards them only then.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        // Debounce: a second tap within 2000 ms of the last accepted one is
                        // ignored. For example, taps at 10,000 ms and 11,500 ms (elapsed time)
                        // expand only once.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return false;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        try {
                            click_count++;
                            maximize();
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // In full-screen mode a double tap is consumed without action. In bubble
                        // mode it falls through to the default, which does nothing.
                        if (isFullscreen) {
                            return true;
                        }
                        return super.onDoubleTap(e);
                    }
                });

                // Drags the bubble by moving its window. On ACTION_DOWN it records the window and
                // finger positions, and each ACTION_MOVE applies the finger's raw delta to the
                // recorded window position.
                mFloatingView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX, initialY;
                    private float initialTouchX, initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // In full-screen mode the listener returns false, so the panel's own
                        // buttons receive the touches.
                        if (!(isFullscreen)) {
                            gestureDetector.onTouchEvent(event);
                            switch (event.getAction()) {
                                // initial position is saved when action down takes place.
                                case MotionEvent.ACTION_DOWN:

                                    //remember the initial position.
                                    if (!(isFullscreen)) {
                                        // params is the exact LayoutParams object passed to
                                        // addView, so later updateViewLayout calls move the same
                                        // window.
                                        initialX = params.x;
                                        initialY = params.y;

                                        //get the touch location
                                        initialTouchX = event.getRawX();
                                        initialTouchY = event.getRawY();
                                    }
                                    return true;

                                case MotionEvent.ACTION_MOVE:
                                    try {
                                        //Calculate the X and Y coordinates of the view.
                                        if (!(isFullscreen)) {
                                            // Example: a window at 100, 100 touched at raw 300,
                                            // 500 and dragged to 340, 460 moves to 140, 60.
                                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                            //Update the layout with new X & Y coordinates
                                            mWindowManager.updateViewLayout(mFloatingView, params);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                // Consuming ACTION_UP ends the drag. The tap itself has already
                                // been seen by the gesture detector above.
                                case MotionEvent.ACTION_UP:
                                    return true;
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
        // Returns the view built in this call, or the previous one if inflation failed before
        // reassigning the field.
        return mFloatingView;
    }

    /**
     * Swaps the bubble for the full-screen panel. The attached bubble is removed, and
     * getLayoutInflate(1) then inflates and attaches a new panel, replacing mFloatingView.
     */
    private void maximize() {

        if (mFloatingView != null) {

            if ((mWindowManager == null) || !(mFloatingView.isAttachedToWindow())) {

                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mWindowManager.removeView(mFloatingView);
            }

            // Set before the rebuild. getLayoutInflate(1) also sets it, together with
            // Helper.isFullScreen.
            isFullscreen = true;

            mFloatingView = getLayoutInflate(1);
        }
    }

    /**
     * Binds the freshly inflated call layout to the fields, chooses the outgoing or incoming
     * variant from meCalling, and picks the answer icons and the video button from the participant
     * data. It must run after myView is set, because every lookup is made on it.
     */
    private void intializeViews() {
        actionLable = myView.findViewById(R.id.actionLable);
        // Call types other than 1, 2 and 3 leave the label at whatever the layout defines.
        switch (callType) {
            case 1:
                actionLable.setText(getString(R.string.Screensharing));
                break;

            case 2:
                actionLable.setText(getString(R.string.Video_Call));
                break;

            case 3:
                actionLable.setText(getString(R.string.Audio_Call));
                break;
        }

        tvCallingText = myView.findViewById(R.id.tvCallingText);
        tvCallTexting = myView.findViewById(R.id.tvCallTexting);
        tvcallingName = myView.findViewById(R.id.tvcallingName);
        tvcalledName = myView.findViewById(R.id.tvcalledName);

        rippleView = myView.findViewById(R.id.rippleView);
        ivCallerPic = myView.findViewById(R.id.ivCallerPic);
        ivSpeaker = myView.findViewById(R.id.ivSpeaker);
        ivStopCall = myView.findViewById(R.id.ivStopCall);
        ivVideoAnswer = myView.findViewById(R.id.ivVideoAnswer);
        ivAudioAnswer = myView.findViewById(R.id.ivAudioAnswer);
        ivReject = myView.findViewById(R.id.ivReject);

        llMineCallView = myView.findViewById(R.id.llMineCallView);
        llOtherCallView = myView.findViewById(R.id.llOtherCallView);
        rlVideoView = myView.findViewById(R.id.rlVideoView);
        rlAudioView = myView.findViewById(R.id.rlAudioView);

        rlRejectView = myView.findViewById(R.id.rlRejectView);

        rlActionBar = myView.findViewById(R.id.rlActionBar);
        rlWaitingForJoinView = myView.findViewById(R.id.rlWaitingForJoinView);
        llPreviewView = myView.findViewById(R.id.llPreviewView);


        if (callType == 1) {
            tvCallTexting.setText(getString(R.string.Screensharing));
        }

        // In full-screen mode the back button is wired to minimize, but it is hidden here. The
        // bubble is reached through the handler messages 101, 115, 159 and 160 instead.
        if (isFullscreen) {
            ivActionBack = myView.findViewById(R.id.ivActionBack);
            ivActionBack.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivActionBack.setImageResource(R.drawable.ic_logo_small);
            } else {
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_logo_small, null);
                ivActionBack.setImageDrawable(drawable);
            }
            ivActionBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minimize();
                }
            });
        }

        // The action bar is always hidden, in both modes.
        rlActionBar.setVisibility(View.GONE);

        // The ripple only runs when both this service and Helper agree on full-screen mode.
        // Otherwise the small logo is shown, if the layout contains one.
        if (isFullscreen && Helper.isFullScreen) {
            rippleView.startRippleAnimation();
        } else {
            imageview_logo = myView.findViewById(R.id.imageview_logo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (imageview_logo != null) {
                    imageview_logo.setImageResource(R.drawable.ic_logo_small);
                    imageview_logo.setVisibility(View.VISIBLE);
                }
            } else {
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_logo_small, null);
                if (imageview_logo != null) {
                    imageview_logo.setVisibility(View.VISIBLE);
                    imageview_logo.setImageDrawable(drawable);
                }
            }
        }

        // The outgoing layout shows the end and speaker controls with the callee's name. The
        // incoming layout shows the answer and reject controls with the caller's name.
        if (meCalling) {
            llMineCallView.setVisibility(View.VISIBLE);
            llOtherCallView.setVisibility(View.GONE);
            tvcallingName.setVisibility(View.GONE);
            tvcalledName.setVisibility(View.VISIBLE);
            tvCallingText.setText(getString(R.string.Calling));
            tvcalledName.setText(caller_user_name);
        } else {
            llMineCallView.setVisibility(View.GONE);
            llOtherCallView.setVisibility(View.VISIBLE);
            tvcallingName.setVisibility(View.VISIBLE);
            tvcalledName.setVisibility(View.GONE);
            tvCallingText.setText(getString(R.string.Incoming_Call));
            tvcallingName.setText(caller_user_name);
        }

        /*vedio_view*/

        JSONObject jsonObject = Helper.stringToJsonObject(participantList);
        // Turns video on when the local user's own participant entry has video_active 1. For
        // example, {"u7":{"video_active":1}} with WORKSPACE_USERID "u7" gives true. A missing
        // entry leaves the flag as it was.
        if (jsonObject != null && jsonObject.has(WORKSPACE_USERID) && jsonObject.optJSONObject(WORKSPACE_USERID).optInt("video_active") == 1) {
            videoPrefMode = true;
        }

        // A video call (type 2) always offers the video answer, whatever the participant data
        // says.
        if (!(videoPrefMode)) {
            if (callType == 2) {
                videoPrefMode = true;
            }
        }

        // The video answer button is shown only when video is preferred. The audio answer button
        // is always shown.
        rlVideoView.setVisibility(videoPrefMode ? View.VISIBLE : View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (meCalling) {
                // The icon mapping matches onClick: ic_new_speaker_active while the speakerphone
                // is off, and ic_new_speaker while it is on.
                ivSpeaker.setImageResource(!(audioManager.isSpeakerphoneOn()) ? R.drawable.ic_new_speaker_active : R.drawable.ic_new_speaker);
                ivStopCall.setImageResource(R.drawable.ic_end_call);
            } else {
                ivVideoAnswer.setImageResource(R.drawable.ic_videocall_answer);
                // For screen sharing the audio answer button becomes an accept-sharing button. For
                // other calls its icon depends on whether a video answer is also offered.
                if (callType == 1) {
                    ivAudioAnswer.setImageResource(R.drawable.ic_accept_sharing);
                } else {
                    ivAudioAnswer.setImageResource(videoPrefMode ? R.drawable.ic_audiocallnew : R.drawable.ic_answer);
                }
                ivReject.setImageResource(R.drawable.ic_call_reject);
            }
        } else {
            // Pre-Lollipop path: the same icon choices as above, built through
            // VectorDrawableCompat.
            VectorDrawableCompat stopCall, vediocall, audiocall, reject;
            if (meCalling) {
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), !(audioManager.isSpeakerphoneOn()) ? R.drawable.ic_new_speaker_active : R.drawable.ic_new_speaker, null);
                stopCall = VectorDrawableCompat.create(getResources(), R.drawable.ic_end_call, null);

                ivSpeaker.setImageDrawable(drawable);
                ivStopCall.setImageDrawable(stopCall);

            } else {
                audiocall = (callType == 1) ? VectorDrawableCompat.create(getResources(), R.drawable.ic_accept_sharing, null) : VectorDrawableCompat.create(getResources(),
                        videoPrefMode ? R.drawable.ic_audiocallnew : R.drawable.ic_answer, null);
                vediocall = VectorDrawableCompat.create(getResources(), R.drawable.ic_videocall_answer, null);
                reject = VectorDrawableCompat.create(getResources(), R.drawable.ic_call_reject, null);

                ivVideoAnswer.setImageDrawable(vediocall);
                ivAudioAnswer.setImageDrawable(audiocall);
                ivReject.setImageDrawable(reject);
            }
        }


        // A null, blank or literal "null" picture path falls back to the default avatar. Otherwise
        // Glide loads the attachment path with a disk cache and a rounded transform, showing the
        // default as a placeholder.
        if (caller_user_pic != null && !caller_user_pic.trim().isEmpty() && !caller_user_pic.trim().equals("null")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Glide.with(NewCallerPreview.this)
                        .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.default_pic))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundImageTransform(context)).into(ivCallerPic);
            } else {
                VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                Glide.with(NewCallerPreview.this)
                        .load(Helper.getInstance().getAttachmentPath(context, caller_user_pic))
                        .placeholder(vector)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundImageTransform(context)).into(ivCallerPic);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivCallerPic.setImageResource(R.drawable.default_pic);
            } else {
                VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.default_pic, null);
                ivCallerPic.setImageDrawable(vector);

            }
        }

        if (isFullscreen && Helper.isFullScreen) {
            rippleView.startRippleAnimation();
        }

        ivSpeaker.setOnClickListener(this);
        ivStopCall.setOnClickListener(this);
        ivVideoAnswer.setOnClickListener(this);
        ivAudioAnswer.setOnClickListener(this);
        ivReject.setOnClickListener(this);

        // A joining user sees the waiting view instead of the call preview controls.
        if (joinClick) {
            rlWaitingForJoinView.setVisibility(View.VISIBLE);
            llPreviewView.setVisibility(View.GONE);
        } else {
            llPreviewView.setVisibility(View.VISIBLE);
            rlWaitingForJoinView.setVisibility(View.GONE);
        }

    }

    /**
     * Collapses the panel into the bubble. Vibration and its timer stop, but the ringtone player
     * keeps playing. Before getLayoutInflate(2) rebuilds the view, the reject sheet is removed and
     * the main activity is told with message 441.
     */
    private void minimize() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (vibrateTimer != null) {
            vibrateTimer.cancel();
            vibrateTimer = null;
        }
        removeWindow(rlRejectParentView, rejectWindowManger, rejectView);
        // Message code 441 goes to the main activity when a handler is registered. Without one the
        // minimise still proceeds.
        if (HandlerHolder.mainActivityUiHandler != null) {
            HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
        }

        // The attached panel is removed first, so that only one overlay exists once the bubble is
        // added.
        if (mFloatingView != null) {
            if ((mWindowManager == null) || !(mFloatingView.isAttachedToWindow())) {
                try {
                    mWindowManager.addView(mFloatingView, mFloatingView.getLayoutParams());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mWindowManager.removeView(mFloatingView);
            }

            // The bubble replaces mFloatingView, so later removals in closeTheService target the
            // bubble.
            mFloatingView = getLayoutInflate(2);
        }
    }

    /**
     * Starts the one-second ring clock on the main thread. A tick either closes the service at
     * once because the server ended the call, or counts until 30 and then times out. The caller
     * emits end_call, while the callee, or a caller without a connected socket, ends through
     * callEnd with stop_call set, so no decline is sent.
     */
    private void setTimer() {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            // First tick after 1000 ms, then every 1000 ms, so the timeout tick runs about 30 s
            // after setTimer starts.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer threads cannot touch views, so each tick is posted to the main looper,
                    // where count and the view checks are also read.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            count++;
                            // Set by socketChecking. The service is closed only if the overlay is
                            // still attached, and the count stops either way.
                            if (isCalledEnded) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                                            closeTheService();
                                        }
                                    }
                                });
                                return;
                            }
                            // Only the exact value 30 triggers the timeout. Because
                            // closeTheService cancels the timer, later ticks do not run after
                            // that.
                            if (count == 30) {

                                Helper.isAudioAlive = false;
                                Helper.isFullScreen = false;
                                time_complete = true;

                                // An outgoing call with a connected socket ends for everyone via
                                // end_call. closeTheService then also runs a second time below,
                                // and its null checks skip what is already released.
                                if (mSocket != null && mSocket.connected() && meCalling) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("call_id", call_id);
                                        jsonObject.put("workspace_id", WORKSPACEID);
                                        mSocket.emit("end_call", jsonObject, new Ack() {
                                            @Override
                                            public void call(Object... args) {

                                            }
                                        });
                                        closeTheService();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With stop_call set, callEnd sends nothing and only tears
                                    // down.
                                    stop_call = true;
                                    callEnd(true);
                                }
                                closeTheService();
                            }
                        }
                    });
                }
            }, 1000, 1000);//1000 milliseconds=1 second

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the call description from the extras and decides what happens next. Without a
     * non-blank initiator_id and call_id it closes the service. Otherwise it resolves the caller's
     * name and picture, shows the panel (or moves straight into the call when joining), starts the
     * ringtone, and for a normal ring asks the server for the participants' status.
     */
    private void getBundlData(Intent data) {
        try {
            if (data != null && data.getExtras() != null) {
                WORKSPACEID = data.getStringExtra("workspace_id");

                // Resolved before anything else, because the participant lookups and the self-call
                // check below compare against it.
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

                initiator_id = data.getStringExtra("initiator_id");

                waitformore = data.getBooleanExtra("waitformore", false);

                meeting_id = data.getStringExtra("meeting_id");

                id = data.getStringExtra("id");
                call_id = data.getStringExtra("call_id");

                if (data.getStringExtra("group_id") != null) {
                    group_id = data.getStringExtra("group_id");
                }
                // isEmpty on the trimmed string already rejects whitespace-only ids. A null or
                // blank id falls through to stopReceivers.
                if (initiator_id != null && !initiator_id.trim().isEmpty() && !initiator_id.trim().equals("")) {

                    if (call_id != null && !call_id.trim().isEmpty() && !call_id.trim().equals("")) {

                        isGroup = data.getBooleanExtra("is_group", false);
                        meCalling = data.getBooleanExtra("isAmCalling", false);
                        callType = data.getIntExtra("call_type", 0);
                        videoPrefMode = data.getBooleanExtra("videoPrefMode", false);
                        participantList = data.getStringExtra("participants");
                        joinClick = data.getBooleanExtra("join_click", false);

                        // Builds contactArrayList from the participants JSON. An unparseable
                        // string leaves the list empty.
                        JSONObject jsonObject = Helper.stringToJsonObject(participantList);
                        if (jsonObject != null) {
                            addPartcipantList(jsonObject, false);
                        }
                        // Read here but only used further down, after the caller's name has been
                        // resolved.
                        joinCall = data.getIntExtra("join_call", 0);

                        /*call initiator name and pic*/
                        if (initiator_id.equals(WORKSPACE_USERID)) {
                            caller_user_name = getString(R.string.Cattle_Call);
                        } else {
                            // The caller must be a known contact. If not, the name and picture
                            // stay null and the orange-member flag stays false.
                            Contact contact = conversationTable.getProfile(initiator_id, WORKSPACEID);
                            if (contact != null) {
                                // For a group call the group's name and picture replace the
                                // caller's, while the orange-member flag still comes from the
                                // caller.
                                if (group_id != null && !group_id.trim().isEmpty() && !group_id.trim().equals("")) {
                                    GroupModel groupModel = GroupsTable.getInstance(NewCallerPreview.this).getGroup(group_id, WORKSPACEID);
                                    caller_user_name = groupModel.getName();
                                    caller_user_pic = groupModel.getPic();
                                } else {
                                    caller_user_name = contact.getName();
                                    caller_user_pic = contact.getUserPic();
                                }
                                isReceiverIsOrangeMember = contact.isOrangeMember();
                            }
                        }

                        // Published for other screens and cleared again by callEnd, meEnd,
                        // moveTocall and closeTheService.
                        Helper.callUserID = initiator_id;
                        Helper.callUserWorkspaceID = WORKSPACEID;

                        // A direct join skips the preview panel and the timeout and goes through
                        // moveTocall. That only proceeds when the socket is already connected.
                        if (joinCall != 1) {
                            Helper.isFullScreen = true;
                            mFloatingView = getLayoutInflate(1);
                            // When joining from a click there is no ring timeout, because the
                            // waiting view stays until the call screen takes over.
                            if (!joinClick) {
                                setTimer();
                            }
                        } else {
                            moveTocall(WORKSPACE_USERID, false);
                        }

                        // The tone is chosen by direction. callRingtone itself returns without
                        // sound when joinClick is set.
                        if (meCalling) {
                            callRingtone(R.raw.outgoing_ringtone);
                        } else {
                            callRingtone(R.raw.tm_incoming_audio_call_tone);
                        }

                        // Checked after the ringtone has started, so a bad workspace id still
                        // begins the tone and then closes the service, which releases the player.
                        if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                            stopReceivers();
                            return;
                        }
                        // A direct join never queries the participants' status.
                        if (joinCall == 1) {
                            return;
                        }
                        socketChecking();
                        return;
                    }
                }
                // Reached when initiator_id or call_id is missing or blank.
                stopReceivers();
            } else {
                stopReceivers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a profile for each participant object, keyed by its user_id and looked up in
     * UsersTable for this workspace. Entries already in the list are not checked, so adding the
     * same participants again duplicates them.
     */
    private void addPartcipantList(JSONObject jsonObject, boolean isNew) {

        if (usersTable == null) {
            usersTable = UsersTable.getInstance(NewCallerPreview.this);
        }

        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();

            // Keys are not used as ids. The user_id inside each value object is what the lookup
            // uses.
            while (keys.hasNext()) {
                JSONObject userOBJ = jsonObject.optJSONObject(keys.next());
                if (userOBJ != null) {
                    String user_id = userOBJ.optString("user_id");

                    Contact contact = usersTable.getProfile(user_id, WORKSPACEID);

                    contactArrayList.add(contact);
                }
            }
        }
    }

    /*call ringtone*/
    private void callRingtone(int toneID) {
        // Plays the ring tone for the current direction. The callee uses a looping player on the
        // default stream and follows the ringer mode: sound in normal mode, vibration in vibrate
        // mode, nothing in silent mode. The caller uses a looping player on the voice-call stream,
        // routed to a Bluetooth headset, the earpiece for audio calls, or the speaker. Any
        // exception is printed and the ring simply does not play.
        try {
            // Remembered even when nothing plays, so that switchStream can rebuild the player with
            // the same tone later.
            currentToneId = toneID;

            // A joining user hears no tone, and no vibration starts either.
            if (joinClick) {
                return;
            }

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer != null) {
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }

                // Incoming path. The old player is released before MediaPlayer.create returns a
                // new prepared player for the tone.
                if (!(meCalling)) {
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(NewCallerPreview.this, toneID);
                    // The ringer mode is read once per branch. changeTheAudioProfile calls this
                    // method again when the mode changes.
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                        // Without a Bluetooth headset the incoming tone is forced onto the
                        // loudspeaker.
                        if (!(Helper.isBluetoothHeadsetConnected())) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }

                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            mediaPlayer.setLooping(true);
                        }
                        // In normal mode the tone replaces any running vibration, and the
                        // vibration timer is stopped so it cannot restart it.
                        if (vibrator != null && vibrator.hasVibrator()) {
                            vibrator.cancel();
                            vibrator = null;
                        }
                        //This is used to stop vibration
                        if (vibrateTimer != null) {
                            vibrateTimer.cancel();
                            vibrateTimer = null;
                        }

                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        // Vibrate mode: any playing tone is stopped and vibrate() starts the
                        // repeating pattern after its first 2 s delay.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }
                        vibrate();
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }
                        //This is used to stop vibration
                        if (vibrator != null && vibrator.hasVibrator()) {
                            vibrator.cancel();
                            vibrator = null;
                        }
                        if (vibrateTimer != null) {
                            vibrateTimer.cancel();
                            vibrateTimer = null;
                        }
                    }

                } else {
                    // Outgoing path. The stream type must be set before prepare() to take effect,
                    // so a new player is configured from the raw resource by hand instead of using
                    // MediaPlayer.create.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(audioManager.STREAM_VOICE_CALL);
                    AssetFileDescriptor afd = getResources().openRawResourceFd(toneID);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                    if (!mediaPlayer.isPlaying()) {
                        // Routing: with a Bluetooth headset, communication mode plus SCO. For an
                        // audio call (type 3) without a headset, the earpiece. For video or screen
                        // sharing without a headset, normal mode with the speaker.
                        if (callType == 3 || Helper.isBluetoothHeadsetConnected()) {
                            if (audioManager != null) {
                                if (Helper.isBluetoothHeadsetConnected()) {
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                    audioManager.startBluetoothSco();
                                } else {
                                    if (audioManager != null) {
                                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                        audioManager.setSpeakerphoneOn(false);
                                    }
                                }
                            }
                        } else {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }

                        mediaPlayer.start();
                        // setVolume takes the left and right channel levels, so the tone plays at
                        // full level on the right channel only. switchStream and onClick apply the
                        // same levels.
                        mediaPlayer.setVolume(0, 1);
                        mediaPlayer.setLooping(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last tone passed to callRingtone, reused when the output stream changes.
     */
    int currentToneId;

    /**
     * Moves the ringing tone to another output stream. A player's stream type only takes effect
     * before prepare, so a new player is built from currentToneId on the requested stream. It
     * starts only if the old one was playing, and then replaces the old one, which is released.
     */
    private void switchStream(int streamType) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(streamType);
            AssetFileDescriptor afd = getResources().openRawResourceFd(currentToneId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.setVolume(0, 1);
            player.setLooping(true);
            // A paused tone stays paused after the switch. The new player is prepared but not
            // started.
            if (mediaPlayer.isPlaying()) {
                player.start();
            }
            // Releasing after the new player is ready keeps the gap between the two tones short.
            // On an exception the old player stays in place.
            mediaPlayer.release();
            mediaPlayer = player;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the vibration every 2 s while the callee's phone is in vibrate mode. minimize,
     * pauseTheMediaPlayer, changeTheAudioProfile, callRingtone and closeTheService cancel it.
     */
    Timer vibrateTimer;

    private void vibrate() {
        // A running timer is cancelled before a new one starts, so repeated calls never stack two
        // vibration loops.
        if (vibrateTimer != null) {
            vibrateTimer.cancel();
        }
        vibrateTimer = new Timer();
        vibrateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (vibrator == null) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        if (vibrator != null) {
                            // The first entry is an 800 ms pause and the second an 800 ms
                            // vibration. Repeat index 1 loops from the vibration entry, and each
                            // tick issues the pattern again, so it only stops through
                            // vibrator.cancel.
                            long[] pattern = {800, 800};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Pattern vibration through VibrationEffect from API 26, and
                                // through the long-array overload on older releases.
                                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 1));
                            } else {
                                vibrator.vibrate(pattern, 1);
                            }
                        }
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Posts to the main looper, so that socket acknowledgement callbacks running on other threads
     * can show a toast.
     */
    public void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(NewCallerPreview.this, message);
            }
        });
    }

    /**
     * Kept as the single shutdown entry used by the handler and the call flows. It always tears
     * the whole preview down.
     */
    private void stopReceivers() {
        closeTheService();
    }

    /**
     * Only for incoming calls: asks the server for every participant's status on this call. An
     * error in the first acknowledgement argument is shown as a toast and closes the preview.
     * Status 1 for the local user in the second argument means the call has already ended, so the
     * preview closes.
     */
    private void socketChecking() {
        try {

            // The outgoing side makes no query.
            if (meCalling) {

            } else {
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("call_id", call_id);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        // The acknowledgement runs on the socket thread, which is why the view
                        // checks and closing are posted to the main looper or done through
                        // showToast.
                        mSocket.emit("get_call_participants", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                if (args == null) {
                                    return;
                                }

                                if (args.length > 0) {
                                    // A non-null first argument other than the string "null" is
                                    // treated as an error message from the server.
                                    if (args[0] != null && !args[0].equals("null")) {
                                        showToast(args[0].toString());
                                        closeTheService();
                                        return;
                                    }

                                    // The second argument is a JSON object keyed by user id. For
                                    // example, {"u7":{"status":1}} with WORKSPACE_USERID "u7" ends
                                    // the preview.
                                    if (args[1] != null && !args[1].equals("null")) {

                                        JSONObject callStatus = (JSONObject) args[1];

                                        if (callStatus != null) {
                                            if (callStatus.has(WORKSPACE_USERID)) {
                                                // isCalledEnded also lets the ring timer close the
                                                // service if the overlay is detached at this moment.
                                                if (callStatus.optJSONObject(WORKSPACE_USERID).optInt("status") == 1) {
                                                    isCalledEnded = true;
                                                    // call ended
                                                    if (mFloatingView != null) {
                                                        if (mFloatingView.isAttachedToWindow()) {

                                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    closeTheService();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction, which for a Service happens on the main thread, so the
     * no-argument Handler binds to the main looper. Other components control the preview by
     * sending these message codes through HandlerHolder.callPreview.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Permission check for the call's workspace: only a message whose workspace id
                // string matches WORKSPACEID runs checkThePermissions.
                case 119:
                    if (msg.obj != null) {
                        String selected_WsID = (String) msg.obj;

                        if (selected_WsID != null && selected_WsID.equals(WORKSPACEID)) {
                            checkThePermissions();
                        }
                    }
                    break;

                // Busy signal, handled only for outgoing calls. The busy tone replaces the ring,
                // and 2 s later either the busy user is dropped from a group call or the
                // one-to-one call is ended.
                case 3:
                    if (meCalling) {
                        Helper.isAudioAlive = false;
                        callRingtone(R.raw.busy);
                        ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.User_is_busy));

                        final JSONObject permissionObject = (JSONObject) msg.obj;
                        // The 2 s delay lets the busy tone play before the call is dismantled.
                        // is_emitted is re-read when the delay ends, so an end sent in the
                        // meantime only triggers a close.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!(is_emitted)) {

                                    // With other than two participants the call continues: the
                                    // first profile whose id matches the busy user is removed and
                                    // nothing is emitted.
                                    if (contactArrayList == null || contactArrayList.size() != 2) {
                                        for (int i = 0; i < contactArrayList.size(); i++) {
                                            if (contactArrayList.get(i).getUserId().equals(permissionObject.optString("user_id"))) {
                                                contactArrayList.remove(i);
                                                break;
                                            }
                                        }
                                        return;
                                    }

                                    // A one-to-one outgoing call with a connected socket ends for
                                    // all parties via end_call.
                                    if (mSocket != null && mSocket.connected() && meCalling) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("call_id", call_id);
                                            jsonObject.put("workspace_id", WORKSPACEID);
                                            mSocket.emit("end_call", jsonObject, new Ack() {
                                                @Override
                                                public void call(Object... args) {

                                                }
                                            });
                                            closeTheService();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Without a usable socket, callEnd only tears down because
                                        // stop_call is set.
                                        stop_call = true;
                                        callEnd(false);
                                    }

                                } else {
                                    // An end was already emitted, so only the local teardown is
                                    // left.
                                    Helper.isFullScreen = false;
                                    stopReceivers();
                                }
                            }
                        }, 2000);
                    }
                    break;
                // Remote hang-up. With an object, only a match on both this workspace and the
                // initiator ends the call, and a decline may still be emitted. Without an object
                // the preview ends without emitting.
                case 1:
                    if (msg.obj != null) {
                        JSONObject objects = (JSONObject) msg.obj;
                        // Other workspaces or other remote users are ignored, so one call's
                        // hang-up does not close a different preview.
                        if (objects.optString("workspace_id").equals(WORKSPACEID)
                                && objects.optString("remote_user_id").equals(initiator_id)) {
                            Helper.isAudioAlive = false;
                            if (!(is_emitted)) {
                                callEnd(true);
                            }
                            Helper.isFullScreen = false;
                            stopReceivers();
                        }
                    } else {
                        // stop_call suppresses callEnd's emit. stopReceivers then runs again, and
                        // closeTheService's null checks skip what is already released.
                        Helper.isAudioAlive = false;
                        if (!(is_emitted)) {
                            stop_call = true;
                            callEnd(true);
                        }
                        Helper.isFullScreen = false;
                        stopReceivers();
                    }
                    break;
                // Ends the preview without notifying the server, because stop_call suppresses
                // callEnd's emit.
                case 5:
                    if (!(is_emitted)) {
                        stop_call = true;
                        callEnd(false);
                    }
                    stopReceivers();
                    break;

                // A participant declined. is_emitted is set before anything else, so later
                // messages do not emit again. A group call only drops that user, while a
                // one-to-one call ends.
                case 6:
                    Helper.iscallPreview = false;
                    is_emitted = true;
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Exactly two profiles means one-to-one. Any other count removes the first
                        // matching user id and leaves the preview open.
                        if (contactArrayList == null || contactArrayList.size() != 2) {
                            for (int i = 0; i < contactArrayList.size(); i++) {
                                if (contactArrayList.get(i).getUserId() != null
                                        && contactArrayList.get(i).getUserId().equals(jsonObject.optString("user_id"))) {
                                    contactArrayList.remove(i);
                                    break;
                                }
                            }
                            return;
                        }

                        // The caller ends the call for everyone. Otherwise callEnd runs without
                        // emitting.
                        if (mSocket != null && mSocket.connected() && meCalling) {
                            try {
                                JSONObject endObject = new JSONObject();
                                endObject.put("call_id", call_id);
                                endObject.put("workspace_id", WORKSPACEID);
                                mSocket.emit("end_call", endObject, new Ack() {
                                    @Override
                                    public void call(Object... args) {

                                    }
                                });
                                closeTheService();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            stop_call = true;
                            callEnd(false);
                        }
                    }
                    break;

                // Messages 7 and 600001 move into the call screen without changing the video
                // state.
                case 7:
                    moveTocall(WORKSPACEID, false);
                    break;

                // Declines through callEnd, which emits call_permission unless stop_call is
                // already set.
                case 9:
                    callEnd(false);
                    break;

                // Messages 101, 115, 159 and 160 collapse the full-screen panel into the bubble.
                // 115, 159 and 160 first send message 1 to the dummy viewer activity, and 159 and
                // 160 also require Helper.isFullScreen.
                case 101:
                    if (isFullscreen) {
                        click_count++;
                        minimize();
                    }
                    break;

                // Silences the tone and vibration without closing the preview.
                case 102:
                    pauseTheMediaPlayer();
                    break;

                // Presses the audio-answer button, running the same cellular-call, network and
                // socket checks as a tap.
                case 1611919:
                    ivAudioAnswer.callOnClick();
                    break;
                // For the callee this presses the video answer, and for the caller the end-call
                // button. The inner else is never reached, because meCalling is true in that
                // branch.
                case 1612125:
                    if (!meCalling) {
                        ivVideoAnswer.callOnClick();
                    } else {
                        if (meCalling) {
                            ivStopCall.callOnClick();
                        } else {
                            ivReject.callOnClick();
                        }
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

                // Ringer mode changed: the callee's ring is paused and then replayed according to
                // the new mode.
                case 111:
                    if (!meCalling) {
                        changeTheAudioProfile();
                    }
                    break;

                // Closes the preview after a network error toast.
                case 112:
                    Helper.iscallPreview = false;
                    ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.Check_network_connection));
                    stopReceivers();
                    break;

                case 113:
                    Helper.isScreen = false;
                    stopReceivers();
                    break;

                // Reconnects the socket and repeats the participant status query, which returns at
                // once for outgoing calls.
                case 114:
                    getSocket();
                    socketChecking();
                    break;

                // Messages 116, 120 and 121 all close the preview without emitting anything.
                case 116:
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
                // A participant was removed. If it is the local user the preview ends without
                // emitting; otherwise the user is dropped from participantList.
                case 139:
                    if (msg.obj != null) {
                        removeUser((JSONObject) msg.obj);
                    }
                    break;

                // New participants are appended to contactArrayList and forwarded to the
                // participant list screen.
                case 137:
                    if (msg.obj != null) {
                        addNewParticipantAndUpdateTheView((JSONObject) msg.obj);
                    }
                    break;

                case 600001:
                    moveTocall(WORKSPACEID, false);
                    break;

                // Like message 1, but matched against the local user instead of the initiator.
                case 126:
                    if (msg.obj != null) {
                        JSONObject objects = (JSONObject) msg.obj;
                        if (objects != null) {
                            if (objects.optString("workspace_id").equals(WORKSPACEID)) {
                                if (objects.optString("remote_user_id").equals(WORKSPACE_USERID)) {

                                    Helper.isAudioAlive = false;
                                    if (!(is_emitted)) {
                                        callEnd(true);
                                    }
                                    Helper.isFullScreen = false;
                                    stopReceivers();
                                }
                            }
                        }
                    }
                    break;
                case 159:
                    if (isFullscreen) {
                        if (Helper.isFullScreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }
                            click_count++;
                            minimize();
                        }
                    }
                    break;
                case 160:
                    if (isFullscreen) {
                        if (Helper.isFullScreen) {
                            if (HandlerHolder.dummyViewerActivity != null) {
                                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                            }

                            click_count++;
                            minimize();
                        }
                    }
                    break;
                case 135:
                    /*vedio_view*/
                   /*Status*/
                    if (msg.obj != null) {
                        // A participant's video_active is updated inside participantList, so that
                        // moveTocall sends the current state to the call screen. Users not present
                        // in the list are ignored.
                        JSONObject status = (JSONObject) msg.obj;
                        if (participantList != null) {
                            JSONObject jsonObject = Helper.stringToJsonObject(participantList);
                            if (jsonObject.has(status.optString("user_id"))) {
                                try {
                                    jsonObject.optJSONObject(status.optString("user_id")).put("video_active", status.optInt("video_active"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            participantList = jsonObject.toString();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Expects the participants map under the "participants" key, keyed like participantList. The
     * same object is passed on unchanged as message 137 to the participant list screen.
     */
    private void addNewParticipantAndUpdateTheView(JSONObject jsonObject) {

        JSONObject participantlist = jsonObject.optJSONObject("participants");
        addPartcipantList(participantlist, true);
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(137, participantlist).sendToTarget();
        }
    }

    /**
     * Removal of the local user ends the preview without emitting. Any other id is deleted from
     * the participant JSON, and participantList is rewritten even when the id was absent.
     */
    private void removeUser(JSONObject jsonObject) {
        if (jsonObject.optString("user_id").equals(WORKSPACE_USERID)) {
            stop_call = true;
            callEnd(false);
        } else {
            JSONObject participant = Helper.stringToJsonObject(participantList);
            if (participant.has(jsonObject.optString("user_id"))) {
                participant.remove(jsonObject.optString("user_id"));
            }
            participantList = participant.toString();
        }
    }

    /**
     * Pauses the current tone and vibration, then replays through callRingtone for the current
     * direction. Each ringer-mode branch makes the same call, because callRingtone itself reads
     * the ringer mode again and chooses sound, vibration or silence.
     */
    private void changeTheAudioProfile() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            if (vibrator != null) {
                if (vibrator.hasVibrator()) {
                    vibrator.cancel();
                }
            }
            if (vibrateTimer != null) {
                vibrateTimer.cancel();
            }

            // Other ringer-mode values leave the tone paused.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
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
                case AudioManager.RINGER_MODE_SILENT:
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
     * Stops sound and vibration but keeps the player, so switchStream or callRingtone can still
     * use it. The vibration timer is cancelled but not set to null, and vibrate() replaces it on
     * its next use.
     */
    private void pauseTheMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            if (vibrator != null) {
                if (vibrator.hasVibrator()) {
                    vibrator.cancel();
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
     * Hands the call over to the call screen. It only acts with a connected socket and otherwise
     * returns silently. It tells other call screens to yield, optionally turns the local video
     * off, sends the call description through Navigation, and closes this preview. The
     * workspace_id parameter is not read; WORKSPACEID is used throughout.
     */
    private void moveTocall(String workspace_id, boolean enableVideo) {
        try {
            // With a disconnected socket nothing happens here. The answer buttons check the socket
            // first, but handler messages 7 and 600001 do not.
            if (mSocket != null && mSocket.connected()) {

                moveToCall = true;

                Helper.isFullScreen = false;

                // Message 6 goes to an existing call screen first, and message 5 after the
                // description is built.
                if (Helper.isInCall && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(6).sendToTarget();
                }

                // Set by the audio-answer button. For a video call (type 2) the local
                // participant's video_active becomes 0, and call_user_video_status_updated tells
                // the server.
                if (enableVideo) {
                    if (callType == 2) {
                        JSONObject jsonObject = Helper.stringToJsonObject(participantList);
                        // The nested objects are the ones inside jsonObject, so the change at
                        // put("video_active", 0) appears in the toString below. The loop stops at
                        // the first entry whose user_id matches.
                        Iterator<String> keys = jsonObject.keys();

                        while (keys.hasNext()) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject(keys.next());

                            if (jsonObject1 != null) {
                                if (jsonObject1.optString("user_id").equals(WORKSPACE_USERID)) {
                                    jsonObject1.put("video_active", 0);

                                    JSONObject jsonObject2 = new JSONObject();
                                    jsonObject2.put("call_id", call_id);
                                    jsonObject2.put("workspace_id", WORKSPACEID);
                                    jsonObject2.put("user_id", WORKSPACE_USERID);
                                    jsonObject2.put("video_active", 0);
                                    mSocket.emit("call_user_video_status_updated", jsonObject2, new Ack() {
                                        @Override
                                        public void call(Object... args) {

                                        }
                                    });
                                    break;
                                }
                            }

                        }
                        participantList = jsonObject.toString();
                    }
                }
                // Carries everything the call screen needs, including the participant JSON string
                // with the video state just applied. "waitformore" is always false here.
                JSONObject json = new JSONObject();
                json.put("user_id", WORKSPACE_USERID);
                json.put("initiator_id", initiator_id);
                json.put("call_id", call_id);
                json.put("time", callTime);
                json.put("participants", participantList);
                json.put("workspace_id", WORKSPACEID);
                json.put("call_type", callType);
                json.put("is_group", isGroup);
                json.put("meeting_id", meeting_id);
                json.put("id", id);
                json.put("waitformore", false);
                // A direct join (join_call 1) is reported as a join click to the call screen and
                // also silences any later callRingtone.
                if (joinCall == 1) {
                    joinClick = true;
                }
                json.put("joincall", joinClick);
                json.put("workspace_userid", WORKSPACE_USERID);

                if (Helper.isInCall && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(5).sendToTarget();
                }
                if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget();
                }

                // The call screen starts before the preview is torn down, so the caller's overlay
                // closes only after the next screen has been requested.
                Navigation.getInstance().callingPageservice(NewCallerPreview.this, json, meCalling);
                Helper.isinForkoutOrAdvance = false;

                if (HandlerHolder.conversationHandler != null) {
                    HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
                }

                // Tears down the overlay, ringtone and timers. The statics are cleared again
                // below, after closeTheService has already cleared them.
                stopReceivers();

                Helper.iscallPreview = false;
                Helper.callUserID = "";
                Helper.callUserWorkspaceID = "";
                HandlerHolder.callPreview = null;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * Closes the preview when the caller may not talk to the local user. If the local user is an
     * orange member, the local user's own communication rules must list or allow the initiator.
     * Otherwise, if the caller is an orange member, the caller's rules must list or allow the
     * local user. Between two non-orange users nothing is checked.
     */
    private void checkThePermissions() {
        try {
            // The orange-member flag for the local user comes from the workspace table, while the
            // caller's flag was taken from the contact in getBundlData.
            if (WorkspaceTable.getInstance(NewCallerPreview.this).getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(initiator_id)) {
                    ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                    if (!is_emitted) {
                        stopCall();
                    }
                    stopReceivers();
                }
            } else {
                // An empty then-branch means an allowed caller leaves the preview as it is.
                if (isReceiverIsOrangeMember) {
                    if (checkTheReciverandSenderPermission(initiator_id)) {
                    } else {
                        ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.you_dont_have_permission_to_call_this_user));
                        if (!is_emitted) {
                            stopCall();
                        }
                        stopReceivers();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the caller's stored rules for the local user. Entry "4" → communication_with either
     * lists WORKSPACE_USERID in "users" or has all_users set to 1. Returns true when there is no
     * record, no uid or no such entry, and false when the entry exists without a match or when
     * reading it throws.
     */
    private boolean checkTheReciverandSenderPermission(String uid) {
        PermissionTable permissionTable = PermissionTable.getInstance(NewCallerPreview.this);
        boolean isTheUserExist = false;
        try {
            // Rules are read for the caller (uid), not for the local user, with type 2 passed
            // through to the table.
            JSONObject blockObject = permissionTable.getThePermissionInfo(WORKSPACEID, uid, 2);

            if (blockObject != null) {
                if (uid != null) {
                    // Without entry "4" or its communication_with object there is no restriction,
                    // and the method falls through to return true.
                    if (blockObject.has("4") && blockObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                        JSONObject json = blockObject.optJSONObject("4").optJSONObject("communication_with");
                        if (json != null) {
                            if (json.optInt("all_users") == 0) {
                                if (json.optJSONArray("users").length() > 0) {
                                    for (int userArray = 0; userArray < json.optJSONArray("users").length(); userArray++) {
                                        // Array values may arrive wrapped in quotes, and the regex
                                        // strips one leading and one trailing quote. For example,
                                        // "u7" in quotes becomes u7 before the comparison.
                                        String user_id = json.optJSONArray("users").get(userArray).toString().replaceAll("^\"|\"$", "");
                                        if (user_id.equals(WORKSPACE_USERID)) {
                                            isTheUserExist = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The list is only searched when all_users is 0. A value of 1 allows
                            // everyone, and any other value with no listed match denies.
                            if (!isTheUserExist) {
                                /*All users*/
                                if (json.optInt("all_users") == 1) {
                                    isTheUserExist = true;
                                }
                            }
                        }
                        // Returning inside the try means a missing "users" array with all_users 0
                        // throws and returns false from the catch.
                        return isTheUserExist;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception returns the flag as it stands at that moment, which is false unless a
            // match was already found.
            e.printStackTrace();
            return isTheUserExist;
        }

        // Reached when there is no record, no uid, or no entry "4" with a communication_with
        // object.
        return true;
    }

    /**
     * Checks the local user's own rules for the caller (uid), in this order: listed in
     * orange_users when all_orange_users is 0; listed in users when all_users is 0; all_users 1
     * for a non-orange caller; all_orange_users 1 for an orange caller. Example: non-orange caller
     * "u5" with empty arrays and all_users 1 fails both lists, then passes on all_users.
     */
    private boolean checkUserPermissions(String uid) {
        PermissionTable permissionTable = PermissionTable.getInstance(NewCallerPreview.this);
        boolean isTheUserExist = false;
        try {
            // The rules come from the local user's record, unlike
            // checkTheReciverandSenderPermission, which reads the caller's.
            JSONObject blockObject = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            if (blockObject != null) {
                if (uid != null) {
                    if (blockObject.has("4")) {

                        JSONObject json = blockObject.optJSONObject("4").optJSONObject("communication_with");
                        // A null communication_with skips every check and falls through to the
                        // final return true.
                        if (json != null) {
                            /*Me and orange users*/
                            if (json.optInt("all_orange_users") == 0) {
                                if (json.optJSONArray("orange_users").length() > 0) {
                                    for (int userArray = 0; userArray < json.optJSONArray("orange_users").length(); userArray++) {
                                        String user_id = json.optJSONArray("orange_users").get(userArray).toString().replaceAll("^\"|\"$", "");
                                        if (user_id.equals(uid)) {
                                            isTheUserExist = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The plain users list is consulted only when the orange list did not
                            // match.
                            if (!isTheUserExist) {
                                /*Me and users*/
                                if (json.optInt("all_users") == 0) {
                                    if (json.optJSONArray("users").length() > 0) {
                                        for (int userArray = 0; userArray < json.optJSONArray("users").length(); userArray++) {
                                            String user_id = json.optJSONArray("users").get(userArray).toString().replaceAll("^\"|\"$", "");
                                            if (user_id.equals(uid)) {
                                                isTheUserExist = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // all_users grants only non-orange callers, and all_orange_users only
                            // orange callers, so each flag covers one group.
                            if (!isTheUserExist) {
                                /*All users*/
                                if (!(isReceiverIsOrangeMember)) {
                                    if (json.optInt("all_users") == 1) {
                                        isTheUserExist = true;
                                    }
                                }
                            }
                            if (!(isTheUserExist)) {
                                /*All orange users*/
                                if (isReceiverIsOrangeMember) {
                                    if (json.optInt("all_orange_users") == 1) {
                                        isTheUserExist = true;
                                    }
                                }
                            }
                            // Returns inside the try, so a missing list array behind a 0 flag
                            // throws and yields false from the catch.
                            return isTheUserExist;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return isTheUserExist;
        }

        // no communication restriction found
        return true;
    }

    private void stopCall() {

    }


    /**
     * Ends the call from the local side. The caller emits end_call, which ends it for everyone;
     * the callee emits call_permission with permission 0, a decline. After 2 s a background thread
     * sends message 71 to the new-message and conversation handlers. With stop_call set, none of
     * this is sent, but the service is still closed.
     */
    public void meEnd() {
        try {
            is_emitted = true;

            Helper.isFullScreen = false;
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";

            // The statics above are cleared even when nothing is emitted, so other screens stop
            // treating a call as active.
            if (!(stop_call)) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject endObject = new JSONObject();
                        endObject.put("user_id", WORKSPACE_USERID);
                        endObject.put("call_id", call_id);
                        endObject.put("workspace_id", WORKSPACEID);
                        endObject.put("call_type", callType);
                        if (meCalling) {
                            mSocket.emit("end_call", endObject, new Ack() {
                                @Override
                                public void call(Object... args) {

                                }
                            });
                        } else {
                            endObject.put("permission", 0);
                            mSocket.emit("call_permission", endObject, new Ack() {
                                @Override
                                public void call(Object... args) {

                                }
                            });
                        }
                        // The 2 s sleep runs on its own thread so that the main thread can close
                        // the overlay straight away.
                        Thread thread = new Thread(new Runnable() {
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
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }
                        });
                        thread.start();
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
     * Declines the call with call_permission permission 0 whatever the direction, then schedules
     * the same delayed message 71 as meEnd and closes the service. The check_call argument is not
     * read.
     */
    private void callEnd(boolean check_call) {
        try {
            is_emitted = true;

            Helper.isFullScreen = false;
            Helper.isInCall = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";

            // stop_call suppresses both the emit and the delayed message; is_emitted is set
            // regardless.
            if (!(stop_call)) {
                if (mSocket != null && mSocket.connected()) {
                    try {
                        JSONObject endObject = new JSONObject();
                        endObject.put("user_id", WORKSPACE_USERID);
                        endObject.put("call_id", call_id);
                        endObject.put("permission", 0);
                        endObject.put("workspace_id", WORKSPACEID);
                        endObject.put("call_type", callType);

                        // No acknowledgement is awaited, and the service closes right after the
                        // emit whether or not the server replied.
                        mSocket.emit("call_permission", endObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });

                        Thread thread = new Thread(new Runnable() {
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
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            }
                        });
                        thread.start();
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
     * Guards against opening the reject sheet twice. It stays true until removeWindow resets it.
     */
    boolean isClicked = false;

    /**
     * Handles the panel's buttons: speaker toggle, end call, answer with video, answer with audio,
     * and reject.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSpeaker:
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                if (audioManager != null) {
                    // Speaker toggle. Turning it off switches to communication mode and the
                    // voice-call stream (earpiece); turning it on uses normal mode, the
                    // loudspeaker and the music stream. switchStream rebuilds the player so the
                    // new stream applies.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(0, 1);
                            mediaPlayer.setAudioStreamType(audioManager.STREAM_VOICE_CALL);
                            switchStream(AudioManager.STREAM_VOICE_CALL);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(R.drawable.ic_new_speaker_active);
                        } else {
                            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                                    R.drawable.ic_new_speaker_active, null);
                            ivSpeaker.setImageDrawable(drawable);

                        }
                    } else {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(true);
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(0, 1);
                            mediaPlayer.setAudioStreamType(audioManager.STREAM_MUSIC);
                            switchStream(AudioManager.STREAM_MUSIC);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(R.drawable.ic_new_speaker);
                        } else {
                            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                                    R.drawable.ic_new_speaker, null);
                            ivSpeaker.setImageDrawable(drawable);
                        }
                    }
                }
                break;

            // End button. Other preview pages get message 1 before the debounce, so they are told
            // even for a tap that is then ignored. For example, a second tap 900 ms after the
            // first only reaches that message.
            case R.id.ivStopCall:
                if (HandlerHolder.previewpage != null) {
                    HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                }
                closeclick_count++;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                callEnd = true;

                // The caller ends the whole call through meEnd. The callee declines through
                // callEnd, or only closes if a decline was already sent.
                if (meCalling) {
                    meEnd();
                } else {
                    if (!(is_emitted)) {
                        callEnd(false);
                    } else {
                        stopReceivers();
                    }
                }
                if (closeclick_count > 3) {
                    System.exit(0);
                }
                break;

            case R.id.ivVideoAnswer:
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Answering is refused while a cellular call is ringing or off-hook, with a toast
                // asking to end it.
                switch (telephonyManager.getCallState()) {

                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        ToastUtil.getInstance().showToast(NewCallerPreview.this, "Please close the sim call");
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:
                        if (HandlerHolder.previewpage != null) {
                            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                        }
                        closeclick_count++;
                        accept_call = true;

                        // Both device connectivity and a connected socket are required. getSocket
                        // also tries to connect, but that is asynchronous, so a tap straight after
                        // reconnecting may still get the toast.
                        if (Helper.getConnectivityStatus(NewCallerPreview.this)) {
                            if (getSocket() != null && getSocket().connected()) {
                                moveTocall(WORKSPACEID, false);
                            } else {
                                ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.Check_network_connection));
                            }
                        } else {
                            ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.Check_network_connection));
                        }

                        if (closeclick_count > 3) {
                            System.exit(0);
                        }
                        break;
                }
                break;

            case R.id.ivAudioAnswer:
                TelephonyManager telephonyManager1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                switch (telephonyManager1.getCallState()) {

                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        ToastUtil.getInstance().showToast(NewCallerPreview.this, "Please close the sim call");
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:
                        if (HandlerHolder.previewpage != null) {
                            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
                        }
                        closeclick_count++;
                        accept_call = true;

                        if (Helper.getConnectivityStatus(NewCallerPreview.this)) {
                            if (getSocket() != null && getSocket().connected()) {
                                // Passing true turns the local video off for a video call (type 2)
                                // before handing over.
                                moveTocall(WORKSPACEID, true);
                            } else {
                                ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.Check_network_connection));
                            }
                        } else {
                            ToastUtil.getInstance().showToast(NewCallerPreview.this, getString(R.string.Check_network_connection));
                        }

                        if (closeclick_count > 3) {
                            System.exit(0);
                        }
                        break;
                }
                break;
            // Opens the reject sheet only once until removeWindow resets isClicked.
            case R.id.ivReject:
                if (!isClicked) {
                    isClicked = true;
                    showRejectOptions();
                }

                break;
        }
    }

    /**
     * Single teardown for every exit. It removes both overlays, notifies the preview page, cancels
     * the ring and vibration timers, resets audio routing, releases the player, tells the main
     * activity (message 19), stops the lock-screen service when no screen or video preview runs,
     * clears the shared flags and stops itself. It can run several times for one call, and fields
     * set to null make later runs skip those steps.
     */
    private void closeTheService() {

        try {
            // The panel or bubble is removed only if still attached, so a repeated teardown does
            // not call removeView twice.
            if (mFloatingView != null) {
                if (mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mFloatingView != null) {
                if (mFloatingView.isAttachedToWindow()) {
                    mWindowManager.removeView(mFloatingView);
                }
            }
        }

        try {
            // Also resets isClicked, so a later preview can open the reject sheet again.
            removeWindow(rlRejectParentView, rejectWindowManger, rejectView);
            if (HandlerHolder.previewpage != null) {
                HandlerHolder.previewpage.obtainMessage(1).sendToTarget();
            }
            count_of_call_disconnect++;

            try {

                // Cancelling the timer discards any remaining ticks, so the 30-tick timeout cannot
                // fire after teardown.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // Bluetooth SCO and communication mode were possibly set by callRingtone, and are
                // undone here so that later audio in the app uses normal routing.
                if (audioManager != null) {
                    audioManager.stopBluetoothSco();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager = null;
                }

                // The player is set back to the music stream just before release, and then the
                // field is set to null so that a repeated teardown skips it.
                if (mediaPlayer != null) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (vibrateTimer != null) {
                    vibrateTimer.cancel();
                    vibrateTimer = null;
                }

                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
                // Message 19 goes to the main activity only when it is registered. The teardown
                // continues either way.
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }
                // The lock-screen service is shared with the screen and video previews, and is
                // kept running while either flag is set.
                if (!Helper.isInScreenPreview && !Helper.isInVideoPreview) {
                    stopService(new Intent(NewCallerPreview.this, LockscreenService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing HandlerHolder.callPreview stops other components from sending messages to a
            // service that is stopping.
            Helper.isInCall = false;
            Helper.iscallPreview = false;
            Helper.callUserID = "";
            HandlerHolder.callPreview = null;
            Helper.callUserWorkspaceID = "";

            // stopSelf leads the system to call onDestroy, which repeats the vibration and reject
            // sheet cleanup.
            NewCallerPreview.this.stopSelf();
        } catch (Exception e) {
            // Even after an unexpected error the shared flags are cleared and the service stops,
            // so the app is not left believing a preview is open.
            Helper.isInCall = false;
            Helper.iscallPreview = false;
            Helper.callUserID = "";
            Helper.callUserWorkspaceID = "";
            HandlerHolder.callPreview = null;
            NewCallerPreview.this.stopSelf();
            e.printStackTrace();
        }
    }

    /**
     * Shows the reject reasons as a second full-screen translucent overlay anchored to the bottom.
     * Each text option sends its reason as a chat message and declines. "Ignore" declines nothing
     * and only closes, and a tap on the dimmed backdrop dismisses the sheet but keeps ringing.
     */
    private void showRejectOptions() {

        rejectWindowManger = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        rejectView = layoutInflater.inflate(R.layout.call_reject_options_layout, null);

        int LAYOUT_FLAG;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Uses the same overlay type and lock-screen flags as the main panel, so the sheet also
        // shows above the keyguard.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        // Gravity.BOTTOM anchors the sheet's content. MATCH_PARENT still lets the backdrop cover
        // the whole screen for dismissal.
        layoutParams.gravity = Gravity.BOTTOM;

        rlRejectParentView = rejectView.findViewById(R.id.rlParentView);
        ConstraintLayout csView = rejectView.findViewById(R.id.csView);

        // Theme value 2 selects calldiaolobottom and white text, and any other value the light
        // background and calltextcolor.
        if (Theme.PRESENT_THEME == 2) {
            csView.setBackground(ContextCompat.getDrawable(NewCallerPreview.this, R.drawable.calldiaolobottom));
        } else {
            csView.setBackground(ContextCompat.getDrawable(NewCallerPreview.this, R.drawable.calldiaolobottom_light));
        }

        // Alpha 128 of 255 dims the backdrop to about half opacity. This changes the layout's
        // background drawable itself.
        rlRejectParentView.getBackground().setAlpha(128);
        // A tap outside the options removes only the sheet. The call keeps ringing, and isClicked
        // is reset so that reject can be pressed again.
        rlRejectParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(rlRejectParentView, rejectWindowManger, rejectView);
            }
        });

        TextView tvCannotTakeCall = rejectView.findViewById(R.id.tvCannotTakeCall);
        tvCannotTakeCall.setTextColor(ContextCompat.getColor(NewCallerPreview.this, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.calltextcolor));

        // Each option passes its localised string as the chat message. The strings come from
        // resources, so the sent text follows the device language.
        tvCannotTakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitRejectOption(getString(R.string.Sorry_cant_take_call), true);
            }
        });

        TextView tvIWillCallLater = rejectView.findViewById(R.id.tvIWillCallLater);
        tvIWillCallLater.setTextColor(ContextCompat.getColor(NewCallerPreview.this, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.calltextcolor));
        tvIWillCallLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitRejectOption(getString(R.string.Ill_call_you_later), true);
            }
        });

        TextView tvIamBusy = rejectView.findViewById(R.id.tvIamBusy);
        tvIamBusy.setTextColor(ContextCompat.getColor(NewCallerPreview.this, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.calltextcolor));
        tvIamBusy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitRejectOption(getString(R.string.Im_busy), true);
            }
        });

        TextView tvOnOtherCall = rejectView.findViewById(R.id.tvOnOtherCall);
        tvOnOtherCall.setTextColor(ContextCompat.getColor(NewCallerPreview.this, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.calltextcolor));
        tvOnOtherCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitRejectOption(getString(R.string.On_another_call), true);
            }
        });

        TextView tviamInMeeting = rejectView.findViewById(R.id.tviamInMeeting);
        tviamInMeeting.setTextColor(ContextCompat.getColor(NewCallerPreview.this, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.calltextcolor));
        tviamInMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitRejectOption(getString(R.string.Im_in_meeting), true);
            }
        });

        TextView tvignore = rejectView.findViewById(R.id.tvignore);
        tvignore.setTextColor(ContextCompat.getColor(NewCallerPreview.this, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.calltextcolor));
        tvignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore passes false, so neither call_permission nor a message is sent, and the
                // preview just closes.
                emitRejectOption("", false);
            }
        });

        // Added to the window manager stored in rejectWindowManger, which the removeWindow calls
        // use to detach it.
        rejectWindowManger.addView(rejectView, layoutParams);
    }

    /**
     * Applies a reject choice. With isMessageSend true and a connected socket it emits a
     * call_permission decline. It then stores the reason as a text message to the initiator,
     * refreshes the recent lists, and sends the encrypted text with send_message. The shared flags
     * are always cleared and the service closed, even if any of these steps throws.
     */
    private void emitRejectOption(String message, boolean isMessageSend) {

        // The sheet is removed first so that it disappears even if building the message fails
        // below.
        removeWindow(rlRejectParentView, rejectWindowManger, rejectView);

        try {
            // The decline needs a connected socket, while the message is still stored locally
            // without one, as the later socket check shows.
            if (mSocket != null && mSocket.connected() && isMessageSend) {
                try {
                    JSONObject endObject = new JSONObject();
                    endObject.put("user_id", WORKSPACE_USERID);
                    endObject.put("call_id", call_id);
                    endObject.put("permission", 0);
                    endObject.put("workspace_id", WORKSPACEID);
                    endObject.put("call_type", callType);

                    mSocket.emit("call_permission", endObject, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The local message record is built even without a socket, so the reason appears in
            // the conversation and can be sent later by whatever syncs it.
            if (isMessageSend) {
                Calendar calendar = Calendar.getInstance();
                // SimpleDateFormat fills SSSSSS with the millisecond count padded to six digits,
                // so 45 ms prints as 000045. created_at and updated_at share one value.
                SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                String dateOne = _simpleDateFormat.format(calendar.getTime()).toString();

                JSONObject messageObj = new JSONObject();
                messageObj.put("message_type", 0);
                messageObj.put("message_id", 0);
                messageObj.put("is_forward", 0);
                messageObj.put("is_forkout", 0);
                messageObj.put("sender_id", WORKSPACE_USERID);
                messageObj.put("receiver_id", initiator_id);
                messageObj.put("attachment", "");
                messageObj.put("is_reply", 0);
                messageObj.put("original_message_id", 0);
                messageObj.put("is_sync", 0);
                messageObj.put("is_read", 0);
                messageObj.put("is_delivered", 0);
                messageObj.put("created_at", dateOne);
                messageObj.put("updated_at", dateOne);
                messageObj.put("entity", 1);
                messageObj.put("workspace_id", WORKSPACEID);
                messageObj.put("status", 1);
                messageObj.put("is_group", 0);
                messageObj.put("message", message);

                // The row id returned by the conversation table identifies the message locally. It
                // is used for the recent-list update and as part of the device message id below.
                long device_Store_id = conversationTable.addNewMessageText(messageObj, true, WORKSPACEID, WORKSPACE_USERID);

                JSONObject recent_obj = new JSONObject();
                recent_obj.put("devMsgId", device_Store_id);
                recent_obj.put("val", true);
                recent_obj.put("workspace_id", WORKSPACEID);

                // Code 11 with isMyMessage true. When only the application handler exists,
                // addMessageInRecent reshapes the object and sends it with code 2.
                addMessageInRecent(recent_obj, 11, true, initiator_id);

                if (mSocket != null && mSocket.connected()) {
                    JSONObject message_obj = new JSONObject();
                    message_obj.put("sender_id", WORKSPACE_USERID);
                    message_obj.put("receiver_id", initiator_id);
                    // The text is encrypted with a key Helper derives from the device store id and
                    // the initiator, so the same store id must be used here and in
                    // android_dev_msg_id.
                    String msg = Helper.getInstance().cryptLibEncryptMessage(message, Helper.getInstance().androidDeviceMessageHashKeyID(getApplicationContext(), String.valueOf(device_Store_id),
                            initiator_id, 1));
                    message_obj.put("message", msg);
                    message_obj.put("message_type", 0);
                    message_obj.put("attachment", "");
                    message_obj.put("status", 1);
                    message_obj.put("platform", 3);
                    // Plain string concatenation: store id 42, device_id "d1" and uuid_number "u9"
                    // give "42d1u9". Missing preferences contribute empty strings.
                    message_obj.put("android_dev_msg_id", device_Store_id + sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""));
                    message_obj.put("entity", 1);
                    message_obj.put("workspace_id", WORKSPACEID);
                    // Sent without an acknowledgement, so this method never learns whether the
                    // server accepted the message.
                    mSocket.emit("send_message", message_obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even if building or sending the message failed, so the next call is not seen as
        // still in progress.
        Helper.isFullScreen = false;
        Helper.isInCall = false;
        Helper.iscallPreview = false;

        removeWindow(rlRejectParentView, rejectWindowManger, rejectView);
        // closeTheService calls removeWindow a third time, but by then the sheet is detached and
        // the attachment check skips it.
        closeTheService();
    }

    /**
     * Delivers a new message notice. The new-message screen gets the object as given; failing
     * that, the application handler gets it, reshaped as a recent-list entry with code 2 for the
     * user's own messages or unchanged otherwise. The conversation screen, when registered, always
     * gets it too.
     */
    private void addMessageInRecent(JSONObject recent_obj, int newMessage, boolean isMyMessage, String receiver_id) {

        // When the new-message screen is registered the application handler is not notified, so
        // only one of the two paths handles the recent list.
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(newMessage, recent_obj).sendToTarget();
        } else if (HandlerHolder.applicationHandler != null) {
            try {
                // The reshaped entry renames devMsgId to store_id, adds the receiver and count
                // true, and copies val and workspace_id unchanged.
                if (isMyMessage) {
                    JSONObject chat_recent = new JSONObject();
                    chat_recent.put("store_id", recent_obj.optLong("devMsgId"));
                    chat_recent.put("val", recent_obj.optBoolean("val"));
                    chat_recent.put("workspace_id", recent_obj.optString("workspace_id"));
                    chat_recent.put("receiver_id", receiver_id);
                    chat_recent.put("count", true);
                    HandlerHolder.applicationHandler.obtainMessage(2, chat_recent).sendToTarget();
                } else {
                    HandlerHolder.applicationHandler.obtainMessage(newMessage, recent_obj).sendToTarget();
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        // Sent independently of the branches above, so an open conversation updates whichever
        // recent-list path ran.
        if (HandlerHolder.conversationHandler != null) {
            HandlerHolder.conversationHandler.obtainMessage(newMessage, recent_obj).sendToTarget();
        }
    }

    /**
     * Detaches the reject sheet when it is attached. The parameters shadow the fields of the same
     * name, and rlParentView is not read. Exceptions are printed so that teardown paths can call
     * this method unconditionally.
     */
    public void removeWindow(RelativeLayout rlParentView, WindowManager rejectWindowManger, View rejectView) {

        // Reset before the removal attempt, so reject can be opened again even if removal fails or
        // no sheet was shown.
        isClicked = false;
        try {
            // A null or already detached view is skipped, so repeated calls from the teardown
            // paths do nothing.
            if (rejectView != null && rejectView.isAttachedToWindow()) {
                rejectWindowManger.removeView(rejectView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
