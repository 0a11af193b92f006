/*
 * Binds layout_connection_status, a LinearLayout root holding one status TextView. bind looks that
 * TextView up once, throwing if it is absent. It exposes the root both through getRoot and through
 * connectionStatusLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class LayoutConnectionStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectionStatus;

  /**
   * The same object as rootView, not a child view.
   */
  @NonNull
  public final LinearLayout connectionStatusLayout;

  private LayoutConnectionStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectionStatus, @NonNull LinearLayout connectionStatusLayout) {
    this.rootView = rootView;
    this.connectionStatus = connectionStatus;
    this.connectionStatusLayout = connectionStatusLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConnectionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConnectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_connection_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutConnectionStatusBinding bind(@NonNull View rootView) {
    // A single lookup needs no labelled block: the id is known here, so the failure message uses
    // it directly.
    TextView connectionStatus = ViewBindings.findChildViewById(rootView, R.id.connectionStatus);
    if (connectionStatus == null) {
      String missingId = rootView.getResources().getResourceName(R.id.connectionStatus);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast rather than searched for, because the child lookup never returns rootView
    // itself. A root of another type throws ClassCastException here.
    LinearLayout connectionStatusLayout = (LinearLayout) rootView;

    return new LayoutConnectionStatusBinding((LinearLayout) rootView, connectionStatus,
        connectionStatusLayout);
  }
}
