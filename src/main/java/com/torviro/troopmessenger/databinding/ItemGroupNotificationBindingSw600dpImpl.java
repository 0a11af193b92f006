/*
 * A second concrete binding for the same abstract ItemGroupNotificationBinding, with the same
 * five-slot view map and the same lifecycle as ItemGroupNotificationBindingImpl. The constructor
 * maps views, fills the base fields, binds both included layouts, drops the mapping tags and
 * requests a first rebind. Because nothing is bound to variables or observable fields, the only
 * state is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ItemGroupNotificationBindingSw600dpImpl extends ItemGroupNotificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // IDs give slots 2 and 4; tags give slots 0 (root), 1 (header container) and 3 (second
        // include). The total is the 5 passed to mapBindings.
        sViewsWithIds.put(R.id.include_lable, 2);
        sViewsWithIds.put(R.id.chatGroupNotificationLable, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;

    public ItemGroupNotificationBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array from mapBindings feeds the private constructor, which casts each slot to its
        // expected type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemGroupNotificationBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (bindings[2] != null) ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[2]) : null
            );
        // After mapping, the header and root tags are set to null, since the views are now held
        // directly.
        this.clHeader.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The second included layout is bound only if slot 3 held a view; otherwise the field
        // stays null.
        this.mboundView1 = (bindings[3] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[3]) : null;
        setRootTag(root);
        // Without this call no rebind would be scheduled and hasPendingBindings would depend on
        // the initial all-ones value alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes to mDirtyFlags happen under the instance lock, so this set and the clear in
        // executeBindings cannot interleave.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag value counts as pending, from 0x1 up to the all-ones starting
            // value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any variableId and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, there is nothing to observe, so no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass, since no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    /**
     * All ones until the constructor body runs invalidateAll and sets it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
