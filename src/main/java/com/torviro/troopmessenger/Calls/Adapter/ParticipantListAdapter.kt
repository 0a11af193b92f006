/*
 * Binds call participants to the rows of a RecyclerView. Each row shows the person's avatar or
 * initials, their audio and video state or a call-status label, a host icon, and their name with
 * any search match in bold. The adapter keeps two lists: participantList is what is shown, and
 * orginaList is the full set that search() filters from and falls back to when nothing matches.
 * Taps on a row and on the retry icon become Handler messages (what 1 and 142) that carry the
 * participant, and taps are ignored for the row whose user_id equals workspace_userid. Lead and
 * video toggles edit the tapped item, store it back in orginaList at the same index and rebind
 * only that row.
 */
package com.torviro.troopmessenger.Calls.Adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Calls.CallParticipantActivity
import com.torviro.troopmessenger.Calls.CallService
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils
import java.util.Locale

/**
 * participantList is shown directly and is cleared and refilled in place by search(), so the
 * caller's own list instance changes as the user searches; selectable gates the right-arrow branch
 * in onClick.
 */
class ParticipantListAdapter(
    var context: Context,
    var participantList: ArrayList<ParticipantUsers>,
    var selectable: Boolean,
    var check: Boolean,
    var isOrangeDot:Boolean,
    var workspace_userid: String,
    var uiHandler: Handler
) : RecyclerView.Adapter<ParticipantListAdapter.ViewHolder>() {

    /**
     * Holds the last query passed to search(); onBindViewHolder highlights it inside each name,
     * and null or empty means no highlight.
     */
    var mSearchText: String? = null
    /**
     * Starts as a shallow copy: it holds the same ParticipantUsers objects, so field edits show
     * through both lists, while clearing or refilling participantList leaves this list's rows
     * intact.
     */
    var orginaList = ArrayList(participantList!!)

    /**
     * Reads from the shown list, so positions are positions in the filtered list, not in
     * orginaList.
     */
    private fun getItem(position: Int): ParticipantUsers {
        return participantList!![position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.conference_users_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A picture is used only when userpic is non-null, not blank after trimming and not the
        // literal text "null"; otherwise the initials view is shown instead.
        if (participantList!![position].userpic != null && participantList!![position].userpic!!.trim().isNotEmpty() && participantList!![position].userpic != "null") {
            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE
            // Glide shows ic_no_user_pic while loading and on failure, crops the image to a circle
            // and caches both the source and the resized image on disk.
            Glide.with(context)
                .load(Helper.getAttachmentPath(context, participantList!![position].userpic!!)!!)
                .error(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_no_user_pic
                    )
                )
                .placeholder(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_no_user_pic
                    )
                ).circleCrop()
                .dontAnimate().diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .into(holder.userPic)
        } else {
            holder.userPic.visibility= View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            // name is force-unwrapped here and further down, so a participant with a null name
            // throws during binding.
            holder.no_user_pic.text =
                Helper.getTheFirstCharFromEachWord(participantList!![position].name!!)

            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                holder.no_user_pic.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.white_color
                    )
                )
            } else {
                // In the light theme the initials colour is picked by name length modulo 8, e.g.
                // names of 5 and 13 letters both use entry 5, so the colour array needs at least 8
                // entries.
                holder.no_user_pic.setTextColor(
                    Color.parseColor(
                        Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(participantList!![position]?.name!!.length % 8)]
                    )
                )
            }
        }

        // The badge is shown only when isOrangeMember is exactly 1; it is hidden otherwise because
        // views are recycled.
        if (participantList!![position].isOrangeMember == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }

        // callStatus 1 means the participant is in the call: the audio and video icons replace the
        // status label.
        if (participantList!![position].callStatus == 1) {
            holder.ivAudioEnableDisable.visibility = View.VISIBLE
            holder.ivVideoEnableDisable.visibility = View.VISIBLE
            holder.tvPariticipantCallStaus.visibility = View.GONE


            // Inside CallParticipantActivity each icon has three states: not added, added but
            // muted (mute flag not 0), or added and live, taken from videoAdded/isVideoMuted and
            // audioAdded/isAudioMuted.
            if (context is CallParticipantActivity) {

                if (participantList!![position].videoAdded == 1) {
                    holder.ivVideoEnableDisable.setImageResource(if (participantList!![position].isVideoMuted == 0) R.drawable.ic_video_active_new else R.drawable.ic_video_off_participenets)
                } else {
                    holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_disable_new)
                }
                if (participantList!![position].audioAdded == 1) {
                    holder.ivAudioEnableDisable.setImageResource(if (participantList!![position].isAudioMuted == 0) R.drawable.ic_audio_active_new else R.drawable.ic_audio_disable_new)
                } else {
                    holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_audio_diable)
                }
            } else {
                // Outside that activity, the icons follow confStatus: video shows the active
                // conference icon only when video is added and confStatus is 1; the audio icon is
                // finally set by the confStatus check below.
                if (participantList!![position].videoAdded == 1 && participantList!![position].confStatus == 1) {
                    holder.ivVideoEnableDisable.setImageResource(if (participantList!![position].videoAdded == 1) R.drawable.ic_conf_video_active else R.drawable.ic_conf_video_inactive)
                }else{
                    holder.ivVideoEnableDisable.setImageResource(R.drawable.ic_video_inactive)
                    holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_microphone_inactive)
                }

                if (participantList!![position].confStatus == 1) {
                    // Connected to the conference: a green microphone when isAudioMuted is 0, a
                    // red one when it is muted.
                    holder.ivAudioEnableDisable.setImageResource(if (participantList!![position].isAudioMuted == 0) R.drawable.ic_microphone_active_green else R.drawable.ic_microphone_active_red)
                } else {
                    holder.ivAudioEnableDisable.setImageResource(R.drawable.ic_microphone_inactive)
                }

            }

        } else {
            // Any status other than 1 hides both media icons and shows a text label instead.
            holder.ivVideoEnableDisable.visibility = View.GONE
            holder.ivAudioEnableDisable.visibility = View.GONE
            holder.tvPariticipantCallStaus.visibility = View.VISIBLE
            if (participantList!![position].callStatus != 1) {
                /*Title for the participant's call status*/
                var stitle = when (participantList!![position].callStatus) {
                    // Status 0 reads "waiting" when CallService.MEETINGID is non-null, not blank
                    // and not the text "null", or when the participant is external; otherwise it
                    // reads "ringing".
                    0 -> if ((CallService.MEETINGID != null && !CallService.MEETINGID!!.trim().isEmpty()
                                && CallService.MEETINGID!!.trim() != "null") || participantList!![position].isExternalUser==1
                    ) context.getString(
                        R.string.waiting
                    ) else context.getString(R.string.ringing)

                    // Codes 2 to 6 map to rejected, unable to take call, disconnected, busy and
                    // waiting; any other code leaves the label empty.
                    2 -> context.getString(R.string.rejected)
                    3 -> context.getString(R.string.Unable_to_take_call)
                    4 -> context.getString(R.string.user_disconnected)
                    5 -> context.getString(R.string.busy)
                    6 -> context.getString(R.string.waiting)
                    else -> ""
                }
                holder.tvPariticipantCallStaus.text = stitle
                holder.tvPariticipantCallStaus.visibility = View.VISIBLE
            } else {
                holder.tvPariticipantCallStaus.visibility = View.GONE
            }
        }

        // The capitalized name is used both for the plain label and as the text the search
        // highlight is applied to.
        var title: String =
            Helper.captilizeText(participantList!![position].name!!)

        /*Check if is the searched text exists*/
        if (mSearchText != null && mSearchText!!.isNotEmpty()) {
            // The current user's own row, where user_id as text equals workspace_userid, always
            // reads Myself and is never highlighted.
            if ((participantList!![position].user_id.toString()!! != null) && (workspace_userid != null) && ((participantList!![position].user_id.toString()) == workspace_userid)) {
                holder.userName.text = context.getString(R.string.Myself)
            } else {
                // Matching ignores case and marks only the first occurrence; the span end adds the
                // query length to startPos, e.g. title "Blue Team" with query "te" gives startPos
                // 5 and endPos 7, so "Te" becomes bold and coloured.
                val title_lower = title.lowercase()
                val startPos =
                    title_lower.indexOf(mSearchText!!.lowercase())
                val endPos = startPos + mSearchText!!.length
                if (startPos != -1) {
                    val spannable: Spannable = SpannableString(title)
                    var colorStateListBlue: ColorStateList? = null
                    // The highlight is cyan in the dark theme and blue otherwise; the single empty
                    // state set makes the colour apply in every view state.
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                        colorStateListBlue = ColorStateList(
                            arrayOf(IntArray(0)), intArrayOf(
                                Color.CYAN
                            )
                        )
                    } else {
                        colorStateListBlue = ColorStateList(
                            arrayOf(IntArray(0)), intArrayOf(
                                Color.BLUE
                            )
                        )
                    }
                    // A size of -1 keeps the text size unchanged, and the null family keeps the
                    // current typeface while bold is applied.
                    val highlightSpan =
                        TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateListBlue, null)
                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.userName.text = spannable
                } else {
                    holder.userName.text = title
                }
            }
        } else {
            if ((participantList!![position].user_id.toString()!! != null) && (workspace_userid != null) && ((participantList!![position].user_id.toString()) == workspace_userid)) {
                title = context.getString(R.string.Myself)
            }
            holder.userName.text = title
        }
        // The host icon is drawn at the end of the name; the else branch clears it so a recycled
        // row does not keep another participant's icon.
        if (participantList!![position].isHost==1) {
            val img = context.resources.getDrawable(R.drawable.ic_hosticon)
            holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,img, null)
        } else {
            holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }

        // Every bind hides the retry icon, even though the holder's init makes it visible.
        holder.ivCallRetry.visibility = View.GONE
    }

    /**
     * Marks the participant as selected and then inverts videoAdded. If no participant other than
     * the current user was selected beforehand, videoAdded is first forced to 1, so the inversion
     * leaves it at 0.
     */
    private fun enableOrdisableVideo(position: Int) {
        if (participantList != null && participantList!!.size > 0 && participantList!![position] != null) {
            var hasMember = participantList?.any { (it.isSelected == 1 && it.user_id.toString() != workspace_userid) }!!
            if (!hasMember) {
                participantList!![position].videoAdded = 1
            }
            if (participantList!![position].isSelected == 0) {
                participantList!![position].isSelected = 1
            }

            participantList!![position].videoAdded =
                if (participantList!![position].videoAdded == 1) 0 else 1
            // The edited item is stored back into orginaList at the same index, and only this row
            // is rebound, with the item passed as the change payload.
            orginaList[position] = participantList!![position]
            notifyItemChanged(position, participantList!![position])
            chcekAndRemoveTheLead(position)

        }


    }

    /**
     * In every path through this method videoAdded ends at 1. An unselected participant becomes
     * selected, and an already selected one stays selected.
     */
    private fun addOrRemoveLead(position: Int) {
        /*Add and remove the head lead*/
        if (participantList != null && participantList!!.size > 0 && participantList!![position] != null) {
            if (participantList!![position].isSelected == 0) {
                val hasMember = participantList?.any { (it.isSelected == 1 && it.user_id.toString() != workspace_userid) }!!
                if (!hasMember) {
                    participantList!![position].videoAdded = 1
                }else{
                    participantList!![position].videoAdded = 1
                }
                participantList!![position].isSelected =
                    if (participantList!![position].isSelected == 1) 0 else 1

            } else {
                participantList!![position].videoAdded = 1
            }
            orginaList[position] = participantList!![position]
            notifyItemChanged(position, participantList!![position])
            chcekAndRemoveTheLead(position)
        }
    }

    private fun chcekAndRemoveTheLead(position: Int) {
    }


    /**
     * Counts the shown, possibly filtered list, not orginaList.
     */
    override fun getItemCount(): Int {
        return participantList!!.size
    }

    /**
     * Looks up each row view once. The init block sets the starting visibilities: lead, video,
     * arrow and check-mark views hidden, and retry and media icons shown.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var checkMark: ImageView = itemView.findViewById<ImageView>(R.id.checkMark)
        var userPic: ImageView = itemView.findViewById<ImageView>(R.id.userPic)
        var iv_orange_member_view: ImageView = itemView.findViewById<ImageView>(R.id.iv_orange_member_view)
        var iv_video: ImageView = itemView.findViewById<ImageView>(R.id.iv_video)
        var no_user_pic: TextView = itemView.findViewById<TextView>(R.id.no_user_pic)
        var userName: TextView = itemView.findViewById<TextView>(R.id.userName)
        var tv_headLead: TextView = itemView.findViewById<TextView>(R.id.tv_headLead)
        var ivRightArrow: ImageView = itemView.findViewById<ImageView>(R.id.ivRightArrow)
        var tvPariticipantCallStaus: TextView = itemView.findViewById<TextView>(R.id.tvPariticipantCallStaus)
        var ivCallRetry: ImageView = itemView.findViewById<ImageView>(R.id.ivCallRetry)
        var item: LinearLayout = itemView.findViewById<LinearLayout>(R.id.item)
        var ivAudioEnableDisable: ImageView = itemView.findViewById<ImageView>(R.id.ivAudioEnableDisable)
        var ivVideoEnableDisable: ImageView = itemView.findViewById<ImageView>(R.id.ivVideoEnableDisable)


        init {
            item.setOnClickListener(this)
            iv_video.setOnClickListener(this)
            tv_headLead.setOnClickListener(this)
            ivCallRetry.setOnClickListener(this)
            ivRightArrow.setOnClickListener(this)
            tv_headLead.visibility = View.GONE
            iv_video.visibility = View.GONE
            ivRightArrow.visibility = View.GONE
            ivCallRetry.visibility = View.VISIBLE
            ivVideoEnableDisable.visibility = View.VISIBLE
            ivAudioEnableDisable.visibility = View.VISIBLE
            checkMark.visibility = View.GONE

        }

        override fun onClick(v: View) {
           // Ignores taps on a row that has been removed or is waiting for a layout pass, since
           // getItem would then have no valid index.
           if (adapterPosition == RecyclerView.NO_POSITION) return
           var user = getItem(adapterPosition)
            when (v.id) {
                // A row tap sends message 1 with the participant to uiHandler, except on the
                // current user's own row.
                R.id.item -> if (uiHandler != null) {
                    if (user.user_id.toString() != workspace_userid) {
                        uiHandler.obtainMessage(
                            1,
                            getItem(adapterPosition)
                        ).sendToTarget()
                    }
                }
                R.id.tv_headLead -> if (user.user_id.toString() != workspace_userid) {
                    addOrRemoveLead(adapterPosition)
                }
                R.id.iv_video -> if (user.user_id.toString() != workspace_userid) {
                    enableOrdisableVideo(getAdapterPosition())
                }
                R.id.ivRightArrow -> if (selectable) {
                    if (user.user_id.toString() != workspace_userid) {


                    }
                }
                // The retry icon sends message 142 with the participant, again skipping the
                // current user's own row.
                R.id.ivCallRetry -> if (uiHandler != null) {
                    if (user.user_id.toString() != workspace_userid) {
                        uiHandler.obtainMessage(142, user)
                            .sendToTarget()
                    }
                }
            }
        }
    }

    /**
     * Replaces the contents of orginaList in place. The shown list and the view are left
     * untouched, so a later search() or notify call is needed before the change appears.
     */
    fun setTheOriginalList(participantList: ArrayList<ParticipantUsers>) {
        if (orginaList != null && orginaList.size > 0) {
            orginaList.clear()
        }
        orginaList.addAll(participantList)
    }

    /**
     * Clears the shown list and stores the query. For a non-empty query it then adds each named
     * member of orginaList that the Helper matcher accepts for the lowercased query and name, and
     * finally refreshes the whole list.
     */
    fun search(searchQuery: String) {
        try {
            if (participantList != null && participantList.size > 0) {
                participantList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            if (searchQuery.length > 0) {
                for (user in orginaList) {
                    if (user.name != null) {
                        if (Helper.stringMatchWithFirstWordofString(
                                searchQuery.lowercase(
                                    Locale.getDefault()
                                ), user.name!!.lowercase(Locale.getDefault())
                            )
                        ) {
                            // Skips users whose user_id is already in the shown list, so repeated
                            // entries in orginaList appear only once.
                            if (!checkIsDuplicate(
                                    user.user_id.toString(),
                                    1
                                )
                            ) {
                                participantList.add(user)
                            }
                        }
                    }
                }
            }

            // When nothing matched, or the query was empty, the full list is restored. A "no
            // results" toast appears only when the query has some non-whitespace text.
            if (participantList.size == 0) {
                val value: CharSequence = searchQuery
                var start = 0
                // Trims the query by hand: start moves past leading characters at or below ' ',
                // and end moves back past trailing ones, e.g. "  ab " ends with start 2 and end 3,
                // leaving "ab", while an all-space query leaves nothing and shows no toast.
                var end = value.length - 1
                var startwhiteSpace = true

                while (start <= end) {
                    val spaceChar: Boolean = value[if (startwhiteSpace) start else end] <= ' '
                    if (startwhiteSpace) {
                        if (!spaceChar) startwhiteSpace = false else start++
                    } else {
                        if (!spaceChar) break
                        end--
                    }
                }
                if (value.subSequence(start, end + 1).toString().length > 0) {
                    // Needs context to be an Activity; otherwise the cast throws, and the catch
                    // below logs the error, so the list is not restored or refreshed.
                    Utils.showToast(
                        context as Activity,
                        context.getString(R.string.No_results_Found)
                    )
                }
                participantList!!.addAll(orginaList)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Returns true at the first shown participant whose trimmed user_id text equals userID; userID
     * itself is compared untrimmed, and a null userID never matches.
     */
    fun checkIsDuplicate(userID: String?, entityType: Int): Boolean {
        try {
            if (participantList.size > 0) {
                for (user in participantList) {
                    if (user.user_id.toString().trim() == (userID)) {
                        return true
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return false
    }


}
