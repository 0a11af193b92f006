/*
 * Receives the resulting Bitmap once an image crop completes.
 */
package com.torviro.troopmessenger.listner;

import android.graphics.Bitmap;

public interface CropListener {
    void onCroppingCompleted(Bitmap croppedImage);
}
