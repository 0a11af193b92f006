package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;
import com.torviro.troopmessenger.socket.AppSocket;

import org.json.JSONObject;

/**
 * A single listener serves every row. Clicks are routed by view id, and mLastClickTime debounces
 * all of them together.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {
    private Context context;
    /**
     * This is set from outside. While it is true, row clicks toggle selection instead of acting on
     * the message.
     */
    public boolean selectionMode = false;
    private long mLastClickTime = 0;
    private Handler mainHandler;
    private MediaPlayer mediaPlayer;
    /**
     * -1 matches no adapter position, so it never equals the row being tapped.
     */
    private int mediaPosition = -1;
    private String userName;

    // Handles a click on a chat message row: looks up the message and dispatches on the
    // clicked view's id to open, download, or act on it.
    @Override
    public void onMessageClick(View view, int position) {

        try {
            ChatMessage message = getItem(position);
            // Type 18 rows ignore clicks entirely, even in selection mode, so they can never be
            // selected.
            if (message != null && message.getMessageType() == 18) {
                return;
            }
            // Selection mode wins over every view-specific action and is checked before the
            // debounce, so fast taps while selecting are never throttled.
            if (selectionMode) {
                selectMessage(position);
                return;
            }
            switch (view.getId()){
                case R.id.message_sent_view:{
                    // Every case shares this 800 ms debounce through the single mLastClickTime, so
                    // a tap on one view also blocks a tap on a different view or row within 800
                    // ms. The timestamp moves only when a click is accepted. elapsedRealtime is
                    // monotonic, so wall-clock changes cannot open or stretch the window.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(message!=null){
                        // Opening the sender's chat applies only when the current entity type is
                        // 2, only to messages that are not mine, and only with a usable sender id
                        // and workspace id. An id equal to the text "null" counts as missing.
                        if (context instanceof ChatActivity && ChatActivity.entityType == 2 && context instanceof ChatActivity ) {
                            if (!message.isMine() && message.getMessageSenderId()!=null && !message.getMessageSenderId().trim().isEmpty() && !message.getMessageSenderId().equals("null") &&
                                    message.getworkspaceId()!=null && !message.getworkspaceId().trim().isEmpty() && !message.getworkspaceId().trim().equals("null")) {
                                ((ChatActivity) context).openChatActivity(message.getMessageSenderId(),message.getworkspaceId());
                            }
                        }
                    }
                }
                break;
                case R.id.attachmentOther:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (message!=null && !message.isAttachmentDownloaded()){
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                // Progress is read by stripping "%" and spaces, so "45 %" becomes
                                // 45. A value from 0 up to 98 means a transfer is already running,
                                // and the click is ignored. A value of 99 or more, text that fails
                                // to parse, null, blank or the literal "null" all start a new
                                // download.
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }else {
                        if(message!=null) openTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                case R.id.attachment_preview:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (message!=null && !message.isAttachmentDownloaded()){
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                // Unlike the other cases, this check starts at 1. A progress of
                                // "0%" counts as not started here, so a click at 0% starts a
                                // download, while the sibling cases ignore that click.
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }else {
                        if(message!=null) openTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                case R.id.doc_attachment:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (message!=null && !message.isAttachmentDownloaded()){
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }else {
                        if(message!=null) openTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                case R.id.doc_attachment_layout:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (message!=null && !message.isAttachmentDownloaded()){
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }else {
                        if(message!=null) openTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                case R.id.sharedLocationMap:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(message!=null){
                        Navigation.getInstance().openGoogleMaps(context, message.getExtraObject(), userName);
                    }
                }
                break;
                case R.id.locationHolder:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The message's extra object is preferred. A SharedLocationObject is used only
                    // when there is no extra object, and is rebuilt into the same key layout
                    // before it is passed to openGoogleMaps.
                    if(message!=null && message.getExtraObject()!=null){
                        Navigation.getInstance().openGoogleMaps(context,message.getExtraObject(),userName);
                    }else if(message!=null && message.getLocationObject()!=null){
                        SharedLocationObject sharedLocationObject=message.getLocationObject();
                        if(sharedLocationObject!=null){
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("location_name",sharedLocationObject.getLocationName());
                            jsonObject.put("location_address",sharedLocationObject.getLocation());
                            jsonObject.put("location_latitude",sharedLocationObject.getPoints().latitude);
                            jsonObject.put("location_longitude",sharedLocationObject.getPoints().longitude);
                            Navigation.getInstance().openGoogleMaps(context, jsonObject, userName);
                        }
                    }
                }
                break;
                case R.id.sharedContactAddtoContacts:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(message!=null && message.getMessageType()==2){
                        if(message.getTroopContact()){
                            // A shared contact that belongs to the app opens a chat with that
                            // user, unless the user is already this screen's receiver. Otherwise
                            // the contact's name and number go to the device's add-contact flow.
                            if (message.getEntityId()!=null && !message.getEntityId().trim().isEmpty() && !message.getEntityId().equals("null") &&
                                    ChatActivity.receiverId!=null && !message.getEntityId().equals(ChatActivity.receiverId) && context instanceof ChatActivity) {
                                ((ChatActivity) context).openChatActivity(message.getEntityId(),message.getworkspaceId());
                            }
                        }else {
                            JSONObject jsonObject = message.getExtraObject();
                            // Both keys must be present in the extra object, or getString throws
                            // and the outer catch drops the click.
                            Navigation.getInstance().addNewContact(context, jsonObject.getString("contact_name"), jsonObject.getString("contact_number"));
                        }
                    }
                }
                break;

                case R.id.sharedContactCall:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(message!=null){
                        if(mainHandler!=null){
                            // The contact number goes to the main handler as code 13. Nothing
                            // happens when no handler is set.
                            mainHandler.obtainMessage(13,message.getExtraObject().getString("contact_number")).sendToTarget();
                        }
                    }
                }
                break;

                case R.id.audioDownLoad:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String downloadSize=message.getDownloadProgress();
                    boolean download = true;
                    if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                        try {
                            if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                    && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                download=false;
                            }else {
                                download=true;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            download = true;
                        }
                    }else {
                        download = true;
                    }
                    if (download){
                        downloadTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                case R.id.playAudio: {

                    // When a different row is tapped while a player exists, the handler gets code
                    // 0 for the new position and the progress looper is stopped before the new
                    // row's state is handled. This case has no debounce, so every tap reaches the
                    // handler.
                    if (mediaPosition != position && mediaPlayer != null) {
                        mediaHandler.obtainMessage(0, position).sendToTarget();
                        quitProgressLooper();
                    }
                    // Audio state 1 stops the progress looper before sending 2. State 0 sends 1.
                    // State 2 refreshes progress before sending 3. Any other state does nothing.
                    if (message != null && message.getAudioState() == 1) {
                        quitProgressLooper();
                        mediaHandler.obtainMessage(2, position).sendToTarget();
                    } else if(message!=null && message.getAudioState() == 0){
                        mediaHandler.obtainMessage(1, position).sendToTarget();
                    } else if (message!=null && message.getAudioState() == 2) {
                        setProgress();
                        mediaHandler.obtainMessage(3, position).sendToTarget();

                    }
                }
                break;

                case R.id.replyItemHolder: {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Only reply messages respond. The main handler gets code 19 with this row's
                    // position.
                    if (message!=null && message.isReply()) {
                        if(mainHandler!=null){
                            mainHandler.obtainMessage(19,position).sendToTarget();
                        }
                    }
                }
                break;
                case R.id.downloadLayer: {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // A non-empty album opens the viewer instead of downloading. Only single
                    // attachments go through the progress check.
                    if (position != -1 && message!=null && message.getAlbum()!=null && message.getAlbum().size()>0){
                        openTheFile(message, position, message.getAttachmentIcon());
                    }else {
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }
                }
                break;

                case R.id.download_video:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    String downloadSize=message.getDownloadProgress();
                    boolean download = true;
                    if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                        try {
                            if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                    && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                download=false;
                            }else {
                                download=true;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            download = true;
                        }
                    }else {
                        download = true;
                    }
                    if (download){
                        downloadTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                // There is no open branch here, so a click on an already downloaded document does
                // nothing.
                case R.id.download_doc_attachment:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (message!=null && !message.isAttachmentDownloaded()){
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }
                }
                break;
                case R.id.download_attachment:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Each album item is checked against its own progress and downloaded
                    // separately. Every call passes the album row's position, not the item's
                    // index.
                    if (position != -1 && message!=null && message.getAlbum()!=null && message.getAlbum().size()>0){
                        for (int i=0;i<message.getAlbum().size();i++){
                            ChatMessage chatMessage=message.getAlbum().get(i);
                            String downloadSize=chatMessage.getDownloadProgress();
                            boolean download = true;
                            if(!chatMessage.isAttachmentDownloaded() && downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                                try {
                                    if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                            && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                        download=false;
                                    }else {
                                        download=true;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    download = true;
                                }
                            }else {
                                download = true;
                            }
                            if (download){
                                downloadTheFile(chatMessage, position, chatMessage.getAttachmentIcon());
                            }
                        }
                    }else {
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }
                }
                break;

                // Only album rows react to this view. A single attachment ignores the click.
                case R.id.attachmentHolder:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (position != -1 && message!=null && message.getAlbum()!=null && message.getAlbum().size()>0){
                        openTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                case R.id.attachment:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (message!=null && !message.isAttachmentDownloaded()){
                        String downloadSize=message.getDownloadProgress();
                        boolean download = true;
                        if(downloadSize!=null && !downloadSize.trim().isEmpty() && !downloadSize.trim().equals("null")){
                            try {
                                if(Integer.parseInt(downloadSize.replace("%","").replace(" ",""))>=0
                                        && Integer.parseInt(downloadSize.replace("%","").replace(" ",""))<99){
                                    download=false;
                                }else {
                                    download=true;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                download = true;
                            }
                        }else {
                            download = true;
                        }
                        if (download){
                            downloadTheFile(message, position, message.getAttachmentIcon());
                        }
                    }else {
                        if(message!=null) openTheFile(message, position, message.getAttachmentIcon());
                    }
                }
                break;
                // The three response buttons have no debounce and act only while the device is
                // online and the socket is connected. Maybe sends 3, reject sends 2 and accept
                // sends 1. Otherwise a network toast is shown.
                case R.id.rlMaybe:{
                    if (Helper.getConnectivityStatus(context) && AppSocket.mSocket!=null && AppSocket.mSocket.connected()) {
                        updateTheCCUserStatus(context,message,3);
                    } else {
                        showToast(context,context.getString(R.string.Check_network_connection));
                    }
                }
                break;

                case R.id.rlReject:{
                    if (Helper.getConnectivityStatus(context) && AppSocket.mSocket!=null && AppSocket.mSocket.connected()) {
                        updateTheCCUserStatus(context,message,2);
                    } else {
                        showToast(context,context.getString(R.string.Check_network_connection));
                    }
                }
                break;

                case R.id.rlAccept:{
                    if (Helper.getConnectivityStatus(context) && AppSocket.mSocket!=null && AppSocket.mSocket.connected()) {
                        updateTheCCUserStatus(context,message,1);
                    } else {
                        showToast(context,context.getString(R.string.Check_network_connection));
                    }
                }
                break;

                // A read receipt request is sent only while the message's status is 0, and only
                // when the conversation handler exists.
                case R.id.rlReadReceipt:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if(HandlerHolder.conversationHandler!=null){
                        if(message!=null && message.getReadReceiptStatus()==0){
                            HandlerHolder.conversationHandler.obtainMessage(31, message).sendToTarget();
                        }
                    }
                }
                break;

                // Both retry buttons post the same payload as code 25: the local id, icon type and
                // message type. The handler needs all three to find and resend the upload.
                case R.id.upload_retry_attachment:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(HandlerHolder.conversationHandler!=null && message!=null){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id",message.getId());
                        jsonObject.put("icon_type",message.getAttachmentIcon());
                        jsonObject.put("message_type",message.getMessageType());
                        HandlerHolder.conversationHandler.obtainMessage(25,jsonObject).sendToTarget();
                    }
                }
                break;
                case R.id.upload_retry_doc_attachment:{
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) return;
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(HandlerHolder.conversationHandler!=null && message!=null){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("local_id",message.getId());
                        jsonObject.put("icon_type",message.getAttachmentIcon());
                        jsonObject.put("message_type",message.getMessageType());
                        HandlerHolder.conversationHandler.obtainMessage(25,jsonObject).sendToTarget();
                    }
                }
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
