/*
 * Builds the list of members a message was delivered to, with one row per member showing their
 * capitalised name, formatted delivery time, an avatar or initials badge, and a read-receipt icon.
 * RecyclerView calls onCreateViewHolder to inflate a row, and the ViewHolder looks up its child
 * views once. onBindViewHolder then fills those cached views from the model at the given position.
 * Because rows are recycled, every bind sets both sides of each visibility choice so no state
 * carries over from a previous member.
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

class MessageDeliveredAdapter(val context:Context, deliverd_modelList: List<MessageInfoModel>) : RecyclerView.Adapter<MessageDeliveredAdapter.ViewHolder>() {

    /**
     * Read on every bind and count; reassigning it does not redraw rows until RecyclerView is
     * notified of the change.
     */
    var list: List<MessageInfoModel>

    init {
        this.list = deliverd_modelList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageDeliveredAdapter.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the view itself.
        var view = inflater.inflate(R.layout.message_info_delivered_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var model = list[position]
      // memberName must be non-null here and in the initials and colour branches, or the !!
      // throws.
      holder.userName.text=Helper.captilizeText(model.memberName!!)
        // A time starting with "0000" is an empty database timestamp
        if (!model.memberDeiveredAt!!.startsWith("0000")) {
            // memberDeiveredAt must also be non-null, and the formatted time gets a trailing
            // space.
            holder.time_status.text= TimeHelper.getInstance().getMessagesInfoDateTime(model.memberDeiveredAt!!)+" "
        } else {
            holder.time_status.text=(" N/A ")
        }
        // An avatar counts only when it is non-null, not blank, and not the literal text "null",
        // which would otherwise load as a path.
        if (model.memberAvatar!= null && !model.memberAvatar!!.trim().isEmpty() && !model.memberAvatar!!.equals("null")) {

            holder.no_user_pic.setVisibility(View.GONE)
            holder.userPic.setVisibility(View.VISIBLE)
            // Glide shows the placeholder until the image loads, crops it to a circle and caches
            // it on disk.
            Glide.with(context)
                .load(Helper.getAttachmentPath(context, model.memberAvatar!!))
                .circleCrop()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPic)
        } else {
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            holder.no_user_pic.text=(Helper.getTheFirstCharFromEachWord(model.memberName!!))
            // In the dark theme the initials are always white; otherwise the colour comes from the
            // name length modulo 8, so "Anna" (4) uses index 4 and only indexes 0 to 7 are ever
            // read.
            if (Theme.PRESENT_THEME == Theme.THEME_DARK) {
                //Dark color
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
            } else {
                // Colour picked from the name length
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[model.memberName!!.length% 8]))
            }
        }


        // A flag of 1 shows the receipt icon, active when readReceiptStatus is 1; INVISIBLE rather
        // than GONE keeps the icon's space so rows stay aligned.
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
    }

    override fun getItemCount()=list.size

    /**
     * Child lookups happen once per inflated row, and binds reuse them.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView
        var time_status: TextView
        var userPic: ImageView
        var no_user_pic: TextView
        var rlReadReceipt: RelativeLayout
        var iv_readReceipt:ImageView

        init {
            rlReadReceipt = this.itemView!!.findViewById<RelativeLayout>(R.id.rlReadReceipt)
            iv_readReceipt = this.itemView!!.findViewById<ImageView>(R.id.iv_readReceipt)

            userName = itemView.findViewById(R.id.userName)
            time_status = itemView.findViewById(R.id.time_status)
            userPic = itemView.findViewById(R.id.userPic)
            no_user_pic = itemView.findViewById(R.id.no_user_pic)
        }
    }
}
