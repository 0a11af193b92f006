/*
 * Binds the contact_details_item layout: a LinearLayout root with a ConstraintLayout, a plain
 * View, an ImageView and four TextViews. inflate creates the view tree, optionally adds it to a
 * parent, then calls bind. bind resolves the seven children by id in a fixed order. It builds the
 * binding only when all seven are found and otherwise throws a NullPointerException naming the
 * first missing id. Once built, the binding keeps every reference fixed.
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
 * All seven public view fields are final and non-null, because the private constructor is reached
 * only after every lookup has succeeded.
 */
public final class ContactDetailsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clLeftView;

  /**
   * Typed as plain View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View contactUnderlineView;

  @NonNull
  public final ImageView ivContactDetailImage;

  @NonNull
  public final TextView tvContactDetailText;

  @NonNull
  public final TextView tvContactDetailTextInfo;

  @NonNull
  public final TextView tvContactType;

  @NonNull
  public final TextView tvContactValue;

  /**
   * Called only from bind, after every lookup has returned a view.
   */
  private ContactDetailsItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clLeftView, @NonNull View contactUnderlineView,
      @NonNull ImageView ivContactDetailImage, @NonNull TextView tvContactDetailText,
      @NonNull TextView tvContactDetailTextInfo, @NonNull TextView tvContactType,
      @NonNull TextView tvContactValue) {
    this.rootView = rootView;
    this.clLeftView = clLeftView;
    this.contactUnderlineView = contactUnderlineView;
    this.ivContactDetailImage = ivContactDetailImage;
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
  public static ContactDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params; callers add it to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToRoot is false so that the inflated root
    // is returned, and attaching happens explicitly below.
    View root = inflater.inflate(R.layout.contact_details_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailsItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Leaving this block early skips the constructor and falls through to the error path with id
    // set to the view that was not found.
    missingId: {
      id = R.id.clLeftView;
      ConstraintLayout clLeftView = ViewBindings.findChildViewById(rootView, id);
      if (clLeftView == null) {
        break missingId;
      }

      id = R.id.contactUnderlineView;
      // A plain View is accepted, so any widget type carrying this id satisfies the lookup.
      View contactUnderlineView = ViewBindings.findChildViewById(rootView, id);
      if (contactUnderlineView == null) {
        break missingId;
      }

      id = R.id.ivContactDetailImage;
      ImageView ivContactDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivContactDetailImage == null) {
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

      // Last lookup; if only tvContactValue is missing, the six earlier views are found and
      // discarded, and the exception names tvContactValue.
      id = R.id.tvContactValue;
      TextView tvContactValue = ViewBindings.findChildViewById(rootView, id);
      if (tvContactValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check; a root of another type throws
      // ClassCastException even when every child exists.
      return new ContactDetailsItemBinding((LinearLayout) rootView, clLeftView, contactUnderlineView,
          ivContactDetailImage, tvContactDetailText, tvContactDetailTextInfo, tvContactType,
          tvContactValue);
    }
    // getResourceName turns the failing id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
