/*
 * Lets the user switch chat notifications on or off, turn message previews on or off, and choose
 * the notification sounds for one-to-one and group chats, keeping every value in one private
 * SharedPreferences file. onCreate applies the stored theme, then intiviews binds the views, loads
 * the saved switch states and stores a default sound URI when none exists. Row taps flip switches
 * and write flags through the shared editor field. The sound rows set isUserSoundClicked or
 * isGroupSoundClicked, and onActivityResult reads those flags later to decide which chat type the
 * picked sound belongs to. The master switch stores notification_status as 1 or 2 through its own
 * editor.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;

/**
 * Settings screen for notification toggles and the notification sounds of user and group chats,
 * all kept in the com.torviro.troopmessenger_SP preferences.
 */
public class NotificationSettingActvity extends BaseAppCompactActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageButton actionBack;
    TextView actionLable;
    RelativeLayout rlNotification, rlNotificationPreview, groupNotification, messageNotification, messagePreview;
    RelativeLayout rlUserSound, rlGroupSound, rlGroupNotification;
    SharedPreferences sharedPreferences;
    /**
     * Created once in intiviews and reused by the click and result handlers, so those handlers
     * depend on intiviews having run first.
     */
    SharedPreferences.Editor editor;
    /**
     * At most one of these two flags is true after any row tap. They carry the chat type across
     * the round trip to the picker activity, and they also tell updateTheShowHideNotification
     * which switch to flip.
     */
    boolean isUserSoundClicked = false;
    boolean isGroupSoundClicked = false;
    /**
     * Request code passed to startActivityForResult. onActivityResult does not compare
     * requestCode, so it handles any RESULT_OK result that carries data as a ringtone pick.
     */
    public static int RINGTONE_RESULT_CODE = 111;
    SwitchCompat notificationEnableDisable, groupNotificationEnableDisable, messagePreviewEnableDisable;
    TextView tvUserRingToneName, tvGroupRingToneName;
    /**
     * Master switch, mirroring notification_status rather than the per-type flags.
     */
    SwitchCompat swNotificationEnableDisable;


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The field is only assigned in onCreate, so it is fetched here if a configuration change
        // arrives while it is still null.
        if(sharedPreferences==null){
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        // On API 29 and later, a change in night mode recreates the activity only when no theme
        // has been chosen or the default theme is set, so the screen follows the system setting.
        // An explicitly chosen theme keeps the current look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean themeselected = sharedPreferences.getBoolean("theme_selected", false);
            boolean themeDefault = sharedPreferences.getBoolean("theme_default", false);
            if (!themeselected||themeDefault){
                // the full uiMode is compared, so only the normal UI type triggers a recreate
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        //apt the theme based on the selected theme in app
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }

        setContentView(R.layout.notification_settings_layout);
        // The AppCompat night mode is forced to match the stored choice, so the system day/night
        // setting does not override it.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        intiviews();
    }

    private void intiviews() {
        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);
        actionLable=findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Notifications));
        tvUserRingToneName = findViewById(R.id.tvUserRingToneName);
        tvGroupRingToneName = findViewById(R.id.tvGroupRingToneName);
        rlNotification = findViewById(R.id.rlNotification);
        rlGroupNotification = findViewById(R.id.rlGroupNotification);
        rlNotificationPreview = findViewById(R.id.rlNotificationPreview);
        rlUserSound = findViewById(R.id.rlUserSound);
        rlGroupSound = findViewById(R.id.rlGroupSound);
        messageNotification = findViewById(R.id.messageNotification);
        groupNotification = findViewById(R.id.groupNotification);
        messagePreview = findViewById(R.id.messagePreview);

        rlNotification.setOnClickListener(this);
        rlGroupNotification.setOnClickListener(this);
        rlUserSound.setOnClickListener(this);
        rlGroupSound.setOnClickListener(this);
        rlNotificationPreview.setOnClickListener(this);

        notificationEnableDisable = findViewById(R.id.notificationEnableDisable);
        groupNotificationEnableDisable = findViewById(R.id.groupNotificationEnableDisable);
        messagePreviewEnableDisable = findViewById(R.id.messagePreviewEnableDisable);

        // Missing keys read as false, so on first run all three switches start off.
        notificationEnableDisable.setChecked(sharedPreferences.getBoolean("user_notification_enable", false));
        groupNotificationEnableDisable.setChecked(sharedPreferences.getBoolean("group_notification_enable", false));
        messagePreviewEnableDisable.setChecked(sharedPreferences.getBoolean("notification_message_preview", false));

        // The editor must exist before the default-sound seeding below, which writes through it.
        editor = sharedPreferences.edit();
        // Below API 24 the group notification row is hidden.
        if (Build.VERSION.SDK_INT < 24) {
            groupNotification.setVisibility(View.GONE);
        }
        if (sharedPreferences.getBoolean("user_notification_enable", false)) {
            notificationEnableDisable.setChecked(true);
        }
        if (sharedPreferences.getBoolean("group_notification_enable", false)) {
            groupNotificationEnableDisable.setChecked(true);
        }
        if (sharedPreferences.getBoolean("notification_message_preview", false)) {
            messagePreviewEnableDisable.setChecked(true);
        }

        if (sharedPreferences.getString("user_notification_uri", "") != null && !sharedPreferences.getString("user_notification_uri", "").isEmpty()) {
            tvUserRingToneName.setText(sharedPreferences.getString("user_notification_title", ""));
        } else {
            editor.putString("user_notification_title", "Default");
            editor.putString("user_notification_uri", String.valueOf(Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.tune4)));
            editor.apply();
            tvUserRingToneName.setText(getString(R.string.Default));
        }
        // The switch is checked unless notification_status is 2. The listener is attached after
        // this, and setTheViews then sets the same state, so loading fires no change event and
        // writes nothing.
        swNotificationEnableDisable=findViewById(R.id.swNotificationEnableDisable);
        swNotificationEnableDisable.setChecked(!(sharedPreferences.getInt("notification_status",0) == 2));
        swNotificationEnableDisable.setOnCheckedChangeListener(this);
        setTheViews();

        // Same seeding as the user sound above, but for group chats. The URI points at the same
        // bundled raw resource.
        if (sharedPreferences.getString("group_notification_uri", "") != null && !sharedPreferences.getString("group_notification_uri", "").isEmpty()) {
            tvGroupRingToneName.setText(sharedPreferences.getString("group_notification_title", ""));
        } else{
            editor.putString("group_notification_title", "Default");
            editor.putString("group_notification_uri", String.valueOf(Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.tune4)));
            editor.apply();
            tvGroupRingToneName.setText(getString(R.string.Default));
        }
    }

    /**
     * Status 2 unchecks the master switch. Status 1, 0 (never written) or any other value checks
     * it.
     */
    private void setTheViews() {
        if (sharedPreferences != null) {
            int notification_status = sharedPreferences.getInt("notification_status", 0);
            switch (notification_status) {
                case 1:
                    swNotificationEnableDisable.setChecked(true);
                    break;
                case 2:
                    swNotificationEnableDisable.setChecked(false);
                    break;
                default:
                    swNotificationEnableDisable.setChecked(true);
                    break;
            }
        }
    }


    /**
     * Tapping a row, not the switch itself, toggles a setting. The two notification rows reuse the
     * sound flags to tell updateTheShowHideNotification which switch to flip.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.actionBack:
                onBackPressed();
                break;
            case R.id.rlNotification:
                isUserSoundClicked = true;
                isGroupSoundClicked = false;
                updateTheShowHideNotification();
                break;
            case R.id.rlGroupNotification:
                isUserSoundClicked = false;
                isGroupSoundClicked = true;
                updateTheShowHideNotification();
                break;
            case R.id.rlNotificationPreview:
                updateTheMessagePreviewNotification();
                break;
            case R.id.rlUserSound:
                isUserSoundClicked = true;
                isGroupSoundClicked = false;
                // Without permission to write system settings, the system screen for granting it
                // to this package opens instead of the picker. Nothing reopens the picker
                // afterwards, so the user must tap the row again after returning.
                if (checkSystemWritePermission()) {
                    openTheRingTone();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.rlGroupSound:
                isUserSoundClicked = false;
                isGroupSoundClicked = true;
                // Same permission gate as the user sound row, with the group flag set.
                if (checkSystemWritePermission()) {
                    openTheRingTone();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reads the switch's current state, sets the opposite, and stores that opposite value under
     * notification_message_preview. Exceptions are only printed.
     */
    private void updateTheMessagePreviewNotification() {
        try {
            if (messagePreviewEnableDisable.isChecked()) {
                messagePreviewEnableDisable.setChecked(false);
                editor.putBoolean("notification_message_preview", false);
            } else {
                messagePreviewEnableDisable.setChecked(true);
                editor.putBoolean("notification_message_preview", true);
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, tapping rlNotification while notificationEnableDisable is on sets
     * isUserSoundClicked, turns the switch off and stores user_notification_enable=false. If
     * neither flag is set, nothing is written and apply commits no change.
     */
    private void updateTheShowHideNotification() {
        try {
            if (isUserSoundClicked) {
                if (notificationEnableDisable.isChecked()) {
                    notificationEnableDisable.setChecked(false);
                    editor.putBoolean("user_notification_enable", false);
                } else {
                    notificationEnableDisable.setChecked(true);
                    editor.putBoolean("user_notification_enable", true);
                }
            } else if (isGroupSoundClicked) {
                if (groupNotificationEnableDisable.isChecked()) {
                    groupNotificationEnableDisable.setChecked(false);
                    editor.putBoolean("group_notification_enable", false);
                } else {
                    groupNotificationEnableDisable.setChecked(true);
                    editor.putBoolean("group_notification_enable", true);
                }
            }
            if (editor != null) {
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the system picker for notification sounds with a Default entry, preselecting the sound
     * stored for the active chat type so the current choice is highlighted.
     */
    private void openTheRingTone() {
        Intent getRingToneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        getRingToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        getRingToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        getRingToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The path of the system default notification URI is the fallback when no URI is stored
        // for the chat type. A stored value equal to that path maps back to the full default URI
        // rather than being parsed as a URI.
        Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        String defaultUriString = null;
        if (defaultUri != null) {
            defaultUriString = defaultUri.getPath();
        }
        // If neither click flag is set, this stays null and the picker opens with nothing
        // preselected.
        String ringToneUri = null;
        if (isUserSoundClicked) {
            ringToneUri = sharedPreferences.getString("user_notification_uri", defaultUriString);
        } else if (isGroupSoundClicked) {
            ringToneUri = sharedPreferences.getString("group_notification_uri", defaultUriString);
        }
        // "NoSound" or no stored value leaves the picker without a preselected tone
        Uri setRingtoneUri = null;
        if (ringToneUri != null) {
            if (ringToneUri.equals("NoSound")) {
            } else if (ringToneUri.equals(defaultUriString)) {
                setRingtoneUri = defaultUri;
            } else {
                setRingtoneUri = Uri.parse(ringToneUri);
            }
        }
        getRingToneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, setRingtoneUri);
        startActivityForResult(getRingToneIntent, RINGTONE_RESULT_CODE);

    }

    /**
     * Before API 23 there is no runtime check for writing system settings, so the method returns
     * true. On 23 and later, Settings.System.canWrite decides.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(this);
        }
        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker returns no RESULT_OK, so the stored sound and the label stay
        // unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            // The picker returns a null URI when the silent entry is chosen. That case stores the
            // literal "NoSound" as both title and URI, which intiviews treats as set and
            // openTheRingTone maps to no preselection.
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (pickedUri != null) {
                Ringtone rt = RingtoneManager.getRingtone(this, pickedUri);
                // The picked tone is kept only in this app's setting for the chat type; the
                // device-wide default notification sound is left as it is. If no Ringtone can be
                // resolved for the URI, nothing is stored or shown for it.
                if (rt != null) {
                    String ringToneTitle;
                    // Choosing the picker's Default entry returns the system default notification
                    // URI, so the localized Default string is shown in place of the ringtone's own
                    // title.
                    if (pickedUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
                        ringToneTitle = getString(R.string.Default);
                    } else {
                        ringToneTitle = rt.getTitle(this);
                    }
                    // The flags come from the last row tap before the picker opened, so they
                    // select which key pair and label receive the result.
                    if (isUserSoundClicked) {
                        editor.putString("user_notification_title", ringToneTitle);
                        editor.putString("user_notification_uri", String.valueOf(pickedUri));
                        if (tvUserRingToneName != null) {
                            tvUserRingToneName.setText(ringToneTitle);
                        }
                    } else if (isGroupSoundClicked) {
                        editor.putString("group_notification_title", ringToneTitle);
                        editor.putString("group_notification_uri", String.valueOf(pickedUri));
                        if (tvGroupRingToneName != null) {
                            tvGroupRingToneName.setText(ringToneTitle);
                        }
                    }
                }
            } else {
                if (isUserSoundClicked) {
                    editor.putString("user_notification_title", "NoSound");
                    editor.putString("user_notification_uri", "NoSound");
                    if (tvUserRingToneName != null) {
                        tvUserRingToneName.setText("NoSound");
                    }
                } else if (isGroupSoundClicked) {
                    editor.putString("group_notification_title", "NoSound");
                    editor.putString("group_notification_uri", "NoSound");
                    if (tvGroupRingToneName != null) {
                        tvGroupRingToneName.setText("NoSound");
                    }
                }

            }

            // Every put from this result is committed in one asynchronous apply.
            if (editor != null) {
                editor.apply();
            }


        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the master switch is handled here. The per-type switches change through row taps,
        // not through this listener.
        if(compoundButton.getId() == R.id.swNotificationEnableDisable) {
            swNotificationEnableDisable.setChecked(b);
            updateTheViewAndSharedPreference(b);
        }
    }

    /**
     * Writes 1 for on and 2 for off through a fresh editor, independent of the editor field, with
     * each write applied immediately. setTheViews and intiviews treat an unwritten 0 the same as
     * 1.
     */
    private void updateTheViewAndSharedPreference(boolean b) {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (b) {
            editor.putInt("notification_status", 1).apply();
        } else {
            editor.putInt("notification_status", 2).apply();
        }
    }
}
