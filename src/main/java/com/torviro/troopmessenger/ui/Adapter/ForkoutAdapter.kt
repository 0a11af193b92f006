/*
 * A RecyclerView adapter for a list of selectable entities, users when entity_type is 0 and groups
 * otherwise. Each row shows an avatar or initials, a check mark, a group icon, an orange marker,
 * and the search match in bold. setList fills the visible contactList and keeps the full list in
 * contactListOriginal; search later rebuilds contactList from that full copy. Both lists hold the
 * same model objects, so a tap that toggles isSelected shows up in each, and each tap is reported
 * to the host ForkoutActivity. Search, counting and getSelectedUsersAsParcelable read
 * contactListOriginal, so it must be filled through setList first.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Activity.ForkoutActivity
import com.torviro.troopmessenger.ui.Model.ForkoutModel

import java.util.Locale

class ForkoutAdapter(var context: Context, var contactList: ArrayList<ForkoutModel>, user_id: String):
    RecyclerView.Adapter<ForkoutAdapter.ViewHolder>() {

    /**
     * Full, unfiltered copy of the entries. Only setList fills it, and search, the selected count
     * and the selected-user export all read from it.
     */
    var contactListOriginal: ArrayList<ForkoutModel> = ArrayList()
    /**
     * Compared with entity_id as a string, for entries whose entity_type is 0, so the user's own
     * row is labelled with R.string.Myself.
     */
    var workspace_userid : String = user_id

    /**
     * The last query passed to search; onBindViewHolder uses it to bold the match in each name.
     */
    var mSearchText:String = ""

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)

        var checkMark: ImageView = itemView.findViewById(R.id.checkMark)

        var groupIcon: ImageView = itemView.findViewById(R.id.groupIcon)
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var image_holder: RelativeLayout = itemView.findViewById(R.id.image_holder)
        var rl_group_a_m_view: LinearLayout = itemView.findViewById(R.id.rl_group_a_m_view)
        var iv_groupAdmin : ImageView = itemView.findViewById(R.id.iv_groupAdmin)
        var iv_groupModerator : ImageView = itemView.findViewById(R.id.iv_groupModerator)

        var lastMessage : TextView = itemView.findViewById(R.id.lastMessage)
        var msgTime: TextView = itemView.findViewById(R.id.msgTime)

        var item :LinearLayout = itemView.findViewById(R.id.item)

      /**
       * Nothing in onBindViewHolder makes these views visible, so they stay hidden for every row
       * this holder shows.
       */
      init {
          msgTime.visibility = View.GONE
          lastMessage.visibility = View.GONE
          rl_group_a_m_view.visibility = View.GONE
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForkoutAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView: View = inflater.inflate(R.layout.item_contact_selectable,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: ForkoutModel = contactList[position]
        // The name set here is overwritten further down, where the search block always sets
        // holder.userName.text, so that block decides what is finally shown.
        if (model.entity_name!=null) {
            if (model.entity_type==0 && model.entity_id.toString() == workspace_userid) {
                holder.userName.text =
                    context.getString(R.string.Myself)
            }
            else {
                holder.userName.text = Helper.captilizeText(model.entity_name!!)
            }
        }
        // The "all members" entry is shown without an avatar
        if ((model.entity_name != null && model.entity_name!!.lowercase(Locale.getDefault()) != context.getString(R.string.ALL_Members).lowercase(Locale.getDefault()))) {
            holder.image_holder.visibility = View.VISIBLE
            if (model.entity_avatar!=null && model.entity_avatar!!.isNotEmpty()) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, model.entity_avatar!!))
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.text =
                    Helper.getTheFirstCharFromEachWord(model.entity_name!!)
                // In the light theme the initials take a color from the name's length, so the same
                // name always gets the same color. For example "Alice" has length 5, and 5 % 8 = 5
                // picks the sixth entry of COLOR_GROUP_CHAT_USER_NAMES.
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white_color
                        )
                    )
                } else {
                    holder.no_user_pic.setTextColor(
                        Color.parseColor(
                            Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[model.entity_name!!.length % 8]
                        )
                    )
                }
            }
        } else {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE
        }
        if (holder.checkMark != null) {
            holder.checkMark.visibility = View.VISIBLE
        }

        /*Evaluating the search text value*/
        var userName = ""
        if (model.entity_name!=null) {
            userName = Helper.captilizeText(model.entity_name!!)
        }
        if (mSearchText != null && mSearchText.length != 0) {
            model.entity_id
            if (workspace_userid!=null && model.entity_id.toString() == workspace_userid && model.entity_type==0) {
                userName = context.resources.getString(R.string.Myself)
                holder.userName.text = userName
            } else {

                // Both the name and the query are lowercased with Locale.US, so the match ignores
                // case while the span is laid on the original text. For example, query "li" in
                // "Alice" gives startPos 1 and endPos 3, so "li" is bolded.
                val temp: CharSequence = userName.lowercase(Locale.US)
                val startPos: Int = temp.indexOf(mSearchText.lowercase(Locale.US))
                val endPos: Int = startPos + mSearchText.length
                if (startPos != -1) {
                    val spannable: Spannable = SpannableString(userName)

                    // The single empty state set matches every state, so the highlight color is
                    // cyan in the dark theme and blue otherwise.
                    val colorStateList = ColorStateList(
                        arrayOf(IntArray(0)),
                        intArrayOf(
                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                                Color.CYAN
                            } else {
                                Color.BLUE
                            }
                        )
                    )

                    val textAppearanceSpanHighlight =
                        TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
                    spannable.setSpan(
                        textAppearanceSpanHighlight,
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.userName.text = spannable
                } else {
                    holder.userName.text = userName
                }
            }
        } else {
            model.entity_id
            // With no active query the plain capitalized name is shown, or R.string.Myself for the
            // user's own entry.
            if (workspace_userid!=null && model.entity_id.toString() == workspace_userid && model.entity_type==0) {
                userName = context.resources.getString(R.string.Myself)
            }
            holder.userName.text = userName
        }

        holder.checkMark.setImageResource(
            if (model.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal
        )

        holder.groupIcon.visibility = if (model.entity_type == 0) View.GONE else View.VISIBLE
        holder.groupIcon.setImageResource(
            if (model.group_type == 2) R.drawable.ic_airgroup else {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white else R.drawable.ic_group_list_icon
            }
        )

        if (model.orange == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            if (MessengerApplication.orangeDotColor) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            } else {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
            }
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }

        // The listener captures the position at bind time and passes it to check.
        holder.item.setOnClickListener { check(position) }

    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * contactList becomes the caller's list itself, while contactListOriginal gets its own copy of
     * the same model references. Later filtering by search therefore changes the caller's list but
     * not the full copy.
     */
    fun setList(usersList: ArrayList<ForkoutModel>) {
        contactList = usersList
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            contactListOriginal.clear()
        }
        contactListOriginal.addAll(usersList)
    }

    fun setTheOriginalList(contactList: ArrayList<ForkoutModel>) {

    }

    /**
     * Toggles selection for the row at position and reports the change to the host activity. The
     * row is skipped when its entity_id matches ForkoutActivity.ENTITY_ID and its entity_type plus
     * one equals ForkoutActivity.ENTITY_TYPE; for example, entity_type 0 is compared against an
     * ENTITY_TYPE of 1.
     */
    fun check(position: Int) {

        if (contactList != null && contactList.size > 0) {
            if (contactList[position] != null && !(contactList[position].entity_id.toString() == ForkoutActivity.ENTITY_ID && (contactList[position].entity_type + 1) == ForkoutActivity.ENTITY_TYPE)) {
                contactList[position].isSelected = if (contactList[position].isSelected == 1) 0 else 1

                // Casts context to ForkoutActivity without a check, so this adapter must be
                // created with that activity as its context.
                if (contactList[position].isSelected == 1) {
                    (context as ForkoutActivity).addMemberintoList(getItem(position))
                } else {
                    (context as ForkoutActivity).removeMemberintoList(getItem(position))
                }

                // Counts selected entries in contactListOriginal, not in the filtered list, so
                // selections hidden by the current search are still counted. The activity receives
                // that count plus one.
                var selectedCount = 0
                for (model in contactListOriginal) {
                    if (model.isSelected == 1) {
                        selectedCount += 1
                    }
                }
                (context as ForkoutActivity).setSelectedCount(selectedCount+1)
                // Passing the model as the payload redraws only this row, so the check mark
                // updates.
                notifyItemChanged(position, contactList[position])
            }
        }
    }

    /**
     * Clears isSelected on the first full-list entry whose entity_id matches userId and then
     * stops. No redraw is requested here, so the caller has to refresh any visible rows.
     */
    fun updateTheOriginaleContactList(userId: String) {
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            for (i in contactListOriginal.indices) {
                if (contactListOriginal[i].entity_id.toString() == userId) {
                    contactListOriginal[i].isSelected = 0
                    break
                }
            }
        }
    }

    private fun getItem(position: Int): ForkoutModel {
        return contactList[position]
    }

    /**
     * Rebuilds contactList from contactListOriginal. An empty query restores every entry;
     * otherwise an entry is kept when its name contains the query, ignoring case, and its
     * entity_id is not already present.
     */
    fun search(searchQuery: String) {
        try {

            if (contactList != null && contactList.size > 0) {
                // Clearing first lets the refill below start from an empty list. A notification is
                // sent right away so the view does not hold stale positions in between.
                contactList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery

            if (searchQuery.isNotEmpty()) {
                for (model in contactListOriginal) {
                    if (model.entity_name!=null && model.entity_name!!.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault()))) {
                        if (!checkIsDuplicate(model.entity_id)) {
                            contactList.add(model)
                        }
                    }
                }
            } else {
                contactList.addAll(contactListOriginal)
            }

            // When nothing matches, the host is told to hide its list, but contactList is still
            // refilled with every entry. The adapter therefore never stays empty while
            // contactListOriginal has items.
            if (contactList.size == 0) {
                if (searchQuery.isNotEmpty()) {
                    if (context is ForkoutActivity) {
                        (context as ForkoutActivity).hideTheListView()
                    }
                }
                contactList.addAll(contactListOriginal)
            } else {
                if (context is ForkoutActivity) {
                    (context as ForkoutActivity).showTheListView()
                }
            }
            notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Linear scan of the visible contactList by entity_id. search uses it to keep an entity from
     * being added twice.
     */
    fun checkIsDuplicate(userID: Long): Boolean {
        try {
            if (contactList.size > 0) {
                for (model in contactList) {
                    if (model.entity_id == userID) {
                        return true
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Collects selected entries from the full list, so it includes selections hidden by the
     * current filter. It returns an empty list when nothing is selected and null only if an
     * exception is caught.
     */
    fun getSelectedUsersAsParcelable(): ArrayList<ForkoutModel>? {
        try {
            var selectedUserList: ArrayList<ForkoutModel> = ArrayList<ForkoutModel>()
            for (model in contactListOriginal) {
                if (model.isSelected == 1) {
                    selectedUserList.add(model)
                }
            }
            return selectedUserList
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return null
    }
}
