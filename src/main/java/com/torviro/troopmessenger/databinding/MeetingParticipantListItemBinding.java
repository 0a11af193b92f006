/*
 * Binds the meeting_participant_list_item layout, a RelativeLayout row of image views, text views
 * and layouts, to typed fields. Both inflate methods create the row and pass it to bind. bind
 * resolves eleven children by id in a fixed order and throws NullPointerException naming the first
 * id not found. bind may also be used on a row that already exists, as long as its root is a
 * RelativeLayout.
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
 * Holds one reference per child; the constructor is private so bind is the only way to get an
 * instance, and fields are never reassigned afterwards.
 */
public final class MeetingParticipantListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llRightView;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final RelativeLayout rlTopView;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  private MeetingParticipantListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout imageHolder, @NonNull ImageView ivMore,
      @NonNull ImageView ivOrangeMemberView, @NonNull ImageView ivStatus,
      @NonNull PoppinsRegularTextView lastMessage, @NonNull LinearLayout llName,
      @NonNull LinearLayout llRightView, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull RelativeLayout rlTopView, @NonNull PoppinsRegularTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.ivMore = ivMore;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivStatus = ivStatus;
    this.lastMessage = lastMessage;
    this.llName = llName;
    this.llRightView = llRightView;
    this.noUserPic = noUserPic;
    this.rlTopView = rlTopView;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingParticipantListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is created detached and its root's layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingParticipantListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root layout params for that parent without
    // adding it; the manual addView below then needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.meeting_participant_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingParticipantListItemBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that failed the lookup.
    int id;
    // If ivStatus is absent, the first three lookups succeed, id is set to R.id.ivStatus, and the
    // break skips the constructor so the code after the block reports that id.
    missingId: {
      id = R.id.image_holder;
      // findChildViewById searches the children of rootView and their descendants, so a view is
      // found at any depth inside the row, not only among direct children.
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_orange_member_view;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.llRightView;
      LinearLayout llRightView = ViewBindings.findChildViewById(rootView, id);
      if (llRightView == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rlTopView;
      RelativeLayout rlTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTopView == null) {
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

      // Reached only when all eleven lookups returned views; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new MeetingParticipantListItemBinding((RelativeLayout) rootView, imageHolder, ivMore,
          ivOrangeMemberView, ivStatus, lastMessage, llName, llRightView, noUserPic, rlTopView,
          userName, userPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound row.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
