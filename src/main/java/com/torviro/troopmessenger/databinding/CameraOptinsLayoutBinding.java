/*
 * Holds typed references to the views of the camera_optins_layout resource, whose root is a
 * ConstraintLayout. inflate builds the tree from that layout, optionally adds it to a parent, and
 * passes the root to bind. bind looks up seven children by id and returns a binding only when all
 * are present. Otherwise it throws NullPointerException naming the first id not found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CameraOptinsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ConstraintLayout, so the view with this id must be one or a subclass; the same holds
   * for clCaptureVideo.
   */
  @NonNull
  public final ConstraintLayout clCaptureCamera;

  @NonNull
  public final ConstraintLayout clCaptureVideo;

  @NonNull
  public final ImageView ivcamera;

  @NonNull
  public final ImageView ivvideo;

  @NonNull
  public final TextView tvCameraText;

  @NonNull
  public final TextView tvChoose;

  @NonNull
  public final TextView tvVideoText;

  private CameraOptinsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCaptureCamera, @NonNull ConstraintLayout clCaptureVideo,
      @NonNull ImageView ivcamera, @NonNull ImageView ivvideo, @NonNull TextView tvCameraText,
      @NonNull TextView tvChoose, @NonNull TextView tvVideoText) {
    this.rootView = rootView;
    this.clCaptureCamera = clCaptureCamera;
    this.clCaptureVideo = clCaptureVideo;
    this.ivcamera = ivcamera;
    this.ivvideo = ivvideo;
    this.tvCameraText = tvCameraText;
    this.tvChoose = tvChoose;
    this.tvVideoText = tvVideoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraOptinsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraOptinsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_optins_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraOptinsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, clCaptureCamera first and tvVideoText last, and stop at the
    // first null. For example, if ivvideo and tvChoose are both absent, only ivvideo is reported,
    // because it is checked first.
    missingId: {
      id = R.id.clCaptureCamera;
      ConstraintLayout clCaptureCamera = ViewBindings.findChildViewById(rootView, id);
      if (clCaptureCamera == null) {
        break missingId;
      }

      id = R.id.clCaptureVideo;
      ConstraintLayout clCaptureVideo = ViewBindings.findChildViewById(rootView, id);
      if (clCaptureVideo == null) {
        break missingId;
      }

      id = R.id.ivcamera;
      ImageView ivcamera = ViewBindings.findChildViewById(rootView, id);
      if (ivcamera == null) {
        break missingId;
      }

      id = R.id.ivvideo;
      ImageView ivvideo = ViewBindings.findChildViewById(rootView, id);
      if (ivvideo == null) {
        break missingId;
      }

      id = R.id.tvCameraText;
      TextView tvCameraText = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraText == null) {
        break missingId;
      }

      id = R.id.tvChoose;
      TextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tvVideoText;
      TextView tvVideoText = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the root given to bind to
      // be a ConstraintLayout.
      return new CameraOptinsLayoutBinding((ConstraintLayout) rootView, clCaptureCamera,
          clCaptureVideo, ivcamera, ivvideo, tvCameraText, tvChoose, tvVideoText);
    }
    // id is the id of the failed lookup, turned into its resource name so the message identifies
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
