/*
 * Shows a floating overlay card for one scheduled meeting, either as a five-minute reminder or as
 * a "meeting has been started" notice, and runs the start or join flow from its buttons.
 * onStartCommand reads the meeting model, workspace ids and reminder flag from the intent. It
 * registers uiHanlder in HandlerHolder, starts a home-button watcher, loads the local user on a
 * background thread and inflates the overlay. The start/join button calls checkTheCall, which asks
 * the server first; getTheMeetingData then fetches the meeting details and either opens the
 * schedule page or uses the call socket to start the call as host or join it as participant.
 * closeTheService removes the overlay, stops the watcher, clears the handler registration and
 * stops the service.
 */
package com.torviro.troopmessenger.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.Api.Api;
import com.torviro.troopmessenger.Api.ApiHelper;
import com.torviro.troopmessenger.Calls.CallService;
import com.torviro.troopmessenger.Calls.MediaRoom;
import com.torviro.troopmessenger.CattleCall.CattleCallHostWaitingScreen;
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel;
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.dataBase.User;
import com.torviro.troopmessenger.listner.OnHomePressedListener;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ScheduleMeetingAlertDialog extends Service {

    /**
     * Static, so each new start command overwrites them for every reader of the class; they go
     * into every server request, socket payload and intent built here.
     */
    public static String WORKSPACE_ID, WORKSPACE_USERID;
    Context context;

    private WindowManager mWindowManager;
    private View mFloatingView;
    ImageView ivClosed;
    TextView tvMeetingTitle, tvMeetingInDuration, tvMeetingText, tvChange, tvStatMeeting;
    RelativeLayout rlProgress;

    AudioManager audioManager;
    HomeWatcher mHomeWatcher;

    /**
     * Empty for reminders and taken from the "call_id" extra for started notices; handler cases
     * 156 and 158 compare incoming events against it, and case 156 can fill it in for a reminder.
     */
    String call_id;

    /**
     * Holds the "data" object of the meeting-data response; it is forwarded as "data" when the
     * schedule page is opened.
     */
    JSONObject meetingObject = new JSONObject();
    /**
     * Filled from the response's "users" object in getTheMeetingData and then turned into the
     * participants map sent with start_schedule_call.
     */
    List<ParticipantUsers> participantList = new ArrayList<>();

    MeetingListModel meetingListModel = new MeetingListModel();
    /**
     * True when the meeting host id equals the current workspace user id; it picks host or
     * participant behaviour for labels, API endpoint, socket event and handler reactions.
     */
    boolean isMineMeeting = false;
    /**
     * Read from the "remainder" extra, defaulting to false; true shows the before-start reminder
     * layout instead of the started notice.
     */
    boolean isRemainderDialog = false;
    private LinearLayout parentLayout;

    /**
     * Set by the background database read in onStartCommand and read when the host's own
     * participant entry is built.
     */
    User user = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent extras are read without a null check on the intent, so the service relies on
        // being started explicitly with these extras.
        meetingListModel = (MeetingListModel) intent.getSerializableExtra("data");
        WORKSPACE_ID = intent.getStringExtra("workspace_id");
        WORKSPACE_USERID = intent.getStringExtra("workspace_userid");
        isRemainderDialog = intent.getBooleanExtra("remainder",false);
        call_id = "";

        // When the host waiting screen already shows this same meeting in this same workspace, a
        // reminder would repeat it, so the overlay is torn down. Each companion value is
        // null-checked before equals is called on it.
        if (CattleCallHostWaitingScreen.Companion.getWORKSPACEID()!=null&&
                CattleCallHostWaitingScreen.Companion.getWORKSPACEID().equals(WORKSPACE_ID) && isRemainderDialog && CattleCallHostWaitingScreen.Companion.getMeetingId()!=null&&
                CattleCallHostWaitingScreen.Companion.getMeetingId().equals(meetingListModel.getMeetingId())){
            closeTheService();
        }

        // Only the started notice carries a call id; a reminder keeps "" until a case-156 message
        // supplies one.
        if (!isRemainderDialog) {
            call_id = intent.getStringExtra("call_id");
        }
        isMineMeeting = false;
        // Both ids are trimmed, so a host id of "42 " and a user id of "42" still count as the
        // user's own meeting.
        if (meetingListModel.getMeetingHostId().trim().equals(WORKSPACE_USERID.trim())) {
            isMineMeeting = true;
        }
        // Registering the handler lets other components post messages 1, 156 and 158 to this
        // dialog; closeTheService sets it back to null.
        HandlerHolder.meetingDialogHandler = uiHanlder;

        // The same service instance can receive several start commands, so the previous watcher is
        // stopped first and only one home listener remains.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            mHomeWatcher = null;
        }
        addTheWatcherListener();
        // The database read runs off the main thread; user stays null until it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                user= MessengerApplication.Companion.getDataBase().getUserDAO().getTheUser(WORKSPACE_ID, WORKSPACE_USERID);
            }
        }).start();
        // Builds and attaches a fresh overlay; START_NOT_STICKY keeps the system from restarting
        // the service with a null intent after it is killed.
        mFloatingView = getfloatingLayout(1);
        return START_NOT_STICKY;
    }
    /**
     * Any home press or long press dismisses the overlay, because it floats above every app and
     * would otherwise stay on screen. If setting up the watcher throws, the error is logged and
     * the dialog runs without home dismissal.
     */
    private void addTheWatcherListener() {
        try {
            mHomeWatcher = new HomeWatcher(ScheduleMeetingAlertDialog.this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    closeTheService();
                }

                @Override
                public void onHomeLongPressed() {
                    closeTheService();
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Inflates the card, binds it through initview, adds it to the window manager as an overlay
     * and makes it draggable. The int argument does not affect the result.
     */
    private View getfloatingLayout(int i) {

        // The attached view is detached before mFloatingView is reassigned; once the field points
        // at the new view the old one could no longer be removed.
        if (mWindowManager != null && mFloatingView != null && mFloatingView.isAttachedToWindow())
            mWindowManager.removeView(mFloatingView);
        // Inflated with a null root, so its window size and position come only from the
        // WindowManager params below.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.team_meeting_dialog, null);
        // initview reads every widget from mFloatingView, so it has to run after the inflate.
        initview();

        int LAYOUT_FLAG;
        // From Android O, apps may only add overlays of TYPE_APPLICATION_OVERLAY; older versions
        // use the system error window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Overlay that stays on top, wakes the screen and shows over the lock screen
        final WindowManager.LayoutParams finalParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        // The overlay is kept in portrait regardless of how the device is held.
        finalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        // addView throws when the app may not draw overlays; the error is only logged, so the
        // service keeps running with no visible card.
        try {
            if (mWindowManager != null) {
                if (mFloatingView != null && mFloatingView.isAttachedToWindow())
                    mWindowManager.removeView(mFloatingView);
                mWindowManager.addView(mFloatingView, finalParams);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }

        // Dragging moves the whole window by changing finalParams and updating the layout; the
        // listener keeps its own start values between events.
        mFloatingView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Records the window position and the raw touch position at press time;
                        // every move is measured from these.
                        initialX = finalParams.x;
                        initialY = finalParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            // The window moves by the finger's offset since the press: a press at
                            // raw (100,300) with params (0,0) and a move to (130,250) gives x=30,
                            // y=-50.
                            finalParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                            finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                            mWindowManager.updateViewLayout(mFloatingView, finalParams);
                        } catch (Exception e) {
                            Helper.Companion.printExceptions(e);
                        }
                        return true;
                }
                // Other actions are not consumed, so they reach the card's own children.
                return false;
            }
        });
        return mFloatingView;
    }

    /**
     * Binds the card's widgets, plays the alert sound, fills the texts and sets the button
     * listeners. The default labels are the host's "Change" and "Start Meeting"; participants get
     * "Cancel" and "Join Meeting" below.
     */
    private void initview() {
        ivClosed = mFloatingView.findViewById(R.id.ivClosed);
        tvMeetingTitle = mFloatingView.findViewById(R.id.tvMeetingTitle);
        tvMeetingInDuration = mFloatingView.findViewById(R.id.tvMeetingInDuration);
        tvMeetingText = mFloatingView.findViewById(R.id.tvMeetingText);
        tvChange = mFloatingView.findViewById(R.id.tvChange);
        tvChange.setText(MessengerApplication.context.getString(R.string.change));
        tvStatMeeting = mFloatingView.findViewById(R.id.tvStatMeeting);
        tvStatMeeting.setText(MessengerApplication.context.getString(R.string.Start_Meeting));
        rlProgress = mFloatingView.findViewById(R.id.rlProgress);

        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // The sound plays only in normal ringer mode, so silent and vibrate modes stay quiet; the
        // player releases itself when playback completes.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            MediaPlayer mp = MediaPlayer.create(ScheduleMeetingAlertDialog.this, R.raw.new_message);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }

        tvMeetingTitle.setText(meetingListModel.getMeetingTitle().trim());

        // A reminder shows "in 5 mins" and a line such as "10:00 | 30 mins | host name" built from
        // start time, duration and host name; a started notice hides the duration and shows the
        // started text.
        if (isRemainderDialog){
            try {
                tvMeetingInDuration.setText("in 5 mins");
                tvMeetingInDuration.setVisibility(View.VISIBLE);
                tvMeetingText.setText(meetingListModel.getMeetingStartTime() + " | " + meetingListModel.getMeetingDuration() + " | " + meetingListModel.getMeetingHostName());


            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        }else{
            tvMeetingInDuration.setVisibility(View.GONE);
            tvMeetingText.setText(MessengerApplication.Companion.getContext().getString(R.string.Meeting_has_been_started));
        }

        if (!isMineMeeting) {
            tvStatMeeting.setText(MessengerApplication.Companion.getContext().getString(R.string.Join_Meeting));
            tvChange.setText(MessengerApplication.Companion.getContext().getString(R.string.CANCEL));
        }

        // Start/Join: refused while a call or call preview is active, and refused when offline.
        tvStatMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.Companion.isInCall() || Helper.Companion.getIscallPreview()) {
                    showToast(MessengerApplication.Companion.getContext().getString(R.string.You_cannot_make_another_call));
                    return;
                }
                if (Utils.Companion.getConnectivityStatus(ScheduleMeetingAlertDialog.this)) {
                    boolean isOverlay = true;
                    // Below Android M overlay permission is granted at install, so isOverlay stays
                    // true; from M on, both overlay and video-call permissions are needed. Without
                    // them the card closes and the conference start activity opens instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isOverlay = Settings.canDrawOverlays(getApplicationContext())
                                && Utils.Companion.checkVideoCallPermission(getApplicationContext());
                    }
                    if (isOverlay) {
                        checkTheCall(true);
                    } else {
                        closeTheService();
                        Navigation.openConferenceStartActvity(ScheduleMeetingAlertDialog.this, WORKSPACE_ID, WORKSPACE_USERID, false);
                    }
                } else {
                    showToast(MessengerApplication.Companion.getContext().getString(R.string.Check_network_connection));
                }
            }
        });

        // For the host, "Change" runs checkTheCall(false), which ends in the schedule page; for a
        // participant, "Cancel" only closes the card.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMineMeeting)
                    checkTheCall(false);
                closeTheService();
            }
        });

        ivClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTheService();
            }
        });
    }

    /**
     * Sends the meeting id and workspace id to the host's before-start endpoint or the
     * participant's before-join endpoint. requestServer returns the response here directly, and
     * getTheResponce acts on it. isStartMeeting is true for start/join and false for change.
     */
    private void checkTheCall(boolean isStartMeeting) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", meetingListModel.getId());
            object.put("workspace_id", WORKSPACE_ID);
            if (isMineMeeting) {
                JSONObject response = ApiHelper.getInstance().requestServer(getApplicationContext(), object, Api.Companion.getAPI_STAT_CC_BEFORE());
                getTheResponce(response, isStartMeeting);
            } else {
                JSONObject response = ApiHelper.getInstance().requestServer(getApplicationContext(), object, Api.Companion.getAPI_JOIN_CC_BEFORE());
                getTheResponce(response, isStartMeeting);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * On success the meeting data is fetched next; a failed response with a body closes the card
     * and shows the server's message; a null response shows a generic error and leaves the card
     * open.
     */
    private void getTheResponce(JSONObject object, boolean isStartMeeting) {
        if (object != null && object.optBoolean("success")) {
            getTheMeetingData(isStartMeeting);
        } else if (object != null) {
            closeTheService();
            showToast(object.optString("message"));
        } else {
            showToast(MessengerApplication.Companion.getContext().getString(R.string.Something_went_wrong));
        }
    }

    /**
     * Toasts are posted to the main looper because callers include socket acknowledgement
     * callbacks, which do not run on the main thread.
     */
    private void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ScheduleMeetingAlertDialog.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the progress overlay, then fetches the full meeting data and hands it to the overload
     * below.
     */
    private void getTheMeetingData(boolean isStartMeeting) {
        try {
            rlProgress.setVisibility(View.VISIBLE);
            JSONObject object = new JSONObject();
            object.put("id", meetingListModel.getId());
            object.put("workspace_id", WORKSPACE_ID);
            JSONObject response = ApiHelper.getInstance().requestServer(this, object, Api.Companion.getAPI_GET_MEETING_DATA());
            getTheMeetingData(response, isStartMeeting);

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Status 1 continues. Statuses 0, 2 and 3 show cancelled, completed or rescheduled and close
     * the card. Any other status also continues, the same as 1.
     */
    private void getTheMeetingData(JSONObject object, boolean isStartMeeting) {
        if (object != null && object.optBoolean("success")) {

            meetingObject = object.optJSONObject("data");
            if (meetingObject.optInt("meeting_status") != 1) {
                if (meetingObject.optInt("meeting_status") == 0){
                    showToast(MessengerApplication.Companion.getContext().getString(R.string.Meeting_cancelled));
                    closeTheService();
                    rlProgress.setVisibility(View.GONE);
                    return;
                }else if (meetingObject.optInt("meeting_status") == 2){
                    showToast(MessengerApplication.Companion.getContext().getString(R.string.Meeting_already_completed));
                    rlProgress.setVisibility(View.GONE);
                    closeTheService();
                    return;
                }else if (meetingObject.optInt("meeting_status") == 3){
                    showToast(MessengerApplication.Companion.getContext().getString(R.string.Meeting_Rescheduled));
                    rlProgress.setVisibility(View.GONE);
                    closeTheService();
                    return;
                }
            }

            // Participant entries keyed by user id; they are read only on the start/join path
            // below.
            JSONObject jsonObject = meetingObject.optJSONObject("users");

            // The change path needs no call: the card closes and the schedule page opens with the
            // fetched meeting data.
            if (!isStartMeeting) {
                closeTheService();
                rlProgress.setVisibility(View.GONE);
                openTheSchedulePage();
                return;
            }

            // Sends message 1214 to the application handler when no call socket exists; the socket
            // checks further down read it as it is at that moment.
            if (HandlerHolder.applicationHandler != null && MessengerApplication.Companion.getCallSocket() == null) {
                HandlerHolder.applicationHandler.obtainMessage(1214).sendToTarget();
            }

            // Each "users" value that is itself an object becomes a ParticipantUsers entry; other
            // values are skipped, and an error on one entry is logged before the loop goes on.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject(key);
                        ParticipantUsers data = new ParticipantUsers();
                        data.setUser_id(jsonObject1.optString("user_id"));
                        data.setName(jsonObject1.optString("name"));
                        data.setEmail(jsonObject1.optString("email"));
                        data.setMeetingUsetStatus(jsonObject1.optInt("status"));
                        data.setHost(jsonObject1.optInt("is_host"));
                        data.setUserpic(jsonObject1.optString("avatar"));
                        data.setExternalUser(jsonObject1.optInt("is_external"));

                        participantList.add(data);
                    }
                } catch (Exception e) {
                    Helper.Companion.printExceptions(e);
                }
            }

            // Everything below requires the main socket to be connected; otherwise the progress
            // hides and a network error is shown.
            if (MessengerApplication.Companion.getMSocket() != null && MessengerApplication.Companion.getMSocket().connected()) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    JSONObject jsonObject2 = new JSONObject();
                    // Builds jsonObject2, the participants map keyed by user id, from everyone
                    // except the current user, each with video off, audio on but muted, status 0
                    // and not host. An exception stops the loop and keeps the entries added so
                    // far.
                    if (participantList != null && participantList.size() > 0) {
                        for (int i = 0; i < participantList.size(); i++) {
                            try {
                                JSONObject mainobject = new JSONObject();
                                if (!String.valueOf(participantList.get(i).getUser_id()).equals(WORKSPACE_USERID)) {
                                    JSONObject jsonObject3 = new JSONObject();
                                    if (participantList.get(i).isExternalUser()==1){
                                        if (participantList.get(i).getName()==null || participantList.get(i).getName().trim().isEmpty() || participantList.get(i).getName().trim().equals("null")){
                                            jsonObject3.put("name",participantList.get(i).getEmail());
                                        }else {
                                            jsonObject3.put("name",participantList.get(i).getName());
                                        }

                                    }else {
                                        jsonObject3.put("name", participantList.get(i).getName());
                                    }

                                    // An empty or literal "null" avatar is sent as "" so the
                                    // receiver always finds the key.
                                    if (participantList.get(i).getUserpic()!=null&&!participantList.get(i).getUserpic().trim().isEmpty()&&!participantList.get(i).getUserpic().trim().equals("null")) {
                                        jsonObject3.put("avatar", participantList.get(i).getUserpic());
                                    }else {
                                        jsonObject3.put("avatar", "");
                                    }

                                    mainobject.put("user_profile_data", jsonObject3);
                                    mainobject.put("video_active", 0);
                                    mainobject.put("audio_active", 1);
                                    mainobject.put("is_host", 0);
                                    mainobject.put("user_id", participantList.get(i).getUser_id());
                                    mainobject.put("status", 0);
                                    mainobject.put("video_muted", 1);
                                    mainobject.put("audio_muted", 1);
                                    mainobject.put("screen_share_active", 0);
                                    mainobject.put("jointly_code_active", 0);
                                    mainobject.put("control_screen", 0);
                                    mainobject.put("is_external_user",participantList.get(i).isExternalUser());
                                    jsonObject2.put(String.valueOf(participantList.get(i).getUser_id()), mainobject);
                                }

                            } catch (Exception e) {
                                Helper.Companion.printExceptions(e);
                                break;
                            }
                        }
                    }

                    // The current user is added as host with status 1; the loop above skipped this
                    // id, so this entry is the only one under it.
                    JSONObject mainobject = new JSONObject();
                    mainobject.put("video_active", 0);
                    mainobject.put("audio_active", 1);
                    mainobject.put("is_host", 1);
                    mainobject.put("user_id", WORKSPACE_USERID);
                    mainobject.put("status", 1);
                    mainobject.put("video_muted", 1);
                    mainobject.put("audio_muted", 1);
                    mainobject.put("screen_share_active", 0);
                    mainobject.put("jointly_code_active", 0);
                    mainobject.put("control_screen", 0);
                    mainobject.put("is_external_user",0);

                    JSONObject jsonObject3 = new JSONObject();

                    // Reads the user loaded in onStartCommand for the host's display name and
                    // avatar.
                    jsonObject3.put("name", user.getName());

                    if (user.getUser_avatar()!=null&&!user.getUser_avatar().trim().isEmpty()&&!user.getUser_avatar().trim().equals("null")) {
                        jsonObject3.put("avatar", user.getUser_avatar());
                    }else {
                        jsonObject3.put("avatar", "");
                    }
                    mainobject.put("user_profile_data", jsonObject3);
                    jsonObject2.put(WORKSPACE_USERID, mainobject);

                    // The host emits start_schedule_call over the call socket; a participant asks
                    // for meeting_call_data instead.
                    if (isMineMeeting) {
                        if (MessengerApplication.Companion.getCallSocket() != null && MessengerApplication.Companion.getCallSocket().connected()) {
                            try {
                                jsonObject1.put("user_id", WORKSPACE_USERID);
                                jsonObject1.put("workspace_id", WORKSPACE_ID);
                                jsonObject1.put("call_type", 3);
                                jsonObject1.put("participants", jsonObject2);
                                jsonObject1.put("group_id", "");
                                jsonObject1.put("meeting_id", meetingListModel.getMeetingId());
                                // Captured so the acknowledgement callback can pass the
                                // participants map to CallService.
                                JSONObject finalJsonObject = jsonObject2;
                                // Ack arguments: a non-null args[0] other than the string "null"
                                // is an error message, which is shown before the card closes.
                                // Otherwise args[1] is the created call object, which starts the
                                // media room and CallService.
                                MessengerApplication.Companion.getCallSocket().emit("start_schedule_call", jsonObject1, new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        if (args == null || args.length <= 0) {
                                            return;
                                        }
                                        if (args[0] != null&&!args[0].equals("null")) {
                                            String params = (String) args[0];
                                            showToast(params);
                                            closeTheService();
                                            return;
                                        }

                                        if (args.length > 1 && args[1] != null&&!args[1].equals("null")) {
                                            JSONObject finalCallObject = null;
                                            finalCallObject = (JSONObject) args[1];
                                            if (finalCallObject != null) {
                                                // The media room is initialised only when it has not
                                                // already started, so an existing room is reused.
                                                if (!MediaRoom.isAlreadyStarted) {
                                                    MediaRoom.getInstance().initialize(WORKSPACE_USERID, finalCallObject.optString("call_id"), 3, false, true,false);
                                                }
                                                closeTheService();
                                                // While a call preview is active the screens are not
                                                // notified and no CallService starts; the card is
                                                // closed either way.
                                                if (!Helper.Companion.getIscallPreview()) {
                                                    if (HandlerHolder.waitingScreenHandler != null) {
                                                        // Message 1180 with the meeting model goes to every
                                                        // meeting screen that is currently registered.
                                                        HandlerHolder.waitingScreenHandler.obtainMessage(1180, meetingListModel).sendToTarget();
                                                    }
                                                    if (HandlerHolder.upcomingMeetingHanlder != null) {
                                                        HandlerHolder.upcomingMeetingHanlder.obtainMessage(1180, meetingListModel).sendToTarget();
                                                    }
                                                    if (HandlerHolder.meetingPage != null) {
                                                        HandlerHolder.meetingPage.obtainMessage(1180, meetingListModel).sendToTarget();
                                                    }

                                                    Helper.Companion.stopMusicPlayer(ScheduleMeetingAlertDialog.this);
                                                    // Starts the call as initiator: isAmCalling and
                                                    // waitformore are true, call type 3, and call id and
                                                    // time come from the ack.
                                                    Intent intent2 = new Intent(ScheduleMeetingAlertDialog.this, CallService.class);
                                                    intent2.putExtra("user_id", WORKSPACE_USERID);
                                                    intent2.putExtra("initiator_id", WORKSPACE_USERID);
                                                    intent2.putExtra("workspace_id", WORKSPACE_ID);
                                                    intent2.putExtra("workspace_userid", WORKSPACE_USERID);
                                                    intent2.putExtra("call_type", 3);
                                                    intent2.putExtra("isAmCalling", true);
                                                    intent2.putExtra("participants", finalJsonObject.toString());
                                                    intent2.putExtra("call_id", finalCallObject.optString("call_id"));
                                                    intent2.putExtra("time", finalCallObject.optString("time"));
                                                    intent2.putExtra("is_group", true);
                                                    intent2.putExtra("group_id", "");
                                                    intent2.putExtra("meeting_id", meetingListModel.getMeetingId());
                                                    intent2.putExtra("id", String.valueOf(meetingListModel.getId()));
                                                    intent2.putExtra("waitformore", true);
                                                    startService(intent2);
                                                }
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Helper.Companion.printExceptions(e);
                            }
                        } else {
                            showToast(MessengerApplication.Companion.getContext().getString(R.string.Check_network_connection));
                        }
                    } else {

                        if (MessengerApplication.Companion.getCallSocket()!=null&&MessengerApplication.Companion.getCallSocket().connected()){

                                JSONObject tempObject = new JSONObject();
                                tempObject.put("workspace_id",WORKSPACE_ID);
                                tempObject.put("meeting_id",meetingListModel.getMeetingId());

                                // Ack arguments: any non-null args[0] is shown as a message and
                                // closes the card; a call object in args[1] joins the call;
                                // neither means the call has not started, so the host waiting
                                // screen opens.
                                MessengerApplication.Companion.getCallSocket().emit("meeting_call_data", tempObject, new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        if (args == null)
                                            return;

                                        if (args.length <= 0)
                                            return;

                                        if (args[0] != null) {
                                            showToast(args[0].toString());
                                            closeTheService();
                                        } else if(args.length > 1 && args[1] != null ){

                                            try {
                                                JSONObject callObject = (JSONObject) args[1];
                                                if (callObject != null) {
                                                    if (!MediaRoom.isAlreadyStarted) {
                                                        MediaRoom.getInstance().initialize(WORKSPACE_USERID, callObject.optString("call_id"), 3, false, true,false);
                                                    }

                                                    if (HandlerHolder.conversationHandler != null) {
                                                        HandlerHolder.conversationHandler.obtainMessage(55).sendToTarget();
                                                    }
                                                    if (HandlerHolder.waitingScreenHandler != null) {
                                                        HandlerHolder.waitingScreenHandler.obtainMessage(1180, meetingListModel).sendToTarget();
                                                    }
                                                    if (HandlerHolder.upcomingMeetingHanlder != null) {
                                                        HandlerHolder.upcomingMeetingHanlder.obtainMessage(1180, meetingListModel).sendToTarget();
                                                    }
                                                    if (HandlerHolder.meetingPage != null) {
                                                        HandlerHolder.meetingPage.obtainMessage(1180, meetingListModel).sendToTarget();
                                                    }
                                                    closeTheService();
                                                    // If this user's entry in participants_data already
                                                    // has status 1, they are in the call, and joining
                                                    // stops there.
                                                    JSONObject selected = callObject.optJSONObject("participants_data");
                                                    if (selected.has(WORKSPACE_USERID)) {
                                                        JSONObject userObject = selected.optJSONObject(WORKSPACE_USERID);

                                                        int status = userObject.optInt("status");
                                                        if (status == 1) {
                                                            showToast(MessengerApplication.Companion.getContext().getString(R.string.you_are_already_in_call));
                                                            closeTheService();
                                                            return;
                                                        }
                                                    }
                                                    // Join payload for callingPageservice, using the
                                                    // server's initiator, call id, time, call type and
                                                    // participant data; waitformore and joincall are
                                                    // false.
                                                    JSONObject object = new JSONObject();
                                                    object.put("user_id", WORKSPACE_USERID);
                                                    object.put("initiator_id", callObject.optString("initiator_id"));
                                                    object.put("call_id", callObject.optString("call_id"));
                                                    object.put("time", callObject.optString("time"));
                                                    object.put("participants", callObject.optJSONObject("participants_data").toString());
                                                    object.put("workspace_id", WORKSPACE_ID);
                                                    object.put("call_type", callObject.optInt("call_type"));
                                                    object.put("is_group", true);
                                                    object.put("meeting_id", meetingListModel.getMeetingId());
                                                    object.put("id", String.valueOf(meetingListModel.getId()));
                                                    object.put("waitformore", false);
                                                    object.put("joincall", false);
                                                    object.put("workspace_userid", WORKSPACE_USERID);
                                                    // While already in a call, message 5 goes to the
                                                    // caller view and the video conference handler
                                                    // before the new call page opens.
                                                    if (Helper.Companion.isInCall() && HandlerHolder.callerView != null) {
                                                        HandlerHolder.callerView.obtainMessage(5).sendToTarget();
                                                    }
                                                    if (Helper.Companion.isInCall() && HandlerHolder.videoConferenceHandler != null) {
                                                        HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget();
                                                    }

                                                    Navigation.Companion.callingPageservice(getApplicationContext(), object, false);
                                                }
                                            } catch (Exception e) {
                                                Helper.Companion.printExceptions(e);
                                            }
                                        } else {
                                            closeTheService();
                                            openHostWaitingPage(meetingListModel);
                                        }

                                    }
                                });

                        }else {
                            showToast(MessengerApplication.Companion.getContext().getString(R.string.Check_network_connection));
                        }

                    }
                    // The progress is hidden here and again after the catch, so it also hides when
                    // building the payload throws.
                    rlProgress.setVisibility(View.GONE);
                } catch (Exception e) {
                    Helper.Companion.printExceptions(e);
                }
                rlProgress.setVisibility(View.GONE);
            } else {
                rlProgress.setVisibility(View.GONE);
                showToast(MessengerApplication.Companion.getContext().getString(R.string.Check_network_connection));
            }
        } else {
            // A failed or null meeting-data response only hides the progress and leaves the card
            // open.
            rlProgress.setVisibility(View.GONE);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a service context has no activity task to start
     * into.
     */
    public void openHostWaitingPage(MeetingListModel meetingListModel) {
        Intent intent = new Intent(this, CattleCallHostWaitingScreen.class);
        intent.putExtra("workspace_id", WORKSPACE_ID);
        intent.putExtra("workspace_userid", WORKSPACE_USERID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("model", meetingListModel);
        startActivity(intent);
    }

    /**
     * Packs the model's date, duration, participant count, status, host, title, description and
     * start time together with the fetched meeting data, and opens the meeting form with them.
     */
    private void openTheSchedulePage() {
        try {
            JSONObject object = new JSONObject();
            meetingListModel.getMeetingStartTime();

            object.put("meeting_date", meetingListModel.getMeetingDate());
            object.put("duration", meetingListModel.getMeetingDuration());
            object.put("count", meetingListModel.getPariticipantCount());
            object.put("user_status", meetingListModel.getUsetStatus());
            object.put("host_name", meetingListModel.getMeetingHostName());
            object.put("title", meetingListModel.getMeetingTitle().trim());
            object.put("description", meetingListModel.getMeetingDescription());
            object.put("start_time", meetingListModel.getMeetingStartTime());
            object.put("data", meetingObject);

            Navigation.Companion.addNewCCMeeting(this, WORKSPACE_ID, WORKSPACE_USERID, true, object);

            rlProgress.setVisibility(View.GONE);
            closeTheService();
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the overlay and watcher if the service is destroyed without closeTheService; the
        // watcher check after it is normally already cleared.
        super.onDestroy();
        closeTheService();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            mHomeWatcher = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The overlay lives outside any activity, so it is removed when the app's task is swiped
        // away.
        super.onTaskRemoved(rootIntent);
        closeTheService();
    }

    /**
     * Each step is guarded, so repeated calls from several paths do not throw: the view is removed
     * only while attached and the watcher only while set.
     */
    private void closeTheService() {

        if (mWindowManager != null){
            if (mFloatingView != null && mFloatingView.isAttachedToWindow()){
                mWindowManager.removeView(mFloatingView);
            }
        }

        Helper.Companion.clearDialog();
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            mHomeWatcher = null;
        }

        // Unregistering stops other components from posting to a handler whose views are gone.
        HandlerHolder.meetingDialogHandler = null;
        stopSelf();
    }


    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the service. Message 1 closes the card; 156 and 158 carry a JSON object with
     * workspace and call ids.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    closeTheService();
                }
                break;

                case 156: {
                    JSONObject object = (JSONObject) msg.obj;
                    // The raw workspace id is mapped through Helper before it is compared with
                    // this dialog's workspace.
                    String workspace_id = Helper.Companion.getTheWorkspaceid(getApplicationContext(), object.optString("workspace_id"));
                    // Event for this dialog's call: the host's card closes, and a participant's
                    // card switches to the "started" text.
                    if (workspace_id.equals(WORKSPACE_ID) && object.optString("call_id").equals(call_id)) {
                        if (isMineMeeting)
                            closeTheService();
                        else {
                            tvMeetingInDuration.setVisibility(View.GONE);
                            tvMeetingText.setText(MessengerApplication.Companion.getContext().getString(R.string.Meeting_has_been_started));
                        }
                    }else if(workspace_id.equals(WORKSPACE_ID) && isRemainderDialog){
                        if (isMineMeeting)
                            closeTheService();
                        else {
                            call_id = object.optString("call_id");
                            tvStatMeeting.callOnClick();
                        }
                    }
                }
                break;
                case 158: {
                    JSONObject object = (JSONObject) msg.obj;
                    if (object != null) {
                        try {
                            String workspace_id = Helper.Companion.getTheWorkspaceid(getApplicationContext(), object.optString("workspace_id"));
                            // Events for another workspace or another call are ignored; only a
                            // matching one closes the card.
                            if (workspace_id == null || !workspace_id.equals(WORKSPACE_ID) || call_id == null || !call_id.equals(object.getString("call_id"))) {
                                return;
                            }
                            closeTheService();

                        } catch (Exception e) {
                            Helper.Companion.printExceptions(e);
                        }
                    }
                }
                break;

                default: {

                }
            }
        }
    };

}
