/*
 * Shows one scheduled meeting passed in the launching intent, loads its participants from the
 * server on a worker thread and lists them, and lets the viewer respond, cancel, edit, add people,
 * or start or join the call. Which buttons appear depends on isEdit, on whether the viewer is the
 * host, and on two time checks against the meeting's start and end. Starting or joining goes
 * through overlay and runtime permission checks, then a server pre-check, then a socket emit. That
 * emit's acknowledgement opens the call service, a calling page or a host waiting screen. Other
 * screens drive this one through uiHanlder, which is registered in HandlerHolder.meetingPage.
 */
package com.torviro.troopmessenger.CattleCall

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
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
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.CattleCall.Adapter.CCParticipantAdapter
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.WindowSizeClass
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity
import com.torviro.troopmessenger.ui.chat.Model.Alarm

import io.socket.client.Ack

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the listener for the custom permission dialog: Accept opens the app's settings page
 * and cancel does nothing.
 */
class CCMeetingActivity : BaseAppCompactActivity(), PermissionDialog.DialgActionsListener {
    /**
     * Both come from the required intent extras in handleIntent and go into every server request
     * and socket payload. WORKSPACEUSERID also identifies the viewer in participant maps and in
     * the host check.
     */
    var WORKSPACEID = ""
    var WORKSPACEUSERID = ""
    lateinit var windowInfoTracker: WindowInfoTracker
    /**
     * Last measured window size in dp. Zero means nothing has been measured yet, so the first
     * measurement can never trigger recreate, and a recreated instance starts from zero again.
     */
    var previousWidths: Float = 0f
    var previousHeights: Float = 0f
    /**
     * True only when the trimmed host id equals the trimmed WORKSPACEUSERID. It switches Start
     * versus Join, Cancel versus Back, which pre-check endpoint is called, and whether cancelling
     * asks for confirmation.
     */
    var isMineMeeting = false
    /**
     * Set once in handleIntent from the model extra and read with !! everywhere after, so later
     * code assumes it is non-null. Its usetStatus is changed in place when the viewer answers the
     * invitation.
     */
    var meetingListModel: MeetingListModel? = null
    /**
     * When false, the option icons and the response row stay hidden regardless of host or timing,
     * and the bottom bar shows no Start or Join.
     */
    var isEdit = false
    var linearLayoutManager: LinearLayoutManager? = null
    var participantAdapter: CCParticipantAdapter? = null
    var user: User? = null

    /**
     * Request code for the system overlay settings screen; onActivityResult reacts only to this
     * code.
     */
    val OVERLAY_PERMISSION_REQUEST = 130
    /**
     * The adapter holds this same list instance, so the list is refilled with clear and addAll on
     * the UI thread rather than replaced; assigning a new list would not reach the adapter.
     */
    var participantList = ArrayList<ParticipantUsers>()
    /**
     * Handed to the adapter once in setView; a Boolean is passed by value, so changing this field
     * later would not reach the adapter.
     */
    var isOrangeDot = false
    /**
     * Number of participants whose status is 1, recounted from zero by setTheAdapter for the list
     * header.
     */
    var participantsAcceptCount = 0
    /**
     * Both come from the last successful meeting-data response. dataObject starts empty, so
     * add-member and schedule pages opened before the fetch finishes get no users and no server
     * fields.
     */
    var description = ""
    var dataObject = JSONObject()
    /**
     * Order matters: handleIntent reads the extras and builds the whole screen, including starting
     * the background loads, before window-size tracking begins.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_meeting_activity)
        // Publishes this activity's handler so other components can post reload, close and refresh
        // messages to it.
        HandlerHolder.meetingPage = uiHanlder
        handleIntent()
        windowInfoTracker = WindowInfoTracker.getOrCreate(this)
        onWindowLayoutInfoChanges()
    }

    override fun onDestroy() {
        // Clears the shared slot only if it still points at this instance's handler, so a newer
        // meeting page that registered in the meantime keeps its registration.
        if (HandlerHolder.meetingPage === uiHanlder) {
            HandlerHolder.meetingPage = null
        }
        // Drops pending messages so none of the handler's branches run against a destroyed
        // activity.
        uiHanlder.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * repeatOnLifecycle collects only while the activity is at least STARTED. It cancels
     * collection below that state and starts again on the next start. Every layout emission
     * triggers a size recomputation, whatever the emission contains.
     */
    fun onWindowLayoutInfoChanges() {
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                windowInfoTracker.windowLayoutInfo(this@CCMeetingActivity).collect { newLayoutInfo ->
                    computeWindowSizeClassess()
                }
            }
        }

    }

    /**
     * Converts the current window bounds from pixels to dp by dividing by the display density. For
     * example, 1080 px at density 2.625 gives about 411 dp, which is COMPACT.
     */
    fun computeWindowSizeClassess() {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)

        // Horizontal window size classes
        val widthDp = metrics.bounds.width() / resources.displayMetrics.density
        // Width thresholds: under 600 dp is compact, under 840 dp is medium, and anything wider is
        // expanded.
        val widthWindowSize = when {
            widthDp < 600f -> WindowSizeClass.COMPACT
            widthDp < 840f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }

        // Vertical window size classes
        val heightDp = metrics.bounds.height() / resources.displayMetrics.density
        // Recreates only when a previous size exists and both dimensions changed. Rotating from
        // 411 x 843 dp to 843 x 411 dp recreates. Going from 411 x 843 to 411 x 600, a height-only
        // resize, does not, because the width is unchanged.
        var needsRecreate = previousWidths > 0 && previousHeights > 0 && (previousWidths != widthDp && previousHeights != heightDp)
        // Stored before the recreate check returns. The recreated activity is a new instance whose
        // fields restart at zero, so its first measurement will not recreate again.
        previousWidths = widthDp
        previousHeights = heightDp
        if (needsRecreate) {
            recreate()
            return
        }

        // Height thresholds differ from the width ones: under 480 dp is compact, under 900 dp is
        // medium, otherwise expanded.
        val heightWindowSize = when {
            heightDp < 480f -> WindowSizeClass.COMPACT
            heightDp < 900f -> WindowSizeClass.MEDIUM
            else -> WindowSizeClass.EXPANDED
        }



    }

    /**
     * workspace_id and workspace_userid must be present because of !!. The model extra is cast
     * directly to MeetingListModel, so a missing or wrongly typed extra throws here.
     */
    fun handleIntent() {
        WORKSPACEID = intent.getStringExtra("workspace_id")!!
        WORKSPACEUSERID = intent.getStringExtra("workspace_userid")!!
        meetingListModel = intent.getSerializableExtra("model") as MeetingListModel
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (meetingListModel == null) {
            onBackPressed()
        }
        // The predicate trims every character up to and including space from both ends, so " 42"
        // and "42 " compare equal. meetingHostId must be non-null or !! throws.
        if (meetingListModel!!.meetingHostId!!.trim { it <= ' ' } == WORKSPACEUSERID.trim { it <= ' ' }) {
            isMineMeeting = true
        }
        // Must come after isEdit and isMineMeeting are set, since setView and setTheViews branch
        // on both.
        setView()

    }

    override fun onResume() {
        // The secure flag is managed only once both preference flags are true. It is set before
        // super.onResume, blocking screenshots and non-secure displays, when the workspace
        // disallows screen sharing, and cleared otherwise.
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

    /**
     * Builds the screen in a fixed order: list setup, option icons, adapter, action buttons,
     * static meeting fields, then two background jobs. The progress dialog opened here is closed
     * by the second getTheMeetingData overload once the server answers.
     */
    fun setView() {
        findViewById<PoppinsRegularTextView>(R.id.tvccLable).text = getString(R.string.Meetings)



        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcvParticipantList).layoutManager = linearLayoutManager
        // Net effect: both option icons are visible only when isEdit and isMineMeeting are both
        // true; every other combination hides them.
        if (isEdit) {
            findViewById<ImageView>(R.id.ivOptions).visibility = View.VISIBLE
            if (isMineMeeting) {
                findViewById<ImageView>(R.id.ivOptions).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivMoreOptions).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivOptions).visibility = View.GONE
                findViewById<ImageView>(R.id.ivMoreOptions).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.ivOptions).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMoreOptions).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivOptions).setImageResource(R.drawable.ic_cc_add_user)
        // The add-user icon opens the add-member page, which is built from the fetched dataObject.
        findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
            addMoreUserToSameMeeting()
        }
        findViewById<ImageView>(R.id.ivMoreOptions).setImageResource(R.drawable.ic_cc_edit_icon)
        // Receives participantList itself, not a copy, which is why later updates change that list
        // in place.
        participantAdapter = CCParticipantAdapter(this, participantList, isOrangeDot)

        findViewById<RecyclerView>(R.id.rcvParticipantList).adapter = participantAdapter

        setTheViews()
        if (isMineMeeting) {
            findViewById<PoppinsMediumTextView>(R.id.tvCancel).setText(getString(R.string.CANCEL))
        } else {
            findViewById<PoppinsMediumTextView>(R.id.tvCancel).setText(getString(R.string.Back))
        }


        Helper.openProgress(this)
        setTheData()
        // Loads the viewer's own user record off the main thread. startTheCall dereferences user
        // with !!, so this lookup must finish before a host starts the call.
        Thread {
            user = MessengerApplication.dataBase.userDAO.getTheUser(WORKSPACEID, WORKSPACEUSERID)
        }.start()
        // Participants load only when a connection is reported; otherwise a toast appears. The -1
        // message on uiHanlder is the only other path in this class that reloads them.
        if (Utils.getConnectivityStatus(this)) {
            Thread {
                getTheMeetingData()
            }.start()
        } else {

            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    /**
     * The title is read outside the try, so a null title throws to the caller. The remaining
     * fields sit inside it, so a null start time is logged and the fields after it stay unset.
     */
    private fun setTheData() {
        findViewById<PoppinsRegularTextView>(R.id.tvCCTitle).text = meetingListModel!!.meetingTitle!!.trim { it <= ' ' }
        try {
            findViewById<PoppinsMediumTextView>(R.id.tvMeetingDate).text = meetingListModel!!.meetingDayDate
            findViewById<PoppinsRegularTextView>(R.id.tvMeetingMonth).text = meetingListModel!!.meetingDayMonth
            // Only the start time is lowercased with the default locale: a start of "10:30 AM" and
            // an end of "11:00 AM" show as "10:30 am - 11:00 AM".
            findViewById<PoppinsRegularTextView>(R.id.tvCcTime).text = (meetingListModel!!.meetingStartTime!!.lowercase(Locale.getDefault()) + " - " + meetingListModel!!.meetingToTime)
            findViewById<PoppinsRegularTextView>(R.id.tvMeetingID).text = meetingListModel!!.meetingId
            findViewById<PoppinsRegularTextView>(R.id.tvHostName).text = meetingListModel!!.meetingHostName
            // Only invitees see their own response highlighted; the host's response icons are left
            // as laid out.
            if (!isMineMeeting) {
                updateTheUserStatusViews()
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Each branch resets all three icons, so an earlier highlight never lingers. Status 0
     * highlights none, 1 shows accept in green, 2 shows reject in red and 3 shows maybe in yellow.
     * Any other status leaves the icons as they were.
     */
    private fun updateTheUserStatusViews() {
        if (meetingListModel != null) {
            when (meetingListModel!!.usetStatus) {
                0 -> {
                    findViewById<ImageView>(R.id.ivAccept).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivAccept).setImageResource(R.drawable.ic_cc_accepted_small)
                    findViewById<ImageView>(R.id.ivReject).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivReject).setImageResource(R.drawable.ic_cc_rejeceted_small)
                    findViewById<ImageView>(R.id.ivMayBe).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivMayBe).setImageResource(R.drawable.ic_cc_tentiive_small)
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivAccept).background = ContextCompat.getDrawable(this, R.drawable.circle_green)
                    findViewById<ImageView>(R.id.ivAccept).setImageResource(R.drawable.ic_cc_accepted_accept_small)
                    findViewById<ImageView>(R.id.ivReject).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivReject).setImageResource(R.drawable.ic_cc_rejeceted_small)
                    findViewById<ImageView>(R.id.ivMayBe).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivMayBe).setImageResource(R.drawable.ic_cc_tentiive_small)
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivAccept).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivAccept).setImageResource(R.drawable.ic_cc_accepted_small)
                    findViewById<ImageView>(R.id.ivReject).background = ContextCompat.getDrawable(this, R.drawable.circle_red)
                    findViewById<ImageView>(R.id.ivReject).setImageResource(R.drawable.ic_cc_rejeceted_white_small)
                    findViewById<ImageView>(R.id.ivMayBe).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivMayBe).setImageResource(R.drawable.ic_cc_tentiive_small)
                }
                3 -> {
                    findViewById<ImageView>(R.id.ivAccept).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivAccept).setImageResource(R.drawable.ic_cc_accepted_small)
                    findViewById<ImageView>(R.id.ivReject).background = ContextCompat.getDrawable(this, R.drawable.circleshadowview)
                    findViewById<ImageView>(R.id.ivReject).setImageResource(R.drawable.ic_cc_rejeceted_small)
                    findViewById<ImageView>(R.id.ivMayBe).background = ContextCompat.getDrawable(this, R.drawable.circle_yello)
                    findViewById<ImageView>(R.id.ivMayBe).setImageResource(R.drawable.ic_cc_tentiive_white_small)
                }
            }

        }
    }

    /**
     * Runs on a worker thread. It calls requestServer synchronously with the meeting's numeric id
     * and the workspace, then passes the raw response to the parsing overload. Exceptions thrown
     * before that point are only logged.
     */
    private fun getTheMeetingData() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("id", meetingListModel!!.id)
            jsonObject.put("workspace_id", WORKSPACEID)
            getTheMeetingData(ApiHelper.getInstance().requestServer(this, jsonObject, Api.API_GET_MEETING_DATA), jsonObject)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Expects data.users to be an object whose values are participant objects. Non-object values
     * are skipped, and an entry that throws is logged and dropped. For users {"5": {status 1},
     * "9": {status 0}}, the list becomes two entries and the header reads "Participants (1/2)".
     */
    private fun getTheMeetingData(requestServer: JSONObject?, request: JSONObject) {
        if (requestServer != null && requestServer.optBoolean("success")) {
            // Kept for later pages: description feeds the schedule page, and dataObject is reused
            // by both the add-member and schedule pages.
            dataObject = requestServer.optJSONObject("data")
            description = dataObject.optString("description")
            val object1 = dataObject.optJSONObject("users")
            val keys = object1.keys()
            val fetchedList = ArrayList<ParticipantUsers>()
            while (keys.hasNext()) {
                try {
                    val key = keys.next()
                    if (object1[key] is JSONObject) {
                        val jsonObject = object1.getJSONObject(key)
                        val participantUsers = ParticipantUsers()
                        participantUsers.user_id = jsonObject.optString("user_id")
                        participantUsers.name = jsonObject.optString("name")
                        participantUsers.email = jsonObject.optString("email")
                        participantUsers.meetingUsetStatus = jsonObject.optInt("status")
                        participantUsers.host = jsonObject.optInt("is_host")
                        participantUsers.userpic = jsonObject.optString("avatar")
                        participantUsers.isExternalUser = jsonObject.optInt("is_external")

                        fetchedList.add(participantUsers)
                    }

                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }

            // An empty result leaves the previous list and header untouched. The swap happens on
            // the UI thread because the adapter reads the same list.
            if (fetchedList.size > 0) {
                runOnUiThread {
                    participantList.clear()
                    participantList.addAll(fetchedList)
                    setTheAdapter()
                }
            }

        }

        // Closes the progress dialog from setView whether the response was successful,
        // unsuccessful or null.
        Helper.closeProgress(this)
    }

    /**
     * The accepted count is rebuilt from zero each time; 5 participants with 3 at status 1 show
     * "Participants (3/5)". The views change inside runOnUiThread.
     */
    private fun setTheAdapter() {
        participantsAcceptCount = 0
        if (participantList.size > 0) {

            for (x in participantList.indices) {
                if (participantList[x].meetingUsetStatus == 1) {
                    participantsAcceptCount++
                }
            }
        }

        runOnUiThread {
            findViewById<PoppinsRegularTextView>(R.id.tvParticipantText).text = (getString(R.string.Participants) + " (" + participantsAcceptCount + "/" + participantList.size + ")")
            if (participantAdapter != null) {
                participantAdapter!!.notifyDataSetChanged()
            }

        }
    }

    /**
     * Decides the bottom bar and the response row from isEdit, isMineMeeting,
     * acceptRejectButtonStatus and two time checks. It runs at setup and again when a matching
     * alarm arrives through uiHanlder.
     */
    fun setTheViews() {
        var isJoinButton = false
        var isUserCanChangeCCStatus = false
        try {
            // Formats the current time and parses it back, which drops milliseconds and uses the
            // default time zone, the same zone and pattern used to parse the meeting's start and
            // end strings.
            val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
            val previouStartDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(meetingListModel!!.meetingActualStartDate)
            val now1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now)

            // The Helper checks produce isJoinButton from the start time and
            // isUserCanChangeCCStatus from the end time. A ParseException leaves both false, which
            // falls through to the final else branch.
            isJoinButton = Helper.checkTheTimeDifferForJoinOrStart(previouStartDate, now1)
            val previouTo = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(meetingListModel!!.meetingActualEndDate)
            isUserCanChangeCCStatus = Helper.getTheremainingCCTime(now1, previouTo)
        } catch (e: ParseException) {
            Helper.printExceptions(e)
        }
        // When isEdit holds and the end check passes, there are two cases. If the start check also
        // passes, the bar shows Start for hosts or Join for invitees, plus Cancel, and the
        // response row hides. Otherwise hosts get a Cancel-only bar, and invitees get the accept,
        // reject and maybe row only when acceptRejectButtonStatus is 1; this branch leaves the
        // invitees' bar visibility untouched.
        if (isEdit && isUserCanChangeCCStatus) {
            if (isJoinButton) {
                findViewById<RelativeLayout>(R.id.rlAcceptCancelView).visibility = View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.tvStart).visibility = View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.tvCancel).visibility = View.VISIBLE
                if (isMineMeeting) {
                    findViewById<PoppinsMediumTextView>(R.id.tvStart).setText(getString(R.string.start))
                } else {
                    findViewById<PoppinsMediumTextView>(R.id.tvStart).setText(getString(R.string.Join))
                }
                findViewById<LinearLayout>(R.id.rlAcceptAndCancleView).visibility = View.GONE
            } else {
                if (isMineMeeting) {
                    findViewById<RelativeLayout>(R.id.rlAcceptCancelView).visibility = View.VISIBLE
                    findViewById<PoppinsMediumTextView>(R.id.tvStart).visibility = View.GONE
                    findViewById<PoppinsMediumTextView>(R.id.tvCancel).visibility = View.VISIBLE
                }
                if (meetingListModel!!.acceptRejectButtonStatus == 1) {

                    if (!isMineMeeting) {
                        findViewById<LinearLayout>(R.id.rlAcceptAndCancleView).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.rlAcceptAndCancleView).visibility = View.GONE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.rlAcceptAndCancleView).visibility = View.GONE
                }
            }
        } else {
            // Outside that window, an editable meeting still offers Cancel alone and a read-only
            // one hides the whole bar; the response row is hidden in both cases.
            if (isEdit) {
                findViewById<RelativeLayout>(R.id.rlAcceptCancelView).visibility = View.VISIBLE
                findViewById<PoppinsMediumTextView>(R.id.tvStart).visibility = View.GONE
                findViewById<PoppinsMediumTextView>(R.id.tvCancel).visibility = View.VISIBLE
            } else {

                findViewById<RelativeLayout>(R.id.rlAcceptCancelView).visibility = View.GONE

            }

            findViewById<LinearLayout>(R.id.rlAcceptAndCancleView).visibility = View.GONE
        }
    }

    /**
     * When the user returns from the overlay settings screen, checkThePermission(true) either
     * continues the start flow or asks for call permissions. It never sends the user to overlay
     * settings again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            try {
                checkThePermission(true)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }

        }
    }

    /**
     * permissionDeny tells which screen returned: true after overlay settings, false after the
     * runtime permission prompt. With overlay allowed and call permissions held, the Start view's
     * click is replayed. Missing permissions are requested only on the true path, and overlay
     * settings open only on the false path, so neither return loops back to the screen it came
     * from. Below M, no checks are made.
     */
    private fun checkThePermission(permissionDeny: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (Utils.checkVideoCallPermission(this)) {
                    // callOnClick invokes only the Start view's attached OnClickListener, with no
                    // touch event behind it.
                    findViewById<PoppinsMediumTextView>(R.id.tvStart).callOnClick()
                } else {
                    if (permissionDeny) {
                        requestAppPermissions(com.torviro.troopmessenger.Helper.Values.Permissions.VIDEO_CALL_PERMISSION_LIST, com.torviro.troopmessenger.Helper.Values.Permissions.VIDEO_CALL_PERMISSIONS)
                    }
                }
            } else {
                if (!permissionDeny) {
                    startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), OVERLAY_PERMISSION_REQUEST)
                }
            }
        } else {
            findViewById<PoppinsMediumTextView>(R.id.tvStart).callOnClick()
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so it handles messages there. Code -1 reloads participants on a worker thread when
     * online, and 0, 1 and 22151 close the screen. Codes 1180 and 1179 cast msg.obj to a
     * MeetingListModel or an Alarm, so senders must attach that type or the cast throws. Other
     * codes are ignored.
     */
    var uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                -1 -> if (Utils.getConnectivityStatus(this@CCMeetingActivity)) {
                    Thread(Runnable {
                        getTheMeetingData()
                    }).start()

                } else {

                    Utils.showToast(this@CCMeetingActivity, getString(R.string.Check_network_connection))
                }
                22151 -> finish()

                1180 -> removeTheMeeting(msg.obj as MeetingListModel)
                1179 -> updateTheStatus(msg.obj as Alarm)

                1 -> finish()
                0 -> finish()

            }

        }
    }


    /**
     * Closes the screen only when the posted meeting has a non-null meetingId equal to this one's;
     * updates for other meetings are ignored.
     */
    private fun removeTheMeeting(meetingListModels: MeetingListModel?) {
        if (meetingListModels != null && meetingListModel != null && meetingListModels.meetingId != null && meetingListModels.meetingId == meetingListModel!!.meetingId) {
            finish()

        }
    }


    /**
     * The id compared depends on isStart: a start alarm uses userID, otherwise id is used, each
     * converted to a string. For example, isStart true with userID 57 matches only a meeting whose
     * meetingId is "57". It also requires a non-null workspaceId and a userID above 0, then
     * re-evaluates the buttons on the main looper.
     */
    private fun updateTheStatus(objects: Alarm?) {
        if (objects != null) {
            val meetingId = if (objects.isStart) objects.userID.toString() else objects.id.toString()

            if (WORKSPACEID != null && objects.workspaceId != null && objects.userID > 0 && meetingListModel!!.meetingId != null && meetingListModel!!.meetingId == meetingId) {
                Handler(Looper.getMainLooper()).post(Runnable {

                    setTheViews()

                })
            }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Only the first result is checked. If it is granted, the flow resumes through
        // checkThePermission(false), which may replay Start or open overlay settings. A denial
        // leaves the screen as it is.
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                checkThePermission(false)
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Acts only on M and above. A permission that is not granted and has no rationale is treated
     * as first-time on its first pass, marked as asked and skipped. On later passes it counts as
     * permanently refused, so the custom dialog is shown and the loop stops. The system prompt for
     * the whole array appears only if no dialog was shown. For example, camera refused earlier
     * with don't-ask-again yields the dialog and no system prompt.
     */
    fun requestAppPermissions(
            permissions: Array<String>,
            requestCode: Int
    ) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var mustShowRationale = false

                for (permission in permissions) {
                    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                    if (!shouldShowRationale && ActivityCompat.checkSelfPermission(this, permission)
                                    != PackageManager.PERMISSION_GRANTED
                    ) {
                        if (PreferencesUtil.isFirstTimeAskingPermission(this, permission)) {
                            PreferencesUtil.firstTimeAskingPermission(this, permission, false)
                        } else {
                            mustShowRationale = true
                            shouldShowRequestPermissionRationale(permission)
                            showPermissionDialog(permission, requestCode)
                            break
                        }
                    }
                }
                if (!mustShowRationale) {
                    requestPermissions(permissions, requestCode)
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Request code saved by showPermissionDialog and reused by Accept when it opens the app
     * settings screen.
     */
    var PERMISSION_REQUEST_CODE = 0

    /**
     * Stores the code before showing the dialog, because Accept, called later through the
     * listener, has no parameter to receive it.
     */
    private fun showPermissionDialog(permission: String, callBackRequestCode: Int) {
        try {
            PERMISSION_REQUEST_CODE = callBackRequestCode
            com.torviro.troopmessenger.Helpers.Navigation.permissionDialog(this, permission, callBackRequestCode, this)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Runs the pre-check on a worker thread and hands the response to the UI thread. The parameter
     * shadows the field of the same name, and every caller passes isMineMeeting. Hosts hit the
     * start pre-check endpoint and invitees the join one; exceptions are only logged.
     */
    private fun checkAndStartCall(isMineMeeting: Boolean) {
        Thread {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("id", meetingListModel!!.id)
                jsonObject.put("workspace_id", WORKSPACEID)
                if (isMineMeeting) {
                    val responce = ApiHelper.getInstance().requestServer(this, jsonObject, Api.API_STAT_CC_BEFORE)
                    runOnUiThread { getTheResponce(responce, isMineMeeting) }

                } else {
                    val responce = ApiHelper.getInstance().requestServer(this, jsonObject, Api.API_JOIN_CC_BEFORE)
                    runOnUiThread { getTheResponce(responce, isMineMeeting) }
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }.start()

    }

    /**
     * A null or unsuccessful response shows a generic error toast. Success sends invitees to
     * joinTheCall and hosts to startTheCall with the current model.
     */
    private fun getTheResponce(requestServer: JSONObject?, isMineMeeting: Boolean) {
        if (requestServer != null && requestServer.optBoolean("success")) {
            if (!isMineMeeting) {
                joinTheCall(meetingListModel!!, true)


            } else {
                startTheCall(meetingListModel!!, true)
            }
        } else {

            Utils.showToast(this, getString(R.string.Something_went_wrong))
        }

    }

    /**
     * Uses the dark dialog style when the dark theme is active. Back presses and outside touches
     * cannot dismiss the dialog, so the user must answer Yes or No.
     */
    private fun confirmDelete() {
        val style = if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
            R.style.AlertDialogCustomDark
        } else {
            R.style.AlertDialogCustom
        }
        val builder = AlertDialog.Builder(this, style)
        builder.setMessage(getString(R.string.Do_you_want_to_cancel_this_meeting))

        builder.setCancelable(false)

        builder.setPositiveButton(
                getString(R.string.Yes)
        ) { dialog: DialogInterface, _: Int ->
            if (Utils.getConnectivityStatus(this)) {
                cancleMeetingEmit()
            } else {
                Utils.showToast(this, getString(R.string.Check_network_connection))
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(
                getString(R.string.No)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        val d = builder.show()
        // The dialog has its own window, so the screenshot rule from onResume is repeated for it
        // here.
        if (!Helper.checkScreensharePermission(WORKSPACEID)) {
            d.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {

            d.window!!.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * The progress dialog opens on the calling thread. It is closed either by
     * cancleMeetingResponce or, when the request throws, by the UI-thread close in the catch.
     */
    private fun cancleMeetingEmit() {
        try {
            Helper.openProgress(this)
            val jsonObject = JSONObject()
            jsonObject.put("id", meetingListModel!!.id)
            jsonObject.put("workspace_id", WORKSPACEID)
            Thread {
                try {
                    val responce = ApiHelper.getInstance().requestServer(this, jsonObject, Api.API_CANCEL_MEETING_DATA)
                    runOnUiThread { cancleMeetingResponce(responce) }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                    runOnUiThread { Helper.closeProgress(this) }
                }
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * On success, a server message, when present, is toasted and the screen finishes. The progress
     * close is posted to the main looper in every case, so it runs after the current UI work,
     * including after finish has been requested.
     */
    private fun cancleMeetingResponce(requestServer: JSONObject?) {
        if (requestServer != null && requestServer.optBoolean("success")) {
            if (requestServer.has("message")) {

                Utils.showToast(this, requestServer.optString("message"))

            }
            finish()

        }
        val handler1 = Handler(Looper.getMainLooper())
        handler1.post {
            Helper.closeProgress(this)
        }
    }

    /**
     * Passes along the same workspace extras and meeting model that this screen received; the
     * model must be non-null.
     */
    fun openHostWaitingPage(meetingListModelss: MeetingListModel?) {
        val intent = Intent(this, CattleCallHostWaitingScreen::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("model", meetingListModelss!!)
        startActivity(intent)
    }

    /**
     * Requires a connected call socket; otherwise it toasts and stops. The acknowledgement of
     * meeting_call_data decides the outcome: an error in args[0] toasts and closes the screen, and
     * call data in args[1] joins the call. When args has no second element, or a null one, the
     * host waiting page opens. Null or empty args do nothing.
     */
    private fun joinTheCall(meetingListModelss: MeetingListModel, joincall: Boolean) {
        try {
            if (MessengerApplication.callSocket == null || !MessengerApplication.callSocket!!.connected()) {
                Utils.showToast(this, getString(R.string.Check_network_connection))
                return
            }
            val ob1 = JSONObject()
            var isHost = false
            ob1.put("workspace_id", WORKSPACEID)
            ob1.put("meeting_id", meetingListModelss.meetingId)
            MessengerApplication.callSocket!!.emit("meeting_call_data", ob1, Ack { args ->
                if (args != null && args.size > 0) {
                    if (args[0] != null) {
                        Utils.showToast(this, args[0].toString())
                        finish()
                        return@Ack
                    } else if (args.size > 1 && args[1] != null) {
                        try {
                            val obj = args[1] as JSONObject
                            val ob2 = JSONObject()
                            // The media room is initialized only when MediaRoom reports it has not
                            // started, using the call_id and call_type from the server's call
                            // data.
                            if (!MediaRoom.isAlreadyStarted) {
                                MediaRoom.getInstance().initialize(WORKSPACEUSERID, obj.optString("call_id"), obj.optInt("call_type"), false, true, false)
                            }
                            val participantsObject = obj.optJSONObject("participants_data")
                            // If the viewer's entry in participants_data already has status 1, the
                            // join is refused and the screen closes. A missing participants_data
                            // makes has() throw; the catch below logs it and the screen stays
                            // open.
                            if (participantsObject.has(WORKSPACEUSERID)) {
                                if (participantsObject.optJSONObject(WORKSPACEUSERID).optInt("status") == 1) {
                                    Utils.showToast(this, getString(R.string.you_are_already_in_call))

                                    finish()
                                    return@Ack
                                }
                            }
                            // Payload for the calling page: participants travels as a JSON string,
                            // is_group is true, and isHost, never reassigned above, stays false.
                            ob2.put("user_id", WORKSPACEUSERID)
                            ob2.put("initiator_id", meetingListModelss.meetingHostId)
                            ob2.put("call_id", obj.optString("call_id"))
                            ob2.put("time", obj.optString("time"))
                            ob2.put("participants", obj.optJSONObject("participants_data").toString())
                            ob2.put("workspace_id", WORKSPACEID)
                            ob2.put("call_type", obj.optInt("call_type"))
                            ob2.put("is_group", true)
                            ob2.put("meeting_id", meetingListModelss.meetingId)
                            ob2.put("joincall", false)
                            ob2.put("meeting_id", meetingListModelss.meetingId)
                            ob2.put("id", meetingListModelss.id.toString())
                            ob2.put("waitformore", false)
                            ob2.put("workspace_userid", WORKSPACEUSERID)
                            // Before switching, the registered call screen and conference handlers
                            // are each sent message 5 when their Helper check passes and the
                            // handler exists.
                            if (Helper.isInCall()) {
                                if (HandlerHolder.callerView != null) {
                                    val handler = HandlerHolder.callerView
                                    val m = handler.obtainMessage()
                                    m.what = 5
                                    m.sendToTarget()
                                }
                            }
                            if (Helper.isConf()) {
                                if (HandlerHolder.videoConferenceHandler != null) {
                                    val handler = HandlerHolder.videoConferenceHandler
                                    val m = handler.obtainMessage()
                                    m.what = 5
                                    m.sendToTarget()
                                }
                            }
                            // After launching the call page, this screen finishes. The
                            // conversation handler then gets message 55 and the upcoming-meetings
                            // handler gets 1180 with this model, each only if registered.
                            com.torviro.troopmessenger.Helpers.Navigation.callingPageservice(this, ob2, isHost)
                            finish()
                            Helper.setIsinForkoutOrAdvance(false)
                            if (HandlerHolder.conversationHandler != null) {
                                val handler = HandlerHolder.conversationHandler
                                val m = handler.obtainMessage()
                                m.what = 55
                                m.sendToTarget()
                            }
                            if (HandlerHolder.upcomingMeetingHanlder != null) {
                                val handler = HandlerHolder.upcomingMeetingHanlder
                                val m = handler.obtainMessage()
                                m.what = 1180
                                m.obj = meetingListModelss
                                m.sendToTarget()
                            }


                        } catch (e: Exception) {
                            Helper.printExceptions(e)
                        }
                    } else if (args.size < 2 || args[1] == null) {
                        //host waiting page

                        openHostWaitingPage(meetingListModelss)
                    }
                }
            })
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    private fun handleCallEndedAck(request: JSONObject, args: Array<Any?>) {
        if (args.size > 0) {
            if (args[0] != null && args[0] != "null") {
                try {
                    request.put("call_ended", 1)
                } catch (e: JSONException) {
                    Helper.printExceptions(e)

                }
                val messageID = request.optString("message_id")

                Utils.showToast(this, args[0] as String)
            } else if (args.size > 1 && args[1] != null && args[1] != "null") {
                val callData = args[1] as JSONObject
            }
        }
    }

    /**
     * Proceeds only with a connected call socket; otherwise it shows a connection toast. It builds
     * a participants map keyed by user id and emits start_schedule_call with call_type 3. On a
     * successful acknowledgement it starts CallService and closes this screen.
     */
    private fun startTheCall(meetingListModelss: MeetingListModel, isCallPage: Boolean) {
        try {
            val mSocket = MessengerApplication.callSocket
            if (mSocket != null) {
                if (mSocket.connected()) {
                    val data = JSONObject()
                    val participants = JSONObject()
                    try {


                        // Every listed participant except the viewer gets an entry with status 0,
                        // is_host 0, audio_active 1, video_active 0 and both mute flags set to 1.
                        // An exception, such as a null internal name hitting !!, ends the loop and
                        // leaves later participants out, but the host entry is still added.
                        for (x in participantList.indices) {
                            val userID = participantList[x].user_id
                            if (userID == WORKSPACEUSERID) {
                                continue
                            }

                            val participantObject = JSONObject()
                            val userProfile = JSONObject()

                            if (participantList[x].isExternalUser == 1) {
                                // External users whose name is null, blank or the text "null" fall
                                // back to their email, so an external guest named "null" appears
                                // by email.
                                if ((participantList[x].name != null) && (participantList[x].name!!.trim().isNotEmpty()) && (participantList[x].name!!.trim() != "null")) {
                                    userProfile.put("name", participantList[x].name)

                                } else {
                                    userProfile.put("name", participantList[x].email)
                                }
                            } else {

                                userProfile.put("name", participantList[x].name!!)
                            }


                            // A null, blank or literal "null" avatar becomes an empty string, the
                            // same rule used for the host's own avatar below.
                            if (participantList[x].userpic != null && participantList[x].userpic!!.trim().isNotEmpty()) {
                                if (participantList[x].userpic!!.trim() != "null") {
                                    userProfile.put("avatar", participantList[x].userpic)
                                } else {
                                    userProfile.put("avatar", "")
                                }
                            } else {
                                userProfile.put("avatar", "")
                            }

                            participantObject.put("user_profile_data", userProfile)

                            participantObject.put("video_active", 0)
                            participantObject.put("audio_active", 1)
                            participantObject.put("is_host", 0)
                            participantObject.put("user_id", participantList[x].user_id)
                            participantObject.put("status", 0)
                            participantObject.put("video_muted", 1)
                            participantObject.put("audio_muted", 1)
                            participantObject.put("screen_share_active", 0)
                            participantObject.put("jointly_code_active", 0)
                            participantObject.put("control_screen", 0)
                            participantObject.put("is_external_user", participantList[x].isExternalUser)

                            participants.put(participantList[x].user_id.toString(), participantObject)
                        }
                    } catch (e: Exception) {
                        Helper.printExceptions(e)
                    }
                    // The viewer's own entry is added last, with is_host 1 and status 1. It reads
                    // user, which setView loads on a background thread. If user is still null, !!
                    // throws and the outer catch logs it, so nothing is emitted.
                    run {
                        val object1 = JSONObject()
                        object1.put("video_active", 0)
                        object1.put("audio_active", 1)
                        object1.put("is_host", 1)
                        object1.put("user_id", WORKSPACEUSERID)
                        object1.put("status", 1)
                        object1.put("video_muted", 1)
                        object1.put("audio_muted", 1)
                        object1.put("screen_share_active", 0)
                        object1.put("jointly_code_active", 0)
                        object1.put("control_screen", 0)
                        object1.put("is_external_user", 0)
                        val obj = JSONObject()
                        obj.put("name", user!!.name)
                        if (user!!.user_avatar != null && user!!.user_avatar!!.trim().isNotEmpty()) {
                            if (user!!.user_avatar!!.trim() != "null") {
                                obj.put("avatar", user!!.user_avatar)
                            } else {
                                obj.put("avatar", "")
                            }
                        } else {
                            obj.put("avatar", "")
                        }

                        object1.put("user_profile_data", obj)
                        participants.put(WORKSPACEUSERID, object1)
                    }
                    data.put("user_id", WORKSPACEUSERID)
                    data.put("workspace_id", WORKSPACEID)
                    // Example: viewer 3 with participants 5 and 9 sends a participants object
                    // keyed "5", "9" and "3", plus the meeting id and an empty group_id.
                    data.put("call_type", 3)
                    data.put("participants", participants)
                    data.put("group_id", "")
                    data.put("meeting_id", meetingListModelss.meetingId)
                    mSocket.emit("start_schedule_call", data, Ack { args ->
                        if (args != null && args.size > 0) {
                            // args[0] carries an error message unless it is null or the text
                            // "null". args[1] carries the call data object, from which call_id,
                            // time and caller_id are read.
                            if (args[0] != null && args[0] != "null") {

                                Utils.showToast(this, args[0] as String)
                                return@Ack
                            } else if (args.size > 1 && args[1] != null && args[1] != "null") {
                                val callData = args[1] as JSONObject
                                if (!MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().initialize(WORKSPACEUSERID, callData.optString("call_id"), 3, false, true, false)
                                }
                                if (callData != null) {
                                    // While a call preview is active, nothing more happens after
                                    // the media room setup. Otherwise music stops and the service
                                    // gets the call data and the same participants JSON. The
                                    // upcoming-meetings handler then gets 1180, and the screen
                                    // finishes.
                                    if (!Helper.iscallPreview) {
                                        Helper.stopMusicPlayer(this)

                                        val intent = Intent(this, CallService::class.java)
                                        intent.putExtra("user_id", WORKSPACEUSERID)
                                        intent.putExtra("initiator_id", WORKSPACEUSERID)
                                        intent.putExtra("workspace_id", WORKSPACEID)
                                        intent.putExtra("workspace_userid", WORKSPACEUSERID)
                                        intent.putExtra("call_type", 3)
                                        intent.putExtra("isAmCalling", true)
                                        intent.putExtra("group_id", "")
                                        intent.putExtra("meeting_id", meetingListModelss.meetingId)
                                        intent.putExtra("id", meetingListModelss.id.toString())
                                        intent.putExtra("waitformore", true)
                                        intent.putExtra("participants", participants.toString())
                                        intent.putExtra("call_id", callData.optString("call_id"))
                                        intent.putExtra("time", callData.optString("time"))
                                        intent.putExtra("is_group", true)
                                        intent.putExtra("caller_id", callData.optString("caller_id"))
                                        intent.putExtra("meeting_id", meetingListModelss.meetingId)
                                        if (HandlerHolder.upcomingMeetingHanlder != null) {
                                            val handler = HandlerHolder.upcomingMeetingHanlder
                                            val m = handler.obtainMessage()
                                            m.what = 1180
                                            m.obj = meetingListModelss
                                            m.sendToTarget()
                                        }

                                        startService(intent)
                                        finish()


                                    }
                                }
                            }
                        }
                    })
                } else {
                    Utils.showToast(this, getString(R.string.Check_network_connection))
                }
            } else {
                Utils.showToast(this, getString(R.string.Check_network_connection))
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Re-reads users from dataObject rather than from participantList. External users go only into
     * the email list; the rest go into a local list that shadows the field and is sent as a
     * Serializable extra. No one is filtered out, so the viewer and the host are included. Before
     * the fetch succeeds, users is absent and both lists are empty.
     */
    private fun addMoreUserToSameMeeting() {
        val intent = Intent(this, CattleCallAddMemberActivity::class.java)
        intent.putExtra("workspace_id", WORKSPACEID)
        intent.putExtra("workspace_userid", WORKSPACEUSERID)
        intent.putExtra("callnow", false)
        intent.putExtra("isEdit", true)
        intent.putExtra("meeting_id", meetingListModel!!.meetingId)
        intent.putExtra("id", meetingListModel!!.id.toString())
        // The raw meeting data travels along too, including any date and time keys
        // openTheSchedulePage has already written into dataObject.
        intent.putExtra("data", dataObject.toString())
        val object1 = dataObject.optJSONObject("users")
        val keys = object1?.keys()
        val participantList = ArrayList<ParticipantUsers>()
        val emailList = ArrayList<String>()
        while (keys != null && keys.hasNext()) {
            try {
                val key = keys.next()
                if (object1[key] is JSONObject) {
                    val jsonObject = object1.getJSONObject(key)
                    if (jsonObject.optInt("is_external") == 1) {
                        emailList.add(jsonObject.optString("email"))
                        continue
                    }
                    val participantUsers = ParticipantUsers()
                    participantUsers.user_id = jsonObject.optString("user_id")
                    participantUsers.name = jsonObject.optString("name")
                    participantUsers.email = jsonObject.optString("email")
                    participantUsers.meetingUsetStatus = jsonObject.optInt("status")
                    participantUsers.host = jsonObject.optInt("is_host")
                    participantUsers.userpic = jsonObject.optString("avatar")
                    participantUsers.isExternalUser = jsonObject.optInt("is_external")
                    participantList.add(participantUsers)
                }

            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }
        intent.putExtra("com_torviro_troopmessenger_action_data", participantList)
        intent.putStringArrayListExtra("com_torviro_troopmessenger_emails", emailList)
        startActivity(intent)
    }

    /**
     * The local named duration holds the start time and goes under start_time; the duration key
     * gets meetingDuration instead. dataObject itself is modified before being nested, so the
     * added date and time keys stay in it for later pages.
     */
    private fun openTheSchedulePage() {
        try {
            val jsonObject = JSONObject()
            val duration = meetingListModel!!.meetingStartTime
            jsonObject.put("meeting_date", meetingListModel!!.meetingDate)
            jsonObject.put("to_time", meetingListModel!!.meetingToTime)
            jsonObject.put("duration", meetingListModel!!.meetingDuration)
            jsonObject.put("count", meetingListModel!!.pariticipantCount)
            jsonObject.put("user_status", meetingListModel!!.usetStatus)
            jsonObject.put("host_name", meetingListModel!!.meetingHostName)
            jsonObject.put("title", meetingListModel!!.meetingTitle!!.trim { it <= ' ' })
            jsonObject.put("description", description)
            jsonObject.put("start_time", duration)
            jsonObject.put("button_status", meetingListModel!!.acceptRejectButtonStatus)
            dataObject.put("meeting_date", meetingListModel!!.meetingDate)
            dataObject.put("start_time", meetingListModel!!.meetingStartTime)
            dataObject.put("to_time", meetingListModel!!.meetingToTime)

            jsonObject.put("data", dataObject)
            com.torviro.troopmessenger.Helpers.Navigation.addNewCCMeeting(this, WORKSPACEID, WORKSPACEUSERID, true, jsonObject)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }

    }

    /**
     * Sends the viewer's new response, with message_id 0, on a worker thread and handles the
     * result on the UI thread; exceptions are only logged.
     */
    private fun updateTheUserStatus(status: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("meeting_id", meetingListModel!!.meetingId)
            jsonObject.put("status", status)
            jsonObject.put("user_id", WORKSPACEUSERID)
            jsonObject.put("workspace_id", WORKSPACEID)
            jsonObject.put("message_id", 0)
            Thread {
                try {
                    val responce = ApiHelper.getInstance().requestServer(this, jsonObject, Api.API_UPDATE_CALL_USER_STATUS)
                    runOnUiThread { updateTheResponce(responce, status) }
                } catch (e: Exception) {
                    Helper.printExceptions(e)
                }
            }.start()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Called from runOnUiThread, so the inner runOnUiThread runs at once. On success, the model is
     * changed in place and the same object is posted to the upcoming-meetings handler as 1177, so
     * that receiver sees the new status. Failure only toasts.
     */
    private fun updateTheResponce(requestServer: JSONObject?, status: Int) {
        if (requestServer != null && requestServer.optBoolean("success")) {
            meetingListModel!!.usetStatus = status
            if (HandlerHolder.upcomingMeetingHanlder != null) {
                val handler = HandlerHolder.upcomingMeetingHanlder
                val m = handler.obtainMessage()
                m.what = 1177
                m.obj = meetingListModel
                m.sendToTarget()
            }
            runOnUiThread(Runnable {
                updateTheUserStatusViews()
            })

        } else {
            Utils.showToast(this, getString(R.string.Something_went_wrong))
        }
    }

    /**
     * Each response button maps to a status number that updateTheUserStatusViews highlights:
     * accept 1, reject 2, maybe 3. All three need a connection before sending.
     */
    fun acceptCCRequest(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            updateTheUserStatus(1)
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    fun rejectCCRequest(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            updateTheUserStatus(2)
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }
    }

    fun maybeCCRequest(view: View) {
        if (Utils.getConnectivityStatus(this)) {
            updateTheUserStatus(3)
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }

    }

    /**
     * Refuses while another call or a call preview is active. On M and above, a missing overlay
     * permission sends the user to settings, returning through onActivityResult. Missing call
     * permissions go through requestAppPermissions, and the server pre-check runs only when both
     * are in place. Below M, the pre-check runs directly.
     */
    fun startMeeting(view: View) {
        if (Utils.getConnectivityStatus(this)) {


            if (Helper.isInCall() || Helper.iscallPreview) {

                Utils.showToast(this, getString(R.string.You_cannot_make_another_call))
                return
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(applicationContext)) {
                        startActivityForResult(
                                Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:$packageName")
                                ),
                                OVERLAY_PERMISSION_REQUEST
                        )
                    } else {
                        if (Utils.checkVideoCallPermission(applicationContext)) {
                            checkAndStartCall(isMineMeeting)

                        } else {
                            requestAppPermissions(
                                    com.torviro.troopmessenger.Helper.Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                                    com.torviro.troopmessenger.Helper.Values.Permissions.VIDEO_CALL_PERMISSIONS
                            )
                        }


                    }
                } else { // Below Android M
                    checkAndStartCall(isMineMeeting)
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        } else {
            Utils.showToast(this, getString(R.string.Check_network_connection))
        }

    }

    /**
     * Hosts confirm and then cancel the meeting on the server; invitees just leave, matching the
     * Cancel or Back label set in setView.
     */
    fun cancelMeeting(view: View) {
        if (isMineMeeting) {
            confirmDelete()
        } else {
            onBackPressed()
        }

    }

    fun schduleMoreOptons(view: View) {
        openTheSchedulePage()

    }

    /**
     * Opens this app's details page in system settings, using the request code saved by
     * showPermissionDialog. onActivityResult handles only the overlay code, so the return is acted
     * on only if the two codes match.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)

    }

    /**
     * Declining the permission dialog triggers no action here.
     */
    override fun cancel() {

    }
}
