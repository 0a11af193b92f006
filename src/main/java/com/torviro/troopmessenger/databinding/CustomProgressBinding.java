/*
 * Inflates the custom_progress layout and holds typed references to its LinearLayout root, a text
 * view and a progress bar. Both inflate overloads end in bind, which resolves each child by id in
 * a fixed order and throws on the first one missing.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "custom_progress".
 */
public final class CustomProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadingText;

  /**
   * Refers to the same LinearLayout as rootView; bind sets it by casting the root rather than by
   * an id lookup.
   */
  @NonNull
  public final LinearLayout progressLay;

  @NonNull
  public final ProgressBar progrss;

  private CustomProgressBinding(@NonNull LinearLayout rootView, @NonNull TextView loadingText,
      @NonNull LinearLayout progressLay, @NonNull ProgressBar progrss) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.progressLay = progressLay;
    this.progrss = progrss;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually only on request; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.custom_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.loading_text;
      // Searches below rootView; the found view is cast to TextView at assignment, so a view of
      // another type with this id throws ClassCastException.
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      LinearLayout progressLay = (LinearLayout) rootView;

      id = R.id.progrss;
      ProgressBar progrss = ViewBindings.findChildViewById(rootView, id);
      if (progrss == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; for example, a layout lacking progrss leaves id
      // at R.id.progrss, and the error below names it.
      return new CustomProgressBinding((LinearLayout) rootView, loadingText, progressLay, progrss);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
