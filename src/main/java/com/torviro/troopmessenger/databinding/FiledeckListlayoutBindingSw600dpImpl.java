/*
 * Does the same work as the default list-layout binding, for the layout selected at widths of
 * 600dp and up. It builds the same 14-slot table from ids, so the superclass receives the same
 * view types in the same order. The public constructor maps the tree, and the private one assigns
 * views and wraps three includes. A dirty flag stands in for binding state, and executeBindings
 * resets it without touching any view.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class FiledeckListlayoutBindingSw600dpImpl extends FiledeckListlayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their slots in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids fill slots 5 to 13, and the constructor reads slots 0 to 4 on their own.
        // Adding a view means giving it a new slot and raising the 14 below.
        sViewsWithIds.put(R.id.rvFilesList, 5);
        sViewsWithIds.put(R.id.filter_view, 6);
        sViewsWithIds.put(R.id.ivFilterReset, 7);
        sViewsWithIds.put(R.id.ivFilterClose, 8);
        sViewsWithIds.put(R.id.fabSeach, 9);
        sViewsWithIds.put(R.id.fabAddButton, 10);
        sViewsWithIds.put(R.id.rlnodata, 11);
        sViewsWithIds.put(R.id.ivNodata, 12);
        sViewsWithIds.put(R.id.tvNodata, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private final com.torviro.troopmessenger.databinding.LayoutSearchNewBinding mboundView1;
    private final com.torviro.troopmessenger.databinding.FiledeckFiltersBinding mboundView11;
    private final com.torviro.troopmessenger.databinding.MydecksearchBinding mboundView12;

    public FiledeckListlayoutBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing sIncludes as null means mapBindings gets no include table for this layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FiledeckListlayoutBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order here must match the superclass constructor's parameter order, or the
        // constructor fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[13]
            );
        this.filterSearchViews.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // A null slot leaves the included binding null instead of throwing.
        this.mboundView1 = bindings[2] != null ? com.torviro.troopmessenger.databinding.LayoutSearchNewBinding.bind((android.view.View) bindings[2]) : null;
        this.mboundView11 = bindings[3] != null ? com.torviro.troopmessenger.databinding.FiledeckFiltersBinding.bind((android.view.View) bindings[3]) : null;
        this.mboundView12 = bindings[4] != null ? com.torviro.troopmessenger.databinding.MydecksearchBinding.bind((android.view.View) bindings[4]) : null;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this class uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check is made under the same lock that invalidateAll and executeBindings use
            // when they write the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The class has no observable fields, so it returns false and never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass, because no variables exist to push into
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
