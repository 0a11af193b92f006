/*
 * Binds the item_chat_location_shared_mine layout: a ConstraintLayout root with two TextViews and
 * a Google Maps MapView. inflate creates the tree, and bind resolves the three children by ID. If
 * one is absent, bind throws NullPointerException naming the first missing child. The binding only
 * hands out the MapView reference; whoever shows it must still forward lifecycle calls such as
 * onCreate to the MapView before the map draws.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.torviro.troopmessenger.R;

public final class ItemChatLocationSharedMineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView locationAddress;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final ConstraintLayout locationHolder;

  @NonNull
  public final TextView locationName;

  /**
   * Typed as the Play services MapView, so an ID pointing at another view class fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final MapView sharedLocationMap;

  /**
   * Private; reached only from bind once all three lookups succeed.
   */
  private ItemChatLocationSharedMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView locationAddress, @NonNull ConstraintLayout locationHolder,
      @NonNull TextView locationName, @NonNull MapView sharedLocationMap) {
    this.rootView = rootView;
    this.locationAddress = locationAddress;
    this.locationHolder = locationHolder;
    this.locationName = locationName;
    this.sharedLocationMap = sharedLocationMap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatLocationSharedMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatLocationSharedMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the return value the item root; the parent, if given, still
    // supplies the LayoutParams.
    View root = inflater.inflate(R.layout.item_chat_location_shared_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatLocationSharedMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.location_address;
      TextView locationAddress = ViewBindings.findChildViewById(rootView, id);
      if (locationAddress == null) {
        break missingId;
      }

      // Cast instead of looked up, because the child search in bind never returns the root itself.
      ConstraintLayout locationHolder = (ConstraintLayout) rootView;

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.shared_location_map;
      // The generic lookup is cast to MapView at this assignment.
      MapView sharedLocationMap = ViewBindings.findChildViewById(rootView, id);
      if (sharedLocationMap == null) {
        break missingId;
      }

      return new ItemChatLocationSharedMineBinding((ConstraintLayout) rootView, locationAddress,
          locationHolder, locationName, sharedLocationMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds the ID whose lookup returned null, so the message names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
