/*
 * AudioMessage is a view holder for an audio chat row with play and download buttons, a seek bar
 * for progress, status and time labels and separate panels for controls and download. The
 * constructor looks up each view once and sends clicks on the two buttons to the holder itself, as
 * inherited from BaseHolder.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class AudioMessage extends BaseHolder {

    public TextView audioDownloadStatus, audioMessageTime;
    public RelativeLayout audioAttachment;
    public SeekBar audioProgress;
    public ImageButton audioDownLoad, playAudio;
    public RelativeLayout audioControlsPannel, audioDownLoadPannel ;
    public TextView txtMsg;

    /**
     * If the layout lacks the download or play button id, the listener calls below throw
     * NullPointerException.
     */
    public AudioMessage(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        audioAttachment = (RelativeLayout)itemView.findViewById(R.id.audioAttachment);
        audioProgress = (SeekBar)itemView.findViewById(R.id.audioProgress);
        playAudio = (ImageButton)itemView.findViewById(R.id.playaudio);
        audioControlsPannel = (RelativeLayout)itemView.findViewById(R.id.audio_controls_pannel);
        audioDownLoadPannel = (RelativeLayout)itemView.findViewById(R.id.audio_download_pannel);
        audioDownloadStatus = (TextView)itemView.findViewById(R.id.audio_download_status);
        audioDownLoad = (ImageButton)itemView.findViewById(R.id.audio_download_button);
        txtMsg = (TextView)itemView.findViewById(R.id.txt_msg);
        audioMessageTime = (TextView)itemView.findViewById(R.id.audio_message_time);

        // The seek bar gets no change listener here, so dragging it reaches no handler unless one
        // is set elsewhere.
        audioDownLoad.setOnClickListener(this);
        playAudio.setOnClickListener(this);
    }
}
