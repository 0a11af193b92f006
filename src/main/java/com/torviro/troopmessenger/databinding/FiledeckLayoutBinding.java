/*
 * Binds the filedeck_layout screen: a RelativeLayout root containing two action bars, a bottom
 * bar, a TabLayout and a ViewPager for file pages. bind resolves five ids in order and either
 * returns a binding with all five set or throws naming the first one not found. The inflate
 * overloads differ only in whether a parent is supplied and whether the root is attached to it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.R;

public final class FiledeckLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clDeckActionBar;

  @NonNull
  public final LinearLayout llBottomView;

  /**
   * The id name rlActionBar also appears in FiledeckFilesLayoutBinding; each bind searches only
   * under its own root, so the two lookups do not interfere.
   */
  @NonNull
  public final RelativeLayout rlActionBar;

  /**
   * The tabs and the pager are both held here, but nothing in this binding links them; any pairing
   * of tabs to pages must be set up by the code using the binding.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager vpFilesPager;

  private FiledeckLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clDeckActionBar, @NonNull LinearLayout llBottomView,
      @NonNull RelativeLayout rlActionBar, @NonNull TabLayout tabs,
      @NonNull ViewPager vpFilesPager) {
    this.rootView = rootView;
    this.clDeckActionBar = clDeckActionBar;
    this.llBottomView = llBottomView;
    this.rlActionBar = rlActionBar;
    this.tabs = tabs;
    this.vpFilesPager = vpFilesPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiledeckLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the returned root is detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiledeckLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.filedeck_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiledeckLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if tabs is missing, id is R.id.tabs when the block exits, vpFilesPager is never
    // checked, and the message names tabs.
    missingId: {
      id = R.id.clDeckActionBar;
      ConstraintLayout clDeckActionBar = ViewBindings.findChildViewById(rootView, id);
      if (clDeckActionBar == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBar == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.vpFilesPager;
      ViewPager vpFilesPager = ViewBindings.findChildViewById(rootView, id);
      if (vpFilesPager == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five lookups have succeeded, so a wrong
      // root type fails with ClassCastException at this point.
      return new FiledeckLayoutBinding((RelativeLayout) rootView, clDeckActionBar, llBottomView,
          rlActionBar, tabs, vpFilesPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
