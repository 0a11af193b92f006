/*
 * Binds the new_attachment_layout layout, whose ConstraintLayout root is also exposed as
 * parentView, along with a RecyclerView and an androidx Toolbar found by id. inflate creates the
 * tree and passes it to bind. bind returns an instance only when both children exist, and
 * otherwise throws NullPointerException naming the missing id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class NewAttachmentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind assigns the single cast root to both.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final RecyclerView rcvPreviewList;

  @NonNull
  public final Toolbar toolbar;

  private NewAttachmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout parentView, @NonNull RecyclerView rcvPreviewList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.parentView = parentView;
    this.rcvPreviewList = rcvPreviewList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewAttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewAttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the new root as bind's argument.
    // A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.new_attachment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewAttachmentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout throws ClassCastException here, before either child
      // lookup.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.rcvPreviewList;
      RecyclerView rcvPreviewList = ViewBindings.findChildViewById(rootView, id);
      if (rcvPreviewList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The declared type is the appcompat Toolbar, so a view of another class at this id fails
      // the implicit cast with ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NewAttachmentLayoutBinding((ConstraintLayout) rootView, parentView, rcvPreviewList,
          toolbar);
    }
    // If rcvPreviewList is missing, toolbar is never looked up and the message names
    // rcvPreviewList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
