/*
 * AttachmentAlbum is a view holder for a chat row that shows an album attachment: four image slots
 * with matching video markers, a count label, download controls and a message text. The
 * constructor looks up every view from the row layout once and then registers the holder itself,
 * as inherited from BaseHolder, as the click and long-click listener for the tappable parts.
 * Callers bind data by reaching the public view fields directly.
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

public class AttachmentAlbum extends BaseHolder {

    /**
     * The four imageXID slots and four imageXVideo views are looked up but get no listener here,
     * so tapping one of them does nothing unless something else sets a listener.
     */
    public ImageView attachment, attachmentOther, imageOneID, imageTwoID, imageThreeID, imageFourID,imageOneVideo,imageTwoVideo,imageThreeVideo,imageFourVideo;
    public ImageButton download_attachment,download_video;
    public LinearLayout downloadLayer;
    public RelativeLayout attachmentHolder;
    public TextView downloadProgress,countTVID;
    public TextView txtMsg;

    public AttachmentAlbum(View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        // The uncast findViewById calls rely on its generic return type being inferred from the
        // field type; if the row layout lacks one of these ids the field stays null, and the
        // listener calls below throw NullPointerException for the views they touch.
        imageOneID=itemView.findViewById(R.id.imageOneID);
        imageTwoID=itemView.findViewById(R.id.imageTwoID);
        imageThreeID=itemView.findViewById(R.id.imageThreeID);
        imageFourID=itemView.findViewById(R.id.imageFourID);
        downloadProgress = (TextView) itemView.findViewById(R.id.download_progress);
        attachment = (ImageView) itemView.findViewById(R.id.attachment);
        attachmentOther =  (ImageView) itemView.findViewById(R.id.attachmentOther);
        download_attachment = (ImageButton)itemView.findViewById(R.id.download_attachment);
        attachmentHolder = (RelativeLayout)itemView.findViewById(R.id.attachment_holder);
        downloadLayer = (LinearLayout)itemView.findViewById(R.id.download_layer);
        txtMsg = (TextView)itemView.findViewById(R.id.txt_msg);
        countTVID=itemView.findViewById(R.id.countTVID);
        download_video = (ImageButton)itemView.findViewById(R.id.download_video);
        imageOneVideo=itemView.findViewById(R.id.imageOneVideo);
        imageTwoVideo=itemView.findViewById(R.id.imageTwoVideo);
        imageThreeVideo=itemView.findViewById(R.id.imageThreeVideo);
        imageFourVideo=itemView.findViewById(R.id.imageFourVideo);


        // Every click and long click goes to this holder, so the handler must tell sources apart
        // by view; only attachment and attachmentOther get a long-click listener, and
        // attachmentHolder gets a click listener here.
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
