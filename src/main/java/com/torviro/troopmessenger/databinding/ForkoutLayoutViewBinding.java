/*
 * Binds the forkout_layout_view screen: an action bar with back and next controls, a contacts
 * list, a selected-contacts strip, a message input, a marker row and a scroll-up button. The
 * inflate methods create the view tree and pass its root to bind. bind checks fourteen child IDs
 * in a fixed order and throws with the name of the first one missing. Several children are
 * project-specific text views, and each must be of exactly the class declared here. The root is
 * cast to RelativeLayout only after every lookup succeeds.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ForkoutLayoutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final PoppinsMediumTextView actionNext;

  @NonNull
  public final PoppinsRegularTextView addMemberCount;

  @NonNull
  public final RecyclerView contactsList;

  /**
   * An input field of the project's PoppinsRegularEd type, bound to et_forkout_message.
   */
  @NonNull
  public final PoppinsRegularEd etForkoutMessage;

  @NonNull
  public final ImageView ivForkoutMark;

  @NonNull
  public final PoppinsMediumTextView lableAddMember;

  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final RelativeLayout rlMarkar;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final RecyclerView selectedContactList;

  @NonNull
  public final LinearLayout selectedListView;

  @NonNull
  public final PoppinsRegularTextView tvMarkerText;

  /**
   * Private. bind calls this only after confirming that all fourteen children exist.
   */
  private ForkoutLayoutViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull RelativeLayout actionBar,
      @NonNull PoppinsMediumTextView actionNext, @NonNull PoppinsRegularTextView addMemberCount,
      @NonNull RecyclerView contactsList, @NonNull PoppinsRegularEd etForkoutMessage,
      @NonNull ImageView ivForkoutMark, @NonNull PoppinsMediumTextView lableAddMember,
      @NonNull PoppinsMediumTextView noData, @NonNull RelativeLayout rlMarkar,
      @NonNull ImageButton scrollUp, @NonNull RecyclerView selectedContactList,
      @NonNull LinearLayout selectedListView, @NonNull PoppinsRegularTextView tvMarkerText) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionNext = actionNext;
    this.addMemberCount = addMemberCount;
    this.contactsList = contactsList;
    this.etForkoutMessage = etForkoutMessage;
    this.ivForkoutMark = ivForkoutMark;
    this.lableAddMember = lableAddMember;
    this.noData = noData;
    this.rlMarkar = rlMarkar;
    this.scrollUp = scrollUp;
    this.selectedContactList = selectedContactList;
    this.selectedListView = selectedListView;
    this.tvMarkerText = tvMarkerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the RelativeLayout root gets no container layout params and is left
   * detached.
   */
  @NonNull
  public static ForkoutLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForkoutLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches on request. When attachToParent is true, parent must not be
    // null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.forkout_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForkoutLayoutViewBinding bind(@NonNull View rootView) {
    // id is assigned before each search so that on a break it names the first view not found. The
    // views after it are not searched.
    int id;
    missingId: {
      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // This ID comes from the gligar library's R class, not the app's, so the layout's action bar
      // must carry the ID that this constant resolves to.
      id = com.opensooq.supernova.gligar.R.id.actionBar;
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionNext;
      // The lookup result is cast to the declared type on assignment. A view with the right ID but
      // a plain TextView class would throw ClassCastException here, not the missing-ID error.
      PoppinsMediumTextView actionNext = ViewBindings.findChildViewById(rootView, id);
      if (actionNext == null) {
        break missingId;
      }

      id = R.id.addMemberCount;
      PoppinsRegularTextView addMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (addMemberCount == null) {
        break missingId;
      }

      id = R.id.contactsList;
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.et_forkout_message;
      PoppinsRegularEd etForkoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (etForkoutMessage == null) {
        break missingId;
      }

      id = R.id.ivForkoutMark;
      ImageView ivForkoutMark = ViewBindings.findChildViewById(rootView, id);
      if (ivForkoutMark == null) {
        break missingId;
      }

      id = R.id.lableAddMember;
      PoppinsMediumTextView lableAddMember = ViewBindings.findChildViewById(rootView, id);
      if (lableAddMember == null) {
        break missingId;
      }

      id = R.id.noData;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      // The ID rlMarkar, spelled this way, must match the layout exactly; the field name keeps the
      // same spelling.
      id = R.id.rlMarkar;
      RelativeLayout rlMarkar = ViewBindings.findChildViewById(rootView, id);
      if (rlMarkar == null) {
        break missingId;
      }

      id = R.id.scrollUp;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.selectedContactList;
      RecyclerView selectedContactList = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactList == null) {
        break missingId;
      }

      id = R.id.selectedListView;
      LinearLayout selectedListView = ViewBindings.findChildViewById(rootView, id);
      if (selectedListView == null) {
        break missingId;
      }

      id = R.id.tvMarkerText;
      PoppinsRegularTextView tvMarkerText = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerText == null) {
        break missingId;
      }

      // Reached only when all fourteen children were found. The RelativeLayout cast is checked
      // only at this point.
      return new ForkoutLayoutViewBinding((RelativeLayout) rootView, actionBack, actionBar,
          actionNext, addMemberCount, contactsList, etForkoutMessage, ivForkoutMark, lableAddMember,
          noData, rlMarkar, scrollUp, selectedContactList, selectedListView, tvMarkerText);
    }
    // For example, if selectedListView is absent, id still holds R.id.selectedListView here and
    // the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
