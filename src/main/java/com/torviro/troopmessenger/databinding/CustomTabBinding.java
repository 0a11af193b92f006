/*
 * Wraps the custom_tab layout, whose root is itself a PoppinsMediumTextView, so the binding has no
 * children to look up. inflate hands the root to bind, which only checks it for null and casts it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

import java.util.Objects;

/**
 * Class for inflating and binding to the layout file "custom_tab".
 */
public final class CustomTabBinding implements ViewBinding {
  @NonNull
  private final PoppinsMediumTextView rootView;

  @NonNull
  public final PoppinsMediumTextView tabName;

  private CustomTabBinding(@NonNull PoppinsMediumTextView rootView,
      @NonNull PoppinsMediumTextView tabName) {
    this.rootView = rootView;
    this.tabName = tabName;
  }

  @Override
  @NonNull
  public PoppinsMediumTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand only when asked; parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.custom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView for a null argument, before the casts
    // run.
    Objects.requireNonNull(rootView, "rootView");

    // tabName and the root are one object, so changing either changes the same text view; a root
    // of another type throws ClassCastException here.
    PoppinsMediumTextView tabName = (PoppinsMediumTextView) rootView;

    return new CustomTabBinding((PoppinsMediumTextView) rootView, tabName);
  }
}
