/*
 * Binds the message_info_delivered_item layout, a LinearLayout row, to typed fields for its image
 * views, layouts and text views. Both inflate methods create the row and pass it to bind. bind
 * resolves seven children by id and takes item straight from the root. It then builds the binding
 * or throws NullPointerException naming the first missing id.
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
 * item and the private root are the same LinearLayout object, so getRoot and item are
 * interchangeable.
 */
public final class MessageInfoDeliveredItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final RelativeLayout rlReadReceiptViewMarkear;

  @NonNull
  public final PoppinsRegularTextView timeStatus;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  private MessageInfoDeliveredItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView groupIcon, @NonNull RelativeLayout imageHolder,
      @NonNull LinearLayout item, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull RelativeLayout rlReadReceiptViewMarkear,
      @NonNull PoppinsRegularTextView timeStatus, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.item = item;
    this.noUserPic = noUserPic;
    this.rlReadReceiptViewMarkear = rlReadReceiptViewMarkear;
    this.timeStatus = timeStatus;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInfoDeliveredItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoDeliveredItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params for that
    // parent; the manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.message_info_delivered_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageInfoDeliveredItemBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that failed the lookup.
    int id;
    // Lookups run in the same order as the fields; the order decides only which id is reported
    // when several are absent, so with both groupIcon and userPic gone the message names
    // groupIcon.
    missingId: {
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

      // The root is cast rather than looked up, since findChildViewById searches only beneath the
      // root; a root that is not a LinearLayout throws ClassCastException here, before the
      // remaining lookups run.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rlReadReceiptViewMarkear;
      RelativeLayout rlReadReceiptViewMarkear = ViewBindings.findChildViewById(rootView, id);
      if (rlReadReceiptViewMarkear == null) {
        break missingId;
      }

      // The resource id is time_status while the field is timeStatus; renaming the id in the
      // layout means changing this line too.
      id = R.id.time_status;
      PoppinsRegularTextView timeStatus = ViewBindings.findChildViewById(rootView, id);
      if (timeStatus == null) {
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

      // Reached only when all seven lookups succeeded; the root is passed both as rootView and as
      // item.
      return new MessageInfoDeliveredItemBinding((LinearLayout) rootView, groupIcon, imageHolder,
          item, noUserPic, rlReadReceiptViewMarkear, timeStatus, userName, userPic);
    }
    // Runs only after a break, turning the failed id into its package:id/name text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
