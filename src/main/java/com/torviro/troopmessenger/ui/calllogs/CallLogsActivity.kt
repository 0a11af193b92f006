/*
 * Shows the workspace's call-log contacts in a two-tab list and lets the user open a profile or a
 * chat, or start an audio or video call, from any row. Contacts are read from the database on a
 * background thread into originalContacts. They are filtered per tab into callLogsList and handed
 * to CallLogsAdapter, which reports row actions back through adapterHandler message codes. A call
 * passes a chain of checks in order (plan, call permission, debounce, busy state, telephony state,
 * overlay permission, runtime permissions, connectivity) before initiate_call is emitted on the
 * call socket, and the socket's acknowledgement starts the CallPreview service. The workspace ids
 * in the companion object must be set by handleIntent before any loading or call code runs; other
 * components push online-status updates and recreate requests through the handler registered in
 * HandlerHolder.
 */
package com.torviro.troopmessenger.ui.calllogs

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Calls.CallPreview
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.User.OtherProfileActivity

import io.socket.client.Ack

import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Implements the permission dialog listener so that Accept can send the user to the app's settings
 * page after a permission has been refused for good.
 */
class CallLogsActivity : BaseAppCompactActivity(),PermissionDialog.DialgActionsListener {
    /**
     * Stays null until the first non-empty tab list is shown, so every caller either checks it or
     * relies on the surrounding catch.
     */
    var adapter: CallLogsAdapter?=null
    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges starts collecting from it.
     */
    private lateinit var windowInfoTracker : WindowInfoTracker
    /**
     * Last measured window width and height in dp; zero means nothing has been measured yet, which
     * keeps the first layout event from triggering a recreate.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f
    /**
     * Contact from the most recent chat or call row action; callToVideoSocket and
     * callToAudioSocket dereference it with !!, so adapterHandler must set it before any call is
     * emitted.
     */
    var clickedContact: Contact?=null
    /**
     * Set from workspaceDAO.isOrangeMember(...) == 1 on a background thread; it selects the dot
     * colour given to the adapter and turns on the extra permission checks in checkPermissions and
     * checkAndOpenTheChat.
     */
    var isOrangeMember = false
    /**
     * videoCallClick, audoCallClick and chatClicked record which row action came last;
     * checkOpenTheCall reads the two call flags.
     */
    var videoCallClick = false
    /**
     * is_videoCall_click and is_AudioCall_click are set only once the phone line is idle in
     * videoCall or audioCall, and are read after the overlay settings screen or the runtime
     * permission prompt returns, to decide which call to resume.
     */
    var is_videoCall_click = false
    var is_AudioCall_click = false
    var ischeckTheNeverAskAgain = false
    var audoCallClick = false
    /**
     * Request code stored by showPermissionDialog so that Accept opens the settings screen with
     * the same code.
     */
    var PERMISSION_REQUEST_CODE = 0
    /**
     * Filled by the background thread in handleIntent; until it finishes, a call payload carries
     * an empty caller name and an empty avatar.
     */
    var loginUserName = ""
    var loginUserAvatar = ""
    /**
     * elapsedRealtime of the last call click that passed the 800 ms debounce in videoCall or
     * audioCall.
     */
    var mLastClickTime: Long = 0
    var chatClicked = false

    /**
     * Companion values are shared by every instance and outlive the activity; each new instance
     * overwrites the ids in handleIntent, and onResume reads WORKSPACEID through its full class
     * name.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACE_USERID = ""
        /**
         * Holds 0 while the All tab is selected and 1 for Recent, while the filtering code uses 3
         * and 1 for the same two tabs.
         */
        var TABS = 0
        /**
         * Request code for the overlay permission settings screen, matched in onActivityResult to
         * resume the pending call.
         */
        val OVERLAY_PERMISSION_REQUEST = 121

    }
    /**
     * Tab-filtered list and the same object handed to the adapter; getTheListInTabType appends
     * into it, so callers clear it before refiltering.
     */
    var callLogsList = ArrayList<Contact>()
    /**
     * Full database result for the workspace; updateOnlineUserList also patches it so that a later
     * refilter keeps the current online status.
     */
    var originalContacts=ArrayList<Contact>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_log_layout)
        // uiHandler is a property initializer, so it already exists when onCreate runs;
        // registering it lets other components send recreate (8) and online-status (100005)
        // messages here.
        HandlerHolder.calllogsHandler=uiHandler
        // Must run before anything else, because it sets the workspace ids that the view setup,
        // the list load and every call path read.
        handleIntent()
        windowInfoTracker=  WindowInfoTracker.getOrCreate(this@CallLogsActivity)
        onWindowLayoutInfoChanges()
    }

    /**
     * Recomputes the window size on every layout change reported by WindowInfoTracker.
     */
    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle stops collecting when the activity is stopped and starts again on
        // start, and each restart delivers the current layout, so computeWindowSizeClassess runs
        // again after each return to the screen.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CallLogsActivity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }
    /**
     * Converts the current window bounds from pixels to dp and buckets each dimension; the
     * recreate decision rests only on the raw dp values compared with the previous ones.
     */
    fun computeWindowSizeClassess(){
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Example: a 1080 px wide window at density 2.625 gives about 411 dp, which falls in
        // COMPACT; 1800 px at the same density gives about 686 dp, which is MEDIUM.
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

        // Height uses its own thresholds: below 480 dp is COMPACT, below 900 dp is MEDIUM, and
        // anything larger is EXPANDED.
        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        // Recreate the screen once both window dimensions have changed
        if(previousWidths>0&&previousHeights>0&&previousWidths!=widthDp&&previousHeights!=heightDp){
            // Reached only when an earlier measurement exists and both dimensions differ, as when
            // a 411 x 891 dp portrait window rotates to 891 x 411; the new values are stored, but
            // the recreated instance starts again from zero.
            previousWidths=widthDp
            previousHeights=heightDp
            recreate()
            return
        }
        // Covers the first measurement and any change to a single dimension, such as a split
        // window widening from 411 to 500 dp at the same height, which only updates the stored
        // values.
        previousWidths=widthDp
        previousHeights=heightDp

    }

    /**
     * Both extras are unwrapped with !!, so the starting intent must carry workspace_id and
     * workspace_userid or the activity throws while it is being created.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACE_USERID = intent.getStringExtra("workspace_userid")!!
        initViews()
        // Runs the database reads off the main thread; a null name or avatar throws on that thread
        // and leaves loginUserName and loginUserAvatar empty.
        Thread {
            var user = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACE_USERID)
            // isOrangeMember is written here and again in getTheList, both from worker threads,
            // and is read on the main thread by the call and chat paths.
            isOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)==1
            loginUserName=user.name!!
            loginUserAvatar=user.user_avatar!!
        }.run {
            start()
        }
    }

    /**
     * Applies FLAG_SECURE before super.onResume so that the window is protected from screen
     * capture whenever the workspace denies screen sharing.
     */
    override fun onResume() {
        // The flags are touched only when both the login and restore preferences are true;
        // otherwise the window keeps whatever flags it already has.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)
        ) {
            if (!Helper.checkScreensharePermission(com.torviro.troopmessenger.ui.calllogs.CallLogsActivity.WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        // Called after the flag change so that the window is configured before the activity
        // becomes visible again.
        super.onResume()
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which for this
     * activity's properties is the main thread, so both message codes are handled on the UI
     * thread.
     */
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                8 -> recreate()
                100005 -> updateOnlineUserList(msg.obj as JSONObject)
            }
        }
    }
    /**
     * Applies an online-status push to the first contact with shoutOutType 3 whose user id matches
     * user_id in data, first in the full list and then in the filtered list.
     */
    private fun updateOnlineUserList(data: JSONObject) {
        val status: Int = data.optInt("status")
        // Does nothing when no contacts have been loaded yet; the update is then lost, because no
        // copy is kept for later.
        if (originalContacts != null && originalContacts.size > 0) {
            for (i in originalContacts.indices) {
                // Only the first match is updated; any later duplicate entry for the same user
                // keeps its old status.
                if (originalContacts.get(i).shoutOutType === 3 && originalContacts.get(i)
                        .getUserId() == data.optString("user_id")
                ) {
                    originalContacts.get(i).setSetUserOnlineStatus(status)
                    break
                }
            }
            // The filtered list is patched separately so that the visible row can be refreshed at
            // index i.
            for (i in callLogsList.indices) {
                if (callLogsList[i].shoutOutType === 3 && callLogsList[i]
                        .getUserId() == data.optString("user_id")
                ) {
                    callLogsList[i].setSetUserOnlineStatus(status)
                    if (adapter != null) {
                        // runOnUiThread executes at once when called on the main thread, as it is
                        // from uiHandler; the contact is passed as the change payload.
                        runOnUiThread(Runnable { adapter!!.notifyItemChanged(i,callLogsList[i]) })
                    }
                    break
                }
            }
        }
    }

    /**
     * Receives row events from CallLogsAdapter: 987 opens a profile, 1185 and 1186 show or hide
     * the empty-state text, and 1187, 1188 and 1189 start a chat, an audio call or a video call
     * for the contact in msg.obj.
     */
    var adapterHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                987 -> {
                    openProfile(msg.obj as Contact)
                }
                1185 -> {
                   showORHideData(true)
                }
                1186 -> {
                    showORHideData(false)
                }
                // Each action code resets all three click flags and stores the contact before
                // acting on it, so the pending-call logic always sees only the latest action.
                1187 -> {
                    videoCallClick=false
                    audoCallClick=false
                    chatClicked=true
                    clickedContact=msg.obj as Contact
                    checkAndOpenTheChat(clickedContact!!)
                }

                // The contact is stored before audioCall runs, because callToAudioSocket reads
                // clickedContact rather than a parameter.
                1188 -> {
                    videoCallClick=false
                    audoCallClick=true
                    chatClicked=false
                    clickedContact=msg.obj as Contact
                    audioCall()
                }
                // Same pattern for video: clickedContact must be set before videoCall, whose
                // socket step reads it.
                1189 -> {
                    videoCallClick=true
                    audoCallClick=false
                    chatClicked=false
                    clickedContact=msg.obj as Contact
                    videoCall()
                }
            }
        }
    }


    /**
     * Wires the back button, the two tab buttons and the search box, then starts the first load
     * for the All tab on a worker thread.
     */
    fun initViews() {
        findViewById<ImageButton>(R.id.actionBack).setOnClickListener {
            onBackPressed()
        }

        // The All tab filters with code 3 and records 0 in TABS; the adapter is told the tab code
        // so it can render rows for that tab.
        findViewById<PoppinsRegularTextView>(R.id.tvAllContact).setOnClickListener {
            setTheList(3)
            if (adapter != null) adapter!!.setTheTab(3)
            TABS = 0
        }
        // The Recent tab uses code 1 for both the filter and TABS.
        findViewById<PoppinsRegularTextView>(R.id.tvRecentContacts).setOnClickListener {
            setTheList(1)
            if (adapter != null) adapter!!.setTheTab(1)
            TABS = 1
        }

        findViewById<RecyclerView>(R.id.callRecyclerview).layoutManager = LinearLayoutManager(this)
        // Every keystroke re-runs the adapter's search and shows the clear icon only while the
        // query is non-empty; before the adapter exists, typed text is applied later when the
        // adapter is created.
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (adapter != null) adapter!!.search(s.toString())
                if (s.toString().length > 0) findViewById<ImageView>(R.id.iv_search_close).setVisibility(
                    View.VISIBLE
                ) else findViewById<ImageView>(R.id.iv_search_close).setVisibility(View.GONE)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Clearing the text fires onTextChanged with an empty string, which resets the adapter
        // search and hides this icon again.
        findViewById<ImageView>(R.id.iv_search_close).setOnClickListener {
            findViewById<EditText>(R.id.search).text.clear()
        }
        // The initial load uses tab 3, which matches the default TABS value of 0 for the All tab.
        Thread {
            getTheList(3)
        }.run { start() }

    }

    /**
     * Updates the tab styling so that exactly one of the two tabs shows the selected background,
     * then refilters the list for the active tab; codes other than 3 and 1 are ignored.
     */
    private fun setTheList(activeTab: Int) {
        when (activeTab) {
            3 -> {
                findViewById<PoppinsRegularTextView>(R.id.tvAllContact).setTextColor(ContextCompat.getColor(this@CallLogsActivity,R.color.white_color))
                findViewById<PoppinsRegularTextView>(R.id.tvAllContact).setBackground(ContextCompat.getDrawable(this@CallLogsActivity,R.drawable.filedeck_tab_selected))
                findViewById<PoppinsRegularTextView>(R.id.tvRecentContacts).setTextColor(ContextCompat.getColor(this@CallLogsActivity,R.color.black))
                findViewById<PoppinsRegularTextView>(R.id.tvRecentContacts).setBackground(null)
                filterTheList(3)
            }
            1 -> {
                findViewById<PoppinsRegularTextView>(R.id.tvRecentContacts).setTextColor(ContextCompat.getColor(this@CallLogsActivity,R.color.white_color))
                findViewById<PoppinsRegularTextView>(R.id.tvRecentContacts).setBackground(ContextCompat.getDrawable(this@CallLogsActivity,R.drawable.filedeck_tab_selected))
                findViewById<PoppinsRegularTextView>(R.id.tvAllContact).setTextColor(ContextCompat.getColor(this@CallLogsActivity,R.color.black))
                findViewById<PoppinsRegularTextView>(R.id.tvAllContact).setBackground(null)
                filterTheList(1)
            }
        }
    }

    /**
     * Rebuilds the visible list for a tab on the main thread; the clear comes first because
     * getTheListInTabType appends into callLogsList instead of creating a new list.
     */
    private fun filterTheList(activeTab: Int) {
        runOnUiThread(Runnable {
            try {
                if (callLogsList != null && callLogsList.size > 0) callLogsList.clear()
                callLogsList = getTheListInTabType(activeTab)
                if (callLogsList != null && callLogsList.isNotEmpty()) {
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
                    // First creation of the adapter: the current search text is applied so that a
                    // query typed before loading is kept.
                    if (adapter == null) {
                        adapter=
                            CallLogsAdapter(this@CallLogsActivity,callLogsList,if (isOrangeMember) MessengerApplication.orangeDotColor else false,activeTab,adapterHandler)
                        adapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        findViewById<RecyclerView>(R.id.callRecyclerview).setAdapter(adapter)
                    } else {
                        // The adapter gets the rebuilt list as both its history list and its
                        // original list, then the search is re-run so that filtering matches the
                        // current query.
                        adapter!!.historyList = callLogsList
                        adapter!!.setTheOriginalList(callLogsList)
                        adapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    // With an empty result the empty-state text is shown and the adapter is
                    // emptied; an exception here, including one from a null adapter, is only
                    // logged by the catch below.
                    findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE
                    adapter!!.historyList=callLogsList
                    adapter!!.setTheOriginalList(callLogsList)
                    adapter!!.notifyDataSetChanged()
                }

            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        })
    }

    /**
     * Runs on a worker thread: reads the orange-member flag, the last sync time and the overdue
     * setting, then loads the full call-log list from the database before filtering it for
     * userTab.
     */
    private fun getTheList(userTab: Int) {
        isOrangeMember = MessengerApplication.dataBase.workspaceDAO.isOrangeMember(WORKSPACEID)==1
        // The !! requires a stored last sync time; without one this throws on the worker thread
        // and nothing is loaded.
        val lastSyncTime = MessengerApplication.dataBase.userDAO.getTheLastSyncTime()!!
        val overdueconfig = MessengerApplication.havingCondition
        originalContacts =
            Helper.getTheCallLogsListFromDb(WORKSPACE_USERID, WORKSPACEID, overdueconfig, lastSyncTime)
        // When the database returns no contacts, nothing is posted and the empty-state text keeps
        // its current visibility.
        if (originalContacts != null && originalContacts.isNotEmpty()) {
            callLogsList = getTheListInTabType(userTab)
            if (callLogsList != null && callLogsList.isNotEmpty()) {

                this.runOnUiThread(Runnable {
                    if (callLogsList != null && callLogsList.isNotEmpty()) {
                        findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
                        // On first load the adapter is built and bound; if it already exists, only
                        // a non-empty query is re-applied, because the adapter shares the
                        // callLogsList object that was just appended to.
                        if (adapter == null) {
                            var orangeDot = if (isOrangeMember) MessengerApplication.orangeDotColor else false
                            adapter=
                                CallLogsAdapter(this@CallLogsActivity,callLogsList,orangeDot,userTab,adapterHandler)
                            adapter!!.search(findViewById<EditText>(R.id.search).text.toString())
                            findViewById<RecyclerView>(R.id.callRecyclerview).setAdapter(adapter)
                        } else if (findViewById<EditText>(R.id.search).getText().toString().length > 0) adapter!!.search(
                            findViewById<EditText>(R.id.search).getText().toString()
                        )

                    } else {
                        findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE
                    }
                })


            } else {
                // Matching contacts exist in the database but none fit this tab, so only the
                // empty-state text is shown.
                this.runOnUiThread(Runnable { findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE })
            }
        }
    }

    /**
     * Appends into callLogsList every contact that fits the tab, clears its selection flag, and
     * returns callLogsList itself; tab 1 keeps shoutOutType 1, and tab 3 keeps entityType 1 with
     * allUserGroups set.
     */
    private fun getTheListInTabType(actvieTab: Int): ArrayList<Contact> {
        if (originalContacts != null && originalContacts.size > 0) {
            // Example: with A (shoutOutType 1), B (entityType 1 and allUserGroups true) and C
            // (shoutOutType 3), tab 1 adds only A and tab 3 adds only B.
            when (actvieTab) {
                1 -> {
                    var i = 0
                    while (i < originalContacts.size) {
                        if (originalContacts[i].shoutOutType === 1) {
                            originalContacts[i].setSelected(false);
                            callLogsList.add(originalContacts[i])
                        }
                        i++
                    }
                }
                3 -> {
                    var i = 0
                    while (i < originalContacts.size) {
                        if (originalContacts.get(i).entityType === 1 && originalContacts.get(i)
                                .allUserGroups
                        ) {
                            originalContacts.get(i).setSelected(false);
                            callLogsList.add(originalContacts.get(i))
                        }
                        i++
                    }
                }
            }
            // Keeps the adapter's original list in step so that its search filters the new tab's
            // contacts.
            if (adapter != null)
                adapter!!.setTheOriginalList(callLogsList);
        } else {
            // With no contacts loaded yet, a reload is started on a worker thread and the current,
            // possibly empty, list is returned at once; getTheList posts its own UI update when it
            // finishes.
            Thread {
                getTheList(actvieTab)
            }.run { start() }
        }
        return callLogsList

    }

    /**
     * Opens the other user's profile only when permission type 4 passes and the workspace grants
     * one_one_chat; otherwise a toast explains the refusal.
     */
    private fun openProfile(contact: Contact) {
        if ((checkPermissions(4)&&Helper.checkMiscllaneousPermission(WORKSPACEID,"one_one_chat"))) {
            var intent = Intent(this@CallLogsActivity,OtherProfileActivity::class.java)
            intent.putExtra("workspace_id",WORKSPACEID)
            intent.putExtra("workspace_userid",WORKSPACE_USERID)
            intent.putExtra("fromChat",false)
            intent.putExtra("entity_id",contact.getUserId())
            startActivity(intent)
        }
        else{
            Utils.showToast(this@CallLogsActivity,
                getString(R.string.You_dont_have_permission_to_view_this_profile))
        }
    }
    /**
     * Users who are not orange members always pass; for orange members the result comes from
     * Helper.getPermissionStatus with the given type, and any exception counts as a refusal.
     */
    private fun checkPermissions(permissiontype: Int):Boolean{
        try{
            if(isOrangeMember){
                return Helper.getPermissionStatus(
                    permissiontype,
                    WORKSPACEID,
                    WORKSPACE_USERID,
                    1
                )
            }
            return  true
        }
        catch (e:Exception){
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Posts the change to the main thread, because adapter messages may be sent while a list
     * update is in progress.
     */
    private fun showORHideData(show: Boolean) {
        this.runOnUiThread(Runnable {
            findViewById<PoppinsMediumTextView>(R.id.noData).visibility = if (show)View.VISIBLE else View.GONE
        })
    }


    /**
     * Refuses chat when the workspace lacks one_one_chat, unless the contact is the logged-in
     * user; otherwise the path depends on which side is an orange member.
     */
    private fun checkAndOpenTheChat(clickedContact: Contact) {
        if(!Helper.checkMiscllaneousPermission(WORKSPACEID,"one_one_chat")&&clickedContact.userId!=WORKSPACE_USERID){
            Utils.showToast(this@CallLogsActivity,
                getString(R.string.You_dont_have_permission_to_chat_with_this_user))
            return
        }
        // If the logged-in user is an orange member, that user's own communication rules are
        // checked on a worker thread, and on success the chat opens and this activity finishes.
        if (isOrangeMember) {
            Thread {
                if (!this.checkUserPermissions(
                        clickedContact.userId,
                        clickedContact.isOrangeMember
                    )
                ) {
                    Utils.showToast(this@CallLogsActivity,
                        getString(R.string.You_dont_have_permission_to_chat_with_this_user))
                } else {
                    Navigation.openChat(
                        this@CallLogsActivity,
                        clickedContact.getUserId(),
                        1,
                        0,
                        WORKSPACEID,
                        1146,
                        "",
                        false,
                        null,
                        WORKSPACE_USERID,
                        false,
                        false,
                        0
                    )
                    finish()

                }
            }.run {
                start()
            }
        } else if (clickedContact.isOrangeMember) {
            Thread {
                if (!this.checkTheReciverandSenderPermission(
                        clickedContact.userId, clickedContact.isOrangeMember
                    )
                ) {
                    Utils.showToast(this@CallLogsActivity,
                        getString(R.string.You_dont_have_permission_to_chat_with_this_user))
                } else {
                    Navigation.openChat(
                        this@CallLogsActivity,
                        clickedContact.getUserId(),
                        1,
                        0,
                        WORKSPACEID,
                        1146,
                        "",
                        false,
                        null,
                        WORKSPACE_USERID,
                        false,
                        false,
                        0
                    )

                }
            }.run {
                start()
            }
        } else {
            // When neither side is an orange member, the chat opens at once with no further
            // checks.
            Navigation.openChat(
                this@CallLogsActivity,
                clickedContact.getUserId(),
                1,
                0,
                WORKSPACEID,
                1146,
                "",
                false,
                null,
                WORKSPACE_USERID,
                false,
                false,
                0
            )

        }
    }


    /**
     * Checks the contact's chat rules (key 4, communication_with) for the logged-in user; a
     * missing rule set, a missing key 4 or a missing communication_with all allow the chat.
     */
    private fun checkTheReciverandSenderPermission(userId: String, isReciverOrangeMember: Boolean): Boolean {
        var senderPermission = false
        try {
            val permission = Helper.getTheUserPermission(WORKSPACEID, userId)
            if (permission != null && userId != null && permission.has("4")) {
                val chat_permission = permission.optJSONObject("4")
                val communication_permission =
                    chat_permission!!.optJSONObject("communication_with")
                if (communication_permission != null) {
                    // optInt returns 0 for a missing all_users, so a missing flag is treated as a
                    // restricted list; a missing users array then throws, and the catch returns
                    // false.
                    if (communication_permission.optInt("all_users") == 0 && communication_permission.optJSONArray(
                            "users"
                        ).length() > 0
                    ) {
                        val length = communication_permission.optJSONArray("users").length()
                        for (i in 0 until length) {
                            val `val` =
                                communication_permission.optJSONArray("users").get(i).toString()
                            // Array entries may carry surrounding double quotes, so they are
                            // stripped before comparing; for example "\"u7\"" becomes u7 and
                            // matches WORKSPACE_USERID u7.
                            if (`val`.replace("^\"|\"$".toRegex(), "") == WORKSPACE_USERID) {
                                senderPermission = true
                                break
                            }
                        }
                    }
                    // Allowed when the user appears in the list or the contact allows all users
                    // (all_users = 1); every other case is refused.
                    if (senderPermission || communication_permission.optInt("all_users") === 1) {
                        return true
                    }
                    return false
                }
                return true
            } else {
                return true
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        // Reached only after an exception, and it returns true only if the match was found before
        // the failure.
        return senderPermission
    }

    /**
     * Checks the logged-in user's own chat rules for the contact in three stages (orange list,
     * user list, then the all-users flags); a missing rule set, a null userId, a missing key 4 or
     * a missing communication_with all allow the chat.
     */
    private fun checkUserPermissions(userId: String?, isReceiverOrangeMember: Boolean): Boolean {
        var senderPermission: Boolean
        var senderOrangePermission = false
        // lateinit is sound here because every path that skips the assignment returns before the
        // later blocks read communication_permission.
        lateinit var communication_permission: JSONObject
        try {
            var permission = Helper.getTheUserPermission(WORKSPACEID, WORKSPACE_USERID)
            if (permission != null && userId != null && permission.has("4")) {
                val chat_permission = permission.optJSONObject("4")
                communication_permission =
                    chat_permission!!.optJSONObject("communication_with") ?: return true
                // Stage one: when all_orange_users is 0 and orange_users is non-empty, the contact
                // must appear in that list after quote stripping; any failure in this stage
                // refuses the chat.
                if (communication_permission.optInt("all_orange_users") == 0 && communication_permission.optJSONArray(
                        "orange_users"
                    ).length() > 0
                ) {
                    val length = communication_permission.optJSONArray("orange_users").length()
                    for (i in 0 until length) {
                        val `val` =
                            communication_permission.optJSONArray("orange_users").get(i).toString()
                        if (`val`.replace("^\"|\"$".toRegex(), "") == userId) {
                            senderOrangePermission = true
                            break
                        }
                    }
                }

            } else {
                return true
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
            return false
        }

        try {
            // Stage two starts from the orange result and searches users only if that result was
            // negative; a failure here falls back to the orange result.
            senderPermission = senderOrangePermission
            if (!senderOrangePermission && communication_permission.optInt("all_users") === 0
                && communication_permission.optJSONArray("users").length() > 0
            ) {
                val length = communication_permission.optJSONArray("users").length()
                for (i in 0 until length) {
                    val `val` = communication_permission.optJSONArray("users").get(i).toString()
                    if (`val`.replace("^\"|\"$".toRegex(), "") == userId) {
                        senderPermission = true
                        break
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
            return if (senderOrangePermission) true else false
        }
        try {
            // Stage three: all_users = 1 admits only contacts who are not orange members, and
            // all_orange_users = 1 admits only orange members. Example: all_users 1,
            // all_orange_users 0 and an empty orange_users with an orange contact skips every
            // grant and returns false.
            if (!senderPermission && communication_permission.optInt("all_users") === 1) {
                if (!isReceiverOrangeMember) {
                    senderPermission = true
                }
            }
            if (!senderPermission && communication_permission.optInt("all_orange_users") === 1) {
                if (isReceiverOrangeMember) {
                    senderPermission = true
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
            return if (senderPermission) true else false
        }
        return senderPermission
    }
    /**
     * Shows progress, then emits the call type selected by the click flags; video wins when both
     * flags are set.
     */
    private fun checkOpenTheCall(clickedContact: Contact) {
        Helper.openProgress(this@CallLogsActivity)
        if (videoCallClick) {
            callToVideoSocket()
        } else if (audoCallClick) {
            callToAudioSocket()
        }
    }

    /**
     * Checks run in a fixed order: plan, call permission, debounce, busy state, phone line,
     * preview state, overlay permission, runtime permissions and connectivity; the first failure
     * shows a toast or opens a settings or permission screen and stops.
     */
    fun videoCall() {
        var report_status = false
        var systemService: TelephonyManager? = null
        if (MessengerApplication.isMessengerPlanExpired) {
            Utils.showToast(this@CallLogsActivity,getString(R.string.Your_plan_expired))
            return
        }
        // Only orange members are checked against permission type 6; every other user skips
        // straight to the debounce.
        if (MessengerApplication.dataBase.userDAO
                .isOrangeMember(WORKSPACEID, WORKSPACE_USERID) == 1
        ) {
            report_status = Helper.getPermissionStatus(
                6,
                WORKSPACEID,
                WORKSPACE_USERID,
                1
            )
            if (!report_status) {
                Utils.showToast(this@CallLogsActivity,getString(R.string.you_dont_have_permission_to_call_this_user))
                return
            }
        }
        // The debounce sits after the permission checks, so refused taps do not move
        // mLastClickTime. Example: taps at 10 000 ms and 10 500 ms differ by 500 ms, which is
        // below 800, so the second tap is dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return
        mLastClickTime = SystemClock.elapsedRealtime()
        if (!MessengerApplication.isMessengerPlanExpired) {
            // Blocked while the app is in a call, in a conference, or holds an active call object
            // with a call_id.
            if (!Helper.isInCall() && !Helper.isConf() && !MessengerApplication.activeCallObject.has("call_id")) {
                try {
                    systemService = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                    // A phone call on the device line blocks app calls as well.
                    if (systemService.callState == TelephonyManager.CALL_STATE_IDLE) {
                        // These flags are set before any detour to settings or the permission
                        // prompt, so the result callbacks know to resume a video call.
                        is_videoCall_click = true
                        is_AudioCall_click = false
                        if (!Helper.isInCall() && !Helper.isInVideoPreview()) {
                            // From Android 6 the overlay permission is required before the runtime
                            // permissions; without it the system overlay settings page opens, and
                            // onActivityResult retries once it has been granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(this@CallLogsActivity)) {
                                    if (Utils.checkVideoCallPermission(this@CallLogsActivity)) {
                                        if (Utils.getConnectivityStatus(this@CallLogsActivity)
                                            && MessengerApplication.callSocket != null
                                            && MessengerApplication.callSocket!!.connected()
                                        ) {
                                            callToVideoSocket()
                                        } else {
                                            Utils.showToast(this@CallLogsActivity,getString(R.string.Check_network_connection))
                                        }
                                    } else {
                                        // The runtime permission request goes through
                                        // requestAppPermissions, which either prompts the user or
                                        // shows the settings dialog for permissions refused for
                                        // good.
                                        requestAppPermissions(
                                            Values.Permissions.VIDEO_CALL_PERMISSION_LIST,

                                            Values.Permissions.VIDEO_CALL_PERMISSIONS
                                        )
                                    }
                                } else {
                                    val intent = Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:$packageName")
                                    )
                                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST)
                                }
                            } else {
                                // Below Android 6 there are no overlay or runtime checks, so only
                                // connectivity and the call socket are tested.
                                if (Utils.getConnectivityStatus(this@CallLogsActivity)
                                    && MessengerApplication.callSocket != null
                                    && MessengerApplication.callSocket!!.connected()
                                ) {
                                    callToVideoSocket()
                                } else {
                                    Utils.showToast(this@CallLogsActivity,getString(R.string.Check_network_connection))
                                }
                            }
                        }
                    } else {
                        Utils.showToast(this@CallLogsActivity,getString(R.string.youcant_send_call_already_in_call))
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                Utils.showToast(this@CallLogsActivity,getString(R.string.you_are_already_in_call))
            }
        } else {
            Utils.showToast(this@CallLogsActivity,getString(R.string.Your_plan_expired))
        }
    }

    /**
     * Mirrors videoCall step for step, except that it tests Helper.iscallPreview rather than
     * isInVideoPreview and ends in callToAudioSocket; it checks and requests the same permission
     * set as video.
     */
    fun audioCall() {
        var report_status = false
        if (MessengerApplication.isMessengerPlanExpired) {
            Utils.showToast(this@CallLogsActivity,getString(R.string.Your_plan_expired))
            return
        }
        if (MessengerApplication.dataBase.userDAO.isOrangeMember(WORKSPACEID, WORKSPACE_USERID) == 1
        ) {
            report_status = Helper.getPermissionStatus(
                6,
                WORKSPACEID,
                WORKSPACE_USERID,
                1
            )
            if (!report_status) {
                Utils.showToast(this@CallLogsActivity,getString(R.string.you_dont_have_permission_to_call_this_user))
                return
            }
        }
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return
        mLastClickTime = SystemClock.elapsedRealtime()
        if (!MessengerApplication.isMessengerPlanExpired) {
            if (!Helper.isInCall() && !Helper.isConf() && !MessengerApplication.activeCallObject.has("call_id")) {
                try {
                    var systemService = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                    if (systemService.callState == TelephonyManager.CALL_STATE_IDLE) {
                        // Set before any detour so that onActivityResult and
                        // onRequestPermissionsResult resume an audio call.
                        is_AudioCall_click = true
                        is_videoCall_click = false
                        if (!Helper.isInCall() && !Helper.iscallPreview) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(this@CallLogsActivity)) {
                                    if (Utils.checkVideoCallPermission(this@CallLogsActivity)) {
                                        if (Utils.getConnectivityStatus(this@CallLogsActivity)
                                            && MessengerApplication.callSocket != null
                                            && MessengerApplication.callSocket!!.connected()
                                        ) {
                                            callToAudioSocket()
                                        } else {
                                            Utils.showToast(this@CallLogsActivity,getString(R.string.Check_network_connection))
                                        }
                                    } else {
                                        requestAppPermissions(
                                            Values.Permissions.VIDEO_CALL_PERMISSION_LIST,

                                            Values.Permissions.VIDEO_CALL_PERMISSIONS
                                        )
                                    }
                                } else {
                                    val intent = Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:$packageName")
                                    )
                                    startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST)
                                }
                            } else {
                                if (Utils.getConnectivityStatus(this@CallLogsActivity)
                                    && MessengerApplication.callSocket != null
                                    && MessengerApplication.callSocket!!.connected()
                                ) {
                                    callToAudioSocket()
                                } else {
                                    Utils.showToast(this@CallLogsActivity,getString(R.string.Check_network_connection))
                                }
                            }
                        }
                    } else {
                        Utils.showToast(this@CallLogsActivity,getString(R.string.youcant_send_call_already_in_call))
                    }
                } catch (e: java.lang.Exception) {
                    Helper.printExceptions(e)
                }
            } else {
                Utils.showToast(this@CallLogsActivity,getString(R.string.you_are_already_in_call))
            }
        } else {
            Utils.showToast(this@CallLogsActivity,getString(R.string.Your_plan_expired))
        }
    }

    /**
     * Builds and emits an initiate_call request with call_type 2; when the socket is missing or
     * disconnected nothing is sent and no message is shown.
     */
    private fun callToVideoSocket() {
        try {
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                val callData = JSONObject()
                callData.put("user_id", WORKSPACE_USERID)
                callData.put("share_user_id", clickedContact!!.getUserId())
                callData.put("room", "")
                callData.put("workspace_id", WORKSPACEID)
                callData.put("call_type", 2)
                // Participants are keyed by user id: the caller as host with status 1 and
                // is_ringing 1, and the contact with status 0, both with audio and video active.
                val participantArray = JSONObject()
                val callInitiateParticipant = JSONObject()
                if (callData != null) {
                    callInitiateParticipant.put("video_active", 1)
                    callInitiateParticipant.put("audio_active", 1)
                    callInitiateParticipant.put("is_host", 1)
                    callInitiateParticipant.put("user_id", WORKSPACE_USERID)
                    callInitiateParticipant.put("status", 1)
                    callInitiateParticipant.put("video_muted", 0)
                    callInitiateParticipant.put("is_ringing", 1)
                    callInitiateParticipant.put("audio_muted", 0)
                    callInitiateParticipant.put("screen_share_active", 0)
                    callInitiateParticipant.put("jointly_code_active", 0)
                    callInitiateParticipant.put("control_screen", 0)
                    val call_user_profile_data = JSONObject()
                    call_user_profile_data.put("name", loginUserName)
                    // A blank avatar, or the literal text null, is sent as an empty string so that
                    // the other side does not treat it as an address.
                    if (loginUserAvatar.trim { it <= ' ' }.length > 0 && loginUserAvatar
                            .trim { it <= ' ' } != "null"
                    )
                        call_user_profile_data.put("avatar", loginUserAvatar)
                    else
                        call_user_profile_data.put("avatar", "");
                    callInitiateParticipant.put("user_profile_data", call_user_profile_data)
                }

                val callReceiverParticipant = JSONObject()
                if (callData != null) {
                    callReceiverParticipant.put("video_active", 1)
                    callReceiverParticipant.put("audio_active", 1)
                    callReceiverParticipant.put("is_host", 0)
                    callReceiverParticipant.put("user_id", clickedContact!!.getUserId())
                    callReceiverParticipant.put("status", 0)
                    callReceiverParticipant.put("video_muted", 0)
                    callReceiverParticipant.put("audio_muted", 0)
                    callReceiverParticipant.put("screen_share_active", 0)
                    callReceiverParticipant.put("jointly_code_active", 0)
                    callReceiverParticipant.put("control_screen", 0)
                    val reciver_user_profile_data = JSONObject()
                    reciver_user_profile_data.put("name", clickedContact!!.getName())
                    if (clickedContact!!.getUserPic() != null && clickedContact!!.getUserPic()
                            .trim { it <= ' ' }.length > 0 && clickedContact!!.getUserPic()
                            .trim { it <= ' ' } != "null"
                    ) reciver_user_profile_data.put(
                        "avatar",
                        clickedContact!!.getUserPic()
                    ) else reciver_user_profile_data.put("avatar", "");
                    callReceiverParticipant.put(
                        "user_profile_data",
                        reciver_user_profile_data
                    )
                }

                participantArray.put(WORKSPACE_USERID, callInitiateParticipant)
                participantArray.put(clickedContact!!.getUserId(), callReceiverParticipant)
                callData.put("participants", participantArray)
                // The acknowledgement decides the outcome: a first argument other than null or the
                // text null means the contact is busy, and otherwise the second argument holds the
                // call details.
                MessengerApplication.callSocket!!.emit("initiate_call", callData,
                    Ack { args ->
                        if (args.size > 0) {
                            if ((args[0] != null && !Objects.equals(args[0], "null"))) {
                                Utils.showToast(this@CallLogsActivity,getString(R.string.User_is_busy))
                                return@Ack
                            }
                            if (args.size > 1 && (args[1] != null && !Objects.equals(args[1], "null"))) {
                                val data = args[1] as JSONObject
                                // The media room is set up only once per call session, using the
                                // call_id returned by the server.
                                if (!MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().initialize(
                                        WORKSPACE_USERID, data.optString(
                                            "call_id"
                                        ), 2, false, true, true
                                    )
                                }
                                // The preview service starts only when no call preview is already
                                // showing; it receives the participants as a JSON string and the
                                // server's call_id, caller_id and time.
                                if (!Helper.iscallPreview) {
                                    Helper.stopMusicPlayer(
                                        this@CallLogsActivity.getApplicationContext()
                                    )
                                    val serviceIntent =
                                        Intent(this@CallLogsActivity.getApplicationContext(), CallPreview::class.java)
                                    serviceIntent.putExtra("user_id", WORKSPACE_USERID)
                                    serviceIntent.putExtra("initiator_id", clickedContact!!.getUserId())
                                    serviceIntent.putExtra("call_type", 2)
                                    serviceIntent.putExtra("isAmCalling", true)
                                    serviceIntent.putExtra("join_click", false)
                                    serviceIntent.putExtra("workspace_id", WORKSPACEID)
                                    serviceIntent.putExtra("workspace_userid", WORKSPACE_USERID)
                                    serviceIntent.putExtra(
                                        "participants",
                                        participantArray.toString() + ""
                                    )
                                    serviceIntent.putExtra("call_id", data.optString("call_id"))
                                    serviceIntent.putExtra("caller_id", data.optString("caller_id"))
                                    serviceIntent.putExtra("time", data.optString("time"))
                                    this@CallLogsActivity.startService(serviceIntent)
                                }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Same flow as callToVideoSocket with call_type 3, video inactive for both sides, no
     * is_ringing on the caller, and the media room set up without video.
     */
    private fun callToAudioSocket() {
        try {
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                val callData = JSONObject()
                callData.put("user_id", WORKSPACE_USERID)
                callData.put("share_user_id", clickedContact!!.getUserId())
                callData.put("room", "")
                callData.put("workspace_id", WORKSPACEID)
                callData.put("call_type", 3)
                val participantArray = JSONObject()
                val callInitiateParticipant = JSONObject()
                if (callData != null) {
                    callInitiateParticipant.put("video_active", 0)
                    callInitiateParticipant.put("audio_active", 1)
                    callInitiateParticipant.put("is_host", 1)
                    callInitiateParticipant.put("user_id", WORKSPACE_USERID)
                    callInitiateParticipant.put("status", 1)
                    callInitiateParticipant.put("video_muted", 0)
                    callInitiateParticipant.put("audio_muted", 0)
                    callInitiateParticipant.put("screen_share_active", 0)
                    callInitiateParticipant.put("jointly_code_active", 0)
                    callInitiateParticipant.put("control_screen", 0)
                    val call_user_profile_data = JSONObject()
                    call_user_profile_data.put("name", loginUserName)
                    if (loginUserAvatar.trim { it <= ' ' }.length > 0 && loginUserAvatar
                            .trim { it <= ' ' } != "null"
                    )
                        call_user_profile_data.put("avatar", loginUserAvatar)
                    else
                        call_user_profile_data.put("avatar", "");
                    callInitiateParticipant.put("user_profile_data", call_user_profile_data)
                }

                val callReceiverParticipant = JSONObject()
                if (callData != null) {
                    callReceiverParticipant.put("video_active", 0)
                    callReceiverParticipant.put("audio_active", 1)
                    callReceiverParticipant.put("is_host", 0)
                    callReceiverParticipant.put("user_id", clickedContact!!.getUserId())
                    callReceiverParticipant.put("status", 0)
                    callReceiverParticipant.put("video_muted", 0)
                    callReceiverParticipant.put("audio_muted", 0)
                    callReceiverParticipant.put("screen_share_active", 0)
                    callReceiverParticipant.put("jointly_code_active", 0)
                    callReceiverParticipant.put("control_screen", 0)

                    val reciver_user_profile_data = JSONObject()
                    reciver_user_profile_data.put("name", clickedContact!!.getName())
                    if (clickedContact!!.getUserPic() != null && clickedContact!!.getUserPic()
                            .trim { it <= ' ' }.length > 0 && clickedContact!!.getUserPic()
                            .trim { it <= ' ' } != "null"
                    ) reciver_user_profile_data.put(
                        "avatar",
                        clickedContact!!.getUserPic()
                    ) else reciver_user_profile_data.put("avatar", "");
                    callReceiverParticipant.put(
                        "user_profile_data",
                        reciver_user_profile_data
                    )
                }

                participantArray.put(WORKSPACE_USERID, callInitiateParticipant)
                participantArray.put(clickedContact!!.getUserId(), callReceiverParticipant)
                callData.put("participants", participantArray)
                MessengerApplication.callSocket!!.emit("initiate_call", callData,
                    Ack { args ->
                        if (args.size > 0) {
                            // A non-null first acknowledgement argument means the contact is busy,
                            // so no media room or preview is started.
                            if ((args[0] != null && !Objects.equals(args[0], "null"))) {
                                Utils.showToast(this@CallLogsActivity,getString(R.string.User_is_busy))
                                return@Ack
                            }
                            if (args.size > 1) {
                                for (x in args.indices) {
                                }
                                if ((args[1] != null && !Objects.equals(
                                        args[1],
                                        "null"
                                    ))
                                ) {
                                    val data = args[1] as JSONObject
                                    // Initialises the media room with the call_id from the
                                    // acknowledgement, skipping this step if a room is already
                                    // running.
                                    if (!MediaRoom.isAlreadyStarted) {
                                        MediaRoom.getInstance().initialize(
                                            WORKSPACE_USERID, data.optString(
                                                "call_id"
                                            ), 3, false, true, false
                                        )
                                    }
                                    // The CallPreview service is started with the same extras as
                                    // for video, but with call_type 3.
                                    if (!Helper.iscallPreview) {
                                        Helper.stopMusicPlayer(applicationContext)
                                        val serviceIntent =
                                            Intent(applicationContext, CallPreview::class.java)
                                        serviceIntent.putExtra("user_id", WORKSPACE_USERID)
                                        serviceIntent.putExtra("initiator_id", clickedContact!!.getUserId())
                                        serviceIntent.putExtra("call_type", 3)
                                        serviceIntent.putExtra("isAmCalling", true)
                                        serviceIntent.putExtra("workspace_id", WORKSPACEID)
                                        serviceIntent.putExtra("workspace_userid", WORKSPACE_USERID)
                                        serviceIntent.putExtra("join_click", false)
                                        serviceIntent.putExtra(
                                            "participants",
                                            participantArray.toString() + ""
                                        )
                                        serviceIntent.putExtra("call_id", data.optString("call_id"))
                                        serviceIntent.putExtra("caller_id", data.optString("caller_id"))
                                        serviceIntent.putExtra("time", data.optString("time"))
                                        this@CallLogsActivity.startService(serviceIntent)
                                    }
                                }
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * From Android 6, walks the permissions; one that is denied, has no rationale and was asked
     * about before is treated as refused for good, and the settings dialog replaces the system
     * prompt. Below Android 6 it does nothing.
     */
    private fun requestAppPermissions(permissions: Array<String>, permissionCode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                var isCallTheIntent = false
                for (permission in permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this@CallLogsActivity,
                            permission
                        )
                        && ActivityCompat.checkSelfPermission(
                            this@CallLogsActivity,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {

                        // The first time a permission is found in this state, it is only marked as
                        // asked, so the system prompt still appears. Example: a fresh install
                        // marks CAMERA and then requests it; after the user picks never ask again,
                        // the next attempt shows the dialog.
                        if (PreferencesUtil.isFirstTimeAskingPermission(
                                this@CallLogsActivity,
                                permission
                            )
                        ) {
                            PreferencesUtil.firstTimeAskingPermission(
                                this@CallLogsActivity,
                                permission,
                                false
                            )
                        } else {
                            // The flag stops the system prompt below once the dialog is shown, and
                            // the loop ends at the first such permission.
                            isCallTheIntent = true
                            shouldShowRequestPermissionRationale(permission)
                            showPermissionDialog(permission, permissionCode)
                            break
                        }
                    }

                }

                // Requests the whole set at once; the result arrives in onRequestPermissionsResult
                // under permissionCode.
                if (!isCallTheIntent) requestPermissions(permissions, permissionCode)

            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Stores the code for Accept and shows the permission dialog with this activity as its
     * listener.
     */
    private fun showPermissionDialog(permission: String, permissionCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = permissionCode
            Navigation.permissionDialog(
                this@CallLogsActivity.getApplicationContext(),
                permission,
                permissionCode,
                this
            )

        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }
    /**
     * Opens this app's details page in system settings; onActivityResult does not handle this
     * request code, so the user has to start the call again afterwards.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri =
            Uri.fromParts("package", this.packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)
    }

    /**
     * Declining the dialog leaves everything unchanged, and the pending call is dropped.
     */
    override fun cancel() {

    }

    /**
     * Only the overlay request is handled: once the permission is now granted, the pending call is
     * retried, and audio takes priority when both flags are set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this@CallLogsActivity)) {
                        // The retry runs the full check chain again, including the 800 ms debounce
                        // measured from the original tap.
                        if (is_AudioCall_click) {
                            audioCall()
                        } else if (is_videoCall_click) {
                            videoCall()
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                Helper.printExceptions(e)
            }
        }

    }

    /**
     * Only the first result is checked; when it is granted for the call permission code, the call
     * is emitted directly.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == Values.Permissions.VIDEO_CALL_PERMISSIONS) {
            // This skips the connectivity toast in videoCall and audioCall, but the socket
            // functions still send nothing when the call socket is not connected.
            if (is_AudioCall_click) callToAudioSocket() else callToVideoSocket()
        }
    }
}
