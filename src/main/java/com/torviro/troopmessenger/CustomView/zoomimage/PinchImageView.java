package com.torviro.troopmessenger.CustomView.zoomimage;

import android.content.Context;
import android.util.AttributeSet;

import com.torviro.troopmessenger.CustomView.ZoomImageView;

/** The gallery viewer's name for the pinch-zoom image view. */
public class PinchImageView extends ZoomImageView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
