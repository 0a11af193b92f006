/*
 * Backs a selectable contact list for group creation, keeping two lists: `contactList` is what the
 * RecyclerView shows, and `contactListOriginal` is the full set that search filters from and the
 * selection getters read. Both lists hold the same `ContactModel` objects, so a selection or role
 * change made on a filtered row also shows up in the full list. `onBindViewHolder` draws each row
 * from the model flags and wires click listeners that change those flags and then call `check`,
 * which rebinds the row. In `CreateGroupActivity`, each row also shows admin and moderator
 * toggles; the workspace user's own row never does.
 */
package com.torviro.troopmessenger.ui.group.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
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
import com.torviro.troopmessenger.ui.group.CreateGroupActivity
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.util.Locale

class GroupCreateContactAdapter(var context: Context, var contactList: ArrayList<ContactModel>) :
    RecyclerView.Adapter<GroupCreateContactAdapter.ViewHolder>() {

    /**
     * A shallow copy of the initial list, so it holds the same `ContactModel` references; `search`
     * clears `contactList` and refills it from here.
     */
    var contactListOriginal: ArrayList<ContactModel> = ArrayList<ContactModel>(contactList)
    /**
     * The last query given to `search`; when it is non-empty, binding takes the highlighting
     * branch.
     */
    var mSearchText:String=""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_selectable, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        if (item.name != null) {
            holder.userName.text = Helper.captilizeText(item.name!!)
        }
        // The "All Members" entry is matched against the string resource, ignoring case, and gets
        // no avatar area at all.
        if (item.name != null && !item.name!!.lowercase(Locale.getDefault()).equals(context.getString(R.string.ALL_Members).lowercase(Locale.getDefault()))) {
            holder.image_holder.visibility = View.VISIBLE
            // A non-empty avatar path goes to Glide as a circle crop; the no-picture drawable is
            // shown while it loads and if it fails.
            if (item.user_avatar != null && item.user_avatar!!.length != 0) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(context).load(Helper.getAttachmentPath(context, item.user_avatar!!))
                    .circleCrop().placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic)

            } else {
                // Without an avatar, the row shows the initials from `getTheFirstCharFromEachWord`
                // in place of the picture.
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.setText(
                    Helper.getTheFirstCharFromEachWord(
                        item.name!!
                    )
                )
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                } else {
                    // The name length modulo 8 picks the colour index, e.g. "Alice" has length 5
                    // and gets index 5, so the same name always gets the same colour.
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[item.name!!.length % 8]))
                }
            }
        } else {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE
        }
        // When the first row is the workspace user, its check mark is made invisible; every other
        // row shows one.
        if (position == 0) {
            if (item.entity_id.toString().trim().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                if(holder.checkMark!=null)
                holder.checkMark.visibility = View.INVISIBLE
            } else {
                if(holder.checkMark!=null)
                holder.checkMark.visibility = View.VISIBLE
            }
        } else {
            if(holder.checkMark!=null)
            holder.checkMark.visibility = View.VISIBLE
        }
        // Starts from the capitalised name, or from an empty string when the name is null, and the
        // branches below may replace it.
        var userName = Helper.captilizeText(item.name ?: "")
        if (mSearchText != null && mSearchText.isNotEmpty()) {
            // The workspace user's row always reads as the "Myself" string, with or without a
            // search.
            if (CreateGroupActivity.WORKSPACEUSERID != null && item.entity_id.toString().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                userName = context.getString(R.string.Myself)
                holder.userName.text = userName!!
            } else {
                // Highlight the part of the name that matches the search text
                val startPos = userName!!.lowercase(Locale.US).indexOf(mSearchText!!.lowercase(Locale.US), 0, false)
                // The end is worked out even when there is no match, but it is only used when
                // `startPos` is not -1. Example: name "Ravi Kumar" with search "kum" gives start 5
                // and end 8, so "Kum" is drawn bold.
                val endPos = startPos + mSearchText!!.length
                if (startPos != -1) {
                    val spannable = SpannableString(userName) as Spannable
                    // A single-state colour list whose empty state array matches every state: cyan
                    // in the dark theme, blue otherwise.
                    val cyan = ColorStateList(
                        arrayOf(IntArray(0)),
                        intArrayOf(
                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE
                        )
                    )
                    // Only the bold style and text colour are set here; the null family and -1
                    // size leave the rest of the text appearance alone.
                    val highlightSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, cyan, null)
                    spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.userName.text = spannable
                } else {
                    // Filtering uses the default locale but this lookup uses `Locale.US`; if the
                    // two disagree, the name is shown without a highlight.
                    holder.userName.text = userName
                }
            }
        } else {
            if (CreateGroupActivity.WORKSPACEUSERID != null && item.entity_id.toString().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                userName = context.getString(R.string.Myself)
            }
            holder.userName.text = userName!!
        }
        // The check mark image follows `isSelected`, and `check` toggles that flag and rebinds the
        // row.
        holder.checkMark.setImageResource(if (item.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        holder.groupIcon.visibility = View.GONE
        if (item.is_orange_member == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            if (MessengerApplication.orangeDotColor) holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member) else holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }
        // The admin and moderator icons show the stored role flags; the click handlers below keep
        // at most one of the two set.
        holder.iv_groupAdmin.setImageResource(if (item.isAdminClicked == 1) R.drawable.ic_group_admin_select else R.drawable.ic_group_admin_unselect)
        holder.iv_groupModerator.setImageResource(if (item.isModeratorClicked == 1) R.drawable.ic_group_moderator_select else R.drawable.ic_group_moderator_unselect)
        if (context is CreateGroupActivity) {
            // The workspace user's own row never shows the role toggles and gets no role
            // listeners.
            if (item.entity_id.toString().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                if (context is CreateGroupActivity) {
                    if (holder.rl_group_a_m_view != null) holder.rl_group_a_m_view.visibility = View.GONE
                } else {
                    if (holder.rl_group_a_m_view != null) holder.rl_group_a_m_view.visibility = View.GONE
                }
            } else {
                holder.rl_group_a_m_view.visibility = View.VISIBLE
                // On a selected row this toggles admin, and turning admin on clears moderator. On
                // an unselected row it sets admin, clears moderator and calls `check`, which
                // selects the row and rebinds it with the role kept.
                holder.iv_groupAdmin.setOnClickListener {
                    if (item.isSelected == 1 && !item.entity_id.toString().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                        if (item.isAdminClicked == 1) {
                            item.isAdminClicked = 0
                            holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                        } else {
                            item.isModeratorClicked = 0
                            holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                            item.isAdminClicked = 1
                            holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                        }
                    } else {
                        if (!item.entity_id.toString().trim()
                                .equals(CreateGroupActivity.WORKSPACEUSERID) && item.isAdminClicked != 1
                        ) {
                            holder.checkMark.setImageResource(if (item.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
                            item.isModeratorClicked = 0
                            holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                            item.isAdminClicked = 1
                            holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                            // `position` is the value captured when the row was bound; `check`
                            // flips `isSelected` from 0 to 1 here, so the reset block below does
                            // not undo the new role.
                            check(position)
                        }
                    }
                }
                // Works the same way as the admin listener with the roles swapped: turning
                // moderator on clears admin, and an unselected row becomes selected through
                // `check`.
                holder.iv_groupModerator.setOnClickListener {
                    if (item.isSelected == 1 && !item.entity_id.toString().trim().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                        if (item.isModeratorClicked == 1) {
                            item.isModeratorClicked = 0
                            holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                        } else {
                            item.isAdminClicked = 0
                            holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                            item.isModeratorClicked = 1
                            holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)
                        }
                    } else {
                        if (!item.entity_id.toString().trim()
                                .equals(CreateGroupActivity.WORKSPACEUSERID) && item.isModeratorClicked != 1
                        ) {
                            holder.checkMark.setImageResource(if (item.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
                            item.isAdminClicked = 0
                            holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                            item.isModeratorClicked = 1
                            holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)
                            check(position)
                        }
                    }
                }
                // An unselected contact cannot keep an admin or moderator role
                if (item.isSelected != 1) {
                    item.isAdminClicked = 0
                    item.isModeratorClicked = 0
                    holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                    holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                }
            }
        } else {
            // Outside `CreateGroupActivity`, the role toggles are always hidden.
            if (holder.rl_group_a_m_view != null) holder.rl_group_a_m_view.visibility = View.GONE
        }
        if (context is CreateGroupActivity) {
            holder.item.alpha=1F
        }
        // A tap anywhere on the row toggles its selection for the position it was bound at.
        holder.item.setOnClickListener { check(position) }

    }

    override fun getItemCount(): Int {
        // Counts only the displayed rows, i.e. the filtered list during a search.
        return contactList.size
    }

        /**
         * After this call the adapter displays the caller's own list object, and the original list
         * is refilled with the same elements. It does not notify the RecyclerView, so the caller
         * must do that.
         */
        fun setList(usersList: java.util.ArrayList<ContactModel>) {

            this.contactList = usersList

            if (contactListOriginal != null && contactListOriginal.size > 0) {
                contactListOriginal.clear()
            }
            this.contactListOriginal.addAll(usersList)
        }


    /**
     * Looks up every row view once at creation; `msgTime` and `lastMessage` are hidden here and
     * are never shown by this adapter.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView
        var no_user_pic: TextView
        var msgTime: TextView
        var lastMessage: TextView
        var userPic: ImageView
        var checkMark: ImageView
        var groupIcon: ImageView
        var iv_orange_member_view: ImageView
        var image_holder: RelativeLayout
        var rl_group_a_m_view:LinearLayout
        var iv_groupAdmin:ImageView
        var iv_groupModerator:ImageView
        var item:LinearLayout

        init {
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
            userName = itemView.findViewById(R.id.userName)
            userPic = itemView.findViewById(R.id.userPic)
            checkMark = itemView.findViewById(R.id.checkMark)
            groupIcon = itemView.findViewById(R.id.groupIcon)
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view)
            image_holder = itemView.findViewById(R.id.image_holder)
            rl_group_a_m_view=itemView.findViewById(R.id.rl_group_a_m_view)
            iv_groupAdmin=itemView.findViewById(R.id.iv_groupAdmin)
            iv_groupModerator=itemView.findViewById(R.id.iv_groupModerator)
            lastMessage = itemView.findViewById(R.id.lastMessage)
            msgTime = itemView.findViewById(R.id.msgTime)
            msgTime.visibility = View.GONE
            lastMessage.visibility = View.GONE
            item = itemView.findViewById(R.id.item)
        }
    }

    /**
     * Flips `isSelected` between 0 and 1 on the displayed list and rebinds only that row. Because
     * the model object is shared, `contactListOriginal` sees the change as well.
     */
    fun check(position: Int) {
        if (contactList != null && contactList.size > 0 && contactList[position] != null) {
            contactList[position].isSelected = if (contactList[position].isSelected == 1) 0 else 1
            notifyItemChanged(position,contactList[position])
        }
    }

    /**
     * Clears the selection of the first contact whose `entity_id` string equals `userId` and then
     * stops. It does not notify the adapter, so a visible row changes only on its next bind.
     */
    fun updateTheOriginaleContactList(userId: String) {
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            val noOfContact = contactListOriginal.size
            for (i in 0 until noOfContact) {
                if (contactListOriginal[i].entity_id.toString().equals(userId)) {
                    contactListOriginal[i].isSelected = 0
                    break
                }
            }
        }
    }

    private fun getItem(position: Int): ContactModel {
        return contactList[position]
    }

    /**
     * Rebuilds the displayed list on every call: it empties the list, stores the query for
     * highlighting, then adds back either the contacts whose name contains the query (ignoring
     * case) or, for an empty query, every contact. Any exception is printed and leaves whatever
     * was added so far.
     */
    fun search(searchQuery: String) {
        try {
            if (contactList != null && contactList.size > 0) {
                contactList.clear()
                // The displayed list is cleared and reported to the RecyclerView before it is
                // refilled, and the refill is reported again afterwards.
                notifyDataSetChanged()
            }
            mSearchText=searchQuery
            if (searchQuery.isNotEmpty()) {
                for (item in contactListOriginal) {
                    if (item.name != null && item.name!!.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault()))) {
                        // Skips a contact whose `entity_id` has already been added, so repeated
                        // ids in the original list show only once in the results.
                        if (!checkIsDuplicate(item.entity_id)) {
                            contactList.add(item)
                        }
                    }
                }
            } else {
                contactList.addAll(contactListOriginal)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }


    /**
     * Does a linear scan of the displayed list by `entity_id`; it returns false when the list is
     * empty or the scan throws.
     */
    fun checkIsDuplicate(userID: Long): Boolean {
        try {
            if (contactList.size > 0) {
                for (contactModel in contactList) {
                    if (contactModel.entity_id == userID) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }


    /**
     * Collects every selected contact from the full list, the workspace user included, no matter
     * what the search currently shows; it returns null only if the loop throws.
     */
    fun getSelectedUsersAsParcelable(): ArrayList<ContactModel>? {
        return try {
            val list = ArrayList<ContactModel>()
            for (contact in contactListOriginal!!) {
                if (contact.isSelected == 1) {
                    list.add(contact)
                }
            }
            list
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
            null
        }
    }

    /**
     * Returns the same selection as `entity_id` strings, giving an empty or partial list if the
     * loop throws.
     */
    fun getSelectedUserIds(): List<String> {
        val list = ArrayList<String>()
        try {
            for (contact in contactListOriginal!!) {
                if (contact.isSelected == 1) {
                    list.add(contact.entity_id.toString())
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return list
    }
    /**
     * Returns the selected contacts without the workspace user, e.g. selected ids {me, 7, 9}
     * return only 7 and 9.
     */
    fun getSelectedContact(): List<ContactModel> {
        val list = ArrayList<ContactModel>()
        try {
            for (contact in contactListOriginal!!) {
                if (!contact.entity_id.toString().equals(CreateGroupActivity.WORKSPACEUSERID)) {
                    if (contact.isSelected == 1) {
                        list.add(contact)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
        return list
    }


}
