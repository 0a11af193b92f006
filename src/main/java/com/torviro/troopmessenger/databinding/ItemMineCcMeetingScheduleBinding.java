/*
 * Declares the view references for the item_mine_cc_meeting_schedule layout and the static entry
 * points that inflate or bind it. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with that layout id. Each bind overload ends in ViewDataBinding.bind, and the result is cast to
 * this type. A subclass locates the views in the inflated tree and passes them to the protected
 * constructor, which stores each one once in a public final field.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Cannot be created directly; callers get a subclass instance back from inflate or bind.
 */
public abstract class ItemMineCcMeetingScheduleBinding extends ViewDataBinding {
    /**
     * Every field is assigned exactly once in the constructor and never changes, so a reference
     * read after construction stays tied to this binding's views.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout ccBottomView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clHeader;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clReadRespondView;
    /**
     * The only nullable field: it holds the binding of the included header layout and is null when
     * that include was not found in the tree.
     */
    @Nullable
    public final com.torviro.troopmessenger.databinding.ItemChatHeaderBinding includeLable;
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
    public final ImageView ivPin;
    @NonNull
    public final ImageView ivTrumpet;
    @NonNull
    public final LinearLayout llOthersView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout lytStatusContainer;
    @NonNull
    public final LinearLayout messageContainer;
    @NonNull
    public final TextView messageSentBy;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout messageSentView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout replyItem;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rlCcView;
    @NonNull
    public final View spaceView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout textviewLayout;
    @NonNull
    public final TextView tvEditMessage;
    @NonNull
    public final TextView tvUserDesignation;
    @NonNull
    public final TextView txtMsg;
    @NonNull
    public final RelativeLayout viewItem;
    /**
     * _localFieldCount tells the superclass how many observable fields to track;
     * ItemMineCcMeetingScheduleBindingImpl passes 0.
     */
    protected ItemMineCcMeetingScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout ccBottomView
        , androidx.constraintlayout.widget.ConstraintLayout clHeader
        , androidx.constraintlayout.widget.ConstraintLayout clReadRespondView
        , com.torviro.troopmessenger.databinding.ItemChatHeaderBinding includeLable
        , ImageView itemSelectedStatus
        , ImageView ivCircleView
        , ImageView ivFlag
        , ImageView ivForkout
        , ImageView ivForwad
        , ImageView ivPin
        , ImageView ivTrumpet
        , LinearLayout llOthersView
        , androidx.constraintlayout.widget.ConstraintLayout lytStatusContainer
        , LinearLayout messageContainer
        , TextView messageSentBy
        , androidx.constraintlayout.widget.ConstraintLayout messageSentView
        , androidx.constraintlayout.widget.ConstraintLayout replyItem
        , androidx.constraintlayout.widget.ConstraintLayout rlCcView
        , View spaceView
        , androidx.constraintlayout.widget.ConstraintLayout textviewLayout
        , TextView tvEditMessage
        , TextView tvUserDesignation
        , TextView txtMsg
        , RelativeLayout viewItem
    ) {
        // The root and component go to the superclass. The view arguments are then stored without
        // checks, so a subclass must pass non-null views for every @NonNull field.
        super(_bindingComponent, _root, _localFieldCount);
        this.ccBottomView = ccBottomView;
        this.clHeader = clHeader;
        this.clReadRespondView = clReadRespondView;
        this.includeLable = includeLable;
        this.itemSelectedStatus = itemSelectedStatus;
        this.ivCircleView = ivCircleView;
        this.ivFlag = ivFlag;
        this.ivForkout = ivForkout;
        this.ivForwad = ivForwad;
        this.ivPin = ivPin;
        this.ivTrumpet = ivTrumpet;
        this.llOthersView = llOthersView;
        this.lytStatusContainer = lytStatusContainer;
        this.messageContainer = messageContainer;
        this.messageSentBy = messageSentBy;
        this.messageSentView = messageSentView;
        this.replyItem = replyItem;
        this.rlCcView = rlCcView;
        this.spaceView = spaceView;
        this.textviewLayout = textviewLayout;
        this.tvEditMessage = tvEditMessage;
        this.tvUserDesignation = tvUserDesignation;
        this.txtMsg = txtMsg;
        this.viewItem = viewItem;
    }
    @NonNull
    public static ItemMineCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; when attachToRoot is false, root
        // supplies layout parameters but the view is not added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMineCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The type argument lets inflateInternal return this binding type directly for
        // item_mine_cc_meeting_schedule.
        return ViewDataBinding.<ItemMineCcMeetingScheduleBinding>inflateInternal(inflater, R.layout.item_mine_cc_meeting_schedule, root, attachToRoot, component);
    }
    @NonNull
    public static ItemMineCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // For inflating without a parent, leaving the caller to place the returned root view.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMineCcMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned root view is attached nowhere.
        return ViewDataBinding.<ItemMineCcMeetingScheduleBinding>inflateInternal(inflater, R.layout.item_mine_cc_meeting_schedule, null, false, component);
    }
    public static ItemMineCcMeetingScheduleBinding bind(@NonNull View view) {
        // The view is expected to be the root of an item_mine_cc_meeting_schedule layout; the
        // default component is filled in here.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemMineCcMeetingScheduleBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts whatever ViewDataBinding.bind returns for this layout id to this type.
        return (ItemMineCcMeetingScheduleBinding)bind(component, view, R.layout.item_mine_cc_meeting_schedule);
    }
}
