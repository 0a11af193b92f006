/*
 * Binds a list of ParticipantUsers into rows of the meeting_participant_list_item layout for a
 * RecyclerView. Each row shows a display name, a host icon, either a circular photo loaded by
 * Glide or an initials badge, an orange-member dot and an invitation status icon. Rows are read
 * straight from participantContactList by position, so changes to that list must be followed by
 * the adapter's notify calls. Because rows are recycled, each bind sets these views on every
 * branch so a row does not keep a previous participant's state.
 */
package com.torviro.troopmessenger.CattleCall.Adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import com.torviro.troopmessenger.MessengerApplication
import com.torviro.troopmessenger.R

import java.util.ArrayList

class CCParticipantAdapter(var context: Context, var participantContactList: ArrayList<ParticipantUsers>, isOrageDot:Boolean): RecyclerView.Adapter<CCParticipantAdapter.ViewHolder>() {

    var isOrangeDot: Boolean = isOrageDot

    /**
     * Looks up the row's child views once when the row is inflated, so binding does not search the
     * view tree again.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var no_user_pic: TextView = itemView.findViewById(R.id.no_user_pic)
        var userName: TextView = itemView.findViewById(R.id.userName)
        var lastMessage: TextView = itemView.findViewById(R.id.lastMessage)
        var userPic: ImageView = itemView.findViewById(R.id.userPic)
        var iv_orange_member_view: ImageView = itemView.findViewById(R.id.iv_orange_member_view)
        var ivStatus :ImageView = itemView.findViewById(R.id.ivStatus)
        var ivMore :ImageView = itemView.findViewById(R.id.ivMore)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.meeting_participant_list_item, parent, false)

        return ViewHolder(view)
    }

    /**
     * Indexes the list directly, so a position at or beyond the list size throws rather than
     * returning null.
     */
    private fun getItem(position: Int): ParticipantUsers {
        return participantContactList[position]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var item: ParticipantUsers = getItem(position)

        // Username
        when{
            // External users always show their raw, uncapitalized email; a null email here throws,
            // so external users must carry one.
            item.isExternalUser==1->{
                holder.userName.setText(item.email!!)
            }
            (item.name!=null && item.name!="null" && item.name!!.trim().length!=0)->{
                holder.userName.setText(Helper.captilizeText(item.name!!))
            }
            (item.email!=null && item.email!="null" && item.email!!.trim().length!=0)->{
                holder.userName.setText(Helper.captilizeText(item.email!!))
            }
            else->{
                holder.userName.setText("")
            }
        }
        run {
            // The host icon goes on the end side of the name; the else branch clears it so a
            // recycled host row does not leave the icon on a non-host.
            if (item.isHost == 1){
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_cc_host)
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, drawable, null);
            }
            else
                holder.userName.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, null, null);
        }
        run {
            // The more button is hidden for every participant.
            holder.ivMore.visibility = View.GONE


        }
        run {
            when {
                (item.userpic != null && item.userpic!!.isNotEmpty() && item.userpic!!.trim()!="null") -> {

                    holder.userPic.visibility = View.VISIBLE
                    holder.no_user_pic.visibility = View.GONE

                    // The stored value is turned into a loadable path first; ic_no_user_pic shows
                    // while loading and on failure, and the result is cropped to a circle.
                    Glide.with(context).load(
                        Helper.getAttachmentPath(context, item.userpic!!,)
                    ) .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_no_user_pic))
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.userPic)
                }
                else -> {
                    holder.userPic.visibility = View.GONE
                    holder.no_user_pic.visibility = View.VISIBLE
                    // Initials come from the name when it is usable, otherwise from the email,
                    // otherwise the badge is left empty.
                    when {
                        (item.name!=null && item.name != "null" && item.name!!.trim().isNotEmpty()) -> {
                            holder.no_user_pic.setText(Helper.getTheFirstCharFromEachWord(item.name!!))
                        }
                        item.email!=null && item.email != "null" && item.email!!.trim().isNotEmpty() -> {
                            holder.no_user_pic.setText(Helper.getTheFirstCharFromEachWord(item.email!!))
                        }
                        else -> {
                            holder.no_user_pic.setText("")
                        }
                    }

                    if (Theme.PRESENT_THEME == Theme.THEME_DARK){
                        holder.no_user_pic.setTextColor(ContextCompat.getColor(context, R.color.white_color))

                    }
                    else{
                        // The colour is picked by name length modulo 8: a five-letter name uses
                        // index 5, and a null name uses index 0 even when the initials came from
                        // the email.
                        holder.no_user_pic.setTextColor(Color.parseColor(Values.AppColors.COLOR_GROUP_CHAT_USER_NAMES[(item.name?.length ?: 0) % 8]))

                    }

                }
            }
        }
        // OrangeDot
        run {
            if (item.isOrangeMember == 1) {
                holder.iv_orange_member_view.visibility = View.VISIBLE
                // MessengerApplication.orangeDotColor is a shared flag that chooses between the
                // darker and the lighter orange icon for every orange member.
                if (MessengerApplication.orangeDotColor) {
                    holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_orange_member)
                }
                else {
                    holder.iv_orange_member_view.setImageResource(R.drawable.ic_circle_light_orange_member)
                }
            }
            else {
                holder.iv_orange_member_view.visibility = View.GONE
            }
        }


        run {
            // A status of 0 hides the icon, and hosts never show one. Otherwise 1, 2 and 3 map to
            // the accepted, rejected and tentative icons, and any other nonzero value keeps the
            // accepted icon set first.
            if(item.meetingUsetStatus==0){
                holder.ivStatus.visibility=View.GONE

            }
            else {
                if (item.isHost == 1) {
                    holder.ivStatus.visibility = View.GONE
                } else {
                    var imageResource = R.drawable.ic_cc_accepted_green
                    when(item.meetingUsetStatus) {
                        1->{
                            imageResource =  R.drawable.ic_cc_accepted_green
                        }
                        2->{
                            imageResource = R.drawable.ic_cc_rejeceted_red
                        }
                        3->{
                            imageResource = R.drawable.ic_cc_tentiive_yellow
                        }
                    }
                    holder.ivStatus.visibility = View.VISIBLE
                    holder.ivStatus.setImageResource(imageResource)

                }

            }
        }

    }

    override fun getItemCount(): Int {
        return participantContactList.size
    }


}
