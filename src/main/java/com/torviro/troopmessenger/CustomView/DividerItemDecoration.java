package com.torviro.troopmessenger.CustomView;

import android.content.Context;

/** The contact lists' row divider: androidx's DividerItemDecoration under this name. */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
