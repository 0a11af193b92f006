/*
 * Gives typed access to the video_call_layout_new view tree: a LinearLayout root plus fifteen
 * children. The children include two WebRTC SurfaceViewRenderer views, several ImageViews, three
 * Poppins text views and nested layouts. inflate creates the tree and optionally adds it to a
 * parent before delegating to bind. bind finds every child by ID in a fixed order and returns one
 * binding holding them all. If a child is missing, a NullPointerException names the first missing
 * ID.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * Final, with only final fields, so a binding stays tied to the one view tree it was built from;
 * inflating the layout again needs a new binding.
 */
public final class VideoCallLayoutNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumTextView callerName;

  @NonNull
  public final ImageView callerPic;

  @NonNull
  public final PoppinsMediumTextView callerTime;

  @NonNull
  public final ImageView imageAudioSound;

  @NonNull
  public final ImageView imageCamSwitch;

  @NonNull
  public final ImageView imageHangup;

  @NonNull
  public final ImageView imageVideoSound;

  /**
   * Both renderer fields share one library type and differ only by ID; bind resolves
   * local_gl_surface_view before remote_gl_surface_view.
   */
  @NonNull
  public final SurfaceViewRenderer localGlSurfaceView;

  @NonNull
  public final RelativeLayout marco;

  @NonNull
  public final ImageView minimizeActivity;

  @NonNull
  public final PoppinsMediumTextView reconnectedText;

  @NonNull
  public final SurfaceViewRenderer remoteGlSurfaceView;

  @NonNull
  public final RelativeLayout topOfview;

  @NonNull
  public final LinearLayout videoControlls;

  @NonNull
  public final RelativeLayout withoutStreamLayout;

  /**
   * Takes the root and all fifteen children in the same order bind finds them. It is private so
   * that no instance can hold a null view.
   */
  private VideoCallLayoutNewBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumTextView callerName, @NonNull ImageView callerPic,
      @NonNull PoppinsMediumTextView callerTime, @NonNull ImageView imageAudioSound,
      @NonNull ImageView imageCamSwitch, @NonNull ImageView imageHangup,
      @NonNull ImageView imageVideoSound, @NonNull SurfaceViewRenderer localGlSurfaceView,
      @NonNull RelativeLayout marco, @NonNull ImageView minimizeActivity,
      @NonNull PoppinsMediumTextView reconnectedText,
      @NonNull SurfaceViewRenderer remoteGlSurfaceView, @NonNull RelativeLayout topOfview,
      @NonNull LinearLayout videoControlls, @NonNull RelativeLayout withoutStreamLayout) {
    this.rootView = rootView;
    this.callerName = callerName;
    this.callerPic = callerPic;
    this.callerTime = callerTime;
    this.imageAudioSound = imageAudioSound;
    this.imageCamSwitch = imageCamSwitch;
    this.imageHangup = imageHangup;
    this.imageVideoSound = imageVideoSound;
    this.localGlSurfaceView = localGlSurfaceView;
    this.marco = marco;
    this.minimizeActivity = minimizeActivity;
    this.reconnectedText = reconnectedText;
    this.remoteGlSurfaceView = remoteGlSurfaceView;
    this.topOfview = topOfview;
    this.videoControlls = videoControlls;
    this.withoutStreamLayout = withoutStreamLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCallLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is inflated detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCallLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but attachToRoot false, so parent only shapes layout params. Adding
    // is done separately, so the same bind path runs whether or not the view is attached. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.video_call_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCallLayoutNewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id is assigned
    // before each search, so at a break it names the view being looked for.
    missingId: {
      id = R.id.callerName;
      PoppinsMediumTextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }

      id = R.id.caller_pic;
      ImageView callerPic = ViewBindings.findChildViewById(rootView, id);
      if (callerPic == null) {
        break missingId;
      }

      id = R.id.caller_time;
      PoppinsMediumTextView callerTime = ViewBindings.findChildViewById(rootView, id);
      if (callerTime == null) {
        break missingId;
      }

      id = R.id.image_audio_sound;
      ImageView imageAudioSound = ViewBindings.findChildViewById(rootView, id);
      if (imageAudioSound == null) {
        break missingId;
      }

      id = R.id.image_cam_switch;
      ImageView imageCamSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageCamSwitch == null) {
        break missingId;
      }

      id = R.id.image_hangup;
      ImageView imageHangup = ViewBindings.findChildViewById(rootView, id);
      if (imageHangup == null) {
        break missingId;
      }

      id = R.id.image_video_sound;
      ImageView imageVideoSound = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoSound == null) {
        break missingId;
      }

      id = R.id.local_gl_surface_view;
      // Each lookup's generic result is cast to its variable's type. A renderer ID bound to a
      // different view class throws ClassCastException here rather than breaking out.
      SurfaceViewRenderer localGlSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (localGlSurfaceView == null) {
        break missingId;
      }

      id = R.id.marco;
      RelativeLayout marco = ViewBindings.findChildViewById(rootView, id);
      if (marco == null) {
        break missingId;
      }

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
      SurfaceViewRenderer remoteGlSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (remoteGlSurfaceView == null) {
        break missingId;
      }

      id = R.id.topOfview;
      RelativeLayout topOfview = ViewBindings.findChildViewById(rootView, id);
      if (topOfview == null) {
        break missingId;
      }

      id = R.id.video_controlls;
      LinearLayout videoControlls = ViewBindings.findChildViewById(rootView, id);
      if (videoControlls == null) {
        break missingId;
      }

      id = R.id.without_stream_layout;
      RelativeLayout withoutStreamLayout = ViewBindings.findChildViewById(rootView, id);
      if (withoutStreamLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new VideoCallLayoutNewBinding((LinearLayout) rootView, callerName, callerPic,
          callerTime, imageAudioSound, imageCamSwitch, imageHangup, imageVideoSound,
          localGlSurfaceView, marco, minimizeActivity, reconnectedText, remoteGlSurfaceView,
          topOfview, videoControlls, withoutStreamLayout);
    }
    // Example: if callerName through image_hangup are found but image_video_sound is absent, id is
    // left at R.id.image_video_sound. The message then ends with that resource's
    // package:type/entry name, and later IDs are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
