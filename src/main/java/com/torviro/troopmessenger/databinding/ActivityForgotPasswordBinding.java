/*
 * Binds the seven child views of the activity_forgot_password layout to final fields under a
 * RelativeLayout root. inflate builds the tree and delegates to bind. bind looks each view up by
 * id, stops at the first missing one and reports it by resource name; otherwise it hands all of
 * them to the private constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
    /**
     * Top view of the layout; getRoot returns this same instance.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout formHolder;

    @NonNull
    public final ImageView iconUserId;

    @NonNull
    public final PoppinsRegularTextView loginPage;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final ScrollView scrollviewTouch;

    @NonNull
    public final RelativeLayout send;

    @NonNull
    public final PoppinsMediumEditText userId;

    /**
     * Only bind calls this, after confirming that every view exists, so no field can be null.
     */
    private ActivityForgotPasswordBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout formHolder,
            @NonNull ImageView iconUserId, @NonNull PoppinsRegularTextView loginPage, @NonNull ImageView logo,
            @NonNull ScrollView scrollviewTouch, @NonNull RelativeLayout send, @NonNull PoppinsMediumEditText userId) {
        this.rootView = rootView;
        this.formHolder = formHolder;
        this.iconUserId = iconUserId;
        this.loginPage = loginPage;
        this.logo = logo;
        this.scrollviewTouch = scrollviewTouch;
        this.send = send;
        this.userId = userId;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, leaving the root detached and without layout params from a
     * container.
     */
    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null because addView is called on it directly.
     */
    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so root is the layout's own top view;
        // the parent only contributes layout params.
        View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Can also bind a tree inflated by other means, as long as it contains all seven ids.
     */
    @NonNull
    public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is updated before every lookup, so after a break it holds the id of the first absent
        // view.
        missingId: {
            id = R.id.formHolder;
            LinearLayout formHolder = ViewBindings.findChildViewById(rootView, id);
            if (formHolder == null) {
                break missingId;
            }

            id = R.id.iconUserId;
            ImageView iconUserId = ViewBindings.findChildViewById(rootView, id);
            if (iconUserId == null) {
                break missingId;
            }

            id = R.id.login_page;
            PoppinsRegularTextView loginPage = ViewBindings.findChildViewById(rootView, id);
            if (loginPage == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.scrollview_touch;
            ScrollView scrollviewTouch = ViewBindings.findChildViewById(rootView, id);
            if (scrollviewTouch == null) {
                break missingId;
            }

            id = R.id.send;
            RelativeLayout send = ViewBindings.findChildViewById(rootView, id);
            if (send == null) {
                break missingId;
            }

            id = R.id.userId;
            PoppinsMediumEditText userId = ViewBindings.findChildViewById(rootView, id);
            if (userId == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a RelativeLayout; any other type
            // throws ClassCastException.
            return new ActivityForgotPasswordBinding((RelativeLayout) rootView, formHolder, iconUserId, loginPage, logo,
                    scrollviewTouch, send, userId);
        }
        // Builds the exception message from the resource name of the failing id, which is readable
        // where the raw integer is not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
