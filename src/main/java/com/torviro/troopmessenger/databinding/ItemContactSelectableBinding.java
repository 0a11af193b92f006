/*
 * Gives typed access to the sixteen views of the item_contact_selectable layout: the root plus
 * fifteen children. Callers either inflate the layout, optionally adding it to a parent, or hand
 * an already inflated root to bind. Bind checks fourteen child ids in turn and builds the instance
 * only when all of them resolve. Otherwise it throws a NullPointerException that names the first
 * absent id. The root object is stored twice, as the private root and as the public item field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ItemContactSelectableBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as item.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final ImageView checkMarkNew;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivGroupAdmin;

  @NonNull
  public final ImageView ivGroupModerator;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final LinearLayout llNewView;

  @NonNull
  public final PoppinsBoldTextView msgTime;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final LinearLayout rlGroupAMView;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * The arguments must follow the field order shown. bind is the only caller, and it supplies
   * views it has already checked for null.
   */
  private ItemContactSelectableBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkMark,
      @NonNull ImageView checkMarkNew, @NonNull ImageView groupIcon,
      @NonNull RelativeLayout imageHolder, @NonNull LinearLayout item,
      @NonNull ImageView ivGroupAdmin, @NonNull ImageView ivGroupModerator,
      @NonNull ImageView ivOrangeMemberView, @NonNull PoppinsRegularTextView lastMessage,
      @NonNull LinearLayout llNewView, @NonNull PoppinsBoldTextView msgTime,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull LinearLayout rlGroupAMView,
      @NonNull PoppinsRegularTextView userName, @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.checkMarkNew = checkMarkNew;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.item = item;
    this.ivGroupAdmin = ivGroupAdmin;
    this.ivGroupModerator = ivGroupModerator;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.lastMessage = lastMessage;
    this.llNewView = llNewView;
    this.msgTime = msgTime;
    this.noUserPic = noUserPic;
    this.rlGroupAMView = rlGroupAMView;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return the layout root, which
    // bind needs, instead of the parent. Passing the parent still gives the root fitting layout
    // parameters.
    View root = inflater.inflate(R.layout.item_contact_selectable, parent, false);
    // A true flag requires a non-null parent; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactSelectableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id is set to the id being looked up. A break therefore leaves the
    // failing id in place for the error message below. Checks run top to bottom, so a layout
    // missing both checkMark and userPic is reported as missing checkMark.
    missingId: {
      id = R.id.checkMark;
      // findChildViewById looks through the children of rootView and returns null if none has this
      // id. rootView itself is not matched.
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.checkMarkNew;
      ImageView checkMarkNew = ViewBindings.findChildViewById(rootView, id);
      if (checkMarkNew == null) {
        break missingId;
      }

      id = R.id.groupIcon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // The item field is the root itself, cast rather than searched. A root that is not a
      // LinearLayout throws a ClassCastException here, after four lookups have already succeeded.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.iv_groupAdmin;
      ImageView ivGroupAdmin = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAdmin == null) {
        break missingId;
      }

      id = R.id.iv_groupModerator;
      ImageView ivGroupModerator = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupModerator == null) {
        break missingId;
      }

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.llNewView;
      // The declared types must match the views in the layout. A view of another type with this id
      // fails when it is assigned, not in the null check.
      LinearLayout llNewView = ViewBindings.findChildViewById(rootView, id);
      if (llNewView == null) {
        break missingId;
      }

      id = R.id.msgTime;
      PoppinsBoldTextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rl_group_a_m_view;
      LinearLayout rlGroupAMView = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupAMView == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsRegularTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // All fourteen searched views are non-null at this point. The root is cast again for the
      // private field, so item and rootView end up as one object.
      return new ItemContactSelectableBinding((LinearLayout) rootView, checkMark, checkMarkNew,
          groupIcon, imageHolder, item, ivGroupAdmin, ivGroupModerator, ivOrangeMemberView,
          lastMessage, llNewView, msgTime, noUserPic, rlGroupAMView, userName, userPic);
    }
    // Only reached by breaking out of the labelled block. getResourceName maps the id number to
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
