/*
 * Binds the popup_content_file layout's views to typed fields, so callers reach its eleven child
 * views without looking them up themselves. An instance comes only from bind. Callers reach bind
 * either by passing a root they already inflated or through one of the two inflate methods, which
 * inflate the layout and then call bind. bind looks up each child id in a fixed order under the
 * root and builds the object only after all eleven are found, so a built binding never holds a
 * null view. The first id that is not found ends the lookups and raises a NullPointerException
 * that names it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class PopupContentFileBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as ScrollView because bind casts the root to that type; it
   * is reached only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View deleteView;

  @NonNull
  public final ImageView downloadImage;

  @NonNull
  public final View downloadView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDeleteServer;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlDeleteForServer;

  @NonNull
  public final RelativeLayout rlDownload;

  @NonNull
  public final PoppinsMediumTextView tvDelete;

  @NonNull
  public final PoppinsMediumTextView tvDeleteForEver;

  @NonNull
  public final PoppinsMediumTextView tvDownload;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private PopupContentFileBinding(@NonNull ScrollView rootView, @NonNull View deleteView,
      @NonNull ImageView downloadImage, @NonNull View downloadView, @NonNull ImageView ivDelete,
      @NonNull ImageView ivDeleteServer, @NonNull RelativeLayout rlDelete,
      @NonNull RelativeLayout rlDeleteForServer, @NonNull RelativeLayout rlDownload,
      @NonNull PoppinsMediumTextView tvDelete, @NonNull PoppinsMediumTextView tvDeleteForEver,
      @NonNull PoppinsMediumTextView tvDownload) {
    this.rootView = rootView;
    this.deleteView = deleteView;
    this.downloadImage = downloadImage;
    this.downloadView = downloadView;
    this.ivDelete = ivDelete;
    this.ivDeleteServer = ivDeleteServer;
    this.rlDelete = rlDelete;
    this.rlDeleteForServer = rlDeleteForServer;
    this.rlDownload = rlDownload;
    this.tvDelete = tvDelete;
    this.tvDeleteForEver = tvDeleteForEver;
    this.tvDownload = tvDownload;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupContentFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // container and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupContentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so that it can supply layout parameters for
    // the root's layout attributes, while the attaching itself is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.popup_content_file, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupContentFileBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out of this
    // block, id still holds the id that failed. For example, if deleteView is found but
    // downloadImage is not, id is R.id.downloadImage after the break and the nine lookups after it
    // never run.
    missingId: {
      id = R.id.deleteView;
      View deleteView = ViewBindings.findChildViewById(rootView, id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.downloadImage;
      ImageView downloadImage = ViewBindings.findChildViewById(rootView, id);
      if (downloadImage == null) {
        break missingId;
      }

      id = R.id.downloadView;
      View downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDeleteServer;
      ImageView ivDeleteServer = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteServer == null) {
        break missingId;
      }

      id = R.id.rlDelete;
      RelativeLayout rlDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rlDeleteForServer;
      RelativeLayout rlDeleteForServer = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteForServer == null) {
        break missingId;
      }

      id = R.id.rlDownload;
      RelativeLayout rlDownload = ViewBindings.findChildViewById(rootView, id);
      if (rlDownload == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      PoppinsMediumTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDeleteForEver;
      PoppinsMediumTextView tvDeleteForEver = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteForEver == null) {
        break missingId;
      }

      id = R.id.tvDownload;
      PoppinsMediumTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ScrollView, even
      // when every child id was found.
      return new PopupContentFileBinding((ScrollView) rootView, deleteView, downloadImage,
          downloadView, ivDelete, ivDeleteServer, rlDelete, rlDeleteForServer, rlDownload, tvDelete,
          tvDeleteForEver, tvDownload);
    }
    // getResourceName gives the full name, for example "com.torviro.troopmessenger:id/tvDownload"
    // when tvDownload is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
