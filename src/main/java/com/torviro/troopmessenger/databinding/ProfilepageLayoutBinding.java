/*
 * Gives typed access to a profile screen's views, including back, favourite and support buttons, a
 * tab strip and a pager. Either inflate overload builds the tree from the layout resource and
 * hands the root to bind. bind looks up each required child in a fixed order and passes them to
 * the private constructor, the only way to make an instance. So every public field in an existing
 * binding is set once and non-null, and if a child is absent, bind throws and returns no binding.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ProfilepageLayoutBinding implements ViewBinding {
  /**
   * Same object as parentView, since bind passes the root for both; callers reach it through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final CoordinatorLayout coordinateLayout;

  @NonNull
  public final ImageButton favouriteButton;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final ImageButton supportButton;

  @NonNull
  public final TabLayout tabs;

  private ProfilepageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionBack,
      @NonNull RelativeLayout actionBar, @NonNull PoppinsMediumTextView actionLable,
      @NonNull CoordinatorLayout coordinateLayout, @NonNull ImageButton favouriteButton,
      @NonNull ViewPager pager, @NonNull LinearLayout parentView,
      @NonNull ImageButton supportButton, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionLable = actionLable;
    this.coordinateLayout = coordinateLayout;
    this.favouriteButton = favouriteButton;
    this.pager = pager;
    this.parentView = parentView;
    this.supportButton = supportButton;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilepageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilepageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params for the root. Attaching is done by
    // addView below, so bind always gets the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.profilepage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilepageLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each step sets id before its lookup, so at a break id names the view not found. For example,
    // if actionBack is found but the next lookup returns null, the message names that second view.
    missingId: {
      id = 2131361928;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, 2131361928);
      if (actionBack == null) {
        break missingId;
      }

      id = com.opensooq.supernova.gligar.R.id.actionBar;
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, com.opensooq.supernova.gligar.R.id.actionBar);
      if (actionBar == null) {
        break missingId;
      }

      id = 2131361956;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, 2131361956);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.coordinate_layout;
      CoordinatorLayout coordinateLayout = ViewBindings.findChildViewById(rootView, R.id.coordinate_layout);
      if (coordinateLayout == null) {
        break missingId;
      }

      id = R.id.favourite_button;
      ImageButton favouriteButton = ViewBindings.findChildViewById(rootView, R.id.favourite_button);
      if (favouriteButton == null) {
        break missingId;
      }

      id = 2131363373;
      ViewPager pager = ViewBindings.findChildViewById(rootView, 2131363373);
      if (pager == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root itself is taken by cast. A
      // root that is not a LinearLayout throws ClassCastException here instead of the missing-view
      // error.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.support_button;
      ImageButton supportButton = ViewBindings.findChildViewById(rootView, R.id.support_button);
      if (supportButton == null) {
        break missingId;
      }

      id = 2131363994;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, 2131363994);
      if (tabs == null) {
        break missingId;
      }

      return new ProfilepageLayoutBinding((LinearLayout) rootView, actionBack, actionBar,
          actionLable, coordinateLayout, favouriteButton, pager, parentView, supportButton, tabs);
    }
    // Reached only by a break. getResourceName turns the id into its full resource name, and
    // itself throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
