/*
 * Binds a list of meeting rows into a RecyclerView and routes user actions back to the owning
 * screen. For each row, onBindViewHolder parses the stored start and end timestamps against the
 * current time, and the resulting Helper flags decide which controls appear: a Join or Start
 * button, the accept/maybe/reject buttons, a status icon beside the title, or a
 * cancelled/rescheduled label. Row and button taps are not handled here; they are posted as
 * Handler messages carrying the row's model. RSVP taps call the server through ApiHelper, and on
 * success the adapter updates the stored row status and rebinds only that item. fragmentType
 * selects between the interactive layout (0) and a read-only layout with a meeting-status label
 * (any other value).
 */
package com.torviro.troopmessenger.CattleCall.Adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Api.Api
import com.torviro.troopmessenger.Api.ApiHelper
import com.torviro.troopmessenger.CattleCall.CattleCallMeetingActivity
import com.torviro.troopmessenger.CattleCall.Model.MeetingListModel
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

class CCMetingAdapter(
    var context: Context,
    meetingList: ArrayList<MeetingListModel>,
    handler: Handler, type: Int
) :
    RecyclerView.Adapter<CCMetingAdapter.ViewHolder>() {
    /**
     * Backing list read by both onBindViewHolder and getItemCount; setData swaps it and
     * callTheUserStatusApi writes into it, so every position refers to this list.
     */
    var meetingListModels: ArrayList<MeetingListModel> = meetingList
    /**
     * Receives all tap events as Message objects whose what code selects the action and whose obj
     * is the tapped MeetingListModel.
     */
    var uiHandelr: Handler = handler
    /**
     * 0 enables the Join/Start and RSVP controls and hides tvMeetingStatus; any other value hides
     * those controls and shows the meeting-status label instead.
     */
    var fragmentType: Int = type
    var adapter: CCMetingAdapter? = null


    /**
     * Each row inflates ccmeeting_list_item; the ViewHolder caches its child views once so binding
     * does not repeat findViewById.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.ccmeeting_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind resets visibility and drawables on every branch it touches, because holders are
     * recycled and would otherwise keep state from the previous row. meetingTitle,
     * meetingActualStartDate, meetingHostName, meetingStartTime and meetingToTime must be
     * non-null, since they are read with !!.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val meetingListModel = meetingListModels[position]
        holder.tvMeetingCount.text =
            meetingListModel.pariticipantCount.toString()
        // The trim predicate removes leading and trailing characters whose code is at or below a
        // space, which includes control characters as well as plain spaces.
        holder.tvMeetingTitle.text = meetingListModel.meetingTitle!!.trim { it <= ' ' }
        val meetingActualStartDate = meetingListModel.meetingActualStartDate!!
        //CURRENT TIME
        val currentTime = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).format(System.currentTimeMillis())
        // These defaults stand if parsing throws: no Join/Start button, "0 mins" as the duration
        // text, and theremainingCCTime false, which in the interactive layout hides both button
        // rows.
        var theContinueOrJoinMeeting = false
        var theremainingTime = "0 mins"
        var theremainingCCTime = false
        // The current time is formatted to text and then parsed back with the same pattern, so
        // both dates are compared at whole-second precision; a clock reading ending in 742 ms is
        // compared as the same second with 0 ms.
        try {
            //MEETING ACTUAL START DATE
            val meetingStartDate = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
            ).parse(meetingActualStartDate)
            //CURRENT DATE
            val currentDate = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
            ).parse(currentTime)
            // The result is set before the end date is parsed, so if only meetingActualEndDate is
            // malformed, this flag can be true while the remaining-time text stays "0 mins" and
            // theremainingCCTime stays false.
            theContinueOrJoinMeeting = Helper.checkTheTimeDifferForJoinOrStart(
                meetingStartDate,
                currentDate
            )
            //MEETING ACTUAL END DATE
            val meetingEndDate = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
            ).parse(meetingListModel.meetingActualEndDate)
            // Text shown in tvMeetingStartDuration when the join/start window is open; computed
            // from the start date and the current time only.
            theremainingTime = Helper.getTheremainingTime(meetingStartDate, currentDate)!!
            // Compares the current time with the actual end date; in the interactive layout a
            // false value hides both the Join row and the RSVP row.
            theremainingCCTime =
                Helper.getTheremainingCCTime(currentDate, meetingEndDate)

        } catch (e: ParseException) {
            // Parse failures are only logged, and the row still binds using the defaults above
            // rather than being skipped.
            Helper.printExceptions(e)
        }


        // setSpace marks the first row of a date group, which shows the date header; the other
        // rows in the group hide it but keep its space (INVISIBLE) so their content stays aligned.
        if (meetingListModel.setSpace) {

            // The very first row uses the unselected date background and hides the bottom divider,
            // while later group headers get the theme-specific selected background and show the
            // divider.
            if (position == 0) {
                holder.viewBottom.visibility = View.GONE
                holder.rlMeetingDate.background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.meeting_date_unselect_bg
                    )
                holder.tvMeetingDate.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.colorAccent
                    )
                )

                holder.tvMeetingMonth.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.colorAccent
                    )
                )
            } else {
                holder.tvMeetingDate.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.colorAccent
                    )
                )

                holder.tvMeetingMonth.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.color.white_color else R.color.colorAccent
                    )
                )

                holder.rlMeetingDate.background =
                    ContextCompat.getDrawable(
                        context,
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.meeting_date_select_bg else R.drawable.meeting_date_select_bg_light
                    )
                holder.viewBottom.visibility = View.VISIBLE
            }



            // The header texts are set only for group-start rows; other rows leave stale header
            // text in place, which is harmless because the header is invisible for them.
            holder.llStickeyHeader.visibility = View.VISIBLE
            holder.tvMeetingDate.text = meetingListModel.meetingDayDate
            holder.tvMeetingMonth.text = meetingListModel.meetingDayMonth
            holder.tvMeetingDay.text = meetingListModel.meetingDayName
        } else {
            holder.llStickeyHeader.visibility = View.INVISIBLE
            holder.viewBottom.visibility = View.GONE
        }




        if (theContinueOrJoinMeeting) {
            holder.tvMeetingStartDuration.text = theremainingTime
        }
        // 140: join a meeting hosted by someone else, 152: start the meeting
        holder.tvMeetingJoin.setOnClickListener { v: View? ->
            if (!meetingListModel.meetingHostId.equals(
                    CattleCallMeetingActivity.WORKSPACEUSERID
                ) && fragmentType == 0
            ) {
                // A non-host in the interactive layout gets code 140 (join); a host, or any row in
                // a non-zero fragmentType, gets code 152 (start).
                uiHandelr.obtainMessage(140, meetingListModel)
                    .sendToTarget()
            } else {
                uiHandelr.obtainMessage(
                    152,
                    meetingListModel
                )
                    .sendToTarget()
            }
        }
        // 0: open the meeting info
        holder.itemView.setOnClickListener {
            // The row tap always sends code 0 with the model, whatever the layout or the user's
            // role.
            uiHandelr.obtainMessage(
                0,
                meetingListModel
            )
                .sendToTarget()
        }
        // The host name is passed through Helper.captilizeText before display.
        holder.tvMeetingHostName.text =
            Helper.captilizeText(meetingListModel.meetingHostName!!)
        // The start and end times are lowercased in the default locale and joined with two spaces
        // on each side of the dash.
        holder.tvMeetingTime.text =
            "${meetingListModel.meetingStartTime!!.lowercase(Locale.getDefault())}  -  ${
                meetingListModel.meetingToTime!!.lowercase(Locale.getDefault())
            }"

        // The control layout is decided in this order: first whether the meeting can still be
        // joined (theremainingCCTime), then whether the current user is the host, then the join
        // window and the RSVP state.
        if (fragmentType == 0) {

            if (!theremainingCCTime) {
                holder.rlAcceptRejcetView.visibility = View.GONE
                holder.rlJoinView.visibility = View.GONE
                holder.tvMeetingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            } else if (!meetingListModel.meetingHostId!!.equals(
                    CattleCallMeetingActivity.WORKSPACEUSERID
                )
                && fragmentType == 0
            ) {
                // A non-host sees Join only inside the join window; outside it, the Join row is
                // hidden.
                if (theContinueOrJoinMeeting) {
                    holder.rlAcceptRejcetView.visibility = View.GONE
                    holder.rlJoinView.visibility = View.VISIBLE
                    holder.tvMeetingJoin.text = context.getString(R.string.Join)
                } else {
                    holder.rlJoinView.visibility = View.GONE
                }
                // RSVP controls appear only when acceptRejectButtonStatus is 1. A usetStatus of 0
                // means no answer yet: the buttons show unless the join window is already open.
                // Any other status replaces the buttons with a small icon at the end of the title.
                if (meetingListModel.acceptRejectButtonStatus == 1) {
                    if (meetingListModel.usetStatus == 0) {
                        holder.tvMeetingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        if (!theContinueOrJoinMeeting) {
                            holder.rlAcceptRejcetView.visibility = View.VISIBLE
                        }
                    } else {
                        // ic_recall_icon is the fallback for usetStatus values other than 1, 2 or
                        // 3; those three map to the green, red and yellow small icons.
                        var rightDraw = ContextCompat.getDrawable(context, R.drawable.ic_recall_icon)
                        when (meetingListModel.usetStatus) {
                            1 -> rightDraw = ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_cc_accepted_small_green
                            )
                            2 -> rightDraw = ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_cc_rejeceted_small_red
                            )
                            3 -> rightDraw = ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_cc_tentiive_small_yellow
                            )
                        }
                        holder.tvMeetingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            rightDraw,
                            null
                        )
                        holder.rlAcceptRejcetView.visibility = View.GONE
                    }
                } else {
                    holder.rlAcceptRejcetView.visibility = View.GONE
                    holder.tvMeetingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }

                // Highlights whichever of the three round buttons matches usetStatus with a
                // coloured circle and a white glyph, and resets the other two to white circles.
                // Values outside 1..3 reset all three. This runs even when the RSVP row is hidden,
                // so the buttons are already correct if the row is shown later.
                if (meetingListModel.usetStatus == 1) {
                    holder.ivAccept.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_green)
                    holder.ivAccept.setImageResource(R.drawable.ic_cc_accepted_accept_small)
                    holder.ivReject.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivReject.setImageResource(R.drawable.ic_cc_rejeceted_small)
                    holder.ivMayBe.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivMayBe.setImageResource(R.drawable.ic_cc_tentiive_small)
                } else if (meetingListModel.usetStatus == 2) {
                    holder.ivReject.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_red)
                    holder.ivReject.setImageResource(R.drawable.ic_cc_rejeceted_white_small)
                    holder.ivAccept.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivAccept.setImageResource(R.drawable.ic_cc_accepted_small)
                    holder.ivMayBe.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivMayBe.setImageResource(R.drawable.ic_cc_tentiive_small)
                } else if (meetingListModel.usetStatus == 3) {
                    holder.ivMayBe.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_yello)
                    holder.ivMayBe.setImageResource(R.drawable.ic_cc_tentiive_white_small)
                    holder.ivAccept.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivAccept.setImageResource(R.drawable.ic_cc_accepted_small)
                    holder.ivReject.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivReject.setImageResource(R.drawable.ic_cc_rejeceted_small)
                } else {
                    holder.ivAccept.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivAccept.setImageResource(R.drawable.ic_cc_accepted_small)
                    holder.ivReject.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivReject.setImageResource(R.drawable.ic_cc_rejeceted_small)
                    holder.ivMayBe.background =
                        ContextCompat.getDrawable(context, R.drawable.circle_white)
                    holder.ivMayBe.setImageResource(R.drawable.ic_cc_tentiive_small)
                }
            } else {
                // This branch is reached only when the current user hosts the meeting. The host
                // never sees RSVP buttons, and the Join row reads Start inside the join window.
                if (meetingListModel.meetingHostId.equals(CattleCallMeetingActivity.WORKSPACEUSERID)) holder.tvMeetingTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
                if (theContinueOrJoinMeeting) {
                    holder.rlJoinView.visibility = View.VISIBLE
                    holder.tvMeetingJoin.text = context.getString(R.string.start)
                } else {
                    holder.rlJoinView.visibility = View.GONE
                }

                holder.rlAcceptRejcetView.visibility = View.GONE
            }

        } else {
            // Read-only layout: neither the Join/Start row nor the RSVP row is shown for any row.
            holder.rlAcceptRejcetView.visibility = View.GONE
            holder.rlJoinView.visibility = View.GONE
        }



        // The three RSVP buttons send status codes 1, 3 and 2 respectively and check connectivity
        // first. When offline, a toast is shown, which requires context to be an Activity.
        holder.ivAccept.setOnClickListener { v: View? ->
            if (Utils.getConnectivityStatus(
                    context
                )
            ) {
                updateTheUserStatus(1, meetingListModel, position)
            } else {
                Utils.showToast(
                    context as Activity,
                    context.getString(R.string.Check_network_connection)
                )
            }
        }

        holder.ivMayBe.setOnClickListener { v: View? ->
            if (Utils.getConnectivityStatus(
                    context
                )
            ) {
                updateTheUserStatus(3, meetingListModel, position)
            } else {
                Utils.showToast(
                    context as Activity,
                    context.getString(R.string.Check_network_connection)
                )
            }
        }

        holder.ivReject.setOnClickListener {
            if (Utils.getConnectivityStatus(
                    context
                )
            ) {
                updateTheUserStatus(2, meetingListModel, position)
            } else {
                Utils.showToast(
                    context as Activity,
                    context.getString(R.string.Check_network_connection)
                )
            }
        }


        // In the read-only layout only meetingStatus 0 and 3 show a label (cancelled and
        // rescheduled); 1, 2 and any other value hide it and clear its text.
        if (fragmentType == 0) {
            holder.tvMeetingStatus.visibility = View.GONE
        } else {
            when (meetingListModel.meetingStatus) {
                0 -> {
                    holder.tvMeetingStatus.visibility = View.VISIBLE
                    holder.tvMeetingStatus.text = context.getString(R.string.Meeting_cancelled)
                }
                1 -> {
                    holder.tvMeetingStatus.visibility = View.GONE
                    holder.tvMeetingStatus.text = ""
                }
                2 -> {
                    holder.tvMeetingStatus.visibility = View.GONE
                    holder.tvMeetingStatus.text = ""
                }
                3 -> {
                    holder.tvMeetingStatus.visibility = View.VISIBLE
                    holder.tvMeetingStatus.text =
                        context.getString(R.string.Meeting_Rescheduled)
                }
                else -> {
                    holder.tvMeetingStatus.visibility = View.GONE
                    holder.tvMeetingStatus.text = ""
                }
            }
        }
    }


    /**
     * Builds the status-update request and hands the server response straight to
     * callTheUserStatusApi. The list therefore changes only after requestServer returns, and any
     * exception thrown while building or sending the request is logged and changes nothing.
     */
    private fun updateTheUserStatus(
        yes: Int,
        meetingListModel: MeetingListModel,
        position : Int
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("meeting_id", meetingListModel.meetingId)
            jsonObject.put("status", yes)
            jsonObject.put("user_id", CattleCallMeetingActivity.WORKSPACEUSERID)
            jsonObject.put("workspace_id", CattleCallMeetingActivity.WORKSPACEID)
            // message_id is always sent as the string "0" from this adapter.
            jsonObject.put("message_id", "0")
            val responseModel = ApiHelper.getInstance().requestServer(
                context,
                jsonObject,
                Api.API_UPDATE_CALL_USER_STATUS
            )

            // position is the value captured when the row was bound, and it is used as the index
            // into meetingListModels.
            callTheUserStatusApi(responseModel, position, yes, meetingListModel)
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Applies the server reply. A null reply shows a generic error, a success flag updates the
     * row, and a failure shows the server's message only if the reply contains one. The toasts
     * cast context to CattleCallMeetingActivity, so the adapter must be created with that
     * activity.
     */
    private fun callTheUserStatusApi(
        model: JSONObject?,
        adapterPosition: Int,
        userStatus: Int,
        meetingListModel: MeetingListModel
    ) {
        if (model != null) {
            if (model.optBoolean("success")) {
                // The new status is written into the list entry at that position rather than into
                // the meetingListModel argument, which stays unused here.
                meetingListModels[adapterPosition].usetStatus = userStatus
                // Passing the model as a payload makes RecyclerView treat this as a partial
                // update. Because onBindViewHolder here ignores payloads, the row is simply
                // rebound in full and picks up the new usetStatus.
                notifyItemChanged(adapterPosition,meetingListModels[adapterPosition])
            } else {
                if (model.has("message"))
                    Utils.showToast(
                        context as CattleCallMeetingActivity,
                        model.optString("message")
                    )
            }
        } else {
            Utils.showToast(
                context as CattleCallMeetingActivity,
                context.getString(R.string.Something_went_wrong)
            )
        }
    }

    /**
     * The count comes from the current backing list, so it changes as soon as setData swaps the
     * list.
     */
    override fun getItemCount(): Int {
        return meetingListModels.size
    }

    /**
     * Every view id looked up here must exist in ccmeeting_list_item. rlMeetingData is looked up
     * but is not used in binding.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var viewBottom: View
        var ivReject: ImageView
        var ivMayBe: ImageView
        var ivAccept: ImageView
        var rlAcceptRejcetView: RelativeLayout
        var rlJoinView: RelativeLayout
        var tvMeetingStartDuration: TextView
        var tvMeetingJoin: TextView
        var tvMeetingHostName: TextView
        var tvMeetingTitle: TextView
        var tvMeetingCount: TextView
        var tvMeetingTime: TextView
        var tvMeetingDay: TextView
        var tvMeetingDate: TextView
        var rlMeetingDate: RelativeLayout
        var tvMeetingMonth: TextView
        var tvMeetingStatus: TextView
        var llStickeyHeader: LinearLayout
        var rlMeetingData: RelativeLayout

        init {
            rlMeetingData = itemView.findViewById(R.id.rlMeetingData)
            llStickeyHeader = itemView.findViewById(R.id.llStickeyHeader)
            viewBottom = itemView.findViewById(R.id.viewBottom)
            ivReject = itemView.findViewById(R.id.ivReject)
            ivMayBe = itemView.findViewById(R.id.ivMayBe)
            ivAccept = itemView.findViewById(R.id.ivAccept)
            rlAcceptRejcetView = itemView.findViewById(R.id.rlAcceptRejcetView)
            rlJoinView = itemView.findViewById<RelativeLayout>(R.id.rlJoinView)
            tvMeetingStartDuration = itemView.findViewById(R.id.tvMeetingStartDuration)
            tvMeetingJoin = itemView.findViewById(R.id.tvMeetingJoin)
            tvMeetingHostName = itemView.findViewById(R.id.tvMeetingHostName)
            tvMeetingTitle = itemView.findViewById(R.id.tvMeetingTitle)
            tvMeetingCount = itemView.findViewById(R.id.tvMeetingCount)
            tvMeetingTime = itemView.findViewById(R.id.tvMeetingTime)
            tvMeetingDay = itemView.findViewById(R.id.tvMeetingDay)
            tvMeetingDate = itemView.findViewById(R.id.tvMeetingDate)
            rlMeetingDate = itemView.findViewById(R.id.rlMeetingDate)
            tvMeetingMonth = itemView.findViewById(R.id.tvMeetingMonth)
            tvMeetingStatus = itemView.findViewById(R.id.tvMeetingStatus)
        }
    }


    /**
     * Only the list reference is replaced; this method makes no notify call, so the caller must
     * trigger a refresh for the new rows to appear.
     */
    fun setData(upcomingModelList: ArrayList<MeetingListModel>) {
        meetingListModels = upcomingModelList
    }
}
