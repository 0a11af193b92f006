/*
 * Gives typed, non-null access to three PoppinsRegularTextView children of
 * R.layout.search_filter_option_menu. inflate builds the tree and hands its root to bind. bind
 * looks up actionBridgeCall, actionFilter and actionSearch by id in that order, and returns a
 * binding holding all three or throws naming the first absent id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class SearchFilterOptionMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsRegularTextView actionBridgeCall;

  @NonNull
  public final PoppinsRegularTextView actionFilter;

  @NonNull
  public final PoppinsRegularTextView actionSearch;

  /**
   * Private, so instances only come from bind, once all three lookups have succeeded.
   */
  private SearchFilterOptionMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsRegularTextView actionBridgeCall,
      @NonNull PoppinsRegularTextView actionFilter, @NonNull PoppinsRegularTextView actionSearch) {
    this.rootView = rootView;
    this.actionBridgeCall = actionBridgeCall;
    this.actionFilter = actionFilter;
    this.actionSearch = actionSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFilterOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFilterOptionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only lends layout parameters. The addView below
    // attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.search_filter_option_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFilterOptionMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Only the first missing id in this order is reported. If both actionFilter and actionSearch
    // are absent, the message names actionFilter.
    missingId: {
      id = R.id.actionBridgeCall;
      PoppinsRegularTextView actionBridgeCall = ViewBindings.findChildViewById(rootView, id);
      if (actionBridgeCall == null) {
        break missingId;
      }

      id = R.id.actionFilter;
      PoppinsRegularTextView actionFilter = ViewBindings.findChildViewById(rootView, id);
      if (actionFilter == null) {
        break missingId;
      }

      id = R.id.actionSearch;
      PoppinsRegularTextView actionSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionSearch == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. Another root type fails here with
      // ClassCastException instead of the missing-view message.
      return new SearchFilterOptionMenuBinding((ConstraintLayout) rootView, actionBridgeCall,
          actionFilter, actionSearch);
    }
    // Worked case: if actionBridgeCall is found but actionFilter is not, id holds
    // R.id.actionFilter. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
