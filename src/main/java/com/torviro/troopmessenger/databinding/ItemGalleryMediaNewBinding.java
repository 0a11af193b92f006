/*
 * Wraps the item_gallery_media_new layout: two images (mediaPlay and thumbnail) and the more
 * label, with the root view also exposed as item. Every inflate path routes through bind. bind
 * checks the three children in a fixed order and throws naming the first one missing, so callers
 * get either a complete binding or an exception.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ItemGalleryMediaNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because bind takes it from the root instead of looking it
   * up by ID.
   */
  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final ImageView mediaPlay;

  @NonNull
  public final PoppinsMediumTextView more;

  @NonNull
  public final ImageView thumbnail;

  private ItemGalleryMediaNewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout item, @NonNull ImageView mediaPlay,
      @NonNull PoppinsMediumTextView more, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.item = item;
    this.mediaPlay = mediaPlay;
    this.more = more;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryMediaNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryMediaNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.item_gallery_media_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryMediaNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before any lookup. If the root is not a RelativeLayout, the failure is
      // a ClassCastException, not the missing-ID exception.
      RelativeLayout item = (RelativeLayout) rootView;

      // Lookups run in the order mediaPlay, more, thumbnail. If both more and thumbnail were
      // absent, the message would name more, since id keeps the first failing value when the block
      // exits.
      id = R.id.mediaPlay;
      ImageView mediaPlay = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlay == null) {
        break missingId;
      }

      id = R.id.more;
      PoppinsMediumTextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // rootView is cast a second time here, so item and the private root end up as one view.
      return new ItemGalleryMediaNewBinding((RelativeLayout) rootView, item, mediaPlay, more,
          thumbnail);
    }
    // Only reached by a break, so id is always the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
