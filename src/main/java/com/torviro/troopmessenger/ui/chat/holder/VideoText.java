/*
 * Holds the views of a video-call row: the join button, the call time and duration texts, and the
 * layouts that wrap them. They are looked up once in the constructor, so binding code can set them
 * without searching the view tree again. Taps on the join button are handled by this holder.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class VideoText extends BaseHolder {
    public TextView tvJoinButton, calling_time_text, call_duration;
    public LinearLayout llLiveText,video_call_layout,message_sent_view;
    public RelativeLayout call_text_views;
    public VideoText(final View v, MessageClickListner messageClickListener) {
        super(v, messageClickListener);
        calling_time_text = v.findViewById(R.id.calling_time_text);
        tvJoinButton = v.findViewById(R.id.tvJoinButton);
        llLiveText = v.findViewById(R.id.llLiveText);
        video_call_layout = v.findViewById(R.id.video_call_layout);
        call_duration = v.findViewById(R.id.call_duration);
        call_text_views = v.findViewById(R.id.call_text_views);
        message_sent_view = v.findViewById(R.id.message_sent_view);
        // Passing this as the listener sends the tap to the holder's own onClick, which it
        // inherits from BaseHolder. tvJoinButton must exist in the inflated layout, or this call
        // throws a NullPointerException.
        tvJoinButton.setOnClickListener(this);
    }
}
