/*
 * Builds a typed handle over the filter_layout view tree, a horizontal scroll container holding
 * ten filter icons. The two inflate methods create the views and hand the root to bind, and bind
 * can also be called on its own with a root that is already inflated. bind looks up each icon by
 * ID in a fixed order and stops at the first one it cannot find, turning that ID into a readable
 * resource name for the exception. A binding object exists only when all ten icons were found, so
 * callers can use its fields without null checks.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class FilterLayoutBinding implements ViewBinding {
  /**
   * Same object as horizontalScroll: bind casts the one root view and passes it for both, so
   * getRoot and horizontalScroll always return the same view.
   */
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final HorizontalScrollView horizontalScroll;

  @NonNull
  public final ImageView ivFilterContact;

  @NonNull
  public final ImageView ivFilterFile;

  @NonNull
  public final ImageView ivFilterFlag;

  @NonNull
  public final ImageView ivFilterImage;

  @NonNull
  public final ImageView ivFilterLink;

  @NonNull
  public final ImageView ivFilterLocation;

  @NonNull
  public final ImageView ivFilterReadReceiptActive;

  /**
   * Holds the view with ID iv_filter_read_receipt_inactive; the field keeps its spelling as
   * written.
   */
  @NonNull
  public final ImageView ivFilterReadReceiptinActive;

  @NonNull
  public final ImageView ivFilterRespondLater;

  @NonNull
  public final ImageView ivFilterVideo;

  /**
   * Private, so the only way in is bind, which has already rejected any null view before calling
   * this.
   */
  private FilterLayoutBinding(@NonNull HorizontalScrollView rootView,
      @NonNull HorizontalScrollView horizontalScroll, @NonNull ImageView ivFilterContact,
      @NonNull ImageView ivFilterFile, @NonNull ImageView ivFilterFlag,
      @NonNull ImageView ivFilterImage, @NonNull ImageView ivFilterLink,
      @NonNull ImageView ivFilterLocation, @NonNull ImageView ivFilterReadReceiptActive,
      @NonNull ImageView ivFilterReadReceiptinActive, @NonNull ImageView ivFilterRespondLater,
      @NonNull ImageView ivFilterVideo) {
    this.rootView = rootView;
    this.horizontalScroll = horizontalScroll;
    this.ivFilterContact = ivFilterContact;
    this.ivFilterFile = ivFilterFile;
    this.ivFilterFlag = ivFilterFlag;
    this.ivFilterImage = ivFilterImage;
    this.ivFilterLink = ivFilterLink;
    this.ivFilterLocation = ivFilterLocation;
    this.ivFilterReadReceiptActive = ivFilterReadReceiptActive;
    this.ivFilterReadReceiptinActive = ivFilterReadReceiptinActive;
    this.ivFilterRespondLater = ivFilterRespondLater;
    this.ivFilterVideo = ivFilterVideo;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is inflated without layout params from any container and is
   * not attached.
   */
  @NonNull
  public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterwards. Passing parent
    // still lets the inflater build layout params for the root. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterLayoutBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a HorizontalScrollView fails with
    // ClassCastException instead of the missing-ID message.
    HorizontalScrollView horizontalScroll = (HorizontalScrollView) rootView;

    int id;
    // Each step writes its ID into id before searching, so a break leaves id naming the first
    // absent view. Views after it are not searched. For example, if the contact and file icons
    // exist but iv_filter_flag does not, the block exits with id equal to R.id.iv_filter_flag.
    missingId: {
      id = R.id.iv_filter_contact;
      ImageView ivFilterContact = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterContact == null) {
        break missingId;
      }

      id = R.id.iv_filter_file;
      ImageView ivFilterFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterFile == null) {
        break missingId;
      }

      id = R.id.iv_filter_flag;
      ImageView ivFilterFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterFlag == null) {
        break missingId;
      }

      id = R.id.iv_filter_image;
      ImageView ivFilterImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterImage == null) {
        break missingId;
      }

      id = R.id.iv_filter_link;
      ImageView ivFilterLink = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterLink == null) {
        break missingId;
      }

      id = R.id.iv_filter_location;
      ImageView ivFilterLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterLocation == null) {
        break missingId;
      }

      id = R.id.iv_filter_read_receipt_active;
      ImageView ivFilterReadReceiptActive = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterReadReceiptActive == null) {
        break missingId;
      }

      id = R.id.iv_filter_read_receipt_inactive;
      ImageView ivFilterReadReceiptinActive = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterReadReceiptinActive == null) {
        break missingId;
      }

      id = R.id.iv_filter_respond_later;
      ImageView ivFilterRespondLater = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterRespondLater == null) {
        break missingId;
      }

      id = R.id.iv_filter_video;
      ImageView ivFilterVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterVideo == null) {
        break missingId;
      }

      // Reached only when all ten icons were found. The root is cast a second time here, but that
      // cast cannot fail because the first one already succeeded.
      return new FilterLayoutBinding((HorizontalScrollView) rootView, horizontalScroll,
          ivFilterContact, ivFilterFile, ivFilterFlag, ivFilterImage, ivFilterLink,
          ivFilterLocation, ivFilterReadReceiptActive, ivFilterReadReceiptinActive,
          ivFilterRespondLater, ivFilterVideo);
    }
    // Converts the numeric ID into its full package:type/entry resource name, so the message names
    // the view that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
