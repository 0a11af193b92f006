/*
 * Binds the unread_message_view_layout layout: a ConstraintLayout root, exposed both by getRoot
 * and as llUnreadView, plus a text view and two plain View elements. inflate builds the hierarchy
 * and calls bind. bind checks the three children and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class UnreadMessageViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout llUnreadView;

  @NonNull
  public final TextView unreadMessageText;

  @NonNull
  public final View viewShow;

  @NonNull
  public final View viewShowRight;

  private UnreadMessageViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llUnreadView, @NonNull TextView unreadMessageText,
      @NonNull View viewShow, @NonNull View viewShowRight) {
    this.rootView = rootView;
    this.llUnreadView = llUnreadView;
    this.unreadMessageText = unreadMessageText;
    this.viewShow = viewShow;
    this.viewShowRight = viewShowRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnreadMessageViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnreadMessageViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unread_message_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnreadMessageViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast happens before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child is present. No break can occur before id is first
      // assigned below, which keeps id definitely assigned on the error path.
      ConstraintLayout llUnreadView = (ConstraintLayout) rootView;

      id = R.id.unreadMessageText;
      TextView unreadMessageText = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageText == null) {
        break missingId;
      }

      id = R.id.view_show;
      // viewShow and viewShowRight are typed as plain View, so any widget type carrying these ids
      // satisfies the lookup.
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      id = R.id.view_show_right;
      View viewShowRight = ViewBindings.findChildViewById(rootView, id);
      if (viewShowRight == null) {
        break missingId;
      }

      return new UnreadMessageViewLayoutBinding((ConstraintLayout) rootView, llUnreadView,
          unreadMessageText, viewShow, viewShowRight);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
