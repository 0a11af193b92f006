/*
 * Holder for a header row that holds a label text plus wrapper layouts and two plain views around
 * it. It only looks views up and adds no listeners.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class ChatHeader extends BaseHolder {
    public TextView chatNotificationLable;
    public LinearLayout second_view_wrapper,first_view_wrapper,textview_wrapper;
    public View view_show,view_show_right;
    /**
     * Taps on this row reach the listener only through the registrations BaseHolder made, with the
     * row itself or one of the base views as the view.
     */
    public ChatHeader(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);

        chatNotificationLable = (TextView) itemView.findViewById(R.id.chatNotificationLable);
        second_view_wrapper = (LinearLayout) itemView.findViewById(R.id.second_view_wrapper);
        first_view_wrapper = (LinearLayout) itemView.findViewById(R.id.first_view_wrapper);
        textview_wrapper = (LinearLayout) itemView.findViewById(R.id.textview_wrapper);
        view_show = itemView.findViewById(R.id.view_show);
        view_show_right = itemView.findViewById(R.id.view_show_right);
    }
}
