package com.torviro.troopmessenger.FileDeck

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.ProgressBar
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Parcelable
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.AppConstants
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Service.SendForkoutAttachments
import com.torviro.troopmessenger.SocketClass
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.ui.chat.ChatActivity
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FileShareActivity : BaseAppCompactActivity() {
    /**
     * Decides whether the local copies made by addTheShareData get is_forward 1. handleIntent sets
     * it to isForwardEnabled and forwardMarkar toggles it. setViews and setSelectedCount force it
     * to false when forwarding is off or the selection becomes empty.
     */
    var is_forward_mark:Boolean = true
    /**
     * File Uris waiting to become ShareMedia entries. copyFileUris reads this list and cuts it
     * down to five entries.
     */
    var imageUris: ArrayList<Uri> = ArrayList()
    /**
     * Forward permission of WORKSPACEID. For the app's current workspace it is copied from
     * MessengerApplication; for any other workspace it is read from the stored permission JSON on
     * a worker thread in handleIntent. It decides whether the forward marker row is shown.
     */
    var isForwardEnabled: Boolean = false
    /**
     * Rows of the active tab that contactsAdapter displays. getTheListInTabType appends to this
     * same list object and returns it, so callers clear it before refilling or rows would repeat.
     */
    var contactList = ArrayList<ForkoutModel>()
    var originalContacts = ArrayList<ForkoutModel>()
    /**
     * Receivers picked so far, shown in the horizontal strip by contactSelectedAdapter.
     * getTheListInTabType compares rows against it by entity_id and entity_type to restore the
     * selected flag when the tab changes.
     */
    var selectedContactList = ArrayList<ForkoutModel>()
    /**
     * The payload, one ShareMedia per file, text or contact. It is passed whole to ChatActivity as
     * a parcelable list. shareTheFileToServer pairs each entry with each receiver.
     */
    var mediaContent = ArrayList<ShareMedia>()
    var contactsAdapter: ForwardORShareAdapter? = null
    var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    var selectedMessageIds: JSONObject? = null
    var action: String? = null
    /**
     * Active tab number, equal to the ForkoutModel.type it filters on: 1 recent, 2 favourite, 3
     * user, 4 group, as set by the four click handlers below.
     */
    var SELECTED_TAB = 1
    var type: String? = null
    /**
     * 23 marks voice content; any other value means ordinary files. It is read from the
     * message_type extra only for audio MIME types. copyFileUris, sendAttachments and
     * sendDataToActivity pick their message type and permission check from it.
     */
    var messageType = 0
    /**
     * Caption text from Intent.EXTRA_TEXT. copyFileUris(1) copies it into the message of each
     * media entry it builds; copyFileUris(2) leaves it out.
     */
    var shareData: String = ""
    var select_user_id: String = ""
    /**
     * Ids of stored messages to forward, from the messagelist extra. addTheShareData makes one
     * local copy for each id and receiver pair.
     */
    var messagesIdsArray = JSONArray()
    /**
     * File paths from the pathlist extra. handleIntent turns each one into a file Uri in
     * imageUris.
     */
    var pathsArray = JSONArray()
    /**
     * Created by openProgress on its first call and reused on later calls; closeProgress dismisses
     * it when it is showing.
     */
    var progressBar: ProgressBar? = null
    var viewModel: RecentChatViewModel? = null
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Chooses which handler onRequestPermissionsResult reruns for request 123: handleSingleFile
     * when false, handleSendMultipleImages when true.
     */
    var is_multiple = false
    private var companytab: View? = null
    /**
     * Selected count cached by setSelectedCount from selectedContactList.size.
     */
    private var count = 0

    /**
     * Whether one-to-one chat was permitted when the list last loaded. Message 1125 closes the
     * screen if this was true and the permission has since been withdrawn.
     */
    var usertouserchatEnabled = false

    /**
     * Full-screen loading dialog used while getTheFilePath copies content. Each showProgressDialog
     * call replaces it.
     */
    private var dialog: Dialog? = null

    /**
     * Shows the scroll-up button once the list has scrolled past its first few rows and hides it
     * again near the top. It dereferences layoutManager, so it must be attached only after
     * setViews has created that manager, which is the order setViews follows.
     */
    private val recyclerScrollListener: RecyclerScrollListener =
        object : RecyclerScrollListener() {
            override fun onScrollUp() {

            }

            override fun onScrollDown() {
            }

            override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy <= 0 means an upward scroll or an event with no vertical move.
                // findFirstCompletelyVisibleItemPosition returns -1 (RecyclerView.NO_POSITION)
                // when no row fits fully, and -1 also counts as near the top.
                if (dy <= 0) {
                    val visibleItemCount: Int =
                        layoutManager!!.getItemCount()
                    val lastVisible: Int =
                        layoutManager!!.findFirstCompletelyVisibleItemPosition()
                    // Near the top: hide the scroll-up button
                    if (lastVisible < 3 && findViewById<ImageButton>(R.id.scrollUp) != null) {
                        if (findViewById<ImageButton>(R.id.scrollUp).visibility == View.VISIBLE) {
                            Handler(Looper.getMainLooper()).post {
                                findViewById<ImageButton>(R.id.scrollUp).visibility = View.GONE
                            }
                        }
                    }

                }
                // Checked on every scroll in either direction. The thresholds leave a gap: with
                // first visible row 3 and first fully visible row 3, neither branch changes the
                // button. Example: after scrolling so that row 8 is first, the button is shown;
                // after scrolling back until row 1 is fully visible, it is hidden.
                val first: Int = layoutManager!!.findFirstVisibleItemPosition()
                if (first > 3 && findViewById<ImageButton>(R.id.scrollUp) != null) {
                    if (findViewById<ImageButton>(R.id.scrollUp).getVisibility() != View.VISIBLE) {
                        Handler(Looper.getMainLooper()).post {
                            findViewById<ImageButton>(R.id.scrollUp).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

    /**
     * Horizontal manager of the selected-receiver strip. layoutManager below is the vertical
     * manager of contactsList, which recyclerScrollListener queries.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Comes from the isMyDeck extra. When true, the intent's own ACTION_SEND or
     * ACTION_SEND_MULTIPLE content is shared and sent as files. When false, messages and paths
     * come from the messagelist and pathlist extras and are forwarded over the socket.
     */
    var isMyDeck = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without loginStatus the login page opens and this activity is marked to finish. finish()
        // does not return from onCreate, so the rest of this setup still runs in this call.
        if (!MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            Navigation.openLoginPage(this)
            finish()
        }

        viewModel = ViewModelProviders.of(this)[RecentChatViewModel::class.java]
        setContentView(R.layout.activity_select_contact_to_share)
        // Published before handleIntent so other components can post to this screen through
        // HandlerHolder. onDestroy clears it again.
        HandlerHolder.shareuiHandler = uiHandler
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }
    }
    var previousWidths = 0.0f
    var previousHeights = 0.0f
    /**
     * Classifies the window by its size in dp and recreates the activity when both width and
     * height differ from the previous call. Pixels are divided by density: 1080 px at density
     * 2.625 is about 411 dp, which is COMPACT; 1600 px at density 2.0 is 800 dp, which is MEDIUM.
     * The first call only records the sizes, because both previous values start at 0. After
     * recreate() the new instance starts again from 0.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)

        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> {
                WindowSizeClass.COMPACT
            }

            widthDp < 840f -> {
                WindowSizeClass.MEDIUM
            }

            else -> {
                WindowSizeClass.EXPANDED
            }
        }
        val heightDps = metrics.bounds.height() / resources.displayMetrics.density


        // Recreate the activity when both window dimensions have changed
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != widthDp && previousHeights != heightDps) {

            // Example: 411×866 dp rotated to 866×411 dp changes both values, so recreate() runs. A
            // resize that changes only the height keeps the activity.
            previousWidths = widthDp
            previousHeights = heightDps

            recreate()

        } else {
            previousWidths = widthDp
            previousHeights = heightDps
        }

        // Height bands differ from the width bands: under 480 dp is COMPACT, under 900 dp is
        // MEDIUM, anything else is EXPANDED. A height of 866 dp is therefore MEDIUM.
        val heightWindowSizeClass = when {
            heightDps < 480f -> {
                WindowSizeClass.COMPACT
            }

            heightDps < 900f -> {
                WindowSizeClass.MEDIUM
            }

            else -> {
                WindowSizeClass.EXPANDED
            }
        }

    }

    /**
     * Sets FLAG_SECURE, which keeps the window out of screenshots and screen recordings, when the
     * screenshare permission of WORKSPACEID is not granted, and clears it when it is granted. The
     * check runs only for a logged-in user with restoreStatus set. WORKSPACEID is already filled
     * because handleIntent ran in onCreate.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(
                    WORKSPACEID
                )
            ) {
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


    var message = ""
    /**
     * Unregisters uiHandler so that HandlerHolder no longer holds the handler of this destroyed
     * screen.
     */
    override fun onDestroy() {
        HandlerHolder.shareuiHandler = null
        super.onDestroy()

    }



    /**
     * These values live in the companion object, so every instance of this activity shares them
     * and they persist between launches until overwritten. handleIntent sets the workspace ids
     * from the intent, and the workspace tabs may replace them. isplanExpired and planType are
     * assigned only when WORKSPACEID equals MessengerApplication.WORKSPACE_ID.
     */
    companion object {
        private var isplanExpired = false
        private var planType = 0
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
    }

    var message_type = 0
    /**
     * Reads the intent from onCreate, fills imageUris and mediaContent from it, and then builds
     * the screen through setViews. The workspace_id and workspace_userid extras are required; a
     * missing one throws at its !! on the main thread.
     */
    fun handleIntent() {
        this.setIntent(intent)
        action = intent.action
        // Without a MIME type, type falls back to "application".
        type = if (intent.type != null) intent.type else "application"

        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        isMyDeck = intent.getBooleanExtra("isMyDeck", false)
        // For the app's current workspace the cached flags are used. For another workspace only
        // isForwardEnabled is looked up, on a worker thread that runs alongside the rest of
        // handleIntent. isplanExpired and planType then keep whatever values the companion already
        // held.
        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {

            isForwardEnabled = MessengerApplication.isForwardEnabled
            isplanExpired = MessengerApplication.isMessengerPlanExpired
            planType = MessengerApplication.PLAN_TYPE
        } else {
            // Read the forward permission of the other workspace from the database
            Thread({
                val globalPermission =
                    MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(
                        WORKSPACEID
                    )
                // The stored permission is a JSON string. The forward flag sits under key "17" as
                // the integer field forward, and only the value 1 enables forwarding. A missing
                // "17" key leaves isForwardEnabled unchanged.
                if (globalPermission.permission != null) {
                    val permission: JSONObject? =
                        Helper.stringToJsonObject(globalPermission.permission)
                    if (permission != null && permission.has("17")) {
                        val moduleObject = permission.optJSONObject("17")
                        val forwardPermission = moduleObject.optInt("forward")
                        isForwardEnabled = forwardPermission == 1
                    }
                }
            }).start()
        }

        // Forwarding path. Blank values and the literal string "null" count as absent, so
        // messagesIdsArray and pathsArray stay empty for them. Each path becomes a file Uri.
        // copyFileUris(1) then builds media whose message is shareData, which is still empty at
        // this point.
        if (!isMyDeck) {

            if (this.intent.getStringExtra("messagelist") != null) if (!this.intent.getStringExtra("messagelist")!!
                    .trim().isEmpty() && !this.intent.getStringExtra("messagelist")
                    .equals("null")
            ) {
                messagesIdsArray = Helper.stringToJsonArray(this.intent.getStringExtra("messagelist"))!!
            }
            if (this.intent.getStringExtra("pathlist") != null && this.intent.getStringExtra("pathlist")!!
                    .trim().isNotEmpty() && !this.intent.getStringExtra("pathlist")
                    .equals("null")
            ) {

                pathsArray = Helper.stringToJsonArray(
                    this.intent.getStringExtra("pathlist")
                )!!
            }
            for (i in 0 until pathsArray.length()) {
                val file = File(pathsArray[i].toString())
                imageUris.add(Uri.fromFile(file))
            }
           copyFileUris(1)
        } else if (Intent.ACTION_SEND == action && type != null) {
            if (type!!.startsWith("text/x-vcard")) {
                handleContactSendData()
            } else {
                handleSingleFile()
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == action) {
            handleSendMultipleImages()
        }


        // message_type is read only for audio types. sendAttachments and sendDataToActivity switch
        // to voice handling when it is 23.
        if (type != null) {
            if (type!!.startsWith("audio/")) {
                messageType = intent.getIntExtra("message_type", 0)
            }
        }
        // The marker starts on exactly when forwarding is enabled. setViews then hides the marker
        // row when forwarding is off.
        is_forward_mark = isForwardEnabled
        setViews()
    }



   private var havingbject = JSONObject()

    /**
     * The no-argument Handler constructor runs while the activity is constructed on the main
     * thread, so this handler delivers on the main looper. Case 10 only casts its object. Case
     * 1125 passes its object to updatePermission and re-checks the one-to-one chat permission.
     */
    private var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                10 -> {
                    val jsonObject: JSONObject =
                        msg.obj as JSONObject
                }

                1125 -> {
                    // MessengerApplication sends 1125 with no object after a permission sync.
                    val jsonObject: JSONObject? =
                        msg.obj as JSONObject?
                    updatePermission(jsonObject)
                    // Close the screen when one-to-one chat is no longer permitted
                    if (usertouserchatEnabled && !Helper.checkMiscllaneousPermission(
                            WORKSPACEID,
                            "one_one_chat"
                        )
                    ) {
                        runOnUiThread { finish() }
                    }
                }
            }
        }
    }


    /**
     * Handles one shared item. A vCard needs contact permission first: without it, request 121 is
     * sent, and onRequestPermissionsResult calls handleContactSendData once the permission is
     * granted. A stream is resolved to a local file, typed and added. text/plain without a stream
     * becomes a text message. Anything else finishes the screen.
     */
    private fun handleSingleFile(){


        if (type!!.startsWith("text/x-vcard")) {
            if (Utils.checkContactPermissions(this)) {

                handleContactSendData()
            } else {

                requestPermissions(Values.Permissions.CONTATCT_PERMISSION,121)

            }

        }else{
               val imageUri = intent
                    .getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
                if (imageUri != null) {
                var uri =
                    intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)

                // getTheFilePath returns null when the content lies in the app's private data
                // directory or no readable file could be produced, and nothing is added then.
                if (uri != null)  uri = getTheFilePath(uri)
                    if (uri != null) {
                        val `in` = intent.extras!!
                        // The caption comes from EXTRA_TEXT and reaches the media through
                        // copyFileUris(1).
                        if (`in`.getString(Intent.EXTRA_TEXT) != null) {
                            shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                        }

                        // type is overwritten with the string form of what
                        // FileFormatHelper.getFileIconUri returns for the resolved file. That
                        // value is later sent as data_type and tested by sendDataToActivity.
                        type = FileFormatHelper.getInstance().getFileIconUri(this, uri).toString();
                        imageUris.add(uri!!)
                        copyFileUris(1)
                    }

                } else if (type!!.contains("text/plain")) {
                val msg = intent.getStringExtra(Intent.EXTRA_TEXT)

                if (msg != null) {
                    // trim { it <= ' ' } strips spaces and control characters at both ends, so
                    // whitespace-only text and the literal "null" add nothing. Text that is kept
                    // becomes a ShareMedia of message type 0.
                    if (msg.trim { it <= ' ' }.isNotEmpty() && msg != "null") {
                        val sm = ShareMedia()
                        sm.setMessage(msg)
                        sm.setMessageType(0)
                        sm.setWorkspaceId(WORKSPACEID)
                        mediaContent.add(sm)
                    }
                }
            }
            else {
                finish()
            }

        }

    }

    /**
     * Resolves each stream of ACTION_SEND_MULTIPLE through getTheFilePath and skips those that
     * give null. It then builds media with copyFileUris(2), which attaches no caption, and
     * copyFileUris keeps at most five of them.
     */
    private fun handleSendMultipleImages() {
        val imageUris =
        intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        if (imageUris != null && imageUris.size > 0) {
            val imageUrisSize = imageUris.size
            for (i in 0 until imageUrisSize) {
                var uri1: Uri? = null
                uri1 = imageUris[i]
                val uri = getTheFilePath(uri1)
                if (uri != null) {
                    this.imageUris.add(uri)
                }
            }
        }
        copyFileUris(2)

    }

    /**
     * Builds a new full-screen, uncancelable, untitled Dialog with a GIF loaded by Glide, and
     * shows it on the UI thread. Each call replaces the dialog field, so hideDialog can dismiss
     * only the latest one. getTheFilePath shows it at most once per call.
     */
    fun showProgressDialog() {
        runOnUiThread{

            dialog = Dialog(this)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.custom_loading_layout_new)

            val window = dialog!!.window
            window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            // The dialog window follows the same FLAG_SECURE rule that onResume applies to the
            // activity window.
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val imageView: ImageView =
                dialog!!.findViewById<ImageView>(R.id.custom_loading_imageView)
            Glide.with(this).asGif()
                .load(R.drawable.loading_3)
                .placeholder(R.drawable.loading_3)
                .into(imageView)
            dialog!!.show()

        }

    }

    // Resolves the shared content to a readable local file and returns its file Uri;
    // on an exception the original Uri is returned. A path inside the app's private data
    // directory gives null.
    private fun getTheFilePath(imageUri: Uri): Uri? {
        var uri: Uri? = imageUri
        var file: File?
        var path = ""

        try {
            file = File(imageUri!!.path!!)
            //Files of the app's own private storage are never taken from a shared uri's path
            if (Utils.isInsidePrivateDataDir(this, file)) {
                Utils.showToast(this, getString(R.string.File_not_existed_in_device))
                return null
            }
            // Each branch shows the dialog and copies the stream with
            // FilePathLocator.saveFileIntoExternalStorageByUri. The branches differ only in which
            // host test matched, and the more specific com.google.android hosts are tested before
            // the general one. The extension keeps its slash: type "image/jpeg" gives "/jpeg". A
            // type without '/', such as the default "application", makes substring(-1) throw, and
            // the catch then returns the original Uri.
            if (!file.exists() || !file.isFile || file.length() == 0L) {
                if ((imageUri.toString()).contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(
                        imageUri
                    )
                ) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android.inputmethod")) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else if ((imageUri.toString()).contains("com.google.android")) {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                } else {
                    showProgressDialog()
                    val extension = (type!!.substring(
                        type!!.lastIndexOf("/")
                    ))
                    file = FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                }
            }
            // Second attempt, used when the copy gave no usable file. Kotlin groups the test as
            // file == null || !file.isFile || (!file.exists() && file.length() <= 0). path starts
            // empty, so FilePathLocator.getPath is consulted first on every pass.
            if (file == null || !file.isFile || !file.exists() && file.length() <= 0) {
                if (path.trim { it <= ' ' }.isNotEmpty()) {
                    if (path.trim { it <= ' ' } == "null") {
                        path = FilePathLocator.getPath(this, imageUri)
                    }
                } else {
                    path = FilePathLocator.getPath(this, imageUri)

                }
                // The stream is opened here but read only if createNewFiles is reached.
                // Helper.getRealPathFromURI's result is !!-asserted below, so a null there throws
                // into the catch.
                val `is` = contentResolver.openInputStream(imageUri)
                // A usable path from getPath is taken as it is. Otherwise the content is written
                // through FileFormatHelper.createFileFromUri, and if that fails it is copied by
                // createNewFiles under the name returned by getRealPathFromURI.
                if (path.trim { it <= ' ' }.isNotEmpty() && path.trim { it <= ' ' } != "null") {
                    file = File(path)
                    if (!(file.isFile && file.exists() && file.length() > 0)) {
                        val realPath = Helper.getRealPathFromURI(imageUri, type!!)!!
                        if (file.isFile && file.exists() && file.length() > 0) {
                            file = Helper.createTemporalFile(realPath)
                        } else {
                            path = FileFormatHelper.getInstance()
                                .createFileFromUri(this, imageUri, "TroopMessengerSent")
                            if (path.trim { it <= ' ' }.isNotEmpty()) {
                                if (path.trim { it <= ' ' } != "null") {
                                    file = File(path)
                                }
                            }
                            if (!(file.isFile && file.exists() && file.length() > 0)) {
                                file = createNewFiles(`is`!!, imageUri, realPath)
                            }
                        }
                    }
                } else {
                    // Same fallback chain when getPath gave nothing: createFileFromUri first, then
                    // createNewFiles with the stream opened above.
                    val realPath = Helper.getRealPathFromURI(imageUri, type!!)!!
                    if (file != null && file.isFile && file.exists() && file.length() > 0) {
                        file = Helper.createTemporalFile(realPath)
                    } else {
                        path = FileFormatHelper.getInstance()
                            .createFileFromUri(this, imageUri, "TroopMessengerSent")
                        if (path.trim { it <= ' ' }.isNotEmpty()) {
                            if (path.trim { it <= ' ' } != "null") {
                                file = File(path)
                            }
                        }
                        if (file == null || !file.isFile || !file.exists() || file.length() <= 0) {
                            file = createNewFiles(`is`!!, imageUri, realPath)
                        }
                    }
                }
            }
            if (file!!.exists() && file.length() > 0 && file.isFile) {
                hideDialog()
                uri = Uri.fromFile(file)

            } else {
                uri = null
                Utils.showToast(this, getString(R.string.File_not_existed_in_device));
            }
        } catch (e: OutOfMemoryError) {
            e.message
            hideDialog()
            Utils.showToast(this, getString(R.string.OutOfMemory))


        } catch (e: Exception) {
            hideDialog()
            Helper.printExceptions(e)
        }
        // Reached after success, after failure and after both catches. Only the private-directory
        // return skips it, and no dialog is shown before that return.
        hideDialog()
        return uri
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It does nothing when no dialog
     * was built or the dialog is already closed.
     */
    fun hideDialog(){
        runOnUiThread {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }

    }

    /**
     * Appends one ShareMedia per Uri in imageUris, up to five. With multiple == 1 each entry gets
     * shareData as its message. Example: seven Uris give entries for indexes 0 to 4; at k == 5 the
     * list is cut to five and a toast is shown. The range imageUris.indices is fixed before the
     * loop, and the break right after the cut stops it from reading removed indexes. mediaContent
     * is not cleared first, so a second call appends again.
     */
    fun copyFileUris(multiple: Int) {

       try
       {
           for (k in imageUris.indices)
           {
               if (k == 5)
               {
                   imageUris.subList(5, imageUris.size).clear()
                   Utils.showToast(this@FileShareActivity,
                       getString(R.string.You_can_upload_only_5_attachments))
                   break
               }
               val shareMedia = ShareMedia()
               if (multiple == 1)
               {
                   shareMedia.message = shareData
               }
               shareMedia.uri = imageUris[k].toString()
               shareMedia.filePath = imageUris[k].path
               shareMedia.workspaceId = WORKSPACEID
               // Entries are voice (23) when messageType is 23, and plain files (1) otherwise.
               if (messageType == 23)
               {
                   shareMedia.messageType = 23
               }
               else
               {
                   shareMedia.messageType = 1
               }
               mediaContent.add(shareMedia)
           }
       }
       catch (e: Exception)
       {
          Helper.printExceptions(e)
       }

    }

    /**
     * Reads the phone rows of one contact id and returns their name, number and thumbnail Uri in a
     * JSONObject. Each row overwrites the previous keys, so for a contact with two numbers the
     * second row's number is kept. The result is never null: with no rows it is empty, and after
     * an exception it holds whatever was put before the failure.
     */
    private fun getTheData(contactId: String): JSONObject? {

        val contactData = JSONObject()
        try {
            var cursorPhone: Cursor? = null
            // A null cursor throws at cursorPhone!! below. The catch logs it, and the object built
            // so far is returned.
            cursorPhone = this.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(contactId),
                null)
            var phoneNumber: String?
            var photoUri: String?

            while (cursorPhone!!.moveToNext()) {
                phoneNumber = cursorPhone.getString(
                    cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                val id = cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val name = cursorPhone.getString(id)

                contactData.put("contactPhone", phoneNumber)
                contactData.put("contactName", name)

                photoUri = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))
                if (photoUri != null) {
                    contactData.put("contactPic", photoUri)
                }
            }

            cursorPhone.close()

        } catch (e: Exception) {
           Helper.printExceptions(e)
        }

        return contactData

    }

    /**
    Adds the shared contact, given by its contact id, to mediaContent. Without a contact id the shared stream is read as a contact uri, and if that fails it is added as a shared file.
     */
    private fun handleContactSendData() {

        try {
            val extras = intent.extras

            val contactId: String

            val bundle = intent.extras
            // The extra key used here is the string value of Intent.EXTRA_STREAM.
            val data: Uri?

            data = bundle!!["android.intent.extra.STREAM"] as Uri?

            if (extras!!.getString("contactId") != null) {
                // A contactId extra takes priority. The stream is still needed here, and data!!
                // throws into the outer catch when it is missing. optString gives "" for an absent
                // key, so the contactPic test always passes and contactPhoto is empty when the
                // contact has no thumbnail.
                contactId = extras.getString("contactId")!!

                val contactData = getTheData(contactId)

                if (contactData != null) {
                    val shareMedia = ShareMedia()
                    shareMedia.messageType = 2
                    shareMedia.filePath = data!!.path
                    shareMedia.uri = data.toString()
                    shareMedia.workspaceId = WORKSPACEID
                    shareMedia.contactName = contactData.optString("contactName")
                    shareMedia.contactPhone = contactData.optString("contactPhone").trim { it <= ' ' }
                    if (contactData.optString("contactPic") != null) {

                        shareMedia.contactPhoto = contactData.optString("contactPic")
                    }

                    mediaContent.add(shareMedia)
                }


            } else if (data != null) {
                // Without contactId, the stream is first read as a contact Uri. Any exception
                // there falls back to treating it as a shared file, with the same steps as
                // handleSingleFile: resolve it, take the caption, set type, add the Uri and build
                // the media.
                try {
                    getTheFileDataFromUri(data)

                }
                catch (e: Exception)
                {
                    Helper.printExceptions(e)
                    var imageUri: Uri? = intent.getParcelableExtra("android.intent.extra.STREAM")
                    if (null != imageUri)
                    {
                        imageUri = getTheFilePath(imageUri)
                    }
                    if (imageUri != null)
                    {
                        if (intent.extras!!.getString("android.intent.extra.TEXT") != null)
                        {
                            shareData = intent.getStringExtra("android.intent.extra.TEXT")!!

                        }
                        type = FileFormatHelper.getInstance().getFileIconUri(this@FileShareActivity as Context,
                            imageUri)
                            .toString()

                        imageUris.add(imageUri)
                        copyFileUris(1)
                    }
                }

            }
        } catch (e: Exception) {
           Helper.printExceptions(e)
        }

    }

    /**
     * Queries the given Uri, takes the _ID column of its first row as a contact id, and when that
     * id is non-blank and not "null" adds a type-2 contact entry built from getTheData. It returns
     * null in every case; its result is the entry added to mediaContent. Exceptions propagate to
     * handleContactSendData, which then treats the Uri as a file.
     */
    private fun getTheFileDataFromUri(uri: Uri): List<String>? {
        val c: Cursor? = contentResolver.query(uri, null, null, null, null)
        var contactId: String? = null
        if (c != null && c.moveToFirst()) {
            val colindx = c.getColumnIndex(ContactsContract.Contacts._ID)
            contactId = c.getString(colindx)
            c.close()
        }
        if (contactId != null && contactId.trim { it <= ' ' }.isNotEmpty() && contactId.trim { it <= ' ' } != "null") {
            val contactData = getTheData(contactId)

            if (contactData != null) {
                val shareMedia = ShareMedia()
                shareMedia.messageType = 2
                shareMedia.filePath = uri.path
                shareMedia.uri = uri.toString()
                shareMedia.contactName = contactData.optString("contactName")
                shareMedia.contactPhone = contactData.optString("contactPhone").trim { it <= ' ' }
                shareMedia.workspaceId = WORKSPACEID
                if (contactData.optString("contactPic") != null) {

                    shareMedia.contactPhoto = contactData.optString("contactPic")
                }
                mediaContent.add(shareMedia)
            }

        }
        return null
    }

    /**
     * Full width of the default display in pixels. addTheCompanyTabs sizes each workspace tab from
     * half of it.
     */
    fun getWidth(): Int {

       val displayMetrics = DisplayMetrics()
       windowManager.defaultDisplay.getMetrics(displayMetrics)
       return displayMetrics.widthPixels
    }

    /**
    This method is used for hiding the progress bar
    */
    fun closeProgress(activity: Activity) {

       // Dismisses this activity's progressBar on the UI thread of the given activity; the
       // argument decides only which activity's runOnUiThread is used.
       activity.runOnUiThread {
           try {
               if (progressBar != null && progressBar!!.isShowing) {
                   progressBar!!.dismiss()
               }
           } catch (e: Exception) {
              Helper.printExceptions(e)
           }
       }
    }

    /**
     * Creates the ProgressBar with the given context on the first call, reuses it afterwards, and
     * shows it on the UI thread.
     */
    fun openProgress(context: Context) {
       runOnUiThread {
           try {
               if (progressBar == null) {
                   progressBar = ProgressBar(context)
               }
               progressBar!!.show()
           } catch (e: Exception) {
              Helper.printExceptions(e)
           }
       }
    }

    /**
     * Builds the screen after handleIntent: tab listeners, the two list managers, the forward
     * marker, the title, the workspace tabs, the search box and the selected strip. It then starts
     * loading the active tab's chats on a worker thread. It runs on the main thread, and its view
     * lookups need activity_select_contact_to_share to be set first.
     */
    fun setViews() {
       findViewById<RelativeLayout>(R.id.rl_recentTab).setOnClickListener { recentList(findViewById<RelativeLayout>(R.id.rl_recentTab)) }
       findViewById<RelativeLayout>(R.id.rl_groupTab).setOnClickListener { groupList(findViewById<RelativeLayout>(R.id.rl_groupTab)) }
       findViewById<RelativeLayout>(R.id.rl_favouriteTab).setOnClickListener { favouriteList(findViewById<RelativeLayout>(R.id.rl_favouriteTab)) }
       findViewById<RelativeLayout>(R.id.rl_userTab).setOnClickListener { userList(findViewById<RelativeLayout>(R.id.rl_userTab)) }

       layoutManager = LinearLayoutManager(this@FileShareActivity)
       findViewById<RecyclerView>(R.id.contactsList).layoutManager = layoutManager

       linearLayoutManager = LinearLayoutManager(this@FileShareActivity, RecyclerView.HORIZONTAL, false)
       findViewById<RecyclerView>(R.id.selected_contact_list).layoutManager = linearLayoutManager

       findViewById<RecyclerView>(R.id.contactsList).addOnScrollListener(recyclerScrollListener)


       // The marker row stays only when forwarding is allowed. Otherwise the row is hidden and the
       // mark cleared, so addTheShareData stores is_forward 0.
       if (isForwardEnabled)
       {
           if (is_forward_mark)
           {
               findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
           }
           else
           {
               findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
           }
       }
       else
       {
           findViewById<RelativeLayout>(R.id.rl_marker).visibility = View.GONE
           is_forward_mark = false

       }




       // The forward action string selects the Forward To title; any other action gets Share to.
       if ("com_torviro_troopmessenger_forward_message" == action) {
           findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Forward_To)
       } else {
           findViewById<PoppinsMediumTextView>(R.id.actionLable).text = getString(R.string.Share_to)

       }

       findViewById<EditText>(R.id.search).isSelected = false

       // Workspace tabs appear only when there is more than one workspace. Status 0 builds the
       // tabs without the arrow and empty-workspace checks that status 1 adds.
       if (MessengerApplication.Companion.workspaceArray != null && MessengerApplication.Companion.workspaceArray!!.size > 1) {
           findViewById<LinearLayout>(R.id.orange_member_actionBar).visibility = View.VISIBLE
           findViewById<HorizontalScrollView>(R.id.oragnemember).visibility = View.VISIBLE
           addTheCompanyTabs(0)
       } else {
           findViewById<LinearLayout>(R.id.orange_member_actionBar).visibility = View.GONE
           findViewById<HorizontalScrollView>(R.id.oragnemember).visibility = View.GONE
       }
       if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
           findViewById<HorizontalScrollView>(R.id.oragnemember).setBackgroundResource(R.drawable.dark_floral_bg)
       } else {
           findViewById<HorizontalScrollView>(R.id.oragnemember).setBackgroundResource(R.drawable.om_bg)
       }

       // Each keystroke filters the current adapter and toggles the clear icon. filterTheList
       // applies the same text again after a tab change.
       findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
           override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
           override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               if (contactsAdapter != null) contactsAdapter!!.search(s.toString())
               if (s.toString().length > 0) {
                   findViewById<ImageView>(R.id.iv_search_close).visibility = View.VISIBLE
               } else {
                   findViewById<ImageView>(R.id.iv_search_close).visibility = View.GONE
               }
           }

           override fun afterTextChanged(s: Editable) {}
       })

       Helper.openKeyBoard(this@FileShareActivity, findViewById<EditText>(R.id.search))

       // On the first call selectedContactList is empty, so the strip is hidden. When it has
       // items, the list gets a bottom margin equal to the strip's height. Before the first layout
       // pass that height reads 0.
       if (selectedContactList.size > 0) {
           findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
           val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
           val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
           params.setMargins(0, 0, 0, itemHeight)
           findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
           if (contactSelectedAdapter == null) {
               contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
               findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
           } else {
               contactSelectedAdapter!!.notifyDataSetChanged()
           }

       } else {
           val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
           params.setMargins(0, 0, 0, 0)
           findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
       }

       // When called on the UI thread, as it is from onCreate, runOnUiThread runs this block
       // immediately instead of posting it.
       runOnUiThread {
           if (selectedContactList.size > 0) {
               findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
               val itemHeight = findViewById<RecyclerView>(R.id.selected_contact_list).height
               val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
               params.setMargins(0, 0, 0, itemHeight)
               findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
               if (contactSelectedAdapter == null) {
                   contactSelectedAdapter = ForkoutContactSelectedAdapter(this@FileShareActivity, selectedContactList)
                   findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
               } else {
                   contactSelectedAdapter!!.notifyDataSetChanged()
               }

           } else {
               val params = findViewById<RecyclerView>(R.id.contactsList).layoutParams as MarginLayoutParams
               params.setMargins(0, 0, 0, 0)
               findViewById<RecyclerView>(R.id.contactsList).layoutParams = params
               findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
           }
       }
       // The chats of the current tab load off the main thread, as in SelectContactToShareActivity.
       Thread { addContactList(SELECTED_TAB, 0) }.start()
    }

    /**
     * Empties contactList and pushes the empty list to contactsAdapter. Nothing happens when the
     * list is already empty.
     */
    private fun clearContactList() {
        if (contactList.size>0){
            contactList.clear()
            contactsAdapter?.setList(contactList)
            contactsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reloads the active tab through addContactList, which runs its queries on the calling thread.
     */
    private fun reloadContactList(){
         addContactList(SELECTED_TAB,0)
     }

    /**
     * Send action. It needs a connected network and socket and an unexpired plan, and reads the
     * picked receivers as a JSONArray from contactSelectedAdapter. The send button is made
     * invisible before a worker thread starts shareToMembers. A failed check only shows a toast.
     */
    fun setResults(view: View?) {
        if (Utils.getConnectivityStatus(this) && MessengerApplication.mSocket != null && MessengerApplication.mSocket?.connected()!!) {
            if (!isplanExpired) {
                val selectedUserId = contactSelectedAdapter?.getSelectedUserId()
                if (selectedUserId != null) {
                    if (selectedUserId.length() > 0) {
                        findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =View.INVISIBLE
                        Thread(Runnable {
                            shareToMembers(selectedUserId)
                        }).start()

                    } else {
                        Utils.showToast(this, getString(R.string.Please_select_users))
                    }

                } else {
                    Utils.showToast(this, getString(R.string.Please_select_users))
                }

            } else {
                Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            }
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    /**
     * Step from setResults' worker thread into addTheShareData.
     */
    private fun shareToMembers(selectedUserId1: JSONArray) {
        addTheShareData(selectedUserId1)
    }

    /**
     * Runs on a worker thread. With isMyDeck, the files are sent from yet another thread.
     * Otherwise each message id is copied once per receiver: 3 ids and 2 receivers give 6 local
     * rows. One forward_message_new emit then carries all ids, the receivers and the map of local
     * ids, and the screen finishes.
     */
    private fun addTheShareData(selectedUserId: JSONArray) {
        try {
            if (isMyDeck) {
                Thread(Runnable {
                    shareFileInBackground(selectedUserId)
                }).start()
                return
            } else {
                val androidDeviceMessageIdArray: ArrayList<String> = ArrayList()
                val androidDeviceJson = JSONObject()
                if (messagesIdsArray.length() > 0) {
                    for (i in 0 until messagesIdsArray.length()) {

                        for (j in 0 until selectedUserId.length()) {
                            // In SimpleDateFormat, S is milliseconds, so six S pad them to six
                            // digits: 12:00:00.123 formats as 12:00:00.000123. The string is
                            // passed through Helper.localTimeToIndiaTime to set created_at.
                            val deviceID: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
                                .format(Calendar.getInstance().time)
                            // A message id that is not in the local database throws at the !!. The
                            // outer catch logs it, and nothing is emitted for the batch.
                            val message = MessengerApplication.getDataBase().messengerDAO
                                .getMessageDataByMessageID(
                                    messagesIdsArray[i].toString().toLong(),
                                    WORKSPACEID
                                )!!
                            var messenger = Messenger()
                            messenger.message = message.message
                            messenger.attachment = message.attachment
                            messenger.message_type = message.message_type
                            messenger.is_downloaded = message.is_downloaded
                            // The receiver's entity is stored minus one: entity 1 gives is_group 0
                            // and entity 2 gives is_group 1. The delivery, read and id fields of
                            // the new local copy start at zero.
                            messenger.is_group = selectedUserId.optJSONObject(j).optInt("entity") - 1
                            messenger.is_sync = 0
                            messenger.is_delivered = 0
                            messenger.is_read = 0
                            messenger.is_reply = 0
                            messenger.original_message_id = 0
                            messenger.message_id = 0
                            messenger.read_receipt_status = 0
                            messenger.read_receipt_users = ""
                            messenger.is_read_receipt = 0
                            messenger.is_forkout = 0
                            messenger.caption = ""
                            messenger.is_forward= if(is_forward_mark) 1 else 0
                            messenger.status = selectedUserId.optJSONObject(j).optInt("status")
                            messenger.receiver_id = selectedUserId.optJSONObject(j).optLong("receiver_id")
                            messenger.sender_id = WORKSPACEUSERID.toLong()
                            messenger.workspace_id = WORKSPACEID.trim()
                            messenger.created_at = Helper.localTimeToIndiaTime(deviceID)!!

                            // insertForkOutMessage returns a local reference whose device id goes
                            // into androidDeviceJson. Example: message 55 sent to entity 2,
                            // receiver 900 is keyed "55_2_900".
                            val refrenceID = SocketClass.insertForkOutMessage(messenger, false)

                            androidDeviceMessageIdArray.add(Helper.getTheDeviceID(refrenceID))

                            // Key is "<messageId>_<entity>_<receiverId>", value the local device message id
                            androidDeviceJson.put(messagesIdsArray[i].toString()+"_"+
                                        selectedUserId.getJSONObject(j).optInt("entity")+"_"+
                                        selectedUserId.getJSONObject(j).getString("receiver_id"),Helper.getTheDeviceID(refrenceID) )


                        }
                    }
                }



                try {
                    // The payload carries is_forward 0 whatever the marker says; the marker
                    // affects only the local rows above. platform 3 and status 1 are fixed values.
                    val forwardmessageJson = JSONObject()
                    forwardmessageJson.put("is_forward", 0)
                    forwardmessageJson.put("message_id", messagesIdsArray)
                    forwardmessageJson.put("forward_to", selectedUserId)
                    forwardmessageJson.put("android_dev_msg_id", androidDeviceJson)
                    forwardmessageJson.put("sender_id", WORKSPACEUSERID)
                    forwardmessageJson.put("workspace_id", WORKSPACEID)
                    forwardmessageJson.put("platform", 3)
                    forwardmessageJson.put("status", 1)
                    forwardmessageJson.put("with_caption", 0)

                    // mSocket!! throws if the socket was dropped after setResults checked it. The
                    // catch logs the exception, and the screen stays open.
                    MessengerApplication.mSocket!!.emit("forward_message_new", forwardmessageJson)

                    runOnUiThread {
                        Utils.showToast(this, getString(R.string.sending))
                        finish()
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // Runs on the worker thread at the end of the forwarding path, also after a failure.
        Helper.closeProgress(this)

    }

    /**
     * Passes the current workspace ids and mediaContent to shareTheFileToServer, on the thread
     * that addTheShareData started.
     */
    private fun shareFileInBackground(selectedUserId: JSONArray) {
        shareTheFileToServer(selectedUserId,WORKSPACEUSERID,WORKSPACEID,mediaContent)
    }

    /**
     * Pairs each media entry with each receiver through sendForkoutMessage, which inserts a local
     * row and returns its JSON. With a live socket the batch goes to SendForkoutAttachments: a
     * fresh start when the service is not running, otherwise message 12 to its handler carrying
     * the same forkout string and attachment list. The screen finishes only when connected;
     * offline, the rows are stored but nothing is handed on. Empty receivers or empty media do
     * nothing.
     */
    private fun shareTheFileToServer(
        selectedUserId: JSONArray?,
        userId: String,
        workspaceId: String,
        mediaContent: ArrayList<ShareMedia>?

    ) {
        if (selectedUserId != null && selectedUserId.length()>0) {
            if (mediaContent != null && mediaContent.size>0) {
                val androidDeviceMessageIdArray: ArrayList<String> = ArrayList()
                val forkoutJsonArray: JSONArray = JSONArray()

                val attachmentList: ArrayList<String> = ArrayList()
                // attachmentList gets one value per media entry, while forkoutJsonArray gets one
                // object per media entry and receiver pair: 2 files to 3 receivers give 2
                // attachments and 6 objects.
                for (i in 0 until mediaContent.size) {
                    attachmentList.add(mediaContent[i].attachment)
                    for (j in 0 until selectedUserId.length()) {
                        forkoutJsonArray.put(
                            sendForkoutMessage(
                                mediaContent[i].filePath,
                                selectedUserId.optJSONObject(j).optLong(
                                    "receiver_id"
                                ),
                                selectedUserId.optJSONObject(j).optInt(
                                    "entity"
                                ) - 1,
                                mediaContent[i].messageType,
                                false
                            )
                        )

                    }
                }

                if (forkoutJsonArray.length() > 0) {
                    if (Utils.getConnectivityStatus(this) && MessengerApplication.mSocket != null && (MessengerApplication.mSocket?.connected()!!)) {
                        if (!Helper.isMyServiceRunning(
                                SendForkoutAttachments::class.java,
                                this
                            )
                        ) {
                            val forkoutIntent =
                                Intent(this, SendForkoutAttachments::class.java)
                            forkoutIntent.putExtra("forkout", forkoutJsonArray.toString())
                            forkoutIntent.putStringArrayListExtra(
                                "attachments",
                                attachmentList
                            )
                            runOnUiThread {
                                // From API 26 a service started from the background needs
                                // startForegroundService; earlier versions use startService. Both
                                // calls are made on the UI thread.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(forkoutIntent)
                                } else {
                                    startService(forkoutIntent)
                                }
                            }
                        } else {
                            // The running service is reached through HandlerHolder. When its
                            // handler is null the batch is not passed on, but the screen still
                            // finishes.
                            if (HandlerHolder.forkoutAttachmentHandler != null) {
                                val mjsonObject = JSONObject()
                                mjsonObject.put("forkout", forkoutJsonArray.toString())
                                mjsonObject.put("attachments", attachmentList)

                                HandlerHolder.forkoutAttachmentHandler.obtainMessage(12, mjsonObject)
                                    .sendToTarget()
                            }
                        }


                        finish()
                    }

                }

            }

        }


    }

    /**
     * Builds and stores one outgoing attachment row and returns the JSON the service sends.
     * is_group is the entity minus one and is turned back into entity by adding one, so entity 2
     * travels as is_group 1 and returns as entity 2. Status is 3 when
     * Helper.getTheBurnoutUserAvailable is true for the receiver, otherwise 1; it is asked once
     * for the row and once for the JSON. The JSON message_type is fixed at 23, while the row keeps
     * msgType.
     */
    private fun sendForkoutMessage(
        attachments: String,
        receiverID: Long,
        isgroup: Int,
        msgType: Int,
        mark: Boolean
    ): JSONObject {
        val deviceID: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault())
            .format(Calendar.getInstance().time)
        var messenger = Messenger()
        messenger.message = ""
        messenger.caption = ""
        messenger.message_type = msgType
        messenger.isMine = 1
        messenger.sender_id = WORKSPACEUSERID.toLong()
        messenger.receiver_id = receiverID
        messenger.is_group= isgroup
        messenger.attachment = attachments
        messenger.is_forkout = 0
        messenger.is_reply = 0
        messenger.message_id = 0
        messenger.is_downloaded = 1
        messenger.sender_name = MessengerApplication.getSharedPreferences()
            .getString("user_f_name", "")

        messenger.workspace_id = WORKSPACEID.trim()
        messenger.created_at = Helper.localTimeToIndiaTime(deviceID)!!
        messenger.status = if (Helper.getTheBurnoutUserAvailable(receiverID.toString(),isgroup,WORKSPACEID)){
            3
        }else{
            1
        }
        val refrenceID = SocketClass.insertForkOutMessage(messenger, false)

        val forkoutJsonData = JSONObject()
        forkoutJsonData.put("attachment", attachments)
        forkoutJsonData.put("sender_id", WORKSPACEUSERID)
        forkoutJsonData.put("receiver_id", receiverID)
        forkoutJsonData.put("caption", "")
        forkoutJsonData.put("message_type", 23)
        forkoutJsonData.put(
            "status",
            if (Helper.getTheBurnoutUserAvailable(receiverID.toString(), isgroup, WORKSPACEID)) 3 else 1
        )

        // android_dev_msg_id links this JSON to the local row just inserted.
        forkoutJsonData.put("android_dev_msg_id", Helper.getTheDeviceID(refrenceID))
        forkoutJsonData.put("entity", isgroup + 1)
        forkoutJsonData.put("workspace_id", WORKSPACEID)
        forkoutJsonData.put("platform", 3)
        forkoutJsonData.put("device_type", 0)
        forkoutJsonData.put("is_forkout", if (mark) 1 else 0)
        return forkoutJsonData
    }

    /**
     * Loads the chats of WORKSPACEID on the calling worker thread and hands the active tab's rows
     * to the adapter on the UI thread. The one-to-one chat permission is read first and passed to
     * Helper.fetchForkoutList, and the result replaces originalContactList. When the tab has no
     * rows the adapter is not updated.
     */
    fun addContactList(actvieTab:Int, firstTime:Int) {

        val havingCondition = Helper.getHavingCondition(WORKSPACEID, WORKSPACEUSERID)

        val minCreatedTime = MessengerApplication.getDataBase().messengerDAO.getMincreated()
        usertouserchatEnabled =
            Helper.checkMiscllaneousPermission(
                WORKSPACEID,
                "one_one_chat"
            )

        originalContactList = Helper.fetchForkoutList(
            WORKSPACEID,
            WORKSPACEUSERID,
            havingCondition,
            minCreatedTime,
            usertouserchatEnabled
        )

        // getTheListInTabType appends into contactList and returns that same list, so tempTabdata
        // is contactList itself.
        val tempTabdata = getTheListInTabType(actvieTab)


        if (tempTabdata.size>0) {
            runOnUiThread {
                if (contactsAdapter == null){
                     contactsAdapter = ForwardORShareAdapter(this, tempTabdata,WORKSPACEUSERID,true)
                    contactsAdapter?.setList(tempTabdata)
                    findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                }else{
                    contactsAdapter?.setList(tempTabdata)
                    contactsAdapter?.notifyDataSetChanged()

                }

            }
        }
    }

    /**
     * Inflates one tab per workspace into orange_member_actionBar and tags its name, home and
     * count views and its companytab_view layout with workspace_id; onCompnayTabClicked reads the
     * clicked view's tag. The first workspace whose is_orange_member is not 1, met while
     * positionWorkspace is 0, goes to the front, and the others are appended. Example: [orange A,
     * plain B, plain C] builds [A], then [B, A], then [B, A, C]. Nothing is built for the forward
     * action.
     */
    @SuppressLint("WrongConstant")
    private fun addTheCompanyTabs(status: Int) {
        try {
            if ("com_torviro_troopmessenger_forward_message" != action) {
                var index: Int
                lateinit var workspace_name: TextView
                lateinit var home: ImageView
                lateinit var unReadMessageCount: TextView
                lateinit var layout: LinearLayout
                var positionWorkspace = 0
                val companyNamesSize: Int = MessengerApplication.workspaceArray.size
                index = 0
                while (index < companyNamesSize) {
                    val mInflater1: LayoutInflater =
                        applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    companytab = mInflater1.inflate(R.layout.item_companytab_view, null)
                    layout = companytab!!.findViewById<View>(R.id.companytab_view) as LinearLayout
                    workspace_name = companytab!!.findViewById<View>(R.id.tv_comapny_name) as TextView
                    home = companytab!!.findViewById<View>(R.id.iv_home_view) as ImageView
                    unReadMessageCount =
                        companytab!!.findViewById<View>(R.id.iv_unReadMessageCount) as TextView
                    workspace_name.tag = MessengerApplication.workspaceArray[index].workspace_id
                    home.tag = MessengerApplication.workspaceArray[index].workspace_id
                    unReadMessageCount.tag = MessengerApplication.workspaceArray[index].workspace_id
                    layout.tag = MessengerApplication.workspaceArray[index].workspace_id
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(
                        10,
                        0,
                        10,
                        0
                    )
                    // On screens where MessengerApplication.screenIntches exceeds 4.9, a tab is
                    // half the display minus 80 px wide, for example 1080 px → 540 − 80 = 460 px.
                    // Smaller screens keep WRAP_CONTENT.
                    var widthOfTabs = getWidth() / 2
                    if (MessengerApplication.screenIntches > 4.9) {
                        widthOfTabs -= 80
                        lp.width = widthOfTabs
                    }
                    companytab!!.layoutParams = lp
                    if (MessengerApplication.workspaceArray[index].is_orange_member == 1 || positionWorkspace != 0) {
                        // The tab whose trimmed id equals WORKSPACEID gets the active background
                        // and the select colour; the other tabs get the inactive look. The home
                        // icon is visible for workspaces that are not orange members, and unread
                        // counts are hidden on every tab here.
                        if (WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                            val position: Int = index
                            workspace_name.text =
                                MessengerApplication.workspaceArray[position].workspace_name
                            if (MessengerApplication.workspaceArray!![index].is_orange_member != 1) {
                                home.visibility = View.VISIBLE
                            } else {
                                home.visibility = View.INVISIBLE
                            }
                            if (index != 0) {
                                if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    home.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    home.setImageResource(R.drawable.ic_home_blue)
                                }
                                unReadMessageCount.visibility = View.INVISIBLE
                            } else if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                // At index 0 a match also rewrites WORKSPACEID with the untrimmed
                                // id from the array and derives WORKSPACEUSERID from it through
                                // Helper.getTheuserIdFromWorkspaceId, whose result must not be
                                // null.
                                WORKSPACEID = MessengerApplication.workspaceArray[index].workspace_id!!
                                WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_active
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_select_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                home.setImageResource(R.drawable.ic_home)
                            } else {
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_inactive
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_unselect_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                home.setImageResource(R.drawable.ic_home_blue)
                            }
                            unReadMessageCount.visibility = View.INVISIBLE
                            (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).addView(
                                companytab
                            )
                        } else {
                            val position2: Int = index
                            workspace_name.text =
                                MessengerApplication.workspaceArray[position2].workspace_name
                            if (MessengerApplication.workspaceArray[index].is_orange_member != 1) {
                                home.visibility = View.VISIBLE
                            } else {
                                home.visibility = View.INVISIBLE
                            }
                            if (index != 0) {
                                if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    home.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspace_name.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    layout.background =
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                    home.setImageResource(R.drawable.ic_home_blue)
                                }
                                unReadMessageCount.visibility = View.INVISIBLE
                            } else if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                                WORKSPACEID = MessengerApplication.workspaceArray[index].workspace_id!!
                                WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_active
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_select_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                home.setImageResource(R.drawable.ic_home)
                            } else {
                                layout.background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.comapny_background_inactive
                                    )
                                workspace_name.setTextColor(
                                    ContextCompat.getColor(
                                        this,
                                        R.color.companyname_unselect_color
                                    )
                                )
                                unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                                home.setImageResource(R.drawable.ic_home_blue)
                            }
                            unReadMessageCount.visibility = View.INVISIBLE
                            (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).addView(
                                companytab
                            )
                        }
                    } else {
                        // The first non-orange workspace is placed at the front of the tab bar
                        if (MessengerApplication.workspaceArray[index].is_orange_member != 1) {
                            home.visibility = View.VISIBLE
                        } else {
                            home.visibility = View.INVISIBLE
                        }
                        workspace_name.text =
                            MessengerApplication.workspaceArray[index].workspace_name
                        if (WORKSPACEID != null && WORKSPACEID.trim() == MessengerApplication.workspaceArray[index].workspace_id!!.trim()) {
                            WORKSPACEID = MessengerApplication.workspaceArray[index].workspace_id!!
                            WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                            unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread_light)
                            layout.background =
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_active
                                )
                            workspace_name.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_select_color
                                )
                            )
                            home.setImageResource(R.drawable.ic_home)
                        } else {
                            Helper.getTheWorkspaceid(
                                this,
                                MessengerApplication.workspaceArray[index].workspace_id
                            )!!
                            unReadMessageCount.setBackgroundResource(R.drawable.ic_circle_unread)
                            layout.background =
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_inactive
                                )
                            workspace_name.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_unselect_color
                                )
                            )
                            home.setImageResource(R.drawable.ic_home_blue)
                        }
                        unReadMessageCount.visibility = View.INVISIBLE
                        (findViewById<View>(R.id.orange_member_actionBar) as LinearLayout).addView(
                            companytab,
                            0
                        )
                        positionWorkspace = 1
                    }
                    // Every tab gets a listener that passes the clicked view to
                    // onCompnayTabClicked.
                    companytab!!.setOnClickListener { view -> onCompnayTabClicked(this@FileShareActivity, view) }
                    index++
                }
            }
            // Status 1 also sets the right arrow. It is hidden for one workspace, and for two
            // workspaces when the second is an orange member; with more workspaces it is hidden,
            // and the left arrow image swapped, when the second is an orange member, and shown
            // otherwise. A worker thread then opens the login page and finishes when no workspaces
            // exist, and finally shows recycler_Files.
            if (status == 1) {
                runOnUiThread {
                    try {
                        if (MessengerApplication.workspaceArray == null ||
                            MessengerApplication.workspaceArray!!.size <= 1
                        ) {
                            findViewById<View>(R.id.right_scroll).visibility = View.GONE
                        } else if (MessengerApplication.workspaceArray!!.size == 2) {
                            if (MessengerApplication.workspaceArray!!.get(1).is_orange_member == 1) {
                                findViewById<View>(R.id.right_scroll).visibility =
                                    View.GONE
                            } else {
                                (findViewById<View>(R.id.right_scroll) as ImageView).setImageDrawable(
                                    AppCompatResources.getDrawable(
                                        this@FileShareActivity,
                                        R.drawable.chevron_right_gval
                                    )
                                )
                                findViewById<View>(R.id.right_scroll).visibility =
                                    View.VISIBLE
                            }
                        } else if (MessengerApplication.workspaceArray!!.get(1).is_orange_member == 1) {
                            findViewById<View>(R.id.right_scroll).visibility = View.GONE
                            (findViewById<View>(R.id.arrow_left) as ImageView).setImageDrawable(
                                AppCompatResources.getDrawable(
                                    this@FileShareActivity,
                                    R.drawable.chevron_left_gval
                                )
                            )
                        } else {
                            findViewById<View>(R.id.right_scroll).visibility = View.VISIBLE
                        }
                    } catch (exception: Exception) {
                        Helper.printExceptions(exception)
                    }
                }
                Thread {
                    try {
                        // With no workspaces there is nothing to share into, so the login page is
                        // opened and this activity finishes.
                        if (MessengerApplication.workspaceArray == null || MessengerApplication.workspaceArray!!.size <= 0) {
                            Navigation.openLoginPage(this@FileShareActivity)
                            finish()
                        }
                    } catch (exception: Exception) {
                        Helper.printExceptions(exception)
                    }
                    runOnUiThread { findViewById<View>(R.id.recycler_Files).visibility = View.VISIBLE }
                }.start()
            }
        } catch (exception3: Exception) {
            Helper.printExceptions(exception3)
        }
    }

    private var originalContactList = ArrayList<ForkoutModel>()

    private var contactListAdapter: ForwardORShareAdapter? = null

    /**
     * Switches WORKSPACEID to the clicked tab's tag and reloads the list for the same tab number.
     * Clicking the tab that is already active does nothing. The other tabs are restyled as
     * inactive at once and get their home icon from a database read on worker threads. The clicked
     * tab becomes active and sets WORKSPACEUSERID through Helper.getTheuserIdFromWorkspaceId.
     */
    private fun onCompnayTabClicked(mContext: FileShareActivity, view: View) {
        val workspaceid = view.tag as String

        if (WORKSPACEID != workspaceid) {
            // changing the deselected UIs

            val view1 = findViewById<LinearLayout>(R.id.orange_member_actionBar) as ViewGroup

            for (i in 0 until view1.childCount) {
                // Tabs are matched by their tag, which is a workspace id, not by position.
                if (view1.getChildAt(i).tag != workspaceid) {

                    if (view1.getChildAt(i) is LinearLayout) {
                        val linearLayout = view1.getChildAt(i) as LinearLayout
                        linearLayout.background = ContextCompat.getDrawable(this, R.drawable.comapny_background_inactive)
                    }
                    val textViewCompanyName = view1.getChildAt(i).findViewById<TextView>(R.id.tv_comapny_name)
                    val imageHomeV = view1.getChildAt(i).findViewById<View>(R.id.iv_home_view) as ImageView
                    textViewCompanyName.setTextColor(ContextCompat.getColor(this, R.color.companyname_unselect_color))

                    // isOrangeMember reads the database, so it runs on a worker thread and the
                    // view changes are posted back to the UI thread. The loop index i is captured
                    // separately for each iteration.
                    Thread {
                        val workspace = MessengerApplication.dataBase.getWorkspaceDAO().isOrangeMember(view1.getChildAt(i).tag as String)

                        runOnUiThread {
                            if (workspace != 1) {
                                imageHomeV.visibility = View.VISIBLE
                            } else {
                                imageHomeV.visibility = View.INVISIBLE
                            }

                            val textBadge = view1.getChildAt(i).findViewById<View>(R.id.tv_bage_count) as TextView
                            imageHomeV.setImageResource(R.drawable.ic_home_blue)
                            Helper.getTheuserIdFromWorkspaceId(view1.getChildAt(i).tag as String)!!
                            textBadge.visibility = View.INVISIBLE
                        }

                    }.start()


                } else if (view1.getChildAt(i).tag == workspaceid) {
                    // change the background for the selected view

                    view1.getChildAt(i).background = ContextCompat.getDrawable(this, R.drawable.comapny_background_active)
                    // The clicked tab's tag becomes WORKSPACEID before the reload below, so
                    // addContactList queries the new workspace.
                    WORKSPACEID = view1.getChildAt(i).tag as String
                    WORKSPACEUSERID = Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!

                    val textViewCompanyName = view1.getChildAt(i).findViewById<TextView>(R.id.tv_comapny_name)
                    val image = view1.getChildAt(i).findViewById<ImageView>(R.id.iv_home_view)
                    image.setImageResource(R.drawable.ic_home)
                    val textBadge = view1.getChildAt(i).findViewById<View>(R.id.tv_bage_count) as TextView
                    textBadge.visibility = View.VISIBLE

                    Thread {

                        val workspace = MessengerApplication.dataBase.getWorkspaceDAO().isOrangeMember(WORKSPACEID)

                        runOnUiThread {
                            if (workspace != 1) {
                                image.visibility = View.VISIBLE

                            } else {
                                image.visibility = View.INVISIBLE
                            }

                            textBadge.visibility = View.INVISIBLE

                            textViewCompanyName.setTextColor(ContextCompat.getColor(this, R.color.companyname_select_color))
                        }
                    }.start()
                }
            }

            // contactList is emptied before the reload so that the appends in addContactList start
            // from nothing. The reload itself runs on a worker thread.
            runOnUiThread {
                if (contactList != null)
                    if (contactList!!.size > 0) {
                        contactList!!.clear()
                        if (contactListAdapter != null) {
                            contactListAdapter!!.setList(contactList)
                            contactListAdapter!!.notifyDataSetChanged()
                        }
                    }
            }

            Thread {
                addContactList(SELECTED_TAB, 1)
            }.start()
        }
    }

    private fun clearContactList(mContext: FileShareActivity) {
        if (contactList != null)
            if (contactList!!.size > 0) {
                contactList!!.clear()
                if (contactListAdapter != null) {
                    contactListAdapter!!.setList(contactList)
                    contactListAdapter!!.notifyDataSetChanged()
                }
            }

    }

    private fun reloadContactList(mContext: FileShareActivity) {
        addContactList(SELECTED_TAB, 1)

    }

    /**
     * Appends to contactList the rows of originalContactList whose type equals actvieTab, and
     * returns contactList. For each kept row, selected is reset to 0 and then set to 1 when
     * selectedContactList has an entry with the same entity_id text and entity_type, so picks
     * survive tab switches. Example: on tab 4 with a picked entry of entity_id 12, every type-4
     * row is kept and the row with entity_id 12 and that entity_type is marked 1. The four
     * branches differ only in the type compared. Exceptions are logged and the list built so far
     * is returned.
     */
    private fun getTheListInTabType(actvieTab : Int): ArrayList<ForkoutModel>{
        try {
            if (originalContactList != null && originalContactList!!.size > 0) {
                when (actvieTab) {
                    1 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 1) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                    2 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 2) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                    3 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 3) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                    4 -> {
                        for (serial in originalContactList.indices) {
                            if (originalContactList!!.get(serial).type == 4) {
                                originalContactList.get(serial).selected = 0
                                if (selectedContactList != null && selectedContactList!!.size > 0) {
                                    for (innerSerial in selectedContactList.indices) {
                                        if (selectedContactList.get(innerSerial).entity_id.toString() == originalContactList.get(serial).entity_id.toString() && selectedContactList.get(innerSerial).entity_type == originalContactList.get(serial).entity_type) {
                                            originalContactList.get(serial).selected = 1
                                            break
                                        }
                                    }
                                } else {
                                    originalContactList.get(serial).selected = 0
                                }
                                contactList!!.add(originalContactList!![serial])
                            }
                        }
                    }
                }

                if (contactListAdapter != null)
                    contactListAdapter!!.setTheOriginalList(contactList)
            }
        }catch (e : Exception){
            Helper.printExceptions(e)
        }

        return contactList
    }

    /**
     * Marks the tab numbered recentTab as active, greys the others, swaps the icon set and filters
     * again through filterTheList. The numbers follow SELECTED_TAB: 3 highlights the user tab and
     * 4 the group tab. In dark theme the group icon is the white one whichever tab is active.
     */
    private fun changeTheListAndTabStle(recentTab: Int) {
        when (recentTab) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(
                    this,
                    R.drawable.shoutout_active_tab
                )
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)


                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_white_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small
                    else R.drawable.ic_group_gray_small
                )

                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(1)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)

                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_white_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small
                    else R.drawable.ic_group_gray_small
                )
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(2)
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)

                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small
                    else R.drawable.ic_group_gray_small
                )
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_white_small)
                filterTheList(3)
            }
            4 -> {
                findViewById<RelativeLayout>(R.id.rl_groupTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background =
                    ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)

                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(R.drawable.ic_group_white_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(4)
            }
        }
    }

    /**
     * Rebuilds the visible rows on the UI thread from originalContactList, which addContactList
     * already loaded, so no database query runs here. The current search text is applied again, so
     * the filter carries over between tabs. With no rows, the noData label replaces the list.
     * contactList is cleared first because getTheListInTabType appends to it.
     */
    private fun filterTheList(activeTab: Int) {
        runOnUiThread {
            try {
                if (contactList != null && contactList.size > 0) {
                    contactList.clear()
                    contactsAdapter!!.notifyDataSetChanged()
                }
                contactList = getTheListInTabType(activeTab)
                if (contactList != null && contactList.size > 0) {
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                    if (contactsAdapter == null) {
                        contactsAdapter = ForwardORShareAdapter(
                            this@FileShareActivity,
                            contactList,
                            WORKSPACEUSERID,
                            true
                        )
                        contactsAdapter!!.setList(contactList)
                        contactsAdapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                    } else {
                        contactsAdapter!!.setList(contactList)
                        contactsAdapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        contactsAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                }
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }

    }

    /**
     * The four handlers map tabs to SELECTED_TAB: recent 1, favourite 2, group 4, user 3.
     */
    fun recentList(view: View) {
        SELECTED_TAB = 1
        changeTheListAndTabStle(SELECTED_TAB)
    }

    fun favouriteList(view: View) {
        SELECTED_TAB = 2
        changeTheListAndTabStle(SELECTED_TAB)
    }

    fun groupList(view: View) {
        SELECTED_TAB = 4
        changeTheListAndTabStle(SELECTED_TAB)
    }

    fun userList(view: View) {
        SELECTED_TAB = 3
        changeTheListAndTabStle(SELECTED_TAB)
    }

    /**
     * Adds a tapped chat to the picks. An expired plan stops it with a toast. For entity_type 1
     * with group_type 2 the member role is read on a worker thread: roles 1 and 3 are still
     * refused on plans up to PlanAndPriceConstants.PREMIUM, and any other role has the row
     * deselected and refused. An accepted pick is appended on the UI thread, and the strip, scroll
     * position and send button are updated.
     */
    fun addMemberintoList(item: ForkoutModel, position: Int) {
        runOnUiThread {
            try{
                if (isplanExpired == true) {
                    Utils.showToast(this@FileShareActivity, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
                    return@runOnUiThread
                }
                Thread {
                    // In groups of type 2 only members with role 1 or 3 may forward
                    if (item.entity_type == 1 && item.group_type == 2) {
                        val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID, WORKSPACEID, item.entity_id.toString())
                        if (role == 1 || role == 3) {
                            if (planType <= PlanAndPriceConstants.PREMIUM) {
                                Utils.showToast(this, getString(R.string.You_cannot_forward_in_this_group))
                                return@Thread
                            }
                        } else {
                            item.selected = 0
                            runOnUiThread {
                                contactsAdapter!!.notifyItemChanged(position, item)
                            }
                            Utils.showToast(this, getString(R.string.You_cannot_forward_in_this_group))
                            return@Thread
                        }
                    }

                    runOnUiThread {
                        // Selecting all of the search text lets the next keystroke replace the
                        // previous query.
                        if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).text.toString().length > 0) {
                            findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                            findViewById<EditText>(R.id.search).selectAll()
                        }
                        if (findViewById<LinearLayout>(R.id.selected_list_view) == null || findViewById<LinearLayout>(R.id.selected_list_view).visibility == View.GONE) {
                            findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                        }
                        // The item is appended to the same list that contactSelectedAdapter was
                        // created with.
                        selectedContactList.add(item)
                        if (contactSelectedAdapter == null) {
                            contactSelectedAdapter = ForkoutContactSelectedAdapter(
                                this@FileShareActivity,
                                selectedContactList
                            )
                            findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectedAdapter
                        } else {
                            contactSelectedAdapter!!.notifyDataSetChanged()
                        }
                        findViewById<RecyclerView>(R.id.selected_contact_list).smoothScrollToPosition(selectedContactList.size)
                        setSelectedCount(selectedContactList.size)
                    }
                }.start()
            }catch (e:Exception){
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Toggles is_forward_mark and its marker icon. The value sets is_forward on the local copies
     * made by addTheShareData.
     */
    fun forwardMarkar(view: View) {
        if (is_forward_mark) {
            is_forward_mark = false
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
        } else {
            is_forward_mark = true
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
        }
    }

    /**
     * Opens ChatActivity for one receiver with mediaContent and closes this screen. message_type
     * is 23 when messageType is 23 and 1 otherwise. entity_type is sent as the ForkoutModel value
     * plus one, unlike the contact and text launches below, which pass it unchanged.
     */
    fun sendAttachments(contact:ForkoutModel){
        try{
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("media_share", true)
            intent.putExtra("data_type", type)
            intent.putParcelableArrayListExtra("media_data",mediaContent)
            if(messageType == 23){
                intent.putExtra("message_type", 23)
            }else{
                intent.putExtra("message_type", 1)
            }
            intent.putExtra("entity_id", contact.entity_id.toString())
            intent.putExtra("workspace_id",WORKSPACEID)
            intent.putExtra("entity_type",contact.entity_type+1)
            intent.putExtra("workspace_userid",WORKSPACEUSERID)
            intent.putExtra("search_text", "")
            intent.putExtra("is_contact_clicked", false)
            intent.putExtra("isGroupChatHistory", false)
            intent.putExtra("isFromHomePage", false)
            intent.putExtra("unread_count", 0)
            intent.putExtra("filter_type", 0)
            intent.putExtra("pinMessageID", 0L)
            startActivity(intent)
            finish()
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Returns whether the current user may send to the item. Only entity_type 1 with group_type 2
     * is checked: roles 1 and 3 pass unless planType is at most PlanAndPriceConstants.PREMIUM, and
     * any other role fails. The role query runs on the calling thread. The refusal toast for other
     * roles is posted to the UI thread, while the plan refusal toast is shown from the calling
     * thread.
     */
    infix fun checkUserPermission(item: ForkoutModel): Boolean {
        if (item.entity_type == 1 && item.group_type == 2) {
            val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(
                WORKSPACEUSERID,
                WORKSPACEID,
                item.entity_id.toString()
            )
            when (role) {
                1, 3 -> {
                    if (planType <= PlanAndPriceConstants.PREMIUM) {
                        Utils.showToast(
                            this,
                            getString(R.string.You_cannot_forward_in_this_group)
                        )
                        return false
                    }
                }
                else -> {
                    runOnUiThread(Runnable {
                        Utils.showToast(
                            this,
                            getString(R.string.You_cannot_forward_in_this_group)
                        )
                    })
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns the picks to the caller for the forward action. The selected contacts go into
     * selectedMessageIds as forward_to, the current intent carries them back with the marker
     * state, and the screen finishes with RESULT_OK. selectedMessageIds must be set before this
     * call; if it is null, the !! throws and the exception is only logged.
     */
    fun sendForwardMessages(){
        try{
            if ("com_torviro_troopmessenger_forward_message" == action){
                selectedMessageIds!!.put("forward_to",contactSelectedAdapter!!.getSelectedContacts())
                intent.putExtra("is_forward_mark",is_forward_mark)
                intent.putExtra("com_torviro_troopmessenger_forward_message", true)
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * method to return the selected receivers to the calling activity as the result
     */
    fun sendShareMessages() {
        // Same result flow for ACTION_SEND and ACTION_SEND_MULTIPLE, but the receivers come from
        // contactsAdapter. It also needs selectedMessageIds to be set.
        try {
            if (Intent.ACTION_SEND == action || Intent.ACTION_SEND_MULTIPLE == action) {
                selectedMessageIds!!.put(
                    "forward_to",
                    contactsAdapter!!.getSelectedUserIdsForForward()
                )
                intent.putExtra("media_share", true)
                intent.putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * method to show or hidden actionsend button based on no of counts
     */
    fun setSelectedCount(count: Int) {
        // The count is taken from selectedContactList.size. A positive count shows Send and, when
        // forwarding is enabled, the marker row. Zero hides both and clears is_forward_mark, so
        // after the picks are emptied and chosen again, is_forward_mark stays false until
        // forwardMarkar is tapped.
        try {
            if (selectedContactList != null) {
                this.count = selectedContactList.size
            }
            if (this.count != -1) {
                if (this.count > 0) {
                    if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                        findViewById<PoppinsMediumTextView>(R.id.actionSend)
                            .setVisibility(View.VISIBLE)
                        if (isForwardEnabled) {
                            findViewById<RelativeLayout>(R.id.rl_marker).setVisibility(View.VISIBLE)//  marker show
                        }
                    }

                } else {
                    if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                        findViewById<PoppinsMediumTextView>(R.id.actionSend).setVisibility(View.GONE)
                    }
                    is_forward_mark = false
                    if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                        findViewById<RelativeLayout>(R.id.rl_marker).setVisibility(View.GONE)//  marker hide
                    }
                }
            } else {
                if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                    findViewById<PoppinsMediumTextView>(R.id.actionSend).setVisibility(View.GONE)
                }
                is_forward_mark = false
                if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                    findViewById<RelativeLayout>(R.id.rl_marker).setVisibility(View.GONE)//  marker hide
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * method to remove selected users from list
     */
    fun removeMemberintoList(item: ForkoutModel) {
        // Removes the first pick with the same entity_id, without comparing entity_type. When no
        // picks remain, it hides the strip and resets the list margin. It then refreshes the send
        // button and the strip.
        try {
            runOnUiThread(Runnable {
                try {
                    if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).getText().toString().length > 0) {
                        findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                        findViewById<EditText>(R.id.search).selectAll()
                    }
                    if (selectedContactList != null && selectedContactList.size > 0) {
                        for (i in 0 until selectedContactList.size) {
                            if (selectedContactList[i].entity_id == item.entity_id) {
                                selectedContactList.removeAt(i)
                                break
                            }
                        }
                        if (selectedContactList != null && selectedContactList.size == 0) {
                            val params: ViewGroup.MarginLayoutParams =
                                findViewById<RecyclerView>(R.id.contactsList).getLayoutParams() as ViewGroup.MarginLayoutParams
                            params.setMargins(0, 0, 0, 0)
                            findViewById<LinearLayout>(R.id.selected_list_view).setVisibility(View.GONE)
                        }

                        setSelectedCount(selectedContactList.size)
                        if (contactSelectedAdapter == null) {
                            contactSelectedAdapter = ForkoutContactSelectedAdapter(
                                this,
                                selectedContactList
                            );
                            findViewById<RecyclerView>(R.id.selected_contact_list).setAdapter(
                                contactSelectedAdapter
                            );
                        } else {
                            contactSelectedAdapter!!.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            })
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Swaps the chat list for the noData label, but only while the list is visible.
     * showTheListView below does the reverse, but only while the label is visible.
     */
    fun hideTheListView() {
        try {
            if (findViewById<RecyclerView>(R.id.contactsList) != null && findViewById<RecyclerView>(
                    R.id.contactsList
                ).getVisibility() === View.VISIBLE
            ) {
                findViewById<RecyclerView>(R.id.contactsList).setVisibility(View.GONE)
                findViewById<PoppinsMediumTextView>(R.id.noData).setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    fun showTheListView() {
        try {
            if (findViewById<PoppinsMediumTextView>(R.id.noData) != null && findViewById<PoppinsMediumTextView>(
                    R.id.noData
                ).getVisibility() === View.VISIBLE
            ) {
                findViewById<RecyclerView>(R.id.contactsList).setVisibility(View.VISIBLE)
                findViewById<PoppinsMediumTextView>(R.id.noData).setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * method to redirect another activity based on selected logic
     */
    fun sendDataToActivity(forkoutModel: ForkoutModel) {
        // The checks run on a worker thread because they read the database. An expired plan is
        // refused with a toast. For entity_type 1 with group_type 2, roles other than 1 and 3 are
        // refused, and roles 1 and 3 are refused on plans up to PREMIUM. After that, text types
        // open the chat directly, and files go through the upload permission checks below before
        // sendAttachments.
        Thread {
            if (isplanExpired) {
                Utils.showToast(
                    this,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
            } else {
                if (forkoutModel.entity_type == 1 && forkoutModel.group_type == 2) {
                    val role: Int =
                        MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(
                            WORKSPACEUSERID,
                            WORKSPACEID,
                            forkoutModel.entity_id.toString()
                        )
                    if (role != 1 && role != 3) {
                        Utils.showToast(
                            this,
                            getString(R.string.Cannot_share_to_Airtime_group)
                        )
                        return@Thread
                    }
                    if (planType <= PlanAndPriceConstants.PREMIUM) {
                        Utils.showToast(
                            this,
                            getString(R.string.You_cannot_share_in_this_group)
                        )
                        return@Thread
                    }
                }
                if (!isplanExpired) {
                    if (type!!.trim { it <= ' ' }.startsWith("text")) {
                        sendMessageToChatActivity(forkoutModel)
                    } else if (type!!.trim { it <= ' ' }
                            .startsWith("text/x-vcard")) {
                        if (mediaContent != null) {
                            for (share in mediaContent!!) {
                                if (share.contactPhone != null && share.contactPhone.trim { it <= ' ' }
                                        .isNotEmpty() && (share.contactPhone.trim { it <= ' ' } != "null")) {
                                    sendContactMessageToChatActivity(
                                        forkoutModel,
                                        share.contactName,
                                        share.contactPhone
                                    )
                                } else {
                                    sendAttachments(forkoutModel)
                                }
                            }
                        }
                    } else {
                        // Upload rules come from the workspace's stored permission JSON. Orange
                        // members are checked as role 4; other users are checked with their stored
                        // role from userDAO.
                        val globalPermission =
                            MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(
                                WORKSPACEID
                            )
                        val permissionObject =
                            Helper.stringToJsonObject(globalPermission.permission)!!
                        var role: Int
                        val isOrangeuser: Int =
                            MessengerApplication.dataBase.workspaceDAO.isOrangeMember(
                                WORKSPACEID
                            )
                        if (isOrangeuser == 1) {
                            role = 4
                        } else {
                            role =
                                MessengerApplication.dataBase.userDAO.getTheUserRole(
                                    WORKSPACEID,
                                    WORKSPACEUSERID
                                )
                            if (role == 4) {
                                role = 5        //   if role == 4 means change it to 5 for set user member
                            }
                        }
                        var isDownloadenable = true
                        // Voice content is checked once, with arguments 23 and 3. A refusal shows
                        // a toast and finishes, and isDownloadenable false stops the send.
                        if (messageType == 23) {
                            //Check voice message permission
                            isDownloadenable =
                                Helper.checkIsDownloadPermissionEnabled(
                                    permissionObject,
                                    role.toString(),
                                    23,
                                    3,
                                    "share"
                                )
                            if (!isDownloadenable) {
                                Utils.showToast(
                                    this,
                                    getString(R.string.Voice_message_is_disabled)
                                )
                                finish()
                            }
                        } else {
                            //Check File Upload Permission
                            if (mediaContent != null && mediaContent.size > 0) {
                                // Each file is checked by the type that
                                // FileFormatHelper.getFileIconPath gives for its path. Each
                                // refused file shows its own toast and calls finish, and the loop
                                // continues: three files with two refused give two toasts and
                                // nothing is sent.
                                for (i in mediaContent.indices) {
                                    val fileType =
                                        FileFormatHelper.getInstance()
                                            .getFileIconPath(mediaContent[i].filePath)
                                    if (!Helper.checkIsDownloadPermissionEnabled(
                                            permissionObject,
                                            role.toString(),
                                            1,
                                            fileType,
                                            "share"
                                        )
                                    ) {
                                        when (fileType) {
                                            1 -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Image_file_uploading_file_is_disabled)
                                                )
                                            }

                                            2 -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Video_file_uploading_file_is_disabled)
                                                )
                                            }

                                            3 -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Audio_file_uploading_file_is_disabled)
                                                )
                                            }

                                            else -> {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.Document_file_uploading_is_disabled)
                                                )
                                            }
                                        }
                                        finish()
                                        isDownloadenable = false
                                    }
                                }
                            }
                        }
                        // By this point any refusal has already called finish. Only a batch that
                        // passed every check reaches sendAttachments.
                        if (isDownloadenable) {
                            sendAttachments(forkoutModel)
                        }
                    }
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                }
            }
        }.start()
    }

    /**
     * Opens ChatActivity with the contact's name and phone plus mediaContent, and closes this
     * screen. entity_type is passed unchanged.
     */
    private fun sendContactMessageToChatActivity(
        item: ForkoutModel,
        contactName: String?,
        contactPhone: String
    ) {
        val intent = Intent(this@FileShareActivity, ChatActivity::class.java);
        intent.putExtra("contact_name", contactName);
        intent.putExtra("contact_phone", contactPhone);
        intent.putExtra("media_share", true)
        intent.putExtra("isFromHomePage", false)
        intent.putExtra("data_type", type!!)
        intent.putParcelableArrayListExtra("media_data", mediaContent)
        intent.putExtra("entity_id", item.entity_id.toString())
        intent.putExtra("entity_type", item.entity_type)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("pinMessageID", 0L)
        startActivity(intent)
        finish()
    }

    /**
     * method to send data to chatActivity
     */
    private fun sendMessageToChatActivity(item: ForkoutModel) {
        // Same launch without the contact fields, used for text shares. data_type is type, which
        // must not be null here.
        val intent = Intent(this@FileShareActivity, ChatActivity::class.java)
        intent.putExtra("media_share", true)
        intent.putExtra("isFromHomePage", false)
        intent.putExtra("data_type", type!!)
        intent.putParcelableArrayListExtra("media_data", mediaContent)
        intent.putExtra("entity_id", item.entity_id.toString())
        intent.putExtra("entity_type", item.entity_type)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("pinMessageID", 0L)
        startActivity(intent)
        finish()
    }

    /**
     * Shows the blocked-attachments toast; a separate thread then waits 2000 ms and finishes the
     * activity, so the toast appears before the screen closes.
     */
    fun closeTheProcess() {
        runOnUiThread(Runnable {
            Utils.showToast(
                this@FileShareActivity,
                getString(R.string.Attachments_are_blocked)
            )
            Thread(Runnable {
                try {
                    Thread.sleep(2000)
                    finish()
                } catch (e: InterruptedException) {
                    Helper.printExceptions(e)
                }
            }).start()
        })
    }

    /**
     * Only the first grant result is checked. A denial, or an empty result such as a cancelled
     * request, finishes the screen. Request 123 reruns the file handler chosen by is_multiple;
     * request 121, sent by handleSingleFile for vCards, reruns the contact reader.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                123 -> {
                    try {
                        if (!is_multiple) {
                            handleSingleFile()
                        } else {
                            handleSendMultipleImages()
                        }
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }

                121 -> {
                    try {
                        handleContactSendData()
                    } catch (e: java.lang.Exception) {
                        Helper.printExceptions(e)
                    }
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Posts the deselection to the UI thread, where removeMemberIntoContactList does the work.
     */
    fun removeMemberintoContactList(item: ForkoutModel) {
        runOnUiThread {
            removeMemberIntoContactList(
                item,
                this
            )
        }
    }

    // Deselects the item in the contact list and refreshes the selection views and send button
    private fun removeMemberIntoContactList(item: ForkoutModel, activity: FileShareActivity) {
        try {
            if (activity.findViewById<EditText>(R.id.search) != null && activity.findViewById<EditText>(R.id.search).text.toString().isNotEmpty())
            {
                activity.findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                activity.findViewById<EditText>(R.id.search).selectAll()
            }
            // Each contactList row with a positive entity_id equal to the item's, compared as
            // text, and the same entity_type is deselected and redrawn. selectedContactList is
            // then replaced by the available list of contactSelectedAdapter, which must exist.
            // With zero or one pick left, the strip is hidden and the margin reset.
            if (activity.contactList.size>0) {
                for (i in 0 until (activity.contactList.size)) {

                    if (activity.contactList[i].entity_id > 0 && activity.contactList[i].entity_id.toString() == item.entity_id.toString() && activity.contactList[i].entity_type == item.entity_type) {

                        activity.contactList[i].selected = 0
                        activity.contactsAdapter?.notifyItemChanged(i, activity.contactList[i])
                    }
                }
                activity.selectedContactList=activity.contactSelectedAdapter!!.getTheAvailableList()
                if (activity.selectedContactList != null && (activity.selectedContactList.size == 0 ||  activity.selectedContactList.size == 1)) {
                    val param = activity.findViewById<RecyclerView>(R.id.contactsList)
                        .layoutParams as ViewGroup.MarginLayoutParams
                    param.setMargins(0, 0, 0, 0)
                    activity.findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                }
                // Button label: with more than one pick it reads Send when message_type is 0 and
                // message is non-blank, or when message_type is not 0; otherwise it reads Back.
                // With one pick or none it reads Back. Example: three picks, message_type 0 and
                // message "" give Back.
                if (activity.selectedContactList.size > 1) {
                    if (activity.message_type == 0 && activity.message != null && (activity.message.trim().isNotEmpty()) ) {
                        activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).setText(R.string.Send)
                    } else {
                        if (activity.message_type != 0) {
                            activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).setText(R.string.Send)
                        } else {
                            activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).text = activity.getString(R.string.Back)
                        }
                    }
                } else {
                    activity.findViewById<PoppinsMediumTextView>(R.id.actionSend).text = activity.getString(R.string.Back)
                }

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Copies the stream into a file from Helper.createTemporalFile and returns it. When filename
     * is missing, blank or "null", or its last segment has no dot, an extension is worked out
     * first and added through Helper.replaceExtensions. The copy reads 16 KB at a time until read
     * returns -1; the output is flushed and closed, but the input is left open. On an exception it
     * returns whatever file was created so far, or null.
     */
    private fun createNewFiles(
        inputStream: InputStream?,
        uri: Uri?,
        filename: String?
    ): File? {
        var filename = filename
        var inputStream = inputStream
        var requestfile: File? = null
        try {
            var mimeType = contentResolver.getType(uri!!)
            // Work out an extension from the uri or the MIME type when the name has none
            if (filename == null || (!(filename.trim().isNotEmpty() && filename.trim() != "null") || !filename.split("/").last().contains("."))) {
                var extension = ""
                val tempAttachPath: String = uri.toString()
                // First choice is the Uri's last path segment when it contains a dot, with each
                // character other than a letter, digit, space or dot turned into '_'. The whole
                // segment is kept: "report-v2.pdf" becomes "report_v2.pdf".
                if (tempAttachPath.trim().isNotEmpty() && tempAttachPath.trim() != "null" && tempAttachPath.split("/").last().contains(".")
                ) {
                    extension = tempAttachPath.split("/").last()
                        .replace("[^A-Za-z0-9 .]".toRegex(), "_")
                }

                if (!(extension != null && extension.trim().isNotEmpty() && extension.trim() != "null")
                ) {
                    // Next comes the MIME subtype, sanitised the same way, so application/pdf
                    // gives "pdf". With no MIME type, the text after the Uri's last dot is used;
                    // when the Uri has no dot, lastIndexOf gives -1, +1 makes 0 and the whole Uri
                    // is taken. That text is also stored into mimeType.
                    if (mimeType != null && mimeType.isNotEmpty() && mimeType != "null"
                    ) {
                        extension = mimeType.split("/").last()
                            .replace("[^A-Za-z0-9 .]".toRegex(), "_")
                    } else {
                        extension = tempAttachPath
                            .substring(tempAttachPath.lastIndexOf(".") + 1)
                        mimeType = extension
                    }
                }
                // Long subtypes are shortened.
                // vnd.openxmlformats-officedocument.spreadsheetml.sheet sanitises to a string that
                // still contains spreadsheetml.sheet, so the extension becomes "xlsx". This step
                // is skipped when mimeType contains audio/mpeg.
                if (extension!=null && extension.isNotEmpty() && extension != "null" ) {
                    if (mimeType!!.contains("audio/mpeg") != true) {
                        if (extension.contains("android.package-archive")) extension =
                            "apk" else if (extension.contains("spreadsheetml.sheet")
                        ) extension = "xlsx"
                    }
                }
                // Any MIME type containing "plain" forces the extension "txt".
                if (mimeType!!.contains("plain")) extension = "txt"

                // The extension is passed to Helper.replaceExtensions. When the result contains a
                // dot, the extension with its dots removed is appended to it.
                if((extension!=null && extension.isNotEmpty() && extension != "null") ){
                    filename = Helper.replaceExtensions(filename!!, extension)
                    if (filename!!.contains(".")) filename = filename + extension.replace(
                        ".",
                        ""
                    )
                }
            }
            // A null stream ends the method here with null, before any file is created.
            if (inputStream == null) return null
            var outputStream: OutputStream
            var read = 0
            val bufferSize = 1024 * 16
            val buffers = ByteArray(bufferSize)
            // The file is named by Helper.createTemporalFile from the worked-out filename. A null
            // filename throws at the !!, and the method then returns null from the catch.
            requestfile = Helper.createTemporalFile(filename!!)
            outputStream = FileOutputStream(requestfile)
            while (inputStream.read(buffers).also { read = it } != -1) {
                outputStream.write(buffers, 0, read)
            }
            outputStream.flush()
            try {
                outputStream.close()
            } catch (e: IOException) {
                Helper.printExceptions(e)
            }
            return requestfile
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return requestfile
    }

    private fun updatePermission(`object`: JSONObject?) {

    }

    fun captionMarkar(view: View) {
    }
}
