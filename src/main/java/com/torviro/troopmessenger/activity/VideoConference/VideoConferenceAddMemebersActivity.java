/*
 * Lets the user pick workspace contacts, mark leads, type an agenda and start a video conference
 * over the app socket. onCreate applies the stored theme, copies the workspace ids from the intent
 * into static fields, connects the socket and calls initView. initView binds a vertical contacts
 * list and a horizontal selected-members strip, then starts a background thread running
 * getTheList, which reads the local tables and posts every view change back to the main thread.
 * The public add/remove/count methods keep the strip, the contacts list and the "(n)" count label
 * in step as selections change. Pressing Call runs plan, connectivity and in-call checks, and then
 * doAction emits initiate_video_conference; a successful acknowledgement opens the conference
 * screen and closes this one.
 */
package com.torviro.troopmessenger.activity.VideoConference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.VideoConference.Adapters.UsersAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.adapter.ContactSelectAdapter;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoConferenceAddMemebersActivity extends BaseAppCompactActivity implements View.OnClickListener {

    EditText searchContact,etTitle;
    RecyclerView contactsList,selected_contact_list;
    RelativeLayout rlNodata;
    ImageButton actionBack;
    TextView actionNext,lable_addMember,tv_nocontacts,add_member_count,tvConfText;
    /**
     * Starts empty and is handed to the contacts adapter in initView; getTheList later replaces
     * this reference with the table result and passes the new list to the adapter.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Backs the horizontal strip; index 0 holds the "Myself" entry once getTheList has added it.
     */
    List<Contact> selectedContacts = new ArrayList<>();
    /**
     * Static, so every instance shares the ids last read by getBundleData; initView and all the
     * socket payloads depend on them being set first.
     */
    public static   String  WORKSPACE_ID;
    public static   String  WORKSPACE_USERID;
    /**
     * Not assigned in this class; removeMemberintoContactList reads it to choose how the count
     * label shrinks at two members or fewer.
     */
    public static String group_id;
    UsersAdapter contactsAdapter;
    ContactSelectAdapter contactSelectAdapter;
    ConversationTable conversationTable;
    UsersTable usersTable;
    PermissionTable permissionTable;
    SharedPreferences sharedPreferences;
    Socket mSocket;
    /**
     * Set in doAction and read again inside the socket acknowledgement, which copies it into the
     * server reply.
     */
    String agenda = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read and applied before setContentView so the inflated views pick up the
        // chosen style; a stored value of 1 means dark, any other value light.
        sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",MODE_PRIVATE);
        int theme = sharedPreferences.getInt("theme",0);

        if(theme==1)
        {
            this.setTheme(R.style.DarkTheme);
        }
        else
        {
            this.setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.add_members_into_conference_layout);
        // The same preference also sets the app-wide night mode, keeping AppCompat resources
        // consistent with the theme chosen above.
        int theme2 = sharedPreferences.getInt("theme",0);
        if(theme2==1)
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        conversationTable = ConversationTable.getInstance(this);
        usersTable = UsersTable.getInstance(this);
        permissionTable = PermissionTable.getInstance(this);
        // Must run before initView, which passes these ids to the permission lookup and to both
        // adapters.
        getBundleData();
        AppSocket app = (AppSocket) getApplication();
        if (app != null) {
            mSocket = app.getSocketOn();

            // Connects only when the socket exists and is not already connected; onClick later
            // refuses to call while it is disconnected.
            if (mSocket != null && !mSocket.connected())
                mSocket.connect();
        }
        initView();

    }


    /**
     * On Android 10 and later, recreates the screen when the system switches between normal-day
     * and normal-night UI modes, but only if the user has not chosen a theme or has chosen the
     * default one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the preferences when the field is unset so the two theme flags below can be
        // read.
        if (sharedPreferences == null) {
            sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",MODE_PRIVATE);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean themeColor =
                    sharedPreferences.getBoolean("theme_selected", false);
            boolean isdefaultTheme =
                    sharedPreferences.getBoolean("theme_default", false);
            if (!themeColor || isdefaultTheme) {
                // Full uiMode value: normal UI type combined with the night flag
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                        recreate();
                        break;
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                        recreate();
                        break;
                }
            }
        }


    }

    /**
     * The static ids are overwritten only when the intent carries extras; without extras the
     * values from an earlier launch remain in place.
     */
    private void getBundleData() {
        if (getIntent().getExtras() != null) {
            WORKSPACE_ID = getIntent().getStringExtra("workspace_id");
            WORKSPACE_USERID =  getIntent().getStringExtra("workspace_userid");
        }
    }

    private void initView() {
        actionBack = (ImageButton) findViewById(R.id.actionBack);
        add_member_count = (TextView) findViewById(R.id.add_member_count);
        actionNext = (TextView) findViewById(R.id.actionNext);
        etTitle = findViewById(R.id.etTitle);
        searchContact = findViewById(R.id.searchContact);
        rlNodata= findViewById(R.id.rlNodata);
        contactsList = findViewById(R.id.contactsList);
        selected_contact_list = findViewById(R.id.selected_contact_list);
        tvConfText = (TextView) findViewById(R.id.tvConfText);
        // The bold span covers characters 1 through 28 (end index 29 is exclusive), so the
        // localized string must be at least 29 characters long or setSpan throws.
        SpannableStringBuilder title = new SpannableStringBuilder(getString(R.string.You_need_at_least_two_members_in_your_company_account_to_start_the_video_conference));
        title.setSpan(new StyleSpan(Typeface.BOLD), 1, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvConfText.setText(title);

        contactsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        selected_contact_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The permission status read here is passed to the contacts adapter as a constructor flag.
        boolean permission = permissionTable.getThePermissionStatus(5, WORKSPACE_ID, WORKSPACE_USERID, 1);

        contactsAdapter = new UsersAdapter(contactList, true, true,permission,WORKSPACE_USERID);
        contactSelectAdapter = new ContactSelectAdapter(this, selectedContacts, true, true,false,WORKSPACE_USERID);
        contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
        contactsList.setAdapter(contactsAdapter);
        selected_contact_list.setAdapter(contactSelectAdapter);
        actionNext.setText(getString(R.string.CALL));

        // Each keystroke is forwarded to the adapter's search, which filters against the original
        // list set in getTheList.
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contactsAdapter != null) {
                    contactsAdapter.search(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        actionNext.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        // The progress dialog opened here is closed at the end of getTheList; the loading runs on
        // a plain thread so the table reads stay off the main thread.
        Helper.getInstance().openProgressWithoutText(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        }).start();
    }


    /**
     * Runs on the background thread started by initView. It reads the user's own profile, a
     * permission string and the contact list from the local tables, then posts either the
     * filled-in lists or the no-data layout to the main thread.
     */
    private void getTheList() {

        try {
            // The permission string returned here is passed straight into the contacts query
            // below.
            String permissionList =
                    permissionTable.newHavingCondition(WORKSPACE_ID, WORKSPACE_USERID);

            Contact contacts = null;
            contacts = usersTable.getProfile(WORKSPACE_USERID, WORKSPACE_ID);
            // The "Myself" entry is added at index 0 only when the profile and its picture exist.
            // doAction uses this entry for the host's name and avatar when it is present.
            if (contacts != null) {
                if (contacts.getUserPic() != null) {
                    String image = contacts.getUserPic();

                    if (selectedContacts != null) {
                        Contact contact = new Contact();
                        contact.setUserPic(image);

                        contact.setName(getString(R.string.Myself));
                        contact.setVideoEnabled(true);
                        contact.setEntityType(1);
                        contact.setUserId(WORKSPACE_USERID);
                        // The strip's list is changed only on the main thread because its adapter
                        // is already bound to the RecyclerView.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectedContacts.add(0, contact);
                                if (contactSelectAdapter != null) {
                                    contactSelectAdapter.notifyItemInserted(0);
                                }
                            }
                        });
                    }
                }
            }

            // A second permission status, passed to the contacts query together with the
            // permission string.
            boolean permission = permissionTable.getThePermissionStatus(2, WORKSPACE_ID, WORKSPACE_USERID, 1);

            // Replaces the field on the background thread; the runnable below works on this new
            // list and gives it to the adapter as both its data and its original list.
            contactList = usersTable.getcontactsCreateNewGroup(true, WORKSPACE_ID, WORKSPACE_USERID, permissionList,permission);

            if (contactList != null && contactList.size() > 0) {
                // Copied into an effectively final local so the anonymous runnable can use it.
                Contact finalContacts = contacts;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (finalContacts != null) {
                            // A second self entry is placed at index 0 of the contacts list,
                            // already selected and with video on; doAction later reads the self
                            // video flag through the adapter's getSelfSelectedContact.
                            Contact contact = new Contact();
                            contact.setUserPic(finalContacts.getUserPic());
                            contact.setName(finalContacts.getName());
                            contact.setUserId(WORKSPACE_USERID);
                            contact.setEntityType(1);
                            contact.setSelected(true);
                            contact.setVideoEnabled(true);
                            contactList.add(0, contact);
                        }
                        add_member_count.setVisibility(View.VISIBLE);
                        // Both runnables are queued on the main thread in order, so the "Myself"
                        // insertion has already run: with only that entry the label reads "(1)".
                        add_member_count.setText("(" + selectedContacts.size() + ")");

                        etTitle.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.VISIBLE);
                        searchContact.setVisibility(View.VISIBLE);
                        actionNext.setVisibility(View.VISIBLE);
                        // Data and original list are the same object, so clearing the search
                        // restores the full list, self entry included.
                        contactsAdapter.setTheData(contactList);
                        rlNodata.setVisibility(View.GONE);
                        contactsAdapter.setTheOriginalList(contactList);
                        selected_contact_list.setVisibility(View.VISIBLE);

                        if (contactsAdapter != null) {
                            contactsAdapter.notifyDataSetChanged();
                        }


                        if (contactSelectAdapter != null) {
                            contactSelectAdapter.notifyDataSetChanged();
                        }


                    }
                });
            } else {
                // A null or empty result hides the title, search, Call button and both lists and
                // shows the no-data view instead.
                contactsList.post(new Runnable() {
                    @Override
                    public void run() {
                        etTitle.setVisibility(View.GONE);
                        searchContact.setVisibility(View.GONE);
                        actionNext.setVisibility(View.INVISIBLE);
                        contactsList.setVisibility(View.GONE);
                        rlNodata.setVisibility(View.VISIBLE);
                        selected_contact_list.setVisibility(View.GONE);
                    }
                });

            }

        } catch (Exception e) {
            // On failure the progress dialog is closed here as well, so it never stays open after
            // a table error.
            Helper.getInstance().closeProgressWithoutText(VideoConferenceAddMemebersActivity.this);
            e.printStackTrace();
        }

        Helper.getInstance().closeProgressWithoutText(this);
    }

    @Override
    protected void onPause() {
        Helper.getInstance().hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.actionNext:
                // Checks run in this order: plan expired, plan type 0, socket or network down,
                // call already running; each failure shows its own toast and stops the call.
                if (!AppSocket.isPlanExpired) {
                    if (AppSocket.PLAN_TYPE != 0) {
                        if (Helper.socket_conneted && mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(this)) {
                            // The in-call flag is cleared whenever CattleCallService is not
                            // running, so only a running service can block a new conference.
                            boolean ringerStatus = Helper.getInstance().isMyServiceRunning(CattleCallService.class, this);
                            if (!ringerStatus) {
                                Helper.isConf = false;
                            }
                            if (!Helper.isConf) {
                                    doAction();

                            } else {
                                showToast(getString(R.string.you_are_already_in_call));
                            }
                        } else {
                            showToast(getString(R.string.Check_network_connection));
                        }
                    } else {
                        showToast(getString(R.string.Please_upgrade_your_plan));
                    }
                } else {
                    showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                }
                break;
        }
    }

    /**
     * Validates the agenda and the lead selection, then builds a participants object keyed by user
     * id, with the host first, and emits it with the workspace id and agenda. On a successful
     * acknowledgement it packs the server reply and the participants into the object passed to the
     * conference screen.
     */
    private void doAction()
    {
        try {
            agenda = etTitle.getText().toString();
            // A blank agenda or the literal text "null" is rejected: for example "   " trims to
            // empty, so the title field gets focus and the keyboard opens.
            if (agenda != null && !agenda.trim().isEmpty() && !agenda.trim().equals("null") && !(agenda.length()==0)) {
                if (contactsAdapter != null && contactsAdapter.getSelectedContact() != null && contactsAdapter.getSelectedContact().size() > 0) {
                    int leadCount = 0;
                    // Counts entries that are both selected and marked as lead; for example, three
                    // selected contacts with no lead give 0 and the call is refused with a toast.
                    for (int i = 0; i < contactsAdapter.getSelectedContact().size(); i++) {
                        if (contactsAdapter.getSelectedContact().get(i) != null && ((Contact) contactsAdapter.getSelectedContact().get(i)).isSelected() && ((Contact) contactsAdapter.getSelectedContact().get(i)).isSelectedLead()) {
                            leadCount++;
                        }

                    }
                    if (leadCount > 0) {
                        JSONObject participants = new JSONObject();

                        // The host entry always has is_host 1, status 1 and video_muted 1. Its
                        // name and avatar come from the Myself entry at index 0 of
                        // selectedContacts when it is present.
                        Contact host = !selectedContacts.isEmpty() && WORKSPACE_USERID != null && WORKSPACE_USERID.equals(selectedContacts.get(0).getUserId()) ? selectedContacts.get(0) : null;
                        JSONObject participantObj1 = new JSONObject();
                        // getSelfSelectedContact must return at least one entry, otherwise the
                        // exception is caught below and nothing is emitted.
                        participantObj1.put("video_active",((Contact) contactsAdapter.getSelfSelectedContact().get(0)).isVideoEnabled()?1:0);
                        participantObj1.put("is_host", 1);
                        participantObj1.put("is_lead", 0);
                        participantObj1.put("user_id", WORKSPACE_USERID);
                        participantObj1.put("status", 1);
                        participantObj1.put("name", host != null ? host.getName() : getString(R.string.Myself));
                        participantObj1.put("video_muted", 1);
                        participantObj1.put("audio_muted", 0);
                        participantObj1.put("entity_avatar", host != null ? host.getUserPic() : null);
                        // Entries are keyed by user id, so a selected contact with the host's id
                        // would replace the host entry in the loop below.
                        participants.put(WORKSPACE_USERID, participantObj1);
                        // Every selected contact becomes a non-host entry with status 0;
                        // video_muted is the inverse of video_active, so video on gives 1 and 0.
                        for (int i = 0; i < contactsAdapter.getSelectedContact().size(); i++) {
                            JSONObject jo = new JSONObject();
                            jo.put("video_active",((Contact) contactsAdapter.getSelectedContact().get(i)).isVideoEnabled()?1:0);
                            jo.put("is_host", 0);
                            jo.put("is_lead", ((Contact) contactsAdapter.getSelectedContact().get(i)).isSelectedLead() ? 1 : 0);
                            jo.put("user_id", ((Contact) contactsAdapter.getSelectedContact().get(i)).getUserId());
                            jo.put("status", 0);
                            jo.put("video_muted",((Contact) contactsAdapter.getSelectedContact().get(i)).isVideoEnabled()?0:1);
                            jo.put("audio_muted", ((Contact) contactsAdapter.getSelectedContact().get(i)).isAudioisMuted() ? 1 : 0);
                            jo.put("name", ((Contact) contactsAdapter.getSelectedContact().get(i)).getName());
                            jo.put("entity_avatar", ((Contact) contactsAdapter.getSelectedContact().get(i)).getUserPic());
                            participants.put(((Contact) contactsAdapter.getSelectedContact().get(i)).getUserId(), jo);
                        }
                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put("workspace_id", WORKSPACE_ID);
                        jsonBody.put("participants", participants);
                        jsonBody.put("agenda", agenda);
                        // The acknowledgement runs on the socket's thread, so its toasts go
                        // through showToast, which posts to the main thread.
                        mSocket.emit("initiate_video_conference", jsonBody, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    // A reply that is not a JSONObject throws here; the exception
                                    // is caught and logged and the screen stays open.
                                    JSONObject jsonObject = (JSONObject) args[0];
                                    if (jsonObject != null && jsonObject.optBoolean("success")) {
                                        JSONObject callObj = new JSONObject();
                                        callObj.put("workspace_userid", WORKSPACE_USERID);
                                        callObj.put("workspace_id", WORKSPACE_ID);
                                        // The agenda is added to the server reply before the reply
                                        // is serialized into caller_object; participant_object is
                                        // the same map that was sent.
                                        jsonObject.put("agenda", agenda);
                                        callObj.put("caller_object", jsonObject.toString());
                                        callObj.put("participant_object", participants.toString());
                                        Helper.getInstance().stopMusicPlayer(getApplicationContext());
                                        Navigation.getInstance().openVideoConference(VideoConferenceAddMemebersActivity.this, callObj, WORKSPACE_ID, WORKSPACE_USERID, true);
                                        // Finishing after navigation removes this screen from the
                                        // back stack, so Back from the conference does not return
                                        // here.
                                        finish();
                                    } else {
                                        if (jsonObject != null) {
                                            showToast(jsonObject.optString("message"));
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        showToast("You cannot make call without lead");
                    }
                } else {
                    showToast("You cannot make call without lead");
                }
            } else {
                etTitle.requestFocus();
                showKeyboard();
                showToast("please enter agenda");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyboard() {
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the focused field; it stays open if it is already showing.
        View focused = getCurrentFocus();
        imm.showSoftInput(focused != null ? focused : etTitle, InputMethodManager.SHOW_IMPLICIT);
    }

    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }

    };

    /**
     * Posts to the main thread so it can be called from the socket acknowledgement thread as well
     * as from the UI.
     */
    public void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(VideoConferenceAddMemebersActivity.this, message);
            }
        });
    }

    /**
     * The keyboard is hidden before leaving, and the progress dialog is closed afterwards in case
     * loading is still running.
     */
    @Override
    public void onBackPressed() {
        Helper.getInstance().hideKeyboard(this);

        super.onBackPressed();

        Helper.getInstance().closeProgressWithoutText(this);
    }

    /**
     * Counts 0 and -1 hide the label; any other value shows it as "(n)", so 3 gives "(3)".
     */
    public void setSelectedCount(int count) {
        try {
            if (count != 0 && count != -1) {
                add_member_count.setVisibility(View.VISIBLE);
                if (count != 0) {
                    add_member_count.setText("(" + count + ")");
                } else {
                    add_member_count.setVisibility(View.GONE);
                }
            } else {
                add_member_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a contact back out of the selection in the main list. It decrements the count label by
     * parsing its "(n)" text, then finds the first non-header entry with the same user id,
     * deselects it, updates the adapter's original list and refreshes that row.
     */
    public void removeMemberintoContactList(Contact contacts) {
        if (contacts != null) {
            try {
                // Selecting the whole query means the next keystroke replaces it instead of
                // appending to it.
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                if (contactList != null && contactList.size() > 0 ) {
                    if (add_member_count != null) {
                        // The count is parsed back from the label text: "(4)" becomes 4 and is
                        // shown as "(3)"; a label that is not a number throws, and the catch below
                        // skips the deselection as well.
                        int value = Integer.parseInt(add_member_count.getText().toString().trim().replace("(", "").replace(")", ""));
                        if (value > 2 ) {
                            add_member_count.setText("(" + (value - 1) + ")");
                        } else {
                            // At a count of 2 or less: with group_id set, "(2)" becomes "(1)" and
                            // "(1)" hides the label; without group_id the label is hidden at once.
                            if(group_id != null&&!group_id.trim().isEmpty()&&!group_id.trim().equals("null"))
                            {
                                if ((value-1) == 0) {
                                    add_member_count.setVisibility(View.GONE);
                                } else {
                                    add_member_count.setText("(" + (value-1) + ")");
                                    add_member_count.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                add_member_count.setVisibility(View.GONE);
                            }
                        }
                    }

                    for (int i = 0; i < contactList.size(); i++) {
                        if (contactList.get(i).isHeader())
                            continue;

                        // Matching is by user id, and only the first matching row is changed; the
                        // loop stops there only when the adapter exists.
                        if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(contacts.getUserId())) {
                            contactsAdapter.updateTheOriginaleContactList(contactList.get(i).getUserId());
                            contactList.get(i).setSelected(false);
                            // Any search text is cleared so the deselected row is visible again in
                            // the full list.
                            if (searchContact != null && searchContact.getText().toString() != null && searchContact.getText().toString().trim().length() > 0) {
                                searchContact.getText().clear();
                            }
                            if (contactsAdapter != null) {
                                contactsAdapter.notifyItemChanged(i, contactList.get(i));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes a contact from the selected strip. List.remove uses equals and removes only the
     * first match; the strip adapter is created on demand and the strip is hidden once it is
     * empty.
     */
    public void removeMemberintoList(Contact contacts) {
        if (contacts != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                selectedContacts.remove(contacts);

                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selectedContacts, true, false,false,WORKSPACE_USERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else {
                    contactSelectAdapter.notifyDataSetChanged();
                }
                if (selectedContacts == null || selectedContacts.size() == 0) {
                    if (selected_contact_list != null) {
                        selected_contact_list.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a contact to the selected strip, showing the strip again if it was hidden, and
     * scrolls toward the end. There is no duplicate check, so adding the same contact twice lists
     * it twice.
     */
    public void addMemberintoList(Contact contacts) {
        if (contacts != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }

                if (selected_contact_list != null && selected_contact_list.getVisibility() == View.GONE) {
                    selected_contact_list.setVisibility(View.VISIBLE);
                }
                selectedContacts.add(contacts);

                // If the strip adapter was never created, one is built here over the same
                // selectedContacts list; otherwise the existing adapter is notified.
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(this, selectedContacts, true, false,false,WORKSPACE_USERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);

                } else {
                    contactSelectAdapter.notifyDataSetChanged();
                }
                selected_contact_list.smoothScrollToPosition(selectedContacts.size());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
