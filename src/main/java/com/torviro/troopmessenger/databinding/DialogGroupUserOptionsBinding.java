/*
 * Binds the dialog_group_user_options layout: a RelativeLayout root with four
 * PoppinsMediumButtons, two ImageButtons, a LinearLayout options panel and a bold text view. The
 * inflate overloads build the tree and delegate to bind, which checks the eight children in field
 * order and throws on the first one missing. Once built, the binding gives fixed references
 * through public final fields, so callers can fill the text view and set listeners on each button.
 * getRoot returns the RelativeLayout to use as the dialog content.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.R;

public final class DialogGroupUserOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumButton close;

  @NonNull
  public final PoppinsMediumButton makeAsAdmin;

  @NonNull
  public final PoppinsMediumButton makeAsModerator;

  @NonNull
  public final ImageButton message;

  @NonNull
  public final LinearLayout optionsPannel;

  @NonNull
  public final PoppinsMediumButton removeFromGroup;

  @NonNull
  public final PoppinsBoldTextView userName;

  @NonNull
  public final ImageButton viewProfile;

  private DialogGroupUserOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton close, @NonNull PoppinsMediumButton makeAsAdmin,
      @NonNull PoppinsMediumButton makeAsModerator, @NonNull ImageButton message,
      @NonNull LinearLayout optionsPannel, @NonNull PoppinsMediumButton removeFromGroup,
      @NonNull PoppinsBoldTextView userName, @NonNull ImageButton viewProfile) {
    this.rootView = rootView;
    this.close = close;
    this.makeAsAdmin = makeAsAdmin;
    this.makeAsModerator = makeAsModerator;
    this.message = message;
    this.optionsPannel = optionsPannel;
    this.removeFromGroup = removeFromGroup;
    this.userName = userName;
    this.viewProfile = viewProfile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGroupUserOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGroupUserOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the root get layout params from it, while attaching waits for the check
    // below.
    View root = inflater.inflate(R.layout.dialog_group_user_options, parent, false);
    if (attachToParent) {
      // Precondition: parent is non-null when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGroupUserOptionsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.close;
      // Order matters only for the error: lookups stop at the first missing view, so a layout
      // lacking both close and viewProfile reports close.
      PoppinsMediumButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.makeAsAdmin;
      PoppinsMediumButton makeAsAdmin = ViewBindings.findChildViewById(rootView, id);
      if (makeAsAdmin == null) {
        break missingId;
      }

      id = R.id.makeAsModerator;
      PoppinsMediumButton makeAsModerator = ViewBindings.findChildViewById(rootView, id);
      if (makeAsModerator == null) {
        break missingId;
      }

      id = R.id.message;
      // Both message and viewProfile are typed ImageButton; a view of another class under either
      // id throws ClassCastException instead of reaching the null check.
      ImageButton message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.optionsPannel;
      LinearLayout optionsPannel = ViewBindings.findChildViewById(rootView, id);
      if (optionsPannel == null) {
        break missingId;
      }

      id = R.id.removeFromGroup;
      PoppinsMediumButton removeFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (removeFromGroup == null) {
        break missingId;
      }

      id = R.id.user_name;
      // The field userName is found through the snake_case id user_name, so renaming the id in the
      // layout means changing this lookup.
      PoppinsBoldTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.viewProfile;
      ImageButton viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast throws ClassCastException if
      // the layout's root is not a RelativeLayout.
      return new DialogGroupUserOptionsBinding((RelativeLayout) rootView, close, makeAsAdmin,
          makeAsModerator, message, optionsPannel, removeFromGroup, userName, viewProfile);
    }
    // getResourceName turns the numeric id held in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
