package com.torviro.troopmessenger.CustomView;

import android.content.Context;

import com.torviro.troopmessenger.CustomView.imageEditing.CanvasDrawView;

/** The image editor's drawing layer, as the older editor names it. */
public class DrawView extends CanvasDrawView {

    public DrawView(Context context) {
        super(context);
    }
}
