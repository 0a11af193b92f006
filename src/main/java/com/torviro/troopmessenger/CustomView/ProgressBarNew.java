package com.torviro.troopmessenger.CustomView;

import android.content.Context;

/** The app's loading dialog without text, com.torviro.troopmessenger.dialog.ProgressBarNew, under this name. */
public class ProgressBarNew extends com.torviro.troopmessenger.dialog.ProgressBarNew {

    public ProgressBarNew(Context context, boolean isCancel) {
        super(context, isCancel);
    }
}
