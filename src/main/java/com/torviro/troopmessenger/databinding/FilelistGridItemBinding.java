/*
 * Gives typed access to one grid cell in a file list: a preview image, a video button, a more
 * button, a selection image, a download area and button, a progress bar, and the name and
 * upload-progress texts. Calls flow from inflate to bind, which looks up ten child views by id in
 * the same order as the fields and stops at the first one missing. That failure becomes a
 * NullPointerException naming the resource. The root RelativeLayout is also kept as rlGridView.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class FilelistGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as an ImageView, so any checked state must be handled by the caller rather than by a
   * compound button.
   */
  @NonNull
  public final ImageView cbSelect;

  @NonNull
  public final RelativeLayout downloadAttachment;

  @NonNull
  public final ImageView ivDownloadButton;

  @NonNull
  public final ImageView ivGridImagePreview;

  @NonNull
  public final ImageView ivGridMore;

  @NonNull
  public final ImageView ivGridVideoButton;

  /**
   * Found by the id progressBar, so renaming that id in the layout breaks bind.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlGridView;

  @NonNull
  public final PoppinsRegularTextView tvFileNameGrid;

  @NonNull
  public final PoppinsRegularTextView tvUploadProgress;

  /**
   * This constructor is private, so instances come only from bind, after every view has been
   * confirmed to exist.
   */
  private FilelistGridItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cbSelect,
      @NonNull RelativeLayout downloadAttachment, @NonNull ImageView ivDownloadButton,
      @NonNull ImageView ivGridImagePreview, @NonNull ImageView ivGridMore,
      @NonNull ImageView ivGridVideoButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlGridView, @NonNull PoppinsRegularTextView tvFileNameGrid,
      @NonNull PoppinsRegularTextView tvUploadProgress) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.downloadAttachment = downloadAttachment;
    this.ivDownloadButton = ivDownloadButton;
    this.ivGridImagePreview = ivGridImagePreview;
    this.ivGridMore = ivGridMore;
    this.ivGridVideoButton = ivGridVideoButton;
    this.progressBar = progressBar;
    this.rlGridView = rlGridView;
    this.tvFileNameGrid = tvFileNameGrid;
    this.tvUploadProgress = tvUploadProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilelistGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilelistGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating into a null parent is allowed when attachToParent is false. With true, a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.filelist_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilelistGridItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order; for example, if both ivGridMore and progressBar were absent,
    // only ivGridMore would be reported, because the break happens at the first null.
    missingId: {
      id = R.id.cbSelect;
      ImageView cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.downloadAttachment;
      RelativeLayout downloadAttachment = ViewBindings.findChildViewById(rootView, id);
      if (downloadAttachment == null) {
        break missingId;
      }

      id = R.id.ivDownloadButton;
      ImageView ivDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadButton == null) {
        break missingId;
      }

      id = R.id.ivGridImagePreview;
      ImageView ivGridImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivGridImagePreview == null) {
        break missingId;
      }

      id = R.id.ivGridMore;
      ImageView ivGridMore = ViewBindings.findChildViewById(rootView, id);
      if (ivGridMore == null) {
        break missingId;
      }

      id = R.id.ivGridVideoButton;
      ImageView ivGridVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (ivGridVideoButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // No id is assigned here, so a wrong root type throws a ClassCastException, while id still
      // holds progressBar.
      RelativeLayout rlGridView = (RelativeLayout) rootView;

      id = R.id.tvFileNameGrid;
      PoppinsRegularTextView tvFileNameGrid = ViewBindings.findChildViewById(rootView, id);
      if (tvFileNameGrid == null) {
        break missingId;
      }

      // The layout id uses the spelling tv_uploadProgress, which differs from the field name.
      id = R.id.tv_uploadProgress;
      PoppinsRegularTextView tvUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      return new FilelistGridItemBinding((RelativeLayout) rootView, cbSelect, downloadAttachment,
          ivDownloadButton, ivGridImagePreview, ivGridMore, ivGridVideoButton, progressBar,
          rlGridView, tvFileNameGrid, tvUploadProgress);
    }
    // Resolving the name uses the root's resources, so it needs an id that exists in this app's
    // resource table, which every id here does.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
