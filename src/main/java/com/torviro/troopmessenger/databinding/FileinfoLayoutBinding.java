/*
 * Binds the file info layout: a TabLayout and a ViewPager under a RelativeLayout root. The inflate
 * overloads hand the inflated root to bind, which requires both children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.R;

public final class FileinfoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager vpFilesPager;

  private FileinfoLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout tabs,
      @NonNull ViewPager vpFilesPager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.vpFilesPager = vpFilesPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileinfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileinfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It inflates without attaching so that the returned root is this layout's own view, then adds
    // it to the parent only when asked.
    View root = inflater.inflate(R.layout.fileinfo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileinfoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The tabs are checked before the pager, so if both are absent, the error names the tabs id.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.vp_files_pager;
      ViewPager vpFilesPager = ViewBindings.findChildViewById(rootView, id);
      if (vpFilesPager == null) {
        break missingId;
      }

      // The root is cast without a check, so it must be a RelativeLayout.
      return new FileinfoLayoutBinding((RelativeLayout) rootView, tabs, vpFilesPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
