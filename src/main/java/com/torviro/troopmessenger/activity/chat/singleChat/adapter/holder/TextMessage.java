/*
 * Text-message holder that additionally sends long presses on txtMsg to the listener. The layout
 * must contain txtMsg, or construction throws NullPointerException.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;

import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class TextMessage extends BaseHolder{

    public TextMessage(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);
       txtMsg.setOnLongClickListener(this);
    }
}
