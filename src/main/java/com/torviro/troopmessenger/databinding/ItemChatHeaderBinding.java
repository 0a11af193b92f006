/*
 * Binds the item_chat_header layout: a ConstraintLayout root holding a TextView and two plain View
 * children. inflate builds the tree and passes it to bind, which finds the three children by ID
 * and throws NullPointerException naming the first one absent. ItemChatMineAttachmentBinding holds
 * an instance of this class in its includeLable field.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemChatHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chatNotificationLable;

  /**
   * Refers to the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout headerView;

  /**
   * Typed only as View, so widget-specific methods need a cast.
   */
  @NonNull
  public final View viewShow;

  @NonNull
  public final View viewShowRight;

  private ItemChatHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chatNotificationLable, @NonNull ConstraintLayout headerView,
      @NonNull View viewShow, @NonNull View viewShowRight) {
    this.rootView = rootView;
    this.chatNotificationLable = chatNotificationLable;
    this.headerView = headerView;
    this.viewShow = viewShow;
    this.viewShowRight = viewShowRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the returned view is the
    // header root; the parent still supplies the LayoutParams.
    View root = inflater.inflate(R.layout.item_chat_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.chat_notification_lable;
      TextView chatNotificationLable = ViewBindings.findChildViewById(rootView, id);
      if (chatNotificationLable == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      ConstraintLayout headerView = (ConstraintLayout) rootView;

      id = R.id.view_show;
      View viewShow = ViewBindings.findChildViewById(rootView, id);
      if (viewShow == null) {
        break missingId;
      }

      id = R.id.view_show_right;
      View viewShowRight = ViewBindings.findChildViewById(rootView, id);
      if (viewShowRight == null) {
        break missingId;
      }

      return new ItemChatHeaderBinding((ConstraintLayout) rootView, chatNotificationLable,
          headerView, viewShow, viewShowRight);
    }
    // id still holds the last ID tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
