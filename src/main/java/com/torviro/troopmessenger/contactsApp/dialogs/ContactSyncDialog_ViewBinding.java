/*
 * Assigns ContactSyncDialog's four view fields from views found under a root view, and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view. Every
 * lookup is required, so binding fails if the layout lacks any of the four ids or an id has the
 * wrong view type.
 */
package com.torviro.troopmessenger.contactsApp.dialogs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torviro.troopmessenger.R;

public class ContactSyncDialog_ViewBinding implements Unbinder {
    private ContactSyncDialog target;

    public ContactSyncDialog_ViewBinding(ContactSyncDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public ContactSyncDialog_ViewBinding(ContactSyncDialog target, View source) {
        this.target = target;

        target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
        target.sub_title = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'sub_title'", TextView.class);
        target.percent_txt = Utils.findRequiredViewAsType(source, R.id.percent_txt, "field 'percent_txt'", TextView.class);
        target.statusprogress = Utils.findRequiredViewAsType(source, R.id.statusprogress, "field 'statusprogress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ContactSyncDialog target = this.target;
        // Unbinding is allowed only once; target is cleared, so a second call ends up here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_txt = null;
        target.sub_title = null;
        target.percent_txt = null;
        target.statusprogress = null;
    }
}
