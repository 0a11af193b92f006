/*
 * Binds the views of the layout_search_bar layout: an image button, a close image, an edit text
 * and the root panel. inflate builds the tree and calls bind. bind checks three children by ID in
 * order and throws, naming the first ID it can't find. The searchPannel field is the root itself.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.R;

public final class LayoutSearchBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton closeSerch;

  @NonNull
  public final ImageView ivSearchClose;

  @NonNull
  public final PoppinsMediumEditText search;

  /**
   * Same object as rootView, obtained by casting the root in bind.
   */
  @NonNull
  public final RelativeLayout searchPannel;

  private LayoutSearchBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton closeSerch, @NonNull ImageView ivSearchClose,
      @NonNull PoppinsMediumEditText search, @NonNull RelativeLayout searchPannel) {
    this.rootView = rootView;
    this.closeSerch = closeSerch;
    this.ivSearchClose = ivSearchClose;
    this.search = search;
    this.searchPannel = searchPannel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root, because attach is false. Parent only contributes layout
    // parameters, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.layout_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records its ID before the lookup, so a break leaves id set to the ID that
      // failed.
      id = R.id.closeSerch;
      ImageButton closeSerch = ViewBindings.findChildViewById(rootView, id);
      if (closeSerch == null) {
        break missingId;
      }

      id = R.id.ivSearchClose;
      ImageView ivSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClose == null) {
        break missingId;
      }

      id = R.id.search;
      PoppinsMediumEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root of any other type throws ClassCastException here.
      RelativeLayout searchPannel = (RelativeLayout) rootView;

      return new LayoutSearchBarBinding((RelativeLayout) rootView, closeSerch, ivSearchClose,
          search, searchPannel);
    }
    // Resolves the failed ID to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
