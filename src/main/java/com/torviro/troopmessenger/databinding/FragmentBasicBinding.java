/*
 * Holds direct references to the views of the fragment_basic layout: a LinearLayout root, a set of
 * Button and ImageButton controls, a CropImageView and a horizontally scrolling tab bar. The
 * inflate overloads build the view tree and pass its root to bind. bind looks up every required
 * child by ID in a fixed order and either returns a fully populated binding or throws, naming the
 * first ID it could not find. All fields are final and set once by the private constructor, so
 * callers reach the views only through a binding returned by inflate or bind.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.cropview.CropImageView;

public final class FragmentBasicBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind casts the root it is given to
   * LinearLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button11;

  @NonNull
  public final Button button169;

  @NonNull
  public final Button button34;

  @NonNull
  public final Button button43;

  @NonNull
  public final Button button916;

  @NonNull
  public final Button buttonCircle;

  @NonNull
  public final Button buttonCustom;

  @NonNull
  public final ImageButton buttonDone;

  @NonNull
  public final Button buttonFitImage;

  @NonNull
  public final Button buttonFree;

  @NonNull
  public final ImageButton buttonPickImage;

  @NonNull
  public final ImageButton buttonRotateLeft;

  @NonNull
  public final ImageButton buttonRotateRight;

  @NonNull
  public final Button buttonShowCircleButCropAsSquare;

  /**
   * This type comes from the cropview package, not the CustomView CropImageView that
   * FragmentCropLayoutBinding holds.
   */
  @NonNull
  public final CropImageView cropImageView;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself rather than
   * searching for it.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final HorizontalScrollView tabBar;

  @NonNull
  public final LinearLayout tabLayout;

  /**
   * Private, so every instance is made by bind, which has already checked that each argument is
   * non-null before it is stored here.
   */
  private FragmentBasicBinding(@NonNull LinearLayout rootView, @NonNull Button button11,
      @NonNull Button button169, @NonNull Button button34, @NonNull Button button43,
      @NonNull Button button916, @NonNull Button buttonCircle, @NonNull Button buttonCustom,
      @NonNull ImageButton buttonDone, @NonNull Button buttonFitImage, @NonNull Button buttonFree,
      @NonNull ImageButton buttonPickImage, @NonNull ImageButton buttonRotateLeft,
      @NonNull ImageButton buttonRotateRight, @NonNull Button buttonShowCircleButCropAsSquare,
      @NonNull CropImageView cropImageView, @NonNull LinearLayout layoutRoot,
      @NonNull HorizontalScrollView tabBar, @NonNull LinearLayout tabLayout) {
    this.rootView = rootView;
    this.button11 = button11;
    this.button169 = button169;
    this.button34 = button34;
    this.button43 = button43;
    this.button916 = button916;
    this.buttonCircle = buttonCircle;
    this.buttonCustom = buttonCustom;
    this.buttonDone = buttonDone;
    this.buttonFitImage = buttonFitImage;
    this.buttonFree = buttonFree;
    this.buttonPickImage = buttonPickImage;
    this.buttonRotateLeft = buttonRotateLeft;
    this.buttonRotateRight = buttonRotateRight;
    this.buttonShowCircleButCropAsSquare = buttonShowCircleButCropAsSquare;
    this.cropImageView = cropImageView;
    this.layoutRoot = layoutRoot;
    this.tabBar = tabBar;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters that suit
    // that parent while leaving attachment to the explicit addView below. It also makes inflate
    // return the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_basic, parent, false);
    // A true attachToParent requires a non-null parent; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only inside rootView: ViewBindings.findChildViewById looks through its children, so
   * the root itself is never matched by ID.
   */
  @NonNull
  public static FragmentBasicBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the missing ID. Lookups run in order and stop at the first absent view, so later
    // views are not checked.
    missingId: {
      id = R.id.button1_1;
      Button button11 = ViewBindings.findChildViewById(rootView, id);
      if (button11 == null) {
        break missingId;
      }

      id = R.id.button16_9;
      Button button169 = ViewBindings.findChildViewById(rootView, id);
      if (button169 == null) {
        break missingId;
      }

      id = R.id.button3_4;
      Button button34 = ViewBindings.findChildViewById(rootView, id);
      if (button34 == null) {
        break missingId;
      }

      id = R.id.button4_3;
      Button button43 = ViewBindings.findChildViewById(rootView, id);
      if (button43 == null) {
        break missingId;
      }

      id = R.id.button9_16;
      Button button916 = ViewBindings.findChildViewById(rootView, id);
      if (button916 == null) {
        break missingId;
      }

      id = R.id.buttonCircle;
      Button buttonCircle = ViewBindings.findChildViewById(rootView, id);
      if (buttonCircle == null) {
        break missingId;
      }

      id = R.id.buttonCustom;
      Button buttonCustom = ViewBindings.findChildViewById(rootView, id);
      if (buttonCustom == null) {
        break missingId;
      }

      id = R.id.buttonDone;
      ImageButton buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.buttonFitImage;
      Button buttonFitImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonFitImage == null) {
        break missingId;
      }

      id = R.id.buttonFree;
      Button buttonFree = ViewBindings.findChildViewById(rootView, id);
      if (buttonFree == null) {
        break missingId;
      }

      id = R.id.buttonPickImage;
      ImageButton buttonPickImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickImage == null) {
        break missingId;
      }

      id = R.id.buttonRotateLeft;
      ImageButton buttonRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotateLeft == null) {
        break missingId;
      }

      id = R.id.buttonRotateRight;
      ImageButton buttonRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotateRight == null) {
        break missingId;
      }

      id = R.id.buttonShowCircleButCropAsSquare;
      Button buttonShowCircleButCropAsSquare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowCircleButCropAsSquare == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      // The root is used as layoutRoot directly rather than found by a child search, which could
      // not return the root itself.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tab_bar;
      HorizontalScrollView tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new FragmentBasicBinding((LinearLayout) rootView, button11, button169, button34,
          button43, button916, buttonCircle, buttonCustom, buttonDone, buttonFitImage, buttonFree,
          buttonPickImage, buttonRotateLeft, buttonRotateRight, buttonShowCircleButCropAsSquare,
          cropImageView, layoutRoot, tabBar, tabLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry, so a missing button16_9 is reported as ending in id/button16_9.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means any caller that receives a binding can rely on
    // every field being present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
