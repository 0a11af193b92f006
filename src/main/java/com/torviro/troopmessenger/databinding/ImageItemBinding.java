/*
 * Binds the image_item layout: a RelativeLayout root, exposed again as item, that contains one
 * required ImageView. bind looks up that child and builds the binding when it is present;
 * otherwise it throws NullPointerException naming the imageView resource.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class ImageItemBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;

   @NonNull
   public final ImageView imageView;

   @NonNull
   public final RelativeLayout item;

   private ImageItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
       @NonNull RelativeLayout item) {
     this.rootView = rootView;
     this.imageView = imageView;
     this.item = item;
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   @NonNull
   public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   @NonNull
   public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflating with attachToRoot false and adding by hand keeps the parent's layout params on
     // the root; a true flag with a null parent throws at addView.
     View root = inflater.inflate(R.layout.image_item, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   @NonNull
   public static ImageItemBinding bind(@NonNull View rootView) {
     // A missing view breaks out with its id, which is reported in the exception below.
     int id;
     missingId: {
       id = R.id.imageView;
       ImageView imageView = ViewBindings.findChildViewById(rootView, id);
       if (imageView == null) {
         break missingId;
       }

       // item is the root cast, so it and getRoot() are one object; a root that is not a
       // RelativeLayout throws ClassCastException only after imageView was found.
       RelativeLayout item = (RelativeLayout) rootView;

       return new ImageItemBinding((RelativeLayout) rootView, imageView, item);
     }
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
