/*
 * Stands in for com.budiyev.android.codescanner.CodeScanner (code-scanner, not served): shows the
 * back camera's preview in a CodeScannerView and decodes its frames with ZXing
 * (com.google.zxing:core) on a decoder thread. The first code found is handed to the decode
 * callback and frames are ignored until startPreview is called again. Written from the app's
 * callers: CodeScanner(Context, CodeScannerView), decodeCallback, startPreview, releaseResources.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation") // android.hardware.Camera runs on every API level the app supports
public class CodeScanner {

    private static final String TAG = "CodeScanner";

    private final Context context;
    private final CodeScannerView scannerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private volatile DecodeCallback decodeCallback;
    private volatile boolean scanning;
    private volatile boolean decoding;
    private Camera camera;
    private boolean previewRequested;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.context = context;
        this.scannerView = scannerView;
        scannerView.setSurfaceListener(ready -> {
            if (ready && previewRequested) startCameraPreview();
            else if (!ready) stopCameraPreview();
        });
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    /** Opens the camera if needed and scans until a code is found. */
    public void startPreview() {
        previewRequested = true;
        if (camera == null) camera = openBackCamera();
        if (camera != null && scannerView.isSurfaceReady()) startCameraPreview();
    }

    /** Stops scanning and frees the camera. */
    public void releaseResources() {
        previewRequested = false;
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera openBackCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Camera opened = Camera.open(id);
                    opened.setDisplayOrientation((info.orientation - displayDegrees() + 360) % 360);
                    return opened;
                }
            }
            return Camera.open();
        } catch (RuntimeException e) {
            // The library reports camera failures through its error callback; this stub has no
            // error callback, so it only logs the failure and leaves the scanner without a camera.
            Log.w(TAG, "camera unavailable", e);
            return null;
        }
    }

    private int displayDegrees() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    private void startCameraPreview() {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(scannerView.getPreviewHolder());
            camera.setPreviewCallback(this::onPreviewFrame);
            camera.startPreview();
            scanning = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    private void stopCameraPreview() {
        scanning = false;
        if (camera != null) camera.stopPreview();
    }

    private void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanning || decoding || data == null) return;
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        if (size == null || size.width * size.height > data.length) return;
        int width = size.width;
        int height = size.height;
        decoding = true;
        decoder.execute(() -> {
            try {
                Result result = decode(data, width, height);
                DecodeCallback callback = decodeCallback;
                if (result != null && scanning) {
                    scanning = false;
                    mainHandler.post(this::stopCameraPreview);
                    if (callback != null) callback.onDecoded(result);
                }
            } finally {
                decoding = false;
            }
        });
    }

    /** Decodes an NV21 frame; null when it holds no readable code. */
    private Result decode(byte[] data, int width, int height) {
        // This stub decodes the whole preview frame, whereas the library decodes only the part
        // under its viewfinder frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
