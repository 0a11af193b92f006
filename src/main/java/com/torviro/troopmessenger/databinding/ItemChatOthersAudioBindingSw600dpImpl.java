/*
 * Concrete binding for item_chat_others_audio that resolves every view of an inflated tree into
 * the fields declared by ItemChatOthersAudioBinding. It uses an id table and constructor logic
 * matching ItemChatOthersAudioBindingImpl. Construction calls mapBindings to fill a 36-slot array,
 * casts slots into fields, wraps any included layouts, clears the helper tags, records itself on
 * the root, and finally marks itself dirty. The library then runs executeBindings, which only
 * resets the dirty flag because no variables or observable fields exist. The lock on this instance
 * guards that flag between invalidateAll and the pass that clears it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemChatOthersAudioBindingSw600dpImpl extends ItemChatOthersAudioBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Table from view id to array slot used by mapBindings. It covers slot 6 and slots 12 to
        // 35; slots 0 to 5 and 7 to 11 are absent and get filled apart from this table.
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

    public ItemChatOthersAudioBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array is sized 36 because txtMsg takes slot 35, the last one. A view that isn't
        // found leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersAudioBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of tracked observable fields is 0 here. Slots are not in parameter order: for
        // example replyItem reads slot 2 and lytStatusContainer slot 4. The header include in slot
        // 6 becomes an ItemChatHeaderBinding only when that slot holds a view, otherwise null.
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
        // Each of slots 0 to 5 lacks an id entry in the table. Once mapping is done their tags are
        // set to null, leaving setTag usable by other code.
        this.clAudioMessageView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Included layout roots sit in slots 7 to 11. Each one found is wrapped in its own binding
        // type; a null slot leaves the field null.
        this.mboundView1 = (bindings[7] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView2 = (bindings[8] != null) ? com.torviro.troopmessenger.databinding.ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView3 = (bindings[9] != null) ? com.torviro.troopmessenger.databinding.ItemAudioFileBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView4 = (bindings[10] != null) ? com.torviro.troopmessenger.databinding.ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView5 = (bindings[11] != null) ? com.torviro.troopmessenger.databinding.ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        // Lets the library find this binding again from the root view.
        setRootTag(root);
        // Placed after all assignments so the first scheduled pass runs on a fully built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used in this class, and hasPendingBindings checks for nonzero, so
                // a plain assignment of 1 suffices.
                mDirtyFlags = 0x1L;
        }
        // Made after releasing the lock. The scheduled pass runs later on the UI thread and
        // reaches executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Before the first pass this is true, because the flag begins at all ones and the
            // constructor's invalidateAll sets it to 1.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no value and reports every variable id as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so this callback never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, because no expressions are bound.
        // hasPendingBindings stays false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
