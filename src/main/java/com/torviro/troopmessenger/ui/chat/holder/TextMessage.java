/*
 * Plain text message holder that adds nothing to BaseHolder and passes the row view and click
 * listener straight through to it.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;

import com.torviro.troopmessenger.listner.MessageClickListner;

public class TextMessage extends BaseHolder {
    public TextMessage(final View v, MessageClickListner messageClickListener) {
        super(v, messageClickListener);
    }
}
