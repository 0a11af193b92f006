/*
 * Shows one chat message in a dialog almost as wide as the screen. Plain text or a caption goes in
 * a TextView with clickable links, and code snippets go in a CodingView, along with the sender
 * label, the time and a delivery-status icon. Callers construct the dialog and call
 * setMessageObject before showing it, because onCreate, initview and setData read the message,
 * handler and flags stored there. While open, the dialog publishes uiHandler through
 * HandlerHolder.fullmessageHandler so other code can push updated messages or close it, and
 * dismiss clears that slot. Reply and forward post what-codes 17 and 18 with message_id to the
 * caller's handler, then close.
 */
package com.torviro.troopmessenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviro.troopmessenger.CodeSnippet.syntax.CodingView;
import com.torviro.troopmessenger.CodeSnippet.syntax.LanguageNew;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.FileDownLoader;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

public class ShowFullMessageDialog extends Dialog implements View.OnClickListener, CodingView.OnHighlightListener {

    TextView messageHolder, entityName;
    CodingView cvCodeView;
    ImageView messageClose, messageInfo;
    ImageView messageRply, messageFrwd;
    ImageView msgSentStatus;
    SharedPreferences sharedPreferences;
    TextView message_time;
    ScrollView new_message;
    LinearLayout message_view_holder;
    ChatMessage message;
    String chatName, download_urlPath, userName;
    Context context;
    View contentView;
    /**
     * Caller-supplied handler: it receives the reply and forward requests and is also handed to
     * FileDownLoader when a snippet attachment is fetched.
     */
    Handler handler;
    String loginuser_id;
    /**
     * Controls the reply button in initview: true shows it, false hides it.
     */
    boolean is_not_group_member = false;
    /**
     * Sent as the payload of reply and forward requests; it is passed in separately rather than
     * read from the message object.
     */
    String message_id;

    public ShowFullMessageDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    /**
     * Must run before show(), since onCreate reads these fields; the message held here is later
     * swapped by updatheViews when a pushed update carries the same id.
     */
    public void setMessageObject(Context context, ChatMessage message, Handler handler, String chatName, boolean is_not_group_member,String message_id) {
        this.message = message;
        this.chatName = chatName;
        this.handler = handler;
        this.is_not_group_member = is_not_group_member;
        this.message_id = message_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);

        userName = sharedPreferences.getString("user_f_name","") + " " + sharedPreferences.getString("user_l_name", "");
        // The trailing slash lets attachment names be appended directly when building download
        // URLs.
        download_urlPath = sharedPreferences.getString("aws_media_url","") + "/";

        // HandlerHolder.fullmessageHandler is a single shared slot, so opening a second dialog
        // replaces this registration.
        HandlerHolder.fullmessageHandler = uiHandler;
        setContentView(R.layout.dialogfullmessage);
        // The dialog is 95% of the screen width, truncated to int; for example, 1080 px becomes
        // 1026.
        int devicewidth = (int) (ShowFullMessageDialog.getDeviceMetrics(context).widthPixels * 0.95);
        Window window = getWindow();
        WindowManager.LayoutParams parts = window.getAttributes();
        parts.width = devicewidth;

        initview();

    }

    // Receives message updates and removals while the dialog is shown
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatMessage the_message;
            // Codes 8, 9, 10 and 22 all redraw with the pushed message. Codes 34, 39 and 40 close
            // the dialog unconditionally. Codes 77 and 78 close it only when the pushed message is
            // the one being shown.
            switch (msg.what) {
                case 8:
                    the_message = (ChatMessage) msg.obj;
                    updatheViews(the_message);
                    break;
                case 9:
                    the_message = (ChatMessage) msg.obj;
                    updatheViews(the_message);
                    break;
                case 10:
                    the_message = (ChatMessage) msg.obj;
                    updatheViews(the_message);
                    break;
                case 34:
                    dismiss();
                    break;
                case 39:
                    dismiss();
                    break;
                case 40:
                    dismiss();
                    break;
                case 77:
                    the_message = (ChatMessage) msg.obj;
                    checkAndDismiss(the_message);
                    break;
                case 78:
                    the_message = (ChatMessage) msg.obj;
                    checkAndDismiss(the_message);
                    break;
                case 22:
                    the_message = (ChatMessage) msg.obj;
                    updatheViews(the_message);
                    break;

            }
        }
    };

    /**
     * Matches by getId(), so only an event for the displayed message closes the dialog; any
     * exception is printed and swallowed.
     */
    private void checkAndDismiss(ChatMessage message) {
        try {
            if (message != null) {
                if (this.message != null) {
                    if (this.message.getId() != null) {
                        if (this.message.getId().equals(message.getId())) {
                            dismiss();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adopts the pushed message and redraws only when its getId() equals the current one, so
     * updates for other messages in the chat are ignored.
     */
    private void updatheViews(ChatMessage message) {
        try {

            if (this.message != null) {
                if (this.message != null) {
                    if (this.message.getId() != null) {
                        if (this.message.getId().equals(message.getId())) {
                            this.message = message;
                            setData();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static helper that reads the default display's metrics through the window service; it is
     * used here to size the dialog's width.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private void initview() {
        messageHolder = findViewById(R.id.message);
        entityName = findViewById(R.id.entityName);
        cvCodeView = findViewById(R.id.cvCodeView);
        messageClose = findViewById(R.id.messageClose);
        messageRply = findViewById(R.id.messageRply);
        messageFrwd = findViewById(R.id.messageFrwd);
        msgSentStatus = findViewById(R.id.msgSentStatus);
        messageInfo = findViewById(R.id.messageInfo);
        message_time = findViewById(R.id.message_time);
        message_view_holder = findViewById(R.id.message_view_holder);
        new_message = findViewById(R.id.new_message);
        messageInfo.setOnClickListener(this);
        messageClose.setOnClickListener(this);
        messageRply.setOnClickListener(this);
        messageFrwd.setOnClickListener(this);

        // The reply button is visible only when is_not_group_member is true.
        if (!is_not_group_member) {
            messageRply.setVisibility(View.GONE);
        } else {
            messageRply.setVisibility(View.VISIBLE);
        }

        // Forwarding is hidden whenever ChatActivity's static is_burnout_active flag is set at the
        // time the dialog is created.
        if(ChatActivity.is_burnout_active) {
            messageFrwd.setVisibility(View.GONE);
        }else {
            messageFrwd.setVisibility(View.VISIBLE);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        int screenHeight = displayMetrics.heightPixels;
        ViewGroup.LayoutParams params=new_message.getLayoutParams();

        // Each division truncates separately. In portrait, a 1920 px screen gives 640 + 480 = 1120
        // px (about 58%); in landscape, 1080 px gives 540 px.
        if (!ChatActivity.islandscape)
            params.height = screenHeight/3+screenHeight/4;
        else
            params.height = screenHeight/2;
        new_message.setLayoutParams(params);
        // Runs last because setData writes into every view bound above.
        setData();
    }

    /**
     * Clearing the shared slot after closing means later pushes from other components find no
     * handler for this dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (HandlerHolder.fullmessageHandler != null) {
            HandlerHolder.fullmessageHandler = null;
        }
    }

    /**
     * Redraws every field from the current message and runs again on each matching update. Text is
     * preferred over caption, and the literal string "null" counts as empty. If both are empty,
     * the TextView keeps its previous text and visibility. Any exception is printed and leaves the
     * view partly updated.
     */
    public void setData() {
        try {

            String messageTime = TimeHelper.getInstance().getTheMessageTime(message.getCreatedAt());
            message_time.setText(messageTime);

            // Type 26 is a code snippet message
            if (message.getMessageType() == 26) {
                setTheViews();
            } else {
                if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                    cvCodeView.setVisibility(View.GONE);
                    messageHolder.setVisibility(View.VISIBLE);
                    messageHolder.setText(Helper.getInstance().replaceSpecialChar(message.getMessage()));
                } else if (message.getCaption() != null && !message.getCaption().trim().isEmpty() && !message.getCaption().trim().equals("null")) {
                    cvCodeView.setVisibility(View.GONE);
                    messageHolder.setVisibility(View.VISIBLE);
                    messageHolder.setText(Helper.getInstance().replaceSpecialChar(message.getCaption()));
                }
            }

            messageHolder.setMovementMethod(LinkMovementMethod.getInstance());
            messageHolder.setTextColor(ContextCompat.getColor(context,(Theme.PRESENT_THEME == 2) ? R.color.white_color : R.color.full_message_text_color));

            // For your own messages, chatName is overwritten with the Myself string, so later
            // redraws keep that label.
            if (message.isMine()) {
                chatName = context.getString(R.string.Myself);
                msgSentStatus.setVisibility(View.VISIBLE);
                message_view_holder.setBackground(ContextCompat.getDrawable(context,(Theme.PRESENT_THEME == 2) ? R.drawable.mines : R.drawable.curved_shadow_mine));
                messageInfo.setImageResource(R.drawable.ic_message_info_sender);
            } else {
                msgSentStatus.setVisibility(View.GONE);
                message_view_holder.setBackground(ContextCompat.getDrawable(context,(Theme.PRESENT_THEME == 2) ? R.drawable.others : R.drawable.curved_shadow_other));
                messageInfo.setImageResource(R.drawable.ic_message_info_receiver);
            }

            entityName.setText(Helper.getInstance().captilizeText(chatName));

            // Checks run in order: read, then delivered but unread, then synced but undelivered,
            // then unsynced. For example, isRead 0 with isDelivered 1 shows the not-seen icon. A
            // combination matching none of them leaves the icon unchanged.
            if (message.getIsRead() == 1) {
                msgSentStatus.setImageResource(R.drawable.ic_msg_seen);
            } else if (message.getIsRead() == 0 && message.getIsDelivered() == 1) {
                msgSentStatus.setImageResource(R.drawable.ic_msg_not_seen);
            } else if (message.getIsSync() == 1 && message.getIsDelivered() == 0) {
                msgSentStatus.setImageResource(R.drawable.ic_msg_sent);
            } else if (message.getIsSync() == 0) {
                msgSentStatus.setImageResource(R.drawable.ic_msg_pending);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog registers itself as highlight listener in setTheViews, but these callbacks take
     * no action.
     */
    @Override
    public void onStartCodeHighlight() {

    }

    @Override
    public void onFinishCodeHighlight() {

    }

    @Override
    public void onFontSizeChanged(int sizeInSp) {

    }

    @Override
    public void onLineClicked(int lineNumber, String content) {

    }

    @Override
    public void onLanguageDetected(LanguageNew language, int matches) {

    }


    /**
     * Loads snippet text by one of two paths. If the attachment is not downloaded, a
     * FileDownLoader is started (when checkStoragePermissions returns false) and the text is
     * fetched from the media URL, or the network-error string is shown when offline. Otherwise the
     * text comes from the message's JSON "codedata", or failing that from the local attachment
     * file.
     */
    private void setTheViews() {

        String codeText = "";

        String at_url = message.getMessageAttachment();
        if (!message.isAttachmentDownloaded()) {

            if (!Helper.getInstance().checkStoragePermissions(context)) {
                String downloadUrl = download_urlPath + message.getMessageAttachment();
                FileDownLoader fileDownLoader = new FileDownLoader(handler, context,
                        message.getMsgId(), userName, ChatActivity.WORKSPACEID);
                fileDownLoader.execute(downloadUrl);
            }

            if (Helper.getConnectivityStatus(context)) {
                codeText = Helper.getUrlContents(download_urlPath + at_url, message.getMsgId(), message.getworkspaceId());
            } else {
                codeText = AppSocket.context.getString(R.string.Check_network_connection);
            }
        } else {

            try {

                if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                    JSONObject jsonObject = Helper.stringToJsonObject(message.getMessage());
                    codeText = jsonObject.optString("codedata");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This covers a body without JSON, a missing key (optString returns an empty string)
            // and a parse failure caught above.
            if (codeText == null || codeText.trim().isEmpty() || codeText.trim().equals("null")) {
                codeText = Helper.getInstance().getTheFileContent(message.getMessageAttachment());
            }
        }

        // The setters only configure the view; apply() must come last to render with auto-detected
        // language, wrapped lines and numbering from 1.
        cvCodeView.setOnHighlightListener(this)
                .setTheme(com.torviro.troopmessenger.CodeSnippet.syntax.Theme.ARDUINO_LIGHT)
                .setCode(codeText)
                .setLanguage(LanguageNew.AUTO)
                .setWrapLine(true)
                .setFontSize(14.f)
                .setZoomEnabled(true)
                .setShowLineNumber(true)
                .setStartLineNumber(1)
                .apply();
    }

    /**
     * Reply and forward send message_id, not the message object. With no handler set, those
     * buttons neither send nor close.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.messageClose:
                dismiss();
                break;

            case R.id.messageRply:
                if (handler != null) {
                    Message msg = handler.obtainMessage(17, this.message_id);
                    msg.sendToTarget();
                    dismiss();
                }
                break;
            case R.id.messageFrwd:

                if (handler != null) {
                    Message msg = handler.obtainMessage(18, this.message_id);
                    msg.sendToTarget();
                    dismiss();
                }
                break;

            case R.id.messageInfo:
                try {

                    // Message info needs connectivity; offline, a snackbar anchored on the tapped
                    // view shows the network error instead.
                    if (Helper.getConnectivityStatus(context)) {
                        getMessageInfo();
                    } else {
                        ToastUtil.getInstance().showSnackBar(v, AppSocket.context.getString(R.string.Check_network_connection));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

    }


    /**
     * Passes the message's receiver, sender, ids, entity type and workspace to Navigation's
     * message-info screen, then closes the dialog.
     */
    private void getMessageInfo() {
        try {
            if(message != null) {
                Navigation.getInstance().messageInfo(context,
                        message.getMessageReceiverId(),
                        message.getMsgId(),
                        message.getId(),
                        message.getMessageSenderId(),
                        message.getEntityType(),
                        message.isMine(),message.getworkspaceId());
                dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * doInBackground runs off the main thread, so the text is set through messageHolder.post,
     * which runs the Runnable on the UI thread where views may be changed.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            messageHolder.post(new Runnable() {
                @Override
                public void run() {
                    if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                        messageHolder.setText(Helper.getInstance().replaceSpecialChar(message.getMessage()));
                    } else if (message.getCaption() != null && !message.getCaption().trim().isEmpty() && !message.getCaption().trim().equals("null")) {
                        messageHolder.setText(Helper.getInstance().replaceSpecialChar(message.getCaption()));
                    }
                    messageHolder.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
            return null;
        }
    }
}
