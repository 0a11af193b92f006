/*
 * Lets the user pick which members of a group join a new group call, then asks the call socket to
 * start it. The intent supplies the workspace, user and group IDs. A background thread then loads
 * the current user and the participant list, removes the current user from it, marks everyone as
 * selected and hands the list to UsersAdapter. The select-all row, the video-mode row and the
 * add/remove callbacks keep three counters and two checkboxes in step, and video stays allowed
 * only while the selection plus the host is at most six. On Done, the selected users and the host
 * go into an initiate_call payload; a successful acknowledgement sets up MediaRoom, starts the
 * CallPreview service and closes this screen.
 */
package com.torviro.troopmessenger.Calls

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import com.torviro.troopmessenger.Calls.Adapter.UsersAdapter
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel
import io.socket.client.Ack
import kotlinx.android.synthetic.main.activity_create_group_pic_contacts.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupCallActivity : BaseAppCompactActivity(), View.OnClickListener {
    /**
     * Filled from intent extras in handleIntent; WORKSPACEUSERID is also the host's key in the
     * participants payload.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    var GROUPID = ""
    var usersAdapter: UsersAdapter? = null
    var newUserList = ArrayList<ParticipantUsers>()
    var users: User? = null
    /**
     * Set to the list size by getList and by select-all; only add/remove and select-all change it
     * afterwards.
     */
    var totalSelected = 0
    /**
     * Despite its name, this rises on add and falls on remove, so it counts the members currently
     * selected. When it equals totalSelected, the select-all checkbox is shown as checked.
     */
    var totalUnselected = 0
    /**
     * UsersAdapter receives this handler; message 1185 shows the no-results label and 1186 hides
     * it.
     */
    private val adapterHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1185 -> showOrHideNoData(View.VISIBLE)
                1186 -> showOrHideNoData(View.GONE)
            }
        }
    }
    /**
     * Published through HandlerHolder in onCreate, so code elsewhere can close this screen by
     * sending message 1.
     */
    private val newUiHanlder = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                finish()
            }
        }
    }

    var CALLTYPE = 0
    /**
     * Number of selected members, not counting the host; every video-limit check adds one for the
     * host.
     */
    var selectedList=0
    lateinit var windowInfoTracker: WindowInfoTracker
    var viewModel: RecentChatViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_pic_contacts)
        // Obtained here but not read anywhere in this class.
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        // Must be registered before any message can arrive; onDestroy undoes it only if no other
        // screen has replaced it since.
        HandlerHolder.callpartcipantAddlist = newUiHanlder
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun handleIntent() {
        // The three string extras are required: if any is missing, !! throws and the activity
        // crashes during onCreate.
        WORKSPACEID = this.intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = this.intent.getStringExtra("workspace_userid")!!
        GROUPID = this.intent.getStringExtra("entity_id")!!
        // Falls back to 0 when absent; moveToNextAction may later overwrite it with 2 for video.
        CALLTYPE = this.intent.getIntExtra("call_type",0)
        initViews()
    }

    /**
     * Last window size in dp. Zero means no size has been recorded yet, which suppresses the first
     * recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle starts collecting when the activity reaches STARTED and cancels it
        // when it stops, so layout changes are only processed while the screen is visible.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@GroupCallActivity).collect {
                    computeWindowSizeClassess()
                }
            }
        }
    }

    /**
     * Recomputes the window size in dp on every layout change and recreates the activity when the
     * window has really been resized.
     */
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        // Pixel bounds divided by density give dp; for example, 1080 px at density 2.625 is about
        // 411 dp, which falls in the COMPACT branch.
        val dpwidth = metrics.bounds.width() / resources.displayMetrics.density
        when {
            dpwidth < 600.0f -> WindowSizeClass.COMPACT
            dpwidth < 840.0f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
        val dpheights = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate the screen once both window dimensions have changed
        when {
            // Both dimensions must differ from the last values. A 411x860 dp window turning into
            // 860x411 recreates the screen; a change to 411x700 only updates the stored values.
            // The first call only records the size, because both stored values start at zero.
            previousWidths > 0.0f && previousHeights > 0.0f && (previousWidths != dpwidth) && (previousHeights != dpheights) -> {
                previousWidths = dpwidth
                previousHeights = dpheights
                // The new size is stored before recreate() and the method returns at once, so
                // nothing below runs on the instance being replaced.
                recreate()
                return
            } else -> {
                previousWidths = dpwidth
                previousHeights = dpheights
            }
        }

        when {
            dpheights < 480.0f -> WindowSizeClass.COMPACT
            dpheights < 900.0f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }
    }

    /**
     * Sets up the list screen for call selection: select-all starts checked and the video row
     * toggles its checkbox through onClick rather than through direct taps.
     */
    fun initViews() {

        llCallModeVideo.visibility = View.VISIBLE
        rlselectAll.visibility = View.VISIBLE
        rlselectAll.setOnClickListener(this)
        cbAllSelect.isChecked = true
        llCallModeVideo.setOnClickListener(this)
        actionNext.text = getString(R.string.Done)
        actionNext.setOnClickListener(this)
        selected_contact_list.visibility = View.GONE
        rlAirGroup.visibility = View.GONE
        lable_addMember.text= getString(R.string.Add_Participants)
        contactsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The video checkbox cannot be clicked directly, so the six-participant limit in onClick
        // cannot be bypassed.
        cbPrefMode.isClickable = false
        cbPrefMode.isFocusableInTouchMode = false
        searchContact!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (usersAdapter != null) {
                    // Filtering is delegated to the adapter, which can then report empty results
                    // through adapterHandler.
                    usersAdapter!!.search(s.toString())
                }
                // The clear button is shown only while the search field holds text; clearing the
                // text fires this watcher again and hides it.
                clear_the_text.visibility = if (s.toString().length > 0) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {}
        })
        clear_the_text!!.setOnClickListener {
            val text = searchContact.getText()
            text.clear()
        }

        // Database and list loading run off the main thread; getList moves its UI work onto the
        // main thread itself.
        Thread {
            users = MessengerApplication.dataBase.userDAO.getTheUser(
                WORKSPACEID,
                WORKSPACEUSERID
            )
            getList()
        }.start()
    }

    override fun onResume() {
        // Screen-capture protection is applied only when both login and restore flags are set;
        // otherwise the window flags are left unchanged.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
     // FLAG_SECURE blocks screenshots and screen recording of this window unless the workspace
     // allows screen sharing.
     if(Helper.checkScreensharePermission(WORKSPACEID)){
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            else{
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            }

        }
        super.onResume()
    }

    override fun onDestroy() {
        // The identity check keeps a newer instance's handler registered if one replaced this one
        // before this onDestroy ran.
        if (HandlerHolder.callpartcipantAddlist === newUiHanlder) {
            HandlerHolder.callpartcipantAddlist = null
        }
        // Dropping queued messages keeps a pending finish() from reaching a destroyed activity.
        newUiHanlder.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Runs on the background thread started in initViews; it only touches views inside
     * runOnUiThread or post.
     */
    fun getList() {
        // The permission value is only passed on to UsersAdapter.
        val permission = Helper.getPermissionStatus(
            2,
            WORKSPACEID,
            WORKSPACEUSERID,
            1
        )
        newUserList = Helper.getTheGroupCallParticipantList(
            WORKSPACEID,
            WORKSPACEUSERID,
            MessengerApplication.havingbject.optString("users"),
            MessengerApplication.havingbject.optString("orange"),GROUPID
        )
        if (newUserList != null && newUserList.size > 0) {

            // Every loaded user starts selected, so all three counters equal the list size before
            // the current user is removed.
            totalSelected = newUserList.size
            totalUnselected=totalSelected
            selectedList =newUserList.size
            for (user in newUserList) {
                user.selected =1
            }
            // Removing the current user happens on the main thread, so the adapter never sees a
            // list that is still changing. With five loaded users including the host, four remain
            // and each counter becomes 4.
            runOnUiThread {
                for (user in newUserList) {
                    if (user.user_id.toString() == WORKSPACEUSERID) {
                        // The loop breaks right after remove(), so the for-each iterator is never
                        // advanced over the modified list.
                        newUserList.remove(user)
                        totalSelected--
                        totalUnselected--
                        selectedList--
                        break
                    }
                }
                // The first load creates the adapter. Later loads replace both the shown list and
                // the original list used for searching, so search results keep matching the
                // current data.
                if (usersAdapter == null) {
                    usersAdapter = UsersAdapter(
                        this,
                        newUserList,
                        true,
                        true,
                        permission,
                        WORKSPACEUSERID,
                        adapterHandler
                    )
                    contactsList.adapter = usersAdapter
                } else {
                    usersAdapter!!.setTheData(newUserList)
                    usersAdapter!!.setTheOriginalList(newUserList)
                    usersAdapter!!.notifyDataSetChanged()
                }
                contactsList.visibility = View.VISIBLE
                searchContact.visibility = View.VISIBLE
            }
        } else {

            // With no participants, searching and the list are hidden and nothing is handed to an
            // adapter.
            contactsList.post(Runnable {
                searchContact.visibility = View.GONE
                contactsList.visibility = View.GONE
            })
        }
    }

    fun showOrHideNoData(viewstate: Int) {

        noData.setText(getString(R.string.Results_not_found))
        noData.visibility = viewstate
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.actionCancel) {
            onBackPressed()
        } else if (id == R.id.actionNext) {
            doAction()
        } else if (id == R.id.llCallModeVideo) {
            // The host counts toward the limit: five selected members plus the host make six and
            // video can be toggled; six selected members make seven and only a toast appears.
            if (selectedList + 1 <= 6) {
                cbPrefMode.isChecked = !cbPrefMode.isChecked
            }
            else {
                Utils.showToast(this, "Particpants video limit exceeded! only 6 videos per session are allowed")

            }

        }

       else if (id == R.id.rlselectAll) {
            // The checkbox state says which way to toggle: checked means deselect everyone,
            // unchecked means select everyone.
            if (cbAllSelect.isChecked) {
                cbAllSelect.isChecked = false
                tvSelectAll.setText(R.string.Select_all)
                updateTheList(false)
            } else {
                updateTheList(true)
                cbAllSelect.isChecked = true

                // Selecting everyone can push the count past the video limit, so video mode is
                // switched off instead of being left on for more than six.
                if (selectedList + 1 > 6) {
                    cbPrefMode.isChecked =false
                }
                tvSelectAll.setText(R.string.Deselect_All)


            }
        }
    }

    /**
     * Applies one selected value to every member and resets the counters. Deselecting zeroes the
     * selection count but leaves totalSelected, so a later add can reach it again and re-check
     * select-all.
     */
    private fun updateTheList(selected: Boolean) {
        if (newUserList.size > 0) {
            for (userLists in newUserList) {
                userLists.selected =   if (selected) 1 else 0
            }
        }
        if (!selected) {
            totalUnselected = 0
            selectedList =0
        } else {
            totalSelected = newUserList.size
            selectedList =newUserList.size
            totalUnselected = totalSelected

        }

        // runOnUiThread lets this method be called from any thread while the adapter refresh still
        // happens on the main thread.
        runOnUiThread {
            usersAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Requires at least one selected user and a network connection before building the call. Any
     * exception is logged and the screen stays open.
     */
    fun doAction() {
        try {
            val selected_users =
                usersAdapter?.getSelectedUsersAsParcelable()
            if (selected_users != null && selected_users.size > 0 ) {
                if(Utils.getConnectivityStatus(this))
                moveToNextAction(selected_users)
                else
                    Utils.showToast(this,getString(R.string.Check_network_connection))
            } else {
                Utils.showToast(this, getString(R.string.Select_at_least_one_user))
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    private fun moveToNextAction(selected_users: ArrayList<ParticipantUsers>?) {
        // A missing or disconnected call socket gives the same network toast as having no
        // connectivity.
        if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                try {
                    val call_details = JSONObject()
                    val participants = JSONObject()
                    // Read once, so the video flags in the payload, call_type and MediaRoom all
                    // match the checkbox at the moment Done was tapped.
                    val videoType =  cbPrefMode.isChecked

                    if (selected_users != null && selected_users.size > 0) {
                        try {
                            // Each participant is keyed by user_id. Selecting the same user_id
                            // twice leaves only the last entry, and a failure part-way keeps the
                            // entries already added.
                            for (i in selected_users.withIndex()) {
                                val participant_details = JSONObject()
                                participant_details.put("video_active",if(videoType) 1 else 0)
                                participant_details.put("audio_active", 1)
                                participant_details.put("is_host", 0)
                                participant_details.put("user_id",  selected_users[i.index].user_id)
                                participant_details.put("status", 0)
                                participant_details.put("video_muted",0)
                                participant_details.put("audio_muted",0)
                                participant_details.put("screen_share_active",0)

                                participant_details.put("jointly_code_active",0)
                                participant_details.put("control_screen",0)
                                participant_details.put("is_external_user",0)

                                var user_profile_data = JSONObject()
                                user_profile_data.put("name", selected_users[i.index].name )
                                val userpic = selected_users[i.index].userpic

                                // Blank avatars and the literal text "null" are both sent as an
                                // empty string.
                                if (userpic != null && userpic.trim().length > 0 && userpic.trim() != "null") {
                                    user_profile_data.put("avatar", selected_users[i.index].userpic)
                                } else {
                                    user_profile_data.put("avatar", "")

                                }
                                participant_details.put("user_profile_data", user_profile_data)
                                participants.put(selected_users[i.index].user_id.toString(), participant_details)
                            }
                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    }

                    // Video overrides the call type from the intent; without video, CALLTYPE keeps
                    // its intent value, while call_details below always sends 3.
                    if(cbPrefMode.isChecked) {
                        CALLTYPE=  2
                    }

                    // The host is added last under WORKSPACEUSERID, with is_host and status set to
                    // 1. users must already have been loaded by the background thread, or users!!
                    // throws.
                    var host_details = JSONObject()
                    host_details.put("video_active", if(videoType) 1 else 0)
                    host_details.put("audio_active",  1)
                    host_details.put("is_host", 1)
                    host_details.put("user_id", WORKSPACEUSERID)
                    host_details.put("status", 1)
                    host_details.put("video_muted", 0)
                    host_details.put("audio_muted",0)
                    host_details.put("screen_share_active",0)
                    host_details.put("jointly_code_active",0)
                    host_details.put("control_screen",0)
                    host_details.put("is_external_user",0)
                    var host_user_profile_data = JSONObject()
                    host_user_profile_data.put("name", users!!.name)

                    val userpic = users!!.user_avatar
                    if (userpic != null && userpic.trim().length > 0 && userpic.trim() != "null") {
                        host_user_profile_data.put("avatar", userpic)
                    } else {
                        host_user_profile_data.put("avatar", "")
                    }

                    host_details.put("user_profile_data", host_user_profile_data)


                    participants.put(
                        WORKSPACEUSERID, host_details
                    )
                    call_details.put("user_id", WORKSPACEUSERID)
                    call_details.put("meeting_id", 0)
                    call_details.put("workspace_id", WORKSPACEID)
                    call_details.put("call_type",if(videoType) 2 else 3)
                    call_details.put("participants", participants)

                    call_details.put("group_id", GROUPID)



                    // In the acknowledgement, a non-null first argument is treated as an error
                    // message and shown as a toast. Otherwise the second argument is expected to
                    // be a JSONObject holding the call data.
                    MessengerApplication.callSocket!!.emit("initiate_call", call_details, Ack { args ->
                        if (args.isNotEmpty()) {
                            if (args[0] != null && args[0] != "null") {
                                Utils.showToast(
                                    this@GroupCallActivity,
                                    (args!![0] as String)
                                )
                            } else if (args.size > 1 && args[1] != null && args[1] != "null") {

                                val callData = (args[1] as JSONObject)
                                // MediaRoom is initialized only when no room is running, so an
                                // active call is not reset.
                                if (!MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().initialize(
                                        this@GroupCallActivity.WORKSPACEUSERID,
                                        callData.optString("call_id"),
                                        CALLTYPE,
                                        false,
                                        true,
                                        videoType
                                    )
                                }
                                // If a call preview is already showing, no new preview is started
                                // and this screen stays open.
                                if (!Helper.iscallPreview) {
                                    Helper.stopMusicPlayer(applicationContext)

                                    var callPreview = Intent(
                                        applicationContext,
                                        CallPreview::class.java)
                                    callPreview.putExtra("user_id", this@GroupCallActivity.WORKSPACEID)
                                    callPreview.putExtra("initiator_id", this@GroupCallActivity.WORKSPACEUSERID)
                                    callPreview.putExtra( "workspace_id",this@GroupCallActivity.WORKSPACEID)
                                    callPreview.putExtra("called_userid", callData.optString("called_userid"))
                                    callPreview.putExtra("call_type", CALLTYPE)
                                    callPreview.putExtra("isAmCalling", true)
                                    callPreview.putExtra("group_id",  GROUPID)
                                    callPreview.putExtra("meeting_id","")
                                    callPreview.putExtra("id", "")
                                    callPreview.putExtra("waitformore",false)
                                    // The server's participants are preferred when present;
                                    // otherwise the locally built map is passed on as a JSON
                                    // string.
                                    callPreview.putExtra("participants",if(callData.has("participants")) callData.optString("participants") else  participants.toString())
                                    callPreview.putExtra("call_id", callData.optString("call_id"))
                                    callPreview.putExtra("time", callData.optString("time"))
                                    callPreview.putExtra("caller_id", callData.optString("caller_id"))
                                    callPreview.putExtra("is_group",true)
                                    // CallPreview is started as a service. This screen finishes
                                    // only after the server has accepted the call.
                                    startService(callPreview)
                                    finish()

                                }

                            }
                        }
                    })

                } catch (ex: java.lang.Exception) {
                    Helper.printExceptions(ex)
                }
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    /**
     * Adds one member to both selection counts and switches video off once the selection plus the
     * host exceeds six. Select-all is re-checked only when the count reaches the full list size
     * again.
     */
    fun addMemberintoList(user: ParticipantUsers) {
        totalUnselected++
        selectedList++
        if (selectedList + 1 > 6) {
            cbPrefMode.isChecked =false
        }
        if (totalUnselected == totalSelected) {
            if (!cbAllSelect.isChecked) {
                cbAllSelect.isChecked = true
                tvSelectAll.setText(R.string.Deselect_All)
            }
        } else if(cbAllSelect.isChecked){

            cbAllSelect.isChecked = false
            tvSelectAll.setText(R.string.Select_all)
        }
    }

    /**
     * Mirrors addMemberintoList without touching video mode, since removing a member can only
     * lower the count toward the limit.
     */
    fun removeMemberintoList(user: ParticipantUsers) {
        totalUnselected--
        selectedList--
        if (totalUnselected == totalSelected) {
            if (!cbAllSelect.isChecked) {
                cbAllSelect.isChecked = true
                tvSelectAll.setText(R.string.Deselect_All)
            }
        } else if(cbAllSelect.isChecked){
            cbAllSelect.isChecked = false
            tvSelectAll.setText(R.string.Select_all)
        }
    }
}
