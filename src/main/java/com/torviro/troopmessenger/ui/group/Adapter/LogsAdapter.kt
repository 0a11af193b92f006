/*
 * Shows a list of ChatMessage entries as a log timeline in a RecyclerView, with section header
 * rows mixed among the log rows. getItemViewType returns 1 for entries flagged isHeader and 0 for
 * the rest. onCreateViewHolder inflates the layout for that type, and the ViewHolder looks up only
 * the views that layout holds. onBindViewHolder then fills those views from the same list entry.
 * The adapter reads the caller's list directly, so edits to it appear only after the adapter is
 * notified.
 */
package com.torviro.troopmessenger.ui.group.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.ui.group.Model.ChatMessage

class LogsAdapter(var context: Context,var list :ArrayList<ChatMessage>): RecyclerView.Adapter<LogsAdapter.ViewHolder>() {

    /**
     * ViewType decides which lateinit fields get set: type 0 sets the five log-row views, and any
     * other type sets only filterHeader. Reading a field from the other set throws
     * UninitializedPropertyAccessException.
     */
    inner class ViewHolder(view: View,ViewType:Int): RecyclerView.ViewHolder(view) {

        lateinit var lineView:View
        lateinit var lineViewNew:View
        lateinit var item_line:FrameLayout
        lateinit var tvTimeText:TextView
        lateinit var tvLogText:TextView
        lateinit var filterHeader:TextView

        init {
            if(ViewType==0) {
                item_line = itemView.findViewById(R.id.item_line)
                lineView = itemView.findViewById(R.id.lineView)
                lineViewNew = itemView.findViewById(R.id.lineViewNew)
                tvTimeText = itemView.findViewById(R.id.tvTimeText)
                tvLogText = itemView.findViewById(R.id.tvLogText)
            }else{
                filterHeader = itemView.findViewById(R.id.filterHeader)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == 0) R.layout.logs_layout else R.layout.item_message_filter_header
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(view,viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This isHeader test must agree with getItemViewType, because the holder was built, and
        // its fields were set, according to that type.
        if(!list[position].isHeader){
            holder.tvLogText.text = list[position].message

            val time = TimeHelper.getInstance().getMessagesTime(list[position].createdAt)
            holder.tvTimeText.text = time

            // Both line toggles set visibility in each branch, so a recycled holder drops whatever
            // line state the row it showed before had.
            if(list[position].closeView){
                holder.lineView.visibility = View.GONE
            }else{
                holder.lineView.visibility = View.VISIBLE
            }

            if(!list[position].removeTopLine){
                holder.lineViewNew.visibility = View.VISIBLE
            }else{
                holder.lineViewNew.visibility = View.GONE
            }
        }else{
            // On header rows, createdAt is shown as the label text as it is, without going through
            // TimeHelper.
            holder.filterHeader.text = list[position].createdAt
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * onCreateViewHolder and the ViewHolder treat any non-zero type as a header, so only 0 and 1
     * are ever produced here.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].isHeader)
            1
        else
            0
    }

}
