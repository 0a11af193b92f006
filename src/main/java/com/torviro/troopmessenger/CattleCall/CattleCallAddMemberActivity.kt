/*
 * Lets the user pick internal contacts and external e-mail addresses for a cattle call, then
 * returns the picks, updates a scheduled meeting, or starts an ad hoc call. Two pager pages show
 * the contact and e-mail pickers, and they change the selection by posting messages to the handler
 * that onCreate publishes in HandlerHolder. The selection is kept in selectedContact and
 * emailList, which start as copies of the lists passed in the intent. proceed chooses the exit
 * path from the isEdit and callnow extras. The network calls run on plain background threads, and
 * their results come back through sechduleMeeting, callGetAdhocApi and the socket acknowledgement
 * in startTheCall.
 */
package com.torviro.troopmessenger.CattleCall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.google.android.material.tabs.TabLayout
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Calls.CallPreview
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.CattleCall.Fragments.ContactsFragments
import com.torviro.troopmessenger.CattleCall.Fragments.ExternalMailFragment
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import io.socket.client.Ack

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own listener for both the pager and the tab strip, but only the pager page change
 * does any work: it restyles the two custom tab views.
 */
class CattleCallAddMemberActivity : BaseAppCompactActivity(), ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Kept so the pager and tab strip share one adapter instance created in setView.
     */
    var adapter: SimpleFragmentPagerAdapter? = null
    /**
     * Working set of chosen contacts, unique by user_id as updateTheUser keeps it; starts as a
     * copy of previousContacts.
     */
    var selectedContact: ArrayList<ParticipantUsers> = ArrayList()
    /**
     * Working set of chosen e-mail addresses; starts as a copy of previousEmailList.
     */
    var emailList: ArrayList<String> = ArrayList()

    /**
     * Overwritten by each getItem call, so it holds whichever page fragment the adapter built
     * last.
     */
    var fragment: Fragment? = null

    var tvInternalTab: TextView? = null
    var tvExternalTab: TextView? = null
    var tvSelectedText: TextView? = null

    /**
     * True when proceed should place an ad hoc call at once instead of returning the selection; it
     * also relabels the proceed button.
     */
    var callnow: Boolean = false
    /**
     * True when editing an existing scheduled meeting; callDataObject then holds that meeting's
     * data.
     */
    var isEdit: Boolean = false
    var id: String? = null
    var meeting_id: String? = null
    /**
     * Meeting data parsed from the "data" extra in edit mode; it supplies title, description,
     * times, timezone and ids for the update request.
     */
    var callDataObject: JSONObject = JSONObject()

    /**
     * Selection passed in by the caller; it is handed unchanged to the page fragments and used for
     * the starting counts.
     */
    var previousContacts: ArrayList<ParticipantUsers> = ArrayList()
    var previousEmailList: ArrayList<String> = ArrayList()

    /**
     * Receives selection changes and the proceed request from other code through
     * HandlerHolder.ccaddmemberHandler.
     */
    lateinit var uiHandler: Handler
    /**
     * Current user's database row, loaded on a background thread in handleInten; startTheCall
     * reads its name and avatar for the host entry.
     */
    var user: User? = null

    /**
     * Last window size in dp, kept so computeWindowSizeClassess can tell when both dimensions
     * change; 0 means nothing is recorded yet.
     */
    var previousWidths: Float = 0f
    var previousHeights:Float= 0F
    private lateinit var windowInfoTracker: WindowInfoTracker

    /**
     * Shared across instances and read by other methods here, so each launch overwrites them from
     * its intent extras.
     */
    companion object{
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var isOrangememberAdd = false
        var isOrangeDot = false
    }

    /**
     * Sets up the layout, registers the message handler and reads the intent before it starts
     * watching window layout changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_addmember_view)
        // 0: proceed, 21/34: add/remove a contact, 36/35: add/remove an external e-mail
        uiHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        findViewById<PoppinsRegularTextView>(R.id.tvProceed).callOnClick()
                    }

                    21 -> {
                        val value = (msg.obj as ParticipantUsers)
                        updateTheUser(value, add = true)
                    }

                    36 ->{
                        val mail = msg.obj as String
                        updateTheUser(mail, true)
                    }
                    35 -> {
                        val mail = msg.obj as String
                        updateTheUser(mail, false)
                    }
                    34 ->{
                        val contact = msg.obj as ParticipantUsers
                        updateTheUser(contact, false)
                    }
                }
            }
        }
        // Published so code outside this activity can post selection changes here; onDestroy
        // removes it again.
        HandlerHolder.ccaddmemberHandler = uiHandler
        // Must run after setContentView because it ends in setView, which looks up views.
        handleInten()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    /**
     * Runs computeWindowSizeClassess on each window layout emission while the activity is at least
     * STARTED; repeatOnLifecycle cancels the collection below STARTED and restarts it on return.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CattleCallAddMemberActivity)
                    .collect {
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts the current window bounds from pixels to dp and sorts them into size classes: width
     * under 600 is COMPACT, under 840 MEDIUM, else EXPANDED; height uses 480 and 900. For example,
     * 1080 px at density 2.625 gives about 411 dp, which is COMPACT.
     */
    private fun computeWindowSizeClassess() {
        val windowMetricsCalculator = WindowMetricsCalculator.getOrCreate()
        val newMetrics = windowMetricsCalculator.computeCurrentWindowMetrics(this)
        val widthDP = newMetrics.bounds.width() / resources.displayMetrics.density
        val widthWindowSizeClass = if (widthDP < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDP < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightDP = newMetrics.bounds.height() / resources.displayMetrics.density
        val heightWindowSizeClass = if (heightDP < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDP < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        // Recreate the screen once both window dimensions have changed
        if(previousWidths>0 && previousHeights>0){
            // A rotation from 411x846 dp to 846x411 dp changes both values and recreates the
            // activity; the new instance starts with the stored sizes at 0 again.
            if(previousWidths!=widthDP && previousHeights!=heightDP){
                previousWidths = widthDP
                previousHeights = heightDP
                recreate()
                return
            }
        }
        previousWidths = widthDP
        previousHeights = heightDP
    }

    /**
     * Sets the window flags before super.onResume, so the screen is protected or unprotected
     * before it shows again.
     */
    override fun onResume() {
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus",false) && MessengerApplication.sharedPreferences.getBoolean(
                "restoreStatus", false
            )
        ) {
            // When the workspace does not allow screen sharing, FLAG_SECURE blocks screenshots and
            // display on non-secure outputs; otherwise the flag is cleared, and it is left alone
            // while logged out or not restored.
            if (!Helper.checkScreensharePermission(WORKSPACEID)) {
                this.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }

        super.onResume()

    }

    /**
     * Clears the shared handler only if it still points to this instance's handler, so a handler
     * registered by another instance stays in place.
     */
    override fun onDestroy() {
        if (HandlerHolder.ccaddmemberHandler === uiHandler) {
            HandlerHolder.ccaddmemberHandler = null
        }
        super.onDestroy()
    }

    /**
     * Reads the launch extras, seeds the working selection from the caller's lists, and builds the
     * view.
     */
    fun handleInten() {
        // Both workspace extras are required; the !! throws if either is missing.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        id = intent.getStringExtra("id")
        // Contacts and e-mails are optional; when absent, the previous lists stay empty.
        if (intent.getSerializableExtra("com_torviro_troopmessenger_action_data") != null) {
              previousContacts = (intent.getSerializableExtra("com_torviro_troopmessenger_action_data") as ArrayList<ParticipantUsers>)
        }
        if (intent.getStringArrayListExtra("com_torviro_troopmessenger_emails") != null){
            previousEmailList = intent.getStringArrayListExtra("com_torviro_troopmessenger_emails")!!
        }

        if (previousContacts == null) {
            previousContacts = ArrayList()
        } else {
            // selectedContact and emailList start as copies, so later changes do not alter the
            // previous lists given to the fragments.
            selectedContact.addAll(previousContacts)
        }

        if (previousEmailList == null) {
            previousEmailList = ArrayList()
        } else {
            emailList.addAll(previousEmailList)
        }

        callnow = intent.getBooleanExtra("callnow", false)
        isEdit = intent.getBooleanExtra("isEdit", false)

        if (isEdit) {
            // In edit mode the "data" extra must parse to a JSON object, or the !! throws here.
            callDataObject = Helper.stringToJsonObject(intent.getStringExtra("data"))!!
        }

        // The user row loads off the main thread, so user stays null until this thread finishes.
        Thread {
            user = MessengerApplication.dataBase.getUserDAO().getTheUser(WORKSPACEID, WORKSPACEUSERID)
        }.start()

        setView()

    }

    /**
     * Styles the header for the current theme, shows the starting counts from the lists passed in,
     * and links the pager to the tab strip.
     */
    fun setView() {
        findViewById<ConstraintLayout>(R.id.clDeckActionBar).setBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.cc_top_bg_dg else R.color.cc_top_bg
            )
        )

        findViewById<PoppinsRegularTextView>(R.id.tvccLable).text =
            getString(R.string.Add_Members)

        if (callnow) {
            findViewById<PoppinsRegularTextView>(R.id.tvProceed).text = getString(R.string.Invite)
        }
        adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        // The counts start from the caller's lists; the updateTheUser methods then keep them in
        // step with the working lists.
        findViewById<PoppinsRegularTextView>(R.id.tvInternalCount).setText("" + previousContacts.size)
        findViewById<PoppinsRegularTextView>(R.id.tvExternalCount).setText("" + previousEmailList.size)
        findViewById<ViewPager>(R.id.vpFilesPager).setAdapter(adapter)
        // setupWithViewPager builds one tab per adapter page, so the two tabs exist before
        // createTabs fetches them by index 0 and 1.
        findViewById<TabLayout>(R.id.ccTabs).setupWithViewPager(findViewById<ViewPager>(R.id.vpFilesPager))
        findViewById<TabLayout>(R.id.ccTabs).setSmoothScrollingEnabled(true)
        createTabs()
        findViewById<TabLayout>(R.id.ccTabs).setOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.vpFilesPager).addOnPageChangeListener(this)
    }

    /**
     * Replaces the two tab labels with inflated text views; the Internal tab starts in the
     * selected style with the background drawable, and the External tab starts without one.
     */
    private fun createTabs() {
        tvInternalTab = LayoutInflater.from(this).inflate(
            R.layout.custom_tabs,
            null
        ) as TextView
        tvInternalTab!!.text = getString(R.string.Internal)
        tvInternalTab!!.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                else R.color.white_color
            )
        )
        tvInternalTab!!.setBackgroundResource(R.drawable.mydeck_tab_background)
        findViewById<TabLayout>(R.id.ccTabs).getTabAt(0)!!.setCustomView(tvInternalTab)

        tvExternalTab = LayoutInflater.from(this).inflate(
            R.layout.custom_tabs,
            null
        ) as TextView
        tvExternalTab!!.text = getString(R.string.External)
        tvExternalTab!!.setTextColor(
            ContextCompat.getColor(
                this, if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                else R.color.black
            )
        )
        findViewById<TabLayout>(R.id.ccTabs).getTabAt(1)!!.setCustomView(tvExternalTab)

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Only page changes restyle the tabs; the tab listener methods below do nothing, so a tap on a
     * tab acts through the pager it is linked to.
     */
    override fun onPageSelected(position: Int) {
        setTabSelectTextColor(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onTabReselected(p0: TabLayout.Tab?) {
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
    }

    /**
     * Supplies two pages: position 0 is the contact picker, which gets the previous contacts, and
     * position 1 is the e-mail picker, which gets the previous e-mails.
     */
    inner class SimpleFragmentPagerAdapter internal constructor(
        private val mContext: Context,
        fm: FragmentManager
    ) :
        FragmentPagerAdapter(fm) {

        /**
         * One Bundle instance is handed to every fragment this adapter creates, so once both pages
         * exist it holds both the "contacts" and the "emails" keys.
         */
        var bundle: Bundle = Bundle()

        /**
         * FragmentPagerAdapter calls this only when a page's fragment is not already in the
         * fragment manager; any position other than 1 yields a contact picker.
         */
        override fun getItem(position: Int): Fragment {

            when (position) {
                0 -> {
                    fragment = ContactsFragments(WORKSPACEID, WORKSPACEUSERID)
                    bundle.putSerializable("contacts", previousContacts)
                    fragment!!.arguments = bundle
                }
                1 -> {
                    fragment =
                        ExternalMailFragment()
                    bundle.putStringArrayList("emails", previousEmailList)
                    fragment!!.arguments = bundle
                }
                else -> {
                    fragment = ContactsFragments(WORKSPACEID, WORKSPACEUSERID)
                    bundle.putSerializable("contacts", previousContacts)
                    fragment!!.arguments = bundle
                }
            }
            return fragment!!
        }

        override fun getCount(): Int {
            // Fixed at two, which matches the two custom tabs createTabs sets up.
            return 2
        }
    }

    /**
     * Keeps the contact list unique by user_id, compared as strings: any entry with the same id is
     * removed first, and the contact is appended again only when add is true. Adding a contact
     * that is already selected moves it to the end; a null contact only refreshes the count.
     */
    private fun updateTheUser(contact: ParticipantUsers?, add: Boolean) {
        if (contact != null) {
            if (selectedContact != null && selectedContact.size > 0) {
                for (ii in 0 until selectedContact.size) {
                    if (selectedContact[ii].user_id.toString() == contact.user_id.toString()) {
                        // Removing inside the index loop is only done because the loop breaks at
                        // once, so it never reads past the shrunken list.
                        selectedContact.removeAt(ii)
                        break
                    }
                }
            }
            if (add) {
                selectedContact.add(contact)
            }
        }
        findViewById<PoppinsRegularTextView>(R.id.tvInternalCount).setText("" + selectedContact.size)
    }

    /**
     * Adds an address only if no stored address, after trimming, equals it as given; removal uses
     * exact equality on the untrimmed value. A null address changes nothing, not even the count.
     */
    fun updateTheUser(email: String?, add: Boolean){
        if (email != null) {
            var isExists = false
            if (emailList != null && emailList.size>0) {
                for(i in 0 until emailList.size){
                    // Only the stored side is trimmed, so " a@x" and "a@x" count as the same, but
                    // "a@x " given here does not match a stored "a@x".
                    if(emailList[i].trim().toString() == email){
                        isExists = true
                        break
                    }
                }
            }
            if(emailList == null){
                emailList = ArrayList()
            }
            if(!add){
                emailList.remove(email)
            }else if(!isExists) {
                emailList.add(email)
            }
            findViewById<PoppinsRegularTextView>(R.id.tvExternalCount).setText("" + emailList.size)
        }
    }


    /**
     * The page at tabPosition gets the background drawable and white text; the other tab loses its
     * background and shows black text in the light theme or white in the dark theme.
     */
    private fun setTabSelectTextColor(tabPosition: Int) {
        when (tabPosition) {
            0 -> {
                tvInternalTab!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                        else R.color.white_color
                    )
                )
                tvExternalTab!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                        else R.color.black
                    )
                )
                tvExternalTab!!.background = null
                tvInternalTab!!.setBackgroundResource(R.drawable.mydeck_tab_background)
            }
            1 -> {
                tvInternalTab!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                        else R.color.black
                    )
                )
                tvExternalTab!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color
                        else R.color.white_color
                    )
                )
                tvInternalTab!!.background = null
                tvExternalTab!!.setBackgroundResource(R.drawable.mydeck_tab_background)
            }
        }
    }

    /**
     * Builds the edit request from the current selection and the stored meeting data, then sends
     * it on a background thread; sechduleMeeting handles the reply.
     */
    private fun updateTheMeetingSchedule() {
        try {
            val usersList: JSONArray = JSONArray()
            val mailsList: JSONArray = JSONArray()
            if (selectedContact != null && selectedContact.size > 0) {
                for (i in 0 until selectedContact.size) {
                    // The current user's own id is left out of the invitees.
                    if (selectedContact[i].user_id.toString() != WORKSPACEUSERID) {
                        usersList.put(selectedContact[i].user_id.toString())
                    }
                }
            }
            if (emailList != null && emailList.size > 0) {
                for(i in 0 until emailList.size){
                    mailsList.put(emailList[i].trim().toString())
                }
            }

            // The method stops with a toast when no one is left to invite; this happens before the
            // progress dialog opens, so nothing needs closing.
            if (usersList.length() == 0 && mailsList.length() == 0) {
                Utils.showToast(this, MessengerApplication.getContext().getString(R.string.Please_select_users))
                return
            }
            // The stored meeting date is converted from UTC to local, then parsed and formatted
            // again as yyyy-MM-dd.
            val date = Helper.utcDateToLocalDate(callDataObject.optString("meeting_date"))
            val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val dates = inputFormatter.parse(date)
            val formatedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val real_date = formatedDate.format(dates)
            val selectedDate = real_date

            // Start and end times go from UTC to a local "yyyy-MM-dd HH:mm:ss" value, and only the
            // HH:mm:ss part is sent.
            val stime = Helper.utcDateTimeToLocal(callDataObject.optString("meeting_start_time"))
            val stimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val stimeFormated=  stimeFormat.parse(stime)
            val fstime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val stimes = fstime.format(stimeFormated)


            val etime = Helper.utcDateTimeToLocal(callDataObject.optString("meeting_end_time"))
            val etimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val etimeFormated=  etimeFormat.parse(etime)
            val fetime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val etimes = fetime.format(etimeFormated)

            val jsonObject = JSONObject()
            jsonObject.put("title", callDataObject.optString("title"))
            jsonObject.put("description", callDataObject.optString("description"))
            jsonObject.put("date", selectedDate)
            jsonObject.put("from_time", stimes)
            // Quote and backslash characters are stripped from the timezone so it is sent as a
            // bare string.
            jsonObject.put(
                "timezone",
                callDataObject.optString("timezone").replace("\"", "").replace("\\", "")
            )
            jsonObject.put("users", usersList)
            jsonObject.put("emails",mailsList)
            jsonObject.put("to_time", etimes)
            jsonObject.put("workspace_id", WORKSPACEID)

            // An edit carries the existing meeting_id and id; otherwise id 0 is sent.
            if (isEdit) {
                jsonObject.put("meeting_id", callDataObject.optString("meeting_id"))
                jsonObject.put("id", callDataObject.optString("id"))
            } else {
                jsonObject.put("id", 0)
            }

            runOnUiThread {
                if (!isFinishing)
                    Helper.openProgress(this)
            }
            // requestServer runs on this worker thread, so sechduleMeeting also runs there.
            Thread {
                sechduleMeeting(
                    ApiHelper.getInstance().requestServer(
                        this,
                        jsonObject,
                        "https://app.example/api/chat/schedule-cattle-call"
                    )
                )
            }.start()

        } catch (ex: Exception) {
            // A parse or JSON failure above lands here before the progress dialog opens, and the
            // screen stays open.
            Helper.printExceptions(ex)
        }
    }

    /**
     * On success it shows the server message, tells the meeting page with message 1 and finishes;
     * otherwise it shows the server message or a generic error. The progress dialog is closed on
     * the UI thread in either case.
     */
    private fun sechduleMeeting(data: JSONObject?) {
        if (data != null && data.optBoolean("success")) {
            Utils.showToast(this, data.optString("message"))
            if(HandlerHolder.meetingPage!=null){
                HandlerHolder.meetingPage.obtainMessage(1).sendToTarget()
            }
            finish()
        } else {
            if (data != null && data.has("message")) {
                Utils.showToast(this, data.optString("message"))
            } else {
                Utils.showToast(this, getString(R.string.Something_went_wrong))
            }
        }
        runOnUiThread { Helper.closeProgress(this) }
    }

    /**
     * The progress dialog opens on the calling thread, and the two network steps run on a new
     * worker thread.
     */
    private fun callToNow() {
        Helper.openProgress(this)
        Thread {
            callTheAdhocCCApi(emailList,selectedContact)
        }.start()
    }

    /**
     * Looks up the UTC offset for the app's timezone, posts the selection to create an ad hoc
     * meeting, and passes the reply to callGetAdhocApi on the same worker thread.
     */
    private fun callTheAdhocCCApi(mails:List<String>?,users:ArrayList<ParticipantUsers>?){
        try {
            var timezoneoffset = ""
            val timezone = MessengerApplication.timezone
            // Matching is trimmed and case-insensitive. The first matching model ends the loop
            // whether or not it has a usable offset, and without a match the offset stays empty.
            for (i in 0 until MessengerApplication.timeZoneModels.size) {
                val value = MessengerApplication.timeZoneModels[i]!!.value!!.trim()
                    .toString().lowercase()
                if (value == timezone.trim().toString().lowercase(Locale.getDefault())) {
                    if ((MessengerApplication.timeZoneModels[i]!!.utcArray != null)) {
                        val a =
                            Helper.stringToArray(MessengerApplication.timeZoneModels[i]!!.utcArray!!)
                        if (a != null) {
                            if (a.size > 0 && a.size > 0) {
                                // Only the first element of the model's array is used, with quotes
                                // and backslashes removed.
                                timezoneoffset =
                                    a[0].replace("\"", "").replace("\\", "")
                                break
                            }
                        }
                    }
                    break
                }
            }

            val emailArray = JSONArray()
            if(mails!=null && mails.size>0){
                for(i in 0 until mails.size){
                    emailArray.put(mails[i].trim().toString())
                }
            }

            val usersArray = JSONArray()
            if(users!=null && users.size > 0){
                // Unlike the edit path, every selected contact is sent here, with no filter on the
                // current user's id.
                for(i in 0 until users.size){
                    usersArray.put(users[i].user_id.toString())
                }
            }

            val jsonObject = JSONObject()
            jsonObject.put("users",usersArray)
            jsonObject.put("emails",emailArray)
            jsonObject.put("workspace_id",WORKSPACEID)
            jsonObject.put("timezone",timezoneoffset.replace("\"", "").replace("\\", ""))

            val adhocObject = ApiHelper.getInstance().requestServer(this,jsonObject,"https://app.example/api/chat/schedule-adhoc-cattle-call")
            callGetAdhocApi(adhocObject)
        }catch (ex:Exception){
            // A failure while building the request still closes the progress dialog that callToNow
            // opened.
            Helper.printExceptions(ex)
            Handler(Looper.getMainLooper()).post {
                Helper.closeProgress(this)
            }
        }
    }

    /**
     * On success it passes the new meeting id and the e-mail-to-id map to startTheCall; on failure
     * it shows the server message or a generic error and closes the progress dialog.
     */
    private fun callGetAdhocApi(adhocObject: JSONObject?){
        if(adhocObject != null && adhocObject.optBoolean("success")){
            val meetingid = adhocObject.optString("meeting_id")
            val mailObjects = adhocObject.optJSONObject("emailIds")
            startTheCall(meetingid,mailObjects)
        }else{
            if(adhocObject!=null && adhocObject.has("message")){
                Utils.showToast(this,adhocObject.optString("message"))
                Handler(Looper.getMainLooper()).post {
                    Helper.closeProgress(this)
                }
            }
            else{
                Utils.showToast(this,getString(R.string.Something_went_wrong))
                Handler(Looper.getMainLooper()).post {
                    Helper.closeProgress(this)
                }
            }
        }
    }

    /**
     * Builds a participants map keyed by id: every selected contact, every external address from
     * mailObjects, and the current user as host. It sends this over the call socket as
     * "initiate_call" and then chooses the next screen from the acknowledgement.
     */
    private fun startTheCall(meetingId:String,mailObjects: JSONObject){
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
            try {
                val adhoccallpayload = JSONObject()
                val participantsObjects = JSONObject()
                var isexternal = false
                var moveTocallingPage = false

                try{
                    // Starts true and is cleared once any contact is added, so it stays true only
                    // when no internal contact was chosen.
                    moveTocallingPage = true
                    if(selectedContact != null && selectedContact.size > 0){
                        for(i in 0 until selectedContact.size){
                            val mainObject = JSONObject()
                            mainObject.put("video_active",0)
                            mainObject.put("audio_active", 1)
                            mainObject.put("is_host", 0)
                            mainObject.put("user_id", selectedContact[i].user_id)
                            mainObject.put("status", 0)
                            mainObject.put("video_muted", 1)
                            mainObject.put("audio_muted", 1)
                            mainObject.put("screen_share_active", 0)
                            mainObject.put("jointly_code_active", 0)
                            mainObject.put("control_screen", 0)
                            mainObject.put("is_external_user", 0)
                            val proObject = JSONObject()
                            proObject.put("name",selectedContact[i].name)
                            proObject.put("avatar",if(selectedContact[i].userpic != null && selectedContact[i].userpic!!.trim().toString().length > 0 && selectedContact[i].userpic!!.trim().toString()!="null")selectedContact[i].userpic!! else "")
                            mainObject.put("user_profile_data", proObject)
                            participantsObjects.put(selectedContact[i].user_id.toString(), mainObject)
                            moveTocallingPage = false
                        }
                    }
                }catch (ex:Exception){
                    Helper.printExceptions(ex)
                }
                // mailObjects maps each address to an id the server assigned; that id is the
                // participant key and user_id, and the address serves as the display name.
                for(mail in mailObjects.keys()){
                   try{
                       val contact: String = mail
                       val callid: String = mailObjects.optString(contact)
                       val callJb = JSONObject()
                       callJb.put("video_active",0)
                       callJb.put("audio_active", 1)
                       callJb.put("is_host", 0)
                       callJb.put("user_id", callid)
                       callJb.put("status", 0)
                       callJb.put("video_muted", 1)
                       callJb.put("audio_muted", 1)
                       val proObject = JSONObject()
                       proObject.put("name",mail)
                       proObject.put("avatar","")
                       callJb.put("user_profile_data", proObject)
                       callJb.put("screen_share_active", 0)
                       callJb.put("jointly_code_active", 0)
                       callJb.put("control_screen", 0)
                       callJb.put("is_external_user", 1)
                       // Any external address sends the flow down the calling-page path instead of
                       // the call preview.
                       isexternal = true
                       participantsObjects.put(callid, callJb)
                   }catch (ex:Exception){
                       Helper.printExceptions(ex)
                   }
                }

                val myObject = JSONObject()
                myObject.put("video_active",0)
                myObject.put("audio_active", 1)
                myObject.put("is_host", 1)
                myObject.put("user_id", WORKSPACEUSERID)
                // The host entry gets status 1 and is_host 1, while every invitee gets 0 for both.
                myObject.put("status", 1)
                myObject.put("video_muted", 1)
                myObject.put("audio_muted", 1)
                myObject.put("screen_share_active", 0)
                myObject.put("jointly_code_active", 0)
                myObject.put("control_screen", 0)
                myObject.put("is_external_user", 0)
                val proObject = JSONObject()
                // Needs the user row loaded in handleInten; the !! throws if that thread has not
                // finished.
                proObject.put("name",user!!.name)
                proObject.put("avatar",if(user!!.user_avatar!=null && user!!.user_avatar!!.trim().toString().length>0 && user!!.user_avatar!!.trim().toString() != "null")user!!.user_avatar else "")
                myObject.put("user_profile_data", proObject)
                participantsObjects.put(WORKSPACEUSERID, myObject)

                adhoccallpayload.put("user_id", WORKSPACEUSERID)
                adhoccallpayload.put("workspace_id", WORKSPACEID)
                adhoccallpayload.put("call_type", 3)
                adhoccallpayload.put("participants", participantsObjects)
                adhoccallpayload.put("group_id", "")
                adhoccallpayload.put("meeting_id", meetingId)

                // The acknowledgement arrives later on the socket's thread; a non-null, non-"null"
                // first argument is an error text shown as a toast, otherwise the second argument
                // holds the call details.
                MessengerApplication.callSocket!!.emit("initiate_call", adhoccallpayload, Ack { args ->

                    if (args.size > 0) {
                        if (args[0] != null && args[0] != "null") {
                            Utils.showToast(this, args[0] as String?)
                        } else if (args.size > 1) {

                            if (args[1] != null && args[1] != "null") {
                                val responseData = args[1] as JSONObject

                                // The media room is set up with the new call_id only when no room
                                // is already running.
                                if(!MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().initialize(
                                        WORKSPACEUSERID,
                                        responseData.optString("call_id"), 3, false, true, false
                                    )
                                }


                                // Nothing more happens while a call preview is already showing.
                                if (responseData != null && !Helper.iscallPreview) {
                                    // Only invitees that are all internal go to the call preview
                                    // service; any external address, or no internal contact at
                                    // all, goes to the calling page below.
                                    if (!isexternal && !moveTocallingPage) {
                                        Helper.stopMusicPlayer(this.applicationContext)
                                        val callpreview =
                                            Intent(this.applicationContext, CallPreview::class.java)
                                        callpreview.putExtra("user_id", WORKSPACEUSERID)
                                        callpreview.putExtra("initiator_id", WORKSPACEUSERID)
                                        callpreview.putExtra("workspace_id", WORKSPACEID)
                                        callpreview.putExtra("call_type", 3)
                                        callpreview.putExtra("isAmCalling", true)
                                        callpreview.putExtra("group_id", "")
                                        callpreview.putExtra("meeting_id", meetingId)
                                        callpreview.putExtra("id", "")
                                        callpreview.putExtra("waitformore", false)
                                        callpreview.putExtra("participants", participantsObjects.toString())
                                        callpreview.putExtra("call_id", responseData.optString("call_id"))
                                        callpreview.putExtra("time", responseData.optString("time"))
                                        callpreview.putExtra("is_group", true)
                                        this.startService(callpreview)
                                        Handler(Looper.getMainLooper()).post {
                                            Helper.closeProgress(this)
                                        }
                                        finish()

                                    } else {
                                         try {
                                             val myJson = JSONObject()
                                             myJson.put("user_id", WORKSPACEUSERID)
                                             myJson.put("initiator_id", WORKSPACEUSERID)
                                             myJson.put("call_id",responseData.optString("call_id"))
                                             myJson.put("time", responseData.optString("time"))
                                             myJson.put("participants", participantsObjects.toString())
                                             myJson.put("workspace_id",WORKSPACEID)
                                             myJson.put("call_type", 0)
                                             myJson.put("is_group",true)
                                             myJson.put("joincall",false)
                                             myJson.put("workspace_userid",WORKSPACEUSERID)
                                             myJson.put("meeting_id",meetingId)
                                             myJson.put("id","")
                                             myJson.put("waitformore",true)

                                             // An ongoing call or conference is first sent message
                                             // 5 through its handler before the calling page
                                             // opens.
                                             if (Helper.isInCall()) {
                                                 if (HandlerHolder.callerView != null) {
                                                     HandlerHolder.callerView.obtainMessage(5).sendToTarget()
                                                 }
                                             }

                                             if (Helper.isConf()) {
                                                 if (HandlerHolder.videoConferenceHandler != null)
                                                     HandlerHolder.videoConferenceHandler.obtainMessage(5)
                                                         ?.sendToTarget()
                                             }
                                             Navigation.callingPageservice(this, myJson, true)
                                             Helper.setIsinForkoutOrAdvance(false)
                                             if (HandlerHolder.conversationHandler != null) {
                                                 HandlerHolder.conversationHandler.obtainMessage(55)
                                                     .sendToTarget()
                                             }
                                             Handler(Looper.getMainLooper()).post {
                                                 Helper.closeProgress(this)
                                             }
                                             finish()
                                        } catch (ex: Exception) {
                                             Helper.printExceptions(ex)
                                        }
                                    }
                                }
                            }
                        }
                    }
                })



            }catch (ex:Exception){
                Helper.printExceptions(ex)
            }
        } else {

            Utils.showToast(this, getString(R.string.Check_network_connection))
        }

        // This runs as soon as emit returns, without waiting for the acknowledgement, and it also
        // closes the dialog when the socket was not connected.
        Handler(Looper.getMainLooper()).post {
            Helper.closeProgress(this)
        }




    }

    /**
     * The selection goes back to the caller under "com_torviro_troopmessenger_emails" and
     * "com_torviro_troopmessengercontacts". The contacts key is not the key this screen reads its
     * input from.
     */
    private fun setResults(){
        val data  = Intent()
        data.putStringArrayListExtra("com_torviro_troopmessenger_emails",emailList)
        data.putExtra("com_torviro_troopmessengercontacts", selectedContact as Serializable)
        setResult(RESULT_OK,data)
        // setResult comes before finish so the caller receives RESULT_OK together with the
        // selection.
        finish()
    }

    /**
     * Picks the exit path: edit mode updates the schedule when online; call-now mode needs network
     * and a connected call socket before it starts the call; otherwise the selection is returned
     * to the caller without any network check.
     */
    fun proceed(view: View) {
        if (isEdit) {
           if(Utils.getConnectivityStatus(this)) {
               updateTheMeetingSchedule()
           }else{
               Utils.showToast(this, getString(R.string.Check_network_connection))
           }
        } else {
            if (callnow) {
                if (Utils.getConnectivityStatus(this)) {
                    if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                        callToNow()
                    } else {
                        Utils.showToast(this, getString(R.string.Check_network_connection))
                    }
                }else{
                    Utils.showToast(this, getString(R.string.Check_network_connection))
                }
            } else {
                setResults()
            }
        }


    }

}
