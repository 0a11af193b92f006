/*
 * Concrete binding that turns an inflated item_chat_mine_location tree into the fields of
 * ItemChatMineLocationBinding. mapBindings walks the tree once and fills a 29-slot array. Slots
 * listed in sViewsWithIds come from view ids, and the others (0 to 5 and 7 to 11) come from
 * binding tags on the views. The private constructor hands the slots to the superclass, wraps the
 * five unnamed includes in their own bindings, clears the tags and marks everything dirty. No
 * variable or field is bound here, so executing bindings only resets mDirtyFlags.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemChatMineLocationBindingImpl extends ItemChatMineLocationBinding {

    /**
     * Null, so mapBindings resolves no include by layout name; included roots are picked up
     * through ids and tags like any other view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot. For example, R.id.txtMsg goes to 28, and the constructor casts
     * slot 28 into txtMsg.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_lable, 6);
        sViewsWithIds.put(R.id.spaceView, 12);
        sViewsWithIds.put(R.id.view_item, 13);
        sViewsWithIds.put(R.id.itemSelectedStatus, 14);
        sViewsWithIds.put(R.id.message_sent_view, 15);
        sViewsWithIds.put(R.id.ivCircleView, 16);
        sViewsWithIds.put(R.id.messageSentBy, 17);
        sViewsWithIds.put(R.id.tv_userDesignation, 18);
        sViewsWithIds.put(R.id.messageContainer, 19);
        sViewsWithIds.put(R.id.llOthersView, 20);
        sViewsWithIds.put(R.id.tvEditMessage, 21);
        sViewsWithIds.put(R.id.ivForwad, 22);
        sViewsWithIds.put(R.id.ivTrumpet, 23);
        sViewsWithIds.put(R.id.ivForkout, 24);
        sViewsWithIds.put(R.id.ivPin, 25);
        sViewsWithIds.put(R.id.ivFlag, 26);
        sViewsWithIds.put(R.id.textview_layout, 27);
        sViewsWithIds.put(R.id.txtMsg, 28);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * mboundView1 to mboundView5 wrap the includes found in slots 7 to 11; each one stays null
     * when its slot is empty.
     */
    @Nullable
    private final UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final ItemForwardForkoutMineViewBinding mboundView2;
    @Nullable
    private final ItemChatMineReplyBinding mboundView3;
    @Nullable
    private final ItemChatLocationSharedMineBinding mboundView4;
    @Nullable
    private final ItemChatTimeStatusMineBinding mboundView5;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending even before the
     * constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;

    public ItemChatMineLocationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 sizes the array, giving one slot for each index from 0 to 28 that the constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ItemChatMineLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and must follow the superclass constructor's order. For
        // example, clHeader reads slot 1 and viewItem reads slot 13; swapping two slots of the
        // same type would still compile but bind the wrong views.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[2]
            , bindings[6] != null ? ItemChatHeaderBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[20]
            , (ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (ConstraintLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[12]
            , (ConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // These views were located by binding tag, so their tags are reset to null once they are
        // mapped.
        this.clHeader.setTag(null);
        this.clLocationView.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = bindings[7] != null ? UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = bindings[8] != null ? ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = bindings[9] != null ? ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView4 = bindings[10] != null ? ItemChatLocationSharedMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = bindings[11] != null ? ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        setRootTag(root);
        // Runs last so every field is set before a rebind is requested. Afterwards mDirtyFlags is
        // 1, and hasPendingBindings stays true until executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings also touch
        // only under this same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means work is pending: 1 after invalidateAll gives true, and 0 after
            // executeBindings gives false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing and reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases, so every field change reports false and schedules no rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the dirty flags, since no variable or observed field leaves a view to
        // update.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
