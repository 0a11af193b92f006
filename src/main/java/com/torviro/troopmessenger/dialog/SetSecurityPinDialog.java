/*
 * Asks the user to type a PIN twice and passes it to the host through a Handler. onCreate binds
 * the two fields and the buttons, widens the window and shows the keyboard. setPin checks the
 * input in a fixed order and posts message 1 with the PIN text once every check passes. The cancel
 * button and a back-press cancel both dismiss the dialog and post message 2.
 */
package com.torviro.troopmessenger.dialog;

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

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.socket.AppSocket;

public class SetSecurityPinDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    EditText pin;
    EditText confirmPin;
    Button pinCancel;
    Button pinConfirm;
    Context context;
    Handler activityHandler;


    public SetSecurityPinDialog(Context context, Handler activityHandler) {
        // The style comes from R.style.setPinDialogStyle. The context is kept for measuring the
        // screen in onCreate.
        super(context, R.style.setPinDialogStyle);
        this.context = context;
        this.activityHandler = activityHandler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_security_pin);
        pin = findViewById(R.id.pin);
        confirmPin = findViewById(R.id.confirmPin);
        pinCancel = findViewById(R.id.pinCancel);
        pinConfirm = findViewById(R.id.pinConfirm);
        pinCancel.setOnClickListener(this);
        pinConfirm.setOnClickListener(this);
        // Sets the window to 90% of the display width, for example 1080 pixels giving 972.
        getWindow().getAttributes().width = (int) ((getDeviceMetrics(context).widthPixels) * 0.90);
        pin.requestFocus();
        // Forces the soft keyboard open while the first field has focus.
        if (pin != null) {
            if (pin.isFocusable()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        // Moving to the confirm field keeps the keyboard shown.
        confirmPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        setOnCancelListener(this);
    }


    /**
     * Reads the metrics of the default display through the window service of the given context.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pinCancel:
                Helper.getInstance().closeKeyBoard(getContext(),view);
                dismiss();
                // Dismisses before posting, so the host gets message 2 after the dialog is closed.
                activityHandler.sendEmptyMessage(2);
                break;
            case R.id.pinConfirm:
                setPin();
                break;
        }
    }

    public void setPin() {
        try {
            // Checks run in this order and stop at the first failure, each focusing the field to
            // fix: first PIN empty, then PIN shorter than 4, then confirm field empty, then PIN
            // not numeric, then the two fields differing. For example, "12a4" passes the length
            // check but fails the numeric one.
            if (pin.getText().toString().length() == 0) {
                ToastUtil.getInstance().showToast(getContext(), AppSocket.context.getString(R.string.Please_enter_your_PIN));
                pin.requestFocus();
            } else if (pin.getText().toString().length() < 4) {
                ToastUtil.getInstance().showToast(getContext(), AppSocket.context.getString(R.string.PIN_must_be_4_characters_long));
                pin.requestFocus();
            } else if (confirmPin.getText().toString().length() == 0) {
                ToastUtil.getInstance().showToast(getContext(), AppSocket.context.getString(R.string.Please_confirm_your_PIN));
                confirmPin.requestFocus();
            } else if (!Helper.isNumeric(pin.getText().toString())) {
                ToastUtil.getInstance().showToast(getContext(), AppSocket.context.getString(R.string.Pin_should_be_numeric));
                pin.requestFocus();
            }else if (!(pin.getText().toString().equals(confirmPin.getText().toString()))) {
                ToastUtil.getInstance().showToast(getContext(), AppSocket.context.getString(R.string.PIN_doesnt_match));
                confirmPin.requestFocus();
            } else if (pin.getText().toString().equals(confirmPin.getText().toString())) {
                Helper.getInstance().closeKeyBoard(getContext(), confirmPin);
                // Message 1 carries the PIN as its obj string. The dialog is dismissed only on
                // this path.
                activityHandler.obtainMessage(1, pin.getText().toString()).sendToTarget();
                dismiss();

            }
        }catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * Runs on a back press. Like the cancel button, it posts message 2 so the host sees one
     * outcome for both.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        activityHandler.sendEmptyMessage(2);
    }
}
