/*
 * Fills an ItemChatOthersLocationBinding from an inflated location-message row. mapBindings
 * collects the row's views into a 35-slot array, and the private constructor passes the slots to
 * the base constructor in its declared order. It also wraps five slots in nested bindings and
 * marks the binding dirty. With no variables and no expressions, the dirty flag is the only state:
 * invalidateAll and executeBindings change it under synchronized(this), and hasPendingBindings
 * reads it.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemChatOthersLocationBindingImpl extends ItemChatOthersLocationBinding  {

    /**
     * Stays null because nested layouts are bound directly from their slots in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns each id a slot index. Slots 0 to 5 and 7 to 11 have no entry here and are placed
        // by mapBindings without this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.includeLable, 6);
        sViewsWithIds.put(R.id.spaceView, 12);
        sViewsWithIds.put(R.id.view_item, 13);
        sViewsWithIds.put(R.id.itemSelectedStatus, 14);
        sViewsWithIds.put(R.id.itemLeftHolder, 15);
        sViewsWithIds.put(R.id.image_holder, 16);
        sViewsWithIds.put(R.id.noUserPic, 17);
        sViewsWithIds.put(R.id.userPic, 18);
        sViewsWithIds.put(R.id.ivOrangeMemberView, 19);
        sViewsWithIds.put(R.id.selection, 20);
        sViewsWithIds.put(R.id.message_sent_view, 21);
        sViewsWithIds.put(R.id.ivCircleView, 22);
        sViewsWithIds.put(R.id.messageSentBy, 23);
        sViewsWithIds.put(R.id.tv_userDesignation, 24);
        sViewsWithIds.put(R.id.messageContainer, 25);
        sViewsWithIds.put(R.id.llOthersView, 26);
        sViewsWithIds.put(R.id.tvEditMessage, 27);
        sViewsWithIds.put(R.id.ivForwad, 28);
        sViewsWithIds.put(R.id.ivTrumpet, 29);
        sViewsWithIds.put(R.id.ivForkout, 30);
        sViewsWithIds.put(R.id.ivPin, 31);
        sViewsWithIds.put(R.id.ivFlag, 32);
        sViewsWithIds.put(R.id.textview_layout, 33);
        // txtMsg at slot 34 is the highest index, which gives the 35-slot array requested in the
        // public constructor.
        sViewsWithIds.put(R.id.txtMsg, 34);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    private final UnreadMessageViewLayoutBinding mboundView2;
    @Nullable
    private final ItemChatMineReplyBinding mboundView8;
    /**
     * The nested binding in slot 9 is ItemChatLocationSharedMineBinding; like the other four, it
     * is null when its slot is empty.
     */
    @Nullable
    private final ItemChatLocationSharedMineBinding mboundView9;
    @Nullable
    private final ItemChatTimeStatusMineBinding mboundView10;
    @Nullable
    private final ItemForwardForkoutMineViewBinding mboundView11;

    public ItemChatOthersLocationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the slot array first, because this(...) is the only way to share one computed
        // array between the super call and the field assignments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, as onFieldChange assumes. Slot 1 becomes clHeader and slot 3
        // becomes clLocationView, and every later argument follows the base parameter order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[16]
            , bindings[6] != null ? ItemChatHeaderBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[20]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // These containers get their tags reset to null now that the slot array exists.
        this.clHeader.setTag(null);
        this.clLocationView.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = bindings[7] != null ? UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView8 = bindings[8] != null ? ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        // Field and slot numbers do not always agree: mboundView9 reads slot 9, but mboundView2
        // reads slot 7.
        this.mboundView9 = bindings[9] != null ? ItemChatLocationSharedMineBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView10 = bindings[10] != null ? ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView11 = bindings[11] != null ? ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        // Keeps this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Runs after all fields are assigned; it leaves mDirtyFlags at 0x1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The initializer's all-ones value (-1) becomes 0x1, which is still nonzero and
                // therefore still pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any nonzero value, so pending work is reported from construction until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * The object is dropped without being stored, and the result is true whatever variableId is.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // No view is written, so setting the flags to 0 is all a rebind does; afterwards
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * With zero local fields registered, no observed change can call for a rebind, so this always
     * returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
