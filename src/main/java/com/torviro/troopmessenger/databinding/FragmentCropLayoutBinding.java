/*
 * Binds the fragment_crop_layout layout, whose LinearLayout root contains a FrameLayout container,
 * a crop panel, a touch image view, a horizontal scroll view and a LinearLayout group. The two
 * inflate overloads create the tree and pass its root to bind. bind resolves the five children by
 * ID in order and returns an instance with all of them set, or throws naming the first ID it could
 * not find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.CropImageView;
import com.torviro.troopmessenger.CustomView.ImageViewTouch;
import com.torviro.troopmessenger.R;

public final class FragmentCropLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Fully qualified, so it names the CustomView class and not the cropview CropImageView that
   * FragmentBasicBinding uses.
   */
  @NonNull
  public final com.torviro.troopmessenger.CustomView.CropImageView cropPanel;

  @NonNull
  public final HorizontalScrollView hslView;

  @NonNull
  public final ImageViewTouch imageTouchView;

  /**
   * Filled from the ID ratio_list_group; field names follow their IDs with underscores removed and
   * camel case applied.
   */
  @NonNull
  public final LinearLayout ratioListGroup;

  private FragmentCropLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container,
      @NonNull com.torviro.troopmessenger.CustomView.CropImageView cropPanel,
      @NonNull HorizontalScrollView hslView, @NonNull ImageViewTouch imageTouchView,
      @NonNull LinearLayout ratioListGroup) {
    this.rootView = rootView;
    this.container = container;
    this.cropPanel = cropPanel;
    this.hslView = hslView;
    this.imageTouchView = imageTouchView;
    this.ratioListGroup = ratioListGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without parent-specific layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root that bind expects. The
    // conditional addView below does any attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_crop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id left at that view's ID. For example, if hslView is
    // absent, container and cropPanel were already found and imageTouchView is never searched.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cropPanel;
      com.torviro.troopmessenger.CustomView.CropImageView cropPanel = ViewBindings.findChildViewById(rootView, id);
      if (cropPanel == null) {
        break missingId;
      }

      id = R.id.hslView;
      HorizontalScrollView hslView = ViewBindings.findChildViewById(rootView, id);
      if (hslView == null) {
        break missingId;
      }

      id = R.id.imageTouchView;
      ImageViewTouch imageTouchView = ViewBindings.findChildViewById(rootView, id);
      if (imageTouchView == null) {
        break missingId;
      }

      id = R.id.ratio_list_group;
      LinearLayout ratioListGroup = ViewBindings.findChildViewById(rootView, id);
      if (ratioListGroup == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root must be a LinearLayout for this
      // cast to succeed.
      return new FragmentCropLayoutBinding((LinearLayout) rootView, container, cropPanel, hslView,
          imageTouchView, ratioListGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
