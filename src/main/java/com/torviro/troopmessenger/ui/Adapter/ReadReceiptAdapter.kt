/*
 * Drives a RecyclerView of selectable contacts used to pick read-receipt recipients, with search
 * filtering, match highlighting and per-row admin or moderator flags. setList must be called
 * first: it makes contactList the displayed list and fills contactListOriginal with the same
 * ContactModel objects, so a selection flag set through either list is seen in both. search
 * rebuilds contactList from contactListOriginal, and onBindViewHolder reads mSearchText to bold
 * the matching part of each name. Row taps and role-icon taps go through check, which flips
 * isSelected, reports the change and a selected count to the hosting ReadReceiptUserSelectActvity,
 * and rebinds that row.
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
import com.torviro.troopmessenger.ui.Activity.ReadReceiptUserSelectActvity
import com.torviro.troopmessenger.ui.group.GroupUserPicActivity
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.util.Locale

class ReadReceiptAdapter(var context: Context, var contactList: ArrayList<ContactModel>, user_id: String): RecyclerView.Adapter<ReadReceiptAdapter.ViewHolder>() {
    /**
     * Unfiltered master list filled by setList; selected counts, selected-user export and search
     * results are all taken from it rather than from the displayed contactList.
     */
    var contactListOriginal:ArrayList<ContactModel> = ArrayList()
    /**
     * Compared as a string against each row's entity_id to spot the current user's own row.
     */
    var workspace_userid = user_id
    /**
     * Last query passed to search; while it is non-empty, onBindViewHolder highlights the first
     * match inside each displayed name.
     */
    var mSearchText: String = "";

    /**
     * Caches the row's views once, so binding only changes their content and visibility.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        var groupIcon: ImageView = itemView.findViewById(R.id.groupIcon)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var image_holder: RelativeLayout = itemView.findViewById(R.id.image_holder)
        var rl_group_a_m_view: LinearLayout = itemView.findViewById(R.id.rl_group_a_m_view)
        var iv_groupAdmin: ImageView = itemView.findViewById(R.id.iv_groupAdmin)
        var iv_groupModerator: ImageView = itemView.findViewById(R.id.iv_groupModerator)
        var lastMessage: TextView = itemView.findViewById(R.id.lastMessage)
        var msgTime: TextView = itemView.findViewById(R.id.msgTime)
        var item: LinearLayout = itemView.findViewById(R.id.item)
        init {
            // Role icons, time and last-message text start hidden for every created row; binding
            // only switches the role container, not these views.
            iv_groupAdmin.visibility = View.GONE
            iv_groupModerator.visibility = View.GONE
            msgTime.visibility = View.GONE
            lastMessage.visibility= View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_contact_selectable, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The model is read from the displayed (possibly filtered) list, so positions refer to
        // contactList, not contactListOriginal.
        val userData = contactList[position]
        if (userData.name != null) {
            // This overwrites the model's own name, so once the row has been bound, search matches
            // it against the Myself label instead of the stored name.
            if (userData.entity_id.toString().equals(workspace_userid)) {
                userData.name = context.getString(R.string.Myself)
            }
            holder.userName.text = Helper.captilizeText(userData.name!!)
        }
        // A row whose name equals the all-members label, ignoring case, gets no avatar area at
        // all; a null name takes the same path.
        if (userData.name != null && userData.name!!.lowercase(Locale.getDefault()) != context.getString(R.string.ALL_Members).lowercase(Locale.getDefault())) {
            holder.image_holder.visibility = View.VISIBLE
            if (userData.user_avatar != null && userData.user_avatar!!.length != 0) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, userData.user_avatar!!))
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                // Without an avatar, initials built from the name stand in for the picture.
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(userData.name!!)
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                } else {
                    // The name length picks one of eight entries, so equal-length names share a
                    // colour; for example a four-letter name gives 4 % 8 = 4.
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[userData.name!!.length % 8]))
                }
            }
        } else {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE
        }

        // Only the first row can lose its check mark, and only when it is the current user's own
        // row; every other row shows one.
        if (position == 0) {
            if (userData.entity_id.toString().trim() == workspace_userid) {
                if (holder.checkMark != null)
                    holder.checkMark.visibility = View.INVISIBLE
            } else {
                if (holder.checkMark != null)
                    holder.checkMark.visibility = View.VISIBLE
            }
        } else {
            if (holder.checkMark != null)
                holder.checkMark.visibility = View.VISIBLE
        }
        // A null name falls back to an empty string, so the highlight search below never runs on
        // null.
        var nameText = userData.name?.let { Helper.captilizeText(it) } ?: ""
        if (mSearchText != null && mSearchText!!.length != 0) {
            if (userData.entity_id.toString() == workspace_userid)
                holder.userName.text = context.getString(R.string.Myself)
            else {
                // The match is found on lowercased copies, so the index also fits the original
                // text; for nameText "John Smith" and query "smi" the index is 5 and end is 8,
                // bolding "Smi". An index of -1 leaves the plain name.
                val indexOfSearchString = nameText.lowercase(Locale.US).indexOf(mSearchText!!.lowercase(Locale.US))
                val end = indexOfSearchString + mSearchText!!.length
                if (indexOfSearchString != -1) {
                    val spannable: Spannable = SpannableString(nameText)
                    // A single empty state set matches every view state, so the highlight colour
                    // stays the same whether pressed or not.
                    val colorStateList = ColorStateList(
                        arrayOf(intArrayOf()),
                        intArrayOf(if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE))
                    val textAppearanceSpan =
                        TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
                    spannable.setSpan(textAppearanceSpan, indexOfSearchString, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.userName.text = spannable
                } else holder.userName.text = nameText
            }
        } else {
            if (userData.entity_id.toString() == workspace_userid)
                holder.userName.text = context.getString(R.string.Myself)
            else
                holder.userName.text = nameText
        }
        // The check mark picture follows isSelected, so a rebind after check shows the new state.
        var checkImage=R.drawable.ic_check_mark_normal
        if(userData.isSelected == 1)
        {
            checkImage=R.drawable.ic_check_mark_active
        }
        holder.checkMark.setImageResource(checkImage)
        holder.groupIcon.visibility = View.GONE
        if (userData.is_orange_member === 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            // An application-wide flag picks which of the two orange member drawables is shown.
            if (MessengerApplication.orangeDotColor)
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            else
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
        } else
            holder.iv_orange_member_view.visibility = View.GONE

            // The admin and moderator controls are offered only for other users, never for the
            // current user's own row.
            if (userData.entity_id.toString() != workspace_userid) {
                if (holder.rl_group_a_m_view != null)
                    holder.rl_group_a_m_view.visibility = View.VISIBLE
                if (holder.iv_groupAdmin != null) {
                    // Admin and moderator are kept mutually exclusive: turning one on always
                    // clears the other flag and its icon.
                    holder.iv_groupAdmin.setOnClickListener {
                        // For an already selected row, the admin tap toggles the admin flag;
                        // turning it on also clears moderator.
                        if (userData.isSelected === 1 && userData.entity_id.toString() != workspace_userid) {
                            if (userData.isAdminClicked === 1) {
                                userData.isAdminClicked = 0
                                holder.iv_groupAdmin
                                    .setImageResource(R.drawable.ic_group_admin_unselect)
                            } else {
                                userData.isModeratorClicked = 0
                                userData.isAdminClicked = 1
                                holder.iv_groupModerator
                                    .setImageResource(R.drawable.ic_group_moderator_unselect)
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                            }
                        } else {
                            // For an unselected row, the tap sets admin and then calls check,
                            // which selects the row as well, so choosing a role also picks the
                            // user.
                            if (userData.entity_id.toString()
                                    .trim() != workspace_userid && userData.isAdminClicked !== 1
                            ) {
                                var ImageDrawable = R.drawable.ic_check_mark_normal
                                if (userData.isSelected === 1) {
                                    ImageDrawable = R.drawable.ic_check_mark_active
                                }
                                holder.checkMark.setImageResource(ImageDrawable)
                                userData.isModeratorClicked = 0
                                holder.iv_groupModerator
                                    .setImageResource(R.drawable.ic_group_moderator_unselect)
                                userData.isAdminClicked = 1
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                                check(position)
                            }
                        }
                    }
                }
                if (holder.iv_groupModerator != null) {
                    // Mirrors the admin listener: selected rows toggle the moderator flag,
                    // unselected rows get moderator set and are selected through check.
                    holder.iv_groupModerator.setOnClickListener {
                        if (userData.isSelected === 1 && userData.entity_id.toString().trim() != workspace_userid) {
                            if (userData.isModeratorClicked === 1) {
                                userData.isModeratorClicked = 0
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                            } else {
                                userData.isAdminClicked = 0
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                                userData.isModeratorClicked = 1
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)
                            }

                        } else {
                            if (userData.entity_id.toString().trim() != GroupUserPicActivity.WORKSPACEUSERID && userData.isModeratorClicked !== 1) {
                                var ImageDrawable = R.drawable.ic_check_mark_normal
                                if (userData.isSelected === 1)
                                    ImageDrawable = R.drawable.ic_check_mark_active
                                holder.checkMark.setImageResource(ImageDrawable)
                                userData.isAdminClicked = 0
                                holder.iv_groupAdmin
                                    .setImageResource(R.drawable.ic_group_admin_unselect)
                                userData.isModeratorClicked = 1
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)
                                check(position)
                            }
                        }
                    }

                }
                // Role flags are wiped on every bind of an unselected row, so a role survives only
                // while its row stays selected.
                if (userData.isSelected !== 1) {
                    userData.isAdminClicked = 0
                    userData.isModeratorClicked = 0
                    holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                    holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                }
            }

        else {
            if (context is ReadReceiptUserSelectActvity) {
                if (holder.rl_group_a_m_view != null)
                    holder.rl_group_a_m_view.visibility = View.GONE
            }
            else {
                if (holder.rl_group_a_m_view != null)
                    holder.rl_group_a_m_view.visibility = View.GONE
            }
        }
        // Only when hosted by GroupUserPicActivity is the row alpha reset to fully opaque.
        if(context is GroupUserPicActivity)
        {
            holder.item.alpha = 1f
        }
        // Tapping anywhere on the row toggles its selection through the same check path as the
        // role icons.
        holder.item.setOnClickListener {
            check(position)
        }

    }

    override fun getItemCount(): Int {
        return contactList.size
    }
    /**
     * contactList becomes the caller's own list instance, while contactListOriginal is cleared and
     * refilled with the same element references; an empty input leaves both lists empty.
     */
    fun setList(usersList: ArrayList<ContactModel>) {
        contactList = usersList
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            contactListOriginal.clear()
        }
        contactListOriginal.addAll(usersList)
    }

    // toggles the selection of the item at the given position and updates the selected count
    fun check(position: Int) {
        var selectedCount = 0
        if (contactList != null && contactList.size>0 && contactList.get(position) != null) {
            contactList.get(position).isSelected = if (contactList.get(position).isSelected === 1) 0 else 1
            if(contactList.get(position).isSelected == 1)
            {
                (context as ReadReceiptUserSelectActvity).addMemberintoList(getItem(position))
            }
            else{
                val selectedItem = getItem(position)
                (context as ReadReceiptUserSelectActvity).removeMemberintoList(selectedItem)
            }
            for (i in contactListOriginal.indices) {
                if (contactListOriginal[i].isSelected === 1) selectedCount++
            }
            (context as ReadReceiptUserSelectActvity).setSelectedCount(selectedCount+1)
            // Passing the model as payload triggers a rebind of only this row, which refreshes its
            // check mark and role icons.
            notifyItemChanged(position, contactList.get(position))
        }
    }
    /**
     * Clears the selection of the first original entry whose entity_id matches userId as a string;
     * no notify is sent, so visible rows show the change only on their next bind.
     */
    fun updateTheOriginaleContactList(userId: String)
    {
        if(contactListOriginal != null && contactListOriginal.size > 0) {
            for (i in contactListOriginal.indices)
            {
                if(contactListOriginal[i].entity_id.toString() == userId)
                {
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
     * Rebuilds the displayed list in place: it is emptied, then filled with original entries whose
     * name contains the query, ignoring case; an empty query restores every entry.
     */
    fun search(searchQuery: String) {
        try {
            if (contactList != null && contactList.size > 0) {
                contactList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery;
            if (searchQuery.length > 0) {
                for (i in contactListOriginal.indices) {
                    if (contactListOriginal[i].name != null && contactListOriginal[i].name!!.lowercase(Locale.getDefault())
                            .contains(searchQuery.lowercase(Locale.getDefault()))
                    ) {
                        // Entries sharing an entity_id are added only once; if two originals with
                        // id 7 both match, only the first is shown.
                        if(!checkIsDuplicate(contactListOriginal[i].entity_id))
                        {
                            contactList.add(contactListOriginal[i])
                        }
                    }
                }
            }
            else {
                contactList.addAll(contactListOriginal);
            }

            // When nothing matches a non-empty query, the host hides its list, and the adapter is
            // refilled with every entry so that data stays behind the hidden view.
            if(contactList.size == 0)
            {
                if(searchQuery.isNotEmpty())
                {
                    if(context is ReadReceiptUserSelectActvity){
                        (context as ReadReceiptUserSelectActvity).hideTheListView()
                    }
                }
                contactList.addAll(contactListOriginal)
            }
            else
            {
                // Any non-empty result makes the host show its list again.
                if(context is ReadReceiptUserSelectActvity) {
                    (context as ReadReceiptUserSelectActvity).showTheListView()
                }
            }
            notifyDataSetChanged();
        }
        catch (ex: Exception){
            Helper.printExceptions(ex)
        }

    }
    /**
     * Linear scan of the displayed list by entity_id, so each search is quadratic in the number of
     * matches.
     */
    fun checkIsDuplicate(userID: Long): Boolean{
        try {
            if (contactList.size > 0) {
                for (i in contactList.indices) {
                    if (contactList[i].entity_id == userID) {
                        return true
                    }
                }
            }
        }
        catch (ex: Exception){
            Helper.printExceptions(ex)
        }
        return false
    }

    /**
     * Selections are read from contactListOriginal, so users chosen before a search narrowed the
     * view are still returned. Null is returned only when an exception is caught; otherwise the
     * list may be empty.
     */
    fun  getSelectedUsersAsParcelable(): ArrayList<ContactModel>? {
        try {

           var  memberList = ArrayList<ContactModel>()
            for (contact in contactListOriginal) {
                if (contact.isSelected === 1) {
                    memberList.add(contact)

                }
            }
            return memberList
        }
        catch (ex: Exception)
        {
            Helper.printExceptions(ex)
            return null
        }
    }


}
