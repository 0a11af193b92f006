/*
 * Holds typed references to the views of the calling_and_preview_layout resource, whose root is a
 * LinearLayout. Both inflate overloads build the view tree from that layout and pass its root to
 * bind. bind looks up all 23 child views by id and builds the binding only when every one is
 * found. If any is absent, bind throws NullPointerException naming the first missing id. Callers
 * read the public final fields after construction; nothing reassigns them, so a binding keeps
 * pointing at the same views for its whole life.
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

import com.skyfishjy.library.RippleBackground;
import com.torviro.troopmessenger.R;

public final class CallingAndPreviewLayoutBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot. It is the view handed to bind, not one of
   * the children looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name matches the resource id R.id.actionLable used in bind, so a rename in the
   * layout must be matched here and in the lookup.
   */
  @NonNull
  public final TextView actionLable;

  @NonNull
  public final ImageView ivActionBack;

  @NonNull
  public final ImageView ivAudioAnswer;

  @NonNull
  public final ImageView ivCallerPic;

  @NonNull
  public final ImageView ivReject;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final ImageView ivStopCall;

  @NonNull
  public final ImageView ivVideoAnswer;

  @NonNull
  public final LinearLayout llMineCallView;

  @NonNull
  public final LinearLayout llOtherCallView;

  @NonNull
  public final LinearLayout llPreviewView;

  /**
   * Declared as RippleBackground, so the layout's rippleView must be that class or a subclass.
   * Otherwise the assignment in bind throws ClassCastException instead of reaching the
   * missing-view path.
   */
  @NonNull
  public final RippleBackground rippleView;

  @NonNull
  public final RelativeLayout rlActionBar;

  @NonNull
  public final RelativeLayout rlAudioView;

  @NonNull
  public final RelativeLayout rlRejectView;

  @NonNull
  public final RelativeLayout rlVideoView;

  @NonNull
  public final RelativeLayout rlWaitingForJoinView;

  @NonNull
  public final TextView tvCallTexting;

  @NonNull
  public final TextView tvCallingText;

  @NonNull
  public final TextView tvRejectText;

  @NonNull
  public final TextView tvVideoCallText;

  @NonNull
  public final TextView tvcalledName;

  @NonNull
  public final TextView tvcallingName;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   * bind must pass the views in this parameter order, since several share a type and a swap would
   * still compile.
   */
  private CallingAndPreviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionLable, @NonNull ImageView ivActionBack,
      @NonNull ImageView ivAudioAnswer, @NonNull ImageView ivCallerPic, @NonNull ImageView ivReject,
      @NonNull ImageView ivSpeaker, @NonNull ImageView ivStopCall,
      @NonNull ImageView ivVideoAnswer, @NonNull LinearLayout llMineCallView,
      @NonNull LinearLayout llOtherCallView, @NonNull LinearLayout llPreviewView,
      @NonNull RippleBackground rippleView, @NonNull RelativeLayout rlActionBar,
      @NonNull RelativeLayout rlAudioView, @NonNull RelativeLayout rlRejectView,
      @NonNull RelativeLayout rlVideoView, @NonNull RelativeLayout rlWaitingForJoinView,
      @NonNull TextView tvCallTexting, @NonNull TextView tvCallingText,
      @NonNull TextView tvRejectText, @NonNull TextView tvVideoCallText,
      @NonNull TextView tvcalledName, @NonNull TextView tvcallingName) {
    this.rootView = rootView;
    this.actionLable = actionLable;
    this.ivActionBack = ivActionBack;
    this.ivAudioAnswer = ivAudioAnswer;
    this.ivCallerPic = ivCallerPic;
    this.ivReject = ivReject;
    this.ivSpeaker = ivSpeaker;
    this.ivStopCall = ivStopCall;
    this.ivVideoAnswer = ivVideoAnswer;
    this.llMineCallView = llMineCallView;
    this.llOtherCallView = llOtherCallView;
    this.llPreviewView = llPreviewView;
    this.rippleView = rippleView;
    this.rlActionBar = rlActionBar;
    this.rlAudioView = rlAudioView;
    this.rlRejectView = rlRejectView;
    this.rlVideoView = rlVideoView;
    this.rlWaitingForJoinView = rlWaitingForJoinView;
    this.tvCallTexting = tvCallTexting;
    this.tvCallingText = tvCallingText;
    this.tvRejectText = tvRejectText;
    this.tvVideoCallText = tvVideoCallText;
    this.tvcalledName = tvcalledName;
    this.tvcallingName = tvcallingName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallingAndPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout params are not resolved against any
    // container. Use the three-argument overload when the eventual parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallingAndPreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. That way inflate
    // returns the layout's own root rather than the parent, and bind receives the right view. A
    // non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.calling_and_preview_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallingAndPreviewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labelled block: a failed lookup breaks out to the throw after the block and skips
    // construction, so reaching the return means all 23 views were found. Lookups run in a fixed
    // order and stop at the first null, so only one missing id is reported even if several are
    // absent.
    missingId: {
      id = R.id.actionLable;
      // findChildViewById searches the descendants of rootView. The result is cast to the declared
      // local type on assignment, so a view with the right id but the wrong class throws
      // ClassCastException rather than breaking out.
      TextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.ivActionBack;
      ImageView ivActionBack = ViewBindings.findChildViewById(rootView, id);
      if (ivActionBack == null) {
        break missingId;
      }

      id = R.id.ivAudioAnswer;
      ImageView ivAudioAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioAnswer == null) {
        break missingId;
      }

      id = R.id.ivCallerPic;
      ImageView ivCallerPic = ViewBindings.findChildViewById(rootView, id);
      if (ivCallerPic == null) {
        break missingId;
      }

      id = R.id.ivReject;
      ImageView ivReject = ViewBindings.findChildViewById(rootView, id);
      if (ivReject == null) {
        break missingId;
      }

      id = R.id.ivSpeaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.ivStopCall;
      ImageView ivStopCall = ViewBindings.findChildViewById(rootView, id);
      if (ivStopCall == null) {
        break missingId;
      }

      id = R.id.ivVideoAnswer;
      ImageView ivVideoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoAnswer == null) {
        break missingId;
      }

      id = R.id.llMineCallView;
      LinearLayout llMineCallView = ViewBindings.findChildViewById(rootView, id);
      if (llMineCallView == null) {
        break missingId;
      }

      id = R.id.llOtherCallView;
      LinearLayout llOtherCallView = ViewBindings.findChildViewById(rootView, id);
      if (llOtherCallView == null) {
        break missingId;
      }

      id = R.id.llPreviewView;
      LinearLayout llPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (llPreviewView == null) {
        break missingId;
      }

      id = R.id.rippleView;
      RippleBackground rippleView = ViewBindings.findChildViewById(rootView, id);
      if (rippleView == null) {
        break missingId;
      }

      id = R.id.rlActionBar;
      RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBar == null) {
        break missingId;
      }

      id = R.id.rlAudioView;
      RelativeLayout rlAudioView = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioView == null) {
        break missingId;
      }

      id = R.id.rlRejectView;
      RelativeLayout rlRejectView = ViewBindings.findChildViewById(rootView, id);
      if (rlRejectView == null) {
        break missingId;
      }

      id = R.id.rlVideoView;
      RelativeLayout rlVideoView = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoView == null) {
        break missingId;
      }

      id = R.id.rlWaitingForJoinView;
      RelativeLayout rlWaitingForJoinView = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitingForJoinView == null) {
        break missingId;
      }

      id = R.id.tvCallTexting;
      TextView tvCallTexting = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTexting == null) {
        break missingId;
      }

      id = R.id.tvCallingText;
      TextView tvCallingText = ViewBindings.findChildViewById(rootView, id);
      if (tvCallingText == null) {
        break missingId;
      }

      id = R.id.tvRejectText;
      TextView tvRejectText = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectText == null) {
        break missingId;
      }

      id = R.id.tvVideoCallText;
      TextView tvVideoCallText = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCallText == null) {
        break missingId;
      }

      id = R.id.tvcalledName;
      TextView tvcalledName = ViewBindings.findChildViewById(rootView, id);
      if (tvcalledName == null) {
        break missingId;
      }

      id = R.id.tvcallingName;
      TextView tvcallingName = ViewBindings.findChildViewById(rootView, id);
      if (tvcallingName == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed. The cast requires the root passed to bind to be
      // a LinearLayout.
      return new CallingAndPreviewLayoutBinding((LinearLayout) rootView, actionLable, ivActionBack,
          ivAudioAnswer, ivCallerPic, ivReject, ivSpeaker, ivStopCall, ivVideoAnswer,
          llMineCallView, llOtherCallView, llPreviewView, rippleView, rlActionBar, rlAudioView,
          rlRejectView, rlVideoView, rlWaitingForJoinView, tvCallTexting, tvCallingText,
          tvRejectText, tvVideoCallText, tvcalledName, tvcallingName);
    }
    // id still holds the last id tried, which is the one that failed. For example, if ivReject is
    // absent, the lookups for actionLable through ivCallerPic succeed and id is R.id.ivReject.
    // getResourceName then yields a name of the form package:id/ivReject for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
