/*
 * AttachmentMessage is a view holder for a chat row with a single attachment: two image views,
 * download button and layer, a progress text and a message text. The constructor looks up each
 * view once and sends clicks and long clicks on the tappable parts to the holder itself, as
 * inherited from BaseHolder.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

public class AttachmentMessage extends BaseHolder {

    public ImageView attachment, attachmentOther;
    public TextView downloadProgress;
    public ImageButton download_attachment,download_video;
    public LinearLayout downloadLayer;
    public RelativeLayout attachmentHolder;
    public TextView txtMsg;

    /**
     * Each looked-up view used in the listener calls below must exist in the row layout, or the
     * constructor throws NullPointerException.
     */
    public AttachmentMessage(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        downloadProgress = (TextView) itemView.findViewById(R.id.download_progress);
        attachment = (ImageView) itemView.findViewById(R.id.attachment);
        attachmentOther =  (ImageView) itemView.findViewById(R.id.attachmentOther);
        download_attachment = (ImageButton)itemView.findViewById(R.id.download_attachment);
        attachmentHolder = (RelativeLayout)itemView.findViewById(R.id.attachment_holder);
        downloadLayer = (LinearLayout)itemView.findViewById(R.id.download_layer);
        txtMsg = (TextView)itemView.findViewById(R.id.txt_msg);
        download_video = (ImageButton)itemView.findViewById(R.id.download_video);


        // attachmentHolder is looked up but gets no listener here, and only the two image views
        // get long-click handling.
        attachment.setOnClickListener(this);
        attachmentOther.setOnClickListener(this);
        download_attachment.setOnClickListener(this);
        downloadLayer.setOnClickListener(this);
        download_video.setOnClickListener(this);
        attachment.setOnLongClickListener(this);
        attachmentOther.setOnLongClickListener(this);
    }
}
