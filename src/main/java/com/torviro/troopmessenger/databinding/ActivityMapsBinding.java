/*
 * Gives typed access to the views of the maps screen layout, which is rooted in a RelativeLayout
 * and holds an action bar with normal and search states, a user picture or placeholder, and
 * several text views. Both inflate overloads end in bind. bind resolves every id in a fixed order
 * and constructs the binding only when all of them are found; otherwise it throws, naming the
 * first missing id. All fields are final and are set once in the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.R;

public final class ActivityMapsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final RelativeLayout actionBarContent;

  @NonNull
  public final RelativeLayout actionBarNormal;

  @NonNull
  public final RelativeLayout actionvBarSearch;

  /**
   * PoppinsRegularEd and PoppinsMediumTextView are app classes. The layout must use those classes,
   * or subclasses of them, at these ids, or bind's assignments throw ClassCastException.
   */
  @NonNull
  public final PoppinsRegularEd etSearchMessage;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final RelativeLayout rlTimerView;

  @NonNull
  public final PoppinsMediumTextView stopSharing;

  @NonNull
  public final PoppinsMediumTextView timeTv;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Private, so only bind calls it, after every argument has been checked to be non-null.
   */
  private ActivityMapsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionBack,
      @NonNull LinearLayout actionBar, @NonNull RelativeLayout actionBarContent,
      @NonNull RelativeLayout actionBarNormal, @NonNull RelativeLayout actionvBarSearch,
      @NonNull PoppinsRegularEd etSearchMessage, @NonNull ImageView groupIcon,
      @NonNull RelativeLayout imageHolder, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull RelativeLayout rlTimerView, @NonNull PoppinsMediumTextView stopSharing,
      @NonNull PoppinsMediumTextView timeTv, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionBarContent = actionBarContent;
    this.actionBarNormal = actionBarNormal;
    this.actionvBarSearch = actionvBarSearch;
    this.etSearchMessage = etSearchMessage;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.noUserPic = noUserPic;
    this.rlTimerView = rlTimerView;
    this.stopSharing = stopSharing;
    this.timeTv = timeTv;
    this.userName = userName;
    this.userPic = userPic;
  }

  /**
   * The covariant return type hands callers the RelativeLayout root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root is neither attached nor given layout params from a container.
   */
  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root itself. The next line
    // does the attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a root inflated elsewhere, as long as it is a RelativeLayout that contains all
   * fourteen ids below.
   */
  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the first missing view.
    int id;
    // Any break jumps past the return to the throw at the end, with id naming the lookup that
    // failed.
    missingId: {
      id = R.id.actionBack;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // This id constant comes from the gligar library's R class instead of the app's. The lookup
      // succeeds only if that constant's value matches the id on the layout's action bar view.
      id = com.opensooq.supernova.gligar.R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionBar_content;
      RelativeLayout actionBarContent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContent == null) {
        break missingId;
      }

      id = R.id.actionBar_normal;
      RelativeLayout actionBarNormal = ViewBindings.findChildViewById(rootView, id);
      if (actionBarNormal == null) {
        break missingId;
      }

      id = R.id.actionvBar_search;
      RelativeLayout actionvBarSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionvBarSearch == null) {
        break missingId;
      }

      id = R.id.et_searchMessage;
      PoppinsRegularEd etSearchMessage = ViewBindings.findChildViewById(rootView, id);
      if (etSearchMessage == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rl_timer_view;
      RelativeLayout rlTimerView = ViewBindings.findChildViewById(rootView, id);
      if (rlTimerView == null) {
        break missingId;
      }

      id = R.id.stop_sharing;
      PoppinsMediumTextView stopSharing = ViewBindings.findChildViewById(rootView, id);
      if (stopSharing == null) {
        break missingId;
      }

      id = R.id.timeTv;
      PoppinsMediumTextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // The root is cast only here, after all the lookups, so a root of the wrong type throws
      // ClassCastException only when every child was found. The arguments follow constructor
      // order, and a swap between views of the same type would compile unnoticed.
      return new ActivityMapsBinding((RelativeLayout) rootView, actionBack, actionBar,
          actionBarContent, actionBarNormal, actionvBarSearch, etSearchMessage, groupIcon,
          imageHolder, noUserPic, rlTimerView, stopSharing, timeTv, userName, userPic);
    }
    // For example, a layout missing timeTv gives a message ending in id/timeTv, which is the entry
    // part of the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
