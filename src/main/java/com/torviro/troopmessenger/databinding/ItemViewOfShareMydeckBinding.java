/*
 * Gives typed, final references to the views of the item_view_of_share_mydeck layout so callers
 * avoid repeated id lookups. Both inflate methods build the view tree and pass it to bind. bind
 * looks up eight descendant views by id in a fixed order and throws a NullPointerException naming
 * the first one it cannot find. When all eight are found, it wraps them and the ConstraintLayout
 * root in a new instance.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ItemViewOfShareMydeckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFolder;

  @NonNull
  public final View middleView;

  @NonNull
  public final RelativeLayout rlFolderFileCount;

  @NonNull
  public final LinearLayout topViews;

  @NonNull
  public final PoppinsRegularTextView tvFileCount;

  @NonNull
  public final PoppinsRegularTextView tvFolderCount;

  @NonNull
  public final PoppinsRegularTextView tvFolderCreated;

  @NonNull
  public final PoppinsRegularTextView tvFolderName;

  /**
   * The constructor is private, so every instance comes from bind, which has already checked each
   * argument for null.
   */
  private ItemViewOfShareMydeckBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFolder, @NonNull View middleView,
      @NonNull RelativeLayout rlFolderFileCount, @NonNull LinearLayout topViews,
      @NonNull PoppinsRegularTextView tvFileCount, @NonNull PoppinsRegularTextView tvFolderCount,
      @NonNull PoppinsRegularTextView tvFolderCreated,
      @NonNull PoppinsRegularTextView tvFolderName) {
    this.rootView = rootView;
    this.ivFolder = ivFolder;
    this.middleView = middleView;
    this.rlFolderFileCount = rlFolderFileCount;
    this.topViews = topViews;
    this.tvFileCount = tvFileCount;
    this.tvFolderCount = tvFolderCount;
    this.tvFolderCreated = tvFolderCreated;
    this.tvFolderName = tvFolderName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewOfShareMydeckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewOfShareMydeckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested. The parent then only supplies layout params,
    // and inflate returns the layout root rather than the parent. The add happens explicitly
    // below.
    View root = inflater.inflate(R.layout.item_view_of_share_mydeck, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because with a null parent this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewOfShareMydeckBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivFolder;
      ImageView ivFolder = ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.middleView;
      View middleView = ViewBindings.findChildViewById(rootView, id);
      if (middleView == null) {
        break missingId;
      }

      id = R.id.rlFolderFileCount;
      RelativeLayout rlFolderFileCount = ViewBindings.findChildViewById(rootView, id);
      if (rlFolderFileCount == null) {
        break missingId;
      }

      // The resource id is top_views while the field is topViews, so a rename in the layout must
      // use the underscored form here.
      id = R.id.top_views;
      LinearLayout topViews = ViewBindings.findChildViewById(rootView, id);
      if (topViews == null) {
        break missingId;
      }

      id = R.id.tvFileCount;
      PoppinsRegularTextView tvFileCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tvFolderCount;
      PoppinsRegularTextView tvFolderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderCount == null) {
        break missingId;
      }

      id = R.id.tvFolderCreated;
      PoppinsRegularTextView tvFolderCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderCreated == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      PoppinsRegularTextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view exception.
      return new ItemViewOfShareMydeckBinding((ConstraintLayout) rootView, ivFolder, middleView,
          rlFolderFileCount, topViews, tvFileCount, tvFolderCount, tvFolderCreated, tvFolderName);
    }
    // Turns the numeric id left by the block into its package-qualified resource name. For
    // example, when tvFolderCount is absent, the message names tvFolderCount even if
    // tvFolderCreated and tvFolderName are also absent, because the block stopped at the first
    // gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
