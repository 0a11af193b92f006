/*
 * View binding for item_chat_time_status_mine that holds the sent-status ImageView and the
 * timestamp TextView of a row. inflate loads the layout, adds it to the parent only when asked,
 * then calls bind. bind looks up both required children by id and returns the binding, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ItemChatTimeStatusMineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView msgSentStatus;

  @NonNull
  public final TextView timeStamp;

  private ItemChatTimeStatusMineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView msgSentStatus, @NonNull TextView timeStamp) {
    this.rootView = rootView;
    this.msgSentStatus = msgSentStatus;
    this.timeStamp = timeStamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatTimeStatusMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatTimeStatusMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_chat_time_status_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatTimeStatusMineBinding bind(@NonNull View rootView) {
    // Holds the id being searched for, so after a break it names the missing view. For example, if
    // msg_sentStatus is found but time_stamp is not, id is R.id.time_stamp when the block exits.
    int id;
    missingId: {
      id = R.id.msg_sentStatus;
      ImageView msgSentStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgSentStatus == null) {
        break missingId;
      }

      id = R.id.time_stamp;
      TextView timeStamp = ViewBindings.findChildViewById(rootView, id);
      if (timeStamp == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a LinearLayout.
      return new ItemChatTimeStatusMineBinding((LinearLayout) rootView, msgSentStatus, timeStamp);
    }
    // getResourceName yields the package:type/entry form, which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
