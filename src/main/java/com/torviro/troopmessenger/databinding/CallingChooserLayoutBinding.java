/*
 * Binds the calling_chooser_layout resource, a LinearLayout root with one PoppinsMediumButton and
 * two PoppinsMediumTextView children, to typed fields. inflate builds the tree, optionally adds it
 * to a parent, and passes it to bind. bind looks up the three children by id and either returns a
 * binding or throws NullPointerException naming the first missing id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class CallingChooserLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumButton btClose;

  @NonNull
  public final PoppinsMediumTextView tvPhoneCall;

  @NonNull
  public final PoppinsMediumTextView tvTMCall;

  private CallingChooserLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumButton btClose, @NonNull PoppinsMediumTextView tvPhoneCall,
      @NonNull PoppinsMediumTextView tvTMCall) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.tvPhoneCall = tvPhoneCall;
    this.tvTMCall = tvTMCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallingChooserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallingChooserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calling_chooser_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallingChooserLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run btClose, then tvPhoneCall, then tvTMCall. The first null jumps to the throw with
    // id left on that view's id, so if only tvPhoneCall is absent, the message names tvPhoneCall.
    missingId: {
      id = R.id.btClose;
      PoppinsMediumButton btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.tvPhoneCall;
      PoppinsMediumTextView tvPhoneCall = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCall == null) {
        break missingId;
      }

      id = R.id.tvTMCall;
      PoppinsMediumTextView tvTMCall = ViewBindings.findChildViewById(rootView, id);
      if (tvTMCall == null) {
        break missingId;
      }

      // The root must be a LinearLayout, and each child must be of its custom Poppins type or a
      // subclass, or a ClassCastException replaces the missing-view error.
      return new CallingChooserLayoutBinding((LinearLayout) rootView, btClose, tvPhoneCall,
          tvTMCall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
