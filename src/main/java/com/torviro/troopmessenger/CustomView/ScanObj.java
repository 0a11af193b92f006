package com.torviro.troopmessenger.CustomView;

import android.graphics.Bitmap;

/** One image of the image editor's set. */
public class ScanObj {

    private final Bitmap bitmap;

    public ScanObj(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
