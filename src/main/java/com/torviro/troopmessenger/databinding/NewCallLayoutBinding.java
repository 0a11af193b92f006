/*
 * Holds typed references to the views of the new_call_layout resource so callers can reach them
 * without repeated lookups. Either inflate overload inflates that layout, optionally adds it to a
 * parent, and passes the root to bind; bind can also be called directly on a root inflated
 * elsewhere. bind resolves every child ID, stopping at the first one it cannot find and throwing a
 * NullPointerException that names it; only when all succeed does it call the private constructor.
 * The root must be a LinearLayout, and since every field is final and non-null, the set of
 * references never changes after construction.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.ZoomableRelativeLayout;
import com.torviro.troopmessenger.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * Instances come only from bind, because the constructor is private, so an existing binding always
 * has every view present.
 */
public final class NewCallLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as marco, because bind passes
   * the one rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final TextView actionLable;

  @NonNull
  public final RelativeLayout callActionBar;

  /**
   * Typed as plain View, so bind accepts any view class under this ID, whereas the typed fields
   * fail with ClassCastException when the view found has a different class.
   */
  @NonNull
  public final View endCallView;

  @NonNull
  public final FrameLayout frameview;

  @NonNull
  public final TextView internetView;

  @NonNull
  public final ImageView ivAudioMute;

  @NonNull
  public final ImageView ivCamSwith;

  @NonNull
  public final ImageView ivCollapseView;

  @NonNull
  public final ImageView ivDownArrow;

  @NonNull
  public final ImageView ivEndCall;

  @NonNull
  public final ImageView ivExpandView;

  @NonNull
  public final ImageView ivMinimizing;

  @NonNull
  public final ImageView ivParticipant;

  @NonNull
  public final ImageView ivScreenShareView;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final ImageView ivUpArrow;

  @NonNull
  public final ImageView ivVideoMute;

  @NonNull
  public final WebView jointCodeWebView;

  @NonNull
  public final RelativeLayout llCallOptions;

  @NonNull
  public final LinearLayout llMoreOptions;

  /**
   * Not looked up by ID: bind sets it to the root view itself, so marco and getRoot() return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout marco;

  @NonNull
  public final TextView remoteName;

  @NonNull
  public final ImageView remoteProfilePic;

  @NonNull
  public final TextView remoteShortName;

  /**
   * This field, screenShareSurface and selfUserSurface are WebRTC SurfaceViewRenderer instances;
   * this class only stores the references and neither initialises nor releases them.
   */
  @NonNull
  public final SurfaceViewRenderer remoteUserSurface;

  @NonNull
  public final RelativeLayout rlDownArrow;

  @NonNull
  public final RelativeLayout rlParticipants;

  @NonNull
  public final RelativeLayout rlRemoteImageLoader;

  @NonNull
  public final RelativeLayout rlScreenshare;

  @NonNull
  public final RelativeLayout rlSelfImageLoader;

  @NonNull
  public final RelativeLayout rlSelfView;

  @NonNull
  public final RelativeLayout rlUpArrow;

  @NonNull
  public final RelativeLayout rlUpandDownArrow;

  @NonNull
  public final RelativeLayout rlWithScreenShare;

  @NonNull
  public final RelativeLayout rlWithoutScreenShare;

  @NonNull
  public final ZoomableRelativeLayout rlZoomView;

  /**
   * This field and rvListOfSurfacesList are both RecyclerViews; the binding attaches no adapter or
   * layout manager to either.
   */
  @NonNull
  public final RecyclerView rvListOfSurfaces;

  @NonNull
  public final RecyclerView rvListOfSurfacesList;

  @NonNull
  public final SurfaceViewRenderer screenShareSurface;

  @NonNull
  public final TextView screenShareUserName;

  @NonNull
  public final TextView selfName;

  @NonNull
  public final ImageView selfProfilePic;

  @NonNull
  public final TextView selfShortName;

  @NonNull
  public final SurfaceViewRenderer selfUserSurface;

  @NonNull
  public final TextView tvCallTime;

  @NonNull
  public final TextView tvConnectingText;

  @NonNull
  public final TextView tvScreenShareConnect;

  @NonNull
  public final TextView tvShowVideoCondition;

  @NonNull
  public final RelativeLayout twoUserView;

  /**
   * Private so that only bind creates a binding, after checking every argument for null. The
   * argument order must match the call in bind exactly, since many parameters share a type and a
   * swapped pair would still compile.
   */
  private NewCallLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionBack,
      @NonNull TextView actionLable, @NonNull RelativeLayout callActionBar,
      @NonNull View endCallView, @NonNull FrameLayout frameview, @NonNull TextView internetView,
      @NonNull ImageView ivAudioMute, @NonNull ImageView ivCamSwith,
      @NonNull ImageView ivCollapseView, @NonNull ImageView ivDownArrow,
      @NonNull ImageView ivEndCall, @NonNull ImageView ivExpandView,
      @NonNull ImageView ivMinimizing, @NonNull ImageView ivParticipant,
      @NonNull ImageView ivScreenShareView, @NonNull ImageView ivSpeaker,
      @NonNull ImageView ivUpArrow, @NonNull ImageView ivVideoMute,
      @NonNull WebView jointCodeWebView, @NonNull RelativeLayout llCallOptions,
      @NonNull LinearLayout llMoreOptions, @NonNull LinearLayout marco,
      @NonNull TextView remoteName, @NonNull ImageView remoteProfilePic,
      @NonNull TextView remoteShortName, @NonNull SurfaceViewRenderer remoteUserSurface,
      @NonNull RelativeLayout rlDownArrow, @NonNull RelativeLayout rlParticipants,
      @NonNull RelativeLayout rlRemoteImageLoader, @NonNull RelativeLayout rlScreenshare,
      @NonNull RelativeLayout rlSelfImageLoader, @NonNull RelativeLayout rlSelfView,
      @NonNull RelativeLayout rlUpArrow, @NonNull RelativeLayout rlUpandDownArrow,
      @NonNull RelativeLayout rlWithScreenShare, @NonNull RelativeLayout rlWithoutScreenShare,
      @NonNull ZoomableRelativeLayout rlZoomView, @NonNull RecyclerView rvListOfSurfaces,
      @NonNull RecyclerView rvListOfSurfacesList, @NonNull SurfaceViewRenderer screenShareSurface,
      @NonNull TextView screenShareUserName, @NonNull TextView selfName,
      @NonNull ImageView selfProfilePic, @NonNull TextView selfShortName,
      @NonNull SurfaceViewRenderer selfUserSurface, @NonNull TextView tvCallTime,
      @NonNull TextView tvConnectingText, @NonNull TextView tvScreenShareConnect,
      @NonNull TextView tvShowVideoCondition, @NonNull RelativeLayout twoUserView) {
    // Each parameter goes into its same-named final field; nothing is checked here because bind
    // has already rejected null lookups.
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.callActionBar = callActionBar;
    this.endCallView = endCallView;
    this.frameview = frameview;
    this.internetView = internetView;
    this.ivAudioMute = ivAudioMute;
    this.ivCamSwith = ivCamSwith;
    this.ivCollapseView = ivCollapseView;
    this.ivDownArrow = ivDownArrow;
    this.ivEndCall = ivEndCall;
    this.ivExpandView = ivExpandView;
    this.ivMinimizing = ivMinimizing;
    this.ivParticipant = ivParticipant;
    this.ivScreenShareView = ivScreenShareView;
    this.ivSpeaker = ivSpeaker;
    this.ivUpArrow = ivUpArrow;
    this.ivVideoMute = ivVideoMute;
    this.jointCodeWebView = jointCodeWebView;
    this.llCallOptions = llCallOptions;
    this.llMoreOptions = llMoreOptions;
    this.marco = marco;
    this.remoteName = remoteName;
    this.remoteProfilePic = remoteProfilePic;
    this.remoteShortName = remoteShortName;
    this.remoteUserSurface = remoteUserSurface;
    this.rlDownArrow = rlDownArrow;
    this.rlParticipants = rlParticipants;
    this.rlRemoteImageLoader = rlRemoteImageLoader;
    this.rlScreenshare = rlScreenshare;
    this.rlSelfImageLoader = rlSelfImageLoader;
    this.rlSelfView = rlSelfView;
    this.rlUpArrow = rlUpArrow;
    this.rlUpandDownArrow = rlUpandDownArrow;
    this.rlWithScreenShare = rlWithScreenShare;
    this.rlWithoutScreenShare = rlWithoutScreenShare;
    this.rlZoomView = rlZoomView;
    this.rvListOfSurfaces = rvListOfSurfaces;
    this.rvListOfSurfacesList = rvListOfSurfacesList;
    this.screenShareSurface = screenShareSurface;
    this.screenShareUserName = screenShareUserName;
    this.selfName = selfName;
    this.selfProfilePic = selfProfilePic;
    this.selfShortName = selfShortName;
    this.selfUserSurface = selfUserSurface;
    this.tvCallTime = tvCallTime;
    this.tvConnectingText = tvConnectingText;
    this.tvScreenShareConnect = tvScreenShareConnect;
    this.tvShowVideoCondition = tvShowVideoCondition;
    this.twoUserView = twoUserView;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast to use the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent layout parameters are applied to the root and the result
   * is not attached anywhere.
   */
  @NonNull
  public static NewCallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, otherwise
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static NewCallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the layout's own root rather
    // than the parent; a non-null parent still supplies the layout parameters for that root.
    View root = inflater.inflate(R.layout.new_call_layout, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation lets bind receive the new root itself; for example, with
      // a parent and attachToParent true, the root is added as the last child of parent and then
      // bound.
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required ID is missing, the exception is
    // thrown with the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout. The LinearLayout casts throw ClassCastException
   * for another root type. Each lookup's target type is inferred from the local it is assigned to,
   * so a view of a different class under a known ID also fails with ClassCastException.
   */
  @NonNull
  public static NewCallLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump to the error path with break; the normal path
    // leaves only through the return, so reaching the code after the block means a lookup failed.
    missingId: {
      // id is reassigned before every lookup so that after a break it still holds the ID that was
      // not found; moving an assignment after its lookup would report the wrong view.
      id = R.id.actionBack;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when the
      // ID is absent, which is the only failure this block checks for.
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionLable;
      TextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.callActionBar;
      RelativeLayout callActionBar = ViewBindings.findChildViewById(rootView, id);
      if (callActionBar == null) {
        break missingId;
      }

      id = R.id.endCallView;
      View endCallView = ViewBindings.findChildViewById(rootView, id);
      if (endCallView == null) {
        break missingId;
      }

      id = R.id.frameview;
      FrameLayout frameview = ViewBindings.findChildViewById(rootView, id);
      if (frameview == null) {
        break missingId;
      }

      id = R.id.internetView;
      TextView internetView = ViewBindings.findChildViewById(rootView, id);
      if (internetView == null) {
        break missingId;
      }

      id = R.id.ivAudioMute;
      ImageView ivAudioMute = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioMute == null) {
        break missingId;
      }

      id = R.id.ivCamSwith;
      ImageView ivCamSwith = ViewBindings.findChildViewById(rootView, id);
      if (ivCamSwith == null) {
        break missingId;
      }

      id = R.id.ivCollapseView;
      ImageView ivCollapseView = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseView == null) {
        break missingId;
      }

      id = R.id.ivDownArrow;
      ImageView ivDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDownArrow == null) {
        break missingId;
      }

      id = R.id.ivEndCall;
      ImageView ivEndCall = ViewBindings.findChildViewById(rootView, id);
      if (ivEndCall == null) {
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

      id = R.id.ivParticipant;
      ImageView ivParticipant = ViewBindings.findChildViewById(rootView, id);
      if (ivParticipant == null) {
        break missingId;
      }

      id = R.id.ivScreenShareView;
      ImageView ivScreenShareView = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenShareView == null) {
        break missingId;
      }

      id = R.id.ivSpeaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.ivUpArrow;
      ImageView ivUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUpArrow == null) {
        break missingId;
      }

      id = R.id.ivVideoMute;
      ImageView ivVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoMute == null) {
        break missingId;
      }

      id = R.id.jointCodeWebView;
      WebView jointCodeWebView = ViewBindings.findChildViewById(rootView, id);
      if (jointCodeWebView == null) {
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

      // Casts the whole root; if rootView is not a LinearLayout, this throws ClassCastException
      // here, after the earlier lookups have succeeded and before the later ones run.
      LinearLayout marco = (LinearLayout) rootView;

      // The order of these checks decides which ID is reported when several are missing: if both
      // remoteName and twoUserView are absent, only remoteName is named.
      id = R.id.remoteName;
      TextView remoteName = ViewBindings.findChildViewById(rootView, id);
      if (remoteName == null) {
        break missingId;
      }

      id = R.id.remoteProfilePic;
      ImageView remoteProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (remoteProfilePic == null) {
        break missingId;
      }

      id = R.id.remoteShortName;
      TextView remoteShortName = ViewBindings.findChildViewById(rootView, id);
      if (remoteShortName == null) {
        break missingId;
      }

      id = R.id.remoteUserSurface;
      SurfaceViewRenderer remoteUserSurface = ViewBindings.findChildViewById(rootView, id);
      if (remoteUserSurface == null) {
        break missingId;
      }

      id = R.id.rlDownArrow;
      RelativeLayout rlDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (rlDownArrow == null) {
        break missingId;
      }

      id = R.id.rlParticipants;
      RelativeLayout rlParticipants = ViewBindings.findChildViewById(rootView, id);
      if (rlParticipants == null) {
        break missingId;
      }

      id = R.id.rlRemoteImageLoader;
      RelativeLayout rlRemoteImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (rlRemoteImageLoader == null) {
        break missingId;
      }

      id = R.id.rlScreenshare;
      RelativeLayout rlScreenshare = ViewBindings.findChildViewById(rootView, id);
      if (rlScreenshare == null) {
        break missingId;
      }

      id = R.id.rlSelfImageLoader;
      RelativeLayout rlSelfImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfImageLoader == null) {
        break missingId;
      }

      id = R.id.rlSelfView;
      RelativeLayout rlSelfView = ViewBindings.findChildViewById(rootView, id);
      if (rlSelfView == null) {
        break missingId;
      }

      id = R.id.rlUpArrow;
      RelativeLayout rlUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (rlUpArrow == null) {
        break missingId;
      }

      id = R.id.rlUpandDownArrow;
      RelativeLayout rlUpandDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (rlUpandDownArrow == null) {
        break missingId;
      }

      id = R.id.rlWithScreenShare;
      RelativeLayout rlWithScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (rlWithScreenShare == null) {
        break missingId;
      }

      id = R.id.rlWithoutScreenShare;
      RelativeLayout rlWithoutScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (rlWithoutScreenShare == null) {
        break missingId;
      }

      id = R.id.rlZoomView;
      ZoomableRelativeLayout rlZoomView = ViewBindings.findChildViewById(rootView, id);
      if (rlZoomView == null) {
        break missingId;
      }

      id = R.id.rvListOfSurfaces;
      RecyclerView rvListOfSurfaces = ViewBindings.findChildViewById(rootView, id);
      if (rvListOfSurfaces == null) {
        break missingId;
      }

      id = R.id.rvListOfSurfacesList;
      RecyclerView rvListOfSurfacesList = ViewBindings.findChildViewById(rootView, id);
      if (rvListOfSurfacesList == null) {
        break missingId;
      }

      id = R.id.screenShareSurface;
      SurfaceViewRenderer screenShareSurface = ViewBindings.findChildViewById(rootView, id);
      if (screenShareSurface == null) {
        break missingId;
      }

      id = R.id.screenShareUserName;
      TextView screenShareUserName = ViewBindings.findChildViewById(rootView, id);
      if (screenShareUserName == null) {
        break missingId;
      }

      id = R.id.selfName;
      TextView selfName = ViewBindings.findChildViewById(rootView, id);
      if (selfName == null) {
        break missingId;
      }

      id = R.id.selfProfilePic;
      ImageView selfProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (selfProfilePic == null) {
        break missingId;
      }

      id = R.id.selfShortName;
      TextView selfShortName = ViewBindings.findChildViewById(rootView, id);
      if (selfShortName == null) {
        break missingId;
      }

      id = R.id.selfUserSurface;
      SurfaceViewRenderer selfUserSurface = ViewBindings.findChildViewById(rootView, id);
      if (selfUserSurface == null) {
        break missingId;
      }

      id = R.id.tvCallTime;
      TextView tvCallTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTime == null) {
        break missingId;
      }

      id = R.id.tvConnectingText;
      TextView tvConnectingText = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingText == null) {
        break missingId;
      }

      id = R.id.tvScreenShareConnect;
      TextView tvScreenShareConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenShareConnect == null) {
        break missingId;
      }

      id = R.id.tvShowVideoCondition;
      TextView tvShowVideoCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvShowVideoCondition == null) {
        break missingId;
      }

      id = R.id.twoUserView;
      RelativeLayout twoUserView = ViewBindings.findChildViewById(rootView, id);
      if (twoUserView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the private
      // root field, while marco already carries the same object.
      return new NewCallLayoutBinding((LinearLayout) rootView, actionBack, actionLable, callActionBar,
          endCallView, frameview, internetView, ivAudioMute, ivCamSwith, ivCollapseView, ivDownArrow,
          ivEndCall, ivExpandView, ivMinimizing, ivParticipant, ivScreenShareView, ivSpeaker,
          ivUpArrow, ivVideoMute, jointCodeWebView, llCallOptions, llMoreOptions, marco, remoteName,
          remoteProfilePic, remoteShortName, remoteUserSurface, rlDownArrow, rlParticipants,
          rlRemoteImageLoader, rlScreenshare, rlSelfImageLoader, rlSelfView, rlUpArrow,
          rlUpandDownArrow, rlWithScreenShare, rlWithoutScreenShare, rlZoomView, rvListOfSurfaces,
          rvListOfSurfacesList, screenShareSurface, screenShareUserName, selfName, selfProfilePic,
          selfShortName, selfUserSurface, tvCallTime, tvConnectingText, tvScreenShareConnect,
          tvShowVideoCondition, twoUserView);
    }
    // id still holds the last ID tried, and getResourceName turns it into its full
    // package:type/entry name; getResourceName itself throws Resources.NotFoundException if the ID
    // has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException with that name appended; a missing ivSpeaker,
    // for example, gives a message ending in id/ivSpeaker.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
