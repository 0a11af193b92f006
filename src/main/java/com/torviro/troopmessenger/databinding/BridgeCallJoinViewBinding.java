/*
 * Binds the views of the bridge_call_join_view layout to typed fields, so callers reach each view
 * without their own lookups. A caller can inflate the layout through either inflate method or pass
 * an already-inflated root to bind, and both routes end in bind. bind looks up every required id
 * beneath the root and builds the immutable holder. The root must be a ConstraintLayout, and all
 * eleven child views are required, so a missing one aborts binding with an exception naming its
 * resource id.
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

public final class BridgeCallJoinViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMiddleView;

  @NonNull
  public final ConstraintLayout clTopView;

  @NonNull
  public final ImageView ivBridgeLogo;

  @NonNull
  public final ImageView ivClosed;

  @NonNull
  public final ImageView ivHostAvatar;

  @NonNull
  public final View titleView;

  @NonNull
  public final TextView tvBridgeCallText;

  @NonNull
  public final TextView tvBridgeCallTitle;

  @NonNull
  public final TextView tvHostUserName;

  @NonNull
  public final TextView tvJoinBridgCall;

  @NonNull
  public final TextView tvNumberOfUser;

  /**
   * Private, so instances come only from bind after every view has been found non-null; the
   * constructor itself checks nothing.
   */
  private BridgeCallJoinViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMiddleView, @NonNull ConstraintLayout clTopView,
      @NonNull ImageView ivBridgeLogo, @NonNull ImageView ivClosed, @NonNull ImageView ivHostAvatar,
      @NonNull View titleView, @NonNull TextView tvBridgeCallText,
      @NonNull TextView tvBridgeCallTitle, @NonNull TextView tvHostUserName,
      @NonNull TextView tvJoinBridgCall, @NonNull TextView tvNumberOfUser) {
    this.rootView = rootView;
    this.clMiddleView = clMiddleView;
    this.clTopView = clTopView;
    this.ivBridgeLogo = ivBridgeLogo;
    this.ivClosed = ivClosed;
    this.ivHostAvatar = ivHostAvatar;
    this.titleView = titleView;
    this.tvBridgeCallText = tvBridgeCallText;
    this.tvBridgeCallTitle = tvBridgeCallTitle;
    this.tvHostUserName = tvHostUserName;
    this.tvJoinBridgCall = tvJoinBridgCall;
    this.tvNumberOfUser = tvNumberOfUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BridgeCallJoinViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ params on the XML root are not resolved against any container,
    // and the result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BridgeCallJoinViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when the caller asked to attach, so that inflate returns
    // the layout's own root rather than the parent; the parent still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.bridge_call_join_view, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BridgeCallJoinViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break out of this labeled block leaves id
    // holding the view that was not found; checks run in field order and stop at the first miss.
    missingId: {
      id = R.id.clMiddleView;
      ConstraintLayout clMiddleView = ViewBindings.findChildViewById(rootView, id);
      if (clMiddleView == null) {
        break missingId;
      }

      id = R.id.clTopView;
      ConstraintLayout clTopView = ViewBindings.findChildViewById(rootView, id);
      if (clTopView == null) {
        break missingId;
      }

      id = R.id.ivBridgeLogo;
      ImageView ivBridgeLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBridgeLogo == null) {
        break missingId;
      }

      id = R.id.ivClosed;
      ImageView ivClosed = ViewBindings.findChildViewById(rootView, id);
      if (ivClosed == null) {
        break missingId;
      }

      id = R.id.ivHostAvatar;
      ImageView ivHostAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHostAvatar == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tvBridgeCallText;
      TextView tvBridgeCallText = ViewBindings.findChildViewById(rootView, id);
      if (tvBridgeCallText == null) {
        break missingId;
      }

      id = R.id.tvBridgeCallTitle;
      TextView tvBridgeCallTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBridgeCallTitle == null) {
        break missingId;
      }

      id = R.id.tvHostUserName;
      TextView tvHostUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvHostUserName == null) {
        break missingId;
      }

      id = R.id.tvJoinBridgCall;
      TextView tvJoinBridgCall = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinBridgCall == null) {
        break missingId;
      }

      id = R.id.tvNumberOfUser;
      TextView tvNumberOfUser = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfUser == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException instead of the missing-view message.
      return new BridgeCallJoinViewBinding((ConstraintLayout) rootView, clMiddleView, clTopView,
          ivBridgeLogo, ivClosed, ivHostAvatar, titleView, tvBridgeCallText, tvBridgeCallTitle,
          tvHostUserName, tvJoinBridgCall, tvNumberOfUser);
    }
    // Turns the failing id into its full resource name for the message; with ivClosed absent, for
    // example, the text ends in the package prefix followed by ":id/ivClosed".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
