/*
 * Binds a shared action bar layout rooted in a RelativeLayout, exposing its back control, label,
 * next text, icon buttons and left container as public final fields. Both inflate overloads end in
 * bind, as does handing in an existing view. bind looks up seven required children in a fixed
 * order and treats the root itself as one more field, then builds the binding or throws, naming
 * the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CommonActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView action1;

  /**
   * Typed as plain View, so whatever view class the layout uses under this id is accepted.
   */
  @NonNull
  public final View actionBack;

  @NonNull
  public final ImageView actionForkout;

  @NonNull
  public final TextView actionLable;

  @NonNull
  public final TextView actionNext;

  @NonNull
  public final ImageView actionReset;

  /**
   * Holds the same object as rootView, since bind assigns the root itself here rather than looking
   * it up.
   */
  @NonNull
  public final RelativeLayout commonActionBar;

  @NonNull
  public final LinearLayout leftView;

  /**
   * Private so that bind is the only way to build an instance; the argument order must match the
   * call in bind.
   */
  private CommonActionBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView action1,
      @NonNull View actionBack, @NonNull ImageView actionForkout, @NonNull TextView actionLable,
      @NonNull TextView actionNext, @NonNull ImageView actionReset,
      @NonNull RelativeLayout commonActionBar, @NonNull LinearLayout leftView) {
    this.rootView = rootView;
    this.action1 = action1;
    this.actionBack = actionBack;
    this.actionForkout = actionForkout;
    this.actionLable = actionLable;
    this.actionNext = actionNext;
    this.actionReset = actionReset;
    this.commonActionBar = commonActionBar;
    this.leftView = leftView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root for bind, and attaching happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.common_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActionBarBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id naming the view that was not found;
    // because checks run in order, only the first missing id is reported.
    missingId: {
      id = R.id.action_1;
      ImageView action1 = ViewBindings.findChildViewById(rootView, id);
      if (action1 == null) {
        break missingId;
      }

      id = R.id.action_back;
      View actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_forkout;
      ImageView actionForkout = ViewBindings.findChildViewById(rootView, id);
      if (actionForkout == null) {
        break missingId;
      }

      id = R.id.action_lable;
      TextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.action_next;
      TextView actionNext = ViewBindings.findChildViewById(rootView, id);
      if (actionNext == null) {
        break missingId;
      }

      id = R.id.action_reset;
      ImageView actionReset = ViewBindings.findChildViewById(rootView, id);
      if (actionReset == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step sets no id and cannot break out of
      // the block; the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout commonActionBar = (RelativeLayout) rootView;

      id = R.id.leftView;
      LinearLayout leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; rootView and commonActionBar are passed as the
      // same object.
      return new CommonActionBarBinding((RelativeLayout) rootView, action1, actionBack,
          actionForkout, actionLable, actionNext, actionReset, commonActionBar, leftView);
    }
    // getResourceName gives the full "package:id/name" form, e.g. a missing leftView ends the
    // message with ":id/leftView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
