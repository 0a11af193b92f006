/*
 * Inflates the custom_loading_layout_new layout and holds typed references to its RelativeLayout
 * root and one ImageView. Both inflate overloads end in bind, which looks up the image by id and
 * either builds the holder or throws an error naming the missing id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "custom_loading_layout_new".
 */
public final class CustomLoadingLayoutNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView customLoadingImageView;

  private CustomLoadingLayoutNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView customLoadingImageView) {
    this.rootView = rootView;
    this.customLoadingImageView = customLoadingImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomLoadingLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLoadingLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached (false) and adds the view itself afterwards; passing parent still
    // lets the inflater build layout params for it. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.custom_loading_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLoadingLayoutNewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.custom_loading_imageView;
      ImageView customLoadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingImageView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new CustomLoadingLayoutNewBinding((RelativeLayout) rootView, customLoadingImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
