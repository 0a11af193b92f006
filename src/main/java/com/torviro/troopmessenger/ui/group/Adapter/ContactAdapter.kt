/*
 * Backs a RecyclerView of selectable contacts for picking group members, and in group screens it
 * also lets each picked member be marked as admin or moderator. The activity passes in the full
 * list through setList, which keeps an unfiltered copy in contactListOriginal, while contactList
 * holds what is currently shown. search rebuilds contactList from that copy, and onBindViewHolder
 * highlights the matched part of each name. Taps go through check, which flips a contact's
 * isSelected in both lists, tells the hosting GroupUserPicActivity to add or remove the member,
 * and reports the new selected count. getSelectedUsersAsParcelable reads selections from the
 * unfiltered copy, so picks stay counted while a search hides them.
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
import com.torviro.troopmessenger.Constants.Theme.Companion.PRESENT_THEME
import com.torviro.troopmessenger.Constants.Theme.Companion.THEME_DARK
import com.torviro.troopmessenger.Helper.Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.group.CreateGroupActivity
import com.torviro.troopmessenger.ui.group.GroupUserPicActivity
import com.torviro.troopmessenger.ui.group.Model.ContactModel

import java.util.Locale

class ContactAdapter(
    var context: Context,
    var contactList: ArrayList<ContactModel>,
    user_id: String
) :
    RecyclerView.Adapter<ContactAdapter.ViewHolder> () {
     /**
      * Id of the current user. It is compared with entity_id.toString() so that user shows as
      * "Myself", never gets admin or moderator controls, and loses the check mark when listed
      * first.
      */
     var workspace_userid = ""
    /**
     * The full, unfiltered list. It stays empty until setList is called, so search and the
     * selected count only see contacts that were passed through setList.
     */
    var contactListOriginal = ArrayList<ContactModel>();
    /**
     * The last query given to search. While it is non-empty, bound names get the matched substring
     * highlighted.
     */
    var mSearchText: String = ""
    init {
       workspace_userid = user_id

    }

    /**
     * Looks up each row's views once. The role row, last message and time start hidden;
     * onBindViewHolder then sets every other view's state on each bind, because holders are
     * reused.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView
        var userPic: ImageView
        var checkMark: ImageView
        var groupIcon: ImageView
        var rl_group_a_m_view:LinearLayout
        var iv_groupAdmin: ImageView
        var iv_groupModerator: ImageView
        var lastMessage: TextView
        var msgTime: TextView
        var no_user_pic: TextView
        var iv_orange_member_view: ImageView
        var image_holder: RelativeLayout
        var item: LinearLayout

        init {
            no_user_pic = view.findViewById(R.id.no_user_pic)
            userName = view.findViewById(R.id.userName)
            userPic = view.findViewById(R.id.userPic)
            checkMark = view.findViewById(R.id.checkMark)
            groupIcon = view.findViewById(R.id.groupIcon)
            iv_orange_member_view = view.findViewById(R.id.iv_orange_member_view)
            image_holder = view.findViewById(R.id.image_holder)
            rl_group_a_m_view = view.findViewById(R.id.rl_group_a_m_view)
            rl_group_a_m_view.visibility = View.GONE
            iv_groupAdmin = view.findViewById(R.id.iv_groupAdmin)
            iv_groupModerator = view.findViewById(R.id.iv_groupModerator)
            lastMessage = view.findViewById(R.id.lastMessage)
            msgTime = view.findViewById(R.id.msgTime)
            msgTime.visibility = View.GONE
            lastMessage.visibility = View.GONE
            item = view.findViewById(R.id.item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_selectable, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Sets the name early as a fallback; the label is set again further down, so the later
        // rules win.
        val contact = contactList[position]
        contact.name?.let {
            holder.userName.text = Helper.captilizeText(it)
        }

        // A row whose name matches the "All members" string, ignoring case, gets no avatar area at
        // all. A null name takes the same branch.
        if (contact.name != null && !contact.name!!.lowercase(Locale.getDefault()).equals(context.getString(R.string.ALL_Members).lowercase(Locale.getDefault()))) {
            holder.image_holder.visibility = View.VISIBLE
            if (contact.user_avatar != null && contact.user_avatar!!.isNotEmpty()) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                // Loads the avatar as a circle and shows the default picture while it loads or if
                // loading fails.
                Glide.with(context)
                    .load(Helper.getAttachmentPath(context, contact.user_avatar!!))
                    .circleCrop()
                    .placeholder(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_no_user_pic
                            )
                    )
                    .error(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_no_user_pic
                            )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                // With no avatar, the initials of the name are shown in place of a picture.
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(contact.name!!)
                if (PRESENT_THEME == THEME_DARK) {
                    holder.no_user_pic.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    R.color.white_color
                            )
                    )
                } else {
                    // The text colour is picked by name length modulo 8, so the same name always
                    // gets the same colour. For example, "Ravi" has length 4 and uses index 4.
                    holder.no_user_pic.setTextColor(Color.parseColor(COLOR_GROUP_CHAT_USER_NAMES[contact.name!!.length % 8]))
                }
            }
        } else {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE
        }
        // Only the first row may hide its check mark, and only when it is the current user. Every
        // other row always shows one.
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
        // A null name is shown as an empty label.
        val txt = Helper.captilizeText(contact.name ?: "")
        // Search mode: the current user still shows as "Myself" and is never highlighted.
        if (mSearchText.length != 0) {
            if (contact.entity_id != null && workspace_userid!=null && contact.entity_id.toString() == workspace_userid) {
                var text = context.getString(R.string.Myself)
                holder.userName.setText(text);
            } else {
                // Matching ignores case. For example, the name "Anita" with the query "nit" gives
                // startPos 1 and endPos 4, so "nit" is drawn bold. When there is no match,
                // startPos is -1 and the plain name is shown.
                val startPos = txt.lowercase(Locale.US).indexOf(mSearchText!!.lowercase(Locale.US), 0, false)
                val endPos = startPos + mSearchText!!.length
                if (startPos != -1) {
                    val spannable: Spannable = SpannableString(txt)
                    val colors = intArrayOf(
                            if (PRESENT_THEME == THEME_DARK) Color.CYAN else Color.BLUE
                    )
                    // A single empty state set matches every view state, so the highlight colour
                    // never changes with pressed or focused state.
                    val states = arrayOfNulls<IntArray>(1)
                    states[0] = IntArray(0)
                    val colorList = ColorStateList(states, colors)
                    val highlightSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, colorList, null)
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.userName.text = spannable
                } else {
                    holder.userName.text = txt
                }
            }
        } else {
            if (contact.entity_id != null && workspace_userid!=null && contact.entity_id.toString() == workspace_userid) {
                var text = context.getString(R.string.Myself)
                holder.userName.setText(text);
            }else{
                holder.userName.text = txt
            }
        }
        // The check mark picture follows isSelected on every bind, because a recycled holder may
        // still show the state of another contact.
        holder.checkMark.setImageResource(if (contact.isSelected == 1) R.drawable.ic_check_mark_active else R.drawable.ic_check_mark_normal)
        holder.groupIcon.visibility = View.GONE
        if (contact.is_orange_member == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            // The app-wide orangeDotColor flag decides between the strong and the light orange
            // dot.
            if (MessengerApplication.orangeDotColor) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            } else {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
            }
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }
        // The role icons are reset from the model before any listener is attached, so rows that
        // skip the role branch still show the right pictures.
        holder.iv_groupAdmin.setImageResource(if (contact.isAdminClicked == 1) R.drawable.ic_group_admin_select else R.drawable.ic_group_admin_unselect)
        holder.iv_groupModerator.setImageResource(if (contact.isModeratorClicked == 1) R.drawable.ic_group_moderator_select else R.drawable.ic_group_moderator_unselect)
        // && binds tighter than ||, so this branch runs for every CreateGroupActivity and for
        // GroupUserPicActivity only while isAddMemeber is set.
        if (context is CreateGroupActivity || context is GroupUserPicActivity && GroupUserPicActivity.isAddMemeber) {
            if (contact.entity_id.toString() == workspace_userid) {
                if ((context is GroupUserPicActivity) && GroupUserPicActivity.isAddMemeber) {
                    if (holder.rl_group_a_m_view != null) {
                        holder.rl_group_a_m_view.visibility = View.GONE
                    }
                } else {
                    if (holder.rl_group_a_m_view != null) {
                        holder.rl_group_a_m_view.visibility = View.GONE
                    }
                }
            } else {
                if (holder.iv_groupAdmin != null) {
                    // Admin and moderator exclude each other. On a selected contact, a tap toggles
                    // admin and clears moderator. On an unselected contact, a tap makes it admin
                    // and then selects it through check.
                    holder.iv_groupAdmin.setOnClickListener {
                        if (contact.isSelected == 1 && contact.entity_id.toString()!=workspace_userid) {
                            if (contact.isAdminClicked == 1) {
                                contact.isAdminClicked = 0
                                holder. iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                            } else {
                                contact.isModeratorClicked = 0
                                holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                                contact.isAdminClicked = 1
                                holder. iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                            }
                        } else {
                            if (contact.entity_id.toString().trim() != workspace_userid) {
                                if (contact.isAdminClicked != 1) {
                                    if (contact.isSelected == 1) {
                                        holder. checkMark.setImageResource(R.drawable.ic_check_mark_active)
                                    } else {
                                        holder. checkMark.setImageResource(R.drawable.ic_check_mark_normal)
                                    }
                                    contact.isModeratorClicked = 0
                                    holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                                    contact.isAdminClicked = 1
                                    holder. iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_select)
                                    // check flips isSelected from 0 to 1 here, so choosing a role
                                    // also adds the member to the activity's list.
                                    check(position)
                                }
                            }
                        }
                    }
                }
                if (holder. iv_groupModerator != null) {
                    // Mirrors the admin listener. On the unselected path, however, the current
                    // user is recognised through GroupUserPicActivity.WORKSPACEUSERID instead of
                    // workspace_userid.
                    holder.iv_groupModerator.setOnClickListener {
                        if (contact.isSelected == 1 && contact.entity_id.toString().trim() != workspace_userid) {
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
                            if (contact.entity_id.toString().trim() != GroupUserPicActivity.WORKSPACEUSERID) {
                                if (contact.isModeratorClicked != 1) {
                                    if (contact.isSelected == 1) {
                                        holder. checkMark.setImageResource(R.drawable.ic_check_mark_active)
                                    } else {
                                        holder. checkMark.setImageResource(R.drawable.ic_check_mark_normal)
                                    }
                                    contact.isAdminClicked = 0
                                    holder. iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                                    contact.isModeratorClicked = 1
                                    holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_select)
                                    check(position)
                                }
                            }
                        }
                    }
                }
                // An unselected contact cannot keep a role, so both role flags are cleared in the
                // model as well as in the icons.
                if (contact.isSelected != 1) {
                    contact.isAdminClicked = 0
                    contact.isModeratorClicked = 0
                    holder. iv_groupAdmin.setImageResource(R.drawable.ic_group_admin_unselect)
                    holder.iv_groupModerator.setImageResource(R.drawable.ic_group_moderator_unselect)
                }
            }
        } else {
            if (holder.rl_group_a_m_view != null) {
                holder.rl_group_a_m_view.visibility = View.GONE
            }
        }
        if (context is GroupUserPicActivity) {
            holder. item.alpha = 1.0f
        }
        // The listener captures the position it was bound with; tapping the row toggles that
        // contact's selection.
        holder.item.setOnClickListener {
            check(position)
        }
    }


    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * contactList takes the caller's list itself, while contactListOriginal gets its own copy of
     * the elements. A later search that clears contactList therefore leaves the unfiltered copy
     * intact.
     */
    fun setList(usersList: ArrayList<ContactModel>) {
        contactList = usersList
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            contactListOriginal.clear()
        }
        contactListOriginal.addAll(usersList);
    }

    /**
     * Does nothing when contactList is empty. Otherwise it flips isSelected between 0 and 1,
     * mirrors the change into the unfiltered copy, and adds or removes the member in the hosting
     * GroupUserPicActivity.
     */
    fun check(position: Int) {
        if (contactList != null && contactList.size > 0 && contactList[position] != null) {
            contactList[position].isSelected = if (contactList[position].isSelected == 1) 0 else 1
            updateTheOriginaleContactList(
                contactList[position].entity_id.toString(),
                contactList[position].isSelected
            )
            if (contactList[position].isSelected == 1) {
                (context as GroupUserPicActivity).addMemberintoList(getItem(position))
            } else {
                (context as GroupUserPicActivity).removeMemberintoList(getItem(position))
            }
            // The count comes from the unfiltered copy, so members hidden by the current search
            // still count. For example, if three contacts are selected, setSelectedCount receives
            // 4.
            var selectedCount = 0;
            for (model in contactListOriginal) {
                if (model.isSelected == 1) {
                    selectedCount++
                }
            }
            (context as GroupUserPicActivity).setSelectedCount(selectedCount + 1)
            // Passing the model as a payload rebinds only this row, which redraws its check mark
            // and role icons.
            notifyItemChanged(position, contactList[position]);
        }
    }

    /**
     * Finds the first contact whose entity_id, as a string, equals userId, then stops. If none
     * matches, nothing changes.
     */
    fun updateTheOriginaleContactList(userId: String, select: Int) {
        if (contactListOriginal != null && contactListOriginal.size > 0) {
            for (i in 0 until contactListOriginal.size) {
                if (contactListOriginal[i].entity_id.toString() == userId) {
                    contactListOriginal[i].isSelected = select
                    return
                }
            }
        }
    }

    private fun getItem(position: Int): ContactModel {
        return contactList[position]
    }

    /**
     * Rebuilds the visible list from the unfiltered copy. An empty query restores everything;
     * otherwise only names containing the query, ignoring case, are kept.
     */
    fun search(searchQuery: String) {
        try {
            if (contactList != null && contactList.size > 0) {
                contactList.clear();
                // The list is cleared and the change reported before refilling, so the view never
                // points at rows that have been removed.
                notifyDataSetChanged();
            }
            mSearchText = searchQuery
            if (searchQuery.isNotEmpty()) {
                for (model in contactListOriginal) {
                    // checkIsDuplicate stops a contact from being added twice when the unfiltered
                    // copy holds the same entity_id more than once.
                    if (model.name!=null && model.name!!.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault())) && !checkIsDuplicate(
                            model.entity_id
                        )
                    ) {
                        contactList.add(model)
                    }
                }
            }else{
                contactList.addAll(contactListOriginal)
            }
            // When nothing matches, the activity is told to hide its list, and the full list is
            // still loaded back in behind it. An empty result with an empty query only reloads the
            // list.
            if (contactList.size == 0) {
                if (searchQuery.isNotEmpty()) {
                    if (context is GroupUserPicActivity) {
                        (context as GroupUserPicActivity).hideTheListView()
                    }
                }
                contactList.addAll(contactListOriginal)
            } else {
                if (context is GroupUserPicActivity) {
                    (context as GroupUserPicActivity).showTheListView()
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            // Any exception is only printed. The list may then be left partly filled until the
            // next search.
            Helper.printExceptions(e)
        }
    }

    /**
     * Scans contactList for the given entity_id in a linear pass, so each search costs grow with
     * the number of names kept. An empty list gives false.
     */
    fun checkIsDuplicate(userID: Long): Boolean {
        try {
            if (contactList.size > 0) {
                for (model in contactList) {
                    if (model.entity_id.equals(userID)) {
                        return true
                    }
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Reads from the unfiltered copy, so contacts hidden by the current search are still returned.
     * On an exception it returns an empty list.
     */
    fun getSelectedUsersAsParcelable(): ArrayList<ContactModel> {
        try {
            val list = ArrayList<ContactModel>()
            for (model in contactListOriginal) {
                if (model.isSelected == 1) {
                    list.add(model)
                }
            }
            return list
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return ArrayList<ContactModel>();
    }
}
