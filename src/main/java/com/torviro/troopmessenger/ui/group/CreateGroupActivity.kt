/*
 * Lets the user name a new group, describe it, give it an optional avatar and set member roles,
 * then creates it on the server, saves it in the local database and opens its chat. The member
 * list arrives in the launching intent. The current user is put in front of it as an admin, and
 * the list is shown through GroupCreateContactAdapter. createGroup checks the form and the
 * permission flags. It then either hands the chosen picture to ProfilePicUploadService and waits
 * for a what-1181 message on uiHandler before calling the API, or calls the API at once. Avatar
 * picking goes from a bottom sheet to the camera (request 6) or gallery (request 1), then to the
 * cropper (request 666), and leaves the result in groupSelectedPic, while workspace ids and group
 * type live in the companion and are read throughout.
 */
package com.torviro.troopmessenger.ui.group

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
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Service.ProfilePicUploadService
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Group
import com.torviro.troopmessenger.dataBase.GroupMembers
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Setting.CropingActivty
import com.torviro.troopmessenger.ui.chat.ChatActivity
import com.torviro.troopmessenger.ui.group.Adapter.GroupCreateContactAdapter
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Implements PermissionDialog.DialgActionsListener so the settings dialog opened by
 * showPermissionDialog reports back through Accept and cancel.
 */
class CreateGroupActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    /**
     * Contacts passed in by the launching screen. handleIntent inserts a "Myself" entry at index 0
     * before the adapter is built, and onBackPressed reads this list to rebuild the selection.
     */
    var userList : ArrayList<ContactModel> = ArrayList()
    lateinit var adapter: GroupCreateContactAdapter
    /**
     * Avatar value sent to the create-group API. awsToServer fills it from the upload result, and
     * both remove actions reset it to empty, so a group created without a picture sends an empty
     * string.
     */
    var groupAvatar:String = ""
    /**
     * Request code for the app-settings screen. showPermissionDialog sets it and onActivityResult
     * compares it first. It starts at 0, which none of the other request codes used here (1, 6,
     * 11, 666) share.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * Set while requestAppPermissions scans permissions. True means a settings dialog was shown
     * and the system prompt must be skipped.
     */
    var ischeckTheNeverAskAgain = false
    /**
     * Camera target. Below Android Q it is a MediaStore row made before the camera launches; on Q
     * and later it is a uri built from the returned thumbnail.
     */
    var selectedFileuri: Uri? = null
    /**
     * The picture currently chosen for the group, where null means no avatar. callApiToCreateGroup
     * uploads it, and it also decides whether the remove controls are shown.
     */
    var groupSelectedPic: Uri? = null
    /**
     * Last window size in dp seen by computeWindowSizeClassess. A value of 0 means nothing has
     * been measured yet, which suppresses recreation on the first pass.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    /**
     * Kept in the companion, so the values outlive one instance and are shared by all of them.
     * handleIntent overwrites them on every launch, and every API call, intent and upload here
     * reads them.
     */
    companion object {
        var WORKSPACEID: String = ""
        var WORKSPACEUSERID: String = ""
        var GROUP_TYPE: Int = 0
    }

    private lateinit var windowInfoTracker: WindowInfoTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        // Publishes uiHandler so other components can post upload results to this screen;
        // onDestroy clears it again.
        HandlerHolder.creategroupuiHandler = uiHandler
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }


    /**
     * Collects window layout changes only while the activity is at least STARTED.
     * repeatOnLifecycle cancels the collection on stop and restarts it on start, so each emission
     * re-measures the window.
     */
    fun onWindowLayoutInfoChanges() {

        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CreateGroupActivity).collect() {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Converts the current window bounds to dp and recreates the activity when both width and
     * height differ from the last measurement, as on a fold or resize. A change in one dimension
     * only updates the stored size. Width is bucketed at 600 and 840 dp and height at 480 and 900
     * dp into WindowSizeClass values.
     */
    private fun computeWindowSizeClassess() {
        val metrics: WindowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixels divided by density give dp. For example, a 1080 px wide window at density 2.625
        // is about 411 dp, which falls in the COMPACT bucket.
        val width: Float = metrics.bounds.width() / resources.displayMetrics.density
        val sizeClass = if (width < 600f) {
            WindowSizeClass.COMPACT
        } else if (width < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        val height: Float = metrics.bounds.height() / resources.displayMetrics.density
        val sizeClasss = if (height < 480f) {
            WindowSizeClass.COMPACT
        } else if (height < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        // Recreate only when both dimensions changed since the last layout
        if(previousWidths > 0f && previousHeights > 0f) {
            // Example: with a stored size of 411 x 860 dp, a new size of 860 x 673 dp differs in
            // both and recreates the activity. A new size of 411 x 700 dp keeps the width, so only
            // the stored values change.
            if(previousWidths != width){
                if(previousHeights != height){
                    previousWidths = width
                    previousHeights = height
                    recreate()
                    return
                }
            }
        }
        // Reached on the first measurement and whenever only one dimension changed, so the next
        // comparison is made against this size.
        previousWidths = width
        previousHeights = height
    }
    override fun onResume() {
        // FLAG_SECURE is decided only for a logged-in, restored session. It is set, blocking
        // screenshots and recording of this window, when the workspace does not allow screen
        // sharing, and cleared otherwise. Without login or restore the flags are left as they
        // were.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            if (MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
                if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                } else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }
    override fun onDestroy() {
        // Cleared before destruction so posted upload results no longer reach this handler.
        HandlerHolder.creategroupuiHandler = null
        super.onDestroy()
    }

    /**
     * A message with what 1181 carries a String in obj, which awsToServer stores as the avatar
     * before calling the create API. Any other what value is ignored. Handler() binds to the
     * Looper of the thread that builds the activity.
     */
    private val uiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1181 -> {
                    awsToServer(msg.obj as String)
                }
            }
        }
    }

    /**
     * Reads the contacts and workspace ids from the intent. Both string extras are required, since
     * !! throws when either is missing. With at least one contact it builds the "Myself" entry on
     * a worker thread and then shows the list. With none it warns and leaves through
     * onBackPressed, whose empty-list branch just finishes.
     */
    private fun handleIntent() {
        this.userList = intent.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ContactModel>
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        // Defaults to 0 when the extra is absent, which callApiToCreateGroup checks as a regular
        // group.
        GROUP_TYPE = intent.getIntExtra("group_type", 0)

        if(userList.size > 0){
            Thread {
                MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACEUSERID)
                val contact = ContactModel()
                // WORKSPACEUSERID must be numeric; otherwise toLong throws NumberFormatException
                // and the worker thread ends without showing the list.
                contact.entity_id = WORKSPACEUSERID.toLong()
                contact.entity_type = 0
                contact.name = getString(R.string.Myself)
                // With isSelected and isAdminClicked both 1, callCreateGroupApi maps this entry to
                // role 1 whenever the adapter returns it as selected.
                contact.isSelected = 1
                contact.isAdminClicked = 1
                // Inserted before setViews runs on the UI thread, so the adapter is built from a
                // list that already holds the current user at position 0.
                userList.add(0,contact)
                runOnUiThread{
                    setViews()
                }
            }.start()
        }else{
            if(userList.size == 0){
                Utils.showToast(this,getString(R.string.Select_at_least_one_user))
                onBackPressed()
            }
        }

    }

    /**
     * Must run before callCreateGroupApi, which reads the lateinit adapter for the selected
     * contacts.
     */
    private fun setViews() {
        findViewById<RecyclerView>(R.id.groupMembers).layoutManager =
            LinearLayoutManager(this)
        this.adapter = GroupCreateContactAdapter(this, userList)
        findViewById<RecyclerView>(R.id.groupMembers).adapter = adapter
    }

    /**
     * Click handler for the create action. The permission gate passes when either the regular pair
     * or the airtime pair of flags is fully enabled. The next button is hidden before the API path
     * starts so it cannot be tapped twice, and each rejection in callApiToCreateGroup shows it
     * again.
     */
    fun createGroup(view: View) {
        if(validateForm(view)) {
            if (Utils.getConnectivityStatus(this)) {

                if((MessengerApplication.isGroupCreatePermissionEnabled && MessengerApplication.isGroupCreationEnabled)||
                    (MessengerApplication.isAirtimeGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreatePermissionEnabled)){
                    findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.INVISIBLE
                    callApiToCreateGroup()
                }else{
                    // When neither pair is enabled, the user is sent home and this screen closes.
                    Utils.showToast(this,getString(R.string.You_are_not_allowed_to_create_a_group))
                    Navigation.openHomePage(this)
                    finish()
                }

            } else {
                Utils.showToast(this, getString(R.string.Check_network_connection))
            }
        }
    }

    /**
     * Goes back to the member picker instead of just closing. The ids of selected contacts other
     * than the current user are passed to GroupUserPicActivity under the same extra key the list
     * arrived with. For example, [self, 12 selected, 15 unselected, 20 selected] produces ["12",
     * "20"]. With an empty list, as when handleIntent found no contacts, it only finishes with the
     * left slide animation.
     */
    override fun onBackPressed() {
        if(userList.size > 0){
            val userlist = ArrayList<String>()
            for(i in 0 until userList.size){
                if (this.userList[i].entity_id.toString() != WORKSPACEUSERID) {
                    if(this.userList[i].isSelected == 1)
                        userlist.add(this.userList[i].entity_id.toString().trim())
                }
            }
            val intent = Intent(this, GroupUserPicActivity::class.java)
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)
            intent.putExtra("group_type", GROUP_TYPE)
            intent.putStringArrayListExtra("com_torviro_troopmessenger_action_data", userlist)
            // Request code 11 has no branch in onActivityResult.
            startActivityForResult(intent, 11)
            finish()
        }else {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            finish()
        }
    }

    /**
     * Runs the gates in order, and each failure shows a toast and re-shows the next button.
     * Airtime type 2 needs both airtime flags plus a plan above PREMIUM; regular type 0 needs both
     * regular flags; any type needs at least one fully enabled pair; and canCreateGroup must be
     * true. Once past them it opens the progress dialog, then either uploads a chosen picture or
     * calls the API on a worker thread. Any exception restores the button and closes the dialog.
     */
    private fun callApiToCreateGroup() {
        try {
            // Example: GROUP_TYPE 2 with both airtime flags on but PLAN_TYPE equal to PREMIUM
            // stops here.
            if (GROUP_TYPE == 2 && !(MessengerApplication.isAirtimeGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreatePermissionEnabled && (MessengerApplication.PLAN_TYPE > PlanAndPriceConstants.PREMIUM))) {
                Utils.showToast(
                    this,
                    getString(R.string.You_are_not_allowed_to_create_AirTime_Group)
                )
                findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                return
            }
            if (GROUP_TYPE == 0 && !(MessengerApplication.isGroupCreationEnabled && MessengerApplication.isGroupCreatePermissionEnabled)) {
                Utils.showToast(
                    this,
                    getString(R.string.You_are_not_allowed_to_create_a_group)
                )
                findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                return
            }

            // Also covers group types other than 0 and 2: at least one of the two flag pairs must
            // be fully enabled.
            if (!(MessengerApplication.isAirtimeGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreatePermissionEnabled) && !(MessengerApplication.isGroupCreationEnabled && MessengerApplication.isGroupCreatePermissionEnabled)) {
                Utils.showToast(
                    this,
                    getString(R.string.You_are_not_allowed_to_create_a_group)
                )
                findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                return
            }

            if (!MessengerApplication.canCreateGroup) {
                Utils.showToast(
                    this,
                    getString(R.string.You_dont_have_permission_to_create_group_Please_contact_your_company_admin)
                )
                findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                return
            }

            if (Utils.getConnectivityStatus(this)) {
                // The progress dialog opened here stays up through the upload and closes in
                // callCreateGroupApi's response or failure callback.
                Helper.openProgress(this)
                // A uri whose text is empty or the literal "null" is treated the same as no
                // picture.
                if (groupSelectedPic != null && groupSelectedPic.toString()
                        .isNotEmpty() && groupSelectedPic.toString() != "null"
                ) {
                    var path = ""
                    val pathT = groupSelectedPic!!.path
                    val file_createGrp: File = File(pathT!!)
                    // A file uri, such as the one uploadAvatar stores after cropping, has a path
                    // naming a real non-empty file and is used directly. Other uris go through the
                    // fallbacks.
                    if (file_createGrp.exists() && file_createGrp.length() > 0) {
                        path = file_createGrp.path
                    } else {
                        // Resolve a real file path from the content uri, falling back step by step
                        try {
                            val context = applicationContext
                            groupSelectedPic = Uri.parse(
                                FilePathLocator.getPath(
                                    context, groupSelectedPic
                                )
                            )
                            val file_createGrp2 = FilePathLocator.getPath(
                                applicationContext, groupSelectedPic!!
                            )
                            path = file_createGrp2
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                        // Second fallback, used when FilePathLocator gave nothing or threw:
                        // FileFormatHelper builds a file path. After that, the uri's own path is
                        // tried.
                        if (path.trim { it <= ' ' }
                                .isEmpty() || path.trim { it <= ' ' } == "null") {
                            path = FileFormatHelper.getInstance()
                                .getTheFilePath(this, groupSelectedPic)
                                .path!!
                        }
                        if (path.trim { it <= ' ' }.isEmpty() || path == "null") {
                            path = groupSelectedPic!!.path!!
                        }
                    }


                    // If every fallback left nothing usable, the uri text itself is handed to the
                    // upload.
                    if (path.isNotEmpty() && path != "null") {
                        uploadToAws(path)
                    } else uploadToAws(groupSelectedPic.toString())
                } else {
                    // Without a picture the API is called directly on a worker thread, and
                    // groupAvatar keeps its current value, which is empty unless an earlier upload
                    // set it.
                    Thread { callCreateGroupApi() }.start()
                }
            } else {
                Utils.showToast(this, getString(R.string.Check_network_connection))
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
            Helper.closeProgress(this)
        }
    }

    /**
     * Hands the file to ProfilePicUploadService. If the service's handler is already registered,
     * the job is posted as message 1181 with a JSON payload. Otherwise the same fields go as
     * intent extras to start the service, as a foreground service from Android O on.
     */
    private fun uploadToAws(filePath: String) {
        if (HandlerHolder.profilepicUploadService != null) {
            val jsonObject = JSONObject()
            jsonObject.put("path", filePath)
            jsonObject.put("feedback", false)
            jsonObject.put("entity_type", 2)
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("workspace_userid", WORKSPACEUSERID)
            HandlerHolder.profilepicUploadService.obtainMessage(
                1181,
                jsonObject
            )
                .sendToTarget()
        } else {
            val i_profile = Intent(this, ProfilePicUploadService::class.java)
            i_profile.putExtra("path", filePath)
            i_profile.putExtra("feedback", false)
            i_profile.putExtra("entity_type", 2)
            i_profile.putExtra("workspace_id", WORKSPACEID)
            i_profile.putExtra("workspace_userid", WORKSPACEUSERID)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i_profile)
            } else {
                startService(i_profile)
            }
        }
    }

    /**
     * Only the name is required. A blank or whitespace-only name focuses the field, opens the
     * keyboard and returns false, and an exception while reading it also counts as invalid.
     */
    fun validateForm(v: View): Boolean {
        try {
            if (findViewById<PoppinsRegularEditText>(R.id.groupName).text.toString().trim()
                    .isEmpty()
            ) {
                runOnUiThread { findViewById<PoppinsRegularEditText>(R.id.groupName).requestFocus() }
                Helper.openKeyBoard(this, findViewById<PoppinsRegularEditText>(R.id.groupName))
                Utils.showToast(this, getString(R.string.Please_enter_group_name))
                return false
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            return false
        }
        return true
    }

    /**
     * Click handler for the avatar button. Without storage permission it only asks for it. With
     * permission it shows a bottom sheet with camera, gallery and remove options, hiding remove
     * when no picture is chosen. The sheet copies the screen's FLAG_SECURE rule onto its own
     * window.
     */
    fun picGroupAvatar(v: View) {
        if (Utils.checkStoragePermissions(this)) {
            try {
                val view: View
                val dialog = BottomSheetDialog(this)
                view =
                    (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.option_dialog, null)
                dialog.setContentView(view)
                if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                    dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                } else dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                val params =
                    (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams
                (view.parent as View).setBackground(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.shadow_curved_popup
                    )
                )
                val bottomSheetBehavior = BottomSheetBehavior.from((view.parent as View))
                // Setting the peek height to the inflated view's height when the sheet shows makes
                // it open fully instead of at the default peek.
                dialog.setOnShowListener { dialog ->
                    bottomSheetBehavior.peekHeight = view.height
                }
                val picCamera = dialog.findViewById<TextView>(R.id.pic_camera)
                val picGallary = dialog.findViewById<TextView>(R.id.pic_gallary)
                val picRemove = dialog.findViewById<TextView>(R.id.remove__photo)
                if (groupSelectedPic == null || groupSelectedPic.toString().trim()
                        .isEmpty() || groupSelectedPic.toString().trim() == "null"
                ) picRemove!!.visibility =
                    View.GONE else picRemove!!.visibility = View.VISIBLE
                // The camera needs its own permission and is refused while Helper.isInCall reports
                // true. Its result arrives in onActivityResult with request code 6.
                picCamera!!.setOnClickListener { v: View? ->
                    if (Utils.checkCameraPermissions(this)) {
                        if (!Helper.isInCall()) {
                            // From Android Q on, the camera is launched without EXTRA_OUTPUT, so
                            // it returns only a thumbnail bitmap in the "data" extra. Below Q, a
                            // MediaStore row is created first and the full image is written into
                            // it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val camera_intent =
                                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                if (camera_intent.resolveActivity(
                                        packageManager
                                    ) != null
                                ) {
                                    startActivityForResult(camera_intent, 6)
                                }
                            } else {
                                val camera_intent =
                                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                val values = ContentValues()
                                values.put(MediaStore.Images.Media.TITLE, "New Picture")
                                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
                                // Kept in a field because onActivityResult reads this uri when the
                                // camera returns; the result intent does not carry it.
                                selectedFileuri = contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values
                                )
                                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileuri)
                                startActivityForResult(camera_intent, 6)
                            }
                            dialog.dismiss()
                        } else {
                            dialog.dismiss()
                            Utils.showToast(
                                this,
                                getString(R.string.Not_allowed_to_access_this_resource)
                            )
                        }
                    } else {
                        // Here a missing permission triggers the system prompt directly. A granted
                        // result reopens this sheet through onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(
                                Values.Permissions.CAMERA_PERMISSIONS_LIST,
                                Values.Permissions.CAMERA_PERMISSION
                            )
                        }
                        dialog.dismiss()
                    }
                }
                picGallary!!.setOnClickListener { v: View? ->
                    if (Utils.checkStoragePermissions(this)) {
                        picImageFile()
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(
                                Values.Permissions.STORAGE_PERMISSIONS_LIST,
                                Values.Permissions.STORAGE_PERMISSION
                            )
                        }
                    }
                    dialog.dismiss()
                }
                // Same reset as removePic, done with the application context.
                picRemove!!.setOnClickListener { v: View? ->
                    try {
                        groupSelectedPic = null
                        groupAvatar = ""
                        Glide.with(applicationContext)
                            .load(R.drawable.ic_group_upload_pic)
                            .circleCrop()
                            .placeholder(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_group_upload_pic
                                )
                            )
                            .error(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_group_upload_pic
                                )
                            )
                            .into(findViewById<ImageButton>(R.id.groupPic))
                        findViewById<ImageView>(R.id.remove_image).setVisibility(View.GONE)
                        dialog.dismiss()
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                        dialog.dismiss()
                    }
                }
                dialog.show()
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else {
            // Without storage permission nothing is shown; requestAppPermissions either prompts or
            // sends the user toward settings.
            requestAppPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION)
        }
    }

    /**
     * Each permission that is not granted and has no rationale to show has its first ask recorded
     * in PreferencesUtil. Meeting that state again later means the user declined to be asked
     * again, so the settings dialog opens and the scan stops. The system prompt is requested only
     * when no permission hit that case. For example, the first call for a storage permission
     * records it and prompts, and after a permanent denial the next call opens the dialog. Below
     * Android M nothing happens.
     */
    fun requestAppPermissions(requestedPermissions: Array<String>, responseCode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ischeckTheNeverAskAgain = false
                // Permissions already granted, or with a rationale to show, are skipped by the
                // check below.
                for (permisssioChecking in requestedPermissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permisssioChecking
                        )
                        && ActivityCompat.checkSelfPermission(
                            this,
                            permisssioChecking
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (!PreferencesUtil.isFirstTimeAskingPermission(
                                this,
                                permisssioChecking
                            )
                        ) {
                            ischeckTheNeverAskAgain = true
                            showPermissionDialog(permisssioChecking, responseCode)
                            break
                        } else {
                            PreferencesUtil.firstTimeAskingPermission(
                                this,
                                permisssioChecking,
                                false
                            )
                        }
                    }
                }
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(requestedPermissions, responseCode)
                }
            }
        } catch (exception: Exception) {
            Helper.printExceptions(exception)
        }
    }



    /**
     * Records the request code before opening the dialog, so Accept can reuse it and
     * onActivityResult can recognise the return from settings.
     */
    private fun showPermissionDialog(permissio: String, requestCoide: Int) {
        try {
            PERMISSION_REQUEST_CODE = requestCoide
            Navigation.permissionDialog(
                this, permissio, requestCoide,
                this
            )
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Opens a system chooser for any image. The picked uri returns with request code 1 and goes to
     * the cropper.
     */
    fun picImageFile() {
        try {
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
     * Opens this app's system settings page. On return, onActivityResult matches
     * PERMISSION_REQUEST_CODE and reopens the picker if storage is now granted.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    override fun cancel() {
        //doing nothing
    }

    /**
     * Only the first result is checked, so a multi-permission request counts as granted when its
     * first entry is. Both grant cases reopen the avatar sheet instead of going straight to the
     * camera or gallery.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                Values.Permissions.CAMERA_PERMISSION -> picGroupAvatar(findViewById<ImageButton>(R.id.groupPic))
                Values.Permissions.STORAGE_PERMISSION -> picGroupAvatar(findViewById<ImageButton>(R.id.groupPic))
            }
        }
    }

    /**
     * Called from uiHandler. The value becomes the avatar sent to the server, and the API call
     * moves to a worker thread.
     */
    private fun awsToServer(filepath: String) {
        try {
            groupAvatar = filepath
            Thread { callCreateGroupApi() }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Builds the members array from the adapter's selected contacts and sends it with the name,
     * description, type, avatar and workspace ids. The role is 1 when admin is set, otherwise 3
     * when moderator is set, otherwise 2, so a contact with both flags gets 1. On success it looks
     * up the returned group id in the local database inside a coroutine. A new group is inserted
     * by addNewGroupToDB; an existing one only opens its chat. Failures restore the next button
     * and close the progress dialog.
     */
    private fun callCreateGroupApi() {
        val selectedMemberlist = adapter.getSelectedContact()
        val other_members_list = JSONArray()
        if (selectedMemberlist.isNotEmpty()) {
            for (i in selectedMemberlist.indices) {
                val jsonObject = JSONObject()
                jsonObject.put("user_id", selectedMemberlist[i].entity_id)
                jsonObject.put(
                    "role",
                    if (selectedMemberlist[i].isAdminClicked == 1) 1
                    else if (selectedMemberlist[i].isModeratorClicked == 1) 3
                    else 2
                )
                other_members_list.put(jsonObject)
            }
        }
        // The name goes out as typed, including surrounding spaces; validateForm only checked that
        // its trimmed form is non-empty.
        SocketPathAppAPiRetrofiltClient.instance.createNewGroup(findViewById<PoppinsRegularEditText>(R.id.groupName).text.toString(),
            WORKSPACEUSERID, GROUP_TYPE, other_members_list, groupAvatar,findViewById<PoppinsRegularEditText>(R.id.groupDescription).text.toString(),
            WORKSPACEID, WORKSPACEUSERID, 0,3).enqueue(object : retrofit2.Callback<String> {
            // On success the progress dialog closes first, and the body must be non-null JSON text
            // for parsing.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Helper.closeProgress(this@CreateGroupActivity)
                    val jsonObject = JSONObject(response.body()!!)
                    if (jsonObject.optBoolean("success")) {
                        val dataObject = jsonObject.optJSONObject("group_data")
                        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so
                        // the database work below stays off the main thread. This coroutine is not
                        // tied to the activity's lifecycle.
                        GlobalScope.launch {
                            val isAnyGroupsExists = MessengerApplication.dataBase.groupDAO.checkGroupExists(dataObject.optLong("group_id"), WORKSPACEID)
                            // A count of 0 or less means the group is not stored locally yet.
                            if(isAnyGroupsExists <= 0){
                                // SimpleDateFormat pads milliseconds to the pattern width, so 123
                                // ms prints as ".000123". The string is then passed through
                                // Helper.localTimeToIndiaTime and stored as updated_at.
                                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                                val date = Calendar.getInstance().time
                                val created_at_time:String = format.format(date)
                                val created_at_timeInIstTimezone = Helper.localTimeToIndiaTime(created_at_time)
                                addNewGroupToDB(dataObject,WORKSPACEID,WORKSPACEUSERID,created_at_timeInIstTimezone!!)
                            }else{
                                // The group already exists locally, so only its chat opens. This
                                // is done on the UI thread because the code runs inside the
                                // coroutine.
                                this@CreateGroupActivity.runOnUiThread(java.lang.Runnable {
                                    val chatIntent = Intent(this@CreateGroupActivity, ChatActivity::class.java)
                                    chatIntent.putExtra("entity_id", dataObject.optString("group_id"))
                                    chatIntent.putExtra("entity_type", 2)
                                    chatIntent.putExtra("unread_count", 0)
                                    chatIntent.putExtra("workspace_id", WORKSPACEID)
                                    chatIntent.putExtra("workspace_userid", WORKSPACEUSERID)
                                    chatIntent.putExtra("filter_type", 1146)
                                    chatIntent.putExtra("search_text", "")
                                    chatIntent.putExtra("is_clicked_contact", false)
                                    chatIntent.putExtra("isFromHomePage", false)
                                    chatIntent.putExtra("isGroupChatHistory", false)
                                    chatIntent.putExtra("pinMessageID", 0L)
                                    startActivity(chatIntent)
                                    finish()
                                })
                                return@launch
                            }
                        }
                    } else {
                        // Re-shows the next button on the UI thread. The progress dialog was
                        // already closed above, before parsing.
                        this@CreateGroupActivity.runOnUiThread  {
                            findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                        }
                        if (jsonObject.has("message")) Utils.showToast(this@CreateGroupActivity, jsonObject.optString("message"))
                    }
                } else {
                    this@CreateGroupActivity.runOnUiThread  {
                        findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                    }
                    Helper.closeProgress(this@CreateGroupActivity)
                    Utils.showToast(this@CreateGroupActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                this@CreateGroupActivity.runOnUiThread  {
                    findViewById<PoppinsMediumTextView>(R.id.actionNext).visibility = View.VISIBLE
                }
                Helper.closeProgress(this@CreateGroupActivity)
            }
        })
    }

    /**
     * Runs inside the coroutine, off the main thread. Member rows are written before the group
     * row, then the chat for the new group opens and this screen finishes. Each member takes its
     * group id from "entity_id", while the group row uses "group_id". Workspace id is trimmed,
     * created_at comes from the server and updated_at is the given local time. The "members" array
     * must be present, since the non-null JSONArray declaration rejects a missing one.
     */
    fun addNewGroupToDB(dataObject: JSONObject?,workspaceId: String,workspaceUserid: String,created_at_time: String) {
        val jsonMembers: JSONArray = dataObject!!.optJSONArray("members")
        val groupMemberList = ArrayList<GroupMembers>()
        // An empty array leaves the list empty, and insertAllData still runs with it.
        if(jsonMembers.length() > 0){
            for(i in 0 until jsonMembers.length()){
                val groupMember = GroupMembers()
                groupMember.group_id = dataObject.optLong("entity_id")
                groupMember.user_id = jsonMembers.optJSONObject(i).optLong("member_id")
                groupMember.user_status = jsonMembers.optJSONObject(i).optInt("member_status")
                groupMember.user_role = jsonMembers.optJSONObject(i).optInt("member_role")
                groupMember.member_color = jsonMembers.optJSONObject(i).optString("member_color")
                groupMember.workspace_id = dataObject.optString("workspace_id").trim()
                groupMember.created_at = dataObject.optString("created_at")
                groupMember.updated_at = created_at_time
                groupMemberList.add(groupMember)
            }
        }
        MessengerApplication.dataBase.groupMemberDAO.insertAllData(groupMemberList)
        val groupdata = Group()
        groupdata.group_id = dataObject.optLong("group_id")
        groupdata.group_name = dataObject.optString("group_name")
        groupdata.group_description = dataObject.optString("group_description")
        groupdata.group_avatar = dataObject.optString("group_avatar")
        groupdata.created_by = dataObject.optLong("created_by")
        groupdata.created_at = dataObject.optString("created_at")
        groupdata.updated_at = created_at_time
        // Always stored as active. The orange, muted, favourite and type values come from the
        // server, and optInt gives 0 for absent keys.
        groupdata.is_active = 1
        groupdata.workspace_id = dataObject.optString("workspace_id").trim()
        groupdata.is_orange_group = dataObject.optInt("is_orange_group")
        groupdata.is_muted = dataObject.optInt("is_muted")
        groupdata.is_favourite = dataObject.optInt("is_favourite")
        groupdata.group_type = dataObject.optInt("group_type")
        MessengerApplication.dataBase.groupDAO.insert(groupdata)
        // Starting an activity and finishing must happen on the UI thread, hence runOnUiThread.
        runOnUiThread(java.lang.Runnable {
            val chatIntent = Intent(this, ChatActivity::class.java)
            chatIntent.putExtra("entity_id", dataObject.optString("group_id"))
            chatIntent.putExtra("entity_type", 2)
            chatIntent.putExtra("unread_count", 0)
            chatIntent.putExtra("workspace_id", WORKSPACEID)
            chatIntent.putExtra("workspace_userid", WORKSPACEUSERID)
            chatIntent.putExtra("filter_type", 1146)
            chatIntent.putExtra("search_text", "")
            chatIntent.putExtra("is_clicked_contact", false)
            chatIntent.putExtra("isGroupChatHistory", false)
            chatIntent.putExtra("isFromHomePage", false)
            chatIntent.putExtra("pinMessageID", 0L)
            startActivity(chatIntent)
            finish()
        })
    }

    /**
     * Click handler that abandons creation and returns to the home screen.
     */
    fun cancelGroupCreation(view: View) {
        Navigation.openHomePage(this)
        finish()
    }

    /**
     * Click handler that clears both the chosen picture and any uploaded avatar value, restores
     * the placeholder icon and hides the remove control.
     */
    fun removePic(view: View) {
        try {
            groupSelectedPic = null
            groupAvatar = ""
            Glide.with(this)
                .load(R.drawable.ic_group_upload_pic)
                .circleCrop()
                .placeholder(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_group_upload_pic
                    )
                )
                .error(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_group_upload_pic
                    )
                )
                .into(findViewById<ImageButton>(R.id.groupPic))
            findViewById<ImageView>(R.id.remove_image).visibility = View.GONE
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Checks for the return from settings first, then handles successful results. Code 1 is a
     * gallery pick sent to the cropper, 666 is the cropped file, and 6 is a camera capture that is
     * resolved to a file uri, sent to the cropper and previewed. Cancelled results other than the
     * settings return are ignored.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Utils.checkStoragePermissions(this)) picGroupAvatar(findViewById<ImageButton>(R.id.groupPic))
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                openCropping(data!!.data)
                // groupSelectedPic still holds any earlier choice here, since the new picture is
                // only stored when the cropper returns with 666.
                if (groupSelectedPic != null) findViewById<ImageView>(R.id.remove_image)
                    .setVisibility(View.VISIBLE) else findViewById<ImageView>(R.id.remove_image)
                    .setVisibility(View.GONE)
            } else {
                if (requestCode == 666) {
                    // The cropper returns the cropped file path in "profilepicPath".
                    val croped_imageuri = data!!.getStringExtra("profilepicPath")!!
                    uploadAvatar(croped_imageuri)
                } else if (requestCode == 6) {
                    // On Q and later the camera gave only a thumbnail, which is saved to
                    // MediaStore to get a uri. Below Q, selectedFileuri already points to the row
                    // made before launch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val extras = data!!.extras
                        val imageBitmap = extras!!["data"] as Bitmap?
                        selectedFileuri = getImageUri(applicationContext, imageBitmap!!)
                    }
                    if (selectedFileuri != null && selectedFileuri.toString()
                            .isNotEmpty() && selectedFileuri.toString() != "null"
                    ) {
                        groupSelectedPic = selectedFileuri
                        var path: String = groupSelectedPic.toString()
                        val file: File = File(path)
                        // A content uri's text does not name an existing file, so it goes through
                        // FilePathLocator. If that yields a real file, the uri becomes a file uri;
                        // otherwise the content uri is kept.
                        if (file.exists() && file.length() > 0) groupSelectedPic = Uri.fromFile(file) else {
                            path = FilePathLocator.getPath(
                                applicationContext, groupSelectedPic
                            )
                            val new_file = File(path)
                            if (new_file.isFile) groupSelectedPic = Uri.fromFile(new_file)
                        }
                        // The uncropped capture is previewed at once; uploadAvatar replaces the
                        // preview with the cropped image when 666 returns.
                        openCropping(groupSelectedPic)
                        Glide.with(applicationContext)
                            .load(groupSelectedPic!!.path)
                            .circleCrop()
                            .transform(CircleCrop())
                            .placeholder(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_group_upload_pic
                                )
                            )
                            .error(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_group_upload_pic
                                )
                            )
                            .into(findViewById<ImageButton>(R.id.groupPic))
                        if (groupSelectedPic != null) findViewById<ImageView>(R.id.remove_image)
                            .setVisibility(View.VISIBLE) else findViewById<ImageView>(R.id.remove_image)
                            .setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at full quality into memory, then saves the bitmap through
     * MediaStore.Images.Media.insertImage, which returns the new content uri as text for
     * Uri.parse.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    /**
     * Only stores the cropped file as a file uri and previews it. The upload happens later in
     * callApiToCreateGroup, whose first check finds this file and uses its path directly.
     */
    private fun uploadAvatar(croped_imageuri: String) {
        groupSelectedPic = Uri.fromFile(File(croped_imageuri))
        Glide.with(applicationContext)
            .load(groupSelectedPic)
            .circleCrop()
            .transform(CircleCrop())
            .placeholder(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_group_upload_pic
                )
            )
            .error(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.ic_group_upload_pic
                )
            )
            .into(findViewById<ImageButton>(R.id.groupPic))
        if (groupSelectedPic != null) findViewById<ImageView>(R.id.remove_image)
            .setVisibility(View.VISIBLE) else findViewById<ImageView>(R.id.remove_image)
            .setVisibility(View.GONE)
    }

    /**
     * Prepares a file path for CropingActivty. It resolves the uri with FilePathLocator, and when
     * that gives nothing it copies the stream through Helper.getImagePathFromInputStreamUri behind
     * a progress spinner. The cropper's result returns with request code 666, and a null uri
     * throws at the !! below.
     */
    private fun openCropping(data: Uri?) {
        val packageName = packageName
        // Grants read access on the uri to this app's own package before the path lookup reads it.
        grantUriPermission(packageName, data!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        var profilepicPath: String? = FilePathLocator.getPath(
            this, data
        )
        // Fall back to copying the stream when no file path can be resolved
        if (profilepicPath == null || profilepicPath.trim { it <= ' ' }
                .isEmpty() || profilepicPath == "null") {
            Helper.openProgressWithoutText(this)
            profilepicPath =
                Helper.getImagePathFromInputStreamUri(this, data)
            Helper.deattachProgressWithoutText(this)
        }
        val intent = Intent(this, CropingActivty::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("uri", profilepicPath)
        startActivityForResult(intent, 666)
    }
}
