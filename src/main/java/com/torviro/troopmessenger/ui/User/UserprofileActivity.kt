/*
 * Shows one workspace user's profile read from the local database, lets the viewer copy, call or
 * mail that user, and replaces or removes the avatar. The workspace and user ids come from the
 * launch Intent into companion fields, which the handler, network call and database update all
 * read. Changing the picture chains activity results: camera (code 6) or gallery (code 1), then
 * the cropping screen (code 666), then the upload service. A message 1181 with a path then calls
 * the server; on success the database row, in-memory contact and avatar view are updated and other
 * screens' handlers are notified.
 */
package com.torviro.troopmessenger.ui.User

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.Api.BasePathApi.BaseApiService
import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Service.ProfilePicUploadService
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.CropingActivty

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for the permission dialog it opens, so cancel and Accept below are that
 * dialog's two outcomes.
 */
class UserprofileActivity : BaseAppCompactActivity(),
    PermissionDialog.DialgActionsListener {
    /**
     * Request code of the last permission dialog shown; Accept reuses it when opening the settings
     * screen, so the settings result comes back to onActivityResult under the same code.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * Tab index from the launch Intent, 0 when the extra is missing.
     */
    var showTabPosition=0
    /**
     * Stored in HandlerHolder.userProfieHandler by onCreate so code holding that reference can
     * post here: message 987 carries a JSONObject with an updated avatar, message 1181 carries a
     * String path to send to the server.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // The payload must be a JSONObject; any other obj type makes the cast throw.
                987 -> {
                    val jsonObject = msg.obj as JSONObject
                    // Applies the avatar only when the event's workspace_id and user_id match the
                    // ids of this screen. Events for other users are ignored.
                    if (jsonObject.optString("workspace_id") == WORKSPACEID && jsonObject.optString(
                            "user_id"
                        ) == WORKSPACEUSERID && contact != null
                    ) {
                        // Only the in-memory contact changes in this branch; the database row is
                        // not written here.
                        contact.user_avatar = jsonObject.optString("user_avatar")
                        runOnUiThread { loadProfilePic() }
                    }
                }
                1181 -> {
                    val dummyAvatarPath = msg.obj as String
                    // Runs updateProfilePic on a new thread with action type 1, while removing the
                    // picture passes 2.
                    Thread(Runnable { updateProfilePic(dummyAvatarPath, 1) }).start()
                }
            }
        }
    }
    /**
     * Content URI inserted into MediaStore before the camera starts; the camera writes the photo
     * there and onActivityResult reads it back under request code 6.
     */
    var selectedFileuri: Uri? = null
    /**
     * Filled on a worker thread by setProfile, so code that runs before that thread finishes sees
     * it uninitialized; copyEmailOrMobile checks isInitialized for this reason.
     */
    lateinit var contact: User
    /**
     * Path last sent to the server; an empty string means the picture was removed.
     */
    var newAvatarPath = ""
    /**
     * True when the contact has a non-blank avatar other than the text "null"; it decides whether
     * the bottom sheet shows the remove option.
     */
    var is_available = false
    /**
     * Set once the changeProfilePic extra has opened the picker, and saved in the instance state
     * so a recreate does not open it a second time.
     */
    var isAdded = false

    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp; both stay 0 until the first measurement, which keeps the first call
     * from recreating the activity.
     */
    var previousWidths = 0f
    var previousHeights = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before handleIntent runs, because setProfile reads it to decide whether to open
        // the picker.
        isAdded = savedInstanceState?.getBoolean("isAdded", false) ?: false
        setContentView(R.layout.profilepage_newlayout)
        // Points the shared holder at this instance's handler so avatar events reach the screen
        // being shown.
        HandlerHolder.userProfieHandler = uiHandler
        // Must run before anything that reads WORKSPACEID or WORKSPACEUSERID, since it sets both.
        handleIntent()
        // Tracks window layout changes so the size classes can be recomputed
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges() {
        // Collection runs only while the activity is at least STARTED and restarts each time it is
        // started again; every emitted layout state triggers a new size calculation.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                //Reloadng the activity if layout changes.
                windowInfoTracker.windowLayoutInfo(this@UserprofileActivity).collect { value ->
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Converts the window bounds from pixels to dp by dividing by the display density, then
     * buckets width at 600 and 840 dp and height at 480 and 900 dp. A 1080 px wide window at
     * density 2.625 is about 411 dp, so COMPACT. If an earlier size exists and both width and
     * height differ from it, the activity is recreated instead; rotating from 411x843 to 843x411
     * dp does this, while a change in width alone only updates the stored size.
     */
    fun computeWindowSizeClassess() {
        //For width Size
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val width = metrics.bounds.width() / resources.displayMetrics.density
        var widthSizeClass = WindowSizeClass.COMPACT

        if (width < 600) {
            widthSizeClass = WindowSizeClass.COMPACT
        } else if (width < 840) {
            widthSizeClass = WindowSizeClass.MEDIUM
        } else {
            widthSizeClass = WindowSizeClass.EXPANDED
        }

        //For height Size
        val height = metrics.bounds.height() / resources.displayMetrics.density
        var heightSizeClass = WindowSizeClass.COMPACT
        if ((previousWidths > 0f && previousHeights > 0f) && (previousWidths != width && previousHeights != height)) {
            //Windows size changed case
            previousWidths = width
            previousHeights = height
            // The new instance starts again with zero sizes, so its first measurement does not
            // recreate it.
            this.recreate()
            return
        }

        previousWidths = width
        previousHeights = height

        if (height < 480) {
            heightSizeClass = WindowSizeClass.COMPACT
        } else if (height < 900) {
            heightSizeClass = WindowSizeClass.MEDIUM
        } else {
            heightSizeClass = WindowSizeClass.EXPANDED
        }
    }

    //Screen shot blocking
    override fun onResume() {
        // The window flag is touched only when both loginStatus and restoreStatus are true;
        // otherwise it keeps its current state. FLAG_SECURE blocks screenshots and screen
        // recording of this window when checkScreensharePermission returns false for the
        // workspace.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean(
                "restoreStatus", false
            )
        ) {
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so the one-time picker opening survives a recreate.
        outState.putBoolean("isAdded", isAdded)
    }

    override fun onDestroy() {
        HandlerHolder.userProfieHandler = uiHandler
        super.onDestroy()
    }

    private fun handleIntent() {
        // Both extras are required; a missing one throws at the !!. They go into companion fields,
        // so the instance that ran handleIntent last sets them for every instance.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        showTabPosition=intent.getIntExtra("tab_position",0)
        initViews()
    }

    private fun initViews() {
        // Call, favourite and mute sections are hidden on this screen.
        findViewById<ConstraintLayout>(R.id.clCallView).visibility = View.GONE
        findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Info)
        findViewById<LinearLayout>(R.id.user_change_fav).visibility = View.GONE
        findViewById<LinearLayout>(R.id.user_change_muted).visibility = View.GONE
        // The header background follows the current theme.
        var backgroundImage = R.drawable.profile_bg_pattern
        if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            backgroundImage = R.drawable.dark_back_bg
        }
        findViewById<ImageView>(R.id.ivProfieImage).setImageResource(backgroundImage)

        findViewById<ImageView>(R.id.ivCopyEmail).setOnClickListener {
            // Type 0 copies the email; any other value copies the mobile number.
            copyEmailOrMobile(0)
        }

        findViewById<ImageView>(R.id.ivCopyMobile).setOnClickListener {
            copyEmailOrMobile(1)
        }

        findViewById<ImageView>(R.id.ivmobileIcon).setOnClickListener {
            // callOnClick runs whatever click listener the mobile text has, so the icon and the
            // number behave the same.
            findViewById<TextView>(R.id.userMobile).callOnClick()

        }
        // setProfile comes last so the static views are prepared before the profile data arrives.
        setProfile()
    }

    private fun copyEmailOrMobile(type: Int) {
        // Returns silently until setProfile has loaded the contact.
        if (!::contact.isInitialized) return
        val copyText = if (type == 0) {
            contact.email
        } else {
            contact.mobile
        }
        // A null email or mobile throws at the !!.
        Helper.copyText(this, copyText!!)
        Utils.showToast(this, getString(R.string.Copied))
    }

    private fun setProfile() {
        Thread {
            // Runs off the main thread because it queries the database; every view update below
            // goes through runOnUiThread.
            contact = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACEUSERID)
            val dummyAvatarPath = contact.user_avatar
            // Opens the picture picker once when launched with changeProfilePic; isAdded stops it
            // repeating after a recreate.
            if ((intent.getBooleanExtra("changeProfilePic", false)) && !isAdded) {
                isAdded = true
                if (dummyAvatarPath != null && dummyAvatarPath.trim().isNotEmpty()) {
                    // Set before the click so the bottom sheet offers the remove option at once,
                    // before loadProfilePic recomputes it.
                    is_available = true
                }
                // Performs a click on the change-picture icon, as if the user had tapped it.
                runOnUiThread { findViewById<ImageView>(R.id.user_change_profile_pic).performClick() }
            }
            if (contact != null) {
                runOnUiThread {
                    loadProfilePic()
                    findViewById<ImageView>(R.id.user_change_profile_pic).visibility = View.VISIBLE
                    /////////////////////////////////////////////////////////////////
                    val email = contact.email ?: ""

                    findViewById<LinearLayout>(R.id.llEmail).visibility =
                        if (email.trim().isEmpty() || email.trim() == "null") {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    // The text is set even when the row is hidden.
                    findViewById<TextView>(R.id.userEmail).text = " : $email"
                    ///////////////////////////////////////////////////////////////
                    findViewById<TextView>(R.id.tvUserName).text = Helper.captilizeText(contact.name!!)
                    //////////////////////////////////////////////////////////////
                    val contactNumber =
                        if (contact.mobile != null && contact.mobile!!.trim().isNotEmpty() && contact.mobile != "null") {
                            contact.mobile
                        } else {
                            ""
                        }
                    if (contactNumber == "") {
                        findViewById<LinearLayout>(R.id.llMobile).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.userMobile).text = " : ${contact.mobile}"
                    }
                    //////////////////////////////////////////////////
                    val city =
                        if (contact.company_city != null && contact.company_city!!.trim().isNotEmpty() && contact.company_city != "null") {
                            contact.company_city
                        } else {
                            ""
                        }
                    if (city == "") {
                        findViewById<LinearLayout>(R.id.llLocation).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.businessLocation).text = " : $city"
                    }

                    ///////////////////////////////////////////////////
                    val designationname =
                        if (contact.designation_name != null && contact.designation_name!!.trim().isNotEmpty() && contact.designation_name != "null") {
                            contact.designation_name
                        } else {
                            ""
                        }
                    if (designationname == "") {
                        findViewById<LinearLayout>(R.id.llDesignation).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llDesignation).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.businessDesignation).text =
                            " : $designationname"
                    }
                    ///////////////////////////////////////////////////
                    val company =
                        if (contact.company != null && contact.company!!.trim().isNotEmpty() && contact.company != "null") {
                            contact.company
                        } else {
                            ""
                        }
                    if (company == "") {
                        findViewById<LinearLayout>(R.id.llCompany).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llCompany).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.businessCompany).text = " : $company"
                    }
                }
            }
        }.start()
    }

    private fun loadProfilePic() {
        try {
            // Skips loading once the activity is finishing, so Glide is not bound to an activity
            // that is going away.
            if (!isFinishing) {
                Glide.with(this)
                    .load(Helper.getProfilePath(this, contact.user_avatar!!))
                    .placeholder(R.drawable.ic_default_user_pic)
                    .error(R.drawable.ic_default_user_pic)
                    .transform(CircleCrop()).circleCrop()
                    .into(findViewById<ImageView>(R.id.profilePic))
                // Recomputed on every load, so after an update or removal the remove option
                // matches the new avatar.
                is_available =
                    contact.user_avatar!!.trim().isNotEmpty() && contact.user_avatar != "null"
                findViewById<ImageView>(R.id.profilePic).setOnClickListener {
                    // The full-size view opens only for a non-blank avatar.
                    if (contact.user_avatar!!.trim().isNotEmpty()) {
                        Helper.showFullProfilePic(
                            contact.user_avatar,
                            this,
                            contact.name!!,
                            WORKSPACEID,
                            WORKSPACEUSERID,
                            java.lang.String.valueOf(contact.user_id),
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Failures during loading, such as a null avatar, are logged and the view keeps its
            // previous state.
            Helper.printExceptions(e)
        }
    }

    fun callToUser(view: View) {
        // Without contact permission it asks for it with request code 121; the call is not retried
        // afterwards.
        if (Utils.checkCallContactPermissions(this)) {
            // A number counts only when it is non-null, non-blank, not "null" and not "NA".
            if (contact.mobile != null && contact.mobile!!.trim().isNotEmpty() && contact.mobile != "null" && contact.mobile!!.trim() != "NA") {
                Helper.call(this, contact.mobile!!)
            }
        } else {
            requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121)
        }
    }

    /**
     * Skips each permission that is granted or for which the system would show a rationale. For
     * the first remaining one that has been asked before, it opens the permission dialog, whose
     * Accept leads to app settings, and stops without a system request. A permission asked for the
     * first time is marked as asked and the loop continues. For a lone camera permission, the
     * first call marks and requests it; after a refusal with no rationale, the next call opens the
     * dialog.
     */
    fun requestAppPermissions(permissions: Array<String>, permissionCode: Int) {
        // Runtime permissions start at API 23; below it they are granted at install time.
        if (Build.VERSION.SDK_INT < 23) {
            return
        }
        var permissionAlreadyAsked = false
        for (permissionName in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName) || ActivityCompat.checkSelfPermission(
                    this,
                    permissionName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                continue
            } else {
                if (!PreferencesUtil.isFirstTimeAskingPermission(
                        this,
                        permissionName
                    )
                ) {
                    shouldShowRequestPermissionRationale(permissionName)
                    showPermissionDialog(permissionName, permissionCode)
                    permissionAlreadyAsked = true
                    break
                } else {
                    //check if the permission is first time being asked. If so, Asks for permission and set isFirstTimeAskingPermissions(permission) value to false
                    PreferencesUtil.firstTimeAskingPermission(
                        this,
                        permissionName,
                        false
                    )
                }
            }
        }
        // One system request covers the whole array, granted entries included.
        if (!permissionAlreadyAsked) {
            requestPermissions(permissions, permissionCode)
        }
    }

    /**
     * Keeps the code so Accept can pass it to the settings screen.
     */
    private fun showPermissionDialog(permission: String, responseCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = responseCode
            Navigation.permissionDialog(this, permission, responseCode, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    override fun cancel() {
        //Do Nothing
    }

    /**
     * Opens this app's details page in system settings; when it returns without an OK result and
     * data, onActivityResult re-runs the storage or camera flow if the code matches.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", this.packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    fun sendMail(view: View) {
        // Same validity rule as calling, except the email is tested for emptiness without
        // trimming.
        if (contact != null && contact.email != null && contact.email!!.isNotEmpty() && contact.email != "null" && contact.email!!.trim() != "NA") {
            // ACTION_SENDTO with a mailto: URI limits the handlers to apps for that scheme.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:${contact.email}") // only email apps should handle this
            startActivity(intent)
        }
    }

    /**
     * Offers the picture options only with a network connection, since each of them ends in a
     * server call.
     */
    fun changeProfilePic(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            val dialog = BottomSheetDialog(this)
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val bottomSheet = inflater.inflate(R.layout.option_dialog, null)
            dialog.setContentView(bottomSheet)
            //screen shot blocking

            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            val parent = bottomSheet.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            parent.background =
                ContextCompat.getDrawable(this, R.drawable.shadow_curved_popup)
            val behaviour = BottomSheetBehavior.from(bottomSheet.parent as View)
            // Once shown, the peek height is set to the sheet's measured height so it opens with
            // all options visible.
            dialog.setOnShowListener {
                behaviour.setPeekHeight(bottomSheet.height)
            }

            val captureImg = dialog.findViewById<TextView>(R.id.pic_camera)!!
            val galleryImg = dialog.findViewById<TextView>(R.id.pic_gallary)!!
            val removeImg = dialog.findViewById<TextView>(R.id.remove__photo)!!
            // The remove option appears only when the contact currently has an avatar.
            if (is_available) {
                removeImg.visibility = View.VISIBLE
            } else {
                removeImg.visibility = View.GONE
            }
            captureImg.setOnClickListener {
                if (Utils.checkCameraPermissions(this)) {
                    // The camera is refused while a call is in progress.
                    if (!Helper.isInCall()) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.TITLE, "New Picture")
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                        // A MediaStore row is created first to get a URI the camera can write to;
                        // the flag value 1 passed to grantUriPermission is
                        // Intent.FLAG_GRANT_READ_URI_PERMISSION.
                        selectedFileuri = contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                        )
                        grantUriPermission(packageName, selectedFileuri, 1)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri as Parcelable?)
                        // Request code 6 marks the camera result in onActivityResult.
                        startActivityForResult(intent, 6)
                        dialog.dismiss()
                    } else {
                        dialog.dismiss()
                        Utils.showToast(
                            this,
                            getString(R.string.Not_allowed_to_access_this_resource)
                        )
                    }
                } else {
                    // Asks for camera permission instead; the user has to choose the option again
                    // afterwards.
                    requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, Values.Permissions.CAMERA_PERMISSION)
                    dialog.dismiss()
                }
            }
            // The gallery result returns under request code 1.
            galleryImg.setOnClickListener {
                if (Utils.checkStoragePermissions(this)) {
                    picProfileAvatar()
                } else {
                    requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
                }
                dialog.dismiss()
            }
            removeImg.setOnClickListener {
                try {
                    newAvatarPath = ""
                    dialog.dismiss()
                    // An empty path with action type 2 clears the picture on the server; this path
                    // opens no progress dialog.
                    updateProfilePic(newAvatarPath, 2)
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
            dialog.show()
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    // Sends the avatar path to the server; an empty path removes the profile picture
    private fun updateProfilePic(filePath: String, actionType: Int) {
        // The token comes from preferences with an empty default; the call is asynchronous and its
        // result arrives in the callback below.
        val baseApiService: BaseApiService = BaseRetrofitClient.instance
        val tokenKey = MessengerApplication.sharedPreferences.getString("multidency_token", "")!!
        baseApiService.updateUserProfilePic(
            tokenKey, WORKSPACEUSERID, filePath, actionType, WORKSPACEID, 0, 3
        ).enqueue((object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                // The progress dialog is closed on every outcome, including a response whose
                // success flag is false, which shows no message.
                if (response.isSuccessful) {
                    Helper.closeProgress(this@UserprofileActivity)
                    val jsonObject = JSONObject(response.body()!!)
                    if (jsonObject.optBoolean("success")) {
                        // Reset here; loadProfilePic recalculates it from the new avatar.
                        is_available = false
                        newAvatarPath = filePath
                        // The database write runs on a worker thread.
                        Thread {
                            // The timestamp is the current local time in a microsecond pattern,
                            // converted by Helper.localTimeToIndiaTime and stored with the avatar.
                            val loggedInSimpleDateFormat = SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()
                            )
                            val cal = Calendar.getInstance()
                            val localTime: String = loggedInSimpleDateFormat.format(cal.time)
                            val GMTTime = Helper.localTimeToIndiaTime(localTime)
                            MessengerApplication.dataBase.userDAO
                                .updateUserProfiePic(
                                    WORKSPACEUSERID,
                                    newAvatarPath,
                                    WORKSPACEID,
                                    GMTTime!!
                                )
                            // The contact is updated before the reload so loadProfilePic reads the
                            // new path.
                            contact.user_avatar = newAvatarPath
                            runOnUiThread { loadProfilePic() }
                            // Other screens are told to refresh: message 987 to
                            // newmessageUiHandler and message 1 to settingHanlder, each only if
                            // one is registered.
                            if (HandlerHolder.newmessageUiHandler != null) {
                                HandlerHolder.newmessageUiHandler.obtainMessage(987).sendToTarget()
                            }
                            if (HandlerHolder.settingHanlder != null) {
                                HandlerHolder.settingHanlder.obtainMessage(1).sendToTarget()
                            }
                        }.start()
                    }
                } else {
                    // A non-successful HTTP status shows a generic error toast.
                    Helper.closeProgress(this@UserprofileActivity)
                    Utils.showToast(
                        this@UserprofileActivity,
                        getString(R.string.Something_went_wrong_Please_try_again_later)
                    )
                }
            }

            // A network or conversion failure shows the same toast.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                Helper.closeProgress(this@UserprofileActivity)
                Utils.showToast(
                    this@UserprofileActivity,
                    getString(R.string.Something_went_wrong_Please_try_again_later)
                )
            }

        }))
    }

    /**
     * The chooser result returns under request code 1 and is handled by the last branch of the
     * first block in onActivityResult.
     */
    private fun picProfileAvatar() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1)
    }

    /**
     * Only results that are OK and carry a data Intent reach the first block; everything else
     * falls to the later checks. Request code 6 is the camera, 1 the gallery and 666 the cropping
     * screen; each image goes through openCropping, and the cropped path goes to uploadAvatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                // Check if request was from camera and if data is available
                if (requestCode == 6 && selectedFileuri != null) {
                    // To bring back "Pre-Android Q camera compatibility"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && data.extras?.get("data") != null) {
                        // On Android Q and newer, a thumbnail Bitmap in the "data" extra replaces
                        // the prepared URI: getImageUri saves it to MediaStore and that new URI is
                        // cropped.
                        val photo = data.extras!!["data"] as Bitmap
                        selectedFileuri = getImageUri(applicationContext, photo)
                    }
                    openCropping(selectedFileuri)
                } else if (requestCode == 6) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // With no prepared URI the thumbnail extra is required on Q and newer; if
                        // it is missing the cast throws and the catch logs it.
                        val photo = data.extras!!["data"] as Bitmap
                        selectedFileuri = getImageUri(applicationContext, photo)
                        openCropping(selectedFileuri)
                    } else {
                        if (selectedFileuri != null && selectedFileuri.toString().isNotEmpty() && selectedFileuri.toString() != "null") {
                            openCropping(selectedFileuri)
                        }
                    }

                } else if (requestCode == 666) {
                    // The cropping screen returns the saved file path as profilepicPath; a missing
                    // extra throws and is logged.
                    val profilepicPath = data.getStringExtra("profilepicPath")
                    uploadAvatar(profilepicPath!!)

                } else if ((requestCode == 6 || requestCode == 1) && data.data != null) {
                    // Gallery picks are cropped from the URI in the result.
                    openCropping(data.data)
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else if (requestCode == Values.Permissions.STORAGE_PERMISSION) {
            // Returning from settings re-runs the permission flow for storage or camera.
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, requestCode)
        } else if (requestCode == Values.Permissions.CAMERA_PERMISSION) {
            requestAppPermissions(Values.Permissions.CAMERA_PERMISSIONS_LIST, requestCode)
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // Camera results that are OK but carry no data Intent end here, and the photo is read
            // from the prepared URI.
            if (selectedFileuri != null && selectedFileuri.toString().isNotEmpty() && selectedFileuri.toString() != "null") {
                openCropping(selectedFileuri)
            }
        }
    }

    /**
     * Shows the progress dialog, then hands the path to the upload service: as message 1181
     * through its handler when one is registered, otherwise by starting ProfilePicUploadService
     * with the same five values as extras. On Android O and newer the service is started as a
     * foreground service. Helper.closeProgress is called in updateProfilePic's callbacks.
     */
    private fun uploadAvatar(profilepicPath: String) {
        runOnUiThread {
            Helper.openProgress(
                this@UserprofileActivity
            )
        }
        if (HandlerHolder.profilepicUploadService != null) {
            val json: JSONObject = JSONObject()
            json.put("path", profilepicPath)
            json.put("feedback", false)
            json.put("entity_type", 1)
            json.put("workspace_id", WORKSPACEID)
            json.put("workspace_userid", WORKSPACEUSERID)
            HandlerHolder.profilepicUploadService.obtainMessage(1181, json).sendToTarget()
        } else {
            val intent = Intent(this@UserprofileActivity, ProfilePicUploadService::class.java)
            intent.putExtra("path", profilepicPath)
            intent.putExtra("feedback", false)
            intent.putExtra("entity_type", 1)
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this@UserprofileActivity.startForegroundService(intent)
            } else {
                this@UserprofileActivity.startService(intent)
            }
        }
    }

    /**
     * Needs a non-null URI; a null throws at the first line. FilePathLocator resolves the URI to a
     * file path; if it throws, returns null or gives blank or "null", the path comes from
     * Helper.getImagePathFromInputStreamUri instead. The cropping screen receives the path and
     * workspace id and answers under request code 666.
     */
    private fun openCropping(imgUri: Uri?) {
        grantUriPermission(packageName, imgUri!!, 1)
        var imagePath = ""
        try {
            imagePath = FilePathLocator.getPath(this, imgUri)!!
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        if (imagePath.trim().isEmpty() || imagePath == "null") {
            imagePath = Helper.getImagePathFromInputStreamUri(this, imgUri)!!
        }
        val cropIntent = Intent(this, CropingActivty::class.java)
        cropIntent.putExtra("workspace_id", WORKSPACEID)
        cropIntent.putExtra("uri", imagePath)
        startActivityForResult(cropIntent, 666)
    }

    /**
     * Saves the bitmap into MediaStore with insertImage and parses the URI string it returns; a
     * failure is logged.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        var path: String? = null
        try {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            path =
                MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return Uri.parse(path)
    }

    /**
     * Shared by every instance of the activity and set in handleIntent; the handler's event
     * filter, the screenshot checks, the network call and the database update all read them.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
    }
}
