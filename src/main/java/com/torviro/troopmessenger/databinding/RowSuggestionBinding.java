/*
 * Binds the row_suggestion layout: inflate builds the view and hands it to bind, which finds the
 * required children and fails on the first missing one with a NullPointerException naming its ID.
 * Otherwise it returns an object holding final references to them.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class RowSuggestionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  /**
   * Refers to the same RelativeLayout object as rootView, because bind fills it with the root
   * itself rather than with a child lookup.
   */
  @NonNull
  public final RelativeLayout rowView;

  @NonNull
  public final TextView txtUsername;

  private RowSuggestionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout imageHolder, @NonNull ImageView imgProfile,
      @NonNull ImageView ivOrangeMemberView, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull RelativeLayout rowView, @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.imgProfile = imgProfile;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.noUserPic = noUserPic;
    this.rowView = rowView;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so layout params suit the parent; a true
    // attachToParent then adds it by hand and needs parent to be non-null.
    View root = inflater.inflate(R.layout.row_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the row view is taken by casting
      // rootView itself; a root that is not a RelativeLayout fails here with ClassCastException
      // before txtUsername is looked up.
      RelativeLayout rowView = (RelativeLayout) rootView;

      id = R.id.txtUsername;
      TextView txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      return new RowSuggestionBinding((RelativeLayout) rootView, imageHolder, imgProfile,
          ivOrangeMemberView, noUserPic, rowView, txtUsername);
    }
    // id still names the failed lookup, so a missing txtUsername is reported with its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
