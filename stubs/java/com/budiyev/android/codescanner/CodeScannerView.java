/*
 * Stands in for com.budiyev.android.codescanner.CodeScannerView (code-scanner, not served): the
 * camera preview area of the QR scanner, a SurfaceView filling the view. CodeScanner shows the
 * camera preview on it once its surface exists.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    /** Told when the preview surface comes and goes. */
    interface SurfaceListener {
        void onSurfaceChanged(boolean ready);
    }

    private final SurfaceView previewView;
    private boolean surfaceReady;
    private SurfaceListener surfaceListener;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        previewView = new SurfaceView(context);
        // This stub's view is only a bare SurfaceView, and the attrs are passed on without any
        // styled attribute being read. The library's view also draws a viewfinder frame with a
        // mask and offers auto-focus and flash buttons.
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                setSurfaceReady(true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                setSurfaceReady(false);
            }
        });
    }

    SurfaceHolder getPreviewHolder() {
        return previewView.getHolder();
    }

    boolean isSurfaceReady() {
        return surfaceReady;
    }

    void setSurfaceListener(SurfaceListener listener) {
        surfaceListener = listener;
    }

    private void setSurfaceReady(boolean ready) {
        surfaceReady = ready;
        if (surfaceListener != null) surfaceListener.onSurfaceChanged(ready);
    }
}
