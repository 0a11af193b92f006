/*
 * Builds the list of members who read a message, with one row per member showing their name, read
 * and delivery times, a read-receipt icon, and an avatar or initials badge. The row layout has two
 * time rows. When the model has a usable delivery time, both rows are shown, labelled Read and
 * Delivered. Otherwise the read row is hidden and the delivered row is relabelled Read and shows
 * the read time. The ViewHolder caches views at inflation, and onBindViewHolder sets every label,
 * text and visibility on each bind because holders are reused across members.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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
import com.torviro.troopmessenger.ui.Model.MessageInfoModel

class MessageReadAdapter(val context:Context, read_modelList: List<MessageInfoModel>) : RecyclerView.Adapter<MessageReadAdapter.ViewHolder>() {

    /**
     * Backs both binding and the item count; swapping it needs a RecyclerView notification before
     * rows change.
     */
    var list: List<MessageInfoModel>

    init {
        this.list = read_modelList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageReadAdapter.ViewHolder {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        var view = LayoutInflater.from(context).inflate(R.layout.message_info_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var model = list[position]
        holder.userName.text=Helper.captilizeText(model.memberName!!)
        // A delivery time is usable only when it is non-null, non-empty and not the text "null";
        // for example, "null" falls to the single-row branch below.
        if (model.memberDeiveredAt != null && !model.memberDeiveredAt!!.isEmpty() && !model.memberDeiveredAt!!.equals("null")) {
            holder.read_view.visibility = View.VISIBLE
            // Labels are set on every bind because the else branch rewrites delivered_lable, and a
            // reused holder would otherwise keep the wrong text.
            holder.read_lable.text=(context!!.getString(R.string.Read))
            // memberReadAt must be non-null in both branches, and a value starting with "0000" is
            // shown as N/A, as for delivery times.
            if (!model.memberReadAt!!.startsWith("0000")) {
                holder.read_time.text=(TimeHelper.getInstance().getMessagesInfoDateTime(model.memberReadAt!!) + " ")
            } else {
                holder.read_time.text=("  N/A ")
            }
            holder.deliver_view.visibility = View.VISIBLE
            holder.delivered_lable.text=(context.getString(R.string.Delivered))
            // Reached only when memberDeiveredAt passed the check above, so this !! cannot fail
            // here.
            if (!model.memberDeiveredAt!!.startsWith("0000")) {
                holder.deliverd_time.text=(TimeHelper.getInstance().getMessagesInfoDateTime(model.memberDeiveredAt!!) + " ")
            } else {
                holder.deliverd_time.text=(" N/A ")
            }
        } else {
            // No delivery time: the single visible row shows the read time
            holder.read_view.visibility = View.GONE
            holder.deliver_view.visibility = View.VISIBLE
            // The delivered row now carries the Read label, so a recycled holder that showed
            // "Delivered" is corrected.
            holder.delivered_lable.text=(context.getString(R.string.Read))
            if (!model.memberReadAt!!.startsWith("0000")) {
                holder.deliverd_time.text=(TimeHelper.getInstance().getMessagesInfoDateTime(model.memberReadAt!!) + " ")
            } else {
                holder.deliverd_time.text=(" N/A ")
            }
        }

        // Receipt flag 1 shows the icon, active or inactive by readReceiptStatus; INVISIBLE keeps
        // its space in the layout.
        if(model!!.isReadReceipt==1){
            holder.rlReadReceipt.visibility=View.VISIBLE
            if(model!!.readReceiptStatus==1){
                holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small)
            }else{
                holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small)
            }
        }else{
            holder.rlReadReceipt.visibility=View.INVISIBLE
        }

        // Blank strings and the literal "null" are treated as no avatar, so the initials badge is
        // shown instead.
        if (model.memberAvatar!= null && !model.memberAvatar!!.trim().isEmpty() && !model.memberAvatar!!.equals("null")) {
            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE
            // Glide loads the resolved attachment path as a circle, showing the placeholder until
            // it arrives and caching it on disk.
            Glide.with(context)
                .load(Helper.getAttachmentPath(context, model.memberAvatar!!))
                .circleCrop()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPic)
        } else {
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            // Initials come from the first character of each word of the name, which must be
            // non-null.
            holder.no_user_pic.text=(Helper.getTheFirstCharFromEachWord(model.memberName!!))
            // Dark theme forces white initials; otherwise the name length modulo 8 picks the
            // palette entry, so a 10-character name uses index 2.
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))

            } else {
                // Colour picked from the name length
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[model.memberName!!.length% 8]))
            }
        }

    }

    override fun getItemCount()=list.size

    /**
     * Each lookup is cast to its concrete type, so a missing id or a different view type in the
     * layout fails when the holder is created rather than during binding.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView
        var delivered_lable: TextView
        var deliverd_time: TextView
        var read_time: TextView
        var read_lable: TextView

        var userPic: ImageView
        var deliver_view: RelativeLayout
        var read_view: RelativeLayout
        var no_user_pic: TextView
        var rlReadReceipt:RelativeLayout
        var iv_readReceipt:ImageView

        init {
            userName = itemView.findViewById<View>(R.id.userName) as TextView
            delivered_lable = itemView.findViewById<View>(R.id.delivered_lable) as TextView
            deliverd_time = itemView.findViewById<View>(R.id.deliverd_time) as TextView
            read_time = itemView.findViewById<View>(R.id.read_time) as TextView
            read_lable = itemView.findViewById<View>(R.id.read_lable) as TextView
            userPic = itemView.findViewById<View>(R.id.userPic) as ImageView
            deliver_view = itemView.findViewById<View>(R.id.deliver_view) as RelativeLayout
            read_view = itemView.findViewById<View>(R.id.read_view) as RelativeLayout
            no_user_pic = itemView.findViewById<View>(R.id.no_user_pic) as TextView
            rlReadReceipt = itemView.findViewById<View>(R.id.rlReadReceipt) as RelativeLayout
            iv_readReceipt = itemView.findViewById<View>(R.id.iv_readReceipt) as ImageView
        }
    }
}
