package com.torviro.troopmessenger.CustomView.Flexbox;

import android.content.Context;
import android.util.AttributeSet;

/** The app's name for the flexbox library's FlexboxLayout (com.google.android.flexbox). */
public class FlexboxLayout extends com.google.android.flexbox.FlexboxLayout {

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
