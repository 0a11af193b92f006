/*
 * Touch builds the strokes: a finger going down starts one with a fresh paint made from the
 * current colour and width, each move adds a straight segment to the newest stroke, and every
 * event redraws the view and passes the masked action to the listener. Starting a stroke empties
 * the undone list, so redo cannot bring back strokes from before it. onDraw and getBitmap share
 * one drawing loop, so a saved bitmap matches the screen.
 */
package com.torviro.troopmessenger.CustomView.imageEditing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torviro.troopmessenger.listner.DrawTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer the finger draws strokes on, each in the colour and width set when it
 * began. Strokes can be undone and redone; getBitmap renders them for saving onto an image.
 */
public class CanvasDrawView extends View {

    /**
     * Each stroke keeps its own Paint, so changing the colour or width later leaves strokes
     * already drawn as they were.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Drawn strokes, oldest first; they are painted in this order, so later strokes cover earlier
     * ones where they cross.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes with the most recently undone last, so each redo takes from the end and
     * restores strokes in reverse order of undoing.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private int paintColor = Color.RED;
    private float strokeWidth = 10f;
    private DrawTouchListener drawTouchListener;

    public CanvasDrawView(Context context) {
        super(context);
    }

    public CanvasDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setDrawTouchListener(DrawTouchListener listener) {
        drawTouchListener = listener;
    }

    /** The number of strokes drawn and not undone. */
    public int getSize() {
        return strokes.size();
    }

    /** Takes back the last stroke; returns the strokes left. */
    public int undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
        return strokes.size();
    }

    /** Puts back the last undone stroke; returns the strokes drawn. */
    public int redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
        return strokes.size();
    }

    /** The strokes on a transparent bitmap of the view's size. */
    public Bitmap getBitmap() {
        // Math.max(1, …) keeps the bitmap at least 1×1, since createBitmap rejects a zero side,
        // for example before layout; pixels outside the strokes stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke s : strokes) canvas.drawPath(s.path, s.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture go to the views beneath, so no stroke starts and the
        // listener is not told.
        if (!isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(paintColor);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                Stroke stroke = new Stroke(paint);
                stroke.path.moveTo(x, y);
                strokes.add(stroke);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // The check covers a move that arrives when there is no stroke to extend.
                if (!strokes.isEmpty()) strokes.get(strokes.size() - 1).path.lineTo(x, y);
                break;
            default:
                break;
        }
        invalidate();
        if (drawTouchListener != null) drawTouchListener.onTouch(event.getActionMasked());
        // Claiming the gesture on the down event is what makes the following move events arrive
        // here.
        return true;
    }
}
