/*
 * Binds the home_activity layout, whose root FrameLayout is also exposed as mainContainer; bind
 * does no child lookups, so it fails only on a null root or one that is not a FrameLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.R;

public final class HomeActivityBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final FrameLayout mainContainer;

   private HomeActivityBinding(@NonNull FrameLayout rootView,
       @NonNull FrameLayout mainContainer) {
     this.rootView = rootView;
     this.mainContainer = mainContainer;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // The result is cast in bind, so home_activity must have a FrameLayout at its top.
     View root = inflater.inflate(R.layout.home_activity, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static HomeActivityBinding bind(@NonNull View rootView) {
     // Despite the @NonNull annotation, a null root is checked at runtime and reported with just
     // the parameter name.
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     // mainContainer and getRoot() return the same FrameLayout instance.
     FrameLayout mainContainer = (FrameLayout) rootView;

     return new HomeActivityBinding((FrameLayout) rootView, mainContainer);
   }
}
