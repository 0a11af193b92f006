/*
 * Shows a selectable list of group members in a RecyclerView, where position 0 may be an "All
 * Members" row that selects or clears every row below it. Each model's isSelected value (1 means
 * selected) holds the selection, and the static AdvancedSearchActivity.isSearch and
 * isAllMembersSelected flags are read and written alongside it by check, checkList and
 * getSelectedContacts. search rebuilds the visible contactList from contactListOriginal, so
 * setList or setTheOriginalList must run first. Rows show the name with the query highlighted, an
 * avatar or initials, a check mark and an orange-member dot. When the context is
 * AdvancedSearchActivity, search tells it to hide or show its list.
 */
package com.torviro.troopmessenger.ui.chat.Adapter

import android.annotation.SuppressLint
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
import com.torviro.troopmessenger.ui.chat.AdvancedSearchActivity
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel

import java.util.Locale

class AdvanceSearchAdapter(
    context: Context,
    contactList: ArrayList<GroupMembersModel>,
    user_id: String
) :
    RecyclerView.Adapter<AdvanceSearchAdapter.ViewHolder>() {
    /**
     * Used for strings, drawables and Glide, and cast to AdvancedSearchActivity by search when it
     * is one.
     */
    var context: Context
    /**
     * Rows currently on screen. After setList or setTheOriginalList it is the caller's own list
     * object, which search clears and refills in place.
     */
    var contactList: ArrayList<GroupMembersModel>
    /**
     * Full unfiltered set that search draws from. It holds the same model objects as contactList,
     * so selection flags set on one are seen through the other. The constructor leaves it empty.
     */
    var contactListOriginal = ArrayList<GroupMembersModel>()
    /**
     * Compared with user_id.toString(), so it must be the plain decimal form of the id for the
     * current user's row to show "Myself".
     */
    var workspace_userid: String
    /**
     * Set by check when the All Members row is toggled during a search. checkList reads it to push
     * row 0's state onto the other rows, then clears it.
     */
    var isALlClicked = false
    var isOrangeDot = false
    /**
     * Last query passed to search. onBindViewHolder highlights this text in names while it is
     * non-empty.
     */
    var mSearchText: String = ""


    init {
        this.context = context
        this.contactList = contactList
        this.workspace_userid = user_id
    }

    /**
     * Finds each child view once per inflated row. The admin and moderator icons, last message and
     * time are hidden here, and onBindViewHolder never shows them again.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView = itemView.findViewById(R.id.userName)
        var checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)

        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var groupIcon: ImageView = itemView.findViewById(R.id.groupIcon)

        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var image_holder: RelativeLayout = itemView.findViewById(R.id.image_holder)
        var rl_group_a_m_view: LinearLayout = itemView.findViewById(R.id.rl_group_a_m_view)
        var iv_groupAdmin: ImageView = itemView.findViewById(R.id.iv_groupAdmin)
        var iv_groupModerator: ImageView = itemView.findViewById(R.id.iv_groupModerator)


        var lastMessage: TextView = itemView.findViewById(R.id.lastMessage)
        var msgTime: TextView
        var item: LinearLayout

        init {
            msgTime = itemView.findViewById(R.id.msgTime)
            item = itemView.findViewById(R.id.item)
            iv_groupAdmin.visibility = View.GONE
            iv_groupModerator.visibility = View.GONE
            lastMessage.visibility = View.GONE
            msgTime.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_selectable, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binds in stages that overwrite each other: the name set first is replaced by the highlight
     * stage. The check mark image follows isSelected, and the click listener is bound last.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = getItem(position)
        var userName = data.name

        if (userName != null) {
            if ((data.user_id).toString() == workspace_userid) {
                val Myself = context.getString(R.string.Myself)
                holder.userName.text = Myself
            } else {
                holder.userName.text = Helper.captilizeText(userName)
            }
        }
        // A row with no name, or the All Members row (compared case-insensitively with the
        // localized string), shows no image at all.
        if (userName == null || (userName.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(Locale.getDefault()))) {
            holder.image_holder.visibility = View.GONE
            holder.no_user_pic.visibility = View.GONE
            holder.userPic.visibility = View.GONE

        } else {
            holder.image_holder.visibility = View.VISIBLE
            // A non-empty avatar path is loaded with a circle crop, and the no-user drawable
            // stands in while it loads or if loading fails.
            if (data.user_avatar != null && data.user_avatar!!.isNotEmpty()) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE

                Glide.with(context).load(Helper.getAttachmentPath(context, data.user_avatar!!))
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.text = (Helper.getTheFirstCharFromEachWord(userName))
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context,R.color.white_color))
                } else {
                    // The initials colour is chosen by name length modulo 8, so the colour array
                    // needs at least 8 entries. For example, "Asha" has length 4 and uses entry 4,
                    // and every name of that length gets the same colour.
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[userName.length % 8]))
                }
            }


        }
        // Every branch leaves the check mark visible. Which image it shows is decided from
        // isSelected further down.
        if (position == 0) {
            if ((data.user_id).toString().trim() == workspace_userid){
                holder.checkMark.visibility = View.VISIBLE
            }else{
                holder.checkMark.visibility = View.VISIBLE
            }
        } else {
            holder.checkMark.visibility = View.VISIBLE
        }

        // A null name becomes an empty string, so the highlight and plain-text paths below always
        // have text to set.
        var username = data.name?.let { Helper.captilizeText(it) } ?: ""

        if (mSearchText.isNotEmpty()) {
            // The current user's row always reads "Myself" and is never highlighted, even when the
            // query matched it only through the word "myself".
            if (data.user_id > 0 && (data.user_id).toString() == workspace_userid) {
                holder.userName.text = context.getString(R.string.Myself)
            } else {
                // Both strings are lowercased first, so the match ignores case. For example, name
                // "Ravi Kumar" with query "kum" gives startPos 5 and endPos 8, and the span covers
                // "Kum". If there is no match, startPos is -1 and the plain name is shown.
                val startPos: Int =
                    username.lowercase(Locale.US).indexOf(mSearchText.lowercase(Locale.US), 0, false)
                val endPos = startPos + mSearchText.length
                if (startPos != -1) {
                    val spannable: Spannable = SpannableString(username)
                    // A single empty state set matches every view state, so the highlight colour
                    // is cyan in the dark theme and blue otherwise, whatever the row's state.
                    val colorStateList = ColorStateList(
                        arrayOf(IntArray(0)),
                        intArrayOf(
                            if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN
                            else Color.BLUE
                        )
                    )
                    // The family and link colour are null and the size is -1, so the span keeps
                    // the TextView's own font and size and only adds bold and the colour.
                    val textAppearanceSpanHighlight = TextAppearanceSpan(
                        null,
                        Typeface.BOLD, -1,
                        colorStateList, null
                    )
                    spannable.setSpan(
                        textAppearanceSpanHighlight,
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.userName.text = spannable
                } else {
                    holder.userName.text = username
                }

            }
        } else {
            if (data.user_id > 0 && (data.user_id).toString() == workspace_userid) {
                holder.userName.text = context.getString(R.string.Myself)
            } else {
                holder.userName.text = username

            }
        }

        // Only the value 1 counts as selected. Any other value shows the normal mark.
        holder.checkMark.setImageResource(
            when (data.isSelected) {
                1 -> R.drawable.ic_check_mark_active
                else -> R.drawable.ic_check_mark_normal
            }
        )
        holder.groupIcon.visibility = View.GONE

        // An orange_member value of 1 shows the dot. The global
        // MessengerApplication.orangeDotColor picks between the strong and light variants.
        if (data.orange_member == 1) {
            holder.iv_orange_member_view.visibility = View.VISIBLE
            if (MessengerApplication.orangeDotColor) {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
            } else {
                holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)

            }
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }
        // The admin and moderator container is shown for other users and hidden on the current
        // user's row whatever the context.
        if ((data.user_id).toString() != workspace_userid) {
            holder.rl_group_a_m_view.visibility = View.VISIBLE
        } else {
            if (context is AdvancedSearchActivity){
                holder.rl_group_a_m_view.visibility = View.GONE }
            else{
                holder.rl_group_a_m_view.visibility = View.GONE }
        }


        // The listener captures the position at bind time. check ends with notifyDataSetChanged,
        // which rebinds every row and refreshes these captured positions.
        holder.item.setOnClickListener { check(position) }

    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * Copies the elements into contactListOriginal but keeps the caller's list object as
     * contactList, so later search calls clear and refill that same list.
     */
    fun setList(usersList: ArrayList<GroupMembersModel>) {
        if (contactListOriginal.size > 0) {
            contactListOriginal.clear()
        }
        contactListOriginal.addAll(usersList)
        this.contactList = usersList
    }

    @SuppressLint("NotifyDataSetChanged")
    fun check(position: Int) {
        if (position == 0) {
            this.contactList[position].isSelected =
                if (this.contactList[position].isSelected == 1) 0 else 1
            // During a search, toggling All Members only records isALlClicked and refreshes.
            // checkList later copies its state onto the other rows.
            if (AdvancedSearchActivity.isSearch) {
                if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(Locale.getDefault())) {
                    isALlClicked = true
                    notifyDataSetChanged()
                    return
                }
            }
            if (AdvancedSearchActivity.isSearch) {
                isALlClicked = false
            }
            // Outside a search, all other rows follow All Members. For example, with 4 rows and
            // All Members unselected, a tap sets row 0 and rows 1 to 3 to 1 and sets
            // isAllMembersSelected to true.
            if (contactList.size > 0) {
                var isAllSeclected = false
                if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                        Locale.getDefault()
                    )
                ) {
                    if (contactList[0].isSelected == 1) {
                        isAllSeclected = true
                        AdvancedSearchActivity.isAllMembersSelected = true

                    } else {
                        isAllSeclected = false
                        AdvancedSearchActivity.isAllMembersSelected = false

                    }
                    for (i in 1 until contactList.size) {
                        if (isAllSeclected)
                            this.contactList[i].isSelected = 1
                        else
                            this.contactList[i].isSelected = 0

                    }
                }

            }
        } else {
            this.contactList[position].isSelected =
                if (this.contactList[position].isSelected == 1) 0 else 1
            // During a search, deselecting a member also clears All Members. The method then
            // returns without checking whether every member is now selected.
            if (AdvancedSearchActivity.isSearch) {
                if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(Locale.getDefault())) {
                    if (this.contactList[position].isSelected != 1) {
                        AdvancedSearchActivity.isAllMembersSelected = false
                        contactList[0].isSelected = 0
                    }
                    notifyDataSetChanged()
                    return
                }
            }
            if (AdvancedSearchActivity.isSearch) {
                isALlClicked = false
            }
            if (this.contactList[position].isSelected != 1) {
                AdvancedSearchActivity.isAllMembersSelected = false
                if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                        Locale.getDefault()
                    )
                ) {
                    contactList[0].isSelected = 0
                }
            }
            // Outside a search, if rows 1 to n-1 are all selected afterwards, All Members is
            // selected too. For example, rows 1 to 3 at 1, 1, 0 with a tap on row 3 gives all 1,
            // so row 0 becomes 1.
            if (contactList.size > 0) {
                var isCheckAllSeclected = true
                for (i in 1 until contactList.size) {
                    if (contactList[i].isSelected != 1)
                        isCheckAllSeclected = false
                }
                if (isCheckAllSeclected && !AdvancedSearchActivity.isSearch) {
                    if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                            Locale.getDefault()
                        )
                    ) {
                        AdvancedSearchActivity.isAllMembersSelected = true
                        contactList[0].isSelected = 1
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Clears isSelected on the first original entry whose id string equals userId, then stops. No
     * refresh is triggered. The visible row shares that model object, so it shows the change at
     * the next bind.
     */
    fun updateTheOriginaleContactList(userId: String) {
        if (contactListOriginal.size > 0) {
            for (i in contactListOriginal.indices) {
                if ((contactListOriginal[i].user_id).toString() == userId) {
                    this.contactListOriginal[i].isSelected = 0
                    return
                }
            }
        }
    }

    private fun getItem(position: Int): GroupMembersModel {
        return contactList[position]
    }

    /**
     * Filters the list by name; a query containing "myself" also matches the current user.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun search(searchQuery: String) {
        try {
            if (contactList.size > 0) {
                // The visible list is cleared and notified before the refill, so the RecyclerView
                // drops its old rows.
                contactList.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery
            if (searchQuery.isNotEmpty()) {
                for (contact in contactListOriginal) {
                    // A name matches on a case-insensitive substring. A query containing "myself"
                    // also keeps the current user. For example, "Myself " trims to contain
                    // "myself" and keeps that row, while "my" does not.
                    val isContainName: Boolean =
                        (contact.name != null && contact.name!!.lowercase(Locale.getDefault())
                            .contains(searchQuery.lowercase(Locale.getDefault()))) ||
                        ((searchQuery.trim().lowercase(Locale.getDefault())
                            .contains("myself")) && ((contact.user_id).toString() == workspace_userid))

                    if (isContainName) {
                        contactList.add(contact)
                    }
                }
            } else {
                contactList.addAll(contactListOriginal)
            }

            // When nothing matches, a non-empty query hides the activity's list. The full original
            // list is still put back, so the adapter never stays empty. Any match shows the list
            // again.
            if (contactList.size == 0) {
                if (searchQuery.isNotEmpty()) {
                    if (context is AdvancedSearchActivity) {
                        (context as AdvancedSearchActivity).hideTheListView()
                    }
                }

                contactList.addAll(contactListOriginal)
            } else {
                if (context is AdvancedSearchActivity) {
                    (context as AdvancedSearchActivity).showTheListView()
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            // Any exception is logged, and the list keeps whatever state it had reached.
            Helper.printExceptions(e)
        }
    }

    /**
     * Scans only the visible contactList. During a filtered search, an id that the filter has
     * hidden returns false.
     */
    fun checkIsDuplicate(userID: Long): Boolean {
        try {
            if (contactList.size > 0) {
                for (contact in contactList) {
                    if (contact.user_id == userID)
                        return true
                }
            }
        } catch (e: Exception) {
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Same behaviour as setList: the elements are copied into the original, and the caller's list
     * object is kept for display.
     */
    fun setTheOriginalList(userList: ArrayList<GroupMembersModel>) {
        if (contactListOriginal.size > 0) {
            contactListOriginal.clear()
        }
        contactListOriginal.addAll(userList)
        contactList = userList
    }

    /**
     * Row 0 is returned when selected, unless it is the All Members row. When All Members is selected,
     * every later row is marked selected and returned. Any exception ends the scan early and
     * returns what was gathered so far.
     */
    fun getSelectedContacts(): ArrayList<GroupMembersModel> {
        // An empty list returns an empty result and leaves isAllMembersSelected unchanged.
        var selectedContacts = ArrayList<GroupMembersModel>()
        try {
            var isCheckAllSeclected = false
            if (contactList.size > 0) {
                if(contactList[0].isSelected == 1){
                    isCheckAllSeclected = (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                        Locale.getDefault()
                    ))
                    if(!isCheckAllSeclected){
                        selectedContacts.add(contactList[0])
                    }
                }
                if (isCheckAllSeclected) {
                    AdvancedSearchActivity.isAllMembersSelected = true
                    for (i in 1 until contactList.size) {
                        // Marks each member selected as a side effect, so the rows agree with the
                        // result at the next bind.
                        contactList[i].isSelected = 1
                        selectedContacts.add(contactList[i])
                    }
                } else {
                    // The flag is also cleared when row 0 is a selected ordinary user rather than
                    // All Members.
                    AdvancedSearchActivity.isAllMembersSelected = false
                    for (i in 1 until contactList.size){
                        if (contactList[i].isSelected == 1)
                            selectedContacts.add(contactList[i])
                    }
                }
                return selectedContacts

            }
        } catch (e: Exception) {

        }
        return selectedContacts
    }

    @SuppressLint("NotifyDataSetChanged")
    fun checkList() {
        try {
            if (contactList.size > 0) {

                if (!isALlClicked) {
                    if (contactList[0].isSelected != 1) {
                        AdvancedSearchActivity.isAllMembersSelected = false
                        if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                                Locale.getDefault()
                            )
                        ) {
                            contactList[0].isSelected = 0
                        }
                    }
                    if (contactList.size > 0) {
                        // With only row 0 present, the loop does not run and the flag stays true,
                        // so an All Members row on its own becomes selected.
                        var isCheckAllSeclected = true
                        for (i in 1 until contactList.size) {
                            if (contactList[i].isSelected != 1)
                                isCheckAllSeclected = false
                        }
                        if (isCheckAllSeclected) {
                            if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                                    Locale.getDefault()
                                )
                            ) {
                                AdvancedSearchActivity.isAllMembersSelected = true
                                contactList[0].isSelected = 1
                            }
                        } else {
                            AdvancedSearchActivity.isAllMembersSelected = false
                            if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                                    Locale.getDefault()
                                )
                            ) {
                                contactList[0].isSelected = 0
                            }
                        }
                    }
                } else {
                    // The pending All Members toggle from check is consumed here, so it takes
                    // effect only once.
                    isALlClicked = false
                    if (contactList.size > 0) {
                        var isAllSeclected = false
                        if (contactList[0].name!!.lowercase(Locale.getDefault()) == context.getString(R.string.ALL_Members).lowercase(
                                Locale.getDefault()
                            )
                        ) {
                            if (contactList[0].isSelected == 1) {
                                isAllSeclected = true
                                AdvancedSearchActivity.isAllMembersSelected = true

                            } else {
                                isAllSeclected = false
                                AdvancedSearchActivity.isAllMembersSelected = false

                            }
                            var isCheckAllSeclected = true

                            for (i in 1 until contactList.size) {
                                if (contactList[i].isSelected != 1)
                                    isCheckAllSeclected = false
                            }
                            // A selected All Members row selects every member. A deselected one
                            // clears the members only when all of them were selected. For example,
                            // members at 1, 0 stay as they are.
                            for (i in 1 until contactList.size) {
                                if (isAllSeclected)
                                    this.contactList[i].isSelected = 1
                                else if (isCheckAllSeclected)
                                    this.contactList[i].isSelected = 0
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

}
