/*
 * Binds the views of the layout_search_new layout: a close image, an EditText, a second image and
 * the root panel. inflate builds the tree and passes its root to bind. bind finds each child by ID
 * in order, throwing with the resource name of the first one missing. It casts the root to
 * RelativeLayout for both rootView and searchPannel.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class LayoutSearchNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSearchClose;

  @NonNull
  public final EditText search;

  /**
   * The root itself, reached by a cast in bind rather than an ID lookup.
   */
  @NonNull
  public final RelativeLayout searchPannel;

  @NonNull
  public final ImageView searchimage;

  private LayoutSearchNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivSearchClose, @NonNull EditText search,
      @NonNull RelativeLayout searchPannel, @NonNull ImageView searchimage) {
    this.rootView = rootView;
    this.ivSearchClose = ivSearchClose;
    this.search = search;
    this.searchPannel = searchPannel;
    this.searchimage = searchimage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false this yields the new root. A true attachToParent then needs a non-null
    // parent for the addView call below.
    View root = inflater.inflate(R.layout.layout_search_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the exception can name the ID that was not found.
      id = R.id.ivSearchClose;
      ImageView ivSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClose == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The cast sits between two lookups. A non-RelativeLayout root throws ClassCastException
      // only after ivSearchClose and search were found.
      RelativeLayout searchPannel = (RelativeLayout) rootView;

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      return new LayoutSearchNewBinding((RelativeLayout) rootView, ivSearchClose, search,
          searchPannel, searchimage);
    }
    // getResourceName gives the full package:type/entry name, e.g. the one for R.id.searchimage if
    // that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
