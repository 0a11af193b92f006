/*
 * Wraps the inflated activity_restore layout in an object that holds its action bar, info and
 * loading texts, progress bar, skip and start buttons and sync image as public final fields. The
 * inflate overloads build the tree and pass it to bind; a caller holding an inflated tree can call
 * bind directly. bind resolves all required ids before constructing anything, so it either returns
 * a complete binding or throws naming the first missing view.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityRestoreBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so a root that is not a RelativeLayout fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout commonActionBar;

  @NonNull
  public final PoppinsMediumTextView infoTextview;

  @NonNull
  public final PoppinsRegularTextView loadingText;

  @NonNull
  public final ProgressBar loadingprogress;

  @NonNull
  public final PoppinsMediumButton skip;

  @NonNull
  public final PoppinsMediumButton startRestore;

  @NonNull
  public final ImageView syncImage;

  private ActivityRestoreBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout commonActionBar, @NonNull PoppinsMediumTextView infoTextview,
      @NonNull PoppinsRegularTextView loadingText, @NonNull ProgressBar loadingprogress,
      @NonNull PoppinsMediumButton skip, @NonNull PoppinsMediumButton startRestore,
      @NonNull ImageView syncImage) {
    this.rootView = rootView;
    this.commonActionBar = commonActionBar;
    this.infoTextview = infoTextview;
    this.loadingText = loadingText;
    this.loadingprogress = loadingprogress;
    this.skip = skip;
    this.startRestore = startRestore;
    this.syncImage = syncImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached and gets no container layout params until the
    // caller places getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root because attachToRoot is false; parent only shapes the
    // layout params, and the addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_restore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestoreBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.commonActionBar;
      RelativeLayout commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }

      id = R.id.infoTextview;
      PoppinsMediumTextView infoTextview = ViewBindings.findChildViewById(rootView, id);
      if (infoTextview == null) {
        break missingId;
      }

      id = R.id.loading_text;
      PoppinsRegularTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loadingprogress;
      ProgressBar loadingprogress = ViewBindings.findChildViewById(rootView, id);
      if (loadingprogress == null) {
        break missingId;
      }

      id = R.id.skip;
      PoppinsMediumButton skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.startRestore;
      PoppinsMediumButton startRestore = ViewBindings.findChildViewById(rootView, id);
      if (startRestore == null) {
        break missingId;
      }

      id = R.id.syncImage;
      ImageView syncImage = ViewBindings.findChildViewById(rootView, id);
      if (syncImage == null) {
        break missingId;
      }

      return new ActivityRestoreBinding((RelativeLayout) rootView, commonActionBar, infoTextview,
          loadingText, loadingprogress, skip, startRestore, syncImage);
    }
    // id holds the first failed lookup; if skip and syncImage are both absent, skip is checked
    // first and the message ends in id/skip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
