/*
 * Lists a workspace's upcoming meetings under a sticky date header and lets the user start or join
 * one. Worker threads fetch the meetings through ApiHelper.requestServer, parse them into
 * MeetingListModel rows and schedule their reminder alarms. They then post the rows to the main
 * looper, where setTheAdapter groups them by date and notifies the shared adapter. uiHanlder is
 * published in HandlerHolder while the view exists and takes reload, removal, alarm and status
 * messages from other screens. A start or join tap passes, in order, permission checks, a
 * pre-check request, a meeting-data request and a socket emit before the call service or calling
 * page opens.
 */
package com.torviro.troopmessenger.CattleCall.Fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.Calls.MediaRoom
import com.torviro.troopmessenger.CattleCall.Adapter.CCMetingAdapter
import com.torviro.troopmessenger.CattleCall.CattleCallHostWaitingScreen
import com.torviro.troopmessenger.CattleCall.CattleCallMeetingActivity
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Receiver.AlarmReceiver
import com.torviro.troopmessenger.Utils.PreferencesUtil
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.dataBase.User
import com.torviro.troopmessenger.listner.RecyclerScrollListener
import com.torviro.troopmessenger.ui.chat.Model.Alarm

import io.socket.client.Ack

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Both constructor arguments default to empty so the fragment can be built with no arguments,
 * which is how the system recreates fragments; onCreateView then fills the ids from
 * CattleCallMeetingActivity. As a View.OnClickListener it serves the search, clear and add
 * buttons. As a PermissionDialog.DialgActionsListener it gets Accept and cancel from the custom
 * permission dialog. As an OnRefreshListener it reloads on a swipe.
 */
class UpcomingCCMettingsFragment(worksapce_id: String = "", worspace_userid: String = "") : Fragment(),
    View.OnClickListener, PermissionDialog.DialgActionsListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set to the inflated layout in onCreateView and returned from it. The rest of the class
     * reaches views through requireView(), which throws before onCreateView returns and after
     * onDestroyView.
     */
    var rootView: View? = null
    /**
     * Created in onViewCreated and attached to rcvmetingList. The scroll listener reads the first
     * visible position from it with !!, so it has to exist before any scroll event reaches that
     * listener.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var isFragmentVisible: Boolean = false
    /**
     * Sent as workspace_id in every server request and socket emit here, and matched against
     * alarm.workspaceId in updateTheItem. It stays empty until the constructor or the onCreateView
     * fallback sets it.
     */
    var WORKSPACEID = ""
    /**
     * The member's id inside the workspace. startTheCall skips this key in the participant loop
     * and then writes it as host. The join ack looks it up in participants_data. Every call intent
     * and payload carries it as the user id.
     */
    var WORKSPACEUSERID = ""
    /**
     * The same instance is handed to CCMetingAdapter in onViewCreated and again through setData,
     * so clear, addAll and removeAt on it change what the adapter draws once it is notified. The
     * scroll listener indexes it by adapter position, which holds only while the two stay in step.
     */
    var upcomingModelList = ArrayList<MeetingListModel>()
    /**
     * Filled by getTheMeetingData from the users object of the meeting-data reply and read by
     * startTheCall to build the participants payload. It is cleared at the start of each
     * successful fetch, so it describes the last meeting whose data was fetched successfully.
     */
    var participantList = ArrayList<ParticipantUsers>()
    /**
     * Holds the data object of the last successful meeting-data reply; getTheMeetingData reads
     * meeting_status and users from it.
     */
    var dataObject = JSONObject()
    /**
     * True from the start of getTheMeetings until its reply is parsed. refreshList does nothing
     * while it is set, so a swipe during a load neither clears the list nor starts a second
     * request that would append the same rows again.
     */
    var isLoading: Boolean = false
    var adapter: CCMetingAdapter? = null
    /**
     * isJoin and isStart record which action the pending meeting awaits: what 140 sets isJoin and
     * clears isStart, and what 152 does the reverse. checkThePermission reads them after a
     * permission screen returns, to resume the same action.
     */
    var isJoin: Boolean = false
    var isStart: Boolean = false

    var user: User? = null
    /**
     * Request code for the overlay settings screen; onActivityResult acts only on this code.
     */
    var OVERLAY_PERMISSION_REQUEST = 1
    /**
     * The meeting whose start or join is waiting on permissions or on the server. The join ack
     * sets it back to null on its error, already-in-call, success and waiting-screen paths.
     */
    var startOrJoinMeetingModel: MeetingListModel? = null
    /**
     * Request code stored by showPermissionDialog, so that Accept opens the app settings screen
     * with the same code the permission request used.
     */
    var PERMISSION_REQUEST_CODE: Int = 0
    /**
     * Starts true; uiHanlder reloads on what 0 only while it is set.
     */
    var isCalled = true

    /**
     * Copies the constructor arguments; a fragment recreated by the system gets the empty defaults
     * here.
     */
    init {
        this.WORKSPACEID = worksapce_id
        this.WORKSPACEUSERID = worspace_userid
        isFragmentVisible = false

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids, before
        // the host's handleIntent has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = CattleCallMeetingActivity.WORKSPACEID
            WORKSPACEUSERID = CattleCallMeetingActivity.WORKSPACEUSERID
        }

        // Publishing uiHanlder here and clearing it in onDestroyView keeps the shared slot
        // pointing at this fragment only while it has a view. Several of uiHanlder's cases end in
        // requireView(), which would throw without one.
        HandlerHolder.upcomingMeetingHanlder = uiHanlder

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.ccmeeting_list_layout, container, false)
        return rootView
    }

    override fun onDestroyView() {
        // Cleared before super so that no new sender reaches a handler whose view is gone;
        // messages already queued on it can still be delivered.
        HandlerHolder.upcomingMeetingHanlder = null
        super.onDestroyView()
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment, normally the main thread. It is given to CCMetingAdapter in
     * onViewCreated and handles what 0, 140 and 152, each carrying a MeetingListModel in obj. Code
     * 0 opens the meeting page, 140 leads to a join and 152 leads to a start.
     */
    var adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                0 -> {
                    // Senders must put a MeetingListModel in obj; the cast is not checked and
                    // nothing here catches a failure.
                    val workSpaceMessengerModel = msg.obj as MeetingListModel


                    openSingleMeetingPage(workSpaceMessengerModel)
                }

                140 -> {
                    // Refusing here, before any field is touched, leaves isJoin, isStart and
                    // startOrJoinMeetingModel as they were when a call or call preview is already
                    // open.
                    if (Helper.isInCall() || Helper.getIscallPreview()) {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.You_cannot_make_another_call)
                        )
                        return
                    }

                    val meetingListModels = msg.obj as MeetingListModel
                    if (activity != null) {
                        if (Utils.getConnectivityStatus(requireActivity())) {
                            isJoin = true
                            isStart = false
                            // The model and flags are stored before any permission prompt.
                            // onActivityResult and onRequestPermissionsResult get no model, so
                            // they can resume the same join through checkThePermission only
                            // because of this.
                            startOrJoinMeetingModel = meetingListModels;

                            // Settings.canDrawOverlays exists from API 23; on older versions the
                            // overlay permission is granted at install, so the pre-check runs at
                            // once. On 23 and up, a missing overlay permission is asked for first
                            // and the runtime video-call permissions second.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(activity)) {
                                    if (!Utils.checkVideoCallPermission(activity)) {
                                        requestAppPermissions(
                                            Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                                            Values.Permissions.VIDEO_CALL_PERMISSIONS
                                        )
                                    } else {
                                        // This three-argument overload posts to
                                        // API_JOIN_CC_BEFORE; it does not read the JSONObject
                                        // passed here.
                                        checkTheCAllStatus(meetingListModels, true, JSONObject())
                                    }


                                } else {
                                    // Opens this package's page of the system overlay settings.
                                    // The user's return arrives in onActivityResult with
                                    // OVERLAY_PERMISSION_REQUEST, which calls
                                    // checkThePermission(true) to continue.
                                    val myIntent =
                                        Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + activity!!.packageName)
                                        )
                                    startActivityForResult(
                                        myIntent,
                                        OVERLAY_PERMISSION_REQUEST
                                    )
                                }
                            } else {
                                checkTheCAllStatus(meetingListModels, true, JSONObject())
                            }


                        } else {
                            Utils.showToast(
                                requireActivity(),
                                getString(R.string.Check_network_connection)
                            )
                        }
                    }
                }
                // Same gates as what 140, in the same order. It marks isStart instead and calls
                // the two-argument checkTheCAllStatus, which posts to API_STAT_CC_BEFORE and, on
                // success, leads to startTheCall rather than joinTheCall.
                152 -> {
                    if (Helper.isInCall() || Helper.getIscallPreview()) {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.You_cannot_make_another_call)
                        )
                        return
                    }

                    val meetingListModels = msg.obj as MeetingListModel
                    if (requireActivity() != null) {
                        if (Utils.getConnectivityStatus(requireActivity())) {
                            isJoin = false
                            isStart = true
                            startOrJoinMeetingModel = meetingListModels
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(requireActivity())) {
                                    if (!Utils.checkVideoCallPermission(requireActivity())) {
                                        requestAppPermissions(
                                            Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                                            Values.Permissions.VIDEO_CALL_PERMISSIONS
                                        )
                                    } else {
                                        // Two-argument overload: the start pre-check, not the join
                                        // one.
                                        checkTheCAllStatus(meetingListModels, true)
                                    }


                                } else {
                                    val myIntent =
                                        Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + activity!!.packageName)
                                        )
                                    startActivityForResult(
                                        myIntent,
                                        OVERLAY_PERMISSION_REQUEST
                                    )
                                }
                            } else {
                                checkTheCAllStatus(meetingListModels, true)
                            }


                        } else {
                            Utils.showToast(
                                requireActivity(),
                                getString(R.string.Check_network_connection)
                            )
                        }
                    }
                }


            }

        }
    }
    /**
     * Published in HandlerHolder.upcomingMeetingHanlder between onCreateView and onDestroyView.
     * what 0 reloads on a new thread while isCalled is set, and 1 and 22151 go through
     * refreshList. 1179 passes an Alarm to updateTheItem, 1180 removes the row whose meetingId
     * matches obj, and 1177 copies a row's usetStatus. Other codes are ignored.
     */
    var uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // getTheMeetings blocks on the network, so it runs on its own thread. Unlike
                    // refreshList, this path neither checks isLoading nor clears the list first,
                    // so the rows it fetches are appended to those already shown.
                    val thread = Thread {
                        if (isCalled){
                            getTheMeetings()
                        }
                    }
                    thread.start()

                }
                1 -> {
                    // refreshList checks connectivity and isLoading, clears the list and reloads.
                    refreshList()
                }
                1179 -> {
                    val alram = msg.obj as Alarm
                    updateTheItem(alram)
                }
                1180 -> {
                    val meetingListModels = msg.obj as MeetingListModel
                    removeTheMeetingFromList(meetingListModels)
                }
                22151 -> {
                    refreshList()
                }
                1177 -> {
                    val meetingListModels = msg.obj as MeetingListModel
                    updateTheMeetingUserStatus(meetingListModels)
                }

            }
        }
    }

    /**
     * Hands the tapped row and both workspace ids to Navigation.openMeetingPage; the final true is
     * passed through as given.
     */
    private fun openSingleMeetingPage(workSpaceMessengerModel: MeetingListModel) {
        Navigation.openMeetingPage(
            activity,
            workSpaceMessengerModel,
            WORKSPACEID,
            WORKSPACEUSERID,
            true
        )
    }

    /**
     * Keeps the sticky header (tvMeetingDateA, tvMeetingDayA, tvMeetingMonthA) in step with the
     * first visible row by copying that row's meetingDayDate, meetingDayName and meetingDayMonth.
     * The three fields are rewritten only when the shown day name differs from the row's. The up
     * and down callbacks do nothing. All the work is in onScroll, inside one try, so any failure
     * is only logged and the header stays as it was.
     */
    var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {

        override fun onScrollUp() {

        }


        override fun onScrollDown() {
        }

        override fun onScroll(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        )
        {
            try {

                // The header container is shown on the first scroll with rows present;
                // setTheAdapter already shows its parent llStickeyHeaderA.
                if (requireView().findViewById<RelativeLayout>(R.id.rlMeetingDateA) != null) {
                    if (upcomingModelList.size > 0) {
                        requireView().findViewById<RelativeLayout>(R.id.rlMeetingDateA).visibility =
                            View.VISIBLE
                    }

                }
                val visiblePosition =
                    linearLayoutManager!!.findFirstVisibleItemPosition()
                // NO_POSITION comes back when the list has no laid-out rows, for example right
                // after refreshList clears it; nothing is updated then.
                if (visiblePosition != RecyclerView.NO_POSITION) {
                       // Two branches by first visible index. Above 1, the header reads that row
                       // after checking its meetingDate; at 0 and 1, it reads the row after
                       // checking the row itself. For index 5 the header takes row 5's fields; for
                       // index 0, row 0's.
                       if (linearLayoutManager!!.findFirstVisibleItemPosition()
                            .toInt() > 1
                     ) {
                        val position =
                            linearLayoutManager!!.findFirstVisibleItemPosition()
                         if (upcomingModelList[position].meetingDate != null && requireView().findViewById<PoppinsMediumTextView>(
                                 R.id.tvMeetingDateA
                             ) != null
                         ) {
                             val headerText = requireView().findViewById<PoppinsRegularTextView>(R.id.tvMeetingDayA).text.toString()

                            // Both sides are lower-cased in the default locale, so a difference in
                            // case alone does not rewrite the header. A row whose meetingDayName
                            // is null, as when its dates failed to parse, throws at the !!, and
                            // the catch logs it.
                            if (headerText.lowercase(Locale.getDefault()) !=  upcomingModelList[position].meetingDayName!!
                                    .lowercase(Locale.getDefault()) ) {
                                // Scroll callbacks arrive on the main thread, where runOnUiThread
                                // runs the block at once rather than queuing it.
                                requireActivity().runOnUiThread(Runnable {
                                    if (upcomingModelList != null) {
                                        if (upcomingModelList.size > 0) {
                                            if (upcomingModelList.size >= position) {
                                                requireView().findViewById<PoppinsMediumTextView>(R.id.tvMeetingDateA).text =
                                                    upcomingModelList[position].meetingDayDate
                                                requireView().findViewById<PoppinsRegularTextView>(R.id.tvMeetingDayA).text =
                                                    upcomingModelList[position].meetingDayName
                                                requireView().findViewById<PoppinsRegularTextView>(R.id.tvMeetingMonthA).text =
                                                    upcomingModelList[position].meetingDayMonth
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    } else {
                        if (requireView().findViewById<PoppinsMediumTextView>(R.id.tvMeetingDateA) != null) {
                            if ( upcomingModelList.size > 0) {
                                if (upcomingModelList[visiblePosition] != null) {
                                    val headerText = requireView().findViewById<PoppinsRegularTextView>(R.id.tvMeetingDayA).text.toString()

                                    if (headerText.lowercase(Locale.getDefault()) !=  upcomingModelList[visiblePosition].meetingDayName!!
                                            .lowercase(Locale.getDefault()) ) {
                                        requireActivity().runOnUiThread(Runnable {
                                            if (upcomingModelList != null) {
                                                if (upcomingModelList.size > 0) {
                                                    if (upcomingModelList[visiblePosition] != null) {
                                                        requireView().findViewById<PoppinsRegularTextView>(R.id.tvMeetingMonthA).text =
                                                            upcomingModelList[visiblePosition].meetingDayMonth
                                                        requireView().findViewById<PoppinsRegularTextView>(R.id.tvMeetingDayA).text =
                                                            upcomingModelList[visiblePosition].meetingDayName
                                                        requireView().findViewById<PoppinsMediumTextView>(R.id.tvMeetingDateA).text =
                                                            upcomingModelList[visiblePosition].meetingDayDate
                                                    }
                                                }
                                            }
                                        })
                                    }

                                }
                            }
                        }
                    }
                }

            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }

        }
    }

    /**
     * Each permission that is not granted and has no rationale to show is checked against a stored
     * flag. The first time it is met, the flag is stored and the loop goes on. A later time counts
     * as Don't ask again: the custom dialog for that permission opens and the method returns
     * without the system prompt. If the loop ends, the system prompt is shown for the whole array.
     * With permission A never asked and B asked once before, A's flag is stored, B opens the
     * dialog and no system prompt appears.
     */
    fun requestAppPermissions(permisionArray: Array<String>, requestID: Int) {

        try {
            var isPermission = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                for (permission in permisionArray) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            permission
                        ) && ActivityCompat.checkSelfPermission(
                            requireActivity(),
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Before the first request, shouldShowRequestPermissionRationale is also
                        // false, the same as after Don't ask again, so the stored flag is what
                        // tells the two apart.
                        if (PreferencesUtil.isFirstTimeAskingPermission(requireActivity(), permission)) {
                            PreferencesUtil.firstTimeAskingPermission(
                                requireActivity(),
                                permission,
                                false
                            )
                        } else {
                            // User has pressed "Don't ask again"
                            isPermission = true
                            // Show a dialog explaining the desired permission
                            shouldShowRequestPermissionRationale(permission)
                            showPermissionDialog(permission, requestID)

                            return
                        }
                    }
                }
                if (isPermission) {
                    return
                }

                // The answer arrives in onRequestPermissionsResult.
                requestPermissions(permisionArray, requestID)
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

    }

    /**
     * Records requestID for Accept and opens the dialog with this fragment as its listener, which
     * then gets Accept or cancel.
     */
    private fun showPermissionDialog(permission: String, requestID: Int) {
        try {
            PERMISSION_REQUEST_CODE = requestID
            Navigation.permissionDialog(requireActivity(), permission, requestID, this)

        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

    }

    /**
     * Only the first result is checked. With results GRANTED, DENIED the resume still runs;
     * checkThePermission then finds the video-call check false and, with request false, asks
     * nothing more. An empty array, as when the prompt is dismissed, does nothing. Passing false
     * lets a still-missing overlay permission open its settings screen instead of asking for
     * runtime permissions again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                checkThePermission(false)
            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Only the overlay screen's code is handled. Passing true lets missing runtime permissions be
     * asked for next, but does not reopen the overlay screen if the user came back without
     * granting it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OVERLAY_PERMISSION_REQUEST) {
            try {

                checkThePermission(true)
            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }

        }
    }

    /**
     * Resumes a pending start or join once both the overlay and video-call permissions hold. The
     * request flag keeps the two prompts from looping: true, after the overlay screen, may ask for
     * runtime permissions; false, after the runtime prompt, may open the overlay screen. Lacking
     * both, a tap opens the overlay screen, its return requests runtime permissions, and their
     * grant comes back here with both held, so the pre-check runs.
     */
    private fun checkThePermission(request: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(requireActivity())) {
                if (Utils.checkVideoCallPermission(requireActivity())) {
                    if (startOrJoinMeetingModel != null) {

                        // adapterHandler sets exactly one of isJoin and isStart each time, so one
                        // branch runs; with neither set, nothing does.
                        if (isJoin) {
                            checkTheCAllStatus(
                                startOrJoinMeetingModel!!,
                                true,
                                JSONObject()
                            )
                        } else if (isStart) {
                            checkTheCAllStatus(
                                startOrJoinMeetingModel!!,
                                true
                            )
                        }

                    }
                } else {
                    if (request) {
                        requestAppPermissions(
                            Values.Permissions.VIDEO_CALL_PERMISSION_LIST,
                            Values.Permissions.VIDEO_CALL_PERMISSIONS
                        )
                    }
                }
            } else {
                if (!request) {
                    val myIntent =
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + requireActivity().packageName)
                        )
                    startActivityForResult(
                        myIntent,
                        OVERLAY_PERMISSION_REQUEST
                    )
                }
            }
        } else {
            // Below API 23 both permissions are granted at install, so the pending action resumes
            // with no further check.
            if (startOrJoinMeetingModel != null) {
                if (isJoin) {
                    checkTheCAllStatus(
                        startOrJoinMeetingModel!!,
                        true,
                        JSONObject()
                    )
                } else if (isStart) {
                    checkTheCAllStatus(
                        startOrJoinMeetingModel!!,
                        true
                    )
                }
            }
        }
    }

    /**
     * Sends the row's numeric id and the workspace id to API_JOIN_CC_BEFORE and hands the reply to
     * getTheResponceJoin on the same worker thread. The whole join chain up to the socket emit
     * therefore runs off the main thread.
     */
    private fun checkTheCAllStatus(
        meetingListModels: MeetingListModel,
        isStart: Boolean,
        data: JSONObject
    ) {
        // requestServer waits for the response, so the request runs on a worker thread and the
        // tap returns at once.
        Thread {
            try {
                val paramObj = JSONObject()
                paramObj.put("id", meetingListModels.id)
                paramObj.put("workspace_id", WORKSPACEID)
                getTheResponceJoin(
                    ApiHelper.getInstance().requestServer(
                        activity,
                        paramObj,
                        Api.API_JOIN_CC_BEFORE
                    ), meetingListModels
                )

            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }
        }.start()
    }

    /**
     * optBoolean gives false when success is missing, so a null, failed or malformed reply shows
     * the server's message if it has one and a generic error otherwise. On success, joinTheCall
     * starts at its first phase, fetching the meeting data.
     */
    private fun getTheResponceJoin(jsonObject: JSONObject?, meetingListModels: MeetingListModel) {
        if (jsonObject != null && jsonObject.optBoolean("success")) {
            joinTheCall(
                meetingListModels,
                true,
                JSONObject()
            )
        } else if (jsonObject != null && jsonObject.has("message")) {
            Utils.showToast(requireActivity(), jsonObject.optString("message"))
        } else {
            Utils.showToast(requireActivity(), getString(R.string.Something_went_wrong))
        }
    }


    /**
     * Removes the first row with the same meetingId, then refreshes the list and switches between
     * the list and the empty view. It runs on the main thread, where the adapter reads the list;
     * the socket acks post their calls there.
     */
    fun removeTheMeetingFromList(meetingListModelss: MeetingListModel?) {
        try {
            if (upcomingModelList != null && upcomingModelList.size > 0 && meetingListModelss != null) {
                // Compares meetingId strings, skipping rows whose meetingId is null, and removes
                // only the first match: ids a, b, a with a removed leave b, a.
                for (i in 0 until upcomingModelList.size) {
                    if ( upcomingModelList.get(i) != null && upcomingModelList.get(i)
                            .meetingId != null && upcomingModelList.get(i)
                            .meetingId == meetingListModelss.meetingId
                    ) {
                        upcomingModelList.removeAt(i)
                        break
                    }
                }


            }
            // The adapter is notified even when no row matched.
            Handler(Looper.getMainLooper()).post {
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }

            }
            // The branch is chosen by the list size at this moment. The posted blocks change
            // visibility only when the current state differs, so repeated calls leave the views
            // unchanged.
            if (upcomingModelList != null && upcomingModelList.size > 0) {
                Handler(
                    Looper.getMainLooper()
                ).post {
                    if (requireView().findViewById<RelativeLayout>(
                                    R.id.rlNoData
                            ).getVisibility() == View.VISIBLE
                    ) {
                        requireView().findViewById<RelativeLayout>(
                            R.id.rlNoData
                        ).setVisibility(View.GONE)
                        val cal = requireView().findViewById<LinearLayout>(
                                R.id.llStickeyHeaderA
                        )
                        cal.visibility = View.VISIBLE
                    }
                }


            } else {
                Handler(
                        Looper.getMainLooper()
                ).post {
                    if (requireView().findViewById<RelativeLayout>(
                                    R.id.rlNoData
                            ).getVisibility() != View.VISIBLE
                    ) {
                        requireView().findViewById<RelativeLayout>(
                            R.id.rlNoData
                        ).setVisibility(View.VISIBLE)
                        val cal = requireView().findViewById<LinearLayout>(
                                R.id.llStickeyHeaderA
                        )
                        cal.visibility = View.GONE

                    }
                }

            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }


    /**
     * Finds the row an alarm belongs to and, within the same workspace, notifies the adapter and
     * cancels that alarm; the row itself is not changed. Start and end alarms store meetingId in
     * different fields, so isStart picks which to read. For row id 42 with meetingId m1, the start
     * alarm has id 42 and userID m1, and the end alarm has id m1 and userID 42; both lead here to
     * m1. Only the first matching row is handled.
     */
    private fun updateTheItem(alarm: Alarm?) {

        var id: String = ""
        // A null alarm or an empty list does nothing.
        if (alarm != null) {
            if (upcomingModelList != null && upcomingModelList.size > 0) {
                for (i in 0 until upcomingModelList.size) {
                    if (alarm.isStart) {
                        id = alarm.userID.toString()
                    } else {
                        id = alarm.id.toString()
                    }

                    if (WORKSPACEID != null) {
                        if (alarm.workspaceId != null) {
                            if (alarm.workspaceId == WORKSPACEID) {
                                // trim with it <= ' ' strips spaces and control characters from
                                // both ends before comparing.
                                if (upcomingModelList.get(i).meetingId!!
                                        .trim { it <= ' ' }.toString() == id
                                ) {
                                    Handler(
                                            Looper.getMainLooper()
                                    ).post {
                                        if (adapter != null) {
                                            adapter!!.notifyDataSetChanged()
                                        }
                                    }

                                    // activity is null once the fragment is detached. The alarm is
                                    // then not cancelled, but the adapter notification is still
                                    // posted.
                                    if (activity != null) {
                                        AlarmReceiver.cancelReminderAlarm(
                                            activity,
                                            alarm
                                        )
                                    }
                                    break
                                }
                            }
                        }
                    }

                }
            }
        }


    }


    /**
     * Copies usetStatus from the incoming model onto the first row with the same meetingId; the
     * adapter is notified even when no row matches.
     */
    private fun updateTheMeetingUserStatus(meetingListModelss: MeetingListModel?) {
        if (upcomingModelList != null && upcomingModelList.size > 0) {
            for (i in 0 until upcomingModelList.size) {
                if (upcomingModelList.get(i).meetingId ==  meetingListModelss!!.meetingId
                ) {
                    upcomingModelList.get(i).usetStatus = meetingListModelss.usetStatus
                    break
                }
            }


        }
        Handler(Looper.getMainLooper()).post {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }

        }
    }


    /**
     * Called only from worker threads here, because requestServer waits for the reply. It shows
     * progress, sets isLoading and sends the workspace id to API_GET_CALL_MEETINGS. The parsing
     * overload clears isLoading and closes the progress.
     */
    private fun getTheMeetings() {
        try {
            Helper.openProgress(requireActivity())
            isLoading = true
            val jsonObject = JSONObject()
            jsonObject.put("workspace_id", WORKSPACEID)
            getTheMeetings(
                ApiHelper.getInstance().requestServer(
                    activity,
                    jsonObject,
                    Api.API_GET_CALL_MEETINGS
                )
            )
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }
    }


    /**
     * Rows are appended to upcomingModelList on the main looper, and it is not cleared here;
     * refreshList clears it before reloading. A meeting whose dates fail to parse is still added,
     * but its date and time fields stay unset. Alarms are scheduled for each meeting as it is parsed.
     */
    private fun getTheMeetings(jsonObject: JSONObject?) {
        if (jsonObject != null && jsonObject.optBoolean(
                "success"
            )
        ) {
            // Rows are built in a local list and joined to upcomingModelList in one posted step,
            // so the adapter never sees a half-built list while this worker is still parsing.
            val rows = ArrayList<MeetingListModel>()
            val jsonArray = jsonObject.optJSONArray("meetings")
            if (jsonArray != null && jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val meetingListModel = MeetingListModel()
                    // optInt and optString give 0 and empty strings for missing keys, so a sparse
                    // entry still yields a row.
                    meetingListModel.id = jsonArray.optJSONObject(i).optInt("id").toLong()
                    meetingListModel.meetingId =
                        jsonArray.optJSONObject(i).optString("meeting_id")
                    meetingListModel.meetingTitle =
                        jsonArray.optJSONObject(i)
                            .optString("title")
                    meetingListModel.meetingDescription =
                        jsonArray.optJSONObject(i)
                            .optString("description")
                    val date1 =
                        jsonArray.optJSONObject(i)
                            .optString("meeting_date")


                    // meeting_date is parsed with yyyy-MM-dd, reformatted to the same pattern and
                    // converted by Helper.utcDateToLocalDate. That result is the meetingDate
                    // string setTheAdapter groups on, and it is parsed again below for the day
                    // name. A missing meeting_date gives an empty string, parse throws
                    // ParseException, and every date and time field after it stays unset.
                    val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {

                        val date: Date = df.parse(date1)

                        val dateInString = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                        val meetingDate = Helper.utcDateToLocalDate(dateInString)

                        meetingListModel.meetingDate = meetingDate

                        val date11 =
                            jsonArray.optJSONObject(i)
                                .optString("meeting_start_time")
                        // Helper.utcDateTimeToLocal's result is parsed with yyyy-MM-dd HH:mm:ss,
                        // so it has to come back in that pattern. meetingActualStartDate keeps
                        // that string, and addTheAlaram parses it again with the same pattern.
                        val utcStartTime = Helper.utcDateTimeToLocal(
                            date11
                        )


                        val localTimeWIthOutSecond =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                                utcStartTime
                            )
                        // Reformats to a 12-hour clock with a marker: a local 14:05:00 becomes
                        // 02:05 followed by the default locale's afternoon marker.
                        val localTimeAmPm = SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(
                            localTimeWIthOutSecond
                        )

                        meetingListModel.meetingStartTime =
                            localTimeAmPm

                        meetingListModel.meetingActualStartDate =
                            utcStartTime

                        val date111 =
                            jsonArray.optJSONObject(i).optString("meeting_end_time")
                        val utcEnd = Helper.utcDateTimeToLocal(date111)

                        meetingListModel.meetingActualEndDate = utcEnd


                        val endlocalTimeWIthOutSecond = SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.getDefault()
                        ).parse(utcEnd)
                        val endlocalTimeAmPm = SimpleDateFormat(
                            "hh:mm aa",
                            Locale.getDefault()
                        ).format(
                            endlocalTimeWIthOutSecond
                        )
                        meetingListModel.meetingToTime =
                            endlocalTimeAmPm

                        // Helper.printDifference gets the end time first and the start time
                        // second.
                        val difference =
                            Helper.printDifference(endlocalTimeWIthOutSecond, localTimeWIthOutSecond)
                        meetingListModel.meetingDuration =
                            difference

                        // The day number and short month come from the parsed meeting_date, before
                        // the local conversion, while the day name below comes from the converted
                        // meetingDate.
                        val day = SimpleDateFormat("dd").format(date)
                        val month = SimpleDateFormat("MMM").format(date)
                        meetingListModel.meetingDayDate = day
                        meetingListModel.meetingDayMonth = month

                        val dateForDay =
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                                meetingDate
                            )
                        val dayOfWeek = TimeHelper.getInstance().getTheDayFromDate(dateForDay)

                        meetingListModel.meetingDayName = dayOfWeek

                    } catch (e: ParseException) {
                        Helper.printExceptions(e)
                    }

                    // The timezone string has its quote characters removed and then its
                    // backslashes, so a value sent as \"X\" is stored as X.
                    val replace1 = jsonArray.optJSONObject(i)
                        .optString("timezone")
                        .replace("\"", "")

                    val replace2 = replace1.replace("\\", "")



                    meetingListModel.timeZone = replace2
                    meetingListModel.acceptRejectButtonStatus =
                        jsonArray.optJSONObject(i)
                            .optInt("button_status")
                    meetingListModel.pariticipantCount =
                        jsonArray.optJSONObject(i)
                            .optInt("count")
                    meetingListModel.usetStatus =
                        jsonArray.optJSONObject(i)
                            .optInt("user_status")

                    meetingListModel.meetingHostName =
                        jsonArray.optJSONObject(i)
                            .optString("host_name")


                    meetingListModel.meetingHostId =
                        jsonArray.optJSONObject(i)
                            .optString("host_id")
                    // Scheduled while parsing, before the row reaches the list. addTheAlaram
                    // parses meetingActualEndDate, so a row whose dates failed to parse throws
                    // inside it, is logged there, and gets no alarm.
                    addTheAlaram(activity, meetingListModel, true, true)

                    rows.add(meetingListModel)

                }
            }
            isLoading = false
            // setTheAdapter, run here on the main looper, posts its own view changes as well.
            Handler(Looper.getMainLooper()).post { upcomingModelList.addAll(rows); setTheAdapter() }

        }

        isLoading = false
        // Progress is closed on success and on failure alike.
        Handler(Looper.getMainLooper()).post { Helper.closeProgress(requireActivity()) }
    }

    /**
     * Runs on the main thread and shows the list or the empty view. isSetSpace marks the first row
     * of each run of equal meetingDate. Dates A, A, B, A give true, false, true, true, so a date
     * that comes back after a different one is flagged again.
     */
    private fun setTheAdapter() {
        if (upcomingModelList != null && upcomingModelList.size > 0) {
            Handler(Looper.getMainLooper()).post {
                requireView().findViewById<RelativeLayout>(
                    R.id.rlNoData
                ).setVisibility(View.GONE)
                val cal = requireView().findViewById<LinearLayout>(
                   R.id.llStickeyHeaderA
                )
                cal.visibility = View.VISIBLE
            }

            // flag the first meeting of each date
            var lastDate: String? = null
            for (i in 0 until upcomingModelList.size) {
                val thisDate: String? = upcomingModelList.get(i).meetingDate
                // lastDate stays null after a row with a null meetingDate, so the next row is
                // flagged as well: dates null, null give true, true.
                if (lastDate != null) {
                    if (lastDate == thisDate) {
                        upcomingModelList.get(i).setSpace = false
                    } else {
                        lastDate = thisDate
                        upcomingModelList.get(i).setSpace = true
                    }
                } else {
                    upcomingModelList.get(i).setSpace = true
                    lastDate = thisDate
                }
            }


            // setData receives the same list instance the adapter was built with.
            Handler(Looper.getMainLooper()).post {
                if (adapter != null) {
                    adapter!!.setData(upcomingModelList)
                    adapter!!.notifyDataSetChanged()
                }

            }

        } else {
            Handler(Looper.getMainLooper()).post {
                requireView().findViewById<RelativeLayout>(
                    R.id.rlNoData
                ).setVisibility(View.VISIBLE)
                val cal = requireView().findViewById<LinearLayout>(
                    R.id.llStickeyHeaderA
                )
                cal.visibility = View.GONE

            }
        }
    }

    /**
     * Wires the buttons, layout manager, theme colours and adapter, then starts two worker
     * threads. One reads the member from the local database into user; the other loads the
     * meetings. The adapter exists before the load thread starts, so the posted setTheAdapter
     * finds it non-null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<PoppinsRegularTextView>(
            R.id.tvNodataText
        ).text = getString(R.string.No_Upcoming_meetings)
        requireView().findViewById<ImageView>(R.id.fabSeach).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.fabAddButton).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.ivSearchClear).setOnClickListener(this)
        requireView().findViewById<SwipeRefreshLayout>(
            R.id.swipeRefresh
        )
            .setOnRefreshListener(this)
        requireView().findViewById<ImageView>(R.id.fabAddButton).setVisibility(View.VISIBLE)

        linearLayoutManager = LinearLayoutManager(requireActivity())

        requireView().findViewById<RecyclerView>(
            R.id.rcvmetingList
        ).layoutManager = linearLayoutManager


        // The dark theme uses the unselect background with accent text; every other theme uses the
        // select background with white text.
        requireView().findViewById<RelativeLayout>(
            R.id.rlMeetingDateA
        ).background = ContextCompat.getDrawable(requireActivity(),
            when (Theme.PRESENT_THEME) {
                Theme.THEME_DARK -> {
                    R.drawable.meeting_date_unselect_bg
                }
                else -> {
                    R.drawable.meeting_date_select_bg
                }
            })

        requireView().findViewById<PoppinsRegularTextView>(
            R.id.tvMeetingMonthA
        ).setTextColor(
            ContextCompat.getColor(
                requireActivity(), when (Theme.PRESENT_THEME) {
                    Theme.THEME_DARK -> {
                        R.color.colorAccent
                    }
                    else -> {
                        R.color.white_color
                    }
                }
            )
        )

        requireView().findViewById<PoppinsMediumTextView>(
            R.id.tvMeetingDateA
        ).setTextColor(
            ContextCompat.getColor(
                requireActivity(), when (Theme.PRESENT_THEME) {
                    Theme.THEME_DARK -> {
                        R.color.colorAccent
                    }
                    else -> {
                        R.color.white_color
                    }
                }
            )
        )

        // Nothing waits for this thread. startTheCall reads user with !!, so the read has to
        // finish before a start reaches its socket step.
        val thread = Thread {
            user = MessengerApplication.getDataBase().getUserDAO()
                .getTheUser(WORKSPACEID, WORKSPACEUSERID)
        }
        thread.start()
        val matrix =
            ColorMatrix()
        // Saturation 0 turns the empty-state image to greyscale.
        matrix.setSaturation(0f)

        val filter =
        ColorMatrixColorFilter(matrix)
        requireView().findViewById<ImageView>(
            R.id.noMeetings
        ).colorFilter = filter
        // Built over the shared list, with adapterHandler receiving row actions and 0 passed
        // through as given.
        adapter = CCMetingAdapter(
            requireActivity(),
            upcomingModelList,
            adapterHandler,
            0
        )
        requireView().findViewById<RecyclerView>(
            R.id.rcvmetingList
        ).adapter = adapter

        requireView().findViewById<RecyclerView>(
            R.id.rcvmetingList
        ).addOnScrollListener(recyclerScrollListener)

        val threadSocket = Thread {
            getTheMeetings()

        }
        threadSocket.start()
    }

    /**
     * fabSeach opens the search bar, fabAddButton opens the choice dialog and ivSearchClear closes
     * the search bar; clicks on other views do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.fabSeach -> {
                showTheSearchView()
            }
            R.id.fabAddButton -> {
                askToMeetingDialog()

            }

            R.id.ivSearchClear -> {
                hideSearchView()
            }


        }

    }

    /**
     * Opens a full-screen dialog with two choices. Later opens the new-meeting form with false.
     * Now opens an immediate meeting only when no call or call preview is open, and shows a toast
     * otherwise. The close icon only dismisses.
     */
    private fun askToMeetingDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialog_cc_meeting)

        dialog.getWindow()!!.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.getWindow()!!.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT
        // FLAG_SECURE keeps the dialog window out of screenshots and screen recordings. It is set
        // when Helper.checkScreensharePermission returns false for this workspace and cleared
        // otherwise.
        if (!Helper.checkScreensharePermission(
                WORKSPACEID
            )
        ) {
            dialog.getWindow()!!.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            dialog.getWindow()!!.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        dialog.window!!.setBackgroundDrawable(ColorDrawable(requireActivity().resources.getColor(R.color.white_transperent)))

        dialog.findViewById<TextView>(R.id.tvLater).setOnClickListener {
            dialog.dismiss()
            Navigation.addNewCCMeeting(
                requireActivity(),
                WORKSPACEID,
                WORKSPACEUSERID,
                false,
                JSONObject()
            )
        }
        dialog.findViewById<TextView>(R.id.tvNow).setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the check, so a refusal leaves only the toast on
            // screen.
            if (!Helper.isInCall() && !Helper.getIscallPreview()) {
                Navigation.addNewMeetingNow(
                    requireActivity(),
                    WORKSPACEID,
                    WORKSPACEUSERID,
                    true
                )
            } else {
                Utils.showToast(
                    requireActivity(),
                    getString(R.string.You_cannot_make_another_call)
                )
            }
        }
        dialog.findViewById<ImageView>(R.id.ivDialogClear).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Shows rlSearch and hides both action buttons; hideSearchView clears etSearch and reverses
     * this.
     */
    private fun showTheSearchView() {
        requireView().findViewById<RelativeLayout>(
            R.id.rlSearch
        ).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.fabAddButton).visibility = View.GONE
    }

    private fun hideSearchView() {
        requireView().findViewById<PoppinsRegularEd>(
            R.id.etSearch
        ).text!!.clear()

        requireView().findViewById<RelativeLayout>(
            R.id.rlSearch
        ).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.fabSeach).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.fabAddButton).visibility = View.VISIBLE

    }


    /**
     * The spinner is stopped at once. refreshList's load shows its own progress, and refreshList
     * shows a network toast instead when offline.
     */
    override fun onRefresh() {
        if (requireView().findViewById<SwipeRefreshLayout>(
                R.id.swipeRefresh
            ) != null
        ) {
            requireView().findViewById<SwipeRefreshLayout>(
                R.id.swipeRefresh
            ).isRefreshing = false
        }
        refreshList()

    }

    /**
     * Accept from the permission dialog opens this app's system settings page, since a permission
     * denied with Don't ask again can only be granted there. The return reaches onActivityResult,
     * which acts only if PERMISSION_REQUEST_CODE equals OVERLAY_PERMISSION_REQUEST.
     */
    override fun Accept() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivityForResult(intent, PERMISSION_REQUEST_CODE)

    }

    /**
     * Dismissing the permission dialog leaves the pending start or join and its flags as they
     * were.
     */
    override fun cancel() {

    }


    /**
     * Schedules reminder alarms for one meeting, but only if Helper.getTheremainingCCTime(now,
     * end) is true and the meeting starts on today's date. The start alarm is set only when
     * Helper.checkTheTimeDifferForJoinOrStart(start, now) is false; the end alarm is set whenever
     * the earlier checks pass. A parse failure here, including on a null date string, is logged
     * and no alarm is set.
     */
    fun addTheAlaram(
        context: Context?,
        meetingListModel: MeetingListModel,
        alarmtype: Boolean,
        isTimeAlag: Boolean
    ) {
        try {

            val today = Date()
            val df1 =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val miss: Date =
                df1.parse(meetingListModel.meetingActualEndDate)


            if (!Helper.getTheremainingCCTime(
                    today,
                    miss
                )
            ) {
                return
            }


            val df2 =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val convertedCurrentDateStart: Date =
                df2.parse(meetingListModel.meetingActualStartDate)


            val currentDate = Date()

            val s = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                convertedCurrentDateStart
            )

            val s1 =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currentDate)
            // Compares the start's date with today's as yyyy-MM-dd strings in the default time
            // zone. A meeting that starts tomorrow gets no alarm from this load.
            if (s != s1) {
                return
            }

            if (!Helper.checkTheTimeDifferForJoinOrStart(
                    convertedCurrentDateStart,
                    currentDate
                )
            ) {
                setTheStartAndEndAlarm(
                    meetingListModel,
                    true,
                    convertedCurrentDateStart,
                    miss
                )
            }
            setTheStartAndEndAlarm(meetingListModel, false, convertedCurrentDateStart, miss)


        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

    }

    /**
     * Builds one Alarm for the meeting and registers it through AlarmReceiver.setReminderAlarm. A
     * start alarm fires five minutes before startDate and stores id as the row id and userID as
     * meetingId; an end alarm fires at endDate and stores them the other way round. For row id 42,
     * meetingId m1 and a start at 10:02, the start alarm is set for 09:57 with id 42 and userID
     * m1. updateTheItem relies on this layout.
     */
    private fun setTheStartAndEndAlarm(
        meetingListModel: MeetingListModel,
        startorend: Boolean,
        startDate: Date,
        endDate: Date
    ) {
        try {

            val calendar = Alarm()
            calendar.setEntityType(1)
            calendar.workspaceId = WORKSPACEID
            calendar.workspaceUserid = WORKSPACEUSERID
            val c = Calendar.getInstance()
            if (startorend) {
                c.time = startDate
                // Calendar.add carries across hour and day boundaries, so a start at 00:03 gives
                // 23:58 on the previous day.
                c.add(Calendar.MINUTE, -5)
                calendar.isStart = true
                calendar.setId(meetingListModel.id.toString())
                calendar.setUserID(meetingListModel.meetingId)
            } else {
                calendar.isStart = false
                c.time = endDate
                calendar.setId(meetingListModel.meetingId.toString())
                calendar.setUserID(meetingListModel.id.toString())
            }


            calendar.time = c.timeInMillis
            calendar.setAlarmActive(true)


            calendar.setRemainderTime(true)
            calendar.setLocationTracking(false)

            calendar.setCCMeetigRemainder(true)
            AlarmReceiver.setReminderAlarm(activity, calendar)

        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

    }


    /**
     * Needs an attached activity and a connection. While a load runs, it returns without a
     * message. Otherwise it clears the list, notifies the adapter and loads again on a new thread,
     * whose rows then replace the old ones rather than join them.
     */
    private fun refreshList() {
        if (activity != null) {
            if (Utils.getConnectivityStatus(requireActivity())) {
                if (!isLoading) {
                    if (upcomingModelList != null && upcomingModelList.size > 0) {
                        // Callers here run on the main thread, so the list is cleared on the
                        // thread where the adapter reads it.
                        upcomingModelList.clear()
                    }
                    Handler(Looper.getMainLooper()).post {
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }

                    }

                    val thread = Thread {
                        getTheMeetings()
                    }
                    thread.start()
                }
                return
            }
        }
        Utils.showToast(requireActivity(), getString(R.string.Check_network_connection))
    }

    /**
     * Start pre-check: sends the row's numeric id and the workspace id to API_STAT_CC_BEFORE and
     * hands the reply to getTheResponce on the same worker thread.
     */
    private fun checkTheCAllStatus(
        meetingListModelss: MeetingListModel,
        isStart: Boolean
    ) {
        // requestServer waits for the response, so the request runs on a worker thread and the
        // tap returns at once.
        Thread {
            try {
                val paramObj = JSONObject()
                paramObj.put("id", meetingListModelss.id)
                paramObj.put("workspace_id", WORKSPACEID)
                getTheResponce(
                    ApiHelper.getInstance().requestServer(
                        activity,
                        paramObj,
                        Api.API_STAT_CC_BEFORE
                    ), meetingListModelss
                )

            } catch (ex: Exception) {
                Helper.printExceptions(ex)
            }
        }.start()
    }

    /**
     * optBoolean gives false when success is missing. On success, startTheCall starts at its first
     * phase, fetching the meeting data.
     */
    private fun getTheResponce(jsonObject: JSONObject?, meetingListModels: MeetingListModel) {
        if (jsonObject != null && jsonObject.optBoolean("success")) {


            startTheCall(meetingListModels, true)

        } else if (jsonObject != null && jsonObject.has("message")) {
            Utils.showToast(requireActivity(), jsonObject.optString("message"))
        } else {
            Utils.showToast(requireActivity(), getString(R.string.Something_went_wrong))
        }
    }

    /**
     * Runs in two phases chosen by isAPi. With true, it fetches the meeting through
     * API_GET_MEETING_DATA, and getTheMeetingData fills participantList and calls back here with
     * false. With false, it needs a connected call socket, builds the participants object and
     * emits start_schedule_call; the ack then starts CallService and removes the row. Any
     * exception is logged and the start stops.
     */
    private fun startTheCall(meetingListModelss: MeetingListModel, isAPi: Boolean) {
        try {

            if (isAPi) {
                if (Utils.getConnectivityStatus(requireActivity())) {

                    val jsonObject = JSONObject()
                    jsonObject.put("id", meetingListModelss.id)
                    jsonObject.put("workspace_id", WORKSPACEID)
                    getTheMeetingData(
                        ApiHelper.getInstance().requestServer(
                            activity,
                            jsonObject,
                            Api.API_GET_MEETING_DATA
                        ),
                        meetingListModelss,
                        false
                    )


                } else {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )
                }
            } else {
                if (MessengerApplication.callSocket == null ||
                    !MessengerApplication.callSocket!!.connected()
                ) {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )
                    return
                }

                val jsonObject = JSONObject()
                val usersDetails = JSONObject()
                // Each invitee except the member is keyed by user_id and starts with status 0,
                // audio_active 1, video_active 0 and both muted. With participants u1 (the
                // member), u2 and an external e3 with a blank name, the keys are u2 and e3, and
                // e3's name is its email.
                if (participantList != null && participantList.size > 0) {
                    try {
                        for (i in 0 until participantList.size) {
                            val userptionss = JSONObject()
                            if (participantList.get(i).user_id.toString() ==
                                    WORKSPACEUSERID
                            ) {
                                continue
                            }

                            val jsonObjectuserUsers = JSONObject()
                            if (participantList.get(i).isExternalUser == 1) {
                                // For external users, a null, blank or literal "null" name falls
                                // back to the email; internal users keep the name as given.
                                if (participantList.get(i).name != null && participantList.get(i)
                                        .name!!.trim()
                                        .isNotEmpty() && participantList.get(
                                        i
                                    ).name!!.trim() != "null"
                                ) {
                                    jsonObjectuserUsers.put("name", participantList.get(i).name)
                                } else {
                                    jsonObjectuserUsers.put("name", participantList.get(i).email)
                                }
                            } else {
                                jsonObjectuserUsers.put("name", participantList.get(i).name)
                            }


                            jsonObjectuserUsers.put("avatar", participantList.get(i).userpic)
                            userptionss.put("user_profile_data", jsonObjectuserUsers)
                            userptionss.put("video_active", 0)
                            userptionss.put("audio_active", 1)
                            userptionss.put("is_host", 0)
                            userptionss.put(
                                "user_id",
                                participantList[i].user_id
                            )
                            userptionss.put("status", 0)
                            userptionss.put("video_muted", 1)
                            userptionss.put("audio_muted", 1)
                            userptionss.put("screen_share_active", 0)
                            userptionss.put("jointly_code_active", 0)
                            userptionss.put("control_screen", 0)
                            userptionss.put(
                                "is_external_user",
                                participantList.get(i).isExternalUser
                            )
                            usersDetails.put(
                                participantList.get(i).user_id.toString()
                                , userptionss
                            )
                        }
                    } catch (ex: Exception) {
                        Helper.printExceptions(ex)
                    }

                }

                // The member's own entry has status 1 and is_host 1 and is added under
                // WORKSPACEUSERID after the loop.
                val userObject = JSONObject()
                userObject.put("video_active", 0)
                userObject.put("audio_active", 1)
                userObject.put("is_host", 1)
                userObject.put(
                    "user_id",
                    WORKSPACEUSERID
                )
                userObject.put("status", 1)
                userObject.put("video_muted", 1)
                userObject.put("audio_muted", 1)
                userObject.put("screen_share_active", 0)
                userObject.put("jointly_code_active", 0)
                userObject.put("control_screen", 0)
                userObject.put("is_external_user", 0)

                val userEmulationObject = JSONObject()
                userEmulationObject.put("name", this.user!!.name)

                // A null, blank or literal "null" avatar is sent as an empty string.
                if (user!!.user_avatar != null && user!!.user_avatar!!.trim()
                        .isNotEmpty() && user!!.user_avatar!!.trim() != "null"
                ) {
                    userEmulationObject.put("avatar", user!!.user_avatar)
                } else {
                    userEmulationObject.put("avatar", "")

                }
                userObject.put("user_profile_data", userEmulationObject)

                usersDetails.put(WORKSPACEUSERID, userObject)

                jsonObject.put("user_id", WORKSPACEUSERID)
                jsonObject.put("workspace_id", WORKSPACEID)
                // call_type 3 is the same value passed to MediaRoom.initialize and to CallService
                // in the ack.
                jsonObject.put("call_type", 3)
                jsonObject.put("participants", usersDetails)
                jsonObject.put("group_id", "")
                jsonObject.put("meeting_id", meetingListModelss.meetingId)

                // The ack runs on the socket's thread. A first argument that is neither null nor
                // the string null is an error message, shown as a toast. Otherwise the second
                // argument, a JSONObject, supplies call_id and time. MediaRoom is initialised only
                // if it has not already started, and when a call preview is open nothing further
                // happens.
                MessengerApplication.callSocket!!
                    .emit(
                        "start_schedule_call", jsonObject,
                        Ack { args ->
                            if (args.isNotEmpty()) {
                                if (args[0] != null && args[0] != "null") {
                                    Utils.showToast(requireActivity(), args[0] as String)

                                } else if (args.size > 1 && args[1] != null && args[1] != "null") {

                                    val responseobj = args[1] as JSONObject
                                    if (!MediaRoom.isAlreadyStarted) {
                                        MediaRoom.getInstance().initialize(
                                            WORKSPACEUSERID,
                                            responseobj.optString("call_id"),
                                            3,
                                            false,
                                            true, false
                                        )
                                    }
                                    // With no preview open, the music player stops, CallService
                                    // starts with the participants and call ids, and the row is
                                    // removed on the main looper, where the adapter reads the
                                    // list.
                                    if (!Helper.getIscallPreview()) {
                                        Helper.stopMusicPlayer(
                                            requireActivity()
                                        )
                                        val callIntent = Intent(
                                            activity,
                                            CallService::class.java
                                        )
                                        callIntent.putExtra(
                                            "user_id",
                                            WORKSPACEUSERID
                                        )
                                        callIntent.putExtra(
                                            "workspace_userid",
                                            WORKSPACEUSERID
                                        )

                                        callIntent.putExtra(
                                            "initiator_id",
                                            WORKSPACEUSERID
                                        )
                                        callIntent.putExtra(
                                            "workspace_id",
                                            WORKSPACEID
                                        )
                                        callIntent.putExtra("call_type", 3)
                                        callIntent.putExtra("isAmCalling", true)
                                        callIntent.putExtra(
                                            "participants",
                                            usersDetails.toString()
                                        )
                                        callIntent.putExtra(
                                            "call_id",
                                            responseobj.optString("call_id")
                                        )

                                        callIntent.putExtra(
                                            "time",
                                            responseobj.optString("time")
                                        )

                                        callIntent.putExtra(
                                            "meeting_id",
                                            meetingListModelss.meetingId
                                        )
                                        callIntent.putExtra(
                                            "id",
                                            meetingListModelss.id.toString()
                                        )
                                        // waitformore is true when starting a call; the join
                                        // payload sends false.
                                        callIntent.putExtra("waitformore", true)
                                        callIntent.putExtra("is_group", true)
                                        callIntent.putExtra(
                                            "group_id",
                                            ""
                                        )
                                        callIntent.putExtra(
                                            "meeting_id",
                                            meetingListModelss.meetingId
                                        )
                                        requireActivity().startService(callIntent)
                                        Handler(Looper.getMainLooper()).post { removeTheMeetingFromList(meetingListModelss) }

                                    }
                                }
                            }
                        })
            }

        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

    }

    /**
     * Opens the host waiting screen with both ids and the model as a Serializable extra; the cast
     * requires MeetingListModel to implement Serializable.
     */
    fun openHostWaitingPage(meetingListModels: MeetingListModel?) {
        val callIntent1 = Intent(requireActivity(), CattleCallHostWaitingScreen::class.java)
        callIntent1.putExtra("workspace_id", WORKSPACEID)
        callIntent1.putExtra("workspace_userid", WORKSPACEUSERID)
        callIntent1.putExtra("model", meetingListModels as Serializable?)
        startActivity(callIntent1)
    }

    /**
     * Same two phases as startTheCall. With isAPi true, it fetches the meeting data and
     * getTheMeetingData calls back with false. With false, it needs a connected call socket and
     * emits meeting_call_data with the workspace and meetingId. The ack shows a first-argument
     * error, opens the host waiting screen when the second argument is null, or otherwise opens
     * the calling page for the call in the reply.
     */
    private fun joinTheCall(
        meetingListModelss: MeetingListModel, isAPi: Boolean,
        userObject: JSONObject
    ) {
        try {
            if (isAPi) {
                if (Utils.getConnectivityStatus(requireActivity())) {

                    val jsonObject = JSONObject()
                    jsonObject.put("id", meetingListModelss.id)
                    jsonObject.put("workspace_id", WORKSPACEID)
                    getTheMeetingData(
                        ApiHelper.getInstance().requestServer(
                            activity,
                            jsonObject,
                            Api.API_GET_MEETING_DATA
                        ),
                        meetingListModelss,
                        true
                    )


                } else {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )
                }
            } else {
                if (MessengerApplication.callSocket == null ||
                        !MessengerApplication.callSocket!!.connected()
                ) {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Check_network_connection)
                    )
                    return
                }

                val responseobjMessageID = JSONObject()
                responseobjMessageID.put("workspace_id", WORKSPACEID)
                responseobjMessageID.put("meeting_id", meetingListModelss.meetingId)


                MessengerApplication.callSocket!!.emit(
                        "meeting_call_data", responseobjMessageID,
                        Ack { args ->
                    if (args.isNotEmpty()) {
                        // A non-null first argument is an error: the pending model is cleared and
                        // the text is shown.
                        if (args[0] != null) {
                            this.startOrJoinMeetingModel = null
                            Utils.showToast(requireActivity(), args[0].toString())
                            return@Ack
                        } else if (args[1] != null) {
                            try {
                                val responseobj = args[1] as JSONObject
                                if (!MediaRoom.isAlreadyStarted) {
                                    MediaRoom.getInstance().initialize(
                                            WORKSPACEUSERID,
                                            responseobj.optString("call_id"),
                                            responseobj.optInt("call_type"),
                                            false,
                                            true, false
                                    )
                                }

                                val participants =
                                        responseobj.optJSONObject("participants_data")

                                // If the member already has status 1 in participants_data, the
                                // join stops with a toast instead of opening a second calling
                                // page.
                                if (participants.has(WORKSPACEUSERID) && participants.optJSONObject(
                                        WORKSPACEUSERID
                                        )
                                        .optInt("status") == 1
                                ) {
                                    this.startOrJoinMeetingModel = null
                                    Utils.showToast(
                                        requireActivity(),
                                        getString(R.string.you_are_already_in_call)
                                    )
                                    return@Ack
                                }


                                // Payload for Navigation.callingPageservice: the reply's
                                // initiator, call id, time, call type and participants, plus this
                                // meeting's ids, with waitformore and joincall both false.
                                val jsonObject = JSONObject()
                                jsonObject.put("user_id", WORKSPACEUSERID)
                                jsonObject.put("initiator_id", responseobj.optString("initiator_id"))
                                jsonObject.put("call_id", responseobj.optString("call_id"))
                                jsonObject.put("time", responseobj.optString("time"))
                                jsonObject.put(
                                        "participants",
                                        responseobj.optJSONObject("participants_data").toString()
                                )
                                jsonObject.put("workspace_id", WORKSPACEID)
                                jsonObject.put("call_type", responseobj.optInt("call_type"))
                                jsonObject.put("is_group", true)
                                jsonObject.put("meeting_id", meetingListModelss.meetingId)
                                jsonObject.put("id", meetingListModelss.id.toString())
                                jsonObject.put("waitformore", false)
                                jsonObject.put("joincall", false)
                                jsonObject.put("workspace_userid", WORKSPACEUSERID)

                                // Before the page opens, what 5 is sent to the current call view
                                // handler and the video conference handler, each only when it is
                                // registered and a call or conference is active.
                                if (Helper.isInCall() && HandlerHolder.callerView != null) {
                                    HandlerHolder.callerView.obtainMessage(
                                            5
                                    ).sendToTarget()
                                }

                                if (Helper.isConf() && HandlerHolder.videoConferenceHandler != null) {
                                    HandlerHolder.videoConferenceHandler.obtainMessage(
                                            5
                                    ).sendToTarget()
                                }
                                Navigation.callingPageservice(
                                        requireActivity(),
                                        jsonObject,
                                        false
                                )

                                // After the page opens, the fork-out flag is reset, the
                                // conversation handler gets what 55, the row is removed on the
                                // main looper and the pending model is cleared.
                                Helper.setIsinForkoutOrAdvance(false)
                                if (HandlerHolder.conversationHandler != null) {
                                    HandlerHolder.conversationHandler.obtainMessage(
                                            55
                                    ).sendToTarget()
                                }

                                Handler(Looper.getMainLooper()).post { removeTheMeetingFromList(meetingListModelss) }

                                this.startOrJoinMeetingModel = null

                            } catch (ex: Exception) {
                                Helper.printExceptions(ex)
                            }
                        } else if (args[1] == null) {

                            // No error and no call data: the host waiting screen opens instead.
                            openHostWaitingPage(meetingListModelss);
                            this.startOrJoinMeetingModel = null

                        }
                    }
                })
            }
        } catch (ex: Exception) {
            Helper.printExceptions(ex)
        }

    }

    private fun joinTheCallAckEnded(
        paramForkOut: JSONObject,
        args: Array<Any?>
    ) {
        if (args.isNotEmpty()) {
            if (args[0] != null && args[0] != "null") {
                try {
                    paramForkOut.put("call_ended", 1)
                } catch (e: JSONException) {
                    Helper.printExceptions(e)

                }

                Helper.setJoincallMessageID(JSONObject())
                paramForkOut.optString("message_id")


                Utils.showToast(requireActivity(), args[0] as String)


            } else if (args.size > 1 && args[1] != null && args[1] != "null") {
                val responseobj = args[1] as JSONObject
            }
        }
    }

    /**
     * Checks meeting_status, rebuilds participantList from data.users and continues the start or
     * join with isAPi false. Statuses 0, 2 and 3 each show their toast and return before the
     * participants are read; any other value proceeds as 1 does. An unsuccessful reply skips all
     * of this and only closes the progress.
     */
    private fun getTheMeetingData(
        jsonObject: JSONObject?,
        meetingListModel: MeetingListModel,
        isJoinCall: Boolean
    ) {
        if (jsonObject != null && jsonObject.optBoolean("success")) {

            if (participantList != null && participantList.size > 0) {
                participantList.clear()
            }

            dataObject = jsonObject.optJSONObject("data")

            if (dataObject.optInt("meeting_status") != 1) {
                if (dataObject.optInt("meeting_status") == 0) {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Meeting_cancelled)
                    )
                    return
                } else if (dataObject.optInt(
                        "meeting_status"
                    ) == 2
                ) {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Meeting_already_completed)
                    )
                    return
                } else if (dataObject.optInt("meeting_status") == 3) {
                    Utils.showToast(
                        requireActivity(),
                        getString(R.string.Meeting_Rescheduled)
                    )
                    return
                }
            }

            val meetingParticipant = dataObject.optJSONObject("users")
            val memberIds: MutableIterator<String> = meetingParticipant.keys()
            while (memberIds.hasNext()) {
                try {

                    val key = memberIds.next()
                    // Only object values become participants. Each entry is parsed in its own try,
                    // so one bad entry does not stop the rest.
                    if (meetingParticipant[key] is JSONObject) {
                        val jObjects = meetingParticipant.getJSONObject(key)
                        val participantUsers =
                            ParticipantUsers()
                        participantUsers.user_id =
                            jObjects.optString("user_id")
                        participantUsers.name = jObjects.optString("name")
                        participantUsers.email = jObjects.optString("email")
                        participantUsers.meetingUsetStatus = jObjects.optInt("status")
                        participantUsers.isHost = jObjects.optInt("is_host")
                        participantUsers.userpic =
                            jObjects.optString("avatar")

                        participantUsers.isExternalUser =
                            jObjects.optInt("is_external")
                        participantList.add(participantUsers)

                    }
                } catch (ex: Exception) {
                    Helper.printExceptions(ex)
                }

            }

            // With no participants read, neither second-phase call runs and nothing is shown.
            if (participantList != null && participantList.size > 0) {

                if (isJoinCall) {
                    // Connectivity is checked again because the fetch took time, and the second
                    // phase needs the socket.
                    if (Utils.getConnectivityStatus(requireActivity())) {
                        joinTheCall(
                            meetingListModel,
                            false, meetingParticipant
                        )
                    } else {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Check_network_connection)
                        )
                    }
                } else {
                    if (Utils.getConnectivityStatus(requireActivity())) {
                        startTheCall(
                            meetingListModel,
                            false
                        )

                    } else {
                        Utils.showToast(
                            requireActivity(),
                            getString(R.string.Check_network_connection)
                        )
                    }
                }
            }
        }
        Helper.closeProgress(requireActivity())
    }

}
