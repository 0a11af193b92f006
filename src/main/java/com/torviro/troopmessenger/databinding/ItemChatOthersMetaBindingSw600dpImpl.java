/*
 * Wires item_chat_others_meta views into ItemChatOthersMetaBinding exactly as
 * ItemChatOthersMetaBindingImpl does. The slot table, the order of constructor arguments and the
 * included-layout wrappers match that class entry for entry. mapBindings fills a 35-slot array,
 * the private constructor casts and forwards the slots, and five tag-found views plus the root
 * have their tags cleared. A single dirty flag, read and written under the instance lock, records
 * whether a binding pass is pending; the pass itself only clears it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public  class ItemChatOthersMetaBindingSw600dpImpl extends ItemChatOthersMetaBinding  {

    /**
     * Null, so mapBindings handles no included layouts; the constructor wraps them itself from
     * their slots.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps view ids to slot indexes in the mapBindings array. This pairing decides which field
        // each view reaches.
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
        sViewsWithIds.put(R.id.txtMsg, 34);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * These wrappers come from slots 7 to 11, are assigned once in the constructor and stay null
     * for any view that was not found.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    /**
     * Slot 9 holds a MetapopupItemBinding, as in the other meta binding class.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.MetapopupItemBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView5;

    public ItemChatOthersMetaBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs 35 entries because the highest slot in sViewsWithIds is 34; any new
        // entry above that requires a larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersMetaBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and must match the base parameter order. For example,
        // bindings[21] is the 18th view argument and lands in messageSentView, matching
        // R.id.message_sent_view mapped to slot 21. Slot 6 becomes an ItemChatHeaderBinding, or
        // null if no view was found.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[16]
            , bindings[6] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[6]) : null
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
            , (android.widget.RelativeLayout) bindings[3]
            );
        // Slots 1 to 5 were filled by tag, not by id; once these views are stored in fields, their
        // tags are reset to null.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        // Slot 0 is the root and must be a RelativeLayout for this cast to succeed.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each sub-layout binding is created only when its slot, 7 through 11, holds a view.
        this.mboundView1 = bindings[7] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = bindings[8] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = bindings[9] != null ? com.torviro.troopmessenger.databinding.MetapopupItemBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView4 = bindings[10] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = bindings[11] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        this.youtubeWebview.setTag(null);
        // Registers this binding on the root view so that it can be retrieved from that view.
        setRootTag(root);
        // Placed after every assignment so the scheduled pass sees fully built fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with 0x1; hasPendingBindings reports true
                // from here until the flag is cleared.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings through the library.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Tests the flag under the lock shared with its writers; any non-zero value means work is
        // pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // True is returned for every variable id, and the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields passed to the base, no field is observed, so false is the only
        // result.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Sets the flag to 0 and writes no view, so after this hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
