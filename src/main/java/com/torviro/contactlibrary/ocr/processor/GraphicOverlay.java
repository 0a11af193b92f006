package com.torviro.contactlibrary.ocr.processor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over the camera preview that shows the graphics of the current detections. The
 * graphics give positions in camera preview coordinates; setCameraInfo lets them scale those to
 * this view.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    private final List<T> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;

    /**
     * One item drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** True when the view point x, y lies on this graphic. */
        public abstract boolean contains(float x, float y);

        /** A preview x coordinate in view pixels. */
        public float translateX(float x) {
            return overlay.previewWidth == 0 ? x : x * overlay.getWidth() / overlay.previewWidth;
        }

        /** A preview y coordinate in view pixels. */
        public float translateY(float y) {
            return overlay.previewHeight == 0 ? y : y * overlay.getHeight() / overlay.previewHeight;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the camera preview frames, as the detector sees them. */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (graphics) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (graphics) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /** A copy of the graphics shown now. Detections arrive on another thread. */
    public List<T> getGraphics() {
        synchronized (graphics) {
            return new ArrayList<>(graphics);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (T graphic : getGraphics()) {
            graphic.draw(canvas);
        }
    }
}
