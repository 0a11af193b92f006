/*
 * Holder for an unread-messages row: it runs the BaseHolder constructor with the same view and
 * listener, then finds its one TextView once.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class UnreadMessageText extends BaseHolder {
    public TextView unread_message_text;

    public UnreadMessageText(final View v, MessageClickListner messageClickListener) {
        super(v, messageClickListener);
        // This is null if the inflated layout has no view with this id.
        unread_message_text = v.findViewById(R.id.unread_message_text);
    }
}
