/*
 * Declares the typed handle for the item_mine_codesnippet layout, with one final field for each
 * view the row needs. The protected constructor sets every field once, and concrete subclasses
 * call it after they have located those views. The static inflate and bind methods are the entry
 * points. Each one builds or attaches a binding through ViewDataBinding, using the default binding
 * component when the caller gives none. Callers work against this abstract type and never name a
 * subclass. The fields are final, so a caller changes the row by changing the views themselves.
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
import com.torviro.troopmessenger.syntax.CodeView;

public abstract class ItemMineCodesnippetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final CodeView cvCodeView;

  /**
   * This is the only field marked nullable. The header include is bound only when its view was
   * found, so callers must check for null before using it.
   */
  @Nullable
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
  public final ImageView ivRecallImag;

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
  public final LinearLayout replyItem;

  @NonNull
  public final ConstraintLayout rlCodeView;

  @NonNull
  public final View spaceView;

  @NonNull
  public final ConstraintLayout textviewLayout;

  @NonNull
  public final TextView tvEditMessage;

  @NonNull
  public final TextView tvFileExtention;

  @NonNull
  public final TextView tvFileTitle;

  @NonNull
  public final TextView tvTapMore;

  @NonNull
  public final TextView tvUserDesignation;

  @NonNull
  public final TextView txtMsg;

  @NonNull
  public final RelativeLayout viewItem;

  /**
   * Receives every view already located and cast by a subclass, in the same order as the fields.
   * The first three arguments are passed unchanged to ViewDataBinding.
   */
  protected ItemMineCodesnippetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, ConstraintLayout clReadRespondView, CodeView cvCodeView,
      ItemChatHeaderBinding includeLable, ImageView itemSelectedStatus, ImageView ivCircleView,
      ImageView ivFlag, ImageView ivForkout, ImageView ivForwad, ImageView ivPin,
      ImageView ivRecallImag, ImageView ivTrumpet, LinearLayout llOthersView,
      ConstraintLayout lytStatusContainer, LinearLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, LinearLayout replyItem, ConstraintLayout rlCodeView,
      View spaceView, ConstraintLayout textviewLayout, TextView tvEditMessage,
      TextView tvFileExtention, TextView tvFileTitle, TextView tvTapMore, TextView tvUserDesignation,
      TextView txtMsg, RelativeLayout viewItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHeader = clHeader;
    this.clReadRespondView = clReadRespondView;
    this.cvCodeView = cvCodeView;
    this.includeLable = includeLable;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivPin = ivPin;
    this.ivRecallImag = ivRecallImag;
    this.ivTrumpet = ivTrumpet;
    this.llOthersView = llOthersView;
    this.lytStatusContainer = lytStatusContainer;
    this.messageContainer = messageContainer;
    this.messageSentBy = messageSentBy;
    this.messageSentView = messageSentView;
    this.replyItem = replyItem;
    this.rlCodeView = rlCodeView;
    this.spaceView = spaceView;
    this.textviewLayout = textviewLayout;
    this.tvEditMessage = tvEditMessage;
    this.tvFileExtention = tvFileExtention;
    this.tvFileTitle = tvFileTitle;
    this.tvTapMore = tvTapMore;
    this.tvUserDesignation = tvUserDesignation;
    this.txtMsg = txtMsg;
    this.viewItem = viewItem;
  }

  /**
   * Inflates the layout into root, attaching it only when attachToRoot is true, and uses the
   * default binding component.
   */
  @NonNull
  public static ItemMineCodesnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMineCodesnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_mine_codesnippet and returns the binding for its root
    // view. The type argument fixes the result to this class.
    return ViewDataBinding.<ItemMineCodesnippetBinding>inflateInternal(inflater, R.layout.item_mine_codesnippet, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment. The root's layout params are therefore not resolved
   * against a parent, and the caller adds the root view itself.
   */
  @NonNull
  public static ItemMineCodesnippetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMineCodesnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMineCodesnippetBinding>inflateInternal(inflater, R.layout.item_mine_codesnippet, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout, using the default component. The view passed in
   * must be the root of item_mine_codesnippet.
   */
  public static ItemMineCodesnippetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineCodesnippetBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind call returns a general ViewDataBinding, so this cast relies on
    // R.layout.item_mine_codesnippet mapping to one of this class's subclasses.
    return (ItemMineCodesnippetBinding)bind(component, view, R.layout.item_mine_codesnippet);
  }
}
