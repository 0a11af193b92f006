/*
 * Shows the participants of a running video call and, for the host, offers per-participant
 * controls that are sent over the application's Socket.IO connection. Participant state comes from
 * the launching intent as a JSON map keyed by user id; it is kept in particpantObject and mirrored
 * as Contact rows in contactList, which PartcipantUserAdapter displays. Other screens and services
 * push live changes by sending numbered messages to uiHandler, which is published through
 * HandlerHolder in onCreate. Each change updates the JSON entry first and then the matching row.
 * Host actions chosen in a bottom sheet emit socket events, and their acknowledgements update both
 * this map and CattleCallService.participentObject.
 */
package com.torviro.troopmessenger.activity.VideoConference;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.VideoConference.Adapters.PartcipantUserAdapter;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConferenceParticipentActivtiy extends BaseAppCompactActivity implements View.OnClickListener {

    /**
     * View references are filled in by initViews. Nothing outside that method may touch them
     * before it has run.
     */
    ImageView actionBack,clear_the_text;
    TextView lable_addMember;
    TextView add_member_count;
    EditText searchContact;
    RecyclerView contactsList,selected_contact_list;
    TextView tvAllVideoMute,tvAllAudioMute;
    /**
     * The adapter is given contactList itself, so any add, remove or field change in contactList
     * must be followed by a notify call on this adapter.
     */
    PartcipantUserAdapter contactsAdapter;
    ContactSelectAdapter contactSelectAdapter;
    /**
     * Rows are matched by getUserId with a linear scan, and every lookup in this class stops at
     * the first match. The list is changed by handler messages, by socket acknowledgements and by
     * the loader's posted runnable, while adapter notifications are always posted to the UI
     * thread.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * This list backs the horizontal strip of chosen contacts. It changes only through
     * addMemberintoList and removeMemberintoList.
     */
    List<Contact> selectedContacts = new ArrayList<>();


    /**
     * Workspace and call identifiers are static and are set from the intent in getBundleData, so
     * each new instance overwrites the values left by the previous one. WORKSPACE_ID is sent in
     * every socket payload and is also used for the user lookup.
     */
    public static String WORKSPACE_ID;
    TextView tv_nocontacts,actionNext;
    /**
     * This holds the local user's id. Bulk adds skip it, the host check reads its entry, and
     * removing it closes the screen.
     */
    public static String WORKSPACE_USERID;
    public static String group_id;
    /**
     * Every socket event emitted here carries call_id so the server can tell which call the change
     * is for.
     */
    public static String call_id;

    /**
     * The socket is taken from the Application and may stay null. The emit methods that change
     * participants check it before use.
     */
    Socket mSocket;
    PermissionTable permissionTable;
    ConversationTable conversationTable;
    UsersTable usersTable;
    /**
     * The count is reset in onCreate and then rebuilt in getBundleData from entries whose
     * video_active is 1, so the reset must come first.
     */
    public static int selcted_video_count=0;

    /**
     * Maps user id to participant JSON with keys such as status, is_lead, is_host, audio_muted,
     * video_muted, video_active, name and entity_avatar. It starts as an empty object so key
     * iteration still works when the intent carries no map.
     */
    JSONObject particpantObject=new JSONObject();
    /**
     * Set in initViews only from the local user's own is_host flag. It gates both the Add action
     * and the per-participant bottom sheet.
     */
    boolean isHostORLead=false;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout inflates with the chosen
        // style. A stored theme value of 1 selects the dark style, and any other value, including
        // a missing one, selects the light style.
        sharedPreferences =getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        if(sharedPreferences.getInt("theme",0)==1){
            this.setTheme(R.style.DarkTheme);
        }
        else {
            this.setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.add_participennt_into_conference_layout);


        // Night mode is driven by the same stored preference as the theme, so the two stay
        // consistent.
        if(sharedPreferences.getInt("theme",0)==1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        permissionTable=PermissionTable.getInstance(this);
        conversationTable=ConversationTable.getInstance(this);
        usersTable=UsersTable.getInstance(this);

        // The handler is registered before any data is loaded, so participant updates that arrive
        // during loading still reach this screen.
        HandlerHolder.videoConferencePartcipantHandler=uiHandler;

        // The counter is static and would otherwise keep the total from an earlier instance.
        selcted_video_count=0;

        // The socket is connected here when it is not already connected, so that host actions have
        // a live connection. Connecting is asynchronous, which is why the emit methods check
        // connected() again.
        AppSocket app = (AppSocket) this.getApplication();
        if(app!=null){
            mSocket= app.getSocketOn();
            if(mSocket!=null) {
                if (!mSocket.connected()) {
                    mSocket.connect();
                }
            }
        }


        // getBundleData must run before initViews, because initViews reads WORKSPACE_ID,
        // WORKSPACE_USERID and particpantObject to build the adapters and decide host rights.
        getBundleData();
        initViews();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(sharedPreferences==null){
            sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",0);
        }
        // On API 29 and later, the screen follows the system dark mode only when the user has not
        // picked a theme or has picked the default one. In that case it recreates itself so
        // onCreate applies the matching style.
        if (Build.VERSION.SDK_INT >= 29) {
            if(sharedPreferences.getBoolean("theme_selected",false)==false ||
                    sharedPreferences.getBoolean("theme_default",false)==true){
                // The switch compares the whole uiMode value against exact combinations. For
                // example, NORMAL (0x01) with NIGHT_YES (0x20) gives 0x21, and any other device
                // type or extra bit matches neither case, so no recreate happens.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                        // System switched to the light theme
                        recreate();
                        break;
                    case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                        // System switched to the dark theme
                        recreate();
                        break;
                }
            }
        }
    }

    /**
     * Message codes handled: 1 closes the screen; 709 removes a participant entirely; 710 adds
     * every participant in a "participants" map; 711 applies a status change; 705 and 706 apply
     * video and audio mute changes; 704 applies video access; 11 opens the host sheet for a user
     * id. The handler is built with the no-argument constructor on the thread that creates the
     * activity, so its messages run on that thread.
     */
    Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The registration is cleared before finishing so no later message is routed
                    // to a closing screen.
                    HandlerHolder.videoConferencePartcipantHandler=null;
                    finish();
                    break;
                case 709:
                    JSONObject removeParceipentObject=(JSONObject) msg.obj;
                    removeTheUserFromList(removeParceipentObject,true);
                    break;
                case 710:
                    JSONObject listObject=(JSONObject) msg.obj;
                    // The local user's own entry is skipped. Every other entry goes through
                    // addTheUserFromList, which ignores ids that already have a row, so repeating
                    // this message does not duplicate rows.
                    JSONObject particpantlist=listObject.optJSONObject("participants");
                    Iterator<String> stringIterator=particpantlist.keys();
                    while (stringIterator.hasNext()){
                        String key=stringIterator.next();
                        if(!WORKSPACE_USERID.trim().equals(key.trim())){
                            JSONObject sinlgparticpantObj=particpantlist.optJSONObject(key);
                            addTheUserFromList(sinlgparticpantObj);
                        }
                    }
                    break;
                case 711:
                    JSONObject resident_obj =(JSONObject) msg.obj;
                    updateTheUserStatus(resident_obj);
                    break;
                case 705:
                    JSONObject videomutejsonObject=(JSONObject) msg.obj;
                    updateTheObjectAndList(videomutejsonObject,0);
                    break;
                case 706:
                    JSONObject audiomutejsonObject=(JSONObject) msg.obj;
                    updateTheObjectAndList(audiomutejsonObject,1);
                    break;
                case 704:
                    JSONObject videoActivejsonObject=(JSONObject) msg.obj;
                    try {
                        // The map is changed only for users already in it. After both flags are
                        // stored, the row update reads the mute flags back from the map, so
                        // audio_muted keeps its last known value when the message does not carry
                        // it.
                        if(particpantObject!=null && particpantObject.has(videoActivejsonObject.optString("user_id"))){
                            particpantObject.optJSONObject(videoActivejsonObject.optString("user_id")).put("video_active",videoActivejsonObject.optInt("video_active"));
                            particpantObject.optJSONObject(videoActivejsonObject.optString("user_id")).put("video_muted",videoActivejsonObject.optInt("video_muted"));
                            updateTheUserVideActive(videoActivejsonObject.optInt("video_active"),videoActivejsonObject.optString("user_id")
                                    ,particpantObject.optJSONObject(videoActivejsonObject.optString("user_id")).optInt("video_muted")
                                    ,particpantObject.optJSONObject(videoActivejsonObject.optString("user_id")).optInt("audio_muted"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    String userid=(String) msg.obj;
                    // The keyboard is closed first so it does not cover the sheet that opens next.
                    Helper.getInstance().closeKeyBoard(VideoConferenceParticipentActivtiy.this,searchContact);
                    openTheBottomSheet(userid);
                    break;
            }
        }
    };

    /**
     * A status of 1 adds a row when the user has none and leaves an existing row as it is. Any
     * other status keeps the row but marks it as out of the call through removeTheUserFromList
     * with false. For example, {"user_id":"u7","status":0} stores status 0 in the map and sets the
     * u7 row to conference status 2 with all media flags cleared.
     */
    private void updateTheUserStatus(JSONObject object) {
        try{
            if(particpantObject!=null && particpantObject.has(object.optString("user_id"))){
                particpantObject.optJSONObject(object.optString("user_id")).put("status",object.optInt("status"));
            }
            // The map entry is updated before the list is checked, so the sheet later reads the
            // new status even when the row is unchanged.
            if(object.optInt("status")==1){
                boolean isInlist=false;
                if(contactList!=null && contactList.size()>0) {
                    for (int i = 0; i < contactList.size(); i++) {
                        if (contactList.get(i).getUserId().equals(object.optString("user_id"))) {
                            isInlist=true;
                            break;
                        }
                    }
                }
                if(isInlist==false){
                    addTheUserFromList(object);
                }else {
                    if(object.optInt("status")==0){
                        removeTheUserFromList(object,false);
                    }
                }
            }else {
                removeTheUserFromList(object,false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates only the first row with this user id and marks it as in the call (conference status
     * 1). The mapping is inverted in the same way everywhere rows are built: audio_muted 0 gives
     * setAudioisMuted(true), and video_muted 0 gives setVideoEnabled(true).
     */
    private void updateTheUserVideActive(int video_active,String user,int video_muted,int audio_muted) {
        if(contactList!=null && contactList.size()>0){
            for (int i=0;i<contactList.size();i++){
                if(contactList.get(i).getUserId().equals(user)){
                    contactList.get(i).setVideoAdded(video_active==1?true:false);
                    contactList.get(i).setUserConfStatus(1);
                    contactList.get(i).setAudioisMuted(audio_muted==0?true:false);
                    contactList.get(i).setVideoEnabled(video_muted==0?true:false);
                    // The index is copied into an effectively final local so the anonymous
                    // Runnable can capture it. The notification is posted to the UI thread because
                    // this method is also called from socket acknowledgement callbacks.
                    int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(contactsAdapter!=null && contactList.size() >= finalI)
                                {
                                    contactsAdapter.notifyItemChanged(finalI,contactList.get(finalI));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }

            }
        }

    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the screen leaves the foreground so it does not stay open
        // over the next screen.
        Helper.getInstance().hideKeyboard(this);
        super.onPause();
    }

    /**
     * type 0 applies the video_muted value and any other type applies audio_muted. Example:
     * {"user_id":"u3","video_muted":1} with type 0 stores 1 in u3's map entry and sets its row's
     * setVideoEnabled to false.
     */
    private void updateTheObjectAndList(JSONObject jsonObject,int type) {
        try {
            if(particpantObject!=null && particpantObject.has(jsonObject.optString("user_id"))){
                if(type==0) {
                    particpantObject.optJSONObject(jsonObject.optString("user_id")).put("video_muted", jsonObject.optInt("video_muted"));
                }else {
                    particpantObject.optJSONObject(jsonObject.optString("user_id")).put("audio_muted", jsonObject.optInt("audio_muted"));
                }
            }
            if(contactList!=null && contactList.size()>0){
                for (int i=0;i<contactList.size();i++){
                    if(contactList.get(i).getUserId().equals(jsonObject.optString("user_id"))){
                        if(type==0)
                        {
                            contactList.get(i).setVideoEnabled(jsonObject.optInt("video_muted")==0?true:false);
                        }else {
                            contactList.get(i).setAudioisMuted(jsonObject.optInt("audio_muted")==0?true:false);
                        }


                        int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(contactsAdapter!=null && contactList.size() >= finalI)
                                    {
                                        contactsAdapter.notifyItemChanged(finalI,contactList.get(finalI));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rows for new participants get their name and avatar from the local users table for this
     * workspace, not from the incoming message. The message itself becomes the map entry when the
     * user is not yet in the map, so later sheet and mute lookups read the same object.
     */
    private void addTheUserFromList(JSONObject object) {
        if(contactList!=null){
            boolean isInlist=false;
            for (int i=0;i<contactList.size();i++){
                if(contactList.get(i).getUserId().equals(object.optString("user_id"))){
                    isInlist=true;
                    break;
                }
            }
            if(isInlist==false){
                JSONObject object1=usersTable.gettheUserNamePic(WORKSPACE_ID,object.optString("user_id"));
                Contact contact=new Contact();
                contact.setName(object1.optString("name"));
                contact.setSearchName(object1.optString("name"));
                contact.setClickable(true);
                contact.setUserPic(object1.optString("entity_avatar"));
                contact.setSelected(true);
                contact.setisOrangeMember(object1.optInt("is_orange_member") == 1);
                contact.setUserId(object.optString("user_id"));
                contact.setVideoEnabled(object.optInt("video_muted")==0?true:false);
                contact.setAudioisMuted(object.optInt("audio_muted")==0?true:false);
                contact.setVideoAdded(object.optInt("video_active") == 1 ? true : false);
                contact.setUserConfStatus(1);
                try {
                    // The name and avatar are copied into the incoming object so a map entry
                    // created here has the same shape as entries that came from the intent.
                    object.put("name",object1.optString("name"));
                    object.put("entity_avatar",object1.optString("entity_avatar"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(particpantObject!=null && particpantObject.has(object.optString("user_id"))==false ){
                    try {
                        particpantObject.put(object.optString("user_id"),object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The row is inserted at the top, and the insert notification is posted. The list
                // is then sorted with Contact's natural ordering, so the row's final position
                // comes from Contact.compareTo. The full refresh posted afterwards redraws the
                // list in sorted order.
                contactList.add(0,contact);


                contactsList.post(new Runnable() {
                    @Override
                    public void run() {
                        if(contactsAdapter!=null && contactList.size()>0){
                            contactsAdapter.notifyItemInserted(0);
                        }
                    }
                });

                if(contactList!=null && contactList.size()>0){
                    Collections.sort(contactList);
                }

                contactsList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Showing the list and hiding the empty label covers the case where the
                        // screen started with no participants.
                        contactsList.setVisibility(View.VISIBLE);
                        tv_nocontacts.setVisibility(View.GONE);
                        if(contactsAdapter!=null){
                            contactsAdapter.notifyDataSetChanged();
                        }
                    }
                });


            }
        }
    }

    /**
     * When the target is the local user, the screen just finishes. Otherwise, with
     * remove_user_from_list true the user is dropped from both the map and the list; with false
     * the row stays, marked as conference status 2 with video and audio flags cleared, and its map
     * entry is kept.
     */
    private void removeTheUserFromList(JSONObject removeParceipentObject,boolean remove_user_from_list) {
        if(removeParceipentObject!=null && removeParceipentObject.optString("user_id").equals(WORKSPACE_USERID)){
            finish();
        }else {
            if(remove_user_from_list)
            {
                if(particpantObject!=null && particpantObject.has(removeParceipentObject.optString("user_id"))){
                    try {
                        particpantObject.remove(removeParceipentObject.optString("user_id"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Only the first row with a matching id is handled. Example: rows [a, b, c] with b
            // removed gives index 1, so notifyItemRemoved(1) is posted and c shifts to index 1.
            if(contactList!=null && contactList.size()>0){
                for(int i=0;i<contactList.size();i++){
                    if(contactList.get(i).getUserId().equals(removeParceipentObject.optString("user_id"))){
                        if(remove_user_from_list){
                            contactList.remove(i);
                        }else {
                            contactList.get(i).setUserConfStatus(2);
                            contactList.get(i).setVideoAdded(false);
                            contactList.get(i).setVideoEnabled(false);
                            contactList.get(i).setAudioisMuted(false);
                        }

                        int finalI = i;
                        contactsList.post(new Runnable() {
                            @Override
                            public void run() {
                                if(remove_user_from_list){
                                    if(contactsAdapter!=null && contactList.size() >= finalI){
                                        contactsAdapter.notifyItemRemoved(finalI);
                                    }
                                }else {
                                    if(contactsAdapter!=null && contactList.size() >= finalI)
                                    {
                                        contactsAdapter.notifyItemChanged(finalI,contactList.get(finalI));
                                    }
                                }

                            }
                        });

                        break;
                    }
                }
            }
        }
    }

    /**
     * This is recomputed every time the sheet opens. It holds the last map key whose is_lead is 1,
     * or stays empty when no participant is lead, and is passed to emitLeadChange so the previous
     * lead can be cleared.
     */
    String leadUserid="";
    private void openTheBottomSheet(String senduserId) {
        // Only the host gets the sheet, and only for users present in the participant map; taps
        // from anyone else do nothing.
        if(isHostORLead) {
            if (particpantObject != null && particpantObject.has(senduserId)) {

                leadUserid="";
                // All flags are read once when the sheet opens. The click handlers below use these
                // captured values, so a change that arrives while the sheet is open does not
                // change what a button sends.
                int status = particpantObject.optJSONObject(senduserId).optInt("status");
                int is_lead = particpantObject.optJSONObject(senduserId).optInt("is_lead");
                int audio_muted = particpantObject.optJSONObject(senduserId).optInt("audio_muted");
                int video_muted = particpantObject.optJSONObject(senduserId).optInt("video_muted");
                boolean is_host = particpantObject.optJSONObject(senduserId).optInt("is_host") == 1;


                Iterator<String> particaiptIterator = particpantObject.keys();
                while (particaiptIterator.hasNext()) {
                    String user = particaiptIterator.next();
                    if (particpantObject.optJSONObject(user).optInt("is_lead") == 1) {
                        leadUserid = user;
                    }
                }

                int video_actvie = particpantObject.optJSONObject(senduserId).optInt("video_active");
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View contentView = inflater.inflate(R.layout.option_dialog, null);
                mBottomSheetDialog.setContentView(contentView);
                ((View) contentView.getParent()).setBackground(ContextCompat.getDrawable(VideoConferenceParticipentActivtiy.this, R.drawable.shadow_curved_popup));
                final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
                mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The peek height can only be set once the content has been measured,
                        // which is when the dialog is shown. Setting it to the full content height
                        // shows every option without dragging.
                        mBehavior.setPeekHeight(contentView.getHeight());
                    }
                });
                TextView pic_camera = (TextView) mBottomSheetDialog.findViewById(R.id.pic_camera);
                TextView close = (TextView) mBottomSheetDialog.findViewById(R.id.close);
                TextView pic_gallary = (TextView) mBottomSheetDialog.findViewById(R.id.pic_gallary);
                TextView remove__photo = (TextView) mBottomSheetDialog.findViewById(R.id.remove__photo);
                TextView tvVideoMuteRequest = (TextView) mBottomSheetDialog.findViewById(R.id.tvVideoMuteRequest);
                TextView tvAudioMuteRequest = (TextView) mBottomSheetDialog.findViewById(R.id.tvAudioMuteRequest);
                close.setVisibility(View.VISIBLE);

                // For a participant who is not host: each mute request row shows only when that
                // medium is muted (value 1); the video access row and Make Lead show only for
                // status 1; Make Lead and Remove are hidden when the participant is already lead.
                // For a host participant, only the video access row and the close button are set
                // up.
                if(is_host==false) {
                    if(audio_muted == 1){
                        tvAudioMuteRequest.setVisibility(View.VISIBLE);
                    }else{
                        tvAudioMuteRequest.setVisibility(View.GONE);
                    }

                    if(video_muted == 1){
                        tvVideoMuteRequest.setVisibility(View.VISIBLE);
                    }else{
                        tvVideoMuteRequest.setVisibility(View.GONE);
                    }

                    if (status == 1) {
                        pic_gallary.setVisibility(View.VISIBLE);
                    } else {
                        pic_gallary.setVisibility(View.GONE);
                    }

                    remove__photo.setText(getString(R.string.Remove_user));

                    if (is_lead == 1) {
                        pic_camera.setVisibility(View.GONE);
                    } else {
                        if (status == 1) {
                            pic_camera.setVisibility(View.VISIBLE);
                        } else {
                            pic_camera.setVisibility(View.GONE);
                        }
                    }

                    if (is_lead == 1) {
                        remove__photo.setVisibility(View.GONE);
                    } else {
                        remove__photo.setVisibility(View.VISIBLE);
                    }

                    if (is_lead != 1) {
                        pic_camera.setText(getString(R.string.Make_Lead));
                    }

                    // The same row either grants access ("Add Audio" label) or takes it away
                    // ("Remove Video" label), depending on whether video_active was 1 when the
                    // sheet opened.
                    if (video_actvie != 1) {
                        pic_gallary.setText(getString(R.string.Add_Audio));
                    } else {
                        pic_gallary.setText(getString(R.string.Remove_Video));
                    }
                }else{
                    remove__photo.setVisibility(View.GONE);
                    pic_camera.setVisibility(View.GONE);
                    tvAudioMuteRequest.setVisibility(View.GONE);
                    tvAudioMuteRequest.setVisibility(View.GONE);

                    if (video_actvie != 1) {
                        pic_gallary.setText(getString(R.string.Add_Audio));
                    } else {
                        pic_gallary.setText(getString(R.string.Remove_Video));
                    }
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                    }
                });
                pic_gallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taking video access away is always allowed. Granting it is allowed only
                        // while fewer than six participants have video_active 1, counted over the
                        // map at click time. Example: five active gives a count of 5, so the grant
                        // is sent; six active shows the limit toast instead.
                        int count = 0;
                        if (particpantObject != null && particpantObject.length() > 0) {
                            Iterator<String> tempit = particpantObject.keys();
                            while (tempit.hasNext()) {
                                String key = tempit.next();
                                if (key != null && !key.trim().isEmpty() && !key.trim().equals("null")) {
                                    if (particpantObject.optJSONObject(key) != null && particpantObject.optJSONObject(key).optInt("video_active") == 1) {
                                        count++;
                                    }
                                }
                            }
                        }
                        if (video_actvie == 1) {
                            emitVideoEnableOrDisable(video_actvie, senduserId);
                            mBottomSheetDialog.dismiss();
                        } else {
                            if (count < 6) {
                                emitVideoEnableOrDisable(video_actvie, senduserId);
                                mBottomSheetDialog.dismiss();
                            } else {
                                mBottomSheetDialog.dismiss();
                                showToast("You can give video access upto 6 members");
                                return;
                            }
                        }
                    }
                });
                pic_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The previous lead's id is passed along so that, on success, its is_lead
                        // flag can be cleared in both maps.
                        emitLeadChange(is_lead, senduserId, leadUserid);
                        mBottomSheetDialog.dismiss();
                    }
                });
                remove__photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        emitRemoveUser(senduserId);
                        mBottomSheetDialog.dismiss();
                    }
                });
                tvAudioMuteRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emitAudioMuteRequest(senduserId);
                        mBottomSheetDialog.dismiss();
                    }
                });
                tvVideoMuteRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emitVideoMuteRequest(senduserId);
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.show();
            }
        }
    }

    /**
     * Asks the participant to mute video (type 2 in the payload; the audio variant below sends
     * type 1). The acknowledgement's first argument is read as a JSON object with success and
     * message fields. showToast moves to the UI thread, so it can be called from the callback.
     */
    private void emitVideoMuteRequest(String senduserId) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call_id",call_id);
            jsonObject.put("participant_id",senduserId);
            jsonObject.put("workspace_id",WORKSPACE_ID);
            jsonObject.put("type",2);

            // Unlike the other emit methods, this one makes no connectivity or null-socket check.
            // Any exception thrown inside the try block is only printed.
            mSocket.emit("video_conference_mute_request",jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    JSONObject object = (JSONObject)args[0];
                    if (object != null && object.optBoolean("success")) {
                        showToast("Request sent");
                    }
                    else if (object != null && object.optString("message") != null) {
                        showToast(object.optString("message"));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same request as the video one but with type 1, so the server applies it to audio.
     */
    private void emitAudioMuteRequest(String senduserId) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call_id",call_id);
            jsonObject.put("participant_id",senduserId);
            jsonObject.put("workspace_id",WORKSPACE_ID);
            jsonObject.put("type",1);

            mSocket.emit("video_conference_mute_request",jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    JSONObject object = (JSONObject)args[0];
                    if (object != null && object.optBoolean("success")) {
                        showToast("Request sent");
                    }
                    else if (object != null && object.optString("message") != null) {
                        showToast(object.optString("message"));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The shared slot is cleared only when it still points to this instance's handler, so a
        // handler registered by a newer instance of this screen is left in place.
        if(HandlerHolder.videoConferencePartcipantHandler==uiHandler){
            HandlerHolder.videoConferencePartcipantHandler=null;
        }
        super.onDestroy();
    }

    /**
     * The parameter holds the participant's user id, which is used as the map key and sent as
     * participant_id. Nothing is sent when the device reports no connectivity, the shared socket
     * flag is false, or the socket is missing or disconnected; each of these cases shows the
     * network toast.
     */
    private void emitRemoveUser(String name) {
        try{
            if(!Helper.getConnectivityStatus(VideoConferenceParticipentActivtiy.this) || Helper.socket_conneted==false){
                showToast(getString(R.string.Check_network_connection));
            }
            else {
                if(mSocket!=null && mSocket.connected()){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("workspace_id",WORKSPACE_ID);
                    jsonObject.put("call_id",call_id);
                    jsonObject.put("participant_id",name);

                    mSocket.emit("video_conference_remove_user", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject result = (JSONObject) args[0];
                            try {
                                if(result!=null && result.optBoolean("success"))
                                {
                                    // On success the user is removed from the service's shared
                                    // participant map first, so later screens built from that map
                                    // no longer list them.
                                    if(CattleCallService.participentObject!=null && CattleCallService.participentObject.has(name)){
                                        CattleCallService.participentObject.remove(name);
                                    }

                                    JSONObject removeObject=new JSONObject();
                                    removeObject.put("user_id",name);

                                    // The row removal is posted to the UI thread, and the same 709
                                    // message is forwarded to the add-participant screen's handler
                                    // if one is registered.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeTheUserFromList(removeObject,true);
                                        }
                                    });
                                    if(HandlerHolder.videoConferencePartcipantaddHandler!=null)
                                    {
                                        HandlerHolder.videoConferencePartcipantaddHandler.obtainMessage(709,removeObject).sendToTarget();
                                    }
                                }
                                else if (result != null) {
                                    showToast(result.optString("message"));
                                } else {
                                    showToast(getString(R.string.Something_went_wrong));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The is_lead argument is not part of the payload. The server is told only who becomes the new
     * lead, and on success the new lead is set to 1 and the old lead to 0 in both the service map
     * and this screen's map. No row is redrawn, because rows do not show lead status.
     */
    private void emitLeadChange(int is_lead, String senduserId, String lead_id) {
        try{
            if(!Helper.getConnectivityStatus(VideoConferenceParticipentActivtiy.this) || Helper.socket_conneted==false){
                showToast(getString(R.string.Check_network_connection));
            }
            else {
                if(mSocket!=null && mSocket.connected()){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("workspace_id",WORKSPACE_ID);
                    jsonObject.put("call_id",call_id);
                    jsonObject.put("participant_id",senduserId);

                    mSocket.emit("video_conference_update_lead", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject result = (JSONObject) args[0];
                            try {
                                if(result!=null && result.optBoolean("success"))
                                {
                                    // An empty old-lead id from the sheet, meaning no previous
                                    // lead was found, is simply looked up in the maps like any
                                    // other key.
                                    if(CattleCallService.participentObject!=null && CattleCallService.participentObject.has(senduserId)){
                                        CattleCallService.participentObject.optJSONObject(senduserId).put("is_lead",1);
                                    }

                                    if(CattleCallService.participentObject!=null && CattleCallService.participentObject.has(lead_id)){
                                        CattleCallService.participentObject.optJSONObject(lead_id).put("is_lead",0);
                                    }

                                    if(particpantObject!=null && particpantObject.has(senduserId)){
                                        particpantObject.optJSONObject(senduserId).put("is_lead",1);
                                    }


                                    if(particpantObject!=null && particpantObject.has(lead_id)){
                                        particpantObject.optJSONObject(lead_id).put("is_lead",0);
                                    }

                                }
                                else if (result != null) {
                                    showToast(result.optString("message"));
                                } else {
                                    showToast(getString(R.string.Something_went_wrong));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the opposite of the current state: video_active 1 sends 0 to take access away, and
     * anything else sends 1 to grant it. On success both maps store the new value, and the row is
     * refreshed using the mute flags stored in this screen's map.
     */
    private void emitVideoEnableOrDisable(int video_actvie,String senduserId) {
        int videoAdd;
        if(video_actvie==1){
            videoAdd=0;
        }else {
            videoAdd=1;
        }

        try{
            if(!Helper.getConnectivityStatus(VideoConferenceParticipentActivtiy.this) || Helper.socket_conneted==false){
                showToast(getString(R.string.Check_network_connection));
            }
            else {
                if(mSocket!=null && mSocket.connected()){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("workspace_id",WORKSPACE_ID);
                    jsonObject.put("call_id",call_id);
                    jsonObject.put("participant_id",senduserId);
                    jsonObject.put("video_active",videoAdd);

                    mSocket.emit("participant_video_access_updated", jsonObject, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject result = (JSONObject) args[0];
                            try {
                                if(result!=null && result.optBoolean("success"))
                                {
                                    if(CattleCallService.participentObject!=null && CattleCallService.participentObject.has(senduserId)){
                                        CattleCallService.participentObject.optJSONObject(senduserId).put("video_active",videoAdd);
                                    }

                                    if(particpantObject!=null && particpantObject.has(senduserId)){
                                        particpantObject.optJSONObject(senduserId).put("video_active",videoAdd);
                                        updateTheUserVideActive(videoAdd,senduserId
                                                ,particpantObject.optJSONObject(senduserId).optInt("video_muted")
                                                ,particpantObject.optJSONObject(senduserId).optInt("audio_muted"));
                                    }
                                }
                                else if (result != null) {
                                    showToast(result.optString("message"));
                                } else {
                                    showToast(getString(R.string.Something_went_wrong));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showToast(getString(R.string.Check_network_connection));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void getBundleData() {
        // Missing extras leave these statics null. WORKSPACE_USERID is later dereferenced in the
        // 710 message and compared in several places.
        WORKSPACE_ID=getIntent().getStringExtra("workspace_id");
        WORKSPACE_USERID=getIntent().getStringExtra("workspace_userid");
        group_id=getIntent().getStringExtra("group_id");
        call_id=getIntent().getStringExtra("call_id");

        try{
            // A missing extra keeps the empty default map. A malformed string throws
            // JSONException, which is caught, so the map keeps its earlier value and the video
            // count is not computed.
            if(getIntent().getStringExtra("particpantObject")!=null) {
                particpantObject = new JSONObject( getIntent().getStringExtra("particpantObject") );
            }
            Iterator<String> tempit = particpantObject.keys();
            while (tempit.hasNext()) {
                String key = tempit.next();
                // Blank and literal "null" keys are skipped, matching the filter in getTheList.
                // Example: {"a":{"video_active":1},"b":{"video_active":0}} raises the count to 1.
                if (key != null && !key.trim().isEmpty() && !key.trim().equals("null")) {
                    if (particpantObject.optJSONObject(key) != null && particpantObject.optJSONObject(key).optInt("video_active") == 1) {
                        selcted_video_count++;
                    }
                }
            }
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void initViews() {

        actionBack = (ImageView)findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        lable_addMember = (TextView)findViewById(R.id.lable_addMember);
        // The shared add-member layout is reused with a Participants title, and its Next action is
        // relabelled Add; the Add action opens the add-participant screen.
        lable_addMember.setText(getString(R.string.Participants));

        add_member_count = (TextView)findViewById(R.id.add_member_count);
        actionNext = (TextView)findViewById(R.id.actionNext);
        actionNext.setOnClickListener(this);
        actionNext.setText(getString(R.string.Add));

        tvAllVideoMute = (TextView)findViewById(R.id.tvAllVideoMute);
        // The bulk mute buttons are hidden when the screen is built, although their click
        // listeners are still attached.
        tvAllVideoMute.setVisibility(View.GONE);
        tvAllVideoMute.setOnClickListener(this);

        tvAllAudioMute = (TextView)findViewById(R.id.tvAllAudioMute);
        tvAllAudioMute.setVisibility(View.GONE);
        tvAllAudioMute.setOnClickListener(this);

        searchContact = (EditText)findViewById(R.id.searchContact);
        tv_nocontacts = (TextView)findViewById(R.id.tv_nocontacts);
        clear_the_text=(ImageView)findViewById(R.id.clear_the_text);
        clear_the_text.setOnClickListener(this);

        contactsList = (RecyclerView) findViewById(R.id.contactsList);
        selected_contact_list = findViewById(R.id.selected_contact_list);
        contactsList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        selected_contact_list.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));

        // The stored permission flag for this workspace user is looked up and passed to the
        // participant adapter.
        boolean permission_status=permissionTable.getThePermissionStatus(5, WORKSPACE_ID, WORKSPACE_USERID, 1);

        contactsAdapter = new PartcipantUserAdapter(contactList,true,true,permission_status,WORKSPACE_USERID);
        contactSelectAdapter = new ContactSelectAdapter(VideoConferenceParticipentActivtiy.this,selectedContacts,true,true,false,WORKSPACE_USERID);
        contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);

        contactsList.setAdapter(contactsAdapter);
        selected_contact_list.setAdapter(contactSelectAdapter);

        // Host rights need the local user's own entry in the map with is_host equal to 1. With no
        // entry, or with is_host 0 or missing, the Add action stays hidden and the sheet never
        // opens.
        if (particpantObject != null && particpantObject.has(WORKSPACE_USERID) && particpantObject.optJSONObject(WORKSPACE_USERID) != null && particpantObject.optJSONObject(WORKSPACE_USERID).optInt("is_host") == 1) {
            isHostORLead = true;
        }

        if (isHostORLead) {
            actionNext.setVisibility(View.VISIBLE);
        }else{
            actionNext.setVisibility(View.GONE);
        }

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters through the adapter's search, which works over the list
                // set by setTheOriginalList in getTheList.
                if(contactsAdapter!=null){
                    contactsAdapter.search(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The progress indicator opened here is closed by getTheList on the worker thread once it
        // has posted the rows, or by onBackPressed.
        Helper.getInstance().openProgressWithoutText(this);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getTheList();
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View view) {
        // The switch covers the five views that register this activity as their listener in
        // initViews.
        switch (view.getId()){
            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.clear_the_text:
                searchContact.getText().clear();
                break;
            case R.id.actionNext:
                openAddPartcipantActivity();
                break;
            case R.id.tvAllVideoMute:
                emitAllVideoMute();
                break;
            case R.id.tvAllAudioMute:
                emitAllAudioMute();
                break;
        }
    }

    private void emitAllAudioMute() {
    }

    private void emitAllVideoMute() {
    }

    private void openAddPartcipantActivity() {
        // Only the workspace id and the local user id are passed; the add-participant screen
        // receives removals through its own handler in HandlerHolder, as emitRemoveUser shows.
        Navigation.getInstance().openAddParticipantActvity(VideoConferenceParticipentActivtiy.this,WORKSPACE_ID,WORKSPACE_USERID);
    }

    /**
     * When search text is present it is fully selected, so the next typed character replaces it.
     * The contact is removed by equals, and the strip is hidden once nothing remains selected.
     */
    public void removeMemberintoList(Contact contact){
        if (contact != null) {
            try {
                if (searchContact != null) {
                    if (searchContact.getText().toString().length() > 0) {
                        searchContact.setSelectAllOnFocus(true);
                        searchContact.selectAll();
                    }
                }
                selectedContacts.remove(contact);

                // The adapter is rebuilt only when it is missing; otherwise the existing adapter,
                // which already holds selectedContacts, is just told the data changed.
                if(contactSelectAdapter==null){
                    contactSelectAdapter = new ContactSelectAdapter(VideoConferenceParticipentActivtiy.this,selectedContacts,true,false,false,WORKSPACE_USERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                }else{
                    contactSelectAdapter.notifyDataSetChanged();
                }

                if (selectedContacts == null || selectedContacts.size()==0){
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
     * Appends the contact to the selected strip, makes the strip visible if it was hidden, and
     * scrolls the strip toward its end.
     */
    public void addMemberintoList(Contact contact){
        if (contact != null) {
            try {
                if (searchContact != null) {
                    if (searchContact.getText().toString().length() > 0) {
                        searchContact.setSelectAllOnFocus(true);
                        searchContact.selectAll();
                    }
                }
                if (selected_contact_list != null) {
                    if (selected_contact_list.getVisibility() == View.GONE) {
                        selected_contact_list.setVisibility(View.VISIBLE);
                    }
                }
                selectedContacts.add(contact);

                if(contactSelectAdapter==null){
                    contactSelectAdapter = new ContactSelectAdapter(VideoConferenceParticipentActivtiy.this,selectedContacts,true,false,false,WORKSPACE_USERID);
                    contactSelectAdapter.setWorkspaceUserId(WORKSPACE_USERID);
                    selected_contact_list.setAdapter(contactSelectAdapter);
                }else{
                    contactSelectAdapter.notifyDataSetChanged();
                }
                selected_contact_list.smoothScrollToPosition(selectedContacts.size());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The member count is parsed from the label text in "(n)" form. Example: "(5)" becomes 5,
     * which is reduced to 4 and shown as "(4)". When the count is 2 or less, a group call reduces
     * it and hides the label at 0, while a call with no group hides it at once. A label that is
     * not a number throws, and the catch then ends the method before any row is unselected.
     */
    public void removeMemberintoContactList(Contact contact){
        if (contact != null) {
            try {
                if (searchContact != null) {
                    if (searchContact.getText().toString().length() > 0) {
                        searchContact.setSelectAllOnFocus(true);
                        searchContact.selectAll();
                    }
                }
                if (contactList != null && contactList.size() > 0) {
                    if (add_member_count != null) {
                        int count = Integer.parseInt(add_member_count.getText().toString().trim().replace("(", "")
                                .replace(")", ""));
                        if (count > 2) {
                            count--;
                            add_member_count.setText("(" + count + ")");
                        } else {
                            if (group_id != null && !group_id.trim().isEmpty() && !group_id.trim().equals("null"))
                            {
                                count--;
                                if (count == 0) {
                                    add_member_count.setVisibility(View.GONE);
                                } else {
                                    add_member_count.setText("(" + count + ")");
                                    add_member_count.setVisibility(View.VISIBLE);
                                }
                            }else {
                                add_member_count.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Every non-header row with the contact's id is unselected, and the adapter's
                    // original list is updated as well, so the change survives the next search
                    // filter.
                    for (int i = 0; i < contactList.size(); i++) {
                        if (contactList.get(i).isHeader() == false && contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(contact.getUserId())) {
                            contactList.get(i).setSelected(false);
                            contactsAdapter.updateTheOriginaleContactList(contactList.get(i).getUserId());
                            if(contactsAdapter!=null){
                                contactsAdapter.notifyItemChanged(i,contactList.get(i));
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This runs on the worker thread started in initViews. Rows are built in the map's key order,
     * skipping blank or "null" keys, and they are added to contactList, along with all view
     * changes, in a runnable posted to contactsList.
     */
    private void getTheList() {
        try {
            List<Contact> loadedList = new ArrayList<>();

            if (particpantObject != null) {
                Iterator<String> tempit = particpantObject.keys();
                while (tempit.hasNext()) {
                    String key = tempit.next();
                    if (key != null && !key.trim().isEmpty() && !key.trim().equals("null")) {
                        Contact contact = new Contact();
                        // The conference status is copied from the map's status value here,
                        // whereas rows added later through messages are always given status 1.
                        contact.setName(particpantObject.optJSONObject(key).optString("name"));
                        contact.setSearchName(particpantObject.optJSONObject(key).optString("name"));
                        contact.setClickable(true);
                        contact.setUserConfStatus(particpantObject.optJSONObject(key).optInt("status"));
                        contact.setVideoAdded(particpantObject.optJSONObject(key).optInt("video_active") == 1 ? true : false);
                        contact.setUserPic(particpantObject.optJSONObject(key).optString("entity_avatar"));
                        contact.setSelected(true);
                        contact.setUserId(particpantObject.optJSONObject(key).optString("user_id"));
                        contact.setVideoEnabled(particpantObject.optJSONObject(key).optInt("video_muted")==0?true:false);
                        contact.setAudioisMuted(particpantObject.optJSONObject(key).optInt("audio_muted")==0?true:false);
                        contact.setisOrangeMember(particpantObject.optJSONObject(key).optInt("is_orange_member")==1 ? true : false);
                        loadedList.add(contact);
                    }
                }
            }

            // The merge runs on the UI thread and skips ids that already have a row, because
            // handler messages may have added participants while this worker thread was building
            // its list.
            contactsList.post(new Runnable() {
                @Override
                public void run() {
                    for (Contact loaded : loadedList) {
                        boolean isInlist=false;
                        for (int i = 0; i < contactList.size(); i++) {
                            if (contactList.get(i).getUserId().equals(loaded.getUserId())) {
                                isInlist=true;
                                break;
                            }
                        }
                        if(isInlist==false){
                            contactList.add(loaded);
                        }
                    }
                    if (contactList != null && contactList.size() > 0) {
                        contactsList.setVisibility(View.VISIBLE);
                        tv_nocontacts.setVisibility(View.GONE);
                        searchContact.setVisibility(View.VISIBLE);
                        // The adapter gets the full list as its search source before it is
                        // refreshed, so filtering starts from every participant.
                        contactsAdapter.setTheOriginalList(contactList);
                        if(contactsAdapter!=null){
                            contactsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        searchContact.setVisibility(View.GONE);
                        tv_nocontacts.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.GONE);
                    }

                    // The selection strip starts hidden because nothing has been chosen yet.
                    selected_contact_list.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            Helper.getInstance().closeProgressWithoutText(this);
            e.printStackTrace();
        }
        // The progress indicator is closed on both the normal and the exception path. On the
        // normal path this can happen before the posted merge has run.
        Helper.getInstance().closeProgressWithoutText(this);
    }

    /**
     * Safe to call from any thread, because the toast is always shown through runOnUiThread.
     */
    public void showToast(String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(VideoConferenceParticipentActivtiy.this,message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (HandlerHolder.videoConferenceHandler!=null){
            HandlerHolder.videoConferenceHandler.obtainMessage(124).sendToTarget();
        }
        Helper.getInstance().closeProgressWithoutText(this);
    }

}
