/*
 * Maps the bridge_call_setting_layout views, including two CheckBoxes and an EditText, onto public
 * final fields. inflate builds the layout and hands its root to bind, and bind resolves all seven
 * required children in a fixed order. It throws a NullPointerException naming the first missing
 * id. No state is kept beyond these references, so reading or changing checkbox and text values
 * goes through the view fields themselves.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class BridgeCallSettingLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionSubmit;

  @NonNull
  public final CheckBox cbEnableWaitingRoom;

  @NonNull
  public final CheckBox cbInviteOthers;

  @NonNull
  public final View enableRoomView;

  @NonNull
  public final EditText etBridgeCallTitle;

  @NonNull
  public final TextView tvBridgeCall;

  @NonNull
  public final TextView tvPreference;

  /**
   * Only stores the references; bind is its sole caller and has already checked each one for null.
   */
  private BridgeCallSettingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionSubmit, @NonNull CheckBox cbEnableWaitingRoom,
      @NonNull CheckBox cbInviteOthers, @NonNull View enableRoomView,
      @NonNull EditText etBridgeCallTitle, @NonNull TextView tvBridgeCall,
      @NonNull TextView tvPreference) {
    this.rootView = rootView;
    this.actionSubmit = actionSubmit;
    this.cbEnableWaitingRoom = cbEnableWaitingRoom;
    this.cbInviteOthers = cbInviteOthers;
    this.enableRoomView = enableRoomView;
    this.etBridgeCallTitle = etBridgeCallTitle;
    this.tvBridgeCall = tvBridgeCall;
    this.tvPreference = tvPreference;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BridgeCallSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BridgeCallSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only; a requested attach happens afterwards through addView
    // and needs parent non-null.
    View root = inflater.inflate(R.layout.bridge_call_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BridgeCallSettingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order actionSubmit, cbEnableWaitingRoom, cbInviteOthers, enableRoomView,
    // etBridgeCallTitle, tvBridgeCall, tvPreference; a break at any step skips the constructor
    // call and lands on the exception below, with id still set to that step's id.
    missingId: {
      id = R.id.actionSubmit;
      TextView actionSubmit = ViewBindings.findChildViewById(rootView, id);
      if (actionSubmit == null) {
        break missingId;
      }

      id = R.id.cbEnableWaitingRoom;
      CheckBox cbEnableWaitingRoom = ViewBindings.findChildViewById(rootView, id);
      if (cbEnableWaitingRoom == null) {
        break missingId;
      }

      id = R.id.cbInviteOthers;
      CheckBox cbInviteOthers = ViewBindings.findChildViewById(rootView, id);
      if (cbInviteOthers == null) {
        break missingId;
      }

      id = R.id.enableRoomView;
      // Typed as plain View, so any widget class carrying this id passes the lookup, unlike the
      // typed fields, where a mismatched class would fail the assignment.
      View enableRoomView = ViewBindings.findChildViewById(rootView, id);
      if (enableRoomView == null) {
        break missingId;
      }

      id = R.id.etBridgeCallTitle;
      EditText etBridgeCallTitle = ViewBindings.findChildViewById(rootView, id);
      if (etBridgeCallTitle == null) {
        break missingId;
      }

      id = R.id.tvBridgeCall;
      TextView tvBridgeCall = ViewBindings.findChildViewById(rootView, id);
      if (tvBridgeCall == null) {
        break missingId;
      }

      id = R.id.tvPreference;
      TextView tvPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvPreference == null) {
        break missingId;
      }

      return new BridgeCallSettingLayoutBinding((ConstraintLayout) rootView, actionSubmit,
          cbEnableWaitingRoom, cbInviteOthers, enableRoomView, etBridgeCallTitle, tvBridgeCall,
          tvPreference);
    }
    // getResourceName throws Resources.NotFoundException if the id cannot be resolved, in which
    // case that exception surfaces instead of this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
