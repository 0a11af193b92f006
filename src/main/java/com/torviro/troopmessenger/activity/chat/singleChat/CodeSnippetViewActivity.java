/*
 * Full-screen viewer for one code-snippet chat message: it shows the file name, a language label,
 * the time, the sent status and the code with syntax highlighting and line numbers. onCreate
 * applies the stored theme, reads the message and its flags from the intent, registers uiHandler,
 * then wires the views and renders everything through setTheData. When the attachment is
 * downloaded, the code text comes from the message JSON or the stored file; otherwise it comes
 * from a URL built from the stored media base. setTheData runs again when a download reports back
 * or when an update for the same message id arrives, and the reply, forward and info actions each
 * hand off and then close the screen.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.torviro.troopmessenger.CodeSnippet.syntax.CodingView;
import com.torviro.troopmessenger.CodeSnippet.syntax.LanguageNew;
import com.torviro.troopmessenger.CodeSnippet.syntax.Theme;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.FileDownLoader;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

public class CodeSnippetViewActivity extends BaseAppCompactActivity implements CodingView.OnHighlightListener {

    /**
     * view objects and data section
     */
    RelativeLayout message_view_holder;
    RelativeLayout rlCodeView;
    TextView actionLable,tvCodeExtention,tvTitleOfCode, timeStamp;
    ImageButton actionBack;
    ImageView msgSentStatus, messageRply, messageFrwd, actionInfo;
    CodingView cvCodeView;
    /**
     * Opened in onCreate from the app's preference file; it supplies the theme choice and the
     * media base URL.
     */
    SharedPreferences sharedPreferences;


    /**
     * message data
     */
    ChatMessage chatMessage = null;
    /**
     * Conversation name from the intent; for the user's own messages it is replaced by the Myself
     * string, and it is also passed on to FileDownLoader.
     */
    String name, message_id;
    /**
     * Stays false when the intent has no such extra, and in that case the reply button is hidden.
     */
    boolean isActiveMember = false;
    String download_urlPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

        // setTheme has to run before setContentView so the inflated views take the dark or light
        // style; a stored theme value of 1 picks dark, and any other value picks light.
        if (sharedPreferences.getInt("theme",0) == 1){
            setTheme(R.style.DarkTheme);
        }else {

            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.codesnippet_view_layout);
        // The app-wide night mode is forced to the same choice through AppCompatDelegate, so later
        // screens follow the stored theme too.
        if (sharedPreferences.getInt("theme",0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // Must run before intializeViews, because intializeViews and setTheData dereference
        // chatMessage and read the flags set here.
        getBundleData();

        //get the download url for attachment
        download_urlPath = sharedPreferences.getString("aws_media_url", "") + "/";
        // Publishes uiHandler in the static HandlerHolder field, so code that holds that field can
        // post message updates to this screen.
        HandlerHolder.fullmessageHandler = uiHandler;

        intializeViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The switch compares the whole uiMode value, so only a normal UI type with night set to
        // yes or no recreates the screen; any other UI type or an undefined night bit falls
        // through with no recreate.
        switch (newConfig.uiMode) {
            case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
            case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                recreate();
                break;
        }
    }


    /**
     * this method will get the following data from bundle
     * 1.chatMessage
     * 2.name of the conversation
     * 3.message id
     * 4.isActiveMember of conversation
     */
    private void getBundleData() {

        chatMessage = (ChatMessage) getIntent().getSerializableExtra("message");
        name = getIntent().getStringExtra("name");
        message_id = getIntent().getStringExtra("message_id");
        isActiveMember = getIntent().getBooleanExtra("isActiveMember", false);
    }

    private void intializeViews() {
        actionBack = findViewById(R.id.actionBack);
        actionInfo = findViewById(R.id.actionInfo);
        actionInfo.setVisibility(View.VISIBLE);
        actionInfo.setImageResource(R.drawable.ic_message_info_sender);
        messageRply = findViewById(R.id.messageRply);
        messageFrwd = findViewById(R.id.messageFrwd);
        actionLable = findViewById(R.id.actionLable);
        tvTitleOfCode = findViewById(R.id.tvTitleOfCode);
        tvCodeExtention = findViewById(R.id.tvCodeExtention);
        timeStamp = findViewById(R.id.timeStamp);
        msgSentStatus = findViewById(R.id.msgSentStatus);
        message_view_holder = findViewById(R.id.message_view_holder);
        rlCodeView = findViewById(R.id.rlCodeView);
        cvCodeView = findViewById(R.id.cvCodeView);

        if (!isActiveMember) {
            messageRply.setVisibility(View.GONE);
        } else {
            messageRply.setVisibility(View.VISIBLE);
        }

        // Forward is hidden whenever the static ChatActivity.is_burnout_active flag is set.
        if (ChatActivity.is_burnout_active){
            messageFrwd.setVisibility(View.GONE);
        }else {
            messageFrwd.setVisibility(View.VISIBLE);
        }

        // For the user's own messages the header shows the Myself string and the status icon; the
        // bubble drawable depends on both ownership and whether Theme.PRESENT_THEME equals 2.
        if (chatMessage.isMine()) {
            name = getString(R.string.Myself);
            msgSentStatus.setVisibility(View.VISIBLE);
            message_view_holder.setBackground(ContextCompat.getDrawable(this, com.torviro.troopmessenger.Helper.Theme.PRESENT_THEME == 2 ? R.drawable.mines : R.drawable.curved_shadow_mine));
        }else {
            msgSentStatus.setVisibility(View.GONE);
            message_view_holder.setBackground(ContextCompat.getDrawable(this, com.torviro.troopmessenger.Helper.Theme.PRESENT_THEME == 2 ? R.drawable.others : R.drawable.curved_shadow_other));

        }
        actionLable.setText(name);

        // Reply sends code 17, and forward sends code 18, with the message id to the conversation
        // handler and then finishes; if no handler is registered, the tap does nothing.
        messageRply.setOnClickListener(v -> {
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(17, message_id).sendToTarget();
                finish();
            }
        });


        messageFrwd.setOnClickListener(v -> {
            if (HandlerHolder.conversationHandler != null) {
                HandlerHolder.conversationHandler.obtainMessage(18, message_id).sendToTarget();
                finish();
            }
        });

        // Message info opens only while a connection is available; otherwise a snackbar anchored
        // to the title says so, and any exception is printed and swallowed.
        actionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(Helper.getConnectivityStatus(CodeSnippetViewActivity.this)){
                        getMessageInfo();
                    }else{
                        ToastUtil.getInstance().showSnackBar(actionLable,getString(R.string.Check_network_connection));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTheData();

    }

    /**
     * Passes the receiver, both message ids, the sender, entity type, ownership and workspace to
     * the navigation helper, then closes this screen.
     */
    private void getMessageInfo() {
        try {
            if (chatMessage != null) {
                Navigation.getInstance().messageInfo(this, chatMessage.getMessageReceiverId(), chatMessage.getMsgId(), chatMessage.getId(), chatMessage.getMessageSenderId(), chatMessage.getEntityType(), chatMessage.isMine(), chatMessage.getworkspaceId());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from intializeViews, from the download handler and from updatheViews, so every run
     * recomputes all shown values from the current chatMessage and applies them to the views
     * again.
     */
    private void setTheData() {
        String createdAt = chatMessage.getCreatedAt();

        String formatedTime = TimeHelper.getInstance().getTheMessageTime(createdAt);
        timeStamp.setText(formatedTime);


        String chatHistoryResult = "";
        // Not downloaded: when checkStoragePermissions returns false, a FileDownLoader starts and
        // later reports to handler; the text shown now is fetched from the URL while online, or is
        // the connection message while offline.
        if (!chatMessage.isAttachmentDownloaded()) {
            if (!Helper.getInstance().checkStoragePermissions(this)) {
                FileDownLoader fileDownoLoader = new FileDownLoader(handler, CodeSnippetViewActivity.this, chatMessage.getMsgId(), name, ChatActivity.WORKSPACEID);
                fileDownoLoader.execute(download_urlPath + chatMessage.getMessageAttachment());
            }
            if (Helper.getConnectivityStatus(this)) {

                chatHistoryResult = Helper.getUrlContents(download_urlPath + chatMessage.getMessageAttachment(), chatMessage.getMsgId(), chatMessage.getworkspaceId());
            } else {
                chatHistoryResult = getString(R.string.Check_network_connection);
            }
        } else {
            // Downloaded: the codedata field of the message's JSON body comes first; a null, blank
            // or literal "null" body, a parse failure or an empty codedata makes it read the
            // stored attachment file instead.
            String codeSnippetString = "";
            if (chatMessage.getMessage() != null && !chatMessage.getMessage().trim().isEmpty() && !chatMessage.getMessage().trim().equals("null")) {
                try {
                    JSONObject jsonObject = Helper.stringToJsonObject(chatMessage.getMessage());
                    codeSnippetString = jsonObject.optString("codedata");
                } catch (Exception e) {
                    e.printStackTrace();
                    codeSnippetString = "";
                }
            }
            if (codeSnippetString == null || codeSnippetString.trim().isEmpty() || codeSnippetString.trim().equals("null")) {
                chatHistoryResult = Helper.getInstance().getTheFileContent(chatMessage.getMessageAttachment());
            } else {
                chatHistoryResult = codeSnippetString;
            }
        }

        // Keeps the last path segment and turns every character other than letters, digits, space
        // and dot into an underscore; for example "dir/my-file(1).js" becomes "my_file_1_.js".
        String fileName = chatMessage.getMessageAttachment();
        String[] splitedFileName = fileName.split("/");
        String file_name = splitedFileName[splitedFileName.length - 1];
        String regex2 = "[^A-Za-z0-9 .]";
        file_name = file_name.replaceAll(regex2, "_");
        file_name = file_name.replaceAll("\"", "");
        String[] splitedFullFileName = file_name.split("/");
        file_name = splitedFullFileName[splitedFullFileName.length - 1];
        // The extension is taken from the full attachment path, not from the cleaned name.
        String fileExtension = FileFormatHelper.getInstance().getFileExtentonFromPath(chatMessage.getMessageAttachment());

        tvTitleOfCode.setText(file_name);

        // If the socket's language table has the extension as a key, its mapped value replaces the
        // raw extension in the label; otherwise the extension itself is shown, upper-cased by
        // setAllCaps.
        if (AppSocket.programmingLanguages != null && AppSocket.programmingLanguages.has(fileExtension)) {
            fileExtension = AppSocket.programmingLanguages.optString(fileExtension);
        }

        tvCodeExtention.setText(fileExtension);
        tvCodeExtention.setAllCaps(true);


        chatHistoryResult = chatHistoryResult + "\n";
        // Highlighter settings: light theme, automatic language detection, no line wrap, font size
        // 14, zoom on and line numbers starting at 1; apply() puts them into effect with this
        // activity as the listener.
        cvCodeView.setOnHighlightListener(this)
                .setTheme(Theme.ARDUINO_LIGHT)
                .setCode(chatHistoryResult)
                .setLanguage(LanguageNew.AUTO)
                .setWrapLine(false)
                .setFontSize(14.f)
                .setZoomEnabled(true)
                .setShowLineNumber(true)
                .setStartLineNumber(1)
                .apply();

        // The status icon is chosen in order: read, delivered but unread, synced but not
        // delivered, not synced; for example read 0, delivered 0, synced 1 gives the sent icon,
        // and any other combination leaves the previous icon.
        if (chatMessage.getIsRead() == 1) {
            msgSentStatus.setImageResource(R.drawable.ic_msg_seen);
        } else if (chatMessage.getIsRead() == 0 && chatMessage.getIsDelivered() == 1) {
            msgSentStatus.setImageResource(R.drawable.ic_msg_not_seen);
        } else if (chatMessage.getIsSync() == 1 && chatMessage.getIsDelivered() == 0) {
            msgSentStatus.setImageResource(R.drawable.ic_msg_sent);
        } else if (chatMessage.getIsSync() == 0) {
            msgSentStatus.setImageResource(R.drawable.ic_msg_pending);
        }

    }


    /**
     * handler section
     * to handle result of the file download
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 1 renders again from the current chatMessage; a what of 0 expects msg.obj
            // to be a JSONObject and shows its message field as a toast.
            switch (msg.what) {
                case 1:
                    setTheData();
                    break;
                case 0:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    ToastUtil.getInstance().showToast(CodeSnippetViewActivity.this, jsonObject.optString("message"));
                    break;
            }
        }
    };

    /**
     * this handler will get chat message and perform the ui changes
     * 8, 9, 10 and 22 refresh the shown message
     * 77 and 78 close the screen if the message is the shown one
     * 34, 39 and 40 close the screen
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 8: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    updatheViews(chatMessage);

                    break;
                }
                case 9: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    updatheViews(chatMessage);
                    break;
                }
                case 10: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    updatheViews(chatMessage);
                    break;
                }
                case 22: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    updatheViews(chatMessage);
                    break;
                }
                case 77: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    checkAndDismiss(chatMessage);
                    break;
                }
                case 34: {
                    finish();
                    break;
                }
                case 39: {
                    finish();
                    break;
                }
                case 78: {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    checkAndDismiss(chatMessage);
                    break;
                }
                case 40: {
                    finish();
                    break;
                }

            }
            // Returning false means the callback has not consumed the message, so the Handler
            // still passes it on to its own handleMessage, which by default does nothing.
            return false;
        }
    });

    /**
     * Finishes only when the given message's id equals the shown message's id; a null argument, a
     * null shown message or a null id leaves the screen open.
     */
    private void checkAndDismiss(ChatMessage chatMessage) {
        if (chatMessage != null) {
            try {
                if (this.chatMessage != null && this.chatMessage.getId() != null && this.chatMessage.getId().equals(chatMessage.getId())) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps in the incoming message and renders again only when its id matches the shown message's
     * id; updates for other ids are ignored, and any exception is printed and swallowed.
     */
    private void updatheViews(ChatMessage chatMessage) {
        try {
            if (this.chatMessage != null && this.chatMessage != null && chatMessage.getId() != null && chatMessage.getId().equals(this.chatMessage.getId())) {
                this.chatMessage=chatMessage;
                setTheData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared field is cleared only while it still points at this instance's handler, so a
        // handler registered later by a newer instance stays in place.
        if (HandlerHolder.fullmessageHandler == uiHandler) {
            HandlerHolder.fullmessageHandler = null;
        }
        super.onDestroy();
    }

    /**
     * The highlight callbacks are required by CodingView.OnHighlightListener and do nothing here.
     */
    @Override
    public void onStartCodeHighlight() {

    }

    @Override
    public void onFinishCodeHighlight() {

    }

    @Override
    public void onLanguageDetected(LanguageNew language, int language_code_id) {

    }

    @Override
    public void onFontSizeChanged(int sizeInSp) {

    }

    @Override
    public void onLineClicked(int lineNumber, String content) {

    }

}
