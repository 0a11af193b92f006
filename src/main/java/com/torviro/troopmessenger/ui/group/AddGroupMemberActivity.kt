/*
 * Screen for adding members to an existing group: it reads the group and workspace from the
 * intent, loads candidate contacts, lets the user pick some with roles and posts them to the
 * server. onCreate calls handleIntent, which stores the extras in the companion fields, starts
 * fetchData and then builds the views. fetchData computes two permission flags on a worker thread,
 * then callQuery observes a LiveData from the view model's repository, and setTheAdapter marks
 * already-chosen users before feeding both adapters. The public methods addMemberintoList,
 * removeMemberintoList, removeMemberintoContactList, setSelectedCount, hideTheListView and
 * showTheListView update the selected strip, the counter and the empty state, and nothing in this
 * class calls them. While the activity is alive, uiHandler is published in HandlerHolder so that
 * message 1125 can reapply FLAG_SECURE and reload the list.
 */
package com.torviro.troopmessenger.ui.group

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.group.Adapter.ContactSelectedAdapter
import com.torviro.troopmessenger.ui.group.Adapter.GroupAddMemberAdapter
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class AddGroupMemberActivity : BaseAppCompactActivity(), View.OnClickListener{
    /**
     * Replaced by each non-empty query result; removeMemberintoContactList searches it by
     * entity_id to deselect a user.
     */
    var usersList = ArrayList<ContactModel>()
    /**
     * Backs the horizontal strip of picked contacts; every add or remove is followed by
     * notifyDataSetChanged on contactSelectAdapter.
     */
    var selectedContactList = ArrayList<ContactModel>()
    var selectedObject = JSONObject()
    var contactAdapter: GroupAddMemberAdapter? = null
    var contactSelectAdapter: ContactSelectedAdapter? = null
    /**
     * Members handed in through the "users" extra; setTheAdapter uses them to pre-mark matching
     * contacts as selected and to carry over their roles.
     */
    var selectedUsers = ArrayList<ContactModel>()
    var viewModel: RecentChatViewModel? = null

    /**
     * Written on fetchData's worker thread and read only afterwards on the main thread;
     * isOrangeMemberAdd is passed into the contact query.
     */
    var isOrangeMemberAdd = false
    var isOrangeDot = false

    /**
     * Static, so the values are shared by every instance and overwritten each time handleIntent
     * runs; onResume, uiHandler and callApi all read them from here.
     */
    companion object {
        var GROUP_TYPE = 0
        var WORKSPACEID = ""
        var ENTITY_ID = ""
        var WORKSPACEUSERID = ""
    }

    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp; 0 means no size has been recorded yet, so the first layout emission
     * only stores it.
     */
    var previousWidths = 0f
    var previousHeights = 0f




    /**
     * viewModel must be set before handleIntent, because the chain fetchData, callQuery calls
     * viewModel!!; callQuery is posted from a worker thread, so it runs after setViews has built
     * the adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_pic_contacts)
        viewModel = ViewModelProviders.of(this).get(
            RecentChatViewModel::class.java
        )
        handleIntent()
        // Cleared again in onDestroy so that no message reaches a destroyed activity.
        HandlerHolder.addGroupMemberHandler = uiHandler
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * repeatOnLifecycle collects only while the activity is at least STARTED, cancels below that
     * and starts a new collection on return; every emitted layout triggers a fresh size check.
     */
    fun onWindowLayoutInfoChanges(){
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker
                    .windowLayoutInfo(this@AddGroupMemberActivity)
                    .collect{
                        computeWindowSizeClassess()
                    }

            }
        }

    }

    /**
     * Converts the window bounds from pixels to dp (1080 px at density 2.625 gives about 411 dp,
     * COMPACT) and recreates the activity only when width and height both differ from the stored
     * values. Rotating from 411x774 to 774x411 changes both and recreates; widening only the width
     * just stores the new size.
     */
    private fun computeWindowSizeClassess(){
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val widths = metrics.bounds.width()
        val dpWidth = widths / resources.displayMetrics.density
        val windowSize: WindowSizeClass = when {
            dpWidth < 600f -> WindowSizeClass.COMPACT
            dpWidth < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val heights = metrics.bounds.height()
        val dpHeight = heights / resources.displayMetrics.density
        // Three branches: with no stored size, store it; with both stored dimensions changed,
        // store and recreate; otherwise only store.
        if (previousWidths!=0f && previousHeights!=0f) {
            if (previousWidths >0f && previousHeights> 0f && (previousWidths != dpWidth && previousHeights != dpHeight)){
                previousWidths = dpWidth
                previousHeights = dpHeight
                // Returns at once, because the activity is being rebuilt and the height class
                // below would not be used.
                this.recreate()
                return
            } else{
                previousWidths = dpWidth
                previousHeights = dpHeight
            }
        } else{
            previousWidths = dpWidth
            previousHeights = dpHeight
        }

        val windowHeightSIze: WindowSizeClass = when {
            dpHeight < 480f -> WindowSizeClass.COMPACT
            dpHeight < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }


    }

    /**
     * Screen protection is touched only when both loginStatus and restoreStatus are true;
     * otherwise the window flags stay as they were. FLAG_SECURE is set when the workspace lacks
     * screenshare permission and is cleared when it has it.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)){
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
     * Unpublish the handler first so that later 1125 messages find null rather than this activity.
     */
    override fun onDestroy() {
        HandlerHolder.addGroupMemberHandler = null
        super.onDestroy()
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, the
     * main thread here. Message 1125 re-checks the screenshare permission and then calls
     * fetchData, which reads the permission flags again and re-subscribes the query.
     */
    private val uiHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1125){
                runOnUiThread {
                    if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }
                fetchData()
            }
        }
    }

    /**
     * The three string extras are required: a missing one makes `!!` throw, and a missing "users"
     * extra fails the cast. fetchData only starts its thread, so setViews still runs before any
     * query result arrives.
     */
    private fun handleIntent(){
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        GROUP_TYPE = intent.getIntExtra("group_type", 0)
        ENTITY_ID = intent.getStringExtra("entity_id")!!
        selectedUsers = intent.getSerializableExtra("users") as ArrayList<ContactModel>
        fetchData()
        setViews()
    }

    /**
     * Builds both adapters over the current lists, which are usually still empty, and hides the
     * selected strip's RecyclerView. Each change in the search text goes to the adapter's search;
     * the clear icon shows while the text is non-empty, and emptying the text also hides
     * add_the_user.
     */
    fun setViews() {
        findViewById<RelativeLayout>(R.id.rlAirGroup).visibility = View.GONE
        findViewById<TextView>(R.id.actionNext).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.contactsList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.selected_contact_list).visibility = View.GONE
        findViewById<RecyclerView>(R.id.selected_contact_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        contactAdapter = GroupAddMemberAdapter(this, usersList!!, user_id = WORKSPACEUSERID)
        contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList!!)
        findViewById<RecyclerView>(R.id.contactsList).adapter = contactAdapter
        findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectAdapter

        findViewById<EditText>(R.id.searchContact).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                contactAdapter?.search(s.toString())
                if (s.toString().length > 0) {
                    findViewById<ImageView>(R.id.clear_the_text).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear_the_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.add_the_user).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Clearing the text fires onTextChanged with an empty string, which also resets the adapter's
     * search and hides add_the_user.
     */
    fun clearSearch(view: View) {
        findViewById<EditText>(R.id.searchContact).text.clear()
        findViewById<ImageView>(R.id.clear_the_text).visibility = View.GONE
    }

    /**
     * Same clearing path as clearSearch, then hides add_the_user and closes the keyboard for the
     * given view.
     */
    fun addUser(view: View) {
        findViewById<EditText>(R.id.searchContact).text.clear()
        findViewById<ImageView>(R.id.add_the_user).visibility = View.GONE
        Helper.closeKeyBoard(this, view)
    }





    /**
     * The two permission lookups run off the main thread, and callQuery is posted back because
     * LiveData.observe must be called on the main thread.
     */
    private fun fetchData() {
        Thread{
            isOrangeMemberAdd = Helper.getPermissionStatus(2, WORKSPACEID,WORKSPACEUSERID, 1)
            isOrangeDot = Helper.getPermissionStatus(5, WORKSPACEID, WORKSPACEUSERID, 1)
            runOnUiThread{
                callQuery()
            }

        }.start()

    }

    /**
     * Holds the LiveData currently observed, so that a repeated callQuery drops the old observer
     * first; without that, every 1125 message would add another observer and setTheAdapter would
     * run once per observer.
     */
    private var contactQuery: LiveData<*>? = null
    private fun callQuery() {
        contactQuery?.removeObservers(this)
        var selectedObject: JSONObject? = JSONObject()
        // The user filter, the "orange" value and havingCondition come from GroupProfileActvity's
        // static state. An empty result is ignored, so the list keeps its earlier contents.
        viewModel!!.userRepository.getTheUserForGroupCreation(WORKSPACEID, WORKSPACEUSERID, GroupProfileActvity.havingbject.optString("users"), GroupProfileActvity.havingbject.optString("orange"),
            isOrangeMemberAdd, GroupProfileActvity.havingCondition).also { contactQuery = it }.observe(this, androidx.lifecycle.Observer{
            if (it.isNotEmpty()) {
                usersList = it as ArrayList<ContactModel>
                setTheAdapter(usersList)
            }
        })
    }

    /**
     * For each preselected user, scans userList for the first contact with the same entity_id,
     * marks it selected and clickable and copies its admin and moderator flags. This costs
     * selected × users comparisons; with 3 preselected and 200 contacts, at most 600. Existing
     * adapters are reused, and new ones are made only if none exist.
     */
    private fun setTheAdapter(userList: ArrayList<ContactModel>) {
        if (selectedUsers!!.size > 0) {
            for (pos in 0 until selectedUsers!!.size) {
                for (position in 0 until userList!!.size) {
                    if (selectedUsers!![pos].entity_id == userList[position].entity_id) {
                        userList[position].clickable = 1
                        userList[position].isSelected = 1
                        userList[position].isAdminClicked = selectedUsers!![pos].isAdminClicked
                        userList[position].isModeratorClicked =
                            selectedUsers!![pos].isModeratorClicked
                        break
                    }
                }
            }
        }
        // Receives the freshly marked list together with the selected strip's list, before the
        // adapters are refreshed.
        GroupUserPicActivity.keepPicks(userList, selectedContactList)
        if (contactAdapter == null) {
            contactAdapter =
                GroupAddMemberAdapter(this, userList!!, user_id = WORKSPACEUSERID)
            findViewById<RecyclerView>(R.id.contactsList).adapter = contactAdapter
        } else {
            contactAdapter!!.setList(userList!!)
            contactAdapter!!.notifyDataSetChanged()
        }
        if (contactSelectAdapter == null) {
            contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList!!)
            findViewById<RecyclerView>(R.id.selected_contact_list).adapter = contactSelectAdapter
        } else contactSelectAdapter!!.notifyDataSetChanged()
    }

     /**
      * Selects any search text so that the next keystroke replaces the query, shows add_the_user,
      * reveals the strip if it was hidden, then appends the contact. Any exception is logged and
      * the rest of the update is skipped.
      */
     fun addMemberintoList(item: ContactModel) {
         try {
             if (findViewById<EditText>(R.id.searchContact) != null){
                 if (findViewById<EditText>(R.id.searchContact).text.toString().length > 0){
                     findViewById<EditText>(R.id.searchContact).setSelectAllOnFocus(true)
                     findViewById<EditText>(R.id.searchContact).selectAll()
                     findViewById<ImageView>(R.id.add_the_user).visibility = View.VISIBLE
                 }
             }

             if (findViewById<LinearLayout>(R.id.selected_list_view) != null){
                 if (findViewById<LinearLayout>(R.id.selected_list_view).visibility == View.GONE){
                     findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
                 }
             }

             selectedContactList.add(item)
             if (contactSelectAdapter == null) {
                 contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList!!)
                 findViewById<RecyclerView>(R.id.selected_contact_list).adapter =
                     contactSelectAdapter
             } else contactSelectAdapter!!.notifyDataSetChanged()

             findViewById<RecyclerView>(R.id.selected_contact_list).smoothScrollToPosition(selectedContactList.size)

         }
         catch (e: Exception){
             Helper.printExceptions(e)
         }

    }

    /**
     * Removes the contact by equality and hides the strip's container once the list is empty, for
     * example after removing the last of one picked contact.
     */
    fun removeMemberintoList(item: ContactModel){
        try {
            if (findViewById<EditText>(R.id.searchContact) != null){
                if (findViewById<EditText>(R.id.searchContact).text.toString().length > 0){
                    findViewById<EditText>(R.id.searchContact).setSelectAllOnFocus(true)
                    findViewById<EditText>(R.id.searchContact).selectAll()
                }
            }
            selectedContactList.remove(item)
            if (contactSelectAdapter == null) {
                contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList!!)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter =
                    contactSelectAdapter
            } else{
                contactSelectAdapter!!.notifyDataSetChanged()
            }

            if (selectedContactList.size == 0){
                if (findViewById<LinearLayout>(R.id.selected_list_view) != null){
                    findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                }

            }

        }
        catch (e: Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * A count of 0 or -1 hides the counter; any other value shows it as "(n)", so 3 shows "(3)",
     * and hides the clear-text icon.
     */
    fun setSelectedCount(count: Int) {
        try {
            if (count == 0 || count == -1) {
                findViewById<TextView>(R.id.add_member_count).visibility =
                    View.GONE
            } else {
                findViewById<ImageView>(R.id.clear_the_text).visibility = View.GONE
                findViewById<TextView>(R.id.add_member_count).visibility =
                    View.VISIBLE
                if (count != 0) findViewById<TextView>(R.id.add_member_count).text =
                    "($count)" else findViewById<TextView>(R.id.add_member_count).visibility =
                    View.GONE
            }

        }
        catch (e: Exception){
            Helper.printExceptions(e)
        }


    }

    /**
     * Switches to the empty state only while the contact list is visible, so repeated calls change
     * nothing.
     */
    fun hideTheListView() {
        try {
            if (null != findViewById<RecyclerView>(R.id.contactsList)) {
                if (findViewById<RecyclerView>(R.id.contactsList).visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.contactsList)
                        .visibility = View.GONE
                    findViewById<TextView>(R.id.noData).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.llNoViews).visibility = View.VISIBLE
                }
            }
        }
        catch (e: Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Switches back only while the noData view is visible; this also hides tvAddUser, which
     * hideTheListView never shows.
     */
    fun showTheListView() {
        try{
            if (null != findViewById<TextView>(R.id.noData)) {
                if (findViewById<TextView>(R.id.noData).visibility == View.VISIBLE) {
                    findViewById<RecyclerView>(R.id.contactsList).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.noData).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAddUser).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llNoViews).visibility = View.GONE
                }
            }
        }
        catch (e: Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Decrements the counter parsed from its own text and deselects the matching contact. "(3)"
     * becomes "(2)", "(2)" becomes "(1)", and "(1)" hides the counter. If the text does not parse
     * as a number, toInt throws, the catch logs it and the deselection loop is skipped.
     */
    fun removeMemberintoContactList(item: ContactModel) {
        try {
            if (findViewById<EditText>(R.id.searchContact) != null){
                if (findViewById<EditText>(R.id.searchContact).text.toString().length > 0){
                    findViewById<EditText>(R.id.searchContact).setSelectAllOnFocus(true)
                    findViewById<EditText>(R.id.searchContact).selectAll()
                }
            }

            if (null != usersList && usersList!!.size > 0) {
                var count = 0
                if (findViewById<TextView>(R.id.add_member_count) != null){
                    val tvCount = findViewById<TextView>(R.id.add_member_count).text.toString()
                    count = tvCount.trim { it <= ' ' }.replace("(", "").replace(")", "").toInt()
                    if (count > 2) {
                        count -= 1
                        findViewById<TextView>(R.id.add_member_count).text =
                            "($count)"
                    } else {
                        count -= 1

                        if (count == 0){
                            findViewById<TextView>(R.id.add_member_count).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.add_member_count).text =
                                "($count)"
                            findViewById<TextView>(R.id.add_member_count).visibility =
                                View.VISIBLE
                        }

                    }
                }


                // There is no break, so every entry whose entity_id matches is deselected. For
                // each match the adapter is told, any non-blank search is cleared and the row is
                // redrawn with the contact as payload.
                for (i in 0 until usersList!!.size) {
                    if (usersList!![i].entity_id.toString() == item.entity_id.toString()) {
                        usersList!![i].isSelected = 0
                        contactAdapter!!.updateTheOriginaleContactList(usersList!![i].entity_id.toString())

                        if (findViewById<EditText>(R.id.searchContact) != null){
                            val query = findViewById<EditText>(R.id.searchContact).text.toString()
                            if (query.trim { it <= ' ' }.length > 0){
                                findViewById<EditText>(R.id.searchContact).text.clear()
                            }
                        }

                        if (contactAdapter != null) {
                            contactAdapter!!.notifyItemChanged(i, usersList!![i])
                        }
                    }
                }
            }
        }
        catch (e: Exception){
            Helper.printExceptions(e)
        }

    }

    /**
     * Next is hidden while the request is in flight, which blocks repeat taps; it comes back when
     * nothing is selected or when the request fails. When offline, only a toast is shown and the
     * button stays visible.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.actionNext -> {
                if (Utils.getConnectivityStatus(this)) {
                    findViewById<TextView>(R.id.actionNext).visibility =
                        View.INVISIBLE
                    val dataList: ArrayList<ContactModel>? = contactAdapter!!.getSelectedUsersAsParcelable()
                    if (dataList != null && dataList.size > 0) {
                        Helper.openProgressWithoutText(this)
                        callApi(dataList)
                    } else {
                        findViewById<TextView>(R.id.actionNext).visibility = View.VISIBLE
                        Utils.showToast(this, getString(R.string.Select_at_least_one_user))
                    }
                } else {
                    Utils.showToast(this, getString(R.string.Check_network_connection))
                }
            }
        }
    }

    /**
     * Maps each selected contact to {user_id, role}: admin gives 1, moderator gives 3, anything
     * else gives 2, and admin wins when both flags are 1. For example, two picks, one admin and
     * one plain, give [{"user_id":a,"role":1},{"user_id":b,"role":2}].
     */
    private fun callApi(selectedList: ArrayList<ContactModel>) {
        var body:JSONArray = JSONArray()
        for (i in 0 until selectedList.size){
            var obj = JSONObject()
            obj.put("user_id", selectedList[i].entity_id)
            if (selectedList[i].isAdminClicked == 1){
                obj.put("role", 1)
            } else if (selectedList[i].isModeratorClicked == 1){
                obj.put("role", 3)
            } else {
                obj.put("role", 2)
            }
            body.put(obj)
        }

        SocketPathAppAPiRetrofiltClient.instance.addGroupMembers(
            ENTITY_ID, WORKSPACEUSERID, "6", WORKSPACEID, body, 0, 3
        ).enqueue(object : Callback<String?> {
            // For an HTTP success, closes the progress dialog, shows any server message and then
            // finishes the activity only if "success" is true; otherwise Next is restored so the
            // user can retry.
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    Helper.deattachProgressWithoutText(this@AddGroupMemberActivity)
                    val body = Helper.stringToJsonObject(response.body())

                    if (body!!.has("message")) {
                        Utils.showToast(this@AddGroupMemberActivity, body.optString("message"))
                    }
                    if (body.optBoolean("success")){
                        finish()
                    } else {
                        findViewById<TextView>(R.id.actionNext).visibility = View.VISIBLE
                    }

                } else {
                    runOnUiThread {
                        findViewById<TextView>(R.id.actionNext).visibility =
                            View.VISIBLE
                    }
                    Helper.deattachProgressWithoutText(this@AddGroupMemberActivity)
                    Utils.showToast(this@AddGroupMemberActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
                }
            }

            // Network errors and exceptions while making the call both land here; the same
            // recovery as a non-2xx response restores Next, closes the progress dialog and shows a
            // generic toast.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                runOnUiThread {
                    findViewById<TextView>(R.id.actionNext).visibility = View.VISIBLE
                }
                Helper.deattachProgressWithoutText(this@AddGroupMemberActivity)
                Utils.showToast(this@AddGroupMemberActivity, getString(R.string.Something_went_wrong_Please_try_again_later))
            }
        })
    }
}
