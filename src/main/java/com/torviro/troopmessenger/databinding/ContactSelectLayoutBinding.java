/*
 * Wraps the contact_select_layout view tree, holding its ConstraintLayout root and the
 * RecyclerView with id rcvContacts so callers reach that list without their own lookups. Both
 * inflate methods end in bind, which does the lookup and fails fast when the view is absent.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ContactSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcvContacts;

  /**
   * Private, so every instance comes from bind with both views already checked non-null.
   */
  private ContactSelectLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvContacts) {
    this.rootView = rootView;
    this.rcvContacts = rcvContacts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false but with a parent lets the parent supply layout params;
    // the view is added by hand below, and only when asked.
    View root = inflater.inflate(R.layout.contact_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSelectLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If rcvContacts is missing, its id is recorded and the break skips the constructor, so the
    // message names something of the form package:id/rcvContacts.
    missingId: {
      RecyclerView rcvContacts = ViewBindings.findChildViewById(rootView, R.id.rcvContacts);
      if (rcvContacts == null) {
        id = R.id.rcvContacts;
        break missingId;
      }

      return new ContactSelectLayoutBinding((ConstraintLayout) rootView, rcvContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
