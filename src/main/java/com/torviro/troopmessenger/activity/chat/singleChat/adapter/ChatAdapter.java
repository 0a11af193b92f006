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
import android.os.SystemClock;
import android.view.View;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;
import com.torviro.troopmessenger.socket.AppSocket;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentAlbum;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AttachmentMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.AudioMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CallJoinLayout;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CattleCallMessageHolder;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ChatHeader;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.CodeSnippet;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.ContactMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.LocationMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.TextMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.UnreadMessageText;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder.VideoText;
import com.torviro.troopmessenger.apiHelper.Api;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import java.io.File;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Constants.TimeHelper;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import com.torviro.troopmessenger.CodeSnippet.syntax.Language;
import com.torviro.troopmessenger.CodeSnippet.syntax.SyntaxManager;
import com.torviro.troopmessenger.Helper.FileDownLoader;
import com.torviro.troopmessenger.activity.chat.singleChat.CattleCallConversationActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import java.util.Calendar;
import android.graphics.PorterDuff;
import android.widget.SeekBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.app.Activity;
import android.media.AudioManager;
import android.text.SpannableStringBuilder;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.torviro.troopmessenger.activity.chat.singleChat.MySpannable;
import com.torviro.troopmessenger.model.ShareMedia;

/**
 * Adapter for the single-chat message list. It also acts as the message click listener and owns
 * the audio state, where mediaPosition is the row whose clip is active and -1 means none.
 *
 * A single listener serves every row. Clicks are routed by view id, and mLastClickTime debounces
 * all of them together.
 *
 * Binds chat message holders. The methods here fill the four-tile album view and the meeting
 * invite card, and tile taps are posted to mainHandler as message 6 with a path and rowid payload.
 *
 * Binds chat messages to BaseHolder subclasses. User actions are not handled here; they go to
 * mainHandler as numbered messages.
 *
 * Binds chat rows for the single-chat screen. The methods here fill a VideoText holder from a call
 * message whose body is a JSON string. Every branch sets the visibility of call_duration and
 * llLiveText, because a reused holder would otherwise keep the previous row's state.
 *
 * Binds chat rows. The shown methods set widths, theme colours, header labels, timestamps,
 * delivery ticks and sender lines.
 *
 * Adapter for single-chat messages. A single MediaPlayer field is shared by all audio rows, and
 * their seek bars read from and seek it.
 *
 * This is the RecyclerView adapter for a single chat. It binds message rows into BaseHolder
 * subclasses and handles row clicks through MessageClickListner.
 *
 * Binds chat messages to their holders; the methods here set download state, shared location and
 * shared contact views.
 *
 * Binds chat rows through BaseHolder and receives message click callbacks; the reply-preview
 * binding below writes every view state it needs, because holders are reused between rows.
 *
 * Adapter for chat rows. Selection state lives on each ChatMessage in messageList. An album is a
 * single row whose getAlbum() holds child ChatMessage items, and the selection queries expand
 * those children.
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseHolder> implements MessageClickListner {

    /**
     * Handed to replaceSpecialCharss whenever long text is truncated with "....more".
     */
    private Handler mainHandler;
    private int audioPlaybackPosition;
    /**
     * This context supplies resources and colors, the Glide requests and the connectivity check.
     */
    private Context context;
    private String userName;
    private Handler progressHandler;
    /**
     * -1 matches no adapter position, so it never equals the row being tapped.
     *
     * -1 means no row holds the active media. It is compared with the bound position when a
     * recalled row is bound.
     */
    private int mediaPosition = -1;
    private long mLastClickTime = 0;
    /**
     * Defaults to 1. Only the value 2 changes the missed-screenshare wording.
     */
    private int entity_type = 1;
    boolean long_click = false;
    String download_urlPath = null;
    private MediaPlayer mediaPlayer;

    // Screen height & width in dp
    float dpWidth,dpHeight;
    /**
     * Base for the max message width. A value of 0 makes every max width 0.
     */
    int width,height;
    int position_of_unread_item = -1;
    /**
     * This is set from outside. While it is true, row clicks toggle selection instead of acting on
     * the message.
     */
    public boolean selectionMode;
    private boolean isLong_click = false;
    /**
     * Stays 0 until getScreenHeightAndWidth succeeds.
     */
    // screen density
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
    /**
     * Used only to resolve an editor's name when an edited code message's JSON lacks one.
     */
    ConversationTable conversationTable;
    /**
     * Opened lazily on the first bind that finds it null, so context must already be set by then.
     */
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

    private void updateTheCCUserStatus(Context context,ChatMessage message,int status){
        Thread dataThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject messagejson = Helper.stringToJsonObject(message.getMessage());
                    JSONObject headerJson = new JSONObject();
                    headerJson.put("meeting_id", messagejson.optString("meetingId"));
                    headerJson.put("status", status);
                    headerJson.put("user_id", ChatActivity.WORKSPACEUSERID);
                    headerJson.put("workspace_id", ChatActivity.WORKSPACEID);
                    headerJson.put("message_id", message.getMsgId());
                    // requestServer returns the response directly, so this whole block runs off
                    // the main thread; any exception is only printed.
                    JSONObject response = ApiHelper.getInstance().requestServer(context,headerJson, Api.API_UPDATE_CALL_USER_STATUS);
                    callTheUserStatusApi(response,context,message,status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataThread.start();
    }

    private void callTheUserStatusApi(JSONObject response,Context context,ChatMessage message,int status){
        // A missing "success" flag counts as failure; a successful response needs no further
        // action.
        if (response == null || !response.optBoolean("success")){
            if (response != null && response.has("errorCode") && response.optInt("errorCode")==403) {
                // access token expired: refresh it and retry the status update
                Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);

                        // Only what == 1 retries the update, on a fresh thread because the request
                        // blocks.
                        if (msg.what == 1) {
                            Thread dataThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTheCCUserStatus(context,message,status);
                                }
                            });
                            dataThread.start();
                        }
                    }
                });
            }

            else if (response != null && response.has("message")){
                showToast(context,response.optString("message"));
            }

            else{
                showToast(context,context.getString(R.string.Something_went_wrong));
            }
        }
    }



    private void downloadTheFile(ChatMessage message,int position,int tag1) {

        try
        {
            if (Helper.getConnectivityStatus(context)) {
                if (message!=null && !message.isAttachmentDownloaded()) {
                    if (Helper.getInstance().checkStoragePermissions(context)) {
                        // Reached only when online, the message is not yet downloaded and storage
                        // permission is granted; what 2 carries the message itself.
                        handler.obtainMessage(2, message).sendToTarget();
                    } else {
                            // Without permission, only a ChatActivity context can ask for it; any
                            // other context does nothing.
                            if(context instanceof ChatActivity){
                                ((ChatActivity)context).askStoragePermission(message.getId(),message.getMsgId());
                            }
                    }
                }
            }
            else {
                ToastUtil.getInstance().showToast(context, context.getString(R.string.Check_network_connection));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void openTheFile(ChatMessage message,int position,int tag1){



        if(message!=null){


            try
            {
                // A non-empty album opens its first item, using that item's path and row id
                // instead of the message's own.
                if(message.getAlbum()!=null && message.getAlbum().size()>0){
                        JSONObject jsonObject = new JSONObject();

                      jsonObject.put("path",message.getAlbum().get(0).getMessageAttachment());
                      jsonObject.put("rowid",message.getAlbum().get(0).getId());
                      mainHandler.obtainMessage(6, jsonObject).sendToTarget();
                }
                else {

                    File file = new File(message.getMessageAttachment());
                    // A zero-length file counts as missing and is sent to the re-download path.
                    if (file.exists() && file.length()>0) {

                        // Icon code 1 goes to handler what 6 and code 2 to what 4; every other
                        // code is opened through Navigation.
                        switch (FileFormatHelper.getInstance().getFileIconPathOpen(message.getMessageAttachment())) {

                            case 1:
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("path", message.getMessageAttachment());
                                jsonObject.put("rowid", message.getId());
                                mainHandler.obtainMessage(6, jsonObject).sendToTarget();
                                break;

                            case 2:
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("path", message.getMessageAttachment());
                                jsonObject2.put("rowid", message.getId());
                                mainHandler.obtainMessage(4, jsonObject2).sendToTarget();
                                break;

                            case 3:
                                Navigation.getInstance().openFiles(context, message.getMessageAttachment(), message.getId(),ChatActivity.WORKSPACEID);
                                break;

                            default:
                                Navigation.getInstance().openFiles(context, message.getMessageAttachment(), message.getId(),ChatActivity.WORKSPACEID);
                                break;
                        }

                    } else {
                        // Only type 1 messages are actually reset for download; other types just
                        // get the toast.
                        updateTheMediaFileToAgainDownload(message, position, message.getMessageType(), message.getId(), message.getMsgId());
                        if (message.getMessageType() == 1 || message.getMessageType() == 2 || message.getMessageType() == 3) {
                                ToastUtil.getInstance().showToast(context, context.getString(R.string.Sorry_this_file_does_not_exits_on_your_device_please_download_the_file));
                        } else {
                            ToastUtil.getInstance().showToast(context, context.getString(R.string.Sorry_this_file_does_not_exits_on_your_device_please_download_the_file));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


    }


    private void updateTheMediaFileToAgainDownload(ChatMessage message,int position,int messageType,String id,String msgId){

        // Only attachment messages (type 1) are reset; any other type returns without change.
        if(messageType==1 && message!=null){

            try
            {
                if(conversationTable == null){
                    conversationTable=ConversationTable.getInstance(context);
                }
                // The stored path comes back from the table, and clearing the downloaded flag lets
                // the next tap start a download.
                String path=conversationTable.updateTheMessageIsAlreadyDownloads(messageType,id,msgId);
                if(message !=null ){
                    message.setAttachmentDownloaded(false);
                    message.setMessageAttachment(path);
                    // The message is passed as the payload, so the holder can apply a partial
                    // bind.
                    notifyItemChanged(position,message);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean onMessageLongClick(View view, int position) {


        try
        {
            if(getItem(position)!=null && !ChatActivity.isplanExpired) {
             ChatMessage message=   getItem(position);

             // Only message types below 12, and 23, 24, 26 and 27, can be selected, and nothing is
             // selected while the plan is expired or isLong_click is set.
             if(message!=null && (message.getMessageType()<12||message.getMessageType()==26||message.getMessageType()==27||message.getMessageType()==23||message.getMessageType()==24) && !isLong_click){

                    // Once selection mode is on, the tap selects but returns false; true is
                    // returned only for the long press that starts selection.
                    if(selectionMode){
                        selectMessage(position);
                    }
                    else {
                        selectMessage(position);
                        return true;
                    }
              }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Other methods use this field, so it stays null until the first holder has been created.
        context = parent.getContext();
        int layoutId = getLayout(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        // View types not listed below (16, 17, 21 to 25) fall through to the VideoText at the end.
        switch (viewType) {
            case 0:
                return new VideoText(view,this);
            case 1:
                return new VideoText(view,this);
            case 2:
                return new ChatHeader(view,this);
            case 3:
                return new TextMessage(view,this);
            case 4:
                return new AttachmentMessage(view, this);
            case 5:
                return new LocationMessage(view, this);
            case 6:
                return new AudioMessage(view, this);
            case 7:
                return new ContactMessage(view, this);
            case 8:
                return new TextMessage(view,this);
            case 9:
                return new TextMessage(view,this);
            case 10:
                return new AttachmentMessage(view, this);
            case 11:
                return new LocationMessage(view, this);
            case 12:
                return new AudioMessage(view, this);
            case 13:
                return new ContactMessage(view, this);
            case 14:
                return new TextMessage(view,this);
            case 15:
                return new VideoText(view,this);

            case 18:
                return new AudioMessage(view, this);
            case 19:
                return new AudioMessage(view, this);
            case 20:
                return new CallJoinLayout(view,this);

            case 26:
                return new CodeSnippet(view,this);
            case 27:
                return new CodeSnippet(view,this);

            case 28:
                return new CattleCallMessageHolder(view,this);
            case 29:
                return new CattleCallMessageHolder(view,this);

            case 30:
                return new AttachmentAlbum(view,this);
            case 31:
                return new AttachmentAlbum(view,this);

            case 100:
                return new UnreadMessageText(view,this);
        }

        return new VideoText(view,this);
    }

    @Override
    public int getItemViewType(int position) {

        // Header rows are checked first and always use view type 2, whatever their message type;
        // message type 25 also maps to 2.
        if(getItem(position)!=null && getItem(position).isHeader()){
            return 2;
        }

        if(getItem(position)!=null)
        {
            if (getItem(position) != null && getItem(position).getMessageType() <= 27) {

                try {

                    // An album of four or more items takes the album layout (30 mine, 31 others)
                    // before the message type is looked at, so it overrides every type up to 27.
                    if (getItem(position).getAlbum() != null && getItem(position).getAlbum().size() >= 4) {
                        if (getItem(position).isMine()) {
                            return 30;
                        }
                        return 31;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (getItem(position).getMessageType()) {
                    case 0: //TYPE OF MESSAGE TEXT
                        return getItem(position).isMine() ? 3 : 9;

                    case 1: //TYPE OF MESSAGE FOR ATTACHMENT
                        // Attachments whose icon code is 3 use the audio layouts 6/12 instead of
                        // the attachment layouts.
                        if (getItem(position).getAttachmentIcon() == 3) {
                            return getItem(position).isMine() ?  6:  12;
                        } else {
                            // The condition is negated here: others give 10 and mine give 4, the
                            // reverse of the order used in the cases around it.
                            return !getItem(position).isMine() ?  10:  4;
                        }
                    case 2: //TYPE OF MESSAGE FOR CONTACT
                        return getItem(position).isMine() ? 7: 13;
                    case 3: //TYPE OF MESSAGE FOR LOCATION
                        return getItem(position).isMine() ? 5:11;

                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // Types 12 to 22 all share view type 15, with no split by sender.
                        return 15; // VideoText

                    case 100: //TYPE OF MESSAGE FOR UNREAD MESSAGE DIVIDER
                        return 100;
                    case 23:
                        return getItem(position).isMine() ? 18:19;
                    case 24:
                        return getItem(position).isMine() ? 8:14;
                    case 25:
                        return 2;
                    case 26:
                        return getItem(position).isMine() ? 26:27;
                    case 27:
                        // Message type 27 maps to view types 28/29 (CattleCallMessageHolder),
                        // while view types 26/27 belong to CodeSnippet, so message-type numbers
                        // and view-type numbers must not be treated as the same scale.
                        return getItem(position).isMine() ? 28:29;
                    default:
                        return !getItem(position).isMine() ? 1: 0;
                }
            } else if (getItem(position) != null && getItem(position).getMessageType() == 100) {
                return 100;
            } else {
               // Any other type above 27 falls back to the plain text layouts 3 (mine) and 9
               // (others).
               return getItem(position).isMine() ?  3: 9;
            }
        }

        if(getItem(position)!=null)
        {
            return !getItem(position).isMine() ? 1: 0;
        }
        return 0;
    }

    /**
     * Binds one chat row. A recycled holder keeps every view state from its previous item. Because
     * of that, each branch sets the visibility, typeface, color and drawables of the optional
     * views it touches instead of relying on layout defaults. A null item binds nothing, and the
     * holder keeps its old content. Any exception is printed and swallowed, so one bad message
     * cannot stop the list from binding. It can, however, leave that row partly updated.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        /**
         * To getTheMessage Item
         */
        final ChatMessage item = getItem(position);
        if (item != null) {
            try {
                if (holder.llOthersView != null) {
                    // Set on every bind because a recycled holder may have shown the other side's
                    // bubble. Theme 2 selects the alternate drawable pair.
                    holder.llOthersView.setBackground(ContextCompat.getDrawable(context, !item.isMine() ? (Theme.PRESENT_THEME == 2 ? R.drawable.others : R.drawable.ic_chat_other_new) : (Theme.PRESENT_THEME == 2 ? R.drawable.mines : R.drawable.ic_chat_mine_new)));

                }
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

                }
                if (holder.txtMsg != null) {
                    // Applied to every holder with a text view so that link spans in the message
                    // receive taps.
                    holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // Runs on every bind, before any branch that lays out views with width.
                getScreenHeightAndWidth();
                // Dispatch order matters. Headers are checked first and cast to ChatHeader, so a
                // header item must get a ChatHeader holder. Type 100 shows the unread marker only
                // when the holder is an UnreadMessageText. Any other holder falls through to the
                // message path, where 100 counts as a type above 27.
                if (item.isHeader()) {
                    chatHeaders((ChatHeader) holder, item, position);
                } else if (item.getMessageType() == 100 && holder instanceof UnreadMessageText) {
                    ((UnreadMessageText) holder).unread_message_text.setText(item.getMessage());
                } else {
                    // A failure here is only printed. Views set before the exception keep their
                    // new values, and those after keep the recycled ones.
                    try {
                        /**
                         * Common time set to all holder
                         */
                        if (holder.timeStamp != null) {
                            // Set before branching, so recalled, deleted and unsupported messages
                            // still show their time.
                            holder.timeStamp.setText(TimeHelper.getInstance().getMessagesTime(item.getCreatedAt()));
                        }
                        // When the item is flagged for highlight, the row gets a shadow background
                        // for about 1.5 s. The CountDownTimer(1500, 1500) has an interval equal to
                        // its length, so onTick does nothing useful and only onFinish matters. The
                        // timer holds the holder, item and position from this bind. If the holder
                        // is rebound to another item within 1.5 s, onFinish still clears that
                        // holder's background.
                        if (item.getBackground()) {
                            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.bgShadowColordark : R.color.bgShadowColor));
                            new CountDownTimer(1500, 1500) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                                    // The flag is cleared before notifyItemChanged. The rebind
                                    // that follows then sees getBackground() false and does not
                                    // start a second timer, which would otherwise repeat the flash
                                    // forever.
                                    item.setBackground(false);
                                    // The position is the one captured at bind time.
                                    // getItem(position) is read again here, so the change is
                                    // reported for whatever item sits at that index when the timer
                                    // ends.
                                    if (position > -1 && getItem(position) != null) {
                                        notifyItemChanged(position, getItem(position));
                                    }
                                }
                            }.start();
                        }
                        // Message types above 27 show a fixed "please update" text in italics with
                        // a warning icon. The reply preview and the read-receipt/respond-later
                        // indicators are still shown. Every other type-specific view is hidden so
                        // content from a recycled bind does not show through.
                        if (item.getMessageType() > 27) {

                            if (holder.txtMsg != null) {
                                if (item.isMine()) {
                                    holder.txtMsg.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                                } else {
                                    holder.txtMsg.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                                }
                                // When the italic typeface is not loaded, the text keeps whatever
                                // typeface the holder last had.
                                if (AppSocket.italicTypeface != null) {
                                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);
                                }
                                if (holder.ivRecallImag != null) {
                                    holder.ivRecallImag.setImageResource(R.drawable.ic_danger_sing);
                                    holder.ivRecallImag.setVisibility(View.VISIBLE);
                                }
                                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            }

                            // The reply preview is kept for unsupported messages, so the quoted
                            // context stays readable.
                            if (item.isReply() && item.getRepliedObject() != null) {
                                setRepliedMessage(holder, item.getRepliedObject(), item.isMine(), item.getStatus(), position, item.getEntityType());
                            } else {
                                if (holder.replyItemHolder != null) {
                                    holder.replyItemHolder.setVisibility(View.GONE);

                                }
                            }
                            if (holder.tv_forward_forkout_view != null) {
                                holder.tv_forward_forkout_view.setVisibility(View.GONE);
                            }
                            if (holder.tv_flag_view != null) {
                                holder.tv_flag_view.setVisibility(View.GONE);
                            }
                            if (holder.youtube_webview != null) {
                                holder.youtube_webview.setVisibility(View.GONE);

                            }
                            if (holder.tv_edit_message_view != null) {
                                holder.tv_edit_message_view.setVisibility(View.GONE);
                            }
                            if (holder instanceof LocationMessage) {
                                if (((LocationMessage) holder).locationHolder != null) {
                                    ((LocationMessage) holder).locationHolder.setVisibility(View.GONE);
                                }
                            }
                            if (holder instanceof ContactMessage) {
                                if (((ContactMessage) holder).contactSharedHolder != null) {
                                    ((ContactMessage) holder).contactSharedHolder.setVisibility(View.GONE);
                                }
                            }
                            if (holder instanceof CodeSnippet) {
                                if (((CodeSnippet) holder).rlCodeView != null) {
                                    // Only changed when currently visible, so an already hidden
                                    // code view is left as is.
                                    if (((CodeSnippet) holder).rlCodeView.getVisibility() == View.VISIBLE) {
                                        ((CodeSnippet) holder).rlCodeView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Within this branch, iv_respondLater and iv_readReceipt are used
                            // whenever rlReadReceipt exists, so any holder that has the container
                            // must also have both icons. A readReceiptStatus of 1 selects the
                            // active icon. Any other value selects the inactive one.
                            if (item.getIsReadReceipt() == 1 || item.getIsRespondLater() == 1) {
                                if (holder.rlReadReceipt != null) {
                                    holder.rlReadReceipt.setVisibility(View.VISIBLE);
                                    holder.iv_respondLater.setVisibility((item.getIsRespondLater() == 1) ? View.VISIBLE : View.GONE);
                                    holder.iv_readReceipt.setVisibility((item.getIsReadReceipt() == 1) ? View.VISIBLE : View.GONE);
                                    if (item.getIsReadReceipt() == 1) {
                                        if (item.getReadReceiptStatus() == 1) {
                                            holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small);
                                        } else {
                                            holder.iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small);
                                        }
                                    }
                                }
                            } else {
                                if (holder.rlReadReceipt != null) {
                                    holder.rlReadReceipt.setVisibility(View.GONE);
                                }
                            }
                        } else if ((item.getStatus() == 2) || (item.getStatus() == 0)) {

                            String message = "";

                            // Status 2 renders as a recall notice and status 0 as a deletion
                            // notice. Within this branch one of the two always assigns the
                            // message, so the "" default is never displayed.
                            if (item.getStatus() == 2) {
                                message = item.isMine() ? ("You " + context.getString(R.string.recalled_this_message)) : context.getString(R.string.This_message_was_recalled);

                                // The body is parsed for the recaller only when it is non-blank,
                                // is not the literal text "null", and contains "{". Otherwise the
                                // default text picked just above is kept. A parse failure is
                                // printed and also keeps the default.
                                if (item.getMessage() != null && !item.getMessage().trim().isEmpty() && !item.getMessage().trim().equals("null") && item.getMessage().contains("{")) {
                                    try {
                                        JSONObject jsonObject = Helper.stringToJsonObject(item.getMessage());
                                        if (jsonObject != null) {
                                            if (item.isMine()) {
                                                // On my own message the recaller decides the
                                                // wording. If user_id equals WORKSPACEUSERID the
                                                // text is "You " + recalled_this_message. Otherwise
                                                // it is the JSON "name", a space, and the same
                                                // string.
                                                message = jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID) ? ("You " + context.getString(R.string.recalled_this_message)) : jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);
                                            } else {
                                                if (jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                                    message = "You " + context.getString(R.string.recalled_this_message);
                                                } else {
                                                    // On someone else's message, a recall by the sender
                                                    // keeps the generic "This message was recalled"
                                                    // text. Only a recall by a third party is shown with
                                                    // that party's name.
                                                    if (!jsonObject.optString("user_id").equals(item.getMessageSenderId())) {
                                                        message = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);

                                                    }
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // ivRecallImag is used here and at the deleted case without a null
                                // check. Every holder that can carry status 2 or 0 must have it,
                                // or the inner catch abandons the rest of this bind.
                                holder.ivRecallImag.setImageResource(R.drawable.ic_recall_small_gray);

                            } else if (item.getStatus() == 0) {
                                message = context.getResources().getString(R.string.You_deleted_this_message);
                                holder.ivRecallImag.setImageResource(R.drawable.ic_small_delete_gray);
                            }
                            if (holder.txtMsg != null) {
                                holder.txtMsg.setVisibility(View.VISIBLE);

                                if (AppSocket.italicTypeface != null) {
                                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);
                                }
                                holder.txtMsg.setText(message);
                                // The recall or delete icon is shown only when the holder also has
                                // a text view.
                                holder.ivRecallImag.setVisibility(View.VISIBLE);
                                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
                            }
                            // Only a recall (status 2), not a delete, of the row at mediaPosition
                            // signals mediaHandler, and only while mediaPlayer is playing. A
                            // mediaPosition of -1 never matches a bound position.
                            if (mediaPosition != -1 && mediaPosition == position && item.getStatus() == 2) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaHandler.sendEmptyMessage(0);
                                }
                            }
                            // A recalled or deleted row shows only the notice text. Receipts,
                            // attachments, forward/flag/edit markers, previews, reply and send
                            // status are all hidden.
                            if (holder.rlReadReceipt != null) {
                                holder.rlReadReceipt.setVisibility(View.GONE);
                            }
                            // This is an else-if chain, so only the first matching holder subtype
                            // has its content views hidden.
                            if (holder instanceof AttachmentMessage) {
                                if (((AttachmentMessage) holder).attachment != null) {
                                    ((AttachmentMessage) holder).attachment.setVisibility(View.GONE);
                                }
                                if (((AttachmentMessage) holder).attachmentOther != null) {
                                    ((AttachmentMessage) holder).attachmentOther.setVisibility(View.GONE);
                                }
                                if (((AttachmentMessage) holder).attachmentHolder != null) {
                                    ((AttachmentMessage) holder).attachmentHolder.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof AudioMessage) {
                                if (((AudioMessage) holder).audioControlsPannel != null) {
                                    ((AudioMessage) holder).audioControlsPannel.setVisibility(View.GONE);
                                }
                                if (((AudioMessage) holder).audioControlsPannel != null) {
                                    ((AudioMessage) holder).audioDownLoadPannel.setVisibility(View.GONE);
                                }
                                if (((AudioMessage) holder).audioAttachment != null) {
                                    ((AudioMessage) holder).audioAttachment.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof LocationMessage) {
                                if (((LocationMessage) holder).locationHolder != null) {
                                    ((LocationMessage) holder).locationHolder.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof ContactMessage) {
                                if (((ContactMessage) holder).contactSharedHolder != null) {
                                    ((ContactMessage) holder).contactSharedHolder.setVisibility(View.GONE);
                                }
                            } else if (holder instanceof CodeSnippet) {
                                if (((CodeSnippet) holder).rlCodeView != null) {
                                    if (((CodeSnippet) holder).rlCodeView.getVisibility() == View.VISIBLE) {
                                        ((CodeSnippet) holder).rlCodeView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            if (holder.doc_attachment != null) {
                                holder.doc_attachment.setVisibility(View.GONE);
                            }
                            if (holder.tv_forward_forkout_view != null) {
                                holder.tv_forward_forkout_view.setVisibility(View.GONE);
                            }
                            if (holder.tv_flag_view != null) {
                                holder.tv_flag_view.setVisibility(View.GONE);
                            }
                            if (holder.youtube_webview != null) {
                                holder.youtube_webview.setVisibility(View.GONE);

                            }
                            if (holder.tv_edit_message_view != null) {
                                holder.tv_edit_message_view.setVisibility(View.GONE);
                            }
                            if (holder.replyItemHolder != null) {
                                holder.replyItemHolder.setVisibility(View.GONE);
                            }
                            if (holder.msgSentStatus != null) {
                                holder.msgSentStatus.setVisibility(View.GONE);
                            }
                            if (holder.replyItemHolder != null) {
                                holder.replyItemHolder.setVisibility(View.GONE);
                            }
                        } else if (item.getStatus() == 1 || item.getStatus() == 3) {
                            // A live message (status 1 or 3) first undoes what a recall, delete or
                            // unsupported bind may have left on this recycled holder. That means
                            // the recall icon, the italic typeface, the compound drawables and the
                            // grey recall color. Theme 2 uses white text.
                            if (holder.ivRecallImag != null) {
                                holder.ivRecallImag.setVisibility(View.GONE);
                            }
                            if (holder.txtMsg != null) {
                                if (AppSocket.regularTypeface != null) {
                                    holder.txtMsg.setTypeface(AppSocket.regularTypeface);
                                }
                                // Clears compound drawables that an earlier bind may have
                                // attached.
                                holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                holder.txtMsg.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.chatListLastMessageColorLight));
                            }

                            if (item.isReply() && item.getRepliedObject() != null) {
                                setRepliedMessage(holder, item.getRepliedObject(), item.isMine(), item.getStatus(), position, item.getEntityType());
                            } else {
                                if (holder.replyItemHolder != null) {
                                    holder.replyItemHolder.setVisibility(View.GONE);

                                }
                            }
                            // The forward marker takes precedence when a message is both forwarded
                            // and forked out. The outer check guarantees one of the two, so the
                            // drawable is never null here.
                            if (item.isForwarded() || item.isForkout()) {
                                Drawable drawable = item.isForwarded() ? context.getResources().getDrawable(R.drawable.forward_markar) : item.isForkout() ? context.getResources().getDrawable(R.drawable.ic_forkout_markar) : null;
                                if (holder.tv_forward_forkout_view != null) {
                                    holder.tv_forward_forkout_view.setVisibility(View.VISIBLE);
                                    holder.tv_forward_forkout_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                if (holder.tv_forward_forkout_view != null) {
                                    holder.tv_forward_forkout_view.setVisibility(View.GONE);
                                }
                            }
                            if (item.getIsFlag() == 1) {
                                if (holder.tv_flag_view != null) {
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_flag_red);
                                    holder.tv_flag_view.setVisibility(View.VISIBLE);
                                    holder.tv_flag_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                if (holder.tv_flag_view != null) {
                                    holder.tv_flag_view.setVisibility(View.GONE);
                                }
                            }
                            // Edited messages show the edit date-time. Only type 26 appends the
                            // editor's name, for example "<date-time> Myself" when edited_by
                            // equals WORKSPACEUSERID. Other types end with a single space.
                            if (item.getIsEdited() == 1) {
                                if (holder.tv_edit_message_view != null) {
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_writing_gray_small);
                                    holder.tv_edit_message_view.setVisibility(View.VISIBLE);
                                    String name = "";
                                    // A type 26 body is JSON carrying edited_by and edited_name.
                                    if (item.getMessageType() == 26) {
                                        if (item.getMessage() != null && !item.getMessage().trim().isEmpty() && !item.getMessage().trim().equals("null")) {
                                            try {
                                                JSONObject jsonObject = Helper.stringToJsonObject(item.getMessage());
                                                if (jsonObject != null) {
                                                    if (jsonObject.optString("edited_by").equals(ChatActivity.WORKSPACEUSERID)) {
                                                        name = context.getString(R.string.Myself);
                                                    } else {
                                                        name = jsonObject.optString("edited_name");
                                                    }
                                                }

                                                // When the JSON gives no usable edited_name (blank
                                                // or the text "null"), the name is looked up through
                                                // conversationTable by workspace, message id and
                                                // edited_by. If the body did not parse, jsonObject
                                                // is null, this line throws into the catch, and the
                                                // name stays empty.
                                                if (name == null || name.trim().isEmpty() || name.trim().equals("null")) {
                                                    name = conversationTable.getTheNameAndUpdateMessage(ChatActivity.WORKSPACEID, item.getMsgId(), jsonObject, jsonObject.optString("edited_by"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The date-time comes from getEditedAt, not from the
                                        // creation time used for the timestamp.
                                        holder.tv_edit_message_view.setText(TimeHelper.getInstance().getMessagesDateTime(item.getEditedAt()) + " " + name);
                                    } else {
                                        holder.tv_edit_message_view.setText(TimeHelper.getInstance().getMessagesDateTime(item.getEditedAt()) + " ");
                                    }
                                    holder.tv_edit_message_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                if (holder.tv_edit_message_view != null) {
                                    holder.tv_edit_message_view.setVisibility(View.GONE);
                                }
                            }
                            // The holder casts in these cases assume the view type matches the
                            // message type. A mismatch throws ClassCastException, which the inner
                            // catch swallows. Types not listed get no type-specific view here.
                            switch (item.getMessageType()) {
                                case 1:
                                    // An album of 4 or more entries uses the album view. With
                                    // fewer entries, attachment icon 3 selects the audio holder
                                    // and anything else the attachment holder. For example, a
                                    // 3-item album is shown as a single attachment.
                                    if (item.getAlbum() != null && item.getAlbum().size() >= 4) {
                                        setTheAlbumView(item, holder);
                                    } else if (item.getAttachmentIcon() == 3) {
                                        setAudioView((AudioMessage) holder, item, position);
                                    } else {

                                        handleAttachments((AttachmentMessage) holder, item, position);
                                    }
                                    break;
                                case 2:
                                    // The contact card is shown and filled. txtMsg is then
                                    // replaced with a single space at full width, so the text of a
                                    // recycled bind is not left beside the card.
                                    if (((ContactMessage) holder).contactSharedHolder != null) {
                                        ((ContactMessage) holder).contactSharedHolder.setVisibility(View.VISIBLE);
                                    }
                                    setSharedContactData((ContactMessage) holder, item.getExtraObject(), item.isMine(), position);
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        holder.txtMsg.setText(" ");
                                    }
                                    break;
                                case 3:
                                    if (((LocationMessage) holder).locationHolder != null) {
                                        ((LocationMessage) holder).locationHolder.setVisibility(View.VISIBLE);
                                    }
                                    setSharedLocation((LocationMessage) holder, item.getLocationObject(), item.isMine(), position);
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        holder.txtMsg.setText(" ");
                                    }
                                    break;
                                // Types 12–14 render as video calls, 15–17 as screen shares, 20–22
                                // as audio calls, 23 as audio, 26 as code, and 27 through
                                // setTheCattlecallmessgae.
                                case 12:
                                    setTheVideoCallViews(item, holder);
                                    break;
                                case 13:
                                    setTheVideoCallViews(item, holder);
                                    break;
                                case 14:
                                    setTheVideoCallViews(item, holder);
                                    break;
                                case 15:
                                    setTheScreenShareView(item, holder);
                                    break;
                                case 16:
                                    setTheScreenShareView(item, holder);
                                    break;
                                case 17:
                                    setTheScreenShareView(item, holder);
                                    break;
                                case 18:
                                    setTheBurnoutView(item, holder);
                                    break;
                                case 19:
                                    setTheLocationTracking(item, holder);
                                    break;
                                case 20:
                                    setTheAudioCallViews(item, holder);
                                    break;
                                case 21:
                                    setTheAudioCallViews(item, holder);
                                    break;
                                case 22:
                                    setTheAudioCallViews(item, holder);
                                    break;
                                case 23:
                                    setAudioView((AudioMessage) holder, item, position);
                                    break;
                                case 26:
                                    setCodeView((CodeSnippet) holder, item, position);
                                    break;
                                case 27:
                                    setTheCattlecallmessgae(item, holder);
                                    break;

                            }
                            // Receipt and respond-later indicators are set after the switch. Each
                            // view is null-checked on its own, so holders missing any of them are
                            // tolerated.
                            if (holder.rlReadReceipt != null) {
                                holder.rlReadReceipt.setVisibility((item.getIsReadReceipt() == 1 || item.getIsRespondLater() == 1) ? View.VISIBLE : View.GONE);
                            }
                            if (holder.iv_readReceipt != null) {
                                holder.iv_readReceipt.setVisibility((item.getIsReadReceipt() == 1) ? View.VISIBLE : View.GONE);
                                if (item.getIsReadReceipt() == 1) {
                                    holder.iv_readReceipt.setImageResource((item.getReadReceiptStatus() == 1) ? R.drawable.ic_read_recipt_active_small : R.drawable.ic_read_recipt_inactive_small);
                                }
                            }
                            if (holder.iv_respondLater != null) {
                                holder.iv_respondLater.setVisibility((item.getIsRespondLater() == 1) ? View.VISIBLE : View.GONE);
                            }
                            if (item.getMessageType() == 1 && (item.getMessageType() < 12 || item.getMessageType() == 23 || item.getMessageType() == 26 || item.getMessageType() == 27)) {
                                if (item.getMessageType() == 24) {
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.metadata_holder != null) {
                                        holder.metadata_holder.setVisibility(View.VISIBLE);
                                    }
                                    final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                    Glide.with(context)
                                            .load(metaOBject.optString("img").replace("&apos", "'"))
                                            .placeholder(R.drawable.ic_youtubeimage_preview)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.ic_youtubeimage_preview)
                                            .into(holder.metadata_image);
                                    holder.metadata_title.setText(metaOBject.optString("title").replace("&apos", "'"));
                                    holder.metadata_description.setText(metaOBject.optString("description").replace("&apos", "'"));
                                    holder.metadata_website.setText("");
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    holder.txtMsg.setLayoutParams(params);
                                    holder.txtMsg.setText(metaOBject.optString("url"));
                                    setTheMetadataImageViewW_H(holder, position);
                                    if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                        holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {

                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Caption of an attachment message. A caption that is blank
                                    // once spaces and "(null)" are removed leaves txtMsg visible
                                    // but empty.
                                    if (item.getCaption() != null && holder.txtMsg != null) {
                                        String msg = item.getCaption().trim().replace(" ", "").replace("", "").replace("(null)", "");
                                        if (msg == null || msg.trim().isEmpty() || msg.trim().length() <= 0) {
                                            if (item.getAttachmentIcon() == 3) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.txtMsg != null) {
                                                holder.txtMsg.setText("");
                                            }
                                        } else {
                                            // Captions longer than 200 characters are cut. A
                                            // 250-character caption becomes its first 200
                                            // characters plus "....more", rendered through
                                            // replaceSpecialCharss with mainHandler and the item.
                                            if (item.getCaption() != null && item.getCaption().length() > 200) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getCaption().substring(0, 200) + "....more", mainHandler, item));
                                            } else if (item.getCaption() != null && (!item.getCaption().isEmpty()) && (!item.getCaption().equals("(null)")) && (!item.getCaption().equals(""))) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(item.getCaption()));
                                            }
                                        }

                                    } else {
                                        if (holder.txtMsg != null) {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                            holder.txtMsg.setText("");
                                            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        }
                                        if (holder.youtube_webview != null) {
                                            holder.youtube_webview.setVisibility(View.GONE);
                                        }
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                }
                            } else if ((item.getMessageType() >= 12 && item.getMessageType() != 24) || item.getMessageType() == 2 || item.getMessageType() == 3) {
                                if (item.getMessageType() != 23 && item.getMessageType() != 26 && item.getMessageType() != 27) {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.GONE);
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                }
                            } else if (ChatActivity.filter_search_message) {
                                String msgs = "";
                                // Highlighting needs filter text that is non-blank and not the
                                // literal "null", plus a non-blank message. Otherwise the
                                // non-empty message renders normally at the branch further down.
                                if (ChatActivity.filter_search_text != null && !ChatActivity.filter_search_text.trim().isEmpty() && !ChatActivity.filter_search_text.trim().equals("null") && item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                    CharSequence charSequence = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                    // Matching is case-insensitive and runs on the text after
                                    // replaceSpecialChar, not on the raw message. A match shows
                                    // only the highlighted text, even for type 24 or YouTube
                                    // messages.
                                    if (charSequence.toString().toLowerCase().indexOf(ChatActivity.filter_search_text.trim().toLowerCase()) != -1) {
                                        if (charSequence.toString().toLowerCase().contains(ChatActivity.filter_search_text.trim().toLowerCase())) {
                                            CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                            // Match offsets come from a lower-cased copy and are
                                            // applied to this spannable. This relies on
                                            // lower-casing keeping every character's length.
                                            Spannable word = (Spannable) Spannable.Factory.getInstance().newSpannable(s);

                                            // Pattern.quote makes regex characters in the search
                                            // text match literally, so "a.b" matches only "a.b".
                                            Pattern pattern = Pattern.compile(Pattern.quote(ChatActivity.filter_search_text.trim().toLowerCase()));
                                            Matcher matcher = pattern.matcher(charSequence.toString().toLowerCase());
                                            while (matcher.find()) {
                                                // highlight each occurrence of the search text
                                                ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Theme.PRESENT_THEME == 2 ? Color.CYAN : Color.BLUE});
                                                // A size of -1 keeps the text size unchanged. Only
                                                // weight and color are altered.
                                                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                                                // The span length is the trimmed search length.
                                                // Searching "  Hi " matches "hi", so a hit at 5
                                                // spans 5 to 7.
                                                word.setSpan(highlightSpan, matcher.start(), matcher.start() + ChatActivity.filter_search_text.trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            holder.txtMsg.setText(word);
                                        }
                                    } else {
                                        // Type 24 bodies are JSON with img, title, description and
                                        // url. Every "&apos" in img, title and description is
                                        // turned back into an apostrophe before loading or
                                        // display.
                                        if (item.getMessageType() == 24) {
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.metadata_holder != null) {
                                                holder.metadata_holder.setVisibility(View.VISIBLE);
                                            }
                                            // stringToJsonObject's result is used without a null
                                            // check. An unparsable body throws here, and the inner
                                            // catch skips the rest of the bind, including
                                            // selection and time status.
                                            final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                            Glide.with(context)
                                                    .load(metaOBject.optString("img").replace("&apos", "'"))
                                                    .placeholder(R.drawable.ic_youtubeimage_preview)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .error(R.drawable.ic_youtubeimage_preview)
                                                    .into(holder.metadata_image);
                                            holder.metadata_title.setText(metaOBject.optString("title").replace("&apos", "'"));
                                            holder.metadata_description.setText(metaOBject.optString("description").replace("&apos", "'"));
                                            holder.metadata_website.setText("");
                                            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                                            holder.txtMsg.setText(metaOBject.optString("url"));
                                            // Sizing of the preview image happens after its
                                            // content and the caption are set.
                                            setTheMetadataImageViewW_H(holder, position);

                                            // The click opens the stored url with ACTION_VIEW. A
                                            // missing handler or bad URI is only printed.
                                            if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                                holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                            context.startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                        } else if (item.isYouTubeUrl()) {
                                            if (holder.txtMsg != null) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            }
                                            // A YouTube body is either JSON (is_available,
                                            // url_thumb, title, description, link, youtube_id) or
                                            // plain text. isJSONValid decides which.
                                            boolean isJSON = Helper.getInstance().isJSONValid(item.getMessage());
                                            if (isJSON) {
                                                final JSONObject object = Helper.stringToJsonObject(item.getMessage());

                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.VISIBLE);
                                                }
                                                if (holder.metadata_holder != null) {
                                                    holder.metadata_holder.setVisibility(View.VISIBLE);
                                                }

                                                // When is_available is false, the raw message is
                                                // shown as text. For type 0, a metadata fetch is
                                                // started from inside the bind, so it runs again on
                                                // every bind that reaches this line.
                                                if (object.optBoolean("is_available")) {
                                                    Glide.with(context)
                                                            .load(object.optString("url_thumb").replace("&apos", "'"))
                                                            .placeholder(R.drawable.ic_youtubeimage_preview)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .error(R.drawable.ic_youtubeimage_preview)
                                                            .into(holder.metadata_image);
                                                    holder.metadata_title.setText(object.optString("title").replace("&apos", "'"));
                                                    holder.metadata_description.setText(object.optString("description").replace("&apos", "'"));
                                                    holder.metadata_website.setText(object.optString("link"));
                                                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                                    holder.txtMsg.setText("");
                                                    setTheMetadataImageViewW_H(holder, position);

                                                } else {
                                                    CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                    holder.txtMsg.setText(s);
                                                    if (item.getMessageType() == 0) {
                                                        Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                    }
                                                }
                                                // The listener is attached only while the preview is
                                                // visible, so a hidden preview gets no new handler.
                                                if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                                    holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + object.optString("youtube_id")));
                                                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + object.optString("youtube_id")));
                                                                try {
                                                                    context.startActivity(intent);
                                                                } catch (ActivityNotFoundException ex) {
                                                                    context.startActivity(webIntent);
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }

                                            } else {
                                                if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                                    CharSequence charSequence1 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                    holder.txtMsg.setText(charSequence1);
                                                    if (item.getMessageType() == 0) {
                                                        Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                    }
                                                    if (holder.youtube_webview != null) {
                                                        holder.youtube_webview.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        } else {
                                            if (holder.txtMsg != null) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.GONE);
                                            }
                                            if (item.getMessage() != null && holder.txtMsg != null) {
                                                // Spaces and "(null)" are stripped only to test for
                                                // emptiness. The displayed text comes from the
                                                // original message. A body that is only spaces or
                                                // "(null)" sets no text here.
                                                msgs = item.getMessage().trim().replace(" ", "").replace("(null)", "");
                                                if (msgs == null || msgs.trim().isEmpty() || msgs.trim().length() <= 0) {
                                                } else {
                                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                                    // Messages over 800 characters are cut. A
                                                    // 1000-character message shows its first 800
                                                    // characters plus "....more", 808 in all.
                                                    if (item.getMessage() != null && item.getMessage().length() > 800) {
                                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                                        holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getMessage().substring(0, 800) + "....more", mainHandler, item));
                                                        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                    } else if (item.getMessage() != null && !item.getMessage().isEmpty() && !item.getMessage().equals("(null)") && item.getMessage().length() > 0) {
                                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                                        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                        holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(item.getMessage()));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                    if (item.getMessageType() == 24) {
                                        if (holder.youtube_webview != null) {
                                            holder.youtube_webview.setVisibility(View.VISIBLE);
                                        }
                                        if (holder.metadata_holder != null) {
                                            holder.metadata_holder.setVisibility(View.VISIBLE);
                                        }
                                        final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                        Glide.with(context)
                                                .load(metaOBject.optString("img").replace("&apos", "'"))
                                                .placeholder(R.drawable.ic_youtubeimage_preview)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .error(R.drawable.ic_youtubeimage_preview)
                                                .into(holder.metadata_image);
                                        holder.metadata_title.setText(metaOBject.optString("title").replace("&apos", "'"));
                                        holder.metadata_description.setText(metaOBject.optString("description").replace("&apos", "'"));
                                        holder.metadata_website.setText("");
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        holder.txtMsg.setText(metaOBject.optString("url"));
                                        setTheMetadataImageViewW_H(holder, position);

                                        if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                            holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                        context.startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }

                                    } else if (item.isYouTubeUrl()) {
                                        if (holder.txtMsg != null) {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                        }
                                        boolean isJSON = Helper.getInstance().isJSONValid(item.getMessage());
                                        if (isJSON) {
                                            // Parsed directly rather than through
                                            // stringToJsonObject. The isJSONValid check above is
                                            // what keeps this from throwing JSONException.
                                            final JSONObject object = new JSONObject(item.getMessage());

                                            if (object.optBoolean("is_available")) {
                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.VISIBLE);
                                                }
                                                if (holder.metadata_holder != null) {
                                                    holder.metadata_holder.setVisibility(View.VISIBLE);
                                                }
                                                Glide.with(context)
                                                        .load(object.optString("url_thumb").replace("&apos", "'"))
                                                        .placeholder(R.drawable.ic_youtubeimage_preview)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .error(R.drawable.ic_youtubeimage_preview)
                                                        .into(holder.metadata_image);
                                                holder.metadata_title.setText(object.optString("title").replace("&apos", "'"));
                                                holder.metadata_description.setText(object.optString("description").replace("&apos", "'"));
                                                holder.metadata_website.setText(object.optString("link"));
                                                holder.txtMsg.setText(object.optString("message"));
                                                // In this path the YouTube caption is the JSON
                                                // "message", laid out at the width field's value.
                                                // The unfiltered path uses full width instead.
                                                holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                        width,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                                                setTheMetadataImageViewW_H(holder, position);
                                            } else {
                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.GONE);
                                                }
                                                CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                holder.txtMsg.setText(s);
                                                if (item.getMessageType() == 0) {
                                                    Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                }
                                            }
                                            if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                                holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + object.optString("youtube_id")));
                                                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + object.optString("youtube_id")));
                                                            try {
                                                                context.startActivity(intent);
                                                            } catch (ActivityNotFoundException ex) {
                                                                context.startActivity(webIntent);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }


                                        } else {
                                            if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                                CharSequence charSequence2 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                holder.txtMsg.setText(charSequence2);
                                                if (holder.youtube_webview != null) {
                                                    holder.youtube_webview.setVisibility(View.GONE);
                                                }
                                                if (item.getMessageType() == 0) {
                                                    Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                                }
                                            }
                                        }
                                    } else {
                                        if (holder.txtMsg != null) {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                        }
                                        if (holder.youtube_webview != null) {
                                            holder.youtube_webview.setVisibility(View.GONE);
                                        }
                                        if (item.getMessage() != null && holder.txtMsg != null) {
                                            String msg = item.getMessage().trim().replace(" ", "").replace("(null)", "");
                                            if (msg == null || msg.trim().isEmpty() || msg.trim().length() <= 0) {

                                            } else {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                if (item.getMessage() != null && item.getMessage().length() > 800) {
                                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                                    holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                    holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getMessage().substring(0, 800) + "....more", mainHandler, item));
                                                } else if (item.getMessage() != null && !item.getMessage().isEmpty() && !item.getMessage().equals("(null)") && item.getMessage().length() > 0) {
                                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                                    holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                    holder.txtMsg.setText(Helper.getInstance().replaceSpecialChar(item.getMessage()));
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                        holder.txtMsg.setText("");
                                        holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                }
                            } else if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                if (item.getMessageType() == 24) {
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.metadata_holder != null) {
                                        holder.metadata_holder.setVisibility(View.VISIBLE);
                                    }
                                    final JSONObject metaOBject = Helper.stringToJsonObject(item.getMessage());
                                    Glide.with(context)
                                            .load(metaOBject.optString("img").replace("&apos", "'"))
                                            .placeholder(R.drawable.ic_youtubeimage_preview)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.ic_youtubeimage_preview)
                                            .into(holder.metadata_image);
                                    holder.metadata_title.setText(metaOBject.optString("title").replace("&apos", "'"));
                                    holder.metadata_description.setText(metaOBject.optString("description").replace("&apos", "'"));
                                    holder.metadata_website.setText("");
                                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    holder.txtMsg.setText(metaOBject.optString("url"));
                                    setTheMetadataImageViewW_H(holder, position);
                                    if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                        holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(metaOBject.optString("url")));
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } else if (item.isYouTubeUrl()) {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                    }
                                    boolean isJSON = Helper.getInstance().isJSONValid(item.getMessage());
                                    if (isJSON) {
                                        final JSONObject object = new JSONObject(item.getMessage());

                                        if (object.optBoolean("is_available")) {
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.VISIBLE);
                                            }
                                            if (holder.metadata_holder != null) {
                                                holder.metadata_holder.setVisibility(View.VISIBLE);
                                            }
                                            Glide.with(context)
                                                    .load(object.optString("url_thumb").replace("&apos", "'"))
                                                    .placeholder(R.drawable.ic_youtubeimage_preview)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .error(R.drawable.ic_youtubeimage_preview)
                                                    .into(holder.metadata_image);
                                            holder.metadata_title.setText(object.optString("title").replace("&apos", "'"));
                                            holder.metadata_description.setText(object.optString("description").replace("&apos", "'"));
                                            holder.metadata_website.setText(object.optString("link"));
                                            holder.txtMsg.setText(object.optString("message"));

                                            // Here the YouTube caption spans the full row width.
                                            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                                            setTheMetadataImageViewW_H(holder, position);
                                        } else {
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.GONE);
                                            }
                                            CharSequence s = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                            holder.txtMsg.setText(s);
                                            if (item.getMessageType() == 0) {
                                                Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                            }
                                        }
                                        if (holder.youtube_webview != null && holder.youtube_webview.getVisibility() == View.VISIBLE) {
                                            holder.youtube_webview.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + object.optString("youtube_id")));
                                                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + object.optString("youtube_id")));
                                                        try {
                                                            context.startActivity(intent);
                                                        } catch (ActivityNotFoundException ex) {
                                                            context.startActivity(webIntent);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }


                                    } else {
                                        if (item.getMessage() != null && !item.getMessage().trim().isEmpty()) {
                                            CharSequence charSequence2 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                            holder.txtMsg.setText(charSequence2);
                                            if (holder.youtube_webview != null) {
                                                holder.youtube_webview.setVisibility(View.GONE);
                                            }
                                            if (item.getMessageType() == 0) {
                                                Helper.getInstance().getTheMetadata(position, item.getMessage(), item.getMsgId(), item.getId(), context, ChatActivity.WORKSPACEID);
                                            }
                                        }
                                    }
                                } else {
                                    if (holder.txtMsg != null) {
                                        holder.txtMsg.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.youtube_webview != null) {
                                        holder.youtube_webview.setVisibility(View.GONE);
                                    }
                                    if (item.getMessage() != null && holder.txtMsg != null) {
                                        String msg = item.getMessage().trim().replace(" ", "").replace("(null)", "");
                                        if (msg == null || msg.trim().isEmpty() || msg.trim().length() <= 0) {

                                        } else {
                                            holder.txtMsg.setVisibility(View.VISIBLE);
                                            if (item.getMessage() != null && item.getMessage().length() > 800) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                holder.txtMsg.setText(Helper.getInstance().replaceSpecialCharss(item.getMessage().substring(0, 800) + "....more", mainHandler, item));
                                            } else if (item.getMessage() != null && !item.getMessage().isEmpty() && !item.getMessage().equals("(null)") && item.getMessage().length() > 0) {
                                                holder.txtMsg.setVisibility(View.VISIBLE);
                                                holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
                                                CharSequence charSequence1 = Helper.getInstance().replaceSpecialChar(item.getMessage());
                                                holder.txtMsg.setText(charSequence1);
                                            }
                                        }
                                    }

                                }
                            } else {
                                // An empty message shows blank wrap-content text and hides the
                                // preview, so nothing from a recycled bind remains.
                                if (holder.txtMsg != null) {
                                    holder.txtMsg.setVisibility(View.VISIBLE);
                                    holder.txtMsg.setText("");
                                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                                }
                                if (holder.youtube_webview != null) {
                                    holder.youtube_webview.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // For any other status, only the recall icon is hidden. The rest of
                            // the holder is not reset by this branch.
                            if (holder.ivRecallImag != null) {
                                holder.ivRecallImag.setVisibility(View.GONE);
                            }
                        }

                        // Selection state is applied only to types up to 27. Unsupported messages
                        // keep whatever selection look the holder had.
                        if (item.getMessageType() <= 27) {
                            setViewSelection(holder, item.isSelected(), position, item);
                        }
                        // Time status and text height run last for every message row, after its
                        // text and views have been set.
                        setTimeStatus(holder, item, position);
                        setTheTextHeight(holder, position, item);
                    } catch (Exception pe) {
                        pe.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds up to four album tiles, their video badges and click targets, along with the download
     * button, progress text, overflow count and download layer. Any exception is caught, so a
     * failed bind leaves the holder partly updated.
     */
    private void setTheAlbumView(final ChatMessage chatMessage, BaseHolder holder) {
        try {

            Bitmap thumbImage;
            String thumbPath ;
            ImageView imageView;
            //check the attchmanet downloaded or not
            boolean isAttchnemtNotDownloaded  = false;
            // The album is not fully downloaded if any entry is missing, and this drives the
            // download layer shown at the end.
            for (int j = 0; j < chatMessage.getAlbum().size(); j++) {
                if(!chatMessage.getAlbum().get(j).isAttachmentDownloaded()) {
                    isAttchnemtNotDownloaded = true;
                    break;
                }

            }
            boolean isDowmloandInProgress = false;
            for (int j = 0; j < chatMessage.getAlbum().size(); j++) {
                if(chatMessage.getAlbum().get(j).getDownloadProgress() !=null) {
                    // An entry counts as downloading only if its progress string is non-blank and
                    // is not the literal text "null", so an empty string or "null" keeps the
                    // download button visible.
                    if ((chatMessage.getAlbum().get(j).getDownloadProgress() != null && chatMessage.getAlbum().get(j).getDownloadProgress().trim().length() > 0 && !chatMessage.getAlbum().get(j).getDownloadProgress().trim().equals("null"))) {
                        isDowmloandInProgress = true;
                        break;
                    }
                }

            }
            int downloadCount = 0;
            // Downloaded entries are counted only while a download is running; otherwise
            // progressValue reads "0 / n", but its view is hidden then anyway.
            if(isDowmloandInProgress){
                for (int j = 0; j < chatMessage.getAlbum().size(); j++) {
                    if(chatMessage.getAlbum().get(j).isAttachmentDownloaded()){
                        downloadCount +=1;
                    }
                }
            }
            // For example, 3 of 7 entries downloaded gives "3 / 7".
            String progressValue = String.valueOf(downloadCount)+" / "+chatMessage.getAlbum().size();

            //set image on the relative loaded
            for (int i = 0; i < 4; i++) {
                final int attachIcon = chatMessage.getAlbum().get(i).getAttachmentIcon();
                String path;
                // This default is replaced in the branch for i below, which picks the tile for the
                // current index.
                imageView = ((AttachmentAlbum) holder).imageOneID;
                String albumAttachmentPath = chatMessage.getAlbum().get(i).getMessageAttachment();
                thumbImage = null;
                // An icon 2 entry that is not downloaded uses a sibling .jpg of the attachment
                // path as its preview, so "clip.mp4" becomes "clip.jpg". The resolved path must
                // contain a dot, or substring throws into the outer catch.
                if (attachIcon == 2 && !chatMessage.getAlbum().get(i).isAttachmentDownloaded()) {
                    if (albumAttachmentPath != null && !albumAttachmentPath.isEmpty() && !albumAttachmentPath.equals("null")) {
                        thumbPath = Helper.getInstance().getAttachmentPath(context, albumAttachmentPath);
                        int pathPos = thumbPath.lastIndexOf(".");
                        albumAttachmentPath = thumbPath.substring(0, pathPos) + ".jpg";
                    }
                } else {
                    if(attachIcon == 2) {
                        if(chatMessage.getAlbum().get(i).getThumb()!=null){
                            thumbImage = chatMessage.getAlbum().get(i).getThumb();
                        }
                        else{
                            // The generated thumbnail is stored back on the entry so later binds
                            // reuse it instead of decoding the file again.
                            thumbImage = FileFormatHelper.getInstance().getTheBitmapTHumbnail(context, Uri.parse(chatMessage.getAlbum().get(i).getMessageAttachment()), true);
                            chatMessage.getAlbum().get(i).setThumb(thumbImage);
                        }

                    }
                }
                // For a downloaded entry, or one with an empty or "null" attachment, path is the
                // raw attachment string.
                path = albumAttachmentPath;
                if(i==0){
                    imageView = ((AttachmentAlbum) holder).imageOneID;
                    ((AttachmentAlbum) holder).imageOneID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                // Each tile listener reads its own fixed index, so a click opens
                                // that tile's entry even after the loop variable has moved on.
                                post_dict.put("path", chatMessage.getAlbum().get(0).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(0).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageOneVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                else if(i==1){
                    imageView = ((AttachmentAlbum) holder).imageTwoID;
                    ((AttachmentAlbum) holder).imageTwoID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                post_dict.put("path", chatMessage.getAlbum().get(1).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(1).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageTwoVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                else if(i==2){
                    imageView = ((AttachmentAlbum) holder).imageThreeID;
                    ((AttachmentAlbum) holder).imageThreeID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                post_dict.put("path", chatMessage.getAlbum().get(2).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(2).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageThreeVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                else if(i==3){
                    imageView = ((AttachmentAlbum) holder).imageFourID;
                    ((AttachmentAlbum) holder).imageFourID.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                JSONObject post_dict = new JSONObject();
                                post_dict.put("path", chatMessage.getAlbum().get(3).getMessageAttachment());
                                post_dict.put("rowid", chatMessage.getAlbum().get(3).getId());
                                mainHandler.obtainMessage(6, post_dict).sendToTarget();
                            }
                            catch (Exception e){e.printStackTrace();}

                        }
                    });
                    ((AttachmentAlbum) holder).imageFourVideo.setVisibility(attachIcon == 2 ? View.VISIBLE : View.GONE);
                }
                if (attachIcon == 1)
                    FileFormatHelper.getInstance().loadNormalImage(context, 500, path, imageView, false,chatMessage.getAlbum().get(i).isAttachmentDownloaded());
                else if (attachIcon == 2) {
                    if(!chatMessage.getAlbum().get(i).isAttachmentDownloaded()) {
                        // Copied to a local that is never reassigned so the anonymous listener can
                        // capture it, because imageView is reassigned on every pass.
                        ImageView finalImageView = imageView;
                        Glide.with(context)
                                .asBitmap()
                                .load(path)
                                .override(500, 500)
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        finalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        // Returning false lets Glide still apply the error or
                                        // placeholder handling to the target; only the scale type
                                        // is changed here.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        finalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        // Returning false lets Glide set the bitmap into the view
                                        // itself; the listener only switches to CENTER_CROP for a
                                        // loaded image.
                                        return false;
                                    }
                                })
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_attachment_imgs))
                                .transition(BitmapTransitionOptions.withCrossFade())
                                .into(imageView);

                    } else {
                        // thumbImage was filled in the else branch above, so a downloaded icon 2
                        // entry always shows its cached or freshly generated thumbnail.
                        imageView.setImageBitmap(thumbImage);
                    }

                }

            }

            ((AttachmentAlbum)holder).countTVID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject post_dict = new JSONObject();
                        // Tapping the overflow count opens the album from its first entry.
                        post_dict.put("path", chatMessage.getAlbum().get(0).getMessageAttachment());
                        post_dict.put("rowid", chatMessage.getAlbum().get(0).getId());
                        mainHandler.obtainMessage(6, post_dict).sendToTarget();
                    }
                    catch (Exception e){e.printStackTrace();}

                }
            });

            ((AttachmentAlbum)holder).download_attachment.setVisibility(isDowmloandInProgress ? View.GONE : View.VISIBLE);
            ((AttachmentAlbum)holder).downloadProgress.setVisibility(isDowmloandInProgress ? View.VISIBLE : View.GONE);
            ((AttachmentAlbum)holder).downloadProgress.setText(progressValue);
            //set count text
            ((AttachmentAlbum)holder).countTVID.setVisibility(chatMessage.getAlbum().size()>4? View.VISIBLE : View.GONE);
            ((AttachmentAlbum)holder).countTVID.setText("+"+(chatMessage.getAlbum().size()-4));

            //set visiblity for download layer
            ((AttachmentAlbum)holder).downloadLayer.setVisibility(isAttchnemtNotDownloaded ? View.VISIBLE: View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a meeting invite card from the JSON carried in the message text. Date and time fields
     * are converted from UTC to local time before they are formatted.
     */
    private void setTheCattlecallmessgae(final ChatMessage chatMessage, BaseHolder holder) {
        JSONObject synatss_body = Helper.stringToJsonObject(chatMessage.getMessage());
        // A holder without the date view is left untouched, and nothing below runs.
        if(((CattleCallMessageHolder) holder).tvCCDate != null){
            try {
                if(holder.txtMsg != null) {
                    // The text line is stretched to full width and blanked so the card content,
                    // not the raw JSON, is what shows.
                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    holder.txtMsg.setText(" ");
                }
                String localDateStr =  Helper.getInstance().utcDateToLocalDate(synatss_body.optString("date"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",  Locale.getDefault());
                // The converted date has to match yyyy-MM-dd, otherwise ParseException skips the
                // rest of the card. The day and month are then formatted in the default locale.
                java.util.Date date = sdf.parse(localDateStr);
                String month = new SimpleDateFormat("MMM",  Locale.getDefault()).format(date);
                String day = new SimpleDateFormat("dd",  Locale.getDefault()).format(date);

                ((CattleCallMessageHolder) holder).tvCCDate.setText(day);
                ((CattleCallMessageHolder) holder).tvCCMonth.setText(month);
                ((CattleCallMessageHolder) holder).tvCCTitle.setText(synatss_body.optString("title"));
                ((CattleCallMessageHolder) holder).tvMeetingCount.setText(synatss_body.optString("users_count"));

                String starttimelocal =  Helper.getInstance().utcDateTimeToLocal(synatss_body.optString("start_time"));
                SimpleDateFormat sdfstarttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
                // Start and end times must come back as yyyy-MM-dd HH:mm:ss and are shown as
                // 12-hour times with an AM/PM marker.
                java.util.Date starttime = sdfstarttime.parse(starttimelocal);
                String startTiem = new SimpleDateFormat("hh:mm aa",  Locale.getDefault()).format(starttime);

                String endtimelocal =  Helper.getInstance().utcDateTimeToLocal(synatss_body.optString("end_time"));
                SimpleDateFormat sdfendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
                java.util.Date endtime = sdfendtime.parse(endtimelocal);
                String endTime = new SimpleDateFormat("hh:mm aa",  Locale.getDefault()).format(endtime);


                Helper.getInstance().checkTheTimeDifferForJoinOrStart(starttime,new Date());

                ((CattleCallMessageHolder) holder).tvCcTime.setText(startTiem + " - " + endTime);

                // A meeting_status other than 0 to 3 changes none of these views, so the recycled
                // holder's option and status state stays.
                if (synatss_body.optInt("meeting_status") == 0) {
                    ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setText(context.getString(R.string.Meeting_cancelled));
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setVisibility(View.VISIBLE);
                } else if (synatss_body.optInt("meeting_status") == 2) {
                    ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setVisibility(View.GONE);
                } else if (synatss_body.optInt("meeting_status") == 3) {
                    //call got reshedule
                    if (!chatMessage.isMine())
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.VISIBLE);
                    else
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setText(context.getString(R.string.Meeting_Rescheduled));
                } else if (synatss_body.optInt("meeting_status") == 1) {
                    // The reply options are offered only on invites sent by others, never on one's
                    // own.
                    if (!chatMessage.isMine())
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.VISIBLE);
                    else
                        ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                    ((CattleCallMessageHolder) holder).tvMeetingStatus.setVisibility(View.GONE);
                }
                // This runs after the status branch on purpose: button_status 0 hides the options
                // even where the status made them visible.
                if(synatss_body.optInt("button_status") == 0){
                    if (((CattleCallMessageHolder) holder).llOptions.getVisibility() == View.VISIBLE)
                    ((CattleCallMessageHolder) holder).llOptions.setVisibility(View.GONE);
                }

                // Only one's own messages show the response icon, and this has to be set before
                // the switch, because case 0 hides it again.
                if(chatMessage.isMine()){
                    ((CattleCallMessageHolder) holder).ivCCUserStatus.setVisibility(View.VISIBLE);
                }else{
                    ((CattleCallMessageHolder) holder).ivCCUserStatus.setVisibility(View.GONE);
                }

                int user_status = synatss_body.optInt("status");
                // A status outside 0 to 3 leaves the recycled holder's drawables as they were.
                switch (user_status) {
                    case 1:
                        //1 -> yes
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setImageResource(R.drawable.ic_cc_accepted_small_green);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted_accept);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive);
                        break;
                    case 2:
                        //2 -> no
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setImageResource(R.drawable.ic_cc_rejeceted_small_red);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_red));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted_white);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive);
                        break;
                    case 3:
                        //3 -> maybe
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setImageResource(R.drawable.ic_cc_tentiive_small_yellow);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_yello));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive_white);
                        break;
                    case 0:// not_set
                        ((CattleCallMessageHolder) holder).ivCCUserStatus.setVisibility(View.GONE);
                        ((CattleCallMessageHolder) holder).rlAccept.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlReject.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).rlMaybe.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_white));
                        ((CattleCallMessageHolder) holder).ivYesView.setImageResource(R.drawable.ic_cc_accepted);
                        ((CattleCallMessageHolder) holder).ivNoView.setImageResource(R.drawable.ic_cc_rejeceted);
                        ((CattleCallMessageHolder) holder).ivMaybeView.setImageResource(R.drawable.ic_cc_tentiive);
                        break;
                }


            }
            catch (ParseException e){
               // Only parse errors are caught here; other exceptions from the JSON or the helpers
               // go to the caller.
               e.printStackTrace();
            }

        }

    }

    private void setCodeView(CodeSnippet holder, ChatMessage message, int position) {
        int mType = message.getMessageType();

        // The code panel is forced visible because a recycled holder may have hidden it.
        if (holder != null && holder instanceof CodeSnippet && holder.rlCodeView != null) {
            if (holder.rlCodeView.getVisibility() != View.VISIBLE) {
                holder.rlCodeView.setVisibility(View.VISIBLE);
            }
        }
        // A path containing the device's shared-storage root is treated as a file already on the
        // device. It is marked downloaded so it is never fetched again.
        if (message.getMessageAttachment().contains("storage/emulated/0") && !message.isAttachmentDownloaded()) {
            message.setAttachmentDownloaded(true);
        }
        // A download starts only when the file is not yet downloaded, no progress is recorded
        // (null, blank or the text "null") and no earlier attempt failed. This keeps rebinding the
        // same row from starting a second download.
        if (!message.isAttachmentDownloaded() && (message.getDownloadProgress() == null || message.getDownloadProgress().trim().isEmpty() || message.getDownloadProgress().trim().equals("null")) && !message.getDownloadError()) {
            if (Helper.getInstance().checkStoragePermissions(context)) {
                FileDownLoader fileDownLoader = new FileDownLoader(handler, context, message.getMsgId(), userName, ChatActivity.WORKSPACEID);
                fileDownLoader.execute(new String[]{download_urlPath + message.getMessageAttachment()});
                holder.cvCodeView.setText(context.getString(R.string.loading));
            } else {
                if (holder.cvCodeView.getText().toString() == null || holder.cvCodeView.getText().toString().trim().isEmpty() || holder.cvCodeView.getText().toString().trim().equals("null")) {
                    holder.cvCodeView.setText(Helper.getUrlContents(download_urlPath + message.getMessageAttachment(), message.getMsgId(), ChatActivity.WORKSPACEID));
                }
                holder.cvCodeView.setText(context.getString(R.string.loading));
                mainHandler.obtainMessage(1169).sendToTarget();
            }
        } else if (!message.isAttachmentDownloaded()) {
            if (holder.cvCodeView.getText().toString() == null || holder.cvCodeView.getText().toString().trim().isEmpty() || holder.cvCodeView.getText().toString().trim().equals("null")) {
                holder.cvCodeView.setText(Helper.getUrlContents(download_urlPath + message.getMessageAttachment(), message.getMsgId(), ChatActivity.WORKSPACEID));
            }
        } else {

            String code = "";
            if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                try {
                    JSONObject jsonMsg = Helper.stringToJsonObject(message.getMessage());
                    code = jsonMsg.optString("codedata");
                    // The inline preview is capped at the first 500 characters. The full content
                    // opens through the tap-more handler.
                    if (code != null && code.length() > 500) {
                        code = code.substring(0, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When the message JSON carries no usable "codedata", the preview is read from the
            // attachment file itself. An OutOfMemoryError from a large file is caught, and the
            // earlier value of code is kept.
            if (code == null || code.trim().isEmpty() || code.trim().equals("null")) {
                try {
                    code = Helper.getInstance().getTheFileContent(message.getMessageAttachment());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (code != null && code.length() > 500) {
                    code = code.substring(0, 500);
                }
            }
            holder.cvCodeView.setText(Helper.getInstance().replaceSpecialChar(code));
        }

        // Holders are recycled, so the caption is reset to a single space with no drawables before
        // each bind.
        if (holder.txtMsg != null) {
            holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            holder.txtMsg.setText(" ");
            holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            // Type 26 pulls the caption up with a negative top margin in pixels: -20 below 7
            // inches, -8 on larger screens.
            if (mType == 26) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.txtMsg.getLayoutParams();
                if(AppSocket.screenIntches < 7.0){
                    params.setMargins(0, -20, 0, 0);
                }else {
                    params.setMargins(0, -8, 0, 0);
                }
                holder.txtMsg.setLayoutParams(params);
            }
            holder.txtMsg.setVisibility(View.VISIBLE);
        }

        // The title is the last path segment, with every character other than letters, digits,
        // space and dot turned into "_". For example, "files/my-code(1).java" gives
        // "my_code_1_.java".
        String[] cod = message.getMessageAttachment().split("/");
        String tempfilename = cod[cod.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");
        tempfilename = tempfilename.replaceAll("\"", "");
        cod = tempfilename.split("/");
        tempfilename = cod[cod.length - 1];
        String ext = FileFormatHelper.getInstance().getFileExtentonFromPath(message.getMessageAttachment());
        holder.tvFileTitle.setText(tempfilename);
        // When the shared language table has the extension as a key, its mapped value replaces the
        // extension. That value is both displayed and used below to choose the highlighter.
        if (AppSocket.programmingLanguages != null && AppSocket.programmingLanguages.has(ext)) {
            ext = AppSocket.programmingLanguages.optString(ext);
        }
        holder.tvFileExtention.setText(ext);
        holder.tvFileExtention.setAllCaps(true);

        holder.cvCodeView.setEnabled(false);
        holder.cvCodeView.setHorizontallyScrolling(false);

        // Anything that is not "java" or one of py, pyc, pyo, pyd is highlighted with the GO_LANG
        // rules.
        Language language = Language.GO_LANG;

        if (ext.trim().toLowerCase().equals("java")) {
            language = Language.JAVA;
        } else if (ext.trim().toLowerCase().equals("py") || ext.trim().toLowerCase().equals("pyc") || ext.trim().toLowerCase().equals("pyo") || ext.trim().toLowerCase().equals("pyd")) {
            language = Language.PYTHON;
        }

        // Themed highlighting is applied only on API 23 and above. Older devices show the plain
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SyntaxManager.applyNoctisWhiteTheme(context, holder.cvCodeView, language, false);
        }

        holder.tvTapMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time. The item sent with message 16 is whatever
                // sits at that index when the user taps.
                mainHandler.obtainMessage(16, getItem(position)).sendToTarget();
            }
        });

    }


    private void setReplyMessageHeightWidth(BaseHolder holder, ChatMessage message) {
        if (holder.replyItemHolder != null && holder.replyItemHolder.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = holder.replyItemHolder.getLayoutParams();
            if (message.getMessageType() == 0) {
                if (holder.txtMsg != null) {
                    // Widths are only known after layout, so the reply box is sized in a one-shot
                    // global-layout callback. It takes the wider of the message text and the
                    // quoted text, then removes itself so it runs once per bind.
                    holder.txtMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int desiredMsgWidth = 0;
                            int desiredRepliedMsg = 0;

                            desiredMsgWidth = holder.txtMsg.getWidth();
                            desiredRepliedMsg = holder.repliedMessage.getWidth();

                            if (desiredMsgWidth > desiredRepliedMsg) {
                                params.width = desiredMsgWidth;
                            } else {
                                params.width = desiredRepliedMsg;
                            }

                            holder.replyItemHolder.setLayoutParams(params);
                            holder.txtMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        }
                    });
                }
            } else if (message.getMessageType() == 24) {
                holder.txtMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int desiredMsgWidth = 0;
                        int desiredRepliedMsg = 0;
                        desiredMsgWidth = holder.txtMsg.getWidth();
                        // For type 24 the quoted side also includes the attachment preview. For
                        // example, 120 px of quoted text plus a 60 px preview against a 150 px
                        // message gives a 180 px reply box.
                        desiredRepliedMsg = holder.repliedMessage.getWidth() + holder.repliedMsgAttachment.getWidth();
                        if (desiredMsgWidth > desiredRepliedMsg) {
                            params.width = desiredMsgWidth;
                        } else {
                            params.width = desiredRepliedMsg;
                        }

                        holder.replyItemHolder.setLayoutParams(params);
                        holder.txtMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            } else {
                // Other types change no size. The listener is registered only to remove itself on
                // the next layout.
                holder.txtMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.txtMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

            }
        }


    }

    /**
     * The id is placed unquoted in src, with "?fs=0" appended, which turns off the player's
     * fullscreen button. A value containing spaces or ">" would break the tag.
     */
    public  String getHTML(String videoId) {

        // Using the YouTube iframe embedded player.
        String html = "<iframe class=\"youtube-player\" " +
                "style=\"border: 0; width: 100%; height: 95%;" +
                " padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" " +
                "src=" + videoId +
                "?fs=0 frameborder=" +
                " 0" +
                "></iframe>";
        return html;
    }

    private void getScreenHeightAndWidth(){
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real window metrics are read only for the two chat activities. Any other context
            // falls back to the device size cached in AppSocket.
            if(context instanceof ChatActivity) {
                ((ChatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
            } else if(context instanceof CattleCallConversationActivity) {
                ((CattleCallConversationActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
            } else {
                height = AppSocket.deviceHeight;
                width = AppSocket.deviceWidth;
            }
            float density = context.getResources().getDisplayMetrics().density;
            // The dp sizes come from displayMetrics, which only the two activity branches fill.
            // For example, 1080 px at density 2.75 gives about 392.7 dp.
            dpHeight = displayMetrics.heightPixels / density;
            dpWidth = displayMetrics.widthPixels / density;
            scale = context.getResources().getDisplayMetrics().density;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTheBurnoutView(ChatMessage message, BaseHolder holder){
        // The holder is cast to VideoText. Any other holder type throws inside the try and is only
        // logged.
        try {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_burnout_active_without_beta);
            ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            ((VideoText) holder).call_duration.setVisibility(View.GONE);
            ((VideoText) holder).calling_time_text.setText(context.getResources().getString(R.string.Burnout_Activated));
            ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context,R.drawable.red_dotted_bg));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setTheScreenShareView(ChatMessage message, BaseHolder holder) {
        try {
            int messageType = message.getMessageType();
            JSONObject msgObj = Helper.stringToJsonObject(message.getMessage());
            String call_time = Helper.getInstance().indiaTimeTolocalTime(msgObj.optString("call_time"));
            String call_time_text = TimeHelper.getInstance().getMessagesTime(call_time);
            String receiver_name = msgObj.optString("receiver_name");
            Drawable drawable = null;
            // Type 15 uses the green icon and every other type the red one. isMine picks the
            // variant drawn for the sender's side.
            if (messageType == 15) {
                if (!message.isMine()) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_greenme);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_green);
                }
            } else {
                if (!message.isMine()) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_red);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_screensharing_red_me);
                }
            }
            ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            // Only types 15, 16 and 17 change the text. Any other type keeps whatever text the
            // recycled holder last showed, with only the icon replaced.
            switch (messageType) {
                case 15:
                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Screensharing @" + call_time_text.trim());
                    ((VideoText) holder).call_duration.setText(" " + "(" + msgObj.optString("duration") + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                    break;
                case 16:
                    if (message.isMine()) {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_declined_screensharing) + call_time_text.trim());
                    } else {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_declined_screensharing) + call_time_text.trim());
                    }
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                    break;
                case 17:
                    // org.json optString returns "" for a missing key, so the emptiness and
                    // literal "null" checks decide the branch. A row with no call id, or no
                    // call_ended flag, is shown as missed.
                    if (msgObj.optString("call_id") != null && !msgObj.optString("call_id").trim().isEmpty() && !msgObj.optString("call_id").trim().equals("null")) {
                        if (msgObj.optString("call_ended") != null && !msgObj.optString("call_ended").trim().isEmpty() && !msgObj.optString("call_ended").trim().equals("null")) {
                            // A call_ended of 0 means the call can still be joined: the row shows
                            // a green live state with a Join button. A value of 2 shows "Waiting"
                            // with no new click handler. Any other value falls through to the
                            // missed wording.
                            if (msgObj.optInt("call_ended") == 0) {
                                // The "+N" count is the participants array length minus 2. For
                                // example, 5 participants give "+3", and 3 give "+1". For 2 or
                                // fewer the count is dropped with its ", +".
                                String numbers = String.valueOf(Helper.stringToJsonArray(msgObj.optString("participants")).length() - 2);
                                if (numbers.trim().equals("0") || numbers.startsWith("-")) {
                                    numbers = "";
                                }
                                ((VideoText) holder).calling_time_text.setText(msgObj.optString("sender_name") + (numbers.isEmpty() ? "" : ", +" + numbers) + " tried calling you @" + call_time_text.trim());
                                ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                                ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Join_Now));
                                ((VideoText) holder).tvJoinButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            JSONObject msgobj = new JSONObject();
                                            msgobj.put("message", message.getMessage());
                                            msgobj.put("message_id", message.getMsgId());
                                            mainHandler.obtainMessage(20,
                                                    msgobj).sendToTarget();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                                ((VideoText) holder).call_duration.setVisibility(View.GONE);
                            } else if (msgObj.optInt("call_ended") == 2) {
                                String numbers = String.valueOf(Helper.stringToJsonArray(msgObj.optString("participants")).length() - 2);
                                if (numbers.trim().equals("0") || numbers.startsWith("-")) {
                                    numbers = "";
                                }
                                ((VideoText) holder).calling_time_text.setText(msgObj.optString("sender_name") + (numbers.isEmpty() ? "" : ", +" + numbers) + " tried calling you @" + call_time_text.trim());
                                ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                                ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Waiting));
                                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                                ((VideoText) holder).call_duration.setVisibility(View.GONE);

                            } else {
                                if (message.isMine()) {
                                    // When entity_type is 2, the missed text names the receiver
                                    // from the payload instead of using the generic string.
                                    if (entity_type == 2) {
                                        ((VideoText) holder).calling_time_text.setText(receiver_name + " " + context.getString(R.string.missed_screensharing) + call_time_text.trim());
                                    } else {
                                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_screensharing) + call_time_text.trim());
                                    }
                                } else {
                                    ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_screensharing) + call_time_text.trim());
                                }
                                ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                                ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                                ((VideoText) holder).call_duration.setVisibility(View.GONE);
                            }
                        } else {
                            if (message.isMine()) {
                                if (entity_type == 2) {
                                    ((VideoText) holder).calling_time_text.setText(receiver_name + " " + context.getString(R.string.missed_screensharing) + call_time_text.trim());
                                } else {
                                    ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_screensharing) + call_time_text.trim());
                                }
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_screensharing) + call_time_text.trim());
                            }
                            ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                            ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                            ((VideoText) holder).call_duration.setVisibility(View.GONE);
                        }
                    } else {
                        if (message.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(receiver_name + " " + context.getString(R.string.missed_screensharing) + call_time_text.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_screensharing) + call_time_text.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_screensharing) + call_time_text.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders video call rows for message types 12, 13 and 14. Any exception is only logged, so
     * the holder keeps whatever it had been given up to the failing step.
     */
    public void setTheVideoCallViews(ChatMessage chatMessages, BaseHolder holder) {
        try {
            JSONObject videoCall = Helper.stringToJsonObject(chatMessages.getMessage());
            // call_time from the JSON goes through indiaTimeTolocalTime before formatting. The
            // same time string ends every label below.
            String time = TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(videoCall.optString("call_time")));
            String user_name = videoCall.optString("receiver_name");


            // message types: 12 = video call joined, 13 = video call declined, 14 = video call missed
            Drawable dr1 = null;
            // Only type 12 gets the joined icons. Types 13, 14 and any other type get the missed
            // icons.
            if (chatMessages.getMessageType() == 12) {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.incoming_video_call_active);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.video_call_duration);
                }
            } else {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.missed_video_call_you);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.missed_video_call_others);
                }
            }

            // Only the icon step checks the holder type. The switch below casts without a check,
            // so a holder that is not a VideoText throws there and lands in the catch.
            if (holder instanceof VideoText) {
                ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(dr1,
                        null, null, null);
            }

            // There is no default branch, so any other message type keeps the text from earlier
            // binds.
            switch (chatMessages.getMessageType()) {
                case 12:
                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Video Call @" + time.trim());
                    ((VideoText) holder).call_duration.setText(" (" + videoCall.optString("duration") + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);

                    break;


                case 13:
                    if (chatMessages.isMine()) {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_declined_videocall) + time.trim());
                    } else {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_declined_videocall) + time.trim());
                    }
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);

                    break;


                case 14:
                    // The first test wins. A blank call_id, a missing one, or the literal text
                    // "null" all show as missed, whatever call_ended says.
                    if (videoCall.optString("call_id") == null || videoCall.optString("call_id").trim().isEmpty()
                            || videoCall.optString("call_id").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            // Applies only when the message is mine. With entity_type 2 the text
                            // starts with receiver_name, and otherwise the fixed user_missed
                            // string is used.
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_videocall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optString("call_ended") == null || videoCall.optString("call_ended").trim().isEmpty()
                            || videoCall.optString("call_ended").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_videocall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 0) {
                        // Example: a participants array of 5 entries gives "3", shown as "Name, +3
                        // tried calling you @time". With 2 or fewer entries the count is dropped
                        // with its ", +".
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0") || count.startsWith("-")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Join));

                        ((VideoText) holder).tvJoinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The payload carries the whole raw message plus its id, so
                                    // the receiver can read the call details again.
                                    JSONObject object = new JSONObject();
                                    object.put("message", chatMessages.getMessage());
                                    object.put("message_id", chatMessages.getMsgId());
                                    // 20: join the ongoing call
                                    mainHandler.obtainMessage(20, object).sendToTarget();

                                } catch (Exception e) {
                                    // A null mainHandler or a failed put ends here, and the tap
                                    // then does nothing.
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 2) {
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0") || count.startsWith("-")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Waiting));
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else {
                        // Any other call_ended value, such as 1, is shown as a missed call.
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_videocall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_videocall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_videocall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    }
            }
        } catch (Exception e) {
            // The row is left partly bound when an exception is thrown midway.
            e.printStackTrace();
        }
    }

    /**
     * The audio version of setTheVideoCallViews, for message types 20, 21 and 22. It follows the
     * same JSON keys and the same order of call_ended checks.
     */
    public void setTheAudioCallViews(ChatMessage chatMessages, BaseHolder holder) {
        try {
            JSONObject videoCall = Helper.stringToJsonObject(chatMessages.getMessage());
            String time = TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(videoCall.optString("call_time")));
            String user_name = videoCall.optString("receiver_name");


            // message types: 20 = audio call joined, 21 = audio call declined, 22 = audio call missed
            Drawable dr1 = null;
            // Type 20 gets the sent and received icons. Every other type gets the missed icons.
            if (chatMessages.getMessageType() == 20) {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_received);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_sent);
                }
            } else {
                if (!chatMessages.isMine()) {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_receive_missed);
                } else {
                    dr1 = context.getResources().getDrawable(R.drawable.ic_send_missed);
                }
            }
            ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(dr1,
                    null, null, null);
            // Unlike the video method, the holder was already cast without a check above. A holder
            // that is not a VideoText therefore changes nothing at all before the catch.
            switch (chatMessages.getMessageType()) {
                case 20:

                    ((VideoText) holder).call_duration.setVisibility(View.VISIBLE);
                    ((VideoText) holder).calling_time_text.setText("Audio Call @" + time.trim());
                    ((VideoText) holder).call_duration.setText(" (" + videoCall.optString("duration") + ")");
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                    break;

                case 21:

                    // For calls that are mine, the text says the other user declined. Otherwise it
                    // says you declined.
                    if (chatMessages.isMine()) {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_declined_voicecall) + time.trim());
                    } else {
                        ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_declined_voicecall) + time.trim());
                    }
                    ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                    ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    ((VideoText) holder).llLiveText.setVisibility(View.GONE);


                    break;


                case 22:
                    // Same precedence as the video case: a blank call_id, a missing one, or the
                    // literal "null" means missed, checked before call_ended.
                    if (videoCall.optString("call_id") == null || videoCall.optString("call_id").trim().isEmpty()
                            || videoCall.optString("call_id").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            // Applies only when the message is mine. With entity_type 2,
                            // receiver_name is put before the missed text.
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_voicecall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optString("call_ended") == null || videoCall.optString("call_ended").trim().isEmpty()
                            || videoCall.optString("call_ended").trim().equals("null")) {
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_voicecall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 0) {
                        // The count is two fewer than the participants array length. An exact 0 is
                        // blanked, so 2 participants give "Name, + tried calling you @time".
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0") || count.startsWith("-")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Join_Now));
                        ((VideoText) holder).tvJoinButton.setOnClickListener(new View.OnClickListener() {
                            // The 20 sent below is a handler code for the join request, not
                            // message type 20. Video and audio send the same code.
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("message", chatMessages.getMessage());
                                    object.put("message_id", chatMessages.getMsgId());
                                    // 20: join the ongoing call
                                    mainHandler.obtainMessage(20, object).sendToTarget();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    } else if (videoCall.optInt("call_ended") == 2) {
                        // call_ended 2 shows Waiting. Because this branch sets no listener, the
                        // button keeps any listener it already had.
                        String count = String.valueOf(Helper.stringToJsonArray(videoCall.optString("participants")).length() - 2);
                        if (count.trim().equals("0") || count.startsWith("-")) {
                            count = "";
                        }
                        ((VideoText) holder).calling_time_text.setText(videoCall.optString("sender_name") + (count.isEmpty() ? "" : ", +" + count) + " tried calling you @" + time.trim());
                        ((VideoText) holder).llLiveText.setVisibility(View.VISIBLE);
                        ((VideoText) holder).tvJoinButton.setText(context.getString(R.string.Waiting));
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.green_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                        ((VideoText) holder).calling_time_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);
                    } else {
                        // Any call_ended value other than 0 or 2, once call_id and call_ended are
                        // present, shows as missed.
                        if (chatMessages.isMine()) {
                            if (entity_type == 2) {
                                ((VideoText) holder).calling_time_text.setText(user_name + " " + context.getString(R.string.missed_voicecall) + time.trim());
                            } else {
                                ((VideoText) holder).calling_time_text.setText(context.getString(R.string.user_missed_voicecall) + time.trim());
                            }
                        } else {
                            ((VideoText) holder).calling_time_text.setText(context.getString(R.string.you_missed_voicecall) + time.trim());
                        }
                        ((VideoText) holder).llLiveText.setVisibility(View.GONE);
                        ((VideoText) holder).call_text_views.setBackground(ContextCompat.getDrawable(context, R.drawable.red_dotted_bg));
                        ((VideoText) holder).call_duration.setVisibility(View.GONE);
                    }
                    break;
            }

        } catch (Exception e) {
            // The exception is only logged. The row keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * Sets the message text's width mode and max width from width, then applies theme colours to
     * the text views present in this holder. Does nothing when chat is null.
     */
    private void setTheTextHeight(BaseHolder holder, int position, ChatMessage chat) {

        if (chat != null) {
            // 80% of the available width
            int padding = (int) ((double) width / 100 * 80);

            // Status 2 is checked before the view type, so it decides the layout whatever the
            // row's view type is.
            if (chat.getStatus() == 2) {
                if (holder.txtMsg != null) {
                    holder.txtMsg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Max width is three quarters of padding, which is 60% of width. For example,
                    // width 1080 gives padding 864, and 864 - 216 = 648 px. Integer division
                    // rounds down. A width of 0 gives a max width of 0.
                    holder.txtMsg.setMaxWidth(padding - (padding / 4));
                    holder.txtMsg.setLayoutParams(params);


                }
            } else if (getItemViewType(position) == 28
                    || getItemViewType(position) == 29
                    || getItemViewType(position) == 9
                    || getItemViewType(position) == 3
                    || getItemViewType(position) == 8
                    || getItemViewType(position) == 14
                    || getItemViewType(position) == 31
                    || getItemViewType(position) == 30) {

                if (((holder.replyItemHolder != null && holder.replyItemHolder.getVisibility() == View.VISIBLE && holder.txtMsg != null)
                        || chat.getMessageType() == 24 || chat.getMessageType() == 27) || getItemViewType(position) == 31 || getItemViewType(position) == 30) {
                    holder.txtMsg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.txtMsg.setMaxWidth(padding - (padding / 4));
                    holder.txtMsg.setLayoutParams(params);
                } else {
                    if (holder.txtMsg != null) {
                        holder.txtMsg.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.txtMsg.setMaxWidth(padding - (padding / 4));
                        holder.txtMsg.setLayoutParams(params);
                    }
                }

            } else {
                // Holders that match none of the conditions get no new layout params here, so they
                // keep the params from their last bind.
                if (chat.getMessageType() == 2 || chat.getMessageType() == 3
                        || (getItemViewType(position) == 26 || getItemViewType(position) == 27)) {
                    if (holder.txtMsg != null) {
                        holder.txtMsg.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        holder.txtMsg.setMaxWidth(padding - (padding / 4));
                        holder.txtMsg.setLayoutParams(params);
                    }

                }
            }

            // Theme 2 picks the dark colours. Any other theme value picks the light ones.
            if (holder.txtMsg != null) {
                holder.txtMsg.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.chatListLastMessageColorLight));
            }
            if (holder instanceof CodeSnippet) {
                if (((CodeSnippet) holder).tvFileTitle != null)
                    ((CodeSnippet) holder).tvFileTitle.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.chatListLastMessageColorLight));
            }
            if (holder instanceof CodeSnippet) {
                if (((CodeSnippet) holder).tvFileExtention != null)
                    ((CodeSnippet) holder).tvFileExtention.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.colorPrimary));
            }
            // setTimeStatus also sets the timeStamp colour, but without the theme check. Whichever
            // of the two runs last decides the colour.
            if (holder.timeStamp != null) {
                holder.timeStamp.setTextColor(
                        ContextCompat.getColor(context,
                                Theme.PRESENT_THEME == 2 ? (!chat.isMine() ? R.color.timestamp_color_other_dark : R.color.timestamp_color_mine_dark)
                                        :
                                        (!chat.isMine() ? R.color.timestamp_color_other : R.color.timestamp_color_mine)
                        ));
            }

            if (holder.tv_edit_message_view != null) {
                holder.tv_edit_message_view.setTextColor(ContextCompat.getColor(context,
                        Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_edit_color));
            }
            if (holder.tv_userDesignation != null) {
                holder.tv_userDesignation.setTextColor(ContextCompat.getColor(context,
                        Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.userlable_color));
            }
            if (holder instanceof LocationMessage) {
                if (((LocationMessage) holder).locationName != null)
                    ((LocationMessage) holder).locationName.setTextColor(ContextCompat.getColor(context,
                            Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));
            }
            if (holder instanceof LocationMessage) {
                if (((LocationMessage) holder).locationAddress != null)
                    ((LocationMessage) holder).locationAddress.setTextColor(ContextCompat.getColor(context,
                            Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));
            }
            if (holder instanceof AudioMessage) {
                if (((AudioMessage) holder).audioMessageTime != null)
                    ((AudioMessage) holder).audioMessageTime.setTextColor(ContextCompat.getColor(context,
                            Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));
            }


        }
    }


    /**
     * The separator colours are set before the null check, so they apply even with no message.
     * Both lines give the same colour for the same theme, even though the condition is written the
     * other way round. The holder's views are used without null checks.
     */
    public void chatHeaders(ChatHeader holder, ChatMessage chat, int position) {
        holder.view_show.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.bgShadowColordark : R.color.bgShadowColor));
        holder.view_show_right.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME != 2 ? R.color.bgShadowColor : R.color.bgShadowColordark));

        if (chat != null) {
            if (chat.getEntityType() == 2) {
                // A label that is null, blank or the literal string "null" counts as missing, and
                // the time header is shown instead.
                if (chat.getHeaderLable() != null && !chat.getHeaderLable().trim().isEmpty() && !chat.getHeaderLable().equals("null")) {
                    LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    titleparams.gravity = Gravity.CENTER;
                    holder.textview_wrapper.setLayoutParams(titleparams);
                    holder.chatNotificationLable.setGravity(Gravity.CENTER);
                    // A present label fills the row with weight 1 and is centred in brackets, with
                    // both side wrappers hidden.
                    holder.first_view_wrapper.setVisibility(View.GONE);
                    holder.second_view_wrapper.setVisibility(View.GONE);
                    holder.chatNotificationLable.setText("(" + chat.getHeaderLable() + ")");
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    holder.first_view_wrapper.setVisibility(View.VISIBLE);
                    holder.second_view_wrapper.setVisibility(View.VISIBLE);
                    holder.textview_wrapper.setLayoutParams(params);
                    holder.first_view_wrapper.setLayoutParams(params);
                    holder.second_view_wrapper.setLayoutParams(params);
                    holder.chatNotificationLable.setText(chat.getChatTimeHeaderLable());
                }
            } else {
                // This branch depends on the adapter's entity_type, not on the message's entity
                // type.
                if (entity_type == 2) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    holder.first_view_wrapper.setVisibility(View.VISIBLE);
                    holder.second_view_wrapper.setVisibility(View.VISIBLE);
                    holder.textview_wrapper.setLayoutParams(params);
                    holder.first_view_wrapper.setLayoutParams(params);
                    holder.second_view_wrapper.setLayoutParams(params);
                    holder.chatNotificationLable.setText(chat.getChatTimeHeaderLable());

                } else {
                    // The colour is chosen from a static flag read at bind time. The other
                    // branches never set this colour, so they keep the one from the previous bind.
                    if (ChatActivity.is_burnout_active) {
                        holder.chatNotificationLable.setTextColor(ContextCompat.getColor(context, R.color.white_color));
                    } else {
                        holder.chatNotificationLable.setTextColor(ContextCompat.getColor(context, R.color.notification_header_color));
                    }
                    holder.chatNotificationLable.setText(chat.getChatTimeHeaderLable());
                }
            }
            // Header rows also go through the timestamp and status binding.
            setTimeStatus(holder, chat, position);

        }
    }

    /**
     * Rounds to the nearest pixel. For example, 16 dp at density 2.75 gives 44 px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding_in_px = Math.round(dp * density);
        return padding_in_px;
    }

    /**
     * Everything below runs inside one try block. Any exception is printed and swallowed, so a
     * failure part-way leaves the remaining views of this holder as an earlier bind set them.
     */
    public void setTimeStatus(BaseHolder holder, ChatMessage chat, int position) {
        if (chat != null) {
            try {
                if (chat.getCreatedAt() != null) {
                    if (holder.timeStamp != null) {
                        holder.timeStamp.setText(TimeHelper.getInstance().getMessagesTime(chat.getCreatedAt()));
                    }
                } else {
                    // With no creation time, the current time is formatted and passed through
                    // localTimeToIndiaTime and then indiaTimeTolocalTime. With SimpleDateFormat,
                    // "SSSSSS" is milliseconds zero-padded to six digits, so 123 ms prints as
                    // "000123". The format uses the default locale and time zone.
                    if (holder.timeStamp != null) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat;
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                        String dateFormat = simpleDateFormat.format(calendar.getTime());
                        holder.timeStamp.setText(TimeHelper.getInstance().getMessagesTime(Helper.getInstance().indiaTimeTolocalTime(Helper.getInstance().localTimeToIndiaTime(dateFormat))));
                    }
                }


                if (holder.timeStamp != null) {
                    holder.timeStamp.setTextColor(chat.isMine() ? ContextCompat.getColor(context, R.color.timestamp_color_mine) : ContextCompat.getColor(context, R.color.timestamp_color_other));
                }

                if (chat.isMine()) {

                    // Only statuses 1 and 3 get a tick. Read wins over delivered, delivered over
                    // sent, sent over pending. If no case matches, the icon and tag left from the
                    // previous bind stay. The tag string always changes together with the icon.
                    if (chat.getStatus() == 1 || chat.getStatus() == 3) {
                        if (holder.msgSentStatus != null) {
                            holder.msgSentStatus.setVisibility(View.VISIBLE);
                            if (chat.getIsRead() == 1) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_seen);
                                holder.msgSentStatus.setTag("seen");
                            } else if (chat.getIsRead() == 0 && chat.getIsDelivered() == 1) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_not_seen);
                                holder.msgSentStatus.setTag("delivered");
                            } else if (chat.getIsSync() == 1 && chat.getIsDelivered() == 0) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_sent);
                                holder.msgSentStatus.setTag("sent");
                            } else if (chat.getIsSync() == 0) {
                                holder.msgSentStatus.setImageResource(R.drawable.ic_msg_pending);
                                holder.msgSentStatus.setTag("pending");
                            }
                        }
                    } else if (chat.getStatus() == 2) {
                        if (holder.msgSentStatus != null) {
                            holder.msgSentStatus.setVisibility(View.GONE);
                        }
                    }


                    if (chat.getEntityType() == 2) {
                        // In this branch the username check does not trim, so a name of only
                        // spaces still counts as present.
                        if (chat.getSetSpace() && chat.getUsername() != null && !chat.getUsername().isEmpty() && !chat.getUsername().equals("null")) {
                            // These message types, 13 to 22 here, are read through the VideoText
                            // cast, so they must always be bound with a VideoText holder. Type 25
                            // takes the generic view in this show branch but falls in the
                            // VideoText range of the hide branch below, which runs up to 26.
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 25) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The hide range is 13 to 22 plus 25, because the bound is below 27
                            // and 23, 24 and 26 are excluded.
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.GONE);
                            }
                        }
                    } else if (chat.getEntityType() == 1) {
                        if (chat.getSetSpace()) {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                            } else if (holder.message_sent_view != null) {
                                holder.message_sent_view.setVisibility(View.GONE);
                            }
                        }
                        // For entity type 1, sent messages never show a designation.
                        if (holder.tv_userDesignation != null) {
                            holder.tv_userDesignation.setVisibility(View.GONE);
                        }
                    }
                } else {

                    if (chat.getEntityType() == 2) {
                        if (holder.messageSentBy != null) {
                            if (chat.getSetSpace() && chat.getUsername() != null && !chat.getUsername().trim().isEmpty() && !chat.getUsername().equals("null")) {
                                // The sender name is set only when userId is null or differs from
                                // workspaceuserid. It is shown lowercased with the square icon.
                                if (chat.getUserId() == null || !chat.getUserId().equals(chat.getWorkspaceuserid())) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Dimension resources are used here as pixel margins:
                                    // domainTextSize on top and appbar_padding_top at the bottom.
                                    layoutParams.setMargins(0, (int) context.getResources().getDimensionPixelOffset(R.dimen.domainTextSize), 0,
                                            (int) context.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top));
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                                    holder.messageSentBy.setLayoutParams(layoutParams);
                                    // The designation view gets the same LayoutParams instance as
                                    // messageSentBy.
                                    if (holder.tv_userDesignation != null)
                                        holder.tv_userDesignation.setLayoutParams(layoutParams);
                                    holder.messageSentBy.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.square, 0, 0, 0);
                                    holder.messageSentBy.setText(chat.getUsername().toLowerCase());
                                }
                                if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                        && chat.getMessageType() > 12 && chat.getMessageType() < 25) {
                                    if (((VideoText) holder).message_sent_view != null)
                                        ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                                } else {
                                    if (holder.messageSentBy != null) {
                                        holder.message_sent_view.setVisibility(View.VISIBLE);
                                        holder.messageSentBy.setVisibility(View.VISIBLE);
                                        if (holder.tv_userDesignation != null) {
                                            // The designation shows only when
                                            // ChatActivity.employeelable is set and the label is
                                            // not blank or "null". It is prefixed with " - " and
                                            // set in italics.
                                            if (ChatActivity.employeelable && chat.getUserLable() != null && !chat.getUserLable().trim().isEmpty() && !chat.getUserLable().trim().equals("null")) {
                                                holder.tv_userDesignation.setVisibility(View.VISIBLE);
                                                holder.tv_userDesignation.setText(" - " + chat.getUserLable());
                                                holder.tv_userDesignation.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
                                            } else {
                                                holder.tv_userDesignation.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                        && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                    if (((VideoText) holder).message_sent_view != null)
                                        ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                                } else {
                                    holder.message_sent_view.setVisibility(View.GONE);
                                    holder.messageSentBy.setVisibility(View.GONE);
                                    if (holder.tv_userDesignation != null) {
                                        holder.tv_userDesignation.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else if (chat.getEntityType() == 1) {
                        if (chat.getSetSpace()) {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.VISIBLE);
                            } else {
                                if (holder.message_sent_view != null) {
                                    holder.messageSentBy.setVisibility(View.VISIBLE);
                                    holder.message_sent_view.setVisibility(View.VISIBLE);
                                    // The view gets fixed dimensions, defultSpacing wide and
                                    // appbar_padding_top high, instead of sizing to its text.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.defultSpacing), LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                                    layoutParams.height = (int) context.getResources().getDimensionPixelSize(R.dimen.appbar_padding_top);
                                    holder.messageSentBy.setLayoutParams(layoutParams);
                                }
                            }
                        } else {
                            if (chat.getMessageType() != 26 && chat.getMessageType() != 23 && chat.getMessageType() != 24
                                    && chat.getMessageType() != 26
                                    && chat.getMessageType() > 12 && chat.getMessageType() < 27) {
                                if (((VideoText) holder).message_sent_view != null)
                                    ((VideoText) holder).message_sent_view.setVisibility(View.GONE);
                            } else {
                                if (holder.message_sent_view != null) {
                                    holder.message_sent_view.setVisibility(View.GONE);
                                    holder.messageSentBy.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (holder.tv_userDesignation != null) {
                            holder.tv_userDesignation.setVisibility(View.GONE);
                        }
                    }
                    // Received messages never show a delivery tick.
                    if (holder.msgSentStatus != null) {
                        holder.msgSentStatus.setVisibility(View.GONE);
                    }
                    // The status is changed to 4 before updateSeenStatus is called. Binding the
                    // same object again then skips the call, even if updateSeenStatus throws.
                    if (chat.getMessageStatus() == 5) {
                        chat.setMessageStatus(4);
                        updateSeenStatus(chat.getMsgId());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * Selected rows get the highlight colour, darker when Theme.PRESENT_THEME is 2. In selection
     * mode, unselected rows are cleared to transparent. Outside selection mode, a row is cleared
     * only when its message has no background flag, so flagged rows keep their colour.
     */
    public void setViewSelection(BaseHolder holder, boolean isSelected, int position, ChatMessage chatMessage) {
        try {
            if (isSelected || selectionMode) {
                if (isSelected) {
                    if (holder.itemView != null) {
                        holder.view_item.setBackgroundColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.bgShadowColordark : R.color.burnout_item_selected_color));
                    }
                } else {
                    if (holder.view_item != null){
                        holder.view_item.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                }
                if (ChatActivity.is_burnout_active) {

                } else {

                }
            } else {
                // A null message leaves the background untouched outside selection mode.
                if (chatMessage != null && !chatMessage.getBackground()) {
                    if (holder.view_item != null) {
                        holder.view_item.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds an audio message row. Status 1 or 3 shows the audio player; any other status shows
     * recall text instead. Any exception is printed and swallowed, so the row keeps whatever it
     * was set to before the failing step.
     */
    public void setAudioView(AudioMessage holder, ChatMessage chatMessage, int i) {
        try {
            if (chatMessage.getStatus() == 1 || chatMessage.getStatus() == 3) {
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.GONE);
                }
                holder.audioAttachment.setVisibility(View.VISIBLE);
                if (holder.txtMsg != null) {
                    // Fresh params drop any margins a recycled holder kept from an earlier bind,
                    // so the type 23 offsets below are applied once and not carried into other
                    // rows.
                    RelativeLayout.LayoutParams message_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.txtMsg.setLayoutParams(message_lp);
                    holder.txtMsg.setText(" ");
                    holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    if (chatMessage.getMessageType() == 23) {
                        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.txtMsg.getLayoutParams();
                        // Negative top margin: -20 on screens under 7 inches, -8 otherwise.
                        if (AppSocket.screenIntches < 7) {
                            messageParams.setMargins(0, -20, 0, 0);
                        } else {
                            messageParams.setMargins(0, -8, 0, 0);
                        }
                        holder.txtMsg.setLayoutParams(messageParams);
                    }
                }

                // Upload indicators are considered only for the user's own messages whose id is
                // exactly "0". Every other case hides all three indicators.
                if (chatMessage.getMsgId() != null && chatMessage.getMsgId().equals("0") && chatMessage.isMine() && holder.tv_docuploadProgress != null) {
                    if (chatMessage.isAttachmentDownloaded()) {
                        if (chatMessage.getIsSync() == 0) {
                            // The literal text "null" counts as no progress, the same as null or
                            // blank.
                            if (chatMessage.getFileUploadProgress() != null && !chatMessage.getFileUploadProgress().trim().isEmpty() && !chatMessage.getFileUploadProgress().equals("null")) {

                                int uploadProgress = 0;
                                if (chatMessage.getFileUploadProgress().trim().length() > 0) {
                                    // "%" is stripped before parsing, so "45%" gives 45. Text that
                                    // is not a number throws, and the outer catch ends the whole
                                    // bind there.
                                    uploadProgress = Integer.parseInt(chatMessage.getFileUploadProgress().trim().replace("%", ""));
                                }
                                // Both 0 and 100 show the indeterminate spinner, not the bar at
                                // that value.
                                if (uploadProgress == 0 || uploadProgress == 100) {
                                    if (holder.normalProgress != null) {
                                            // Below API 21 the drawable is tinted through a
                                            // DrawableCompat wrapper. Newer versions take a colour
                                            // filter directly.
                                            if (Build.VERSION.SDK_INT < 21) {
                                                Drawable drawable = DrawableCompat.wrap(holder.normalProgress.getIndeterminateDrawable());
                                                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorOnline));
                                                holder.normalProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                                            } else {
                                                holder.normalProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorOnline), PorterDuff.Mode.SRC_IN);
                                            }
                                        holder.normalProgress.setVisibility(View.VISIBLE);
                                    }
                                    if (holder.docprogressBar != null) {
                                        holder.docprogressBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (holder.normalProgress != null) {
                                        holder.normalProgress.setVisibility(View.GONE);
                                    }
                                    if (holder.docprogressBar != null) {
                                        holder.docprogressBar.setVisibility(View.VISIBLE);
                                        holder.docprogressBar.setProgress(uploadProgress);
                                    }

                                }
                            }
                        } else {
                            if (holder.docprogressBar != null) {
                                holder.docprogressBar.setVisibility(View.GONE);
                            }
                            if (holder.normalProgress != null) {
                                holder.normalProgress.setVisibility(View.GONE);
                            }
                            if (holder.tv_docuploadProgress != null) {
                                holder.tv_docuploadProgress.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (holder.docprogressBar != null) {
                            holder.docprogressBar.setVisibility(View.GONE);
                        }
                        if (holder.normalProgress != null) {
                            holder.normalProgress.setVisibility(View.GONE);
                        }
                        if (holder.tv_docuploadProgress != null) {
                            holder.tv_docuploadProgress.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.docprogressBar != null) {
                        holder.docprogressBar.setVisibility(View.GONE);
                    }
                    if (holder.normalProgress != null) {
                        holder.normalProgress.setVisibility(View.GONE);
                    }
                    if (holder.tv_docuploadProgress != null) {
                        holder.tv_docuploadProgress.setVisibility(View.GONE);
                    }
                }


                // The retry button appears only when the upload errored or is unsynced and no
                // progress text is present. While progress text exists it stays hidden.
                if (chatMessage.getMsgId() != null && chatMessage.getMsgId().equals("0") && chatMessage.isMine() && holder.upload_retry_doc_attachment != null) {
                    if (chatMessage.isAttachmentDownloaded()) {
                        if (chatMessage.getFileUpladError() || chatMessage.getIsSync() == 0) {
                            if (chatMessage.getFileUploadProgress() == null || chatMessage.getFileUploadProgress().trim().isEmpty() || (chatMessage.getFileUploadProgress().trim().isEmpty() && chatMessage.getFileUploadProgress().trim().length() == 0)) {
                                if (holder.upload_retry_doc_attachment != null) {
                                    holder.upload_retry_doc_attachment.setVisibility(View.VISIBLE);
                                }

                                if (holder.tv_docuploadProgress != null) {
                                    holder.tv_docuploadProgress.setVisibility(View.GONE);
                                }
                            } else {
                                if (holder.upload_retry_doc_attachment != null) {
                                    holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (holder.upload_retry_doc_attachment != null) {
                                holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (holder.upload_retry_doc_attachment != null) {
                            holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (holder.upload_retry_doc_attachment != null) {
                        holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                    }
                }

                // show the attachment's file name

                if (chatMessage.getMessageAttachment() != null && !chatMessage.getMessageAttachment().trim().isEmpty() && !chatMessage.getMessageAttachment().equals("null")) {
                    // Quotes are removed and the last path segment is kept, so "\"a/b/voice.mp3\""
                    // gives "voice.mp3". A value without "/" is used whole.
                    String fileNameArray[] = chatMessage.getMessageAttachment().replaceAll("\"", "").split("/");
                    String fileName = fileNameArray[fileNameArray.length - 1];
                    // Before download the name goes into the download status view. The download
                    // branch below may replace that text with progress, or hide the view.
                    if (chatMessage.isAttachmentDownloaded()) {
                        holder.attachment_fileName.setText(fileName);
                    } else {
                        holder.audioDownloadStatus.setText(fileName);
                    }
                }

                boolean isDownloaded = chatMessage.isAttachmentDownloaded();
                if (isDownloaded) {
                    if (holder.downloadProgressBar != null) {
                        holder.downloadProgressBar.setVisibility(View.GONE);
                    }
                    if (holder.docdownloadProgressBar != null) {
                        holder.docdownloadProgressBar.setVisibility(View.GONE);
                    }
                    // Upload bars are hidden only once the message is synced and has a real id,
                    // not "0".
                    if (chatMessage.getIsSync() == 1) {
                        if (!(chatMessage.getMsgId() == null) && !(chatMessage.getMsgId().equals("0"))) {
                            if (holder.docprogressBar != null) {
                                holder.docprogressBar.setVisibility(View.GONE);
                            }
                            if (holder.progressBar != null) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    holder.audioControlsPannel.setVisibility(View.VISIBLE);
                    holder.audioDownLoadPannel.setVisibility(View.GONE);
                    // audio state 1 means the message is playing
                    if (chatMessage.getMessageType() == 23) {
                        // Type 23 uses the green right and left icons. Other types use the plain
                        // play and pause icons.
                        if (chatMessage.getAudioState() != 1) {
                            holder.playAudio.setImageResource(R.drawable.ic_play_right_green);
                        } else {
                            holder.playAudio.setImageResource(R.drawable.ic_pause_left_green);
                        }
                    } else {
                        if (chatMessage.getAudioState() == 1) {
                            holder.playAudio.setImageResource(R.drawable.ic_audio_pause);
                        } else {
                            holder.playAudio.setImageResource(R.drawable.ic_audio_play);
                        }
                    }
                    if (chatMessage.getMessageType() == 23) {
                        holder.audioMessageTime.setVisibility(View.VISIBLE);
                        holder.attachment_fileName.setVisibility(View.GONE);
                        // Elapsed time is shown unless it is blank, "null" or "0". Then the total
                        // media time is shown.
                        if (chatMessage.getMediaProgrssTime() != null && !chatMessage.getMediaProgrssTime().trim().isEmpty() && !chatMessage.getMediaProgrssTime().trim().equals("null") && !chatMessage.getMediaProgrssTime().equals("0")) {
                            holder.audioMessageTime.setText(chatMessage.getMediaProgrssTime());
                        } else {
                            holder.audioMessageTime.setText(chatMessage.getMediaTime());
                        }
                    } else {
                        holder.attachment_fileName.setVisibility(View.VISIBLE);
                        holder.audioMessageTime.setVisibility(View.GONE);
                    }
                    // There is one player per adapter. While it is playing, every downloaded row
                    // bound now shows that player's position and duration, whichever message it
                    // belongs to.
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        holder.audioProgress.setProgress(chatMessage.getAudioProgress());
                        holder.audioProgress.setMax(chatMessage.getAudioTotalProgress());
                    } else {
                        holder.audioProgress.setProgress(mediaPlayer.getCurrentPosition());
                        holder.audioProgress.setMax(mediaPlayer.getDuration());
                    }

                    // The listener is replaced on every bind, so a recycled holder does not keep
                    // the previous message's callback. Only drags by the user seek the shared
                    // player, in the same units as getCurrentPosition.
                    holder.audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (mediaPlayer != null) {
                                if (fromUser) {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                } else {
                    holder.audioControlsPannel.setVisibility(View.GONE);
                    holder.audioDownLoadPannel.setVisibility(View.VISIBLE);
                    // Null download progress means no download has started, so the download button
                    // is shown and the status text is hidden.
                    if (chatMessage.getDownloadProgress() == null) {
                        holder.audioDownloadStatus.setVisibility(View.GONE);
                        if (chatMessage.getDownloadProgress() == null || chatMessage.getDownloadProgress().trim().isEmpty() || chatMessage.getDownloadProgress().trim().equals("null")) {
                            if (holder.downloadProgressBar != null) {
                                holder.downloadProgressBar.setVisibility(View.GONE);
                            }
                            if (holder.docdownloadProgressBar != null) {
                                holder.docdownloadProgressBar.setVisibility(View.GONE);
                            }
                        }
                        holder.audioDownLoad.setVisibility(View.VISIBLE);
                    } else {
                        holder.audioDownLoad.setVisibility(View.GONE);
                        holder.audioDownloadStatus.setVisibility(View.VISIBLE);
                        holder.audioDownloadStatus.setText(chatMessage.getDownloadProgress());
                        int downloadProgress = 0;
                        if (chatMessage.getDownloadProgress() != null && chatMessage.getDownloadProgress().trim().length() > 0) {
                            // Same "%" stripping as the upload progress, for example "70%" gives
                            // 70.
                            downloadProgress = Integer.parseInt(chatMessage.getDownloadProgress().trim().replace("%", ""));
                        }
                        if (holder.downloadProgressBar != null) {
                            holder.downloadProgressBar.setVisibility(View.VISIBLE);
                        }
                        holder.downloadProgressBar.setProgress(downloadProgress);
                    }
                }
            } else {
                holder.audioControlsPannel.setVisibility(View.GONE);
                holder.audioDownLoadPannel.setVisibility(View.GONE);
                holder.audioAttachment.setVisibility(View.GONE);
                holder.txtMsg.setVisibility(View.VISIBLE);
                if (holder.msgSentStatus != null) {
                    holder.msgSentStatus.setVisibility(View.GONE);
                }
                String recalledmsg;
                // This is the default recall text. It is refined below from the message body when
                // that body parses as JSON with user_id and name.
                if (chatMessage.isMine()) {
                    recalledmsg = "You" + " " + context.getString(R.string.recalled_this_message);
                } else {
                    recalledmsg = context.getString(R.string.This_message_was_recalled);
                }
                if (chatMessage.getMessage() != null && !chatMessage.getMessage().trim().isEmpty() && !chatMessage.getMessage().trim().equals("null")) {
                    try {
                        String messageStr = chatMessage.getMessage();
                        JSONObject jsonmessage = Helper.stringToJsonObject(messageStr);
                        if (chatMessage.isMine()) {
                            // If the recaller is the current workspace user, the text reads "You"
                            // on either side of the conversation.
                            if (jsonmessage.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                recalledmsg = "You" + " " + context.getString(R.string.recalled_this_message);
                            } else {
                                recalledmsg = jsonmessage.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        } else {
                            if (jsonmessage.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                recalledmsg = "You" + " " + context.getString(R.string.recalled_this_message);
                            } else if (!jsonmessage.optString("user_id").equals(chatMessage.getMessageSenderId())) {
                                recalledmsg = jsonmessage.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                holder.txtMsg.setText(recalledmsg);
                // Type 23 recall text gets symmetric 10px margins. These replace the negative
                // offset the audio branch may have left on this view.
                if (chatMessage.getMessageType() == 23) {
                    RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) holder.txtMsg.getLayoutParams();
                    messageParams.setMargins(0, 10, 0, 10);
                    holder.txtMsg.setLayoutParams(messageParams);
                }
                // Italic is applied only when the typeface has been loaded. Otherwise the view
                // keeps its current typeface.
                if (AppSocket.italicTypeface != null) {
                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);
                }
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.VISIBLE);
                }
                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Binds an attachment row, or the recall notice when the message was recalled.
    public void handleAttachments(final AttachmentMessage holder, final ChatMessage message, int position) {
        try {
            // Only status 1 or 3 is bound as a live attachment. Any other status falls to the
            // recall notice at the end of this method.
            if (message.getStatus() == 1 || message.getStatus() == 3) {
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.GONE);
                }
                if (message.getStatus() == 3) {
                    // For status 3, the download overlay is hidden when the device is online or
                    // the file is already local. Otherwise the overlay stays visible as an offline
                    // cue.
                    if (Helper.getConnectivityStatus(context) || message.isAttachmentDownloaded()) {
                        if (holder.downloadProgressBar != null) {
                            holder.downloadProgressBar.setVisibility(View.GONE);
                        }
                        if (holder.docdownloadProgressBar != null) {
                            holder.docdownloadProgressBar.setVisibility(View.GONE);
                        }
                        holder.downloadLayer.setVisibility(View.GONE);
                    } else {
                        holder.downloadLayer.setVisibility(View.VISIBLE);
                        // A progress value that is null, blank or the literal text "null" means no
                        // download is running, so both download bars are hidden. Any other value
                        // leaves them for the progress block below.
                        if (message.getDownloadProgress() == null || message.getDownloadProgress().trim().isEmpty() || message.getDownloadProgress().trim().equals("null")) {
                            if (holder.downloadProgressBar != null) {
                                holder.downloadProgressBar.setVisibility(View.GONE);
                            }
                            if (holder.docdownloadProgressBar != null) {
                                holder.docdownloadProgressBar.setVisibility(View.GONE);
                            }
                        }


                    }
                } else {
                    if (!message.isAttachmentDownloaded()) {
                        holder.downloadLayer.setVisibility(View.VISIBLE);
                        if (message.getDownloadProgress() == null || message.getDownloadProgress().trim().isEmpty() || message.getDownloadProgress().trim().equals("null")) {
                            if (holder.downloadProgressBar != null) {
                                holder.downloadProgressBar.setVisibility(View.GONE);
                            }
                            if (holder.docdownloadProgressBar != null) {
                                holder.docdownloadProgressBar.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (holder.downloadProgressBar != null) {
                            holder.downloadProgressBar.setVisibility(View.GONE);
                        }
                        if (holder.docdownloadProgressBar != null) {
                            holder.docdownloadProgressBar.setVisibility(View.GONE);
                        }
                        holder.downloadLayer.setVisibility(View.GONE);
                    }

                }
                // The attachment icon code picks the layout. 1 is bound as an image, 2 as a video,
                // 3 as audio, and any other value as a document.
                int attachmentIcon = message.getAttachmentIcon();
                if (!message.isAttachmentDownloaded()) {

                    // While the file is not local and progress text exists, the image and video
                    // bar or the document bar is shown with the parsed percentage.
                    if (message.getDownloadProgress() != null && message.getDownloadProgress().trim().length() > 0) {
                        if (attachmentIcon == 2 || attachmentIcon == 1) {
                            if (holder.downloadProgressBar != null) {

                                if (holder.downloadProgressBar.getVisibility() != View.VISIBLE) {
                                    holder.downloadProgressBar.setVisibility(View.VISIBLE);
                                }
                                // Progress arrives as text such as "45%". The percent sign is
                                // stripped and the rest parsed, so "45%" gives 45. Text that is
                                // not a number throws NumberFormatException, and the outer catch
                                // then abandons the remaining bind steps.
                                int progressDownload = (message.getDownloadProgress() != null && message.getDownloadProgress().trim().length() > 0) ? Integer.parseInt(message.getDownloadProgress().trim().replace("%", "")) : 0;

                                holder.downloadProgressBar.setProgress(progressDownload);
                            }
                        } else {
                            //docDownlaodprogressbar
                            if (holder.docdownloadProgressBar != null) {

                                if (holder.docdownloadProgressBar.getVisibility() != View.VISIBLE) {
                                    holder.docdownloadProgressBar.setVisibility(View.VISIBLE);
                                }
                                int progressDownload = (message.getDownloadProgress() != null && message.getDownloadProgress().trim().length() > 0) ? Integer.parseInt(message.getDownloadProgress().trim().replace("%", "")) : 0;

                                holder.docdownloadProgressBar.setProgress(progressDownload);
                            }

                        }
                    }
                }

                if (holder.txtMsg != null) {
                    holder.txtMsg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Rows are recycled, so text, width and compound drawables left over from the
                    // recall layout are reset before the attachment views are bound.
                    holder.txtMsg.setText(" ");
                    holder.txtMsg.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // All three attachment views start hidden. Exactly one of them is then made
                // visible by the attachmentIcon branch further down.
                holder.attachment.setVisibility(View.GONE);
                holder.attachmentOther.setVisibility(View.GONE);
                holder.doc_attachment.setVisibility(View.GONE);
                holder.attachmentHolder.setVisibility(View.VISIBLE);


                if (attachmentIcon == 2 || attachmentIcon == 1) {
                    // Upload UI applies only to the sender's own message while its msgId is still
                    // "0". The holder must also have tv_uploadProgress, since only then does it
                    // carry upload widgets.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && holder.tv_uploadProgress != null) {

                        // Upload indicators appear only when the local file exists and isSync is
                        // 0. Otherwise every upload widget is hidden.
                        if (message.isAttachmentDownloaded() && message.getIsSync() == 0) {

                            if (message.getFileUploadProgress() != null && message.getFileUploadProgress().trim().length() > 0 && !message.getFileUploadProgress().equals("null")) {

                                // Upload progress is text in the same "NN%" form. A value of 0 or
                                // 100 means no measurable portion, so the indeterminate spinner is
                                // shown instead of the determinate bar. For example, "100%" gives
                                // 100, which selects the spinner branch.
                                int progress = message.getFileUploadProgress() != null && message.getFileUploadProgress().trim().length() > 0 ? Integer.parseInt(message.getFileUploadProgress().trim().replace("%", "")) : 0;
                                if (progress != 0 && progress != 100) {
                                    if (holder.normalProgress != null) {
                                        holder.normalProgress.setVisibility(View.GONE);
                                    }
                                    if (holder.progressBar != null) {
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.progressBar.setProgress(progress);
                                    }
                                } else {
                                    holder.normalProgress.setVisibility(View.VISIBLE);
                                    // Below API 21 the indeterminate drawable is tinted through a
                                    // DrawableCompat wrapper. From API 21 a SRC_IN color filter
                                    // recolors it in place.
                                    if (Build.VERSION.SDK_INT < 21) {
                                        Drawable drawable = DrawableCompat.wrap(holder.normalProgress.getIndeterminateDrawable());
                                        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorOnline));
                                        holder.normalProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                                    } else {
                                        holder.normalProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorOnline), PorterDuff.Mode.SRC_IN);
                                    }

                                    holder.progressBar.setVisibility(View.GONE);
                                }

                            } else {
                                if (holder.normalProgress != null) {
                                    holder.normalProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (holder.normalProgress != null) {
                                holder.normalProgress.setVisibility(View.GONE);
                            }
                            if (holder.progressBar != null) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            if (holder.tv_uploadProgress != null) {
                                holder.tv_uploadProgress.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (holder.normalProgress != null) {
                            holder.normalProgress.setVisibility(View.GONE);
                        }
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (holder.tv_uploadProgress != null) {
                            holder.tv_uploadProgress.setVisibility(View.GONE);
                        }
                    }
                    // The retry button needs all of these: an own message whose msgId is still
                    // "0", a local file present, and either an upload error or isSync of 0. No
                    // upload progress may be pending either. Because && binds tighter than ||, the
                    // last clause means null or blank progress text.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && message.isAttachmentDownloaded() && holder.upload_retry_attachment != null
                            && (message.getFileUpladError() || message.getIsSync() == 0)
                            && (message.getFileUploadProgress() == null || (message.getFileUploadProgress().trim().isEmpty()) && message.getFileUploadProgress().trim().length() == 0)) {
                        if (holder.upload_retry_attachment != null) {
                            holder.upload_retry_attachment.setVisibility(View.VISIBLE);
                        }
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (holder.tv_uploadProgress != null) {
                            holder.tv_uploadProgress.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder.upload_retry_attachment != null) {
                            holder.upload_retry_attachment.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // This is the same upload logic as the image and video branch above, but it
                    // drives the document-row widgets instead.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && holder.tv_docuploadProgress != null) {
                        if (message.isAttachmentDownloaded() && message.getIsSync() == 0) {
                            if (message.getFileUploadProgress() != null && !message.getFileUploadProgress().trim().isEmpty()) {
                                // The same "NN%" parsing applies here. Values 0 and 100 again
                                // select the indeterminate spinner rather than the bar.
                                int progress = message.getFileUploadProgress().trim().length() > 0 ? Integer.parseInt(message.getFileUploadProgress().trim().replace("%", "")) : 0;
                                if (progress != 0 && progress != 100) {
                                    if (holder.docnormalProgress != null) {
                                        holder.docnormalProgress.setVisibility(View.GONE);
                                    }
                                    if (holder.docprogressBar != null) {
                                        holder.docprogressBar.setVisibility(View.VISIBLE);
                                        holder.docprogressBar.setProgress(progress);
                                    }
                                } else {
                                    if (holder.docnormalProgress != null) {
                                        if (Build.VERSION.SDK_INT < 21) {
                                            Drawable drawable = DrawableCompat.wrap(holder.docnormalProgress.getIndeterminateDrawable());
                                            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.colorOnline));
                                            holder.docnormalProgress.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
                                        } else {
                                            holder.docnormalProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorOnline), PorterDuff.Mode.SRC_IN);
                                        }
                                        holder.docnormalProgress.setVisibility(View.VISIBLE);
                                    }

                                    if (holder.downloadProgress != null) {
                                        holder.downloadProgress.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (holder.docnormalProgress != null) {
                                    holder.docnormalProgress.setVisibility(View.GONE);
                                }
                                if (holder.docprogressBar != null) {
                                    holder.docprogressBar.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (holder.docnormalProgress != null) {
                                holder.docnormalProgress.setVisibility(View.GONE);
                            }
                            if (holder.docprogressBar != null) {
                                holder.docprogressBar.setVisibility(View.GONE);
                            }
                            if (holder.tv_docuploadProgress != null) {
                                holder.tv_docuploadProgress.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (holder.docnormalProgress != null) {
                            holder.docnormalProgress.setVisibility(View.GONE);
                        }
                        if (holder.docprogressBar != null) {
                            holder.docprogressBar.setVisibility(View.GONE);
                        }
                        if (holder.tv_docuploadProgress != null) {
                            holder.tv_docuploadProgress.setVisibility(View.GONE);
                        }
                    }

                    // These retry conditions mirror the image and video branch, including the &&
                    // over || precedence on the last clause.
                    if (message.getMsgId() != null && message.getMsgId().equals("0") && message.isMine() && message.isAttachmentDownloaded() && holder.upload_retry_doc_attachment != null
                            && (message.getFileUpladError() || message.getIsSync() == 0)
                            && (message.getFileUploadProgress() == null || (message.getFileUploadProgress().trim().isEmpty()) && message.getFileUploadProgress().trim().length() == 0)) {
                        if (holder.upload_retry_doc_attachment != null) {
                            holder.upload_retry_doc_attachment.setVisibility(View.VISIBLE);
                        }
                        if (holder.tv_docuploadProgress != null) {
                            holder.tv_docuploadProgress.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder.upload_retry_doc_attachment != null) {
                            holder.upload_retry_doc_attachment.setVisibility(View.GONE);
                        }
                    }
                }


                String fileName = "";

                if (attachmentIcon == 1) {
                    holder.attachment.setVisibility(View.VISIBLE);
                    holder.doc_attachment.setVisibility(View.GONE);
                    holder.download_video.setVisibility(View.GONE);
                    // A GIF first shows as a static frame. Only a tap on the image_gif overlay
                    // starts playback.
                    if (FileFormatHelper.getInstance().isGif(message.getMessageAttachment())) {
                        holder.image_gif.setVisibility(View.VISIBLE);
                        FileFormatHelper.getInstance().loadNormalImage(context, 500, message.getMessageAttachment(), holder.attachment, false, message.isAttachmentDownloaded());
                        holder.image_gif.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    holder.image_gif.setVisibility(View.GONE);
                                    // DrawableImageViewTarget is what lets Glide play an
                                    // animated drawable in the ImageView. The 500 by 500 override
                                    // matches the static load so the row size does not change.
                                    DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(holder.attachment);
                                    Glide.with(context)
                                            .load(message.getMessageAttachment())
                                            .override(500, 500)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_imgs))
                                            .transition(DrawableTransitionOptions.withCrossFade()).into(imageViewTarget);

                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                }

                                // Shows the static preview again after ten seconds of playback
                                new CountDownTimer(10 * 1000, 10 * 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        holder.image_gif.setVisibility(View.VISIBLE);
                                        FileFormatHelper.getInstance().loadNormalImage(context, 500, message.getMessageAttachment(), holder.attachment, false, message.isAttachmentDownloaded());
                                    }
                                }.start();


                            }
                        });
                    } else {
                        holder.image_gif.setVisibility(View.GONE);
                        FileFormatHelper.getInstance().loadNormalImage(context, 500, message.getMessageAttachment(), holder.attachment, false, message.isAttachmentDownloaded());

                    }
                    holder.video_button.setVisibility(View.GONE);
                } else if (attachmentIcon == 2) {
                    holder.image_gif.setVisibility(View.GONE);
                    holder.video_button.setVisibility(View.VISIBLE);
                    holder.attachmentOther.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.download_attachment.setVisibility(View.GONE);
                    holder.attachmentOther.setVisibility(View.VISIBLE);
                    holder.doc_attachment.setVisibility(View.GONE);
                    if (!message.isAttachmentDownloaded()) {
                        String imgPath = null;
                        if (message.getMessageAttachment() != null && !message.getMessageAttachment().isEmpty() && !message.getMessageAttachment().equals("null")) {
                            String path = Helper.getInstance().getAttachmentPath(context, message.getMessageAttachment());
                            // The thumbnail path swaps the extension for .jpg, so "/x/clip.mp4"
                            // becomes "/x/clip.jpg". The path must contain a dot: with none,
                            // lastIndexOf returns -1, substring throws, and the outer catch ends
                            // binding of this row.
                            path = path.substring(0, path.lastIndexOf("."));
                            imgPath = path + ".jpg";
                        }
                        // imgPath stays null when the attachment is empty or the text "null".
                        // Glide then shows the error drawable, the video icon, instead of a
                        // thumbnail.
                        Glide
                                .with(context)
                                .load(imgPath)
                                .override(50, 50)
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_video_white))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.attachmentOther);
                        holder.download_video.setVisibility(View.VISIBLE);
                    } else {
                        holder.download_video.setVisibility(View.GONE);
                        Bitmap bitmap = null;
                        if (message.getThumb() != null) {
                            bitmap = message.getThumb();

                        } else {
                            try {
                                // A frame is extracted once and cached on the message with
                                // setThumb. Later binds of the same row reuse it instead of
                                // decoding the video again.
                                bitmap = FileFormatHelper.getInstance().getTheBitmapTHumbnail(context, Uri.parse(message.getMessageAttachment()), true);
                                message.setThumb(bitmap);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            // Before Lollipop, vector resources cannot be used directly as a
                            // placeholder. VectorDrawableCompat inflates the video icon for those
                            // versions instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The cached bitmap is set straight away so the row is not blank
                                // while Glide reloads it at 50 by 50.
                                holder.attachmentOther.setImageBitmap(bitmap);
                                Glide.with(context).load(bitmap).override(50, 50).placeholder(R.drawable.ic_attachment_img_white).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachmentOther);
                            } else {

                                VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_attachment_video_white, null);
                                holder.attachmentOther.setImageBitmap(bitmap);
                                Glide.with(context).load(message.getMessageAttachment())
                                        .override(50, 50).placeholder(vectorDrawableCompat).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachmentOther);
                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Glide.with(context).asBitmap()
                                        .load(message.getMessageAttachment())
                                        .override(50, 50).placeholder(R.drawable.ic_attachment_img_white).into(holder.attachmentOther);
                            } else {
                                VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_attachment_video_white, null);
                                Glide.with(context).asBitmap()
                                        .load(message.getMessageAttachment())
                                        .override(50, 50).placeholder(vectorDrawableCompat).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.attachmentOther);


                            }
                        }

                    }

                } else if (attachmentIcon == 3) {
                    // An audio row shows only the mp3 icon and the file name. The image and video
                    // containers are hidden.
                    holder.video_button.setVisibility(View.GONE);
                    holder.image_gif.setVisibility(View.GONE);
                    holder.attachmentHolder.setVisibility(View.GONE);
                    holder.attachmentOther.setVisibility(View.GONE);
                    holder.download_video.setVisibility(View.GONE);
                    holder.attachment_preview.setImageResource(R.drawable.ic_mp3);
                } else {
                    // Any other icon code is mapped to a document icon by Helper and shown in the
                    // doc_attachment layout.
                    int imgResource = Helper.getInstance().getAttachmentIcon(attachmentIcon);
                    holder.video_button.setVisibility(View.GONE);
                    holder.image_gif.setVisibility(View.GONE);
                    holder.attachmentHolder.setVisibility(View.GONE);
                    holder.attachmentOther.setVisibility(View.GONE);
                    holder.doc_attachment.setVisibility(View.VISIBLE);
                    holder.download_video.setVisibility(View.GONE);

                    holder.attachment_preview.setImageResource(imgResource);
                }
                handleDownloadProgress(holder, message, attachmentIcon);
                // This runs after handleDownloadProgress so that it has the last word. Once a
                // message has a real id and isSync is 1, both upload bars are hidden whatever
                // earlier steps set.
                if (message.isAttachmentDownloaded() && message.getMsgId() != null && !message.getMsgId().trim().equals("0") && message.getIsSync() == 1) {
                    if (holder.docprogressBar != null) {
                        holder.docprogressBar.setVisibility(View.GONE);
                    }
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
                // The shown name is the last path segment after stripping double quotes. For
                // example, "\"/files/chat/report.pdf\"" becomes "report.pdf". A null attachment
                // throws here, and the outer catch then stops binding, leaving the name unset.
                String chatUrl[] = message.getMessageAttachment().replaceAll("\"", "").split("/");
                fileName = chatUrl[chatUrl.length - 1];
                holder.attachment_fileName.setText(fileName);

            } else {
                holder.attachment.setVisibility(View.GONE);
                holder.attachmentOther.setVisibility(View.GONE);
                holder.doc_attachment.setVisibility(View.GONE);
                holder.attachmentHolder.setVisibility(View.GONE);
                holder.txtMsg.setVisibility(View.VISIBLE);
                String message_recall_text = "";
                if (message.isMine()) {
                    String text = "You " + context.getString(R.string.recalled_this_message);
                    message_recall_text = text;
                } else {
                    message_recall_text = context.getString(R.string.This_message_was_recalled);
                }
                // When the message body carries JSON, it holds the user_id and name of whoever
                // recalled the message, and that overrides the default text. If parsing fails, the
                // default set above is kept.
                if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                    try {
                        JSONObject jsonObject = Helper.stringToJsonObject(message.getMessage());
                        if (message.isMine()) {
                            // For an own message, the text reads "You" when the recaller is the
                            // current workspace user. Otherwise it reads the recaller's name.
                            if (jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                message_recall_text = "You " + context.getString(R.string.recalled_this_message);
                            } else {
                                message_recall_text = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        } else {
                            if (jsonObject.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                message_recall_text = "You " + context.getString(R.string.recalled_this_message);
                            } else {
                                // For someone else's message, the default "This message was
                                // recalled" text stays when the sender recalled it. A name is
                                // shown only when a third party did.
                                if (!jsonObject.optString("user_id").equals(message.getMessageSenderId()))
                                    message_recall_text = jsonObject.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


                holder.txtMsg.setText(message_recall_text);
                // The italic face is applied only if AppSocket has already loaded it. Otherwise
                // the current typeface stays.
                if (AppSocket.italicTypeface != null)
                    holder.txtMsg.setTypeface(AppSocket.italicTypeface);

                // ivRecallImag is optional in the layout, so it is null-checked. The same holds
                // for the other widgets that are null-checked.
                if (holder.ivRecallImag != null) {
                    holder.ivRecallImag.setVisibility(View.VISIBLE);
                }

                holder.txtMsg.setTextColor(ContextCompat.getColor(context, R.color.recall_textcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleDownloadProgress(AttachmentMessage viewHolder, ChatMessage message, int status) {
        try {
            if (message.isAttachmentDownloaded()) {
                // The progress bar is only hidden once the message has a real id; an id of "0" or
                // null keeps it as it is.
                if (message.getMsgId() != null && !message.getMsgId().equals("0")) {
                    if (viewHolder.docprogressBar != null)
                        viewHolder.docprogressBar.setVisibility(View.GONE);
                }
                // A status of 3 leaves the download views untouched
                if (status != 3) {
                    if (viewHolder.download_doc_attachment != null) {
                        viewHolder.download_doc_attachment.setVisibility(View.GONE);
                        if (viewHolder.download_data != null)
                            viewHolder.download_data.setVisibility(View.GONE);
                    } else {
                        if (viewHolder.progress_count != null) {
                            viewHolder.progress_count.setVisibility(View.GONE);
                            if (viewHolder.download_data != null)
                                viewHolder.download_data.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (message.getDownloadProgress() != null) {
                    if (status != 3) {
                        // A visible doc_attachment marks the document layout, which shows a text
                        // counter; otherwise the media layout with its own progress text and
                        // download buttons is used.
                        if (viewHolder.doc_attachment.getVisibility() != View.GONE) {
                            if (viewHolder.doc_attachment != null && viewHolder.doc_attachment.getVisibility() == View.VISIBLE) {
                                viewHolder.download_doc_attachment.setVisibility(View.GONE);
                                if (viewHolder.download_doc_attachment.getVisibility() == View.GONE) {
                                    viewHolder.progress_count.setVisibility(View.VISIBLE);
                                    viewHolder.progress_count.setText(message.getDownloadProgress());
                                }

                            }
                        } else {
                            if (viewHolder.downloadProgress != null) {
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                viewHolder.download_video.setVisibility(View.GONE);
                                viewHolder.download_attachment.setVisibility(View.GONE);
                                viewHolder.downloadProgress.setText(message.getDownloadProgress());
                            }
                        }
                    }
                } else {
                    if (status != 3) {
                        if (viewHolder.doc_attachment.getVisibility() != View.GONE) {
                            if (viewHolder.download_doc_attachment != null) {
                                viewHolder.download_doc_attachment.setVisibility(View.VISIBLE);
                                if (viewHolder.download_doc_attachment.getVisibility() == View.VISIBLE) {
                                    if (viewHolder.progress_count != null) {
                                        viewHolder.progress_count.setVisibility(View.GONE);
                                    }
                                }
                                if (viewHolder.download_data != null)
                                    viewHolder.download_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewHolder.downloadProgress.setVisibility(View.GONE);
                            // Attachment icon 2 gets the video download button; every other icon
                            // gets the generic download button.
                            if (message.getAttachmentIcon() == 2) {
                                viewHolder.download_attachment.setVisibility(View.GONE);
                                viewHolder.download_video.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.download_video.setVisibility(View.GONE);
                                viewHolder.download_attachment.setVisibility(View.VISIBLE);
                            }
                            // Clears stale progress text so a recycled holder does not show an
                            // earlier percentage.
                            viewHolder.downloadProgress.setText("");
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSharedLocation(LocationMessage viewHolder,
                                  SharedLocationObject location,
                                  boolean isFromRecyclerView, final int position) {
        // A null location leaves the holder untouched, including the hidden or shown state of its
        // location block.
        if (location != null) {
            try {
                String locationName = "";
                String getLocationName = "";
                viewHolder.locationHolder.setVisibility(View.VISIBLE);
                locationName = location.getLocationName();
                // A null, empty or literal "null" name falls back to a name resolved from the
                // shared coordinates.
                if (locationName == null || locationName.isEmpty() || locationName.equals("null")) {
                    getLocationName = Helper.getInstance().getLocationName(context, locationName, location.getPoints().latitude, location.getPoints().longitude);
                } else {
                    getLocationName = locationName;
                }
                viewHolder.locationName.setText(getLocationName);
                viewHolder.locationAddress.setText(location.getLocation());
                viewHolder.setMapLocation(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSharedContactData(ContactMessage viewHolder, JSONObject contactData, boolean isFromRecyclerView, int position) {
        if (contactData == null)
            return;
        boolean isContactExists = false;
        String user_id = "";
        try {
            // getString throws when a key is missing, which jumps to the catch below and blanks
            // both name and phone.
            viewHolder.contactPhone.setText(contactData.getString("contact_number"));
            viewHolder.contactName.setText(contactData.getString("contact_name"));
            // optString yields an empty string rather than null for a missing key, so blank and
            // literal "null" numbers are filtered here; for those, no lookup runs and the contact
            // is treated as not existing.
            if (contactData.optString("contact_number") != null && !contactData.optString("contact_number").trim().isEmpty() && !contactData.optString("contact_number").equals("null")) {
                isContactExists = Helper.getInstance().checkExitsTroopContact(context, contactData.optString("contact_number"), ChatActivity.WORKSPACEID);
                user_id = Helper.getInstance().getContactUser_id(context, contactData.optString("contact_number"), ChatActivity.WORKSPACEID);
            }
            // Bubbles bound from the list use the blue icon set; other callers use the white call
            // icon and plain add-contact icon.
            if (isFromRecyclerView) {
                viewHolder.sharedContactCall.setImageResource(R.drawable.ic_call_blue);
                if (isContactExists) {
                    viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_group_view_profile);
                    // The contact flag is written onto the item at the holder's current adapter
                    // position, so it follows the row even after the list has shifted.
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(true);
                    // The entity id is only overwritten with a non-blank user id; otherwise the
                    // item keeps whatever id it already had.
                    if (user_id != null && !user_id.trim().isEmpty() && !user_id.equals("null")) {
                        getItem(viewHolder.getAdapterPosition()).setEntityId(user_id);
                    }
                } else {
                    viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_add_contact_blue);
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(false);
                }
            } else {
                // Starts from the add-contact icon and is replaced below when the number matches
                // an existing contact.
                viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_add_contact);
                if (isContactExists) {
                    viewHolder.sharedContactAddtoContacts.setImageResource(R.drawable.ic_group_view_profile);
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(true);
                    if (user_id != null && !user_id.trim().isEmpty() && !user_id.equals("null")) {
                        getItem(viewHolder.getAdapterPosition()).setEntityId(user_id);
                    }
                } else {
                    viewHolder.sharedContactCall.setImageResource(R.drawable.ic_call_white);
                    getItem(viewHolder.getAdapterPosition()).setTroopContact(false);
                }
            }
        } catch (Exception ex) {
            viewHolder.contactName.setText("");
            viewHolder.contactPhone.setText("");
            ex.printStackTrace();
        }
    }

    // Fills in the replied-message preview shown above a chat bubble.
    public void setRepliedMessage(BaseHolder holder, JSONObject replied_message, boolean isHighlightEnabled, int menuPosition, int isSendMsg, int chatType) {

        // A null reply leaves the holder's reply views exactly as they were; nothing is hidden
        // here.
        if (replied_message == null) {
            return;
        }

        // Any exception below stops binding partway and is only logged. That includes a missing
        // key read with getString, a bad meeting date, or an attachment path without a dot. Views
        // already set keep their new state.
        try {
            // The attachment starts out visible; the deleted, recalled and unsupported branches
            // and the meeting case hide it again.
            holder.replyItemHolder.setVisibility(View.VISIBLE);
            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);

            // Only some holder layouts have this web view, so it is null-checked before it is
            // hidden.
            if(holder.youtube_webview!=null)
            {
                holder.youtube_webview.setVisibility(View.GONE);
            }

            // optString returns an empty string for a missing key, so a reply without sender_id
            // never counts as the user's own.
            boolean isReplyItemSendFromMe = replied_message.optString("sender_id").equals(ChatActivity.WORKSPACEUSERID);

            // The sender label is chosen in this order: the user's own message, then sender_name,
            // then member_name. The text "null" is treated as absent, because org.json's optString
            // gives "null" for a JSON null. If none of these apply, the label keeps its earlier
            // text.
            if (isReplyItemSendFromMe) {
                holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
            } else if (replied_message.optString("sender_name") != null && !replied_message.optString("sender_name").isEmpty() && !replied_message.optString("sender_name").equals("null")) {
                String rply_msg_username = replied_message.optString("sender_name");
                if (rply_msg_username != null && !rply_msg_username.trim().isEmpty() && !rply_msg_username.equals("null")) {
                    if (isReplyItemSendFromMe || rply_msg_username.toLowerCase().equals("myself")) {
                        holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                    } else {
                        holder.repliedMsgUserName.setText(replied_message.optString("sender_name") != null ? replied_message.optString("sender_name") : "Replied");
                    }
                }
            } else if (replied_message.optString("member_name") != null && !replied_message.optString("member_name").isEmpty() && !replied_message.optString("member_name").equals("null")) {
                String rply_msg_username = replied_message.optString("member_name");
                if (rply_msg_username != null && !rply_msg_username.trim().isEmpty() && !rply_msg_username.equals("null")) {
                    // A member_name matching the stored first name (user_f_name) also shows as
                    // Myself, ignoring case and surrounding spaces.
                    if (isReplyItemSendFromMe || rply_msg_username.toLowerCase().equals("myself") || rply_msg_username.trim().toLowerCase().equals(sharedPreferences.getString("user_f_name", "").trim().toLowerCase())) {
                        holder.repliedMsgUserName.setText(context.getString(R.string.Myself));
                    } else {
                        holder.repliedMsgUserName.setText(replied_message.optString("member_name") != null ? replied_message.optString("member_name") : "Replied");
                    }
                }
            }


            /*handle not supported files*/
            if (replied_message.optInt("message_type") > 27) {
                Drawable gifIcon;
                if (isHighlightEnabled) {
                    holder.repliedMessage.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                    // With theme 2 the text is always colorWhite; otherwise a highlighted bubble
                    // uses white_color and a plain one uses recall_textcolor.
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.white_color));
                    gifIcon = context.getResources().getDrawable(R.drawable.ic_danger_sing);
                } else {
                    holder.repliedMessage.setText(context.getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.recall_textcolor));
                    gifIcon = context.getResources().getDrawable(R.drawable.ic_danger_sing);
                }
                if (AppSocket.italicTypeface != null) {
                    holder.repliedMessage.setTypeface(AppSocket.italicTypeface);
                }
                holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(gifIcon, null, null, null);
                holder.repliedMessage.setCompoundDrawablePadding(12);
                // The attachment is hidden, and its background and padding are reset so a reused
                // holder does not carry over the code-snippet padding.
                holder.repliedMsgAttachment.setVisibility(View.GONE);
                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);

            } else if (replied_message.optString("status") != null && !replied_message.optString("status").trim().isEmpty()&&(replied_message.optInt("status") == 2 || replied_message.optInt("status") == 0)) {
                String disp = "";
                Drawable gifIcon = null;
                // Status 0 is shown with delete text and icons, and status 2 with recall text and
                // icons.
                if (replied_message.optInt("status") == 0) {
                    // The deleter's name is shown only for someone else's message when chatType is
                    // not 1. Every other case uses the "You deleted" string.
                    if (!isReplyItemSendFromMe && chatType != 1) {
                        String deleteMsgSender = "";

                        // The deleter's name comes from "name" inside the message JSON. If that is
                        // blank or unparsable, it falls back to sender_name, then member_name.
                        if (replied_message.optString("message") != null && !replied_message.optString("message").trim().isEmpty() && !replied_message.optString("message").trim().equals("null")) {
                            try {
                                JSONObject mainObj = Helper.stringToJsonObject(replied_message.optString("message"));
                                if (mainObj != null && !mainObj.optString("name").trim().isEmpty() && mainObj.optString("name").trim().length() > 0) {
                                    deleteMsgSender = mainObj.optString("name");
                                } else {
                                    deleteMsgSender = !replied_message.optString("sender_name").trim().isEmpty() && replied_message.optString("sender_name").trim().length() > 0 ? replied_message.optString("sender_name") : replied_message.optString("member_name");
                                }
                            } catch (Exception e) {
                                deleteMsgSender = !replied_message.optString("sender_name").trim().isEmpty() && replied_message.optString("sender_name").trim().length() > 0 ? replied_message.optString("sender_name") : replied_message.optString("member_name");
                                e.printStackTrace();
                            }

                        } else {
                            deleteMsgSender = !replied_message.optString("sender_name").trim().isEmpty() && replied_message.optString("sender_name").trim().length() > 0 ? replied_message.optString("sender_name") : replied_message.optString("member_name");
                        }

                        // For example, a deleter named Sam gives "Sam deleted this message". This
                        // phrase is built in code and is not taken from string resources.
                        disp = deleteMsgSender + " " + "deleted this message";
                    } else {
                        disp = context.getResources().getString(R.string.You_deleted_this_message);
                    }

                    /*for setting delete icon for removed message*/
                    if (isHighlightEnabled) {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_white);
                    } else {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_small_delete_gray);
                    }

                } else if (replied_message.optInt("status") == 2) {

                    /*for setting recall icon for removed message*/
                    if (isHighlightEnabled) {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_white);
                    } else {
                        gifIcon = context.getResources().getDrawable(R.drawable.ic_recall_small_gray);
                    }

                    // This default text is refined below only when the message holds a JSON object
                    // naming who recalled it.
                    disp = isReplyItemSendFromMe ? ("You " + context.getString(R.string.recalled_this_message)) : context.getString(R.string.This_message_was_recalled);

                    // Parsing is tried only when the text contains "{", so plain-text messages
                    // keep the default wording.
                    if (replied_message.optString("message") != null && !replied_message.optString("message").trim().isEmpty() && !replied_message.optString("message").trim().equals("null") && replied_message.optString("message").contains("{")) {
                        try {
                            JSONObject recallMsgInnerObj = Helper.stringToJsonObject(replied_message.optString("message"));
                            if (isReplyItemSendFromMe) {
                                // On the user's own message, the text is "You recalled…" when the
                                // recaller is the user; otherwise it names the recaller from the
                                // JSON.
                                disp = recallMsgInnerObj.optString("user_id").equals(ChatActivity.WORKSPACEUSERID) ? "You " + context.getString(R.string.recalled_this_message) : recallMsgInnerObj.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            } else if (recallMsgInnerObj.optString("user_id").equals(ChatActivity.WORKSPACEUSERID)) {
                                disp = "You " + context.getString(R.string.recalled_this_message);
                            } else if (!recallMsgInnerObj.optString("user_id").equals(replied_message.optString("sender_id"))) {
                                disp = recallMsgInnerObj.optString("name") + " " + context.getString(R.string.recalled_this_message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                // Same color rule as the unsupported branch: theme 2 forces colorWhite, and
                // otherwise highlight selects white_color or recall_textcolor.
                if (isHighlightEnabled) {
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.white_color));

                } else {
                    holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.recall_textcolor));
                }
                holder.repliedMessage.setText(disp);
                if (AppSocket.italicTypeface != null) {
                    holder.repliedMessage.setTypeface(AppSocket.italicTypeface);
                }

                // gifIcon is always set here, because this branch is reached only with status 0 or
                // 2.
                holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(gifIcon, null, null, null);
                holder.repliedMessage.setCompoundDrawablePadding(12);
                holder.repliedMsgAttachment.setVisibility(View.GONE);
                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
            } else {
                // The ivCClogo view is shown only for type 27 and is hidden for every other type,
                // so reused holders drop it.
                if (replied_message.optInt("message_type") == 27) {
                    holder.ivCClogo.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCClogo.setVisibility(View.GONE);
                }
                // Types without a case here leave the message text and attachment image unchanged
                // from earlier in this method.
                switch (replied_message.optInt("message_type")) {
                    case 0://text
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.GONE);
                        }
                        //------handling text styling in reply bubble////
                        SpannableString attachment_message = new SpannableString(Helper.getInstance().replaceSpecialChar(replied_message.optString("message")));
                        // Foreground color spans carried in the converted text are stripped, so
                        // the preview color set after the switch applies to the whole text.
                        ForegroundColorSpan[] dnd_span = attachment_message.getSpans(0, attachment_message.length(), ForegroundColorSpan.class);
                        if (dnd_span.length > 0) {
                            for (int i = 0; i < dnd_span.length; i++) {
                                if (dnd_span[i] != null) {
                                    attachment_message.removeSpan(dnd_span[i]);
                                }
                            }
                        }
                        holder.repliedMessage.setText(attachment_message);
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 1://file
                        // The quotes are removed and the last path segment is shown. For example,
                        // "\"files/u1/report.pdf\"" displays as report.pdf.
                        String message1 = replied_message.optString("attachment").replaceAll("\"", "");
                        String[] individualMessage = message1.split("/");
                        message1 = individualMessage[individualMessage.length - 1];
                        holder.repliedMessage.setText(message1);

                        int fileCode = FileFormatHelper.getInstance().getFileTypeCodeFromPath(replied_message.getString("attachment"));
                        // Codes 1 and 2 load a picture preview; their placeholders are the image
                        // icon and the mp4 icon respectively. All other codes show a static type
                        // icon.
                        if (fileCode == 1 || fileCode == 2) {
                            String mediaURL = replied_message.optString("attachment");
                            // URLs containing one of the stored storage paths are mapped through
                            // getAttachmentPath; any other URL is loaded as given.
                            if (mediaURL.contains(sharedPreferences.getString("aws_base_url", "")) || mediaURL.contains(sharedPreferences.getString("aws_androidfile_path", "")) || mediaURL.contains(sharedPreferences.getString("aws_desktopfile_path", "")) || mediaURL.contains(sharedPreferences.getString("aws_iosfile_path", "")) || mediaURL.contains(sharedPreferences.getString("aws_browserfile_path", ""))) {
                                if (fileCode == 2) {
                                    // videos show their ".jpg" thumbnail
                                    String attachmentPath = Helper.getInstance().getAttachmentPath(context, replied_message.getString("attachment"));
                                    // Only the extension is swapped, so "media/clip.mp4" loads
                                    // "media/clip.jpg". A path with no dot makes substring throw,
                                    // which ends the binding in the outer catch.
                                    mediaURL = attachmentPath.substring(0, attachmentPath.lastIndexOf(".")) + ".jpg";
                                } else {
                                    mediaURL = Helper.getInstance().getAttachmentPath(context, replied_message.getString("attachment"));
                                }
                            } else {
                                mediaURL = replied_message.getString("attachment");
                            }
                            if (fileCode == 2) {
                                Glide.with(context)
                                        .load(mediaURL)
                                        .placeholder(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .error(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(holder.repliedMsgAttachment);
                            } else {
                                Glide.with(context)
                                        .load(mediaURL)
                                        .placeholder(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .error(ContextCompat.getDrawable(context, fileCode == 1 ? (R.drawable.ic_attachment_img_white) : (R.drawable.mp4)))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(holder.repliedMsgAttachment);
                            }
                            if (holder.repliedMsgAttachment != null) {
                                holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                                // Media previews are cropped to fill the square, while file-type
                                // icons below use CENTER_INSIDE so they are not cut off.
                                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                            }
                        } else {
                            int fileResImg = Helper.getInstance().getAttachmentIcon(fileCode);
                            if (holder.repliedMsgAttachment != null) {
                                holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                                holder.repliedMsgAttachment.setImageResource(fileResImg);
                                holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                            }
                        }
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 2://contact
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setImageResource(R.drawable.ic_no_user_pic);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        // getString throws when "message" is missing, so a contact reply without
                        // it stops binding at this point.
                        JSONObject contactObj = Helper.getInstance().stringToJsonObject(replied_message.getString("message"));
                        holder.repliedMessage.setText(contactObj.optString("contact_name"));
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 3://location
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setImageResource(R.drawable.ic_message_type_location);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                        }
                        JSONObject locObj = Helper.stringToJsonObject(replied_message.getString("message"));
                        holder.repliedMessage.setText(locObj.optString("location_name"));
                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 23://voice
                        holder.repliedMessage.setText(context.getString(R.string.Audio_Message));
                        if (holder.repliedMsgAttachment != null) {
                            //for setting theme based Drawable and background color in reply item bubble
                            if (isHighlightEnabled) {
                                holder.repliedMsgAttachment.setImageResource(R.drawable.ic_mic_small_white);
                            } else {
                                holder.repliedMsgAttachment.setImageResource(R.drawable.ic_mic_small);
                            }
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;

                    case 24:
                        CharSequence gif_message = Helper.getInstance().replaceSpecialChar(replied_message.optString("message"));

                        // The preview image comes from the "img" field, and the displayed text
                        // comes from "message".
                        Glide.with(context)
                                .load(replied_message.optString("img"))
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_attachment_img_white))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.repliedMsgAttachment);

                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                        }

                        holder.repliedMsgAttachment.setPadding(0, 0, 0, 0);
                        holder.repliedMessage.setText(gif_message);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;
                    case 27://meeting
                        // The meeting card shows the date and title in their own views and the
                        // time range as the message text; the attachment image is hidden.
                        JSONObject meetObj = Helper.stringToJsonObject(replied_message.optString("message"));
                        holder.repliedMsgAttachment.setVisibility(View.GONE);
                        holder.tvMeetingDate.setVisibility(View.VISIBLE);
                        String dateToBeParsed = Helper.getInstance().utcDateToLocalDate(meetObj.optString("date"));
                        // The converted date must parse as yyyy-MM-dd; a ParseException skips the
                        // rest of this case via the outer catch.
                        Date dateToBeParsedObject = new SimpleDateFormat("yyyy-MM-dd").parse(dateToBeParsed);
                        holder.tvMeetingDate.setText(TimeHelper.getInstance().dateFormats(dateToBeParsedObject));
                        holder.tvCcTitle.setText(meetObj.optString("title"));
                        holder.tvCcTitle.setVisibility(View.VISIBLE);
                        String startTime = Helper.getInstance().utcDateTimeToLocal(meetObj.optString("start_time"));
                        Date formattedTimeStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                        String endTime = Helper.getInstance().utcDateTimeToLocal(meetObj.optString("end_time"));
                        Date formattedTimeEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
                        // The formats use the default locale, so a local start of 14:30:00 shows
                        // as "02:30 PM" in English locales.
                        String startTimeForamttedString = new SimpleDateFormat("hh:mm aa").format(formattedTimeStart);
                        String endTimeForamttedString = new SimpleDateFormat("hh:mm aa").format(formattedTimeEnd);
                        holder.repliedMessage.setText(startTimeForamttedString + " - " + endTimeForamttedString);
                        break;

                    case 26://code
                        String[] codeSplitMessage = replied_message.optString("attachment").replaceAll("\"", "").split("/");
                        String fileName = codeSplitMessage[codeSplitMessage.length - 1];
                        // Code snippets always show the same code icon, with 16 px of padding so
                        // the icon sits inset inside the square.
                        holder.repliedMsgAttachment.setImageResource(R.drawable.ic_code_icon_white);
                        if (holder.repliedMsgAttachment != null) {
                            holder.repliedMsgAttachment.setVisibility(View.VISIBLE);
                            holder.repliedMsgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.repliedMsgAttachment.setBackground(ContextCompat.getDrawable(context, R.color.colorPrimary));
                        }
                        holder.repliedMsgAttachment.setPadding(16, 16, 16, 16);
                        holder.repliedMessage.setText(fileName);
                        holder.tvCcTitle.setVisibility(View.GONE);
                        break;
                }

                // The deleted, recalled and unsupported branches set italic text and a leading
                // icon. This block undoes both so a reused holder shows normal content correctly.
                if (holder.repliedMessage != null) {
                    if (AppSocket.regularTypeface != null) {
                        holder.repliedMessage.setTypeface(AppSocket.regularTypeface);
                    }
                    holder.repliedMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    holder.repliedMessage.setVisibility(View.VISIBLE);

                    if (isHighlightEnabled) {
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, Theme.PRESENT_THEME == 2 ? R.color.colorWhite : R.color.white_color));
                    } else {
                        // Unlike the deleted and recalled branches, normal content falls back to
                        // message_text_color when it is not highlighted.
                        holder.repliedMessage.setTextColor(ContextCompat.getColor(context, (Theme.PRESENT_THEME == 2) ? R.color.colorWhite : R.color.message_text_color));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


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
