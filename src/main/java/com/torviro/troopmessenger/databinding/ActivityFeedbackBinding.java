/*
 * Holds typed references to the views of the activity_feedback layout, so callers do not repeat
 * lookups by id. Both inflate methods build the view tree from R.layout.activity_feedback and pass
 * its root to bind. bind resolves thirteen child views by id in a fixed order and hands them, with
 * the root, to the private constructor. bind can also be called directly on a tree inflated
 * elsewhere. Every field is final and set once, and a missing id stops construction with an
 * exception instead of leaving a field null.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class ActivityFeedbackBinding implements ViewBinding {
    /**
     * Top view of the inflated layout, cast to RelativeLayout in bind and exposed only through
     * getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton actionBack;

    @NonNull
    public final RelativeLayout actionBar;

    @NonNull
    public final LinearLayout attachmentHolder;

    @NonNull
    public final HorizontalScrollView attachmentsScroller;

    @NonNull
    public final PoppinsRegularEditText feedback;

    @NonNull
    public final PoppinsMediumTextView feedbackDesc;

    @NonNull
    public final Spinner feedbackType;

    @NonNull
    public final LinearLayout feedbackTypeHolder;

    @NonNull
    public final RelativeLayout picAttachment;

    @NonNull
    public final ImageView rightarrow;

    @NonNull
    public final ConstraintLayout submit;

    @NonNull
    public final PoppinsMediumTextView textShare;

    @NonNull
    public final PoppinsMediumTextView tvSendText;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the constructor just stores the references.
     */
    private ActivityFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionBack,
            @NonNull RelativeLayout actionBar, @NonNull LinearLayout attachmentHolder,
            @NonNull HorizontalScrollView attachmentsScroller, @NonNull PoppinsRegularEditText feedback,
            @NonNull PoppinsMediumTextView feedbackDesc, @NonNull Spinner feedbackType,
            @NonNull LinearLayout feedbackTypeHolder, @NonNull RelativeLayout picAttachment,
            @NonNull ImageView rightarrow, @NonNull ConstraintLayout submit, @NonNull PoppinsMediumTextView textShare,
            @NonNull PoppinsMediumTextView tvSendText) {
        this.rootView = rootView;
        this.actionBack = actionBack;
        this.actionBar = actionBar;
        this.attachmentHolder = attachmentHolder;
        this.attachmentsScroller = attachmentsScroller;
        this.feedback = feedback;
        this.feedbackDesc = feedbackDesc;
        this.feedbackType = feedbackType;
        this.feedbackTypeHolder = feedbackTypeHolder;
        this.picAttachment = picAttachment;
        this.rightarrow = rightarrow;
        this.submit = submit;
        this.textShare = textShare;
        this.tvSendText = tvSendText;
    }

    /**
     * Returns the same RelativeLayout that bind received, so the caller gets the whole inflated
     * tree.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached to one.
     */
    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly and a null parent throws NullPointerException.
     */
    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False is always passed to the inflater, so root is the layout's own top view rather than
        // the parent. The parent, when given, only supplies layout params, and attaching is done
        // by the explicit addView below.
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree built from this layout, whether it was inflated here or elsewhere.
     */
    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its id in id before searching. A break out of this labelled block
        // therefore leaves id holding the first view, in the order listed below, that was not
        // found.
        missingId: {
            id = R.id.actionBack;
            // findChildViewById searches the descendants of rootView and returns null when none of
            // them carries the id.
            ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
            if (actionBack == null) {
                break missingId;
            }

            id = com.opensooq.supernova.gligar.R.id.actionBar;
            RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.attachmentHolder;
            LinearLayout attachmentHolder = ViewBindings.findChildViewById(rootView, id);
            if (attachmentHolder == null) {
                break missingId;
            }

            id = R.id.attachmentsScroller;
            HorizontalScrollView attachmentsScroller = ViewBindings.findChildViewById(rootView, id);
            if (attachmentsScroller == null) {
                break missingId;
            }

            id = R.id.feedback;
            PoppinsRegularEditText feedback = ViewBindings.findChildViewById(rootView, id);
            if (feedback == null) {
                break missingId;
            }

            id = R.id.feedback_desc;
            PoppinsMediumTextView feedbackDesc = ViewBindings.findChildViewById(rootView, id);
            if (feedbackDesc == null) {
                break missingId;
            }

            id = R.id.feedbackType;
            Spinner feedbackType = ViewBindings.findChildViewById(rootView, id);
            if (feedbackType == null) {
                break missingId;
            }

            id = R.id.feedbackTypeHolder;
            LinearLayout feedbackTypeHolder = ViewBindings.findChildViewById(rootView, id);
            if (feedbackTypeHolder == null) {
                break missingId;
            }

            id = R.id.pic_attachment;
            RelativeLayout picAttachment = ViewBindings.findChildViewById(rootView, id);
            if (picAttachment == null) {
                break missingId;
            }

            id = R.id.rightarrow;
            ImageView rightarrow = ViewBindings.findChildViewById(rootView, id);
            if (rightarrow == null) {
                break missingId;
            }

            id = R.id.submit;
            ConstraintLayout submit = ViewBindings.findChildViewById(rootView, id);
            if (submit == null) {
                break missingId;
            }

            id = R.id.text_share;
            PoppinsMediumTextView textShare = ViewBindings.findChildViewById(rootView, id);
            if (textShare == null) {
                break missingId;
            }

            id = R.id.tvSendText;
            PoppinsMediumTextView tvSendText = ViewBindings.findChildViewById(rootView, id);
            if (tvSendText == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException
            // if rootView is not a RelativeLayout.
            return new ActivityFeedbackBinding((RelativeLayout) rootView, actionBack, actionBar, attachmentHolder,
                    attachmentsScroller, feedback, feedbackDesc, feedbackType, feedbackTypeHolder, picAttachment, rightarrow,
                    submit, textShare, tvSendText);
        }
        // getResourceName turns the integer id into its full resource name, of the form
        // package:type/entry, so the message shows which view is absent instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
