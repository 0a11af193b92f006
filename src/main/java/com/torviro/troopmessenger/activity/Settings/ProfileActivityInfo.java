/*
 * Shows the signed-in workspace user's storage usage (message, media and file counts and sizes)
 * and the devices currently connected to the account, and lets the user sign out of all of them.
 * `initView` starts two worker threads. One makes a blocking HTTP request whose result
 * `getTheuserDetails` writes into the views on the UI thread. The other emits a socket request
 * whose device array comes back as message 14 on `uiHandler`. Each path sets its own volatile flag
 * and then checks both, so the progress dialog closes once both have reported. Because `uiHandler`
 * is registered in `HandlerHolder`, it also handles app-wide events while this screen is active:
 * call and screen-share invitations, offline message storage, private chat endings and
 * notification replies.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.profile.adapter.DeviceListAdaPter;
import com.torviro.troopmessenger.activity.profile.model.DeviceModel;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.dialog.ProgressBarNew;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.receiver.AlarmReceiver;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivityInfo extends BaseAppCompactActivity implements View.OnClickListener {

    /**
     * Opened in `onCreate` with mode 0 (private). Several methods reopen it when the field is
     * still null, so they do not depend on `onCreate` having run first.
     */
    SharedPreferences sharedPreferences;

    ConversationTable conversationTable;
    /**
     * Filled from the `storage` object of the profile response. A view keeps its previous text
     * when its field in the response is empty.
     */
    TextView message_data_usages, messages_count, image_video_count, files_count, image_video_data_usages, tvActivityDetails;
    TextView file_data_usages, total_usage, logout_all_device, tvFiles, tvImageAndVideo, tvMessage, tvUsage;

    TextView deskop_name, browser_flatform_name, android_device_name, ios_device_name;
    RelativeLayout desktop_logout_view, browswer_logout_view, android_logout_view, ios_logout_view;
    RecyclerView device_recyclerView;
    LinearLayout showDevice_list;
    DeviceListAdaPter adaPter;
    LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter. `updateActiveDevice` clears and refills it
     * in place so the adapter keeps seeing the current contents.
     */
    List<DeviceModel> deviceModels = new ArrayList<>();
    ImageButton actionBack;
    TextView actionLable;
    /**
     * Written on the main thread by `updateActiveDevice` and read by the network worker in
     * `getTheuserDetails`. `volatile` makes a write on one thread visible to the other.
     */
    volatile boolean issocketDone = false;
    /**
     * Written by the network worker thread and read on the main thread, which is why it is
     * `volatile` like `issocketDone`.
     */
    volatile boolean isnetworkDone = false;
    ProgressDialog progressDialog;
    ProgressBarNew progressBarNew;
    Context context;
    /**
     * The `Application` object cast to `AppSocket`, which owns the socket. The private-chat
     * methods call it again to refresh `mSocket`.
     */
    AppSocket appSocket;
    Socket mSocket;
    /**
     * Taken from the `workspace_id` intent extra; it is null when the extra is absent. The user id
     * on the next field is derived from it by `Helper`.
     */
    String WORKSPACEID;
    String WORKSPACE_UESRID;

    /**
     * Recreates the activity when the system switches between light and dark, but only on Android
     * 10 (API 29) and later, and only if the user has not picked a theme or has picked the default
     * one. The switch compares the whole `uiMode` value, so it matches only when the type bits are
     * exactly `NORMAL`. For example, a night-yes value combined with a different UI type matches
     * neither case, and nothing is recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guards the case where the field has not been assigned yet when the configuration change
        // arrives.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            boolean flag = sharedPreferences.getBoolean("theme_selected", false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default", false);
            if (!flag || theme_default) {
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL: // Night mode is not active, we're using the light theme
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL: // Night mode is active, we're using dark theme
                        recreate();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `setTheme` must run before `setContentView` so the layout inflates with the chosen
        // style. A stored theme of 1 gives the dark style; 0, the default, or any other value
        // gives the light one.
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);

        int theme = sharedPreferences.getInt("theme", 0);
        if (theme == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.profile_activity_layout);

        // Re-reads the same key to set AppCompat's process-wide default night mode so that it
        // agrees with the style applied above.
        theme = sharedPreferences.getInt("theme", 0);
        if (theme == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); //Night Mode
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); //Day Mode
        }

        // Publishes this screen's handler as the shared activity handler, so other components post
        // their events (codes 3, 7, 14, 15, 17, 1114–1116) here while it is registered.
        HandlerHolder.activtyHandler = uiHandler;

        appSocket = (AppSocket) getApplicationContext();
        if (appSocket != null) {
            mSocket = appSocket.getSocketOn();
        }
        // Sets the shared marker to this screen's value 6. `onResume` repeats it so the marker
        // holds this value again whenever the activity returns to the front.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;

        conversationTable = ConversationTable.getInstance(this);

        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACE_UESRID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
    }

    /**
     * Binds the views, colours the labels for the current theme, attaches the device adapter and
     * starts both loads. Only the storage request is skipped when there is no connectivity; the
     * device request has its own socket check.
     */
    private void initView() {

        logout_all_device = findViewById(R.id.logout_all_device);
        tvActivityDetails = (TextView) findViewById(R.id.tvActivityDetails);
        tvUsage = (TextView) findViewById(R.id.tvUsage);
        tvFiles = (TextView) findViewById(R.id.tvFiles);
        tvImageAndVideo = (TextView) findViewById(R.id.tvImageAndVideo);
        tvMessage = (TextView) findViewById(R.id.tvMessage);


        // `Theme.getColor` picks the colour resource for `Theme.PRESENT_THEME`; `ContextCompat`
        // then resolves it to a colour value.
        tvActivityDetails.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_text_color, Theme.PRESENT_THEME, true)));
        tvUsage.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_text_color, Theme.PRESENT_THEME, true)));
        tvMessage.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvFiles.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvImageAndVideo.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));

        actionBack = (ImageButton) findViewById(R.id.actionBack);
        actionLable = (TextView) findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.activity));
        actionBack.setOnClickListener(this);

        message_data_usages = (TextView) findViewById(R.id.message_data_usages);
        image_video_data_usages = (TextView) findViewById(R.id.image_video_data_usages);
        file_data_usages = (TextView) findViewById(R.id.file_data_usages);

        messages_count = (TextView) findViewById(R.id.messages_count);
        image_video_count = (TextView) findViewById(R.id.image_video_count);
        files_count = (TextView) findViewById(R.id.files_count);

        device_recyclerView = (RecyclerView) findViewById(R.id.device_recyclerView);
        showDevice_list = (LinearLayout) findViewById(R.id.showDevice_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Built over the shared `deviceModels` list, so later in-place updates only need
        // `notifyDataSetChanged`.
        adaPter = new DeviceListAdaPter(this, deviceModels);
        total_usage = (TextView) findViewById(R.id.total_usage);
        device_recyclerView.setLayoutManager(layoutManager);
        device_recyclerView.setAdapter(adaPter);

        logout_all_device.setOnClickListener(this);
        // The profile request is synchronous, so it runs on its own thread; Android forbids
        // network calls on the main thread. The progress dialog is opened first and is closed only
        // by the flag checks once both loads have reported.
        if (Helper.getConnectivityStatus(this)) {
            Helper.getInstance().openProgressWithoutText(this);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getTheDataUsesDetails();
                }
            });
            thread.start();
        } else {
            // Offline: the user sees a toast and no progress dialog is opened.
            showToast(getString(R.string.Check_network_connection));
        }
        // The list starts out empty, so on first creation this always requests the device list.
        if (deviceModels == null || deviceModels.size() == 0) {
            try {
                // Runs `getDetials` on a separate thread; it emits the request only if the socket
                // is already connected.
                Thread thread = new Thread(getDetials);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Posts to the UI thread so the worker threads can show toasts.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(ProfileActivityInfo.this, message);
            }
        });
    }

    /**
     * Toasts a network message instead of emitting when the socket is missing or disconnected. Any
     * exception is only printed.
     */
    Runnable getDetials = new Runnable() {
        @Override
        public void run() {
            try {
                if (mSocket != null && mSocket.connected()) {
                    socketCallingActiveDeviceInfo();
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created while the activity is constructed, so it is bound to the main looper. Every case
     * therefore runs on the UI thread, including `updateActiveDevice` and the navigation calls.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reloads the storage figures in the background when there is connectivity;
                // otherwise the message is ignored.
                case 3:
                    if (Helper.getConnectivityStatus(ProfileActivityInfo.this)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getTheDataUsesDetails();
                            }
                        }).start();
                    }
                    break;
                // Forwards code 112 to the screen-share viewer when one is registered, and to the
                // video call viewer only when it is not.
                case 7:

                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }

                    break;
                // Handles a raw socket event. If there is connectivity, a disconnected socket is
                // asked to reconnect first; without connectivity the event is dropped.
                case 17:
                    try {
                        if (Helper.getConnectivityStatus(ProfileActivityInfo.this)) {
                            if (mSocket != null) {
                                if (!mSocket.connected()) {
                                    mSocket.connect();
                                }
                            }

                            JSONObject jsonObject = (JSONObject) msg.obj;
                            // A `message_type` of -1 marks a call event. Payload 2 opens a video
                            // call, 4 a screen-share preview and 10 an audio call; any other
                            // payload is ignored.
                            if (jsonObject.optInt("message_type") == -1) {
                                if (jsonObject.optInt("message_type") == -1 && jsonObject.optInt("payload") == 2) {
                                    if (!sharedPreferences.getString("uuid_number", "").equals("user_id")) {
                                        String timeAppSocket = jsonObject.optString("time");
                                        String todaysDateAppSocket = Helper.getInstance().getDate(System.currentTimeMillis());
                                        // The difference between the event time and now, as
                                        // computed by `Helper`, must be below 25 and no video
                                        // preview or call may be open. For example, a difference
                                        // of 30 leaves the invitation ignored.
                                        long differenceBet = Helper.getInstance().getDifferenceBet(timeAppSocket, todaysDateAppSocket);
                                        if (differenceBet < 25L && !Helper.isInVideoPreview && !Helper.isInCall) {
                                            moveToVideoCallActivity(jsonObject);
                                        }
                                    }

                                } else if (jsonObject.optInt("message_type") == -1 && jsonObject.optInt("payload") == 4) {

                                    String timeAppSocket = jsonObject.optString("time");
                                    String todaysDateAppSocket = Helper.getInstance().getDate(System.currentTimeMillis());
                                    long differenceBet = Helper.getInstance().getDifferenceBet(timeAppSocket, todaysDateAppSocket);
                                    // A screen-share invitation is acted on only when no screen
                                    // preview or share is running, with the same age limit of 25.
                                    if (differenceBet < 25L && !Helper.isInScreenPreview && !Helper.isScreenShare) {
                                        moveToScreensharePreviewActivity(jsonObject);
                                    }

                                } else if (jsonObject.optInt("message_type") == -1 && jsonObject.optInt("payload") == 10) {
                                    String timeAppSocket = jsonObject.optString("time");
                                    String todaysDateAppSocket = Helper.getInstance().getDate(System.currentTimeMillis());
                                    long differenceBet = Helper.getInstance().getDifferenceBet(timeAppSocket, todaysDateAppSocket);
                                    // An audio invitation follows the same age limit, blocked by
                                    // an open audio preview or audio call.
                                    if (differenceBet < 25L && !Helper.isInAudioPreview && !Helper.isInAudioCall) {
                                        moveToAudioCallActivity(jsonObject);
                                    }
                                }

                            } else {
                                // Ordinary messages are saved locally only while the socket is
                                // down. In this branch `message_type` is already not -1, so the
                                // payload test decides, and payload 5 is never stored.
                                if (mSocket == null || !mSocket.connected()) {
                                    if (jsonObject.optInt("message_type") != -1 && jsonObject.optInt("payload") != 5) {
                                        conversationTable.addOrUpdateMessage(jsonObject, false, true, false, false, false, true, true);
                                    }
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 14:
                    // The device array from the socket reply; it is shown on the UI thread through
                    // `updateActiveDevice`.
                    JSONArray array = (JSONArray) msg.obj;
                    updateActiveDevice(array);
                    break;
                case 15:
                    // Retries the device request only while no devices have been listed yet.
                    if (deviceModels == null || deviceModels.size() == 0) {
                        socketCallingActiveDeviceInfo();
                    }
                    break;
                // `msg.obj` must be an `Alarm`; a wrong type throws a `ClassCastException`, which
                // is caught and printed.
                case 1115:
                    try {
                        Alarm alarmPrivateChat = (Alarm) msg.obj;
                        socketEmitCancelPrivateChat(alarmPrivateChat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same cast rule as 1115, but this path also rewrites the stored burnout messages
                // before ending the chat.
                case 1114:
                    try {
                        Alarm alarmPrivateChat = (Alarm) msg.obj;
                        socketEmitPrivateChatEnd(alarmPrivateChat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1116:
                    // The reply is saved, sent and marked read on the UI thread, including its
                    // database work.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    saveAndSendTheNotificationReplyMessage(jsonObject);
                    break;

            }
        }
    };

    /**
     * Emits `get_active_devices` with the user id, token, workspace id and uuid, without an ack;
     * missing preferences are sent as empty strings. The answer is not read here: case 14 takes a
     * device array.
     */
    private void socketCallingActiveDeviceInfo() {
        try {
            if (mSocket != null && mSocket.connected()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", WORKSPACE_UESRID);
                    jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
                    jsonObject.put("workspace_id", WORKSPACEID);
                    jsonObject.put("uuid", sharedPreferences.getString("uuid_number", ""));
                    mSocket.emit("get_active_devices", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a reply typed in a notification as a new local text message, notifies the recent
     * list, sends it encrypted over the socket, then marks the conversation read, either online or
     * by queuing the ids for later. An exception while sending returns before any read handling.
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                int entity_type = jsonObject.optInt("entity_type");
                int status = jsonObject.optInt("status");

                // The workspace id is resolved through `Helper`. When the user id it yields is
                // blank or the text "null", this screen's own user id is used instead.
                String workspaceId = Helper.getInstance().getTheWorkspaceid(this, jsonObject.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                if (userId == null || userId.trim().isEmpty() || userId.trim().equals("null")) {
                    userId = WORKSPACE_UESRID;
                }
                JSONObject messageJonObject = new JSONObject();

                Calendar calendar = Calendar.getInstance();
                // "SSSSSS" pads the millisecond count to six digits, so a time of 12:00:00.045
                // formats as "12:00:00.000045".
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                final String currentDate = dateFormat.format(calendar.getTime());

                messageJonObject.put("message_type", 0);
                messageJonObject.put("message_id", 0);
                messageJonObject.put("is_forward", 0);
                messageJonObject.put("is_forkout", 0);
                messageJonObject.put("sender_id", userId);
                messageJonObject.put("receiver_id", jsonObject.optString("receiver_id"));
                messageJonObject.put("attachment", "");
                messageJonObject.put("is_reply", 0);
                messageJonObject.put("original_message_id", 0);
                messageJonObject.put("is_sync", 0);
                messageJonObject.put("is_read", 0);
                messageJonObject.put("is_delivered", 0);
                // This status from the input is replaced below: 3 when `Helper` reports an active
                // burnout chat with the receiver, 1 otherwise. The socket payload follows the same
                // rule.
                messageJonObject.put("status", status);
                messageJonObject.put("created_at", currentDate);
                messageJonObject.put("updated_at", currentDate);
                messageJonObject.put("entity", entity_type);
                messageJonObject.put("workspace_id", workspaceId);

                boolean aBoolean = Helper.getInstance().getTheBurnoutUserAvailable(jsonObject.optString("receiver_id"), entity_type, workspaceId);

                if (aBoolean) {
                    messageJonObject.put("status", 3);

                } else {
                    messageJonObject.put("status", 1);

                }

                // Entity type 1 is stored as a one-to-one chat and 2 as a group; any other type
                // leaves `is_group` unset.
                if (entity_type == 1) {
                    messageJonObject.put("is_group", 0);
                } else if (entity_type == 2) {
                    messageJonObject.put("is_group", 1);
                }
                messageJonObject.put("message", jsonObject.optString("message"));

                // The database returns the new local id. A value of zero or less means nothing was
                // stored, so nothing is announced or sent.
                long messageID = conversationTable.addNewMessageText(messageJonObject, true, workspaceId, userId);
                if (messageID <= 0)
                    return;
                JSONObject sendObject = new JSONObject();
                sendObject.put("devMsgId", messageID);
                sendObject.put("val", false);
                sendObject.put("workspace_id", workspaceId);

                // Code 11 tells the recent-list handler about the new local message, identified by
                // `devMsgId`.
                addMessageInRecent(sendObject, 11);
                try {
                    // Sends only with connectivity and a connected socket. Otherwise a reconnect
                    // is requested and the message exists only in the local table as far as this
                    // method is concerned.
                    if (Helper.getConnectivityStatus(this) && mSocket != null && mSocket.connected()) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("sender_id", userId);
                        jsonObject1.put("receiver_id", jsonObject.optString("receiver_id"));
                        // The text is encrypted with a key `Helper` derives from the local message
                        // id, the receiver and the entity type.
                        jsonObject1.put("message", Helper.getInstance().cryptLibEncryptMessage(jsonObject.optString("message"), Helper.getInstance().androidDeviceMessageHashKeyID(this, String.valueOf(messageID), jsonObject.optString("receiver_id"), entity_type)));
                        jsonObject1.put("message_type", 0);
                        jsonObject1.put("attachment", "");
                        //------status-----

                        if (aBoolean) {
                            jsonObject1.put("status", 3);

                        } else {
                            jsonObject1.put("status", 1);

                        }

                        jsonObject1.put("platform", 3);

                        // Concatenates the local id, device id and uuid as text. For example, id
                        // 57, device "d1" and uuid "u9" give "57d1u9".
                        jsonObject1.put("android_dev_msg_id", messageID + sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""));

                        jsonObject1.put("entity", entity_type);
                        jsonObject1.put("workspace_id", workspaceId);
//------------------confcall group-----------------
                        if (jsonObject.optBoolean("isConf")) {
                            jsonObject1.put("group_type", 1);
                        }
//------------------confcall group-----------------
                        mSocket.emit("send_message", jsonObject1);
                    } else {
                        if (mSocket != null) {
                            if (!mSocket.connected()) {
                                mSocket.connect();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // Online read path: `message_read` names this user as receiver and the chat as
                    // `group_id` for groups (type 2) or `sender_id` for one-to-one chats (type 1).
                    // Local messages are then marked seen.
                    if (Helper.getConnectivityStatus(ProfileActivityInfo.this) && mSocket != null && mSocket.connected() && Helper.socket_conneted) {
                        JSONObject readObject = new JSONObject();
                        readObject.put("receiver_id", userId);
                        if (entity_type == 2) {
                            readObject.put("group_id", jsonObject.optString("receiver_id"));
                            readObject.put("is_group", 1);
                        } else if (entity_type == 1) {
                            readObject.put("sender_id", jsonObject.optString("receiver_id"));
                            readObject.put("is_group", 0);
                        }
                        readObject.put("workspace_id", workspaceId);
                        mSocket.emit("message_read", readObject);
                        conversationTable.updateAllMessagesAsSeenBySelf(jsonObject.optString("receiver_id"), entity_type, workspaceId, userId);
                    } else {
                        // The offline path runs unless the input sets `lollipop`. It collects the
                        // unread ids, marks them seen locally, and then stores them in preferences
                        // for the workspace.
                        if (!jsonObject.optBoolean("lollipop")) {
                            List<Integer> messageIDSLOCally = conversationTable.getUnreadReadMessages(jsonObject.optString("receiver_id"), entity_type, false, workspaceId, userId);
                            if (messageIDSLOCally != null && messageIDSLOCally.size() > 0) {
                                conversationTable.updateAllMessagesAsSeenBySelf(jsonObject.optString("receiver_id"), entity_type, workspaceId, userId);
                                if (Helper.getConnectivityStatus(this)) {
                                    // When the socket is connected and Helper.socket_conneted is
                                    // set at this point, the ids are marked seen locally but not
                                    // queued in storeOfflineReadMessages.
                                    if (mSocket != null) {
                                        if (mSocket.connected() && Helper.socket_conneted) {
                                            return;
                                        }
                                    }
                                }
                                if (sharedPreferences == null) {
                                    sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                                }
                                // Persists the ids so the read state can be reported once the
                                // socket is back.
                                Helper.getInstance().storeOfflineReadMessages(sharedPreferences, messageIDSLOCally, workspaceId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts `jsonObject` to the new-message handler with `realtime` as the message code. Nothing
     * happens if no handler is registered.
     */
    private void addMessageInRecent(JSONObject jsonObject, int realtime) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(realtime, jsonObject).sendToTarget();
        }
    }

    /**
     * Blocking call: both callers run it on a new thread. The response, null or not, always goes
     * to `getTheuserDetails`. An exception while building or sending the request skips that call,
     * so `isnetworkDone` stays false.
     */
    private void getTheDataUsesDetails() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", WORKSPACE_UESRID);
            jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
            jsonObject.put("workspace_id", WORKSPACEID);
            jsonObject.put("uuid", sharedPreferences.getString("uuid_number", ""));
            JSONObject post = ApiHelper.getInstance().requestServer(ProfileActivityInfo.this, jsonObject, "https://messenger.example/api/messenger/get-self-user-profile");
            getTheuserDetails(post);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets `isnetworkDone` before any parsing, so a failed or rejected response still counts as
     * reported. All view updates are posted to the UI thread.
     */
    private void getTheuserDetails(final JSONObject jsonObject) {

        try {
            isnetworkDone = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Requires `success` to be true. `storage` holds `total` plus `messages`,
                        // `media` and `files`, each with `count` and `value`. A missing sub-object
                        // throws, which is caught, leaving the later views unchanged.
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            JSONObject storageObject = jsonObject.getJSONObject("storage");
                            JSONObject messagesObject = storageObject.getJSONObject("messages");
                            total_usage.setText(storageObject.optString("total"));

                            if (messagesObject.optString("count") != null && !messagesObject.optString("count").isEmpty()) {
                                // The count gets a trailing " /" so it reads beside the size. For
                                // example, count "120" shows "120 /".
                                messages_count.setText(messagesObject.optString("count") + " /");
                            }

                            if (messagesObject.optString("value") != null && !messagesObject.optString("value").isEmpty()) {
                                message_data_usages.setText(messagesObject.optString("value"));
                            }

                            JSONObject mediaObject = storageObject.getJSONObject("media");

                            if (mediaObject.optString("count") != null && !mediaObject.optString("count").isEmpty()) {
                                image_video_count.setText(mediaObject.optString("count") + " /");
                            }
                            if (mediaObject.optString("value") != null && !mediaObject.optString("value").isEmpty()) {
                                image_video_data_usages.setText(mediaObject.optString("value"));
                            }

                            JSONObject filesObject = storageObject.getJSONObject("files");

                            if (filesObject.optString("count") != null && !filesObject.optString("count").isEmpty()) {
                                files_count.setText(filesObject.optString("count") + " /");
                            }
                            if (filesObject.optString("value") != null && !filesObject.optString("value").isEmpty()) {
                                file_data_usages.setText(filesObject.optString("value"));
                            }
                        } else {
                            // Only error code 403 triggers the token refresh. Other failures leave
                            // the views as they were.
                            if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403) {
                                // refresh the access token, then request the details again
                                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        // A refresh result of 1 repeats the whole request on a new
                                        // worker thread, which passes through this method again.
                                        if (msg.what == 1) {
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getTheDataUsesDetails();
                                                }
                                            });
                                            thread.start();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on the worker thread right after the UI update is posted. Whichever path observes
        // both flags set closes the progress dialog.
        if (issocketDone && isnetworkDone) {
            try {
                Helper.getInstance().closeProgressWithoutText(ProfileActivityInfo.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends a private chat whose alarm fired. It removes or marks the chat in the shared burn list,
     * rewrites its stored burnout messages, then tells the server through `end_private_chat` if
     * the freshly fetched socket is connected. The local updates happen even when offline.
     */
    private void socketEmitPrivateChatEnd(Alarm alarmPrivateChat) {
        try {
            if (alarmPrivateChat != null) {
                updateTheBURNlistModel(String.valueOf(alarmPrivateChat.getId()), false, alarmPrivateChat.getWorkspaceUserid(), 0, alarmPrivateChat.getWorkspaceId(), alarmPrivateChat.getWorkspaceUserid());

                changeTheBurnoutMessages(alarmPrivateChat);

                mSocket = appSocket.getSocketOn();
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("entity_id", alarmPrivateChat.getId());
                        jsonObject.put("workspace_id", alarmPrivateChat.getWorkspaceId());
                        mSocket.emit("end_private_chat", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    JSONObject object = (JSONObject) args[0];
                                    if (object != null) {
                                        object.optBoolean("success");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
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
     * Like `socketEmitPrivateChatEnd`, but it first cancels the reminder alarm and leaves the
     * stored messages unchanged.
     */
    private void socketEmitCancelPrivateChat(Alarm incomingIntentionalUser) {

        try {
            if (incomingIntentionalUser != null) {
                AlarmReceiver.cancelReminderAlarm(this, incomingIntentionalUser);
                mSocket = appSocket.getSocketOn();
                updateTheBURNlistModel(String.valueOf(incomingIntentionalUser.getId()), false, incomingIntentionalUser.getWorkspaceUserid(), 0, incomingIntentionalUser.getWorkspaceId(), incomingIntentionalUser.getWorkspaceUserid());
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("entity_id", incomingIntentionalUser.getId());
                        jsonObject.put("workspace_id", incomingIntentionalUser.getWorkspaceId());
                        mSocket.emit("end_private_chat", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    JSONObject object = (JSONObject) args[0];
                                    if (object != null) {
                                        object.optBoolean("success");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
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
     * Before opening the screen-share preview, sends code 101 to every registered viewer whose
     * flag says it is active: screen share, video call, conference or audio call. The preview
     * opens only if the socket is connected.
     */
    protected void moveToScreensharePreviewActivity(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (Helper.isScreenShare) {
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                    }
                }
                if (Helper.isInCall) {
                    if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(101).sendToTarget();
                    }
                }

                if (Helper.isConf) {
                    if (HandlerHolder.videoConferenceHandler != null) {
                        HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                    }
                }
                if (Helper.isAudioAlive) {
                    if (HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                    }
                }

                if (mSocket != null && mSocket.connected()) {
                    JSONObject sendingObj = new JSONObject();
                    String workspaceId = Helper.getInstance().getTheWorkspaceid(this, jsonObject.optString("workspace_id"));
                    String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                    sendingObj.put("user_id", userId);
                    sendingObj.put("share_user_id", jsonObject.optString("user_id"));
                    sendingObj.put("workspace_id", workspaceId);
                    // Set before navigating, so the flag is already true when the preview screen
                    // starts.
                    Helper.isScreen = true;
                    Navigation.getInstance().screenSharing(ProfileActivityInfo.this, sendingObj, false, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * If a video call is already running, answers the invitation with `video_call_permission`
     * (permission 2, call type 2) instead of opening anything. Otherwise it opens the video
     * preview, unless one is already open. Both branches need a connected socket.
     */
    protected void moveToVideoCallActivity(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String workspaceId = Helper.getInstance().getTheWorkspaceid(this, jsonObject.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                if (Helper.isScreenShare) {
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                    }
                }
                if (Helper.isInAudioPreview) {
                    if (HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                    }
                }


                if (Helper.isInCall) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject sendingObj = new JSONObject();

                        sendingObj.put("permission", 2);
                        // Picks the other party: if the event's `user_id` is this user, the
                        // `share_user_id` is used. For example, self "u1" with user_id "u1" and
                        // share_user_id "u2" gives "u2".
                        if (userId.trim().equals(jsonObject.optString("user_id").trim())) {
                            sendingObj.put("share_user_id", jsonObject.optString("share_user_id"));
                        } else {
                            sendingObj.put("share_user_id", jsonObject.optString("user_id"));
                        }
                        sendingObj.put("user_id", userId);
                        sendingObj.put("workspace_id", workspaceId);
                        sendingObj.put("call_type", 2);

                        mSocket.emit("video_call_permission", sendingObj);
                    }
                } else if (!Helper.isInVideoPreview) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject sendingObj = new JSONObject();
                        sendingObj.put("user_id", userId);
                        sendingObj.put("share_user_id", jsonObject.optString("user_id"));
                        sendingObj.put("workspace_id", workspaceId);
                        sendingObj.put("conf", false);
                        Helper.isAlive = true;
                        Navigation.getInstance().videoPreviewPage(ProfileActivityInfo.this, sendingObj, false, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Mirrors `moveToVideoCallActivity` for audio. An active audio call gets
     * `audio_call_permission` with call type 3; otherwise the audio preview opens when none is
     * showing.
     */
    protected void moveToAudioCallActivity(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String workspaceId = Helper.getInstance().getTheWorkspaceid(this, jsonObject.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                if (Helper.isScreenShare) {
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                    }
                }
                if (Helper.isAudioAlive) {
                    if (HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                    }
                }

                if (Helper.isInAudioCall) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject sendingObj = new JSONObject();

                        sendingObj.put("permission", 2);
                        // Same other-party choice as the video path: when the event's `user_id`
                        // equals this user, its `share_user_id` is used.
                        if (userId.trim().equals(jsonObject.optString("user_id").trim())) {
                            sendingObj.put("share_user_id", jsonObject.optString("share_user_id"));
                        } else {
                            sendingObj.put("share_user_id", jsonObject.optString("user_id"));
                        }
                        sendingObj.put("user_id", userId);
                        sendingObj.put("workspace_id", workspaceId);
                        sendingObj.put("call_type", 3);

                        mSocket.emit("audio_call_permission", sendingObj);
                    }
                } else if (!Helper.isInAudioPreview) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject sendingObj = new JSONObject();
                        sendingObj.put("user_id", userId);
                        sendingObj.put("share_user_id", jsonObject.optString("user_id"));
                        sendingObj.put("workspace_id", workspaceId);
                        Helper.isAlive = true;
                        Navigation.getInstance().audioPreviewPage(ProfileActivityInfo.this, sendingObj, false, 0);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs on the UI thread from message 14. `issocketDone` is set first, even for a null or empty
     * array. The list is cleared, and the container is made visible only when at least one device
     * arrives.
     */
    private void updateActiveDevice(JSONArray array) {
        try {
            issocketDone = true;
            if (deviceModels != null && deviceModels.size() > 0) {
                deviceModels.clear();
            }
            if (array != null && array.length() > 0) {
                showDevice_list.setVisibility(View.VISIBLE);
                // Each entry supplies `name`, `platform` and `socket_id`; `optString`/`optInt`
                // give "" or 0 when a field is missing.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    DeviceModel deviceModel = new DeviceModel();
                    deviceModel.setPlatFormName(jsonObject.optString("name"));
                    deviceModel.setPlatForm(jsonObject.optInt("platform"));
                    deviceModel.setSocketId(jsonObject.optString("socket_id"));
                    deviceModels.add(deviceModel);

                }
                if (deviceModels != null && deviceModels.size() > 0) {
                    if (adaPter == null) {
                        adaPter = new DeviceListAdaPter(this, deviceModels);
                        device_recyclerView.setAdapter(adaPter);

                    } else {
                        // The adapter already holds `deviceModels`, so a full refresh is enough.
                        adaPter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (issocketDone && isnetworkDone) {
            try {
                Helper.getInstance().closeProgressWithoutText(ProfileActivityInfo.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the shared burn list in step for one chat id. For the first entry whose id matches,
     * `show` true updates its status and false removes it. When none matches, a new entry of
     * entity type 1 is added, active or not according to `show`. Code 36 is then posted to the
     * new-message handler either way.
     */
    private void updateTheBURNlistModel(String alarmId, boolean show, String userId, int status, String workspaceId, String workspaceUserid) {


        // `String.valueOf` on a null reference gives the text "null", which this test rejects
        // along with blank ids.
        if (alarmId != null && !alarmId.trim().isEmpty() && !alarmId.trim().equals("null")) {

            boolean isAdded = false;

            if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                    if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(alarmId)) {
                        isAdded = true;
                        if (show) {
                            AppSocket.activeBurnOutUsersList.get(i).setStatus(status);
                        } else {
                            // Removing inside the loop is followed at once by `break`, so the
                            // shifted indexes are never visited.
                            AppSocket.activeBurnOutUsersList.remove(i);
                        }
                        break;
                    }
                }
            }


            if (!isAdded) {
                BurnListModel burnListModel = new BurnListModel();
                burnListModel.setEntityId(alarmId);
                burnListModel.setEntityType(1);
                burnListModel.setStatus(status);
                burnListModel.setUserId(userId);
                burnListModel.setUserActive(show);
                burnListModel.setWorkspaceId(workspaceId);
                burnListModel.setWorkspaceUserid(workspaceUserid);
                AppSocket.activeBurnOutUsersList.add(burnListModel);
            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", alarmId);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", show);
                jsonObject.put("status", status);
                jsonObject.put("workspace_id", workspaceId);
                jsonObject.put("workspace_userid", workspaceUserid);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, jsonObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Rewrites the chat's stored burnout messages through `ConversationTable`, then posts code 34
     * with the workspace id to the new-message handler.
     */
    private void changeTheBurnoutMessages(Alarm alarmPrivateChat) {
        try {
            if (alarmPrivateChat != null) {
                conversationTable.updateTheBurnoutMessages(String.valueOf(alarmPrivateChat.getId()), alarmPrivateChat.getEntityType(), alarmPrivateChat.getWorkspaceId(), alarmPrivateChat.getWorkspaceUserid());
            }
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(34, alarmPrivateChat.getWorkspaceId()).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes any progress dialog still open from the initial loads before the activity
        // finishes.
        Helper.getInstance().closeProgressWithoutText(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.actionBack:
                onBackPressed();
                break;
            // Needs connectivity and at least one listed device; the logout request itself carries
            // only the user, workspace and uuid.
            case R.id.logout_all_device:
                if (Helper.getConnectivityStatus(this)) {
                    if (deviceModels != null && deviceModels.size() > 0) {
                        List<String> socketIDS = new ArrayList<>();
                        for (int i = 0; i < deviceModels.size(); i++) {
                            String socket_id = deviceModels.get(i).getSocketId();
                            socketIDS.add(socket_id);
                        }
                        if (socketIDS.size() > 0) {
                            socketEmittingLogout();
                        }
                    }
                } else {
                    ToastUtil.getInstance().showSnackBar(view, getString(R.string.Check_network_connection));
                }
                break;
        }
    }

    /**
     * Emits `logout_from_all_devices` without an ack. When the socket is missing or disconnected,
     * nothing is sent and the user gets no message.
     */
    private void socketEmittingLogout() {
        try {
            if (mSocket != null && mSocket.connected()) {
                if (sharedPreferences == null) {
                    sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", WORKSPACE_UESRID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("uuid", sharedPreferences.getString("uuid_number", ""));

                mSocket.emit("logout_from_all_devices", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
