package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's zoomable image (viewers of attachments, files and profile pictures): pinch or double
 * tap to zoom, drag to pan.
 */
public class ZoomImageView extends ImageViewTouch {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
