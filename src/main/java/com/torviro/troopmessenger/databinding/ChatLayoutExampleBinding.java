/*
 * Binds a chat message layout by looking up nineteen required child views under a ConstraintLayout
 * root and keeping them in public final fields for callers to fill in. Both inflate overloads end
 * in bind, as does handing in an existing view. bind checks the children in a fixed order and
 * either builds the binding with all of them or throws before any object exists. Callers can
 * therefore use every field without null checks, and the private constructor keeps bind as the
 * only way to create an instance.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ChatLayoutExampleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are final and set only by the constructor, which bind calls only after every
   * lookup returned non-null.
   */
  @NonNull
  public final ConstraintLayout clMainView;

  @NonNull
  public final ConstraintLayout clTopView;

  @NonNull
  public final ConstraintLayout clreplyView;

  @NonNull
  public final ImageView ivCCicon;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ImageView ivForkout;

  @NonNull
  public final ImageView ivForwad;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivReplyImage;

  @NonNull
  public final ImageView ivSelectedItem;

  @NonNull
  public final ImageView ivTrumpet;

  @NonNull
  public final ConstraintLayout lytStatusContainer;

  @NonNull
  public final ConstraintLayout rlIndicators;

  @NonNull
  public final TextView tvEditMessage;

  @NonNull
  public final TextView tvEmpLable;

  @NonNull
  public final TextView tvReplyMessage;

  @NonNull
  public final TextView tvSenderName;

  @NonNull
  public final TextView tvreplySenderName;

  @NonNull
  public final TextView txtMsg;

  /**
   * Private so that only bind, after checking every child, can create an instance; the argument
   * order must match the call in bind.
   */
  private ChatLayoutExampleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMainView, @NonNull ConstraintLayout clTopView,
      @NonNull ConstraintLayout clreplyView, @NonNull ImageView ivCCicon, @NonNull ImageView ivFlag,
      @NonNull ImageView ivForkout, @NonNull ImageView ivForwad, @NonNull ImageView ivPin,
      @NonNull ImageView ivReplyImage, @NonNull ImageView ivSelectedItem,
      @NonNull ImageView ivTrumpet, @NonNull ConstraintLayout lytStatusContainer,
      @NonNull ConstraintLayout rlIndicators, @NonNull TextView tvEditMessage,
      @NonNull TextView tvEmpLable, @NonNull TextView tvReplyMessage, @NonNull TextView tvSenderName,
      @NonNull TextView tvreplySenderName, @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.clMainView = clMainView;
    this.clTopView = clTopView;
    this.clreplyView = clreplyView;
    this.ivCCicon = ivCCicon;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivPin = ivPin;
    this.ivReplyImage = ivReplyImage;
    this.ivSelectedItem = ivSelectedItem;
    this.ivTrumpet = ivTrumpet;
    this.lytStatusContainer = lytStatusContainer;
    this.rlIndicators = rlIndicators;
    this.tvEditMessage = tvEditMessage;
    this.tvEmpLable = tvEmpLable;
    this.tvReplyMessage = tvReplyMessage;
    this.tvSenderName = tvSenderName;
    this.tvreplySenderName = tvreplySenderName;
    this.txtMsg = txtMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLayoutExampleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_* attributes are not turned into LayoutParams, so
    // callers adding the view to a container themselves may need to set params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLayoutExampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, not parent, which is
    // what bind needs; attaching is done by addView instead, and that requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_layout_example, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLayoutExampleBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its id.
    int id;
    // Each lookup first stores its id, so breaking out of this block leaves id set to the child
    // that failed and the code after the block reports it.
    missingId: {
      // The order of these checks decides which id is reported when several are missing: if both
      // ivPin and txtMsg were absent, only ivPin would appear in the message because the block is
      // left at the first null.
      id = R.id.clMainView;
      // findChildViewById returns a generic type, so a view with this id but of another class
      // fails with ClassCastException at this assignment rather than reaching the null check.
      ConstraintLayout clMainView = ViewBindings.findChildViewById(rootView, id);
      if (clMainView == null) {
        break missingId;
      }

      id = R.id.clTopView;
      ConstraintLayout clTopView = ViewBindings.findChildViewById(rootView, id);
      if (clTopView == null) {
        break missingId;
      }

      id = R.id.clreplyView;
      ConstraintLayout clreplyView = ViewBindings.findChildViewById(rootView, id);
      if (clreplyView == null) {
        break missingId;
      }

      id = R.id.ivCCicon;
      ImageView ivCCicon = ViewBindings.findChildViewById(rootView, id);
      if (ivCCicon == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.ivForkout;
      ImageView ivForkout = ViewBindings.findChildViewById(rootView, id);
      if (ivForkout == null) {
        break missingId;
      }

      id = R.id.ivForwad;
      ImageView ivForwad = ViewBindings.findChildViewById(rootView, id);
      if (ivForwad == null) {
        break missingId;
      }

      id = R.id.ivPin;
      ImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.ivReplyImage;
      ImageView ivReplyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReplyImage == null) {
        break missingId;
      }

      id = R.id.ivSelectedItem;
      ImageView ivSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedItem == null) {
        break missingId;
      }

      id = R.id.ivTrumpet;
      ImageView ivTrumpet = ViewBindings.findChildViewById(rootView, id);
      if (ivTrumpet == null) {
        break missingId;
      }

      id = R.id.lytStatusContainer;
      ConstraintLayout lytStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (lytStatusContainer == null) {
        break missingId;
      }

      id = R.id.rlIndicators;
      ConstraintLayout rlIndicators = ViewBindings.findChildViewById(rootView, id);
      if (rlIndicators == null) {
        break missingId;
      }

      id = R.id.tvEditMessage;
      TextView tvEditMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMessage == null) {
        break missingId;
      }

      id = R.id.tvEmpLable;
      TextView tvEmpLable = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpLable == null) {
        break missingId;
      }

      id = R.id.tvReplyMessage;
      TextView tvReplyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyMessage == null) {
        break missingId;
      }

      id = R.id.tvSenderName;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      id = R.id.tvreplySenderName;
      TextView tvreplySenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvreplySenderName == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast throws ClassCastException if
      // the root passed to bind is not a ConstraintLayout.
      return new ChatLayoutExampleBinding((ConstraintLayout) rootView, clMainView, clTopView,
          clreplyView, ivCCicon, ivFlag, ivForkout, ivForwad, ivPin, ivReplyImage, ivSelectedItem,
          ivTrumpet, lytStatusContainer, rlIndicators, tvEditMessage, tvEmpLable, tvReplyMessage,
          tvSenderName, tvreplySenderName, txtMsg);
    }
    // getResourceName yields the full form "package:id/name", so a missing tvSenderName produces
    // "Missing required view with ID: " followed by that package, ":id/" and "tvSenderName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
