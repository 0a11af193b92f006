/*
 * Gives typed access to the item_message_filter_header layout: a RelativeLayout root with two
 * child views, filterHeader and underlineView. The inflate overloads build the view tree and pass
 * it to bind. bind looks up both children in order and either returns a full binding or throws
 * naming the first ID it could not find.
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

import com.torviro.troopmessenger.R;

public final class ItemMessageFilterHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View; any widget-specific behavior needs a cast by the caller.
   */
  @NonNull
  public final View filterHeader;

  @NonNull
  public final View underlineView;

  private ItemMessageFilterHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull View filterHeader, @NonNull View underlineView) {
    this.rootView = rootView;
    this.filterHeader = filterHeader;
    this.underlineView = underlineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container turns the root's layout_ attributes into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. attachToParent true also requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.item_message_filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageFilterHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // filterHeader is checked first. If both views were missing, the exception would name
      // filterHeader.
      id = R.id.filterHeader;
      View filterHeader = ViewBindings.findChildViewById(rootView, id);
      if (filterHeader == null) {
        break missingId;
      }

      id = R.id.underlineView;
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after both lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new ItemMessageFilterHeaderBinding((RelativeLayout) rootView, filterHeader,
          underlineView);
    }
    // Reached only by a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
