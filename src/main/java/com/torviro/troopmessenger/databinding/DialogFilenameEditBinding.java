/*
 * Binds the dialog_filename_edit layout: a LinearLayout root holding one PoppinsMediumEditText and
 * three PoppinsMediumTextViews. The inflate overloads build the view tree and delegate to bind,
 * which resolves every child by id before the private constructor stores them in public final
 * fields. A binding only exists once all four children were found, so code holding one can use its
 * fields without null checks.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class DialogFilenameEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumEditText newGroupName;

  @NonNull
  public final PoppinsMediumTextView tvCancel;

  @NonNull
  public final PoppinsMediumTextView tvDone;

  @NonNull
  public final PoppinsMediumTextView tvLable;

  private DialogFilenameEditBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumEditText newGroupName, @NonNull PoppinsMediumTextView tvCancel,
      @NonNull PoppinsMediumTextView tvDone, @NonNull PoppinsMediumTextView tvLable) {
    this.rootView = rootView;
    this.newGroupName = newGroupName;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvLable = tvLable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilenameEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilenameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that attaching happens only in the branch below; the parent
    // still supplies layout params for the root.
    View root = inflater.inflate(R.layout.dialog_filename_edit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException, so callers
      // that attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilenameEditBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.newGroupName;
      // Lookups run in field order and stop at the first null, so if both tvCancel and tvDone were
      // absent, only tvCancel would be named in the exception.
      PoppinsMediumEditText newGroupName = ViewBindings.findChildViewById(rootView, id);
      if (newGroupName == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      PoppinsMediumTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      PoppinsMediumTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvLable;
      PoppinsMediumTextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching getRoot's return type; otherwise this cast
      // throws ClassCastException.
      return new DialogFilenameEditBinding((LinearLayout) rootView, newGroupName, tvCancel, tvDone,
          tvLable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
