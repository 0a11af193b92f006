/*
 * Gives typed, non-null access to the logo image, update button text view and update text view of
 * R.layout.server_update_layout. inflate builds the tree and hands its root to bind. bind looks up
 * the three children by id in a fixed order and either returns a binding holding them or throws
 * naming the first missing id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ServerUpdateLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final PoppinsMediumTextView playstoreupdateButton;

  @NonNull
  public final PoppinsRegularTextView updateText;

  /**
   * Private, so instances only come from bind, once all three lookups have succeeded.
   */
  private ServerUpdateLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView logoImage, @NonNull PoppinsMediumTextView playstoreupdateButton,
      @NonNull PoppinsRegularTextView updateText) {
    this.rootView = rootView;
    this.logoImage = logoImage;
    this.playstoreupdateButton = playstoreupdateButton;
    this.updateText = updateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only provides layout parameters. The addView below
    // attaches the root and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.server_update_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerUpdateLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Only the earliest missing id in this order is reported. A layout lacking both logo_image and
    // update_text names logo_image.
    missingId: {
      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.playstoreupdate_button;
      PoppinsMediumTextView playstoreupdateButton = ViewBindings.findChildViewById(rootView, id);
      if (playstoreupdateButton == null) {
        break missingId;
      }

      id = R.id.update_text;
      PoppinsRegularTextView updateText = ViewBindings.findChildViewById(rootView, id);
      if (updateText == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root. Another root type fails here with
      // ClassCastException.
      return new ServerUpdateLayoutBinding((RelativeLayout) rootView, logoImage,
          playstoreupdateButton, updateText);
    }
    // Worked case: if logo_image and playstoreupdate_button are found but update_text is not, id
    // holds R.id.update_text. The NullPointerException message then ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
