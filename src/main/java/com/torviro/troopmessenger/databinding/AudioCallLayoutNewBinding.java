/*
 * Binds the audio_call_layout_new tree, whose root is a LinearLayout, to typed fields. inflate
 * produces the root and hands it to bind. bind looks up thirteen children in a fixed order and
 * stops at the first one that is absent; the private constructor then stores the results. The root
 * itself is exposed twice, through getRoot and through the marco field, and no field changes after
 * construction.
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
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class AudioCallLayoutNewBinding implements ViewBinding {
  /**
   * The LinearLayout handed to bind; marco refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final PoppinsRegularTextView callerName;

  @NonNull
  public final ImageView callerPic;

  @NonNull
  public final PoppinsMediumTextView callerTime;

  @NonNull
  public final ImageView imageAudioSound;

  @NonNull
  public final ImageView imageChat;

  @NonNull
  public final ImageView imageHangup;

  @NonNull
  public final ImageView imageVideoSound;

  /**
   * Not a child view: bind sets it to the root cast to LinearLayout, so it is identical to
   * getRoot().
   */
  @NonNull
  public final LinearLayout marco;

  @NonNull
  public final ImageView minimizeActivity;

  @NonNull
  public final PoppinsRegularTextView oncallText;

  @NonNull
  public final PoppinsMediumTextView reconnectedText;

  @NonNull
  public final RelativeLayout topOfview;

  @NonNull
  public final LinearLayout videoControlls;

  /**
   * Stores references only; bind is its sole caller, so every argument has already been checked
   * for null.
   */
  private AudioCallLayoutNewBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull PoppinsRegularTextView callerName,
      @NonNull ImageView callerPic, @NonNull PoppinsMediumTextView callerTime,
      @NonNull ImageView imageAudioSound, @NonNull ImageView imageChat,
      @NonNull ImageView imageHangup, @NonNull ImageView imageVideoSound,
      @NonNull LinearLayout marco, @NonNull ImageView minimizeActivity,
      @NonNull PoppinsRegularTextView oncallText, @NonNull PoppinsMediumTextView reconnectedText,
      @NonNull RelativeLayout topOfview, @NonNull LinearLayout videoControlls) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.callerName = callerName;
    this.callerPic = callerPic;
    this.callerTime = callerTime;
    this.imageAudioSound = imageAudioSound;
    this.imageChat = imageChat;
    this.imageHangup = imageHangup;
    this.imageVideoSound = imageVideoSound;
    this.marco = marco;
    this.minimizeActivity = minimizeActivity;
    this.oncallText = oncallText;
    this.reconnectedText = reconnectedText;
    this.topOfview = topOfview;
    this.videoControlls = videoControlls;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioCallLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioCallLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false, which lets the inflater create layout params for
    // parent from the root's layout attributes while the returned view stays the root rather than
    // parent.
    View root = inflater.inflate(R.layout.audio_call_layout_new, parent, false);
    // Needs a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that carries these IDs. XML IDs written with underscores, such as
   * bottom_view, end up in camel-case fields such as bottomView, and the root must be a
   * LinearLayout.
   */
  @NonNull
  public static AudioCallLayoutNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Lookups run in field order, so when several views are missing the error names the earliest
    // one in this sequence. For example, with caller_pic and top_ofview both absent, the break
    // happens at caller_pic and top_ofview is never searched.
    missingId: {
      id = R.id.bottom_view;
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.callerName;
      PoppinsRegularTextView callerName = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.imageChat;
      ImageView imageChat = ViewBindings.findChildViewById(rootView, id);
      if (imageChat == null) {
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

      // Takes the root directly instead of searching, so it sets no id and cannot break. A root
      // that is not a LinearLayout fails this cast with ClassCastException before the remaining
      // lookups run.
      LinearLayout marco = (LinearLayout) rootView;

      id = R.id.minimize_activity;
      ImageView minimizeActivity = ViewBindings.findChildViewById(rootView, id);
      if (minimizeActivity == null) {
        break missingId;
      }

      id = R.id.oncall_text;
      PoppinsRegularTextView oncallText = ViewBindings.findChildViewById(rootView, id);
      if (oncallText == null) {
        break missingId;
      }

      id = R.id.reconnected_text;
      PoppinsMediumTextView reconnectedText = ViewBindings.findChildViewById(rootView, id);
      if (reconnectedText == null) {
        break missingId;
      }

      id = R.id.top_ofview;
      RelativeLayout topOfview = ViewBindings.findChildViewById(rootView, id);
      if (topOfview == null) {
        break missingId;
      }

      id = R.id.video_controlls;
      LinearLayout videoControlls = ViewBindings.findChildViewById(rootView, id);
      if (videoControlls == null) {
        break missingId;
      }

      // Reached only once all thirteen lookups have succeeded.
      return new AudioCallLayoutNewBinding((LinearLayout) rootView, bottomView, callerName,
          callerPic, callerTime, imageAudioSound, imageChat, imageHangup, imageVideoSound, marco,
          minimizeActivity, oncallText, reconnectedText, topOfview, videoControlls);
    }
    // After a break, id still holds the ID of the view that failed, and getResourceName turns it
    // into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
