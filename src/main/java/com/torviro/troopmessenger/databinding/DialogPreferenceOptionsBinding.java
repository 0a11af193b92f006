/*
 * Binds the dialog_preference_options layout. Its RelativeLayout root holds an optionsPannel
 * LinearLayout, four option text views (tv_all_ways, tv_mobileData_enabled, tv_never,
 * tv_wifi_enabled) and a cancel text view. Both inflate overloads inflate the layout and pass the
 * root to bind. bind resolves all six children by ID before building the binding. If any child is
 * missing, no binding is created and a NullPointerException names the first missing ID.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class DialogPreferenceOptionsBinding implements ViewBinding {
  /**
   * The root as the concrete RelativeLayout, returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumTextView cancel;

  @NonNull
  public final LinearLayout optionsPannel;

  @NonNull
  public final PoppinsMediumTextView tvAllWays;

  @NonNull
  public final PoppinsMediumTextView tvMobileDataEnabled;

  @NonNull
  public final PoppinsMediumTextView tvNever;

  @NonNull
  public final PoppinsMediumTextView tvWifiEnabled;

  /**
   * Private, so instances come only from bind, which has checked every argument for null first.
   * Five of the six view arguments share one type, so swapping two of them would still compile but
   * bind the wrong views.
   */
  private DialogPreferenceOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumTextView cancel, @NonNull LinearLayout optionsPannel,
      @NonNull PoppinsMediumTextView tvAllWays, @NonNull PoppinsMediumTextView tvMobileDataEnabled,
      @NonNull PoppinsMediumTextView tvNever, @NonNull PoppinsMediumTextView tvWifiEnabled) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.optionsPannel = optionsPannel;
    this.tvAllWays = tvAllWays;
    this.tvMobileDataEnabled = tvMobileDataEnabled;
    this.tvNever = tvNever;
    this.tvWifiEnabled = tvWifiEnabled;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller gets a free-standing root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_preference_options, parent, false);
    // Adds the view only when asked. The inflater was told not to attach, so this addView is the
    // single attach. A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPreferenceOptionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID goes into the exception below.
    int id;
    missingId: {
      // The lookups run in a fixed order. With cancel and tv_never both missing, the message names
      // cancel, because its lookup comes first.
      id = R.id.cancel;
      PoppinsMediumTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.optionsPannel;
      LinearLayout optionsPannel = ViewBindings.findChildViewById(rootView, id);
      if (optionsPannel == null) {
        break missingId;
      }

      // Resource names use underscores while fields use camel case: R.id.tv_all_ways fills
      // tvAllWays, and R.id.tv_mobileData_enabled fills tvMobileDataEnabled.
      id = R.id.tv_all_ways;
      PoppinsMediumTextView tvAllWays = ViewBindings.findChildViewById(rootView, id);
      if (tvAllWays == null) {
        break missingId;
      }

      id = R.id.tv_mobileData_enabled;
      PoppinsMediumTextView tvMobileDataEnabled = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileDataEnabled == null) {
        break missingId;
      }

      id = R.id.tv_never;
      PoppinsMediumTextView tvNever = ViewBindings.findChildViewById(rootView, id);
      if (tvNever == null) {
        break missingId;
      }

      id = R.id.tv_wifi_enabled;
      PoppinsMediumTextView tvWifiEnabled = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiEnabled == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException if the root has another type, even when
      // all six children were found.
      return new DialogPreferenceOptionsBinding((RelativeLayout) rootView, cancel, optionsPannel,
          tvAllWays, tvMobileDataEnabled, tvNever, tvWifiEnabled);
    }
    // Each step sets id before it searches, so id here is the one whose lookup returned null.
    // getResourceName makes it readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
