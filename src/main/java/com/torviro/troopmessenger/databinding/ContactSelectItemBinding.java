/*
 * Binds the contact_select_item layout: a LinearLayout root with image views, a RelativeLayout and
 * two Poppins text views. As well as being returned by getRoot, the root is exposed as the item
 * field. inflate builds the tree and optionally attaches it to a parent before calling bind. bind
 * resolves the six children by id in order and throws a NullPointerException naming the first
 * missing id. When all are found it returns a binding whose fields never change.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Every public field is final and non-null once constructed, because bind checks each lookup
 * before calling the constructor.
 */
public final class ContactSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancleUser;

  @NonNull
  public final ImageView groupUser;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Refers to the root view itself, not to a separate child, so item and getRoot return the same
   * object.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Private, so instances exist only through bind, after every child has been found.
   */
  private ContactSelectItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cancleUser, @NonNull ImageView groupUser,
      @NonNull RelativeLayout imageHolder, @NonNull LinearLayout item,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull PoppinsRegularTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.cancleUser = cancleUser;
    this.groupUser = groupUser;
    this.imageHolder = imageHolder;
    this.item = item;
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
  public static ContactSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the inflated root is returned detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the root; the parent supplies layout params,
    // and attaching happens on the next line.
    View root = inflater.inflate(R.layout.contact_select_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSelectItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      // The lookup order fixes which id is reported: if cancle_user and group_user are both
      // absent, the error names cancle_user.
      id = R.id.cancle_user;
      ImageView cancleUser = ViewBindings.findChildViewById(rootView, id);
      if (cancleUser == null) {
        break missingId;
      }

      id = R.id.group_user;
      ImageView groupUser = ViewBindings.findChildViewById(rootView, id);
      if (groupUser == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // The root is cast directly with no lookup and id left untouched, so a root of another type
      // throws ClassCastException rather than the missing-view exception.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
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

      // Reached only when all six lookups succeeded; the root is passed twice, once as the root
      // view and once as item.
      return new ContactSelectItemBinding((LinearLayout) rootView, cancleUser, groupUser,
          imageHolder, item, noUserPic, userName, userPic);
    }
    // id holds the last lookup that was attempted, which is the one that failed, and
    // getResourceName expands it to package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
