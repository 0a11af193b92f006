/*
 * Binds the item_download_attachmnet layout to typed fields: a ConstraintLayout root and four
 * children found by id. Either inflate overload inflates the layout and then hands the result to
 * bind. Bind builds an instance only when every required child is present. Otherwise it throws a
 * NullPointerException that names the missing view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemDownloadAttachmnetBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to downloadLayer, since bind uses the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton downloadAttachment;

  @NonNull
  public final ConstraintLayout downloadLayer;

  @NonNull
  public final TextView downloadProgress;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ImageButton downloadVideo;

  /**
   * Reached only from bind, which has verified each view first.
   */
  private ItemDownloadAttachmnetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton downloadAttachment, @NonNull ConstraintLayout downloadLayer,
      @NonNull TextView downloadProgress, @NonNull ProgressBar downloadProgressBar,
      @NonNull ImageButton downloadVideo) {
    this.rootView = rootView;
    this.downloadAttachment = downloadAttachment;
    this.downloadLayer = downloadLayer;
    this.downloadProgress = downloadProgress;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadVideo = downloadVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadAttachmnetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters are applied, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadAttachmnetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root; with true it would return the
    // parent. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.item_download_attachmnet, parent, false);
    // Callers passing true must also pass a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadAttachmnetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress. Breaking out of this block therefore
    // leaves it naming the first child that was not found, in the order downloadAttachment,
    // downloadProgress, downloadProgressBar, downloadVideo.
    missingId: {
      id = R.id.downloadAttachment;
      // The search covers rootView's children only, and yields null when none has this id.
      ImageButton downloadAttachment = ViewBindings.findChildViewById(rootView, id);
      if (downloadAttachment == null) {
        break missingId;
      }

      // downloadLayer is the root itself. A root of another type throws a ClassCastException here
      // rather than reaching the missing-view path.
      ConstraintLayout downloadLayer = (ConstraintLayout) rootView;

      id = R.id.downloadProgress;
      TextView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.downloadVideo;
      ImageButton downloadVideo = ViewBindings.findChildViewById(rootView, id);
      if (downloadVideo == null) {
        break missingId;
      }

      // The root is cast once more for the private field, so rootView and downloadLayer share one
      // object.
      return new ItemDownloadAttachmnetBinding((ConstraintLayout) rootView, downloadAttachment,
          downloadLayer, downloadProgress, downloadProgressBar, downloadVideo);
    }
    // getResourceName converts the failing numeric id into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
