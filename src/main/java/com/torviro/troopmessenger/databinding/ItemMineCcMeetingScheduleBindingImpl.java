/*
 * Supplies the concrete binding for the item_mine_cc_meeting_schedule views. A static table gives
 * each view id a slot among 31, and mapBindings fills those slots from the root. The private
 * constructor passes them to ItemMineCcMeetingScheduleBinding in its parameter order. Included
 * sub-layouts become child bindings only when their slot is filled. No variables or observable
 * fields exist, so the dirty flag is the only state and executeBindings merely clears it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemMineCcMeetingScheduleBindingImpl extends ItemMineCcMeetingScheduleBinding {

    /**
     * Stays null, so mapBindings gets no include description from this class.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps an R.id value to the bindings array index where mapBindings puts the view with that id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: includeLable goes to slot 7, which the constructor wraps in an
        // ItemChatHeaderBinding when filled.
        sViewsWithIds.put(R.id.includeLable, 7);
        // Slots 0 to 13 other than 7 are absent here; the constructor reads 0 to 6 as views and 8
        // to 13 as included layouts.
        sViewsWithIds.put(R.id.spaceView, 14);
        sViewsWithIds.put(R.id.view_item, 15);
        sViewsWithIds.put(R.id.itemSelectedStatus, 16);
        sViewsWithIds.put(R.id.message_sent_view, 17);
        sViewsWithIds.put(R.id.ivCircleView, 18);
        sViewsWithIds.put(R.id.messageSentBy, 19);
        sViewsWithIds.put(R.id.tv_userDesignation, 20);
        sViewsWithIds.put(R.id.messageContainer, 21);
        sViewsWithIds.put(R.id.llOthersView, 22);
        sViewsWithIds.put(R.id.tvEditMessage, 23);
        sViewsWithIds.put(R.id.ivForwad, 24);
        sViewsWithIds.put(R.id.ivTrumpet, 25);
        sViewsWithIds.put(R.id.ivForkout, 26);
        sViewsWithIds.put(R.id.ivPin, 27);
        sViewsWithIds.put(R.id.ivFlag, 28);
        sViewsWithIds.put(R.id.textview_layout, 29);
        // txtMsg at 30 is the highest slot, matching the array size of 31.
        sViewsWithIds.put(R.id.txtMsg, 30);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Private child bindings for slots 8 to 13, each null when its slot is empty and not exposed
     * to callers.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.CcScheduleItemBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.CcBottmViewBinding mboundView6;

    public ItemMineCcMeetingScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 entries cover slots 0 to 30; mapBindings runs before the private constructor because
        // super needs the filled array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ItemMineCcMeetingScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the superclass: ccBottomView is bindings[6], and ivFlag is
        // bindings[28] because R.id.ivFlag maps to 28 above.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , bindings[7] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((View) bindings[7]) : null
            , (ImageView) bindings[16]
            , (ImageView) bindings[18]
            , (ImageView) bindings[28]
            , (ImageView) bindings[26]
            , (ImageView) bindings[24]
            , (ImageView) bindings[27]
            , (ImageView) bindings[25]
            , (LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (LinearLayout) bindings[21]
            , (TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (TextView) bindings[23]
            , (TextView) bindings[20]
            , (TextView) bindings[30]
            , (RelativeLayout) bindings[15]
            );
        // With the calls that follow, clears the tag of every view in slots 0 to 6; views reached
        // by id keep theirs.
        this.ccBottomView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        // Slot 0 is the root RelativeLayout, held only privately.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // A child binding is built only when its slot holds a view, so each of these fields may
        // stay null.
        this.mboundView1 = bindings[8] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((View) bindings[8]) : null;
        this.mboundView2 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((View) bindings[9]) : null;
        this.mboundView3 = bindings[10] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((View) bindings[10]) : null;
        this.mboundView4 = bindings[11] != null ? com.torviro.troopmessenger.databinding.CcScheduleItemBinding.bind((View) bindings[11]) : null;
        this.mboundView5 = bindings[12] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((View) bindings[12]) : null;
        this.mboundView6 = bindings[13] != null ? com.torviro.troopmessenger.databinding.CcBottmViewBinding.bind((View) bindings[13]) : null;
        this.replyItem.setTag(null);
        this.rlCcView.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Leaves the binding dirty with a rebind requested right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags happens under this lock, keeping it consistent with
        // hasPendingBindings and executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock and asks the framework to schedule executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Starts with all bits set, becomes 1 after invalidateAll, and reads 0 only after
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and the value ignored; the result is always true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; no view is written, so pending bindings end here until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
