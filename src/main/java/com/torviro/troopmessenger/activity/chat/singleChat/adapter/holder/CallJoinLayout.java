/*
 * Holder for a call row that adds two text views, for call timing and a join label, to the base
 * lookups. It registers no listeners beyond those BaseHolder sets.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class CallJoinLayout extends BaseHolder {

    public TextView tvCallingTimeText,tvJoinButton;

    public CallJoinLayout(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);
        tvCallingTimeText=itemView.findViewById(R.id.tvCallingTimeText);
        tvJoinButton=itemView.findViewById(R.id.tvJoinButton);
    }

}
