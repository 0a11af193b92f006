/*
 * Declares the typed view fields of a chat item layout that shows a shared contact. It offers
 * static entry points that either inflate that layout or bind a view that is already inflated.
 * Each entry point defaults its binding component through DataBindingUtil and delegates to
 * ViewDataBinding. ViewDataBinding then builds the concrete subclass, which fills these fields
 * through the protected constructor.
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

public abstract class ItemChatMineContactBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContactView;

  @NonNull
  public final ConstraintLayout clHeader;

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
  public final LinearLayout llContentView;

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
  public final LinearLayout replyItem;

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

  /**
   * Subclasses pass views in exactly this parameter order; a swapped argument of the same type
   * would still compile but bind the wrong view to a field.
   */
  protected ItemChatMineContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContactView, ConstraintLayout clHeader,
      ConstraintLayout clReadRespondView, ItemChatHeaderBinding includeLable,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivPin, ImageView ivTrumpet, LinearLayout llContentView,
      LinearLayout llOthersView, ConstraintLayout lytStatusContainer, LinearLayout messageContainer,
      TextView messageSentBy, ConstraintLayout messageSentView, LinearLayout replyItem,
      View spaceView, ConstraintLayout textviewLayout, TextView tvEditMessage,
      TextView tvUserDesignation, TextView txtMsg, RelativeLayout viewItem) {
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are assigned once here and are final, so each keeps the view found at construction
    // for the binding's lifetime.
    this.clContactView = clContactView;
    this.clHeader = clHeader;
    this.clReadRespondView = clReadRespondView;
    this.includeLable = includeLable;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivPin = ivPin;
    this.ivTrumpet = ivTrumpet;
    this.llContentView = llContentView;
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
  }

  @NonNull
  public static ItemChatMineContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null when none has been
    // installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_chat_mine_contact into root, attaching it only when
    // attachToRoot is true, and returns the binding the library builds for the inflated view.
    return ViewDataBinding.<ItemChatMineContactBinding>inflateInternal(inflater, R.layout.item_chat_mine_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChatMineContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing no parent and false inflates the view detached, so its root layout parameters are
    // not resolved against any parent.
    return ViewDataBinding.<ItemChatMineContactBinding>inflateInternal(inflater, R.layout.item_chat_mine_contact, null, false, component);
  }

  public static ItemChatMineContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMineContactBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from item_chat_mine_contact; the library
    // picks which subclass to build from the view's tag, so the cast covers both implementations
    // shown.
    return (ItemChatMineContactBinding)bind(component, view, R.layout.item_chat_mine_contact);
  }
}
