/*
 * Second concrete binding for notify_message_item, wired exactly like
 * NotifyMessageItemBindingImpl: one mapBindings pass fills a 26-slot array, whose slots go to the
 * base constructor by index, and three included layouts become child bindings. Because the same
 * slot feeds the same base-class field in both classes, a view added to or moved in this layout
 * variant must get a matching slot in both classes. With no variables or expressions, rebinding
 * only sets and clears a dirty flag.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class NotifyMessageItemBindingSw600dpImpl extends NotifyMessageItemBinding {

    /**
     * Left null; included layouts are bound one by one in the constructor instead.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot table matching NotifyMessageItemBindingImpl entry for entry. Slots missing
        // here, 0 to 3 and 5 to 7, are located by mapBindings through data binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_lable, 4);
        sViewsWithIds.put(R.id.spaceView, 8);
        sViewsWithIds.put(R.id.view_item, 9);
        sViewsWithIds.put(R.id.itemSelectedStatus, 10);
        sViewsWithIds.put(R.id.itemLeftHolder, 11);
        sViewsWithIds.put(R.id.image_holder, 12);
        sViewsWithIds.put(R.id.noUserPic, 13);
        sViewsWithIds.put(R.id.userPic, 14);
        sViewsWithIds.put(R.id.ivOrangeMemberView, 15);
        sViewsWithIds.put(R.id.selection, 16);
        sViewsWithIds.put(R.id.message_sent_view, 17);
        sViewsWithIds.put(R.id.ivCircleView, 18);
        sViewsWithIds.put(R.id.messageSentBy, 19);
        sViewsWithIds.put(R.id.tv_userDesignation, 20);
        sViewsWithIds.put(R.id.messageContainer, 21);
        sViewsWithIds.put(R.id.llOthersView, 22);
        sViewsWithIds.put(R.id.tvEditMessage, 23);
        sViewsWithIds.put(R.id.textview_layout, 24);
        sViewsWithIds.put(R.id.txtMsg, 25);
    }

    /**
     * All bits set at creation, so hasPendingBindings is true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    /**
     * Root view of the row, slot 0, whose tag is cleared in the constructor.
     */
    private final RelativeLayout mboundView0;
    /**
     * Bindings for the includes in slots 5 to 7; null when the slot held no view.
     */
    private final UnreadMessageViewLayoutBinding mboundView1;
    private final ItemChatTimeStatusMineBinding mboundView2;
    private final ItemForwardForkoutMineViewBinding mboundView3;

    public NotifyMessageItemBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs 26 entries because slots run from 0 up to 25, the txtMsg slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private NotifyMessageItemBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[12]
            , (bindings[4] != null) ? ItemChatHeaderBinding.bind((android.view.View) bindings[4]) : null
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[9]
            );
        // Tags on slots 0 to 3 served only to locate those views during mapping and are removed
        // afterwards.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (bindings[5] != null) ? UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[5]) : null;
        this.mboundView2 = (bindings[6] != null) ? ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[6]) : null;
        this.mboundView3 = (bindings[7] != null) ? ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[7]) : null;
        // Attaches this binding to the root, so it can later be fetched again from that view.
        setRootTag(root);
        // Requests the first pass of executeBindings, which here only resets the dirty flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized with hasPendingBindings and executeBindings so flag writes and reads do not
        // interleave.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id is reported as set and the value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a rebind only resets the flag and leaves the
        // views untouched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
