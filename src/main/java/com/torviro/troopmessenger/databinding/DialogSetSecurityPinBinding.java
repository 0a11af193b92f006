/*
 * Binds the dialog_set_security_pin layout: a LinearLayout root with two PoppinsRegularEd inputs,
 * pin and confirmPin, and cancel and confirm buttons. inflate creates the view tree and passes it
 * to bind. bind finds the four children in a fixed order and returns a binding whose fields are
 * all non-null. If a child is missing, it throws and names the first ID it could not find.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.R;

public final class DialogSetSecurityPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared before pin because the fields follow name order. The two inputs share a type, so
   * swapping the first two constructor arguments would compile but mix up the fields.
   */
  @NonNull
  public final PoppinsRegularEd confirmPin;

  @NonNull
  public final PoppinsRegularEd pin;

  /**
   * pinCancel and pinConfirm share the PoppinsMediumButton type and differ only by the ID used in
   * bind.
   */
  @NonNull
  public final PoppinsMediumButton pinCancel;

  @NonNull
  public final PoppinsMediumButton pinConfirm;

  private DialogSetSecurityPinBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsRegularEd confirmPin, @NonNull PoppinsRegularEd pin,
      @NonNull PoppinsMediumButton pinCancel, @NonNull PoppinsMediumButton pinConfirm) {
    this.rootView = rootView;
    this.confirmPin = confirmPin;
    this.pin = pin;
    this.pinCancel = pinCancel;
    this.pinConfirm = pinConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogSetSecurityPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the returned root is free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetSecurityPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_set_security_pin, parent, false);
    if (attachToParent) {
      // The only place the root is attached, since the inflater was given false. A true flag needs
      // a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetSecurityPinBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID goes into the exception below.
    int id;
    missingId: {
      // confirmPin is looked up first, so if both inputs are missing the message names confirmPin.
      id = R.id.confirmPin;
      PoppinsRegularEd confirmPin = ViewBindings.findChildViewById(rootView, id);
      if (confirmPin == null) {
        break missingId;
      }

      id = R.id.pin;
      PoppinsRegularEd pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.pinCancel;
      PoppinsMediumButton pinCancel = ViewBindings.findChildViewById(rootView, id);
      if (pinCancel == null) {
        break missingId;
      }

      id = R.id.pinConfirm;
      PoppinsMediumButton pinConfirm = ViewBindings.findChildViewById(rootView, id);
      if (pinConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all four
      // children were found.
      return new DialogSetSecurityPinBinding((LinearLayout) rootView, confirmPin, pin, pinCancel,
          pinConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
