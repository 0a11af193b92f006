/*
 * Wraps an inflated gallery layout whose root is a ConstraintLayout and holds a direct reference
 * to its one required ViewPager. Both inflate overloads end in bind, as does handing in an
 * existing view, so the pager is looked up once and the binding is never built without it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.R;

public final class ChatGalleryLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager viewPagerGallery;

  private ChatGalleryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager viewPagerGallery) {
    this.rootView = rootView;
    this.viewPagerGallery = viewPagerGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new layout root rather than parent, so bind gets the
    // right view while parent still supplies layout params; attachToParent true with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.chat_gallery_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGalleryLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still naming the view
    // that was not found.
    missingId: {
      id = R.id.view_pager_gallery;
      ViewPager viewPagerGallery = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerGallery == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new ChatGalleryLayoutBinding((ConstraintLayout) rootView, viewPagerGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
