/*
 * ChatHeader is a view holder for a chat notice row: one label and two side views, found once in
 * the constructor with no listeners set.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class ChatHeader extends BaseHolder {

    public TextView chatNotificationLable;
    public View view_show,view_show_right;
    /**
     * The two side views stay plain View, so the layout may use any view class for them.
     */
    public ChatHeader(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        chatNotificationLable = (TextView) itemView.findViewById(R.id.chat_notfication_lable);
        view_show = itemView.findViewById(R.id.view_show);
        view_show_right = itemView.findViewById(R.id.view_show_right);
    }
}
