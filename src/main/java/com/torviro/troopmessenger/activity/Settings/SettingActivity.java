/*
 * Builds the settings screen: a profile header, a grid of square tiles that each open a settings
 * page, and a dialog for choosing the light, dark or system theme. onCreate applies the stored
 * theme before inflating the layout, reads the workspace ids from the launching intent, registers
 * this screen's handler in a shared holder, and then fills the views. The theme is kept in shared
 * preferences under "theme" (0 light, 1 dark), "theme_selected" and "theme_default". Those keys
 * are read again on configuration changes and written by the dialog. A changed theme takes effect
 * by recreating the screen or by rebuilding the task stack.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torviro.contactlibrary.interfaces.AccessTokenListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.recent.MainActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.contactsApp.activity.ContactsListActivity;
import com.torviro.troopmessenger.contactsApp.activity.SyncContactsActivity;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseAppCompactActivity implements View.OnClickListener {

    /**
     * Theme tile; a tap opens the theme dialog in updateTheTheme.
     */
    LinearLayout rlTheme;
    /**
     * Preference file holding the theme keys and the user's name, email and phone; opened in
     * onCreate and reopened in onConfigurationChanged if still null.
     */
    SharedPreferences sharedPreferences;
    /**
     * Square tiles sized and wired together in initView; each click is routed by view id in
     * onClick.
     */
    LinearLayout rlFiles, rlActivity, rlPassword, rlSecurity, rlNotification, rlPreference, rlWallPaper,
            rlLanguage;
    /**
     * Workspace and workspace-user ids taken from the launching intent; they pick the profile
     * shown and are passed to most pages this screen opens.
     */
    String WORKSPACEID, WORKSPACEUSERID;
    /**
     * Intent flag that makes the first bottom tab go back instead of opening the home screen
     * again.
     */
    boolean isHome = false;
    HorizontalScrollView hsBottomView;
    ImageButton actionBack;
    TextView actionLable;
    ImageView userPic;
    TextView tvProfileName, tvDesignation;
    UsersTable usersTable;
    Contact contact;
    /**
     * Handler published through HandlerHolder.settingHanlder so that code outside this class can
     * send this screen a refresh message.
     */
    Handler uiHanlder = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // refresh request for this screen
            if (msg.what == 12255) {
                // Rebuilds the activity so views and theme are read again from scratch.
                recreate();
            }
        }
    };
    RelativeLayout topView;

    /**
     * Row of four bottom tabs built by addTheViews.
     */
    LinearLayout linearLayout = null;
    /**
     * Index of the highlighted bottom tab, written by highLightTab; onCreate starts it at 1 unless
     * the screen was opened from home, which gives 0.
     */
    int previousPosition = 0;

    /**
     * Kept in a field so that the dialog's button listeners can dismiss it.
     */
    Dialog dialog = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //check if the settings are not present.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }

        // Only on Android 10 and later, and only when the user has not picked a fixed theme or has
        // picked the system default, does a system dark-mode switch recreate the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean themeSelected = sharedPreferences.getBoolean("theme_selected", false);
            boolean ThemeDefault = sharedPreferences.getBoolean("theme_default", false);
            if (!themeSelected || ThemeDefault) {
                // full uiMode value: night flag combined with the normal UI type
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        // Missing key counts as 0, which is the light theme.
        int themeMode = sharedPreferences.getInt("theme", 0);

        if (themeMode == 1) {
            // setTheme must run before setContentView, or the layout inflates with the manifest
            // theme instead of the stored one.
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.setting_layout);

        // Forces AppCompat night mode to the stored choice, overriding the system setting for the
        // app.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        WORKSPACEID = getIntent().getStringExtra("workspace_id");
        WORKSPACEUSERID = getIntent().getStringExtra("workspace_userid");
        isHome = getIntent().getBooleanExtra("isHome", false);

        // Example: opened from home gives isHome true and previousPosition 0; opened from anywhere
        // else gives 1.
        previousPosition = !isHome ? 1 : 0;

        usersTable = UsersTable.getInstance(this);
        // Shared marker for the screen now in front; it is set to 6 both here and in onResume.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        // Registers this instance's handler; onDestroy clears it only if it is still this one.
        HandlerHolder.settingHanlder = uiHanlder;
        // initView must run before setProfile, which writes into the text and image views found
        // there.
        initView();
        setProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, not only on create, so the marker points at this screen again
        // whenever it comes back to the front.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
    }

    @Override
    protected void onDestroy() {
        // Drops pending refresh messages so none calls recreate on a destroyed activity.
        uiHanlder.removeCallbacksAndMessages(null);
        // Clears the shared holder only when it still refers to this handler, leaving in place a
        // handler registered by another instance.
        if (HandlerHolder.settingHanlder == uiHanlder) {
            HandlerHolder.settingHanlder = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the signed-in user's profile for the workspace and shows the name, the designation and
     * a rounded picture.
     */
    private void setProfile() {
        contact = usersTable.getProfile(WORKSPACEUSERID, WORKSPACEID);
        // Without a profile the screen closes at once and returns before any view is touched.
        if (contact == null) {
            onBackPressed();
            finish();
            return;
        }
        tvProfileName.setText(Helper.getInstance().captilizeText(contact.getName()));
        String designation = contact.getDesignation();
        String userPicName = contact.getUserPic();
        // Designation is shown only when it is non-blank and not the literal text "null";
        // otherwise the layout's default text stays.
        if (designation != null && !designation.trim().isEmpty() && !designation.trim().equals("null")) {
            tvDesignation.setText(designation);
        }

        // The same blank and "null" checks decide between the stored picture and the default
        // no-user drawable; both paths use the rounding transform.
        if (userPicName != null && !userPicName.trim().isEmpty() && !userPicName.trim().equals("null")) {
            String path = Helper.getInstance().getAttachmentPath(SettingActivity.this, userPicName);
            // A load failure falls back to the same default drawable that is used as the
            // placeholder; all cache levels are kept.
            Glide.with(SettingActivity.this)
                    .load(path)
                    .error(ContextCompat.getDrawable(SettingActivity.this, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(SettingActivity.this, R.drawable.ic_no_user_pic))
                    .transform(new BitmapTransformation[]{new GlideRoundImageTransform(SettingActivity.this)})
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(userPic);
        } else {
            Glide.with(SettingActivity.this)
                    .load(R.drawable.ic_no_user_pic)
                    .error(ContextCompat.getDrawable(SettingActivity.this, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(SettingActivity.this, R.drawable.ic_no_user_pic))
                    .transform(new BitmapTransformation[]{new GlideRoundImageTransform(SettingActivity.this)})
                    .into(userPic);
        }
    }

    /**
     * Finds the views, hides the bottom tab strip, sizes the nine tiles and routes their clicks,
     * the back button's and the profile header's to onClick.
     */
    private void initView() {
        actionBack = findViewById(R.id.actionBack);
        actionLable = findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Settings));

        actionBack.setOnClickListener(this);
        userPic = findViewById(R.id.userPic);
        tvProfileName = findViewById(R.id.tvProfileName);
        tvDesignation = findViewById(R.id.tvDesignation);

        rlFiles = findViewById(R.id.rlFiles);
        rlActivity = findViewById(R.id.rlActivity);
        rlPassword = findViewById(R.id.rlPassword);
        rlSecurity = findViewById(R.id.rlSecurity);
        rlNotification = findViewById(R.id.rlNotification);
        rlPreference = findViewById(R.id.rlPreference);
        rlWallPaper = findViewById(R.id.rlWallPaper);
        rlTheme = findViewById(R.id.rlTheme);
        rlLanguage = findViewById(R.id.rlLanguage);
        hsBottomView = findViewById(R.id.hsBottomView);
        // Hidden, so the tab row that addTheViews would add to it is never visible.
        hsBottomView.setVisibility(View.GONE);
        topView = findViewById(R.id.topView);
        topView.setOnClickListener(this);

        // square tiles, three per row
        int width = (AppSocket.deviceWidth / 3) - 20;
        // The same params object is shared by all nine tiles, so each gets the same width and
        // height.
        ViewGroup.LayoutParams params = rlFiles.getLayoutParams();
        params.height = width;
        params.width = width;

        rlFiles.setLayoutParams(params);
        rlActivity.setLayoutParams(params);
        rlPassword.setLayoutParams(params);
        rlSecurity.setLayoutParams(params);
        rlNotification.setLayoutParams(params);
        rlPreference.setLayoutParams(params);
        rlWallPaper.setLayoutParams(params);
        rlTheme.setLayoutParams(params);
        rlLanguage.setLayoutParams(params);

        rlFiles.setOnClickListener(this);
        rlActivity.setOnClickListener(this);
        rlPassword.setOnClickListener(this);
        rlSecurity.setOnClickListener(this);
        rlNotification.setOnClickListener(this);
        rlPreference.setOnClickListener(this);
        rlWallPaper.setOnClickListener(this);
        rlTheme.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
    }

    /**
     * Marks one tab as selected and animates the other tabs back to their unselected layout.
     */
    private void highLightTab(int position, ViewGroup tabHost) {

        TransitionSet set = getTransitionSet();
        // Must be called before the constraints change so that ChangeBounds can animate from the
        // old bounds to the new ones.
        TransitionManager.beginDelayedTransition(tabHost, set);
        for (int i = 0; i < tabHost.getChildCount(); i++) {
            View tabView = tabHost.getChildAt(i);
            // Only the child whose index equals position gets the selected layout; an index
            // outside the child range leaves every tab unselected.
            this.getTabView(i, tabView, i == position);
            tabHost.setBackground(null);
            tabHost.setPaddingRelative(0, 0, 0, 0);
        }
        previousPosition = position;
    }

    /**
     * Fills one tab from the shared icon, title, colour and size lists at the given index, then
     * swaps its constraints between the selected and unselected layouts.
     */
    private void getTabView(int position, View tabView, boolean isSelected) {
        ImageView tabImage = tabView.findViewById(R.id.tab_image);
        // The index must be valid in each AppSocket list, or get throws.
        tabImage.setImageResource(AppSocket.mFragmentIconList.get(position));
        ConstraintLayout root = tabView.findViewById(R.id.root);
        ConstraintSet set = new ConstraintSet();

        ImageView imgViewTabForeground = tabView.findViewById(R.id.image_foreground);
        ImageView textViewTabForeground = tabView.findViewById(R.id.text_foreground);

        TextView tabTittle = tabView.findViewById(R.id.tab_title);

        tabTittle.setText(AppSocket.mFragmentTitleList.get(position));
        tabTittle.setGravity(Gravity.CENTER);

        // A null colour entry falls back to opaque rgb(40, 45, 130); other entries are resource
        // ids.
        tabTittle.setTextColor(AppSocket.mFragmentColorList.get(position) == null ?
                Color.argb(255, 40, 45, 130) : getResources().getColor(AppSocket.mFragmentColorList.get(position)));

        if (AppSocket.mFragmentSizeList.get(position) != null) {
            // The size entry is read as raw pixels, not sp; a null entry keeps the layout's text
            // size.
            tabTittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSocket.mFragmentSizeList.get(position));
        }

        // Starts from the current constraints so only the anchors changed below are different.
        set.clone(root);

        // Target 0 in the connections below is ConstraintSet.PARENT_ID, the root itself.
        set.connect(textViewTabForeground.getId(), ConstraintSet.TOP, isSelected ? tabTittle.getId() : tabImage.getId(), ConstraintSet.BOTTOM);

        // Selected: the icon loses its bottom anchor and the title is centred vertically in the
        // tab.
        if (isSelected) {
            set.clear(tabImage.getId(), ConstraintSet.BOTTOM);
            set.connect(tabTittle.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
            set.connect(tabTittle.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        } else {
            // Unselected: the icon is pinned to the bottom and the title's top is set at the
            // parent's bottom, which places it under the visible area.
            set.connect(tabImage.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
            set.clear(tabTittle.getId(), ConstraintSet.BOTTOM);
            set.connect(tabTittle.getId(), ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
        }

        // The image foreground ends at the icon's bottom when selected and starts there when not,
        // so it moves to the other side of that edge.
        set.clear(imgViewTabForeground.getId(), isSelected ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
        set.connect(imgViewTabForeground.getId(), isSelected ? ConstraintSet.BOTTOM : ConstraintSet.TOP, tabImage.getId(), ConstraintSet.BOTTOM);
        set.applyTo(root);
    }

    /**
     * One 200 ms ChangeBounds transition; with ORDERING_TOGETHER all tabs move at once.
     */
    private TransitionSet getTransitionSet() {
        TransitionSet set = new TransitionSet();
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(200);
        set.addTransition(changeBounds);
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        return set;
    }

    /**
     * Builds four equal tabs, each inflated from custom_tab_bottom and tagged with its index,
     * highlights index 3 and adds the row to the bottom scroll view.
     */
    private void addTheViews() {

        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setWeightSum(4.0f);
        for (int i = 0; i < 4; i++) {
            LinearLayout linearLayoutsub = new LinearLayout(this);
            // Example: 1080 px wide gives at least 1080 / 4 - 10 = 260 px per tab.
            linearLayoutsub.setMinimumWidth((AppSocket.deviceWidth / 4) - 10);
            linearLayoutsub.setGravity(Gravity.CENTER);

            linearLayoutsub.setPadding(5, 8, 5, 8);
            linearLayoutsub.setTag(i);
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom, null);
            linearLayoutsub.addView(view);

            linearLayout.addView(linearLayoutsub);


            linearLayoutsub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = -1;
                    // The tag is turned back into an index through its text; any other tag leaves
                    // -1, which no case below matches.
                    switch (String.valueOf(v.getTag())) {
                        case "0": {
                            position = 0;
                            break;
                        }
                        case "1": {
                            position = 1;
                            break;
                        }
                        case "2": {
                            position = 2;
                            break;
                        }
                        case "3": {
                            position = 3;
                            break;
                        }
                    }
                    // Tab 0 goes home, tab 1 starts a conference, tab 2 opens files; tab 3, the
                    // highlighted one, has no action.
                    switch (position) {
                        case 0: {
                            // Opened from home, going back is enough; otherwise the home screen is
                            // opened at index 0.
                            if (isHome) {
                                onBackPressed();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            } else {
                                Navigation.getInstance().home(SettingActivity.this, 0, false);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;
                        }
                        case 1: {
                            callCattleCall();
                            break;
                        }
                        case 2: {
                            Navigation navigation = Navigation.getInstance();
                            navigation.openFileMyDeck(SettingActivity.this, WORKSPACEID, WORKSPACEUSERID, false);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        }
                    }
                }
            });
        }
        highLightTab(3, linearLayout);
        hsBottomView.addView(linearLayout);
    }

    private void callCattleCall() {
        // Uses the workspace ids held in AppSocket, not the ids read from this screen's intent.
        Navigation.getInstance().openConferenceStartActvity(this, AppSocket.WORKSPACE_ID, AppSocket.WORKSPACE_USERID, false);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Registers the user with the contacts library and then opens either the contacts list or the
     * sync screen, depending on which callback the library invokes.
     */
    private void openContacts() {

        ContactsApi.INSTANCE.setCLIENT_ID("YOUR_CONTACTS_CLIENT_ID");
        ContactsApi.INSTANCE.setClIENT_SECRECT("YOUR_CONTACTS_CLIENT_SECRET");

        // Request body is {"user": {"name", "email", "mobile"}}; a missing first or last name
        // still leaves the space between them.
        JSONObject jsonObject = new JSONObject();
        JSONObject userData = new JSONObject();
        try {
            jsonObject.put("name", sharedPreferences.getString("user_f_name", "") + " " + sharedPreferences.getString("user_l_name", ""));
            jsonObject.put("email", sharedPreferences.getString("user_email", ""));
            jsonObject.put("mobile", sharedPreferences.getString("user_phone", ""));

            userData.put("user", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress shown here is closed in the callbacks below.
        Helper.getInstance().openProgress(this);

        ContactsApi.INSTANCE.register(userData, new AccessTokenListener() {
            @Override
            public void onAccessTokenGranted(@NonNull String token, boolean isSynced) {
                // With a token and synced contacts, the contacts list opens; without sync this
                // callback does nothing else.
                if (isSynced) {
                    ContactsListActivity.moveToActivity(SettingActivity.this, false);
                    Helper.getInstance().closeProgress(SettingActivity.this);
                }
            }

            @Override
            public void onError(@Nullable String error) {
                showToast(error);
                Helper.getInstance().closeProgress(SettingActivity.this);
            }

            @Override
            public void authenticationGranted() {

                // Once authentication succeeds, the sync screen opens with isHome false.
                Intent intent = new Intent(SettingActivity.this, SyncContactsActivity.class);
                intent.putExtra("isHome", false);
                startActivity(intent);
                Helper.getInstance().closeProgress(SettingActivity.this);
            }
        });
    }

    /**
     * Posts the toast to the UI thread so the method can be called from any thread.
     */
    private void showToast(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(SettingActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its own page, most of them for the current workspace; the header opens
        // the user's own profile.
        switch (v.getId()) {
            case R.id.actionBack: {
                onBackPressed();
                break;
            }
            case R.id.rlTheme: {
                updateTheTheme();
                break;
            }
            case R.id.rlActivity: {
                Navigation.getInstance().openProfileActivity(this, WORKSPACEID);
                break;
            }
            case R.id.rlFiles: {
                Navigation.getInstance().openFilesPage(this, WORKSPACEID);
                break;
            }
            case R.id.rlSecurity: {
                Navigation.getInstance().openSecurityPage(this, WORKSPACEID);
                break;
            }
            case R.id.rlLanguage: {
                Navigation.getInstance().openLanguagePage(this);
                break;
            }
            case R.id.rlPassword: {
                Navigation.getInstance().openPasswordPage(this, WORKSPACEID);
                break;
            }
            case R.id.rlNotification: {
                Navigation.getInstance().openNotificationSetting(this);
                break;
            }
            case R.id.rlPreference: {
                Navigation.getInstance().openPreferencePage(this, WORKSPACEID);
                break;
            }
            case R.id.rlWallPaper: {
                Navigation.getInstance().openWallpaperpage(this);
                break;
            }
            case R.id.topView: {
                Navigation.getInstance().selfProfile(this, WORKSPACEUSERID, WORKSPACEID, false, 0, false);
            }
        }
    }

    /**
     * Fills a DisplayMetrics from the default display; updateTheTheme uses it to size the dialog.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(deviceDisplayMetrics);
        return deviceDisplayMetrics;
    }

    /**
     * Shows the theme dialog with the stored choice preselected and, on OK, saves the new choice
     * and restarts the task if anything changed.
     */
    private void updateTheTheme() {

        dialog = new Dialog(this, R.style.common_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_theme);
        // Example: 1080 px wide gives a dialog 972 px wide, 90% of the screen.
        dialog.getWindow().getAttributes().width = (int) (getDeviceMetrics(SettingActivity.this).widthPixels * 0.9);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        RadioGroup rgTheme = dialog.findViewById(R.id.rgTheme);
        RadioButton rbLight = dialog.findViewById(R.id.rbLight);
        RadioButton rbDark = dialog.findViewById(R.id.rbDark);

        boolean themeSelected = sharedPreferences.getBoolean("theme_selected", false);
        boolean themeDefault = sharedPreferences.getBoolean("theme_default", false);

        RadioButton rbSystemDefault = dialog.findViewById(R.id.rbSystemDefault);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Poppins-Regular.ttf");

        rbSystemDefault.setTypeface(typeface);
        rbDark.setTypeface(typeface);
        rbLight.setTypeface(typeface);

        // The system-default option exists only on Android 10 and later; it is checked when no
        // fixed theme was picked or when the default was chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rbSystemDefault.setVisibility(View.VISIBLE);
            if (!themeSelected || themeDefault) {
                rbSystemDefault.setChecked(true);
            } else {
                // Otherwise the stored value picks the button: 0 checks Light and 1 checks Dark.
                rbLight.setChecked(sharedPreferences.getInt("theme", 0) == 0);
                rbDark.setChecked(sharedPreferences.getInt("theme", 0) == 1);
            }
        } else {
            rbSystemDefault.setVisibility(View.GONE);
            rbLight.setChecked(sharedPreferences.getInt("theme", 0) == 0);
            rbDark.setChecked(sharedPreferences.getInt("theme", 0) == 1);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                SharedPreferences.Editor editor = sharedPreferences.edit();

                boolean restart = false;
                // The visibility test ignores the system-default button on older versions, where
                // it is hidden.
                if ((rbSystemDefault.getVisibility() == View.VISIBLE) && rbSystemDefault.isChecked()) {
                    editor.putBoolean("theme_default", true).apply();
                    int nightModeFlags = getResources().getConfiguration().uiMode;
                    // Stores the theme that matches AppSocket.isDarkMode, so the next onCreate
                    // inflates matching styles; this branch always restarts.
                    if (AppSocket.isDarkMode) {
                        editor.putInt("theme", 1).apply();
                    } else {
                        editor.putInt("theme", 0).apply();
                    }
                    restart = true;
                } else {

                    // Any choice other than Light counts as Dark.
                    int selectedThemeId = rbLight.isChecked() ? 0 : 1;
                    // Writes and restarts only when the choice differs from the stored one or the
                    // system default was active; example: stored 0 with default off and Light
                    // picked does nothing.
                    if (sharedPreferences.getInt("theme", 0) != selectedThemeId || sharedPreferences.getBoolean("theme_default", false)) {
                        if (selectedThemeId == 1) {
                            editor.putInt("theme", 1);
                            // Dark maps to PRESENT_THEME 2 and Light to 1.
                            Theme.PRESENT_THEME = 2;
                        } else {
                            editor.putInt("theme", 0);
                            Theme.PRESENT_THEME = 1;
                        }
                        editor.putBoolean("theme_default", false);
                        editor.putBoolean("theme_selected", true);
                        editor.apply();
                        restart = true;
                    }
                }
                // rebuild the task so the new theme applies from the home screen down
                if (restart) {
                    // The rebuilt stack puts MainActivity at the bottom and this screen's own
                    // intent on top, so both start with the new theme and back leads home.
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    TaskStackBuilder.create(SettingActivity.this)
                            .addNextIntent(intent)
                            .addNextIntent(getIntent())
                            .startActivities();
                }
            }
        });
        dialog.show();
    }
}
