/*
 * Holds typed references to the views of the item_chat_mine_audio layout and offers static ways to
 * obtain them, either by inflating that layout or by binding a view tree already built from it. A
 * subclass such as ItemChatMineAudioBindingImpl locates the views and passes them to the protected
 * constructor, which stores each in a public final field. The overloads without a component fill
 * in DataBindingUtil.getDefaultComponent() and call the deprecated overloads that take one.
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

/**
 * Abstract, so instances come from inflate or bind, which return a subclass chosen for the layout.
 */
public abstract class ItemChatMineAudioBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAudioMessageView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  /**
   * A nested binding for the included header layout rather than a plain view.
   */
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

  /**
   * A LinearLayout in this layout.
   */
  @NonNull
  public final LinearLayout replyItem;

  /**
   * Declared as a plain View, so only View methods are available on it.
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
  public final RelativeLayout viewItem;

  /**
   * Parameters arrive in alphabetical field order. A subclass must pass its views in exactly this
   * order, because neighbouring parameters of the same type, such as the ImageViews, would be
   * swapped silently.
   */
  protected ItemChatMineAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAudioMessageView, ConstraintLayout clHeader,
      ConstraintLayout clReadRespondView, ItemChatHeaderBinding includeLable,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivPin, ImageView ivTrumpet, LinearLayout llOthersView,
      ConstraintLayout lytStatusContainer, LinearLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, LinearLayout replyItem, View spaceView,
      ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
      TextView txtMsg, RelativeLayout viewItem) {
    // _localFieldCount tells the base class how many observable fields to track.
    // ItemChatMineAudioBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clAudioMessageView = clAudioMessageView;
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
  }

  /**
   * Inflates item_chat_mine_audio into root. When attachToRoot is false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ItemChatMineAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout through the library and returns the binding for its root.
   */
  @NonNull
  @Deprecated
  public static ItemChatMineAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChatMineAudioBinding>inflateInternal(inflater, R.layout.item_chat_mine_audio, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds binding.getRoot() to a
   * container itself.
   */
  @NonNull
  public static ItemChatMineAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent means the root's layout parameters from the file are not applied until
    // the view is added somewhere.
    return ViewDataBinding.<ItemChatMineAudioBinding>inflateInternal(inflater, R.layout.item_chat_mine_audio, null, false, component);
  }

  /**
   * For a view already inflated from item_chat_mine_audio, returns a binding over it using the
   * default component.
   */
  public static ItemChatMineAudioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMineAudioBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returns a binding for this layout. The layout id passed here
    // selects that binding.
    return (ItemChatMineAudioBinding)bind(component, view, R.layout.item_chat_mine_audio);
  }
}
