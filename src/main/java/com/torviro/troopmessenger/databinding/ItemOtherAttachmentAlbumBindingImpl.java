/*
 * Concrete binding for item_other_attachment_album that finds each view in the inflated tree and
 * hands it to the abstract parent. A static table maps view ids to slot numbers. The public
 * constructor asks mapBindings to fill a 43-slot array from the root using that table, and the
 * private constructor casts each slot into the parent's fields, binds nested layouts and clears
 * tags. mDirtyFlags records whether a rebind is pending: invalidateAll sets it, hasPendingBindings
 * reads it and executeBindings clears it, each under the instance lock. No variables or observable
 * fields are wired, so a binding pass changes no view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemOtherAttachmentAlbumBindingImpl extends ItemOtherAttachmentAlbumBinding  {

    /**
     * No include table is supplied; nested bindings are instead built in the constructor from
     * whatever views occupy their slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Filled once when the class loads and shared by every instance. Each key is a view id and
        // each value is the index in the bindings array where mapBindings stores that view. For
        // example, R.id.attachment maps to 36, and bindings[36] becomes the parent's attachment
        // field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_lable, 7);
        sViewsWithIds.put(R.id.spaceView, 15);
        sViewsWithIds.put(R.id.view_item, 16);
        sViewsWithIds.put(R.id.itemSelectedStatus, 17);
        sViewsWithIds.put(R.id.itemLeftHolder, 18);
        sViewsWithIds.put(R.id.image_holder, 19);
        // Slots 20, 21, 22, 39 and 42 become noUserPic, userPic, ivOrangeMemberView, videoButton
        // and txtMsg.
        sViewsWithIds.put(R.id.noUserPic, 20);
        sViewsWithIds.put(R.id.userPic, 21);
        sViewsWithIds.put(R.id.ivOrangeMemberView, 22);
        sViewsWithIds.put(R.id.selection, 23);
        sViewsWithIds.put(R.id.message_sent_view, 24);
        sViewsWithIds.put(R.id.ivCircleView, 25);
        sViewsWithIds.put(R.id.messageSentBy, 26);
        sViewsWithIds.put(R.id.tv_userDesignation, 27);
        sViewsWithIds.put(R.id.messageContainer, 28);
        sViewsWithIds.put(R.id.llOthersView, 29);
        sViewsWithIds.put(R.id.tvEditMessage, 30);
        sViewsWithIds.put(R.id.ivForwad, 31);
        sViewsWithIds.put(R.id.ivTrumpet, 32);
        sViewsWithIds.put(R.id.ivForkout, 33);
        sViewsWithIds.put(R.id.ivPin, 34);
        sViewsWithIds.put(R.id.ivFlag, 35);
        sViewsWithIds.put(R.id.attachment, 36);
        sViewsWithIds.put(R.id.attachmentOther, 37);
        sViewsWithIds.put(R.id.image_gif, 38);
        sViewsWithIds.put(R.id.videoButton, 39);
        sViewsWithIds.put(R.id.textview_layout, 40);
        sViewsWithIds.put(R.id.ivRecallImag, 41);
        sViewsWithIds.put(R.id.txtMsg, 42);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Nested bindings for slots 8 to 14. Each one stays null when its slot held no view, so any
     * use of them needs a null check first.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.AttachmentAlbumItemBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding mboundView31;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView6;
    /**
     * Starts with every bit set, so the binding counts as having pending work until the
     * constructor's invalidateAll narrows the value to the single bit 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Index 42 is the highest slot in the id table, so 43 slots cover every index from 0 to 42.
     */
    public ItemOtherAttachmentAlbumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type in the parent's parameter order. A local field count of 0
     * means no observable fields are tracked, which matches onFieldChange returning false. Slot 7
     * is wrapped as a nested header binding and is null if that slot was left empty.
     */
    private ItemOtherAttachmentAlbumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[36]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.RelativeLayout) bindings[19]
            , (bindings[7] != null) ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[7]) : null
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[23]
            , (android.view.View) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.RelativeLayout) bindings[16]
            );
        // Slots 0 to 6 have no entry in the id table, so mapBindings found them through their view
        // tags. Those tags are cleared here once each view is held in a field.
        this.attachmentHolder.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.docAttachment.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView2 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView3 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.AttachmentAlbumItemBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView31 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding.bind((android.view.View) bindings[11]) : null;
        this.mboundView4 = (bindings[12] != null) ? com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding.bind((android.view.View) bindings[12]) : null;
        this.mboundView5 = (bindings[13] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[13]) : null;
        this.mboundView6 = (bindings[14] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[14]) : null;
        this.replyItem.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from that view
        // later. invalidateAll then schedules the first binding pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes to mDirtyFlags go through the instance lock so they pair with the read in
        // hasPendingBindings and the reset in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a binding pass instead of running executeBindings at once, so several
        // invalidations before it runs lead to a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means invalidateAll has run since the last executeBindings; the
            // all-ones starting value counts too.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and keeps no reference to the value; no view in this
        // binding reads a variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change report never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, since no view property is written.
            // hasPendingBindings then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
