/*
 * View binding for item_chat_time_status_others that holds one PoppinsMediumTextView timestamp
 * under a RelativeLayout root. inflate loads the layout without attaching it, adds it to the
 * parent only on request, and then calls bind. bind finds time_stamp by id and either returns the
 * binding or throws with the missing id's resource name.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ItemChatTimeStatusOthersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumTextView timeStamp;

  private ItemChatTimeStatusOthersBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumTextView timeStamp) {
    this.rootView = rootView;
    this.timeStamp = timeStamp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatTimeStatusOthersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatTimeStatusOthersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. When attachToParent is true, the view is added below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_time_status_others, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatTimeStatusOthersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.time_stamp;
      // The found view is cast to PoppinsMediumTextView on assignment, so a view of another type
      // under this id fails with ClassCastException.
      PoppinsMediumTextView timeStamp = ViewBindings.findChildViewById(rootView, id);
      if (timeStamp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ItemChatTimeStatusOthersBinding((RelativeLayout) rootView, timeStamp);
    }
    // id still holds R.id.time_stamp, the only lookup, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
