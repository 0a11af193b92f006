/*
 * Wraps the inflated notify_main_layout tree in an object that holds a typed reference to the root
 * ConstraintLayout and to each of seventeen named child views. Callers either inflate the layout
 * through one of the two inflate methods or pass an already inflated root to bind. Both paths end
 * in bind, which looks up every view by id and fails at once if any is absent. Once built, the
 * binding only returns the references it captured and keeps no other state.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Instances come only from bind because the constructor is private, so every final field is
 * non-null once construction succeeds.
 */
public final class NotifyMainLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final ImageButton actionCloseBack;

  @NonNull
  public final ConstraintLayout clsearchBar;

  @NonNull
  public final ImageView ivAddNotify;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final ImageView ivSearchClose;

  @NonNull
  public final LinearLayout llSelectedCount;

  @NonNull
  public final LinearLayout notifyActionRecall;

  @NonNull
  public final RecyclerView rcvNotifyList;

  @NonNull
  public final RelativeLayout rlActionsHolder;

  @NonNull
  public final RelativeLayout rlnodata;

  @NonNull
  public final EditText search;

  @NonNull
  public final ConstraintLayout searchPannel;

  @NonNull
  public final ImageView searchimage;

  @NonNull
  public final PoppinsMediumTextView tvNodata;

  @NonNull
  public final PoppinsRegularTextView tvSelectedCount;

  /**
   * Only stores the views bind has already found and makes no checks of its own, so the non-null
   * guarantee rests entirely on bind.
   */
  private NotifyMainLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionBar, @NonNull ImageButton actionCloseBack,
      @NonNull ConstraintLayout clsearchBar, @NonNull ImageView ivAddNotify,
      @NonNull ImageView ivFilter, @NonNull ImageView ivNodata, @NonNull ImageView ivSearchClose,
      @NonNull LinearLayout llSelectedCount, @NonNull LinearLayout notifyActionRecall,
      @NonNull RecyclerView rcvNotifyList, @NonNull RelativeLayout rlActionsHolder,
      @NonNull RelativeLayout rlnodata, @NonNull EditText search,
      @NonNull ConstraintLayout searchPannel, @NonNull ImageView searchimage,
      @NonNull PoppinsMediumTextView tvNodata, @NonNull PoppinsRegularTextView tvSelectedCount) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionCloseBack = actionCloseBack;
    this.clsearchBar = clsearchBar;
    this.ivAddNotify = ivAddNotify;
    this.ivFilter = ivFilter;
    this.ivNodata = ivNodata;
    this.ivSearchClose = ivSearchClose;
    this.llSelectedCount = llSelectedCount;
    this.notifyActionRecall = notifyActionRecall;
    this.rcvNotifyList = rcvNotifyList;
    this.rlActionsHolder = rlActionsHolder;
    this.rlnodata = rlnodata;
    this.search = search;
    this.searchPannel = searchPannel;
    this.searchimage = searchimage;
    this.tvNodata = tvNodata;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached to
   * nothing.
   */
  @NonNull
  public static NotifyMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps the returned root as the inflated layout
    // itself, because passing true to LayoutInflater.inflate would return the parent instead. The
    // parent is still passed so the root gets layout params suited to it.
    View root = inflater.inflate(R.layout.notify_main_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // The tree is fully inflated before bind runs, so every id lookup sees the complete layout.
    return bind(root);
  }

  @NonNull
  public static NotifyMainLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the throw below,
    // with id still holding the id that was not found. Lookups run in field order, so when several
    // views are missing only the first one is reported.
    missingId: {
      id = com.opensooq.supernova.gligar.R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionCloseBack;
      ImageButton actionCloseBack = ViewBindings.findChildViewById(rootView, id);
      if (actionCloseBack == null) {
        break missingId;
      }

      id = R.id.clsearchBar;
      ConstraintLayout clsearchBar = ViewBindings.findChildViewById(rootView, id);
      if (clsearchBar == null) {
        break missingId;
      }

      id = R.id.ivAddNotify;
      ImageView ivAddNotify = ViewBindings.findChildViewById(rootView, id);
      if (ivAddNotify == null) {
        break missingId;
      }

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.iv_nodata;
      ImageView ivNodata = ViewBindings.findChildViewById(rootView, id);
      if (ivNodata == null) {
        break missingId;
      }

      id = R.id.iv_search_close;
      ImageView ivSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClose == null) {
        break missingId;
      }

      id = R.id.llSelectedCount;
      LinearLayout llSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedCount == null) {
        break missingId;
      }

      id = R.id.notify_action_recall;
      LinearLayout notifyActionRecall = ViewBindings.findChildViewById(rootView, id);
      if (notifyActionRecall == null) {
        break missingId;
      }

      id = R.id.rcvNotifyList;
      RecyclerView rcvNotifyList = ViewBindings.findChildViewById(rootView, id);
      if (rcvNotifyList == null) {
        break missingId;
      }

      id = R.id.rlActionsHolder;
      RelativeLayout rlActionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (rlActionsHolder == null) {
        break missingId;
      }

      id = R.id.rlnodata;
      RelativeLayout rlnodata = ViewBindings.findChildViewById(rootView, id);
      if (rlnodata == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchPannel;
      ConstraintLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      id = R.id.tvNodata;
      PoppinsMediumTextView tvNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvNodata == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      PoppinsRegularTextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed. The cast requires the layout root to be a
      // ConstraintLayout, and any other root type throws ClassCastException here.
      return new NotifyMainLayoutBinding((ConstraintLayout) rootView, actionBar, actionCloseBack,
          clsearchBar, ivAddNotify, ivFilter, ivNodata, ivSearchClose, llSelectedCount,
          notifyActionRecall, rcvNotifyList, rlActionsHolder, rlnodata, search, searchPannel,
          searchimage, tvNodata, tvSelectedCount);
    }
    // getResourceName turns the int id into its full name in the form package:type/entry, for
    // example ending in id/search, so the message names the view instead of a number. It throws
    // Resources.NotFoundException for an id with no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported at bind time, so no caller ever receives a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
