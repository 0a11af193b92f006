/*
 * Declares the data-binding class for fragment_docs, which exposes its RecyclerView and ImageView
 * children, along with static factories that inflate the layout or bind an existing view.
 * Instances are produced by ViewDataBinding's inflateInternal and bind calls, keyed on
 * R.layout.fragment_docs.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;

public abstract class FragmentDocsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView documentsList;

  @NonNull
  public final ImageView noDataDoc;

  /**
   * Protected, so instances come from the factories below. The first three arguments are passed on
   * to ViewDataBinding unchanged.
   */
  protected FragmentDocsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView documentsList, ImageView noDataDoc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.documentsList = documentsList;
    this.noDataDoc = noDataDoc;
  }

  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads supply DataBindingUtil's default component, so callers need not
    // pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaching is left to inflateInternal through attachToRoot, and the layout ID selects which
    // binding it returns.
    return ViewDataBinding.<FragmentDocsBinding>inflateInternal(inflater, R.layout.fragment_docs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDocsBinding>inflateInternal(inflater, R.layout.fragment_docs, null, false, component);
  }

  public static FragmentDocsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDocsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind, keyed on the fragment_docs layout ID.
    return (FragmentDocsBinding)bind(component, view, R.layout.fragment_docs);
  }
}
