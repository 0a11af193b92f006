/*
 * Wraps the root LinearLayout of conference_users_layout and exposes its views as final fields:
 * image views, a RelativeLayout, a nested LinearLayout and Poppins text views. The root is exposed
 * twice, through getRoot and through the item field. Callers either inflate the layout or pass an
 * existing view to bind. bind looks up each required child in a fixed order and builds the binding
 * only when every one is present; the first missing child ends the search with a
 * NullPointerException that names its resource id. The fields never change after construction.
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

/**
 * Each public field is non-null once bind returns, since bind refuses to construct the object
 * while any lookup has come back null.
 */
public final class ConferenceUsersLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Not looked up by id: bind assigns the root view itself here, so item and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivAudioEnableDisable;

  @NonNull
  public final ImageView ivCallRetry;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final ImageView ivVideoEnableDisable;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final LinearLayout rlGroupAMView;

  @NonNull
  public final PoppinsRegularTextView tvHeadLead;

  @NonNull
  public final PoppinsRegularTextView tvPariticipantCallStaus;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Private, so bind is the only way to create an instance, and it runs only after every view has
   * been found.
   */
  private ConferenceUsersLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkMark,
      @NonNull RelativeLayout imageHolder, @NonNull LinearLayout item,
      @NonNull ImageView ivAudioEnableDisable, @NonNull ImageView ivCallRetry,
      @NonNull ImageView ivOrangeMemberView, @NonNull ImageView ivRightArrow,
      @NonNull ImageView ivSelected, @NonNull ImageView ivVideo,
      @NonNull ImageView ivVideoEnableDisable, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull LinearLayout rlGroupAMView, @NonNull PoppinsRegularTextView tvHeadLead,
      @NonNull PoppinsRegularTextView tvPariticipantCallStaus,
      @NonNull PoppinsRegularTextView userName, @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.imageHolder = imageHolder;
    this.item = item;
    this.ivAudioEnableDisable = ivAudioEnableDisable;
    this.ivCallRetry = ivCallRetry;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivRightArrow = ivRightArrow;
    this.ivSelected = ivSelected;
    this.ivVideo = ivVideo;
    this.ivVideoEnableDisable = ivVideoEnableDisable;
    this.noUserPic = noUserPic;
    this.rlGroupAMView = rlGroupAMView;
    this.tvHeadLead = tvHeadLead;
    this.tvPariticipantCallStaus = tvPariticipantCallStaus;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and has no layout params from a
   * container.
   */
  @NonNull
  public static ConferenceUsersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceUsersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the inflated root, rather than the parent, comes
    // back; the parent is still passed so that its layout params apply. The view is attached by
    // hand below.
    View root = inflater.inflate(R.layout.conference_users_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConferenceUsersLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.checkMark;
      // findChildViewById searches inside the children of rootView; a view that matches only on
      // rootView itself is not returned.
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // The root is cast here with no lookup and without updating id. A root that is not a
      // LinearLayout throws ClassCastException, not the missing-view exception.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.ivAudioEnableDisable;
      ImageView ivAudioEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioEnableDisable == null) {
        break missingId;
      }

      id = R.id.ivCallRetry;
      ImageView ivCallRetry = ViewBindings.findChildViewById(rootView, id);
      if (ivCallRetry == null) {
        break missingId;
      }

      id = R.id.iv_orange_member_view;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.ivRightArrow;
      ImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.ivVideoEnableDisable;
      ImageView ivVideoEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoEnableDisable == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rl_group_a_m_view;
      LinearLayout rlGroupAMView = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupAMView == null) {
        break missingId;
      }

      id = R.id.tv_headLead;
      PoppinsRegularTextView tvHeadLead = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadLead == null) {
        break missingId;
      }

      id = R.id.tvPariticipantCallStaus;
      PoppinsRegularTextView tvPariticipantCallStaus = ViewBindings.findChildViewById(rootView, id);
      if (tvPariticipantCallStaus == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsRegularTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast is repeated because the
      // constructor takes the root as a LinearLayout.
      return new ConferenceUsersLayoutBinding((LinearLayout) rootView, checkMark, imageHolder, item,
          ivAudioEnableDisable, ivCallRetry, ivOrangeMemberView, ivRightArrow, ivSelected, ivVideo,
          ivVideoEnableDisable, noUserPic, rlGroupAMView, tvHeadLead, tvPariticipantCallStaus,
          userName, userPic);
    }
    // id still holds the lookup that failed. Example: if checkMark and image_holder are found but
    // ivAudioEnableDisable is not, the block is left at that check, id equals
    // R.id.ivAudioEnableDisable, and none of the later lookups run.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/name form, so the message names the exact
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
