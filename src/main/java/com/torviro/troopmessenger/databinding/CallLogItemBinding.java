/*
 * Gives typed access to each named view of one call-log row from call_log_item, a RelativeLayout
 * tree of image views, text views, nested layouts and a plain status view. Callers get a holder
 * from inflate, which inflates the resource and defers to bind, or from bind directly on an
 * existing row. bind looks up fourteen children by ID in a fixed order and takes item straight
 * from the root. It only constructs the holder once every lookup has succeeded.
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

public final class CallLogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attachmentType;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final LinearLayout iconView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Always the same object getRoot returns, because bind assigns it from the root rather than by
   * an ID lookup.
   */
  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final ImageView ivAudioCall;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final RelativeLayout namePannel;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final RelativeLayout rlTopView;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View userStatus;

  /**
   * Private, so every instance comes from bind and every field has passed its null check.
   */
  private CallLogItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView attachmentType,
      @NonNull ImageView groupIcon, @NonNull LinearLayout iconView,
      @NonNull RelativeLayout imageHolder, @NonNull RelativeLayout item,
      @NonNull ImageView ivAudioCall, @NonNull ImageView ivMessage,
      @NonNull ImageView ivOrangeMemberView, @NonNull PoppinsRegularTextView lastMessage,
      @NonNull RelativeLayout namePannel, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull RelativeLayout rlTopView, @NonNull PoppinsRegularTextView userName,
      @NonNull ImageView userPic, @NonNull View userStatus) {
    this.rootView = rootView;
    this.attachmentType = attachmentType;
    this.groupIcon = groupIcon;
    this.iconView = iconView;
    this.imageHolder = imageHolder;
    this.item = item;
    this.ivAudioCall = ivAudioCall;
    this.ivMessage = ivMessage;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.lastMessage = lastMessage;
    this.namePannel = namePannel;
    this.noUserPic = noUserPic;
    this.rlTopView = rlTopView;
    this.userName = userName;
    this.userPic = userPic;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent from adopting the row during inflation; the parent only
    // supplies layout params, and the addView below does the attaching when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_log_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallLogItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Any failed lookup leaves this labeled block at once and skips the rest; a full pass returns
    // from inside it.
    missingId: {
      id = R.id.attachmentType;
      ImageView attachmentType = ViewBindings.findChildViewById(rootView, id);
      if (attachmentType == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.iconView;
      LinearLayout iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // No ID lookup or null check applies to item, and id is not updated, so a wrong root class
      // shows up as a ClassCastException rather than a missing-view message.
      RelativeLayout item = (RelativeLayout) rootView;

      id = R.id.ivAudioCall;
      ImageView ivAudioCall = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioCall == null) {
        break missingId;
      }

      id = R.id.ivMessage;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      // The generic lookup casts to PoppinsRegularTextView, so a view with this ID must be that
      // class or a subclass.
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.name_pannel;
      RelativeLayout namePannel = ViewBindings.findChildViewById(rootView, id);
      if (namePannel == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rl_top_view;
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

      id = R.id.userStatus;
      View userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; rootView and item are passed as the
      // same RelativeLayout.
      return new CallLogItemBinding((RelativeLayout) rootView, attachmentType, groupIcon, iconView,
          imageHolder, item, ivAudioCall, ivMessage, ivOrangeMemberView, lastMessage, namePannel,
          noUserPic, rlTopView, userName, userPic, userStatus);
    }
    // Names the first ID that was not found; if only userStatus is absent, the thirteen earlier
    // lookups succeed and the message carries userStatus's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
