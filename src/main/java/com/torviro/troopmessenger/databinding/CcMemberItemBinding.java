/*
 * Binds a single member row from cc_member_item, whose root is a LinearLayout. Callers either
 * inflate a row through inflate or call bind on an existing row view. Both paths end with every
 * field filled or with a NullPointerException naming the first missing child. The root is exposed
 * twice, through getRoot and as the item field.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class CcMemberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * The same object as the root: bind assigns it by casting rootView, so item and getRoot() refer
   * to one view in every instance.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final PoppinsRegularTextView lastMessage;

  /**
   * noUserPic is a PoppinsMediumTextView while userPic is an ImageView; both are required by bind,
   * so the layout has to contain each of them.
   */
  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  private CcMemberItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkMark,
      @NonNull RelativeLayout imageHolder, @NonNull LinearLayout item,
      @NonNull ImageView ivOrangeMemberView, @NonNull PoppinsRegularTextView lastMessage,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.imageHolder = imageHolder;
    this.item = item;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.lastMessage = lastMessage;
    this.noUserPic = noUserPic;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CcMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CcMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only shapes the row's layout params; the row is added to parent
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cc_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CcMemberItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.checkMark;
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      // The lookup goes by the layout id image_holder, written with an underscore, while the field
      // is named imageHolder.
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only below the root, so the root can never be
      // found that way and is taken by casting instead. A root that is not a LinearLayout throws a
      // ClassCastException at this step, after checkMark and imageHolder have already been found.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      PoppinsRegularTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      // Uses the underscored id no_user_pic, in the same way as image_holder above.
      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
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

      // The root is cast again for the rootView field, which gives the same object as item.
      return new CcMemberItemBinding((LinearLayout) rootView, checkMark, imageHolder, item,
          ivOrangeMemberView, lastMessage, noUserPic, userName, userPic);
    }
    // The id names the first failed lookup; item can never be the one reported, because it is not
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
