/*
 * Gives typed access to the views of the notify_priority_dialog layout: a ConstraintLayout root
 * plus eleven children found by id. inflate builds the view tree and passes its root to bind. bind
 * looks up each child in a fixed order and either builds the binding or throws an exception that
 * names the first id it could not find. Callers may also call bind on a root they inflated
 * themselves, but that root must be a ConstraintLayout, because bind casts it. After construction
 * the object only holds final references and does no further lookups.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NotifyPriorityDialogBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; every public field below is a descendant of this
   * view found by id, never the root itself.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View approverView;

  @NonNull
  public final View efilerView;

  @NonNull
  public final ConstraintLayout llRegular;

  @NonNull
  public final ConstraintLayout llSos;

  @NonNull
  public final ConstraintLayout llTimeSensitive;

  @NonNull
  public final ConstraintLayout llUrgent;

  @NonNull
  public final View sosView;

  @NonNull
  public final View tvApproverImage;

  @NonNull
  public final View tvEfilerImage;

  @NonNull
  public final PoppinsRegularTextView tvRecommenderImage;

  @NonNull
  public final PoppinsRegularTextView tvSosImage;

  /**
   * Private, so bind is the only way to create an instance, and bind passes a value here only
   * after its null check for that view has passed.
   */
  private NotifyPriorityDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View approverView, @NonNull View efilerView, @NonNull ConstraintLayout llRegular,
      @NonNull ConstraintLayout llSos, @NonNull ConstraintLayout llTimeSensitive,
      @NonNull ConstraintLayout llUrgent, @NonNull View sosView, @NonNull View tvApproverImage,
      @NonNull View tvEfilerImage, @NonNull PoppinsRegularTextView tvRecommenderImage,
      @NonNull PoppinsRegularTextView tvSosImage) {
    this.rootView = rootView;
    this.approverView = approverView;
    this.efilerView = efilerView;
    this.llRegular = llRegular;
    this.llSos = llSos;
    this.llTimeSensitive = llTimeSensitive;
    this.llUrgent = llUrgent;
    this.sosView = sosView;
    this.tvApproverImage = tvApproverImage;
    this.tvEfilerImage = tvEfilerImage;
    this.tvRecommenderImage = tvRecommenderImage;
    this.tvSosImage = tvSosImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyPriorityDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyPriorityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the inflater can build layout params for the root, but attachToRoot
    // is always false so the call returns the layout's own root rather than the parent; attaching
    // is done by hand below so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.notify_priority_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyPriorityDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so a break leaves id set to the view that failed.
    // For example, if approverView, efilerView and llRegular are found but llSos is not, id is
    // R.id.llSos when control leaves the block, and only that id appears in the message.
    missingId: {
      id = R.id.approverView;
      View approverView = ViewBindings.findChildViewById(rootView, id);
      if (approverView == null) {
        break missingId;
      }

      id = R.id.efilerView;
      View efilerView = ViewBindings.findChildViewById(rootView, id);
      if (efilerView == null) {
        break missingId;
      }

      id = R.id.llRegular;
      ConstraintLayout llRegular = ViewBindings.findChildViewById(rootView, id);
      if (llRegular == null) {
        break missingId;
      }

      id = R.id.llSos;
      ConstraintLayout llSos = ViewBindings.findChildViewById(rootView, id);
      if (llSos == null) {
        break missingId;
      }

      id = R.id.llTimeSensitive;
      ConstraintLayout llTimeSensitive = ViewBindings.findChildViewById(rootView, id);
      if (llTimeSensitive == null) {
        break missingId;
      }

      id = R.id.llUrgent;
      ConstraintLayout llUrgent = ViewBindings.findChildViewById(rootView, id);
      if (llUrgent == null) {
        break missingId;
      }

      id = R.id.sosView;
      View sosView = ViewBindings.findChildViewById(rootView, id);
      if (sosView == null) {
        break missingId;
      }

      id = R.id.tvApproverImage;
      View tvApproverImage = ViewBindings.findChildViewById(rootView, id);
      if (tvApproverImage == null) {
        break missingId;
      }

      id = R.id.tvEfilerImage;
      View tvEfilerImage = ViewBindings.findChildViewById(rootView, id);
      if (tvEfilerImage == null) {
        break missingId;
      }

      id = R.id.tvRecommenderImage;
      PoppinsRegularTextView tvRecommenderImage = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommenderImage == null) {
        break missingId;
      }

      id = R.id.tvSosImage;
      PoppinsRegularTextView tvSosImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSosImage == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // root passed to bind is not a ConstraintLayout.
      return new NotifyPriorityDialogBinding((ConstraintLayout) rootView, approverView, efilerView,
          llRegular, llSos, llTimeSensitive, llUrgent, sosView, tvApproverImage, tvEfilerImage,
          tvRecommenderImage, tvSosImage);
    }
    // Turns the numeric id back into its full resource name so the exception text shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
