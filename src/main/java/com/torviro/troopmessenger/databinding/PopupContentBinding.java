/*
 * Binds the popup menu content layout to final public fields so callers need no lookups of their
 * own. The layout has a ScrollView root containing RelativeLayout action rows, their images, label
 * text views and plain View children. inflate loads R.layout.popup_content and passes the root to
 * bind. bind resolves thirty-three required children by id, in the order the fields are declared.
 * It returns a binding only when all of them are found, and otherwise throws NullPointerException
 * naming the first absent id. Each field corresponds to exactly one looked-up id, so renaming an
 * id means changing the field, the constructor parameter and the lookup together.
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

public final class PopupContentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This field holds the view found under R.id.actionBride. It is a different child from
   * actionBride1, which comes from the separate id R.id.action_Bride.
   */
  @NonNull
  public final RelativeLayout actionBride;

  /**
   * This field is typed only as View because bind only checks that R.id.action_Bride exists.
   * Callers who need a more specific widget type must cast it themselves.
   */
  @NonNull
  public final View actionBride1;

  @NonNull
  public final RelativeLayout actionCalls;

  @NonNull
  public final RelativeLayout actionCattleCall;

  @NonNull
  public final RelativeLayout actionFiles;

  @NonNull
  public final RelativeLayout actionNewGroup;

  @NonNull
  public final RelativeLayout actionNotify;

  /**
   * Here the field name and the id differ in form: this field is filled from R.id.action_settings,
   * and actionStatus below is filled from R.id.action_status.
   */
  @NonNull
  public final RelativeLayout actionSettings;

  @NonNull
  public final RelativeLayout actionStatus;

  /**
   * This field is one of nine typed as plain View. For these, any widget class under the matching
   * id satisfies bind, since only their presence is checked.
   */
  @NonNull
  public final View addStatusView;

  /**
   * This is one of six PoppinsMediumTextView fields. The text views sit alongside the image
   * fields, while the action rows are the RelativeLayout fields.
   */
  @NonNull
  public final PoppinsMediumTextView addUserText;

  @NonNull
  public final RelativeLayout addUsers;

  @NonNull
  public final ImageView addUsersImage;

  @NonNull
  public final View addgroupView;

  @NonNull
  public final View adduserView;

  @NonNull
  public final ImageView bridgeImage;

  @NonNull
  public final ImageView callImage;

  @NonNull
  public final View callView;

  @NonNull
  public final ImageView cattlecallImage;

  @NonNull
  public final View cattlecallView;

  @NonNull
  public final View filedeckView;

  @NonNull
  public final ImageView filesImage;

  @NonNull
  public final ImageView groupImage;

  @NonNull
  public final ImageView notifyImage;

  @NonNull
  public final View ntifyView;

  @NonNull
  public final ImageView settingImage;

  @NonNull
  public final View settingView;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final PoppinsMediumTextView tvBridgeText;

  @NonNull
  public final PoppinsMediumTextView tvCattleCallText;

  @NonNull
  public final PoppinsMediumTextView tvCreateGroup;

  @NonNull
  public final PoppinsMediumTextView tvFilesText;

  @NonNull
  public final PoppinsMediumTextView tvStatusText;

  /**
   * The constructor takes the root plus thirty-three views, in the same order bind looks them up.
   * They are nine RelativeLayout, nine ImageView, nine View and six PoppinsMediumTextView. Because
   * so many share a type, swapping two same-typed arguments would compile without error but bind
   * the wrong views.
   */
  private PopupContentBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout actionBride,
      @NonNull View actionBride1, @NonNull RelativeLayout actionCalls,
      @NonNull RelativeLayout actionCattleCall, @NonNull RelativeLayout actionFiles,
      @NonNull RelativeLayout actionNewGroup, @NonNull RelativeLayout actionNotify,
      @NonNull RelativeLayout actionSettings, @NonNull RelativeLayout actionStatus,
      @NonNull View addStatusView, @NonNull PoppinsMediumTextView addUserText,
      @NonNull RelativeLayout addUsers, @NonNull ImageView addUsersImage,
      @NonNull View addgroupView, @NonNull View adduserView, @NonNull ImageView bridgeImage,
      @NonNull ImageView callImage, @NonNull View callView, @NonNull ImageView cattlecallImage,
      @NonNull View cattlecallView, @NonNull View filedeckView, @NonNull ImageView filesImage,
      @NonNull ImageView groupImage, @NonNull ImageView notifyImage, @NonNull View ntifyView,
      @NonNull ImageView settingImage, @NonNull View settingView, @NonNull ImageView statusImage,
      @NonNull PoppinsMediumTextView tvBridgeText,
      @NonNull PoppinsMediumTextView tvCattleCallText, @NonNull PoppinsMediumTextView tvCreateGroup,
      @NonNull PoppinsMediumTextView tvFilesText, @NonNull PoppinsMediumTextView tvStatusText) {
    this.rootView = rootView;
    this.actionBride = actionBride;
    this.actionBride1 = actionBride1;
    this.actionCalls = actionCalls;
    this.actionCattleCall = actionCattleCall;
    this.actionFiles = actionFiles;
    this.actionNewGroup = actionNewGroup;
    this.actionNotify = actionNotify;
    this.actionSettings = actionSettings;
    this.actionStatus = actionStatus;
    this.addStatusView = addStatusView;
    this.addUserText = addUserText;
    this.addUsers = addUsers;
    this.addUsersImage = addUsersImage;
    this.addgroupView = addgroupView;
    this.adduserView = adduserView;
    this.bridgeImage = bridgeImage;
    this.callImage = callImage;
    this.callView = callView;
    this.cattlecallImage = cattlecallImage;
    this.cattlecallView = cattlecallView;
    this.filedeckView = filedeckView;
    this.filesImage = filesImage;
    this.groupImage = groupImage;
    this.notifyImage = notifyImage;
    this.ntifyView = ntifyView;
    this.settingImage = settingImage;
    this.settingView = settingView;
    this.statusImage = statusImage;
    this.tvBridgeText = tvBridgeText;
    this.tvCattleCallText = tvCattleCallText;
    this.tvCreateGroup = tvCreateGroup;
    this.tvFilesText = tvFilesText;
    this.tvStatusText = tvStatusText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // This returns the same ScrollView that bind received, with no wrapper added around it. It is
    // also the view that inflate attaches when attachToParent is true.
    return rootView;
  }

  @NonNull
  public static PopupContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root is created without layout params from any
    // container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. When attachToParent is true, parent must be
    // non-null, because addView below is called on it directly.
    View root = inflater.inflate(R.layout.popup_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupContentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each failed lookup breaks out with id already naming the view that failed. For example, if
    // only R.id.callImage is missing, the first sixteen lookups succeed and the seventeenth breaks
    // with id set to R.id.callImage.
    missingId: {
      id = R.id.actionBride;
      RelativeLayout actionBride = ViewBindings.findChildViewById(rootView, id);
      if (actionBride == null) {
        break missingId;
      }

      // R.id.action_Bride is a separate id from R.id.actionBride looked up just above, and both
      // must be present. The view found here is passed as the actionBride1 constructor argument.
      id = R.id.action_Bride;
      View actionBrideView = ViewBindings.findChildViewById(rootView, id);
      if (actionBrideView == null) {
        break missingId;
      }

      id = R.id.actionCalls;
      RelativeLayout actionCalls = ViewBindings.findChildViewById(rootView, id);
      if (actionCalls == null) {
        break missingId;
      }

      id = R.id.actionCattleCall;
      RelativeLayout actionCattleCall = ViewBindings.findChildViewById(rootView, id);
      if (actionCattleCall == null) {
        break missingId;
      }

      id = R.id.actionFiles;
      RelativeLayout actionFiles = ViewBindings.findChildViewById(rootView, id);
      if (actionFiles == null) {
        break missingId;
      }

      id = R.id.actionNewGroup;
      RelativeLayout actionNewGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionNewGroup == null) {
        break missingId;
      }

      id = R.id.actionNotify;
      RelativeLayout actionNotify = ViewBindings.findChildViewById(rootView, id);
      if (actionNotify == null) {
        break missingId;
      }

      // Settings and status rows use snake_case ids. Renaming either id in the layout requires
      // changing this lookup as well as the field.
      id = R.id.action_settings;
      RelativeLayout actionSettings = ViewBindings.findChildViewById(rootView, id);
      if (actionSettings == null) {
        break missingId;
      }

      id = R.id.action_status;
      RelativeLayout actionStatus = ViewBindings.findChildViewById(rootView, id);
      if (actionStatus == null) {
        break missingId;
      }

      id = R.id.addStatusView;
      // For View-typed lookups like this one, only existence is checked, so the layout may place
      // any widget class under this id.
      View addStatusView = ViewBindings.findChildViewById(rootView, id);
      if (addStatusView == null) {
        break missingId;
      }

      id = R.id.addUserText;
      // findChildViewById is generic, so the assignment to PoppinsMediumTextView inserts a cast.
      // If a different widget class sits under this id, bind throws ClassCastException here rather
      // than seeing null.
      PoppinsMediumTextView addUserText = ViewBindings.findChildViewById(rootView, id);
      if (addUserText == null) {
        break missingId;
      }

      id = R.id.addUsers;
      RelativeLayout addUsers = ViewBindings.findChildViewById(rootView, id);
      if (addUsers == null) {
        break missingId;
      }

      id = R.id.addUsersImage;
      ImageView addUsersImage = ViewBindings.findChildViewById(rootView, id);
      if (addUsersImage == null) {
        break missingId;
      }

      id = R.id.addgroupView;
      View addgroupView = ViewBindings.findChildViewById(rootView, id);
      if (addgroupView == null) {
        break missingId;
      }

      id = R.id.adduserView;
      View adduserView = ViewBindings.findChildViewById(rootView, id);
      if (adduserView == null) {
        break missingId;
      }

      id = R.id.bridgeImage;
      ImageView bridgeImage = ViewBindings.findChildViewById(rootView, id);
      if (bridgeImage == null) {
        break missingId;
      }

      id = R.id.callImage;
      ImageView callImage = ViewBindings.findChildViewById(rootView, id);
      if (callImage == null) {
        break missingId;
      }

      id = R.id.callView;
      View callView = ViewBindings.findChildViewById(rootView, id);
      if (callView == null) {
        break missingId;
      }

      id = R.id.cattlecallImage;
      ImageView cattlecallImage = ViewBindings.findChildViewById(rootView, id);
      if (cattlecallImage == null) {
        break missingId;
      }

      id = R.id.cattlecallView;
      View cattlecallView = ViewBindings.findChildViewById(rootView, id);
      if (cattlecallView == null) {
        break missingId;
      }

      id = R.id.filedeckView;
      View filedeckView = ViewBindings.findChildViewById(rootView, id);
      if (filedeckView == null) {
        break missingId;
      }

      id = R.id.filesImage;
      ImageView filesImage = ViewBindings.findChildViewById(rootView, id);
      if (filesImage == null) {
        break missingId;
      }

      id = R.id.groupImage;
      ImageView groupImage = ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.notifyImage;
      ImageView notifyImage = ViewBindings.findChildViewById(rootView, id);
      if (notifyImage == null) {
        break missingId;
      }

      // The id and the field are both spelled ntifyView, and the lookup must use exactly that name
      // to match the layout.
      id = R.id.ntifyView;
      View ntifyView = ViewBindings.findChildViewById(rootView, id);
      if (ntifyView == null) {
        break missingId;
      }

      id = R.id.settingImage;
      ImageView settingImage = ViewBindings.findChildViewById(rootView, id);
      if (settingImage == null) {
        break missingId;
      }

      id = R.id.settingView;
      View settingView = ViewBindings.findChildViewById(rootView, id);
      if (settingView == null) {
        break missingId;
      }

      id = R.id.statusImage;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.tvBridgeText;
      PoppinsMediumTextView tvBridgeText = ViewBindings.findChildViewById(rootView, id);
      if (tvBridgeText == null) {
        break missingId;
      }

      id = R.id.tvCattleCallText;
      PoppinsMediumTextView tvCattleCallText = ViewBindings.findChildViewById(rootView, id);
      if (tvCattleCallText == null) {
        break missingId;
      }

      id = R.id.tvCreateGroup;
      PoppinsMediumTextView tvCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateGroup == null) {
        break missingId;
      }

      id = R.id.tvFilesText;
      PoppinsMediumTextView tvFilesText = ViewBindings.findChildViewById(rootView, id);
      if (tvFilesText == null) {
        break missingId;
      }

      // This is the thirty-third and final lookup. Once it succeeds, every constructor argument is
      // known to be non-null.
      id = R.id.tvStatusText;
      PoppinsMediumTextView tvStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusText == null) {
        break missingId;
      }

      // The cast means bind only accepts a ScrollView root and throws ClassCastException for any
      // other type. The local actionBrideView fills the actionBride1 parameter.
      return new PopupContentBinding((ScrollView) rootView, actionBride, actionBrideView,
          actionCalls, actionCattleCall, actionFiles, actionNewGroup, actionNotify, actionSettings,
          actionStatus, addStatusView, addUserText, addUsers, addUsersImage, addgroupView,
          adduserView, bridgeImage, callImage, callView, cattlecallImage, cattlecallView,
          filedeckView, filesImage, groupImage, notifyImage, ntifyView, settingImage, settingView,
          statusImage, tvBridgeText, tvCattleCallText, tvCreateGroup, tvFilesText, tvStatusText);
    }
    // id still holds the lookup that failed, and getResourceName returns it in package:type/entry
    // form. For example, a missing callImage produces a message ending in id/callImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
