/*
 * Shows one workspace's notify messages as a paged list with search, a priority filter,
 * multi-select recall, a full-message dialog and an optional lock sheet. onCreate resets the
 * shared companion flags, starts the lock check, then runs handleInit. handleInit reads the
 * workspace extras, loads the user's role, orange membership and notify permissions on a worker
 * thread, and calls setView, which builds the RecyclerView and calls loadNotifies. loadNotifies
 * streams paging data into NotifyAdapter. Each load-state change copies the adapter snapshot into
 * notifyList, and setUpNotifyMessage then marks date headers, restores selection and groups rows.
 * Two Handlers carry events: uiHandler takes messages from other code through HandlerHolder, and
 * adapterHandler takes selection, full-view and recall events from the adapter.
 */
package com.torviro.troopmessenger.notify

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.NotificationHelper
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.dataBase.Setting
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import io.socket.client.Ack

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds all per-screen state as mutable fields. handleInit must run before setView, because the
 * adapter is built with WORKSPACEUSERID and WORKSPACEID.
 */
class NotifyActivity : BaseAppCompactActivity() {

    /**
     * Filled from the "workspace_id" intent extra in handleInit. It is the key for every DAO
     * query, every socket payload and the permissionObject lookup.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    /**
     * Written by the worker thread in handleInit before checkAndUpdateCondition runs. It decides
     * whether the orange_users or the users rules apply.
     */
    var isOrangeMember = false

    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp. A value of 0 means nothing has been measured yet, so the
     * first measurement never triggers recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f

    /**
     * The current paging collection. loadNotifies cancels it before starting a new one, so only
     * the latest filter and search text feed the adapter.
     */
    var messageLoadjob: Job? = null

    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@NotifyActivity)
                    .collect { layoutInfo ->

                    }
            }
        }
    }

    /**
     * Converts the window's pixel bounds to dp by dividing by density. For example, 1080 px at
     * density 2.625 gives about 411 dp, which falls in COMPACT (below 600). Height uses different
     * cut-offs: below 480 is COMPACT and below 900 is MEDIUM.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val displayMetrics = resources.displayMetrics
        val dpWidth = metrics.bounds.width() / displayMetrics.density
        val windowSize = when {
            dpWidth < 600f -> WindowSizeClass.COMPACT
            dpWidth < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val dpHeight = metrics.bounds.height() / displayMetrics.density
        val senseWidth = dpWidth
        val senseLengh = dpHeight
        val heightWindowSize = when {
            dpHeight < 480f -> WindowSizeClass.COMPACT
            dpHeight < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        // recreate happens only when a previous size exists and both width and height differ from
        // it. Rotating from 411x869 to 869x411 recreates the activity. A change in width alone
        // only stores the new values.
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != senseWidth && previousHeights != senseLengh) {
            previousWidths = senseWidth
            previousHeights = senseLengh
            recreate()
        } else {
            previousWidths = senseWidth
            previousHeights = senseLengh
        }

    }

    /**
     * Created in onCreate. loadNotifies uses it for its repository and also passes it into
     * fetchNotifyMessages.
     */
    var viewModel: RecentChatViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The companion flags are static, so they keep values from any earlier instance. They are
        // reset here before the permission check sets them again.
        LOGIN_USER_ID_ROLE = 2
        isNotifyEnabled = false
        isMineCreateNewNotify = false
        setContentView(R.layout.notify_main_layout)
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        // checkForLock reads the settings table, so it runs on a separate thread. It is skipped
        // when the app is already unlocked or a lock sheet is already open.
        if (!Helper.isUnLocked()) {
            val lockThread = Thread {
                if (!Helper.isLockFragmentOpened())
                    checkForLock()
            }
            lockThread.start()
        }
        NotificationHelper.stopSosRingtone()
        handleInit()

        // windowInfoTracker is lateinit and must be assigned before onWindowLayoutInfoChanges
        // reads it, or that call throws.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    override fun onResume() {
        // FLAG_SECURE is applied again on every resume, but only when both loginStatus and
        // restoreStatus are true. It blocks screenshots and screen recording unless the workspace
        // grants screenshare permission.
        if (MessengerApplication.sharedPreferences
                .getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences
                .getBoolean("restoreStatus", false)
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

    //Here For Lock
    var settingsSecurity: Setting? = null
    /**
     * Whichever lock sheet is currently shown. It is dismissed on a successful unlock.
     */
    var setImageLockFragment: BottomSheetDialogFragment? = null
    /**
     * If status is 1, the lock is active and type selects the sheet: 3 the fingerprint screen (API
     * 23+ only), 1 the lock screen, 2 the image lock with the stored attached_file. For type 3
     * below API 23, or any other type, no sheet is shown and the unlocked flag is left unchanged.
     * A missing row or any other status marks the app unlocked.
     */
    fun checkForLock() {
        try {
            if (!Helper.isUnLocked()) {
                try {
                    settingsSecurity =
                        MessengerApplication.dataBase.settingDAO.getSettings(1)
                    if (settingsSecurity != null && settingsSecurity!!.status == 1) {
                        when {
                            settingsSecurity!!.type.toInt() == 3 -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    val fragmentManager = supportFragmentManager
                                    setImageLockFragment =
                                        Navigation.showFingerPrintScreen(
                                            this,
                                            fragmentManager,
                                            loackListner
                                        )
                                }
                            }
                            settingsSecurity!!.type.toInt() == 1 -> setImageLockFragment =
                                Navigation.showLockScreen(supportFragmentManager, loackListner)
                            settingsSecurity!!.type.toInt() == 2 -> {
                                val fragmentManager = supportFragmentManager
                                setImageLockFragment = Navigation.validateImageLock(
                                    fragmentManager,
                                    loackListner,
                                    settingsSecurity!!.attached_file
                                )
                            }
                        }
                    } else {//    when lock type is NO

                        Helper.setUnLocked(true)
                    }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }

            } else {

                if (setImageLockFragment != null && !setImageLockFragment!!.isDetached)
                    setImageLockFragment!!.dismiss()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Receives results from the lock sheets. what 1 is success for type 3, which unlocks directly
     * and dismisses the sheet on the UI thread. For the other types, msg.obj is the entered value,
     * passed as "" when null. what 2 marks the app locked and calls onBackPressed.
     */
    var loackListner: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (settingsSecurity != null && settingsSecurity!!.type.toInt() == 3) {
                        Helper.setUnLocked(true)
                        if (setImageLockFragment != null && !setImageLockFragment!!.isDetached)
                            this@NotifyActivity.runOnUiThread {
                                try {
                                    if (setImageLockFragment != null && !setImageLockFragment!!.isDetached)
                                        setImageLockFragment!!.dismiss()
                                } catch (e: Exception) {
                                    Helper.printExceptions(e)
                                }
                            }
                    } else
                        if (msg.obj != null) validateLock(msg.obj as String) else validateLock(
                            ""
                        )
                }
                2 -> {
                    Helper.setUnLocked(false)
                    onBackPressed()
                }
            }
        }
    }


    /**
     * Needs settingsSecurity to have been loaded by checkForLock first, because of the !!. The
     * match is an exact string comparison. On a mismatch the sheet stays open and an Invalid toast
     * is shown. A null input does nothing.
     */
    fun validateLock(pattren: String?) {
        if (pattren != null) {
            if ((settingsSecurity!!.value == pattren)) {
                Helper.setUnLocked(true)
                if (setImageLockFragment != null && !setImageLockFragment!!.isDetached)
                    setImageLockFragment!!.dismiss()
            } else Utils.showToast(this, getString(R.string.Invalid))
        }
    }

    /**
     * Registered as HandlerHolder.notifyHandler in handleInit, so code outside this activity can
     * post to it. 1212 leaves the screen. 1136 reruns checkAndUpdateCondition, which finishes the
     * activity if notify is now disabled. 1139 only sets a flag, which is used on the next
     * load-state callback.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1212 -> onBackPressed()
                // permissions of the workspace changed
                1136 -> {
                    checkAndUpdateCondition()
                }
                // scroll to the newest notify once the list reloads
                1139 -> {
                    scrollToBottom = true
                }

            }
        }
    }


    /**
     * Total stored notifies for the workspace, read on the worker thread. setUpNotifyMessage uses
     * it to pick the empty-state view.
     */
    var countOfnotifies = 0
    fun handleInit() {
        HandlerHolder.notifyHandler = uiHandler
        // Both extras are read with !!, so starting this screen without them throws.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!

        Thread {
            // Role and orange membership are loaded before checkAndUpdateCondition in the same
            // thread, so the permission check sees the correct isOrangeMember.
            LOGIN_USER_ID_ROLE =
                MessengerApplication.dataBase.userDAO.getTheUserRole(WORKSPACEUSERID, WORKSPACEID)
            isOrangeMember =
                (MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)) == 1
            // This runs off the main thread and may call finish().
            checkAndUpdateCondition()
            countOfnotifies = MessengerApplication.dataBase.notifyDAO.countOFnotify(WORKSPACEID)
        }.start()

        Helper.clearNotifyNotification(this, WORKSPACEID)
        // setView does not wait for the worker thread. The list starts loading while the role,
        // permissions and countOfnotifies are still being read.
        setView()
    }

    override fun onDestroy() {
        // Clears the shared handler reference so that HandlerHolder no longer points at this
        // destroyed activity's handler.
        HandlerHolder.notifyHandler = null
        super.onDestroy()
    }

    /**
     * While notifies are selected, back clears the selection and posts 9 to leave selection mode.
     * Only when nothing is selected does back leave the screen.
     */
    override fun onBackPressed() {
        if (selectedList.size > 0) {
            this@NotifyActivity.runOnUiThread {
                adapter?.unSelectAllMessage()
                adapterHandler.obtainMessage(9).sendToTarget()
            }
            return
        }
        super.onBackPressed()
    }

    /**
     * The current workspace uses the cached MessengerApplication flags. Any other workspace parses
     * permissionObject. When that object has no entry for this workspace, both flags keep their
     * onCreate value of false, and the screen finishes.
     */
    fun checkAndUpdateCondition() {
        if (WORKSPACEID == MessengerApplication.WORKSPACE_ID) {
            isNotifyEnabled = MessengerApplication.NOTIFY_ENABLED
            isMineCreateNewNotify = MessengerApplication.NOTIFY_CREATE_PERMISSION
        } else {
            if (MessengerApplication.permissionObject != null && MessengerApplication.permissionObject.has(WORKSPACEID)) {
                val workspaceObject =
                    MessengerApplication.permissionObject.optJSONObject(WORKSPACEID)
                // permission "33" holds the notify settings of the workspace
                if (workspaceObject.has("33")) {
                    val notifyPermission = workspaceObject.optJSONObject("33")
                    if (notifyPermission != null) {
                        val is_enabled = notifyPermission.optInt("is_enabled")
                        isNotifyEnabled = is_enabled == 1
                        // Enabled with no communication_with lets the user create. When
                        // communication_with is present, all_users (or all_orange_users) equal to
                        // 1 allows creation. Equal to 0 with a non-empty list allows creation only
                        // if WORKSPACEUSERID is in that list. Equal to 0 with an empty list leaves
                        // isMineCreateNewNotify unchanged.
                        if (isNotifyEnabled && notifyPermission.has("communication_with")) {
                            // Non-orange members are checked against all_users and users. Orange
                            // members are checked against all_orange_users and orange_users.
                            if (!isOrangeMember) {
                                if (notifyPermission.optJSONObject("communication_with") != null && notifyPermission.optJSONObject(
                                        "communication_with"
                                    ).optInt("all_users") == 1
                                )
                                    isMineCreateNewNotify = true
                                else if (notifyPermission.optJSONObject("communication_with") != null && notifyPermission.optJSONObject(
                                        "communication_with"
                                    ).optInt("all_users") == 0
                                ) {
                                    if (notifyPermission.optJSONObject(
                                            "communication_with"
                                        ).has("users") && notifyPermission.optJSONObject(
                                            "communication_with"
                                        ).optJSONArray("users").length() > 0
                                    ) {
                                        val usersList =
                                            notifyPermission.optJSONObject("communication_with")
                                                .optJSONArray("users")
                                        var canCraete = false
                                        for (i in 0 until usersList.length()) {
                                            // Entries are compared as strings. For example, with
                                            // {"all_users":0,"users":[7,42]} and WORKSPACEUSERID
                                            // "42", the numeric 42 matches and creation is
                                            // allowed.
                                            if (usersList.get(i).toString() == WORKSPACEUSERID) {
                                                canCraete = true
                                                break
                                            }
                                        }
                                        isMineCreateNewNotify = canCraete
                                    }
                                }
                            } else {
                                if (notifyPermission.optJSONObject("communication_with") != null && notifyPermission.optJSONObject(
                                        "communication_with"
                                    ).optInt("all_orange_users") == 1
                                )
                                    isMineCreateNewNotify = true
                                else if (notifyPermission.optJSONObject("communication_with") != null && notifyPermission.optJSONObject(
                                        "communication_with"
                                    ).optInt("all_orange_users") == 0
                                ) {
                                    if (notifyPermission.optJSONObject(
                                            "communication_with"
                                        ).has("orange_users") && notifyPermission.optJSONObject(
                                            "communication_with"
                                        ).optJSONArray("orange_users").length() > 0
                                    ) {
                                        val usersList =
                                            notifyPermission.optJSONObject("communication_with")
                                                .optJSONArray("orange_users")
                                        var canCraete = false
                                        for (i in 0 until usersList.length()) {
                                            if (usersList.get(i).toString() == WORKSPACEUSERID) {
                                                canCraete = true
                                                break
                                            }
                                        }
                                        isMineCreateNewNotify = canCraete
                                    }
                                }
                            }
                        } else
                            isMineCreateNewNotify = true
                    } else
                        isNotifyEnabled = false

                } else {
                    // The workspace object has no entry for this permission, so both notify and
                    // creation are turned off.
                    isNotifyEnabled = false
                    isMineCreateNewNotify = false
                }
            }
        }
        // This covers both the first check and later rechecks from uiHandler 1136, so losing the
        // permission closes an open screen.
        if (!isNotifyEnabled) {
            finish()
        }
    }

    /**
     * Replaced on every load-state change by the adapter's current snapshot. Indexes match adapter
     * positions, which setUpNotifyMessage relies on for notifyItemChanged.
     */
    var notifyList = ArrayList<Notify>()

    var adapter: NotifyAdapter? = null

    var linearLayoutManager: LinearLayoutManager? = null


    /**
     * Sets up the title, search box, close and recall buttons, and the list, then starts the first
     * load. The close button only clears a selection and does not leave the screen.
     */
    fun setView() {
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Notify)
        findViewById<EditText>(R.id.search).hint = getString(R.string.Search)
        findViewById<ImageView>(R.id.iv_search_close).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.search).text.clear()
        })
        findViewById<ImageButton>(R.id.actionCloseBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (selectedList.size > 0)
                        this@NotifyActivity.runOnUiThread {
                            adapter?.unSelectAllMessage()
                            adapterHandler.obtainMessage(9)
                                .sendToTarget()
                        }
                }
            })

        linearLayoutManager = LinearLayoutManager(this@NotifyActivity)
        // reverseLayout draws position 0 at the bottom, so every scrollToPosition(0) in this
        // screen shows the bottom row.
        linearLayoutManager!!.reverseLayout = true
        findViewById<RecyclerView>(R.id.rcvNotifyList).layoutManager = linearLayoutManager
        adapter = NotifyAdapter(this@NotifyActivity, adapterHandler, WORKSPACEUSERID, WORKSPACEID)
        // With no item animator, the many notifyItemChanged calls from setUpNotifyMessage redraw
        // rows without change animations.
        findViewById<RecyclerView>(R.id.rcvNotifyList).itemAnimator = null
        findViewById<RecyclerView>(R.id.rcvNotifyList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rcvNotifyList).adapter = adapter
        findViewById<RecyclerView>(R.id.rcvNotifyList).addOnScrollListener(recyclerScrollListener)

        // Recall has two gates. If the adapter reports recall disabled, an admin-disabled toast is
        // shown. If checisRecallAvaiable fails, a cannot-perform toast is shown. In both failure
        // cases the selection is cleared.
        findViewById<LinearLayout>(R.id.notifyActionRecall)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (adapter!!.checkRecallEnabled()) {
                        if (checisRecallAvaiable())
                            emitRecall()
                        else {
                            this@NotifyActivity.runOnUiThread {
                                adapter?.unSelectAllMessage()
                                if (selectedList.size > 0)
                                    adapterHandler.obtainMessage(9)
                                        .sendToTarget()
                            }
                            Utils.showToast(
                                this@NotifyActivity,
                                getString(R.string.Cannot_perform_this_action_now)
                            )
                        }

                    } else {
                        this@NotifyActivity.runOnUiThread {
                            adapter?.unSelectAllMessage()
                            if (selectedList.size > 0)
                                adapterHandler.obtainMessage(9)
                                    .sendToTarget()
                        }
                        Utils.showToast(
                            this@NotifyActivity,
                            getString(R.string.TM_admin_disabled_Recall)
                        )
                    }

                }
            })
        // Each keystroke updates the clear icon, stores the untrimmed text, clears any selection
        // and restarts the paged load. Only the icon check uses the trimmed text.
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                findViewById<ImageView>(R.id.iv_search_close).visibility =
                    if (charSequence.toString()
                            .trim().isNotEmpty()
                    ) View.VISIBLE else View.GONE
                SEARCH_TEXT = charSequence!!.toString()
                if (selectedList.size > 0)
                    this@NotifyActivity.runOnUiThread {
                        adapter?.unSelectAllMessage()
                        adapterHandler.obtainMessage(9)
                            .sendToTarget()
                    }
                loadNotifies()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        loadNotifies()
    }

    /**
     * Role 1 may always recall. Other roles defer to the adapter while something is selected. An
     * empty selection returns true.
     */
    fun checisRecallAvaiable(): Boolean {
        return if (LOGIN_USER_ID_ROLE == 1) true else if (selectedList.size > 0) adapter!!.checkisAvailbleRecall() else true
    }

    //Emit Recall
    fun emitRecall() {
        try {
            // With no selected ids, nothing is emitted, but the selection reset below still runs.
            if (adapter!!.getSelectedList() != null && adapter!!.getSelectedList().length() > 0) {
                val notifyJson = JSONObject()
                notifyJson.put("workspace_id", WORKSPACEID)
                notifyJson.put("notify_id", adapter!!.getSelectedList())
                MessengerApplication.mSocket!!.emit("notify_recall",
                    notifyJson,
                    Ack { objects ->
                        val notify_id = (objects[0] as JSONObject).optJSONArray("notify_id")
                        val nofityLongArray = ArrayList<Long>()
                        for (i in 0 until notify_id.length()) {
                            nofityLongArray.add(notify_id.get(i).toString().toLong())
                        }
                        if (nofityLongArray.size > 0) {
                            val updateMessage = Thread(Runnable {
                                val recallParams = JSONObject()
                                val NAME = MessengerApplication.dataBase.userDAO.getTheUseName(WORKSPACEID, WORKSPACEUSERID)
                                recallParams.put("user_id", WORKSPACEUSERID)
                                recallParams.put("name", NAME)
                                MessengerApplication.dataBase.notifyDAO.updateMessageStatusToRecall(nofityLongArray, WORKSPACEID.trim(), recallParams.toString())
                            })
                            updateMessage.start()
                        }
                    })
            }
            this@NotifyActivity.runOnUiThread {
                adapter?.unSelectAllMessage()
                if (selectedList.size > 0)
                    adapterHandler.obtainMessage(9)
                        .sendToTarget()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Events from NotifyAdapter. 11 and 9 switch selection mode on and off, 10 refreshes the
     * selected ids, 16 opens the full-message dialog, and 1209 applies a recall to a single
     * notify.
     */
    private val adapterHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // selection mode started
                11 -> {
                    toggleSearch(true)
                    getSelectedNotifies()
                }
                // selection mode cancelled
                9 -> {
                    toggleSearch(false)
                    getSelectedNotifies()
                }
                10 -> getSelectedNotifies()
                16 -> {
                    val notify = msg.obj as Notify
                    showFullNotifyMessage(notify)
                }
                1209 -> {
                    val recallNotify = msg.obj as Notify
                    updateNotifyRecallMessage(recallNotify)
                }
            }
        }
    }

    // Marks a notify as recalled in the local database
    fun updateNotifyRecallMessage(recallNotify: Notify) {
        // The notify's message must be a JSON string. The recaller's user_id comes from it, and
        // the name is looked up for that id. Without user_id nothing is written. Any parse failure
        // is only logged.
        Thread(Runnable {
            try {
                val messageInString = recallNotify.message
                val messageObject = Helper.stringToJsonObject(messageInString!!)
                if (messageObject!!.has("user_id")) {
                    val NAME = MessengerApplication.dataBase.userDAO.getTheUseName(WORKSPACEID, messageObject.optString("user_id"))
                    val recallParams = JSONObject()
                    val recallRcId = ArrayList<Long>()
                    recallRcId.add(recallNotify.notify_id)
                    recallParams.put("user_id", messageObject.optInt("user_id"))
                    recallParams.put("name", NAME)
                    MessengerApplication.dataBase.notifyDAO.updateMessageStatusToRecall(recallRcId, WORKSPACEID.trim(), recallParams.toString())
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }).start()
    }

    /**
     * The ids currently selected in the adapter, refreshed by getSelectedNotifies. A size above
     * zero means selection mode, and many handlers check it before acting.
     */
    var selectedList = ArrayList<Long>()
    /**
     * true hides the common action bar and shows the action holder. false restores the bar and, if
     * ids are still selected, clears them and posts 9 again.
     */
    fun toggleSearch(show: Boolean) {
        if (show) {
            findViewById<RelativeLayout>(R.id.commonActionBar).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlActionsHolder).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.commonActionBar).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlActionsHolder).visibility = View.GONE
            if (selectedList.size > 0)
                this@NotifyActivity.runOnUiThread {
                    adapter?.unSelectAllMessage()
                    adapterHandler.obtainMessage(9)
                        .sendToTarget()
                }
        }
    }

    // Current priority filter and search text
    var FILTER_TYPE = -1
    /**
     * Both values are passed to fetchNotifyMessages. Changing either one alone does not reload;
     * filteTheList and the text watcher call loadNotifies after setting them.
     */
    var SEARCH_TEXT = ""


    fun getMoreNotifies() {
    }

    /**
     * Counts setUpNotifyMessage runs.
     */
    var called = 0
    /**
     * Guards the one-time registration of the load-state observers, because the same adapter
     * instance is reused across reloads.
     */
    private var loadStateObserved = false
    /**
     * Each call cancels the previous collection and empties notifyList, then collects a new
     * PagingData stream on Dispatchers.IO. collectLatest submits only the newest page data to the
     * adapter.
     */
    fun loadNotifies() {

        if (messageLoadjob != null) {
            messageLoadjob!!.cancel()
            notifyList.clear()
        }
        messageLoadjob = lifecycleScope.launch(Dispatchers.IO) {
            viewModel!!.getUserRepository().fetchNotifyMessages(
                WORKSPACEID,
                WORKSPACEUSERID,
                viewModel!!,
                FILTER_TYPE, SEARCH_TEXT
            ).collectLatest { pagingData ->
                adapter!!.submitData(pagingData)
            }
        }

        // The adapter is created once, so its load state observers are registered only once.
        if (loadStateObserved) return
        loadStateObserved = true
        lifecycleScope.launch {
            // The key is the append state while an append is loading, and the refresh state
            // otherwise. Repeated emissions with the same key are dropped, so the scroll below is
            // not repeated.
            adapter!!.loadStateFlow
                .distinctUntilChangedBy {
                    (if (it.source.append is LoadState.Loading) {
                        it.source.append
                    } else
                        it.refresh)
                }
                // Only react to cases where REFRESH completes i.e., NotLoading.
                .collectLatest {
                    if (it.refresh is LoadState.NotLoading)
                        findViewById<RecyclerView>(R.id.rcvNotifyList).scrollToPosition(0)
                }
        }
        adapter!!.addOnPagesUpdatedListener { }
        // On each load-state change, the visible snapshot is copied into notifyList and
        // setUpNotifyMessage reruns. This keeps header, grouping and selection flags in step with
        // the current pages.
        adapter!!.addLoadStateListener { combinedLoadStates ->
            val notifies =
                adapter!!.snapshot().items as ArrayList<Notify?>
            notifyList = notifies as ArrayList<Notify>
            findViewById<RecyclerView>(R.id.rcvNotifyList).itemAnimator = null
            if (combinedLoadStates.append.endOfPaginationReached) {
                if (Utils.getConnectivityStatus(this@NotifyActivity)) {
                    val loadThread = Thread(Runnable {
                        getMoreNotifies()
                    })
                    loadThread.start()
                }
            }
            setUpNotifyMessage()
            // Set by uiHandler 1139. A worker thread waits 500 ms, then scrolls to position 0 on
            // the UI thread and clears the flag, so the flag is used by only one load-state
            // change.
            if (scrollToBottom) {
                val thread = Thread(Runnable {
                    Thread.sleep(500)
                    this@NotifyActivity.runOnUiThread {
                        scrollToBottom = false
                        findViewById<RecyclerView>(R.id.rcvNotifyList).scrollToPosition(0)
                        findViewById<RecyclerView>(R.id.rcvNotifyList).itemAnimator = null
                    }
                })
                thread.start()
            }
        }
    }

    /**
     * Collects the unread ids for this user. If the socket is connected, it emits notify_read.
     * Otherwise the ids are stored through Helper for later. Either way the rows are marked read
     * locally. An empty list does nothing.
     */
    fun updateNotifyCount() {

        val notifyHashList = MessengerApplication.dataBase.notifyDAO.fetchUnreadNotify(WORKSPACEID, WORKSPACEUSERID)
        if (!notifyHashList.isEmpty() && MessengerApplication.mSocket != null && MessengerApplication.mSocket!!.connected()) {
            val idsjson = JSONArray(notifyHashList)
            val notifyObject = JSONObject()
            notifyObject.put("notify_id", idsjson)
            notifyObject.put("workspace_id", WORKSPACEID)
            MessengerApplication.mSocket!!
                .emit("notify_read", notifyObject, Ack { })
            MessengerApplication.dataBase.notifyDAO.updateUnreadMessages(WORKSPACEID, WORKSPACEUSERID)
        } else if (!notifyHashList.isEmpty()) {
            Helper.storeOfflineNotifyReadMessages(notifyHashList, WORKSPACEID)
            MessengerApplication.dataBase.notifyDAO.updateUnreadMessages(WORKSPACEID, WORKSPACEUSERID)
        }
    }

    /**
     * Cleared only by the delayed scroll in the load-state listener.
     */
    var scrollToBottom = false
    /**
     * When above zero, the row at index unreadCount - 1 gets the unread label with the count. The
     * list is also scrolled toward that row if it is not visible.
     */
    var unreadCount = 0
    /**
     * Walks from the highest index down to 0, with temp holding the last header date seen. The
     * first row of each new date gets header 1 and the label. For example, dates Mon, Mon, Tue,
     * Tue at indexes 3..0 give headers at 3 and 1. Rows with an empty converted date are skipped
     * for headers.
     */
    fun setUpNotifyMessage() {
        called++
        if (!notifyList.isEmpty()) {
            findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.GONE
            var temp = ""
            var i = notifyList.size - 1
            while (i >= 0) {
                val date = Helper.indiaTimeTolocalTime1(adapter!!.snapshot().items.get(i).created_at!!)
                if (date!!.isNotEmpty() && date != "") {
                    val headerDate = TimeHelper.getInstance().getMessagesDates(date)!!
                    if (temp != headerDate) {
                        notifyList.get(i).setHeader(1)
                        notifyList.get(i).chatTimeHeaderLable  = headerDate
                        adapter!!.notifyItemChanged(i, notifyList.get(i))
                    } else
                        notifyList.get(i).setHeader(0)
                    notifyList.get(i).chatTimeHeaderLable = headerDate
                    temp = headerDate
                }

                // Selection is restored by notify_id, because the rows are new objects after each
                // reload.
                if (selectedList.size > 0) {
                    for (j in selectedList.indices) {
                        if (selectedList.get(j) == notifyList.get(i).notify_id) {
                            notifyList.get(i).setSelected(1)
                            adapter!!.notifyItemChanged(i, notifyList.get(i))
                        }
                    }
                }

                if (unreadCount > 0 && unreadCount == i + 1) {
                    notifyList.get(i)
                        .setProgrssvalue(getString(R.string.Unread_Messages) + " (" + unreadCount + ")")
                }
                val sender_id = notifyList.get(i).getSender_id()
                val priority = notifyList.get(i).getPriority()
                val isHeader = notifyList.get(i).isHeader()
                // Group consecutive notifies from the same sender with the same priority
                var k = i + 1
                while (k < notifyList.size && notifyList.get(k).getSender_id() == sender_id && notifyList.get(k).getPriority() == priority && isHeader == 0) {
                    notifyList.get(i).setSameMember(1)
                    adapter!!.notifyItemChanged(i, notifyList.get(i))
                    k++
                }
                i--
            }

            if (unreadCount > 0)
                // A one-time layout listener removes itself after the first layout. Before that,
                // it scrolls to unreadCount + 1 and shows scrolldown_viewer when the last visible
                // position is below unreadCount.
                findViewById<RecyclerView>(R.id.rcvNotifyList).getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            if (linearLayoutManager!!.findLastVisibleItemPosition() < unreadCount) {
                                findViewById<RecyclerView>(R.id.rcvNotifyList).scrollToPosition(unreadCount + 1)
                                if (findViewById<RelativeLayout>(R.id.scrolldown_viewer) != null && findViewById<RelativeLayout>(R.id.scrolldown_viewer).getVisibility() == View.GONE)
                                    findViewById<RelativeLayout>(R.id.scrolldown_viewer).visibility = View.VISIBLE
                            }
                            findViewById<RecyclerView>(R.id.rcvNotifyList)
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this)
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }

                    }
                })
        } else {
            // An empty list shows the no-data view when the workspace has no notifies. It hides
            // the view when there is no search or filter, and shows it when a search or filter
            // matched nothing.
            if (countOfnotifies == 0)
                findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
            else if (SEARCH_TEXT.trim().isEmpty() && FILTER_TYPE == -1)
                findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.GONE
            else
                findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
        }
    }

    /**
     * The dialog is sized to 95% of the device width and 80% of its height. For example, 1080x2340
     * gives 1026x1872. It has the same FLAG_SECURE rule as the activity.
     */
    private fun showFullNotifyMessage(notify: Notify) {

        val notifyFulldialog = Dialog(this@NotifyActivity)
        notifyFulldialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        notifyFulldialog.setContentView(R.layout.notify_full_message)
        notifyFulldialog.window!!.attributes.width =
            (Helper.getDeviceMetrics(this).widthPixels * 0.95).toInt()
        notifyFulldialog.window!!.attributes.height =
            (Helper.getDeviceMetrics(this).heightPixels * 0.8).toInt()
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            notifyFulldialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            notifyFulldialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        notifyFulldialog.window!!.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(this@NotifyActivity, R.color.transparent))
        )
        val notifySenderName = notifyFulldialog.findViewById<TextView>(R.id.notifySenderName)
        val notifyMessage = notifyFulldialog.findViewById<TextView>(R.id.notifyMessage)
        val notifyClose = notifyFulldialog.findViewById<ImageView>(R.id.notifyClose)
        notifySenderName.text = notify.sender_name
        notifyMessage.text = notify.message
        notifyClose.setOnClickListener { notifyFulldialog.dismiss() }
        notifyFulldialog.show()
    }

    /**
     * Replaces selectedList with the adapter's list. Without an adapter the old list stays.
     */
    fun getSelectedNotifies() {
        if (adapter != null)
            selectedList = adapter!!.getSelectedListID()
    }

    var recyclerScrollListener: RecyclerScrollListener =
        object : RecyclerScrollListener() {
            override fun onScrollUp() {}
            override fun onScrollDown() {}
            override fun onScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    val totalItemCount = linearLayoutManager!!.itemCount
                    val last_visible_item = linearLayoutManager!!.findLastVisibleItemPosition()
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }
        }

    //Filter
    fun priorityFilterDialog() {
        val priorityDilaog = Dialog(this, R.style.common_dialog)
        priorityDilaog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflate = LayoutInflater.from(
            this@NotifyActivity
        ).inflate(R.layout.notify_filter_pop_layout, null)
        priorityDilaog.setContentView(inflate)
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            priorityDilaog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            priorityDilaog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val displayMetrics = DisplayMetrics()
        windowManager!!.defaultDisplay.getMetrics(displayMetrics)
        priorityDilaog.window!!.attributes.width = (displayMetrics.widthPixels * .85).toInt()
        priorityDilaog.window!!.setBackgroundDrawableResource(R.color.transparent)
        val ivFilterReset = priorityDilaog.findViewById<ImageView>(R.id.ivFilterReset)
        val actionRegular = priorityDilaog.findViewById<RelativeLayout>(R.id.actionRegular)
        val regularImageSelect = priorityDilaog.findViewById<ImageView>(R.id.regularImageSelect)
        val actionTimeSensitive =
            priorityDilaog.findViewById<RelativeLayout>(R.id.actionTimeSensitive)
        val timesensitiveImageSelect =
            priorityDilaog.findViewById<ImageView>(R.id.timesensitiveImageSelect)
        val actionUrgent = priorityDilaog.findViewById<RelativeLayout>(R.id.actionUrgent)
        val urgentImageSelect = priorityDilaog.findViewById<ImageView>(R.id.urgentImageSelect)
        val actionSos = priorityDilaog.findViewById<RelativeLayout>(R.id.actionSos)
        val sosImageSelect = priorityDilaog.findViewById<ImageView>(R.id.sosImageSelect)
        when (FILTER_TYPE) {
            0 -> regularImageSelect.setImageResource(R.drawable.ic_check_mark_active)
            1 -> timesensitiveImageSelect.setImageResource(R.drawable.ic_check_mark_active)
            2 -> urgentImageSelect.setImageResource(R.drawable.ic_check_mark_active)
            3 -> sosImageSelect.setImageResource(R.drawable.ic_check_mark_active)
        }
        ivFilterReset.setOnClickListener {
            priorityDilaog.dismiss()
            if (FILTER_TYPE != -1) filteTheList(-1)
        }
        actionRegular.setOnClickListener {
            priorityDilaog.dismiss()
            if (FILTER_TYPE != 0) filteTheList(0)
        }
        actionTimeSensitive.setOnClickListener {
            priorityDilaog.dismiss()
            if (FILTER_TYPE != 1) filteTheList(1)
        }
        actionUrgent.setOnClickListener {
            priorityDilaog.dismiss()
            if (FILTER_TYPE != 2) filteTheList(2)
        }
        actionSos.setOnClickListener {
            priorityDilaog.dismiss()
            if (FILTER_TYPE != 3) filteTheList(3)
        }
        priorityDilaog.show()
    }

    /**
     * The View parameter matches the signature Android requires for click handlers named in a
     * layout's onClick attribute.
     */
    fun openFilterDialog(view: View) {
        priorityFilterDialog()
    }

    /**
     * Unlike the dialog, these PopupWindow helpers reapply their filter even when it is already
     * active.
     */
    private fun openFilterDialogRegular(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        filteTheList(0)
    }

    private fun openFilterDialogTimeSensitive(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        filteTheList(1)
    }

    private fun openFilterDialogUrgent(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        filteTheList(2)
    }

    private fun openFilterDialogSos(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        filteTheList(3)
    }

    private fun openFilterDialogReset(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        filteTheList(-1)
    }

    /**
     * Stores the filter, clears any selection, then reloads with the current search text.
     */
    fun filteTheList(filterType: Int) {
        FILTER_TYPE = filterType
        if (selectedList.size > 0)
            this@NotifyActivity.runOnUiThread {
                adapter?.unSelectAllMessage()
                adapterHandler.obtainMessage(9).sendToTarget()
            }
        loadNotifies()
    }

    /**
     * Passes the same two extras that handleInit reads here. Permission comes from the
     * isMineCreateNewNotify value set by checkAndUpdateCondition.
     */
    fun createNewNotify(view: View) {
        if (isMineCreateNewNotify) {
            val createNotify = Intent(this@NotifyActivity, CreateNewNotify::class.java)
            createNotify.putExtra("workspace_id", WORKSPACEID)
            createNotify.putExtra("workspace_userid", WORKSPACEUSERID)
            startActivity(createNotify)
        } else
            Utils.showToast(this@NotifyActivity,getString(R.string.You_dont_have_permission_to_create_notify))
    }

    /**
     * Static flags shared by every instance and any other code that reads them. onCreate resets
     * the first two to false and the role to 2. checisRecallAvaiable treats role 1 as always
     * allowed to recall.
     */
    companion object{
        var isNotifyEnabled = true

        var isMineCreateNewNotify = true

        var LOGIN_USER_ID_ROLE = 2

    }

}
