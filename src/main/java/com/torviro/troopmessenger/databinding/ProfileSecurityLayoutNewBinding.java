/*
 * Binds the profile security layout, whose LinearLayout root holds four icon-and-switch pairs plus
 * the container views around them. Both inflate forms end in bind, which looks up the thirteen
 * child views one by one in a fixed order and builds the binding only if every lookup succeeds;
 * the first failure throws with that view's resource name. The root is cast rather than looked up,
 * and it is stored twice: as the private rootView_ that getRoot returns and as the public rootView
 * field.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ProfileSecurityLayoutNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView fingerPrintIcon;

  @NonNull
  public final SwitchCompat fingerPrintSecurityStatus;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final SwitchCompat imgSecurityStatus;

  @NonNull
  public final RelativeLayout notificationSettings;

  @NonNull
  public final ImageView notificationSettingsIcon;

  @NonNull
  public final SwitchCompat notificationSettingsStatus;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final SwitchCompat pinSecurityStatus;

  /**
   * Not found by ID: bind fills it with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout securityFingerPrintHolder;

  @NonNull
  public final RelativeLayout securityImageHolder;

  @NonNull
  public final LinearLayout securityOptionsHolder;

  @NonNull
  public final RelativeLayout securityPinHolder;

  /**
   * The parameter order must match the argument order in bind. With two LinearLayout root
   * parameters and several views of the same type, a swap would still compile and would silently
   * mix up fields.
   */
  private ProfileSecurityLayoutNewBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView fingerPrintIcon, @NonNull SwitchCompat fingerPrintSecurityStatus,
      @NonNull ImageView imgIcon, @NonNull SwitchCompat imgSecurityStatus,
      @NonNull RelativeLayout notificationSettings, @NonNull ImageView notificationSettingsIcon,
      @NonNull SwitchCompat notificationSettingsStatus, @NonNull ImageView pinIcon,
      @NonNull SwitchCompat pinSecurityStatus, @NonNull LinearLayout rootView,
      @NonNull RelativeLayout securityFingerPrintHolder,
      @NonNull RelativeLayout securityImageHolder,
      @NonNull LinearLayout securityOptionsHolder, @NonNull RelativeLayout securityPinHolder) {
    this.rootView_ = rootView_;
    this.fingerPrintIcon = fingerPrintIcon;
    this.fingerPrintSecurityStatus = fingerPrintSecurityStatus;
    this.imgIcon = imgIcon;
    this.imgSecurityStatus = imgSecurityStatus;
    this.notificationSettings = notificationSettings;
    this.notificationSettingsIcon = notificationSettingsIcon;
    this.notificationSettingsStatus = notificationSettingsStatus;
    this.pinIcon = pinIcon;
    this.pinSecurityStatus = pinSecurityStatus;
    this.rootView = rootView;
    this.securityFingerPrintHolder = securityFingerPrintHolder;
    this.securityImageHolder = securityImageHolder;
    this.securityOptionsHolder = securityOptionsHolder;
    this.securityPinHolder = securityPinHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ProfileSecurityLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSecurityLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters, and attaching happens afterwards by hand, so passing
    // attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.profile_security_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileSecurityLayoutNewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out leaves the ID of the first missing view.
    // For example, a layout that lacks pinIcon but holds everything else stops at that check with
    // id equal to R.id.pinIcon, and the later views are never searched.
    missingId: {
      id = R.id.fingerPrintIcon;
      ImageView fingerPrintIcon = ViewBindings.findChildViewById(rootView, R.id.fingerPrintIcon);
      if (fingerPrintIcon == null) {
        break missingId;
      }

      id = R.id.fingerPrintSecurityStatus;
      SwitchCompat fingerPrintSecurityStatus = ViewBindings.findChildViewById(rootView, R.id.fingerPrintSecurityStatus);
      if (fingerPrintSecurityStatus == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, R.id.imgIcon);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.imgSecurityStatus;
      SwitchCompat imgSecurityStatus = ViewBindings.findChildViewById(rootView, R.id.imgSecurityStatus);
      if (imgSecurityStatus == null) {
        break missingId;
      }

      id = R.id.notificationSettings;
      RelativeLayout notificationSettings = ViewBindings.findChildViewById(rootView, R.id.notificationSettings);
      if (notificationSettings == null) {
        break missingId;
      }

      id = R.id.notificationSettingsIcon;
      ImageView notificationSettingsIcon = ViewBindings.findChildViewById(rootView, R.id.notificationSettingsIcon);
      if (notificationSettingsIcon == null) {
        break missingId;
      }

      id = R.id.notificationSettingsStatus;
      SwitchCompat notificationSettingsStatus = ViewBindings.findChildViewById(rootView, R.id.notificationSettingsStatus);
      if (notificationSettingsStatus == null) {
        break missingId;
      }

      id = R.id.pinIcon;
      ImageView pinIcon = ViewBindings.findChildViewById(rootView, R.id.pinIcon);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.pinSecurityStatus;
      SwitchCompat pinSecurityStatus = ViewBindings.findChildViewById(rootView, R.id.pinSecurityStatus);
      if (pinSecurityStatus == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast here and later passed both as the first constructor
      // argument and as the rootView argument. A root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.securityFingerPrintHolder;
      RelativeLayout securityFingerPrintHolder = ViewBindings.findChildViewById(rootView, R.id.securityFingerPrintHolder);
      if (securityFingerPrintHolder == null) {
        break missingId;
      }

      id = R.id.securityImageHolder;
      RelativeLayout securityImageHolder = ViewBindings.findChildViewById(rootView, R.id.securityImageHolder);
      if (securityImageHolder == null) {
        break missingId;
      }

      id = R.id.securityOptionsHolder;
      LinearLayout securityOptionsHolder = ViewBindings.findChildViewById(rootView, R.id.securityOptionsHolder);
      if (securityOptionsHolder == null) {
        break missingId;
      }

      id = R.id.securityPinHolder;
      RelativeLayout securityPinHolder = ViewBindings.findChildViewById(rootView, R.id.securityPinHolder);
      if (securityPinHolder == null) {
        break missingId;
      }

      return new ProfileSecurityLayoutNewBinding((LinearLayout) rootView, fingerPrintIcon,
          fingerPrintSecurityStatus, imgIcon, imgSecurityStatus, notificationSettings,
          notificationSettingsIcon, notificationSettingsStatus, pinIcon, pinSecurityStatus,
          rootView_, securityFingerPrintHolder, securityImageHolder, securityOptionsHolder,
          securityPinHolder);
    }
    // getResourceName turns the numeric ID into its resource name, so the message identifies the
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
