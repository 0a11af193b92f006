/*
 * Runs the sign-in screen. On creation it resets local state to logged-out defaults: it empties
 * the database, shared preferences and the many MessengerApplication runtime fields, deletes the
 * app's media folder once storage access is held, and asks for notification access. A login
 * request built from the two text fields is enqueued through BaseRetrofitClient with
 * LoginApiCallback, which is given this activity. storeAndRedrectThePage takes a login reply JSON
 * and writes the user and workspaces to the database and the session to preferences. It then
 * starts two deck syncs on worker threads and opens either the restore page or the add-user page
 * before finishing. Window layout changes are watched while the screen is started, so a resize in
 * both dimensions recreates it.
 */
package com.torviro.troopmessenger.ui.Login

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView.OnEditorActionListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.Notifcationmanager
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.dataBase.Workspace
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity itself holds only the permission flag and the last measured window size in dp. All
 * other state it touches lives in MessengerApplication, Helper, Theme or shared preferences:
 * clearStaticData resets it, and storeAndRedrectThePage fills it again.
 */
class LoginActivity:BaseAppCompactActivity() {
          /**
           * Nothing in this class assigns it except setPermissionCalled, so it stays false unless
           * some caller of that setter changes it.
           */
          private var isPermissionCalled = false
          lateinit var windowInfoTracker : WindowInfoTracker
          /**
           * Last measured window height and width in dp. A value of 0 means not yet measured,
           * which lets the first measurement through without a recreate.
           */
          var previousHeights = 0.0f
          var previousWidths = 0.0f
          /**
           * Runs in a fixed order: notifications are cleared and the layout is set before
           * loginPageCall wires listeners to its views. The tracker is assigned before
           * onWindowLayoutInfoChanges, whose collector reads that lateinit property.
           */
          override fun onCreate(savedInstanceState: Bundle?) {
                    super.onCreate(savedInstanceState)
                    Helper.clarNotifications()
                    setContentView(R.layout.activity_login)
                    // Room's clearAllTables refuses to run on the main thread, so the wipe gets
                    // its own thread and proceeds alongside the rest of onCreate.
                    Thread(Runnable {
                              MessengerApplication.dataBase.clearAllTables()
                    }).start()
                    loginPageCall()
                    windowInfoTracker = WindowInfoTracker.getOrCreate(this)
                    onWindowLayoutInfoChanges()
          }

          /**
           * Collects the window layout stream only while the activity is at least STARTED.
           * repeatOnLifecycle cancels the collection on stop and starts a fresh one on the next
           * start, so the first emission after each start also triggers a measurement.
           */
          fun onWindowLayoutInfoChanges() {
                    lifecycleScope.launch(Dispatchers.Main) {

                              lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                                        // The emitted layout info is not read; each emission only
                                        // serves as a signal to measure the window again.
                                        windowInfoTracker.windowLayoutInfo(this@LoginActivity).collect {
                                                  computeWindowSizeClassess()
                                        }
                              }
                    }
          }
          /**
           * Measures the current window and converts pixels to dp by dividing by the display
           * density, then buckets width and height into size classes. For example, 1080 px wide at
           * density 2.75 gives about 392.7 dp, which is COMPACT, and 2000 px at density 2.0 gives
           * 1000 dp, which is EXPANDED. When a previous measurement exists and both dimensions now
           * differ, the stored sizes are updated and the activity is recreated, and nothing after
           * that runs.
           */
          fun computeWindowSizeClassess() {
                    val maxBounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
                    val width = maxBounds.bounds.width() / resources.displayMetrics.density
                    // Width thresholds are 600 and 840 dp, so 600 dp exactly is MEDIUM and 840 dp
                    // exactly is EXPANDED.
                    val widthwindowSizeClass = when {
                              width < 600f -> WindowSizeClass.COMPACT
                              width < 840f -> WindowSizeClass.MEDIUM
                              else -> WindowSizeClass.EXPANDED
                    }

                    val height = maxBounds.bounds.height() / resources.displayMetrics.density
                    // Recreate the screen when both dimensions changed since the last measurement
                    if(previousWidths > 0.0f && previousHeights > 0.0f) {
                              // Both comparisons must differ. Going from 392 to 392 dp wide while
                              // the height goes from 800 to 700 dp falls through and only records
                              // the new sizes. Going from 392 to 600 dp wide with the height going
                              // from 800 to 500 dp recreates.
                              if(previousWidths != width && previousHeights != height) {
                                        // recreate builds a new instance whose fields start at 0
                                        // again, so these assignments only affect emissions that
                                        // still reach this instance before it is destroyed.
                                        previousWidths = width
                                        previousHeights = height
                                        recreate()
                                        return
                              }
                    }
                    previousWidths = width
                    previousHeights = height
                    // Height uses different thresholds from width, 480 and 900 dp, so 480 dp
                    // exactly is MEDIUM.
                    val heightwindowSizeClass = when {
                              height < 480f -> WindowSizeClass.COMPACT
                              height < 900f -> WindowSizeClass.MEDIUM
                              else -> WindowSizeClass.EXPANDED
                    }

          }
          fun isPermissionCalled(): Boolean {
                    return isPermissionCalled
          }

          fun setPermissionCalled(permissionCalled: Boolean) {
                    isPermissionCalled = permissionCalled
          }

          /**
           * Setup runs in order: the static reset comes first, then the password field listeners.
           * On API 23 and above, posted notifications are cancelled and notification access is
           * requested in mode 0. If storage access is already held, the folder removal starts on a
           * worker thread. Otherwise storage access is requested, and onRequestPermissionsResult
           * starts the removal once it is granted.
           */
          fun loginPageCall() {
                    clearStaticData()
                    viewsConditions()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                              clearNotifications()
                              checkNotificationPermission(0)
                    }
                    if(Utils.checkStoragePermissions(this)) {
                              // Deleting the folder tree is file I/O, so it runs on its own thread
                              // instead of the main thread.
                              val thread = object :Thread() {
                                        override fun run() {
                                                  removeTheFolder()
                                        }
                              }.start()
                    }else {
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                        requestPermissions(
                                                  Values.Permissions.STORAGE_PERMISSIONS_LIST,
                                                  Values.Permissions.STORAGE_PERMISSION
                                        )
                    }
          }
          /**
           * Mode 0 is the first visit: it requests POST_NOTIFICATIONS directly with request code
           * 132 when the permission is missing. Any other mode is the follow-up. If the system
           * says a rationale should be shown, the request is repeated. Otherwise the settings
           * dialog opens, because shouldShowRequestPermissionRationale also returns false after a
           * denial the system will no longer prompt for.
           */
          private fun checkNotificationPermission(requestType: Int) {
                    if (requestType == 0) {
                              if (!Utils.checkNotificationPermission(this)) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                  requestPermissions(
                                                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                                            132
                                                  )
                              }
                    } else {
                              if (!Utils.checkNotificationPermission(this)) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                  if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                                                            requestPermissions(
                                                                      arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                                                      132
                                                            )
                                                  else
                                                            showSettingDialog()
                              }
                    }
          }
          /**
           * Offers a jump to this app's system details page, addressed by a package: URI built
           * from packageName, where notifications can be enabled by hand. Cancel only closes the
           * dialog. Nothing re-checks the permission when the user comes back from settings.
           */
          private fun showSettingDialog() {
                    val dialog = AlertDialog.Builder(this)
                    dialog.setTitle("Notification Permission")
                    dialog.setMessage("Notification permission is required, Please allow notification permission from setting")
                    dialog.setPositiveButton(getString(R.string.Ok)) { dialog,
                                                                       wich ->
                              dialog.dismiss()
                              val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                              val uri = Uri.parse("package:" + packageName)
                              intent.data = uri
                              startActivity(intent)
                    }
                    dialog.setNegativeButton(
                              getString(R.string.CANCEL)
                    ) { dialog, which -> dialog.dismiss() }
                    val alertDialog = dialog.create()
                    alertDialog.show()
          }


          /**
           * Decides on grantResults[0] alone. An empty array, which the platform delivers when a
           * request is cancelled, does nothing, and a denial of either request also ends here
           * without further action.
           */
          override fun onRequestPermissionsResult(
                    requestCode: Int,
                    permissions: Array<out String>,
                    grantResults: IntArray,
          ) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                    if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                              when (requestCode) {
                                        // Storage was granted, so the folder removal that
                                        // loginPageCall could not start earlier runs now on a
                                        // worker thread.
                                        Values.Permissions.STORAGE_PERMISSION -> {
                                                  val thread = object :Thread() {
                                                            override fun run() {
                                                                      removeTheFolder()
                                                            }
                                                  }.start()

                                        }
                                        // Request code 132 matches both notification requests in
                                        // checkNotificationPermission. After that prompt is
                                        // answered with a grant, storage is handled next: the
                                        // folder is removed at once if access is held, or the
                                        // storage prompt follows. This chains the two system
                                        // prompts one after the other.
                                        132 -> {

                                                  if (Utils.checkStoragePermissions(this)) {
                                                            val thread = object :Thread() {
                                                                      override fun run() {
                                                                                removeTheFolder()
                                                                      }
                                                            }.start()
                                                  } else {
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(
                                                                      Values.Permissions.STORAGE_PERMISSIONS_LIST,
                                                                      Values.Permissions.STORAGE_PERMISSION
                                                            )
                                                  }
                                        }
                              }
                    }
          }

          /**
           * Cancels every notification this app has posted. Any exception is logged through
           * Helper.printExceptions and swallowed, so setup of the login screen continues.
           */
          fun clearNotifications(){
                    try {
                              val notifcationManager : NotificationManager = Notifcationmanager.getNotifcationManager(this)
                              notifcationManager.cancelAll()

                    }catch (e:Exception){
                              Helper.printExceptions(e)
                    }
          }
          /**
           * Returns process-wide state to logged-out defaults. It deletes every notification
           * channel on API 26 and above, empties shared preferences, sends message 1200 to the
           * application handler, and disconnects both sockets. It then resets the
           * MessengerApplication, Helper and Theme fields. Feature and sharing flags go back to
           * true, ids, tokens and storage settings to empty strings, and lists and JSON holders to
           * new empty instances. The !! on the manager throws if NotificationHelper returns null.
           */
          private fun clearStaticData() {
                    val notificationManager = NotificationHelper.getNotificationManager(this)!!
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                              // Channels are deleted one id at a time. A null or empty list skips
                              // the loop, and below API 26 there are no channels to delete.
                              val channels = notificationManager.notificationChannels
                              if (channels != null && channels.size > 0)
                                        for (i in 0 until channels.size) {
                                                  notificationManager.deleteNotificationChannel(channels[i].id)
                                        }
                    }
                    // apply writes to disk in the background but updates the in-memory map at
                    // once. Later reads in this process therefore see the empty preferences, and
                    // storeAndRedrectThePage's writes go on top of them.
                    MessengerApplication.sharedPreferences.edit().clear().apply()
                    if (HandlerHolder.applicationHandler != null)
                              // The message is sent only when a handler has been registered; with
                              // no handler this step is skipped.
                              HandlerHolder.applicationHandler.obtainMessage(1200).sendToTarget()
                    // Each socket is disconnected only if it exists, and the socket objects
                    // themselves stay assigned.
                    if(MessengerApplication.mSocket!= null) MessengerApplication.mSocket!!.disconnect()
                    if(MessengerApplication.callSocket!= null) MessengerApplication.callSocket!!.disconnect()
                    MessengerApplication.isBackgroundConnected = false
                    Helper.calledFcm = false
                    Helper.unLocked = false
                    MessengerApplication.copyOptionEnabled = true
                    MessengerApplication.screenShareShotEnabled = true
                    MessengerApplication.userToUserChatEnabled = true
                    MessengerApplication.exitGroupEnabled = true
                    MessengerApplication.serverUpdateCalled = false
                    MessengerApplication.mainWORKSPACE_ID = ""
                    MessengerApplication.IS_TRUMPET_ENABLED = true
                    MessengerApplication.company_count = 0
                    // The theme is forced back to light together with isDarkMode below, so the
                    // next session starts light until new settings arrive.
                    Theme.PRESENT_THEME = Theme.THEME_LIGHT
                    MessengerApplication.userStatus = JSONObject()
                    // Storage access settings are blanked together with the FCM token, so no
                    // upload path keeps values from the previous session.
                    MessengerApplication.AWS_ACCESS_KEY = ""
                    MessengerApplication.AWS_SECRET_KEY = ""
                    MessengerApplication.AWS_ANDROID_FILE_PATH = ""
                    MessengerApplication.AWS_REGION = ""
                    MessengerApplication.AWS_BUCKET_NAME = ""
                    MessengerApplication.AWS_RESIZE_BUCKET_NAME = ""
                    MessengerApplication.AWS_END_POINT = ""
                    MessengerApplication.AWS_FILE_KEY = ""
                    MessengerApplication.device_fcm_token = ""
                    MessengerApplication.activeBurnoutUserList = ArrayList()
                    MessengerApplication.activeLocationTrackUserList = ArrayList()
                    MessengerApplication.jsonArray = JSONArray()
                    MessengerApplication.planLimitExceeded = false
                    MessengerApplication.workspaceArray = ArrayList()
                    MessengerApplication.WORKSPACE_ID = ""
                    MessengerApplication.WORKSPACE_USERID = ""
                    MessengerApplication.havingCondition = ""
                    MessengerApplication.havingbject = JSONObject()
                    MessengerApplication.IMAGE_COMPRESSION_SIZE = 100
                    MessengerApplication.isDarkMode = false
                    MessengerApplication.canCreateGroup = true
                    MessengerApplication.isGroupCreationEnabled = true
                    MessengerApplication.isAirtimeGroupCreationEnabled = true
                    MessengerApplication.isGroupCreatePermissionEnabled = true
                    MessengerApplication.isAirtimeGroupCreatePermissionEnabled = true
                    MessengerApplication.isTypingEnabled = true
                    MessengerApplication.isLastSeenEnabled = true
                    MessengerApplication.isForkOutEnabled = true
                    MessengerApplication.isForwardEnabled = true
                    MessengerApplication.isPlatformEnabled = true
                    MessengerApplication.isEmployeeLabelEnabled = true
                    MessengerApplication.isReadReceiptEnabled = true
                    MessengerApplication.imgAttachmentEnabled = true
                    MessengerApplication.videoAttachmentEnabled = true
                    MessengerApplication.docAttachmentEnabled = true
                    MessengerApplication.audioAttachmentEnabled = true
                    MessengerApplication.voiceAttachmentEnabled = true
                    MessengerApplication.metaLinkEnabled = true
                    MessengerApplication.imageShare = true
                    MessengerApplication.imageForward = true
                    MessengerApplication.imageDownload = true
                    MessengerApplication.videoShare = true
                    MessengerApplication.videoForward = true
                    MessengerApplication.videoDownload = true
                    MessengerApplication.audioShare = true
                    MessengerApplication.audioForward = true
                    MessengerApplication.audioDownload = true
                    MessengerApplication.docShare = true
                    MessengerApplication.docForward = true
                    MessengerApplication.docDownload = true
                    MessengerApplication.voiceShare = true
                    MessengerApplication.voiceForward = true
                    MessengerApplication.voiceDownload = true
                    MessengerApplication.linkShare = true
                    MessengerApplication.linkForward = true
                    MessengerApplication.linkDownload = true
                    MessengerApplication.burnoutEnabled = true
                    MessengerApplication.metaShare = true
                    MessengerApplication.metaForward = true
                    MessengerApplication.messageRecallEnabled = true
                    MessengerApplication.messageEditEnabled = true
                    MessengerApplication.locationTrackingEnabled = true
                    MessengerApplication.burnoutSlotsArray = JSONArray()
                    MessengerApplication.locationTrackSlotsArray = JSONArray()
                    MessengerApplication.groupAdminRecallEnabled = true
                    MessengerApplication.mentionsEnabled = true
                    // Unlike the boolean flags, which reset to true, the edit and recall times
                    // reset to -1, USER_ROLE to 2, and ROLE_ID and PLAN_TYPE to 0.
                    MessengerApplication.messageEditTime = -1
                    MessengerApplication.messageRecallTime = -1
                    MessengerApplication.USER_ROLE = 2
                    MessengerApplication.ROLE_ID = 0
                    MessengerApplication.PLAN_TYPE = 0
                    MessengerApplication.permissionObject = JSONObject()
                    MessengerApplication.isMessengerPlanExpired = false
                    MessengerApplication.allContacts = ArrayList()
                    MessengerApplication.ATTACHMENT_DOWNLOAD_URL = ""
                    // The message-info settings are Ints, and each one resets to 1.
                    MessengerApplication.isMessageInfoEnabled = 1
                    MessengerApplication.isMessageInfoReadTime = 1
                    MessengerApplication.isMessageInfoDeliverTime = 1
                    MessengerApplication.isMessageInfoDeivceInfo = 1
                    MessengerApplication.isMessageInfoLocation = 1
                    MessengerApplication.isMessageInfoUser = 1
                    MessengerApplication.isMessageInfoGroup = 1

          }

          /**
           * Wires the password field. Pressing Done on the keyboard runs the same login path as
           * the login button, passing the login view. The text watcher shows the eye icon only
           * while the field holds non-blank text; for example, "   " keeps it hidden because
           * trimming leaves nothing.
           */
          private fun viewsConditions(){
                    password.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
                              if (actionId == EditorInfo.IME_ACTION_DONE) callLoginApi(login)
                              // Returning false leaves the action unconsumed, so the keyboard
                              // still performs its default Done handling after the login attempt
                              // starts.
                              false
                    })
                    password?.addTextChangedListener(object : TextWatcher {
                              override fun beforeTextChanged(
                                  charSequence: CharSequence?,
                                  i: Int,
                                  i1: Int,
                                  i2: Int,
                              ) {


                              }


                              override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                                        // The trim predicate drops every character up to and
                                        // including the space, which covers control characters as
                                        // well as blanks.
                                        if (charSequence.toString().trim { it <= ' ' }.length > 0) {
                                                  password_visible.visibility = View.VISIBLE
                                        } else {
                                                  // INVISIBLE keeps the icon's space in the layout, so
                                                  // the field does not shift as the icon appears and
                                                  // disappears.
                                                  password_visible.visibility = View.INVISIBLE
                                        }
                              }


                              override fun afterTextChanged(editable: Editable?) {


                              }
                    })

          }

          /**
           * Runs validation, then checks connectivity, then shows the progress dialog on the UI
           * thread before enqueuing the call from a coroutine. With no network only a toast
           * appears. A failed validation has already shown its own toast, so nothing more happens
           * here.
           */
          fun callLoginApi(view: View) {
                    if (validation()) {
                              if (Utils.getConnectivityStatus(this)) {
                                        this.runOnUiThread(java.lang.Runnable { Helper.openProgress(this) })
                                        GlobalScope.launch() {
                                                  // The field texts are read when the coroutine runs.
                                                  // enqueue makes Retrofit perform the request
                                                  // asynchronously and hand the outcome to
                                                  // LoginApiCallback, which receives this activity.
                                                  BaseRetrofitClient.instance.userLogin(findViewById<EditText>(R.id.userId)!!.text.toString(), password!!.text.toString(), "YOUR_API_KEY","YOUR_APP_TOKEN",0,3).enqueue(LoginApiCallback(this@LoginActivity))

                                        }

                              } else {
                                        Utils.showToast(this, getString(R.string.Check_network_connection))

                              }
                    }
          }

          /**
           * Turns a login reply into local state. It expects data.user, with a nested company
           * object and a workspaces array, and data.tokens.identity_tokens; a missing company
           * object, workspaces array or tokens object makes a !! or length() call throw. The
           * current time becomes the user's updated_at and both sync start times. The order
           * matters: workspace rows are inserted before getTheWorkspaceIds reads them, and
           * preferences are applied before the deck threads read workspace_ids.
           */
          fun storeAndRedrectThePage(data: JSONObject) {
                    // The time is formatted with six S letters. SimpleDateFormat's S counts
                    // milliseconds, so 45 ms prints as 000045 before Helper.localTimeToIndiaTime
                    // converts the string; the !! throws if that returns null.
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(
                              Calendar.getInstance().time
                    )
                    val updateTime = Helper.localTimeToIndiaTime(date)!!
                    // The row is marked as the signed-in user's own profile (is_self_profile 1)
                    // with status 1. designation_id comes from the "designation" key, while
                    // designation_name comes from its own key.
                    var user = User()
                    user.user_id = data!!.optJSONObject("user").optLong("user_id")
                    user.user_label = data.optJSONObject("user").optString("user_label")
                    user.name = data!!.optJSONObject("user")!!.optString("name")
                    user.user_avatar = data!!.optJSONObject("user")!!.optString("user_avatar")
                    user.is_favourite = data!!.optJSONObject("user")!!.optInt("is_favourite")
                    user.is_muted = data!!.optJSONObject("user")!!.optInt("is_muted")
                    user.mobile = data!!.optJSONObject("user")!!.optString("mobile")
                    user.email = data!!.optJSONObject("user")!!.optString("email")
                    user.designation_name = data!!.optJSONObject("user")!!.optString("designation_name")
                    user.designation_id = data!!.optJSONObject("user")!!.optString("designation")
                    user.created_at = data!!.optJSONObject("user").optString("created_at")
                    user.updated_at = updateTime
                    user.user_role = data!!.optJSONObject("user")!!.optInt("role")
                    user.user_status = 1
                    // Here the company name is read from the nested company object. The
                    // company_name preference further down is read directly from user instead.
                    user.company = data!!.optJSONObject("user")!!.optJSONObject("company")!!.optString("company_name")
                    user.company_city = data!!.optJSONObject("user")!!.optString("city")
                    user.is_self_profile = 1
                    // Workspace ids are trimmed here and in the workspace loop, so stray spaces in
                    // the reply never reach the stored ids.
                    user.workspace_id = data!!.optJSONObject("user")!!.optJSONObject("company")!!.optString("workspace_id").trim()
                    MessengerApplication.dataBase!!.userDAO.insert(user)
                    // optJSONArray returns null when the key is absent, so length() would then
                    // throw. An empty array simply skips the loop.
                    val workSPaceArray = data!!.optJSONObject("user")!!.optJSONArray("workspaces")
                    if (workSPaceArray.length() > 0) {
                              for (i in 0 until workSPaceArray.length()) {
                                        val workSpace = Workspace()
                                        // Every workspace row gets the user's id and creation
                                        // time. getString throws JSONException if either key is
                                        // missing, unlike the opt calls, which fall back to
                                        // defaults.
                                        workSpace.user_id = data!!.optJSONObject("user")!!.getString("user_id")
                                        workSpace.created_at = data!!.optJSONObject("user")!!.getString("created_at")
                                        workSpace.is_orange_member = workSPaceArray!!.optJSONObject(i).optInt("is_orange_member")
                                        workSpace.workspace_name = workSPaceArray!!.optJSONObject(i).optString("workspace_name")
                                        workSpace.workspace_id = workSPaceArray!!.optJSONObject(i).optString("workspace_id").trim()
                                        MessengerApplication.dataBase.workspaceDAO.insert(workSpace)
                              }
                    }
                    // All session values are staged on one editor and written together by the
                    // single apply further down.
                    val editor: SharedPreferences.Editor = MessengerApplication.sharedPreferences.edit()
                    editor.putString("user_id", data!!.optJSONObject("user")!!.optString("user_id"))
                    editor.putString("user_f_name", data!!.optJSONObject("user")!!.optString("name"))
                    editor.putString("user_l_name", data!!.optJSONObject("user")!!.optString("last_name"))
                    editor.putString("user_phone", data!!.optJSONObject("user")!!.optString("mobile"))
                    editor.putString("user_phone_c_code", data!!.optJSONObject("user")!!.optString("mobile_prefix"))
                    editor.putString("user_pic", data!!.optJSONObject("user")!!.optString("user_avatar"))
                    editor.putString("user_email", data!!.optJSONObject("user")!!.optString("email"))
                    editor.putString("designation", data!!.optJSONObject("user")!!.optString("designation"))
                    editor.putString("department", data!!.optJSONObject("user")!!.optString("department"))
                    editor.putString("user_role", data!!.optJSONObject("user")!!.optString("role"))
                    editor.putInt("role_id", data!!.optJSONObject("user")!!.optInt("role_id"))
                    editor.putString("dob", data!!.optJSONObject("user")!!.optString("dob"))
                    editor.putString("joining_date", data!!.optJSONObject("user")!!.optString("joining_date"))
                    editor.putString("emp_id", data!!.optJSONObject("user")!!.optString("emp_id"))
                    editor.putString("company_id", data!!.optJSONObject("user")!!.optString("company_id"))
                    editor.putString("reporting_boss_id", data!!.optJSONObject("user")!!.optString("reporting_boss_id"))
                    editor.putString("is_profile_complete", data!!.optJSONObject("user")!!.optString("is_profile_complete"))
                    // Several reply keys are stored under different preference names: is_track
                    // goes to is_can_track, api_key to multidency_token, and db_adapter_name to
                    // company_db_name.
                    editor.putBoolean("is_can_track", data!!.optJSONObject("user")!!.optBoolean("is_track"))
                    editor.putString("multidency_token", data!!.optJSONObject("user")!!.optString("api_key"))
                    editor.putString("company_name", data!!.optJSONObject("user")!!.optString("company_name"))
                    editor.putString("company_db_name", data!!.optJSONObject("user")!!.optString("db_adapter_name"))
                    editor.putInt("isaccount_verified", data!!.optJSONObject("user")!!.optInt("is_account_verified"))
                    // This flag, together with the notification switches after it, starts each new
                    // session with notifications and previews enabled.
                    editor.putBoolean("loginStatus", true)
                    val role_data = data!!.optJSONObject("user")!!.optString("role_data")
                    editor.putString("role_data", role_data)
                    editor.putBoolean("notification_message_preview", true)
                    editor.putBoolean("group_notification_enable", true)
                    editor.putBoolean("user_notification_enable", true)
                    // The whole tokens object is stored as JSON text. The same object's
                    // identity_tokens is read again below to build IDENTITY_KEYS.
                    editor.putString("TOKENS", data!!.optJSONObject("tokens")!!.toString())
                    editor.putString("sync_messages_by_time", updateTime)
                    editor.putString("sync_contacts_by_time", updateTime)
                    editor.putBoolean("updatecount", true)
                    editor.putInt("new_update", 1)
                    editor.putString("uuid_number", data!!.optJSONObject("user")!!.optString("uuid"))
                    // Reads the workspace ids from the database, so the list and its count reflect
                    // the rows just inserted. The count is kept for the navigation choice at the
                    // end.
                    val workSpaceArrays = MessengerApplication.dataBase.workspaceDAO.getTheWorkspaceIds()
                    val temp_work_space_count = workSpaceArrays.size
                    // Collects the values, not the keys, of identity_tokens in the object's
                    // iteration order, each followed by a comma. For example, {"a":"x","b":"y"}
                    // gives "x,y,".
                    var workspaceIds = StringBuilder()
                    val jsonObj = data!!.optJSONObject("tokens")!!.optJSONObject("identity_tokens")
                    if (jsonObj.length() > 0) {
                              val keys = jsonObj.keys()
                              while (keys.hasNext()) {
                                        val key = keys.next()
                                        workspaceIds.append(jsonObj.optString(key))
                                        workspaceIds.append(",")
                              }
                    }
                    // An empty result, or the literal text "null", becomes an empty builder.
                    // Otherwise the last character, the trailing comma, is cut off, so "x,y,"
                    // becomes "x,y".
                    if (workspaceIds.toString().trim { it <= ' ' }.length == 0 || workspaceIds.toString()
                              .trim { it <= ' ' } == "null"
                    ) {
                              workspaceIds = StringBuilder()
                    } else {
                              workspaceIds = StringBuilder(
                                        workspaceIds.toString().substring(0, workspaceIds.toString().length - 1)
                              )
                    }
                    // The list's toString has its brackets stripped, so [7, 9] becomes "7, 9". The
                    // space after each comma is what the deck fetchers trim away after splitting.
                    editor.putString(
                              "workspace_ids",
                              workSpaceArrays.toString().replace("[", "").replace("]", "")
                    )
                    editor.putString(
                              "IDENTITY_KEYS",
                              workspaceIds.toString()
                    )
                    // Helper.convert gets the same bracket-free text. Its result is stored only
                    // when it is non-empty, so with no workspaces the key stays absent.
                    val workSpaceIdsArray = Helper.convert(
                              workSpaceArrays.toString().replace("[", "").replace("]", "")
                    )!!
                    if (workSpaceIdsArray != null && workSpaceIdsArray.length() > 0) editor.putString(
                              "workspace_ids_array",
                              workSpaceIdsArray.toString()
                    )
                    // users_added is written only when user_count is above 1. Because preferences
                    // were cleared earlier, it is otherwise absent rather than false.
                    if (data!!.optJSONObject("user")!!.optInt("user_count") > 1) {
                              editor.putBoolean("users_added", true)
                    }
                    // The user id list is stored only when it is not blank and not the literal
                    // text "null"; otherwise the key stays absent.
                    val ALLUSERS = Helper.getAllWorkspaceUserids(workSpaceArrays.toString().replace("[", "").replace("]", ""))!!
                    if (ALLUSERS != null && ALLUSERS.trim { it <= ' ' }.length != 0 && ALLUSERS != "null") editor.putString(
                              "workspace_all_userids",
                              ALLUSERS
                    )
                    // Media download, compression and notification settings start from fixed
                    // defaults for each new session.
                    editor.putInt("image_download_network_status", 0)
                    editor.putInt("video_download_network_status", 0)
                    editor.putInt("docs_download_network_status", 0)
                    editor.putInt("image_compression_status", 2)
                    editor.putInt("notification_status", 1)
                    editor.putInt("app_open_time", 0)
                    // apply updates the in-memory preferences immediately, so the deck threads
                    // started next already see the new workspace_ids.
                    editor.apply()

                    // The two deck syncs each run on their own thread, because both read the
                    // database before enqueuing their network calls.
                    val fetchFileDeckData = object : Thread() {
                              override fun run() {
                                        fetchFileDeckData()
                              }
                    }
                    fetchFileDeckData.start()
                    val fetchMydeckData = object : Thread() {
                              override fun run() {
                                        fetchMyDeckData()
                              }
                    }
                    fetchMydeckData.start()
                    if (HandlerHolder.applicationHandler != null)
                              // Message 1176 is sent to the application handler only when one is
                              // registered.
                              HandlerHolder.applicationHandler.obtainMessage(1176).sendToTarget()
                    // Chooses the next screen. A verified account (1) goes to the restore page. An
                    // unverified account (0) with more than one workspace row also goes there.
                    // Anything else goes to the add-user page: for example 0 with one workspace,
                    // or a value other than 0 or 1. So 0 with 2 workspaces restores, and 0 with 1
                    // adds a user. getJSONObject throws if user is missing.
                    if(data.getJSONObject("user")!!.optInt("is_account_verified") == 1){
                              navigateToRestore()
                    }else{
                              if(data.optJSONObject("user")!!.optInt("is_account_verified") == 0 && temp_work_space_count > 1)
                                        navigateToRestore()
                              else {
                                        // The add-user screen works in the workspace and socket that message 28 sets up.
                                        HandlerHolder.applicationHandler?.obtainMessage(28)?.sendToTarget()
                                        Navigation.addNewUser(this, true, 0)


                                        // Finishing removes the login screen from the back stack,
                                        // so Back does not return to it after sign-in.
                                        finish()
                              }
                    }
          }

          /**
           * Runs on a worker thread. It deletes the app's media root, using the Android 11 root on
           * API 30 and above and the older root below. If notification access is still missing, it
           * then switches to the UI thread for the mode 1 follow-up, since that path may build an
           * AlertDialog.
           */
          private fun removeTheFolder() {
                    try {
                              deleteRecursive(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) File(FileFormatHelper.getInstance().android11root) else File(FileFormatHelper.getInstance().root))
                              if(!Utils.checkNotificationPermission(this)){
                                        runOnUiThread { checkNotificationPermission(1) }
                              }
                    } catch (e: Exception) {
                              Helper.printExceptions(e)
                    }
          }

          /**
           * Works depth first: children are removed before their directory, because File.delete
           * only removes empty directories. listFiles returns null on an I/O error, which makes
           * the loop throw; the catch logs it and abandons that branch. A plain file or a missing
           * path goes straight to delete, and its false result is ignored.
           */
          fun deleteRecursive(fileOrDirectory: File) {
                    try {
                              if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()) deleteRecursive(
                                        child
                              )
                              fileOrDirectory.delete()
                    } catch (e: Exception) {
                              Helper.printExceptions(e)
                    }
          }
          /**
           * For each workspace id in preferences, it reads the six last update times stored for
           * that workspace's deck folders, folder tags, folder comments, files, file tags and file
           * comments, and asks the server for changes since then. A workspace with no stored row
           * sends six empty strings. Each call is enqueued, so the requests run concurrently, and
           * each MyDeckDataCallback gets the whole id array plus its own index.
           */
          private fun fetchMyDeckData() {
                    val workSpaceIds = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!
                    // Splitting never yields an empty array: "" gives one empty element, and "7,
                    // 9" gives "7" and "9" once each part is trimmed.
                    val workSpaceArray = workSpaceIds.split(",".toRegex()).map { it.trim() }.toTypedArray()
                    if (workSpaceArray.size > 0) {
                              for (i in workSpaceArray.indices) {
                                        var timeObject =
                                                  MessengerApplication.dataBase.myDeckFileDao.getTheLastMydeckUpdatedTime(
                                                            workSpaceArray[i]
                                                  )
                                        SocketPathApiRetroftCient.instance.getTheMyDeckData(
                                                  timeObject?.mydeck_folder_updated_at ?: "",
                                                  timeObject?.mydeck_folder_tags_updated_at ?: "",
                                                  timeObject?.mydeck_folder_comments_updated_at ?: "",
                                                  timeObject?.mydeck_files_updated_at ?: "",
                                                  timeObject?.mydeck_file_tags_updated_at ?: "",
                                                  timeObject?.mydeck_file_comments_updated_at ?: "",
                                                  workSpaceArray[i],
                                                  0,
                                                  3
                                        ).enqueue(MyDeckDataCallback(workSpaceArray, i))
                              }
                    }
          }

          /**
           * Follows the same loop as fetchMyDeckData, but skips blank ids, so an empty
           * workspace_ids sends no request. The single value from getTheMaxFileDeckUpdateTime is
           * passed to the server as it is, and FileDeckDataCallback gets the id array and the
           * index.
           */
          private fun fetchFileDeckData() {
                    val workSpaceIds = MessengerApplication.sharedPreferences.getString("workspace_ids", "")!!
                    val workSpaceArray = workSpaceIds.split(",".toRegex()).map { it.trim() }.toTypedArray()
                    if (workSpaceArray.size > 0) {
                              for (i in workSpaceArray.indices) {
                                        if (workSpaceArray[i] != null && workSpaceArray[i].trim { it <= ' ' }.length != 0) {
                                                  var timeObject =
                                                            MessengerApplication.dataBase.fileDeckMetaDAO.getTheMaxFileDeckUpdateTime(
                                                                      workSpaceArray[i]
                                                            )
                                                  SocketPathApiRetroftCient.instance
                                                            .getTheFileDeckData(timeObject, workSpaceArray[i], 0, 3)
                                                            .enqueue(FileDeckDataCallback(workSpaceArray, i))
                                        }
                              }
                    }
          }

          /**
           * Opens the restore page and finishes, so the login screen is not left underneath it.
           */
          private fun navigateToRestore() {
              Navigation.openRestorePage(this)
              finish()
          }

          /**
           * The login screen is not finished here, so Back from the signup page returns to it; the
           * view argument is not used.
           */
          fun openSingUpPage(view:View){
                    Navigation.openSignupPage(this)
          }
          /**
           * Like the signup link, this leaves the login screen on the back stack.
           */
          fun openForgotPage(view: View){
                    Navigation.openForgotPasswordPage(this)
          }

          fun validation(): Boolean {
                    val username = findViewById<EditText>(R.id.userId)!!.text.toString()
                    // This local String shadows the password view, so from here on password means
                    // the field's text.
                    val password = password.text.toString()
                    if (username.trim { it <= ' ' }.isEmpty()) {
                              Utils.showToast(
                                        this, getString(R.string.Email_should_not_be_empty)
                              )
                              return false

                    } else if (!Helper.validEmail(username.trim { it <= ' ' } ) && !Helper.isNumeric(
                                        username.trim { it <= ' ' }
                              )
                    ) {
                              Utils.showToast(
                                        this, getString(R.string.Please_provide_valid_email)
                              )

                              return false
                    }
                    if (password == null || password.trim { it <= ' ' }
                                        .isEmpty() || password == "null" || password.length == 0
                    ) {
                              Utils.showToast(this, getString(R.string.Password_Required))
                              return false
                    }
                    return true
          }
          /**
           * Click handler that only toggles the mask; the view argument is not used.
           */
          fun showOrHidePassword(view: View){
                    togglePasswordVisiblity()
          }
          /**
           * Does nothing while the field is empty. The field counts as masked only when its
           * inputType is exactly TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD. In that case
           * it switches to 128 and shows the hide icon; otherwise it restores that sum and shows
           * the view icon. Any other starting inputType therefore makes the first tap mask the
           * field.
           */
          private fun togglePasswordVisiblity() {
                    try {
                              if (password.getText().toString().length > 0) {
                                        if (password.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT) {
                                                  password.inputType = 128
                                                  password_visible.setImageResource(R.drawable.ic_hide)
                                        } else {
                                                  password_visible.setImageResource(R.drawable.ic_view)
                                                  password.inputType =
                                                            InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT
                                        }
                                        // Puts the cursor back after the last character once the
                                        // input type has changed.
                                        password.setSelection(password.text.toString().length)
                              }
                    } catch (e: java.lang.Exception) {
                              Helper.printExceptions(e)
                    }
          }



}
