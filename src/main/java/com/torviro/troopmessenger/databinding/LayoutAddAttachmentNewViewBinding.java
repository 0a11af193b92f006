/*
 * Binds the layout_add_attachment_new_view panel: a RelativeLayout root containing ten
 * LinearLayout option rows and two RelativeLayout containers. inflate builds the tree and
 * delegates to bind. bind finds eleven descendants by id in a fixed order and takes
 * rlAttachmentView from the root itself, then builds one instance. If any id is absent, it throws
 * with the first such id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class LayoutAddAttachmentNewViewBinding implements ViewBinding {
  /**
   * The RelativeLayout root. rlAttachmentView refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field is bootmView while the resource id is bootm_view, so a rename must change the XML id
   * and the lookup below together.
   */
  @NonNull
  public final RelativeLayout bootmView;

  @NonNull
  public final LinearLayout openCamera;

  @NonNull
  public final LinearLayout picBurnout;

  @NonNull
  public final LinearLayout picForkout;

  @NonNull
  public final LinearLayout picTrumpet;

  @NonNull
  public final LinearLayout pickContact;

  @NonNull
  public final LinearLayout pickDocument;

  @NonNull
  public final LinearLayout pickImage;

  @NonNull
  public final LinearLayout pickLocation;

  @NonNull
  public final LinearLayout pickTrack;

  @NonNull
  public final LinearLayout pickVideo;

  /**
   * The same object as rootView and getRoot, not a separate child. Changing its visibility or
   * listeners changes the root.
   */
  @NonNull
  public final RelativeLayout rlAttachmentView;

  @NonNull
  public final RelativeLayout rlTopView;

  /**
   * Private constructor. Twelve of its thirteen view arguments come from bind, and
   * rlAttachmentView and rootView are the same view.
   */
  private LayoutAddAttachmentNewViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bootmView, @NonNull LinearLayout openCamera,
      @NonNull LinearLayout picBurnout, @NonNull LinearLayout picForkout,
      @NonNull LinearLayout picTrumpet, @NonNull LinearLayout pickContact,
      @NonNull LinearLayout pickDocument, @NonNull LinearLayout pickImage,
      @NonNull LinearLayout pickLocation, @NonNull LinearLayout pickTrack,
      @NonNull LinearLayout pickVideo, @NonNull RelativeLayout rlAttachmentView,
      @NonNull RelativeLayout rlTopView) {
    this.rootView = rootView;
    this.bootmView = bootmView;
    this.openCamera = openCamera;
    this.picBurnout = picBurnout;
    this.picForkout = picForkout;
    this.picTrumpet = picTrumpet;
    this.pickContact = pickContact;
    this.pickDocument = pickDocument;
    this.pickImage = pickImage;
    this.pickLocation = pickLocation;
    this.pickTrack = pickTrack;
    this.pickVideo = pickVideo;
    this.rlAttachmentView = rlAttachmentView;
    this.rlTopView = rlTopView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddAttachmentNewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddAttachmentNewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the panel's root. A supplied parent only sets its
    // layout params.
    View root = inflater.inflate(R.layout.layout_add_attachment_new_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddAttachmentNewViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bootm_view;
      RelativeLayout bootmView = ViewBindings.findChildViewById(rootView, id);
      if (bootmView == null) {
        break missingId;
      }

      id = R.id.openCamera;
      LinearLayout openCamera = ViewBindings.findChildViewById(rootView, id);
      if (openCamera == null) {
        break missingId;
      }

      id = R.id.picBurnout;
      LinearLayout picBurnout = ViewBindings.findChildViewById(rootView, id);
      if (picBurnout == null) {
        break missingId;
      }

      id = R.id.picForkout;
      LinearLayout picForkout = ViewBindings.findChildViewById(rootView, id);
      if (picForkout == null) {
        break missingId;
      }

      id = R.id.picTrumpet;
      LinearLayout picTrumpet = ViewBindings.findChildViewById(rootView, id);
      if (picTrumpet == null) {
        break missingId;
      }

      id = R.id.pickContact;
      LinearLayout pickContact = ViewBindings.findChildViewById(rootView, id);
      if (pickContact == null) {
        break missingId;
      }

      id = R.id.pickDocument;
      LinearLayout pickDocument = ViewBindings.findChildViewById(rootView, id);
      if (pickDocument == null) {
        break missingId;
      }

      id = R.id.pickImage;
      LinearLayout pickImage = ViewBindings.findChildViewById(rootView, id);
      if (pickImage == null) {
        break missingId;
      }

      id = R.id.pickLocation;
      LinearLayout pickLocation = ViewBindings.findChildViewById(rootView, id);
      if (pickLocation == null) {
        break missingId;
      }

      id = R.id.pickTrack;
      LinearLayout pickTrack = ViewBindings.findChildViewById(rootView, id);
      if (pickTrack == null) {
        break missingId;
      }

      id = R.id.pickVideo;
      LinearLayout pickVideo = ViewBindings.findChildViewById(rootView, id);
      if (pickVideo == null) {
        break missingId;
      }

      // Taken by casting the root instead of by lookup, because the child search never matches the
      // root. The cast sits before the rlTopView lookup, so a root that is not a RelativeLayout
      // throws ClassCastException before rlTopView is checked.
      RelativeLayout rlAttachmentView = (RelativeLayout) rootView;

      // Checked last. If only rlTopView is absent, the exception names it after all ten option
      // rows were found.
      id = R.id.rlTopView;
      RelativeLayout rlTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTopView == null) {
        break missingId;
      }

      return new LayoutAddAttachmentNewViewBinding((RelativeLayout) rootView, bootmView, openCamera,
          picBurnout, picForkout, picTrumpet, pickContact, pickDocument, pickImage, pickLocation,
          pickTrack, pickVideo, rlAttachmentView, rlTopView);
    }
    // Turns the id left from the last assignment into its resource name. For example, a missing
    // pickTrack is reported by that name even if pickVideo is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
