/*
 * Holds typed references to the views of the calluser_options_layout resource, whose root is a
 * RelativeLayout. inflate builds the tree and hands its root to bind. bind looks up 13 children by
 * id and stores the root itself as rlParentView, then constructs the binding. A missing child
 * stops the lookups and throws NullPointerException naming that child's id. Five fields are typed
 * as plain View, so only their presence is checked, not their class.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class CalluserOptionsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup; the same holds
   * for secondView, thirdView, fourthView and zeroView.
   */
  @NonNull
  public final View firstView;

  @NonNull
  public final View fourthView;

  /**
   * Not looked up by id: bind stores the root view here, so rlParentView and getRoot() refer to
   * the same object.
   */
  @NonNull
  public final RelativeLayout rlParentView;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final PoppinsRegularTextView tvCancle;

  @NonNull
  public final PoppinsRegularTextView tvPinUser;

  @NonNull
  public final PoppinsRegularTextView tvRemoveUser;

  @NonNull
  public final PoppinsRegularTextView tvRequestUnMuteAudio;

  @NonNull
  public final PoppinsRegularTextView tvRequestUnMuteVideo;

  @NonNull
  public final PoppinsRegularTextView tvRetryUser;

  @NonNull
  public final PoppinsRegularTextView tvRevokeHost;

  @NonNull
  public final View zeroView;

  /**
   * rootView and rlParentView receive the same object from bind. Code that swaps or replaces one
   * does not affect the other field, since both are final.
   */
  private CalluserOptionsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View firstView,
      @NonNull View fourthView, @NonNull RelativeLayout rlParentView, @NonNull View secondView,
      @NonNull View thirdView, @NonNull ConstraintLayout topView,
      @NonNull PoppinsRegularTextView tvCancle, @NonNull PoppinsRegularTextView tvPinUser,
      @NonNull PoppinsRegularTextView tvRemoveUser,
      @NonNull PoppinsRegularTextView tvRequestUnMuteAudio,
      @NonNull PoppinsRegularTextView tvRequestUnMuteVideo,
      @NonNull PoppinsRegularTextView tvRetryUser, @NonNull PoppinsRegularTextView tvRevokeHost,
      @NonNull View zeroView) {
    this.rootView = rootView;
    this.firstView = firstView;
    this.fourthView = fourthView;
    this.rlParentView = rlParentView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.topView = topView;
    this.tvCancle = tvCancle;
    this.tvPinUser = tvPinUser;
    this.tvRemoveUser = tvRemoveUser;
    this.tvRequestUnMuteAudio = tvRequestUnMuteAudio;
    this.tvRequestUnMuteVideo = tvRequestUnMuteVideo;
    this.tvRetryUser = tvRetryUser;
    this.tvRevokeHost = tvRevokeHost;
    this.zeroView = zeroView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalluserOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalluserOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calluser_options_layout, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalluserOptionsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: each of the 13 lookups breaks to the throw on null, so construction happens
    // only when all are present.
    missingId: {
      id = R.id.firstView;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.fourthView;
      View fourthView = ViewBindings.findChildViewById(rootView, id);
      if (fourthView == null) {
        break missingId;
      }

      // The root is cast here, between the fourthView and secondView lookups. A root that is not a
      // RelativeLayout therefore fails with ClassCastException before the remaining views are
      // checked. id is not updated, because no lookup occurs.
      RelativeLayout rlParentView = (RelativeLayout) rootView;

      id = R.id.secondView;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = R.id.thirdView;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      id = R.id.topView;
      // Must be a ConstraintLayout or a subclass. A view of another type with this id throws
      // ClassCastException on assignment.
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvCancle;
      PoppinsRegularTextView tvCancle = ViewBindings.findChildViewById(rootView, id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tvPinUser;
      PoppinsRegularTextView tvPinUser = ViewBindings.findChildViewById(rootView, id);
      if (tvPinUser == null) {
        break missingId;
      }

      id = R.id.tvRemoveUser;
      PoppinsRegularTextView tvRemoveUser = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveUser == null) {
        break missingId;
      }

      id = R.id.tvRequestUnMuteAudio;
      PoppinsRegularTextView tvRequestUnMuteAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestUnMuteAudio == null) {
        break missingId;
      }

      id = R.id.tvRequestUnMuteVideo;
      PoppinsRegularTextView tvRequestUnMuteVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestUnMuteVideo == null) {
        break missingId;
      }

      id = R.id.tvRetryUser;
      PoppinsRegularTextView tvRetryUser = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryUser == null) {
        break missingId;
      }

      id = R.id.tvRevokeHost;
      PoppinsRegularTextView tvRevokeHost = ViewBindings.findChildViewById(rootView, id);
      if (tvRevokeHost == null) {
        break missingId;
      }

      id = R.id.zeroView;
      View zeroView = ViewBindings.findChildViewById(rootView, id);
      if (zeroView == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field; the result is the same object
      // already held in rlParentView.
      return new CalluserOptionsLayoutBinding((RelativeLayout) rootView, firstView, fourthView,
          rlParentView, secondView, thirdView, topView, tvCancle, tvPinUser, tvRemoveUser,
          tvRequestUnMuteAudio, tvRequestUnMuteVideo, tvRetryUser, tvRevokeHost, zeroView);
    }
    // Holds the id of the lookup that returned null. If firstView through tvRemoveUser are found
    // but tvRequestUnMuteAudio is not, the message names tvRequestUnMuteAudio. The root cast never
    // changes id, so the reported name is always a looked-up child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
