/*
 * Gives typed, non-null access to the views of R.layout.screensharing_layout. This includes a
 * WebRTC SurfaceViewRenderer, several custom text views and a ZoomableRelativeLayout. inflate
 * builds the tree, and bind checks ten children by id in a fixed order. It returns one binding
 * holding them all, or throws naming the first absent id. marco is not looked up; it is the root
 * RelativeLayout, so it and getRoot() return the same object.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout;
import com.torviro.troopmessenger.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * Every field is final, public and set once in the private constructor. A binding therefore keeps
 * exactly the views found at bind time and never refreshes them.
 */
public final class ScreensharingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final PoppinsBoldTextView callerName;

  @NonNull
  public final PoppinsRegularTextView callerTime;

  @NonNull
  public final ImageView endScreensharing;

  @NonNull
  public final RelativeLayout marco;

  @NonNull
  public final ImageView minimizeActivity;

  @NonNull
  public final PoppinsMediumTextView reconnectedText;

  @NonNull
  public final SurfaceViewRenderer remoteGlSurfaceView;

  @NonNull
  public final ZoomableRelativeLayout rlZoomView;

  @NonNull
  public final ImageView screenRotation;

  @NonNull
  public final RelativeLayout topOfview;

  private ScreensharingLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull PoppinsBoldTextView callerName,
      @NonNull PoppinsRegularTextView callerTime, @NonNull ImageView endScreensharing,
      @NonNull RelativeLayout marco, @NonNull ImageView minimizeActivity,
      @NonNull PoppinsMediumTextView reconnectedText,
      @NonNull SurfaceViewRenderer remoteGlSurfaceView,
      @NonNull ZoomableRelativeLayout rlZoomView, @NonNull ImageView screenRotation,
      @NonNull RelativeLayout topOfview) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.callerName = callerName;
    this.callerTime = callerTime;
    this.endScreensharing = endScreensharing;
    this.marco = marco;
    this.minimizeActivity = minimizeActivity;
    this.reconnectedText = reconnectedText;
    this.remoteGlSurfaceView = remoteGlSurfaceView;
    this.rlZoomView = rlZoomView;
    this.screenRotation = screenRotation;
    this.topOfview = topOfview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreensharingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreensharingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only provides layout parameters. When attachToParent
    // is true, the addView below requires parent to be non-null.
    View root = inflater.inflate(R.layout.screensharing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreensharingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first miss, so a layout lacking several ids reports only the earliest in
    // this order. For example, bottom_view is reported before top_ofview.
    missingId: {
      // Layout ids mix snake_case and camelCase, such as bottom_view and callerName. The id to
      // search for in the layout can differ in spelling from the field that holds the view.
      id = R.id.bottom_view;
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.callerName;
      PoppinsBoldTextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }

      id = R.id.caller_time;
      PoppinsRegularTextView callerTime = ViewBindings.findChildViewById(rootView, id);
      if (callerTime == null) {
        break missingId;
      }

      id = R.id.end_screensharing;
      ImageView endScreensharing = ViewBindings.findChildViewById(rootView, id);
      if (endScreensharing == null) {
        break missingId;
      }

      // Taking the root directly means marco needs no lookup and cannot cause the missing-view
      // error. id keeps R.id.end_screensharing until the next assignment.
      RelativeLayout marco = (RelativeLayout) rootView;

      id = R.id.minimize_activity;
      ImageView minimizeActivity = ViewBindings.findChildViewById(rootView, id);
      if (minimizeActivity == null) {
        break missingId;
      }

      id = R.id.reconnected_text;
      PoppinsMediumTextView reconnectedText = ViewBindings.findChildViewById(rootView, id);
      if (reconnectedText == null) {
        break missingId;
      }

      id = R.id.remote_gl_surface_view;
      // findChildViewById returns through an unchecked generic cast. If the view with this id is
      // not a SurfaceViewRenderer, the assignment throws ClassCastException rather than the
      // missing-view error; the same holds for each custom view type above.
      SurfaceViewRenderer remoteGlSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (remoteGlSurfaceView == null) {
        break missingId;
      }

      id = R.id.rlZoomView;
      ZoomableRelativeLayout rlZoomView = ViewBindings.findChildViewById(rootView, id);
      if (rlZoomView == null) {
        break missingId;
      }

      id = R.id.screen_rotation;
      ImageView screenRotation = ViewBindings.findChildViewById(rootView, id);
      if (screenRotation == null) {
        break missingId;
      }

      id = R.id.top_ofview;
      RelativeLayout topOfview = ViewBindings.findChildViewById(rootView, id);
      if (topOfview == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. marco and getRoot() both end up referring to this
      // same object.
      return new ScreensharingLayoutBinding((RelativeLayout) rootView, bottomView, callerName,
          callerTime, endScreensharing, marco, minimizeActivity, reconnectedText,
          remoteGlSurfaceView, rlZoomView, screenRotation, topOfview);
    }
    // Worked case: if every view through screen_rotation is found but top_ofview is not, id is
    // R.id.top_ofview. The message then ends with that id's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
