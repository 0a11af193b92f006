/*
 * Wraps the custom_tabs layout, whose single view is the PoppinsMediumTextView root, so no child
 * lookup takes place. inflate passes the root to bind, which checks it for null and casts it
 * twice, once for the root and once for tabName.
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
 * Class for inflating and binding to the layout file "custom_tabs".
 */
public final class CustomTabsBinding implements ViewBinding {
  @NonNull
  private final PoppinsMediumTextView rootView;

  @NonNull
  public final PoppinsMediumTextView tabName;

  private CustomTabsBinding(@NonNull PoppinsMediumTextView rootView,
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
  public static CustomTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.custom_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabsBinding bind(@NonNull View rootView) {
    // A null argument throws NullPointerException with the message rootView.
    Objects.requireNonNull(rootView, "rootView");

    // tabName is the root itself; a root of another class throws ClassCastException.
    PoppinsMediumTextView tabName = (PoppinsMediumTextView) rootView;

    return new CustomTabsBinding((PoppinsMediumTextView) rootView, tabName);
  }
}
