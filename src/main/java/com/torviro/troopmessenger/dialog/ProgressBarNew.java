/*
 * A loading dialog like ProgressBar but with the loading text hidden and no full-screen layout
 * call, so the window keeps its default size. It is cancelable only when built with isCancel true.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviro.troopmessenger.R;

public class ProgressBarNew extends Dialog {

    /**
     * False unless set by the two-argument constructor.
     */
    boolean isCancel;

    public ProgressBarNew(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    public ProgressBarNew(@NonNull Context context, boolean isCancel) {
        super(context, R.style.common_dialog);
        this.isCancel = isCancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress);
        TextView loading_text = findViewById(R.id.loading_text);
        // Hides the loading_text view from the shared layout, leaving the rest of the layout
        // visible.
        loading_text.setVisibility(View.GONE);
        setCancelable(isCancel);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // As in ProgressBar, back dismisses even when isCancel is false, because this
                // listener handles the key first.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;  // consume every key event
            }
        });
    }
}
