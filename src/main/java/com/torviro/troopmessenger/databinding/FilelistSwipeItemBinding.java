/*
 * Wraps a swipeable file list row: a ConstraintLayout root holding one nested layout whose own
 * binding is built by SwipeFileListBinding.bind. inflate hands the inflated root to bind. If the
 * nested view is absent, bind throws a NullPointerException naming its id; otherwise it returns
 * the root both as itself and as mainLay, together with the nested binding.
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

public final class FilelistSwipeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainLay;

  /**
   * A full child binding rather than a plain view, so the nested layout's views are reached
   * through it.
   */
  @NonNull
  public final SwipeFileListBinding sampleSwipe;

  private FilelistSwipeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainLay, @NonNull SwipeFileListBinding sampleSwipe) {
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
  public static FilelistSwipeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilelistSwipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It never attaches during inflation, so bind receives this layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.filelist_swipe_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilelistSwipeItemBinding bind(@NonNull View rootView) {
    // The cast runs before the labeled block, so a wrong root type fails with a ClassCastException
    // before any id is checked.
    ConstraintLayout mainLay = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.sample_swipe;
      // It is looked up as a plain View because the nested binding does its own typing.
      View sampleSwipe = ViewBindings.findChildViewById(rootView, id);
      if (sampleSwipe == null) {
        break missingId;
      }
      // The nested bind runs its own required-view checks and may throw its own missing-view error
      // for the inner layout.
      SwipeFileListBinding binding_sampleSwipe = SwipeFileListBinding.bind(sampleSwipe);

      return new FilelistSwipeItemBinding((ConstraintLayout) rootView, mainLay, binding_sampleSwipe
      );
    }
    // This is reached only when the sample_swipe view is absent, because that is the only break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
