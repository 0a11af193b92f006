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

class FileShareActivity : BaseAppCompactActivity() {
    var is_forward_mark:Boolean = true
    var imageUris: ArrayList<Uri> = ArrayList()
    var isForwardEnabled: Boolean = false
    var contactList = ArrayList<ForkoutModel>()
    var originalContacts = ArrayList<ForkoutModel>()
    var selectedContactList = ArrayList<ForkoutModel>()
    var mediaContent = ArrayList<ShareMedia>()
    var contactsAdapter: ForwardORShareAdapter? = null
    var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    var selectedMessageIds: JSONObject? = null
    var action: String? = null
    var SELECTED_TAB = 1
    var type: String? = null
    var messageType = 0
    var shareData: String = ""
    var select_user_id: String = ""
    var messagesIdsArray = JSONArray()
    var pathsArray = JSONArray()
    var progressBar: ProgressBar? = null
    var viewModel: RecentChatViewModel? = null
    lateinit var windowInfoTracker: WindowInfoTracker
    var is_multiple = false
    private var companytab: View? = null
    private var count = 0

    var usertouserchatEnabled = false

    private var dialog: Dialog? = null

    private val recyclerScrollListener: RecyclerScrollListener =
        object : RecyclerScrollListener() {
            override fun onScrollUp() {

            }

            override fun onScrollDown() {
            }

            override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy <= 0 means the list moved up or not at all. Only then is the button hidden,
                // once the first fully visible row is among the top three.
                if (dy <= 0) {
                    val visibleItemCount: Int =
                        layoutManager!!.getItemCount()
                    // This holds the first completely visible position, not the last visible one.
                    val lastVisible: Int =
                        layoutManager!!.findFirstCompletelyVisibleItemPosition()
                    // Near the top: hide the scroll-up button
                    if (lastVisible < 3 && findViewById<ImageButton>(R.id.scrollUp) != null) {
                        if (findViewById<ImageButton>(R.id.scrollUp).visibility == View.VISIBLE) {
                            // Scroll callbacks run on the main thread, so the posted change runs
                            // after this callback returns.
                            Handler(Looper.getMainLooper()).post {
                                findViewById<ImageButton>(R.id.scrollUp).visibility = View.GONE
                            }
                        }
                    }

                }
                val first: Int = layoutManager!!.findFirstVisibleItemPosition()
                // The button is shown once the first visible row is past index 3, in any scroll
                // direction. The hide check above uses a different position and a stricter bound.
                if (first > 3 && findViewById<ImageButton>(R.id.scrollUp) != null) {
                    if (findViewById<ImageButton>(R.id.scrollUp).getVisibility() != View.VISIBLE) {
                        Handler(Looper.getMainLooper()).post {
                            findViewById<ImageButton>(R.id.scrollUp).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

    var linearLayoutManager: LinearLayoutManager? = null
    var layoutManager: LinearLayoutManager? = null
    var isMyDeck = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            Navigation.openLoginPage(this)
            finish()
        }

        viewModel = ViewModelProviders.of(this)[RecentChatViewModel::class.java]
        setContentView(R.layout.activity_select_contact_to_share)
        // The handler is shared through HandlerHolder so other code can post permission updates
        // here. onDestroy clears it.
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
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)

        // Pixels to dp, e.g. 1080 px at density 2.625 is about 411 dp, which is COMPACT.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        // Below 600 dp is COMPACT, 600 to 839 is MEDIUM, and 840 or more is EXPANDED.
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

            previousWidths = widthDp
            previousHeights = heightDps

            recreate()

        } else {
            // On the first call both stored sizes are still 0, so the sizes are only recorded. If
            // just one dimension changed, they are also only recorded.
            previousWidths = widthDp
            previousHeights = heightDps
        }

        // Below 480 dp is COMPACT, 480 to 899 is MEDIUM, and 900 or more is EXPANDED.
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

    override fun onResume() {
        // The secure flag is touched only for a logged-in, restored session. Otherwise the window
        // flags stay as they were.
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(
                    WORKSPACEID
                )
            ) {
                // FLAG_SECURE blocks screenshots and screen recording while this workspace lacks
                // the screen-share permission.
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
    override fun onDestroy() {
        HandlerHolder.shareuiHandler = null
        super.onDestroy()

    }



    /**
     * These fields are shared by every instance. Each handled intent overwrites the workspace ids.
     */
    companion object {
        private var isplanExpired = false
        private var planType = 0
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
    }

    var message_type = 0
    fun handleIntent() {
        this.setIntent(intent)
        action = intent.action
        // Intents without a MIME type fall back to "application", so type is non-null for the rest
        // of this method.
        type = if (intent.type != null) intent.type else "application"

        // Both extras are required. A missing one throws NullPointerException here.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        isMyDeck = intent.getBooleanExtra("isMyDeck", false)
        // For the current workspace, permissions come from the application state. Any other
        // workspace is looked up in the database.
        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {

            isForwardEnabled = MessengerApplication.isForwardEnabled()
            isplanExpired = MessengerApplication.isMessengerPlanExpired()
            planType = MessengerApplication.PLAN_TYPE
        } else {
            // Read the forward permission of the other workspace from the database
            Thread({
                val globalPermission =
                    MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(
                        WORKSPACEID
                    )
                if (globalPermission.permission != null) {
                    val permission: JSONObject? =
                        Helper.stringToJsonObject(globalPermission.permission)
                    if (permission != null && permission.has("17")) {
                        val moduleObject = permission.optJSONObject("17")
                        // A missing "forward" key reads as 0, so only an explicit 1 enables
                        // forwarding.
                        val forwardPermission = moduleObject.optInt("forward")
                        isForwardEnabled = forwardPermission == 1
                    }
                }
            }).start()
        }

        if (!isMyDeck) {

            // The message list is parsed only when it is present, non-blank and not the literal
            // text "null".
            if (this.intent.getStringExtra("messagelist") != null) if (!this.intent.getStringExtra("messagelist")!!
                    .trim().isEmpty() && !this.intent.getStringExtra("messagelist")
                    .equals("null")
            ) {
                messagesIdsArray = Helper.stringToJsonArray(this.intent.getStringExtra("messagelist"))!!
            }
            // The path list uses the same filter as the message list.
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
            // vCard shares go to the contact handler. Every other single share is treated as a
            // file.
            if (type!!.startsWith("text/x-vcard")) {
                handleContactSendData()
            } else {
                handleSingleFile()
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == action) {
            handleSendMultipleImages()
        }


        if (type != null) {
            // The message_type extra is read only for audio types. Other types keep 0.
            if (type!!.startsWith("audio/")) {
                messageType = intent.getIntExtra("message_type", 0)
            }
        }
        // This takes isForwardEnabled as it stands when the line runs.
        is_forward_mark = isForwardEnabled
        setViews()
    }



   private var havingbject = JSONObject()

    /**
     * msg.obj must be a JSONObject for both codes, or the cast throws ClassCastException.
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
                    val jsonObject: JSONObject =
                        msg.obj as JSONObject
                    // Permissions are updated before the one-to-one chat check so that the check
                    // sees the new values.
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

}
