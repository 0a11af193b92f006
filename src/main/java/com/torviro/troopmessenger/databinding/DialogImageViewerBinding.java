/*
 * Binds the dialog_image_viewer layout: a LinearLayout root holding an ImageView, a ViewPager, an
 * inner LinearLayout and a Toolbar. inflate builds the tree and delegates to bind, which checks
 * four children by id and takes parentView straight from the root. getRoot and the parentView
 * field therefore hold the same object.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.R;

public final class DialogImageViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ViewPager imageFlippers;

  @NonNull
  public final LinearLayout parentView;

  @NonNull
  public final LinearLayout rootview;

  @NonNull
  public final Toolbar toolbar;

  private DialogImageViewerBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull ViewPager imageFlippers, @NonNull LinearLayout parentView,
      @NonNull LinearLayout rootview, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.image = image;
    this.imageFlippers = imageFlippers;
    this.parentView = parentView;
    this.rootview = rootview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other overload, the parent only shapes the root's layout params; attaching happens
    // in the branch below.
    View root = inflater.inflate(R.layout.dialog_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageViewerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_flippers;
      ViewPager imageFlippers = ViewBindings.findChildViewById(rootView, id);
      if (imageFlippers == null) {
        break missingId;
      }

      // parentView is the root itself, cast directly with no id lookup or null check, so it is the
      // same object as the rootView field.
      LinearLayout parentView = (LinearLayout) rootView;

      // The public field rootview is a separate child found by this id, distinct from the private
      // root field rootView, which differs only in letter case.
      id = R.id.rootview;
      LinearLayout rootview = ViewBindings.findChildViewById(rootView, id);
      if (rootview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as parentView; both arguments refer to
      // the same LinearLayout.
      return new DialogImageViewerBinding((LinearLayout) rootView, image, imageFlippers, parentView,
          rootview, toolbar);
    }
    // Only the four looked-up ids can reach this line; parentView has no id check, so it never
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
