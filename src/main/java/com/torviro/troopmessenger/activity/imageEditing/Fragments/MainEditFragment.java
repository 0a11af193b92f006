/*
 * Shows one scanned page bitmap in an ImageViewTouch inside a ZoomLayout, with an overlay
 * FrameLayout (text_layout) stacked on it that holds DrawView paint layers and TextView stickers,
 * newest last. The host activity drives each page. setPaintSetUp() adds a drawing layer sized to
 * the displayed bitmap, changeColor and changeStroke restyle the layers, setStikerTextView adds
 * text, and undoPaint peels back the newest child. The static colorCode and stroke are shared by
 * every instance, so new layers on any page pick up the last values written there. onCreateView
 * must run before the other methods, since they use views found in init, and the host must
 * implement the listener interfaces it is cast to.
 */
package com.torviro.troopmessenger.activity.imageEditing.Fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.CustomView.DrawView;
import com.torviro.troopmessenger.CustomView.ScanObj;
import com.torviro.troopmessenger.CustomView.ZoomLayout;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ImageViewTouch;
import com.torviro.troopmessenger.activity.group.model.CustomViews.ImageViewTouchBase;
import com.torviro.troopmessenger.listner.CropListener;
import com.torviro.troopmessenger.listner.DrawTouchListener;
import com.torviro.troopmessenger.listner.MultiTouchListener;
import com.torviro.troopmessenger.listner.OnPhotoEditorListener;
import com.torviro.troopmessenger.listner.ZoomOnDoubleTapListener;

import ja.burhanrashid52.photoeditor.ViewType;

public class MainEditFragment extends Fragment {

    public ImageViewTouch image_touch;
    public View main_lay;
    public FrameLayout rootView;
    Bitmap scanBitmap;

    /**
     * applyChange makes onCreateView build a fresh layout instead of reusing main_lay;
     * isPaintEnabled is only stored and read through its setter and getter.
     */
    public boolean isPaintEnabled, applyCrop, applyChange;
    public FrameLayout text_layout;
    public DrawView drawCanvas;
    CropListener cropListener;
    TextView countTxt;
    RectF cropRect;
    int rotataion = 0;
    /**
     * Static, so every page shares it; it goes through Color.parseColor, which accepts values such
     * as "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
     */
    public static String colorCode = "#e86b4e";

    /**
     * Shared stroke width handed to setPaintStrokeWidth on each DrawView layer.
     */
    public static int stroke = 25;

    /**
     * Keeps the bitmap returned by getBitmap; onCreateView shows it and applyFilterBitmap replaces
     * it.
     */
    public MainEditFragment(ScanObj scanObj) {
        scanBitmap = scanObj.getBitmap();
    }

    // Used when the system restores the fragment; the host builds new pages with their bitmaps
    // from its intent, so this instance is no longer a page and keeps no bitmap.
    public MainEditFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the pager asks for the view again, the cached layout is returned with its overlay
        // children intact, so paint and text survive; setting applyChange forces a rebuild, which
        // drops them.
        if (main_lay != null && !applyChange) {
            return main_lay;
        }
        main_lay = inflater.inflate(R.layout.fragment_main_edit, container, false);
        int pos = getArguments().getInt("position");

        init();
        // The host activity must implement CropListener, or this cast throws ClassCastException.
        cropListener = (CropListener) getActivity();
        // Pinch scaling on the image itself is off; zooming is left to the surrounding ZoomLayout,
        // toggled by allowZoom.
        image_touch.setScaleEnabled(false);
        image_touch.setImageBitmap(scanBitmap);
        image_touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        return main_lay;
    }

    void init() {
        image_touch = main_lay.findViewById(R.id.image_touch);
        rootView = main_lay.findViewById(R.id.rootView);
        text_layout = main_lay.findViewById(R.id.text_layout);
        zoomLayout = main_lay.findViewById(R.id.zoomLayout);
        zoomLayout.addOnDoubleTapListener(new ZoomOnDoubleTapListener(true));
    }

    ZoomLayout zoomLayout;

    public void allowZoom(boolean allowZoom) {
        zoomLayout.setAllowZoom(allowZoom);
    }

    public float getImageScale() {
        return image_touch.getScale();
    }

    public Bitmap getScanBitmap() {
        return scanBitmap;
    }

    /**
     * Replaces the page bitmap, so later getScanBitmap calls return the filtered one.
     * FIT_TO_SCREEN is applied again so a bitmap of a different size still fits.
     */
    public void applyFilterBitmap(Bitmap finalBitmap) {
        scanBitmap = finalBitmap;
        image_touch.setImageBitmap(scanBitmap);
        image_touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Enables or disables every DrawView layer and resets each one to the shared colorCode;
     * TextView stickers are left untouched.
     */
    public void setPaintSetUp(boolean enabled) {
        int textLayoutCount = text_layout.getChildCount();
        for (int i = 0; i < textLayoutCount; i++) {
            View child = text_layout.getChildAt(i);
            if (child instanceof DrawView) {
                DrawView drawView = (DrawView) child;
                drawView.setEnabled(enabled);
                drawView.setPaintColor(Color.parseColor(colorCode));
            }
        }
    }

    /**
     * The parameter hides the static field, which is not changed here, so layers added later still
     * use the static value. Every DrawView is recoloured, but a TextView only when it is the last
     * child. For example, with [DrawView, TextView A, TextView B], the DrawView and B change
     * colour and A keeps its colour.
     */
    public void changeColor(String colorCode) {
        int textLayoutCount = text_layout.getChildCount();
        int finalColor = Color.parseColor(colorCode);

        for (int i = 0; i < textLayoutCount; i++) {
            View child = text_layout.getChildAt(i);
            if (child instanceof DrawView) {
                ((DrawView) child).setPaintColor(finalColor);
            }
            if (i == textLayoutCount - 1 && child instanceof TextView) {
                ((TextView) child).setTextColor(finalColor);
            }
        }

    }

    /**
     * Reads the static stroke, so a caller sets that field before calling.
     */
    public void changeStroke() {
        int textLayoutCount = text_layout.getChildCount();
        for (int i = 0; i < textLayoutCount; i++) {
            View child = text_layout.getChildAt(i);
            if (child instanceof DrawView) {
                ((DrawView) child).setPaintStrokeWidth(stroke);
            }
        }
    }

    /**
     * The work is posted so it runs after layout, when getBitmapRect reflects the fit-to-screen
     * display. If the top child is already a DrawView, no new layer is added. On an empty overlay,
     * getChildAt(-1) returns null and a layer is created. The layer and text_layout are both sized
     * to the displayed bitmap and centred, so strokes line up with the image.
     */
    public void setPaintSetUp() {
        image_touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        image_touch.post(new Runnable() {
            @Override
            public void run() {
                int textLayoutCount = text_layout.getChildCount();
                View view = text_layout.getChildAt(textLayoutCount - 1);
                if (view instanceof DrawView) {
                    return;
                }
                DrawView canvasDrawView = new DrawView(getActivity());
                canvasDrawView.setPaintColor(Color.parseColor(colorCode));
                canvasDrawView.setPaintStrokeWidth(stroke);
                RectF rectF = image_touch.getBitmapRect();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rectF.width(), (int) rectF.height(), Gravity.CENTER);
                canvasDrawView.setLayoutParams(params);
                text_layout.setLayoutParams(params);
                text_layout.addView(canvasDrawView);
                canvasDrawView.setDrawTouchListener((DrawTouchListener) getActivity());
            }
        });
    }

    /**
     * Undoes the newest overlay element. A top DrawView with no strokes is removed and the call
     * recurses into the child beneath it. Otherwise one stroke is undone, and the layer is dropped
     * once it reaches zero. A top TextView is removed whole. For example, [DrawView with 2
     * strokes, TextView] takes three calls: remove the text, undo to 1 stroke, then undo to 0 and
     * remove the layer.
     */
    public void undoPaint() {
        int textLayoutCount = text_layout.getChildCount();
        if (textLayoutCount > 0) {
            View view = text_layout.getChildAt(textLayoutCount - 1);
            if (view instanceof DrawView) {
                DrawView canvasDrawView = ((DrawView) view);
                int count = canvasDrawView.getSize();
                if (count == 0) {
                    text_layout.removeView(view);
                    undoPaint();
                } else {
                    count = canvasDrawView.undo();
                    if (count == 0) {
                        text_layout.removeView(view);
                    }
                }
            } else if (view instanceof TextView) {
                text_layout.removeView(view);
            }
        }

    }

    public boolean getPaintEnabled() {
        return isPaintEnabled;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.isPaintEnabled = paintEnabled;
    }


    /**
     * Any overlay child counts, including an empty DrawView layer; before the view exists
     * text_layout is null and the result is false.
     */
    public boolean isImageModified() {
        return text_layout != null && text_layout.getChildCount() > 0;
    }

    /**
     * Posted for the same layout reason as setPaintSetUp. The overlay is resized to the displayed
     * bitmap, and the sticker is centred inside it at 16 dp converted to pixels, tagged
     * ViewType.TEXT and dragged through a MultiTouchListener. The host must implement
     * OnGestureControl.
     */
    public void setStikerTextView(String text) {
        image_touch.post(new Runnable() {
            @Override
            public void run() {
                RectF imageViewRect = image_touch.getBitmapRect();
                FrameLayout.LayoutParams parentParam = new FrameLayout.LayoutParams((int) imageViewRect.width(), (int) imageViewRect.height());

                parentParam.gravity = Gravity.CENTER;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                text_layout.setLayoutParams(parentParam);
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(params);
                textView.setTextColor(Color.parseColor(colorCode));
                MultiTouchListener multiTouchListener = getMultiTouchListener(textView);
                multiTouchListener.setOnGestureControl((MultiTouchListener.OnGestureControl) getActivity());

                textView.setOnTouchListener(multiTouchListener);
                textView.setText(text);
                textView.setTag(ViewType.TEXT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScanUtils.dp2px(getActivity(), 16f));
                text_layout.addView(textView);
            }
        });
    }

    /**
     * The listener receives image_touch and the sticker itself. The host activity must implement
     * OnPhotoEditorListener for the cast to succeed.
     */
    private MultiTouchListener getMultiTouchListener(TextView textView) {
        MultiTouchListener multiTouchListener = new MultiTouchListener(
                null, null, image_touch,
                true, textView, (OnPhotoEditorListener) getActivity());

        return multiTouchListener;
    }

}
