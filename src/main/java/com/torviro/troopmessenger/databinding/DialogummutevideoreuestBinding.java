/*
 * Binds the dialogummutevideoreuest layout to typed fields for an accept image, a cancel image, a
 * logo image and a request-type text view under a LinearLayout root. Instances are made only by
 * bind, either directly or through inflate. bind checks four ids in sequence and either returns a
 * complete binding or throws for the first id it cannot find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class DialogummutevideoreuestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivLogoView;

  @NonNull
  public final TextView tvRequestTypeText;

  private DialogummutevideoreuestBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAccept, @NonNull ImageView ivCancel, @NonNull ImageView ivLogoView,
      @NonNull TextView tvRequestTypeText) {
    this.rootView = rootView;
    this.ivAccept = ivAccept;
    this.ivCancel = ivCancel;
    this.ivLogoView = ivLogoView;
    this.tvRequestTypeText = tvRequestTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogummutevideoreuestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the result's root has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogummutevideoreuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root instead of the parent. That root
    // is added to parent by hand only when attachToParent is true, so that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialogummutevideoreuest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogummutevideoreuestBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the id whose lookup just failed; the code after the block uses
    // it to build the exception message.
    missingId: {
      id = R.id.iv_Accept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.iv_Cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivLogoView;
      ImageView ivLogoView = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoView == null) {
        break missingId;
      }

      id = R.id.tvRequestTypeText;
      TextView tvRequestTypeText = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestTypeText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogummutevideoreuestBinding((LinearLayout) rootView, ivAccept, ivCancel,
          ivLogoView, tvRequestTypeText);
    }
    // Only the break path arrives here; it converts the int id into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
