/*
 * Binds the notify_text_layout layout, whose root is a FlexboxLayout holding one text view with id
 * name. inflate creates the tree and passes the root to bind. bind finds that single child and
 * builds the binding, or throws with the id's resource name if it is absent.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayout;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NotifyTextLayoutBinding implements ViewBinding {
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final PoppinsRegularTextView name;

  /**
   * Called only from bind, once the name view has been found and the root has been cast.
   */
  private NotifyTextLayoutBinding(@NonNull FlexboxLayout rootView,
      @NonNull PoppinsRegularTextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned; the parent only shapes its layout
    // params, and a true attachToParent adds the view to the parent below, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.notify_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyTextLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With one lookup, a break can only leave id equal to R.id.name.
    missingId: {
      id = R.id.name;
      PoppinsRegularTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a FlexboxLayout.
      return new NotifyTextLayoutBinding((FlexboxLayout) rootView, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
