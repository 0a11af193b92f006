/*
 * Keeps typed references to the views of the metadata_item_view layout, so callers reach them
 * without repeated ID lookups. Both inflate overloads build the layout and hand its root to bind.
 * bind finds five required children by ID, reuses the root itself as the holder and returns an
 * instance whose fields never change. bind can also wrap a view inflated elsewhere. A missing
 * child stops binding with an exception naming its resource, and a root that is not a
 * RelativeLayout fails on the cast.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class MetadataItemViewBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind stores the same object in metadataHolder.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView metadataChatDescription;

  @NonNull
  public final ImageView metadataChatImage;

  @NonNull
  public final TextView metadataChatTitle;

  @NonNull
  public final LinearLayout metadataChaturlview;

  @NonNull
  public final TextView metadataChatwebsite;

  @NonNull
  public final RelativeLayout metadataHolder;

  /**
   * Private, so instances only come from bind after every child has been found.
   */
  private MetadataItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView metadataChatDescription, @NonNull ImageView metadataChatImage,
      @NonNull TextView metadataChatTitle, @NonNull LinearLayout metadataChaturlview,
      @NonNull TextView metadataChatwebsite, @NonNull RelativeLayout metadataHolder) {
    this.rootView = rootView;
    this.metadataChatDescription = metadataChatDescription;
    this.metadataChatImage = metadataChatImage;
    this.metadataChatTitle = metadataChatTitle;
    this.metadataChaturlview = metadataChaturlview;
    this.metadataChatwebsite = metadataChatwebsite;
    this.metadataHolder = metadataHolder;
  }

  /**
   * The covariant RelativeLayout return type lets callers use layout-specific methods without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetadataItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached and, when asked, added to the parent afterwards, so
   * otherwise the parent only supplies layout parameters for the root; attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static MetadataItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.metadata_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MetadataItemViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.metadata_chat_description;
      TextView metadataChatDescription = ViewBindings.findChildViewById(rootView, id);
      if (metadataChatDescription == null) {
        break missingId;
      }

      id = R.id.metadata_chat_image;
      ImageView metadataChatImage = ViewBindings.findChildViewById(rootView, id);
      if (metadataChatImage == null) {
        break missingId;
      }

      id = R.id.metadata_chat_title;
      TextView metadataChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (metadataChatTitle == null) {
        break missingId;
      }

      id = R.id.metadataChaturlview;
      LinearLayout metadataChaturlview = ViewBindings.findChildViewById(rootView, id);
      if (metadataChaturlview == null) {
        break missingId;
      }

      id = R.id.metadata_chatwebsite;
      TextView metadataChatwebsite = ViewBindings.findChildViewById(rootView, id);
      if (metadataChatwebsite == null) {
        break missingId;
      }

      // The holder needs no lookup because it is the root view itself.
      RelativeLayout metadataHolder = (RelativeLayout) rootView;

      return new MetadataItemViewBinding((RelativeLayout) rootView, metadataChatDescription,
          metadataChatImage, metadataChatTitle, metadataChaturlview, metadataChatwebsite,
          metadataHolder);
    }
    // id still holds the last ID tried, so the message names the first missing view in lookup
    // order; with description and image found but title absent, it ends with the resource name for
    // metadata_chat_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
