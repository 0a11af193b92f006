/*
 * Binds the confirmation_dailog layout: a LinearLayout root holding three Poppins text views.
 * inflate optionally adds the inflated root to a parent, then passes it to bind. bind finds each
 * text view by id in order and returns a binding only when all three exist; otherwise it throws a
 * NullPointerException naming the first id that is missing.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * An immutable holder whose three text fields are guaranteed non-null by bind's checks before
 * construction.
 */
public final class ConfirmationDailogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumTextView tvConfirm;

  @NonNull
  public final PoppinsRegularTextView tvConfirmText;

  @NonNull
  public final PoppinsMediumTextView tvNo;

  private ConfirmationDailogBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumTextView tvConfirm, @NonNull PoppinsRegularTextView tvConfirmText,
      @NonNull PoppinsMediumTextView tvNo) {
    this.rootView = rootView;
    this.tvConfirm = tvConfirm;
    this.tvConfirmText = tvConfirmText;
    this.tvNo = tvNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmationDailogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmationDailogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root; attaching, when
    // requested, is done explicitly on the next line, and a null parent with attachToParent true
    // throws.
    View root = inflater.inflate(R.layout.confirmation_dailog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmationDailogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if tvConfirmText
    // is absent, tvNo is never searched for and the error reports tvConfirmText.
    missingId: {
      id = R.id.tvConfirm;
      PoppinsMediumTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvConfirmText;
      PoppinsRegularTextView tvConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmText == null) {
        break missingId;
      }

      id = R.id.tvNo;
      PoppinsMediumTextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of any other type throws ClassCastException
      // here even though all three children were found.
      return new ConfirmationDailogBinding((LinearLayout) rootView, tvConfirm, tvConfirmText, tvNo);
    }
    // Uses the id from the failed lookup, so the exception text carries the full resource name of
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
