/*
 * The integer position runs from 0 to maxPosition, and one fraction, position / maxPosition,
 * drives both getColor's interpolation between neighbouring seeds and the thumb's x along the bar,
 * so the thumb's fill matches the gradient beneath it. Touch maps the finger's x back to a
 * position, clamps it and tells the listener only when the position changes. The bar is inset by
 * half a thumb at each end so the thumb circle stays inside the view at both extremes. Disabling
 * the view paints the bar in disabledColor and ignores touch.
 */
package com.torviro.troopmessenger.CustomView.imageEditing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour slider: a bar shaded through the seed colours, with a round thumb at the
 * chosen position (0..maxPosition). The colour under the thumb is reported to the listener.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * This class passes 255 as alphaBarPosition on every call.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * Always at least two colours, because getColor reads seeds[i + 1] and LinearGradient needs
     * two or more.
     */
    private int[] seeds = {Color.BLACK, Color.WHITE};
    private int maxPosition = 100;
    private int position;
    private int disabledColor = Color.GRAY;
    private float thumbHeight;
    private final float barHeight;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are kept in pixels; for example a 20 dp thumb at density 2 is 40 px.
        float density = getResources().getDisplayMetrics().density;
        barHeight = 6 * density;
        thumbHeight = 20 * density;
    }

    /** Takes the seed colours from an array resource of colour values. */
    public void setColorSeeds(int arrayResId) {
        TypedArray a = getResources().obtainTypedArray(arrayResId);
        int[] colors = new int[a.length()];
        for (int i = 0; i < colors.length; i++) colors[i] = a.getColor(i, Color.BLACK);
        a.recycle();
        // An empty array keeps the previous seeds; a single colour is doubled so the bar is solid
        // and interpolation still has two ends.
        if (colors.length > 1) seeds = colors;
        else if (colors.length == 1) seeds = new int[]{colors[0], colors[0]};
        invalidate();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    public void setMaxPosition(int max) {
        // At least 1 so the divisions by maxPosition in getColor, onDraw and onTouchEvent never
        // divide by zero; a position past the new end is pulled back to it.
        maxPosition = Math.max(1, max);
        position = Math.min(position, maxPosition);
        invalidate();
    }

    public void setDisabledColor(int color) {
        disabledColor = color;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the thumb, or the disabled colour while the bar is disabled. */
    public int getColor() {
        if (!isEnabled()) return disabledColor;
        // Example with three seeds and maxPosition 100: position 75 gives f = 0.75 × 2 = 1.5, so i
        // = 1 and t = 0.5, halfway between seeds[1] and seeds[2]; position 100 gives f = 2, and
        // the min caps i at 1 with t = 1, the last seed exactly.
        float f = (float) position / maxPosition * (seeds.length - 1);
        int i = Math.min((int) f, seeds.length - 2);
        float t = f - i;
        int a = seeds[i], b = seeds[i + 1];
        // Color.rgb sets full alpha, so any alpha in the seeds is dropped.
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t),
                mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for the whole thumb plus vertical padding; width takes what the parent
        // offers.
        int h = (int) (thumbHeight + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barWidth() {
        // Math.max(1, …) keeps the width positive before layout or in a very narrow view, so the
        // touch mapping never divides by zero.
        return Math.max(1, getWidth() - getPaddingRight() - thumbHeight / 2 - barLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, left = barLeft(), right = left + barWidth();
        if (isEnabled()) {
            // Rebuilt on each draw so it follows the current bounds and seeds; the colours sit
            // evenly spaced, matching getColor's even spacing.
            barPaint.setShader(new LinearGradient(left, 0, right, 0, seeds, null, Shader.TileMode.CLAMP));
        } else {
            barPaint.setShader(null);
            barPaint.setColor(disabledColor);
        }
        canvas.drawRoundRect(left, cy - barHeight / 2, right, cy + barHeight / 2, barHeight / 2, barHeight / 2, barPaint);
        float x = left + barWidth() * position / maxPosition;
        thumbPaint.setColor(Color.WHITE);
        // A white disc first, then the chosen colour 2 dp smaller on top, which leaves a 2 dp
        // white ring.
        canvas.drawCircle(x, cy, thumbHeight / 2, thumbPaint);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, cy, thumbHeight / 2 - 2 * getResources().getDisplayMetrics().density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // Inverse of the thumb placement: with bar left 20, width 200 and maxPosition 100, a
        // finger at x 120 gives 100 / 200 × 100 = 50; touches beyond either end clamp to 0 or
        // maxPosition.
        int p = Math.round((event.getX() - barLeft()) / barWidth() * maxPosition);
        p = Math.max(0, Math.min(maxPosition, p));
        if (p != position) {
            position = p;
            invalidate();
            if (listener != null) listener.onColorChangeListener(position, 255, getColor());
        }
        // On the first touch the parent is asked not to intercept, so a scrolling parent does not
        // take over a horizontal drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
