/*
 * Holds typed references to the views of the new_notify_layout resource, whose root must be a
 * ConstraintLayout. Either inflate overload inflates it, optionally adds it to a parent, and hands
 * the root to bind. bind looks up the eight child IDs in order and throws a NullPointerException
 * naming the first missing one; only a complete set reaches the private constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NewNotifyLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomView;

  @NonNull
  public final PoppinsRegularEd etNotifyMessage;

  @NonNull
  public final ImageView ivNextMove;

  @NonNull
  public final LinearLayout llPriority;

  @NonNull
  public final RecyclerView recentMessageList;

  @NonNull
  public final PoppinsMediumTextView tvPriority;

  /**
   * Typed as plain View, so bind accepts any view class under this ID, unlike the typed fields.
   */
  @NonNull
  public final View tvPriorityColor;

  @NonNull
  public final PoppinsRegularTextView tvPrioritySelect;

  /**
   * Only bind calls this, after every lookup has succeeded, so all fields are non-null.
   */
  private NewNotifyLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomView, @NonNull PoppinsRegularEd etNotifyMessage,
      @NonNull ImageView ivNextMove, @NonNull LinearLayout llPriority,
      @NonNull RecyclerView recentMessageList, @NonNull PoppinsMediumTextView tvPriority,
      @NonNull View tvPriorityColor, @NonNull PoppinsRegularTextView tvPrioritySelect) {
    this.rootView = rootView;
    this.clBottomView = clBottomView;
    this.etNotifyMessage = etNotifyMessage;
    this.ivNextMove = ivNextMove;
    this.llPriority = llPriority;
    this.recentMessageList = recentMessageList;
    this.tvPriority = tvPriority;
    this.tvPriorityColor = tvPriorityColor;
    this.tvPrioritySelect = tvPrioritySelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewNotifyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewNotifyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is this layout's root; a non-null
    // parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.new_notify_layout, parent, false);
    // parent must be non-null here; a null parent with attachToParent true makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root type is checked only by the cast in the final return, so a root that is not a
   * ConstraintLayout throws ClassCastException only after all eight lookups succeed.
   */
  @NonNull
  public static NewNotifyLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // id is set before each lookup, so a break leaves it holding the ID that was not found.
    missingId: {
      id = R.id.clBottomView;
      ConstraintLayout clBottomView = ViewBindings.findChildViewById(rootView, id);
      if (clBottomView == null) {
        break missingId;
      }

      id = R.id.etNotifyMessage;
      PoppinsRegularEd etNotifyMessage = ViewBindings.findChildViewById(rootView, id);
      if (etNotifyMessage == null) {
        break missingId;
      }

      id = R.id.ivNextMove;
      ImageView ivNextMove = ViewBindings.findChildViewById(rootView, id);
      if (ivNextMove == null) {
        break missingId;
      }

      id = R.id.llPriority;
      LinearLayout llPriority = ViewBindings.findChildViewById(rootView, id);
      if (llPriority == null) {
        break missingId;
      }

      id = R.id.recentMessageList;
      RecyclerView recentMessageList = ViewBindings.findChildViewById(rootView, id);
      if (recentMessageList == null) {
        break missingId;
      }

      id = R.id.tvPriority;
      PoppinsMediumTextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
        break missingId;
      }

      id = R.id.tvPriorityColor;
      View tvPriorityColor = ViewBindings.findChildViewById(rootView, id);
      if (tvPriorityColor == null) {
        break missingId;
      }

      id = R.id.tvPrioritySelect;
      PoppinsRegularTextView tvPrioritySelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPrioritySelect == null) {
        break missingId;
      }

      return new NewNotifyLayoutBinding((ConstraintLayout) rootView, clBottomView, etNotifyMessage,
          ivNextMove, llPriority, recentMessageList, tvPriority, tvPriorityColor, tvPrioritySelect);
    }
    // getResourceName turns the remembered ID into its full name for the message; if tvPriority is
    // absent, for example, the message ends in id/tvPriority.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
