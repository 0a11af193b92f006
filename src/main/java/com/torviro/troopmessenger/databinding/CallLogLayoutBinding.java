/*
 * Holds typed references to the call-log screen built from call_log_layout, which has an action
 * bar with back and label controls, a tab row of two text views, a RecyclerView, an empty-state
 * text and a scroll-up button. inflate creates the tree and defers to bind, which looks up eleven
 * children by ID and takes clLogsView from the root itself. The holder is built only after every
 * lookup succeeds, and getRoot returns the top ConstraintLayout for the caller to install.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class CallLogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final ImageView actionLable;

  @NonNull
  public final LinearLayout callLogtabs;

  /**
   * Only located here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView callRecyclerview;

  /**
   * Always the same ConstraintLayout that getRoot returns, since bind assigns it from the root
   * without a lookup.
   */
  @NonNull
  public final ConstraintLayout clLogsView;

  @NonNull
  public final LinearLayout llActionBar;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final RelativeLayout scrollingview;

  @NonNull
  public final PoppinsRegularTextView tvAllContact;

  @NonNull
  public final PoppinsRegularTextView tvRecentContacts;

  /**
   * Private, so bind is the only creator and the non-null annotations hold for every field.
   */
  private CallLogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton actionBack, @NonNull ImageView actionLable,
      @NonNull LinearLayout callLogtabs, @NonNull RecyclerView callRecyclerview,
      @NonNull ConstraintLayout clLogsView, @NonNull LinearLayout llActionBar,
      @NonNull LinearLayout llBottomView, @NonNull PoppinsMediumTextView noData,
      @NonNull ImageButton scrollUp, @NonNull RelativeLayout scrollingview,
      @NonNull PoppinsRegularTextView tvAllContact,
      @NonNull PoppinsRegularTextView tvRecentContacts) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.callLogtabs = callLogtabs;
    this.callRecyclerview = callRecyclerview;
    this.clLogsView = clLogsView;
    this.llActionBar = llActionBar;
    this.llBottomView = llBottomView;
    this.noData = noData;
    this.scrollUp = scrollUp;
    this.scrollingview = scrollingview;
    this.tvAllContact = tvAllContact;
    this.tvRecentContacts = tvRecentContacts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallLogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only contributes layout params; attaching is done by the
    // addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.call_log_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallLogLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A null lookup breaks to the error path after this block and later IDs are never checked;
    // success returns from inside it.
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionLable;
      ImageView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.callLogtabs;
      LinearLayout callLogtabs = ViewBindings.findChildViewById(rootView, id);
      if (callLogtabs == null) {
        break missingId;
      }

      id = R.id.callRecyclerview;
      RecyclerView callRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (callRecyclerview == null) {
        break missingId;
      }

      // Taken directly from the root with no null check and no change to id, so a root of another
      // class throws ClassCastException here rather than the missing-view error.
      ConstraintLayout clLogsView = (ConstraintLayout) rootView;

      id = R.id.llActionBar;
      LinearLayout llActionBar = ViewBindings.findChildViewById(rootView, id);
      if (llActionBar == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.no_data;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.scroll_up;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.scrollingview;
      RelativeLayout scrollingview = ViewBindings.findChildViewById(rootView, id);
      if (scrollingview == null) {
        break missingId;
      }

      id = R.id.tvAllContact;
      PoppinsRegularTextView tvAllContact = ViewBindings.findChildViewById(rootView, id);
      if (tvAllContact == null) {
        break missingId;
      }

      id = R.id.tvRecentContacts;
      PoppinsRegularTextView tvRecentContacts = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentContacts == null) {
        break missingId;
      }

      // rootView and clLogsView are passed as the same object; the rest follow the constructor's
      // parameter order.
      return new CallLogLayoutBinding((ConstraintLayout) rootView, actionBack, actionLable,
          callLogtabs, callRecyclerview, clLogsView, llActionBar, llBottomView, noData, scrollUp,
          scrollingview, tvAllContact, tvRecentContacts);
    }
    // For example, if both no_data and scroll_up are absent, only no_data is reported, because its
    // lookup comes first and stops the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
