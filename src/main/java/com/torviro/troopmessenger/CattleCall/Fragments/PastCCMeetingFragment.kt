/*
 * Shows a workspace's past meetings in a RecyclerView and fetches them from the server on
 * background threads. Once the views are set up, a worker thread calls getTheMeetings, which sends
 * the workspace id and parses each returned meeting into a MeetingListModel with local dates and
 * times. The parsed rows go to the main looper, where they are appended to pastMeetingList and
 * setTheAdapter marks date groups and notifies the adapter. A swipe or message 22151 on the shared
 * HandlerHolder handler runs refreshList, which clears the list and fetches again unless a load is
 * running. A scroll listener keeps a sticky date header in step with the first visible row, and a
 * tap in the adapter opens that meeting's page.
 */
package com.torviro.troopmessenger.CattleCall.Fragments

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.CattleCall.Adapter.CCMetingAdapter
import com.torviro.troopmessenger.CattleCall.CattleCallMeetingActivity
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Helper.Companion.printExceptions
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView
import com.torviro.troopmessenger.Helpers.Navigation
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import com.torviro.troopmessenger.listner.RecyclerScrollListener

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Both ids default to empty, and an empty WORKSPACEID makes onCreateView take the ids held by
 * CattleCallMeetingActivity; WORKSPACEID is the only value sent with the request, and both ids go
 * to the meeting page.
 */
class PastCCMeetingFragment(WORKSPACEID: String = "", WORKSPACEUSERID: String = "") : Fragment(),View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    var rootView: View? = null
    var adapter: CCMetingAdapter ?= null
    /**
     * The adapter is given this same list instance, so it is only changed in place (clear, addAll,
     * setSpace flags) and never reassigned, or the adapter would keep showing the old list.
     */
    var pastMeetingList = ArrayList<MeetingListModel>()
    var WORKSPACEID = WORKSPACEID
    var WORKSPACEUSERID = WORKSPACEUSERID
    /**
     * Set to true when a fetch starts and back to false once the response is handled; refreshList
     * returns early while it is true, so a swipe during a load starts no second request. It is
     * written on worker threads and read on the main thread.
     */
    var isLoading = false
    var linearLayoutManager: LinearLayoutManager?=null
    /**
     * Holds the first visible adapter position from the latest scroll; the header branch for
     * positions 0 and 1 reads it.
     */
    var visible_postion = 0
    var totalItemCount = 0
    var pastVisiblesItems = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fragment the system restores (rotation, process death) is made without ids, before
        // the host's handleIntent has set the shared ones: it takes them here.
        if (WORKSPACEID.isEmpty()) {
            WORKSPACEID = CattleCallMeetingActivity.WORKSPACEID
            WORKSPACEUSERID = CattleCallMeetingActivity.WORKSPACEUSERID
        }
        rootView = inflater.inflate(R.layout.ccmeeting_pastlist_layout, container, false)
        // Other code reaches this fragment through HandlerHolder.pastMeetingHandler to ask for a
        // refresh; onDestroyView clears it, so messages can't call requireView on a fragment whose
        // view is gone.
        HandlerHolder.pastMeetingHandler = uiHanlder
        return rootView
    }

    override fun onDestroyView() {
        HandlerHolder.pastMeetingHandler = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<PoppinsRegularTextView>(R.id.ptvNodataText).text = getString(R.string.No_past_meetings)
        requireView().findViewById<ImageView>(R.id.pfabSeach).setOnClickListener(this)
        // The add button starts hidden but still gets the click listener; hideSearchView makes it
        // visible again, and onClick has no case for it.
        requireView().findViewById<ImageView>(R.id.pfabAddButton).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.pfabAddButton).setOnClickListener(this)
        linearLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.prcvmetingList)
            .layoutManager = linearLayoutManager
        // The sticky header follows the theme: dark uses the unselected background with accent
        // text, and any other theme uses the selected background with white text.
        requireView().findViewById<RelativeLayout>(R.id.prlMeetingDateA).background = ContextCompat.getDrawable(requireActivity(), if(Theme.PRESENT_THEME == Theme.THEME_DARK)R.drawable.meeting_date_unselect_bg else R.drawable.meeting_date_select_bg)
        requireView().findViewById<ImageView>(R.id.pnoMeetings).setImageResource(R.drawable.ic_no_pastmeetings)
        requireView().findViewById<TextView>(R.id.ptvMeetingMonthA).setTextColor(ContextCompat.getColor(requireActivity(), if(Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorAccent else R.color.white_color))
        requireView().findViewById<TextView>(R.id.ptvMeetingDateA).setTextColor(ContextCompat.getColor(requireActivity(), if(Theme.PRESENT_THEME == Theme.THEME_DARK)R.color.colorAccent else R.color.white_color))
        requireView().findViewById<ImageView>(R.id.pivSearchClear).setOnClickListener(this)
        val matrix  = ColorMatrix()
        // A saturation of 0 turns the empty-state image grayscale.
        matrix.setSaturation(0.0f)
        val filters = ColorMatrixColorFilter(matrix)
        requireView().findViewById<ImageView>(R.id.pnoMeetings).colorFilter = filters
        requireView().findViewById<PoppinsRegularEd>(R.id.petSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                // Clearing the text in hideSearchView also fires this watcher, so it returns early
                // whenever the fragment isn't visible rather than touching views.
                if(!isVisible) return
                var text = requireView().findViewById<PoppinsRegularEd>(R.id.petSearch).text.toString()
                //replacing spaces from start to the end replacing where after having any characters
                text = text.replace("^\\s+(?=.)".toRegex(), "")
                // The trimmed text only picks the icon (close when empty, mic otherwise); the list
                // is not filtered here.
                if (text.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.pivSearchClear)
                        .setImageResource(R.drawable.ic_close_search_svg)
                } else {
                    requireView().findViewById<ImageView>(R.id.pivSearchClear)
                        .setImageResource(R.drawable.ic_search_mic_svg)
                }
            }
        })

        // The adapter reports a tapped row through adapterHandler, which opens that meeting.
        adapter = CCMetingAdapter(requireActivity(), pastMeetingList, adapterHandler, 1)
        requireView().findViewById<RecyclerView>(R.id.prcvmetingList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.prcvmetingList)
            .addOnScrollListener(recyclerScrollListener)
        // When offline no fetch starts, and the list stays empty until a refresh succeeds.
        if (Utils.getConnectivityStatus(requireActivity())) {
            val runnable = Runnable {
                try {
                    // The one-second wait happens on the worker thread, so the UI is not held up;
                    // getTheMeetings then runs on that same thread.
                    Thread.sleep(1000)
                    getTheMeetings()
                } catch (e: Exception) {
                    printExceptions(e)
                }
            }
            Thread(runnable).start()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.pswipeRefresh).setOnRefreshListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pfabSeach -> {
                showTheSearchView()
            }
            R.id.pivSearchClear -> {
                hideSearchView()
            }
        }
    }

    override fun onRefresh() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.pswipeRefresh) != null)
        // The spinner is switched off at once rather than when the data arrives; refreshList does
        // the reload.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pswipeRefresh).isRefreshing = false
        refreshList()
    }

    private fun openSingleMeetingPage(meetingListModel: MeetingListModel) {
        Navigation.openMeetingPage(activity, meetingListModel, WORKSPACEID, WORKSPACEUSERID, false)
    }

    /**
     * A Handler made without a looper binds to the thread that creates the fragment, so
     * refreshList runs on that thread's looper.
     */
    var uiHanlder: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // list refresh request
            if (msg.what == 22151) {
                refreshList()
            }
        }
    }
    var adapterHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The adapter sends what 0 with the tapped MeetingListModel as obj; other codes are
            // ignored.
            if (msg.what == 0) {
                val model = msg.obj as MeetingListModel
                openSingleMeetingPage(model)
            }
        }
    }
    var recyclerScrollListener: RecyclerScrollListener = object : RecyclerScrollListener() {
        override fun onScrollUp() {}
        override fun onScrollDown() {}
        override fun onScroll(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            // Any exception while updating the header is caught below and logged by
            // printExceptions, so a failed update never stops the scroll.
            try {
                if (requireView().findViewById<RelativeLayout>(R.id.prlMeetingDateA) != null && pastMeetingList.size > 0) {
                    requireView().findViewById<RelativeLayout>(R.id.prlMeetingDateA).visibility =
                        View.VISIBLE
                }
                // findFirstVisibleItemPosition gives -1 when no row is laid out.
                visible_postion = linearLayoutManager!!.findFirstVisibleItemPosition()
                // get postion and check the date to set top
                if (requireView().findViewById<TextView>(R.id.ptvMeetingMonthA) != null
                    && linearLayoutManager!!.findFirstVisibleItemPosition() > 1) {
                    val first_visible_position = linearLayoutManager!!.findFirstVisibleItemPosition()
                    if (pastMeetingList[first_visible_position].meetingDate != null) {
                        // The header text changes only when the first visible row's day name
                        // differs from the one shown, compared in lower case with the default
                        // locale. For example, scrolling from a Monday row to a Tuesday row
                        // updates the header, and a second Monday row leaves it unchanged.
                        if (!requireView().findViewById<TextView>(R.id.ptvMeetingDayA).text.toString()
                                .lowercase(
                                    Locale.getDefault()
                                )
                                .equals(
                                    pastMeetingList[first_visible_position].meetingDayName!!.lowercase(
                                        Locale.getDefault()
                                    )
                                )
                        ) {
                            // The update is posted and runs after this scroll callback, so it
                            // checks the list size again because a refresh may have cleared the
                            // list in between.
                            Handler(Looper.getMainLooper()).post(Runnable {
                                if (pastMeetingList != null && pastMeetingList.size > 0 && pastMeetingList.size > first_visible_position) {
                                    requireView().findViewById<TextView>(R.id.ptvMeetingDateA).text =
                                        pastMeetingList[first_visible_position].meetingDayDate
                                    requireView().findViewById<TextView>(R.id.ptvMeetingDayA).text =
                                        pastMeetingList[first_visible_position].meetingDayName
                                    requireView().findViewById<TextView>(R.id.ptvMeetingMonthA).text =
                                        pastMeetingList[first_visible_position].meetingDayMonth
                                }
                            })
                        }
                    }
                } else {
                    // Positions 0 and 1 use visible_postion from above; the header is filled with
                    // the same three fields as in the branch above.
                    if (requireView().findViewById<TextView>(R.id.ptvMeetingMonthA) != null) {
                        if (pastMeetingList.size > 0) {
                            if (pastMeetingList[visible_postion] != null) {
                                if (!requireView().findViewById<TextView>(R.id.ptvMeetingDayA).text.toString()
                                        .lowercase(
                                            Locale.getDefault()
                                        )
                                        .equals(
                                            pastMeetingList[visible_postion].meetingDayName!!.lowercase(
                                                Locale.getDefault()
                                            )
                                        )
                                ) {
                                    Handler(Looper.getMainLooper()).post(Runnable {
                                        if (requireView().findViewById<TextView>(R.id.ptvMeetingMonthA) != null) {
                                            if (pastMeetingList != null && pastMeetingList.size > 0) {
                                                if (pastMeetingList[visible_postion] != null) {
                                                    requireView().findViewById<TextView>(R.id.ptvMeetingMonthA).text =
                                                        pastMeetingList[visible_postion].meetingDayMonth
                                                    requireView().findViewById<TextView>(R.id.ptvMeetingDayA).text =
                                                        pastMeetingList[visible_postion].meetingDayName
                                                    requireView().findViewById<TextView>(R.id.ptvMeetingDateA).text =
                                                        pastMeetingList[visible_postion].meetingDayDate
                                                }
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                printExceptions(e)
            }
        }
    }

    /**
     * Runs on a worker thread; requestServer is called synchronously with the workspace id, and
     * its result, possibly null, goes to the parser overload below.
     */
    private fun getTheMeetings(){
        try {
            isLoading = true
            var `object` = JSONObject()
            `object`.put("workspace_id", WORKSPACEID)
            val jsonObject = ApiHelper.getInstance()
                .requestServer(activity, `object`, Api.API_GET_CALL_ARCHIVE_MEETINGS)
            getTheMeetings(jsonObject)
        } catch (e: Exception) {
            printExceptions(e)
        }
    }

    /**
     * Appends every meeting in the response to pastMeetingList, on the main looper, and never
     * clears it first; refreshList does the clearing. A null response, or success false, leaves
     * the list unchanged.
     */
    private fun getTheMeetings(jsonObject: JSONObject?){
        if (jsonObject != null) {
            // optBoolean gives false when "success" is missing, so such a response adds nothing.
            val success = jsonObject.optBoolean("success")
            if (success) {
                // Rows are collected in a local list first so that pastMeetingList is only changed
                // inside the main-looper post below.
                val rows = ArrayList<MeetingListModel>()
                val meetings: JSONArray? = jsonObject.optJSONArray("meetings")
                if (meetings != null && meetings.length() > 0) {
                    for (single_meeting in 0 until meetings.length()) {
                        var meetingListModel = MeetingListModel()
                        // optInt and optString give 0 and "" for missing keys, so a meeting
                        // without an id gets 0 and missing text fields become empty strings.
                        meetingListModel.id = (meetings.optJSONObject(single_meeting).optInt("id")).toLong()
                        meetingListModel.meetingId = (meetings.optJSONObject(single_meeting).optString("meeting_id"))
                        meetingListModel.meetingTitle = (meetings.optJSONObject(single_meeting).optString("title"))
                        meetingListModel.meetingDescription = (meetings.optJSONObject(single_meeting).optString("description"))
                        val localdate = meetings.optJSONObject(single_meeting).optString("meeting_date")
                        val defaultSdf = SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.getDefault()
                        )
                        // A ParseException anywhere in this block leaves the date and time fields
                        // after the failing step unset, yet the meeting is still added with the
                        // fields set after the catch.
                        try {
                            val date = defaultSdf.parse(localdate)
                            val UTCdate = SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.getDefault()
                            ).format(date)
                            val dateacctolocal = Helper.utcDateToLocalDate(UTCdate)
                            // for local
                            meetingListModel.meetingDate = dateacctolocal
                            val utcStartTime = meetings.optJSONObject(single_meeting).optString("meeting_start_time")
                            val utcStartTimetolocal =
                                Helper.utcDateTimeToLocal(utcStartTime)
                            val dateFormat =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            // Helper.utcDateTimeToLocal must return "yyyy-MM-dd HH:mm:ss" text, or
                            // this parse throws and the rest of the block is skipped.
                            val convertedDate = dateFormat.parse(utcStartTimetolocal)
                            val newDateFormat =
                                SimpleDateFormat("hh:mm aa", Locale.getDefault())
                            // "hh:mm aa" is a 12-hour clock with a marker, so a local 14:05:00
                            // shows as "02:05 PM" in an English locale.
                            meetingListModel.meetingStartTime = (newDateFormat.format(convertedDate))
                            meetingListModel.meetingActualStartDate = utcStartTimetolocal
                            val utcEndTime = meetings.optJSONObject(single_meeting).optString("meeting_end_time")
                            val utcEndTimetolocal =
                                Helper.utcDateTimeToLocal(utcEndTime)
                            val convertedDateEndTime = dateFormat.parse(utcEndTimetolocal)
                            val newDateFormatEndTime =
                                SimpleDateFormat("hh:mm aa", Locale.getDefault())
                            meetingListModel.meetingActualEndDate = utcEndTimetolocal
                            meetingListModel.meetingToTime = (newDateFormatEndTime.format(convertedDateEndTime))
                            if (meetings.optJSONObject(single_meeting).has("meeting_status")) {
                                meetingListModel.meetingStatus = (meetings.optJSONObject(single_meeting).optInt("meeting_status"))
                            } else {
                                // -1 marks a missing status, which optInt alone would report as 0.
                                meetingListModel.meetingStatus = (-1)
                            }
                            // Helper.printDifference takes the end time first and the start time
                            // second.
                            meetingListModel.meetingDuration = Helper.printDifference(convertedDateEndTime, convertedDate)
                            val DD = SimpleDateFormat("dd", Locale.getDefault())
                            val MON = SimpleDateFormat("MMM", Locale.getDefault())
                            // Day and month come from the server date held in date, while
                            // meetingDate and the day name come from dateacctolocal.
                            meetingListModel.meetingDayDate = DD.format(date)
                            meetingListModel.meetingDayMonth = MON.format(date)
                            val sdf =
                                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            val mdate = sdf.parse(dateacctolocal)
                            val meeting_date = TimeHelper.getInstance().getTheDayFromDate(mdate)
                            meetingListModel.meetingDayName = (meeting_date)
                        } catch (e: ParseException) {
                            printExceptions(e)
                        }
                        meetingListModel.acceptRejectButtonStatus = (meetings.optJSONObject(single_meeting).optInt("button_status"))
                        meetingListModel.pariticipantCount = (meetings.optJSONObject(single_meeting).optInt("count"))
                        meetingListModel.usetStatus = (meetings.optJSONObject(single_meeting).optInt("user_status"))
                        meetingListModel.meetingHostName = (meetings.optJSONObject(single_meeting).optString("host_name"))
                        meetingListModel.meetingHostId = (meetings.optJSONObject(single_meeting).optString("host_id"))
                        rows.add(meetingListModel)
                    }
                }
                // The flag is cleared before the post, so a refresh can begin before these rows
                // reach the list.
                isLoading = false
                // Adding the rows and calling setTheAdapter in one runnable means setTheAdapter
                // sees the new rows and runs on the main thread.
                Handler(Looper.getMainLooper()).post { pastMeetingList.addAll(rows); setTheAdapter() }
            }
        }
        // This also clears the flag for a null response or success false, so refreshList isn't
        // blocked afterwards.
        isLoading = false
        if (isVisible) {
            Handler(Looper.getMainLooper()).post(Runnable {
                // The progress dialog is closed only while the fragment is visible, and through a
                // post so it runs on the main thread.
                Helper.closeProgress(requireActivity())
            })
        }
    }


    /**
     * Called on the main looper right after the rows are added; the view changes are posted
     * after it. Does nothing while the fragment is not visible; the rows stay in the list.
     */
    private fun setTheAdapter() {
        // Skipping here leaves the rows in the list without fresh setSpace flags and without an
        // adapter notify until the next call.
        if (!isVisible) {
            return
        }
        // for arrange where space has to set
        var previous_date: String? = null
        if (pastMeetingList != null && pastMeetingList.size > 0) {
            // The view changes are posted, so they run after this call returns, once the flags
            // below are set.
            Handler(Looper.getMainLooper()).post {
                if (requireView().findViewById<RelativeLayout>(R.id.prlNoData) != null) {
                    if (isVisible) {
                        requireView().findViewById<RelativeLayout>(R.id.prlNoData).setVisibility(View.GONE)
                        (requireView().findViewById<View>(R.id.pllStickeyHeader) as LinearLayout).setVisibility(
                            View.VISIBLE
                        )
                    }
                }
            }
            // Marks the first row of each run of equal meetingDate values, comparing each row to
            // the start of the current run. Dates A, A, B, A give true, false, true, true. Rows
            // with a null meetingDate each get true, because previous_date stays null.
            for (i in pastMeetingList.indices) {
                val meeting_date = pastMeetingList[i].meetingDate
                if (previous_date != null && previous_date == meeting_date) {
                    pastMeetingList[i].setSpace = false
                } else {
                    pastMeetingList[i].setSpace = true
                    previous_date = pastMeetingList[i].meetingDate
                }
            }
            Handler(Looper.getMainLooper()).post {
                if ((adapter != null)) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }else{
            // Reached when the list is still empty after a response is handled: the no-data panel
            // is shown and the sticky header is hidden.
            Handler(Looper.getMainLooper()).post (Runnable{
                requireView().findViewById<RelativeLayout>(R.id.prlNoData).setVisibility(View.VISIBLE)
                (requireView().findViewById<View>(R.id.pllStickeyHeader) as LinearLayout).setVisibility(
                    View.GONE
                )
            })
        }
    }

    /**
     * Both floating buttons are hidden while the search bar is open.
     */
    private fun showTheSearchView(){
        requireView().findViewById<RelativeLayout>(R.id.prlSearch).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.pfabSeach).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.pfabAddButton).visibility = View.GONE
    }

    private fun hideSearchView(){
        // Clearing the text fires the watcher, which resets the clear icon while the fragment is
        // visible.
        requireView().findViewById<PoppinsRegularEd>(R.id.petSearch).text!!.clear()
        requireView().findViewById<RelativeLayout>(R.id.prlSearch).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.pfabSeach).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.pfabAddButton).visibility = View.VISIBLE
    }

    /**
     * Called from onRefresh and from uiHanlder on message 22151. The steps run in order: check the
     * network, return if a load is running, empty the list, notify the adapter, then fetch on a
     * new thread.
     */
    private fun refreshList() {
        if (!Utils.getConnectivityStatus(requireActivity())) {
            Utils.showToast(
                requireActivity(),
                getString(R.string.Check_network_connection)
            )
            return
        }
        if (isLoading) {
            return
        }
        if (pastMeetingList != null && pastMeetingList.size > 0) {
                // getTheMeetings only appends, so this clear is what stops the new response from
                // duplicating the old rows.
                pastMeetingList.clear()
        }
        Handler(Looper.getMainLooper()).post {
            // The notify is posted so the adapter shows the empty list while the new request runs.
            if (adapter != null) adapter!!.notifyDataSetChanged()
        }
        val runnable = Runnable { getTheMeetings() }
        Thread(runnable).start()
    }
}
