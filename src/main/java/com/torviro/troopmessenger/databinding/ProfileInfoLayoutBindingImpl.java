/*
 * Completes ProfileInfoLayoutBinding for a layout that binds no variables or expressions. A static
 * table maps each view id to a slot in a 50-element array; the public constructor has
 * ViewDataBinding.mapBindings fill that array from the inflated tree, and the private constructor
 * casts the slots into the superclass fields and keeps slot 0 as the NestedScrollView root. The
 * dirty-flag methods share mDirtyFlags under the instance lock: invalidateAll sets it and requests
 * a rebind, hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package com.torviro.troopmessenger.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public class ProfileInfoLayoutBindingImpl extends ProfileInfoLayoutBinding {

  /**
   * Null, so mapBindings is given no included-layout bindings to create.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Keys are view ids and values are slots in the bindings array; slot 0 is absent because
   * mapBindings puts the root there. Slots 1 through 49 cover the 49 view fields one to one.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.user_change_status, 1);
    sViewsWithIds.put(R.id.status_image, 2);
    sViewsWithIds.put(R.id.user_status, 3);
    sViewsWithIds.put(R.id.ivProfieImage, 4);
    sViewsWithIds.put(R.id.rlProfile, 5);
    sViewsWithIds.put(R.id.profilePic, 6);
    sViewsWithIds.put(R.id.userChangeProfilePic, 7);
    sViewsWithIds.put(R.id.tvUserName, 8);
    sViewsWithIds.put(R.id.clCallView, 9);
    sViewsWithIds.put(R.id.ivMessage, 10);
    sViewsWithIds.put(R.id.ivVideoCall, 11);
    sViewsWithIds.put(R.id.ivAudioCall, 12);
    sViewsWithIds.put(R.id.tvPersonalDetails, 13);
    sViewsWithIds.put(R.id.tvName, 14);
    sViewsWithIds.put(R.id.user_name, 15);
    sViewsWithIds.put(R.id.llEmail, 16);
    sViewsWithIds.put(R.id.tvEmail, 17);
    sViewsWithIds.put(R.id.userEmail, 18);
    sViewsWithIds.put(R.id.ivCopyEmail, 19);
    sViewsWithIds.put(R.id.ivEmaiIcon, 20);
    sViewsWithIds.put(R.id.llMobile, 21);
    sViewsWithIds.put(R.id.tvMobile, 22);
    sViewsWithIds.put(R.id.userMobile, 23);
    sViewsWithIds.put(R.id.ivmobileIcon, 24);
    sViewsWithIds.put(R.id.ivCopyMobile, 25);
    sViewsWithIds.put(R.id.companyIcon, 26);
    sViewsWithIds.put(R.id.userCompany, 27);
    sViewsWithIds.put(R.id.userLocation, 28);
    sViewsWithIds.put(R.id.tvBusinessDetails, 29);
    sViewsWithIds.put(R.id.llDesignation, 30);
    sViewsWithIds.put(R.id.mobileIcon, 31);
    sViewsWithIds.put(R.id.tvDesignation, 32);
    sViewsWithIds.put(R.id.businessDesignation, 33);
    sViewsWithIds.put(R.id.businessEmail, 34);
    sViewsWithIds.put(R.id.llCompany, 35);
    sViewsWithIds.put(R.id.tvCompany, 36);
    sViewsWithIds.put(R.id.businessCompany, 37);
    sViewsWithIds.put(R.id.llLocation, 38);
    sViewsWithIds.put(R.id.tvLocation, 39);
    sViewsWithIds.put(R.id.businessLocation, 40);
    sViewsWithIds.put(R.id.user_change_fav, 41);
    sViewsWithIds.put(R.id.llFav, 42);
    sViewsWithIds.put(R.id.favcaht, 43);
    sViewsWithIds.put(R.id.favImage, 44);
    sViewsWithIds.put(R.id.user_change_muted, 45);
    sViewsWithIds.put(R.id.muted_image, 46);
    sViewsWithIds.put(R.id.mutecaht, 47);
    sViewsWithIds.put(R.id.rl_pinMuteStatus, 48);
    // Example: R.id.pinMuteStatus maps to 49, so bindings[49] is cast to SwitchCompat and passed
    // as the pinMuteStatus argument. A new view needs an entry here, a larger array size in
    // mapBindings and a cast at the matching constructor position.
    sViewsWithIds.put(R.id.pinMuteStatus, 49);
  }
  // views
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  public ProfileInfoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 50 is one more than the highest slot, 49, so every index read by the private
    // constructor exists.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
  }
  private ProfileInfoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each argument pairs a superclass parameter with the slot assigned to its id; for example,
    // the first, businessCompany, takes bindings[37] because R.id.businessCompany maps to 37. The
    // 0 means no observable fields are tracked.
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
    // The cast requires the layout's top view to be a NestedScrollView.
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    // Clears the plain tag on the root view; setRootTag then records this binding on root so it
    // can later be found from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so a first binding pass is scheduled right after construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // mDirtyFlags is read and written only inside synchronized(this), so setting and clearing the
    // long cannot interleave.
    synchronized(this) {
        // Assigned rather than OR-ed; during construction this replaces the all-ones starting
        // value with 0x1.
        mDirtyFlags = 0x1L;
    }
    // Called after the lock is released, so the base class schedules the rebind without this
    // instance's monitor held.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value counts; after construction the value is 0x1, so this reports true
        // until executeBindings has run.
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
    // With no observed fields, a field change never marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flags; no view is written, so a rebind leaves every view as the layout or
    // the calling code left it.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
