/*
 * Lets the user pick the chats or groups that receive content shared into the app or messages
 * forwarded from inside it. onCreate runs handleIntent first, which reads the action and MIME
 * type, settles the workspace and forward permission, and starts copying shared streams into
 * ShareMedia items in mediaContent, sometimes on background threads. initViews then builds the
 * screen and the workspace tab strip and calls addContactList on a background thread. That call
 * queries the local tables, after which getTheListInTabType filters by tab and setTheListData
 * binds ContactsAdapter. Picked recipients collect in selectedContactList, shown by
 * ContactSelectAdapter. Sending either returns the incoming intent as a result carrying the
 * targets, or opens ChatActivity with the media extras.
 */
package com.torviro.troopmessenger.activity.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.FileFormatHelper;
import com.torviro.troopmessenger.Helper.FilePathLocator;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.adapter.ContactsAdapter;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.adapter.ContactSelectAdapter;
import com.torviro.troopmessenger.database.AppSettingsTable;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.ProgressBar;
import com.torviro.troopmessenger.listner.RecyclerScrollListener;
import com.torviro.troopmessenger.listner.RecylecrItemClickListner;
import com.torviro.troopmessenger.ui.Setting.Model.Settings;
import com.torviro.troopmessenger.model.ShareMedia;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the tabs, the marker, the send and search-close
 * buttons and the scroll button. It also implements the recycler item-click interface, whose
 * callback here has an empty body.
 */
public class SelectContactToShareActivity extends BaseAppCompactActivity implements View.OnClickListener, RecylecrItemClickListner {


    /**
     * Private preferences file that holds the "theme" int and the "loginStatus" flag read in
     * onCreate, plus the theme-choice flags read in onConfigurationChanged.
     */
    SharedPreferences sp;
    ImageView iv_search_close;
    RecyclerView contactsList;
    ContactsAdapter contactsAdapter;
    EditText search;
    LinearLayoutManager layoutManager;
    RecyclerView selected_contact_list;
    ContactSelectAdapter contactSelectAdapter;
    /**
     * Static, so it outlives this instance. It is set from getIntent().getAction() in handleIntent
     * and compared with the forward action string throughout to choose between the forward flow
     * and the share flow.
     */
    public static String action;
    /**
     * Static MIME type from the incoming intent. handleSingleFile can overwrite it with "text/" or
     * with the string form of a file icon code. getTheFilePath, getRealPathFromURI and
     * sendDataToActivity branch on its prefix, so those later values change which branch they
     * take.
     */
    public static String type;
    public static String select_user_id = "";
    Intent intent;
    TextView actionLable,actionSend;
    LinearLayout selected_list_view,orange_member_actionBar;
    HorizontalScrollView oragnemember;
    RelativeLayout rl_marker;
    ImageView iv_forward_mark;
    /**
     * Whether forwarded messages should carry a forward marker. rl_marker toggles it, and
     * sendForwardMessages returns it as the "is_forward_mark" extra. It is forced to false
     * whenever the marker row is hidden.
     */
    boolean is_forward_mark = true;
    /**
     * Set in handleIntent from the workspace's forward permission. When false, initViews hides the
     * marker row and setSelectedCount never shows it again.
     */
    boolean isForwardEnabled = false;
    PermissionTable permissionTable;
    WorkspaceTable workspaceTable;
    /**
     * Static id of the workspace whose contacts are listed. handleIntent sets it, and a click on a
     * workspace tab changes it. Most table queries in this class are keyed by it.
     */
    public static String WORKSPACEID;
    /**
     * User id inside WORKSPACEID, obtained from Helper.getTheuserIdFromWorkspaceId. It is
     * recomputed every time WORKSPACEID changes so that the two stay paired.
     */
    public static String WORKSPACEUSERID;
    AppSettingsTable appSettingsTable;
    /**
     * Lock settings row 1, loaded in checkForLock. Its type picks the lock screen (1, 2, or 3 with
     * fingerprint on API 23+), and its value is what validateLock compares against.
     */
    Settings settingsSecurity;
    BottomSheetDialogFragment setImageLockFragment;
    RelativeLayout rl_favouriteTab, rl_groupTab, rl_recentTab, rl_userTab,searchPannel;
    /**
     * Tab code used by the filters in getTheListInTabType. onClick sets 1 for the recent tab
     * (shoutOutType 1), 2 for favourites (isFavourite 1), 3 for the user tab (entity type 1) and 4
     * for the group tab (entity type 2).
     */
    public int SELECTED_TAB = 1;
    ImageView iv_recentView, iv_favouriteView, iv_groupView, iv_userView,ivMyDeck;
    ConversationTable conversationTable;
    /**
     * Stays -1 unless an audio share with storage permission already granted reads the
     * "message_type" extra. A value of 23 makes copyFileUris, sendDataToActivity and
     * sendAttachments treat the media as that message type instead of 1.
     */
    int messageType = -1;
    UsersTable usersTable;
    /**
     * List that backs ContactsAdapter. It is cleared and refilled in place by getTheListInTabType,
     * and the same list object is passed to the adapter's setTheData and setTheOriginalList.
     */
    List<Contact> contactList = new ArrayList<>();
    /**
     * Recipients picked so far. Rows are matched against it by user id plus entity type when a tab
     * is refiltered. removeMemberintoContactList replaces it with the selected adapter's available
     * list.
     */
    List<Contact> selectedContactList = new ArrayList<>();
    /**
     * Full result of the last database load for WORKSPACEID. Tab switches filter this list rather
     * than querying again, and a query only runs when it is empty.
     */
    List<Contact> originalContacts = new ArrayList<>();
    /**
     * Set once a shared file has been accepted. updateTheView then shows the MyDeck button, which
     * hands the original intent to the deck screen.
     */
    boolean isVisibleMyDeck = false;
    /**
     * Receives results from the lock screens opened in checkForLock. what 1 means the lock screen
     * reported input or success, and what 2 means the user backed out.
     */
    Handler loackListner = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // For the fingerprint type a what-1 message unlocks directly. The other types
                    // put the entered value in msg.obj, and validateLock compares it with the
                    // stored one.
                    if (settingsSecurity!=null&&settingsSecurity.getType()==3){
                        Helper.isUnLocked = true;
                        if (setImageLockFragment!=null){
                            setImageLockFragment.dismiss();
                        }
                    }else {
                        String resultValue = (String) msg.obj;
                        validateLock(resultValue);
                    }
                    break;
                case 2:
                    // Clearing the shared unlock flag before leaving means the next resume of any
                    // screen that checks it asks for the lock again.
                    Helper.isUnLocked = false;
                    onBackPressed();
                    break;
            }

        }
    };

    /**
     * Called on every onResume. Helper.isUnLocked is process-wide, so after one unlock later
     * screens skip the database read. When status is not 1, the flag is set so the check is not
     * repeated. The fingerprint type is only offered on API 23+, so on older devices nothing is
     * shown and the flag stays false.
     */
    public void checkForLock(){
        try {
            if (!Helper.isUnLocked){
                settingsSecurity = appSettingsTable.getSettings(1);
                if (settingsSecurity!=null && settingsSecurity.getStatus()==1){
                    if (settingsSecurity.getType() == 3){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setImageLockFragment = Navigation.getInstance().showFingerPrintScreen(getSupportFragmentManager(), loackListner);
                        }
                    }else if (settingsSecurity.getType()==1){
                        setImageLockFragment = Navigation.getInstance().showLockScreen(getSupportFragmentManager(),loackListner);
                    }else if (settingsSecurity.getType()==2){
                        setImageLockFragment = Navigation.getInstance().validateImageLock(getSupportFragmentManager(), loackListner, settingsSecurity.getPath());
                    }
                }else {
                    Helper.isUnLocked = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null pattern (the lock screen sent no value) is ignored. Otherwise an exact String.equals
     * match against the stored value unlocks and dismisses the fragment, and a mismatch only shows
     * a toast, so the lock screen stays up for another try.
     */
    public void validateLock(String pattern){
        if (pattern!=null){
            if (settingsSecurity.getValue().equals(pattern)){
                Helper.isUnLocked = true;
                if (setImageLockFragment!=null){
                    setImageLockFragment.dismiss();
                }
            }else {
                ToastUtil.getInstance().showToast(this,getString(R.string.Invalid));
            }
        }
    }

    @Override
    protected void onResume() {
        // Registers screen code 10 and this instance's uiHandler in the shared holders, so
        // messages routed through HandlerHolder.shareuiHandler reach this activity. It runs again
        // on resume, restart and create, so the registration points back here whenever this screen
        // returns to the front.
        AppSocket.SOCKET_OPENED_ACTIVITY = 10;
        HandlerHolder.shareuiHandler = uiHandler;
        checkForLock();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        AppSocket.SOCKET_OPENED_ACTIVITY = 10;
        HandlerHolder.shareuiHandler = uiHandler;
        super.onRestart();
    }

    /**
     * Created on the main thread, so it is bound to the main looper. what 10 casts the payload but
     * does nothing with it, 1125 rebuilds the workspace tabs and reloads contacts through
     * updatePermission, and 1164 dismisses any open lock fragment.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 10:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    break;
                case 1125:
                    JSONObject data = (JSONObject) msg.obj;
                    updatePermission(data);
                    break;
                case 1164:
                    if (setImageLockFragment!=null){
                        // The dismissal is wrapped in runOnUiThread. Because the handler already
                        // runs on the main looper, the runnable executes immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImageLockFragment.dismiss();
                            }
                        });
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This file name and its keys are read here by string, so they must match whatever writes
        // the login and theme state.
        sp = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

        // The theme has to be set before setContentView so that the inflated views resolve their
        // attributes from it. A "theme" value of 1 selects dark, and any other value, including
        // the default 0, selects light.
        if (sp.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.activity_select_contact_to_share);

        // Also pushes the same choice into the app-wide default night mode after inflation, so
        // AppCompat resources follow the saved preference rather than the system setting.
        if (sp.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Without a saved login the socket is destroyed, the login screen opens and this activity
        // finishes. handleIntent and initViews are skipped, so views and tables stay null.
        if (!sp.getBoolean("loginStatus", false)) {
            ((AppSocket) getApplication()).socketDestroy();
            Navigation.getInstance().login(this);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            finish();
        } else {
            // Order matters: initViews reads action, WORKSPACEID and isForwardEnabled, all of
            // which handleIntent sets.
            handleIntent();
            initViews();

            // Created after initViews but before onResume, which is the first place checkForLock
            // reads it.
            if (appSettingsTable == null) {
                appSettingsTable = AppSettingsTable.getInstance(this);
            }
        }

        AppSocket.SOCKET_OPENED_ACTIVITY = 10;
        HandlerHolder.shareuiHandler = uiHandler;

    }

    /**
     * On API 29+ the activity is recreated on a day/night switch, but only when the user never
     * picked a theme or picked the default one. uiMode combines night bits with type bits, so each
     * case matches one exact pair. NIGHT_YES with TYPE_NORMAL is 0x20|0x01 = 0x21, and any other
     * UI type, such as car or television, falls through without a recreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sp == null) {
            sp = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            boolean theme_selected = sp.getBoolean("theme_selected", false);
            boolean theme_default = sp.getBoolean("theme_default", false);

            if (!theme_selected || theme_default) {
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
     * Only stores the new intent. handleIntent is not run again, so content carried by it is read
     * only if the activity is recreated or restarted.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Created on first use and then reused, so openProgress and closeProgress always work on the
     * same dialog.
     */
    ProgressBar progressBar;

    /**
     * Can be called from background threads because the work is posted to the UI thread. The
     * context argument is used only the first time, when the dialog is created.
     */
    public void openProgress(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressBar==null){
                        progressBar = new ProgressBar(context);
                    }
                    progressBar.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Posts through the given activity. The isShowing check makes repeated or unmatched calls
     * harmless.
     */
    public void closeProgress(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressBar!=null && progressBar.isShowing()){
                        progressBar.dismiss();
                    }                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The JSON payload is not read. The call rebuilds the tabs with type 1, which also clears the
     * list and reloads contacts for the current tab.
     */
    private void updatePermission(JSONObject data) {
        addTheCompanyTabs(1);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onBackPressed() {
        try{
            if (HandlerHolder.callerView!=null && Helper.isScreenShareConversationVisible ){
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();
                return;
            }
            if (HandlerHolder.dummyViewerActivity!=null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview && HandlerHolder.videoConferenceHandler!=null && Helper.getInstance().isMyServiceRunning(CattleCallService.class,this)){
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            }
            else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview!=null){
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            }else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView!=null ){
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            }else {
                super.onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }}catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Must run after handleIntent. It wires the views, sets up the marker and the tab strip from
     * the forward or share action, and then clears the list and starts a background load with
     * addContactList(SELECTED_TAB, 0). That load ends by closing the progress dialog opened here.
     */
    public void initViews() {
        orange_member_actionBar = findViewById(R.id.orange_member_actionBar);
        oragnemember = findViewById(R.id.oragnemember);
        iv_search_close = findViewById(R.id.iv_search_close);
        iv_search_close.setOnClickListener(this);
        actionLable = findViewById(R.id.actionLable);
        search = findViewById(R.id.search);
        contactsList = findViewById(R.id.contactsList);
        layoutManager = new LinearLayoutManager(this);
        contactsList.setLayoutManager(layoutManager
        );
        actionSend = findViewById(R.id.actionSend);
        actionSend.setOnClickListener(this);
        noData = findViewById(R.id.noData);
        searchPannel = findViewById(R.id.searchPannel);

        iv_forward_mark = findViewById(R.id.iv_forward_mark);
        rl_marker = findViewById(R.id.rl_marker);
        rl_marker.setOnClickListener(this);

        selected_contact_list = findViewById(R.id.selected_contact_list);
        // The selected-recipient strip scrolls horizontally, while the contacts list uses the
        // vertical layoutManager that the scroll listener also queries.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selected_contact_list.setLayoutManager(linearLayoutManager);
        contactsList.addOnScrollListener(recyclerScrollListener);

        scrollUp = findViewById(R.id.scrollUp);
        scrollUp.setOnClickListener(this);
        ivMyDeck = findViewById(R.id.ivMyDeck);
        ivMyDeck.setOnClickListener(this);
        // Also called from the file-handling threads after isVisibleMyDeck flips. Calling it here
        // covers the case where the file work finished before the views existed.
        updateTheView();

        // The marker row is shown only when the workspace allows forwarding. Otherwise it is
        // hidden and the mark is forced off, so the forward result never claims a marker the user
        // could not see.
        if (isForwardEnabled) {
            if (is_forward_mark) {
                iv_forward_mark.setImageResource(R.drawable.ic_selected_marker);
            } else {
                iv_forward_mark.setImageResource(R.drawable.ic_unselected_marker);
            }
        } else {
            rl_marker.setVisibility(View.GONE);
            is_forward_mark = false;
        }

        selected_list_view = findViewById(R.id.selected_list_view);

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
        iv_groupView.setImageResource(Theme.PRESENT_THEME == 2?R.drawable.ic_group_white_small:R.drawable.ic_group_gray_small);
        iv_userView = findViewById(R.id.iv_userView);

        // Forwarding only relabels the header and never shows workspace tabs. Sharing shows the
        // tab strip only when AppSocket.workspaceArray holds more than one workspace.
        if ("com_torviro_troopmessenger_forward_message".equals(action)) {
            actionLable.setText(getString(R.string.Forward_To));
        } else {
            actionLable.setText(getString(R.string.Share_to));
            if (AppSocket.workspaceArray != null && AppSocket.workspaceArray.length() > 1) {
                orange_member_actionBar.setVisibility(View.VISIBLE);
                oragnemember.setVisibility(View.VISIBLE);
                addTheCompanyTabs(1);
            } else {
                orange_member_actionBar.setVisibility(View.GONE);
                oragnemember.setVisibility(View.GONE);
            }
        }
        oragnemember.setBackgroundResource(Theme.PRESENT_THEME == 2?R.drawable.dark_floral_bg:R.drawable.om_bg);

        search.setSelected(false);
        // Each keystroke reruns the adapter's search with the current text, and the close icon is
        // shown only while the text is non-empty. Clearing the text through iv_search_close fires
        // this listener again with an empty string.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (contactsAdapter != null) {
                    contactsAdapter.search(s.toString() != null ? s.toString() : "");
                }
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

        Helper.getInstance().openKeyBoard(this, search);

        // On a fresh instance the selection list is empty, so usually the else branch runs. When
        // the list is not empty, the height is read before the first layout pass, and at that
        // point it is normally 0.
        if (selectedContactList != null && selectedContactList.size() > 0) {
            selected_list_view.setVisibility(View.VISIBLE);
            int height = selected_contact_list.getHeight();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contactsList.getLayoutParams();
            params.setMargins(0, 0, 0, height);
            contactsList.setLayoutParams(params);

            if (contactSelectAdapter == null) {
                contactSelectAdapter = new ContactSelectAdapter(this, selectedContactList, true, false, true, WORKSPACEUSERID);
                contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                selected_contact_list.setAdapter(contactSelectAdapter);
            } else {
                contactSelectAdapter.notifyDataSetChanged();
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contactsList.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            selected_list_view.setVisibility(View.GONE);
        }

        // The progress dialog opens before the load starts. addContactList closes it at its end
        // whether the load succeeds or fails.
        openProgress(this);

        // initViews runs on the UI thread, so runOnUiThread executes this block at once. The clear
        // therefore finishes before the background thread below starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contactList != null && contactList.size() > 0) {
                    contactList.clear();
                    if (contactsAdapter != null) {
                        contactsAdapter.setTheOriginalList(contactList);
                        contactsAdapter.setTheData(contactList);
                        contactsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The database queries run off the main thread. function 0 is passed through, and
        // addContactList then binds with mode 0 through getTheListInTabType.
        new Thread(new Runnable() {
            public void run() {
                addContactList(SELECTED_TAB,0);

            }
        }).start();
    }

    /**
     * Posted because handleSingleFile and handleSendMultipleImages call it from background
     * threads. The null check covers calls made before initViews has found the button.
     */
    private void updateTheView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ivMyDeck!=null){
                    ivMyDeck.setVisibility(isVisibleMyDeck?View.VISIBLE:View.GONE);
                }
            }
        });

    }

    /**
     * Screen width in pixels from the default display's metrics. addTheCompanyTabs uses half of it
     * as the tab width.
     */
    public int getWidth()
    { DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;}

    /**
     * Reassigned on each loop pass in addTheCompanyTabs. The click listener works from the clicked
     * view and its tag, not from this field.
     */
    View companytab;

    /**
     * Rebuilds the tab strip from AppSocket.workspaceArray; the forward flow is skipped. The first
     * workspace that is not an orange member goes to the front, and the rest follow in array
     * order. The tab whose id equals WORKSPACEID gets the active style. A type of 1 also clears
     * the list and reloads contacts.
     */
    private void addTheCompanyTabs(int type) {
        boolean tem = false;
        try {
            if (!"com_torviro_troopmessenger_forward_message".equals(action)) {
                orange_member_actionBar.removeAllViews();
                for (int i = 0; i < AppSocket.workspaceArray.length(); i++) {
                    LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    companytab = layoutInflater.inflate(R.layout.item_companytab_view, null);
                    LinearLayout companytab_view = companytab.findViewById(R.id.companytab_view);
                    TextView companyname = companytab.findViewById(R.id.tv_comapny_name);
                    ImageView iv_home_view = companytab.findViewById(R.id.iv_home_view);
                    TextView unreadMesgCount = companytab.findViewById(R.id.unreadMesgCount);

                    // The inner views are tagged with the workspace id so that the click handler
                    // can match tabs by id.
                    companyname.setTag(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id"));
                    iv_home_view.setTag(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id"));
                    unreadMesgCount.setTag(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id"));
                    companytab_view.setTag(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id"));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 0, 10, 0);
                    // Half the screen width, reduced by 80 px and fixed only on screens larger
                    // than 4.9 inches; smaller screens keep WRAP_CONTENT. Example: a 1080 px wide
                    // display gives 540 − 80 = 460 px per tab.
                    int width = getWidth() / 2;
                    if (AppSocket.screenIntches > 4.9) {
                        width = width - 80;
                        layoutParams.width = width;
                    }
                    companytab.setLayoutParams(layoutParams);
                    // tem ensures that only one workspace takes the front slot. Example: for [A
                    // orange, B, C], A is appended giving [A], B is inserted at index 0 giving [B,
                    // A], and C is appended because tem is already true, giving [B, A, C].
                    if (!AppSocket.workspaceArray.optJSONObject(i).optBoolean("is_orange_member") && !tem) {
                        if (!AppSocket.workspaceArray.optJSONObject(i).optBoolean("is_orange_member")) {
                            iv_home_view.setVisibility(View.VISIBLE);
                        } else {
                            iv_home_view.setVisibility(View.INVISIBLE);
                        }
                        companyname.setText(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_name"));

                        // Writes back into the shared AppSocket.workspaceArray entry, so other
                        // readers of that array see the flag as well.
                        AppSocket.workspaceArray.optJSONObject(i).put("get_unread_count", true);

                        // The matching tab gets the active style. WORKSPACEID is refreshed from
                        // the array value and WORKSPACEUSERID recomputed from it, so any stray
                        // whitespace in the old id is dropped.
                        if (WORKSPACEID != null && WORKSPACEID.trim().equals(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id").trim())) {
                            WORKSPACEID = AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id");
                            WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                            unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread_light);
                            companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_active));
                            companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color));
                            iv_home_view.setImageResource(R.drawable.ic_home);
                        } else {
                            Helper.getInstance().getTheWorkspaceid(this, AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id"));
                            unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread);
                            companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive));
                            companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color));
                            iv_home_view.setImageResource(R.drawable.ic_home_blue);
                        }

                        unreadMesgCount.setVisibility(View.INVISIBLE);
                        orange_member_actionBar.addView(companytab, 0);
                        tem = true;
                    } else {
                        // Every remaining workspace shows its name and shows the home icon only
                        // when it is not an orange member. The active or inactive style again
                        // depends on matching WORKSPACEID. Matching entries are appended after the
                        // front tab.
                        if (WORKSPACEID.trim().equals(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id").trim())) {
                            AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id");
                            companyname.setText(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_name"));
                            if (!AppSocket.workspaceArray.optJSONObject(i).optBoolean("is_orange_member")) {
                                iv_home_view.setVisibility(View.VISIBLE);
                            } else {
                                iv_home_view.setVisibility(View.INVISIBLE);
                            }

                            // At index 0 a match also refreshes WORKSPACEID and WORKSPACEUSERID,
                            // as the front-tab branch does. Later indices only restyle.
                            if (i == 0) {
                                if (WORKSPACEID != null && WORKSPACEID.trim().equals(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id").trim())) {
                                    WORKSPACEID = AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id");
                                    WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_active));
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread_light);
                                    iv_home_view.setImageResource(R.drawable.ic_home);

                                } else {
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive));
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread);
                                    iv_home_view.setImageResource(R.drawable.ic_home_blue);
                                }
                                unreadMesgCount.setVisibility(View.INVISIBLE);
                            } else {
                                if (WORKSPACEID != null && WORKSPACEID.trim().equals(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id").trim())) {
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color));
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_active));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread_light);
                                    iv_home_view.setImageResource(R.drawable.ic_home);
                                } else {
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color));
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread);
                                    iv_home_view.setImageResource(R.drawable.ic_home_blue);
                                }
                                unreadMesgCount.setVisibility(View.INVISIBLE);
                            }
                            orange_member_actionBar.addView(companytab);
                        } else {
                            // Non-matching workspaces get the same name and icon handling with
                            // inactive styling. The id lookup on this line has no effect on state.
                            AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id");
                            companyname.setText(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_name"));
                            if (!AppSocket.workspaceArray.optJSONObject(i).optBoolean("is_orange_member")) {
                                iv_home_view.setVisibility(View.VISIBLE);
                            } else {
                                iv_home_view.setVisibility(View.INVISIBLE);
                            }

                            if (i == 0) {
                                if (WORKSPACEID != null && WORKSPACEID.trim().equals(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id").trim())) {
                                    WORKSPACEID = AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id");
                                    WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_active));
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread_light);
                                    iv_home_view.setImageResource(R.drawable.ic_home);
                                } else {
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive));
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread);
                                    iv_home_view.setImageResource(R.drawable.ic_home_blue);
                                }
                                unreadMesgCount.setVisibility(View.INVISIBLE);
                            } else {
                                if (WORKSPACEID != null && WORKSPACEID.trim().equals(AppSocket.workspaceArray.optJSONObject(i).optString("workspace_id").trim())) {
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color));
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_active));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread_light);
                                    iv_home_view.setImageResource(R.drawable.ic_home);
                                } else {
                                    companyname.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color));
                                    companytab_view.setBackground(ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive));
                                    unreadMesgCount.setBackgroundResource(R.drawable.ic_circle_unread);
                                    iv_home_view.setImageResource(R.drawable.ic_home_blue);
                                }
                                unreadMesgCount.setVisibility(View.INVISIBLE);
                            }
                            orange_member_actionBar.addView(companytab);
                        }
                    }
                    // A click on the tab that is already current does nothing. Otherwise every tab
                    // in the strip is restyled, the clicked one becomes WORKSPACEID with a
                    // recomputed user id, and the list is cleared and reloaded for the new
                    // workspace while the same SELECTED_TAB is kept.
                    companytab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String viewTag = (String) view.getTag();
                            if (!WORKSPACEID.equals(viewTag)) {
                                ViewGroup actionbar = orange_member_actionBar;
                                for (int i = 0; i < actionbar.getChildCount(); i++) {
                                    View view1 = actionbar.getChildAt(i);
                                    View childCompanytabview = view1;
                                    // Tags on the strip's children are compared with the clicked
                                    // view's tag, so a child without a tag would throw here. Only
                                    // tabs built by this method are added to the strip.
                                    if (!childCompanytabview.getTag().equals(viewTag)) {
                                        if (view1 instanceof LinearLayout) {
                                            childCompanytabview.setBackground(ContextCompat.getDrawable(SelectContactToShareActivity.this, R.drawable.comapny_background_inactive));
                                        }
                                        TextView childCompanyName = childCompanytabview.findViewById(R.id.tv_comapny_name);
                                        ImageView childiv_home_view = childCompanytabview.findViewById(R.id.iv_home_view);
                                        childCompanyName.setTextColor(ContextCompat.getColor(SelectContactToShareActivity.this, R.color.companyname_unselect_color));


                                        // workspaceTable was set in handleIntent, which runs
                                        // before any tab can exist. The null check further down
                                        // covers the selected tab only.
                                        if (!workspaceTable.getTheIsOrangeMember((String) childCompanytabview.getTag())) {
                                            childiv_home_view.setVisibility(View.VISIBLE);
                                        } else {
                                            childiv_home_view.setVisibility(View.INVISIBLE);
                                        }
                                        TextView childunreadMesgCount = childCompanytabview.findViewById(R.id.unreadMesgCount);

                                        childiv_home_view.setImageResource(R.drawable.ic_home_blue);

                                        String rcompanyId = (String) childCompanytabview.getTag();
                                        Helper.getInstance().getTheuserIdFromWorkspaceId(rcompanyId);
                                        childunreadMesgCount.setVisibility(View.INVISIBLE);
                                    } else if (childCompanytabview.getTag().equals(viewTag)) {
                                        childCompanytabview.setBackground(ContextCompat.getDrawable(SelectContactToShareActivity.this, R.drawable.comapny_background_active));
                                        WORKSPACEID = (String) childCompanytabview.getTag();
                                        WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
                                        TextView childCompanyname = childCompanytabview.findViewById(R.id.tv_comapny_name);

                                        ImageView childiv_home_view = childCompanytabview.findViewById(R.id.iv_home_view);
                                        childiv_home_view.setImageResource(R.drawable.ic_home);
                                        TextView unreadMesg = childCompanytabview.findViewById(R.id.unreadMesgCount);
                                        unreadMesg.setVisibility(View.VISIBLE);
                                        if (workspaceTable == null) {
                                            workspaceTable = WorkspaceTable.getInstance(SelectContactToShareActivity.this);
                                        }
                                        if (!workspaceTable.getTheIsOrangeMember(WORKSPACEID)) {
                                            childiv_home_view.setVisibility(View.VISIBLE);
                                        } else {
                                            childiv_home_view.setVisibility(View.INVISIBLE);
                                        }
                                        unreadMesg.setVisibility(View.INVISIBLE);
                                        childCompanyname.setTextColor(ContextCompat.getColor(SelectContactToShareActivity.this, R.color.companyname_select_color));

                                    }
                                }

                                // The clear runs on the UI thread before the background load
                                // replaces the rows, so the old workspace's rows disappear right
                                // away.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (contactList != null && contactList.size() > 0) {
                                            contactList.clear();
                                            if (contactsAdapter != null) {
                                                contactsAdapter.setTheOriginalList(contactList);
                                                contactsAdapter.setTheData(contactList);
                                                contactsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });

                                openProgress(SelectContactToShareActivity.this);

                                new Thread(new Runnable() {
                                    public void run() {
                                        addContactList(SELECTED_TAB,1);

                                    }
                                }).start();

                            }
                        }
                    });

                }
            }

            // This type is the int parameter, which shadows the static MIME type field. A value of
            // 1 triggers a clear and reload, the path used by updatePermission.
            if (type == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contactList != null && contactList.size() > 0) {
                            contactList.clear();
                            if (contactsAdapter != null) {
                                contactsAdapter.setTheOriginalList(contactList);
                                contactsAdapter.setTheData(contactList);
                                contactsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                openProgress(SelectContactToShareActivity.this);

                new Thread(new Runnable() {
                    public void run() {
                        addContactList(SELECTED_TAB,1);

                    }
                }).start();

            }

        } catch (Exception ex) {
            // A failure partway through leaves the strip with however many tabs were added before
            // the exception.
            ex.printStackTrace();
        }
    }

    /**
     * Limits the automatic fallback to one. The first empty load retries with tab 1, and any later
     * empty result shows the no-data view instead of looping.
     */
    int calledCount = 0;

    /**
     * Usually runs on a background thread. It refreshes the plan state, builds the permission
     * condition for the workspace user, takes the oldest conversation time as the limit, and loads
     * the share list from UsersTable. A non-empty result is filtered by tab. An empty one gets a
     * single retry on the UI thread before the no-data view appears. The SELECTED_TAB parameter
     * shadows the field of the same name.
     */
    public void addContactList(int SELECTED_TAB,int function) {
        try {

            // Plan state must be fresh before rows appear, because sendDataToActivity,
            // addMemberintoList and the send button all read isplanExpired and planType.
            planExpiredAndType();

            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(this);
            }
            if (usersTable == null) {
                usersTable = UsersTable.getInstance(this);
            }

            String condition = permissionTable.newHavingCondition(WORKSPACEID,WORKSPACEUSERID);
            ConversationTable conversationTable = ConversationTable.getInstance(this);
            String limit = conversationTable.getTheLeastCreatedAt(WORKSPACEID);
            originalContacts = usersTable.getTheForkOutListFromDb(WORKSPACEID,WORKSPACEUSERID,condition,limit);
            if (originalContacts != null && originalContacts.size() > 0) {
                // Mode 0 makes setTheListData post its work to the UI thread and create the
                // adapter if it is missing, which is needed here because this call often comes
                // from a background thread.
                getTheListInTabType(SELECTED_TAB,0);
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (calledCount == 0) {
                            calledCount++;
                            // The retry runs inside the UI runnable, so this second load and its
                            // queries run on the main thread.
                            addContactList(1,0);
                        } else {
                            contactsList.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            searchPannel.setVisibility(View.GONE);
                        }
                    }
                });

            }
            // Both indicators are closed: Helper's shared progress and, after the try, this
            // activity's own dialog.
            Helper.getInstance().closeProgress(this);
        } catch (Exception e) {
            // On any exception the activity restarts with the same intent. Because handleIntent
            // runs again, shared files are resolved and copied again.
            e.printStackTrace();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        closeProgress(SelectContactToShareActivity.this);
    }

    /**
     * Fills the static state for the rest of the screen. The workspace comes from the trimmed
     * "workspace_id" extra or, failing that, from AppSocket.WORKSPACE_ID. Forward permission is
     * read for that workspace. Then the action and MIME prefix pick a handler. Failures are only
     * logged, so the screen can open with partly set state.
     */
    public void handleIntent() {
        try {
            intent = getIntent();
            action = intent.getAction();
            type = intent.getType();

            if (intent.getStringExtra("workspace_id") != null) {
                WORKSPACEID = intent.getStringExtra("workspace_id").trim();
            } else {
                WORKSPACEID = AppSocket.WORKSPACE_ID;
            }

            if (permissionTable == null) {
                permissionTable = PermissionTable.getInstance(this);
            }

            if (workspaceTable == null) {
                workspaceTable = WorkspaceTable.getInstance(this);
            }
            if (conversationTable==null){
                conversationTable = ConversationTable.getInstance(this);
            }
            if (usersTable==null){
                usersTable = UsersTable.getInstance(this);
            }

            // With no usable id, the first workspace that is not an orange member is chosen, and
            // otherwise the first one. Example: [X orange, Y] gives Y, and [X orange, Z orange]
            // gives X. The choice is also written back to AppSocket.WORKSPACE_ID.
            if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(this);
                }
                JSONArray workSpaceData = workspaceTable.getWorkSpaceData();
                boolean is_a_sure = false;
                if (workSpaceData != null && workSpaceData.length() > 0) {
                    for (int i = 0; i < workSpaceData.length(); i++) {
                        if (!workSpaceData.optJSONObject(i).optBoolean("is_orange_member")) {
                            is_a_sure = true;
                            AppSocket.WORKSPACE_ID = WORKSPACEID = workSpaceData.optJSONObject(i).optString("workspace_id");
                            break;
                        }
                    }
                    if (!is_a_sure && workSpaceData.length() > 0)
                        AppSocket.WORKSPACE_ID = WORKSPACEID = workSpaceData.optJSONObject(0).optString("workspace_id");
                }
            }

            WORKSPACEUSERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

            // For the workspace the socket currently serves, the cached AppSocket.isForward is
            // used. Any other workspace reads global permission "17" and allows forwarding only
            // when its "forward" field is 1. A missing entry allows forwarding.
            if (AppSocket.WORKSPACE_ID!=null && WORKSPACEID!=null && WORKSPACEID.equals(AppSocket.WORKSPACE_ID)){
                isForwardEnabled = is_forward_mark = AppSocket.isForward;
            } else {
                if (permissionTable==null){
                    permissionTable = PermissionTable.getInstance(getApplicationContext());
                }
                JSONObject globalPermissionObject = permissionTable.getTheGlobalPermission(WORKSPACEID);
                if (globalPermissionObject!=null && globalPermissionObject.optJSONObject("17")!=null){
                    isForwardEnabled = is_forward_mark = globalPermissionObject.optJSONObject("17").optInt("forward")==1;
                }else {
                    isForwardEnabled = is_forward_mark = true;
                }
            }


            // Prefixes are tested in order, so "text/x-vcard" reaches the contact path before the
            // "text/plain" and "text/" branches. The file branches share one pattern: with storage
            // permission the file is handled on a new thread; on API 23+ without it, request code
            // 123 is used and onRequestPermissionsResult resumes the work; below API 23 the file
            // is handled directly.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                } else if (type.startsWith("text/x-vcard")) {
                    // vCards need contacts permission (request code 121) rather than storage
                    // permission. The handler runs on the calling UI thread because it only
                    // queries the contacts provider.
                    if (Helper.getInstance().checkContactPermissions(this)) {
                        handleContactSendData(intent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121);
                    } else {
                        handleContactSendData(intent);
                    }
                } else if (type.startsWith("audio/")) {
                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {

                                // Bundle.getInt returns 0 when the extra is absent. Only this
                                // permission-granted branch reads it, so an audio share that first
                                // had to ask for permission keeps messageType at -1.
                                messageType = intent.getExtras().getInt("message_type");
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                } else if (type.startsWith("text/plain")) {
                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                } else if (type.startsWith("*/*")) {
                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                } else if (type.startsWith("text/")) {

                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                } else if (type.startsWith("video/")) {
                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                } else if (type.startsWith("application/")) {
                    if (Helper.getInstance().checkStoragePermissions(this)) {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSingleFile(intent);
                            }
                        }).start();
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                // Recorded so that onRequestPermissionsResult picks the multiple-file handler for
                // request code 123.
                is_multiple = true;
                if (Helper.getInstance().checkStoragePermissions(this)) {
                    new Thread(new Runnable() {
                        public void run() {
                            handleSendMultipleImages(intent);
                        }
                    }).start();

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            handleSendMultipleImages(intent);
                        }
                    }).start();
                }
                if (!type.startsWith("image/") && type.startsWith("*/*") && !Helper.getInstance().checkStoragePermissions(this)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                handleSendMultipleImages(intent);
                            }
                        }).start();
                    }
                }


            } else if ("com_torviro_troopmessenger_forward_message".equals(action)) {
                // The forward flow does no file work. It only parses the message ids that
                // sendForwardMessages later returns with the chosen targets.
                handleForwardMessages(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the blocked-attachments toast, then finishes after a 2 second sleep on a new thread,
     * so the toast stays visible while the screen is still open.
     */
    public void closeTheProcess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(SelectContactToShareActivity.this, getString(R.string.Attachments_are_blocked));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses the loading dialog if it is still showing, so its window is not left attached to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    /**
     * openFileInput takes only the file name and opens it from the app's private files directory,
     * whatever directory the URI path named. Lines are joined without separators.
     */
    private void getTheFileData(Uri file) {
        File yourFile = new File(file.getPath());
        if (yourFile.isFile()) {
            try {
                FileInputStream fIn = openFileInput(yourFile.getName());
                InputStreamReader isr = new InputStreamReader(fIn);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each matching phone row overwrites the previous values, so for a contact with several
     * numbers the last row returned by the provider wins. With no rows or on error, an empty
     * object is returned, never null.
     */
    private JSONObject getTheData(String contactId) {
        JSONObject object = new JSONObject();
        try {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

            while (cursor.moveToNext()) {
                object.put("contactPhone",cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                object.put("contactName", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)) != null) {
                    object.put("contactPic",cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)));
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The contact id comes from the given intent's extras, but the stream URI is read from
     * getIntent(). With a contact id, a type-2 contact item is built from the provider. Otherwise
     * the stream is treated as a contacts URI, and handleSingleFile is the fallback if that lookup
     * throws.
     */
    public void handleContactSendData(Intent intent1) {
        try {
            Bundle bundle = intent1.getExtras();
            Uri uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
            if (bundle.getString("contactId") != null) {
                JSONObject object = getTheData(bundle.getString("contactId"));
                if (object != null) {
                    ShareMedia shareMedia = new ShareMedia();
                    shareMedia.setMessageType(2);
                    shareMedia.setFilePath(uri.getPath());
                    shareMedia.setUri(uri.toString());
                    shareMedia.setWorkspaceId(WORKSPACEID);
                    shareMedia.setContactName(object.optString("contactName"));
                    shareMedia.setContactPhone(object.optString("contactPhone").trim());
                    if (object.optString("contactPic") != null) {
                        shareMedia.setContactPhoto(object.optString("contactPic"));
                    }
                    mediaContent.add(shareMedia);
                }

            } else if (uri != null) {
                try {
                    getTheFileDataFromUri(uri);
                } catch (Exception e) {
                    e.printStackTrace();

                    handleSingleFile(intent1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the contact _ID from the first row of the shared URI and, when it is usable, adds a
     * type-2 contact item to mediaContent exactly as handleContactSendData does. The return value
     * is always null, and callers ignore it.
     */
    private List<String> getTheFileDataFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        String contact_id = null;
        if (cursor != null && cursor.moveToFirst()) {


            contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            cursor.close();
        }
        if (contact_id != null && !contact_id.trim().isEmpty() && !contact_id.trim().equals("null")) {
            JSONObject object = getTheData(contact_id);
            if (object != null) {
                ShareMedia shareMedia = new ShareMedia();
                shareMedia.setMessageType(2);
                shareMedia.setFilePath(uri.getPath());
                shareMedia.setUri(uri.toString());
                shareMedia.setContactName(object.optString("contactName"));
                shareMedia.setContactPhone(object.optString("contactPhone").trim());
                shareMedia.setWorkspaceId(WORKSPACEID);
                if (object.optString("contactPic") != null) {
                    shareMedia.setContactPhoto(object.optString("contactPic"));
                }
                mediaContent.add(shareMedia);

            }

        }

        return null;
    }

    /**
     * Opens the vCard for the row's lookup key, reads it into a buffer sized by the declared
     * length, and adds the text to contacts. It also writes the text to a time-stamped .vcf file
     * in the root of external storage, replacing any file with that name.
     */
    public void get(Cursor phones, List<String> contacts) {

        String vfile = "Contacts_" + System.currentTimeMillis() + ".vcf";

        String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, id);

        AssetFileDescriptor fd;
        try {
            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
            FileInputStream fis = fd.createInputStream();
            byte[] b = new byte[(int) fd.getDeclaredLength()];
            fis.read(b);
            String vcardstring = new String(b);
            contacts.add(vcardstring);

            String path = Environment.getExternalStorageDirectory().toString() + File.separator + vfile;
            FileOutputStream mFileOutputStream = new FileOutputStream(path, false);
            mFileOutputStream.write(vcardstring.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null, blank and literal "null" text are ignored. Otherwise a type-0 text item is queued for
     * sendMessageToChatActivity.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null && !sharedText.trim().isEmpty() && !sharedText.equals("null")) {
            ShareMedia shareMedia = new ShareMedia();
            shareMedia.setMessage(sharedText);
            shareMedia.setMessageType(0);
            shareMedia.setWorkspaceId(WORKSPACEID);
            mediaContent.add(shareMedia);
        }
    }

    /**
     * Items handed to ChatActivity as a parcelable list. They are filled by file handlers that can
     * run on background threads and read when a recipient is chosen.
     */
    ArrayList<ShareMedia> mediaContent = new ArrayList<>();
    /**
     * File URIs that getTheFilePath resolved. copyFileUris turns the first five into ShareMedia
     * items and trims the rest.
     */
    ArrayList<Uri> imageUris = new ArrayList<>();
    ArrayList<String> captionData = new ArrayList<>();
    /**
     * Parsed forward payload. sendForwardMessages adds "forward_to" to it before returning it to
     * the caller.
     */
    JSONObject selectedMessageIds;
    Dialog dialog;
    /**
     * Creates a full-screen, transparent, non-cancellable dialog showing an animated loader
     * through Glide. Each call replaces the dialog field, so hideDialog and onDestroy only reach
     * the latest one. It is not shown once the activity is finishing.
     */
    public void showProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(SelectContactToShareActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_loading_layout_new);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView imageView = dialog.findViewById(R.id.custom_loading_imageView);
                DrawableImageViewTarget gifImage = new DrawableImageViewTarget(imageView);
                Glide.with(SelectContactToShareActivity.this).load(R.drawable.loading_3).placeholder(R.drawable.loading_3).into(gifImage);
                if (!isFinishing()) {
                    dialog.show();
                }

            }
        });
    }

    public void hideDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * True only when the URI authority equals this literal provider name. A URI without an
     * authority gives false.
     */
    public static boolean isNewGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    private Uri getTheFilePath(Uri uri) {

        File file = null;
        try {

            file = new File(uri.getPath());
            // Returns null for any path that resolves inside the app's data directory. Because the
            // path is canonicalised, "../" segments cannot hide it, and an unresolvable path
            // counts as private.
            if (isInPrivateStorage(file)) {
                return null;
            }

            if (!file.exists() || !file.isFile() || (file.exists() && file.isFile() && file.length() == 0)) {
                if (uri.toString().contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(uri)) {
                    showProgressDialog();
                    // The suffix keeps the slash: type "image/jpeg" gives "/jpeg". All seven
                    // branches make the same copy call and differ only in the condition that
                    // selects them.
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));
                }
                else if (uri.toString().contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));
                }
                else if (uri.toString().contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));
                }
                else if (uri.toString().contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(uri)) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));
                }
                else if (uri.toString().contains("com.google.android.inputmethod")) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));
                }
                else if (uri.toString().contains("com.google.android")) {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));
                }
                else {
                    showProgressDialog();
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, uri, type.substring(type.lastIndexOf("/")));

                }

            }
            // A usable file is kept as it is. The fallback chain below runs only when the copy
            // produced nothing usable.
            if (file != null && file.isFile() && (file.exists() || file.length() > 0)) {

            } else {
                String realPath;
                String path = FilePathLocator.getPath(this, uri);
                // The stream is opened before the path checks, but only createNewFiles consumes
                // it. It is closed after the chain.
                InputStream input = getContentResolver().openInputStream(uri);
                if (path != null && !path.trim().isEmpty() && !path.trim().equals("null")) {
                    file = new File(path);
                    if (file.isFile() && file.exists() && file.length() > 0) {

                    } else {
                        realPath = getRealPathFromURI(uri);
                        File realFile = realPath != null ? new File(realPath) : null;
                        // A _data path is accepted only when it points to a non-empty file outside
                        // private storage. Otherwise the content is copied.
                        if (realFile != null && realFile.isFile() && realFile.length() > 0 && !isInPrivateStorage(realFile)) {
                            file = realFile;

                        } else {
                            String createdPath = FileFormatHelper.getInstance().createFileFromUri(this, uri, "TroopMessengerSent");
                            if (createdPath != null && !createdPath.trim().isEmpty() && !createdPath.trim().equals("null")) {
                                file = new File(createdPath);
                            }
                            // If createdPath was unusable, this check falls back to the candidate
                            // built from the earlier path.
                            if (file.isFile() && file.exists() && file.length() > 0) {

                            } else {
                                file = createNewFiles(input, uri, realPath);
                            }

                        }

                    }
                } else {
                    realPath = getRealPathFromURI(uri);
                    File realFile = realPath != null ? new File(realPath) : null;
                    if (realFile != null && realFile.isFile() && realFile.length() > 0 && !isInPrivateStorage(realFile)) {
                        file = realFile;

                    } else {
                        String createdPath = FileFormatHelper.getInstance().createFileFromUri(this, uri, "TroopMessengerSent");
                        if (createdPath != null && !createdPath.trim().isEmpty() && !createdPath.trim().equals("null")) {
                            file = new File(createdPath);
                        }
                        if (file != null && file.isFile() && file.exists() && file.length() > 0) {

                        } else {
                            file = createNewFiles(input, uri, realPath);
                        }

                    }
                }
                if (input != null) {
                    input.close();
                }

            }
            if (file.exists() && file.length() > 0 && file.isFile()) {
                hideDialog();
                uri = Uri.fromFile(file);
                // Whole megabytes by integer division: 52,428,800 bytes gives 50 and is refused,
                // while 52,428,799 bytes gives 49 and passes.
                int c = (int) ((file.length() / 1024) / 1024);
                if (type.startsWith("image/")) {
                    if (c < 50) {

                    } else {
                        // An oversized image only closes the screen for a single send. A batch
                        // keeps its other files and shows the toast.
                        if (Intent.ACTION_SEND.equals(action)) {
                            onBackPressed();
                        }

                        showToast(getString(R.string.File_size_should_not_be_more_than_50_MB));
                    }
                } else if (type.startsWith("video/")) {
                    int vFilesize = (int) ((file.length() / 1024) / 1024);
                    if (vFilesize < 50) {
                    } else {
                        onBackPressed();
                        showToast(getString(R.string.File_size_should_not_be_more_than_50_MB));
                    }

                } else if (type.startsWith("application/") || type.startsWith("text/") || type.startsWith("*/*")) {

                } else {
                    if (c < 50) {

                    } else {
                        onBackPressed();
                        showToast(getString(R.string.File_size_should_not_be_more_than_50_MB));
                    }
                }
            } else {
                // A null result tells handleSingleFile and handleSendMultipleImages that there is
                // nothing to queue.
                uri = null;
                showToast(getString(R.string.File_not_existed_in_device));
            }
        } catch (OutOfMemoryError ex) {
            hideDialog();
            showToast(getString(R.string.OutOfMemory));
            String s = ex.getMessage();
        }
        catch (Exception e) {
            hideDialog();
            e.printStackTrace();
        }
        // Runs on every path, so the loading dialog never outlives this call.
        hideDialog();
        return uri;
    }

    /**
     * Posts to the UI thread, which is why the file-handling code running on background threads
     * uses it rather than ToastUtil.
     */
    public void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SelectContactToShareActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    boolean is_multiple = false;
    /**
     * EXTRA_TEXT sent along with a single file. copyFileUris(1) attaches it as the message of that
     * file's item.
     */
    String shareData = "";

    /**
     * Runs on a background thread, or on the UI thread after a permission grant. A resolved file
     * saves its caption, sets type to the file icon code as a string, queues one item and reveals
     * MyDeck. With no file, plain text switches to a text share. Anything else closes the screen.
     */
    void handleSingleFile(Intent intent) {
        try {
            Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                imageUri = getTheFilePath(imageUri);
            }
            if (imageUri != null) {
                if (intent.getExtras().getString(Intent.EXTRA_TEXT) != null) {
                    shareData = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
                // type becomes the string form of the icon code, for example "1". It no longer
                // starts with "text", so sendDataToActivity later takes the attachment branch.
                type = String.valueOf(FileFormatHelper.getInstance().getFileIconUri(this, imageUri));
                imageUris.add(imageUri);
                copyFileUris(1);
                isVisibleMyDeck = true;
                updateTheView();
            } else if (type.startsWith("text/plain")) {
                // A type of "text/" makes sendDataToActivity take its text-message branch.
                type = "text/";
                handleSendText(intent);
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the _data value of the first row, or null when the query returns no rows.
     * getColumnIndexOrThrow throws when the provider has no such column. The cursor is closed in
     * every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Only URIs with an authority are processed. The content is copied through
     * createTemporalFileFrom and the same 50 MB rules as getTheFilePath are applied. The path is
     * returned only when accepted. I/O errors yield null.
     */
    public String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream, uri);
                int c = (int) ((photoFile.length() / 1024) / 1024);
                if (type.startsWith("image/")) {
                    if (c < 50) {
                        filePath = photoFile.getPath();
                    } else {
                        if (Intent.ACTION_SEND.equals(action)) {
                            onBackPressed();
                        }
                        ToastUtil.getInstance().showToast(this, getString(R.string.File_size_should_not_be_more_than_50_MB));
                    }
                } else if (type.startsWith("video/")) {
                    int vFilesize = (int) ((photoFile.length() / 1024) / 1024);
                    if (vFilesize < 50) {
                        filePath = photoFile.getPath();
                    } else {
                        onBackPressed();
                        ToastUtil.getInstance().showToast(this, getString(R.string.File_size_should_not_be_more_than_50_MB));
                    }

                } else if (type.startsWith("application/") || type.startsWith("text/") || type.startsWith("*/*")) {
                    filePath = photoFile.getPath();
                } else {
                    if (c < 50) {
                        filePath = photoFile.getPath();
                    } else {
                        onBackPressed();
                        ToastUtil.getInstance().showToast(this, getString(R.string.File_size_should_not_be_more_than_50_MB));
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException ignored) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return filePath;
    }

    /**
     * Throws when the provider lacks the _data column. The row is read after moveToFirst without
     * checking its result.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {"_data"};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * loadInBackground runs synchronously on the calling thread. Here the loader is only a way to
     * issue the query.
     */
    private String getRealPathFromURIs(Uri contentUri) {
        String[] projection = { "_data" };
        CursorLoader loader = new CursorLoader(this, contentUri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * A null cursor falls back to the URI's own path. For the listed type prefixes the _data
     * column is read, and a missing column gives -1, so the result is null. For other types the
     * index stays 0 and the first column is returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { "_data" };
        String result = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            int column_index = 0;
            cursor.moveToFirst();
            if (type.startsWith("image/")) {
                column_index = cursor.getColumnIndex("_data");
            }else  if (type.startsWith("video/")) {
                column_index = cursor.getColumnIndex("_data");
            }else  if (type.startsWith("application/")) {
                column_index = cursor.getColumnIndex("_data");
            }else   if (type.startsWith("audio/")) {
                column_index = cursor.getColumnIndex("_data");
            }else if (type.startsWith("*/*")) {
                column_index = cursor.getColumnIndex("_data");
            }
            result = column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
        }
        // For audio the extension is swapped for .wav, but only when a dot follows the last slash.
        // "/music/song.mp3" becomes "/music/song.wav", while "/music.dir/song" is left unchanged.
        if (type.contains("audio") && result != null && result.lastIndexOf(".") > result.lastIndexOf("/")){
            int index = result.lastIndexOf(".");
            result = result.substring(0, index) + ".wav";
        }
        return result;
    }

    /**
     * Chooses a path from _data or from the URI itself. If that path exists, the stream is copied
     * into a new cache file; if it doesn't exist, the File is returned unchanged. An exception
     * also leads to a copy.
     */
    private File createTemporalFileFrom(InputStream inputStream, Uri uri) throws IOException {
        String path = getRealPathFromURI(uri);
        if (path == null || path.trim().isEmpty() || path.trim().equals("null")) {
            path = uri.getPath();
        }
        File file = null;
        try {
            file = new File(path);
            if (!file.isFile() && !file.exists()) {

            } else {
                file = createNewFiles(inputStream, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = createNewFiles(inputStream, uri);
        }

        return file;
    }

    /**
     * Names the copy after the URI's last segment. Characters other than letters, digits, spaces
     * and dots become "_", and only the text after the last "_" is kept, prefixed with the current
     * millis. Example: ".../media/1234" with MIME image/jpeg gives "<millis>_1234", then
     * "<millis>_1234.jpeg".
     */
    private File createNewFiles(InputStream input, Uri uri) {
        File file = null;
        try {

            String fileData = uri.toString();
            String timeStampedFile = String.valueOf(System.currentTimeMillis());
            String fileName = "";
            String[] imageDataArray = fileData.split("/");
            imageDataArray[(imageDataArray.length - 1)] = imageDataArray[(imageDataArray.length - 1)].replaceAll("[^A-Za-z0-9 .]", "_");
            if (imageDataArray[(imageDataArray.length - 1)].contains("_")) {

                int index = imageDataArray[(imageDataArray.length - 1)].lastIndexOf("_");
                imageDataArray[(imageDataArray.length - 1)] = imageDataArray[(imageDataArray.length - 1)].substring(index + 1);
                fileName = imageDataArray[(imageDataArray.length - 1)];
            } else {
                fileName = imageDataArray[(imageDataArray.length - 1)];
            }
            fileName = timeStampedFile + "_" + fileName;


            String mimeType = getContentResolver().getType(uri);
            String fileExtension = null;
            if (mimeType != null && !mimeType.isEmpty() && !mimeType.equals("null")) {
                String[] extension = mimeType.split("/");
                // The extension is the MIME subtype with unsafe characters replaced. Without a
                // MIME type, the text after the URI's last dot is used instead.
                extension[(extension.length - 1)] = extension[(extension.length - 1)].replaceAll("[^A-Za-z0-9 .]", "_");
                fileExtension = extension[(extension.length - 1)];
            } else {
                mimeType = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
                fileExtension = mimeType;
            }

            // Long MIME subtypes are mapped to file extensions, but not for audio/mpeg. An Office
            // sheet subtype "vnd.openxmlformats-officedocument.spreadsheetml.sheet", once
            // sanitised, still contains "spreadsheetml.sheet" and becomes "xlsx".
            if (fileExtension != null && !fileExtension.isEmpty() && !fileExtension.equals("null") && mimeType != null && !mimeType.contains("audio/mpeg")) {

                if (fileExtension != null && fileExtension.contains("android.package-archive")) {
                    fileExtension = "apk";

                } else if (fileExtension != null && fileExtension.contains("spreadsheetml.sheet")) {
                    fileExtension = "xlsx";

                }
            }

            // Any MIME type containing "plain" forces a txt extension, overriding the mapping
            // above.
            if (mimeType.contains("plain")) {
                fileExtension = "txt";
            }

            if (fileExtension != null && !fileExtension.isEmpty() && !fileExtension.equals("null")) {
                // Removes existing occurrences of the extension and appends it only when no dot
                // remains, so the name ends with exactly one extension.
                fileName = replaceExtensions(fileName, fileExtension);
                if (!fileName.contains(".")) {
                    fileName = fileName + "." + fileExtension.replace(".", "");
                }
            }


            if (input != null) {
                // Streams in 16 KB chunks into a file under the external cache directory, so large
                // files are never held in memory whole.
                byte[] buf = new byte[16384];
                file = createTemporalFile(fileName);
                int bytesRead;
                OutputStream output = new FileOutputStream(file);
                while ((bytesRead = input.read(buf)) != -1) {
                    output.write(buf, 0, bytesRead);
                }
                output.flush();
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Uses the given path as the name. If its last segment already has a dot, the path is kept.
     * Otherwise the extension comes from the URI's last segment when that has a dot, then from the
     * MIME subtype, then from the text after the URI's last dot. The same mapping and append rules
     * as the two-argument version follow.
     */
    private File createNewFiles(InputStream input, Uri uri, String filePath) {
        File file = null;
        try {
            String mimeType = getContentResolver().getType(uri);
            String fileName = filePath;

            boolean is_extension = false;
            if (filePath != null && !filePath.trim().isEmpty() && !filePath.trim().equals("null")) {
                String[] imageDataArrays = filePath.split("/");
                if (imageDataArrays[(imageDataArrays.length - 1)] != null && imageDataArrays[(imageDataArrays.length - 1)].contains(".")) {
                    is_extension = true;
                }
            }

            if (!is_extension) {
                String fileExtension = null;
                if (uri != null && !uri.toString().trim().isEmpty() && !uri.toString().trim().equals("null")) {
                    String[] uris = uri.toString().split("/");

                    if (uris[(uris.length - 1)] != null && uris[(uris.length - 1)].contains(".")) {
                        fileExtension = uris[(uris.length - 1)].replaceAll("[^A-Za-z0-9 .]", "_");
                    }
                }

                if (fileExtension == null || fileExtension.trim().isEmpty() || fileExtension.trim().equals("null")) {
                    if (mimeType != null && !mimeType.isEmpty() && !mimeType.equals("null")) {
                        String[] extension = mimeType.split("/");
                        extension[(extension.length - 1)] = extension[(extension.length - 1)].replaceAll("[^A-Za-z0-9 .]", "_");
                        fileExtension = extension[(extension.length - 1)];
                    } else {
                        mimeType = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
                        fileExtension = mimeType;
                    }


                }


                if (fileExtension != null && !fileExtension.isEmpty() && !fileExtension.equals("null") && mimeType != null && !mimeType.contains("audio/mpeg")) {
                    if (fileExtension != null && fileExtension.contains("android.package-archive")) {
                        fileExtension = "apk";
                    } else if (fileExtension != null && fileExtension.contains("spreadsheetml.sheet")) {
                        fileExtension = "xlsx";
                    }
                }

                if (mimeType.contains("plain")) {
                    fileExtension = "txt";
                }

                if (fileExtension != null && !fileExtension.isEmpty() && !fileExtension.equals("null")) {
                    fileName = replaceExtensions(filePath, fileExtension);

                    if (fileName != null && !new File(fileName).getName().contains(".")) {
                        fileName = fileName + "." + fileExtension.replace(".", "");
                    }
                }

            } else {
                fileName = filePath;
            }


            // The full path becomes a relative name under the cache directory, and
            // createTemporalFile reduces it to its last component if it would escape that
            // directory.
            if (input != null) {
                byte[] buf = new byte[16384];
                file = createTemporalFile(fileName);
                int bytesRead;
                OutputStream output = new FileOutputStream(file);
                try {
                    while ((bytesRead = input.read(buf)) != -1) {
                        output.write(buf, 0, bytesRead);
                    }
                    output.flush();
                } finally {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * The pattern is "." plus the extension, so "photo.jpeg" with "jpeg" becomes "photo". A null
     * path throws inside, and the input is returned unchanged.
     */
    public String replaceExtensions(String filePath, String oldExtension) {
        try {

            filePath = filePath.replaceAll("." + oldExtension, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Looks up the MIME type from the path's extension through the platform table. An unknown or
     * missing extension gives null.
     */
    public static String getMimeType(String path) {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return type;
    }

    /**
     * Resolves the name under the external cache directory. If the canonical result equals that
     * directory or lies outside it, only the last name component is kept. "../../x" becomes "x".
     * When the cache directory is unavailable, the process's working directory is the base for the
     * check.
     */
    private File createTemporalFile(String filePath) {
        File baseDir = getExternalCacheDir();
        File file = new File(baseDir, filePath);
        try {
            String basePath = (baseDir != null ? baseDir : new File("").getAbsoluteFile()).getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            if (targetPath.equals(basePath) || !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                file = new File(baseDir, singleFileName(filePath));
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = new File(baseDir, singleFileName(filePath));
        }
        return file;
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling directory whose name merely
     * starts with the same text is not matched. An IOException counts as private, so callers
     * refuse the file.
     */
    private boolean isInPrivateStorage(File file) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Keeps only the last path component. An empty name, "." or ".." is replaced with the current
     * millis, so the result is never a directory reference.
     */
    private String singleFileName(String filePath) {
        String name = new File(filePath).getName();
        if (name.trim().isEmpty() || name.equals(".") || name.equals("..")) {
            name = String.valueOf(System.currentTimeMillis());
        }
        return name;
    }


    /**
     * Resolves each shared URI through getTheFilePath and drops the ones that fail, then queues
     * them without a caption. MyDeck is shown as soon as the list is non-empty, before any file is
     * checked.
     */
    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> ImageData = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (ImageData != null && ImageData.size() > 0) {
            isVisibleMyDeck = true;
            updateTheView();
            for (int i = 0; i < ImageData.size(); i++) {
                Uri imageUri = getTheFilePath(ImageData.get(i));
                if (imageUri != null) {
                    imageUris.add(imageUri);
                }
            }
        }
        if (imageUris != null) {
            copyFileUris(2);
        }

    }

    private Uri getUsriForFile(Uri uri) {
        File file = null;
        if (uri != null) {
            try {
                String path = FilePathLocator.getPath(this, uri);
                InputStream input = getContentResolver().openInputStream(uri);
                if (path != null && !path.trim().isEmpty() && !path.trim().equals("null")) {
                    file = new File(path);
                    if (file.isFile() && file.exists() && file.length() > 0) {

                    } else {
                        String realPath = getRealPathFromURI(uri);
                        file = createTemporalFile(realPath);
                        if (file != null && file.isFile() && file.exists() && file.length() > 0) {

                        } else {
                            file = createNewFiles(input, uri, realPath);
                        }

                    }
                } else {
                    String realPath = getRealPathFromURI(uri);
                    file = createTemporalFile(realPath);
                    if (file != null && file.isFile() && file.exists() && file.length() > 0) {

                    } else {
                        file = createNewFiles(input, uri, realPath);
                    }

                }
                if (file.exists() && file.length() > 0 && file.isFile()) {
                    uri = Uri.fromFile(file);
                }
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * If the extra is missing or does not parse, the screen closes through the back logic.
     */
    void handleForwardMessages(Intent intent) {
        selectedMessageIds = Helper.getInstance().stringToJsonObject(intent.getStringExtra("com_torviro_troopmessenger_action_data"));
        if (selectedMessageIds == null) {
            onBackPressed();
        }
    }


    /**
     * Builds one item per URI. On reaching index 5, the list is trimmed to five, a toast is shown
     * and the method returns. With 7 URIs, 5 items are queued and imageUris ends with 5 entries.
     * The parameter shadows the MIME type field: 1 attaches shareData as the message, and 2
     * doesn't.
     */
    public void copyFileUris(int type) {
        try {
            for (int i = 0; i < imageUris.size(); i++) {
                if (i == 5) {
                    imageUris.subList(5, imageUris.size()).clear();
                    ToastUtil.getInstance().showToast(this, getString(R.string.You_can_upload_only_5_attachments));
                    return;
                } else {
                    ShareMedia shareMedia = new ShareMedia();
                    if (type == 1) {
                        shareMedia.setMessage(shareData);
                    }

                    shareMedia.setUri(String.valueOf(imageUris.get(i)));
                    shareMedia.setFilePath(imageUris.get(i).getPath());
                    shareMedia.setWorkspaceId(WORKSPACEID);
                    if (messageType == 23) {
                        shareMedia.setMessageType(23);
                    } else {
                        shareMedia.setMessageType(1);
                    }

                    mediaContent.add(shareMedia);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Read by send and select checks. Set by planExpiredAndType, and the defaults apply until the
     * first load.
     */
    boolean isplanExpired = false;
    int planType = -1;
    /**
     * setTheListData counts refreshes of an existing share adapter with it, skipping the data
     * replacement on the first one.
     */
    int count = 0;

    /**
     * For the workspace the socket serves, the cached plan values are used. Otherwise the plan
     * table decides: plan_type 0 never expires, and other types compare valid_to. Without a plan
     * row, the previous values stay.
     */
    private void planExpiredAndType() {
        if (WORKSPACEID!=null && AppSocket.WORKSPACE_ID!=null && AppSocket.WORKSPACE_ID.equals(WORKSPACEID)){
            isplanExpired = AppSocket.isPlanExpired;
            planType = AppSocket.PLAN_TYPE;
        }else{
            if (planTable==null){
                planTable = PlanTable.getInstance(this);
            }
            JSONObject planObject = planTable.getThePlanData(WORKSPACEID);
            if (planObject!=null){
                String validTo = planObject.optString("valid_to");
                planType = planObject.optInt("plan_type");
                if (planType==0){
                    isplanExpired = false;
                }else {
                    isplanExpired = Helper.getInstance().checkThePlanExpired(validTo);
                }
            }
        }
    }

    PlanTable planTable;

    @Override
    public void onClick(View view) {

        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.actionBack:
                Helper.getInstance().closeKeyBoard(this, view);
                onBackPressed();
                break;
            case R.id.iv_search_close:
                if (search != null) {
                    search.getText().clear();

                }
                break;
            case R.id.ivMyDeck:
                // Hands the original incoming intent to the deck screen and closes this one.
                Navigation.getInstance().openShareMyDeck(this,intent);
                finish();
                break;
            case R.id.rl_marker:
                if (is_forward_mark) {
                    is_forward_mark = false;
                    iv_forward_mark.setImageResource(R.drawable.ic_unselected_marker);
                } else {
                    is_forward_mark = true;
                    iv_forward_mark.setImageResource(R.drawable.ic_selected_marker);
                }
                break;
            case R.id.actionSend:

                // An expired plan blocks sending. Otherwise at least one id from the selection
                // adapter is required. The button is hidden before sending so a second tap cannot
                // start another send.
                if (!isplanExpired) {
                    if (contactSelectAdapter != null) {
                        List<String> userId = contactSelectAdapter.getSelectedUserIds();
                        if (userId != null && userId.size() > 0) {
                            actionSend.setVisibility(View.INVISIBLE);
                            if (action.equals("com_torviro_troopmessenger_forward_message"))
                                sendForwardMessages();
                            else {
                                sendShareMessages();
                            }
                        } else {
                            ToastUtil.getInstance().showToast(this, getString(R.string.Please_select_users));
                        }
                    } else {
                        ToastUtil.getInstance().showToast(SelectContactToShareActivity.this, getString(R.string.Please_select_users));
                    }
                } else {
                    ToastUtil.getInstance().showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                }

                break;
            case R.id.rl_recentTab:

                // Each tab sets its code before restyling. The user tab uses 3 and the group tab
                // 4, matching the filter cases.
                SELECTED_TAB = 1;
                changeTheListAndTabStle(SELECTED_TAB);

                break;
            case R.id.rl_favouriteTab:

                SELECTED_TAB = 2;
                changeTheListAndTabStle(SELECTED_TAB);

                break;
            case R.id.rl_groupTab:

                SELECTED_TAB = 4;
                changeTheListAndTabStle(SELECTED_TAB);

                break;
            case R.id.rl_userTab:

                SELECTED_TAB = 3;
                changeTheListAndTabStle(SELECTED_TAB);

                break;
            case R.id.scrollUp:
                try {
                    // Only scrolls when there are rows, so an empty list does nothing.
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
     * Styles the chosen tab as active and the other three as inactive. With theme 2 the group icon
     * stays white even when its tab is inactive. Then the list is refiltered from the loaded
     * contacts.
     */
    private void changeTheListAndTabStle(int selected_tab) {
        switch (selected_tab) {
            case 1:
                rl_recentTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab));
                rl_favouriteTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_groupTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_userTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));

                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_white_small);
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small);
                iv_groupView.setImageResource(Theme.PRESENT_THEME == 2?R.drawable.ic_group_white_small:R.drawable.ic_group_gray_small);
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
                iv_groupView.setImageResource(Theme.PRESENT_THEME == 2?R.drawable.ic_group_white_small:R.drawable.ic_group_gray_small);
                iv_userView.setImageResource(R.drawable.ic_forkout_user_gray_small);

                filterTheList(2);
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
            case 3:
                rl_userTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab));
                rl_favouriteTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_groupTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));
                rl_recentTab.setBackground(ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab));

                iv_recentView.setImageResource(R.drawable.ic_forkout_recent_gray_small);
                iv_favouriteView.setImageResource(R.drawable.ic_forkout_favourite_gray_small);
                iv_groupView.setImageResource(Theme.PRESENT_THEME == 2?R.drawable.ic_group_white_small:R.drawable.ic_group_gray_small);
                iv_userView.setImageResource(R.drawable.ic_forkout_user_white_small);

                filterTheList(3);
                break;
        }
    }

    /**
     * Mode 1 makes setTheListData update the list directly, since getTheListInTabType already runs
     * on the UI thread.
     */
    private void filterTheList(int selectedTab) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getTheListInTabType(selectedTab,1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds contactList from originalContacts using the tab's rule and re-marks rows that are
     * in selectedContactList, then rebinds through setTheListData. When nothing has been loaded
     * yet, the database load is started instead.
     */
    private void getTheListInTabType(int selectedTab,int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (contactList!=null && contactList.size()>0){
                        contactList.clear();
                        if (contactSelectAdapter!=null){
                            contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                        }
                        if (contactsAdapter!=null){
                            contactsAdapter.notifyDataSetChanged();
                        }
                    }

                    if (originalContacts != null && originalContacts.size() > 0) {
                        switch (selectedTab) {
                            case 1:
                                // The Contact objects are shared between originalContacts and
                                // contactList, so setSelected here changes both lists.
                                for (int j = 0; j < originalContacts.size(); j++) {
                                    if (originalContacts.get(j).getShoutOutType() == 1) {
                                        Contact contact = originalContacts.get(j);
                                        // Selection is reset and then restored only on a match of
                                        // user id and entity type. A user with id 7 chosen as a
                                        // person (entity 1) is not marked on a group row (entity
                                        // 2) that has the same id.
                                        contact.setSelected(false);
                                        if (selectedContactList!=null && selectedContactList.size()>0){
                                            for (int k = 0;k<selectedContactList.size();k++){
                                                if (selectedContactList.get(k).getUserId().equals(originalContacts.get(j).getUserId())&&selectedContactList.get(k).getEntityType() == originalContacts.get(j).getEntityType()){
                                                    contact.setSelected(true);
                                                    break;
                                                }
                                            }
                                        }else {
                                            contact.setSelected(false);
                                        }

                                        contactList.add(contact);


                                    }
                                }
                                break;
                            case 2:
                                for (int j = 0; j < originalContacts.size(); j++) {
                                    if (originalContacts.get(j).getIsFavourite() == 1) {
                                        Contact contact = originalContacts.get(j);
                                        contact.setSelected(false);
                                        if (selectedContactList!=null && selectedContactList.size()>0){
                                            for (int k = 0;k<selectedContactList.size();k++){
                                                if (selectedContactList.get(k).getUserId().equals(originalContacts.get(j).getUserId())&&selectedContactList.get(k).getEntityType() == originalContacts.get(j).getEntityType()){
                                                    contact.setSelected(true);
                                                    break;
                                                }
                                            }
                                        }else {
                                            contact.setSelected(false);
                                        }
                                        contactList.add(contact);

                                    }
                                }
                                break;
                            case 3:
                                for (int j = 0; j < originalContacts.size(); j++) {
                                    // The user and group tabs keep only rows whose
                                    // getAllUserGroups() is true, split by entity type 1 or 2.
                                    if (originalContacts.get(j).getEntityType() == 1 && originalContacts.get(j).getAllUserGroups()) {
                                        Contact contact = originalContacts.get(j);
                                        contact.setSelected(false);
                                        if (selectedContactList!=null && selectedContactList.size()>0){
                                            for (int k = 0;k<selectedContactList.size();k++){
                                                if (selectedContactList.get(k).getUserId().equals(originalContacts.get(j).getUserId())&&selectedContactList.get(k).getEntityType() == originalContacts.get(j).getEntityType()){
                                                    contact.setSelected(true);
                                                    break;
                                                }
                                            }
                                        }else {
                                            contact.setSelected(false);
                                        }

                                        contactList.add(contact);

                                    }
                                }
                                break;
                            case 4:
                                for (int j = 0; j < originalContacts.size(); j++) {
                                    if (originalContacts.get(j).getEntityType() == 2 && originalContacts.get(j).getAllUserGroups()) {

                                        Contact contact = originalContacts.get(j);
                                        contact.setSelected(false);
                                        if (selectedContactList!=null && selectedContactList.size()>0){
                                            for (int k = 0;k<selectedContactList.size();k++){
                                                if (selectedContactList.get(k).getUserId().equals(originalContacts.get(j).getUserId())&&selectedContactList.get(k).getEntityType() == originalContacts.get(j).getEntityType()){
                                                    contact.setSelected(true);
                                                    break;
                                                }
                                            }
                                        }else {
                                            contact.setSelected(false);
                                        }

                                        contactList.add(contact);

                                    }
                                }
                                break;
                        }


                        // Reset before binding so that search filters run over the new tab's rows.
                        if (contactsAdapter != null) {
                            contactsAdapter.setTheOriginalList(contactList);
                        }
                        setTheListData(contactList,i);

                    } else {
                        openProgress(SelectContactToShareActivity.this);
                        new Thread(new Runnable() {
                            public void run() {
                                addContactList(selectedTab,1);

                            }
                        }).start();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Mode 0 comes from the database load and posts to the UI thread, creating the adapter if
     * needed, reapplying the search and showing the list. An empty list gets the one-time retry.
     * Other modes run in place on the current thread and create the adapter only when it is
     * missing.
     */
    private void setTheListData(List<Contact> filterContactList,int type) {
        if (type == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (filterContactList != null && filterContactList.size() > 0) {
                        if (permissionTable==null){
                            permissionTable = PermissionTable.getInstance(SelectContactToShareActivity.this);
                        }
                        if (workspaceTable == null) {
                            workspaceTable = WorkspaceTable.getInstance(SelectContactToShareActivity.this);
                        }
                        boolean allow_to_share = false;

                        // Permission 5 for the current workspace user decides the adapter's share
                        // flag.
                        allow_to_share = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);


                        // The forward flow builds the adapter with its second flag set to true,
                        // and the share flow with false.
                        if ("com_torviro_troopmessenger_forward_message".equals(action)) {
                            if (contactsAdapter == null) {
                                contactsAdapter = new ContactsAdapter(filterContactList, true, false, allow_to_share, WORKSPACEUSERID);
                                contactsList.setAdapter(contactsAdapter);
                                contactsAdapter.search(search.getText().toString());
                            } else {
                                contactsAdapter.setTheData(filterContactList);
                                contactsAdapter.setTheOriginalList(filterContactList);
                                if (search.getText().toString().length() > 0) {
                                    contactsAdapter.search(search.getText().toString() != null ? search.getText().toString() : "");
                                }
                                contactsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (contactsAdapter == null) {
                                contactsAdapter = new ContactsAdapter(filterContactList, false, false, allow_to_share, WORKSPACEUSERID);
                                contactsAdapter.search(search.getText().toString());
                            } else {
                                // For the share flow, the first refresh after creation keeps the
                                // adapter's data, and later ones replace it. With count 0 it
                                // becomes 1 and nothing is replaced. With count 1 it becomes 2 and
                                // the data is swapped.
                                if (count>0){
                                    count++;
                                    contactsAdapter.setTheData(filterContactList);
                                    contactsAdapter.setTheOriginalList(filterContactList);
                                }else {
                                    count++;
                                }
                                if (search.getText().toString().length() > 0) {
                                    contactsAdapter.search(search.getText().toString() != null ? search.getText().toString() : "");
                                }
                                contactsAdapter.notifyDataSetChanged();
                            }
                        }
                        contactsList.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        searchPannel.setVisibility(View.VISIBLE);
                        // Runs on every pass, so a share adapter created above is attached here.
                        contactsList.setAdapter(contactsAdapter);


                    } else {
                        if (calledCount == 0) {
                            calledCount++;
                            addContactList(1,0);
                        } else {
                            contactsList.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            searchPannel.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } else {
            // Mode 1 runs directly. Its callers invoke it from a UI runnable.
            if (filterContactList != null && filterContactList.size() > 0) {
                noData.setVisibility(View.GONE);
                contactsList.setVisibility(View.VISIBLE);

                searchPannel.setVisibility(View.VISIBLE);
                if (contactsAdapter == null) {
                    if (permissionTable == null) {
                        permissionTable = PermissionTable.getInstance(this);
                    }
                    if (workspaceTable == null) {
                        workspaceTable = WorkspaceTable.getInstance(this);
                    }
                    boolean allow_to_share = false;

                    allow_to_share = permissionTable.getThePermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1);

                    if ("com_torviro_troopmessenger_forward_message".equals(action)) {
                        contactsAdapter = new ContactsAdapter(filterContactList, true, false, allow_to_share, WORKSPACEUSERID);
                    } else {
                        contactsAdapter = new ContactsAdapter(filterContactList, false, false, allow_to_share, WORKSPACEUSERID);
                    }
                    contactsAdapter.search(search.getText().toString());
                    contactsList.setAdapter(contactsAdapter);
                } else {
                    contactsAdapter.search(search.getText().toString());
                    contactsAdapter.notifyDataSetChanged();
                }
            } else {
                noData.setVisibility(View.VISIBLE);
                contactsList.setVisibility(View.GONE);
                searchPannel.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Refuses on an expired plan and applies the group rule below. Text shares go to chat as a
     * message. vCards send one chat launch per item, as a contact when it has a phone number and
     * as an attachment otherwise. Other media are checked against share permissions by role and
     * file type before the attachments are sent.
     */
    public void sendDataToActivity(Contact res) {
        if (isplanExpired) {
            showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
            return;
        }

        boolean canSend = true;
        // Airtime groups: only admins (roles 1 and 3) on a paid plan may share
        if (res.getEntityType() == 2 && res.getGroupType()==2) {
            if (conversationTable==null){
                conversationTable = ConversationTable.getInstance(this);
            }
            // Example of the rule: user_role 3 with planType 1 is refused, role 3 with planType 2
            // passes, and role 2 is refused whatever the plan.
            JSONObject groupDetaisl = conversationTable.getGroupDetaisl(res.getUserId(),WORKSPACEID,WORKSPACEUSERID );

            if (groupDetaisl.optInt("user_role")==1 || groupDetaisl.optInt("user_role")==3){
                if (planType<=1){
                    canSend = false;
                    showToast(getString(R.string.You_cannot_share_in_this_group));
                    return;
                }
            }else {
                canSend = false;
                showToast(getString(R.string.Cannot_share_to_Airtime_group));
                return;
            }
        }

        if (!isplanExpired) {
            // "text/" set by handleSingleFile, as well as original text types, reaches this
            // branch, but vCards are excluded.
            if (type.trim().startsWith("text") && !type.trim().startsWith("text/x-vcard")) {
                sendMessageToChatActivity(res);
            } else if (type.trim().startsWith("text/x-vcard")) {
                if (mediaContent != null) {
                    for (ShareMedia message : mediaContent){
                        if (message.getContactPhone()!=null && !message.getContactPhone().trim().isEmpty() && !message.getContactPhone().trim().equals("null")){
                            sendContactMessageToChatActivity(res,message.getContactName(),message.getContactPhone());
                        }else {
                            sendAttachments(res);
                        }
                    }
                }

            } else {
                if (canSend) {
                    if (permissionTable == null) {
                        permissionTable = PermissionTable.getInstance(getApplicationContext());
                    }
                    if (usersTable == null) {
                        usersTable = UsersTable.getInstance(getApplicationContext());
                    }
                    JSONObject globalPermissionObject = permissionTable.getTheGlobalPermission(WORKSPACEID);
                    int userRole;
                    WorkspaceTable workspaceTable = WorkspaceTable.getInstance(this);
                    // Orange-member workspaces use role 4 for the lookup, and a table role of 4 is
                    // remapped to 5, so 4 means orange member only.
                    if (workspaceTable.getIsOrnageMember(WORKSPACEID)) {
                        userRole = 4;
                    } else {
                        userRole = usersTable.getTheUSerRole(WORKSPACEID, WORKSPACEUSERID);
                        if (userRole == 4) {
                            userRole = 5;
                        }
                    }
                    if (messageType == 23) {
                        // Voice items (type 23) are checked against their own permission entry
                        // instead of the per-file check.
                        boolean allow_to_download = Helper.getInstance().checkIsDownloadPermissionEnabled(globalPermissionObject, String.valueOf(userRole), 23, 3, "share");
                        if (!allow_to_download) {
                            canSend = false;
                            showToast(getString(R.string.Voice_message_is_disabled));
                            finish();
                        }
                    } else if (mediaContent != null && mediaContent.size() > 0) {
                        for (int i = 0; i < mediaContent.size(); i++) {
                            // fileType is derived from the path. Per the toasts, 1 is image, 2
                            // video, 3 audio and anything else a document.
                            int fileType = FileFormatHelper.getInstance().getFileIconPath(mediaContent.get(i).getFilePath());
                            boolean allow_to_download = Helper.getInstance().checkIsDownloadPermissionEnabled(globalPermissionObject, String.valueOf(userRole), 1, fileType, "share");
                            if (!allow_to_download) {
                                canSend = false;
                                switch (fileType) {
                                    case 1:
                                        showToast(getString(R.string.Image_file_uploading_file_is_disabled));
                                        break;
                                    case 2:
                                        showToast(getString(R.string.Video_file_uploading_file_is_disabled));
                                        break;
                                    case 3:
                                        showToast(getString(R.string.Audio_file_uploading_file_is_disabled));
                                        break;
                                    default:
                                        showToast(getString(R.string.Document_file_uploading_is_disabled));
                                        break;
                                }
                                // Each refused file shows its toast and calls finish, so one
                                // refused file in a batch stops the whole send.
                                finish();
                            }
                        }

                    }

                    if (canSend) {
                        sendAttachments(res);
                    }
                }

            }
        } else {
            ToastUtil.getInstance().showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade));
        }

    }

    private long mLastClickTime = 0;

    /**
     * Posted to the UI thread. Expired plans and groups of type 2 where the user is not an admin
     * are refused; in the second case the row is unticked again. Otherwise the contact is appended
     * to the selection, the strip is shown and scrolled, and the search text is selected so the
     * next typing replaces it.
     */
    public void addMemberintoList(final Contact contact) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isplanExpired) {
                        showToast(getString(R.string.Your_plan_has_been_expired_Please_upgrade));
                        return;
                    }
                    if (contact != null) {
                        boolean canadd = true;

                        if (contact.getEntityType() == 2 && contact.getGroupType()==2) {
                            // conversationTable was set in handleIntent, so it is ready here even
                            // though this method does not check it.
                            JSONObject groupDetaisl = conversationTable.getGroupDetaisl(contact.getUserId(),WORKSPACEID,WORKSPACEUSERID );

                            if (groupDetaisl.optInt("user_role")==1 || groupDetaisl.optInt("user_role")==3){
                                if (planType<=1){
                                    canadd = false;
                                    showToast(getString(R.string.You_cannot_forward_in_this_group));
                                    return;
                                }
                            }else {
                                canadd = false;
                                contact.setSelected(false);
                                contactsAdapter.notifyDataSetChanged();
                                showToast(getString(R.string.Cannot_forward_to_Airtime_group));
                                return;
                            }
                        }

                        if (canadd) {
                            if (search != null && search.getText().toString().length() > 0) {
                                search.setSelectAllOnFocus(true);
                                search.selectAll();
                            }

                            if (selected_list_view == null || selected_list_view.getVisibility() == View.GONE) {
                                selected_list_view.setVisibility(View.VISIBLE);
                            }
                            // A contact that is already selected is appended again, because this
                            // method does not check for an existing entry.
                            selectedContactList.add(contact);

                            if (contactSelectAdapter == null) {
                                contactSelectAdapter = new ContactSelectAdapter(SelectContactToShareActivity.this, selectedContactList, true, false, true, WORKSPACEUSERID);
                                contactSelectAdapter.setWorkspaceUserId(WORKSPACEUSERID);
                                selected_contact_list.setAdapter(contactSelectAdapter);
                            } else {
                                contactSelectAdapter.notifyDataSetChanged();
                            }
                            selected_contact_list.smoothScrollToPosition(selectedContactList.size());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Removes the first selected entry with the same user id, without comparing entity type. When
     * the selection becomes empty, the strip is hidden.
     */
    public void removeMemberintoList(final Contact contact) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (search != null && search.getText().toString().length() > 0) {
                            search.setSelectAllOnFocus(true);
                            search.selectAll();
                        }
                        if (contact != null) {
                            if (selectedContactList != null && selectedContactList.size() > 0) {

                                        for (int i = 0; i < selectedContactList.size(); i++) {
                                            if (selectedContactList.get(i).getUserId().equals(contact.getUserId())) {
                                                selectedContactList.remove(i);
                                                break;
                                            }
                                        }

                                        if ((selectedContactList != null && selectedContactList.size() == 0)) {
                                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contactsList.getLayoutParams();
                                            params.setMargins(0, 0, 0, 0);
                                            selected_list_view.setVisibility(View.GONE);
                                        }

                                        if (contactSelectAdapter == null) {
                                            contactSelectAdapter = new ContactSelectAdapter(SelectContactToShareActivity.this, selectedContactList, true, false, true, WORKSPACEUSERID);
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unticks the matching non-header row by user id and entity type, updates the adapter's
     * original list and clears any search so the full list returns. The selection is then reread
     * from the selection adapter. The strip is hidden when empty, and the count is passed on.
     */
    public void removeMemberintoContactList(final Contact contact) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (contact != null) {
                        if (search != null && search.getText().toString().length() > 0) {
                            search.setSelectAllOnFocus(true);
                            search.selectAll();
                        }

                        if (contactList != null && contactList.size() > 0) {

                            for (int i = 0; i < contactList.size(); i++) {
                                if (!contactList.get(i).isHeader() && (contactList.get(i).getUserId() != null && contactList.get(i).getUserId().equals(contact.getUserId())&&contactList.get(i).getEntityType()==contact.getEntityType())) {
                                    contactList.get(i).setSelected(false);
                                    contactsAdapter.updateTheOriginaleContactList(contactList.get(i).getUserId());

                                    if (search != null && search.getText().toString() != null && search.getText().toString().trim().length() > 0) {
                                        search.getText().clear();
                                    }
                                    if (contactsAdapter != null) {
                                        contactsAdapter.notifyItemChanged(i, contactList.get(i));
                                    }
                                    break;
                                }
                            }

                            // The selection adapter's list becomes the source of truth, so this
                            // field may now refer to a different list object than the one the
                            // adapter was built with.
                            selectedContactList = contactSelectAdapter.getTheAvailableList();

                            if ((selectedContactList != null && selectedContactList.size() == 0)) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contactsList.getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                                selected_list_view.setVisibility(View.GONE);
                            }


                            int selectedCount = 0;
                            for (int i = 0; i < selectedContactList.size(); i++) {
                                if (selectedContactList.get(i).isSelected()) {
                                    selectedCount++;
                                }
                            }

                            // setSelectedCount replaces the computed count with the list size
                            // whenever the list exists.
                            setSelectedCount(selectedCount);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Only the first result is checked. If a request for two permissions grants the first and
     * denies the second, it is still treated as granted. Any refusal closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 123://storage permission
                    try {
                        if (!is_multiple) {
                            handleSingleFile(intent);
                        } else {
                            handleSendMultipleImages(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 121://Contacts permission
                    try {
                        handleContactSendData(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }else {
            finish();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK clears the current task, so the chat screen becomes its root and
     * the back press does not return here.
     */
    private void sendMessageToChatActivity(Contact contact) {
        try {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("media_share", true);
            intent.putExtra("data_type", type);
            intent.putParcelableArrayListExtra("media_data", mediaContent);
            intent.putExtra("user_id", contact.getUserId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("entityType", contact.getEntityType());
            intent.putExtra("workspace_id", contact.getWorkspaceId());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like a text share, but also passes the contact's name and phone so the chat can send a
     * contact card.
     */
    private void sendContactMessageToChatActivity(Contact contact,String contactName,String contactNumber) {
        try {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("contact_name",contactName);
            intent.putExtra("contact_phone",contactNumber);
            intent.putExtra("media_share", true);
            intent.putExtra("data_type", type);
            intent.putParcelableArrayListExtra("media_data", mediaContent);
            intent.putExtra("user_id", contact.getUserId());
            intent.putExtra("entityType", contact.getEntityType());
            intent.putExtra("workspace_id", contact.getWorkspaceId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * message_type is 23 for voice items and 1 for everything else. The chat screen receives the
     * whole mediaContent list.
     */
    public void sendAttachments(Contact contact) {
        try {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("media_share", true);
            intent.putExtra("data_type", type);
            intent.putParcelableArrayListExtra("media_data", mediaContent);
            if (messageType == 23) {
                intent.putExtra("message_type", 23);
            } else {
                intent.putExtra("message_type", 1);
            }
            intent.putExtra("user_id", contact.getUserId());
            intent.putExtra("entityType", contact.getEntityType());
            intent.putExtra("workspace_id", contact.getWorkspaceId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the selected contacts into the parsed payload, then returns the incoming intent as the
     * RESULT_OK data together with the marker flag. The calling screen reads these extras.
     */
    public void sendForwardMessages() {
        try {
            if ("com_torviro_troopmessenger_forward_message".equals(action)) {
                selectedMessageIds.put("forward_to",contactSelectAdapter.getSelectedContacts());
                intent.putExtra("is_forward_mark", is_forward_mark);
                intent.putExtra("com_torviro_troopmessenger_forward_message", true);
                intent.putExtra("com_torviro_troopmessenger_action_data", String.valueOf(selectedMessageIds));
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for SEND and SEND_MULTIPLE. Targets come from the contacts adapter's forward ids
     * rather than from the selection adapter.
     */
    public void sendShareMessages() {
        try {
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                selectedMessageIds.put("forward_to",contactsAdapter.getSelectedUserIdsForForward());
                intent.putExtra("media_share", true);
                intent.putExtra("com_torviro_troopmessenger_action_data", String.valueOf(selectedMessageIds));
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is replaced by the selection size whenever the list exists, so -1 reaches the
     * last branch only when the list is null. In the forward flow the send button and marker
     * appear for one or more picks and hide at zero. The share flow is left unchanged.
     */
    public void setSelectedCount(int count) {
        try {
            if (selectedContactList != null)
                count = selectedContactList.size();
            if (count != -1) {
                if ("com_torviro_troopmessenger_forward_message".equals(action)) {
                    if (count > 0 ) {
                        if (actionSend != null) {
                            actionSend.setVisibility(View.VISIBLE);
                            if (isForwardEnabled)
                                rl_marker.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (actionSend != null)
                            actionSend.setVisibility(View.GONE);
                        is_forward_mark = false;
                        if (rl_marker != null)
                            rl_marker.setVisibility(View.GONE);
                    }

                }
            } else {
                if (actionSend != null)
                    actionSend.setVisibility(View.GONE);
                is_forward_mark = false;
                if (rl_marker != null)
                    rl_marker.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LinearLayoutManager linearLayoutManager;
    TextView noData;
    ParcelFileDescriptor parcelFileDescriptor;

    /**
     * Swaps the list for the no-data text only while the list is visible, so repeated calls change
     * nothing.
     */
    public void hideTheListView() {
        try {
            if (contactsList != null && contactsList.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses hideTheListView only when the no-data text is showing.
     */
    public void showTheListView() {
        try {
            if (noData != null && noData.getVisibility() == View.VISIBLE) {
                contactsList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int pastVisiblesItems, totalItemCount;
    ImageButton scrollUp;

    /**
     * Shows the scroll-to-top button once the first visible row is past position 3. While
     * scrolling up, it hides once the first fully visible row is below 3. At position 3 exactly,
     * neither rule changes the button.
     */
    RecyclerScrollListener recyclerScrollListener = new RecyclerScrollListener() {

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            if (dy <= 0) {
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();

                if (pastVisiblesItems < 3) {
                    // Visibility changes are posted to the button so they apply after the current
                    // scroll pass.
                    scrollUp.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollUp.getVisibility() == View.VISIBLE) {
                                scrollUp.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            if (layoutManager.findFirstVisibleItemPosition() > 3) {
                scrollUp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollUp.getVisibility() != View.VISIBLE) {
                            scrollUp.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        @Override
        public void onScrollDown() {

        }
    };

    /**
     * Required by the item-click interface. A click does nothing here.
     */
    @Override
    public void onRecylerItemClick(int position) {

    }

    /**
     * Has no body, so calling it leaves all state unchanged.
     */
    public void clearData() {
    }
}
