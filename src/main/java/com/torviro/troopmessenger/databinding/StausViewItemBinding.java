/*
 * Binds the staus_view_item layout: bind finds a check mark image, two text views, an inner
 * RelativeLayout and an included divider under the RelativeLayout root, and the inflate overloads
 * create that tree and pass it to bind. The divider is found as a plain View and wrapped in its
 * own DividerHorizontalBinding, so that field holds a binding rather than a view. The item field
 * is the root itself, not a child found by id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class StausViewItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkMark;

  /**
   * Holds a binding object for the included divider, not the divider View itself.
   */
  @NonNull
  public final DividerHorizontalBinding horizontalView;

  /**
   * Same object as rootView, so item and getRoot() refer to one view.
   */
  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final RelativeLayout topViews;

  @NonNull
  public final TextView tvStatusColor;

  @NonNull
  public final TextView tvStatusName;

  private StausViewItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkMark,
      @NonNull DividerHorizontalBinding horizontalView, @NonNull RelativeLayout item,
      @NonNull RelativeLayout topViews, @NonNull TextView tvStatusColor,
      @NonNull TextView tvStatusName) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.horizontalView = horizontalView;
    this.item = item;
    this.topViews = topViews;
    this.tvStatusColor = tvStatusColor;
    this.tvStatusName = tvStatusName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StausViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StausViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching happens below so bind receives this root
    // rather than the parent.
    View root = inflater.inflate(R.layout.staus_view_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StausViewItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkMark;
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.horizontalView;
      View horizontalView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalView == null) {
        break missingId;
      }
      // Runs before topViews and the two text views are looked up, so anything the nested bind
      // rejects surfaces before those checks.
      DividerHorizontalBinding binding_horizontalView = DividerHorizontalBinding.bind(horizontalView);

      // No id lookup for item: the root is cast and reused, so this step can only fail through the
      // cast.
      RelativeLayout item = (RelativeLayout) rootView;

      id = R.id.topViews;
      RelativeLayout topViews = ViewBindings.findChildViewById(rootView, id);
      if (topViews == null) {
        break missingId;
      }

      id = R.id.tvStatusColor;
      TextView tvStatusColor = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusColor == null) {
        break missingId;
      }

      id = R.id.tvStatusName;
      TextView tvStatusName = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusName == null) {
        break missingId;
      }

      return new StausViewItemBinding((RelativeLayout) rootView, checkMark, binding_horizontalView,
          item, topViews, tvStatusColor, tvStatusName);
    }
    // id holds the last id tried, which is the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
