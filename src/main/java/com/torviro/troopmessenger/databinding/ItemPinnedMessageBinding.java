/*
 * Exposes fourteen views of the item_pinned_message row as final fields and provides static
 * inflate and bind factories for it. The protected constructor receives the views from a concrete
 * subclass that has located them, stores each one once and forwards the component, root and local
 * field count to ViewDataBinding. Callers then reach views such as tvPinMessage or ivMoreOptions
 * directly rather than searching the view tree. The default-component overloads delegate to
 * deprecated ones, which call inflateInternal or bind with R.layout.item_pinned_message.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Data-binding holder for R.layout.item_pinned_message, one pinned message row. A concrete
 * subclass supplies the 14 views, and they stay fixed once constructed.
 */
public abstract class ItemPinnedMessageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAttachmentView;

  @NonNull
  public final ConstraintLayout clDocContactView;

  @NonNull
  public final ConstraintLayout clLocationView;

  /**
   * The four ImageView fields follow the three ConstraintLayout containers, matching the
   * constructor's parameter order.
   */
  @NonNull
  public final ImageView ivAttachmentPreview;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivVideoButton;

  /**
   * Seven TextView fields close the list, still sorted by name.
   */
  @NonNull
  public final TextView tvAttachmentName;

  @NonNull
  public final TextView tvContactNumber;

  @NonNull
  public final TextView tvFileOrContactName;

  @NonNull
  public final TextView tvLocationAddress;

  @NonNull
  public final TextView tvPinMessage;

  @NonNull
  public final TextView tvPinnedTime;

  @NonNull
  public final TextView tvPinnedUserName;

  /**
   * Parameters come sorted by field name: containers, then image views, then text views. Because
   * many share a type, a subclass that passes two same-typed views in swapped order still compiles
   * and binds the wrong views.
   */
  protected ItemPinnedMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAttachmentView,
      ConstraintLayout clDocContactView,
      ConstraintLayout clLocationView,
      ImageView ivAttachmentPreview,
      ImageView ivMoreOptions,
      ImageView ivPreview,
      ImageView ivVideoButton,
      TextView tvAttachmentName,
      TextView tvContactNumber,
      TextView tvFileOrContactName,
      TextView tvLocationAddress,
      TextView tvPinMessage,
      TextView tvPinnedTime,
      TextView tvPinnedUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAttachmentView = clAttachmentView;
    this.clDocContactView = clDocContactView;
    this.clLocationView = clLocationView;
    this.ivAttachmentPreview = ivAttachmentPreview;
    this.ivMoreOptions = ivMoreOptions;
    this.ivPreview = ivPreview;
    this.ivVideoButton = ivVideoButton;
    this.tvAttachmentName = tvAttachmentName;
    this.tvContactNumber = tvContactNumber;
    this.tvFileOrContactName = tvFileOrContactName;
    this.tvLocationAddress = tvLocationAddress;
    this.tvPinMessage = tvPinMessage;
    this.tvPinnedTime = tvPinnedTime;
    this.tvPinnedUserName = tvPinnedUserName;
  }

  @NonNull
  public static ItemPinnedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the library's default component, so callers need no DataBindingComponent of their
    // own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPinnedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters; the row is not added to it,
    // as a list adapter usually requires.
    return ViewDataBinding.<ItemPinnedMessageBinding>inflateInternal(inflater, R.layout.item_pinned_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPinnedMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component on to the detached-inflation overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPinnedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false yield a detached row without parent layout parameters.
    return ViewDataBinding.<ItemPinnedMessageBinding>inflateInternal(inflater, R.layout.item_pinned_message, null, false, component);
  }

  public static ItemPinnedMessageBinding bind(@NonNull View view) {
    // Binds an already inflated row using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPinnedMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to build; the cast holds only for views
    // inflated from item_pinned_message.
    return (ItemPinnedMessageBinding)bind(component, view, R.layout.item_pinned_message);
  }
}
