/*
 * Binds the email_edit_layout resource to typed references to its four child views under a
 * RelativeLayout root. Either inflate overload builds the view tree and hands it to bind. bind
 * looks up each child by ID and only then calls the private constructor, so a returned object
 * always holds all four views.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class EmailEditLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumEditText etEditEmail;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final PoppinsRegularTextView tvEmailReentertext;

  @NonNull
  public final PoppinsMediumTextView tvSendCode;

  /**
   * Only bind calls this, after every view has passed a null check, so the final public fields are
   * never null.
   */
  private EmailEditLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumEditText etEditEmail, @NonNull ImageView ivClose,
      @NonNull PoppinsRegularTextView tvEmailReentertext,
      @NonNull PoppinsMediumTextView tvSendCode) {
    this.rootView = rootView;
    this.etEditEmail = etEditEmail;
    this.ivClose = ivClose;
    this.tvEmailReentertext = tvEmailReentertext;
    this.tvSendCode = tvSendCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done by hand below, so the
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.email_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the error path, with id still holding the ID
    // that was being searched for.
    missingId: {
      id = R.id.etEditEmail;
      PoppinsMediumEditText etEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEditEmail == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvEmailReentertext;
      PoppinsRegularTextView tvEmailReentertext = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailReentertext == null) {
        break missingId;
      }

      id = R.id.tvSendCode;
      PoppinsMediumTextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed. A root that is not a RelativeLayout
      // throws ClassCastException here.
      return new EmailEditLayoutBinding((RelativeLayout) rootView, etEditEmail, ivClose,
          tvEmailReentertext, tvSendCode);
    }
    // Turns the numeric ID into its full resource name, so a missing ivClose is reported by name
    // rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
