/*
 * Holds typed references to the ten child views of the mydeck_folder_files layout, which has a
 * RelativeLayout root, in final fields so callers do not repeat lookups. Both inflate overloads
 * build the view tree and hand its root to bind. bind finds every child by id and either returns
 * an instance with all fields set or throws. bind can also be called directly on a tree inflated
 * elsewhere. Instances keep no other state, and each field is set once in the private constructor.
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
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class MydeckFolderFilesBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView advancedSearchImage;

  @NonNull
  public final ImageButton clearSearch;

  @NonNull
  public final HorizontalScrollView hsFileNames;

  @NonNull
  public final LinearLayout llAdvancedSearch;

  @NonNull
  public final RelativeLayout rlActionBar;

  @NonNull
  public final RelativeLayout rlNodata;

  @NonNull
  public final RelativeLayout rlSearchView;

  @NonNull
  public final RecyclerView rvFilesList;

  @NonNull
  public final PoppinsRegularEditText searchEt;

  @NonNull
  public final PoppinsMediumTextView tvNodata;

  /**
   * Private, so instances come only from bind, which passes each argument only after its lookup
   * returned non-null.
   */
  private MydeckFolderFilesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView advancedSearchImage, @NonNull ImageButton clearSearch,
      @NonNull HorizontalScrollView hsFileNames, @NonNull LinearLayout llAdvancedSearch,
      @NonNull RelativeLayout rlActionBar, @NonNull RelativeLayout rlNodata,
      @NonNull RelativeLayout rlSearchView, @NonNull RecyclerView rvFilesList,
      @NonNull PoppinsRegularEditText searchEt, @NonNull PoppinsMediumTextView tvNodata) {
    this.rootView = rootView;
    this.advancedSearchImage = advancedSearchImage;
    this.clearSearch = clearSearch;
    this.hsFileNames = hsFileNames;
    this.llAdvancedSearch = llAdvancedSearch;
    this.rlActionBar = rlActionBar;
    this.rlNodata = rlNodata;
    this.rlSearchView = rlSearchView;
    this.rvFilesList = rvFilesList;
    this.searchEt = searchEt;
    this.tvNodata = tvNodata;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MydeckFolderFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root's layout_ attributes are not
    // turned into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MydeckFolderFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout parameters are built for that container, but always with
    // attach false. When inflate attaches, it returns the parent rather than the new root.
    // Attaching separately below keeps the new root as bind's argument.
    View root = inflater.inflate(R.layout.mydeck_folder_files, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MydeckFolderFilesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in this fixed order, so if both clearSearch and rvFilesList were absent, the
    // thrown message would name clearSearch. rvFilesList is never tried once an earlier break
    // fires.
    missingId: {
      id = R.id.advancedSearchImage;
      // If the view found under an id is not an ImageView, the implicit cast on assignment throws
      // ClassCastException instead of the missing-view error.
      ImageView advancedSearchImage = ViewBindings.findChildViewById(rootView, id);
      if (advancedSearchImage == null) {
        break missingId;
      }

      id = R.id.clearSearch;
      ImageButton clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.hsFileNames;
      HorizontalScrollView hsFileNames = ViewBindings.findChildViewById(rootView, id);
      if (hsFileNames == null) {
        break missingId;
      }

      id = R.id.ll_advanced_search;
      LinearLayout llAdvancedSearch = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedSearch == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBar == null) {
        break missingId;
      }

      id = R.id.rlNodata;
      RelativeLayout rlNodata = ViewBindings.findChildViewById(rootView, id);
      if (rlNodata == null) {
        break missingId;
      }

      id = R.id.rlSearchView;
      RelativeLayout rlSearchView = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchView == null) {
        break missingId;
      }

      id = R.id.rvFilesList;
      RecyclerView rvFilesList = ViewBindings.findChildViewById(rootView, id);
      if (rvFilesList == null) {
        break missingId;
      }

      id = R.id.searchEt;
      PoppinsRegularEditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.tvNodata;
      PoppinsMediumTextView tvNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvNodata == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // bound tree's root is not a RelativeLayout.
      return new MydeckFolderFilesBinding((RelativeLayout) rootView, advancedSearchImage,
          clearSearch, hsFileNames, llAdvancedSearch, rlActionBar, rlNodata, rlSearchView,
          rvFilesList, searchEt, tvNodata);
    }
    // getResourceName turns the integer id into its package:type/name form, so the message ends
    // in, say, id/rvFilesList. Throwing here means no caller ever holds a binding with a null
    // field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
