/*
 * Wraps the item_forward_forkout_mine_view layout, whose LinearLayout root holds two image views
 * that bind finds by id. Callers get an instance from inflate, which inflates and optionally
 * attaches before calling bind, or from bind on an existing root. Bind throws a
 * NullPointerException naming the first image view it cannot find.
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

public final class ItemForwardForkoutMineViewBinding implements ViewBinding {
  /**
   * Exposed through getRoot; rlReadReceipt refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReadReceipt;

  @NonNull
  public final ImageView ivRespondLater;

  @NonNull
  public final LinearLayout rlReadReceipt;

  /**
   * Private; only bind calls it, and only with non-null views.
   */
  private ItemForwardForkoutMineViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivReadReceipt, @NonNull ImageView ivRespondLater,
      @NonNull LinearLayout rlReadReceipt) {
    this.rootView = rootView;
    this.ivReadReceipt = ivReadReceipt;
    this.ivRespondLater = ivRespondLater;
    this.rlReadReceipt = rlReadReceipt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForwardForkoutMineViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForwardForkoutMineViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return the layout root, not the parent; the parent
    // still sets layout parameters.
    View root = inflater.inflate(R.layout.item_forward_forkout_mine_view, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForwardForkoutMineViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means a break leaves the missing view's id behind.
    // ivReadReceipt is checked before ivRespondLater, so if both are absent the message names
    // ivReadReceipt.
    missingId: {
      id = R.id.ivReadReceipt;
      // The search runs over the children of rootView and returns null if none carries the id.
      ImageView ivReadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReadReceipt == null) {
        break missingId;
      }

      id = R.id.ivRespondLater;
      ImageView ivRespondLater = ViewBindings.findChildViewById(rootView, id);
      if (ivRespondLater == null) {
        break missingId;
      }

      // The root carries this id, so it is cast, not searched. A non-LinearLayout root fails here
      // with a ClassCastException.
      LinearLayout rlReadReceipt = (LinearLayout) rootView;

      return new ItemForwardForkoutMineViewBinding((LinearLayout) rootView, ivReadReceipt,
          ivRespondLater, rlReadReceipt);
    }
    // Reached only after a break. The id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
