/*
 * Bottom sheet with user options for setting availability. getTheme supplies the style, and
 * setupDialog inflates the layout, clears the sheet container's background and binds the buttons.
 * Every click first dismisses the sheet. Then the available and dnd buttons report to the listener
 * given through setGroupClickListener, while the other bound buttons only close it.
 */
package com.torviro.troopmessenger.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.GroupOptionsClickListner;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;

public class UserOptionsFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    View contentView;
    int USER_ROLE;
    SharedPreferences sp;
    TextView userName;
    Button close, available, dnd;
    ImageButton viewProfile, message;
    Button removeFromGroup;
    Contact contact;
    GroupOptionsClickListner groupOptionsClickListner;


    @Override
    public int getTheme() {
        return R.style.common_dialog;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The dialog theme is R.style.common_dialog, supplied through getTheme().
        super.setupDialog(dialog, style);
        sp = getContext().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        contentView = View.inflate(getContext(), R.layout.dialog_user_options, null);
        // After setContentView the inflated view has a parent container, so getParent below is
        // valid only from here; clearing its colour lets the layout's own background show.
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(
                ContextCompat.getColor(getContext(), android.R.color.transparent)
        );
        initViews();
    }

    public void initViews() {
        try {
            // Lookups and listener setup share one try, so a missing id or mismatched view type is
            // printed and leaves the later buttons without listeners.
            close = (Button) contentView.findViewById(R.id.close);
            message = (ImageButton) contentView.findViewById(R.id.message);
            viewProfile = (ImageButton) contentView.findViewById(R.id.viewProfile);
            available = (Button) contentView.findViewById(R.id.available);
            dnd = (Button) contentView.findViewById(R.id.dnd);

            close.setOnClickListener(this);
            message.setOnClickListener(this);
            viewProfile.setOnClickListener(this);
            available.setOnClickListener(this);
            dnd.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Dismissing before dispatch means the sheet closes even when no listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.available:
                if(groupOptionsClickListner != null){
                    groupOptionsClickListner.available();
                }
                break;
            case R.id.dnd:
                if(groupOptionsClickListner != null){
                    groupOptionsClickListner.donotdisturb();
                }
                break;

        }
    }

    /**
     * The field is read at click time, so the listener can be set any time before a button is
     * tapped.
     */
    public void setGroupClickListener(GroupOptionsClickListner groupClickListener) {
        this.groupOptionsClickListner = groupClickListener;
    }
}
