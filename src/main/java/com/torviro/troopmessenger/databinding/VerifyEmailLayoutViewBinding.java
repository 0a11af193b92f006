/*
 * Holds typed references to the four text views of the verify_email_layout_view layout, which uses
 * the Poppins text view classes. inflate builds the tree from the layout, attaches it to a parent
 * only on request, and then calls bind. bind looks up each required child by ID and either returns
 * a complete binding or throws, naming the first child it could not find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class VerifyEmailLayoutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumTextView congratsText;

  @NonNull
  public final PoppinsMediumTextView resendMailTimeOne;

  @NonNull
  public final PoppinsMediumTextView tvResendEmail;

  @NonNull
  public final PoppinsBoldTextView verifyEmailText;

  /**
   * Reachable only through bind, so every field is non-null once an instance exists.
   */
  private VerifyEmailLayoutViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumTextView congratsText,
      @NonNull PoppinsMediumTextView resendMailTimeOne,
      @NonNull PoppinsMediumTextView tvResendEmail,
      @NonNull PoppinsBoldTextView verifyEmailText) {
    this.rootView = rootView;
    this.congratsText = congratsText;
    this.resendMailTimeOne = resendMailTimeOne;
    this.tvResendEmail = tvResendEmail;
    this.verifyEmailText = verifyEmailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyEmailLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyEmailLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params to the inflater. Attaching is done explicitly below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.verify_email_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyEmailLayoutViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order congrats_text, resend_mail_time_one, tv_resend_email,
    // verify_email_text; the first one that returns null breaks out with id still set to it.
    missingId: {
      id = R.id.congrats_text;
      // The generic result is cast to the variable's type, so a view with this ID that is not a
      // PoppinsMediumTextView causes a ClassCastException here rather than a break.
      PoppinsMediumTextView congratsText = ViewBindings.findChildViewById(rootView, id);
      if (congratsText == null) {
        break missingId;
      }

      id = R.id.resend_mail_time_one;
      PoppinsMediumTextView resendMailTimeOne = ViewBindings.findChildViewById(rootView, id);
      if (resendMailTimeOne == null) {
        break missingId;
      }

      id = R.id.tv_resend_email;
      PoppinsMediumTextView tvResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvResendEmail == null) {
        break missingId;
      }

      id = R.id.verify_email_text;
      PoppinsBoldTextView verifyEmailText = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailText == null) {
        break missingId;
      }

      return new VerifyEmailLayoutViewBinding((RelativeLayout) rootView, congratsText,
          resendMailTimeOne, tvResendEmail, verifyEmailText);
    }
    // getResourceName throws Resources.NotFoundException instead if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
