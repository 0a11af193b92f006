/*
 * Declares the typed view fields of the user_profile_setting_layout layout on top of the
 * data-binding base class, leaving creation of a concrete instance to the library. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with this layout id. bind passes an existing
 * view to the library's bind lookup. Overloads without a component argument supply
 * DataBindingUtil's default component. Subclasses hand the resolved views to the protected
 * constructor, which stores them as final fields.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class UserProfileSettingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbArchiveSelf;

  @NonNull
  public final RadioButton rbFiles;

  @NonNull
  public final RadioButton rbMessages;

  @NonNull
  public final RadioGroup rgUserGroup;

  @NonNull
  public final RelativeLayout rlArchive;

  @NonNull
  public final RelativeLayout rlUserDelete;

  @NonNull
  public final TextView tvArchiveSubmit;

  @NonNull
  public final TextView tvSubmitOptionUser;

  /**
   * _localFieldCount goes straight to the base class; both subclasses shown pass 0.
   */
  protected UserProfileSettingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbAll, RadioButton rbArchiveSelf, RadioButton rbFiles, RadioButton rbMessages,
      RadioGroup rgUserGroup, RelativeLayout rlArchive, RelativeLayout rlUserDelete,
      TextView tvArchiveSubmit, TextView tvSubmitOptionUser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbAll = rbAll;
    this.rbArchiveSelf = rbArchiveSelf;
    this.rbFiles = rbFiles;
    this.rbMessages = rbMessages;
    this.rgUserGroup = rgUserGroup;
    this.rlArchive = rlArchive;
    this.rlUserDelete = rlUserDelete;
    this.tvArchiveSubmit = tvArchiveSubmit;
    this.tvSubmitOptionUser = tvSubmitOptionUser;
  }

  @NonNull
  public static UserProfileSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so callers of this overload never pass one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserProfileSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library's generic inflateInternal selects the binding class for this layout id. With
    // attachToRoot true, the inflated view is also added to root.
    return ViewDataBinding.<UserProfileSettingLayoutBinding>inflateInternal(inflater, R.layout.user_profile_setting_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UserProfileSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserProfileSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent here, so attachToRoot is fixed to false and the root's layout params are not
    // resolved from a container.
    return ViewDataBinding.<UserProfileSettingLayoutBinding>inflateInternal(inflater, R.layout.user_profile_setting_layout, null, false, component);
  }

  public static UserProfileSettingLayoutBinding bind(@NonNull View view) {
    // Uses the default component, matching the non-deprecated inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserProfileSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves through the inherited static bind on ViewDataBinding, keyed by this layout id, then
    // narrows the result to this type.
    return (UserProfileSettingLayoutBinding)bind(component, view, R.layout.user_profile_setting_layout);
  }
}
