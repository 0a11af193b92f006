/*
 * Binds the timezone_layout layout, rooted in a ConstraintLayout, to a search field, a clear icon,
 * the search container and a RecyclerView for the time zone list. inflate creates the tree and
 * passes the root to bind. bind resolves the four children by id in order and throws a
 * NullPointerException naming the first one that is missing.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.R;

public final class TimezoneLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind requires the view under R.id.etSearch to be a PoppinsRegularEd, because that is the type
   * this field and its lookup variable declare.
   */
  @NonNull
  public final PoppinsRegularEd etSearch;

  @NonNull
  public final ImageView ivSearchClear;

  @NonNull
  public final RecyclerView rcvTimeZoneList;

  @NonNull
  public final RelativeLayout rlSearch;

  private TimezoneLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsRegularEd etSearch, @NonNull ImageView ivSearchClear,
      @NonNull RecyclerView rcvTimeZoneList, @NonNull RelativeLayout rlSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivSearchClear = ivSearchClear;
    this.rcvTimeZoneList = rcvTimeZoneList;
    this.rlSearch = rlSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimezoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimezoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own root. Adding it to parent afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.timezone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimezoneLayoutBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // Each step assigns id before its lookup. On a break, id therefore names exactly the view
      // that was not found.
      id = R.id.etSearch;
      PoppinsRegularEd etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivSearchClear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = R.id.rcvTimeZoneList;
      RecyclerView rcvTimeZoneList = ViewBindings.findChildViewById(rootView, id);
      if (rcvTimeZoneList == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      // The root is cast only after all four children exist. A root of another type throws
      // ClassCastException here rather than the missing-view exception.
      return new TimezoneLayoutBinding((ConstraintLayout) rootView, etSearch, ivSearchClear,
          rcvTimeZoneList, rlSearch);
    }
    // getResourceName gives the full name. For example, when the list is absent, the message ends
    // with the resource name of rcvTimeZoneList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
