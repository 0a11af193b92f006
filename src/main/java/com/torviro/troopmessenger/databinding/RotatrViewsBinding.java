/*
 * Wraps a layout whose LinearLayout root holds four RelativeLayout children, giving callers typed
 * references instead of id lookups. Both inflate overloads end in bind, which resolves each child
 * in order and builds the holder, or throws naming the first child not found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class RotatrViewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout ivLeftRotate;

  @NonNull
  public final RelativeLayout ivMirror;

  @NonNull
  public final RelativeLayout ivRightRotate;

  @NonNull
  public final RelativeLayout ivVertical;

  private RotatrViewsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout ivLeftRotate, @NonNull RelativeLayout ivMirror,
      @NonNull RelativeLayout ivRightRotate, @NonNull RelativeLayout ivVertical) {
    this.rootView = rootView;
    this.ivLeftRotate = ivLeftRotate;
    this.ivMirror = ivMirror;
    this.ivRightRotate = ivRightRotate;
    this.ivVertical = ivVertical;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RotatrViewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RotatrViewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params, because attaching is deferred to the next lines;
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.rotatr_views, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return RotatrViewsBinding.bind(root);
  }

  @NonNull
  public static RotatrViewsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its id.
    int id;
    missingId: {
      // id is set before each lookup, so after a null result the break leaves it naming that child
      // for the message below.
      id = R.id.ivLeftRotate;
      RelativeLayout ivLeftRotate = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftRotate == null) {
        break missingId;
      }

      id = R.id.ivMirror;
      RelativeLayout ivMirror = ViewBindings.findChildViewById(rootView, id);
      if (ivMirror == null) {
        break missingId;
      }

      id = R.id.ivRightRotate;
      RelativeLayout ivRightRotate = ViewBindings.findChildViewById(rootView, id);
      if (ivRightRotate == null) {
        break missingId;
      }

      id = R.id.ivVertical;
      RelativeLayout ivVertical = ViewBindings.findChildViewById(rootView, id);
      if (ivVertical == null) {
        break missingId;
      }

      // Unchecked cast: a root that is not a LinearLayout throws ClassCastException.
      return new RotatrViewsBinding((LinearLayout) rootView, ivLeftRotate, ivMirror, ivRightRotate,
          ivVertical);
    }
    // Converts the numeric id to its resource name for a readable message; lookups run top to
    // bottom, so ivLeftRotate is reported before any later missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
