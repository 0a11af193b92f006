/*
 * Binds the doc_viewer layout, a RelativeLayout root holding a document preview area with a
 * file-name text view and a preview image. inflate produces the view tree and hands it to bind,
 * which resolves three child ids in order and throws for the first that is missing. The
 * rlDocPreivewView field is not looked up by id but is set to the root view itself, so it and
 * getRoot return the same object.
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

public final class DocViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumTextView attachmentFileName;

  @NonNull
  public final ImageView attachmentPreview;

  @NonNull
  public final RelativeLayout rlDocPreivewView;

  @NonNull
  public final RelativeLayout rlDocPreview;

  private DocViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumTextView attachmentFileName, @NonNull ImageView attachmentPreview,
      @NonNull RelativeLayout rlDocPreivewView, @NonNull RelativeLayout rlDocPreview) {
    this.rootView = rootView;
    this.attachmentFileName = attachmentFileName;
    this.attachmentPreview = attachmentPreview;
    this.rlDocPreivewView = rlDocPreivewView;
    this.rlDocPreview = rlDocPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching happens below only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.doc_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids carry a trailing 2 (attachmentFileName2, attachmentPreview2) while the fields drop
      // it, so a search by field name will not find these ids.
      id = R.id.attachmentFileName2;
      PoppinsMediumTextView attachmentFileName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFileName == null) {
        break missingId;
      }

      id = R.id.attachmentPreview2;
      ImageView attachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (attachmentPreview == null) {
        break missingId;
      }

      // The root view itself serves as rlDocPreivewView.
      RelativeLayout rlDocPreivewView2 = (RelativeLayout) rootView;

      // id is set again here, after the root assignment above, so that a failed lookup reports
      // rlDocPreview rather than the previous id.
      id = R.id.rlDocPreview;
      RelativeLayout rlDocPreview = ViewBindings.findChildViewById(rootView, id);
      if (rlDocPreview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout. The same root object is
      // passed twice, as rootView and as rlDocPreivewView.
      return new DocViewerBinding((RelativeLayout) rootView, attachmentFileName, attachmentPreview,
          rlDocPreivewView2, rlDocPreview);
    }
    // Reached only through a break; names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
