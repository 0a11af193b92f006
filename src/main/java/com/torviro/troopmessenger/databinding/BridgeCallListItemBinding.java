/*
 * Binds one bridge_call_list_item layout to typed fields, either through inflate or through bind
 * on an existing root. Ten child views are required, and bind throws on the first one missing.
 * clTopView is optional: it is looked up without a null check and may stay null, which is why its
 * field and constructor parameter are marked Nullable. Callers must null-check clTopView before
 * use, while every other field is set once bind returns.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class BridgeCallListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; no exception is raised in that case.
   */
  @Nullable
  public final ConstraintLayout clTopView;

  @NonNull
  public final ImageView ivInitiateProfilePic;

  @NonNull
  public final ImageView ivListMore;

  @NonNull
  public final ConstraintLayout llButtonsView;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvInitiatedUser;

  @NonNull
  public final TextView tvJoinBridgeCall;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserCount;

  @NonNull
  public final TextView tvtrackStartTimeLabel;

  @NonNull
  public final View underlineView;

  /**
   * Receives clTopView possibly null and the remaining views already proven non-null by bind;
   * nothing is validated here.
   */
  private BridgeCallListItemBinding(@NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout clTopView, @NonNull ImageView ivInitiateProfilePic,
      @NonNull ImageView ivListMore, @NonNull ConstraintLayout llButtonsView,
      @NonNull TextView tvCallTime, @NonNull TextView tvInitiatedUser,
      @NonNull TextView tvJoinBridgeCall, @NonNull TextView tvTitle, @NonNull TextView tvUserCount,
      @NonNull TextView tvtrackStartTimeLabel, @NonNull View underlineView) {
    this.rootView = rootView;
    this.clTopView = clTopView;
    this.ivInitiateProfilePic = ivInitiateProfilePic;
    this.ivListMore = ivListMore;
    this.llButtonsView = llButtonsView;
    this.tvCallTime = tvCallTime;
    this.tvInitiatedUser = tvInitiatedUser;
    this.tvJoinBridgeCall = tvJoinBridgeCall;
    this.tvTitle = tvTitle;
    this.tvUserCount = tvUserCount;
    this.tvtrackStartTimeLabel = tvtrackStartTimeLabel;
    this.underlineView = underlineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BridgeCallListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout_ params on the item's root are not applied during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BridgeCallListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bridge_call_list_item, parent, false);
    // attachToParent set to true with a null parent throws at addView, so the two arguments must
    // agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BridgeCallListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up with its id passed inline rather than stored in id, so its absence neither
      // triggers the break nor changes which id a later failure reports.
      ConstraintLayout clTopView = ViewBindings.findChildViewById(rootView, R.id.clTopView);

      // From here on each id is recorded before its lookup; if tvTitle were the first missing
      // view, id would hold R.id.tvTitle when the block is left, and the exception would name it.
      id = R.id.ivInitiateProfilePic;
      ImageView ivInitiateProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (ivInitiateProfilePic == null) {
        break missingId;
      }

      id = R.id.ivListMore;
      ImageView ivListMore = ViewBindings.findChildViewById(rootView, id);
      if (ivListMore == null) {
        break missingId;
      }

      id = R.id.llButtonsView;
      ConstraintLayout llButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsView == null) {
        break missingId;
      }

      id = R.id.tvCallTime;
      TextView tvCallTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTime == null) {
        break missingId;
      }

      id = R.id.tvInitiatedUser;
      TextView tvInitiatedUser = ViewBindings.findChildViewById(rootView, id);
      if (tvInitiatedUser == null) {
        break missingId;
      }

      id = R.id.tvJoinBridgeCall;
      TextView tvJoinBridgeCall = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinBridgeCall == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserCount;
      TextView tvUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCount == null) {
        break missingId;
      }

      id = R.id.tvtrackStartTimeLabel;
      TextView tvtrackStartTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvtrackStartTimeLabel == null) {
        break missingId;
      }

      id = R.id.underlineView;
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // Passes clTopView through as found, null included; the root must be a ConstraintLayout or
      // this cast throws.
      return new BridgeCallListItemBinding((ConstraintLayout) rootView, clTopView,
          ivInitiateProfilePic, ivListMore, llButtonsView, tvCallTime, tvInitiatedUser,
          tvJoinBridgeCall, tvTitle, tvUserCount, tvtrackStartTimeLabel, underlineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
