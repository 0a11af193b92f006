/*
 * Binds fragment_edit_pen_layout: a LinearLayout root with a drawing canvas view, an image touch
 * view, two SeekBars, a ColorSeekBar and a LinearLayout. Inflating creates the tree, and bind
 * looks up the six children in declaration order. It returns a binding only when all of them
 * exist, and otherwise throws with the missing ID's resource name. The fields are final and
 * public, so the binding holds the views exactly as found at bind time.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.ImageViewTouch;
import com.torviro.troopmessenger.CustomView.imageEditing.CanvasDrawView;
import com.torviro.troopmessenger.CustomView.imageEditing.ColorSeekBar;
import com.torviro.troopmessenger.R;

public final class FragmentEditPenLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CanvasDrawView canvasDrawView;

  /**
   * A standard SeekBar, separate from the ColorSeekBar colorSlider below; each is found by its own
   * ID.
   */
  @NonNull
  public final SeekBar colorSeekbar;

  @NonNull
  public final ColorSeekBar colorSlider;

  @NonNull
  public final ImageViewTouch imageTouchView;

  /**
   * Field names such as mStokenWidthSeekBar and rlBootmView match their lookup IDs as written, so
   * renaming one means changing the layout ID as well.
   */
  @NonNull
  public final SeekBar mStokenWidthSeekBar;

  @NonNull
  public final LinearLayout rlBootmView;

  private FragmentEditPenLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CanvasDrawView canvasDrawView, @NonNull SeekBar colorSeekbar,
      @NonNull ColorSeekBar colorSlider, @NonNull ImageViewTouch imageTouchView,
      @NonNull SeekBar mStokenWidthSeekBar, @NonNull LinearLayout rlBootmView) {
    this.rootView = rootView;
    this.canvasDrawView = canvasDrawView;
    this.colorSeekbar = colorSeekbar;
    this.colorSlider = colorSlider;
    this.imageTouchView = imageTouchView;
    this.mStokenWidthSeekBar = mStokenWidthSeekBar;
    this.rlBootmView = rlBootmView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and receives no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root. Attaching is done only by the
    // addView below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_pen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Checks run in the order canvasDrawView, colorSeekbar, colorSlider, imageTouchView,
    // mStokenWidthSeekBar, rlBootmView. The first null leaves its ID in id and skips the rest.
    missingId: {
      id = R.id.canvasDrawView;
      CanvasDrawView canvasDrawView = ViewBindings.findChildViewById(rootView, id);
      if (canvasDrawView == null) {
        break missingId;
      }

      id = R.id.colorSeekbar;
      SeekBar colorSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekbar == null) {
        break missingId;
      }

      id = R.id.colorSlider;
      ColorSeekBar colorSlider = ViewBindings.findChildViewById(rootView, id);
      if (colorSlider == null) {
        break missingId;
      }

      id = R.id.imageTouchView;
      ImageViewTouch imageTouchView = ViewBindings.findChildViewById(rootView, id);
      if (imageTouchView == null) {
        break missingId;
      }

      id = R.id.mStokenWidthSeekBar;
      SeekBar mStokenWidthSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (mStokenWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.rlBootmView;
      LinearLayout rlBootmView = ViewBindings.findChildViewById(rootView, id);
      if (rlBootmView == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root is cast to LinearLayout, so a
      // different root type throws ClassCastException here.
      return new FragmentEditPenLayoutBinding((LinearLayout) rootView, canvasDrawView, colorSeekbar,
          colorSlider, imageTouchView, mStokenWidthSeekBar, rlBootmView);
    }
    // Converts the stored ID to a name of the form package:id/entry, so the message says which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
