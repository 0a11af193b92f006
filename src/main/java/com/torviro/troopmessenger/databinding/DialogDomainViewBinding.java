/*
 * Holds typed references to the views of the dialog_domain_view layout: a RelativeLayout root, a
 * cancel button, a BottomSheetListView and a LinearLayout options panel. Both inflate methods turn
 * the layout into a view tree and pass it to bind, so bind is the one place where children are
 * looked up and checked. Callers get the tree through getRoot and its children through the public
 * final fields, which the private constructor sets once.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.BottomSheetListView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.R;

public final class DialogDomainViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancel;

  @NonNull
  public final BottomSheetListView domainList;

  @NonNull
  public final LinearLayout optionsPannel;

  private DialogDomainViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton cancel, @NonNull BottomSheetListView domainList,
      @NonNull LinearLayout optionsPannel) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.domainList = domainList;
    this.optionsPannel = optionsPannel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDomainViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDomainViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it, but
    // attaching is left false here and done by hand below.
    View root = inflater.inflate(R.layout.dialog_domain_view, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDomainViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cancel;
      PoppinsMediumButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.domain_list;
      BottomSheetListView domainList = ViewBindings.findChildViewById(rootView, id);
      if (domainList == null) {
        break missingId;
      }

      id = R.id.optionsPannel;
      LinearLayout optionsPannel = ViewBindings.findChildViewById(rootView, id);
      if (optionsPannel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all three children were found.
      return new DialogDomainViewBinding((RelativeLayout) rootView, cancel, domainList,
          optionsPannel);
    }
    // Only the first missing id reaches this line, because each lookup after it is skipped by the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
