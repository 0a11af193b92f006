package com.torviro.troopmessenger.CustomView.imageEditing.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Bitmaputils {

    /**
     * Decodes the image file at about the requested size: the power-of-two sample size is the
     * largest that keeps both sides at least as big as requested. Null when the file is no image.
     */
    public static Bitmap getSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
