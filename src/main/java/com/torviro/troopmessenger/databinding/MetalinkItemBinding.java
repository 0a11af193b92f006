/*
 * Keeps typed references to the views of the metalink_item layout, using the app's Poppins text
 * view classes for the title, description and website. Both inflate overloads create the layout
 * and pass its root to bind. bind looks up the description, image, title, URL view and website in
 * that order and treats the root itself as metadataHolder. The first child not found ends binding
 * with an exception naming its resource, and a root that is not a RelativeLayout fails on the
 * cast.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class MetalinkItemBinding implements ViewBinding {
  /**
   * Returned by getRoot and also exposed as metadataHolder; both refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsRegularTextView metadataDescription;

  @NonNull
  public final RelativeLayout metadataHolder;

  @NonNull
  public final ImageView metadataImage;

  @NonNull
  public final PoppinsMediumTextView metadataTitle;

  @NonNull
  public final LinearLayout metadataUrlView;

  @NonNull
  public final PoppinsRegularTextView metadataWebsite;

  private MetalinkItemBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsRegularTextView metadataDescription,
      @NonNull RelativeLayout metadataHolder, @NonNull ImageView metadataImage,
      @NonNull PoppinsMediumTextView metadataTitle, @NonNull LinearLayout metadataUrlView,
      @NonNull PoppinsRegularTextView metadataWebsite) {
    this.rootView = rootView;
    this.metadataDescription = metadataDescription;
    this.metadataHolder = metadataHolder;
    this.metadataImage = metadataImage;
    this.metadataTitle = metadataTitle;
    this.metadataUrlView = metadataUrlView;
    this.metadataWebsite = metadataWebsite;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the inflater builds no layout parameters
   * for the root from a container.
   */
  @NonNull
  public static MetalinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetalinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching is false lets the inflater build matching layout
    // parameters without adding the view; adding happens only below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.metalink_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetalinkItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.metadata_description;
      PoppinsRegularTextView metadataDescription = ViewBindings.findChildViewById(rootView, id);
      if (metadataDescription == null) {
        break missingId;
      }

      // Cast placed between lookups: a root that is not a RelativeLayout throws here, before the
      // image, title, URL view and website are checked.
      RelativeLayout metadataHolder = (RelativeLayout) rootView;

      id = R.id.metadata_image;
      ImageView metadataImage = ViewBindings.findChildViewById(rootView, id);
      if (metadataImage == null) {
        break missingId;
      }

      id = R.id.metadata_title;
      PoppinsMediumTextView metadataTitle = ViewBindings.findChildViewById(rootView, id);
      if (metadataTitle == null) {
        break missingId;
      }

      id = R.id.metadata_url_view;
      LinearLayout metadataUrlView = ViewBindings.findChildViewById(rootView, id);
      if (metadataUrlView == null) {
        break missingId;
      }

      id = R.id.metadata_website;
      PoppinsRegularTextView metadataWebsite = ViewBindings.findChildViewById(rootView, id);
      if (metadataWebsite == null) {
        break missingId;
      }

      return new MetalinkItemBinding((RelativeLayout) rootView, metadataDescription, metadataHolder,
          metadataImage, metadataTitle, metadataUrlView, metadataWebsite);
    }
    // If metadata_url_view is absent while the three views before it were found, id still equals
    // R.id.metadata_url_view here, and getResourceName turns it into the full name shown in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
