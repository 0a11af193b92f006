/*
 * Binds contacts_edit_dynamic_lay, a ConstraintLayout row with a PoppinsRegularTextView, a
 * PoppinsRegularEditText and a Spinner. The inflate overloads inflate the layout and call bind,
 * which finds the three views by id and stores them, or throws if one is missing.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ContactsEditDynamicLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsRegularTextView addrowTxt;

  @NonNull
  public final PoppinsRegularEditText mainEditTxt;

  @NonNull
  public final Spinner spinner;

  /**
   * Private: instances exist only after bind has checked all three views.
   */
  private ContactsEditDynamicLayBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsRegularTextView addrowTxt, @NonNull PoppinsRegularEditText mainEditTxt,
      @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.addrowTxt = addrowTxt;
    this.mainEditTxt = mainEditTxt;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsEditDynamicLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsEditDynamicLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added afterwards,
    // so the binding's root is the inflated layout rather than the parent that an attaching
    // inflate would return.
    View root = inflater.inflate(R.layout.contacts_edit_dynamic_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsEditDynamicLayBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in order addrow_txt, main_edit_txt, spinner; the first that is null is kept
    // in id and the break jumps to the throw.
    missingId: {
      PoppinsRegularTextView addrowTxt = ViewBindings.findChildViewById(rootView, R.id.addrow_txt);
      if (addrowTxt == null) {
        id = R.id.addrow_txt;
        break missingId;
      }

      PoppinsRegularEditText mainEditTxt = ViewBindings.findChildViewById(rootView, R.id.main_edit_txt);
      if (mainEditTxt == null) {
        id = R.id.main_edit_txt;
        break missingId;
      }

      Spinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
      if (spinner == null) {
        id = R.id.spinner;
        break missingId;
      }

      return new ContactsEditDynamicLayBinding((ConstraintLayout) rootView, addrowTxt, mainEditTxt,
          spinner);
    }
    // getResourceName converts the int id for the message, which reads like Missing required view
    // with ID: package:id/spinner when the spinner is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
