/*
 * Maps the item_contact layout onto eleven typed fields, one for the root and ten for views found
 * by id. Inflation through either inflate overload ends in bind, and bind either returns a fully
 * filled instance or throws, naming the view it could not find. The root doubles as the item
 * field, so getRoot() and item always refer to the same LinearLayout.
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

public final class ItemContactBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; item holds the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final PoppinsBoldTextView msgTime;

  @NonNull
  public final RelativeLayout namePannel;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Callers cannot build this directly; bind is the only caller, and it passes only non-null
   * views.
   */
  private ItemContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView groupIcon,
      @NonNull RelativeLayout imageHolder, @NonNull LinearLayout item,
      @NonNull ImageView ivOrangeMemberView, @NonNull PoppinsRegularTextView lastMessage,
      @NonNull PoppinsBoldTextView msgTime, @NonNull RelativeLayout namePannel,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.item = item;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.lastMessage = lastMessage;
    this.msgTime = msgTime;
    this.namePannel = namePannel;
    this.noUserPic = noUserPic;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that it returns the layout root rather than the
    // parent. The parent is still passed so the root receives layout parameters suited to it.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order shown and stop at the first failure. If both groupIcon and userPic
    // were absent, the message would name groupIcon, because id is assigned before each search and
    // is not changed after a break.
    missingId: {
      id = R.id.groupIcon;
      // Searches the children of rootView, not rootView itself, and yields null when no child has
      // the id.
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // item is the root itself, so it needs no search and no null check. A root of any other type
      // throws a ClassCastException here, partway through the lookups.
      LinearLayout item = (LinearLayout) rootView;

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

      id = R.id.msgTime;
      PoppinsBoldTextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.name_pannel;
      RelativeLayout namePannel = ViewBindings.findChildViewById(rootView, id);
      if (namePannel == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Only reached once all nine searched views are non-null. rootView is cast a second time for
      // the private root field.
      return new ItemContactBinding((LinearLayout) rootView, groupIcon, imageHolder, item,
          ivOrangeMemberView, lastMessage, msgTime, namePannel, noUserPic, userName, userPic);
    }
    // Reached only through a break out of the labelled block, with id still holding the missing
    // view's id. getResourceName resolves it to a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
