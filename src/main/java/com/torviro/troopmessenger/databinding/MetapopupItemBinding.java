/*
 * Keeps typed references to the views of the metapopup_item layout, whose root is a
 * ConstraintLayout. The inflate overloads create the layout and call bind. bind finds the
 * description, image, title and website by ID in that order and uses the root itself as
 * metadataHolder. Binding stops with an exception naming the first child that is not found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class MetapopupItemBinding implements ViewBinding {
  /**
   * Same object as metadataHolder; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView metadataDescription;

  @NonNull
  public final ConstraintLayout metadataHolder;

  @NonNull
  public final ImageView metadataImage;

  @NonNull
  public final TextView metadataTitle;

  @NonNull
  public final TextView metadataWebsite;

  /**
   * Private, so an instance exists only after bind has found all four children.
   */
  private MetapopupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView metadataDescription, @NonNull ConstraintLayout metadataHolder,
      @NonNull ImageView metadataImage, @NonNull TextView metadataTitle,
      @NonNull TextView metadataWebsite) {
    this.rootView = rootView;
    this.metadataDescription = metadataDescription;
    this.metadataHolder = metadataHolder;
    this.metadataImage = metadataImage;
    this.metadataTitle = metadataTitle;
    this.metadataWebsite = metadataWebsite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetapopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached even when attachToParent is true, and is added by addView
   * afterwards, which throws if parent is null in that case.
   */
  @NonNull
  public static MetapopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metapopup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetapopupItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.metadata_description;
      TextView metadataDescription = ViewBindings.findChildViewById(rootView, id);
      if (metadataDescription == null) {
        break missingId;
      }

      // Cast rather than looked up because the holder is the root; a root of another type throws
      // ClassCastException here, before the image, title and website are checked.
      ConstraintLayout metadataHolder = (ConstraintLayout) rootView;

      id = R.id.metadata_image;
      ImageView metadataImage = ViewBindings.findChildViewById(rootView, id);
      if (metadataImage == null) {
        break missingId;
      }

      id = R.id.metadata_title;
      TextView metadataTitle = ViewBindings.findChildViewById(rootView, id);
      if (metadataTitle == null) {
        break missingId;
      }

      id = R.id.metadata_website;
      TextView metadataWebsite = ViewBindings.findChildViewById(rootView, id);
      if (metadataWebsite == null) {
        break missingId;
      }

      return new MetapopupItemBinding((ConstraintLayout) rootView, metadataDescription,
          metadataHolder, metadataImage, metadataTitle, metadataWebsite);
    }
    // id keeps the value of the failed lookup; for example, a missing website view leaves
    // R.id.metadata_website here, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
