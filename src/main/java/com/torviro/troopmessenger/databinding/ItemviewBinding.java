/*
 * Binds the itemview layout, whose root is a CardView holding a WebRTC SurfaceViewRenderer plus
 * name, picture, pin and connecting-text views. inflate creates the tree and always delegates to
 * bind. bind resolves seven descendants in a fixed order and either builds an instance holding
 * them all or throws, naming the first id that is missing.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

import org.webrtc.SurfaceViewRenderer;

public final class ItemviewBinding implements ViewBinding {
  /**
   * The CardView root, exposed only through getRoot with its concrete type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivUserPin;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final TextView participantShortName;

  @NonNull
  public final ImageView particpantProfilePic;

  @NonNull
  public final RelativeLayout rlImageLoader;

  /**
   * The org.webrtc renderer found by id. This holder only stores the reference and does nothing
   * else with it.
   */
  @NonNull
  public final SurfaceViewRenderer surfaceView;

  @NonNull
  public final TextView tvConnectingText;

  /**
   * Private constructor. Every instance is built by bind after all seven lookups have returned
   * non-null views.
   */
  private ItemviewBinding(@NonNull CardView rootView, @NonNull ImageView ivUserPin,
      @NonNull TextView participantName, @NonNull TextView participantShortName,
      @NonNull ImageView particpantProfilePic, @NonNull RelativeLayout rlImageLoader,
      @NonNull SurfaceViewRenderer surfaceView, @NonNull TextView tvConnectingText) {
    this.rootView = rootView;
    this.ivUserPin = ivUserPin;
    this.participantName = participantName;
    this.participantShortName = participantShortName;
    this.particpantProfilePic = particpantProfilePic;
    this.rlImageLoader = rlImageLoader;
    this.surfaceView = surfaceView;
    this.tvConnectingText = tvConnectingText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this point, so the returned view is the layout root and not the
    // parent. Attachment, when asked for, is done by addView below.
    View root = inflater.inflate(R.layout.itemview, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivUserPin;
      ImageView ivUserPin = ViewBindings.findChildViewById(rootView, id);
      if (ivUserPin == null) {
        break missingId;
      }

      id = R.id.participantName;
      TextView participantName = ViewBindings.findChildViewById(rootView, id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.participantShortName;
      TextView participantShortName = ViewBindings.findChildViewById(rootView, id);
      if (participantShortName == null) {
        break missingId;
      }

      id = R.id.particpantProfilePic;
      ImageView particpantProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (particpantProfilePic == null) {
        break missingId;
      }

      id = R.id.rlImageLoader;
      RelativeLayout rlImageLoader = ViewBindings.findChildViewById(rootView, id);
      if (rlImageLoader == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceViewRenderer surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tvConnectingText;
      TextView tvConnectingText = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingText == null) {
        break missingId;
      }

      // Casting to CardView happens last, so a root of another type gets past every lookup and
      // then throws ClassCastException.
      return new ItemviewBinding((CardView) rootView, ivUserPin, participantName,
          participantShortName, particpantProfilePic, rlImageLoader, surfaceView, tvConnectingText);
    }
    // Resolves the id recorded by the last assignment before the break into its resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
