/*
 * Exposes the views of call_end_layout as typed final fields so callers need not look each one up
 * by ID. Either inflate overload builds the view tree and passes it to bind, which resolves the
 * children once and returns an immutable holder. getRoot hands back the top ConstraintLayout for
 * use as a content view or list row.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CallEndLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvEndCall;

  @NonNull
  public final TextView tvSelfExits;

  @NonNull
  public final View viewExists;

  private CallEndLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvEndCall,
      @NonNull TextView tvSelfExits, @NonNull View viewExists) {
    this.rootView = rootView;
    this.tvEndCall = tvEndCall;
    this.tvSelfExits = tvSelfExits;
    this.viewExists = viewExists;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallEndLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallEndLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so a given parent only supplies layout params; attaching
    // happens just below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.call_end_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallEndLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.tvEndCall;
      TextView tvEndCall = ViewBindings.findChildViewById(rootView, id);
      if (tvEndCall == null) {
        break missingId;
      }

      id = R.id.tvSelfExits;
      TextView tvSelfExits = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfExits == null) {
        break missingId;
      }

      id = R.id.viewExists;
      View viewExists = ViewBindings.findChildViewById(rootView, id);
      if (viewExists == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root class fails this cast with
      // ClassCastException, not with the missing-view error.
      return new CallEndLayoutBinding((ConstraintLayout) rootView, tvEndCall, tvSelfExits,
          viewExists);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null; a missing
    // tvSelfExits, for example, puts that view's full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
