/*
 * Gives typed access to the views of the item_chat_others_audio layout, a chat row made of nested
 * ConstraintLayout, RelativeLayout and LinearLayout containers holding avatar, sender, status icon
 * and message text views. Callers get an instance only through the static inflate and bind
 * methods. Each of these ends in the ViewDataBinding library, which inflates or walks the view
 * tree and returns a concrete subclass. That subclass's constructor hands every located view to
 * the protected constructor here, and because the public fields are final, the references stay
 * fixed for the life of the binding.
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

public abstract class ItemChatOthersAudioBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAudioMessageView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * The one nullable view reference: a nested binding over an included header layout. It is left
   * null when the inflated tree has no view in that slot, so check it before use.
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
   * Receives views already located in the inflated tree and stores them unchanged.
   * _localFieldCount is how many observable fields the base class tracks for change callbacks;
   * ItemChatOthersAudioBindingImpl and ItemChatOthersAudioBindingSw600dpImpl both pass 0.
   */
  protected ItemChatOthersAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAudioMessageView, ConstraintLayout clHeader,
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
    this.clAudioMessageView = clAudioMessageView;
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
  public static ItemChatOthersAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated overload with the library's default component, so the result has
    // no parent container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatOthersAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the returned root view gets no layout params from
    // a parent and is not attached, so the caller must add it to a container itself.
    return ViewDataBinding.<ItemChatOthersAudioBinding>inflateInternal(inflater, R.layout.item_chat_others_audio, null, false, component);
  }

  @NonNull
  public static ItemChatOthersAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent and attachToRoot false, the row root picks up that parent's layout params
    // without being added to it; with true it is added immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatOthersAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both public inflate paths end here or in the overload above, always with
    // R.layout.item_chat_others_audio, so the id table in the concrete subclass matches the tree
    // that is built.
    return ViewDataBinding.<ItemChatOthersAudioBinding>inflateInternal(inflater, R.layout.item_chat_others_audio, root, attachToRoot, component);
  }

  public static ItemChatOthersAudioBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists instead of inflating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatOthersAudioBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from item_chat_others_audio. The library maps
    // that layout id to a concrete subclass, which this cast narrows to the abstract type.
    return (ItemChatOthersAudioBinding)bind(component, view, R.layout.item_chat_others_audio);
  }
}
