/*
 * Lets the user pick workspace contacts, either to start a new group or to add members to an
 * existing group when a group_id arrives in the intent. onCreate applies the stored theme,
 * publishes uiHandler through HandlerHolder so socket events (deactivation, activation, permission
 * change) reach this screen, then handleIntent reads the extras before initViews builds the views
 * and calls setContactsList. Picked people live in two places: the selected flag on each row of
 * contactList and the chips in selectedContactList, shown in a horizontal strip with a "(n)"
 * counter. doAction takes the selected users from the contacts adapter and either starts
 * CreateGroupActivity or returns them as the result to the activity that launched this one for a
 * result.
 */
package com.torviro.troopmessenger.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.adapter.ContactsAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.adapter.ContactSelectAdapter;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the single onClick below serves every view registered with
 * this.
 */
public class CreateGroupPicContactsActivity extends BaseAppCompactActivity implements View.OnClickListener {
    RecyclerView contactsList, selected_contact_list;
    ContactsAdapter contactsAdapter;
    ContactSelectAdapter contactSelectAdapter;
    /**
     * Rows of the main list. setContactsList replaces this list with a fresh query result, so the
     * contacts adapter is rebuilt against the new list each time.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Chips of the chip strip. In new-group mode, index 0 is a "Myself" chip for the current user,
     * added on the initial load. This list object is never reassigned, so its adapter can be
     * notified instead of rebuilt.
     */
    List<Contact> selectedContactList = new ArrayList<>();
    /**
     * Set in handleIntent. WORKSPACEID comes from the "workspace_id" extra and WORKSPACEUSERID is
     * derived from it. Both are public static, so they stay readable outside this instance.
     */
    public static String WORKSPACEID, WORKSPACEUSERID;
    EditText searchContact;
    public static String EXTRA_DATA = "extra_data";
    TextView noData, add_member_count;
    TextView tvAddUser, lable_addMember, actionNext;
    LinearLayoutManager linearLayoutManager, layoutManager;
    ImageView add_the_user, clear_the_text;
    LinearLayout selected_list_view;
    RelativeLayout searchPannel, rlAirGroup;
    LinearLayout llNoViews;
    /**
     * previouslySelectedList and group_id are read only when the screen was started for a result.
     * A non-null group_id switches every method into add-members mode.
     */
    String previouslySelectedList, group_id;
    /**
     * Ids handed over under CreateGroupActivity.EXTRA_DATA. On the initial load, rows with these
     * ids start checked.
     */
    List<String> selected_list = new ArrayList<>();
    ImageButton scrollUp;
    int totalItemCount;
    int pastVisiblesItems;
    CheckBox cbAirtimeGroup;
    TextView tvAitGroupText;

    /**
     * Used as a lookup set. handleIntent stores each id from selected_list as both key and value,
     * so has(id) tells whether a row starts selected.
     */
    JSONObject unreadMessagesObj;

    PermissionTable permissionTable;
    WorkspaceTable workspaceTable;
    UsersTable usersTable;

    SharedPreferences sharedPreferences;
    /**
     * True in add-members mode and false in new-group mode. Rewritten on every setContactsList
     * call.
     */
    public static boolean isAddMemeber;
    boolean is_orange_member = false;

    private long mLastClickTime = 0;
    /**
     * Read in handleIntent. openTheAddUserPage uses it to skip the account-verification check.
     */
    boolean isOrangeMember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views pick up the dark or
        // light style stored under the "theme" key, where 1 means dark.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_create_group_pic_contacts);
        // Keeps the AppCompat night mode in line with the same stored preference, so dark-mode
        // resources resolve to match the theme.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The table singletons are fetched once here. Later methods still re-check for null before
        // using them.
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(this);
        if (workspaceTable == null)
            workspaceTable = WorkspaceTable.getInstance(this);
        if (usersTable == null)
            usersTable = UsersTable.getInstance(this);

        // Records 6 in AppSocket.SOCKET_OPENED_ACTIVITY and publishes uiHandler, so socket-driven
        // messages with codes 10, 21 and 1125 are delivered to this screen.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        HandlerHolder.creategroupuiHandler = uiHandler;
        // handleIntent must run before initViews, because setTheCheckBox and setContactsList read
        // group_id, group_type, selected_list and the workspace ids that it fills.
        handleIntent();
        initViews();
    }


    @Override
    protected void onResume() {
        // Re-asserts the screen marker and the handler whenever this screen returns to the front,
        // so they point here again.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        HandlerHolder.creategroupuiHandler = uiHandler;
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // uiMode is a bit field, so only the exact pairs "normal type + night no" and "normal type
        // + night yes" match. Any other mode type, such as a car or TV flag, falls through without
        // recreating. recreate reruns onCreate so the theme is applied again.
        switch (newConfig.uiMode) {
            case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
            case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
        }

    }

    @Override
    protected void onRestart() {
        // Same re-registration as in onResume, for the case where the activity comes back from
        // stopped.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        HandlerHolder.creategroupuiHandler = uiHandler;
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if it still points at this instance, so a newer
        // instance's handler is not wiped out.
        if (HandlerHolder.creategroupuiHandler == uiHandler)
            HandlerHolder.creategroupuiHandler = null;
        // Drops any queued messages so none are handled after the views are destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Here that is the
     * thread building the activity, so handleMessage runs where views may be touched.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // user deactivated from the workspace
                case 10:{
                    JSONObject object = (JSONObject) msg.obj;
                    // Status 0 or 2 removes just that user locally. First the row is removed,
                    // which also lowers the counter through removeMemberintoContactList, then the
                    // chip is removed. Any other status reloads the whole list with from=1, which
                    // keeps earlier picks.
                    if (object.optInt("status")==0 || object.optInt("status")==2) {
                        removeTheUserFromList(object);
                        if (contactsAdapter != null)
                            contactsAdapter.notifyDataSetChanged();
                        removeTheSelectedUserList(object);
                        if (contactSelectAdapter != null)
                            contactSelectAdapter.notifyDataSetChanged();
                    }else{
                        setContactsList(1);
                    }
                    break;
                }
                // user activated in the workspace
                case 21:{
                    // A full refresh brings the reactivated user back while keyBoard-free picks
                    // survive through keepSelected.
                    setContactsList(1);
                    break;
                }
                // permissions changed
                case 1125: {
                    JSONObject object = (JSONObject) msg.obj;
                    // The payload is not inspected. The permission is re-read from the table, then
                    // the airtime row is re-evaluated because its enabled state depends on the
                    // permission flags in AppSocket.
                    updatePermission(object);
                    setTheCheckBox();
                    break;
                }
            }
        }
    };


    /**
     * Reads permission status 5 into the static ContactsAdapter.isOrangeDot. The list is redrawn
     * only when the value actually changes.
     */
    private void updatePermission(JSONObject object) {
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(this);
        boolean isFav=   permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);
        if (contactsAdapter!=null && ContactsAdapter.isOrangeDot != isFav) {
            ContactsAdapter.isOrangeDot = isFav;
            contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first chip whose user id equals the event's "user_id" and stops there. Chips
     * with a null id are skipped. Any exception is printed and ignored.
     */
    private void removeTheSelectedUserList(JSONObject object) {
        try {
            if (selectedContactList != null && selectedContactList.size() > 0) {
                for (int i = 0; i < selectedContactList.size(); i++) {
                    if (selectedContactList.get(i).getUserId() != null && selectedContactList.get(i).getUserId().equals(object.optString("user_id"))) {
                        selectedContactList.remove(i);
                        contactSelectAdapter.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the first row matching the event's "user_id". removeMemberintoContactList runs before
     * the row is removed, so it can still find the row, unselect it and lower the counter. Only
     * then is the row dropped and its removal animated.
     */
    private void removeTheUserFromList(JSONObject object) {
        try{
            if (contactList != null && contactList.size() > 0){
                for (int i = 0; i <contactList.size() ; i++) {
                    if (contactList.get(i).getUserId()!=null && contactList.get(i).getUserId().equals(object.optString("user_id"))){
                        removeMemberintoContactList(contactList.get(i));
                        contactList.remove(i);
                        contactsAdapter.notifyItemRemoved(i);
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleIntent() {
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        // Every permission and users query in this class is keyed by this pair: the workspace id
        // and the current user's id inside that workspace.
        WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

        // Looks up the orange-member flag for the workspace held in AppSocket.WORKSPACE_ID.
        isOrangeMember = workspaceTable.getTheIsOrangeMember(AppSocket.WORKSPACE_ID);

        // 1 means the account is verified. openTheAddUserPage reads the value again before using
        // it.
        accountVerify = sharedPreferences.getInt("isaccount_verified", 0);


        // group_type stays 0 unless the extra is present. The extra arrives as a string and is
        // parsed, and a value of 2 later pre-checks the airtime box in setTheCheckBox.
        if (getIntent().getExtras().getString("group_type") != null)
            group_type = Integer.parseInt(getIntent().getStringExtra("group_type"));


        // getCallingActivity is non-null only when the launcher used startActivityForResult. That
        // case is the add-members flow, which carries the existing selection string and the group
        // id. Otherwise the screen is reached from CreateGroupActivity with a list of ids.
        if (getCallingActivity() != null) {
            if (getIntent().getStringExtra(EXTRA_DATA) != null && !getIntent().getStringExtra(EXTRA_DATA).isEmpty())
                previouslySelectedList = getIntent().getStringExtra(EXTRA_DATA);
            group_id = getIntent().getStringExtra("group_id");
        } else {
            if (getIntent().getStringArrayListExtra(CreateGroupActivity.EXTRA_DATA) != null) {
                selected_list = getIntent().getStringArrayListExtra(CreateGroupActivity.EXTRA_DATA);
                if (selected_list != null && selected_list.size() > 0) {
                    // Example: ids ["a","b"] become {"a":"a","b":"b"}. A put that throws is
                    // printed and that id is skipped.
                    unreadMessagesObj = new JSONObject();
                    for (int i = 0; i < selected_list.size(); i++) {
                        try {
                            unreadMessagesObj.put(selected_list.get(i), selected_list.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    public void initViews() {
        searchContact = findViewById(R.id.searchContact);
        rlAirGroup = findViewById(R.id.rlAirGroup);
        cbAirtimeGroup = findViewById(R.id.cbAirtimeGroup);
        tvAitGroupText = findViewById(R.id.tvAitGroupText);

        // Puts the airtime-group icon at the start edge of the label, before the text.
        Drawable img = getResources().getDrawable(R.drawable.ic_airgroup_small);
        tvAitGroupText.setCompoundDrawablesRelativeWithIntrinsicBounds(img, null, null, null);

        rlAirGroup.setOnClickListener(this);
        // Runs once the airtime row and checkbox are found just above and before any list is
        // loaded. The row's alpha set here is what onClick later reads as "enabled".
        setTheCheckBox();

        // for selected views
        selected_contact_list = findViewById(R.id.selected_contact_list);
        // The chip strip scrolls horizontally and is not reversed.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selected_contact_list.setLayoutManager(linearLayoutManager);

        lable_addMember = findViewById(R.id.lable_addMember);
        // The header text depends on the mode: existing group members when a group id is present,
        // "add members" otherwise.
        if (group_id != null) {
            lable_addMember.setText(getString(R.string.Group_Members));
        } else {
            lable_addMember.setText(getString(R.string.Add_Members));
        }

        contactsList = findViewById(R.id.contactsList);
        layoutManager = new LinearLayoutManager(this);
        contactsList.setLayoutManager(layoutManager);
        searchContact.clearFocus();
        searchPannel = findViewById(R.id.searchPannel);
        noData = findViewById(R.id.noData);
        llNoViews = findViewById(R.id.llNoViews);
        tvAddUser = findViewById(R.id.tvAddUser);
        tvAddUser.setOnClickListener(this);
        tvAddUser.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_signup_add, 0, 0);
        actionNext = findViewById(R.id.actionNext);
        add_member_count = findViewById(R.id.add_member_count);
        clear_the_text = findViewById(R.id.clear_the_text);
        add_the_user = findViewById(R.id.add_the_user);
        scrollUp = findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);
        // The listener shows or hides the scroll-to-top button based on how far down the list is.
        contactsList.addOnScrollListener(recyclerScrollListener);


        add_the_user.setOnClickListener(this);
        clear_the_text.setOnClickListener(this);
        selected_list_view = findViewById(R.id.selected_list_view);

        // Each keystroke filters the adapter. The clear button shows only while there is text.
        // Emptying the field also hides add_the_user, which addMemberintoList shows when a contact
        // is picked during a search.
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (contactsAdapter != null)
                    contactsAdapter.search(s.toString());
                if (s.toString().length() > 0) {
                    clear_the_text.setVisibility(View.VISIBLE);
                } else {
                    clear_the_text.setVisibility(View.GONE);
                    add_the_user.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Initial load: from=0 adds the Myself chip and applies the preselected ids.
        setContactsList(0);
    }

    /**
     * The airtime row is hidden in add-members mode, meaning a non-blank group_id. Otherwise, plan
     * type 1 or lower makes it dimmed and unchecked. When both normal and airtime creation are
     * enabled and permitted, it is fully enabled and checked only if group_type is 2. With only
     * normal creation allowed it is dimmed and unchecked. With only airtime allowed it is dimmed
     * but checked. If neither is allowed, the alpha and check state are left as they were.
     */
    private void setTheCheckBox(){
        if(group_id !=null && !group_id.trim().isEmpty()) {
            rlAirGroup.setVisibility(View.GONE);
        }else{
            rlAirGroup.setVisibility(View.VISIBLE);

            if(AppSocket.PLAN_TYPE<=1){
                rlAirGroup.setAlpha(0.5f);
                cbAirtimeGroup.setChecked(false);
            }else{
                if(AppSocket.group_creation_enabled && AppSocket.group_creat_permission_enable && AppSocket.airtime_group_creation_enable && AppSocket.airtime_creat_permission_enable){
                    rlAirGroup.setAlpha(1f);
                   if(group_type==2){
                       cbAirtimeGroup.setChecked(true);
                   }else{
                       cbAirtimeGroup.setChecked(false);
                   }
                }else if(AppSocket.group_creation_enabled && AppSocket.group_creat_permission_enable){
                    rlAirGroup.setAlpha(0.5f);
                    cbAirtimeGroup.setChecked(false);
                }else if(AppSocket.airtime_group_creation_enable && AppSocket.airtime_creat_permission_enable){
                    rlAirGroup.setAlpha(0.5f);
                    cbAirtimeGroup.setChecked(true);
                }
            }
        }
    }

    /**
     * Only onScroll does any work. The two direction callbacks are empty.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

        @Override
        public void onScroll(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // On an upward or zero vertical move, the button hides once the first fully visible
            // row index drops below 3. Any scroll with the first visible row above 3 shows it.
            // Example: at index 5 it shows, scrolling up to index 2 hides it, and at exactly 3
            // neither branch fires.
            if (dy <= 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (pastVisiblesItems < 3) {
                    // Posting defers the visibility change until after the current scroll
                    // callback.
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollUp.getVisibility() == View.VISIBLE) {
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            if (layoutManager.findFirstVisibleItemPosition() > 3) {
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollUp.getVisibility() != View.VISIBLE)
                            scrollUp.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /**
     * Holds the last read "isaccount_verified" value, where 1 means verified.
     */
    int accountVerify = 0;

    /**
     * Linear search of the chips by user id. It returns true when the refreshed contact was picked
     * before the refresh. Chips with a null id never match.
     */
    private boolean keepSelected(Contact contact) {
        for (int i = 0; i < selectedContactList.size(); i++) {
            if (selectedContactList.get(i).getUserId() != null && selectedContactList.get(i).getUserId().equals(contact.getUserId())) {
                // The refreshed row takes the chip's place, so unselecting that row removes the chip.
                selectedContactList.set(i, contact);
                return true;
            }
        }
        return false;
    }

    public void setContactsList(int from) {//0-initial,1-refresh
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(this);

        if (usersTable == null)
            usersTable = UsersTable.getInstance(this);

        // SQL condition built from the permission table. It is passed unchanged to every
        // UsersTable contact query below.
        String sql = permissionTable.newHavingCondition(WORKSPACEID, WORKSPACEUSERID);
        List<Contact> enabledContact = new ArrayList<>();
        boolean isesecondry = false;
        // Add-members mode. The chip strip is hidden, and the list merges two queries that take
        // the previous selection and the group id.
        if (group_id != null) {
            isAddMemeber = true;
            selected_list_view.setVisibility(View.GONE);
            // Permission status 2 is passed to the query as its isFav argument.
            boolean isFav= permissionTable.getThePermissionStatus(2, WORKSPACEID, WORKSPACEUSERID, 1);
            enabledContact = usersTable.getcontactsFiltereds(previouslySelectedList, group_id, WORKSPACEID, WORKSPACEUSERID, sql,isFav, true);
            contactList = usersTable.getcontactsFiltered(previouslySelectedList, group_id, WORKSPACEID, WORKSPACEUSERID, sql,isFav);
            if (enabledContact != null && enabledContact.size() > 0) {
                // Rows from the second query are appended, then the merged list is re-sorted with
                // Contact's natural ordering, so the two result sets interleave.
                contactList.addAll(enabledContact);
                Collections.sort(contactList);
            }
            // Marks add-members mode so the selection loop below is skipped. That leaves each
            // row's selected flag as the queries returned it.
            isesecondry=true;
        } else {
            isAddMemeber = false;
            Contact contact = usersTable.getProfile(WORKSPACEUSERID, WORKSPACEID);
            // The Myself chip is added only on the initial load and only if the profile has a
            // picture. On refresh it is already at index 0, and adding it again would duplicate
            // it.
            if(from!=1){
                if (contact != null && contact.getUserPic() != null) {
                    String userImg = contact.getUserPic();
                    if (selectedContactList != null) {
                        Contact contactcontact = new Contact();
                        contactcontact.setUserPic(userImg);
                        contactcontact.setName(getString(R.string.Myself));
                        contactcontact.setUserId(WORKSPACEUSERID);
                        selectedContactList.add(0, contactcontact);
                    }
                }
            }

            boolean isFav=  permissionTable.getThePermissionStatus(2, WORKSPACEID, WORKSPACEUSERID, 1);
            // New-group mode loads the contacts for the current workspace, filtered by the same
            // SQL condition.
            contactList = usersTable.getcontactsCreateNewGroup(true,WORKSPACEID, WORKSPACEUSERID, sql,isFav);
        }
        if (contactList != null && contactList.size() > 0) {
            noData.setVisibility(View.GONE);
            llNoViews.setVisibility(View.GONE);
            tvAddUser.setVisibility(View.GONE);

            searchPannel.setVisibility(View.VISIBLE);
            contactsList.setVisibility(View.VISIBLE);


            actionNext.setVisibility(View.VISIBLE);
            // Initial load with ids from CreateGroupActivity. Matching rows are checked and added
            // as chips. The counter shows the id count plus one for the current user, so 3 ids
            // give "(4)". unreadMessagesObj is non-null here because handleIntent builds it
            // whenever selected_list is non-empty.
            if (from != 1 && selected_list != null && selected_list.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    String containKey = contactList.get(i).getUserId();
                    if (unreadMessagesObj.has(containKey)) {
                        add_member_count.setVisibility(View.VISIBLE);
                        add_member_count.setText("(" + (selected_list.size() + 1) + ")");
                        contactList.get(i).setSelected(true);
                        selectedContactList.add(contactList.get(i));
                    } else {
                        contactList.get(i).setSelected(false);
                    }
                }
            } else {
                // Otherwise, in new-group mode, each row is selected only on a refresh where
                // keepSelected finds its chip, so the initial load clears every row. Example: a
                // refresh with 2 surviving picks shows "(3)", counting the current user.
                int picked = 0;
                if(isesecondry==false){
                    for (int i = 0; i < contactList.size(); i++) {
                        boolean keep = from == 1 && keepSelected(contactList.get(i));
                        contactList.get(i).setSelected(keep);
                        if (keep)
                            picked++;
                    }
                }
                // The counter is hidden in add-members mode.
                if (group_id != null) {
                    add_member_count.setVisibility(View.GONE);
                } else {
                    add_member_count.setVisibility(View.VISIBLE);
                    add_member_count.setText("(" + (picked + 1) + ")");
                }
            }

            // The adapter is built on the first load; later calls rebuild it so it holds the current list.
            if (contactsAdapter == null) {
                if (permissionTable == null)
                    permissionTable = PermissionTable.getInstance(this);
                if (workspaceTable == null)
                    workspaceTable = WorkspaceTable.getInstance(this);
                boolean isOrangeDot = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);
                contactsAdapter = new ContactsAdapter(contactList, true,false, isOrangeDot, WORKSPACEUSERID);
                contactsList.setAdapter(contactsAdapter);

            } else {
                // The rebuilt adapter is given the current search text again, so the filter the
                // user typed stays applied after a refresh.
                boolean isOrangeDot = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);
                contactsAdapter = new ContactsAdapter(contactList, true,false, isOrangeDot, WORKSPACEUSERID);
                contactsList.setAdapter(contactsAdapter);
                if (searchContact.getText().length() > 0)
                    contactsAdapter.search(searchContact.getText().toString());
            }
            // The chip adapter is created once. After that it is only notified, because it holds
            // the same selectedContactList object.
            if (selectedContactList != null && selectedContactList.size() > 0) {
                selected_list_view.setVisibility(View.VISIBLE);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selectedContactList, true, false, false, WORKSPACEUSERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else
                    contactSelectAdapter.notifyDataSetChanged();
            } else
                selected_list_view.setVisibility(View.GONE);
        } else {
            // Empty state: the search and the list are hidden. actionNext becomes INVISIBLE rather
            // than GONE, so it keeps its layout space.
            noData.setVisibility(View.VISIBLE);

            tvAddUser.setVisibility(View.VISIBLE) ;
            llNoViews.setVisibility(View.VISIBLE);

            searchPannel.setVisibility(View.GONE);
            contactsList.setVisibility(View.GONE);
            actionNext.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        // Any click makes the search box focusable again.
        if (!searchContact.isFocusable()) {
            searchContact.setFocusable(true);
        }
        switch (v.getId()) {
            case R.id.actionNext:
                doAction();
                break;
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.scrollUp: {
                // Jumps to the top only if there are rows to show.
                if (contactList != null && contactList.size() > 0) {
                    contactsList.scrollToPosition(0);
                }
                break;
            }
            case R.id.tvAddUser:
                openTheAddUserPage();
                break;
            case R.id.clear_the_text: {
                searchContact.getText().clear();
                clear_the_text.setVisibility(View.GONE);
                break;
            }
            case R.id.add_the_user: {
                searchContact.getText().clear();
                add_the_user.setVisibility(View.GONE);
                Helper.getInstance().closeKeyBoard(this, v);
                break;
            }
            case R.id.rlAirGroup:{
                // Alpha above 0.5 means setTheCheckBox fully enabled the row, so a tap toggles the
                // box. A dimmed row never toggles. If it is unchecked, a toast explains why,
                // choosing between the plan message and the permission message by PLAN_TYPE. A
                // dimmed row that is checked, meaning airtime only, taps silently.
                if(rlAirGroup.getAlpha()>0.5f) {
                    if (cbAirtimeGroup.isChecked()) {
                        cbAirtimeGroup.setChecked(false);
                    } else {
                        cbAirtimeGroup.setChecked(true);
                    }
                }else{
                    if (!cbAirtimeGroup.isChecked()) {
                        if(AppSocket.PLAN_TYPE <= 1)
                            showToast(this.getString(R.string.feature_is_not_in_current_plan));
                        else
                            showToast(this.getString(R.string.You_are_not_allowed_to_create_AirTime_Group));
                    }
                }
            }
        }
    }


    /**
     * Non-orange members go to the add-user screen only when the freshly read verification flag is
     * 1, otherwise the tap does nothing. Orange members always go. finish closes this screen after
     * navigating.
     */
    private void openTheAddUserPage() {
        if (!isOrangeMember) {
            accountVerify = sharedPreferences.getInt("isaccount_verified", 0);
            if(accountVerify == 1){
                Navigation.getInstance().addNewUser(this,false,0);
                finish();
            }
        }else{
            Navigation.getInstance().addNewUser(this,false,0);
            finish();
        }
    }


    /**
     * Returns true unless the user is an orange member in add-members mode. In that case
     * permission status 2 decides. A group id that is blank or the text "null" counts as new-group
     * mode. Any exception yields false.
     */
    private boolean checkPermissions() {
        try {
            if (workspaceTable == null)
                workspaceTable = WorkspaceTable.getInstance(this);
            boolean isOrangeMember = workspaceTable.getTheIsOrangeMember(WORKSPACEID);
            if (isOrangeMember) {
                if (permissionTable == null)
                    permissionTable = PermissionTable.getInstance(this);
                if (group_id != null && !group_id.trim().isEmpty() && !group_id.equals("null")) {
                    boolean isGroupCreate = permissionTable.getThePermissionStatus(2, WORKSPACEID, WORKSPACEUSERID, 1);
                    return isGroupCreate;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Posts to the UI thread, so callers on any thread can show the toast.
     */
    private void showToast(String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(CreateGroupPicContactsActivity.this, msg);
            }
        });
    }


    /**
     * Requires at least one selected user and a network connection, each failing with its own
     * toast. Add-members mode proceeds directly. New-group mode also requires that normal or
     * airtime creation is both enabled and permitted. Otherwise it shows a toast, navigates home
     * and closes. Any exception, such as a missing adapter when the list was empty, is printed.
     */
    public void doAction() {
        try {
            ArrayList<Contact> selectedUsers = contactsAdapter.getSelectedUsersAsParcelable();

            if (selectedUsers != null && selectedUsers.size() > 0) {
                if (Helper.getConnectivityStatus(this)) {
                    if (group_id != null && !group_id.trim().isEmpty()) {
                        moveToNextAction(selectedUsers);
                    } else {
                        if ((AppSocket.group_creation_enabled && AppSocket.group_creat_permission_enable) || (AppSocket.airtime_group_creation_enable && AppSocket.airtime_creat_permission_enable)) {
                            moveToNextAction(selectedUsers);
                        } else {
                            showToast(this.getString(R.string.You_are_not_allowed_to_create_a_group));
                            Navigation.getInstance().home(this, 0, false);
                            finish();
                        }
                    }
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
            } else {
                showToast(getString(R.string.Select_at_least_one_user));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void moveToNextAction(ArrayList<Contact> selectedUsers) {
        try {
            // Started normally: opens CreateGroupActivity with the picks and group_type, which is
            // 2 when the airtime box is checked and 0 otherwise, then closes. Started for a
            // result: returns the picks with RESULT_OK under the same extra key, without
            // group_type.
            if (getCallingActivity() == null && selectedUsers.size() > 0) {
                Intent createGroup = new Intent(this, CreateGroupActivity.class);
                createGroup.putExtra("workspace_id", WORKSPACEID);
                createGroup.putExtra("group_type", cbAirtimeGroup.isChecked() ? 2 : 0);
                createGroup.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", selectedUsers);
                startActivity(createGroup);
                finish();
            } else if (getCallingActivity() != null && selectedUsers.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("workspace_id", WORKSPACEID);
                intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", selectedUsers);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 0 by default, with 2 marking an airtime group. It is read from the intent and drives the
     * airtime checkbox.
     */
    int group_type=0;
    /**
     * Strips one leading and one trailing double quote from each element's string form before an
     * exact comparison, so "\"u7\"" matches u7. It returns false for a null or empty array and
     * after any exception.
     */
    private boolean checkTheUserStatus(JSONArray communicationUsers, String tempStr) {
        boolean isContain = false;
        try {
            if (communicationUsers != null) {
                if (communicationUsers.length() > 0) {
                    for (int j = 0; j < communicationUsers.length(); j++) {
                        String newStr = communicationUsers.get(j).toString().replaceAll("^\"|\"$", "");
                        if (newStr.equals(tempStr)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContain;
    }


    /**
     * Despite the parameter name, the argument is a permission id. It is checked for the workspace
     * in AppSocket.WORKSPACE_ID, and any exception yields false.
     */
    private boolean checkPermissions(int group_id) {
        try {
            if (permissionTable == null)
                permissionTable = PermissionTable.getInstance(this);
            return permissionTable.getThePermissionStatus(group_id, AppSocket.WORKSPACE_ID, WORKSPACEUSERID, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * For groups, reads permission info 2 and its entry "4".communication_with. When all_users is
     * 0 with a non-empty "users" list, each selected normal user must appear in that list. The
     * same rule applies to all_orange_users with "orange_users". Otherwise, each selected orange
     * user must appear in getMyOrangeUsers when that list is non-empty. It returns false on the
     * first user not found. Any exception is printed and falls through to true.
     */
    private boolean checkEachUserPermisssion(boolean isGroup) {
        try {
            if (permissionTable == null)
                permissionTable = new PermissionTable(this);
            if (isGroup) {
                JSONObject jsonObject = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACEUSERID, 2);
                if (jsonObject != null && WORKSPACEUSERID != null && jsonObject.has("4")) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("4").optJSONObject("communication_with");
                    if (jsonObject1 != null) {
                        if (jsonObject1.optInt("all_users") == 0) {
                            JSONArray communicationUsers = null;

                            if (jsonObject1.optJSONArray("users").length() > 0) {
                                List<String> selectedUsers = contactsAdapter.getSelectedNormalUser();
                                if (selectedUsers != null && selectedUsers.size() > 0) {
                                    for (int i = 0; i < selectedUsers.size(); i++) {
                                        // The current user is taken out before the check, so they
                                        // need not appear in their own allowed list.
                                        if (selectedUsers.get(i).equals(WORKSPACEUSERID))
                                            selectedUsers.remove(i);
                                    }
                                }
                                communicationUsers = jsonObject1.optJSONArray("users");
                                if (communicationUsers != null && communicationUsers.length() > 0) {
                                    if (selectedUsers != null && selectedUsers.size() > 0) {
                                        for (int i = 0; i < selectedUsers.size(); i++) {
                                            if (!checkTheUserStatus(communicationUsers, selectedUsers.get(i).trim())) {
                                                return false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (jsonObject1.optInt("all_orange_users") == 0) {
                            JSONArray communicationUsers = null;
                            if (jsonObject1.optJSONArray("orange_users").length() > 0) {
                                List<String> selectedUsers = contactsAdapter.getSelectedOrangeUser();
                                if (selectedUsers != null && selectedUsers.size() > 0) {
                                    for (int i = 0; i < selectedUsers.size(); i++) {
                                        if (selectedUsers.get(i).equals(WORKSPACEUSERID))
                                            selectedUsers.remove(i);
                                    }
                                }
                                communicationUsers = jsonObject1.optJSONArray("orange_users");
                                if (communicationUsers != null && communicationUsers.length() > 0) {
                                    if (selectedUsers != null && selectedUsers.size() > 0) {
                                        for (int i = 0; i < selectedUsers.size(); i++) {
                                            if (!checkTheUserStatus(communicationUsers, selectedUsers.get(i).trim())) {
                                                return false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                boolean selectedCount = (contactsAdapter.getSelectedUsersAsParcelable().size() > 0);
                if (selectedCount) {
                    List<String> selectedOrangeUsers = contactsAdapter.getSelectedOrangeUser();
                    if (selectedOrangeUsers != null && selectedOrangeUsers.size() > 0) {
                        for (int i = 0; i < selectedOrangeUsers.size(); i++) {
                            if (selectedOrangeUsers.get(i).equals(WORKSPACEUSERID))
                                selectedOrangeUsers.remove(i);
                        }
                    }
                    JSONArray orange_myOrangeMembers = permissionTable.getMyOrangeUsers(WORKSPACEID, WORKSPACEUSERID);
                    if (orange_myOrangeMembers != null && orange_myOrangeMembers.length() > 0)
                        if (selectedOrangeUsers != null && selectedOrangeUsers.size() > 0) {
                            for (int i = 0; i < selectedOrangeUsers.size(); i++) {
                                if (!checkTheUserStatus(orange_myOrangeMembers, selectedOrangeUsers.get(i).trim())) {
                                    return false;
                                }
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public void onBackPressed() {

        try {
            Helper.getInstance().hideKeyboard(this);
            // While a screen-share conversation is visible, back sends message 16 to the caller
            // view and is consumed here.
            if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();
                return;
            }
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            // When a full-screen conference (with its service running), call preview or call is
            // active, back sends message 101 to that handler instead of leaving. Only the first
            // matching case fires. Otherwise the default back runs with the slide-out transition.
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the same slide transition to every finish, including those from doAction and
        // openTheAddUserPage.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * A size of 0 or -1 hides the counter. In add-members mode one is subtracted before display,
     * so 3 shows "(2)" and 1 hides the counter. In new-group mode the size is shown as given.
     */
    public void setSelectedCount(int size) {
        try {
            if (size == 0 || size == -1) {
                add_member_count.setVisibility(View.GONE);
            } else {
                clear_the_text.setVisibility(View.GONE);
                add_member_count.setVisibility(View.VISIBLE);
                if (group_id != null) {
                    size = size - 1;
                }
                if (size != 0) {
                    add_member_count.setText("(" + size + ")");
                } else {
                    add_member_count.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addMemberintoList(Contact item) {
        if (item != null) {
            try {
                // With a search active, the query is selected so the next keystroke replaces it,
                // and add_the_user appears as a one-tap way to clear the search.
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                    add_the_user.setVisibility(View.VISIBLE);
                }
                if (selected_list_view == null || selected_list_view.getVisibility() == View.GONE) {
                    selected_list_view.setVisibility(View.VISIBLE);
                }
                // The chip is appended at the end. The adapter is created the first time it is
                // needed and otherwise refreshed.
                selectedContactList.add(item);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selectedContactList, true, false, false, WORKSPACEUSERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else
                    contactSelectAdapter.notifyDataSetChanged();

                // Scrolls the strip toward its end so the new chip comes into view.
                selected_contact_list.smoothScrollToPosition(selectedContactList.size());


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public void removeMemberintoList(Contact item) {
        if (item != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                // remove(Object) drops the first chip equal to the item by Contact.equals. The
                // strip is hidden once no chips remain.
                selectedContactList.remove(item);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selectedContactList, true, false, false, WORKSPACEUSERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else
                    contactSelectAdapter.notifyDataSetChanged();

                if (selectedContactList == null || selectedContactList.size() == 0) {
                    if (selected_list_view != null)
                        selected_list_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void removeMemberintoContactList(Contact item) {
        if (item != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }

                if (contactList != null && contactList.size() > 0) {
                    if (add_member_count != null) {

                        // Reads n back from the "(n)" label text. Above 2 it simply decrements, so
                        // "(4)" becomes "(3)". At 2 or below, add-members mode shows count-1 or
                        // hides the counter at 0, while new-group mode hides it, since only the
                        // current user would remain. If the label holds no number, parseInt throws
                        // and the catch skips the row updates below.
                        int count = Integer.parseInt(add_member_count.getText().toString().trim().replace("(", "").replace(")", ""));
                        if (count > 2) {
                            add_member_count.setText("(" + (count - 1) + ")");
                        } else {
                            if(group_id != null && !group_id.trim().isEmpty() && !group_id.trim().equals("null")) {
                                int getOrigincalCount = count - 1;
                                if (getOrigincalCount == 0) {
                                    add_member_count.setVisibility(View.GONE);
                                } else {
                                    add_member_count.setText("(" + getOrigincalCount + ")");
                                    add_member_count.setVisibility(View.VISIBLE);
                                }
                            }else {
                                add_member_count.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Every non-header row with the item's user id is unselected, not just the
                    // first. The adapter's unfiltered list is updated too, and the search text is
                    // cleared so the unselected row is visible again.
                    for (int i = 0; i < contactList.size(); i++) {
                        if (!contactList.get(i).isHeader()) {
                            if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(item.getUserId())) {
                                contactList.get(i).setSelected(false);
                                contactsAdapter.updateTheOriginaleContactList(contactList.get(i).getUserId());
                                if (searchContact != null && searchContact.getText().toString() != null && searchContact.getText().toString().trim().length() > 0)
                                    searchContact.getText().clear();
                                if (contactsAdapter != null)
                                    contactsAdapter.notifyItemChanged(i, contactList.get(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideTheListView() {

        try {
            // Acts only while the list is visible. The add-user button appears only when
            // AppSocket.recentlist is null or has at most one entry.
            if (contactsList != null && contactsList.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                if(AppSocket.recentlist == null || AppSocket.recentlist.size()<=1) {
                    tvAddUser.setVisibility(View.VISIBLE);
                }

                llNoViews.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTheListView() {
        try {
            // The reverse of hideTheListView, applied only while the empty-state text is showing.
            if (noData != null && noData.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                tvAddUser.setVisibility(View.GONE);
                llNoViews.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
