/*
 * Wraps one call_join_item row, a LinearLayout holding image views, two custom text views and
 * nested layouts, in a holder with a typed field per named view. inflate creates the tree from the
 * layout resource and delegates to bind; bind can also be called directly on an already inflated
 * row. bind checks eight IDs in a fixed order and builds the holder only when all are found, so
 * every field of a returned instance is non-null.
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

public final class CallJoinItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final ImageView ivAcceptJoin;

  @NonNull
  public final ImageView ivOrangeMemberView;

  @NonNull
  public final ImageView ivRejectJoin;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final LinearLayout rlGroupAMView;

  @NonNull
  public final PoppinsRegularTextView userName;

  @NonNull
  public final ImageView userPic;

  /**
   * Private, so bind is the only way to create an instance and the non-null field contract rests
   * on its checks.
   */
  private CallJoinItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout imageHolder,
      @NonNull ImageView ivAcceptJoin, @NonNull ImageView ivOrangeMemberView,
      @NonNull ImageView ivRejectJoin, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull LinearLayout rlGroupAMView, @NonNull PoppinsRegularTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.imageHolder = imageHolder;
    this.ivAcceptJoin = ivAcceptJoin;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivRejectJoin = ivRejectJoin;
    this.noUserPic = noUserPic;
    this.rlGroupAMView = rlGroupAMView;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent-derived layout params and stays detached.
   */
  @NonNull
  public static CallJoinItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallJoinItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here and addView is called separately, so both cases share one inflate call;
    // with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.call_join_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallJoinItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block and skips every later lookup; success
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.ivAcceptJoin;
      ImageView ivAcceptJoin = ViewBindings.findChildViewById(rootView, id);
      if (ivAcceptJoin == null) {
        break missingId;
      }

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.ivRejectJoin;
      ImageView ivRejectJoin = ViewBindings.findChildViewById(rootView, id);
      if (ivRejectJoin == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      // findChildViewById is generic, so the found view is cast to PoppinsMediumTextView here; a
      // view with this ID but another class throws ClassCastException instead of reaching the
      // missing-ID path.
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.rl_group_a_m_view;
      LinearLayout rlGroupAMView = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupAMView == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsRegularTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new CallJoinItemBinding((LinearLayout) rootView, imageHolder, ivAcceptJoin,
          ivOrangeMemberView, ivRejectJoin, noUserPic, rlGroupAMView, userName, userPic);
    }
    // getResourceName turns the int ID back into its package:type/name form; a missing userPic,
    // for example, is reported only after the seven earlier lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
