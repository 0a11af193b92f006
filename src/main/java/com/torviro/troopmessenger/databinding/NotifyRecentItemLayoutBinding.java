/*
 * Binds the notify_recent_item_layout layout: a ConstraintLayout root, eleven children found by
 * id, and one field that is the root itself. inflate creates the tree and hands the root to bind.
 * bind checks the children in declaration order and throws on the first absent id, or else builds
 * the binding once. bind may also be given an already inflated root, which must be a
 * ConstraintLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NotifyRecentItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final RelativeLayout itemLeftHolder;

  @NonNull
  public final ImageView ivCloseItem;

  @NonNull
  public final ImageView ivOrangeView;

  @NonNull
  public final ImageView ivPriorityType;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final PoppinsRegularTextView msgTime;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  /**
   * Not a looked-up child: bind assigns the root view to this field, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout topViews;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Only bind calls this, after each looked-up view has been checked for null and the root has
   * been cast.
   */
  private NotifyRecentItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView groupIcon, @NonNull RelativeLayout imageHolder,
      @NonNull RelativeLayout itemLeftHolder, @NonNull ImageView ivCloseItem,
      @NonNull ImageView ivOrangeView, @NonNull ImageView ivPriorityType,
      @NonNull PoppinsRegularTextView lastMessage, @NonNull PoppinsRegularTextView msgTime,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull ConstraintLayout topViews,
      @NonNull PoppinsRegularTextView userName, @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.itemLeftHolder = itemLeftHolder;
    this.ivCloseItem = ivCloseItem;
    this.ivOrangeView = ivOrangeView;
    this.ivPriorityType = ivPriorityType;
    this.lastMessage = lastMessage;
    this.msgTime = msgTime;
    this.noUserPic = noUserPic;
    this.topViews = topViews;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyRecentItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the returned root has no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyRecentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root; the parent argument only
    // supplies layout params, and attaching happens in the step below.
    View root = inflater.inflate(R.layout.notify_recent_item_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyRecentItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups run in a fixed order, and id is set before each one, so a failed lookup leaves
    // id naming that view. For example, if groupIcon through ivOrangeView are present but
    // ivPriorityType is absent, the exception names R.id.ivPriorityType and the later lookups
    // never run.
    missingId: {
      id = R.id.groupIcon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      // The resource id is image_holder while the field is imageHolder, so an error message shows
      // image_holder.
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.itemLeftHolder;
      RelativeLayout itemLeftHolder = ViewBindings.findChildViewById(rootView, id);
      if (itemLeftHolder == null) {
        break missingId;
      }

      id = R.id.ivCloseItem;
      ImageView ivCloseItem = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseItem == null) {
        break missingId;
      }

      id = R.id.ivOrangeView;
      ImageView ivOrangeView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeView == null) {
        break missingId;
      }

      id = R.id.ivPriorityType;
      ImageView ivPriorityType = ViewBindings.findChildViewById(rootView, id);
      if (ivPriorityType == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.msgTime;
      PoppinsRegularTextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      // No lookup and no break here: the root is cast directly, so this step cannot produce the
      // missing-id message; a root of another type fails here with ClassCastException before
      // userName is checked.
      ConstraintLayout topViews = (ConstraintLayout) rootView;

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

      // Reached only when every lookup found its view; topViews and the first argument refer to
      // the same root object.
      return new NotifyRecentItemLayoutBinding((ConstraintLayout) rootView, groupIcon, imageHolder,
          itemLeftHolder, ivCloseItem, ivOrangeView, ivPriorityType, lastMessage, msgTime,
          noUserPic, topViews, userName, userPic);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
