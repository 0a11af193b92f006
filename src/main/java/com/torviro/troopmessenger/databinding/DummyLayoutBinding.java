/*
 * Wraps the dummy_layout layout, whose root is a ConstraintLayout with no child views looked up,
 * so the binding offers only getRoot. inflate creates the view and passes it to bind, which checks
 * for null and casts.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.R;

public final class DummyLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DummyLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DummyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DummyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the ConstraintLayout root; attachToParent then
    // adds it to parent explicitly, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dummy_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DummyLayoutBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so without this check a null root would produce a binding whose
    // getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a ConstraintLayout.
    return new DummyLayoutBinding((ConstraintLayout) rootView);
  }
}
