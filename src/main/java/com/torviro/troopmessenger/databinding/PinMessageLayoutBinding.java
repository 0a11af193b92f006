/*
 * Declares the data-binding base type for pin_message_layout, exposing an ImageView, a
 * RecyclerView and a TextView. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * that layout id. Each bind overload ends in ViewDataBinding.bind. Forms without a component
 * argument fill it in from DataBindingUtil.getDefaultComponent. The class is abstract, so callers
 * receive the instance that those library calls return and use it through this type.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;

public abstract class PinMessageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView noData;

  @NonNull
  public final RecyclerView rcvPinMessageList;

  @NonNull
  public final TextView tvNoDataTextView;

  /**
   * Protected; takes the already resolved child views and forwards the component, root and local
   * field count to ViewDataBinding.
   */
  protected PinMessageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView noData, RecyclerView rcvPinMessageList, TextView tvNoDataTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noData = noData;
    this.rcvPinMessageList = rcvPinMessageList;
    this.tvNoDataTextView = tvNoDataTextView;
  }

  @NonNull
  public static PinMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component and forwards the parent and attach flag unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PinMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PinMessageLayoutBinding>inflateInternal(inflater, R.layout.pin_message_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PinMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and goes through the overload below, which inflates with no
    // parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PinMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach flag mean the result is not placed in any parent.
    return ViewDataBinding.<PinMessageLayoutBinding>inflateInternal(inflater, R.layout.pin_message_layout, null, false, component);
  }

  @NonNull
  public static PinMessageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static PinMessageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library call is given this layout id along with the view, and its result is cast to this
    // type.
    return (PinMessageLayoutBinding)bind(component, view, R.layout.pin_message_layout);
  }
}
