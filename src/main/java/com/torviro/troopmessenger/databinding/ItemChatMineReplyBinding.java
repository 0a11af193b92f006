/*
 * Holds typed references to the views of the item_chat_mine_reply layout, whose root is a
 * ConstraintLayout. inflate creates that tree and hands it to bind, which looks up seven required
 * children in turn and either builds the binding or throws NullPointerException naming the first
 * id it could not find. The root itself is stored twice, as rootView and as replyViewHolder.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemChatMineReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCClogo;

  @NonNull
  public final TextView repliedMessage;

  @NonNull
  public final ImageView repliedMsgAttachment;

  @NonNull
  public final TextView repliedMsgUserName;

  @NonNull
  public final ConstraintLayout replyViewHolder;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final TextView tvCCMeetingDate;

  @NonNull
  public final TextView tvCcTitle;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ItemChatMineReplyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCClogo,
      @NonNull TextView repliedMessage, @NonNull ImageView repliedMsgAttachment,
      @NonNull TextView repliedMsgUserName, @NonNull ConstraintLayout replyViewHolder,
      @NonNull RelativeLayout rlImage, @NonNull TextView tvCCMeetingDate,
      @NonNull TextView tvCcTitle) {
    this.rootView = rootView;
    this.ivCClogo = ivCClogo;
    this.repliedMessage = repliedMessage;
    this.repliedMsgAttachment = repliedMsgAttachment;
    this.repliedMsgUserName = repliedMsgUserName;
    this.replyViewHolder = replyViewHolder;
    this.rlImage = rlImage;
    this.tvCCMeetingDate = tvCCMeetingDate;
    this.tvCcTitle = tvCcTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMineReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so parent layout params are not applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMineReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root by hand, so bind receives the layout
    // root; inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.item_chat_mine_reply, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMineReplyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on a miss, id holds the missing one.
    int id;
    // Any break leaves this block, skipping the return, and reaches the throw with id still
    // holding the lookup that failed; e.g. if the replied_msg_user_name view is absent, the first
    // three lookups succeed and the error names that id.
    missingId: {
      id = 2131362766;
      // findChildViewById searches rootView's descendants and returns null on a miss, which
      // triggers the break.
      ImageView ivCClogo = ViewBindings.findChildViewById(rootView, id);
      if (ivCClogo == null) {
        break missingId;
      }

      id = R.id.replied_message;
      TextView repliedMessage = ViewBindings.findChildViewById(rootView, id);
      if (repliedMessage == null) {
        break missingId;
      }

      id = R.id.replied_msg_attachment;
      ImageView repliedMsgAttachment = ViewBindings.findChildViewById(rootView, id);
      if (repliedMsgAttachment == null) {
        break missingId;
      }

      id = R.id.replied_msg_user_name;
      TextView repliedMsgUserName = ViewBindings.findChildViewById(rootView, id);
      if (repliedMsgUserName == null) {
        break missingId;
      }

      // Not looked up: the root is cast, so bind throws ClassCastException when given a root that
      // is not a ConstraintLayout.
      ConstraintLayout replyViewHolder = (ConstraintLayout) rootView;

      id = R.id.rlImage;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.tvCC_meetingDate;
      TextView tvCCMeetingDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCCMeetingDate == null) {
        break missingId;
      }

      id = 2131364136;
      TextView tvCcTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCcTitle == null) {
        break missingId;
      }

      return new ItemChatMineReplyBinding((ConstraintLayout) rootView, ivCClogo, repliedMessage,
          repliedMsgAttachment, repliedMsgUserName, replyViewHolder, rlImage, tvCCMeetingDate,
          tvCcTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
