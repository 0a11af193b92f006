/*
 * Connects an inflated chat row to the fields of ItemChatMineTextBinding. mapBindings walks the
 * tree into a 30-slot array, putting each id listed in sViewsWithIds at its fixed index. The
 * private constructor casts the slots into the superclass fields, binds the includes found at
 * slots 6 to 11, clears the containers' tags and registers the binding on the root view.
 * mDirtyFlags, guarded by synchronized(this), records whether a rebind is pending: invalidateAll
 * sets it to 1 and requests a rebind, executeBindings clears it and hasPendingBindings tests it.
 * With no variables and no observable fields, a rebind changes nothing in the views.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemChatMineTextBindingImpl extends ItemChatMineTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Assigns each listed view id an index in the bindings array; the private constructor reads
     * the same indices, so both places must change together.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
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
        // Slot 27 goes to the superclass as clMessageViewBox, second in its parameter list.
        sViewsWithIds.put(R.id.clMessageViewBox, 27);
        sViewsWithIds.put(R.id.textview_layout, 28);
        // Index 29 is the largest, which is why mapBindings is asked for 30 slots.
        sViewsWithIds.put(R.id.txtMsg, 29);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding unreadMessageView;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding forwardForkoutView;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding replyView;
    @Nullable
    private final com.torviro.troopmessenger.databinding.MetapopupItemBinding metaPopupView;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding timeStatusView;

    public ItemChatMineTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the tree under root into slots 0 to 29 and passes the array on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 0 to 5 must hold views because each gets setTag(null) below; a missing one throws
     * NullPointerException, and a view of another class at any slot throws ClassCastException.
     */
    private ItemChatMineTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, as nothing observable is tracked; views follow the superclass
        // parameter order, so slot 27 comes second and slot 3 arrives as a ConstraintLayout for
        // replyItem.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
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
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[29]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Once captured, the tagged containers and the root have their tags cleared.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // An include is bound only if its slot holds a view; otherwise the field stays null.
        this.unreadMessageView = (bindings[7] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.forwardForkoutView = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[8]) : null;
        this.replyView = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.metaPopupView = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.MetapopupItemBinding.bind((android.view.View) bindings[10]) : null;
        this.timeStatusView = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        this.youtubeWebview.setTag(null);
        // Stores this binding on root so it can be retrieved from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with 1, the only bit used, marking a rebind
                // as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is reported as set and the value is dropped, as this layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Only marks the bindings as done; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
