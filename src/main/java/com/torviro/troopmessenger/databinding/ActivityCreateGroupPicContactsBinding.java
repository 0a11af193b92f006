/*
 * Binds the activity_create_group_pic_contacts layout, giving typed access to its six child views.
 * The inflate overloads inflate the layout and pass the root to bind. bind finds each child by id
 * in a fixed order and builds the binding only when all six are present. Otherwise it throws a
 * NullPointerException that names the first id it could not find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ActivityCreateGroupPicContactsBinding implements ViewBinding {
  /**
   * Root view passed to bind and returned by getRoot. bind casts it to RelativeLayout, so a root
   * of any other type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addTheUser;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView clearTheText;

  @NonNull
  public final EditText searchContact;

  @NonNull
  public final RelativeLayout searchPannel;

  @NonNull
  public final ImageView searchimage;

  /**
   * Private, so callers must go through bind, which guarantees that every argument is non-null.
   */
  private ActivityCreateGroupPicContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addTheUser, @NonNull LinearLayout buttons,
      @NonNull ImageView clearTheText, @NonNull EditText searchContact,
      @NonNull RelativeLayout searchPannel, @NonNull ImageView searchimage) {
    this.rootView = rootView;
    this.addTheUser = addTheUser;
    this.buttons = buttons;
    this.clearTheText = clearTheText;
    this.searchContact = searchContact;
    this.searchPannel = searchPannel;
    this.searchimage = searchimage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateGroupPicContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is required when attachToParent is true, since addView is called on it. Inflating with
   * attach set to false and adding the view afterwards keeps bind working on the layout root, not
   * on the parent.
   */
  @NonNull
  public static ActivityCreateGroupPicContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_group_pic_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order. If addTheUser and buttons are found but clearTheText is
   * missing, id is left at R.id.clearTheText and the exception names that resource.
   */
  @NonNull
  public static ActivityCreateGroupPicContactsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // A break out of this block skips the return and falls through to the throw below.
    missingId: {
      id = R.id.addTheUser;
      ImageView addTheUser = ViewBindings.findChildViewById(rootView, id);
      if (addTheUser == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.clearTheText;
      ImageView clearTheText = ViewBindings.findChildViewById(rootView, id);
      if (clearTheText == null) {
        break missingId;
      }

      id = R.id.searchContact;
      EditText searchContact = ViewBindings.findChildViewById(rootView, id);
      if (searchContact == null) {
        break missingId;
      }

      id = R.id.searchPannel;
      RelativeLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      // Reached only after all six lookups returned a view.
      return new ActivityCreateGroupPicContactsBinding((RelativeLayout) rootView, addTheUser,
          buttons, clearTheText, searchContact, searchPannel, searchimage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
