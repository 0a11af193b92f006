/*
 * Binds bridge_call_init_layout, a tree rooted in a ConstraintLayout, to typed fields; six of its
 * children are required and three may be absent. inflate hands the root to bind, which throws on
 * the first required view it cannot find but records null for an absent optional one. Callers must
 * therefore null-check ivNodata, rlnodata and tvNodata before use, while the other fields are
 * always set.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class BridgeCallInitLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView clearTheText;

  /**
   * Null when the bound tree has no view with this ID; the same holds for rlnodata and tvNodata.
   */
  @Nullable
  public final ImageView ivNodata;

  @NonNull
  public final RecyclerView rcvUserLists;

  @Nullable
  public final RelativeLayout rlnodata;

  @NonNull
  public final EditText searchCallContact;

  @NonNull
  public final RelativeLayout searchPannel;

  @NonNull
  public final ImageView searchimage;

  @Nullable
  public final PoppinsMediumTextView tvNodata;

  @NonNull
  public final TextView tvSelectedText;

  private BridgeCallInitLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView clearTheText, @Nullable ImageView ivNodata,
      @NonNull RecyclerView rcvUserLists, @Nullable RelativeLayout rlnodata,
      @NonNull EditText searchCallContact, @NonNull RelativeLayout searchPannel,
      @NonNull ImageView searchimage, @Nullable PoppinsMediumTextView tvNodata,
      @NonNull TextView tvSelectedText) {
    this.rootView = rootView;
    this.clearTheText = clearTheText;
    this.ivNodata = ivNodata;
    this.rcvUserLists = rcvUserLists;
    this.rlnodata = rlnodata;
    this.searchCallContact = searchCallContact;
    this.searchPannel = searchPannel;
    this.searchimage = searchimage;
    this.tvNodata = tvNodata;
    this.tvSelectedText = tvSelectedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BridgeCallInitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BridgeCallInitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bridge_call_init_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BridgeCallInitLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing;
    // ivNodata, rlnodata and tvNodata are optional.
    int id;
    // Optional lookups pass their ID directly and leave id untouched. This does no harm, because a
    // break only ever follows a required lookup that has just set id.
    missingId: {
      id = R.id.clearTheText;
      ImageView clearTheText = ViewBindings.findChildViewById(rootView, id);
      if (clearTheText == null) {
        break missingId;
      }

      // No null check: absence is allowed, and null goes into the field. For example, a tree that
      // lacks ivNodata but holds all six required views still yields a binding, with ivNodata
      // null.
      ImageView ivNodata = ViewBindings.findChildViewById(rootView, R.id.ivNodata);

      id = R.id.rcvUserLists;
      RecyclerView rcvUserLists = ViewBindings.findChildViewById(rootView, id);
      if (rcvUserLists == null) {
        break missingId;
      }

      RelativeLayout rlnodata = ViewBindings.findChildViewById(rootView, R.id.rlnodata);

      id = R.id.searchCallContact;
      EditText searchCallContact = ViewBindings.findChildViewById(rootView, id);
      if (searchCallContact == null) {
        break missingId;
      }

      id = R.id.searchPannel;
      RelativeLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      // Like ivNodata, this view may be null; a view with this ID but of another type would still
      // throw ClassCastException.
      PoppinsMediumTextView tvNodata = ViewBindings.findChildViewById(rootView, R.id.tvNodata);

      id = R.id.tvSelectedText;
      TextView tvSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all the required lookups have
      // succeeded.
      return new BridgeCallInitLayoutBinding((ConstraintLayout) rootView, clearTheText, ivNodata,
          rcvUserLists, rlnodata, searchCallContact, searchPannel, searchimage, tvNodata,
          tvSelectedText);
    }
    // id names the required view whose lookup failed, never an optional one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
