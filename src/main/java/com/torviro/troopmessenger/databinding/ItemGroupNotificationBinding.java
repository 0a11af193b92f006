/*
 * Declares the abstract data-binding type for the item_group_notification layout. It holds the
 * header container, the notification label and the binding of an included chat header. Every
 * static factory forwards to ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout ID. The library then builds a concrete subclass, such as
 * ItemGroupNotificationBindingImpl, whose constructor supplies these fields.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class ItemGroupNotificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView chatGroupNotificationLable;

  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * A nested binding object for an included layout, not a view; its own fields give the header's
   * children.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; both subclasses in
   * this package pass 0.
   */
  protected ItemGroupNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView chatGroupNotificationLable, ConstraintLayout clHeader,
      ItemChatHeaderBinding includeLable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatGroupNotificationLable = chatGroupNotificationLable;
    this.clHeader = clHeader;
    this.includeLable = includeLable;
  }

  @NonNull
  public static ItemGroupNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so callers that never set one pass null through.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still serves as the source of layout params; with true, the
    // inflated row is added to root.
    return ViewDataBinding.<ItemGroupNotificationBinding>inflateInternal(inflater, R.layout.item_group_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as above with no parent and no attach.
    return ViewDataBinding.<ItemGroupNotificationBinding>inflateInternal(inflater, R.layout.item_group_notification, null, false, component);
  }

  public static ItemGroupNotificationBinding bind(@NonNull View view) {
    // Fills in the default component and defers to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the library which binder to build for the given view. The cast narrows
    // the result it returns to this type.
    return (ItemGroupNotificationBinding)bind(component, view, R.layout.item_group_notification);
  }
}
