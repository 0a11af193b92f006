/*
 * Shows a waiting screen for a scheduled meeting passed in through the intent, and reacts to
 * messages that other code posts to its handler through HandlerHolder.waitingScreenHandler.
 * Message 1180 closes the screen when it names the same meeting, and 158 closes it when the
 * event's workspace maps to the current one. Message 156 fetches the meeting from the server and
 * checks its status. It then asks the call socket for the live call data, starts MediaRoom and
 * opens the call page. handleIntent fills the companion ids and the model that all of these paths
 * read. Window layout changes are collected while the activity is started and can recreate it.
 */
package com.torviro.troopmessenger.CattleCall

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.WindowManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator

import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity

import io.socket.client.Ack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.json.JSONObject

class CattleCallHostWaitingScreen : BaseAppCompactActivity() {
    /**
     * Filled from the "model" extra in handleIntent; a null value sends the screen back, and later
     * code dereferences it with !!.
     */
    var meetingListModel: MeetingListModel? = null
    private lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp; 0 means nothing has been measured yet, which keeps the
     * first layout from triggering a recreate.
     */
    var previousWidths = 0f
    var previousHeights = 0f
    /**
     * Handler() takes the looper of the thread that builds the activity, so messages are handled
     * on the main thread.
     */
    var uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // A meeting removal posted elsewhere; the screen closes only if it names this
                // screen's meeting.
                1180 -> {
                    val model = msg.obj as MeetingListModel
                    removeTheMeeting(model)
                }
                // A meeting event; it is ignored while a call or a call preview is active, so an
                // ongoing call is not interrupted.
                156 -> {
                    if (Helper.isInCall() || Helper.iscallPreview){
                        return
                    }
                    getTheMeetingData(msg.obj as JSONObject)
                }
                // A call-end event; the screen closes when the event belongs to the current
                // workspace.
                158 -> {
                    val obj = msg.obj as JSONObject
                    checkAndEndTheCall(obj)
                }
            }
        }
    }
    var participantList = ArrayList<ParticipantUsers>()
    /**
     * Holds the "data" object of the most recent successful meeting-data response; each response
     * replaces it.
     */
    var dataObject = JSONObject()

    /**
     * Companion values are shared by every instance and outlive the activity; each handleIntent
     * overwrites them with the newest intent's values.
     */
    companion object {
        var WORKSPACEID = ""
        var WORKSPACEUSERID = ""
        var meetingId = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_host_meeting_waiting_layout)
        // Runs before the handler is registered so WORKSPACEID, meetingId and the model are set
        // before any message arrives. If the model is missing, handleIntent backs out, but
        // onCreate still goes on to register the handler.
        handleIntent()
        HandlerHolder.waitingScreenHandler = uiHandler
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    fun onWindowLayoutInfoChanges() {
        // repeatOnLifecycle starts collecting each time the activity reaches STARTED and cancels
        // the collection when it drops below. The first emission after each start also recomputes
        // the sizes.
        lifecycleScope.launch(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CattleCallHostWaitingScreen)
                    .collect { layoutInfo ->
                        computeWindowSizeClassess()
                    }
            }
        }
    }

    /**
     * Converts pixels to dp by dividing by the density, e.g. 1080 px at density 2.625 gives about
     * 411 dp, which falls under 600 and is COMPACT.
     */
    private fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(this)
        val widthDP = metrics.bounds.width() / resources.displayMetrics.density

        // Width
        if (widthDP < 600f) {
            WindowSizeClass.COMPACT
        } else if (widthDP < 840f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
        val heightDP = metrics.bounds.height() / resources.displayMetrics.density
        // Recreate the screen when both dimensions changed since the last layout
        if (previousWidths > 0 && previousHeights > 0 &&
            previousWidths != widthDP && previousHeights != heightDP
        ) {
            // The instance built by recreate starts with both values at 0, so its first
            // measurement only records sizes and cannot loop into another recreate.
            previousWidths = widthDP
            previousHeights = heightDP
            recreate()
            return
        }
        previousWidths = widthDP
        previousHeights = heightDP

        // Height
        if (heightDP < 480f) {
            WindowSizeClass.COMPACT
        } else if (heightDP < 900f) {
            WindowSizeClass.MEDIUM
        } else {
            WindowSizeClass.EXPANDED
        }
    }

    fun handleIntent() {
        // The !! throws if either extra is missing, so the launching code must always supply both
        // ids.
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        meetingListModel = intent.getSerializableExtra("model") as MeetingListModel?
        if (meetingListModel == null) {
            // Returning here skips setView, which would otherwise dereference the null model.
            onBackPressed()
            return
        }
        meetingId = meetingListModel!!.meetingId!!
        setView()
    }

    fun setView() {
        val tv_cc_title = findViewById<PoppinsRegularTextView>(R.id.tvCCTitle)
        // The title is set outside the try, so a null title or a missing view throws out of
        // onCreate. The trim predicate removes leading and trailing spaces and control characters.
        tv_cc_title.text = meetingListModel!!.meetingTitle!!.trim { it <= ' ' }

        // Failures in the remaining fields are only logged, so any fields after the failing one
        // stay at their layout defaults.
        try {
            val tv_Celdate = findViewById<PoppinsMediumTextView>(R.id.tvMeetingDate)
            tv_Celdate.text = meetingListModel!!.meetingDayDate
            val tv_CelMonth = findViewById<PoppinsRegularTextView>(R.id.tvMeetingMonth)
            tv_CelMonth.text = meetingListModel!!.meetingDayMonth
            val tv_CelTime = findViewById<PoppinsRegularTextView>(R.id.tvCcTime)
            tv_CelTime.text =
                meetingListModel!!.meetingStartTime.toString() + " - " + meetingListModel!!.meetingToTime
            val meetingId = findViewById<PoppinsRegularTextView>(R.id.tvMeetingID)
            meetingId.text = meetingListModel!!.meetingId
            val hostName = findViewById<PoppinsRegularTextView>(R.id.tvHostName)
            hostName.text = meetingListModel!!.meetingHostName
            val backBtn = findViewById<PoppinsMediumTextView>(R.id.tvBack)
            backBtn.setOnClickListener { onBackPressed() }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    override fun onResume() {
        // FLAG_SECURE is changed only for a logged-in, restored session; otherwise the window
        // keeps whatever flags it already had. The flag is applied before super.onResume, so the
        // setting is in place as the screen resumes.
        if (MessengerApplication.sharedPreferences.getBoolean("loginStatus", false) && MessengerApplication.sharedPreferences.getBoolean("restoreStatus", false)) {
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

    override fun onDestroy() {
        // The shared slot is cleared only while it still points at this handler, so it is not
        // wiped if another instance has registered its own handler.
        if (HandlerHolder.waitingScreenHandler === uiHandler) {
            HandlerHolder.waitingScreenHandler = null
        }
        // Drops queued messages so none are handled after the activity is destroyed.
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun removeTheMeeting(model: MeetingListModel?) {
        if (meetingListModel != null && model != null) {
            // String equality: two null meeting ids also count as a match and close the screen.
            if (meetingListModel!!.meetingId == model.meetingId) {
                finish()
            }
        }
    }

    private fun checkAndEndTheCall(endObject: JSONObject?) {
        if (endObject != null) {
            // The event's workspace_id is resolved through Helper.getTheWorkspaceid; a null result
            // leaves the screen open.
            val theWorkspaceid = Helper.getTheWorkspaceid(this, endObject.optString("workspace_id"))
            if (theWorkspaceid != null) {
                if (theWorkspaceid == WORKSPACEID) {
                    finish()
                }
            }
        }
    }

    private fun getTheMeetingData(meetingData: JSONObject) {
        try {
            // Without connectivity, only a toast is shown and no request is made.
            if(Utils.getConnectivityStatus(this)){
                val request = JSONObject()
                val theWorkspaceid =
                    Helper.getTheWorkspaceid(this, meetingData.optString("workspace_id"))!!
                var isMatched = false
                // Matched only when both the id and the workspace agree, e.g. event id "42"
                // against model id 42 gives "42" == "42". In that case the request uses the
                // model's id; otherwise it uses the event's id.
                if (meetingData.optString("id") == meetingListModel!!.id.toString() && theWorkspaceid == WORKSPACEID) {
                    request.put("id", meetingListModel!!.id)
                    isMatched = true
                } else {
                    request.put("id", meetingData.optString("id"))
                }
                // The response is passed straight on, so requestServer returns the parsed reply,
                // or null, to this caller.
                val apiResponse = ApiHelper.getInstance().requestServer(this, request, Api.API_GET_MEETING_DATA)
                getTheMeetingData(apiResponse, meetingListModel!!, true, meetingData, isMatched)
            }else{
                Utils.showToast(this, getString(R.string.Check_network_connection))
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }

    private fun getTheMeetingData(
        requestServer: JSONObject?,
        meetingListModel: MeetingListModel,
        isJoinCall: Boolean,
        meetingData: JSONObject,
        isMatched: Boolean
    ) {
        // An unsuccessful or null response only closes the progress indicator.
        if (requestServer != null && requestServer.optBoolean("success")) {
            dataObject = requestServer.optJSONObject("data")
            /** First check the meeting status if cancelled or reshedule or already completed don't go to join meeting***/
            if (dataObject!!.optInt("meeting_status") != 1) {
                if (dataObject!!.optInt("meeting_status") == 0) {
                    Utils.showToast(this, getString(R.string.Meeting_cancelled))
                    return
                } else if (dataObject!!.optInt("meeting_status") == 2) {
                    Utils.showToast(this, getString(R.string.Meeting_already_completed))
                    return
                } else if (dataObject!!.optInt("meeting_status") == 3) {
                    Utils.showToast(this, getString(R.string.Meeting_Rescheduled))
                    return
                }
            }
            // Defaults come from the intent and the model; they are replaced below only for a
            // meeting other than this screen's.
            var workspaceID = WORKSPACEID
            var workspaceUserID = WORKSPACEUSERID
            var meetingID = meetingListModel.meetingId
            var meetingItemId = meetingListModel.id.toString()

            // For an event naming another meeting, the ids sent to the socket come from the event. The user id is
            // looked up from the event's workspace rather than taken from the intent.
            if (!isMatched) {
                workspaceID = Helper.getTheWorkspaceid(
                    this@CattleCallHostWaitingScreen,
                    meetingData.optString("workspace_id")
                )!!
                workspaceUserID = Helper.getTheuserIdFromWorkspaceId(workspaceID)!!
                meetingID = meetingData.optString("meeting_id")
                meetingItemId = meetingData.optString("id")
            }
            // Copied into vals so the Ack callback sees the ids as fixed when the emit is made.
            val workSpaceID = workspaceID
            val wsUserId = workspaceUserID
            val meetId = meetingID
            val meetingItemID = meetingItemId
            dataObject!!.optJSONObject("users")
            // The call socket must exist and be connected; otherwise the user only sees a network
            // message.
            if (MessengerApplication.callSocket != null && MessengerApplication.callSocket!!.connected()) {
                try {
                    val data = JSONObject()
                    data.put("workspace_id", workSpaceID)
                    data.put("meeting_id", meetId)
                    MessengerApplication.callSocket!!.emit(
                        "meeting_call_data",
                        data,
                        Ack { args ->
                            if (args != null && args.isNotEmpty()) {
                                // The Ack's first argument carries an error; any non-null value is
                                // shown as a toast and ends the screen.
                                if (args[0] != null) {
                                    Utils.showToast(this, args[0].toString())
                                    finish()
                                    return@Ack
                                }
                                if (args[1] != null) {
                                    try {
                                        val receivedData = args[1] as JSONObject
                                        val participantsData =
                                            receivedData.optJSONObject("participants_data")
                                        // If the user's entry in participants_data has status 1,
                                        // the user is already in this call, so the callback stops
                                        // before navigating. A missing participants_data object
                                        // throws here, and the catch below logs it.
                                        if (participantsData.has(wsUserId)) {
                                            val user = participantsData.optJSONObject(wsUserId)
                                            if (user.optInt("status") == 1) {
                                                Utils.showToast(
                                                    this,
                                                    getString(R.string.you_are_already_in_call)
                                                )
                                                return@Ack
                                            }
                                        }
                                        // The media room is initialized only once; a room that is
                                        // already running is reused for navigation.
                                        if (!MediaRoom.isAlreadyStarted) {
                                            MediaRoom.getInstance().initialize(
                                                wsUserId,
                                                receivedData.optString("call_id"),
                                                receivedData.optInt("call_type"),
                                                false,
                                                true,
                                                false
                                            )
                                        }
                                        // The participants map is sent as a string, and the
                                        // meeting's own ids go in "meeting_id" and "id" so the
                                        // call page can tie the call back to this meeting.
                                        val navData = JSONObject()
                                        navData.put("user_id", wsUserId)
                                        navData.put(
                                            "initiator_id",
                                            receivedData.optString("initiator_id")
                                        )
                                        navData.put("call_id", receivedData.optString("call_id"))
                                        navData.put("time", receivedData.optString("time"))
                                        navData.put(
                                            "participants",
                                            receivedData.optJSONObject("participants_data")
                                                .toString()
                                        )
                                        navData.put("workspace_id", workSpaceID)
                                        navData.put("call_type", receivedData.optInt("call_type"))
                                        navData.put("is_group", true)
                                        navData.put("meeting_id", meetId)
                                        navData.put("id", meetingItemID)
                                        navData.put("waitformore", false)
                                        navData.put("joincall", false)
                                        navData.put("workspace_userid", wsUserId)

                                        // Message 5 is sent to any open call or conference screen
                                        // before the new call page is opened.
                                        if (Helper.isInCall() && HandlerHolder.callerView != null){
                                            HandlerHolder.callerView.obtainMessage(5).sendToTarget()
                                        }
                                        if (Helper.isConf() && HandlerHolder.videoConferenceHandler != null){
                                            HandlerHolder.videoConferenceHandler.obtainMessage(5).sendToTarget()
                                        }
                                        Navigation.callingPageservice(
                                            this@CattleCallHostWaitingScreen,
                                            navData,
                                            false
                                        )
                                        Helper.setIsinForkoutOrAdvance(false)
                                        if (HandlerHolder.conversationHandler != null) {
                                            HandlerHolder.conversationHandler
                                                .obtainMessage(55)
                                                .sendToTarget()
                                        }
                                        if (HandlerHolder.upcomingMeetingHanlder != null){
                                            // Sends this screen's own model, not the event's, with
                                            // code 1180, which is the same removal code this
                                            // screen handles.
                                            HandlerHolder.upcomingMeetingHanlder.obtainMessage(1180, meetingListModel).sendToTarget()
                                        }
                                        // For an event about another meeting, the screen stays
                                        // open after navigating; only a matched meeting closes it.
                                        if (isMatched) {
                                            finish()
                                        }
                                    } catch (ex: Exception) {
                                        Helper.printExceptions(ex)
                                    }
                                }
                            }
                        })
                } catch (ex: Exception) {
                    Helper.printExceptions(ex)
                }
            } else {
                Utils.showToast(this@CattleCallHostWaitingScreen, getString(R.string.Check_network_connection))
            }
        } else {
            Helper.closeProgress(this)
        }
    }
}
