package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a message as a Toast or as a Snackbar under a view. Callers include services and
 * background threads, so the message is posted to the main thread.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, String message) {
        if (context == null || message == null) return;
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }

    public void showSnackBar(View view, String message) {
        if (view == null || message == null) return;
        mainHandler.post(() -> Snackbar.make(view, message, Snackbar.LENGTH_LONG).show());
    }
}
