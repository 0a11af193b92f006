/*
 * Lets the user pick recent, favourite, user or group chats as targets for content shared in
 * through send intents, or for messages forwarded inside the app. onCreate checks login and calls
 * handleIntent, which turns shared text, contact cards or streamed files into ShareMedia items in
 * mediaContent; setView then wires the screen, and addContactList loads originalContacts on a
 * background thread for getTheListInTabType to filter into contactList. Picks flow through
 * addMemberintoList and removeMemberintoList into selectedContactList; setResults returns them to
 * the calling activity, and sendDataToActivity opens ChatActivity for one target. WORKSPACEID and
 * WORKSPACEUSERID, switchable by workspace tabs, scope the permission and contact queries.
 */
package com.torviro.troopmessenger.ui.Activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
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
import com.torviro.troopmessenger.CustomView.ProgressBar
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Adapter.ForkoutContactSelectedAdapter
import com.torviro.troopmessenger.ui.Adapter.ForwardORShareAdapter
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.Model.ShareMedia
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.os.Environment
import android.os.Parcelable
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.Utils.FileFormatHelper
import com.torviro.troopmessenger.Utils.FilePathLocator
import com.torviro.troopmessenger.ui.chat.ChatActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.android.synthetic.main.activity_select_contact_to_share.*
import org.json.JSONArray

class SelectContactToShareActivity : BaseAppCompactActivity() {
    /**
     * Action of the launching intent, read once in handleIntent; it is compared with ACTION_SEND,
     * ACTION_SEND_MULTIPLE and the forward action string to choose labels, tabs, the result path
     * and toast wording.
     */
    var INTENT_ACTION = ""
    /**
     * Starts as the intent's MIME type, empty when there is none; for a single shared stream
     * handleSingleFileORText replaces it with the FileFormatHelper icon result, and
     * sendDataToActivity's text/x-vcard and text prefix checks read whatever it then holds.
     */
    var INTENT_TYPE = ""
    /**
     * Uris of the local copies getTheFilePath makes from the shared streams; copyFileUris wraps
     * them into mediaContent and trims this list to five entries.
     */
    var imageUris = ArrayList<Uri>()
    /**
     * Caption taken from EXTRA_TEXT for a single shared file; copyFileUris puts it on items only
     * when called with 1.
     */
    var shareData: String = ""
    /**
     * Workspace the targets belong to, from the workspace_id extra or the application's current
     * workspace; a workspace tab tap replaces it along with WORKSPACEUSERID.
     */
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    /**
     * Whether the forward-marker row may appear: copied from application state for the current
     * workspace, or read later from the workspace's stored permissions on a background thread for
     * any other workspace.
     */
    var isForwardEnabled = false
    /**
     * Marker toggle returned to the caller as is_forward_mark; setView forces it false when
     * forwarding is not enabled, and forwardMarkar flips it.
     */
    var isForwardMarker = true
    /**
     * Set once a file stream has been taken in; updateTheView shows ivMyDeck only while it is
     * true.
     */
    var isVisibleMyDeck = false
    /**
     * Rows of the active tab; getTheListInTabType appends to this same list and returns it, so the
     * adapter and this field can end up holding one list object.
     */
    var contactList = ArrayList<ForkoutModel>()
    /**
     * Every target fetched for the workspace by the last addContactList; tab filters read from it
     * without querying again.
     */
    var originalContacts = ArrayList<ForkoutModel>()
    /**
     * Chosen targets; when this class creates contactSelectedAdapter it passes this list, and
     * getTheListInTabType marks rows selected by matching entity_id and entity_type against it.
     */
    var selectedContactList = ArrayList<ForkoutModel>()
    /**
     * Items handed to ChatActivity as media_data; messageType is 0 for text, 2 for a contact card
     * and 1 or 23 for files, as set in this class.
     */
    var mediaContent = ArrayList<ShareMedia>()
    /**
     * Stays -1 unless the shared type starts with audio/, when the message_type extra is read with
     * 0 as default; a value of 23 makes files go out as type 23 and switches sendDataToActivity to
     * its voice permission check.
     */
    var messageType = -1
    /**
     * Loading dialog from showProgressDialog; each call builds a new one and overwrites this
     * reference, and hideDialog and onDestroy dismiss the one it holds.
     */
    var dialog : Dialog? = null
    /**
     * When true, selection, setResults and sendDataToActivity stop with the plan-expired toast; it
     * is set only for the current workspace.
     */
    var isplanExpired = false
    /**
     * Compared with PlanAndPriceConstants.PREMIUM when the target is a group of group_type 2;
     * values up to PREMIUM are refused there.
     */
    var planType = 0
    var layoutManager: LinearLayoutManager? = null
    var companytab: View? = null
    var contactsAdapter: ForwardORShareAdapter? = null
    var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    var progressBar: ProgressBar? = null
    /**
     * Active target tab; tab clicks set it, and both the first load and a workspace switch pass it
     * to addContactList.
     */
    var SELECTED_TAB = 1
    /**
     * Parsed from the forward action's data extra; sendForwardMessages adds forward_to and returns
     * its text, and a null parse makes handleForwardMessages call onBackPressed.
     */
    var selectedMessageIds :JSONObject? = JSONObject()
    var viewModel: RecentChatViewModel? = null
    /**
     * From the forward intent's withcaption extra; it decides whether the caption row appears once
     * a target is chosen, while is_forward_caption starts equal to it and is flipped by
     * captionMarkar.
     */
    var withcaption = false
    var is_forward_caption = false

    /**
     * Registered in HandlerHolder by onCreate and removed in onDestroy, so other code can message
     * this screen while it lives. On code 1125 it reapplies or clears FLAG_SECURE from the
     * workspace's screen-share permission, and closes the screen when usertouserchatEnabled is
     * true but the one_one_chat permission check now fails.
     */
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1125) {
                // Window flags are changed from the UI thread; runOnUiThread runs the block at
                // once when already there.
                runOnUiThread() {
                    if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }

                // usertouserchatEnabled is refreshed by each addContactList, so before the first
                // load finishes it still holds its initial true.
                if (usertouserchatEnabled) {
                    if (!Helper.checkMiscllaneousPermission(WORKSPACEID, "one_one_chat")) {
                        this@SelectContactToShareActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Shows the scrollUp button once the first visible row is past position 3, and hides it on an
     * upward or zero scroll when the first fully visible row is before position 3. Example: at row
     * 10 the button appears; scrolling back to row 2 hides it; at exactly row 3 neither test fires
     * and it keeps its state.
     */
    var recyclerScrollListener: RecyclerScrollListener = object :
        RecyclerScrollListener() {
        override fun onScrollUp() {

        }

        override fun onScrollDown() {

        }

        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy is zero or negative for an upward scroll or a callback without vertical movement.
            if(dy <= 0){
                val directoryItemCount = layoutManager!!.itemCount

                if (layoutManager!!.findFirstCompletelyVisibleItemPosition() < 3) {
                    val imageButton: ImageButton = findViewById(R.id.scrollUp)
                    imageButton.post {

                        if (imageButton.visibility == View.VISIBLE) {
                            imageButton.visibility = View.GONE
                        }
                    }
                }
            }

            // This test runs whatever the scroll direction.
            if (layoutManager!!.findFirstVisibleItemPosition() > 3) {
                val imageButton: ImageButton = findViewById(R.id.scrollUp)
                imageButton.post {

                    if (imageButton.visibility != View.VISIBLE) {
                        imageButton.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Held here only through getHavingbject and setHavingbject.
     */
    private var havingbject = JSONObject()
    /**
     * Written by addContactList from the one_one_chat permission and passed to the contact fetch;
     * uiHandler reads it.
     */
    private var usertouserchatEnabled = true

    /**
     * Order matters: the login check comes before inflation, the layout is set before handleIntent
     * because its setView touches the synthetic views, and the tracker is assigned before
     * onWindowLayoutInfoChanges starts collecting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a login the screen opens the login page and finishes before any layout or intent
        // handling.
        if (!MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            Navigation.openLoginPage(this)
            finish()
            return
        }

        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        setContentView(R.layout.activity_select_contact_to_share)

        HandlerHolder.selectContactShareUiHandler = uiHandler
        handleIntent()
        // windowInfoTracker is lateinit, so it has to be set before the collector in
        // onWindowLayoutInfoChanges reads it.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * To get layout informations
     */
    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle collects only while the activity is at least STARTED and restarts
        // collection on each return to that state; each layout emission reruns
        // computeWindowSizeClassess, which can recreate the activity.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@SelectContactToShareActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp; both start at 0, so the first computation only records and cannot
     * recreate.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    /**
     * To Split view State (Tablet/Fold)
     */
    fun computeWindowSizeClassess() {
        // Window bounds are in pixels and dividing by density gives dp. Example: 1080 px at
        // density 2.625 is about 411 dp, under 600, so COMPACT; 1800 px at density 2.0 is 900 dp,
        // at least 840, so EXPANDED.
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this@SelectContactToShareActivity)

        val width = metrics.bounds.width() / resources.displayMetrics.density
        val windowSizeClass = if (width < 840f) {
            if (width < 600f) {
                WindowSizeClass.COMPACT
            } else {
                WindowSizeClass.MEDIUM
            }
        } else {
            WindowSizeClass.EXPANDED
        }
        val height = metrics.bounds.height() / resources.displayMetrics.density
        // Recreates only when a previous size exists and both width and height differ from it.
        // Example: 411x914 dp then 600x800 recreates; 411x914 then 411x700 only records the new
        // height.
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != width && previousHeights != height) {
            previousWidths = width
            previousHeights = height
            // The new instance runs onCreate again with the same intent, reloading its lists and
            // starting its own size record from zero.
            recreate()
            return
        }
        previousWidths = width
        previousHeights = height

        val heightSize = if (height < 900f) {
            if (height < 480f) {
                WindowSizeClass.COMPACT
            } else {
                WindowSizeClass.MEDIUM
            }
        } else {
            WindowSizeClass.EXPANDED
        }

    }

    /**
     * FLAG_SECURE is reapplied only when both loginStatus and restoreStatus are set; otherwise the
     * window flags are left as they are.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)
            && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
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


    /**
     * Reads the action and type, resolves the workspace, gathers shared items or forward data, and
     * ends with setView. The intent must carry an action, since intent.action!! throws without
     * one.
     */
    fun handleIntent() {
        INTENT_ACTION = intent.action!!
        if (intent.type != null) {
            INTENT_TYPE = intent.type!!
        }

        // A workspace_id extra must come with workspace_userid; without it the !! throws.
        if (intent.getStringExtra("workspace_id") != null) {
            WORKSPACEID = intent.getStringExtra("workspace_id")!!
            WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        } else {
            WORKSPACEID = MessengerApplication.WORKSPACE_ID
            WORKSPACEUSERID = MessengerApplication.WORKSPACE_USERID
        }
        // Only audio types read message_type; for other types messageType stays -1.
        if (INTENT_TYPE.startsWith("audio/")) {
            messageType = intent.getIntExtra("message_type", 0)
        }
        // For the current workspace the application's flags apply at once; for another workspace
        // the stored permission is read off the UI thread, isplanExpired and planType keep false
        // and 0, and the forward marker can turn on after setView has hidden it.
        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
            isForwardEnabled = MessengerApplication.isForwardEnabled
            isplanExpired = MessengerApplication.isMessengerPlanExpired
            planType = MessengerApplication.PLAN_TYPE
        } else {
            // The thread is not awaited, so handleIntent moves on to setView while the permission
            // is still being read.
            Thread {
                val data = MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(WORKSPACEID)
                if (data.permission != null) {
                    val tempPermission = Helper.stringToJsonObject(data.permission)
                    // Forwarding counts as enabled only when the permission object has key 17
                    // holding forward equal to 1; a missing key or null permission leaves it
                    // false.
                    if (tempPermission != null && tempPermission.has("17")) {
                        isForwardEnabled = tempPermission.optJSONObject(
                            "17"
                        ).optInt("forward") == 1
                    }
                }
                // Runs after setView may already have hidden rl_marker; the row is shown again
                // only for the forward action when count says targets are already chosen.
                runOnUiThread {
                    if (isForwardEnabled) {
                        isForwardMarker = true
                        iv_forward_mark.setImageResource(R.drawable.ic_selected_marker)
                        if (count > 0 && INTENT_ACTION == "com_torviro_troopmessenger_forward_message")
                            rl_marker.visibility = View.VISIBLE
                    }
                }
            }.start()
        }

        // Shared content needs storage permission; when it is missing the request is made and
        // onRequestPermissionsResult later calls getAttachments or finishes.
        if (INTENT_ACTION == Intent.ACTION_SEND || INTENT_ACTION == Intent.ACTION_SEND_MULTIPLE) {
            if (!Utils.checkStoragePermissions(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                        Values.Permissions.STORAGE_PERMISSIONS_LIST, Values.Permissions.STORAGE_PERMISSION
                    )
                }
            } else {
                getAttachments()
            }
        } else if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message") {
            withcaption = intent.getBooleanExtra("withcaption",false)
            is_forward_caption = withcaption
            handleForwardMessages()
        }

        // setView runs even while a permission request is pending, so the target list loads before
        // the shared items arrive.
        setView()
    }

    /**
     * A null parse calls onBackPressed, but the method does not return early and handleIntent
     * still continues to setView.
     */
    fun handleForwardMessages() {
        selectedMessageIds = Helper.stringToJsonObject(intent.getStringExtra("com_torviro_troopmessenger_action_data"))
        if(selectedMessageIds == null){
            onBackPressed()
        }
    }

    /**
     * Wires tab clicks, the marker rows, the title, workspace tabs, list managers, search and the
     * chosen-target strip, then clears contactList and starts the background load of targets.
     */
    fun setView() {
        rl_recentTab.setOnClickListener { recentList(rl_recentTab) }
        rl_groupTab.setOnClickListener { groupList(rl_groupTab) }
        rl_favouriteTab.setOnClickListener { favouriteList(rl_favouriteTab) }
        rl_userTab.setOnClickListener { userList(rl_userTab) }

        updateTheView()
        // Forwarding disabled hides the marker row and forces isForwardMarker false, so the result
        // reports no mark.
        if (isForwardEnabled) {
            if (isForwardMarker)
                iv_forward_mark.setImageResource(R.drawable.ic_selected_marker)
            else
                iv_forward_mark.setImageResource(R.drawable.ic_unselected_marker)

        } else {
            rl_marker.visibility = View.GONE
            isForwardMarker = false
        }

        // The caption marker mirrors is_forward_caption, which is false here for the share
        // actions.
        iv_caption_mark.setImageResource(if (!is_forward_caption) R.drawable.ic_unselected_marker else R.drawable.ic_selected_marker)

        if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message") {
            actionLable.text = getString(R.string.Forward_To)
        } else {
            actionLable.text = getString(R.string.Share_to)

            // Workspace tabs appear only when sharing and more than one workspace is known;
            // addTheCompanyTabs builds them.
            if (MessengerApplication.workspaceArray != null && MessengerApplication.workspaceArray!!.size > 1) {
                orange_member_actionBar.visibility = View.VISIBLE
                oragnemember.visibility = View.VISIBLE
                addTheCompanyTabs(0)
            } else {
                orange_member_actionBar.visibility = View.GONE
                oragnemember.visibility = View.GONE
            }

        }
        oragnemember.setBackgroundResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.dark_floral_bg else R.drawable.om_bg)
        search.isSelected = false

        // The scroll listener reads this layoutManager field, so it is set before the listener is
        // attached.
        layoutManager = LinearLayoutManager(this)
        contactsList!!.layoutManager = layoutManager
        selected_contact_list.layoutManager = (LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        contactsList.addOnScrollListener(recyclerScrollListener)
        // Each text change goes to contactsAdapter.search once the adapter exists; text typed
        // before the first load is reapplied by filterTheList when a tab is tapped.
        search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (contactsAdapter != null)
                    contactsAdapter!!.search(s.toString())
                if (s.toString().isNotEmpty())
                    iv_search_close.visibility = View.VISIBLE
                else
                    iv_search_close.visibility = View.GONE

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Clearing the text fires onTextChanged, which resets the search and hides this icon.
        iv_search_close.setOnClickListener {
            search.text.clear()
        }

        Helper.openKeyBoard(this, search)
        // The strip shows only when targets are already chosen, which on a fresh start they are
        // not; otherwise the list's bottom margin is reset and the strip hidden.
        if (selectedContactList.size > 0) {

            selected_list_view.visibility =
                View.VISIBLE

            // Leave room below the contacts list for the selected-contacts strip
            val height = selected_contact_list.height;
            // selected_contact_list.height is 0 until that view has been laid out, so when called
            // from onCreate the margin is 0.
            val params: ViewGroup.MarginLayoutParams =
                contactsList.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, height);
            contactsList.layoutParams = params
            if (contactSelectedAdapter == null) {
                contactSelectedAdapter = ForkoutContactSelectedAdapter(this, selectedContactList)
                selected_contact_list.adapter = contactSelectedAdapter
            } else {
                contactSelectedAdapter!!.notifyDataSetChanged()
            }


        } else {

            val params: ViewGroup.MarginLayoutParams =
                contactsList.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)

            selected_list_view.visibility = View.GONE
        }
        // The clearing runs on the UI thread before the load thread starts appending, so rows from
        // an earlier load do not stay in the list.
        runOnUiThread {
            if (contactList.size > 0) {
                contactList.clear()
                if (contactsAdapter != null) {
                    contactsAdapter!!.setList(contactList)
                    contactsAdapter!!.notifyDataSetChanged()
                }
            }
        }
        // addContactList does DAO and Helper queries and is started on its own thread.
        Thread { addContactList(SELECTED_TAB, 0) }.start()

    }

    /**
     * Called from handleIntent when storage permission is held, and again from
     * onRequestPermissionsResult after a grant.
     */
    fun getAttachments() {

        if (Intent.ACTION_SEND == INTENT_ACTION) {
            handleSingleFileORText()
        } else if (Intent.ACTION_SEND_MULTIPLE == INTENT_ACTION) {
            handleMultipleAttachments()
        }
    }

    /**
     * Tests run in order: a vCard type goes to the contact path even when a stream is attached,
     * any other stream is copied as a file, text/plain becomes a text item, and anything else
     * closes the screen.
     */
    fun handleSingleFileORText() {

        if (INTENT_TYPE.startsWith("text/x-vcard")) {

            // Without contacts permission it requests code 121; a grant reruns getAttachments,
            // which comes back here.
            if (Utils.checkContactPermissions(this))
                handleContactSendData()
            else
                requestPermissions(Values.Permissions.CONTATCT_PERMISSION, 121)

        } else if (intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) != null) {

            // getTheFilePath returns a uri to use or null after a toast; with null nothing is
            // added.
            var imageUri: Uri? =
                intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
            if (imageUri != null) {
                imageUri = getTheFilePath(imageUri)
            }
            if (imageUri != null) {
                // Read permission on the copied file's uri is granted to this app's own package.
                grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (intent.extras!!.getString(Intent.EXTRA_TEXT) != null) {
                    shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                    // The app's own name as text is treated as no caption
                    if (shareData.trim() == "Troop Messenger") {
                        shareData = ""
                    }
                }
                // INTENT_TYPE is overwritten with the icon value for the copied file, so later
                // type checks in sendDataToActivity see that value rather than the MIME type.
                INTENT_TYPE = FileFormatHelper.getInstance().getFileIconUri(this, imageUri).toString()
                imageUris.add(imageUri)
                // 1 attaches shareData to the item.
                copyFileUris(1)
                isVisibleMyDeck = true
                updateTheView()
            }
        } else if (INTENT_TYPE.contains("text/plain")) {

            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)

            if (sharedText != null) {


                // Whitespace-only text and the literal text null are dropped, leaving mediaContent
                // empty.
                if ((sharedText.trim { it <= ' ' }.isEmpty()).not() && sharedText != "null") {

                    val shareMedia = ShareMedia()
                    shareMedia.message = sharedText
                    shareMedia.messageType = 0
                    shareMedia.workspaceId = WORKSPACEID
                    mediaContent.add(shareMedia)
                }

            }

        } else {
            finish()
        }
    }

    /**
     * Two routes: a contactId extra looks the contact up directly; otherwise the stream uri is
     * queried for a contact id, and any exception there falls back to sending the vCard as a plain
     * file.
     */
    private fun handleContactSendData() {
        try {
            val uri: Uri? = intent.extras!!
                .get(Intent.EXTRA_STREAM) as Uri?

            if (intent.extras!!.getString("contactId") != null) {

                // getTheData returns an object, possibly empty, not null. Its phone_number and
                // email JSON array texts are stored in awsPath and attachment, which
                // sendDataToActivity later passes on as the phone and email extras.
                val contactData =
                    getTheData(intent.extras!!.getString("contactId")!!)!!
                if (contactData != null) {
                    val shareMedia = ShareMedia()
                    shareMedia.messageType = 2
                    // The contactId route also needs EXTRA_STREAM; a missing stream throws and the
                    // outer catch only prints it.
                    shareMedia.filePath = uri!!.path
                    shareMedia.uri = uri.toString()
                    shareMedia.workspaceId = WORKSPACEID
                    shareMedia.contactName = contactData.optString("contactName")
                    shareMedia.contactPhone = contactData.optString("contactPhone").trim { it <= ' ' }
                    // optString yields an empty string for a missing key, so contactPhoto is empty
                    // when the contact has no thumbnail.
                    if (contactData.optString("contactPic") != null) {
                        shareMedia.contactPhoto = contactData.optString("contactPic")
                    }
                    shareMedia.awsPath = contactData.optString("phone_number")
                    shareMedia.attachment = contactData.optString("email")
                    mediaContent.add(shareMedia)
                }
            } else if (uri != null) {
                try {
                    // getTheFileDataFromUri adds the contact item to mediaContent itself.
                    getTheFileDataFromUri(uri)
                } catch (e: Exception) {
                    Helper.printExceptions(e)

                    // Fall back to sharing the vCard as a plain file
                    var imageUri: Uri? =
                        intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as Uri?
                    if (imageUri != null) {
                        imageUri = getTheFilePath(imageUri)
                    }
                    if (imageUri != null) {
                        if (intent.extras!!.getString(Intent.EXTRA_TEXT) != null) {
                            shareData = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                            if (shareData.trim() == "Troop Messenger") {
                                shareData = ""
                            }
                        }
                        INTENT_TYPE = FileFormatHelper.getInstance()
                            .getFileIconUri(this, imageUri).toString()
                        imageUris.add(imageUri)
                        copyFileUris(1)
                        isVisibleMyDeck = true
                        updateTheView()
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Queries the shared uri, reads the _ID column of the first row and, when that is a non-blank
     * id other than the text null, builds a contact item from getTheData. An exception here, for
     * example while reading the column, reaches handleContactSendData's plain-file fallback.
     */
    private fun getTheFileDataFromUri(uri: Uri) :List<String>? {
        var contentId:String? = null
        val cursor = contentResolver.query(uri, null, null, null, null)

        if (cursor != null && cursor.moveToFirst()) {
            contentId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
        }
        cursor?.close()

        if(contentId!=null && contentId.toString().trim { it <= ' ' }.isNotEmpty() && contentId.toString().trim { it <= ' ' } !="null"){
            val arrList :JSONObject? = getTheData(contentId)
            if(arrList!=null) {
                val shareMedia = ShareMedia()
                shareMedia.messageType = 2
                shareMedia.filePath = uri.path
                shareMedia.uri = uri.toString()
                shareMedia.contactName =  arrList.optString("contactName")
                shareMedia.contactPhone =arrList.optString("contactPhone").trim { it <= ' ' }
                shareMedia.workspaceId = WORKSPACEID
                if(arrList.optString("contactPic")!=null) {
                    shareMedia.contactPhoto = arrList.optString("contactPic")
                }
                shareMedia.awsPath = arrList.optString("phone_number")
                shareMedia.attachment = arrList.optString("email")
                mediaContent.add(shareMedia)
            }
        }

        return null
    }

    /**
     * Builds the contact's JSON from the Phone rows for contactId. Each row rewrites the same
     * keys, so with several numbers the last row's name, picture, number and label remain, with
     * the email array. A failure midway is printed and the object built so far is returned; a
     * contact with no rows gives an empty object.
     */
    private fun getTheData(contactId : String):JSONObject? {
        val contactData = JSONObject()
        try {
            val pCur: Cursor? = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(contactId),
                null
            )

            // A null cursor throws here and the catch returns the empty object.
            while (pCur!!.moveToNext()) {
                contactData.put("contactName",  pCur.getString(
                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)))
                // The thumbnail key is written only when the row has one, so a contact without a
                // picture has no contactPic key.
                if(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))!=null) {
                    contactData.put(
                        "contactPic", pCur.getString(
                            pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
                            )
                        )
                    )
                }
                // TYPE is parsed to an int to get the localized label; a non-numeric or null type
                // throws and the catch returns what was built so far.
                val phType: String =
                    pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                val phNumType: String = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                    MessengerApplication.context.getResources(),
                    Integer.parseInt(phType), ""
                ) as String
                // Spaces, parentheses, hyphens and square brackets are removed; for example (12)
                // 345-678 becomes 12345678, while a leading plus stays.
                contactData.put(
                    "contactPhone",
                    pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).toString()
                        .replace(" ", "").replace("(", "").replace(")", "").replace("-", "")
                        .replace("[", "").replace("]", "")
                )

                val obj = JSONObject()
                obj.put("label", phNumType)
                obj.put(
                    "value", pCur.getString(
                        pCur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                        )
                    )
                )
                val jsonArr = JSONArray()
                jsonArr.put(obj)
                // phone_number holds a one-element array of the raw number with its label, as
                // text, not the stripped form.
                contactData.put("phone_number", jsonArr.toString())
                // Emails are queried again for every phone row, giving the same array each time.
                val emailCursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(contactId), null
                )
                var emailJsonArray = JSONArray()
                while (emailCursor!!.moveToNext()) {
                    val emailJsonObj = JSONObject()
                    val email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                    val emailType = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                    // Email.TYPE codes 1, 2 and 4 map to Home, Work and Mobile; any other code,
                    // such as 3, becomes others.
                    val emailLabel = when (emailType) {
                        "1" -> "Home"
                        "2" -> "Work"
                        "4" -> "Mobile"
                        else -> "others"
                    }
                    emailJsonObj.put("label", emailLabel)
                    emailJsonObj.put("value", email)
                    emailJsonArray.put(emailJsonObj)
                }
                emailCursor.close()

                contactData.put("email", emailJsonArray.toString())
            }
            pCur.close()
            return contactData
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return contactData
    }

    /**
     * Reads the vCard text the contacts provider serves for the cursor row's LOOKUP_KEY, appends
     * it to vCard and writes it to a new Contacts_<millis>.vcf file at the external storage root.
     * Failures are only printed; one before the add leaves vCard unchanged.
     */
    fun get(cur: Cursor, vCard: MutableList<String>) {
        val fileName = "Contacts_" + System.currentTimeMillis() + ".vcf"
        val coulmnindex3 = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))
        val uri = Uri.withAppendedPath(
            ContactsContract.Contacts.CONTENT_VCARD_URI,
            coulmnindex3
        )
        try {
            val fd: AssetFileDescriptor? = contentResolver.openAssetFileDescriptor(uri, "r")
            val fis = fd!!.createInputStream()
            val buf = ByteArray(fd.declaredLength.toInt())
            fis.use { it.read(buf) }
            fd.close()
            val VCardString = String(buf)
            vCard.add(VCardString)
            val mFilePath =
                Environment.getExternalStorageDirectory().toString() + File.separator.toString() + fileName
            val mFile = FileOutputStream(mFilePath, false)
            mFile.use { it.write(VCardString.toByteArray()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps each uri in imageUris into a ShareMedia with its uri, path and workspace. At most five
     * are kept: at index 5 the rest are cut from imageUris, a toast is shown and the loop stops.
     * Example: seven uris give five items and imageUris shrinks to five.
     */
    fun copyFileUris(multiple: Int) {
         try {
             for (i in 0 until imageUris.size) {
                 if(i==5){
                     imageUris.subList(5, imageUris.size).clear()
                     Utils.showToast(this,getString(R.string.You_can_upload_only_5_attachments))
                     break;
                     }
                 val shareMedia = ShareMedia()
                 // Only a call with 1, from the single-file routes, attaches the caption.
                 if((multiple==1)){
                     shareMedia.message = shareData
                 }

                 shareMedia.uri = imageUris[i].toString()
                 shareMedia.filePath = imageUris[i].path
                 shareMedia.workspaceId = WORKSPACEID
                 // messageType 23 carries over to the items; anything else becomes 1.
                 if(messageType == 23){
                     shareMedia.messageType =(23)
                 }else{
                     shareMedia.messageType =(1)
                 }
                 mediaContent.add(shareMedia)
             }
         } catch (e: Exception) {
             Helper.printExceptions(e)
         }
     }

    /**
     * Posted to the UI thread; ivMyDeck may be absent from the layout, hence the null check before
     * setting its visibility.
     */
    private fun updateTheView() {
        runOnUiThread {
            if(findViewById<ImageView>(R.id.ivMyDeck)!=null){
                findViewById<ImageView>(R.id.ivMyDeck).visibility =if (isVisibleMyDeck)View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Copies each shared uri through getTheFilePath, keeping only those that gave a uri, then
     * builds the items with copyFileUris(2), which sets no caption. An empty or missing list still
     * calls copyFileUris, which then adds nothing.
     */
    fun handleMultipleAttachments() {
        val parcelableArrayList: java.util.ArrayList<Uri>? =
            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
        if((parcelableArrayList!=null) && (parcelableArrayList.size>0)){
            isVisibleMyDeck = true
            updateTheView()
            for (uriData in parcelableArrayList){

              val filePath = getTheFilePath(uriData)
                if(filePath != null) {
                    grantUriPermission(packageName, filePath, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                  imageUris.add(filePath)
                }

            }
        }
        copyFileUris(2)
    }

    /**
     * create file from uri
     */
    private fun getTheFilePath(imageUri: Uri?): Uri? {
        // Turns a shared uri into a uri for a readable, non-empty local file: the uri's own path
        // if usable, else a FilePathLocator copy, then the provider path, a FileFormatHelper copy
        // and last createNewFiles from an open stream. A path inside the app's private data
        // directory, or no usable file, gives null with a toast. Any exception leaves uri at this
        // starting value, so the caller then receives the shared uri unchanged.
        var uri: Uri? = imageUri
        // Kept so the stream opened below is closed at the end on both normal and exception paths.
        var sharedStream: InputStream? = null

        try{

            var filePath = ""

            //Files of the app's own private storage are never taken from a shared uri's path
            if (Utils.isInsidePrivateDataDir(this, File(imageUri!!.path ?: ""))) {
                Utils.showToast(this, getString(R.string.File_not_existed_in_device))
                return null
            }

            var theCreatedFile: File? = File(imageUri.path)

            //Checking whether we've the type
            var extension = INTENT_TYPE.substring(INTENT_TYPE.lastIndexOf("/"))
            // The substring keeps the slash, so image/png gives /png; a blank result or the text
            // null falls back to Helper.getFileMimeType. A type with no slash makes substring
            // throw, which ends in the catch.
            if(extension.trim().isEmpty() || extension.trim().toString().equals("null")){
                extension = Helper.getFileMimeType(imageUri)!!
            }

            //Checking whether we've the file already there are isn't
            if(!theCreatedFile!!.exists() || !theCreatedFile.isFile || theCreatedFile.length() == 0L) {

                // Every branch here shows the progress dialog and makes the same
                // saveFileIntoExternalStorageByUri call; the authority tests only decide which
                // branch matches, and the final else covers other providers.
                if(imageUri.toString().contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(imageUri)){

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString()
                        .contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(
                        imageUri
                    )
                ) {

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString()
                        .contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(
                        imageUri
                    )
                ) {

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString()
                        .contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(
                        imageUri
                    )
                ) {

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString().contains("com.google.android.inputmethod")){

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else if (imageUri.toString().contains("com.google.android")){

                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)

                } else {

                    //Other document providers
                    showProgressDialog()

                    theCreatedFile =
                        FilePathLocator.saveFileIntoExternalStorageByUri(this, imageUri, extension)
                }
            }

            //Checking whether we've successfully copied or got the file or not
            if(theCreatedFile == null || !theCreatedFile.isFile || !theCreatedFile.exists() && theCreatedFile.length() <= 0L) {

                //If not
                val trimmedText: CharSequence = filePath
                // filePath is still the empty string set above, so FilePathLocator.getPath is
                // consulted on this route.
                if (trimmedText.trim { it <= ' ' }.toString().isNotEmpty()) {

                    val trimmedText1: CharSequence = filePath
                    if (trimmedText1.trim { it <= ' ' }.toString() == "null") {

                        filePath = FilePathLocator.getPath(this, imageUri)
                    }

                } else {

                    filePath = FilePathLocator.getPath(this, imageUri)
                }

                //Files of the app's own private storage are never taken from a provider path
                if (filePath.trim().isNotEmpty() && Utils.isInsidePrivateDataDir(this, File(filePath))) {
                    hideDialog()
                    Utils.showToast(this, getString(R.string.File_not_existed_in_device))
                    return null
                }

                // The stream is opened before the path checks so createNewFiles can copy from it;
                // sharedStream lets the end of the method close it.
                val inputStream = contentResolver.openInputStream(imageUri)
                sharedStream = inputStream

                //Checking whether we've valid path or not
                val trimmedText2: CharSequence = filePath
                val trimmedText3: CharSequence = filePath
                // With a usable provider path that file is tried first; otherwise, and also when
                // no provider path was found, Helper.getRealPathFromURI supplies a name,
                // FileFormatHelper copies the content under the given folder name, and
                // createNewFiles copies from the open stream as the last attempt.
                if (trimmedText2.trim { it <= ' ' }.toString().isNotEmpty()
                    && trimmedText3.trim { it <= ' ' }.toString() != "null"
                ) {

                    //If yes
                    theCreatedFile = File(filePath)

                    if (!(theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L)) {

                        val realPathFromURI = Helper.getRealPathFromURI(imageUri, INTENT_TYPE)!!

                        //Again trying the same approach
                        if (theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L) {

                            theCreatedFile = Helper.createTemporalFile(realPathFromURI)

                        } else {

                            //Create new file
                            val createdPath: String = FileFormatHelper.getInstance().createFileFromUri(this,
                                imageUri,
                                "TroopMessengerSent")

                            //Check whether we've the valid path or not
                            val trimmedText4: CharSequence = createdPath
                            if (trimmedText4.trim { it <= ' ' }.toString().isNotEmpty()) {

                                val trimmedText5: CharSequence = createdPath
                                if (trimmedText5.trim { it <= ' ' }.toString() != "null") {

                                    theCreatedFile = File(createdPath)
                                }
                            }

                            if (!(theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L)) {

                                //Again trying the same approach
                                theCreatedFile = createNewFiles(inputStream, imageUri, realPathFromURI)
                            }
                        }
                    }

                } else {

                    //If no
                    val realPathFromURI = Helper.getRealPathFromURI(imageUri, INTENT_TYPE)!!

                    //Again trying the same approach
                    if (theCreatedFile != null && theCreatedFile.isFile && theCreatedFile.exists() && theCreatedFile.length() > 0L) {

                        theCreatedFile = Helper.createTemporalFile(realPathFromURI)

                    } else {

                        //Create new file
                        val createdPath: String = FileFormatHelper.getInstance().createFileFromUri(this,
                            imageUri,
                            "TroopMessengerSent"
                        )

                        //Check whether we've the valid path or not
                        val trimmedText4: CharSequence = createdPath
                        if (trimmedText4.trim { it <= ' ' }.toString().isNotEmpty()) {

                            val trimmedText5: CharSequence = createdPath
                            if (trimmedText5.trim { it <= ' ' }.toString() != "null") {

                                theCreatedFile = File(createdPath)
                            }
                        }

                        if (theCreatedFile == null || !theCreatedFile.isFile || !theCreatedFile.exists() || theCreatedFile.length() <= 0L) {

                            //Again trying the same approach
                            theCreatedFile = createNewFiles(inputStream, imageUri, realPathFromURI)
                        }
                    }
                }
            }

            //Checking whether we've the valid file or not
            if(theCreatedFile!!.exists() && theCreatedFile.length() > 0L && theCreatedFile.isFile){

                hideDialog()

                //Passing the file uri into the variable
                uri = Uri.fromFile(theCreatedFile)

            } else{

                uri = null

                //Telling that no such file exists in the device
                Utils.showToast(this, getString(R.string.File_not_existed_in_device))

                uri = null
            }

        } catch (oome: OutOfMemoryError){

            // OutOfMemoryError is an Error, not an Exception, so the later catch would not take
            // it.
            hideDialog()

            //Showing the out of memory message
            Utils.showToast(this, getString(R.string.OutOfMemory))

            oome.message

        } catch (exception: Exception){

            hideDialog()

            Helper.printExceptions(exception)
        }

        // The dialog is hidden again here, whichever path was taken, and the shared stream is
        // closed.
        hideDialog()
        try { sharedStream?.close() } catch (e: IOException) { Helper.printExceptions(e) }

        //Checking whether we've the uri or not
        if(uri != null){

            //Providing URI Permission to app
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return uri
    }

    // Copies the shared stream into a temporary file. When the given file name has no
    // extension, one is derived from the uri, then from the mime type.
    private fun createNewFiles(inputStream: InputStream?, uri: Uri?, filename: String?): File? {
        var getname:String?=filename
        try {
            var type: String? = contentResolver.getType(uri!!)
            var extension: String? = null

            // Extension work runs only when the name is null, blank, the text null, or its last
            // path segment has no dot; a name like /a/b/report.pdf is used as is.
            if (filename==null || filename.trim().isEmpty()|| filename.trim()=="null" || getname!!.split("/").last().contains(".")==false) {
                val uriString = uri.toString()
                if (uriString.trim().isNotEmpty() && uriString.trim()!="null") {
                    // The uri's last segment, when it has a dot, is taken whole with characters
                    // other than letters, digits, spaces and dots replaced by underscores; for
                    // .../report-1.pdf that gives report_1.pdf.
                    val split_name=uriString.split("/").last()
                    if(split_name.contains(".")) {
                        val regex = Regex("[^A-Za-z0-9 .]")
                        extension=split_name.replace(regex,"_")
                    }
                }
                if (extension==null || extension.trim().isEmpty() || extension.trim()=="null") {
                    // Next the MIME subtype is used, cleaned the same way: application/pdf gives
                    // pdf. With no type, the text after the uri's last dot is used and also stands
                    // in for type.
                    if (type != null && type.isNotEmpty() && type!="null") {
                        val temp = type.split("/")
                        val regex = Regex("[^A-Za-z0-9 .]")
                        extension=temp.last().replace(regex,"_")
                    } else {
                        extension=uriString.substring(uriString.lastIndexOf(".") + 1)
                        type=extension
                    }
                }
                val mime=extension
                // Subtypes are mapped to familiar extensions: vnd.android.package-archive gives
                // apk, and vnd.openxmlformats-officedocument.spreadsheetml.sheet, whose hyphens
                // became underscores, still contains spreadsheetml.sheet and gives xlsx. Types
                // containing audio/mpeg skip this mapping.
                if (mime != null && mime.isNotEmpty() && mime!="null" && !type!!.contains("audio/mpeg")) {
                    when {
                        mime.contains("android.package-archive") -> extension = "apk"
                        mime.contains("spreadsheetml.sheet") -> extension = "xlsx"
                    }
                }
                // Any type containing plain, such as text/plain, forces txt.
                if(type!!.contains("plain"))    extension="txt"
                if (extension!=null && extension.isNotEmpty() && extension!="null") {
                    // Helper.replaceExtensions builds the new name from filename and the
                    // extension; when the result has a dot, the extension with its dots removed is
                    // appended as well.
                    getname=Helper.replaceExtensions(filename!!,extension)
                    if(getname!!.contains("."))   getname=getname+extension.replace(".","")
                }
            }

        }catch (e:Exception){
            Helper.printExceptions(e)
            return null
        }

        // The stream is checked only after the name work, so a null stream returns null even when
        // naming succeeded.
        if (inputStream == null)    return null
        var file: File? = null
        var os: OutputStream? = null
        try {
                // Copies in 16 KB chunks until read returns -1, into a file
                // Helper.createTemporalFile creates under the derived name.
                val byteArr = ByteArray(16384)
                var byteCount: Int
                file =
                    Helper.createTemporalFile(getname!!)
                os = FileOutputStream(file)
                while (true) {
                    byteCount = inputStream.read(byteArr)
                    if (byteCount == -1) break
                    os.write(byteArr, 0, byteCount)
                }
                os.flush()
                try {
                    os.close()
                } catch (e: IOException) {
                    Helper.printExceptions(e)
                }
            } catch (e: Exception) {
                // A copy failure is logged and the stream closed, so the file is still returned as
                // far as it was written, or null if it was never created.
                Helper.printExceptions(e)
                try { os?.close() } catch (closeError: IOException) { Helper.printExceptions(closeError) }
            }
        return file
    }

    /**
     * Handles both the storage request and the contacts request, code 121, the same way: only the
     * first result is read, a grant reruns getAttachments, and a denial or an empty result
     * finishes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getAttachments()
        else finish()
    }

    /**
     * Posted to the UI thread so background callers can use it; only the dialog currently
     * referenced is dismissed.
     */
    fun hideDialog() {
        runOnUiThread {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        }
    }

    /**
     * Builds a full-screen, non-cancelable loading dialog with an animated GIF and shows it unless
     * the activity is finishing. getTheFilePath calls it once per copy and hideDialog closes it.
     */
    fun showProgressDialog() {
        runOnUiThread {
            dialog = Dialog(this)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.custom_loading_layout_new)
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Block screenshots and screen recording unless the workspace allows them
            if (!Helper.checkScreensharePermission(WORKSPACEID))
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            else dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val imageView = dialog!!.findViewById<ImageView>(R.id.custom_loading_imageView)
            Glide.with(this).asGif().load(R.drawable.loading_3)
                .placeholder(R.drawable.loading_3).into(imageView)
            if (!isFinishing) dialog!!.show()
        }
    }

    /**
     * Unregisters uiHandler so later messages no longer reach this instance, and dismisses a
     * showing dialog so its window is not left attached to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        HandlerHolder.selectContactShareUiHandler = null
        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
    }

    /**
     * Send button handler: it refuses when the plan is expired or nothing is chosen, hides the
     * send button, and picks the result path from callingActivity.
     */
    fun setResults(view: View) {
        if (isplanExpired) {
            Utils.showToast(this, getString(R.string.Your_plan_has_been_expired_Please_upgrade))
            return
        }
        if (contactSelectedAdapter != null && !contactSelectedAdapter!!.getSelectedUserIds().isNullOrEmpty()) {
            // INVISIBLE keeps the button's space, so the layout does not shift.
            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility = View.INVISIBLE

            // callingActivity is set only when this screen was started for a result. Example:
            // started with plain startActivity it is null and sendShareMessages runs; started for
            // a result from this app's own package, sendForwardMessages runs.
            if (callingActivity == null || callingActivity!!.packageName != packageName)
                sendShareMessages()
            else sendForwardMessages()
        } else Utils.showToast(this, getString(R.string.Please_select_users))
    }

    fun shareInMyDeck(view: View) {
            // Passes the original share intent on to Navigation.openShareMyDeck.
            Navigation.openShareMyDeck(this,intent)
    }

    /**
     * Jumps straight to the top row when the list has rows; failures are printed.
     */
    fun scrollTop(view: View) {
        try {
            if(contactList.size>0)
              findViewById<RecyclerView>(R.id.contactsList).scrollToPosition(0)
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Updates the chosen list for a row whose selected flag changed. The plan check runs on the UI
     * thread, the group-role query on a new thread, and the chosen-list update back on the UI
     * thread.
     */
    fun addMemberintoList(item: ForkoutModel) {
        runOnUiThread {
            try {
                if (isplanExpired) {
                    Utils.showToast(
                        this,
                        getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                    )
                    return@runOnUiThread
                }
                Thread {
                    // Groups of group type 2 accept messages only from members with role 1 or 3
                    if (item.entity_type == 1 && item.group_type == 2) {
                        val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(
                            WORKSPACEUSERID,
                            WORKSPACEID,
                            item.entity_id.toString()
                        )
                        if (!(role == 1 || role == 3)) {
                            // A refused group is unmarked and the list redrawn, so its row no
                            // longer looks chosen.
                            item.selected = 0
                            runOnUiThread {
                                contactsAdapter!!.notifyDataSetChanged()
                                Utils.showToast(
                                    this@SelectContactToShareActivity,
                                    if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message")
                                        getString(R.string.You_cannot_forward_in_this_group)
                                    else
                                        getString(R.string.You_cannot_share_in_this_group)
                                )
                            }
                            return@Thread
                        } else if (planType <= PlanAndPriceConstants.PREMIUM) {
                            // A permitted role still fails when planType is at or below PREMIUM;
                            // this toast uses the forward wording even when sharing.
                            Utils.showToast(
                                this,
                                getString(R.string.You_cannot_forward_in_this_group)
                            )
                            return@Thread
                        }
                    }
                    runOnUiThread {
                        // The first chosen entry creates the chosen list's adapter.
                        if (contactSelectedAdapter == null) {
                            addMemberintoListHelper(this, item)
                            return@runOnUiThread
                        }

                        // With selected 1 and the id not yet chosen the item is appended; with
                        // selected 1 and the id already chosen the entry at that id's index is
                        // removed; otherwise the item itself is removed by equality. Example: an
                        // unchosen user 42 with selected 1 is appended, and a later call with
                        // selected 0 removes it.
                        if (item.selected == 1 && !contactSelectedAdapter!!.getSelectedUserIds()
                                .contains(item.entity_id.toString())
                        )
                            contactSelectedAdapter!!.contactList.add(item)
                        else if (item.selected == 1 && contactSelectedAdapter!!.getSelectedUserIds()
                                .contains(item.entity_id.toString())
                        )
                            contactSelectedAdapter!!.contactList
                                .removeAt(contactSelectedAdapter!!.getSelectedUserIds().indexOf(item.entity_id.toString()))
                        else
                            contactSelectedAdapter!!.contactList.remove(item)

                        contactSelectedAdapter!!.notifyDataSetChanged()
                        contactsAdapter!!.notifyDataSetChanged()
                        // Here the send button follows whether the strip still holds a target.
                        if (contactSelectedAdapter!!.contactList.size > 0)
                            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =
                                View.VISIBLE
                        else
                            findViewById<PoppinsMediumTextView>(R.id.actionSend).visibility =
                                View.INVISIBLE
                    }
                }.start()
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    /**
     * Number of chosen targets as last stored by setSelectedCount; the permission thread in
     * handleIntent reads it to decide whether to show the marker row.
     */
    var count = 0

    /**
     * First-selection path: selects any search text so typing replaces the query, shows the chosen
     * strip, appends the member, creates the strip's adapter over selectedContactList when needed,
     * scrolls the strip toward its end and refreshes the count.
     */
    private fun addMemberintoListHelper(activity: SelectContactToShareActivity, newMember: ForkoutModel){

        if (activity.findViewById<EditText>(R.id.search) != null) {
            val data = activity.findViewById<EditText>(R.id.search)!!.text.toString()
            if (data.length>0){
                activity.findViewById<EditText>(R.id.search)!!.setSelectAllOnFocus(true);
                activity.findViewById<EditText>(R.id.search).selectAll()
            }
        }
        if (activity.findViewById<LinearLayout>(R.id.selected_list_view) == null
            || activity.findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility == LinearLayout.GONE) {
            activity.findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility = LinearLayout.VISIBLE
        }
        activity.selectedContactList.add(newMember)

        if (activity.contactSelectedAdapter == null) {
            activity.contactSelectedAdapter = ForkoutContactSelectedAdapter(
                activity,
                activity.selectedContactList
            )
            activity.findViewById<RecyclerView>(R.id.selected_contact_list)!!.adapter = activity.contactSelectedAdapter
        } else {
            activity.contactSelectedAdapter!!.notifyDataSetChanged()
        }
        activity.findViewById<RecyclerView>(R.id.selected_contact_list)!!
            .smoothScrollToPosition(activity.selectedContactList.size)

        activity.setSelectedCount(activity.selectedContactList.size)
    }

    /**
     * Same group rules as addMemberintoList, returned as a boolean: a group_type 2 group needs
     * role 1 or 3 and a planType above PREMIUM. The DAO query runs on the calling thread.
     */
    fun checkUserPermission(item: ForkoutModel): Boolean {

        if (item.entity_type == 1 && item.group_type == 2){
            val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID,WORKSPACEID,item.entity_id.toString())
            if (role != 1 && role != 3){

                runOnUiThread {

                    Utils.showToast(this,getString(if(INTENT_ACTION == "com_torviro_troopmessenger_forward_message") R.string.You_cannot_forward_in_this_group else{
                        R.string.You_cannot_share_in_this_group
                    }))


                }
                return false
            }
            else{
                if (planType <= PlanAndPriceConstants.PREMIUM){

                    Utils.showToast(this,getString(R.string.You_cannot_forward_in_this_group))
                    return false


                }
            }
        }

        return true
    }

    /**
     * Removes the first chosen entry whose entity_id matches, whatever its entity_type, on the UI
     * thread. When the list becomes empty the contacts margin is reset and the strip hidden; the
     * strip adapter is created if missing and the count refreshed. Apart from the search
     * selection, nothing changes when the list is already empty.
     */
    fun removeMemberintoList(item: ForkoutModel){
        try {


            runOnUiThread {
                try {
                    if (findViewById<EditText>(R.id.search) != null) {
                        val data = findViewById<EditText>(R.id.search)!!.text.toString()
                        if (data.length>0){
                            findViewById<EditText>(R.id.search)!!.setSelectAllOnFocus(true);
                            findViewById<EditText>(R.id.search).selectAll()
                        }
                    }
                    if (selectedContactList.size > 0) {
                        // The loop stops at the first match, so later entries with the same id
                        // stay.
                        for (x in selectedContactList.indices) {

                            if (selectedContactList.get(x).entity_id == item.entity_id) {
                                selectedContactList.removeAt(x)
                                break
                            }
                        }

                        if (selectedContactList.size == 0) {
                            val layoutParams =
                                findViewById<RecyclerView>(R.id.contactsList)!!.layoutParams
                            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                0,
                                0,
                                0,
                                0
                            )
                            findViewById<LinearLayout>(R.id.selected_list_view)!!.visibility =
                                LinearLayout.GONE
                        }

                        if (contactSelectedAdapter == null) {
                            contactSelectedAdapter = ForkoutContactSelectedAdapter(
                                this,
                                selectedContactList
                            )
                            findViewById<RecyclerView>(R.id.selected_contact_list)!!.adapter = contactSelectedAdapter
                        } else {
                            contactSelectedAdapter!!.notifyDataSetChanged()
                        }
                        setSelectedCount(selectedContactList.size)
                        return@runOnUiThread
                    }

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }

        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Stores selectedContactList.size in count and, for the forward action, shows the send button,
     * the forward-marker row when forwarding is enabled and the caption row when withcaption is
     * set, or hides all three at zero. For the share actions the views are left alone.
     */
    fun setSelectedCount(count:Int){
        try {
            this.count = selectedContactList.size
            if (this.count != -1) {
                if ("com_torviro_troopmessenger_forward_message" == INTENT_ACTION) {
                    if (this.count > 0) {
                        if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {

                            findViewById<PoppinsMediumTextView>(R.id.actionSend)!!.visibility = View.VISIBLE
                            if (isForwardEnabled) {
                                findViewById<RelativeLayout>(R.id.rl_marker)!!.visibility = View.VISIBLE
                            }

                             if (findViewById<RelativeLayout>(R.id.rl_caption) != null) {
                                 findViewById<RelativeLayout>(R.id.rl_caption)!!.visibility = if (withcaption) View.VISIBLE else View.GONE
                             }
                        }
                    } else {
                        if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                            findViewById<PoppinsMediumTextView>(R.id.actionSend)!!.visibility = View.GONE
                        }

                        if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                            findViewById<RelativeLayout>(R.id.rl_marker)!!.visibility = View.GONE

                        }

                        if (findViewById<RelativeLayout>(R.id.rl_caption) != null) {
                            findViewById<RelativeLayout>(R.id.rl_caption)!!.visibility = View.GONE
                        }

                    }
                }
            }
            else{

                if (findViewById<PoppinsMediumTextView>(R.id.actionSend) != null) {
                    findViewById<PoppinsMediumTextView>(R.id.actionSend)!!.visibility = View.GONE
                }

                if (findViewById<RelativeLayout>(R.id.rl_marker) != null) {
                    findViewById<RelativeLayout>(R.id.rl_marker)!!.visibility = View.GONE
                }

                if (findViewById<RelativeLayout>(R.id.rl_caption) != null) {
                    findViewById<RelativeLayout>(R.id.rl_caption)!!.visibility = View.GONE
                }
            }
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Swaps the list for the noData label, only when the list is currently visible.
     */
    fun hideTheListView(){
        try {
            if (findViewById<RecyclerView>(R.id.contactsList) != null) {
                if (findViewById<RecyclerView>(R.id.contactsList)!!.visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.contactsList)!!.visibility = View.GONE
                    findViewById<PoppinsMediumTextView>(R.id.noData)!!.visibility =
                        View.VISIBLE

                }
            }
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Reverse of hideTheListView, acting only while noData is visible.
     */
    fun showTheListView(){
        try {
            if (findViewById<PoppinsMediumTextView>(R.id.noData) != null) {
                if (findViewById<PoppinsMediumTextView>(R.id.noData)!!.visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.contactsList)!!.visibility =
                        View.VISIBLE
                    findViewById<PoppinsMediumTextView>(R.id.noData)!!.visibility =
                        View.GONE
                }
            }
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Sends the shared items to one target. Work runs on a new thread, where the DAO queries
     * happen. Order: plan check, group_type 2 rules, then by INTENT_TYPE: vCard items, other text,
     * or files after workspace permission checks.
     */
    fun sendDataToActivity(forkoutModel: ForkoutModel) {

        Thread({

            if (!isplanExpired){
                if (forkoutModel.entity_type == 1 && forkoutModel.group_type == 2){

                    val role = MessengerApplication.dataBase.groupMemberDAO.getTheGroupMemberRole(WORKSPACEUSERID,WORKSPACEID,forkoutModel.entity_id.toString())
                    if (role != 1 && role != 3){
                        Utils.showToast(this@SelectContactToShareActivity,getString(R.string.Cannot_share_to_Airtime_group))
                        return@Thread
                    }
                    else{
                        if (planType <= PlanAndPriceConstants.PREMIUM){

                            Utils.showToast(this@SelectContactToShareActivity,getString(R.string.You_cannot_share_in_this_group))

                            return@Thread
                        }
                    }

                }

                // For a vCard each item with a phone is sent as a contact message and one without
                // as an attachment; each of these starts ChatActivity and finishes this screen.
                if (INTENT_TYPE.trim().startsWith("text/x-vcard")) {
                    for (i in mediaContent) {
                        // A phone that is blank or the text null counts as missing.
                        if (i.contactPhone != null && i.contactPhone!!.trim().isNotEmpty() && i.contactPhone!!.trim()!="null") {
                            sendContactMessageToChatActivity(
                                forkoutModel,
                                i.contactName,
                                i.contactPhone!!,
                                i.awsPath!!,
                                i.attachment!!
                            )
                        } else {
                            sendAttachments(forkoutModel)
                        }
                    }
                    return@Thread
                }

                else if (INTENT_TYPE.trim().startsWith("text")) {
                    // Any other text type goes as a text message.
                    sendMessageToChatActivity(forkoutModel)
                    return@Thread
                } else {
                    var isAttachmentsEnabled = true

                    val isOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)

                    // Orange members are checked as role 4; a user role of 4 is checked as role 5
                    val role = if (isOrangeMember == 1) {
                        "4"
                    } else {
                        val userRole = MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEID, WORKSPACEUSERID)
                        if (userRole == 4) "5" else userRole.toString()
                    }

                    // Voice files, messageType 23, use one check with fixed arguments. Other files
                    // are checked one by one by their icon type: 1 image, 2 video, 3 audio, else
                    // document. Any refusal toasts and blocks the whole send; three files with one
                    // refused video show the video toast and send nothing.
                    if (messageType == 23){
                        if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(WORKSPACEID), role, 23, 3, "share")) {
                        }else{
                            Utils.showToast(
                                this@SelectContactToShareActivity,
                                getString(R.string.Voice_message_is_disabled)
                            )
                            isAttachmentsEnabled = false
                        }
                    }
                    else{
                        if (mediaContent.size>0){
                            for (j in mediaContent.indices){
                                val type = FileFormatHelper.getInstance().getFileIconPath(mediaContent[j].filePath)
                                if (Helper.checkIsDownloadPermissionEnabled(MessengerApplication.permissionObject.optJSONObject(WORKSPACEID), role, 1, type, "share")){

                                }
                                else{
                                    when (type) {
                                        1 -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Image_file_uploading_file_is_disabled)
                                        )
                                        2 -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Video_file_uploading_file_is_disabled)
                                        )
                                        3 -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Audio_file_uploading_file_is_disabled)
                                        )
                                        else -> Utils.showToast(
                                            this@SelectContactToShareActivity,
                                            getString(R.string.Document_file_uploading_is_disabled)
                                        )
                                    }
                                    isAttachmentsEnabled = false
                                }
                            }
                        }
                    }
                    // sendAttachments runs only when no check above refused.
                    if (isAttachmentsEnabled){
                        sendAttachments(forkoutModel)
                    }
                }
            }
            else{
                Utils.showToast(
                    this@SelectContactToShareActivity,
                    getString(R.string.Your_plan_has_been_expired_Please_upgrade)
                )
            }

        }).start()

    }

    /**
     * Opens ChatActivity with the media list and contact fields and finishes this screen, so back
     * does not return here. entity_type is sent one higher: an entity_type of 1 arrives as 2.
     */
    private fun sendContactMessageToChatActivity(forkoutModel: ForkoutModel, name:String?, phone:String, phone_number:String, email:String){
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("media_share", true)
        intent.putExtra("data_type", INTENT_TYPE)
        intent.putExtra("search_text", "")
        intent.putExtra("is_contact_clicked",false)
        intent.putExtra("isGroupChatHistory", false)
        intent.putExtra("isFromHomePage",false)
        intent.putExtra("unread_count",0)
        intent.putExtra("pinMessageID",0L)
        intent.putExtra("filter_type",1146)
        intent.putParcelableArrayListExtra("media_data", mediaContent)
        intent.putExtra("entity_id", forkoutModel.entity_id.toString())
        intent.putExtra("entity_type", forkoutModel.entity_type+1)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("contact_name", name)
        intent.putExtra("contact_phone", phone)
        intent.putExtra("contact_email", email)
        intent.putExtra("phone", phone_number)
        startActivity(intent)
        finish()
    }

    /**
     * Same launch as the contact version but without contact fields; the text itself travels in
     * media_data.
     */
    private fun sendMessageToChatActivity(forkoutModel: ForkoutModel){
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("media_share", true)
        intent.putExtra("data_type", INTENT_TYPE)
        intent.putParcelableArrayListExtra("media_data",mediaContent)
        intent.putExtra("search_text", "")
        intent.putExtra("is_contact_clicked",false)
        intent.putExtra("isGroupChatHistory", false)
        intent.putExtra("isFromHomePage",false)
        intent.putExtra("unread_count",0)
        intent.putExtra("pinMessageID",0L)
        intent.putExtra("filter_type",1146)
        intent.putExtra("entity_id", forkoutModel.entity_id.toString())
        intent.putExtra("entity_type", forkoutModel.entity_type+1)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        startActivity(intent)
        finish()

    }

    fun closeTheProcess(){
        // The toast is shown on the UI thread, and closeTheProcess(status) is then started from a separate
        // thread.
        runOnUiThread(Runnable {
            Utils.showToast(this, getString(R.string.Attachments_are_blocked))
            Thread(Runnable { closeTheProcess(0) }).start()
        })
    }

    /**
     * Finishes the activity about two seconds later from a thread of its own, so the calling
     * thread does not wait; an interrupt skips the finish.
     */
    private fun closeTheProcess(status: Int) {
        try {
            Thread {
                try {
                    Thread.sleep(2000)
                    finish()
                } catch (e: InterruptedException) {
                    Helper.printExceptions(e)
                }
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    // Builds one tab per workspace in the action bar. The first tab that is neither an
    // orange-member workspace nor follows one is placed at the front of the bar.
    private fun addTheCompanyTabs(dataStatus: Int) {
        // One try wraps the whole loop. Any exception, such as a null workspaceArray or
        // WORKSPACEID, or a null id from a Helper call under !!, ends tab building at that
        // workspace.
        try {
            // Becomes true once a tab has been put at the front; from then on every workspace
            // takes the append branch. Example: workspaces A (orange), B, C give A appended, B
            // inserted at index 0, C appended, so the bar reads B, A, C.
            var leadigAcutallyAdded = false
            // For the forward-message action no tabs are built.
            if ("com_torviro_troopmessenger_forward_message" != INTENT_ACTION) {
                for (i in MessengerApplication.workspaceArray!!.indices) {
                    // A new tab view is inflated per workspace; the companytab field ends up
                    // holding the last one.
                    val inflater =
                        applicationContext.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Inflated with a null parent, so the layout params set below are the ones the
                    // bar uses.
                    companytab = inflater.inflate(R.layout.item_companytab_view, null)
                    val workspacelayout = companytab!!.findViewById<View>(R.id.companytab_view) as LinearLayout
                    val tv_workspacename = companytab!!.findViewById<View>(R.id.tv_comapny_name) as TextView
                    val workspaceicon = companytab!!.findViewById<View>(R.id.iv_home_view) as ImageView
                    val iv_unread = companytab!!.findViewById<View>(R.id.iv_unread) as TextView
                    // Every view in the tab is tagged with the workspace id; the click handler
                    // compares these tags with WORKSPACEID.
                    tv_workspacename.tag = MessengerApplication.workspaceArray!![i].workspace_id
                    workspaceicon.tag = MessengerApplication.workspaceArray!![i].workspace_id
                    iv_unread.tag = MessengerApplication.workspaceArray!![i].workspace_id
                    workspacelayout.tag = MessengerApplication.workspaceArray!![i].workspace_id

                    val companytabLayoutParam = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    companytabLayoutParam.setMargins(10, 0, 10, 0)
                    // Above 4.9 inches each tab is half the screen width minus 80 px wide; on a
                    // 1080 px display that is 460 px. Smaller screens keep wrap-content width.
                    // Margins are 10 px on each side.
                    val halfWidth = getWidth() / 2
                    if (MessengerApplication.screenIntches > 4.9) {
                        companytabLayoutParam.width = halfWidth - 80
                        companytab!!.setLayoutParams(companytabLayoutParam)
                    } else {
                        companytab!!.setLayoutParams(companytabLayoutParam)
                    }
                    // Append branch: orange-member workspaces, and all workspaces after the lead
                    // tab. The tab matching WORKSPACEID gets the active background, colour and
                    // home icon and the rest the inactive ones, with the unread badge hidden
                    // either way.
                    if (MessengerApplication.workspaceArray!![i].is_orange_member == 1 || leadigAcutallyAdded) {
                        if (WORKSPACEID!!.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                            val client = MessengerApplication.workspaceArray!![i].workspace_id!!
                            tv_workspacename.text = MessengerApplication.workspaceArray!![i].workspace_name
                            if (MessengerApplication.workspaceArray!![i].is_orange_member != 1)
                                workspaceicon.setVisibility(View.VISIBLE) else workspaceicon.setVisibility(
                                    View.INVISIBLE
                            )
                            if (i != 0) {
                                if (WORKSPACEID != null && WORKSPACEID?.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            } else {
                                // For the first workspace a match also rewrites WORKSPACEID from
                                // the array and looks up WORKSPACEUSERID through Helper.
                                if (WORKSPACEID != null && WORKSPACEID?.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    WORKSPACEID = MessengerApplication.workspaceArray!![i].workspace_id!!
                                    WORKSPACEUSERID =
                                        Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            }
                            val toggle =
                                findViewById<LinearLayout>(R.id.orange_member_actionBar)
                            toggle.addView(companytab)
                        } else {
                            val client = MessengerApplication.workspaceArray!![i].workspace_id!!
                            tv_workspacename.text = MessengerApplication.workspaceArray!![i].workspace_name
                            if (MessengerApplication.workspaceArray!![i].is_orange_member != 1) {
                                workspaceicon.visibility = View.VISIBLE
                            } else {
                                workspaceicon.visibility = View.INVISIBLE
                            }
                            if (i != 0) {
                                if (WORKSPACEID != null && WORKSPACEID!!.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            } else {
                                if (WORKSPACEID != null && WORKSPACEID!!.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                                    WORKSPACEID = MessengerApplication.workspaceArray!![i].workspace_id!!
                                    WORKSPACEUSERID =
                                        Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_active
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_select_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                                    workspaceicon.setImageResource(R.drawable.ic_home)
                                } else {
                                    workspacelayout.setBackground(
                                        ContextCompat.getDrawable(
                                            this,
                                            R.drawable.comapny_background_inactive
                                        )
                                    )
                                    tv_workspacename.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.companyname_unselect_color
                                        )
                                    )
                                    iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                                    workspaceicon.setImageResource(R.drawable.ic_home_blue)
                                }
                                iv_unread.visibility = View.INVISIBLE
                            }
                            val toggle =
                                findViewById<LinearLayout>(R.id.orange_member_actionBar)
                            toggle.addView(companytab)
                        }
                    } else {
                        // Lead branch: the first non-orange workspace. It gets the same active or
                        // inactive styling, and a match resets WORKSPACEID and WORKSPACEUSERID.
                        if (MessengerApplication.workspaceArray!![i].is_orange_member != 1) {
                            workspaceicon.visibility = View.VISIBLE
                        } else {
                            workspaceicon.visibility = View.INVISIBLE
                        }
                        tv_workspacename.text = MessengerApplication.workspaceArray!![i].workspace_name
                        if (WORKSPACEID != null && WORKSPACEID?.trim { it <= ' ' } == MessengerApplication.workspaceArray!![i].workspace_id!!.trim { it <= ' ' }) {
                            WORKSPACEID = MessengerApplication.workspaceArray!![i].workspace_id!!
                            WORKSPACEUSERID =
                                Helper.getTheuserIdFromWorkspaceId(WORKSPACEID)!!
                            iv_unread.setBackgroundResource(R.drawable.ic_circle_unread_light)
                            workspacelayout.setBackground(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_active
                                )
                            )
                            tv_workspacename.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_select_color
                                )
                            )
                            workspaceicon.setImageResource(R.drawable.ic_home)
                        } else {
                            val inactive_workspaceid = Helper.getTheWorkspaceid(
                                this,
                                MessengerApplication.workspaceArray!![i].workspace_id
                            )!!
                            iv_unread.setBackgroundResource(R.drawable.ic_circle_unread)
                            workspacelayout.setBackground(
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.comapny_background_inactive
                                )
                            )
                            tv_workspacename.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.companyname_unselect_color
                                )
                            )
                            workspaceicon.setImageResource(R.drawable.ic_home_blue)
                        }
                        iv_unread.visibility = View.INVISIBLE
                        val toggle = findViewById<LinearLayout>(R.id.orange_member_actionBar)
                        // Index 0 puts this tab before any orange tabs appended so far.
                        toggle.addView(companytab, 0)
                        leadigAcutallyAdded = true
                    }
                    // A tap switches to the tab's workspace. Inside the listener, it is the
                    // clicked tab view, not the companytab field, which later iterations overwrite.
                    companytab!!.setOnClickListener { addTheCompanyTabs(this, it) }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    // Click on a workspace tab: highlights it, switches the workspace and reloads the contacts
    private fun addTheCompanyTabs(activity: SelectContactToShareActivity,view: View) {
        val value = view.tag as String
        // A tap on the workspace already in use does nothing. Otherwise every tab is restyled by
        // tag, WORKSPACEID and WORKSPACEUSERID switch to the tapped one, and the targets reload
        // for SELECTED_TAB. Chosen targets are kept.
        if(activity.WORKSPACEID!= value) {
            val orange_member_actionBar =
                activity.findViewById<LinearLayout>(R.id.orange_member_actionBar) as ViewGroup
            var count = orange_member_actionBar.childCount
            for (i in 0 until count) {
                val companyView = orange_member_actionBar.getChildAt(i)
                if (companyView.tag != value) {
                    val background1 = ContextCompat.getDrawable(
                        activity,
                        R.drawable.comapny_background_inactive
                    )
                    (companyView as? LinearLayout)?.background = background1
                    val textView =
                        companyView.findViewById<TextView>(R.id.tv_comapny_name) as TextView
                    val ivHome = companyView.findViewById<View>(R.id.iv_home_view) as ImageView
                    textView.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.companyname_unselect_color
                        )
                    )
                    // The orange-member lookup is a DAO query, so it runs on a thread and posts
                    // the home-icon visibility back to the UI thread.
                    Thread(Runnable {
                        val isOrigin =
                            MessengerApplication.dataBase.workspaceDAO.isOrangeMember((companyView.tag as String?)!!)
                        activity.runOnUiThread {
                            val flag = isOrigin == 1
                            if (!flag) {
                                ivHome.visibility = View.VISIBLE
                            } else {
                                ivHome.visibility = View.INVISIBLE
                            }
                            val tvTransparentView = companyView.findViewById<View>(R.id.tv_transparent_view) as TextView
                            ivHome.setImageResource(R.drawable.ic_home_blue)
                            Helper.getTheuserIdFromWorkspaceId(companyView.tag as String)!!
                            tvTransparentView.visibility = View.INVISIBLE
                        }
                    }).start()

                } else if (companyView.tag == value) {
                    val background1 = ContextCompat.getDrawable(
                        activity,
                        R.drawable.comapny_background_active
                    )
                    companyView.background = background1
                    // WORKSPACEID changes here, before the reload thread starts, so the reload
                    // queries the tapped workspace.
                    activity.WORKSPACEID = companyView.tag as String
                    activity.WORKSPACEUSERID =
                        Helper.getTheuserIdFromWorkspaceId(activity.WORKSPACEID)!!
                    val textView =
                        companyView.findViewById<TextView>(R.id.tv_comapny_name) as TextView
                    val ivHome = companyView.findViewById<ImageView>(R.id.iv_home_view)
                    ivHome.setImageResource(R.drawable.ic_home)
                    val tvTransparentView = companyView.findViewById<View>(R.id.tv_transparent_view) as TextView
                    // The overlay stays visible until the orange-member lookup returns and the
                    // text colour is set.
                    tvTransparentView.visibility = View.VISIBLE

                    Thread(Runnable {
                        val isOrigin =
                            MessengerApplication.dataBase.workspaceDAO.isOrangeMember(
                                activity.WORKSPACEID
                            )
                        activity.runOnUiThread {
                            val flag = isOrigin == 1
                            if (!flag) {
                                ivHome.visibility = View.VISIBLE
                            } else {
                                ivHome.visibility = View.INVISIBLE
                            }
                            tvTransparentView.visibility = View.INVISIBLE
                            textView.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.companyname_select_color
                                )
                            )
                        }
                    }).start()
                }
            }
            // contactList is emptied on the UI thread before the reload appends new rows.
            activity.runOnUiThread {
                if (activity.contactList != null && activity.contactList.size > 0){
                    activity.contactList.clear()
                    if (activity.contactsAdapter != null) {
                        activity.contactsAdapter!!.setList(activity.contactList)
                        activity.contactsAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            Thread(Runnable {
                    activity.addContactList(activity.SELECTED_TAB,1)
            }).start()
        }
    }

    /**
     * Empties contactList and hands the empty list to the adapter; does nothing when the list is
     * already empty.
     */
    private fun clearContacts(activity: SelectContactToShareActivity){
        if (contactList != null && contactList.size > 0){
            contactList.clear()
            if (contactsAdapter != null) {
                contactsAdapter!!.setList(contactList)
                contactsAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Reloads the active tab for the current workspace directly on the calling thread.
     */
    private fun reloadContacts(activity: SelectContactToShareActivity){
        activity.addContactList(activity.SELECTED_TAB,1)
    }

    /**
     * Creates the ProgressBar once with the given context and reuses it; it is shown from the UI
     * thread, with failures printed.
     */
    fun openProgress(context: Context) {
        runOnUiThread {
            try {
                if(progressBar == null){
                    progressBar = ProgressBar(context)
                }
                progressBar!!.show()
            } catch (e: Exception) {
               Helper.printExceptions(e)
            }
        }
    }

    fun getHavingbject() : JSONObject{
        return havingbject
    }

    fun setHavingbject(havingbject: JSONObject){
        this.havingbject = havingbject
    }

    fun getUsertouserchatEnabled() : Boolean{
        return usertouserchatEnabled
    }

    fun setUsertouserchatEnabled(usertouserchatEnabled: Boolean){
        this.usertouserchatEnabled = usertouserchatEnabled
    }

    /**
     * This must run off the UI thread because of the DAO and Helper queries. The tab list building
     * and adapter work are posted to the UI thread. If the chosen tab has no contacts, the adapter is left untouched
     * and keeps whatever it last showed.
     */
    fun addContactList(actvieTab: Int, firstTime: Int) {

        // The having clause and the getMincreated value feed Helper.fetchForkoutList along with
        // the one_one_chat flag.
        val clause = Helper.getHavingCondition(WORKSPACEID, WORKSPACEUSERID)
        val min_created = MessengerApplication.dataBase.messengerDAO.getMincreated()
        usertouserchatEnabled = Helper.checkMiscllaneousPermission(WORKSPACEID, "one_one_chat")
        // originalContacts is replaced as a whole on this thread; tab filtering on the UI thread
        // reads whichever list it holds.
        originalContacts = Helper.fetchForkoutList(WORKSPACEID,WORKSPACEUSERID,clause,min_created,usertouserchatEnabled)

        runOnUiThread {
            // getTheListInTabType appends to contactList and returns that same list, so callers
            // empty contactList first, as setView and the workspace switch do.
            val tempList = getTheListInTabType(actvieTab)
            if (tempList != null && tempList.size > 0) {
                // The first non-empty load creates the adapter, attaches it to the RecyclerView
                // and fills it; later loads refill and notify.
                if (contactsAdapter == null) {
                    contactsAdapter =
                        ForwardORShareAdapter(
                            this,
                            java.util.ArrayList<ForkoutModel>(),
                            WORKSPACEUSERID,
                            INTENT_ACTION.equals("com_torviro_troopmessenger_forward_message")
                        )
                    val contactsList = findViewById<RecyclerView>(R.id.contactsList) as RecyclerView
                    contactsList.adapter = contactsAdapter
                    contactsAdapter!!.setList(tempList)
                } else {
                    contactsAdapter!!.setList(tempList)
                    contactsAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * For tab n, every entry of originalContacts with type n is appended to contactList, with
     * selected 1 when selectedContactList holds one with the same entity_id and entity_type, else
     * 0. Entries are shared objects, so the flag also changes in originalContacts. Example: types
     * [1, 2, 1, 4] on tab 1 append entries 0 and 2. Tabs outside 1 to 4 append nothing.
     */
    private fun getTheListInTabType(actvieTab: Int): java.util.ArrayList<ForkoutModel> {
        if (originalContacts != null && originalContacts!!.size > 0) {
        when (actvieTab) {
            1 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 1) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                        selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                    contactBase.selected = 1
                                    break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
            2 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 2) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                    selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                    contactBase.selected = 1
                                    break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
            3 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 3) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                    selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                    contactBase.selected = 1
                                    break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
            4 -> {
                for (i in 0 until originalContacts!!.size) {
                    if (originalContacts!!.get(i).type == 4) {
                        val contactBase = originalContacts!!.get(i)
                        contactBase.selected = 0
                        if (selectedContactList!= null && selectedContactList!!.size > 0){
                            for (j in 0 until selectedContactList!!.size) {
                                if (selectedContactList!!.get(j).entity_id.toString() == originalContacts!!.get(i).entity_id.toString() &&
                                    selectedContactList!!.get(j).entity_type == originalContacts!!.get(i).entity_type){
                                        contactBase.selected = 1
                                        break
                                }
                            }
                        }else{
                            contactBase.selected = 0
                        }
                        contactList.add(contactBase)
                    }
                }
            }
        }
        // The adapter's search base is pointed at the same list.
        if (contactsAdapter != null) {
            contactsAdapter!!.setTheOriginalList(contactList)
        }
        }
        return contactList
    }

    /**
     * Opens ChatActivity with the media items for one target and finishes. Extras put twice keep
     * the later value, so filter_type arrives as 0, not 1146.
     */
    fun sendAttachments(contact: ForkoutModel){

        try {
            val intent = Intent(this, ChatActivity::class.java)

            intent.putExtra("media_share", true)
            intent.putExtra("data_type", INTENT_TYPE)
            intent.putParcelableArrayListExtra("media_data", mediaContent)

            if (messageType == 23) {
                intent.putExtra("message_type", 23)
            } else{
                intent.putExtra("message_type", 1)
            }

            intent.putExtra("pinMessageID", 0L)
            intent.putExtra("search_text", "")
            intent.putExtra("is_contact_clicked", false)
            intent.putExtra("isGroupChatHistory", false)
            intent.putExtra("isFromHomePage", false)
            intent.putExtra("unread_count", 0)
            intent.putExtra("filter_type", 1146)
            intent.putExtra("entity_id", contact.entity_id.toString())
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("entity_type", contact.entity_type+1)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)

            intent.putExtra("search_text", "")
            intent.putExtra("is_contact_clicked", false)
            intent.putExtra("isGroupChatHistory", false)
            intent.putExtra("unread_count", 0)
            intent.putExtra("filter_type", 0)
            startActivity(intent)
            finish()

        }catch (e: Exception){
            Helper.printExceptions(e)
        }
    }

    /**
     * Only for a caller from this app's package: adds forward_to with the chosen contacts to
     * selectedMessageIds, writes the marker and caption flags and the JSON into the launching
     * intent, and returns it as RESULT_OK. A failure, such as a null selectedMessageIds, is
     * printed and the screen stays open.
     */
    fun sendForwardMessages() {
        try {
            if (callingActivity != null) {
                if (callingActivity!!.getPackageName() == getPackageName()) {
                    selectedMessageIds!!.put("forward_to", contactSelectedAdapter!!.getSelectedContacts())
                    getIntent().putExtra("is_forward_mark", isForwardMarker)
                    getIntent().putExtra("is_forward_caption", is_forward_caption)
                    getIntent().putExtra("com_torviro_troopmessenger_forward_message", true)
                    getIntent().putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds!!.toString())
                    setResult(RESULT_OK, getIntent())
                    finish()
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Only for the send actions: forward_to comes from contactsAdapter's selection, media_share
     * and the JSON are put on the launching intent, and it is returned as RESULT_OK before
     * finishing. For other actions nothing happens.
     */
    fun sendShareMessages() {

        try {
            if (Intent.ACTION_SEND == INTENT_ACTION || Intent.ACTION_SEND_MULTIPLE == INTENT_ACTION) {
                selectedMessageIds!!.put("forward_to", contactsAdapter!!.getSelectedUserIdsForForward())
                getIntent().putExtra("media_share", true)
                getIntent().putExtra("com_torviro_troopmessenger_action_data", selectedMessageIds!!.toString())
                setResult(RESULT_OK, getIntent())
                finish()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Width in pixels of the default display, used for workspace tab sizing.
     */
    fun getWidth(): Int {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    // Tabs: 1 recent, 2 favourite, 3 user, 4 group
    private fun changeTheListAndTabStle(recentTab: Int) {
        // The chosen tab gets the active background and white icon, the others inactive
        // backgrounds and gray icons; in the dark theme the group icon stays white. The list is
        // then refiltered.
        when (recentTab) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_white_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(1)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_white_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(2)
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white_small else R.drawable.ic_group_gray_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_white_small)
                filterTheList(3)
            }
            4 -> {
                findViewById<RelativeLayout>(R.id.rl_groupTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_active_tab)
                findViewById<RelativeLayout>(R.id.rl_favouriteTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_userTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<RelativeLayout>(R.id.rl_recentTab).background = ContextCompat.getDrawable(this, R.drawable.shoutout_inactive_tab)
                findViewById<ImageView>(R.id.iv_recentView).setImageResource(R.drawable.ic_forkout_recent_gray_small)
                findViewById<ImageView>(R.id.iv_favouriteView).setImageResource(R.drawable.ic_forkout_favourite_gray_small)
                findViewById<ImageView>(R.id.iv_groupView).setImageResource(R.drawable.ic_group_white_small)
                findViewById<ImageView>(R.id.iv_userView).setImageResource(R.drawable.ic_forkout_user_gray_small)
                filterTheList(4)
            }
        }
    }

    /**
     * On the UI thread: empties the shown list, rebuilds it for the tab from originalContacts, and
     * reapplies the current search text so the query survives a tab change. An empty result shows
     * noData instead of the list.
     */
    private fun filterTheList(activeTab: Int) {
        runOnUiThread {
            try {
                if (contactList != null && contactList.size > 0) {
                    contactList.clear()
                    contactsAdapter!!.setList(contactList);
                    contactsAdapter!!.notifyDataSetChanged()
                }
                contactList = getTheListInTabType(activeTab)
                if (contactList != null && contactList.size > 0) {

                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                    if (contactsAdapter == null) {
                        contactsAdapter = ForwardORShareAdapter(
                            this@SelectContactToShareActivity, contactList,
                            WORKSPACEUSERID,
                            if (INTENT_ACTION == "com_torviro_troopmessenger_forward_message") true else false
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
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
    }

    // Recent tab
    fun recentList(view: View) {
        // SELECTED_TAB is stored first, so a later workspace switch reloads this tab.
        SELECTED_TAB = 1
        changeTheListAndTabStle(SELECTED_TAB)
    }

    // Favourite tab
    fun favouriteList(view: View) {
        SELECTED_TAB = 2
        changeTheListAndTabStle(SELECTED_TAB)
    }

    // Group tab
    fun groupList(view: View) {
        SELECTED_TAB = 4
        changeTheListAndTabStle(SELECTED_TAB)
    }

    // User tab
    fun userList(view: View) {
        SELECTED_TAB = 3
        changeTheListAndTabStle(SELECTED_TAB)
    }

    /**
     * Toggles the forward marker for a forwarded message
     */
    fun forwardMarkar(view: View) {
        // The value reaches the caller as the is_forward_mark extra in sendForwardMessages.
        if (isForwardMarker) {
            isForwardMarker = false
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_unselected_marker)
        } else {
            isForwardMarker = true
            findViewById<ImageView>(R.id.iv_forward_mark).setImageResource(R.drawable.ic_selected_marker)
        }

    }

    /**
     * Toggles the marker for forwarding the caption
     */
    fun captionMarkar(view: View) {
        // The value reaches the caller as the is_forward_caption extra in sendForwardMessages.
        if (is_forward_caption) {
            is_forward_caption = false
            findViewById<ImageView>(R.id.iv_caption_mark).setImageResource(R.drawable.ic_unselected_marker)
        } else {
            is_forward_caption = true
            findViewById<ImageView>(R.id.iv_caption_mark).setImageResource(R.drawable.ic_selected_marker)
        }

    }

    /**
     * Clears isSelected on rows of the shown list with the same positive entity_id and
     * entity_type, redrawing each, then takes the strip adapter's remaining list as
     * selectedContactList. When that is empty the margin is reset and the strip hidden; the count
     * is then refreshed.
     */
    fun removeMemberintoContactList(item: ForkoutModel) {
        runOnUiThread {
            try {
                if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).text.toString().length > 0) {
                    findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
                    findViewById<EditText>(R.id.search).selectAll()
                }
                if (contactList != null && contactList.size > 0) {
                    var i = 0;
                    // Rows with entity_id 0 or below are never cleared by this match.
                    contactList.forEachIndexed { position, item_model ->
                        if (contactList[position].entity_id > 0 &&
                            contactList[position].entity_id.toString() == item.entity_id.toString() &&
                            contactList[position].entity_type == item.entity_type
                        ) {
                            contactList[position].isSelected = 0
                            if (contactsAdapter != null) {
                                contactsAdapter!!.notifyItemChanged(position, contactList[position])
                            }

                        }

                    }
                    // selectedContactList now refers to the list the strip adapter returns.
                    selectedContactList = contactSelectedAdapter!!.getTheAvailableList()

                    if (selectedContactList != null && selectedContactList.size == 0) {
                        val layoutParams = findViewById<RecyclerView>(R.id.contactsList).layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.setMargins(0, 0, 0, 0)
                        findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                    }

                    // i counts remaining entries with isSelected 1; setSelectedCount itself stores
                    // selectedContactList.size.
                    selectedContactList.forEachIndexed { position, item ->
                        if (item.isSelected == 1) {
                            i++
                        }
                    }

                    setSelectedCount(i)


                }


            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        }
    }
}
