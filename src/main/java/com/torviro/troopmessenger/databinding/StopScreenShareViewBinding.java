/*
 * Binds the stop_screen_share_view layout, whose LinearLayout root holds three TextViews looked up
 * by id. inflate creates the tree and passes it to bind. bind checks tvAcceptPermission,
 * tvDismisiDialog and tvTitleOfDilaog in that order and throws a NullPointerException naming the
 * first one missing. clStopScreenshare is the root itself, so it and getRoot() return one object.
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

public final class StopScreenShareViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same view as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout clStopScreenshare;

  @NonNull
  public final TextView tvAcceptPermission;

  @NonNull
  public final TextView tvDismisiDialog;

  @NonNull
  public final TextView tvTitleOfDilaog;

  private StopScreenShareViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clStopScreenshare, @NonNull TextView tvAcceptPermission,
      @NonNull TextView tvDismisiDialog, @NonNull TextView tvTitleOfDilaog) {
    this.rootView = rootView;
    this.clStopScreenshare = clStopScreenshare;
    this.tvAcceptPermission = tvAcceptPermission;
    this.tvDismisiDialog = tvDismisiDialog;
    this.tvTitleOfDilaog = tvTitleOfDilaog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopScreenShareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopScreenShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stop_screen_share_view, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopScreenShareViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Assigned from the cast root before any lookup, so this field can never be the reported
      // missing view. A root that is not a LinearLayout fails here with a ClassCastException
      // instead.
      LinearLayout clStopScreenshare = (LinearLayout) rootView;

      id = R.id.tvAcceptPermission;
      TextView tvAcceptPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptPermission == null) {
        break missingId;
      }

      id = R.id.tvDismisiDialog;
      TextView tvDismisiDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvDismisiDialog == null) {
        break missingId;
      }

      id = R.id.tvTitleOfDilaog;
      TextView tvTitleOfDilaog = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOfDilaog == null) {
        break missingId;
      }

      return new StopScreenShareViewBinding((LinearLayout) rootView, clStopScreenshare,
          tvAcceptPermission, tvDismisiDialog, tvTitleOfDilaog);
    }
    // Only reached through a break, so id names one of the three TextViews.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
