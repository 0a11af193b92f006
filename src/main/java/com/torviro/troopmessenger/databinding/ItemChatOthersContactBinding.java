/*
 * Gives typed access to the views of the item_chat_others_contact layout, a chat row of nested
 * ConstraintLayout, RelativeLayout and LinearLayout containers with avatar, sender, status icon
 * and message text views. Instances come only from the static inflate and bind methods. Each of
 * these hands off to the ViewDataBinding library, which inflates or walks the tree and returns a
 * concrete subclass. That subclass passes every located view to the protected constructor here,
 * which stores them in final public fields that stay fixed for the binding's life.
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

public abstract class ItemChatOthersContactBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContactView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * The only nullable view reference: a nested binding for an included header layout. It is null
   * when the inflated tree has no view in that slot, so callers must check it.
   */
  @Nullable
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
  public final LinearLayout llContentView;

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
   * Receives views already found in the inflated tree and stores them as given. _localFieldCount
   * tells the base class how many observable fields to track for change callbacks.
   */
  protected ItemChatOthersContactBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clContactView, ConstraintLayout clHeader,
      ConstraintLayout clReadRespondView, RelativeLayout imageHolder,
      ItemChatHeaderBinding includeLable, RelativeLayout itemLeftHolder,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivOrangeMemberView, ImageView ivPin, ImageView ivTrumpet,
      LinearLayout llContentView, LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      RelativeLayout messageContainer, TextView messageSentBy, ConstraintLayout messageSentView,
      TextView noUserPic, LinearLayout replyItem, ImageView selection, View spaceView,
      ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
      TextView txtMsg, ImageView userPic, RelativeLayout viewItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContactView = clContactView;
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
    this.llContentView = llContentView;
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

  @NonNull
  public static ItemChatOthersContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated overload with the library's default component, producing a root
    // view without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatOthersContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false for attachToRoot leave the root view without parent layout params and
    // unattached, so the caller must place it in a container.
    return ViewDataBinding.<ItemChatOthersContactBinding>inflateInternal(inflater, R.layout.item_chat_others_contact, null, false, component);
  }

  @NonNull
  public static ItemChatOthersContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false gives the root that parent's layout params without
    // adding it; passing true adds it right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatOthersContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every public inflate path ends here or in the overload above, always with
    // R.layout.item_chat_others_contact, so the tree built is the one a concrete subclass expects.
    return ViewDataBinding.<ItemChatOthersContactBinding>inflateInternal(inflater, R.layout.item_chat_others_contact, root, attachToRoot, component);
  }

  public static ItemChatOthersContactBinding bind(@NonNull View view) {
    // Wraps an existing view tree rather than inflating a new one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatOthersContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from item_chat_others_contact. The library maps
    // that layout id to a concrete subclass, which this cast narrows to the abstract type.
    return (ItemChatOthersContactBinding)bind(component, view, R.layout.item_chat_others_contact);
  }
}
