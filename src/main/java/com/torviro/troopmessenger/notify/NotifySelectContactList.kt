/*
 * Lets the user pick the users and groups that receive a notify message, then sends it over the
 * socket and stores the server's reply in the local database. handleIntent reads the message
 * details from the intent and calls setView, which wires the list and search box and loads the
 * entries on a worker thread. All entries live in originalList, with an "All Users" row at index 0
 * and an "All Groups" row at index 1. The adapter shows one tab at a time and reports taps back
 * through addMemberintoList and removeMemberintoList. Those two methods keep the "all" rows
 * consistent with the individual rows and refresh the summary text and isSelected. The send button
 * reads isSelected and the permission flags, then calls sendNotify.
 */
package com.torviro.troopmessenger.notify

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.Notify
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.Model.ForkoutModel
import com.torviro.troopmessenger.ui.group.GroupProfileActvity

import io.socket.client.Ack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * In every list entry, entity_type 0 is a user and 1 is a group. An entity_id of 0 marks the
 * synthetic "all" row of that type, and isSelected holds 1 for selected and 0 for not selected.
 */
class NotifySelectContactList : BaseAppCompactActivity() {
    /**
     * Created in setView and null until then. setTheAdapter does nothing while it is null.
     */
    var adapter: NotifyContactSelectAdapter?=null
    /**
     * Holds the entries of the tab on screen. These are the same objects as in originalList, so a
     * flag changed through the adapter also shows in originalList.
     */
    var forkoutList = ArrayList<ForkoutModel>()
    /**
     * Filled by the worker thread started in handleIntent. sendNotify loads it again if that
     * thread has not finished yet.
     */
    var selfuser: User?=null
    var linearLayoutManager: LinearLayoutManager?=null
    /**
     * The master list of every user and group entry plus the two "all" rows. fetchList replaces it
     * as a whole on a worker thread.
     */
    var originalList = ArrayList<ForkoutModel>()
    /**
     * A query fragment passed to Helper.fetchNotifyContactList. It comes either from Helper or
     * from the value cached in MessengerApplication.
     */
    var havingCondition = ""
    var notify_message = ""
    var notify_type = 0
    var notify_id: Long = 0
    var receiver_id = ""
    /**
     * Stays an empty object unless receiver_id looks like JSON. In that case fetchList preselects
     * nothing.
     */
    var reciverJsonObject = JSONObject()
    /**
     * Starts as true, so the send button works even before fetchList has counted the selection.
     * updateCountAndBottomView and setSelectedCount overwrite it.
     */
    var isSelected = true
    /**
     * Both previous sizes stay 0 until the first measurement, and while either is 0 the screen is
     * never recreated.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Assigned in onCreate before onWindowLayoutInfoChanges reads it, which the lateinit requires.
     */
    lateinit var windowInfoTracker : WindowInfoTracker

    companion object {
        /**
         * These are static and shared by every instance. fetchList, onResume and openAlertDialog
         * read the values that handleIntent last wrote.
         */
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
    }

    /**
     * setContentView must run before handleIntent, because handleIntent calls setView, which looks
     * up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notify_contact_select_list_layout)
        handleIntent()

        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()

    }

    /**
     * Collects window layout changes only while the activity is at least STARTED. The collection
     * is cancelled when it drops below that state and starts again on return, and each emission
     * measures the window again.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@NotifySelectContactList).collect { layoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Converts the window bounds from pixels to dp. For example, 1080 px wide at density 2.625 is
     * about 411 dp, which falls in COMPACT because it is under 600.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass: WindowSizeClass = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        // Height is converted the same way and is compared against the stored previous height
        // below.
        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate the screen when both window dimensions have changed
        if (previousWidths > 0 && previousHeights>0 && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp
            previousHeights = heightDp
            // The sizes are stored before recreate, but the new instance starts with zeroed
            // fields. Its first measurement therefore cannot trigger another recreate.
            recreate()
            return
        } else {
            previousWidths = widthDp
            previousHeights = heightDp
        }
        // Height thresholds are 480 and 900 dp, so a 411 dp tall landscape window is COMPACT.
        val heightWindowSizeClass: WindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    override fun onResume() {
        // FLAG_SECURE is adjusted only when the logged-in and restored preferences are both true.
        // Otherwise the window keeps whatever flags it already has.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus",false)&&MessengerApplication.sharedPreferences.getBoolean("restoreStatus",false)){
            // When Helper denies screen sharing for this workspace, FLAG_SECURE stops the window
            // from appearing in screenshots and screen recordings.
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

    fun handleIntent() {
        val intent = intent
        // The four string extras are required: a missing one makes the !! throw, and the activity
        // does not start. notify_type and notify_id fall back to 0.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        linearLayoutManager = LinearLayoutManager(this)
        notify_message = intent.getStringExtra("notify_message")!!
        notify_type = intent.getIntExtra("notify_type", 0)
        notify_id = intent.getLongExtra("notify_id", 0)
        receiver_id = intent.getStringExtra("receiver_id")!!
        // receiver_id is parsed only when it contains "{". A plain id or a blank value leaves
        // reciverJsonObject empty.
        if (receiver_id.trim().isNotEmpty() && receiver_id.contains("{")) {
            reciverJsonObject = Helper.stringToJsonObject(receiver_id)!!
        }
        // The user row is read off the main thread, so selfuser can still be null when sendNotify
        // runs.
        Thread {
            selfuser = MessengerApplication.dataBase
                .userDAO.getTheUser(
                    WORKSPACEID,
                    WORKSPACEUSERID
                )
        }.start()
        // This runs last because the fetchList it starts reads WORKSPACEID and reciverJsonObject,
        // which are set above.
        setView()
    }

    fun setView() {
        findViewById<TextView>(R.id.actionLable).text = getString(R.string.Select_Contacts)
        findViewById<RecyclerView>(R.id.rcvContactList).layoutManager = linearLayoutManager
        // The adapter starts with the empty forkoutList. setTheAdapter fills it once fetchList
        // finishes.
        adapter = NotifyContactSelectAdapter(this, forkoutList)
        findViewById<RecyclerView>(R.id.rcvContactList).adapter = adapter
        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            // Each keystroke filters the adapter and shows the clear icon only for text that is
            // not blank.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.search(s.toString())
                findViewById<ImageView>(R.id.iv_search_close).visibility =
                    if (s.toString().trim().isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Clearing the text triggers onTextChanged with an empty string, which removes the filter
        // and hides the icon.
        findViewById<ImageView>(R.id.iv_search_close).setOnClickListener { findViewById<EditText>(R.id.search).text.clear() }
        // The database query runs off the main thread. Its result reaches the UI through
        // runOnUiThread in updateCountAndBottomView and setTheAdapter.
        Thread { fetchList() }.start()
        findViewById<PoppinsMediumTextView>(R.id.actionSend).setOnClickListener {
            if (isSelected) {
                // Priority 3 shows a confirmation dialog first, so its progress view opens only
                // when the user confirms.
                if (notify_type != 3) Helper.openProgressWithoutText(this)
                Thread {
                    // The NotifyActivity permission flags are read on the worker thread at click
                    // time. Without permission, a toast is shown and the screen closes.
                    if (NotifyActivity.isNotifyEnabled && NotifyActivity.isMineCreateNewNotify) {
                        if (notify_type == 3) {
                            runOnUiThread { openAlertDialog() }
                        } else {
                            // sendNotify runs on this worker thread, so its database reads and
                            // socket emit stay off the UI thread.
                            sendNotify()
                        }
                    } else {
                        runOnUiThread {
                            Utils.showToast(
                                this,
                                getString(R.string.You_dont_have_permission_to_create_notify)
                            )
                            finish()
                        }
                    }
                }.start()
            } else {
                Utils.showToast(
                    this,
                    getString(R.string.Please_select_at_least_one_user_group)
                )
            }
        }
    }

    /**
     * Asks for confirmation before sending a priority 3 message, in a dialog styled to match the
     * current theme.
     */
    fun openAlertDialog() {
        val style: Int = if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.style.AlertDialogCustomDark else R.style.AlertDialogCustom
        val alertDialog = AlertDialog.Builder(this@NotifySelectContactList, style)
        alertDialog.setTitle(getString(R.string.Are_you_sure_you_want_to_make_an_SOS))
        alertDialog.setPositiveButton(
            getString(R.string.Yes)
        ) { dialog, _ ->
            dialog.dismiss()
            // Checks the permission flags again at the moment "Yes" is tapped, since they may have
            // changed after the send button was pressed.
            if (NotifyActivity.isNotifyEnabled && NotifyActivity.isMineCreateNewNotify) {
                Helper.openProgressWithoutText(
                    this@NotifySelectContactList
                )
                Thread { sendNotify() }.start()
            } else {
                Utils.showToast(
                    this@NotifySelectContactList,
                    getString(R.string.You_dont_have_permission_to_create_notify)
                )
                finish()
            }
        }
        alertDialog.setNegativeButton(
            getString(R.string.No)
        ) { dialog, _ -> dialog.dismiss() }
        // show() returns the dialog, which has its own window. FLAG_SECURE is therefore set or
        // cleared on that window separately from the activity's.
        val noDialog = alertDialog.show()
        if (!Helper.checkScreensharePermission(
                WORKSPACEID
            )
        ) {
            noDialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            noDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Builds a payload with message, priority, workspace_id, sender_name, sender_avatar and a
     * "users" object. That object holds all_users, all_groups and arrays of selected user and
     * group ids. It is emitted as "notify", and the acknowledged record is upserted into the local
     * database.
     */
    private fun sendNotify() {
        val sendTo = JSONObject()
        val userArr = JSONArray()
        val groupArr = JSONArray()
        if (originalList.size > 0) {
            for (i in originalList.indices) {
                // Only the synthetic row of each type has entity_id 0, so each all_* key is
                // written once. For example, All Users plus users 5 and 7 gives all_users 1 and
                // users [5,7], because selecting the "all" row also selects every individual.
                if (originalList[i].isSelected == 1 && originalList[i].entity_id==0L && originalList[i].entity_type == 0) {
                    sendTo.put("all_users", 1)
                } else if (originalList[i].isSelected == 0 && originalList[i].entity_id==0L && originalList[i].entity_type == 0) {
                    sendTo.put("all_users", 0)
                }
                if (originalList[i].isSelected == 1 && originalList[i].entity_id != 0L && originalList[i].entity_type == 0) {
                    userArr.put(originalList[i].entity_id)
                }
                if (originalList[i].isSelected == 1 && originalList[i].entity_id==0L && originalList[i].entity_type == 1) {
                    sendTo.put("all_groups", 1)
                } else if (originalList[i].isSelected == 0 && originalList[i].entity_id==0L  && originalList[i].entity_type == 1) {
                    sendTo.put("all_groups", 0)
                }
                if (originalList[i].isSelected == 1 && originalList[i].entity_id != 0L && originalList[i].entity_type == 1) {
                    groupArr.put(originalList[i].entity_id)
                }
            }
        }
        // Both arrays are always present in the payload, even when nothing of that type is
        // selected.
        sendTo.put("users", userArr)
        sendTo.put("groups", groupArr)
        val notifyData = JSONObject()
        notifyData.put("message", notify_message)
        notifyData.put("priority", notify_type)
        notifyData.put("workspace_id", WORKSPACEID)
        notifyData.put("users", sendTo)
        // This fallback load runs synchronously when the worker thread from handleIntent has not
        // filled selfuser yet.
        if (selfuser == null) selfuser = MessengerApplication.dataBase
            .userDAO.getTheUser(
                WORKSPACEID,
                WORKSPACEUSERID
            )
        notifyData.put("sender_name", selfuser!!.name)
        notifyData.put("sender_avatar", selfuser!!.user_avatar)
        // When the socket is missing or not connected, the progress view is removed and a network
        // toast is shown. Nothing is sent in that case.
        if (MessengerApplication.mSocket != null) {
            if (MessengerApplication.mSocket!!.connected()) {
                // Message 1 goes to createNotifyListener before the emit, when that handler is
                // set.
                if (HandlerHolder.createNotifyListener != null) HandlerHolder.createNotifyListener.obtainMessage(
                    1
                ).sendToTarget()
                // The progress view is dismissed as soon as the emit starts, without waiting for
                // the acknowledgement.
                Helper.deattachProgressWithoutText(this)
                MessengerApplication.mSocket!!
                    .emit(
                        "notify",
                        notifyData,
                        Ack { args: Array<Any?> ->
                            try {
                                // The acknowledgement is handled on the socket's thread. Only a
                                // first argument with success true leads to a stored row and a
                                // closed screen.
                                val result = (args[0] as JSONObject)
                                if (result.optBoolean("success")) {
                                    val data =
                                        result.optJSONObject("data")
                                    // The server's workspace id is turned into the local workspace
                                    // id, which keys the stored row.
                                    val workspace_id: String =
                                        Helper.getTheWorkspaceid(
                                            this,
                                            data.optString("workspace_id")
                                        )!!
                                    val notify = Notify()
                                    notify.notify_id =
                                        data.optLong("notify_id")
                                    notify.sender_id =
                                        data.optLong("sender_id")
                                    notify.receiver_id =
                                        data.optJSONObject("receiver_id")
                                            .toString()
                                    notify.message = data.optString("message")
                                    notify.attachment =
                                        data.optString("attachment")
                                    notify.priority = data.optInt("priority")
                                    notify.status = data.optInt("status")
                                    notify.is_read = data.optInt("is_read")
                                    notify.workspace_id = workspace_id.trim()
                                    notify.created_at =
                                        data.optString("created_at")
                                    // updated_at is given the server's created_at value.
                                    notify.updated_at =
                                        data.optString("created_at")
                                    // When the data has no status key, status becomes 1 instead of
                                    // the 0 that optInt returned above.
                                    if (data.has("status")) notify.status =
                                        data.optInt("status") else notify.status =
                                        1
                                    val temp_notify: Notify? =
                                        MessengerApplication.dataBase
                                            .notifyDAO.fetchNotify(
                                                data.optLong(
                                                    "notify_id"
                                                ), workspace_id.trim())
                                    // If a row with this notify_id already exists, its local ID
                                    // and sender details are kept and the row is updated.
                                    // Otherwise the sender details come from the local user found
                                    // through the workspace's user id, and a new row is inserted.
                                    if (temp_notify != null && temp_notify.notify_id > 0) {
                                        notify.ID = temp_notify.ID
                                        notify.sender_name = temp_notify.sender_name
                                        notify.sender_avatar = temp_notify.sender_avatar
                                        MessengerApplication.dataBase
                                            .notifyDAO.update(notify)
                                    } else {
                                        val userID: String =
                                            Helper.getTheuserIdFromWorkspaceId(
                                                data.optString("workspace_id")
                                            )!!
                                        val temp_user: User? =
                                            MessengerApplication.dataBase
                                                .userDAO.getTheUser(
                                                    workspace_id.trim(),
                                                    userID
                                                )
                                        if (temp_user != null) {
                                            notify.sender_name = temp_user.name
                                            notify.sender_avatar = temp_user.user_avatar
                                        }
                                        MessengerApplication.dataBase
                                            .notifyDAO.insert(notify)
                                    }
                                    // Posts message 1139 to notifyHandler, when that handler is
                                    // set, after the local row is written.
                                    if (HandlerHolder.notifyHandler != null) HandlerHolder.notifyHandler.obtainMessage(
                                        1139
                                    ).sendToTarget()
                                    // The screen closes only after a successful acknowledgement.
                                    runOnUiThread { finish() }
                                }
                            } catch (e: Exception) {
                                // Any failure, such as an acknowledgement whose first argument is
                                // not a JSONObject, is logged here and the screen stays open.
                                Helper.printExceptions(e)
                            }
                        })
            } else {
                Helper.deattachProgressWithoutText(this)
                Utils.showToast(
                    this,
                    getString(R.string.Check_network_connection)
                )
            }
        } else {
            Helper.deattachProgressWithoutText(this)
            Utils.showToast(
                this,
                getString(R.string.Check_network_connection)
            )
        }
    }

    private fun fetchList() {
        // A workspace other than the application's current one gets a fresh condition from Helper.
        // The current workspace reuses MessengerApplication.havingCondition.
        if (WORKSPACEID != MessengerApplication.WORKSPACE_ID) havingCondition =
            Helper.getHavingCondition(
                NotifySelectContactList.WORKSPACEID,
                NotifySelectContactList.WORKSPACEUSERID
            ) else havingCondition = MessengerApplication.havingCondition
        // Uses the minimum created value from messengerDAO. When that is null, it falls back to
        // the workspace's last sync time from userDAO.
        val last_sync: String =
            MessengerApplication.dataBase
                .messengerDAO.getMincreated() ?: MessengerApplication.dataBase
                .userDAO.getTheLastSync(NotifySelectContactList.WORKSPACEID)
        var all_users = 0
        var all_groups = 0
        var users = JSONArray()
        var group = JSONArray()
        // Earlier recipients are used for preselection only when the parsed JSON has an all_users
        // key. Otherwise both flags stay 0 and both id arrays stay empty.
        if (reciverJsonObject.length() > 0 && reciverJsonObject.has("all_users")) {
            all_users = reciverJsonObject.optInt("all_users")
            all_groups = reciverJsonObject.optInt("all_groups")
            users = reciverJsonObject.optJSONArray("users")
            group = reciverJsonObject.optJSONArray("groups")
        }
        // Helper returns the entries with isSelected already set from the given ids and all_*
        // flags.
        originalList = Helper.fetchNotifyContactList(
            WORKSPACEID,
            WORKSPACEUSERID,
            havingCondition,
            last_sync,
            users,
            group,
            all_users,
            all_groups
        )
        // The "All Users" row goes at index 0 with entity_id 0, and its selection comes from
        // all_users.
        val model = ForkoutModel()
        model.entity_type = 0
        model.isSelected = all_users
        model.entity_id = 0
        model.entity_name = "All Users"
        model.orange = 0
        model.group_type = 0
        model.status = 1
        originalList.add(0, model)

        // The "All Groups" row goes at index 1, and its selection comes from all_groups.
        val model1 = ForkoutModel()
        model1.entity_type = 1
        model1.isSelected = all_groups
        model1.entity_id = 0
        model1.entity_name = "All Groups"
        model1.orange = 0
        model1.group_type = 0
        model1.status = 1
        originalList.add(1, model1)
        // The selection summary is computed first, then the users tab (entity_type 0) is shown.
        updateCountAndBottomView()
        setTheAdapter(0)
    }

    /**
     * Counts the selected entries and builds the summary text. The first matching case wins, in
     * this order: both "all" rows, All Users with groups, All Groups with users, a single "all"
     * row, then plain counts. For example, All Users plus groups 2 and 3 gives All_Users, then " 2
     * ", then GROUPS.
     */
    fun updateCountAndBottomView() {
        var isUserAdded = 0
        var isGroupAdded = 0
        var userCount = 0
        var groupCount = 0
        var memberCount = 0
        var userTxt = ""
        if (originalList.size > 0) {
            for (i in originalList.indices) {
                if (originalList[i].isSelected == 1) {
                    // Individual rows are counted even when their "all" row is selected, but the
                    // text checks the "all" flags first. Those individuals therefore do not appear
                    // in the text.
                    if (originalList[i].entity_id==0L && originalList[i].entity_type == 0) isUserAdded =
                        1 else if (originalList[i].entity_type == 0) userCount++
                    if (originalList[i].entity_id==0L && originalList[i].entity_type == 1) isGroupAdded =
                        1 else if (originalList[i].entity_type == 1) groupCount++
                    memberCount++
                }
            }
        }
        // A count of 1 takes the singular string (user or group), and a larger count takes USERS
        // or GROUPS.
        if (isUserAdded != 0 && isGroupAdded != 0) userTxt =
            getString(R.string.All_Users) + " " + getString(R.string.All_Groups) else if (isUserAdded != 0 && groupCount > 0) userTxt =
            getString(R.string.All_Users) + " " + groupCount + " " + (if (groupCount > 1) getString(R.string.GROUPS) else getString(
                R.string.group
            )) else if (isGroupAdded != 0 && userCount > 0) userTxt =
            getString(R.string.All_Groups) + " " + userCount + " " + (if (userCount > 1) getString(R.string.USERS) else getString(
                R.string.user
            )) else if (isUserAdded != 0) userTxt =
            getString(R.string.All_Users) else if (isGroupAdded != 0) userTxt =
            getString(
                R.string.All_Groups
            ) else if (userCount > 0 && groupCount > 0) userTxt =
            userCount.toString() + " " + (if (userCount > 1) getString(R.string.USERS) else getString(
                R.string.user
            )) + " " + groupCount + " " + (if (groupCount > 1) getString(R.string.GROUPS) else getString(
                R.string.group
            )) else if (userCount > 0) userTxt =
            userCount.toString() + " " + (if (userCount > 1) getString(R.string.USERS) else getString(
                R.string.user
            )) else if (groupCount > 0) userTxt =
            groupCount.toString() + " " + (if (groupCount > 1) getString(R.string.GROUPS) else getString(
                R.string.group
            ))
        // With nothing selected, the text stays empty and isSelected becomes false, which blocks
        // sending.
        isSelected = memberCount > 0
        val finalUserTxt = userTxt
        // The label is set through runOnUiThread because fetchList calls this method from a worker
        // thread.
        runOnUiThread { findViewById<PoppinsRegularTextView>(R.id.tvSelectedMembers).text = finalUserTxt }
    }

    /**
     * Rebuilds the tab's list from originalList and reapplies the current search text, so the
     * filter survives a tab switch or a reload.
     */
    fun setTheAdapter(tab: Int) {
        forkoutList = getTheList(tab)
        runOnUiThread {
            if (adapter != null) {
                adapter?.setTheList(forkoutList)
                val txt = findViewById<EditText>(R.id.search).text
                adapter?.search(txt.toString())
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Keeps the entries whose entity_type equals tab (0 for users, 1 for groups), including that
     * type's "all" row, in originalList order.
     */
    fun getTheList(tab: Int): java.util.ArrayList<ForkoutModel> {
        val temp_list = java.util.ArrayList<ForkoutModel>()
        for (i in originalList.indices) {
            if (tab == originalList[i].entity_type) temp_list.add(originalList[i])
        }
        return temp_list
    }

    /**
     * Marks the tapped entry selected, then brings the "all" rows in line with the individual
     * rows. Any search text is selected as a whole, so the next keystroke replaces it.
     */
    fun addMemberintoList(item: ForkoutModel) {
        var isAddClick = false
        var isGroupClick = false
        if (findViewById<EditText>(R.id.search) != null && findViewById<EditText>(R.id.search).text.toString().isNotEmpty()) {
            findViewById<EditText>(R.id.search).setSelectAllOnFocus(true)
            findViewById<EditText>(R.id.search).selectAll()
        }
        if (item.entity_type == 0 && item.entity_id==0L) isAddClick = true
        if (item.entity_type == 1 && item.entity_id==0L) isGroupClick = true
        run {
            var j = 0
            while (j < originalList.size) {
                // Entries are matched by entity_id and entity_type together, because a user and a
                // group may share an id. Only the first match is changed.
                if (originalList[j].entity_id == item.entity_id && originalList[j].entity_type == item.entity_type) {
                    originalList[j].isSelected = 1
                    break
                }
                j++
            }
        }
        // Tapping an "all" row selects every individual row of that type.
        if (isAddClick) {
            if (originalList.size > 0) {
                for (k in originalList.indices) {
                    if (originalList[k].entity_type == 0 && originalList[k].entity_id != 0L) {
                        originalList[k].isSelected = 1
                    }
                }
            }
        } else {
            // Tapping an individual user sets "All Users" to 1 only when every individual user is
            // now selected. For example, with three users, selecting the third turns "All Users"
            // on.
            if (item.entity_type == 0) {
                var add_flag = true
                if (originalList.size > 0) {
                    for (j in originalList.indices) {
                        if (originalList[j].entity_id != 0L && originalList[j].entity_type == 0) {
                            if (originalList[j].isSelected != 1) {
                                add_flag = false
                                break
                            }
                        }
                    }
                }
                if (originalList.size > 0) {
                    for (k in originalList.indices) {
                        if (originalList[k].entity_type == 0 && originalList[k].entity_id==0L) {
                            originalList[k].isSelected = if (add_flag) 1 else 0
                            break
                        }
                    }
                }
            }
        }
        // Groups follow the same rules as users: the "all" row selects every group, and a single
        // group turns "All Groups" on only when all groups are selected.
        if (isGroupClick) {
            if (originalList.size > 0) {
                for (k in originalList.indices) {
                    if (originalList[k].entity_type == 1 && originalList[k].entity_id != 0L) {
                        originalList[k].isSelected = 1
                    }
                }
            }
        } else {
            if (item.entity_type == 1) {
                var add_flag = true
                if (originalList.size > 0) {
                    for (j in originalList.indices) {
                        if (originalList[j].entity_id != 0L && originalList[j].entity_type == 1) {
                            if (originalList[j].isSelected != 1) {
                                add_flag = false
                                break
                            }
                        }
                    }
                }
                if (originalList.size > 0) {
                    for (k in originalList.indices) {
                        if (originalList[k].entity_type == 1 && originalList[k].entity_id ==0L) {
                            originalList[k].isSelected = if (add_flag) 1 else 0
                            break
                        }
                    }
                }
            }
        }
        updateCountAndBottomView()
    }

    /**
     * Deselects the tapped entry. Removing any individual clears its type's "all" row, and
     * removing an "all" row clears every individual of that type.
     */
    fun removeMemberintoList(item: ForkoutModel) {
        var isAddClick = false
        var isGroupClick = false
        if (item.entity_id==0L && item.entity_type == 0) isAddClick = true
        if (item.entity_id==0L && item.entity_type == 1) isGroupClick = true
        run {
            var j = 0
            while (j < originalList.size) {
                if (originalList[j].entity_id == item.entity_id && originalList[j].entity_type == item.entity_type) {
                    originalList[j].isSelected = 0
                    break
                }
                j++
            }
        }
        if (item.entity_type == 1 && !isGroupClick) {
            if (originalList.size > 0) {
                for (k in originalList.indices) {
                    if (originalList[k].entity_id==0L && originalList[k].entity_type == 1) {
                        originalList[k].isSelected = 0
                        break
                    }
                }
            }
        }
        if (item.entity_type == 0 && !isAddClick) {
            if (originalList.size > 0) {
                for (k in originalList.indices) {
                    if (originalList[k].entity_id==0L && originalList[k].entity_type == 0) {
                        originalList[k].isSelected = 0
                        break
                    }
                }
            }
        }
        if (isAddClick) {
            if (originalList.size > 0) {
                for (k in originalList.indices) {
                    if (originalList[k].entity_id != 0L && originalList[k].entity_type == 0) {
                        originalList[k].isSelected = 0
                    }
                }
            }
        }
        if (isGroupClick) {
            if (originalList.size > 0) {
                for (k in originalList.indices) {
                    if (originalList[k].entity_id != 0L && originalList[k].entity_type == 1) {
                        originalList[k].isSelected = 0
                    }
                }
            }
        }
        updateCountAndBottomView()
    }

    /**
     * Lets a caller set isSelected directly from a count. It can override the value that
     * updateCountAndBottomView last set.
     */
    fun setSelectedCount(count: Int) {
        isSelected = count > 0
    }

    /**
     * Makes the rlnodata layout visible without changing the list's own visibility.
     */
    fun hideTheListView() {
        findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.VISIBLE
    }

    /**
     * Hides the rlnodata layout.
     */
    fun showTheListView() {
        findViewById<RelativeLayout>(R.id.rlnodata).visibility = View.GONE
    }

    /**
     * Shows the userView indicator, hides groupView and lists the entity_type 0 entries.
     */
    fun filterUserList(v: View) {
        findViewById<View>(R.id.userView).visibility = View.VISIBLE
        findViewById<View>(R.id.groupView).visibility = View.GONE
        setTheAdapter(0)
    }

    /**
     * Shows the groupView indicator, hides userView and lists the entity_type 1 entries.
     */
    fun filterGroupList(v: View) {
        findViewById<View>(R.id.userView).visibility = View.GONE
        findViewById<View>(R.id.groupView).visibility = View.VISIBLE
        setTheAdapter(1)
    }
}
