/*
 * Gives typed access to the child views of the logs_layout resource, whose root is a
 * ConstraintLayout. Both inflate methods end in bind, which looks up six children by id and throws
 * on the first one that is absent. bind can also be called on a root that was inflated elsewhere.
 * The result holds final references fixed at bind time.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Built only by bind through the private constructor, so every public field is non-null on a
 * returned instance.
 */
public final class LogsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemLine;

  @NonNull
  public final View lineView;

  @NonNull
  public final View lineViewNew;

  @NonNull
  public final RelativeLayout rlTextviewNew;

  @NonNull
  public final PoppinsRegularTextView tvLogText;

  @NonNull
  public final PoppinsRegularTextView tvTimeText;

  private LogsLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout itemLine,
      @NonNull View lineView, @NonNull View lineViewNew, @NonNull RelativeLayout rlTextviewNew,
      @NonNull PoppinsRegularTextView tvLogText, @NonNull PoppinsRegularTextView tvTimeText) {
    this.rootView = rootView;
    this.itemLine = itemLine;
    this.lineView = lineView;
    this.lineViewNew = lineViewNew;
    this.rlTextviewNew = rlTextviewNew;
    this.tvLogText = tvLogText;
    this.tvTimeText = tvTimeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params suit that container, but attaching is done
    // by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.logs_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogsLayoutBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that failed the lookup.
    int id;
    // id is set before each lookup so a break leaves it naming the view that failed; if tvLogText
    // is absent, five lookups succeed and id ends as R.id.tvLogText.
    missingId: {
      id = R.id.item_line;
      FrameLayout itemLine = ViewBindings.findChildViewById(rootView, id);
      if (itemLine == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.lineViewNew;
      View lineViewNew = ViewBindings.findChildViewById(rootView, id);
      if (lineViewNew == null) {
        break missingId;
      }

      id = R.id.rlTextviewNew;
      RelativeLayout rlTextviewNew = ViewBindings.findChildViewById(rootView, id);
      if (rlTextviewNew == null) {
        break missingId;
      }

      id = R.id.tvLogText;
      PoppinsRegularTextView tvLogText = ViewBindings.findChildViewById(rootView, id);
      if (tvLogText == null) {
        break missingId;
      }

      id = R.id.tvTimeText;
      PoppinsRegularTextView tvTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new LogsLayoutBinding((ConstraintLayout) rootView, itemLine, lineView, lineViewNew,
          rlTextviewNew, tvLogText, tvTimeText);
    }
    // getResourceName gives the package:id/name form, so the message names the view instead of
    // showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
