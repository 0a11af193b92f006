/*
 * Binds the dialog_lock_screeen layout: a RelativeLayout root holding cancel and confirm buttons,
 * a dialogControls LinearLayout and a pin edit text. inflate builds the view and hands it to bind.
 * bind finds the four children by ID in a fixed order and returns a binding with every field set.
 * If any child is missing, it throws and names the first one it could not find.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class DialogLockScreeenBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind casts the root to RelativeLayout when it builds
   * this object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancel;

  @NonNull
  public final PoppinsMediumButton confirm;

  @NonNull
  public final LinearLayout dialogControls;

  @NonNull
  public final PoppinsRegularEditText pin;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private DialogLockScreeenBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton cancel, @NonNull PoppinsMediumButton confirm,
      @NonNull LinearLayout dialogControls, @NonNull PoppinsRegularEditText pin) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.dialogControls = dialogControls;
    this.pin = pin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLockScreeenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated without parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLockScreeenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_lock_screeen, parent, false);
    if (attachToParent) {
      // The root is added here and only here, because the inflate call above passes false. When
      // attachToParent is true, parent must be non-null or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLockScreeenBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID goes into the exception below.
    int id;
    missingId: {
      // The order of these lookups decides which ID is reported: if both cancel and pin are
      // missing, the exception names cancel.
      id = R.id.cancel;
      PoppinsMediumButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      PoppinsMediumButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.dialogControls;
      LinearLayout dialogControls = ViewBindings.findChildViewById(rootView, id);
      if (dialogControls == null) {
        break missingId;
      }

      id = R.id.pin;
      PoppinsRegularEditText pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is some other view type than RelativeLayout.
      return new DialogLockScreeenBinding((RelativeLayout) rootView, cancel, confirm, dialogControls,
          pin);
    }
    // Turns the ID of the failed lookup into its resource name, so the message shows a readable
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
