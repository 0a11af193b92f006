/*
 * Mirrors ItemMineCcMeetingScheduleBindingImpl in its slot table, constructor and dirty-flag
 * handling, under a separate class name. It also extends ItemMineCcMeetingScheduleBinding and
 * hands it the views found in the inflated tree. The 31-slot array is filled by mapBindings and
 * passed to the superclass in parameter order. Included layouts are wrapped only when present. The
 * only state is the dirty flag, which executeBindings clears without updating any view.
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

public class ItemMineCcMeetingScheduleBindingSw600dpImpl extends ItemMineCcMeetingScheduleBinding {

    /**
     * Null, so no include description reaches mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Each entry pairs an R.id value with the bindings array index that receives the matching
     * view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 7 holds the included header, wrapped later as an ItemChatHeaderBinding if the view
        // exists.
        sViewsWithIds.put(R.id.includeLable, 7);
        // Slots 0 to 13 apart from 7 are not listed; the constructor treats 0 to 6 as views and 8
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
        // Slot 30 is the highest in use, which is why the array below has 31 entries.
        sViewsWithIds.put(R.id.txtMsg, 30);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Child bindings for slots 8 to 13; a field stays null when its slot is empty and none is
     * visible outside the class.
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

    public ItemMineCcMeetingScheduleBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the array at 31 for slots 0 to 30 before delegating, since super needs the filled
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ItemMineCcMeetingScheduleBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields. Arguments follow the superclass order: bindings[6] becomes
        // ccBottomView, and bindings[15], from R.id.view_item, becomes viewItem last.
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
        // With the calls below, resets the tag of each view in slots 0 to 6; views located by id
        // are untouched.
        this.ccBottomView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        // Slot 0 holds the root RelativeLayout, kept private.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each child binding is made only when its slot holds a view; otherwise the nullable field
        // stays null.
        this.mboundView1 = bindings[8] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((View) bindings[8]) : null;
        this.mboundView2 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((View) bindings[9]) : null;
        this.mboundView3 = bindings[10] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((View) bindings[10]) : null;
        this.mboundView4 = bindings[11] != null ? com.torviro.troopmessenger.databinding.CcScheduleItemBinding.bind((View) bindings[11]) : null;
        this.mboundView5 = bindings[12] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((View) bindings[12]) : null;
        this.mboundView6 = bindings[13] != null ? com.torviro.troopmessenger.databinding.CcBottmViewBinding.bind((View) bindings[13]) : null;
        this.replyItem.setTag(null);
        this.rlCcView.setTag(null);
        // Stores this binding on the root so it can be retrieved from that view afterwards.
        setRootTag(root);
        // Marks the binding dirty and requests a first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The shared lock covers every read and write of mDirtyFlags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after releasing the lock to schedule executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero from construction onward until executeBindings resets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both the id and the value and reports true for any input.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag without writing to any view; hasPendingBindings then returns false until
        // invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
