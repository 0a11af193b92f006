package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Binding for item_chat_others_sample_text that exposes no view fields and no variables. It offers
 * only the inflate and bind entry points.
 */
public abstract class ItemChatOthersSampleTextBinding extends ViewDataBinding {
  protected ItemChatOthersSampleTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // No view references are stored, so only the root is reachable, through getRoot.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemChatOthersSampleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component. The root has no parent at inflation, so its layout_ attributes
    // are not applied until it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemChatOthersSampleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemChatOthersSampleTextBinding>inflateInternal(inflater, R.layout.item_chat_others_sample_text, null, false, component);
  }

  @NonNull
  public static ItemChatOthersSampleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added to parent. With false, parent only supplies
    // layout parameters.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemChatOthersSampleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemChatOthersSampleTextBinding>inflateInternal(inflater, R.layout.item_chat_others_sample_text, parent, attachToParent, component);
  }

  /**
   * view must be the root of an inflated item_chat_others_sample_text.
   */
  public static ItemChatOthersSampleTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ItemChatOthersSampleTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemChatOthersSampleTextBinding)bind(component, view, R.layout.item_chat_others_sample_text);
  }
}
