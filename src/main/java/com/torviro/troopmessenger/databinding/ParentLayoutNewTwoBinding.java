/*
 * Binds the parent_layout_new_two layout, whose root is a LinearLayout with no looked-up children.
 * inflate creates the tree and passes the root to bind. bind checks the root for null, casts it,
 * and stores that one object both as the private root and as the public parentLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.R;

public final class ParentLayoutNewTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout parentLayout;

  private ParentLayoutNewTwoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentLayout) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParentLayoutNewTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParentLayoutNewTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned; the parent only supplies layout
    // params, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.parent_layout_new_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParentLayoutNewTwoBinding bind(@NonNull View rootView) {
    // With no child views to look up, a null root is the only input rejected here, via
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // parentLayout is the root itself, so it and getRoot return the same object; a root of another
    // type throws ClassCastException.
    LinearLayout parentLayout = (LinearLayout) rootView;

    return new ParentLayoutNewTwoBinding((LinearLayout) rootView, parentLayout);
  }
}
