/*
 * Binds the preference_layout_new layout to typed fields: twelve child views, such as a
 * SwitchCompat, text views and nested LinearLayouts, under a LinearLayout root. bind is the single
 * place an instance is built. Both inflate methods inflate the layout and hand the root to bind,
 * and callers with their own inflated root may call bind directly. bind looks up the ids in a
 * fixed order and returns a binding only when all twelve are present. The first missing one stops
 * the search and becomes a NullPointerException that names it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class PreferenceLayoutNewBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type; getRoot returns this same
   * view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final LinearLayout linearDocsView;

  @NonNull
  public final LinearLayout linearImageCompress;

  @NonNull
  public final LinearLayout linearPhotosView;

  @NonNull
  public final LinearLayout linearVideosView;

  @NonNull
  public final SwitchCompat notificationEnableDisable;

  @NonNull
  public final PoppinsRegularTextView tvCompressionPreference;

  @NonNull
  public final PoppinsRegularTextView tvDocsPreference;

  @NonNull
  public final PoppinsRegularTextView tvPhotoPreference;

  @NonNull
  public final PoppinsRegularTextView tvVideoPreference;

  @NonNull
  public final PoppinsRegularTextView userCompany;

  @NonNull
  public final PoppinsRegularTextView userLocation;

  /**
   * Private, so only bind builds instances, and it passes only views it has found.
   */
  private PreferenceLayoutNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView companyIcon,
      @NonNull LinearLayout linearDocsView, @NonNull LinearLayout linearImageCompress,
      @NonNull LinearLayout linearPhotosView, @NonNull LinearLayout linearVideosView,
      @NonNull SwitchCompat notificationEnableDisable,
      @NonNull PoppinsRegularTextView tvCompressionPreference,
      @NonNull PoppinsRegularTextView tvDocsPreference,
      @NonNull PoppinsRegularTextView tvPhotoPreference,
      @NonNull PoppinsRegularTextView tvVideoPreference,
      @NonNull PoppinsRegularTextView userCompany, @NonNull PoppinsRegularTextView userLocation) {
    this.rootView = rootView;
    this.companyIcon = companyIcon;
    this.linearDocsView = linearDocsView;
    this.linearImageCompress = linearImageCompress;
    this.linearPhotosView = linearPhotosView;
    this.linearVideosView = linearVideosView;
    this.notificationEnableDisable = notificationEnableDisable;
    this.tvCompressionPreference = tvCompressionPreference;
    this.tvDocsPreference = tvDocsPreference;
    this.tvPhotoPreference = tvPhotoPreference;
    this.tvVideoPreference = tvVideoPreference;
    this.userCompany = userCompany;
    this.userLocation = userLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout parameters from a container
    // and is added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToParent false gives the root layout parameters from that
    // parent. Adding it is done separately below, only when asked.
    View root = inflater.inflate(R.layout.preference_layout_new, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceLayoutNewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it holds the id that failed. The ids in this
    // layout are partly snake_case, so linearDocsView is found by R.id.linear_docs_view; renaming
    // an id in the layout also changes the field the caller sees.
    missingId: {
      id = R.id.companyIcon;
      ImageView companyIcon = ViewBindings.findChildViewById(rootView, id);
      if (companyIcon == null) {
        break missingId;
      }

      id = R.id.linear_docs_view;
      LinearLayout linearDocsView = ViewBindings.findChildViewById(rootView, id);
      if (linearDocsView == null) {
        break missingId;
      }

      id = R.id.linear_image_compress;
      LinearLayout linearImageCompress = ViewBindings.findChildViewById(rootView, id);
      if (linearImageCompress == null) {
        break missingId;
      }

      id = R.id.linear_photos_view;
      LinearLayout linearPhotosView = ViewBindings.findChildViewById(rootView, id);
      if (linearPhotosView == null) {
        break missingId;
      }

      id = R.id.linear_videos_view;
      LinearLayout linearVideosView = ViewBindings.findChildViewById(rootView, id);
      if (linearVideosView == null) {
        break missingId;
      }

      id = R.id.notificationEnableDisable;
      // findChildViewById is generic, so this assignment casts the found view to SwitchCompat. If
      // a view with that id has another class, a ClassCastException is thrown here rather than the
      // NullPointerException below.
      SwitchCompat notificationEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (notificationEnableDisable == null) {
        break missingId;
      }

      id = R.id.tvCompressionPreference;
      PoppinsRegularTextView tvCompressionPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvCompressionPreference == null) {
        break missingId;
      }

      id = R.id.tvDocsPreference;
      PoppinsRegularTextView tvDocsPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvDocsPreference == null) {
        break missingId;
      }

      id = R.id.tvPhotoPreference;
      PoppinsRegularTextView tvPhotoPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoPreference == null) {
        break missingId;
      }

      id = R.id.tvVideoPreference;
      PoppinsRegularTextView tvVideoPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoPreference == null) {
        break missingId;
      }

      id = R.id.userCompany;
      PoppinsRegularTextView userCompany = ViewBindings.findChildViewById(rootView, id);
      if (userCompany == null) {
        break missingId;
      }

      id = R.id.userLocation;
      PoppinsRegularTextView userLocation = ViewBindings.findChildViewById(rootView, id);
      if (userLocation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a LinearLayout,
      // even after all twelve lookups succeed.
      return new PreferenceLayoutNewBinding((LinearLayout) rootView, companyIcon, linearDocsView,
          linearImageCompress, linearPhotosView, linearVideosView, notificationEnableDisable,
          tvCompressionPreference, tvDocsPreference, tvPhotoPreference, tvVideoPreference,
          userCompany, userLocation);
    }
    // For example, the message names "com.torviro.troopmessenger:id/userLocation" when only the
    // last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
