/*
 * Wraps the inflated activity_select_contact_to_share layout in an object whose public final
 * fields reference its action bar, the two contact lists, marker and caption rows, scroll button
 * and empty-state text. Callers inflate through either inflate overload, which ends in bind, or
 * call bind on a tree they already inflated. bind looks up each required id under the root in a
 * fixed order, and constructs the binding only when every view is found; the first missing one
 * stops the search and raises an exception naming it. Fields are final and set only in the private
 * constructor, so a binding always describes one view tree.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivitySelectContactToShareBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to RelativeLayout, so a different root type
   * fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final PoppinsMediumTextView actionSend;

  @NonNull
  public final RelativeLayout commonActionBar;

  /**
   * A separate RecyclerView from selectedContactList; the two are looked up under different ids
   * and are never the same view object.
   */
  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final HorizontalScrollView hsFileNames;

  @NonNull
  public final ImageView ivCaptionMark;

  @NonNull
  public final ImageView ivForwardMark;

  @NonNull
  public final ImageView ivMyDeck;

  @NonNull
  public final LinearLayout llActionS;

  /**
   * Bound under R.id.no_data with the same PoppinsMediumTextView type as in
   * ActivityPickMobileContactBinding; the id name is shared but each binding resolves it within
   * its own tree.
   */
  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final RelativeLayout rlCaption;

  @NonNull
  public final RelativeLayout rlMarker;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final RecyclerView selectedContactList;

  @NonNull
  public final LinearLayout selectedListView;

  @NonNull
  public final PoppinsRegularTextView tvMarkerCaptionText;

  @NonNull
  public final PoppinsRegularTextView tvMarkerText;

  /**
   * Private so that every instance passes through bind's null checks before any field is set.
   */
  private ActivitySelectContactToShareBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull PoppinsMediumTextView actionLable,
      @NonNull PoppinsMediumTextView actionSend, @NonNull RelativeLayout commonActionBar,
      @NonNull RecyclerView contactsList, @NonNull HorizontalScrollView hsFileNames,
      @NonNull ImageView ivCaptionMark, @NonNull ImageView ivForwardMark,
      @NonNull ImageView ivMyDeck, @NonNull LinearLayout llActionS,
      @NonNull PoppinsMediumTextView noData, @NonNull RelativeLayout rlCaption,
      @NonNull RelativeLayout rlMarker, @NonNull ImageButton scrollUp,
      @NonNull RecyclerView selectedContactList, @NonNull LinearLayout selectedListView,
      @NonNull PoppinsRegularTextView tvMarkerCaptionText,
      @NonNull PoppinsRegularTextView tvMarkerText) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.actionSend = actionSend;
    this.commonActionBar = commonActionBar;
    this.contactsList = contactsList;
    this.hsFileNames = hsFileNames;
    this.ivCaptionMark = ivCaptionMark;
    this.ivForwardMark = ivForwardMark;
    this.ivMyDeck = ivMyDeck;
    this.llActionS = llActionS;
    this.noData = noData;
    this.rlCaption = rlCaption;
    this.rlMarker = rlMarker;
    this.scrollUp = scrollUp;
    this.selectedContactList = selectedContactList;
    this.selectedListView = selectedListView;
    this.tvMarkerCaptionText = tvMarkerCaptionText;
    this.tvMarkerText = tvMarkerText;
  }

  /**
   * Returns the RelativeLayout that bind received; this is the view a caller adds to the screen.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectContactToShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given container layout params; placing
    // getRoot() is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectContactToShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent is used only for layout params; the
    // explicit addView below does the attaching, and attachToParent true with a null parent throws
    // NullPointerException at that call.
    View root = inflater.inflate(R.layout.activity_select_contact_to_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectContactToShareBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionLable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.actionSend;
      PoppinsMediumTextView actionSend = ViewBindings.findChildViewById(rootView, id);
      if (actionSend == null) {
        break missingId;
      }

      id = R.id.commonActionBar;
      RelativeLayout commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }

      id = R.id.contactsList;
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      // Only views that exist in the layout under this exact id and type satisfy the lookup; a
      // view with this id but another class fails the implicit cast with ClassCastException
      // instead of taking the break.
      id = R.id.hsFileNames;
      HorizontalScrollView hsFileNames = ViewBindings.findChildViewById(rootView, id);
      if (hsFileNames == null) {
        break missingId;
      }

      id = R.id.ivCaptionMark;
      ImageView ivCaptionMark = ViewBindings.findChildViewById(rootView, id);
      if (ivCaptionMark == null) {
        break missingId;
      }

      id = R.id.ivForwardMark;
      ImageView ivForwardMark = ViewBindings.findChildViewById(rootView, id);
      if (ivForwardMark == null) {
        break missingId;
      }

      id = R.id.ivMyDeck;
      ImageView ivMyDeck = ViewBindings.findChildViewById(rootView, id);
      if (ivMyDeck == null) {
        break missingId;
      }

      id = R.id.llActionS;
      LinearLayout llActionS = ViewBindings.findChildViewById(rootView, id);
      if (llActionS == null) {
        break missingId;
      }

      id = R.id.no_data;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rlCaption;
      RelativeLayout rlCaption = ViewBindings.findChildViewById(rootView, id);
      if (rlCaption == null) {
        break missingId;
      }

      id = R.id.rlMarker;
      RelativeLayout rlMarker = ViewBindings.findChildViewById(rootView, id);
      if (rlMarker == null) {
        break missingId;
      }

      id = R.id.scroll_up;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.selectedContactList;
      RecyclerView selectedContactList = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactList == null) {
        break missingId;
      }

      id = R.id.selectedListView;
      LinearLayout selectedListView = ViewBindings.findChildViewById(rootView, id);
      if (selectedListView == null) {
        break missingId;
      }

      id = R.id.tvMarkerCaptionText;
      PoppinsRegularTextView tvMarkerCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerCaptionText == null) {
        break missingId;
      }

      id = R.id.tvMarkerText;
      PoppinsRegularTextView tvMarkerText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerText == null) {
        break missingId;
      }

      // Reached only after all the lookups above returned non-null, so every constructor argument
      // is a real view.
      return new ActivitySelectContactToShareBinding((RelativeLayout) rootView, actionBack,
          actionLable, actionSend, commonActionBar, contactsList, hsFileNames, ivCaptionMark,
          ivForwardMark, ivMyDeck, llActionS, noData, rlCaption, rlMarker, scrollUp,
          selectedContactList, selectedListView, tvMarkerCaptionText, tvMarkerText);
    }
    // id still holds the failed lookup; for example, if rlCaption and tvMarkerText are both
    // absent, rlCaption is checked earlier, so the message carries a resource name ending in
    // id/rlCaption and tvMarkerText is never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
