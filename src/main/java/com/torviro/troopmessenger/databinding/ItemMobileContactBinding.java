/*
 * Holds direct references to the views of the item_mobile_contact row: a LinearLayout root, two
 * ImageViews, two RelativeLayout holders and three PoppinsMediumTextView children. Both inflate
 * methods end in bind. bind looks up each required child by id and throws with the missing id's
 * resource name if any child is absent. A binding therefore either has every view or is never
 * created.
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
import com.torviro.troopmessenger.R;

public final class ItemMobileContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final RelativeLayout contactSelectionHolder;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * This is the same view as the root, because bind assigns rootView itself to this field.
   */
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final PoppinsMediumTextView userContact;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  private ItemMobileContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkMark,
      @NonNull RelativeLayout contactSelectionHolder, @NonNull RelativeLayout imageHolder,
      @NonNull LinearLayout item, @NonNull PoppinsMediumTextView noUserPic,
      @NonNull PoppinsMediumTextView userContact, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.contactSelectionHolder = contactSelectionHolder;
    this.imageHolder = imageHolder;
    this.item = item;
    this.noUserPic = noUserPic;
    this.userContact = userContact;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMobileContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMobileContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards. parent must be non-null when
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.item_mobile_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMobileContactBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.checkMark;
      // Lookups run in a fixed order and stop at the first missing child. For example, if
      // checkMark and contact_selection_holder exist but image_holder does not, the error names
      // image_holder.
      ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.contact_selection_holder;
      RelativeLayout contactSelectionHolder = ViewBindings.findChildViewById(rootView, id);
      if (contactSelectionHolder == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // No lookup happens here, because the root itself is the item view. A root that is not a
      // LinearLayout throws ClassCastException rather than the missing-id error.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.userContact;
      PoppinsMediumTextView userContact = ViewBindings.findChildViewById(rootView, id);
      if (userContact == null) {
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

      return new ItemMobileContactBinding((LinearLayout) rootView, checkMark, contactSelectionHolder,
          imageHolder, item, noUserPic, userContact, userName, userPic);
    }
    // Reached only through a break. getResourceName turns the stored id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
