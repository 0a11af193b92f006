/*
 * Holds typed references to the views of the swipe_view_recnet_item layout, so callers can reach
 * them without repeated lookups. The inflate overloads inflate that layout and pass its root to
 * bind. bind looks up each required child by ID in a fixed order and calls the private constructor
 * only after every lookup succeeds. As a result, an instance is either complete or never created.
 * If a child is missing, bind throws, naming the first absent ID in lookup order, and the root
 * itself must be a SwipeLayout, which getRoot returns.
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

import com.daimajia.swipe.SwipeLayout;
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class SwipeViewRecnetItemBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * SwipeLayout. It is the very view handed to bind, cast rather than looked up among the
   * children.
   */
  @NonNull
  private final SwipeLayout rootView;

  /**
   * Every public field below is non-null by construction: bind creates no instance unless the
   * lookup for that field's ID returned a view.
   */
  @NonNull
  public final ImageView attachmentType;

  /**
   * Bound as a plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View borderView;

  @NonNull
  public final ConstraintLayout bottomWrapper;

  @NonNull
  public final ConstraintLayout clFav;

  @NonNull
  public final ConstraintLayout clMuteView;

  @NonNull
  public final ConstraintLayout clRead;

  @NonNull
  public final ImageView favIcon;

  @NonNull
  public final TextView favText;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final PoppinsRegularTextView groupMessageSentBy;

  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final ConstraintLayout itemLeftHolder;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivPrivatechat;

  @NonNull
  public final ImageView ivReadReceipt;

  @NonNull
  public final ImageView ivRespondLater;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final ConstraintLayout lastMessageLinearLayout;

  @NonNull
  public final ImageView messageStatus;

  @NonNull
  public final PoppinsBoldTextView msgTime;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final TextView muteText;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final ImageView pined;

  @NonNull
  public final ImageView readIcon;

  @NonNull
  public final TextView readText;

  @NonNull
  public final ImageView selection;

  @NonNull
  public final ConstraintLayout topView;

  /**
   * A separate field from topView, bound to the distinct ID R.id.top_views. Both IDs must exist in
   * the layout for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout topViews;

  @NonNull
  public final PoppinsMediumTextView unreadMesgCount;

  @NonNull
  public final ConstraintLayout userDetails;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Like borderView, typed only as View, so whatever widget the layout places under this ID is
   * accepted as long as the ID resolves.
   */
  @NonNull
  public final View userStatus;

  /**
   * Private so that instances come only from bind, which has already verified each argument. The
   * references are stored as given, with no further checks.
   */
  private SwipeViewRecnetItemBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView attachmentType, @NonNull View borderView,
      @NonNull ConstraintLayout bottomWrapper, @NonNull ConstraintLayout clFav,
      @NonNull ConstraintLayout clMuteView, @NonNull ConstraintLayout clRead,
      @NonNull ImageView favIcon, @NonNull TextView favText, @NonNull ImageView groupIcon,
      @NonNull PoppinsRegularTextView groupMessageSentBy, @NonNull ConstraintLayout item,
      @NonNull ConstraintLayout itemLeftHolder, @NonNull ImageView ivMute,
      @NonNull ImageView ivOrangeMemberView, @NonNull ImageView ivPrivatechat,
      @NonNull ImageView ivReadReceipt, @NonNull ImageView ivRespondLater,
      @NonNull PoppinsRegularTextView lastMessage,
      @NonNull ConstraintLayout lastMessageLinearLayout, @NonNull ImageView messageStatus,
      @NonNull PoppinsBoldTextView msgTime, @NonNull ImageView muteIcon, @NonNull TextView muteText,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull ImageView pined,
      @NonNull ImageView readIcon, @NonNull TextView readText, @NonNull ImageView selection,
      @NonNull ConstraintLayout topView, @NonNull ConstraintLayout topViews,
      @NonNull PoppinsMediumTextView unreadMesgCount, @NonNull ConstraintLayout userDetails,
      @NonNull PoppinsMediumTextView userName, @NonNull ImageView userPic,
      @NonNull View userStatus) {
    this.rootView = rootView;
    this.attachmentType = attachmentType;
    this.borderView = borderView;
    this.bottomWrapper = bottomWrapper;
    this.clFav = clFav;
    this.clMuteView = clMuteView;
    this.clRead = clRead;
    this.favIcon = favIcon;
    this.favText = favText;
    this.groupIcon = groupIcon;
    this.groupMessageSentBy = groupMessageSentBy;
    this.item = item;
    this.itemLeftHolder = itemLeftHolder;
    this.ivMute = ivMute;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivPrivatechat = ivPrivatechat;
    this.ivReadReceipt = ivReadReceipt;
    this.ivRespondLater = ivRespondLater;
    this.lastMessage = lastMessage;
    this.lastMessageLinearLayout = lastMessageLinearLayout;
    this.messageStatus = messageStatus;
    this.msgTime = msgTime;
    this.muteIcon = muteIcon;
    this.muteText = muteText;
    this.noUserPic = noUserPic;
    this.pined = pined;
    this.readIcon = readIcon;
    this.readText = readText;
    this.selection = selection;
    this.topView = topView;
    this.topViews = topViews;
    this.unreadMesgCount = unreadMesgCount;
    this.userDetails = userDetails;
    this.userName = userName;
    this.userPic = userPic;
    this.userStatus = userStatus;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false. The inflated root therefore gets no
   * layout parameters from a container and is not added to any view.
   */
  @NonNull
  public static SwipeViewRecnetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeViewRecnetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout parameters from
    // parent without adding the view. Because of this, inflate returns the layout's own root
    // rather than the parent, and bind receives that root.
    View root = inflater.inflate(R.layout.swipe_view_recnet_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeViewRecnetItemBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break it names exactly the view that was not
    // found.
    int id;
    // The labeled block gives every failed lookup a single exit. Each null check breaks past the
    // return to the error path below, so lookups stop at the first missing view. Example: if
    // attachmentType and borderView resolve but bottom_wrapper does not, id equals
    // R.id.bottom_wrapper at the break, and the remaining lookups never run.
    missingId: {
      id = R.id.attachmentType;
      ImageView attachmentType = ViewBindings.findChildViewById(rootView, id);
      if (attachmentType == null) {
        break missingId;
      }

      id = R.id.borderView;
      View borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.bottom_wrapper;
      ConstraintLayout bottomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.clFav;
      ConstraintLayout clFav = ViewBindings.findChildViewById(rootView, id);
      if (clFav == null) {
        break missingId;
      }

      id = R.id.clMuteView;
      ConstraintLayout clMuteView = ViewBindings.findChildViewById(rootView, id);
      if (clMuteView == null) {
        break missingId;
      }

      id = R.id.clRead;
      ConstraintLayout clRead = ViewBindings.findChildViewById(rootView, id);
      if (clRead == null) {
        break missingId;
      }

      id = R.id.fav_icon;
      ImageView favIcon = ViewBindings.findChildViewById(rootView, id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.favText;
      TextView favText = ViewBindings.findChildViewById(rootView, id);
      if (favText == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupMessageSentBy;
      PoppinsRegularTextView groupMessageSentBy = ViewBindings.findChildViewById(rootView, id);
      if (groupMessageSentBy == null) {
        break missingId;
      }

      id = R.id.item;
      ConstraintLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.itemLeftHolder;
      ConstraintLayout itemLeftHolder = ViewBindings.findChildViewById(rootView, id);
      if (itemLeftHolder == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.iv_orange_member_view;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.iv_privatechat;
      ImageView ivPrivatechat = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivatechat == null) {
        break missingId;
      }

      id = R.id.iv_read_receipt;
      ImageView ivReadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReadReceipt == null) {
        break missingId;
      }

      id = R.id.iv_respond_later;
      ImageView ivRespondLater = ViewBindings.findChildViewById(rootView, id);
      if (ivRespondLater == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.last_message_linear_layout;
      ConstraintLayout lastMessageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastMessageLinearLayout == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      ImageView messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.msgTime;
      PoppinsBoldTextView msgTime = ViewBindings.findChildViewById(rootView, id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.mute_icon;
      ImageView muteIcon = ViewBindings.findChildViewById(rootView, id);
      if (muteIcon == null) {
        break missingId;
      }

      id = R.id.muteText;
      TextView muteText = ViewBindings.findChildViewById(rootView, id);
      if (muteText == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.pined;
      ImageView pined = ViewBindings.findChildViewById(rootView, id);
      if (pined == null) {
        break missingId;
      }

      id = R.id.read_icon;
      ImageView readIcon = ViewBindings.findChildViewById(rootView, id);
      if (readIcon == null) {
        break missingId;
      }

      id = R.id.readText;
      TextView readText = ViewBindings.findChildViewById(rootView, id);
      if (readText == null) {
        break missingId;
      }

      id = R.id.selection;
      ImageView selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.top_views;
      ConstraintLayout topViews = ViewBindings.findChildViewById(rootView, id);
      if (topViews == null) {
        break missingId;
      }

      id = R.id.unreadMesgCount;
      PoppinsMediumTextView unreadMesgCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadMesgCount == null) {
        break missingId;
      }

      id = R.id.user_details;
      ConstraintLayout userDetails = ViewBindings.findChildViewById(rootView, id);
      if (userDetails == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      id = R.id.userStatus;
      View userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      // Reached only when all 35 child lookups succeeded. The root is cast here, after those
      // checks, so a root that is not a SwipeLayout surfaces as ClassCastException instead of the
      // missing-view error.
      return new SwipeViewRecnetItemBinding((SwipeLayout) rootView, attachmentType, borderView,
          bottomWrapper, clFav, clMuteView, clRead, favIcon, favText, groupIcon,
          groupMessageSentBy, item, itemLeftHolder, ivMute, ivOrangeMemberView, ivPrivatechat,
          ivReadReceipt, ivRespondLater, lastMessage, lastMessageLinearLayout, messageStatus,
          msgTime, muteIcon, muteText, noUserPic, pined, readIcon, readText, selection, topView,
          topViews, unreadMesgCount, userDetails, userName, userPic, userStatus);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout that lacks or renames a required ID fails here, at
    // bind time, rather than later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
