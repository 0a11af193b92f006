/*
 * Inflates the custom_tab_new layout and holds typed references to its LinearLayout root and two
 * PoppinsMediumTextView children, countMembers and tabName. Both inflate overloads end in bind,
 * which finds count_members then tab_name by id and throws, naming the id, when one is absent.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "custom_tab_new".
 */
public final class CustomTabNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumTextView countMembers;

  @NonNull
  public final PoppinsMediumTextView tabName;

  private CustomTabNewBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumTextView countMembers, @NonNull PoppinsMediumTextView tabName) {
    this.rootView = rootView;
    this.countMembers = countMembers;
    this.tabName = tabName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually only when asked; parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.custom_tab_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabNewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.count_members;
      // Assignment casts the found view to PoppinsMediumTextView, so a view of another class with
      // this id throws ClassCastException.
      PoppinsMediumTextView countMembers = ViewBindings.findChildViewById(rootView, id);
      if (countMembers == null) {
        break missingId;
      }

      // id is overwritten only after count_members was found, so the error always reports the
      // first missing id in lookup order.
      id = R.id.tab_name;
      PoppinsMediumTextView tabName = ViewBindings.findChildViewById(rootView, id);
      if (tabName == null) {
        break missingId;
      }

      return new CustomTabNewBinding((LinearLayout) rootView, countMembers, tabName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
