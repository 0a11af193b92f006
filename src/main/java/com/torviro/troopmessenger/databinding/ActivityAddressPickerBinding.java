/*
 * Binds the address picker screen: a toolbar with a back action, a map pin image, a
 * current-location button, and texts for the selected address, the coordinates and a
 * use-this-location action. Either inflate method builds activity_address_picker and defers to
 * bind. bind resolves seven ids in order, throws for the first one not found, and otherwise passes
 * them with the root to the private constructor. The fields are final, so a binding keeps pointing
 * at the views of the one tree it was built from.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityAddressPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionBack;

  /**
   * The layout must declare this id as a FloatingActionButton or a subclass, or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final FloatingActionButton fabCurrentLocation;

  @NonNull
  public final ImageView pinMap;

  @NonNull
  public final PoppinsRegularTextView selectedAddress;

  @NonNull
  public final PoppinsRegularTextView selectedCordinates;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PoppinsRegularTextView useThisLocation;

  private ActivityAddressPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionBack, @NonNull FloatingActionButton fabCurrentLocation,
      @NonNull ImageView pinMap, @NonNull PoppinsRegularTextView selectedAddress,
      @NonNull PoppinsRegularTextView selectedCordinates, @NonNull Toolbar toolbar,
      @NonNull PoppinsRegularTextView useThisLocation) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.fabCurrentLocation = fabCurrentLocation;
    this.pinMap = pinMap;
    this.selectedAddress = selectedAddress;
    this.selectedCordinates = selectedCordinates;
    this.toolbar = toolbar;
    this.useThisLocation = useThisLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, giving a standalone tree that the caller must place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_address_picker, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressPickerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    missingId: {
      id = R.id.action_back;
      ImageView actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.fab_current_location;
      FloatingActionButton fabCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabCurrentLocation == null) {
        break missingId;
      }

      id = R.id.pin_map;
      ImageView pinMap = ViewBindings.findChildViewById(rootView, id);
      if (pinMap == null) {
        break missingId;
      }

      id = R.id.selectedAddress;
      PoppinsRegularTextView selectedAddress = ViewBindings.findChildViewById(rootView, id);
      if (selectedAddress == null) {
        break missingId;
      }

      id = R.id.selectedCordinates;
      PoppinsRegularTextView selectedCordinates = ViewBindings.findChildViewById(rootView, id);
      if (selectedCordinates == null) {
        break missingId;
      }

      // The androidx Toolbar type is required for this id, not the platform
      // android.widget.Toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.use_this_location;
      PoppinsRegularTextView useThisLocation = ViewBindings.findChildViewById(rootView, id);
      if (useThisLocation == null) {
        break missingId;
      }

      // Reached only after all seven ids resolve; the root cast to LinearLayout can still throw
      // ClassCastException.
      return new ActivityAddressPickerBinding((LinearLayout) rootView, actionBack,
          fabCurrentLocation, pinMap, selectedAddress, selectedCordinates, toolbar,
          useThisLocation);
    }
    // id still holds whichever lookup failed, for example selectedCordinates, which
    // getResourceName renders as "package:id/selectedCordinates".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
