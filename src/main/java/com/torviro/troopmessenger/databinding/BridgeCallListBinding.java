/*
 * Holds typed references to the four required children of the bridge_call_list layout: two
 * ImageViews, a RecyclerView and a TextView. Callers get an instance through inflate, which builds
 * the view tree and delegates to bind, or by passing an existing root to bind directly. bind fails
 * fast on the first absent view.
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

public final class BridgeCallListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddNotify;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final RecyclerView rcvBridgeCallList;

  @NonNull
  public final TextView tvNoDataTextView;

  private BridgeCallListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAddNotify,
      @NonNull ImageView noData, @NonNull RecyclerView rcvBridgeCallList,
      @NonNull TextView tvNoDataTextView) {
    this.rootView = rootView;
    this.ivAddNotify = ivAddNotify;
    this.noData = noData;
    this.rcvBridgeCallList = rcvBridgeCallList;
    this.tvNoDataTextView = tvNoDataTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BridgeCallListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BridgeCallListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params suited to
    // that parent, while still returning the layout root itself for bind.
    View root = inflater.inflate(R.layout.bridge_call_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BridgeCallListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ivAddNotify, noData, rcvBridgeCallList, tvNoDataTextView; if both
    // noData and the RecyclerView were absent, only noData would be reported, because the block is
    // left at the first null.
    missingId: {
      id = R.id.ivAddNotify;
      ImageView ivAddNotify = ViewBindings.findChildViewById(rootView, id);
      if (ivAddNotify == null) {
        break missingId;
      }

      id = R.id.noData;
      ImageView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rcvBridgeCallList;
      RecyclerView rcvBridgeCallList = ViewBindings.findChildViewById(rootView, id);
      if (rcvBridgeCallList == null) {
        break missingId;
      }

      id = R.id.tvNoDataTextView;
      TextView tvNoDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataTextView == null) {
        break missingId;
      }

      // Binding succeeds only when the root is a ConstraintLayout, since both this cast and
      // getRoot's return type depend on it.
      return new BridgeCallListBinding((ConstraintLayout) rootView, ivAddNotify, noData,
          rcvBridgeCallList, tvNoDataTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
