/*
 * Binds the filedeck_filters layout, a LinearLayout row with two tab containers, each holding an
 * icon. bind looks up four child ids and takes the root itself as llFilterTab. It returns a
 * binding only when all four are found; otherwise it throws with the name of the first missing id.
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

public final class FiledeckFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMessageView;

  @NonNull
  public final ImageView ivUserView;

  /**
   * llFilterTab is the root view itself, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout llFilterTab;

  @NonNull
  public final RelativeLayout rlMessageTab;

  @NonNull
  public final RelativeLayout rlUserFilter;

  private FiledeckFiltersBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMessageView,
      @NonNull ImageView ivUserView, @NonNull LinearLayout llFilterTab,
      @NonNull RelativeLayout rlMessageTab, @NonNull RelativeLayout rlUserFilter) {
    this.rootView = rootView;
    this.ivMessageView = ivMessageView;
    this.ivUserView = ivUserView;
    this.llFilterTab = llFilterTab;
    this.rlMessageTab = rlMessageTab;
    this.rlUserFilter = rlUserFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiledeckFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiledeckFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens next and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.filedeck_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiledeckFiltersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ids are checked in field order, so if iv_user_view is missing, id holds R.id.iv_user_view
    // when the block exits and the two tab containers are never looked up.
    missingId: {
      id = R.id.iv_message_view;
      ImageView ivMessageView = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageView == null) {
        break missingId;
      }

      id = R.id.iv_user_view;
      ImageView ivUserView = ViewBindings.findChildViewById(rootView, id);
      if (ivUserView == null) {
        break missingId;
      }

      // No lookup is made here and id keeps its previous value. A root that is not a LinearLayout
      // throws ClassCastException at this point, after the two icon lookups have passed.
      LinearLayout llFilterTab = (LinearLayout) rootView;

      id = R.id.rlMessageTab;
      RelativeLayout rlMessageTab = ViewBindings.findChildViewById(rootView, id);
      if (rlMessageTab == null) {
        break missingId;
      }

      id = R.id.rl_user_filter;
      RelativeLayout rlUserFilter = ViewBindings.findChildViewById(rootView, id);
      if (rlUserFilter == null) {
        break missingId;
      }

      // Every reference passed here is non-null, because each lookup above exits the block on
      // null.
      return new FiledeckFiltersBinding((LinearLayout) rootView, ivMessageView, ivUserView,
          llFilterTab, rlMessageTab, rlUserFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
