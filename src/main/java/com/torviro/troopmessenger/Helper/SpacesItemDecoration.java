/*
 * Adds a fixed gap around RecyclerView items: left, right and bottom on every item, and top only
 * on the item at layout position 0. In a vertical list, neighbouring items are therefore separated
 * by one gap, not two.
 */
package com.torviro.troopmessenger.Helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offset in pixels, applied to every side this decoration sets.
     */
    private int space;
    public SpacesItemDecoration(int space){
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        if(parent.getChildLayoutPosition(view) == 0){
            outRect.top = space;
        }else {
            // The top is reset to 0 explicitly so the item above supplies this gap through its
            // bottom offset.
            outRect.top = 0;
        }
    }
}
