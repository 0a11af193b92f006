/*
 * Second concrete binding for item_chat_mine_location, with the same slot table, constructor steps
 * and dirty-flag handling as ItemChatMineLocationBindingImpl. One pass of mapBindings fills 29
 * slots. View ids listed in sViewsWithIds fill some slots, and binding tags fill slots 0 to 5 and
 * 7 to 11. The constructor passes the slots to the abstract parent, binds the five unnamed
 * includes, resets tags and requests a first rebind. With nothing bound, executing bindings just
 * returns the flags to zero.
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

public class ItemChatMineLocationBindingSw600dpImpl extends ItemChatMineLocationBinding {

    /**
     * Left null, so no include is resolved by layout name during mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Each entry pairs a view id with its array index; R.id.include_lable maps to 6, and that slot
     * feeds ItemChatHeaderBinding.bind.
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
     * The five include bindings come from slots 7 to 11 and are null whenever mapBindings found no
     * view for their slot.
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
     * -1 marks every bit dirty from the start; the constructor later sets it to 1 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemChatMineLocationBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 29 covers indices 0 through 28, the highest being txtMsg at 28.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ItemChatMineLocationBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional arguments must line up with the parent's parameters. For instance, slot 4
        // becomes clLocationView and slot 5 becomes lytStatusContainer, and the compiler cannot
        // catch swapped slots of the same type.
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
        // Views found through binding tags get their tags cleared after mapping.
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
        // Called after all fields are assigned, leaving mDirtyFlags at 1 and a rebind requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes the flag under the same lock that hasPendingBindings and executeBindings use.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means pending: true right after construction, false once executeBindings has
            // reset the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing for any id and always reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field ids exist, so the method always returns false and never asks for a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags is the whole rebind here, because no view depends on bound data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
