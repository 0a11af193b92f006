/*
 * Binds the filedeck_files_layout screen: a RelativeLayout root with an action bar, a search field
 * with clear and advanced-search controls, a file RecyclerView, a floating add button and a
 * no-data area. Inflation goes through bind, which resolves eleven child ids in order. It returns
 * a binding whose fields all refer to found views, or throws naming the first missing id. The
 * binding holds no other state; a caller reads the public fields after inflating and then shows
 * getRoot().
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class FiledeckFilesLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are camel-case forms of the layout ids. For example, advanced_search_image becomes
   * advancedSearchImage and ll_advanced_search becomes llAdvancedSearch, so searching the layout
   * file needs the underscore form.
   */
  @NonNull
  public final ImageView advancedSearchImage;

  @NonNull
  public final ImageButton clearSearch;

  /**
   * Here fabAddButton is a Material FloatingActionButton, unlike the ImageView of the same name in
   * FiledeckListlayoutBinding, so code shared between the two screens cannot assume a single type.
   */
  @NonNull
  public final FloatingActionButton fabAddButton;

  @NonNull
  public final LinearLayout llAdvancedSearch;

  @NonNull
  public final RelativeLayout rlActionBar;

  @NonNull
  public final RelativeLayout rlNodate;

  @NonNull
  public final RelativeLayout rlSearchView;

  @NonNull
  public final RecyclerView rvFilesList;

  @NonNull
  public final PoppinsRegularEditText searchEt;

  @NonNull
  public final PoppinsRegularTextView tvMyFileText;

  @NonNull
  public final PoppinsMediumTextView tvNodata;

  private FiledeckFilesLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView advancedSearchImage, @NonNull ImageButton clearSearch,
      @NonNull FloatingActionButton fabAddButton, @NonNull LinearLayout llAdvancedSearch,
      @NonNull RelativeLayout rlActionBar, @NonNull RelativeLayout rlNodate,
      @NonNull RelativeLayout rlSearchView, @NonNull RecyclerView rvFilesList,
      @NonNull PoppinsRegularEditText searchEt, @NonNull PoppinsRegularTextView tvMyFileText,
      @NonNull PoppinsMediumTextView tvNodata) {
    this.rootView = rootView;
    this.advancedSearchImage = advancedSearchImage;
    this.clearSearch = clearSearch;
    this.fabAddButton = fabAddButton;
    this.llAdvancedSearch = llAdvancedSearch;
    this.rlActionBar = rlActionBar;
    this.rlNodate = rlNodate;
    this.rlSearchView = rlSearchView;
    this.rvFilesList = rvFilesList;
    this.searchEt = searchEt;
    this.tvMyFileText = tvMyFileText;
    this.tvNodata = tvNodata;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiledeckFilesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent and without attaching, leaving placement of getRoot() to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiledeckFilesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true, the parent must be
    // non-null because addView is called on it next.
    View root = inflater.inflate(R.layout.filedeck_files_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiledeckFilesLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id set to the failed lookup. For example, if rlSearchView is missing, the
    // message names rlSearchView and rvFilesList through tvNodata are never checked.
    missingId: {
      id = R.id.advanced_search_image;
      ImageView advancedSearchImage = ViewBindings.findChildViewById(rootView, id);
      if (advancedSearchImage == null) {
        break missingId;
      }

      id = R.id.clearSearch;
      ImageButton clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.fabAddButton;
      FloatingActionButton fabAddButton = ViewBindings.findChildViewById(rootView, id);
      if (fabAddButton == null) {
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

      id = R.id.rlNodate;
      RelativeLayout rlNodate = ViewBindings.findChildViewById(rootView, id);
      if (rlNodate == null) {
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

      id = R.id.tvMyFileText;
      PoppinsRegularTextView tvMyFileText = ViewBindings.findChildViewById(rootView, id);
      if (tvMyFileText == null) {
        break missingId;
      }

      id = R.id.tvNodata;
      PoppinsMediumTextView tvNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvNodata == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a different root type throws ClassCastException here,
      // even though all eleven children were found.
      return new FiledeckFilesLayoutBinding((RelativeLayout) rootView, advancedSearchImage,
          clearSearch, fabAddButton, llAdvancedSearch, rlActionBar, rlNodate, rlSearchView,
          rvFilesList, searchEt, tvMyFileText, tvNodata);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
