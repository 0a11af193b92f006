/*
 * Gives typed, non-null access to the views of the layout_image_viewer layout: shadow, caption,
 * download and progress views, zoomable image, GIF image, video and their buttons. inflate creates
 * the tree and defers to bind. bind checks seventeen views in a fixed order and fails on the first
 * missing one, naming its resource ID. Success needs every lookup to return a view and the root to
 * be a RelativeLayout. The relativeLayout field and getRoot both expose that same root object.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.CustomView.ZoomImageView;
import com.torviro.troopmessenger.R;

public final class LayoutImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so callers get no subclass methods without a cast of their own.
   */
  @NonNull
  public final View backgroundShadow;

  @NonNull
  public final ConstraintLayout clCaptionText;

  @NonNull
  public final ImageView downloadImage;

  @NonNull
  public final PoppinsMediumTextView downloadProgress;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ImageView expandedImage;

  @NonNull
  public final ImageView gifAttachment;

  @NonNull
  public final ZoomImageView imageViewer;

  @NonNull
  public final ImageView ivrecognizeText;

  @NonNull
  public final ImageView loadingview;

  /**
   * The root itself, filled in bind by casting rather than by an ID lookup.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlDownloadView;

  @NonNull
  public final RelativeLayout rlProgressView;

  @NonNull
  public final PoppinsRegularTextView tvCaptionText;

  @NonNull
  public final PoppinsRegularTextView tvMessageEditText;

  @NonNull
  public final VideoView video;

  @NonNull
  public final ImageView videoButton;

  /**
   * Private, so bind is the only way to build one, and it only does so after every lookup
   * succeeded.
   */
  private LayoutImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull View backgroundShadow, @NonNull ConstraintLayout clCaptionText,
      @NonNull ImageView downloadImage, @NonNull PoppinsMediumTextView downloadProgress,
      @NonNull ProgressBar downloadProgressBar, @NonNull ImageView expandedImage,
      @NonNull ImageView gifAttachment, @NonNull ZoomImageView imageViewer,
      @NonNull ImageView ivrecognizeText, @NonNull ImageView loadingview,
      @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout rlDownloadView,
      @NonNull RelativeLayout rlProgressView, @NonNull PoppinsRegularTextView tvCaptionText,
      @NonNull PoppinsRegularTextView tvMessageEditText, @NonNull VideoView video,
      @NonNull ImageView videoButton) {
    this.rootView = rootView;
    this.backgroundShadow = backgroundShadow;
    this.clCaptionText = clCaptionText;
    this.downloadImage = downloadImage;
    this.downloadProgress = downloadProgress;
    this.downloadProgressBar = downloadProgressBar;
    this.expandedImage = expandedImage;
    this.gifAttachment = gifAttachment;
    this.imageViewer = imageViewer;
    this.ivrecognizeText = ivrecognizeText;
    this.loadingview = loadingview;
    this.relativeLayout = relativeLayout;
    this.rlDownloadView = rlDownloadView;
    this.rlProgressView = rlProgressView;
    this.tvCaptionText = tvCaptionText;
    this.tvMessageEditText = tvMessageEditText;
    this.video = video;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false so this returns the new root, not parent. Parent still
    // supplies layout parameters for it.
    View root = inflater.inflate(R.layout.layout_image_viewer, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. A failing check breaks out with id still naming the view that
    // wasn't found. With two views missing, only the earlier one in this order is reported.
    missingId: {
      id = R.id.background_shadow;
      View backgroundShadow = ViewBindings.findChildViewById(rootView, id);
      if (backgroundShadow == null) {
        break missingId;
      }

      id = R.id.clCaptionText;
      ConstraintLayout clCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (clCaptionText == null) {
        break missingId;
      }

      id = R.id.downloadImage;
      ImageView downloadImage = ViewBindings.findChildViewById(rootView, id);
      if (downloadImage == null) {
        break missingId;
      }

      // The resource name uses underscores (download_progress) while the field is
      // downloadProgress. Error messages show the resource form.
      id = R.id.download_progress;
      PoppinsMediumTextView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.expanded_image;
      ImageView expandedImage = ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.gifAttachment;
      ImageView gifAttachment = ViewBindings.findChildViewById(rootView, id);
      if (gifAttachment == null) {
        break missingId;
      }

      // The result is cast to ZoomImageView on assignment. A view with this ID of another type
      // throws ClassCastException rather than reaching the null check.
      id = R.id.imageViewer;
      ZoomImageView imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      id = R.id.ivrecognizeText;
      ImageView ivrecognizeText = ViewBindings.findChildViewById(rootView, id);
      if (ivrecognizeText == null) {
        break missingId;
      }

      id = R.id.loadingview;
      ImageView loadingview = ViewBindings.findChildViewById(rootView, id);
      if (loadingview == null) {
        break missingId;
      }

      // No lookup here: the root is cast, so a non-RelativeLayout root throws ClassCastException
      // at this point. That comes only after the ten earlier views were found.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.rlDownloadView;
      RelativeLayout rlDownloadView = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadView == null) {
        break missingId;
      }

      id = R.id.rlProgressView;
      RelativeLayout rlProgressView = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressView == null) {
        break missingId;
      }

      id = R.id.tvCaptionText;
      PoppinsRegularTextView tvCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionText == null) {
        break missingId;
      }

      id = R.id.tvMessageEditText;
      PoppinsRegularTextView tvMessageEditText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageEditText == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_button;
      ImageView videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      // rootView and relativeLayout receive the same object, once cast here and once above.
      return new LayoutImageViewerBinding((RelativeLayout) rootView, backgroundShadow,
          clCaptionText, downloadImage, downloadProgress, downloadProgressBar, expandedImage,
          gifAttachment, imageViewer, ivrecognizeText, loadingview, relativeLayout, rlDownloadView,
          rlProgressView, tvCaptionText, tvMessageEditText, video, videoButton);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry name, and
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so callers expecting a missing view must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
