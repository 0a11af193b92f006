/*
 * Holder for a row showing unread-message text. It adds a single text-view lookup to the base
 * setup and no listeners.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class UnreadMessageText extends BaseHolder {
    public TextView unread_message_text;
    public UnreadMessageText(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);
        unread_message_text=itemView.findViewById(R.id.unread_message_text);
    }
}
