/*
 * Shows the members of one group on a group profile screen and lets the user act on a member
 * through a bottom-sheet menu. getTheGroupMembers reads the group and its members from the local
 * tables. It rebuilds comma-wrapped id lists on the GroupModel, moves the current user to the top
 * and passes the list to GroupMembersAdapter through setGroupMembers. The adapter sends message 1
 * with a list position to `handler`, which builds the menu; its buttons lead to chat, profile,
 * role change or removal. Role changes and removals store GROUP_EDIT_ACTION, selectedUserId and
 * changedUserRole in fields, then run interfaceUpdateGroup on a new thread. That thread posts the
 * request and passes the reply to groupUpdatedResponse. uihanler is published in HandlerHolder so
 * other components can trigger a permission refresh (1125) or a reload (2).
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.GroupOptionsClickListner;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.adapter.GroupMembersAdapter;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.activity.profile.GroupprofileActivity;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's option listener (GroupOptionsClickListner) and as the click listener for
 * the search-close, scroll-to-top and add-member views.
 */
public class GroupMembersfragment extends Fragment implements GroupOptionsClickListner, View.OnClickListener{

    View rootView;
    GroupprofileActivity context;
    /**
     * Set true after a load that produced at least one member; setUserVisibleHint uses it with a
     * non-empty membersList to skip reloading.
     */
    boolean settheViews=false;
    GroupsTable groupTable;
    UsersTable usersTable;
    FragmentManager fragmentManager;
    ConversationTable conversationTable;
    LinearLayoutManager layoutManager;
    GroupModel groupData;
    WorkspaceTable workspaceTable;
    PermissionTable permissionTable;
    LinearLayoutManager membersLayoutManager;
    String WORKSPACE_USERID;
    /**
     * Starts as an empty string, so the blank check in setUserVisibleHint reads the arguments on
     * the first visible call.
     */
    String groupId="";
    SharedPreferences sp;
    String WORKSPACEID;
    ImageView noData;
    RecyclerView groupMemebers;
    EditText et_search;
    ImageView closearch,iv_addMember;
    /**
     * Static, so every instance shares it. The values set here are 8 for a role change, 7 for
     * removing another member and 5 when the current user leaves. interfaceUpdateGroup reads it
     * when it runs, not when the request was queued.
     */
    public static int GROUP_EDIT_ACTION;
    /**
     * 1 grants admin, 3 grants moderator and 2 returns the user to plain member. These are the
     * same role codes getTheGroupMembers sorts on.
     */
    int changedUserRole;
    String selectedUserId;
    RelativeLayout searchView;
    TextView tvNodataText,group_member_count;
    ImageButton scrollUp;
    int pastVisiblesItems;
    int totalItemCount;
    /**
     * Parsed from the current user's own member row; it keeps its previous value when that row is
     * missing from the list.
     */
    int user_staus = 0;

    /**
     * Cleared and refilled in place on each load, so this list object stays the one handed to the
     * adapter. Positions sent to `handler` index into it.
     */
    List<Contact> membersList = new ArrayList<>();

    GroupMembersAdapter groupMembersAdapter;

    /**
     * The most recently built options sheet; uihanler message 2 dismisses it before reloading.
     */
    BottomSheetDialog dialog = null;

    public GroupMembersfragment() {
    }



    /**
     * Registered as HandlerHolder.groupproileUiHandle in onCreateView and setUserVisibleHint, and
     * cleared in onDestroy.
     */
    Handler uihanler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1125:
                    // msg.obj must be a JSONObject or null, or this cast throws. updatePermission
                    // receives it but does not read it.
                    JSONObject callInfo = (JSONObject)msg.obj;
                    updatePermission(callInfo);
                    viewsUpdate();

                    break;
                case 2:
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // Reloads with the groupId field, not with anything carried in the message.
                    getTheGroupMembers(groupId);
                    break;
            }



        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once; later calls return the cached rootView, so the list and
        // search state survive a view rebuild.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.group_profile_info_layout, container, false);
            HandlerHolder.groupproileUiHandle = uihanler;
            sp = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            // getArguments() returns null when no arguments were set, so both "group_id" and
            // "workspace_id" must be supplied when the fragment is created.
            groupId = getArguments().getString("group_id");
            WORKSPACEID = getArguments().getString("workspace_id");
            // The current user's id in this workspace; member ids are compared against it
            // throughout the file.
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            if (usersTable == null) usersTable = UsersTable.getInstance(getActivity());
            if (groupTable==null)   groupTable = GroupsTable.getInstance(getActivity());
            if (permissionTable==null)  permissionTable = PermissionTable.getInstance(getActivity());
            if(workspaceTable==null)    workspaceTable = WorkspaceTable.getInstance(getActivity());
            // The scroll listener also reads this manager to find the first visible positions.
            membersLayoutManager = new LinearLayoutManager(getActivity());
            initViews();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if(rootView == null){
                GroupprofileActivity activity = (GroupprofileActivity) getActivity();
                LayoutInflater inflater = (LayoutInflater) activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(R.layout.group_profile_info_layout,null,false);
                HandlerHolder.groupproileUiHandle = uihanler;

                if(sp == null){
                    GroupprofileActivity activity1 = (GroupprofileActivity) getActivity();
                    sp = activity1.context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                }
                // Arguments are read only when groupId is still blank, so an id already loaded is
                // not overwritten.
                if (groupId==null || groupId.trim().isEmpty()){
                    groupId = getArguments().getString("group_id");
                    WORKSPACEID = getArguments().getString("workspace_id");
                    WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                }
                if (usersTable == null){
                    GroupprofileActivity activity1 = (GroupprofileActivity) getActivity();
                    usersTable = UsersTable.getInstance(activity1.context);
                }
                if(groupTable==null){
                    GroupprofileActivity activity1 = (GroupprofileActivity) getActivity();
                    groupTable = GroupsTable.getInstance(activity1.context);
                }
                if(permissionTable==null){
                    GroupprofileActivity activity1 = (GroupprofileActivity) getActivity();
                    permissionTable = PermissionTable.getInstance(activity1.context);
                }
                if(workspaceTable== null){
                    GroupprofileActivity activity1 = (GroupprofileActivity) getActivity();
                    workspaceTable = WorkspaceTable.getInstance(activity1.context);
                }
                if(membersLayoutManager==null){
                    GroupprofileActivity activity1 = (GroupprofileActivity) getActivity();
                    membersLayoutManager = new LinearLayoutManager(activity1.context);
                }
                initViews();
            }
            // Members are already shown, no reload needed
            if (settheViews && membersList!=null && membersList.size() != 0){

            }else {
                // Runs when no load has yet succeeded or the last load found no members.
                getTheGroupMembers(groupId);
            }
        }else{
            if (rootView != null){
                // Clearing fires onTextChanged with empty text, which resets the adapter's search
                // and hides the close icon.
                if (et_search!=null && et_search.getText().toString().length() >0){
                    et_search.getText().clear();
                }
            }
        }
    }


    private void updatePermission(JSONObject callInfo) {
        if (permissionTable==null)  permissionTable = PermissionTable.getInstance(getActivity());
        // Reads permission 5 for the current user. The adapter is notified only when the flag
        // differs, so an unchanged flag causes no full rebind.
        boolean canCall = permissionTable.getThePermissionStatus(5,WORKSPACEID,WORKSPACE_USERID,1);
        if (groupMembersAdapter != null && groupMembersAdapter.isOrangeDot != canCall){
            groupMembersAdapter.isOrangeDot = canCall;
            groupMembersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters the handler so messages from other components no longer reach this fragment.
        HandlerHolder.groupproileUiHandle = null;
        super.onDestroy();
    }

    public void setGroupMembers(){
        // Requires permissionTable and groupMemebers to be set; getTheGroupMembers sets the first
        // and initViews the second before this runs.
        boolean canCall = permissionTable.getThePermissionStatus(5,WORKSPACEID,WORKSPACE_USERID,1);
        if (groupMembersAdapter == null){
            GroupprofileActivity activity = (GroupprofileActivity) getActivity();
            // The first call creates the adapter with `handler` for option taps, the permission
            // flag and the current user id. Later calls only hand over the refreshed list.
            groupMembersAdapter = new GroupMembersAdapter(activity.context,membersList,handler,canCall,WORKSPACE_USERID);
            groupMemebers.setAdapter(groupMembersAdapter);
        }else{
            groupMembersAdapter.updateTheList(membersList);
            groupMembersAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs once per inflation of rootView; the scroll and text listeners it adds would otherwise
     * be attached twice.
     */
    private void initViews() {
        searchView = (RelativeLayout) rootView.findViewById(R.id.searchView);
        groupMemebers = (RecyclerView) rootView.findViewById(R.id.groupMemebers);
        groupMemebers.setLayoutManager(membersLayoutManager);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        closearch = (ImageView) rootView.findViewById(R.id.closearch);
        closearch.setOnClickListener(this);
        iv_addMember = (ImageView) rootView.findViewById(R.id.iv_addMember);
        iv_addMember.setOnClickListener(this);
        tvNodataText = (TextView) rootView.findViewById(R.id.tvNodataText);
        noData = (ImageView) rootView.findViewById(R.id.noData);
        scrollUp = (ImageButton) rootView.findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);
        groupMemebers.addOnScrollListener(recyclerScrollListener);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering happens inside the adapter and is forwarded only when there is a list
                // and an adapter to filter.
                if (membersList!=null && membersList.size() > 0 && groupMembersAdapter != null){
                    groupMembersAdapter.search(charSequence.toString());
                }

                // The close icon follows the trimmed text: typing "  " hides it, even though the
                // untrimmed text still goes to the search.
                if (charSequence.toString().trim().length() >= 1){
                    closearch.setVisibility(View.VISIBLE);
                }else{
                    closearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }




    private void viewsUpdate() {
        // Posted to rootView, so it runs on the UI thread even when called from a handler. It
        // reads the activity's showMemberList flag: false hides the search bar and list and shows
        // the no-data image and text.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                searchView.setVisibility(context.showMemberList?View.VISIBLE:View.GONE);
                groupMemebers.setVisibility(context.showMemberList?View.VISIBLE:View.GONE);
                scrollUp.setVisibility(context.showMemberList?View.GONE:View.GONE);
                noData.setVisibility(context.showMemberList?View.GONE:View.VISIBLE);
                tvNodataText.setVisibility(context.showMemberList?View.GONE:View.VISIBLE);
            }
        });
    }



    public void getTheGroupMembers(String groupId) {
        // A placeholder, so groupData is never null before the table read below replaces it.
        if (groupData == null) groupData = new GroupModel();
        if (groupTable==null)   groupTable = GroupsTable.getInstance(getActivity());

        // Clears any filter text before the list changes, so an old query does not apply to the
        // new members.
        if (et_search!=null && et_search.getText().toString().length() > 0){
            et_search.getText().clear();
        }
        groupData = groupTable.getGroup(groupId, WORKSPACEID);
        // When the group is no longer stored for this workspace, the screen is closed by calling
        // the activity's back handling.
        if (groupData == null)
        {
            GroupprofileActivity activity = (GroupprofileActivity) getActivity();
            activity.onBackPressed();
        }
        else {

            if (membersList != null && membersList.size() > 0)
                membersList.clear();
            if (permissionTable==null)  permissionTable = PermissionTable.getInstance(getActivity());
            // The table returns the group's members for this workspace as seen by the current
            // user. The list is refilled from that result and never replaced.
            membersList.addAll(usersTable.getGroup_Members(groupData.getGroupId(), WORKSPACEID, WORKSPACE_USERID));
            // The hint is the Members string followed by the count; for example, four members give
            // a "(4)" suffix.
            et_search.setHint(getString(R.string.Members)+"("+membersList.size()+")");

            if (membersList != null && membersList.size() > 0) {
                List<String> admins = new ArrayList<>();
                List<String> Moderatores = new ArrayList<>();
                List<String> groupMembers = new ArrayList<>();
                // parseInt throws NumberFormatException on a non-numeric status or role, and
                // nothing here catches it. Role 1 is counted as admin and role 3 as moderator;
                // every member goes into groupMembers.
                for (int i = 0; i < membersList.size(); i++) {
                    if (membersList.get(i).getUserId().trim().equals(WORKSPACE_USERID)) {
                        user_staus = Integer.parseInt(membersList.get(i).getUserStatus());
                    }
                    int role = Integer.parseInt(membersList.get(i).getUserRole());
                    if (role == 1) {
                        admins.add(membersList.get(i).getUserId().trim());
                    } else if (role == 3) {
                        Moderatores.add(membersList.get(i).getUserId().trim());
                    }
                    groupMembers.add(membersList.get(i).getUserId().trim());
                }
                if (groupData != null){
                    // List.toString gives "[a, b]"; removing brackets and spaces and wrapping in
                    // commas gives ",a,b,". An empty list gives ",,". The outer commas let a
                    // lookup match ",id," without partial-id hits.
                    groupData.setAdmin("," + admins.toString().trim().replace("[", "").replace("]", "").replace(" ", "") + ",");
                    groupData.setModeratores("," + Moderatores.toString().trim().replace("[", "").replace("]", "").replace(" ", "") + ",");
                    if (groupMembers.size() >  0){
                        groupData.setMembers("," + groupMembers.toString().trim().replace("[", "").replace("]", "").replace(" ", "") + ",");
                    }
                    groupData.setStatus(user_staus);
                }

                // The add-member icon shows only for self role 1 or 3 with USER_STATUS 1; every
                // other case hides it.
                if (GroupprofileActivity.SELF_ROLE == 1 || GroupprofileActivity.SELF_ROLE == 3) {
                    if(GroupprofileActivity.USER_STATUS == 1){
                        if(iv_addMember!=null) iv_addMember.setVisibility(View.VISIBLE);
                    }else{
                        if(iv_addMember!=null) iv_addMember.setVisibility(View.GONE);
                    }
                } else {
                    if(iv_addMember!=null)  iv_addMember.setVisibility(View.GONE);
                }

                // Moves the current user to index 0 and keeps the others in order: [A, B, Me, C]
                // becomes [Me, A, B, C]. The break stops iteration right after the list is
                // changed.
                if (membersList!=null && membersList.size() > 0) {
                    for (int i = 0; i < membersList.size(); i++) {
                        if (membersList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                            Contact member = membersList.get(i);
                            membersList.remove(i);
                            membersList.add(0, member);
                            break;
                        }
                    }
                }

                setGroupMembers();
                settheViews = true;
            } else {
                // An empty result leaves settheViews false, so the next time the fragment becomes
                // visible it loads again.
                settheViews = false;
            }
        }

        // Runs on every path, including the case where the group was not found.
        viewsUpdate();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host must be a GroupprofileActivity or this cast throws; viewsUpdate reads
        // showMemberList from it.
        this.context = (GroupprofileActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if (uihanler != null){
            uihanler = null;
        }
        super.onDetach();
    }

    @Override
    public void viewProfile(String userId) {
        // Code 1126 is sent to the main activity's handler only when one is registered.
        if (HandlerHolder.mainActivityUiHandler != null){
            HandlerHolder.mainActivityUiHandler.obtainMessage(1126).sendToTarget();
        }
        // Another member's profile needs permission 4; the current user's own id always opens the
        // self profile.
        if (!WORKSPACE_USERID.equals(userId)) {

            if (checkPermissions(4)) {
                Navigation.getInstance().profile(getActivity(), userId, GroupprofileActivity.WORKSPACEID);
            } else {
                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.You_dont_have_permission_to_view_this_profile));
            }

        } else {
            Navigation.getInstance().selfProfile(getActivity(), WORKSPACE_USERID,GroupprofileActivity.WORKSPACEID,false,0,false);
        }
    }

    private boolean checkPermissions(int permissionId){
        // Returns true without consulting permissions when the workspace's getIsOrnageMember flag
        // is off. Otherwise it returns the stored status for the given permission id. Any
        // exception yields false.
        boolean permissionStatus = false;
        try {
            if(workspaceTable==null)    workspaceTable = WorkspaceTable.getInstance(getActivity());
            boolean isOn = workspaceTable.getIsOrnageMember(WORKSPACEID);
            if(isOn){
                if (permissionTable==null)  permissionTable = PermissionTable.getInstance(getActivity());
                permissionStatus = permissionTable.getThePermissionStatus(permissionId, WORKSPACEID, WORKSPACE_USERID,1);
                return permissionStatus;
            }else{
                permissionStatus = true;
                return permissionStatus;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return permissionStatus;
        }
    }

    @Override
    public void chatWithUser(String userId, boolean isOrangeUser) {

        // A null id does nothing, not even the 1126 notice.
        if (userId != null) {
            if (HandlerHolder.mainActivityUiHandler != null) {
                HandlerHolder.mainActivityUiHandler.obtainMessage(1126).sendToTarget();
            }
            // Chatting with oneself never checks permissions.
            if (userId.equals(WORKSPACE_USERID)) {
                Navigation.getInstance().chat(getActivity(), userId, 1,0,GroupprofileActivity.WORKSPACEID,1146,"",false,null);
            } else {
                if (permissionTable == null) permissionTable = PermissionTable.getInstance(getActivity());
                if (workspaceTable == null)   workspaceTable = WorkspaceTable.getInstance(getActivity());
                // With the workspace flag on, the current user's own rules decide through
                // checkUserPermissions. With it off, only an isOrangeUser target is checked,
                // against that target's rules; anyone else can be chatted with directly.
                boolean isOn = workspaceTable.getIsOrnageMember(WORKSPACEID);
                if (isOn) {
                    boolean isReciverOrange = checkUserPermissions(userId,isOrangeUser);
                    if(!isReciverOrange){
                        ToastUtil.getInstance().showToast(getActivity(),getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                    }else{
                        Navigation.getInstance().chat(getActivity(), userId, 1,0,GroupprofileActivity.WORKSPACEID,1146,"",false,null);
                    }
                }else{
                    if(isOrangeUser){
                        boolean isreciverAndsenderPermittedToTip = checkTheReciverandSenderPermission(userId,isOrangeUser);
                        if(!isreciverAndsenderPermittedToTip){
                            ToastUtil.getInstance().showToast(getActivity(),getString(R.string.You_dont_have_permission_to_chat_with_this_user));
                        }else{
                            Navigation.getInstance().chat(getActivity(), userId, 1,0,GroupprofileActivity.WORKSPACEID,1146,"",false,null);
                        }
                    }else {
                        Navigation.getInstance().chat(getActivity(), userId, 1,0,GroupprofileActivity.WORKSPACEID,1146,"",false,null);
                    }
                }
            }
        }
    }

    // Checks whether the receiver's chat permissions allow this user; allowed when no restriction is stored
    private boolean checkTheReciverandSenderPermission(String receiver_id, boolean isOrangeUser) {
        // Reads the receiver's stored rules under key "4" then "communication_with". all_users 1
        // allows the chat; otherwise the current user id must appear in "users". When key "4" or
        // the options are absent, it returns true. On an exception it returns has_user, meaning
        // false unless a match was found first.
        if(permissionTable==null)    permissionTable = PermissionTable.getInstance(getActivity());
        boolean can_initiate_new_chat = true;
        boolean has_user = false;
        try{
            JSONObject permision_details = permissionTable.getThePermissionInfo(WORKSPACEID, receiver_id,2);
            if(permision_details!=null && receiver_id!=null && permision_details.has("4")) {
                JSONObject chatting = permision_details.optJSONObject("4");
                JSONObject chatting_options = chatting.optJSONObject("communication_with");
                if(chatting_options!=null) {
                    int all_users = chatting_options.optInt("all_users");
                    // optJSONArray returns null when "users" is absent. The length call then
                    // throws, and the catch returns has_user.
                    if (all_users == 0 && chatting_options.optJSONArray("users").length() > 0) {
                        JSONArray users = chatting_options.optJSONArray("users");
                        for (int i = 0; i < chatting_options.optJSONArray("users").length(); i++) {
                            // Removes one leading and one trailing double quote from each entry,
                            // so "\"u7\"" and "u7" compare the same.
                            String user_id = users.get(i).toString().replaceAll("^\"|\"$", "");
                            if (user_id.equals(WORKSPACE_USERID)) {
                                has_user = true;
                                break;
                            }
                        }
                    }
                    if(has_user||all_users==1){
                        can_initiate_new_chat = true;
                    }else{
                        can_initiate_new_chat = false;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return has_user;
        }
        return can_initiate_new_chat;
    }

    // Checks whether this user's chat permissions allow the receiver; allowed when no restriction is stored
    private boolean checkUserPermissions(String receiver_id, boolean isOrangeUser) {
        if(permissionTable==null)    permissionTable = PermissionTable.getInstance(getActivity());
        // Reads the current user's rules, not the receiver's. When no rules are stored under key
        // "4" or "communication_with" is absent, the chat is allowed.
        boolean can_initiate_new_chat = true;
        boolean has_user = false;
        try{
            JSONObject permision_details = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID,2);
            if(permision_details!=null && receiver_id!=null && permision_details.has("4")){
                JSONObject chatting = permision_details.optJSONObject("4");
                JSONObject chatting_options = chatting.optJSONObject("communication_with");
                if(chatting_options!=null){
                    int all_orange_users = chatting_options.optInt("all_orange_users");
                    // First looks for the receiver in "orange_users" when all_orange_users is 0.
                    // If "orange_users" is missing, the length call throws and the catch returns
                    // false.
                    if(all_orange_users==0&& chatting_options.optJSONArray("orange_users").length() > 0) {
                        JSONArray users = chatting_options.optJSONArray("orange_users");
                        for(int i=0;i<chatting_options.optJSONArray("orange_users").length();i++){
                            String user_id = users.get(i).toString().replaceAll("^\"|\"$", "");
                            if(user_id.equals(receiver_id)) {
                                has_user = true;
                                break;
                            }
                        }
                    }
                    // Falls back to the "users" list only when orange_users gave no match.
                    if(!has_user) {
                        int all_users = chatting_options.optInt("all_users");
                        if (all_users == 0 && chatting_options.optJSONArray("users").length() > 0) {
                            JSONArray users = chatting_options.optJSONArray("users");
                            for (int i = 0; i < chatting_options.optJSONArray("users").length(); i++) {
                                String user_id = users.get(i).toString().replaceAll("^\"|\"$", "");
                                if (user_id.equals(receiver_id)) {
                                    has_user = true;
                                    break;
                                }
                            }
                        }
                    }
                    // all_users 1 admits only targets not marked isOrangeUser; orange targets need
                    // all_orange_users 1 on the next line. For example, with all_users 1,
                    // all_orange_users 0 and empty lists, an orange target is refused and a plain
                    // one allowed.
                    if(!has_user && chatting_options.optInt("all_users")==1&&!isOrangeUser){
                        has_user  = true;
                    }
                    if(has_user || (chatting_options.optInt("all_orange_users")==1&&isOrangeUser)){
                        can_initiate_new_chat = true;
                    }else{
                        can_initiate_new_chat = false;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return has_user;
        }
        return can_initiate_new_chat;
    }

    @Override
    public void makeAsAdmin(String userId, boolean status) {
        // Fields are set before the thread starts because interfaceUpdateGroup reads them when it
        // runs.
        GROUP_EDIT_ACTION = 8;
        selectedUserId = userId;
        // status true grants the admin role, false resets the user to a member
        if(status){
            changedUserRole = 1;
        }else{
            changedUserRole = 2;
        }
        // For example, tapping on a current admin passes status false, which sends role 2 and
        // removes admin rights.
        updatingGroupmember();
    }

    @Override
    public void makeAsModerator(String userId, boolean status) {
        GROUP_EDIT_ACTION = 8;
        selectedUserId = userId;
        // status true grants the moderator role, false resets the user to a member
        if(status){
            changedUserRole = 3;
        }else{
            changedUserRole = 2;
        }
        updatingGroupmember();
    }

    private void updatingGroupmember() {
        // The progress indicator stays up until groupUpdatedResponse calls detachProgress after
        // the request returns.
        Helper.getInstance().openProgress(getActivity());
        new Thread(interfaceUpdateGroup).start();
    }
    /**
     * Called on the worker thread, so all UI work is posted to the UI thread. A successful
     * response shows nothing here, and this method does not reload the list.
     */
    public void groupUpdatedResponse(JSONObject jsonObject){
        try {

            GroupMembersfragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (jsonObject == null || !jsonObject.getBoolean("success")){
                            // A 403 reply gets a new access token; when that handler receives 1,
                            // the same runnable is started again using the current field values.
                            if (jsonObject != null && jsonObject.has("errorCode") && jsonObject.optInt("errorCode") == 403){
                                // Refresh the access token and retry the request
                                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(){
                                    @Override
                                    public void handleMessage(@NonNull Message msg) {
                                        super.handleMessage(msg);
                                        if (msg.what == 1){
                                            new Thread(interfaceUpdateGroup).start();
                                        }
                                    }
                                });
                            }else if (jsonObject!= null && jsonObject.has("message")){
                                // The server's own message is preferred; the generic failure text
                                // is used when there is no message or the response is null.
                                ToastUtil.getInstance().showToast(getActivity(),jsonObject.getString("message"));
                            }else{
                                ToastUtil.getInstance().showToast(getActivity(),getString(R.string.Fail_to_perform_action));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Closes the progress indicator whatever the outcome, right after the result is posted.
        Helper.getInstance().detachProgress(getActivity());
    }

    /**
     * Builds the update-group-data request from shared fields: group_id, the current user id,
     * payload as the action number in text, and workspace_id. Action 8 adds user_role and
     * member_id, and action 7 adds group_members as one id. Case 5 replaces user_id with
     * selectedUserId. Any other action sends nothing.
     */
    Runnable interfaceUpdateGroup = new Runnable() {
        @Override
        public void run() {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("group_id",groupId);
                jsonObject.put("user_id",WORKSPACE_USERID);
                jsonObject.put("payload",String.valueOf(GROUP_EDIT_ACTION));
                jsonObject.put("workspace_id",WORKSPACEID);
                switch (GROUP_EDIT_ACTION){

                    case 5:
                        jsonObject.put("user_id",selectedUserId);
                        break;
                    case 8:
                        jsonObject.put("user_role",changedUserRole);
                        jsonObject.put("member_id",selectedUserId);
                        break;
                    case 7:
                        jsonObject.put("group_members",selectedUserId);
                        break;

                    default:
                        ToastUtil.getInstance().showToast(getActivity(),getString(R.string.Fail_to_perform_action));
                        return;

                }
                String url = "https://api.chatapp.example/app/update-group-data";
                ApiHelper apiHelper = ApiHelper.getInstance();
                // A blocking call on this worker thread; a null result is handled in
                // groupUpdatedResponse as a failure.
                JSONObject jsonObject1 = apiHelper.requestServer(getActivity(), jsonObject, url);
                groupUpdatedResponse(jsonObject1);
            }
            catch (Exception e){
                // If building or sending fails with an exception, groupUpdatedResponse is not
                // called, so the progress indicator opened earlier stays up.
                e.printStackTrace();
            }
        }
    };
    /**
     * The member chosen in the last sheet; the button listeners read this field when clicked, not
     * when the sheet was built.
     */
    Contact contact = null;
    /**
     * Passed to the adapter; message 1 carries the tapped member's Integer position in
     * membersList.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:

                    // Selects any search text so the user can type over it after the sheet closes.
                    if (et_search!= null && et_search.getText().toString().length() >0){
                        et_search.setSelectAllOnFocus(true);
                        et_search.selectAll();
                    }
                    dialog = new BottomSheetDialog(getActivity());
                    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_group_user_options, null);
                    dialog.setContentView(view);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
                    View bottomSheet = (View) view.getParent();
                    bottomSheet.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    // On show, the peek height is set to the content's measured height, so the
                    // whole menu opens visible without dragging.
                    final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            mBehavior.setPeekHeight(view.getHeight());
                        }
                    });
                    // msg.obj must be an Integer index. When the list is empty, contact keeps
                    // whatever it held from an earlier tap.
                    if (membersList!=null && membersList.size() > 0){
                        contact = membersList.get((Integer) msg.obj);

                    }
                    int SELFROLE = GroupprofileActivity.SELF_ROLE;
                    TextView tvUserName = (TextView) view.findViewById(R.id.userName);
                    Button close = (Button) view.findViewById(R.id.close);
                    ImageButton message = (ImageButton) view.findViewById(R.id.message);
                    ImageButton vp = (ImageButton) view.findViewById(R.id.viewProfile);
                    Button makeAsAdmin = (Button) view.findViewById(R.id.makeAsAdmin);
                    Button makeAsModerator = (Button) view.findViewById(R.id.makeAsModerator);
                    Button removeFromGroup = (Button) view.findViewById(R.id.removeFromGroup);
                    if(contact!=null)   tvUserName.setText(Helper.getInstance().captilizeText(contact.getName()));
                    // All three action buttons start hidden and are revealed by role below.
                    makeAsAdmin.setVisibility(View.GONE);
                    makeAsModerator.setVisibility(View.GONE);
                    removeFromGroup.setVisibility(View.GONE);
                    if(contact!=null){
                        // For the current user's own row, only the exit action appears. Self role
                        // 1 with status 1 gets admin, moderator and remove for others, with
                        // toggled labels for existing admins or moderators. Self role 3 gets
                        // remove only for plain members.
                        if(WORKSPACE_USERID.equals(contact.getUserId())){
                            removeFromGroup.setVisibility(View.VISIBLE);
                            removeFromGroup.setText(getString(R.string.Exit_from_group));
                        }else if(GroupprofileActivity.USER_STATUS == 1 && SELFROLE == 1 && !contact.getUserId().equals(WORKSPACE_USERID)){
                            makeAsAdmin.setVisibility(View.VISIBLE);
                            makeAsModerator.setVisibility(View.VISIBLE);
                            removeFromGroup.setVisibility(View.VISIBLE);
                            if(contact.isgroupAdmin()){
                                makeAsAdmin.setText(getString(R.string.removed_you_as_admin));
                            }else if(contact.isgroupModerator()){
                                makeAsModerator.setText(getString(R.string.removed_you_as_moderator));
                            }
                        }else if(GroupprofileActivity.USER_STATUS == 1 && SELFROLE == 3 && !contact.getUserId().equals(WORKSPACE_USERID)){
                            removeFromGroup.setVisibility(contact.isgroupMember()?View.VISIBLE:View.GONE);
                        }
                    }
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            chatWithUser(contact.getUserId(),contact.isOrangeMember());
                        }
                    });
                    vp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            viewProfile(contact.getUserId());
                        }
                    });
                    makeAsAdmin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (Helper.getConnectivityStatus(getActivity())){
                                // Passes the negated flag so the same button grants or revokes,
                                // for example turning a current admin into a plain member.
                                makeAsAdmin(contact.getUserId(),!contact.isgroupAdmin());
                            }else {
                                ToastUtil.getInstance().showToast(getActivity(),getString(R.string.Check_network_connection));
                            }
                        }
                    });
                    makeAsModerator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (Helper.getConnectivityStatus(getActivity())){
                                makeAsModerator(contact.getUserId(),!contact.isgroupModerator());
                            }else {
                                ToastUtil.getInstance().showToast(getActivity(),getString(R.string.Check_network_connection));
                            }
                        }
                    });
                    removeFromGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (Helper.getConnectivityStatus(getActivity())) {
                                // Removal and exit both go through removeUser, which decides by
                                // whether the id is the current user's.
                                removeUser(contact.getUserId());
                            } else {
                                ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Check_network_connection));
                            }
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    public void removeUser(String userId) {
        selectedUserId = userId;
        // When the current user removes themselves, the adapter must report another admin. On
        // confirmation, action 5 is handed to the activity's updateGroup instead of this
        // fragment's request thread.
        if (WORKSPACE_USERID.equals(userId)){
            // Leaving the group is only allowed when another admin remains
            boolean admin_has_remain_members = groupMembersAdapter.checkForOtherAdmin(selectedUserId);
            if(admin_has_remain_members) {
                // Theme value 2 selects the dark dialog style; any other value uses the light one.
                int theme = Theme.PRESENT_THEME ==2?R.style.AlertDialogCustomDark:R.style.AlertDialogCustom;
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),theme);
                builder.setTitle("Exit from this group?");
                builder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GROUP_EDIT_ACTION = 5;
                        GroupprofileActivity activity = (GroupprofileActivity) getActivity();
                        activity.updateGroup(GROUP_EDIT_ACTION);
                    }
                });
                builder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }else{
                ToastUtil.getInstance().showToast(getActivity(),getString(R.string.Please_ensure_group_has_other_admin));
            }
        }else{
            // Removing someone else needs no confirmation and starts the request right away.
            GROUP_EDIT_ACTION = 7;
            updatingGroupmember();
        }
    }

    /**
     * Shows the scroll-to-top button once the first visible position passes 3, and hides it while
     * moving up when fewer than three rows sit above. For example, position 5 shows it and
     * scrolling up to 2 hides it; at exactly 3 it keeps its current state.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            // A dy of zero or less means the list is moving toward the top or not moving
            // vertically.
            if (dy <= 0) {
                totalItemCount = membersLayoutManager.getItemCount();
                pastVisiblesItems = membersLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (pastVisiblesItems < 3) {
                    // Visibility changes are posted to the button so they run after the current
                    // scroll pass.
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollUp.getVisibility() == View.VISIBLE){
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            if (membersLayoutManager.findFirstVisibleItemPosition() > 3) {
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollUp.getVisibility() != View.VISIBLE) {
                            scrollUp.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }
    };
    /**
     * Presence callbacks from the listener interface do nothing on this screen.
     */
    @Override
    public void available() {

    }

    @Override
    public void donotdisturb() {

    }

    @Override
    public void onClick(View v) {
        // Closing the search hides the keyboard and clears the text, which also resets the
        // adapter's filter through the watcher.
        switch (v.getId()){
            case R.id.closearch:
                Helper.getInstance().closeKeyBoard(getActivity(),v);
                et_search.getText().clear();
                break;
            case R.id.scrollUp:
                if (membersList != null && membersList.size() > 0) {
                    // Jumps to the top without animation, and only when there are rows.
                    groupMemebers.scrollToPosition(0);
                }
                break;
            case R.id.iv_addMember:
               // Uses the activity's static context and passes the ",id,id," member string built
               // in getTheGroupMembers, so groupData must already be loaded.
               if(GroupprofileActivity.context!=null){
                   GroupprofileActivity activity =  (GroupprofileActivity) GroupprofileActivity.context;
                   activity.addNewMembers(groupData.getMembers());
               }

                break;
        }
    }
}
