/*
 * A second concrete binding for the same user_profile_setting_layout id. It has an identical slot
 * table, view casts and dirty-flag handling to UserProfileSettingLayoutBindingImpl, so either can
 * stand behind the abstract type without callers noticing. Construction runs mapBindings into ten
 * slots, then the private constructor distributes them to the parent's fields and schedules a
 * first rebind.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class UserProfileSettingLayoutBindingSw600dpImpl extends UserProfileSettingLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root, so the nine ids occupy slots 1 to 9 and mapBindings is
        // asked for 10. A view whose id is absent from this table is not kept in a slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlUserDelete, 1);
        sViewsWithIds.put(R.id.rgUserGroup, 2);
        sViewsWithIds.put(R.id.rbAll, 3);
        sViewsWithIds.put(R.id.rbMessages, 4);
        sViewsWithIds.put(R.id.rbFiles, 5);
        sViewsWithIds.put(R.id.tvSubmitOptionUser, 6);
        sViewsWithIds.put(R.id.rlArchive, 7);
        sViewsWithIds.put(R.id.rbArchiveSelf, 8);
        sViewsWithIds.put(R.id.tvArchiveSubmit, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public UserProfileSettingLayoutBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private UserProfileSettingLayoutBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of numeric order to match the parent's parameter list: rbAll is slot
        // 3, rbArchiveSelf slot 8, rbFiles slot 5, and so on down to tvSubmitOptionUser at slot 6.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is reset before setRootTag records this binding on it, so the root
        // carries only the binding's tag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests the initial rebind during construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting exactly 0x1 overwrites the all-ones initial value; any nonzero value
                // here makes hasPendingBindings return true.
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is kept, and true is returned for any variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist here, so a change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The only work done is clearing the flag, which ends the pending state that
            // invalidateAll started.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
