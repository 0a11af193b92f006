/*
 * Gives typed access to the file deck option bar: the selected count text plus share, download,
 * delete, delete-from-server and close-selection controls. Both inflate overloads inflate the
 * layout and hand the result to bind. bind finds each required child by id in a fixed order and
 * stops at the first one that is absent, throwing a NullPointerException that names it. The root
 * RelativeLayout is also exposed as rlFileOptions.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class FiledeckOptionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionDelete;

  /**
   * Unlike the other actions, this one is a RelativeLayout rather than an ImageButton.
   */
  @NonNull
  public final RelativeLayout actionDeleteFromServer;

  @NonNull
  public final ImageButton actionDownload;

  @NonNull
  public final ImageButton actionShare;

  @NonNull
  public final ImageButton ibCloseSelection;

  /**
   * Refers to the same object as rootView, because bind never looks it up by id.
   */
  @NonNull
  public final RelativeLayout rlFileOptions;

  @NonNull
  public final PoppinsMediumTextView tvSelectedCount;

  private FiledeckOptionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionDelete, @NonNull RelativeLayout actionDeleteFromServer,
      @NonNull ImageButton actionDownload, @NonNull ImageButton actionShare,
      @NonNull ImageButton ibCloseSelection, @NonNull RelativeLayout rlFileOptions,
      @NonNull PoppinsMediumTextView tvSelectedCount) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionDeleteFromServer = actionDeleteFromServer;
    this.actionDownload = actionDownload;
    this.actionShare = actionShare;
    this.ibCloseSelection = ibCloseSelection;
    this.rlFileOptions = rlFileOptions;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiledeckOptionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes cannot become LayoutParams until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiledeckOptionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It always passes false and adds the view by hand, because inflating with attach set to true
    // would return the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.filedeck_optionbar, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiledeckOptionbarBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so when the block is left early, id holds the
    // view that was not found, which is used for the message.
    missingId: {
      id = R.id.action_delete;
      ImageButton actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_delete_from_server;
      RelativeLayout actionDeleteFromServer = ViewBindings.findChildViewById(rootView, id);
      if (actionDeleteFromServer == null) {
        break missingId;
      }

      id = R.id.action_download;
      ImageButton actionDownload = ViewBindings.findChildViewById(rootView, id);
      if (actionDownload == null) {
        break missingId;
      }

      id = R.id.action_share;
      ImageButton actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.ibCloseSelection;
      ImageButton ibCloseSelection = ViewBindings.findChildViewById(rootView, id);
      if (ibCloseSelection == null) {
        break missingId;
      }

      // This is a cast rather than a lookup, so a root that is not a RelativeLayout fails with a
      // ClassCastException instead of the missing-view error.
      RelativeLayout rlFileOptions = (RelativeLayout) rootView;

      id = R.id.tvSelectedCount;
      PoppinsMediumTextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      return new FiledeckOptionbarBinding((RelativeLayout) rootView, actionDelete,
          actionDeleteFromServer, actionDownload, actionShare, ibCloseSelection, rlFileOptions,
          tvSelectedCount);
    }
    // The resource name gives the full package:type/entry form, which is clearer in the message
    // than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
