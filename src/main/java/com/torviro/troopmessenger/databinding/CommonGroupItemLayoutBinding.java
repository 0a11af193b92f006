/*
 * Binds a group list item layout with a ConstraintLayout root, holding its group icon, image
 * container, member marker, last message text, name text, picture and placeholder text as public
 * final fields. Both inflate overloads end in bind, as does handing in an existing view. bind
 * looks up seven required children in a fixed order and either builds the binding with all of them
 * or throws, naming the first id that was not found. Because the constructor is private and only
 * bind calls it, a binding never exists with a null field.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class CommonGroupItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final ImageView ivOrangeMemberView;

  /**
   * Declared as the app's own text view classes, so the layout must use exactly these classes
   * under the matching ids or bind fails with ClassCastException.
   */
  @NonNull
  public final PoppinsRegularTextView lastMessage;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Parameter order must match the call in bind; all arguments have already been checked non-null
   * there.
   */
  private CommonGroupItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView groupIcon, @NonNull RelativeLayout imageHolder,
      @NonNull ImageView ivOrangeMemberView, @NonNull PoppinsRegularTextView lastMessage,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull PoppinsRegularTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.imageHolder = imageHolder;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.lastMessage = lastMessage;
    this.noUserPic = noUserPic;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonGroupItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root element's layout_* attributes produce no LayoutParams, so a
    // caller adding the view later may need to supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonGroupItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, as bind expects;
    // attachToParent true then adds it via addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.common_group_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonGroupItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its id.
    int id;
    // Storing each id before its lookup lets a null result break out of this block with id naming
    // that child, and the code after the block turns it into the error.
    missingId: {
      // The check order decides the reported id: if both image_holder and user_pic were missing,
      // only image_holder would be named.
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

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      // The generic result is cast to PoppinsRegularTextView on assignment, so a different view
      // class under this id throws ClassCastException before the null check.
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsRegularTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_pic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new CommonGroupItemLayoutBinding((ConstraintLayout) rootView, groupIcon, imageHolder,
          ivOrangeMemberView, lastMessage, noUserPic, userName, userPic);
    }
    // The message uses the full resource name, e.g. a missing no_user_pic gives "Missing required
    // view with ID: " followed by the package and ":id/no_user_pic".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
