/*
 * Shows a paged list of pinned messages in a RecyclerView and reports taps on them through an
 * Android Handler. The paging library diffs rows using the shared diffCallback. Each row is
 * inflated from item_pinned_message with data binding into a PinnedMessageHolder. The holder is
 * given this adapter as its click listener, so taps come back into onMessageClick and long presses
 * into onMessageLongClick.
 */
package com.torviro.troopmessenger.ui.Adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torviro.troopmessenger.Constants.Helper
import com.torviro.troopmessenger.R
import com.torviro.troopmessenger.databinding.ItemPinnedMessageBinding
import com.torviro.troopmessenger.listner.MessageClickListner
import com.torviro.troopmessenger.ui.Adapter.viewHolder.PinnedMessageHolder
import com.torviro.troopmessenger.ui.Model.PinMessages

class PinMessageAdapter (
    var context: Context,
    var handler: Handler,
) : PagingDataAdapter<PinMessages, RecyclerView.ViewHolder>(diffCallback),MessageClickListner{

    companion object{
        /**
         * Two items count as the same row when their messageID matches, and that row is redrawn
         * only when the objects differ by ==, which calls equals.
         */
        val diffCallback= object : DiffUtil.ItemCallback<PinMessages>(){
            override fun areItemsTheSame(oldItem: PinMessages, newItem: PinMessages): Boolean {
                return oldItem.messageID == newItem.messageID
            }

            override fun areContentsTheSame(oldItem: PinMessages, newItem: PinMessages): Boolean {
                return oldItem==newItem
            }

        }
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
    }

    override fun setStateRestorationPolicy(strategy: RecyclerView.Adapter.StateRestorationPolicy) {
        super.setStateRestorationPolicy(strategy)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ItemPinnedMessageBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_pinned_message,
            parent,
            false
        )

        // Passing this as the MessageClickListner is what routes the holder's click callbacks back
        // into this adapter.
        return PinnedMessageHolder(binding , context, handler,this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, so the !! throws. The
        // catch then logs the error through Helper.printExceptions, and bindData is not run for
        // that position.
        try {
            (holder as PinnedMessageHolder).bindData(
                context,
                getItem(position)!!,
                position
            )

        } catch (exception: Exception) {
            Helper.printExceptions(exception)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    // Forwards the tapped pinned message to the handler (what = 1)
    override fun onMessageClick(view: View, position: Int) {
        // The item can be null for a placeholder position, and it is sent as the message's obj
        // without a check.
        var item = getItem(position)
        handler.obtainMessage(1, item).sendToTarget()
    }

    /**
     * Returning false reports the long press as not consumed.
     */
    override fun onMessageLongClick(view: View, position: Int): Boolean {
        return false
    }
}
