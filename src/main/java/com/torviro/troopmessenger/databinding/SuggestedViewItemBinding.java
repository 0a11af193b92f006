/*
 * Binds the suggested_view_item layout: bind finds accept and reject images, an inner LinearLayout
 * and three text views under the LinearLayout root. It constructs the binding only once all six
 * are found. Both inflate overloads create the tree from the layout and route it through bind, so
 * every path performs the same checks. A missing view stops bind at that view's id and raises a
 * NullPointerException naming it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class SuggestedViewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acceptUser;

  /**
   * Looked up by its own id like the other children; bind does not check whether accept_user and
   * reject_user sit inside it.
   */
  @NonNull
  public final LinearLayout optionView;

  @NonNull
  public final ImageView rejectUser;

  @NonNull
  public final PoppinsRegularTextView tvNumber;

  @NonNull
  public final PoppinsMediumTextView tvSuggestedEmail;

  @NonNull
  public final PoppinsMediumTextView tvSuggestedName;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private SuggestedViewItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView acceptUser,
      @NonNull LinearLayout optionView, @NonNull ImageView rejectUser,
      @NonNull PoppinsRegularTextView tvNumber, @NonNull PoppinsMediumTextView tvSuggestedEmail,
      @NonNull PoppinsMediumTextView tvSuggestedName) {
    this.rootView = rootView;
    this.acceptUser = acceptUser;
    this.optionView = optionView;
    this.rejectUser = rejectUser;
    this.tvNumber = tvNumber;
    this.tvSuggestedEmail = tvSuggestedEmail;
    this.tvSuggestedName = tvSuggestedName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams and no attachment; the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attaching is done below so bind gets the inflated root,
    // not the parent.
    View root = inflater.inflate(R.layout.suggested_view_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedViewItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Checked in this order, so with accept_user and tv_number both absent, only accept_user is
      // reported.
      id = R.id.accept_user;
      ImageView acceptUser = ViewBindings.findChildViewById(rootView, id);
      if (acceptUser == null) {
        break missingId;
      }

      id = R.id.option_view;
      LinearLayout optionView = ViewBindings.findChildViewById(rootView, id);
      if (optionView == null) {
        break missingId;
      }

      id = R.id.reject_user;
      ImageView rejectUser = ViewBindings.findChildViewById(rootView, id);
      if (rejectUser == null) {
        break missingId;
      }

      id = R.id.tv_number;
      PoppinsRegularTextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_suggested_email;
      PoppinsMediumTextView tvSuggestedEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestedEmail == null) {
        break missingId;
      }

      id = R.id.tv_suggested_name;
      PoppinsMediumTextView tvSuggestedName = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestedName == null) {
        break missingId;
      }

      // The root cast happens only here, after all six lookups, so a wrong root type shows up as a
      // ClassCastException only once every id has been found.
      return new SuggestedViewItemBinding((LinearLayout) rootView, acceptUser, optionView,
          rejectUser, tvNumber, tvSuggestedEmail, tvSuggestedName);
    }
    // getResourceName turns the stored id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // If attachToParent was true, the root is already in parent when this is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
