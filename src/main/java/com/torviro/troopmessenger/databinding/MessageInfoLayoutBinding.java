/*
 * Wraps the inflated message_info_layout view tree and exposes each named child as a typed, final
 * field, so callers reach views without their own id lookups. Callers either inflate the layout
 * through one of the two inflate methods, which both end in bind, or call bind directly on a tree
 * they already hold. bind fetches every required child from the root in a fixed order and builds
 * the object only when all of them are present. The first absent child stops the process with an
 * exception that names its id. The root itself doubles as the llTopView field, and the
 * oneUnderLine child is wrapped in its own DividerHorizontalBinding.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Instances are made only by bind, through the private constructor, so each field holds a view
 * that was found when the object was built; the fields are final and never reassigned.
 */
public final class MessageInfoLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes the same LinearLayout here and as
   * llTopView, so both refer to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final PoppinsMediumTextView actionLableDate;

  @NonNull
  public final LinearLayout actionLableView;

  @NonNull
  public final LinearLayout deliverView;

  @NonNull
  public final PoppinsMediumTextView delivered;

  @NonNull
  public final RecyclerView deliveredMessageList;

  @NonNull
  public final PoppinsMediumTextView deliveredText;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final LinearLayout groupView;

  @NonNull
  public final ImageView ivDeviceInfo;

  @NonNull
  public final LinearLayout llDeviceInfoView;

  /**
   * Not looked up by id: bind casts the root itself to LinearLayout for this field, so it is the
   * same object getRoot returns.
   */
  @NonNull
  public final LinearLayout llTopView;

  @NonNull
  public final PoppinsRegularTextView messageDeliveredCount;

  @NonNull
  public final RelativeLayout messageInfoLayout;

  @NonNull
  public final PoppinsRegularTextView messageReadCount;

  @NonNull
  public final PoppinsRegularTextView messageSentCount;

  @NonNull
  public final PoppinsMediumTextView messageTime;

  @NonNull
  public final ImageView msgSentStatus;

  /**
   * Nested binding for the included divider, built in bind from the view with id oneUnderLine
   * rather than holding that view directly.
   */
  @NonNull
  public final DividerHorizontalBinding oneUnderLine;

  @NonNull
  public final RecyclerView readMessageList;

  @NonNull
  public final PoppinsMediumTextView readText;

  @NonNull
  public final LinearLayout readView;

  @NonNull
  public final RelativeLayout rlDeliverView;

  @NonNull
  public final RelativeLayout rlReadReceiptViewMarkear;

  @NonNull
  public final RelativeLayout rlReadReceiveView;

  @NonNull
  public final RecyclerView sentMessageList;

  @NonNull
  public final LinearLayout sentView;

  @NonNull
  public final PoppinsRegularTextView tvDeiveInfo;

  @NonNull
  public final PoppinsRegularTextView tvLocationInfo;

  @NonNull
  public final PoppinsMediumTextView unreadText;

  @NonNull
  public final PoppinsRegularTextView userDeliverdTime;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final PoppinsMediumTextView userReadText;

  @NonNull
  public final PoppinsRegularTextView userReadTime;

  @NonNull
  public final RelativeLayout userReadView;

  @NonNull
  public final LinearLayout userView;

  /**
   * Only bind calls this; it stores its arguments as given and checks nothing, so the not-null
   * contract rests on bind's lookups.
   */
  private MessageInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton actionBack, @NonNull RelativeLayout actionBar,
      @NonNull PoppinsMediumTextView actionLable, @NonNull PoppinsMediumTextView actionLableDate,
      @NonNull LinearLayout actionLableView, @NonNull LinearLayout deliverView,
      @NonNull PoppinsMediumTextView delivered, @NonNull RecyclerView deliveredMessageList,
      @NonNull PoppinsMediumTextView deliveredText, @NonNull ImageView groupIcon,
      @NonNull LinearLayout groupView, @NonNull ImageView ivDeviceInfo,
      @NonNull LinearLayout llDeviceInfoView, @NonNull LinearLayout llTopView,
      @NonNull PoppinsRegularTextView messageDeliveredCount,
      @NonNull RelativeLayout messageInfoLayout, @NonNull PoppinsRegularTextView messageReadCount,
      @NonNull PoppinsRegularTextView messageSentCount, @NonNull PoppinsMediumTextView messageTime,
      @NonNull ImageView msgSentStatus, @NonNull DividerHorizontalBinding oneUnderLine,
      @NonNull RecyclerView readMessageList, @NonNull PoppinsMediumTextView readText,
      @NonNull LinearLayout readView, @NonNull RelativeLayout rlDeliverView,
      @NonNull RelativeLayout rlReadReceiptViewMarkear,
      @NonNull RelativeLayout rlReadReceiveView, @NonNull RecyclerView sentMessageList,
      @NonNull LinearLayout sentView, @NonNull PoppinsRegularTextView tvDeiveInfo,
      @NonNull PoppinsRegularTextView tvLocationInfo, @NonNull PoppinsMediumTextView unreadText,
      @NonNull PoppinsRegularTextView userDeliverdTime, @NonNull PoppinsMediumTextView userName,
      @NonNull PoppinsMediumTextView userReadText, @NonNull PoppinsRegularTextView userReadTime,
      @NonNull RelativeLayout userReadView, @NonNull LinearLayout userView) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionLable = actionLable;
    this.actionLableDate = actionLableDate;
    this.actionLableView = actionLableView;
    this.deliverView = deliverView;
    this.delivered = delivered;
    this.deliveredMessageList = deliveredMessageList;
    this.deliveredText = deliveredText;
    this.groupIcon = groupIcon;
    this.groupView = groupView;
    this.ivDeviceInfo = ivDeviceInfo;
    this.llDeviceInfoView = llDeviceInfoView;
    this.llTopView = llTopView;
    this.messageDeliveredCount = messageDeliveredCount;
    this.messageInfoLayout = messageInfoLayout;
    this.messageReadCount = messageReadCount;
    this.messageSentCount = messageSentCount;
    this.messageTime = messageTime;
    this.msgSentStatus = msgSentStatus;
    this.oneUnderLine = oneUnderLine;
    this.readMessageList = readMessageList;
    this.readText = readText;
    this.readView = readView;
    this.rlDeliverView = rlDeliverView;
    this.rlReadReceiptViewMarkear = rlReadReceiptViewMarkear;
    this.rlReadReceiveView = rlReadReceiveView;
    this.sentMessageList = sentMessageList;
    this.sentView = sentView;
    this.tvDeiveInfo = tvDeiveInfo;
    this.tvLocationInfo = tvLocationInfo;
    this.unreadText = unreadText;
    this.userDeliverdTime = userDeliverdTime;
    this.userName = userName;
    this.userReadText = userReadText;
    this.userReadTime = userReadTime;
    this.userReadView = userReadView;
    this.userView = userView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the top-level LinearLayout that inflate created or that bind was handed.
    return rootView;
  }

  @NonNull
  public static MessageInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root is created without layout params from
    // a parent and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // is always false so the inflater returns the new root rather than the parent, and attaching
    // is done by hand below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.message_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required view is missing the exception is thrown
    // after the tree has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static MessageInfoLayoutBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found ends the lookup and its id is reported.
    int id;
    // Labelled block: each failed lookup breaks out of it with id still set to the id that was not
    // found, and only the fully successful path returns from inside. The order of the checks
    // decides which id is reported when several are absent; for example, if action_back is found
    // but actionBar is not, the lookup stops at the second check and id is R.id.actionBar.
    missingId: {
      id = R.id.action_back;
      // findChildViewById searches the descendants of rootView and returns null when no view
      // carries the id; the result is cast to the declared type on assignment, so a view of
      // another class under that id fails with ClassCastException instead.
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionBar;
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionLable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.actionLableDate;
      PoppinsMediumTextView actionLableDate = ViewBindings.findChildViewById(rootView, id);
      if (actionLableDate == null) {
        break missingId;
      }

      id = R.id.action_lable_view;
      LinearLayout actionLableView = ViewBindings.findChildViewById(rootView, id);
      if (actionLableView == null) {
        break missingId;
      }

      id = R.id.deliver_view;
      LinearLayout deliverView = ViewBindings.findChildViewById(rootView, id);
      if (deliverView == null) {
        break missingId;
      }

      id = R.id.delivered;
      PoppinsMediumTextView delivered = ViewBindings.findChildViewById(rootView, id);
      if (delivered == null) {
        break missingId;
      }

      id = R.id.deliveredMessageList;
      RecyclerView deliveredMessageList = ViewBindings.findChildViewById(rootView, id);
      if (deliveredMessageList == null) {
        break missingId;
      }

      id = R.id.deliveredText;
      PoppinsMediumTextView deliveredText = ViewBindings.findChildViewById(rootView, id);
      if (deliveredText == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.group_view;
      LinearLayout groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.ivDeviceInfo;
      ImageView ivDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceInfo == null) {
        break missingId;
      }

      id = R.id.llDeviceInfoView;
      LinearLayout llDeviceInfoView = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfoView == null) {
        break missingId;
      }

      // No lookup here: the root is the view this field stands for and is cast directly, so a root
      // that is not a LinearLayout throws ClassCastException rather than the missing-view
      // exception.
      LinearLayout llTopView = (LinearLayout) rootView;

      id = R.id.messageDeliveredCount;
      PoppinsRegularTextView messageDeliveredCount = ViewBindings.findChildViewById(rootView, id);
      if (messageDeliveredCount == null) {
        break missingId;
      }

      id = R.id.message_info_layout;
      RelativeLayout messageInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageInfoLayout == null) {
        break missingId;
      }

      id = R.id.messageReadCount;
      PoppinsRegularTextView messageReadCount = ViewBindings.findChildViewById(rootView, id);
      if (messageReadCount == null) {
        break missingId;
      }

      id = R.id.messageSentCount;
      PoppinsRegularTextView messageSentCount = ViewBindings.findChildViewById(rootView, id);
      if (messageSentCount == null) {
        break missingId;
      }

      id = R.id.message_time;
      PoppinsMediumTextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.msg_sent_status;
      ImageView msgSentStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgSentStatus == null) {
        break missingId;
      }

      id = R.id.oneUnderLine;
      // Fetched as a plain View because its concrete type comes from the included layout; the null
      // check comes before the nested bind so a missing include is reported under this id.
      View oneUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (oneUnderLine == null) {
        break missingId;
      }
      // The found view is turned into its own binding here; any failure inside that call comes
      // from DividerHorizontalBinding, not from the missing-id path at the end of this method.
      DividerHorizontalBinding binding_oneUnderLine = DividerHorizontalBinding.bind(oneUnderLine);

      id = R.id.readMessageList;
      RecyclerView readMessageList = ViewBindings.findChildViewById(rootView, id);
      if (readMessageList == null) {
        break missingId;
      }

      id = R.id.readText;
      PoppinsMediumTextView readText = ViewBindings.findChildViewById(rootView, id);
      if (readText == null) {
        break missingId;
      }

      id = R.id.read_view;
      LinearLayout readView = ViewBindings.findChildViewById(rootView, id);
      if (readView == null) {
        break missingId;
      }

      id = R.id.rlDeliverView;
      RelativeLayout rlDeliverView = ViewBindings.findChildViewById(rootView, id);
      if (rlDeliverView == null) {
        break missingId;
      }

      id = R.id.rlReadReceiptViewMarkear;
      RelativeLayout rlReadReceiptViewMarkear = ViewBindings.findChildViewById(rootView, id);
      if (rlReadReceiptViewMarkear == null) {
        break missingId;
      }

      id = R.id.rlReadReceiveView;
      RelativeLayout rlReadReceiveView = ViewBindings.findChildViewById(rootView, id);
      if (rlReadReceiveView == null) {
        break missingId;
      }

      id = R.id.sent_message_list;
      RecyclerView sentMessageList = ViewBindings.findChildViewById(rootView, id);
      if (sentMessageList == null) {
        break missingId;
      }

      id = R.id.sent_view;
      LinearLayout sentView = ViewBindings.findChildViewById(rootView, id);
      if (sentView == null) {
        break missingId;
      }

      id = R.id.tvDeiveInfo;
      PoppinsRegularTextView tvDeiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeiveInfo == null) {
        break missingId;
      }

      id = R.id.tvLocationInfo;
      PoppinsRegularTextView tvLocationInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationInfo == null) {
        break missingId;
      }

      id = R.id.unreadText;
      PoppinsMediumTextView unreadText = ViewBindings.findChildViewById(rootView, id);
      if (unreadText == null) {
        break missingId;
      }

      id = R.id.user_deliverd_time;
      PoppinsRegularTextView userDeliverdTime = ViewBindings.findChildViewById(rootView, id);
      if (userDeliverdTime == null) {
        break missingId;
      }

      id = R.id.user_name;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userReadText;
      PoppinsMediumTextView userReadText = ViewBindings.findChildViewById(rootView, id);
      if (userReadText == null) {
        break missingId;
      }

      id = R.id.user_read_time;
      PoppinsRegularTextView userReadTime = ViewBindings.findChildViewById(rootView, id);
      if (userReadTime == null) {
        break missingId;
      }

      id = R.id.user_read_view;
      RelativeLayout userReadView = ViewBindings.findChildViewById(rootView, id);
      if (userReadView == null) {
        break missingId;
      }

      id = R.id.user_view;
      LinearLayout userView = ViewBindings.findChildViewById(rootView, id);
      if (userView == null) {
        break missingId;
      }

      // llTopView is passed twice, once as the root and once as the field of the same name.
      return new MessageInfoLayoutBinding(llTopView, actionBack, actionBar, actionLable,
          actionLableDate, actionLableView, deliverView, delivered, deliveredMessageList,
          deliveredText, groupIcon, groupView, ivDeviceInfo, llDeviceInfoView, llTopView,
          messageDeliveredCount, messageInfoLayout, messageReadCount, messageSentCount,
          messageTime, msgSentStatus, binding_oneUnderLine, readMessageList, readText, readView,
          rlDeliverView, rlReadReceiptViewMarkear, rlReadReceiveView, sentMessageList, sentView,
          tvDeiveInfo, tvLocationInfo, unreadText, userDeliverdTime, userName, userReadText,
          userReadTime, userReadView, userView);
    }
    // Reached only by a break, so id is the first id that was not found; getResourceName turns it
    // into the full package:type/entry form, for the example above one ending in id/actionBar,
    // which is appended to the message so no partial binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
