/*
 * Wraps the notify_contact_select_list_layout resource. The static inflate overloads inflate the
 * layout and hand its root to bind. bind looks up fourteen child views by id and passes them, with
 * the root, to the private constructor. A binding therefore exists only when every one of those
 * views was found, so callers can use the public fields without null checks. The fields are final
 * and set once, and the binding holds no other state and does no work after construction.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NotifyContactSelectListLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts the root it receives to ConstraintLayout, so
   * a layout whose top element is another class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsMediumTextView actionSend;

  @NonNull
  public final ConstraintLayout clBottomView;

  @NonNull
  public final View groupView;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final RecyclerView rcvContactList;

  @NonNull
  public final RelativeLayout rlGroups;

  @NonNull
  public final RelativeLayout rlUsers;

  @NonNull
  public final RelativeLayout rlnodata;

  @NonNull
  public final ConstraintLayout tabs;

  @NonNull
  public final TextView tvGroups;

  @NonNull
  public final PoppinsMediumTextView tvNodata;

  @NonNull
  public final PoppinsRegularTextView tvSelectedMembers;

  @NonNull
  public final TextView tvUsers;

  @NonNull
  public final View userView;

  /**
   * Private so that only bind can create an instance. It stores its arguments unchanged and checks
   * nothing itself, relying on bind having already rejected nulls.
   */
  private NotifyContactSelectListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsMediumTextView actionSend, @NonNull ConstraintLayout clBottomView,
      @NonNull View groupView, @NonNull ImageView ivNodata, @NonNull RecyclerView rcvContactList,
      @NonNull RelativeLayout rlGroups, @NonNull RelativeLayout rlUsers,
      @NonNull RelativeLayout rlnodata, @NonNull ConstraintLayout tabs, @NonNull TextView tvGroups,
      @NonNull PoppinsMediumTextView tvNodata, @NonNull PoppinsRegularTextView tvSelectedMembers,
      @NonNull TextView tvUsers, @NonNull View userView) {
    this.rootView = rootView;
    this.actionSend = actionSend;
    this.clBottomView = clBottomView;
    this.groupView = groupView;
    this.ivNodata = ivNodata;
    this.rcvContactList = rcvContactList;
    this.rlGroups = rlGroups;
    this.rlUsers = rlUsers;
    this.rlnodata = rlnodata;
    this.tabs = tabs;
    this.tvGroups = tvGroups;
    this.tvNodata = tvNodata;
    this.tvSelectedMembers = tvSelectedMembers;
    this.tvUsers = tvUsers;
    this.userView = userView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyContactSelectListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached, so the
    // caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyContactSelectListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so the inflater returns the root rather than the parent.
    // The parent is still passed so the root's layout params are built from it. Attaching is done
    // by hand below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.notify_contact_select_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyContactSelectListLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Views are looked up in a fixed order and the block is left at the first miss. If both tabs
    // and tvUsers were absent, only tabs would be reported, and a binding exists only when all
    // fourteen were found.
    missingId: {
      id = R.id.actionSend;
      PoppinsMediumTextView actionSend = ViewBindings.findChildViewById(rootView, id);
      if (actionSend == null) {
        break missingId;
      }

      id = R.id.clBottomView;
      ConstraintLayout clBottomView = ViewBindings.findChildViewById(rootView, id);
      if (clBottomView == null) {
        break missingId;
      }

      id = R.id.groupView;
      View groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.ivNodata;
      ImageView ivNodata = ViewBindings.findChildViewById(rootView, id);
      if (ivNodata == null) {
        break missingId;
      }

      id = R.id.rcvContactList;
      RecyclerView rcvContactList = ViewBindings.findChildViewById(rootView, id);
      if (rcvContactList == null) {
        break missingId;
      }

      id = R.id.rlGroups;
      RelativeLayout rlGroups = ViewBindings.findChildViewById(rootView, id);
      if (rlGroups == null) {
        break missingId;
      }

      id = R.id.rlUsers;
      RelativeLayout rlUsers = ViewBindings.findChildViewById(rootView, id);
      if (rlUsers == null) {
        break missingId;
      }

      id = R.id.rlnodata;
      RelativeLayout rlnodata = ViewBindings.findChildViewById(rootView, id);
      if (rlnodata == null) {
        break missingId;
      }

      id = R.id.tabs;
      ConstraintLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tvGroups;
      TextView tvGroups = ViewBindings.findChildViewById(rootView, id);
      if (tvGroups == null) {
        break missingId;
      }

      id = R.id.tvNodata;
      PoppinsMediumTextView tvNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvNodata == null) {
        break missingId;
      }

      id = R.id.tvSelectedMembers;
      PoppinsRegularTextView tvSelectedMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedMembers == null) {
        break missingId;
      }

      id = R.id.tvUsers;
      TextView tvUsers = ViewBindings.findChildViewById(rootView, id);
      if (tvUsers == null) {
        break missingId;
      }

      id = R.id.userView;
      View userView = ViewBindings.findChildViewById(rootView, id);
      if (userView == null) {
        break missingId;
      }

      return new NotifyContactSelectListLayoutBinding((ConstraintLayout) rootView, actionSend,
          clBottomView, groupView, ivNodata, rcvContactList, rlGroups, rlUsers, rlnodata, tabs,
          tvGroups, tvNodata, tvSelectedMembers, tvUsers, userView);
    }
    // id still holds the last id tried, and getResourceName turns it into the full resource name.
    // If clBottomView were the first missing view, the message would end with id/clBottomView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
