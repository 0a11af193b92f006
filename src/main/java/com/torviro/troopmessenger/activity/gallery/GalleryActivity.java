/*
 * Shows a tabbed media gallery for one contact or group conversation and opens tapped items in an
 * image viewer. onCreate applies the saved theme before inflating the layout, copies the entity
 * type, entity id and workspace id from the intent into static fields, and titles the screen with
 * the profile or group name. The pager adapter gets this activity's handler, whose messages 0, 1
 * and 2 carry a JSONObject that leads to Navigation.imageViewer. Back presses are first offered to
 * call and conference screens through HandlerHolder handlers.
 */
package com.torviro.troopmessenger.activity.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.gallery.adapter.GalleryFragmentSelectionAdapter;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.service.CattleCallService;

import org.json.JSONObject;

public class GalleryActivity extends BaseAppCompactActivity implements View.OnClickListener {
    private GalleryFragmentSelectionAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * These are static and shared by every instance and any code that reads them; each gallery
     * sets them again from its own intent when it resumes.
     */
    public static String entityId;
    public static String WORKSPACEID;
    /**
     * User id taken from WORKSPACEID by the helper; the handler compares entityId with it to
     * detect the user's own conversation.
     */
    public static String WORKSPACE_USERID;
    /**
     * 1 means a single contact and any other value a group; onCreate uses it to choose which table
     * supplies the title.
     */
    public static int entity;
    TextView actionLable;
    SharedPreferences sharedPreferences;
    String user_name;
    ConversationTable conversationTable;
    private long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored theme of 1 selects the dark style; it is set before setContentView so the
        // inflated views use it.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        int theme_no = sharedPreferences.getInt("theme", 0);
        if (theme_no == 1) {
            this.setTheme(R.style.DarkTheme);
        } else {
            this.setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.activity_gallery);
        // The values 2 and 1 are AppCompatDelegate's MODE_NIGHT_YES and MODE_NIGHT_NO, keeping the
        // AppCompat night mode in step with the stored theme.
        int dayNightMode;
        if (sharedPreferences.getInt("theme", 0) == 1) {
            dayNightMode = 2;
        } else {
            dayNightMode = 1;
        }
        AppCompatDelegate.setDefaultNightMode(dayNightMode);
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(GalleryActivity.this);
        entity = getIntent().getIntExtra("entity", 0);
        entityId = getIntent().getStringExtra("entityId");
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        // Derived from WORKSPACEID, so it must run after that field is set.
        WORKSPACE_USERID=Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

        // The handler passed here is how the gallery pages ask this activity to open an item.
        mSectionsPagerAdapter = new GalleryFragmentSelectionAdapter(getSupportFragmentManager(),handler,this);
         mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        actionLable = (TextView) findViewById(R.id.actionLable);

        if (entity == 1) {
            // Entity 1 reads a contact profile and any other value a group, both looked up within
            // the workspace.
            Contact contact = conversationTable.getProfile(entityId,WORKSPACEID);
            if (contact != null && contact.getName() != null) {
                user_name = contact.getName();
            }
        } else {
            GroupModel groupModel = conversationTable.getGroup(entityId,WORKSPACEID);
            if (groupModel != null && groupModel.getName() != null) {
                user_name = groupModel.getName();
            }
        }

        // The literal text "null" counts as no name, so the title from the layout stays.
        if (user_name != null && !user_name.isEmpty() && !user_name.equals("null")) {
            actionLable.setText(user_name);
        }

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void onResume() {
        super.onResume();
        entity = getIntent().getIntExtra("entity", 0);
        entityId = getIntent().getStringExtra("entityId");
        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        // Kept after WORKSPACEID for the same reason as in onCreate.
        WORKSPACE_USERID=Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // From Android 10, when the user has not picked a theme or chose the default one, a system
        // light or dark switch recreates the activity so onCreate applies the theme again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean ts = sharedPreferences.getBoolean("theme_selected", false);
            boolean td = sharedPreferences.getBoolean("theme_default", false);

            if (!ts || td) {
                // The case labels compare uiMode as a whole, so only the normal UI type combined
                // with night yes or night no leads to a recreate.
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
    @Override
    public void onClick(View view) {
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            // Only the back control is handled; other views set to this listener just record the
            // click time.
            case R.id.actionBack:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        try {
        // While a screen-share conversation is visible, back goes to the caller view as message 16
        // and this activity stays open.
        if(HandlerHolder.callerView!=null && Helper.isScreenShareConversationVisible) {

            HandlerHolder.callerView.obtainMessage(16).sendToTarget();
        }
        else {

            // Otherwise the dummy viewer is told with message 1 before any other step.
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            // The first matching full-screen screen gets message 101, checked in this order:
            // conference when its service runs and no preview is shown, then call preview, then
            // active call. Only when none matches does the activity close normally.
            if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview &&
                    HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, this)) {
                HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
            } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
            } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                HandlerHolder.callerView.obtainMessage(101).sendToTarget();
            } else {
                super.onBackPressed();
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles item taps from the gallery pages; msg.obj must be a JSONObject with file_path,
     * rowid, receiver_id and entity, and cases 0, 1 and 2 act the same.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JSONObject jsonObject0 = (JSONObject) msg.obj;
                    int entity0=jsonObject0.optInt("entity");
                    // For the user's own conversation the item's receiver_id is used and the
                    // viewer flag is true. Otherwise entity 0 uses this gallery's entityId and
                    // entity 1 uses the item's receiver_id, while any other entity opens nothing.
                    // The viewer gets entity plus one, so an item entity of 0 is passed as 1.
                    if (entityId.equals(WORKSPACE_USERID)) {
                        Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject0.optString("file_path"), jsonObject0.optString("rowid"), jsonObject0.optString("receiver_id"), entity0+1,true,WORKSPACEID,false);
                    } else {
                        if (jsonObject0.optInt("entity") == 0) {
                            Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject0.optString("file_path"), jsonObject0.optString("rowid"), entityId, entity0+1,false,WORKSPACEID,false);
                        } else if (jsonObject0.optInt("entity") == 1) {
                            Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject0.optString("file_path"), jsonObject0.optString("rowid"), jsonObject0.optString("receiver_id"), entity0+1,false,WORKSPACEID,false);
                        }
                    }
                    break;
                case 1:
                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    int entity1=jsonObject1.optInt("entity");
                    // Same routing as case 0.
                    if (entityId.equals(WORKSPACE_USERID)) {
                        Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject1.optString("file_path"), jsonObject1.optString("rowid"), jsonObject1.optString("receiver_id"), entity1+1,true,WORKSPACEID,false);
                    } else {
                        if (jsonObject1.optInt("entity") == 0) {
                            Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject1.optString("file_path"), jsonObject1.optString("rowid"), entityId, entity1+1,false,WORKSPACEID,false);
                        } else if (jsonObject1.optInt("entity") == 1) {
                            Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject1.optString("file_path"), jsonObject1.optString("rowid"), jsonObject1.optString("receiver_id"), entity1+1,false,WORKSPACEID,false);
                        }
                    }
                    break;
                case 2:
                    JSONObject jsonObject2 = (JSONObject) msg.obj;
                    int entity2=jsonObject2.optInt("entity");
                    // Same routing as case 0.
                    if (entityId.equals(WORKSPACE_USERID)) {
                        Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject2.optString("file_path"), jsonObject2.optString("rowid"), jsonObject2.optString("receiver_id"), entity2+1,true,WORKSPACEID,false);
                    } else {
                        if (jsonObject2.optInt("entity") == 0) {
                            Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject2.optString("file_path"), jsonObject2.optString("rowid"), entityId, entity2+1,false,WORKSPACEID,false);
                        } else if (jsonObject2.optInt("entity") == 1) {
                            Navigation.getInstance().imageViewer(getApplicationContext(), getSupportFragmentManager(), jsonObject2.optString("file_path"), jsonObject2.optString("rowid"), jsonObject2.optString("receiver_id"), entity2+1,false,WORKSPACEID,false);
                        }
                    }
                    break;
            }
        }
    };
}
