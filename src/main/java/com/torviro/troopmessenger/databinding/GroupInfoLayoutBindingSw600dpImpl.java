/*
 * Binds the sw600dp group_info_layout layout to GroupInfoLayoutBinding. mapBindings collects four
 * slots: the LinearLayout root at 0 and the views with ids group_change_muted, noUserPic and
 * userPic at 1 to 3. The private constructor hands slots 1 to 3 to the base class, keeps the root,
 * clears its tag and schedules a pass. mDirtyFlags is the only mutable state, and it is always
 * touched under the instance lock.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Binding for the sw600dp group_info_layout layout. It declares no variables and no observable
 * fields, so a binding pass only clears the dirty flag.
 */
public class GroupInfoLayoutBindingSw600dpImpl extends GroupInfoLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slot 0 is the root, found by its tag.
        sViewsWithIds = new SparseIntArray();
        // The slot numbers fix which constructor argument each view becomes: 1 a LinearLayout, 2 a
        // TextView, 3 an ImageView.
        sViewsWithIds.put(R.id.group_change_muted, 1);
        sViewsWithIds.put(R.id.noUserPic, 2);
        sViewsWithIds.put(R.id.userPic, 3);
    }

    /**
     * Every bit set at first; the constructor's invalidateAll call replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GroupInfoLayoutBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 covers the root and the three mapped ids; a slot for a missing id stays
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GroupInfoLayoutBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects, so a layout whose view at
        // one of these ids has another class fails here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag served only to locate the root during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Locked so the write is ordered with the read in hasPendingBindings and the clear
                // in executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Nonzero, including the starting -1, means a pass is still owed.
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any id as set without storing the value, as the layout declares none.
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
            // Resetting the flag is the whole pass; no view is updated.
            mDirtyFlags = 0;
        }
    }
}
