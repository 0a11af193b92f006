/*
 * Keeps typed references to the views of the mobile_contact_list_item layout: a RelativeLayout,
 * two Poppins text views, an image view and a RecyclerView. The inflate overloads create the
 * layout and call bind. bind looks up the five children by ID in a fixed order and casts the root
 * to ConstraintLayout. The first child not found ends binding with an exception that names its
 * resource.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class MobileContactListItemBinding implements ViewBinding {
  /**
   * No public field exposes the root, so getRoot is the only way to reach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  /**
   * Only the reference is held; binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rcvContactDetails;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  private MobileContactListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout imageHolder, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull RecyclerView rcvContactDetails, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.noUserPic = noUserPic;
    this.rcvContactDetails = rcvContactDetails;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, so the parent only shapes the root's layout
   * parameters; the optional addView afterwards needs a non-null parent.
   */
  @NonNull
  public static MobileContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mobile_contact_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileContactListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rcvContactDetails;
      RecyclerView rcvContactDetails = ViewBindings.findChildViewById(rootView, id);
      if (rcvContactDetails == null) {
        break missingId;
      }

      id = R.id.user_name;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_pic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a missing child is reported
      // before any ClassCastException from a root of another type.
      return new MobileContactListItemBinding((ConstraintLayout) rootView, imageHolder, noUserPic,
          rcvContactDetails, userName, userPic);
    }
    // For example, if image_holder, no_user_pic and rcvContactDetails are found but user_name is
    // not, id equals R.id.user_name and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
