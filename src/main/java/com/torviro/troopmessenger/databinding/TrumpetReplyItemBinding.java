/*
 * Wraps the trumpet_reply_item layout, whose root is itself the only view, so tvTagName and
 * getRoot() return the same PoppinsRegularTextView. inflate creates the view and hands it to bind,
 * which does no child lookups.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class TrumpetReplyItemBinding implements ViewBinding {
  @NonNull
  private final PoppinsRegularTextView rootView;

  @NonNull
  public final PoppinsRegularTextView tvTagName;

  private TrumpetReplyItemBinding(@NonNull PoppinsRegularTextView rootView,
      @NonNull PoppinsRegularTextView tvTagName) {
    this.rootView = rootView;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public PoppinsRegularTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrumpetReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrumpetReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trumpet_reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrumpetReplyItemBinding bind(@NonNull View rootView) {
    // Explicit check needed because casting null succeeds silently; without it, bind would return
    // a binding holding null views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a PoppinsRegularTextView.
    PoppinsRegularTextView tvTagName = (PoppinsRegularTextView) rootView;

    return new TrumpetReplyItemBinding((PoppinsRegularTextView) rootView, tvTagName);
  }
}
