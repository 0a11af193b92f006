/*
 * Performs the same view wiring as ItemChatMineContactBindingImpl for a second implementation of
 * ItemChatMineContactBinding, using an identical slot table. mapBindings fills a 30-slot array,
 * and the private constructor casts each slot into the parent's fields in parameter order.
 * Included layouts get bindings when present. Dirty tracking uses a single bit, since there are no
 * variables or observed fields.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemChatMineContactBindingSw600dpImpl extends ItemChatMineContactBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot table for views found by id; the slots absent here, 0 to 5 and 7 to 11, are
        // assigned by mapBindings from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.includeLable, 6);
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
        sViewsWithIds.put(R.id.llContentView, 27);
        sViewsWithIds.put(R.id.textview_layout, 28);
        sViewsWithIds.put(R.id.txtMsg, 29);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatContactSharedBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView5;

    public ItemChatMineContactBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the highest slot, 29, plus one; the array must be at least that long for the reads
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ItemChatMineContactBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 leaves nothing observed. Each argument lands in the parent field at
        // its position, so bindings[4] becomes clContactView and bindings[29] becomes txtMsg.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (bindings[6] != null) ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[29]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // Clearing these tags removes the markers mapBindings matched; the views stay reachable
        // through the fields.
        this.clContactView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each of the five includes is bound only when its slot, 7 to 11, holds a view; a missing
        // include leaves its field null.
        this.mboundView1 = (bindings[7] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView4 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.ItemChatContactSharedBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        // Links this binding to the root view so later lookups on that view return it.
        setRootTag(root);
        // Triggers the first bind request.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, and it means rebind everything.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock as the writers, so a flag set on another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Every id is accepted and nothing is kept, since the layout has no variables.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags reset; there are no expressions to apply to views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
