/*
 * Shows one contact's profile inside a workspace: name, phone, email, business fields, a presence
 * status and a mute switch. It also acts as a message endpoint for other parts of the app.
 * onCreateView reads user_id, workspace_id and showstatus from the arguments, derives the
 * signed-in account's id for that workspace, registers uiHandler in
 * HandlerHolder.userinfouiHandler, then builds the views from the local UsersTable row. Messages
 * posted to that handler drive private chat endings, location tracking stops, notification
 * replies, profile refreshes and permission checks that can send the user back home. Several paths
 * share static state: the AppSocket lists, other HandlerHolder handlers, and the static activity
 * contexts used to tell which host screen is active.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.GroupOptionsClickListner;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.PreferencesUtil;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.profile.OtherProfileActivity;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.ui.chat.Model.LocationSharingModel;
import com.torviro.troopmessenger.receiver.AlarmReceiver;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Most checks in this class compare incoming JSON against two values: user_id, the profile being
 * shown, and WORKSPACEID, its workspace. Events for any other user or workspace fall through
 * without touching the views. WORKSPACE_USERID is the signed-in account's own id in that
 * workspace, so comparing it with user_id tells whether the profile is the user's own.
 */
public class InfoFragment extends Fragment implements View.OnClickListener, GroupOptionsClickListner, CompoundButton.OnCheckedChangeListener {
    View rootView;
    TextView tvName, tvMobile, tvEmail, tvDesignation, tvCompany, tvLocation, mutecaht;
    TextView userName, userMobile, userEmail, userCompany, userLocation;
    TextView businessCompany, businessDesignation, businessLocation;
    LinearLayout user_change_status, user_change_muted;
    TextView user_status;
    LinearLayout rl_pinMuteStatus;
    UsersTable usersTable;
    ConversationTable conversationTable;
    PermissionTable permissionTable;
    /**
     * Id of the profile owner, taken from the "user_id" argument. It keys the UsersTable and
     * ConversationTable lookups, and it is the entity_id sent in mute requests.
     */
    String user_id;
    /**
     * WORKSPACEID comes from the "workspace_id" argument. WORKSPACE_USERID is derived from it in
     * onCreateView, before initViews runs, because setTheUserOptions compares against it with
     * equals and would fail if it were still null.
     */
    String WORKSPACEID, WORKSPACE_USERID;
    Contact contact;
    Context context;
    boolean is_in_dnd = false;
    boolean fragment_visible = false;
    /**
     * Mute state of this conversation: 1 means muted, anything else is treated as unmuted. It is
     * loaded from ConversationTable in initViews and changed only by a successful server
     * acknowledgement or a matching code 112 event. The switch is always re-synced from this value
     * rather than from its own checked state.
     */
    int isMutedStatus = 0;
    /**
     * Copied from the contact in initViews. The permission checks read it to decide whether the
     * all_users flag or the all_orange_users flag grants access.
     */
    public boolean isReceiverIsOrangeMember = false;
    /**
     * Socket shared by the emitting methods. Several methods refresh it from AppSocket before use,
     * but socketEmitStopLocationTracking, donotdisturb and available use whatever socket is
     * already cached, so they emit nothing if no earlier call has set it.
     */
    Socket mSocket;
    ImageView status_image, muted_image;
    /**
     * Read from the "showstatus" argument and cleared when the status sheet opens.
     */
    boolean showstatus = false;
    String dnduser;
    /**
     * Mirrors isMutedStatus. Taps go to the surrounding rl_pinMuteStatus container, so the switch
     * is only set by code.
     */
    SwitchCompat pinMuteStatus;
    SharedPreferences sharedPreferences;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Other components reach it through HandlerHolder.userinfouiHandler
     * and choose the action with msg.what. For most codes msg.obj must be a JSONObject, and for
     * 1114, 1115, 1134 and 1135 it must be an Alarm.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message mesage) {
            super.handleMessage(mesage);
            switch (mesage.what) {

                // Passes code 112 on to the screen share viewer when one is registered; only when
                // it is absent does the video call viewer get it, so at most one of them receives
                // the message.
                case 7:
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }
                    break;

                // Assumes the host activity is a UserprofileActivity; the cast fails on any other
                // host.
                case 13:
                    ((UserprofileActivity) getActivity()).updateUserPic((JSONObject) mesage.obj);
                    break;
                // Forwards code 60 to the recent-messages handler, but only while the device
                // reports connectivity; offline, the message is dropped.
                case 17:
                    if (Helper.getConnectivityStatus(getActivity())) {
                        if (HandlerHolder.newmessageUiHandler != null) {
                            HandlerHolder.newmessageUiHandler.obtainMessage(60).sendToTarget();
                        }
                    }
                    break;

                // Assumes the host activity is an OtherProfileActivity.
                case 111:
                    ((OtherProfileActivity) getActivity()).updateFavouriteIcon((JSONObject) mesage.obj);
                    break;
                case 112:
                    try {
                        JSONObject jsonObject = (JSONObject) mesage.obj;
                        if (jsonObject != null) {
                            // optString yields "" for a missing key, so the empty and literal
                            // "null" tests reject events without a workspace. Together with the
                            // entity_id test below, only a mute event for this exact profile in
                            // this workspace changes isMutedStatus.
                            if (jsonObject.optString("workspace_id") != null && !jsonObject.optString("workspace_id").trim().isEmpty() && !jsonObject.optString("workspace_id").trim().equals("null") && jsonObject.optString("workspace_id").equals(WORKSPACEID)) {
                                if (jsonObject.optString("entity_id") != null && !jsonObject.optString("entity_id").trim().isEmpty() && !jsonObject.optString("entity_id").trim().equals("null") && jsonObject.optString("entity_id").equals(user_id)) {
                                    isMutedStatus = jsonObject.optInt("is_muted");
                                    // The 0 flag marks this as a pushed event rather than this
                                    // fragment's own acknowledged request, so only the switch is
                                    // re-synced; the database row and the recent list are not
                                    // written again.
                                    updateTheUserMutedStatus(false, 0);

                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Ends a private chat for the alarm carried in msg.obj; see
                // socketEmitPrivateChatEnd for the order of local cleanup and the socket emit.
                case 1114:
                    try {
                        Alarm alarm = (Alarm) mesage.obj;
                        socketEmitPrivateChatEnd(alarm);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Cancels the private chat's reminder alarm and its burn list entry, then tells
                // the server, without rewriting stored messages.
                case 1115:
                    try {
                        Alarm alarm = (Alarm) mesage.obj;
                        socketEmitCancelPrivateChat(alarm);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Stores and sends a reply typed into a notification; msg.obj carries receiver_id,
                // entity_type, message, workspace_id and optional isConf and lollipop flags.
                case 1116:
                    JSONObject jsonObject = (JSONObject) mesage.obj;
                    saveAndSendTheNotificationReplyMessage(jsonObject);
                    break;

                case 1120:
                    JSONObject jsonObj = (JSONObject) mesage.obj;
                    updateTheView(jsonObj);
                    break;
                // Re-checks access after a permission change. It acts only when the event's
                // workspace resolves to WORKSPACEID, and the branch depends on which static
                // activity context is set. On the other-profile screen a failed check shows a
                // toast and calls backToHome. On the own-profile screen the status sheet is closed
                // instead.
                case 1125:
                    JSONObject jsonObj1 = (JSONObject) mesage.obj;
                    if (OtherProfileActivity.context != null) {
                        String workspaceid = Helper.getInstance().getTheWorkspaceid(OtherProfileActivity.context, jsonObj1.optString("workspace_id"));
                        if (workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.trim().equals("null") && workspaceid.equals(WORKSPACEID)) {
                            // When getIsOrnageMember is true for this workspace, the user must
                            // first pass checkUserPermissions for this profile and then
                            // checkPermissions with option 4; failing either leaves the screen.
                            boolean isOrgMember = WorkspaceTable.getInstance(OtherProfileActivity.context).getIsOrnageMember(WORKSPACEID);
                            if (isOrgMember) {
                                boolean isUserPermission = checkUserPermissions(user_id, OtherProfileActivity.context);
                                if (!isUserPermission) {
                                    ToastUtil.getInstance().showToast(OtherProfileActivity.context, getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                                    ((OtherProfileActivity) getActivity()).backToHome();
                                } else {
                                    boolean isPermission = checkPermissions(4, OtherProfileActivity.context);
                                    if (!isPermission) {
                                        ToastUtil.getInstance().showToast(OtherProfileActivity.context, getString(R.string.You_dont_have_permission_to_view_this_profile));
                                        ((OtherProfileActivity) getActivity()).backToHome();
                                    }
                                }

                            } else {

                                // Otherwise the check only runs when the contact is flagged with
                                // isReceiverIsOrangeMember, and it reads the contact's own
                                // permission rules through checkTheReciverandSenderPermission.
                                if (isReceiverIsOrangeMember) {
                                    boolean isPermission = checkTheReciverandSenderPermission(user_id, OtherProfileActivity.context);
                                    if (!isPermission) {
                                        ToastUtil.getInstance().showToast(OtherProfileActivity.context, getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                                        ((OtherProfileActivity) getActivity()).backToHome();
                                    } else {
                                        if (isOrgMember) {
                                            boolean isUserPermission = checkPermissions(4, OtherProfileActivity.context);
                                            if (!isUserPermission) {
                                                ToastUtil.getInstance().showToast(OtherProfileActivity.context, getString(R.string.You_dont_have_permission_to_view_this_profile));
                                                ((OtherProfileActivity) getActivity()).backToHome();
                                            }

                                        }
                                    }

                                }

                            }
                        }
                    } else if (UserprofileActivity.context != null) {
                        // Closes the status chooser, so a stale option list is not left on screen
                        // after the workspace rules change.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        updateTheUserStatus(jsonObj1);
                    }
                    break;
                // 1134 and 1135 run the same local stop and emit, then forward the same alarm with
                // the same code to the conversation screen's handler when one is registered, so an
                // open chat can react too.
                case 1134:
                    try {
                        Alarm alarm = (Alarm) mesage.obj;
                        socketEmitStopLocationTracking(alarm);
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(1134, alarm).sendToTarget();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    break;

                case 1135:
                    try {
                        Alarm alarm = (Alarm) mesage.obj;
                        socketEmitStopLocationTracking(alarm);
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(1135, alarm).sendToTarget();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Reloads this contact from UsersTable and re-applies the mute row and favourite
                // view, for an event whose user_id and resolved workspace match this profile.
                case 1137:
                    if (OtherProfileActivity.context != null) {
                        JSONObject jsonObject1 = (JSONObject) mesage.obj;
                        if (jsonObject1 != null) {
                            String workspaceid = Helper.getInstance().getTheWorkspaceid(OtherProfileActivity.context, jsonObject1.optString("workspace_id"));
                            if (workspaceid != null && !workspaceid.trim().isEmpty() && !workspaceid.trim().equals("null") && workspaceid.equals(WORKSPACEID)) {
                                if (jsonObject1.optString("user_id") != null && jsonObject1.optString("user_id").equals(user_id)) {
                                    if (usersTable != null) {
                                        usersTable = UsersTable.getInstance(OtherProfileActivity.context);
                                    }
                                    contact = usersTable.getProfile(user_id, WORKSPACEID);
                                    setTheUserOptions(contact);
                                }
                            }
                        }
                    }

                    break;


            }
        }
    };
    /**
     * Status chooser sheet. It is kept as a field so handler case 1125 can dismiss it while it is
     * showing.
     */
    BottomSheetDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes arguments were set with the user_id, workspace_id and showstatus keys;
        // getArguments() returning null would fail here before any view is bound.
        rootView = inflater.inflate(R.layout.profile_info_layout, container, false);

        user_id = getArguments().getString("user_id");
        WORKSPACEID = getArguments().getString("workspace_id");
        showstatus = getArguments().getBoolean("showstatus");


        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);


        // Private preferences file shared with the rest of the app; the reply path later reads
        // device_id and uuid_number from it.
        sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Activity.MODE_PRIVATE);
        // Each table is fetched once through its getInstance factory and reused; later methods
        // repeat the null check so they also work if called before this point.
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(getActivity());
        }
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(getActivity());
        }
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(getActivity());
        }
        // The handler is published before the views are bound. Messages are delivered on the same
        // looper that runs onCreateView, so none is handled until this method returns with the
        // views in place.
        HandlerHolder.userinfouiHandler = uiHandler;
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holder is cleared only while it still points at this fragment's handler, so a newer
        // instance that already registered itself keeps receiving. Pending messages are then
        // dropped so none runs against the destroyed view.
        if (HandlerHolder.userinfouiHandler == uiHandler) {
            HandlerHolder.userinfouiHandler = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Order matters. The burn list entry is removed first, the stored messages for the alarm's
     * entity are rewritten, and the recent list is told through code 34. Only then is
     * end_private_chat emitted. Local state is updated even when the socket is missing or
     * disconnected, and nothing is queued for later.
     */
    private void socketEmitPrivateChatEnd(Alarm alarm) {
        try {
            if (alarm != null) {
                if (getActivity() != null) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Activity.MODE_PRIVATE);



                    updateTheBURNlistModel(String.valueOf(alarm.getId()), false, alarm.getWorkspaceUserid(), 0, alarm.getWorkspaceId(), alarm.getWorkspaceUserid());

                    changeTheBurnoutMessages(alarm);

                    // The socket is taken fresh from the AppSocket application object and cached
                    // in mSocket for later methods.
                    mSocket = ((AppSocket) getActivity().getApplicationContext()).getSocketOn();
                    if (mSocket != null) {
                        if (mSocket.connected()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("entity_id", alarm.getId());
                            // This emit sends the fragment's WORKSPACEID, while
                            // socketEmitCancelPrivateChat sends the alarm's own workspace id.
                            jsonObject.put("workspace_id", WORKSPACEID);
                            mSocket.emit("end_private_chat", jsonObject, new Ack() {

                                @Override
                                public void call(Object... args) {

                                    try {
                                        final JSONObject jsonObject1 = (JSONObject) args[0];
                                        if (jsonObject1 != null) {
                                            if (jsonObject1.optBoolean("success")) {
                                            }


                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps AppSocket.activeBurnOutUsersList in step for one entity. A matching entry is removed
     * when isActive is false, or has its status set when true. With no match, a new entity-type-1
     * entry is appended. For example, a call with "42" and false removes entry "42" if present,
     * but appends an inactive "42" if absent. Either way the recent list handler gets code 36 with
     * the same fields.
     */
    private void updateTheBURNlistModel(String entityid, boolean isActive, String user_id, int status, String workspace_id, String workspace_userid) {
        if (entityid != null && !entityid.trim().isEmpty() && !entityid.trim().equals("null")) {
            boolean isPresent = false;
            if (AppSocket.activeBurnOutUsersList != null) {
                if (AppSocket.activeBurnOutUsersList.size() > 0) {
                    for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                        // The loop breaks right after remove(i), so the shifted indexes are never
                        // visited and the loop cannot step past the end.
                        if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(entityid)) {
                            if (!isActive) {
                                AppSocket.activeBurnOutUsersList.remove(i);
                            } else {
                                AppSocket.activeBurnOutUsersList.get(i).setStatus(status);
                            }
                            isPresent = true;
                            break;
                        }

                    }
                }
            }
            if (!isPresent) {
                BurnListModel burnListModel = new BurnListModel();
                burnListModel.setEntityId(entityid);
                burnListModel.setEntityType(1);
                burnListModel.setStatus(status);
                // The new entry's user id and workspace user id both come from workspace_userid.
                burnListModel.setUserId(workspace_userid);
                burnListModel.setUserActive(isActive);
                burnListModel.setWorkspaceId(workspace_id);
                burnListModel.setWorkspaceUserid(workspace_userid);
                AppSocket.activeBurnOutUsersList.add(burnListModel);

            }
            try {
                JSONObject object = new JSONObject();
                object.put("entity_id", entityid);
                object.put("entity_type", 1);
                object.put("active", isActive);
                object.put("status", status);
                object.put("workspace_id", workspace_id);
                object.put("workspace_userid", workspace_userid);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, object).sendToTarget();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the stored messages of the alarm's entity through ConversationTable. It then sends
     * code 34 with the alarm's workspace id so the recent list refreshes for that workspace only.
     */
    private void changeTheBurnoutMessages(Alarm alarm) {
        try {
            if (alarm != null && getActivity() != null) {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(getActivity());
                }
                conversationTable.updateTheBurnoutMessages(String.valueOf(alarm.getId()), alarm.getEntityType(), alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(34, alarm.getWorkspaceId()).sendToTarget();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * It cancels the reminder alarm through AlarmReceiver and removes the burn list entry. It then
     * emits end_private_chat with the alarm's workspace id. Unlike socketEmitPrivateChatEnd,
     * stored messages are left as they are.
     */
    private void socketEmitCancelPrivateChat(Alarm alarm) {
        if (alarm != null) {
            try {
                if (getActivity() != null) {
                    AlarmReceiver.cancelReminderAlarm(getActivity().getApplicationContext(), alarm);
                }
                updateTheBURNlistModel(String.valueOf(alarm.getId()), false, alarm.getWorkspaceUserid(), 0, alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
                // getActivity() is used without a null check here. A detached fragment throws, and
                // the catch below swallows it after the burn list has already been updated.
                mSocket = ((AppSocket) getActivity().getApplicationContext()).getSocketOn();
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("entity_id", alarm.getId());
                        jsonObject.put("workspace_id", alarm.getWorkspaceId());
                        mSocket.emit("end_private_chat", jsonObject, new Ack() {

                            @Override
                            public void call(Object... args) {

                                try {
                                    final JSONObject jsonObject1 = (JSONObject) args[0];
                                    if (jsonObject1 != null) {
                                        if (jsonObject1.optBoolean("success")) {
                                        }


                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stop order: the location tracking entry is updated with code 41, the reminder and burnout
     * time alarms for the alarm's workspace user are cancelled, and then stop_location_tracking is
     * emitted. The emit uses the cached mSocket, so nothing is sent when no earlier call has
     * filled it.
     */
    private void socketEmitStopLocationTracking(Alarm alarm) {
        if (alarm != null) {
            try {

                updateTheLocationTrackingListModel(String.valueOf(alarm.getId()), false, 0, alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
                Helper.getInstance().cancelTheRemainderAlarm(getActivity().getApplicationContext(), alarm.getWorkspaceUserid(), 1, alarm.getWorkspaceId(), alarm.getWorkspaceUserid(), true);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(getActivity().getApplicationContext(), alarm.getWorkspaceUserid(), 1, alarm.getWorkspaceId(), alarm.getWorkspaceUserid(), true);
                if (mSocket != null) {
                    if (mSocket.connected()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("entity_id", alarm.getId());
                        jsonObject.put("workspace_id", alarm.getWorkspaceId());
                        mSocket.emit("stop_location_tracking", jsonObject, new Ack() {

                            @Override
                            public void call(Object... args) {
                                try {
                                    final JSONObject jsonObject1 = (JSONObject) args[0];
                                    if (jsonObject1 != null) {
                                        if (jsonObject1.optBoolean("success")) {

                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Hands data to the recent-messages handler, with mode used as msg.what; it does nothing when
     * that handler is not registered.
     */
    private void addMessageInRecent(JSONObject data, int mode) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(mode, data).sendToTarget();
        }
    }

    /**
     * The reply is stored locally first, and the recent list is told about the new row. When the
     * socket is connected the encrypted text is emitted. If the device is online, the socket is
     * connected and Helper.socket_conneted is set, a read receipt is also emitted and every
     * message in the conversation is marked seen. Otherwise, unless the lollipop flag is set, the
     * unread ids are saved in preferences. Any exception is only printed.
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (getActivity() != null) {
                    mSocket = ((AppSocket) getActivity().getApplicationContext()).getSocketOn();
                    if (conversationTable == null) {
                        conversationTable = ConversationTable.getInstance(getActivity());
                    }
                    SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("com.torviro.troopmessenger_SP", Activity.MODE_PRIVATE);

                    // entity_type 1 is a one-to-one chat and 2 is a group, as the is_group mapping
                    // below shows.
                    int entity_type = jsonObject.optInt("entity_type");
                    JSONObject object = new JSONObject();
                    Calendar calendar = Calendar.getInstance();
                    // Both Calendar.getInstance() and SimpleDateFormat use the device's default
                    // time zone, so the string holds local time. In SimpleDateFormat "SSSSSS" is
                    // milliseconds padded to six digits, so 123 ms is written as 000123.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                    String createdTimeGMT = dateFormat.format(calendar.getTime());
                    // The incoming workspace id is resolved through Helper before use, and the
                    // sender is the signed-in account's id in that resolved workspace.
                    String workspace_id = Helper.getInstance().getTheWorkspaceid(getActivity().getApplicationContext(), jsonObject.optString("workspace_id"));
                    String sender_userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                    if (sender_userid != null && !sender_userid.trim().isEmpty() && !sender_userid.trim().equals("null")) {

                    }
                    object.put("message_type", 0);
                    object.put("message_id", 0);
                    object.put("is_forward", 0);
                    object.put("is_forkout", 0);
                    object.put("sender_id", sender_userid);
                    object.put("receiver_id", jsonObject.optString("receiver_id"));
                    object.put("attachment", "");
                    object.put("is_reply", 0);
                    object.put("original_message_id", 0);
                    object.put("is_sync", 0);
                    object.put("is_read", 0);
                    object.put("is_delivered", 0);
                    object.put("created_at", createdTimeGMT);
                    object.put("updated_at", createdTimeGMT);
                    object.put("entity", entity_type);
                    object.put("workspace_id", workspace_id);

                    // Status 3 is written when Helper reports a burnout session active for this
                    // receiver and entity type in this workspace, otherwise 1; the same value goes
                    // to the socket payload below.
                    boolean isBurnOutActive = Helper.getInstance().getTheBurnoutUserAvailable(jsonObject.optString("receiver_id"), entity_type, workspace_id);
                    if (isBurnOutActive) {
                        object.put("status", 3);
                    } else {
                        object.put("status", 1);
                    }
                    // Only entity types 1 and 2 get an is_group key; any other type is stored
                    // without one.
                    if (entity_type == 1) {
                        object.put("is_group", 0);
                    } else if (entity_type == 2) {
                        object.put("is_group", 1);
                    }

                    // The local row keeps the plain text; only the socket payload is encrypted.
                    object.put("message", jsonObject.optString("message"));

                    // The insert returns the new row id. A value of zero or below means nothing
                    // was stored, so the method stops before notifying the list or sending.
                    long insertMessage = conversationTable.addNewMessageText(object, true, workspace_id, sender_userid);
                    if (insertMessage <= 0) {
                        return;
                    }

                    // Code 11 with devMsgId tells the recent list which stored row to show for
                    // this workspace.
                    JSONObject newData = new JSONObject();
                    newData.put("devMsgId", insertMessage);
                    newData.put("val", false);
                    newData.put("workspace_id", workspace_id);
                    addMessageInRecent(newData, 11);

                    if (mSocket != null && mSocket.connected()) {
                        JSONObject socketObject = new JSONObject();
                        socketObject.put("sender_id", sender_userid);
                        socketObject.put("receiver_id", jsonObject.optString("receiver_id"));
                        // The text is encrypted with a key built from the device, the new row id,
                        // the receiver and the entity type, so each message gets its own key
                        // input.
                        String message = Helper.getInstance().cryptLibEncryptMessage(jsonObject.optString("message"), Helper.getInstance().androidDeviceMessageHashKeyID(getActivity(), String.valueOf(insertMessage), jsonObject.optString("receiver_id"), entity_type));
                        socketObject.put("message", message);
                        socketObject.put("message_type", 0);
                        socketObject.put("attachment", "");
                        if (isBurnOutActive) {
                            socketObject.put("status", 3);
                        } else {
                            socketObject.put("status", 1);
                        }
                        // The payload always carries platform 3.
                        socketObject.put("platform", 3);
                        String android_device_id = sharedPreferences.getString("device_id", "");
                        String device_id = sharedPreferences.getString("uuid_number", "");
                        // The client message id joins the row id with the two stored device
                        // identifiers. Row 57 with device_id "ab" and uuid_number "cd" gives
                        // "57abcd".
                        String android_dev_msg_id_str = insertMessage + android_device_id + device_id;
                        socketObject.put("android_dev_msg_id", android_dev_msg_id_str);
                        socketObject.put("entity", entity_type);
                        socketObject.put("workspace_id", workspace_id);
                        // Conference replies add group_type 1; other replies send no group_type.
                        if (jsonObject.optBoolean("isConf")) {
                            socketObject.put("group_type", 1);

                        }
                        mSocket.emit("send_message", socketObject);

                    } else if (mSocket != null) {
                        // When the socket exists but is disconnected, only a reconnect is started.
                        // The message stays stored locally and is not resent here.
                        mSocket.connect();
                    }
                    if (Helper.getConnectivityStatus(getActivity())) {
                        if (mSocket != null && mSocket.connected()) {
                            if (Helper.socket_conneted) {
                                JSONObject readObject = new JSONObject();
                                // The read receipt names the signed-in account as receiver_id. For
                                // a group the conversation id goes in group_id, and for a
                                // one-to-one chat it goes in sender_id.
                                readObject.put("receiver_id", sender_userid);
                                if (entity_type == 2) {
                                    readObject.put("group_id", jsonObject.optString("receiver_id"));
                                    readObject.put("is_group", 1);
                                } else if (entity_type == 1) {
                                    readObject.put("sender_id", jsonObject.optString("receiver_id"));
                                    readObject.put("is_group", 0);
                                }
                                readObject.put("workspace_id", workspace_id);
                                mSocket.emit("message_read", readObject);
                                // After the receipt is sent, every message in this conversation is
                                // marked seen locally and the method returns, so the offline
                                // fallback below is skipped.
                                conversationTable.updateAllMessagesAsSeenBySelf(jsonObject.optString("receiver_id"), entity_type, workspace_id, sender_userid);
                                return;
                            }
                        }

                    }
                    // Fallback for when no receipt could be sent: unless the incoming JSON sets
                    // lollipop to true, the conversation's unread message ids are stored in
                    // preferences under the workspace.
                    if (!jsonObject.optBoolean("lollipop")) {
                        List<Integer> msgInfoList = conversationTable.getUnreadReadMessages(jsonObject.optString("receiver_id"), entity_type, false, workspace_id, sender_userid);
                        if (sharedPreferences == null) {
                            sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Activity.MODE_PRIVATE);
                        }
                        Helper.getInstance().storeOfflineReadMessages(sharedPreferences, msgInfoList, workspace_id);

                    }


                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Defaults to true. The permission table is consulted only when getIsOrnageMember reports true
     * for WORKSPACEID. In that case the answer comes from the stored rule for option_id and the
     * signed-in account, with scope 1. A workspace without that flag passes without any lookup,
     * while any exception denies.
     */
    private boolean checkPermissions(int option_id, Context context) {
        boolean isOperationPermitted = true;
        try {
            WorkspaceTable workspaceTable = WorkspaceTable.getInstance(context);
            boolean isOrgMember = workspaceTable.getIsOrnageMember(WORKSPACEID);
            if (isOrgMember) {
                if (permissionTable == null) {
                    permissionTable = PermissionTable.getInstance(context);
                }
                isOperationPermitted = permissionTable.getThePermissionStatus(option_id, WORKSPACEID, WORKSPACE_USERID, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isOperationPermitted = false;
        }
        return isOperationPermitted;
    }

    /**
     * Reads the given user's permission record with scope 2. Access is allowed when there is no
     * record, no "4" entry or no communication_with object. Otherwise it is allowed when all_users
     * is 1 or the signed-in account appears in the users list. For example, all_users 0 with users
     * ["u7"] allows only when WORKSPACE_USERID is u7.
     */
    private boolean checkTheReciverandSenderPermission(String user_id, Context context) {
        boolean isAllow = false;
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(context);
        }
        try {
            JSONObject object = permissionTable.getThePermissionInfo(WORKSPACEID, user_id, 2);
            if (object != null && user_id != null) {
                if (object.has("4")) {
                    JSONObject chatObject = object.optJSONObject("4").optJSONObject("communication_with");
                    if (chatObject != null) {
                        // If all_users is 0 and the users array is missing, length() throws and
                        // the catch leaves isAllow false.
                        if (chatObject.optInt("all_users") == 0) {
                            if (chatObject.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < chatObject.optJSONArray("users").length(); i++) {
                                    // Removes one double quote at each end, so a stored "u7" with
                                    // quotes compares equal to u7.
                                    String receiver_user_id = chatObject.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                                    if (receiver_user_id.equals(WORKSPACE_USERID)) {
                                        isAllow = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isAllow) {
                            if (chatObject.optInt("all_users") == 1) {
                                isAllow = true;
                            }
                        }
                    } else {
                        isAllow = true;
                    }
                } else {
                    isAllow = true;
                }

            } else {
                isAllow = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isAllow;
    }

    /**
     * Reads the signed-in account's own permission record with scope 2, not the contact's. Missing
     * data at any level allows, as in checkTheReciverandSenderPermission. Otherwise the profile
     * user must be listed in orange_users or users, or be covered by the flag that fits the
     * contact: all_users for a contact without isReceiverIsOrangeMember, all_orange_users for one
     * with it.
     */
    private boolean checkUserPermissions(String user_id, Context context) {
        boolean isAllow = false;

        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(context);
        }
        try {
            JSONObject object = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            if (object != null && user_id != null) {
                if (object.has("4")) {
                    JSONObject chatObject = object.optJSONObject("4").optJSONObject("communication_with");
                    if (chatObject != null) {
                        if (chatObject.optInt("all_orange_users") == 0) {
                            if (chatObject.optJSONArray("orange_users").length() > 0) {
                                for (int i = 0; i < chatObject.optJSONArray("orange_users").length(); i++) {
                                    String receiver_user_id = chatObject.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "");
                                    if (receiver_user_id.equals(user_id)) {
                                        isAllow = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The users list is tried only after the orange_users list failed to
                        // match, and only when all_users is 0.
                        if (!isAllow) {
                            if (chatObject.optInt("all_users") == 0) {
                                if (chatObject.optJSONArray("users").length() > 0) {
                                    for (int i = 0; i < chatObject.optJSONArray("users").length(); i++) {
                                        String receiver_user_id = chatObject.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "");
                                        if (receiver_user_id.equals(user_id)) {
                                            isAllow = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Worked case: a contact with isReceiverIsOrangeMember, empty lists,
                        // all_users 1 and all_orange_users 0 is denied, because all_users is
                        // consulted only for contacts without that flag.
                        if (!isAllow) {
                            if (!isReceiverIsOrangeMember) {
                                if (chatObject.optInt("all_users") == 1) {
                                    isAllow = true;
                                }
                            }
                        }

                        if (!isAllow) {
                            if (isReceiverIsOrangeMember) {
                                if (chatObject.optInt("all_orange_users") == 1) {
                                    isAllow = true;
                                }
                            }
                        }

                    } else {
                        isAllow = true;
                    }
                } else {
                    isAllow = true;
                }

            } else {
                isAllow = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isAllow;
    }

    private void updateTheUserStatus(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String workspace_id = Helper.getInstance().getTheWorkspaceid(getActivity(), jsonObject.optString("workspace_id"));
                if (workspace_id != null && !workspace_id.trim().isEmpty() && !workspace_id.trim().equals("null")) {
                    if (workspace_id.equals(WORKSPACEID)) {


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as updateTheBURNlistModel, but for AppSocket.activeLocationTrackingUsersList. A
     * matching entry is removed when isActive is false or has its status updated. With no match,
     * an entity-type-1 entry is appended. The result is reported to the recent list with code 41.
     */
    private void updateTheLocationTrackingListModel(String entityid, boolean isActive, int status, String workspace_id, String workspace_userid) {
        if (entityid != null && !entityid.trim().isEmpty() && !entityid.trim().equals("null")) {
            boolean isExist = false;
            if (AppSocket.activeLocationTrackingUsersList != null) {
                if (AppSocket.activeLocationTrackingUsersList.size() > 0) {
                    for (int i = 0; i < AppSocket.activeLocationTrackingUsersList.size(); i++) {
                        if (AppSocket.activeLocationTrackingUsersList.get(i).getEntityId().equals(entityid)) {
                            if (!isActive) {
                                AppSocket.activeLocationTrackingUsersList.remove(i);
                            } else if (isActive) {
                                AppSocket.activeLocationTrackingUsersList.get(i).setStatus(status);
                            }
                            isExist = true;
                            break;
                        }

                    }
                }
            }
            if (!isExist) {
                LocationSharingModel locationSharingModel = new LocationSharingModel();
                locationSharingModel.setEntityId(entityid);
                locationSharingModel.setEntityType(1);
                locationSharingModel.setStatus(status);
                // Unlike the burn list, the new entry's user id is the signed-in account's
                // workspace user id, not the workspace_userid argument.
                locationSharingModel.setUserId(WORKSPACE_USERID);
                locationSharingModel.setUserActive(isActive);
                locationSharingModel.setWorkspaceId(workspace_id);
                locationSharingModel.setWorkspaceUserid(workspace_userid);
                AppSocket.activeLocationTrackingUsersList.add(locationSharingModel);

            }

            try {
                JSONObject object = new JSONObject();
                object.put("entity_id", entityid);
                object.put("entity_type", 1);
                object.put("active", isActive);
                object.put("status", status);
                object.put("workspace_id", workspace_id);
                object.put("workspace_userid", workspace_userid);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(41, object).sendToTarget();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies a profile edit event to the visible fields, but only when the resolved workspace
     * equals WORKSPACEID and the event's user_id is this profile. Name and email are always
     * overwritten. The mobile keeps its current text when the event carries an empty or "null"
     * value.
     */
    private void updateTheView(JSONObject jsonObject) {
        try {
            if (getActivity() != null) {
                String workspace_id = Helper.getInstance().getTheWorkspaceid(getActivity(), jsonObject.optString("workspace_id"));
                if (workspace_id != null && !workspace_id.trim().isEmpty() && !workspace_id.trim().equals("null")) {
                    if (WORKSPACEID != null) {
                        if (WORKSPACEID.equals(workspace_id)) {
                            if (user_id != null) {
                                if (user_id.equals(jsonObject.optString("user_id"))) {
                                    userName.setText(jsonObject.optString("name"));
                                    if (jsonObject.optString("mobile") != null && !jsonObject.optString("mobile").trim().isEmpty() && !jsonObject.optString("mobile").trim().equals("null")) {
                                        userMobile.setText(jsonObject.optString("mobile"));

                                    }
                                    userEmail.setText(jsonObject.optString("email"));

                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the status label from Helper's stored option for the signed-in account, not from the
     * argument. Options 2, 3 and 4 map to custom_status_1, 2 and 3 under global permission key
     * "16", used only when conditions_enable and the status's enable flag are 1. With no global
     * record the label reads Available. With a record whose conditions are off, the text stays
     * blank.
     */
    public void setTheUserStatus(JSONObject jsonObject) {
        try {
            String status = "";
            int statusOption = Helper.getInstance().getTheUserStatusOption(WORKSPACE_USERID, WORKSPACEID);
            // Option 6 is grouped with 1: both show Available and the green icon.
            if (statusOption > 1 && statusOption != 6) {
                if (permissionTable == null) {
                    permissionTable = PermissionTable.getInstance(getActivity());
                }
                JSONObject object = permissionTable.getTheGlobalPermission(WORKSPACEID);
                if (object != null) {
                    JSONObject global = object.optJSONObject("16");
                    if (global != null) {
                        if (global.optInt("conditions_enable") == 1) {
                            JSONObject statusObject = global.optJSONObject("status");
                            if (statusOption == 2) {
                                if (statusObject != null) {
                                    if (statusObject.optJSONObject("custom_status_1") != null) {
                                        if (statusObject.optJSONObject("custom_status_1").optInt("enable") == 1) {
                                            status = statusObject.optJSONObject("custom_status_1").optString("text");

                                        }
                                    }
                                }
                            } else if (statusOption == 3) {
                                if (statusObject != null) {
                                    if (statusObject.optJSONObject("custom_status_2") != null) {
                                        if (statusObject.optJSONObject("custom_status_2").optInt("enable") == 1) {
                                            status = statusObject.optJSONObject("custom_status_2").optString("text");

                                        }
                                    }
                                }
                            } else if (statusOption == 4) {
                                if (statusObject != null) {
                                    if (statusObject.optJSONObject("custom_status_3") != null) {
                                        if (statusObject.optJSONObject("custom_status_3").optInt("enable") == 1) {
                                            status = statusObject.optJSONObject("custom_status_3").optString("text");

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Only a missing global permission record reaches this fallback; a present
                    // record with disabled conditions leaves status empty.
                    status = getString(R.string.Available);
                }
            } else {
                // 0 shows DND. Any value outside 0 to 6 that is not 2, 3 or 4 also shows
                // Available.
                if (statusOption == 1 || statusOption == 6) {
                    status = getString(R.string.Available);
                } else if (statusOption == 0) {
                    status = getString(R.string.DND);

                } else {
                    status = getString(R.string.Available);
                }
            }
            // Stored texts carry the apostrophe as an XML entity. For example, "Can&apos;t talk"
            // is shown as "Can't talk".
            user_status.setText(status.replace("&apos;", "'"));
            user_status.setVisibility(View.VISIBLE);
            status_image.setVisibility(View.VISIBLE);


            switch (statusOption) {
                case 0:
                    status_image.setImageResource(R.drawable.ic_red_arrrow);
                    user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    break;
                case 1:
                    status_image.setImageResource(R.drawable.ic_green_arrrow);
                    user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    break;

                case 2:
                    status_image.setImageResource(R.drawable.ic_user_status_option_one);
                    user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    break;
                case 3:
                    status_image.setImageResource(R.drawable.ic_user_status_option_two);
                    user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    break;
                case 4:
                    status_image.setImageResource(R.drawable.ic_user_status_option_three);
                    user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    break;
                case 6:
                    status_image.setImageResource(R.drawable.ic_green_arrrow);
                    user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    break;

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Event-driven twin of setTheUserStatus. It reads the new value from the event's "status" key
     * and applies the same text and icon mapping. It acts only when the event's user_id is the
     * signed-in account's workspace id and the workspace resolves to WORKSPACEID. For example,
     * status 3 with custom_status_2 enabled shows that text with the option-two icon.
     */
    public void setTheUserStatusJson(JSONObject jsonObject) {
        if (jsonObject.optString("user_id").equals(WORKSPACE_USERID)) {
            String workspaceId = Helper.getInstance().getTheWorkspaceid(getActivity(), jsonObject.optString("workspace_id"));
            if (workspaceId != null && !workspaceId.trim().isEmpty() && !workspaceId.trim().equals("null")) {
                if (workspaceId.equals(WORKSPACEID)) {
                    if (jsonObject != null) {
                        String status = "";
                        // The event JSON is dereferenced above, so a null event throws before this
                        // point.
                        if (jsonObject.optInt("status") > 1 && jsonObject.optInt("status") != 6) {
                            if (permissionTable == null) {
                                permissionTable = PermissionTable.getInstance(getActivity());
                            }
                            JSONObject object = permissionTable.getTheGlobalPermission(WORKSPACEID);
                            if (object != null) {
                                JSONObject global = object.optJSONObject("16");
                                if (global != null) {
                                    if (global.optInt("conditions_enable") == 1) {
                                        JSONObject statusObject = global.optJSONObject("status");
                                        if (jsonObject.optInt("status") == 2) {
                                            if (statusObject != null) {
                                                if (statusObject.optJSONObject("custom_status_1") != null) {
                                                    if (statusObject.optJSONObject("custom_status_1").optInt("enable") == 1) {
                                                        status = statusObject.optJSONObject("custom_status_1").optString("text");

                                                    }
                                                }
                                            }
                                        } else if (jsonObject.optInt("status") == 3) {
                                            if (statusObject != null) {
                                                if (statusObject.optJSONObject("custom_status_2") != null) {
                                                    if (statusObject.optJSONObject("custom_status_2").optInt("enable") == 1) {
                                                        status = statusObject.optJSONObject("custom_status_2").optString("text");

                                                    }
                                                }
                                            }
                                        } else if (jsonObject.optInt("status") == 4) {
                                            if (statusObject != null) {
                                                if (statusObject.optJSONObject("custom_status_3") != null) {
                                                    if (statusObject.optJSONObject("custom_status_3").optInt("enable") == 1) {
                                                        status = statusObject.optJSONObject("custom_status_3").optString("text");

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                status = getString(R.string.Available);
                            }
                        } else {
                            if (jsonObject.optInt("status") == 0) {
                                status = getString(R.string.DND);

                            } else if (jsonObject.optInt("status") == 1 || jsonObject.optInt("status") == 6) {
                                status = getString(R.string.Available);

                            } else {
                                status = getString(R.string.Available);
                            }
                        }
                        user_status.setText(status.replace("&apos;", "'"));
                        user_status.setVisibility(View.VISIBLE);
                        status_image.setVisibility(View.VISIBLE);

                        switch (jsonObject.optInt("status")) {
                            case 0:
                                status_image.setImageResource(R.drawable.ic_red_arrrow);
                                user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                break;
                            case 1:
                                status_image.setImageResource(R.drawable.ic_green_arrrow);
                                user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                break;

                            case 2:
                                status_image.setImageResource(R.drawable.ic_user_status_option_one);
                                user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                break;
                            case 3:
                                status_image.setImageResource(R.drawable.ic_user_status_option_two);
                                user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                break;
                            case 4:
                                status_image.setImageResource(R.drawable.ic_user_status_option_three);
                                user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                break;
                            case 6:
                                status_image.setImageResource(R.drawable.ic_green_arrrow);
                                user_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                                break;
                        }
                    }
                }
            }

        }


    }


    /**
     * Binds and themes the views, loads the mute state, attaches listeners, then loads the
     * contact. The order matters: setTheUserOptions and setProfile read contact and
     * isReceiverIsOrangeMember, so both are set first. A missing contact backs out before any
     * profile field is filled.
     */
    private void initViews() {
        user_change_status = rootView.findViewById(R.id.user_change_status);
        // The status row starts hidden; setTheUserOptions hides it again.
        user_change_status.setVisibility(View.GONE);
        user_change_muted = rootView.findViewById(R.id.user_change_muted);
        pinMuteStatus = rootView.findViewById(R.id.pinMuteStatus);
        mutecaht = (TextView) rootView.findViewById(R.id.mutecaht);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvMobile = (TextView) rootView.findViewById(R.id.tvMobile);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        tvDesignation = (TextView) rootView.findViewById(R.id.tvDesignation);
        tvCompany = (TextView) rootView.findViewById(R.id.tvCompany);
        tvLocation = (TextView) rootView.findViewById(R.id.tvLocation);
        // Label colors are resolved through Theme with the current PRESENT_THEME, so light and
        // dark themes map the same resource to different colors.
        mutecaht.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvName.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvMobile.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvEmail.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvDesignation.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvCompany.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvLocation.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        userMobile = (TextView) rootView.findViewById(R.id.userMobile);
        userEmail = (TextView) rootView.findViewById(R.id.userEmail);
        userCompany = (TextView) rootView.findViewById(R.id.userCompany);
        userLocation = (TextView) rootView.findViewById(R.id.userLocation);
        businessDesignation = (TextView) rootView.findViewById(R.id.businessDesignation);
        businessCompany = (TextView) rootView.findViewById(R.id.businessCompany);
        businessLocation = (TextView) rootView.findViewById(R.id.businessLocation);
        user_status = (TextView) rootView.findViewById(R.id.user_status);
        userName = (TextView) rootView.findViewById(R.id.userName);
        status_image = (ImageView) rootView.findViewById(R.id.status_image);
        muted_image = (ImageView) rootView.findViewById(R.id.muted_image);
        rl_pinMuteStatus=rootView.findViewById(R.id.rl_pinMuteStatus);
        userName.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));
        userMobile.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME,true)));
        userEmail.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));
        // ConversationTable must already be set by onCreateView, because this read has no null
        // check.
        isMutedStatus = conversationTable.getTheUserIsMuted(user_id, WORKSPACEID);
        if (isMutedStatus == 1) {
            pinMuteStatus.setChecked(true);
        } else {
            pinMuteStatus.setChecked(false);
        }

        // The listener is on the container row, not on the switch itself, so a tap runs onClick
        // and the switch is re-set from isMutedStatus.
        userMobile.setOnClickListener(this);
        userEmail.setOnClickListener(this);
        rl_pinMuteStatus.setOnClickListener(this);

        // An id that is empty or the text "null" skips the lookup, which leaves contact null and
        // closes the screen below.
        if (user_id != null && !user_id.isEmpty() && !user_id.equals("null")) {
            contact = usersTable.getProfile(user_id, WORKSPACEID);

        }
        // The back navigation casts to UserprofileActivity, so this exit assumes that host.
        if (contact == null) {
            ((UserprofileActivity) getActivity()).onBackPressed();
            return;
        }
        isReceiverIsOrangeMember = contact.isOrangeMember();
        setTheUserOptions(contact);
        setProfile();
    }

    /**
     * On the user's own profile, both the status and mute rows are hidden. For anyone else the
     * mute row shows only while the contact is active. When the static OtherProfileActivity
     * context is set, the host's favourite view is also updated from the same active flag and
     * favourite value.
     */
    private void setTheUserOptions(Contact contact) {
        if (WORKSPACE_USERID.equals(user_id)) {
            user_change_status.setVisibility(View.GONE);
            user_change_muted.setVisibility(View.GONE);
        } else {
            if (contact.isISuserActive()) {
                user_change_muted.setVisibility(View.VISIBLE);
            } else {
                user_change_muted.setVisibility(View.GONE);
            }

            if (OtherProfileActivity.context != null) {
                ((OtherProfileActivity) getActivity()).updateFavView(contact.isISuserActive(), contact.getIsFavourite());

            }
        }
    }

    /**
     * Mobile falls back to "NA" when blank or "null". Company city, designation and company keep
     * their layout text in that case, because they are only set when a real value exists.
     */
    private void setProfile() {
        userEmail.setText(contact.getEmail());
        userName.setText(Helper.getInstance().captilizeText(contact.getName()));
        if (contact.getMobile() != null && !contact.getMobile().trim().isEmpty() && !contact.getMobile().equals("null")) {
            userMobile.setText(contact.getMobile());

        } else {
            userMobile.setText("NA");
        }
        if (contact.getCompanyCity() != null && !contact.getCompanyCity().trim().isEmpty() && !contact.getCompanyCity().equals("null")) {
            businessLocation.setText(contact.getCompanyCity());

        }

        if (contact.getDesignation() != null && !contact.getDesignation().trim().isEmpty() && !contact.getDesignation().equals("null")) {
            businessDesignation.setText(contact.getDesignation());

        }

        if (contact.getCompany() != null && !contact.getCompany().trim().isEmpty() && !contact.getCompany().equals("null")) {
            businessCompany.setText(contact.getCompany());

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Online, the switch is first reset from isMutedStatus and the request is sent. The
            // visible state changes only after the server acknowledges. Offline, the reset is
            // posted to the main looper and a network toast is shown.
            case R.id.rl_pinMuteStatus:
                if (getActivity() != null) {
                    if (Helper.getConnectivityStatus(getActivity())) {
                        if (isMutedStatus == 1) {
                            pinMuteStatus.setChecked(true);

                        } else {
                            pinMuteStatus.setChecked(false);
                        }
                        updateTheMuteConversation(false);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isMutedStatus == 1) {
                                    pinMuteStatus.setChecked(true);

                                } else {
                                    pinMuteStatus.setChecked(false);
                                }
                            }
                        });

                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                    }
                }
                break;

            // Email taps are ignored for an empty, "null" or "NA" address; otherwise a mailto:
            // ACTION_SENDTO intent is started.
            case R.id.userEmail:
                if (contact != null) {
                    if (contact.getEmail() != null && !contact.getEmail().isEmpty() && !contact.getEmail().equals("null")) {
                        if (!contact.getEmail().trim().equals("NA")) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:" + contact.getEmail())); // only email apps should handle this
                            startActivity(intent);
                        }
                    }

                }
                break;
            // When Helper reports the call permissions are granted, the contact's real number is
            // dialled. Otherwise request code 121 is used, and onRequestPermissionsResult places
            // the call once the first permission is granted.
            case R.id.userMobile:
                Helper helper = Helper.getInstance();
                if (helper.checkCallContactPermissions(getActivity())) {
                    if (contact.getMobile() != null && !contact.getMobile().trim().isEmpty() && !contact.getMobile().equals("null")) {
                        if (!contact.getMobile().trim().equals("NA")) {
                            helper.call(getActivity(), contact.getMobile());
                        }
                    }
                } else {
                    requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121);
                }
                break;
            // The status chooser is opened only while the fragment is attached.
            case R.id.user_change_status:
                if (getActivity() != null) {

                    openBottomsheetDialog();
                }
                break;

        }


    }

    /**
     * Each button in the sheet emits user_status_update with a status code: option1 sends 2,
     * option2 3, option3 4, available 1 and dnd 0. These match the mapping in setTheUserStatus.
     * The label is not changed here; it changes only when a status update method is called later.
     */
    private void openBottomsheetDialog() {
        showstatus = false;
        // Increments a static counter on UserprofileActivity each time the sheet opens.
        UserprofileActivity.showstatusPosition = UserprofileActivity.showstatusPosition + 1;
        dialog = new BottomSheetDialog(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialog_view = layoutInflater.inflate(R.layout.dialog_user_options, null);
        dialog.setContentView(dialog_view);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                ((View) dialog_view.getParent()).getLayoutParams();
        ((View) dialog_view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialog_view.getParent());

        // Peek height is set on show, once the view has been laid out and getHeight() returns its
        // real size. Before layout it would be 0.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(dialog_view.getHeight());
            }
        });


        // Each custom option is shown together with a separator: option1 with dnd_line, option2
        // with option1_line and option3 with option2_line.
        View dndLine_view = (View) dialog_view.findViewById(R.id.dnd_line);
        View available_view = (View) dialog_view.findViewById(R.id.option1_line);
        View busy_view = (View) dialog_view.findViewById(R.id.option2_line);
        View outOfOffice_view = (View) dialog_view.findViewById(R.id.option3_line);


        TextView option3 = (TextView) dialog_view.findViewById(R.id.option3);
        TextView option2 = (TextView) dialog_view.findViewById(R.id.option2);
        TextView option1 = (TextView) dialog_view.findViewById(R.id.option1);
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(getActivity());
        }
        // Custom options appear only for statuses whose enable flag is 1 under key "16" with
        // conditions_enable 1. Stored "&apos;" is turned into an apostrophe, as for the status
        // label.
        JSONObject object = permissionTable.getTheGlobalPermission(WORKSPACEID);
        if (object != null) {
            JSONObject global = object.optJSONObject("16");
            if (global != null) {
                if (global.optInt("conditions_enable") == 1) {
                    JSONObject statusObject = global.optJSONObject("status");
                    if (statusObject != null) {
                        if (statusObject.optJSONObject("custom_status_1") != null) {
                            if (statusObject.optJSONObject("custom_status_1").optInt("enable") == 1) {
                                String status = statusObject.optJSONObject("custom_status_1").optString("text");
                                option1.setText(status.replace("&apos;", "'"));
                                option1.setVisibility(View.VISIBLE);
                                dndLine_view.setVisibility(View.VISIBLE);

                            }
                        }


                    }
                    if (statusObject != null) {
                        if (statusObject.optJSONObject("custom_status_2") != null) {
                            if (statusObject.optJSONObject("custom_status_2").optInt("enable") == 1) {
                                String status = statusObject.optJSONObject("custom_status_2").optString("text");
                                option2.setText(status.replace("&apos;", "'"));
                                option2.setVisibility(View.VISIBLE);
                                available_view.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                    if (statusObject != null) {
                        if (statusObject.optJSONObject("custom_status_3") != null) {
                            if (statusObject.optJSONObject("custom_status_3").optInt("enable") == 1) {
                                String status = statusObject.optJSONObject("custom_status_3").optString("text");
                                option3.setText(status.replace("&apos;", "'"));
                                option3.setVisibility(View.VISIBLE);
                                busy_view.setVisibility(View.VISIBLE);

                            }
                        }
                    }


                }
            }

        }


        Button close = (Button) dialog_view.findViewById(R.id.close);
        ImageButton message = (ImageButton) dialog_view.findViewById(R.id.message);
        ImageButton viewProfile = (ImageButton) dialog_view.findViewById(R.id.viewProfile);
        Button available = (Button) dialog_view.findViewById(R.id.available);
        Button dnd = (Button) dialog_view.findViewById(R.id.dnd);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                    // The socket is fetched lazily from AppSocket the first time any button needs
                    // it. The update is emitted only when the socket is connected and the device
                    // reports connectivity; otherwise the host shows a network toast.
                    if (mSocket == null) {
                        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
                        mSocket = appSocket.getSocketOn();
                    }
                    if (mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(getActivity())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 2);
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("user_status_update", jsonObject);
                    } else {
                        UserprofileActivity.context.showToast(getString(R.string.Check_network_connection));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (mSocket == null) {
                        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
                        mSocket = appSocket.getSocketOn();
                    }
                    if (mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(getActivity())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 3);
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("user_status_update", jsonObject);
                    } else {
                        UserprofileActivity.context.showToast(getString(R.string.Check_network_connection));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    if (mSocket == null) {
                        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
                        mSocket = appSocket.getSocketOn();
                    }
                    if (mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(getActivity())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 4);
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("user_status_update", jsonObject);
                    } else {
                        UserprofileActivity.context.showToast(getString(R.string.Check_network_connection));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        available.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (mSocket == null) {
                        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
                        mSocket = appSocket.getSocketOn();
                    }
                    if (mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(getActivity())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 1);
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("user_status_update", jsonObject);
                    } else {
                        UserprofileActivity.context.showToast(getString(R.string.Check_network_connection));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (mSocket == null) {
                        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
                        mSocket = appSocket.getSocketOn();
                    }
                    if (mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(getActivity())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", 0);
                        jsonObject.put("user_id", WORKSPACE_USERID);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        mSocket.emit("user_status_update", jsonObject);
                    } else {
                        UserprofileActivity.context.showToast(getString(R.string.Check_network_connection));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        dialog.show();
    }

    /**
     * Before Android M nothing is requested. For each permission that is not granted and has no
     * rationale to show, the first-time flag in PreferencesUtil is checked. The first time, the
     * flag is cleared and the loop goes on to the system request. On any later time, the settings
     * dialog is shown and the method returns without requesting.
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (getActivity() != null) {

                for (String permission : requestedPermissions) {
                    // Denied-without-rationale matches both a permission never asked and one
                    // denied for good, which is why the stored first-time flag is needed to tell
                    // them apart.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission) && ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                        if (!PreferencesUtil.isFirstTimeAskingPermission(getActivity(), permission)) {
                            shouldShowRequestPermissionRationale(permission);
                            showPermissionDialog(permission, requestCode);
                            return;
                        } else {
                            PreferencesUtil.firstTimeAskingPermission(getActivity(), permission, false);
                        }
                    }
                }

                // Every permission in the list is requested together with one request code, so
                // onRequestPermissionsResult sees them as a single result.
                requestPermissions(requestedPermissions, requestCode);
            }
        }
    }

    /**
     * Turns the request code into a readable name for the dialog. Codes 121 to 127 have fixed
     * names, and any other code keeps the raw permission string. The dialog cannot be dismissed by
     * tapping outside it, and its positive button opens this app's system settings page.
     */
    private void showPermissionDialog(String requestedPermssion, final int requestCode) {
        try {
            switch (requestCode) {
                case 121:
                    requestedPermssion = "Camera,Microphone and Phone ";
                    break;
                case 122:
                    requestedPermssion = getString(R.string.Camera);
                    break;
                case 123:
                    requestedPermssion = getString(R.string.storage);
                    break;
                case 124:
                    requestedPermssion = getString(R.string.Location);
                    break;
                case 125:
                    requestedPermssion = "Camera,Microphone and Phone ";
                    break;
                case 126:
                    requestedPermssion = "record audio";
                    break;
                case 127:
                    requestedPermssion = "Camera,Microphone and Phone  ";
                    break;
                default:
                    break;
            }
            final String finalPermission = requestedPermssion;

            // PRESENT_THEME equal to 2 selects the dark dialog style; every other value uses the
            // light one.
            int nightMode = Theme.PRESENT_THEME;
            int theme = -1;
            if (nightMode == 2) {
                theme = R.style.AlertDialogCustomDark;
            } else {
                theme = R.style.AlertDialogCustom;
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), theme);
            String notGrantedPermissionsText = "TroopMessenger needs permission to acess " + requestedPermssion + " for performing this task. Please grant the permission through Settings screen.\n\nSelect Permissions -> Enable permission";
            adb.setMessage(notGrantedPermissionsText);
            adb.setCancelable(false);
            // The settings intent carries the permission name as an extra and is started for a
            // result with the same request code.
            adb.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    i.putExtra("permission", finalPermission);
                    startActivityForResult(i, requestCode);
                }
            });
            adb.setNegativeButton(getString(R.string.CANCEL), null);

            adb.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 121 is handled. A call is placed when the first permission in the result is
     * granted and the contact has a mobile value.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 121:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (contact != null) {
                        if (contact.getMobile() != null) {
                            Helper helper = Helper.getInstance();
                            helper.call(getActivity(), contact.getMobile());
                        }
                    }

                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Uses the cached socket without refreshing it, so nothing is emitted when mSocket is null or
     * disconnected. Status 0 matches the DND button in the sheet.
     */
    @Override
    public void donotdisturb() {
        try {

            if (mSocket != null) {
                if (mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 0);
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    mSocket.emit("user_status_update", jsonObject);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as donotdisturb but sends status 1, the Available code.
     */
    @Override
    public void available() {
        try {
            if (mSocket != null) {
                if (mSocket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 1);
                    jsonObject.put("user_id", WORKSPACE_USERID);
                    jsonObject.put("workspace_id", WORKSPACEID);
                    mSocket.emit("user_status_update", jsonObject);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void viewProfile(String user_id) {

    }

    @Override
    public void makeAsAdmin(String user_id, boolean isAdded) {

    }

    @Override
    public void makeAsModerator(String user_id, boolean isAdded) {

    }

    @Override
    public void removeUser(String user_id) {

    }

    @Override
    public void chatWithUser(String user_id, boolean isChatOn) {

    }

    /**
     * Sends the opposite of isMutedStatus: 0 requests is_muted 1, and any other value requests 0.
     * A successful acknowledgement flips isMutedStatus and persists it. For example, 0 becomes 1,
     * the database row is updated and the switch is checked. A failed acknowledgement shows the
     * server's message. With no connected socket, a toast is shown and the switch is reset.
     */
    private void updateTheMuteConversation(boolean isChecked) {
        try {
            AppSocket appSocketOn = (AppSocket) getActivity().getApplicationContext();
            mSocket = appSocketOn.getSocketOn();
            if (mSocket != null) {
                if (mSocket.connected()) {
                    JSONObject object = new JSONObject();
                    object.put("entity_type", 1);
                    object.put("entity_id", user_id);
                    object.put("workspace_id", WORKSPACEID);
                    if (isMutedStatus == 0) {
                        object.put("is_muted", 1);
                    } else {
                        object.put("is_muted", 0);
                    }
                    mSocket.emit("mute_conversation", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                final JSONObject jsonObject = (JSONObject) args[0];
                                if (jsonObject != null) {
                                    if (jsonObject.optBoolean("success")) {
                                        // The flip happens only here, after the server reports
                                        // success, so local state never runs ahead of the server.
                                        if (isMutedStatus == 1) {
                                            isMutedStatus = 0;
                                        } else {
                                            isMutedStatus = 1;
                                        }
                                        updateTheUserMutedStatus(isChecked, 1);
                                    } else {
                                        ToastUtil.getInstance().showToast(getActivity(), jsonObject.optString("message"));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } else {
                    // The recheck returns quietly only when the socket reports connected again;
                    // otherwise the toast and switch reset follow.
                    if (Helper.getConnectivityStatus(getActivity())) {
                        if (mSocket != null) {
                            if (mSocket.connected()) {
                                return;
                            }
                        }
                    }
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                    if (isMutedStatus == 1) {
                        pinMuteStatus.setChecked(true);

                    } else {
                        pinMuteStatus.setChecked(false);
                    }
                }
            } else {
                if (Helper.getConnectivityStatus(getActivity())) {
                    if (mSocket != null) {
                        if (mSocket.connected()) {
                            return;
                        }
                    }
                }
                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                if (isMutedStatus == 1) {
                    pinMuteStatus.setChecked(true);

                } else {
                    pinMuteStatus.setChecked(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With isServerResponse 1, the new state is written to ConversationTable and code 50 tells the
     * recent list. With 0, used for pushed events, only the switch is updated.
     */
    private void updateTheUserMutedStatus(boolean isChecked, int isServerResponse) {
        try {

            if (getActivity() != null) {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(getActivity());
                }
                if (isServerResponse == 1) {
                    conversationTable.updateTheUserMutedStatus(user_id, WORKSPACEID, isMutedStatus);
                    if (HandlerHolder.newmessageUiHandler != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("entity_id", user_id);
                        jsonObject.put("is_muted", isMutedStatus);
                        jsonObject.put("entity_type", 1);
                        jsonObject.put("workspace_id", WORKSPACEID);
                        HandlerHolder.newmessageUiHandler.obtainMessage(50, jsonObject).sendToTarget();
                    }
                }
                // The switch change is posted to the main looper, so the view is touched on the
                // main thread even when this runs from the socket acknowledgement callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isMutedStatus == 1) {
                            pinMuteStatus.setChecked(true);

                        } else {
                            pinMuteStatus.setChecked(false);
                        }

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
