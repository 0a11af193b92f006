package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.util.AttributeSet;

import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayout;

/** The flexbox that lays out a chat bubble's text and time (the app's FlexboxLayout). */
public class ImFlexboxLayout extends FlexboxLayout {

    public ImFlexboxLayout(Context context) {
        super(context);
    }

    public ImFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
