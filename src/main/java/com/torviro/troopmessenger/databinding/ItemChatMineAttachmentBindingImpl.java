/*
 * Connects the views of a chat item layout to typed fields by mapping its view tree into a 42-slot
 * array and handing those slots to the ItemChatMineAttachmentBinding constructor. The public
 * constructor runs mapBindings with the id table. The private one casts each slot, binds the
 * include slots that are present and clears the tags of views found by tag. No variables or
 * observable fields are bound, so mDirtyFlags is the only state: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reports whether it is non-zero.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemChatMineAttachmentBindingImpl extends ItemChatMineAttachmentBinding {

    /**
     * Null, so mapBindings gets no include table. Slots 8 to 13 have no id entry below, so they
     * can be filled only from tagged views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 6 are the views whose
        // tags are cleared below, slot 7 is the header include, slots 8 to 13 are the other
        // includes, and slots 14 to 41 are plain views with ids.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 7 is later passed to ItemChatHeaderBinding.bind. If no view carries this id, the
        // slot stays null and the header argument given to super is null.
        sViewsWithIds.put(R.id.includeLable, 7);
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
        sViewsWithIds.put(R.id.attachmentHolder, 29);
        sViewsWithIds.put(R.id.attachment, 30);
        sViewsWithIds.put(R.id.attachmentOther, 31);
        sViewsWithIds.put(R.id.image_gif, 32);
        sViewsWithIds.put(R.id.videoButton, 33);
        sViewsWithIds.put(R.id.tv_uploadProgress, 34);
        sViewsWithIds.put(R.id.normalProgress, 35);
        sViewsWithIds.put(R.id.ivCancelUpladFile, 36);
        sViewsWithIds.put(R.id.progressBar, 37);
        sViewsWithIds.put(R.id.upload_retry_attachment, 38);
        sViewsWithIds.put(R.id.ivPopout, 39);
        sViewsWithIds.put(R.id.textview_layout, 40);
        sViewsWithIds.put(R.id.txtMsg, 41);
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
    private final com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView6;

    /**
     * Entry point for an already inflated view tree: mapBindings walks root once and returns the
     * slot array that the private constructor unpacks.
     */
    public ItemChatMineAttachmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is one more than the highest slot, txtMsg at 41. Adding a slot above 41 requires
        // raising this count, or the new view has no place in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the view class its superclass parameter expects. If a layout change
     * puts a different view class under a mapped id or tag, this fails with ClassCastException.
     */
    private ItemChatMineAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which is why onFieldChange has no cases.
        // Arguments follow the superclass parameter order, not slot order, so slot 30 comes first.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[30]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.ImageView) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[32]
            , (bindings[7] != null) ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[7]) : null
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[35]
            , (android.widget.ProgressBar) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[41]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.RelativeLayout) bindings[15]
            );
        // These fields are assigned by super, so the tag resets must stay after that call. The
        // views were found by tag and no longer need it.
        this.clDownload.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.docAttachment.setTag(null);
        this.lytStatusContainer.setTag(null);
        // The root RelativeLayout from slot 0 is kept in this class and not in the superclass.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each include root is bound only when its slot is non-null. Otherwise the field stays
        // null, so any code reading mboundView1 to mboundView6 must allow for null.
        this.mboundView1 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView2 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView3 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView4 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding.bind((android.view.View) bindings[11]) : null;
        this.mboundView5 = (bindings[12] != null) ? com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding.bind((android.view.View) bindings[12]) : null;
        this.mboundView6 = (bindings[13] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[13]) : null;
        this.replyItem.setTag(null);
        // Records this binding on root, so a later bind call on the same view can find it.
        setRootTag(root);
        // Called last so that every field is set before a rebind is requested. From here,
        // hasPendingBindings returns true until executeBindings runs.
        invalidateAll();
    }

    /**
     * Replaces the all-ones starting value of mDirtyFlags with 1, the only flag bit this class
     * uses, then schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Shares the lock with invalidateAll and executeBindings, so it never reads a half-updated
     * flag value.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * No variable is handled, so any id is accepted, nothing is stored and the result is always
     * true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    /**
     * No local fields are registered, so the empty switch matches nothing and false requests no
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Only resets the flags. No view is written here, so a rebind leaves each view as other code
     * last set it.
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
