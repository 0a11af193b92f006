/*
 * Binds the tabs_view layout to typed fields. inflate builds the view tree from R.layout.tabs_view
 * and hands its root to bind. bind looks up each required child by id in a fixed order and passes
 * the results to the private constructor. The root must be a LinearLayout, and it doubles as
 * rlTypelist, so rlTypelist and getRoot return the same object. If a child is absent, binding
 * stops with a NullPointerException that names the first missing id, and no partial instance is
 * returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class TabsViewBinding implements ViewBinding {
  /**
   * This is the same object as rlTypelist, because bind assigns the cast root to both fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFavouriteView;

  @NonNull
  public final ImageView ivGroupView;

  @NonNull
  public final ImageView ivRecentView;

  @NonNull
  public final ImageView ivUserView;

  @NonNull
  public final RelativeLayout rlFavouriteTab;

  @NonNull
  public final RelativeLayout rlGroupTab;

  @NonNull
  public final RelativeLayout rlRecentTab;

  /**
   * This field is not found by id. It holds the root view itself, so nothing in bind can report it
   * missing.
   */
  @NonNull
  public final LinearLayout rlTypelist;

  @NonNull
  public final RelativeLayout rlUserTab;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so none of the
   * arguments is null.
   */
  private TabsViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFavouriteView,
      @NonNull ImageView ivGroupView, @NonNull ImageView ivRecentView,
      @NonNull ImageView ivUserView, @NonNull RelativeLayout rlFavouriteTab,
      @NonNull RelativeLayout rlGroupTab, @NonNull RelativeLayout rlRecentTab,
      @NonNull LinearLayout rlTypelist, @NonNull RelativeLayout rlUserTab) {
    this.rootView = rootView;
    this.ivFavouriteView = ivFavouriteView;
    this.ivGroupView = ivGroupView;
    this.ivRecentView = ivRecentView;
    this.ivUserView = ivUserView;
    this.rlFavouriteTab = rlFavouriteTab;
    this.rlGroupTab = rlGroupTab;
    this.rlRecentTab = rlRecentTab;
    this.rlTypelist = rlTypelist;
    this.rlUserTab = rlUserTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. Attaching is done separately
    // below, so bind always receives the layout's own root rather than the parent. If
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.tabs_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsViewBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivFavouriteView;
      // findChildViewById searches the views below rootView and returns null when the id is not
      // found. The type of the result comes from the variable it is assigned to.
      ImageView ivFavouriteView = ViewBindings.findChildViewById(rootView, id);
      if (ivFavouriteView == null) {
        break missingId;
      }

      id = R.id.ivGroupView;
      ImageView ivGroupView = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupView == null) {
        break missingId;
      }

      id = R.id.ivRecentView;
      ImageView ivRecentView = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentView == null) {
        break missingId;
      }

      id = R.id.ivUserView;
      ImageView ivUserView = ViewBindings.findChildViewById(rootView, id);
      if (ivUserView == null) {
        break missingId;
      }

      id = R.id.rlFavouriteTab;
      RelativeLayout rlFavouriteTab = ViewBindings.findChildViewById(rootView, id);
      if (rlFavouriteTab == null) {
        break missingId;
      }

      id = R.id.rlGroupTab;
      RelativeLayout rlGroupTab = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupTab == null) {
        break missingId;
      }

      id = R.id.rlRecentTab;
      RelativeLayout rlRecentTab = ViewBindings.findChildViewById(rootView, id);
      if (rlRecentTab == null) {
        break missingId;
      }

      // This step does no lookup and cannot fail. id still holds rlRecentTab's id, but it is
      // reassigned before the next check, so the error message stays accurate.
      LinearLayout rlTypelist = (LinearLayout) rootView;

      id = R.id.rlUserTab;
      RelativeLayout rlUserTab = ViewBindings.findChildViewById(rootView, id);
      if (rlUserTab == null) {
        break missingId;
      }

      return new TabsViewBinding((LinearLayout) rootView, ivFavouriteView, ivGroupView, ivRecentView,
          ivUserView, rlFavouriteTab, rlGroupTab, rlRecentTab, rlTypelist, rlUserTab);
    }
    // Turns the numeric id into its full resource name. For example, a layout without rlUserTab
    // passes the first seven lookups and leaves id set to R.id.rlUserTab, so the message ends with
    // that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
