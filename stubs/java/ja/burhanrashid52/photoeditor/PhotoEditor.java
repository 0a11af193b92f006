/*
 * Stands in for ja.burhanrashid52.photoeditor.PhotoEditor (PhotoEditor 1.x/2.x API; the served
 * 3.0.2 differs: see OnPhotoEditorListener): edits the photo in a PhotoEditorView. It lays text
 * and emoji views over the photo (dragged with a finger, scaled with two when pinch scaling is on,
 * a tap on a text asks the listener to edit it), applies PhotoFilters to the photo, and saves the
 * whole as a PNG. Written from the app's callers: Builder(context, view).setPinchTextScalable().build(),
 * setOnPhotoEditorListener, addText, editText, addEmoji, setFilterEffect, saveAsFile.
 */
package ja.burhanrashid52.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditor {

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;
        private boolean pinchTextScalable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            this.pinchTextScalable = pinchTextScalable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    private final Context context;
    private final PhotoEditorView parentView;
    private final boolean pinchTextScalable;
    private final List<View> addedViews = new ArrayList<>();
    private OnPhotoEditorListener listener;
    /** The photo before any filter, and the filtered copy last shown. */
    private Bitmap original;
    private Bitmap filtered;

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        pinchTextScalable = builder.pinchTextScalable;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    public void addText(String text, TextStyleBuilder styleBuilder) {
        TextView textView = newOverlay(ViewType.TEXT, text, 30);
        if (styleBuilder != null) styleBuilder.applyStyle(textView);
        addOverlay(textView, ViewType.TEXT);
    }

    /** Changes a text view added by addText (the rootView given to onEditTextChangeListener). */
    public void editText(View view, String text, TextStyleBuilder styleBuilder) {
        if (!(view instanceof TextView) || !addedViews.contains(view)) return;
        TextView textView = (TextView) view;
        textView.setText(text);
        if (styleBuilder != null) styleBuilder.applyStyle(textView);
    }

    public void addEmoji(String emoji) {
        addOverlay(newOverlay(ViewType.EMOJI, emoji, 56), ViewType.EMOJI);
    }

    /** Shows the photo through the filter; filters don't stack, each starts from the photo. */
    public void setFilterEffect(PhotoFilter filter) {
        Bitmap shown = currentBitmap();
        if (shown == null) return;
        if (original == null || shown != filtered) original = shown;
        filtered = ImageFilters.apply(original, filter);
        parentView.getSource().setImageBitmap(filtered);
    }

    /** Writes the photo with its text and emoji as a PNG at imagePath and reports on the listener. */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            Bitmap bitmap = render(saveSettings.isTransparencyEnabled());
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG encoding failed");
        } catch (IOException | RuntimeException e) {
            onSaveListener.onFailure(e);
            return;
        }
        if (saveSettings.isClearViewsEnabled()) clearAllViews();
        onSaveListener.onSuccess(imagePath);
    }

    private Bitmap currentBitmap() {
        Drawable drawable = parentView.getSource().getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The view as shown; before it is laid out, the photo alone. */
    private Bitmap render(boolean transparent) {
        int w = parentView.getWidth();
        int h = parentView.getHeight();
        Bitmap photo = currentBitmap();
        if ((w == 0 || h == 0) && photo == null) throw new IllegalStateException("nothing to save");
        Bitmap out = Bitmap.createBitmap(w > 0 && h > 0 ? w : photo.getWidth(), w > 0 && h > 0 ? h : photo.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (!transparent) canvas.drawColor(Color.WHITE);
        if (w > 0 && h > 0) parentView.draw(canvas);
        else canvas.drawBitmap(photo, 0, 0, null);
        return out;
    }

    private void clearAllViews() {
        for (View view : new ArrayList<>(addedViews)) {
            parentView.removeView(view);
            addedViews.remove(view);
            if (listener != null) listener.onRemoveViewListener((ViewType) view.getTag(), addedViews.size());
        }
    }

    /**
     * Each overlay is a bare TextView with no border or close button, unlike the library's framed
     * text and emoji views.
     */
    private TextView newOverlay(ViewType type, String text, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setTextColor(Color.WHITE);
        textView.setTag(type);
        return textView;
    }

    private void addOverlay(TextView view, ViewType type) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(view, params);
        addedViews.add(view);
        view.setOnTouchListener(new OverlayTouch(view, type));
        if (listener != null) listener.onAddViewListener(type, addedViews.size());
    }

    /** Drag to move, pinch to scale (when on), tap a text to edit it. */
    private class OverlayTouch implements View.OnTouchListener {
        private final TextView view;
        private final ViewType type;
        private final GestureDetector taps;
        private final ScaleGestureDetector pinch;
        private float lastX;
        private float lastY;

        OverlayTouch(TextView view, ViewType type) {
            this.view = view;
            this.type = type;
            taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (type == ViewType.TEXT && listener != null) {
                        listener.onEditTextChangeListener(view, view.getText().toString(), view.getCurrentTextColor());
                    }
                    return true;
                }
            });
            pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(0.3f, Math.min(6f, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            taps.onTouchEvent(event);
            if (pinchTextScalable) pinch.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (listener != null) listener.onStartViewChangeListener(type);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1 && !pinch.isInProgress()) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) listener.onStopViewChangeListener(type);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
