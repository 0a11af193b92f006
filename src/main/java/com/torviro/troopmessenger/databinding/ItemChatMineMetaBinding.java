/*
 * Abstract binding for the item_chat_mine_meta layout, publishing its views as public final fields
 * along with the ItemChatHeaderBinding of the included header. Its fields match
 * ItemChatMineLocationBinding, except that clLocationView is absent and a RelativeLayout,
 * youtubeWebview, is added last. A subclass supplies the views through the protected constructor,
 * which stores each one unchanged. The inflate overloads build the tree via
 * ViewDataBinding.inflateInternal and the bind overloads wrap an existing one, using
 * DataBindingUtil's default component when none is passed.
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

public abstract class ItemChatMineMetaBinding extends ViewDataBinding {
  /**
   * The lay header
   */
  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * The lay read respond view
   */
  @NonNull
  public final ConstraintLayout clReadRespondView;

  /**
   * Nested binding of the included header, handed in by the subclass with its own views already
   * resolved.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

  @NonNull
  public final ImageView itemSelectedStatus;

  @NonNull
  public final ImageView ivCircleView;

  /**
   * The iv flag
   */
  @NonNull
  public final ImageView ivFlag;

  /**
   * The iv forkout
   */
  @NonNull
  public final ImageView ivForkout;

  /**
   * The iv forwad
   */
  @NonNull
  public final ImageView ivForwad;

  /**
   * The iv pin
   */
  @NonNull
  public final ImageView ivPin;

  /**
   * The iv trumpet
   */
  @NonNull
  public final ImageView ivTrumpet;

  /**
   * The ll others view
   */
  @NonNull
  public final LinearLayout llOthersView;

  /**
   * The lyt status container
   */
  @NonNull
  public final ConstraintLayout lytStatusContainer;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView messageSentBy;

  @NonNull
  public final ConstraintLayout messageSentView;

  /**
   * The reply item
   */
  @NonNull
  public final LinearLayout replyItem;

  /**
   * A plain View, so any widget-specific call on it needs a cast.
   */
  @NonNull
  public final View spaceView;

  /**
   * The textview layout
   */
  @NonNull
  public final ConstraintLayout textviewLayout;

  /**
   * The tv edit message
   */
  @NonNull
  public final TextView tvEditMessage;

  /**
   * The tv user designation
   */
  @NonNull
  public final TextView tvUserDesignation;

  /**
   * The txt msg
   */
  @NonNull
  public final TextView txtMsg;

  @NonNull
  public final RelativeLayout viewItem;

  /**
   * The youtube webview
   */
  @NonNull
  public final RelativeLayout youtubeWebview;

  /**
   * The parameter order is a contract with subclasses: youtubeWebview comes last and there is no
   * location-view parameter, so arguments shaped for ItemChatMineLocationBinding would not fit.
   */
  protected ItemChatMineMetaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, ConstraintLayout clReadRespondView,
      ItemChatHeaderBinding includeLable, ImageView itemSelectedStatus, ImageView ivCircleView,
      ImageView ivFlag, ImageView ivForkout, ImageView ivForwad, ImageView ivPin, ImageView ivTrumpet,
      LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      LinearLayout messageContainer, TextView messageSentBy, ConstraintLayout messageSentView,
      LinearLayout replyItem, View spaceView, ConstraintLayout textviewLayout, TextView tvEditMessage,
      TextView tvUserDesignation, TextView txtMsg, RelativeLayout viewItem,
      RelativeLayout youtubeWebview) {
    // Registers the root, component and observed-field count with the base class before the fields
    // are assigned.
    super(_bindingComponent, _root, _localFieldCount);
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

  /**
   * Inflates item_chat_mine_meta under root for layout parameters, adding the tree to root only
   * when attachToRoot is true.
   */
  @NonNull
  public static ItemChatMineMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatMineMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned binding class is resolved from the inflated root's layout tag, so its type
    // depends on the layout variant actually loaded.
    return ViewDataBinding.<ItemChatMineMetaBinding>inflateInternal(inflater, R.layout.item_chat_mine_meta, root, attachToRoot, component);
  }

  /**
   * Produces a detached tree with no parent, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ItemChatMineMetaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatMineMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemChatMineMetaBinding>inflateInternal(inflater, R.layout.item_chat_mine_meta, null, false, component);
  }

  /**
   * Expects the root view of an inflated item_chat_mine_meta tree, because the binding is looked
   * up by that layout id.
   */
  public static ItemChatMineMetaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMineMetaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base lookup returning the binding registered for item_chat_mine_meta.
    return (ItemChatMineMetaBinding)bind(component, view, R.layout.item_chat_mine_meta);
  }
}
