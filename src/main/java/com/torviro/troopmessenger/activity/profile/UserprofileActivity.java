/*
 * Shows the signed-in user's own profile for one workspace, lets the user replace or remove the
 * avatar, and while open acts as the app's main handler that relays cross-screen messages.
 * onCreate reads theme, storage settings and intent extras, then initViews loads the Contact from
 * UsersTable and setProfile fills the views. A new avatar goes camera or gallery, then
 * openCropping into CropingActivty (request 666), then uploadToAws to S3, whose UploadProfilePic
 * listener calls awsToServer and picUpdatePath to store the server path and redraw. Removal posts
 * payload 2 and removePicUpdate resets the view. The static workspace ids and uiHandler
 * registration are shared with the rest of the app.
 */
package com.torviro.troopmessenger.activity.profile;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.palette.graphics.Palette;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Utils.PreferencesUtil;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Utils.AmazonUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.ui.chat.Model.LocationSharingModel;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the back, support, avatar, email and mobile views, and
 * PermissionDialog.DialgActionsListener so that accepting the custom permission dialog opens the
 * app's settings page.
 */
public class UserprofileActivity extends BaseAppCompactActivity implements View.OnClickListener, PermissionDialog.DialgActionsListener {

    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Points at the most recently created instance; onDestroy clears it only while it still points
     * at the instance being destroyed, so an older instance's teardown cannot wipe a newer one.
     */
    public static UserprofileActivity context = null;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;

    /**
     * Holds the application context, not the activity, so code that reads it statically does not
     * keep this screen alive.
     */
    public static Context context_fragment;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    /**
     * Both ids are set in onCreate from the "workspace_id" extra and are static, so each new
     * instance overwrites them for every reader; WORKSPACE_USERID is derived from WORKSPACEID
     * through Helper.getTheuserIdFromWorkspaceId.
     */
    public static String WORKSPACEID;
    public static String WORKSPACE_USERID;
    SharedPreferences sharedPreferences;
    TextView actionLable;
    ImageButton actionBack;
    ImageButton support_button;
    TextView userMobile, userEmail, userCompany, userLocation;
    TextView businessDesignation, businessCompany, businessLocation;
    TextView userName, user_status;
    TextView tvPersonalDetails, tvName, tvMobile, tvEmail, tvDesignation, tvBusinessDetails, tvCompany, tvLocation;
    ImageView user_profile_imageview;
    TextView user_profile_name;
    UsersTable usersTable;
    /**
     * Target Uri for a camera capture: below API 29 it is a MediaStore row created before the
     * camera starts, and on 29+ it is filled in afterwards from the returned thumbnail.
     */
    Uri selectedFileuri;
    /**
     * True while a custom avatar is believed to be shown; it decides whether the bottom sheet
     * offers the remove-photo option and is set before the Glide load has finished.
     */
    boolean is_available = false;
    ImageView change_profile_pic;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mTitle;
    private LinearLayout mTitleContainer;
    Contact contact;
    private boolean mIsTheTitleVisible = false;
    /**
     * Request code passed with the system crop intent in cropCapturedImage.
     */
    static final int RESULT_CROP = 101;
    private long mLastClickTime = 0;
    private boolean mIsTheTitleContainerVisible = true;
    /**
     * The storage settings below are read once in onCreate from shared preferences, each
     * defaulting to an empty string, and are consumed only by uploadToAws.
     */
    String AWS_ACCESS_KEY;
    String AWS_SECRET_KEY;
    String AWS_END_POINT;
    String AWS_BUCKET_NAME;
    String AWS_RESIZE_BUCKET_NAME;
    /**
     * AWS_FILE_KEY is rebuilt for every upload and then handed to UploadProfilePic, which passes
     * it to the server as the new file path.
     */
    String AWS_FILE_KEY, AWS_REGION;
    String AWS_ANDROID_FILE_PATH;
    public static int showstatusPosition = 0;
    /**
     * Connectivity snapshot taken in onCreate; it is not refreshed later in this class.
     */
    static public boolean is_net_available = false;
    ConversationTable conversationTable;
    boolean showstatus = false;
    /**
     * Read from the "changeProfilePic" extra; when true, initViews clicks the change-picture
     * button itself so the picker sheet opens straight away.
     */
    boolean changeProfilePic = false;
    TabLayout tabLayout;
    /**
     * Local path of the image being uploaded; remove sets it to "", and picUpdatePath derives a
     * remote path only when it is still null.
     */
    String newAvatarPath;
    public static int TAB_POSITION = 0;
    int showTabPosition = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the activity, the main thread; it is published as
     * HandlerHolder.mainActivityUiHandler and dispatches on msg.what, mostly re-sending the same
     * code and payload to whichever target handler is currently registered.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Each forward below checks its target for null, so a message for a screen that is
                // not open is dropped silently.
                case 3: {
                    if (HandlerHolder.userinfouiHandler != null) {
                        HandlerHolder.userinfouiHandler.obtainMessage(3).sendToTarget();
                    }
                    break;
                }
                // At most one of the screen-share and video-call viewers gets code 112, the
                // screen-share viewer taking precedence, while the conversation and user-info
                // handlers both get code 7.
                case 7: {
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }

                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(7).sendToTarget();
                    }
                    if (HandlerHolder.userinfouiHandler != null) {
                        HandlerHolder.userinfouiHandler.obtainMessage(7).sendToTarget();
                    }
                    break;
                }
                // The payload must be a JSONObject; updateUserPic redraws the avatar only when it
                // names this workspace and this user.
                case 13: {

                    JSONObject jsonObject = (JSONObject) msg.obj;
                    updateUserPic(jsonObject);

                    break;
                }
                // Passes msg.obj through unchanged; the try block keeps a failure in the forward
                // from escaping handleMessage.
                case 112: {
                    try {
                        if (HandlerHolder.userinfouiHandler != null) {
                            HandlerHolder.userinfouiHandler.obtainMessage(112, msg.obj).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Codes 1125, 1137, 10 and 11 are passed through to the user-info handler with
                // their payload and no processing here.
                case 1125: {
                    if (HandlerHolder.userinfouiHandler != null) {
                        HandlerHolder.userinfouiHandler.obtainMessage(1125, msg.obj).sendToTarget();
                    }
                    break;
                }
                case 1137: {
                    if (HandlerHolder.userinfouiHandler != null) {
                        HandlerHolder.userinfouiHandler.obtainMessage(1137, msg.obj).sendToTarget();
                    }
                    break;
                }
                case 10: {
                    if (HandlerHolder.userinfouiHandler != null) {
                        HandlerHolder.userinfouiHandler.obtainMessage(10, msg.obj).sendToTarget();
                    }
                    break;
                }
                case 11: {
                    if (HandlerHolder.userinfouiHandler != null) {
                        HandlerHolder.userinfouiHandler.obtainMessage(11, msg.obj).sendToTarget();
                    }
                    break;
                }
                // Codes 1134 and 1135 carry an Alarm; the tracking stop is sent and the local list
                // updated before the conversation screen is told, and a payload of another type
                // raises a ClassCastException that the catch swallows, so nothing is forwarded.
                case 1134: {
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitStopLocationTracking(alarm);
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(1134, alarm).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same handling as 1134; only the code forwarded to the conversation handler
                // differs.
                case 1135: {
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitStopLocationTracking(alarm);
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(1135, alarm).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Ends a private chat in full: burn-out list entry, stored burn-out messages and
                // the server are updated before the conversation screen receives 1114.
                case 1114: {
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitPrivateChatEnd(alarm);
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(1114, alarm).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Unlike 1114, this path cancels the reminder alarm but does not rewrite the
                // stored burn-out messages.
                case 1115: {
                    try {
                        Alarm alarm = (Alarm) msg.obj;
                        socketEmitCancelPrivateChat(alarm);
                        if (HandlerHolder.conversationHandler != null) {
                            HandlerHolder.conversationHandler.obtainMessage(1115, alarm).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // A reply typed into a notification arrives here as JSON with receiver_id,
                // message, entity_type and workspace_id, and is stored and sent by
                // saveAndSendTheNotificationReplyMessage.
                case 1116: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    saveAndSendTheNotificationReplyMessage(jsonObject);
                    break;
                }
                // Codes 1149 to 1151 go to the open conversation if there is one, otherwise to the
                // new-message list; the else-if means at most one of them receives it.
                case 1149: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(1149, jsonObject).sendToTarget();
                    } else if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1149, jsonObject).sendToTarget();
                    }
                    break;
                }
                case 1150: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(1150, jsonObject).sendToTarget();
                    } else if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1150, jsonObject).sendToTarget();
                    }
                    break;
                }
                case 1151: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (HandlerHolder.conversationHandler != null) {
                        HandlerHolder.conversationHandler.obtainMessage(1151, jsonObject).sendToTarget();
                    } else if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(1151, jsonObject).sendToTarget();
                    }
                    break;
                }

            }
        }
    };
    /**
     * Last time, from SystemClock.elapsedRealtime, that callToserverMainTainance went ahead; used
     * to throttle repeat calls.
     */
    public long mLastCalledTime = 0;
    /**
     * Set when the server reports maintenance; onResume then opens the update screen and finishes
     * this one instead of resuming.
     */
    boolean is_serverupdateCalled = false;
    /**
     * Request code saved by showPermissionDialog so Accept can start the settings screen under it,
     * letting onActivityResult re-request the matching permission list afterwards.
     */
    public int PERMISSION_REQUEST_CODE = 0;
    int transfercount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences file opened here is also opened by name in
        // saveAndSendTheNotificationReplyMessage and onConfigurationChanged.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);


        // The theme has to be applied before setContentView, because views take their attributes
        // from the theme at inflation; a stored 1 gives the dark style and any other value,
        // including the missing-key default 0, gives the light one.
        int theme = sharedPreferences.getInt("theme", 0);
        if (theme == 1)
            setTheme(R.style.DarkTheme);
        else
            setTheme(R.style.LightTheme);
        setContentView(R.layout.profilepage_newlayout);
        // Setting the default night mode makes AppCompat resolve day/night resources to match the
        // stored choice for the whole process, not just this screen.
        if (sharedPreferences.getInt("theme", 0) == 1)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Publishing the handler here routes every sender that targets mainActivityUiHandler to
        // this instance; onResume and onRestart repeat it in case another screen took the slot
        // meanwhile.
        HandlerHolder.mainActivityUiHandler = uiHandler;
        AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
        AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
        AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
        AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
        AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
        AWS_REGION = sharedPreferences.getString("aws_region", "");
        if (this.conversationTable == null) {
            this.conversationTable = ConversationTable.getInstance(this);
        }

        // getStringExtra gives null when the extra is absent, and that null then flows into the
        // user-id lookup and the profile query.
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
        showstatus = getIntent().getBooleanExtra("show_status_dialog", false);
        showTabPosition = getIntent().getIntExtra("tab_position", 0);
        changeProfilePic = getIntent().getBooleanExtra("changeProfilePic", false);

        if (usersTable == null) {
            usersTable = UsersTable.getInstance(this);
        }

        if (Helper.getConnectivityStatus(this))
            is_net_available = true;
        else
            is_net_available = false;
        // The static reference is set before initViews, so code reached during view setup can
        // already see this instance.
        context = this;
        context_fragment = getApplicationContext();
        // initViews relies on usersTable and both workspace ids being set above, because it
        // queries the profile straight away.
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);

        // Only on API 29 and up, and only when the user made no manual theme choice or chose the
        // system default, does a day/night switch recreate the screen so onCreate re-reads the
        // theme.
        if (Build.VERSION.SDK_INT >= 29) {
            boolean manualTheme = sharedPreferences.getBoolean("theme_selected", false);
            boolean systemTheme = sharedPreferences.getBoolean("theme_default", false);
            // Equivalent to !manualTheme || systemTheme; the extra manualTheme test inside the
            // parentheses changes nothing.
            if (!manualTheme || (manualTheme && systemTheme)) {
                switch (newConfig.uiMode) {
                    // uiMode packs a night value and a type value, so these cases match only a
                    // normal-type device: UI_MODE_NIGHT_YES 0x20 plus UI_MODE_TYPE_NORMAL 0x01
                    // gives 0x21; any other type such as a car or television yields a different
                    // sum and no recreate.
                    case Configuration.UI_MODE_NIGHT_YES + Configuration.UI_MODE_TYPE_NORMAL: {
                        recreate();
                        break;
                    }

                    case Configuration.UI_MODE_NIGHT_NO + Configuration.UI_MODE_TYPE_NORMAL: {
                        recreate();
                        break;
                    }
                }
            }
        }
    }




    /**
     * Cancels a private chat: clears the entity from the burn-out list, cancels its reminder alarm
     * with the final flag false, then emits end_private_chat only when the socket is connected;
     * the local steps run even when offline.
     */
    private void socketEmitCancelPrivateChat(Alarm alarm) {
        try {
            if (alarm != null) {
                updateTheBURNlistModel(String.valueOf(alarm.getId()), false, 0,alarm.getWorkspaceId(),alarm.getWorkspaceUserid());
                Helper.getInstance().cancelTheRemainderAlarm(this, String.valueOf(alarm.getId()), alarm.getEntityType(),alarm.getWorkspaceId(),alarm.getWorkspaceUserid(),false);
                Socket socket = ((AppSocket) getApplication()).getSocketOn();
                if (socket != null && socket.connected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entity_id", alarm.getId());
                    jsonObject.put("workspace_id", alarm.getWorkspaceId());
                    // The Ack runs on the socket's own thread, not the main thread; it reads the
                    // success flag and does nothing further with it.
                    socket.emit("end_private_chat", jsonObject, new Ack() {

                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject jsonObject1 = (JSONObject) args[0];
                                if (jsonObject1 != null) {
                                    boolean success = jsonObject1.optBoolean("success");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps AppSocket.activeBurnOutUsersList in step for one entity and reports the change to the
     * new-message screen as code 36. Ids that are null, blank or the text "null" are ignored. A
     * matching entry is removed when status is false or gets burn_status when true; with no match
     * a new entry with entity type 1 and active = status is appended, so a false status for an
     * unknown id still adds an inactive entry.
     */
    private void updateTheBURNlistModel(String entity_id, boolean status, int burn_status,String workspaceId,String workspace_userId) {
        if (entity_id != null && !entity_id.trim().isEmpty()
                && !entity_id.trim().equals("null")) {

            boolean is_inserted = false;
            // A null or empty list skips the search, which leaves is_inserted false and leads to
            // the append below.
            if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {

                for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                    if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(entity_id)) {
                        is_inserted = true;
                        if (!status) {
                            // Removing inside the index loop is done only together with the break
                            // below, so the shifted indexes are never read.
                            AppSocket.activeBurnOutUsersList.remove(i);
                        } else if (status) {
                            AppSocket.activeBurnOutUsersList.get(i).setStatus(burn_status);
                        }
                        break;
                    }

                }

            }
            if (!is_inserted) {
                BurnListModel burnListModel = new BurnListModel();
                burnListModel.setEntityId(entity_id);
                burnListModel.setEntityType(1);
                burnListModel.setStatus(burn_status);
                // The owner is the static WORKSPACE_USERID of this screen, while the workspace
                // fields come from the caller.
                burnListModel.setUserId(WORKSPACE_USERID);
                burnListModel.setUserActive(status);
                burnListModel.setWorkspaceId(workspaceId);
                burnListModel.setWorkspaceUserid(workspace_userId);
                AppSocket.activeBurnOutUsersList.add(burnListModel);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", entity_id);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", status);
                jsonObject.put("status", burn_status);
                jsonObject.put("workspace_id", workspaceId);
                jsonObject.put("workspace_userid", workspace_userId);

                // The same JSON is sent whether the entry was removed, updated or added, so the
                // receiver sees the requested state rather than what changed.
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, jsonObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends a private chat fully: local burn-out entry first, then the stored burn-out messages,
     * then end_private_chat when the socket is connected, so local state changes even if the emit
     * never happens.
     */
    private void socketEmitPrivateChatEnd(Alarm alarm) {
        try {
            if (alarm != null) {
                updateTheBURNlistModel(String.valueOf(alarm.getId()), false, 0,alarm.getWorkspaceId(),alarm.getWorkspaceUserid());
                changeTheBurnoutMessages(alarm);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", alarm.getId());
                jsonObject.put("workspace_id", alarm.getWorkspaceId());


                Socket socket = ((AppSocket) getApplication()).getSocketOn();
                if (socket != null && socket.connected()) {
                    socket.emit("end_private_chat", jsonObject, new Ack() {

                        @Override
                        public void call(Object... args) {
                            try {
                                JSONObject jsonObject1 = (JSONObject) args[0];
                                if (jsonObject1 != null) {
                                    boolean success = jsonObject1.optBoolean("success");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the stored burn-out messages for the alarm's entity in ConversationTable and then
     * tells the new-message screen, as code 34 with the workspace id, to refresh; the table is
     * fetched lazily because this can run from the handler.
     */
    private void changeTheBurnoutMessages(Alarm alarm) {
        try {
            if (alarm != null) {
                if (this.conversationTable == null) {
                    this.conversationTable = ConversationTable.getInstance(this);
                }

                this.conversationTable.updateTheBurnoutMessages(String.valueOf(alarm.getId()), alarm.getEntityType(),alarm.getWorkspaceId(),alarm.getWorkspaceUserid());
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(34,alarm.getWorkspaceId()).sendToTarget();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payload to the new-message screen under the given code; it does nothing when that
     * screen is not registered.
     */
    private void addMessageInRecent(JSONObject jsonObject, int handler_value) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(handler_value, jsonObject).sendToTarget();
        }
    }

    /**
     * Stores a notification reply as a new outgoing text row, tells the recent list, sends it over
     * the socket, then marks the chat read. A failed insert (id 0 or less) stops everything. When
     * the socket and network are up, message_read is emitted and the rows are marked seen here;
     * otherwise the unread ids are kept offline unless the request carries "lollipop".
     */
    private void saveAndSendTheNotificationReplyMessage(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Socket socketOn = ((AppSocket) getApplication()).getSocketOn();
                if (this.conversationTable == null) {
                    this.conversationTable = ConversationTable.getInstance(this);
                }
                // This local copy shadows the field but opens the same preferences file.
                SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
                int entityType = jsonObject.optInt("entity_type");
                //add message to database
                String workspace_id = Helper.getInstance().getTheWorkspaceid(this, jsonObject.optString("workspace_id"));
                String workspace_userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);
                if (workspace_userId == null || workspace_userId.trim().isEmpty() || workspace_userId.trim().equals("null")) {
                    workspace_userId = WORKSPACE_USERID;
                }

                JSONObject messageObject = new JSONObject();

                Calendar calendar = Calendar.getInstance();
                // SimpleDateFormat reads SSSSSS as milliseconds padded to six digits, so 12:00:00
                // and 45 ms is written as 12:00:00.000045.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                String formattedDate = simpleDateFormat.format(calendar.getTime());

                messageObject.put("message_type", 0);
                messageObject.put("message_id", 0);
                messageObject.put("is_forward", 0);
                messageObject.put("is_forkout", 0);
                messageObject.put("sender_id", workspace_userId);
                messageObject.put("receiver_id", jsonObject.optString("receiver_id"));
                messageObject.put("attachment", "");
                messageObject.put("is_reply", 0);
                messageObject.put("original_message_id", 0);
                messageObject.put("is_sync", 0);
                messageObject.put("is_read", 0);
                messageObject.put("is_delivered", 0);
                messageObject.put("created_at", formattedDate);
                messageObject.put("updated_at", formattedDate);
                messageObject.put("entity", entityType);
                messageObject.put("workspace_id", workspace_id);
                // Status 3 is stored and sent when the receiver is an active burn-out entry for
                // this workspace, otherwise 1; the same value goes into the local row and the
                // socket payload.
                boolean is_active = Helper.getInstance().getTheBurnoutUserAvailable(jsonObject.optString("receiver_id"), entityType, workspace_id);
                if (is_active) {
                    messageObject.put("status", 3);
                } else {
                    messageObject.put("status", 1);
                }

                // Only entity types 1 and 2 set is_group; any other type leaves the key out of the
                // stored row.
                if (entityType == 1) {
                    messageObject.put("is_group", 0);
                } else if (entityType == 2) {
                    messageObject.put("is_group", 1);
                }

                messageObject.put("message", jsonObject.optString("message"));


                // The returned row id serves as the device message id, is used to derive the
                // encryption key, and forms part of android_dev_msg_id.
                long messageId = conversationTable.addNewMessageText(messageObject, true, workspace_id, workspace_userId);
                if (messageId <= 0) {
                    return;
                }

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("devMsgId", messageId);
                jsonObject1.put("val", false);
                jsonObject1.put("workspace_id", workspace_id);
                // Code 11 with val false tells the recent list about the new outgoing row before
                // any network step, so it shows even when sending is skipped.
                addMessageInRecent(jsonObject1, 11);
                //send message to server
                try {
                    if (socketOn != null) {
                        // Both the socket's own state and the Helper.socket_conneted flag must be
                        // true before sending.
                        if (socketOn.connected() && Helper.socket_conneted) {
                            JSONObject json = new JSONObject();
                            json.put("sender_id", workspace_userId);
                            json.put("receiver_id", jsonObject.optString("receiver_id"));
                            // The text is encrypted with a key derived from the message id, the
                            // receiver id and the entity type, so the same text gives different
                            // ciphertext per message.
                            json.put("message", Helper.getInstance().cryptLibEncryptMessage(jsonObject.optString("message"),
                                    Helper.getInstance().androidDeviceMessageHashKeyID(getApplicationContext(), String.valueOf(messageId), jsonObject.optString("receiver_id"), entityType)));
                            json.put("message_type", 0);
                            json.put("attachment", "");
                            if (is_active) {
                                json.put("status", 3);

                            } else {
                                json.put("status", 1);
                            }
                            json.put("platform", 3);
                            // Plain string concatenation: message id 42 with device_id "d" and
                            // uuid_number "u" gives "42du".
                            json.put("android_dev_msg_id", messageId + sharedPreferences.getString("device_id", "") + sharedPreferences.getString("uuid_number", ""));
                            json.put("entity", entityType);
                            json.put("workspace_id", workspace_id);

                            if (jsonObject.optBoolean("isConf")) {
                                json.put("group_type", 1);
                            }
                            socketOn.emit("send_message", json);
                        } else if (!socketOn.connected() && socketOn != null) {
                            socketOn.connect();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning on a send error also skips the read-receipt step that follows.
                    return;
                }

                try {
                    // The read receipt uses the opposite roles: receiver_id is this user, and the
                    // other party goes in group_id for groups or sender_id for one-to-one chats.
                    if (Helper.getConnectivityStatus(this)) {
                        if (socketOn != null) {
                            if (socketOn.connected()) {
                                JSONObject jsonObjectMessage = new JSONObject();
                                jsonObjectMessage.put("receiver_id", workspace_userId);
                                if (entityType == 2) {
                                    jsonObjectMessage.put("group_id", jsonObject.optString("receiver_id"));
                                    jsonObjectMessage.put("is_group", 1);
                                } else if (entityType == 1) {
                                    jsonObjectMessage.put("sender_id", jsonObject.optString("receiver_id"));
                                    jsonObjectMessage.put("is_group", 0);
                                }
                                jsonObjectMessage.put("workspace_id",workspace_id);
                                socketOn.emit("message_read", jsonObjectMessage);
                                conversationTable.updateAllMessagesAsSeenBySelf(jsonObject.optString("receiver_id"), entityType,workspace_id,workspace_userId);
                                // Returning here skips the offline bookkeeping, since the server
                                // has been told directly.
                                return;
                            }
                        }
                    }
                    // Without network or a connected socket, the ids still unread in this chat are
                    // kept in preferences for the workspace so they can be reported later.
                    if (!jsonObject.optBoolean("lollipop")) {
                        List<Integer> messageIds = conversationTable.getUnreadReadMessages(jsonObject.optString("receiver_id"), entityType, false,workspace_id,workspace_userId);
                        Helper.getInstance().storeOfflineReadMessages(sharedPreferences, messageIds,workspace_id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the status service whether the server is under maintenance, at most once per 2000 ms:
     * with the last run at 10,000 ms, a call at 11,500 ms returns early while one at 12,100 ms
     * goes ahead. elapsedRealtime is used because it cannot jump with wall-clock changes.
     */
    private void callToserverMainTainance() {
        try {

            if (SystemClock.elapsedRealtime() - mLastCalledTime < 2000) {
                return;
            }
            mLastCalledTime = SystemClock.elapsedRealtime();


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "check_status");
            // The JSON returned by requestServer goes straight to getTheServerResponce in this
            // same call.
            getTheServerResponce(ApiHelper.getInstance().requestServer(getApplicationContext(), jsonObject, "https://status.example/maintenance/server.php"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the status reply: success with status 0 stores the maintenance message and flag and,
     * if the app is in the foreground, opens the update screen and finishes; success with status 1
     * clears them; any other reply leaves the stored state unchanged.
     */
    private void getTheServerResponce(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.optBoolean("success") && jsonObject.optInt("status") == 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("server_under_maintenance_text", jsonObject.optString("message"));
                    editor.putBoolean("server_under_maintenance", true);
                    editor.apply();
                    is_serverupdateCalled = true;
                    // When the app is in the background only is_serverupdateCalled is set, and
                    // onResume performs the redirect later.
                    if (Helper.getInstance().isAppForground(this)) {
                        Navigation.getInstance().openTheUpdateActivity(this, jsonObject.optString("message"), 2, false);
                        this.finish();
                    }


                } else if (jsonObject.optBoolean("success") && jsonObject.optInt("status") == 1) {
                    is_serverupdateCalled = false;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("server_under_maintenance_text", "");
                    editor.putBoolean("server_under_maintenance", false);
                    editor.apply();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops location tracking for the alarm's entity: emits stop_location_tracking when a socket
     * object exists, without the connected() test the private-chat emitters use, then drops the
     * local tracking entry and cancels both the reminder and burn-out timer alarms with entity
     * type 1 and the final flag true.
     */
    private void socketEmitStopLocationTracking(Alarm alarm) {
        try {
            if (alarm != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", alarm.getId());
                jsonObject.put("workspace_id",alarm.getWorkspaceId());
                Socket socket = ((AppSocket) getApplication()).getSocketOn();
                if (socket != null) {
                socket.emit("stop_location_tracking", jsonObject, new Ack() {

                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject jsonObject1 = (JSONObject) args[0];
                            if (jsonObject1 != null) {
                                boolean success = jsonObject1.optBoolean("success");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                }

                updateTheLocationTrackingListModel(String.valueOf(alarm.getId()), false, 0,alarm.getWorkspaceId(),alarm.getWorkspaceUserid());
                Helper.getInstance().cancelTheRemainderAlarm(this, String.valueOf(alarm.getId()), 1,alarm.getWorkspaceId(),alarm.getWorkspaceUserid(),true);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(this, String.valueOf(alarm.getId()), 1,alarm.getWorkspaceId(),alarm.getWorkspaceUserid(),true);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same bookkeeping as updateTheBURNlistModel, applied to
     * AppSocket.activeLocationTrackingUsersList with LocationSharingModel entries, location_id
     * stored as the status and code 41 sent to the new-message screen.
     */
    private void updateTheLocationTrackingListModel(String entity_id, boolean status, int location_id,String workspaceId,String workspace_userId) {
        if (entity_id != null && !entity_id.trim().isEmpty()
                && !entity_id.trim().equals("null")) {

            boolean is_inserted = false;
            if (AppSocket.activeLocationTrackingUsersList != null && AppSocket.activeLocationTrackingUsersList.size() > 0) {

                for (int i = 0; i < AppSocket.activeLocationTrackingUsersList.size(); i++) {
                    // First match wins; the break also keeps the removal from disturbing later
                    // indexes.
                    if (AppSocket.activeLocationTrackingUsersList.get(i).getEntityId().equals(entity_id)) {
                        is_inserted = true;
                        if (!status) {
                            AppSocket.activeLocationTrackingUsersList.remove(i);
                        } else if (status) {
                            AppSocket.activeLocationTrackingUsersList.get(i).setStatus(location_id);
                        }
                        break;
                    }

                }

            }
            if (!is_inserted) {
                LocationSharingModel locationSharingModel = new LocationSharingModel();
                locationSharingModel.setEntityId(entity_id);
                locationSharingModel.setEntityType(1);
                locationSharingModel.setStatus(location_id);
                locationSharingModel.setUserId(WORKSPACE_USERID);
                locationSharingModel.setUserActive(status);
                locationSharingModel.setWorkspaceId(workspaceId);
                locationSharingModel.setWorkspaceUserid(workspace_userId);
                AppSocket.activeLocationTrackingUsersList.add(locationSharingModel);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", entity_id);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", status);
                jsonObject.put("status", location_id);
                jsonObject.put("workspace_id",workspaceId);
                jsonObject.put("workspace_userid", workspace_userId);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(41, jsonObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Redraws the avatar from a pushed update, but only when the resolved workspace equals this
     * screen's WORKSPACEID, the user_id is WORKSPACE_USERID and user_avatar is non-empty;
     * otherwise the current picture stays.
     */
    public void updateUserPic(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                String workspace_id = Helper.getInstance().getTheWorkspaceid(this, jsonObject.optString("workspace_id"));
                if (workspace_id != null && !workspace_id.trim().isEmpty()
                        && !workspace_id.trim().equals("null") && workspace_id.equals(WORKSPACEID))
                    if (jsonObject.optString("user_id").equals(WORKSPACE_USERID))
                        if (jsonObject.optString("user_avatar") != null && !jsonObject.optString("user_avatar").isEmpty()) {
                            // Glide is given the application context, so the load is tied to the
                            // app's lifecycle rather than this activity's.
                            Glide.with(getApplicationContext()).asBitmap().load(Helper.getInstance().getProfilePath(this, jsonObject.optString("user_avatar")))
                                    .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                                    .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            // Palette.generate runs synchronously on the decoded
                                            // bitmap, and returning false lets Glide still place
                                            // the bitmap into the view.
                                            onPalette(Palette.from(resource).generate());
                                            return false;
                                        }

                                        public void onPalette(Palette palette) {
                                            if (null != palette) {
                                                // The fallback is Color.argb(0, 255, 255, 0), which
                                                // has alpha 0, so with no dominant swatch the
                                                // background is fully transparent.
                                                user_profile_imageview.setBackgroundColor(palette.getDominantColor(
                                                        Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                            }
                                        }
                                    }).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(user_profile_imageview);
                            // Set as soon as the load is queued, before it succeeds, so a failed
                            // load still offers the remove option.
                            is_available = true;

                        }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the views, applies theme colours and listeners, loads the profile and fills it in; the
     * order matters because setProfile writes to views bound here and the auto-click at the end
     * needs the listener already attached.
     */
    private void initViews() {
        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Info));
        user_profile_imageview = findViewById(R.id.user_profile_imageview);
        change_profile_pic = findViewById(R.id.change_profile_pic);
        actionBack = findViewById(R.id.actionBack);
        support_button = findViewById(R.id.support_button);
        // The support button is hidden yet still gets a listener, so making it visible is enough
        // to enable it.
        support_button.setVisibility(View.GONE);
        support_button.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        change_profile_pic.setOnClickListener(this);
        // Stores 6 in AppSocket.SOCKET_OPENED_ACTIVITY; onResume and onRestart set the same value
        // again when this screen returns to the front.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;

        // A null profile, for example when the ids are missing, makes setProfile leave the screen
        // via onBackPressed.
        contact = usersTable.getProfile(WORKSPACE_USERID, WORKSPACEID);
        userMobile = findViewById(R.id.userMobile);
        userEmail = findViewById(R.id.userEmail);
        userCompany = findViewById(R.id.userCompany);
        userLocation = findViewById(R.id.userLocation);
        businessDesignation = findViewById(R.id.businessDesignation);
        businessCompany = findViewById(R.id.businessCompany);
        businessLocation = findViewById(R.id.businessLocation);
        user_status = findViewById(R.id.user_status);
        userName = findViewById(R.id.userName);


        tvPersonalDetails = findViewById(R.id.tvPersonalDetails);
        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvEmail = findViewById(R.id.tvEmail);
        tvDesignation = findViewById(R.id.tvDesignation);
        tvBusinessDetails = findViewById(R.id.tvBusinessDetails);
        tvCompany = findViewById(R.id.tvCompany);
        tvLocation = findViewById(R.id.tvLocation);

        // Theme.getColor maps a base colour resource to the variant for Theme.PRESENT_THEME before
        // ContextCompat resolves it.
        tvPersonalDetails.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_text_color, Theme.PRESENT_THEME, true)));
        tvBusinessDetails.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_text_color, Theme.PRESENT_THEME, true)));
        userName.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));

        userEmail.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));
        userMobile.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.profile_fileld_color, Theme.PRESENT_THEME, true)));

        tvName.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvMobile.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvEmail.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvDesignation.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvCompany.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));
        tvLocation.setTextColor(ContextCompat.getColor(this, Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME, true)));


        userMobile.setOnClickListener(this);
        userEmail.setOnClickListener(this);
        setProfile();

        // performClick runs the same handler as a tap, including its network check, so the picker
        // sheet opens only when online.
        if (changeProfilePic) {

            change_profile_pic.performClick();
        }
    }

    /**
     * The handler slot is reclaimed on every resume; when maintenance was flagged while away, the
     * update screen opens and this one finishes before anything else happens.
     */
    @Override
    protected void onResume() {
        HandlerHolder.mainActivityUiHandler = uiHandler;
        if (is_serverupdateCalled) {
            Navigation.getInstance().openTheUpdateActivity(this, sharedPreferences.getString("server_under_maintenance_text", ""), 2, false);
            this.finish();
            return;
        }
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        // Code 1 is sent to the preview and dummy viewer handlers whenever this screen resumes and
        // they are registered.
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.obtainMessage(1).sendToTarget();

        }
        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.obtainMessage(1).sendToTarget();

        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        HandlerHolder.mainActivityUiHandler = uiHandler;
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;

        super.onRestart();
    }

    /**
     * Each static is cleared only if it still refers to this instance, so a newer instance that
     * already registered itself keeps its slot.
     */
    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        if (HandlerHolder.mainActivityUiHandler == uiHandler) {
            HandlerHolder.mainActivityUiHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the stored profile: the avatar when a usable path exists, otherwise the bundled
     * default on a transparent background, setting is_available to match. Mobile falls back to
     * "NA", and company, designation and location are written only when present, so blank values
     * leave the layout's text in place. A null contact leaves the screen.
     */
    private void setProfile() {
        try {

            if (contact != null) {
                if (contact.getUserPic() != null && !contact.getUserPic().trim().isEmpty()
                        && !contact.getUserPic().equals("null")) {
                    Glide.with(getApplicationContext()).asBitmap().load(Helper.getInstance().getProfilePath(getApplicationContext(), contact.getUserPic()))
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                            .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                            .listener(new RequestListener<Bitmap>() {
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
                                    if (null != palette) {
                                        user_profile_imageview.setBackgroundColor(palette.getDominantColor(
                                                Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                    }
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(user_profile_imageview);
                    is_available = true;
                } else {

                    Glide.with(getApplicationContext()).load(R.drawable.profile_avatar)
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(user_profile_imageview);
                    user_profile_imageview.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                    is_available = false;
                }

                userEmail.setText(contact.getEmail());
                // The name goes through Helper.captilizeText before display; the email is shown as
                // stored.
                userName.setText(Helper.getInstance().captilizeText(contact.getName()));


                if (contact.getMobile() != null && !contact.getMobile().trim().isEmpty()
                        && !contact.getMobile().equals("null")) {
                    userMobile.setText(contact.getMobile());
                } else {
                    // "NA" is the display placeholder; the mobile click handler checks the contact
                    // rather than this text.
                    userMobile.setText("NA");
                }


                if (contact.getCompanyCity() != null && !contact.getCompanyCity().trim().isEmpty()
                        && !contact.getCompanyCity().equals("null")) {
                    businessLocation.setText(contact.getCompanyCity());
                }
                if (contact.getDesignation() != null && !contact.getDesignation().trim().isEmpty()
                        && !contact.getDesignation().equals("null")) {
                    businessDesignation.setText(contact.getDesignation());
                }
                if (contact.getCompany() != null && !contact.getCompany().trim().isEmpty()
                        && !contact.getCompany().equals("null")) {
                    businessCompany.setText(contact.getCompany());
                }
            } else {
                onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches by view id; each case re-reads state such as connectivity or permissions at click
     * time rather than relying on values from setup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBack: {
                onBackPressed();
                break;
            }
            // The change-picture sheet opens only with network, because every option leads to an
            // upload or a server call; offline, a snackbar is shown instead.
            case R.id.change_profile_pic: {
                if (Helper.getConnectivityStatus(this)) {
                    final BottomSheetDialog dialog = new BottomSheetDialog(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View contentView = inflater.inflate(R.layout.option_dialog, null);
                    dialog.setContentView(contentView);
                    CoordinatorLayout.LayoutParams layoutParams =
                            (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
                    ((View) contentView.getParent())
                            .setBackground(ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup));
                    final BottomSheetBehavior mBehavior;

                    mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
                    final BottomSheetBehavior finalMBehavior = mBehavior;
                    // The peek height is set on show, when the content has been measured, to the
                    // content's full height so the whole sheet is visible at once.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            finalMBehavior.setPeekHeight(contentView.getHeight());
                        }
                    });
                    TextView pic_camera, pic_gallary, remove_photo;
                    pic_camera = dialog.findViewById(R.id.pic_camera);
                    pic_gallary = dialog.findViewById(R.id.pic_gallary);
                    remove_photo = dialog.findViewById(R.id.remove__photo);
                    // Remove is offered only while is_available says a custom avatar is shown.
                    if (is_available) remove_photo.setVisibility(View.VISIBLE);
                    else
                        remove_photo.setVisibility(View.GONE);
                    pic_camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Capture needs camera permission and is refused while Helper.isInCall
                            // is true. On API 29 and up the plain capture intent is used and the
                            // result arrives as a thumbnail in the returned extras; below 29 a
                            // MediaStore row is inserted first and passed as EXTRA_OUTPUT so the
                            // camera writes the full image there. Both use request code 6.
                            if (Helper.getInstance().checkCameraPermissions(UserprofileActivity.this)) {
                                if (!Helper.isInCall) {
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // resolveActivity guards against a device with no camera
                                        // app; in that case nothing starts but the sheet is still
                                        // dismissed.
                                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                            startActivityForResult(takePictureIntent, 6);
                                        }
                                    } else {
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                                        selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                                        startActivityForResult(cameraIntent, 6);
                                    }
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    ToastUtil.getInstance().showToast(getApplicationContext(), getString(R.string.Not_allowed_to_access_this_resource));
                                }
                            } else {
                                // Request code 122 is the one onRequestPermissionsResult answers
                                // by launching the camera.
                                requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, 122);
                                dialog.dismiss();
                            }
                        }
                    });
                    pic_gallary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // With storage permission the system picker opens directly; otherwise
                            // code 123 is requested, and a grant reopens the picker from
                            // onRequestPermissionsResult.
                            if (Helper.getInstance().checkStoragePermissions(UserprofileActivity.this)) {
                                picProfileAvatar();
                            } else {
                                requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                            }
                            dialog.dismiss();
                        }
                    });
                    remove_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The local path is cleared before the server answers, so a later
                                // upload result falls back to deriving a path only when this is
                                // null, not when it is "".
                                newAvatarPath = "";

                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
                                jsonObject.put("user_id", WORKSPACE_USERID);
                                jsonObject.put("file_path", "");
                                // Payload 2 with an empty file_path asks the
                                // update-user-profile-pic endpoint to remove the picture; the same
                                // request object is passed on so removePicUpdate can resend it
                                // after a token refresh.
                                jsonObject.put("payload", 2);
                                jsonObject.put("workspace_id", WORKSPACEID);
                                removePicUpdate(ApiHelper.getInstance().requestServer(UserprofileActivity.this, jsonObject, "https://messaging.example/api/messenger/update-user-profile-pic"), jsonObject);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                } else
                    ToastUtil.getInstance().showSnackBar(user_profile_imageview, getString(R.string.Check_network_connection));
                break;
            }
            // Opening support needs network, since the link may have to be fetched from the
            // server.
            case R.id.support_button: {
                if (Helper.getConnectivityStatus(this)) {
                    callToSupportUri();
                } else {
                    ToastUtil.getInstance().showSnackBar(v, getString(R.string.Check_network_connection));
                }
                break;
            }
            // Email opens a mailto composer only for a non-empty address that is neither "null"
            // nor "NA".
            case R.id.userEmail: {
                if (contact != null && contact.getEmail() != null && !contact.getEmail().isEmpty()
                        && !contact.getEmail().equals("null"))
                    if (!contact.getEmail().trim().equals("NA")) {
                        Intent email = new Intent(Intent.ACTION_SENDTO);
                        email.setData(Uri.parse("mailto:" + contact.getEmail()));
                        startActivity(email);
                    }
                break;
            }
            case R.id.userMobile: {
                // The dial happens only with the permissions checked by
                // checkCallContactPermissions; otherwise code 121 is requested and the user must
                // tap again after granting.
                if (Helper.getInstance().checkCallContactPermissions(this)) {
                    if (contact.getMobile() != null && !contact.getMobile().trim().isEmpty()
                            && !contact.getMobile().equals("null")) {
                        if (!contact.getMobile().trim().equals("NA"))
                            Helper.getInstance().call(this, contact.getMobile());
                    }
                } else {
                    requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121);
                }
                break;
            }
        }
    }

    /**
     * Uses the stored support_url when it is set and not blank or "null"; otherwise it posts the
     * user's stored name, email, phone, company and ids to the get-support-url endpoint and opens
     * whatever URL comes back, without saving it to support_url here.
     */
    private void callToSupportUri() {
        try {
            if (sharedPreferences != null && (sharedPreferences.getString("support_url", "") != null &&
                    !sharedPreferences.getString("support_url", "").trim().isEmpty() &&
                    !sharedPreferences.getString("support_url", "").trim().equals("null"))) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedPreferences.getString("support_url", "")));
                startActivity(browserIntent);

            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_name", sharedPreferences.getString("user_f_name", ""));
                jsonObject.put("user_email", sharedPreferences.getString("user_email", ""));
                jsonObject.put("user_phone", sharedPreferences.getString("user_phone", ""));
                jsonObject.put("user_company", sharedPreferences.getString("company_name", ""));
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("platform", 3);
                getTheSupportUrl(ApiHelper.getInstance().requestServer(this, jsonObject, "https://messaging.example/api/messenger/get-support-url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the returned url only when success is true and url is not blank; any other reply does
     * nothing.
     */
    private void getTheSupportUrl(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.optBoolean("success")) {

                    if (jsonObject.optString("url") != null && !jsonObject.optString("url").trim().isEmpty()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.optString("url")));
                        startActivity(browserIntent);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back is rerouted while a call screen is involved: with a visible screen-share conversation
     * only code 16 is sent; a full-screen conference, call preview or call gets code 101 instead
     * of leaving. Only when none applies does the screen pop its fragments and close.
     */
    @Override
    public void onBackPressed() {
        if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
            HandlerHolder.callerView.obtainMessage(16).sendToTarget();
        } else {
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler != null
                    && Helper.getInstance().isMyServiceRunning((CattleCallService.class), this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // popBackStack is asynchronous, so the entry count does not drop during the loop;
                // it queues one pop per entry present when the loop starts, emptying the stack.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
                // HandlerHolder.activtyHandler is cleared on every normal exit from this screen.
                HandlerHolder.activtyHandler = null;


                super.onBackPressed();
                // The slide-out transition is requested here as well as in finish, with the same
                // animations, so the result looks the same.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        }
    }

    /**
     * Every finish, including the maintenance redirect, plays the right-slide transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Applies the remove-picture reply: on success the stored path is cleared in UsersTable, the
     * default avatar drawn and is_available reset. A 403 errorCode triggers a token refresh and a
     * resend of the same request; another failure shows the server's message.
     */
    private void removePicUpdate(JSONObject response, JSONObject jsonObject) {
        try {
            if (response != null && response.optBoolean("success")) {

                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(this);
                }
                is_available = false;
                newAvatarPath = "";
                usersTable.updateUserPic(WORKSPACE_USERID, "", WORKSPACEID);
                Glide.with(getApplicationContext())
                        .load(R.drawable.profile_avatar)
                        .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(user_profile_imageview);
                user_profile_imageview.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            } else {


                // an expired token gets refreshed and the request is sent again
                if (response != null && response.has("errorCode") && response.optInt("errorCode") == 403) {
                    // The Handler created just below is bound to the main Looper, since this
                    // thread runs no message loop.
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only what == 1 from the token helper triggers the resend; the
                            // request runs on a new thread because requestServer returns its reply
                            // on the calling thread, and a second 403 would start another refresh.
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removePicUpdate(ApiHelper.getInstance().requestServer(UserprofileActivity.this, jsonObject, "https://messaging.example/api/messenger/update-user-profile-pic"), jsonObject);
                                    }
                                }).start();

                            }
                        }
                    });

                    return;
                }
                ToastUtil.getInstance().showSnackBar(user_profile_imageview, response.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser over ACTION_GET_CONTENT for images; the pick returns under request
     * code 1 and goes on to cropping.
     */
    private void picProfileAvatar() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Below API 23 permissions are granted at install, so nothing is requested. Otherwise each
     * permission that is denied without a rationale is checked: on the first ask it is only marked
     * as asked, while a repeat ask shows the app's own dialog, stops the loop and skips the system
     * prompt. With two never-asked camera permissions both are marked and the system prompt
     * appears; after a permanent denial the dialog appears instead.
     */
    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int requestCode) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        boolean mFirstTime = false;
        for (String permission : requestedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                    && ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (PreferencesUtil.isFirstTimeAskingPermission(this, permission)) {
                    PreferencesUtil.firstTimeAskingPermission(this, permission, false);
                } else {
                    mFirstTime = true;
                    shouldShowRequestPermissionRationale(permission);
                    showPermissionDialog(permission, requestCode);

                    break;
                }
            }
        }
        // mFirstTime is true only when the custom dialog was shown; in every other case the whole
        // list goes to the system prompt.
        if (!mFirstTime)
            requestPermissions(requestedPermissions, requestCode);

    }

    /**
     * Stores the request code before opening the dialog so Accept can reuse it.
     */
    private void showPermissionDialog(final String permission, int requestCode) {
        try {
            PERMISSION_REQUEST_CODE = requestCode;

            Navigation.getInstance().permissionDialog(this, permission, requestCode, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from the transfer listener or any
     * worker thread.
     */
    public void showToast(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(UserprofileActivity.this, message);
            }
        });
    }

    /**
     * Opens this app's details page in system settings under the saved request code; returning
     * from it lands in onActivityResult, whose request-code branches ask for the matching
     * permissions again.
     */
    @Override
    public void Accept() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    /**
     * Declining the permission dialog takes no action.
     */
    @Override
    public void cancel() {

    }

    /**
     * Uploads the cropped image to S3 when the path names an existing file; otherwise nothing
     * happens and no progress is shown. The key is the prefix, "user_avatar/", a time token and
     * the cleaned file name. For ".../Photo (1).jpg" with prefix "p/", seconds 1000 and r 123456
     * the key is "p/user_avatar/1000123456/Photo_1_.jpg".
     */
    public void uploadToAws(String newAvatarPath) {
        this.newAvatarPath = newAvatarPath;

        File file = new File(this.newAvatarPath);

        if (file.isFile()) {
            Helper.getInstance().openProgressWithoutText(this);

            String folderName = "user_avatar";
            // Cleaning runs in steps: non-ASCII characters become "_", then anything outside
            // letters, digits, space and dot becomes "_", then runs of two or more underscores
            // shrink to one; spaces are removed when the key is built, so "Photo (1).jpg" ends as
            // "Photo_1_.jpg".
            String[] splitFileNmae = file.getAbsolutePath().replaceAll("[^\\x00-\\x7F]", "_").split("/");
            int lenth = splitFileNmae.length;
            String fileNAme = splitFileNmae[lenth - 1];
            String plainFileName = fileNAme.replaceAll("[^\\x00-\\x7F]", "_");
            String updatedName1 = plainFileName.replaceAll("[^A-Za-z0-9 .]", "_");
            String updatedName2 = updatedName1.replaceAll("_{2,}", "_");
            String name = updatedName2;
            // nextInt(900000) + 100000 lies between 100000 and 999999, so the random part is
            // always six digits and keeps keys for the same second and name distinct.
            int r = new Random().nextInt(900000) + 100000;
            long millies = System.currentTimeMillis() / 1000;
            String time = String.valueOf(millies);
            time = time + r;
            AWS_FILE_KEY = AWS_ANDROID_FILE_PATH + folderName + "/" + time + "/" + name.trim().replace(" ", "");
            ClientConfiguration configuration = AmazonUtil.getTheConfigaration();
            Region region = Region.getRegion(AWS_REGION);
            // The client is built from the stored key pair, region and shared configuration, then
            // pointed at the stored endpoint rather than the region's default host.
            AmazonS3Client s3Client = new AmazonS3Client(AmazonUtil.getCredProvider(AWS_ACCESS_KEY, AWS_SECRET_KEY, ""), region, configuration);

            s3Client.setEndpoint(AWS_END_POINT);
            TransferUtility transferUtility =
                    TransferUtility.builder().context(this)
                            .s3Client(s3Client)
                            .defaultBucket(AWS_BUCKET_NAME)
                            .build();


            List<TransferObserver> list =
                    transferUtility.getTransfersWithType(TransferType.UPLOAD);
            list.clear();


            // The object is uploaded with the PublicRead canned ACL, so it can be fetched by URL
            // without credentials.
            TransferObserver upload = transferUtility
                    .upload(
                            AWS_BUCKET_NAME,
                            AWS_FILE_KEY,
                            new File(this.newAvatarPath),
                            new ObjectMetadata(),
                            CannedAccessControlList.PublicRead
                    );
            list.add(upload);
            try {

                // The listener carries the key so that, on completion, the server is told the path
                // of the new avatar.
                upload.setTransferListener(new UploadProfilePic(AWS_FILE_KEY, WORKSPACE_USERID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Saves the bitmap into MediaStore with the title "Title" and returns the Uri parsed from the
     * string that insertImage gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.parse(path);
    }

    /**
     * With a successful result and an Intent: code 6 is a camera capture, 666 is the cropped file
     * path, and 1 is a gallery pick. Any other outcome is checked against the permission request
     * codes and, on a match, the matching list is requested again, which is how returning from the
     * settings screen re-prompts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            try {
                // from Android 10 the camera hands back a bitmap instead of writing to selectedFileuri
                if (requestCode == 6 && (selectedFileuri != null || Build.VERSION.SDK_INT >= 29)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        // The camera returns only a small thumbnail under the "data" extra; it is
                        // saved to MediaStore so the crop screen receives a real file.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        selectedFileuri = getImageUri(getApplicationContext(), bitmap);
                    }
                    openCropping(selectedFileuri);
                } else if (requestCode == 666) {
                    // CropingActivty returns the path of the cropped file under "profilepicPath",
                    // and that file is uploaded as the new avatar.
                    uploadAvatar(data.getStringExtra("profilepicPath"));
                } else if (requestCode == 1 && data.getData() != null) {
                    openCropping(data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 127)
            requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                    127);

        else if (requestCode == 126)
            requestAppPermissions(Values.Permissions.AUDIORECORD_PERMISSION_LIST,
                    125);
        else if (requestCode == 121)
            requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST,
                    121);
        else if (requestCode == 123)
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST,
                    123);
        else if (requestCode == 122)
            requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST,
                    122);
        else if (requestCode == 124)
            requestAppPermissions(Values.Permissions.LOCATION_PERMISSIONS_LIST,
                    124);
        else if (requestCode == 128)
            requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST,
                    128);
        else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Reached when the camera reports success without returning an Intent, as can happen
            // when it wrote the full image to the EXTRA_OUTPUT uri; that uri is then cropped.
            if (selectedFileuri != null && !selectedFileuri.toString().isEmpty() && !selectedFileuri.toString().equals("null"))
                openCropping(selectedFileuri);
        }
    }

    /**
     * Kept as a separate step between the crop result and uploadToAws.
     */
    private void uploadAvatar(String profilepicPath) {
        uploadToAws(profilepicPath);
    }

    /**
     * Reacts only to final transfer states: COMPLETED reports the key to the server, and
     * picUpdatePath later closes the progress dialog; FAILED shows an error toast and closes it at
     * once. onProgressChanged and onError do nothing.
     */
    private class UploadProfilePic implements TransferListener {
        String file_path, user_id;

        public UploadProfilePic(String AWS_FILE_KEY, String user_id) {
            this.file_path = AWS_FILE_KEY;
            this.user_id = user_id;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {

            if (state == TransferState.COMPLETED) {
                awsToServer(file_path, user_id);
            } else if (state == TransferState.FAILED) {
                showToast(getString(R.string.Something_went_wrong));
                try {
                    Helper.getInstance().closeProgressWithoutText(UserprofileActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

        }

        @Override
        public void onError(int id, Exception ex) {

        }
    }

    /**
     * Turns a picked or captured Uri into a file path for CropingActivty: FilePathLocator is tried
     * first, and when it gives no usable path the content is copied to a local file behind a
     * progress dialog. A null Uri starts nothing.
     */
    private void openCropping(Uri selectedFileuri) {
        if (selectedFileuri != null) {
            String path = FilePathLocator.getPath(this, selectedFileuri);
            if (path == null || path.trim().isEmpty() || path.equals("null")) {
                Helper.getInstance().openProgressWithoutText(this);
                path = Helper.getInstance().getImagePathFromInputStreamUri(UserprofileActivity.this, selectedFileuri);
                Helper.getInstance().closeProgressWithoutText(this);
            }
            Intent fileDetails = new Intent(this, CropingActivty.class);
            fileDetails.putExtra("uri", path);
            startActivityForResult(fileDetails, 666);
        }
    }


    /**
     * Asks the system crop activity for a 1:1 crop of 280 by 280 pixels written back to the same
     * Uri; when no app handles the action, the Uri is kept as newAvatarPath and setProfile redraws
     * the stored profile.
     */
    public void cropCapturedImage(Uri picUri) {
        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {

            newAvatarPath = String.valueOf(picUri);
            setProfile();
            anfe.printStackTrace();

        }
    }

    /**
     * Copies the content behind the Uri into a cache file and returns its path; a Uri without an
     * authority, or a missing or unreadable source, gives null. The stream is closed in every
     * case.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream, uri);

                filePath = photoFile.getPath();

            } catch (FileNotFoundException e) {
                // the path stays null
            } catch (IOException e) {
                // the path stays null
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * Builds the cache file name from the last Uri segment. For "my photo(1).png", cleaning gives
     * "my photo_1_.png", only the text after the last "_" is kept (".png"), and the millisecond
     * time T is prefixed, giving "T_.png". With MIME type image/png the ".png" is stripped and "."
     * + "png" appended, so the file is "T_.png".
     */
    private File createTemporalFileFrom(InputStream inputStream, Uri uri) throws IOException {
        File targetFile = null;
        String filePath = "";
        String fileName = "";
        String extension = "";
        String[] segments = uri.toString().split("/");
        int lenth = segments.length;
        String name = segments[lenth - 1];
        fileName = name.replaceAll("[^A-Za-z0-9 .]", "_");
        if (fileName.contains("_"))
            fileName = fileName.substring(fileName.lastIndexOf("_") + 1);
        fileName = String.valueOf(System.currentTimeMillis()) + "_" + fileName;

        String type = getContentResolver().getType(uri);
        // Without a MIME type the text after the last "." of the Uri is used as the type; if the
        // Uri contains no dot the index is -1 and the whole Uri string is taken.
        if (type == null || type.isEmpty() || type.equals("null")) {
            String uriStr = String.valueOf(uri);
            int index = uriStr.lastIndexOf(".");
            type = uriStr.substring(index + 1);
        } else {
            String[] typesegments = type.split("/");
            int typelenth = typesegments.length;
            String typesname = typesegments[typelenth - 1];
            type = typesname.replaceAll("[^A-Za-z0-9 .]", "_");
        }

        if (type != null && (!type.isEmpty()) && (!type.equals("null"))) {
            // The last part of two long MIME subtypes is mapped to short extensions: an Android
            // package becomes "apk" and a spreadsheetml sheet becomes "xlsx".
            if (type.contains("android.package-archive")) {
                type = "apk";
            } else if (type.contains("spreadsheetml.sheet")) {
                type = "xlsx";
            }
        }

        if (type != null && (!type.isEmpty()) && (!type.equals("null"))) {
            fileName = replaceExtensions(fileName, type);
        }

        if (inputStream != null) {
            // Copies in 8 KiB chunks until read returns -1; the output is flushed before it is
            // closed.
            byte[] buffer = new byte[8 * 1024];
            int read;
            if (type != null && (!type.isEmpty()) && (!type.equals("null"))) {
                if (!type.contains(".")) {
                    targetFile = createTemporalFile(fileName + "." + type);

                } else {
                    targetFile = createTemporalFile(fileName);
                }
            } else {
                targetFile = createTemporalFile(fileName);
            }

            OutputStream outputStream = new FileOutputStream(targetFile);

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }


            outputStream.flush();

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    /**
     * The first argument of replaceAll is a regular expression, so in "." + extension the dot
     * matches any character, and every match of that pattern is removed, not only a trailing
     * extension.
     */
    public String replaceExtensions(String filename, String extension) {
        try {
            filename = filename.replaceAll("." + extension, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Temporary copies are placed in the app's external cache directory.
     */
    private File createTemporalFile(String fileName) {
        return new File(getExternalCacheDir(), fileName);
    }

    /**
     * Only the first grant result is checked. A storage grant (123) opens the gallery picker; a
     * camera grant (122) starts capture in the MediaStore-insert form with EXTRA_OUTPUT, without
     * the API level test used by the click handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 123:
                    picProfileAvatar();
                    break;
                case 122: {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                    startActivityForResult(cameraIntent, 6);
                    break;
                }
            }
        }
    }


    /**
     * Tells the server the S3 key of the uploaded avatar, with payload 1, the stored token and
     * this screen's ids; the reply is handled by picUpdatePath with the same key so it can be
     * resent.
     */
    private void awsToServer(String filePath, String userId) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
            jsonObject.put("user_id", WORKSPACE_USERID);
            jsonObject.put("file_path", filePath);
            jsonObject.put("payload", 1);
            jsonObject.put("workspace_id", WORKSPACEID);

            picUpdatePath(ApiHelper.getInstance().requestServer(UserprofileActivity.this, jsonObject, "https://messaging.example/api/messenger/update-user-profile-pic"), filePath);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * On success the server's file_path is stored in UsersTable and the avatar redrawn, from the
     * local newAvatarPath when set, so the image just cropped appears without a download. A 403
     * refreshes the token and resends via awsToServer on a new thread, returning before the
     * progress dialog is closed so it stays up for the retry; any other failure shows the server's
     * message.
     */
    private void picUpdatePath(JSONObject jsondata, String file_path) {
        try {
            if (jsondata != null && jsondata.optBoolean("success")) {
                try {

                    if (usersTable == null) {
                        usersTable = UsersTable.getInstance(this);
                    }
                    is_available = true;
                    usersTable.updateUserPic(WORKSPACE_USERID, jsondata.optString("file_path"), WORKSPACEID);

                    if (newAvatarPath == null) {
                        newAvatarPath = Helper.getInstance().getProfilePath(this, jsondata.optString("file_path"));
                    }
                    Glide.with(getApplicationContext()).asBitmap().load(newAvatarPath)
                            .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                            .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.profile_avatar))
                            .listener(new RequestListener<Bitmap>() {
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
                                    if (null != palette) {
                                        user_profile_imageview.setBackgroundColor(palette.getDominantColor(
                                                Color.argb(0, Color.red(Color.RED), Color.green(Color.GREEN), Color.green(Color.BLUE))));
                                    }
                                }
                            }).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(user_profile_imageview);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // an expired token gets refreshed and the request is sent again
                if (jsondata != null && jsondata.has("errorCode") && jsondata.optInt("errorCode") == 403) {
                    // The Handler created just below is bound to the main Looper, since this
                    // thread runs no message loop.
                    Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        awsToServer(file_path, "");
                                    }
                                }).start();

                            }
                        }
                    });
                    return;
                }


                ToastUtil.getInstance().showSnackBar(user_profile_imageview, jsondata.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the progress dialog opened by uploadToAws on every path except the 403 retry,
        // which returns earlier.
        Helper.getInstance().closeProgressWithoutText(this);
    }

    private void setViewpagerAdapter() {
    }


}
