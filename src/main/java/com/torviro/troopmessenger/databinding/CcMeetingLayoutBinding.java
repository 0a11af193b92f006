/*
 * Binds the cc_meeting_layout root and its five children: a bottom LinearLayout, a top
 * RelativeLayout, a TabLayout, an ImageView and a ViewPager. inflate builds the view tree without
 * attaching it, attaches it by hand when asked, then passes the root to bind, which checks each
 * child in turn and throws on the first absent one.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class CcMeetingLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final RelativeLayout rlTopView;

  /**
   * tabs and viewPger are only bound here; nothing in this class connects the tabs to the pager's
   * pages.
   */
  @NonNull
  public final TabLayout tabs;

  /**
   * Bound as an ImageView, so the layout must declare an image view under the tvLogo id or bind
   * throws a ClassCastException.
   */
  @NonNull
  public final ImageView tvLogo;

  @NonNull
  public final ViewPager viewPger;

  private CcMeetingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llBottomView, @NonNull RelativeLayout rlTopView,
      @NonNull TabLayout tabs, @NonNull ImageView tvLogo, @NonNull ViewPager viewPger) {
    this.rootView = rootView;
    this.llBottomView = llBottomView;
    this.rlTopView = rlTopView;
    this.tabs = tabs;
    this.tvLogo = tvLogo;
    this.viewPger = viewPger;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CcMeetingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CcMeetingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root out of parent until addView below, while still letting parent
    // shape the root's layout params.
    View root = inflater.inflate(R.layout.cc_meeting_layout, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CcMeetingLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Five lookups in field order; if both tabs and viewPger are absent, the reported id is tabs,
    // the earlier one.
    missingId: {
      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.rlTopView;
      RelativeLayout rlTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTopView == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tvLogo;
      ImageView tvLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvLogo == null) {
        break missingId;
      }

      id = R.id.viewPger;
      ViewPager viewPger = ViewBindings.findChildViewById(rootView, id);
      if (viewPger == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the inflated root is another type, even when all
      // five children are present.
      return new CcMeetingLayoutBinding((ConstraintLayout) rootView, llBottomView, rlTopView, tabs,
          tvLogo, viewPger);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
