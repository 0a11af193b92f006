/*
 * Gives typed, direct access to the views of the activity_contacts_list layout through final
 * fields. inflate builds the tree and passes its top view to bind. bind looks up 12 child views by
 * id in a fixed order and either builds an instance or throws, naming the first missing id. Only
 * bind reaches the private constructor, so every field of an instance is non-null and the root is
 * a ConstraintLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityContactsListBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it already typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout actionBar;

  @NonNull
  public final FloatingActionButton addContact;

  @NonNull
  public final ImageView clearSearchIcon;

  @NonNull
  public final RecyclerView contatcsRecylerview;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final PoppinsRegularTextView noDataTxt;

  @NonNull
  public final FloatingActionButton searchBtn;

  @NonNull
  public final PoppinsRegularEditText searchEditText;

  @NonNull
  public final FrameLayout searchLay;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final PoppinsBoldTextView titleTxt;

  /**
   * Declared as the appcompat Toolbar, so bind accepts any view at this id that is a Toolbar or
   * one of its subclasses.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityContactsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout actionBar, @NonNull FloatingActionButton addContact,
      @NonNull ImageView clearSearchIcon, @NonNull RecyclerView contatcsRecylerview,
      @NonNull LinearLayout llBottomView, @NonNull PoppinsRegularTextView noDataTxt,
      @NonNull FloatingActionButton searchBtn, @NonNull PoppinsRegularEditText searchEditText,
      @NonNull FrameLayout searchLay, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull PoppinsBoldTextView titleTxt, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.addContact = addContact;
    this.clearSearchIcon = clearSearchIcon;
    this.contatcsRecylerview = contatcsRecylerview;
    this.llBottomView = llBottomView;
    this.noDataTxt = noDataTxt;
    this.searchBtn = searchBtn;
    this.searchEditText = searchEditText;
    this.searchLay = searchLay;
    this.swipeRefresh = swipeRefresh;
    this.titleTxt = titleTxt;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the call returns the layout's top view rather than
    // parent; parent, when given, still supplies the LayoutParams type for that view.
    View root = inflater.inflate(R.layout.activity_contacts_list, parent, false);
    if (attachToParent) {
      // Precondition: parent must not be null here, since attachToParent true sends it straight to
      // addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break exits this block to the throw below, with id left at the lookup that returned
    // null; the return inside is reached only when all 12 lookups succeed.
    missingId: {
      id = R.id.action_bar;
      AppBarLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // Ids are referenced exactly as the layout declares them, so renaming an id in the layout
      // requires changing the matching R.id constant here.
      id = R.id.addContact;
      FloatingActionButton addContact = ViewBindings.findChildViewById(rootView, id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.clearSearchIcon;
      ImageView clearSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchIcon == null) {
        break missingId;
      }

      id = R.id.contatcs_recylerview;
      RecyclerView contatcsRecylerview = ViewBindings.findChildViewById(rootView, id);
      if (contatcsRecylerview == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.no_data_txt;
      PoppinsRegularTextView noDataTxt = ViewBindings.findChildViewById(rootView, id);
      if (noDataTxt == null) {
        break missingId;
      }

      id = R.id.search_btn;
      FloatingActionButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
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

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // title_txt is also looked up by ActivityContactDetailsBinding; because the search is
      // confined to this rootView, the shared id resolves to this layout's own view.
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

      // Casting rootView requires the layout's top view to be a ConstraintLayout; any other root
      // class throws ClassCastException here.
      return new ActivityContactsListBinding((ConstraintLayout) rootView, actionBar, addContact,
          clearSearchIcon, contatcsRecylerview, llBottomView, noDataTxt, searchBtn, searchEditText,
          searchLay, swipeRefresh, titleTxt, toolbar);
    }
    // Example: if action_bar and addContact are found but clearSearchIcon is not, id equals
    // R.id.clearSearchIcon, and the exception message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
