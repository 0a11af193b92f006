package com.torviro.troopmessenger.activity.chat.singleChat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.BaseHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.database.ConversationTable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the single-chat message list. It also acts as the message click listener and owns
 * the audio state, where mediaPosition is the row whose clip is active and -1 means none.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    private Handler mainHandler;
    private int audioPlaybackPosition;
    private Context context;
    private String userName;
    private Handler progressHandler;
    private int mediaPosition = -1;
    private long mLastClickTime = 0;
    private int entity_type = 1;
    boolean long_click = false;
    String download_urlPath = null;
    private MediaPlayer mediaPlayer;

    float dpWidth,dpHeight;
    int width,height;
    int position_of_unread_item = -1;
    public boolean selectionMode;
    private boolean isLong_click = false;
    float scale=0;
    /**
     * Created with the no-arg Handler(), so it binds to the looper of the thread that builds the
     * adapter. The adapter must therefore be constructed on the main thread. The constructor
     * publishes this handler through HandlerHolder.chatadapterdata.
     */
    Handler adapterupdate = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {

                case 0:
                    try
                    {
                        // Here msg.obj is the bare message id. The handler's case 0 expects a
                        // JSONObject instead.
                        String messageID=(String)msg.obj;
                        onDownloadError(messageID,"Error While downloading");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try
                    {
                        JSONObject responseObject= (JSONObject) msg.obj;
                        // optString yields "" for a missing key and the text "null" for a JSON
                        // null, and both are rejected. Only results for the workspace open in
                        // ChatActivity are applied.
                        if(responseObject.optString("workspace_id")!=null && !responseObject.optString("workspace_id").trim().isEmpty()
                                && !responseObject.optString("workspace_id").trim().equals("null") && responseObject.optString("workspace_id").equals(ChatActivity.WORKSPACEID))
                        {
                            onDownloadCompleted(responseObject);
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try
                    {
                        JSONObject responseObject= (JSONObject) msg.obj;
                        if(responseObject.optString("workspace_id")!=null && !responseObject.optString("workspace_id").trim().isEmpty()
                                && !responseObject.optString("workspace_id").trim().equals("null") && responseObject.optString("workspace_id").equals(ChatActivity.WORKSPACEID))
                        {
                            setDownloadProgress(responseObject);
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();                    }
                    break;
                case 5:
                    try
                    {
                        String messageID=(String)msg.obj;
                        onDownloadError(messageID,context.getString(com.torviro.troopmessenger.R.string.Check_network_connection));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 442:
                    try
                    {
                        JSONObject responseObject= (JSONObject) msg.obj;
                        if(responseObject !=null)
                        {
                            // Metadata is updated in the adapter first, and only then is the chat
                            // UI told, if its handler is registered.
                            updateTheMetaData(responseObject);
                            if(HandlerHolder.newmessageUiHandler !=null)
                            {
                                // 14: refresh the message metadata in the chat UI
                                HandlerHolder.newmessageUiHandler.obtainMessage(14,responseObject).sendToTarget();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1118:
                    try
                    {
                        // Pause only when a clip is active. Otherwise there is no row to update.
                        if (mediaPosition != -1) {
                            updateAudioState(MEDIA_PAUSE);
                            quitProgressLooper();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1121:
                    try
                    {
                        if (mediaPosition != -1) {
                            // The index moves up by one before the pause, so updateAudioState
                            // targets the row below the old position.
                            mediaPosition = mediaPosition + 1;
                            updateAudioState(MEDIA_PAUSE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1122:
                    try
                    {
                        if (audioPlaybackPosition >= 0 && mediaPlayer != null) {
                            updateAudioState(MEDIA_PLAY);
                            // Seek before start so playback resumes at the saved offset rather
                            // than at the beginning.
                            mediaPlayer.seekTo(audioPlaybackPosition);
                            mediaPlayer.start();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1123:
                    {
                        // msg.obj must be an Integer row index. This case has no try block, so a
                        // null or other type throws out of handleMessage.
                        int position = (int) msg.obj;
                        // If the given row is the one playing, playback stops. For any other row
                        // the active index shifts down by one and the clip is paused.
                        if (mediaPosition != -1 && position == mediaPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
                            updateAudioState(MEDIA_STOP);
                        }
                        else {
                            if (mediaPosition != -1) {
                                mediaPosition = mediaPosition - 1;
                                updateAudioState(MEDIA_PAUSE);
                            }
                        }
                    }
                    break;
                case 1117:
                    updateAudioState(MEDIA_STOP);
                    // Reset to -1 after stopping so later pause and resume messages are ignored.
                    mediaPosition = -1;
                    break;

            }
        }
    };
    /**
     * These values are the states passed to updateAudioState and playAudio.
     */
    public static final int MEDIA_STOP = 0; // STOP, PLAY, PAUSE
    public static final int MEDIA_PLAY = 1;
    public static final int MEDIA_PAUSE = 2;
    public static final int MEDIA_RESUME = 3;
    private List<ChatMessage> messageList = new ArrayList<ChatMessage>();
    Handler mediaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    try
                    {
                        updateAudioState(MEDIA_STOP);
                        mediaPosition = -1;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try
                    {
                        // Playback is refused while ChatActivity is recording, and a toast is
                        // shown instead.
                        if(!ChatActivity.isRecording)
                        {
                            if(ChatActivity.getMediaPlaying())
                            {
                                // When audio is already playing, 1122 is sent to the activity's
                                // handler before the new clip starts.
                                mainHandler.obtainMessage(1122).sendToTarget();
                            }
                            // msg.obj is the row index to play. A negative index is stored but
                            // does not start playback.
                            mediaPosition = (int) msg.obj;
                            if (mediaPosition >= 0){
                                playAudio(MEDIA_PLAY);
                            }
                        }else{
                            ToastUtil.getInstance().showToast(context,context.getString(com.torviro.troopmessenger.R.string.You_cant_play_the_audio_while_in_recording));
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                    case 2:

                        try
                        {
                            updateAudioState(MEDIA_PAUSE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        break;

                    case 3:
                        try
                        {
                            if(!ChatActivity.isRecording) {
                                if(ChatActivity.getMediaPlaying())
                                {
                                    mainHandler.obtainMessage(1122).sendToTarget();

                                }
                                updateAudioState(MEDIA_PLAY);
                                if (mediaPlayer != null) {
                                    // Resume uses the offset kept in audioPlaybackPosition.
                                    mediaPlayer.seekTo(audioPlaybackPosition);
                                    mediaPlayer.start();
                                }
                            }
                            else {
                                ToastUtil.getInstance().showToast(context,context.getString(com.torviro.troopmessenger.R.string.You_cant_play_the_audio_while_in_recording));

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
            }
        }
    };



    int selectedviewwidth = 0,forwardViewWidth = 0;
    int size = 0;
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    try
                    {
                        JSONObject responseObject= (JSONObject) msg.obj;
                        // Unlike adapterupdate, this case 0 gets a JSONObject carrying both
                        // message_id and the error text.
                        String messageID=responseObject.optString("message_id");
                        onDownloadError(messageID,responseObject.optString("message"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try
                    {
                        JSONObject responseObject= (JSONObject) msg.obj;
                        if(responseObject!=null) {
                            if (responseObject.optString("workspace_id") != null && !responseObject.optString("workspace_id").trim().isEmpty()
                                    && !responseObject.optString("workspace_id").trim().equals("null") && responseObject.optString("workspace_id").equals(ChatActivity.WORKSPACEID)) {
                                onDownloadCompleted(responseObject);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();                    }
                    break;
                case 4:
                    try
                    {
                        final JSONObject responseObject= (JSONObject) msg.obj;
                        if(responseObject !=null)
                        {
                            if (responseObject.optString("workspace_id") != null && !responseObject.optString("workspace_id").trim().isEmpty()
                                    && !responseObject.optString("workspace_id").trim().equals("null") && responseObject.optString("workspace_id").equals(ChatActivity.WORKSPACEID)) {
                                setDownloadProgress(responseObject);

                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();                    }
                    break;
                case 5:
                    try
                    {
                        String messageID = (String)msg.obj;
                        onDownloadError(messageID, context.getString(com.torviro.troopmessenger.R.string.Check_network_connection));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try
                    {
                        final ChatMessage chatMessage= (ChatMessage) msg.obj;
                        if(chatMessage !=null)
                        {
                            // Bumps the shared ChatActivity.notifyItem counter once for each
                            // download request.
                            ChatActivity.notifyItem = ChatActivity.notifyItem+1;
                            if(chatMessage !=null) {
                                Runnable downloadTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (chatMessage.getMessageAttachment()!=null && (chatMessage.getMessageAttachment().contains("https://s3.amazonaws.com") || chatMessage.getMessageAttachment().contains(download_urlPath))) {
                                            checkAndDownloadTheFile(chatMessage);
                                        } else {
                                            checkAndDownloadTheFile(chatMessage);
                                        }
                                    }
                                };
                                // The file check and download run on a new thread so the main
                                // thread is not blocked. Results are expected to come back through
                                // these handlers.
                                Thread t = new Thread(downloadTask);
                                t.start();
                            }



                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    int count = 0;
    ConversationTable conversationTable;
    SharedPreferences sharedPreferences;
    String AWS_RESIZE_BUCKET_NAME;
    String AWS_BASE_URL;

    /**
     * messageModels is kept by reference, so later changes to it are visible to the adapter.
     * handler receives playback messages such as 1122.
     */
    public ChatAdapter(Context context, List<ChatMessage> messageModels, Handler handler,String fromUser,int entity_type)
    {
        this.context = context;
        messageList = messageModels;
        mainHandler = handler;
        userName = fromUser;
        this.entity_type = entity_type;
        // Makes this adapter the target for download results posted through HandlerHolder. A later
        // adapter replaces it.
        HandlerHolder.chatadapterdata = adapterupdate;
        if (conversationTable == null){
            conversationTable = ConversationTable.getInstance(context);
        }

        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences= context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);

        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name","");
        AWS_BASE_URL = sharedPreferences.getString("aws_base_url","");
        // A trailing "/" is always appended. With no stored media URL the path is just "/".
        download_urlPath = sharedPreferences.getString("aws_media_url","")+"/";

        if(mediaPlayer!=null){
            mediaPlayer=new MediaPlayer();
        }

    }


}
