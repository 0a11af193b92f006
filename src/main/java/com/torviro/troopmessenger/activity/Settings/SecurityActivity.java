/*
 * Lets the user pick one app lock (PIN, image or fingerprint) and toggle notifications, and stores
 * both in the app settings table, where rows with settings_type 1 and 2 hold the lock and the
 * notification flag. Each lock switch routes through onCheckedChanged, which either opens a setup
 * screen that reports to setPinListner or, when another lock is active, a validation screen that
 * reports to loackListner. Those handlers write or clear the row through addSettings, unlock and
 * disableSecurity, and finish by calling setSecurityDefultValues, which reloads the row and brings
 * the three switches back in line with it. The show_alert_box flag is shared by all of these so
 * that switch changes made by the code itself are not taken as user requests.
 */
package com.torviro.troopmessenger.activity.Settings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.gallery.DevicePhotoGalleryActivity;
import com.torviro.troopmessenger.database.AppSettingsTable;
import com.torviro.troopmessenger.dialog.SetImageLockFragment;
import com.torviro.troopmessenger.ui.Setting.Model.Settings;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen for the lock type and notifications; it is its own switch and click listener, so
 * every toggle and the back button arrive here.
 */
public class SecurityActivity extends BaseAppCompactActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    TextView actionLable;
    LinearLayout rootView;
    RelativeLayout securityFingerPrintHolder;
    SwitchCompat imgSecurityStatus, fingerPrintSecurityStatus, pinSecurityStatus, notificationSettingsStatus;
    ImageButton actionBack;
    AppSettingsTable appSettingsTable;
    /**
     * Cached copy of the lock row (settings_type 1), refreshed by setSecurityDefultValues and
     * deactivateLock; status 1 means a lock is active, and type 1, 2 or 3 is PIN, image or
     * fingerprint.
     */
    Settings settingsSecurity;
    /**
     * Only the most recent dialog of each kind is kept, so the handlers can dismiss whichever one
     * is still open.
     */
    BottomSheetDialogFragment setImageLockFragment, setFingerLockFragment, setPinLockFragment;
    SharedPreferences sharedPreferences;
    /**
     * Picture chosen in the gallery; addSettings copies it when an image lock is saved.
     */
    Uri selectedFileuri;
    boolean is_checked = false;
    /**
     * True when a switch change should start a setup or validation flow; cleared first thing in
     * onCheckedChanged so the switches it then unchecks do not start flows of their own.
     */
    boolean show_alert_box = true;


    // Results of the screens that validate the currently active lock
    Handler loackListner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // With a fingerprint lock, a success only has to close the fingerprint dialog
                    // and clear the lock; nothing needs comparing.
                    if (settingsSecurity != null && settingsSecurity.getType() == 3) {
                        if (setFingerLockFragment != null) {
                            setFingerLockFragment.dismiss();
                            disableSecurity(settingsSecurity.getType());
                        }
                    } else {
                        String stringData = (String) msg.obj;
                        unlock(stringData);
                    }
                    break;
                case 3:
                    setSecurityDefultValues(2, false);
                    break;
                case 2:
                    // Only the first non-null dialog is dismissed, in image, fingerprint, PIN
                    // order.
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    } else if (setFingerLockFragment != null) {
                        setFingerLockFragment.dismiss();
                    } else if (setPinLockFragment != null) {
                        setPinLockFragment.dismiss();
                    }

                    setSecurityDefultValues(2, false);

                    break;

                // For a fingerprint lock, code 6 opens the fingerprint screen through
                // deactivateLock before anything is cleared.
                case 6:
                    if (settingsSecurity != null && settingsSecurity.getType() == 3) {
                        deactivateLock();
                    } else {
                        String stringData = (String) msg.obj;
                        unlock(stringData);
                    }
                    break;

                case 7:
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    } else if (setFingerLockFragment != null) {
                        setFingerLockFragment.dismiss();
                    } else if (setPinLockFragment != null) {
                        setPinLockFragment.dismiss();
                    }

                    setSecurityDefultValues(2, false);

                    break;
            }
        }
    };


    // Results of the screens that set up a new lock
    Handler setPinListner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    String pinData = (String) msg.obj;
                    addSettings(pinData, 1);
                    break;
                case 2:
                    setSecurityDefultValues(2, false);
                    break;

                case 5:
                    // The image setup screen asks for a picture with code 5; if storage access is
                    // missing, the permission is requested with code 123 and the gallery is not
                    // opened.
                    if (Helper.getInstance().checkStoragePermissions(SecurityActivity.this)) {picImageFile();} else {requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);}
                    break;

                case 3:
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    }
                    // The value stored for an image lock is the string the image screen sends
                    // back, while the picture itself is copied from selectedFileuri inside
                    // addSettings.
                    String filePath = (String) msg.obj;

                    addSettings(filePath, 2);
                    break;
                case 4:
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    }

                    setSecurityDefultValues(2, false);

                    break;

                case 6:
                    // A fingerprint lock has no secret to store, so its value is empty.
                    addSettings("", 3);

                    break;
                case 7:
                    setSecurityDefultValues(2, false);

                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        // The recreate only runs when the user has not picked a custom, non-default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isCustomTheme = sharedPreferences.getBoolean("theme_selected", false);
            boolean isDefault = sharedPreferences.getBoolean("theme_default", false);
            if (isCustomTheme && !isDefault) {
                // Custom theme - Do nothing
            } else {
                // uiMode must equal exactly night-yes|normal (0x20|0x01 = 0x21) or night-no|normal
                // (0x10|0x01 = 0x11); a mode with any other type bits, such as car or TV, matches
                // neither case and is not recreated.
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
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        // The theme must be applied before setContentView so that the inflated views pick it up.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.profile_security_layout_new);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The table has to exist before initViews, which reads the notification row from it.
        if (appSettingsTable == null) {
            appSettingsTable = AppSettingsTable.getInstance(this);
        }
        initViews();
        checkFingerPrint();
        // Status 0 is the plain load: if a lock is active its switch is checked, and the listener
        // call this causes only resyncs the switches and opens no screen.
        setSecurityDefultValues(0, false);
    }

    /**
     * Reloads the lock row and sets the switches from it. With no active lock, turn_off_status
     * true re-sends a change event for the first switch still checked (PIN, image, fingerprint),
     * so a requested switch moves on to setup once the old lock is cleared; otherwise all three
     * are unchecked. Inside this branch isChecked() reads the same row and returns false, so only
     * turn_off_status picks the re-send. With an active lock, status 2 clears show_alert_box so
     * that re-checking the stored switch only resyncs the others.
     */
    public void setSecurityDefultValues(int status, boolean turn_off_status) {
        try {
            settingsSecurity = appSettingsTable.getSettings(1);
            if (settingsSecurity == null || settingsSecurity.getStatus() == 0) {
                show_alert_box = true;
                // Example: the PIN lock is active and the user turns on the image switch. The PIN
                // is checked, unlock clears the row, disableSecurity calls this with (1, true),
                // and the image switch, still checked, is re-sent with show_alert_box true, which
                // opens image setup.
                if (status == 2 && isChecked()) {
                    if (pinSecurityStatus.isChecked()) {
                        pinSecurityStatus.setChecked(true);
                        onCheckedChanged(pinSecurityStatus, true);
                    } else if (imgSecurityStatus.isChecked()) {
                        imgSecurityStatus.setChecked(true);
                        onCheckedChanged(imgSecurityStatus, true);
                    } else if (fingerPrintSecurityStatus.isChecked()) {
                        fingerPrintSecurityStatus.setChecked(true);
                        onCheckedChanged(fingerPrintSecurityStatus, true);
                    }
                } else if ((status == 1 && isChecked()) || turn_off_status) {
                    if (pinSecurityStatus.isChecked()) {
                        pinSecurityStatus.setChecked(true);
                        onCheckedChanged(pinSecurityStatus, true);
                    } else if (imgSecurityStatus.isChecked()) {
                        imgSecurityStatus.setChecked(true);
                        onCheckedChanged(imgSecurityStatus, true);
                    } else if (fingerPrintSecurityStatus.isChecked()) {
                        fingerPrintSecurityStatus.setChecked(true);
                        onCheckedChanged(fingerPrintSecurityStatus, true);
                    }
                } else {
                    fingerPrintSecurityStatus.setChecked(false);
                    imgSecurityStatus.setChecked(false);
                    pinSecurityStatus.setChecked(false);
                }
                is_checked = false;
            } else if (settingsSecurity.getStatus() == 1) {
                if (status == 2)
                    show_alert_box = false;
                if (settingsSecurity.getType() == 3) {
                    fingerPrintSecurityStatus.setChecked(true);
                } else if (settingsSecurity.getType() == 1) {
                    pinSecurityStatus.setChecked(true);
                } else if (settingsSecurity.getType() == 2) {
                    imgSecurityStatus.setChecked(true);
                }
                // Set back to true after the sync so that the next user toggle is handled again.
                show_alert_box = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the fingerprint option only when the permission is granted and a sensor is present;
     * below API 23 the row keeps the visibility set in the layout.
     */
    public void checkFingerPrint() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                // Exceptions from the fingerprint service are caught and only logged, so the
                // screen still opens.
                if (checkPermission() && fingerprintManager.isHardwareDetected()) {
                    securityFingerPrintHolder.setVisibility(View.VISIBLE);
                } else {
                    securityFingerPrintHolder.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkPermission() {
        boolean isPermission = false;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            isPermission = true;
        }
        return isPermission;
    }


    private void initViews() {
        actionLable = (TextView) findViewById(R.id.actionLable);
        actionLable.setText(getString(R.string.Security));

        actionBack = findViewById(R.id.actionBack);
        actionBack.setOnClickListener(this);

        pinSecurityStatus = findViewById(R.id.pinSecurityStatus);

        imgSecurityStatus = findViewById(R.id.imgSecurityStatus);
        fingerPrintSecurityStatus = findViewById(R.id.fingerPrintSecurityStatus);
        notificationSettingsStatus = findViewById(R.id.notificationSettingsStatus);
        securityFingerPrintHolder = findViewById(R.id.securityFingerPrintHolder);
        try {
            // The notification switch is set before its listener is attached, so loading the
            // screen writes nothing and shows no snackbar.
            Settings notificationSettings = appSettingsTable.getSettings(2);
            if (notificationSettings != null) {
                notificationSettingsStatus.setChecked(notificationSettings.getStatus() == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here on, every setChecked call on these switches, including those made by this
        // class, runs onCheckedChanged.
        pinSecurityStatus.setOnCheckedChangeListener(this);
        imgSecurityStatus.setOnCheckedChangeListener(this);
        fingerPrintSecurityStatus.setOnCheckedChangeListener(this);
        notificationSettingsStatus.setOnCheckedChangeListener(this);

        rootView = findViewById(R.id.rootView);

    }

    /**
     * Compares the entered secret with the stored value; a null secret is ignored. On a match the
     * lock is cleared, and the image dialog is also closed because it does not close itself.
     */
    public void unlock(String p) {
        if (p != null) {
            if (settingsSecurity.getValue().equals(p)) {
                disableSecurity(settingsSecurity.getType());
                if (settingsSecurity.getType() == 1) {

                } else if (settingsSecurity.getType() == 2) {
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    }
                }
            } else {
                ToastUtil.getInstance().showSnackBar(rootView, "Fail to unlock");
                // A wrong secret keeps the lock: with status 2 and the row still active, the
                // stored lock's switch is checked again and the others are unchecked.
                setSecurityDefultValues(2, false);
            }
        }
    }


    /**
     * Writes status 0 to the lock row and resyncs with (1, true), which carries on to set up
     * whatever switch is still checked. Nothing is written unless the cached row is active; type
     * itself does not affect what is written.
     */
    public void disableSecurity(int type) {
        try {
            if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                ContentValues values = new ContentValues();
                values.put("settings_type", 1);
                values.put("status", 0);
                appSettingsTable.addOrUpdate(values);
                setSecurityDefultValues(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.notificationSettingsStatus:
                // The notification row is written whichever way it is toggled; the snackbar
                // appears only if the write succeeds.
                ContentValues values1 = new ContentValues();
                values1.put("settings_type", 2);
                if (notificationSettingsStatus.isChecked()) {
                    values1.put("status", 1);
                    boolean isSuccess = appSettingsTable.addOrUpdate(values1);
                    if (isSuccess) {
                        ToastUtil.getInstance().showSnackBar(notificationSettingsStatus, "Notifications Enabled");
                    }
                } else {
                    values1.put("status", 0);
                    boolean isSuccess = appSettingsTable.addOrUpdate(values1);
                    if (isSuccess) {
                        ToastUtil.getInstance().showSnackBar(notificationSettingsStatus, "Notifications Disabled");
                    }
                }
                break;
            case R.id.pinSecurityStatus:
                // Turning PIN on while another lock is active first asks for that lock
                // (fingerprint or image). With no lock, or a lock of another type, it opens PIN
                // setup instead. If PIN is already the active lock, no screen opens.
                if (b) {
                    if (show_alert_box) {
                        show_alert_box = false;
                        if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                            if (settingsSecurity.getType() == 3) {
                                Navigation.getInstance().enableFingerPrint(this, loackListner);
                            } else if (settingsSecurity.getType() == 2) {
                                String imgSuccess = "";
                                if (settingsSecurity != null) {
                                    imgSuccess = settingsSecurity.getPath();
                                }
                                setImageLockFragment = Navigation.getInstance().validateImageLock(getSupportFragmentManager(), loackListner, imgSuccess);
                            }
                        } else if (settingsSecurity == null || settingsSecurity.getStatus() == 0 || settingsSecurity.getType() != 1) {
                            Navigation.getInstance().setSecurityPin(this, setPinListner);
                        }
                        // These changes land in the unchecked branch below while show_alert_box is
                        // false, so they do not start a deactivation.
                        imgSecurityStatus.setChecked(false);
                        fingerPrintSecurityStatus.setChecked(false);
                    } else {
                        // A check event while show_alert_box is false comes from the code itself:
                        // the switches are set to the stored type, or all unchecked when
                        // getThisSecurityType gives 0.
                        int settingsType = getThisSecurityType();
                        if (settingsType == 1) {
                            pinSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (settingsType == 2) {
                            imgSecurityStatus.setChecked(true);
                            pinSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (settingsType == 3) {
                            fingerPrintSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            pinSecurityStatus.setChecked(false);
                        } else {
                            pinSecurityStatus.setChecked(false);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        }
                    }
                } else {
                    // Unchecking the active lock's switch by hand asks for the current lock first,
                    // through deactivateLock.
                    if (show_alert_box) {
                        deactivateLock();
                    }
                }
                break;
            case R.id.imgSecurityStatus:
                // The image switch follows the same pattern as PIN: an active PIN or fingerprint
                // lock must be entered first; otherwise image setup opens with no preset picture.
                if (b) {
                    if (show_alert_box) {
                        show_alert_box = false;
                        // imgSuccess is filled here but is not passed to any of the calls below.
                        String imgSuccess = "";
                        if (settingsSecurity != null) {
                            imgSuccess = settingsSecurity.getPath();
                        }
                        if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                            if (settingsSecurity.getType() == 1) {
                                Navigation.getInstance().setSecurityPinCancel(this, loackListner);
                            } else if (settingsSecurity.getType() == 3) {
                                Navigation.getInstance().enableFingerPrint(this, loackListner);
                            }
                        } else if (settingsSecurity == null || settingsSecurity.getStatus() == 0 || settingsSecurity.getType() != 2) {
                            setImageLockFragment = Navigation.getInstance().setImageLock(getSupportFragmentManager(), setPinListner, null);
                        }
                        pinSecurityStatus.setChecked(false);
                        fingerPrintSecurityStatus.setChecked(false);
                    } else {
                        int settingsType = getThisSecurityType();
                        if (settingsType == 1) {
                            pinSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (settingsType == 2) {
                            imgSecurityStatus.setChecked(true);
                            pinSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (settingsType == 3) {
                            fingerPrintSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            pinSecurityStatus.setChecked(false);
                        } else {
                            pinSecurityStatus.setChecked(false);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        }
                    }
                } else {
                    if (show_alert_box) {
                        deactivateLock();
                    }
                }
                break;
            case R.id.fingerPrintSecurityStatus:
                if (b) {
                    // Below API 23 turning the fingerprint switch on does nothing, because
                    // FingerprintManager is not available there.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        boolean isAdded = chekFingerPrintAdded();
                        // With no fingerprint enrolled the switch is flipped back and a toast asks
                        // the user to register one; because show_alert_box is still true, this
                        // unchecking also runs deactivateLock.
                        if (isAdded) {
                            if (show_alert_box) {
                                show_alert_box = false;
                                if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                                    if (settingsSecurity.getType() == 1) {
                                        Navigation.getInstance().setSecurityPinCancel(this, loackListner);
                                    } else if (settingsSecurity.getType() == 2) {
                                        String imgSuccess = "";
                                        if (settingsSecurity != null) {
                                            imgSuccess = settingsSecurity.getPath();
                                        }
                                        setImageLockFragment = Navigation.getInstance().validateImageLock(getSupportFragmentManager(), loackListner, imgSuccess);
                                    }
                                } else if (settingsSecurity == null || settingsSecurity.getStatus() == 0 || settingsSecurity.getType() != 3) {
                                    // Setup results for a fingerprint lock go to setPinListner,
                                    // where code 6 saves it as type 3.
                                    Navigation.getInstance().enableFingerPrint(this, setPinListner);
                                }
                                pinSecurityStatus.setChecked(false);
                                imgSecurityStatus.setChecked(false);
                            } else {
                                int settingsType = getThisSecurityType();
                                if (settingsType == 1) {
                                    pinSecurityStatus.setChecked(true);
                                    imgSecurityStatus.setChecked(false);
                                    fingerPrintSecurityStatus.setChecked(false);
                                } else if (settingsType == 2) {
                                    imgSecurityStatus.setChecked(true);
                                    pinSecurityStatus.setChecked(false);
                                    fingerPrintSecurityStatus.setChecked(false);
                                } else if (settingsType == 3) {
                                    fingerPrintSecurityStatus.setChecked(true);
                                    pinSecurityStatus.setChecked(false);
                                    imgSecurityStatus.setChecked(false);
                                } else {
                                    pinSecurityStatus.setChecked(false);
                                    imgSecurityStatus.setChecked(false);
                                    fingerPrintSecurityStatus.setChecked(false);
                                }
                            }
                        } else {
                            fingerPrintSecurityStatus.setChecked(false);
                            ToastUtil.getInstance().showToast(this, getString(R.string.Register_at_least_one_fingerprint_in_Settings));
                        }

                    }
                } else {
                    if (show_alert_box) {
                        deactivateLock();
                    }
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from picImageFile; only the first returned path is used, turned into a
        // file Uri and handed to the open image-lock dialog.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> imagesPaths = data.getStringArrayListExtra("media_data");
            if (imagesPaths != null && imagesPaths.size() > 0) {
                selectedFileuri = Uri.fromFile(new File(imagesPaths.get(0)));
                if (setImageLockFragment != null) {
                    ((SetImageLockFragment) setImageLockFragment).imagePicked(selectedFileuri);
                }
            }
        }
        // Request 0 with RESULT_OK checks the fingerprint switch. Any other result, except the
        // image pick, checks it only when a fingerprint is enrolled.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            fingerPrintSecurityStatus.setChecked(true);
        } else if (requestCode != 1) {
            // Checking the switch here runs the same onCheckedChanged flow as a user tap.
            boolean exist = chekFingerPrintAdded();
            if (exist) {
                fingerPrintSecurityStatus.setChecked(true);
            }
        }
    }

    /**
     * True when at least one fingerprint is enrolled; needs API 23, as FingerprintManager does not
     * exist before it.
     */
    private boolean chekFingerPrintAdded() {
        boolean isPrintPig = false;
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        if (fingerprintManager.hasEnrolledFingerprints()) {
            isPrintPig = true;

        } else {
            isPrintPig = false;
        }
        return isPrintPig;
    }

    /**
     * Reloads the lock row and opens the screen that checks the current lock before it can be
     * removed: the fingerprint dialog, PIN entry or image check. The results come back to
     * loackListner, and with no active lock nothing opens.
     */
    public void deactivateLock() {
        try {
            settingsSecurity = appSettingsTable.getSettings(1);
            if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                if (settingsSecurity.getType() == 3) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        setFingerLockFragment = Navigation.getInstance().showFingerPrintScreen(getSupportFragmentManager(), loackListner);
                    }
                } else if (settingsSecurity.getType() == 1) {
                    Navigation.getInstance().setSecurityPinCancel(this, loackListner);
                } else if (settingsSecurity.getType() == 2) {
                    setImageLockFragment = Navigation.getInstance().validateImageLock(getSupportFragmentManager(), loackListner, settingsSecurity.getPath());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores notification_status 1 or 2; any other status builds an editor but writes nothing.
     */
    private void updateTheViewAndSharedPreference(int status) {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (status) {
            case 1:
                editor.putInt("notification_status", 1).apply();
                break;
            case 2:
                editor.putInt("notification_status", 2).apply();
                break;
        }
    }

    /**
     * This local is_checked hides the field of the same name; the result depends only on the
     * cached row being active.
     */
    private boolean isChecked() {
        boolean is_checked = false;
        if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
            is_checked = true;
        }
        return is_checked;
    }

    /**
     * Returns the active lock type, or 0 when there is no row or it is inactive; the switch-sync
     * branches use 0 to uncheck everything.
     */
    public int getThisSecurityType() {
        int settingsType = 0;
        try {
            if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                settingsType = settingsSecurity.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settingsType;
    }

    private void clearTheKeyboard() {
        // Run through runOnUiThread because window and focus changes belong on the UI thread; the
        // keyboard is hidden only if the input method is active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (imm.isActive()) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            if (getCurrentFocus() != null) {
                                imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void requestAppPermissions(String[] requestedPermissions, int requestCode) {
        // Runtime permission requests only exist from API 23; below that nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(requestedPermissions, requestCode);
        }

    }

    /**
     * Opens the in-app gallery with request code 1, which onActivityResult treats as the
     * image-lock pick.
     */
    public void picImageFile() {
        try {
            Intent i = new Intent(this, DevicePhotoGalleryActivity.class);
            i.putExtra("requestType", 1);
            i.putExtra("filePicType", 0);
            i.putExtra("pic_avatar", true);
            i.putExtra("replyToMessageObj", true);
            i.putExtra("chatactivity", false);
            startActivityForResult(i, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves an active lock (status 1) of the given type with data as its value. For an image lock
     * the picked file is copied first, falling back to the path already stored; if neither exists,
     * a toast is shown, the switches are resynced and nothing is written.
     */
    public void addSettings(String data, int security_type) {
        try {
            ContentValues values = new ContentValues();
            values.put("settings_type", 1);
            values.put("type", security_type);
            values.put("value", data);
            values.put("status", 1);
            if (security_type == 2) {
                String filePath = FileFormatHelper.getInstance().createSecurityImageFileFromUri(this, selectedFileuri);
                if (filePath == null && settingsSecurity != null && settingsSecurity.getPath() != null) {
                    filePath = settingsSecurity.getPath();
                }
                if (filePath != null) {
                    values.put("attached_file", filePath);
                } else {
                    ToastUtil.getInstance().showToast(this, "Error...!");
                    setSecurityDefultValues(security_type, true);
                    return;
                }
            }
            boolean isSuccess = appSettingsTable.addOrUpdate(values);
            if (isSuccess) {
                if (setImageLockFragment != null) {
                    setImageLockFragment.dismiss();
                }
                ToastUtil.getInstance().showSnackBar(rootView, "Updated");
                // After a successful write the row is active, so the resync checks the new type's
                // switch and unchecks the others.
                setSecurityDefultValues(security_type, true);
            } else {
                ToastUtil.getInstance().showSnackBar(rootView, "Error...!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener.
        switch (view.getId()) {
            case R.id.actionBack:
                onBackPressed();
                break;
        }
    }
}
