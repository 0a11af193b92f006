/*
 * Binds the item_chat_location layout, whose RelativeLayout root holds two Poppins text views, a
 * LinearLayout and an ImageView. inflate builds the tree and calls bind. bind finds the four
 * children in order and reuses the root as locationHolder. It then returns a binding with all
 * fields set, or throws NullPointerException for the first missing ID. Unlike
 * ItemChatLocationSharedMineBinding, the map here is a plain ImageView, so nothing needs MapView
 * lifecycle calls.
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

public final class ItemChatLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The lookup in bind returns its generic type through an unchecked cast. A view of a different
   * class at this ID therefore fails with ClassCastException at the assignment, not with the
   * missing-ID exception.
   */
  @NonNull
  public final PoppinsRegularTextView locationAddress;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RelativeLayout locationHolder;

  @NonNull
  public final PoppinsMediumTextView locationName;

  @NonNull
  public final LinearLayout rlbottomLocation;

  @NonNull
  public final ImageView sharedLocationMap;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private ItemChatLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsRegularTextView locationAddress,
      @NonNull RelativeLayout locationHolder, @NonNull PoppinsMediumTextView locationName,
      @NonNull LinearLayout rlbottomLocation, @NonNull ImageView sharedLocationMap) {
    this.rootView = rootView;
    this.locationAddress = locationAddress;
    this.locationHolder = locationHolder;
    this.locationName = locationName;
    this.rlbottomLocation = rlbottomLocation;
    this.sharedLocationMap = sharedLocationMap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the item root; attaching, when asked for, happens
    // afterwards.
    View root = inflater.inflate(R.layout.item_chat_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.location_address;
      PoppinsRegularTextView locationAddress = ViewBindings.findChildViewById(rootView, id);
      if (locationAddress == null) {
        break missingId;
      }

      // The root needs no lookup: findChildViewById searches only descendants, so the root is cast
      // directly.
      RelativeLayout locationHolder = (RelativeLayout) rootView;

      id = R.id.location_name;
      PoppinsMediumTextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.rlbottomLocation;
      LinearLayout rlbottomLocation = ViewBindings.findChildViewById(rootView, id);
      if (rlbottomLocation == null) {
        break missingId;
      }

      id = R.id.shared_location_map;
      ImageView sharedLocationMap = ViewBindings.findChildViewById(rootView, id);
      if (sharedLocationMap == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as locationHolder.
      return new ItemChatLocationBinding((RelativeLayout) rootView, locationAddress, locationHolder,
          locationName, rlbottomLocation, sharedLocationMap);
    }
    // Names the ID that failed, for example location_name when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
