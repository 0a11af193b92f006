/*
 * Holds direct references to the views of the item_audiomessage_file layout so callers can reach
 * them without repeated lookups. Callers either use an inflate overload, which always ends in
 * bind, or call bind on a view they inflated themselves. bind resolves the children by ID in a
 * fixed order and passes them all to the private constructor. Every lookup is required: the first
 * one that fails stops binding and raises a NullPointerException naming that resource, so no
 * half-filled instance is returned. Instances hold only final fields and keep no other state.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

@SuppressWarnings("unchecked")
public final class ItemAudiomessageFileBinding implements ViewBinding {
  /**
   * The inflated layout root. bind casts it to RelativeLayout, so binding a view whose root is
   * another type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumTextView attachmentFileName;

  /**
   * Same object as rootView, because bind assigns the cast root here rather than searching for it
   * among the children.
   */
  @NonNull
  public final RelativeLayout audioAttachment;

  @NonNull
  public final RelativeLayout audioControlsPannel;

  @NonNull
  public final ImageButton audioDownLoad;

  @NonNull
  public final RelativeLayout audioDownLoadPannel;

  @NonNull
  public final PoppinsMediumTextView audioDownloadStatus;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final PoppinsRegularTextView audioMessageTime;

  @NonNull
  public final SeekBar audioProgress;

  @NonNull
  public final ProgressBar docProgressBar;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ProgressBar normalProgress;

  @NonNull
  public final ImageView playAudio;

  @NonNull
  public final RelativeLayout rlDownloadPrcoessView;

  @NonNull
  public final PoppinsMediumTextView tvDocuploadProgress;

  @NonNull
  public final ImageView uploadRetryDocAttachment;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ItemAudiomessageFileBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumTextView attachmentFileName, @NonNull RelativeLayout audioAttachment,
      @NonNull RelativeLayout audioControlsPannel, @NonNull ImageButton audioDownLoad,
      @NonNull RelativeLayout audioDownLoadPannel,
      @NonNull PoppinsMediumTextView audioDownloadStatus, @NonNull ImageView audioIcon,
      @NonNull PoppinsRegularTextView audioMessageTime, @NonNull SeekBar audioProgress,
      @NonNull ProgressBar docProgressBar, @NonNull ProgressBar downloadProgressBar,
      @NonNull ProgressBar normalProgress, @NonNull ImageView playAudio,
      @NonNull RelativeLayout rlDownloadPrcoessView,
      @NonNull PoppinsMediumTextView tvDocuploadProgress,
      @NonNull ImageView uploadRetryDocAttachment) {
    this.rootView = rootView;
    this.attachmentFileName = attachmentFileName;
    this.audioAttachment = audioAttachment;
    this.audioControlsPannel = audioControlsPannel;
    this.audioDownLoad = audioDownLoad;
    this.audioDownLoadPannel = audioDownLoadPannel;
    this.audioDownloadStatus = audioDownloadStatus;
    this.audioIcon = audioIcon;
    this.audioMessageTime = audioMessageTime;
    this.audioProgress = audioProgress;
    this.docProgressBar = docProgressBar;
    this.downloadProgressBar = downloadProgressBar;
    this.normalProgress = normalProgress;
    this.playAudio = playAudio;
    this.rlDownloadPrcoessView = rlDownloadPrcoessView;
    this.tvDocuploadProgress = tvDocuploadProgress;
    this.uploadRetryDocAttachment = uploadRetryDocAttachment;
  }

  /**
   * Returns the layout root, the view to place in a hierarchy. Child views are reached through the
   * public fields instead.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemAudiomessageFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and then adds the root by hand when asked. This lets parent
   * supply layout parameters while the layout's own root, not parent, is what gets bound. When
   * attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static ItemAudiomessageFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_audiomessage_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudiomessageFileBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a failed lookup breaks out of the
    // labelled block the code below can report which view was missing.
    int id;
    // A break from any failed lookup skips the return at the end of this block and lands on the
    // exception code.
    missingId: {
      id = R.id.attachment_file_name;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // which is why the root is cast directly a few lines below.
      PoppinsMediumTextView attachmentFileName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFileName == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field, so it can never be the missing view.
      RelativeLayout audioAttachment = (RelativeLayout) rootView;

      id = R.id.audio_controls_pannel;
      RelativeLayout audioControlsPannel = ViewBindings.findChildViewById(rootView, id);
      if (audioControlsPannel == null) {
        break missingId;
      }

      id = R.id.audio_downLoad;
      ImageButton audioDownLoad = ViewBindings.findChildViewById(rootView, id);
      if (audioDownLoad == null) {
        break missingId;
      }

      id = R.id.audio_downLoad_pannel;
      RelativeLayout audioDownLoadPannel = ViewBindings.findChildViewById(rootView, id);
      if (audioDownLoadPannel == null) {
        break missingId;
      }

      id = R.id.audio_download_status;
      PoppinsMediumTextView audioDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (audioDownloadStatus == null) {
        break missingId;
      }

      id = R.id.audioIcon;
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.audioMessageTime;
      PoppinsRegularTextView audioMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (audioMessageTime == null) {
        break missingId;
      }

      id = R.id.audioProgress;
      SeekBar audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.docProgressBar;
      ProgressBar docProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (docProgressBar == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.normalProgress;
      ProgressBar normalProgress = ViewBindings.findChildViewById(rootView, id);
      if (normalProgress == null) {
        break missingId;
      }

      id = R.id.playAudio;
      ImageView playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      id = R.id.rl_downloadPrcoessView;
      RelativeLayout rlDownloadPrcoessView = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadPrcoessView == null) {
        break missingId;
      }

      id = R.id.tv_docuploadProgress;
      PoppinsMediumTextView tvDocuploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDocuploadProgress == null) {
        break missingId;
      }

      id = R.id.uploadRetryDocAttachment;
      ImageView uploadRetryDocAttachment = ViewBindings.findChildViewById(rootView, id);
      if (uploadRetryDocAttachment == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The root is passed twice, once as rootView
      // and once as audioAttachment.
      return new ItemAudiomessageFileBinding((RelativeLayout) rootView, attachmentFileName,
          audioAttachment, audioControlsPannel, audioDownLoad, audioDownLoadPannel,
          audioDownloadStatus, audioIcon, audioMessageTime, audioProgress, docProgressBar,
          downloadProgressBar, normalProgress, playAudio, rlDownloadPrcoessView, tvDocuploadProgress,
          uploadRetryDocAttachment);
    }
    // id still holds the last ID tried. For example, if attachment_file_name is found but
    // audio_controls_pannel is not, the message names audio_controls_pannel and none of the later
    // lookups run. getResourceName gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
