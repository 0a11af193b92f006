/*
 * Binds one notification banner row from the first entry of notifyList: the sender's avatar or
 * coloured initials, the sender name, the message, the time and a background chosen by priority.
 * Taps are not handled here. They are posted to the supplied Handler, as message 1210 carrying the
 * Notify for the close icon and as 1211 for the rest of the row, so the owner of that Handler
 * decides what happens.
 */
package com.torviro.troopmessenger.ui.main.Adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Notify

class NotifyRecentAdapter(
    context1: Context,
    notifyList1: ArrayList<Notify>,
    handler1: Handler
) :
    RecyclerView.Adapter<NotifyRecentAdapter.ViewHolder>() {

    var handler: Handler = handler1
    var context: Context = context1
    var notifyList: ArrayList<Notify> = notifyList1

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var top_views: ConstraintLayout = view.findViewById(R.id.top_views)
        var no_user_pic: TextView = view.findViewById(R.id.no_user_pic)
        var userPic: ImageView = view.findViewById(R.id.userPic)
        var ivOrangeView: ImageView = view.findViewById(R.id.ivOrangeView)
        var ivPriorityType: ImageView = view.findViewById(R.id.ivPriorityType)
        var groupIcon: ImageView = view.findViewById(R.id.groupIcon)
        var userName: TextView = view.findViewById(R.id.userName)
        var lastMessage: TextView = view.findViewById(R.id.lastMessage)
        var msgTime: TextView = view.findViewById(R.id.msgTime)
        var ivCloseItem: ImageView = view.findViewById(R.id.ivCloseItem)

    }

    /**
     * The count is always one, whatever the size of notifyList, so only position 0 is ever bound.
     * With an empty list, the inflated row is left without data.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notify_recent_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (notifyList.size > 0 && notifyList[position] != null) {
            try {
                // An avatar counts as present only when it is non-null, not blank after trimming
                // and not the literal text "null". In every other case the initials view is shown
                // instead.
                if (notifyList[position].sender_avatar != null && notifyList[position].sender_avatar!!.trim().isNotEmpty() && notifyList[position].sender_avatar!! != "null") {
                    holder.userPic.visibility = View.VISIBLE
                    holder.no_user_pic.visibility = View.GONE
                    // The error and placeholder images both fall back to the no-user drawable. If
                    // getAttachmentPath returns null, the !! throws, the catch below absorbs it,
                    // and the row stays partly bound.
                    Glide.with(context).load(Helper.getAttachmentPath(context, notifyList[position].sender_avatar!!)!!).circleCrop().error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic)).transform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userPic)
                } else {
                    holder.userPic.visibility = View.GONE
                    holder.no_user_pic.visibility = View.VISIBLE
                   if (notifyList[position].sender_name != null) {
                        holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(notifyList[position].sender_name!!)
                    }
                    if (Theme.PRESENT_THEME == Theme.THEME_DARK)
                        holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
                    else {
                        // In the light theme the colour is picked by name length modulo 8. For
                        // example, a five-letter name uses entry 5 of COLOR_GROUP_CHAT_USER_NAMES,
                        // and a missing name uses entry 0.
                        holder.no_user_pic.setTextColor(if (notifyList[position].sender_name != null) Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[notifyList[position].sender_name!!.length % 8]) else Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[0]))
                    }
                }
                holder.userName.text = notifyList[position].sender_name
                // These are the defaults for a regular notification; only the priority cases below
                // replace them.
                var drawable = ContextCompat.getDrawable(context, R.drawable.notify_regular_bg)
                var colorLastMsg = ContextCompat.getColor(context, R.color.message_text_color)
                var colorTime = ContextCompat.getColor(context, R.color.black_90)
                // 1: time sensitive, 2: urgent, 3: SOS; any other priority keeps the regular background
                when (notifyList[position].priority) {

                    // Every branch sets both colours to the same values as the defaults, so
                    // priority changes only the background drawable.
                    2 -> {
                        drawable = ContextCompat.getDrawable(context, R.drawable.notify_urgent_bg)
                        colorLastMsg = ContextCompat.getColor(context, R.color.message_text_color)
                        colorTime = ContextCompat.getColor(context, R.color.black_90)
                    }

                    1 -> {
                        drawable = ContextCompat.getDrawable(context, R.drawable.notify_timesensitive_bg)
                        colorLastMsg = ContextCompat.getColor(context, R.color.message_text_color)
                        colorTime = ContextCompat.getColor(context, R.color.black_90)
                    }

                    3 -> {
                        drawable = ContextCompat.getDrawable(context, R.drawable.notify_sos_bg)
                        colorLastMsg = ContextCompat.getColor(context, R.color.message_text_color)
                        colorTime = ContextCompat.getColor(context, R.color.black_90)
                    }

                }
                holder.top_views.background = drawable
                holder.lastMessage.setTextColor(colorLastMsg)
                holder.userName.setTextColor(colorLastMsg)
                holder.msgTime.setTextColor(colorTime)
                holder.ivCloseItem.setColorFilter(colorLastMsg)
                // A null message throws on !!, and the catch stops binding here, so the time and
                // the click listeners keep whatever they held before.
                holder.lastMessage.text = Helper.replaceSpecialChar(notifyList[position].message!!)
                // created_at is first converted by indiaTimeTolocalTime1 and then formatted, and a
                // trailing space is appended.
                holder.msgTime.text = TimeHelper.getInstance().getMessagesDateTime(Helper.indiaTimeTolocalTime1(notifyList[position].created_at!!)) + " "

                // The lambda looks up notifyList[position] when the tap happens and sends that
                // Notify as the message object with what set to 1210.
                holder.ivCloseItem.setOnClickListener {
                    handler.obtainMessage(1210, notifyList[position]).sendToTarget()
                }

                // Any other tap on the row posts 1211 with no object attached.
                holder.itemView.setOnClickListener {
                    handler.obtainMessage(1211).sendToTarget()
                }
            } catch (e: Exception) {
                // A failure during binding is only logged, and the row keeps what was set before
                // the exception.
                Helper.printExceptions(e)
            }

        }
    }
}
