/*
 * Binds the swipe_recent_list_layout layout, whose ConstraintLayout root holds one included item
 * with id sample_swipe. inflate builds the tree and hands it to bind; bind finds the included view
 * and wraps it in its own SwipeViewRecnetItemBinding, so its widgets are reached through
 * sampleSwipe rather than as fields here.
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

public final class SwipeRecentListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainLay;

  @NonNull
  public final SwipeViewRecnetItemBinding sampleSwipe;

  private SwipeRecentListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainLay, @NonNull SwipeViewRecnetItemBinding sampleSwipe) {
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
  public static SwipeRecentListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeRecentListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.swipe_recent_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeRecentListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is itself the view mainLay refers to, so it is cast rather than looked up;
      // mainLay and getRoot() return the same object.
      ConstraintLayout mainLay = (ConstraintLayout) rootView;

      id = R.id.sample_swipe;
      View sampleSwipe = ViewBindings.findChildViewById(rootView, id);
      if (sampleSwipe == null) {
        break missingId;
      }
      // The found view becomes the root of the nested binding, so that class handles the included
      // layout's children; sample_swipe is the only id this class itself checks.
      SwipeViewRecnetItemBinding binding_sampleSwipe = SwipeViewRecnetItemBinding.bind(sampleSwipe);

      return new SwipeRecentListLayoutBinding((ConstraintLayout) rootView, mainLay,
          binding_sampleSwipe);
    }
    // Reached only when sample_swipe is missing, since that is the single break in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
