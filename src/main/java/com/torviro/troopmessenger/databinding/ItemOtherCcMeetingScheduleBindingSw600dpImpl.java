/*
 * Maps a message-row view tree into the slots the parent binding expects, with the same slot
 * layout and logic as ItemOtherCcMeetingScheduleBindingImpl: mapBindings fills 38 slots from
 * binding tags and from the id table. The private constructor casts and wraps them, clears the
 * lookup tags, tags the root and schedules a pass that only resets the dirty flag. Editing the id
 * table or the slot numbers here without matching that class breaks nothing in it, but the same
 * layout rows would then expose different views depending on which binding class was chosen.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

/**
 * Each argument passed to the parent constructor is a fixed slot index, so reordering slots here
 * means reordering those arguments too.
 */
public class ItemOtherCcMeetingScheduleBindingSw600dpImpl extends ItemOtherCcMeetingScheduleBinding {

    /**
     * Null because included roots carry binding tags and are wrapped in the constructor, not
     * described to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot table for views without binding tags; slot 7 holds the header include, and 14
        // to 37 hold plain views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_lable, 7);
        sViewsWithIds.put(R.id.spaceView, 14);
        sViewsWithIds.put(R.id.view_item, 15);
        sViewsWithIds.put(R.id.itemSelectedStatus, 16);
        sViewsWithIds.put(R.id.itemLeftHolder, 17);
        sViewsWithIds.put(R.id.image_holder, 18);
        sViewsWithIds.put(R.id.noUserPic, 19);
        sViewsWithIds.put(R.id.userPic, 20);
        // Slot 21 is the one the constructor passes as ivOrangeMemberView.
        sViewsWithIds.put(R.id.ivOrangeMemberView, 21);
        sViewsWithIds.put(R.id.selection, 22);
        sViewsWithIds.put(R.id.message_sent_view, 23);
        sViewsWithIds.put(R.id.ivCircleView, 24);
        sViewsWithIds.put(R.id.messageSentBy, 25);
        sViewsWithIds.put(R.id.tv_userDesignation, 26);
        sViewsWithIds.put(R.id.messageContainer, 27);
        sViewsWithIds.put(R.id.llOthersView, 28);
        sViewsWithIds.put(R.id.tvEditMessage, 29);
        sViewsWithIds.put(R.id.ivForwad, 30);
        sViewsWithIds.put(R.id.ivTrumpet, 31);
        sViewsWithIds.put(R.id.ivForkout, 32);
        sViewsWithIds.put(R.id.ivPin, 33);
        sViewsWithIds.put(R.id.ivFlag, 34);
        sViewsWithIds.put(R.id.textview_layout, 35);
        sViewsWithIds.put(R.id.ivRecallImag, 36);
        sViewsWithIds.put(R.id.txtMsg, 37);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.CcScheduleItemBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.CcBottmViewBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView6;

    public ItemOtherCcMeetingScheduleBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 slots cover indices 0 to 37; slot 37 (txtMsg) is the largest index in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ItemOtherCcMeetingScheduleBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields; slot 7 is wrapped as ItemChatHeaderBinding when present,
        // else the header argument is null.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[18]
            , bindings[7] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[7]) : null
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[15]
            );
        // Removes the binding tags left on these views after lookup; only the root is re-tagged,
        // by setRootTag.
        this.ccBottomView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = bindings[8] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView2 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView3 = bindings[10] != null ? com.torviro.troopmessenger.databinding.CcScheduleItemBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView4 = bindings[11] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[11]) : null;
        this.mboundView5 = bindings[12] != null ? com.torviro.troopmessenger.databinding.CcBottmViewBinding.bind((android.view.View) bindings[12]) : null;
        this.mboundView6 = bindings[13] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[13]) : null;
        this.replyItem.setTag(null);
        this.rlCcView.setTag(null);
        // Associates this binding with the root so later lookups on that view return it.
        setRootTag(root);
        // Runs after all assignments, since the pass it schedules may read the fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit stands for "everything", the only state this binding tracks.
                mDirtyFlags = 0x1L;
        }
        // Defers executePendingBindings to a later frame, merging repeated requests.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId and value and keeps neither; the return value is true in every
        // case.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so there is nothing to mark dirty and the result is
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags; the caller fills the views through the fields.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
