/*
 * Looks up the views of an EditContactDetailActivity layout, stores them in the activity's fields,
 * and routes clicks on the save and scan views to onSaveContact and onScan; unbind undoes all of
 * it. Each lookup uses Butter Knife's required-view helpers, which throw when an id is absent or
 * the view has another type, so removing or retyping one of these views in the layout fails at
 * bind time. The two click views are kept in fields only so that unbind can detach their
 * listeners.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.torviro.troopmessenger.CustomView.FloatingActionImageView;
import com.torviro.troopmessenger.R;

public class EditContactDetailActivity_ViewBinding implements Unbinder {
  private EditContactDetailActivity target;

  private View view2131364068;

  private View view2131363831;

  /**
   * Searches the window's decor view, so the activity's content view must already be set, or every
   * required lookup throws.
   */
  public EditContactDetailActivity_ViewBinding(EditContactDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source argument is the root searched for each id; the fields are assigned in this order
   * before any listener is attached.
   */
  public EditContactDetailActivity_ViewBinding(final EditContactDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.full_name_edit_txt = Utils.findRequiredViewAsType(source, R.id.full_name_edit_txt, "field 'full_name_edit_txt'", EditText.class);
    target.designation_edit_txt = Utils.findRequiredViewAsType(source, R.id.designation_edit_txt, "field 'designation_edit_txt'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.etCompanyName, "field 'etCompanyName'", EditText.class);
    target.url_edit_txt = Utils.findRequiredViewAsType(source, R.id.url_edit_txt, "field 'url_edit_txt'", EditText.class);
    target.etInfo = Utils.findRequiredViewAsType(source, R.id.etInfo, "field 'etInfo'", EditText.class);
    target.number_lay = Utils.findRequiredViewAsType(source, R.id.number_lay, "field 'number_lay'", LinearLayout.class);
    target.email_lay = Utils.findRequiredViewAsType(source, R.id.email_lay, "field 'email_lay'", LinearLayout.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.address_lay = Utils.findRequiredViewAsType(source, R.id.address_lay, "field 'address_lay'", LinearLayout.class);
    target.contact_name_txt = Utils.findRequiredViewAsType(source, R.id.contact_name_txt, "field 'contact_name_txt'", TextView.class);
    target.profile_txt_icon = Utils.findRequiredViewAsType(source, R.id.profile_txt_icon, "field 'profile_txt_icon'", TextView.class);
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.profile_pic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profile_pic'", FloatingActionImageView.class);
    // Butter Knife's debouncing listener drops a click that comes while an earlier one is still
    // pending, so a quick double tap runs onSaveContact once.
    view = Utils.findRequiredView(source, R.id.save_contact, "method 'onSaveContact'");
    view2131364068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_icon, "method 'onScan'");
    view2131363831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScan();
      }
    });
  }

  @Override
  public void unbind() {
    EditContactDetailActivity target = this.target;
    // A second unbind call throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released once the binding is gone.
    target.toolbar = null;
    target.full_name_edit_txt = null;
    target.designation_edit_txt = null;
    target.etCompanyName = null;
    target.url_edit_txt = null;
    target.etInfo = null;
    target.number_lay = null;
    target.email_lay = null;
    target.scroll_view = null;
    target.address_lay = null;
    target.contact_name_txt = null;
    target.profile_txt_icon = null;
    target.app_bar = null;
    target.profile_pic = null;

    // Clearing the listeners stops the retained views from calling back into an activity this
    // binding no longer holds.
    view2131364068.setOnClickListener(null);
    view2131364068 = null;
    view2131363831.setOnClickListener(null);
    view2131363831 = null;
  }
}
