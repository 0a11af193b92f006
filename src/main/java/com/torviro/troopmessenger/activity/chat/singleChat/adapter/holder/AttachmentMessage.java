/*
 * Holds the views of a single-attachment message row: the attachment and attachmentOther images,
 * caption, download buttons, progress text and download layer, each looked up once when the row is
 * created. The constructor makes this holder the click listener for the images, buttons and layer,
 * and the long-click listener for both images. Those events reach BaseHolder's handlers, which
 * were given the MessageClickListner.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

public class AttachmentMessage extends BaseHolder {
    public TextView downloadProgress;
    public ImageView attachment,attachmentOther;
    public ImageButton download_attachment;
    public RelativeLayout attachmentHolder;
    public LinearLayout downloadLayer;
    public TextView txtMsg;
    public ImageButton download_video;


    public AttachmentMessage(@NonNull View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);

        downloadProgress=itemView.findViewById(R.id.downloadProgress);
        attachment=itemView.findViewById(R.id.attachment);
        attachmentOther=itemView.findViewById(R.id.attachmentOther);
        download_attachment=itemView.findViewById(R.id.download_attachment);
        attachmentHolder=itemView.findViewById(R.id.attachmentHolder);
        downloadLayer=itemView.findViewById(R.id.downloadLayer);
        txtMsg = (TextView)itemView.findViewById(R.id.txtMsg);
        download_video=itemView.findViewById(R.id.download_video);

        // attachmentHolder is found but gets no listener here. Every view listed must be in the
        // layout, or construction throws.
        attachment.setOnClickListener(this);
        attachmentOther.setOnClickListener(this);
        download_attachment.setOnClickListener(this);
        downloadLayer.setOnClickListener(this);
        download_video.setOnClickListener(this);
        attachment.setOnLongClickListener(this);
        attachmentOther.setOnLongClickListener(this);
    }


}
