/*
 * HomeActivity is the main screen after sign-in, and its onCreate first sends the user to the
 * login or restore page based on two shared-preference flags. Otherwise it shows the home layout,
 * hosts a RecentListFragment under tag "1", and handles two kinds of launch extras: a cattle-call
 * notification and an incoming-call notification. checkForLock loads lock settings row 1 and shows
 * a lock sheet, which reports back through loackListner, and validateLock then sets the shared
 * Helper.isUnLocked flag. An incoming call is copied into callObject, the screen is woken over the
 * keyguard, and CallPreview is started once call and overlay permissions are in place. That start
 * happens either directly or after onRequestPermissionsResult or onActivityResult (code 121).
 */
package com.torviro.troopmessenger.ui.main

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.Calls.CallPreview
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Setting
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.Fragment.RecentListFragment
import org.json.JSONObject

/**
 * Implements PermissionDialog.DialgActionsListener so that the dialog opened through
 * Navigation.permissionDialog calls Accept or cancel back on this activity.
 */
class HomeActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    /**
     * Written by showPermissionDialog and reused by Accept as the request code for the app
     * settings screen.
     */
    var PERMISSION_REQUEST_CODE: Int = 0
    var isRecreate: Boolean = false

    companion object {
        var is_orange_dot = false
        var FILTER_TYPE = 1146
    }

    /**
     * Reset at the start of each requestAppPermissions call; set when a permission was already
     * asked for and gets no rationale, which then skips the system request.
     */
    var ischeckTheNeverAskAgain = false
    /**
     * Holds whichever lock sheet checkForLock showed, so that a successful unlock can dismiss it.
     */
    var setImageLockFragment: BottomSheetDialogFragment? = null
    /**
     * Settings row 1, loaded in checkForLock; its type (1, 2 or 3) picks the lock screen and its
     * value is what validateLock compares against.
     */
    var settingsSecurity: Setting? = null
    var fm = supportFragmentManager
    /**
     * Created with the activity but added only when no fragment has tag "1", so after a recreate
     * this instance may never be attached; onBackPressed still falls back to it.
     */
    val fragment1: Fragment = RecentListFragment()

    override fun onStart() {
        // The connectivity check runs off the main thread on every onStart, and message 1224 is
        // posted only when a connection is reported.
        Thread { if (Utils.getConnectivityStatus(this)) checkServerMaintaince() }.start()
        super.onStart()
    }

    fun checkServerMaintaince() {
        // With the ?. chain, nothing is sent when applicationHandler is null.
        HandlerHolder.applicationHandler?.obtainMessage(1224)?.sendToTarget()
    }

    /**
     * Detaching and reattaching rebuilds the fragment's view; on API 24+ this is done as two
     * commitNow transactions, below that as one transaction with both steps.
     */
    fun recreateFragment(fragment: Fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        } else {
            supportFragmentManager.beginTransaction().detach(fragment).attach(fragment).commitNow()
        }
    }

    /**
     * The dialog style follows the current theme; Ok opens this app's details page in system
     * settings, and Cancel only closes the dialog.
     */
    private fun showSettingDialog() {
        // The initial value is always replaced by the if/else below.
        var theme = R.style.AlertDialogCustomDark
        if (Theme.PRESENT_THEME == Theme.THEME_DARK) theme =
            R.style.AlertDialogCustomDark else theme = R.style.AlertDialogCustom

        val builder = AlertDialog.Builder(this, theme)
        builder.setTitle("Notification Permission")
        builder.setMessage("Notification permission is required, Please allow notification permission from setting")
        builder.setPositiveButton(
            getString(R.string.Ok),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                val intent =
                    Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:" + getPackageName())
                intent.data = uri
                startActivity(intent)
            })
        builder.setNegativeButton(
            getString(R.string.CANCEL),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })

        val dialog = builder.create()
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var context: Context = this

        // Runs before the login check, so the notification request (code 132) can appear even on
        // the paths that finish to login or restore.
        if (!Utils.checkNotificationPermission(context)) {
            requestAppPermissions(Values.Permissions.NOTIFICATION_PERMISSION_LIST, 132)
        }

        // Without loginStatus the login page opens; with login but no restoreStatus the restore
        // page opens; both paths finish this activity.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            if (MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
                setContentView(R.layout.home_activity)

                if (intent != null && intent.extras != null) {
                    var mbundle = intent.extras
                    if (mbundle != null) {
                        // The condition requires key == "msg_type", and bundle keys are unique, so
                        // the cattle call opens at most once; for example msg_type "-1" with
                        // payload "16" resolves the workspace and its user, then opens it.
                        for (key: String? in mbundle.keySet()) {
                            if (key == "msg_type" && mbundle.getString("msg_type")
                                    .equals("-1") && mbundle.getString("payload").equals("16")
                            ) {

                                // Both helper results are force-unwrapped, so a workspace_id that
                                // resolves to null throws here.
                                var workSpaceid =
                                    Helper.getTheWorkspaceid(context, mbundle.getString("workspace_id"))!!
                                var userId = Helper.getTheuserIdFromWorkspaceId(workSpaceid)!!
                                Navigation.openCattleCall(context, workSpaceid, userId)
                            }
                        }

                    }
                }



                // The tag lookup keeps a recreated activity, whose fragments are restored by the
                // framework, from adding a second RecentListFragment.
                if (fm.findFragmentByTag("1") == null) {
                    fm.beginTransaction().add(R.id.main_container, fragment1, "1")
                        .commit()

                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkNotification()
                }

                // Other code can reach this screen through HandlerHolder.homeHandler, for example
                // to post message 1236; onDestroy clears it only if it still points here.
                HandlerHolder.homeHandler = uiHandler
                // The lock check runs on a background thread because it reads the database; it is
                // skipped when already unlocked or when a lock sheet is already open.
                if (!Helper.isUnLocked) {
                    Thread {
                        if (!Helper.isLockFragmentOpened) {
                            checkForLock()
                        }
                    }.start()
                }


            } else {
                Navigation.openRestorePage(context)
                finish()
            }
            // Reached on both logged-in paths, including the restore path that has already called
            // finish.
            checkEmployee()

        } else {
            Navigation.openLoginPage(context)
            finish()
        }


    }

    /**
     * Handler() binds to the looper of the thread that creates it, which for an activity field is
     * the main thread.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1236 undoes the show-when-locked and turn-screen-on state that
            // checkNotification sets for incoming calls.
            if (msg.what == 1236) {
                clearLockScreen()
            }
        }
    }

    /**
     * API 27+ uses the activity setters; older versions clear the matching window flags.
     */
    fun clearLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)

        } else {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    /**
     * what 1 is an unlock attempt and what 2 a cancel. For a fingerprint lock (type 3), a what 1 message
     * unlocks with no value compared; otherwise msg.obj must be the entered value as a String.
     */
    var loackListner: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // The fingerprint sheet is dismissed on the UI thread, and the detached check
                    // is repeated inside the Runnable because the sheet can change state before it
                    // runs.
                    if (settingsSecurity != null && settingsSecurity!!.type.toInt() == 3) {
                        Helper.isUnLocked = true
                        if (setImageLockFragment != null && !setImageLockFragment!!.isDetached) {
                            runOnUiThread(Runnable {
                                try {

                                    if (setImageLockFragment != null && !setImageLockFragment!!.isDetached) setImageLockFragment!!.dismiss()
                                } catch (e: java.lang.Exception) {
                                    Helper.printExceptions(e)

                                }
                            })

                        }
                    } else {
                        if (msg.obj != null) {
                            var pattern: String = msg.obj as String
                            validateLock(pattern)
                        } else {
                            // A missing obj is compared as an empty string, so it unlocks only if
                            // the stored value equals it.
                            validateLock("")
                        }
                    }
                }
                2 -> {
                    // A cancel keeps the lock active and routes through onBackPressed, so
                    // RecentListFragment.clickOnBack decides whether the activity closes.
                    Helper.isUnLocked = false
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Tries the market: scheme first; when no app handles it, ActivityNotFoundException falls back
     * to the https store page.
     */
    private fun openThePlayStore() {
        val packageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }

    }


    override fun onRestart() {

        // Sets the application-wide SOCKET_OPENED_ACTIVITY marker to 3 each time this activity
        // restarts.
        MessengerApplication.SOCKET_OPENED_ACTIVITY = 3
        super.onRestart()
    }

    override fun onDestroy() {
        // The identity check stops an older instance being destroyed from clearing a newer
        // instance's handler.
        if (HandlerHolder.homeHandler === uiHandler) {
            HandlerHolder.homeHandler = null
        }
        super.onDestroy()
    }

    fun checkForLock() {
        try {
            if (!Helper.isUnLocked) {
                try {
                    // Reads settings row 1 on the calling thread; any exception is logged and
                    // leaves the app locked with no sheet shown.
                    settingsSecurity = MessengerApplication.dataBase.settingDAO.getSettings(1)

                    // A missing row or a status other than 1 marks the app unlocked, so later
                    // checks skip the lock.
                    if (settingsSecurity != null && settingsSecurity!!.status == 1) {
                        // Type 3 shows a fingerprint sheet only on API 23+; below that, and for
                        // any type other than 1 to 3, no sheet is shown and isUnLocked stays
                        // false.
                        if (settingsSecurity!!.type.toInt() == 3) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                setImageLockFragment = Navigation.showFingerPrintScreen(this@HomeActivity, supportFragmentManager, loackListner)
                            }

                        } else if (settingsSecurity!!.type.toInt() == 1) {
                            setImageLockFragment = Navigation.showLockScreen(supportFragmentManager, loackListner)
                        } else if (settingsSecurity!!.type.toInt() == 2) {
                            setImageLockFragment = Navigation.validateImageLock(supportFragmentManager, loackListner, settingsSecurity!!.attached_file)
                        }
                    } else {
                        Helper.isUnLocked = true
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }

            } else {
                // Once unlocked, any lock sheet still attached is dismissed.
                if (setImageLockFragment != null && !setImageLockFragment!!.isDetached) setImageLockFragment!!.dismiss()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    override fun onBackPressed() {
        Helper.hideKeyboard(this)

        // Back is handled by the activity only when the fragment's clickOnBack returns true;
        // otherwise the fragment has consumed it.
        if (((fm.findFragmentByTag("1") ?: fragment1) as RecentListFragment).clickOnBack()) {
            super.onBackPressed()
        }
    }


    /**
     * callObject collects the incoming call's fields for openCallView; callType starts at 3 and is
     * overwritten by the call_type extra, which is 0 when absent.
     */
    var callObject: JSONObject = JSONObject()
    var callType: Int = 3

    /**
     * A null value does nothing; a match with the stored value unlocks and dismisses the sheet,
     * and a mismatch (stored "1234", entered "1243") only shows an Invalid toast, so the sheet
     * stays.
     */
    fun validateLock(pattren: String?) {
        if (pattren != null) {
            if (settingsSecurity!!.value == pattren) {
                Helper.isUnLocked = true
                if (setImageLockFragment != null && !setImageLockFragment!!.isDetached)
                    setImageLockFragment!!.dismiss()
            } else {
                Utils.showToast(this, getString(R.string.Invalid))
            }
        }


    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkNotification() {
        var navigate = false
        // Acts only when the extras carry both notification=true and call=true.
        if (intent.extras != null && intent.getBooleanExtra("notification", false)) {
            if (intent.getBooleanExtra("call", false)) {
                // These extras are force-unwrapped, so a call notification missing any of them
                // throws here.
                val receivedCallerUserId = intent.getStringExtra("user_id")!!
                callType = intent.getIntExtra("call_type", 0)
                val receivedcallType = callType
                val initiatorId = intent.getStringExtra("initiator_id")!!
                val participants = intent.getStringExtra("participants")!!
                val calledUserId = intent.getStringExtra("called_userid")!!
                val joinClick = intent.getIntExtra("join_call", 0)
                val receivedcallId = intent.getStringExtra("call_id")!!
                if (intent.getStringExtra("share_user_id") != null) {
                    val receivesShareUserId = intent.getStringExtra("share_user_id")!!
                    val callerObject = intent.getStringExtra("caller_object")!!
                    callObject.put("share_user_id", receivesShareUserId)
                }
                // An options extra marks the call as a group bridge call; openCallView forwards
                // these flags only when options has a "title" key.
                if (intent.hasExtra("options")) {
                    callObject.put("options", Helper.stringToJsonObject(intent.getStringExtra("options")))
                    callObject.put("isBridgeCall", true)
                    callObject.put("is_group", true)
                    callObject.put("group_id", intent.getStringExtra("group_id"))
                }

                val workSpaceId = intent.getStringExtra("workspace_id")!!

                callObject.put("user_id", receivedCallerUserId)
                callObject.put("initiator_id", initiatorId)
                callObject.put("workspace_id", workSpaceId)

                callObject.put("call_type", receivedcallType)
                callObject.put("participants", participants)
                callObject.put("call_id", receivedcallId)
                navigate = true
            }
        }
        if (navigate) {
            // The window is asked to dismiss the keyguard and stay on before the call UI is
            // started.
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val keyguardManager: KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true)
                setTurnScreenOn(true)
                keyguardManager.requestDismissKeyguard(this, null)
            } else {
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Three outcomes: without call permission the video-call permissions are
                // requested; with it but no overlay permission the overlay settings open with code
                // 121; with both the call view starts right away.
                if (Utils.checkCallPermission(this)) {
                    //Check android version at runtime if api 23 and above

                    if (Settings.canDrawOverlays(this)) {
                        openCallView(4)
                        // Clearing the extras stops later reads of this intent from seeing the
                        // call again.
                        this@HomeActivity.intent.replaceExtras(null as Bundle?)
                    } else {
                        val permIntent =
                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                        startActivityForResult(permIntent, 121)
                    }
                } else { //show the permission alert
                    requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST, Values.Permissions.VIDEO_CALL_PERMISSIONS)
                }

            } else { //if android version below 23
                openCallView(5)
                this@HomeActivity.intent.replaceExtras(null as Bundle?)
            }

        }
    }


    /**
     * optString gives "" for any key that is not in callObject, so fields such as time pass as
     * empty strings when the notification did not supply them.
     */
    fun openCallView(start: Int) {
        val callViewIntent = Intent(this, CallPreview::class.java)
        callViewIntent.putExtra("user_id", callObject.optString("user_id"))
        callViewIntent.putExtra("initiator_id", callObject.optString("initiator_id"))
        callViewIntent.putExtra("workspace_id", callObject.optString("workspace_id"))
        callViewIntent.putExtra("called_userid", callObject.optString("called_userid"))
        callViewIntent.putExtra("call_type", callType)
        callViewIntent.putExtra("isAmCalling", false)
        callViewIntent.putExtra("join_click", false)
        callViewIntent.putExtra("meeting_id", "")
        callViewIntent.putExtra("id", "")
        callViewIntent.putExtra("waitformore", false)
        callViewIntent.putExtra("group_id", callObject.optString("group_id"))
        callViewIntent.putExtra("participants", callObject.optString("participants"))
        callViewIntent.putExtra("call_id", callObject.optString("call_id"))
        callViewIntent.putExtra("time", callObject.optString("time"))
        if (callObject.has("options") && callObject.optJSONObject("options")!!.has("title")) {
            callViewIntent.putExtra("options", callObject.optJSONObject("options")!!.toString())
            callViewIntent.putExtra("isBridgeCall", true)
            callViewIntent.putExtra("is_group", true)
            callViewIntent.putExtra("group_id", callViewIntent.getStringExtra("group_id"))
        }
        // CallPreview is launched with startService, not startActivity.
        startService(callViewIntent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, and only for VIDEO_CALL_PERMISSIONS; other
        // request codes, such as 132, cause no action here.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == Values.Permissions.VIDEO_CALL_PERMISSIONS) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    openCallView(1)
                    this@HomeActivity.intent.replaceExtras(null as Bundle?)
                } else {

                    val permIntent =
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                    startActivityForResult(permIntent, 121)
                }
            } else {
                openCallView(2)
                this@HomeActivity.intent.replaceExtras(null as Bundle?)
            }
        }
    }

    /**
     * Code 121 returns from the overlay settings screen; resultCode is ignored and the overlay
     * permission is checked again directly, with versions below API 23 treated as granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 121) {
            var granted: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    granted = true
                } else {
                    granted = false
                }
            } else {
                granted = true
            }

            if (granted) {
                openCallView(3)
                this@HomeActivity.intent.replaceExtras(null as Bundle?)
            }
        }
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so a stored first-time flag tells them apart. Example: with [A, B], where
     * A was asked before and gets no rationale, the dialog opens for A and no system request is
     * made. Below API 23 nothing happens.
     */
    fun requestAppPermissions(permissions: Array<out String?>, i: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ischeckTheNeverAskAgain = false
                for (permissio in permissions) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissio!!) && ActivityCompat.checkSelfPermission(
                            this,
                            permissio
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (PreferencesUtil.isFirstTimeAskingPermission(this, permissio)) {
                            PreferencesUtil.firstTimeAskingPermission(this, permissio, false)
                        } else {
                            ischeckTheNeverAskAgain = true
                            showPermissionDialog(permissio, i)
                            break
                        }
                    }
                }

                if (!ischeckTheNeverAskAgain)
                    requestPermissions(permissions, i)

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    private fun showPermissionDialog(permissio: String, requestCoide: Int) {
        try {
            // Saved so that Accept can reuse the same code when it opens settings.
            PERMISSION_REQUEST_CODE = requestCoide
            Navigation.permissionDialog(this, permissio, requestCoide, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Opens this app's details settings; onActivityResult acts only when the code is 121.
     */
    override fun Accept() {
        val intent = Intent();
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    override fun cancel() {

    }

    private fun navigateToMain() {

    }

    /**
     * The lookup runs on a background thread. When no stored workspace has an active user, both
     * socket listeners are turned off, the login page opens and this activity finishes.
     */
    private fun checkEmployee() {
        Thread {
            val isExistets = checkIfLoginEmployeeisExits()
            if (!isExistets) {
                var app = application as MessengerApplication
                app.socketOffFunction()
                app.calSocketOffListner()
                Navigation.openLoginPage(this)
                finish()
            }
        }.start()
    }

    /**
     * workspace_ids is comma-separated: "w1, w2" splits into "w1" and " w2", each is trimmed, and
     * the first with isUserActive == 1 stops the loop. A single id is used untrimmed. Any
     * exception, including a null user id, leaves the result false.
     */
    fun checkIfLoginEmployeeisExits(): Boolean {
        var exists = false
        try {
            // Fills in the shared preferences instance from its named file when the
            // application-wide reference is null.
            if (MessengerApplication.sharedPreferences == null) {
                var prefs = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
                MessengerApplication.sharedPreferences = prefs
            }
            var forwardIds = MessengerApplication.sharedPreferences.getString("workspace_ids", "")

            if (forwardIds!!.contains(",")) {
                var strings = forwardIds.split(",".toRegex()).toTypedArray()
                for (k in strings.indices) {
                    var involvedUserid = Helper.getTheuserIdFromWorkspaceId(strings[k].trim())!!
                    exists = MessengerApplication.dataBase.userDAO.isUserActive(involvedUserid, strings[k].trim()) == 1
                    if (exists) {
                        break
                    }
                }


            } else {
                var involvedUserid = Helper.getTheuserIdFromWorkspaceId(forwardIds)!!
                exists = MessengerApplication.dataBase.userDAO.isUserActive(involvedUserid, forwardIds) == 1

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return exists
    }


}
