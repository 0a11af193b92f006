/*
 * Holds direct references to the three password fields and the save control of the profile
 * password layout, together with its LinearLayout root. Both inflate forms end in bind, which
 * looks up each view by ID in a fixed order and builds the binding only when all four are found;
 * otherwise it throws an exception that names the first missing ID.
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

import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ProfilePasswordLayoutNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsRegularEd confirmPassword;

  @NonNull
  public final PoppinsRegularEd newPassword;

  @NonNull
  public final PoppinsRegularEd oldPassword;

  @NonNull
  public final PoppinsRegularTextView passwordSave;

  private ProfilePasswordLayoutNewBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsRegularEd confirmPassword, @NonNull PoppinsRegularEd newPassword,
      @NonNull PoppinsRegularEd oldPassword, @NonNull PoppinsRegularTextView passwordSave) {
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.passwordSave = passwordSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePasswordLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePasswordLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the parent only supplies layout parameters;
    // attaching is then done by hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.profile_password_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePasswordLayoutNewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being looked up, so breaking out of this block leaves the
    // missing view's ID for the error message. For example, if confirmPassword is found but
    // newPassword is not, id stays R.id.newPassword and the message names that resource.
    missingId: {
      id = R.id.confirmPassword;
      PoppinsRegularEd confirmPassword = ViewBindings.findChildViewById(rootView, R.id.confirmPassword);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.newPassword;
      PoppinsRegularEd newPassword = ViewBindings.findChildViewById(rootView, R.id.newPassword);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      PoppinsRegularEd oldPassword = ViewBindings.findChildViewById(rootView, R.id.oldPassword);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.password_save;
      PoppinsRegularTextView passwordSave = ViewBindings.findChildViewById(rootView, R.id.password_save);
      if (passwordSave == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root type fails here
      // with a ClassCastException instead of the missing-view error.
      return new ProfilePasswordLayoutNewBinding((LinearLayout) rootView, confirmPassword,
          newPassword, oldPassword, passwordSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
