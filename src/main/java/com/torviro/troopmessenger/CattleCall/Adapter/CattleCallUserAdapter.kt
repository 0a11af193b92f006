/*
 * Shows participants as selectable rows in a RecyclerView and filters them by name. Two lists are
 * kept: contacts holds the rows on screen and is what search writes into, while
 * contactListOriginalList is the full set that search draws from, so setTheOriginal should hold
 * the complete list before search runs. Tapping a row flips the participant's isSelected flag.
 * When HandlerHolder.ccaddmemberHandler is set, the change is also reported to that handler and to
 * the Handler given to the constructor. The stored search text drives bold, colored highlighting
 * of the matched part of each name during binding.
 */
package com.torviro.troopmessenger.CattleCall.Adapter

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
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

import java.util.Locale

class CattleCallUserAdapter(context: Context, list: ArrayList<ParticipantUsers>, listner: Handler, worksapce_userid: String) : RecyclerView.Adapter<CattleCallUserAdapter.ViewHolder>() {
    var context: Context
    var uiHanlder: Handler
    /**
     * Rows on screen. Search clears and refills this same list object, so a list passed in by the
     * caller is changed in place.
     */
    var contacts: ArrayList<ParticipantUsers>
    /**
     * Full unfiltered set that search draws from. It starts as a copy of the constructor list, so
     * later changes to that list do not reach it.
     */
    var contactListOriginalList: ArrayList<ParticipantUsers>
    /**
     * Last query given to search. A non-empty value makes onBindViewHolder label or highlight
     * names.
     */
    var mSearchText: String = ""
    /**
     * Compared with each participant's user_id as a string to label the current user's row with
     * the Myself string.
     */
    var userid: String
    var isOrangeDot: Boolean = false

    private fun getItem(position: Int): ParticipantUsers {
        return contacts[position]
    }

    /**
     * The old contacts list, unless it is the new list itself, is cleared in place before the
     * reference is swapped, so anyone else holding that list sees it emptied. The new list is
     * used as is, not copied.
     */
    fun setTheData(contactList: ArrayList<ParticipantUsers>) {
        if (contacts != null && contacts.size > 0 && contacts !== contactList) {
            contacts.clear()
        }
        if (contacts == null) {
            contacts = ArrayList()
        }
        this.contacts = contactList
    }

    /**
     * Unlike setTheData, this copies the entries: the backing list is cleared and refilled, so it
     * stays separate from the caller's list.
     */
    fun setTheOriginal(contactListOriginal: ArrayList<ParticipantUsers>) {
        if (contactListOriginalList != null && contactListOriginalList.size > 0) {
            contactListOriginalList.clear()
        }
        if (contactListOriginalList == null) {
            contactListOriginalList = ArrayList()
        }
        contactListOriginalList.addAll(contactListOriginal)
    }

    init {
        this.context = context
        this.contacts = list
        this.userid = worksapce_userid

        // A copy, so that clearing contacts in search leaves the full set intact.
        this.contactListOriginalList = ArrayList(list)
        this.uiHanlder = listner
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemVIew: View? = null
        itemVIew = LayoutInflater.from(parent.context).inflate(R.layout.cc_member_item, parent, false)
        return ViewHolder(itemVIew)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var contact = getItem(position)

        if (contact.name != null) {
            holder.userName.text = Helper.captilizeText(contact.name!!)
        }

        holder.lastMessage.visibility = View.GONE
        if (contact.userpic == null || contact.userpic!!.length == 0) {
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            // Without a picture, the initials of each word of the name are shown instead; this
            // path requires a non-null name.
            holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(contact.name!!)
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
            } else {
                // Picks a palette color from the name length, so the same name always gets the
                // same color; e.g. a 10-letter name gives index 10 % 8 = 2.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[contact.name!!.length % 8]))
            }
        } else {
            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE

            // Glide loads the resolved attachment path and shows the no-picture drawable while
            // loading and on failure. It caches both source and resized images on disk and crops
            // to a circle.
            Glide.with(context).load(Helper.getAttachmentPath(context, contact.userpic!!)).placeholder(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_no_user_pic
                )
            ).error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).circleCrop().into(holder.userPic)
        }
        // Every branch below replaces the name text set at the top; this capitalized copy is what
        // gets shown or highlighted.
        var name = contact.name
        name = Helper.captilizeText(name!!)

        if (mSearchText != null && mSearchText.isNotEmpty()) {

            if (contact.user_id.toString() != null && userid != null
                    && contact.user_id.toString().equals(userid)
            ) {
                name = context.getString(R.string.Myself)
                holder.userName.text = name
            } else {

                // The match is searched case-insensitively in the capitalized name; e.g. "Anna
                // Lee" with query "lee" gives start 5 and end 8, so characters 5 to 7 are styled.
                val searchText = name.lowercase().indexOf(mSearchText.lowercase())
                val searchTextEnd = searchText + mSearchText.length
                if (searchText != -1) {
                    val str: Spannable = SpannableString(name)
                    // A single empty state set matches every view state, so the one color applies
                    // unconditionally.
                    val states = arrayOf(intArrayOf())
                    val colors = intArrayOf(if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE)
                    val myList = ColorStateList(states, colors)
                    // No font family, bold style, -1 to keep the existing text size, the color
                    // list, and no link color.
                    val highlightSpan = TextAppearanceSpan(null,
                        Typeface.BOLD, -1, myList, null)
                    str.setSpan(
                        highlightSpan,
                        searchText,
                        searchTextEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.userName.text = str
                } else {
                    holder.userName.text = name
                }
            }
        } else {
            if (contact.user_id != null && userid != null && contact.user_id.toString()
                    .equals(userid)
            ) {
                name = context.getString(R.string.Myself)
            }

            holder.userName.text = name
        }


        // Only the value 1 counts as selected; any other value shows the normal check mark.
        if (contact.isSelected == 1) {
            holder.checkMark.setImageResource(R.drawable.ic_check_mark_active)
        } else {
            holder.checkMark.setImageResource(R.drawable.ic_check_mark_normal)
        }

        //orange status icon for each user-S
        if (contact.isOrangeMember == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            // A global flag on the application class picks the full or the light orange dot.
            if(MessengerApplication.orangeDotColor) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            }
            else{
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
            }
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }
        //orange status icon for each user-E

        holder.itemView.setOnClickListener {
            var isSelected = contact.isSelected

            contact.isSelected = if (isSelected == 1) {
                0
            } else {
                1

            }
            isSelected = contact.isSelected
            // When ccaddmemberHandler is null, only the flag flips and the row redraws; neither
            // handler is told.
            if (HandlerHolder.ccaddmemberHandler != null) {
                // 21: member added, 34: member removed
                if (isSelected == 1) {
                    // Both handlers get the same what code, with the ParticipantUsers object as
                    // obj.
                    uiHanlder.obtainMessage(21, contact)
                        .sendToTarget()
                    HandlerHolder.ccaddmemberHandler.obtainMessage(
                        21,
                        contact
                    ).sendToTarget()
                } else {
                    uiHanlder.obtainMessage(34, contact)
                        .sendToTarget()
                    HandlerHolder.ccaddmemberHandler.obtainMessage(
                        34,
                        contact
                    ).sendToTarget()
                }
            }

            notifyItemChanged(position)
        }

    }

    override fun getItemCount(): Int {
        return contacts.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userName: TextView
        var lastMessage: TextView
        var userPic: ImageView
        var no_user_pic: TextView
        var iv_orange_member_view: ImageView
        var checkMark: ImageView

        init {
            no_user_pic = itemView.findViewById(R.id.no_user_pic)

            userName = itemView.findViewById(R.id.userName)
            lastMessage = itemView.findViewById(R.id.lastMessage)
            userPic = itemView.findViewById(R.id.userPic)
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view)
            checkMark = itemView.findViewById(R.id.checkMark)


        }
    }


    /**
     * Rebuilds contacts from the full set. It adds every participant whose name contains the
     * query, ignoring case, and whose user_id is not already present; an empty query adds
     * everything.
     */
    fun search(searchQuery: String) {
        try {
            if (contacts != null && contacts.size > 0) {
                contacts.clear()
                // Notifies right after clearing so the view drops the old rows before the list is
                // refilled.
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            if (searchQuery.isNotEmpty()) {
                for (users in contactListOriginalList) {
                    // checkIsDuplicate scans contacts as built so far, so a repeated user_id is
                    // skipped; e.g. two entries for id 7 yield one row.
                    if (users.name != null && users.name!!.lowercase(Locale.getDefault())
                            .contains(
                                    searchQuery.lowercase(
                                            Locale.getDefault()
                                    )
                            )
                        && !checkIsDuplicate(users.user_id.toString())
                    ) contacts.add(
                        users
                    )

                }
            } else {
                contacts.addAll(contactListOriginalList)
            }
            // 1: no search results, 0: search ended
            if (contacts.size == 0) {
                if (searchQuery.isNotEmpty()) {
                    uiHanlder.obtainMessage(
                        1,
                        context.getString(R.string.No_results_Found)
                    ).sendToTarget()
                }
                contacts.addAll(contactListOriginalList)
            } else {
                uiHanlder.obtainMessage(0, "")
                    .sendToTarget()
            }

            notifyDataSetChanged()

        } catch (e: Exception) {
            // Any exception is only logged, which leaves contacts in whatever state it had
            // reached.
            Helper.printExceptions(e)
        }

    }


    /**
     * Compares each trimmed user_id string with userID as given, untrimmed, and returns true at
     * the first match. An empty contacts list gives false.
     */
    fun checkIsDuplicate(userID: String): Boolean {
        try {
            if (contacts.size > 0) for (users in contacts) {
                if (users.user_id.toString().trim() == userID) {
                    return true
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }
}
