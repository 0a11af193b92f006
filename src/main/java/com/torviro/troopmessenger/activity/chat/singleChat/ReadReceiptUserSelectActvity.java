/*
 * Lets the user pick workspace contacts to receive a read receipt and hands their user ids back to
 * the calling screen. onCreate applies the saved theme, reads the workspace and any preselected
 * ids from the intent, then builds the views and loads rows through setContactsList. Selected rows
 * are mirrored into a horizontal chip strip backed by selected_list_Contact, kept in step by the
 * public add and remove member methods. A main-thread handler reacts to incoming messages by
 * dropping users, refreshing a permission flag or reloading the list. Leaving through doAction,
 * including a plain back press, returns the chip strip's user ids with RESULT_OK.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Click handling covers the search clear button, the scroll-to-top button and the ids listed in
 * onClick.
 */
public class ReadReceiptUserSelectActvity extends BaseAppCompactActivity implements View.OnClickListener {

    RecyclerView contactsList;
    LinearLayoutManager layoutManager;
    TextView noData, actionNext, add_member_count, clear_the_text, lable_addMember;
    EditText searchContact;
    ImageView add_the_user,ivReadReceiptButton;
    RelativeLayout searchPannel, rlAirGroup;

    ContactsAdapter contactsAdapter;
    /**
     * Rows shown in the main list. Replaced by a fresh query result on every load that has a
     * receiver_id; otherwise it keeps its previous contents, which is empty on the first load and
     * leads to the no-data view.
     */
    List<Contact> contactList = new ArrayList<>();

    /**
     * Written by the scroll listener each time the list scrolls up.
     */
    int totalItemCount, pastVisiblesItems;
    ImageButton scrollUp;
    /**
     * Static, so the value outlives this instance and is shared with any other reader; it is set
     * true on a load with a receiver_id and is not reset in this class.
     */
    public static boolean isAddMemeber = false;
    public static String EXTRA_DATA = "extra_data";
    /**
     * Backing list of the chip strip; the same instance is passed to ContactSelectAdapter, and
     * every change made here is followed by a notify call on that adapter.
     */
    List<Contact> selected_list_Contact = new ArrayList<>();
    ContactSelectAdapter contactSelectAdapter;
    LinearLayoutManager linearLayoutManager;
    RecyclerView selected_contact_list;
    /**
     * Ids preselected by the caller through the intent extra that the result intent also uses.
     */
    List<String> selected_list = new ArrayList<>();
    /**
     * Static and set in handleIntent, so a second instance of this screen overwrites the values
     * seen by the first.
     */
    public static String WORKSPACEID, WORKSPACEUSERID;
    /**
     * When this is null no contacts are queried, so the screen shows its no-data state.
     */
    String receiver_id;
    SharedPreferences sharedPreferences;
    LinearLayout selected_list_view;
    /*********Permission***************/
    UsersTable usersTable;
    WorkspaceTable workspaceTable;
    PermissionTable permissionTable;
    /*********Permission***************/
    String previouslySelectedList;

    /**
     * Passed through to the contact query as is.
     */
    boolean is_orange_member = false;

    /**
     * Used as a set of user ids: each key maps to itself and lookups use has(). handleIntent fills
     * it from the preselection, and each reload with an existing adapter rebuilds it from the chip
     * strip.
     */
    JSONObject unreadMessagesObj;

    boolean isReadReceiptCheck=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme must be chosen before setContentView so the inflated layout picks it up; a
        // stored value of 1 selects dark, any other value, including a missing key, selects light.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);

        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_read_receipt_layout);

        // setDefaultNightMode is process-wide, so this also changes night mode for every other
        // AppCompat screen in the app.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        /*********Permission***************/
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(ReadReceiptUserSelectActvity.this);
        }
        if (workspaceTable == null) {
            workspaceTable = WorkspaceTable.getInstance(ReadReceiptUserSelectActvity.this);
        }
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(ReadReceiptUserSelectActvity.this);
        }
        /*********Permission***************/
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        // handleIntent must run before initViews, since the first load reads WORKSPACEID,
        // WORKSPACEUSERID, receiver_id and the preselection.
        handleIntent();
        initViews();
    }

    /**
     * uiMode packs the device type and night bits together, so only a normal-type device switching
     * to explicit night yes or no matches a case; any other combination is ignored. recreate
     * reruns onCreate, which reapplies the theme from preferences rather than from newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.uiMode) {
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                recreate();
                break;
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                recreate();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static is written again whenever this screen returns to the foreground, so it holds
        // this screen's value after another screen has run.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
    }

    /**
     * Reads permission type 5 for the current workspace user and copies it into the static
     * ContactsAdapter.isOrangeDot flag, which every ContactsAdapter instance shares. The list is
     * redrawn only when an adapter exists and the flag actually flips, so repeated identical
     * updates cost nothing.
     */
    private void updatePermission(JSONObject updateInfo) {
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(ReadReceiptUserSelectActvity.this);
        }
        boolean isUpdated = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);
        if (contactsAdapter != null) {
            if (ContactsAdapter.isOrangeDot != isUpdated) {
                ContactsAdapter.isOrangeDot = isUpdated;
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops the first chip whose user id equals the update's user_id. Stopping at the first match
     * means the index shift from remove never skips an element; any exception is logged and the
     * strip is left as it was.
     */
    private void removeTheSelectedUserList(JSONObject updateInfo) {
        try {
            if (selected_list_Contact != null && selected_list_Contact.size() > 0) {
                for (int i = 0; i < selected_list_Contact.size(); i++) {
                    if (selected_list_Contact.get(i).getUserId() != null && selected_list_Contact.get(i).getUserId().equals(updateInfo.optString("user_id"))) {
                        selected_list_Contact.remove(i);
                        contactSelectAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first row with the update's user id. removeMemberintoContactList runs before the
     * row is removed so that it can still unselect the row at index i and update the adapter's
     * original list; after removal that index would point at the next row.
     */
    private void removeTheUserFromList(JSONObject updateInfo) {
        try {
            if (contactList != null && contactList.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(updateInfo.optString("user_id"))) {
                        removeMemberintoContactList(contactList.get(i));
                        contactList.remove(i);
                        contactsAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor during construction of the activity, so it is bound
     * to the main looper and every case below runs on the UI thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    JSONObject updateInfo = (JSONObject) msg.obj;
                    // Status 0 or 2 removes the user from both the list and the chip strip and
                    // then fully refreshes both adapters; any other status, including a missing
                    // one, which optInt reads as 0, would otherwise fall here, so only non-zero,
                    // non-two values take the reload path.
                    if (updateInfo.optInt("status") == 0 || updateInfo.optInt("status") == 2) {
                        removeTheUserFromList(updateInfo);
                        if (contactsAdapter != null) {
                            contactsAdapter.notifyDataSetChanged();
                        }
                        removeTheSelectedUserList(updateInfo);
                        if (contactSelectAdapter != null) {
                            contactSelectAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A full reload keeps the current chips as the selection, as
                        // setContactsList snapshots them before rebuilding.
                        setContactsList(1);
                    }

                    break;
                case 1125:
                    JSONObject permissionObj = (JSONObject) msg.obj;

                    updatePermission(permissionObj);

                    break;

                case 21:
                    setContactsList(1);
                    break;
            }
        }
    };

    boolean isAlreadyOpened = false;


    /**
     * Example: an extra of ["u1","u7"] sets isAlreadyOpened and builds unreadMessagesObj as
     * {"u1":"u1","u7":"u7"}; an absent or empty extra leaves unreadMessagesObj null. Each put is
     * wrapped on its own, so a failure skips only that id.
     */
    public void handleIntent() {
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        // The workspace user id is derived from the workspace id, so both statics come from the
        // one intent extra.
        WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        if (getIntent().getStringArrayListExtra("com_torviro_troopmessenger_action_data") != null) {
            selected_list = getIntent().getStringArrayListExtra("com_torviro_troopmessenger_action_data");
            if (selected_list != null && selected_list.size() > 0) {
                isAlreadyOpened = true;
                unreadMessagesObj = new JSONObject();
                for (int i=0;i<selected_list.size();i++){
                    try {
                        unreadMessagesObj.put(selected_list.get(i),selected_list.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        receiver_id = getIntent().getStringExtra("receiver_id");
    }

    /**
     * Finds every view and wires listeners before the first load, because setContactsList touches
     * the strip, the no-data view and the search panel.
     */
    public void initViews() {
        searchContact = findViewById(R.id.searchContact);
        rlAirGroup = findViewById(R.id.rlAirGroup);
        rlAirGroup.setVisibility(View.GONE);
        selected_contact_list = findViewById(R.id.selected_contact_list);
        // The chip strip scrolls horizontally, while the contact list below it uses a vertical
        // layout manager.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selected_contact_list.setLayoutManager(linearLayoutManager);
        lable_addMember = findViewById(R.id.lable_addMember);
        lable_addMember.setText(ReadReceiptUserSelectActvity.this.getString(R.string.Read_Receipt));
        contactsList = findViewById(R.id.contactsList);
        layoutManager = new LinearLayoutManager(this);
        contactsList.setLayoutManager(layoutManager);
        searchContact.clearFocus();
        searchPannel = findViewById(R.id.searchPannel);
        noData = findViewById(R.id.noData);
        actionNext = findViewById(R.id.actionNext);
        add_member_count = findViewById(R.id.add_member_count);
        clear_the_text = findViewById(R.id.clear_the_text);
        ivReadReceiptButton=findViewById(R.id.ivReadReceiptButton);
        ivReadReceiptButton.setOnClickListener(this);
        scrollUp = findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);
        contactsList.addOnScrollListener(recyclerScrollListener);
        clear_the_text.setOnClickListener(this);
        selected_list_view = findViewById(R.id.selected_list_view);
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering starts only once an adapter exists; text typed before the first
                // non-empty load is applied later when setContactsList rebuilds the adapter.
                if (contactsAdapter != null) {
                    contactsAdapter.search(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setContactsList(0);
    }

    public void setContactsList(int flag) {

        /*********Permission***************/
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(ReadReceiptUserSelectActvity.this);
        }
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(ReadReceiptUserSelectActvity.this);
        }
        /*********Permission***************/
        String query = permissionTable.newHavingCondition(WORKSPACEID, WORKSPACEUSERID);
        boolean addMember = false;
        if (receiver_id != null) {
            addMember = true;
            isAddMemeber = true;
            // The strip is hidden before the load; its final visibility is decided further down
            // from the rebuilt chip list.
            selected_list_view.setVisibility(View.GONE);


            // Permission type 2 is passed to the query as the temp label flag.
            boolean isTempLabelEnabled = permissionTable.getThePermissionStatus(2, WORKSPACEID, WORKSPACEUSERID, 1);
            contactList = usersTable.getcontactsFiltereds(previouslySelectedList, receiver_id, WORKSPACEID, WORKSPACEUSERID, query, isTempLabelEnabled, is_orange_member);
            if (contactList != null && contactList.size() > 0) {
                // the current user is not offered as a read receipt recipient
                for (int j = 0; j < contactList.size(); j++) {
                    if (contactList.get(j).getUserId().equals(WORKSPACEUSERID)) {
                        contactList.remove(j);
                        break;
                    }
                }
            }
        }


        if (contactList != null && contactList.size() > 0) {

            noData.setVisibility(View.GONE);
            searchPannel.setVisibility(View.VISIBLE);
            contactsList.setVisibility(View.VISIBLE);
            actionNext.setVisibility(View.VISIBLE);


            // When ids were preselected, each matching row is marked and also added to the chip
            // strip. Rows without a match are explicitly unselected.
            // On a reload the chips hold the current selection, so the new rows take it over.
            if (contactsAdapter != null) {
                // The chip strip is captured into the id set before selected_list_Contact is
                // cleared below; clearing first would lose the selection. Example: chips A and B,
                // a reload returning A and C leaves A selected and back in the strip, drops B
                // because it is no longer listed, and leaves C unselected.
                unreadMessagesObj = new JSONObject();
                for (int i = 0; i < selected_list_Contact.size(); i++) {
                    try {
                        unreadMessagesObj.put(selected_list_Contact.get(i).getUserId(), selected_list_Contact.get(i).getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // In both branches unreadMessagesObj is non-null: handleIntent fills it whenever
            // selected_list is non-empty, and the block above rebuilds it whenever an adapter
            // exists.
            if ((selected_list != null && selected_list.size() > 0) || contactsAdapter != null) {
                selected_list_Contact.clear();
                // Chips are rebuilt in list order, not preselection order. Example: preselected
                // ["u7","u1"] with rows u1, u3, u7 gives chips u1 then u7.
                for (int i = 0; i < contactList.size(); i++) {
                    String doc_user_id = contactList.get(i).getUserId();

                    if (unreadMessagesObj.has(doc_user_id)) {
                        contactList.get(i).setSelected(true);
                        selected_list_Contact.add(contactList.get(i));
                    } else {
                        contactList.get(i).setSelected(false);
                    }
                }
            } else {
                // With a receiver_id and no preselection, the selected flags set by the query are
                // left as they come.
                if (!addMember) {
                    for (int i = 0; i < contactList.size(); i++) {
                        contactList.get(i).setSelected(false);
                    }
                }
            }
            // The adapter is created on the first non-empty load, using permission type 5.
            // Later loads rebuild it around the newly loaded list.
            if (contactsAdapter == null) {

                /*********Permission***************/
                if (permissionTable == null) {
                    permissionTable = PermissionTable.getInstance(ReadReceiptUserSelectActvity.this);
                }
                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(ReadReceiptUserSelectActvity.this);
                }
                /*********Permission***************/

                boolean isPinMessageEnabled = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);

                contactsAdapter = new ContactsAdapter(contactList, true, false, isPinMessageEnabled, WORKSPACEUSERID);

                contactsList.setAdapter(contactsAdapter);
            } else {
                boolean isPinMessageEnabled = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);
                contactsAdapter = new ContactsAdapter(contactList, true, false, isPinMessageEnabled, WORKSPACEUSERID);
                contactsList.setAdapter(contactsAdapter);
                // The new adapter has not seen the current query, so a non-empty search box is
                // applied again to keep the filtered view the user was looking at.
                if (searchContact.getText().toString().length() > 0) {
                    contactsAdapter.search(searchContact.getText().toString());
                }
            }
            // The strip is visible exactly when the rebuilt chip list is non-empty; its adapter is
            // created on first need and otherwise only notified.
            if (selected_list_Contact != null && selected_list_Contact.size() > 0) {
                selected_list_view.setVisibility(View.VISIBLE);

            } else {
                selected_list_view.setVisibility(View.GONE);
            }
            if (selected_list_view.getVisibility() == View.VISIBLE) {
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selected_list_Contact, true, false, false, WORKSPACEUSERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else {
                    contactSelectAdapter.notifyDataSetChanged();
                }
            }
        } else {

            // INVISIBLE rather than GONE keeps the next button's space in the layout while there
            // is nothing to select.
            noData.setVisibility(View.VISIBLE);
            searchPannel.setVisibility(View.GONE);
            contactsList.setVisibility(View.GONE);
            actionNext.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click through this listener makes the search box focusable again.
        if (!searchContact.isFocusable()) {
            searchContact.setFocusable(true);
        }
        switch (v.getId()) {

            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.actionNext:
                doAction();

                break;
            case R.id.clear_the_text:
                searchContact.getText().clear();
                break;
            case R.id.scrollUp:
                // Scrolling is skipped when there are no rows.
                if (contactList != null && contactList.size() > 0) {
                    contactsList.scrollToPosition(0);
                }
                break;

        }
    }

    /**
     * Posting through runOnUiThread lets this be called from any thread.
     */
    private void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(ReadReceiptUserSelectActvity.this, message);
            }
        });
    }

    /**
     * When no chip adapter was ever created the result carries an empty list, not null. An
     * exception while collecting ids is logged and the screen stays open without a result.
     */
    public void doAction() {
        try {
            ArrayList<String> selectedDocumentList = new ArrayList<>();
            if (contactSelectAdapter != null) {
                selectedDocumentList = (ArrayList<String>) contactSelectAdapter.getSelectedUserIds();
            }
            moveToNextAction(selectedDocumentList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids go out under the same extra key handleIntent reads for its preselection, alongside
     * the workspace id, and finish() then applies the slide transition.
     */
    private void moveToNextAction(ArrayList<String> selectedDocumentList) {
        try {
            Intent data = new Intent();
            data.putExtra("workspace_id", WORKSPACEID);
            data.putStringArrayListExtra("com_torviro_troopmessenger_action_data", selectedDocumentList);
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear membership test over a JSON array. Each element is turned into a string and one
     * leading and one trailing double quote are stripped, so "u1" and a quoted \"u1\" both match
     * u1. A null or empty array, or any exception, gives false.
     */
    private boolean checkTheUserStatus(JSONArray selectedOrangeUserList, String selectedUserId) {
        boolean userAvailabity = false;
        try {
            if (selectedOrangeUserList != null && selectedOrangeUserList.length() > 0) {
                for (int i = 0; i < selectedOrangeUserList.length(); i++) {
                    if (selectedOrangeUserList.get(i).toString().replaceAll("^\"|\"$", "").equals(selectedUserId)) {
                        userAvailabity = true;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAvailabity;
    }

    /**
     * Reads the permission for AppSocket.WORKSPACE_ID rather than this screen's WORKSPACEID; any
     * exception is logged and counts as not permitted.
     */
    private boolean checkPermissions(int selectType) {
        try {
            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(ReadReceiptUserSelectActvity.this);
            }
            return permissionTable.getThePermissionStatus(selectType, AppSocket.WORKSPACE_ID, WORKSPACEUSERID, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With isParentCheck, reads permission category 2, entry "4", and its communication_with
     * rules. If all_users is 0 with a non-empty users list, every selected normal user other than
     * the current user must appear in it, or the result is false; the same rule then applies to
     * orange users against orange_users. Without isParentCheck, each selected orange user must be
     * in the current user's own orange list. Any path not rejected, including a logged exception,
     * returns true.
     */
    private boolean checkEachUserPermisssion(boolean isParentCheck) {
        /***** Permission********/

        try {
            if (permissionTable == null) {
                permissionTable = new PermissionTable(ReadReceiptUserSelectActvity.this);
            }
            if (isParentCheck) {
                JSONObject readableCategory = permissionTable.getThePermissionInfo(WORKSPACEID, WORKSPACEUSERID, 2);
                if (readableCategory != null && null != WORKSPACEUSERID) {

                    if (readableCategory.has("4")) {

                        JSONObject haveAccessto = readableCategory.optJSONObject("4").optJSONObject("communication_with");

                        if (null != haveAccessto) {
                            // An all_users value of 0 with a listed set means communication is
                            // limited to that set.
                            if (haveAccessto.optInt("all_users") == 0 && haveAccessto.optJSONArray("users").length() > 0) {
                                List<String> selectedUsers = contactsAdapter.getSelectedNormalUser();
                                if (selectedUsers != null && selectedUsers.size() > 0) {
                                    for (int i = 0; i < selectedUsers.size(); i++) {
                                        // The current user's own id is dropped so it is never
                                        // checked against the allowed list.
                                        if (selectedUsers.get(i).equals(WORKSPACEUSERID)) {
                                            selectedUsers.remove(i);
                                        }
                                    }
                                }
                                JSONArray permissionSelectedUser = haveAccessto.optJSONArray("users");
                                if (permissionSelectedUser != null && permissionSelectedUser.length() > 0 && selectedUsers != null && selectedUsers.size() > 0) {
                                    for (int i = 0; i < selectedUsers.size(); i++) {
                                        if (!checkTheUserStatus(permissionSelectedUser, selectedUsers.get(i).trim())) {
                                            return false;
                                        }
                                    }
                                }
                            }


                            if (haveAccessto.optInt("all_orange_users") == 0 && haveAccessto.optJSONArray("orange_users").length() > 0) {
                                List<String> selectedOrangeUserId = contactsAdapter.getSelectedOrangeUser();
                                if (selectedOrangeUserId != null && selectedOrangeUserId.size() > 0) {
                                    for (int i = 0; i < selectedOrangeUserId.size(); i++) {
                                        if (selectedOrangeUserId.get(i).equals(WORKSPACEUSERID)) {
                                            selectedOrangeUserId.remove(i);
                                        }
                                    }
                                }
                                JSONArray orangePermissionUserList = haveAccessto.optJSONArray("orange_users");
                                if (orangePermissionUserList != null && orangePermissionUserList.length() > 0 && selectedOrangeUserId != null && selectedOrangeUserId.size() > 0) {
                                    for (int i = 0; i < selectedOrangeUserId.size(); i++) {
                                        if (!checkTheUserStatus(orangePermissionUserList, selectedOrangeUserId.get(i).trim())) {
                                            return false;
                                        }
                                    }
                                    // Passing the orange check returns at once, so no later rule
                                    // is consulted.
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else {
                // Only runs when the adapter reports at least one selected user.
                if (contactsAdapter.getSelectedUsersAsParcelable().size() > 0) {
                    List<String> selectedOrangeUserId = contactsAdapter.getSelectedOrangeUser();
                    if (selectedOrangeUserId != null && selectedOrangeUserId.size() > 0) {
                        for (int i = 0; i < selectedOrangeUserId.size(); i++) {
                            if (selectedOrangeUserId.get(i).equals(WORKSPACEUSERID)) {
                                selectedOrangeUserId.remove(i);
                            }
                        }
                    }
                    JSONArray ownOlangeUserList = permissionTable.getMyOrangeUsers(WORKSPACEID, WORKSPACEUSERID);
                    if (ownOlangeUserList != null && ownOlangeUserList.length() > 0 && selectedOrangeUserId != null && selectedOrangeUserId.size() > 0) {
                        for (int i = 0; i < selectedOrangeUserId.size(); i++) {
                            if (!checkTheUserStatus(ownOlangeUserList, selectedOrangeUserId.get(i).trim())) {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /***** Permission********/
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // When a screen share conversation is visible, the caller view gets message 16 and the
            // back press is consumed, so this screen stays open.
            if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();

                return;
            }
            // The dummy viewer is told with message 1 on every back press that gets past the
            // screen share check.
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }

            // The checks run in order and only the first match acts: a full-screen conference
            // outside every preview with its service running, then a full-screen call preview,
            // then a full-screen active call. Each sends message 101 to its own handler and keeps
            // this screen open.
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview
                    && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, ReadReceiptUserSelectActvity.this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();

            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            } else {
                // doAction sets the result and finishes, so a plain back press returns the current
                // chips with RESULT_OK rather than cancelling.
                doAction();
                super.onBackPressed();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so it applies to this exit; every path that finishes the
        // screen, including moveToNextAction, gets the slide-right animation.
        overridePendingTransition(com.torviro.troopmessenger.R.anim.trans_right_in, com.torviro.troopmessenger.R.anim.trans_right_out);
    }

    private long mLastClickTime = 0;

    public void setSelectedCount(int count) {

        if (count != 0 && count != -1) {
            try {
                String receiverId = receiver_id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selecting the whole search text means the next keystroke replaces the query instead of
     * appending to it. The contact is appended to the chip list, the strip adapter is created on
     * first use or otherwise notified, and the strip scrolls toward its end where the new chip
     * sits.
     */
    public void addMemberintoList(Contact contactToAdd) {
        if (contactToAdd != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }

                if (selected_list_view != null || selected_list_view.getVisibility() == View.GONE)
                    selected_list_view.setVisibility(View.VISIBLE);

                selected_list_Contact.add(contactToAdd);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selected_list_Contact, true, false, false, WORKSPACEUSERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else {
                    contactSelectAdapter.notifyDataSetChanged();
                }
                selected_contact_list.smoothScrollToPosition(selected_list_Contact.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * List.remove(Object) drops the first chip equal to the given contact under Contact.equals;
     * the strip is hidden once no chips remain.
     */
    public void removeMemberintoList(Contact contactToRemove) {
        if (contactToRemove != null) {
            try {

                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }

                selected_list_Contact.remove(contactToRemove);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selected_list_Contact, true, false, false, WORKSPACEUSERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else {
                    contactSelectAdapter.notifyDataSetChanged();
                }
                if (selected_list_Contact == null || selected_list_Contact.size() == 0) {
                    if (selected_list_view != null) {
                        selected_list_view.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unselects every non-header row with the contact's user id, without stopping at the first,
     * and tells the adapter to update its original list for that id. Header rows are skipped
     * because they carry no user.
     */
    public void removeMemberintoContactList(Contact contactToRemove) {
        try {
            if (contactToRemove != null) {

                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                if (contactList != null && contactList.size() > 0) {
                    for (int i = 0; i < contactList.size(); i++) {
                        if (!contactList.get(i).isHeader()) {
                            if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(contactToRemove.getUserId())) {
                                contactList.get(i).setSelected(false);
                                contactsAdapter.updateTheOriginaleContactList(contactList.get(i).getUserId());
                                // Clearing the text fires the watcher, which runs an empty search
                                // on the adapter and shows all rows again.
                                if (searchContact != null && searchContact.getText().toString() != null && searchContact.getText().toString().trim().length() > 0) {
                                    searchContact.getText().clear();
                                }
                                if (contactsAdapter != null) {
                                    // The row is passed as a payload so only that item is rebound.
                                    contactsAdapter.notifyItemChanged(i, contactList.get(i));
                                }
                            }
                        }
                    }
                }
            }
            // The strip is hidden when it holds at most one chip.
            if (selected_list_Contact != null && selected_list_Contact.size() <= 1) {
                if (selected_list_view != null) {
                    selected_list_view.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {
        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {
            // dy is zero or negative both for an upward scroll and for a layout pass that reports
            // no movement.
            if (dy <= 0) {
                // scrolling up: hide the scroll-to-top button near the top of the list
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which is also below 3 and hides the button.
                if (pastVisiblesItems < 3) {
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
            // Shown whenever the first visible row index exceeds 3, in either direction; at index
            // 3 neither rule fires, so the button keeps its current state. Both changes are posted
            // to the view's queue rather than applied inside the scroll callback.
            if (layoutManager.findFirstVisibleItemPosition() > 3) {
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
     * Swaps the list for the no-data view, acting only when the list is currently visible.
     */
    public void hideTheListView() {
        try {
            if (contactsList != null && contactsList.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the no-data view back for the list, acting only when the no-data view is currently
     * visible.
     */
    public void showTheListView() {
        try {
            if (noData != null && noData.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
