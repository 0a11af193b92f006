/*
 * Wraps an inflated profile_activity_layout tree in an object holding typed references to its
 * RelativeLayout root and fifteen children found by id, so callers read views as fields instead of
 * searching for them. Both inflate overloads inflate the layout and hand the root to bind, and
 * bind can also be called directly on an existing tree. bind resolves every id before the private
 * constructor runs, so a binding is either created with all fields set or not created at all.
 * Fields are final and nothing changes after construction, so a new tree needs a new instance.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ProfileActivityLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as RelativeLayout because bind casts the root
   * to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView deviceRecyclerView;

  @NonNull
  public final PoppinsRegularTextView fileDataUsages;

  @NonNull
  public final PoppinsRegularTextView filesCount;

  @NonNull
  public final PoppinsRegularTextView imageVideoCount;

  @NonNull
  public final PoppinsRegularTextView imageVideoDataUsages;

  @NonNull
  public final PoppinsRegularTextView logoutAllDevice;

  @NonNull
  public final PoppinsRegularTextView messageDataUsages;

  @NonNull
  public final PoppinsRegularTextView messagesCount;

  /**
   * bind requires show_device_list both to exist and to be a LinearLayout, since the assignment
   * casts the looked-up view.
   */
  @NonNull
  public final LinearLayout showDeviceList;

  @NonNull
  public final PoppinsRegularTextView totalUsage;

  @NonNull
  public final PoppinsRegularTextView tvActivityDetails;

  @NonNull
  public final PoppinsRegularTextView tvFiles;

  @NonNull
  public final PoppinsRegularTextView tvImageAndVideo;

  @NonNull
  public final PoppinsRegularTextView tvMessage;

  @NonNull
  public final PoppinsRegularTextView tvUsage;

  /**
   * Private so instances come only from bind, which has already found every argument; references
   * are stored without further checks.
   */
  private ProfileActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView deviceRecyclerView, @NonNull PoppinsRegularTextView fileDataUsages,
      @NonNull PoppinsRegularTextView filesCount, @NonNull PoppinsRegularTextView imageVideoCount,
      @NonNull PoppinsRegularTextView imageVideoDataUsages,
      @NonNull PoppinsRegularTextView logoutAllDevice,
      @NonNull PoppinsRegularTextView messageDataUsages,
      @NonNull PoppinsRegularTextView messagesCount, @NonNull LinearLayout showDeviceList,
      @NonNull PoppinsRegularTextView totalUsage, @NonNull PoppinsRegularTextView tvActivityDetails,
      @NonNull PoppinsRegularTextView tvFiles, @NonNull PoppinsRegularTextView tvImageAndVideo,
      @NonNull PoppinsRegularTextView tvMessage, @NonNull PoppinsRegularTextView tvUsage) {
    this.rootView = rootView;
    this.deviceRecyclerView = deviceRecyclerView;
    this.fileDataUsages = fileDataUsages;
    this.filesCount = filesCount;
    this.imageVideoCount = imageVideoCount;
    this.imageVideoDataUsages = imageVideoDataUsages;
    this.logoutAllDevice = logoutAllDevice;
    this.messageDataUsages = messageDataUsages;
    this.messagesCount = messagesCount;
    this.showDeviceList = showDeviceList;
    this.totalUsage = totalUsage;
    this.tvActivityDetails = tvActivityDetails;
    this.tvFiles = tvFiles;
    this.tvImageAndVideo = tvImageAndVideo;
    this.tvMessage = tvMessage;
    this.tvUsage = tvUsage;
  }

  /**
   * Returns the exact view given to bind, so after inflate it is the inflated layout root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true: the parent only
    // supplies layout params, and the view is added by the explicit addView below, so root is the
    // layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.profile_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned object refers to views already inside the
    // parent when attachToParent is true.
    return bind(root);
  }

  @NonNull
  public static ProfileActivityLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each lookup either succeeds and falls through to the next or breaks out on the first null,
    // skipping the return and reaching the error path. Lookup order decides the report: if tvFiles
    // and tvUsage are both absent, id is R.id.tvFiles when the break happens, so only tvFiles is
    // named.
    missingId: {
      id = R.id.device_recycler_view;
      RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      id = R.id.fileDataUsages;
      PoppinsRegularTextView fileDataUsages = ViewBindings.findChildViewById(rootView, id);
      if (fileDataUsages == null) {
        break missingId;
      }

      id = R.id.filesCount;
      PoppinsRegularTextView filesCount = ViewBindings.findChildViewById(rootView, id);
      if (filesCount == null) {
        break missingId;
      }

      id = R.id.imageVideoCount;
      PoppinsRegularTextView imageVideoCount = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoCount == null) {
        break missingId;
      }

      id = R.id.imageVideoDataUsages;
      PoppinsRegularTextView imageVideoDataUsages = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoDataUsages == null) {
        break missingId;
      }

      id = R.id.logout_all_device;
      PoppinsRegularTextView logoutAllDevice = ViewBindings.findChildViewById(rootView, id);
      if (logoutAllDevice == null) {
        break missingId;
      }

      id = R.id.messageDataUsages;
      PoppinsRegularTextView messageDataUsages = ViewBindings.findChildViewById(rootView, id);
      if (messageDataUsages == null) {
        break missingId;
      }

      id = R.id.messagesCount;
      PoppinsRegularTextView messagesCount = ViewBindings.findChildViewById(rootView, id);
      if (messagesCount == null) {
        break missingId;
      }

      id = R.id.show_device_list;
      LinearLayout showDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (showDeviceList == null) {
        break missingId;
      }

      id = R.id.totalUsage;
      PoppinsRegularTextView totalUsage = ViewBindings.findChildViewById(rootView, id);
      if (totalUsage == null) {
        break missingId;
      }

      id = R.id.tvActivityDetails;
      PoppinsRegularTextView tvActivityDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityDetails == null) {
        break missingId;
      }

      id = R.id.tvFiles;
      PoppinsRegularTextView tvFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvFiles == null) {
        break missingId;
      }

      id = R.id.tvImageAndVideo;
      PoppinsRegularTextView tvImageAndVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvImageAndVideo == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      PoppinsRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvUsage;
      PoppinsRegularTextView tvUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvUsage == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast also requires rootView itself to
      // be a RelativeLayout, otherwise ClassCastException is thrown here even though every child
      // was found.
      return new ProfileActivityLayoutBinding((RelativeLayout) rootView, deviceRecyclerView,
          fileDataUsages, filesCount, imageVideoCount, imageVideoDataUsages, logoutAllDevice,
          messageDataUsages, messagesCount, showDeviceList, totalUsage, tvActivityDetails, tvFiles,
          tvImageAndVideo, tvMessage, tvUsage);
    }
    // Gives the full resource name, for example "com.torviro.troopmessenger:id/tvUsage", so the
    // message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing loudly here means callers never receive a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
