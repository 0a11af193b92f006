/*
 * Binds the same chat item view tree as ItemChatMineAttachmentBindingImpl, with identical slot
 * numbers, casts and include handling, into the same ItemChatMineAttachmentBinding fields.
 * mapBindings fills 42 slots from ids and tags, and the private constructor unpacks them into
 * typed views and include bindings. mDirtyFlags alone tracks pending work: it is set on
 * construction and by invalidateAll, and cleared by executeBindings. Any change to the slot table
 * here must match the constructor's indexes, or views land in the wrong fields.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemChatMineAttachmentBindingSw600dpImpl extends ItemChatMineAttachmentBinding {

    /**
     * With no include table, the include roots in slots 8 to 13 come only from tagged views, since
     * none of them appears in the id table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a view id with the array index the constructor reads. Two ids mapped to
        // one index would leave the first view unreachable.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot layout: 0 to 6 are the views whose tags are cleared below, 7 is the header include,
        // 8 to 13 are the other includes, and 14 to 41 are plain views with ids.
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
        // txtMsg at 41 is the highest index, which is why the constructor asks mapBindings for 42
        // slots.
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
     * Scans root with the id table and forwards the resulting array. Views absent from root leave
     * their slots null.
     */
    public ItemChatMineAttachmentBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    /**
     * The casts assume each slot holds the view class the superclass expects. A mismatch throws
     * ClassCastException while the binding is being built.
     */
    private ItemChatMineAttachmentBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are declared. Argument order is the superclass parameter order,
        // so slot numbers jump around, for example 30, 29 and 31 first.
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
        // These resets must follow super, which is where clDownload and the other fields are
        // assigned. They clear the tags used to find the views.
        this.clDownload.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.docAttachment.setTag(null);
        this.lytStatusContainer.setTag(null);
        // Slot 0 is the root RelativeLayout. Its tag is reset like the other tagged views.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each include in slots 8 to 13 is bound only when present and is null otherwise, despite
        // being final.
        this.mboundView1 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView2 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView3 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView4 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemDownloadAttachmnetBinding.bind((android.view.View) bindings[11]) : null;
        this.mboundView5 = (bindings[12] != null) ? com.torviro.troopmessenger.databinding.ItemChatDocAttachmentBinding.bind((android.view.View) bindings[12]) : null;
        this.mboundView6 = (bindings[13] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[13]) : null;
        this.replyItem.setTag(null);
        // Ties this binding to root so a later bind lookup on that view returns it.
        setRootTag(root);
        // Leaves the binding flagged as dirty with a rebind requested, so hasPendingBindings is
        // true until the first executeBindings.
        invalidateAll();
    }

    /**
     * Sets the single flag bit 1, replacing the all-ones initial value, and asks for a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever any flag bit is set, read under the same lock that writes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Takes any variable id without storing it and reports success for every call.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    /**
     * Never sees a registered field, since the count passed to super is zero, and always returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Clears mDirtyFlags and sets no view properties, so calling it only ends the pending state.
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
