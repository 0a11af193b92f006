/*
 * Shows a searchable list of workspace contacts who are not yet in the running video conference,
 * lets the user pick some of them with lead and video choices, and sends them to the server as new
 * participants. onCreate applies the saved theme, registers uiHandler in HandlerHolder so other
 * components can post user updates into this screen, connects the shared socket, reads the call
 * state from CattleCallService and then builds the views. getTheList loads contacts on a worker
 * thread, drops users already in the call and hands the result to the adapters on the main thread.
 * On Add, doAction builds a participants JSON keyed by user id and emits it with an
 * acknowledgement. On success it merges the new users into CattleCallService.participentObject,
 * notifies the other conference screens and closes.
 */
package com.torviro.troopmessenger.activity.VideoConference;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConferenceAddParticipantActivity extends BaseAppCompactActivity implements View.OnClickListener {
    /**
     * Set from the "workspace_id" intent extra in getBundleData; used in every table lookup and in
     * the emitted payload.
     */
    public static String WORKSPACE_ID;
    /**
     * Own user id from the "workspace_userid" intent extra; handler messages carrying this id are
     * skipped or close the screen instead of editing the list.
     */
    public static String WORKSPACE_USERID;
    ImageView actionBack;
    TextView actionNext, add_member_count;
    EditText searchContact;
    RecyclerView contactsList, selected_contact_list;
    UsersAdapter contactsAdapter;
    ConversationTable conversationTable;
    PermissionTable permissionTable;
    UsersTable usersTable;
    TextView tv_nocontacts, lable_addMember, tvAllVideoMute, tvAllAudioMute;
    /**
     * Contacts that can still be added, as shown by contactsAdapter. getTheList replaces it whole,
     * and the handler paths edit it in place, so each edit must be followed by an adapter
     * notification.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Backs the horizontal selected-contacts strip; only addMemberintoList and
     * removeMemberintoList change it.
     */
    List<Contact> selectedContacts = new ArrayList<>();
    ContactSelectAdapter contactSelectAdapter;

    Socket mSocket;
    SharedPreferences sharedPreferences;
    /**
     * Reset to 0 in onCreate and onRestart, then recounted as the number of participants whose
     * video_active is 1.
     */
    public static int selcted_video_count;
    /**
     * getBundleData points this at the same JSONObject as CattleCallService.participentObject, so
     * removals and additions made here also change the service's map. It becomes null when the
     * service has none, which is why later code checks it.
     */
    JSONObject particpantObject = new JSONObject();

    /**
     * True once any existing participant has is_lead 1; doAction then does not require a lead
     * among the new picks.
     */
    public static boolean isLeadAvailable = false;
    /**
     * Copied from CattleCallService.callerid and sent as call_id in the add request.
     */
    public static String call_id;
    /**
     * A non-empty value other than "null" changes how removeMemberintoContactList lowers the shown
     * count.
     */
    public static String group_id;
    ImageView clear_the_text;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there.
     * What 1 closes the screen, 709 carries one user object to insert, and 710 carries an object
     * whose "participants" map from user id to user object lists users to remove.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Unregisters before finishing so no later messages are posted into a closing
                    // screen.
                    HandlerHolder.videoConferencePartcipantaddHandler = null;
                    finish();
                    break;
                case 709:
                    JSONObject mainObject = (JSONObject) msg.obj;
                    addTheUserFromList(mainObject);
                    break;
                case 710:
                    JSONObject responceObject = (JSONObject) msg.obj;
                    JSONObject participantsObject = responceObject.optJSONObject("participants");
                    Iterator<String> participenterator = participantsObject.keys();
                    while (participenterator.hasNext()) {
                        String key = participenterator.next();
                        // Skipping own entry keeps it in particpantObject; removeTheUserFromList
                        // would otherwise delete it from there before its own early return.
                        if (!WORKSPACE_USERID.trim().equals(key.trim())) {
                            JSONObject theOpUserObject = participantsObject.optJSONObject(key);
                            removeTheUserFromList(theOpUserObject);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Deletes the user's id from particpantObject, then, unless it is own user, removes the first
     * contact in contactList with the same id. The adapter is told via a runnable posted to
     * contactsList, using the index captured before removal; for example, a match at index 3 posts
     * notifyItemRemoved(3).
     */
    private void removeTheUserFromList(JSONObject theOpUserObject) {
        if (particpantObject != null && particpantObject.has(theOpUserObject.optString("user_id"))) {
            try {
                particpantObject.remove(theOpUserObject.optString("user_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (theOpUserObject != null && theOpUserObject.optString("user_id").equals(WORKSPACE_USERID)) {
            return;
        } else {
            if (contactList != null && contactList.size() > 0) {
                for (int j = 0; j < contactList.size(); j++) {
                    if (contactList.get(j).getUserId().equals(theOpUserObject.optString("user_id"))) {
                        contactList.remove(j);
                        // Copies j into a variable the anonymous Runnable can capture, since Java
                        // only lets it capture effectively final locals.
                        int finalI = j;
                        contactsList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (contactsAdapter != null && contactList.size() >= finalI) {
                                    contactsAdapter.notifyItemRemoved(finalI);
                                }
                            }
                        });
                        // Stops at the first match, so at most one contact is removed per call.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Closes the screen when the user is own user. Otherwise, if contactList is non-empty and has
     * no contact with this id, it builds a selected Contact from UsersTable, inserts it at index 0
     * and records the enriched user object in particpantObject. An empty or null contactList adds
     * nothing.
     */
    private void addTheUserFromList(JSONObject mainObject) {
        if (mainObject != null && mainObject.optString("user_id").equals(WORKSPACE_USERID)) {
            finish();
        } else {
            boolean isContains = false;
            if (contactList != null && contactList.size() > 0) {
                for (int j = 0; j < contactList.size(); j++) {
                    if (contactList.get(j).getUserId().equals(mainObject.optString("user_id"))) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    // Name, avatar and orange flag come from the local UsersTable, not from the
                    // message; optString yields "" for a missing key.
                    JSONObject tempObject = usersTable.gettheUserNamePic(WORKSPACE_ID, mainObject.optString("user_id"));
                    Contact contact;
                    contact = new Contact();
                    contact.setName(tempObject.optString("name"));
                    contact.setSearchName(tempObject.optString("name"));
                    contact.setClickable(true);
                    contact.setUserPic(tempObject.optString("entity_avatar"));
                    contact.setSelected(true);
                    // Only the value 1 sets the flag; any other value, or a missing key read as 0,
                    // clears it.
                    if (tempObject.optInt("is_orange_member") == 1) {
                        contact.setisOrangeMember(true);
                    } else {
                        contact.setisOrangeMember(false);
                    }
                    contact.setUserId(mainObject.optString("user_id"));
                    contactList.add(0, contact);
                    try {
                        // Adds name and avatar to the incoming object itself, so the entry stored
                        // in particpantObject carries them too.
                        mainObject.put("name", tempObject.optString("name"));
                        mainObject.put("entity_avatar", tempObject.optString("entity_avatar"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An id already present keeps its existing entry rather than being
                    // overwritten.
                    if (particpantObject != null && !particpantObject.has(mainObject.optString("user_id"))) {
                        try {
                            particpantObject.put(mainObject.optString("user_id"), mainObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Posted to contactsList so the insert notification runs on the view's thread
                    // after index 0 is filled.
                    contactsList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contactsAdapter != null && contactList.size() > 0) {
                                contactsAdapter.notifyItemInserted(0);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Order matters: the theme is set before setContentView so the layout inflates with it, and
     * getBundleData runs before initViews because the permission lookup and adapters use
     * WORKSPACE_ID and WORKSPACE_USERID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // Stored value 1 selects the dark theme; any other value, including the default 0, selects
        // light.
        int selectedTheme = sharedPreferences.getInt("theme", 0);
        if (selectedTheme == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.add_participennt_into_conference_layout);
        // setDefaultNightMode is process-wide in AppCompat, so this also sets night mode for other
        // activities created later.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        permissionTable = PermissionTable.getInstance(VideoConferenceAddParticipantActivity.this);
        conversationTable = ConversationTable.getInstance(VideoConferenceAddParticipantActivity.this);
        usersTable = UsersTable.getInstance(VideoConferenceAddParticipantActivity.this);
        // Static fields keep values between instances, so the count and lead flag are cleared
        // before getBundleData recounts them.
        selcted_video_count = 0;
        isLeadAvailable = false;
        // From here on other components can reach this screen by posting 1, 709 or 710 to
        // HandlerHolder.videoConferencePartcipantaddHandler.
        HandlerHolder.videoConferencePartcipantaddHandler = uiHandler;
        // Reuses the socket held by the application object and connects it only when it is not
        // already connected.
        AppSocket appSocket = (AppSocket) getApplication();
        if (appSocket != null) {
            mSocket = appSocket.getSocketOn();
            if (mSocket != null && !mSocket.connected()) {
                mSocket.connect();
            }
        }
        getBundleData();
        initViews();
    }

    /**
     * On Android 10 and later, when the user has not picked a theme or picked the default, a
     * switch between the normal day and night UI modes recreates the activity so onCreate
     * reapplies the theme. uiMode values with any other type bits, such as a car or television
     * type, match neither case and do not recreate.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The preferences are reloaded here if the field is still null.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean theme_selected = sharedPreferences.getBoolean("theme_selected", false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default", false);
            if (!theme_selected || theme_default) {
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL://day
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:// night
                        recreate();
                        break;
                }
            }
        }
    }

    /**
     * Hides the soft keyboard before the activity loses focus.
     */
    @Override
    protected void onPause() {
        Helper.getInstance().hideKeyboard(VideoConferenceAddParticipantActivity.this);
        super.onPause();
    }

    /**
     * Clears the shared handler slot only when it still holds this instance's handler, so a
     * handler another instance registered stays in place. Removing pending callbacks and messages
     * drops queued 709 or 710 updates that would otherwise reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (HandlerHolder.videoConferencePartcipantaddHandler == uiHandler) {
            HandlerHolder.videoConferencePartcipantaddHandler = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads the workspace ids from the intent and the call ids and participant map from
     * CattleCallService, then counts video participants and looks for a lead. Keys that are empty
     * or the literal "null" are skipped. For example,
     * {"a":{"video_active":1},"b":{"video_active":1,"is_lead":1}} gives a count of 2 and
     * isLeadAvailable true. If the participant map is null, the exception is caught and the count
     * stays 0.
     */
    private void getBundleData() {
        WORKSPACE_ID = getIntent().getStringExtra("workspace_id");
        WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");
        group_id = CattleCallService.group_id;
        call_id = CattleCallService.callerid;
        try {
            particpantObject = CattleCallService.participentObject;
            Iterator<String> particpentIterator = particpantObject.keys();
            while (particpentIterator.hasNext()) {
                String key = particpentIterator.next();
                if (key != null && !key.trim().isEmpty() && !key.trim().equals("null")) {
                    if (particpantObject.optJSONObject(key) != null && particpantObject.optJSONObject(key).optInt("video_active") == 1) {
                        selcted_video_count = selcted_video_count + 1;
                    }
                    if (particpantObject.optJSONObject(key) != null && particpantObject.optJSONObject(key).optInt("is_lead") == 1) {
                        isLeadAvailable = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the header, search field and both lists, then starts the background contact load. The
     * contacts adapter starts on the empty contactList; getTheList later hands it the loaded list
     * through setTheData and setTheOriginalList.
     */
    private void initViews() {
        actionBack = findViewById(R.id.actionBack);
        clear_the_text = findViewById(R.id.clear_the_text);
        actionBack.setOnClickListener(this);
        clear_the_text.setOnClickListener(this);
        lable_addMember = findViewById(R.id.lable_addMember);
        lable_addMember.setText(getString(R.string.Participants));
        add_member_count = findViewById(R.id.add_member_count);
        actionNext = findViewById(R.id.actionNext);
        actionNext.setOnClickListener(this);
        actionNext.setText(getString(R.string.Add));

        tvAllVideoMute = findViewById(R.id.tvAllVideoMute);
        // Both mute-all labels are hidden on this screen; onClick has no case for them.
        tvAllVideoMute.setVisibility(View.GONE);
        tvAllVideoMute.setOnClickListener(this);
        tvAllAudioMute = findViewById(R.id.tvAllAudioMute);
        tvAllAudioMute.setVisibility(View.GONE);
        tvAllAudioMute.setOnClickListener(this);

        searchContact = findViewById(R.id.searchContact);
        tv_nocontacts = findViewById(R.id.tv_nocontacts);
        contactsList = findViewById(R.id.contactsList);
        selected_contact_list = findViewById(R.id.selected_contact_list);
        // Contacts scroll vertically; the selected-contacts strip scrolls horizontally.
        contactsList.setLayoutManager(new LinearLayoutManager(VideoConferenceAddParticipantActivity.this, LinearLayoutManager.VERTICAL, false));
        selected_contact_list.setLayoutManager(new LinearLayoutManager(VideoConferenceAddParticipantActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // Permission check 5 is passed to UsersAdapter as a flag; getTheList uses check 2 for the
        // database query.
        boolean addGroupMemberPermision = permissionTable.getThePermissionStatus(5, WORKSPACE_ID, WORKSPACE_USERID, 1);
        contactsAdapter = new UsersAdapter(contactList, true, true, addGroupMemberPermision, WORKSPACE_USERID);
        contactSelectAdapter = new ContactSelectAdapter(VideoConferenceAddParticipantActivity.this, selectedContacts, true, true, false, WORKSPACE_USERID);
        contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
        contactsList.setAdapter(contactsAdapter);
        selected_contact_list.setAdapter(contactSelectAdapter);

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
        // The progress view opened here is closed at the end of getTheList, on the worker thread.
        Helper.getInstance().openProgressWithoutText(VideoConferenceAddParticipantActivity.this);
        // The database read runs on a new thread so it does not block the main thread; getTheList
        // returns its UI work through runOnUiThread and post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        }).start();
    }

    /**
     * Add proceeds only when Helper's socket flag is set, the socket object exists and is
     * connected, and the device has connectivity; otherwise a network toast is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.clear_the_text:
                searchContact.getText().clear();
                break;
            case R.id.actionNext:
                if (Helper.socket_conneted && mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(VideoConferenceAddParticipantActivity.this)) {
                    doAction();
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
                break;
        }
    }

    /**
     * Recounts video participants from the service's current map each time the screen comes back
     * from the stopped state. isLeadAvailable is only ever set to true here, so a lead found
     * earlier stays true.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        selcted_video_count = 0;
        if (CattleCallService.participentObject != null && CattleCallService.participentObject.length() > 0) {
            Iterator<String> participenterator = CattleCallService.participentObject.keys();
            while (participenterator.hasNext()) {
                String key = participenterator.next();
                if (key != null && !key.trim().isEmpty() && !key.trim().equals("null")) {
                    if (CattleCallService.participentObject.optJSONObject(key) != null && CattleCallService.participentObject.optJSONObject(key).optInt("video_active") == 1) {
                        selcted_video_count = selcted_video_count + 1;
                    }
                    if (CattleCallService.participentObject.optJSONObject(key) != null && CattleCallService.participentObject.optJSONObject(key).optInt("is_lead") == 1) {
                        isLeadAvailable = true;
                    }
                }
            }
        }
    }

    /**
     * Needs at least one selected contact and a lead, either already in the call or among the
     * picks. With no lead in the call and nothing selected, the lead toast shows; with a lead but
     * nothing selected, the select-a-user toast shows. For example, with no lead in the call,
     * picking A as lead and B gives a lead count of 1, and the request lists A with is_lead 1 and
     * B with is_lead 0.
     */
    private void doAction() {
        if (!isLeadAvailable && contactsAdapter.getSelectedContact().size() == 0) {
            showToast("You cannot make call without lead");
        } else if (contactsAdapter.getSelectedContact() != null && contactsAdapter.getSelectedContact().size() > 0) {
            int selctedLeadCount = 0;
            // An existing lead counts as one, so the picks need no lead of their own.
            if (isLeadAvailable) {
                selctedLeadCount = 1;
            } else {
                for (int i = 0; i < contactsAdapter.getSelectedContact().size(); i++) {
                    if (contactsAdapter.getSelectedContact().get(i) != null && contactsAdapter.getSelectedContact().get(i).isSelected()) {
                        if (contactsAdapter.getSelectedContact().get(i).isSelectedLead()) {
                            selctedLeadCount++;
                        }
                    }
                }
            }
            if (selctedLeadCount > 0) {
                try {
                    JSONObject participentsObject = new JSONObject();
                    for (int i = 0; i < contactsAdapter.getSelectedContact().size(); i++) {
                        JSONObject singleParticipant = new JSONObject();
                        // video_active and video_muted are opposite values derived from the same
                        // isVideoEnabled flag; audio_muted, is_host and status are always sent as
                        // 0.
                        singleParticipant.put("video_active", contactsAdapter.getSelectedContact().get(i).isVideoEnabled() ? 1 : 0);
                        singleParticipant.put("is_host", 0);
                        singleParticipant.put("is_lead", contactsAdapter.getSelectedContact().get(i).isSelectedLead() ? 1 : 0);
                        singleParticipant.put("user_id", contactsAdapter.getSelectedContact().get(i).getUserId());
                        singleParticipant.put("status", 0);
                        singleParticipant.put("video_muted", contactsAdapter.getSelectedContact().get(i).isVideoEnabled() ? 0 : 1);
                        singleParticipant.put("audio_muted", 0);
                        singleParticipant.put("name", contactsAdapter.getSelectedContact().get(i).getName());
                        // Entries are keyed by user id, so a repeated id ends up as a single entry
                        // holding its last values.
                        participentsObject.put(contactsAdapter.getSelectedContact().get(i).getUserId(), singleParticipant);
                    }
                    JSONObject mainObject = new JSONObject();
                    mainObject.put("workspace_id", WORKSPACE_ID);
                    mainObject.put("participants", participentsObject);
                    mainObject.put("call_id", call_id);
                    // The acknowledgement is delivered by the socket library, so UI work in the
                    // callback goes through showToast's runOnUiThread and through handlers.
                    mSocket.emit("add_video_conference_users", mainObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // A missing or non-JSONObject first argument throws and is caught,
                                // leaving the screen open with no message.
                                JSONObject responseObject = (JSONObject) args[0];
                                // On success each newly sent user not already in the service map
                                // is stored there, enriched with name, orange flag and avatar from
                                // UsersTable. Then the participant screen receives 710 with the
                                // request object, the conference screen receives 124, and this
                                // screen closes.
                                if (responseObject != null && responseObject.optBoolean("success")) {
                                    Iterator<String> iterator = participentsObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        if (CattleCallService.participentObject != null && !CattleCallService.participentObject.has(key)) {
                                            JSONObject responseObject1 = participentsObject.getJSONObject(key);
                                            JSONObject userObject = usersTable.gettheUserNamePic(WORKSPACE_ID, key);
                                            responseObject1.put("name", userObject.optString("name"));
                                            responseObject1.put("is_orange_member", userObject.optInt("is_orange_member"));
                                            responseObject1.put("entity_avatar", userObject.optString("entity_avatar"));
                                            CattleCallService.participentObject.put(key, responseObject1);
                                        }
                                    }
                                    if (HandlerHolder.videoConferencePartcipantHandler != null) {
                                        HandlerHolder.videoConferencePartcipantHandler.obtainMessage(710, mainObject).sendToTarget();
                                    }
                                    if (HandlerHolder.videoConferenceHandler != null) {
                                        HandlerHolder.videoConferenceHandler.obtainMessage(124).sendToTarget();
                                    }
                                    finish();
                                } else {
                                    // On failure the server's message field is shown, and the
                                    // screen stays open for another try.
                                    if (responseObject != null) {
                                        showToast(responseObject.optString("message"));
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
            } else {
                showToast("You cannot make call without lead");
            }
        } else {
            showToast(getString(R.string.Select_at_least_one_user));
        }
    }

    /**
     * Runs on the worker thread started in initViews. It loads contacts using the permission query
     * string and the permission 2 flag, then on the main thread removes users already in
     * particpantObject, other than own user, so only users not yet in the call are offered. An
     * empty or null result switches to the no-contacts view. Any exception is caught and the
     * progress view is still closed.
     */
    private void getTheList() {
        try {
            String conctatname = permissionTable.newHavingCondition(WORKSPACE_ID, WORKSPACE_USERID);
            boolean addGroupMemberPermision = permissionTable.getThePermissionStatus(2, WORKSPACE_ID, WORKSPACE_USERID, 1);
            // Replaces the field with a new list, so the adapters still hold the old list until
            // setTheData and setTheOriginalList pass this one on.
            contactList = usersTable.getcontactsCreateNewGroup(true, WORKSPACE_ID, WORKSPACE_USERID, conctatname, addGroupMemberPermision);
            if (contactList != null && contactList.size() > 0) {
                VideoConferenceAddParticipantActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when selectedContacts already has entries; it then marks own
                        // contact selected and writes it into index 0 with set.
                        if (selectedContacts != null && selectedContacts.size() > 0) {
                            for (int i = 0; i < contactList.size(); i++) {
                                if (contactList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                    contactList.get(i).setSelected(true);
                                    Contact tempContact = contactList.get(i);
                                    contactList.set(0, tempContact);
                                    break;
                                }
                            }
                        }
                        if (particpantObject != null && contactList != null) {
                            Iterator<String> iterator = particpantObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // Own id and empty or "null" keys are never removed, so own
                                // contact stays in the list.
                                if (key != null && !key.trim().isEmpty() && !key.trim().equals("null") && !key.equals(WORKSPACE_USERID)) {
                                    for (int i = 0; i < contactList.size(); i++) {
                                        if (contactList.get(i).getUserId().equals(key)) {
                                            contactList.remove(i);
                                        }
                                    }
                                }
                            }
                            add_member_count.setVisibility(View.VISIBLE);
                            // The header shows the selected count in parentheses, for example
                            // "(0)" on first load; removeMemberintoContactList later parses this
                            // text back into a number.
                            add_member_count.setText("(" + selectedContacts.size() + ")");
                        }
                        contactsList.setVisibility(View.VISIBLE);
                        tv_nocontacts.setVisibility(View.GONE);
                        searchContact.setVisibility(View.VISIBLE);
                        contactsAdapter.setTheData(contactList);
                        contactsAdapter.setTheOriginalList(contactList);
                        if (contactsAdapter != null) {
                            contactsAdapter.notifyDataSetChanged();
                        }
                        if (contactSelectAdapter != null) {
                            contactSelectAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                contactsList.post(new Runnable() {
                    @Override
                    public void run() {
                        searchContact.setVisibility(View.GONE);
                        tv_nocontacts.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.GONE);
                    }
                });
            }
            // Reapplies visibility from the final contactList and always hides the
            // selected-contacts strip, whichever branch ran above.
            contactsList.post(new Runnable() {
                @Override
                public void run() {
                    if (contactList != null && contactList.size() > 0) {
                        contactsList.setVisibility(View.VISIBLE);
                        tv_nocontacts.setVisibility(View.GONE);
                        searchContact.setVisibility(View.VISIBLE);
                        contactsAdapter.setTheData(contactList);
                        contactsAdapter.setTheOriginalList(contactList);
                        if (contactsAdapter != null) {
                            contactsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        searchContact.setVisibility(View.GONE);
                        tv_nocontacts.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.GONE);
                    }
                    selected_contact_list.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Helper.getInstance().closeProgressWithoutText(VideoConferenceAddParticipantActivity.this);
            e.printStackTrace();
        }
        // Closes the progress view whether the load succeeded or threw; the call comes from the
        // worker thread.
        Helper.getInstance().closeProgressWithoutText(VideoConferenceAddParticipantActivity.this);
    }


    /**
     * Wraps the toast in runOnUiThread so it can be called from the socket acknowledgement and the
     * worker thread.
     */
    public void showToast(String message) {
        VideoConferenceAddParticipantActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(VideoConferenceAddParticipantActivity.this, message);
            }
        });
    }

    /**
     * Hides the keyboard before leaving and closes any progress view still open from the contact
     * load.
     */
    @Override
    public void onBackPressed() {
        Helper.getInstance().hideKeyboard(VideoConferenceAddParticipantActivity.this);
        super.onBackPressed();
        Helper.getInstance().closeProgressWithoutText(VideoConferenceAddParticipantActivity.this);
    }

    /**
     * Lowers the header count parsed from "(n)", clears the selected state of every non-header
     * contact with the given id, and hides the strip once contactSelectAdapter reports no
     * selections. For example, "(5)" becomes "(4)". At 2 or below, a call with a group id shows n
     * minus 1, so "(2)" becomes "(1)" and "(1)" hides the count; without a group id the count is
     * hidden. Text that does not parse throws and is caught, skipping the deselection.
     */
    public void removeMemberintoContactList(Contact mContact) {
        if (mContact != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    // Selecting the existing query lets the next keystroke replace it.
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                if (contactList != null && contactList.size() > 0) {
                    if (add_member_count != null) {
                        String memberCount = add_member_count.getText().toString().trim().replace("(", "").replace(")", "");
                        int memberCountInt = Integer.parseInt(memberCount);
                        if (memberCountInt > 2) {
                            add_member_count.setText("(" + (memberCountInt - 1) + ")");
                        } else {
                            if (group_id != null && !group_id.trim().isEmpty() && !group_id.trim().equals("null")) {
                                memberCountInt = memberCountInt - 1;
                                if (memberCountInt == 0) {
                                    add_member_count.setVisibility(View.GONE);
                                } else {
                                    add_member_count.setText("(" + (memberCountInt) + ")");
                                    add_member_count.setVisibility(View.VISIBLE);
                                }
                            } else {
                                add_member_count.setVisibility(View.GONE);
                            }
                        }
                    }
                    for (int i = 0; i < contactList.size(); i++) {
                        if (!contactList.get(i).isHeader()) {
                            if (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(mContact.getUserId())) {
                                contactList.get(i).setSelected(false);
                                // Also updates the adapter's unfiltered list, so the contact stays
                                // deselected after the search is cleared.
                                contactsAdapter.updateTheOriginaleContactList(contactList.get(i).getUserId());
                                if (searchContact != null && searchContact.getText().toString() != null && searchContact.getText().toString().trim().length() > 0) {
                                    searchContact.getText().clear();
                                }
                                if (contactsAdapter != null) {
                                    // Passes the contact as a payload so the adapter can rebind
                                    // that row in part.
                                    contactsAdapter.notifyItemChanged(i, contactList.get(i));
                                }
                            }
                        }
                    }
                    if (contactSelectAdapter.getSelectedContacts() == null || contactSelectAdapter.getSelectedContacts().length() == 0) {
                        if (selected_contact_list != null) {
                            selected_contact_list.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    /**
     * Removes the contact from the selected strip, matching by equals, and hides the strip when
     * nothing is left. If no strip adapter exists yet, one is created with its second flag false,
     * whereas initViews passes true.
     */
    public void removeMemberintoList(Contact mContact) {
        if (mContact != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                selectedContacts.remove(mContact);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(VideoConferenceAddParticipantActivity.this, selectedContacts, true, false, false, WORKSPACE_USERID);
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
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    /**
     * Shows the strip if it is hidden, appends the contact, refreshes the strip adapter or creates
     * one, and scrolls toward the end so the new entry comes into view.
     */
    public void addMemberintoList(Contact mContact) {
        if (mContact != null) {
            try {
                if (searchContact != null && searchContact.getText().toString().length() > 0) {
                    searchContact.setSelectAllOnFocus(true);
                    searchContact.selectAll();
                }
                if (selected_contact_list != null && selected_contact_list.getVisibility() != View.VISIBLE) {
                    selected_contact_list.setVisibility(View.VISIBLE);
                }
                selectedContacts.add(mContact);
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = new ContactSelectAdapter(VideoConferenceAddParticipantActivity.this, selectedContacts, true, false, false, WORKSPACE_USERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                } else {
                    contactSelectAdapter.notifyDataSetChanged();
                }
                selected_contact_list.smoothScrollToPosition(selectedContacts.size());
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    /**
     * A count of 0 or -1 hides the header count; any other value is shown in parentheses. For
     * example, 3 shows "(3)", and -2 would show "(-2)".
     */
    public void setSelectedCount(int count) {
        try {
            if (count == 0 || count == -1) {
                add_member_count.setVisibility(View.GONE);
                return;
            } else {
                add_member_count.setVisibility(View.VISIBLE);
            }
            if (count != 0) {
                add_member_count.setText("(" + count + ")");
            } else {
                add_member_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
