/*
 * Backs a participant picker list for calls, keeping a filtered list on screen and a full list
 * behind it. participantList is what the RecyclerView binds, and participantListOriginal holds
 * every participant. search rebuilds the shown list from the full one by name. Taps on a row or
 * its video icon flip the isSelected and videoAdded flags and then write the changed item back
 * into the full list. The write-back finds the item by user_id while a search is active, because
 * positions differ then, and by the same index otherwise. Selection changes are also passed to the
 * hosting GroupCallActivity or CallParticipantsAddActivity.
 */
package com.torviro.troopmessenger.Calls.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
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
import com.torviro.troopmessenger.Calls.CallParticipantsAddActivity
import com.torviro.troopmessenger.Calls.GroupCallActivity
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R

/**
 * The hosting context decides the row layout and behaviour, workspace_userid marks the current
 * user's own row, and handler receives the result of each search as a message.
 */
class UsersAdapter(
    var context: Context,
    var participantList: ArrayList<ParticipantUsers>,
    var selectable: Boolean,
    var check: Boolean,
    var isOrangeDot: Boolean,
    var workspace_userid: String,
    var handler: Handler
) : RecyclerView.Adapter<UsersAdapter.ViewHolder>() {
    /**
     * Copies the list once at construction, so adding to or removing from participantList later
     * does not change this list, though both start out holding the same ParticipantUsers objects.
     */
    var participantListOriginal : ArrayList<ParticipantUsers> = ArrayList(participantList)
    /**
     * Holds the last query given to search. When it is not blank, participantList is a filtered
     * subset, so a position in it cannot be used as an index into participantListOriginal.
     */
    var mSearchText: String = ""
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var userName: TextView = itemView.findViewById(R.id.userName)
        var ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
        var ivRightArrow: ImageView = itemView.findViewById(R.id.ivRightArrow)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var iv_video: ImageView = itemView.findViewById(R.id.iv_video)
        var tv_headLead: TextView = itemView.findViewById(R.id.tv_headLead)
        var item: LinearLayout = itemView.findViewById(R.id.item)


        /**
         * A click can reach the holder after its row has been removed or before it is bound; the
         * NO_POSITION check drops such clicks so getItem is not called with -1.
         */
        override fun onClick(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val participants = getItem(adapterPosition)
            when (view.id) {
                R.id.iv_video -> {
                    enableOrdisableVideo(adapterPosition)
                }
                // Only the add-participants and group-call screens allow selection by row tap, and
                // even there the current user's own row and rows with clickable other than 1 are
                // ignored.
                R.id.item -> {
                    if (context is CallParticipantsAddActivity || context is GroupCallActivity) {
                        if (participants.user_id.toString() != workspace_userid && participants.clickable == 1) {
                            check(adapterPosition)
                        }
                    }
                }
            }
        }

        /**
         * The context is fixed for the whole adapter, so every holder gets the same control set:
         * the selection icon alone on the two call screens, or the check mark with video and
         * head/lead controls elsewhere.
         */
        init {
            item.setOnClickListener(this)
            iv_video.setOnClickListener(this)
            tv_headLead.setOnClickListener(this)
            ivRightArrow.visibility = View.GONE
            if (context is CallParticipantsAddActivity || context is GroupCallActivity) {
                ivSelected.visibility = View.VISIBLE
                checkMark.visibility = View.GONE
                iv_video.visibility = View.GONE
                ivRightArrow.visibility = View.GONE
                tv_headLead.visibility = View.GONE
            } else {
                checkMark.visibility = View.VISIBLE
                ivSelected.visibility = View.GONE
            }
        }
    }

    /**
     * Toggles video for a row and may select it. Example: with nothing selected and the row's
     * videoAdded at 0, the first toggle sets videoAdded to 1. The count is then 0, so the row
     * becomes selected, and the second toggle is skipped. If another participant is already
     * selected, only the later toggle runs. An unselected row is selected only while fewer than
     * six selected participants have video.
     */
    private fun enableOrdisableVideo(position: Int) {
        if (participantList.size > 0 && participantList[position] != null) {
            var count = 0
            var allThereIsZeroSelection = true
            // Any selected participant with a non-empty id, the current user included, counts
            // here. That is unlike check, which leaves out the current user.
            for (participants in participantListOriginal) {
                if (participants.isSelected == 1 && participants.user_id.toString() != "") {
                    allThereIsZeroSelection = false
                    break
                }
            }

            if (allThereIsZeroSelection) {
                participantList[position].videoAdded =
                    if (participantList[position].videoAdded == 0) 1 else 0
            }

            // At most six selected participants may have video enabled
            for (participants in participantListOriginal) {
                if (participants.isSelected == 1) {
                    if (participants.videoAdded == 1) {
                        count++
                    }
                }

            }
            if (participantList[position].isSelected == 0) {
                if (count < 6) {
                    participantList[position].isSelected =
                        if (participantList[position].isSelected == 1) 0 else 1
                }
            } else {
                participantList[position].videoAdded
            }
            if (!allThereIsZeroSelection) {
                participantList[position].videoAdded =
                    if (participantList[position].videoAdded == 0) 1 else 0
            }
            // With a search active, the filtered position is matched by user_id in the full list.
            // Without one, both lists hold the same order, so the index can be reused.
            if (mSearchText.trim().isNotEmpty()) {
                if (participantListOriginal.size > 0) {
                    for (i in 0 until participantListOriginal.size) {
                        if (participantListOriginal[i].user_id.toString() != null &&
                            participantListOriginal[i].user_id.toString() == getItem(position).user_id.toString()
                        ) {
                            participantListOriginal[i] = participantList[position]
                            break
                        }
                    }
                }
            } else {
                participantListOriginal[position] = participantList[position]
            }
            // Passing the item as payload gives a partial rebind of just this row rather than a
            // full list refresh.
            notifyItemChanged(position,participantList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsersAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.conference_users_layout, parent, false)
        return ViewHolder(
            view
        )
    }


    /**
     * The photo branch runs only for a non-blank userpic that is not the literal text "null".
     * Otherwise the row shows initials built from the name. Both branches assume name is non-null.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userpic = participantList[position]?.userpic
        if (userpic != null && userpic.trim()
                .isNotEmpty() && userpic != "null"
        ) {
            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE
            val attachmentPath = Helper.getAttachmentPath(context, userpic)!!
            // Glide shows the default avatar while loading and on failure, and crops the image to
            // a circle. Caching every variant on disk saves downloading again as rows are
            // recycled.
            Glide.with(context)
                .load(attachmentPath)
                .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                .circleCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPic)
        } else {
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE

            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            holder.no_user_pic.setText(Helper.getTheFirstCharFromEachWord(participantList[position].name!!)!!)
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                holder.no_user_pic.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white_color
                    )
                )
            } else {
                // The colour is picked by name length modulo 8. For example, a 13-character name
                // uses index 5 of the palette, so names of equal length share a colour.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[participantList[position].name!!.length % 8]))
            }
        }
        if (participantList[position].isOrangeMember == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }

        // On the call screens, a row whose clickable is not 1 always shows the active check,
        // because it cannot be toggled.
        if (context is CallParticipantsAddActivity || context is GroupCallActivity) {
            if (participantList[position].clickable == 1) {
                holder.ivSelected.setImageResource(if (participantList[position].isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
            } else {
                holder.ivSelected.setImageResource(R.drawable.ic_check_mark_active)
            }
        } else {
            // The current user's row is always styled as the active head ("H") and its check mark
            // is dimmed. Any other row is a lead ("L") whose style and video icon follow its
            // selection.
            if (participantList[position].user_id.toString() == workspace_userid) {
                holder.tv_headLead.text = "H"
                holder.tv_headLead.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                holder.tv_headLead.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.conference_text_bg_actvie
                )
                if (participantList[position].videoAdded == 1) {
                    holder.iv_video.setImageResource(R.drawable.ic_video_active_conf)
                } else {
                    holder.iv_video.setImageResource(R.drawable.ic_video_inactive)
                }
                holder.checkMark.alpha = 0.5F
            } else {
                holder.tv_headLead.text = "L"
                if (participantList[position].isSelected == 1) {
                    holder.tv_headLead.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                    holder.tv_headLead.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.conference_text_bg_actvie
                    )
                    if (participantList[position].videoAdded == 1) {
                        holder.iv_video.setImageResource(R.drawable.ic_video_active_conf)
                    } else {
                        holder.iv_video.setImageResource(R.drawable.ic_video_inactive)
                    }
                } else {
                    holder.tv_headLead.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textColorLight
                        )
                    )
                    holder.tv_headLead.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.conference_text_bg_inactvie
                    )
                    holder.iv_video.setImageResource(R.drawable.ic_video_inactive)
                }
                holder.checkMark.alpha = 1F
            }
            holder.checkMark.setImageResource(if (participantList[position].isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        }

        // The match is found case-insensitively on the capitalised name. For example, search text
        // "smi" in "John Smith" gives startPos 5 and endPos 8, so "Smi" is drawn bold in cyan on
        // the dark theme or blue otherwise. If there is no match, indexOf returns -1 and the plain
        // name is shown.
        val user_name = Helper.captilizeText(participantList[position].name!!)!!
        if (mSearchText.isNotEmpty()) {
            // The current user's row always shows the localised Myself string instead of a name,
            // with or without a search.
            if (participantList[position].user_id.toString() != null && (workspace_userid != null) && participantList[position].user_id.toString() == workspace_userid) {
                holder.userName.text = context.getString(R.string.Myself)
            } else {
                val startPos = user_name.lowercase().indexOf(mSearchText.lowercase())
                val endPos = startPos + mSearchText.length
                if (startPos != -1) {
                    val spannable: Spannable = SpannableString(user_name)
                    val colorStateList = ColorStateList(
                        arrayOf(IntArray(0)),
                        intArrayOf(
                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE
                        )
                    )
                    val highlightSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
                    spannable.setSpan(
                        highlightSpan,
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.userName.text = spannable
                } else {
                    holder.userName.text = user_name
                }
            }
        } else {
            if (participantList[position].user_id.toString() != null && (workspace_userid != null) && participantList[position].user_id.toString() == workspace_userid) {
                holder.userName.text = context.getString(R.string.Myself)
            } else {
                holder.userName.text = user_name
            }
        }
    }

    override fun getItemCount(): Int {
        return participantList.size
    }

    /**
     * Clears video and selection on the first full-list entry whose id matches. It calls no notify
     * method, so the caller must refresh any visible row.
     */
    fun updateTheOriginaleparticipantList(userId: String) {
        if(participantListOriginal.size > 0){
            for (i in 0 until  participantListOriginal.size) {
                if(participantListOriginal[i].user_id.toString() == userId){
                    participantListOriginal[i].videoAdded = 0
                    participantListOriginal[i].isSelected = 0
                   break
                }
            }
        }
    }

    /**
     * Reads from the full list, so selections hidden by the current search are still returned.
     * Rows with clickable other than 1 are left out. null is returned only if the loop throws.
     */
    fun getSelectedUsersAsParcelable(): ArrayList<ParticipantUsers>? {
        try {
            val ids = ArrayList<ParticipantUsers>()
            for (participants in participantListOriginal) {
                if (participants.isSelected == 1 && participants.clickable == 1) {
                    ids.add(participants)
                }
            }
            return ids
        } catch (err: Exception) {
            Helper.printExceptions(err)
        }
        return null
    }

    /**
     * Toggles selection for a row and tells the hosting activity. If nobody other than the current
     * user is selected, the row gets video before it is toggled. A row that is being deselected
     * also has videoAdded set to 1. Example: with no one selected, tapping an unselected row sets
     * videoAdded 1 and isSelected 1, then calls addMemberintoList.
     */
    fun check(position: Int) {
        if (participantList.size > 0 && participantList[position] != null) {
            var allThereIsZeroSelection = true
            for (participants in participantListOriginal) {
                if (participants.isSelected == 1 && participants.user_id.toString() != workspace_userid) {
                    allThereIsZeroSelection = false
                    break
                }
            }

            if(allThereIsZeroSelection){
                participantList[position].videoAdded = 1
            }

            if (participantList[position].isSelected == 1 ){
                participantList[position].videoAdded = 1
            }



            participantList[position].isSelected = if (participantList[position].isSelected == 1) 0 else 1



            // The toggle must be copied into the full list before the activity is told, so that
            // getSelectedUsersAsParcelable called from there sees the new state.
            if (mSearchText.trim().isNotEmpty()) {
                if (participantListOriginal.size > 0) {
                    for (i in 0 until participantListOriginal.size) {
                        if (participantListOriginal[i].user_id.toString() != null &&
                            participantListOriginal[i].user_id.toString() == getItem(position).user_id.toString()
                        ) {
                            participantListOriginal[i] = participantList[position]
                            break
                        }
                    }
                }
            } else {
                participantListOriginal[position] = participantList[position]
            }
            // The add or remove call follows the state after the toggle, so a row that ends up
            // with isSelected 1 is added and any other row is removed.
            when (context) {
                is GroupCallActivity -> {
                    if(participantList[position].isSelected ==  1){
                        (context as GroupCallActivity).addMemberintoList(getItem(position))
                    }else{
                        (context as GroupCallActivity).removeMemberintoList(getItem(position))
                    }
                }
                is CallParticipantsAddActivity -> {
                    if (participantList[position].isSelected == 1) {
                        (context as CallParticipantsAddActivity).addMemberintoList(getItem(position))
                    } else {
                        (context as CallParticipantsAddActivity).removeMemberintoList(getItem(position))
                    }
                }
            }
            notifyItemChanged(position,participantList[position])
        }
    }

    /**
     * Sets the row's video flag to `val`, but only when at least two participants with non-empty
     * ids are selected. The counting loop stops once the count passes 1, since that is all the
     * check needs.
     */
    fun chcekAndRemoveTheLead(position: Int, `val`: Boolean) {
        var count = 0
        for (participants in participantListOriginal) {
            if (participants.isSelected == 1 && participants.user_id.toString() != "") {
                count++
                if (count > 1) {
                    break
                }
            }
        }

        if (count > 1) {
            var participants: ParticipantUsers? = null
            participants = getItem(position)
            if (mSearchText.trim().isNotEmpty()) {
                for (i in 0 until participantListOriginal.size) {
                    if (participantListOriginal[i].isSelected == 1 && participantListOriginal[i].user_id.toString() != "") {
                        participantListOriginal[i] = participantListOriginal[i]
                    }
                }
                // During a search the item is written back to every full-list entry with the same
                // user_id, and only this row is refreshed.
                participants.videoAdded = if (`val`) 1 else 0

                for (i in 0 until participantListOriginal.size) {
                    if (participantListOriginal[i].user_id.toString() != null &&
                        participantListOriginal[i].user_id.toString() == participants.user_id.toString()
                    ) {
                        participantListOriginal[i] = participants
                    }
                }
                notifyItemChanged(position,participants)
            } else {
                // Without a search, the displayed and full lists line up by index, so every
                // selected row is copied across and refreshed before the target row gets its new
                // video flag.
                for (i in 0 until participantList.size) {
                    if (participantList[i].isSelected == 1 && participantList[i].user_id.toString() != "") {
                        participantListOriginal[i] = participantList[i]
                        notifyItemChanged(i,participantList[i])
                    }
                }
                if (`val`) {
                    participants.videoAdded = 1
                } else {
                    participants.videoAdded = 0
                }

                participantListOriginal[position] = participants
                notifyItemChanged(position,participants)
            }
        }
    }


    /**
     * Positions refer to the displayed, possibly filtered, list, not to participantListOriginal.
     */
    fun getItem(position: Int): ParticipantUsers {
        return participantList[position]
    }


    /**
     * Replaces the shown data with the given list
     */

    fun setTheData(list: ArrayList<ParticipantUsers>) {
        // Replaces only the displayed list and calls no notify method, so the caller must refresh
        // the RecyclerView afterwards.
        if (participantList.size > 0)
            participantList.clear()
        else {
            participantList = ArrayList()
        }

        participantList.addAll(list)
    }

    /**
     * Replaces the full list that search and the write-backs work from. The displayed list is
     * unchanged until the next search or setTheData.
     */
    fun setTheOriginalList(contacts: List<ParticipantUsers>){
        if(participantListOriginal.size > 0)
            participantListOriginal.clear()

        participantListOriginal.addAll(contacts)
    }

    /**
     * Filters the participants by name and tells the handler whether anything matched
     */


    fun search(searchQuery: String) {
        // The displayed list is emptied and refreshed first, then refilled from the full list with
        // names that contain the trimmed, lowercased query. checkIsDuplicate stops one user_id
        // from being added twice.
        try {
            if (participantList.size > 0) {
                participantList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            // A query of only spaces still passes this length check, and its trimmed form is
            // empty, which every non-null name contains. So every participant is listed.
            if (searchQuery.length > 0) {
                for (contact in participantListOriginal) {
                    if (contact.name != null && contact.name!!.lowercase()
                            .contains(searchQuery.trim().lowercase()) && !checkIsDuplicate(contact.user_id.toString(),1)
                    ) {
                        participantList.add(contact)

                    }

                }

            }
            // An empty result for a non-blank query sends message 1185. An empty query sends 1186
            // and shows the whole full list again. Any match sends 1186.
            if (participantList.size == 0) {

                if (searchQuery.trim().isNotEmpty()) {
                    handler.obtainMessage(1185).sendToTarget()
                } else {
                    handler.obtainMessage(1186).sendToTarget()
                    participantList.addAll(participantListOriginal)
                }
            } else {
                handler.obtainMessage(1186).sendToTarget()
            }
            notifyDataSetChanged()
        } catch (err: Exception) {
            Helper.printExceptions(err)
        }
    }

    /**
     * Scans the displayed list, comparing trimmed ids with userID. entityType takes no part in the
     * result. Each call is linear, so a search with many matches does one scan per candidate.
     */
    fun checkIsDuplicate(userID: String, entityType: Int): Boolean {
        try {
            if (participantList.size > 0) {
                for (i in 0 until participantList.size) {
                    if (participantList[i].user_id.toString().trim() == userID) {
                        return true
                    }
                }

            }

        } catch (err: java.lang.Exception) {
            Helper.printExceptions(err)
        }
        return false
    }


}
