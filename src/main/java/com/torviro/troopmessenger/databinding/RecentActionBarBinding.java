/*
 * Gives typed access to an action bar layout with a row of image buttons, a title image, a
 * contacts frame with its image, and a divider view. The two inflate overloads build the tree and
 * pass its root to bind. bind resolves the twelve child views in field order and stops at the
 * first one absent. The root itself doubles as the actionBar field, so the binding holds thirteen
 * public views but performs twelve lookups.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class RecentActionBarBinding implements ViewBinding {
  /**
   * Same object as actionBar; both come from the one root passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final RelativeLayout actionBarOptions;

  /**
   * actionLable is an ImageView in this layout, so it takes an image, not text.
   */
  @NonNull
  public final ImageView actionLable;

  @NonNull
  public final ImageButton actionSearch;

  @NonNull
  public final FrameLayout ivContacts;

  @NonNull
  public final ImageView ivContactsImage;

  @NonNull
  public final ImageButton ivQRscan;

  @NonNull
  public final ImageButton ivRespondLater;

  @NonNull
  public final ImageButton options;

  @NonNull
  public final ImageButton pinUsers;

  @NonNull
  public final ImageButton unreadMessage;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewBar;

  private RecentActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull RelativeLayout actionBar,
      @NonNull RelativeLayout actionBarOptions, @NonNull ImageView actionLable,
      @NonNull ImageButton actionSearch, @NonNull FrameLayout ivContacts,
      @NonNull ImageView ivContactsImage, @NonNull ImageButton ivQRscan,
      @NonNull ImageButton ivRespondLater, @NonNull ImageButton options,
      @NonNull ImageButton pinUsers, @NonNull ImageButton unreadMessage, @NonNull View viewBar) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionBarOptions = actionBarOptions;
    this.actionLable = actionLable;
    this.actionSearch = actionSearch;
    this.ivContacts = ivContacts;
    this.ivContactsImage = ivContactsImage;
    this.ivQRscan = ivQRscan;
    this.ivRespondLater = ivRespondLater;
    this.options = options;
    this.pinUsers = pinUsers;
    this.unreadMessage = unreadMessage;
    this.viewBar = viewBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params. With false, the inflater returns the new root, which
    // addView then attaches if asked.
    View root = inflater.inflate(R.layout.recent_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentActionBarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Order matters only for the error: lookups follow field order and the first null wins. For
    // example, with both options and viewBar absent, the message names options.
    missingId: {
      id = 2131361928;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, 2131361928);
      if (actionBack == null) {
        break missingId;
      }

      // findChildViewById skips the root itself, so the root is cast rather than searched. This
      // cast sits after the actionBack lookup, so an absent actionBack is reported before a
      // wrongly typed root would throw ClassCastException.
      RelativeLayout actionBar = (RelativeLayout) rootView;

      id = R.id.actionBarOptions;
      RelativeLayout actionBarOptions = ViewBindings.findChildViewById(rootView, R.id.actionBarOptions);
      if (actionBarOptions == null) {
        break missingId;
      }

      id = 2131361956;
      ImageView actionLable = ViewBindings.findChildViewById(rootView, 2131361956);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.actionSearch;
      ImageButton actionSearch = ViewBindings.findChildViewById(rootView, R.id.actionSearch);
      if (actionSearch == null) {
        break missingId;
      }

      id = 2131362795;
      // ivContacts and ivContactsImage are each looked up from the whole tree. Both must be
      // present, but nothing here checks that one is inside the other.
      FrameLayout ivContacts = ViewBindings.findChildViewById(rootView, 2131362795);
      if (ivContacts == null) {
        break missingId;
      }

      id = 2131362796;
      ImageView ivContactsImage = ViewBindings.findChildViewById(rootView, 2131362796);
      if (ivContactsImage == null) {
        break missingId;
      }

      id = 2131362887;
      ImageButton ivQRscan = ViewBindings.findChildViewById(rootView, 2131362887);
      if (ivQRscan == null) {
        break missingId;
      }

      id = 2131362898;
      ImageButton ivRespondLater = ViewBindings.findChildViewById(rootView, 2131362898);
      if (ivRespondLater == null) {
        break missingId;
      }

      id = 2131363363;
      ImageButton options = ViewBindings.findChildViewById(rootView, 2131363363);
      if (options == null) {
        break missingId;
      }

      id = R.id.pinUsers;
      ImageButton pinUsers = ViewBindings.findChildViewById(rootView, R.id.pinUsers);
      if (pinUsers == null) {
        break missingId;
      }

      id = 2131364475;
      ImageButton unreadMessage = ViewBindings.findChildViewById(rootView, 2131364475);
      if (unreadMessage == null) {
        break missingId;
      }

      id = R.id.viewBar;
      View viewBar = ViewBindings.findChildViewById(rootView, R.id.viewBar);
      if (viewBar == null) {
        break missingId;
      }

      // The root is cast again for the root field, giving the constructor the same view for
      // rootView and actionBar.
      return new RecentActionBarBinding((RelativeLayout) rootView, actionBack, actionBar,
          actionBarOptions, actionLable, actionSearch, ivContacts, ivContactsImage, ivQRscan,
          ivRespondLater, options, pinUsers, unreadMessage, viewBar);
    }
    // getResourceName gives the full resource name for the failed id. An id unknown to these
    // resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
