/*
 * Wraps an inflated home_action_bar layout and exposes its views as typed final fields, so callers
 * need no findViewById calls or casts. Either inflate overload builds the view tree and passes it
 * to bind. bind looks up seven required children by id in a fixed order and stops at the first
 * absent one, and the outer RelativeLayout is exposed a second time as actionBar. Instances exist
 * only through bind, and the references never change after construction.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class HomeActionBarBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;

   @NonNull
   public final ImageButton actionBack;

   /**
    * Holds the same object as rootView, because bind casts the root itself instead of looking up a
    * child.
    */
   @NonNull
   public final RelativeLayout actionBar;

   @NonNull
   public final RelativeLayout actionBarOptions;

   @NonNull
   public final ImageView actionLable;

   @NonNull
   public final ImageButton actionSearch;

   @NonNull
   public final ImageButton options;

   @NonNull
   public final ImageButton pinUsers;

   @NonNull
   public final ImageButton unreadMessage;

   /**
    * Private, so every instance has passed bind's presence checks; the arguments are stored as
    * given.
    */
   private HomeActionBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton actionBack,
       @NonNull RelativeLayout actionBar, @NonNull RelativeLayout actionBarOptions,
       @NonNull ImageView actionLable, @NonNull ImageButton actionSearch,
       @NonNull ImageButton options, @NonNull ImageButton pinUsers,
       @NonNull ImageButton unreadMessage) {
     this.rootView = rootView;
     this.actionBack = actionBack;
     this.actionBar = actionBar;
     this.actionBarOptions = actionBarOptions;
     this.actionLable = actionLable;
     this.actionSearch = actionSearch;
     this.options = options;
     this.pinUsers = pinUsers;
     this.unreadMessage = unreadMessage;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static HomeActionBarBinding inflate(@NonNull LayoutInflater inflater) {
     // Inflates with no parent, so the root's layout_ attributes get no parent to build params
     // from, and nothing is attached.
     return inflate(inflater, null, false);
   }

   @NonNull
   public static HomeActionBarBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Passing false here and adding the view afterwards still lets the inflater use parent to
     // build the root's layout params; with attachToParent true, parent must be non-null or
     // addView throws NullPointerException.
     View root = inflater.inflate(R.layout.home_action_bar, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static HomeActionBarBinding bind(@NonNull View rootView) {
     // A missing view breaks out with its id, which is reported in the exception below.
     int id;
     missingId: {
       id = R.id.actionBack;
       ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
       if (actionBack == null) {
         break missingId;
       }

       // This is a cast of the root, not a lookup, and it runs only after actionBack was found; a
       // root that is not a RelativeLayout throws ClassCastException here.
       RelativeLayout actionBar = (RelativeLayout) rootView;

       id = R.id.actionBarOptions;
       RelativeLayout actionBarOptions = ViewBindings.findChildViewById(rootView, id);
       if (actionBarOptions == null) {
         break missingId;
       }

       id = R.id.actionLable;
       ImageView actionLable = ViewBindings.findChildViewById(rootView, id);
       if (actionLable == null) {
         break missingId;
       }

       id = R.id.actionSearch;
       ImageButton actionSearch = ViewBindings.findChildViewById(rootView, id);
       if (actionSearch == null) {
         break missingId;
       }

       id = R.id.options;
       ImageButton options = ViewBindings.findChildViewById(rootView, id);
       if (options == null) {
         break missingId;
       }

       id = R.id.pinUsers;
       ImageButton pinUsers = ViewBindings.findChildViewById(rootView, id);
       if (pinUsers == null) {
         break missingId;
       }

       id = R.id.unreadMessage;
       ImageButton unreadMessage = ViewBindings.findChildViewById(rootView, id);
       if (unreadMessage == null) {
         break missingId;
       }

       return new HomeActionBarBinding((RelativeLayout) rootView, actionBack, actionBar,
           actionBarOptions, actionLable, actionSearch, options, pinUsers, unreadMessage);
     }
     // Only the first missing id in check order is reported: with both actionLable and options
     // absent, the message names actionLable.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
