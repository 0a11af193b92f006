/*
 * Follows the same pattern for the activity_contacts_newlist layout. inflate builds the tree, bind
 * looks up 7 child views by id in order, and an instance exists only when all of them were found,
 * with a RelativeLayout as root.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityContactsNewlistBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton addContact;

  @NonNull
  public final RecyclerView contatcsRecylerview;

  @NonNull
  public final ImageView ivSearchCloseView;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final PoppinsRegularTextView noDataTxt;

  @NonNull
  public final FloatingActionButton searchBtn;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private so that bind, after all seven lookups succeed, is the only place an instance is
   * created.
   */
  private ActivityContactsNewlistBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton addContact, @NonNull RecyclerView contatcsRecylerview,
      @NonNull ImageView ivSearchCloseView, @NonNull LinearLayout llBottomView,
      @NonNull PoppinsRegularTextView noDataTxt, @NonNull FloatingActionButton searchBtn,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.addContact = addContact;
    this.contatcsRecylerview = contatcsRecylerview;
    this.ivSearchCloseView = ivSearchCloseView;
    this.llBottomView = llBottomView;
    this.noDataTxt = noDataTxt;
    this.searchBtn = searchBtn;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsNewlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's layout_ attributes have no parent
    // LayoutParams to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsNewlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout's top view, which bind needs, rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_contacts_newlist, parent, false);
    // Precondition: parent must not be null when attachToParent is true, because addView is then
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsNewlistBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break from any failed lookup skips the return and reaches the throw below with id set to
    // that failed lookup.
    missingId: {
      // Several ids here also appear in ActivityContactsListBinding; each lookup is confined to
      // this rootView, so the views found belong to this layout.
      id = R.id.addContact;
      FloatingActionButton addContact = ViewBindings.findChildViewById(rootView, id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.contatcs_recylerview;
      RecyclerView contatcsRecylerview = ViewBindings.findChildViewById(rootView, id);
      if (contatcsRecylerview == null) {
        break missingId;
      }

      id = R.id.ivSearchCloseView;
      ImageView ivSearchCloseView = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchCloseView == null) {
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

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Casting rootView requires a RelativeLayout as the layout's top view; another root class
      // throws ClassCastException after all lookups have succeeded.
      return new ActivityContactsNewlistBinding((RelativeLayout) rootView, addContact,
          contatcsRecylerview, ivSearchCloseView, llBottomView, noDataTxt, searchBtn, swipeRefresh);
    }
    // Example: if addContact and contatcs_recylerview are found but ivSearchCloseView is not, id
    // equals R.id.ivSearchCloseView, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
