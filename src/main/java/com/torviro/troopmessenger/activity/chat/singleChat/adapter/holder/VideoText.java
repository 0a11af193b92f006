/*
 * Holder for a video-call row that finds timing, duration, live-text and join views on top of the
 * base lookups. It makes the join text an extra click source for the shared listener.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class VideoText extends BaseHolder {
    public TextView tvJoinButton,calling_time_text;
    public LinearLayout llLiveText,video_call_layout;
    public TextView call_duration;
    public RelativeLayout call_text_views;
    public LinearLayout message_sent_view;

    public VideoText(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);

        calling_time_text = itemView.findViewById(R.id.calling_time_text);
        tvJoinButton = itemView.findViewById(R.id.tvJoinButton);
        llLiveText = itemView.findViewById(R.id.llLiveText);
        video_call_layout = itemView.findViewById(R.id.video_call_layout);
        call_duration = itemView.findViewById(R.id.call_duration);
        call_text_views = itemView.findViewById(R.id.call_text_views);
        message_sent_view=itemView.findViewById(R.id.message_sent_view);

        // tvJoinButton is not null-checked, so the layout must contain it. A tap on it arrives at
        // onMessageClick as tvJoinButton, which lets the listener tell joining apart from a tap
        // elsewhere on the row.
        tvJoinButton.setOnClickListener(this);
    }
}
