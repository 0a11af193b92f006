/*
 * Gives typed access to the views of the common_group_layout resource through the data binding
 * library: an ImageView, a RecyclerView and a TextView. Callers either inflate the layout,
 * optionally into a parent, or bind a view that already exists. Each non-deprecated entry point
 * fills in DataBindingUtil's default component and hands off to an overload that calls into
 * ViewDataBinding, which builds the binding instance.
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

/**
 * Holds the three views as public final fields. Because the constructor is protected, instances
 * come from the static inflate and bind helpers rather than from direct construction.
 */
public abstract class CommonGroupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView noData;

  @NonNull
  public final RecyclerView rcvCommongGroupList;

  @NonNull
  public final TextView tvNoDataTextView;

  protected CommonGroupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView noData, RecyclerView rcvCommongGroupList, TextView tvNoDataTextView) {
    // The binding component, root view and local field count go straight to ViewDataBinding; this
    // class only stores the three view references after that.
    super(_bindingComponent, _root, _localFieldCount);
    this.noData = noData;
    this.rcvCommongGroupList = rcvCommongGroupList;
    this.tvNoDataTextView = tvNoDataTextView;
  }

  @NonNull
  public static CommonGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, passing whatever default component DataBindingUtil
    // currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates common_group_layout, attaches it to root only when attachToRoot is
    // true, and binds the resulting view with the given component.
    return ViewDataBinding.<CommonGroupLayoutBinding>inflateInternal(inflater, R.layout.common_group_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CommonGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view has no parent and gets no layout params
    // from one; the caller has to add it to a container.
    return ViewDataBinding.<CommonGroupLayoutBinding>inflateInternal(inflater, R.layout.common_group_layout, null, false, component);
  }

  public static CommonGroupLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonGroupLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind resolves a binding for the view from the layout id, and the result
    // is cast to this type.
    return (CommonGroupLayoutBinding)bind(component, view, R.layout.common_group_layout);
  }
}
