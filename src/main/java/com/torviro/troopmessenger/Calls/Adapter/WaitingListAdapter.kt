/*
 * Shows a list of ParticipantUsers in rows built from call_join_item. Each row shows either a
 * round photo loaded by Glide or the user's initials, plus an orange-member badge and reject and
 * accept buttons. The adapter does not act on clicks itself. It posts a message to uiHandler (what
 * 0 for reject, 1 for accept) carrying the user_id as a string, and the handler's owner decides
 * what to do. The adapter reads waitingList directly, so after changing that list the caller has
 * to notify the adapter.
 */
package com.torviro.troopmessenger.Calls.Adapter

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
import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Helper.Values
import com.torviro.troopmessenger.R

class WaitingListAdapter(var context: Context, var waitingList: ArrayList<ParticipantUsers>, var uiHandler: Handler) :
    RecyclerView.Adapter<WaitingListAdapter.ViewHolder>() {


    /**
     * Looks up the six row views once per inflated row, so binding does no findViewById calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var userName: TextView = itemView.findViewById(R.id.userName)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var ivRejectJoin: ImageView = itemView.findViewById(R.id.ivRejectJoin)
        var ivAcceptJoin: ImageView = itemView.findViewById(R.id.ivAcceptJoin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaitingListAdapter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.call_join_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return waitingList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The !! throws if a participant has a null name, and the initials and colour code below
        // also need it to be non-null.
        holder.userName.text = waitingList[position].name!!
        // A photo path counts only if it is non-null, not blank and not the literal text "null";
        // anything else falls through to the initials branch.
        if (waitingList[position].userpic != null && waitingList[position].userpic!!.trim()
                .isNotEmpty() && waitingList[position].userpic!! != "null"){

            holder.userPic.visibility = View.VISIBLE
            holder.no_user_pic.visibility = View.GONE
            // If Helper returns null here, the !! on the next call throws.
            val attachmentPath = Helper.getAttachmentPath(context, waitingList[position].userpic!!)
            // The same ic_no_user_pic drawable is used while loading and on failure.
            // DiskCacheStrategy.ALL caches both the source image and the circle-cropped result.
            Glide.with(context)
                    .load(attachmentPath!!)
                    .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                    .circleCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.userPic)

        } else {
            // Both branches set both visibilities because rows are recycled, and a row could
            // otherwise keep the previous user's photo or initials.
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            holder.userPic.visibility = View.GONE
            holder.no_user_pic.visibility = View.VISIBLE
            holder.no_user_pic.text = Helper.getTheFirstCharFromEachWord(waitingList[position].name!!)
            if (Theme.PRESENT_THEME == Theme.THEME_DARK){
                holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))
            } else {
                // The colour index is the name's length modulo 8, so the array needs at least 8
                // entries. For example, "Asha" (length 4) uses index 4 and an 11-character name
                // uses index 3.
                holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[waitingList[position].name!!.length % 8]))
            }

        }

        // The badge shows only when isOrangeMember is exactly 1. Every other value hides it.
        if (waitingList[position].isOrangeMember == 1){
            holder.iv_orange_member_view.visibility = View.VISIBLE
        } else {
            holder.iv_orange_member_view.visibility = View.GONE
        }

        // The lambda captures position at bind time, so the list must be rebound after it changes
        // for the sent user_id to match the row.
        holder.ivRejectJoin.setOnClickListener {
            uiHandler.obtainMessage(0, waitingList[position].user_id.toString()).sendToTarget()
        }

        holder.ivAcceptJoin.setOnClickListener {
            uiHandler.obtainMessage(1, waitingList[position].user_id.toString()).sendToTarget()
        }
    }
}
