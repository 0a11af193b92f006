/*
 * Holds typed references to the views of a bar layout with a back button and three text views.
 * inflate builds the tree from the layout resource and passes it to bind; bind looks up four
 * children by id, in order, and throws naming the first one missing. The actionBar field is the
 * root itself rather than a looked-up child.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class AddMembersActionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionNext;

  @NonNull
  public final TextView addMemberCount;

  @NonNull
  public final TextView lableAddMember;

  /**
   * Only bind calls this, so rootView and actionBar always end up holding the same RelativeLayout
   * object.
   */
  private AddMembersActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull RelativeLayout actionBar,
      @NonNull TextView actionNext, @NonNull TextView addMemberCount,
      @NonNull TextView lableAddMember) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionNext = actionNext;
    this.addMemberCount = addMemberCount;
    this.lableAddMember = lableAddMember;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMembersActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMembersActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_members_actionbar, parent, false);
    // Attaching is done here rather than by the inflater, which was told not to attach; with
    // attachToParent true, a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMembersActionbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // findChildViewById searches below the root, not the root itself, so the root is taken
      // directly here. No id is recorded and this step cannot break out, though the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout actionBar = (RelativeLayout) rootView;

      id = R.id.action_next;
      TextView actionNext = ViewBindings.findChildViewById(rootView, id);
      if (actionNext == null) {
        break missingId;
      }

      id = R.id.add_member_count;
      TextView addMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (addMemberCount == null) {
        break missingId;
      }

      id = R.id.lable_add_member;
      TextView lableAddMember = ViewBindings.findChildViewById(rootView, id);
      if (lableAddMember == null) {
        break missingId;
      }

      return new AddMembersActionbarBinding((RelativeLayout) rootView, actionBack, actionBar,
          actionNext, addMemberCount, lableAddMember);
    }
    // id holds the lookup that failed, since each break leaves it set to the id just tried; for
    // example, a missing add_member_count is reported even if lable_add_member is also gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
