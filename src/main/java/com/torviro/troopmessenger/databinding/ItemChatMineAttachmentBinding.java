/*
 * Abstract data-binding class for the item_chat_mine_attachment layout. It extends ViewDataBinding
 * instead of implementing ViewBinding, so a concrete subclass handles the layout's binding
 * expressions. The public final fields expose the layout's views, including an
 * ItemChatHeaderBinding for an included header. Every inflate overload ends in
 * ViewDataBinding.inflateInternal, and every bind overload ends in ViewDataBinding.bind, both
 * keyed by R.layout.item_chat_mine_attachment. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent().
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

/**
 * Being abstract, it is never created with new; the data-binding library supplies the concrete
 * instance for this layout.
 */
public abstract class ItemChatMineAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView attachment;

  @NonNull
  public final RelativeLayout attachmentHolder;

  @NonNull
  public final ImageView attachmentOther;

  @NonNull
  public final ConstraintLayout clDownload;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clReadRespondView;

  @NonNull
  public final ConstraintLayout docAttachment;

  @NonNull
  public final ImageView imageGif;

  /**
   * A nested binding for an included layout rather than a View; reach its views through its own
   * fields or its getRoot.
   */
  @NonNull
  public final ItemChatHeaderBinding includeLable;

  @NonNull
  public final ImageView itemSelectedStatus;

  @NonNull
  public final ImageView ivCancelUpladFile;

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
  public final RelativeLayout ivPopout;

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

  @NonNull
  public final ProgressBar normalProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout replyItem;

  /**
   * Typed only as View, so widget-specific calls need a cast.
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

  @NonNull
  public final ImageView uploadRetryAttachment;

  @NonNull
  public final ImageView videoButton;

  @NonNull
  public final RelativeLayout viewItem;

  /**
   * Protected so only the concrete subclass calls it. Each view argument is stored as given, with
   * no lookup or null check here.
   */
  protected ItemChatMineAttachmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView attachment, RelativeLayout attachmentHolder,
      ImageView attachmentOther, ConstraintLayout clDownload, ConstraintLayout clHeader,
      ConstraintLayout clReadRespondView, ConstraintLayout docAttachment, ImageView imageGif,
      ItemChatHeaderBinding includeLable, ImageView itemSelectedStatus, ImageView ivCancelUpladFile,
      ImageView ivCircleView, ImageView ivFlag, ImageView ivForkout, ImageView ivForwad,
      ImageView ivPin, RelativeLayout ivPopout, ImageView ivTrumpet, LinearLayout llOthersView,
      ConstraintLayout lytStatusContainer, LinearLayout messageContainer, TextView messageSentBy,
      ConstraintLayout messageSentView, ProgressBar normalProgress, ProgressBar progressBar,
      ConstraintLayout replyItem, View spaceView, ConstraintLayout textviewLayout,
      TextView tvEditMessage, TextView tvUploadProgress, TextView tvUserDesignation, TextView txtMsg,
      ImageView uploadRetryAttachment, ImageView videoButton, RelativeLayout viewItem) {
    // Hands the root, the component and _localFieldCount, the count of observed local fields, to
    // ViewDataBinding, which keeps the binding state the subclass relies on.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachment = attachment;
    this.attachmentHolder = attachmentHolder;
    this.attachmentOther = attachmentOther;
    this.clDownload = clDownload;
    this.clHeader = clHeader;
    this.clReadRespondView = clReadRespondView;
    this.docAttachment = docAttachment;
    this.imageGif = imageGif;
    this.includeLable = includeLable;
    this.itemSelectedStatus = itemSelectedStatus;
    this.ivCancelUpladFile = ivCancelUpladFile;
    this.ivCircleView = ivCircleView;
    this.ivFlag = ivFlag;
    this.ivForkout = ivForkout;
    this.ivForwad = ivForwad;
    this.ivPin = ivPin;
    this.ivPopout = ivPopout;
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
  public static ItemChatMineAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil; supplying a component goes through
    // the deprecated overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding cast to this type; when
    // attachToRoot is true, the view is also added to root.
    return ViewDataBinding.<ItemChatMineAttachmentBinding>inflateInternal(inflater, R.layout.item_chat_mine_attachment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChatMineAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the item root have no container to resolve
    // against until the caller adds it to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChatMineAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the overload above, with a null parent and no attaching.
    return ViewDataBinding.<ItemChatMineAttachmentBinding>inflateInternal(inflater, R.layout.item_chat_mine_attachment, null, false, component);
  }

  @NonNull
  public static ItemChatMineAttachmentBinding bind(@NonNull View view) {
    // Meant for a view already inflated from item_chat_mine_attachment, for example a recycled
    // item view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChatMineAttachmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout ID so the library knows which binding class to build for the view; the
    // result is cast to this abstract type.
    return (ItemChatMineAttachmentBinding)bind(component, view, R.layout.item_chat_mine_attachment);
  }
}
