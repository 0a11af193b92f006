/*
 * Shows a list of file records as contact-style rows in a RecyclerView and narrows them by search
 * text and a numeric filter code. The adapter keeps two lists: originallist holds every record
 * last supplied, and list holds the rows on screen, which search rebuilds from originallist.
 * setTheUserData stores the filter and search text and runs search unless the filter is 1145.
 * onBindViewHolder then reads FILTER and mSearchText to choose whether the file name or the entity
 * name gets a bold colored highlight. Row taps and search outcomes reach the owner through the
 * Handler as messages with what codes 1, 1185 and 1186.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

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
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Model.RecentList

import java.util.Locale

class FileAdapter (
    context: Context,
    fileList: ArrayList<RecentList>,
    listner: Handler
    ) : RecyclerView.Adapter<FileAdapter.ViewHolder?>() {
        var context: Context
        var handler: Handler
        /**
         * Only search writes this, setting it to false when a search leaves no rows.
         */
        var searching = false
        var list: ArrayList<RecentList>
        var originallist: ArrayList<RecentList>
        /**
         * Holds the search text last given to setTheUserData or search. onBindViewHolder looks for
         * its first trimmed, case-insensitive occurrence in each row.
         */
        var mSearchText = ""
        // 1145 filters by file name, 1146 shows everything
        var FILTER = 1146
        /**
         * Looks up the item_contact views once per holder. lastMessage and msgTime are made
         * visible because every bind fills them with the file name and time.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
            var userName: TextView = itemView.findViewById(R.id.userName)
            var userPic: ImageView = itemView.findViewById(R.id.userPic)
            var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
            var lastMessage: TextView = itemView.findViewById(R.id.lastMessage)
            var groupIcon: ImageView = itemView.findViewById(R.id.groupIcon)
            var msgTime: TextView = itemView.findViewById(R.id.msgTime)

            init {
                lastMessage.visibility = View.VISIBLE
                msgTime.visibility = View.VISIBLE
            }
        }

        init {
            handler = listner
            this.context = context
            // list is the caller's ArrayList itself, not a copy, so search and setData clearing
            // and refilling list also change that caller's list. originallist is a separate copy
            // made from the same entries.
            list = fileList
            mSearchText=""
            originallist = ArrayList(fileList)
        }



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false)
            return ViewHolder(view)
        }

        @Suppress("DEPRECATION")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val list = list[position]
            // An avatar path that is neither null nor empty is loaded by Glide, with the default
            // drawable shown while loading and on error. Otherwise the initials of entity_name are
            // shown in a text badge.
            if (list.entity_avatar != null && !list.entity_avatar!!.isEmpty()) {
                holder.userPic.visibility = View.VISIBLE
                holder.no_user_pic.visibility = View.GONE
                Glide.with(context).load(Helper.getAttachmentPath(context, list.entity_avatar!!)).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic)
            } else {
                holder.userPic.visibility = View.GONE
                holder.no_user_pic.visibility = View.VISIBLE
                holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(list.entity_name!!)
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                } else {
                    // The name length modulo 8 picks the color, so a 13-letter name uses index 5
                    // of COLOR_GROUP_CHAT_USER_NAMES. The same name always gets the same color.
                    holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[list.entity_name!!.length % 8]))
                }
            }
            // entity_type 1 marks a group row. The icon is shown only for those rows, but its
            // image is still set for every row below.
            if (list.entity_type == 1) {
                holder.groupIcon.visibility = View.VISIBLE
            } else {
                holder.groupIcon.visibility = View.GONE
            }
            // Groups whose group_type is 2 get their own icon. Every other row gets the themed
            // group icon.
            if (list.entity_type == 1 && list.group_type == 2) {
                holder.groupIcon.setImageResource(R.drawable.ic_airgroup)
            } else {
                if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                    holder.groupIcon.setImageResource(R.drawable.ic_group_white)
                } else {
                    holder.groupIcon.setImageResource(R.drawable.ic_group_list_icon)
                }
            }
            // The formatted time gets a trailing space and is drawn in italic.
            holder.msgTime.text = TimeHelper.getInstance().getMessagesDateTime(list.created_at!!) + " "
            holder.msgTime.setTypeface(holder.msgTime.typeface, Typeface.ITALIC)
            // A file name that is blank after trimming counts as missing, and
            // normalized_attachment is shown in its place.
            if (list.edited_filename!=null && list.edited_filename!!.trim().isNotEmpty()){
                holder.lastMessage.text=list.edited_filename!!
            }
            else{
                holder.lastMessage.text = list.normalized_attachment!!
            }
            holder.lastMessage.setTextColor(ContextCompat.getColor(context, Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME, true)))

            holder.userName.text = Helper.captilizeText(list.entity_name!!)
            // The listener captures the position passed to this bind and sends the record at that
            // position to the handler as message 1.
            holder.itemView.setOnClickListener {
                handler.obtainMessage(1, getItemData(position)).sendToTarget()
            }
            // Both branches apply the same orange rule. For any other entity_type this bind leaves
            // the badge's visibility as it was.
            if (list.entity_type == 0) {
                holder.iv_orange_member_view.visibility = if (list.orange == 1) View.VISIBLE else View.GONE
            } else if (list.entity_type == 1) {
                holder.iv_orange_member_view.visibility = if (list.orange == 1) View.VISIBLE else View.GONE
            }
            // With FILTER 1145 the highlighted text is the file name shown above. Otherwise it is
            // entity_name.
            var text = if (FILTER!=1145) list.entity_name!! else holder.lastMessage.text.toString()
            // With empty search text nothing below runs, so the row keeps the capitalized name and
            // the file name set above.
            if (mSearchText.isNotEmpty()) {
                if (mSearchText!=null && mSearchText.trim()!="null" ){
                    // highlight the first occurrence of the search text
                    val startPos = text.lowercase(Locale.ROOT).indexOf(mSearchText.trim().lowercase(Locale.ROOT))
                    val endPos = startPos + mSearchText.trim().length
                    if (startPos != -1) {
                        val spannable: Spannable = SpannableString(text)
                        // A null family keeps the font, and a size of -1 leaves the text size as
                        // is. The single empty state set matches every state, so the highlight is
                        // cyan in the dark theme and blue otherwise.
                        val highlightSpan = TextAppearanceSpan(null, Typeface.BOLD, -1,
                            ColorStateList(
                                Array(1) { index: Int ->
                                    IntArray(0)
                                },
                                IntArray(1) { index: Int ->
                                    if (Theme.PRESENT_THEME == Theme.THEME_DARK) Color.CYAN else Color.BLUE
                                }), null)
                        spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        if (FILTER==1145){
                            holder.lastMessage.text = spannable
                        }else{
                            holder.userName.text = spannable
                        }

                    }else{
                        // With no match, the plain text is written back so that no span remains
                        // from an earlier bind of this holder. When FILTER is not 1145, this
                        // writes entity_name as it stands over the capitalized name set above.
                        if (FILTER==1145){
                            holder.lastMessage.text = text
                        }else{
                            holder.userName.text = text
                        }
                    }
                }

            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Gives the record at a position in the shown list, not in originallist.
         */
        fun getItemData(position: Int): RecentList {
            return list[position]
        }

        /**
         * Both lists are cleared and refilled with the same entries from filesData. This method
         * does not call notifyDataSetChanged, so the caller must refresh the view.
         */
        fun setData(filesData: ArrayList<RecentList>) {
            if (list != null && list.size > 0) {
                list.clear()
            }
            if (originallist != null && originallist.size > 0) {
                originallist.clear()
            }
            if (list == null) {
                list = ArrayList()
            }
            if (originallist == null) {
                originallist = ArrayList()
            }
            list.addAll(filesData)
            originallist.addAll(filesData)
        }

        /**
         * For filter 1145 only the values are stored and the rows are not rebuilt. The highlight
         * then appears when rows are next bound.
         */
        fun setTheUserData(filterUser: Int, search: String) {
            FILTER=filterUser
            mSearchText=search

            if (FILTER!= 1145){
                search(search, filterUser)
            }
        }



        /**
         * Compares the receiver, turned into a string, and the entity_type against each row in
         * list. search uses it so that a record matching one already added is skipped, which keeps
         * one row per receiver and type.
         */
        fun checkIsListitemExits(entityId: String?, entityType: Int): Boolean {
            if (list != null && list.size > 0) {
                var i = 0
                val l = list.size
                while (i < l) {
                    if (entityId != null && list[i].receiver.toString() != null) {
                        if (entityId == list[i].receiver.toString() && entityType == list[i].entity_type) {
                            return true
                        }
                    }
                    i++
                }
            }
            return false
        }


        /**
         * Rebuilds list from originallist using the search text and filter code. It then tells the
         * handler 1186 when rows remain or 1185 when none do. Any exception is passed to
         * Helper.printExceptions, and list may then be left partly filled.
         */
        fun search(search: String, filter_type: Int) {
            try {
                if (list != null && list.size > 0) {
                    // list is emptied and the view refreshed before it is refilled, so the old
                    // rows never stay on screen during the rebuild.
                    list.clear()
                    notifyDataSetChanged()
                }

                mSearchText=search
                // Non-empty search text: every case matches entity_name with a case-insensitive
                // contains in the default locale. Records with a null name are always skipped.
                if (search.length > 0) {
                    for (receiver in originallist) {
                        when (filter_type) {
                            1141 -> {
                                if (receiver.entity_name != null) {
                                    if (receiver.entity_name!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))) {
                                        if (!checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                            list.add(receiver)
                                        }
                                    }
                                }
                            }

                            // Matches group rows only, those with entity_type 1.
                            1142->{
                                if (receiver.entity_type == 1) {
                                    if (receiver.entity_name != null) {
                                        if (receiver.entity_name!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))) {
                                            if (!checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                                list.add(receiver)
                                            }
                                        }
                                    }
                                }
                            }
                            // Matches single rows with orange 1 and userstatus 1 only.
                            1143 -> {
                                if (receiver.entity_type == 0 && receiver.orange == 1 && receiver.userstatus == 1) {
                                    if (receiver.entity_name != null) {
                                        if (receiver.entity_name!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))) {
                                            if (!checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                                list.add(receiver)
                                            }
                                        }
                                    }
                                }
                            }

                            // Matches single rows whose userstatus is anything but 1.
                            1144 -> {
                                if (receiver.entity_type == 0 && receiver.userstatus != 1) {
                                    if (receiver.entity_name != null) {
                                        if (receiver.entity_name!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))) {
                                            if (!checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                                list.add(receiver)
                                            }
                                        }
                                    }
                                }
                            }

                            else -> {
                                // Filter codes other than 1141 to 1144, including 1145 and 1146,
                                // match the name only, with no type or status condition.
                                if (receiver.entity_name != null) {
                                    if (receiver.entity_name!!.lowercase(Locale.getDefault()).contains(search.lowercase(Locale.getDefault()))) {
                                        if (!checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                            list.add(receiver)
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // Empty search text: rows are picked by type and status alone. Unlike the case
                    // above, 1141 keeps only entity_type 0, and 1143 does not check userstatus. A
                    // code with no branch here, such as 1145, leaves list empty.
                    when (filter_type) {
                        1141 -> {
                            for (receiver: RecentList in originallist) {
                                if (receiver.entity_type == 0 && !checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                    list.add(receiver)
                                }
                            }
                        }

                        1142 -> {
                            for (receiver: RecentList in originallist) {
                                if (receiver.entity_type == 1 && !checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                    list.add(receiver)
                                }
                            }
                        }
                        1143 -> {
                            for (receiver: RecentList in originallist) {
                                if (receiver.entity_type == 0 && receiver.orange == 1 && !checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                    list.add(receiver)
                                }
                            }
                        }
                        1144 -> {
                            for (receiver: RecentList in originallist) {
                                if (receiver.entity_type == 0 && receiver.userstatus != 1 && !checkIsListitemExits(receiver.receiver.toString(), receiver.entity_type)) {
                                    list.add(receiver)
                                }
                            }
                        }
                        // Copies every record, with no duplicate check.
                        1146 -> {
                            list.addAll( originallist)
                        }
                    }
                    notifyDataSetChanged()
                }
                // 1186 means rows remain and 1185 means none do. Both branches below send 1185, so
                // an empty search and a non-empty search produce the same message when nothing
                // matches.
                if (list != null && list.size != 0) {
                    handler.obtainMessage(1186).sendToTarget()

                    notifyDataSetChanged()
                } else {
                    if (search.length > 0) {
                        handler.obtainMessage(1185).sendToTarget()
                    } else {
                        handler.obtainMessage(1185).sendToTarget()
                    }
                    searching = false
                }
            } catch (e: Exception) {
                Helper.printExceptions(e)
            }
        }

    }
