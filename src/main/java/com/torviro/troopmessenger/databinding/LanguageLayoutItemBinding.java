/*
 * Binds one row of the language_layout_item layout: a RelativeLayout root with a check ImageView
 * and two PoppinsRegularTextView labels. inflate creates the row and passes it to bind. bind finds
 * the three children in order, throwing with the first missing id, and otherwise returns a holder
 * for them.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class LanguageLayoutItemBinding implements ViewBinding {
  /**
   * The row's RelativeLayout root, returned by getRoot with its concrete type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckLang;

  @NonNull
  public final PoppinsRegularTextView tvLanguageName;

  @NonNull
  public final PoppinsRegularTextView tvLanguageNameEnglish;

  /**
   * Private, so each instance comes from bind, after all three views have been found.
   */
  private LanguageLayoutItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCheckLang, @NonNull PoppinsRegularTextView tvLanguageName,
      @NonNull PoppinsRegularTextView tvLanguageNameEnglish) {
    this.rootView = rootView;
    this.ivCheckLang = ivCheckLang;
    this.tvLanguageName = tvLanguageName;
    this.tvLanguageNameEnglish = tvLanguageNameEnglish;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated row is returned. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.language_layout_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageLayoutItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The check image is looked up first, so it is the id reported if every view were missing.
      id = R.id.ivCheckLang;
      ImageView ivCheckLang = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckLang == null) {
        break missingId;
      }

      id = R.id.tvLanguageName;
      PoppinsRegularTextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageName == null) {
        break missingId;
      }

      id = R.id.tvLanguageNameEnglish;
      PoppinsRegularTextView tvLanguageNameEnglish = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageNameEnglish == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after the three lookups, so a root of another type throws
      // ClassCastException rather than the missing-view exception.
      return new LanguageLayoutItemBinding((RelativeLayout) rootView, ivCheckLang, tvLanguageName,
          tvLanguageNameEnglish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
