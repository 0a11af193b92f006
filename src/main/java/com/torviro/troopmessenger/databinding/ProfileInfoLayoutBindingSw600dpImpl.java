/*
 * Binds the Sw600dp variant of the profile info layout to the typed view fields declared by
 * ProfileInfoLayoutBinding. The static table gives each view ID a slot in an array of 50. The
 * public constructor has mapBindings walk the inflated tree and fill that array, and the private
 * constructor casts each slot into the superclass field at the matching parameter position. The
 * layout has no variables or observed fields, so the dirty-flag cycle has little to do:
 * construction marks the binding dirty and requests a rebind, and executeBindings clears the flag
 * without touching any view.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ProfileInfoLayoutBindingSw600dpImpl extends ProfileInfoLayoutBinding  {

    /**
     * Null because the layout pulls in no included layouts, so mapBindings has no nested bindings
     * to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view ID to its index in the bindings array; the index, not the insertion order,
     * decides which superclass field receives the view. Slot 0 is left out here because the
     * constructor reads the root NestedScrollView from it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // For example, R.id.user_change_status gets slot 1, and the private constructor later
        // casts bindings[1] to a LinearLayout for the superclass.
        sViewsWithIds.put(R.id.user_change_status, 1);
        sViewsWithIds.put(R.id.status_image, 2);
        sViewsWithIds.put(R.id.user_status, 3);
        sViewsWithIds.put(R.id.user_profile_pic, 4);
        sViewsWithIds.put(R.id.rlProfile, 5);
        sViewsWithIds.put(R.id.edit_pic, 6);
        sViewsWithIds.put(R.id.llName, 7);
        sViewsWithIds.put(R.id.edit_name, 8);
        sViewsWithIds.put(R.id.constraintLayout, 9);
        sViewsWithIds.put(R.id.copy_image, 10);
        sViewsWithIds.put(R.id.call_image, 11);
        sViewsWithIds.put(R.id.video_call_image, 12);
        sViewsWithIds.put(R.id.tvPersonalDetails, 13);
        sViewsWithIds.put(R.id.tvName, 14);
        sViewsWithIds.put(R.id.tvEmail, 15);
        sViewsWithIds.put(R.id.linearEmail, 16);
        sViewsWithIds.put(R.id.editMailId, 17);
        sViewsWithIds.put(R.id.tvMail, 18);
        sViewsWithIds.put(R.id.email_copy_image, 19);
        sViewsWithIds.put(R.id.profile_position, 20);
        sViewsWithIds.put(R.id.linearName, 21);
        sViewsWithIds.put(R.id.tvMobile, 22);
        sViewsWithIds.put(R.id.editMobileNumber, 23);
        sViewsWithIds.put(R.id.profile_role, 24);
        sViewsWithIds.put(R.id.company_copy_image, 25);
        sViewsWithIds.put(R.id.companyIcon, 26);
        sViewsWithIds.put(R.id.userCompany, 27);
        sViewsWithIds.put(R.id.userLocation, 28);
        sViewsWithIds.put(R.id.tvBusinessDetails, 29);
        sViewsWithIds.put(R.id.linearMobile, 30);
        sViewsWithIds.put(R.id.mobileIcon, 31);
        sViewsWithIds.put(R.id.editPosition, 32);
        sViewsWithIds.put(R.id.email_icon, 33);
        sViewsWithIds.put(R.id.businessEmail, 34);
        sViewsWithIds.put(R.id.linearBusinessEmail, 35);
        sViewsWithIds.put(R.id.tvCompany, 36);
        sViewsWithIds.put(R.id.businessCompanyULine, 37);
        sViewsWithIds.put(R.id.linearPosition, 38);
        sViewsWithIds.put(R.id.tvLocation, 39);
        sViewsWithIds.put(R.id.businessLocationULine, 40);
        sViewsWithIds.put(R.id.linearLocation, 41);
        sViewsWithIds.put(R.id.linearCompany, 42);
        sViewsWithIds.put(R.id.favcaht, 43);
        sViewsWithIds.put(R.id.imgFavcaht, 44);
        sViewsWithIds.put(R.id.llLocation, 45);
        sViewsWithIds.put(R.id.muted_image, 46);
        sViewsWithIds.put(R.id.mutecaht, 47);
        sViewsWithIds.put(R.id.rl_pinMuteStatus, 48);
        sViewsWithIds.put(R.id.switchMutedStatus, 49);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor
     * calls invalidateAll; afterwards only the value 0x1 or 0 is ever stored.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ProfileInfoLayoutBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 50 covers the root in slot 0 plus slots 1 to 49 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private ProfileInfoLayoutBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, which matches onFieldChange observing nothing. Each cast
        // argument must sit in the same position as the superclass parameter it fills; moving a
        // slot either fails the cast at runtime or hands a view to the wrong field.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[43]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[47]
            , (android.widget.ImageView) bindings[46]
            , (androidx.appcompat.widget.SwitchCompat) bindings[49]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Drops the plain tag left on the root after mapping; setRootTag next attaches this
        // binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass, which binds nothing but
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock pairs with the ones in hasPendingBindings and executeBindings, because a write
        // to a long field is not guaranteed to be atomic without it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings next runs, since no other code sets the
            // flags.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
