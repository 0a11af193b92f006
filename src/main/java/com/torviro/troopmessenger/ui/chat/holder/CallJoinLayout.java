/*
 * CallJoinLayout holds the call-time text and join text of a call row, looked up once in the
 * constructor.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class CallJoinLayout extends BaseHolder {

    public TextView tvCallingTimeText, tvJoinButton;

    public CallJoinLayout(View itemView,MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);

        // No click listener is set on the join text here, so whoever binds the row must attach
        // one.
        tvCallingTimeText = itemView.findViewById(R.id.calling_time_text);
        tvJoinButton = itemView.findViewById(R.id.tvJoinButton);

    }
}
