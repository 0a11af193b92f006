/*
 * Binds the toolbar_view layout to back, forward, more, reply and share ImageButtons, two label
 * text views and the container around them. inflate builds the tree and passes the root to bind,
 * which finds each child by id in order. The root RelativeLayout itself serves as actionBar, so
 * actionBar and getRoot return the same object, and that step needs no lookup. The first missing
 * child stops binding with a NullPointerException that names its id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ToolbarViewBinding implements ViewBinding {
  /**
   * This is the same object as actionBar, since bind passes the cast root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  /**
   * This field is not searched for by id. It is the root view, so bind never reports it as
   * missing.
   */
  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final ImageButton actionForward;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final PoppinsMediumTextView actionLableDate;

  @NonNull
  public final LinearLayout actionLableView;

  @NonNull
  public final ImageButton actionMore;

  @NonNull
  public final ImageButton actionReply;

  @NonNull
  public final ImageButton actionShare;

  /**
   * Only bind calls this constructor, passing the root twice: once as rootView and once as
   * actionBar.
   */
  private ToolbarViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionBack,
      @NonNull RelativeLayout actionBar, @NonNull ImageButton actionForward,
      @NonNull PoppinsMediumTextView actionLable,
      @NonNull PoppinsMediumTextView actionLableDate, @NonNull LinearLayout actionLableView,
      @NonNull ImageButton actionMore, @NonNull ImageButton actionReply,
      @NonNull ImageButton actionShare) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionForward = actionForward;
    this.actionLable = actionLable;
    this.actionLableDate = actionLableDate;
    this.actionLableView = actionLableView;
    this.actionMore = actionMore;
    this.actionReply = actionReply;
    this.actionShare = actionShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the toolbar layout's own root. If attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.toolbar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarViewBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // actionBack is looked up first, so a layout missing both it and any later child reports
      // actionBack.
      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // This cast runs between lookups and leaves id holding R.id.actionBack. The next step
      // reassigns id before its check, so error messages stay accurate. A root that is not a
      // RelativeLayout throws ClassCastException here, before the later children are checked.
      RelativeLayout actionBar = (RelativeLayout) rootView;

      id = R.id.actionForward;
      ImageButton actionForward = ViewBindings.findChildViewById(rootView, id);
      if (actionForward == null) {
        break missingId;
      }

      id = R.id.actionLable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.actionLableDate;
      PoppinsMediumTextView actionLableDate = ViewBindings.findChildViewById(rootView, id);
      if (actionLableDate == null) {
        break missingId;
      }

      // The id keeps its underscores, while the field is named actionLableView.
      id = R.id.action_lable_view;
      LinearLayout actionLableView = ViewBindings.findChildViewById(rootView, id);
      if (actionLableView == null) {
        break missingId;
      }

      id = R.id.actionMore;
      ImageButton actionMore = ViewBindings.findChildViewById(rootView, id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.actionReply;
      ImageButton actionReply = ViewBindings.findChildViewById(rootView, id);
      if (actionReply == null) {
        break missingId;
      }

      // This is the last check. If only actionShare is missing, the seven lookups before it pass
      // and the message names actionShare's id.
      id = R.id.actionShare;
      ImageButton actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      // The root is cast again here. The earlier cast to RelativeLayout already succeeded, so this
      // one cannot fail.
      return new ToolbarViewBinding((RelativeLayout) rootView, actionBack, actionBar, actionForward,
          actionLable, actionLableDate, actionLableView, actionMore, actionReply, actionShare);
    }
    // Resolves the id left by the failed step into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
