/*
 * Lets the user pick recipients from the users and groups of one workspace for a text message,
 * media files or mobile contacts, then returns the choice to the activity that started it as a
 * result Intent. onCreate applies the saved theme. handleIntent then reads the payload, the
 * forkout-mark defaults and the plan state from the launch extras, and initViews builds the
 * screen. A worker thread then runs setContactsList, which loads the candidates from the database
 * into originalContacts and seeds selectedContactList with the receiver and any contacts passed
 * in. The four tabs filter originalContacts into contactList through getTheListInTabType, flagging
 * rows already chosen. The public add and remove methods keep contactList and selectedContactList
 * in step, and doAction or onBackPressed packs the selection into the result with a send flag of
 * true or false.
 */
package com.torviro.troopmessenger.activity.Forkout;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.adapter.ContactsAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.contacts.model.MobileContact;
import com.torviro.troopmessenger.activity.group.adapter.ContactSelectAdapter;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;
import com.torviro.troopmessenger.model.ShareMedia;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Launch extras read here are message_type, entity_type, receiver_id, workspace_id,
 * is_forkout_mark, the prior selection under com_torviro_troopmessenger_action_data, and one
 * payload extra chosen by message_type. The result carries the same action_data key plus send,
 * is_forkout_mark and, for media and contacts, isBackPressed.
 */
public class ForkoutActivity extends BaseAppCompactActivity implements View.OnClickListener {

    TextView actionNext;
    RecyclerView contactsList, selected_contact_list;
    String group_id;
    /**
     * Rows shown in the contactsList RecyclerView for the active tab. getTheListInTabType appends
     * to this list rather than replacing it, so any caller that switches tabs must clear it first.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Recipients chosen so far, in the order they were added. The horizontal strip shows this
     * list, and doAction and onBackPressed build the result from it. removeMemberintoContactList
     * may replace it with the list held by contactSelectAdapter.
     */
    List<Contact> selectedContactList = new ArrayList<>();

    List<String> selected_list = new ArrayList<>();
    EditText search;
    ImageView iv_search_close, iv_forkout_mark,iv_recentView,iv_favouriteView,iv_groupView,iv_userView;
    RelativeLayout searchPannel,rl_recentTab,rl_favouriteTab,rl_groupTab,rl_userTab,rl_markar;
    TextView noData,add_member_count;
    String WORKSPACEID, WORKSPACEUSERID;
    ContactsAdapter contactsAdapter;
    ContactSelectAdapter contactSelectAdapter;
    EditText et_forkout_message;
    LinearLayoutManager layoutManager,linearLayoutManager;
    int pastVisiblesItems;
    int totalItemCount;
    ImageButton scrollUp;
    /**
     * Text payload, read from the "message" extra only when message_type is 0. Buttons switch to
     * Send only when it is non-blank, so the empty default keeps the label on Back.
     */
    String message = "";
    /**
     * 0 means text, 1 means media files and 2 means mobile contacts. This value picks which
     * payload extra handleIntent reads and which extras go back in the result. The value 100 is
     * only compared against, when the Back label is chosen.
     */
    int message_type;
    /**
     * Entity type of the receiver. setContactsList looks the receiver up as a profile when this is
     * 1 and as a group contact otherwise. Because it is static, the last value set is shared by
     * every instance and is readable from other classes.
     */
    public static int entity_type;
    LinearLayout selected_list_view;
    public static String select_user_id;
    String receiver_id;
    String contactName;
    String contactPhone;
    String contactPic;
    ConversationTable conversationTable;
    /**
     * Accumulates selectedContactList each time the final branch of onBackPressed runs and is
     * returned as the back-press result. Unlike doAction, it is not a fresh copy.
     */
    ArrayList<Contact> contacts = new ArrayList<>();
    JSONObject unreadMessagesObj;
    /**
     * Full candidate list loaded from the database. Tabs filter from it, and an empty list makes
     * getTheListInTabType start a reload.
     */
    List<Contact> originalContacts = new ArrayList<>();
    UsersTable usersTable;
    List<Contact> recentList =new ArrayList<>();
    List<Contact> favouriteList =new ArrayList<>();
    List<Contact> groupList = new ArrayList<>();
    List<Contact> userList = new ArrayList<>();
    ArrayList<ShareMedia> mediaFiles = new ArrayList<>();
    PermissionTable permissionTable;
    WorkspaceTable workspaceTable;
    List<MobileContact> mobileContacts = new ArrayList<>();
    SharedPreferences sharedPreferences;
    /**
     * is_forkouk_mark is the state of the marker toggle and is returned as is_forkout_mark.
     * isForkoutEnabled decides whether the marker row is shown. is_planExpired blocks every
     * addition. planType 0 is treated as never expiring, and a value above 1 is required to add
     * restricted groups.
     */
    boolean is_orange_member = false;
    boolean is_forkouk_mark = false;
    boolean isForkoutEnabled = true;
    boolean is_planExpired = false;
    int planType = 0;
    PlanTable planTable;
    String previouslySelectedList;
    /**
     * Prior selection from the launch intent. setContactsList merges it into selectedContactList
     * once and then swaps in an empty list, so a reload does not merge it again.
     */
    ArrayList<Contact> selectedContacts = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView inflates the layout. A stored value of 1
        // selects the dark style and any other value, including a missing key, selects the light
        // one.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        int theme = sharedPreferences.getInt("theme", 0);
        if (theme == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.forkout_layout_view);

        // Sets the process-wide AppCompat night mode from the same preference, so it affects every
        // AppCompat screen and not just this one.
        if(sharedPreferences.getInt("theme",0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        // Stays true while this screen is open. It is reset in the final branch of onBackPressed
        // and in onDestroy.
        Helper.isinForkoutOrAdvance = true;
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        AppSocket.SOCKET_OPENED_ACTIVITY = 9;

        // Registers uiHandler so that permission-update messages sent through HandlerHolder reach
        // updatePermission. onResume and onRestart register it again, and onDestroy clears it only
        // if it still points here.
        HandlerHolder.forkoutuiHandler = uiHandler;

        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }

        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }
        // handleIntent has to run before initViews, because initViews reads message_type, message,
        // selectedContacts, isForkoutEnabled and is_forkouk_mark to choose the button label and
        // the marker image.
        handleIntent();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        int currentNightMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theme_selected = sharedPreferences.getBoolean("theme_selected", false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default", false);
            if (!theme_selected || theme_default) {
                currentNightMode = newConfig.uiMode;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        recreate();
                        break;
                }
            }
        }
    }

    private void initViews() {
        search = (EditText) findViewById(R.id.search);
        et_forkout_message = (EditText) findViewById(R.id.et_forkout_message);
        selected_contact_list = (RecyclerView) findViewById(R.id.selected_contact_list);
        // The selected-recipient strip scrolls horizontally, while the candidate list below uses a
        // default vertical manager. The scroll listener reads that vertical manager.
        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        selected_contact_list.setLayoutManager(linearLayoutManager);
        contactsList = (RecyclerView) findViewById(R.id.contactsList);
        layoutManager = new LinearLayoutManager((this));
        contactsList.setLayoutManager(layoutManager);
        scrollUp = (ImageButton) findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);
        rl_markar = findViewById(R.id.rl_markar);
        rl_markar.setOnClickListener(this);

        contactsList.addOnScrollListener(recyclerScrollListener);
        search.clearFocus();
        searchPannel = (RelativeLayout) findViewById(R.id.searchPannel);
        noData = (TextView) findViewById(R.id.noData);
        actionNext = findViewById(R.id.actionNext);
        actionNext.setOnClickListener(this);
        iv_forkout_mark = findViewById(R.id.iv_forkout_mark);
        // The label is set from the launch data, before the worker thread has merged anything. A
        // text message shows Send only when its text is non-blank and prior contacts were passed
        // in. Otherwise it shows Back. Media and contact payloads always start on Send.
        if(message_type ==0){
            if(message!=null && !message.trim().isEmpty()){
                if(selectedContacts!=null && selectedContacts.size() >0){
                    actionNext.setText(getString(R.string.Send));
                }else{
                    actionNext.setText(getString(R.string.Back));
                }
            }else{
                actionNext.setText(getString(R.string.Back));
            }
        }else{
            actionNext.setText(R.string.Send);
        }

        // The marker row appears only when forkout is enabled. When it is disabled the flag is
        // forced false, because the hidden row gives no way to clear it.
        if(isForkoutEnabled) {
            rl_markar.setVisibility(View.VISIBLE);
            if (is_forkouk_mark) {
                iv_forkout_mark.setImageResource(R.drawable.ic_selected_marker);
            } else {
                iv_forkout_mark.setImageResource(R.drawable.ic_unselected_marker);
            }
        }else{
            rl_markar.setVisibility(View.GONE);
            is_forkouk_mark = false;
        }
        iv_search_close = findViewById(R.id.iv_search_close);
        iv_search_close.setOnClickListener(this);
        selected_list_view = (LinearLayout) findViewById(R.id.selected_list_view);
        rl_recentTab = findViewById(R.id.rl_recentTab);
        rl_favouriteTab = findViewById(R.id.rl_favouriteTab);
        rl_groupTab = findViewById(R.id.rl_groupTab);
        rl_userTab = findViewById(R.id.rl_userTab);
        rl_recentTab.setOnClickListener(this);
        rl_favouriteTab.setOnClickListener(this);
        rl_groupTab.setOnClickListener(this);
        rl_userTab.setOnClickListener(this);
        iv_recentView = findViewById(R.id.iv_recentView);
        iv_favouriteView = findViewById(R.id.iv_favouriteView);
        iv_groupView = findViewById(R.id.iv_groupView);
        // In theme 2 the group icon is always white, even when its tab is inactive.
        iv_groupView.setImageResource(Theme.PRESENT_THEME == 2 ? R.drawable.ic_group_white_small : R.drawable.ic_group_gray_small);
        iv_userView = findViewById(R.id.iv_userView);
        et_forkout_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters through the adapter. Before the first load the adapter
                // is null, so filterTheList and setContactsList apply the current search text when
                // they create it.
                if (contactsAdapter != null)
                    contactsAdapter.search(s.toString());
                // The clear icon is visible only while the query is non-empty.
                if (s.toString().length() > 0) {
                    iv_search_close.setVisibility(View.VISIBLE);
                } else {
                    iv_search_close.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The progress dialog opens here on the UI thread and is closed at the end of
        // setContactsList, on whichever thread that call runs.
        Helper.getInstance().openProgressWithoutText(this);
        // Database loading runs off the main thread and starts with tab 1. Its UI updates are
        // posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setContactsList(1);
            }
        }).start();
    }

    /**
     * Any exception thrown while reading the extras is caught and printed. Fields not reached yet
     * keep their declared defaults, such as message_type 0, planType 0 and isForkoutEnabled true.
     */
    private void handleIntent() {
        try {
            if (getIntent() != null) {
                message_type = getIntent().getIntExtra("message_type", 0);
                entity_type = getIntent().getIntExtra("entity_type", 0);
                receiver_id = getIntent().getStringExtra("receiver_id");
                WORKSPACEID = getIntent().getStringExtra("workspace_id");
                is_forkouk_mark = getIntent().getBooleanExtra("is_forkout_mark", false);
                // If the extra is absent, selectedContacts keeps its empty initial list. An
                // explicitly passed empty list forces the mark on.
                if(getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data")!= null) {
                    selectedContacts = (ArrayList<Contact>) getIntent().getParcelableArrayListExtra("com_torviro_troopmessenger_action_data");
                    if (!is_forkouk_mark && (selectedContacts.size() == 0 || selectedContacts ==null)) {
                        is_forkouk_mark = true;
                    }
                }
                // Derives the current user's id inside the target workspace. Permission lookups
                // and the adapters use it.
                WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                // For the workspace the socket is connected to, the live AppSocket flag decides
                // forkout. Other workspaces fall back to the global permission stored in
                // PermissionTable.
                if (WORKSPACEID != null && AppSocket.WORKSPACE_ID != null && WORKSPACEID.equals(AppSocket.WORKSPACE_ID)) {
                    isForkoutEnabled = AppSocket.isForkout;
                    // When no prior selection was passed and the mark is off, the mark defaults to
                    // the enabled state. For example, with no action_data and a socket flag of
                    // true, both the enabled flag and the mark become true.
                    if (!is_forkouk_mark && (selectedContacts.size() == 0 || selectedContacts ==null)) {
                        is_forkouk_mark = AppSocket.isForkout;
                    }
                } else {
                    if (permissionTable == null) {
                        permissionTable = PermissionTable.getInstance(getApplicationContext());
                    }
                    JSONObject permission = permissionTable.getTheGlobalPermission(WORKSPACEID);
                    // Forkout is enabled only when the "forkout" value inside the "17" object
                    // equals 1. When the permission row or that object is missing, forkout is
                    // enabled.
                    if (permission!=null && permission.optJSONObject("17") != null) {
                        if (permission.optJSONObject("17").optInt("forkout") ==1) {
                            isForkoutEnabled = true;
                        } else {
                            isForkoutEnabled = false;
                        }

                        if(!is_forkouk_mark&& (selectedContacts.size() == 0 || selectedContacts ==null)){
                            is_forkouk_mark = isForkoutEnabled;
                        }
                    } else {
                        isForkoutEnabled = true;
                        if(!is_forkouk_mark&& (selectedContacts.size() == 0 || selectedContacts ==null)){
                            is_forkouk_mark = isForkoutEnabled;
                        }
                    }

                }
                select_user_id = receiver_id;
                // Only the payload that matches message_type is read. The other payload fields
                // keep their empty initial lists.
                if (message_type == 0) {
                    message = getIntent().getStringExtra("message");
                } else if (message_type == 1) {
                    mediaFiles = getIntent().getParcelableArrayListExtra("media_data");
                } else if (message_type == 2) {
                    mobileContacts = getIntent().getParcelableArrayListExtra("com_torviro_troopmessengercontacts");
                }

                // Plan state comes from the live socket for the connected workspace and from
                // PlanTable otherwise. A null WORKSPACEID reaching this equals call throws, and
                // the catch leaves planType 0 and is_planExpired false.
                if (WORKSPACEID.equals(AppSocket.WORKSPACE_ID)) {
                    is_planExpired = AppSocket.isPlanExpired;
                    planType = AppSocket.PLAN_TYPE;
                } else {
                    getThePlanType(WORKSPACEID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads plan_type and valid_to for the workspace. Plan type 0 is never treated as expired, and
     * any other type is checked against valid_to by Helper. When no row exists the defaults stay,
     * so the plan counts as not expired.
     */
    private void getThePlanType(String workspaceId){
        try {
            if(planTable == null){
                planTable = PlanTable.getInstance(this);
            }
            JSONObject jsonObject = planTable.getThePlanData(workspaceId);
            if(jsonObject!= null){
                String valid_to = jsonObject.optString("valid_to");
                planType = jsonObject.optInt("plan_type");
                if(planType == 0){
                    is_planExpired = false;
                }else {
                    is_planExpired = Helper.getInstance().checkThePlanExpired(valid_to);
                }
            }
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
            HandlerHolder.callerView.obtainMessage(16).sendToTarget();
        } else {
            if(HandlerHolder.dummyViewerActivity != null){HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);}
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, ForkoutActivity.this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            } else if (Helper.iscallPreview&& Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            } else if(Helper.isInCall&& Helper.isFullScreen&&HandlerHolder.callerView != null){
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            } else {
                Helper.isinForkoutOrAdvance = false;
                // The selection is appended to contacts on every pass through this branch. The
                // same list is then sent as the result.
                if (selectedContactList != null && selectedContactList.size() > 0) {
                    contacts.addAll(selectedContactList);
                }
                    // A result is set only when the screen was started for a result and at least
                    // one recipient is chosen. Otherwise super.onBackPressed finishes it with the
                    // default cancelled result. Here send is always false.
                    if (message_type == 0) {
                        if (getCallingActivity() != null && selectedContactList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("message", message);
                            intent.putExtra("message_type", message_type);
                            intent.putExtra("action", message);
                            intent.putExtra("send", false);
                            // For text, the mark is passed on only for two or more recipients.
                            // With one recipient it is always false, whatever the toggle shows.
                            if(selectedContactList.size()>1) {
                                intent.putExtra("is_forkout_mark", is_forkouk_mark);
                            }else{
                                intent.putExtra("is_forkout_mark", false);
                            }
                            intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", contacts);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (message_type == 1) {
                        if (getCallingActivity() != null && selectedContactList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("message_type", message_type);
                            intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", contacts);
                            intent.putParcelableArrayListExtra("media_data", mediaFiles);
                            // For media and contacts, the mark is passed as toggled. isBackPressed
                            // is true only when more than one recipient is chosen.
                            if(selectedContactList.size()>1) {
                                intent.putExtra("isBackPressed", true);
                            }else{
                                intent.putExtra("isBackPressed", false);
                            }
                            intent.putExtra("send", false);
                            intent.putExtra("is_forkout_mark", is_forkouk_mark);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (message_type == 2) {
                        if (getCallingActivity() != null && selectedContactList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", contacts);
                            intent.putParcelableArrayListExtra("com_torviro_troopmessengercontacts", (ArrayList<? extends Parcelable>) mobileContacts);
                            if(selectedContactList.size()>1) {
                                intent.putExtra("isBackPressed", true);
                            }else{
                                intent.putExtra("isBackPressed", false);
                            }
                            intent.putExtra("send", false);
                            intent.putExtra("is_forkout_mark", is_forkouk_mark);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab buttons map to the filter codes used by getTheListInTabType: recent is 1, favourite
        // is 2, user is 3 and group is 4.
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.iv_search_close:
                search.getText().clear();
                break;
            case R.id.actionNext:
                doAction();
                break;
            case R.id.rl_recentTab:
                changeTheListAndTabStle(1);
                break;
            case R.id.rl_favouriteTab:
                changeTheListAndTabStle(2);
                break;
            case R.id.rl_groupTab:
                changeTheListAndTabStle(4);
                break;
            case R.id.rl_userTab:
                changeTheListAndTabStle(3);
                break;
            case R.id.rl_markar:
                // Flips the forkout mark and its icon. The new value takes effect only when
                // doAction or onBackPressed builds the result.
                if (is_forkouk_mark) {
                    is_forkouk_mark = false;
                    iv_forkout_mark.setImageResource(R.drawable.ic_unselected_marker);
                } else {
                    is_forkouk_mark = true;
                    iv_forkout_mark.setImageResource(R.drawable.ic_selected_marker);
                }
                break;
            case R.id.scrollUp:
                try {
                    // Scrolls back to the first row only when the current tab has rows.
                    if (contactList != null && contactList.size() > 0) {
                        contactsList.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Mirrors the back-press result but sets send to true and returns a fresh copy of
     * selectedContactList. When nothing is selected, or the screen was not started for a result,
     * it shows the select-at-least-one toast and stays open. For example, a text message with one
     * recipient returns is_forkout_mark false even if the marker is on.
     */
    private void doAction() {
        try {
            if (selectedContactList != null && selectedContactList.size() > 0) {
                ArrayList<Contact> action_contacts = new ArrayList<>();
                action_contacts.addAll(selectedContactList);
                if (message_type == 0) {
                    if (getCallingActivity() != null && selectedContactList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("message", message);
                        intent.putExtra("message_type", message_type);
                        intent.putExtra("action", message);
                        intent.putExtra("send", true);
                        if(selectedContactList.size()>1) {
                            intent.putExtra("is_forkout_mark", is_forkouk_mark);
                        }else{
                            intent.putExtra("is_forkout_mark", false);
                        }
                        intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", action_contacts);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.getInstance().showToast(this, getString(R.string.Select_at_least_one_user));
                    }
                } else if (message_type == 1) {
                    if (getCallingActivity() != null && selectedContactList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("message_type", message_type);
                        intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", action_contacts);
                        intent.putParcelableArrayListExtra("media_data", mediaFiles);
                        intent.putExtra("send", true);
                        if(selectedContactList.size()>1) {
                            intent.putExtra("isBackPressed", true);
                        }else{
                            intent.putExtra("isBackPressed", false);
                        }
                        intent.putExtra("is_forkout_mark", is_forkouk_mark);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.getInstance().showToast(this, getString(R.string.Select_at_least_one_user));
                    }
                } else if (message_type == 2) {
                    if (getCallingActivity() != null && selectedContactList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("message_type", message_type);
                        intent.putParcelableArrayListExtra("com_torviro_troopmessenger_action_data", action_contacts);
                        intent.putParcelableArrayListExtra("com_torviro_troopmessengercontacts", (ArrayList<? extends Parcelable>) mobileContacts);
                        if(selectedContactList.size()>1) {
                            intent.putExtra("isBackPressed", true);
                        }else{
                            intent.putExtra("isBackPressed", false);
                        }
                        intent.putExtra("send", true);
                        intent.putExtra("is_forkout_mark", is_forkouk_mark);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.getInstance().showToast(this, getString(R.string.Select_at_least_one_user));
                    }
                }
            } else {
                ToastUtil.getInstance().showToast(this, getString(R.string.Select_at_least_one_user));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the chosen tab's background and gives it the white icon, with the others gray,
     * then rebuilds the list for that tab. The group icon is white for the active tab and, in
     * theme 2, for every tab.
     */
    private void changeTheListAndTabStle(int activeTab) {
        switch (activeTab){
            case 1:
                rl_recentTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab));
                rl_favouriteTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_groupTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_userTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_white_small);
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small);
                iv_groupView.setImageResource(Theme.PRESENT_THEME == 2 ? R.drawable.ic_group_white_small : R.drawable.ic_group_gray_small);
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small);
                filterTheList(1);
                break;
            case 2:
                rl_favouriteTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab));
                rl_recentTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_groupTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_userTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small);
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_white_small);
                iv_groupView.setImageResource(Theme.PRESENT_THEME == 2 ? R.drawable.ic_group_white_small : R.drawable.ic_group_gray_small);
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small);
                filterTheList(2);
                break;
            case 3:
                rl_userTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab));
                rl_favouriteTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_groupTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_recentTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small);
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small);
                iv_groupView.setImageResource(Theme.PRESENT_THEME == 2 ? R.drawable.ic_group_white_small : R.drawable.ic_group_gray_small);
                iv_userView.setImageResource(R.drawable.ic_forkout_user_white_small);
                filterTheList(3);
                break;
            case 4:
                rl_groupTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab));
                rl_favouriteTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_recentTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_userTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small);
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small);
                iv_groupView.setImageResource(R.drawable.ic_group_white_small);
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small);
                filterTheList(4);
                break;
        }
    }

    /**
     * Built during construction on the main thread, so it handles messages on the main looper.
     * Only code 1125 is acted on. Its obj must be a JSONObject, but updatePermission re-reads the
     * state from PermissionTable rather than using it.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // permission update
                case 1125:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    updatePermission(jsonObject);
                    break;
            }
        }
    };

    private void updatePermission(JSONObject jsonObject) {
        if (permissionTable == null) {
            permissionTable = PermissionTable.getInstance(this);
        }

        // Reads the current permission state for this workspace user. The static ContactsAdapter
        // flag is updated and the list redrawn only when that state differs from what is already
        // shown.
        boolean is_orange_member = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);

        if (contactsAdapter != null) {
            if (ContactsAdapter.isOrangeDot != is_orange_member) {
                ContactsAdapter.isOrangeDot = is_orange_member;
                contactsAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each time the screen returns to the foreground, the socket screen code and the
        // HandlerHolder registration are pointed at this instance again.
        AppSocket.SOCKET_OPENED_ACTIVITY = 9;
        HandlerHolder.forkoutuiHandler = uiHandler;
        super.onResume();
    }

    @Override
    protected void onRestart() {
        AppSocket.SOCKET_OPENED_ACTIVITY = 9;
        HandlerHolder.forkoutuiHandler = uiHandler;
        super.onRestart();
    }

    /**
     * Runs on the UI thread. contactList is cleared first because getTheListInTabType appends to
     * it. Without the clear, rows from the previous tab would stay listed.
     */
    private void filterTheList(int activeTab){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (contactList != null && contactList.size() > 0) {
                        contactList.clear();
                    }
                    contactList = getTheListInTabType(activeTab);
                    if (contactList != null && contactList.size() > 0) {
                        noData.setVisibility(View.GONE);
                        contactsList.setVisibility(View.VISIBLE);

                        // The adapter is created on the first non-empty result and gets the
                        // current search text. Later tab switches refilter and redraw the existing
                        // adapter, which getTheListInTabType has already given the new list.
                        if (contactsAdapter == null) {
                            if (permissionTable == null) {
                                permissionTable = PermissionTable.getInstance(ForkoutActivity.this);
                            }

                            if (workspaceTable == null) {
                                workspaceTable = WorkspaceTable.getInstance(ForkoutActivity.this);
                            }

                            boolean is_orange_member = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);

                           contactsAdapter = new ContactsAdapter(contactList, true, false, is_orange_member,WORKSPACEUSERID);
                            contactsAdapter.search(search.getText().toString());
                            contactsList.setAdapter(contactsAdapter);
                        } else {
                            contactsAdapter.search(search.getText().toString());
                            contactsAdapter.notifyDataSetChanged();
                        }

                    } else {
                        noData.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on a worker thread from initViews and getTheListInTabType, and on the UI thread for
     * the single retry. It seeds the selection, loads originalContacts, and builds the first tab's
     * list, all before the UI update is posted.
     */
    public void setContactsList(int tabType) {
        try {
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(this);
            }
            Contact contact;
            // The receiver is resolved as a user profile when entity_type is 1 and as a group
            // contact otherwise. It becomes the first selected recipient only when nothing is
            // selected yet and receiver_id is non-null.
            if (entity_type == 1) {
                contact = usersTable.getProfile(receiver_id, WORKSPACEID);
            } else {
                contact = usersTable.getGroupContact(receiver_id, WORKSPACEID);
            }

            if (selectedContactList == null || selectedContactList.size() == 0) {
                if (contact != null && receiver_id!= null) {
                    contact.setEntityType(entity_type);
                    selectedContactList.add(contact);
                }
            }
            if(selectedContacts!=null && selectedContacts.size() > 0){
                for(int i=0;i<selectedContacts.size();i++){
                    // Prior contacts that match the receiver on both id and entity type are
                    // dropped, so the receiver is not selected twice.
                    if(selectedContacts.get(i).getUserId().equals(receiver_id)&& selectedContacts.get(i).getEntityType() == entity_type){
                        selectedContacts.remove(i);
                    }
                }
                selectedContactList.addAll(selectedContacts);
                // Replacing selectedContacts with an empty list keeps a retry or reload from
                // merging the prior contacts a second time.
                selectedContacts = new ArrayList<>();
            }

            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(this);
            }
            // The having condition and the earliest conversation time for the workspace narrow the
            // database query that builds the candidate list.
            havingCondition = permissionTable.newHavingCondition(WORKSPACEID, WORKSPACEUSERID);
            String theLeastCreatedAt = ConversationTable.getInstance(this).getTheLeastCreatedAt(WORKSPACEID);
            originalContacts = usersTable.getTheForkOutListFromDb(WORKSPACEID, WORKSPACEUSERID, havingCondition, theLeastCreatedAt);

            if (originalContacts != null && originalContacts.size() > 0) {
                contactList = getTheListInTabType(tabType);
                if (contactList != null && contactList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because contactList is a shared
                            // field that a tab switch may have changed since the worker filled it.
                            if (contactList != null && contactList.size() > 0) {
                                noData.setVisibility(View.GONE);
                                searchPannel.setVisibility(View.VISIBLE);
                                contactsList.setVisibility(View.VISIBLE);
                                actionNext.setVisibility(View.VISIBLE);
                                if (contactsAdapter == null) {
                                    if (permissionTable == null) {
                                        permissionTable = PermissionTable.getInstance(ForkoutActivity.this);
                                    }

                                    if (workspaceTable == null) {
                                        workspaceTable = WorkspaceTable.getInstance(ForkoutActivity.this);
                                    }

                                    boolean is_orange_member = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);
                                    contactsAdapter = new ContactsAdapter(contactList, true, false, is_orange_member,WORKSPACEUSERID);
                                    contactsAdapter.search(search.getText().toString());
                                    contactsList.setAdapter(contactsAdapter);
                                } else {
                                    // An existing adapter is refiltered only when a query is
                                    // present. Otherwise it is just redrawn.
                                    if (search.getText().toString().length() > 0) {
                                        contactsAdapter.search(search.getText().toString());
                                    }
                                    contactsAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // calledCount allows exactly one automatic reload of tab 1. After
                                // that, an empty result shows the no-data view, hides the search
                                // panel and makes the button invisible.
                                if (calledCount == 0) {
                                    calledCount++;
                                    setContactsList(1);
                                } else {
                                    noData.setVisibility(View.VISIBLE);
                                    searchPannel.setVisibility(View.GONE);
                                    contactsList.setVisibility(View.GONE);
                                    actionNext.setVisibility(View.INVISIBLE);
                                }
                            }

                            // The selected strip appears as soon as any recipient is chosen,
                            // including the receiver seeded above. Its adapter is created once and
                            // redrawn afterwards.
                            if (selectedContactList != null && selectedContactList.size() > 0) {
                                selected_list_view.setVisibility(View.VISIBLE);
                                if (contactSelectAdapter == null) {
                                    contactSelectAdapter = new ContactSelectAdapter(ForkoutActivity.this, selectedContactList, true, false, true,WORKSPACEUSERID);
                                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                                    selected_contact_list.setAdapter(contactSelectAdapter);
                                } else {
                                    contactSelectAdapter.notifyDataSetChanged();
                                }
                            } else {
                                selected_list_view.setVisibility(View.GONE);
                            }

                        }
                    });

                }else{
                    // Loaded candidates that produce an empty tab get the same single retry as an
                    // empty database result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (calledCount == 0) {
                                calledCount++;
                                setContactsList(1);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                searchPannel.setVisibility(View.GONE);
                                contactsList.setVisibility(View.GONE);
                                actionNext.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (calledCount == 0) {
                            calledCount++;
                            setContactsList(1);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            searchPannel.setVisibility(View.GONE);
                            contactsList.setVisibility(View.GONE);
                            actionNext.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // On any failure the screen closes and restarts with the same intent, marked with
            // forkout_reloaded. A second failure sees that flag and only finishes.
            e.printStackTrace();
            Intent intent = getIntent();
            finish();
            if (!intent.getBooleanExtra("forkout_reloaded", false)) {
                intent.putExtra("forkout_reloaded", true);
                startActivity(intent);
            }
        }
        // Runs after both the normal path and the failure path, so the progress dialog opened in
        // initViews is closed in every case.
        Helper.getInstance().closeProgressWithoutText(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helper.isinForkoutOrAdvance =false;
        if (HandlerHolder.forkoutuiHandler == uiHandler) {
            HandlerHolder.forkoutuiHandler = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Number of automatic reloads already done. Only the value 0 allows another.
     */
    int calledCount = 0;

    /**
     * Filled by setContactsList and passed to the candidate query.
     */
    String havingCondition ="";

    /**
     * Filters originalContacts by tab. Tab 1 keeps shout-out type 1 and tab 2 keeps favourites.
     * Tab 3 keeps entity type 1 and tab 4 entity type 2, in both cases only where getAllUserGroups
     * is true. Each kept row is reset to unselected, then marked selected if selectedContactList
     * holds an entry with the same user id and entity type. Rows are appended to contactList and
     * the same list is returned.
     */
    private List<Contact> getTheListInTabType(int actvieTab){
        if (originalContacts != null && originalContacts.size() > 0) {
            switch (actvieTab){
                case 1:
                    for (int i = 0; i < originalContacts.size(); i++) {
                        if (originalContacts.get(i).getShoutOutType() ==1){
                            // The Contact objects are shared with originalContacts, so the
                            // selection flag set here stays on them across tab switches until the
                            // next filter resets it.
                            Contact contact = originalContacts.get(i);
                            contact.setSelected(false);
                            if(selectedContactList!=null && selectedContactList.size() >0){
                                for(int selectedCount=0;selectedCount<selectedContactList.size();selectedCount++){
                                    // An id match alone does not mark a row. The entity type must
                                    // match as well, so a user and a group are told apart even
                                    // when their ids are equal. For example, if A is selected as
                                    // entity 1, a group with A's id stays unselected on tab 4.
                                    if(selectedContactList.get(selectedCount).getUserId().equals(originalContacts.get(i).getUserId())&&selectedContactList.get(selectedCount).getEntityType() == originalContacts.get(i).getEntityType()){
                                        contact.setSelected(true);
                                        break;
                                    }
                                }
                            }else{
                                contact.setSelected(false);
                            }
                            contactList.add(contact);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < originalContacts.size(); i++) {
                        if (originalContacts.get(i).getIsFavourite() ==1){
                            Contact contact = originalContacts.get(i);
                            contact.setSelected(false);
                            if(selectedContactList!=null && selectedContactList.size() >0){
                                for(int selectedCount=0;selectedCount<selectedContactList.size();selectedCount++){
                                    if(selectedContactList.get(selectedCount).getUserId().equals(originalContacts.get(i).getUserId())&&selectedContactList.get(selectedCount).getEntityType() == originalContacts.get(i).getEntityType()){
                                        contact.setSelected(true);
                                        break;
                                    }
                                }
                            }else{
                                contact.setSelected(false);
                            }
                            contactList.add(contact);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < originalContacts.size(); i++) {
                        if (originalContacts.get(i).getEntityType() == 1 && originalContacts.get(i).getAllUserGroups()) {
                            Contact contact = originalContacts.get(i);
                            contact.setSelected(false);
                            if(selectedContactList!=null && selectedContactList.size() >0){
                                for(int selectedCount=0;selectedCount<selectedContactList.size();selectedCount++){
                                    if(selectedContactList.get(selectedCount).getUserId().equals(originalContacts.get(i).getUserId())&&selectedContactList.get(selectedCount).getEntityType() == originalContacts.get(i).getEntityType()){
                                        contact.setSelected(true);
                                        break;
                                    }
                                }
                            }else{
                                contact.setSelected(false);
                            }
                            contactList.add(contact);
                        }
                    }
                    break;
                case 4:
                    for (int i = 0; i < originalContacts.size(); i++) {
                        if (originalContacts.get(i).getEntityType() == 2 && originalContacts.get(i).getAllUserGroups()) {
                            Contact contact = originalContacts.get(i);
                            contact.setSelected(false);
                            if(selectedContactList!=null && selectedContactList.size() >0){
                                for(int selectedCount=0;selectedCount<selectedContactList.size();selectedCount++){
                                    if(selectedContactList.get(selectedCount).getUserId().equals(originalContacts.get(i).getUserId())&&selectedContactList.get(selectedCount).getEntityType() == originalContacts.get(i).getEntityType()){
                                        contact.setSelected(true);
                                        break;
                                    }
                                }
                            }else{
                                contact.setSelected(false);
                            }
                            contactList.add(contact);
                        }
                    }
                    break;

            }
            // The adapter's own reference list is replaced, so its search filters the new tab's
            // rows.
            if (contactsAdapter != null) {
                contactsAdapter.setTheOriginalList(contactList);
            }

        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setContactsList(actvieTab);
                }
            }).start();
        }
        return contactList;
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
            // On an upward scroll, or when dy is 0, the top button is hidden once the first fully
            // visible row index is below 3. That includes -1, which is returned when no row is
            // fully visible.
            if (dy <= 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                if(pastVisiblesItems<3) {
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if(scrollUp.getVisibility() == View.VISIBLE) {
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            // The button is shown whenever the first visible row index is above 3, in either
            // direction. At exactly 3 neither branch changes it. For example, it shows at row 5,
            // stays shown at row 3 while scrolling up, and hides at row 2.
            if (layoutManager.findFirstVisibleItemPosition() >3) {
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if(scrollUp.getVisibility() != View.VISIBLE) {
                            scrollUp.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

    };

    /**
     * The label comes from selectedContactList rather than the argument. With two or more
     * recipients and a non-blank message the button shows Send. With one recipient it changes to
     * Back only when message_type is 100. Updates are posted to the button's queue, so this can be
     * called from any thread.
     */
    public void setSelectedCount(int count){
        if(actionNext!=null){
            if(selectedContactList!=null && selectedContactList.size() >0){
                if(selectedContactList.size()>1) {
                    if (message != null && !message.trim().isEmpty()) {
                       if(!actionNext.getText().toString().trim().toLowerCase().equals("send")){
                           actionNext.post(new Runnable() {
                               @Override
                               public void run() {
                                   actionNext.setText(R.string.Send);
                               }
                           });
                       }
                    }
                }else{

                    if(!actionNext.getText().toString().trim().toLowerCase().equals("back")){
                        if(message_type == 100){
                            actionNext.post(new Runnable() {
                                @Override
                                public void run() {
                                    actionNext.setText(getString(R.string.Back));
                                }
                            });
                        }

                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread. When the plan has expired, every addition is refused: a toast is
     * shown and the row is unselected again. For items that pass the group check below, the item
     * is appended without checking whether it is already in the list.
     */
    public void addMemberintoList(Contact item){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(is_planExpired){
                        showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                        if(item!=null){
                            item.setSelected(false);
                            contactsAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(item!=null){
                            // Groups with type 2 need user_role 1 or 3 in this workspace and a
                            // planType above 1. The empty branch means the item passes and falls
                            // through to be added. For example, role 3 with planType 1 is refused
                            // with the cannot-forkout-in-this-group toast, and role 2 gets the
                            // Airtime-group toast.
                            if(item.getEntityType() == 2 && item.getGroupType() ==2){
                                JSONObject group_data =  conversationTable.getGroupDetaisl(item.getUserId(),WORKSPACEID,WORKSPACEUSERID);
                                if(group_data.optInt("user_role") ==1 || group_data.optInt("user_role") ==3){
                                    if(planType>1) {

                                    }else{
                                        item.setSelected(false);
                                        contactsAdapter.notifyDataSetChanged();
                                        showToast(getString(R.string.You_cannot_forkout_in_this_group));
                                        return;
                                    }

                                }else {
                                    item.setSelected(false);
                                    contactsAdapter.notifyDataSetChanged();
                                    showToast(getString(R.string.Cannot_forkout_to_Airtime_group));
                                    return;
                                }
                            }

                            // Selecting the whole query means the next keystroke replaces it,
                            // ready for the next search.
                            if (search != null) {
                            if (search.getText().toString().length() > 0) {
                                    search.setSelectAllOnFocus(true);
                                    search.selectAll();
                            }
                        }

                        if (selected_list_view == null || selected_list_view.getVisibility() == View.GONE) {
                            selected_list_view.setVisibility(View.VISIBLE);
                        }
                            selectedContactList.add(item);
                            if (contactSelectAdapter == null) {
                                contactSelectAdapter = new ContactSelectAdapter(ForkoutActivity.this, selectedContactList, true, false, true,WORKSPACEUSERID);
                                contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                                selected_contact_list.setAdapter(contactSelectAdapter);
                            } else {
                                contactSelectAdapter.notifyDataSetChanged();
                            }
                        // After adding, the strip scrolls to its end. Two or more recipients with
                        // a non-blank message switch the label to Send. A single recipient
                        // switches it to Back only when message_type is 100.
                        selected_contact_list.smoothScrollToPosition(selectedContactList.size());
                            if(selectedContactList!=null && selectedContactList.size() >1){
                                if (message != null && !message.trim().isEmpty()) {
                                    actionNext.setText(R.string.Send);
                                }
                            }else{
                                if(message_type == 100){
                                    actionNext.setText(getString(R.string.Back));
                                }
                            }
                    }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Posts the toast to the UI thread, so worker threads can call it too.
     */
    private void showToast(String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(ForkoutActivity.this,message);
            }
        });
    }

    /**
     * Removes only the first selected entry whose user id and entity type match the item. When the
     * list becomes empty, the candidate list's margins are reset and the strip is hidden. The
     * strip adapter is then created or redrawn.
     */
    public void removeMemberintoList(Contact item) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (search != null) {
                            if (search.getText().toString().length() > 0) {
                                search.setSelectAllOnFocus(true);
                                search.selectAll();
                            }
                        }
                        if (item != null && selectedContactList != null) {
                            if (selectedContactList.size() > 0) {
                                for (int i = 0; i < selectedContactList.size(); i++) {
                                    if (selectedContactList.get(i).getUserId().equals(item.getUserId()) && selectedContactList.get(i).getEntityType() == item.getEntityType()) {
                                        selectedContactList.remove(i);
                                        break;
                                    }
                                }

                                if(selectedContactList!=null && selectedContactList.size() ==0){
                                    ((ViewGroup.MarginLayoutParams) contactsList.getLayoutParams()).setMargins(0, 0, 0, 0);
                                    selected_list_view.setVisibility(View.GONE);
                                }
                                if (contactSelectAdapter == null) {
                                    contactSelectAdapter = new ContactSelectAdapter(ForkoutActivity.this, selectedContactList, true, false, true,WORKSPACEUSERID);
                                    contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                                    selected_contact_list.setAdapter(contactSelectAdapter);
                                } else {
                                    contactSelectAdapter.notifyDataSetChanged();
                                }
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
    }

    /**
     * Clears the selection flag on every non-header row of the current tab that matches the item's
     * id and entity type, redrawing each one. It then adopts the strip adapter's list as
     * selectedContactList. Nothing happens when item is null or contactList is empty.
     */
    public void removeMemberintoContactList(Contact item){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(item!=null){
                        if (search != null) {
                            if (search.getText().toString().length() > 0) {
                                search.setSelectAllOnFocus(true);
                                search.selectAll();
                            }
                        }
                        if(contactList!=null && contactList.size() >0) {
                            for (int i = 0; i < contactList.size(); i++) {
                                if(!contactList.get(i).isHeader()) {
                                    if(contactList.get(i).getUserId() !=null && contactList.get(i).getUserId().equals(item.getUserId()) && contactList.get(i).getEntityType() == item.getEntityType()) {
                                        contactList.get(i).setSelected(false);
                                        if (contactsAdapter!= null) {
                                            contactsAdapter.notifyItemChanged(i,contactList.get(i));
                                        }
                                    }
                                }

                            }
                            selectedContactList = contactSelectAdapter.getTheAvailableList();
                            // Unlike removeMemberintoList, this hides the strip when one or no
                            // recipients remain.
                            if(selectedContactList!=null && (selectedContactList.size() == 0 || selectedContactList.size() == 1)){
                                ((ViewGroup.MarginLayoutParams) contactsList.getLayoutParams()).setMargins(0, 0, 0, 0);
                                selected_list_view.setVisibility(View.GONE);
                            }
                            // The label goes back to Back for one or no recipients, or when the
                            // message is blank, regardless of message_type.
                            if(selectedContactList!=null && selectedContactList.size() >1) {
                                if (message != null && !message.trim().isEmpty()) {
                                    actionNext.setText(R.string.Send);
                                }
                            }else{
                                actionNext.setText(getString(R.string.Back));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Swaps the candidate list for the no-data view, but only when the list is currently visible.
     */
    public void hideTheListView(){
        try {
            if (contactsList != null && contactsList.getVisibility() ==View.VISIBLE) {
                contactsList.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the candidate list again, but only when the no-data view is the one showing.
     */
    public void showTheListView(){
        try {
            if (noData != null && noData.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
