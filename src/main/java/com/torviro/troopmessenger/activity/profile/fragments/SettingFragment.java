/*
 * Drives a group settings screen where the current member can leave the group or, with enough
 * rights, clear the group's messages, files or both, or delete the group. On view creation it
 * registers its handler and loads the member's status, role and the group type from the local
 * conversation table. From the workspace permissions it works out which delete options apply and
 * shows only those. Each action passes through a confirmation dialog. A history clear is sent to a
 * server endpoint on a worker thread and then applied to the local tables, while group deletion
 * and exit go to the main activity's handler as an edit-action code.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.profile.GroupprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.ProgressBarNew;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener {

    View rootView;
    String groupid, WORKSPACEID, WORKSPACE_USERID;
    RadioGroup rgDeleteGroup;
    RadioButton rbFiles, rbMessages, rbAll, rbGroup, rbExitGroup;
    RelativeLayout rlGroupDelete, rlGroupExit;
    TextView tvExitGroupSubmit, tvDeleteGroup;

    /**
     * Delete option chosen in the radio group: 1 all, 2 messages, 3 files, 4 the whole group. The
     * value -1 means nothing is chosen yet, and then the delete click only shows a prompt.
     */
    int deleteSelection = -1;

    ConversationTable conversationTable;
    GroupsTable groupTable;
    UsersTable usersTable;
    PermissionTable permissionTable;
    WorkspaceTable workspaceTable;


    Socket mSocket;
    ProgressBarNew progressBarNew;

    /**
     * Registered in HandlerHolder while the view exists so other code can ask this screen to
     * refresh. Codes 2, 8 and 400001 all rebuild the permission flags and the option visibility.
     * Built with the no-argument constructor, it runs on the looper of the thread that creates the
     * fragment.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    getThePermissionData();
                    break;
                case 8:
                case 400001:
                    getThePermissionData();
                    break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view it was built from. Clearing the
        // holder stops later messages from reaching a handler whose views are gone.
        if (confirmationDialog != null && confirmationDialog.isShowing())
            confirmationDialog.dismiss();
        HandlerHolder.groupSettingHandler = null;
    }

    /**
     * These are static, so every instance shares them and each permission refresh overwrites them.
     * SELF_ROLE is first taken from the arguments and then replaced by the stored group details
     * when those exist.
     */
    public static int GROUP_TYPE = 0;
    public static int SELF_ROLE = 0;
    public static int USER_STATUS = 0;
    /**
     * Which history-clear options the role allows. getThePermissionData recomputes them and
     * setGroupData reads them.
     */
    boolean isAllDelete = false, isFilesDeleted = false, isMessageDeleted = false;
    /**
     * Captures the option just before the request is sent, so callDeleteApi deletes locally
     * exactly what was asked of the server.
     */
    int requestedDeleteSelection = -1;
    public static int GROUP_EDIT_ACTION;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.group_setting_layout, container, false);
        // The arguments bundle must carry group_id, workspace_id and user_role. With no bundle
        // these calls throw.
        groupid = getArguments().getString("group_id");
        WORKSPACEID = getArguments().getString("workspace_id");
        // The application object is cast to AppSocket, which supplies the shared socket that gates
        // the delete and exit actions.
        AppSocket appSocket = (AppSocket) getActivity().getApplicationContext();
        // Registered before the permissions load, so refresh messages sent from this point on
        // reach this screen.
        HandlerHolder.groupSettingHandler = uiHanlder;
        if (appSocket != null) {
            mSocket = appSocket.getSocketOn();
        }
        // Resolves the signed-in user's id within this workspace. That id keys both the group
        // lookup and the local delete.
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        if (usersTable == null)
            usersTable = UsersTable.getInstance(getActivity());

        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(getActivity());

        if (groupTable == null)
            groupTable = GroupsTable.getInstance(getActivity());

        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(getActivity());

        if (workspaceTable == null)
            workspaceTable = WorkspaceTable.getInstance(getActivity());
        SELF_ROLE = getArguments().getInt("user_role");
        initViews();
        return rootView;
    }

    private void initViews() {

        tvDeleteGroup = (TextView) rootView.findViewById(R.id.tvDeleteGroup);

        tvExitGroupSubmit = (TextView) rootView.findViewById(R.id.tvExitGroupSubmit);
        rlGroupExit = (RelativeLayout) rootView.findViewById(R.id.rlGroupExit);
        rlGroupDelete = (RelativeLayout) rootView.findViewById(R.id.rlGroupDelete);
        rbExitGroup = (RadioButton) rootView.findViewById(R.id.rbExitGroup);
        rgDeleteGroup = (RadioGroup) rootView.findViewById(R.id.rgDeleteGroup);
        rbAll = (RadioButton) rootView.findViewById(R.id.rbAll);
        rbFiles = (RadioButton) rootView.findViewById(R.id.rbFiles);
        rbMessages = (RadioButton) rootView.findViewById(R.id.rbMessages);
        rbGroup = (RadioButton) rootView.findViewById(R.id.rbGroup);


        tvDeleteGroup.setOnClickListener(this);
        tvExitGroupSubmit.setOnClickListener(this);

        rlGroupExit.setVisibility(View.VISIBLE);


        // Checking a button fires this listener, and that includes the programmatic checks in
        // setGroupData, so the default selection also lands in deleteSelection.
        rgDeleteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbAll:
                        deleteSelection = 1;
                        break;
                    case R.id.rbFiles:
                        deleteSelection = 3;
                        break;
                    case R.id.rbGroup:
                        deleteSelection = 4;
                        break;
                    case R.id.rbMessages:
                        deleteSelection = 2;
                        break;
                }
            }
        });

        // Runs after every view is bound, because it ends by changing their visibility and checked
        // state.
        getThePermissionData();
    }

    private void getThePermissionData() {

        // The tables fall back to the activity's static context because this method also runs from
        // the handler.
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(GroupprofileActivity.context);

        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(GroupprofileActivity.context);

        if (usersTable == null)
            usersTable = UsersTable.getInstance(GroupprofileActivity.context);


        JSONObject groupData = conversationTable.getGroupDetaisl(groupid, WORKSPACEID, WORKSPACE_USERID);
        if (groupData != null) {
            // optInt gives 0 for a missing key, so a missing status counts as 0, which hides the
            // delete section. If groupData is null, the static values keep their earlier contents.
            USER_STATUS = groupData.optInt("user_status");
            SELF_ROLE = groupData.optInt("user_role");
            GROUP_TYPE = groupData.optInt("group_type");
        }


        // Group type 0 reads permission key 2; any other type reads key 24.
        String upkey = GROUP_TYPE == 0 ? "2" : "24";
        JSONObject membersPermission = AppSocket.permissionObject.optJSONObject(WORKSPACEID);
        // Only roles 1 and 3 are evaluated here. With no permission entry for the workspace, role
        // 1 gets every option and other roles keep whatever flags they already had.
        if (membersPermission != null && (SELF_ROLE == 3 || SELF_ROLE == 1)) {
            if (membersPermission != null && membersPermission.optJSONObject(upkey) != null) {
                // The first check (mode 0, empty option) asks whether the role may control chat
                // history at all. The specific options are tested with mode 1 only after that
                // passes.
                if (Helper.getInstance().groupMemberControllsChatHistory(membersPermission.optJSONObject(upkey), String.valueOf(SELF_ROLE), GROUP_TYPE, upkey, 0, "", SELF_ROLE)) {
                    isAllDelete = Helper.getInstance().groupMemberControllsChatHistory(membersPermission.optJSONObject(upkey), String.valueOf(SELF_ROLE), GROUP_TYPE, upkey, 1, "all", SELF_ROLE);
                    // Permission for all implies both files and messages, so those two checks are
                    // skipped.
                    if (isAllDelete) {
                        isFilesDeleted = true;
                        isMessageDeleted = true;
                    } else {
                        isFilesDeleted = Helper.getInstance().groupMemberControllsChatHistory(membersPermission.optJSONObject(upkey), String.valueOf(SELF_ROLE), GROUP_TYPE, upkey, 1, "files", SELF_ROLE);
                        isMessageDeleted = Helper.getInstance().groupMemberControllsChatHistory(membersPermission.optJSONObject(upkey), String.valueOf(SELF_ROLE), GROUP_TYPE, upkey, 1, "messages", SELF_ROLE);
                    }
                } else {
                    isAllDelete = false;
                    isFilesDeleted = false;
                    isMessageDeleted = false;
                }
            } else if (SELF_ROLE == 1) {
                isAllDelete = true;
                isFilesDeleted = true;
                isMessageDeleted = true;
            } else {
                isAllDelete = false;
                isFilesDeleted = false;
                isMessageDeleted = false;
            }
        } else {
            if (SELF_ROLE == 1) {
                isAllDelete = true;
                isFilesDeleted = true;
                isMessageDeleted = true;
            }
        }

        setGroupData();
    }

    private void setGroupData() {

        // Does nothing while the fragment has no activity, leaving the views as they were.
        if (getActivity() != null) {
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(getActivity());

            // The delete section needs status 1 and role 1 or 3; anything else hides it.
            if (USER_STATUS == 1) {
                if (SELF_ROLE == 1 || SELF_ROLE == 3) {

                    // Role 3 may clear history but never sees the delete-group option.
                    if (SELF_ROLE == 3) {
                        rbGroup.setVisibility(View.GONE);
                    } else {
                        rbGroup.setVisibility(View.VISIBLE);
                    }

                    rbMessages.setVisibility(isMessageDeleted ? View.VISIBLE : View.GONE);
                    rbFiles.setVisibility(isFilesDeleted ? View.VISIBLE : View.GONE);
                    rbAll.setVisibility(isAllDelete ? View.VISIBLE : View.GONE);

                    // Example: role 3 with only the messages flag leaves just rbMessages visible.
                    // The section then shows and rbMessages is checked, which sets deleteSelection
                    // to 2. Role 3 with no flags hides every button and the whole section.
                    if (rbMessages.getVisibility() == View.VISIBLE ||
                            rbFiles.getVisibility() == View.VISIBLE ||
                            rbAll.getVisibility() == View.VISIBLE ||
                            rbGroup.getVisibility() == View.VISIBLE) {

                        rlGroupDelete.setVisibility(View.VISIBLE);

                        // The default choice is the widest allowed option: all, then files, then
                        // messages, then the group itself. The group case is reachable only for
                        // role 1, the only role that shows rbGroup.
                        if (isAllDelete) {
                            rbAll.setChecked(true);
                            rbFiles.setChecked(false);
                            rbMessages.setChecked(false);
                        } else if (isFilesDeleted) {
                            rbFiles.setChecked(true);
                        } else if (isMessageDeleted) {
                            rbMessages.setChecked(true);
                        } else {
                            rbGroup.setChecked(true);
                        }
                    } else {
                        rlGroupDelete.setVisibility(View.GONE);
                    }
                } else
                    rlGroupDelete.setVisibility(View.GONE);
            } else
                rlGroupDelete.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDeleteGroup:
                GroupprofileActivity groupprofileActivity = (GroupprofileActivity) getActivity();
                // Both the device connection and the socket must be up; otherwise only a toast is
                // shown.
                if (!Helper.getConnectivityStatus(GroupprofileActivity.context) || mSocket == null || !mSocket.connected()) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                } else {
                    if (Helper.socket_conneted) {
                        // Only roles 1 and 3 can start a delete. With nothing selected the toast
                        // appears and the switch below matches no case, so no dialog opens.
                        if (SELF_ROLE == 1 || SELF_ROLE == 3) {
                            if (deleteSelection == -1) {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Please_select_the_option));
                            }
                            String msg;
                            // History clears pass their option with edit action 9. Deleting the
                            // group passes -1, so the Yes button posts edit action 3 to the main
                            // activity instead of calling the server.
                            switch (deleteSelection) {
                                case 1:
                                    msg = getString(R.string.all_messages_files) + " ";
                                    showDilaogForConfirmation(msg, 1, 9);
                                    break;
                                case 2:
                                    msg = getString(R.string.All_Messages);
                                    showDilaogForConfirmation(msg, 2, 9);
                                    break;
                                case 3:
                                    msg = getString(R.string.All_Files);
                                    showDilaogForConfirmation(msg, 3, 9);
                                    break;
                                case 4:
                                    msg = getString(R.string.group);
                                    showDilaogForConfirmation(msg, -1, 3);
                                    break;
                            }
                        }
                    }
                }
                break;
            case R.id.tvExitGroupSubmit:
                // Exit passes -1 as the option, so confirming posts edit action 5 to the main
                // activity.
                showDilaogForConfirmation(getString(R.string.Do_you_want_to_exit_from_this_group), -1, 5);
                break;
        }
    }


    /**
     * At most one confirmation dialog is kept; a new one replaces any that is showing.
     * onDestroyView also dismisses it.
     */
    Dialog confirmationDialog = null;

    /**
     * Here deleteSelection is the parameter and shadows the field. groupName is the text shown in
     * the dialog.
     */
    public void showDilaogForConfirmation(String groupName, final int deleteSelection, final int groupEditAction) {
        if (confirmationDialog != null && confirmationDialog.isShowing())
            confirmationDialog.dismiss();

        confirmationDialog = new Dialog(getActivity(), R.style.common_dialog);
        confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_for_confirmation, null);
        confirmationDialog.setContentView(dialogView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // On a display 1080 pixels wide, the dialog is 756 pixels wide on large screens and 918
        // otherwise.
        if (Helper.getInstance().getTheLageScreen(getActivity()))
            confirmationDialog.getWindow().getAttributes().width = (int) (displayMetrics.widthPixels * 0.7);
        else
            confirmationDialog.getWindow().getAttributes().width = (int) (displayMetrics.widthPixels * 0.85);

        // Removes the default window background so only the inflated layout is drawn.
        confirmationDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        TextView tvDeleteText = confirmationDialog.findViewById(R.id.tvDeleteText);
        TextView tvNormaText = confirmationDialog.findViewById(R.id.tvNormaText);

        // the exit confirmation has no extra note text
        if (groupEditAction == 5) {
            tvNormaText.setVisibility(View.GONE);
        } else
            tvNormaText.setVisibility(View.VISIBLE);
        tvDeleteText.setText(groupName);
        TextView tvYes = confirmationDialog.findViewById(R.id.tvYes);
        TextView tvNo = confirmationDialog.findViewById(R.id.tvNo);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupprofileActivity groupprofileActivity = (GroupprofileActivity) getActivity();
                // Connectivity is checked again because it may have dropped while the dialog was
                // open.
                if (!Helper.getConnectivityStatus(GroupprofileActivity.context) || mSocket == null || !mSocket.connected()) {
                    confirmationDialog.dismiss();
                    ToastUtil.getInstance().showToast(GroupprofileActivity.context, getString(R.string.Check_network_connection));
                } else {
                    confirmationDialog.dismiss();
                    // Option -1 means group delete or exit. The main activity handler receives
                    // code 1166 with the edit action boxed as the message object, and nothing is
                    // sent when that handler is not registered.
                    if (deleteSelection == -1) {
                        if (HandlerHolder.mainActivityUiHandler != null)
                            HandlerHolder.mainActivityUiHandler.obtainMessage(1166, groupEditAction).sendToTarget();
                    } else {
                        // The progress bar is created once and reused across requests.
                        if (progressBarNew == null)
                            progressBarNew = new ProgressBarNew(GroupprofileActivity.context);

                        Looper looper = Looper.getMainLooper();
                        // Posted to the main looper so the show happens on the UI thread.
                        // callDeleteApi posts its dismiss the same way.
                        new Handler(looper).post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBarNew != null && !progressBarNew.isShowing())
                                    progressBarNew.show();
                            }
                        });

                        // Only options 1 to 3 reach this point, because deleting the group passes
                        // -1. requestServer returns its response synchronously, so the request
                        // runs on a new thread.
                        Runnable updatesevent = new Runnable() {
                            @Override
                            public void run() {
                                switch (deleteSelection) {
                                    case 1:
                                        emitGroupDeleteUpdate(1, groupEditAction);
                                        break;
                                    case 2:
                                        emitGroupDeleteUpdate(2, groupEditAction);
                                        break;
                                    case 3:
                                        emitGroupDeleteUpdate(3, groupEditAction);
                                        break;
                                }
                            }
                        };
                        new Thread(updatesevent).start();
                    }
                }
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmationDialog.dismiss();
            }
        });

        confirmationDialog.show();
    }


    private void emitGroupDeleteUpdate(int deleteSelection, final int groupEditAction) {
        try {
            // Body for the history-delete endpoint: the group, the workspace, and the option sent
            // as type.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("group_id", groupid);
            jsonObject.put("workspace_id", WORKSPACEID);
            jsonObject.put("type", deleteSelection);
            // Stored on the field because callDeleteApi reads the option from there rather than
            // taking it as a parameter.
            requestedDeleteSelection = deleteSelection;
            GroupprofileActivity groupprofileActivity = (GroupprofileActivity) getActivity();
            JSONObject userObj = ApiHelper.getInstance().requestServer(GroupprofileActivity.context, jsonObject, "https://api.chatservice.example/app/group-chat-history-delete");
            callDeleteApi(userObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the local data is deleted using the option that was sent to the server. A
     * failure with a body shows the server's message; a null response shows nothing.
     */
    private void callDeleteApi(JSONObject userObj) {
        // Runs on the worker thread started from the confirmation dialog.
        if (userObj != null && userObj.optBoolean("success")) {
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(GroupprofileActivity.context);

            if (usersTable == null)
                usersTable = UsersTable.getInstance(GroupprofileActivity.context);
            String messageId = "";
            // The acting user's name is looked up and passed to the local delete, together with an
            // empty message id and a false flag.
            String id = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            String name = usersTable.gettheUserName(WORKSPACEID, id);
            conversationTable.deleteTheGroupData(WORKSPACEID, groupid, requestedDeleteSelection, WORKSPACE_USERID, messageId, false, name, WORKSPACE_USERID);
        } else if (userObj != null) {
            ToastUtil.getInstance().showToast(GroupprofileActivity.context, userObj.optString("message"));
        }

        // Dismissed on the main looper whatever the outcome, so a failed or null response still
        // clears the progress bar.
        Looper looper = Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (progressBarNew != null && progressBarNew.isShowing())
                    progressBarNew.dismiss();
            }
        });
    }

    /**
     * Yes-or-no alert whose Yes button posts code 1166 with the edit action to the main activity
     * handler, the same way the confirmation dialog handles exit and group delete.
     */
    public void showAlertDialog(String message, final int groupEditAction, int groupEditAdminTransfer) {

        try {
            // Theme 2 selects the dark alert style; any other value uses the light one.
            int theme = Theme.PRESENT_THEME == 2 ? R.style.AlertDialogCustomDark : R.style.AlertDialogCustom;
            GroupprofileActivity groupProfileActivity = (GroupprofileActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(GroupprofileActivity.context, theme);
            builder.setTitle(message);

            builder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (HandlerHolder.mainActivityUiHandler != null)
                        HandlerHolder.mainActivityUiHandler.obtainMessage(1166, groupEditAction).sendToTarget();
                }
            });

            builder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
