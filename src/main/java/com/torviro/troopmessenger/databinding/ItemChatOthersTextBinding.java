/*
 * Abstract binding for the item_chat_others_text layout that holds direct references to the views
 * of one chat row, and one nested ItemChatHeaderBinding. The static inflate and bind factories all
 * pass the layout id R.layout.item_chat_others_text to ViewDataBinding, which creates a concrete
 * subclass. That subclass's constructor fills the final fields from the views it located, so
 * callers read views straight from the fields instead of calling findViewById. The overloads
 * without a component argument use DataBindingUtil's default component.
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

public abstract class ItemChatOthersTextBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Wraps the included header layout in its own binding. The subclasses shown here pass null when
   * slot 6 of their view array is empty, so this field can be null despite its annotation.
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
  public final ConstraintLayout replyItem;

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

  @NonNull
  public final ConstraintLayout youtubeWebview;

  /**
   * _localFieldCount is the number of observable fields the base class tracks for change events.
   * Both subclasses in this document pass 0. The remaining parameters are assigned one to one and
   * in order, and because the fields are final they point at the same views for the binding's
   * whole life.
   */
  protected ItemChatOthersTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, ConstraintLayout clReadRespondView, RelativeLayout imageHolder,
      ItemChatHeaderBinding includeLable, RelativeLayout itemLeftHolder,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivOrangeMemberView, ImageView ivPin, ImageView ivTrumpet,
      LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      RelativeLayout messageContainer, TextView messageSentBy, ConstraintLayout messageSentView,
      TextView noUserPic, ConstraintLayout replyItem, ImageView selection, View spaceView,
      ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvUserDesignation,
      TextView txtMsg, ImageView userPic, RelativeLayout viewItem, ConstraintLayout youtubeWebview) {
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

  public static ItemChatOthersTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, so any component set on DataBindingUtil applies here.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatOthersTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root gets no layout params from a container, and nothing is
    // attached.
    return ViewDataBinding.<ItemChatOthersTextBinding>inflateInternal(inflater, R.layout.item_chat_others_text, null, false, component);
  }

  public static ItemChatOthersTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given and attachToRoot is true, the inflated row is added to root; with false,
    // root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatOthersTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChatOthersTextBinding>inflateInternal(inflater, R.layout.item_chat_others_text, root, attachToRoot, component);
  }

  /**
   * The view must come from item_chat_others_text; the layout id passed on in the next overload is
   * what selects the matching binding class.
   */
  public static ItemChatOthersTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatOthersTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id producing a binding of this type for the given view.
    return (ItemChatOthersTextBinding)bind(component, view, R.layout.item_chat_others_text);
  }
}
