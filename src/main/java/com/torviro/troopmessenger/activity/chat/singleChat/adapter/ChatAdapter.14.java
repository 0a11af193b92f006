package com.torviro.troopmessenger.activity.chat.singleChat.adapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.MySpannable;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.VideoText;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.model.ShareMedia;
import com.torviro.troopmessenger.socket.AppSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for chat rows. Selection state lives on each ChatMessage in messageList. An album is a
 * single row whose getAlbum() holds child ChatMessage items, and the selection queries expand
 * those children.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    boolean long_click = false;
    public boolean selectionMode = false;
    private List<ChatMessage> messageList = new ArrayList<>();
    private Context context;
    private boolean isLong_click = false;
    private Handler mainHandler;

    public boolean checkIsTextMessage() {
        boolean is_text = true;
        try {
            for (ChatMessage chatMessage : messageList) {
                if (chatMessage.isSelected()) {
                    // Every selected message must be type 0 with a status other than 2, or else
                    // type 24, for this to stay true. Type 24 passes even with status 2. An empty
                    // selection also returns true.
                    if ((chatMessage.getMessageType() != 0 || chatMessage.getStatus() == 2) && chatMessage.getMessageType() != 24) {
                        is_text = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_text;
    }

    public void unSelectAllMessage() {
        try {
            for (int y = 0; y < messageList.size(); y++) {
                messageList.get(y).setSelected(false);
            }
            notifyDataSetChanged();
            // Clearing selections also leaves selection mode, after the list has been refreshed.
            selectionMode = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unSelectAllMessage(int position) {
        try {
            // The whole list is cleared before the given position is reselected. An out-of-range
            // position throws after the clearing and is caught, so every row ends up unselected
            // and no refresh is sent. selectionMode is left false even though one row stays
            // selected.
            for (int y = 0; y < messageList.size(); y++) {
                messageList.get(y).setSelected(false);
            }
            messageList.get(position).setSelected(true);
            selectionMode = false;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int isAnySelected() {
        int selectedCount = 0;
        try {
            for (int y = 0; y < messageList.size(); y++) {
                if (messageList.get(y).isSelected()) {
                    // Album rows count each child. A selected three-item album plus one plain
                    // selected message gives 4.
                    if (messageList.get(y).getAlbum() != null && messageList.get(y).getAlbum().size() > 0) {
                        selectedCount += messageList.get(y).getAlbum().size();
                    } else {
                        selectedCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedCount;
    }

    public ChatMessage getSelectedMessageToreply() {
        try {
            for (ChatMessage chatMessage : messageList) {
                if (chatMessage.isSelected()) {

                    // Only the first selected message in list order is considered. If it is an
                    // album, null comes back even when later selected messages are plain. Null
                    // also means nothing is selected.
                    if (chatMessage.getAlbum() != null && chatMessage.getAlbum().size() > 0) {
                        return null;
                    }
                    return chatMessage;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<ShareMedia> getSelectedMessagesToForward() {
        ArrayList<ShareMedia> messages = new ArrayList<>();
        for (ChatMessage chatMessage : messageList) {
            if (chatMessage.isSelected()) {

                // Albums are expanded into one ShareMedia per child. Unlike the other selection
                // queries, this method has no try/catch, so any exception reaches the caller.
                if (chatMessage.getAlbum() != null && chatMessage.getAlbum().size() > 0) {
                    for (int x = 0; x < chatMessage.getAlbum().size(); x++) {
                        ShareMedia shareMedia = new ShareMedia();
                        shareMedia.setMessage(((ChatMessage) chatMessage.getAlbum().get(x)).getMessage());
                        shareMedia.setFilePath(((ChatMessage) chatMessage.getAlbum().get(x)).getMessageAttachment());
                        shareMedia.setFilePath(((ChatMessage) chatMessage.getAlbum().get(x)).getMessageAttachmentUrl());
                        shareMedia.setMessageType(((ChatMessage) chatMessage.getAlbum().get(x)).messageType);
                        messages.add(shareMedia);
                    }
                } else {
                    ShareMedia shareMedia = new ShareMedia();
                    shareMedia.setMessage(chatMessage.getMessage());
                    shareMedia.setFilePath(chatMessage.getMessageAttachment());
                    shareMedia.setFilePath(chatMessage.getMessageAttachmentUrl());
                    shareMedia.setMessageType(chatMessage.messageType);
                    messages.add(shareMedia);
                }
            }
        }
        return messages;
    }

    public ArrayList<String> getSelectedMessageIds() {
        ArrayList<String> messages = new ArrayList<>();
        try {
            for (ChatMessage chatMessage : messageList) {
                // A row is only taken when its getId() is non-null. Album children are trimmed
                // without a null check, so a null child id throws; the catch then returns the ids
                // gathered up to that point.
                if (chatMessage.isSelected()&&chatMessage.getId()!=null) {
                    if (chatMessage.getAlbum() != null && chatMessage.getAlbum().size() > 0) {

                        for (int x = 0; x < chatMessage.getAlbum().size(); x++) {
                            messages.add(((ChatMessage) chatMessage.getAlbum().get(x)).getId().trim());
                        }
                    } else {
                        messages.add(chatMessage.getId().trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;

    }

    /**
     * Returns the type of the first selected message with a non-null id, or 0 when there is none.
     * A caller cannot tell an empty selection from a selected type-0 message.
     */
    public int getSelectedMessageType() {
        int is_calling_type = 0;
        try {
            for (ChatMessage chatMessage : messageList) {
                if (chatMessage.isSelected()&&chatMessage.getId()!=null) {
                    is_calling_type = chatMessage.getMessageType();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_calling_type;

    }


    public int getSelectedAttachmentType() {
        // This is the value returned when no selected message has an id.
        int attachment_type = 1;
        try {

            for (ChatMessage chatMessage : messageList) {
                if (chatMessage.isSelected()&&chatMessage.getId()!=null) {

                    attachment_type = chatMessage.getAttachmentIcon();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment_type;
    }

    public ArrayList<String> getSelectedMessages() {
        ArrayList<String> messages = new ArrayList<>();
        try {
            for (ChatMessage chatMessage : messageList) {
                // Plain rows contribute getMsgId(), while album children contribute getId().
                if (chatMessage.isSelected() && chatMessage.getMsgId() != null) {
                    if (chatMessage.getAlbum() != null && chatMessage.getAlbum().size() > 0) {
                        for (int x = 0; x < chatMessage.getAlbum().size(); x++) {
                            messages.add(((ChatMessage) chatMessage.getAlbum().get(x)).getId().trim());
                        }
                    } else {
                        messages.add(chatMessage.getMsgId().trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;

    }

    public ArrayList<String> getSelectedMessagesIds() {
        ArrayList<String> messageIds = new ArrayList<>();
        try {
            for (ChatMessage chatMessage : messageList) {
                // Rows whose msg id is null, "0" or the literal "null" are skipped. The parent
                // check is untrimmed, but album children are trimmed and must also be non-blank.
                if (chatMessage.isSelected() && chatMessage.getMsgId() != null && !chatMessage.getMsgId().equals("0") && !chatMessage.getMsgId().equals("null")) {
                    if (chatMessage.getAlbum() != null && chatMessage.getAlbum().size() > 0) {
                        for (int x = 0; x < chatMessage.getAlbum().size(); x++) {
                            ChatMessage albumMessage = (ChatMessage) chatMessage.getAlbum().get(x);
                            if (albumMessage.getMsgId() != null && !albumMessage.getMsgId().trim().isEmpty() && !albumMessage.getMsgId().trim().equals("0") && !albumMessage.getMsgId().trim().equals("null")) {
                                messageIds.add(albumMessage.getMsgId().trim());
                            }
                        }
                    } else {
                        messageIds.add(chatMessage.getMsgId().trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageIds;
    }

    public boolean isNotDownloadFileExists() {
        ArrayList<String> messages = new ArrayList<>();
        try {
            for (ChatMessage chatMessage : messageList) {
                if (chatMessage.isSelected() && chatMessage.getMsgId() != null && !chatMessage.getMsgId().equals("0") && !chatMessage.getMsgId().equals("null")) {
                    // The parent's own download flag is checked even when it has album children.
                    // Any single undownloaded item makes this true.
                    if (chatMessage.getMessageType() == 1) {
                        if (chatMessage.getAlbum() != null && chatMessage.getAlbum().size() > 0) {
                            for (int x = 0; x < chatMessage.getAlbum().size(); x++) {
                                if (!((ChatMessage) chatMessage.getAlbum().get(x)).isAttachmentDownloaded()) {
                                    return true;
                                }
                            }
                        }
                        if (!chatMessage.isAttachmentDownloaded()) {
                            return true;
                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRecalledMessage() {
        ArrayList<String> messages = new ArrayList<>();
        try {
            for (ChatMessage chatMessage : messageList) {
                if (chatMessage.isSelected() && chatMessage.getMsgId() != null && !chatMessage.getMsgId().equals("0") && !chatMessage.getMsgId().equals("null")) {

                    // True as soon as any selected message that has a server id has status 2.
                    // checkIsTextMessage treats status 2 as non-text for the same rows.
                    if (chatMessage.getStatus() == 2) {
                        return true;
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String copySeectedMessages() {
        String message = null;
        try {

            // Walks from the last index to the first, so selected messages are joined in reverse
            // list order, each followed by " \n". The result is null when nothing is selected. The
            // selection is cleared afterwards on both the normal and the exception path.
            for (int x = messageList.size() - 1; x >= 0; x--) {
                if (messageList.get(x).isSelected()) {
                    // For type 24 the message body is parsed as JSON. With a sender name only its
                    // "url" field is copied; without one, the whole raw body goes through
                    // replaceString. If parsing yields null, the message is left out of the copy.
                    if (messageList.get(x).getMessageType() == 24) {
                        JSONObject jsonObject = Helper.stringToJsonObject(messageList.get(x).getMessage());
                        if (jsonObject != null) {
                            TimeHelper.getInstance().formatCopiedMsgTimeStamp(messageList.get(x).getCreatedAt());
                            if (message == null) {
                                if (messageList.get(x).getSenderName() != null) {

                                    message = jsonObject.optString("url") + " \n";
                                } else {
                                    message = Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                }
                            } else {
                                if (messageList.get(x).getSenderName() != null) {

                                    message = message + jsonObject.optString("url") + " \n";
                                } else {
                                    message = message + Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                }
                            }
                        }
                    } else if (messageList.get(x).isYouTubeUrl()) {
                        // For a YouTube message whose body is valid JSON, the "message" field is
                        // copied when a sender name is set. Otherwise, and whenever the body is
                        // not JSON, the raw body goes through replaceString.
                        if (Helper.getInstance().isJSONValid(messageList.get(x).getMessage())) {
                            JSONObject jsonObject = new JSONObject(messageList.get(x).getMessage());
                            TimeHelper.getInstance().formatCopiedMsgTimeStamp(messageList.get(x).getCreatedAt());
                            if (message == null) {
                                if (messageList.get(x).getSenderName() != null) {
                                    message = jsonObject.optString("message") + " \n";
                                } else {
                                    message = Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                }
                            } else {
                                if (messageList.get(x).getSenderName() != null) {
                                    message = message + jsonObject.optString("message") + " \n";
                                } else {
                                    message = message + Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                }
                            }
                        } else {
                            // Both sender-name branches here produce the same text.
                            TimeHelper.getInstance().formatCopiedMsgTimeStamp(messageList.get(x).getCreatedAt());
                            if (message == null) {
                                if (messageList.get(x).getSenderName() != null) {
                                    message = Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                } else {
                                    message = Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                }
                            } else {
                                if (messageList.get(x).getSenderName() != null) {
                                    message = message + Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                } else {
                                    message = message + Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                                }
                            }

                        }
                    } else {
                        TimeHelper.getInstance().formatCopiedMsgTimeStamp(messageList.get(x).getCreatedAt());
                        if (message == null) {
                            if (messageList.get(x).getSenderName() != null) {
                                message = Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                            } else {
                                message = Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                            }
                        } else {
                            if (messageList.get(x).getSenderName() != null) {
                                message = message + Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                            } else {
                                message = message + Helper.getInstance().replaceString(messageList.get(x).getMessage()) + " \n";
                            }
                        }
                    }
                }
            }
            // Copying always ends selection mode.
            unSelectAllMessage();
        } catch (Exception e) {
            e.printStackTrace();
            unSelectAllMessage();
        }
        return message;
    }

    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned,
                                                                     final TextView tv, final ChatMessage chatMessages, final int maxLine, final String spanableText,
                                                                     final boolean viewMore) {
        String str = strSpanned.toString();
        final SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // Only the first occurrence of spanableText becomes clickable. When the text is absent, an
        // unchanged copy of strSpanned is returned.
        if (str.contains(spanableText)) {

            ssb.setSpan(new MySpannable(false) {
                            @Override
                            public void onClick(View widget) {
                                // A click posts what 16 with this ChatMessage. It goes to
                                // mainHandler when SOCKET_OPENED_ACTIVITY is 4 or 15, and to the
                                // quick-reply dialog handler otherwise. Nothing is sent if that
                                // target handler is null.
                                if (AppSocket.SOCKET_OPENED_ACTIVITY == 4 || AppSocket.SOCKET_OPENED_ACTIVITY == 15) {
                                    if (mainHandler != null) {
                                        mainHandler.obtainMessage(16, chatMessages).sendToTarget();
                                    }
                                } else {
                                    if (HandlerHolder.qiuckreplydialogHandler != null) {
                                        HandlerHolder.qiuckreplydialogHandler.obtainMessage(16, chatMessages).sendToTarget();
                                    }
                                }

                            }
                        },
                    str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(),
                    0);

        }
        return ssb;
    }

    /**
     * This sets long_click, a separate flag from isLong_click, which isMessageLongClick sets.
     */
    public void setClickable(boolean clickable) {
        this.long_click = clickable;
    }

    private void setAnimation(View viewToAnimate) {
        // The shake animation is reloaded from context on every call.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
        animation.start();
        viewToAnimate.startAnimation(animation);
    }

    public void isMessageLongClick(boolean isMessageLongClick) {
        this.isLong_click = isMessageLongClick;
    }

    /**
     * position must be between 0 and size(). An out-of-range value throws, is caught, and nothing
     * is inserted. The item-level notification is followed by a full refresh, so every row is
     * rebound.
     */
    public void addItem(int position, ChatMessage item) {
        try {
            if (messageList != null) {
                messageList.add(position, item);
                notifyItemInserted(position);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(int position) {
        try {
            // -1 is ignored. Any other out-of-range index throws and is caught, leaving the list
            // unchanged.
            if (messageList != null && position != -1) {
                messageList.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTheLocationTracking(ChatMessage message, BaseHolder holder) {
        try {
            JSONObject jsonObject = Helper.stringToJsonObject(message.getMessage());
            if (jsonObject != null) {
                // optString returns "" for a missing key, so a body without "duration" displays "
                // ()".
                String duration = jsonObject.optString("duration");
                String start_time = jsonObject.optString("start_time");
                String times = TimeHelper.getInstance().getMessagesTime(start_time);

                Drawable drawable;
                // Both branches pick the same drawables: mine uses live_track_received and others
                // use live_track_sent.
                if (message.getMessageType() == 19) {
                    if (message.isMine()) {
                        drawable = context.getResources().getDrawable(R.drawable.live_track_received);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.live_track_sent);
                    }
                } else {
                    if (message.isMine()) {
                        drawable = context.getResources().getDrawable(R.drawable.live_track_received);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.live_track_sent);
                    }
                }
                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                // Only type 19 gets the duration, the "Live Tracking @" label and the dotted
                // background.
                if (message.getMessageType() == 19) {
                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Live Tracking @ " + times.trim());
                    ((VideoText) holder).call_duration.setText(" (" + duration + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Requests the download of the given message's attachment once storage permission is granted*/
    public void downloadTheFileAfterGivenStoragePermission(String msg_id) {
        try {
            // Offline shows a toast. A null msg_id or missing storage permission returns silently,
            // and so does an id that matches no message.
            if (Helper.getConnectivityStatus(context)) {
                if (msg_id != null) {
                    if (Helper.getInstance().checkStoragePermissions(context)) {
                        ChatMessage chatMessage = getTheMessage(msg_id);
                        if (chatMessage != null) {
                            handler.obtainMessage(2, chatMessage).sendToTarget();
                        }
                    }

                }
            } else {
                ToastUtil.getInstance().showToast(context, context.getString(R.string.Check_network_connection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Top-level rows are checked first, then each row's album children. The first match wins, and
     * null is returned when nothing matches. A row or child with a null getMsgId() throws here,
     * and the caller's catch ends the request.
     */
    private ChatMessage getTheMessage(String msg_id) {

        ChatMessage chatMessage = null;
        if (messageList != null && messageList.size() > 0) {
            for (int x = 0; x < messageList.size(); x++) {
                if (messageList.get(x).getMsgId().equals(msg_id)) {
                    chatMessage = messageList.get(x);
                    return chatMessage;
                } else {
                    if (messageList.get(x).getAlbum() != null && messageList.get(x).getAlbum().size() > 0) {
                        for (int y = 0; y < messageList.get(x).getAlbum().size(); y++) {
                            if (((ChatMessage) messageList.get(x).getAlbum().get(y)).getMsgId().equals(msg_id)) {
                                chatMessage = (ChatMessage) messageList.get(x).getAlbum().get(y);
                                return chatMessage;
                            }
                        }
                    }
                }
            }
        }
        return chatMessage;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal adapter positions, so a row's id changes when rows before it are inserted or
        // removed.
        return i;
    }

    public void setAnimatePosition(int position, String id) {

    }

    /**
     * Maps a view type to its layout. Types 0, 1 and 15 share item_call_view. Any type not listed
     * returns 0, which is not a valid resource id.
     */
    public int getLayout(int type) {
        int rId = 0;
        switch (type) {
            case 0:
            case 1:
                rId = R.layout.item_call_view;
                break;
            case 2:
                rId = R.layout.item_chat_header;
                break;
            case 3:
                rId = R.layout.item_chat_mine_text;
                break;
            case 4:
                rId = R.layout.item_chat_mine_attachment;
                break;
            case 5:
                rId = R.layout.item_chat_mine_location;
                break;
            case 6:
                rId = R.layout.item_chat_mine_audio;
                break;
            case 7:
                rId = R.layout.item_chat_mine_contact;
                break;
            case 8:
                rId = R.layout.item_chat_mine_meta;
                break;
            case 9:
                rId = R.layout.item_chat_others_text;
                break;
            case 10:
                rId = R.layout.item_chat_others_attachment;
                break;
            case 11:
                rId = R.layout.item_chat_others_location;
                break;
            case 12:
                rId = R.layout.item_chat_others_audio;
                break;
            case 13:
                rId = R.layout.item_chat_others_contact;
                break;
            case 14:
                rId = R.layout.item_chat_others_meta;
                break;
            case 15:
                rId = R.layout.item_call_view;
                break;
            case 18:
                rId = R.layout.item_caht_mine_audio_message;
                break;
            case 19:
                rId = R.layout.ite_chat_other_audio_message;
                break;
            case 20:
                rId = R.layout.join_call_layout;
                break;
            case 26:
                rId = R.layout.code_snippet_mine_layout;
                break;
            case 27:
                rId = R.layout.code_snippet_others_layout;
                break;
            case 28:
                rId = R.layout.cc_metting_schedule_mine;
                break;
            case 29:
                rId = R.layout.cc_metting_schedule_others;
                break;
            case 30:
                rId = R.layout.item_mine_attachment_album;
                break;
            case 31:
                rId = R.layout.item_other_attachment_album;
                break;
            case 100:
                rId = R.layout.unread_message_view_layout;
                break;

        }

        return rId;
    }

    public void setTheMetadataImageViewW_H(BaseHolder baseHolder, int albumSize) {

    }

    public class AppWebViewClients extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
