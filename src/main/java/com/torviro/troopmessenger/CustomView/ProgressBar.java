package com.torviro.troopmessenger.CustomView;

import android.content.Context;

/** The app's full-screen loading dialog, com.torviro.troopmessenger.dialog.ProgressBar, under this name. */
public class ProgressBar extends com.torviro.troopmessenger.dialog.ProgressBar {

    public ProgressBar(Context context) {
        super(context);
    }
}
