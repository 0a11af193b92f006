/*
 * Maps an item_chat_mine_audio view tree into a 29-slot array and hands the slots to the
 * ItemChatMineAudioBinding constructor in its parameter order. Tagged views fill slots 0 to 11 and
 * id-matched views fill the rest. Include roots are wrapped in their own bindings when present,
 * and tags are cleared after the superclass stores the views. No variables are bound, so
 * mDirtyFlags is the only state: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings tests it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemChatMineAudioBindingImpl extends ItemChatMineAudioBinding {

    /**
     * No include table is used, so include roots in slots 7 to 11 are filled only through their
     * tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot layout: 0 to 5 are the views whose tags are cleared below, 6 is the header include,
        // 7 to 11 are the other includes, and 12 to 28 are plain views with ids.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 6 becomes the ItemChatHeaderBinding passed to super as includeLable. If the view is
        // missing, that argument is null.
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
        sViewsWithIds.put(R.id.textview_layout, 27);
        // txtMsg at 28 is the top slot, giving the count of 29 that the public constructor passes
        // to mapBindings.
        sViewsWithIds.put(R.id.txtMsg, 28);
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
    private final com.torviro.troopmessenger.databinding.ItemAudioFileBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView5;

    /**
     * Scans root once with the id table. Views missing from root leave null slots.
     */
    public ItemChatMineAudioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the class the matching superclass parameter expects, so a view class
     * change in the layout fails here with ClassCastException.
     */
    private ItemChatMineAudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Read against the superclass parameter order, the tagged slots map as 1 to clHeader, 2 to
        // clReadRespondView, 3 to replyItem, 4 to clAudioMessageView and 5 to lytStatusContainer.
        // The 0 means no observable fields.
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
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // Clears the tags of the views found through slots 1 to 5. This must follow super, which
        // assigns these fields.
        this.clAudioMessageView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        // The root RelativeLayout from slot 0 is kept locally and its tag is cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The includes in slots 7 to 11 are bound only when present. A missing include leaves its
        // field null.
        this.mboundView1 = (bindings[7] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        // Slot 10 holds the include root that is bound as ItemAudioFileBinding.
        this.mboundView4 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.ItemAudioFileBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        // Stores this binding on root so a later bind on that view can find it.
        setRootTag(root);
        // Called after all fields are assigned. It leaves a rebind pending, so hasPendingBindings
        // is true until executeBindings runs.
        invalidateAll();
    }

    /**
     * Sets mDirtyFlags to 1, the only bit used, in place of the all-ones initial value, then
     * requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock used by invalidateAll and executeBindings, and returns
     * true for any non-zero value.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * No variable exists for this layout, so every id is accepted, nothing is kept and true is
     * returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    /**
     * Zero local fields are registered, so nothing matches and false is returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Only clears the dirty flags. No view is changed by a rebind.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
