/*
 * Gives typed access to a layout built around two RecyclerViews, with three checkboxes, several
 * text views and containers, and an image button. Inflation creates the tree, and bind resolves
 * all seventeen child views in field order, stopping at the first one that is absent. Only then is
 * the root cast and the private constructor called. So a built binding has every field non-null,
 * and a failure yields an exception naming one absent view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class RecyclerSelectedListLayoutBinding implements ViewBinding {
  /**
   * No other field refers to the root, since every other view comes from a search below it, so
   * callers attach or show the layout through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottonView;

  @NonNull
  public final CheckBox cbAirtimeGroup;

  @NonNull
  public final CheckBox cbAllSelect;

  @NonNull
  public final CheckBox cbPrefMode;

  /**
   * Bound only: adapters and layout managers for both RecyclerViews are not set here, and a
   * RecyclerView without a layout manager displays no items.
   */
  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final LinearLayout llCallModeVideo;

  @NonNull
  public final LinearLayout llNoViews;

  @NonNull
  public final TextView noData;

  @NonNull
  public final RelativeLayout rlAirGroup;

  @NonNull
  public final RelativeLayout rlselectAll;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final RecyclerView selectedContactList;

  @NonNull
  public final LinearLayout selectedListView;

  @NonNull
  public final TextView tvAddUser;

  @NonNull
  public final TextView tvAitGroupText;

  @NonNull
  public final TextView tvModeVide;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Stores each argument unchanged. It runs only from bind after all seventeen lookups succeed,
   * which is what backs the NonNull annotations.
   */
  private RecyclerSelectedListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottonView, @NonNull CheckBox cbAirtimeGroup,
      @NonNull CheckBox cbAllSelect, @NonNull CheckBox cbPrefMode,
      @NonNull RecyclerView contactsList, @NonNull LinearLayout llCallModeVideo,
      @NonNull LinearLayout llNoViews, @NonNull TextView noData,
      @NonNull RelativeLayout rlAirGroup, @NonNull RelativeLayout rlselectAll,
      @NonNull ImageButton scrollUp, @NonNull RecyclerView selectedContactList,
      @NonNull LinearLayout selectedListView, @NonNull TextView tvAddUser,
      @NonNull TextView tvAitGroupText, @NonNull TextView tvModeVide, @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.bottonView = bottonView;
    this.cbAirtimeGroup = cbAirtimeGroup;
    this.cbAllSelect = cbAllSelect;
    this.cbPrefMode = cbPrefMode;
    this.contactsList = contactsList;
    this.llCallModeVideo = llCallModeVideo;
    this.llNoViews = llNoViews;
    this.noData = noData;
    this.rlAirGroup = rlAirGroup;
    this.rlselectAll = rlselectAll;
    this.scrollUp = scrollUp;
    this.selectedContactList = selectedContactList;
    this.selectedListView = selectedListView;
    this.tvAddUser = tvAddUser;
    this.tvAitGroupText = tvAitGroupText;
    this.tvModeVide = tvModeVide;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSelectedListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSelectedListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned view is the layout root and bind can cast it.
    // The optional attach is done by addView with the same parent.
    View root = inflater.inflate(R.layout.recycler_selected_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSelectedListLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The block label lets any failed lookup skip the constructor call and fall to the error path,
    // with id still set to the view it searched for.
    missingId: {
      id = R.id.bottonView;
      LinearLayout bottonView = ViewBindings.findChildViewById(rootView, R.id.bottonView);
      if (bottonView == null) {
        break missingId;
      }

      id = 2131362183;
      // The three checkboxes are found by id only; bind reads no checked state, so their state is
      // whatever the layout and later code set.
      CheckBox cbAirtimeGroup = ViewBindings.findChildViewById(rootView, 2131362183);
      if (cbAirtimeGroup == null) {
        break missingId;
      }

      id = 2131362184;
      CheckBox cbAllSelect = ViewBindings.findChildViewById(rootView, 2131362184);
      if (cbAllSelect == null) {
        break missingId;
      }

      id = 2131362187;
      CheckBox cbPrefMode = ViewBindings.findChildViewById(rootView, 2131362187);
      if (cbPrefMode == null) {
        break missingId;
      }

      id = 2131362339;
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, 2131362339);
      if (contactsList == null) {
        break missingId;
      }

      id = 2131363043;
      LinearLayout llCallModeVideo = ViewBindings.findChildViewById(rootView, 2131363043);
      if (llCallModeVideo == null) {
        break missingId;
      }

      id = 2131363072;
      LinearLayout llNoViews = ViewBindings.findChildViewById(rootView, 2131363072);
      if (llNoViews == null) {
        break missingId;
      }

      id = 2131363307;
      // noData and llNoViews are both required, so the layout must keep them even while hidden; a
      // hidden view is still found by id.
      TextView noData = ViewBindings.findChildViewById(rootView, 2131363307);
      if (noData == null) {
        break missingId;
      }

      id = 2131363606;
      RelativeLayout rlAirGroup = ViewBindings.findChildViewById(rootView, 2131363606);
      if (rlAirGroup == null) {
        break missingId;
      }

      id = 2131363775;
      RelativeLayout rlselectAll = ViewBindings.findChildViewById(rootView, 2131363775);
      if (rlselectAll == null) {
        break missingId;
      }

      id = 2131363816;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, 2131363816);
      if (scrollUp == null) {
        break missingId;
      }

      id = 2131363857;
      // Looked up from the root, not from inside selectedListView, so the check passes wherever in
      // the tree this list sits.
      RecyclerView selectedContactList = ViewBindings.findChildViewById(rootView, 2131363857);
      if (selectedContactList == null) {
        break missingId;
      }

      id = 2131363860;
      LinearLayout selectedListView = ViewBindings.findChildViewById(rootView, 2131363860);
      if (selectedListView == null) {
        break missingId;
      }

      id = 2131364099;
      TextView tvAddUser = ViewBindings.findChildViewById(rootView, 2131364099);
      if (tvAddUser == null) {
        break missingId;
      }

      id = 2131364102;
      TextView tvAitGroupText = ViewBindings.findChildViewById(rootView, 2131364102);
      if (tvAitGroupText == null) {
        break missingId;
      }

      id = R.id.tvModeVide;
      TextView tvModeVide = ViewBindings.findChildViewById(rootView, R.id.tvModeVide);
      if (tvModeVide == null) {
        break missingId;
      }

      // Last lookup: if only this view is absent, every earlier lookup has already run and the
      // message names only tvSelectAll's resource.
      id = 2131364326;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, 2131364326);
      if (tvSelectAll == null) {
        break missingId;
      }

      // The root is cast here only. A root that is not a RelativeLayout throws ClassCastException
      // even though every child was found.
      return new RecyclerSelectedListLayoutBinding((RelativeLayout) rootView, bottonView,
          cbAirtimeGroup, cbAllSelect, cbPrefMode, contactsList, llCallModeVideo, llNoViews, noData,
          rlAirGroup, rlselectAll, scrollUp, selectedContactList, selectedListView, tvAddUser,
          tvAitGroupText, tvModeVide, tvSelectAll);
    }
    // getResourceName turns the failed id into its full name, and throws
    // Resources.NotFoundException itself if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
