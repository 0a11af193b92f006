/*
 * Concrete binding for item_chat_others_text with the same id table, slot count and constructor
 * wiring as ItemChatOthersTextBindingImpl above, so it fills ItemChatOthersTextBinding's fields
 * identically. mapBindings gathers 35 view slots, sViewsWithIds places views that have ids, and
 * the remaining slots are filled from tags and then have those tags cleared or are wrapped as
 * included bindings. No variables or observable fields exist, so invalidateAll marks the binding
 * dirty and requests a rebind, and executeBindings merely resets the flag to zero.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemChatOthersTextBindingSw600dpImpl extends ItemChatOthersTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot lookup; for example R.id.messageSentBy goes to slot 23, which the constructor
        // passes as messageSentBy. Indices 0 to 5 and 7 to 11 are absent because those slots are
        // reached through tags rather than ids.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.includeLable, 6);
        sViewsWithIds.put(R.id.ivCircleView, 22);
        sViewsWithIds.put(R.id.itemSelectedStatus, 14);
        sViewsWithIds.put(R.id.image_holder, 16);
        sViewsWithIds.put(R.id.itemLeftHolder, 15);
        sViewsWithIds.put(R.id.noUserPic, 17);
        sViewsWithIds.put(R.id.userPic, 18);
        sViewsWithIds.put(R.id.ivOrangeMemberView, 19);
        sViewsWithIds.put(R.id.selection, 20);
        sViewsWithIds.put(R.id.tv_userDesignation, 24);
        sViewsWithIds.put(R.id.llOthersView, 26);
        sViewsWithIds.put(R.id.tvEditMessage, 27);
        sViewsWithIds.put(R.id.ivForwad, 28);
        sViewsWithIds.put(R.id.ivTrumpet, 29);
        sViewsWithIds.put(R.id.ivForkout, 30);
        sViewsWithIds.put(R.id.ivPin, 31);
        sViewsWithIds.put(R.id.ivFlag, 32);
        sViewsWithIds.put(R.id.message_sent_view, 21);
        sViewsWithIds.put(R.id.textview_layout, 33);
        sViewsWithIds.put(R.id.spaceView, 12);
        sViewsWithIds.put(R.id.txtMsg, 34);
        sViewsWithIds.put(R.id.view_item, 13);
        sViewsWithIds.put(R.id.messageContainer, 25);
        sViewsWithIds.put(R.id.messageSentBy, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The included sub-layouts in slots 7 to 11. Each stays null if mapBindings left its slot
     * empty.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.MetapopupItemBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView5;

    /**
     * Starting at -1 sets every bit, so hasPendingBindings is true from construction on.
     */
    private long mDirtyFlags = -1L;

    public ItemChatOthersTextBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot array size 35, covering indices 0 through 34.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersTextBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions must line up with the parent constructor's parameter list. A slot moved here
        // without matching that list would place the view in the wrong field or fail its cast. For
        // example, slot 22 from R.id.ivCircleView becomes ivCircleView.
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
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[20]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        // Clears the tags on the views that mapBindings found by tag: slots 1, 5 and 4 here, and
        // 0, 2 and 3 below.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each included view goes through its own bind. A required child missing inside it makes
        // that bind throw, as in ItemChatTimeStatusMineBinding for slot 10.
        this.mboundView1 = bindings[7] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = bindings[8] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = bindings[9] != null ? com.torviro.troopmessenger.databinding.MetapopupItemBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView4 = bindings[10] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = bindings[11] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        this.youtubeWebview.setTag(null);
        // Stores this binding on the root so it can be looked up again from that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        // Called outside the synchronized block, so the lock is held only for the flag write.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variable id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The whole rebind is resetting the flags, since no expressions are bound.
            mDirtyFlags = 0;
        }
    }
}
