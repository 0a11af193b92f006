/*
 * Declares the typed fields of the item_call_view layout as an abstract data-binding class.
 * Concrete subclasses fill these fields by passing already-located views into the protected
 * constructor. The static inflate and bind methods never build a subclass themselves. They hand
 * the layout ID to ViewDataBinding, which picks the implementation, and cast the result back to
 * this type. Overloads without a component argument use DataBindingUtil's default component.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class ItemCallViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView callDuration;

  @NonNull
  public final RelativeLayout callTextViews;

  @NonNull
  public final TextView callingTimeText;

  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * A nested binding for an included layout rather than a plain view. Subclasses create it from
   * the included root, so its own views are reached through it.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

  @NonNull
  public final LinearLayout llLiveText;

  @NonNull
  public final TextView tvItsLive;

  @NonNull
  public final TextView tvJoinButton;

  @NonNull
  public final LinearLayout videoCallLayout;

  /**
   * _localFieldCount is passed straight to ViewDataBinding and sets how many observable fields it
   * will track for this binding.
   */
  protected ItemCallViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView callDuration, RelativeLayout callTextViews, TextView callingTimeText,
      ConstraintLayout clHeader, ItemChatHeaderBinding includeLable, LinearLayout llLiveText,
      TextView tvItsLive, TextView tvJoinButton, LinearLayout videoCallLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callDuration = callDuration;
    this.callTextViews = callTextViews;
    this.callingTimeText = callingTimeText;
    this.clHeader = clHeader;
    this.includeLable = includeLable;
    this.llLiveText = llLiveText;
    this.tvItsLive = tvItsLive;
    this.tvJoinButton = tvJoinButton;
    this.videoCallLayout = videoCallLayout;
  }

  @NonNull
  public static ItemCallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_call_view with the given root and attach flag and then binds
    // the result. Attachment is left to the inflater itself.
    return ViewDataBinding.<ItemCallViewBinding>inflateInternal(inflater, R.layout.item_call_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument form with no parent and no attachment, so the root gets no
    // layout parameters.
    return ViewDataBinding.<ItemCallViewBinding>inflateInternal(inflater, R.layout.item_call_view, null, false, component);
  }

  public static ItemCallViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCallViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout ID along with the view so that ViewDataBinding can choose the binding
    // class for item_call_view. The result is then cast to this type.
    return (ItemCallViewBinding)bind(component, view, R.layout.item_call_view);
  }
}
