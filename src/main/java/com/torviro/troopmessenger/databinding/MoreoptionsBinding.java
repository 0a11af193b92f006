/*
 * Keeps typed references to nine action text views in the moreoptions layout (copy, delete, edit,
 * flag, info, pin, recall, respond later and sharing), each a PoppinsRegularTextView. The inflate
 * overloads create the layout and call bind, which looks the nine up by ID in that order and casts
 * the root to ConstraintLayout. Callers get the whole set or nothing: the first view not found
 * ends binding with an exception naming its resource, so no instance holds a partial set.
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

public final class MoreoptionsBinding implements ViewBinding {
  /**
   * Outermost view, reachable through getRoot; it is not one of the action fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsRegularTextView actionCopy;

  @NonNull
  public final PoppinsRegularTextView actionDelete;

  @NonNull
  public final PoppinsRegularTextView actionEdit;

  @NonNull
  public final PoppinsRegularTextView actionFlag;

  @NonNull
  public final PoppinsRegularTextView actionInfo;

  @NonNull
  public final PoppinsRegularTextView actionPin;

  @NonNull
  public final PoppinsRegularTextView actionRecall;

  @NonNull
  public final PoppinsRegularTextView actionRespondLater;

  @NonNull
  public final PoppinsRegularTextView actionSharing;

  /**
   * Private, so every instance comes from bind with all nine actions present.
   */
  private MoreoptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsRegularTextView actionCopy, @NonNull PoppinsRegularTextView actionDelete,
      @NonNull PoppinsRegularTextView actionEdit, @NonNull PoppinsRegularTextView actionFlag,
      @NonNull PoppinsRegularTextView actionInfo, @NonNull PoppinsRegularTextView actionPin,
      @NonNull PoppinsRegularTextView actionRecall,
      @NonNull PoppinsRegularTextView actionRespondLater,
      @NonNull PoppinsRegularTextView actionSharing) {
    this.rootView = rootView;
    this.actionCopy = actionCopy;
    this.actionDelete = actionDelete;
    this.actionEdit = actionEdit;
    this.actionFlag = actionFlag;
    this.actionInfo = actionInfo;
    this.actionPin = actionPin;
    this.actionRecall = actionRecall;
    this.actionRespondLater = actionRespondLater;
    this.actionSharing = actionSharing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater creates no layout parameters for the root; whatever adds it later
   * supplies them.
   */
  @NonNull
  public static MoreoptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreoptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the root is added with addView only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.moreoptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreoptionsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Leaving this labeled block by break skips the return and reaches the exception; the only
    // normal exit is the return at its end.
    missingId: {
      id = R.id.action_copy;
      PoppinsRegularTextView actionCopy = ViewBindings.findChildViewById(rootView, id);
      if (actionCopy == null) {
        break missingId;
      }

      id = R.id.action_delete;
      PoppinsRegularTextView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_edit;
      PoppinsRegularTextView actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.actionFlag;
      PoppinsRegularTextView actionFlag = ViewBindings.findChildViewById(rootView, id);
      if (actionFlag == null) {
        break missingId;
      }

      id = R.id.actionInfo;
      PoppinsRegularTextView actionInfo = ViewBindings.findChildViewById(rootView, id);
      if (actionInfo == null) {
        break missingId;
      }

      id = R.id.actionPin;
      PoppinsRegularTextView actionPin = ViewBindings.findChildViewById(rootView, id);
      if (actionPin == null) {
        break missingId;
      }

      id = R.id.action_recall;
      PoppinsRegularTextView actionRecall = ViewBindings.findChildViewById(rootView, id);
      if (actionRecall == null) {
        break missingId;
      }

      id = R.id.actionRespondLater;
      PoppinsRegularTextView actionRespondLater = ViewBindings.findChildViewById(rootView, id);
      if (actionRespondLater == null) {
        break missingId;
      }

      id = R.id.actionSharing;
      PoppinsRegularTextView actionSharing = ViewBindings.findChildViewById(rootView, id);
      if (actionSharing == null) {
        break missingId;
      }

      // Argument order must match the private constructor's parameter order, since all nine
      // actions share one type and a swap would still compile.
      return new MoreoptionsBinding((ConstraintLayout) rootView, actionCopy, actionDelete,
          actionEdit, actionFlag, actionInfo, actionPin, actionRecall, actionRespondLater,
          actionSharing);
    }
    // With copy through pin found but action_recall absent, id is R.id.action_recall here and the
    // message ends with its resource name; views later in the order are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
