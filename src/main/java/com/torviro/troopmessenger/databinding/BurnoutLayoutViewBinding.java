/*
 * Binds the burnout_layout_view layout to ten typed child fields; its root is a RelativeLayout
 * rather than the ConstraintLayout used by the neighbouring bindings. Lookups use snake_case
 * resource ids such as back_button and iv_burnout_info, while the fields carry camelCase names.
 * Renaming a view therefore means changing the id referenced in bind, not just the field. bind
 * requires all ten children, fails on the first absent one and casts the root to RelativeLayout,
 * which is the narrowed type getRoot returns.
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

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class BurnoutLayoutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView burnoutTimeRecyclerview;

  @NonNull
  public final LinearLayout firstView;

  @NonNull
  public final ImageView ibBurnoutCancel;

  @NonNull
  public final ImageView ibBurnoutStart;

  @NonNull
  public final ImageView ivBurnoutInfo;

  @NonNull
  public final RelativeLayout rlBurnoutCancle;

  @NonNull
  public final RelativeLayout rlBurnoutStart;

  @NonNull
  public final LinearLayout secondView;

  /**
   * The view with id tv_burnouttext must be a PoppinsRegularTextView or a subclass; a plain
   * TextView there would fail the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final PoppinsRegularTextView tvBurnouttext;

  private BurnoutLayoutViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull RecyclerView burnoutTimeRecyclerview, @NonNull LinearLayout firstView,
      @NonNull ImageView ibBurnoutCancel, @NonNull ImageView ibBurnoutStart,
      @NonNull ImageView ivBurnoutInfo, @NonNull RelativeLayout rlBurnoutCancle,
      @NonNull RelativeLayout rlBurnoutStart, @NonNull LinearLayout secondView,
      @NonNull PoppinsRegularTextView tvBurnouttext) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.burnoutTimeRecyclerview = burnoutTimeRecyclerview;
    this.firstView = firstView;
    this.ibBurnoutCancel = ibBurnoutCancel;
    this.ibBurnoutStart = ibBurnoutStart;
    this.ivBurnoutInfo = ivBurnoutInfo;
    this.rlBurnoutCancle = rlBurnoutCancle;
    this.rlBurnoutStart = rlBurnoutStart;
    this.secondView = secondView;
    this.tvBurnouttext = tvBurnouttext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BurnoutLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout_ params from the XML are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BurnoutLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only shapes the root's layout params here; attaching happens
    // afterwards through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.burnout_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BurnoutLayoutViewBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups follow in field order, and the first null one exits the block with id naming it;
    // a layout lacking second_view, for example, passes the first eight checks and then reports
    // second_view.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.burnout_time_recyclerview;
      RecyclerView burnoutTimeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (burnoutTimeRecyclerview == null) {
        break missingId;
      }

      id = R.id.first_view;
      LinearLayout firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.ib_burnout_cancel;
      ImageView ibBurnoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibBurnoutCancel == null) {
        break missingId;
      }

      id = R.id.ib_burnout_start;
      ImageView ibBurnoutStart = ViewBindings.findChildViewById(rootView, id);
      if (ibBurnoutStart == null) {
        break missingId;
      }

      id = R.id.iv_burnout_info;
      ImageView ivBurnoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivBurnoutInfo == null) {
        break missingId;
      }

      id = R.id.rl_burnout_cancle;
      RelativeLayout rlBurnoutCancle = ViewBindings.findChildViewById(rootView, id);
      if (rlBurnoutCancle == null) {
        break missingId;
      }

      id = R.id.rl_burnout_start;
      RelativeLayout rlBurnoutStart = ViewBindings.findChildViewById(rootView, id);
      if (rlBurnoutStart == null) {
        break missingId;
      }

      id = R.id.second_view;
      LinearLayout secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.tv_burnouttext;
      PoppinsRegularTextView tvBurnouttext = ViewBindings.findChildViewById(rootView, id);
      if (tvBurnouttext == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; a root of another type throws a
      // ClassCastException here, after all ten children have been found.
      return new BurnoutLayoutViewBinding((RelativeLayout) rootView, backButton,
          burnoutTimeRecyclerview, firstView, ibBurnoutCancel, ibBurnoutStart, ivBurnoutInfo,
          rlBurnoutCancle, rlBurnoutStart, secondView, tvBurnouttext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
