/*
 * Binds custom_label_dialog_layout: a ConstraintLayout root with two PoppinsMediumButton fields,
 * cancelBtn and saveBtn, a PoppinsRegularEditText labeleditTxt and a PoppinsBoldTextView titleTxt.
 * The inflate overloads inflate the layout and pass the root to bind, which looks up the four
 * views and either constructs the binding or throws NullPointerException naming the first id not
 * found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class CustomLabelDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancelBtn;

  @NonNull
  public final PoppinsRegularEditText labeleditTxt;

  @NonNull
  public final PoppinsMediumButton saveBtn;

  @NonNull
  public final PoppinsBoldTextView titleTxt;

  /**
   * cancelBtn and saveBtn share a type, so mixing up their argument positions would compile yet
   * wire each field to the other button.
   */
  private CustomLabelDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsMediumButton cancelBtn, @NonNull PoppinsRegularEditText labeleditTxt,
      @NonNull PoppinsMediumButton saveBtn, @NonNull PoppinsBoldTextView titleTxt) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.labeleditTxt = labeleditTxt;
    this.saveBtn = saveBtn;
    this.titleTxt = titleTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomLabelDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLabelDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_label_dialog_layout, parent, false);
    // With attachToParent true, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLabelDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order is cancel_btn, labeledit_txt, saveBtn, title_txt; the first null ends the block with
    // that id, and views after it stay unchecked.
    missingId: {
      PoppinsMediumButton cancelBtn = ViewBindings.findChildViewById(rootView, R.id.cancel_btn);
      if (cancelBtn == null) {
        id = R.id.cancel_btn;
        break missingId;
      }

      PoppinsRegularEditText labeleditTxt = ViewBindings.findChildViewById(rootView, R.id.labeledit_txt);
      if (labeleditTxt == null) {
        id = R.id.labeledit_txt;
        break missingId;
      }

      PoppinsMediumButton saveBtn = ViewBindings.findChildViewById(rootView, R.id.saveBtn);
      if (saveBtn == null) {
        id = R.id.saveBtn;
        break missingId;
      }

      PoppinsBoldTextView titleTxt = ViewBindings.findChildViewById(rootView, R.id.title_txt);
      if (titleTxt == null) {
        id = R.id.title_txt;
        break missingId;
      }

      return new CustomLabelDialogLayoutBinding((ConstraintLayout) rootView, cancelBtn,
          labeleditTxt, saveBtn, titleTxt);
    }
    // The message is built only here, from the resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
