/*
 * Holds typed references to the views of the track_options_layout layout, so callers do not repeat
 * lookups. Both inflate overloads create the hierarchy and pass its root to bind. bind can also
 * wrap a hierarchy inflated elsewhere: it looks up each required child by id and fails on the
 * first one that is missing.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class TrackOptionsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bootmView;

  @NonNull
  public final LinearLayout pickLocationRequest;

  @NonNull
  public final LinearLayout pickLocationShare;

  @NonNull
  public final RelativeLayout rlTrackLocationTopView;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final RelativeLayout rlTrackLocationView;

  private TrackOptionsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bootmView, @NonNull LinearLayout pickLocationRequest,
      @NonNull LinearLayout pickLocationShare, @NonNull RelativeLayout rlTrackLocationTopView,
      @NonNull RelativeLayout rlTrackLocationView) {
    this.rootView = rootView;
    this.bootmView = bootmView;
    this.pickLocationRequest = pickLocationRequest;
    this.pickLocationShare = pickLocationShare;
    this.rlTrackLocationTopView = rlTrackLocationTopView;
    this.rlTrackLocationView = rlTrackLocationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root,
    // while attaching is done separately below. parent must be non-null whenever attachToParent is
    // true, because addView is called on it directly.
    View root = inflater.inflate(R.layout.track_options_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackOptionsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding the id
    // that was not found. Reaching the return means all four children exist.
    missingId: {
      id = R.id.bootm_view;
      RelativeLayout bootmView = ViewBindings.findChildViewById(rootView, id);
      if (bootmView == null) {
        break missingId;
      }

      id = R.id.pickLocationRequest;
      LinearLayout pickLocationRequest = ViewBindings.findChildViewById(rootView, id);
      if (pickLocationRequest == null) {
        break missingId;
      }

      id = R.id.pickLocationShare;
      LinearLayout pickLocationShare = ViewBindings.findChildViewById(rootView, id);
      if (pickLocationShare == null) {
        break missingId;
      }

      id = R.id.rl_track_location_top_view;
      RelativeLayout rlTrackLocationTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTrackLocationTopView == null) {
        break missingId;
      }

      // This cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      RelativeLayout rlTrackLocationView = (RelativeLayout) rootView;

      return new TrackOptionsLayoutBinding((RelativeLayout) rootView, bootmView, pickLocationRequest,
          pickLocationShare, rlTrackLocationTopView, rlTrackLocationView);
    }
    // Turns the numeric id into its resource name, so a missing bootm_view child yields a message
    // that names that entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
