/*
 * Binds the orange_action_bar layout, whose root is a HorizontalScrollView containing a
 * LinearLayout with id orange_member_action_bar. inflate creates the tree and passes the root to
 * bind. bind takes the root as oragnemember, finds the one child, and throws with its resource
 * name if that child is absent.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class OrangeActionBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Holds the root view itself, the same object getRoot returns, not a separately found child.
   */
  @NonNull
  public final HorizontalScrollView oragnemember;

  @NonNull
  public final LinearLayout orangeMemberActionBar;

  private OrangeActionBarBinding(@NonNull HorizontalScrollView rootView,
      @NonNull HorizontalScrollView oragnemember, @NonNull LinearLayout orangeMemberActionBar) {
    this.rootView = rootView;
    this.oragnemember = oragnemember;
    this.orangeMemberActionBar = orangeMemberActionBar;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrangeActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrangeActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the HorizontalScrollView root; a true
    // attachToParent then adds it to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.orange_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrangeActionBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type fails with ClassCastException, not with
      // the missing-id message.
      HorizontalScrollView oragnemember = (HorizontalScrollView) rootView;

      // The only lookup, so a break always leaves id equal to R.id.orange_member_action_bar.
      id = R.id.orange_member_action_bar;
      LinearLayout orangeMemberActionBar = ViewBindings.findChildViewById(rootView, id);
      if (orangeMemberActionBar == null) {
        break missingId;
      }

      // oragnemember and the first argument are the same root object.
      return new OrangeActionBarBinding((HorizontalScrollView) rootView, oragnemember,
          orangeMemberActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
