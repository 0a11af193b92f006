/*
 * Lets the user pick more people to add to a running call and sends that choice over the call
 * socket. onCreate registers a finishing handler in HandlerHolder, copies the workspace and call
 * ids from CallService, reads the current participants from the intent, builds the views and loads
 * candidates on a worker thread. getList marks users already in the call as selected and locked,
 * and drops the local user. Done goes through doAction and moveToNextAction, which emit
 * "add_call_users" and, on a second thread, append the new users to CallService.participantList.
 * That thread also notifies the call screens and finishes. The video checkbox is capped by
 * checkVideoMembers at six active videos.
 */
package com.torviro.troopmessenger.Calls

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.main.ViewModel.RecentChatViewModel

import io.socket.client.Ack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

class CallParticipantsAddActivity : BaseAppCompactActivity(), View.OnClickListener {

    /**
     * Starts bound to the empty newUserList in initViews, and getList later refills it or replaces
     * it.
     */
    var usersAdapter: UsersAdapter? = null
    /**
     * Made non-clickable in initViews, so it only changes through the llCallModeVideo row, where
     * the video limit is checked first.
     */
    var cbPrefMode: CheckBox? = null
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last window size in dp; 0 means nothing has been measured yet, which suppresses the first
     * recreate.
     */
    var previousWidths = 0.0f
    var previousHeights = 0.0f
    var isOrangeDot = false
    /**
     * Recounted from zero on every checkVideoMembers call.
     */
    var videoAddedusers = 0
    var WORKSPACEID =""
    var WORKSPACEUSERID =""
    var CALLID =""
    var viewModel: RecentChatViewModel? = null
    /**
     * Users already in the call, from the "userlist" intent extra; getList locks these rows.
     */
    var selectedParticipantList = ArrayList<ParticipantUsers>()
    var newUserList = ArrayList<ParticipantUsers>()
    /**
     * Message 1185 shows the "no results" label and 1186 hides it.
     */
    private val adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1185 -> showOrHideNoData(View.VISIBLE)
                1186 -> showOrHideNoData(View.GONE)
            }
        }
    }

    /**
     * Published through HandlerHolder.callpartcipantAddlist, so other code can close this screen
     * by sending message 1.
     */
    var newUiHanlder = object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                   finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_pic_contacts)
        viewModel = ViewModelProviders.of(this).get(RecentChatViewModel::class.java)
        // Registered before anything else, so message 1 can close the screen as soon as it opens;
        // onDestroy removes it again.
        HandlerHolder.callpartcipantAddlist = newUiHanlder
        handleIntent()

        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()

    }


    /**
     * Collects layout changes only while at least STARTED; repeatOnLifecycle cancels the
     * collection on stop and restarts it on start.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {

            lifecycle.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) {

                windowInfoTracker.windowLayoutInfo(this@CallParticipantsAddActivity)
                    .collect { newLayoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts pixels to dp, e.g. 1080 px / 2.625 density ≈ 411 dp, which is COMPACT width (under
     * 600).
     */
    private fun computeWindowSizeClassess() {
        val windowMetrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val dpWidth = windowMetrics.bounds.width() / resources.displayMetrics.density
        val windowSizeClassWidth = if (dpWidth < 600f) {
            WindowSizeClass.COMPACT
        } else if (dpWidth < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val dpHeight = windowMetrics.bounds.height() / resources.displayMetrics.density
        // Recreate only when both dimensions changed since the last measurement
        if ((previousWidths > 0f && previousHeights > 0f) && (previousWidths != dpWidth && previousHeights != dpHeight)) {
            previousWidths = dpWidth
            previousHeights = dpHeight
            this@CallParticipantsAddActivity.recreate()
            return
        }
        previousWidths = dpWidth
        previousHeights = dpHeight
        val windowSizeClassHeight = if (dpHeight < 480f) {
            WindowSizeClass.COMPACT
        } else if (dpHeight < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }

    /**
     * Returns false when six or more participants already have unmuted video. Otherwise each
     * selected, clickable candidate adds one, e.g. 4 active plus 3 selected gives counts 5, 6, 7
     * and fails on the third. Current participants are locked (clickable 0), so they are never
     * counted twice.
     */
    fun checkVideoMembers(): Boolean {
        videoAddedusers = 0
        for (i in CallService.participantList.indices) {
            if (CallService.participantList[i].videoAdded == 1 && CallService.participantList[i].isVideoMuted == 0){
                videoAddedusers++
            }

        }
        if (6 <= videoAddedusers){
            return false
        }

        if (newUserList.size > 0){
            var count = videoAddedusers
            for (k in 0 until newUserList.size){
                if (newUserList[k].isSelected == 1 && newUserList[k].clickable ==1){
                    count++
                    if(count > 6){
                        return false
                    }
                }

            }

        }
        return true
    }
    override fun onResume() {
        // FLAG_SECURE is only changed for a logged-in, restored session. Without screenshare
        // permission for this workspace, capture is blocked for the window; with it, the flag is
        // cleared.
        if(MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)){
            if(!Helper.checkScreensharePermission(WORKSPACEID)){
                window.setFlags(   // to disable screen capturing.
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }else{
                // remove the to disable screen capturing
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Cleared only if it still points at this instance's handler, so a handler registered by
        // another instance stays in place.
        if (HandlerHolder.callpartcipantAddlist === newUiHanlder) {
            HandlerHolder.callpartcipantAddlist = null
        }
        super.onDestroy()
    }

    fun handleIntent() {
        WORKSPACEID = CallService.WORKSPACEID
        WORKSPACEUSERID = CallService.WORKSPACEUSERID
        CALLID = CallService.CALLID

        // Holds the users already in the call; the unchecked cast assumes the caller put an
        // ArrayList<ParticipantUsers> under "userlist".
        selectedParticipantList =   intent.getSerializableExtra("userlist") as ArrayList<ParticipantUsers>

        initViews()
    }

    fun initViews() {
        findViewById<RecyclerView>(R.id.contactsList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<TextView>(R.id.lable_addMember).text = getString(R.string.add_users)
        findViewById<TextView>(R.id.actionNext).text = getString(R.string.Done)
        findViewById<LinearLayout>(R.id.llCallModeVideo).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llCallModeVideo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.selected_list_view).visibility = View.GONE
        findViewById<ImageView>(R.id.clear_the_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.clear_the_text).setOnClickListener(this)

        usersAdapter = UsersAdapter(this, newUserList, true, true, isOrangeDot, WORKSPACEUSERID, adapterHandler)
        findViewById<RecyclerView>(R.id.contactsList).adapter = usersAdapter
        cbPrefMode = findViewById(R.id.cbPrefMode)
        cbPrefMode!!.isClickable = false
        cbPrefMode!!.isFocusableInTouchMode = false

        val textField = findViewById<EditText>(R.id.searchContact)
        textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Filtering is left to the adapter, which reports empty results through
                // adapterHandler.
                usersAdapter?.search(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // getList reads permissions and the participant list off the main thread and posts every
        // view change back with runOnUiThread.
        Thread(Runnable { getList() }).start()

    }

    /**
     * Safe to call from any thread, since the view change is posted to the UI thread.
     */
    fun showOrHideNoData(visibleOrHide: Int) {
        runOnUiThread(Runnable {
            findViewById<TextView>(R.id.noData)
                .text = getString(R.string.Results_not_found)
            findViewById<TextView>(R.id.noData)
                .visibility = visibleOrHide
        })
    }

    fun getList() {
        var isOrangeDot = true
        // Permission 2 decides whether the adapter shows the orange-dot indicator.
        val permissionResponse = Helper.getPermissionStatus(2, WORKSPACEID, WORKSPACEUSERID, 1)
        isOrangeDot = permissionResponse

        var filterConditionJson = JSONObject()
        var quqery = ""
        // The current app workspace reuses the filter cached on MessengerApplication; any other
        // workspace builds its filter from Helper for these ids.
        if (WORKSPACEID.equals(MessengerApplication.WORKSPACE_ID)) {
            filterConditionJson = MessengerApplication.havingbject
            quqery = MessengerApplication.havingCondition
        } else {
            filterConditionJson =
                Helper.getHavingConditionWithUserids(WORKSPACEID, WORKSPACEUSERID)
            quqery = Helper.getHavingCondition(
                WORKSPACEID, WORKSPACEUSERID
            )
        }
        newUserList = Helper.getTheParticipantList(
            WORKSPACEID, WORKSPACEUSERID,
            filterConditionJson.optString("users"), filterConditionJson.optString("orange"), quqery
        )

        if (newUserList != null && newUserList!!.size > 0) {
            val selectedList = selectedParticipantList
            if (selectedList != null && selectedList.size > 0) {
                // Each user already in the call is shown ticked and locked, so it cannot be
                // unselected or sent again.
                for (j in selectedList.indices) {
                    for (i in newUserList!!.indices) {
                        if (selectedList[j].user_id == newUserList!![i].user_id) {
                            newUserList!![i].setSelected(1)
                            newUserList!![i].setClickable(0)
                        }
                    }
                }
            }


            runOnUiThread(Runnable {
                // Removes the local user (matched by id as a string) on the UI thread, so the
                // adapter never shows it; only the first match is removed.
                for (i in newUserList!!.indices) {
                    if (newUserList!!.get(i).user_id.toString() == WORKSPACEUSERID) {
                        newUserList!!.removeAt(i)
                        break
                    }
                }
                // The adapter is rebuilt when the orange-dot flag differs from the one it was
                // built with, since that flag is only passed in the constructor. Otherwise the new
                // list is swapped in as both the shown and original data, so search filters the
                // fresh list.
                if (usersAdapter == null || isOrangeDot != this.isOrangeDot) {
                    this.isOrangeDot = isOrangeDot
                    usersAdapter = UsersAdapter(
                        this,
                        newUserList,
                        true,
                        true,
                        isOrangeDot,
                        WORKSPACEUSERID,
                        adapterHandler
                    )
                    findViewById<RecyclerView>(R.id.contactsList).adapter = usersAdapter
                } else if (usersAdapter != null) {
                    usersAdapter!!.setTheData(newUserList);
                    usersAdapter!!.setTheOriginalList(newUserList);
                    usersAdapter!!.notifyDataSetChanged();
                }
                findViewById<RecyclerView>(R.id.contactsList)
                    .visibility = View.VISIBLE
                findViewById<EditText>(R.id.searchContact).visibility = View.VISIBLE
            })
        } else {
            // With no candidates, search and list are hidden and nothing is selectable.
            runOnUiThread(Runnable {
                findViewById<EditText>(R.id.searchContact).visibility = View.GONE
                findViewById<RecyclerView>(R.id.contactsList).visibility = View.GONE
            })
        }
    }

    /**
     * Ignores the view and runs the same path as a Done action.
     */
    fun createGroup(view: View) {
        doAction()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clear_the_text -> {
                val textField = findViewById<EditText>(R.id.searchContact)
                textField.text.clear()
            }

            R.id.llCallModeVideo -> {
                if (checkVideoMembers()){
                    if (cbPrefMode!!.isChecked) {
                        cbPrefMode!!.isChecked = false
                    } else {
                        cbPrefMode!!.isChecked = true
                    }
                }else{
                    Utils.showToast(this,"Particpants video limit exceeded! only 6 videos per session are allowed")
                }


            }
        }
    }

    fun doAction() {
        try {
            // Requires at least one selected user and network connectivity; otherwise a toast
            // explains why nothing is sent.
            val selectedList = usersAdapter!!.getSelectedUsersAsParcelable();
            if (selectedList != null && selectedList.size > 0) {
                if (Utils.getConnectivityStatus(this)) {


                    moveToNextAction(selectedList)

                } else {
                    Utils.showToast(
                        this@CallParticipantsAddActivity,
                        getString(R.string.Check_network_connection)
                    )
                }
            } else {
                Utils.showToast(
                    this,
                    getString(R.string.Select_at_least_one_user)
                )
            }
        } catch (exception: Exception) {
            Helper.printExceptions(exception)
        }
    }

    private fun moveToNextAction(selectedList: java.util.ArrayList<ParticipantUsers>?) {
        // Without a connected call socket nothing is built or emitted, and the screen stays open.
        if (MessengerApplication.callSocket == null ||
            !MessengerApplication.callSocket!!.connected()
        ) {
            Utils.showToast(
                this@CallParticipantsAddActivity,
                getString(R.string.Check_network_connection)
            )
            return
        }

        try {
            val obj = JSONObject()
            val particaptsObj = JSONObject()
            // One checkbox value applies to every added user: all get video_active 1 or all get 0.
            val cbPrefMode: Boolean = cbPrefMode!!.isChecked
            if (selectedList != null && selectedList.size > 0) {
                // Participants are keyed by user_id, e.g. {"42": {"user_id": 42, "audio_active":
                // 1, ...}}. A failure while building one user stops the loop, so later users are
                // left out of the payload.
                for (i in selectedList.indices) {
                    try {
                        val partcipentUser = JSONObject()
                        partcipentUser.put("video_active", if (cbPrefMode) 1 else 0)
                        partcipentUser.put("audio_active", 1)
                        partcipentUser.put("is_host", 0)
                        partcipentUser.put("user_id", selectedList[i].user_id)
                        partcipentUser.put("status", 0)
                        partcipentUser.put("video_muted", 0)
                        partcipentUser.put("audio_muted", 0)
                        partcipentUser.put("screen_share_active", 0)
                        partcipentUser.put("jointly_code_active", 0)
                        partcipentUser.put("control_screen", 0)
                        partcipentUser.put("is_external_user", 0)
                        val profileData = JSONObject()
                        profileData.put(
                            "avatar",
                            if ((selectedList[i].userpic != null) && (selectedList[i].userpic!!.length > 0) ) selectedList[i].userpic else ""
                        )
                        profileData.put(
                            "name",
                            if ((selectedList[i].name != null) && (selectedList[i].name!!.length > 0) ) selectedList[i].name else ""
                        )
                        partcipentUser.put("user_profile_data", profileData)
                        particaptsObj.put(selectedList[i].user_id.toString(), partcipentUser)
                    } catch (ee: Exception) {
                        Helper.printExceptions(ee)
                        break
                    }
                }
            }

            obj.put("meeting_id", 0)
            obj.put("call_id", CallService.CALLID)
            obj.put("workspace_id", WORKSPACEID)
            obj.put("participants", particaptsObj)
            // The local list is updated in parallel with the emit, not after the server replies.
            // This thread also notifies the call screens and finishes the activity.
            val addThread = Thread(Runnable {
                addPartcipantList(particaptsObj, true)
            })
            addThread.start()

            MessengerApplication.callSocket!!.emit(
                "add_call_users", obj, Ack { args ->
                    addThread.join()
                    if (args.isNotEmpty()) {
                        for (i in args.indices) {
                            if (args[i] != null) {
                                val opponentsObj =
                                    (args[i] as JSONObject).optJSONObject("participants") ?: continue
                                val opponentsIterator = opponentsObj.keys()
                                while (opponentsIterator.hasNext()) {
                                    val opponentJsObj =
                                        opponentsObj.optJSONObject(opponentsIterator.next())
                                    updateParticipants(opponentJsObj)
                                }
                            }
                        }
                    }
                }
            )


        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Each user is loaded from the local database for this workspace and given the call flags from
     * the payload; control_screen and is_external_user are not copied. Afterwards message 1 goes
     * to the participant list and message 124 to the caller view when those handlers exist, and
     * the screen closes.
     */
    private fun addPartcipantList(users: JSONObject?, isFromAdd: Boolean) {

        if (users != null) {
            var opponentsIterator = users.keys()
            while (opponentsIterator.hasNext()) {
                var `object` = users.optJSONObject(opponentsIterator.next())
                if (`object` != null) {
                    var uid = `object`.optString("user_id")
                    var userData =
                        MessengerApplication.dataBase.userDAO.fetchParticipantUser(
                            uid,
                            WORKSPACEID
                        )
                    userData.setVideoAdded(`object`.optInt("video_active"))
                    userData.setAudioAdded(`object`.optInt("audio_active"))
                    userData.setHost(`object`.optInt("is_host"))
                    userData.setCallStatus(`object`.optInt("status"))
                    userData.setVideoMuted(`object`.optInt("video_muted"))
                    userData.setAudioMuted(`object`.optInt("audio_muted"))
                    userData.setScreenShareActive(`object`.optInt("screen_share_active"))
                    userData.setJointlyCodeActive(`object`.optInt("jointly_code_active"))
                    CallService.participantList.add(userData)

                }
            }

        }

        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget()
        }
        if (HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(124).sendToTarget()
        }
        finish()

    }

    /**
     * Only the first participant whose user_id matches as a string is updated; an unknown id
     * changes nothing.
     */
    fun updateParticipants(jsonObject: JSONObject) {
        if (CallService.participantList != null && CallService.participantList.size > 0) {
            for (k in CallService.participantList.indices) {
                if (CallService.participantList.get(k).user_id.toString() == jsonObject.optString("user_id")) {
                    CallService.participantList.get(k).setCallStatus(jsonObject.optInt("status"))
                    return
                }
            }
        }

    }
    /**
     * Unchecks video when the selection now exceeds the six-video cap, so a pending selection can
     * never ask for too many videos.
     */
    fun addMemberintoList(item: ParticipantUsers?) {
        if (!checkVideoMembers()){
            cbPrefMode!!.isChecked = false
        }

    }

    fun removeMemberintoList(item: ParticipantUsers?) {

    }
}
