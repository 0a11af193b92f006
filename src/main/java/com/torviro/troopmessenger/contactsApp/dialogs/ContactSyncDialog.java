/*
 * A centered, non-cancelable dialog that shows sync progress as a title, a subtitle, a percentage
 * label and a progress bar. onCreate inflates the layout, styles the window and only then binds
 * the four view fields, so every setter below works only after the dialog has been created,
 * normally by show(); before that the fields are still null. Each setter returns the dialog itself
 * so that calls can be chained.
 */
package com.torviro.troopmessenger.contactsApp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torviro.troopmessenger.R;

public class ContactSyncDialog extends AlertDialog {

    @BindView(R.id.title_txt)
    TextView title_txt;

    @BindView(R.id.sub_title)
    TextView sub_title;

    @BindView(R.id.percent_txt)
    TextView percent_txt;

    @BindView(R.id.statusprogress)
    ProgressBar statusprogress;

    /**
     * Only stores the context; the views are looked up later, in onCreate.
     */
    public ContactSyncDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // must be requested before super.onCreate
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because the binding looks for each
        // required view in the window's decor view and fails if one is missing.
        setContentView(R.layout.contact_sync_progress_dialog_layout);
        setWindow();
        ButterKnife.bind(this);

        //disable touch
        setCancelable(false);
        // With both set to false, back presses and outside touches are ignored, so only code that
        // calls dismiss() can close the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sizes the window to its content and centers it, and gives it a transparent background inset
     * by 20 pixels so the layout's own shape shows. Clearing both focus flags keeps the window
     * focusable and able to work with the input method.
     */
    private void setWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
        getWindow().setBackgroundDrawable(insetDrawable);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }


    public ContactSyncDialog setTitle(String title) {
        title_txt.setText(title);
        return this;
    }

    public ContactSyncDialog setMessage(String subtitle) {
        sub_title.setText(subtitle);
        return this;
    }

    /**
     * Writes the same number to the bar and the label; for example, 42 sets the bar to 42 and
     * shows "42%". The bar limits the value to its own range but the text does not, so 150 shows
     * "150%".
     */
    public ContactSyncDialog setProgress(int updateProgress) {
        statusprogress.setProgress(updateProgress);
        percent_txt.setText(updateProgress + "%");
        return this;
    }

    /**
     * Replaces the title, the subtitle and the progress in one call.
     */
    public ContactSyncDialog setProgress(int updateProgress, String title, String subtitle) {
        title_txt.setText(title);
        sub_title.setText(subtitle);
        statusprogress.setProgress(updateProgress);
        percent_txt.setText(updateProgress + "%");
        return this;
    }

    /**
     * Leaves the title as it is.
     */
    public ContactSyncDialog setProgress(int updateProgress, String subtitle) {
        sub_title.setText(subtitle);
        statusprogress.setProgress(updateProgress);
        percent_txt.setText(updateProgress + "%");
        return this;
    }

    public ContactSyncDialog setProgress(int updateProgress, String subtitle, boolean indeterminate) {
        sub_title.setText(subtitle);
        statusprogress.setProgress(updateProgress);
        statusprogress.setIndeterminate(indeterminate);
        // The percentage is hidden while indeterminate and shown again in determinate mode.
        percent_txt.setVisibility(indeterminate ? View.GONE : View.VISIBLE);
        // The text is still updated while hidden, so the right number shows as soon as determinate
        // mode comes back.
        percent_txt.setText(updateProgress + "%");
        return this;
    }


}
