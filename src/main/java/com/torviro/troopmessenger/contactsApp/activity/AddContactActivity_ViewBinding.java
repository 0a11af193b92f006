/*
 * Connects AddContactActivity to its layout: the constructor looks up nine views into the
 * activity's fields and attaches click listeners that forward to onBackBtn, onDoneBtn and onScan,
 * and unbind undoes all of it. The three clickable views are kept in fields so that unbind can
 * detach their listeners. Every lookup is required, so the binding has to be created after the
 * activity's content view is set.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torviro.troopmessenger.R;

/**
 * The view binding ButterKnife.bind looks up for AddContactActivity: its fields and three click
 * handlers, bound to the views of addcontact_layout (back: action_back, scan: scan_icon).
 */
public class AddContactActivity_ViewBinding implements Unbinder {
  private AddContactActivity target;

  private View backView;

  private View doneView;

  private View scanView;

  public AddContactActivity_ViewBinding(AddContactActivity target) {
    // The activity form searches the window's decor view, so the ids are looked up across the
    // whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public AddContactActivity_ViewBinding(final AddContactActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is missing or the view has another type, and
    // the quoted text names the field in that error. If a field's type changes in
    // AddContactActivity, the class passed here must change with it.
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.full_name_edit_txt = Utils.findRequiredViewAsType(source, R.id.full_name_edit_txt, "field 'full_name_edit_txt'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.etCompanyName, "field 'etCompanyName'", EditText.class);
    target.designation_edit_txt = Utils.findRequiredViewAsType(source, R.id.designation_edit_txt, "field 'designation_edit_txt'", EditText.class);
    target.url_edit_txt = Utils.findRequiredViewAsType(source, R.id.url_edit_txt, "field 'url_edit_txt'", EditText.class);
    target.etInfo = Utils.findRequiredViewAsType(source, R.id.etInfo, "field 'etInfo'", EditText.class);
    target.number_lay = Utils.findRequiredViewAsType(source, R.id.number_lay, "field 'number_lay'", LinearLayout.class);
    target.email_lay = Utils.findRequiredViewAsType(source, R.id.email_lay, "field 'email_lay'", LinearLayout.class);
    target.address_lay = Utils.findRequiredViewAsType(source, R.id.address_lay, "field 'address_lay'", LinearLayout.class);
    backView = Utils.findRequiredView(source, R.id.action_back, "method 'onBackBtn'");
    // DebouncingOnClickListener drops further clicks until the main thread has run its posted
    // reset, so a fast double tap on back, done or scan runs the handler only once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtn();
      }
    });
    doneView = Utils.findRequiredView(source, R.id.done_btn, "method 'onDoneBtn'");
    doneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneBtn();
      }
    });
    scanView = Utils.findRequiredView(source, R.id.scan_icon, "method 'onScan'");
    scanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScan();
      }
    });
  }

  @Override
  public void unbind() {
    AddContactActivity target = this.target;
    // Clearing target first is what makes a second unbind call fail here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scroll_view = null;
    target.full_name_edit_txt = null;
    target.etCompanyName = null;
    target.designation_edit_txt = null;
    target.url_edit_txt = null;
    target.etInfo = null;
    target.number_lay = null;
    target.email_lay = null;
    target.address_lay = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // listener classes.
    backView.setOnClickListener(null);
    backView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    scanView.setOnClickListener(null);
    scanView = null;
  }
}
