/*
 * Gives typed access to the one text view in the item_gallery_links layout, either by inflating
 * that layout or by wrapping a root that was already inflated. Both inflate overloads end in bind,
 * which looks the child up by ID and throws if it is absent, so a binding that is returned always
 * holds the view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemGalleryLinksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView link;

  private ItemGalleryLinksBinding(@NonNull RelativeLayout rootView, @NonNull TextView link) {
    this.rootView = rootView;
    this.link = link;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params and the
    // attach happens below; attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.item_gallery_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryLinksBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends a failed lookup straight to the shared error path after it, with id
    // still holding the ID that was not found.
    missingId: {
      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view of any other type throws
      // ClassCastException instead of the missing-ID error.
      return new ItemGalleryLinksBinding((RelativeLayout) rootView, link);
    }
    // Converts the numeric ID into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
