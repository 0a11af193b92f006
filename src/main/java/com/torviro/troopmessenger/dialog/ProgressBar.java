/*
 * A full-screen loading dialog using the custom progress layout, cancelable only when built with
 * isCancel true.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torviro.troopmessenger.R;

public class ProgressBar extends Dialog {

    /**
     * Stays false when the one-argument constructor is used.
     */
    boolean isCancel;

    public ProgressBar(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    public ProgressBar(@NonNull Context context, boolean isCancel) {
        super(context, R.style.common_dialog);
        this.isCancel = isCancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.custom_progress);
        setCancelable(isCancel);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back always dismisses, even when the dialog was made non-cancelable, because
                // this listener handles the key first.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;  // consume every key event
            }
        });
    }
}
