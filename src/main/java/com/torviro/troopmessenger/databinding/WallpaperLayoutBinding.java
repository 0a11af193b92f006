/*
 * Binds the wallpaper_layout view tree. It holds three parallel groups, camera, gallary and
 * default, each made of a RelativeLayout, an ImageView and a Poppins text view. inflate turns the
 * layout into views, optionally attaches them to a parent, and passes the root to bind. bind
 * resolves all nine children by ID, icons first, then containers, then texts. It returns a binding
 * only when every one exists; otherwise it throws, naming the first missing ID.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class WallpaperLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivGallary;

  @NonNull
  public final ImageView ivdefault;

  @NonNull
  public final RelativeLayout rlCamera;

  @NonNull
  public final RelativeLayout rlDefault;

  @NonNull
  public final RelativeLayout rlGallary;

  @NonNull
  public final PoppinsMediumTextView tvCamera;

  @NonNull
  public final PoppinsMediumTextView tvDefault;

  @NonNull
  public final PoppinsMediumTextView tvGallary;

  /**
   * Private and called only from bind, so all nine children are non-null and fixed for the
   * binding's life.
   */
  private WallpaperLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCamera,
      @NonNull ImageView ivGallary, @NonNull ImageView ivdefault,
      @NonNull RelativeLayout rlCamera, @NonNull RelativeLayout rlDefault,
      @NonNull RelativeLayout rlGallary, @NonNull PoppinsMediumTextView tvCamera,
      @NonNull PoppinsMediumTextView tvDefault, @NonNull PoppinsMediumTextView tvGallary) {
    this.rootView = rootView;
    this.ivCamera = ivCamera;
    this.ivGallary = ivGallary;
    this.ivdefault = ivdefault;
    this.rlCamera = rlCamera;
    this.rlDefault = rlDefault;
    this.rlGallary = rlGallary;
    this.tvCamera = tvCamera;
    this.tvDefault = tvDefault;
    this.tvGallary = tvGallary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater. The explicit addView below attaches the
    // root when attachToParent is true, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.wallpaper_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so on a break it holds the ID that came back null, and
    // lookups after that one are skipped.
    missingId: {
      id = R.id.ivCamera;
      // A found view of the wrong class fails with ClassCastException at this assignment rather
      // than reaching the error path.
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivGallary;
      ImageView ivGallary = ViewBindings.findChildViewById(rootView, id);
      if (ivGallary == null) {
        break missingId;
      }

      id = R.id.ivdefault;
      ImageView ivdefault = ViewBindings.findChildViewById(rootView, id);
      if (ivdefault == null) {
        break missingId;
      }

      id = R.id.rlCamera;
      RelativeLayout rlCamera = ViewBindings.findChildViewById(rootView, id);
      if (rlCamera == null) {
        break missingId;
      }

      id = R.id.rlDefault;
      RelativeLayout rlDefault = ViewBindings.findChildViewById(rootView, id);
      if (rlDefault == null) {
        break missingId;
      }

      id = R.id.rlGallary;
      RelativeLayout rlGallary = ViewBindings.findChildViewById(rootView, id);
      if (rlGallary == null) {
        break missingId;
      }

      id = R.id.tvCamera;
      PoppinsMediumTextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tvDefault;
      PoppinsMediumTextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      id = R.id.tvGallary;
      PoppinsMediumTextView tvGallary = ViewBindings.findChildViewById(rootView, id);
      if (tvGallary == null) {
        break missingId;
      }

      // Runs after all nine lookups succeed; the root cast throws ClassCastException if the layout
      // root is not a RelativeLayout.
      return new WallpaperLayoutBinding((RelativeLayout) rootView, ivCamera, ivGallary, ivdefault,
          rlCamera, rlDefault, rlGallary, tvCamera, tvDefault, tvGallary);
    }
    // Example: if ivCamera, ivGallary and ivdefault exist but rlCamera does not, id is
    // R.id.rlCamera here and the exception message ends with that name. If id were not a known
    // resource, getResourceName would instead throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
