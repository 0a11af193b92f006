/*
 * Asks for a PIN in a full-height bottom sheet that back presses and outside touches cannot close,
 * and hands the entered PIN to the activity through a Handler. While it is up,
 * Helper.isLockFragmentOpened is true; dismissal, view destruction and fragment destruction each
 * set it back to false. setHandler must be called before the user confirms, since the confirm
 * paths post to the handler without checking it.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;

public class LockScreenFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    Button confirm, cancel;
    EditText pin;
    View contentView;
    Handler activityHandler;

    public void setHandler(Handler handler) {
        this.activityHandler = handler;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, R.style.common_dialog);
        // Neither button below dismisses the sheet either, so it stays until something outside
        // this class closes it.
        setCancelable(false);
        contentView = View.inflate(getContext(), R.layout.dialog_lock_screeen, null);
        dialog.setContentView(contentView);
        // Resizing the window for the keyboard keeps the PIN field and buttons above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Helper.isLockFragmentOpened = true;

        // The container is made to fill the parent and the peek height set to the screen height,
        // so the collapsed state shows the whole sheet; this must follow setContentView, which
        // gives contentView its parent.
        View view = (View) contentView.getParent();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (view).getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            ((BottomSheetBehavior) behavior).setPeekHeight(screenHeight);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        initViews();
    }

    public void initViews() {
        try {
            pin = contentView.findViewById(R.id.pin);
            confirm = contentView.findViewById(R.id.confirm);
            cancel = contentView.findViewById(R.id.cancel);

            confirm.setOnClickListener(this);
            cancel.setOnClickListener(this);

            // Focus goes to the PIN field at once so typing can start without a tap.
            pin.requestFocus();
            pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the keyboard's Done action submits; any other action falls through to
                    // return false.
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        // An empty PIN shows a toast and sends nothing.
                        if (pin.getText().toString().length() == 0) {
                            ToastUtil.getInstance().showToast(getContext(), getString(R.string.Please_enter_your_PIN));
                            return false;
                        }
                        // 1: PIN confirmed
                        activityHandler.obtainMessage(1, pin.getText().toString()).sendToTarget();
                        // Clearing the field after each send means a second Done without new input
                        // hits the empty check.
                        pin.setText("");
                    }
                    // Returning false lets the keyboard carry on with its default handling of the
                    // action.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                if (pin.getText().toString().length() == 0) {
                    ToastUtil.getInstance().showToast(getContext(), getString(R.string.Please_enter_your_PIN));
                    return;
                }
                // The confirm button also hides the keyboard before sending, which the Done path
                // does not.
                Helper.getInstance().closeKeyBoard(getContext(), view);
                activityHandler.obtainMessage(1, pin.getText().toString()).sendToTarget();
                pin.setText("");
                break;
            case R.id.cancel:
                // The sheet is not dismissed here; only the message is posted, and only when a
                // handler is set.
                if (activityHandler != null) {
                    // 2: cancelled
                    activityHandler.sendEmptyMessage(2);
                }
                break;
        }
    }
    
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Helper.isLockFragmentOpened = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Helper.isLockFragmentOpened = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Helper.isLockFragmentOpened = false;
    }
}
