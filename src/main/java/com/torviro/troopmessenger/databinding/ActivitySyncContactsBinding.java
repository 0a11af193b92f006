/*
 * Holds typed references to the views of a layout with an app bar, a toolbar, a list and a bottom
 * bar of sync and skip controls. There are two ways to build it: inflate creates the view tree
 * from the layout resource and hands it to bind, or a caller passes an existing tree straight to
 * bind. bind looks up eight required descendants by id in a fixed order and throws on the first
 * one that is absent, so a returned binding has every field set. The root must be a RelativeLayout
 * for the final cast to succeed.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivitySyncContactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout actionBar;

  @NonNull
  public final RecyclerView contatcsRecylerview;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final FrameLayout skipLay;

  @NonNull
  public final PoppinsRegularTextView skipTxt;

  @NonNull
  public final LinearLayout syncBtn;

  @NonNull
  public final PoppinsBoldTextView syncTxt;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes out of bind after all lookups have succeeded; it only stores
   * the references it is given.
   */
  private ActivitySyncContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout actionBar, @NonNull RecyclerView contatcsRecylerview,
      @NonNull LinearLayout llBottomView, @NonNull FrameLayout skipLay,
      @NonNull PoppinsRegularTextView skipTxt, @NonNull LinearLayout syncBtn,
      @NonNull PoppinsBoldTextView syncTxt, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.contatcsRecylerview = contatcsRecylerview;
    this.llBottomView = llBottomView;
    this.skipLay = skipLay;
    this.skipTxt = skipTxt;
    this.syncBtn = syncBtn;
    this.syncTxt = syncTxt;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root view that bind received, which is the top of the tree holding every bound
    // view.
    return rootView;
  }

  @NonNull
  public static ActivitySyncContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is created without layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so the root's layout params
    // can be built from it, and attaching is done by hand below. When attachToParent is true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_sync_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncContactsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A labeled block: any failed lookup breaks out to the error path below, with id still holding
    // the id that failed. Lookups run in a fixed order, so if both action_bar and toolbar were
    // absent, only action_bar would be named.
    missingId: {
      id = R.id.action_bar;
      AppBarLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.contatcs_recylerview;
      RecyclerView contatcsRecylerview = ViewBindings.findChildViewById(rootView, id);
      if (contatcsRecylerview == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.skip_lay;
      FrameLayout skipLay = ViewBindings.findChildViewById(rootView, id);
      if (skipLay == null) {
        break missingId;
      }

      id = R.id.skip_txt;
      PoppinsRegularTextView skipTxt = ViewBindings.findChildViewById(rootView, id);
      if (skipTxt == null) {
        break missingId;
      }

      id = R.id.sync_btn;
      LinearLayout syncBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncBtn == null) {
        break missingId;
      }

      id = R.id.sync_txt;
      PoppinsBoldTextView syncTxt = ViewBindings.findChildViewById(rootView, id);
      if (syncTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ActivitySyncContactsBinding((RelativeLayout) rootView, actionBar,
          contatcsRecylerview, llBottomView, skipLay, skipTxt, syncBtn, syncTxt, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
