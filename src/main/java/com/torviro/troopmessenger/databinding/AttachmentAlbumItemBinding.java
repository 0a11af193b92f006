/*
 * Binds the attachment_album_item layout to typed final fields: a RelativeLayout root, a count
 * text view, and four numbered pairs of an AppCompatImageView and an ImageView. inflate builds the
 * tree from the layout resource and passes it to bind, and bind fills every field or throws, so an
 * instance never holds a null view. The root is exposed twice, through getRoot and as
 * attachmentHolder, and both refer to the same object.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class AttachmentAlbumItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root itself instead of looking up a child.
   */
  @NonNull
  public final RelativeLayout attachmentHolder;

  @NonNull
  public final PoppinsRegularTextView countTVID;

  @NonNull
  public final AppCompatImageView imageFourID;

  @NonNull
  public final ImageView imageFourVideo;

  @NonNull
  public final AppCompatImageView imageOneID;

  @NonNull
  public final ImageView imageOneVideo;

  @NonNull
  public final AppCompatImageView imageThreeID;

  @NonNull
  public final ImageView imageThreeVideo;

  @NonNull
  public final AppCompatImageView imageTwoID;

  @NonNull
  public final ImageView imageTwoVideo;

  /**
   * Private, so every instance comes from bind after all nine child lookups passed their null
   * checks.
   */
  private AttachmentAlbumItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout attachmentHolder, @NonNull PoppinsRegularTextView countTVID,
      @NonNull AppCompatImageView imageFourID, @NonNull ImageView imageFourVideo,
      @NonNull AppCompatImageView imageOneID, @NonNull ImageView imageOneVideo,
      @NonNull AppCompatImageView imageThreeID, @NonNull ImageView imageThreeVideo,
      @NonNull AppCompatImageView imageTwoID, @NonNull ImageView imageTwoVideo) {
    this.rootView = rootView;
    this.attachmentHolder = attachmentHolder;
    this.countTVID = countTVID;
    this.imageFourID = imageFourID;
    this.imageFourVideo = imageFourVideo;
    this.imageOneID = imageOneID;
    this.imageOneVideo = imageOneVideo;
    this.imageThreeID = imageThreeID;
    this.imageThreeVideo = imageThreeVideo;
    this.imageTwoID = imageTwoID;
    this.imageTwoVideo = imageTwoVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentAlbumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's RelativeLayout rather than
    // parent; attaching is left to addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.attachment_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentAlbumItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The holder is the root itself, which findChildViewById would not return because it
      // searches only below rootView; this cast throws ClassCastException before any lookup if the
      // root is not a RelativeLayout.
      RelativeLayout attachmentHolder = (RelativeLayout) rootView;

      id = R.id.countTVID;
      // Nine lookups follow in a fixed order, and the first one that comes back null ends the
      // block.
      PoppinsRegularTextView countTVID = ViewBindings.findChildViewById(rootView, id);
      if (countTVID == null) {
        break missingId;
      }

      id = R.id.imageFourID;
      AppCompatImageView imageFourID = ViewBindings.findChildViewById(rootView, id);
      if (imageFourID == null) {
        break missingId;
      }

      id = R.id.imageFourVideo;
      ImageView imageFourVideo = ViewBindings.findChildViewById(rootView, id);
      if (imageFourVideo == null) {
        break missingId;
      }

      id = R.id.imageOneID;
      AppCompatImageView imageOneID = ViewBindings.findChildViewById(rootView, id);
      if (imageOneID == null) {
        break missingId;
      }

      id = R.id.imageOneVideo;
      ImageView imageOneVideo = ViewBindings.findChildViewById(rootView, id);
      if (imageOneVideo == null) {
        break missingId;
      }

      id = R.id.imageThreeID;
      AppCompatImageView imageThreeID = ViewBindings.findChildViewById(rootView, id);
      if (imageThreeID == null) {
        break missingId;
      }

      id = R.id.imageThreeVideo;
      ImageView imageThreeVideo = ViewBindings.findChildViewById(rootView, id);
      if (imageThreeVideo == null) {
        break missingId;
      }

      id = R.id.imageTwoID;
      AppCompatImageView imageTwoID = ViewBindings.findChildViewById(rootView, id);
      if (imageTwoID == null) {
        break missingId;
      }

      id = R.id.imageTwoVideo;
      ImageView imageTwoVideo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwoVideo == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their views; rootView and attachmentHolder are
      // passed as the same reference.
      return new AttachmentAlbumItemBinding((RelativeLayout) rootView, attachmentHolder, countTVID,
          imageFourID, imageFourVideo, imageOneID, imageOneVideo, imageThreeID, imageThreeVideo,
          imageTwoID, imageTwoVideo);
    }
    // For example, if only imageTwoVideo is missing, the eight earlier lookups succeed, id is left
    // at R.id.imageTwoVideo, and the message ends with its full resource name in
    // package:id/imageTwoVideo form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
