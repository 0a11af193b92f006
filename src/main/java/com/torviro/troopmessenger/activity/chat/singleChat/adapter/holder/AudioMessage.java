/*
 * Holds the views of an audio message row: seek bar, play button, control and download panels,
 * download status, caption and time text, each found once when the row is created. Only the
 * download and play buttons are wired, with this holder as their click listener, so BaseHolder's
 * handler, built with the given MessageClickListner, receives those taps.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class AudioMessage  extends BaseHolder {

    public RelativeLayout audioAttachment;
    public SeekBar audioProgress;
    public ImageButton playAudio;
    public RelativeLayout audioControlsPannel;
    public RelativeLayout audioDownLoadPannel;
    public TextView audioDownloadStatus;
    public ImageButton audioDownLoad;
    public TextView txtMsg;
    public TextView audioMessageTime;
    public LinearLayout textview_layout;

    public AudioMessage(@NonNull View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);



        audioAttachment=itemView.findViewById(R.id.audioAttachment);
        audioProgress=itemView.findViewById(R.id.audioProgress);
        playAudio=itemView.findViewById(R.id.playAudio);
        audioControlsPannel=itemView.findViewById(R.id.audioControlsPannel);
        audioDownLoadPannel=itemView.findViewById(R.id.audioDownLoadPannel);
        audioDownloadStatus=itemView.findViewById(R.id.audioDownloadStatus);
        audioDownLoad=itemView.findViewById(R.id.audioDownLoad);
        txtMsg = (TextView)itemView.findViewById(R.id.txtMsg);
        audioMessageTime=itemView.findViewById(R.id.audioMessageTime);



        // The SeekBar and panels get no listener here. Both buttons must exist in the layout, or
        // construction throws a NullPointerException.
        audioDownLoad.setOnClickListener(this);
        playAudio.setOnClickListener(this);

    }
}
