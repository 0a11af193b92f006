/*
 * Shows a group's details from the local conversation table: name, description, creator with
 * avatar or initials, and creation date. It also lets a member with an editing role rename the
 * group and lets the user mute or unmute it. onCreateView reads the arguments and registers
 * uiHnalder in HandlerHolder so other components can post refresh, dismiss and mute-sync messages;
 * initView binds the views, then getDetailsFromDatabase fills them. A rename passes validateName,
 * updatingGroupmember sends it from a worker thread, and groupUpdatedResponse handles errors. A
 * mute change goes out over the app socket, and its acknowledgement writes the new state to the
 * table, forwards it and updates the switch.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.adapter.GroupMembersAdapter;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.activity.profile.GroupprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The OnCheckedChangeListener method is empty, and the shown code does not register this fragment
 * on the switch, so pinMuteStatus is only ever set in code from isMutedStatus; user taps arrive
 * through onClick on the mute row.
 */
public class GroupInfoFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    FragmentManager fragmentManager;
    ConversationTable conversationTable;
    GroupsTable groupTable;
    LinearLayout created_by_click, user_change_muted, rl_pinMuteStatus;
    GroupMembersAdapter groupMembersAdapter;
    RecyclerView groupMemebers;
    GroupprofileActivity context;
    LinearLayoutManager layoutManager;
    LinearLayoutManager membersLayoutManager;
    /**
     * These are static, so every instance of this fragment and any other class reading them share
     * one value. USER_STATUS 1 turns on the mute row and role-based editing; any other value
     * forces SELF_ROLE to 2. SELF_ROLE 1 or 3 allows renaming, and GROUP_EDIT_ACTION becomes the
     * request payload, with 1 adding group_name.
     */
    public static int USER_STATUS,SELF_ROLE,GROUP_EDIT_ACTION;
    TextView groupName, groupcreatedby, mutecaht, groupcreated_username, groupcreated_time, groupdescription, group_member_count, group_name_view, group_description_view, no_user_pic;
    SwitchCompat pinMuteStatus;
    ImageView muted_image;
    ImageView userPic, groupName_edit, groupDescription_edit;
    Dialog dialog;
    UsersTable usersTable;
    String group_name, group_description;
    RelativeLayout edit_group_name, edit_description_name;
    EditText newGroupName, newGroupDescription;
    String WORKSPACEID, WORKSPACE_USERID,userId;
    SharedPreferences sp;
    int user_staus = 0;
    String user_id;
    String selectedUserId;
    GroupModel groupData;
    private static int user_role;
    int changedUserRole;
    /**
     * Stays empty until onCreateView reads the group_id argument, and it keys every table query
     * and request made here.
     */
    String groupId = "";
    View rootView;
    List<Contact> membersList = new ArrayList<>();
    boolean fragment_visible = false;
    /**
     * Muted flag, 1 muted and 0 not, which drives the switch; it changes only after a successful
     * socket acknowledgement or a pushed mute update, never on the tap itself.
     */
    int isMutedStatus = 0;
    Socket mSocket;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.group_info_layout, container, false);
        // Registering here lets other code post messages 0, 1, 2, 8 and 112 to this fragment;
        // onDestroy clears the slot again.
        HandlerHolder.groupinfoUiHandle = uiHnalder;
        sp = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        groupId = getArguments().getString("group_id");
        WORKSPACEID = getArguments().getString("workspace_id");
        // The user's id inside this workspace, used both to query the group row and to tell
        // whether the creator is the current user.
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        // These lookups must come before initView, which reads conversationTable straight away to
        // seed the mute switch.
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(getActivity());
        if (usersTable == null)
            usersTable = UsersTable.getInstance(getActivity());
        // Only a starting value; getDetailsFromDatabase replaces it with the stored role, or with
        // 2 for a user whose status is not 1.
        SELF_ROLE=getArguments().getInt("user_role");
        // initView has to run first because getDetailsFromDatabase writes into the views it binds.
        initView();
        getDetailsFromDatabase();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible, an open edit dialog is dismissed and the keyboard
        // closed; the rootView check skips this before the view exists.
        if (!isVisibleToUser) {
            if (rootView != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        Helper.getInstance().closeKeyBoard(getActivity(), rootView);
                    }
                }
            }
        }
    }

    /**
     * Loads the row for groupId in the current workspace and fills the views; it does nothing when
     * the fragment is detached or no row exists. Each call recomputes USER_STATUS and SELF_ROLE
     * and sets the click listeners again, which replaces the earlier ones, so the repeated reloads
     * from uiHnalder do not stack handlers.
     */
    private void getDetailsFromDatabase() {

        if (getActivity() != null) {
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(getActivity());
            JSONObject detailsData = conversationTable.getGroupDetaisl(groupId, WORKSPACEID, WORKSPACE_USERID);
            if (detailsData != null) {
                group_name = detailsData.optString("group_name");
                group_description = detailsData.optString("group_description");
                groupName.setText(Helper.getInstance().captilizeText(group_name));
                user_id = detailsData.optString("user_id");
                // Missing, empty and literal "null" timestamps all count as unknown and show N/A.
                // optString turns a JSON null into the text "null", which is why that string is
                // compared.
                if (detailsData.optString("created_at") != null && !detailsData.optString("created_at").isEmpty() && !detailsData.optString("created_at").equals("null")) {
                    String datte = TimeHelper.getInstance().getMessagesInfoDate(detailsData.optString("created_at"));
                    groupcreated_time.setText(" on " + datte + " ");
                } else {
                    groupcreated_time.setText(" N/A  ");
                }
                // Trimming means a whitespace-only description hides the description text, its
                // label and its edit row together.
                if (detailsData.optString("group_description") != null && !detailsData.optString("group_description").trim().isEmpty() &&
                        !detailsData.optString("group_description").equals("null")) {

                    groupdescription.setText(detailsData.optString("group_description"));
                    groupdescription.setVisibility(View.VISIBLE);
                    group_description_view.setVisibility(View.VISIBLE);
                    edit_description_name.setVisibility(View.VISIBLE);
                } else {
                    edit_description_name.setVisibility(View.GONE);
                    groupdescription.setVisibility(View.GONE);
                    group_description_view.setVisibility(View.GONE);
                }
                // user_id here is the creator's id; a match with our own workspace id shows the
                // Myself string.
                if (user_id.equals(WORKSPACE_USERID)) {
                    groupcreated_username.setText(getString(R.string.Myself));
                } else {
                    // Only the text before the first space is shown, so "Jane Doe" contributes
                    // "Jane"; a name with no space is used whole.
                    groupcreated_username.setText(Helper.getInstance().captilizeText(detailsData.optString("name").split(" ")[0]));
                }


                String imagePath = detailsData.optString("user_avatar");
                // A usable avatar path is loaded rounded, with the no-user drawable if loading
                // fails; DiskCacheStrategy.ALL caches both source and transformed images.
                // Otherwise the initials text view takes its place.
                if (imagePath != null && !imagePath.isEmpty() && !imagePath.equals("null")) {

                    userPic.setVisibility(View.VISIBLE);
                    no_user_pic.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(Helper.getInstance().getAttachmentPath(getActivity(), imagePath)).
                            transform(new GlideRoundImageTransform(getActivity())).
                            error(ContextCompat.getDrawable(getActivity(), R.drawable.ic_no_user_pic)).
                            diskCacheStrategy(DiskCacheStrategy.ALL).into(userPic);


                } else {
                    userPic.setVisibility(View.GONE);
                    no_user_pic.setVisibility(View.VISIBLE);
                    no_user_pic.setText(Helper.getInstance().getTheFirstCharFromEachWord(detailsData.optString("name")));
                }
                // Theme 2 draws the initials in white; every other theme uses the primary color.
                no_user_pic.setTextColor(ContextCompat.getColor(getActivity(), Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.colorPrimary));
                // Example: status 0 with a stored role of 3 gives SELF_ROLE 2, so the pencil icon
                // is hidden and the row does not respond to clicks even though the stored role
                // allows editing.
                USER_STATUS = detailsData.optInt("user_status");
                if(USER_STATUS==1)
                    SELF_ROLE=detailsData.optInt("user_role");
                else
                    SELF_ROLE=2;
                if(SELF_ROLE==3||SELF_ROLE==1){
                   if(USER_STATUS==1) {
                       groupName_edit.setVisibility(View.VISIBLE);
                       edit_group_name.setClickable(true);
                   }
                   else {
                       groupName_edit.setVisibility(View.GONE);
                       edit_group_name.setClickable(false);
                   }

                }else{
                    groupName_edit.setVisibility(View.GONE);
                    edit_group_name.setClickable(false);
                }
                // Connectivity, role and status are checked again at click time because a later
                // reload can change them. GROUP_EDIT_ACTION is set to 1 before the dialog opens so
                // interfaceUpdateGroup includes the new name. When offline, the network toast
                // shows whatever the role is.
                edit_group_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(Helper.getConnectivityStatus(getActivity())) {
                            if(SELF_ROLE==1||SELF_ROLE==3) {
                                if(USER_STATUS==1) {
                                    GROUP_EDIT_ACTION = 1;
                                    dialogForgroupName(group_name);
                                }

                            }
                        }else
                            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));

                    }
                });

                // Sends message 1126 to the main activity handler first, then opens a chat with
                // the creator using the workspace id held on GroupprofileActivity rather than this
                // fragment's copy.
                created_by_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (HandlerHolder.mainActivityUiHandler != null)
                            HandlerHolder.mainActivityUiHandler.obtainMessage(1126).sendToTarget();
                        Navigation.getInstance().chat(getActivity(), user_id, 1, 0, GroupprofileActivity.WORKSPACEID, 1146, "", false, null);
                    }
                });
                // Users whose status is 0 do not see the mute row at all.
                if(USER_STATUS==0){
                    user_change_muted.setVisibility(View.GONE);
                }else{
                    user_change_muted.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * Binds the views, applies the theme's primary color to the text fields and seeds the switch
     * from the stored mute flag. It relies on conversationTable having been set in onCreateView,
     * and it routes mute-row clicks to onClick.
     */
    private void initView() {
        mutecaht = rootView.findViewById(R.id.mutecaht);
        mutecaht.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        groupcreatedby = rootView.findViewById(R.id.groupcreatedby);
        no_user_pic = rootView.findViewById(R.id.no_user_pic);
        userPic = rootView.findViewById(R.id.userPic);
        groupcreated_username = rootView.findViewById(R.id.groupcreated_username);
        groupcreated_time = rootView.findViewById(R.id.groupcreated_time);
        groupdescription = rootView.findViewById(R.id.groupdescription);
        groupName = rootView.findViewById(R.id.groupName);
        group_name_view = rootView.findViewById(R.id.group_name_view);
        group_description_view = rootView.findViewById(R.id.group_description_view);
        created_by_click = rootView.findViewById(R.id.created_by_click);
        edit_group_name = rootView.findViewById(R.id.edit_group_name);
        edit_description_name = rootView.findViewById(R.id.edit_description_name);
        groupName_edit = rootView.findViewById(R.id.groupName_edit);
        groupDescription_edit = rootView.findViewById(R.id.groupDescription_edit);
        groupName.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        groupdescription.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        groupcreated_username.setTextColor(ContextCompat.getColor(getActivity(), Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
       
        user_change_muted=rootView.findViewById(R.id.user_change_muted);
        muted_image = rootView.findViewById(R.id.muted_image);
        pinMuteStatus = rootView.findViewById(R.id.pinMuteStatus);
        rl_pinMuteStatus = rootView.findViewById(R.id.rl_pinMuteStatus);
        isMutedStatus = conversationTable.getTheGroupIsMuted(groupId, WORKSPACEID);
        if (isMutedStatus == 1) {
            pinMuteStatus.setChecked(true);
        } else {
            pinMuteStatus.setChecked(false);
        }
        rl_pinMuteStatus.setOnClickListener(this);

    }


    /**
     * Length is counted in UTF-16 chars: 0 asks for a name, 1 is too short, more than 20 is too
     * long. Example: "A" fails, "Ops" passes. A case-insensitive match with the current name, such
     * as "ops team" against "Ops Team", only closes the dialog and sends nothing. Outcomes show
     * through toasts and dismissal; the return value is false on every path.
     */
    public boolean validateName() {
        try {
            // The new name, compared with the current group name
            String testText = newGroupName.getText().toString();

            if (newGroupName.getText().toString().length() == 0) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Group_name_is_required));
                return false;
            } else if (newGroupName.getText().toString().length() < 2) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Group_name_should_be_minimum_2_characters_long));
                return false;
            } else if (newGroupName.getText().toString().length() > 20) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Group_name_should_not_be_more_than_20_characters));
                return false;
            } else if (testText.toLowerCase().equals(group_name.toLowerCase())) {
                dialog.dismiss();
            } else {
                updatingGroupmember();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the same 2 to 20 character bounds as the name check. It has no unchanged-text
     * shortcut, so any text in range starts an update and closes the dialog.
     */
    public boolean validateDescription() {
        try {

            if (newGroupDescription.getText().toString().length() == 0) {
                ToastUtil.getInstance().showToast(getContext(), "Enter group description");
                return false;
            } else if (newGroupDescription.getText().toString().length() < 2) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Group_name_should_be_minimum_2_characters_long));
                return false;
            } else if (newGroupDescription.getText().toString().length() > 20) {
                ToastUtil.getInstance().showToast(getContext(), getString(R.string.Group_name_should_not_be_more_than_20_characters));
                return false;
            } else {
                updatingGroupmember();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The progress indicator opens before the worker starts, and groupUpdatedResponse or the
     * token-retry handler closes it. The request runs off the main thread because Android rejects
     * network calls there.
     */
    private void updatingGroupmember() {
        Helper.getInstance().openProgress(getActivity());
        Thread thread = new Thread(interfaceUpdateGroup);
        thread.start();
    }

    /**
     * Builds the body on each run, so a retry after token renewal resends the current field
     * values. requestServer blocks this worker until a response arrives, and the result is handed
     * straight to groupUpdatedResponse.
     */
    Runnable interfaceUpdateGroup = new Runnable() {
        @Override
        public void run() {
            JSONObject group = null;
            try {
                group = new JSONObject();
                group.put("group_id", groupId);
                group.put("user_id", WORKSPACE_USERID);
                group.put("payload", String.valueOf(GROUP_EDIT_ACTION));
                group.put("workspace_id", WORKSPACEID);
                if (GROUP_EDIT_ACTION == 1) {
                    group.put("group_name", newGroupName.getText().toString());
                }
                JSONObject result = ApiHelper.getInstance().requestServer(getActivity(), group, "https://api.messenger-service.example/app/update-group-data");
                groupUpdatedResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs on the worker thread. On success nothing beyond closing the progress is done here. A
     * non-success result with any code except 403 shows the server's message, and a null result
     * just closes the progress.
     */
    public void groupUpdatedResponse(JSONObject result) {
        try {
            if (result != null && result.getBoolean("success")) {

            } else if (result != null) {
                if (result.has("errorCode")) {
                    if (result.optInt("errorCode") == 403) {
                        // The 403 retry handler below is bound to the main Looper, since this
                        // worker thread runs no message loop. Each retry runs on a new Thread.
                        Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // A what of 1 from the renewal reruns interfaceUpdateGroup; if
                                // that retry gets another 403, another renewal starts the same
                                // way.
                                if (msg.what == 1) {
                                    Thread thread = new Thread(interfaceUpdateGroup);
                                    thread.start();
                                } else {
                                    Helper.getInstance().detachProgress(getActivity());
                                }
                            }
                        });
                        // Returning here skips detachProgress, so the progress indicator stays
                        // open while the token is renewed. The response of the retried request
                        // closes it, or the handler does when the renewal fails.
                        return;
                    }
                }
                // The message is shown through the hosting activity's showToast, so the host must
                // be a GroupprofileActivity; nothing is shown once the fragment is detached.
                if (result != null) {
                    if (getActivity() != null) {
                        ((GroupprofileActivity) getActivity()).showToast(result.optString("message"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on success, on non-403 errors, on a null result and after any exception in this
        // method; only the 403 branch returns before it.
        Helper.getInstance().detachProgress(getActivity());
    }

    /**
     * Reads the pixel size of the default display through WindowManager; it is static so both edit
     * dialogs can size themselves from the screen width.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;
    }


    /**
     * Builds an untitled dialog, stores it in the dialog field so validateName, uiHnalder and
     * setUserVisibleHint can close it, fills it with the current name and shows the keyboard.
     */
    private void dialogForgroupName(String groupName) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_groupname);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window attributes are changed in place before show, making the dialog 90 percent of
        // the screen width; for example, 1080 px gives 972 px.
        lp.width = (int) (GroupInfoFragment.getDeviceMetrics(getActivity()).widthPixels * 0.9);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shadow_view_popup));
        newGroupName = dialog.findViewById(R.id.newGroupName);
        TextView cancelButton = dialog.findViewById(R.id.cancel);
        TextView doneButton = dialog.findViewById(R.id.done);
        newGroupName.requestFocus();
        newGroupName.setText(Helper.getInstance().captilizeText(group_name));
        // setSelection throws if the index is past the text end, so this needs captilizeText to
        // return text at least as long as group_name.
        newGroupName.setSelection(group_name.length());
        if (newGroupName != null && newGroupName.isFocusable()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                dialog.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                validateName();
            }
        });

        // Runs on every dismissal, whether from cancel, done, hiding the fragment or handler
        // message 0. It hides the keyboard using the fragment view's token and then sends 1124 to
        // the main activity. The catch covers a null activity or view after detach.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1124).sendToTarget();
            }
        });
        dialog.show();
    }

    /**
     * Sized like the name dialog at 90 percent of the screen width, but it sets no background
     * drawable and no dismiss listener, so closing it sends no 1124 message. The caret goes to the
     * end of whatever text was filled in.
     */
    private void dialogForgroupDescription(String groupDescription) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_groupdescription);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (GroupInfoFragment.getDeviceMetrics(getActivity()).widthPixels * 0.9);
        newGroupDescription = dialog.findViewById(R.id.newGroupDescription);
        TextView cancelButton = dialog.findViewById(R.id.cancel);
        TextView doneButton = dialog.findViewById(R.id.done);
        newGroupDescription.requestFocus();
        newGroupDescription.setText(Helper.getInstance().captilizeText(group_name));
        newGroupDescription.setSelection(newGroupDescription.getText().length());
        if (newGroupDescription != null && newGroupDescription.isFocusable()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                dialog.dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getInstance().closeKeyBoard(getActivity(), view);
                validateDescription();
            }
        });
        dialog.show();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Message
     * 0 closes the keyboard and any dialog; 1, 2 and 8 reload from the table; 112 carries a mute
     * update as a JSONObject in obj. Other codes are ignored.
     */
    Handler uiHnalder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Helper.getInstance().closeKeyBoard(getActivity(), rootView);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    getDetailsFromDatabase();
                    break;
                case 2:
                    getDetailsFromDatabase();
                    break;
                case 8:
                    getDetailsFromDatabase();
                    break;
                case 112:
                    JSONObject result = (JSONObject) msg.obj;
                    checkAndUpdateTheMuteStatus(result);
                    break;

            }
        }
    };


    /**
     * Applies a pushed mute state only when its workspace_id matches ours and entity_id is not
     * blank. is_muted is read with optInt, so a missing value counts as 0. Status 0 skips the
     * table write and forwarding. Example: is_muted 1 for this workspace makes isMutedStatus 1,
     * and the switch is checked.
     */
    private void checkAndUpdateTheMuteStatus(JSONObject data) {
        try {
            if (data != null) {
                if (data.optString("workspace_id") != null && !data.optString("workspace_id").trim().isEmpty() &&
                        !data.optString("workspace_id").trim().equals("null") && data.optString("workspace_id").equals(WORKSPACEID)) {
                    if (data.optString("entity_id") != null && !data.optString("entity_id").trim().isEmpty() &&
                            !data.optString("entity_id").trim().equals("null")) {
                        isMutedStatus = data.optInt("is_muted");
                        updateTheUserMutedStatus(false, 0);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static slot stops other components from delivering messages to this
        // fragment's handler once it is destroyed.
        HandlerHolder.groupinfoUiHandle = null;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }


    /**
     * Asks the server for the opposite of the current state over the mute_conversation event, with
     * entity_type 2 for a group. isMutedStatus changes only in the acknowledgement: for example, 0
     * sends is_muted 1, and a success reply flips the flag to 1 and persists it.
     */
    private void updateTheMuteConversation(boolean isChecked) {
        try {
            mSocket = ((AppSocket) getActivity().getApplicationContext()).getSocketOn();
            if (mSocket != null && mSocket.connected()) {
                JSONObject data = new JSONObject();
                data.put("entity_type", 2);
                data.put("entity_id", groupId);
                data.put("workspace_id", WORKSPACEID);
                if (isMutedStatus == 0) {
                    data.put("is_muted", 1);
                } else {
                    data.put("is_muted", 0);
                }
                mSocket.emit("mute_conversation", data, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            // The acknowledgement's first argument must be a JSONObject; anything
                            // else throws ClassCastException, which the catch below absorbs, and
                            // the state is left as it was.
                            JSONObject result = (JSONObject) args[0];
                            if (result != null && result.optBoolean("success")) {
                                if (isMutedStatus == 1) {

                                    isMutedStatus = 0;

                                } else {

                                    isMutedStatus = 1;
                                }
                                updateTheUserMutedStatus(isChecked, 1);

                            } else if (result != null) {
                                // A failed reply leaves isMutedStatus and the switch as they were
                                // and only shows the server's message.
                                ToastUtil.getInstance().showToast(getActivity(), result.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Feedback is given only when the device reports no connectivity; the switch is
                // then reset to the stored state.
                if (!Helper.getConnectivityStatus(getActivity())) {
                    if (mSocket == null || !mSocket.connected()) {
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                        if (isMutedStatus == 1) {
                            pinMuteStatus.setChecked(true);
                        } else {
                            pinMuteStatus.setChecked(false);
                        }
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status 1 writes the flag to the table and forwards it as message 50, and status 0 only
     * refreshes the switch. The switch update is posted to the main Looper because callers include
     * the socket acknowledgement thread.
     */
    private void updateTheUserMutedStatus(boolean isChecked, int status) {
        try {
            if (getActivity() != null) {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(getActivity());
                if (status == 1) {
                    conversationTable.updateTheGroupMutedStatus(groupId, WORKSPACEID, isMutedStatus);
                    // Message 50 carries entity_id, is_muted, entity_type 2 and workspace_id, the
                    // same fields sent in the socket request.
                    if (HandlerHolder.newmessageUiHandler != null) {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("entity_id", groupId);
                        dataObj.put("is_muted", isMutedStatus);
                        dataObj.put("entity_type", 2);
                        dataObj.put("workspace_id", WORKSPACEID);
                        HandlerHolder.newmessageUiHandler.obtainMessage(50, dataObj).sendToTarget();
                    }
                }
                if (getActivity() != null) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Handles only the mute row. Before any request, the switch is reset to the confirmed
        // isMutedStatus, so it keeps showing the confirmed state until an acknowledgement arrives.
        if (view.getId() == R.id.rl_pinMuteStatus) {
            if (getActivity() != null) {
                if (Helper.getConnectivityStatus(getActivity())) {
                    if (getActivity() != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isMutedStatus == 1) {
                                    pinMuteStatus.setChecked( true);
                                } else {
                                    pinMuteStatus.setChecked( false);
                                }
                            }
                        });
                    }
                    updateTheMuteConversation(false);
                } else {
                    // Offline taps send nothing: the switch is reset and a network toast is shown.
                    if (getActivity() != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (isMutedStatus == 1) {
                                    pinMuteStatus.setChecked(true);
                                } else {
                                    pinMuteStatus.setChecked( false);
                                }
                            }
                        });
                        ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                    }
                }
            }
        }
    }

}
