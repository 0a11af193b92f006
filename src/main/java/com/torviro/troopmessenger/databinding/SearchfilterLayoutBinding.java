/*
 * Gives typed, non-null access to the views of R.layout.searchfilter_layout. inflate builds the
 * tree, and bind looks up five ImageView children by id in a fixed order. llFilterViews is taken
 * from the root LinearLayout itself rather than searched for. bind returns a binding holding all
 * of them, or throws naming the first missing id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class SearchfilterLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeactivatedView;

  @NonNull
  public final ImageView ivGroupView;

  @NonNull
  public final ImageView ivMessageView;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivUserView;

  @NonNull
  public final LinearLayout llFilterViews;

  /**
   * Private, so every instance comes from bind, after all five image lookups have returned
   * non-null.
   */
  private SearchfilterLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDeactivatedView, @NonNull ImageView ivGroupView,
      @NonNull ImageView ivMessageView, @NonNull ImageView ivOrangeMemberView,
      @NonNull ImageView ivUserView, @NonNull LinearLayout llFilterViews) {
    this.rootView = rootView;
    this.ivDeactivatedView = ivDeactivatedView;
    this.ivGroupView = ivGroupView;
    this.ivMessageView = ivMessageView;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivUserView = ivUserView;
    this.llFilterViews = llFilterViews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchfilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchfilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only lends layout parameters. Attaching is left to
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.searchfilter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchfilterLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first miss. If iv_group_view and iv_user_view are both absent, only
    // iv_group_view is reported.
    missingId: {
      id = R.id.iv_deactivated_view;
      ImageView ivDeactivatedView = ViewBindings.findChildViewById(rootView, id);
      if (ivDeactivatedView == null) {
        break missingId;
      }

      id = R.id.iv_group_view;
      ImageView ivGroupView = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupView == null) {
        break missingId;
      }

      id = R.id.iv_message_view;
      ImageView ivMessageView = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageView == null) {
        break missingId;
      }

      id = R.id.iv_orange_member_view;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.iv_user_view;
      ImageView ivUserView = ViewBindings.findChildViewById(rootView, id);
      if (ivUserView == null) {
        break missingId;
      }

      // llFilterViews is the root itself, so llFilterViews and getRoot() return the same object.
      // Because no lookup is made for it, it can never trigger the missing-view error.
      LinearLayout llFilterViews = (LinearLayout) rootView;

      // Both casts require a LinearLayout root. Any other root type fails with ClassCastException
      // rather than the missing-view message.
      return new SearchfilterLayoutBinding((LinearLayout) rootView, ivDeactivatedView, ivGroupView,
          ivMessageView, ivOrangeMemberView, ivUserView, llFilterViews);
    }
    // Worked case: if the first four image views are found but iv_user_view is not, id is
    // R.id.iv_user_view. The message then ends with that id's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
