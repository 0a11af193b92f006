/*
 * Row holder that keeps its item binding and a Handler as reassignable properties; bindData has an
 * empty body, so binding a message leaves the views as inflated.
 */
package com.torviro.troopmessenger.ui.chat.ChatViewHolder

import android.content.Context
import android.os.Handler

import androidx.recyclerview.widget.RecyclerView

import com.torviro.troopmessenger.dataBase.Messenger
import com.torviro.troopmessenger.databinding.ItemChatOthersSampleTextBinding
import com.torviro.troopmessenger.listner.MessageClickListner

class ChatSampleTextView(
    binding: ItemChatOthersSampleTextBinding,
    listener: MessageClickListner,
    context: Context,
    mainHander: Handler
) : RecyclerView.ViewHolder(binding.root) {
    var binding: ItemChatOthersSampleTextBinding = binding
    var mainHander: Handler = mainHander

    fun bindData(context: Context, message: Messenger) {

    }

}
