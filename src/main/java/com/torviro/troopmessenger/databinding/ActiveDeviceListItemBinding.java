/*
 * Binds one row of the active device list, exposing the platform icon, its name, a logout image
 * and the view around it as typed fields. inflate builds the row from active_device_list_item and
 * passes it to bind, which looks up the four children in order and throws on the first one absent.
 * The private constructor leaves bind as the only way to get an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActiveDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout androidLogoutView;

  @NonNull
  public final ImageView platformIcon;

  @NonNull
  public final ImageView platformLogout;

  @NonNull
  public final PoppinsRegularTextView platformName;

  private ActiveDeviceListItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout androidLogoutView, @NonNull ImageView platformIcon,
      @NonNull ImageView platformLogout, @NonNull PoppinsRegularTextView platformName) {
    this.rootView = rootView;
    this.androidLogoutView = androidLogoutView;
    this.platformIcon = platformIcon;
    this.platformLogout = platformLogout;
    this.platformName = platformName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching happens below, only when asked, and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.active_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveDeviceListItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    missingId: {
      // Lookups search below the root only, so android_logout_view must be a descendant, not the
      // row itself.
      id = R.id.android_logout_view;
      RelativeLayout androidLogoutView = ViewBindings.findChildViewById(rootView, id);
      if (androidLogoutView == null) {
        break missingId;
      }

      id = R.id.platform_icon;
      ImageView platformIcon = ViewBindings.findChildViewById(rootView, id);
      if (platformIcon == null) {
        break missingId;
      }

      id = R.id.platform_logout;
      ImageView platformLogout = ViewBindings.findChildViewById(rootView, id);
      if (platformLogout == null) {
        break missingId;
      }

      id = R.id.platform_name;
      PoppinsRegularTextView platformName = ViewBindings.findChildViewById(rootView, id);
      if (platformName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's top view is not a LinearLayout, even after
      // all four lookups have passed.
      return new ActiveDeviceListItemBinding((LinearLayout) rootView, androidLogoutView,
          platformIcon, platformLogout, platformName);
    }
    // For example, a row without platform_name throws with a message ending in id/platform_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
