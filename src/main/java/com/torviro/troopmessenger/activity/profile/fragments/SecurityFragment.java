/*
 * Lets the user turn on one app lock out of PIN (type 1), image (type 2) and fingerprint (type 3),
 * or turn it off, and also stores two notification preferences. The three lock switches share one
 * listener and the show_alert_box flag. A toggle made by the user opens a setup or validation
 * dialog through Navigation, while setChecked calls made by the code re-enter the same listener
 * and only bring the switches back in line. Dialog results come back as Messages on setPinListner
 * (setup) or loackListner (validation), which write the lock row (settings_type 1) to
 * AppSettingsTable and then call setSecurityDefultValues to reload settingsSecurity and redraw the
 * switches. The notification switch stores a settings_type 2 row, and the radio group stores
 * notification_status in SharedPreferences.
 */
package com.torviro.troopmessenger.activity.profile.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.gallery.DevicePhotoGalleryActivity;
import com.torviro.troopmessenger.activity.profile.UserprofileActivity;
import com.torviro.troopmessenger.database.AppSettingsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.SetImageLockFragment;
import com.torviro.troopmessenger.ui.Setting.Model.Settings;

import io.socket.client.Socket;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment is the listener for its own switches and radio group, so both onCheckedChanged
 * overloads run for every toggle, including the ones the fragment makes itself with setChecked.
 */
public class SecurityFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    View rootView;
    SwitchCompat pinSecurityStatus, imgSecurityStatus, fingerPrintSecurityStatus, notificationSettingsStatus;
    AppSettingsTable appSettingsTable;
    /**
     * Cached lock row from getSettings(1): status 1 means a lock is active and getType tells which
     * one. Only setSecurityDefultValues and deactivateLock reload it, so between those calls it
     * can lag behind the table.
     */
    Settings settingsSecurity;
    /**
     * setImageLockFragment holds the image setup dialog or the image validation dialog, whichever
     * was opened last; the handlers dismiss these dialogs when a result arrives.
     */
    BottomSheetDialogFragment setImageLockFragment, setPinLockFragment, setFingerLockFragment;
    /**
     * Set from the gallery result in onActivityResult and read by addSettings when an image lock
     * is saved; it keeps the last pick until a new one replaces it.
     */
    Uri selectedFileuri;
    boolean is_checked = false;
    RelativeLayout securityFingerPrintHolder;
    RadioGroup rb_notification;
    RadioButton rb_receive,rb_disable;
    SharedPreferences sharedPreferences;
    Socket mSocket;
    String WORKSPACEID;
    String WORKSPACE_USERID;
    UsersTable usersTable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_security_layout, container, false);

        // Keeps an existing table instance when the view is recreated on the same fragment object.
        if (null == appSettingsTable) {
            appSettingsTable = AppSettingsTable.getInstance(getActivity());
        }
        // Loaded before initViews because setTheViews reads notification_status from it;
        // updateTheViewAndSharedPreference falls back to the same file name when this is null.
        sharedPreferences = getActivity().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

        // The fragment must be created with an arguments bundle, or getArguments() returns null
        // and this line throws.
        WORKSPACEID = getArguments().getString("workspace_id");
        WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

        // Order matters: initViews finds securityFingerPrintHolder, which checkFingerPrint needs,
        // and it attaches the listeners before setSecurityDefultValues checks the stored lock's
        // switch.
        initViews();
        checkFingerPrint();

        // Type 0 with manageView false: if a lock is stored as active, its switch gets checked;
        // otherwise all three lock switches are cleared.
        setSecurityDefultValues(0, false);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Shows the fingerprint row only when the permission is granted and the FingerprintManager
     * reports hardware; any other case hides it.
     */
    public void checkFingerPrint() {
        try {
            // Below API 23 the holder keeps its layout visibility, and any exception is only
            // printed.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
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

    /**
     * Returns true only when USE_FINGERPRINT is granted to the host activity.
     */
    public boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Binds the views, then registers this fragment as the listener for the radio group and all
     * four switches.
     */
    private void initViews() {

        pinSecurityStatus = rootView.findViewById(R.id.pinSecurityStatus);
        imgSecurityStatus = rootView.findViewById(R.id.imgSecurityStatus);
        fingerPrintSecurityStatus = rootView.findViewById(R.id.fingerPrintSecurityStatus);
        notificationSettingsStatus = rootView.findViewById(R.id.notificationSettingsStatus);

        securityFingerPrintHolder = rootView.findViewById(R.id.securityFingerPrintHolder);

        rb_notification = (RadioGroup) rootView.findViewById(R.id.rb_notification);
        rb_receive = (RadioButton) rootView.findViewById(R.id.rb_receive);
        rb_disable = (RadioButton) rootView.findViewById(R.id.rb_disable);


        rb_notification.setOnCheckedChangeListener(this);
        pinSecurityStatus.setOnCheckedChangeListener(this);
        imgSecurityStatus.setOnCheckedChangeListener(SecurityFragment.this);
        fingerPrintSecurityStatus.setOnCheckedChangeListener(this);
        notificationSettingsStatus.setOnCheckedChangeListener(this);

        // Runs after the radio listener is attached, so restoring a selection also fires
        // onCheckedChanged(RadioGroup) and writes the same value back to the preferences.
        setTheViews();

    }

    private void setTheViews() {

        if (sharedPreferences != null) {
            // Default 0 matches no case, so neither radio button is checked until the user picks
            // one.
            int pref_notification_status = sharedPreferences.getInt("notification_status", 0);
            switch (pref_notification_status) {
                case 1:
                    rb_receive.setChecked(true);
                    rb_disable.setChecked(false);
                    break;
                case 2:
                    rb_receive.setChecked(false);
                    rb_disable.setChecked(true);
                    break;
            }
        }

    }

    /**
     * True means the next lock-switch toggle comes from the user and should open a dialog. False
     * means the code is moving the switches itself and they should only mirror the stored state.
     * Opening a dialog lowers it, and setSecurityDefultValues raises it again.
     */
    boolean show_alert_box = true;


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.imgSecurityStatus:
                if (isChecked) {
                    if (show_alert_box) {

                        // Lowered before the dialog opens and before the other switches are
                        // cleared, so those setChecked(false) calls reach the unchecked branch
                        // with the flag down and do not start deactivateLock.
                        show_alert_box = false;
                        String lockPath = null;
                        if (settingsSecurity != null) {
                            lockPath = settingsSecurity.getPath();
                        }

                        // If a different lock is active, it must be validated first through
                        // loackListner. For example, with an active PIN the PIN check opens, and
                        // on success disableSecurity clears it. If the active lock is already the
                        // image lock, neither branch matches and no dialog opens.
                        if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                            if (settingsSecurity.getType() == 1) {
                                Navigation.getInstance().setSecurityPinCancel(getActivity(), loackListner);
                            } else if (settingsSecurity.getType() == 3) {
                                Navigation.getInstance().enableFingerPrint(getActivity(), loackListner);
                            }
                        } else if (settingsSecurity == null || settingsSecurity.getStatus() == 0) {
                            // No active lock, so the image setup dialog opens; its results come
                            // back on setPinListner.
                            setImageLockFragment = Navigation.getInstance().setImageLock(getActivity().getSupportFragmentManager(), setPinListner, null);
                        } else {
                            if (settingsSecurity.getType() != 2) {
                                setImageLockFragment = Navigation.getInstance().setImageLock(getActivity().getSupportFragmentManager(), setPinListner, null);
                            }
                        }
                        pinSecurityStatus.setChecked(false);
                        fingerPrintSecurityStatus.setChecked(false);
                    } else {
                        // Reached when code checks this switch while the flag is down. For
                        // example, with an active fingerprint lock (status 3), the image switch is
                        // turned back off and the fingerprint switch on.
                        int status = getThisSecurityType();
                        if (status == 1) {
                            pinSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (status == 2) {
                            imgSecurityStatus.setChecked(true);
                            pinSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);

                        } else if (status == 3) {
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
                        // A user uncheck with the flag up; deactivateLock opens the validation for
                        // the stored lock.
                        deactivateLock();
                    }
                }
                break;
            case R.id.fingerPrintSecurityStatus:

                // Same flow as the image case. Here an active PIN or image lock must be validated
                // first, and an active fingerprint lock opens nothing.
                if (isChecked) {
                    if (show_alert_box) {
                        show_alert_box = false;

                        String lockPath = null;
                        if (settingsSecurity != null) {
                            lockPath = settingsSecurity.getPath();
                        }

                        if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                            if (settingsSecurity.getType() == 1) {
                                Navigation.getInstance().setSecurityPinCancel(getActivity(), loackListner);
                            } else if (settingsSecurity.getType() == 2) {
                                // The image validation dialog gets the stored image path from
                                // settingsSecurity.
                                setImageLockFragment = Navigation.getInstance().validateImageLock(getActivity().getSupportFragmentManager(), loackListner, lockPath);
                            }
                        } else if (settingsSecurity == null || settingsSecurity.getStatus() == 0) {
                            // Fingerprint setup uses setPinListner, and message 6 there saves the
                            // lock with an empty value.
                            Navigation.getInstance().enableFingerPrint(getActivity(), setPinListner);
                        } else {
                            if (settingsSecurity.getType() != 3) {
                                Navigation.getInstance().enableFingerPrint(getActivity(), setPinListner);
                            }
                        }

                        pinSecurityStatus.setChecked(false);
                        imgSecurityStatus.setChecked(false);
                    } else {
                        int status = getThisSecurityType();
                        if (status == 1) {
                            pinSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (status == 2) {
                            imgSecurityStatus.setChecked(true);
                            pinSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);

                        } else if (status == 3) {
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

                    if (show_alert_box) {
                        deactivateLock();
                    }
                }
                break;
            case R.id.notificationSettingsStatus:

                // Uses the switch's own state. A snackbar appears only when addOrUpdate succeeds;
                // a failed write shows nothing.
                ContentValues cvalues = new ContentValues();
                cvalues.put("settings_type", 2);

                if (notificationSettingsStatus.isChecked()) {
                    cvalues.put("status", 1);
                    if (appSettingsTable.addOrUpdate(cvalues)) {
                        ToastUtil.getInstance().showSnackBar(notificationSettingsStatus, "Notifications Enabled");
                    }
                } else {

                    cvalues.put("status", 0);
                    if (appSettingsTable.addOrUpdate(cvalues)) {
                        ToastUtil.getInstance().showSnackBar(notificationSettingsStatus, "Notifications Disabled");
                    }
                }
                break;

            case R.id.pinSecurityStatus:

                // Same flow for the PIN switch: an active fingerprint or image lock is validated
                // first, and otherwise the PIN setup screen opens.
                if (isChecked) {
                    if (show_alert_box) {

                        show_alert_box = false;
                        String lockPath = null;
                        if (settingsSecurity != null) {
                            lockPath = settingsSecurity.getPath();
                        }
                        if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                            if (settingsSecurity.getType() == 3) {
                                Navigation.getInstance().enableFingerPrint(getActivity(), loackListner);
                            } else if (settingsSecurity.getType() == 2) {
                                setImageLockFragment = Navigation.getInstance().validateImageLock(getActivity().getSupportFragmentManager(), loackListner, lockPath);
                            }
                        } else if (settingsSecurity == null || settingsSecurity.getStatus() == 0) {
                            Navigation.getInstance().setSecurityPin(getActivity(), setPinListner);
                        } else {
                            if (settingsSecurity.getType() != 1) {
                                Navigation.getInstance().setSecurityPin(getActivity(), setPinListner);
                            }
                        }
                        imgSecurityStatus.setChecked(false);
                        fingerPrintSecurityStatus.setChecked(false);

                    } else {
                        int status = getThisSecurityType();
                        if (status == 1) {
                            pinSecurityStatus.setChecked(true);
                            imgSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);
                        } else if (status == 2) {
                            imgSecurityStatus.setChecked(true);
                            pinSecurityStatus.setChecked(false);
                            fingerPrintSecurityStatus.setChecked(false);

                        } else if (status == 3) {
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
        }
    }

    // Results from the lock setup dialogs
    Handler setPinListner = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The PIN string arrives in msg.obj and is saved as type 1.
                    String pin_value = (String) msg.obj;
                    addSettings(pin_value, 1);
                    break;
                case 2:
                    setSecurityDefultValues(2, false);
                    break;
                case 3:
                    // The pattern arrives in msg.obj after the image dialog is dismissed.
                    // addSettings also needs selectedFileuri or an earlier stored image path.
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    }
                    String patternLock = (String) msg.obj;
                    addSettings(patternLock, 2);
                    break;

                case 4:
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    }
                    setSecurityDefultValues(2, false);
                    break;

                case 5:
                    // With storage access the gallery opens right away. Otherwise permissions are
                    // requested with code 123, and no picker opens in this call.
                    if (Helper.getInstance().checkStoragePermissions(getActivity())) {
                        picImageFile();
                    } else {
                        requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, 123);
                    }
                    break;

                case 6:
                    // A fingerprint lock has no secret of its own to store, so the value is empty.
                    addSettings("", 3);
                    break;

                case 7:
                    setSecurityDefultValues(2, false);
                    break;
            }
            return false;
        }
    });

    /**
     * Writes the lock row as settings_type 1, status 1, with the given type and value, then
     * redraws the switches with manageView true. Any exception is only printed.
     */
    public void addSettings(String value, int type) {
        try {

            ContentValues values = new ContentValues();
            values.put("settings_type", 1);
            values.put("type", type);
            values.put("value", value);
            values.put("status", 1);

            // The image lock needs an image file. The newly picked URI is converted first, and if
            // that yields null the earlier stored path is reused. If neither exists, nothing is
            // saved and the switches are reset.
            if (type == 2) {
                String profilePic = FileFormatHelper.getInstance().createSecurityImageFileFromUri(getActivity(), selectedFileuri);
                if (profilePic == null) {
                    if (settingsSecurity != null && settingsSecurity.getPath() != null) {
                        profilePic = settingsSecurity.getPath();
                    }
                }
                if (null == profilePic) {
                    setSecurityDefultValues(type, true);
                    return;
                }
                values.put("attached_file", profilePic);
            } else if (type == 3) {

                // A fingerprint lock is saved without an attached file and confirmed with a toast.
                // It returns early, so no dialog is dismissed here.
                if (appSettingsTable.addOrUpdate(values)) {
                    ToastUtil.getInstance().showToast(getActivity(), getString(R.string.Updated));
                    setSecurityDefultValues(type, true);
                } else {
                    ToastUtil.getInstance().showSnackBar(rootView, "Error...!");
                }
                return;
            }

            // Reached for PIN (type 1) and image (type 2). After a successful write the image
            // dialog, if any, is closed.
            if (appSettingsTable.addOrUpdate(values)) {
                if (setImageLockFragment != null) {
                    setImageLockFragment.dismiss();
                }
                ToastUtil.getInstance().showSnackBar(rootView, getString(R.string.Updated));
                setSecurityDefultValues(type, true);
            } else {
                ToastUtil.getInstance().showSnackBar(rootView, "Error...!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                ArrayList<String> imagesPaths = data.getStringArrayListExtra("media_data");
                if (imagesPaths != null && imagesPaths.size() > 0) {
                    // Only the first returned path is used. The URI is kept for addSettings and
                    // passed to the open image setup dialog, which the cast requires to be a
                    // SetImageLockFragment.
                    selectedFileuri = Uri.fromFile(new File(imagesPaths.get(0)));
                    ((SetImageLockFragment) setImageLockFragment).imagePicked(selectedFileuri);
                }
            }
        }
    }

    private void requestAppPermissions(String[] requestedPermissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(requestedPermissions, requestCode);
        }
    }

    /**
     * Opens the in-app gallery for a single pick. Request code 1 ties the result to
     * onActivityResult.
     */
    public void picImageFile() {
        try {
            Intent galleryintent = new Intent(getActivity(), DevicePhotoGalleryActivity.class);
            galleryintent.putExtra("requestType", 1);
            galleryintent.putExtra("filePicType", 0);
            galleryintent.putExtra("pic_avatar", true);
            galleryintent.putExtra("replyToMessageObj", true);
            galleryintent.putExtra("chatactivity", false);
            startActivityForResult(galleryintent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Results from the lock validation dialogs
    Handler loackListner = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:

                    // A fingerprint success disables the lock only when setFingerLockFragment
                    // exists, which deactivateLock sets. Otherwise this message changes nothing.
                    if (null != settingsSecurity && settingsSecurity.getType() == 3) {
                        if (setFingerLockFragment != null) {
                            setFingerLockFragment.dismiss();
                            disableSecurity(settingsSecurity.getType());
                        }
                    } else {
                        // PIN and image results carry the entered value, which unlock compares
                        // against the stored one.
                        String value = (String) msg.obj;
                        unlock(value);
                    }
                    break;
                case 2:

                    // Only the first dialog field that is non-null gets dismissed, checked in the
                    // order image, fingerprint, PIN.
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    } else if (setFingerLockFragment != null) {
                        setFingerLockFragment.dismiss();
                    } else if (setPinLockFragment != null) {
                        setPinLockFragment.dismiss();
                    }
                    setSecurityDefultValues(2, false);
                    break;

                case 3:
                    setSecurityDefultValues(2, false);
                    break;

            }
            return false;
        }
    });

    /**
     * A null value is ignored. A match disables the stored lock and closes the image dialog for an
     * image lock. A mismatch shows a snackbar and redraws the switches. settingsSecurity must be
     * loaded before this is called.
     */
    public void unlock(String param) {
        if (null != param) {
            if (settingsSecurity.getValue().equals(param)) {
                disableSecurity(settingsSecurity.getType());
                if (settingsSecurity.getType() == 1) {

                } else if (settingsSecurity.getType() == 2) {
                    if (setImageLockFragment != null) {
                        setImageLockFragment.dismiss();
                    }
                }
            } else {
                ToastUtil.getInstance().showSnackBar(rootView, "Fail to unlock");
                setSecurityDefultValues(2, false);
            }
        }
    }

    /**
     * Reloads the stored lock and opens the validation screen matching its type. The fingerprint
     * screen opens only on API 23 and up, and nothing opens when no lock is active.
     */
    public void deactivateLock() {
        try {
            settingsSecurity = appSettingsTable.getSettings(1);
            if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                if (settingsSecurity.getType() == 3) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setFingerLockFragment = Navigation.getInstance().showFingerPrintScreen(getActivity().getSupportFragmentManager(), loackListner);
                    }
                } else if (settingsSecurity.getType() == 1) {
                    Navigation.getInstance().setSecurityPinCancel(getActivity(), loackListner);
                } else if (settingsSecurity.getType() == 2) {
                    setImageLockFragment = Navigation.getInstance().validateImageLock(getActivity().getSupportFragmentManager(), loackListner, settingsSecurity.getPath());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the active lock type, or 0. For example, a row with status 1 and type 3 gives 3,
     * while status 0 or no row gives 0.
     */
    public int getThisSecurityType() {
        int security_type;
        try {

            if (settingsSecurity != null && settingsSecurity.getStatus() == 1) {
                security_type = settingsSecurity.getType();
            } else {
                security_type = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            security_type = 0;
        }
        return security_type;
    }

    /**
     * Writes status 0 to the settings_type 1 row when a lock is active. A successful write redraws
     * with manageView true, so a switch the user had turned on continues into setup. For example,
     * with PIN active and the image switch turned on, a successful PIN check leads to
     * disableSecurity, and the image switch is re-dispatched and opens image setup.
     */
    public void disableSecurity(int securityType) {
        try {
            if (null != settingsSecurity && settingsSecurity.getStatus() == 1) {
                ContentValues values = new ContentValues();
                values.put("settings_type", 1);
                values.put("status", 0);

                if (appSettingsTable.addOrUpdate(values)) {
                    setSecurityDefultValues(1, true);
                } else {
                    ToastUtil.getInstance().showSnackBar(rootView, "Error...!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while the cached row shows an active lock.
     */
    private boolean isChecked() {
        if (null != settingsSecurity && settingsSecurity.getStatus() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Reloads the lock row and brings the switches and show_alert_box in line with it. The type
     * argument says which path called it: 0 on create, 1 after disabling, 2 after a cancel or
     * failed check.
     */
    public void setSecurityDefultValues(int type, boolean manageView) {

        try {

            settingsSecurity = appSettingsTable.getSettings(1);
            // No active lock: the flag goes up, so a re-dispatched switch acts like a user toggle.
            if (settingsSecurity == null || settingsSecurity.getStatus() == 0) {
                show_alert_box = true;
                if (type == 2 && isChecked()) {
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
                } else if ((type == 1 && isChecked()) || manageView) {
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
                    // With no lock active and nothing to re-dispatch, all three switches are
                    // cleared.
                    fingerPrintSecurityStatus.setChecked(false);
                    imgSecurityStatus.setChecked(false);
                    pinSecurityStatus.setChecked(false);

                }
                is_checked = false;
            } else if (settingsSecurity.getStatus() == 1) {
                // Only when type is 2 is the flag lowered, so the setChecked call below reaches
                // the listener's re-sync branch instead of opening a dialog. For other types the
                // flag keeps its current value.
                if (type == 2) {
                    show_alert_box = false;
                }
                if (settingsSecurity.getType() == 3) {
                    fingerPrintSecurityStatus.setChecked(true);
                } else if (settingsSecurity.getType() == 1) {
                    pinSecurityStatus.setChecked(true);
                } else if (settingsSecurity.getType() == 2) {
                    imgSecurityStatus.setChecked(true);
                }
                // Raised again so the next user toggle opens a dialog.
                show_alert_box = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 7 sends code 112 to the screen-share viewer if one is set, or else to the video-call
     * viewer. Message 13 passes a JSONObject to the host activity, which must be a
     * UserprofileActivity.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 7:
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(112).sendToTarget();
                    } else if (HandlerHolder.videoCallViewer != null) {
                        HandlerHolder.videoCallViewer.obtainMessage(112).sendToTarget();
                    }
                    break;

                case 13:
                    ((UserprofileActivity) getActivity()).updateUserPic((JSONObject) msg.obj);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_receive:
                updateTheViewAndSharedPreference(1);
                break;
            case R.id.rb_disable:
                updateTheViewAndSharedPreference(2);
                break;
        }
    }

    private void updateTheViewAndSharedPreference(int type) {

        // Falls back to UserprofileActivity.context when the preferences were not loaded in
        // onCreateView, using the same file name.
        if (sharedPreferences == null) {
            sharedPreferences = UserprofileActivity.context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        }
        // Only 1 and 2 are written, and apply() saves them asynchronously.
        switch (type) {
            case 1:
                sharedPreferences.edit().putInt("notification_status", 1).apply();
                break;
            case 2:
                sharedPreferences.edit().putInt("notification_status", 2).apply();
                break;
        }
    }
}
