/*
 * Binds the tag_item layout, whose root must be a RelativeLayout, to a close ImageView and a
 * tag-name text view. inflate builds the tree and calls bind. bind finds both children by id and
 * throws a NullPointerException naming the first one that is missing.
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

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class TagItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final PoppinsRegularTextView tvTagName;

  private TagItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull PoppinsRegularTextView tvTagName) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent, so the item is neither given a container's layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens on the next line and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // ivClose is checked first, so if both children are missing, the message names ivClose.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTagName;
      PoppinsRegularTextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast throws ClassCastException if the tag_item
      // root is not a RelativeLayout.
      return new TagItemBinding((RelativeLayout) rootView, ivClose, tvTagName);
    }
    // getResourceName gives the full name, so a missing tag label yields the fixed prefix followed
    // by the resource name of tvTagName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
