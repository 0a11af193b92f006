/*
 * Builds the binding for the sw600dp other-party code snippet row. mapBindings collects 39 slots
 * from the root. The constructor casts them into the base class's view fields, wraps filled
 * include slots in their own bindings, clears binding tags and schedules a pass. Slot 0 is the
 * RelativeLayout root, and only slots 5 and 10 to 38 are keyed by id in sViewsWithIds. With no
 * variables or observable fields, invalidateAll, hasPendingBindings and executeBindings do nothing
 * but set, read and clear mDirtyFlags under the instance lock.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

/**
 * Row binding for the sw600dp variant of the other-party code snippet item. It has no variables and
 * only maps views into the base-class fields, with the same slot table as the default variant.
 */
public class ItemOtherCodesnippetBindingSw600dpImpl extends ItemOtherCodesnippetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 5 holds an included layout's root; the constructor wraps it with
        // ItemChatHeaderBinding.bind instead of casting it.
        sViewsWithIds.put(R.id.include_lable, 5);
        // Slot 10 is passed as a plain View, so any view class fits at this id.
        sViewsWithIds.put(R.id.spaceView, 10);
        sViewsWithIds.put(R.id.view_item, 11);
        sViewsWithIds.put(R.id.itemSelectedStatus, 12);
        sViewsWithIds.put(R.id.itemLeftHolder, 13);
        sViewsWithIds.put(R.id.image_holder, 14);
        sViewsWithIds.put(R.id.noUserPic, 15);
        sViewsWithIds.put(R.id.userPic, 16);
        // The member-view id fills slot 17, which the constructor passes as ivOrangeMemberView.
        sViewsWithIds.put(R.id.ivOrangeMemberView, 17);
        sViewsWithIds.put(R.id.selection, 18);
        sViewsWithIds.put(R.id.message_sent_view, 19);
        sViewsWithIds.put(R.id.ivCircleView, 20);
        sViewsWithIds.put(R.id.messageSentBy, 21);
        sViewsWithIds.put(R.id.tv_userDesignation, 22);
        sViewsWithIds.put(R.id.messageContainer, 23);
        sViewsWithIds.put(R.id.llOthersView, 24);
        sViewsWithIds.put(R.id.tvEditMessage, 25);
        sViewsWithIds.put(R.id.ivForwad, 26);
        sViewsWithIds.put(R.id.ivTrumpet, 27);
        sViewsWithIds.put(R.id.ivForkout, 28);
        sViewsWithIds.put(R.id.ivPin, 29);
        sViewsWithIds.put(R.id.ivFlag, 30);
        sViewsWithIds.put(R.id.rlCodeView, 31);
        sViewsWithIds.put(R.id.tvFileTitle, 32);
        sViewsWithIds.put(R.id.tvFileExtention, 33);
        // Slot 34 is cast to the app's CodeView, so the view at this id must be that class or
        // construction throws ClassCastException.
        sViewsWithIds.put(R.id.cv_codeView, 34);
        sViewsWithIds.put(R.id.tvTapMore, 35);
        sViewsWithIds.put(R.id.textview_layout, 36);
        sViewsWithIds.put(R.id.ivRecallImag, 37);
        sViewsWithIds.put(R.id.txtMsg, 38);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Bindings for included layouts in slots 6 to 9; each stays null when its slot was not filled.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView4;

    public ItemOtherCodesnippetBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 slots: the root plus indices 1 to 38, the largest value placed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private ItemOtherCodesnippetBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot order. For example, slot 34, the
        // code view, is the third view argument, and slot 11 is the last; reordering the casts
        // without the base class would bind wrong views or fail on a cast.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.torviro.troopmessenger.syntax.CodeView) bindings[34]
            , (android.widget.RelativeLayout) bindings[14]
            , bindings[5] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.widget.ImageView) bindings[18]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[11]
            );
        // These tags were binding markers used during mapping; like the root's below, they are
        // cleared once the views sit in fields.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each include binding is created only if its slot was filled, so a layout lacking that
        // include gives null instead of an exception.
        this.mboundView1 = bindings[6] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[6]) : null;
        this.mboundView2 = bindings[7] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView3 = bindings[8] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView4 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[9]) : null;
        this.replyItem.setTag(null);
        // Stores this binding on the root view so the library can find it from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit used. The field's all-ones initializer, though declared
                // last, runs before this constructor body, so the binding starts out dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached after the lock is released; only a nonzero flag returns early inside it.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any id as set without keeping the value, since the row has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire pass; no view is updated here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
