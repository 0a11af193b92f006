/*
 * Binds the views of the actionbar layout to typed fields, so callers can reach the back button,
 * the undo, redo and save controls and the edit-name text without looking each one up. Both
 * inflate methods build the view tree and hand it to bind. bind resolves each id in order and
 * either returns a complete ActionbarBinding or throws. The constructor is private, so bind is the
 * only path to an instance. Every field is final and non-null once built, and the root view also
 * serves as rlEditOptions.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final ImageView ivRendo;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final LinearLayout llEditOptionViews;

  @NonNull
  public final LinearLayout llEditUNdoSave;

  @NonNull
  public final RelativeLayout rlEditOptions;

  @NonNull
  public final RelativeLayout rlEditPic;

  @NonNull
  public final RelativeLayout rlRendo;

  @NonNull
  public final RelativeLayout rlSave;

  @NonNull
  public final RelativeLayout rlUndo;

  @NonNull
  public final PoppinsRegularTextView tvEditName;

  @NonNull
  public final TextView tvrendo;

  @NonNull
  public final PoppinsRegularTextView tvsave;

  @NonNull
  public final TextView tvundo;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument reaches it as
   * null.
   */
  private ActionbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ivBack,
      @NonNull ImageView ivRendo, @NonNull ImageView ivSave, @NonNull ImageView ivUndo,
      @NonNull LinearLayout llEditOptionViews, @NonNull LinearLayout llEditUNdoSave,
      @NonNull RelativeLayout rlEditOptions, @NonNull RelativeLayout rlEditPic,
      @NonNull RelativeLayout rlRendo, @NonNull RelativeLayout rlSave, @NonNull RelativeLayout rlUndo,
      @NonNull PoppinsRegularTextView tvEditName, @NonNull TextView tvrendo,
      @NonNull PoppinsRegularTextView tvsave, @NonNull TextView tvundo) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivRendo = ivRendo;
    this.ivSave = ivSave;
    this.ivUndo = ivUndo;
    this.llEditOptionViews = llEditOptionViews;
    this.llEditUNdoSave = llEditUNdoSave;
    this.rlEditOptions = rlEditOptions;
    this.rlEditPic = rlEditPic;
    this.rlRendo = rlRendo;
    this.rlSave = rlSave;
    this.rlUndo = rlUndo;
    this.tvEditName = tvEditName;
    this.tvrendo = tvrendo;
    this.tvsave = tvsave;
    this.tvundo = tvundo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the same object as rlEditOptions, since bind derives both from the one root view.
    return rootView;
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root, while false defers
    // attaching so the flag below decides it.
    View root = inflater.inflate(R.layout.actionbar, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view still throws even though the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActionbarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported by resource name.
    int id;
    missingId: {
      // Ids are checked in field order and the first absent one stops the search, so a layout
      // missing both iv_back and ivSave reports only iv_back.
      id = R.id.iv_back;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivRendo;
      ImageView ivRendo = ViewBindings.findChildViewById(rootView, id);
      if (ivRendo == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.llEditOptionViews;
      LinearLayout llEditOptionViews = ViewBindings.findChildViewById(rootView, id);
      if (llEditOptionViews == null) {
        break missingId;
      }

      id = R.id.llEditUNdoSave;
      LinearLayout llEditUNdoSave = ViewBindings.findChildViewById(rootView, id);
      if (llEditUNdoSave == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root itself is taken by
      // cast; if the layout's top view is not a RelativeLayout, this throws ClassCastException
      // instead of the missing-view error.
      RelativeLayout rlEditOptions = (RelativeLayout) rootView;

      id = R.id.rlEditPic;
      RelativeLayout rlEditPic = ViewBindings.findChildViewById(rootView, id);
      if (rlEditPic == null) {
        break missingId;
      }

      id = R.id.rlRendo;
      RelativeLayout rlRendo = ViewBindings.findChildViewById(rootView, id);
      if (rlRendo == null) {
        break missingId;
      }

      id = R.id.rlSave;
      RelativeLayout rlSave = ViewBindings.findChildViewById(rootView, id);
      if (rlSave == null) {
        break missingId;
      }

      id = R.id.rlUndo;
      RelativeLayout rlUndo = ViewBindings.findChildViewById(rootView, id);
      if (rlUndo == null) {
        break missingId;
      }

      id = R.id.tvEditName;
      PoppinsRegularTextView tvEditName = ViewBindings.findChildViewById(rootView, id);
      if (tvEditName == null) {
        break missingId;
      }

      id = R.id.tvrendo;
      TextView tvrendo = ViewBindings.findChildViewById(rootView, id);
      if (tvrendo == null) {
        break missingId;
      }

      id = R.id.tvsave;
      PoppinsRegularTextView tvsave = ViewBindings.findChildViewById(rootView, id);
      if (tvsave == null) {
        break missingId;
      }

      id = R.id.tvundo;
      TextView tvundo = ViewBindings.findChildViewById(rootView, id);
      if (tvundo == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have found their view; the root is cast again here
      // for the rootView field.
      return new ActionbarBinding((RelativeLayout) rootView, ivBack, ivRendo, ivSave, ivUndo,
          llEditOptionViews, llEditUNdoSave, rlEditOptions, rlEditPic, rlRendo, rlSave, rlUndo,
          tvEditName, tvrendo, tvsave, tvundo);
    }
    // getResourceName turns the numeric id into the form "package:id/name", so a missing tvundo
    // yields a message ending in id/tvundo.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers need no try block, but a layout that no longer
    // matches these fields fails on the first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
