/*
 * Wires an activity's views to its fields and click handlers. The constructor looks up the toolbar
 * and recycler view by id and stores them on the activity, then attaches listeners on the sync and
 * skip views that call onSync and onSkip; those two views are kept in fields so unbind can detach
 * the listeners and drop every reference.
 */
package com.torviro.troopmessenger.contactsApp.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torviro.troopmessenger.R;

public class SyncContactsActivity_ViewBinding implements Unbinder {
  private SyncContactsActivity target;

  private View view7f0a07cb;

  private View view7f0a0779;

  public SyncContactsActivity_ViewBinding(SyncContactsActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SyncContactsActivity_ViewBinding(final SyncContactsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contatcs_recylerview = Utils.findRequiredViewAsType(source, R.id.contatcs_recylerview, "field 'contatcs_recylerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.sync_btn, "method 'onSync'");
    view7f0a07cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSync(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_lay, "method 'onSkip'");
    view7f0a0779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SyncContactsActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.contatcs_recylerview = null;

    view7f0a07cb.setOnClickListener(null);
    view7f0a07cb = null;
    view7f0a0779.setOnClickListener(null);
    view7f0a0779 = null;
  }
}
