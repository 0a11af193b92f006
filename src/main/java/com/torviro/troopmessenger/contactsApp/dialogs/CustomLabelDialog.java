/*
 * A dialog that asks for a new label name of a given type, checks it locally and then sends it to
 * ContactsApi.addLabel. The caller builds it with the type and, optionally, the existing labels,
 * then sets the listener and the spinner before the buttons can be tapped. Cancel and a failed
 * request both report an empty label through the listener, while success reports the entered label
 * and closes the dialog. Back presses and outside touches do not close it.
 */
package com.torviro.troopmessenger.contactsApp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torviro.contactlibrary.interfaces.AddLabelListener;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.contactsApp.helper.AddLblListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLabelDialog extends AlertDialog {

    @BindView(R.id.labeledit_txt)
    EditText labelName;


    /**
     * Needs to be set before cancel is tapped or a request fails, because onCancel and onError
     * call it without checking for null.
     */
    AddLblListener addLabelListener;
    String type;

    /**
     * Passed back unchanged to the listener; the dialog itself never reads it.
     */
    Spinner spinner;
    /**
     * Existing names used for the duplicate check; this stays null with the two-argument
     * constructor, which skips the check.
     */
    ArrayList<String> labels;

    @OnClick(R.id.cancel_btn)
    void onCancel(){
        addLabelListener.onLabelAdded(type,"",spinner);
        dismiss();
    }

    @OnClick(R.id.saveBtn)
    void onSaveBtn(){
        // Checks run in this order: empty, longer than 15 characters, then a case-insensitive
        // duplicate, so "WORK" is rejected when the list holds "Work". The text is not trimmed, so
        // a label made only of spaces passes the empty check.
        String label=labelName.getText().toString();
        if(!label.isEmpty()) {
            if(label.length() > 15){
                Toast.makeText(getContext(), "Label cannot exceed 15 characters", Toast.LENGTH_SHORT).show();
                return;
            }
            if(labels!=null)
                for(String s: labels){
                    if(s.equalsIgnoreCase(label)){
                        Toast.makeText(getContext(), "Label already available ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            try {
                // The request body has exactly two keys: the dialog's type and the entered label.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("label", label);
                ContactsApi.INSTANCE.addLabel(jsonObject,new AddLabelListener(){


                    @Override
                    public void onLabelAdded() {
                        Toast.makeText(getContext(), "Label Added Successfully", Toast.LENGTH_SHORT).show();
                        if(addLabelListener!=null)
                        addLabelListener.onLabelAdded(type,label,spinner);
                        dismiss();
                    }


                    @Override
                    public void onError(String errorMessage) {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        addLabelListener.onLabelAdded(type,"",spinner);
                    }
                });
            } catch (JSONException e) {
                // The JSON error is only logged; no callback runs and the dialog stays open.
                Helper.Companion.printExceptions(e);
            }
        }
        else{
            Toast.makeText(getContext(), "Label is empty", Toast.LENGTH_SHORT).show();
        }


    }




    public CustomLabelDialog(Context context,String type) {
        super(context);
        this.type=type;
    }
    public CustomLabelDialog(Context context,String type,ArrayList<String> labels) {
        super(context);
        this.type=type;
        this.labels=labels;
    }

    public void setAddLabelListener(AddLblListener addLabelListener) {
        this.addLabelListener = addLabelListener;
    }

    public void setSpinner(Spinner spinner){
        this.spinner=spinner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_label_dialog_layout);
        setWindow();
        ButterKnife.bind(this);

        //disable touch
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Together with SOFT_INPUT_STATE_VISIBLE in setWindow, focusing the field brings up the
        // keyboard as soon as the dialog opens.
        labelName.requestFocus();
    }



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
        // Clearing FLAG_ALT_FOCUSABLE_IM together with FLAG_NOT_FOCUSABLE lets the window's
        // EditText receive keyboard input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }


}
