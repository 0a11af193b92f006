/*
 * Lets the signed-in user pick which members of a group to ring, then starts a group call with
 * them. A background thread loads the members from the local users table and preselects them all,
 * and the UI thread drops the signed-in user from the list. A select-all row, a video-mode row and
 * a search box then change the selection, which the adapter holds. Done builds a participants map
 * keyed by user id, adds the caller as host and emits initiate_call on the shared socket. A
 * successful acknowledgement starts NewCallerPreview as a service and closes this screen, which
 * can also be closed through the handler it publishes in HandlerHolder.
 */
package com.torviro.troopmessenger.NewCall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.VideoConference.Adapters.UsersAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupCallList extends BaseAppCompactActivity implements View.OnClickListener {
    TextView actionNext, tvSelectAll, noData;
    ImageButton scrollUp, actionBack;
    CheckBox cbAllSelect = null;
    LinearLayout buttons, llNoViews, llCallModeVideo, selected_list_view;
    RelativeLayout rlselectAll, searchPannel;
    EditText searchContact;
    ImageView clear_the_text, add_the_user;
    RecyclerView contactsList;
    UsersAdapter usersAdapter;
    List<Contact> newUserList = new ArrayList<Contact>();
    CheckBox cbPrefMode = null;
    WorkspaceTable workspaceTable;
    UsersTable usersTable;
    ConversationTable conversationTable;
    /**
     * Filled from the launching intent's extras in handleIntent. They stay null if the intent
     * carries no extras, and every table query and the call request use them as they are.
     */
    String WORKSPACEID, groupid;
    String WORKSPACE_USERID;
    boolean isHost = false;
    SharedPreferences sharedPreferences;
    Socket mSocket = null;
    /**
     * Stays 3 only when the intent has no extras. With extras but no call_type key, getIntExtra
     * makes it 0. In every case it is overwritten just before initiate_call is sent.
     */
    int callType = 3;
    PermissionTable permissionTable;

    // Closes this screen when message 1 arrives
    Handler newUiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout is inflated with it. A
        // stored value of 1 picks the dark theme and anything else, including a missing key, picks
        // light.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_create_group_pic_contacts);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The shared socket belongs to the application object. mSocket stays null if none is
        // returned, and moveToNextAction then reports a network problem instead of sending.
        AppSocket app = (AppSocket) getApplicationContext();
        if (app != null) {
            mSocket = app.getSocketOn();
        }
        // Publishing the handler lets other code close this screen by sending message 1. onDestroy
        // removes it again.
        HandlerHolder.callpartcipantAddlist = this.newUiHanlder;
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(this);
        }
        if (workspaceTable == null) {
            workspaceTable = WorkspaceTable.getInstance(this);
        }
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        // handleIntent must run before initViews, because initViews starts the background load
        // that queries with the workspace, user and group ids.
        handleIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared slot only if it still holds this instance's handler, so a newer
        // instance that has already registered its own is not unhooked.
        if (HandlerHolder.callpartcipantAddlist == newUiHanlder) {
            HandlerHolder.callpartcipantAddlist = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        // On Android 10 and later, when the user has not chosen a theme or has chosen the default
        // one, a system day/night switch recreates the activity so the theme is picked again. Only
        // the exact values night-yes or night-no combined with the normal UI type match. For
        // example, 0x20|0x01 = 0x21 matches, while the same night bit with another UI type falls
        // through and nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isThemeSelected = sharedPreferences.getBoolean("theme_selected", false);
            boolean isDefaultTheme = sharedPreferences.getBoolean("theme_default",false);
            if (!isThemeSelected || isDefaultTheme == true) {
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                }
            }

        }
    }

    private void handleIntent() {
        if (getIntent().getExtras() != null) {
            WORKSPACEID = getIntent().getStringExtra("workspace_id");
            WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");
            callType = getIntent().getIntExtra("call_type", 0);
            groupid = getIntent().getStringExtra("group_id");
        }
    }

    /**
     * Binds the views, wires the clicks, then shows a progress dialog and loads the members off
     * the main thread. The adapter is null until that load finishes.
     */
    private void initViews() {
        selected_list_view = (LinearLayout) findViewById(R.id.selected_list_view);
        selected_list_view.setVisibility(View.GONE);
        llCallModeVideo = (LinearLayout) findViewById(R.id.llCallModeVideo);
        llCallModeVideo.setVisibility(View.VISIBLE);
        llCallModeVideo.setOnClickListener(this::onClick);
        actionNext = (TextView) findViewById(R.id.actionNext);
        actionBack = (ImageButton) findViewById(R.id.actionBack);
        actionNext.setOnClickListener(this::onClick);
        actionBack.setOnClickListener(this::onClick);
        actionNext.setText(getString(R.string.Done));
        rlselectAll = (RelativeLayout) findViewById(R.id.rlselectAll);
        cbAllSelect = (CheckBox) findViewById(R.id.cbAllSelect);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        rlselectAll.setOnClickListener(this::onClick);
        rlselectAll.setVisibility(View.VISIBLE);
        // Starts checked because getTheList marks every member as selected.
        cbAllSelect.setChecked(true);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        llNoViews = (LinearLayout) findViewById(R.id.llNoViews);
        searchPannel = (RelativeLayout) findViewById(R.id.searchPannel);
        searchContact = (EditText) findViewById(R.id.searchContact);
        clear_the_text = (ImageView) findViewById(R.id.clear_the_text);
        add_the_user = (ImageView) findViewById(R.id.add_the_user);
        contactsList = (RecyclerView) findViewById(R.id.contactsList);
        scrollUp = (ImageButton) findViewById(R.id.scrollUp);
        noData = (TextView) findViewById(R.id.noData);
        contactsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cbPrefMode = (CheckBox) findViewById(R.id.cbPrefMode);
        // The checkbox itself ignores touches. It is toggled only through a tap on the
        // llCallModeVideo row in onClick.
        cbPrefMode.setClickable(false);
        cbPrefMode.setFocusableInTouchMode(false);
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the members have loaded does nothing, because the adapter does not
                // exist yet.
                if (usersAdapter != null) {
                    usersAdapter.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Helper.getInstance().openProgressWithoutText(this);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        });
        thread.start();
    }

    /**
     * Runs on the background thread started by initViews. Database reads happen here, and view
     * changes are handed to the UI thread through runOnUiThread or post. The list is appended to,
     * not replaced, so it relies on being called once per screen.
     */
    private void getTheList() {
        try {

            permissionTable.newHavingCondition(WORKSPACEID, WORKSPACE_USERID);
            permissionTable.getThePermissionStatus(2, WORKSPACEID, WORKSPACE_USERID,1);
            // The returned members are appended to newUserList, which the adapter later shares, so
            // later selection changes act on these same objects.
            newUserList.addAll(usersTable.getGroup_Members(groupid, WORKSPACEID, WORKSPACE_USERID));
            if (newUserList != null && newUserList.size() > 0) {
                // Both counters start at the full count because every row starts selected. The
                // count is taken again after the signed-in user is removed on the UI thread below.
                totalUnselected = totalSelected = newUserList.size();
                for (int k = 0; k < newUserList.size(); k++) {
                    newUserList.get(k).setSelected(true);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first row whose id equals the signed-in user is removed. The
                        // break also stops the loop from skipping the row that shifts into the
                        // removed index.
                        for (int i = 0; i < newUserList.size(); i++) {
                            if (newUserList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                newUserList.remove(i);
                                break;
                            }
                        }
                        // Recounted after the removal. For example, a group of 5 with the caller
                        // in it gives 4 rows, and both counters become 4, so select-all starts
                        // checked.
                        totalUnselected = totalSelected = newUserList.size();
                        if (usersAdapter == null) {
                            // Whether emails are shown is read from the permission table at the
                            // moment the adapter is built.
                            boolean isShowEmail = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACE_USERID,1);
                            usersAdapter = new UsersAdapter(newUserList, true, true, isShowEmail, WORKSPACE_USERID);
                            contactsList.setAdapter(usersAdapter);
                        } else {
                            if (usersAdapter != null) {
                                usersAdapter.notifyDataSetChanged();
                            }
                        }
                        contactsList.setVisibility(View.VISIBLE);
                        searchContact.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // With no members, the search box and list are hidden. Posting to the RecyclerView
                // moves this view change onto the UI thread.
                contactsList.post(new Runnable() {
                    @Override
                    public void run() {
                        searchContact.setVisibility(View.GONE);
                        contactsList.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            // The progress dialog is closed on failure here and again after the try block, so it
            // is dismissed on both paths.
            Helper.getInstance().closeProgressWithoutText(this);
            e.printStackTrace();

        }
        Helper.getInstance().closeProgressWithoutText(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack: {
                onBackPressed();
            }
            break;
            case R.id.actionNext: {
                doAction();
            }
            break;
            case R.id.llCallModeVideo: {
                if (cbPrefMode.isChecked()) {
                    cbPrefMode.setChecked(false);
                } else {
                    cbPrefMode.setChecked(true);
                }

            }
            break;
            case R.id.rlselectAll: {
                // Turning select-all off clears every row. Turning it on selects every row, and
                // the label switches to match the new state.
                if (cbAllSelect.isChecked()) {
                    cbAllSelect.setChecked(false);
                    tvSelectAll.setText(getString(R.string.Select_all));
                    updateTheList(false);
                } else {
                    updateTheList(true);
                    cbAllSelect.setChecked(true);
                    tvSelectAll.setText(getString(R.string.Deselect_All));
                }
            }
            break;
        }

    }

    /**
     * Writes the selected flag onto every contact, resets the counters to match, and refreshes the
     * adapter. Deselecting all sets the checked-row count to 0 but leaves the row total as it is.
     * Selecting all sets both counters to the current list size.
     */
    private void updateTheList(boolean isCheckAll) {
        if (newUserList != null && newUserList.size() > 0) {
            for (int i = 0; i < newUserList.size(); i++) {
                newUserList.get(i).setSelected(isCheckAll);
            }
        }
        if (!isCheckAll) {
            totalUnselected = 0;
        } else {
            totalUnselected = totalSelected = newUserList.size();
        }
        // runOnUiThread runs the refresh at once when called from a click, which is already on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (usersAdapter != null) {
                    usersAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the selection from the adapter. If Done is tapped before the list has loaded, the
     * adapter is null, and the resulting exception is caught and printed, so nothing else happens.
     */
    public void doAction() {
        try {
            ArrayList<Contact> selectedUsers = usersAdapter.getSelectedUsersAsParcelable();
            if (selectedUsers != null && selectedUsers.size() > 0) {
                // Checks device connectivity here; moveToNextAction then separately requires the
                // socket to be connected.
                if (Helper.getConnectivityStatus(GroupCallList.this)) {
                    moveToNextAction(selectedUsers);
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

    /**
     * Posting to the UI thread lets this be called both from clicks and from the socket
     * acknowledgement callback.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(GroupCallList.this, message);
            }
        });
    }

    /**
     * Builds and sends the call request only when the socket is connected. Each selected user gets
     * an entry with audio on, video following the mode checkbox, is_host 0 and status 0. The
     * caller gets the same fields but with is_host 1 and status 1.
     */
    private void moveToNextAction(ArrayList<Contact> selectedUsers) {
        if (mSocket != null && mSocket.connected()) {
            final JSONObject call_obj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            boolean isVideoMode = cbPrefMode.isChecked();

            try {
                if (selectedUsers != null && selectedUsers.size() > 0) {
                    try {
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("video_active", isVideoMode ? 1 : 0);
                            jsonObject1.put("audio_active", 1);
                            jsonObject1.put("is_host", 0);
                            jsonObject1.put("user_id", selectedUsers.get(i).getUserId());
                            jsonObject1.put("status", 0);
                            jsonObject1.put("video_muted", 0);
                            jsonObject1.put("audio_muted", 0);
                            jsonObject1.put("screen_share_active", 0);
                            jsonObject1.put("jointly_code_active", 0);
                            jsonObject1.put("control_screen", 0);
                            jsonObject1.put("is_external_user", 0);
                            // Entries are keyed by user id, so two selected contacts with the same
                            // id end up as a single entry.
                            jsonObject.put(selectedUsers.get(i).getUserId(), jsonObject1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // The preview receives the same call type that is sent in the request.
                callType = isVideoMode ? 2 : 3;

                JSONObject selfJsonObject = new JSONObject();
                selfJsonObject.put("video_active", isVideoMode ? 1 : 0);
                selfJsonObject.put("audio_active", 1);
                selfJsonObject.put("is_host", 1);
                selfJsonObject.put("user_id", WORKSPACE_USERID);
                selfJsonObject.put("status", 1);
                selfJsonObject.put("video_muted", 0);
                selfJsonObject.put("audio_muted", 0);
                selfJsonObject.put("screen_share_active", 0);
                selfJsonObject.put("jointly_code_active", 0);
                selfJsonObject.put("control_screen", 0);
                selfJsonObject.put("is_external_user", 0);
                // The caller's entry is written after the loop, so it replaces any invitee entry
                // with the same id.
                jsonObject.put(WORKSPACE_USERID, selfJsonObject);
                call_obj.put("user_id", WORKSPACE_USERID);
                // meeting_id is sent as 0 here, while the preview is later given an empty string
                // for it.
                call_obj.put("meeting_id", 0);
                call_obj.put("workspace_id", WORKSPACEID);
                call_obj.put("call_type", isVideoMode ? 2 : 3);
                call_obj.put("participants", jsonObject);
                call_obj.put("group_id", groupid);
                // On the acknowledgement, a first argument that is present and not the text "null"
                // is shown as a message, and nothing else happens. Otherwise the second argument
                // is read as the call object, and its time and call_id are passed on to the
                // preview service.
                mSocket.emit("initiate_call", call_obj, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args != null && args.length > 0) {
                            if (args[0] != null && !args[0].equals("null")) {
                                String message = (String) args[0];
                                showToast(message);
                            } else {
                                if (args.length > 1) {
                                    if (args[1] != null && !args[1].equals("null")) {
                                        String time = "";
                                        String callId = "";
                                        JSONObject calls = (JSONObject) args[1];
                                        if (calls != null) {
                                            // If a call preview is already flagged as running, the
                                            // callback returns without starting another one, and
                                            // this screen stays open.
                                            if (Helper.iscallPreview) {
                                                return;
                                            }
                                            Helper.getInstance().stopMusicPlayer(getApplicationContext());
                                            Intent intent = new Intent(getApplicationContext(), NewCallerPreview.class);
                                            intent.putExtra("user_id", WORKSPACEID);
                                            intent.putExtra("initiator_id", WORKSPACE_USERID);
                                            intent.putExtra("workspace_id", WORKSPACEID);
                                            intent.putExtra("call_type", callType);
                                            intent.putExtra("isAmCalling", true);
                                            intent.putExtra("group_id", groupid);
                                            intent.putExtra("meeting_id", "");
                                            intent.putExtra("id", "");
                                            intent.putExtra("waitformore", false);
                                            // The preview receives the whole participants map that
                                            // was sent, including the caller's host entry.
                                            intent.putExtra("participants", jsonObject.toString());
                                            time = calls.optString("time");
                                            callId = calls.optString("call_id");
                                            intent.putExtra("call_id", callId);
                                            intent.putExtra("time", time);
                                            intent.putExtra("is_group", true);
                                            startService(intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(R.string.Check_network_connection));
        }
    }


    /**
     * totalSelected holds the number of rows. totalUnselected holds how many rows are currently
     * checked. Select-all is shown checked exactly when the two are equal.
     */
    int totalSelected = 0;
    int totalUnselected = 0;

    /**
     * Adds one to the checked-row count and syncs the select-all box. For example, with 4 rows and
     * 3 checked, one call brings the count to 4, which equals the total, so the box is checked and
     * its label becomes Deselect All.
     */
    public void addMemberintoList(Contact friend) {
        totalUnselected = totalUnselected + 1;
        if (totalUnselected == totalSelected) {
            if (!cbAllSelect.isChecked()) {
                cbAllSelect.setChecked(true);
                tvSelectAll.setText(getString(R.string.Deselect_All));
            }
        } else {
            if (cbAllSelect.isChecked()) {
                cbAllSelect.setChecked(false);
                tvSelectAll.setText(getString(R.string.Select_all));
            }
        }
    }

    /**
     * Removes one from the checked-row count and syncs the select-all box. For example, with all 4
     * rows checked, one call leaves 3, which no longer equals 4, so the box is unchecked and its
     * label returns to Select all.
     */
    public void removeMemberintoList(Contact friend) {
        totalUnselected = totalUnselected - 1;
        if (totalUnselected == totalSelected) {
            if (!cbAllSelect.isChecked()) {
                cbAllSelect.setChecked(true);
                tvSelectAll.setText(getString(R.string.Deselect_All));
            }
        } else {
            if (cbAllSelect.isChecked()) {
                cbAllSelect.setChecked(false);
                tvSelectAll.setText(getString(R.string.Select_all));
            }
        }
    }


}
