/*
 * Binds the tm_contact_layout layout, rooted in a RelativeLayout, to its app bar, toolbar, back
 * button, title, search field with clear icon, tab strip, bottom container and a
 * NonSwipeableViewPager. inflate builds the tree and calls bind. bind checks ten child ids in a
 * fixed order and then builds the instance through the private constructor. Some field names
 * differ from their ids: actionBar, searchLay and titleTxt come from action_bar, search_lay and
 * title_txt. Any absent child stops binding with a NullPointerException that names its id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.CustomView.NonSwipeableViewPager;
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class TmContactLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * ToolbarViewBinding also looks up R.id.actionBack. Each binding searches only below its own
   * root, so the two lookups do not interfere.
   */
  @NonNull
  public final ImageButton actionBack;

  /**
   * This is an AppBarLayout found by id, unlike the RelativeLayout field of the same name in
   * ToolbarViewBinding, which is that layout's root.
   */
  @NonNull
  public final AppBarLayout actionBar;

  @NonNull
  public final ImageView clearSearchIcon;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final PoppinsRegularEditText searchEditText;

  @NonNull
  public final FrameLayout searchLay;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final PoppinsBoldTextView titleTxt;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NonSwipeableViewPager viewpager;

  /**
   * All eleven arguments come from bind after each lookup has succeeded and the root cast has been
   * made.
   */
  private TmContactLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull AppBarLayout actionBar,
      @NonNull ImageView clearSearchIcon, @NonNull LinearLayout llBottomView,
      @NonNull PoppinsRegularEditText searchEditText, @NonNull FrameLayout searchLay,
      @NonNull TabLayout tabs, @NonNull PoppinsBoldTextView titleTxt, @NonNull Toolbar toolbar,
      @NonNull NonSwipeableViewPager viewpager) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.clearSearchIcon = clearSearchIcon;
    this.llBottomView = llBottomView;
    this.searchEditText = searchEditText;
    this.searchLay = searchLay;
    this.tabs = tabs;
    this.titleTxt = titleTxt;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TmContactLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TmContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies only layout params. Attaching happens next and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tm_contact_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TmContactLayoutBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // The id constant keeps the layout's underscore spelling, while the variable and field use
      // actionBar.
      id = R.id.action_bar;
      AppBarLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.clearSearchIcon;
      ImageView clearSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchIcon == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      PoppinsRegularEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_lay;
      FrameLayout searchLay = ViewBindings.findChildViewById(rootView, id);
      if (searchLay == null) {
        break missingId;
      }

      // tabs is checked before title_txt, toolbar and viewpager. If tabs is absent, those later
      // ids are never looked up.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title_txt;
      PoppinsBoldTextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // The variable type NonSwipeableViewPager decides the cast. A view of another class under
      // this id throws ClassCastException.
      NonSwipeableViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root must be a RelativeLayout, or this cast
      // throws ClassCastException.
      return new TmContactLayoutBinding((RelativeLayout) rootView, actionBack, actionBar,
          clearSearchIcon, llBottomView, searchEditText, searchLay, tabs, titleTxt, toolbar,
          viewpager);
    }
    // Example: a layout with every child except search_lay breaks out at the sixth check, and the
    // message ends with the resource name of search_lay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
