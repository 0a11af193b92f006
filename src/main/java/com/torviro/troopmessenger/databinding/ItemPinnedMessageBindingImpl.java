/*
 * Wraps an inflated item_pinned_message view tree. The constructor walks the tree once through
 * mapBindings, passes the fourteen views that have ids to the ItemPinnedMessageBinding superclass,
 * then marks the binding dirty. invalidateAll, hasPendingBindings and executeBindings all share
 * one dirty-flag word under the instance lock. A rebind request sets that word, and the next
 * binding pass resets it to zero.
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
 * Binding for the default item_pinned_message layout. It declares no variables and no observable
 * fields, so a binding pass only clears the dirty flag.
 */
public class ItemPinnedMessageBindingImpl extends ItemPinnedMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slot 0 is the root, found by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clAttachmentView, 1);
        sViewsWithIds.put(R.id.clDocContactView, 2);
        sViewsWithIds.put(R.id.clLocationView, 3);
        sViewsWithIds.put(R.id.ivAttachmentPreview, 4);
        sViewsWithIds.put(R.id.ivMoreOptions, 5);
        sViewsWithIds.put(R.id.ivPreview, 6);
        sViewsWithIds.put(R.id.ivVideoButton, 7);
        sViewsWithIds.put(R.id.tvAttachmentName, 8);
        sViewsWithIds.put(R.id.tvContactNumber, 9);
        sViewsWithIds.put(R.id.tvFileOrContactName, 10);
        sViewsWithIds.put(R.id.tvLocationAddress, 11);
        sViewsWithIds.put(R.id.tvPinMessage, 12);
        sViewsWithIds.put(R.id.tvPinnedTime, 13);
        sViewsWithIds.put(R.id.tvPinnedUserName, 14);
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows the word to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemPinnedMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the length of the bindings array: the root in slot 0 plus slots 1 to 14 from
        // sViewsWithIds. Adding an id to the map without raising this count would index past the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ItemPinnedMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which is why onFieldChange has nothing
        // to react to. Each cast must match the view type declared in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root was matched by its tag during mapBindings. Clearing that tag removes the layout
        // marker, and setRootTag then links this binding to the root view so it can be found from
        // the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first rebind is requested here, so a freshly built binding always has one pending
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling the pass never runs while this
        // binding's monitor is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero word counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and value without storing anything, so a caller never learns
        // that a variable is unknown.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, a field change can never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to zero under the lock makes hasPendingBindings false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
