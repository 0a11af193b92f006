/*
 * Inflates the custom_tab_bottom layout and holds typed references to its ConstraintLayout root
 * and six views below it: a badge, a dot, two foreground images, a tab image and a title. The
 * inflate overloads end in bind, which resolves the children by id one after another and stops at
 * the first one missing, throwing an error that names that id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "custom_tab_bottom".
 */
public final class CustomTabBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsRegularTextView badge;

  @NonNull
  public final ImageView dot;

  @NonNull
  public final ImageView imageForeground;

  /**
   * Not a child: bind sets it to the root itself, so this field and getRoot() return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView tabImage;

  @NonNull
  public final PoppinsMediumTextView tabTitle;

  @NonNull
  public final ImageView textForeground;

  private CustomTabBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsRegularTextView badge, @NonNull ImageView dot,
      @NonNull ImageView imageForeground, @NonNull ConstraintLayout root,
      @NonNull ImageView tabImage, @NonNull PoppinsMediumTextView tabTitle,
      @NonNull ImageView textForeground) {
    this.rootView = rootView;
    this.badge = badge;
    this.dot = dot;
    this.imageForeground = imageForeground;
    this.root = root;
    this.tabImage = tabImage;
    this.tabTitle = tabTitle;
    this.textForeground = textForeground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds to parent only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.custom_tab_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabBottomBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    // The lookup order is badge, dot, image_foreground, tab_image, tab_title, text_foreground; id
    // always holds the last id tried, so the error names the first missing one.
    missingId: {
      id = R.id.badge;
      // The result is cast to PoppinsRegularTextView at assignment, so a view of another class
      // under this id throws ClassCastException instead of the missing-view error.
      PoppinsRegularTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.dot;
      ImageView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.image_foreground;
      ImageView imageForeground = ViewBindings.findChildViewById(rootView, id);
      if (imageForeground == null) {
        break missingId;
      }

      // The root is not looked up by id but cast, which throws ClassCastException if the inflated
      // root is not a ConstraintLayout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tab_image;
      ImageView tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = R.id.tab_title;
      PoppinsMediumTextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.text_foreground;
      ImageView textForeground = ViewBindings.findChildViewById(rootView, id);
      if (textForeground == null) {
        break missingId;
      }

      return new CustomTabBottomBinding((ConstraintLayout) rootView, badge, dot, imageForeground,
          root, tabImage, tabTitle, textForeground);
    }
    // For example, if badge, dot and image_foreground are found but tab_image is absent, id still
    // equals R.id.tab_image and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
