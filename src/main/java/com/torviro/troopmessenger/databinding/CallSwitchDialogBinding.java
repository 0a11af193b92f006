/*
 * Binds the views of the call_switch_dialog resource to typed public fields, so callers reach
 * three images and four text views without their own ID lookups. inflate inflates the layout and
 * passes the root to bind, which finds each child by ID. bind builds the binding only when every
 * lookup succeeds, and otherwise throws, naming the first missing view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CallSwitchDialogBinding implements ViewBinding {
    /**
     * Top-level view of the dialog layout, returned by getRoot; bind requires it to be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivMobileView;

    @NonNull
    public final ImageView ivPlatFormView;

    @NonNull
    public final ImageView ivTransferView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvSwitch;

    @NonNull
    public final TextView tvSwitchCall;

    @NonNull
    public final TextView tvTransferDataText;

    /**
     * Private, so instances come only from bind after all seven child lookups have returned
     * non-null views.
     */
    private CallSwitchDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivMobileView, @NonNull ImageView ivPlatFormView,
            @NonNull ImageView ivTransferView, @NonNull TextView tvCancel,
            @NonNull TextView tvSwitch, @NonNull TextView tvSwitchCall,
            @NonNull TextView tvTransferDataText) {
        this.rootView = rootView;
        this.ivMobileView = ivMobileView;
        this.ivPlatFormView = ivPlatFormView;
        this.ivTransferView = ivTransferView;
        this.tvCancel = tvCancel;
        this.tvSwitch = tvSwitch;
        this.tvSwitchCall = tvSwitchCall;
        this.tvTransferDataText = tvTransferDataText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CallSwitchDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRoot() to a view
        // hierarchy or dialog.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallSwitchDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is ignored by the inflater here and applied by hand below, so bind always
        // receives the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.call_switch_dialog, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and that case requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CallSwitchDialogBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Any null lookup jumps past the return to the error path after this block.
        missingId: {
            id = R.id.ivMobileView;
            ImageView ivMobileView = ViewBindings.findChildViewById(rootView, id);
            if (ivMobileView == null) {
                break missingId;
            }

            id = R.id.ivPlatFormView;
            ImageView ivPlatFormView = ViewBindings.findChildViewById(rootView, id);
            if (ivPlatFormView == null) {
                break missingId;
            }

            id = R.id.ivTransferView;
            ImageView ivTransferView = ViewBindings.findChildViewById(rootView, id);
            if (ivTransferView == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvSwitch;
            TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitch == null) {
                break missingId;
            }

            id = R.id.tvSwitchCall;
            TextView tvSwitchCall = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchCall == null) {
                break missingId;
            }

            id = R.id.tvTransferDataText;
            TextView tvTransferDataText = ViewBindings.findChildViewById(rootView, id);
            if (tvTransferDataText == null) {
                break missingId;
            }

            // The root is cast here only after all lookups succeed, so a non-ConstraintLayout root
            // throws ClassCastException rather than the missing-view error.
            return new CallSwitchDialogBinding((ConstraintLayout) rootView, ivMobileView,
                    ivPlatFormView, ivTransferView, tvCancel, tvSwitch, tvSwitchCall,
                    tvTransferDataText);
        }
        // getResourceName turns the failing id into its full resource name for the message. For
        // example, if tvSwitch and tvCancel were both absent, tvCancel is found missing first and
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
