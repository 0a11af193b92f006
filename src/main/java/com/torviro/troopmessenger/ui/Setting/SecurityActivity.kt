/*
 * Lets the user turn on, replace or remove one app lock of three kinds (PIN, image, fingerprint),
 * kept as the setting read by getSettings(1), and toggle notifications, kept as setting 2.
 * Database work runs on plain threads, and switch updates go back through runOnUiThread;
 * setSecurityDefultValues reloads the stored lock into settingsSecurity and realigns the three
 * switches. Checking or unchecking a switch in onCheckedChanged opens a Navigation dialog. Dialogs
 * that check the current lock report to loackListner, which disables it, and dialogs that set up a
 * new lock report to setPinListner, which saves it through addSettings. The show_alert_box flag
 * tells user taps apart from switch changes made by the code, so that only taps open dialogs, and
 * the activity recreates itself when the window's width and height both change.
 */
package com.torviro.troopmessenger.ui.Setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Setting
import com.torviro.troopmessenger.ui.Setting.Fragment.SetImageLockFragment
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import kotlinx.android.synthetic.main.profile_security_layout_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

/**
 * Acts as the change listener for all four switches, so onCheckedChanged tells them apart by view
 * id.
 */
class SecurityActivity : BaseAppCompactActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * Created in onCreate before onWindowLayoutInfoChanges starts collecting from it.
     */
    private lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Holds the image lock sheet returned by Navigation.setImageLock or validateImageLock.
     * onActivityResult casts it to SetImageLockFragment to hand over a picked image, and the
     * handlers and addSettings dismiss it.
     */
    var setImageLockFragment: BottomSheetDialogFragment? = null
    /**
     * Set only by deactivateLock for a fingerprint lock; loackListner dismisses it before
     * disabling that lock.
     */
    var setFingerLockFragment: BottomSheetDialogFragment? = null
    var setPinLockFragment: BottomSheetDialogFragment? = null
    /**
     * Read from a required intent extra in handleIntent and used by onResume to decide on
     * FLAG_SECURE.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    /**
     * Cached copy of the stored lock, reloaded off the main thread by setSecurityDefultValues,
     * deactivateLock and addSettings. Status 1 means the lock is active, and type is a numeric
     * string: 1 for the PIN switch, 2 for the image switch and 3 for the fingerprint switch.
     */
    var settingsSecurity: Setting? = null
    /**
     * Set when an image is picked in onActivityResult and read by addSettings when an image lock
     * (type 2) is saved.
     */
    var selectedFileuri: Uri? = null
    var is_checked: Boolean = false
    /**
     * Gate between user taps and switch changes made by the code. While it is true, a switch
     * change opens a dialog. The checked branches set it to false before touching the other
     * switches, so those calls only realign the switches or do nothing. addSettings and
     * setSecurityDefultValues set it back to true.
     */
    var show_alert_box: Boolean = true
    /**
     * Last window width and height in dp; 0 means nothing has been measured yet, so the first
     * emission only records them.
     */
    var previousWidths: Float = 0.0f
    var previousHeights: Float = 0.0f
    companion object {
        /**
         * Points to the latest SecurityActivity, assigned in onCreate.
         */
        lateinit var context: Activity
    }
    /**
     * The layout must be set before handleIntent, because handleIntent wires the synthetic views,
     * and the tracker must exist before onWindowLayoutInfoChanges collects from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_security_layout_new)
        context = this
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Collects window layout updates on the main dispatcher only while the activity is at least
     * STARTED. repeatOnLifecycle cancels the collection on stop and starts a new one on the next
     * start, and each emission reruns computeWindowSizeClassess whatever the layout info holds.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@SecurityActivity)
                    .collect { layoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts the window bounds from pixels to dp by dividing by the display density; for
     * example, 1080 px at density 2.625 gives about 411 dp, which falls in the COMPACT width
     * class.
     */
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
                .computeCurrentWindowMetrics(this)
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density

        // Recreates only after a first measurement and only when both dimensions changed, e.g.
        // rotating from 411 x 843 dp to 843 x 411 dp; a change in just one dimension only updates
        // the stored values. The new size is stored before recreate, and the method then returns
        // at once.
        if(previousWidths > 0f && previousHeights > 0f) {
            if(previousWidths != widthDp && previousHeights != heightDp){
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                return
            }
        }
        previousWidths = widthDp
        previousHeights = heightDp

        // Height uses its own thresholds: below 480 dp is COMPACT, below 900 dp is MEDIUM, and
        // anything larger is EXPANDED.
        val heightWindowSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }

    /**
     * Acts only for a logged-in, restored session. FLAG_SECURE, which keeps the window out of
     * screenshots and screen recordings, is set when Helper.checkScreensharePermission denies
     * sharing for this workspace and cleared when it allows it. The flag is changed before
     * super.onResume runs.
     */
    override fun onResume() {
        if(MessengerApplication.sharedPreferences!!.getBoolean("loginStatus",false) && MessengerApplication.sharedPreferences!!.getBoolean(
                "restoreStatus",false))
        {
            if(!Helper.checkScreensharePermission(WORKSPACEID))
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE)
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onResume()
    }

    /**
     * Both extras must be present, since !! throws when either is missing. After wiring the back
     * button and the switches, it shows or hides the fingerprint row and loads the stored lock
     * with pic_cancel 0.
     */
    private fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        actionBack.setOnClickListener {
            onBackPressed()
        }
        actionLable.text = getString(R.string.Security)
        pinSecurityStatus.setOnCheckedChangeListener(this)
        imgSecurityStatus.setOnCheckedChangeListener(this)
        fingerPrintSecurityStatus.setOnCheckedChangeListener(this)
        notificationSettingsStatus.setOnCheckedChangeListener(this)
        checkFingerPrint()
        setSecurityDefultValues(0,false)
    }

    /**
     * Handles results of dialogs that check the current lock before it is removed or replaced. It
     * is created with the no-argument Handler on the thread that builds the activity, so messages
     * run on the main thread. For what 1 and 6, a fingerprint lock is handled without a pattern,
     * while other types compare msg.obj through unlock; 2, 3 and 7 reload the switches with
     * pic_cancel 2.
     */
    var loackListner: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // For a fingerprint lock no pattern is compared: the sheet from deactivateLock
                    // is dismissed and the lock is disabled. If no sheet is held, the message is
                    // ignored.
                    if(settingsSecurity != null && settingsSecurity!!.type.toInt() == 3)
                    {
                        if(setFingerLockFragment != null)
                        {
                            setFingerLockFragment!!.dismiss()
                            disableSecurity(settingsSecurity!!.type.toInt())
                        }
                        return
                    }
                    // Without a pattern in msg.obj, unlock still runs, with an empty pattern.
                    if(msg.obj != null)
                    {
                        var pattren = msg.obj as String
                        unlock(pattren)
                    }else{
                        unlock("")
                    }
                }
                // Only the first non-null sheet, checked in the order image, fingerprint, PIN, is
                // dismissed before the switches are realigned to the stored lock.
                2 -> {
                    if(setImageLockFragment != null)
                        setImageLockFragment!!.dismiss()
                    else if(setFingerLockFragment != null)
                        setFingerLockFragment!!.dismiss()
                    else if(setPinLockFragment != null)
                        setPinLockFragment!!.dismiss()
                    setSecurityDefultValues(2,false)
                }
                3 -> {
                    setSecurityDefultValues(2,false)
                }
                // For a fingerprint lock, deactivateLock runs again, which reloads the setting and
                // shows the fingerprint screen anew. Other types unlock with the pattern in
                // msg.obj, which must be a String.
                6 -> {
                    if(settingsSecurity != null && settingsSecurity!!.type.toInt() == 3)
                    {
                        deactivateLock()
                        return
                    }
                    var pattren = msg.obj as String
                    unlock(pattren)
                }
                7 -> {
                    if(setImageLockFragment != null)
                        setImageLockFragment!!.dismiss()
                    else if(setFingerLockFragment != null)
                        setFingerLockFragment!!.dismiss()
                    else if(setPinLockFragment != null)
                        setPinLockFragment!!.dismiss()
                    setSecurityDefultValues(2,false)
                }
            }
        }
    }

    /**
     * Handles results of dialogs that set up a new lock: 1, 3 and 6 save a PIN, image or
     * fingerprint lock through addSettings; 2, 4 and 7 realign the switches with pic_cancel 2; and
     * 5 starts the image picker.
     */
    var setPinListner: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    var pattren = msg.obj as String
                    addSettings(pattren,1)
                }
                2 -> {
                    setSecurityDefultValues(2,false)
                }
                3 -> {
                    if(setImageLockFragment != null)
                        setImageLockFragment!!.dismiss()
                    // The image lock's pattern is saved with type 2, and addSettings then copies
                    // the picture held in selectedFileuri.
                    var pattren = msg.obj as String
                    addSettings(pattren,2)
                }
                4 -> {
                    if(setImageLockFragment != null)
                        setImageLockFragment!!.dismiss()
                    setSecurityDefultValues(2,false)
                }
                // Opens the picker only when storage permission is held; otherwise it asks for
                // permission under Values.Permissions.STORAGE_PERMISSION and does not open the
                // picker now.
                5 -> {
                    if(Utils.checkStoragePermissions(this@SecurityActivity))
                    {
                        picImageFile();
                    }else{
                        requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
                    }
                }
                6 -> {
                    // A fingerprint lock stores an empty value and type 3; loackListner never
                    // compares a pattern for type 3.
                    addSettings("",3)
                }
                7 -> {
                    setSecurityDefultValues(2,false)
                }
            }
        }
    }

    /**
     * A null pattern does nothing. A match disables the stored lock and, for an image lock, also
     * dismisses the sheet. A mismatch shows a toast and reloads with pic_cancel 2, which puts the
     * switches back on the still active lock. settingsSecurity must be non-null here.
     */
    fun unlock(pattren: String?) {
        if (pattren != null) {
            if (settingsSecurity!!.value == pattren) {
                disableSecurity(settingsSecurity!!.type.toInt())
                if(settingsSecurity!!.type.toInt() == 1)
                {
                }else if(settingsSecurity!!.type.toInt() == 2){
                    if(setImageLockFragment != null)
                        setImageLockFragment!!.dismiss()
                }
            } else {
                Utils.showToast(this, "Fail to unlock")
                setSecurityDefultValues(2,false)
            }
        }
    }

    /**
     * Works only when the cached lock is active: its status is set to 0 off the main thread, and
     * the switches reload with value true. That reload restarts setup for any switch the user left
     * checked, so replacing, for example, a PIN with an image lock runs: verify PIN, disable it,
     * then open the image setup.
     */
    fun disableSecurity(type: Int) {
        try {
            if(settingsSecurity != null && settingsSecurity!!.status == 1)
            {
                Thread {
                    MessengerApplication.dataBase.settingDAO.updateStatus(1,0)
                    setSecurityDefultValues(1,true)
                }.start()
            }
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * The notification switch writes setting 2, and the three lock switches are kept in step with
     * one stored lock type. For a lock switch, a check with the gate open starts verification or
     * setup and turns the others off. A check with the gate closed only mirrors the active type,
     * and an uncheck with the gate open asks to remove the current lock.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, checked: Boolean) {
        when (compoundButton?.id) {
            R.id.notificationSettingsStatus -> {
                // The new state (1 or 0) is written on a background thread, and the toast appears
                // without waiting for the write.
                Thread {
                    MessengerApplication.dataBase.settingDAO.updateStatus(
                        2,if (notificationSettingsStatus.isChecked) 1 else 0)
                }.start()
                if(notificationSettingsStatus.isChecked)
                    Utils.showToast(this,"Notifications Enabled")
                else
                    Utils.showToast(this,"Notifications Disabled")
            }
            R.id.pinSecurityStatus -> {
                if (checked) {
                    if (show_alert_box) {
                        show_alert_box = false
                        // With an active fingerprint or image lock, the dialog reports to
                        // loackListner, so that lock must pass before it is disabled and, through
                        // disableSecurity, the PIN setup starts. With an active PIN lock nothing
                        // opens; this is the path taken when setSecurityDefultValues checks this
                        // switch for a stored PIN lock.
                        if(settingsSecurity != null && settingsSecurity!!.status == 1) {
                            if (settingsSecurity!!.type.toInt() == 3)
                                Navigation.enableFingerPrint(this,loackListner)
                            else if (settingsSecurity!!.type.toInt() == 2)
                                setImageLockFragment = Navigation.validateImageLock(
                                    supportFragmentManager,
                                    loackListner,
                                    settingsSecurity?.attached_file!!
                                )
                        }
                        else if(settingsSecurity != null && settingsSecurity!!.status != 0) {
                            if (settingsSecurity!!.type.toInt() != 1)
                                Navigation.setSecurityPin(this,setPinListner)
                        }
                        else
                            Navigation.setSecurityPin(this,setPinListner)
                        // The gate is closed here, so turning the other switches off runs no
                        // deactivateLock.
                        imgSecurityStatus.isChecked = false
                        fingerPrintSecurityStatus.isChecked = false
                    } else {
                        // A closed gate means the change came from the code, so the switches are
                        // set to match getThisSecurityType, and 0 turns them all off. setChecked
                        // only fires the listener when the state changes, so these calls do not
                        // recurse without end.
                        when (getThisSecurityType()) {
                            1 -> {
                                pinSecurityStatus.isChecked = true
                                imgSecurityStatus.isChecked = false
                                fingerPrintSecurityStatus.isChecked = false
                            }
                            2 -> {
                                imgSecurityStatus.isChecked = true
                                pinSecurityStatus.isChecked = false
                                fingerPrintSecurityStatus.isChecked = false
                            }
                            3 -> {
                                fingerPrintSecurityStatus.isChecked = true
                                imgSecurityStatus.isChecked = false
                                pinSecurityStatus.isChecked = false
                            }
                            else ->{
                                pinSecurityStatus.isChecked = false
                                imgSecurityStatus.isChecked = false
                                fingerPrintSecurityStatus.isChecked = false
                            }
                        }
                    }
                } else {
                    // Unchecking with the gate open asks deactivateLock to verify and remove the
                    // active lock.
                    if (show_alert_box) {
                        deactivateLock()
                    }
                }
            }
            // Same scheme for the image switch: an active PIN or fingerprint lock is verified
            // through loackListner first, and an active image lock opens nothing. Otherwise the
            // image setup sheet opens on setPinListner and is kept in setImageLockFragment for the
            // picked image and for later dismissal.
            R.id.imgSecurityStatus -> {
                if (checked) {
                    if (show_alert_box) {
                        show_alert_box = false
                        var attachfile: String? = ""
                        if (settingsSecurity != null)
                            attachfile = settingsSecurity!!.attached_file
                        if(settingsSecurity != null && settingsSecurity!!.status == 1) {
                            if (settingsSecurity!!.type.toInt() == 1)
                                Navigation.setSecurityPinCancel(this,loackListner)
                            else if (settingsSecurity!!.type.toInt() == 3)
                                Navigation.enableFingerPrint(this,loackListner)
                        }
                        else if(settingsSecurity != null && settingsSecurity!!.status != 0) {
                            if (settingsSecurity!!.type.toInt() != 2)
                                setImageLockFragment = Navigation.setImageLock(
                                    supportFragmentManager,
                                    setPinListner,
                                    null
                                )
                        }
                        else
                            setImageLockFragment = Navigation.setImageLock(
                                supportFragmentManager,
                                setPinListner,
                                null
                            )
                        pinSecurityStatus.isChecked = false
                        fingerPrintSecurityStatus.isChecked = false
                    } else {
                        when (getThisSecurityType()) {
                            1 -> {
                                pinSecurityStatus.isChecked = true
                                imgSecurityStatus.isChecked = false
                                fingerPrintSecurityStatus.isChecked = false
                            }
                            2 -> {
                                imgSecurityStatus.isChecked = true
                                pinSecurityStatus.isChecked = false
                                fingerPrintSecurityStatus.isChecked = false
                            }
                            3 -> {
                                fingerPrintSecurityStatus.isChecked = true
                                imgSecurityStatus.isChecked = false
                                pinSecurityStatus.isChecked = false
                            }
                            else ->{
                                pinSecurityStatus.isChecked = false
                                imgSecurityStatus.isChecked = false
                                fingerPrintSecurityStatus.isChecked = false
                            }
                        }
                    }
                } else {
                    if (show_alert_box) {
                        deactivateLock()
                    }
                }
            }
            // Fingerprint needs API 23 or later and at least one enrolled fingerprint. On API 23+
            // without an enrolled fingerprint, the switch is turned back off with a toast; below
            // 23, a check does nothing.
            R.id.fingerPrintSecurityStatus -> {
                if (checked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (chekFingerPrintAdded()) {
                            if (show_alert_box) {
                                show_alert_box = false
                                // An active PIN or image lock is verified through loackListner
                                // first; the setup itself uses enableFingerPrint with
                                // setPinListner.
                                if(settingsSecurity != null && settingsSecurity!!.status == 1) {
                                    if (settingsSecurity!!.type.toInt() == 1)
                                        Navigation.setSecurityPinCancel(this,loackListner)
                                    else if (settingsSecurity!!.type.toInt() == 2)
                                        setImageLockFragment = Navigation.validateImageLock(
                                            supportFragmentManager,
                                            loackListner,
                                            settingsSecurity?.attached_file!!
                                        )
                                }
                                else if(settingsSecurity != null && settingsSecurity!!.status != 0) {
                                    if (settingsSecurity!!.type.toInt() != 3)
                                        Navigation.enableFingerPrint(this,setPinListner)
                                }
                                else
                                    Navigation.enableFingerPrint(this,setPinListner)

                                pinSecurityStatus.isChecked = false
                                imgSecurityStatus.isChecked = false

                            } else {
                                when (getThisSecurityType()) {
                                    1 -> {
                                        pinSecurityStatus.isChecked = true
                                        imgSecurityStatus.isChecked = false
                                        fingerPrintSecurityStatus.isChecked = false
                                    }
                                    2 -> {
                                        imgSecurityStatus.isChecked = true
                                        pinSecurityStatus.isChecked = false
                                        fingerPrintSecurityStatus.isChecked = false
                                    }
                                    3 -> {
                                        fingerPrintSecurityStatus.isChecked = true
                                        pinSecurityStatus.isChecked = false
                                        imgSecurityStatus.isChecked = false
                                    }
                                    else ->{
                                        pinSecurityStatus.isChecked = false
                                        imgSecurityStatus.isChecked = false
                                        fingerPrintSecurityStatus.isChecked = false
                                    }
                                }
                            }
                        } else {
                            fingerPrintSecurityStatus.isChecked = false
                            Utils.showToast(
                                this,
                                getString(R.string.Register_at_least_one_fingerprint_in_Settings)
                            )
                        }
                    }
                } else {
                    if (show_alert_box) {
                        deactivateLock()
                    }
                }
            }
        }
    }

    /**
     * Request 1 is the image picker from picImageFile. A picked image is forwarded only with
     * RESULT_OK and data, and the cast needs setImageLockFragment to hold a SetImageLockFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked image goes to the image lock sheet; addSettings copies it when the lock is set.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data?.data != null) {
                selectedFileuri = data.data
                (setImageLockFragment as SetImageLockFragment).imagePicked(selectedFileuri)
            }
            return
        }
        // For any other request, the fingerprint switch is checked on request 0 with RESULT_OK, or
        // else when a fingerprint is now enrolled. If the switch was off, this fires
        // onCheckedChanged and, with the gate open, starts the fingerprint flow.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            fingerPrintSecurityStatus.isChecked = true
        } else {
            if (chekFingerPrintAdded()) {
                fingerPrintSecurityStatus.isChecked = true
            }
        }
    }
    /**
     * Returns whether at least one fingerprint is enrolled; the fingerprint switch and
     * onActivityResult rely on it.
     */
    private fun chekFingerPrintAdded(): Boolean {
        // Check whether at least one fingerprint is registered
        val fingerprintManager = getSystemService(FINGERPRINT_SERVICE) as FingerprintManager
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false
        }
        return true
    }

    /**
     * Reloads the stored lock off the main thread and, when it is active, opens the matching check
     * on the main thread with loackListner: the fingerprint screen (API 23+) kept in
     * setFingerLockFragment, the PIN dialog, or the image sheet built from the stored file. With
     * no active lock, nothing opens.
     */
    fun deactivateLock() {
        try {
            Thread {
                settingsSecurity = MessengerApplication.dataBase!!.settingDAO.getSettings(1)
                if(settingsSecurity != null && settingsSecurity!!.status == 1)
                {
                    if(settingsSecurity!!.type.toInt() == 3)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            runOnUiThread {
                                setFingerLockFragment = Navigation.showFingerPrintScreen(this@SecurityActivity, supportFragmentManager, loackListner)
                            }
                        }
                    }else if(settingsSecurity!!.type.toInt() == 1)
                    {
                        runOnUiThread { Navigation.setSecurityPinCancel(this,loackListner) }
                    }else if(settingsSecurity!!.type.toInt() == 2)
                    {
                        runOnUiThread {
                            setImageLockFragment = Navigation.validateImageLock(supportFragmentManager,loackListner,settingsSecurity!!.attached_file) }
                    }
                }
            }.start()
        }catch (e:Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Creates the shared preferences on demand if they are missing, then stores
     * notification_status only for status 1 or 2; any other value writes nothing.
     */
    private fun updateTheViewAndSharedPreference(status: Int) {
        if (MessengerApplication.sharedPreferences == null) {
            MessengerApplication.sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
        }
        when (status) {
            1 -> MessengerApplication.sharedPreferences!!.edit().putInt("notification_status", 1).apply()
            2 -> MessengerApplication.sharedPreferences!!.edit().putInt("notification_status", 2).apply()
        }
    }

    /**
     * True only when a stored lock is active (status 1).
     */
    private fun isChecked(): Boolean {
        if (settingsSecurity != null && settingsSecurity!!.status == 1)
            return true
        return false
    }

    /**
     * Returns the active lock type, or 0 when none is active. A type string that is not a number
     * throws in toInt, is logged, and also yields 0.
     */
    fun getThisSecurityType(): Int {
        try {
            if (settingsSecurity != null && settingsSecurity!!.status == 1)
                return settingsSecurity!!.type.toInt()
        }catch (e: Exception)
        {
            Helper.printExceptions(e)
        }
        return 0
    }

    /**
     * Hides the soft keyboard on the main thread when the input method is active, and sets the
     * window to keep it hidden.
     */
    private fun clearTheKeyboard() {
        runOnUiThread {
            try {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputManager.isActive) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    if (currentFocus != null)
                        inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                }
            } catch (e: Exception) {
                try {
                    Helper.printExceptions(e)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }
    }

    /**
     * Requests runtime permissions only on API 23 or later; below that, nothing is asked.
     */
    private fun requestAppPermissions(contatctPermissionsList: Array<String>, storagePermissionsRequestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For above MarshMallow
            this.requestPermissions(contatctPermissionsList, storagePermissionsRequestCode)
        }
    }

    /**
     * Saves the lock off the main thread as setting 1 with status 1, updating the row when
     * checkSettingExist(1) returns nonzero and inserting it otherwise. For type 2, the picked
     * image is first copied through FileFormatHelper and its file name stored; other types store
     * an empty file name. results must be non-null. Afterwards the cache is reloaded, the image
     * sheet dismissed and the gate reopened.
     */
    fun addSettings(results: String?, type:Int)
    {
        try {
            Thread {
                var fileName = ""
                if(type == 2)
                {
                    fileName = FileFormatHelper.getInstance().createSecurityImageFileFromUri(this,selectedFileuri)
                }
                if (MessengerApplication.dataBase.settingDAO.checkSettingExist(1) != 0) {
                    MessengerApplication.dataBase.settingDAO.updateSettingData(1,type,
                        results!!,1, fileName)
                } else {
                    run {
                        val setting = Setting()
                        setting.settings_type = 1
                        setting.status = 1
                        setting.value = results!!
                        // type is stored as a string, which is why readers call toInt() on it; for
                        // example, 2 is saved as "2".
                        setting.type = ""+type
                        setting.attached_file = fileName
                        MessengerApplication.dataBase.settingDAO.insert(setting)
                    }

                }
                settingsSecurity = MessengerApplication.dataBase.settingDAO.getSettings(1)
                if(setImageLockFragment != null)
                    setImageLockFragment!!.dismiss()
                show_alert_box = true
                Utils.showToast(this,getString(R.string.Updated))
            }.start()
        }catch (e: Exception)
        {
            Helper.printExceptions(e)
        }
    }

    /**
     * Reached from setPinListner message 5 once storage permission is held.
     */
    fun picImageFile()
    {
        try {
            // The picked image comes back in onActivityResult with request code 1.
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Shows the fingerprint row only on API 23+ with USE_FINGERPRINT granted and fingerprint
     * hardware present; below 23, the layout's own visibility stays.
     */
    fun checkFingerPrint() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fingerPrintManager = this.getSystemService(FINGERPRINT_SERVICE) as FingerprintManager
                if (checkPermission() && fingerPrintManager.isHardwareDetected) {
                    securityFingerPrintHolder.visibility = View.VISIBLE
                } else {
                    securityFingerPrintHolder.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
    fun checkPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reloads the stored lock off the main thread and sets the switches on the main thread.
     * pic_cancel 2 follows a cancel or a failed check, pic_cancel 1 with value true follows
     * disableSecurity, and 0 is the first load from handleIntent.
     */
    fun setSecurityDefultValues(pic_cancel: Int, value: Boolean) {
        try {
            Thread{
                settingsSecurity = MessengerApplication.dataBase.settingDAO.getSettings(1)
                runOnUiThread {
                    // No lock is active, so the gate opens. isChecked() is always false in this
                    // branch, so only value can lead to the re-fire below.
                    if (settingsSecurity == null || settingsSecurity!!.status == 0) {
                        show_alert_box = true
                        if(pic_cancel == 2 && isChecked()) {
                            if (pinSecurityStatus.isChecked) {
                                pinSecurityStatus.isChecked = true
                                onCheckedChanged(pinSecurityStatus, true)
                            }
                            else if (imgSecurityStatus.isChecked) {
                                imgSecurityStatus.isChecked = true
                                onCheckedChanged(imgSecurityStatus, true)
                            }
                            else if (fingerPrintSecurityStatus.isChecked) {
                                fingerPrintSecurityStatus.isChecked = true
                                onCheckedChanged(fingerPrintSecurityStatus, true)
                            }
                        }
                        else if((pic_cancel == 1 && isChecked()) || value)
                        {
                            if(pinSecurityStatus.isChecked) {
                                pinSecurityStatus.isChecked = true
                                onCheckedChanged(pinSecurityStatus, true)
                            }
                            else if(imgSecurityStatus.isChecked) {
                                imgSecurityStatus.isChecked =true
                                onCheckedChanged(imgSecurityStatus, true)
                            }
                            else if(fingerPrintSecurityStatus.isChecked) {
                                fingerPrintSecurityStatus.isChecked =true
                                onCheckedChanged(fingerPrintSecurityStatus,true)
                            }
                        }
                        else {
                            fingerPrintSecurityStatus.isChecked =false
                            imgSecurityStatus.isChecked =false
                            pinSecurityStatus.isChecked =false
                        }
                        is_checked = false
                        return@runOnUiThread
                    } else if (settingsSecurity!!.status == 1) {
                        //set the responses
                        if (pic_cancel == 2){
                            // After a cancel, the gate is closed so that checking the active
                            // switch only realigns the others. On the first load the gate stays
                            // open, and the switch's own handler then finds that type already
                            // active and opens nothing (for fingerprint, when one is enrolled).
                            // The gate reopens at the end.
                            show_alert_box = false
                        }
                        if(settingsSecurity!!.type.toInt() == 3)
                        {
                            fingerPrintSecurityStatus.isChecked = true
                        }
                        else if(settingsSecurity!!.type.toInt() == 1)
                        {
                            pinSecurityStatus.isChecked = true
                        }else if(settingsSecurity!!.type.toInt() == 2)
                        {
                            imgSecurityStatus.isChecked = true
                        }
                        show_alert_box = true
                        return@runOnUiThread
                    }
                }
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }
}
