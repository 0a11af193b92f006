/*
 * Shows and edits the app's notification settings, storing every choice in the shared preferences
 * held by MessengerApplication. initView reads the stored flags, sound titles and URIs into the
 * switches and labels, and writes a bundled default sound when none is stored. Row taps toggle
 * switches or open the system ringtone picker, and the picked sound comes back through
 * onActivityResult. The isUserSoundClicked and isGroupSoundClicked flags set by the last tap
 * decide whether the user or the group keys are written, and the shared editor field collects
 * those writes until apply. A window layout collector recreates the screen when both window
 * dimensions change.
 */
package com.torviro.troopmessenger.ui.Setting

import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class NotificationSettingActvity : BaseAppCompactActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Set by onClick just before a toggle or the picker runs. After any handled row tap at most
     * one of the two flags is true, and both start false.
     */
    var isGroupSoundClicked = false
    var isUserSoundClicked = false
    /**
     * Request code that openTheRingTone passes to startActivityForResult.
     */
    var RINGTONE_RESULT_CODE = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_settings_layout)
        initView()
        // Must be assigned before onWindowLayoutInfoChanges runs, because the collector it
        // launches reads this lateinit field.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges() {
        // The collector runs only while the activity is at least STARTED. It is cancelled on stop
        // and restarted on the next start, and each emitted layout triggers a fresh size check
        // whose layout value is not used.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@NotificationSettingActvity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Last window size in dp. A value of 0 means no layout has been measured yet in this instance,
     * so the first measurement is only recorded.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    lateinit var windowInfoTracker: WindowInfoTracker

    fun computeWindowSizeClassess() {
        // Recreates the activity when both window dimensions have changed since the last layout.
        var wsc: WindowSizeClass
        val currentMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@NotificationSettingActvity)
        // Pixels are divided by density to give dp. For example, 1080 px at density 2.625 gives
        // about 411 dp, which is COMPACT because it is below 600; 700 dp would be MEDIUM and 840
        // or more EXPANDED.
        val widthDp = currentMetrics.bounds.width() / resources.displayMetrics.density
        val width = if (widthDp < 600f) {
            wsc = WindowSizeClass.COMPACT
            wsc
        } else if (widthDp < 840f) {
            wsc = WindowSizeClass.MEDIUM
            wsc
        } else {
            wsc = WindowSizeClass.EXPANDED
            wsc
        }

        val heightDp = currentMetrics.bounds.height() / resources.displayMetrics.density
        // Both sizes must differ. A rotation from 411x891 to 891x411 recreates the screen, while a
        // resize that changes only the width just updates the stored values. recreate builds a new
        // instance whose fields start again at 0.
        if (previousWidths>0.0f && previousHeights>0.0f && previousWidths!= widthDp && previousHeights!=heightDp){
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
            return
        }
        previousWidths = widthDp
        previousHeights = heightDp
        // Height uses its own limits: below 480 dp is COMPACT, below 900 dp is MEDIUM, and
        // anything larger is EXPANDED.
        val height = if (heightDp < 480f) {
            wsc = WindowSizeClass.COMPACT
            wsc
        } else if (heightDp < 900f) {
            wsc = WindowSizeClass.MEDIUM
            wsc
        } else {
            wsc = WindowSizeClass.EXPANDED
            wsc
        }
    }

    /**
     * A single editor is created with the instance and shared by initView, the toggles and
     * onActivityResult. Each put stays pending until the next apply, which commits everything
     * collected so far.
     */
    var editor = MessengerApplication.sharedPreferences!!.edit()

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rlNotification).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlGroupNotification).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlUserSound).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlGroupSound).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNotificationPreview).setOnClickListener(this)
        findViewById<View>(R.id.actionBack).setOnClickListener{ onBack(findViewById<View>(R.id.actionBack)) }
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Notifications)
        // Below Android N the group notification row is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            findViewById<RelativeLayout>(R.id.groupNotification).visibility = View.GONE
        }
        // Switches are set only when the key is stored as true. A missing key reads as false and
        // leaves the switch in its layout state.
        if (MessengerApplication.sharedPreferences.getBoolean("user_notification_enable", false)){
            findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked = true
        }
        if (MessengerApplication.sharedPreferences.getBoolean("group_notification_enable", false)){
            findViewById<SwitchCompat>(R.id.groupNotificationEnableDisable).isChecked = true
        }
        if (MessengerApplication.sharedPreferences.getBoolean("notification_message_preview", false)){
            findViewById<SwitchCompat>(R.id.messagePreviewEnableDisable).isChecked = true
        }
        // An empty or missing URI writes the literal title "Default" and an android.resource URI
        // to the bundled tune4 sound. The label shows the localized Default string instead.
        if (MessengerApplication.sharedPreferences.getString("user_notification_uri","") != null && MessengerApplication.sharedPreferences.getString("user_notification_uri","")!!.isNotEmpty()){
            findViewById<PoppinsRegularTextView>(R.id.tvUserRingToneName).text = MessengerApplication.sharedPreferences.getString("user_notification_title","")
        }else{
            editor.putString("user_notification_title", "Default");
            editor.putString("user_notification_uri", Uri.parse("android.resource://" + packageName + "/" + R.raw.tune4).toString());
            editor.apply()
            findViewById<PoppinsRegularTextView>(R.id.tvUserRingToneName).text = getString(R.string.Default)
        }

        // Status 2 means off. Any other value, including 0 when nothing is stored and 1, shows the
        // switch as on.
        val currentStatus = MessengerApplication.sharedPreferences.getInt("notification_status", 0)
        findViewById<SwitchCompat>(R.id.swNotificationEnableDisable).isChecked = currentStatus != 2
        // The listener is attached after the initial state is set, so that setting does not call
        // onCheckedChanged. setTheViews applies the same mapping and only fires the listener if
        // the state actually changes.
        findViewById<SwitchCompat>(R.id.swNotificationEnableDisable).setOnCheckedChangeListener(this)
        setTheViews()


        if (MessengerApplication.sharedPreferences.getString("group_notification_uri","") != null && MessengerApplication.sharedPreferences.getString("group_notification_uri","")!!.isNotEmpty()){
            findViewById<PoppinsRegularTextView>(R.id.tvGroupRingToneName).text = MessengerApplication.sharedPreferences.getString("group_notification_title","")
        }else{
            editor.putString("group_notification_title", "Default");
            editor.putString("group_notification_uri", Uri.parse("android.resource://" + packageName + "/" + R.raw.tune4).toString());
            editor.apply()
            findViewById<PoppinsRegularTextView>(R.id.tvGroupRingToneName).text = getString(R.string.Default)
        }
    }

    override fun onResume() {
        // The secure flag is handled only when both loginStatus and restoreStatus are true. It
        // blocks screenshots and screen sharing when Helper.checkScreensharePermission refuses the
        // current workspace, and otherwise clears it. When either status is false the window flags
        // are left unchanged.
        if ( MessengerApplication.sharedPreferences!!.getBoolean("loginStatus", false) &&  MessengerApplication.sharedPreferences!!.getBoolean("restoreStatus", false)) {
            if (!Helper.checkScreensharePermission(MessengerApplication.WORKSPACE_ID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    private fun setTheViews() {
        if ( MessengerApplication.sharedPreferences == null) return
        // 1 is on and 2 is off. Any other value falls to the else branch and shows on.
        when (MessengerApplication.sharedPreferences!!.getInt("notification_status", 0)) {
            1 -> {
                findViewById<SwitchCompat>(R.id.swNotificationEnableDisable).isChecked = true
            }

            2 -> {
                findViewById<SwitchCompat>(R.id.swNotificationEnableDisable).isChecked = false
            }

            else -> findViewById<SwitchCompat>(R.id.swNotificationEnableDisable).isChecked = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionBack -> {
                onBackPressed()
            }
            // The notification rows reuse the sound flags so that updateTheShowHideNotification
            // knows which switch to flip. They also redirect a later picker result, because the
            // flags remain set.
            R.id.rlNotification -> {
                isUserSoundClicked = true
                isGroupSoundClicked = false
                updateTheShowHideNotification()
            }
            R.id.rlGroupNotification -> {
                isUserSoundClicked = false
                isGroupSoundClicked = true
                updateTheShowHideNotification()
            }
            R.id.rlNotificationPreview -> {
                updateTheMessagePreviewNotification()
            }
            R.id.rlUserSound -> {
                isUserSoundClicked = true
                isGroupSoundClicked = false
                // Without permission to write system settings, the system settings page for this
                // package opens instead of the picker. The user must grant the permission and tap
                // the row again to reach the picker.
                if (checkSystemWritePermission()) {
                    openTheRingTone();
                } else {
                    var intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            R.id.rlGroupSound -> {
                isUserSoundClicked = false
                isGroupSoundClicked = true
                if (checkSystemWritePermission()) {
                    openTheRingTone();
                } else {
                    var intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The switch is flipped from the row tap rather than through a listener, and its new state is
     * stored under notification_message_preview. Any exception is passed to
     * Helper.printExceptions, so a failure leaves the pending puts uncommitted.
     */
    private fun updateTheMessagePreviewNotification() {
        try {
            if (findViewById<SwitchCompat>(R.id.messagePreviewEnableDisable).isChecked) {
                findViewById<SwitchCompat>(R.id.messagePreviewEnableDisable).isChecked = false
                editor.putBoolean("notification_message_preview", false);
            } else {
                findViewById<SwitchCompat>(R.id.messagePreviewEnableDisable).isChecked = true
                editor.putBoolean("notification_message_preview", true);
            }
            editor?.apply()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    private fun updateTheShowHideNotification() {
        try {
            // The user flag is checked first. If neither flag is set, nothing is put, but apply
            // still runs.
            if (isUserSoundClicked) {
                if (findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked) {
                    findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked = false
                    editor.putBoolean("user_notification_enable", false);
                } else {
                    findViewById<SwitchCompat>(R.id.notificationEnableDisable).isChecked = true
                    editor.putBoolean("user_notification_enable", true);
                }
            } else if (isGroupSoundClicked) {
                if (findViewById<SwitchCompat>(R.id.groupNotificationEnableDisable).isChecked) {
                    findViewById<SwitchCompat>(R.id.groupNotificationEnableDisable).isChecked = false
                    editor.putBoolean("group_notification_enable", false);
                } else {
                    findViewById<SwitchCompat>(R.id.groupNotificationEnableDisable).isChecked = true
                    editor.putBoolean("group_notification_enable", true);
                }
            }
            editor?.apply()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    private fun openTheRingTone() {
        // Asks the system picker for notification sounds and includes a Default entry that maps to
        // the system default notification URI.
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(
            RingtoneManager.EXTRA_RINGTONE_TYPE,
            RingtoneManager.TYPE_NOTIFICATION
        )
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        intent.putExtra(
            RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        )
        val defaultNotificationUri = Settings.System.DEFAULT_NOTIFICATION_URI

        var existingUriString: String?
        var existingUri: Uri?
        existingUriString = null

        if (isUserSoundClicked){
            existingUriString =  MessengerApplication.sharedPreferences?.getString(
                "user_notification_uri",
                defaultNotificationUri?.path
            )
        }else if (isGroupSoundClicked){
            existingUriString =  MessengerApplication.sharedPreferences?.getString(
                "group_notification_uri",
                defaultNotificationUri?.path
            )
        }

        // The stored "NoSound" marker and a null lookup both become a null existing URI, so
        // nothing is preselected as a sound. A string equal to the default URI's path is swapped
        // for the default URI itself so that the picker can match it.
        existingUri = if (existingUriString == null || existingUriString == "NoSound") {
            null
        } else {
            if (existingUriString == defaultNotificationUri?.path) {
                defaultNotificationUri
            } else {
                Uri.parse(existingUriString)
            }
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri)
        startActivityForResult(intent, RINGTONE_RESULT_CODE)
    }

    private fun checkSystemWritePermission(): Boolean {
        var retVal = true
        // Before API 23 the method always returns true, and the permission is checked only from
        // API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            retVal = Settings.System.canWrite(this)
        }
        return retVal;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or one that returns no data, leaves the preferences and labels
        // unchanged.
        if (data == null || resultCode != RESULT_OK) return

        val uriFromRingtoneManager = data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        var ringtoneTitle: String?
        if (uriFromRingtoneManager != null) {
            val ringtone = RingtoneManager.getRingtone(this, uriFromRingtoneManager)
            // The pick is kept only in this app's setting for the chat type below; the
            // system-wide notification sound is left as it is.

            if (ringtone != null) {
                // Choosing the picker's Default entry stores the localized Default string as the
                // title instead of the ringtone's own title.
                if (uriFromRingtoneManager == Settings.System.DEFAULT_NOTIFICATION_URI) {
                    ringtoneTitle = getString(R.string.Default)
                } else {
                    ringtoneTitle = ringtone.getTitle(this)
                }

                // The flags left by the tap that opened the picker choose the target keys. If
                // getRingtone returned null above, nothing is put and the apply below commits only
                // earlier pending puts.
                if (isUserSoundClicked){
                    editor.putString("user_notification_title", ringtoneTitle)
                    editor.putString("user_notification_uri", uriFromRingtoneManager.toString())
                    if (findViewById<PoppinsRegularTextView>(R.id.tvUserRingToneName) != null){
                        findViewById<PoppinsRegularTextView>(R.id.tvUserRingToneName).text = ringtoneTitle
                    }
                }else if (isGroupSoundClicked){
                    editor.putString("group_notification_title", ringtoneTitle)
                    editor.putString("group_notification_uri", uriFromRingtoneManager.toString())
                    if (findViewById<PoppinsRegularTextView>(R.id.tvGroupRingToneName) != null){
                        findViewById<PoppinsRegularTextView>(R.id.tvGroupRingToneName).text = ringtoneTitle
                    }
                }
            }
        } else {
            // A null picked URI, which is the result of choosing silence, stores the "NoSound"
            // marker as both title and URI. openTheRingTone turns this marker back into no
            // preselection.
            if (isUserSoundClicked){
                editor.putString("user_notification_title", "NoSound");
                editor.putString("user_notification_uri", "NoSound");
                if (findViewById<PoppinsRegularTextView>(R.id.tvUserRingToneName) != null){
                    findViewById<PoppinsRegularTextView>(R.id.tvUserRingToneName).text = "NoSound"
                }

            }else if (isGroupSoundClicked){
                editor.putString("group_notification_title", "NoSound");
                editor.putString("group_notification_uri", "NoSound");
                if (findViewById<PoppinsRegularTextView>(R.id.tvGroupRingToneName) != null){
                    findViewById<PoppinsRegularTextView>(R.id.tvGroupRingToneName).text = "NoSound"
                }
            }
        }
        editor?.apply();
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.swNotificationEnableDisable -> {
                // The switch is mirrored with its own value, which does not trigger the listener
                // again because the state does not change. It is then stored as 1 when on or 2
                // when off.
                findViewById<SwitchCompat>(R.id.swNotificationEnableDisable).isChecked = isChecked
                updateTheViewAndSharedPreference(isChecked)
            }
        }
    }

    private fun updateTheViewAndSharedPreference(status: Boolean) {
        // A new local editor is used here, so the shared editor field and its pending puts are
        // left untouched.
        var editor = MessengerApplication.sharedPreferences.edit()
        if (status) {
            editor.putInt("notification_status", 1).apply()
        } else {
            editor.putInt("notification_status", 2).apply()
        }
    }
}
