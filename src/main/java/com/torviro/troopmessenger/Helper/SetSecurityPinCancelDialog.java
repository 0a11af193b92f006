/*
 * A dialog that asks for a PIN and reports the result to its activity through a Handler. If the
 * user confirms with non-empty text, it closes and sends message 1 carrying the PIN as a String.
 * If the user taps cancel, or the dialog is cancelled by the system (back press or outside touch),
 * it closes and sends empty message 3. onCreate attaches both buttons and the cancel listener to
 * this instance, sizes the window and asks for the soft keyboard.
 */
package com.torviro.troopmessenger.Helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.socket.AppSocket;

public class SetSecurityPinCancelDialog extends Dialog implements View.OnClickListener,DialogInterface.OnCancelListener {

    /**
     * Context passed to the constructor; onCreate uses it to read the screen size.
     */
    Context context;
    Button confirm,cancel;
    EditText pin;
    /**
     * Receives message 1 (PIN) or 3 (cancelled); the cancel paths skip sending when it is null.
     */
    Handler activityHandler;
    public SetSecurityPinCancelDialog(Context context, Handler activityHandler) {
        super(context,R.style.setPinDialogStyle);
        this.context=context;
        this.activityHandler = activityHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_securitypin_cancelled);
        pin=(EditText) findViewById(R.id.pin);
        confirm=(Button) findViewById(R.id.confirm);
        cancel=(Button) findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Sets the window to 90% of the screen width, truncated to int; on a 1080 px wide screen,
        // 1080 * 0.9 = 972 px.
        getWindow().getAttributes().width=(int)(getDeviceMetrics(context).widthPixels * 0.9);

        pin.requestFocus();
        // The keyboard is forced visible only when the field can take focus.
        if ((pin != null) && (pin.isFocusable())) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        setOnCancelListener(this);
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the WINDOW_SERVICE, so widthPixels
     * is the full display width in pixels.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // An empty PIN shows a toast and leaves the dialog open; no message reaches the
                // handler.
                if(pin.getText().toString().length() == 0) {
                    ToastUtil.getInstance().showToast(getContext(), AppSocket.context.getString(R.string.Please_enter_your_PIN));
                } else {
                    Helper.getInstance().closeKeyBoard(getContext(), v);
                    dismiss();
                    // The PIN text is read into an immutable String before the field is cleared,
                    // so clearing on the next line does not change the value sent.
                    activityHandler.obtainMessage(1,pin.getText().toString()).sendToTarget();
                    pin.setText("");
                }
                break;

            case R.id.cancel:
                Helper.getInstance().closeKeyBoard(getContext(), v);
                dismiss();
                if(activityHandler !=  null) {
                    // Message 3 is also sent by onCancel, so the cancel button and a system cancel
                    // look the same to the handler.
                    activityHandler.sendEmptyMessage(3);
                }

                break;

            default:

                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled rather than dismissed through a button.
        dismiss();
        if(activityHandler !=  null) {
            activityHandler.sendEmptyMessage(3);
        }
    }

}
