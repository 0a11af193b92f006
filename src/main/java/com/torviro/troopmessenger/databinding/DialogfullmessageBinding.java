/*
 * Binds the dialogfullmessage layout, which shows one message with its sender name, time, send
 * status, a code view, a scrolling body, reply, forward, copy, delete, info and close icons, and
 * four quick-reply text views. inflate produces the view tree and passes it to bind, and bind is
 * the only place a binding is built. bind resolves eighteen child ids one after another, and the
 * first missing id aborts the whole binding with an exception naming it. The root is held as a
 * plain View, so unlike the LinearLayout-rooted bindings no cast is made and any root type is
 * accepted.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.syntax.CodeView;

public final class DialogfullmessageBinding implements ViewBinding {
  /**
   * Typed as View, not a specific layout class, so getRoot and bind place no type requirement on
   * the layout's top element.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CodeView cvCodeView;

  @NonNull
  public final PoppinsMediumTextView entityName;

  @NonNull
  public final PoppinsMediumTextView message;

  @NonNull
  public final ImageView messageClose;

  @NonNull
  public final ImageView messageCopy;

  @NonNull
  public final ImageView messageDelete;

  @NonNull
  public final ImageView messageFrwd;

  @NonNull
  public final ImageView messageInfo;

  @NonNull
  public final ImageView messageRply;

  @NonNull
  public final PoppinsRegularTextView messageTime;

  @NonNull
  public final LinearLayout messageViewHolder;

  @NonNull
  public final ImageView msgSentStatus;

  @NonNull
  public final ScrollView newMessage;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final PoppinsRegularTextView tvSmile;

  @NonNull
  public final PoppinsRegularTextView tvSure;

  @NonNull
  public final PoppinsRegularTextView tvThumbsUp;

  @NonNull
  public final PoppinsRegularTextView tvnoted;

  /**
   * Takes the root plus the eighteen found views in the same order bind looks them up. The
   * constructor is private, so instances come only from bind.
   */
  private DialogfullmessageBinding(@NonNull View rootView, @NonNull CodeView cvCodeView,
      @NonNull PoppinsMediumTextView entityName, @NonNull PoppinsMediumTextView message,
      @NonNull ImageView messageClose, @NonNull ImageView messageCopy,
      @NonNull ImageView messageDelete, @NonNull ImageView messageFrwd,
      @NonNull ImageView messageInfo, @NonNull ImageView messageRply,
      @NonNull PoppinsRegularTextView messageTime, @NonNull LinearLayout messageViewHolder,
      @NonNull ImageView msgSentStatus, @NonNull ScrollView newMessage,
      @NonNull LinearLayout options, @NonNull PoppinsRegularTextView tvSmile,
      @NonNull PoppinsRegularTextView tvSure, @NonNull PoppinsRegularTextView tvThumbsUp,
      @NonNull PoppinsRegularTextView tvnoted) {
    this.rootView = rootView;
    this.cvCodeView = cvCodeView;
    this.entityName = entityName;
    this.message = message;
    this.messageClose = messageClose;
    this.messageCopy = messageCopy;
    this.messageDelete = messageDelete;
    this.messageFrwd = messageFrwd;
    this.messageInfo = messageInfo;
    this.messageRply = messageRply;
    this.messageTime = messageTime;
    this.messageViewHolder = messageViewHolder;
    this.msgSentStatus = msgSentStatus;
    this.newMessage = newMessage;
    this.options = options;
    this.tvSmile = tvSmile;
    this.tvSure = tvSure;
    this.tvThumbsUp = tvThumbsUp;
    this.tvnoted = tvnoted;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same View passed to bind; callers that need a ViewGroup must cast it themselves.
    return rootView;
  }

  @NonNull
  public static DialogfullmessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root has no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfullmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind expects. Attaching
    // is done by hand below, and only when attachToParent is true, in which case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.dialogfullmessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfullmessageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so after a break it identifies the view
    // that was not found. The order below fixes which missing view is reported when several are
    // absent.
    missingId: {
      id = R.id.cvCodeView;
      CodeView cvCodeView = ViewBindings.findChildViewById(rootView, id);
      if (cvCodeView == null) {
        break missingId;
      }

      id = R.id.entity_name;
      PoppinsMediumTextView entityName = ViewBindings.findChildViewById(rootView, id);
      if (entityName == null) {
        break missingId;
      }

      // This id comes from the com.hbb20 package's R class, not the app's own R. The layout must
      // contain a view whose id matches that resource for the lookup to succeed.
      id = com.hbb20.R.id.message;
      PoppinsMediumTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_close;
      ImageView messageClose = ViewBindings.findChildViewById(rootView, id);
      if (messageClose == null) {
        break missingId;
      }

      id = R.id.message_copy;
      ImageView messageCopy = ViewBindings.findChildViewById(rootView, id);
      if (messageCopy == null) {
        break missingId;
      }

      id = R.id.message_delete;
      ImageView messageDelete = ViewBindings.findChildViewById(rootView, id);
      if (messageDelete == null) {
        break missingId;
      }

      id = R.id.message_frwd;
      ImageView messageFrwd = ViewBindings.findChildViewById(rootView, id);
      if (messageFrwd == null) {
        break missingId;
      }

      id = R.id.message_info;
      ImageView messageInfo = ViewBindings.findChildViewById(rootView, id);
      if (messageInfo == null) {
        break missingId;
      }

      id = R.id.message_rply;
      ImageView messageRply = ViewBindings.findChildViewById(rootView, id);
      if (messageRply == null) {
        break missingId;
      }

      id = R.id.message_time;
      PoppinsRegularTextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.message_view_holder;
      // This lookup expects the messageViewHolder view to be a LinearLayout. If the view with this
      // id has a different type, the assignment throws ClassCastException instead of breaking to
      // the missing-id path.
      LinearLayout messageViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (messageViewHolder == null) {
        break missingId;
      }

      id = R.id.msg_sent_status;
      ImageView msgSentStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgSentStatus == null) {
        break missingId;
      }

      id = R.id.new_message;
      // newMessage is the ScrollView wrapping the body; its children are not bound here apart from
      // those found by id elsewhere in this method.
      ScrollView newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.tvSmile;
      PoppinsRegularTextView tvSmile = ViewBindings.findChildViewById(rootView, id);
      if (tvSmile == null) {
        break missingId;
      }

      id = R.id.tvSure;
      PoppinsRegularTextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tvThumbsUp;
      PoppinsRegularTextView tvThumbsUp = ViewBindings.findChildViewById(rootView, id);
      if (tvThumbsUp == null) {
        break missingId;
      }

      id = R.id.tvnoted;
      PoppinsRegularTextView tvnoted = ViewBindings.findChildViewById(rootView, id);
      if (tvnoted == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeeded. rootView is passed without a cast
      // because the field is a plain View.
      return new DialogfullmessageBinding(rootView, cvCodeView, entityName, message, messageClose,
          messageCopy, messageDelete, messageFrwd, messageInfo, messageRply, messageTime,
          messageViewHolder, msgSentStatus, newMessage, options, tvSmile, tvSure, tvThumbsUp,
          tvnoted);
    }
    // getResourceName turns the failed id into its readable name so the exception says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
