/*
 * Binds CustomLabelDialog's label field and connects the cancel and save buttons to onCancel and
 * onSaveBtn. Both button views are kept in fields so that unbind can remove their click listeners
 * later. Every lookup is required, so a layout missing any of the three ids fails at binding time.
 * The one-argument constructor searches the dialog window's decor view.
 */
package com.torviro.troopmessenger.contactsApp.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torviro.troopmessenger.R;

public class CustomLabelDialog_ViewBinding implements Unbinder {
    private CustomLabelDialog target;

    private View view7f0a017c;

    private View view7f0a07d6;

    public CustomLabelDialog_ViewBinding(CustomLabelDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomLabelDialog_ViewBinding(final CustomLabelDialog target, View source) {
        this.target = target;

        View view;
        target.labelName = Utils.findRequiredViewAsType(source, R.id.labeledit_txt, "field 'labelName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancel'");
        view7f0a017c = view;
        // The debouncing listener ignores a second tap that comes right after the first, so a
        // quick double tap on save does not send two addLabel requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveBtn'");
        view7f0a07d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveBtn();
            }
        });
    }

    @Override
    public void unbind() {
        CustomLabelDialog target = this.target;
        // Unbinding is allowed only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelName = null;

        // Removing the listeners means the buttons no longer hold a reference to the dialog.
        view7f0a017c.setOnClickListener(null);
        view7f0a017c = null;
        view7f0a07d6.setOnClickListener(null);
        view7f0a07d6 = null;
    }
}
