/*
 * Declares the view references for a code-snippet message row, and the static entry points that
 * inflate item_other_codesnippet or bind an existing view of it. An implementation subclass fills
 * every field once through the protected constructor, after mapping the inflated tree. The inflate
 * and bind overloads without a component pass DataBindingUtil's default component to the
 * deprecated overloads that take one. Those then use ViewDataBinding's inflateInternal or bind,
 * which pick the concrete class for the layout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.syntax.CodeView;

/**
 * Abstract: callers obtain an instance only through inflate or bind, which choose the concrete
 * subclass for R.layout.item_other_codesnippet.
 */
public abstract class ItemOtherCodesnippetBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clHeader;

    @NonNull
    public final ConstraintLayout clReadRespondView;

    /**
     * Custom CodeView from the syntax package that shows the snippet; typed as CodeView so callers
     * can use its own methods without a cast.
     */
    @NonNull
    public final CodeView cvCodeView;

    @NonNull
    public final RelativeLayout imageHolder;

    /**
     * Nullable because the subclass wraps the header include only when its slot is filled; callers
     * must null-check before use.
     */
    @Nullable
    public final ItemChatHeaderBinding includeLable;

    @NonNull
    public final RelativeLayout itemLeftHolder;

    @NonNull
    public final ImageView itemSelectedStatus;

    @NonNull
    public final ImageView ivCircleView;

    @NonNull
    public final ImageView ivFlag;

    @NonNull
    public final ImageView ivForkout;

    @NonNull
    public final ImageView ivForwad;

    @NonNull
    public final ImageView ivOrangeMemberView;

    @NonNull
    public final ImageView ivPin;

    @NonNull
    public final ImageView ivRecallImag;

    @NonNull
    public final ImageView ivTrumpet;

    @NonNull
    public final LinearLayout llOthersView;

    @NonNull
    public final ConstraintLayout lytStatusContainer;

    @NonNull
    public final RelativeLayout messageContainer;

    @NonNull
    public final TextView messageSentBy;

    @NonNull
    public final ConstraintLayout messageSentView;

    @NonNull
    public final TextView noUserPic;

    @NonNull
    public final LinearLayout replyItem;

    /**
     * Container of the snippet block: title, extension, code view and the "tap more" text.
     */
    @NonNull
    public final ConstraintLayout rlCodeView;

    @NonNull
    public final ImageView selection;

    @NonNull
    public final View spaceView;

    @NonNull
    public final ConstraintLayout textviewLayout;

    @NonNull
    public final TextView tvEditMessage;

    @NonNull
    public final TextView tvFileExtention;

    @NonNull
    public final TextView tvFileTitle;

    @NonNull
    public final TextView tvTapMore;

    @NonNull
    public final TextView tvUserDesignation;

    @NonNull
    public final TextView txtMsg;

    @NonNull
    public final ImageView userPic;

    @NonNull
    public final RelativeLayout viewItem;

    /**
     * Parameters run in alphabetical order of field name, and subclasses pass array slots in
     * exactly this order; swapping two same-typed arguments, for example two ImageViews, would
     * compile but bind the wrong views.
     */
    protected ItemOtherCodesnippetBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clHeader, ConstraintLayout clReadRespondView, CodeView cvCodeView,
        RelativeLayout imageHolder, ItemChatHeaderBinding includeLable,
        RelativeLayout itemLeftHolder, ImageView itemSelectedStatus, ImageView ivCircleView,
        ImageView ivFlag, ImageView ivForkout, ImageView ivForwad, ImageView ivOrangeMemberView,
        ImageView ivPin, ImageView ivRecallImag, ImageView ivTrumpet, LinearLayout llOthersView,
        ConstraintLayout lytStatusContainer, RelativeLayout messageContainer, TextView messageSentBy,
        ConstraintLayout messageSentView, TextView noUserPic, LinearLayout replyItem,
        ConstraintLayout rlCodeView, ImageView selection, View spaceView,
        ConstraintLayout textviewLayout, TextView tvEditMessage, TextView tvFileExtention,
        TextView tvFileTitle, TextView tvTapMore, TextView tvUserDesignation, TextView txtMsg,
        ImageView userPic, RelativeLayout viewItem) {
        // Registers the root and the count of observable local fields with ViewDataBinding before
        // any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.clHeader = clHeader;
        this.clReadRespondView = clReadRespondView;
        this.cvCodeView = cvCodeView;
        this.imageHolder = imageHolder;
        this.includeLable = includeLable;
        this.itemLeftHolder = itemLeftHolder;
        this.itemSelectedStatus = itemSelectedStatus;
        this.ivCircleView = ivCircleView;
        this.ivFlag = ivFlag;
        this.ivForkout = ivForkout;
        this.ivForwad = ivForwad;
        this.ivOrangeMemberView = ivOrangeMemberView;
        this.ivPin = ivPin;
        this.ivRecallImag = ivRecallImag;
        this.ivTrumpet = ivTrumpet;
        this.llOthersView = llOthersView;
        this.lytStatusContainer = lytStatusContainer;
        this.messageContainer = messageContainer;
        this.messageSentBy = messageSentBy;
        this.messageSentView = messageSentView;
        this.noUserPic = noUserPic;
        this.replyItem = replyItem;
        this.rlCodeView = rlCodeView;
        this.selection = selection;
        this.spaceView = spaceView;
        this.textviewLayout = textviewLayout;
        this.tvEditMessage = tvEditMessage;
        this.tvFileExtention = tvFileExtention;
        this.tvFileTitle = tvFileTitle;
        this.tvTapMore = tvTapMore;
        this.tvUserDesignation = tvUserDesignation;
        this.txtMsg = txtMsg;
        this.userPic = userPic;
        this.viewItem = viewItem;
    }

    @NonNull
    public static ItemOtherCodesnippetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component; with attachToRoot true the row is added to
        // root, else root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemOtherCodesnippetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout and returns its binding, cast to this type
        // through the type argument.
        return ViewDataBinding.<ItemOtherCodesnippetBinding>inflateInternal(inflater, R.layout.item_other_codesnippet, root, attachToRoot, component);
    }

    @NonNull
    public static ItemOtherCodesnippetBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent: the view is inflated detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemOtherCodesnippetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passes null and false, so the returned root has no parent and no parent layout params.
        return ViewDataBinding.<ItemOtherCodesnippetBinding>inflateInternal(inflater, R.layout.item_other_codesnippet, null, false, component);
    }

    public static ItemOtherCodesnippetBinding bind(@NonNull View view) {
        // Binds a view that was already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemOtherCodesnippetBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of item_other_codesnippet; the cast holds because the binding
        // is looked up for that layout id.
        return (ItemOtherCodesnippetBinding)bind(component, view, R.layout.item_other_codesnippet);
    }
}
