/*
 * Holds typed references to the views of the file viewer layout. These are image, gif and zoomable
 * viewers, a video view with its button, audio controls with a seek bar and time label, and a
 * bottom row of delete, server-delete, info and share actions. Both inflate overloads end in bind,
 * which looks up each required child under the root in a fixed order and passes them to the
 * private constructor. If any lookup fails, bind throws and no instance is made, so every field of
 * a returned binding is non-null.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.CustomView.ZoomImageView;
import com.torviro.troopmessenger.R;

/**
 * Unlike FileoptionsLayoutBinding, no field here is a nested binding; each one holds the found
 * view itself.
 */
public final class FileviewerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout audioControlsPannel;

  @NonNull
  public final PoppinsRegularTextView audioMessageTime;

  @NonNull
  public final ImageView expandedImage;

  @NonNull
  public final ImageView gifAttachment;

  @NonNull
  public final ZoomImageView imageViewer;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDeleteServer;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final ImageView loadingview;

  @NonNull
  public final ImageView playAudio;

  /**
   * Bound from the id relative_layout; the field name is its camel-case form, so search the layout
   * for relative_layout, not relativeLayout.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlDeleteForServer;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final SeekBar sbaudioProgress;

  @NonNull
  public final VideoView video;

  @NonNull
  public final ImageView videoButton;

  /**
   * Private and reached only from bind once all lookups have succeeded; it stores each view as
   * given, with no checks.
   */
  private FileviewerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout audioControlsPannel, @NonNull PoppinsRegularTextView audioMessageTime,
      @NonNull ImageView expandedImage, @NonNull ImageView gifAttachment,
      @NonNull ZoomImageView imageViewer, @NonNull ImageView ivDelete,
      @NonNull ImageView ivDeleteServer, @NonNull ImageView ivInfo, @NonNull ImageView ivShare,
      @NonNull LinearLayout llBottomView, @NonNull ImageView loadingview,
      @NonNull ImageView playAudio, @NonNull RelativeLayout relativeLayout,
      @NonNull RelativeLayout rlDelete, @NonNull RelativeLayout rlDeleteForServer,
      @NonNull RelativeLayout rlInfo, @NonNull RelativeLayout rlShare, @NonNull SeekBar sbaudioProgress,
      @NonNull VideoView video, @NonNull ImageView videoButton) {
    this.rootView = rootView;
    this.audioControlsPannel = audioControlsPannel;
    this.audioMessageTime = audioMessageTime;
    this.expandedImage = expandedImage;
    this.gifAttachment = gifAttachment;
    this.imageViewer = imageViewer;
    this.ivDelete = ivDelete;
    this.ivDeleteServer = ivDeleteServer;
    this.ivInfo = ivInfo;
    this.ivShare = ivShare;
    this.llBottomView = llBottomView;
    this.loadingview = loadingview;
    this.playAudio = playAudio;
    this.relativeLayout = relativeLayout;
    this.rlDelete = rlDelete;
    this.rlDeleteForServer = rlDeleteForServer;
    this.rlInfo = rlInfo;
    this.rlShare = rlShare;
    this.sbaudioProgress = sbaudioProgress;
    this.video = video;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileviewerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached and without parent layout parameters, so the caller must add getRoot()
    // to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileviewerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. When attachToParent is true, parent must be
    // non-null, since addView is called on it, and the root is added before bind runs, so a
    // missing child still leaves it attached.
    View root = inflater.inflate(R.layout.fileviewer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileviewerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // A failed lookup breaks out with id set to that view's id, skipping the return. Checks run in
    // the order below, so if both video and videoButton were absent, only video would be named.
    missingId: {
      id = R.id.audioControlsPannel;
      LinearLayout audioControlsPannel = ViewBindings.findChildViewById(rootView, id);
      if (audioControlsPannel == null) {
        break missingId;
      }

      id = R.id.audioMessageTime;
      PoppinsRegularTextView audioMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (audioMessageTime == null) {
        break missingId;
      }

      id = R.id.expandedImage;
      ImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.gifAttachment;
      ImageView gifAttachment = ViewBindings.findChildViewById(rootView, id);
      if (gifAttachment == null) {
        break missingId;
      }

      id = R.id.imageViewer;
      // The generic lookup casts to the declared type, so a view under this id that is not a
      // ZoomImageView fails with ClassCastException instead of reaching the null check.
      ZoomImageView imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDeleteServer;
      ImageView ivDeleteServer = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteServer == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.loadingview;
      ImageView loadingview = ViewBindings.findChildViewById(rootView, id);
      if (loadingview == null) {
        break missingId;
      }

      id = R.id.playAudio;
      ImageView playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      // The one lookup that uses an underscored id rather than a camel-case one.
      id = R.id.relative_layout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rlDelete;
      RelativeLayout rlDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rlDeleteForServer;
      RelativeLayout rlDeleteForServer = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteForServer == null) {
        break missingId;
      }

      id = R.id.rlInfo;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      id = R.id.rlShare;
      RelativeLayout rlShare = ViewBindings.findChildViewById(rootView, id);
      if (rlShare == null) {
        break missingId;
      }

      id = R.id.sbaudioProgress;
      SeekBar sbaudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbaudioProgress == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoButton;
      ImageView videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      return new FileviewerLayoutBinding((RelativeLayout) rootView, audioControlsPannel,
          audioMessageTime, expandedImage, gifAttachment, imageViewer, ivDelete, ivDeleteServer,
          ivInfo, ivShare, llBottomView, loadingview, playAudio, relativeLayout, rlDelete,
          rlDeleteForServer, rlInfo, rlShare, sbaudioProgress, video, videoButton);
    }
    // Converts the failed id into its package:id/name form for the message, e.g.
    // com.torviro.troopmessenger:id/video. The thrown type is NullPointerException even though no
    // dereference failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
