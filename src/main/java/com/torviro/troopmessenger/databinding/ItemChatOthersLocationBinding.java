/*
 * Declares the typed view fields for the item_chat_others_location row and the static entry points
 * that produce them. The inflate overloads inflate that layout and the bind overloads attach to an
 * already-inflated view of it, all through ViewDataBinding. A concrete subclass passes the views
 * to the protected constructor, which only stores each one in its public final field.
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

public abstract class ItemChatOthersLocationBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clLocationView;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Holds the binding of a nested header layout rather than a raw view, so the header's inner
   * views are reached through this object.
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
   * Parameters match the field declarations one to one, in declaration order. _localFieldCount
   * goes straight to ViewDataBinding as the number of observable fields it can track.
   */
  protected ItemChatOthersLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clHeader, ConstraintLayout clLocationView,
      ConstraintLayout clReadRespondView, RelativeLayout imageHolder,
      ItemChatHeaderBinding includeLable, RelativeLayout itemLeftHolder, ImageView itemSelectedStatus,
      ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout, ImageView ivForwad,
      ImageView ivOrangeMemberView, ImageView ivPin, ImageView ivTrumpet, LinearLayout llOthersView,
      ConstraintLayout lytStatusContainer, RelativeLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, TextView noUserPic, LinearLayout replyItem, ImageView selection,
      View spaceView, ConstraintLayout textviewLayout, TextView tvEditMessage,
      TextView tvUserDesignation, TextView txtMsg, ImageView userPic, RelativeLayout viewItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHeader = clHeader;
    this.clLocationView = clLocationView;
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
  }

  /**
   * Uses DataBindingUtil's default component. When attachToRoot is false, root still supplies
   * layout parameters to the inflated row without the row being added to it.
   */
  @NonNull
  public static ItemChatOthersLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatOthersLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the item_chat_others_location resource and returns its binding,
    // typed here by the generic argument.
    return ViewDataBinding.<ItemChatOthersLocationBinding>inflateInternal(inflater, R.layout.item_chat_others_location, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChatOthersLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated row receives no layout parameters from a container until it is
    // added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemChatOthersLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same layout as the other inflate overloads, with the parent fixed to null and attachToRoot
    // fixed to false.
    return ViewDataBinding.<ItemChatOthersLocationBinding>inflateInternal(inflater, R.layout.item_chat_others_location, null, false, component);
  }

  /**
   * For a view already inflated from item_chat_others_location, using the default component.
   */
  public static ItemChatOthersLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatOthersLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this view and layout id; the result is cast
    // down to this type.
    return (ItemChatOthersLocationBinding)bind(component, view, R.layout.item_chat_others_location);
  }
}
