/*
 * Binds the dialog_for_securitypin_cancelled layout: a LinearLayout root with cancel and confirm
 * buttons and a PoppinsRegularEd field. inflate creates the view tree and passes it to bind, which
 * checks all three children before the binding is built. Callers use the public final fields to
 * read the entry and wire the two buttons, and getRoot to show the layout.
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

public final class DialogForSecuritypinCancelledBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancel;

  @NonNull
  public final PoppinsMediumButton confirm;

  @NonNull
  public final PoppinsRegularEd pin;

  private DialogForSecuritypinCancelledBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumButton cancel, @NonNull PoppinsMediumButton confirm,
      @NonNull PoppinsRegularEd pin) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.pin = pin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForSecuritypinCancelledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForSecuritypinCancelledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here; the branch below adds the root only when the caller asked.
    View root = inflater.inflate(R.layout.dialog_for_securitypin_cancelled, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForSecuritypinCancelledBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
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

      id = R.id.pin;
      // The result is assigned to a PoppinsRegularEd, so a view of another class under this id
      // throws ClassCastException rather than taking the null branch.
      PoppinsRegularEd pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the type getRoot declares; a different root type throws
      // ClassCastException.
      return new DialogForSecuritypinCancelledBinding((LinearLayout) rootView, cancel, confirm,
          pin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
