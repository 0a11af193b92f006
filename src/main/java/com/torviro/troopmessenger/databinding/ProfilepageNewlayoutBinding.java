/*
 * Gives typed access to a profile screen's action bar, its back, favourite and support buttons and
 * a coordinator layout, with no pager or tabs. Inflating produces the root, bind collects each
 * required child in a fixed order, and the private constructor stores them. So every public field
 * in a built binding is non-null and set once, and a child that cannot be found makes bind throw
 * rather than return a partial binding.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ProfilepageNewlayoutBinding implements ViewBinding {
  /**
   * Holds the same view as parentView; callers reach it through getRoot.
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
  public final LinearLayout parentView;

  @NonNull
  public final ImageButton supportButton;

  private ProfilepageNewlayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionBack, @NonNull RelativeLayout actionBar,
      @NonNull PoppinsMediumTextView actionLable, @NonNull CoordinatorLayout coordinateLayout,
      @NonNull ImageButton favouriteButton, @NonNull LinearLayout parentView,
      @NonNull ImageButton supportButton) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionLable = actionLable;
    this.coordinateLayout = coordinateLayout;
    this.favouriteButton = favouriteButton;
    this.parentView = parentView;
    this.supportButton = supportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilepageNewlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilepageNewlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root. Attaching, when
    // requested, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.profilepage_newlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilepageNewlayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and stop at the first null, so only one absent view is reported
    // even if several are absent.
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

      // The root cannot be found by findChildViewById, which searches descendants only, so it is
      // cast directly. It serves as parentView and, at the constructor call, as the root field.
      LinearLayout parentView = (LinearLayout) rootView;

      id = R.id.support_button;
      ImageButton supportButton = ViewBindings.findChildViewById(rootView, R.id.support_button);
      if (supportButton == null) {
        break missingId;
      }

      return new ProfilepageNewlayoutBinding((LinearLayout) rootView, actionBack, actionBar,
          actionLable, coordinateLayout, favouriteButton, parentView, supportButton);
    }
    // id still holds the value set just before the failed lookup, which getResourceName turns into
    // the name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
