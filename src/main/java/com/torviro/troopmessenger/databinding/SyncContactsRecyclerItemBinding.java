/*
 * Binds the views of the sync_contacts_recycler_item layout into final public fields; the layout's
 * root must be a SwipeLayout. The inflate overloads inflate the layout and pass its root to bind.
 * bind resolves the required children one ID at a time and builds the instance only if every
 * lookup succeeds; otherwise it throws, naming the first missing ID. The swipeLayout field and the
 * private root are the same object, taken from a cast of the root rather than from a child lookup.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class SyncContactsRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final LinearLayout bottomRight;

  /**
   * Typed LinearLayout here, while the recent-item binding binds the same R.id.bottom_wrapper as a
   * ConstraintLayout. Each binding casts to its own declared type, so each layout must keep the
   * type its binding expects.
   */
  @NonNull
  public final LinearLayout bottomWrapper;

  @NonNull
  public final PoppinsRegularTextView contactnameTxt;

  @NonNull
  public final RelativeLayout emailView;

  @NonNull
  public final ImageView favIcon;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout messageView;

  @NonNull
  public final PoppinsRegularTextView mobileNumberTxt;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final ImageView nameIcon;

  @NonNull
  public final LinearLayout nameLay;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlShare;

  /**
   * Never a child view: bind assigns it from the root itself, so it is the same reference that
   * getRoot returns.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  @NonNull
  public final ConstraintLayout topViews;

  @NonNull
  public final PoppinsRegularTextView tvDeleteText;

  @NonNull
  public final PoppinsRegularTextView tvMuteText;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final FrameLayout userImageLay;

  /**
   * Private, so construction goes through bind. Every argument has been looked up or cast before
   * it arrives, and the references are stored unchanged.
   */
  private SyncContactsRecyclerItemBinding(@NonNull SwipeLayout rootView,
      @NonNull LinearLayout bottomRight, @NonNull LinearLayout bottomWrapper,
      @NonNull PoppinsRegularTextView contactnameTxt, @NonNull RelativeLayout emailView,
      @NonNull ImageView favIcon, @NonNull ImageView ivDelete, @NonNull ImageView ivShare,
      @NonNull RelativeLayout messageView, @NonNull PoppinsRegularTextView mobileNumberTxt,
      @NonNull ImageView muteIcon, @NonNull ImageView nameIcon, @NonNull LinearLayout nameLay,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull ImageView phoneIcon,
      @NonNull RelativeLayout rlDelete, @NonNull RelativeLayout rlShare,
      @NonNull SwipeLayout swipeLayout, @NonNull ConstraintLayout topViews,
      @NonNull PoppinsRegularTextView tvDeleteText, @NonNull PoppinsRegularTextView tvMuteText,
      @NonNull ImageView userImage, @NonNull FrameLayout userImageLay) {
    this.rootView = rootView;
    this.bottomRight = bottomRight;
    this.bottomWrapper = bottomWrapper;
    this.contactnameTxt = contactnameTxt;
    this.emailView = emailView;
    this.favIcon = favIcon;
    this.ivDelete = ivDelete;
    this.ivShare = ivShare;
    this.messageView = messageView;
    this.mobileNumberTxt = mobileNumberTxt;
    this.muteIcon = muteIcon;
    this.nameIcon = nameIcon;
    this.nameLay = nameLay;
    this.noUserPic = noUserPic;
    this.phoneIcon = phoneIcon;
    this.rlDelete = rlDelete;
    this.rlShare = rlShare;
    this.swipeLayout = swipeLayout;
    this.topViews = topViews;
    this.tvDeleteText = tvDeleteText;
    this.tvMuteText = tvMuteText;
    this.userImage = userImage;
    this.userImageLay = userImageLay;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncContactsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncContactsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation even when a parent is given. The inflater only
    // uses parent for layout parameters, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.sync_contacts_recycler_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncContactsRecyclerItemBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup, control breaks out of this block, skipping the return. id still holds
    // the failing ID for the message below.
    missingId: {
      id = R.id.bottom_right;
      LinearLayout bottomRight = ViewBindings.findChildViewById(rootView, id);
      if (bottomRight == null) {
        break missingId;
      }

      id = R.id.bottom_wrapper;
      LinearLayout bottomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.contactname_txt;
      PoppinsRegularTextView contactnameTxt = ViewBindings.findChildViewById(rootView, id);
      if (contactnameTxt == null) {
        break missingId;
      }

      id = R.id.emailView;
      RelativeLayout emailView = ViewBindings.findChildViewById(rootView, id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.fav_icon;
      ImageView favIcon = ViewBindings.findChildViewById(rootView, id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.messageView;
      RelativeLayout messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.mobile_number_txt;
      PoppinsRegularTextView mobileNumberTxt = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberTxt == null) {
        break missingId;
      }

      id = R.id.mute_icon;
      ImageView muteIcon = ViewBindings.findChildViewById(rootView, id);
      if (muteIcon == null) {
        break missingId;
      }

      id = R.id.name_icon;
      ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
      if (nameIcon == null) {
        break missingId;
      }

      id = R.id.name_lay;
      LinearLayout nameLay = ViewBindings.findChildViewById(rootView, id);
      if (nameLay == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.phone_icon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.rlDelete;
      RelativeLayout rlDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rlShare;
      RelativeLayout rlShare = ViewBindings.findChildViewById(rootView, id);
      if (rlShare == null) {
        break missingId;
      }

      // This cast sits between the rlShare and top_views lookups and does not touch id. A root
      // that is not a SwipeLayout therefore throws ClassCastException only when the first sixteen
      // lookups succeed; otherwise the missing-view error comes first.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      id = R.id.top_views;
      ConstraintLayout topViews = ViewBindings.findChildViewById(rootView, id);
      if (topViews == null) {
        break missingId;
      }

      id = R.id.tvDeleteText;
      PoppinsRegularTextView tvDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteText == null) {
        break missingId;
      }

      id = R.id.tv_mute_text;
      PoppinsRegularTextView tvMuteText = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteText == null) {
        break missingId;
      }

      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_image_lay;
      FrameLayout userImageLay = ViewBindings.findChildViewById(rootView, id);
      if (userImageLay == null) {
        break missingId;
      }

      // Reached only after all 21 child lookups succeed. The root is cast again here, so the
      // constructor's rootView and swipeLayout arguments are one object.
      return new SyncContactsRecyclerItemBinding((SwipeLayout) rootView, bottomRight, bottomWrapper,
          contactnameTxt, emailView, favIcon, ivDelete, ivShare, messageView, mobileNumberTxt,
          muteIcon, nameIcon, nameLay, noUserPic, phoneIcon, rlDelete, rlShare, swipeLayout,
          topViews, tvDeleteText, tvMuteText, userImage, userImageLay);
    }
    // Example: if rlDelete is absent, id still equals R.id.rlDelete, the message ends with that
    // resource's full name, and neither the later lookups nor the root cast run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
