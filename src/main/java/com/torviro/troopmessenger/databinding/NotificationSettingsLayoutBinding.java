/*
 * Holds typed references to the notification_settings_layout views: a RelativeLayout root with
 * four SwitchCompat toggles, seven RelativeLayout rows, nine Poppins text views and four divider
 * includes. The divider includes are exposed as DividerHorizontalBinding objects rather than raw
 * views. inflate creates the tree and passes it to bind. bind looks up all 25 descendants in a
 * fixed order, wrapping each divider view through DividerHorizontalBinding.bind as soon as it is
 * found. It stops at the first missing id and throws. The constructor is reached only when every
 * lookup succeeded, so no public field is ever null.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class NotificationSettingsLayoutBinding implements ViewBinding {
  /**
   * This is the root passed to bind, cast to RelativeLayout. No public field points to it; callers
   * reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four divider fields hold nested bindings, not views. Each one is created by
   * DividerHorizontalBinding.bind from the view found under the matching id, so any checks that
   * class makes also run during this bind.
   */
  @NonNull
  public final DividerHorizontalBinding firstHorizontalView;

  @NonNull
  public final DividerHorizontalBinding firstHorizontalViewone;

  @NonNull
  public final RelativeLayout groupNotification;

  /**
   * The four SwitchCompat fields (groupNotificationEnableDisable, messagePreviewEnableDisable,
   * notificationEnableDisable, swNotificationEnableDisable) share one type. Their ids are the only
   * thing that tells them apart.
   */
  @NonNull
  public final SwitchCompat groupNotificationEnableDisable;

  @NonNull
  public final RelativeLayout messageNotification;

  @NonNull
  public final RelativeLayout messagePreview;

  @NonNull
  public final SwitchCompat messagePreviewEnableDisable;

  @NonNull
  public final DividerHorizontalBinding messagetHorizontalView;

  @NonNull
  public final DividerHorizontalBinding messagetHorizontalViewone;

  @NonNull
  public final SwitchCompat notificationEnableDisable;

  /**
   * The RelativeLayout fields from groupNotification through rlUserSound are all the same type as
   * the root. A wrong argument position among them would compile without complaint.
   */
  @NonNull
  public final RelativeLayout rlGroupNotification;

  @NonNull
  public final RelativeLayout rlGroupSound;

  @NonNull
  public final RelativeLayout rlNotification;

  @NonNull
  public final RelativeLayout rlNotificationPreview;

  @NonNull
  public final RelativeLayout rlUserSound;

  @NonNull
  public final SwitchCompat swNotificationEnableDisable;

  /**
   * The text view fields come in two types: PoppinsMediumTextView for the seven labels and
   * PoppinsRegularTextView for tvGroupRingToneName and tvUserRingToneName. The field type must
   * match the actual view class in the layout for the generic lookup in bind to work at runtime.
   */
  @NonNull
  public final PoppinsMediumTextView tvGroupNotificationText;

  @NonNull
  public final PoppinsRegularTextView tvGroupRingToneName;

  @NonNull
  public final PoppinsMediumTextView tvMessageNotificationText;

  @NonNull
  public final PoppinsMediumTextView tvShowNotifiationGroupText;

  @NonNull
  public final PoppinsMediumTextView tvShowNotifiationPreviewText;

  @NonNull
  public final PoppinsMediumTextView tvShowNotifiationText;

  @NonNull
  public final PoppinsMediumTextView tvSoundNotifiationGroupText;

  @NonNull
  public final PoppinsMediumTextView tvSoundNotifiationText;

  @NonNull
  public final PoppinsRegularTextView tvUserRingToneName;

  /**
   * The parameter order has to stay in step with the argument list at the end of bind. Because
   * many parameters share a type, a mismatch is only visible at runtime as the wrong view behind a
   * field.
   */
  private NotificationSettingsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DividerHorizontalBinding firstHorizontalView,
      @NonNull DividerHorizontalBinding firstHorizontalViewone,
      @NonNull RelativeLayout groupNotification,
      @NonNull SwitchCompat groupNotificationEnableDisable,
      @NonNull RelativeLayout messageNotification, @NonNull RelativeLayout messagePreview,
      @NonNull SwitchCompat messagePreviewEnableDisable,
      @NonNull DividerHorizontalBinding messagetHorizontalView,
      @NonNull DividerHorizontalBinding messagetHorizontalViewone,
      @NonNull SwitchCompat notificationEnableDisable,
      @NonNull RelativeLayout rlGroupNotification, @NonNull RelativeLayout rlGroupSound,
      @NonNull RelativeLayout rlNotification, @NonNull RelativeLayout rlNotificationPreview,
      @NonNull RelativeLayout rlUserSound, @NonNull SwitchCompat swNotificationEnableDisable,
      @NonNull PoppinsMediumTextView tvGroupNotificationText,
      @NonNull PoppinsRegularTextView tvGroupRingToneName,
      @NonNull PoppinsMediumTextView tvMessageNotificationText,
      @NonNull PoppinsMediumTextView tvShowNotifiationGroupText,
      @NonNull PoppinsMediumTextView tvShowNotifiationPreviewText,
      @NonNull PoppinsMediumTextView tvShowNotifiationText,
      @NonNull PoppinsMediumTextView tvSoundNotifiationGroupText,
      @NonNull PoppinsMediumTextView tvSoundNotifiationText,
      @NonNull PoppinsRegularTextView tvUserRingToneName) {
    this.rootView = rootView;
    this.firstHorizontalView = firstHorizontalView;
    this.firstHorizontalViewone = firstHorizontalViewone;
    this.groupNotification = groupNotification;
    this.groupNotificationEnableDisable = groupNotificationEnableDisable;
    this.messageNotification = messageNotification;
    this.messagePreview = messagePreview;
    this.messagePreviewEnableDisable = messagePreviewEnableDisable;
    this.messagetHorizontalView = messagetHorizontalView;
    this.messagetHorizontalViewone = messagetHorizontalViewone;
    this.notificationEnableDisable = notificationEnableDisable;
    this.rlGroupNotification = rlGroupNotification;
    this.rlGroupSound = rlGroupSound;
    this.rlNotification = rlNotification;
    this.rlNotificationPreview = rlNotificationPreview;
    this.rlUserSound = rlUserSound;
    this.swNotificationEnableDisable = swNotificationEnableDisable;
    this.tvGroupNotificationText = tvGroupNotificationText;
    this.tvGroupRingToneName = tvGroupRingToneName;
    this.tvMessageNotificationText = tvMessageNotificationText;
    this.tvShowNotifiationGroupText = tvShowNotifiationGroupText;
    this.tvShowNotifiationPreviewText = tvShowNotifiationPreviewText;
    this.tvShowNotifiationText = tvShowNotifiationText;
    this.tvSoundNotifiationGroupText = tvSoundNotifiationGroupText;
    this.tvSoundNotifiationText = tvSoundNotifiationText;
    this.tvUserRingToneName = tvUserRingToneName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand only when attachToParent is true.
    // Passing true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.notification_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step saves its id in id before looking it up. A break from any step therefore leaves id
    // pointing at the first missing view, and the code after the block uses it to build the
    // message.
    missingId: {
      // findChildViewById searches the descendants of rootView but not rootView itself. It returns
      // null if rootView is not a ViewGroup, and in that case this first lookup reports
      // firstHorizontalView as missing.
      id = R.id.firstHorizontalView;
      View firstHorizontalView = ViewBindings.findChildViewById(rootView, id);
      if (firstHorizontalView == null) {
        break missingId;
      }
      // The divider is wrapped right after its null check, so DividerHorizontalBinding.bind only
      // ever receives a found view. Any exception it throws comes from inside the divider and
      // bypasses this method's own message.
      DividerHorizontalBinding binding_firstHorizontalView = DividerHorizontalBinding.bind(firstHorizontalView);

      id = R.id.firstHorizontalViewone;
      View firstHorizontalViewone = ViewBindings.findChildViewById(rootView, id);
      if (firstHorizontalViewone == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_firstHorizontalViewone = DividerHorizontalBinding.bind(firstHorizontalViewone);

      id = R.id.groupNotification;
      RelativeLayout groupNotification = ViewBindings.findChildViewById(rootView, id);
      if (groupNotification == null) {
        break missingId;
      }

      id = R.id.groupNotificationEnableDisable;
      SwitchCompat groupNotificationEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (groupNotificationEnableDisable == null) {
        break missingId;
      }

      id = R.id.messageNotification;
      RelativeLayout messageNotification = ViewBindings.findChildViewById(rootView, id);
      if (messageNotification == null) {
        break missingId;
      }

      id = R.id.messagePreview;
      RelativeLayout messagePreview = ViewBindings.findChildViewById(rootView, id);
      if (messagePreview == null) {
        break missingId;
      }

      id = R.id.messagePreviewEnableDisable;
      SwitchCompat messagePreviewEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewEnableDisable == null) {
        break missingId;
      }

      // The same find, check and wrap pattern is used for all four dividers, here with
      // messagetHorizontalView and then messagetHorizontalViewone. The divider bindings are passed
      // to the constructor in place of the raw views.
      id = R.id.messagetHorizontalView;
      View messagetHorizontalView = ViewBindings.findChildViewById(rootView, id);
      if (messagetHorizontalView == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_messagetHorizontalView = DividerHorizontalBinding.bind(messagetHorizontalView);

      id = R.id.messagetHorizontalViewone;
      View messagetHorizontalViewone = ViewBindings.findChildViewById(rootView, id);
      if (messagetHorizontalViewone == null) {
        break missingId;
      }
      DividerHorizontalBinding binding_messagetHorizontalViewone = DividerHorizontalBinding.bind(messagetHorizontalViewone);

      id = R.id.notificationEnableDisable;
      SwitchCompat notificationEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (notificationEnableDisable == null) {
        break missingId;
      }

      id = R.id.rlGroupNotification;
      RelativeLayout rlGroupNotification = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupNotification == null) {
        break missingId;
      }

      id = R.id.rlGroupSound;
      RelativeLayout rlGroupSound = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupSound == null) {
        break missingId;
      }

      id = R.id.rlNotification;
      RelativeLayout rlNotification = ViewBindings.findChildViewById(rootView, id);
      if (rlNotification == null) {
        break missingId;
      }

      id = R.id.rlNotificationPreview;
      RelativeLayout rlNotificationPreview = ViewBindings.findChildViewById(rootView, id);
      if (rlNotificationPreview == null) {
        break missingId;
      }

      id = R.id.rlUserSound;
      RelativeLayout rlUserSound = ViewBindings.findChildViewById(rootView, id);
      if (rlUserSound == null) {
        break missingId;
      }

      // swNotificationEnableDisable and notificationEnableDisable are separate ids found
      // separately. Both must be in the layout or bind fails.
      id = R.id.swNotificationEnableDisable;
      SwitchCompat swNotificationEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (swNotificationEnableDisable == null) {
        break missingId;
      }

      id = R.id.tvGroupNotificationText;
      PoppinsMediumTextView tvGroupNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNotificationText == null) {
        break missingId;
      }

      id = R.id.tvGroupRingToneName;
      PoppinsRegularTextView tvGroupRingToneName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRingToneName == null) {
        break missingId;
      }

      id = R.id.tvMessageNotificationText;
      PoppinsMediumTextView tvMessageNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageNotificationText == null) {
        break missingId;
      }

      id = R.id.tvShowNotifiationGroupText;
      PoppinsMediumTextView tvShowNotifiationGroupText = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNotifiationGroupText == null) {
        break missingId;
      }

      id = R.id.tvShowNotifiationPreviewText;
      PoppinsMediumTextView tvShowNotifiationPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNotifiationPreviewText == null) {
        break missingId;
      }

      id = R.id.tvShowNotifiationText;
      PoppinsMediumTextView tvShowNotifiationText = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNotifiationText == null) {
        break missingId;
      }

      id = R.id.tvSoundNotifiationGroupText;
      PoppinsMediumTextView tvSoundNotifiationGroupText = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundNotifiationGroupText == null) {
        break missingId;
      }

      id = R.id.tvSoundNotifiationText;
      PoppinsMediumTextView tvSoundNotifiationText = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundNotifiationText == null) {
        break missingId;
      }

      // This is the last of the 25 lookups. Reaching the constructor call below means every id in
      // the list was found under rootView.
      id = R.id.tvUserRingToneName;
      PoppinsRegularTextView tvUserRingToneName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRingToneName == null) {
        break missingId;
      }

      // The argument order mirrors the constructor parameters, with the binding_ variables in the
      // four divider positions. The root cast throws ClassCastException if the layout root is not
      // a RelativeLayout.
      return new NotificationSettingsLayoutBinding((RelativeLayout) rootView,
          binding_firstHorizontalView, binding_firstHorizontalViewone, groupNotification,
          groupNotificationEnableDisable, messageNotification, messagePreview,
          messagePreviewEnableDisable, binding_messagetHorizontalView,
          binding_messagetHorizontalViewone, notificationEnableDisable, rlGroupNotification,
          rlGroupSound, rlNotification, rlNotificationPreview, rlUserSound,
          swNotificationEnableDisable, tvGroupNotificationText, tvGroupRingToneName,
          tvMessageNotificationText, tvShowNotifiationGroupText, tvShowNotifiationPreviewText,
          tvShowNotifiationText, tvSoundNotifiationGroupText, tvSoundNotifiationText,
          tvUserRingToneName);
    }
    // For example, if only rlGroupSound were missing, the earlier lookups would succeed, the break
    // would happen at that step, and the message would end with that id's resource name, such as
    // package:id/rlGroupSound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
