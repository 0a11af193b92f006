package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A log row's timeline mark: a vertical line through the row with a dot at its centre. */
public class TimelineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), paint);
        canvas.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 4f, paint);
    }
}
