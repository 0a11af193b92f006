/*
 * Binds the seven child views of the popup_content_list_grid layout to public final fields and
 * keeps a ScrollView as the root. An instance comes only from bind, which is called either
 * directly with an inflated root or through either inflate method. bind looks up the ids in a
 * fixed order and throws a NullPointerException naming the first one that is missing, so every
 * field of a built binding is non-null.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class PopupContentListGridBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout actionStatus;

  @NonNull
  public final RelativeLayout actionSupportButton;

  @NonNull
  public final View addgroupView;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ImageView supportImage;

  @NonNull
  public final PoppinsMediumTextView tvStatusText;

  @NonNull
  public final PoppinsMediumTextView tvSupportText;

  /**
   * Private, so bind is the only way to build an instance, and it calls here only after each view
   * was found.
   */
  private PopupContentListGridBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout actionStatus, @NonNull RelativeLayout actionSupportButton,
      @NonNull View addgroupView, @NonNull ImageView statusImage, @NonNull ImageView supportImage,
      @NonNull PoppinsMediumTextView tvStatusText, @NonNull PoppinsMediumTextView tvSupportText) {
    this.rootView = rootView;
    this.actionStatus = actionStatus;
    this.actionSupportButton = actionSupportButton;
    this.addgroupView = addgroupView;
    this.statusImage = statusImage;
    this.supportImage = supportImage;
    this.tvStatusText = tvStatusText;
    this.tvSupportText = tvSupportText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupContentListGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and has no layout parameters from a
    // container until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupContentListGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that parent only supplies layout parameters. The adding
    // happens below, and only on request; with the flag true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.popup_content_list_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupContentListGridBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it on the failing id. Some field names
    // differ from their ids: actionStatus is looked up by R.id.action_status, and
    // actionSupportButton by R.id.action_support_button.
    missingId: {
      id = R.id.action_status;
      RelativeLayout actionStatus = ViewBindings.findChildViewById(rootView, id);
      if (actionStatus == null) {
        break missingId;
      }

      id = R.id.action_support_button;
      RelativeLayout actionSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (actionSupportButton == null) {
        break missingId;
      }

      id = R.id.addgroupView;
      View addgroupView = ViewBindings.findChildViewById(rootView, id);
      if (addgroupView == null) {
        break missingId;
      }

      id = R.id.statusImage;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.supportImage;
      ImageView supportImage = ViewBindings.findChildViewById(rootView, id);
      if (supportImage == null) {
        break missingId;
      }

      id = R.id.tvStatusText;
      PoppinsMediumTextView tvStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusText == null) {
        break missingId;
      }

      id = R.id.tvSupportText;
      PoppinsMediumTextView tvSupportText = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportText == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ScrollView, even after all
      // seven lookups succeed.
      return new PopupContentListGridBinding((ScrollView) rootView, actionStatus,
          actionSupportButton, addgroupView, statusImage, supportImage, tvStatusText, tvSupportText);
    }
    // For example, if tvStatusText is the first view not found, id is R.id.tvStatusText here, and
    // getResourceName turns it into the full name "com.torviro.troopmessenger:id/tvStatusText" for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
