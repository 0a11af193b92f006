/*
 * Concrete binding for the audio chat row. It locates every view of an inflated
 * item_chat_others_audio tree in one pass, fills the fields declared by
 * ItemChatOthersAudioBinding, and keeps a dirty flag for the library's rebind cycle. The public
 * constructor runs mapBindings with the static id table to build a 36-slot array. The private
 * constructor then casts each slot to its field and wraps included layouts in their own bindings.
 * Finally invalidateAll marks the binding dirty and requestRebind schedules executeBindings, which
 * clears the flag; no variables or observable fields are bound, so that pass updates no views.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemChatOthersAudioBindingImpl extends ItemChatOthersAudioBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array. Slot 6 and slots 12 to 35 are filled
        // by id, while slots 0 to 5 and 7 to 11 have no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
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
        sViewsWithIds.put(R.id.llContentView, 33);
        sViewsWithIds.put(R.id.textview_layout, 34);
        sViewsWithIds.put(R.id.txtMsg, 35);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding mboundView2;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemAudioFileBinding mboundView3;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding mboundView4;
    @Nullable
    private final com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding mboundView5;

    public ItemChatOthersAudioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 is the array length: the highest slot used, 35 for txtMsg, plus one. Any slot stays
        // null when mapBindings finds no matching view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersAudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, then hands each slot to its field. Slot order differs
        // from parameter order: clHeader comes from slot 1 and clAudioMessageView from slot 3.
        // Slot 6 is wrapped by ItemChatHeaderBinding.bind only when present, which is why
        // includeLable is nullable.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[16]
            , (bindings[6] != null) ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[20]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[13]
            );
        // Slots 0 to 5 are the views with no id entry in the table. Their tags are cleared here
        // after mapping, so View.setTag is left free for other code.
        this.clAudioMessageView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 7 to 11 hold roots of included layouts. Each present one is wrapped in its own
        // binding; a missing one leaves its field null.
        this.mboundView1 = (bindings[7] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemAudioFileBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView4 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        // Records this binding on the root view so the library can look it up again from the root.
        setRootTag(root);
        // Runs last, after every field is assigned, so the scheduled pass never sees a half-built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this class sets. Any nonzero value counts as pending, so
                // assigning 1 is enough.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock so scheduling doesn't hold this monitor. The pass itself runs
        // later on the UI thread and ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings: the flag starts at all ones
            // and invalidateAll sets it to 1.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing, and every variable id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so this path never requests a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, since nothing is bound to these views. After this,
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
