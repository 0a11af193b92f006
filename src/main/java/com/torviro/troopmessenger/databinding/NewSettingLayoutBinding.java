/*
 * Holds typed references to the new_setting_layout views: a ConstraintLayout root and eight
 * required descendants, including a RecyclerView, two ImageViews and two Poppins text views. The
 * inflate overloads create the view tree and hand it to bind. bind looks up the descendants one at
 * a time in a fixed order and stops at the first one that is missing. When that happens it throws,
 * naming that id, so the holder is never built with a null field. getRoot returns the same root
 * that bind was given.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NewSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is assigned once in the constructor and is non-null afterwards, because
   * bind only calls the constructor after all eight lookups have succeeded.
   */
  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final ConstraintLayout nameView;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final PoppinsRegularTextView tvDesignation;

  @NonNull
  public final PoppinsMediumTextView tvProfileName;

  @NonNull
  public final ImageView userPic;

  private NewSettingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView gridView, @NonNull LinearLayout llBottomView,
      @NonNull ConstraintLayout nameView, @NonNull ImageView nextButton,
      @NonNull RelativeLayout topView, @NonNull PoppinsRegularTextView tvDesignation,
      @NonNull PoppinsMediumTextView tvProfileName, @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.llBottomView = llBottomView;
    this.nameView = nameView;
    this.nextButton = nextButton;
    this.topView = topView;
    this.tvDesignation = tvDesignation;
    this.tvProfileName = tvProfileName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation rather than passed to the inflater, so the
    // returned root is always the inflated layout root, not the parent. A null parent combined
    // with true fails at addView.
    View root = inflater.inflate(R.layout.new_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewSettingLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the same order as the fields. If several views are missing, only the
    // first one in this order is reported; fixing it can reveal the next one on the following run.
    missingId: {
      id = R.id.gridView;
      RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.nameView;
      ConstraintLayout nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The id resource here is next_button while the field is nextButton, and the same split
      // applies to user_pic and userPic below. Renaming the id in the layout means changing this
      // R.id reference as well.
      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.topView;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvDesignation;
      PoppinsRegularTextView tvDesignation = ViewBindings.findChildViewById(rootView, id);
      if (tvDesignation == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      PoppinsMediumTextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.user_pic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // The constructor takes several parameters of the same type (two ImageViews, with
      // ConstraintLayout used for both the root and nameView), so swapping arguments of the same
      // type would still compile but bind the wrong views. The root cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new NewSettingLayoutBinding((ConstraintLayout) rootView, gridView, llBottomView,
          nameView, nextButton, topView, tvDesignation, tvProfileName, userPic);
    }
    // getResourceName turns the saved int id back into its package:type/entry name, which gives
    // the failure message a readable view name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
