/*
 * Draws one OCR text block on the overlay, writing each of its components at the bottom-left of
 * that component's bounding box, and answers hit tests against the block's box. Its paints are
 * static and shared by every instance.
 */
package com.torviro.contactlibrary.ocr.processor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.List;

public class OcrGraphic extends GraphicOverlay.Graphic implements Comparable<OcrGraphic>{

    private static final int TEXT_COLOR = Color.WHITE;
    private static Paint sRectPaint;
    private static Paint sTextPaint;
    private final TextBlock mText;

    private int mId;

    public OcrGraphic(GraphicOverlay overlay, TextBlock text) {
        super(overlay);
        mText = text;

        // The null checks make only the first instance build each shared paint; later instances
        // reuse it.
        if (sRectPaint == null) {
            sRectPaint = new Paint();
            sRectPaint.setColor(TEXT_COLOR);
            sRectPaint.setStyle(Paint.Style.STROKE);
            sRectPaint.setStrokeWidth(4.0f);
        }

        if (sTextPaint == null) {
            sTextPaint = new Paint();
            sTextPaint.setColor(TEXT_COLOR);
            sTextPaint.setTextSize(40.0f);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public TextBlock getTextBlock() {
        return mText;
    }

    Face face;

    @Override
    public boolean contains(float x, float y) {
        // A graphic without a block is never hit.
        if (mText == null) {
            return false;
        }
        // The block's box is mapped with translateX and translateY, the same mapping draw uses,
        // before testing; the strict comparisons put a point on the edge outside.
        RectF rect = new RectF(mText.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        return (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y);
    }

    @Override
    public void draw(Canvas canvas) {
        TextBlock text = mText;
        if (text == null) {
            return;
        }
        // Draws each text component at the bottom-left of its bounding box.
        List<? extends Text> components = text.getComponents();
        for (Text comp : components) {
            float left = translateX(comp.getBoundingBox().left);
            float bottom = translateY(comp.getBoundingBox().bottom);
            canvas.drawText(comp.getValue(), left, bottom, sTextPaint);
        }
    }

    @Override
    public int compareTo(OcrGraphic ocrGraphic) {
        // Orders graphics by the bottom edge of their blocks, smallest first, and blocks with
        // equal bottoms compare as equal; both graphics must hold a non-null block.
        return mText.getBoundingBox().bottom - ocrGraphic.mText.getBoundingBox().bottom;
    }
}
