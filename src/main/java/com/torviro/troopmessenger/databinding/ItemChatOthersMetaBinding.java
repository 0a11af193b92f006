/*
 * Declares the typed view fields for the item_chat_others_meta layout, which its binding
 * subclasses fill, and the static entry points that create a binding. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with R.layout.item_chat_others_meta. Every bind overload ends
 * in the library's bind for that same layout, and the shorter overloads supply
 * DataBindingUtil.getDefaultComponent(). Subclasses pick each view out of the inflated layout and
 * hand them all to the protected constructor, which only stores them.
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

public abstract class ItemChatOthersMetaBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Holds the binding object of the included header layout rather than a view; callers reach the
   * header's own views through it.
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
   * Typed as RelativeLayout; both subclasses fill it from slot 3 of their mapBindings array.
   */
  @NonNull
  public final RelativeLayout youtubeWebview;

  /**
   * Parameters follow the field order, which is alphabetical by field name, and subclasses pass
   * views by position in that order. Because many share a type, a misordered argument compiles and
   * silently puts a view in the wrong field. For example, txtMsg is the 26th view parameter, and
   * both subclasses pass bindings[34] in 26th place.
   */
  protected ItemChatOthersMetaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, ConstraintLayout clReadRespondView, RelativeLayout imageHolder,
      ItemChatHeaderBinding includeLable, RelativeLayout itemLeftHolder,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivOrangeMemberView, ImageView ivPin, ImageView ivTrumpet,
      LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      RelativeLayout messageContainer, TextView messageSentBy, ConstraintLayout messageSentView,
      TextView noUserPic, LinearLayout replyItem, ImageView selection, View spaceView,
      ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
      TextView txtMsg, ImageView userPic, RelativeLayout viewItem, RelativeLayout youtubeWebview) {
    // Hands the count of observable local fields to the library; both subclasses pass 0.
    super(_bindingComponent, _root, _localFieldCount);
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
    this.ivTrumpet = ivTrumpet;
    this.llOthersView = llOthersView;
    this.lytStatusContainer = lytStatusContainer;
    this.messageContainer = messageContainer;
    this.messageSentBy = messageSentBy;
    this.messageSentView = messageSentView;
    this.noUserPic = noUserPic;
    this.replyItem = replyItem;
    this.selection = selection;
    this.spaceView = spaceView;
    this.textviewLayout = textviewLayout;
    this.tvEditMessage = tvEditMessage;
    this.tvUserDesignation = tvUserDesignation;
    this.txtMsg = txtMsg;
    this.userPic = userPic;
    this.viewItem = viewItem;
    this.youtubeWebview = youtubeWebview;
  }

  /**
   * Standalone inflation with no parent, using the default binding component.
   */
  @NonNull
  public static ItemChatOthersMetaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemChatOthersMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the root's XML layout params are not
    // applied against any container.
    return ViewDataBinding.<ItemChatOthersMetaBinding>inflateInternal(inflater, R.layout.item_chat_others_meta, null, false, component);
  }

  @NonNull
  public static ItemChatOthersMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form with the default component; when attachToParent is true, the
    // root is added to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemChatOthersMetaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates item_chat_others_meta into parent as requested and returns the binding the library
    // builds for the inflated root.
    return ViewDataBinding.<ItemChatOthersMetaBinding>inflateInternal(inflater, R.layout.item_chat_others_meta, parent, attachToParent, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static ItemChatOthersMetaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ItemChatOthersMetaBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the library for the binding of R.layout.item_chat_others_meta on this view; the cast
    // holds because both binding classes for this layout extend this one.
    return (ItemChatOthersMetaBinding)bind(component, view, R.layout.item_chat_others_meta);
  }
}
