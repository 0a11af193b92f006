/*
 * Binds the views of the call_reject_options_layout resource to typed public fields so callers
 * reach them without their own ID lookups. Callers get an instance from inflate, which inflates
 * the layout and hands the new root to bind, or call bind on an already inflated root. bind looks
 * up each child by ID and either builds the binding or throws on the first view it cannot find.
 * Once built, every field holds a non-null view that stays fixed for the binding's lifetime.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CallRejectOptionsLayoutBinding implements ViewBinding {
    /**
     * Top-level view returned by getRoot; bind passes the same root object here and to
     * rlParentView.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ConstraintLayout csView;

    @NonNull
    public final View fifthView;

    @NonNull
    public final View firstView;

    @NonNull
    public final View fourthView;

    /**
     * Not a child lookup: bind fills it with the root view itself, so it is the same object as
     * getRoot().
     */
    @NonNull
    public final RelativeLayout rlParentView;

    @NonNull
    public final View secondView;

    @NonNull
    public final View thirdView;

    @NonNull
    public final TextView tvCannotTakeCall;

    @NonNull
    public final TextView tvIWillCallLater;

    @NonNull
    public final TextView tvIamBusy;

    @NonNull
    public final TextView tvOnOtherCall;

    @NonNull
    public final TextView tviamInMeeting;

    @NonNull
    public final TextView tvignore;

    /**
     * Private, so bind is the only way an instance is made, and it calls this only after every
     * lookup has succeeded.
     */
    private CallRejectOptionsLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull ConstraintLayout csView, @NonNull View fifthView, @NonNull View firstView,
            @NonNull View fourthView, @NonNull RelativeLayout rlParentView,
            @NonNull View secondView, @NonNull View thirdView, @NonNull TextView tvCannotTakeCall,
            @NonNull TextView tvIWillCallLater, @NonNull TextView tvIamBusy,
            @NonNull TextView tvOnOtherCall, @NonNull TextView tviamInMeeting,
            @NonNull TextView tvignore) {
        this.rootView = rootView;
        this.csView = csView;
        this.fifthView = fifthView;
        this.firstView = firstView;
        this.fourthView = fourthView;
        this.rlParentView = rlParentView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.tvCannotTakeCall = tvCannotTakeCall;
        this.tvIWillCallLater = tvIWillCallLater;
        this.tvIamBusy = tvIamBusy;
        this.tvOnOtherCall = tvOnOtherCall;
        this.tviamInMeeting = tviamInMeeting;
        this.tvignore = tvignore;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CallRejectOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallRejectOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, with attachment done separately below. A
        // non-null parent still lets the inflater build layout params for the root.
        View root = inflater.inflate(R.layout.call_reject_options_layout, parent, false);
        // When attachToParent is true, parent must be non-null, or the addView call fails with a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CallRejectOptionsLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its ID first so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block to the throw below. A full success
        // returns from inside the block, so the code after it runs only on failure.
        missingId: {
            id = R.id.csView;
            ConstraintLayout csView = ViewBindings.findChildViewById(rootView, id);
            if (csView == null) {
                break missingId;
            }

            id = R.id.fifthView;
            // These divider-like fields are typed as plain View, so any view class carrying the ID
            // is accepted.
            View fifthView = ViewBindings.findChildViewById(rootView, id);
            if (fifthView == null) {
                break missingId;
            }

            id = R.id.firstView;
            View firstView = ViewBindings.findChildViewById(rootView, id);
            if (firstView == null) {
                break missingId;
            }

            id = R.id.fourthView;
            View fourthView = ViewBindings.findChildViewById(rootView, id);
            if (fourthView == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a RelativeLayout; that error
            // is not routed through the missing-ID report.
            RelativeLayout rlParentView = (RelativeLayout) rootView;

            id = R.id.secondView;
            View secondView = ViewBindings.findChildViewById(rootView, id);
            if (secondView == null) {
                break missingId;
            }

            id = R.id.thirdView;
            View thirdView = ViewBindings.findChildViewById(rootView, id);
            if (thirdView == null) {
                break missingId;
            }

            id = R.id.tvCannotTakeCall;
            TextView tvCannotTakeCall = ViewBindings.findChildViewById(rootView, id);
            if (tvCannotTakeCall == null) {
                break missingId;
            }

            id = R.id.tvIWillCallLater;
            TextView tvIWillCallLater = ViewBindings.findChildViewById(rootView, id);
            if (tvIWillCallLater == null) {
                break missingId;
            }

            id = R.id.tvIamBusy;
            TextView tvIamBusy = ViewBindings.findChildViewById(rootView, id);
            if (tvIamBusy == null) {
                break missingId;
            }

            id = R.id.tvOnOtherCall;
            TextView tvOnOtherCall = ViewBindings.findChildViewById(rootView, id);
            if (tvOnOtherCall == null) {
                break missingId;
            }

            id = R.id.tviamInMeeting;
            TextView tviamInMeeting = ViewBindings.findChildViewById(rootView, id);
            if (tviamInMeeting == null) {
                break missingId;
            }

            id = R.id.tvignore;
            TextView tvignore = ViewBindings.findChildViewById(rootView, id);
            if (tvignore == null) {
                break missingId;
            }

            // All fourteen references are non-null here; the root is cast again for the private
            // rootView field.
            return new CallRejectOptionsLayoutBinding((RelativeLayout) rootView, csView, fifthView,
                    firstView, fourthView, rlParentView, secondView, thirdView, tvCannotTakeCall,
                    tvIWillCallLater, tvIamBusy, tvOnOtherCall, tviamInMeeting, tvignore);
        }
        // id still holds the ID that failed, which is the first missing one in lookup order. For
        // example, if only tvIamBusy is absent, earlier lookups pass and the message names
        // tvIamBusy's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
