package com.torviro.troopmessenger.CustomView.imageEditing.Utility;

import android.graphics.Bitmap;

import java.util.LinkedList;

/** The image editor's history of bitmaps, newest last; it holds the last MAX of them. */
public class EditCache {

    private static final int MAX = 10;
    private final LinkedList<Bitmap> cache = new LinkedList<>();

    public void push(Bitmap bitmap) {
        if (bitmap == null) return;
        cache.addLast(bitmap);
        if (cache.size() > MAX) cache.removeFirst();
    }
}
