/*
 * A fixed-width, non-cancelable dialog telling the user a permission must be granted in Settings,
 * with buttons that call the listener's cancel or Accept and then close. The request code picks
 * which permission is named in the message; construction only stores values, and the views are
 * built in onCreate.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torviro.troopmessenger.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    TextView tvConfirm, tvConfirmText, tvNo;
    /**
     * Shown as-is only for request codes not listed in initviews; listed codes overwrite it.
     */
    String content = "";
    DialgActionsListener listener;
    Context context;
    int requestCode = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNo:
                // The listener is called before dismiss and must not be null.
                listener.cancel();
                dismiss();
                break;
            case R.id.tvConfirm:
                listener.Accept();
                dismiss();
                break;
        }
    }

    public PermissionDialog(Context context, String content, int requestCode, DialgActionsListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.confirmation_dailog);
        setCancelable(false);
        initviews();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets the width to three quarters of the screen width, so a 1080-pixel-wide screen gives
        // 810.
        params.width = (int) (getDeviceMetrics(context).widthPixels * 0.75);
    }

    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private void initviews() {
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirmText = findViewById(R.id.tvConfirmText);
        tvNo = findViewById(R.id.tvNo);
        tvConfirm.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        // Codes 122, 126, 124 and 123 take a localized string; 121, 125 and 127 use the same fixed
        // English text, with 127's carrying a trailing space.
        switch (requestCode){
            case 122:
                content = context.getString(R.string.Camera);
                break;
            case 126:
                content = context.getString(R.string.microphone);
                break;
            case 124:
                content = context.getString(R.string.Location);
                break;
            case 123:
                content = context.getString(R.string.storage);
                break;
            case 121:
                content = "Camera,Microphone and Phone";
                break;

            case 127:
                content = "Camera,Microphone and Phone ";
                break;
            case 125:
                content = "Camera,Microphone and Phone";
                break;

        }
        // The chosen label is inserted into fixed English text, so for an unlisted code the
        // constructor's content appears here.
        tvConfirmText.setText("TroopMessenger needs permission to acess "+content+" for performing this task. Please grant the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
    }

    public interface DialgActionsListener {
        void cancel();
        void Accept();
    }
}
