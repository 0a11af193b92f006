/*
 * Holds typed references to the notify_action_bar views: a RelativeLayout root with four
 * ImageButtons, two TextViews and a LinearLayout. The root is also exposed as the field
 * commonActionBarnotify. inflate produces the tree and bind fills the holder. bind looks up the
 * seven descendants in order and throws on the first missing id. It takes commonActionBarnotify
 * directly from the root instead of searching for it.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class NotifyActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton action1notfy;

  @NonNull
  public final ImageButton actionBacknotify;

  @NonNull
  public final ImageButton actionForkoutnotify;

  @NonNull
  public final TextView actionLablenotify;

  @NonNull
  public final TextView actionNextnotify;

  @NonNull
  public final ImageButton actionResetnotify;

  /**
   * The same object that getRoot returns. bind assigns both fields from rootView, so the two
   * always refer to one instance.
   */
  @NonNull
  public final RelativeLayout commonActionBarnotify;

  @NonNull
  public final LinearLayout leftViewnotify;

  private NotifyActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton action1notfy, @NonNull ImageButton actionBacknotify,
      @NonNull ImageButton actionForkoutnotify, @NonNull TextView actionLablenotify,
      @NonNull TextView actionNextnotify, @NonNull ImageButton actionResetnotify,
      @NonNull RelativeLayout commonActionBarnotify, @NonNull LinearLayout leftViewnotify) {
    this.rootView = rootView;
    this.action1notfy = action1notfy;
    this.actionBacknotify = actionBacknotify;
    this.actionForkoutnotify = actionForkoutnotify;
    this.actionLablenotify = actionLablenotify;
    this.actionNextnotify = actionNextnotify;
    this.actionResetnotify = actionResetnotify;
    this.commonActionBarnotify = commonActionBarnotify;
    this.leftViewnotify = leftViewnotify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added by hand only when attachToParent is true. A null
    // parent with true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.notify_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyActionBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id follows the current lookup, so a break leaves it at the first missing id. The lookup
    // order decides which id is reported when several are absent.
    missingId: {
      id = R.id.action1notfy;
      ImageButton action1notfy = ViewBindings.findChildViewById(rootView, id);
      if (action1notfy == null) {
        break missingId;
      }

      id = R.id.actionBacknotify;
      ImageButton actionBacknotify = ViewBindings.findChildViewById(rootView, id);
      if (actionBacknotify == null) {
        break missingId;
      }

      id = R.id.actionForkoutnotify;
      ImageButton actionForkoutnotify = ViewBindings.findChildViewById(rootView, id);
      if (actionForkoutnotify == null) {
        break missingId;
      }

      id = R.id.actionLablenotify;
      TextView actionLablenotify = ViewBindings.findChildViewById(rootView, id);
      if (actionLablenotify == null) {
        break missingId;
      }

      id = R.id.actionNextnotify;
      TextView actionNextnotify = ViewBindings.findChildViewById(rootView, id);
      if (actionNextnotify == null) {
        break missingId;
      }

      id = R.id.actionResetnotify;
      ImageButton actionResetnotify = ViewBindings.findChildViewById(rootView, id);
      if (actionResetnotify == null) {
        break missingId;
      }

      // The commonActionBarnotify id belongs to the root itself, and findChildViewById skips the
      // view it is called on, so a lookup would miss it. The root is cast instead, which throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout commonActionBarnotify = (RelativeLayout) rootView;

      id = R.id.leftViewnotify;
      LinearLayout leftViewnotify = ViewBindings.findChildViewById(rootView, id);
      if (leftViewnotify == null) {
        break missingId;
      }

      // commonActionBarnotify and the first argument are the same object, cast twice. Arguments of
      // the same type (four ImageButtons, two TextViews) must stay in constructor order.
      return new NotifyActionBarBinding((RelativeLayout) rootView, action1notfy, actionBacknotify,
          actionForkoutnotify, actionLablenotify, actionNextnotify, actionResetnotify,
          commonActionBarnotify, leftViewnotify);
    }
    // For example, if leftViewnotify were absent, all earlier lookups would pass and the message
    // would end with its resource name, such as package:id/leftViewnotify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
