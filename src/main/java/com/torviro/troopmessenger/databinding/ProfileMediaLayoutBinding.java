/*
 * Declares the typed fields for the profile media layout's FrameLayout container and three text
 * views, along with static entry points that either inflate that layout or attach to a view that
 * is already inflated. The two- and three-argument inflate forms and the one-argument bind pass
 * DataBindingUtil's default component to the deprecated overloads that take a component. Those
 * overloads hand the work to ViewDataBinding, and the concrete subclass supplies the views through
 * the protected constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class ProfileMediaLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout containerFragOne;

    @NonNull
    public final TextView docView;

    @NonNull
    public final TextView linkView;

    @NonNull
    public final TextView mediaView;

    /**
     * Subclasses pass views already found in the inflated tree; the local field count goes
     * straight to ViewDataBinding.
     */
    protected ProfileMediaLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout containerFragOne, TextView docView, TextView linkView, TextView mediaView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerFragOne = containerFragOne;
        this.docView = docView;
        this.linkView = linkView;
        this.mediaView = mediaView;
    }

    @NonNull
    public static ProfileMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProfileMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the profile_media_layout resource and returns its binding; root and
        // attachToRoot carry the same meaning as in LayoutInflater.
        return ViewDataBinding.<ProfileMediaLayoutBinding>inflateInternal(inflater, R.layout.profile_media_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ProfileMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ProfileMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and does not attach, so the caller must add the returned root
        // view itself.
        return ViewDataBinding.<ProfileMediaLayoutBinding>inflateInternal(inflater, R.layout.profile_media_layout, null, false, component);
    }

    public static ProfileMediaLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProfileMediaLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for profile_media_layout on view, then casts it to this
        // type.
        return (ProfileMediaLayoutBinding)bind(component, view, R.layout.profile_media_layout);
    }
}
