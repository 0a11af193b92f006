package com.torviro.troopmessenger.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torviro.troopmessenger.CustomView.ImageViewTouchBase;

/**
 * The crop screen's view: the image fitted to the view with the app's crop frame over it. It
 * rotates the image, sets the frame's ratio and cuts the framed part out at full resolution.
 */
public class CropImageView extends FrameLayout {

    /** Ratio value for a frame of any shape. */
    public static final float FREE = -1f;
    /** Ratio value for a frame of the image's own shape. */
    public static final float FIT_IMAGE = 0f;

    private final ImageViewTouchBase image;
    private final Frame frame;
    private Bitmap bitmap;
    private float ratio = FREE;
    private boolean cropCircle;

    /** The CustomView frame, with its oval switch reachable from here. */
    private static class Frame extends com.torviro.troopmessenger.CustomView.CropImageView {
        Frame(Context context) {
            super(context);
        }

        void setOval(boolean value) {
            oval = value;
            invalidate();
        }
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageViewTouchBase(context);
        frame = new Frame(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
        post(this::resetFrame);
    }

    /** Width over height, or FREE, or FIT_IMAGE. Turns the circle off. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        setCircle(false, false);
    }

    /** A square frame drawn as a circle; cropCircle also makes the corners of the result clear. */
    public void setCircle(boolean show, boolean cropCircle) {
        if (show) ratio = 1f;
        this.cropCircle = show && cropCircle;
        frame.setOval(show);
        resetFrame();
    }

    public void rotate(float degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::resetFrame);
    }

    private void resetFrame() {
        if (bitmap == null) return;
        float r = ratio == FIT_IMAGE ? (float) bitmap.getWidth() / bitmap.getHeight() : ratio;
        frame.setRatioCropRect(image.getBitmapRect(), r);
    }

    /** The framed part of the image in the image's own pixels, or null without an image. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        Matrix inverse = new Matrix();
        image.getImageViewMatrix().invert(inverse);
        RectF r = frame.getCropRect();
        inverse.mapRect(r);
        int left = Math.max(0, Math.round(r.left)), top = Math.max(0, Math.round(r.top));
        int w = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int h = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        if (w <= 0 || h <= 0) return null;
        Bitmap out = Bitmap.createBitmap(bitmap, left, top, w, h);
        if (!cropCircle) return out;
        Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, w, h), paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(out, 0, 0, paint);
        return round;
    }
}
