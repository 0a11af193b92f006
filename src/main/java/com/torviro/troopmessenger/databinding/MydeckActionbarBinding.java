/*
 * Keeps typed references to the mydeck_actionbar layout: four image buttons, a
 * PoppinsMediumTextView label and the root RelativeLayout, which is also exposed as
 * mydeckactionBar. The inflate overloads create the layout and call bind, which finds the
 * add-more, back, label, search and upload views by ID in that order. A view not found ends
 * binding with an exception naming its resource.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class MydeckActionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionAddMore;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final ImageButton actionSearch;

  @NonNull
  public final ImageButton actionUpload;

  /**
   * Not a separate child: bind sets it to the root, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout mydeckactionBar;

  /**
   * Four parameters share the ImageButton type, so bind must pass them in this exact order.
   */
  private MydeckActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionAddMore, @NonNull ImageButton actionBack,
      @NonNull PoppinsMediumTextView actionLable, @NonNull ImageButton actionSearch,
      @NonNull ImageButton actionUpload, @NonNull RelativeLayout mydeckactionBar) {
    this.rootView = rootView;
    this.actionAddMore = actionAddMore;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.actionSearch = actionSearch;
    this.actionUpload = actionUpload;
    this.mydeckactionBar = mydeckactionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MydeckActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and added by addView only when attachToParent is true, which
   * then requires a non-null parent; otherwise the parent only informs the root's layout
   * parameters.
   */
  @NonNull
  public static MydeckActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mydeck_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MydeckActionbarBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.actionAddMore;
      ImageButton actionAddMore = ViewBindings.findChildViewById(rootView, id);
      if (actionAddMore == null) {
        break missingId;
      }

      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_lable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.actionSearch;
      ImageButton actionSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionSearch == null) {
        break missingId;
      }

      id = R.id.actionUpload;
      ImageButton actionUpload = ViewBindings.findChildViewById(rootView, id);
      if (actionUpload == null) {
        break missingId;
      }

      // Cast only after all five lookups pass; a root of another type throws ClassCastException
      // here.
      RelativeLayout mydeckactionBar = (RelativeLayout) rootView;

      return new MydeckActionbarBinding((RelativeLayout) rootView, actionAddMore, actionBack,
          actionLable, actionSearch, actionUpload, mydeckactionBar);
    }
    // If actionSearch is missing, id still equals R.id.actionSearch and the message names it;
    // actionUpload is never looked up in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
