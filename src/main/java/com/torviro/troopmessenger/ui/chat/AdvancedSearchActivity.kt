/*
 * Lets the user build a message-search filter from a date range and a set of chat members, then
 * returns that filter to the calling screen as an activity result. onCreate runs handleInent,
 * which reads the caller's previous filter from the intent, then setView, which wires the views,
 * then setTheList, which loads members from the local database on a background thread and hands
 * them to setAdapter on the UI thread. Date presets from the bottom sheet and the two date pickers
 * all write the shared fromDate/toDate strings and millisecond fields, and reset clears them.
 * validateForm checks those fields and the adapter's selection, sets RESULT_OK with the filter
 * extras and finishes. While the activity is started, window-layout changes can recreate it.
 */
package com.torviro.troopmessenger.ui.chat

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.chat.Adapter.AdvanceSearchAdapter
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * All form state lives in instance fields. Member rows are GroupMembersModel objects whose
 * isSelected is 1 when ticked and 0 otherwise.
 */
class AdvancedSearchActivity : BaseAppCompactActivity() {
    /**
     * Built in setView before setTheList starts loading, so every later callback can use it. It
     * shares userList by reference, so changes to that list only appear after a notify call.
     */
    lateinit var contactsAdapter: AdvanceSearchAdapter
    /**
     * Set from the "entity_type" extra. A value of 1 loads the current user and the other party
     * from the database, and 2 loads group members. Any other value leaves only the "All members"
     * row.
     */
    var ENTITY_TYPE = 0
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Holds the most recently created picker. Each picker's callback reaches its dialog through
     * this field, so opening one picker replaces the other.
     */
    var dialog: DatePickerDialog? = null
    /**
     * day, month and year hold today's date, set in handleInent, and are the initial selection of
     * both pickers. month is zero-based, as in Calendar.
     */
    var day = 0
    var month = 0
    var year = 0
    /**
     * Last measured window size in dp. Zero means nothing has been measured yet, so the first
     * measurement never triggers a recreate.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_search)
        handleInent()
        // Must be assigned before onWindowLayoutInfoChanges, which reads it when collection
        // starts.
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }


    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle starts collecting each time the activity reaches STARTED and cancels
        // on stop. Every layout emission, including the first one after a restart, re-measures the
        // window.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@AdvancedSearchActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Converts the current window bounds from pixels to dp and buckets them with 600/840 dp width
     * and 480/900 dp height thresholds. Example: 1080 px wide at density 2.625 is about 411 dp,
     * which is COMPACT.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        val widthDp = metrics.bounds.width() /
                resources.displayMetrics.density
        val widthWindowSizeClass = if (widthDp < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDp < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightDp = metrics.bounds.height() /
                resources.displayMetrics.density
        val heightWindowSizeClass = if (heightDp < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDp < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }

        // Recreates only when a previous size exists and both width and height differ from it.
        // Rotating 411x843 dp to 843x411 dp recreates, but a width-only change such as 411 to 600
        // dp with the same height just stores the new values.
        if (previousWidths > 0 && previousHeights > 0 && previousWidths != widthDp && previousHeights != heightDp) {
            previousWidths = widthDp
            previousHeights = heightDp
            recreate()
        } else {
            previousWidths = widthDp
            previousHeights = heightDp
        }
    }
    /**
     * FLAG_SECURE keeps the window out of screenshots and screen recordings. It is set or cleared
     * only when both the login and restore preferences are true; otherwise the window's flags are
     * left as they are. The flags are applied before super.onResume.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences!!.getBoolean("loginStatus", false)) {
            if (MessengerApplication.sharedPreferences!!.getBoolean("restoreStatus", false)) {
                // WORKSPACEID is filled by handleInent during onCreate, which always runs before
                // the first onResume.
                if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }
        super.onResume()
    }
    /**
     * Every extra read with !! must be supplied by the caller, or startup throws. fromDate and
     * toDate may be absent and stay null.
     */
    private fun handleInent() {
        val c = Calendar.getInstance()
        year = c[Calendar.YEAR]
        month = c[Calendar.MONTH]
        day = c[Calendar.DAY_OF_MONTH]
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        ENTITYID = intent.getStringExtra("entity_id")!!
        ENTITY_TYPE = intent.getIntExtra("entity_type", 0)
        receiverId = intent.getStringExtra("receiver_id")!!
        senderId = intent.getStringExtra("sender_id")!!
        fromDate = intent.getStringExtra("fromDate")
        searchKey = intent.getStringExtra("searchKey")!!
        toDate = intent.getStringExtra("toDate")
        selectedUserIds = intent.getStringExtra("selectedUserIds")!!
        // -1 means no preset was chosen; initAllDatesDropdown shows this as the "All" label.
        dateSpinnerSelectedPosition = intent.getIntExtra("selectedPosition", -1)
        isCustomDateSelected = intent.getBooleanExtra("isCustomDateSelected", false)
        isAllMembersSelected = intent.getBooleanExtra("isAllMembersSelected", false)

        //Permision for showing the other memebers
        if (ENTITY_TYPE == 2) {
            var permissionKey = "2"
            if (ChatActivity.GROUP_TYPE == 0) permissionKey = "2" else permissionKey = "24"
            showmemberLis = Helper.groupMemberControlls(
                MessengerApplication.permissionObject.optJSONObject(WORKSPACEID),
                ChatActivity.GROUP_MEMBER_ROLE.toString(),
                ChatActivity.GROUP_TYPE,
                permissionKey,
                "members_list"
            )
        }
        // Rebuilds the millisecond bounds of a reopened custom range so that the picker checks
        // (from not after to) work again. SimpleDateFormat.parse reads only the leading
        // "yyyy-MM-dd" part, so a stored value with a time suffix still parses. The literal text
        // "null" is skipped, and a parse failure leaves the millis at 0.
        if (isCustomDateSelected) {
            if (fromDate != null && fromDate!!.trim { it <= ' ' }.isNotEmpty()) {
                if (fromDate!!.trim { it <= ' ' } != "null") {
                    val dateFormatdate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val date = dateFormatdate.parse(fromDate!!)!!
                        fromDateTimeInMills = date.time
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            if (toDate != null && toDate!!.trim { it <= ' ' }.isNotEmpty()) {
                if (toDate!!.trim { it <= ' ' } != "null") {
                    val dateFormatdate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val date = dateFormatdate.parse(toDate!!)!!
                        toDateTimeInMills = date.time
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        setView()
    }

    /**
     * The adapter is created over userList while that list is still empty; setTheList fills it
     * afterwards.
     */
    fun setView() {
        findViewById<TextView>(R.id.actionLable).text = resources.getString(R.string.Advance_Search)

        findViewById<ImageView>(R.id.actionReset).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.actionReset).setOnClickListener { v: View? -> reset() }
        findViewById<View>(R.id.actionBack).setOnClickListener { v: View? -> onBackPressed() }
        contactsAdapter = AdvanceSearchAdapter(this@AdvancedSearchActivity, userList, WORKSPACEUSERID)
        findViewById<RecyclerView>(R.id.contactsList).layoutManager = LinearLayoutManager(this@AdvancedSearchActivity)
        findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter

        // Each edit filters the adapter and toggles the cancel icon. isSearch becomes true on any
        // non-empty text and is set back to false only in searchClear.
        findViewById<PoppinsRegularEd>(R.id.searchContact).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (contactsAdapter != null) {
                    contactsAdapter.search(s.toString())
                }
                if (s.toString().length > 0) {
                    isSearch = true
                    findViewById<PoppinsMediumTextView>(R.id.tv_search_cancel).visibility = View.VISIBLE
                } else {
                    findViewById<PoppinsMediumTextView>(R.id.tv_search_cancel).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        setTheList()
    }

    /**
     * The "All members" row is added before any real member, so index 0 is always that row.
     * setAdapter depends on this: it uses userList[0] for isAllMembersSelected and starts matching
     * ids at index 1.
     */
    private fun setTheList() { //Setting dates calender data
        initAllDatesDropdown()
        val model = GroupMembersModel()
        model.name = resources.getString(R.string.ALL_Members)
        userList.add(model)
        //Setting dates
        if (isCustomDateSelected) {
            // Labels are restored only when both dates are present. They are parsed as
            // "yyyy-MM-dd", ignoring any time suffix, and shown as "dd MMM yy".
            if (fromDate != null && fromDate != "") {
                if (toDate != null && toDate != "") {
                    try {
                        val fromDate1 = dateFormatdate.parse(fromDate!!)
                        val toDate1 = dateFormatdate.parse(toDate!!)
                        (findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).text = dateFormat1.format(fromDate1)
                        (findViewById<View>(R.id.to_date_tv) as PoppinsRegularTextView).text = dateFormat1.format(toDate1)
                    } catch (e: ParseException) {
                        Helper.printExceptions(e)
                    }
                }
            }
        }
        // For a one-to-one chat the list becomes [All, current user, other party]. The other party
        // is receiverId when the current user is the sender, and senderId otherwise.
        if (ENTITY_TYPE == 1) {
            Thread {
                // Database reads happen on this plain thread; views are only touched inside
                // runOnUiThread.
                val contact = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACEUSERID)
                val model1 = GroupMembersModel()
                model1.isSelected = 0
                model1.user_id = contact.user_id
                model1.user_avatar = contact.user_avatar
                model1.created_at = contact.created_at
                model1.name = contact.name
                model1.user_status = contact.user_status
                model1.orange_member = contact.is_orange_member
                model1.workspace_id = contact.workspace_id
                userList.add(model1)
                var contact1 = User() //Initalizing User Model
                if (senderId == WORKSPACEUSERID) {
                    contact1 = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, receiverId)
                } else {
                    contact1 = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, senderId)
                }
                val model2 = GroupMembersModel()
                model2.isSelected = 0
                model2.user_id = contact1.user_id
                model2.user_avatar = contact1.user_avatar
                model2.created_at = contact1.created_at
                model2.name = contact1.name
                model2.user_status = contact1.user_status
                model2.orange_member = contact1.is_orange_member
                model2.workspace_id = contact1.workspace_id
                userList.add(model2)
                runOnUiThread {
                    // When sender and receiver are the same user there is nobody else to filter
                    // by, so the member panel, search bar and list are hidden.
                    if (senderId != receiverId) {
                        findViewById<LinearLayout>(R.id.below_search_view).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.below_search_view).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.searchPannel).visibility = View.GONE
                    }
                    setAdapter()
                }
            }.start()
        } else if (ENTITY_TYPE == 2) {
            // For groups, members are appended after the "All" row. contactListOriginal then keeps
            // a full copy, "All" row included, which updatePermission rebuilds userList from.
            var groupMembersModels = ArrayList<GroupMembersModel>()
            Thread {
                groupMembersModels =
                    MessengerApplication.dataBase.groupMemberDAO
                        .getTheGroupMembersSearch(WORKSPACEID, ENTITYID) as ArrayList<GroupMembersModel>
                runOnUiThread {
                    if (groupMembersModels != null && groupMembersModels.size > 0) {
                        userList.addAll(groupMembersModels)
                    }
                    findViewById<LinearLayout>(R.id.below_search_view).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                    findViewById<PoppinsRegularEd>(R.id.searchContact).visibility = View.VISIBLE
                    // This copy is taken after the members are added, so it matches userList at
                    // this point.
                    contactListOriginal.addAll(userList)
                    setAdapter()
                }
            }.start()
        }
    }

    /**
     * Runs on the UI thread once the list is filled. selectedUserIds is comma-separated, for
     * example "12,15,", which splits into "12", "15" and a trailing empty piece. Each piece marks
     * the first row from index 1 whose user_id.toString() equals it, and pieces with no match are
     * ignored.
     */
    fun setAdapter() {
        if (selectedUserIds != "") {
            if (isAllMembersSelected) {
                // Index 0 is the "All members" row added first in setTheList.
                userList[0].isSelected = 1
            }
            val selectedUser_ids = selectedUserIds.split(",")
            if (selectedUser_ids.isNotEmpty()) {
                for (i in selectedUser_ids.indices) {
                    for (j in 1 until userList.size) {
                        if (selectedUser_ids[i] == userList[j].user_id.toString()) {
                            userList[j].isSelected = 1
                            break
                        }
                    }
                }
            }
        }
        // A one-to-one chat only refreshes the adapter when there are two distinct parties. Any
        // other entity type goes through updatePermission, which rebuilds the group list according
        // to showmemberLis.
        if (ENTITY_TYPE == 1) {
            if (senderId.isNotEmpty() && receiverId != senderId && userList.size > 0) {
                if (contactsAdapter == null) {
                    contactsAdapter = AdvanceSearchAdapter(this, userList, WORKSPACEUSERID)
                    findViewById<RecyclerView>(R.id.contactsList).adapter = contactsAdapter
                } else {
                    contactsAdapter.notifyDataSetChanged()
                }
            }
        } else {
            updatePermission(JSONObject(), false)
        }
        // Gives the adapter the final list as its unfiltered source for later searches.
        if (contactsAdapter != null) {
            contactsAdapter.setTheOriginalList(userList)
            contactsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * true means no date bounds are required. Custom dates and presets 0 to 5 set it to false, and
     * the "All" preset and reset set it back to true.
     */
    var isAllselected = true

    /**
     * Range bounds as text, for example "yyyy-MM-dd 00:00:00". An empty string means the bound is
     * not chosen.
     */
    var fromDate: String? = null
    var toDate: String? = null
    /**
     * Millisecond bounds used only for the from-not-after-to checks. 0 means unset, and presets
     * leave both at 0.
     */
    var fromDateTimeInMills: Long = 0
    var toDateTimeInMills: Long = 0
    /**
     * dateFormat1 formats the on-screen labels; dateFormatdate formats and parses the stored
     * strings.
     */
    var dateFormat1 = SimpleDateFormat("dd MMM yy", Locale.getDefault())
    var dateFormatdate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    var dateSpinnerSelectedPosition = -1
    var searchKey = ""
    var isCustomDateSelected = false
    /**
     * Preset labels in the fixed order that getDates and the bottom sheet index into, 0 (Today) to
     * 6 (All).
     */
    var dateStringList = ArrayList<String>()
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var ENTITYID = ""
    var senderId = ""
    var receiverId = ""
    var selectedUserIds = ""
    /**
     * userList backs the adapter. contactListOriginal is the unfiltered group copy that
     * updatePermission restores from.
     */
    var userList = ArrayList<GroupMembersModel>()
    var contactListOriginal = ArrayList<GroupMembersModel>()
    var selectedContactList: List<GroupMembersModel> = ArrayList()
    /**
     * Stays true unless handleInent computes a group permission.
     */
    var showmemberLis = true

    /**
     * Adds the seven preset labels. The spinner text is "All" for -1 and otherwise the entry at
     * dateSpinnerSelectedPosition, which must therefore be in 0 to 6.
     */
    private fun initAllDatesDropdown() {
        dateStringList.add(resources.getString(R.string.Today))
        dateStringList.add(resources.getString(R.string.Yesterday))
        dateStringList.add(resources.getString(R.string.Last_7_Days))
        dateStringList.add(resources.getString(R.string.Last_30_Days))
        dateStringList.add(resources.getString(R.string.This_Month))
        dateStringList.add(resources.getString(R.string.This_Year))
        dateStringList.add(resources.getString(R.string.All))
        if (dateSpinnerSelectedPosition == -1) {
            (findViewById<View>(R.id.allDatesSpinner) as PoppinsRegularTextView).text = resources.getString(R.string.All)
        } else {
            (findViewById<View>(R.id.allDatesSpinner) as PoppinsRegularTextView).text = dateStringList[dateSpinnerSelectedPosition]
        }
    }

    /**
     * For groups, empties userList and refills it with the full copy when members may be shown, or
     * else with only the current user's row. With isEdit set and no member permission, every other
     * row is deselected and selectedUserIds becomes "<own id>," only if the user's own row was
     * ticked. Afterwards the adapter's isOrangeDot flag is cleared.
     */
    private fun updatePermission(jsonObject: JSONObject, isEdit: Boolean) {
        if (ENTITY_TYPE == 2) {
            userList.clear()
            // When called from setAdapter this is already the UI thread, so runOnUiThread runs the
            // block at once.
            runOnUiThread { if (contactsAdapter != null) contactsAdapter.notifyDataSetChanged() }
            if (showmemberLis) {
                // The copy still starts with the "All members" row, so index 0 keeps its meaning
                // for setAdapter.
                if (contactListOriginal.size > 0) userList.addAll(contactListOriginal)
            } else {
                if (contactListOriginal.size > 0) {
                    for (i in contactListOriginal.indices) {
                        if (contactListOriginal[i].user_id.toString() == WORKSPACEUSERID) {
                            userList.add(contactListOriginal[i])
                            break
                        }
                    }
                }
            }
            if (isEdit && !showmemberLis) {
                selectedUserIds = ""
                if (userList.size > 0) {
                    for (i in userList.indices) {
                        if (userList[i].user_id.toString() != WORKSPACEUSERID) {
                            userList[i].isSelected = 0
                        } else if (userList[i].user_id.toString() == WORKSPACEUSERID && userList[i].isSelected == 1) {
                            selectedUserIds = "$WORKSPACEUSERID,"
                        }
                    }
                    if (contactsAdapter != null) contactsAdapter.notifyDataSetChanged()
                }
                isAllMembersSelected = false
            }
            // The member search panel follows the same permission as the list contents.
            findViewById<RelativeLayout>(R.id.searchPannel).visibility = if (showmemberLis) View.VISIBLE else View.GONE
        }
        if (contactsAdapter != null && contactsAdapter.isOrangeDot) {
            contactsAdapter.isOrangeDot = false
            contactsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Hides the keyboard before the preset sheet covers the screen.
     */
    fun showDataOptions(view: View) {
        Helper.closeKeyBoard(this@AdvancedSearchActivity, view)
        openBottomSheetDilaog()
    }

    /**
     * Clearing the search text fires onTextChanged with empty text, so the adapter filter resets
     * before the selection is read.
     */
    fun applyFilter(view: View) {
        val query = findViewById<PoppinsRegularEd>(R.id.searchContact).text
        query!!.clear()
        validateForm()
    }

    /**
     * Resets the search flag and lets the adapter run checkList on its list after the text is
     * emptied.
     */
    fun searchClear(view: View) {
        isSearch = false
        val query = findViewById<PoppinsRegularEd>(R.id.searchContact).text
        query!!.clear()
        contactsAdapter.checkList()
        Helper.closeKeyBoard(this@AdvancedSearchActivity, findViewById(R.id.searchContact))
    }

    /**
     * Picks the end of the range. The picker opens on today's date, with a minimum of the date in
     * the from label and a maximum of now. In the callback, month is given one-based, so month 0
     * with day 5 gives "...-1-5", which "yyyy-MM-dd" still parses.
     */
    fun picToDate(v: View) {
        var themeId: Int
        themeId = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            R.style.DatePickerDarkTheme
        } else {
            R.style.DatePickerLightTheme
        }
        dialog = DatePickerDialog(this, themeId, { view: DatePicker?, yearMy: Int, monthMy: Int, dayMy: Int ->
            val selectedDate = "$yearMy-${monthMy + 1}-$dayMy"
            if (findViewById<View?>(R.id.from_date_tv) != null) {
                // The from label holds "dd MMM yy" text, so it is parsed with dateFormat1. An
                // empty label sets no minimum.
                var from_date = (findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).text.toString()
                if (from_date.trim { it <= ' ' }.isNotEmpty()) {
                    try {
                        val fromDateTimeInMills = dateFormat1.parse(from_date)!!.time
                        dialog!!.datePicker.minDate = fromDateTimeInMills
                    } catch (e: ParseException) {
                        Helper.printExceptions(e)
                    }
                }
            }
            dialog!!.datePicker.maxDate = System.currentTimeMillis()
            try {
                val date = dateFormatdate.parse(selectedDate)!!
                // A date earlier than fromDateTimeInMills is rejected with a toast and not stored.
                // The custom-range flags below are still set.
                if (fromDateTimeInMills > date.time) {
                    Utils.showToast(this@AdvancedSearchActivity, resources.getString(R.string.To_date_should_be_greater_than_from_date))
                } else {
                    toDateTimeInMills = date.time
                    (findViewById<View>(R.id.to_date_tv) as PoppinsRegularTextView).text = dateFormat1.format(date)
                    // The end bound is stored with " 23:59:59" so that the whole chosen day is
                    // included.
                    toDate = "${dateFormatdate.format(date)} 23:59:59"
                    // If no start date has been picked, fromDate becomes "" so that validateForm
                    // asks for it.
                    if ((findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).getText().toString() == resources.getString(R.string.From_Date) || fromDateTimeInMills == 0L) fromDate = ""
                }
                // Any picked date switches the preset label to index 6 and marks isAllselected
                // false, so validateForm now requires both bounds.
                isCustomDateSelected = true
                isAllselected = false
                dateSpinnerSelectedPosition = 6
                (findViewById<View>(R.id.allDatesSpinner) as PoppinsRegularTextView).text = dateStringList[6]
            } catch (e: ParseException) {
                Helper.printExceptions(e)
            }
        }, year, month, day)
        // Applied before showing. The local val shadows the field, so fromDateTimeInMills itself
        // is unchanged.
        if (findViewById<View?>(R.id.from_date_tv) != null) {
            var from_date = (findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).text.toString()
            if (from_date.trim { it <= ' ' }.isNotEmpty()) {
                try {
                    val time = dateFormat1.parse(from_date)!!
                    val fromDateTimeInMills = time.time
                    dialog!!.datePicker.minDate = fromDateTimeInMills
                } catch (e: ParseException) {
                    Helper.printExceptions(e)
                }
            }
        }
        dialog!!.datePicker.maxDate = System.currentTimeMillis()
        dialog!!.show()
    }

    /**
     * Picks the start of the range, capped at now and with no minimum. It is rejected only when a
     * to date is already set (non-zero millis) and the chosen date is later.
     */
    fun picFromDate(v: View) {
        var themeId: Int
        themeId = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            R.style.DatePickerDarkTheme
        } else {
            R.style.DatePickerLightTheme
        }
        dialog = DatePickerDialog(this, themeId, { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            val selectedDate = "$year-${monthOfYear + 1}-$dayOfMonth"
            dialog!!.datePicker.maxDate = System.currentTimeMillis()
            try {
                isCustomDateSelected = true
                val date = dateFormatdate.parse(selectedDate)!!
                if (toDateTimeInMills != 0L && date.time > toDateTimeInMills) {
                    Utils.showToast(this@AdvancedSearchActivity, resources.getString(R.string.From_date_should_be_less_than_to_date))
                } else {
                    fromDateTimeInMills = date.time
                    (findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).text = dateFormat1.format(date)
                    // The start bound is stored with " 00:00:00" so that the whole chosen day is
                    // included.
                    fromDate = "${dateFormatdate.format(date)} 00:00:00"
                    // If no end date has been picked, toDate becomes "" so that validateForm asks
                    // for it.
                    if ((findViewById<View>(R.id.to_date_tv) as PoppinsRegularTextView).getText().toString() == resources.getString(R.string.To_Date) || toDateTimeInMills == 0L) toDate = ""
                }
                isAllselected = false
                dateSpinnerSelectedPosition = 6
                (findViewById<View>(R.id.allDatesSpinner) as PoppinsRegularTextView).text = dateStringList[6]
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }, year, month, day)
        val c = Calendar.getInstance().timeInMillis
        dialog!!.datePicker.maxDate = c
        dialog!!.show()
    }

    /**
     * Swaps in the list only when the empty-state view is the one showing, so repeated calls have
     * no further effect.
     */
    fun showTheListView() {
        try {
            if (findViewById<View?>(R.id.noData) != null && findViewById<PoppinsMediumTextView>(R.id.noData).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.GONE
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Mirror of showTheListView: swaps to the empty-state view only while the list is visible.
     */
    fun hideTheListView() {
        try {
            if (findViewById<View?>(R.id.contactsList) != null && findViewById<RecyclerView>(R.id.contactsList).visibility == View.VISIBLE) {
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
                findViewById<PoppinsMediumTextView>(R.id.noData).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * The bottom sheet has its own window, so the screen-share check from onResume is repeated for
     * it.
     */
    private fun openBottomSheetDilaog() {
        val dialog = BottomSheetDialog(this@AdvancedSearchActivity)
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_domain_view, null)
        dialog.setContentView(dialogView)
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val domainList = dialog.findViewById<ListView>(R.id.domain_list)!!
        val arrayAdapter = ArrayAdapter<String>(
            this@AdvancedSearchActivity,
            android.R.layout.simple_list_item_1,
            dateStringList
        )
        domainList.adapter = arrayAdapter
        // Choosing preset i shows its label and getDates(i) fills the range strings. The millis,
        // custom flag and picker labels are all cleared. isAllselected becomes true only for index
        // 6. Example: "Last 7 Days" (2) sets isAllselected false and both strings non-empty with
        // millis 0, so both checks in validateForm pass.
        domainList.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>, view: View?, i: Int, l: Long ->
            val selectedItem = adapterView.adapter.getItem(i).toString()
            (findViewById<View>(R.id.allDatesSpinner) as PoppinsRegularTextView).text = selectedItem
            dateSpinnerSelectedPosition = i
            getDates(i)
            isAllselected = dateSpinnerSelectedPosition == 6
            toDateTimeInMills = 0
            fromDateTimeInMills = 0
            isCustomDateSelected = false
            (findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).text = ""
            (findViewById<View>(R.id.to_date_tv) as PoppinsRegularTextView).text = ""
            dialog.dismiss()
        }
        val cancel = dialog.findViewById<TextView>(R.id.domain_cancel)!!
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Clears every date field, the search text and all ticks. Nothing is returned to the caller;
     * only validateForm sets a result.
     */
    private fun reset() {
        isAllselected = true
        fromDate = ""
        toDate = ""
        fromDateTimeInMills = 0
        toDateTimeInMills = 0
        (findViewById<View>(R.id.from_date_tv) as PoppinsRegularTextView).text = ""
        (findViewById<View>(R.id.to_date_tv) as PoppinsRegularTextView).text = ""
        dateSpinnerSelectedPosition = -1
        (findViewById<View>(R.id.allDatesSpinner) as PoppinsRegularTextView).text = resources.getString(R.string.All)
        (findViewById<View>(R.id.searchContact) as PoppinsRegularEd).setText("")
        findViewById<PoppinsMediumTextView>(R.id.tv_search_cancel).visibility = View.GONE
        if (userList.size > 0) {
            for (i in userList.indices) {
                userList[i].isSelected = 0
            }
            if (contactsAdapter != null) contactsAdapter.notifyDataSetChanged()
        }
        isAllMembersSelected = false
        isCustomDateSelected = false
        selectedUserIds = ""
        Helper.closeKeyBoard(this@AdvancedSearchActivity, findViewById(R.id.searchContact))
    }

    /**
     * Builds selectedUserIds as "id1,id2," from the adapter's selected rows that have isSelected
     * 1, keeping the trailing comma that setAdapter's split tolerates.
     */
    private fun validateForm() {
        selectedUserIds = ""
        if (contactsAdapter != null) selectedContactList = contactsAdapter.getSelectedContacts()
        if (selectedContactList.isNotEmpty()) {
            for (i in selectedContactList.indices) {
                if (selectedContactList[i].isSelected == 1) selectedUserIds = "$selectedUserIds${selectedContactList[i].user_id},"
            }
        }
        // When a range is required, both strings must be non-blank; otherwise a toast names the
        // first missing bound and no result is set.
        if (!isAllselected) {
            if (fromDate!!.trim { it <= ' ' }.isEmpty() || toDate!!.trim { it <= ' ' }.isEmpty()) {
                if (fromDate!!.trim { it <= ' ' }.isEmpty()) {
                    Utils.showToast(this@AdvancedSearchActivity, resources.getString(R.string.Please_select_from_date))
                } else {
                    Utils.showToast(this@AdvancedSearchActivity, resources.getString(R.string.Please_select_to_date))
                }
                findViewById<PoppinsMediumButton>(R.id.actionApply).isClickable = true
                return
            }
        }
        // With presets both millis are 0, so this check only stops a custom range whose start is
        // after its end.
        if (!isAllselected && fromDateTimeInMills > toDateTimeInMills) {
            Utils.showToast(this@AdvancedSearchActivity, resources.getString(R.string.To_date_should_be_greater_than_from_date))
        } else {
            // Without member permission, the "all members" choice is never reported back.
            if (!showmemberLis) isAllMembersSelected = false
            val intent = Intent()
            // Non-blank bounds pass through Helper.localDateToIndiaDateTime before being returned,
            // and blank ones become "". The start date goes out under the "fromdate" key, while
            // handleInent reads it from "fromDate".
            fromDate = if (fromDate != null && fromDate!!.trim { it <= ' ' }.isNotEmpty()) {
                Helper.localDateToIndiaDateTime(fromDate!!)
            } else {
                ""
            }
            toDate = if (toDate != null && toDate!!.trim { it <= ' ' }.isNotEmpty()) {
                Helper.localDateToIndiaDateTime(toDate!!)
            } else {
                ""
            }
            intent.putExtra("fromdate", fromDate)
            intent.putExtra("toDate", toDate)
            intent.putExtra("apply", true)
            intent.putExtra("selectedUserIds", selectedUserIds)
            intent.putExtra("selectedPosition", dateSpinnerSelectedPosition)
            intent.putExtra("isCustomDateSelected", isCustomDateSelected)
            intent.putExtra("isAllMembersSelected", isAllMembersSelected)
            intent.putExtra("searchKey", searchKey)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Indices match the order in initAllDatesDropdown. Index 6 ("All") empties both bounds.
     */
    private fun getDates(postition: Int) {
        when (postition) {
            0 -> today()
            1 -> yesterday()
            2 -> lastSevenDays()
            3 -> lastThirtyDays()
            4 -> thisMonth()
            5 -> thisYear()
            6 -> {
                fromDate = ""
                toDate = ""
            }
        }
    }

    /**
     * Runs from the first to the last day of the current month. In a 30-day month that is day 1
     * 00:00:00 to day 30 23:59:59.
     */
    private fun thisMonth() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
        val min = dateFormatdate.format(cal.time)
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val max = dateFormatdate.format(cal.time)
        fromDate = "$min 00:00:00"
        toDate = "$max 23:59:59"
    }

    /**
     * Ends today and starts 30 days back, so it covers 31 calendar days. On day 31 of a month it
     * starts on day 1.
     */
    private fun lastThirtyDays() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        val formatted = dateFormatdate.format(cal.time)
        toDate = "$formatted 23:59:59"
        cal.add(Calendar.DATE, -30)
        fromDate = "${dateFormatdate.format(cal.time)} 00:00:00"
    }

    /**
     * Ends today and starts 7 days back, so on day 10 of a month the range is day 3 through day
     * 10.
     */
    private fun lastSevenDays() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        val formatted = dateFormatdate.format(cal.time)
        toDate = "$formatted 23:59:59"
        cal.add(Calendar.DATE, -7)
        fromDate = "${dateFormatdate.format(cal.time)} 00:00:00"
    }

    /**
     * The start is the first day of the current year, taken from the minimum DAY_OF_YEAR.
     */
    private fun thisYear() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        cal[Calendar.DAY_OF_YEAR] = cal.getActualMinimum(Calendar.DAY_OF_YEAR)
        val min = dateFormatdate.format(cal.time)
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
        val max = dateFormatdate.format(cal.time)
        fromDate = "$min 00:00:00"
        toDate = "$max 23:59:59"
    }

    /**
     * Both bounds fall on today's date, covering 00:00:00 to 23:59:59.
     */
    private fun today() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        val formatted = dateFormatdate.format(cal.time)
        toDate = "$formatted 23:59:59"
        fromDate = "$formatted 00:00:00"
    }

    /**
     * Both bounds fall on the day before today.
     */
    private fun yesterday() {
        val date = Date()
        val cal: Calendar = GregorianCalendar()
        cal.time = date
        val formatted = dateFormatdate.format(cal.time)
        cal.add(Calendar.DATE, -1)
        val yesterdayFormat = dateFormatdate.format(cal.time)
        toDate = "$yesterdayFormat 23:59:59"
        fromDate = "$yesterdayFormat 00:00:00"
    }

    /**
     * These live as long as the process and are shared by every instance. A value set here is
     * still seen by the next AdvancedSearchActivity until handleInent overwrites
     * isAllMembersSelected from the intent.
     */
    companion object {
        var isSearch = false
        var isAllMembersSelected = false
    }
}
