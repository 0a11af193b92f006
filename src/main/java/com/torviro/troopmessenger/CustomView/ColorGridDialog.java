/*
 * Shows a cancellable, untitled dialog whose only content is a RecyclerView laid out as a grid of
 * ten columns. onCreate removes the title before calling the superclass, then sizes and styles the
 * window and installs the grid.
 */
package com.torviro.troopmessenger.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;

public class ColorGridDialog extends AlertDialog {
    Context context;
    RecyclerView grid_recycler;
    public ColorGridDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Each row holds ten cells, so twelve items would fill one row and leave two in the next.
        GridLayoutManager layoutManager=new GridLayoutManager(context,10);
        // The grid is the dialog's whole content.
        grid_recycler = new RecyclerView(context);
        setContentView(grid_recycler);
        grid_recycler.setLayoutManager(layoutManager);
        String[] color_code = context.getResources().getStringArray(R.array.colour_code);
    }

    private void setWindow() {
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, so only size,
        // gravity and animation change.
        params.copyFrom(getWindow().getAttributes());
        // Full screen width, height fitted to the content, centered, with the slide_up_down
        // animation.
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.CENTER;
        params.windowAnimations=R.style.slide_up_down;
        getWindow().setAttributes(params);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The transparent background inset by 20 pixels on each side leaves a clear margin around
        // the grid. The decor view is also cleared, so no default dialog frame shows.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        getWindow().setBackgroundDrawable(insetDrawable);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
