/*
 * Shows email strings as tokens and removes one when it is tapped. Styling depends on whether the
 * context is CattleCallScheduleActivity. In that screen, tapping the entry equal to
 * CattleCallScheduleActivity.MYNAME only shows a toast. Otherwise the tapped email is sent as
 * message 35 to the constructor's Handler, and also to HandlerHolder.ccaddmemberHandler when it is
 * set. It is then removed from the list, which is the caller's own list object.
 */
package com.torviro.troopmessenger.CattleCall.Adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.CattleCall.CattleCallScheduleActivity
import com.torviro.troopmessenger.Constants.HandlerHolder
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.Utils.Utils

import java.util.ArrayList

class EmailAdapter(
    context: Context,
    emialList: ArrayList<String>,
    listner: Handler
) :
    RecyclerView.Adapter<EmailAdapter.ViewHolder>() {


    var context: Context
    /**
     * The caller's list itself, not a copy; taps remove from it directly.
     */
    var emailDataList: ArrayList<String>
    var adapterHandler: Handler

    init {
        this.context = context
        this.emailDataList = emialList
        this.adapterHandler = listner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView: View? = null
        itemView = LayoutInflater.from(parent.context).inflate(R.layout.contact_token, parent, false)
        return ViewHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // In the schedule screen tokens use the token background and list color; elsewhere they
        // use the edit text background and email color.
        if (context is CattleCallScheduleActivity) {
            holder.name.background = ContextCompat.getDrawable(context,R.drawable.token_background)
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.email_list_color))

        } else {
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.email_color))
            holder.name.background = ContextCompat.getDrawable(context,R.drawable.edittext_background)
        }


        holder.name.text = emailDataList.get(position)

        holder.itemView.setOnClickListener {
            if (context is CattleCallScheduleActivity) {
                val name = emailDataList.get(position)
                // Strips leading and trailing spaces and control characters, since all of them are
                // at or below ' ', before comparing with MYNAME.
                val memberName = name.trim { it <= ' ' }
                if(memberName == CattleCallScheduleActivity.MYNAME){
                    Utils.showToast(
                        context as Activity,
                        context.getString(R.string.you_cannot_remove_yourself)
                    )
                    return@setOnClickListener

                }
            }
            // 35: member email removed
            if (HandlerHolder.ccaddmemberHandler != null) {

                // Messages go out before removal, because each one reads the email at this
                // position.
                HandlerHolder.ccaddmemberHandler.obtainMessage(
                    35,
                    emailDataList.get(position)
                ).sendToTarget()

                adapterHandler?.obtainMessage(
                    35,
                    emailDataList.get(position)
                )?.sendToTarget()

                emailDataList.removeAt(position)
                // Full refresh so every remaining row rebinds and its click listener captures the
                // shifted position.
                notifyDataSetChanged()
            } else {
                // Without ccaddmemberHandler, only the constructor's Handler is told before the
                // email is removed.
                adapterHandler?.obtainMessage(
                    35,
                    emailDataList.get(position)
                )?.sendToTarget()
                emailDataList.removeAt(position)
                notifyDataSetChanged()
            }
        }

    }

    override fun getItemCount(): Int {

        return emailDataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView

        init {
            name = itemView.findViewById(R.id.name)
        }
    }
}
