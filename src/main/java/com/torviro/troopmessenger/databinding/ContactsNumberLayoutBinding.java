/*
 * Binds contacts_number_layout: a ConstraintLayout root with an ImageView icon and two
 * PoppinsRegularTextView fields, lableTxt and mainTxt. Inflate creates the tree and bind finds the
 * three views and stores them through the private constructor, or throws a NullPointerException
 * naming the absent id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ContactsNumberLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final PoppinsRegularTextView lableTxt;

  @NonNull
  public final PoppinsRegularTextView mainTxt;

  /**
   * lableTxt and mainTxt share a type, so their argument order must match the field order; a swap
   * would still compile.
   */
  private ContactsNumberLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull PoppinsRegularTextView lableTxt, @NonNull PoppinsRegularTextView mainTxt) {
    this.rootView = rootView;
    this.icon = icon;
    this.lableTxt = lableTxt;
    this.mainTxt = mainTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned binding's root is always the inflated layout, even when it is added to parent
    // below.
    View root = inflater.inflate(R.layout.contacts_number_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsNumberLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go icon, lable_txt, main_txt; for example with icon present but lable_txt absent, id
    // becomes R.id.lable_txt and main_txt is never searched.
    missingId: {
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        id = R.id.icon;
        break missingId;
      }

      PoppinsRegularTextView lableTxt = ViewBindings.findChildViewById(rootView, R.id.lable_txt);
      if (lableTxt == null) {
        id = R.id.lable_txt;
        break missingId;
      }

      PoppinsRegularTextView mainTxt = ViewBindings.findChildViewById(rootView, R.id.main_txt);
      if (mainTxt == null) {
        id = R.id.main_txt;
        break missingId;
      }

      return new ContactsNumberLayoutBinding((ConstraintLayout) rootView, icon, lableTxt, mainTxt);
    }
    // Failure path only: the message appends the resource name of the stored id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
