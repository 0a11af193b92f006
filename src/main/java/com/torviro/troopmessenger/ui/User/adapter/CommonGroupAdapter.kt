/*
 * Shows a list of groups as RecyclerView rows, each with a name, a member count, an avatar or
 * initials, a group-type icon and an optional orange dot. Rows are drawn from groupList, while
 * originalGroups keeps the full set. search rebuilds groupList from originalGroups and tells the
 * handler whether anything matched, and setList replaces both lists. Tapping a row sends message
 * 33, carrying the tapped group, to the same handler.
 */
package com.torviro.troopmessenger.ui.User.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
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
import com.torviro.troopmessenger.ui.User.model.CommonGroups

class CommonGroupAdapter(context: Context,
                         groupList: ArrayList<CommonGroups>,
                         handler: Handler
) : RecyclerView.Adapter<CommonGroupAdapter.ViewHolder>()   {

    var context: Context = context
    var groupList: ArrayList<CommonGroups> = groupList
    var handler: Handler = handler
    var searchText = ""
    /**
     * A separate copy, so clearing groupList in search never empties the set that search filters
     * from.
     */
    var originalGroups = ArrayList<CommonGroups>(groupList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.common_group_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val groups: CommonGroups = groupList.get(position)
        groups.group_name?.let { holder.userName.text = Helper.captilizeText(it) }

        // A count of 0 or 1 uses the R.string.Member text and 2 or more uses R.string.Members, so
        // 5 shows as "5" followed by the plural string.
        holder.lastMessage.text = "${groups.members_count} ${if (groups.members_count <=1) context.getString(R.string.Member)
        else context.getString(R.string.Members)}"

        if (!groups.group_avatar.isNullOrEmpty()) {

            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE

            // Both the placeholder and the error image fall back to ic_no_user_pic, so a failed
            // load still shows the default picture.
            Glide.with(context).load(Helper.getAttachmentPath(context,groups.group_avatar!!))
                .circleCrop()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPic)
        } else {

            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE

            // With no avatar, group_name must be non-null, because both this line and the colour
            // pick below force-unwrap it.
            holder.no_user_pic.setText(Helper.getTheFirstCharFromEachWord(groups.group_name!!))

            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context,R.color.white_color))
            } else {
                // The colour index is the name length mod 8, so a 10-character name takes entry 2;
                // the array needs at least 8 entries.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[groups.group_name!!.length%8]))
            }


        }

        holder.iv_orange_member_view.visibility = if (groups.is_orange_group == 1) View.VISIBLE else View.GONE

        // group_type 2 always gets the ic_airgroup icon; every other type picks the white or the
        // plain group icon by theme.
        holder.groupIcon.setImageResource(
            if (groups.group_type == 2) R.drawable.ic_airgroup
            else
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) R.drawable.ic_group_white else R.drawable.ic_group_list_icon )

        /*Pick the orange dot style for group members*/
        if (MessengerApplication.orangeDotColor) holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
        else holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)

    }

    override fun getItemCount(): Int {
        return groupList.size
    }


    /**
     * Inner, so the click listener can read the adapter's current groupList and handler.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var no_user_pic: TextView
        var userPic: ImageView
        var iv_orange_member_view: ImageView
        var groupIcon: ImageView
        var userName: TextView
        var lastMessage: TextView

        init {
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
            userPic = itemView.findViewById(R.id.userPic)
            iv_orange_member_view = itemView.findViewById(R.id.iv_orange_member_view)
            groupIcon = itemView.findViewById(R.id.groupIcon)
            userName = itemView.findViewById(R.id.userName)
            lastMessage = itemView.findViewById(R.id.lastMessage)


            itemView.setOnClickListener {

                // adapterPosition is NO_POSITION while a row is pending removal or a rebind, and
                // the check keeps -1 from indexing groupList.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    handler.obtainMessage(33,groupList.get(position)).sendToTarget()
                }

            }

        }
    }

    /**
     * Filter the group items with the given text
     */
    fun search(searchQuery: String) {
        try {
            if (groupList != null && groupList.size > 0) {
                // After setList, groupList is the caller's own list, so this clear also empties
                // the list the caller passed in.
                groupList.clear()
                notifyDataSetChanged()
            }

            searchText = searchQuery
            // An empty query restores every group; otherwise the match is a case-insensitive
            // substring, so "dev" matches "Android Devs", and null names never match.
            if (searchQuery.isNotEmpty()) {
                for (group: CommonGroups in originalGroups) {
                    if (group.group_name?.lowercase()?.contains(searchQuery.lowercase()) == true) {
                        groupList.add(group)
                    }
                }
            } else {
                groupList.addAll(originalGroups)
            }

            // 1185 goes out only when a non-empty query finds nothing, and 1186 whenever results
            // exist; an empty query over an empty originalGroups sends neither.
            if (groupList.size == 0) {

                if (searchQuery.isNotEmpty()) {
                    val msg = handler?.obtainMessage(1185)
                    msg?.sendToTarget()
                }
            } else {
                val msg = handler?.obtainMessage(1186)
                msg?.sendToTarget()
            }

            notifyDataSetChanged()
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so callers get no sign that filtering failed.
            Helper.printExceptions(e)
        }
    }

    /**
     * Redraws nothing and does not reapply searchText, so callers must notify the adapter
     * themselves.
     */
    fun setList(commonGroupList: ArrayList<CommonGroups>) {
        this.groupList = commonGroupList
        originalGroups.clear()
        originalGroups.addAll(commonGroupList)
    }
}
