/*
 * Wraps the item_forward_forkout_others_view layout: a RelativeLayout root and two image views
 * that bind locates by id. Both inflate overloads inflate the layout, attach it if asked, and
 * finish in bind. Bind returns a complete instance or throws a NullPointerException naming the
 * absent view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemForwardForkoutOthersViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; rlReadReceipt is the very same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivReadReceipt;

  @NonNull
  public final ImageView ivRespondLater;

  @NonNull
  public final RelativeLayout rlReadReceipt;

  /**
   * Only bind constructs instances, after confirming that each view is present.
   */
  private ItemForwardForkoutOthersViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivReadReceipt, @NonNull ImageView ivRespondLater,
      @NonNull RelativeLayout rlReadReceipt) {
    this.rootView = rootView;
    this.ivReadReceipt = ivReadReceipt;
    this.ivRespondLater = ivRespondLater;
    this.rlReadReceipt = rlReadReceipt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForwardForkoutOthersViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root's layout parameters come from the layout
    // alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForwardForkoutOthersViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root rather than the parent. The
    // parent, when given, still shapes the layout parameters.
    View root = inflater.inflate(R.layout.item_forward_forkout_others_view, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForwardForkoutOthersViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated ahead of every search, so whichever lookup breaks out leaves its own id for
    // the error. The lookups run ivReadReceipt first, then ivRespondLater.
    missingId: {
      id = R.id.ivReadReceipt;
      // Looks only among rootView's children and gives null when the id is not found there.
      ImageView ivReadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReadReceipt == null) {
        break missingId;
      }

      id = R.id.ivRespondLater;
      ImageView ivRespondLater = ViewBindings.findChildViewById(rootView, id);
      if (ivRespondLater == null) {
        break missingId;
      }

      // The root itself is this view. Casting a root of any other type throws a
      // ClassCastException.
      RelativeLayout rlReadReceipt = (RelativeLayout) rootView;

      return new ItemForwardForkoutOthersViewBinding((RelativeLayout) rootView, ivReadReceipt,
          ivRespondLater, rlReadReceipt);
    }
    // Reached through a break only. getResourceName renders the id as a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
