/*
 * Wraps the pin-message list layout so callers reach its views through fields instead of repeated
 * lookups. The layout has a ConstraintLayout root holding an empty-state image, a RecyclerView and
 * an empty-state text view, and each of these three children is exposed as a final field. Either
 * inflate overload loads R.layout.pin_message_layout_new and passes the root to bind, and bind can
 * also be called on a view that already exists. bind is the only caller of the private
 * constructor, and it returns a binding only when all three children are found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class PinMessageLayoutNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final RecyclerView rcvPinMessageList;

  @NonNull
  public final TextView tvNoDataTextView;

  private PinMessageLayoutNewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView noData,
      @NonNull RecyclerView rcvPinMessageList, @NonNull TextView tvNoDataTextView) {
    this.rootView = rootView;
    this.noData = noData;
    this.rcvPinMessageList = rcvPinMessageList;
    this.tvNoDataTextView = tvNoDataTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinMessageLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PinMessageLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and then added below only if requested, so it
    // gets the parent's layout params either way. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.pin_message_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinMessageLayoutNewBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Lookups run in field order and stop at the first null. For example, if noData is present but
    // the other two are absent, id holds R.id.rcvPinMessageList at the break, and only that view
    // is reported.
    missingId: {
      id = R.id.noData;
      ImageView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rcvPinMessageList;
      RecyclerView rcvPinMessageList = ViewBindings.findChildViewById(rootView, id);
      if (rcvPinMessageList == null) {
        break missingId;
      }

      id = R.id.tvNoDataTextView;
      TextView tvNoDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataTextView == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new PinMessageLayoutNewBinding((ConstraintLayout) rootView, noData, rcvPinMessageList,
          tvNoDataTextView);
    }
    // getResourceName returns the id in package:type/entry form, so the message ends with text
    // such as id/rcvPinMessageList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
