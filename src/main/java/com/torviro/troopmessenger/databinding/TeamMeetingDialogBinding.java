/*
 * Binds the team_meeting_dialog layout to typed fields for a close icon, two LinearLayout
 * containers, a progress area, cancel and submit text views, and three text views for the meeting
 * title, text and duration. inflate builds the tree from R.layout.team_meeting_dialog and passes
 * the root to bind. bind looks up nine children in a fixed order, casts the root to RelativeLayout
 * and hands everything to the private constructor. Binding is all-or-nothing: the first absent id
 * ends it with a NullPointerException, and no partial instance is returned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class TeamMeetingDialogBinding implements ViewBinding {
  /**
   * This is the RelativeLayout returned by getRoot. bind obtains it by casting the root, not by an
   * id lookup.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClosed;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final LinearLayout llDialogView;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final PoppinsRegularTextView tvCancel;

  @NonNull
  public final PoppinsRegularTextView tvMeetingInDuration;

  @NonNull
  public final PoppinsMediumTextView tvMeetingText;

  @NonNull
  public final PoppinsMediumTextView tvMeetingTitle;

  @NonNull
  public final PoppinsRegularTextView tvSubmit;

  /**
   * The constructor is private, so instances come only from bind, which passes views it has
   * already checked for null.
   */
  private TeamMeetingDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClosed,
      @NonNull LinearLayout llBottomView, @NonNull LinearLayout llDialogView,
      @NonNull RelativeLayout rlProgress, @NonNull PoppinsRegularTextView tvCancel,
      @NonNull PoppinsRegularTextView tvMeetingInDuration,
      @NonNull PoppinsMediumTextView tvMeetingText, @NonNull PoppinsMediumTextView tvMeetingTitle,
      @NonNull PoppinsRegularTextView tvSubmit) {
    this.rootView = rootView;
    this.ivClosed = ivClosed;
    this.llBottomView = llBottomView;
    this.llDialogView = llDialogView;
    this.rlProgress = rlProgress;
    this.tvCancel = tvCancel;
    this.tvMeetingInDuration = tvMeetingInDuration;
    this.tvMeetingText = tvMeetingText;
    this.tvMeetingTitle = tvMeetingTitle;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamMeetingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent is supplied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamMeetingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the dialog layout's own root even when a parent is passed.
    // Adding it to parent below requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.team_meeting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamMeetingDialogBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order of the constructor's parameters. When several ids are absent,
      // only the first in this order is reported.
      id = R.id.ivClosed;
      ImageView ivClosed = ViewBindings.findChildViewById(rootView, id);
      if (ivClosed == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.llDialogView;
      LinearLayout llDialogView = ViewBindings.findChildViewById(rootView, id);
      if (llDialogView == null) {
        break missingId;
      }

      id = R.id.rlProgress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      PoppinsRegularTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The declared variable type decides the cast. A view of some other class under this id
      // throws ClassCastException at this assignment instead of breaking out of the block.
      id = R.id.tvMeetingInDuration;
      PoppinsRegularTextView tvMeetingInDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingInDuration == null) {
        break missingId;
      }

      id = R.id.tvMeetingText;
      PoppinsMediumTextView tvMeetingText = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingText == null) {
        break missingId;
      }

      id = R.id.tvMeetingTitle;
      PoppinsMediumTextView tvMeetingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingTitle == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      PoppinsRegularTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root cast throws ClassCastException if the
      // dialog's root is not a RelativeLayout.
      return new TeamMeetingDialogBinding((RelativeLayout) rootView, ivClosed, llBottomView,
          llDialogView, rlProgress, tvCancel, tvMeetingInDuration, tvMeetingText, tvMeetingTitle,
          tvSubmit);
    }
    // Example: if only tvSubmit is absent, the first eight checks pass and id ends as
    // R.id.tvSubmit. The exception message is then the fixed prefix followed by that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
