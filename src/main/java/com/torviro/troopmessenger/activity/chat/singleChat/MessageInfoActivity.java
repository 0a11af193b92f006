/*
 * Shows the delivery details of one chat message: the message itself, rendered by its type, plus
 * who has read it, who has received it and who has not. onCreate applies the saved theme, reads
 * the extras in getBndleData, and binds views in intializeWidgets, which then draws the message
 * from the local ConversationTable in getMessageData. If the device is online, a worker thread
 * then calls gettingTheData, and getTheMessageinfoDetails fills either the one-to-one panel or the
 * three group lists on the UI thread. The extras must be read before the views are bound, because
 * binding reads entity_type and the ids. The static workspace ids, the loaded message and the
 * audio and download handlers are shared state used across these steps.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.MapView;
import com.torviro.troopmessenger.CodeSnippet.syntax.CodeView;
import com.torviro.troopmessenger.CodeSnippet.syntax.Language;
import com.torviro.troopmessenger.CodeSnippet.syntax.SyntaxManager;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.FileDownLoader;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageDeliveredAdapter;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageReadAdapter;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageundeliveredAdapter;
import com.torviro.troopmessenger.activity.chat.singleChat.model.ChatMessage;
import com.torviro.troopmessenger.activity.chat.singleChat.model.MessageInfoModel;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageInfoActivity extends BaseAppCompactActivity implements View.OnClickListener {

    LinearLayout llTopView;
    /**
     * Both are set only in getBndleData. WORKSPACEID comes from the extras and WORKSPACE_USERID
     * from Helper.getTheuserIdFromWorkspaceId. Being static, they are shared with any other
     * instance of this class, and each new launch overwrites them. gettingTheData sends both, and
     * getMessageData compares WORKSPACE_USERID with the sender to choose "Myself".
     */
    public static String WORKSPACE_USERID = null, WORKSPACEID = null;
    SharedPreferences sharedPreferences;
    ImageButton download_video, download_attachment;
    TextView message_read_count, message_sent_count, message_delivered_count;
    TextView attachment_fileName;
    LinearLayout deliver_view, sent_view, read_view;
    LinearLayout user_view, group_view;
    TextView user_sent_time, user_read_time, user_deliverd_time;
    TextView attachment_name;
    MessageundeliveredAdapter messageundeliveredAdapter;
    MessageReadAdapter readAdapter;
    MessageDeliveredAdapter deliveredAdapter;
    LinearLayoutManager sentLayoutManager, deliveredLayoutManager, readLayoutManager;
    ConversationTable conversationTable;
    RecyclerView read_message_list, delivered_message_list, sent_message_list;
    RelativeLayout message_layout_view, download_data;
    ImageButton playAudio, sharedContactAddtoContacts, sharedContactCall, audioDownLoad;
    SeekBar audioProgress;
    RelativeLayout audioDownLoadPannel;
    TextView audioDownloadStatus;
    RelativeLayout doc_attachment;
    LinearLayout message_view, attachment_view;
    LinearLayout contact_view, location_view;
    TextView locationName, contactName, contactPhone, locationAddress;
    ImageView download_doc_attachment, audioIcon;
    RelativeLayout audio_view;
    LinearLayout attachmentview, messageview;
    RelativeLayout replyItemHolder, contactSharedHolder, locationview, attachmentHolder;
    TextView repliedMessage, repliedMsgUserName, tvCCMonth, tvCCDate, tvCCTitle, tvCcTime, tvCccMetingData;
    ImageView repliedMsgAttachment;
    ImageView image_gif, video_button, attchment, videobutton, groupIcon, attachment_preview, attachmentOther, attachment, contactPic;
    int message_type = 0;
    /**
     * Set by getMessageData from the local table and stays null if the lookup finds nothing. The
     * response handler reads its read-receipt flags, and the audio methods read and write playback
     * fields on it.
     */
    ChatMessage message = null;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is queued for playback; playAudio does nothing unless this is zero or more.
     * MEDIA_PLAY sets it from msg.obj and MEDIA_STOP resets it to -1.
     */
    private int mediaPosition = -1;

    /**
     * These four codes serve both as the what values handled by mediaHandler and as the states
     * passed to updateAudioState.
     */
    public static final int MEDIA_STOP = 0;
    public static final int MEDIA_PLAY = 1;
    public static final int MEDIA_PAUSE = 2;
    public static final int MEDIA_RESUME = 3;
    /**
     * Milliseconds captured by MEDIA_PAUSE and used as the seek target by MEDIA_RESUME. It starts
     * at 0, so a resume with no earlier pause plays from the beginning.
     */
    private int audioPlaybackPosition;
    /**
     * Created anew on every setProgress call; quitProgressLooper clears only the instance
     * currently held here.
     */
    private Handler progressHandler;
    ImageView iv_readReceipt;
    RelativeLayout rlReadReceipt;
    /**
     * From the "ismine" extra. It chooses between the mine and other bubble backgrounds for every
     * message type except 26 and 27.
     */
    boolean is_mine = false;

    TextView txtMsg, txtMsgs, message_time, message_data;
    TextView progress_count, downloadProgress;

    TextView contact_name, location_name;

    ImageButton actionBack;
    TextView action_lable;
    TextView user_name;

    /**
     * Filled from the intent extras. A missing string extra leaves the field null, and that null
     * is then passed to the table lookup and to the server request.
     */
    String id, sender_id, receiver_id, message_id, receiver_name;
    /**
     * Built in onCreate as the "aws_media_url" preference plus a trailing slash. It is prefixed to
     * attachment paths when a code snippet is fetched or downloaded.
     */
    String download_urlPath, phone_number;
    LinearLayout cattlecallView;
    CodeView cvCodeView;
    LinearLayout codesnippetview;
    /**
     * Selects the layout. 2 shows the group lists, the group title and sender name, while 1 shows
     * the single read and delivered times. getInt returns 0 when the extra is missing, and 0
     * matches neither branch of the response handler.
     */
    int entity_type;

    Bundle bundle;
    MapView sharedLocationMap;

    /**
     * Run on the thread that onCreate starts, so gettingTheData's network call stays off the main
     * thread. The progress dialog it opens is closed by getTheMessageinfoDetails.
     */
    Runnable getInfo = new Runnable() {
        @Override
        public void run() {
            Helper.getInstance().openProgressWithoutText(MessageInfoActivity.this);
            gettingTheData();
        }
    };

    /**
     * The theme must be set before setContentView so the layout inflates with the chosen style.
     * The network request starts last, after the views it fills are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored theme value of 1 picks DarkTheme; any other value, including a missing key,
        // picks LightTheme.
        sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        if (sharedPreferences.getInt("theme", 0) == 1) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.message_info_layout);
        // Sets the app-wide night mode from the same preference. A change to the night flag
        // reaches onConfigurationChanged, which recreates the screen.
        if (sharedPreferences.getInt("theme", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // With an empty preference this is just the slash, and relative attachment paths are
        // appended to it.
        download_urlPath = sharedPreferences.getString("aws_media_url", "") + "/";
        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }

        // getBndleData must run before intializeWidgets, which branches on entity_type and then
        // uses the ids in getMessageData. With no extras, all ids stay null and entity_type stays
        // 0.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            getBndleData();
        }
        intializeWidgets();

        AppSocket.SOCKET_OPENED_ACTIVITY = 6;


        // Offline, only a toast is shown and no request is made, so the read and delivered panels
        // keep their layout defaults.
        if (Helper.getConnectivityStatus(this)) {
            new Thread(getInfo).start();
        } else {
            ToastUtil.getInstance().showToast(this, getString(R.string.Check_network_connection));
        }
    }

    /**
     * uiMode packs the device type bits together with the night bits. The screen is recreated only
     * when the type is normal and the night flag is explicitly yes or no. For example, TYPE_NORMAL
     * 0x01 with NIGHT_YES 0x20 gives 0x21, which matches the second case; any other device type
     * falls through unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.uiMode) {
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO:
                recreate();
                break;
            case Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES:
                recreate();
                break;
        }
    }


    /**
     * Runs on a worker thread and gets the response back directly from ApiHelper.requestServer,
     * then hands it to getTheMessageinfoDetails. If building or sending the request throws, the
     * exception is printed and getTheMessageinfoDetails is never called.
     */
    private void gettingTheData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", WORKSPACE_USERID);
            jsonObject.put("message_id", message_id);
            jsonObject.put("conversation_entity", entity_type);
            // The token comes from the "multidency_token" preference, or an empty string if unset.
            // A 403 reply leads getTheMessageinfoDetails to refresh it and call this method again.
            jsonObject.put("token", sharedPreferences.getString("multidency_token", ""));
            jsonObject.put("workspace_id",WORKSPACEID);
            JSONObject jsonObject1 = ApiHelper.getInstance().requestServer(this, jsonObject, "https://api.chatapp.example/api/get-message-info");
            getTheMessageinfoDetails(jsonObject1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the server reply on the worker thread. A 403 starts a token refresh and returns
     * early. Any other failure only closes the progress dialog. On success, all view updates are
     * posted to the UI thread, since views may not be touched from this thread.
     */
    private void getTheMessageinfoDetails(final JSONObject jsonObject) {
        try {
            // Failure covers a null response, a missing "success" flag (optBoolean gives false) or
            // a false flag. Only a numeric errorCode of 403 gets a retry.
            if (jsonObject == null || !jsonObject.optBoolean("success")) {
                if (jsonObject != null) {
                    if (jsonObject.has("errorCode")) {
                        if (jsonObject.optInt("errorCode") == 403) {
                            // The Handler below is bound to the main Looper, since this worker
                            // thread runs no message loop. Each retry runs gettingTheData on a
                            // fresh thread.
                            // refresh the access token, then request the info again
                            Helper.getInstance().getTheAccessTokenAndCallUrl(new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message message) {
                                    super.handleMessage(message);
                                    // Only a what value of 1 from the token helper triggers the
                                    // retry; any other value ends without a new request.
                                    if (message.what == 1) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                gettingTheData();
                                            }
                                        }).start();
                                    }
                                }
                            });
                            // This return also skips the close call at the end of the method, so
                            // the progress dialog stays open until the retried request's reply
                            // closes it.
                            return;
                        }
                    }
                }
                // This closes the dialog for failures other than 403, including a null response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Helper.getInstance().closeProgressWithoutText(MessageInfoActivity.this);
                    }
                });
            } else {

                // JSON parsing and view changes happen inside this UI runnable. A JSONException
                // from a missing key is caught below, and whatever was already shown stays on
                // screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Helper.getInstance().closeProgressWithoutText(MessageInfoActivity.this);
                            // getJSONObject throws if "data" is missing. The catch then skips all
                            // rendering, and only the progress dialog is closed.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // One-to-one conversation: one read time and one delivered time for
                            // the single recipient, plus the message's own read-receipt marker.
                            if (entity_type == 1) {
                                user_view.setVisibility(View.VISIBLE);
                                group_view.setVisibility(View.GONE);
                                // The receipt row appears only when the local message has
                                // is-read-receipt set to 1. A receipt status of 1 picks the active
                                // icon, and any other status picks the inactive one.
                                if (message!=null&&message.getIsReadReceipt()==1){
                                    rlReadReceipt.setVisibility(View.VISIBLE);
                                    if (message.getReadReceiptStatus()==1) {
                                        //active
                                        iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_active_small);
                                    }else {
                                        //inactive
                                        iv_readReceipt.setImageResource(R.drawable.ic_read_recipt_inactive_small);
                                    }
                                }else {
                                    rlReadReceipt.setVisibility(View.GONE);
                                }

                                user_read_time.setTypeface(user_read_time.getTypeface(), Typeface.ITALIC);
                                user_deliverd_time.setTypeface(user_read_time.getTypeface(), Typeface.ITALIC);
                                // Each timestamp has three outcomes. An absent value, an empty one
                                // or JSON null (which optString turns into "null") shows "...". A
                                // value holding the all-zero date shows " N/A ". Anything else
                                // passes through indiaTimeTolocalTime and getMessagesInfoDateTime.
                                if (jsonObject1.optString("read_at") != null && !jsonObject1.optString("read_at").isEmpty() && !jsonObject1.optString("read_at").equals("null")) {
                                    if (!jsonObject1.optString("read_at").contains("0000-00-00 00:00:00")) {
                                        String readat = Helper.getInstance().indiaTimeTolocalTime(jsonObject1.optString("read_at"));
                                        user_read_time.setText(TimeHelper.getInstance().getMessagesInfoDateTime(readat) + " ");
                                    } else {
                                        user_read_time.setText(" N/A ");
                                    }
                                } else {
                                    user_read_time.setText("...");
                                }
                                // The same three-way rule as read_at, applied to the delivered
                                // time.
                                if (jsonObject1.optString("delivered_at") != null && !jsonObject1.optString("delivered_at").isEmpty() && !jsonObject1.optString("delivered_at").equals("null")) {

                                    if (!jsonObject1.optString("delivered_at").contains("0000-00-00 00:00:00")) {
                                        String deliveredDate = Helper.getInstance().indiaTimeTolocalTime(jsonObject1.optString("delivered_at"));
                                        user_deliverd_time.setText(TimeHelper.getInstance().getMessagesInfoDateTime(deliveredDate) + " ");
                                    } else {
                                        user_deliverd_time.setText(" N/A ");
                                    }
                                } else {
                                    user_deliverd_time.setText("...");
                                }

                            } else if (entity_type == 2) {

                                // Group conversation: three member lists, where each user belongs
                                // in only one list. A reader is kept out of the delivered list,
                                // and a user who received the message is kept out of the
                                // undelivered list.
                                group_view.setVisibility(View.VISIBLE);
                                user_view.setVisibility(View.GONE);

                                List<MessageInfoModel> readUserArray = new ArrayList<>();
                                List<MessageInfoModel> deliveredUsersArray = new ArrayList<>();
                                List<MessageInfoModel> notdeliveredUsersArray = new ArrayList<>();

                                // JSONObjects used as sets of user ids, with each key mapped to
                                // itself. Only has() and length() are ever read from them.
                                JSONObject readUserMap = new JSONObject();
                                JSONObject deliveredUserMap = new JSONObject();

                                // getJSONArray throws when "read_users" is absent. The catch then
                                // skips the delivered and undelivered lists as well.
                                JSONArray readArray = jsonObject1.getJSONArray("read_users");
                                if (readArray != null && readArray.length() > 0) {
                                    for (int i = 0; i < readArray.length(); i++) {
                                        MessageInfoModel messageInfoModel = new MessageInfoModel();
                                        messageInfoModel.setMemberName(readArray.optJSONObject(i).optString("member_name"));
                                        messageInfoModel.setMemberColor(readArray.optJSONObject(i).optString("member_color"));
                                        messageInfoModel.setMemberAvatar(readArray.optJSONObject(i).optString("member_avatar"));
                                        messageInfoModel.setIsReadReceipt(readArray.optJSONObject(i).optInt("is_read_receipt"));
                                        messageInfoModel.setReadReceiptStatus(readArray.optJSONObject(i).optInt("read_receipt_status"));
                                        // The all-zero date is stored raw instead of converted;
                                        // the adapter receives it as is.
                                        if (!readArray.optJSONObject(i).optString("read_at").contains("0000-00-00 00:00:00")) {
                                            String readAt = Helper.getInstance().indiaTimeTolocalTime(readArray.getJSONObject(i).optString("read_at"));
                                            messageInfoModel.setMemberReadAt(readAt);
                                        } else {
                                            messageInfoModel.setMemberReadAt(readArray.getJSONObject(i).optString("read_at"));
                                        }
                                        messageInfoModel.setUserId(readArray.optJSONObject(i).optString("user_id"));
                                        // Every reader's id is recorded here so the delivered loop
                                        // can fold that user into the reader's row.
                                        readUserMap.put(readArray.optJSONObject(i).optString("user_id"), readArray.getJSONObject(i).optString("user_id"));
                                        readUserArray.add(messageInfoModel);
                                    }
                                }
                                // optJSONArray gives null for a missing key, so an absent
                                // "delivered_users" just leaves the delivered list empty and the
                                // set unfilled.
                                JSONArray deliveredArray = jsonObject1.optJSONArray("delivered_users");
                                if (deliveredArray != null && deliveredArray.length() > 0) {
                                    for (int i = 0; i < deliveredArray.length(); i++) {
                                        // With no readers at all, every delivered user is listed
                                        // directly, in the else branch below.
                                        if (readUserArray.size() > 0) {
                                            String name = deliveredArray.getJSONObject(i).optString("user_id");
                                            // Example: readers [A] and delivered [A, B]. A is not
                                            // added again; instead A's delivered time is copied
                                            // onto A's read row. B becomes a new delivered row, so
                                            // the delivered list shows 1.
                                            if (!readUserMap.has(deliveredArray.optJSONObject(i).optString("user_id"))) {
                                                MessageInfoModel messageInfoModel = new MessageInfoModel();
                                                messageInfoModel.setMemberName(deliveredArray.optJSONObject(i).optString("member_name"));
                                                messageInfoModel.setMemberColor(deliveredArray.optJSONObject(i).optString("member_color"));
                                                messageInfoModel.setMemberAvatar(deliveredArray.optJSONObject(i).optString("member_avatar"));
                                                messageInfoModel.setIsReadReceipt(deliveredArray.optJSONObject(i).optInt("is_read_receipt"));
                                                messageInfoModel.setReadReceiptStatus(deliveredArray.optJSONObject(i).optInt("read_receipt_status"));
                                                if (!deliveredArray.optJSONObject(i).optString("delivered_at").contains("0000-00-00 00:00:00")) {
                                                    String deliveredAt = Helper.getInstance().indiaTimeTolocalTime(deliveredArray.optJSONObject(i).optString("delivered_at"));
                                                    messageInfoModel.setMemberDeiveredAt(deliveredAt);
                                                } else {
                                                    messageInfoModel.setMemberDeiveredAt(deliveredArray.optJSONObject(i).optString("delivered_at"));
                                                }
                                                messageInfoModel.setUserId(deliveredArray.optJSONObject(i).optString("user_id"));
                                                deliveredUsersArray.add(messageInfoModel);
                                            } else {
                                                // Matching is by user_id string. Each read row with
                                                // the same id gets this delivered time, using the
                                                // same rule of converting dates other than the
                                                // all-zero one.
                                                for (int j = 0; j < readUserArray.size(); j++) {
                                                    String readname = readUserArray.get(j).getUserId();
                                                    String users = deliveredArray.getJSONObject(i).optString("user_id");
                                                    if (readname.equals(users)) {
                                                        if (!deliveredArray.optJSONObject(i).optString("delivered_at").contains("0000-00-00 00:00:00")) {
                                                            String deliveredAt = Helper.getInstance().indiaTimeTolocalTime(deliveredArray.optJSONObject(i).optString("delivered_at"));
                                                            readUserArray.get(j).setMemberDeiveredAt(deliveredAt);
                                                        } else {
                                                            readUserArray.get(j).setMemberDeiveredAt(deliveredArray.optJSONObject(i).optString("delivered_at"));
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            MessageInfoModel messageInfoModel = new MessageInfoModel();
                                            messageInfoModel.setMemberName(deliveredArray.optJSONObject(i).optString("member_name"));
                                            messageInfoModel.setMemberColor(deliveredArray.optJSONObject(i).optString("member_color"));
                                            messageInfoModel.setMemberAvatar(deliveredArray.optJSONObject(i).optString("member_avatar"));
                                            messageInfoModel.setIsReadReceipt(deliveredArray.optJSONObject(i).optInt("is_read_receipt"));
                                            messageInfoModel.setReadReceiptStatus(deliveredArray.optJSONObject(i).optInt("read_receipt_status"));
                                            if (!deliveredArray.optJSONObject(i).optString("delivered_at").contains("0000-00-00 00:00:00")) {
                                                String deliveredAt = Helper.getInstance().indiaTimeTolocalTime(deliveredArray.optJSONObject(i).optString("delivered_at"));
                                                messageInfoModel.setMemberDeiveredAt(deliveredAt);
                                            } else {
                                                messageInfoModel.setMemberDeiveredAt(deliveredArray.optJSONObject(i).optString("delivered_at"));
                                            }
                                            messageInfoModel.setUserId(deliveredArray.optJSONObject(i).optString("user_id"));
                                            deliveredUsersArray.add(messageInfoModel);
                                        }
                                        // Every delivered user is added to this set, including
                                        // those folded into a read row. The undelivered loop then
                                        // excludes them all.
                                        deliveredUserMap.put(deliveredArray.optJSONObject(i).optString("user_id"),
                                                deliveredArray.optJSONObject(i).optString("user_id"));

                                    }
                                }

                                // getJSONArray throws if "not_delivered_users" is missing. Read
                                // and delivered lists built so far are then not shown, because the
                                // showing code comes after this point.
                                JSONArray notdeliveredusersarray = jsonObject1.getJSONArray("not_delivered_users");
                                if (notdeliveredusersarray != null && notdeliveredusersarray.length() > 0) {
                                    for (int i = 0; i < notdeliveredusersarray.length(); i++) {
                                        // When nobody has received the message, the set is empty
                                        // and every undelivered user is listed, in the else
                                        // branch.
                                        if (deliveredUserMap.length() > 0) {
                                            // Undelivered users carry no timestamp of their own.
                                            // Their sent time is the message's created_at, the
                                            // same value for every row.
                                            if (!deliveredUserMap.has(notdeliveredusersarray.optJSONObject(i).optString("user_id"))) {
                                                MessageInfoModel messageInfoModel = new MessageInfoModel();
                                                messageInfoModel.setMemberName(notdeliveredusersarray.optJSONObject(i).optString("member_name"));
                                                messageInfoModel.setMemberColor(notdeliveredusersarray.optJSONObject(i).optString("member_color"));
                                                messageInfoModel.setMemberAvatar(notdeliveredusersarray.optJSONObject(i).optString("member_avatar"));
                                                messageInfoModel.setIsReadReceipt(notdeliveredusersarray.optJSONObject(i).optInt("is_read_receipt"));
                                                messageInfoModel.setReadReceiptStatus(notdeliveredusersarray.optJSONObject(i).optInt("read_receipt_status"));
                                                String senddat = Helper.getInstance().indiaTimeTolocalTime(jsonObject1.optString("created_at"));
                                                messageInfoModel.setMemberSentAt(senddat);
                                                messageInfoModel.setUserId(notdeliveredusersarray.optJSONObject(i).optString("user_id"));
                                                notdeliveredUsersArray.add(messageInfoModel);

                                            } else {
                                                // When the user is already in the delivered set,
                                                // created_at becomes the sent time on every entry of
                                                // deliveredUsersArray, not only the matching one.
                                                for (int j = 0; j < deliveredUsersArray.size(); j++) {
                                                    String senddat = Helper.getInstance().indiaTimeTolocalTime(jsonObject1.optString("created_at"));
                                                    deliveredUsersArray.get(j).setMemberSentAt(senddat);
                                                }
                                            }
                                        } else {
                                            // Same row as above, built when the delivered set is
                                            // empty.
                                            MessageInfoModel messageInfoModel = new MessageInfoModel();
                                            messageInfoModel.setMemberName(notdeliveredusersarray.optJSONObject(i).optString("member_name"));
                                            messageInfoModel.setMemberColor(notdeliveredusersarray.optJSONObject(i).optString("member_color"));
                                            messageInfoModel.setMemberAvatar(notdeliveredusersarray.optJSONObject(i).optString("member_avatar"));
                                            messageInfoModel.setIsReadReceipt(notdeliveredusersarray.optJSONObject(i).optInt("is_read_receipt"));
                                            messageInfoModel.setReadReceiptStatus(notdeliveredusersarray.optJSONObject(i).optInt("read_receipt_status"));
                                            String senddat = Helper.getInstance().indiaTimeTolocalTime(jsonObject1.optString("created_at"));
                                            messageInfoModel.setMemberSentAt(senddat);
                                            messageInfoModel.setUserId(notdeliveredusersarray.optJSONObject(i).optString("user_id"));
                                            notdeliveredUsersArray.add(messageInfoModel);
                                        }
                                    }
                                }
                                // Each list and its header appear only if the list has rows; empty
                                // lists keep their layout visibility. The count text has a space
                                // on each side, so three readers show " 3 read ".
                                if (readUserArray.size() > 0) {
                                    read_view.setVisibility(View.VISIBLE);
                                    read_message_list.setVisibility(View.VISIBLE);
                                    message_read_count.setText(" " + readUserArray.size() + " read ");


                                    // A list is given to an adapter only when that adapter is
                                    // created. If the adapter already exists, notifyDataSetChanged
                                    // refreshes it from the list it was first given.
                                    if (readAdapter == null) {
                                        readAdapter = new MessageReadAdapter(getApplicationContext(), readUserArray);
                                        read_message_list.setAdapter(readAdapter);


                                    } else {
                                        readAdapter.notifyDataSetChanged();

                                    }

                                }
                                // Delivered rows exclude readers, so this count plus the read
                                // count gives everyone who received the message.
                                if (deliveredUsersArray.size() > 0) {
                                    deliver_view.setVisibility(View.VISIBLE);
                                    delivered_message_list.setVisibility(View.VISIBLE);
                                    message_delivered_count.setText(deliveredUsersArray.size() + " delivered ");

                                    if (deliveredAdapter == null) {
                                        deliveredAdapter = new MessageDeliveredAdapter(getApplicationContext(), deliveredUsersArray);
                                        delivered_message_list.setAdapter(deliveredAdapter);


                                    } else {
                                        deliveredAdapter.notifyDataSetChanged();

                                    }


                                }
                                // Undelivered rows exclude anyone in the delivered set.
                                if (notdeliveredUsersArray.size() > 0) {
                                    sent_view.setVisibility(View.VISIBLE);
                                    sent_message_list.setVisibility(View.VISIBLE);
                                    message_sent_count.setText(notdeliveredUsersArray.size() + " undelivered ");

                                    if (messageundeliveredAdapter == null) {
                                        messageundeliveredAdapter = new MessageundeliveredAdapter(getApplicationContext(), notdeliveredUsersArray);
                                        sent_message_list.setAdapter(messageundeliveredAdapter);


                                    } else {
                                        messageundeliveredAdapter.notifyDataSetChanged();

                                    }

                                }

                            }
                        } catch (
                                Exception e) {
                            // A parse or view error here is only printed; the close call queued
                            // below still runs.
                            e.printStackTrace();

                        }

                        // Queued from inside the UI runnable, so it runs after this block. The
                        // dialog is closed even after an exception.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Helper.getInstance().closeProgressWithoutText(MessageInfoActivity.this);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path that does not return early, after the UI runnable has only been
        // queued, so a close can be requested more than once for one reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Helper.getInstance().closeProgressWithoutText(MessageInfoActivity.this);
            }
        });
    }

    /**
     * Binds views and sets theme-dependent backgrounds and text styles. It relies on entity_type
     * already being set, and it ends by drawing the message, so every view used by getMessageData
     * exists first.
     */
    private void intializeWidgets() {
        llTopView = (LinearLayout) findViewById(R.id.llTopView);
        action_lable = (TextView) findViewById(R.id.action_lable);
        actionBack = (ImageButton) findViewById(R.id.actionBack);

        message_read_count = (TextView) findViewById(R.id.message_read_count);
        message_read_count.setTypeface(message_read_count.getTypeface(), Typeface.ITALIC);
        read_message_list = (RecyclerView) findViewById(R.id.read_message_list);
        message_delivered_count = (TextView) findViewById(R.id.message_delivered_count);
        message_delivered_count.setTypeface(message_delivered_count.getTypeface(), Typeface.ITALIC);
        delivered_message_list = (RecyclerView) findViewById(R.id.delivered_message_list);
        sent_message_list = (RecyclerView) findViewById(R.id.sent_message_list);
        message_sent_count = (TextView) findViewById(R.id.message_sent_count);
        message_layout_view = (RelativeLayout) findViewById(R.id.message_layout_view);
        attachmentview = (LinearLayout) findViewById(R.id.attachmentview);
        groupIcon = (ImageView) findViewById(R.id.groupIcon);
        cattlecallView = findViewById(R.id.cattlecallView);
        cvCodeView = (CodeView) findViewById(R.id.cvCodeView);
        codesnippetview = findViewById(R.id.codesnippetview);
        tvCCMonth = findViewById(R.id.tvCCMonth);
        tvCCDate = findViewById(R.id.tvCCDate);
        tvCCTitle = findViewById(R.id.tvCCTitle);
        tvCcTime = findViewById(R.id.tvCcTime);
        rlReadReceipt = findViewById(R.id.rlReadReceipt);
        iv_readReceipt = findViewById(R.id.iv_readReceipt);
        // Theme.PRESENT_THEME equal to 2 selects the alternative background and white message
        // text; any other value gets the default pair.
        llTopView.setBackground(ContextCompat.getDrawable(this,
                Theme.PRESENT_THEME == 2 ? R.drawable.messenger_background_new : R.drawable.messenger_background));

        message_sent_count.setTypeface(message_sent_count.getTypeface(), Typeface.ITALIC);
        readLayoutManager = new LinearLayoutManager(this);
        deliveredLayoutManager = new LinearLayoutManager(this);
        sentLayoutManager = new LinearLayoutManager(this);
        read_message_list.setLayoutManager(readLayoutManager);
        delivered_message_list.setLayoutManager(deliveredLayoutManager);
        sent_message_list.setLayoutManager(sentLayoutManager);
        read_message_list.setNestedScrollingEnabled(false);
        delivered_message_list.setNestedScrollingEnabled(false);
        sent_message_list.setNestedScrollingEnabled(false);
        user_view = (LinearLayout) findViewById(R.id.user_view);
        group_view = (LinearLayout) findViewById(R.id.group_view);
        user_read_time = (TextView) findViewById(R.id.user_read_time);
        user_deliverd_time = (TextView) findViewById(R.id.user_deliverd_time);
        sent_view = (LinearLayout) findViewById(R.id.sent_view);
        deliver_view = (LinearLayout) findViewById(R.id.deliver_view);
        read_view = (LinearLayout) findViewById(R.id.read_view);

        message_view = (LinearLayout) findViewById(R.id.message_view);
        attachment_view = (LinearLayout) findViewById(R.id.attachment_view);
        contact_view = (LinearLayout) findViewById(R.id.contact_view);
        location_view = (LinearLayout) findViewById(R.id.location_view);

        attachment_name = (TextView) findViewById(R.id.attachment_name);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        txtMsg.setTextColor(ContextCompat.getColor(this,
                Theme.PRESENT_THEME == 2 ? R.color.white_color : R.color.message_text_color));

        location_name = (TextView) findViewById(R.id.location_name);
        contact_name = (TextView) findViewById(R.id.contact_name);
        attchment = (ImageView) findViewById(R.id.attchment);
        videobutton = (ImageView) findViewById(R.id.videobutton);
        attchment.setOnClickListener(this);
        // The display width caps the text bubble. For example, 1080 px gives 1080 - 360 = 720 px,
        // two thirds of the screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int h = displayMetrics.widthPixels;
        txtMsg.setMaxWidth(h - (h / 3));
        // API 21 and up load the vector icon directly. Older versions inflate it through
        // VectorDrawableCompat, because vector resources cannot be set directly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            actionBack.setImageResource(R.drawable.ic_back_blue);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            actionBack.setImageResource(R.drawable.ic_back_blue);

        } else {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(
                    getResources(), R.drawable.ic_back_blue, null);
            actionBack.setImageDrawable(drawable);

        }
        actionBack.setOnClickListener(this);
        user_name = (TextView) findViewById(R.id.user_name);
        message_time = (TextView) findViewById(R.id.message_time);
        message_time.setTypeface(message_time.getTypeface(), Typeface.ITALIC);
        // The sender name and group icon are shown only in group conversations.
        if (entity_type == 2) {
            user_name.setVisibility(View.VISIBLE);
        } else {
            user_name.setVisibility(View.GONE);
        }
        if (entity_type == 2) {
            groupIcon.setVisibility(View.VISIBLE);
        } else {
            groupIcon.setVisibility(View.GONE);
        }


        // Called last so every view is bound before it is filled from the stored message.
        getMessageData();
    }

    /**
     * Missing string extras give null and a missing entity_type gives 0. The workspace user id is
     * derived from the workspace id, so both statics change together.
     */
    private void getBndleData() {

        message_id = bundle.getString("message_id");
        id = bundle.getString("id");
        entity_type = bundle.getInt("entity_type");
        sender_id = bundle.getString("sender_id");
        receiver_id = bundle.getString("receiver_id");
        is_mine = bundle.getBoolean("ismine");
        WORKSPACEID=bundle.getString("workspace_id");
        WORKSPACE_USERID=Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
    }

    /**
     * Runs on the main thread inside onCreate. Any exception, such as a failed lookup, a date that
     * fails to parse or an attachment path without a dot, is caught at the end, and the views are
     * left partly filled.
     */
    private void getMessageData() {
        try {
            if (conversationTable != null) {
                // The message is looked up from local storage by receiver, message id, entity
                // type, sender and workspace, and is held in the message field for later use.
                message = conversationTable.getMessageByUserAndMessageIdInfo(receiver_id, message_id, entity_type, false, sender_id, false,
                        WORKSPACEID,WORKSPACE_USERID);
                // For a group, the title is the group's name. If the group is not found, getName
                // throws and the catch below ends rendering.
                if (entity_type == 2) {
                    receiver_name = conversationTable.getGroup(receiver_id,WORKSPACEID).getName();
                } else {
                    // In one-to-one chats the title is "Myself" for one's own message; otherwise
                    // it is the sender's stored contact name. If the message lookup returned null,
                    // this call throws and rendering stops.
                    if (WORKSPACE_USERID.equals(message.getMessageSenderId())) {
                        receiver_name = getString(R.string.Myself);
                    } else {
                        // If the profile is missing or has no name, receiver_name stays unset, and
                        // the title is set to whatever value it holds.
                        Contact sender = conversationTable.getProfile(message.getMessageSenderId(),WORKSPACEID);
                        if (sender != null) {
                            if (sender.getName() != null) {
                                receiver_name = sender.getName();
                            }
                        }
                    }
                }
                action_lable.setText(receiver_name);
                // Exactly one content panel is made visible per type: 0 or 24 text, 1 attachment,
                // 2 contact, 3 location, 26 code snippet and 27 cattlecallView. Other types show
                // only the header and the time.
                if (message != null) {
                    user_name.setText(message.getSenderName());
                    // The time shown under the bubble is created_at formatted by
                    // getMessagesInfoDateTime, prefixed with "Sent ".
                    message_time.setText("Sent " + TimeHelper.getInstance().getMessagesInfoDateTime(message.getCreatedAt()) + " ");
                    if (message.getMessageType() == 0 || message.getMessageType() == 24) {
                        message_view.setVisibility(View.VISIBLE);
                        attachment_view.setVisibility(View.GONE);
                        contact_view.setVisibility(View.GONE);
                        location_view.setVisibility(View.GONE);
                        codesnippetview.setVisibility(View.GONE);
                        txtMsg.setText(Helper.getInstance().replaceSpecialChar(message.getMessage()));
                        if (is_mine) {

                            message_view.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_mine_new : R.drawable.mines));
                        } else {
                            message_view.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_other_new : R.drawable.others));
                        }


                    } else if (message.getMessageType() == 1) {
                        // Attachment branch. Type 1 with icon code 1 loads an image, 2 loads a
                        // video thumbnail, and other codes show a static icon.
                        message_view.setVisibility(View.GONE);
                        attachment_view.setVisibility(View.VISIBLE);
                        contact_view.setVisibility(View.GONE);
                        location_view.setVisibility(View.GONE);
                        codesnippetview.setVisibility(View.GONE);

                        if (is_mine) {

                            attachmentview.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_mine_new : R.drawable.mines));
                        } else {
                            attachmentview.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_other_new : R.drawable.others));
                        }
                        // The shown name is the last path segment, with every character other than
                        // letters, digits, space and dot replaced. For example,
                        // "dir/My-File(1).pdf" becomes "My_File_1_.pdf".
                        String[] filelength = message.getMessageAttachment().split("/");

                        String fileName = filelength[filelength.length - 1].replaceAll("[^A-Za-z0-9 .]", "_");

                        attachment_name.setText(fileName);
                        int attachmenticon = message.getAttachmentIcon();

                        // When isAttachmentDownloaded is true, the stored attachment value is
                        // loaded as is; otherwise it is first passed through getAttachmentPath.
                        if (attachmenticon == 1) {
                            if (message.isAttachmentDownloaded()) {
                                Glide.with(this).load(message.getMessageAttachment()).diskCacheStrategy(DiskCacheStrategy.ALL).into(attchment);

                            } else {
                                String file_path = Helper.getInstance().getAttachmentPath(this, message.getMessageAttachment());
                                Glide.with(this).load(file_path).diskCacheStrategy(DiskCacheStrategy.ALL).into(attchment);
                            }
                        } else if (attachmenticon == 2) {
                            // The play overlay is made visible over the thumbnail; a load failure
                            // in the branch below shows the mp4 drawable.
                            videobutton.setVisibility(View.VISIBLE);
                            attchment.setVisibility(View.VISIBLE);
                            if (message.isAttachmentDownloaded()) {
                                Glide.with(this).asBitmap().load(message.getMessageAttachment()).placeholder(R.drawable.mp4).into(attchment);
                            } else {
                                String file_path = Helper.getInstance().getAttachmentPath(this, message.getMessageAttachment());
                                // video thumbnail is stored next to the file with a .jpg extension
                                String url_path = file_path.substring(0, file_path.lastIndexOf("."));
                                file_path = url_path + "." + "jpg";
                                Glide.with(this).load(file_path).error(ContextCompat.getDrawable(this, R.drawable.mp4)).into(attchment);
                            }
                        } else {
                            // Any other icon code is mapped to a drawable by
                            // Helper.getAttachmentIcon.
                            int icon = Helper.getInstance().getAttachmentIcon(attachmenticon);
                            attchment.setImageResource(icon);
                        }
                    } else if (message.getMessageType() == 2) {
                        // Contact branch: the card shows the contact name, and falls back to the
                        // number when the name is empty or "null".
                        message_view.setVisibility(View.GONE);
                        attachment_view.setVisibility(View.GONE);
                        contact_view.setVisibility(View.VISIBLE);
                        location_view.setVisibility(View.GONE);
                        codesnippetview.setVisibility(View.GONE);
                        JSONObject jsonObject = message.getExtraObject();

                        if (jsonObject != null) {
                            // If both values are blank, the text from the layout stays; a null
                            // extra object skips the lookup.
                            if (jsonObject.optString("contact_name") != null && !jsonObject.optString("contact_name").isEmpty() && !jsonObject.optString("contact_name").equals("null")) {
                                contact_name.setText(jsonObject.optString("contact_name"));
                            } else if (jsonObject.optString("contact_number") != null && !jsonObject.optString("contact_number").isEmpty() && !jsonObject.optString("contact_number").equals("null")) {
                                contact_name.setText(jsonObject.optString("contact_number"));
                            }
                        }
                        if (is_mine) {
                            contact_view.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_mine_new : R.drawable.mines));
                        } else {
                            contact_view.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_other_new : R.drawable.others));
                        }


                    } else if (message.getMessageType() == 3) {
                        // Location branch: the place name is preferred, and getLocation is the
                        // fallback.
                        message_view.setVisibility(View.GONE);
                        attachment_view.setVisibility(View.GONE);
                        contact_view.setVisibility(View.GONE);
                        location_view.setVisibility(View.VISIBLE);
                        codesnippetview.setVisibility(View.GONE);
                        SharedLocationObject sharedLocationObject = message.getLocationObject();
                        if (sharedLocationObject != null) {
                            // If both strings are blank or the object is null, location_name keeps
                            // its layout text.
                            if (sharedLocationObject.getLocationName() != null && !sharedLocationObject.getLocationName().isEmpty() && !sharedLocationObject.getLocationName().equals("null")) {
                                location_name.setText(sharedLocationObject.getLocationName());
                            } else if (sharedLocationObject.getLocation() != null && !sharedLocationObject.getLocation().isEmpty() && !sharedLocationObject.getLocation().equals("null")) {
                                location_name.setText(sharedLocationObject.getLocation());
                            }
                        }
                        if (is_mine) {
                            location_view.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_mine_new : R.drawable.mines));
                        } else {
                            location_view.setBackground(ContextCompat.getDrawable(this,
                                    Theme.PRESENT_THEME != 2 ? R.drawable.ic_chat_other_new : R.drawable.others));
                        }
                    } else if (message.getMessageType() == 26) {
                        // Code-snippet branch. The text comes from a download or a fetch when the
                        // file is not downloaded, and from the message JSON or the local file
                        // otherwise.
                        message_view.setVisibility(View.GONE);
                        attachment_view.setVisibility(View.GONE);
                        contact_view.setVisibility(View.GONE);
                        location_view.setVisibility(View.GONE);
                        codesnippetview.setVisibility(View.VISIBLE);
                        // When checkStoragePermissions returns false, a FileDownLoader is started
                        // with the handler field and the view shows a loading text. When it
                        // returns true, the text is fetched with Helper.getUrlContents. Both paths
                        // read ChatActivity.WORKSPACEID, not this class's field.
                        if (!message.isAttachmentDownloaded()) {
                            if (!Helper.getInstance().checkStoragePermissions(this)) {
                                new FileDownLoader(handler,
                                        MessageInfoActivity.this,
                                        message.getMsgId(),
                                        receiver_name,
                                        ChatActivity.WORKSPACEID)
                                        .execute(download_urlPath + message.getMessageAttachment());
                                cvCodeView.setText(getString(R.string.loading));
                            } else {
                                // The fetch happens only while the view is blank or reads "null",
                                // so text already shown is not replaced.
                                if (cvCodeView.getText().toString() == null || cvCodeView.getText().toString().trim().isEmpty() || cvCodeView.getText().toString().trim().equals("null")) {
                                    String codes = Helper.getUrlContents(download_urlPath + message.getMessageAttachment(),message.getMsgId(),ChatActivity.WORKSPACEID);
                                    cvCodeView.setText(codes);
                                }
                            }

                        } else {
                            // A "codedata" field inside the message JSON takes priority; the local
                            // file is read only when that field is absent, blank or "null".
                            String contents = "";
                            if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")) {
                                try {
                                    JSONObject jsonObject1 = Helper.stringToJsonObject(message.getMessage());
                                    contents = jsonObject1.optString("codedata");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // An OutOfMemoryError from reading a large file is caught, and
                            // contents keeps the earlier blank or "null" value.
                            if (contents == null || contents.trim().isEmpty() || contents.trim().equals("null")) {
                                try {
                                    contents = Helper.getInstance().getTheFileContent(message.getMessageAttachment());
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                            cvCodeView.setText(Helper.getInstance().replaceSpecialChar(contents));
                        }
                        // The view is read-only and wraps long lines. The colour theme is applied
                        // only on API 23 and up, always with Language.JAVA.
                        cvCodeView.setEnabled(false);
                        cvCodeView.setHorizontallyScrolling(false);
                        if (Build.VERSION.SDK_INT >= 23) {
                            SyntaxManager.applyNoctisWhiteTheme(MessageInfoActivity.this, cvCodeView, Language.JAVA, false);
                        }

                    } else if (message.getMessageType() == 27) {
                        // Cattle call branch. This panel is made visible without hiding the
                        // others, which keep their layout visibility.
                        cattlecallView.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = Helper.stringToJsonObject(message.getMessage());
                        // utcDateToLocalDate's result is parsed as yyyy-MM-dd and reprinted as a
                        // short month name ("MMM") for tvCCMonth and a two-digit day ("dd") for
                        // tvCCDate, using the default locale.
                        String dateFormatter = Helper.getInstance().utcDateToLocalDate(jsonObject.optString("date"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(dateFormatter);
                        SimpleDateFormat sdfmonth = new SimpleDateFormat("MMM");
                        SimpleDateFormat sdfDate = new SimpleDateFormat("dd");
                        String month = sdfmonth.format(date);
                        String dates = sdfDate.format(date);
                        tvCCDate.setText(dates);
                        tvCCMonth.setText(month);
                        tvCCTitle.setText(jsonObject.optString("title"));
                        // Start and end times are converted with utcDateTimeToLocal, parsed as
                        // yyyy-MM-dd HH:mm:ss and reprinted in 12-hour form. For example, 14:05:00
                        // and 15:30:00 give "02:05 PM - 03:30 PM". A ParseException jumps to the
                        // catch.
                        String meetingStartTime = Helper.getInstance().utcDateTimeToLocal(jsonObject.optString("start_time"));
                        SimpleDateFormat sdf1333 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Date date12 = sdf1333.parse(meetingStartTime);

                        SimpleDateFormat sdf132 = new SimpleDateFormat("hh:mm aa");
                        String time22 = sdf132.format(date12);

                        String meetingEndTime = Helper.getInstance().utcDateTimeToLocal(jsonObject.optString("end_time"));
                        SimpleDateFormat sdf1333e = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Date dateend = sdf1333e.parse(meetingEndTime);

                        SimpleDateFormat sdfend = new SimpleDateFormat("hh:mm aa");
                        String endtime = sdfend.format(dateend);

                        String time = time22 + " - " + endtime;
                        tvCcTime.setText(time);

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back press is offered first to any visible screen share, then to the conference, the call
     * preview or the call view, depending on Helper's static flags. Only when none of these takes
     * it does the activity leave. The dummy viewer is notified in every case except the
     * screen-share one.
     */
    @Override
    public void onBackPressed() {
        try {
            // When the screen-share conversation is visible, the event goes only to the caller
            // view, and nothing else in this method runs.
            if (HandlerHolder.callerView != null && Helper.isScreenShareConversationVisible) {
                HandlerHolder.callerView.obtainMessage(16).sendToTarget();
            } else {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                // All these flags must hold, and CattleCallService must be running, for the
                // conference handler to receive the back event instead of this screen.
                if (Helper.isConf && Helper.isFullScreen && !Helper.isInVideoPreview && !Helper.isInScreenPreview && !Helper.isInAudioPreview
                        && HandlerHolder.videoConferenceHandler != null && Helper.getInstance().isMyServiceRunning(CattleCallService.class, MessageInfoActivity.this)) {
                    HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                } else if (Helper.iscallPreview && Helper.isFullScreen && HandlerHolder.callPreview != null) {
                    HandlerHolder.callPreview.obtainMessage(101).sendToTarget();
                } else if (Helper.isInCall && Helper.isFullScreen && HandlerHolder.callerView != null) {
                    HandlerHolder.callerView.obtainMessage(101).sendToTarget();
                } else {
                    // Reached only when no full-screen call UI claimed the event; the slide
                    // transition then plays.
                    super.onBackPressed();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every finish plays the same right-slide transition, whatever triggered it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Only the actionBack id reacts here. It takes the same route as the system back button, so
     * call screens can still take the event.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionBack) {
            onBackPressed();
        }

    }
    /**
     * Removes every pending callback and message from the current progressHandler, which stops the
     * once-per-second loop started by setProgress. It does nothing if setProgress never ran.
     */
    public void quitProgressLooper()
    {
        if (progressHandler != null)
        {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created during construction on the main thread, so it takes the main Looper. FileDownLoader
     * reports back here; only what 2 carrying a non-null id triggers more work.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {
                    String process = (String) msg.obj;
                }
                break;

                case 1: {
                    JSONObject object = (JSONObject) msg.obj;
                }
                break;
                case 4: {
                    JSONObject object = (JSONObject) msg.obj;
                }
                break;
                // A download id starts a new FileDownLoader on a background thread for the current
                // message, using the message's own workspace id and the media URL prefix.
                case 2:
                    String downloadId = (String) msg.obj;
                    if (downloadId != null) {
                        // The message is captured before the null check, and the runnable uses
                        // this captured reference for the id and the attachment path.
                        final ChatMessage chatMessage = message;
                        if (MessageInfoActivity.this.message != null) {
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    new FileDownLoader(
                                            handler,
                                            getApplicationContext(),
                                            chatMessage.getId(),
                                            receiver_name,
                                            MessageInfoActivity.this.message.getworkspaceId()
                                    ).
                                            execute(download_urlPath + chatMessage.getMessageAttachment());
                                }
                            };
                            new Thread(run).start();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Runtime requests exist only from API 23. On older versions the call is skipped, and
     * onRequestPermissionsResult is not called from here.
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(requestedPermissions, requestCode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the first grant result is checked. For request code 121 a granted permission places a
     * call to phone_number through Helper.call; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 121: {
                    Helper.getInstance().call(this, phone_number);
                }
                break;
            }
        }

    }

    /**
     * Plays the message's attachment as a local file path. The type argument is saved on the
     * message right away, before preparation finishes. Any exception sends MEDIA_STOP, which
     * resets the state.
     */
    public void playAudio(int type) {
        try {
            // Nothing plays unless MEDIA_PLAY has first set a non-negative position.
            if (mediaPosition >= 0) {
                Uri file = Uri.fromFile(new File(message.getMessageAttachment()));
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                // One MediaPlayer is reused. reset returns it to the idle state, where
                // setDataSource is allowed even after an earlier playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, file);
                mediaPlayer.prepareAsync();
                // When preparation ends, the saved progress in seconds is converted to
                // milliseconds for seekTo, so a stored value of 12 resumes at 12000 ms. The
                // once-per-second progress loop then starts.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        if (message.getAudioProgress() != 0) {
                            mediaPlayer.seekTo(message.getAudioProgress() * 1000);
                        }
                        mediaPlayer.start();
                        setProgress();
                    }
                });
                updateAudioState(type);
            }
        } catch (Exception e) {
            mediaHandler.sendEmptyMessage(MEDIA_STOP);
            e.printStackTrace();
        }
    }

    /**
     * Built with no Looper argument during construction, so it runs on the main thread. It takes
     * the four MEDIA_ codes; returning true marks every message as handled.
     */
    Handler mediaHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Stop records the state, halts the player and clears mediaPosition, so playAudio
                // does nothing until the next MEDIA_PLAY.
                case MEDIA_STOP: {
                    updateAudioState(MEDIA_STOP);
                    mediaPlayer.stop();
                    mediaPosition = -1;
                }
                break;
                // The current position in milliseconds is saved before pausing, so MEDIA_RESUME
                // can seek back to it.
                case MEDIA_PAUSE: {
                    updateAudioState(MEDIA_PAUSE);
                    audioPlaybackPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
                break;
                // msg.obj must be an Integer; a negative value is stored but starts no playback.
                case MEDIA_PLAY: {
                    mediaPosition = (Integer) msg.obj;
                    if (mediaPosition >= 0) {
                        playAudio(MEDIA_PLAY);
                    }
                }
                break;
                // Resume reuses the paused player without preparing it again, and records its
                // state as MEDIA_PLAY rather than MEDIA_RESUME.
                case MEDIA_RESUME: {
                    if (audioPlaybackPosition >= 0) {
                        updateAudioState(MEDIA_PLAY);
                        mediaPlayer.seekTo(audioPlaybackPosition);
                        mediaPlayer.start();

                    }
                }
                break;
                default: {

                }
                break;
            }
            return true;
        }
    });

    /**
     * Stores the playback state on the loaded message; if message is null, the exception is only
     * printed.
     */
    public void updateAudioState(int state) {
        try {
            message.setAudioState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a self-repeating task that runs every second and copies the player position into the
     * message in whole seconds. For example, 75400 ms is stored as 75. The total duration is
     * stored once, while it still reads 0.
     */
    public void setProgress() {
        // A new Handler replaces the old one on each call; a loop started earlier stays scheduled
        // on the old handler, which quitProgressLooper no longer reaches.
        progressHandler = new Handler();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    int progress = mediaPlayer.getCurrentPosition() / 1000;
                    if (message.getAudioTotalProgress() == 0) {
                        int totalPro = mediaPlayer.getDuration() / 1000;
                        message.setAudioTotalProgress(totalPro);
                    }
                    message.setAudioProgress(progress);
                }
                // The task reposts itself even after mediaPlayer becomes null; only
                // quitProgressLooper removes it.
                progressHandler.postDelayed(this, 1000);
            }
        });

    }

}
