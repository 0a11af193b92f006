/*
 * Callback for a tap or a long press on a message at a list position.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.view.View;

public interface MessageClickListner {
    public void onMessageClick(View v, int position);
    public boolean onMessageLongClick(View v, int position);
}
