/*
 * Clips the picture to a circle and gives it elevation, so the platform draws a shadow along the
 * circle; CENTER_CROP fills the circle without stretching the image.
 */
package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** A round picture raised like a floating action button: clipped to a circle, with a shadow. */
public class FloatingActionImageView extends AppCompatImageView {

    public FloatingActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Takes the view's size at each outline query, so unequal sides give an ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
        // 6dp in pixels, e.g. 12 at density 2.
        setElevation(6 * getResources().getDisplayMetrics().density);
    }
}
