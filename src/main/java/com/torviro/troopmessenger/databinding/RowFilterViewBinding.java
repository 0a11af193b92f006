/*
 * Binds a row laid out in a ConstraintLayout, exposing that root together with an image view and a
 * text view found beneath it. Inflation routes through bind, which checks the two child lookups in
 * order and throws with the id of the first one absent.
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

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class RowFilterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; it is a typed alias of the root, not a separate child.
   */
  @NonNull
  public final ConstraintLayout clBorderView;

  @NonNull
  public final ImageView imgFilterView;

  @NonNull
  public final PoppinsRegularTextView txtFilterName;

  private RowFilterViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBorderView, @NonNull ImageView imgFilterView,
      @NonNull PoppinsRegularTextView txtFilterName) {
    this.rootView = rootView;
    this.clBorderView = clBorderView;
    this.imgFilterView = imgFilterView;
    this.txtFilterName = txtFilterName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; attachToParent true needs a non-null parent because
    // the root is added manually below.
    View root = inflater.inflate(R.layout.row_filter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return RowFilterViewBinding.bind(root);
  }

  @NonNull
  public static RowFilterViewBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    missingId: {
      // The border view is the root itself cast rather than found by id, so it can never be
      // missing and needs no null check.
      ConstraintLayout clBorderView = (ConstraintLayout) rootView;

      id = R.id.imgFilterView;
      ImageView imgFilterView = ViewBindings.findChildViewById(rootView, id);
      if (imgFilterView == null) {
        break missingId;
      }

      id = R.id.txtFilterName;
      PoppinsRegularTextView txtFilterName = ViewBindings.findChildViewById(rootView, id);
      if (txtFilterName == null) {
        break missingId;
      }

      return new RowFilterViewBinding((ConstraintLayout) rootView, clBorderView, imgFilterView,
          txtFilterName);
    }
    // Lookups run image first, so if both children are absent the message names imgFilterView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
