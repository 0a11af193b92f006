/*
 * Declares the views of the item_chat_mine_text layout as public final fields, together with the
 * static ways to obtain a binding for it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.item_chat_mine_text, and both bind overloads end
 * in ViewDataBinding's bind with the same layout id; overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The class is abstract: a concrete subclass locates the
 * views and hands them to the protected constructor, which stores them unchanged.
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

public abstract class ItemChatMineTextBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clMessageViewBox;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final ItemChatHeaderBinding includeLable;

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
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivTrumpet;

  @NonNull
  public final LinearLayout llOthersView;

  @NonNull
  public final ConstraintLayout lytStatusContainer;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView messageSentBy;

  @NonNull
  public final ConstraintLayout messageSentView;

  @NonNull
  public final ConstraintLayout replyItem;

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
  public final RelativeLayout viewItem;

  @NonNull
  public final RelativeLayout youtubeWebview;

  /**
   * A subclass must pass views in exactly this parameter order; several share a type, such as the
   * seven ImageViews, so a swap would still compile and bind the wrong view.
   */
  protected ItemChatMineTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, ConstraintLayout clMessageViewBox,
      ConstraintLayout clReadRespondView, ItemChatHeaderBinding includeLable,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivPin, ImageView ivTrumpet, LinearLayout llOthersView,
      ConstraintLayout lytStatusContainer, LinearLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, ConstraintLayout replyItem, View spaceView,
      ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
      TextView txtMsg, RelativeLayout viewItem, RelativeLayout youtubeWebview) {
    // _localFieldCount tells the base class how many observable fields to track;
    // ItemChatMineTextBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clHeader = clHeader;
    this.clMessageViewBox = clMessageViewBox;
    this.clReadRespondView = clReadRespondView;
    this.includeLable = includeLable;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivPin = ivPin;
    this.ivTrumpet = ivTrumpet;
    this.llOthersView = llOthersView;
    this.lytStatusContainer = lytStatusContainer;
    this.messageContainer = messageContainer;
    this.messageSentBy = messageSentBy;
    this.messageSentView = messageSentView;
    this.replyItem = replyItem;
    this.spaceView = spaceView;
    this.textviewLayout = textviewLayout;
    this.tvEditMessage = tvEditMessage;
    this.tvUserDesignation = tvUserDesignation;
    this.txtMsg = txtMsg;
    this.viewItem = viewItem;
    this.youtubeWebview = youtubeWebview;
  }

  @NonNull
  public static ItemChatMineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application's default DataBindingComponent, which is null unless one was set
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching only if attachToRoot is true, and
    // returns the binding the library selects for this layout id.
    return ViewDataBinding.<ItemChatMineTextBinding>inflateInternal(inflater, R.layout.item_chat_mine_text, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChatMineTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned binding's root view is detached.
    return ViewDataBinding.<ItemChatMineTextBinding>inflateInternal(inflater, R.layout.item_chat_mine_text, null, false, component);
  }

  public static ItemChatMineTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMineTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind returns the base ViewDataBinding, hence the cast; it uses the layout id
    // to pick the implementing class.
    return (ItemChatMineTextBinding)bind(component, view, R.layout.item_chat_mine_text);
  }
}
