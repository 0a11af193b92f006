/*
 * Binds one schedule row from cc_schedule_item, whose root is a RelativeLayout, to twelve typed
 * child references. inflate creates the row under an optional parent and hands it to bind. bind
 * looks up the children in declaration order and stops at the first that is absent, throwing with
 * its resource name; otherwise it builds the instance through the private constructor. The
 * children are five image views, two layouts and five fields typed as plain TextView, so any
 * TextView subclass in the layout satisfies the text lookups.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CcScheduleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCCUserStatus;

  @NonNull
  public final ImageView ivCClogo;

  /**
   * ivMaybeView, ivNoView and ivYesView are three separate required images; bind checks them in
   * that order, so if only ivNoView is absent the error names ivNoView.
   */
  @NonNull
  public final ImageView ivMaybeView;

  @NonNull
  public final ImageView ivNoView;

  @NonNull
  public final ImageView ivYesView;

  @NonNull
  public final LinearLayout llCCDate;

  /**
   * Typed as ConstraintLayout, unlike llCCDate, which is a LinearLayout; a llOptions element of
   * another type in the layout makes the assignment in bind throw a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llOptions;

  /**
   * The five text fields are declared as TextView, so callers get only TextView methods on them
   * without a cast.
   */
  @NonNull
  public final TextView tvCCDate;

  @NonNull
  public final TextView tvCCMonth;

  @NonNull
  public final TextView tvCCTitle;

  @NonNull
  public final TextView tvCcTime;

  @NonNull
  public final TextView tvMeetingCount;

  /**
   * Private, so a row binding exists only after bind has found all twelve children.
   */
  private CcScheduleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCCUserStatus, @NonNull ImageView ivCClogo,
      @NonNull ImageView ivMaybeView, @NonNull ImageView ivNoView, @NonNull ImageView ivYesView,
      @NonNull LinearLayout llCCDate, @NonNull ConstraintLayout llOptions,
      @NonNull TextView tvCCDate, @NonNull TextView tvCCMonth, @NonNull TextView tvCCTitle,
      @NonNull TextView tvCcTime, @NonNull TextView tvMeetingCount) {
    this.rootView = rootView;
    this.ivCCUserStatus = ivCCUserStatus;
    this.ivCClogo = ivCClogo;
    this.ivMaybeView = ivMaybeView;
    this.ivNoView = ivNoView;
    this.ivYesView = ivYesView;
    this.llCCDate = llCCDate;
    this.llOptions = llOptions;
    this.tvCCDate = tvCCDate;
    this.tvCCMonth = tvCCMonth;
    this.tvCCTitle = tvCCTitle;
    this.tvCcTime = tvCcTime;
    this.tvMeetingCount = tvMeetingCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returned as RelativeLayout, the type bind casts the root to.
    return rootView;
  }

  @NonNull
  public static CcScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CcScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false, so parent only supplies layout params and the returned view is the
    // row's own root.
    View root = inflater.inflate(R.layout.cc_schedule_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this line throws a
      // NullPointerException before any lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CcScheduleItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Example: if the layout had every child except tvCcTime, ten lookups would pass, the eleventh
    // would break with id holding R.id.tvCcTime, and tvMeetingCount would never be searched for.
    missingId: {
      id = R.id.ivCCUserStatus;
      // findChildViewById does not match the root itself and returns null for a root that is not a
      // ViewGroup, so such a root is reported as missing ivCCUserStatus.
      ImageView ivCCUserStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivCCUserStatus == null) {
        break missingId;
      }

      id = R.id.ivCClogo;
      ImageView ivCClogo = ViewBindings.findChildViewById(rootView, id);
      if (ivCClogo == null) {
        break missingId;
      }

      id = R.id.ivMaybeView;
      ImageView ivMaybeView = ViewBindings.findChildViewById(rootView, id);
      if (ivMaybeView == null) {
        break missingId;
      }

      id = R.id.ivNoView;
      ImageView ivNoView = ViewBindings.findChildViewById(rootView, id);
      if (ivNoView == null) {
        break missingId;
      }

      id = R.id.ivYesView;
      ImageView ivYesView = ViewBindings.findChildViewById(rootView, id);
      if (ivYesView == null) {
        break missingId;
      }

      id = R.id.llCCDate;
      LinearLayout llCCDate = ViewBindings.findChildViewById(rootView, id);
      if (llCCDate == null) {
        break missingId;
      }

      id = R.id.llOptions;
      ConstraintLayout llOptions = ViewBindings.findChildViewById(rootView, id);
      if (llOptions == null) {
        break missingId;
      }

      id = R.id.tvCCDate;
      TextView tvCCDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCCDate == null) {
        break missingId;
      }

      id = R.id.tvCCMonth;
      TextView tvCCMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCCMonth == null) {
        break missingId;
      }

      id = R.id.tvCCTitle;
      TextView tvCCTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCCTitle == null) {
        break missingId;
      }

      id = R.id.tvCcTime;
      TextView tvCcTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCcTime == null) {
        break missingId;
      }

      id = R.id.tvMeetingCount;
      TextView tvMeetingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingCount == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws a ClassCastException if
      // the row's root is not a RelativeLayout.
      return new CcScheduleItemBinding((RelativeLayout) rootView, ivCCUserStatus, ivCClogo,
          ivMaybeView, ivNoView, ivYesView, llCCDate, llOptions, tvCCDate, tvCCMonth, tvCCTitle,
          tvCcTime, tvMeetingCount);
    }
    // Resolves the failed id to its package:type/entry name, such as one ending in id/tvCcTime in
    // the example above, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
