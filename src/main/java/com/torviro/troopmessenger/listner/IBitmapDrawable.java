/*
 * Single accessor for implementers that can supply their content as a Bitmap.
 */
package com.torviro.troopmessenger.listner;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    public  Bitmap getBitmap();
}
