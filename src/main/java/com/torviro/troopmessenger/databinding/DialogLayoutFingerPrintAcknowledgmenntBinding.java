/*
 * Wraps the view tree of the dialog_layout_finger_print_acknowledgmennt layout and exposes its two
 * buttons, pinCancel and pinConfirm, as typed fields. Both inflate overloads inflate the layout
 * and pass the root to bind. A caller can also call bind with a root it has already inflated. bind
 * looks up each required child by ID and creates the binding only when both are present; otherwise
 * it throws, so any binding that exists has both fields set.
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
import com.torviro.troopmessenger.R;

public final class DialogLayoutFingerPrintAcknowledgmenntBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumButton pinCancel;

  @NonNull
  public final PoppinsMediumButton pinConfirm;

  private DialogLayoutFingerPrintAcknowledgmenntBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumButton pinCancel, @NonNull PoppinsMediumButton pinConfirm) {
    this.rootView = rootView;
    this.pinCancel = pinCancel;
    this.pinConfirm = pinConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind cast to LinearLayout, so callers get the concrete type
    // without a cast.
    return rootView;
  }

  @NonNull
  public static DialogLayoutFingerPrintAcknowledgmenntBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutFingerPrintAcknowledgmenntBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters. Attaching is done by hand
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_layout_finger_print_acknowledgmennt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutFingerPrintAcknowledgmenntBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID goes into the exception below.
    int id;
    missingId: {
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

      // The cast throws ClassCastException if the root is not a LinearLayout; the child lookups
      // above do not check the root's own type.
      return new DialogLayoutFingerPrintAcknowledgmenntBinding((LinearLayout) rootView, pinCancel,
          pinConfirm);
    }
    // id still holds the ID of the lookup that failed. If pinCancel is found but pinConfirm is
    // not, the message names pinConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
