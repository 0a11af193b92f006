package com.torviro.troopmessenger.CustomView.Flexbox;

import android.content.Context;

/**
 * The app's name for the flexbox library's layout manager (com.google.android.flexbox), which
 * does the wrapping, justification and alignment.
 */
public class FlexboxLayoutManager extends com.google.android.flexbox.FlexboxLayoutManager {

    public FlexboxLayoutManager(Context context) {
        super(context);
    }

    public FlexboxLayoutManager(Context context, int flexDirection) {
        super(context, flexDirection);
    }
}
