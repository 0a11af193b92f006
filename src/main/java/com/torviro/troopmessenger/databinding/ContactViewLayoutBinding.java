/*
 * Binds contact_view_layout, a ConstraintLayout holding two ImageViews, two RelativeLayouts, a
 * TextView and a RecyclerView, each exposed as a public final field. bind looks up all six by id
 * in one labeled block and either builds the binding or throws naming the first id it could not
 * find; the inflate overloads create the tree and hand it to bind.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ContactViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactProfilePic;

  @NonNull
  public final ImageView ivProfieImage;

  @NonNull
  public final RecyclerView rcvContactDetailsView;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final RelativeLayout rlProfileView;

  @NonNull
  public final TextView tvContactName;

  /**
   * Parameters follow the field order used by bind; swapping two same-typed arguments, such as the
   * two ImageViews or the two RelativeLayouts, would compile but bind the wrong views.
   */
  private ContactViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactProfilePic, @NonNull ImageView ivProfieImage,
      @NonNull RecyclerView rcvContactDetailsView, @NonNull RelativeLayout rlProfile,
      @NonNull RelativeLayout rlProfileView, @NonNull TextView tvContactName) {
    this.rootView = rootView;
    this.contactProfilePic = contactProfilePic;
    this.ivProfieImage = ivProfieImage;
    this.rcvContactDetailsView = rcvContactDetailsView;
    this.rlProfile = rlProfile;
    this.rlProfileView = rlProfileView;
    this.tvContactName = tvContactName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_view_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The checks run contactProfilePic, ivProfieImage, rcvContactDetailsView, rlProfile,
    // rlProfileView, tvContactName; the labeled break leaves the block at the first null, so later
    // ids are never looked up.
    missingId: {
      ImageView contactProfilePic = ViewBindings.findChildViewById(rootView, R.id.contactProfilePic);
      if (contactProfilePic == null) {
        id = R.id.contactProfilePic;
        break missingId;
      }

      ImageView ivProfieImage = ViewBindings.findChildViewById(rootView, R.id.ivProfieImage);
      if (ivProfieImage == null) {
        id = R.id.ivProfieImage;
        break missingId;
      }

      RecyclerView rcvContactDetailsView = ViewBindings.findChildViewById(rootView, R.id.rcvContactDetailsView);
      if (rcvContactDetailsView == null) {
        id = R.id.rcvContactDetailsView;
        break missingId;
      }

      RelativeLayout rlProfile = ViewBindings.findChildViewById(rootView, R.id.rlProfile);
      if (rlProfile == null) {
        id = R.id.rlProfile;
        break missingId;
      }

      RelativeLayout rlProfileView = ViewBindings.findChildViewById(rootView, R.id.rlProfileView);
      if (rlProfileView == null) {
        id = R.id.rlProfileView;
        break missingId;
      }

      TextView tvContactName = ViewBindings.findChildViewById(rootView, R.id.tvContactName);
      if (tvContactName == null) {
        id = R.id.tvContactName;
        break missingId;
      }

      // Reached only when all six lookups found a view; the root must be a ConstraintLayout or the
      // cast throws.
      return new ContactViewLayoutBinding((ConstraintLayout) rootView, contactProfilePic,
          ivProfieImage, rcvContactDetailsView, rlProfile, rlProfileView, tvContactName);
    }
    // Example: with rlProfile absent, id holds R.id.rlProfile and the exception message ends in
    // id/rlProfile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
