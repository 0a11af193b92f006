package com.torviro.troopmessenger.activity.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import org.json.JSONObject;

/**
 * Activity to show and edit the group's profile
 */

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener
{
    /**
     * These are static, so every instance of this activity shares the role, the user status and
     * the current tab.
     */
    public static int SELF_ROLE;
    public static int USER_STATUS;
    ImageView groupPhoto;
    ImageView groupIcon;
    RelativeLayout parent_view;
    ImageButton deleteGroup;
    ImageButton addMembers;
    ImageButton favourite_button;
    ImageButton pinGroup;
    RelativeLayout topPanel;
    RelativeLayout exit_layout;
    ViewPager viewPager;
    public static int TAB_POSITION;
    TabLayout tabLayout;
    Button exit_from_group;
    ImageView change_profile_pic;
    Uri selectedFileuri;

    CollapsingToolbarLayout collpase_layout;
    CoordinatorLayout coordinate_layout;
    LinearLayout groupActionsHolder;
    private long mLastClickTime = 0;
    TextView tabFive;
    TextView tabFour;
    TextView tabThree;
    TextView tabTWo;
    TextView tabOne;
    TextView actionLable;
    TextView action_lable;
    ImageView next_button;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mTitleContainer;

    boolean is_audioCall_Detect = false;
    boolean is_videoCall_Detect = false;
    /**
     * The audio, video and screen-share payloads start as empty objects. The conference and
     * detected-call payloads start as null.
     */
    JSONObject get_videoCall_object = new JSONObject();
    JSONObject get_audioCall_object = new JSONObject();
    JSONObject get_screenShare_object = new JSONObject();
    /**
     * This holds the request code that cancel and Accept act on. It stays 0 unless set elsewhere.
     */
    public int PERMISSION_REQUEST_CODE = 0;
    JSONObject get_videoConf_object = null;

    JSONObject getCallObject = null;
    boolean is_videoConf_Detect = false;
    boolean isCallDetect = false;
    int favourite_status=0;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result decides which branch runs. Requests for several permissions
        // re-check each index in the loops below, so a later denial still blocks the call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case 122:
                    // From API 29 the camera intent carries no output URI. Below 29, a MediaStore
                    // row is inserted first and its URI is passed as the output target.
                    if (Build.VERSION.SDK_INT >= 29)
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app can take a picture, nothing is started and the user gets no
                        // message.
                        if (intent.resolveActivity(getPackageManager()) != null)
                        {
                            startActivityForResult(intent, 6);
                        }
                    } else
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        // The URI is kept in a field so it outlives this callback and is available
                        // when request 6 returns.
                        selectedFileuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri);
                        startActivityForResult(intent, 6);
                    }
                    break;
                case 123:
                    picGroupAvatar();
                    break;

                case 125:
                    try{
                        // The whole of case 125 runs only on API 23 and above and only if drawing
                        // over other apps is already allowed. Otherwise a granted result starts
                        // nothing.
                        if(Build.VERSION.SDK_INT >=23 && Settings.canDrawOverlays(this)){
                            boolean showRationale=false;
                            // For each denied permission, one that can no longer be asked for
                            // opens the settings dialog and stops here. One that can still be
                            // asked for only sets showRationale, so no call is started or stopped.
                            for (int index = 0; index < permissions.length; index++){
                                String perm = permissions[index];
                                if(grantResults[index] == PackageManager.PERMISSION_DENIED ){
                                    if (!shouldShowRequestPermissionRationale(perm)) {
                                        showPermissionDialog(perm,requestCode);
                                        return;
                                    }else{
                                        showRationale=true;
                                    }
                                }
                            }if(!showRationale){
                                // Only one action is taken, and in this order: audio call, then
                                // video call, then video conference.
                                if(is_audioCall_Detect){
                                    if(Build.VERSION.SDK_INT >= 23){
                                        if (Settings.canDrawOverlays(this) ) {
                                            if(Helper.getConnectivityStatus(this)){
                                                moveToAudioCallActivity(get_audioCall_object);
                                            }else{
                                                showToast(getString(R.string.Check_network_connection));
                                            }

                                        }
                                    } else{
                                        moveToAudioCallActivity(get_audioCall_object);
                                    }
                                }else if(is_videoCall_Detect){
                                    if(Build.VERSION.SDK_INT >= 23){
                                        if (Settings.canDrawOverlays(this) ) {
                                            if(Helper.getInstance().checkVideoCallPermission(this)){
                                                if(Helper.getConnectivityStatus(this)){
                                                    moveToVideoCallActivity(get_videoCall_object);
                                                }else{
                                                    showToast(getString(R.string.Check_network_connection));
                                                }
                                            }else{
                                                // Video-call permissions are still incomplete, so
                                                // they are requested again. The answer comes back
                                                // through case 127.
                                                requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                            }}
                                    } else{
                                        moveToVideoCallActivity(get_videoCall_object);
                                    }
                                }else if(is_videoConf_Detect){
                                    if(Build.VERSION.SDK_INT >= 23){
                                        if (Settings.canDrawOverlays(this) ) {
                                            if(Helper.getInstance().checkVideoCallPermission(this)){
                                                if(Helper.getConnectivityStatus(this)){
                                                    moveToVideoConfActivity(get_videoConf_object);
                                                }else{
                                                    showToast(getString(R.string.Check_network_connection));
                                                }
                                            }else{
                                                requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                            }
                                        }
                                    } else{
                                        moveToVideoConfActivity(get_videoConf_object);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 127:
                    // With isCallDetect set, the held call object goes straight to
                    // socketOnInitiateCall. The overlay, connectivity and per-permission checks of
                    // the other path are not applied.
                    if(isCallDetect) {
                        socketOnInitiateCall(getCallObject);
                    }else {
                        if (Build.VERSION.SDK_INT >= 23){
                            if (Settings.canDrawOverlays(this) ) {
                                boolean showRationale=false;
                                for (int index = 0; index < permissions.length; index++){
                                    String perm = permissions[index];
                                    if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                                        if (!shouldShowRequestPermissionRationale(perm)) {
                                            showPermissionDialog(perm,requestCode);
                                            return;
                                        }else{
                                            showRationale=true;
                                        }
                                    }
                                }if(!showRationale && Settings.canDrawOverlays(this)) {
                                    if (Helper.getInstance().checkVideoCallPermission(this)) {
                                        if (Helper.getConnectivityStatus(this)) {
                                            moveToVideoCallActivity(get_videoCall_object);
                                        } else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }

                                    } else {
                                        requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, 127);
                                    }
                                }
                            }
                        } else{
                            moveToVideoCallActivity(get_videoCall_object);
                        }
                    }
                    break;
                case 129:
                    if (Build.VERSION.SDK_INT >= 23){
                        if (Settings.canDrawOverlays(this) ) {
                            boolean showRationale=false;
                            for (int index = 0; index < permissions.length; index++){
                                String perm = permissions[index];
                                if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                                    if (!shouldShowRequestPermissionRationale(perm)) {
                                        showPermissionDialog(perm,requestCode);
                                        return;
                                    }else{
                                        showRationale=true;
                                    }
                                }
                            }if(!showRationale && Settings.canDrawOverlays(this)) {
                                if (Helper.getConnectivityStatus(GroupprofileActivity.this)) {
                                    moveToScreensharePreviewActivity(get_screenShare_object);
                                } else {
                                    showToast(getString(R.string.Check_network_connection));
                                }
                            }
                        }
                    } else{
                        moveToScreensharePreviewActivity(get_screenShare_object);
                    }
                    break;
            }
        } else
        {
            switch (requestCode)
            {
                // A refused permission ends the pending action: request 125 stops the audio call,
                // and request 127 either rejects the detected call or stops the video call or
                // conference.
                case 125:
                    emitstopAudioCall();
                    break;

                case 127:
                    if(isCallDetect){
                        if(getCallObject != null){
                            try{
                                // The rejection is sent for the user that belongs to the call's
                                // workspace, with permission 0 and type 5.
                                String workspaceIdStr=getCallObject.optString("workspace_id");
                                String user_id=Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceIdStr);
                                JSONObject object=new JSONObject();
                                object.put("user_id",user_id);
                                object.put("call_id",getCallObject.optString("call_id"));
                                object.put("workspace_id",workspaceIdStr);
                                object.put("permission",0);
                                emitRejectPermissionAudioVideoScreenShare(object,5);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if(is_videoConf_Detect){
                            emitstopVideoConf();
                        }else {
                            emitstopVideoCall();
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void initViews() {
        next_button = (ImageView) findViewById(R.id.next_button);
        groupPhoto = (ImageView) findViewById(R.id.groupPhoto);
        groupIcon = (ImageView) findViewById(R.id.groupIcon);
        deleteGroup = (ImageButton) findViewById(R.id.deleteGroup);
        addMembers = (ImageButton) findViewById(R.id.addMembers);
        favourite_button = (ImageButton) findViewById(R.id.favourite_button);
        pinGroup = (ImageButton) findViewById(R.id.pinGroup);
        topPanel = (RelativeLayout) findViewById(R.id.topPanel);
        exit_from_group = (Button) findViewById(R.id.exit_from_group);
        exit_layout = (RelativeLayout) findViewById(R.id.exit_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        coordinate_layout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        actionLable = (TextView) findViewById(R.id.actionLable);
        action_lable = (TextView) findViewById(R.id.action_lable);
        groupActionsHolder = (LinearLayout) findViewById(R.id.groupActionsHolder);
        change_profile_pic = (ImageView) findViewById(R.id.change_profile_pic);
        collpase_layout=(CollapsingToolbarLayout)findViewById(R.id.collpase_layout);
        parent_view = (RelativeLayout) findViewById(R.id.parent_view);

        favourite_button.setVisibility(View.VISIBLE);
        favourite_button.setOnClickListener(this);

        // The star icon follows favourite_status: 0 shows it inactive, and any other value shows
        // it active.
        if(favourite_status==0){
            favourite_button.setImageResource(R.drawable.ic_fav_inactive);
        }else{
            favourite_button.setImageResource(R.drawable.ic_fav_active);
        }


        groupPhoto.setOnTouchListener(this);
        // Each time the views are set up, the tab position is reset to the first page.
        TAB_POSITION = 0;
        change_profile_pic.setOnClickListener(this);

        // A touch on the top panel is consumed only when it hides a focused keyboard. Otherwise it
        // passes on to other handlers.
        topPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hide the keyboard if a view has focus
                if (imm != null && imm.isActive() && getCurrentFocus() != null) {
                    // This sets the window's soft-input mode to always hidden, and the setting
                    // stays after this touch.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // The group profile is loaded before the pager adapter is attached.
        setGroupProfile(0);
        setViewpagerAdapter();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        Helper.getInstance().closeKeyBoard(this, tabOne);
        // Tab selections within 800 ms of the last accepted one are ignored. The keyboard is still
        // closed, and TAB_POSITION and the pager keep their old values.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800)
        {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        TAB_POSITION = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());
    }

    private void setTabSelectTextColor(int tabSelectPosition) {
        switch (tabSelectPosition)
        {
            case 0:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                // tabFive may be null, so only it is guarded. The other four tab labels must be
                // set before any page change.
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                break;

            case 1:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));

                break;
            case 2:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                break;
            case 3:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                break;
            case 4:
                tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabTWo.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabThree.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                tabFour.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
                if(tabFive != null)
                    tabFive.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                break;
            default:
                break;
        }
    }

    private void callingEvents() {

        try {
            // The missing-message fetch runs on its own thread after a 10-second delay. Offline
            // messages and contacts sync right away on the calling thread, so they start before
            // that fetch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Thread.sleep(10000);
                        getTheMissingMessageFromSocket();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();

            syncOfflineMessages();
            syncContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Helper.getInstance().closeKeyBoard(this, parent_view);
    }

    @Override
    public void onPageSelected(int arg0) {
        TAB_POSITION = arg0;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(groupPhoto.getWindowToken(), 0);
        // The next button is hidden on pages 3 and 4 and shown on every other page.
        if (viewPager.getCurrentItem() == 4 || viewPager.getCurrentItem() == 3) {
            next_button.setVisibility(View.GONE);
        } else {
            next_button.setVisibility(View.VISIBLE);
        }

        setTabSelectTextColor(TAB_POSITION);

        if(TAB_POSITION==0){
            groupActionsHolder.setVisibility(View.VISIBLE);
            exit_layout.setVisibility(View.GONE);
            // Every role and status branch hides both add-members and delete-group. The role
            // values only change which branch runs.
            if (SELF_ROLE == 3 && USER_STATUS==1) {
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            } else if (SELF_ROLE == 1 && USER_STATUS==1) {
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            }else{
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            }
            expanding(true,true);
        }else if(TAB_POSITION==1){
            // Page 1 notifies the group-info handler with message 0, but only while one is
            // registered.
            if(HandlerHolder.groupinfoUiHandle != null)
                HandlerHolder.groupinfoUiHandle.sendEmptyMessage(0);
            if ((SELF_ROLE == 3 || SELF_ROLE == 1) && USER_STATUS==1) {
                groupActionsHolder.setVisibility(View.VISIBLE);
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
            } else {
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
                groupActionsHolder.setVisibility(View.VISIBLE);
            }
            exit_layout.setVisibility(View.GONE);
            expanding(false,true);
        }else{
            // Pages 2 and above get the same action-holder state as page 1, but no handler
            // message.
            if(TAB_POSITION >1 ){
                addMembers.setVisibility(View.GONE);
                deleteGroup.setVisibility(View.GONE);
                groupActionsHolder.setVisibility(View.VISIBLE);
            }
            exit_layout.setVisibility(View.GONE);
            expanding(false,true);
        }
    }



    /**
     * The animate parameter is not read, and the bar always animates. appbar and mAppBarLayout
     * come from the same view id.
     */
    private void expanding(final boolean expand, boolean animate) {
            // To expand the app bar
            final AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
            appbar.setExpanded(expand, true);
            if(expand){
                mAppBarLayout.setVisibility(View.VISIBLE);
            }
            // Each call adds another offset listener. Earlier listeners stay attached, and each
            // keeps the expand value it was created with.
            appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset){
                    // The bar is fully collapsed when the offset equals minus its height, for
                    // example -300 for a height of 300. Only then is it hidden, and only when
                    // collapsing was asked for.
                    if (appBarLayout.getHeight() == -verticalOffset ) {
                        if(!expand){
                            mAppBarLayout.setVisibility(View.GONE);
                        }else {
                            mAppBarLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mAppBarLayout.setVisibility(View.VISIBLE);
                    }
                }});

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {

            // Touches on the group photo are consumed after closing the keyboard, so the photo
            // never receives clicks.
            case R.id.groupPhoto:
                Helper.getInstance().closeKeyBoard(this, v);
                return true;
        }
        return false;
    }


    /**
     * cancel and Accept act on PERMISSION_REQUEST_CODE. Only 125 and 127 are handled here, so any
     * other code, including the default 0, makes cancel do nothing.
     */
    @Override
    public void cancel() {
        switch (PERMISSION_REQUEST_CODE){
            case 125:
                emitstopAudioCall();
                break;

            case 127:
                emitstopVideoCall();
                break;
        }

    }

    @Override
    public void Accept() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // This opens the app's own details page in system settings. The result returns under the
        // same request code that the dialog was shown for.
        startActivityForResult(intent,PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void socketOnCallEnd() {
        // Clearing the call state makes a later request-127 result take the video-call path
        // instead of socketOnInitiateCall.
        getCallObject=null;
        isCallDetect=false;
    }
}
