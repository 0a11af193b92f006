/*
 * Binds the inflated view tree of a message row to fixed slots and hands those views to the parent
 * binding class, which holds them as named fields. The public constructor calls mapBindings to
 * fill a 38-slot array: from the views' binding tags, and from the id-to-slot table built in the
 * static block. The private constructor then casts each slot and wraps the included sub-layouts.
 * It clears the lookup tags, registers itself on the root and queues a first pass. Only a single
 * dirty flag is kept, and executeBindings merely clears it, so the views are filled by outside
 * code through the exposed fields.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

/**
 * Concrete binding whose slot numbering must agree with the parent's constructor parameter order:
 * each argument is read from one fixed index of the bindings array.
 */
public class ItemOtherCcMeetingScheduleBindingImpl extends ItemOtherCcMeetingScheduleBinding {

    /**
     * Left null, so mapBindings gets no per-include layout data; included roots are found by their
     * binding tags like any other tagged view and wrapped in the constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot; mapBindings puts any view carrying one of these ids into
        // that index. Slots 0–6 and 8–13 are not listed here because those views are found through
        // their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_lable, 7);
        sViewsWithIds.put(R.id.spaceView, 14);
        sViewsWithIds.put(R.id.view_item, 15);
        sViewsWithIds.put(R.id.itemSelectedStatus, 16);
        sViewsWithIds.put(R.id.itemLeftHolder, 17);
        sViewsWithIds.put(R.id.image_holder, 18);
        sViewsWithIds.put(R.id.noUserPic, 19);
        sViewsWithIds.put(R.id.userPic, 20);
        // This entry maps the orange member view. It must equal that view's id in the
        // inflated layout, or slot 21 stays null.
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
        sViewsWithIds.put(R.id.textview_layout, 35);
        sViewsWithIds.put(R.id.ivRecallImag, 36);
        sViewsWithIds.put(R.id.txtMsg, 37);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Wraps the included layout found in slot 8; stays null when that slot is empty. Slots 9 to 13
     * follow the same rule for the next five fields.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.CcScheduleItemBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.CcBottmViewBinding mboundView5;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView6;

    public ItemOtherCcMeetingScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the array size: the highest slot used, 37 for txtMsg, plus one. A slot above 37
        // would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ItemOtherCcMeetingScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are registered, which is why onFieldChange
        // has nothing to handle. Slot 7 is the only argument wrapped in a binding,
        // ItemChatHeaderBinding, and only when mapBindings found that view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[18]
            , bindings[7] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[7]) : null
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[15]
            );
        // Clears the binding tags that mapBindings used to find these views, so only the root
        // keeps a tag and it can hold this binding.
        this.ccBottomView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = bindings[8] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView2 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView3 = bindings[10] != null ? com.torviro.troopmessenger.databinding.CcScheduleItemBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView4 = bindings[11] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[11]) : null;
        this.mboundView5 = bindings[12] != null ? com.torviro.troopmessenger.databinding.CcBottmViewBinding.bind((android.view.View) bindings[12]) : null;
        this.mboundView6 = bindings[13] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[13]) : null;
        this.replyItem.setTag(null);
        this.rlCcView.setTag(null);
        // Stores this binding on the root view, so a later lookup from the same view returns this
        // instance instead of mapping the tree again.
        setRootTag(root);
        // Must run last, after every field is assigned, because it can lead to executeBindings on
        // the finished object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because executeBindings has nothing to update selectively;
                // this replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        // Queues executePendingBindings for a later frame rather than running it now, so repeated
        // invalidations in one frame cost one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variableId or value, so callers get no signal
        // about unknown ids.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields no change can arrive, and returning false never marks the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the same lock as invalidateAll, so hasPendingBindings turns
        // false; no view is changed here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
