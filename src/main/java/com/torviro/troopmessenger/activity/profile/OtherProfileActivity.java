/*
 * Shows another user's profile within one workspace. The user and workspace ids come from the
 * launching intent, the contact row and favourite flag come from the local tables, and the avatar
 * is drawn with Glide while a two-tab pager shows info and files fragments. While alive, the
 * screen puts its uiHandler in HandlerHolder.mainActivityUiHandler, so codes sent to that slot
 * arrive here. They are either relayed to other registered handlers or handled directly: ending
 * private chats, stopping location tracking, or saving and sending a notification reply over the
 * socket. A favourite tap goes out as a "mark_favourite" emit, and only its success ack updates
 * the table and the icon.
 */
package com.torviro.troopmessenger.activity.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.profile.fragments.InfoFragment;
import com.torviro.troopmessenger.activity.profile.fragments.UserMediaFragment;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.ui.chat.Model.LocationSharingModel;
import com.torviro.troopmessenger.receiver.AlarmReceiver;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own tab, page and click listener; setViewpagerAdapter and initViews register this
 * instance for all three roles.
 */
public class OtherProfileActivity extends BaseAppCompactActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener
{




    static final int RESULT_CROP = 101;
    /**
     * Id of the profile owner, read from the "user_id" extra; incoming events are compared against
     * it so updates about other users are ignored.
     */
    String userId;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    CoordinatorLayout coordinate_layout;
    private LinearLayout mTitleContainer;
    private TextView mTitle;
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    ImageView user_profile_imageview, change_profile_pic;
    TextView tabOne, tabTwo;
    LinearLayout parent_view;
    /**
     * True once an avatar path was handed to Glide, and false when the contact has no usable
     * picture and the placeholder drawable is loaded instead.
     */
    boolean is_available = false;
    ImageButton actionBack;
    TextView actionLable;

    ImageButton support_button, favourite_button;

    /**
     * Time of the last accepted tab selection, from SystemClock.elapsedRealtime, used for the 800
     * ms debounce in onTabSelected.
     */
    private long mLastClickTime = 0;
    /**
     * Favourite flag for this user: 0 means not favourite and any other value means favourite. A
     * click asks the server for the opposite value, and the field only changes when a success ack
     * or a matching event arrives.
     */
    int favourite_status = 0;
    Contact contact;

    /**
     * Static, so the last selected page index is shared by every instance; both onTabSelected and
     * onPageSelected write it.
     */
    public static int TABPOSITION;

    /**
     * Static workspace id from the "workspace_id" extra; every table query, socket payload and
     * event filter on this screen uses it.
     */
    public static String WORKSPACEID;
    /**
     * User id inside WORKSPACEID, derived in onCreate; the notification reply uses it as the
     * sender when the reply's own workspace yields no user id.
     */
    public static String WORKSPACE_USERID;
    SimpleFragmentPagerAdapter adapter;
    ViewPagerAdapter viewadapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy only while
     * it still points to that instance.
     */
    public static Context context;
    Socket   mSocket;
    UsersTable usersTable;
    ConversationTable conversationTable;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. Messages are dispatched on msg.what. Codes not listed fall to
     * default and are dropped, and relays whose target handler is null are dropped silently.
     */
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int what = msg.what;

            switch (what)
            {
                // Relays the code and payload unchanged to userinfouiHandler, if one is
                // registered; 1137, 112, 10 and 11 below follow the same pattern.
                case 1125:
                    if(HandlerHolder.userinfouiHandler!=null)
                        HandlerHolder.userinfouiHandler.obtainMessage(1125, msg.obj).sendToTarget();
                    break;


                case 1137:

                    if(HandlerHolder.userinfouiHandler!=null)
                        HandlerHolder.userinfouiHandler.obtainMessage(1137, msg.obj).sendToTarget();
                    break;

                // Payload must be a JSONObject; updateFavouriteIcon applies it only when its
                // workspace and entity match this screen.
                case 111:
                    updateFavouriteIcon((JSONObject) msg.obj);
                    break;

                case 112:
                    try {
                        if (HandlerHolder.userinfouiHandler != null)
                        {
                            HandlerHolder.userinfouiHandler.obtainMessage(112, msg.obj).sendToTarget();
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    break;


                // Payload is an Alarm for a private chat whose time ran out; a wrong payload type
                // throws inside the try and is only logged.
                case 1114:
                    try
                    {
                        Alarm alarms = (Alarm) msg.obj;
                        if(alarms!=null)
                        {
                            socketEmitPrivateChatEnd(alarms);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                // Same Alarm payload, but routed to the cancel path, which also cancels the
                // reminder alarm and leaves stored messages untouched.
                case 1115:
                    try
                    {
                        Alarm alarms = (Alarm) msg.obj;
                        if(alarms!=null)
                        {
                            socketEmitCancelPrivateChat(alarms);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;


                // Payload is a reply description carrying entity_type, workspace_id, receiver_id
                // and message, plus optional isConf and lollipop flags, as read by
                // saveAndSendTheNotificationReplyMessage.
                case 1116:
                    JSONObject jObject = (JSONObject) msg.obj;
                    saveAndSendTheNotificationReplyMessage(jObject);
                    break;


                case 10:
                    if (HandlerHolder.userinfouiHandler != null)
                    {
                        HandlerHolder.userinfouiHandler.obtainMessage(10, msg.obj).sendToTarget();
                    }
                    break;
                case 11:
                    if (HandlerHolder.userinfouiHandler != null)
                    {
                        HandlerHolder.userinfouiHandler.obtainMessage(11, msg.obj).sendToTarget();
                    }
                    break;

                // Avatar change event; updateUserPic ignores it unless workspace and user both
                // match.
                case 13:
                    updateUserPic((JSONObject) msg.obj);
                    break;

                // Codes 1134 and 1135 both lead to the same stop-location-tracking path for the
                // Alarm's entity.
                case 1134:
                    try
                    {
                        Alarm alarms = (Alarm) msg.obj;
                        if(alarms!=null)
                        {
                            socketEmitStopLocationTracking(alarms);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1135:
                    try
                    {
                        Alarm alarms = (Alarm) msg.obj;
                        if(alarms!=null)
                        {
                            socketEmitStopLocationTracking(alarms);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                // Sends 112 to the screen-share viewer when one is registered; the video call
                // viewer receives it only when no screen-share viewer exists.
                case 7:

                    if (HandlerHolder.screenShareViewer != null)
                    {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null)
                    {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }
                    break;

                // Reconnects the shared socket when it exists but is disconnected; a null socket
                // does nothing.
                case 1131:
                    if(mSocket!=null)
                    {

                        if (!mSocket.connected())
                            mSocket.connect();
                    }
                    break;

                // Codes 1149, 1150 and 1151 go to conversationHandler when it is registered,
                // otherwise to newmessageUiHandler, so at most one handler receives each.
                case 1149:
                    {
                        JSONObject object = (JSONObject) msg.obj;
                        if (HandlerHolder.conversationHandler != null)
                        {
                            HandlerHolder.conversationHandler.obtainMessage(1149, object).sendToTarget();
                        } else if (HandlerHolder.newmessageUiHandler != null)
                        {
                            HandlerHolder.newmessageUiHandler.obtainMessage(1149, object).sendToTarget();
                        }
                    }

                    break;

                case 1150:

                    {
                        JSONObject object = (JSONObject) msg.obj;
                        if (HandlerHolder.conversationHandler != null)
                        {
                            HandlerHolder.conversationHandler.obtainMessage(1150, object).sendToTarget();
                        } else if (HandlerHolder.newmessageUiHandler != null)
                        {
                            HandlerHolder.newmessageUiHandler.obtainMessage(1150, object).sendToTarget();
                        }
                    }

                    break;

                case 1151:

                    {
                        JSONObject object = (JSONObject) msg.obj;
                        if (HandlerHolder.conversationHandler != null)
                        {
                            HandlerHolder.conversationHandler.obtainMessage(1151, object).sendToTarget();
                        } else if (HandlerHolder.newmessageUiHandler != null)
                        {
                            HandlerHolder.newmessageUiHandler.obtainMessage(1151, object).sendToTarget();
                        }
                    }

                    break;
                default:
                    break;
            }


        }
    };




    /**
     * App-private preferences file holding the theme choice, device ids and maintenance state read
     * across this screen.
     */
    SharedPreferences sharedPreferences;
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_END_POINT, AWS_BUCKET_NAME, AWS_FILE_KEY, AWS_REGION, AWS_RESIZE_BUCKET_NAME, AWS_ANDROID_FILE_PATH;
    /**
     * Order matters here. The theme must be applied before setContentView so the inflated views
     * pick it up. The handler is published before any socket event can target it. The tables and
     * favourite_status must be ready before initViews, which reads both to build the profile and
     * the favourite icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // A stored theme of 1 selects the dark style; 0 or any other value selects the light one.
        int theme_name = sharedPreferences.getInt("theme" ,0);
        if (theme_name ==1)
        {
            setTheme(R.style.DarkTheme);

        }else
        {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.profilepage_layout);
        // Sets the app-wide night-mode default to match the stored theme, so AppCompat screens
        // opened later agree with this one.
        if (sharedPreferences.getInt("theme" ,0) ==1)
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else
        {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        HandlerHolder.mainActivityUiHandler = uiHandler;
        context = OtherProfileActivity.this;
        mSocket = ((AppSocket)getApplication()).getSocketOn();
        userId=getIntent().getStringExtra("user_id");
        WORKSPACEID = getIntent().getStringExtra("workspace_id");

        // Resolves this screen's own user id in the chosen workspace, via Helper, from the
        // workspace id alone.
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

        // The table singletons are fetched lazily; later methods repeat this null check before
        // use.
        if(usersTable==null)
            usersTable = UsersTable.getInstance(OtherProfileActivity.this);
        if(conversationTable==null)
            conversationTable = ConversationTable.getInstance(OtherProfileActivity.this);
        favourite_status = conversationTable.getTheuserFavouriteStatus(userId,WORKSPACEID);
        initViews();


    }



    /**
     * On Android 10 and later, a system day/night switch recreates the screen, but only when the
     * user never picked a theme or picked the default one; onCreate then reapplies the theme.
     * uiMode must equal exactly the night flag ORed with the normal type. For example, night 0x20
     * with normal 0x01 gives 0x21 and recreates, while any other UI type does not match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(sharedPreferences==null)
            sharedPreferences=  getSharedPreferences("com.torviro.troopmessenger_SP",MODE_PRIVATE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            boolean theme_selected = sharedPreferences.getBoolean("theme_selected",false);
            boolean theme_default = sharedPreferences.getBoolean("theme_default",false);
            if(!theme_selected || theme_default) {
                switch (newConfig.uiMode) {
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
    /**
     * While a call or video preview is flagged, volume and power keys send code 102 to one preview
     * handler, checked in order: screen share, video, then call, and also to the notification
     * receiver service. The event is always passed on to super, so the keys keep their normal
     * effect.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(Helper.iscallPreview || Helper.isInVideoPreview) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_POWER || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                if (Helper.isInScreenPreview) {

                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(102).sendToTarget();
                    }
                } else if (Helper.isInVideoPreview) {
                    if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(102).sendToTarget();
                    }

                } else if (Helper.iscallPreview) {

                    if (HandlerHolder.callPreview != null) {
                        HandlerHolder.callPreview.obtainMessage(102).sendToTarget();
                    }
                }

                if(HandlerHolder.notificationReceiverService!=null)
                    HandlerHolder.notificationReceiverService.obtainMessage(102).sendToTarget();

            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Sends "mark_favourite" for this user only when the network is up and the socket is
     * connected; otherwise a toast is shown. On a success ack, the field, the stored flag and the
     * icon change together. A failed ack changes nothing and shows the same toast. Example:
     * favourite_status 0, tap, isfavorite 1, success ack, then the field becomes 1, the table row
     * becomes 1 and the icon turns active.
     */
    private void callTheFavouriteEvent(int isfavorite)
    {
        try {
            if (Helper.getConnectivityStatus(OtherProfileActivity.this) && mSocket!=null && mSocket.connected()) {


                try {
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("entity_id", userId);
                    jsonobject.put("is_favourite", isfavorite);
                    jsonobject.put("workspace_id", WORKSPACEID);
                    jsonobject.put("entity_type", 1);
                    mSocket.emit("mark_favourite", jsonobject, new Ack() {
                        @Override
                        public void call(Object... args) {


                            // The ack runs on the socket's thread, so view changes go through
                            // updateTheFavouriteView, which posts them to the UI thread.
                            if (((JSONObject) args[0]).optBoolean("success")) {
                                favourite_status = isfavorite;
                                if (conversationTable == null)
                                    conversationTable = ConversationTable.getInstance(OtherProfileActivity.this);
                                conversationTable.updateTheFavouriteUser(userId, isfavorite, WORKSPACEID);
                                updateTheFavouriteView(isfavorite);
                            }
                            else {
                                // The toast is posted to the UI thread because this branch runs
                                // inside the socket ack callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.getInstance().showToast(OtherProfileActivity.this,getString(R.string.Check_network_connection));
                                    }

                                });
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().showToast(OtherProfileActivity.this,getString(R.string.Check_network_connection));
                    }

                });

            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread: a value of 1 shows the active icon and anything else the inactive
     * one. Then code 51 with entity, flag, type 1 and workspace is sent to newmessageUiHandler so
     * another screen can reflect the change.
     */
    private void updateTheFavouriteView(final int isfavorite)
    {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isfavorite == 1)
                            favourite_button.setImageResource(R.drawable.ic_fav_active);
                        else
                            favourite_button.setImageResource(R.drawable.ic_fav_inactive);
                        if (HandlerHolder.newmessageUiHandler != null) {
                            JSONObject jsonobject1 = new JSONObject();
                            jsonobject1.put("entity_id", userId);
                            jsonobject1.put("is_favourite", isfavorite);
                            jsonobject1.put("entity_type", 1);
                            jsonobject1.put("workspace_id", WORKSPACEID);
                            HandlerHolder.newmessageUiHandler.obtainMessage(51, jsonobject1).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Ends a private chat early. The entity is dropped from the shared burn list and its reminder
     * alarm is cancelled, both locally and even when offline, and then "end_private_chat" is
     * emitted only if the socket is connected. Unlike socketEmitPrivateChatEnd, stored messages
     * are not rewritten.
     */
    private void socketEmitCancelPrivateChat(Alarm alarms)
    {
        if(alarms!=null)
        {
            try
            {
                updateTheBURNlistModel(String.valueOf(alarms.getId()), false,0,alarms.getWorkspaceId(),alarms.getWorkspaceUserid());
                AlarmReceiver.cancelReminderAlarm(OtherProfileActivity.this, alarms);


                Socket socketOn = ((AppSocket)(OtherProfileActivity.this.getApplication())).getSocketOn();
                if(socketOn!=null && socketOn.connected())
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity_id",alarms.getId());
                    jsonObject.put("workspace_id",alarms.getWorkspaceId());
                    socketOn.emit("end_private_chat",jsonObject, new Ack() {
                        @Override
                        public void call(Object... args)
                        {
                            try
                            {
                                JSONObject jsonObject = (JSONObject) args[0];
                                if(jsonObject!=null)
                                {
                                    boolean success = jsonObject.optBoolean("success");
                                }

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });

                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Keeps AppSocket.activeBurnOutUsersList in step for one entity and rejects null, blank or
     * literal "null" ids. The first entry with a matching id is removed when userActive is false,
     * or gets the new status when true. Removing and then breaking at once means no index is
     * skipped. When nothing matches, a new entry is appended. For example, id "42" absent with
     * userActive false adds an entry with status 0 and userActive false. Code 36 then announces
     * the change.
     */
    private void  updateTheBURNlistModel(String entityId,boolean userActive,int status,String workspaceId,String workspaceUSerId)
    {
        if(entityId!=null && !entityId.trim().isEmpty() && !entityId.trim().equals("null"))
        {
            boolean entityMatch = false;

            if(AppSocket.activeBurnOutUsersList!=null && AppSocket.activeBurnOutUsersList.size()>0)
            {
                for(int i=0;i<AppSocket.activeBurnOutUsersList.size();i++)
                {
                    if(AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(entityId))
                    {
                        entityMatch = true;
                        if(!userActive)
                        {
                            AppSocket.activeBurnOutUsersList.remove(i);
                        }else
                        {
                            AppSocket.activeBurnOutUsersList.get(i).setStatus(status);
                        }
                        break;
                    }

                }
            }

            if(!entityMatch)
            {
                // Both the user id and the workspace user id of the new entry are set from
                // workspaceUSerId; the status is 1 or 0 depending on userActive, not the status
                // argument.
                BurnListModel BurnListModel = new BurnListModel();
                BurnListModel.setEntityId(entityId);
                BurnListModel.setEntityType(1);
                if(userActive)
                    BurnListModel.setStatus(1);
                else
                    BurnListModel.setStatus(0);
                BurnListModel.setUserId(workspaceUSerId);
                BurnListModel.setWorkspaceId(workspaceId);
                BurnListModel.setWorkspaceUserid(workspaceUSerId);
                BurnListModel.setUserActive(userActive);
                AppSocket.activeBurnOutUsersList.add(BurnListModel);

            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id",entityId);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", userActive);
                jsonObject.put("status", status);
                jsonObject.put("workspace_id", workspaceId);
                jsonObject.put("workspace_userid", workspaceUSerId);


                if(HandlerHolder.newmessageUiHandler!=null)
                    HandlerHolder.newmessageUiHandler.obtainMessage(36,jsonObject).sendToTarget();




            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    }


    /**
     * Handles a private chat whose time ran out. The burn-list entry is dropped and the stored
     * messages for the entity are rewritten before "end_private_chat" is emitted, so local state
     * changes even when the socket is down. Unlike the cancel path, no reminder alarm is cancelled
     * here.
     */
    private void socketEmitPrivateChatEnd(Alarm alarms)
    {
        if(alarms!=null)
        {
            try
            {

                updateTheBURNlistModel(String.valueOf(alarms.getId()), false, 0, alarms.getWorkspaceId(),alarms.getWorkspaceUserid());
                changeTheBurnoutMessages(alarms);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id",alarms.getId());
                jsonObject.put("workspace_id",alarms.getWorkspaceId());
                Socket socketOn = ((AppSocket)(OtherProfileActivity.this.getApplication())).getSocketOn();
                if(socketOn!=null && socketOn.connected())
                {
                    socketOn.emit("end_private_chat",jsonObject, new Ack() {
                        @Override
                        public void call(Object... args)
                        {
                            try
                            {
                                JSONObject jsonObject = (JSONObject) args[0];
                                if(jsonObject!=null)
                                {
                                    boolean success = jsonObject.optBoolean("success");
                                }

                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });

                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The "stop_location_tracking" emit needs only a non-null socket, not a connected one. The
     * shared tracking list is then updated, and both the reminder alarm and the burnout-time alarm
     * for the entity are cancelled with entity type 1. An exception from any step skips the steps
     * after it.
     */
    private void socketEmitStopLocationTracking(Alarm alarms) {
        if (alarms != null)
        {
            try
            {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", alarms.getId());
                jsonObject.put("workspace_id", alarms.getWorkspaceId());
                if (mSocket != null)
                mSocket.emit("stop_location_tracking", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try
                        {
                            JSONObject jsonObject = (JSONObject) args[0];
                            if (jsonObject != null)
                            {
                                boolean success = jsonObject.optBoolean("success");


                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
                updateTheLocationTrackingListModel(String.valueOf(alarms.getId()), false, 0,alarms.getWorkspaceId(),alarms.getWorkspaceUserid());
                Helper.getInstance().cancelTheRemainderAlarm(OtherProfileActivity.this, String.valueOf(alarms.getId()), 1, alarms.getWorkspaceId(), alarms.getWorkspaceUserid(), true);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(OtherProfileActivity.this, String.valueOf(alarms.getId()), 1, alarms.getWorkspaceId(), alarms.getWorkspaceUserid(), true);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same matching rule as updateTheBURNlistModel, applied to
     * AppSocket.activeLocationTrackingUsersList. A new entry keeps the given status as is, takes
     * this screen's userId as its user id and is tagged entity type 1. Code 41 then carries the
     * change to newmessageUiHandler.
     */
    private void updateTheLocationTrackingListModel(String entityId,boolean userActive,int status,String workspaceId,String workspaceUserid)
    {
        if(entityId!=null && !entityId.trim().isEmpty() && !entityId.trim().equals("null"))
        {
            boolean entityMatch = false;

            if(AppSocket.activeLocationTrackingUsersList!=null && AppSocket.activeLocationTrackingUsersList.size()>0)
            {
                for(int i=0;i<AppSocket.activeLocationTrackingUsersList.size();i++)
                {
                    if(AppSocket.activeLocationTrackingUsersList.get(i).getEntityId().equals(entityId))
                    {
                        entityMatch = true;
                        if(!userActive)
                        {
                            AppSocket.activeLocationTrackingUsersList.remove(i);
                        }else
                        {
                            if(userActive)
                            {
                                AppSocket.activeLocationTrackingUsersList.get(i).setStatus(status);
                            }


                        }
                        break;
                    }

                }
            }

            if(!entityMatch)
            {
                LocationSharingModel locationSharingModel = new LocationSharingModel();
                locationSharingModel.setEntityId(entityId);
                locationSharingModel.setEntityType(1);
                locationSharingModel.setStatus(status);
                locationSharingModel.setUserId(userId);
                locationSharingModel.setUserActive(userActive);
                locationSharingModel.setWorkspaceId(workspaceId);
                locationSharingModel.setWorkspaceUserid(workspaceUserid);
                AppSocket.activeLocationTrackingUsersList.add(locationSharingModel);

            }

            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id",entityId);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", userActive);
                jsonObject.put("status",status);
                jsonObject.put("workspace_id",workspaceId);
                jsonObject.put("workspace_userid",workspaceUserid);

                if(HandlerHolder.newmessageUiHandler!=null)
                    HandlerHolder.newmessageUiHandler.obtainMessage(41,jsonObject).sendToTarget();




            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rewrites the stored messages of the alarm's entity, using its own entity type, and then
     * sends code 34 with the workspace id so the recent list can refresh.
     */
    private void changeTheBurnoutMessages(Alarm alarms)
    {
        if(alarms!=null)
        {
            try
            {
                if(conversationTable==null)
                    conversationTable=ConversationTable.getInstance(OtherProfileActivity.this);
                conversationTable.updateTheBurnoutMessages(String.valueOf(alarms.getId()),alarms.getEntityType(),alarms.getWorkspaceId(),alarms.getWorkspaceUserid());
                if (HandlerHolder.newmessageUiHandler != null)
                    HandlerHolder.newmessageUiHandler.obtainMessage(34,alarms.getWorkspaceId()).sendToTarget();

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


















    /**
     * Binds the views and wires the clicks. The support and change-picture buttons are hidden, and
     * the favourite icon is chosen from favourite_status. The favourite button stays visible only
     * when the stored contact exists and is active. setProfile runs before the pager is built and
     * leaves the screen through onBackPressed when the contact is missing.
     */
    private void initViews(){

        mTitleContainer = findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.pager);
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Info));

        tabLayout = findViewById(R.id.tabs);

        user_profile_imageview = findViewById(R.id.user_profile_imageview);
        change_profile_pic = findViewById(R.id.change_profile_pic);
        actionBack = findViewById(R.id.actionBack);
        support_button = findViewById(R.id.support_button);
        support_button.setVisibility(View.GONE);
        favourite_button = findViewById(R.id.favourite_button);

        favourite_button.setVisibility(View.VISIBLE);
        favourite_button.setOnClickListener(this);
        if(favourite_status==0)
            favourite_button.setImageResource(R.drawable.ic_fav_inactive);
        else
            favourite_button.setImageResource(R.drawable.ic_fav_active);


        parent_view = findViewById(R.id.parent_view);

        coordinate_layout = findViewById(R.id.coordinate_layout);

        change_profile_pic.setVisibility(View.GONE);
        support_button.setOnClickListener(this);


        actionBack.setOnClickListener(this);
        change_profile_pic.setOnClickListener(this);
        AppSocket.SOCKET_OPENED_ACTIVITY =6;
        // Reads the profile row for this user in WORKSPACEID; setProfile depends on this field
        // being set first.
        contact = usersTable.getProfile(userId,WORKSPACEID);
        if(contact!=null && contact.isISuserActive())
            favourite_button.setVisibility(View.VISIBLE);
        else
            favourite_button.setVisibility(View.GONE);

        setProfile();
        setViewpagerAdapter();

    }

    /**
     * setupWithViewPager creates one tab per adapter page, two here, so createTabIcons must run
     * after it; getTabAt(0) and getTabAt(1) would not exist before. This instance is then
     * registered for tab and page events.
     */
    private void setViewpagerAdapter() {

        adapter = new SimpleFragmentPagerAdapter(OtherProfileActivity.this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);
        createTabIcons();
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);





    }

    /**
     * Replaces both tab views with inflated custom_tab text views. The first starts in the accent
     * color because page 0 is shown on entry; setTabSelectTextColor recolors both later.
     */
    private void createTabIcons() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screen_width = displayMetrics.widthPixels;

        tabOne = (TextView) LayoutInflater.from(OtherProfileActivity.this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getString(R.string.Info));
        tabOne.setTextColor(ContextCompat.getColor(OtherProfileActivity.this, R.color.colorAccent));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        tabTwo = (TextView) LayoutInflater.from(OtherProfileActivity.this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getString(R.string.Files));
        tabLayout.getTabAt(1).setCustomView(tabTwo);








         }

    /**
     * Applies a favourite event only when workspace_id and entity_id are both non-blank, not the
     * text "null", and equal to WORKSPACEID and userId. optString returns an empty string for a
     * missing key, which fails the blank test. Example: a payload with workspace "w1" and entity
     * "u5" on a screen for w1 and u5 sets favourite_status from is_favourite and updates the icon.
     */
    public void updateFavouriteIcon(JSONObject jsonObject)
    {
        try {

            if (jsonObject != null && jsonObject.optString("workspace_id") != null && !jsonObject.optString("workspace_id").trim().isEmpty() && !jsonObject.optString("workspace_id").equals("null") && jsonObject.optString("workspace_id").equals(WORKSPACEID) && jsonObject.optString("entity_id") != null && !jsonObject.optString("entity_id").trim().isEmpty() && !jsonObject.optString("entity_id").equals("null") && jsonObject.optString("entity_id").equals(userId)) {

                favourite_status = jsonObject.optInt("is_favourite");
                updateTheFavouriteView(jsonObject.optInt("is_favourite"));

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Opens the home screen through Navigation, then finishes so this screen leaves the back
     * stack.
     */
    public void backToHome()
    {
        try {

            Navigation.getInstance().home(this,0,false);
            finish();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread. An inactive user hides the favourite button. An active one shows it
     * with the inactive icon for 0 and the active icon otherwise. Unlike updateTheFavouriteView,
     * favourite_status is not changed and no other screen is notified.
     */
    public void updateFavView(final boolean isUser_Active,final int isfavourite)
    {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(favourite_button!=null)
                    {
                        if(!isUser_Active)
                            favourite_button.setVisibility(View.GONE);
                        else
                        {
                            favourite_button.setVisibility(View.VISIBLE);
                            if (isfavourite == 0)
                                favourite_button.setImageResource(R.drawable.ic_fav_inactive);
                            else
                                favourite_button.setImageResource(R.drawable.ic_fav_active);
                        }

                    }



                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A missing contact closes the screen through onBackPressed. A usable picture path, meaning
     * non-null, non-blank and not "null", is loaded through Glide, and anything else loads the
     * placeholder drawable.
     */
    private void setProfile()
    {
         try {

             if(contact!=null) {
                 if (contact.getUserPic() != null && !contact.getUserPic().trim().isEmpty() && !contact.getUserPic().equals("null"))
                 {
                     // On API 23 and later, the image is loaded as a bitmap from getProfilePath so
                     // a Palette can tint the background; older versions load from
                     // getAttachmentPath without tinting.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                     {
                         Glide.with(this).asBitmap().load(Helper.getInstance().getProfilePath(OtherProfileActivity.this, contact.getUserPic())).placeholder(R.drawable.profile_avatar).error(R.drawable.profile_avatar).
                                 listener(new RequestListener<Bitmap>() {
                                     @Override
                                     public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                         return false;
                                     }

                                     @Override
                                     public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                         onPalette(Palette.from(resource).generate());
                                         return false;
                                     }

                                     public void onPalette(Palette palette) {
                                         if (palette != null) {
                                             // Palette.from(...).generate() runs synchronously
                                             // here. When the image has no dark vibrant swatch,
                                             // the fallback color has alpha 0, so the background
                                             // stays transparent.
                                             user_profile_imageview.setBackgroundColor(palette.getDarkVibrantColor(Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                         }
                                     }
                                 }).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_imageview);
                     } else {
                         Glide.with(OtherProfileActivity.this).load(Helper.getInstance().getAttachmentPath(OtherProfileActivity.this, contact.getUserPic())).placeholder(R.drawable.profile_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_imageview);
                     }
                     is_available = true;

                 } else {
                    Glide.with(OtherProfileActivity.this).load(R.drawable.profile_avatar).placeholder(R.drawable.profile_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_imageview);

                     is_available = false;
                 }
             }
             else
             {
                 onBackPressed();
             }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * If a screen-share conversation is visible and a caller view is registered, code 16 goes to
     * that view and the screen stays open. Otherwise the dummy viewer gets code 1, and the first
     * matching full-screen case gets 101: conference with the conference service running, then
     * call preview, then an active call. When none matches, the fragment back stack is cleared. In
     * every branch except the first, the screen then closes with a right-slide transition.
     */
    @Override
    public void onBackPressed() {

        if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
            HandlerHolder.callerView.obtainMessage(16).sendToTarget();
            return;

        } else
        {
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);

            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, OtherProfileActivity.this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();

            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();

            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();

            } else
            {
                FragmentManager fragmentManager = getSupportFragmentManager();

                    // popBackStack is asynchronous, so the entry count does not drop during the
                    // loop; one pop is queued per entry present.
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                        fragmentManager.popBackStack();
                    }


            }
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);


    }

    /**
     * Applies the same right-slide transition when the screen finishes without the back key, for
     * example from backToHome or the maintenance redirect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * A tab selection within 800 ms of the last accepted one is ignored. For example, a tap at
     * 1000 ms is accepted, one at 1500 ms is dropped (500 < 800) and one at 1900 ms is accepted.
     * An accepted tap moves the pager and recolors the tabs.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        TABPOSITION = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
        setTabSelectTextColor(TABPOSITION);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {


    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    /**
     * Fires on both swipes and tab taps. It hides any open keyboard, recolors the tabs, and
     * expands the app bar on page 0 while collapsing it on any other page.
     */
    @Override
    public void onPageSelected(int i) {

        TABPOSITION = i;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(user_profile_imageview.getWindowToken(), 0);

        setTabSelectTextColor(TABPOSITION);



        if (TABPOSITION == 0) {

            expanding(true, true);
            
        }

        else
        {
            expanding(false, true);

        }



    }

    /**
     * Expands or collapses the app bar. The previous offset listener is removed before a new one
     * is added, so only one is ever attached. When collapse is requested and the offset reaches
     * the full height, the bar is set to GONE. For example, a height of 600 and an offset of -600
     * with expand false hide it; any other offset keeps it visible.
     */
    private void expanding(boolean expand, boolean animate) {
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(expand, animate);
        if(expand)
        {
            mAppBarLayout.setVisibility(View.VISIBLE);
        }
        if (offsetChangedListener != null)
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {


                if (appBarLayout.getHeight() == (-verticalOffset) && !expand)
                {
                    mAppBarLayout.setVisibility(View.GONE);

                }else
                {
                    mAppBarLayout.setVisibility(View.VISIBLE);
                }


            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);


    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Gives the selected tab the accent color and the other white; positions other than 0 and 1
     * leave both colors as they are.
     */
    private void setTabSelectTextColor(int selected_position) {



        if (selected_position == 0) {
            tabOne.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

            tabTwo.setTextColor(ContextCompat.getColor(OtherProfileActivity.this,R.color.colorWhite));
        } else if (selected_position == 1) {
            tabOne.setTextColor(ContextCompat.getColor(OtherProfileActivity.this,R.color.colorWhite));

            tabTwo.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

    }



    /**
     * Back clears the fragment back stack and then runs the full onBackPressed logic. The
     * favourite button requests the opposite of favourite_status, so 0 asks for 1 and any other
     * value asks for 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.actionBack:

                FragmentManager fragmentManager = getSupportFragmentManager();

                        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                            fragmentManager.popBackStack();
                        }
                        onBackPressed();
                break;

            case R.id.favourite_button:
                if(favourite_status==0)
                {
                    callTheFavouriteEvent(1);
                }else
                {
                    callTheFavouriteEvent(0);
                }
                break;
        }

    }

    /**
     * Claims the main handler slot again, since another screen may have replaced it while this one
     * was stopped.
     */
    @Override
    protected void onRestart() {
        HandlerHolder.mainActivityUiHandler = uiHandler;
        super.onRestart();

    }


    /**
     * Set when the status check reports maintenance; onResume then redirects to the update screen
     * instead of staying here.
     */
    boolean is_serverupdateCalled = false;

    /**
     * The handler slot is claimed again on every resume. While the maintenance flag is set, the
     * update screen opens with the stored maintenance text and this screen finishes.
     */
    @Override
    protected void onResume() {
        HandlerHolder.mainActivityUiHandler = uiHandler;

        if(!is_serverupdateCalled) {
            super.onResume();

        }

         if(is_serverupdateCalled)
         {
             Navigation.getInstance().openTheUpdateActivity(this,sharedPreferences.getString("server_under_maintenance_text",""),2,false);
             finish();
         }

    }

    /**
     * Time of the last status request, used to throttle calls to one per 2000 ms.
     */
    public long mLastCalledTime = 0;
    /**
     * Throttled status check: a call less than 2000 ms after the last accepted one returns at
     * once; for example, calls at 0 ms and 1500 ms send one request. A "check_status" request is
     * sent through ApiHelper, and the returned JSON is passed to getTheServerResponce.
     */
    private void callToserverMainTainance()
    {
        try{

            if (SystemClock.elapsedRealtime() - mLastCalledTime < 2000) {
                return;
            }

            mLastCalledTime = SystemClock.elapsedRealtime();

            JSONObject maintainance_obj = new JSONObject();
            maintainance_obj.put("type","check_status");

            JSONObject theResponce = ApiHelper.getInstance().requestServer(getApplicationContext(),maintainance_obj, "https://status.example/webdemo/tm_maintenance/server.php");

            getTheServerResponce(theResponce);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Success with status 0 stores the message and the maintenance flag, sets
     * is_serverupdateCalled and, if the app is in the foreground, opens the update screen and
     * finishes. Success with status 1 clears the stored text and flag. Any other status, or
     * success false, changes nothing.
     */
    private void getTheServerResponce(JSONObject theResponse)
    {
        if(theResponse!=null)
        {
            try {
               if(theResponse.optBoolean("success") && theResponse.optInt("status")==0)
               {
                   SharedPreferences.Editor spe = sharedPreferences.edit();
                   spe.putString("server_under_maintenance_text",theResponse.optString("message"));
                   spe.putBoolean("server_under_maintenance",true);
                   spe.apply();
                   is_serverupdateCalled = true;
                   if(Helper.getInstance().isAppForground(this)) {
                       Navigation.getInstance().openTheUpdateActivity(this, theResponse.optString("message"), 2,false);
                       finish();
                   }
               }else if(theResponse.optBoolean("success") && theResponse.optInt("status")==1)
               {
                   is_serverupdateCalled = false;
                   SharedPreferences.Editor spe = sharedPreferences.edit();
                   spe.putString("server_under_maintenance_text","");
                   spe.putBoolean("server_under_maintenance",false);
                   spe.apply();

               }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Forwards a recent-list payload to newmessageUiHandler under the given code; it is dropped
     * when no such handler is registered.
     */
    private void addMessageInRecent(JSONObject map, int type)
    {
        if (HandlerHolder.newmessageUiHandler != null)
            HandlerHolder.newmessageUiHandler.obtainMessage(type, map).sendToTarget();



    }


    /**
     * Stores a reply typed into a notification as a local text message. The message is sent over
     * the socket only if the local insert gives a positive id. Afterwards the conversation is
     * marked read, either with a "message_read" emit or, when offline, by storing the unread ids
     * for later. Null input does nothing.
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject replyMessageData) {
        if (replyMessageData != null) {
            try {

                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(OtherProfileActivity.this);
                int entityType = replyMessageData.optInt("entity_type");
                JSONObject dataObject = new JSONObject();
                Calendar cal = Calendar.getInstance();
                // Pattern S counts milliseconds, so six S letters zero-pad the millisecond value;
                // for example, 45 ms past the second prints as "000045".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                String currentTimeStamp = sdf.format(cal.getTime());
                String workspace_id = Helper.getInstance().getTheWorkspaceid(OtherProfileActivity.this, replyMessageData.optString("workspace_id"));

                String workspace_userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

                // Falls back to the user id of the workspace this screen was opened for when the
                // reply's workspace gives none.
                if(workspace_userId==null || workspace_userId.trim().isEmpty() || workspace_userId.trim().equals("null"))
                    workspace_userId = WORKSPACE_USERID;

                dataObject.put("message_type", 0);
                dataObject.put("message_id",0);
                dataObject.put("is_forward",0);
                dataObject.put("is_forkout",0);
                dataObject.put("sender_id",workspace_userId);
                dataObject.put("receiver_id",replyMessageData.optString("receiver_id"));
                dataObject.put("attachment","");
                dataObject.put("is_reply",0);
                dataObject.put("original_message_id",0);
                dataObject.put("is_sync", 0);
                dataObject.put("is_read", 0);
                dataObject.put("is_delivered", 0);
                dataObject.put("created_at", currentTimeStamp);
                dataObject.put("updated_at", currentTimeStamp);
                dataObject.put("entity", entityType);
                dataObject.put("workspace_id",workspace_id);
                boolean is_burnout = Helper.getInstance().getTheBurnoutUserAvailable(replyMessageData.optString("receiver_id"),entityType,workspace_id);


                // Status 3 is stored when Helper reports an active burnout entry for the receiver,
                // and 1 otherwise; the same choice is repeated in the socket payload.
                if (is_burnout)
                    dataObject.put("status",3);
                else
                    dataObject.put("status", 1);

                // Entity type 1 marks a one-to-one chat and 2 a group; any other type leaves
                // is_group out of the row.
                if (entityType == 1)
                    dataObject.put("is_group", 0);
                else if (entityType == 2)
                    dataObject.put("is_group", 1);
                dataObject.put("message", replyMessageData.optString("message"));

                long localDBMessageID = conversationTable.addNewMessageText(dataObject, true,workspace_id,workspace_userId);
                // A non-positive insert id aborts everything after this point, so nothing is
                // emitted for a message that was not stored.
                if (localDBMessageID > 0)
                {
                    JSONObject recentMsgObj = new JSONObject();
                    recentMsgObj.put("devMsgId", localDBMessageID);
                    recentMsgObj.put("val", false);
                    recentMsgObj.put("workspace_id",workspace_id);
                    addMessageInRecent(recentMsgObj, 11);
                }else
                {
                    return;
                }
                Socket socketOn;
                try {
                    socketOn = ((AppSocket) getApplication()).getSocketOn();
                    if (socketOn != null && socketOn.connected()) {
                        JSONObject sendobj = new JSONObject();
                        sendobj.put("sender_id", workspace_userId);
                        sendobj.put("receiver_id", replyMessageData.optString("receiver_id"));
                        // The plain text stays in the local row; the socket copy is encrypted with
                        // a key derived from the local message id, receiver and entity type.
                        sendobj.put("message", Helper.getInstance().cryptLibEncryptMessage(replyMessageData.optString("message"), Helper.getInstance().androidDeviceMessageHashKeyID(getApplicationContext(), String.valueOf(localDBMessageID), replyMessageData.optString("receiver_id"), entityType)));
                        sendobj.put("message_type", 0);
                        sendobj.put("attachment", "");
                        if (is_burnout)
                            sendobj.put("status",3);
                        else
                            sendobj.put("status", 1);
                        sendobj.put("platform", 3);//android platform 3
                        // Concatenates the local row id with the stored device_id and uuid_number;
                        // for example, id 57, device "d1" and uuid "u9" give "57d1u9".
                        String unic_id= String.valueOf(localDBMessageID)+sharedPreferences.getString("device_id","")+sharedPreferences.getString("uuid_number","");
                        sendobj.put("android_dev_msg_id",unic_id);
                        sendobj.put("entity", entityType);
                        sendobj.put("workspace_id",workspace_id);

                        if(replyMessageData.optBoolean("isConf"))
                            sendobj.put("group_type", 1);
                        socketOn.emit("send_message", sendobj);
                    } else{
                        // When the socket is down, only a reconnect is started; the message stays
                        // in the local table with no emit from this method.
                        if(socketOn!=null && !socketOn.connected())
                        socketOn.connect();}

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }


                    try {

                        // Requires both the socket's own connected state and the app-wide
                        // Helper.socket_conneted flag before the read receipt is emitted.
                        if (socketOn != null && socketOn.connected() && Helper.socket_conneted) {

                            JSONObject jsonobject = new JSONObject();

                            // In the read receipt, receiver_id is this side's own workspace user
                            // id, and the other party goes in group_id for groups or sender_id for
                            // one-to-one chats.
                            jsonobject.put("receiver_id", workspace_userId);
                            if (entityType == 2)
                            {
                                jsonobject.put("group_id",
                                        replyMessageData.optString("receiver_id"));
                                jsonobject.put("is_group", 1);

                            } else
                            {
                                if (entityType == 1)
                                {
                                    jsonobject.put("sender_id",
                                            replyMessageData.optString("receiver_id"));
                                    jsonobject.put("is_group", 0);

                                }

                            }
                            jsonobject.put("workspace_id",workspace_id);
                            socketOn.emit("message_read", jsonobject);
                            conversationTable.updateAllMessagesAsSeenBySelf(replyMessageData.optString("receiver_id"), entityType,workspace_id,workspace_userId);
                        }else
                        {
                            // When offline, unread message ids are saved to preferences for the
                            // workspace unless the payload carries the lollipop flag.
                            if(!replyMessageData.optBoolean("lollipop"))
                            {
                                List<Integer> messages = conversationTable.getUnreadReadMessages(replyMessageData.optString("receiver_id"), entityType, false,workspace_id,workspace_userId);

                                if(sharedPreferences==null)
                                    sharedPreferences=  getSharedPreferences("com.torviro.troopmessenger_SP",MODE_PRIVATE);
                                Helper.getInstance().storeOfflineReadMessages(sharedPreferences,messages,workspace_id);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }





            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }



    }


    /**
     * Reloads the avatar for an update event. The event's workspace id, as resolved through
     * getTheWorkspaceid, must equal WORKSPACEID and its user_id must equal userId. A missing or
     * empty user_avatar changes nothing. On API 21 and later, the background is tinted from a
     * Palette as in setProfile.
     */
    public void updateUserPic(JSONObject jsonObject)
    {
        try{
            if(jsonObject!=null)
            {
                String theworkspaceid = Helper.getInstance().getTheWorkspaceid(OtherProfileActivity.this,jsonObject.optString("workspace_id"));

                if(theworkspaceid!=null && !theworkspaceid.trim().isEmpty() && !theworkspaceid.trim().equals("null") && theworkspaceid.equals(WORKSPACEID))
                {
                    if (jsonObject.optString("user_id").equals(userId))
                    {
                        if(jsonObject.optString("user_avatar")!=null && !jsonObject.optString("user_avatar").isEmpty())
                        {
                            if(Build.VERSION.SDK_INT>=21)
                            {
                                Glide.with(this).asBitmap().load(Helper.getInstance().getProfilePath(OtherProfileActivity.this,jsonObject.optString("user_avatar"))).placeholder(R.drawable.profile_avatar).error(R.drawable.profile_avatar).listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                        return false; }


                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {


                                        onPalette(Palette.from(resource).generate());

                                        return false;
                                    }

                                    public void onPalette(Palette palette) {
                                        if (palette != null) {
                                            user_profile_imageview.setBackgroundColor(palette.getDarkVibrantColor(Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                        }
                                    }
                                }).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile_imageview);
                            }else
                            {
                                Glide.with(OtherProfileActivity.this).load(Helper.getInstance().getAttachmentPath(OtherProfileActivity.this,jsonObject.optString("user_avatar"))).placeholder(R.drawable.profile_avatar).error(R.drawable.profile_avatar).
                                        into(user_profile_imageview);
                            }
                            is_available = true;
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Gives the pager its two fragments: 0 is info and 1 is user media, and any other position
     * also yields info. One Bundle, holding userId and WORKSPACEID as they were at construction,
     * is set as the arguments of every fragment this adapter creates.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {


        private Context mContext;

        Fragment fragment;
        Bundle bundle;



        public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
            bundle = new Bundle();
            bundle.putString("user_id", userId);
            bundle.putString("workspace_id", WORKSPACEID);



        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment for that position exists yet,
         * so a new instance is built per position; the field keeps just the last one built.
         */
        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                fragment = new InfoFragment();
                fragment.setArguments(bundle);

                return fragment;

            } else if (position == 1) {
                fragment = new UserMediaFragment();
                fragment.setArguments(bundle);
                return fragment;
            } else {

                fragment = new InfoFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return 2; // 2 Count For Viewpager
        }
    }

    /**
     * The static handler slot and context are cleared only while they still point to this
     * instance, so a newer profile screen keeps its registration. Pending handler messages are
     * removed so none run after destruction.
     */
    @Override
    protected void onDestroy() {
        if (HandlerHolder.mainActivityUiHandler == uiHandler)
            HandlerHolder.mainActivityUiHandler = null;
        if (context == this)
            context = null;
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Wraps the base context with LocaleHelper before any resource lookup, so strings such as the
     * tab titles come from the chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


}
