/*
 * Inflates the dialog_cc_meeting layout and holds typed references to its ConstraintLayout root,
 * an ImageView and two PoppinsMediumTextView children. The inflate overloads end in bind, which
 * resolves ivDialogClear, tvLater and tvNow by id in that order and throws on the first missing
 * one, naming its id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "dialog_cc_meeting".
 */
public final class DialogCcMeetingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDialogClear;

  @NonNull
  public final PoppinsMediumTextView tvLater;

  @NonNull
  public final PoppinsMediumTextView tvNow;

  private DialogCcMeetingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDialogClear, @NonNull PoppinsMediumTextView tvLater,
      @NonNull PoppinsMediumTextView tvNow) {
    this.rootView = rootView;
    this.ivDialogClear = ivDialogClear;
    this.tvLater = tvLater;
    this.tvNow = tvNow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCcMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCcMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the view is added only when attachToParent is true; parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_cc_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCcMeetingBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ivDialogClear;
      // Searches below rootView; a view with this id that is not an ImageView throws
      // ClassCastException at assignment.
      ImageView ivDialogClear = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogClear == null) {
        break missingId;
      }

      id = R.id.tvLater;
      PoppinsMediumTextView tvLater = ViewBindings.findChildViewById(rootView, id);
      if (tvLater == null) {
        break missingId;
      }

      // Reached only when the first two were found; for example, with tvLater missing the error
      // names tvLater even if tvNow is also absent.
      id = R.id.tvNow;
      PoppinsMediumTextView tvNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNow == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new DialogCcMeetingBinding((ConstraintLayout) rootView, ivDialogClear, tvLater, tvNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
