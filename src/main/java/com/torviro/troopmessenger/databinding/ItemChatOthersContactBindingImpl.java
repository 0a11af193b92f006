/*
 * Wires one inflated contact-message row to its binding object. mapBindings walks the view tree
 * into a 36-slot array, and the private constructor casts those slots into the fields of
 * ItemChatOthersContactBinding and into five optional nested bindings. It then marks the binding
 * dirty. The binding holds no variables or expressions, so a rebind only clears mDirtyFlags and
 * writes nothing to any view. mDirtyFlags, read and written under synchronized(this), is the one
 * piece of state the methods share: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings zeroes it.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemChatOthersContactBindingImpl extends ItemChatOthersContactBinding  {

    /**
     * Null because no nested layout is registered in a table. The nested bindings are instead
     * built in the constructor from whatever views land in slots 6 to 11.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slot indices in the bindings array. Slots missing from this table (0 to
        // 5 and 7 to 11) are filled by mapBindings without it.
        sViewsWithIds = new SparseIntArray();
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
        // The highest slot here is 35, which is why the public constructor asks mapBindings for 36
        // slots. A new entry must fit below that count, or the count must grow with it.
        sViewsWithIds.put(R.id.txtMsg, 35);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Each nested binding stays null when mapBindings left its slot empty, so any use of these
     * fields needs a null check.
     */
    @Nullable
    private final UnreadMessageViewLayoutBinding mboundView2;
    @Nullable
    private final ItemChatMineReplyBinding mboundView8;
    @Nullable
    private final ItemChatContactSharedBinding mboundView9;
    @Nullable
    private final ItemChatTimeStatusMineBinding mboundView10;
    @Nullable
    private final ItemForwardForkoutMineViewBinding mboundView11;

    public ItemChatOthersContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 is the count of observable fields, matching onFieldChange never reporting
        // a change. The casts that follow must keep the base constructor's parameter order, or a
        // slot's view lands in the wrong field.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[16]
            , bindings[6] != null ? ItemChatHeaderBinding.bind((android.view.View) bindings[6]) : null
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
        this.clContactView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Field and slot numbers differ for nested bindings. For example, mboundView2 comes from
        // slot 7, while mboundView8 comes from slot 8.
        this.mboundView2 = bindings[7] != null ? UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView8 = bindings[8] != null ? ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView9 = bindings[9] != null ? ItemChatContactSharedBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView10 = bindings[10] != null ? ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView11 = bindings[11] != null ? ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        setRootTag(root);
        // Runs after every field is set. Afterwards mDirtyFlags is 0x1, so hasPendingBindings
        // reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Before this, mDirtyFlags holds its initializer value, all ones (-1 as a long). Narrowing
        // it to 0x1 still leaves it nonzero, so work stays pending.
        synchronized(this) {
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

    /**
     * The object is ignored and nothing is stored; the result is true for any variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With no expressions to evaluate, zeroing the flags is the whole rebind. After it,
     * hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Returns false because zero local fields were registered, so no observed change can trigger a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
