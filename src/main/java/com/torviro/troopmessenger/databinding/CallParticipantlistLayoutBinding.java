/*
 * Binds call_participantlist_layout, a ConstraintLayout with a search field and clear icon above
 * two RecyclerViews, one of them beside a text view in a nested ConstraintLayout section. inflate
 * builds the tree from the resource and passes it to bind, which resolves eight children in a
 * fixed order and constructs the holder only when all are present. Callers then use the typed
 * fields and take the root from getRoot.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CallParticipantlistLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView clearTheText;

  @NonNull
  public final View deviderView;

  @NonNull
  public final LinearLayout llParticipantList;

  /**
   * Typed ConstraintLayout, so the view with this ID must be a ConstraintLayout or subclass, or
   * the lookup's cast throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llWaitingtoJoin;

  @NonNull
  public final RecyclerView rvParticipantList;

  @NonNull
  public final RecyclerView rvWaitingList;

  @NonNull
  public final EditText searchContact;

  @NonNull
  public final TextView tvJoinText;

  /**
   * Private, so every instance comes from bind with all fields checked non-null.
   */
  private CallParticipantlistLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView clearTheText, @NonNull View deviderView,
      @NonNull LinearLayout llParticipantList, @NonNull ConstraintLayout llWaitingtoJoin,
      @NonNull RecyclerView rvParticipantList, @NonNull RecyclerView rvWaitingList,
      @NonNull EditText searchContact, @NonNull TextView tvJoinText) {
    this.rootView = rootView;
    this.clearTheText = clearTheText;
    this.deviderView = deviderView;
    this.llParticipantList = llParticipantList;
    this.llWaitingtoJoin = llWaitingtoJoin;
    this.rvParticipantList = rvParticipantList;
    this.rvWaitingList = rvWaitingList;
    this.searchContact = searchContact;
    this.tvJoinText = tvJoinText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallParticipantlistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallParticipantlistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps inflation from attaching the tree; the parent only supplies layout params,
    // and attaching is done below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.call_participantlist_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallParticipantlistLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block and skips the remaining lookups; full
    // success returns from inside it.
    missingId: {
      id = R.id.clearTheText;
      ImageView clearTheText = ViewBindings.findChildViewById(rootView, id);
      if (clearTheText == null) {
        break missingId;
      }

      id = R.id.deviderView;
      View deviderView = ViewBindings.findChildViewById(rootView, id);
      if (deviderView == null) {
        break missingId;
      }

      id = R.id.llParticipantList;
      LinearLayout llParticipantList = ViewBindings.findChildViewById(rootView, id);
      if (llParticipantList == null) {
        break missingId;
      }

      id = R.id.llWaitingtoJoin;
      ConstraintLayout llWaitingtoJoin = ViewBindings.findChildViewById(rootView, id);
      if (llWaitingtoJoin == null) {
        break missingId;
      }

      id = R.id.rv_participant_list;
      RecyclerView rvParticipantList = ViewBindings.findChildViewById(rootView, id);
      if (rvParticipantList == null) {
        break missingId;
      }

      id = R.id.rv_waiting_list;
      RecyclerView rvWaitingList = ViewBindings.findChildViewById(rootView, id);
      if (rvWaitingList == null) {
        break missingId;
      }

      id = R.id.searchContact;
      // The generic lookup casts to EditText, so this ID must name an EditText or subclass in the
      // layout.
      EditText searchContact = ViewBindings.findChildViewById(rootView, id);
      if (searchContact == null) {
        break missingId;
      }

      id = R.id.tvJoinText;
      TextView tvJoinText = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; the other arguments follow the
      // constructor's order.
      return new CallParticipantlistLayoutBinding((ConstraintLayout) rootView, clearTheText,
          deviderView, llParticipantList, llWaitingtoJoin, rvParticipantList, rvWaitingList,
          searchContact, tvJoinText);
    }
    // Reports only the first missing ID in lookup order: if searchContact and tvJoinText are both
    // absent, the message names searchContact.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
