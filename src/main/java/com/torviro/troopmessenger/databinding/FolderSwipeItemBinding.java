/*
 * Wraps the folder_swipe_item layout: a constraint root with one child, sample_swipe, that is
 * itself bound as a full folder item. bind finds that child and delegates to
 * FolderItemBinding.bind, so a missing view at either level aborts the whole binding.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class FolderSwipeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainLay;

  /**
   * Nested binding for the sample_swipe subtree. Access its views through this field, for example
   * sampleSwipe.tvFolderName.
   */
  @NonNull
  public final FolderItemBinding sampleSwipe;

  private FolderSwipeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainLay, @NonNull FolderItemBinding sampleSwipe) {
    this.rootView = rootView;
    this.mainLay = mainLay;
    this.sampleSwipe = sampleSwipe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderSwipeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderSwipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.folder_swipe_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderSwipeItemBinding bind(@NonNull View rootView) {
    // mainLay and the root are the same view. The cast runs first, so a root that is not a
    // ConstraintLayout throws before any lookup.
    ConstraintLayout mainLay = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.sample_swipe;
      View sampleSwipe = ViewBindings.findChildViewById(rootView, id);
      if (sampleSwipe == null) {
        break missingId;
      }
      // The found view must itself be a SwipeLayout containing all thirteen folder item children.
      // If one is missing, the nested bind throws its own exception naming that inner ID, and the
      // exception propagates from here.
      FolderItemBinding binding_sampleSwipe = FolderItemBinding.bind(sampleSwipe);

      return new FolderSwipeItemBinding((ConstraintLayout) rootView, mainLay, binding_sampleSwipe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
