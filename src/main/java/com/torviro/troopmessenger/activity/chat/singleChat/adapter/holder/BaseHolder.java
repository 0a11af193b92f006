/*
 * Common base for the message view holders in this package. The constructor finds every view that
 * any of their layouts might contain. It then makes the holder itself the click and long-click
 * listener on the row and on each of those child views that is present. Each tap or long press
 * goes through onClick or onLongClick to the single MessageClickListner, along with the view that
 * was touched and the row's adapter position, and the listener acts on whichever view arrives.
 * Subclasses run this constructor first, then find their own extra views and register some of them
 * the same way.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helper.ImFlexboxLayout;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;

/**
 * Implementing both listener interfaces on the holder lets one instance serve the row and all its
 * child views. Only the View argument tells the listener which of them was touched.
 */
public class BaseHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {


    /**
     * These public view references are filled once in the constructor. findViewById returns null
     * for an id the inflated layout lacks, so for a given message layout any of them can be null,
     * and code that fills them must check first.
     */
    public TextView attachment_fileName, txtMsgs;
    public RelativeLayout doc_attachment;
    public TextView repliedMsgUserName;
    public LinearLayout message_view,textview_layout, lytStatusContainer, messageContainer, metadata_url_view, youtube_view, message_item, time_stamp_view;
    public LinearLayout locationHolder;
    public ImageView ivRecallImag, itemSelectedStatus, repliedMsgAttachment;
    public TextView txtMsg;
    public TextView metadata_title, metadata_description, metadata_website;
    public TextView tvMeetingDate;
    public TextView tvCcTitle;
    public TextView tv_respondLater_view;
    public TextView tv_edit_message_view;
    public TextView messageSentBy;
    public TextView timeStamp;
    public TextView tv_userDesignation, tv_forward_forkout_view, tv_flag_view;
    public RelativeLayout metadata_holder, rl_downloadPrcoessView;
    public RelativeLayout download_data, youtube_webview;
    public RelativeLayout relativeLayout_over_youtube_thumbnail;
    public TextView repliedMessage, tv_docuploadProgress, tv_uploadProgress;
    public ImageView msgSentStatus, iv_respondLater, ivCClogo;
    public ImageView metadata_image, image_gif, contactPic;
    public ImageView iv_readReceipt, upload_retry_attachment, upload_retry_doc_attachment;
    public ImageView video_button, attachment_preview, download_doc_attachment;
    public LinearLayout reply_item, llOthersView, message_sent_view;
    public RelativeLayout item, replyItemHolder, relative_layout_text, rlReadReceipt, view_item,doc_attachment_layout;
    public ProgressBar progressBar, normalProgress, docprogressBar, docnormalProgress, downloadProgressBar, docdownloadProgressBar;
    public View top_view, bottom_view, vertical_view, view_set_top;
    public TextView progress_count;
    public ImFlexboxLayout flexboxlayout;

    /**
     * Can be null, in which case taps do nothing and long presses are reported as not handled.
     */
    MessageClickListner listner;

    /**
     * The row's own listeners are set before any lookups. Child listeners are set only after every
     * field has been assigned, because they depend on which lookups came back non-null.
     */
    public BaseHolder(View itemView, MessageClickListner mListener) {
        super(itemView);
        this.listner = mListener;
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);

        llOthersView = (LinearLayout) itemView.findViewById(R.id.llOthersView);
        attachment_fileName = itemView.findViewById(R.id.attachment_fileName);
        doc_attachment=itemView.findViewById(R.id.doc_attachment);
        message_view = itemView.findViewById(R.id.message_view);
        messageContainer = itemView.findViewById(R.id.messageContainer);
        locationHolder = itemView.findViewById(R.id.locationHolder);
        txtMsg = itemView.findViewById(R.id.txtMsg);
        ivRecallImag = itemView.findViewById(R.id.ivRecallImag);
        itemSelectedStatus = itemView.findViewById(R.id.itemSelectedStatus);
        messageSentBy = itemView.findViewById(R.id.messageSentBy);
        timeStamp = itemView.findViewById(R.id.timeStamp);
        msgSentStatus = itemView.findViewById(R.id.msgSentStatus);
        attachment_preview = itemView.findViewById(R.id.attachment_preview);
        download_doc_attachment = itemView.findViewById(R.id.download_doc_attachment);
        doc_attachment_layout = itemView.findViewById(R.id.doc_attachment_layout);
        reply_item = itemView.findViewById(R.id.reply_item);
        relative_layout_text = itemView.findViewById(R.id.relative_layout_text);
        vertical_view = itemView.findViewById(R.id.vertical_view);
        progress_count = itemView.findViewById(R.id.progress_count);
        download_data = itemView.findViewById(R.id.download_data);
        image_gif = itemView.findViewById(R.id.image_gif);
        view_item = itemView.findViewById(R.id.view_item);
        message_sent_view = itemView.findViewById(R.id.message_sent_view);
        item = itemView.findViewById(R.id.item);
        video_button = itemView.findViewById(R.id.video_button);
        contactPic = itemView.findViewById(R.id.contactPic);
        replyItemHolder = itemView.findViewById(R.id.replyItemHolder);
        repliedMessage = itemView.findViewById(R.id.repliedMessage);
        repliedMsgUserName = itemView.findViewById(R.id.repliedMsgUserName);
        repliedMsgAttachment = itemView.findViewById(R.id.repliedMsgAttachment);
        ivCClogo = itemView.findViewById(R.id.ivCClogo);
        tvMeetingDate = itemView.findViewById(R.id.tvMeetingDate);
        tvCcTitle = itemView.findViewById(R.id.tvCcTitle);
        tv_userDesignation = itemView.findViewById(R.id.tv_userDesignation);

        youtube_webview = itemView.findViewById(R.id.youtube_webview);
        textview_layout = itemView.findViewById(R.id.textview_layout);

        lytStatusContainer = itemView.findViewById(R.id.lytStatusContainer);

        metadata_url_view = (LinearLayout) itemView.findViewById(R.id.metadata_url_view);
        metadata_title = itemView.findViewById(R.id.metadata_title);
        metadata_description = itemView.findViewById(R.id.metadata_description);
        metadata_website = itemView.findViewById(R.id.metadata_website);
        metadata_holder = itemView.findViewById(R.id.metadata_holder);
        metadata_image = itemView.findViewById(R.id.metadata_image);
        iv_readReceipt = itemView.findViewById(R.id.iv_readReceipt);
        iv_respondLater = itemView.findViewById(R.id.iv_respondLater);
        rlReadReceipt = itemView.findViewById(R.id.rlReadReceipt);

        tv_forward_forkout_view = itemView.findViewById(R.id.tv_forward_forkout_view);
        tv_flag_view = itemView.findViewById(R.id.tv_flag_view);
        tv_respondLater_view = itemView.findViewById(R.id.tv_respondLater_view);
        tv_edit_message_view = itemView.findViewById(R.id.tv_edit_message_view);

        tv_uploadProgress = itemView.findViewById(R.id.tv_uploadProgress);
        upload_retry_attachment = itemView.findViewById(R.id.upload_retry_attachment);

        tv_docuploadProgress = itemView.findViewById(R.id.tv_docuploadProgress);
        upload_retry_doc_attachment = itemView.findViewById(R.id.upload_retry_doc_attachment);
        progressBar = itemView.findViewById(R.id.progressBar);
        docprogressBar = itemView.findViewById(R.id.docprogressBar);
        downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
        docdownloadProgressBar = itemView.findViewById(R.id.docdownloadProgressBar);
        normalProgress = itemView.findViewById(R.id.normalProgress);
        docnormalProgress = itemView.findViewById(R.id.docnormalProgress);

        // These null checks let one holder class serve layouts that contain only some of these
        // views. A view missing from the layout is skipped instead of throwing
        // NullPointerException.
        if (upload_retry_doc_attachment != null)
        {
            upload_retry_doc_attachment.setOnClickListener(this);
        }
        if (upload_retry_attachment != null)
        {
            upload_retry_attachment.setOnClickListener(this);
        }
        if (message_sent_view != null)
            message_sent_view.setOnClickListener(this);

        if (item != null)
            item.setOnClickListener(this);

        if (view_item != null)
            view_item.setOnClickListener(this);

        if (replyItemHolder != null)
            replyItemHolder.setOnClickListener(this);

        if (rlReadReceipt != null)
            rlReadReceipt.setOnClickListener(this);
        // Here locationHolder gets only a long-click listener. LocationMessage finds the same id
        // again and adds a click listener, so in that layout the view reports both.
        if (locationHolder != null)
            locationHolder.setOnLongClickListener(this);

        if (attachment_preview != null)
            attachment_preview.setOnClickListener(this);

        if(doc_attachment!=null)
            doc_attachment.setOnClickListener(this);
        if (download_doc_attachment != null)
            download_doc_attachment.setOnClickListener(this);
        // The document layout reports both kinds of touch, so the listener must handle it in
        // onMessageClick and onMessageLongClick alike.
        if (doc_attachment_layout != null) {
            doc_attachment_layout.setOnLongClickListener(this);
            doc_attachment_layout.setOnClickListener(this);
        }

    }

    /**
     * A child view with its own listener handles its own tap, so the listener receives that child
     * rather than the row. The position comes from getAdapterPosition and can be
     * RecyclerView.NO_POSITION (-1) when the holder is no longer tied to an item, so the listener
     * should check it before indexing. For example, tapping upload_retry_attachment in the third
     * row calls onMessageClick(upload_retry_attachment, 2).
     */
    @Override
    public void onClick(View v) {
        if (listner != null)
            listner.onMessageClick(v, getAdapterPosition());
    }

    /**
     * Returning true consumes the long press, so no click follows when the finger lifts. Returning
     * false, either because there is no listener or because the listener declines, lets Android
     * also run onClick on the same view after release.
     */
    @Override
    public boolean onLongClick(View v) {

        if (listner != null) {
            return listner.onMessageLongClick(v, getAdapterPosition());
        }

        return false;
    }
}
