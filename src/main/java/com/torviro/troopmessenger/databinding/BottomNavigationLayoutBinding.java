/*
 * Binds bottom_navigation_layout, whose root, a HorizontalScrollView, is itself the only exposed
 * view; bind performs no child lookups, so it can fail only on a null or wrongly typed root.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.R;

public final class BottomNavigationLayoutBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Same object as the root: bind casts rootView rather than searching its children.
   */
  @NonNull
  public final HorizontalScrollView hsBottomView;

  private BottomNavigationLayoutBinding(@NonNull HorizontalScrollView rootView,
      @NonNull HorizontalScrollView hsBottomView) {
    this.rootView = rootView;
    this.hsBottomView = hsBottomView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_navigation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationLayoutBinding bind(@NonNull View rootView) {
    // With no lookups to catch a bad argument, this explicit check makes a null root fail here
    // with the message rootView; without it, null would pass through the cast unchanged, since
    // casting null succeeds in Java.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    HorizontalScrollView hsBottomView = (HorizontalScrollView) rootView;

    return new BottomNavigationLayoutBinding((HorizontalScrollView) rootView, hsBottomView);
  }
}
