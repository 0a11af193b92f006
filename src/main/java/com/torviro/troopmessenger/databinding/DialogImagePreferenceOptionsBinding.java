/*
 * Binds the dialog_image_preference_options layout: a RelativeLayout root holding a LinearLayout
 * options panel and four PoppinsMediumTextViews, one for cancel and three for the high, low and
 * medium choices. inflate builds the view tree and passes it to bind, which confirms that each
 * child exists before the private constructor stores it. Callers attach listeners to the text view
 * fields and show the tree returned by getRoot.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class DialogImagePreferenceOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumTextView cancel;

  @NonNull
  public final LinearLayout optionsPannel;

  @NonNull
  public final PoppinsMediumTextView tvHigh;

  @NonNull
  public final PoppinsMediumTextView tvLow;

  @NonNull
  public final PoppinsMediumTextView tvMedium;

  private DialogImagePreferenceOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumTextView cancel, @NonNull LinearLayout optionsPannel,
      @NonNull PoppinsMediumTextView tvHigh, @NonNull PoppinsMediumTextView tvLow,
      @NonNull PoppinsMediumTextView tvMedium) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.optionsPannel = optionsPannel;
    this.tvHigh = tvHigh;
    this.tvLow = tvLow;
    this.tvMedium = tvMedium;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImagePreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImagePreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached even when a parent is given; attaching is done only in the
    // branch below.
    View root = inflater.inflate(R.layout.dialog_image_preference_options, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or a NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImagePreferenceOptionsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cancel;
      PoppinsMediumTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.optionsPannel;
      LinearLayout optionsPannel = ViewBindings.findChildViewById(rootView, id);
      if (optionsPannel == null) {
        break missingId;
      }

      // The snake_case ids tv_high, tv_low and tv_medium map to the fields tvHigh, tvLow and
      // tvMedium; the lookups run high, low, medium, so that is the order in which a missing view
      // gets reported.
      id = R.id.tv_high;
      PoppinsMediumTextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_low;
      PoppinsMediumTextView tvLow = ViewBindings.findChildViewById(rootView, id);
      if (tvLow == null) {
        break missingId;
      }

      id = R.id.tv_medium;
      PoppinsMediumTextView tvMedium = ViewBindings.findChildViewById(rootView, id);
      if (tvMedium == null) {
        break missingId;
      }

      // Each text view comes from a checked lookup, but the root is only cast: a root that is not
      // a RelativeLayout throws ClassCastException here.
      return new DialogImagePreferenceOptionsBinding((RelativeLayout) rootView, cancel,
          optionsPannel, tvHigh, tvLow, tvMedium);
    }
    // Reached through a break, with id holding the first missing view's id, for example
    // R.id.tv_low when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
