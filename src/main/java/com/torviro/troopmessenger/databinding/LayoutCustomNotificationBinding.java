/*
 * Holds typed, non-null references to the views of the layout_custom_notification layout, so
 * callers don't repeat findViewById. inflate builds the tree and passes its root to bind. bind
 * looks up each required child by ID and stops at the first one it can't find, throwing with that
 * ID's resource name. Otherwise it hands every view to the private constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class LayoutCustomNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Same object as rootView. bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearLayout llCallAnswerAndReject;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvhangUp;

  /**
   * Only bind calls this, so every instance holds views found under a single root.
   */
  private LayoutCustomNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView image, @NonNull RelativeLayout layout,
      @NonNull LinearLayout llCallAnswerAndReject, @NonNull LinearLayout llView,
      @NonNull TextView title, @NonNull TextView tvAnswer, @NonNull TextView tvEnd,
      @NonNull TextView tvhangUp) {
    this.rootView = rootView;
    this.image = image;
    this.layout = layout;
    this.llCallAnswerAndReject = llCallAnswerAndReject;
    this.llView = llView;
    this.title = title;
    this.tvAnswer = tvAnswer;
    this.tvEnd = tvEnd;
    this.tvhangUp = tvhangUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed so it can supply layout parameters for the root, but attach is false so
    // this returns the inflated root itself, not parent. The attach happens below, by hand.
    View root = inflater.inflate(R.layout.layout_custom_notification, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomNotificationBinding bind(@NonNull View rootView) {
    // Holds the ID of the last lookup tried, so when a break leaves the labelled block it still
    // names the missing view.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after image has
      // already been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.llCallAnswerAndReject;
      LinearLayout llCallAnswerAndReject = ViewBindings.findChildViewById(rootView, id);
      if (llCallAnswerAndReject == null) {
        break missingId;
      }

      id = R.id.llView;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvAnswer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tvEnd;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tvhangUp;
      TextView tvhangUp = ViewBindings.findChildViewById(rootView, id);
      if (tvhangUp == null) {
        break missingId;
      }

      return new LayoutCustomNotificationBinding((RelativeLayout) rootView, image, layout,
          llCallAnswerAndReject, llView, title, tvAnswer, tvEnd, tvhangUp);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
