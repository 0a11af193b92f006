package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.FileDownLoader;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    private Context context;
    private String userName;
    private MediaPlayer mediaPlayer;
    private Handler progressHandler;
    private List<ChatMessage> messageList = new ArrayList<>();
    private Handler mainHandler;
    private int audioPlaybackPosition;
    private int mediaPosition = -1;

    String download_urlPath=null;
    public boolean selectionMode;


    /**
     * Returns null for a negative position or an empty list, and also when the index is past the
     * end. Callers therefore null-check instead of range-checking.
     */
    private ChatMessage getItem(int position) {
        try {
            if (position > -1 && messageList.size() > 0) {
                try {
                    return messageList.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }


    /**
     * Message type 1 is gated by the attachment flags that match its icon value, and type 23 by
     * the voice flags. The enable flag and the download flag must both be true, or a toast is
     * shown and nothing downloads. Any other type skips the checks.
     */
    private void checkAndDownloadTheFile(ChatMessage item) {
        try {
            if (item.getMessageType()==1) {
                switch (item.getAttachmentIcon()) {
                    case 1:


                                if (ChatActivity.img_attachment_enable) {
                                    if(ChatActivity.img_download){

                                    }else{
                                        showToast(context,context.getString(R.string.Downloading_image_is_restricted));
                                        return;
                                    }

                                }else{
                                    showToast(context,context.getString(R.string.Downloading_image_is_restricted));
                                    return;
                                }


                        break;
                    case 2:


                                if (ChatActivity.video_attachment_enable) {

                                    if(ChatActivity.video_download){

                                    }else{
                                        showToast(context,context.getString(R.string.Downloading_video_is_restricted));
                                        return;

                                    }
                                }else{
                                    showToast(context,context.getString(R.string.Downloading_video_is_restricted));
                                    return;
                                }


                        break;
                    case 3:


                                if (ChatActivity.audio_attachment_enable) {
                                    if(ChatActivity.audio_download){

                                    }else{
                                        showToast(context,context.getString(R.string.Downloading_audio_is_restricted));
                                        return;
                                    }
                                }else{
                                    showToast(context,context.getString(R.string.Downloading_audio_is_restricted));
                                    return;
                                }

                        break;
                    default:

                                if (ChatActivity.doc_attachment_enable) {
                                    if(ChatActivity.doc_download){

                                    }else{
                                        showToast(context,context.getString(R.string.Downloading_document_file_is_restricted));
                                        return;
                                    }
                                }else{
                                    showToast(context,context.getString(R.string.Downloading_document_file_is_restricted));
                                    return;
                                }

                        break;
                }
            }else if (item.getMessageType()==23) {

                if (ChatActivity.voice_attachment_enable) {
                    if(ChatActivity.voice_download){

                    }else{
                        showToast(context,context.getString(R.string.Downloading_Voice_Message_is_restricted));
                        return;
                    }
                }else{
                    showToast(context,context.getString(R.string.Downloading_Voice_Message_is_restricted));
                    return;
                }

            }
            String url = "";
            // An attachment that already holds the base path is used as it is, and a bare name
            // gets download_urlPath prefixed. While download_urlPath is null, contains throws and
            // the catch ends the call without downloading.
            if(item.getMessageAttachment().contains(download_urlPath)) {
                url = item.getMessageAttachment();
            }else{
                url = download_urlPath+item.getMessageAttachment();
            }
            // Progress, completion and errors for this download are keyed by msgId. They come back
            // through setDownloadProgress, onDownloadCompleted and onDownloadError.
            FileDownLoader fileDownLoader = new FileDownLoader(handler, context,item.getMsgId(),userName,ChatActivity.WORKSPACEID);
            fileDownLoader.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(Context context,String s){
        // Toasts appear only when the adapter sits in a ChatActivity, and are dropped silently
        // otherwise.
        if (context instanceof ChatActivity) {
            ((ChatActivity) context).showToast(s);
        }
    }


    public void updateTheMetaData(JSONObject newObject) {


        if (newObject!=null){

            try {

                int index = -1;
                for (ChatMessage message: messageList) {
                    index += 1;
                    // The first message matching on id or on message_id takes the whole JSON as
                    // its new body, keeping its current type. Only that one row is refreshed.
                    if (message.getId()!=null && message.getId().equals(newObject.optString("id"))){

                        messageList.get(index).setMessage(newObject.toString(),messageList.get(index).getMessageType());
                        notifyItemChanged(index,messageList.get(index));
                        return;

                    }
                    if (message.getMsgId()!=null && message.getMsgId().equals(newObject.optString("message_id"))){
                        messageList.get(index).setMessage(newObject.toString(),messageList.get(index).getMessageType());
                        notifyItemChanged(index,messageList.get(index));
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onDownloadNewMessageCompleted(JSONObject newObject) {
        try {
            // getString throws when "path" or "msgId" is missing. The catch then leaves the list
            // unchanged.
            if (newObject!=null&&newObject.getString("path")!=null){

                int index = -1;
                for (ChatMessage message:messageList) {
                    index =index+1;
                    if (message.getMsgId()!=null){
                        if (message.getMsgId().equals(newObject.getString("msgId"))){


                            messageList.get(index).setAttachmentDownloaded(true);
                            messageList.get(index).setMessageAttachment(newObject.getString("path"));

                            // Persisting the downloaded path through the activity keeps the status
                            // after the list is rebuilt.
                            if (context instanceof ChatActivity) {
                                ((ChatActivity)context). updateDownloadFileStatus(messageList.get(index).getMsgId(),messageList.get(index).getMessageReceiverId(),messageList.get(index).getEntityType(),true,newObject.optString("path"),ChatActivity.WORKSPACEID,ChatActivity.WORKSPACEUSERID);

                            }


                            notifyItemChanged(index,messageList.get(index));

                            return;

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDownloadCompleted(JSONObject newObject) {
        try {
            if (newObject!=null&&newObject.getString("path")!=null){

                int index = -1;
                boolean isdownloadComplete=false;
                for (ChatMessage message:messageList) {
                    index =index+1;
                    if (message.getMsgId()!=null){
                        if (message.getMsgId().equals(newObject.getString("msgId"))){
                            isdownloadComplete=true;


                            messageList.get(index).setAttachmentDownloaded(true);
                            messageList.get(index).setMessageAttachment(newObject.getString("path"));
                            // Only voice messages (type 23) get their duration read from the
                            // downloaded file. onDownloadNewMessageCompleted skips this step.
                            if (messageList.get(index).getMessageType()==23){
                                long aduioDuration = Helper.getInstance().getAudioDuaration(context,newObject.optString("path"));

                                String audioTime = Helper.getInstance().milliSecondsToTimer(aduioDuration);
                                messageList.get(index).setMediaTime(audioTime);
                            }

                            if (context instanceof ChatActivity) {
                                ((ChatActivity)context). updateDownloadFileStatus(messageList.get(index).getMsgId(),messageList.get(index).getMessageReceiverId(),messageList.get(index).getEntityType(),true,newObject.optString("path"),ChatActivity.WORKSPACEID,ChatActivity.WORKSPACEUSERID);
                            }


                            notifyItemChanged(index,messageList.get(index));


                            break;

                        }
                    }
                }
                // The fallback runs only when no top-level message matched. The break leaves only
                // the inner album loop, so later messages are still scanned. Album items are
                // updated in memory here, and the activity is not told about their status.
                if (!isdownloadComplete){
                    // the downloaded file may belong to an item inside an album message
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getAlbum()!=null&&messageList.get(i).getAlbum().size()>0){
                            for (int j = 0; j < messageList.get(i).getAlbum().size(); j++) {
                                if (messageList.get(i).getAlbum().get(j).getMsgId().equals(newObject.optString("msgId"))){
                                    messageList.get(i).getAlbum().get(j).setAttachmentDownloaded(true);
                                    messageList.get(i).getAlbum().get(j).setMessageAttachment(newObject.getString("path"));

                                    notifyItemChanged(i,messageList.get(i));
                                    break;
                                }
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the first message with this msgId, or null when none matches. Messages with a null
     * msgId are skipped.
     */
    public ChatMessage getSelectedDownloadingObject(String msgId) {

        try {
            if (messageList!=null){
                for (ChatMessage messages:messageList) {
                    if (messages.getMsgId()!=null){
                        if(messages.getMsgId().equals(msgId))
                            return messages;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        return null;
    }

    public void setDownloadProgress(JSONObject newObject) {

        if (newObject!=null){

            try {
                boolean isItemChanegd=false;
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMsgId()!=null){
                        if (messageList.get(i).getMsgId().equals(newObject.optString("msgId"))){
                            messageList.get(i).setDownloadProgress(newObject.getString("progress"));
                            notifyItemChanged(i,messageList.get(i));
                            isItemChanegd=true;
                            break;
                        }
                    }
                }
                if (!isItemChanegd){
                    // progress of an album item is shown on its parent message
                    for (int i = 0; i < messageList.size(); i++) {
                        if (messageList.get(i).getAlbum()!=null&&messageList.get(i).getAlbum().size()>0){
                            for (int j = 0; j < messageList.get(i).getAlbum().size(); j++) {
                                if (messageList.get(i).getAlbum().get(j).getMsgId().equals(newObject.optString("msgId"))){
                                    messageList.get(i).setDownloadProgress(newObject.getString("progress"));
                                    notifyItemChanged(i,messageList.get(i));
                                    break;
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }




    public void onDownloadError(String o,String error) {

        if (o!=null){
            int index = -1;
            try {
                for (ChatMessage message:messageList) {


                    index = index + 1;
                    // Both branches clear progress, mark the error and reset the downloaded flag.
                    // Clearing progress keeps a stale percentage from being drawn next to the
                    // error.
                    if (message.getId()!=null){
                        if (message.getMsgId().equals(o)){

                            messageList.get(index).setDownloadProgress(null);
                            messageList.get(index).setDownloadError(true);
                            messageList.get(index).setAttachmentDownloaded(false);

                            notifyItemChanged(index,messageList.get(index));
                            ToastUtil.getInstance().showToast(context,error);

                            return;
                        }
                    }else if(message.getMsgId().equals(o)){

                            messageList.get(index).setDownloadProgress(null);
                            messageList.get(index).setDownloadError(true);
                            messageList.get(index).setAttachmentDownloaded(false);

                            notifyItemChanged(index,messageList.get(index));
                        ToastUtil.getInstance().showToast(context,error);
                            return;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void playAudio(int id) {

        try {
            // mediaPosition of -1 means no item is chosen, and then nothing plays.
            if (mediaPosition >=0) {
                if (getItem(mediaPosition) != null) {
                    Uri myUri = Uri.fromFile(new File(getItem(mediaPosition).getMessageAttachment()));

                    if (mediaPlayer == null) {

                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    // The single player is reused for every voice item, so reset() must come
                    // before setDataSource. Setting a source on a player that already has one is
                    // not allowed.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, myUri);
                    mediaPlayer.prepareAsync();
                    if (getItem(mediaPosition).getAudioProgress() != 0) {
                        // Audio progress is stored in whole seconds (see setProgress), and seekTo
                        // takes milliseconds. For example, a saved progress of 12 seeks to 12000.
                        mediaPlayer.seekTo(getItem(mediaPosition).getAudioProgress() * 1000);
                    }
                    if (mainHandler != null) {
                        mainHandler.obtainMessage(1118).sendToTarget();
                    }
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mediaPlayer.start();
                            setProgress();
                        }
                    });

                    // Returning false tells MediaPlayer the error was not handled, so the
                    // completion listener below also fires after the external open.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            // fall back to opening the file outside the in-app player
                            if (context instanceof ChatActivity) {
                                Navigation.getInstance().openFiles(context,getItem(mediaPosition).getMessageAttachment(), getItem(mediaPosition).getId(), ChatActivity.WORKSPACEID);
                            }
                            return false;
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            mediaHandler.sendEmptyMessage(0);
                        }
                    });

                    updateAudioState(id);
                }
            }
        } catch (Exception e) {
            // Any failure while setting up the player is reported the same way as a finished
            // track.
            mediaHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
        }

    int count = 0;

    public void setProgress() {

        try {

            if (progressHandler == null) {
                progressHandler = new Handler();
            }
            count = 0;
            ((android.app.Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    try {

                        if (mediaPlayer != null) {

                            if (getItem(mediaPosition) != null) {

                                long totalDuration = mediaPlayer.getCurrentPosition();

                                // Position is in milliseconds and truncated to whole seconds. For
                                // example, 65400 becomes 65.
                                int currentSeconds = (int) (totalDuration / 1000);
                                if (getItem(mediaPosition) != null) {
                                    // The total duration is read from the player only once, while
                                    // the stored total is still 0.
                                    if (getItem(mediaPosition).getAudioTotalProgress() == 0) {
                                        getItem(mediaPosition).setAudioTotalProgress(mediaPlayer.getDuration());
                                    }
                                }
                                String currentDuration = Helper.getInstance().calculateTime(currentSeconds);

                                getItem(mediaPosition).setMediaProgrssTime(currentDuration);
                                getItem(mediaPosition).setAudioProgress(currentSeconds);
                                notifyItemChanged(mediaPosition, getItem(mediaPosition));

                                // Reposts with no delay, so this runnable runs again on every pass
                                // of the main looper. It stops only when quitProgressLooper clears
                                // the handler, or when mediaPlayer or the item at mediaPosition is
                                // null.
                                progressHandler.postDelayed(this, 0);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void quitProgressLooper() {
        try {
            if (progressHandler != null) {
                // Clearing every callback is what ends the zero-delay loop started in setProgress.
                progressHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAudioState(int id) {
        try {
            if (getItem(mediaPosition)!=null) {
                getItem(mediaPosition).setAudioState(id);
                // State 0 stops playback and rewinds the stored progress to 0. State 2 pauses and
                // keeps the position in milliseconds. Any other state is only recorded on the
                // item.
                if (id == 0) {
                    if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                } else if (id == 2) {
                    if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
                        audioPlaybackPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                    }
                }

                if (id == 0) {
                    getItem(mediaPosition).setAudioProgress(0);
                    getItem(mediaPosition).setMediaProgrssTime("0");
                } else {
                    // These reassign the current values, so the rebind below shows unchanged
                    // progress.
                    getItem(mediaPosition).setAudioProgress(getItem(mediaPosition).getAudioProgress());
                    getItem(mediaPosition).setMediaProgrssTime(getItem(mediaPosition).getMediaProgrssTime());
                }
                notifyItemChanged(mediaPosition,getItem(mediaPosition));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateSeenStatus(String messageId) {
        try {
            if (mainHandler != null) {
                mainHandler.obtainMessage(1, messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void selectMessage(int pos) {
        int any_selected=0;
        try {
            if (pos != -1) {
                // Only non-header messages of type below 12, or of type 23, 24, 26 or 27, can be
                // selected. A tap on any other row leaves the selection unchanged.
                if (messageList.get(pos) != null && !messageList.get(pos).isHeader() && (messageList.get(pos).getMessageType() < 12 || messageList.get(pos).getMessageType() == 24 || messageList.get(pos).getMessageType() == 26 || messageList.get(pos).getMessageType() == 23 || messageList.get(pos).getMessageType() == 27)) {


                    messageList.get(pos).setSelected(!messageList.get(pos).isSelected());
                    any_selected = isAnySelected();
                    // any_selected was counted before this reset, so the branch at the else below
                    // still sees the user's toggle. With burnout active, at most the tapped
                    // message stays selected.
                    if (ChatActivity.is_burnout_active) {
                        unSelectAllMessage();
                        selectionMode = false;
                        isMessageLongClick(false);
                    }
                    if (!ChatActivity.is_burnout_active) {
                        if (any_selected == 1) {
                            mainHandler.obtainMessage(8, pos).sendToTarget();
                            mainHandler.obtainMessage(11, pos).sendToTarget();
                            selectionMode = true;
                            handleClipboard(any_selected);
                        } else if (any_selected > 1) {
                            mainHandler.obtainMessage(21, pos).sendToTarget();
                            mainHandler.obtainMessage(10, pos).sendToTarget();
                            selectionMode = true;
                            // With several messages selected, the clipboard state is refreshed
                            // only when the tapped message's status is not 2.
                            if (messageList.get(pos).getStatus() != 2){
                                handleClipboard(any_selected);
                            }

                        } else {
                            mainHandler.sendEmptyMessage(9);
                            selectionMode = false;
                            isMessageLongClick(false);
                        }
                    }else {
                        if (any_selected > 0) {
                            unSelectAllMessage(pos);
                            mainHandler.obtainMessage(8, pos).sendToTarget();
                            mainHandler.obtainMessage(11, pos).sendToTarget();
                            selectionMode = true;
                            handleClipboard(any_selected);
                        }else{
                            mainHandler.sendEmptyMessage(9);
                            selectionMode = false;
                            isMessageLongClick(false);
                        }
                    }

                    // A toggle or a reset can change selection on many rows, so the whole list is
                    // rebound.
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleClipboard(int any_selected) {
        try {
            // Message 14 is sent only when something is selected and checkIsTextMessage is true.
            // Every other case sends 15.
            if (any_selected > 0) {
                if (checkIsTextMessage()) {
                    mainHandler.sendEmptyMessage(14);
                } else {
                    mainHandler.sendEmptyMessage(15);
                }
            } else {
                mainHandler.sendEmptyMessage(15);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }







}
