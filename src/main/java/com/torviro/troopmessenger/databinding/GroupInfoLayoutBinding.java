/*
 * Exposes three views of the group_info_layout layout as final fields and offers static inflate
 * and bind factories for it. The protected constructor receives the views from a concrete subclass
 * that has already located them, stores each once and forwards the component, root and local field
 * count to ViewDataBinding. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which go through inflateInternal
 * or bind with R.layout.group_info_layout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Data-binding holder for R.layout.group_info_layout, a group's info page. A concrete subclass
 * supplies the 3 views, and they stay fixed once constructed.
 */
public abstract class GroupInfoLayoutBinding extends ViewDataBinding {
  /**
   * Both concrete bindings fill this from the view at R.id.group_change_muted, slot 1 of their
   * arrays.
   */
  @NonNull
  public final LinearLayout groupChangeMuted;

  /**
   * Filled from R.id.noUserPic, slot 2 in the concrete bindings.
   */
  @NonNull
  public final TextView noUserPic;

  /**
   * Filled from R.id.userPic, slot 3 in the concrete bindings.
   */
  @NonNull
  public final ImageView userPic;

  /**
   * The parameter order must match the order in which subclass constructors pass slots 1, 2 and 3,
   * because each slot is cast to the type declared here.
   */
  protected GroupInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout groupChangeMuted,
      TextView noUserPic,
      ImageView userPic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupChangeMuted = groupChangeMuted;
    this.noUserPic = noUserPic;
    this.userPic = userPic;
  }

  @NonNull
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends its layout parameters and does not receive the
    // view.
    return ViewDataBinding.<GroupInfoLayoutBinding>inflateInternal(inflater, R.layout.group_info_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached view without parent layout parameters.
    return ViewDataBinding.<GroupInfoLayoutBinding>inflateInternal(inflater, R.layout.group_info_layout, null, false, component);
  }

  public static GroupInfoLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupInfoLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class to build; the cast holds only for views inflated
    // from group_info_layout.
    return (GroupInfoLayoutBinding)bind(component, view, R.layout.group_info_layout);
  }
}
