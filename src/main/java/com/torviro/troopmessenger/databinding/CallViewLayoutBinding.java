/*
 * Holds typed references to every view of the call screen layout, so callers read fields instead
 * of searching the view tree each time. inflate builds the hierarchy from
 * R.layout.call_view_layout, optionally attaches it to a parent, and then hands the root to bind.
 * bind looks up each required child by ID and passes them all to the private constructor, which
 * only stores them. The root must be a RelativeLayout, and both getRoot and the marco field return
 * that same object. If any required child is absent, bind throws rather than returning a partly
 * filled binding, so every public field is non-null once an instance exists.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Instances come only from inflate or bind, because the constructor is private; each instance
 * wraps one inflated hierarchy and holds no other state.
 */
public final class CallViewLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object that bind also stores in
   * marco.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final PoppinsRegularTextView callText;

  @NonNull
  public final PoppinsBoldTextView callerName;

  @NonNull
  public final ImageView callerPic;

  @NonNull
  public final RelativeLayout conversationImageLoader;

  @NonNull
  public final PoppinsMediumTextView conversationUserName;

  @NonNull
  public final ImageView conversationUserPic;

  @NonNull
  public final SurfaceViewRenderer convestionUserView;

  @NonNull
  public final ImageView ivAudioCall;

  @NonNull
  public final ImageView ivAudioMute;

  @NonNull
  public final ImageView ivAudiocallMuteIcon;

  @NonNull
  public final ImageView ivConversationAudio;

  @NonNull
  public final ImageView ivConversationVideo;

  @NonNull
  public final ImageView ivEndWholeCall;

  @NonNull
  public final ImageView ivExpandView;

  @NonNull
  public final ImageView ivMinimizing;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ImageView ivScreenShareCall;

  @NonNull
  public final ImageView ivSwitchCam;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final ImageView ivVideoOrSpeaker;

  @NonNull
  public final ImageView ivremoteUserAudio;

  @NonNull
  public final ImageView ivremoteUserVideo;

  @NonNull
  public final RelativeLayout llAudiovideos;

  @NonNull
  public final RelativeLayout llCallOptions;

  @NonNull
  public final LinearLayout llMoreOptions;

  @NonNull
  public final LinearLayout llVideoAudioViews;

  @NonNull
  public final LinearLayout llremoteUserAudioVideo;

  /**
   * Unlike the other fields, this is not a child found by ID but the root view itself cast to
   * RelativeLayout, so it and getRoot() return the same reference.
   */
  @NonNull
  public final RelativeLayout marco;

  @NonNull
  public final PoppinsMediumTextView oncallText;

  @NonNull
  public final PoppinsMediumTextView reconnectedText;

  /**
   * One of four SurfaceViewRenderer fields; this class only stores the reference and never calls
   * init or release on it, so any code that draws video into it must manage the renderer's
   * lifecycle itself.
   */
  @NonNull
  public final SurfaceViewRenderer remoteGlSurfaceView;

  @NonNull
  public final SurfaceViewRenderer remoteVideoSurfaceView;

  @NonNull
  public final RelativeLayout rlActionView;

  @NonNull
  public final RelativeLayout rlAudioView;

  @NonNull
  public final RelativeLayout rlConversation;

  @NonNull
  public final RelativeLayout rlEndScreenShare;

  @NonNull
  public final RelativeLayout rlScreenShareView;

  @NonNull
  public final RelativeLayout rlSelf;

  @NonNull
  public final RelativeLayout rlVideoView;

  /**
   * Typed as ZoomableRelativeLayout, so the view under R.id.rlZoomView must be that class or a
   * subclass; otherwise the assignment in bind fails with a ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public final ZoomableRelativeLayout rlZoomView;

  @NonNull
  public final RelativeLayout rlaudiocall;

  @NonNull
  public final RelativeLayout selfImageLoader;

  @NonNull
  public final PoppinsMediumTextView selfUserName;

  @NonNull
  public final ImageView selfUserPic;

  @NonNull
  public final SurfaceViewRenderer selfVideoSurfaceView;

  @NonNull
  public final SurfaceViewRenderer selfView;

  @NonNull
  public final RelativeLayout topOfview;

  @NonNull
  public final PoppinsMediumTextView tvAudiocallerName;

  @NonNull
  public final PoppinsBoldTextView tvCallText;

  @NonNull
  public final PoppinsRegularTextView tvCallTime;

  @NonNull
  public final PoppinsRegularTextView tvConversationName;

  @NonNull
  public final PoppinsBoldTextView tvEndScreenShare;

  @NonNull
  public final PoppinsRegularTextView tvSelfName;

  /**
   * Declared as a plain View, so any view class under R.id.viewSep satisfies the lookup and no
   * cast can fail for it.
   */
  @NonNull
  public final View viewSep;

  /**
   * Called only from bind, after every lookup has succeeded; it performs no checks of its own and
   * stores each reference as given.
   */
  private CallViewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionBack,
      @NonNull RelativeLayout bottomView, @NonNull PoppinsRegularTextView callText,
      @NonNull PoppinsBoldTextView callerName, @NonNull ImageView callerPic,
      @NonNull RelativeLayout conversationImageLoader,
      @NonNull PoppinsMediumTextView conversationUserName, @NonNull ImageView conversationUserPic,
      @NonNull SurfaceViewRenderer convestionUserView, @NonNull ImageView ivAudioCall,
      @NonNull ImageView ivAudioMute, @NonNull ImageView ivAudiocallMuteIcon,
      @NonNull ImageView ivConversationAudio, @NonNull ImageView ivConversationVideo,
      @NonNull ImageView ivEndWholeCall, @NonNull ImageView ivExpandView,
      @NonNull ImageView ivMinimizing, @NonNull ImageView ivMoreOptions,
      @NonNull ImageView ivScreenShareCall, @NonNull ImageView ivSwitchCam,
      @NonNull ImageView ivVideoCall, @NonNull ImageView ivVideoOrSpeaker,
      @NonNull ImageView ivremoteUserAudio, @NonNull ImageView ivremoteUserVideo,
      @NonNull RelativeLayout llAudiovideos, @NonNull RelativeLayout llCallOptions,
      @NonNull LinearLayout llMoreOptions, @NonNull LinearLayout llVideoAudioViews,
      @NonNull LinearLayout llremoteUserAudioVideo, @NonNull RelativeLayout marco,
      @NonNull PoppinsMediumTextView oncallText, @NonNull PoppinsMediumTextView reconnectedText,
      @NonNull SurfaceViewRenderer remoteGlSurfaceView,
      @NonNull SurfaceViewRenderer remoteVideoSurfaceView, @NonNull RelativeLayout rlActionView,
      @NonNull RelativeLayout rlAudioView, @NonNull RelativeLayout rlConversation,
      @NonNull RelativeLayout rlEndScreenShare, @NonNull RelativeLayout rlScreenShareView,
      @NonNull RelativeLayout rlSelf, @NonNull RelativeLayout rlVideoView,
      @NonNull ZoomableRelativeLayout rlZoomView, @NonNull RelativeLayout rlaudiocall,
      @NonNull RelativeLayout selfImageLoader, @NonNull PoppinsMediumTextView selfUserName,
      @NonNull ImageView selfUserPic, @NonNull SurfaceViewRenderer selfVideoSurfaceView,
      @NonNull SurfaceViewRenderer selfView, @NonNull RelativeLayout topOfview,
      @NonNull PoppinsMediumTextView tvAudiocallerName, @NonNull PoppinsBoldTextView tvCallText,
      @NonNull PoppinsRegularTextView tvCallTime,
      @NonNull PoppinsRegularTextView tvConversationName,
      @NonNull PoppinsBoldTextView tvEndScreenShare, @NonNull PoppinsRegularTextView tvSelfName,
      @NonNull View viewSep) {
    // rootView and marco receive the same object from bind, so they always refer to one view.
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.bottomView = bottomView;
    this.callText = callText;
    this.callerName = callerName;
    this.callerPic = callerPic;
    this.conversationImageLoader = conversationImageLoader;
    this.conversationUserName = conversationUserName;
    this.conversationUserPic = conversationUserPic;
    this.convestionUserView = convestionUserView;
    this.ivAudioCall = ivAudioCall;
    this.ivAudioMute = ivAudioMute;
    this.ivAudiocallMuteIcon = ivAudiocallMuteIcon;
    this.ivConversationAudio = ivConversationAudio;
    this.ivConversationVideo = ivConversationVideo;
    this.ivEndWholeCall = ivEndWholeCall;
    this.ivExpandView = ivExpandView;
    this.ivMinimizing = ivMinimizing;
    this.ivMoreOptions = ivMoreOptions;
    this.ivScreenShareCall = ivScreenShareCall;
    this.ivSwitchCam = ivSwitchCam;
    this.ivVideoCall = ivVideoCall;
    this.ivVideoOrSpeaker = ivVideoOrSpeaker;
    this.ivremoteUserAudio = ivremoteUserAudio;
    this.ivremoteUserVideo = ivremoteUserVideo;
    this.llAudiovideos = llAudiovideos;
    this.llCallOptions = llCallOptions;
    this.llMoreOptions = llMoreOptions;
    this.llVideoAudioViews = llVideoAudioViews;
    this.llremoteUserAudioVideo = llremoteUserAudioVideo;
    this.marco = marco;
    this.oncallText = oncallText;
    this.reconnectedText = reconnectedText;
    this.remoteGlSurfaceView = remoteGlSurfaceView;
    this.remoteVideoSurfaceView = remoteVideoSurfaceView;
    this.rlActionView = rlActionView;
    this.rlAudioView = rlAudioView;
    this.rlConversation = rlConversation;
    this.rlEndScreenShare = rlEndScreenShare;
    this.rlScreenShareView = rlScreenShareView;
    this.rlSelf = rlSelf;
    this.rlVideoView = rlVideoView;
    this.rlZoomView = rlZoomView;
    this.rlaudiocall = rlaudiocall;
    this.selfImageLoader = selfImageLoader;
    this.selfUserName = selfUserName;
    this.selfUserPic = selfUserPic;
    this.selfVideoSurfaceView = selfVideoSurfaceView;
    this.selfView = selfView;
    this.topOfview = topOfview;
    this.tvAudiocallerName = tvAudiocallerName;
    this.tvCallText = tvCallText;
    this.tvCallTime = tvCallTime;
    this.tvConversationName = tvConversationName;
    this.tvEndScreenShare = tvEndScreenShare;
    this.tvSelfName = tvSelfName;
    this.viewSep = viewSep;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root without a
   * cast, for example to pass it to setContentView or to add it to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the root element have nothing to build layout
   * params from, and the root is not attached anywhere, so the caller must place getRoot() into
   * the window or a container itself.
   */
  @NonNull
  public static CallViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; when it is false, parent may be null or
   * non-null and is used only to build layout params.
   */
  @NonNull
  public static CallViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach, because
    // LayoutInflater.inflate with true returns the parent rather than the inflated view, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.call_view_layout, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView, before any child
    // lookup runs.
    if (attachToParent) {
      // Adds the root with the layout params produced by inflating against this parent, which
      // matches what inflating with attachToRoot true would have done.
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required child is missing the exception propagates
    // while the root stays added to the parent.
    return bind(root);
  }

  /**
   * Can be used on a tree inflated elsewhere, such as a fragment's view or an included layout, as
   * long as the tree's root is a RelativeLayout holding all 55 required child IDs.
   */
  @NonNull
  public static CallViewLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one ends the lookup
    // and its ID is reported in the exception below.
    int id;
    // Each break jumps past the return to the throw below, and the return is the only way the
    // block completes normally, so reaching the throw means id holds the ID whose lookup just
    // returned null.
    missingId: {
      // id is reassigned before every lookup so that it always names the most recent attempt;
      // findChildViewById searches the views beneath rootView, not rootView itself.
      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      // For example, if the layout lacks this button, the method breaks here with id equal to
      // R.id.actionBack, and the error message names that ID without any later lookups running.
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.callText;
      PoppinsRegularTextView callText = ViewBindings.findChildViewById(rootView, id);
      if (callText == null) {
        break missingId;
      }

      id = R.id.callerName;
      PoppinsBoldTextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }

      id = R.id.caller_pic;
      ImageView callerPic = ViewBindings.findChildViewById(rootView, id);
      if (callerPic == null) {
        break missingId;
      }

      id = R.id.conversationImageLoader;
      RelativeLayout conversationImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (conversationImageLoader == null) {
        break missingId;
      }

      id = R.id.conversationUserName;
      PoppinsMediumTextView conversationUserName = ViewBindings.findChildViewById(rootView, id);
      if (conversationUserName == null) {
        break missingId;
      }

      id = R.id.conversationUserPic;
      ImageView conversationUserPic = ViewBindings.findChildViewById(rootView, id);
      if (conversationUserPic == null) {
        break missingId;
      }

      id = R.id.convestionUserView;
      SurfaceViewRenderer convestionUserView = ViewBindings.findChildViewById(rootView, id);
      if (convestionUserView == null) {
        break missingId;
      }

      id = R.id.ivAudioCall;
      ImageView ivAudioCall = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioCall == null) {
        break missingId;
      }

      id = R.id.ivAudioMute;
      ImageView ivAudioMute = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioMute == null) {
        break missingId;
      }

      id = R.id.ivAudiocallMuteIcon;
      ImageView ivAudiocallMuteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAudiocallMuteIcon == null) {
        break missingId;
      }

      id = R.id.ivConversationAudio;
      ImageView ivConversationAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivConversationAudio == null) {
        break missingId;
      }

      id = R.id.ivConversationVideo;
      ImageView ivConversationVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivConversationVideo == null) {
        break missingId;
      }

      id = R.id.ivEndWholeCall;
      ImageView ivEndWholeCall = ViewBindings.findChildViewById(rootView, id);
      if (ivEndWholeCall == null) {
        break missingId;
      }

      id = R.id.ivExpandView;
      ImageView ivExpandView = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandView == null) {
        break missingId;
      }

      id = R.id.ivMinimizing;
      ImageView ivMinimizing = ViewBindings.findChildViewById(rootView, id);
      if (ivMinimizing == null) {
        break missingId;
      }

      id = R.id.ivMoreOptions;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.ivScreenShareCall;
      ImageView ivScreenShareCall = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenShareCall == null) {
        break missingId;
      }

      id = R.id.ivSwitchCam;
      ImageView ivSwitchCam = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCam == null) {
        break missingId;
      }

      id = R.id.ivVideoCall;
      ImageView ivVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCall == null) {
        break missingId;
      }

      id = R.id.ivVideoOrSpeaker;
      ImageView ivVideoOrSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoOrSpeaker == null) {
        break missingId;
      }

      id = R.id.ivremoteUserAudio;
      ImageView ivremoteUserAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivremoteUserAudio == null) {
        break missingId;
      }

      id = R.id.ivremoteUserVideo;
      ImageView ivremoteUserVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivremoteUserVideo == null) {
        break missingId;
      }

      id = R.id.llAudiovideos;
      RelativeLayout llAudiovideos = ViewBindings.findChildViewById(rootView, id);
      if (llAudiovideos == null) {
        break missingId;
      }

      id = R.id.llCallOptions;
      RelativeLayout llCallOptions = ViewBindings.findChildViewById(rootView, id);
      if (llCallOptions == null) {
        break missingId;
      }

      id = R.id.llMoreOptions;
      LinearLayout llMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (llMoreOptions == null) {
        break missingId;
      }

      id = R.id.llVideoAudioViews;
      LinearLayout llVideoAudioViews = ViewBindings.findChildViewById(rootView, id);
      if (llVideoAudioViews == null) {
        break missingId;
      }

      id = R.id.llremoteUserAudioVideo;
      LinearLayout llremoteUserAudioVideo = ViewBindings.findChildViewById(rootView, id);
      if (llremoteUserAudioVideo == null) {
        break missingId;
      }

      // Not looked up by ID and not null-checked, because the root is the view itself and cannot
      // be missing; if the root is not a RelativeLayout, a ClassCastException is thrown here,
      // after the first 29 lookups have already succeeded.
      RelativeLayout marco = (RelativeLayout) rootView;

      id = R.id.oncall_text;
      PoppinsMediumTextView oncallText = ViewBindings.findChildViewById(rootView, id);
      if (oncallText == null) {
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

      id = R.id.remoteVideoSurfaceView;
      SurfaceViewRenderer remoteVideoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoSurfaceView == null) {
        break missingId;
      }

      id = R.id.rlActionView;
      RelativeLayout rlActionView = ViewBindings.findChildViewById(rootView, id);
      if (rlActionView == null) {
        break missingId;
      }

      id = R.id.rlAudioView;
      RelativeLayout rlAudioView = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioView == null) {
        break missingId;
      }

      id = R.id.rlConversation;
      RelativeLayout rlConversation = ViewBindings.findChildViewById(rootView, id);
      if (rlConversation == null) {
        break missingId;
      }

      id = R.id.rlEndScreenShare;
      RelativeLayout rlEndScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (rlEndScreenShare == null) {
        break missingId;
      }

      id = R.id.rlScreenShareView;
      RelativeLayout rlScreenShareView = ViewBindings.findChildViewById(rootView, id);
      if (rlScreenShareView == null) {
        break missingId;
      }

      id = R.id.rlSelf;
      RelativeLayout rlSelf = ViewBindings.findChildViewById(rootView, id);
      if (rlSelf == null) {
        break missingId;
      }

      id = R.id.rlVideoView;
      RelativeLayout rlVideoView = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoView == null) {
        break missingId;
      }

      id = R.id.rlZoomView;
      // The generic result of findChildViewById is cast to the declared type on assignment, so a
      // view with the right ID but the wrong class throws here rather than breaking to the
      // missing-view path.
      ZoomableRelativeLayout rlZoomView = ViewBindings.findChildViewById(rootView, id);
      if (rlZoomView == null) {
        break missingId;
      }

      id = R.id.rlaudiocall;
      RelativeLayout rlaudiocall = ViewBindings.findChildViewById(rootView, id);
      if (rlaudiocall == null) {
        break missingId;
      }

      id = R.id.selfImageLoader;
      RelativeLayout selfImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (selfImageLoader == null) {
        break missingId;
      }

      id = R.id.selfUserName;
      PoppinsMediumTextView selfUserName = ViewBindings.findChildViewById(rootView, id);
      if (selfUserName == null) {
        break missingId;
      }

      id = R.id.selfUserPic;
      ImageView selfUserPic = ViewBindings.findChildViewById(rootView, id);
      if (selfUserPic == null) {
        break missingId;
      }

      id = R.id.selfVideoSurfaceView;
      SurfaceViewRenderer selfVideoSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (selfVideoSurfaceView == null) {
        break missingId;
      }

      // Together with selfVideoSurfaceView, convestionUserView and the two remote surfaces, this
      // is one of five SurfaceViewRenderer lookups; all must be present even if a given call mode
      // uses only some of them.
      id = R.id.selfView;
      SurfaceViewRenderer selfView = ViewBindings.findChildViewById(rootView, id);
      if (selfView == null) {
        break missingId;
      }

      id = R.id.topOfview;
      RelativeLayout topOfview = ViewBindings.findChildViewById(rootView, id);
      if (topOfview == null) {
        break missingId;
      }

      id = R.id.tvAudiocallerName;
      PoppinsMediumTextView tvAudiocallerName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudiocallerName == null) {
        break missingId;
      }

      id = R.id.tvCallText;
      PoppinsBoldTextView tvCallText = ViewBindings.findChildViewById(rootView, id);
      if (tvCallText == null) {
        break missingId;
      }

      id = R.id.tvCallTime;
      PoppinsRegularTextView tvCallTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTime == null) {
        break missingId;
      }

      id = R.id.tvConversationName;
      PoppinsRegularTextView tvConversationName = ViewBindings.findChildViewById(rootView, id);
      if (tvConversationName == null) {
        break missingId;
      }

      id = R.id.tvEndScreenShare;
      PoppinsBoldTextView tvEndScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (tvEndScreenShare == null) {
        break missingId;
      }

      id = R.id.tvSelfName;
      PoppinsRegularTextView tvSelfName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfName == null) {
        break missingId;
      }

      id = R.id.viewSep;
      // Last lookup; reaching the return below proves that all 55 lookups returned non-null views.
      View viewSep = ViewBindings.findChildViewById(rootView, id);
      if (viewSep == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout a second time, for the rootView parameter; this cannot
      // fail, because the same cast already succeeded for marco.
      return new CallViewLayoutBinding((RelativeLayout) rootView, actionBack, bottomView, callText,
          callerName, callerPic, conversationImageLoader, conversationUserName, conversationUserPic,
          convestionUserView, ivAudioCall, ivAudioMute, ivAudiocallMuteIcon, ivConversationAudio,
          ivConversationVideo, ivEndWholeCall, ivExpandView, ivMinimizing, ivMoreOptions,
          ivScreenShareCall, ivSwitchCam, ivVideoCall, ivVideoOrSpeaker, ivremoteUserAudio,
          ivremoteUserVideo, llAudiovideos, llCallOptions, llMoreOptions, llVideoAudioViews,
          llremoteUserAudioVideo, marco, oncallText, reconnectedText, remoteGlSurfaceView,
          remoteVideoSurfaceView, rlActionView, rlAudioView, rlConversation, rlEndScreenShare,
          rlScreenShareView, rlSelf, rlVideoView, rlZoomView, rlaudiocall, selfImageLoader,
          selfUserName, selfUserPic, selfVideoSurfaceView, selfView, topOfview, tvAudiocallerName,
          tvCallText, tvCallTime, tvConversationName, tvEndScreenShare, tvSelfName, viewSep);
    }
    // getResourceName turns the numeric ID into the package:type/entry form, so a missing callText
    // yields the message "Missing required view with ID: <package>:id/callText", which makes the
    // failing view identifiable without decoding the integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor the inflate overloads declare it; it
    // reaches whoever called inflate or bind, and no binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
