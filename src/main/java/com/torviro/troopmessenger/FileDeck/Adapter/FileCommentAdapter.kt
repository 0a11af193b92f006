/*
 * Binds each CommentModel in a RecyclerView list to a row inflated from filecomment_item, showing
 * the comment text and a relative time built by TimeHelper. Rows are read from list by position,
 * so a list swapped in through setData appears only after the adapter is notified of the change.
 */
package com.torviro.troopmessenger.FileDeck.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.Constants.Theme
import com.torviro.troopmessenger.Constants.TimeHelper
import com.torviro.troopmessenger.FileDeck.Model.CommentModel
import com.torviro.troopmessenger.R

class FileCommentAdapter(var context : Context, var list: ArrayList<CommentModel>) :
    RecyclerView.Adapter<FileCommentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filecomment_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null comment makes the !! throw while binding. The comment text goes through
     * Helper.replaceSpecialChar before display, and its colour comes from the current theme's
     * itemTextColor attribute.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        // The time is set only when created_at is non-null, non-blank and not the literal text
        // "null"; otherwise the time view is cleared.
        if (model.created_at != null && model.created_at!!.trim().toString().isNotEmpty()
            && model.created_at!!.trim().toString() != "null"
        ) {
            holder.tvCommentTime.text = TimeHelper.getCommentTimeDiff(model.created_at)
            holder.tvCommentTime.setTextColor(ContextCompat.getColor(context,R.color.textColorLight))
        } else {
            holder.tvCommentTime.text = ""
        }

        holder.tvCommenterName.text = Helper.replaceSpecialChar(model.comment!!)
        holder.tvCommenterName.setTextColor(
            ContextCompat.getColor(
                context,Theme.getColor(R.attr.itemTextColor, Theme.PRESENT_THEME,true)
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvCommenterName:TextView = itemView.findViewById(R.id.tvCommenterName)
        var tvCommentTime: TextView = itemView.findViewById(R.id.tvCommentTime)

    }

    /**
     * This only swaps the backing list and sends no change notification, so rows refresh only once
     * a notify method is called on this adapter.
     */
    fun setData(models: ArrayList<CommentModel>) {
        this.list = models
    }
}
