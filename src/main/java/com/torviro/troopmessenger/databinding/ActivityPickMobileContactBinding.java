/*
 * Wraps the inflated activity_pick_mobile_contact layout in an object whose public final fields
 * point at its named child views, so callers reach them without their own lookups. Either inflate
 * overload builds the view tree and hands it to bind, or a caller passes an already inflated tree
 * straight to bind. bind returns a binding only when every required view is found; otherwise it
 * throws, so a partly filled binding never exists. The fields are set once in the private
 * constructor and do not change afterwards.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ActivityPickMobileContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final ImageView ivSearchView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final RelativeLayout rlnodata;

  @NonNull
  public final PoppinsMediumEditText searchContact;

  @NonNull
  public final RelativeLayout searchPannel;

  @NonNull
  public final PoppinsMediumTextView tvNodata;

  /**
   * Private, so instances come only from bind, after it has checked that none of these views is
   * null.
   */
  private ActivityPickMobileContactBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivNodata, @NonNull ImageView ivSearchClear,
      @NonNull ImageView ivSearchView, @NonNull RecyclerView list,
      @NonNull PoppinsMediumTextView noData, @NonNull RelativeLayout rlnodata,
      @NonNull PoppinsMediumEditText searchContact, @NonNull RelativeLayout searchPannel,
      @NonNull PoppinsMediumTextView tvNodata) {
    this.rootView = rootView;
    this.ivNodata = ivNodata;
    this.ivSearchClear = ivSearchClear;
    this.ivSearchView = ivSearchView;
    this.list = list;
    this.noData = noData;
    this.rlnodata = rlnodata;
    this.searchContact = searchContact;
    this.searchPannel = searchPannel;
    this.tvNodata = tvNodata;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickMobileContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickMobileContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater uses parent only to build the root's layout
    // params; attaching happens in the explicit addView below, and attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_pick_mobile_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickMobileContactBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivNodata;
      ImageView ivNodata = ViewBindings.findChildViewById(rootView, id);
      if (ivNodata == null) {
        break missingId;
      }

      id = R.id.ivSearchClear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.ivSearchView;
      ImageView ivSearchView = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_data;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rlnodata;
      RelativeLayout rlnodata = ViewBindings.findChildViewById(rootView, id);
      if (rlnodata == null) {
        break missingId;
      }

      id = R.id.searchContact;
      PoppinsMediumEditText searchContact = ViewBindings.findChildViewById(rootView, id);
      if (searchContact == null) {
        break missingId;
      }

      id = R.id.search_pannel;
      RelativeLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      id = R.id.tvNodata;
      PoppinsMediumTextView tvNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvNodata == null) {
        break missingId;
      }

      return new ActivityPickMobileContactBinding((RelativeLayout) rootView, ivNodata, ivSearchClear,
          ivSearchView, list, noData, rlnodata, searchContact, searchPannel, tvNodata);
    }
    // id still holds the first lookup that failed; for example, if rlnodata and tvNodata are both
    // absent, rlnodata is checked first, so the message carries a resource name ending in
    // id/rlnodata.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
