/*
 * Lets the user pick contacts to add to a call that is already running, then asks the server over
 * a socket to add them. onCreate sets the theme, finds a socket, registers this screen's handler
 * in HandlerHolder, reads the workspace and current participants from the intent, and builds the
 * views. The contact list loads on a background thread. Users already in the call show as selected
 * and locked. On Next, each picked user becomes a JSON entry in an "add_call_users" emit, is
 * appended to NewCallService.partcipantList, and other call screens are signalled through their
 * handlers before this screen finishes.
 */
package com.torviro.troopmessenger.NewCall;

import android.content.Context;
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
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CallUserAddList extends BaseAppCompactActivity implements View.OnClickListener {
    SharedPreferences sharedPreferences;
    /**
     * Both ids come from the intent in handleIntent and feed every permission and contact query,
     * so they must be set before initViews runs.
     */
    String WORKSPACE_USERID, WORKSPACEID;
    TextView noData, actionNext;
    LinearLayout llNoViews, selected_list_view, buttons, llCallModeVideo;
    RecyclerView contactsList;
    UsersTable usersTable;
    ImageButton scrollUp, actionBack;
    ConversationTable conversationTable;
    WorkspaceTable workspaceTable;
    RelativeLayout searchPannel;
    EditText searchContact;
    ImageView clear_the_text, add_the_user;

    /**
     * existUserList holds the call's current participants passed in by the caller, and newUserList
     * holds the selectable contacts loaded in getTheList.
     */
    List<Contact> existUserList = new ArrayList<>();
    List<Contact> newUserList = new ArrayList<>();
    boolean isHost = false;
    UsersAdapter usersAdapter;
    /**
     * Filled from AppSocket first and otherwise by getSocket; it can stay null, and
     * moveToNextAction then shows a network toast instead of emitting.
     */
    Socket mSocket = null;
    CheckBox cbPrefMode;
    PermissionTable permissionTable;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the context returned by LocaleHelper.onAttach to the superclass, so every resource
        // lookup in this activity goes through that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);

        // The theme must be set before setContentView so the layout inflates with it; a stored
        // value of 1 picks dark, and any other value, including the missing-key default 0, picks
        // light.
        if(sharedPreferences.getInt("theme",0)==1) {
            setTheme(R.style.DarkTheme);
        }
        else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.activity_create_group_pic_contacts);

        if(sharedPreferences.getInt("theme",0)==1) {
            AppCompatDelegate.setDefaultNightMode((AppCompatDelegate.MODE_NIGHT_YES));
        }
        else {
            AppCompatDelegate.setDefaultNightMode((AppCompatDelegate.MODE_NIGHT_NO));
        }

        // The application object is cast to AppSocket to reuse its socket; getSocket is only a
        // fallback when that gives null.
        final AppSocket appSocket = (AppSocket) getApplicationContext();
        if (appSocket != null) {
            mSocket = appSocket.getSocketOn();
        }
        if (mSocket == null) {
            getSocket();
        }
        // Publishes this screen's handler so other components can send it message 10 (re-resolve
        // the socket) or 1 (close); onDestroy undoes it.
        HandlerHolder.callpartcipantAddlist = newUiHanlder;


        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(this);
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(this);
        if (workspaceTable == null)
            workspaceTable = WorkspaceTable.getInstance(this);
        if (usersTable == null)
            usersTable = UsersTable.getInstance(this);
        // record this screen as the one the socket is currently opened from
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        // handleIntent has to run before initViews, because initViews and the loader it starts
        // read WORKSPACEID and WORKSPACE_USERID for permission and contact queries.
        handleIntent();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(sharedPreferences==null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);

        // Only on API 29 and up: the screen is recreated when uiMode is exactly the normal type
        // with night on or off, unless theme_selected is true and theme_default is false; other
        // uiMode combinations match no case and do nothing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isUIFollow =sharedPreferences.getBoolean("theme_selected", false);
            boolean isDefaultTheme =sharedPreferences.getBoolean("theme_default", false);
            if(isUIFollow && !isDefaultTheme)
            {}
            else {
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                        /* light theme is active */
                        recreate();
                        break;
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                        /* dark theme is active */
                        recreate();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared slot is cleared only if it still points at this handler, so a newer instance
        // that has already registered is not unhooked; pending messages are then dropped so none
        // reach a destroyed activity.
        if (HandlerHolder.callpartcipantAddlist == newUiHanlder)
            HandlerHolder.callpartcipantAddlist = null;
        newUiHanlder.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Socket getSocket() {
        try {
            // Sources are tried in order: the static AppSocket socket while the main activity's
            // handler exists, else the background service's socket (the Oreo service on API 26 and
            // up). If neither applies, mSocket is unchanged, and a found but disconnected socket
            // is told to connect.
            if (HandlerHolder.mainActivityUiHandler != null && AppSocket.mSocket != null) {
                mSocket = AppSocket.mSocket;
            } else if (HandlerHolder.backgroundservice != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mSocket = BackgroundServiceForOreo.getSocketon();
                } else {
                    mSocket = SocketService.getSocketOn();
                }
            }

            if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return mSocket;
    }

    private void handleIntent() {
        // Without extras the ids stay null and existUserList keeps its empty list; if "userlist"
        // is missing the extra returns null, which getTheList checks before use.
        if (getIntent().getExtras() != null) {
            this.WORKSPACEID = getIntent().getStringExtra("workspace_id");
            this.WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");
            existUserList = getIntent().getParcelableArrayListExtra("userlist");
        }
    }

    private void initViews() {
        actionBack = (ImageButton) findViewById(R.id.actionBack);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        selected_list_view = (LinearLayout) findViewById(R.id.selected_list_view);
        selected_list_view.setVisibility(View.GONE);

        llCallModeVideo = (LinearLayout) findViewById(R.id.llCallModeVideo);
        llCallModeVideo.setVisibility(View.VISIBLE);
        llCallModeVideo.setOnClickListener(this::onClick);

        actionNext = (TextView) findViewById(R.id.actionNext);
        actionNext.setOnClickListener(this::onClick);

        buttons = (LinearLayout) findViewById(R.id.buttons);
        llNoViews = (LinearLayout) findViewById(R.id.llNoViews);

        searchPannel = (RelativeLayout) findViewById(R.id.searchPannel);
        searchContact = (EditText) findViewById(R.id.searchContact);

        clear_the_text = (ImageView) findViewById(R.id.clear_the_text);
        clear_the_text.setVisibility(View.VISIBLE);
        clear_the_text.setOnClickListener(this::onClick);
        add_the_user = (ImageView) findViewById(R.id.add_the_user);


        contactsList = (RecyclerView) findViewById(R.id.contactsList);
        scrollUp = (ImageButton) findViewById(R.id.scrollUp);
        noData = (TextView) findViewById(R.id.noData);


        contactsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts on the still-empty newUserList; getTheList later hands it the loaded
        // list through setTheData.
        boolean audioValue =  permissionTable.getThePermissionStatus(5,WORKSPACEID,WORKSPACE_USERID,1);

        usersAdapter = new UsersAdapter(newUserList, true, true , audioValue,WORKSPACE_USERID);
        contactsList.setAdapter(usersAdapter);

        cbPrefMode = findViewById(R.id.cbPrefMode);
        // The checkbox cannot be toggled directly; only a click on the llCallModeVideo row flips
        // it, and its state later sets video_active.
        cbPrefMode.setClickable(false);
        cbPrefMode.setFocusableInTouchMode(false);


        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (usersAdapter != null) {
                    // Each text change passes the whole current query to the adapter's search, so
                    // clearing the field restores the full list through the same path.
                    usersAdapter.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The progress dialog opens here on the UI thread and is closed at the end of getTheList,
        // which runs on a separate thread so the database queries do not block the UI.
        Helper.getInstance().openProgressWithoutText(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        }).start();
    }

    private void getTheList() {
        try {
            // The condition string and the permission flag are passed straight into the contact
            // query, so the selectable users depend on the current user's permissions in this
            // workspace.
            String s = permissionTable.newHavingCondition(WORKSPACEID, WORKSPACE_USERID);
            boolean audioValue =  permissionTable.getThePermissionStatus(2,WORKSPACEID,WORKSPACE_USERID,1);
            // newUserList is replaced, not filled, so the adapter, built with the old empty list,
            // only sees the loaded contacts through setTheData and setTheOriginalList.
            newUserList = usersTable.getcontactsCreateNewGroup(true,WORKSPACEID,WORKSPACE_USERID,s,audioValue);
            if(newUserList!=null && newUserList.size()>0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any contact whose user id matches a current participant is locked and
                        // shown selected. For example, participants {A} and contacts {A, B, C}
                        // leave A checked and unclickable, and B and C free. The cost is
                        // participants times contacts.
                        if (existUserList != null && existUserList.size() > 0) {
                            for (int i = 0; i < existUserList.size(); i++) {
                                for (int j = 0; j < newUserList.size(); j++) {
                                    if (newUserList.get(j).getUserId().equals(existUserList.get(i).getUserId())) {
                                        newUserList.get(j).setClickable(false);
                                        newUserList.get(j).setSelected(true);
                                    }
                                }
                            }
                        }
                        contactsList.setVisibility(View.VISIBLE);
                        searchContact.setVisibility(View.VISIBLE);
                        usersAdapter.setTheData(newUserList);
                        usersAdapter.setTheOriginalList(newUserList);

                        if (usersAdapter != null)
                            usersAdapter.notifyDataSetChanged();
                    }
                });
            }
            else {
                // With a null or empty result the search box and list are hidden from the UI
                // thread, since this method runs off it.
                contactsList.post(new Runnable() {
                    @Override
                    public void run() {
                        searchContact.setVisibility(View.GONE);
                        contactsList.setVisibility(View.GONE);
                    }
                });
            }
            // Posted to the list view so it runs on the UI thread; it makes the same show-or-hide
            // choice from the size of newUserList and hands the list to the adapter again.
            contactsList.post(new Runnable() {
                @Override
                public void run() {
                    if (usersAdapter != null && newUserList.size() > 0) {
                        contactsList.setVisibility(View.VISIBLE);
                        searchContact.setVisibility(View.VISIBLE);
                        usersAdapter.setTheData(newUserList);
                        usersAdapter.setTheOriginalList(newUserList);

                        if (usersAdapter != null)
                            usersAdapter.notifyDataSetChanged();
                    }else {
                        searchContact.setVisibility(View.GONE);
                        contactsList.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Closes the progress dialog when loading fails, so it does not stay open after an
            // exception.
            Helper.getInstance().closeProgressWithoutText(CallUserAddList.this);
            e.printStackTrace();
        }
        Helper.getInstance().closeProgressWithoutText(CallUserAddList.this);
    }

    //helper method to show the toast message
    private void showToast(String message) {
        // Moves the toast onto the UI thread, so showToast can be called from any thread.
        CallUserAddList.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(CallUserAddList.this, message);
            }
        });
    }

    /**
     * Created on the thread that builds the activity, so messages run there; code 10 looks up the
     * socket again, code 1 closes the screen, and other codes are ignored.
     */
    Handler newUiHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    getSocket();
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionNext:
                doAction();
                break;

            case R.id.clear_the_text:
                searchContact.getText().clear();
                break;
            case R.id.llCallModeVideo:
                // Flips the checkbox on each row tap; its state decides whether the new
                // participants join with video.
                if (cbPrefMode.isChecked()) {
                    cbPrefMode.setChecked(false);
                } else
                    cbPrefMode.setChecked(true);
        }
    }

    public void doAction() {
        try {
            // The emit happens only when at least one user is picked and the device reports
            // connectivity; otherwise a matching toast is shown.
            ArrayList<Contact> selectedUsernew = usersAdapter.getSelectedUsersAsParcelable();

            if (selectedUsernew != null && selectedUsernew.size() > 0) {
                if (Helper.getConnectivityStatus(CallUserAddList.this)) {
                    moveToNextAction(selectedUsernew);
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
        // Without a connected socket nothing is sent or added, and only the network toast appears.
        if (mSocket != null && mSocket.connected()) {

            try {
                JSONObject msg = new JSONObject();
                JSONObject userIDs = new JSONObject();
                boolean isVideocallSelected = cbPrefMode.isChecked();

                if (selectedUsers != null && selectedUsers.size() > 0) {

                    try {
                        // Each picked user becomes an entry keyed by user id, with video_active 1
                        // if the checkbox is checked and 0 if not, audio_active 1, and every other
                        // flag 0. With video checked and users 7 and 9 this gives
                        // {"7":{video_active:1,...},"9":{...}}. A repeated id overwrites its
                        // earlier entry.
                        for (int i = 0; i < selectedUsers.size(); i++) {
                            JSONObject innerObject = new JSONObject();
                            innerObject.put("video_active", isVideocallSelected ? 1 : 0);
                            innerObject.put("audio_active", 1);
                            innerObject.put("is_host", 0);
                            innerObject.put("user_id", selectedUsers.get(i).getUserId());
                            innerObject.put("status", 0);
                            innerObject.put("video_muted", 0);
                            innerObject.put("audio_muted", 0);
                            innerObject.put("screen_share_active", 0);
                            innerObject.put("jointly_code_active", 0);
                            innerObject.put("control_screen",0);
                            innerObject.put("is_external_user",0);
                            userIDs.put(selectedUsers.get(i).getUserId(), innerObject);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The payload has meeting_id 0, the running call's id from NewCallService, the
                // workspace, and the participants map built above.
                msg.put("meeting_id", 0);
                msg.put("call_id", NewCallService.CALL_ID);
                msg.put("workspace_id", WORKSPACEID);
                msg.put("participants", userIDs);

                // The acknowledgement callback is empty, so the screen does not wait for a server
                // reply and moves straight on to update the local participant list.
                mSocket.emit("add_call_users", msg, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });

                addPartcipantList(userIDs,true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(R.string.Check_network_connection));
        }
    }
    private void addPartcipantList(JSONObject userIDs, boolean isIndex) {
        if(usersTable==null)
            usersTable = UsersTable.getInstance(this);

        if (userIDs != null) {
            // Each entry is turned back into a Contact loaded from the local users table, with the
            // emitted flags copied onto it. optInt gives 0 for a missing key, so an absent flag
            // reads as false.
            Iterator<String> keys = userIDs.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject pojoObject = userIDs.optJSONObject(key);

                if (pojoObject != null) {
                    String userId = pojoObject.optString("user_id");
                    Contact profile = usersTable.getProfile(userId, WORKSPACEID);
                    profile.setVideoAdded(pojoObject.optInt("video_active") == 1);
                    profile.setAudioAdded(pojoObject.optInt("audio_active") == 1);
                    profile.setIsHost(pojoObject.optInt("is_host") == 1);
                    profile.setCallStatus(pojoObject.optInt("status"));
                    profile.setVideoisMuted(pojoObject.optInt("video_muted") == 1);
                    profile.setAudioisMuted(pojoObject.optInt("audio_muted") == 1);
                    profile.setScreenShareActive(pojoObject.optInt("screen_share_active") == 1);
                    profile.setJointlyCodeActive(pojoObject.optInt("jointly_code_active")==1);
                    profile.setScreenControlActive(pojoObject.optInt("control_screen")==1);

                    // Appends to the call service's shared participant list; nothing here checks
                    // whether the user is already in it.
                    NewCallService.partcipantList.add(profile);
                }
            }

        }
        // Tells the participant list screen (message 1) and the caller view (message 124) to
        // refresh, each only if its handler is registered, then closes this screen.
        if(HandlerHolder.callpartcipantlist!=null)
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget();

        if(HandlerHolder.callerView!=null)
            HandlerHolder.callerView.obtainMessage(124).sendToTarget();
        finish();
    }
}
