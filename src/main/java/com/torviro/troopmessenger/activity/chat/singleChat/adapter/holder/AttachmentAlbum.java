/*
 * Holds the views of an album message row: four image slots with four matching imageNVideo views,
 * a count text, a caption, and the download buttons, progress text and layer. The constructor
 * looks each view up once. It registers this holder as click listener for the attachment, download
 * and holder views and as long-click listener for both attachment images, so BaseHolder's
 * handlers, built with the given MessageClickListner, receive those events.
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

public class AttachmentAlbum extends BaseHolder {
    public ImageView imageOneID;
    public ImageView imageTwoID;
    public ImageView imageThreeID;
    public ImageView imageFourID;


    public TextView downloadProgress;
    public ImageView attachment,attachmentOther;
    public ImageButton download_attachment;
    public RelativeLayout attachmentHolder;
    public LinearLayout downloadLayer;
    public TextView txtMsg;
    public TextView countTVID;
    public ImageButton download_video;

    public ImageView imageOneVideo;
    public ImageView imageTwoVideo;
    public ImageView imageThreeVideo;
    public ImageView imageFourVideo;


    public AttachmentAlbum(@NonNull View itemView, MessageClickListner messageClickListner  ) {
        super(itemView, messageClickListner);

        // The four slots and their imageNVideo views get no listeners in this constructor.
        imageOneID=itemView.findViewById(R.id.imageOneID);
        imageTwoID=itemView.findViewById(R.id.imageTwoID);
        imageThreeID=itemView.findViewById(R.id.imageThreeID);
        imageFourID=itemView.findViewById(R.id.imageFourID);


        downloadProgress=itemView.findViewById(R.id.downloadProgress);
        attachment=itemView.findViewById(R.id.attachment);
        attachmentOther=itemView.findViewById(R.id.attachmentOther);
        download_attachment=itemView.findViewById(R.id.download_attachment);
        attachmentHolder=itemView.findViewById(R.id.attachmentHolder);
        downloadLayer=itemView.findViewById(R.id.downloadLayer);
        txtMsg = (TextView)itemView.findViewById(R.id.txtMsg);
        countTVID=itemView.findViewById(R.id.countTVID);
        download_video=itemView.findViewById(R.id.download_video);

        imageOneVideo=itemView.findViewById(R.id.imageOneVideo);
        imageTwoVideo=itemView.findViewById(R.id.imageTwoVideo);
        imageThreeVideo=itemView.findViewById(R.id.imageThreeVideo);
        imageFourVideo=itemView.findViewById(R.id.imageFourVideo);

        // Passing this compiles because BaseHolder supplies View.OnClickListener and
        // View.OnLongClickListener. Each view listed must exist in the layout, or construction
        // throws a NullPointerException. Unlike AttachmentMessage, attachmentHolder is clickable
        // here too.
        attachment.setOnClickListener(this);
        attachmentOther.setOnClickListener(this);
        download_attachment.setOnClickListener(this);
        download_video.setOnClickListener(this);
        downloadLayer.setOnClickListener(this);
        attachmentHolder.setOnClickListener(this);
        attachment.setOnLongClickListener(this);
        attachmentOther.setOnLongClickListener(this);
    }
}
