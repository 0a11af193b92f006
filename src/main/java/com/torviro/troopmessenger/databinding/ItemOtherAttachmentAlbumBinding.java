/*
 * Holds typed references to the views of the item_other_attachment_album layout and offers static
 * factories that create or attach a binding for it. The inflate overloads build the view tree from
 * the layout, and the bind overloads wrap a tree that already exists. Both routes go through
 * ViewDataBinding, which picks the concrete subclass and fills every field through the protected
 * constructor. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). Every field is final and set once, so a binding stays
 * tied to the same views for its whole life.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class ItemOtherAttachmentAlbumBinding extends ViewDataBinding {
  @NonNull
  public final ImageView attachment;

  @NonNull
  public final RelativeLayout attachmentHolder;

  @NonNull
  public final ImageView attachmentOther;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final RelativeLayout docAttachment;

  @NonNull
  public final ImageView imageGif;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * This is a nested binding for an included header layout, not a view, so the header's own views
   * are reached through its fields.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

  @NonNull
  public final RelativeLayout itemLeftHolder;

  @NonNull
  public final ImageView itemSelectedStatus;

  @NonNull
  public final ImageView ivCircleView;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ImageView ivForkout;

  @NonNull
  public final ImageView ivForwad;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivRecallImag;

  @NonNull
  public final ImageView ivTrumpet;

  @NonNull
  public final LinearLayout llOthersView;

  @NonNull
  public final ConstraintLayout lytStatusContainer;

  @NonNull
  public final RelativeLayout messageContainer;

  @NonNull
  public final TextView messageSentBy;

  @NonNull
  public final ConstraintLayout messageSentView;

  @NonNull
  public final TextView noUserPic;

  @NonNull
  public final LinearLayout replyItem;

  @NonNull
  public final ImageView selection;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View spaceView;

  @NonNull
  public final ConstraintLayout textviewLayout;

  @NonNull
  public final TextView tvEditMessage;

  @NonNull
  public final TextView tvUserDesignation;

  @NonNull
  public final TextView txtMsg;

  @NonNull
  public final ImageView userPic;

  @NonNull
  public final ImageView videoButton;

  @NonNull
  public final RelativeLayout viewItem;

  /**
   * The views are matched to fields by position, in the order the fields are declared. Many
   * parameters share a type, so swapping two still compiles but binds the wrong view.
   * _localFieldCount goes to ViewDataBinding as the number of observable fields it should track.
   */
  protected ItemOtherAttachmentAlbumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView attachment, RelativeLayout attachmentHolder,
      ImageView attachmentOther, ConstraintLayout clHeader, ConstraintLayout clReadRespondView,
      RelativeLayout docAttachment, ImageView imageGif, RelativeLayout imageHolder,
      ItemChatHeaderBinding includeLable, RelativeLayout itemLeftHolder,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivOrangeMemberView, ImageView ivPin, ImageView ivRecallImag,
      ImageView ivTrumpet, LinearLayout llOthersView, ConstraintLayout lytStatusContainer,
      RelativeLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, TextView noUserPic, LinearLayout replyItem,
      ImageView selection, View spaceView, ConstraintLayout textviewLayout,
      TextView tvEditMessage, TextView tvUserDesignation, TextView txtMsg, ImageView userPic,
      ImageView videoButton, RelativeLayout viewItem) {
    // Superclass setup comes first so that the root view and binding component are recorded before
    // any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachment = attachment;
    this.attachmentHolder = attachmentHolder;
    this.attachmentOther = attachmentOther;
    this.clHeader = clHeader;
    this.clReadRespondView = clReadRespondView;
    this.docAttachment = docAttachment;
    this.imageGif = imageGif;
    this.imageHolder = imageHolder;
    this.includeLable = includeLable;
    this.itemLeftHolder = itemLeftHolder;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivPin = ivPin;
    this.ivRecallImag = ivRecallImag;
    this.ivTrumpet = ivTrumpet;
    this.llOthersView = llOthersView;
    this.lytStatusContainer = lytStatusContainer;
    this.messageContainer = messageContainer;
    this.messageSentBy = messageSentBy;
    this.messageSentView = messageSentView;
    this.noUserPic = noUserPic;
    this.replyItem = replyItem;
    this.selection = selection;
    this.spaceView = spaceView;
    this.textviewLayout = textviewLayout;
    this.tvEditMessage = tvEditMessage;
    this.tvUserDesignation = tvUserDesignation;
    this.txtMsg = txtMsg;
    this.userPic = userPic;
    this.videoButton = videoButton;
    this.viewItem = viewItem;
  }

  /**
   * With attachToParent false, the parent only supplies layout params for the root, and the caller
   * must add the returned root view to it.
   */
  @NonNull
  public static ItemOtherAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOtherAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_other_attachment_album and returns the binding
    // matched to that layout id, cast to this type.
    return ViewDataBinding.<ItemOtherAttachmentAlbumBinding>inflateInternal(inflater, R.layout.item_other_attachment_album, parent, attachToParent, component);
  }

  /**
   * With no parent, the layout params declared on the root in the XML have nothing to resolve
   * against, so the caller sets them if the view is added later.
   */
  @NonNull
  public static ItemOtherAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOtherAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemOtherAttachmentAlbumBinding>inflateInternal(inflater, R.layout.item_other_attachment_album, null, false, component);
  }

  /**
   * For a view already inflated from this layout, this attaches the typed references without
   * inflating again.
   */
  public static ItemOtherAttachmentAlbumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOtherAttachmentAlbumBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of item_other_attachment_album, because the layout
    // id decides which binding class is returned.
    return (ItemOtherAttachmentAlbumBinding)bind(component, view, R.layout.item_other_attachment_album);
  }
}
