/*
 * Binds the dialog_for_confirmation layout, a ConstraintLayout root holding an inner
 * ConstraintLayout and five text views, two Regular and three Medium. inflate builds the tree and
 * hands it to bind, which looks up the six children one by one in field order and creates the
 * binding only if all are present. The private constructor stores each view in a public final
 * field so callers can set texts and click listeners directly; getRoot returns the outer
 * ConstraintLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class DialogForConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTextView;

  @NonNull
  public final PoppinsRegularTextView tvConfText;

  @NonNull
  public final PoppinsMediumTextView tvDeleteText;

  @NonNull
  public final PoppinsMediumTextView tvNo;

  @NonNull
  public final PoppinsRegularTextView tvNormaText;

  @NonNull
  public final PoppinsMediumTextView tvYes;

  private DialogForConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTextView, @NonNull PoppinsRegularTextView tvConfText,
      @NonNull PoppinsMediumTextView tvDeleteText, @NonNull PoppinsMediumTextView tvNo,
      @NonNull PoppinsRegularTextView tvNormaText, @NonNull PoppinsMediumTextView tvYes) {
    this.rootView = rootView;
    this.clTextView = clTextView;
    this.tvConfText = tvConfText;
    this.tvDeleteText = tvDeleteText;
    this.tvNo = tvNo;
    this.tvNormaText = tvNormaText;
    this.tvYes = tvYes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root's layout params come from the
    // parent while leaving the add to the caller's choice.
    View root = inflater.inflate(R.layout.dialog_for_confirmation, parent, false);
    if (attachToParent) {
      // This is the only place the root is attached; parent must be non-null here or a
      // NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForConfirmationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.clTextView;
      // findChildViewById searches below the root rather than matching the root itself, so
      // clTextView must be a descendant view with this id.
      ConstraintLayout clTextView = ViewBindings.findChildViewById(rootView, id);
      if (clTextView == null) {
        break missingId;
      }

      id = R.id.tvConfText;
      PoppinsRegularTextView tvConfText = ViewBindings.findChildViewById(rootView, id);
      if (tvConfText == null) {
        break missingId;
      }

      id = R.id.tvDeleteText;
      PoppinsMediumTextView tvDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteText == null) {
        break missingId;
      }

      id = R.id.tvNo;
      PoppinsMediumTextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tvNormaText;
      PoppinsRegularTextView tvNormaText = ViewBindings.findChildViewById(rootView, id);
      if (tvNormaText == null) {
        break missingId;
      }

      id = R.id.tvYes;
      PoppinsMediumTextView tvYes = ViewBindings.findChildViewById(rootView, id);
      if (tvYes == null) {
        break missingId;
      }

      // Both ConstraintLayout types here are the androidx class imported above; the root cast
      // throws ClassCastException if the layout's root is another class.
      return new DialogForConfirmationBinding((ConstraintLayout) rootView, clTextView, tvConfText,
          tvDeleteText, tvNo, tvNormaText, tvYes);
    }
    // With tvNo missing, for example, id still holds R.id.tvNo when the break lands here, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
