package com.torviro.troopmessenger.CattleCall.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.databinding.AttachmentTextLayoutBinding
import java.io.File

/**
 * Shows the schedule screen's picked attachments (file paths) as name tokens in its flexbox list.
 * The list is the caller's own, so notifyDataSetChanged shows what it added.
 */
class FlexboxAttachmentAdapter(var context: Context, var attachmentList: ArrayList<String>) :
    RecyclerView.Adapter<FlexboxAttachmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AttachmentTextLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.name.text = File(attachmentList[position]).name
    }

    override fun getItemCount(): Int = attachmentList.size

    class ViewHolder(val binding: AttachmentTextLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
