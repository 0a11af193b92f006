/*
 * Gives typed access to five named children of the trumpet_view layout under a ConstraintLayout
 * root, among them a ViewPager and two text views. The inflate overloads build the hierarchy and
 * delegate to bind. bind resolves the children in a fixed order and throws a NullPointerException
 * naming the first absent id. None of the fields refers to the root, so getRoot is the only handle
 * on it.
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
import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class TrumpetViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ccLayout;

  @NonNull
  public final ConstraintLayout clTopView;

  @NonNull
  public final ViewPager swipeStack;

  @NonNull
  public final PoppinsMediumTextView tvCloseView;

  @NonNull
  public final PoppinsMediumTextView tvCountOfViews;

  private TrumpetViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ccLayout, @NonNull ConstraintLayout clTopView,
      @NonNull ViewPager swipeStack, @NonNull PoppinsMediumTextView tvCloseView,
      @NonNull PoppinsMediumTextView tvCountOfViews) {
    this.rootView = rootView;
    this.ccLayout = ccLayout;
    this.clTopView = clTopView;
    this.swipeStack = swipeStack;
    this.tvCloseView = tvCloseView;
    this.tvCountOfViews = tvCountOfViews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrumpetViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrumpetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.trumpet_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrumpetViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id the error names: if ccLayout and swipeStack were both absent,
    // the message would name ccLayout, since it is checked first.
    missingId: {
      id = R.id.ccLayout;
      ConstraintLayout ccLayout = ViewBindings.findChildViewById(rootView, id);
      if (ccLayout == null) {
        break missingId;
      }

      id = R.id.clTopView;
      ConstraintLayout clTopView = ViewBindings.findChildViewById(rootView, id);
      if (clTopView == null) {
        break missingId;
      }

      id = R.id.swipeStack;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, so swipeStack may sit at any depth below the root.
      ViewPager swipeStack = ViewBindings.findChildViewById(rootView, id);
      if (swipeStack == null) {
        break missingId;
      }

      id = R.id.tvCloseView;
      PoppinsMediumTextView tvCloseView = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseView == null) {
        break missingId;
      }

      id = R.id.tvCountOfViews;
      PoppinsMediumTextView tvCountOfViews = ViewBindings.findChildViewById(rootView, id);
      if (tvCountOfViews == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a layout with another root type
      // fails with ClassCastException at this point, not earlier.
      return new TrumpetViewBinding((ConstraintLayout) rootView, ccLayout, clTopView, swipeStack,
          tvCloseView, tvCountOfViews);
    }
    // Only reached through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
