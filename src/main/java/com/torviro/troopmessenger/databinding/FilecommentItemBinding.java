/*
 * Wraps the filecomment_item layout, a RelativeLayout root holding three text views, and gives
 * callers direct references to them. Both inflate overloads end in bind. bind looks up each
 * required child by id and either returns a binding holding all three views or throws an exception
 * naming the first id it could not find.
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

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class FilecommentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsRegularTextView tvCommentText;

  @NonNull
  public final PoppinsRegularTextView tvCommentTime;

  @NonNull
  public final PoppinsRegularTextView tvCommenterName;

  private FilecommentItemBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsRegularTextView tvCommentText, @NonNull PoppinsRegularTextView tvCommentTime,
      @NonNull PoppinsRegularTextView tvCommenterName) {
    this.rootView = rootView;
    this.tvCommentText = tvCommentText;
    this.tvCommentTime = tvCommentTime;
    this.tvCommenterName = tvCommenterName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilecommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilecommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it. Attaching is done on the next step, and it needs a non-null parent
    // whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.filecomment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilecommentItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup, so breaking out leaves id pointing at the view that was
    // missing. For example, if tvCommentTime is absent, tvCommenterName is never checked and the
    // message names tvCommentTime.
    missingId: {
      id = R.id.tvCommentText;
      PoppinsRegularTextView tvCommentText = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentText == null) {
        break missingId;
      }

      id = R.id.tvCommentTime;
      PoppinsRegularTextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      id = R.id.tvCommenterName;
      PoppinsRegularTextView tvCommenterName = ViewBindings.findChildViewById(rootView, id);
      if (tvCommenterName == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; any other root type fails here with ClassCastException
      // after all three lookups have passed.
      return new FilecommentItemBinding((RelativeLayout) rootView, tvCommentText, tvCommentTime,
          tvCommenterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
