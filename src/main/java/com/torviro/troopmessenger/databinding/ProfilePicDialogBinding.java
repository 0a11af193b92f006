/*
 * Binds the profile picture dialog layout, a ConstraintLayout root that holds one ZoomImageView.
 * Both inflate forms funnel into bind, which requires that view to be present and otherwise throws
 * an exception carrying its resource name.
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

import com.torviro.troopmessenger.CustomView.ZoomImageView;
import com.torviro.troopmessenger.R;

public final class ProfilePicDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZoomImageView ivViewProfile;

  private ProfilePicDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZoomImageView ivViewProfile) {
    this.rootView = rootView;
    this.ivViewProfile = ivViewProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePicDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePicDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout parameters. When attachToParent
    // is true the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_pic_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePicDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivViewProfile;
      ZoomImageView ivViewProfile = ViewBindings.findChildViewById(rootView, R.id.ivViewProfile);
      if (ivViewProfile == null) {
        break missingId;
      }

      return new ProfilePicDialogBinding((ConstraintLayout) rootView, ivViewProfile);
    }
    // Reached only when the lookup above found nothing; id still holds ivViewProfile's ID, which
    // is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
