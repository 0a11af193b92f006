/*
 * Binds the burnout_timeout_item layout, whose LinearLayout root holds one required
 * PoppinsRegularTextView. Only burnout_text_time is looked up. buronotSelect is not a separate
 * child but the root itself, so after bind both buronotSelect and getRoot() refer to the same
 * LinearLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class BurnoutTimeoutItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsRegularTextView burnoutTextTime;

  @NonNull
  public final LinearLayout buronotSelect;

  private BurnoutTimeoutItemBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsRegularTextView burnoutTextTime, @NonNull LinearLayout buronotSelect) {
    this.rootView = rootView;
    this.burnoutTextTime = burnoutTextTime;
    this.buronotSelect = buronotSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BurnoutTimeoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BurnoutTimeoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.burnout_timeout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BurnoutTimeoutItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.burnout_text_time;
      PoppinsRegularTextView burnoutTextTime = ViewBindings.findChildViewById(rootView, id);
      if (burnoutTextTime == null) {
        break missingId;
      }

      // No lookup or null check is needed here, since the root was passed in; the cast throws a
      // ClassCastException before the constructor runs if the root is not a LinearLayout.
      LinearLayout buronotSelect = (LinearLayout) rootView;

      return new BurnoutTimeoutItemBinding((LinearLayout) rootView, burnoutTextTime, buronotSelect);
    }
    // Reached only when burnout_text_time is missing, because it is the sole lookup that can break
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
