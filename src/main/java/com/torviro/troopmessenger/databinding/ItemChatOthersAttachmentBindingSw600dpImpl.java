/*
 * Binds the item_chat_others_attachment view tree to the fields of ItemChatOthersAttachmentBinding
 * with the same 43-slot index table as ItemChatOthersAttachmentBindingImpl. mapBindings first
 * collects the views, using sViewsWithIds for those with ids and tags for the others. The private
 * constructor feeds them to the base class in parameter order, wraps the includes in slots 7 to
 * 13, clears the tags and requests a first pass. A single dirty value, read and written under the
 * object's lock, links invalidateAll, hasPendingBindings and executeBindings.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemChatOthersAttachmentBindingSw600dpImpl extends ItemChatOthersAttachmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Left null, so the includes are not described here; the private constructor wraps each
        // one from its own slot.
        sIncludes = null;
        // Each id maps to a fixed slot; any change here must be matched by the slot indices read
        // in the private constructor. For example, R.id.videoButton maps to 39, which becomes
        // videoButton.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 7 is the include whose view becomes includeLable through
        // ItemChatHeaderBinding.bind.
        sViewsWithIds.put(R.id.include_lable, 7);
        sViewsWithIds.put(R.id.spaceView, 14);
        sViewsWithIds.put(R.id.view_item, 15);
        sViewsWithIds.put(R.id.itemSelectedStatus, 16);
        sViewsWithIds.put(R.id.itemLeftHolder, 17);
        sViewsWithIds.put(R.id.image_holder, 18);
        sViewsWithIds.put(R.id.no_user_pic, 19);
        sViewsWithIds.put(R.id.userPic, 20);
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
        sViewsWithIds.put(R.id.attachmentHolder, 35);
        sViewsWithIds.put(R.id.attachment, 36);
        sViewsWithIds.put(R.id.attachmentOther, 37);
        sViewsWithIds.put(R.id.image_gif, 38);
        sViewsWithIds.put(R.id.videoButton, 39);
        sViewsWithIds.put(R.id.ivPopout, 40);
        sViewsWithIds.put(R.id.textview_layout, 41);
        sViewsWithIds.put(R.id.txt_msg, 42);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Slots 8 to 13 feed these six include bindings; an empty slot leaves its field null.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView6;

    public ItemChatOthersAttachmentBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length 43 covers slots 0 through 42, the highest index listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersAttachmentBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields first, then the views in the base constructor's parameter
        // order. Slot 7 turns into a header binding only when a view was found there; otherwise
        // null goes through.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[36]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.ImageView) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.RelativeLayout) bindings[18]
            , bindings[7] != null ? ItemChatHeaderBinding.bind((android.view.View) bindings[7]) : null
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.RelativeLayout) bindings[15]
            );
        // Clears the markers on the tag-found views from slots 1 to 6, so only setRootTag leaves a
        // tag; replyItem, from slot 2, is cleared below.
        this.clDownload.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.docAttachment.setTag(null);
        this.lytStatusContainer.setTag(null);
        // Slot 0 holds the root RelativeLayout, kept privately because the base class has no field
        // for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Checking each slot before bind means a missing include, such as an empty slot 13, yields
        // a null field rather than a failed call.
        this.mboundView1 = bindings[8] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView2 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView3 = bindings[10] != null ? com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView4 = bindings[11] != null ? com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding.bind((android.view.View) bindings[11]) : null;
        this.mboundView5 = bindings[12] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[12]) : null;
        this.mboundView6 = bindings[13] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[13]) : null;
        this.replyItem.setTag(null);
        // Stores this binding on root so it can be looked up from the view.
        setRootTag(root);
        // Must come last, after all fields are set. It lowers the all-ones initial flags to bit 0
        // and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Any earlier bits are replaced by bit 0; the value only has to be nonzero to count as
        // pending.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the synchronized block; when executeBindings runs is left to the base
        // class.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Guarded by the same monitor as invalidateAll and executeBindings, so a concurrent reset
        // is seen whole.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // The only work done on a bind pass is resetting the flags; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were declared, so every reported change returns false and queues no
        // rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
