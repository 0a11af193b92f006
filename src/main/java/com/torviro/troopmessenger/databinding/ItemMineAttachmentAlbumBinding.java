/*
 * Declares the abstract data-binding type for the item_mine_attachment_album layout. It exposes
 * that layout's views as public final fields, including an included chat header held as its own
 * binding. A concrete subclass made by the data binding library fills the fields through the
 * protected constructor. Every static factory forwards to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout ID, taking the default component unless one is given.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

public abstract class ItemMineAttachmentAlbumBinding extends ViewDataBinding {
  /**
   * Each field is set once by the constructor; they are public so callers reach views directly
   * instead of calling findViewById.
   */
  @NonNull
  public final ImageView attachment;

  /**
   * The container for the attachment images, kept separate from docAttachment below.
   */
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

  /**
   * A nested binding object for an included layout, not a view; the header's children are read
   * through its own fields.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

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
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivTrumpet;

  @NonNull
  public final LinearLayout llOthersView;

  @NonNull
  public final ConstraintLayout lytStatusContainer;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView messageSentBy;

  @NonNull
  public final ConstraintLayout messageSentView;

  /**
   * normalProgress and progressBar are two distinct ProgressBar fields, so callers must pick the
   * one tied to the state they show.
   */
  @NonNull
  public final ProgressBar normalProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout replyItem;

  /**
   * Typed as a plain View, with no widget-specific methods.
   */
  @NonNull
  public final View spaceView;

  @NonNull
  public final ConstraintLayout textviewLayout;

  @NonNull
  public final TextView tvEditMessage;

  @NonNull
  public final TextView tvUploadProgress;

  @NonNull
  public final TextView tvUserDesignation;

  @NonNull
  public final TextView txtMsg;

  /**
   * An ImageView, typed without any click handling of its own here.
   */
  @NonNull
  public final ImageView uploadRetryAttachment;

  @NonNull
  public final ImageView videoButton;

  @NonNull
  public final RelativeLayout viewItem;

  /**
   * Arguments follow the order in which the fields are declared. A subclass must pass views in
   * exactly this sequence: swapping two of the same type, such as attachment and attachmentOther,
   * would still compile but bind the wrong views.
   */
  protected ItemMineAttachmentAlbumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView attachment, RelativeLayout attachmentHolder,
      ImageView attachmentOther, ConstraintLayout clHeader, ConstraintLayout clReadRespondView,
      RelativeLayout docAttachment, ImageView imageGif, ItemChatHeaderBinding includeLable,
      ImageView itemSelectedStatus, ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout,
      ImageView ivForwad, ImageView ivPin, ImageView ivTrumpet, LinearLayout llOthersView,
      ConstraintLayout lytStatusContainer, LinearLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, ProgressBar normalProgress, ProgressBar progressBar,
      LinearLayout replyItem, View spaceView, ConstraintLayout textviewLayout,
      TextView tvEditMessage, TextView tvUploadProgress, TextView tvUserDesignation, TextView txtMsg,
      ImageView uploadRetryAttachment, ImageView videoButton, RelativeLayout viewItem) {
    // _localFieldCount tells the base class how many observable fields the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachment = attachment;
    this.attachmentHolder = attachmentHolder;
    this.attachmentOther = attachmentOther;
    this.clHeader = clHeader;
    this.clReadRespondView = clReadRespondView;
    this.docAttachment = docAttachment;
    this.imageGif = imageGif;
    this.includeLable = includeLable;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivPin = ivPin;
    this.ivTrumpet = ivTrumpet;
    this.llOthersView = llOthersView;
    this.lytStatusContainer = lytStatusContainer;
    this.messageContainer = messageContainer;
    this.messageSentBy = messageSentBy;
    this.messageSentView = messageSentView;
    this.normalProgress = normalProgress;
    this.progressBar = progressBar;
    this.replyItem = replyItem;
    this.spaceView = spaceView;
    this.textviewLayout = textviewLayout;
    this.tvEditMessage = tvEditMessage;
    this.tvUploadProgress = tvUploadProgress;
    this.tvUserDesignation = tvUserDesignation;
    this.txtMsg = txtMsg;
    this.uploadRetryAttachment = uploadRetryAttachment;
    this.videoButton = videoButton;
    this.viewItem = viewItem;
  }

  @NonNull
  public static ItemMineAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, then goes to the component-taking overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is only used for layout params; with true, the row is added to
    // root as part of inflation.
    return ViewDataBinding.<ItemMineAttachmentAlbumBinding>inflateInternal(inflater, R.layout.item_mine_attachment_album, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMineAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent form: inflates with the default component and attaches nothing.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineAttachmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attach, so the returned root still has to be added by the
    // caller.
    return ViewDataBinding.<ItemMineAttachmentAlbumBinding>inflateInternal(inflater, R.layout.item_mine_attachment_album, null, false, component);
  }

  public static ItemMineAttachmentAlbumBinding bind(@NonNull View view) {
    // Fills in the default component and delegates to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineAttachmentAlbumBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID tells the library which binder to build for the view; the cast narrows the
    // result to this type.
    return (ItemMineAttachmentAlbumBinding)bind(component, view, R.layout.item_mine_attachment_album);
  }
}
