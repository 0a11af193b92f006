/*
 * Wraps the inflated activity_create_group layout so callers reach its thirteen child views
 * through typed final fields instead of repeated id lookups. Both inflate overloads inflate the
 * layout and pass the root to bind. bind resolves every child id in a fixed order and calls the
 * private constructor only after all of them are found, so every instance holds a full set of
 * non-null views. If a lookup fails, bind throws a NullPointerException that names the missing
 * resource id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class ActivityCreateGroupBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it receives to
   * RelativeLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final PoppinsMediumTextView actionNext;

  @NonNull
  public final ImageView cancleGroup;

  /**
   * Bound from R.id.grouPic_name_holder. Field names drop underscores and capitalise the next
   * letter, so cancle_group likewise becomes cancleGroup.
   */
  @NonNull
  public final LinearLayout grouPicNameHolder;

  @NonNull
  public final PoppinsRegularEditText groupDescription;

  @NonNull
  public final LinearLayout groupDetailsHolder;

  @NonNull
  public final RecyclerView groupMembers;

  @NonNull
  public final PoppinsRegularEditText groupName;

  @NonNull
  public final ImageButton groupPic;

  @NonNull
  public final ImageView removeImage;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final PoppinsMediumTextView tvMembres;

  /**
   * Private, so instances come only from bind after every view has been found. It stores the
   * references as given, without checking them again.
   */
  private ActivityCreateGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull RelativeLayout actionBar,
      @NonNull PoppinsMediumTextView actionNext, @NonNull ImageView cancleGroup,
      @NonNull LinearLayout grouPicNameHolder, @NonNull PoppinsRegularEditText groupDescription,
      @NonNull LinearLayout groupDetailsHolder, @NonNull RecyclerView groupMembers,
      @NonNull PoppinsRegularEditText groupName, @NonNull ImageButton groupPic,
      @NonNull ImageView removeImage, @NonNull ImageButton scrollUp,
      @NonNull PoppinsMediumTextView tvMembres) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionNext = actionNext;
    this.cancleGroup = cancleGroup;
    this.grouPicNameHolder = grouPicNameHolder;
    this.groupDescription = groupDescription;
    this.groupDetailsHolder = groupDetailsHolder;
    this.groupMembers = groupMembers;
    this.groupName = groupName;
    this.groupPic = groupPic;
    this.removeImage = removeImage;
    this.scrollUp = scrollUp;
    this.tvMembres = tvMembres;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because addView is called on it. The
   * parent still goes to the inflater with attach set to false, so the root's layout params are
   * built against it. Attaching separately means bind always receives the layout root and not the
   * parent.
   */
  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in the listed order and stops at the first one missing. For example, if
   * actionBack is found but actionBar is not, id still holds R.id.actionBar when the block is
   * left, so the message names that id and the other eleven lookups are skipped.
   */
  @NonNull
  public static ActivityCreateGroupBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each break leaves this labeled block and skips the return, so reaching the code after the
    // block means some lookup returned null.
    missingId: {
      id = R.id.actionBack;
      // findChildViewById returns a generic type, so a view of another class at this id fails with
      // a ClassCastException at this assignment rather than returning null.
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionBar;
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionNext;
      PoppinsMediumTextView actionNext = ViewBindings.findChildViewById(rootView, id);
      if (actionNext == null) {
        break missingId;
      }

      id = R.id.cancle_group;
      ImageView cancleGroup = ViewBindings.findChildViewById(rootView, id);
      if (cancleGroup == null) {
        break missingId;
      }

      id = R.id.grouPic_name_holder;
      LinearLayout grouPicNameHolder = ViewBindings.findChildViewById(rootView, id);
      if (grouPicNameHolder == null) {
        break missingId;
      }

      id = R.id.groupDescription;
      PoppinsRegularEditText groupDescription = ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }

      id = R.id.groupDetailsHolder;
      LinearLayout groupDetailsHolder = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailsHolder == null) {
        break missingId;
      }

      id = R.id.groupMembers;
      RecyclerView groupMembers = ViewBindings.findChildViewById(rootView, id);
      if (groupMembers == null) {
        break missingId;
      }

      id = R.id.groupName;
      PoppinsRegularEditText groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.groupPic;
      ImageButton groupPic = ViewBindings.findChildViewById(rootView, id);
      if (groupPic == null) {
        break missingId;
      }

      id = R.id.removeImage;
      ImageView removeImage = ViewBindings.findChildViewById(rootView, id);
      if (removeImage == null) {
        break missingId;
      }

      id = R.id.scrollUp;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.tvMembres;
      PoppinsMediumTextView tvMembres = ViewBindings.findChildViewById(rootView, id);
      if (tvMembres == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded, so no constructor argument is null.
      return new ActivityCreateGroupBinding((RelativeLayout) rootView, actionBack, actionBar,
          actionNext, cancleGroup, grouPicNameHolder, groupDescription, groupDetailsHolder,
          groupMembers, groupName, groupPic, removeImage, scrollUp, tvMembres);
    }
    // Turns the numeric id left by the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
