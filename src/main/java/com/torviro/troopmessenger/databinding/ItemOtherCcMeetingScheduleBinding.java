/*
 * Holds typed references to the views of the item_other_cc_meeting_schedule layout and offers
 * factories that create or attach a binding for it. inflate builds the view tree from the layout,
 * and bind wraps a tree that already exists. Both go through ViewDataBinding, which chooses the
 * concrete subclass and passes each view into the protected constructor. The forms without a
 * component supply DataBindingUtil.getDefaultComponent(). Every field is final and set once, so a
 * binding stays tied to the same views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class ItemOtherCcMeetingScheduleBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout ccBottomView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * This is a nested binding for the included header layout, not a view, so the header's own views
   * are reached through its fields.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

  @NonNull
  public final RelativeLayout itemLeftHolder;

  @NonNull
  public final ImageView itemSelectedStatus;

  @NonNull
  public final ImageView ivCircleView;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ImageView ivForkout;

  @NonNull
  public final ImageView ivForwad;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivRecallImag;

  @NonNull
  public final ImageView ivTrumpet;

  @NonNull
  public final LinearLayout llOthersView;

  @NonNull
  public final ConstraintLayout lytStatusContainer;

  @NonNull
  public final RelativeLayout messageContainer;

  @NonNull
  public final TextView messageSentBy;

  @NonNull
  public final ConstraintLayout messageSentView;

  @NonNull
  public final TextView noUserPic;

  @NonNull
  public final LinearLayout replyItem;

  @NonNull
  public final RelativeLayout rlCcView;

  @NonNull
  public final ImageView selection;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View spaceView;

  @NonNull
  public final ConstraintLayout textviewLayout;

  @NonNull
  public final TextView tvEditMessage;

  @NonNull
  public final TextView tvUserDesignation;

  @NonNull
  public final TextView txtMsg;

  @NonNull
  public final ImageView userPic;

  @NonNull
  public final RelativeLayout viewItem;

  /**
   * The views are matched to fields by position, in the order the fields are declared. Many
   * parameters share a type, so passing two in the wrong order still compiles but binds the wrong
   * view. _localFieldCount goes to ViewDataBinding as the number of observable fields it tracks.
   */
  protected ItemOtherCcMeetingScheduleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout ccBottomView, ConstraintLayout clHeader,
      ConstraintLayout clReadRespondView, RelativeLayout imageHolder,
      ItemChatHeaderBinding includeLable, RelativeLayout itemLeftHolder,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivOrangeMemberView, ImageView ivPin, ImageView ivRecallImag,
      ImageView ivTrumpet, LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      RelativeLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, TextView noUserPic, LinearLayout replyItem,
      RelativeLayout rlCcView, ImageView selection, View spaceView,
      ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
      TextView txtMsg, ImageView userPic, RelativeLayout viewItem) {
    // Superclass setup comes first so that the root view and component are recorded before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.ccBottomView = ccBottomView;
    this.clHeader = clHeader;
    this.clReadRespondView = clReadRespondView;
    this.imageHolder = imageHolder;
    this.includeLable = includeLable;
    this.itemLeftHolder = itemLeftHolder;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivPin = ivPin;
    this.ivRecallImag = ivRecallImag;
    this.ivTrumpet = ivTrumpet;
    this.llOthersView = llOthersView;
    this.lytStatusContainer = lytStatusContainer;
    this.messageContainer = messageContainer;
    this.messageSentBy = messageSentBy;
    this.messageSentView = messageSentView;
    this.noUserPic = noUserPic;
    this.replyItem = replyItem;
    this.rlCcView = rlCcView;
    this.selection = selection;
    this.spaceView = spaceView;
    this.textviewLayout = textviewLayout;
    this.tvEditMessage = tvEditMessage;
    this.tvUserDesignation = tvUserDesignation;
    this.txtMsg = txtMsg;
    this.userPic = userPic;
    this.viewItem = viewItem;
  }

  /**
   * With attachToParent false, the parent only supplies layout params for the root, and the caller
   * is responsible for adding the view to it.
   */
  @NonNull
  public static ItemOtherCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOtherCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_other_cc_meeting_schedule and returns the binding
    // matched to that layout id, cast to this type.
    return ViewDataBinding.<ItemOtherCcMeetingScheduleBinding>inflateInternal(inflater, R.layout.item_other_cc_meeting_schedule, parent, attachToParent, component);
  }

  /**
   * With no parent, the layout params declared on the root in the XML are not applied, so the
   * caller sets them if the view is added later.
   */
  @NonNull
  public static ItemOtherCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOtherCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemOtherCcMeetingScheduleBinding>inflateInternal(inflater, R.layout.item_other_cc_meeting_schedule, null, false, component);
  }

  /**
   * For a view already inflated from this layout, this attaches the typed references without
   * inflating again.
   */
  public static ItemOtherCcMeetingScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOtherCcMeetingScheduleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of item_other_cc_meeting_schedule, because the
    // layout id decides which binding class is returned.
    return (ItemOtherCcMeetingScheduleBinding)bind(component, view, R.layout.item_other_cc_meeting_schedule);
  }
}
