/*
 * Concrete binding for notify_message_item that maps the inflated row onto the fields of
 * NotifyMessageItemBinding. The constructor has mapBindings walk the view tree once into a 26-slot
 * array, passes slots to the base constructor by index and binds the included layouts into child
 * bindings. The layout declares no variables or expressions, so the dirty-flag methods only track
 * whether a rebind was requested, and executeBindings only clears that flag.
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

public class NotifyMessageItemBindingImpl extends NotifyMessageItemBinding {

    /**
     * Null because the included layouts are bound in the constructor by calling each child
     * binding's bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 3 and 5 to 7 are absent
        // because mapBindings fills those from the views' data binding tags instead of their ids.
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
     * Starts with all bits set, so the binding counts as pending from the moment it exists;
     * invalidateAll narrows it to 0x1 and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;
    /**
     * The row's root view in slot 0, kept so its tag can be cleared after mapping.
     */
    private final RelativeLayout mboundView0;
    /**
     * Child bindings for the included layouts in slots 5, 6 and 7; each stays null when its slot
     * holds no view.
     */
    private final UnreadMessageViewLayoutBinding mboundView1;
    private final ItemChatTimeStatusMineBinding mboundView2;
    private final ItemForwardForkoutMineViewBinding mboundView3;

    public NotifyMessageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the array length: the highest slot used is 25 for txtMsg, so indexes 0 to 25 are
        // needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private NotifyMessageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Slots 0 to 3 were found through their tags, so those tags are cleared once mapping is
        // done.
        this.clHeader.setTag(null);
        this.clReadRespondView.setTag(null);
        this.lytStatusContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (bindings[5] != null) ? UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[5]) : null;
        this.mboundView2 = (bindings[6] != null) ? ItemChatTimeStatusMineBinding.bind((android.view.View) bindings[6]) : null;
        this.mboundView3 = (bindings[7] != null) ? ItemForwardForkoutMineViewBinding.bind((android.view.View) bindings[7]) : null;
        // Stores this binding on the root view, so a later lookup of the binding for the same view
        // can find it.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock pairs with the ones in hasPendingBindings and executeBindings, so the flag is
        // never read part-way through an update.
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
        // No variables are declared, so the value is dropped and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no observed fields, so no field change can
        // request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from data, so executing only clears the flag, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
