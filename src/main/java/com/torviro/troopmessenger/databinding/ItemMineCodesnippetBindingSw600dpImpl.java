/*
 * Binds the item_mine_codesnippet row with the same slot table, fields and behavior as
 * ItemMineCodesnippetBindingImpl. The id table places views in a 33-entry array filled by
 * mapBindings. The private constructor hands those slots to the abstract base in field order and
 * binds four nested layouts it keeps to itself. There are no variables or observed fields, so
 * invalidateAll only sets a flag and requests a rebind, and executeBindings only resets that flag
 * to zero. Any edit to the view slots must be made here and in ItemMineCodesnippetBindingImpl
 * alike, or the two would hand different views to the same fields.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMineCodesnippetBindingSw600dpImpl extends ItemMineCodesnippetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slot 5 and slots 10 to 32 are located by id. Slots 0 to 4 and 6 to 9 are absent
        // from this table, and mapBindings picks them up from binding tags on the views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.include_lable, 5);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.spaceView, 10);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.view_item, 11);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.itemSelectedStatus, 12);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.message_sent_view, 13);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivCircleView, 14);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.messageSentBy, 15);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.tv_userDesignation, 16);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.messageContainer, 17);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.llOthersView, 18);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.tvEditMessage, 19);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivForwad, 20);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivTrumpet, 21);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivForkout, 22);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivPin, 23);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivFlag, 24);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.rlCodeView, 25);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.tvFileTitle, 26);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.tvFileExtention, 27);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.cvCodeView, 28);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.tvTapMore, 29);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.textview_layout, 30);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.ivRecallImag, 31);
        sViewsWithIds.put(com.torviro.troopmessenger.R.id.txtMsg, 32);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * These private nested bindings take slots 6 to 9. Any of them stays null when mapBindings
     * left its slot empty.
     */
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView4;

    public ItemMineCodesnippetBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 33 covers slots 0 through 32, the highest index used in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ItemMineCodesnippetBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable fields, which matches onFieldChange always returning false.
        // Argument order follows the base fields, not the slots: for example, includeLable is
        // bound from slot 5 and viewItem is taken from slot 11.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.torviro.troopmessenger.syntax.CodeView) bindings[28]
            , bindings[5] != null ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[11]
            );
        // The root and slots 1 to 4 were reached through tags, which are reset to null now that
        // the views are held in fields.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // A nested binding is created only when its view exists in the tree; otherwise the field
        // is left null without any error.
        this.mboundView1 = bindings[6] != null ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[6]) : null;
        this.mboundView2 = bindings[7] != null ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView3 = bindings[8] != null ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView4 = bindings[9] != null ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[9]) : null;
        this.replyItem.setTag(null);
        // After the root tag links this binding to root, invalidateAll queues a first pass that
        // has nothing to write.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag in the mapping below, so setting 0x1 marks the binding
                // as fully dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any flag is set, meaning between invalidateAll and the next
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Without layout variables nothing is stored, and every variableId is accepted by
        // returning true.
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
            // Resetting the flags completes the pass, since no expression reads a variable.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
