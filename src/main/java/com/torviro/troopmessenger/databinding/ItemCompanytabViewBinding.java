/*
 * Connects the views of the item_companytab_view layout to typed fields, so callers reach them
 * without looking each one up. Both inflate overloads and a direct call to bind lead to bind,
 * which checks that every required child exists before it builds an instance. An instance
 * therefore never holds a null view, and each field keeps pointing at the same view for the
 * instance's whole life.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ItemCompanytabViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the same object as companytabView, because that id sits on
   * the layout's root, which bind casts rather than searches for.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout companytabView;

  @NonNull
  public final ImageView ivHomeView;

  @NonNull
  public final PoppinsMediumTextView tvComapnyName;

  @NonNull
  public final PoppinsMediumTextView unreadMesgCount;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ItemCompanytabViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout companytabView, @NonNull ImageView ivHomeView,
      @NonNull PoppinsMediumTextView tvComapnyName, @NonNull PoppinsMediumTextView unreadMesgCount) {
    this.rootView = rootView;
    this.companytabView = companytabView;
    this.ivHomeView = ivHomeView;
    this.tvComapnyName = tvComapnyName;
    this.unreadMesgCount = unreadMesgCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanytabViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanytabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent. The parent still supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_companytab_view, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanytabViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its resource id in id before it searches, so breaking out of this block
    // leaves id naming the first view that was missing.
    missingId: {
      // A root that is not a LinearLayout fails here with a ClassCastException, before any child
      // is looked up.
      LinearLayout companytabView = (LinearLayout) rootView;

      id = R.id.iv_home_view;
      // findChildViewById searches below rootView, among its children, and returns null when
      // nothing there has the id.
      ImageView ivHomeView = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeView == null) {
        break missingId;
      }

      id = R.id.tv_comapny_name;
      PoppinsMediumTextView tvComapnyName = ViewBindings.findChildViewById(rootView, id);
      if (tvComapnyName == null) {
        break missingId;
      }

      id = R.id.unreadMesgCount;
      PoppinsMediumTextView unreadMesgCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadMesgCount == null) {
        break missingId;
      }

      return new ItemCompanytabViewBinding((LinearLayout) rootView, companytabView, ivHomeView,
          tvComapnyName, unreadMesgCount);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
