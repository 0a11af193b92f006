/*
 * Concrete binding for item_call_view. It locates its views once, through
 * ViewDataBinding.mapBindings, and hands them to ItemCallViewBinding's constructor by slot index.
 * It declares no binding variables or observable fields, so a rebind pass only clears a dirty flag
 * and changes nothing on screen. Constructor order matters: views are fetched and cast, their
 * lookup tags cleared, the root tag set, and only then is the first rebind requested.
 */
package com.torviro.troopmessenger.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviro.troopmessenger.R;

public class ItemCallViewBindingImpl extends ItemCallViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to slots in the bindings array. Slots 0, 1 and 3 have no entry here; the
     * constructor reads them as the root LinearLayout, the header ConstraintLayout and an included
     * unread-message layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_lable, 2);
        sViewsWithIds.put(R.id.call_text_views, 4);
        sViewsWithIds.put(R.id.calling_time_text, 5);
        sViewsWithIds.put(R.id.call_duration, 6);
        sViewsWithIds.put(R.id.llLiveText, 7);
        sViewsWithIds.put(R.id.tvItsLive, 8);
        sViewsWithIds.put(R.id.tvJoinButton, 9);
    }
    // views
    @Nullable
    private final com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding mboundView1;

    public ItemCallViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, indices 0 through 9, cover the highest index used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemCallViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, since nothing is observed. Each cast reads the slot
        // mapped above, e.g. slot 6 for call_duration. Slots 2 and 3 are bound as nested bindings
        // only when present, so includeLable and mboundView1 can be null.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (bindings[2] != null) ? com.torviro.troopmessenger.databinding.ItemChatHeaderBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the tag that mapBindings used to place this view in its slot.
        this.clHeader.setTag(null);
        this.mboundView1 = (bindings[3] != null) ? com.torviro.troopmessenger.databinding.UnreadMessageViewLayoutBinding.bind((android.view.View) bindings[3]) : null;
        this.videoCallLayout.setTag(null);
        // Marks the root as bound, so later lookups on that view can find this instance.
        setRootTag(root);
        // Requests the first executeBindings pass once every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, the single flag this binding uses. Any nonzero value means a
                // rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same monitor that invalidateAll and executeBindings use when they write
        // mDirtyFlags.
        synchronized(this) {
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

    /**
     * No observable fields are registered, so no field change ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
