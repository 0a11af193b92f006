/*
 * Shows one chat message as a full-height bottom sheet with close, reply and forward buttons, and
 * reports reply or forward back through a caller-supplied Handler as a message carrying the
 * message id. The caller must call setMessageObject before the sheet is shown, because setupDialog
 * reads the membership flag and setData reads the message during setup. Setup inflates the layout,
 * wires the buttons, hides reply for non-members and hides forward while
 * ChatActivity.is_burnout_active is set, then stretches the sheet and fills in the text.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;

public class FullMessageDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    View contentView;
    TextView messageHolder, entityName;
    ImageButton messageClose, messageRply, messageFrwd;
    /**
     * chatName is the label shown above the message; setData overwrites it with "Myself" when the
     * message is the user's own.
     */
    String userName, chatName, message_id;
    ChatMessage message;
    int msgPosition;
    SharedPreferences sharedPreferences;
    Handler handler;
    boolean is_not_group_member = false;

    /**
     * Stores the state that setupDialog, setData and onClick read later; handler may be null, in
     * which case reply and forward do nothing.
     */
    public void setMessageObject(ChatMessage msg, int position, Handler handler, String user, boolean is_not_group_member, String message_id) {
        this.message = msg;
        this.msgPosition = position;
        this.chatName = user;
        this.handler = handler;
        this.is_not_group_member = is_not_group_member;
        this.message_id = message_id;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The style argument is ignored and the common dialog style is always used.
        super.setupDialog(dialog, R.style.common_dialog);
        contentView = View.inflate(getContext(), R.layout.dialog_full_message, null);
        sharedPreferences = getContext().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        userName = sharedPreferences.getString("user_f_name", "") + " " + sharedPreferences.getString("user_l_name", "");
        messageHolder = contentView.findViewById(R.id.message);
        entityName = contentView.findViewById(R.id.entityName);
        messageClose = contentView.findViewById(R.id.messageClose);
        messageRply = contentView.findViewById(R.id.messageRply);
        messageFrwd = contentView.findViewById(R.id.messageFrwd);

        messageClose.setOnClickListener(this);
        messageRply.setOnClickListener(this);
        messageFrwd.setOnClickListener(this);

        // The content must be attached here before makeDialogAsFullScreen runs, since that method
        // reads the parent the sheet gives contentView.
        dialog.setContentView(contentView);
        if (is_not_group_member) {
            messageRply.setVisibility(View.GONE);
        } else {
            messageRply.setVisibility(View.VISIBLE);
        }

        // The static flag is read only at setup time, so a change while the sheet is open does not
        // update the forward button.
        if (ChatActivity.is_burnout_active) {
            messageFrwd.setVisibility(View.GONE);
        } else {
            messageFrwd.setVisibility(View.VISIBLE);
        }

        makeDialogAsFullScreen();
        setData();
    }

    public void setData() {
        try {
            // Any failure in this block, such as a null message, is caught and only logged,
            // leaving the views as inflated.
            messageHolder.setText(Helper.getInstance().replaceSpecialChar(this.message.getMessage()));
            // LinkMovementMethod makes links in the message text clickable.
            messageHolder.setMovementMethod(LinkMovementMethod.getInstance());
            if (this.message.isMine()) {
                this.chatName = "Myself";
                messageHolder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.me_text_color));
            } else {
                messageHolder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.other_text_color));
            }
            entityName.setText(chatName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the sheet's container full height and sets the peek height to the screen height in
     * pixels, so the collapsed state already shows the whole sheet; on a 1920-pixel-tall screen
     * the peek becomes 1920.
     */
    public void makeDialogAsFullScreen() {
        View view = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (view).getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // Only a BottomSheetBehavior has a peek height; with any other behavior the sheet just
        // gets the full-height layout.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            ((BottomSheetBehavior) behavior).setPeekHeight(screenHeight);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onClick(View view) {
        // Reply and forward close the sheet only after posting to a non-null handler; without a
        // handler the sheet stays open.
        switch (view.getId()) {
            case R.id.messageClose:
                dismiss();
                break;
            case R.id.messageFrwd:
                if (handler != null) {
                    // 18: forward message
                    handler.obtainMessage(18, message_id).sendToTarget();
                    dismiss();
                }
                break;
            case R.id.messageRply:
                if (handler != null) {
                    // 17: reply to message
                    handler.obtainMessage(17, message_id).sendToTarget();
                    dismiss();
                }
                break;
        }
    }
}
