/*
 * Wraps the notify_full_message resource, a ConstraintLayout root holding four views that bind
 * looks up by id. inflate inflates the layout, optionally attaches it and delegates to bind. bind
 * either returns a binding with all four references set or throws a NullPointerException naming
 * the first id not found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NotifyFullMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView notifyClose;

  @NonNull
  public final PoppinsRegularTextView notifyMessage;

  @NonNull
  public final ScrollView notifyScroll;

  @NonNull
  public final PoppinsMediumTextView notifySenderName;

  private NotifyFullMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView notifyClose, @NonNull PoppinsRegularTextView notifyMessage,
      @NonNull ScrollView notifyScroll, @NonNull PoppinsMediumTextView notifySenderName) {
    this.rootView = rootView;
    this.notifyClose = notifyClose;
    this.notifyMessage = notifyMessage;
    this.notifyScroll = notifyScroll;
    this.notifySenderName = notifySenderName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyFullMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyFullMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the root as the return value, and the parent only shapes layout
    // params. Attaching happens by hand below and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.notify_full_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyFullMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in the order notifyClose, notifyMessage, notifyScroll, notifySenderName. If
    // notifyScroll and notifySenderName were both missing, id would hold R.id.notifyScroll when
    // the break fires, and only that name would be reported.
    missingId: {
      id = R.id.notifyClose;
      ImageView notifyClose = ViewBindings.findChildViewById(rootView, id);
      if (notifyClose == null) {
        break missingId;
      }

      id = R.id.notifyMessage;
      PoppinsRegularTextView notifyMessage = ViewBindings.findChildViewById(rootView, id);
      if (notifyMessage == null) {
        break missingId;
      }

      id = R.id.notifyScroll;
      ScrollView notifyScroll = ViewBindings.findChildViewById(rootView, id);
      if (notifyScroll == null) {
        break missingId;
      }

      id = R.id.notifySenderName;
      PoppinsMediumTextView notifySenderName = ViewBindings.findChildViewById(rootView, id);
      if (notifySenderName == null) {
        break missingId;
      }

      return new NotifyFullMessageBinding((ConstraintLayout) rootView, notifyClose, notifyMessage,
          notifyScroll, notifySenderName);
    }
    // getResourceName turns the saved id into a readable full name so the message identifies the
    // view, for example one ending in id/notifyScroll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
