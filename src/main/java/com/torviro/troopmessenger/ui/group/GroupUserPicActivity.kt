/*
 * Lets the user pick workspace contacts for a new group and then opens CreateGroupActivity with
 * the picks. onCreate reads the workspace ids, the group type and any preselected entity ids from
 * the intent into companion fields and selectedObject, then wires the views. It then starts
 * loadContacts, which reads permission flags and the current user's row on a worker thread, puts
 * that row at the front of selectedContactList on the UI thread, and only then runs callQuery. The
 * LiveData observer in callQuery merges earlier picks into each fresh result, marks preselected
 * ids and refreshes both adapters. The handler held in HandlerHolder while the activity lives lets
 * other code reapply the screen-capture rule and reload contacts.
 */
package com.torviro.troopmessenger.ui.group

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.group.Adapter.ContactAdapter
import com.torviro.troopmessenger.ui.group.Adapter.ContactSelectedAdapter
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The companion fields hold the workspace ids and group type read in handleIntent, so they are
 * shared by every instance and keep their values after this activity finishes.
 */
class GroupUserPicActivity : BaseAppCompactActivity() {
    /**
     * Reassigned to each list the query emits; the ContactAdapter built in handleIntent starts
     * with the empty list and gets each new one through setList.
     */
    var usersList: ArrayList<ContactModel> = arrayListOf()
    /**
     * The same list object is handed to ContactSelectedAdapter and is only ever changed in place,
     * followed by notifyDataSetChanged; after each loadContacts its index 0 holds the current
     * user.
     */
    var selectedContactList: ArrayList<ContactModel> = arrayListOf()
    var contactAdapter: ContactAdapter? = null
    var contactSelectAdapter: ContactSelectedAdapter? = null
    var viewModel: RecentChatViewModel? = null
    /**
     * Set in onCreate before onWindowLayoutInfoChanges starts collecting from it, so that order
     * must stay.
     */
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Used as a set of preselected entity ids: each id from the intent is stored as both key and
     * value, so has() is the membership test in callQuery.
     */
    var selectedObject: JSONObject = JSONObject()
    /**
     * Written on loadContacts' worker thread from the second permission lookup.
     */
    var isOrangeDot = false
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, which skips the
     * recreate check on the first pass.
     */
    var previousWidths: Float = 0.0f
    var previousHeights: Float = 0.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before handleIntent, whose loadContacts leads to callQuery dereferencing
        // viewModel with !!.
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        setContentView(R.layout.activity_create_group_pic_contacts)
        // handleIntent calls findViewById throughout, so it has to run after setContentView.
        handleIntent()
        // Publishes this activity's handler to other code; onDestroy sets it back to null.
        HandlerHolder.groupUserPicHandler = uiHandler
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle runs the block only while the activity is at least STARTED and
        // restarts it on each start, so every layout-info emission, including the first after a
        // restart, triggers a fresh size check.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@GroupUserPicActivity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Converts the current window bounds from pixels to dp, classifies width at 600 and 840 dp and
     * height at 480 and 900 dp, and rebuilds the activity when the window changes shape in both
     * directions.
     */
    internal fun computeWindowSizeClassess() {
        val metrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Example: 1080 px at density 2.625 gives about 411 dp, so COMPACT; 1600 px at density 2.0
        // gives 800 dp, so MEDIUM.
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {//md
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density

        // Recreate only when both dimensions changed since the last measurement
        if (previousWidths > 0 && previousHeights > 0) {
            // A rotation from 411x869 dp to 869x411 dp changes both values and recreates; a resize
            // that changes only the height, such as 411x869 to 411x430, just stores the new size
            // below.
            if (previousWidths != widthDp && previousHeights != heightDp) {
                previousWidths = widthDp
                previousHeights = heightDp
                recreate()
                // The return skips the height classification, since the activity is being rebuilt.
                return
            }
        }

        // Reached on the first measurement and whenever at most one dimension changed.
        previousWidths = widthDp
        previousHeights = heightDp
        val heightWindowSizeClass = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    override fun onResume() {
        // Only a logged-in, restored session gets the screen-capture rule; otherwise the window
        // flags stay as they were.
        if (MessengerApplication.sharedPreferences.getBoolean(
                "loginStatus",
                false
            ) && MessengerApplication.sharedPreferences.getBoolean(
                "restoreStatus",
                false
            )
        ) {

            // FLAG_SECURE blocks screenshots and screen recording of this window; it is set when
            // the workspace lacks screen-share permission and cleared when it has it.
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Clears the shared reference before teardown, so later posts through HandlerHolder find
        // null rather than this activity's handler.
        HandlerHolder.groupUserPicHandler = null
        super.onDestroy()
    }

    private val uiHandler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // Re-applies the screen-share restriction and reloads the contacts
                    1125 -> {
                        // runOnUiThread runs the block at once when already on the UI thread, so
                        // the window flag is updated before loadContacts starts its worker.
                        runOnUiThread {
                            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                                window.setFlags(
                                    WindowManager.LayoutParams.FLAG_SECURE,
                                    WindowManager.LayoutParams.FLAG_SECURE
                                )
                            } else {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            }
                        }
                        // A reload keeps earlier picks: loadContacts drops any older copy of the
                        // current user, and keepPicks carries picks onto the new rows.
                        loadContacts()
                    }

                }
            }
        }


    private fun handleIntent() {
        // The !! makes a missing workspace_id or workspace_userid extra throw here, ending
        // onCreate; both ids feed every database and permission call below.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        GROUP_TYPE = intent.getIntExtra("group_type", 0)
        // Optional preselected entity ids; when present they are kept both as selected_list, whose
        // size feeds the counter, and as keys in selectedObject.
        if (intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data") != null) {
            selected_list =
                intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data") as List<String>
            for (i in selected_list.indices) {
                selectedObject.put(selected_list.get(i), selected_list.get(i))
            }
        }
        findViewById<TextView>(R.id.lable_addMember).text = getString(R.string.Add_Members)
        // Runs after GROUP_TYPE is read, since the initial state of the airtime box depends on it.
        setTheCheckBox()
        findViewById<ImageButton>(R.id.actionBack).setOnClickListener {
            onBackPressed()
        }
        // The selected members show as a horizontal strip above the contact list.
        findViewById<RecyclerView>(R.id.selected_contact_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        var drawable: Drawable = resources.getDrawable(R.drawable.ic_airgroup_small)
        // The relative variant puts the icon on the start side, so it moves to the right in
        // right-to-left layouts.
        findViewById<TextView>(R.id.tvAitGroupText).setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawable,
            null,
            null,
            null
        )

        findViewById<RecyclerView>(R.id.contactsList).layoutManager = LinearLayoutManager(this)
        // Built with the still-empty usersList so the list view has an adapter before the first
        // query result arrives.
        contactAdapter = ContactAdapter(this, usersList, WORKSPACEUSERID)
        findViewById<RecyclerView>(R.id.contactsList).adapter = contactAdapter
        findViewById<EditText>(R.id.searchContact).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Filters on every keystroke; an empty query also hides the add_the_user button shown
            // by addMemberintoList.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (contactAdapter != null) {
                    contactAdapter!!.search(s.toString())
                }
                if (s.toString().length > 0) {
                    findViewById<ImageView>(R.id.clear_the_text).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear_the_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.add_the_user).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Called last, once the views and contactAdapter it relies on exist.
        loadContacts()
    }

    /**
     * Alpha doubles as the enabled state of the airtime option: 1.0 lets a click toggle the box,
     * 0.5 makes a click only explain why not. A plan at or below PREMIUM always dims it; otherwise
     * all four group and airtime flags must be on, and when neither flag pair holds, alpha and the
     * box keep their layout values.
     */
    fun setTheCheckBox() {
        findViewById<RelativeLayout>(R.id.rlAirGroup).visibility = View.VISIBLE
        if (MessengerApplication.PLAN_TYPE <= PlanAndPriceConstants.PREMIUM) {
            findViewById<RelativeLayout>(R.id.rlAirGroup).alpha = 0.5f
            findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked = false
        } else {
            if (MessengerApplication.isGroupCreatePermissionEnabled && MessengerApplication.isGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreatePermissionEnabled
            ) {
                findViewById<RelativeLayout>(R.id.rlAirGroup).alpha = 1.0f
                // The box starts checked only for incoming group type 2, the value
                // moveToNextAction sends for a checked box.
                findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked =
                    if (GROUP_TYPE == 2) true else false
            } else if (MessengerApplication.isGroupCreationEnabled && MessengerApplication.isGroupCreatePermissionEnabled) {
                findViewById<RelativeLayout>(R.id.rlAirGroup).alpha = 0.5f
                findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked = false
            }
        }

        findViewById<RelativeLayout>(R.id.rlAirGroup).setOnClickListener {
            if (MessengerApplication.isAirtimeGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreatePermissionEnabled) {
                // The alpha set above acts as the enabled test; on a dimmed row a click on an
                // unchecked box shows a toast naming either the plan or the missing permission,
                // and a checked dimmed box is left as it is.
                if (findViewById<RelativeLayout>(R.id.rlAirGroup).alpha > 0.5f) {
                    findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked =
                        !findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked
                } else {
                    if (!findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked) {
                        if (MessengerApplication.PLAN_TYPE <= PlanAndPriceConstants.PREMIUM) {
                            Utils.showToast(
                                this,
                                getString(R.string.feature_is_not_in_current_plan)
                            )
                        } else {
                            Utils.showToast(
                                this,
                                getString(R.string.You_are_not_allowed_to_create_AirTime_Group)
                            )
                        }
                    }
                }
            } else {
                // Airtime creation or its permission is off, so the click only shows a toast.
                Utils.showToast(
                    this,
                    getString(R.string.You_are_not_allowed_to_create_AirTime_Group)
                )
            }
        }
    }

    /**
     * Database and permission reads run on a plain worker thread; all list and adapter changes are
     * posted back with runOnUiThread. The two posts run in order on the main looper, so callQuery
     * starts only after the current user is already in selectedContactList.
     */
    private fun loadContacts() {
        var thread = Thread {
            // The result is passed to the repository query in callQuery; it is written here on the
            // worker thread and read there on the UI thread after the post.
            isOrangeMemberAdd = com.torviro.troopmessenger.Constants.Helper.getPermissionStatus(
                2,
                WORKSPACEID,
                WORKSPACEUSERID,
                1
            )
            isOrangeDot = com.torviro.troopmessenger.Constants.Helper.getPermissionStatus(
                5,
                WORKSPACEID,
                WORKSPACEUSERID,
                1
            )
            val theAdminUser: ContactModel =
                MessengerApplication.dataBase.userDAO.getTheContact(WORKSPACEID, WORKSPACEUSERID)
            // Marked selected so the current user shows as picked in the strip.
            theAdminUser.isSelected = 1
            // Any earlier copy of the current user is removed before it is put at index 0, so each
            // reload (including one triggered by the handler message) keeps exactly one copy at
            // the front.
            runOnUiThread {
                selectedContactList.removeAll { it.entity_id == theAdminUser.entity_id }
                selectedContactList.add(0, theAdminUser)
                // Created on the first load only; later loads just notify, since the adapter holds
                // this same list.
                if (contactSelectAdapter == null) {
                    contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList)
                    findViewById<RecyclerView>(R.id.selected_contact_list).adapter =
                        contactSelectAdapter
                } else {
                    contactSelectAdapter!!.notifyDataSetChanged()
                }
            }

            runOnUiThread {
                callQuery()
            }
        }
        thread.start()


    }

    /**
     * Stays true until the first loadContacts worker overwrites it.
     */
    var isOrangeMemberAdd = true
    /**
     * Holds the last query's LiveData so each callQuery can detach its observers first; without
     * that, every reload would add another observer and each emission would rerun the merge.
     */
    private var contactQuery: LiveData<*>? = null
    private fun callQuery() {
        contactQuery?.removeObservers(this)
        // The returned LiveData is stored in contactQuery before observe is attached, so the next
        // call can remove it.
        viewModel!!.userRepository.getTheUserForGroupCreation(
            WORKSPACEID,
            WORKSPACEUSERID,
            MessengerApplication.havingbject.optString("users"),
            MessengerApplication.havingbject.optString("orange"),
            isOrangeMemberAdd,
            MessengerApplication.havingCondition
        )
            .also { contactQuery = it }
            .observe(this) { contactModelList ->
                if (contactModelList!!.isNotEmpty()) {
                    usersList = contactModelList as ArrayList<ContactModel>
                    // Runs before preselection, so rows already picked replace their older objects
                    // in selectedContactList and checkUserAvailable then finds them instead of
                    // adding them again.
                    keepPicks(usersList, selectedContactList)

                    if (selectedObject != null && selectedObject!!.length() > 0) {
                        for (i in usersList.indices) {
                            // Example: intent ids "7" and "9", query rows 7, 9 and 12; on the
                            // first emission only the current user is picked, so rows 7 and 9 are
                            // marked and appended and the counter reads "(3)", the two ids plus
                            // the current user. On later emissions checkUserAvailable returns true
                            // and nothing is added again.
                            if (selectedObject.has(usersList[i].entity_id.toString())) {
                                if (!checkUserAvailable(usersList[i])) {
                                    findViewById<TextView>(R.id.add_member_count).visibility =
                                        View.VISIBLE
                                    findViewById<TextView>(R.id.add_member_count).text =
                                        "(" + (selected_list.size + 1) + ")"
                                    usersList.get(i).isSelected = 1
                                    selectedContactList.add(usersList.get(i))
                                }
                            }
                        }
                    }
                    if (contactAdapter == null) {
                        contactAdapter = ContactAdapter(this, usersList, WORKSPACEUSERID)
                        findViewById<RecyclerView>(R.id.contactsList).adapter = contactAdapter
                    } else {
                        // The adapter gets the newly emitted list, since usersList was reassigned
                        // above.
                        contactAdapter!!.setList(usersList)
                        contactAdapter!!.notifyDataSetChanged()
                    }
                    if (contactSelectAdapter == null) {
                        contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList)
                        findViewById<RecyclerView>(R.id.selected_contact_list).adapter =
                            contactSelectAdapter
                    } else {
                        contactSelectAdapter!!.notifyDataSetChanged()
                    }
                }
            }
    }

    /**
     * Linear scan by entity_id, so the preselection loop in callQuery costs rows times picks.
     */
    private fun checkUserAvailable(users: ContactModel): Boolean {
        if (selectedContactList != null && selectedContactList.size > 0) {
            for (i in selectedContactList.indices) {
                if (selectedContactList.get(i).entity_id == users.entity_id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A count of 0 or -1 hides the counter; any other count, e.g. 3, shows "(3)" and also hides
     * the clear-search icon.
     */
    fun setSelectedCount(count: Int) {
        try {
            if (count == 0 || count == -1) {
                findViewById<TextView>(R.id.add_member_count).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.clear_the_text).visibility = View.GONE
                findViewById<TextView>(R.id.add_member_count).visibility = View.VISIBLE
                if (count != 0) {
                    findViewById<TextView>(R.id.add_member_count).text =
                        "(" + count.toString() + ")"
                } else {
                    findViewById<TextView>(R.id.add_member_count).visibility = View.GONE
                }
            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * With a search active, the query text is selected so the next keystroke replaces it, and
     * add_the_user is shown; then the strip is made visible, the item appended and the strip
     * scrolled toward it.
     */
    fun addMemberintoList(item: ContactModel) {
        try {
            if (findViewById<EditText>(R.id.searchContact) != null && findViewById<EditText>(R.id.searchContact).text.toString().length > 0) {
                findViewById<EditText>(R.id.searchContact).setSelectAllOnFocus(true)
                findViewById<EditText>(R.id.searchContact).selectAll()
                findViewById<ImageView>(R.id.add_the_user).visibility = View.VISIBLE
            }
            if (findViewById<LinearLayout>(R.id.selected_list_view) == null || findViewById<LinearLayout>(
                    R.id.selected_list_view
                ).visibility == View.GONE
            ) {
                findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.VISIBLE
            }

            // Appends without checking for an existing entry with the same entity_id.
            selectedContactList.add(item)

            if (contactSelectAdapter == null) {
                contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter =
                    contactSelectAdapter
            } else {
                contactSelectAdapter!!.notifyDataSetChanged()
            }
            findViewById<RecyclerView>(R.id.selected_contact_list).smoothScrollToPosition(
                selectedContactList.size
            )
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Reselects any search text, drops the item from the strip and hides the strip once nothing is
     * left in it.
     */
    fun removeMemberintoList(item: ContactModel) {
        try {
            if (findViewById<EditText>(R.id.searchContact) != null && findViewById<EditText>(R.id.searchContact).text.toString().length > 0) {
                findViewById<EditText>(R.id.searchContact).setSelectAllOnFocus(true)
                findViewById<EditText>(R.id.searchContact).selectAll()
            }
            // remove matches by ContactModel.equals, not by entity_id; keepPicks swaps the latest
            // row objects into this list, so the rows the adapter holds are the ones stored here.
            selectedContactList.remove(item)
            if (contactSelectAdapter == null) {
                contactSelectAdapter = ContactSelectedAdapter(this, selectedContactList)
                findViewById<RecyclerView>(R.id.selected_contact_list).adapter =
                    contactSelectAdapter
            } else {
                contactSelectAdapter!!.notifyDataSetChanged()
            }
            // The current user sits at index 0 after loadContacts, so the strip empties only when
            // that row is removed too.
            if (selectedContactList == null || selectedContactList.size == 0) {
                if (findViewById<LinearLayout>(R.id.selected_list_view) != null) {
                    findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
                }
            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Swaps the list for the no-data views only while the list is visible, so repeated calls
     * change nothing.
     */
    fun hideTheListView() {
        try {
            if (findViewById<RecyclerView>(R.id.contactsList) != null && findViewById<RecyclerView>(
                    R.id.contactsList
                ).visibility == View.VISIBLE
            ) {
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                findViewById<TextView>(R.id.noData).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llNoViews).visibility = View.VISIBLE
            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The mirror of hideTheListView, keyed on the no-data text being visible; it also hides
     * tvAddUser.
     */
    fun showTheListView() {
        try {
            if (findViewById<TextView>(R.id.noData) != null && findViewById<TextView>(R.id.noData).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                findViewById<TextView>(R.id.noData).visibility = View.GONE
                findViewById<TextView>(R.id.tvAddUser).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llNoViews).visibility = View.GONE
            }

        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Takes one contact out of the selection on the list side: lowers the "(n)" counter, tells the
     * adapter the id is now 0, unmarks the matching row and clears any search so the full list
     * shows.
     */
    public fun removeMemberintoContactList(item: ContactModel) {
        try {
            if (findViewById<EditText>(R.id.searchContact) != null && findViewById<EditText>(R.id.searchContact).text.toString().length > 0) {
                findViewById<EditText>(R.id.searchContact).setSelectAllOnFocus(true)
                findViewById<EditText>(R.id.searchContact).selectAll()
            }
            if (usersList != null && usersList.size > 0) {
                if (findViewById<TextView>(R.id.add_member_count) != null) {
                    var selectedCount: String = findViewById<TextView>(R.id.add_member_count).text.toString()
                    // The counter is shown as "(n)"
                    var count = selectedCount.trim { it <= ' ' }.replace("(", "").replace(")", "").toInt()
                    // Example: "(3)" becomes "(2)"; "(2)" becomes "(1)" and stays visible; "(1)"
                    // becomes 0 and the counter is hidden.
                    if (count > 2) {
                        count--
                        findViewById<TextView>(R.id.add_member_count).text =
                            "(" + count.toString() + ")"
                    } else {
                        count--
                        if (count == 0) {
                            findViewById<TextView>(R.id.add_member_count).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.add_member_count).text =
                                "(" + count.toString() + ")"
                            findViewById<TextView>(R.id.add_member_count).visibility = View.VISIBLE
                        }
                    }
                }
                // Passes the id with 0, the same value written to the row's isSelected below.
                contactAdapter!!.updateTheOriginaleContactList(
                    item.entity_id.toString(),
                    0
                )
                // Every row with the matching id is unmarked and redrawn; clearing a non-blank
                // search fires onTextChanged, which resets the filter and hides the search icons.
                for (i in usersList.indices) {
                    if (usersList[i].entity_id.toString() == item.entity_id.toString()) {
                        usersList[i].isSelected = 0
                        if (findViewById<EditText>(R.id.searchContact) != null && findViewById<EditText>(
                                R.id.searchContact
                            ).text.toString() != null
                        ) {
                            val searchContext =
                                findViewById<EditText>(R.id.searchContact).text.toString()
                            if (searchContext.trim { it <= ' ' }.length > 0) {
                                findViewById<EditText>(R.id.searchContact).text.clear()
                            }
                        }
                        if (contactAdapter != null) {
                            contactAdapter!!.notifyItemChanged(i, usersList[i])
                        }
                    }
                }
            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Sends group type 2 when the airtime box is checked and 0 otherwise, the values handleIntent
     * reads back; finish removes this screen from the back stack.
     */
    private fun moveToNextAction(selectedList: ArrayList<ContactModel>) {
        try {
            val intent = Intent(this, CreateGroupActivity::class.java)
            intent.putExtra("workspace_id", WORKSPACEID)
            intent.putExtra("workspace_userid", WORKSPACEUSERID)
            intent.putExtra(
                "group_type",
                if (findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked) 2 else 0
            )
            // The list travels as a serialized extra, so every ContactModel in it must be
            // serializable for the extras to be written.
            intent.putExtra("com_torviro_troopmessenger_action_data", selectedList as Serializable)
            startActivity(intent)
            finish()
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Checks in order: at least one pick, network, then permission, met either by the plain group
     * flag pair or by the airtime pair with the box checked. The picks come from contactAdapter,
     * not from selectedContactList.
     */
    fun createGroup(view: View) {
        try {
            var selectedList: ArrayList<ContactModel> = contactAdapter!!.getSelectedUsersAsParcelable()!!
            if (selectedList != null && selectedList.size > 0) {
                if (Utils.getConnectivityStatus(this)) {
                    if ((MessengerApplication.isGroupCreatePermissionEnabled && MessengerApplication.isGroupCreationEnabled) || (MessengerApplication.isAirtimeGroupCreationEnabled && MessengerApplication.isAirtimeGroupCreatePermissionEnabled && findViewById<CheckBox>(
                            R.id.cbAirtimeGroup
                        ).isChecked)
                    ) {
                        moveToNextAction(selectedList)
                    } else {
                        Utils.showToast(
                            this,
                            getString(R.string.You_are_not_allowed_to_create_a_group)
                        )
                    }
                } else {
                    Utils.showToast(
                        this,
                        getString(R.string.Check_network_connection)
                    )
                }
            } else {
                Utils.showToast(
                    this,
                    getString(R.string.Select_at_least_one_user)
                )
            }
        }catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Toggles the box directly, without the alpha and permission checks of the rlAirGroup click
     * listener.
     */
    fun airtimeGroup(view: View) {
        findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked =
            !findViewById<CheckBox>(R.id.cbAirtimeGroup).isChecked
    }

    fun clearSearch(view: View) {
        // Clearing the text fires onTextChanged, which resets the filter and hides both search
        // icons.
        findViewById<EditText>(R.id.searchContact).text.clear()
        findViewById<ImageView>(R.id.clear_the_text).visibility = View.GONE
    }

    fun addUser(view: View) {
        findViewById<EditText>(R.id.searchContact).text.clear()
        findViewById<ImageView>(R.id.add_the_user).visibility = View.GONE
        // Also hides the keyboard after resetting the search.
        com.torviro.troopmessenger.Constants.Helper.closeKeyBoard(this, view)
    }


    /**
     * Preselected entity ids from the intent; its size plus one is the counter shown once the
     * preselected rows are marked.
     */
    var selected_list: List<String> = ArrayList()

    companion object {
        // Static values, so a second instance's handleIntent overwrites them for every instance.
        var GROUP_TYPE: Int = 0
        var isAddMemeber: Boolean = true
        var WORKSPACEID: String = ""
        var WORKSPACEUSERID: String = ""

        /**
         * Members picked before a reload stay picked: the new row takes over the pick and its
         * role, and its place in the selected list.
         */
        fun keepPicks(rows: List<ContactModel>, picked: MutableList<ContactModel>) {
            for (model in rows) {
                // Example: picked holds the current user (id 1) and an earlier row 7 with
                // isAdminClicked set; a new row 7 gets isSelected 1 and that flag, and replaces
                // the old object at index 1. Rows with no match are left untouched, and if two
                // picks share an id only the first is replaced.
                val j = picked.indexOfFirst { it.entity_id == model.entity_id }
                if (j < 0) continue
                model.isSelected = 1
                model.isAdminClicked = picked[j].isAdminClicked
                model.isModeratorClicked = picked[j].isModeratorClicked
                picked[j] = model
            }
        }
    }
}
