/*
 * Shows message recipients as RecyclerView rows, each with the member's name, an avatar or an
 * initials fallback, and a read-receipt icon. The adapter only reads the list it is given, so
 * getItemCount and onBindViewHolder always see the same entries. ViewHolder looks up the row views
 * once when a row is inflated, and onBindViewHolder reuses them on every bind.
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
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.Model.MessageInfoModel

class MessageundeliveredAdapter(val context: Context, undelivered_modelList: List<MessageInfoModel>) : RecyclerView.Adapter<MessageundeliveredAdapter.ViewHolder>(){
    /**
     * Holds the constructor list by reference, so rows change only when the caller changes that
     * list and notifies the adapter.
     */
    val list: List<MessageInfoModel> = undelivered_modelList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(context).inflate(R.layout.message_info_delivered_item,null)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var item= list.get(position)
        // memberName must be non-null for every item, because it is forced here and again for the
        // initials and the color index.
        holder.userName.setText(Helper.captilizeText(item.memberName!!))

        // The avatar loads only when the value is non-blank and not the literal text "null";
        // otherwise the initials view takes its place. Both visibilities are set in each branch
        // because a recycled row keeps whatever the previous bind left.
        if (item.memberAvatar != null && !item.memberAvatar!!.trim().isEmpty() && item.memberAvatar != "null") {
            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE
            Glide.with(context)
                    .load(Helper.getAttachmentPath(context, item.memberAvatar!!))
                    .circleCrop()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)
        } else {
            holder.no_user_pic.visibility = View.VISIBLE
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.setText(Helper.getTheFirstCharFromEachWord(item.memberName!!))
            // In light theme the initials color is picked by name length modulo 8, so "Alice" (5
            // letters) always uses entry 5; dark theme always uses white.
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color)) else holder.no_user_pic.setTextColor(
                    Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES.get(item.memberName!!.length % 8))
            )
        }
        // The time/status text is always hidden in this list.
        holder.time_status.setVisibility(View.GONE)

        // isReadReceipt 1 shows the receipt icon, which is active when readReceiptStatus is 1 and
        // inactive for any other value.
        if (item.isReadReceipt == 1) {
            holder.rlReadReceipt.visibility = View.VISIBLE

            if (item.readReceiptStatus == 1) {
                holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small)
            } else {
                holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small)
            }

        } else {
            // INVISIBLE rather than GONE keeps the icon's space reserved in the row.
            holder.rlReadReceipt.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rlReadReceipt: RelativeLayout
        var iv_readReceipt: ImageView
        var userName: TextView
        var time_status: TextView
        var userPic: ImageView
        var no_user_pic: TextView

        init {
            rlReadReceipt = itemView.findViewById<View>(R.id.rlReadReceipt) as RelativeLayout
            iv_readReceipt = itemView.findViewById<View>(R.id.iv_readReceipt) as ImageView
            userName = itemView.findViewById<View>(R.id.userName) as TextView
            time_status = itemView.findViewById<View>(R.id.time_status) as TextView
            userPic = itemView.findViewById(R.id.userPic)
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
        }
    }
}
