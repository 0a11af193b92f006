/*
 * Binds attachment_text_layout, whose root is a FlexboxLayout, and exposes its single required
 * child, name; inflate hands the inflated root to bind, which looks up that child and then either
 * builds the binding or throws.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayout;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class AttachmentTextLayoutBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final PoppinsRegularTextView name;

  private AttachmentTextLayoutBinding(@NonNull FlexboxLayout rootView,
      @NonNull PoppinsRegularTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by hand below when attachToParent
    // is true, and that case needs parent to be non-null.
    View root = inflater.inflate(R.layout.attachment_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentTextLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // With only one required view, id is R.id.name whenever the block is left, so the error below
    // always names that view.
    missingId: {
      id = R.id.name;
      PoppinsRegularTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast runs only after name has been found; a root that is not a FlexboxLayout throws
      // ClassCastException here.
      return new AttachmentTextLayoutBinding((FlexboxLayout) rootView, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
