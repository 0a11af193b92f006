/*
 * RecyclerView adapter for a group's member list. Each row shows the name (or the Myself string
 * for the current workspace user), any search highlight, a role icon, the avatar or initials, an
 * orange-member marker and a status colour. Two lists are kept: list is what is displayed, and
 * contactListOriginal is the full set that search filters from and checkForOtherAdmin scans.
 * setData replaces both lists, and search rebuilds list from contactListOriginal and tells the
 * fragment to show or hide its empty state. Row taps go to the supplied Handler as message what=1,
 * with the row position as obj.
 */
package com.torviro.troopmessenger.ui.group.Adapter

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
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.group.Fragments.GroupMembersfragment
import com.torviro.troopmessenger.ui.group.Model.GroupMembersModel

import java.util.Locale

class GroupMembersAdapter(
        context: Context,
        groupMemberList: ArrayList<GroupMembersModel>,
        listner: Handler,
        var groupMembersfragment: GroupMembersfragment,
        user_id:String,
        var workspaceid:String
) :
        RecyclerView.Adapter<GroupMembersAdapter.ViewHolder>() {

    val context: Context

    /**
     * Rows being displayed. After init or setData this is the caller's own ArrayList, not a copy,
     * so the clear and add calls in search change the caller's list as well.
     */
    var list = ArrayList<GroupMembersModel>()
    /**
     * Full member set, kept as a separate copy of the elements so that filtering list never loses
     * members.
     */
    var contactListOriginal: ArrayList<GroupMembersModel> = ArrayList<GroupMembersModel>()
    /**
     * Trimmed query from the last search call. Binding reads it to decide whether to bold part of
     * the name; setData leaves it unchanged.
     */
    var mSearchText: String = ""
    var isOrangeDot:Boolean = true
    /**
     * list is assigned before contactListOriginal copies from it, so the copy starts with every
     * member passed in.
     */
    init {
        list = groupMemberList
        this.context = context
        contactListOriginal.addAll(list)
    }

    /**
     * Receives row-tap messages.
     */
    var handler: Handler
    /**
     * Compared with each member's user_id as a string to detect the current user's row.
     */
    var workspace_userid = user_id

    init {
        handler = listner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_member, null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        try {
            // First pass at the name. The search branches below overwrite it on every path; only
            // the colour set here survives.
            if (item.user_id.toString() == workspace_userid) {
                holder.userName.text = context.getString(R.string.Myself)
            } else {
                holder.userName.text = Helper.captilizeText(item.name ?: "")
            }

            val colorMessageValue = Theme.getColor(R.color.colorPrimary, Theme.PRESENT_THEME,true)
            holder.userName.setTextColor(ContextCompat.getColor(context,colorMessageValue))
            holder.itemView.setOnClickListener {
                // The position is captured at bind time and boxed into obj; the receiver gets the
                // index into the displayed list, not into the full list.
                handler.obtainMessage(1, position).sendToTarget()
            }

            val name = Helper.captilizeText(item.name ?: "")!!
            if (mSearchText.isNotEmpty()) {
                // Example: name "John Smith", query "sm" gives start 5 and end 7, so "Sm" is
                // bolded. The offsets come from the lowercased name but are applied to the
                // original, which lines up when lowercasing keeps the length.
                if (name.lowercase(Locale.US).indexOf(mSearchText.lowercase(Locale.US)) != -1) {
                    val start = name.lowercase(Locale.US)
                        .indexOf(mSearchText.lowercase(Locale.US))
                    val end = start + mSearchText.length
                    val span: Spannable = SpannableString(name)
                    val textColor =
                        if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE
                    // A single empty state set matches every view state, so the highlight colour
                    // applies whether or not the row is pressed or focused.
                    val currentTextColor = ColorStateList(
                        arrayOf(intArrayOf()),
                        intArrayOf(textColor)
                    )
                    // A size of -1 leaves the text size unchanged; only the style and colour are
                    // overridden for the matched range.
                    span.setSpan(
                        TextAppearanceSpan(null, Typeface.BOLD, -1, currentTextColor, null),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    if (item.user_id.toString() == workspace_userid) {
                        holder.userName.text = context.getString(R.string.Myself)
                    } else {
                        holder.userName.text = span
                    }
                } else {
                    if (item.user_id.toString() == workspace_userid) {
                        holder.userName.text = context.getString(R.string.Myself)
                    } else {
                        holder.userName.text = name
                    }
                }
            } else {
                if (item.user_id.toString() == workspace_userid) {
                    holder.userName.text = context.getString(R.string.Myself)
                } else {
                    holder.userName.text = name
                }
            }
            // Visibility is set on both paths because a recycled row may still show the marker
            // from an earlier member.
            if(item.orange_member == 1){
                    holder.iv_orange_member_view.visibility = View.VISIBLE
            }else{
                holder.iv_orange_member_view.visibility = View.GONE
            }
            // The drawable is chosen from the global MessengerApplication flag, not from this
            // adapter's isOrangeDot field.
            holder.iv_orange_member_view.setImageResource(if(MessengerApplication.orangeDotColor) R.drawable.ic_circle_orange_member else R.drawable.ic_circle_light_orange_member )
            // Role 1 gets the admin icon (the same role that checkForOtherAdmin counts) and role 3
            // the moderator icon. Every other role clears the end drawable, so a recycled row does
            // not keep an old icon.
            if (item.user_role == 1) {
                val icon = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_admin
                )
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    icon,
                    null
                )
            } else if (item.user_role == 3) {
                val icon = ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_moderator
                )
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    icon,
                    null
                )
            } else {
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }


            // A non-empty avatar path is loaded as a circle, with the default picture as both
            // placeholder and error image. Otherwise the image is hidden and the member's initials
            // are shown.
            if (item.user_avatar != null && item.user_avatar!!.isNotEmpty()) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(this@GroupMembersAdapter.context)
                        .load(Helper.getAttachmentPath(context, item.user_avatar!!))
                        .circleCrop()
                        .placeholder(
                                ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)
                        )
                        .error(
                                        ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(item.name ?: "")
                if (Theme.PRESENT_THEME == Theme.THEME_DARK){
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context,R.color.white_color))
                }else{
                // The colour index is the name length mod 8: "Anna" gives index 4, and a null name
                // gives index 0. The colour array needs at least eight entries.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(item.name?.length ?: 0) % 8]))
                }
            }


            // Option 6 hides the dot with INVISIBLE, so the layout keeps its space. Options 0 to 4
            // set a colour. Any other value leaves whatever background the recycled view already
            // had.
            var userStatusOption =  Helper.getTheUserStatusOption(item.user_id.toString(), workspaceid.trim().toString())
            if (userStatusOption == 6) {
                holder.userStatus.visibility = View.INVISIBLE
            } else {
                holder.userStatus.visibility = View.VISIBLE
                when (userStatusOption) {
                    1 -> holder.userStatus.setBackgroundResource(R.color.colorOnline)
                    2 -> holder.userStatus.setBackgroundResource(R.color.staus_option_one)
                    3 -> holder.userStatus.setBackgroundResource(R.color.staus_option_two)
                    4 -> holder.userStatus.setBackgroundResource(R.color.staus_option_three)
                    0 -> holder.userStatus.setBackgroundResource(R.color.dnd_color)
                }
            }

        } catch (e: Exception) {
            // Any exception skips the rest of this row's binding.
            Helper.printExceptions(e)
        }
    }

    //search
    fun search(searchQuery: String) {
        // The visible list is emptied and the view notified before refiltering. The fragment
        // callbacks below run after list is rebuilt.
        try {
            if (list.size > 0) {
                list.clear()
                notifyDataSetChanged()
            }
            mSearchText = searchQuery.trim { it <= ' ' }
            // The untrimmed query is tested here. A whitespace-only query therefore takes the
            // filter branch, where its trimmed form is empty and matches every member with a
            // non-null name. Members with a null name are left out.
            if (searchQuery.isNotEmpty()) {
                for (model in contactListOriginal) {
                    if (model.name != null) {
                        val name = model.name!!.lowercase(Locale.getDefault())
                        // The filter matches the trimmed, lowercased query anywhere in the raw
                        // name. The bold highlight in binding searches the capitalized name for
                        // the same trimmed query.
                        if (name.contains(searchQuery.trim { it <= ' ' }
                                    .lowercase(Locale.getDefault()))) {
                            list.add(model)
                        }
                    }
                }
            } else {
                list.addAll(contactListOriginal)
            }

            // The empty state is shown only for a non-blank query with no matches. An empty member
            // list with no query changes neither state.
            if (list.size == 0) {
                if (searchQuery.trim { it <= ' ' }.length > 0) {
                    groupMembersfragment.showNoData()
                }
            } else {
                groupMembersfragment.hideNoData()
            }
            notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            Helper.printExceptions(e)
        }
    }

    /**
     * Indexes the filtered list, so a position is only valid until the next search or setData
     * call.
     */
    private fun getItem(position: Int): GroupMembersModel {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * No notify call is made here, so the caller must refresh the view. The list reference is
     * taken over, as in init, and the full copy is rebuilt from it.
     */
    fun setData(membersList: java.util.ArrayList<GroupMembersModel>) {
        this.list = membersList
        contactListOriginal.clear()
        contactListOriginal.addAll(list)
    }

    /**
     * The full member list is scanned, so admins hidden by an active search filter are still
     * counted.
     */
    fun checkForOtherAdmin(id: String): Boolean {
        try {
            // Returns true on the first member whose id differs from id and whose role is 1, and
            // false for an empty list or when none matches.
            for (model in contactListOriginal) {
                if (model.user_id.toString() != id && model.user_role == 1) {
                    return true
                }
            }
        }catch (e:Exception){
            Helper.printExceptions(e)
        }
        return false
    }

    /**
     * Child views are looked up once per holder and reused on every rebind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var userStatus:View = itemView.findViewById(R.id.userStatus)



    }
}
