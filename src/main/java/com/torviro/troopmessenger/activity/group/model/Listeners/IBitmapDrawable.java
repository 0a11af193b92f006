/*
 * Contract for objects that can supply a Bitmap.
 */
package com.torviro.troopmessenger.activity.group.model.Listeners;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    Bitmap getBitmap();
}
