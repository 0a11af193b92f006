/*
 * Binds the image_more_options layout, a ConstraintLayout that holds nine PoppinsRegularTextView
 * entries, and exposes each entry as a final field. bind resolves all nine by id in a fixed
 * sequence, from actionDelete to actionRespondLater. It stops at the first absent one and throws
 * NullPointerException with that resource name. No field aliases the root, which is reachable only
 * through getRoot(). Inflating and binding are separate steps, so views that are already inflated
 * can go straight to bind.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ImageMoreOptionsBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final PoppinsRegularTextView actionDelete;

   @NonNull
   public final PoppinsRegularTextView actionEdit;

   @NonNull
   public final PoppinsRegularTextView actionFlag;

   @NonNull
   public final PoppinsRegularTextView actionForward;

   @NonNull
   public final PoppinsRegularTextView actionInfo;

   @NonNull
   public final PoppinsRegularTextView actionPinNew;

   @NonNull
   public final PoppinsRegularTextView actionRecall;

   @NonNull
   public final PoppinsRegularTextView actionReply;

   @NonNull
   public final PoppinsRegularTextView actionRespondLater;

   /**
    * Private; its only caller is bind, after all nine lookups have succeeded, so no field is ever
    * null.
    */
   private ImageMoreOptionsBinding(@NonNull ConstraintLayout rootView,
       @NonNull PoppinsRegularTextView actionDelete, @NonNull PoppinsRegularTextView actionEdit,
       @NonNull PoppinsRegularTextView actionFlag, @NonNull PoppinsRegularTextView actionForward,
       @NonNull PoppinsRegularTextView actionInfo, @NonNull PoppinsRegularTextView actionPinNew,
       @NonNull PoppinsRegularTextView actionRecall, @NonNull PoppinsRegularTextView actionReply,
       @NonNull PoppinsRegularTextView actionRespondLater) {
     this.rootView = rootView;
     this.actionDelete = actionDelete;
     this.actionEdit = actionEdit;
     this.actionFlag = actionFlag;
     this.actionForward = actionForward;
     this.actionInfo = actionInfo;
     this.actionPinNew = actionPinNew;
     this.actionRecall = actionRecall;
     this.actionReply = actionReply;
     this.actionRespondLater = actionRespondLater;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ImageMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
     // Inflates without a parent and never attaches, which leaves the caller to add getRoot() to a
     // container.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ImageMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // attachToRoot is always false here; when attachToParent is true the view is added by hand,
     // which needs a non-null parent.
     View root = inflater.inflate(R.layout.image_more_options, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ImageMoreOptionsBinding bind(@NonNull View rootView) {
     // A missing view breaks out with its id, which is reported in the exception below.
     int id;
     missingId: {
       // Checks run in declaration order, so the reported id is the earliest missing one: if
       // actionEdit and actionReply are both absent, the message names actionEdit.
       id = R.id.actionDelete;
       // The local variable's type fixes the result type, so a view with this id that is not a
       // PoppinsRegularTextView throws ClassCastException instead of the missing-view message.
       PoppinsRegularTextView actionDelete = ViewBindings.findChildViewById(rootView, id);
       if (actionDelete == null) {
         break missingId;
       }

       id = R.id.actionEdit;
       PoppinsRegularTextView actionEdit = ViewBindings.findChildViewById(rootView, id);
       if (actionEdit == null) {
         break missingId;
       }

       id = R.id.actionFlag;
       PoppinsRegularTextView actionFlag = ViewBindings.findChildViewById(rootView, id);
       if (actionFlag == null) {
         break missingId;
       }

       id = R.id.actionForward;
       PoppinsRegularTextView actionForward = ViewBindings.findChildViewById(rootView, id);
       if (actionForward == null) {
         break missingId;
       }

       id = R.id.actionInfo;
       PoppinsRegularTextView actionInfo = ViewBindings.findChildViewById(rootView, id);
       if (actionInfo == null) {
         break missingId;
       }

       id = R.id.actionPinNew;
       PoppinsRegularTextView actionPinNew = ViewBindings.findChildViewById(rootView, id);
       if (actionPinNew == null) {
         break missingId;
       }

       id = R.id.actionRecall;
       PoppinsRegularTextView actionRecall = ViewBindings.findChildViewById(rootView, id);
       if (actionRecall == null) {
         break missingId;
       }

       id = R.id.actionReply;
       PoppinsRegularTextView actionReply = ViewBindings.findChildViewById(rootView, id);
       if (actionReply == null) {
         break missingId;
       }

       id = R.id.actionRespondLater;
       PoppinsRegularTextView actionRespondLater = ViewBindings.findChildViewById(rootView, id);
       if (actionRespondLater == null) {
         break missingId;
       }

       // The root is cast to ConstraintLayout only here, after every child was found, so a root of
       // the wrong type passes all the checks before failing.
       return new ImageMoreOptionsBinding((ConstraintLayout) rootView, actionDelete, actionEdit,
           actionFlag, actionForward, actionInfo, actionPinNew, actionRecall, actionReply,
           actionRespondLater);
     }
     // Reached only by a break, when id still holds the value set just before the failed lookup.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
