/*
 * Binds the default fragment_media layout, whose only mapped view is its LinearLayout root.
 * mapBindings fills a one-slot array, and the constructor keeps slot 0, clears its tag and calls
 * invalidateAll to schedule a first pass. mDirtyFlags is shared by invalidateAll,
 * hasPendingBindings and executeBindings under the instance lock, and a pass binds nothing but
 * resets it.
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
 * Binding for the default fragment_media layout. It declares no variables and no observable
 * fields, so a binding pass only clears the dirty flag.
 */
public class FragmentMediaBindingImpl extends FragmentMediaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root, found by its tag, is the only view the binding maps.
        sViewsWithIds = null;
    }

    /**
     * All bits set until the constructor's invalidateAll call leaves only bit 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentMediaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 1: the array holds just the root, since both the include table and the id map are
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FragmentMediaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, so onFieldChange is never given anything to track.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first scheduled pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the starting -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, yet any id is reported as set.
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
            // Clearing under the lock keeps hasPendingBindings consistent with this pass.
            mDirtyFlags = 0;
        }
    }
}
