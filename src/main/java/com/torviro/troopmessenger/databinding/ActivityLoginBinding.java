/*
 * Binds the activity_login layout, whose top view is a ScrollView, to sixteen final view fields.
 * inflate creates the tree and passes it to bind. bind resolves fifteen fields by id among the
 * root's descendants and takes scrollviewTouch straight from the root itself. It then builds the
 * binding through the private constructor. If any id lookup fails, bind throws before an instance
 * exists, naming the first missing view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.R;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Same object as scrollviewTouch; both refer to the layout's top view.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ConstraintLayout clMiddleView;

    @NonNull
    public final RelativeLayout forgotPassword;

    @NonNull
    public final ImageView iconForgotPassword;

    @NonNull
    public final ImageView iconPassword;

    @NonNull
    public final ImageView iconUserId;

    @NonNull
    public final ImageView iconWhyNoSignUp;

    @NonNull
    public final RelativeLayout login;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final PoppinsMediumEditText password;

    @NonNull
    public final ImageView passwordVisible;

    @NonNull
    public final RelativeLayout rlEmailView;

    @NonNull
    public final RelativeLayout rlPasswordView;

    /**
     * Refers to the root ScrollView, not a child, so getRoot and this field return one instance.
     */
    @NonNull
    public final ScrollView scrollviewTouch;

    @NonNull
    public final RelativeLayout signUp;

    @NonNull
    public final ImageView submitImg;

    @NonNull
    public final PoppinsMediumEditText userId;

    /**
     * Private; instances exist only after bind has found every view, so no field is ever null.
     */
    private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout clMiddleView,
            @NonNull RelativeLayout forgotPassword, @NonNull ImageView iconForgotPassword,
            @NonNull ImageView iconPassword, @NonNull ImageView iconUserId, @NonNull ImageView iconWhyNoSignUp,
            @NonNull RelativeLayout login, @NonNull ImageView logo, @NonNull PoppinsMediumEditText password,
            @NonNull ImageView passwordVisible, @NonNull RelativeLayout rlEmailView,
            @NonNull RelativeLayout rlPasswordView, @NonNull ScrollView scrollviewTouch, @NonNull RelativeLayout signUp,
            @NonNull ImageView submitImg, @NonNull PoppinsMediumEditText userId) {
        this.rootView = rootView;
        this.clMiddleView = clMiddleView;
        this.forgotPassword = forgotPassword;
        this.iconForgotPassword = iconForgotPassword;
        this.iconPassword = iconPassword;
        this.iconUserId = iconUserId;
        this.iconWhyNoSignUp = iconWhyNoSignUp;
        this.login = login;
        this.logo = logo;
        this.password = password;
        this.passwordVisible = passwordVisible;
        this.rlEmailView = rlEmailView;
        this.rlPasswordView = rlPasswordView;
        this.scrollviewTouch = scrollviewTouch;
        this.signUp = signUp;
        this.submitImg = submitImg;
        this.userId = userId;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, leaving the root detached and without layout params from a
     * container.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView on it throws
     * NullPointerException.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the returned view is the ScrollView itself; attaching happens
        // afterwards through addView.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a tree inflated elsewhere too, provided its top view is a ScrollView holding all
     * fifteen looked-up ids.
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Labelled block: each failed lookup breaks out with id still holding the id just
        // searched, which the code after the block turns into the error message.
        missingId: {
            id = R.id.clMiddleView;
            ConstraintLayout clMiddleView = ViewBindings.findChildViewById(rootView, id);
            if (clMiddleView == null) {
                break missingId;
            }

            id = R.id.forgotPassword;
            RelativeLayout forgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (forgotPassword == null) {
                break missingId;
            }

            id = R.id.iconForgotPassword;
            ImageView iconForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (iconForgotPassword == null) {
                break missingId;
            }

            id = R.id.iconPassword;
            ImageView iconPassword = ViewBindings.findChildViewById(rootView, id);
            if (iconPassword == null) {
                break missingId;
            }

            id = R.id.iconUserId;
            ImageView iconUserId = ViewBindings.findChildViewById(rootView, id);
            if (iconUserId == null) {
                break missingId;
            }

            id = R.id.iconWhyNoSignUp;
            ImageView iconWhyNoSignUp = ViewBindings.findChildViewById(rootView, id);
            if (iconWhyNoSignUp == null) {
                break missingId;
            }

            id = R.id.login;
            RelativeLayout login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.password;
            PoppinsMediumEditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.password_visible;
            ImageView passwordVisible = ViewBindings.findChildViewById(rootView, id);
            if (passwordVisible == null) {
                break missingId;
            }

            id = R.id.rlEmailView;
            RelativeLayout rlEmailView = ViewBindings.findChildViewById(rootView, id);
            if (rlEmailView == null) {
                break missingId;
            }

            id = R.id.rlPasswordView;
            RelativeLayout rlPasswordView = ViewBindings.findChildViewById(rootView, id);
            if (rlPasswordView == null) {
                break missingId;
            }

            // Not looked up, because findChildViewById searches only below rootView and cannot
            // match the root's own view. It is cast directly instead, which throws
            // ClassCastException if the root is not a ScrollView. id is not changed here, so no
            // missing-view error can ever name this view.
            ScrollView scrollviewTouch = (ScrollView) rootView;

            id = R.id.signUp;
            RelativeLayout signUp = ViewBindings.findChildViewById(rootView, id);
            if (signUp == null) {
                break missingId;
            }

            id = R.id.submitImg;
            ImageView submitImg = ViewBindings.findChildViewById(rootView, id);
            if (submitImg == null) {
                break missingId;
            }

            id = R.id.userId;
            PoppinsMediumEditText userId = ViewBindings.findChildViewById(rootView, id);
            if (userId == null) {
                break missingId;
            }

            // The same rootView is cast again for the root field, so the root and scrollviewTouch
            // end up identical.
            return new ActivityLoginBinding((ScrollView) rootView, clMiddleView, forgotPassword, iconForgotPassword,
                    iconPassword, iconUserId, iconWhyNoSignUp, login, logo, password, passwordVisible, rlEmailView,
                    rlPasswordView, scrollviewTouch, signUp, submitImg, userId);
        }
        // Only reached through a break, and the message names the first missing view in lookup
        // order. For example, if clMiddleView and logo were both absent, only clMiddleView is
        // reported, because the search stops at the first null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
