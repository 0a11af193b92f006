/*
 * Binds contacts_edit_email_dynamic_lay, which carries the same three ids, addrow_txt,
 * main_edit_txt and spinner, as ContactsEditDynamicLayBinding but comes from its own layout file.
 * The inflate methods build the tree, and bind resolves the views, returning a binding with all
 * three non-null or throwing.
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

public final class ContactsEditEmailDynamicLayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsRegularTextView addrowTxt;

  @NonNull
  public final PoppinsRegularEditText mainEditTxt;

  @NonNull
  public final Spinner spinner;

  private ContactsEditEmailDynamicLayBinding(@NonNull ConstraintLayout rootView,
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
  public static ContactsEditEmailDynamicLayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsEditEmailDynamicLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contacts_edit_email_dynamic_lay, parent, false);
    // Attaching by hand needs a non-null parent; a null one throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsEditEmailDynamicLayBinding bind(@NonNull View rootView) {
    int id;
    // Any of the three lookups returning null breaks out with its id; views after it are not
    // looked up.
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

      // The root must be a ConstraintLayout; another root type makes this cast throw
      // ClassCastException.
      return new ContactsEditEmailDynamicLayBinding((ConstraintLayout) rootView, addrowTxt,
          mainEditTxt, spinner);
    }
    // Resource-name lookup happens only on the failure path, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
