/*
 * Binds image_item_new, a layout that is a single ImageView serving as both the root and the
 * imageView field. With no children to look up, bind can fail only on a null root or a root of
 * another type.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torviro.troopmessenger.R;

public final class ImageItemNewBinding implements ViewBinding {
   @NonNull
   private final ImageView rootView;

   @NonNull
   public final ImageView imageView;

   private ImageItemNewBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
     this.rootView = rootView;
     this.imageView = imageView;
   }

   @Override
   @NonNull
   public ImageView getRoot() {
     return rootView;
   }

   @NonNull
   public static ImageItemNewBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ImageItemNewBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     View root = inflater.inflate(R.layout.image_item_new, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ImageItemNewBinding bind(@NonNull View rootView) {
     // Checked at runtime even though the parameter is annotated @NonNull; the message is only the
     // parameter name.
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     // A root that is not an ImageView throws ClassCastException here.
     ImageView imageView = (ImageView) rootView;

     return new ImageItemNewBinding((ImageView) rootView, imageView);
   }
}
