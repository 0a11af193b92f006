/*
 * Binds the dialog_finger_lock_screeen layout, whose RelativeLayout root must contain an ImageView
 * with the finger_icon id. inflate builds the tree and calls bind, which checks for that one child
 * and wraps root and child in a binding; getRoot returns the root for use as the dialog's content.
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

import com.torviro.troopmessenger.R;

public final class DialogFingerLockScreeenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fingerIcon;

  private DialogFingerLockScreeenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fingerIcon) {
    this.rootView = rootView;
    this.fingerIcon = fingerIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFingerLockScreeenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFingerLockScreeenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the one-argument inflate the parent is null, so the root gets no layout params from a
    // parent at this point.
    View root = inflater.inflate(R.layout.dialog_finger_lock_screeen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFingerLockScreeenBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.finger_icon;
      ImageView fingerIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerIcon == null) {
        break missingId;
      }

      // Reached only when fingerIcon was found; the RelativeLayout cast throws ClassCastException
      // if the layout's root is another type.
      return new DialogFingerLockScreeenBinding((RelativeLayout) rootView, fingerIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
