/*
 * Binds the language_layout screen: a ConstraintLayout root holding a RecyclerView list of
 * languages, two RelativeLayout containers and six PoppinsRegularTextView labels. The two inflate
 * methods produce the tree and pass it to bind. bind resolves nine descendants one after another,
 * stopping at the first absent id. Callers then reach each view through the public final fields
 * and the root through getRoot.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class LanguageLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. It is not among the nine looked-up views.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clInvisibleView;

  @NonNull
  public final PoppinsRegularTextView ivCancleSelect;

  @NonNull
  public final PoppinsRegularTextView ivChangeSelect;

  @NonNull
  public final PoppinsRegularTextView ivSaveSelect;

  /**
   * The RecyclerView found by id. Setting its adapter and layout manager is left to the caller.
   */
  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final RelativeLayout llBottomView;

  @NonNull
  public final PoppinsRegularTextView selectLanguage;

  @NonNull
  public final PoppinsRegularTextView tvChangeText;

  @NonNull
  public final PoppinsRegularTextView tvSelectedLanguage;

  /**
   * Private, so the only way to obtain a populated instance is bind, which passes nothing null.
   */
  private LanguageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clInvisibleView, @NonNull PoppinsRegularTextView ivCancleSelect,
      @NonNull PoppinsRegularTextView ivChangeSelect, @NonNull PoppinsRegularTextView ivSaveSelect,
      @NonNull RecyclerView languageList, @NonNull RelativeLayout llBottomView,
      @NonNull PoppinsRegularTextView selectLanguage, @NonNull PoppinsRegularTextView tvChangeText,
      @NonNull PoppinsRegularTextView tvSelectedLanguage) {
    this.rootView = rootView;
    this.clInvisibleView = clInvisibleView;
    this.ivCancleSelect = ivCancleSelect;
    this.ivChangeSelect = ivChangeSelect;
    this.ivSaveSelect = ivSaveSelect;
    this.languageList = languageList;
    this.llBottomView = llBottomView;
    this.selectLanguage = selectLanguage;
    this.tvChangeText = tvChangeText;
    this.tvSelectedLanguage = tvSelectedLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the layout root. The parent, if given,
    // only shapes the layout params.
    View root = inflater.inflate(R.layout.language_layout, parent, false);
    if (attachToParent) {
      // Needs parent to be non-null when attachToParent is true, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order matters for the message. If both ivChangeSelect and tvChangeText were absent, id would
    // still hold ivChangeSelect when the block breaks, because the lookups run from
    // clInvisibleView down to tvSelectedLanguage and stop at the first null.
    missingId: {
      id = R.id.clInvisibleView;
      RelativeLayout clInvisibleView = ViewBindings.findChildViewById(rootView, id);
      if (clInvisibleView == null) {
        break missingId;
      }

      id = R.id.ivCancleSelect;
      PoppinsRegularTextView ivCancleSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivCancleSelect == null) {
        break missingId;
      }

      id = R.id.ivChangeSelect;
      PoppinsRegularTextView ivChangeSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeSelect == null) {
        break missingId;
      }

      id = R.id.ivSaveSelect;
      PoppinsRegularTextView ivSaveSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveSelect == null) {
        break missingId;
      }

      id = R.id.languageList;
      RecyclerView languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      RelativeLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.selectLanguage;
      PoppinsRegularTextView selectLanguage = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguage == null) {
        break missingId;
      }

      id = R.id.tvChangeText;
      PoppinsRegularTextView tvChangeText = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeText == null) {
        break missingId;
      }

      id = R.id.tvSelectedLanguage;
      PoppinsRegularTextView tvSelectedLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedLanguage == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after the ninth lookup succeeds. A root of another type
      // throws ClassCastException here.
      return new LanguageLayoutBinding((ConstraintLayout) rootView, clInvisibleView, ivCancleSelect,
          ivChangeSelect, ivSaveSelect, languageList, llBottomView, selectLanguage, tvChangeText,
          tvSelectedLanguage);
    }
    // Maps the id left by the block to its resource name so the exception identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
