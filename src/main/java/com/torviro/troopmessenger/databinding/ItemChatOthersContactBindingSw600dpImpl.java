/*
 * Binds an inflated contact-message row to the fields of ItemChatOthersContactBinding. The public
 * constructor gathers the views into a 36-slot array with mapBindings, and the private one hands
 * those slots to the base type and wraps five of them in nested bindings. The object carries no
 * variables, so the dirty-flag methods are all that a rebind involves. mDirtyFlags is read and
 * written under this object's lock: invalidateAll raises it, hasPendingBindings tests it and
 * executeBindings drops it to zero.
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

public class ItemChatOthersContactBindingSw600dpImpl extends ItemChatOthersContactBinding  {

    /**
     * No include table is used. The nested layouts are bound directly from slots 6 and 7 to 11 in
     * the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry pairs a view id with its array slot. Slots 0 to 5 and 7 to 11 are absent here
        // and are filled by mapBindings without this table.
        sViewsWithIds = new SparseIntArray();
        // Slot 6 is the root of a nested header layout; the constructor wraps it in
        // ItemChatHeaderBinding rather than passing the bare view.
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
        // Slot 35 is the largest index, so mapBindings is asked for 36 slots; adding a higher slot
        // means raising that count too.
        sViewsWithIds.put(R.id.txtMsg, 35);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * These nested bindings are null whenever their slot in the array is empty.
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

    public ItemChatOthersContactBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Computes the slot array once and feeds it through this(...), since the same array is
        // needed both by the super call and by the field assignments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ItemChatOthersContactBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means no observable fields are tracked. Each later argument must sit at the position
        // of the matching base-constructor parameter.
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
        // Resets the tags of these container views to null once the slot array has been built.
        this.clContactView.setTag(null);
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The field number does not follow the slot: mboundView2 reads slot 7, while mboundView9
        // reads slot 9.
        this.mboundView2 = bindings[7] != null ? UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[7]) : null;
        this.mboundView8 = bindings[8] != null ? ItemChatMineReplyBinding.bind((android.view.View) bindings[8]) : null;
        this.mboundView9 = bindings[9] != null ? ItemChatContactSharedBinding.bind((android.view.View) bindings[9]) : null;
        this.mboundView10 = bindings[10] != null ? ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[10]) : null;
        this.mboundView11 = bindings[11] != null ? ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[11]) : null;
        this.replyItem.setTag(null);
        // Stores this binding on the root view, so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // Last step of construction; mDirtyFlags ends at 0x1 and a rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value (-1) with the single bit 0x1, which is still
                // nonzero and so still pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, whether -1 from the initializer or 0x1 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Ignores the passed object and reports true for every variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing the flags is the entire rebind, since no view is written.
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
