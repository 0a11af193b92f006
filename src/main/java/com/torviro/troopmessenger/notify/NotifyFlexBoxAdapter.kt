/*
 * Lists notification messages from a fixed ArrayList as text rows and reports taps to a Handler.
 * Each row shows the message, cut to its first 100 characters plus "..." when it is longer. A tap
 * posts message 1 carrying that row's Notify.
 */
package com.torviro.troopmessenger.notify

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.dataBase.Notify

import java.util.ArrayList

class NotifyFlexBoxAdapter(var context: Context, var notifyList: ArrayList<Notify>, var handler: Handler): RecyclerView.Adapter<NotifyFlexBoxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.notify_text_layout,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null message throws here through !!. Example: a 150-character message shows characters
        // 0 to 99 followed by "...", while one of exactly 100 characters shows in full.
        holder.title.text = (if(notifyList[position].message!!.length > 100) notifyList[position].message!!.substring(0,100) + "..." else notifyList[position].message!!)
        holder.itemView.setOnClickListener {
            // The position captured at bind time picks the Notify sent as the message's obj.
            handler.obtainMessage(1,notifyList[position]).sendToTarget()
        }
    }

    override fun getItemCount(): Int {
        return notifyList.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView

        init {

            title = itemView.findViewById<TextView>(R.id.name)
        }


    }

}
