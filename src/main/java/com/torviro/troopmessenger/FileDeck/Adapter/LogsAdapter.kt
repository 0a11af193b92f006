/*
 * Feeds a RecyclerView with log rows mixed with header rows, telling the two apart by each item's
 * isHeader value. getItemViewType returns that value, onCreateViewHolder turns it into a layout,
 * and onBindViewHolder branches on it again to fill either the header text or the message, time
 * and line view. The list is held by reference and is swapped through setData.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.FileDeck.Model.LogsModel
import com.torviro.troopmessenger.R

import java.util.ArrayList

class LogsAdapter(var context: Context, logsList:ArrayList<LogsModel>) : RecyclerView.Adapter<LogsAdapter.ViewHolder>() {

    var list: ArrayList<LogsModel> = logsList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View
        // A view type of 0 gets the log row layout; any other value gets the header layout.
        itemView = if(viewType == 0) LayoutInflater.from(parent.context).inflate(R.layout.logs_layout,parent,false) else
        LayoutInflater.from(parent.context).inflate(R.layout.item_message_filter_header,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(list[position].isHeader == 1){

            // Headers show created_at unchanged; a null created_at throws here, as it does for
            // normal rows below.
            holder.filterHeader.text = list[position].created_at!!

        }else{

            holder.tvLogText.text = list[position].message
            holder.tvTimeText.text = TimeHelper.getInstance().getMessagesTime(list[position].created_at!!)
            // closeView == 1 hides the line view; any other value shows it, so a recycled holder
            // never keeps a hidden line by mistake.
            holder.lineView.visibility = if(list[position].closeView == 1) View.GONE else View.VISIBLE

        }
    }

    override fun getItemViewType(position: Int): Int {
        return (list[position].isHeader)
    }

    fun setData(logsData:ArrayList<LogsModel>){
        // Only swaps the reference; call a notify method afterwards or the RecyclerView keeps
        // showing the old rows.
        list = logsData
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //Text views
        var tvTimeText: TextView
        var tvLogText: TextView
        var filterHeader : TextView
        var lineView : View

        init {
            // get the reference of Views
            tvTimeText = itemView.findViewById(R.id.tvTimeText)
            tvLogText = itemView.findViewById(R.id.tvLogText)
            filterHeader = itemView.findViewById(R.id.filterHeader)
            lineView = itemView.findViewById(R.id.lineView)
        }
    }
}
