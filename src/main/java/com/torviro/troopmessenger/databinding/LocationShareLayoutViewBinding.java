/*
 * Binds the views of the location_share_layout_view layout to typed, non-null fields. These are a
 * LinearLayout, three image views, two RelativeLayouts, a RecyclerView and a title text view.
 * inflate creates the tree and calls bind. bind finds all eight children by ID in a fixed order
 * and throws on the first missing one, naming it by resource name. Unlike the root-backed fields
 * in the other bindings, every field here except rootView comes from a lookup, and the root is
 * cast only when the object is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class LocationShareLayoutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by ID among the root's descendants, not the root itself.
   */
  @NonNull
  public final LinearLayout firstView;

  @NonNull
  public final ImageView ibShareLocationCancel;

  @NonNull
  public final ImageView ibShareLocationStart;

  @NonNull
  public final ImageView ivShareLocationInfo;

  @NonNull
  public final RelativeLayout rlShareLocationCancle;

  @NonNull
  public final RelativeLayout rlShareLocationStart;

  /**
   * Only the view is bound. Adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView shareLocationTimeRecyclerview;

  @NonNull
  public final PoppinsMediumTextView tvShareLocationTitle;

  /**
   * Private, so bind is the only caller, and it calls this only when all eight lookups succeeded.
   */
  private LocationShareLayoutViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout firstView, @NonNull ImageView ibShareLocationCancel,
      @NonNull ImageView ibShareLocationStart, @NonNull ImageView ivShareLocationInfo,
      @NonNull RelativeLayout rlShareLocationCancle, @NonNull RelativeLayout rlShareLocationStart,
      @NonNull RecyclerView shareLocationTimeRecyclerview,
      @NonNull PoppinsMediumTextView tvShareLocationTitle) {
    this.rootView = rootView;
    this.firstView = firstView;
    this.ibShareLocationCancel = ibShareLocationCancel;
    this.ibShareLocationStart = ibShareLocationStart;
    this.ivShareLocationInfo = ivShareLocationInfo;
    this.rlShareLocationCancle = rlShareLocationCancle;
    this.rlShareLocationStart = rlShareLocationStart;
    this.shareLocationTimeRecyclerview = shareLocationTimeRecyclerview;
    this.tvShareLocationTitle = tvShareLocationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationShareLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationShareLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false so this returns the inflated root. Parent, if given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.location_share_layout_view, parent, false);
    if (attachToParent) {
      // Manual attach. A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationShareLayoutViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this block with id still holding the ID just tried. With
    // first_view and the title both missing, only first_view is reported.
    missingId: {
      id = R.id.first_view;
      LinearLayout firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.ib_share_location_cancel;
      ImageView ibShareLocationCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibShareLocationCancel == null) {
        break missingId;
      }

      id = R.id.ib_share_location_start;
      ImageView ibShareLocationStart = ViewBindings.findChildViewById(rootView, id);
      if (ibShareLocationStart == null) {
        break missingId;
      }

      id = R.id.iv_share_location_info;
      ImageView ivShareLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivShareLocationInfo == null) {
        break missingId;
      }

      // The resource entry is spelled rl_share_location_cancle, matching field
      // rlShareLocationCancle. Error messages show that spelling.
      id = R.id.rl_share_location_cancle;
      RelativeLayout rlShareLocationCancle = ViewBindings.findChildViewById(rootView, id);
      if (rlShareLocationCancle == null) {
        break missingId;
      }

      id = R.id.rl_share_location_start;
      RelativeLayout rlShareLocationStart = ViewBindings.findChildViewById(rootView, id);
      if (rlShareLocationStart == null) {
        break missingId;
      }

      id = R.id.share_location_time_recyclerview;
      RecyclerView shareLocationTimeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationTimeRecyclerview == null) {
        break missingId;
      }

      id = R.id.tv_share_location_title;
      PoppinsMediumTextView tvShareLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLocationTitle == null) {
        break missingId;
      }

      // The cast happens only here, after all lookups. A root that is not a RelativeLayout throws
      // ClassCastException even though every child was found.
      return new LocationShareLayoutViewBinding((RelativeLayout) rootView, firstView,
          ibShareLocationCancel, ibShareLocationStart, ivShareLocationInfo, rlShareLocationCancle,
          rlShareLocationStart, shareLocationTimeRecyclerview, tvShareLocationTitle);
    }
    // Resolves the numeric ID to its package:type/entry name. An ID absent from these resources
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, the same type for any of the eight missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
