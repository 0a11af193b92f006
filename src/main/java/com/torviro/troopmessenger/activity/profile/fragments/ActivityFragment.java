/*
 * Shows a workspace user's storage usage and active-device list on a profile tab, and acts as the
 * UI-thread message sink for events routed through HandlerHolder.activtyHandler. Usage figures
 * come from a blocking HTTP request made on a worker thread; the response is then applied to the
 * views on the UI thread. The device list is requested with a Socket.IO emit, and it is filled in
 * when a what-14 message carrying a JSONArray reaches uiHandler. The same handler also takes
 * incoming call, screen-share and audio signals, private-chat end or cancel events, notification
 * replies and profile-picture updates, and each goes to a matching socket emit, database update or
 * navigation call. Flags such as settheViews and is_visible, and the shared mSocket field, tie
 * these paths together, so several methods assume an earlier method has already set mSocket.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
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

/**
 * Implements OnClickListener only for the "logout all devices" control, which initViews wires to
 * this fragment.
 */
public class ActivityFragment extends Fragment implements View.OnClickListener {

    /**
     * Set and cleared by setUserVisibleHint; the device fetch shows its progress dialog only while
     * this is true.
     */
    boolean is_visible = false;


    /**
     * Cached root view: onCreateView and setUserVisibleHint each inflate only while this is null,
     * so whichever runs first builds the views and the other reuses them.
     */
    View rootView;
    boolean fragment_visible = false;
    /**
     * Becomes true once usage figures have been applied successfully, which stops
     * setUserVisibleHint and handler message 3 from fetching again; a failed response sets it back
     * to false so a later trigger retries.
     */
    boolean settheViews = false;
    /**
     * Set true after a non-empty device array has been applied in updateActiveDevice.
     */
    boolean setthesocketviews = false;
    SharedPreferences sharedPreferences;
    TextView logout_all_device, messages_count, message_data_usages, image_video_count, image_video_data_usages, files_count, file_data_usages, android_device_name, ios_device_name, browser_flatform_name, deskop_name, total_usage;
    RelativeLayout android_logout_view, ios_logout_view, browswer_logout_view, desktop_logout_view;
    RecyclerView device_recyclerView;
    DeviceListAdaPter adaPter;
    LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to DeviceListAdaPter, so clearing or adding here and then
     * calling notifyDataSetChanged is how the displayed rows change.
     */
    List<DeviceModel> deviceModels = new ArrayList<>();
    ProgressDialog progressDialog;
    LinearLayout showDevice_list;
    AppSocket appSocket;
    /**
     * Last socket fetched from AppSocket; the call, screen-share and logout methods read it
     * without fetching it again, so they rely on an earlier method having assigned it.
     */
    Socket mSocket;
    /**
     * WORKSPACEID comes from the fragment arguments; WORKSPACE_UESRID is derived from it through
     * Helper.
     */
    String WORKSPACEID, WORKSPACE_UESRID;
    ProgressBarNew progressBarNew;
    Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; if the view is recreated after onDestroyView, the same
        // cached hierarchy is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.profile_activity_layout, container, false);
            // Registers this fragment's handler globally so senders that post to
            // HandlerHolder.activtyHandler reach uiHandler; onDestroy removes it again.
            HandlerHolder.activtyHandler = uiHandler;

            UserprofileActivity context = (UserprofileActivity) getActivity();
            // Mode 0 is Context.MODE_PRIVATE; the same preferences file name is used everywhere in
            // this class for the token, uuid and device id.
            sharedPreferences = context.context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
            // Requires arguments with a "workspace_id" entry; a fragment created without arguments
            // fails here with a NullPointerException.
            WORKSPACEID = getArguments().getString("workspace_id");

            WORKSPACE_UESRID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

            initViews();


            // When offline with no devices loaded yet, the device section is hidden;
            // updateActiveDevice makes it visible again once a non-empty list arrives.
            UserprofileActivity context2 = (UserprofileActivity) getActivity();
            if (!context2.is_net_available) {
                if (deviceModels == null || deviceModels.size() == 0) {
                    showDevice_list.setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }

    /**
     * Applies the end of a private chat locally first (the burn list entry and the stored burnout
     * messages) and only then tells the server, so the local changes happen even when the socket
     * is down and nothing is emitted.
     */
    private void socketEmitPrivateChatEnd(Alarm model) {
        if (model != null) {
            try {
                UserprofileActivity userprofileActivity = ((UserprofileActivity) getActivity());
                // Assumes the activity's context_fragment is the AppSocket instance; any other
                // type makes the cast throw, and the catch below swallows it.
                AppSocket appSocket = (AppSocket) userprofileActivity.context_fragment;

                //Burn list update with false in local
                updateTheBURNlistModel(String.valueOf(model.getId()), false, model.getWorkspaceUserid(), 0, model.getWorkspaceId(), model.getWorkspaceUserid());

                //burn out update with 3 in local
                changeTheBurnoutMessages(model);

                // Refreshes the shared mSocket field as well, so later call-related methods see
                // this socket.
                mSocket = appSocket.getSocketOn();

                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity_id", model.getId());
                    jsonObject.put("workspace_id", model.getWorkspaceId());


                    // The emit carries only the entity id and workspace; the ack callback reads
                    // the first argument as a JSONObject inside its own try block, so a missing or
                    // differently typed reply is caught and logged.
                    mSocket.emit("end_private_chat", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject object = (JSONObject) args[0];
                                if (object != null) {
                                    object.optBoolean("success");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps AppSocket.activeBurnOutUsersList in step with a burnout change and forwards the change
     * as what 36 to the message screen's handler. If an entry with this entityId exists,
     * isMute=false removes it and isMute=true updates its status. If none exists, a new
     * entity-type-1 entry is added whatever isMute is. For example, a call with entityId "42" and
     * isMute=false removes "42" when it is listed, and otherwise adds "42" with userActive false
     * and the given status.
     */
    private void updateTheBURNlistModel(String entityId, boolean isMute, String userId, int messageStatus, String workspaceId, String workspaceUserId) {

        // Rejects null, blank and the literal text "null", which is what String.valueOf produces
        // for a null object id.
        if (entityId != null && !entityId.trim().isEmpty() && !entityId.trim().equals("null")) {

            boolean userIsThereINBURNlist = false;

            // The null check guards only the search; the add below assumes the static list already
            // exists.
            if (AppSocket.activeBurnOutUsersList != null) {
                if (AppSocket.activeBurnOutUsersList.size() > 0) {
                    for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                        if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(entityId)) {
                            userIsThereINBURNlist = true;

                            if (!isMute) {
                                // Removing by index inside the loop is fine only because the break
                                // right after ends the loop before indices shift.
                                AppSocket.activeBurnOutUsersList.remove(i);
                            } else {
                                AppSocket.activeBurnOutUsersList.get(i).setStatus(messageStatus);
                            }

                            break;
                        }
                    }
                }
            }

            if (!userIsThereINBURNlist) {

                BurnListModel model = new BurnListModel();
                model.setEntityId(entityId);
                model.setEntityType(1);
                model.setStatus(messageStatus);
                model.setUserId(userId);
                model.setUserActive(isMute);
                model.setWorkspaceId(workspaceId);
                model.setWorkspaceUserid(workspaceUserId);

                AppSocket.activeBurnOutUsersList.add(model);
            }


            // The notification is sent in every valid-id case, found or not, and the JSON mirrors
            // the parameters passed in rather than the list entry.
            try {
                JSONObject request = new JSONObject();
                request.put("entity_id", entityId);
                request.put("entity_type", 1);
                request.put("active", isMute);
                request.put("status", messageStatus);
                request.put("workspace_id", workspaceId);
                request.put("workspace_userid", workspaceUserId);


                // Skipped silently when no message screen has registered its handler.
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, request).sendToTarget();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Marks the stored messages of the alarm's entity as burned out in the database, then sends
     * what 34 with the workspace id so the message screen can refresh; the database step is
     * skipped once the fragment is detached, but the notification is still sent.
     */
    private void changeTheBurnoutMessages(Alarm alarm) {
        try {

            if (alarm != null) {
                if (getActivity() != null) {
                    //local update
                    ConversationTable.getInstance(getActivity()).updateTheBurnoutMessages(String.valueOf(alarm.getId()), alarm.getEntityType(), alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
                }
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(34, alarm.getWorkspaceId()).sendToTarget();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The pager may call this before onCreateView, so the root view is inflated here with no
     * parent when needed. Each time the tab becomes visible, usage is fetched if online and not
     * yet loaded, and devices are requested if the list is empty. Both jobs run on new threads
     * because the HTTP request blocks and the device request reads the socket off the UI thread.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            is_visible = true;
            if (rootView == null) {
                // Uses the activity's context field for the inflater; this assumes the fragment is
                // already attached, or getActivity() returns null and the cast path throws.
                UserprofileActivity context = (UserprofileActivity) getActivity();
                LayoutInflater inflater = (LayoutInflater) context.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(R.layout.profile_activity_layout, null, false);
                HandlerHolder.activtyHandler = uiHandler;

                if (sharedPreferences == null) {
                    UserprofileActivity userprofileActivity = (UserprofileActivity) getActivity();
                    sharedPreferences = userprofileActivity.context_fragment.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                }
                initViews();
            }
            // Usage is fetched only when the device is online, while the device request below runs
            // regardless and reports the lack of a connection through its own socket check.
            if (Helper.getConnectivityStatus(UserprofileActivity.context)) {
                if (!settheViews) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getTheDataUsesDetails();
                        }
                    });
                    thread.start();
                }
            }

            // An empty device list is the only trigger, so once devices are shown, later
            // visibility changes do not re-request them.
            if (deviceModels == null || deviceModels.size() == 0) {
                try {
                    Thread thread1 = new Thread(getDetials);
                    thread1.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            is_visible = false;
        }
    }

    /**
     * Runs on a worker thread: resolves AppSocket from the application context, and if the socket
     * is connected shows a progress dialog on the UI thread and emits the device request.
     * updateActiveDevice or getTheuserDetails dismisses the dialog later. With no connection, a
     * toast is shown instead.
     */
    Runnable getDetials = new Runnable() {
        @Override
        public void run() {
            try {
                if (appSocket == null) {
                    UserprofileActivity userprofileActivity = ((UserprofileActivity) getActivity());
                    appSocket = (AppSocket) userprofileActivity.context_fragment.getApplicationContext();
                }
                if (appSocket != null) {
                    mSocket = appSocket.getSocketOn();
                    if (mSocket != null && mSocket.connected()) {
                        ((UserprofileActivity) getActivity()).context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is created only while the tab is visible, so a
                                    // request started by a stale visibility change shows nothing.
                                    if (is_visible) {
                                        progressBarNew = new ProgressBarNew(((UserprofileActivity) getActivity()).context);
                                        if (progressBarNew != null && !progressBarNew.isShowing()) {
                                            progressBarNew.show();
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        // Called on the worker thread right after posting the dialog, so the emit
                        // does not wait for the dialog to appear.
                        socketCallingActiveDeviceInfo();
                    } else {
                        ((UserprofileActivity) getActivity()).context.showToast(getString(R.string.Check_network_connection));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the global registration only if it still points at this fragment's handler, so a
        // newer instance that has registered since is left alone.
        if (HandlerHolder.activtyHandler == uiHandler) {
            HandlerHolder.activtyHandler = null;
        }
        // Drops queued messages so none are handled after the fragment is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //initialize views
    private void initViews() {

        // Must run after rootView is set; it binds every view field and the adapter, and both
        // inflation paths call it once.
        logout_all_device = rootView.findViewById(R.id.logout_all_device);
        message_data_usages = rootView.findViewById(R.id.message_data_usages);
        image_video_data_usages = rootView.findViewById(R.id.image_video_data_usages);
        file_data_usages = rootView.findViewById(R.id.file_data_usages);
        messages_count = rootView.findViewById(R.id.messages_count);
        image_video_count = rootView.findViewById(R.id.image_video_count);
        files_count = rootView.findViewById(R.id.files_count);
        device_recyclerView = rootView.findViewById(R.id.device_recyclerView);
        showDevice_list = rootView.findViewById(R.id.showDevice_list);
        UserprofileActivity context = (UserprofileActivity) getActivity();
        layoutManager = new LinearLayoutManager(context.context, LinearLayoutManager.VERTICAL, false);
        UserprofileActivity context1 = (UserprofileActivity) getActivity();
        // The adapter gets the live deviceModels list, which is why updateActiveDevice only needs
        // notifyDataSetChanged afterwards.
        adaPter = new DeviceListAdaPter(context1.context, deviceModels);
        total_usage = rootView.findViewById(R.id.total_usage);
        device_recyclerView.setLayoutManager(layoutManager);
        device_recyclerView.setAdapter(adaPter);
        // Only the logout control is wired to onClick.
        logout_all_device.setOnClickListener(this);
    }


    //getting the storege usages detials
    private void getTheDataUsesDetails() {

        // Blocking request meant for a worker thread: requestServer returns the parsed response
        // directly, and getTheuserDetails then moves to the UI thread. Identity comes from the
        // activity's static workspace fields, and the token and uuid come from preferences, where
        // a missing key gives an empty string.
        try {

            UserprofileActivity userprofileActivity = (UserprofileActivity) getActivity();
            SharedPreferences sharedPreferences = userprofileActivity.context_fragment.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", UserprofileActivity.WORKSPACE_USERID);
            jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
            jsonObject.put("workspace_id", UserprofileActivity.WORKSPACEID);
            jsonObject.put("uuid", sharedPreferences.getString("uuid_number", ""));

            UserprofileActivity context = (UserprofileActivity) getActivity();
            JSONObject jsonObject1 = ApiHelper.getInstance().requestServer(context.context_fragment, jsonObject, "https://www.chatworkspace.example/api/messenger/get-self-user-profile");
            // Called even when the response is null; getTheuserDetails treats null as a failure
            // and resets settheViews.
            getTheuserDetails(jsonObject1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Applies the usage response on the UI thread. On success, each category's count is shown with
     * a " /" suffix next to its value, so count "120" and value "3 MB" display as "120 /" and "3
     * MB"; an empty count or value leaves the existing text. An errorCode of 403 triggers a token
     * refresh, and when the helper replies with what 1 the fetch is repeated on a new thread. Any
     * other failure clears settheViews so the next trigger retries.
     */
    private void getTheuserDetails(JSONObject data) {

        try {

            UserprofileActivity context = (UserprofileActivity) getActivity();
            context.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (data != null && data.optBoolean("success")) {

                            // getJSONObject throws if "storage" or any category is missing, so a
                            // partial payload stops the update partway through and settheViews
                            // stays unchanged.
                            JSONObject storege = data.getJSONObject("storage");

                            JSONObject messages = storege.getJSONObject("messages");
                            total_usage.setText(storege.optString("total"));
                            if (messages.optString("count") != null && !messages.optString("count").isEmpty()) {
                                messages_count.setText(messages.optString("count") + " /");
                            }
                            if (messages.optString("value") != null && !messages.optString("value").isEmpty()) {
                                message_data_usages.setText(messages.optString("value"));
                            }

                            JSONObject media = storege.getJSONObject("media");
                            if (media.optString("count") != null && !media.optString("count").isEmpty()) {
                                image_video_count.setText(media.optString("count") + " /");
                            }

                            if (media.optString("value") != null && !media.optString("value").isEmpty()) {
                                image_video_data_usages.setText(media.optString("value"));
                            }

                            JSONObject files = storege.getJSONObject("files");
                            if (files.optString("count") != null && !files.optString("count").isEmpty()) {
                                files_count.setText(files.optString("count") + " /");
                            }

                            if (files.optString("value") != null && !files.optString("value").isEmpty()) {
                                file_data_usages.setText(files.optString("value"));
                            }
                            settheViews = true;
                        } else if (data != null && data.has("errorCode") && data.optInt("errorCode") == 403) {
                            // The handler is bound to the main looper, so the retry thread is
                            // started from the UI thread once the refreshed token is reported.
                            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(@NonNull Message msg) {
                                    super.handleMessage(msg);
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
                        } else {
                            settheViews = false;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs on the calling worker thread right after posting the UI update; it does not wait
        // for the posted runnable to execute.
        if (progressBarNew != null) {
            progressBarNew.dismiss();
        }
    }

    //get all active device details

    private void socketCallingActiveDeviceInfo() {
        // Sends the device request with no ack; the answer reaches this fragment only as a what-14
        // message to uiHandler, which calls updateActiveDevice. The request is silently skipped
        // when the socket is missing or disconnected.
        try {
            UserprofileActivity userprofileActivity = (UserprofileActivity) getActivity();
            // Same AppSocket cast as the private-chat methods; this also refreshes the shared
            // mSocket.
            AppSocket appSocket = (AppSocket) userprofileActivity.context_fragment;
            UserprofileActivity context = (UserprofileActivity) getActivity();
            SharedPreferences preferences = context.context_fragment.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
            mSocket = appSocket.getSocketOn();

            if (mSocket != null && mSocket.connected()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", UserprofileActivity.WORKSPACE_USERID);
                    jsonObject.put("token", preferences.getString("multidency_token", ""));
                    jsonObject.put("workspace_id", UserprofileActivity.WORKSPACEID);
                    jsonObject.put("uuid", preferences.getString("uuid_number", ""));


                    mSocket.emit("get_active_devices", jsonObject);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Forwards a payload to the message screen's handler under the given what code, and does
     * nothing when that handler is not registered.
     */
    private void addMessageInRecent(JSONObject message, int what_number) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(what_number, message).sendToTarget();
        }
    }

    /**
     * Handles a reply typed into a notification. It resolves the workspace and sender, stores the
     * message locally, announces the local id as what 11, and sends the encrypted text over the
     * socket when online. It then marks the conversation as read, either through a "message_read"
     * emit or, when that is not possible, by saving the unread ids in preferences for a later
     * sync. An exception while sending ends the method before the read handling.
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject object) {
        try {
            if (object != null) {
                int senderType = object.optInt("entity_type");
                int messageStatus = object.optInt("status");

                UserprofileActivity activity = (UserprofileActivity) getActivity();
                AppSocket appSocket = (AppSocket) activity.context_fragment;

                mSocket = appSocket.getSocketOn();
                SharedPreferences sharedPreferences = UserprofileActivity.context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                ConversationTable conversationTable = ConversationTable.getInstance(UserprofileActivity.context);

                // The payload's workspace id is passed through Helper before use, and the user id
                // is then looked up for that resolved workspace.
                String theWorkspaceId = Helper.getInstance().getTheWorkspaceid(UserprofileActivity.context, object.optString("workspace_id"));
                String theWorkspaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(theWorkspaceId);

                // Falls back to the activity's current workspace user when no user is mapped to
                // the resolved workspace, including the literal "null" string.
                if (theWorkspaceUserId == null || theWorkspaceUserId.trim().isEmpty() || theWorkspaceUserId.trim().equals("null")) {
                    theWorkspaceUserId = UserprofileActivity.WORKSPACE_USERID;
                }

                JSONObject jsonObject = new JSONObject();
                Calendar cal = Calendar.getInstance();
                // SimpleDateFormat's S field is milliseconds, so six S letters zero-pad the
                // millisecond count to six digits; for example, 45 ms becomes "000045".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                String formateDate = sdf.format(cal.getTime());
                jsonObject.put("message_type", 0);
                jsonObject.put("message_id", 0);
                jsonObject.put("is_forward", 0);
                jsonObject.put("is_forkout", 0);
                jsonObject.put("sender_id", theWorkspaceUserId);
                jsonObject.put("receiver_id", object.optString("receiver_id"));
                jsonObject.put("attachment", "");
                jsonObject.put("is_reply", 0);
                jsonObject.put("original_message_id", 0);
                jsonObject.put("is_sync", 0);
                jsonObject.put("is_read", 0);
                jsonObject.put("is_delivered", 0);
                // This status is replaced a few lines below: burnout conversations are stored with
                // status 3 and all others with 1.
                jsonObject.put("status", messageStatus);
                jsonObject.put("created_at", formateDate);
                jsonObject.put("updated_at", formateDate);
                jsonObject.put("entity", senderType);
                jsonObject.put("workspace_id", theWorkspaceId);

                boolean checkBurnout = false;
                checkBurnout = Helper.getInstance().getTheBurnoutUserAvailable(object.optString("receiver_id"), senderType, theWorkspaceId);
                if (checkBurnout) {
                    jsonObject.put("status", 3);
                } else {
                    jsonObject.put("status", 1);
                }


                // Entity type 1 is a direct chat and 2 a group; any other value leaves is_group
                // out of the stored JSON.
                if (senderType == 1) {
                    jsonObject.put("is_group", 0);

                } else if (senderType == 2) {
                    jsonObject.put("is_group", 1);
                }

                jsonObject.put("message", object.optString("message"));

                // Returns the new local row id, which then serves as the device message id in the
                // UI notice, the encryption key derivation and android_dev_msg_id.
                long localStoredId = conversationTable.addNewMessageText(jsonObject, true, theWorkspaceId, theWorkspaceUserId);

                // A non-positive id means nothing was stored, so nothing is announced or sent.
                if (localStoredId <= 0) {
                    return;
                }

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("devMsgId", localStoredId);
                jsonObject1.put("val", false);
                jsonObject1.put("workspace_id", theWorkspaceId);


                addMessageInRecent(jsonObject1, 11);


                try {

                    //added for socket reply message sending

                    if (Helper.getConnectivityStatus(getActivity()) && mSocket != null && mSocket.connected()) {
                        JSONObject chatObjectToSent = new JSONObject();
                        chatObjectToSent.put("sender_id", theWorkspaceUserId);
                        chatObjectToSent.put("receiver_id", object.optString("receiver_id"));
                        // The encryption key is derived from the local message id, the receiver
                        // and the entity type, so the same inputs must be used wherever this
                        // message is decrypted.
                        chatObjectToSent.put("message", Helper.getInstance().cryptLibEncryptMessage(object.optString("message"), Helper.getInstance().androidDeviceMessageHashKeyID(getActivity(), String.valueOf(localStoredId), object.optString("receiver_id"), senderType)));
                        chatObjectToSent.put("message_type", 0);
                        chatObjectToSent.put("attachment", "");

                        if (checkBurnout) {
                            chatObjectToSent.put("status", 3);
                        } else {
                            chatObjectToSent.put("status", 1);
                        }

                        chatObjectToSent.put("platform", 3);
                        // Joins the local id, device id and uuid with no separator, so uniqueness
                        // relies on the combined string.
                        chatObjectToSent.put("android_dev_msg_id", localStoredId + sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""));
                        chatObjectToSent.put("entity", senderType);
                        chatObjectToSent.put("workspace_id", theWorkspaceId);


                        if (object.optBoolean("isConf")) {
                            chatObjectToSent.put("group_type", 1);
                        }

                        mSocket.emit("send_message", chatObjectToSent);

                    } else if (mSocket != null && !mSocket.connected()) {
                        mSocket.connect();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Leaving here also skips marking the conversation as read.
                    return;
                }

                try {

                    // Requires Helper.socket_conneted as well as a connected socket; if that flag
                    // is false, the code falls through to the offline read handling below.
                    if (Helper.getConnectivityStatus(getActivity()) && mSocket != null && mSocket.connected() && Helper.socket_conneted) {


                        JSONObject jsonObject2 = new JSONObject();
                        // In the read receipt this user is the receiver, and the conversation peer
                        // goes in sender_id for direct chats or in group_id for groups.
                        jsonObject2.put("receiver_id", theWorkspaceUserId);

                        if (senderType == 2) {
                            jsonObject2.put("group_id", object.optString("receiver_id"));
                            jsonObject2.put("is_group", 1);
                        } else if (senderType == 1) {
                            jsonObject2.put("sender_id", object.optString("receiver_id"));
                            jsonObject2.put("is_group", 0);
                        }
                        jsonObject2.put("workspace_id", theWorkspaceId);


                        mSocket.emit("message_read", jsonObject2);

                        //update local db as seen all messages if any
                        conversationTable.updateAllMessagesAsSeenBySelf(object.optString("receiver_id"), senderType, theWorkspaceId, theWorkspaceUserId);


                        // After a successful read emit, the offline bookkeeping below is skipped.
                        return;

                    }

                    // When the "lollipop" flag is true, unread messages are not marked as seen
                    // here at all.
                    if (!object.optBoolean("lollipop")) {
                        String sender_userid = object.optString("receiver_id");
                        List<Integer> offlineMessageIds = conversationTable.getUnreadReadMessages(sender_userid, senderType, false, theWorkspaceId, theWorkspaceUserId);
                        if (offlineMessageIds != null && offlineMessageIds.size() > 0) {
                            conversationTable.updateAllMessagesAsSeenBySelf(object.optString("receiver_id"), senderType, theWorkspaceId, theWorkspaceUserId);


                            UserprofileActivity userprofileActivity = (UserprofileActivity) getActivity();
                            // If the device is online with a connected socket by this point, the
                            // local seen update is kept but the ids are not stored for a later
                            // sync.
                            if (Helper.getConnectivityStatus(userprofileActivity.context_fragment)) {
                                if (mSocket != null && mSocket.connected()) {
                                    return;
                                }
                            }
                            if (sharedPreferences == null) {
                                sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                            }

                            // Saves the ids under the workspace so they can be reported once the
                            // socket is available again.
                            Helper.getInstance().storeOfflineReadMessages(sharedPreferences, offlineMessageIds, theWorkspaceId);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like socketEmitPrivateChatEnd, but it first cancels the chat's reminder alarm and does not
     * touch stored burnout messages; the burn list change is made locally before the emit is
     * tried.
     */
    private void socketEmitCancelPrivateChat(Alarm model) {
        if (model != null) {
            try {
                // cancel the reminder alarm of this private chat
                AlarmReceiver.cancelReminderAlarm(((UserprofileActivity) getActivity()).context_fragment, model);


                UserprofileActivity activity = (UserprofileActivity) getActivity();
                AppSocket appSocket = (AppSocket) activity.context_fragment;
                UserprofileActivity userprofileActivity = ((UserprofileActivity) getActivity());

                // Fetches the preferences object but does not keep it.
                userprofileActivity.context_fragment.getSharedPreferences("com.torviro.troopmessenger_SP", 0);

                mSocket = appSocket.getSocketOn();

                //Burn list update with false in local
                updateTheBURNlistModel(String.valueOf(model.getId()), false, model.getWorkspaceUserid(), 0, model.getWorkspaceId(), model.getWorkspaceUserid());


                if (mSocket != null && mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity_id", model.getId());
                    jsonObject.put("workspace_id", model.getWorkspaceId());


                    mSocket.emit("end_private_chat", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject object = (JSONObject) args[0];
                                if (object != null) {
                                    object.optBoolean("success");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the screen-share view for an incoming share. Every open call or share screen whose
     * flag is set gets what 101 first, so several can be told at once. Navigation happens only if
     * mSocket, assigned by an earlier method, is connected; otherwise the signal is dropped after
     * those screens were told.
     */
    protected void moveToScreensharePreviewActivity(JSONObject data) {

        try {

            if (data != null) {

                if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null) {

                    HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                }

                if (Helper.isInCall && HandlerHolder.videoCallViewer != null) {

                    HandlerHolder.videoCallViewer.obtainMessage(101).sendToTarget();
                }

                if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {

                    HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                }

                if (Helper.isAudioAlive && HandlerHolder.audioCallViewer != null) {

                    HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                }

                if (mSocket != null && mSocket.connected()) {

                    JSONObject jsonObject = new JSONObject();
                    String theWorkspaceID = Helper.getInstance().getTheWorkspaceid(getActivity(), data.optString("workspace_id"));
                    String theWorkspaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(theWorkspaceID);


                    jsonObject.put("user_id", theWorkspaceUserId);
                    jsonObject.put("share_user_id", data.optString("user_id"));
                    jsonObject.put("workspace_id", theWorkspaceID);
                    // Set just before navigation so other code can see that a screen-share view is
                    // being opened.
                    Helper.isScreen = true;
                    Navigation.getInstance().screenSharing(getActivity(), jsonObject, false, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reacts to an incoming video call signal. If a call is already running, it sends a
     * video_call_permission with permission 2 and call_type 2 instead of opening anything.
     * Otherwise, unless a video preview is already open, it opens the preview with the caller as
     * share_user_id. Both branches need a connected mSocket.
     */
    protected void moveToVideoCallActivity(JSONObject jsonObject) {

        try {

            if (jsonObject != null) {
                String theWorkspaceID = Helper.getInstance().getTheWorkspaceid(getActivity(), jsonObject.optString("workspace_id"));
                String theWorkspaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(theWorkspaceID);


                if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null) {
                    HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                }

                if (Helper.isInAudioPreview && HandlerHolder.audioCallViewer != null) {
                    HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                }


                if (Helper.isInCall) {
                    if (mSocket != null && mSocket.connected()) {

                        JSONObject motherOBj = new JSONObject();
                        motherOBj.put("permission", 2);
                        // Chooses the other party as share_user_id: if the payload's user_id is
                        // this user, for example self "7" and a payload with user_id "7" and
                        // share_user_id "9", then "9" is used; otherwise the payload's user_id is
                        // used.
                        if (theWorkspaceUserId.trim().equals(jsonObject.optString("user_id").trim())) {
                            motherOBj.put("share_user_id", jsonObject.optString("share_user_id"));
                        } else {
                            motherOBj.put("share_user_id", jsonObject.optString("user_id"));
                        }

                        motherOBj.put("user_id", theWorkspaceUserId);
                        motherOBj.put("workspace_id", theWorkspaceID);
                        motherOBj.put("call_type", 2);

                        mSocket.emit("video_call_permission", motherOBj);
                    }

                } else if (!Helper.isInVideoPreview) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject request = new JSONObject();
                        request.put("user_id", theWorkspaceUserId);
                        request.put("share_user_id", jsonObject.optString("user_id"));
                        request.put("workspace_id", theWorkspaceID);
                        request.put("conf", false);
                        // Set before navigation, as in the other call paths.
                        Helper.isAlive = true;

                        Navigation.getInstance().videoPreviewPage(getActivity(), request, false, 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Audio counterpart of moveToVideoCallActivity: during an audio call it sends
     * audio_call_permission with permission 2 and call_type 3, and otherwise, unless an audio
     * preview is open, it opens the audio preview for the caller.
     */
    protected void moveToAudioCallActivity(JSONObject motherObj) {

        try {

            if (motherObj != null) {

                String theWorkspaceID = Helper.getInstance().getTheWorkspaceid(getActivity(), motherObj.optString("workspace_id"));
                String theWorkspaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(theWorkspaceID);

                if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null) {
                    HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                }

                if (Helper.isAudioAlive && HandlerHolder.audioCallViewer != null) {
                    HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                }


                if (Helper.isInAudioCall) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject motherOBj = new JSONObject();
                        motherOBj.put("permission", 2);

                        // Same other-party selection as in the video path; this assumes the
                        // resolved workspace user id is not null.
                        if (theWorkspaceUserId.trim().equals(motherObj.optString("user_id").trim())) {
                            motherOBj.put("share_user_id", motherObj.optString("share_user_id"));
                        } else {
                            motherOBj.put("share_user_id", motherObj.optString("user_id"));
                        }

                        motherOBj.put("user_id", theWorkspaceUserId);
                        motherOBj.put("workspace_id", theWorkspaceID);
                        motherOBj.put("call_type", 3);

                        mSocket.emit("audio_call_permission", motherOBj);
                    }

                } else if (!Helper.isInAudioPreview) {

                    if (mSocket != null && mSocket.connected()) {
                        JSONObject request = new JSONObject();
                        request.put("user_id", theWorkspaceUserId);
                        request.put("share_user_id", motherObj.optString("user_id"));
                        request.put("workspace_id", theWorkspaceID);

                        Helper.isAlive = true;

                        Navigation.getInstance().audioPreviewPage(getActivity(), request, false, 0);
                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Handles a general call signal that carries call_type and participants. If a call preview is
     * already showing, it answers on the socket with call_permission 2 for that call_id. Otherwise
     * it opens the call preview with the call's initiator, type, participants and join flag.
     */
    protected void moveToCallActivity(JSONObject jsonObject) {


        try {

            if (jsonObject != null) {

                String theWorkspaceID = Helper.getInstance().getTheWorkspaceid(getActivity(), jsonObject.optString("workspace_id"));
                String theWorkspaceUserId = Helper.getInstance().getTheuserIdFromWorkspaceId(theWorkspaceID);


                // While in a call, the audio call screen is told with what 101 before the preview
                // check.
                if (Helper.isInCall) {

                    if (HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                    }
                }

                if (Helper.iscallPreview) {

                    if (mSocket != null && mSocket.connected()) {

                        JSONObject object1 = new JSONObject();
                        object1.put("user_id", theWorkspaceUserId);
                        object1.put("call_id", jsonObject.optString("call_id"));
                        object1.put("workspace_id", theWorkspaceID);
                        object1.put("permission", 2);

                        // The ack callback is empty, so the server's reply has no effect here.
                        mSocket.emit("call_permission", object1, new Ack() {
                            @Override
                            public void call(Object... args) {


                            }
                        });

                    }

                } else if (!Helper.iscallPreview) {
                    if (mSocket != null && mSocket.connected()) {

                        JSONObject request = new JSONObject();
                        request.put("user_id", theWorkspaceUserId);
                        request.put("initiator_id", jsonObject.optString("initiator_id"));
                        request.put("call_id", jsonObject.optString("call_id"));
                        request.put("call_type", jsonObject.optInt("call_type"));
                        request.put("workspace_id", theWorkspaceID);
                        // optJSONObject yields null when participants is missing or not an object,
                        // and that null is put into the request as it is.
                        request.put("participants", jsonObject.optJSONObject("participants"));
                        request.put("join_call", jsonObject.optInt("join_call"));
                        request.put("meeting_id", "");
                        request.put("id", "");
                        request.put("waitformore", false);
                        request.put("conf", false);

                        Helper.isAlive = true;
                        Navigation.getInstance().callPreviewPage(getActivity(), request, false, 0);

                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    //update active devices here

    private void updateActiveDevice(JSONArray jsonArray) {

        // Rebuilds the device list from a socket response: it clears and notifies first, then adds
        // one model per array entry with its name, platform and socket id, and notifies again. A
        // null or empty array leaves the list empty without changing the section's visibility or
        // setthesocketviews. The progress dialog is dismissed in every case.
        try {
            if (deviceModels != null && deviceModels.size() > 0) {
                deviceModels.clear();
                if (adaPter != null) {
                    adaPter.notifyDataSetChanged();
                }
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                showDevice_list.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject deviceObjects = jsonArray.getJSONObject(i);

                    DeviceModel deviceModel = new DeviceModel();
                    deviceModel.setPlatFormName(deviceObjects.optString("name"));
                    deviceModel.setPlatForm(deviceObjects.optInt("platform"));
                    deviceModel.setSocketId(deviceObjects.optString("socket_id"));
                    deviceModels.add(deviceModel);
                }

                if (deviceModels != null && deviceModels.size() > 0) {
                    // The adapter is normally created in initViews; this branch covers a response
                    // that arrives before the views were set up, and it assumes
                    // device_recyclerView is already bound.
                    if (adaPter == null) {
                        UserprofileActivity context = (UserprofileActivity) getActivity();
                        adaPter = new DeviceListAdaPter(context.context, deviceModels);
                        device_recyclerView.setAdapter(adaPter);
                    } else {
                        adaPter.notifyDataSetChanged();
                    }
                }


                setthesocketviews = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (progressBarNew != null) {
            progressBarNew.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
     * which is where every case below runs; the what codes are shared with senders that post to
     * HandlerHolder.activtyHandler.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {

                // Device list delivered as a JSONArray; a different object type throws a
                // ClassCastException that is not caught here.
                case 14:
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    updateActiveDevice(jsonArray);

                    break;
                // Asks for the device list again, but only while none is shown.
                case 15:
                    if (deviceModels == null || deviceModels.size() == 0) {
                        socketCallingActiveDeviceInfo();
                    }

                    break;

                // Same usage reload as in setUserVisibleHint, done on a new thread because the
                // request blocks.
                case 3:
                    if (Helper.getConnectivityStatus(UserprofileActivity.context)) {
                        if (!settheViews) {

                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getTheDataUsesDetails();
                                }
                            });
                            thread.start();
                        }
                    }

                    break;

                // Passes a new profile picture payload to the activity; this needs the fragment to
                // be attached.
                case 13:

                    UserprofileActivity context = (UserprofileActivity) getActivity();
                    context.updateUserPic((JSONObject) msg.obj);

                    break;

                // Reply typed in a notification, handled by
                // saveAndSendTheNotificationReplyMessage.
                case 1116:

                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    saveAndSendTheNotificationReplyMessage(jsonObject1);

                    break;

                // Private chat cancelled: cancels the reminder alarm, updates the burn list and
                // sends end_private_chat.
                case 1115:

                    try {

                        Alarm alarm = (Alarm) msg.obj;

                        socketEmitCancelPrivateChat(alarm);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Private chat ended: updates the burn list and stored burnout messages and sends
                // end_private_chat.
                case 1114:

                    try {

                        Alarm alarm = (Alarm) msg.obj;

                        socketEmitPrivateChatEnd(alarm);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Incoming message or call signal, handled only while online. A reconnect is
                // requested first when the socket exists but is disconnected, and the connected
                // checks below may still see it as disconnected.
                case 17:

                    try {
                        if (Helper.getConnectivityStatus(getActivity())) {

                            if (mSocket != null && !mSocket.connected()) {
                                mSocket.connect();
                            }

                            JSONObject msg_data = (JSONObject) msg.obj;

                            // Message type -1 marks a call-style signal, dispatched by payload: 2
                            // video, 4 screen share, 10 audio, and otherwise any positive
                            // call_type as a general call. The payload checks come first, so a
                            // payload-2 signal that also has a call_type goes to the video path.
                            if (msg_data.optInt("message_type") == -1) {

                                if (msg_data.optInt("message_type") == -1 && msg_data.optInt("payload") == 2
                                        && !sharedPreferences.getString("uuid_number", "").equals("user_id")) {

                                    String sentTime = msg_data.optString("time");
                                    String currentTime = Helper.getInstance().getDate(System.currentTimeMillis());

                                    // Each signal is acted on only if the difference between its
                                    // "time" and now, as computed by getDifferenceBet, is under 25
                                    // and the matching preview or session is not already active;
                                    // older or conflicting signals are ignored.
                                    long difference = Helper.getInstance().getDifferenceBet(sentTime, currentTime);

                                    //availablity checks for the call
                                    if (difference < 25 && !Helper.isInVideoPreview && !Helper.isInCall) {
                                        moveToVideoCallActivity(msg_data);
                                    }

                                } else if (msg_data.optInt("message_type") == -1 && msg_data.optInt("payload") == 4) {

                                    String sentTime = msg_data.optString("time");
                                    String currentTime = Helper.getInstance().getDate(System.currentTimeMillis());

                                    long difference = Helper.getInstance().getDifferenceBet(sentTime, currentTime);

                                    //availablity checks for the call
                                    if (difference < 25 && !Helper.isInScreenPreview && !Helper.isScreenShare) {
                                        moveToScreensharePreviewActivity(msg_data);
                                    }

                                } else if (msg_data.optInt("message_type") == -1 && msg_data.optInt("payload") == 10) {

                                    String sentTime = msg_data.optString("time");
                                    String currentTime = Helper.getInstance().getDate(System.currentTimeMillis());

                                    long difference = Helper.getInstance().getDifferenceBet(sentTime, currentTime);

                                    //availablity checks for the call
                                    if (difference < 25 && !Helper.isInAudioPreview && !Helper.isInAudioCall) {
                                        moveToAudioCallActivity(msg_data);
                                    }

                                } else if (msg_data.optInt("message_type") == -1 && msg_data.optInt("call_type") > 0) {

                                    String sentTime = msg_data.optString("time");
                                    String currentTime = Helper.getInstance().getDate(System.currentTimeMillis());

                                    long difference = Helper.getInstance().getDifferenceBet(sentTime, currentTime);

                                    //availablity checks for the call
                                    if (difference < 25 && !Helper.iscallPreview && !Helper.isInCall) {
                                        moveToCallActivity(msg_data);
                                    }

                                }

                            } else if ((mSocket == null || !mSocket.connected())
                                    && msg_data.optInt("message_type") != -1 && msg_data.optInt("payload") != 5
                                    && getActivity() != null) {

                                ConversationTable.getInstance(getActivity()).addOrUpdateMessage(msg_data, false, true, false, false, false, true, true);
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Forwards what 112 to the screen-share viewer if one is registered, and otherwise
                // to the video call viewer; at most one of them receives it.
                case 7:

                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }
                    break;
            }
        }
    };

    /**
     * When online and at least one device is listed, asks the server to log out all devices; while
     * offline a snackbar is shown instead, and an empty list does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_all_device) {
            UserprofileActivity context = (UserprofileActivity) getActivity();
            if (Helper.getConnectivityStatus(context.context)) {

                if (deviceModels != null && deviceModels.size() > 0) {
                    List<String> socketIds = new ArrayList<>();

                    for (int i = 0; i < deviceModels.size(); i++) {
                        socketIds.add(deviceModels.get(i).getSocketId());
                    }

                    if (socketIds.size() > 0) {
                        socketEmittingLogout();
                    }
                }
            } else {
                ToastUtil.getInstance().showSnackBar(v, getString(R.string.Check_network_connection));
            }
        }
    }


    /**
     * Uses the mSocket assigned by an earlier device or private-chat call; if it is null or
     * disconnected nothing is sent and the user gets no message. The payload identifies the user
     * by workspace and uuid, not by the listed socket ids.
     */
    private void socketEmittingLogout() {
        try {


            if (mSocket != null && mSocket.connected()) {
                if (sharedPreferences == null) {
                    sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", 0);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", UserprofileActivity.WORKSPACE_USERID);
                jsonObject.put("workspace_id", UserprofileActivity.WORKSPACEID);
                jsonObject.put("uuid", sharedPreferences.getString("uuid_number", ""));
                mSocket.emit("logout_from_all_devices", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
