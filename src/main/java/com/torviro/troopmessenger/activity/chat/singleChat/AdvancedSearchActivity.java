/*
 * Lets the user narrow a chat's message search by date range and by member, then hands the choices
 * back to the calling screen as a result Intent. Start-up reads the previous filter from the
 * launch Intent. It builds a member list that starts with an all-members entry, followed by the
 * two chat parties for entity_type 1 or the group's members for entity_type 2, and re-marks
 * earlier picks from a comma-separated id string. A socket handler registered in HandlerHolder can
 * later recompute whether the group member list may be shown and trim the list to the workspace
 * user. Presets and the two pickers both fill fromDate and toDate, which validateForm checks
 * before finishing with RESULT_OK.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.CustomView.KeyboardUtils;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.adapter.ContactsAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class AdvancedSearchActivity extends BaseAppCompactActivity implements View.OnClickListener {

    Button actionApply;
    ImageButton actionBack;
    TextView actionLable;
    ImageButton actionReset;
    TextView allDatesSpinner;
    /**
     * -1 means the Intent carried no preset, in which case initAllDatesDropdown shows index 6, the
     * All label. Any other value is used directly as an index into dateStringList.
     */
    int dateSpinnerSelectedPosition = -1;
    String[] allDatesArray = new String[0];

    /**
     * contactList is the list the adapter is built over and is changed in place.
     * contactListOriginal is filled only for groups and is the source updatePermission rebuilds
     * contactList from.
     */
    List<Contact> contactList = new ArrayList<>();
    List<Contact> contactListOriginal = new ArrayList<>();
    /**
     * Filled from the adapter in validateForm just before the selected ids are joined.
     */
    List<Contact> selectedContactList = new ArrayList<>();

    ContactsAdapter contactsAdapter;

    RecyclerView contactsList;

    TextView from_date_tv, to_date_tv;
    TextView all_dates_tv;

    LinearLayoutManager layoutManager;

    /**
     * selectedUserIds is a comma-joined id list with a trailing comma. For example, picking ids a
     * and b yields "a,b,".
     */
    String fromDate, toDate, selectedUserIds, senderId, receiverId;
    String searchKey;
    /**
     * Chooses the list-building branch in setTheList: 1 builds the two parties of a one-to-one
     * chat, 2 builds group members, and the default 0 adds neither.
     */
    int entityType = 0;

    /**
     * Epoch millis of the picked custom dates at local midnight. A value of 0 means nothing is
     * picked, and pickFromDate relies on that to skip its ordering check.
     */
    long fromDateTimeInMills = 0;
    long toDateTimeInMills = 0;

    Calendar calendar;
    /**
     * Captured from the current date in initViews and used as the initial selection of both date
     * pickers.
     */
    int year, month, day;

    DatePickerDialog dialog;
    Socket mSocket = null;
    /**
     * While true, validateForm skips every date check. It starts true, so applying without
     * touching the date controls is accepted.
     */
    boolean isAllselected = true;

    boolean isCustomDateSelected = false;
    /**
     * Static, so a value outlives a single instance until overwritten. handleIntent reloads it
     * from every launch Intent.
     */
    public static boolean isAllMembersSelected;
    public static String WORKPSPACEID, WORKSPACE_USERID;

    boolean isFirstTime = true;
    /**
     * dateFormat1 formats the labels the user sees, and dateFormatdate formats the stored date
     * strings. Both use the default locale and time zone.
     */
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yy");
    SimpleDateFormat dateFormatdate = new SimpleDateFormat("yyyy-MM-dd");
    ConversationTable conversationTable;
    PermissionTable permissionTable;
    List<String> dateStringList = new ArrayList<>();

    // Permission updates pushed from the socket
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message kind first recomputes showmemberLis. 1125 passes its JSONObject
            // payload and 1126 passes an empty object to updatePermission with fromSocket true,
            // which can drop the other members' selections. 1136 only recomputes the flag and
            // leaves the list alone.
            switch (msg.what) {
                case 1125:
                    JSONObject dataObj = (JSONObject) msg.obj;
                    updateTheList();
                    updatePermission(dataObj, true);
                    break;
                case 1126:
                    updateTheList();
                    updatePermission(new JSONObject(), true);
                    break;
                case 1136:
                    updateTheList();
                    break;

            }
        }
    };
    /**
     * Whether the full group member list may be shown. It stays true for non-group chats, and
     * updateTheList recomputes it for groups.
     */
    boolean showmemberLis = true;
    /**
     * Read from the permission table in handleIntent and passed to each ContactsAdapter
     * constructor call.
     */
    boolean isOrangeDot = false;

    RelativeLayout ll_alldates_view;
    EditText searchContact;
    TextView tv_search_cancel;
    /**
     * Set true by any non-empty search text and set false only by the cancel button.
     */
    public static boolean isSearch;
    RelativeLayout rlAdvanceSearch,searchPannel;
    LinearLayout below_search_view;

    AppBarLayout appBar;
CollapsingToolbarLayout collapseView;
    /**
     * Kept so expanding can remove the previous listener before adding a new one. Without this,
     * every keyboard toggle would stack one more listener on the app bar.
     */
    AppBarLayout.OnOffsetChangedListener appBarOffsetListener;

    @Override
    protected void onResume() {
        // Reclaims the shared socket marker and handler slot each time the screen comes back.
        // onDestroy only clears the slot when it still holds this handler, so another instance may
        // have taken it meanwhile.
        AppSocket.SOCKET_OPENED_ACTIVITY = 11;
        HandlerHolder.advancedSearchUiHandler = uiHandler;
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the normal UI type with night mode on or off triggers recreate, which rebuilds the
        // screen through onCreate's theme choice. Other uiMode combinations are ignored.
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
    protected void onRestart() {
        AppSocket.SOCKET_OPENED_ACTIVITY = 11;
        HandlerHolder.advancedSearchUiHandler = uiHandler;
        super.onRestart();
    }

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView inflates the views. Only the stored value 1
        // selects dark, and a missing key reads as 0, which gives light.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        if (sharedPreferences.getInt("theme",0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_advanced_search);
        // This sets the default night mode for the whole app, not only this screen, to match the
        // stored theme.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        AppSocket application = (AppSocket) getApplication();
        if (application != null) {
            mSocket = application.getSocketOn();
        }
        // handleIntent queries permissionTable for isOrangeDot, so the table must exist before
        // that call.
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(this);
        // The order matters. handleIntent fills entityType, the ids and the previous filter.
        // initViews then builds the adapter and ends in setTheList, which reads those values.
        // initAllDatesDropdown needs allDatesSpinner from initViews and the restored position from
        // handleIntent.
        handleIntent();
        initViews();
        Helper.isinForkoutOrAdvance = true;
        initAllDatesDropdown();
        AppSocket.SOCKET_OPENED_ACTIVITY = 11;
        HandlerHolder.advancedSearchUiHandler = uiHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static listeners and pending messages are dropped so nothing calls back into a destroyed
        // screen.
        KeyboardUtils.removeAllKeyboardToggleListeners();
        Helper.isinForkoutOrAdvance = false;
        uiHandler.removeCallbacksAndMessages(null);
        // Clears the shared slot only if it still points to this instance's handler, so a newer
        // instance's registration survives.
        if (HandlerHolder.advancedSearchUiHandler == uiHandler)
            HandlerHolder.advancedSearchUiHandler = null;
    }

    /**
     * For groups, asks Helper whether members_list is allowed for the group role and type, using
     * this workspace's entry in AppSocket.permissionObject. The scope is "24", or "2" when
     * GROUP_TYPE is 0. Any exception is printed and leaves showmemberLis at its previous value.
     */
    private void updateTheList() {
        try {
            if (entityType == 2) {
                String conv_scope = "24";
                if (ChatActivity.GROUP_TYPE == 0)
                    conv_scope = "2";
                showmemberLis = Helper.getInstance().groupMemberControlls(AppSocket.permissionObject.optJSONObject(WORKPSPACEID), String.valueOf(ChatActivity.GROUP_MEMBER_ROLE), ChatActivity.GROUP_TYPE, conv_scope, "members_list");
            } else showmemberLis = true;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * For groups, rebuilds contactList from contactListOriginal. It keeps every entry when members
     * may be shown, or only the first entry whose id equals WORKSPACE_USERID otherwise. The
     * all-members entry has no user id, so it is dropped in the restricted case. Every call then
     * clears the adapter's static orange-dot flag if it is set.
     */
    private void updatePermission(JSONObject data, boolean fromSocket) {
        if (permissionTable == null)
            permissionTable = PermissionTable.getInstance(this);

        if (entityType == 2) {

            // Cleared in place rather than reassigned, so the same List object handed to the
            // adapter constructor stays in use.
            contactList.clear();
            // On the main thread runOnUiThread runs at once, so the adapter is refreshed while the
            // list is still empty.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (contactsAdapter != null)
                        contactsAdapter.notifyDataSetChanged();
                }
            });

            if (showmemberLis) {
                if (contactListOriginal != null && contactListOriginal.size() > 0)
                    contactList.addAll(contactListOriginal);


            } else {

                if (contactListOriginal != null && contactListOriginal.size() > 0) {
                    for (int i = 0; i < contactListOriginal.size(); i++) {

                        if (contactListOriginal.get(i).getUserId() != null && contactListOriginal.get(i).getUserId().equals(WORKSPACE_USERID)) {
                            contactList.add(contactListOriginal.get(i));
                            break;
                        }
                    }
                }
            }

            // Runs only for socket-driven calls while the list is restricted. It deselects
            // everyone except the workspace user and resets selectedUserIds to that user's id plus
            // a comma if still selected, otherwise to empty. setTheList passes false, so restored
            // selections survive the first call.
            if (fromSocket && !showmemberLis) {
                selectedUserIds = "";
                if (contactList != null && contactList.size() > 0) {
                    for (int i = 0; i < contactList.size(); i++) {
                        if (contactList.get(i).getUserId() != null && !contactList.get(i).getUserId().equals(WORKSPACE_USERID))
                            contactList.get(i).setSelected(false);
                        else if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(WORKSPACE_USERID) && contactList.get(i).isSelected())
                            selectedUserIds = WORKSPACE_USERID + ",";
                    }

                    if (contactsAdapter != null)
                        contactsAdapter.notifyDataSetChanged();
                }
                // The all-members entry was removed from the visible list, so its flag cannot stay
                // set.
                isAllMembersSelected = false;
            }
           // The member search box is hidden whenever the group list is restricted.
           searchPannel.setVisibility(showmemberLis ? View.VISIBLE : View.GONE);
        }
        if (contactsAdapter != null && ContactsAdapter.isOrangeDot) {
            ContactsAdapter.isOrangeDot = false;
            contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads back the filter that an earlier run of this screen applied, so reopening shows the
     * same choices. A missing Intent leaves every field at its default.
     */
    private void handleIntent() {
        if (getIntent() != null) {
            entityType = getIntent().getIntExtra("entity_type", 0);
            senderId = getIntent().getStringExtra("sender_id");
            receiverId = getIntent().getStringExtra("receiver_id");
            WORKPSPACEID = getIntent().getStringExtra("workspace_id");
            WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKPSPACEID);

            fromDate = getIntent().getStringExtra("fromDate");
            searchKey=getIntent().getStringExtra("searchKey");
            toDate = getIntent().getStringExtra("toDate");
            selectedUserIds = getIntent().getStringExtra("selectedUserIds");
            dateSpinnerSelectedPosition = getIntent().getIntExtra("selectedPosition", -1);
            isCustomDateSelected = getIntent().getBooleanExtra("isCustomDateSelected", false);
            isAllMembersSelected = getIntent().getBooleanExtra("isAllMembersSelected", false);
            // Computed here so that setTheList's later call to updatePermission already sees the
            // correct showmemberLis.
            if (entityType == 2) {
                updateTheList();
            }
            isOrangeDot = permissionTable.getThePermissionStatus(5, WORKPSPACEID, WORKSPACE_USERID, 1);

        }
    }

    private void initViews() {
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(this);

        appBar = findViewById(R.id.appBar);
        rlAdvanceSearch = findViewById(R.id.rlAdvanceSearch);
        collapseView = findViewById(R.id.collapseView);
        searchPannel = findViewById(R.id.searchPannel);
        allDatesSpinner = findViewById(R.id.allDatesSpinner);
        actionLable = findViewById(R.id.actionLable);
        from_date_tv = findViewById(R.id.from_date_tv);
        to_date_tv = findViewById(R.id.to_date_tv);
        actionReset = findViewById(R.id.actionReset);
        actionBack = findViewById(R.id.actionBack);
        actionApply = findViewById(R.id.actionApply);
        ll_alldates_view = findViewById(R.id.ll_alldates_view);

        searchContact = findViewById(R.id.searchContact);
        tv_search_cancel = findViewById(R.id.tv_search_cancel);
        // Collapses the app bar while the soft keyboard is up and expands it when the keyboard
        // hides, which gives the member list more room.
        KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {

                expanding(!isVisible, true);
            }
        });
        // The screen opens with the keyboard closed and no field focused.
        searchContact.clearFocus();
        Helper.getInstance().closeKeyBoard(this, searchContact);
        below_search_view=findViewById(R.id.below_search_view);


        actionReset.setVisibility(View.VISIBLE);
        actionLable.setText(getString(R.string.Advanced_Search));
        contactsList = findViewById(R.id.contactsList);
        layoutManager = new LinearLayoutManager(this);
        contactsList.setLayoutManager(layoutManager);


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Created over the still-empty contactList. setTheList fills that list afterwards and
        // passes it to setTheOriginalList.
        contactsAdapter = new ContactsAdapter(contactList, true, false, isOrangeDot, WORKSPACE_USERID);
        contactsList.setAdapter(contactsAdapter);

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (contactsAdapter != null) {
                    // Filtering is delegated to the adapter on every keystroke.
                    contactsAdapter.search(s.toString());
                }
                // Deleting the text by hand hides the cancel button, but isSearch stays true until
                // cancel is tapped.
                if (s.toString().length() > 0) {
                    isSearch = true;
                    tv_search_cancel.setVisibility(View.VISIBLE);
                } else {
                    tv_search_cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        actionReset.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        actionApply.setOnClickListener(this);
        from_date_tv.setOnClickListener(this);
        to_date_tv.setOnClickListener(this);
        ll_alldates_view.setOnClickListener(this);
        tv_search_cancel.setOnClickListener(this);
        // Runs last because it needs every view above, the adapter and conversationTable.
        setTheList();

    }
    /**
     * Animates the app bar open or closed. The listener captures expanding_ so the bar is hidden
     * only after a requested collapse has fully finished.
     */
    private void expanding(boolean expanding_, boolean needAnimation) {
        appBar.setExpanded(expanding_, true);

        if (expanding_) {

            appBar.setVisibility(View.VISIBLE);
        }

        if (appBarOffsetListener != null)
            appBar.removeOnOffsetChangedListener(appBarOffsetListener);
        appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The bar counts as fully collapsed when the negated offset equals its height. For
                // example, a 200 px bar reports -200.
                if ((appBarLayout.getHeight() == (-verticalOffset)) && !expanding_) {

                    appBar.setVisibility(View.GONE);
                } else {
                    appBar.setVisibility(View.VISIBLE);
                }
            }

        };
        appBar.addOnOffsetChangedListener(appBarOffsetListener);

    }

    private void setTheList() {
        // Index 0 starts as a synthetic all-members entry with no user id. The selection loop
        // below starts at 1 to skip it.
        Contact contact = new Contact();
        contact.setName(getString(R.string.ALL_Members));
        contact.setSearchName(getString(R.string.ALL_Members));
        contactList.add(contact);

        // Labels are restored only for a custom range with both strings present. DateFormat.parse
        // reads from the start and ignores any trailing text such as a time suffix. A parse
        // failure is printed and leaves the labels empty.
        if (isCustomDateSelected && fromDate != null && !fromDate.equals("") && toDate != null && !toDate.equals("")) {
            try {
                Date fDate = dateFormatdate.parse(fromDate);
                Date tDate = dateFormatdate.parse(toDate);

                from_date_tv.setText(dateFormat1.format(fDate));
                to_date_tv.setText(dateFormat1.format(tDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // In a one-to-one chat the sender is listed as "Myself", followed by the receiver when the
        // two ids differ.
        if (entityType == 1) {

            if (senderId != null && !senderId.isEmpty()) {
                Contact selfContact = conversationTable.getProfile(senderId, WORKPSPACEID);
                if (selfContact != null) {
                    selfContact.setName("Myself");
                    contactList.add(selfContact);
                }
            }

            if (receiverId != null && !receiverId.isEmpty()) {
                // When the receiver equals the sender, the all-members entry is removed and the
                // whole member section is hidden, leaving only the date filter.
                if (senderId != null && !senderId.isEmpty() && !receiverId.equals(senderId)) {
                    Contact secondContact = conversationTable.getProfile(receiverId, WORKPSPACEID);
                    if (secondContact != null)
                        contactList.add(secondContact);
                    below_search_view.setVisibility(View.VISIBLE);
                    contactsList.setVisibility(View.VISIBLE);
searchPannel.setVisibility(View.VISIBLE);
                } else {
                    if (contactList != null && contactList.size() > 0) {
                        contactList.remove(0);
                    }
                    below_search_view.setVisibility(View.GONE);
                    contactsList.setVisibility(View.GONE);
                    searchPannel.setVisibility(View.GONE);
                }
            }
        } else if (entityType == 2) {
            // Group members are appended after the all-members entry. The whole list, index 0
            // included, is then copied into contactListOriginal for updatePermission.
            List<Contact> groupMemberList = new ArrayList<>();
            groupMemberList.addAll(UsersTable.getInstance(this).getAllGroup_Members(receiverId, WORKPSPACEID, WORKSPACE_USERID));
            if (groupMemberList.size() > 0) {
                contactList.addAll(groupMemberList);
            }
            below_search_view.setVisibility(View.VISIBLE);
            contactsList.setVisibility(View.VISIBLE);
            searchContact.setVisibility(View.VISIBLE);
contactListOriginal.addAll(contactList);

        }

        if (contactsAdapter != null)
            contactsAdapter.setTheOriginalList(contactList);


        // String.split drops trailing empty strings, so "a,b," yields two ids. For each id, only
        // the first matching contact is marked. The all-members entry is marked from the separate
        // isAllMembersSelected flag.
        if (selectedUserIds != null && !selectedUserIds.equals("")) {
            if (isAllMembersSelected) {
                contactList.get(0).setSelected(true);
            }
            String[] ids = selectedUserIds.split(",");
            if (ids != null && ids.length > 0) {
                for (int i = 0; i < ids.length; i++) {
                    String selId = ids[i];
                    if (selId != null) {
                        for (int j = 1; j < contactList.size(); j++) {
                            if (selId.equals(contactList.get(j).getUserId())) {
                                contactList.get(j).setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // A one-to-one chat with distinct parties only needs a refresh. Every other case goes
        // through updatePermission with fromSocket false, which applies any group restriction
        // without clearing restored selections.
        if (entityType == 1) {
            if (senderId != null && !senderId.isEmpty() && !senderId.equals(receiverId)) {
                if (contactList != null && contactList.size() > 0) {
                    if (permissionTable == null)
                        permissionTable = PermissionTable.getInstance(this);
                    if (contactsAdapter == null) {
                        contactsAdapter = new ContactsAdapter(contactList, true, false, isOrangeDot, WORKSPACE_USERID);
                        contactsList.setAdapter(contactsAdapter);
                    } else {
                        contactsAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            updatePermission(new JSONObject(), false);
        }

    }

    /**
     * Appends the group's members to contactList. Then, on the main thread, it closes the progress
     * indicator and refreshes the adapter, or creates one if none exists yet.
     */
    private void getAndUpdateTheAdapter() {
        List<Contact> newList = new ArrayList<>();
        newList.addAll(UsersTable.getInstance(this).getAllGroup_Members(receiverId, WORKPSPACEID, WORKSPACE_USERID));
        if (newList.size() > 0)
            contactList.addAll(newList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Helper.getInstance().closeProgressWithoutText(AdvancedSearchActivity.this);

                if (contactList != null && contactList.size() > 0) {
                    if (contactsAdapter != null)
                        contactsAdapter.notifyDataSetChanged();
                    else {
                        contactsAdapter = new ContactsAdapter(contactList, true, false, isOrangeDot, WORKSPACE_USERID);
                        contactsList.setAdapter(contactsAdapter);
                    }
                }
            }
        });
    }

    /**
     * The label order must match the positions handled in getDates, where 6 is All and clears both
     * date strings.
     */
    private void initAllDatesDropdown() {

        dateStringList.add(getString(R.string.Today));
        dateStringList.add(getString(R.string.Yesterday));
        dateStringList.add(getString(R.string.Last_7_Days));
        dateStringList.add(getString(R.string.Last_30_Days));
        dateStringList.add(getString(R.string.This_Month));
        dateStringList.add(getString(R.string.This_Year));
        dateStringList.add(getString(R.string.All));

        if (dateSpinnerSelectedPosition == -1) {
            allDatesSpinner.setText(dateStringList.get(6));
        } else {
            allDatesSpinner.setText(dateStringList.get(dateSpinnerSelectedPosition));
        }
    }

    /**
     * Back is first routed to whichever screen-share, conference, preview or call view is active
     * in full screen, by messaging its handler. Only when none of those apply does the flag reset
     * and the activity close.
     */
    @Override
    public void onBackPressed() {
        if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
            HandlerHolder.callerView.obtainMessage(16).sendToTarget();
        } else {
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();

            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {

                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            } else {
                Helper.isinForkoutOrAdvance = false;
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View view) {
        int getid = view.getId();
        switch (getid) {
            case R.id.tv_search_cancel:
                isSearch = false;
                searchContact.getText().clear();

                // After the text is cleared, the adapter gets a chance to bring back its
                // unfiltered list.
                contactsAdapter.checkList();
                Helper.getInstance().closeKeyBoard(this, searchContact);
                break;
            case R.id.actionReset:
                reset();
                break;
            case R.id.ll_alldates_view:
                Helper.getInstance().closeKeyBoard(this, view);
                openBottomSheetDilaog();
                break;
            case R.id.actionApply:
                // Clearing the text goes through the watcher, so the adapter search runs with an
                // empty string before the selected contacts are read.
                searchContact.getText().clear();
                validateForm();
                break;
            case R.id.from_date_tv:
                pickFromDate();
                break;
            case R.id.to_date_tv:
                pickToDate();
                break;
            case R.id.actionBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows the presets in a bottom sheet. Picking one fills fromDate and toDate through getDates,
     * wipes any custom range, and sets isAllselected only for position 6.
     */
    private void openBottomSheetDilaog() {

        BottomSheetDialog dialog = new BottomSheetDialog(AdvancedSearchActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialog.setContentView(inflater.inflate(R.layout.dialog_domain_view, null));
        ListView listView = dialog.findViewById(R.id.domain_list);
        listView.setAdapter(new ArrayAdapter(AdvancedSearchActivity.this, android.R.layout.simple_list_item_1, dateStringList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getAdapter().getItem(position).toString();
                allDatesSpinner.setText(item);
                dateSpinnerSelectedPosition = position;
                getDates(dateSpinnerSelectedPosition);

                if (dateSpinnerSelectedPosition == 6) {
                    isAllselected = true;
                } else {
                    isAllselected = false;
                }
                // The stored millis are zeroed so later custom-date ordering checks do not compare
                // against a stale pick.
                toDateTimeInMills = 0;
                fromDateTimeInMills = 0;
                isCustomDateSelected = false;
                from_date_tv.setText("");
                to_date_tv.setText("");
                dialog.dismiss();

            }
        });
        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears dates, search text and every selection. isAllselected, dateSpinnerSelectedPosition
     * and the preset label keep their current values.
     */
    private void reset() {


        fromDate = "";
        toDate = "";
        fromDateTimeInMills = 0;
        toDateTimeInMills = 0;
        from_date_tv.setText("");
        to_date_tv.setText("");
        searchContact.setText("");
        tv_search_cancel.setVisibility(View.GONE);
        if (contactList != null && contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                contactList.get(i).setSelected(false);
            }
            if (contactsAdapter != null)
                contactsAdapter.notifyDataSetChanged();
        }
        isAllMembersSelected = false;
        isCustomDateSelected = false;
        selectedUserIds = "";
        Helper.getInstance().closeKeyBoard(this, searchContact);
    }

    /**
     * Joins the ids of the adapter's selected contacts with trailing commas. When a bounded range
     * is active, both dates must be present and from must not come after to. Preset ranges leave
     * both millis at 0, so their ordering check passes.
     */
    private void validateForm() {
        selectedUserIds = "";
        if (contactsAdapter != null)
            selectedContactList = contactsAdapter.getSelectedContacts();
        if (selectedContactList != null && selectedContactList.size() > 0) {

            for (int i = 0; i < selectedContactList.size(); i++) {
                if (selectedContactList.get(i).isSelected()) {
                    selectedUserIds = (selectedUserIds + selectedContactList.get(i).getUserId() + ",");
                }
            }
        }
        if (!isAllselected && (fromDate == null || fromDate.trim().isEmpty() || toDate == null || toDate.trim().isEmpty())) {
            if (fromDate == null || fromDate.trim().isEmpty()) {
                ToastUtil.getInstance().showToast(this, getString(R.string.Please_select_from_date));
            } else {
                ToastUtil.getInstance().showToast(this, getString(R.string.Please_select_to_date));
            }
            // Makes sure the apply button still responds after a rejected attempt.
            actionApply.setClickable(true);
        } else if (!isAllselected && fromDateTimeInMills > toDateTimeInMills) {
            ToastUtil.getInstance().showToast(this, getString(R.string.To_date_should_be_greater_than_from_date));
        } else {

            // A restricted group cannot report the all-members choice.
            if (!showmemberLis) {
                isAllMembersSelected = false;
            }
            Intent data = new Intent();
            // Both strings are converted by Helper before being packed. The extras mirror the keys
            // handleIntent reads, so the caller can pass them back on the next launch.
            fromDate = Helper.getInstance().localDateToIndiaDateTime(fromDate);
            toDate = Helper.getInstance().localDateToIndiaDateTime(toDate);
            data.putExtra("fromdate", fromDate);
            data.putExtra("toDate", toDate);
            data.putExtra("apply", true);
            data.putExtra("selectedUserIds", selectedUserIds);
            data.putExtra("selectedPosition", dateSpinnerSelectedPosition);
            data.putExtra("isCustomDateSelected", isCustomDateSelected);
            data.putExtra("isAllMembersSelected", isAllMembersSelected);
            data.putExtra("searchKey", searchKey);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void pickFromDate() {
        // One of two theme values is chosen from Theme.PRESENT_THEME and passed as the picker's
        // theme argument.
        int theme = (Theme.PRESENT_THEME == 2) ? 4 : 5;
        dialog = new DatePickerDialog(AdvancedSearchActivity.this, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Picker months are 0-based, so 1 is added, and no zero padding is used. For
                // example, month index 0 and day 5 give "-1-5", which the numeric yyyy-MM-dd parse
                // still accepts as local midnight.
                String date = year + "-" + (month + 1) + "-" + day;
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                try {
                    isCustomDateSelected = true;
                    Date dateToShow = dateFormatdate.parse(date);
                    // This is assigned before the ordering check, so it holds the new pick even
                    // when the label and fromDate keep their old values.
                    fromDateTimeInMills = dateToShow.getTime();

                    if (toDateTimeInMills!=0 &&(fromDateTimeInMills > toDateTimeInMills)) {
                        ToastUtil.getInstance().showToast(AdvancedSearchActivity.this, getString(R.string.From_date_should_be_less_than_to_date));
                    } else {
                        from_date_tv.setText(dateFormat1.format(dateToShow));
                        fromDate = dateFormatdate.format(dateToShow) + " 00:00:00";
                    }

                    isAllselected = false;
                    // A custom range reuses index 6 and the All label, with isAllselected false to
                    // mark that bounds apply.
                    dateSpinnerSelectedPosition = 6;
                    allDatesSpinner.setText(dateStringList.get(6));

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        }, year, month, day);

        // Future days cannot be picked. The API 21 guard wraps the max-date call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dialog.show();


    }

    /**
     * The minimum date is taken from the from label, parsed back with dd MMM yy, and the maximum
     * is now. The to date is stored with 23:59:59, but the ordering check compares midnight
     * millis, so from and to on the same day are equal and pass.
     */
    private void pickToDate() {
        int theme = (Theme.PRESENT_THEME == 2) ? 4 : 5;
        dialog = new DatePickerDialog(AdvancedSearchActivity.this, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String date = year + "-" + (month + 1) + "-" + day;
                if (from_date_tv != null && from_date_tv.getText().toString() != null && !from_date_tv.getText().toString().trim().isEmpty()) {
                    try {
                        Date dateToShow = dateFormat1.parse(from_date_tv.getText().toString());

                        dialog.getDatePicker().setMinDate(dateToShow.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                try {
                    Date dateToShow = dateFormatdate.parse(date);
                    toDateTimeInMills = dateToShow.getTime();

                    if (fromDateTimeInMills > toDateTimeInMills) {
                        ToastUtil.getInstance().showToast(AdvancedSearchActivity.this, getString(R.string.To_date_should_be_greater_than_from_date));
                    } else {
                        to_date_tv.setText(dateFormat1.format(dateToShow));
                        toDate = dateFormatdate.format(dateToShow) + " 23:59:59";
                    }
                    isCustomDateSelected = true;
                    isAllselected = false;
                    dateSpinnerSelectedPosition = 6;
                    allDatesSpinner.setText(dateStringList.get(6));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, year, month, day);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (from_date_tv != null && from_date_tv.getText().toString() != null && !from_date_tv.getText().toString().trim().isEmpty()) {
                try {
                    Date dateToShow = dateFormat1.parse(from_date_tv.getText().toString());

                    dialog.getDatePicker().setMinDate(dateToShow.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        dialog.show();
    }

    /**
     * Positions 0 to 5 compute preset bounds from the current date, and 6 empties both strings so
     * no bounds are sent.
     */
    private void getDates(int position) {
        switch (position) {
            case 0:
                today();
                break;
            case 1:
                yesterday();
                break;
            case 2:
                lastSevenDays();
                break;
            case 3:
                lastThirtyDays();
                break;
            case 4:
                thisMonth();
                break;
            case 5:
                thisYear();
                break;
            case 6:
                fromDate = "";
                toDate = "";
                break;
        }
    }

    /**
     * Runs from the month's first day to its last. For example, a 30-day month gives days 1 and
     * 30.
     */
    private void thisMonth() {
        Date todayDate = new Date();
        GregorianCalendar todayCal = new GregorianCalendar();
        todayCal.setTime(todayDate);
        todayCal.set(Calendar.DAY_OF_MONTH, todayCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        String startDay = dateFormatdate.format(todayCal.getTime());
        todayCal.set(Calendar.DAY_OF_MONTH, todayCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDay = dateFormatdate.format(todayCal.getTime());
        fromDate = startDay + " 00:00:00";
        toDate = endDay + " 23:59:59";
    }

    /**
     * Subtracting 30 days from today gives a span of 31 calendar days, counting both ends.
     */
    private void lastThirtyDays() {
        Date todayDate = new Date();
        GregorianCalendar todayCal = new GregorianCalendar();
        todayCal.setTime(todayDate);
        String endDay = dateFormatdate.format(todayCal.getTime());
        toDate = endDay + " 23:59:59";
        todayCal.add(Calendar.DAY_OF_MONTH, -30);
        String startDay = dateFormatdate.format(todayCal.getTime());
        fromDate = startDay + " 00:00:00";
    }

    /**
     * Today and the seven days before it, counting both ends, make eight calendar days.
     */
    private void lastSevenDays() {
        Date todayDate = new Date();
        GregorianCalendar todayCal = new GregorianCalendar();
        todayCal.setTime(todayDate);
        String endDay = dateFormatdate.format(todayCal.getTime());
        toDate = endDay + " 23:59:59";
        todayCal.add(Calendar.DAY_OF_MONTH, -7);
        String startDay = dateFormatdate.format(todayCal.getTime());
        fromDate = startDay + " 00:00:00";
    }

    private void thisYear() {
        Date todayDate = new Date();
        GregorianCalendar todayCal = new GregorianCalendar();
        todayCal.setTime(todayDate);
        // The start is the first day of the current year.
        todayCal.set(Calendar.DAY_OF_YEAR, todayCal.getActualMinimum(Calendar.DAY_OF_YEAR));
        String startDay = dateFormatdate.format(todayCal.getTime());
        todayCal.set(Calendar.DAY_OF_MONTH, todayCal.getActualMaximum(Calendar.DAY_OF_YEAR));
        String endDay = dateFormatdate.format(todayCal.getTime());
        fromDate = startDay + " 00:00:00";
        toDate = endDay + " 23:59:59";
    }

    /**
     * Both bounds fall on today, from 00:00:00 to 23:59:59.
     */
    private void today() {
        Date todayDate = new Date();
        GregorianCalendar todayCal = new GregorianCalendar();
        todayCal.setTime(todayDate);
        String today = dateFormatdate.format(todayCal.getTime());
        toDate = today + " 23:59:59";
        fromDate = today + " 00:00:00";
    }

    private void yesterday() {
        Date todayDate = new Date();
        GregorianCalendar todayCal = new GregorianCalendar();
        todayCal.setTime(todayDate);
        String today = dateFormatdate.format(todayCal.getTime());
        // The day is stepped back through the calendar, so month and year boundaries roll over
        // correctly.
        todayCal.add(Calendar.DAY_OF_MONTH, -1);
        String yesterDay = dateFormatdate.format(todayCal.getTime());
        toDate = yesterDay + " 23:59:59";
        fromDate = yesterDay + " 00:00:00";
    }
}
