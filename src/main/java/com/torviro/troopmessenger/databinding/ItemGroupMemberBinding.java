/*
 * Binds the item_group_member layout: a LinearLayout root (exposed as item), the image_holder
 * container, two images, two text views and a status view. bind looks up six children in
 * declaration order and returns the binding only if every lookup succeeds. Otherwise it throws
 * naming the first ID it could not find. The inflate overloads create the view tree and then hand
 * it to bind.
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

public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The image_holder container, looked up by ID under the root.
   */
  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * This is the same LinearLayout as rootView, taken from the root instead of found by ID.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final TextView noUserPic;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Typed as a plain View, so callers must cast it before using any widget-specific method.
   */
  @NonNull
  public final View userStatus;

  private ItemGroupMemberBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout imageHolder, @NonNull LinearLayout item,
      @NonNull ImageView ivOrangeMemberView, @NonNull TextView noUserPic,
      @NonNull TextView userName, @NonNull ImageView userPic, @NonNull View userStatus) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.item = item;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.noUserPic = noUserPic;
    this.userName = userName;
    this.userPic = userPic;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes have no container to turn them into
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens just below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // image_holder is checked before the root cast. For example, a FrameLayout root with no
      // image_holder child reports the missing ID rather than a ClassCastException.
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a LinearLayout, even if every
      // child exists.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      TextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return means all six IDs resolved.
      id = R.id.userStatus;
      View userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // rootView is cast again, so rootView and item refer to the same view.
      return new ItemGroupMemberBinding((LinearLayout) rootView, imageHolder, item,
          ivOrangeMemberView, noUserPic, userName, userPic, userStatus);
    }
    // id still holds the value that failed, for example userName when noUserPic was found but
    // userName was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
