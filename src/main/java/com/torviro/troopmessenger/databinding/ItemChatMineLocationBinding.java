/*
 * Abstract binding for the item_chat_mine_location layout that exposes its views as public final
 * fields, including the nested ItemChatHeaderBinding of the included header. A concrete subclass
 * collects the inflated views into an array and passes them to the protected constructor, which
 * stores each one unchanged. The static inflate overloads build the view tree through
 * ViewDataBinding.inflateInternal, while the bind overloads wrap a view that is already inflated.
 * The overloads without a component argument fill in DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones.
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

public abstract class ItemChatMineLocationBinding extends ViewDataBinding {
  /**
   * The lay header
   */
  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * Holds the location section; both subclasses take it from slot 4, which mapBindings fills from
   * a binding tag, and then reset that tag to null.
   */
  @NonNull
  public final ConstraintLayout clLocationView;

  /**
   * The lay read respond view
   */
  @NonNull
  public final ConstraintLayout clReadRespondView;

  /**
   * Binding of the included header layout; the subclasses create it only when slot 6 holds a view
   * and pass null otherwise.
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
   * Typed as a plain View, so code using it needs a cast to reach any widget-specific method.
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
   * Stores each view exactly as given. _localFieldCount sizes the base class's table of observed
   * fields, and both subclasses here pass 0.
   */
  protected ItemChatMineLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, ConstraintLayout clLocationView, ConstraintLayout clReadRespondView,
      ItemChatHeaderBinding includeLable, ImageView itemSelectedStatus, ImageView ivCircleView,
      ImageView ivFlag, ImageView ivForkout, ImageView ivForwad, ImageView ivPin, ImageView ivTrumpet,
      LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      LinearLayout messageContainer, TextView messageSentBy, ConstraintLayout messageSentView,
      LinearLayout replyItem, View spaceView, ConstraintLayout textviewLayout, TextView tvEditMessage,
      TextView tvUserDesignation, TextView txtMsg, RelativeLayout viewItem) {
    // The base constructor must run first, so the root and component are registered before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.clHeader = clHeader;
    this.clLocationView = clLocationView;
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
   * Inflates item_chat_mine_location with root supplying layout parameters; the new tree is added
   * to root only when attachToRoot is true.
   */
  @NonNull
  public static ItemChatMineLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatMineLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library picks the binding class from the inflated root's layout tag, so which concrete
    // subclass comes back depends on the layout variant the resources supplied.
    return ViewDataBinding.<ItemChatMineLocationBinding>inflateInternal(inflater, R.layout.item_chat_mine_location, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ItemChatMineLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatMineLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemChatMineLocationBinding>inflateInternal(inflater, R.layout.item_chat_mine_location, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_chat_mine_location tree, because the lookup
   * works by that layout id.
   */
  public static ItemChatMineLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMineLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the base lookup builds the binding registered for this layout id.
    return (ItemChatMineLocationBinding)bind(component, view, R.layout.item_chat_mine_location);
  }
}
