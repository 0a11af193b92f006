/*
 * Shows a two-button dialog at 90% of screen width and reports the choice to the owning handler as
 * an empty message: confirm sends 6, cancel sends 7, and a dismiss not caused by a button also
 * sends 7. Each button sets isconfirmed before calling dismiss, so dismiss skips its own message
 * and only the button's message goes out.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.torviro.troopmessenger.R;

public class SetFingerPrintAcknowledgementDialog extends Dialog implements
        View.OnClickListener {
	Button pinCancel, pinConfirm;
	Context context;
	Handler activityHandler;
	/**
	 * Once set by a button, this stays true, so any later dismiss sends nothing.
	 */
	boolean isconfirmed=false;

	public SetFingerPrintAcknowledgementDialog(Context context, Handler handler) {
		super(context, R.style.setPinDialogStyle);
		this.context = context;
		activityHandler = handler ;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_layout_finger_print_acknowledgmennt);
		pinCancel = (Button) findViewById(R.id.pinCancel);
		pinConfirm = (Button) findViewById(R.id.pinConfirm);

		// For example, a 1080-pixel-wide display gives 972 pixels.
		getWindow().getAttributes().width = (int) (getDeviceMetrics(context).widthPixels*.9);

		pinCancel.setOnClickListener(this);
		pinConfirm.setOnClickListener(this);

	}

	public static DisplayMetrics getDeviceMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(!isconfirmed){ 
			activityHandler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pinCancel: {
				isconfirmed=true;
				dismiss();
				activityHandler.sendEmptyMessage(7);
				break;
			}
			case R.id.pinConfirm: {
				isconfirmed=true;
				dismiss();
				activityHandler.sendEmptyMessage(6);
				break;
			}
		}
	}

}
