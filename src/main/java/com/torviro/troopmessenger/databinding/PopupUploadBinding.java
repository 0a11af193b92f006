/*
 * Binds the popup_upload layout's thirteen child views to public final fields under a ScrollView
 * root. The two inflate methods inflate the layout and then call bind, and bind can also be given
 * an already inflated root. bind searches the root for each id in a fixed order. It builds the
 * binding only when every one is found; otherwise it stops at the first missing id and throws a
 * NullPointerException naming it. So each field of a built instance refers to a live, non-null
 * view inside that root.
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

public final class PopupUploadBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; it is the same view that bind received, cast to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout actionCreateFolder;

  @NonNull
  public final RelativeLayout actionUploadFile;

  @NonNull
  public final RelativeLayout actionUploadFolder;

  @NonNull
  public final RelativeLayout actionUploadMedia;

  @NonNull
  public final ImageView createFolder;

  @NonNull
  public final View deviderView;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final ImageView statusMedia;

  @NonNull
  public final ImageView supportImage;

  @NonNull
  public final PoppinsMediumTextView tvCreateFolder;

  @NonNull
  public final PoppinsMediumTextView tvStatusText;

  @NonNull
  public final PoppinsMediumTextView tvSupportText;

  @NonNull
  public final PoppinsMediumTextView tvUPloadText;

  /**
   * Private, so each instance is built by bind, after each view passed here has been checked for
   * null.
   */
  private PopupUploadBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout actionCreateFolder, @NonNull RelativeLayout actionUploadFile,
      @NonNull RelativeLayout actionUploadFolder, @NonNull RelativeLayout actionUploadMedia,
      @NonNull ImageView createFolder, @NonNull View deviderView, @NonNull ImageView statusImage,
      @NonNull ImageView statusMedia, @NonNull ImageView supportImage,
      @NonNull PoppinsMediumTextView tvCreateFolder, @NonNull PoppinsMediumTextView tvStatusText,
      @NonNull PoppinsMediumTextView tvSupportText, @NonNull PoppinsMediumTextView tvUPloadText) {
    this.rootView = rootView;
    this.actionCreateFolder = actionCreateFolder;
    this.actionUploadFile = actionUploadFile;
    this.actionUploadFolder = actionUploadFolder;
    this.actionUploadMedia = actionUploadMedia;
    this.createFolder = createFolder;
    this.deviderView = deviderView;
    this.statusImage = statusImage;
    this.statusMedia = statusMedia;
    this.supportImage = supportImage;
    this.tvCreateFolder = tvCreateFolder;
    this.tvStatusText = tvStatusText;
    this.tvSupportText = tvSupportText;
    this.tvUPloadText = tvUPloadText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout parameters
    // from a container until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout parameters for the root without
    // attaching it. The attaching is done only by the addView below.
    View root = inflater.inflate(R.layout.popup_upload, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUploadBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it names the view that was not found.
    // For example, if the first three action views are found but actionUploadMedia is missing, id
    // is R.id.actionUploadMedia and the nine lookups after it are skipped.
    missingId: {
      id = R.id.actionCreateFolder;
      RelativeLayout actionCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (actionCreateFolder == null) {
        break missingId;
      }

      id = R.id.actionUploadFile;
      RelativeLayout actionUploadFile = ViewBindings.findChildViewById(rootView, id);
      if (actionUploadFile == null) {
        break missingId;
      }

      id = R.id.actionUploadFolder;
      RelativeLayout actionUploadFolder = ViewBindings.findChildViewById(rootView, id);
      if (actionUploadFolder == null) {
        break missingId;
      }

      id = R.id.actionUploadMedia;
      RelativeLayout actionUploadMedia = ViewBindings.findChildViewById(rootView, id);
      if (actionUploadMedia == null) {
        break missingId;
      }

      id = R.id.createFolder;
      ImageView createFolder = ViewBindings.findChildViewById(rootView, id);
      if (createFolder == null) {
        break missingId;
      }

      id = R.id.deviderView;
      View deviderView = ViewBindings.findChildViewById(rootView, id);
      if (deviderView == null) {
        break missingId;
      }

      // R.id.statusImage is the same id constant that the list-grid popup binding looks up. The
      // search here stays within this root, so the lookup finds only this layout's view.
      id = R.id.statusImage;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.statusMedia;
      ImageView statusMedia = ViewBindings.findChildViewById(rootView, id);
      if (statusMedia == null) {
        break missingId;
      }

      id = R.id.supportImage;
      ImageView supportImage = ViewBindings.findChildViewById(rootView, id);
      if (supportImage == null) {
        break missingId;
      }

      id = R.id.tvCreateFolder;
      PoppinsMediumTextView tvCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateFolder == null) {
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

      id = R.id.tvUPloadText;
      PoppinsMediumTextView tvUPloadText = ViewBindings.findChildViewById(rootView, id);
      if (tvUPloadText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a ScrollView, even
      // after all thirteen views are found.
      return new PopupUploadBinding((ScrollView) rootView, actionCreateFolder, actionUploadFile,
          actionUploadFolder, actionUploadMedia, createFolder, deviderView, statusImage, statusMedia,
          supportImage, tvCreateFolder, tvStatusText, tvSupportText, tvUPloadText);
    }
    // For example, if tvUPloadText is the only view not found, the message ends with
    // "com.torviro.troopmessenger:id/tvUPloadText".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a layout that lacks any required id fails at
    // bind time, before any caller touches a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
