/*
 * Holds typed references to the views of the item_chat_doc_attachment layout, whose root is a
 * RelativeLayout holding text, image, progress-bar and container children. inflate builds the view
 * tree from that layout and passes it to bind. bind looks up each required child by resource ID
 * and hands them all to the private constructor. The root is stored twice: as rootView, which
 * getRoot returns, and as the public docAttachmentLayout field. If any child is absent, bind
 * throws instead of returning a partly filled object, so every public field of an existing
 * instance refers to a found view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * All fields are final and are set only in the private constructor, so a binding never changes
 * which views it points to.
 */
public final class ItemChatDocAttachmentBinding implements ViewBinding {
  /**
   * Same object as docAttachmentLayout; kept private and exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView attachmentFileName;

  @NonNull
  public final ImageView attachmentPreview;

  /**
   * Not a separate child: bind fills this with rootView itself.
   */
  @NonNull
  public final RelativeLayout docAttachmentLayout;

  @NonNull
  public final ProgressBar docdownloadProgressBar;

  @NonNull
  public final ProgressBar docnormalProgress;

  @NonNull
  public final ProgressBar docprogressBar;

  @NonNull
  public final RelativeLayout downloadData;

  @NonNull
  public final ImageView downloadDocAttachment;

  @NonNull
  public final RelativeLayout imagePreview;

  @NonNull
  public final ImageView ivCancelUpladDocFile;

  @NonNull
  public final RelativeLayout ivDocPopout;

  @NonNull
  public final TextView progressCount;

  @NonNull
  public final RelativeLayout rlDownloadPrcoessView;

  @NonNull
  public final TextView tvDocuploadProgress;

  @NonNull
  public final LinearLayout upDownView;

  @NonNull
  public final ImageView uploadRetryDocAttachment;

  /**
   * Private, so instances come only from bind, which has already found each argument.
   */
  private ItemChatDocAttachmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView attachmentFileName, @NonNull ImageView attachmentPreview,
      @NonNull RelativeLayout docAttachmentLayout, @NonNull ProgressBar docdownloadProgressBar,
      @NonNull ProgressBar docnormalProgress, @NonNull ProgressBar docprogressBar,
      @NonNull RelativeLayout downloadData, @NonNull ImageView downloadDocAttachment,
      @NonNull RelativeLayout imagePreview, @NonNull ImageView ivCancelUpladDocFile,
      @NonNull RelativeLayout ivDocPopout, @NonNull TextView progressCount,
      @NonNull RelativeLayout rlDownloadPrcoessView, @NonNull TextView tvDocuploadProgress,
      @NonNull LinearLayout upDownView, @NonNull ImageView uploadRetryDocAttachment) {
    this.rootView = rootView;
    this.attachmentFileName = attachmentFileName;
    this.attachmentPreview = attachmentPreview;
    this.docAttachmentLayout = docAttachmentLayout;
    this.docdownloadProgressBar = docdownloadProgressBar;
    this.docnormalProgress = docnormalProgress;
    this.docprogressBar = docprogressBar;
    this.downloadData = downloadData;
    this.downloadDocAttachment = downloadDocAttachment;
    this.imagePreview = imagePreview;
    this.ivCancelUpladDocFile = ivCancelUpladDocFile;
    this.ivDocPopout = ivDocPopout;
    this.progressCount = progressCount;
    this.rlDownloadPrcoessView = rlDownloadPrcoessView;
    this.tvDocuploadProgress = tvDocuploadProgress;
    this.upDownView = upDownView;
    this.uploadRetryDocAttachment = uploadRetryDocAttachment;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's layout_ attributes are not resolved against a container, and the
   * caller must add getRoot to a parent itself.
   */
  @NonNull
  public static ItemChatDocAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatDocAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still turns the root's layout_ attributes into
    // LayoutParams for that parent. The return value stays the item root instead of the parent,
    // which bind needs.
    View root = inflater.inflate(R.layout.item_chat_doc_attachment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null even though it is marked @Nullable; a
      // null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a RelativeLayout containing every listed ID. The lookups run in a fixed
   * order, and the first missing ID ends the search.
   */
  @NonNull
  public static ItemChatDocAttachmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup break out while id still holds the ID that was
    // not found, so the code after the block can name it.
    missingId: {
      id = R.id.attachment_file_name;
      // findChildViewById searches the descendants of rootView, not rootView itself, so each of
      // these IDs must be on a child.
      TextView attachmentFileName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFileName == null) {
        break missingId;
      }

      id = R.id.attachment_preview;
      ImageView attachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (attachmentPreview == null) {
        break missingId;
      }

      // No lookup is done for the root. If rootView is not a RelativeLayout, the cast fails with
      // ClassCastException rather than the missing-ID exception below.
      RelativeLayout docAttachmentLayout = (RelativeLayout) rootView;

      id = R.id.docdownloadProgressBar;
      ProgressBar docdownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (docdownloadProgressBar == null) {
        break missingId;
      }

      id = R.id.docnormalProgress;
      ProgressBar docnormalProgress = ViewBindings.findChildViewById(rootView, id);
      if (docnormalProgress == null) {
        break missingId;
      }

      id = R.id.docprogressBar;
      ProgressBar docprogressBar = ViewBindings.findChildViewById(rootView, id);
      if (docprogressBar == null) {
        break missingId;
      }

      id = R.id.download_data;
      RelativeLayout downloadData = ViewBindings.findChildViewById(rootView, id);
      if (downloadData == null) {
        break missingId;
      }

      id = R.id.download_doc_attachment;
      ImageView downloadDocAttachment = ViewBindings.findChildViewById(rootView, id);
      if (downloadDocAttachment == null) {
        break missingId;
      }

      id = R.id.image_preview;
      RelativeLayout imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.iv_cancel_uplad_doc_file;
      ImageView ivCancelUpladDocFile = ViewBindings.findChildViewById(rootView, id);
      if (ivCancelUpladDocFile == null) {
        break missingId;
      }

      id = R.id.iv_doc_popout;
      RelativeLayout ivDocPopout = ViewBindings.findChildViewById(rootView, id);
      if (ivDocPopout == null) {
        break missingId;
      }

      id = R.id.progress_count;
      TextView progressCount = ViewBindings.findChildViewById(rootView, id);
      if (progressCount == null) {
        break missingId;
      }

      id = R.id.rl_downloadPrcoessView;
      RelativeLayout rlDownloadPrcoessView = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadPrcoessView == null) {
        break missingId;
      }

      id = R.id.tv_docupload_progress;
      TextView tvDocuploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDocuploadProgress == null) {
        break missingId;
      }

      id = R.id.up_down_view;
      LinearLayout upDownView = ViewBindings.findChildViewById(rootView, id);
      if (upDownView == null) {
        break missingId;
      }

      id = R.id.upload_retry_doc_attachment;
      ImageView uploadRetryDocAttachment = ViewBindings.findChildViewById(rootView, id);
      if (uploadRetryDocAttachment == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root is passed both as rootView and as
      // docAttachmentLayout.
      return new ItemChatDocAttachmentBinding((RelativeLayout) rootView, attachmentFileName,
          attachmentPreview, docAttachmentLayout, docdownloadProgressBar, docnormalProgress,
          docprogressBar, downloadData, downloadDocAttachment, imagePreview, ivCancelUpladDocFile,
          ivDocPopout, progressCount, rlDownloadPrcoessView, tvDocuploadProgress, upDownView,
          uploadRetryDocAttachment);
    }
    // Turns the failed ID into its full resource name of the form package:id/entry. For example,
    // if download_data is absent, id was set to R.id.download_data just before the break, so that
    // name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers therefore either get a binding with every view found or an exception naming the
    // first one missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
