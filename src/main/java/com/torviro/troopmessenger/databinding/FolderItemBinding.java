/*
 * Wraps the folder_item layout, whose root is a swipe container holding folder name, created date,
 * file and folder counts, a mute label and a delete control. The inflate methods create the views
 * and pass the root to bind. bind looks up thirteen children in a fixed order and throws with the
 * resource name of the first one it cannot find. The root type is checked only when the object is
 * built, after every lookup has succeeded. FolderSwipeItemBinding reuses this bind on a nested
 * copy of the same layout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.torviro.troopmessenger.R;

public final class FolderItemBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final LinearLayout bottomWrapper;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivFolder;

  @NonNull
  public final LinearLayout lltextViews;

  /**
   * Typed as a plain View, so any view class carrying the middleView ID satisfies the lookup.
   */
  @NonNull
  public final View middleView;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlFileOrFolderCount;

  @NonNull
  public final LinearLayout topViews;

  @NonNull
  public final TextView tvFileCount;

  @NonNull
  public final TextView tvFolderCount;

  @NonNull
  public final TextView tvFolderCreated;

  @NonNull
  public final TextView tvFolderName;

  @NonNull
  public final TextView tvMuteText;

  /**
   * Private, so instances come only from bind, after every child has been checked for null.
   */
  private FolderItemBinding(@NonNull SwipeLayout rootView, @NonNull LinearLayout bottomWrapper,
      @NonNull ImageView ivDelete, @NonNull ImageView ivFolder,
      @NonNull LinearLayout lltextViews, @NonNull View middleView,
      @NonNull RelativeLayout rlDelete, @NonNull RelativeLayout rlFileOrFolderCount,
      @NonNull LinearLayout topViews, @NonNull TextView tvFileCount,
      @NonNull TextView tvFolderCount, @NonNull TextView tvFolderCreated,
      @NonNull TextView tvFolderName, @NonNull TextView tvMuteText) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.ivDelete = ivDelete;
    this.ivFolder = ivFolder;
    this.lltextViews = lltextViews;
    this.middleView = middleView;
    this.rlDelete = rlDelete;
    this.rlFileOrFolderCount = rlFileOrFolderCount;
    this.topViews = topViews;
    this.tvFileCount = tvFileCount;
    this.tvFolderCount = tvFolderCount;
    this.tvFolderCreated = tvFolderCreated;
    this.tvFolderName = tvFolderName;
    this.tvMuteText = tvMuteText;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the SwipeLayout root gets no container layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static FolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the root only if asked. parent must be non-null when
    // attachToParent is true, otherwise addView throws.
    View root = inflater.inflate(R.layout.folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderItemBinding bind(@NonNull View rootView) {
    // Unlike the filter binding, the root is not cast up front. id is set before each search, so
    // after a break it holds the ID that was missing. For example, if every view through
    // tvFolderCreated is found but tvFolderName is absent, the exception names tvFolderName.
    int id;
    missingId: {
      id = R.id.bottom_wrapper;
      LinearLayout bottomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // The IDs mix naming styles (iv_delete versus ivFolder), and each lookup must use exactly
      // the ID written in the layout.
      id = R.id.ivFolder;
      ImageView ivFolder = ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.lltextViews;
      LinearLayout lltextViews = ViewBindings.findChildViewById(rootView, id);
      if (lltextViews == null) {
        break missingId;
      }

      id = R.id.middleView;
      View middleView = ViewBindings.findChildViewById(rootView, id);
      if (middleView == null) {
        break missingId;
      }

      id = R.id.rlDelete;
      RelativeLayout rlDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rlFileOrFolderCount;
      RelativeLayout rlFileOrFolderCount = ViewBindings.findChildViewById(rootView, id);
      if (rlFileOrFolderCount == null) {
        break missingId;
      }

      id = R.id.top_views;
      LinearLayout topViews = ViewBindings.findChildViewById(rootView, id);
      if (topViews == null) {
        break missingId;
      }

      id = R.id.tvFileCount;
      TextView tvFileCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFileCount == null) {
        break missingId;
      }

      id = R.id.tvFolderCount;
      TextView tvFolderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderCount == null) {
        break missingId;
      }

      id = R.id.tvFolderCreated;
      TextView tvFolderCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderCreated == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      TextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tv_mute_text;
      TextView tvMuteText = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteText == null) {
        break missingId;
      }

      // The SwipeLayout cast happens only here. A root of another type therefore passes all
      // thirteen lookups first and then throws ClassCastException.
      return new FolderItemBinding((SwipeLayout) rootView, bottomWrapper, ivDelete, ivFolder,
          lltextViews, middleView, rlDelete, rlFileOrFolderCount, topViews, tvFileCount,
          tvFolderCount, tvFolderCreated, tvFolderName, tvMuteText);
    }
    // Looks up the readable name of the last ID tried, which is the missing one, for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
