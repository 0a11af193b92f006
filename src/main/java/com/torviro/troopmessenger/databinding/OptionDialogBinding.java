/*
 * Binds the option_dialog layout, with a LinearLayout root, one Button and six TextViews, all
 * found by id. inflate creates the tree and passes its root to bind. bind checks the seven ids in
 * order and either builds the binding or throws naming the first one missing. The root must be a
 * LinearLayout, because bind casts it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class OptionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final TextView normalText;

  @NonNull
  public final TextView picCamera;

  @NonNull
  public final TextView picGallary;

  @NonNull
  public final TextView removePhoto;

  @NonNull
  public final TextView tvAudioMuteRequest;

  @NonNull
  public final TextView tvVideoMuteRequest;

  /**
   * Private; bind calls it only after all seven lookups have returned non-null views.
   */
  private OptionDialogBinding(@NonNull LinearLayout rootView, @NonNull Button close,
      @NonNull TextView normalText, @NonNull TextView picCamera, @NonNull TextView picGallary,
      @NonNull TextView removePhoto, @NonNull TextView tvAudioMuteRequest,
      @NonNull TextView tvVideoMuteRequest) {
    this.rootView = rootView;
    this.close = close;
    this.normalText = normalText;
    this.picCamera = picCamera;
    this.picGallary = picGallary;
    this.removePhoto = removePhoto;
    this.tvAudioMuteRequest = tvAudioMuteRequest;
    this.tvVideoMuteRequest = tvVideoMuteRequest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; the parent is used only for
    // layout params. If attachToParent is true, the next step adds the root to the parent, which
    // must not be null.
    View root = inflater.inflate(R.layout.option_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before every lookup, so on a break it names the failing view. For example, if
    // close and normalText are found but pic_camera is not, the message names pic_camera and the
    // remaining four lookups are skipped.
    missingId: {
      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.normalText;
      TextView normalText = ViewBindings.findChildViewById(rootView, id);
      if (normalText == null) {
        break missingId;
      }

      // Resource ids here differ from the field names (pic_camera for picCamera, and pic_gallary
      // and remove__photo below), and error messages use the resource names.
      id = R.id.pic_camera;
      TextView picCamera = ViewBindings.findChildViewById(rootView, id);
      if (picCamera == null) {
        break missingId;
      }

      id = R.id.pic_gallary;
      TextView picGallary = ViewBindings.findChildViewById(rootView, id);
      if (picGallary == null) {
        break missingId;
      }

      id = R.id.remove__photo;
      TextView removePhoto = ViewBindings.findChildViewById(rootView, id);
      if (removePhoto == null) {
        break missingId;
      }

      id = R.id.tvAudioMuteRequest;
      TextView tvAudioMuteRequest = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioMuteRequest == null) {
        break missingId;
      }

      id = R.id.tvVideoMuteRequest;
      TextView tvVideoMuteRequest = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoMuteRequest == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all lookups
      // succeed.
      return new OptionDialogBinding((LinearLayout) rootView, close, normalText, picCamera,
          picGallary, removePhoto, tvAudioMuteRequest, tvVideoMuteRequest);
    }
    // Looks up the resource name of the id left by the break so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
