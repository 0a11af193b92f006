/*
 * Binds the views of the cc_meeting_activity layout to typed fields, so callers reach each child
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * methods, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up every required child under the root in a fixed order. Only when all twenty-four are
 * found does it call the private constructor, which stores them in final fields. The first absent
 * child aborts the binding with a NullPointerException naming that view's resource, so no partly
 * filled instance is ever returned.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Holds one reference per bound child plus the root; every field is final and set only by the
 * constructor, so a binding keeps pointing at the same view objects for its whole life.
 */
public final class CcMeetingActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the given root to ConstraintLayout
   * before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public so a screen can set listeners or images on it directly; ivAccept, ivMayBe and ivReject
   * are the first three lookups in bind, in that order.
   */
  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivMayBe;

  @NonNull
  public final ImageView ivReject;

  @NonNull
  public final LinearLayout llBottomView;

  /**
   * Only the view reference is bound here; nothing in this class sets an adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView rcvParticipantList;

  /**
   * rlAcceptAndCancleView is a LinearLayout and rlAcceptCancelView below is a RelativeLayout; they
   * are separate ids and separate fields, so changing one in the layout leaves the other
   * untouched.
   */
  @NonNull
  public final LinearLayout rlAcceptAndCancleView;

  @NonNull
  public final RelativeLayout rlAcceptCancelView;

  /**
   * Bound as a LinearLayout; if the layout declared this id on another view type, the assignment
   * in bind would throw a ClassCastException.
   */
  @NonNull
  public final LinearLayout rlMeetingDate;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlView;

  @NonNull
  public final PoppinsRegularTextView tvCCTitle;

  @NonNull
  public final PoppinsMediumTextView tvCancel;

  @NonNull
  public final PoppinsRegularTextView tvCcTime;

  @NonNull
  public final PoppinsRegularTextView tvHostName;

  @NonNull
  public final PoppinsRegularTextView tvHostText;

  @NonNull
  public final PoppinsMediumTextView tvMeetingDate;

  @NonNull
  public final PoppinsRegularTextView tvMeetingID;

  @NonNull
  public final PoppinsRegularTextView tvMeetingIDText;

  @NonNull
  public final PoppinsRegularTextView tvMeetingMonth;

  @NonNull
  public final PoppinsRegularTextView tvParticipantText;

  @NonNull
  public final PoppinsRegularTextView tvPasswordID;

  @NonNull
  public final PoppinsRegularTextView tvPasswordText;

  @NonNull
  public final PoppinsMediumTextView tvStart;

  /**
   * A plain View, so any view type carrying the vvLine id satisfies its lookup.
   */
  @NonNull
  public final View vvLine;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the arguments
   * arrive in the same order as the fields are declared.
   */
  private CcMeetingActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAccept,
      @NonNull ImageView ivMayBe, @NonNull ImageView ivReject, @NonNull LinearLayout llBottomView,
      @NonNull RecyclerView rcvParticipantList, @NonNull LinearLayout rlAcceptAndCancleView,
      @NonNull RelativeLayout rlAcceptCancelView, @NonNull LinearLayout rlMeetingDate,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlView,
      @NonNull PoppinsRegularTextView tvCCTitle, @NonNull PoppinsMediumTextView tvCancel,
      @NonNull PoppinsRegularTextView tvCcTime, @NonNull PoppinsRegularTextView tvHostName,
      @NonNull PoppinsRegularTextView tvHostText, @NonNull PoppinsMediumTextView tvMeetingDate,
      @NonNull PoppinsRegularTextView tvMeetingID, @NonNull PoppinsRegularTextView tvMeetingIDText,
      @NonNull PoppinsRegularTextView tvMeetingMonth,
      @NonNull PoppinsRegularTextView tvParticipantText,
      @NonNull PoppinsRegularTextView tvPasswordID, @NonNull PoppinsRegularTextView tvPasswordText,
      @NonNull PoppinsMediumTextView tvStart, @NonNull View vvLine) {
    this.rootView = rootView;
    this.ivAccept = ivAccept;
    this.ivMayBe = ivMayBe;
    this.ivReject = ivReject;
    this.llBottomView = llBottomView;
    this.rcvParticipantList = rcvParticipantList;
    this.rlAcceptAndCancleView = rlAcceptAndCancleView;
    this.rlAcceptCancelView = rlAcceptCancelView;
    this.rlMeetingDate = rlMeetingDate;
    this.rlPassword = rlPassword;
    this.rlView = rlView;
    this.tvCCTitle = tvCCTitle;
    this.tvCancel = tvCancel;
    this.tvCcTime = tvCcTime;
    this.tvHostName = tvHostName;
    this.tvHostText = tvHostText;
    this.tvMeetingDate = tvMeetingDate;
    this.tvMeetingID = tvMeetingID;
    this.tvMeetingIDText = tvMeetingIDText;
    this.tvMeetingMonth = tvMeetingMonth;
    this.tvParticipantText = tvParticipantText;
    this.tvPasswordID = tvPasswordID;
    this.tvPasswordText = tvPasswordText;
    this.tvStart = tvStart;
    this.vvLine = vvLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that was passed to bind, typed as ConstraintLayout so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static CcMeetingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is attached nowhere; the
    // caller has to place it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CcMeetingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout params and the
    // inflater returns the layout's own root rather than the parent; any attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.cc_meeting_activity, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true; with a null parent this line
      // throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a child is missing the root has already been added
    // to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static CcMeetingActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block id still names the
    // view that failed. Example: if ivAccept and ivMayBe exist but ivReject does not, the third
    // check breaks with id equal to R.id.ivReject and the remaining twenty-one lookups never run.
    missingId: {
      id = R.id.ivAccept;
      // findChildViewById searches only the views below rootView, not rootView itself, and returns
      // null when rootView is not a ViewGroup, which then reports ivAccept as missing.
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.ivMayBe;
      ImageView ivMayBe = ViewBindings.findChildViewById(rootView, id);
      if (ivMayBe == null) {
        break missingId;
      }

      id = R.id.ivReject;
      ImageView ivReject = ViewBindings.findChildViewById(rootView, id);
      if (ivReject == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.rcvParticipantList;
      RecyclerView rcvParticipantList = ViewBindings.findChildViewById(rootView, id);
      if (rcvParticipantList == null) {
        break missingId;
      }

      id = R.id.rlAcceptAndCancleView;
      LinearLayout rlAcceptAndCancleView = ViewBindings.findChildViewById(rootView, id);
      if (rlAcceptAndCancleView == null) {
        break missingId;
      }

      id = R.id.rlAcceptCancelView;
      RelativeLayout rlAcceptCancelView = ViewBindings.findChildViewById(rootView, id);
      if (rlAcceptCancelView == null) {
        break missingId;
      }

      id = R.id.rlMeetingDate;
      LinearLayout rlMeetingDate = ViewBindings.findChildViewById(rootView, id);
      if (rlMeetingDate == null) {
        break missingId;
      }

      id = R.id.rlPassword;
      RelativeLayout rlPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rlView;
      RelativeLayout rlView = ViewBindings.findChildViewById(rootView, id);
      if (rlView == null) {
        break missingId;
      }

      id = R.id.tvCCTitle;
      PoppinsRegularTextView tvCCTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCCTitle == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      PoppinsMediumTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCcTime;
      PoppinsRegularTextView tvCcTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCcTime == null) {
        break missingId;
      }

      id = R.id.tvHostName;
      PoppinsRegularTextView tvHostName = ViewBindings.findChildViewById(rootView, id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tvHostText;
      PoppinsRegularTextView tvHostText = ViewBindings.findChildViewById(rootView, id);
      if (tvHostText == null) {
        break missingId;
      }

      id = R.id.tvMeetingDate;
      PoppinsMediumTextView tvMeetingDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingDate == null) {
        break missingId;
      }

      id = R.id.tvMeetingID;
      PoppinsRegularTextView tvMeetingID = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingID == null) {
        break missingId;
      }

      id = R.id.tvMeetingIDText;
      PoppinsRegularTextView tvMeetingIDText = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingIDText == null) {
        break missingId;
      }

      id = R.id.tvMeetingMonth;
      PoppinsRegularTextView tvMeetingMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingMonth == null) {
        break missingId;
      }

      id = R.id.tvParticipantText;
      PoppinsRegularTextView tvParticipantText = ViewBindings.findChildViewById(rootView, id);
      if (tvParticipantText == null) {
        break missingId;
      }

      id = R.id.tvPasswordID;
      PoppinsRegularTextView tvPasswordID = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordID == null) {
        break missingId;
      }

      id = R.id.tvPasswordText;
      PoppinsRegularTextView tvPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordText == null) {
        break missingId;
      }

      id = R.id.tvStart;
      PoppinsMediumTextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.vvLine;
      View vvLine = ViewBindings.findChildViewById(rootView, id);
      if (vvLine == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned non-null; the cast throws a
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new CcMeetingActivityBinding((ConstraintLayout) rootView, ivAccept, ivMayBe, ivReject,
          llBottomView, rcvParticipantList, rlAcceptAndCancleView, rlAcceptCancelView,
          rlMeetingDate, rlPassword, rlView, tvCCTitle, tvCancel, tvCcTime, tvHostName, tvHostText,
          tvMeetingDate, tvMeetingID, tvMeetingIDText, tvMeetingMonth, tvParticipantText,
          tvPasswordID, tvPasswordText, tvStart, vvLine);
    }
    // getResourceName turns the numeric id into its package:type/entry name, ending in id/ivReject
    // in the example above; it throws Resources.NotFoundException instead if the id is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks a child is reported at bind time, not later through a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
