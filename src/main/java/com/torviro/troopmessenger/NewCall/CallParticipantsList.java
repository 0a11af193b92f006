/*
 * Shows the people in an ongoing call and the users waiting to join it, and lets a host act on
 * each person over a socket. The participant and waiting lists are static fields of
 * NewCallService, bound to two RecyclerView adapters. newUiHanlder is registered in HandlerHolder
 * so that call events handled elsewhere arrive as Message codes; each code patches one list entry
 * and refreshes an adapter. Host actions picked from a bottom sheet emit a socket event and update
 * the shared list and the local participantList at once. onCreate must set the theme before
 * inflating the layout, and must load the intent data before building the views, because the
 * adapters and the permission check use the ids and list it loads.
 */
package com.torviro.troopmessenger.NewCall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.NewCall.Adapter.ParticipantListAdapater;
import com.torviro.troopmessenger.NewCall.Adapter.WaitingListAdapter;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CallParticipantsList extends BaseAppCompactActivity implements View.OnClickListener {

    LinearLayoutManager waitingLayoutManager;
    LinearLayoutManager participantLayoutManager;
    RecyclerView rvWaitingList,rvParticipantList;
    WaitingListAdapter waitingListAdapter;
    ParticipantListAdapater participantListAdapater;
    EditText searchContact;
    ImageButton actionBack;
    TextView actionLable;
    TextView actionNext;
    /**
     * Usable screen height in pixels: the display height minus twice the action bar height, set by
     * getDeviceHeight. The waiting panel is capped at half of it.
     */
    int deviceHeight=0;
    LinearLayout llParticipantList;
    ConstraintLayout llWaitingtoJoin;
    String WORKSPACE_ID;
    String WORKSPACE_USERID;
    ConversationTable conversationTable;
    PermissionTable permissionTable;
    SharedPreferences sharedPreferences;
    UsersTable usersTable;
    /**
     * Whether the signed-in user (WORKSPACE_USERID) is a host of the call. It gates the options
     * sheet and the waiting panel. Being static, it outlives this activity and keeps its last
     * value if the intent carries no extras.
     */
    public static  boolean isHost;
    /**
     * Replaced in getBundleData by NewCallService.partcipantList. From then on both names refer to
     * the same list object, so a change made through either one is seen by the adapter.
     */
    ArrayList<Contact> participantList=new ArrayList<>();
    /**
     * A separate list that only emitAcceptTheJoinCall appends to.
     */
    List<Contact> particpantList=new ArrayList<>();
    /**
     * Socket used for every emit. It stays null if neither the application nor getSocket can
     * supply one.
     */
    Socket mSocket = null;
    ImageView clear_the_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme choice lives in this private preferences file. A stored value of 1 selects the
        // dark style and any other value, including a missing key, selects the light one.
        sharedPreferences=getSharedPreferences("com.torviro.troopmessenger_SP",Context.MODE_PRIVATE);
        int nightMode=sharedPreferences.getInt("theme",0);
        if(nightMode==1){
            setTheme(R.style.DarkTheme);
        }else{
            setTheme(R.style.LightTheme);
        }
        // Inflated after setTheme so that the chosen style applies to the views. Calling setTheme
        // after this line would not restyle them.
        setContentView(R.layout.call_participantlist_layout);
        if(sharedPreferences.getInt("theme",0)==1){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Routes call events to this screen. onDestroy unregisters it only while it is still the
        // registered handler.
        HandlerHolder.callpartcipantlist=newUiHanlder;
        // The application object is expected to be an AppSocket. Its socket is tried first, and
        // getSocket runs only when this yields null.
        AppSocket appSocket=(AppSocket) getApplicationContext();
        if(appSocket!=null){
            mSocket=appSocket.getSocketOn();

        }
        if(mSocket==null){
            getSocket();
        }
        getDeviceHeight();
        getBundleData();
        intializeViews();

    }

    /**
     * Picks a socket from the first available source. It uses AppSocket.mSocket while the main
     * activity's handler is alive; otherwise, if the background service is registered, it uses
     * that service's socket, choosing the class by API level. A socket that exists but is
     * disconnected gets connect(). Any exception is printed and swallowed, so the result may be
     * null. Message code 10 calls this again to refresh mSocket.
     */
    private Socket getSocket() {
        try {
            if(HandlerHolder.mainActivityUiHandler!=null && AppSocket.mSocket!=null){
                mSocket=AppSocket.mSocket;
            }else if(HandlerHolder.backgroundservice!=null){
                // From Android O onwards the socket comes from BackgroundServiceForOreo; older
                // versions use SocketService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    mSocket = BackgroundServiceForOreo.getSocketon();
                }else {
                    mSocket = SocketService.getSocketOn();
                }
            }
            if (mSocket!=null && !mSocket.connected()){
                mSocket.connect();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return mSocket;
    }
    /**
     * On Android Q and above, follows the system night mode when the user has no custom theme, or
     * has picked the default one. The activity is recreated so that onCreate reapplies the theme.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(sharedPreferences==null){
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isCustomThemeSelected = sharedPreferences.getBoolean("theme_selected", false);
            boolean isDefaultThemeSelected = sharedPreferences.getBoolean("theme_default", false);

            // Example: theme_selected true and theme_default false means a custom theme is set, so
            // system night changes are ignored here.
            if (!isCustomThemeSelected||isDefaultThemeSelected) {
                // uiMode compared as a whole: night flag combined with the normal UI type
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

    /**
     * Receives call events posted by other components. msg.what chooses the action, and msg.obj
     * carries a JSONObject for most codes. Codes not listed in the switch are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler newUiHanlder =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messageid=msg.what;
            switch (messageid){
                // Code 1 closes this screen.
                case 1:
                    finish();
                    break;
                case 10:
                    getSocket();
                    break;
                // 122 and 125 carry a participant's own mute state: 122 for audio (type 0), 125
                // for video (type 1).
                case 122:
                    JSONObject objeCmute_audio=(JSONObject) msg.obj;
                    if(objeCmute_audio!=null){
                        updateTheListUpdateMuteAudioVideo(0,objeCmute_audio);
                    }
                    break;
                case 125:
                    JSONObject objeCmute_video=(JSONObject) msg.obj;
                    if(objeCmute_video!=null){
                        updateTheListUpdateMuteAudioVideo(1,objeCmute_video);
                    }
                    break;
                // 135 reports video activity. If it concerns this user, it also refreshes isHost
                // and closes any open options sheet, because the sheet's actions assume host
                // rights.
                case 135:
                    JSONObject obje=(JSONObject) msg.obj;
                    if(obje!=null){
                        if(obje.optString("user_id").equals(WORKSPACE_USERID)){
                            // is_host equal to 1 means host; any other value, or a missing key
                            // (optInt gives 0), means not host.
                            isHost=obje.optInt("is_host")==1?true:false;
                            if(dialog!=null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                        if(participantList!=null && participantList.size()>0){
                            for(int i=0;i<participantList.size();i++){
                                if(participantList.get(i).getUserId().equals(obje.optString("user_id"))){
                                    // video_active 1 marks video as added, which later decides
                                    // whether the video row appears in the options sheet.
                                    participantList.get(i).setVideoAdded(obje.optInt("video_active")==1?true:false);
                                    // Copied into a final local so the Runnable can capture the
                                    // index. Only that row is rebound, using the contact as the
                                    // change payload.
                                    int finalI = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(participantListAdapater!=null){
                                                participantListAdapater.notifyItemChanged(finalI, participantList.get(finalI));
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }


                    }

                    break;
                // 137 only refreshes the participant adapter, and only when the list is non-empty.
                case 137:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(participantList!=null && participantList.size()>0){
                                JSONObject obje=(JSONObject) msg.obj;
                                addPartcipantList(obje);
                            }
                        }
                    });

                    break;
                // 140: a user asked to join. Only hosts see the waiting panel, so for others the
                // waiting and participant adapters are not refreshed by this code.
                case 140:

                    if(isHost){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(llWaitingtoJoin!=null && llWaitingtoJoin.getVisibility()!=View.VISIBLE){
                                    llWaitingtoJoin.setVisibility(View.VISIBLE);
                                }
                                if(waitingListAdapter!=null){
                                    waitingListAdapter.notifyDataSetChanged();
                                }
                                if(participantListAdapater!=null){
                                    participantListAdapater.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                    break;
                // 141 refreshes the waiting list for hosts without changing the panel's
                // visibility.
                case 141:
                    if(isHost){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(waitingListAdapter!=null){
                                    waitingListAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                    break;
                // 143 sets the call status of the matching participant. The whole participant list
                // is then redrawn, even when nothing matched or the payload was null.
                case 143:
                    JSONObject objejoinUpdate=(JSONObject) msg.obj;
                    if(participantList!=null && participantList.size()>0){
                        if(objejoinUpdate!=null){
                            for(int i=0;i<participantList.size();i++){
                                if(participantList.get(i).getUserId().equals(objejoinUpdate.optString("user_id"))){
                                    participantList.get(i).setCallStatus(objejoinUpdate.optInt("status"));
                                    break;
                                }
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(participantListAdapater!=null){
                                participantListAdapater.notifyDataSetChanged();
                            }

                        }
                    });
                    break;
                // 145 changes someone's host flag. If it is this user, isHost changes too and an
                // open options sheet is dismissed, so a demoted user cannot keep using it.
                case 145:
                    JSONObject objeJoinhost=(JSONObject) msg.obj;
                    if(objeJoinhost!=null){
                        if(objeJoinhost.optString("user_id").equals(WORKSPACE_USERID)){
                            isHost=objeJoinhost.optInt("is_host")==1?true:false;
                            if(dialog!=null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }

                        if(participantList!=null && participantList.size()>0){
                            for(int i=0;i<participantList.size();i++){
                                if(participantList.get(i).getUserId().equals(objeJoinhost.optString("user_id"))){
                                    participantList.get(i).setIsHost(objeJoinhost.optInt("is_host")==1?true:false);
                                    int finalI = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(participantListAdapater!=null){
                                                participantListAdapater.notifyItemChanged(finalI, participantList.get(finalI));
                                            }
                                        }
                                    });

                                    break;
                                }
                            }
                        }
                    }
                    break;
                // 146 and 147 report that a host muted someone: 146 sets the video mute flag (type
                // 1), 147 the audio flag (type 0).
                case 146:
                    JSONObject objenotmute=(JSONObject) msg.obj;
                    if(objenotmute!=null){
                        hostMutedVideoOrAudio(1,objenotmute);
                    }
                    break;
                case 147:
                    JSONObject objenotmute1=(JSONObject) msg.obj;
                    if(objenotmute1!=null){
                        hostMutedVideoOrAudio(0,objenotmute1);
                    }
                    break;
                // 148 keeps the user in the list but resets them to non-host with status 4. Code
                // 139 removes the user outright.
                case 148:
                    JSONObject objenotmuteretry=(JSONObject) msg.obj;
                    if(objenotmuteretry!=null){
                        removeTheUser(objenotmuteretry,false);
                    }
                    break;
                case 139:
                    JSONObject objenotmuteremove=(JSONObject) msg.obj;
                    if(objenotmuteremove!=null){
                        removeTheUser(objenotmuteremove,true);
                    }
                    break;
            }
        }
    };

    /**
     * Handles a user leaving or being reset. If the event names this user, the screen closes.
     * Otherwise the first entry with that user_id is removed (isRemove true) or set to non-host
     * with call status 4. A full adapter refresh is posted in every case, including when no entry
     * matched.
     */
    private void removeTheUser(JSONObject objenotmuteremove,boolean isRemove) {

        if(objenotmuteremove.optString("user_id").equals(WORKSPACE_USERID)){
            finish();
        }else{
            if(participantList!=null && participantList.size()>0){
                for(int i=0;i<participantList.size();i++){
                    if(participantList.get(i).getUserId().equals(objenotmuteremove.optString("user_id"))){
                        if(isRemove){
                            participantList.remove(i);
                        }else{
                            participantList.get(i).setIsHost(false);
                            participantList.get(i).setCallStatus(4);
                        }
                        break;
                    }
                }
            }

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(participantListAdapater!=null){
                    participantListAdapater.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Makes sure usersTable is loaded, then redraws every participant row. The JSON argument is
     * not read.
     */
    private void addPartcipantList(JSONObject objeCmute) {
        if(usersTable==null){
            usersTable = UsersTable.getInstance(this);
        }

        if(participantListAdapater!=null){
            participantListAdapater.notifyDataSetChanged();
        }

    }
    // checkAudio_Video: 0 = audio, 1 = video
    private void updateTheListUpdateMuteAudioVideo(int checkAudio_Video, JSONObject objeCmuteaudio) {
        if(participantList!=null && participantList.size()>0){
            for(int i=0;i<participantList.size();i++){
                if(participantList.get(i).getUserId().equals(objeCmuteaudio.optString("user_id"))){
                    if(checkAudio_Video==0){
                        participantList.get(i).setAudioisMuted(objeCmuteaudio.optInt("audio_muted")==0?false:true);
                    }else if(checkAudio_Video==1){
                        participantList.get(i).setVideoisMuted(objeCmuteaudio.optInt("video_muted")==0?false:true);
                    }


                    participantList.set(i, participantList.get(i));
                    int finalI = i;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(participantListAdapater!=null){
                                participantListAdapater.notifyItemChanged(finalI, participantList.get(finalI));
                            }
                        }
                    });

                    break;
                }
            }
        }
    }
    // checkVideOrAudio: 0 = audio, 1 = video
    private void hostMutedVideoOrAudio(int checkVideOrAudio, JSONObject objeCmuteaudio) {
        if(participantList!=null && participantList.size()>0){
            for(int i=0;i<participantList.size();i++){
                if(participantList.get(i).getUserId().equals(objeCmuteaudio.optString("user_id"))){
                    if(checkVideOrAudio==0){
                        participantList.get(i).setAudioisMuted(true);
                    }else if(checkVideOrAudio==1){
                        participantList.get(i).setVideoisMuted(true);
                    }


                    participantList.set(i, participantList.get(i));
                    int finalI = i;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(participantListAdapater!=null){
                                participantListAdapater.notifyItemChanged(finalI, participantList.get(finalI));
                            }
                        }
                    });

                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance's handler, so a newer
        // CallParticipantsList that registered afterwards keeps receiving events.
        if(HandlerHolder.callpartcipantlist==newUiHanlder){
            HandlerHolder.callpartcipantlist=null;
        }
        super.onDestroy();
    }

    /**
     * Runs only when the intent has extras. Otherwise both ids stay null and participantList stays
     * an empty list. isHost is taken from the first entry whose id equals WORKSPACE_USERID; if
     * none matches, the static value from earlier is kept.
     */
    private void getBundleData() {
        if(getIntent().getExtras()!=null){
            WORKSPACE_ID=getIntent().getStringExtra("workspace_id");
            WORKSPACE_USERID=getIntent().getStringExtra("workspace_userid");
            participantList=NewCallService.partcipantList;
            if(participantList!=null && participantList.size()>0){
                for(int i=0;i<participantList.size();i++){
                    if(participantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                        isHost=participantList.get(i).getIsHost();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Example: a 2000 px display with a 112 px action bar gives 2000 - 224 = 1776, so the waiting
     * panel is capped at 888 px. If actionBarSize cannot be resolved, the full display height is
     * used.
     */
    private void getDeviceHeight() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        final int height = metrics.heightPixels;
        deviceHeight=height;

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeightAttr = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            deviceHeight=(deviceHeight-(actionBarHeightAttr*2));

        }

    }

    /**
     * Needs deviceHeight, WORKSPACE_ID, WORKSPACE_USERID and participantList to be set already.
     * The header's next action becomes an Add users button, and the search box filters the
     * participant adapter on every keystroke.
     */
    private void intializeViews() {
        if(conversationTable==null){
            conversationTable=ConversationTable.getInstance(this);
        }
        if(permissionTable==null){
            permissionTable=PermissionTable.getInstance(this);
        }
        if(usersTable==null){
            usersTable = UsersTable.getInstance(this);
        }
        actionBack=(ImageButton)findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        actionLable=(TextView)findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Participants));

        actionNext=(TextView)findViewById(R.id.actionNext);
        actionNext.setText(getString(R.string.add_users));
        actionNext.setVisibility(View.VISIBLE);
        actionNext.setOnClickListener(this);

        llWaitingtoJoin=(ConstraintLayout)findViewById(R.id.llWaitingtoJoin);
        llParticipantList=(LinearLayout)findViewById(R.id.llParticipantList);
        rvWaitingList = (RecyclerView) findViewById(R.id.rvWaitingList);
        rvParticipantList = (RecyclerView) findViewById(R.id.rvParticipantList);
        searchContact = (EditText)findViewById(R.id.searchContact);
        clear_the_text = (ImageView)findViewById(R.id.clear_the_text);
        clear_the_text.setOnClickListener(this);
        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(participantListAdapater!=null){
                    participantListAdapater.search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        waitingLayoutManager = new LinearLayoutManager(this);
        rvWaitingList.setLayoutManager(waitingLayoutManager);

        participantLayoutManager = new LinearLayoutManager(this);
        rvParticipantList.setLayoutManager(participantLayoutManager);
        // The waiting panel is capped at half the usable height, so a long waiting list leaves
        // room for the participant list below it.
        llWaitingtoJoin.setMaxHeight(deviceHeight/2);

        // The result is passed to the participant adapter as its host-privilege flag. Row events
        // from that adapter come back through uiHanlder, and accept or decline taps from the
        // waiting adapter come back through newhandler.
        boolean is_host_privilage=permissionTable.getThePermissionStatus(5,WORKSPACE_ID,WORKSPACE_USERID,1);
        participantListAdapater = new ParticipantListAdapater(participantList,false,false,is_host_privilage,WORKSPACE_USERID,uiHanlder);
        rvParticipantList.setAdapter(participantListAdapater);

        // Binds the service's waiting list itself, so entries removed in emitAcceptTheJoinCall
        // disappear once the adapter is notified.
        waitingListAdapter = new WaitingListAdapter(this,NewCallService.waitingList,newhandler);
        rvWaitingList.setAdapter(waitingListAdapter);


        updateViewJoinView();
        getAndSetTheList();
    }
    /**
     * Shows the waiting panel to hosts and hides it from others, but only when someone is waiting.
     * With an empty list the visibility is left as it was; emitAcceptTheJoinCall hides the panel
     * in that case.
     */
    public void updateViewJoinView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NewCallService.waitingList!=null && NewCallService.waitingList.size() > 0) {
                    llWaitingtoJoin.setVisibility(isHost?View.VISIBLE:View.GONE);
                }
            }
        });
    }
    // what 0 declines the join request, what 1 accepts it
    @SuppressLint("HandlerLeak")
    Handler newhandler = new Handler() {
        // obj must be the waiting user's id as a String. It is cast without a check.
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            switch (inputMessage.what){
                case 0:
                    emitAcceptTheJoinCall((String)inputMessage.obj,0);
                    break;
                case 1:
                    emitAcceptTheJoinCall((String)inputMessage.obj,1);
                    break;
            }

        }
    };

    /**
     * Handles taps from the participant adapter. Code 1 opens the options sheet for the Contact in
     * obj; code 142 retries calling that contact.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            switch (inputMessage.what){
                case 1:
                    Contact contact=(Contact)inputMessage.obj;
                    if(contact!=null){
                        showOptions(contact);
                    }

                    break;
                case 142:
                    Contact contact142=(Contact)inputMessage.obj;
                    emitRetryCall(contact142);
                    break;
            }
        }
    };

    /**
     * Asks the server to ring this participant again. If the acknowledgement's first argument is
     * present and is not the string "null", it is shown as a toast. If mSocket is null the emit
     * throws, and the catch only prints the stack trace.
     */
    private void emitRetryCall(Contact contact142) {
        try{
            JSONObject objectcall=new JSONObject();
            objectcall.put("workspace_id", WORKSPACE_ID);
            objectcall.put("call_id", NewCallService.CALL_ID);
            objectcall.put("user_id", contact142.getUserId());
            mSocket.emit("call_user_retry", objectcall, new Ack() {
                @Override
                public void call(Object... args) {
                    if(args!=null){
                        if(args!=null && args.length>0){
                            if(args[0]!=null && !args[0].equals("null")){
                                showToast(args[0].toString());
                            }else if(args.length>1 && args[1]!=null && !args[1].equals("null")){
                            }
                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the host's answer for one waiting user, with permission 0 or 1. The user's first entry
     * is taken out of the shared waiting list. That entry is appended to both participant lists
     * when the shared participant list is non-empty and does not already hold the user. The panel
     * is hidden once nobody is waiting, and both adapters are redrawn.
     */
    private void emitAcceptTheJoinCall(String UserId,int joinCallAccept){
        try{

            JSONObject objectcall=new JSONObject();
            objectcall.put("workspace_id",WORKSPACE_ID);
            objectcall.put("call_id", NewCallService.CALL_ID);
            objectcall.put("user_id",UserId);
            objectcall.put("permission",joinCallAccept);
            mSocket.emit("join_call_permission", objectcall, new Ack() {
                @Override
                public void call(Object... args) {

                }
            });
            Contact contactInfo=null;
            if(NewCallService.waitingList!=null && NewCallService.waitingList.size()>0){
                for(int i=0;i<NewCallService.waitingList.size();i++){
                    if(NewCallService.waitingList.get(i).getUserId().equals(UserId)){

                        contactInfo=NewCallService.waitingList.get(i);
                        // Removing inside the loop is safe here because the loop breaks right
                        // after it.
                        NewCallService.waitingList.remove(i);

                        break;

                    }


                }
            }
            if(NewCallService.partcipantList!=null && NewCallService.partcipantList.size()>0){
                boolean isContactPresent=false;
                for(int i=0;i<NewCallService.partcipantList.size();i++){

                    if(NewCallService.partcipantList.get(i).getUserId().equals(UserId)){
                        isContactPresent=true;
                        break;
                    }

                }
                boolean isPartcipant=false;
                for(int i=0;i<particpantList.size();i++){
                    if(particpantList.get(i).getUserId().equals(UserId)){
                        isPartcipant=true;
                        break;
                    }
                }
                // When the entry was not found in the waiting list, contactInfo is null and
                // nothing is added.
                if(!isContactPresent && contactInfo!=null){
                    NewCallService.partcipantList.add(contactInfo);
                    particpantList.add(contactInfo);
                }

            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(NewCallService.waitingList==null || NewCallService.waitingList.size()==0){
                        if(llWaitingtoJoin!=null){
                            if(llWaitingtoJoin.getVisibility()==View.VISIBLE){
                                llWaitingtoJoin.setVisibility(View.GONE);
                            }

                        }
                    }
                    if(waitingListAdapter!=null){
                        waitingListAdapter.notifyDataSetChanged();
                    }
                    if(participantListAdapater!=null){
                        participantListAdapater.notifyDataSetChanged();
                    }
                }
            });

            updateViewJoinView();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void getAndSetTheList() {
        if(participantListAdapater!=null){
            participantListAdapater.setTheOriginalList(participantList);
            participantListAdapater.notifyDataSetChanged();
        }
    }
    boolean ishost=false;

    BottomSheetDialog dialog=null;
    /**
     * Only hosts get the sheet. The target's latest state is read from participantList; with no
     * break, the last matching entry wins. The rows shown follow callStatus: at 0 only Remove;
     * above 1, Remove plus Retry for non-external users (isExternalUser 0); at 1, Remove plus the
     * host and mute rows set above. Example: callStatus 3 and isExternalUser 0 show Remove and
     * Retry.
     */
    public void showOptions(Contact contact){

        if(!isHost){
            return;
        }

        boolean contactisPined=false;
        boolean isAudioMuted=false;
        boolean isVideoMuted=false;
        boolean isAudioAdded=false;
        boolean isVideoAdded=false;
        int callStatus=0;
        int isExternalUser=0;
        if(participantList!=null && participantList.size()>0){
            for(int i=0;i<participantList.size();i++){
                if(participantList.get(i).getUserId().equals(contact.getUserId())){
                    isVideoAdded=participantList.get(i).getVideoAdded();
                    isAudioAdded=participantList.get(i).getAudioAdded();
                    // Stored in the field rather than a local so the host toggle's click listener
                    // can read it. This is the target's host flag, not the viewer's isHost.
                    ishost=participantList.get(i).getIsHost();
                    contactisPined=participantList.get(i).isPin();
                    isAudioMuted=participantList.get(i).isAudioisMuted();
                    isVideoMuted=participantList.get(i).isVideoisMuted();
                    callStatus=participantList.get(i).getCallStatus();
                    isExternalUser=participantList.get(i).getIsExternalUser();
                }
            }
        }

        dialog = new BottomSheetDialog(this);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        final View contentView = layoutInflaterAndroid.inflate(R.layout.calluser_options_layout,null);
        dialog.setContentView(contentView);
        View parent = (View) contentView.getParent();
        // The sheet container is made transparent so that only the inflated layout's own
        // background shows.
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent)); // make transparent
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The peek height is set to the full content height once the sheet is shown, so it
                // opens fully expanded instead of partly collapsed.
                mBehavior.setPeekHeight(contentView.getHeight());
            }
        });
        TextView tvRevokeHost = (TextView) dialog.findViewById(R.id.tvRevokeHost);
        tvRevokeHost.setTextColor(ContextCompat.getColor(this, Theme.PRESENT_THEME == 2 ?
                R.color.white_color : R.color.calltextcolor));
        if(ishost){
            tvRevokeHost.setText(getString(R.string.Revoke_host));
        }else{
            tvRevokeHost.setText(getString(R.string.Make_host));
        }
        tvRevokeHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Toggles the target's host role: 0 revokes an existing host and 1 makes a
                // non-host a host. It is sent only while the socket is connected; otherwise a
                // network toast is shown.
                int isHost=0;
                if(ishost){
                    isHost=0;
                }else{
                    isHost=1;
                }

                if(mSocket!=null && mSocket.connected()){
                    emitHostUpdate(isHost,contact.getUserId());
                }else{
                    showToast(getString(R.string.Check_network_connection));
                }
            }
        });
        TextView tvRemoveUser = (TextView) dialog.findViewById(R.id.tvRemoveUser);
        tvRemoveUser.setTextColor(ContextCompat.getColor(this, Theme.PRESENT_THEME == 2 ?
                R.color.white_color : R.color.calltextcolor));
        tvRemoveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(mSocket!=null && mSocket.connected()){
                    emitRemoveUser(contact.getUserId());
                }else{
                    showToast(getString(R.string.Check_network_connection));
                }

            }
        });
        TextView tvPinUser = (TextView) dialog.findViewById(R.id.tvPinUser);
        tvPinUser.setTextColor(ContextCompat.getColor(this, Theme.PRESENT_THEME == 2 ?
                R.color.white_color : R.color.calltextcolor));
        tvPinUser.setVisibility(View.GONE);
        tvPinUser.setText(contactisPined?"Unpin user":"Pin user");
        boolean finalContactisPined = contactisPined;
        tvPinUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateTheUserPin(finalContactisPined,contact.getUserId());

            }
        });

        TextView tvRequestUnMuteAudio = (TextView) dialog.findViewById(R.id.tvRequestUnMuteAudio);
        tvRequestUnMuteAudio.setTextColor(ContextCompat.getColor(this, Theme.PRESENT_THEME == 2 ?
                R.color.white_color : R.color.calltextcolor));
        // A muted target gets a request to unmute; an unmuted one gets a direct mute. The row is
        // shown only if the target has audio added, but the callStatus branches below may hide it
        // again.
        tvRequestUnMuteAudio.setText(isAudioMuted?getString(R.string.Request_to_unmute_audio):getString(R.string.Mute_Audio));
        tvRequestUnMuteAudio.setVisibility(isAudioAdded?View.VISIBLE:View.GONE);
        boolean finalIsAudioMuted = isAudioMuted;
        tvRequestUnMuteAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(mSocket!=null && mSocket.connected()){
                    emitAudioVideoMuteReuest(1,contact.getUserId(), finalIsAudioMuted);
                }else{
                    showToast(getString(R.string.Check_network_connection));
                }

            }
        });
        TextView tvRequestUnMuteVideo = (TextView) dialog.findViewById(R.id.tvRequestUnMuteVideo);

        tvRequestUnMuteVideo.setTextColor(ContextCompat.getColor(this, Theme.PRESENT_THEME == 2 ?
                R.color.white_color : R.color.calltextcolor));

        tvRequestUnMuteVideo.setText(isVideoMuted?getString(R.string.Request_to_unmute_video):getString(R.string.Mute_Video));
        tvRequestUnMuteVideo.setVisibility(isVideoAdded?View.VISIBLE:View.GONE);

        TextView tvRetryUser = (TextView) dialog.findViewById(R.id.tvRetryUser);
        tvRetryUser.setTextColor(ContextCompat.getColor(this, Theme.PRESENT_THEME == 2 ?
                R.color.white_color : R.color.calltextcolor));
        // The mute states are copied into final locals because the click listeners run later and
        // must capture fixed values.
        boolean finalIsVideoMuted = isVideoMuted;
        tvRequestUnMuteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(mSocket!=null && mSocket.connected()){
                    emitAudioVideoMuteReuest(2,contact.getUserId(), finalIsVideoMuted);
                }else{
                    showToast(getString(R.string.Check_network_connection));
                }

            }
        });

        View tvCancle = dialog.findViewById(R.id.tvCancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRetryUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                emitRetryCall(contact);
            }
        });
        // Applied last, so these visibilities override those set for the mute and host rows above.
        if(callStatus==0){
            tvRemoveUser.setVisibility(View.VISIBLE);
            tvRetryUser.setVisibility(View.GONE);
            tvRequestUnMuteAudio.setVisibility(View.GONE);
            tvRequestUnMuteVideo.setVisibility(View.GONE);
            tvPinUser.setVisibility(View.GONE);
            tvRevokeHost.setVisibility(View.GONE);
        }else{
            // Negative statuses are not above 1, so they fall into the same else branch as status
            // 1.
            if(callStatus>1){
                tvRemoveUser.setVisibility(View.VISIBLE);
                if(isExternalUser==0){
                    tvRetryUser.setVisibility(View.VISIBLE);
                }else{
                    tvRetryUser.setVisibility(View.GONE);
                }

                tvRequestUnMuteAudio.setVisibility(View.GONE);
                tvRequestUnMuteVideo.setVisibility(View.GONE);
                tvPinUser.setVisibility(View.GONE);
                tvRevokeHost.setVisibility(View.GONE);
            }else{
                tvRemoveUser.setVisibility(View.VISIBLE);
                tvRetryUser.setVisibility(View.GONE);
            }

        }
        dialog.show();

    }
    // deviceType: 1 = audio, 2 = video
    private void emitAudioVideoMuteReuest(int deviceType,String user_id, boolean is_Muted ) {
        try{
            JSONObject object=new JSONObject();
            object.put("call_id", NewCallService.CALL_ID);
            object.put("workspace_id", WORKSPACE_ID);
            object.put("user_id", user_id);
            if(is_Muted){
                object.put("type", deviceType);
                mSocket.emit("call_mute_request", object, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            }else{
                if(deviceType==1){
                    mSocket.emit("host_mute_audio", object, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });
                }else if(deviceType==2){
                    mSocket.emit("host_mute_video", object, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });
                }
            }

            if(!is_Muted){
                if(NewCallService.partcipantList!=null && NewCallService.partcipantList.size()>0){
                    for(int i=0;i<NewCallService.partcipantList.size();i++){
                        if(NewCallService.partcipantList.get(i).getUserId().equals(user_id)){

                            if(deviceType==1){
                                NewCallService.partcipantList.get(i).setAudioisMuted(true);
                            }else if(deviceType==2){
                                NewCallService.partcipantList.get(i).setVideoisMuted(true);
                            }

                            break;
                        }
                    }
                }


                if(participantList!=null && participantList.size()>0){
                    for(int i=0;i<participantList.size();i++){
                        if(participantList.get(i).getUserId().equals(user_id)){

                            if(deviceType==1){
                                participantList.get(i).setAudioisMuted(true);
                            }else if(deviceType==2){
                                participantList.get(i).setVideoisMuted(true);
                            }

                            int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(participantListAdapater!=null){

                                        participantListAdapater.notifyItemChanged(finalI, participantList.get(finalI));
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Flips the pin flag of the first matching entry in the shared list only. Nothing is emitted
     * and no adapter is refreshed here.
     */
    private void updateTheUserPin(boolean finalContactisPined, String userId) {
        if(NewCallService.partcipantList!=null && NewCallService.partcipantList.size()>0){
            for(int i=0;i<NewCallService.partcipantList.size();i++){
                if(NewCallService.partcipantList.get(i).getUserId().equals(userId)){
                    NewCallService.partcipantList.get(i).setPin(!finalContactisPined);
                    break;
                }
            }
        }
    }
    /**
     * Emits the removal, then drops the user's first entry from the shared list and from
     * participantList without waiting for the acknowledgement. When both names point to one list,
     * the second search finds no match and removes nothing more.
     */
    private void emitRemoveUser(String userId) {

        try{
            JSONObject object=new JSONObject();
            object.put("call_id", NewCallService.CALL_ID);
            object.put("workspace_id", WORKSPACE_ID);
            object.put("user_id", userId);
            mSocket.emit("call_remove_user", object, new Ack() {
                @Override
                public void call(Object... args) {

                }
            });

            if(NewCallService.partcipantList!=null && NewCallService.partcipantList.size()>0){
                for(int i=0;i<NewCallService.partcipantList.size();i++){
                    if(NewCallService.partcipantList.get(i).getUserId().equals(userId)){

                        NewCallService.partcipantList.remove(i);
                        break;
                    }
                }
            }

            if(participantList!=null && participantList.size()>0){
                for(int i=0;i<participantList.size();i++){
                    if(participantList.get(i).getUserId().equals(userId)){

                        participantList.remove(i);
                        break;
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(participantListAdapater!=null){
                        participantListAdapater.notifyDataSetChanged();
                    }
                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posted to the UI thread because the socket acknowledgement callbacks that call this may run
     * on another thread.
     */
    private void showToast(String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(CallParticipantsList.this,string);
            }
        });

    }

    /**
     * Sends the new host flag (1 host, 0 not), then applies it at once to the first matching entry
     * of both lists and redraws the participant list.
     */
    private void emitHostUpdate(int isHost, String userId) {
        try{

            JSONObject object=new JSONObject();
            object.put("call_id", NewCallService.CALL_ID);
            object.put("workspace_id", WORKSPACE_ID);
            object.put("user_id", userId);
            object.put("is_host", isHost);
            mSocket.emit("call_update_host", object, new Ack() {
                @Override
                public void call(Object... args) {

                }
            });
            if(NewCallService.partcipantList!=null && NewCallService.partcipantList.size()>0){
                for(int i=0;i<NewCallService.partcipantList.size();i++){
                    if(NewCallService.partcipantList.get(i).getUserId().equals(userId)){
                        NewCallService.partcipantList.get(i).setIsHost(isHost==1?true:false);
                        break;
                    }
                }
            }

            if(participantList!=null && participantList.size()>0){
                for(int i=0;i<participantList.size();i++){
                    if(participantList.get(i).getUserId().equals(userId)){
                        participantList.get(i).setIsHost(isHost==1?true:false);
                        break;
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(participantListAdapater!=null){
                        participantListAdapater.notifyDataSetChanged();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionBack:
                // Message 124 tells the caller's screen that this list is closing, before the
                // activity finishes.
                if(HandlerHolder.callerView!=null){
                    Message message=HandlerHolder.callerView.obtainMessage(124);
                    message.sendToTarget();
                }
                finish();
                break;
            case R.id.actionNext:
                // Passes the workspace ids and the current participants to CallUserAddList.
                Intent intent=new Intent(CallParticipantsList.this,CallUserAddList.class);
                intent.putExtra("workspace_id",WORKSPACE_ID);
                intent.putExtra("workspace_userid",WORKSPACE_USERID);
                intent.putParcelableArrayListExtra("userlist",participantList);
                startActivity(intent);
                break;
            case R.id.clear_the_text:
                // Clearing the text triggers the TextWatcher, which hands an empty string to the
                // adapter's search.
                searchContact.getText().clear();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back path sends the same 124 message to the caller's screen as the header's
        // back button.
        super.onBackPressed();
        if(HandlerHolder.callerView!=null){
            Message message=HandlerHolder.callerView.obtainMessage(124);
            message.sendToTarget();
        }
    }
}
