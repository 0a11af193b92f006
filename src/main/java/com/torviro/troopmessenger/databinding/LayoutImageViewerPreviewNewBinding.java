/*
 * Binds the views of the layout_image_viewer_preview_new layout to typed, non-null fields: two
 * image views, a touch-handling image view, a video view and its button. inflate creates the tree
 * and calls bind. bind finds each required child by ID in a fixed order, throwing with the first
 * missing ID's resource name. It casts the root to RelativeLayout for both rootView and
 * relativeLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.ImageViewTouch;
import com.torviro.troopmessenger.R;

public final class LayoutImageViewerPreviewNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView gifAttachment;

  @NonNull
  public final ImageView imageViewer;

  /**
   * Declared as ImageViewTouch. A view with main_image of another type fails with
   * ClassCastException inside bind instead of a missing-view error.
   */
  @NonNull
  public final ImageViewTouch mainImage;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final VideoView video;

  @NonNull
  public final ImageView videoButton;

  private LayoutImageViewerPreviewNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView gifAttachment, @NonNull ImageView imageViewer,
      @NonNull ImageViewTouch mainImage, @NonNull RelativeLayout relativeLayout,
      @NonNull VideoView video, @NonNull ImageView videoButton) {
    this.rootView = rootView;
    this.gifAttachment = gifAttachment;
    this.imageViewer = imageViewer;
    this.mainImage = mainImage;
    this.relativeLayout = relativeLayout;
    this.video = video;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImageViewerPreviewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImageViewerPreviewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflated root, not parent, comes back. Attaching happens
    // below only on request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_image_viewer_preview_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImageViewerPreviewNewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being checked, so a break carries the missing view's ID out of the
    // block to the message below.
    missingId: {
      id = R.id.gifAttachment;
      ImageView gifAttachment = ViewBindings.findChildViewById(rootView, id);
      if (gifAttachment == null) {
        break missingId;
      }

      id = R.id.imageViewer;
      ImageView imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageViewTouch mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // The root is cast, not searched. This throws ClassCastException if it isn't a
      // RelativeLayout.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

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

      return new LayoutImageViewerPreviewNewBinding((RelativeLayout) rootView, gifAttachment,
          imageViewer, mainImage, relativeLayout, video, videoButton);
    }
    // Turns the numeric ID into a readable resource name. An ID unknown to the resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
