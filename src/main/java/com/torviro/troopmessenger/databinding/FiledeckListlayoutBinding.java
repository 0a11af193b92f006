/*
 * Declares the data-binding form of filedeck_listlayout: an abstract ViewDataBinding holding ten
 * view references for a file list with filter controls and a no-data state. Instances come from
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, which return an instance of a subclass
 * for this layout id. The non-deprecated overloads supply DataBindingUtil's default component and
 * delegate to the deprecated ones.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;

public abstract class FiledeckListlayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fabAddButton;

  @NonNull
  public final ImageView fabSeach;

  @NonNull
  public final LinearLayout filterSearchViews;

  @NonNull
  public final LinearLayout filterView;

  @NonNull
  public final ImageView ivFilterClose;

  @NonNull
  public final ImageView ivFilterReset;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final RelativeLayout rlnodata;

  @NonNull
  public final RecyclerView rvFilesList;

  @NonNull
  public final TextView tvNodata;

  /**
   * The constructor is protected and the class is abstract, so only a subclass can create a
   * binding. _bindingComponent, _root and _localFieldCount are passed unchanged to
   * ViewDataBinding.
   */
  protected FiledeckListlayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView fabAddButton, ImageView fabSeach, LinearLayout filterSearchViews,
      LinearLayout filterView, ImageView ivFilterClose, ImageView ivFilterReset, ImageView ivNodata,
      RelativeLayout rlnodata, RecyclerView rvFilesList, TextView tvNodata) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAddButton = fabAddButton;
    this.fabSeach = fabSeach;
    this.filterSearchViews = filterSearchViews;
    this.filterView = filterView;
    this.ivFilterClose = ivFilterClose;
    this.ivFilterReset = ivFilterReset;
    this.ivNodata = ivNodata;
    this.rlnodata = rlnodata;
    this.rvFilesList = rvFilesList;
    this.tvNodata = tvNodata;
  }

  @NonNull
  public static FiledeckListlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is looked up on each call, so whatever DataBindingUtil currently holds
    // is used for this inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FiledeckListlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id, parent and attach flag go straight to inflateInternal, and the component is
    // passed through as given.
    return ViewDataBinding.<FiledeckListlayoutBinding>inflateInternal(inflater, R.layout.filedeck_listlayout, root, attachToRoot, component);
  }

  @NonNull
  public static FiledeckListlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This single-argument form ends in a call with no parent and attach set to false, so the root
    // comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FiledeckListlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FiledeckListlayoutBinding>inflateInternal(inflater, R.layout.filedeck_listlayout, null, false, component);
  }

  public static FiledeckListlayoutBinding bind(@NonNull View view) {
    // This works like the inflate overloads, pairing the view with DataBindingUtil's default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FiledeckListlayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // This three-argument call resolves to the inherited static ViewDataBinding.bind(Object, View,
    // int), because its parameters match neither of this class's own bind overloads. The cast
    // narrows the result to this type.
    return (FiledeckListlayoutBinding)bind(component, view, R.layout.filedeck_listlayout);
  }
}
