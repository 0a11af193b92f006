/*
 * Gives typed access to the item_gallery_docs layout: a RelativeLayout root and three children
 * located by id. The inflate overloads inflate the layout, optionally add it to a parent, and pass
 * the root to bind. Bind succeeds only when every child is found. Otherwise it throws a
 * NullPointerException naming the missing one.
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

import com.torviro.troopmessenger.R;

public final class ItemGalleryDocsBinding implements ViewBinding {
  /**
   * Accessible through getRoot; item holds this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView docIcon;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final RelativeLayout item;

  /**
   * Private, so bind, which checks every view for null first, is the only way to obtain an
   * instance.
   */
  private ItemGalleryDocsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView docIcon,
      @NonNull TextView fileName, @NonNull TextView fileSize, @NonNull RelativeLayout item) {
    this.rootView = rootView;
    this.docIcon = docIcon;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.item = item;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryDocsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it hands back the layout root, not the parent. The parent
    // still provides layout parameters.
    View root = inflater.inflate(R.layout.item_gallery_docs, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryDocsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each search, a break leaves it holding the id that failed. The
    // checks run docIcon, fileName, fileSize, so a layout lacking all three reports docIcon.
    missingId: {
      id = R.id.docIcon;
      // Searches the children of rootView and returns null when none has the id.
      ImageView docIcon = ViewBindings.findChildViewById(rootView, id);
      if (docIcon == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      // item is the root itself, cast rather than searched. A root that is not a RelativeLayout
      // throws a ClassCastException.
      RelativeLayout item = (RelativeLayout) rootView;

      return new ItemGalleryDocsBinding((RelativeLayout) rootView, docIcon, fileName, fileSize,
          item);
    }
    // Only reached by breaking out of the block. The numeric id is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
