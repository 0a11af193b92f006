/*
 * Holds direct references to the views of the item_chat_contact_shared layout. Callers inflate it
 * through one of two overloads, both of which end in bind, or call bind on an existing view. bind
 * looks up each required child by ID, in a fixed order, and uses the root itself for the holder
 * field. The first ID not found aborts with a NullPointerException naming that resource, so a
 * returned instance always has every field set.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

@SuppressWarnings("unchecked")
public final class ItemChatContactSharedBinding implements ViewBinding {
  /**
   * The layout root, cast to RelativeLayout in bind. A root of any other type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contactDataHolder;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactPhone;

  @NonNull
  public final ImageView contactPic;

  /**
   * Same object as rootView, because bind fills it from the root rather than from a child lookup.
   */
  @NonNull
  public final RelativeLayout contactSharedHolder;

  @NonNull
  public final ImageButton sharedContactAddtoContacts;

  @NonNull
  public final ImageButton sharedContactCall;

  /**
   * Private, so only bind, after all its checks pass, can create an instance.
   */
  private ItemChatContactSharedBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contactDataHolder, @NonNull TextView contactName,
      @NonNull TextView contactPhone, @NonNull ImageView contactPic,
      @NonNull RelativeLayout contactSharedHolder,
      @NonNull ImageButton sharedContactAddtoContacts, @NonNull ImageButton sharedContactCall) {
    this.rootView = rootView;
    this.contactDataHolder = contactDataHolder;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.contactPic = contactPic;
    this.contactSharedHolder = contactSharedHolder;
    this.sharedContactAddtoContacts = sharedContactAddtoContacts;
    this.sharedContactCall = sharedContactCall;
  }

  /**
   * Returns the root view to place in a hierarchy. The child views are the public fields.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is unattached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ItemChatContactSharedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach set to false keeps the returned view as the layout root while still
   * letting parent shape its layout parameters. The root is then added by hand only on request. A
   * null parent with attachToParent true makes addView throw.
   */
  @NonNull
  public static ItemChatContactSharedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_contact_shared, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatContactSharedBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so that after a break the exception can name the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.contact_data_holder;
      // findChildViewById checks only the root's descendants, never the root itself.
      RelativeLayout contactDataHolder = ViewBindings.findChildViewById(rootView, id);
      if (contactDataHolder == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.contact_pic;
      ImageView contactPic = ViewBindings.findChildViewById(rootView, id);
      if (contactPic == null) {
        break missingId;
      }

      // Taken from the root directly, so this step cannot fail and id is left unchanged.
      RelativeLayout contactSharedHolder = (RelativeLayout) rootView;

      id = R.id.shared_contact_addto_contacts;
      ImageButton sharedContactAddtoContacts = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactAddtoContacts == null) {
        break missingId;
      }

      id = R.id.shared_contact_call;
      ImageButton sharedContactCall = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactCall == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root is passed both as rootView and as
      // contactSharedHolder.
      return new ItemChatContactSharedBinding((RelativeLayout) rootView, contactDataHolder,
          contactName, contactPhone, contactPic, contactSharedHolder, sharedContactAddtoContacts,
          sharedContactCall);
    }
    // id holds the last ID tried. For example, if contact_name and contact_phone resolve but
    // contact_pic does not, the message names contact_pic and the two button lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
