/*
 * Gives typed, non-null access to the views of R.layout.screenshare_conversation_layout. inflate
 * builds the tree and hands its root to bind, which checks each required child by id in a fixed
 * order. bind then returns one binding holding every view, or throws for the first one absent. The
 * root RelativeLayout is exposed twice, through getRoot() and through the rlParentView field.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ScreenshareConversationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etTextMessage;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final ImageView ivCloseChat;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivSendMessage;

  @NonNull
  public final RelativeLayout llBottomView;

  @NonNull
  public final RelativeLayout rlParentView;

  @NonNull
  public final RelativeLayout rlTopView;

  @NonNull
  public final RecyclerView rvConversationList;

  @NonNull
  public final RelativeLayout toView;

  /**
   * Private, so every instance comes from bind, after each child lookup has returned non-null.
   */
  private ScreenshareConversationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etTextMessage, @NonNull ImageView ivAttachment,
      @NonNull ImageView ivCloseChat, @NonNull ImageView ivEmoji, @NonNull ImageView ivSendMessage,
      @NonNull RelativeLayout llBottomView, @NonNull RelativeLayout rlParentView,
      @NonNull RelativeLayout rlTopView, @NonNull RecyclerView rvConversationList,
      @NonNull RelativeLayout toView) {
    this.rootView = rootView;
    this.etTextMessage = etTextMessage;
    this.ivAttachment = ivAttachment;
    this.ivCloseChat = ivCloseChat;
    this.ivEmoji = ivEmoji;
    this.ivSendMessage = ivSendMessage;
    this.llBottomView = llBottomView;
    this.rlParentView = rlParentView;
    this.rlTopView = rlTopView;
    this.rvConversationList = rvConversationList;
    this.toView = toView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenshareConversationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout parameters
    // against, and the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenshareConversationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only lends layout parameters. The addView below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.screenshare_conversation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenshareConversationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss. If both etTextMessage and ivEmoji are
    // absent, only etTextMessage is reported.
    missingId: {
      id = R.id.etTextMessage;
      EditText etTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (etTextMessage == null) {
        break missingId;
      }

      id = R.id.ivAttachment;
      ImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.ivCloseChat;
      ImageView ivCloseChat = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseChat == null) {
        break missingId;
      }

      id = R.id.ivEmoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.ivSendMessage;
      ImageView ivSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMessage == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      RelativeLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      // rlParentView is the root itself rather than a searched child, so it can never trigger the
      // missing-view error. id still holds R.id.llBottomView here but is reassigned before the
      // next check.
      RelativeLayout rlParentView = (RelativeLayout) rootView;

      id = R.id.rlTopView;
      RelativeLayout rlTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTopView == null) {
        break missingId;
      }

      id = R.id.rvConversationList;
      RecyclerView rvConversationList = ViewBindings.findChildViewById(rootView, id);
      if (rvConversationList == null) {
        break missingId;
      }

      id = R.id.toView;
      RelativeLayout toView = ViewBindings.findChildViewById(rootView, id);
      if (toView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout. Any other root type fails with
      // ClassCastException, both here and at the rlParentView cast above, instead of with the
      // missing-view message.
      return new ScreenshareConversationLayoutBinding((RelativeLayout) rootView, etTextMessage,
          ivAttachment, ivCloseChat, ivEmoji, ivSendMessage, llBottomView, rlParentView, rlTopView,
          rvConversationList, toView);
    }
    // Worked case: if every view through rvConversationList is found but toView is not, id is
    // R.id.toView. The message then ends with that id's full resource name, and the failure
    // surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
