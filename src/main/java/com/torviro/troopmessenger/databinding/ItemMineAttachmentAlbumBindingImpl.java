/*
 * Wires the views of one chat item layout to fields. A static table maps each view id to a slot in
 * a 40-entry array, and mapBindings fills that array from the inflated root. The private
 * constructor then hands the slots to the superclass in the order its parameters expect. Included
 * sub-layouts are wrapped in their own binding objects only when their slot holds a view. No
 * variables or observable fields are handled, so a rebind only resets the dirty flag and writes
 * nothing to the views.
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

public class ItemMineAttachmentAlbumBindingImpl extends ItemMineAttachmentAlbumBinding {

    /**
     * Stays null, so mapBindings receives no include description from this class.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps an R.id value to the index in the bindings array where mapBindings stores the view
     * carrying that id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 14 other than 7 never appear in the table below; the constructor reads 0 to 6
        // as views and 8 to 14 as included layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id includeLable lands in bindings[7], which the constructor wraps
        // in an ItemChatHeaderBinding when present.
        sViewsWithIds.put(R.id.includeLable, 7);
        sViewsWithIds.put(R.id.spaceView, 15);
        sViewsWithIds.put(R.id.view_item, 16);
        sViewsWithIds.put(R.id.itemSelectedStatus, 17);
        sViewsWithIds.put(R.id.message_sent_view, 18);
        sViewsWithIds.put(R.id.ivCircleView, 19);
        sViewsWithIds.put(R.id.messageSentBy, 20);
        sViewsWithIds.put(R.id.tv_userDesignation, 21);
        sViewsWithIds.put(R.id.messageContainer, 22);
        sViewsWithIds.put(R.id.llOthersView, 23);
        sViewsWithIds.put(R.id.tvEditMessage, 24);
        sViewsWithIds.put(R.id.ivForwad, 25);
        sViewsWithIds.put(R.id.ivTrumpet, 26);
        sViewsWithIds.put(R.id.ivForkout, 27);
        sViewsWithIds.put(R.id.ivPin, 28);
        sViewsWithIds.put(R.id.ivFlag, 29);
        sViewsWithIds.put(R.id.attachment, 30);
        sViewsWithIds.put(R.id.attachmentOther, 31);
        sViewsWithIds.put(R.id.image_gif, 32);
        sViewsWithIds.put(R.id.videoButton, 33);
        sViewsWithIds.put(R.id.tv_uploadProgress, 34);
        sViewsWithIds.put(R.id.normalProgress, 35);
        sViewsWithIds.put(R.id.progressBar, 36);
        sViewsWithIds.put(R.id.upload_retry_attachment, 37);
        // txtMsg takes slot 39, the highest index, which is why the array is created with 40
        // entries.
        sViewsWithIds.put(R.id.textview_layout, 38);
        sViewsWithIds.put(R.id.txtMsg, 39);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Child bindings for the included layouts in slots 8 to 14; each stays null when its slot is
     * empty, and none is reachable outside this class.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.AttachmentAlbumItemBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding mboundView41;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView6;

    public ItemMineAttachmentAlbumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array must be filled before the private constructor can call super with its entries,
        // so mapBindings runs inside the this(...) call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private ItemMineAttachmentAlbumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because nothing is observed. The arguments must follow
        // the superclass parameter order; for example bindings[30], the view with id attachment,
        // comes first and bindings[4] second.
        super(bindingComponent, root, 0
            , (ImageView) bindings[30]
            , (android.widget.RelativeLayout) bindings[4]
            , (ImageView) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[32]
            , bindings[7] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((View) bindings[7]) : null
            , (ImageView) bindings[17]
            , (ImageView) bindings[19]
            , (ImageView) bindings[29]
            , (ImageView) bindings[27]
            , (ImageView) bindings[25]
            , (ImageView) bindings[28]
            , (ImageView) bindings[26]
            , (LinearLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (LinearLayout) bindings[22]
            , (TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.ProgressBar) bindings[35]
            , (android.widget.ProgressBar) bindings[36]
            , (LinearLayout) bindings[3]
            , (View) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (TextView) bindings[24]
            , (TextView) bindings[34]
            , (TextView) bindings[21]
            , (TextView) bindings[39]
            , (ImageView) bindings[37]
            , (android.widget.ImageView) bindings[33]
            , (RelativeLayout) bindings[16]
            );
        // Together with the later setTag calls, resets the tag of every view in slots 0 to 6 once
        // its slot has been read; views found by id are left alone.
        this.attachmentHolder.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.docAttachment.setTag(null);
        this.lytStatusContainer.setTag(null);
        // Slot 0 is the root RelativeLayout, kept only privately.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each included child binding is created only if its slot holds a view; otherwise the
        // field stays null, as its annotation allows.
        this.mboundView1 = bindings[8] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((View) bindings[8]) : null;
        this.mboundView2 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((View) bindings[9]) : null;
        this.mboundView3 = bindings[10] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((View) bindings[10]) : null;
        this.mboundView4 = bindings[11] != null ? com.torviro.troopmessenger.databinding.AttachmentAlbumItemBinding.bind((View) bindings[11]) : null;
        this.mboundView41 = bindings[12] != null ? com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding.bind((View) bindings[12]) : null;
        this.mboundView5 = bindings[13] != null ? com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding.bind((View) bindings[13]) : null;
        this.mboundView6 = bindings[14] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((View) bindings[14]) : null;
        this.replyItem.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind, so the binding starts with
        // pending work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards every read and write of mDirtyFlags, so this write cannot
        // interleave with hasPendingBindings or executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it asks the framework to run executeBindings later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag starts with all bits set and invalidateAll sets it to 1, so it stays
            // non-zero until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and ignores the value, returning true in every case.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported and nothing is marked
        // dirty from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the dirty flag; no view is touched, and hasPendingBindings returns false
        // until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
