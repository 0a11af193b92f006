/*
 * Holds typed references to the twenty-four views of the group_profile_layouts_land_new resource.
 * The layout has a RelativeLayout root with a coordinator, an app bar and collapsing toolbar, a
 * tab strip with a ViewPager, and several action buttons. Both inflate overloads delegate to bind.
 * bind resolves each child by id in a fixed order and creates the binding only when all of them
 * are present; otherwise it throws, naming the first missing id. One field, parentView, is the
 * root view itself rather than a looked-up child, so it and getRoot return the same object.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class GroupProfileLayoutsLandNewBinding implements ViewBinding {
  /**
   * The layout's top view, exposed through getRoot. The public parentView field refers to this
   * same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final ImageButton addMembers;

  /**
   * AppBarLayout found under R.id.appbar. It is located by searching the whole subtree, so its
   * depth inside coordinateLayout does not matter to bind.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView changeProfilePic;

  /**
   * Keeps the id's spelling, collpase_layout, in camelCase form. Renaming the field would not
   * match the lookup below.
   */
  @NonNull
  public final CollapsingToolbarLayout collpaseLayout;

  @NonNull
  public final RelativeLayout commonActionBar;

  @NonNull
  public final CoordinatorLayout coordinateLayout;

  @NonNull
  public final ImageButton deleteGroup;

  @NonNull
  public final Button exitFromGroup;

  @NonNull
  public final RelativeLayout exitLayout;

  @NonNull
  public final ImageButton favouriteButton;

  @NonNull
  public final LinearLayout groupActionsHolder;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final ImageView groupPhoto;

  @NonNull
  public final FrameLayout mainFramelayoutTitle;

  @NonNull
  public final LinearLayout mainLinearlayoutTitle;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ViewPager pager;

  /**
   * Not a separate child: bind fills it by casting the root view, so parentView == getRoot() for
   * every instance.
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final ImageButton pinGroup;

  @NonNull
  public final RelativeLayout rlTabs;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RelativeLayout topPanel;

  /**
   * Private so that instances come only from bind, where every argument has already been checked
   * for null.
   */
  private GroupProfileLayoutsLandNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull PoppinsMediumTextView actionLable,
      @NonNull ImageButton addMembers, @NonNull AppBarLayout appbar,
      @NonNull ImageView changeProfilePic, @NonNull CollapsingToolbarLayout collpaseLayout,
      @NonNull RelativeLayout commonActionBar, @NonNull CoordinatorLayout coordinateLayout,
      @NonNull ImageButton deleteGroup, @NonNull Button exitFromGroup,
      @NonNull RelativeLayout exitLayout, @NonNull ImageButton favouriteButton,
      @NonNull LinearLayout groupActionsHolder, @NonNull ImageView groupIcon,
      @NonNull ImageView groupPhoto, @NonNull FrameLayout mainFramelayoutTitle,
      @NonNull LinearLayout mainLinearlayoutTitle, @NonNull ImageView nextButton,
      @NonNull ViewPager pager, @NonNull RelativeLayout parentView, @NonNull ImageButton pinGroup,
      @NonNull RelativeLayout rlTabs, @NonNull TabLayout tabs, @NonNull RelativeLayout topPanel) {
    // Assigned first and kept apart from the public fields, though it holds the same reference as
    // parentView.
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.addMembers = addMembers;
    this.appbar = appbar;
    this.changeProfilePic = changeProfilePic;
    this.collpaseLayout = collpaseLayout;
    this.commonActionBar = commonActionBar;
    this.coordinateLayout = coordinateLayout;
    this.deleteGroup = deleteGroup;
    this.exitFromGroup = exitFromGroup;
    this.exitLayout = exitLayout;
    this.favouriteButton = favouriteButton;
    this.groupActionsHolder = groupActionsHolder;
    this.groupIcon = groupIcon;
    this.groupPhoto = groupPhoto;
    this.mainFramelayoutTitle = mainFramelayoutTitle;
    this.mainLinearlayoutTitle = mainLinearlayoutTitle;
    this.nextButton = nextButton;
    this.pager = pager;
    this.parentView = parentView;
    this.pinGroup = pinGroup;
    this.rlTabs = rlTabs;
    this.tabs = tabs;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout passed to bind, ready to pass to setContentView or add to a
    // container.
    return rootView;
  }

  @NonNull
  public static GroupProfileLayoutsLandNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes yield no LayoutParams until the caller adds
    // the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupProfileLayoutsLandNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets LayoutInflater build suitable LayoutParams for the root. attachToRoot is
    // false so inflate returns the layout root rather than the parent, and attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.group_profile_layouts_land_new, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing both inflate overloads through bind means a missing required id surfaces immediately
    // at inflation.
    return bind(root);
  }

  @NonNull
  public static GroupProfileLayoutsLandNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each null result jumps past the constructor to the throw below. Only the first missing id in
    // this order is reported; for example, if appbar and tabs were both gone, the message would
    // name appbar.
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_lable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.addMembers;
      ImageButton addMembers = ViewBindings.findChildViewById(rootView, id);
      if (addMembers == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.change_profile_pic;
      ImageView changeProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (changeProfilePic == null) {
        break missingId;
      }

      // The lookup uses collpase_layout exactly as spelled in the id resource.
      id = R.id.collpase_layout;
      CollapsingToolbarLayout collpaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (collpaseLayout == null) {
        break missingId;
      }

      id = R.id.common_action_bar;
      RelativeLayout commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }

      id = R.id.coordinate_layout;
      CoordinatorLayout coordinateLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinateLayout == null) {
        break missingId;
      }

      id = R.id.delete_group;
      ImageButton deleteGroup = ViewBindings.findChildViewById(rootView, id);
      if (deleteGroup == null) {
        break missingId;
      }

      id = R.id.exit_from_group;
      Button exitFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (exitFromGroup == null) {
        break missingId;
      }

      id = R.id.exit_layout;
      RelativeLayout exitLayout = ViewBindings.findChildViewById(rootView, id);
      if (exitLayout == null) {
        break missingId;
      }

      id = R.id.favourite_button;
      ImageButton favouriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favouriteButton == null) {
        break missingId;
      }

      id = R.id.group_actions_holder;
      LinearLayout groupActionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (groupActionsHolder == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupPhoto;
      ImageView groupPhoto = ViewBindings.findChildViewById(rootView, id);
      if (groupPhoto == null) {
        break missingId;
      }

      id = R.id.main_framelayout_title;
      FrameLayout mainFramelayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainFramelayoutTitle == null) {
        break missingId;
      }

      id = R.id.main_linearlayout_title;
      LinearLayout mainLinearlayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainLinearlayoutTitle == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // ViewPager lookup. The pager field is non-null in any built binding, so callers can set an
      // adapter without a null check.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Taken from the root directly instead of by lookup. ViewBindings.findChildViewById searches
      // only the root's children and their subtrees, so it would never return the root itself. The
      // cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout parentView = (RelativeLayout) rootView;

      // Lookups continue after the cast. The id variable still holds R.id.pager here, which
      // matters only if this cast were to fail, and then the exception is a ClassCastException
      // rather than the missing-view message.
      id = R.id.pinGroup;
      ImageButton pinGroup = ViewBindings.findChildViewById(rootView, id);
      if (pinGroup == null) {
        break missingId;
      }

      id = R.id.rlTabs;
      RelativeLayout rlTabs = ViewBindings.findChildViewById(rootView, id);
      if (rlTabs == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.topPanel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // Reached only after all twenty-three child lookups succeed. rootView is passed twice, once
      // as the private root and once as parentView.
      return new GroupProfileLayoutsLandNewBinding((RelativeLayout) rootView, actionBack,
          actionLable, addMembers, appbar, changeProfilePic, collpaseLayout, commonActionBar,
          coordinateLayout, deleteGroup, exitFromGroup, exitLayout, favouriteButton,
          groupActionsHolder, groupIcon, groupPhoto, mainFramelayoutTitle, mainLinearlayoutTitle,
          nextButton, pager, parentView, pinGroup, rlTabs, tabs, topPanel);
    }
    // id holds the value assigned just before the lookup that returned null. getResourceName
    // expands it to package:type/entry for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws here instead of returning null, so no caller ever holds a binding with missing
    // views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
