/*
 * Binds the contact_details_layout resource. It mirrors the item variant but adds a checkMark
 * ImageView and names its image ivContactInfoImage, giving eight child views under a LinearLayout
 * root. inflate creates the tree, optionally attaches it to a parent, and hands the root to bind.
 * bind looks up each child by id in declaration order. It returns a binding only when all eight
 * exist and otherwise throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * All fields are final and, because of bind's checks, non-null; the binding gives no way to swap
 * the view references after creation.
 */
public final class ContactDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final ConstraintLayout clLeftView;

  @NonNull
  public final View contactUnderlineView;

  @NonNull
  public final ImageView ivContactInfoImage;

  @NonNull
  public final TextView tvContactDetailText;

  @NonNull
  public final TextView tvContactDetailTextInfo;

  @NonNull
  public final TextView tvContactType;

  @NonNull
  public final TextView tvContactValue;

  /**
   * Private; the only caller is bind, after all eight views have been located.
   */
  private ContactDetailsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkMark, @NonNull ConstraintLayout clLeftView,
      @NonNull View contactUnderlineView, @NonNull ImageView ivContactInfoImage,
      @NonNull TextView tvContactDetailText, @NonNull TextView tvContactDetailTextInfo,
      @NonNull TextView tvContactType, @NonNull TextView tvContactValue) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.clLeftView = clLeftView;
    this.contactUnderlineView = contactUnderlineView;
    this.ivContactInfoImage = ivContactInfoImage;
    this.tvContactDetailText = tvContactDetailText;
    this.tvContactDetailTextInfo = tvContactDetailTextInfo;
    this.tvContactType = tvContactType;
    this.tvContactValue = tvContactValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the result is a detached root that the caller
    // must place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but attachToRoot false, so the return value is the layout's
    // own root; attaching is handled explicitly just after.
    View root = inflater.inflate(R.layout.contact_details_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise a
      // NullPointerException is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      // checkMark is searched for first, so a layout missing both checkMark and clLeftView reports
      // checkMark.
      id = R.id.checkMark;
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.clLeftView;
      ConstraintLayout clLeftView = ViewBindings.findChildViewById(rootView, id);
      if (clLeftView == null) {
        break missingId;
      }

      id = R.id.contactUnderlineView;
      // Typed as plain View, so any widget with this id passes the check.
      View contactUnderlineView = ViewBindings.findChildViewById(rootView, id);
      if (contactUnderlineView == null) {
        break missingId;
      }

      id = R.id.ivContactInfoImage;
      // Unlike the item variant, this layout is expected to hold ivContactInfoImage; a view tree
      // built from contact_details_item would fail here or at checkMark.
      ImageView ivContactInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (ivContactInfoImage == null) {
        break missingId;
      }

      id = R.id.tvContactDetailText;
      TextView tvContactDetailText = ViewBindings.findChildViewById(rootView, id);
      if (tvContactDetailText == null) {
        break missingId;
      }

      id = R.id.tvContactDetailTextInfo;
      TextView tvContactDetailTextInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvContactDetailTextInfo == null) {
        break missingId;
      }

      id = R.id.tvContactType;
      TextView tvContactType = ViewBindings.findChildViewById(rootView, id);
      if (tvContactType == null) {
        break missingId;
      }

      id = R.id.tvContactValue;
      TextView tvContactValue = ViewBindings.findChildViewById(rootView, id);
      if (tvContactValue == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new ContactDetailsLayoutBinding((LinearLayout) rootView, checkMark, clLeftView,
          contactUnderlineView, ivContactInfoImage, tvContactDetailText, tvContactDetailTextInfo,
          tvContactType, tvContactValue);
    }
    // id still holds the lookup that failed, and getResourceName expands it to the full resource
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
