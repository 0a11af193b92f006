/*
 * Binds the advanced search screen, which has an AppBarLayout with a CollapsingToolbarLayout, a
 * search field with a cancel text, from and to date texts, an all-dates control, an apply button,
 * a RecyclerView and a no-data text. Both inflate methods create activity_advanced_search and pass
 * the tree to bind. bind resolves sixteen child ids in order and also exposes the root itself as
 * rlAdvanceSearch. It is the only caller of the private constructor and throws for the first id it
 * cannot find, so a returned binding has every field set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityAdvancedSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumButton actionApply;

  @NonNull
  public final ImageView allDatesDownArrowImage;

  @NonNull
  public final PoppinsRegularTextView allDatesSpinner;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout belowSearchView;

  @NonNull
  public final CollapsingToolbarLayout collapseView;

  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final PoppinsRegularTextView fromDateTv;

  @NonNull
  public final RelativeLayout llAlldatesView;

  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final RelativeLayout rlAdvanceSearch;

  /**
   * The layout must declare this id as a PoppinsRegularEd, or bind fails with ClassCastException
   * at the lookup.
   */
  @NonNull
  public final PoppinsRegularEd searchContact;

  @NonNull
  public final RelativeLayout searchPannel;

  @NonNull
  public final ImageView searchimage;

  @NonNull
  public final PoppinsRegularTextView toDateTv;

  @NonNull
  public final PoppinsMediumTextView tvSearchCancel;

  @NonNull
  public final View underlineView;

  private ActivityAdvancedSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton actionApply, @NonNull ImageView allDatesDownArrowImage,
      @NonNull PoppinsRegularTextView allDatesSpinner, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout belowSearchView, @NonNull CollapsingToolbarLayout collapseView,
      @NonNull RecyclerView contactsList, @NonNull PoppinsRegularTextView fromDateTv,
      @NonNull RelativeLayout llAlldatesView, @NonNull PoppinsMediumTextView noData,
      @NonNull RelativeLayout rlAdvanceSearch, @NonNull PoppinsRegularEd searchContact,
      @NonNull RelativeLayout searchPannel, @NonNull ImageView searchimage,
      @NonNull PoppinsRegularTextView toDateTv, @NonNull PoppinsMediumTextView tvSearchCancel,
      @NonNull View underlineView) {
    this.rootView = rootView;
    this.actionApply = actionApply;
    this.allDatesDownArrowImage = allDatesDownArrowImage;
    this.allDatesSpinner = allDatesSpinner;
    this.appBar = appBar;
    this.belowSearchView = belowSearchView;
    this.collapseView = collapseView;
    this.contactsList = contactsList;
    this.fromDateTv = fromDateTv;
    this.llAlldatesView = llAlldatesView;
    this.noData = noData;
    this.rlAdvanceSearch = rlAdvanceSearch;
    this.searchContact = searchContact;
    this.searchPannel = searchPannel;
    this.searchimage = searchimage;
    this.toDateTv = toDateTv;
    this.tvSearchCancel = tvSearchCancel;
    this.underlineView = underlineView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout parameters for the root, so the caller
    // must supply them when adding the tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout parameters; false keeps
    // the root detached until the check below.
    View root = inflater.inflate(R.layout.activity_advanced_search, parent, false);
    // attachToParent set to true requires a non-null parent, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvancedSearchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    missingId: {
      // Lookups run in field order; the first null exits the block with id still naming that view.
      id = R.id.actionApply;
      PoppinsMediumButton actionApply = ViewBindings.findChildViewById(rootView, id);
      if (actionApply == null) {
        break missingId;
      }

      id = R.id.allDatesDownArrowImage;
      ImageView allDatesDownArrowImage = ViewBindings.findChildViewById(rootView, id);
      if (allDatesDownArrowImage == null) {
        break missingId;
      }

      id = R.id.allDatesSpinner;
      PoppinsRegularTextView allDatesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (allDatesSpinner == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.belowSearchView;
      LinearLayout belowSearchView = ViewBindings.findChildViewById(rootView, id);
      if (belowSearchView == null) {
        break missingId;
      }

      id = R.id.collapseView;
      CollapsingToolbarLayout collapseView = ViewBindings.findChildViewById(rootView, id);
      if (collapseView == null) {
        break missingId;
      }

      id = R.id.contactsList;
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.fromDateTv;
      PoppinsRegularTextView fromDateTv = ViewBindings.findChildViewById(rootView, id);
      if (fromDateTv == null) {
        break missingId;
      }

      // The resource name is ll_alldates_view while the field is llAlldatesView, so an error
      // message shows the underscore form.
      id = R.id.ll_alldates_view;
      RelativeLayout llAlldatesView = ViewBindings.findChildViewById(rootView, id);
      if (llAlldatesView == null) {
        break missingId;
      }

      id = R.id.noData;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      // Taken by cast rather than lookup because findChildViewById does not match the root itself;
      // a root that is not a RelativeLayout throws ClassCastException here, before the remaining
      // six lookups run.
      RelativeLayout rlAdvanceSearch = (RelativeLayout) rootView;

      id = R.id.searchContact;
      PoppinsRegularEd searchContact = ViewBindings.findChildViewById(rootView, id);
      if (searchContact == null) {
        break missingId;
      }

      id = R.id.searchPannel;
      RelativeLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      id = R.id.toDateTv;
      PoppinsRegularTextView toDateTv = ViewBindings.findChildViewById(rootView, id);
      if (toDateTv == null) {
        break missingId;
      }

      id = R.id.tvSearchCancel;
      PoppinsMediumTextView tvSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCancel == null) {
        break missingId;
      }

      id = R.id.underlineView;
      // A plain View type, so any widget carrying this id satisfies the lookup.
      View underlineView = ViewBindings.findChildViewById(rootView, id);
      if (underlineView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have found their view.
      return new ActivityAdvancedSearchBinding((RelativeLayout) rootView, actionApply,
          allDatesDownArrowImage, allDatesSpinner, appBar, belowSearchView, collapseView,
          contactsList, fromDateTv, llAlldatesView, noData, rlAdvanceSearch, searchContact,
          searchPannel, searchimage, toDateTv, tvSearchCancel, underlineView);
    }
    // For example, a layout lacking noData ends the block at that check, and the message ends in
    // id/noData.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a mismatch between the layout and these fields shows up only
    // when bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
