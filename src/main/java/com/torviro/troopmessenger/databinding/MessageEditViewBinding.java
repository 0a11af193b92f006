/*
 * Binds the message_edit_view layout to typed fields: a ConstraintLayout root, two image views and
 * two text views. Both inflate methods build the tree and hand it to bind, which checks four
 * children by id and throws on the first one that is absent.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * clMessageEditView and the private root refer to the same ConstraintLayout object, so either one
 * can be used to change the container.
 */
public final class MessageEditViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMessageEditView;

  @NonNull
  public final ImageView ivEditAttachmentPreview;

  @NonNull
  public final ImageView ivEditMessageClose;

  @NonNull
  public final TextView tvMessageSenderName;

  @NonNull
  public final TextView tvchatEditMessage;

  private MessageEditViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMessageEditView, @NonNull ImageView ivEditAttachmentPreview,
      @NonNull ImageView ivEditMessageClose, @NonNull TextView tvMessageSenderName,
      @NonNull TextView tvchatEditMessage) {
    this.rootView = rootView;
    this.clMessageEditView = clMessageEditView;
    this.ivEditAttachmentPreview = ivEditAttachmentPreview;
    this.ivEditMessageClose = ivEditMessageClose;
    this.tvMessageSenderName = tvMessageSenderName;
    this.tvchatEditMessage = tvchatEditMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageEditViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; the root is attached
    // below by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.message_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageEditViewBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that failed the lookup.
    int id;
    missingId: {
      // Taken from the root by cast rather than looked up, since findChildViewById searches only
      // the root's descendants and never returns the root; a root of another type throws
      // ClassCastException here.
      ConstraintLayout clMessageEditView = (ConstraintLayout) rootView;

      // If tvMessageSenderName is missing, id is R.id.tvMessageSenderName when the break runs, and
      // that name ends up in the exception.
      id = R.id.ivEditAttachmentPreview;
      ImageView ivEditAttachmentPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivEditAttachmentPreview == null) {
        break missingId;
      }

      id = R.id.ivEditMessageClose;
      ImageView ivEditMessageClose = ViewBindings.findChildViewById(rootView, id);
      if (ivEditMessageClose == null) {
        break missingId;
      }

      id = R.id.tvMessageSenderName;
      TextView tvMessageSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageSenderName == null) {
        break missingId;
      }

      id = R.id.tvchatEditMessage;
      TextView tvchatEditMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvchatEditMessage == null) {
        break missingId;
      }

      // The same root is passed twice, once as rootView and once as clMessageEditView.
      return new MessageEditViewBinding((ConstraintLayout) rootView, clMessageEditView,
          ivEditAttachmentPreview, ivEditMessageClose, tvMessageSenderName, tvchatEditMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
