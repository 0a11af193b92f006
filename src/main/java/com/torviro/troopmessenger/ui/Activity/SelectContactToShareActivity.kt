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
import com.torviro.troopmessenger.Helpers.Values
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

class SelectContactToShareActivity : BaseAppCompactActivity() {
    var INTENT_ACTION = ""
    var INTENT_TYPE = ""
    var imageUris = ArrayList<Uri>()
    var shareData: String = ""
    var WORKSPACEID: String = ""
    var WORKSPACEUSERID: String = ""
    var isForwardEnabled = false
    var isForwardMarker = true
    var isVisibleMyDeck = false
    var contactList = ArrayList<ForkoutModel>()
    var originalContacts = ArrayList<ForkoutModel>()
    var selectedContactList = ArrayList<ForkoutModel>()
    var mediaContent = ArrayList<ShareMedia>()
    var messageType = -1
    var dialog : Dialog? = null
    var isplanExpired = false
    var planType = 0
    var layoutManager: LinearLayoutManager? = null
    var companytab: View? = null
    var contactsAdapter: ForwardORShareAdapter? = null
    var contactSelectedAdapter: ForkoutContactSelectedAdapter? = null
    var progressBar: ProgressBar? = null
    var SELECTED_TAB = 1
    var selectedMessageIds :JSONObject? = null
    var viewModel: RecentChatViewModel? = null
    var withcaption = false
    var is_forward_caption = false

    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Re-applies FLAG_SECURE from the current screenshare permission. If one-to-one chat
            // is enabled but that permission is now missing, the screen closes.
            if (msg.what == 1125) {
                // Window flags are changed on the UI thread.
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

                if (usertouserchatEnabled) {
                    if (!Helper.checkMiscllaneousPermission(WORKSPACEID, "one_one_chat")) {
                        this@SelectContactToShareActivity.finish()
                    }
                }
            }
        }
    }

    var recyclerScrollListener: RecyclerScrollListener = object :
        RecyclerScrollListener() {
        override fun onScrollUp() {

        }

        override fun onScrollDown() {

        }

        override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // When scrolling up or not moving, the scroll-up button hides once the first fully
            // visible item is within the top three.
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

            // The button shows past position 3. At exactly 3 its visibility is left unchanged,
            // which avoids flicker.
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

    private var havingbject = JSONObject()
    var usertouserchatEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!MessengerApplication.sharedPreferences.getBoolean("loginStatus", false)) {
            Navigation.openLoginPage(this)
            finish()
        }

        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        setContentView(R.layout.activity_select_contact_to_share)

        // Publishes uiHandler so messages with what 1125 can reach this screen and re-check
        // workspace permissions.
        HandlerHolder.selectContactShareUiHandler = uiHandler
        handleIntent()
        // Must be assigned before onWindowLayoutInfoChanges(), which reads this lateinit field.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * To get layout informations
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and restarted on start, and each layout emission re-measures the window.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@SelectContactToShareActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    lateinit var windowInfoTracker: WindowInfoTracker
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    /**
     * To Split view State (Tablet/Fold)
     */
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this@SelectContactToShareActivity)

        // Converts pixels to dp so the breakpoints are density independent; for example, 1080 px
        // at density 2.625 gives about 411 dp, which is COMPACT.
        val width = metrics.bounds.width() / resources.displayMetrics.density
        // Width breakpoints: below 600 dp is COMPACT, 600 up to 840 dp is MEDIUM, and 840 dp or
        // more is EXPANDED.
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
        // Recreates only when both width and height change after a first measurement; the first
        // call just records the size. For example, 411×891 dp becoming 673×841 dp (unfolding)
        // triggers recreate(), while a change in width alone does not.
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != width && previousHeights != height) {
            previousWidths = width
            previousHeights = height
            recreate()
            return
        }
        previousWidths = width
        previousHeights = height

        // Height uses its own breakpoints: below 480 dp is COMPACT, 480 up to 900 dp is MEDIUM,
        // and 900 dp or more is EXPANDED.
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

    override fun onResume() {
        // The screenshare check runs only once the user is logged in and the restore has finished.
        // FLAG_SECURE blocks screenshots and screen capture of this window.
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


    fun handleIntent() {
        // Throws if the launching intent carries no action.
        INTENT_ACTION = intent.action!!
        if (intent.type != null) {
            INTENT_TYPE = intent.type!!
        }

        // workspace_userid is read with !!, so callers passing workspace_id must also pass
        // workspace_userid.
        if (intent.getStringExtra("workspace_id") != null) {
            WORKSPACEID = intent.getStringExtra("workspace_id")!!
            WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        } else {
            WORKSPACEID = MessengerApplication.WORKSPACE_ID
            WORKSPACEUSERID = MessengerApplication.WORKSPACE_USERID
        }
        // message_type is read only for audio MIME types; otherwise messageType stays -1.
        if (INTENT_TYPE.startsWith("audio/")) {
            messageType = intent.getIntExtra("message_type", 0)
        }
        // The current workspace uses the app's cached values. Other workspaces keep the default
        // plan fields, and isForwardEnabled is filled in later from the database.
        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
            isForwardEnabled = MessengerApplication.isForwardEnabled()
            isplanExpired = MessengerApplication.isMessengerPlanExpired()
            planType = MessengerApplication.PLAN_TYPE
        } else {
            // The database read runs off the main thread, so isForwardEnabled may still be false
            // when setView() runs.
            Thread {
                val data = MessengerApplication.dataBase.permissionDAO.getTheGloblaPermission(WORKSPACEID)
                if (data.permission != null) {
                    val tempPermission = Helper.stringToJsonObject(data.permission)
                    // Forwarding is enabled only when permission group "17" has forward == 1.
                    if (tempPermission != null && tempPermission.has("17")) {
                        isForwardEnabled = tempPermission.optJSONObject(
                            "17"
                        ).optInt("forward") == 1
                    }
                }
            }.start()
        }

        // Attachments are read now only if storage permission is already granted. Otherwise
        // request code 123 is raised, and only on API 23+, where runtime permissions exist.
        if (INTENT_ACTION == Intent.ACTION_SEND || INTENT_ACTION == Intent.ACTION_SEND_MULTIPLE) {
            if (!Utils.checkStoragePermissions(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                        Values.Permissions.STORAGE_PERMISSIONS_LIST, 123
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

        setView()
    }

    fun handleForwardMessages() {
        selectedMessageIds = Helper.stringToJsonObject(intent.getStringExtra("com_torviro_troopmessenger_action_data"))
        // A missing or unparsable forward payload leaves the screen.
        if(selectedMessageIds == null){
            onBackPressed()
        }
    }
}
