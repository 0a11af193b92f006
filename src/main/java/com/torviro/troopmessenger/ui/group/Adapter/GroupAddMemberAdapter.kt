/*
 * Shows a selectable contact list in a RecyclerView for building a group, with search filtering,
 * match highlighting and per-contact admin or moderator toggles. contactList is what the rows
 * display, while contactListOriginal keeps the full set that search() rebuilds contactList from.
 * Both lists hold the same ContactModel objects, so selection and role flags set through either
 * list are seen by both. Row clicks and role icons call check(), which flips selection, notifies
 * the host AddGroupMemberActivity when it is the context, and rebinds the row.
 */
package com.torviro.troopmessenger.ui.group.Adapter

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
import com.torviro.troopmessenger.ui.group.AddGroupMemberActivity
import com.torviro.troopmessenger.ui.group.CreateGroupActivity
import com.torviro.troopmessenger.ui.group.Model.ContactModel
import java.util.Locale

class GroupAddMemberAdapter(context: Context, contactList: ArrayList<ContactModel>, user_id: String) :
    RecyclerView.Adapter<GroupAddMemberAdapter.ViewHolder>() {
    var context: Context = context
    var contactList: ArrayList<ContactModel> = contactList
    /**
     * A shallow copy: the ArrayList copy constructor copies references, so flags written through
     * contactList also appear here, and search() can clear contactList without losing contacts.
     */
    var contactListOriginal: ArrayList<ContactModel> = ArrayList(contactList)
    var workspace_userid: String = user_id
    /**
     * The last query given to search(). When it is non-empty, onBindViewHolder highlights the
     * match and labels the user's own row as Myself.
     */
    var mSearchText = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_selectable, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Binds one row: name, avatar or initials, check mark, orange marker, role icons and click
     * listeners. Which controls appear depends on whether the context is CreateGroupActivity or
     * AddGroupMemberActivity, and on whether the row is the user matching workspace_userid.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val contact = contactList[position]

        var name = contact.name
        if (name != null) {
            holder.userName.text = Helper.captilizeText(name)
        }
        // The row whose name equals the ALL_Members string, ignoring case, gets no avatar area at
        // all. Every other named row shows either a photo or initials.
        if (name != null && (name.lowercase(Locale.getDefault()) != context.getString(R.string.ALL_Members).lowercase(Locale.getDefault()))) {
            holder.image_holder.visibility = View.VISIBLE
            val photo = contact.user_avatar
            if (photo != null && (!photo.isEmpty())) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                val path = Helper.getAttachmentPath(context, photo)
                // Glide loads the resolved attachment path cropped to a circle and falls back to
                // the no-user drawable while loading or on error. DiskCacheStrategy.ALL caches
                // both the source and the transformed image.
                val requestOptions = Glide.with(context).load(path).circleCrop()
                requestOptions.placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(name)
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white_color
                        )
                    )
                } else {
                    // In light themes the initials colour is picked by name length modulo 8, so
                    // the index is always 0 to 7. For example, "Alice" has length 5 and takes
                    // entry 5.
                    holder.no_user_pic.setTextColor(
                        Color.parseColor(
                            Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[name.length % 8])
                    )
                }
            }
        } else {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE
        }
        // Only the first row can hide its check mark, and only when it belongs to
        // workspace_userid. INVISIBLE keeps the mark's space, so the row layout does not shift.
        if (position == 0) {
            if (contact.entity_id.toString().trim() == workspace_userid) {
                if (holder.checkMark != null) {
                    holder.checkMark.visibility = View.INVISIBLE
                }
            } else {
                if (holder.checkMark != null) {
                    holder.checkMark.visibility = View.VISIBLE
                }
            }
        } else {
            if (holder.checkMark != null) {
                holder.checkMark.visibility = View.VISIBLE
            }
        }

        var formattedname = name
        // A null name is shown as an empty label.
        formattedname = Helper.captilizeText(formattedname ?: "")

        // While searching, the user's own row always reads Myself and is never highlighted.
        if (mSearchText.isNotEmpty()) {
            if (contact.entity_id.toString() == workspace_userid) {
                val myself = context.getString(R.string.Myself)
                holder.userName.text = myself
            } else {
                // The match is found by lower-casing both strings with Locale.US. For example,
                // name "John Smith" and query "smi" give start 5 and end 8, so "Smi" is styled.
                // When there is no match under this lower-casing, start is -1 and the plain name
                // is shown.
                val start = formattedname.lowercase(Locale.US).indexOf(mSearchText.lowercase(Locale.US))
                val end = start + mSearchText.length

                if (start != -1) {
                    val spannable: Spannable = SpannableString(formattedname)
                    // The highlight is cyan in the dark theme and blue otherwise, written as
                    // opaque ARGB ints.
                    val highlightColor =
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) 0xFF00FFFF.toInt() else 0xFF0000FF.toInt()
                    // A single empty state set matches every view state, so the colour applies
                    // whether or not the view is pressed or focused.
                    val colorStateList =
                        ColorStateList(arrayOf(intArrayOf()), intArrayOf(highlightColor))
                    // The arguments are: no font family, bold style, size -1 to keep the current
                    // text size, the highlight colour, and no link colour.
                    val highlightSpan =
                        TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
                    spannable.setSpan(
                        highlightSpan,
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    holder.userName.text = spannable
                } else {
                    holder.userName.text = formattedname
                }
            }
        } else {
            if (contact.entity_id.toString() == workspace_userid) {
                formattedname = context.getString(R.string.Myself)
            }
            holder.userName.text = formattedname
        }
        holder.checkMark.setImageResource(if (contact.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        // visible orange circle if the user is an orange user
        holder.groupIcon.visibility = View.GONE
        // MessengerApplication.orangeDotColor chooses between the strong and the light orange
        // marker drawable.
        if (contact.is_orange_member == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            if (MessengerApplication.orangeDotColor) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            } else {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
            }
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }
        //Group Admin Moderator
        holder.iv_groupAdmin.setImageResource(if (contact.isAdminClicked == 1) R.drawable.ic_group_admin_select else R.drawable.ic_group_admin_unselect)
        holder.iv_groupModerator.setImageResource(if (contact.isModeratorClicked == 1) R.drawable.ic_group_moderator_select else R.drawable.ic_group_moderator_unselect)
        // Role controls appear only in the two group activities and never on the current user's
        // own row.
        if (context is CreateGroupActivity || context is AddGroupMemberActivity) {
            if (contact.entity_id.toString() != workspace_userid) {
                if (holder.rl_group_a_m_view != null) {
                    holder.rl_group_a_m_view.visibility = View.VISIBLE
                }

                // Holders are recycled, so the old listeners are cleared first. Without this, a
                // row whose contact has clickable set to something other than 0 could keep the
                // previous contact's handlers.
                holder.iv_groupAdmin.setOnClickListener(null)
                holder.iv_groupModerator.setOnClickListener(null)
                if (holder.iv_groupAdmin != null && contact.clickable == 0) {
                    // On a selected row this toggles admin. Turning admin on clears moderator, so
                    // the two roles stay mutually exclusive. On an unselected row it sets admin
                    // and then calls check() to select the contact as well.
                    holder.iv_groupAdmin.setOnClickListener {
                        if (contact.clickable != 1 && contact.isSelected == 1 && contact.entity_id.toString() != workspace_userid) {
                            if (contact.isAdminClicked == 1) {
                                contact.isAdminClicked = 0
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                            } else {
                                contact.isModeratorClicked = 0
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                                contact.isAdminClicked = 1
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                            }
                        } else {
                            if (contact.entity_id.toString().trim() != workspace_userid && contact.isAdminClicked != 1) {
                                holder.checkMark.setImageResource(if (contact.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
                                contact.isModeratorClicked = 0
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)

                                contact.isAdminClicked = 1
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)

                                // The position was captured at bind time. check() rebinds the row
                                // through notifyItemChanged, which refreshes the check mark set
                                // just above.
                                check(position)
                            }
                        }
                    }
                }
                if (holder.iv_groupModerator != null && contact.clickable == 0) {
                    // This mirrors the admin handler: it toggles moderator on a selected row,
                    // clears admin when moderator turns on, and selects an unselected row. Its
                    // else branch compares against AddGroupMemberActivity.WORKSPACEUSERID instead
                    // of workspace_userid.
                    holder.iv_groupModerator.setOnClickListener {
                        if ((contact.isSelected == 1) && (contact.entity_id.toString()
                                .trim() != workspace_userid) && (contact.clickable == 0)
                        ) {
                            if (contact.isModeratorClicked == 1) {
                                contact.isModeratorClicked = 0
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                            } else {
                                contact.isAdminClicked = 0
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)

                                contact.isModeratorClicked = 1
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)
                            }
                        } else {
                            if (contact.entity_id.toString().trim() != AddGroupMemberActivity.WORKSPACEUSERID && contact.isModeratorClicked != 1) {
                                holder.checkMark.setImageResource(if (contact.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
                                contact.isAdminClicked = 0
                                holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)

                                contact.isModeratorClicked = 1
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)

                                check(position)
                            }
                        }
                    }
                }
                // An unselected contact never keeps a role. For example, deselecting an admin
                // through check() rebinds the row, and this block clears both flags and resets
                // both icons.
                if (contact.isSelected != 1) {
                    contact.isAdminClicked = 0
                    contact.isModeratorClicked = 0
                    holder.iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                    holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                }
            } else { //this condition for workspace user.
                // Both branches hide the role controls for the current user's own row.
                if (context is AddGroupMemberActivity) {
                    if (holder.rl_group_a_m_view != null) {
                        holder.rl_group_a_m_view.visibility = View.GONE
                    }
                } else {
                    if (holder.rl_group_a_m_view != null) {
                        holder.rl_group_a_m_view.visibility = View.GONE
                    }
                }
            }
        } else {
            if (holder.rl_group_a_m_view != null) {
                holder.rl_group_a_m_view.visibility = View.GONE
            }
        }

        // non-clickable members are dimmed in AddGroupMemberActivity
        if (context is AddGroupMemberActivity) {
            // AddGroupMemberActivity dims rows whose clickable flag is 1. The background is
            // mutated first so that changing its alpha does not affect other views sharing the
            // same drawable.
            if (contact.clickable == 1) {
                // Background alpha 128 of 255 and view alpha 0.5 both dim the row. The else branch
                // restores both.
                holder.item.background.mutate().alpha = 128
                holder.item.alpha = 0.5f
            } else {
                holder.item.background.mutate().alpha = 255
                holder.item.alpha = 1f
            }
        }

        // A tap on the row toggles selection only for contacts whose clickable flag is 0. Other
        // rows ignore it.
        holder.item.setOnClickListener {
            if (contact.clickable == 0) {
                check(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * Replaces the shown list with the given object itself, so later searches clear and refill the
     * caller's list. It then reloads the full copy from that list. It does not notify the adapter,
     * so the caller must trigger a refresh.
     */
    fun setList(usersList: ArrayList<ContactModel>) {
        this.contactList = usersList
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            contactListOriginal.clear()
        }
        contactListOriginal.addAll(usersList)
    }

    /**
     * Flips isSelected at the position and reports the add or removal to AddGroupMemberActivity.
     * It then reports a count one above the selected contacts in the full list; for example, 3
     * selected sends 4. The row is rebound last.
     */
    fun check(position: Int) {
        if (contactList != null && contactList.size > 0 && contactList[position] != null) {
            contactList[position].isSelected = if (contactList[position].isSelected == 1) 0 else 1

            if (contactList[position].isSelected == 1) {
                if (context is AddGroupMemberActivity) {
                    (context as AddGroupMemberActivity).addMemberintoList(getItem(position))
                }
            } else {
                if (context is AddGroupMemberActivity) {
                    (context as AddGroupMemberActivity).removeMemberintoList(getItem(position))
                }
            }
            var selectedCount = 0
            // Counting runs over contactListOriginal, so selections hidden by the current search
            // still count.
            for (i in 0 until contactListOriginal.size) {
                if (contactListOriginal[i].isSelected == 1) {
                    selectedCount++
                }
            }
            if (context is AddGroupMemberActivity) {
                (context as AddGroupMemberActivity).setSelectedCount(selectedCount + 1)
            }
            // The adapter does not override the payload overload, and RecyclerView's default
            // version forwards to the full onBindViewHolder, so the payload only triggers a
            // complete rebind.
            notifyItemChanged(position, contactList[position])
        }
    }

    /**
     * Clears selection on the first contact in the full list whose id matches. Shared references
     * mean the shown list sees the change too, but nothing is notified here.
     */
    fun updateTheOriginaleContactList(userId: String) {
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            for (i in 0 until contactListOriginal.size) {
                if (contactListOriginal[i].entity_id.toString() == userId) {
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
     * Rebuilds contactList from the full list using a case-insensitive substring match on the name
     * in the default locale. An empty query restores every contact. Exceptions are printed and
     * swallowed.
     */
    fun search(searchQuery: String) {
        try {
            if (contactList != null && contactList.size > 0) {
                // The list is cleared and the adapter notified before rebuilding, so the
                // RecyclerView never binds positions beyond the emptied list.
                contactList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            if (searchQuery.isNotEmpty()) {
                for (contact in contactListOriginal) {
                    // Null names never match. checkIsDuplicate skips ids already added to the
                    // rebuilt list, so a repeated id in the full list appears only once.
                    if (contact.name?.lowercase(Locale.getDefault())
                            ?.contains(searchQuery.lowercase(Locale.getDefault())) == true && !checkIsDuplicate(contact.entity_id)
                    ) {
                        contactList.add(contact)
                    }
                }
            } else {
                contactList.addAll(contactListOriginal)
            }
            // When nothing matches a non-empty query, the host activity hides the list, but the
            // adapter is refilled with every contact anyway. mSearchText stays set, so
            // highlighting still applies to any name that happens to match.
            if (contactList.size == 0) {
                if ((searchQuery.isNotEmpty())) {
                    if ((context is AddGroupMemberActivity)) {
                        (this.context as AddGroupMemberActivity).hideTheListView()
                    }
                }
                contactList.addAll(contactListOriginal)
            } else {
                if ((context is AddGroupMemberActivity)) {
                    (this.context as AddGroupMemberActivity).showTheListView()
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Scans the current contactList, not the full list. The return inside forEach leaves the whole
     * function because forEach is inline. This makes search() quadratic in the number of matches.
     */
    fun checkIsDuplicate(userID: Long): Boolean {
        try {
            if (contactList.size > 0) {
                contactList.forEach { item ->
                    if (item.entity_id == userID) {
                        return true
                    }
                }
            }
            return false
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Collects selected contacts from the full list regardless of the active search, keeping only
     * those whose clickable flag is 0.
     */
    fun getSelectedUsersAsParcelable(): ArrayList<ContactModel> {
        val selectedContacts = ArrayList<ContactModel>()
        try {
            for (contact in contactListOriginal) {
                if (contact.isSelected == 1) {
                    if (contact.clickable == 0) {
                        selectedContacts.add(contact)
                    }
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return selectedContacts
    }

    /**
     * Looks each view up once per holder. The message time and last message views are hidden at
     * creation, and onBindViewHolder never shows them.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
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
            // hide for group member this visibility
            msgTime.visibility = View.GONE
            lastMessage.visibility = View.GONE
        }
    }
}
