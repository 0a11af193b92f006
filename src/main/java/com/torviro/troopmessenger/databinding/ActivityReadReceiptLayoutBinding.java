/*
 * Wraps the inflated activity_read_receipt_layout in an object whose public final fields reference
 * its action bar, search and member-count views. A caller either inflates through one of the
 * inflate overloads, which end in bind, or calls bind directly on a view tree it already has. bind
 * resolves each required id below the root in a fixed order and constructs the binding only when
 * all of them are present, throwing otherwise. The root and every field are final and set only in
 * the private constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityReadReceiptLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final PoppinsMediumTextView actionNext;

  @NonNull
  public final PoppinsRegularTextView addMemberCount;

  @NonNull
  public final PoppinsMediumTextView clearTheText;

  @NonNull
  public final RelativeLayout commonActionBar;

  @NonNull
  public final ImageView ivReadReceiptButton;

  @NonNull
  public final PoppinsMediumTextView lableAddMember;

  /**
   * Bound as PoppinsRegularEd here although ActivityPickMobileContactBinding binds the same
   * R.id.searchContact as PoppinsMediumEditText; the class depends on which layout is bound.
   */
  @NonNull
  public final PoppinsRegularEd searchContact;

  @NonNull
  public final RelativeLayout searchPannel;

  @NonNull
  public final ImageView searchimage;

  /**
   * Private so that only bind, after all its null checks, can create an instance.
   */
  private ActivityReadReceiptLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull PoppinsMediumTextView actionNext,
      @NonNull PoppinsRegularTextView addMemberCount, @NonNull PoppinsMediumTextView clearTheText,
      @NonNull RelativeLayout commonActionBar, @NonNull ImageView ivReadReceiptButton,
      @NonNull PoppinsMediumTextView lableAddMember, @NonNull PoppinsRegularEd searchContact,
      @NonNull RelativeLayout searchPannel, @NonNull ImageView searchimage) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionNext = actionNext;
    this.addMemberCount = addMemberCount;
    this.clearTheText = clearTheText;
    this.commonActionBar = commonActionBar;
    this.ivReadReceiptButton = ivReadReceiptButton;
    this.lableAddMember = lableAddMember;
    this.searchContact = searchContact;
    this.searchPannel = searchPannel;
    this.searchimage = searchimage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadReceiptLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // params; the caller adds getRoot() to the screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadReceiptLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; the later addView does
    // the attaching, which is why attachToParent true needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_read_receipt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadReceiptLayoutBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The check order decides which id is reported: action_back, actionNext, add_member_count and
    // the rest are tried in the order written, and the first null stops the search.
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionNext;
      PoppinsMediumTextView actionNext = ViewBindings.findChildViewById(rootView, id);
      if (actionNext == null) {
        break missingId;
      }

      id = R.id.add_member_count;
      PoppinsRegularTextView addMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (addMemberCount == null) {
        break missingId;
      }

      id = R.id.clear_the_text;
      PoppinsMediumTextView clearTheText = ViewBindings.findChildViewById(rootView, id);
      if (clearTheText == null) {
        break missingId;
      }

      id = R.id.commonActionBar;
      RelativeLayout commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }

      id = R.id.ivReadReceiptButton;
      ImageView ivReadReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (ivReadReceiptButton == null) {
        break missingId;
      }

      id = R.id.lable_add_member;
      PoppinsMediumTextView lableAddMember = ViewBindings.findChildViewById(rootView, id);
      if (lableAddMember == null) {
        break missingId;
      }

      id = R.id.searchContact;
      PoppinsRegularEd searchContact = ViewBindings.findChildViewById(rootView, id);
      if (searchContact == null) {
        break missingId;
      }

      id = R.id.search_pannel;
      RelativeLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      return new ActivityReadReceiptLayoutBinding((RelativeLayout) rootView, actionBack, actionNext,
          addMemberCount, clearTheText, commonActionBar, ivReadReceiptButton, lableAddMember,
          searchContact, searchPannel, searchimage);
    }
    // With add_member_count and searchimage both absent, the break happens at add_member_count, so
    // only that name, ending in id/add_member_count, appears in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
