/*
 * Shows urgent incoming messages from the application-wide message list as swipeable full-screen
 * cards that can appear over the lock screen. It plays an alert tone and lets the user reply to,
 * mark read and dismiss each card, or all of them at once. The app-wide list and the local
 * messages list that backs the pager are kept in step by every add, edit and removal path. Other
 * code and this class drive the screen by sending numbered messages to uiHanlder, which onCreate
 * publishes through HandlerHolder.trumpetService and which finishes the task on -1. A nested
 * foreground service runs while the screen is up and registers itself as closeTheService so
 * onDestroy can stop it, and because getItemPosition returns POSITION_NONE every
 * notifyDataSetChanged rebuilds each page from its History entry.
 */
package com.torviro.troopmessenger.Trumpet;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.GoogleMap;
import com.torviro.troopmessenger.Api.SocketPathAppApi.SocketPathAppAPiRetrofiltClient;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.CustomView.Dialog.PermissionDialog;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helpers.NotificationHelper;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SocketClass;
import com.torviro.troopmessenger.Utils.FileFormatHelper;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.Utils.Notifcationmanager;
import com.torviro.troopmessenger.Utils.PreferencesUtil;
import com.torviro.troopmessenger.Utils.Utils;
import com.torviro.troopmessenger.dataBase.Messenger;
import com.torviro.troopmessenger.dataBase.Model.History;
import com.torviro.troopmessenger.syntax.CodingView;
import com.torviro.troopmessenger.syntax.LanguageNew;
import com.torviro.troopmessenger.syntax.Theme;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity also acts as the PermissionDialog listener: Accept opens this app's page in system
 * settings, and cancel leaves the permission as it is.
 */
public  class TrumpetActivity extends AppCompatActivity implements PermissionDialog.DialgActionsListener {

    /**
     * Implemented by ShowForgroundService, which stores itself in the static closeTheService on
     * each start so that onDestroy can call stopForground without holding the service.
     */
    private interface CloseTheService {
        void stopForground();
    }

    /**
     * Shows the Close_All string followed by the card count, for example "( 3 )". It is visible
     * only while more than one card is queued, and tapping it clears both lists and asks the
     * handler to finish.
     */
    TextView tvCloseView;
    public GoogleMap googleMap;
    /**
     * Shows the page position as "position/total", for example "2/5" for the second of five cards,
     * and is hidden when only one card remains.
     */
    TextView tvCountOfViews;
    boolean isDialogOpened = false;
    /**
     * True between onResume and onPause, and forced false again in onDestroy, so other code can
     * read whether the cards are currently on screen.
     */
    public static boolean isTrumpetViewShowing =  false;
    LinearLayoutManager linearLayoutManager = null;
    /**
     * Drives the once-per-second audio progress loop. runnable holds the loop's current task so
     * that pause, page change and completion can remove it, and setting mHandler to null stops the
     * loop from posting itself again.
     */
    Handler mHandler = null;
    Runnable runnable = null;
    /**
     * Sizes derived in initView from the app-wide device width. deviceHeight is that width plus a
     * quarter and sets the attachment image height; deviceWidth matches the card width.
     */
    int deviceHeight = 0, deviceWidth = 0;
    /**
     * The activity window, captured in onCreate. The page listeners set or clear FLAG_SECURE on it
     * according to the shown message's workspace.
     */
    Window window = null;
    /**
     * Set true when the full-screen notification is posted and false in onDestroy.
     */
    public static boolean isActive = false;
    public static CloseTheService closeTheService = null;
    // Index of the currently shown page
    public int currentPosition = 0;
    /**
     * Points at the running activity. It is set in onCreate and used as the Glide context for the
     * card background and the link preview image.
     */
    public static  Context context;
    /**
     * Computed in the what 0 refresh before the list is replaced. It is true when the number of
     * cards is unchanged, and in that case the tone is not replayed.
     */
    boolean isSame = false;
    /**
     * Main-thread command handler. 0 reloads the cards from the app-wide list, 1213 refreshes the
     * counters, 2 and 3 remove cards by an id array, 4 removes the card of an original_message, 5
     * applies an edit, 7 attaches a code snippet file path, and -1 finishes the task.
     */
    Handler uiHanlder = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    JSONObject msgObj = (JSONObject) msg.obj;
                    // A null payload is ignored entirely, so nothing is reloaded and no tone
                    // plays.
                    if (msgObj != null){
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = pm.isInteractive(); // check if screen is on
                        // If the screen is off, a dim wake lock with ACQUIRE_CAUSES_WAKEUP
                        // switches it on. acquire(3000) releases itself after three seconds, so no
                        // explicit release is needed.
                        if (!isScreenOn) {
                            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLock");
                            wl.acquire(3000);
                        }
                        // Both posts go to the main looper queue and run in order, so the second
                        // one reads the isSame value set by the first. The sizes are compared
                        // before the clear: 2 cards shown and 3 in the app list gives isSame
                        // false, and the tone plays.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null){
                                    isSame = messages.size() == MessengerApplication.Companion.getMessageList().size();
                                    // The local copy is cleared and refilled wholesale from the
                                    // app-wide list rather than merged, so entries share the same
                                    // History objects as that list.
                                    messages.clear();
                                    adapter.notifyDataSetChanged();
                                    messages.addAll(MessengerApplication.Companion.getMessageList());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!isSame){
                                        playSound();
                                    }
                                    // Close All appears only for two or more cards. With three
                                    // cards on the first page the views show the Close_All string
                                    // plus "( 3 )" and the counter "1/3".
                                    if (messages != null && messages.size() > 1){
                                        tvCloseView.setVisibility(View.VISIBLE);
                                    }else{
                                        tvCloseView.setVisibility(View.GONE);
                                    }
                                    tvCloseView.setText(getString(R.string.Close_All)+"( "+ messages.size()+" )");
                                    tvCountOfViews.setVisibility(messages.size() > 1 ? View.VISIBLE : View.GONE);
                                    tvCountOfViews.setText( (currentPosition + 1) + "/" + messages.size());
                                } catch (Exception e) {
                                    Helper.Companion.printExceptions(e);
                                }
                            }
                        });
                    }
                    break;

                // Sent by checkAndCloseTheService after a card is removed while others remain.
                // Only the counters and the Close All visibility change, and the list is not
                // reloaded.
                case 1213:

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null){
                                if (messages != null && messages.size() > 1){
                                    tvCloseView.setVisibility(View.VISIBLE);
                                }else{
                                    tvCloseView.setVisibility(View.GONE);
                                }
                                tvCloseView.setText(getString(R.string.Close_All)+"( "+ messages.size()+" )");
                                tvCountOfViews.setText( (currentPosition + 1) + "/" + messages.size());
                            }
                        }
                    });
                    break;

                // msg.obj must be a JSONObject. The workspace id is resolved through Helper before
                // matching, and a missing or empty message_id array changes nothing.
                case 2:
                case 3:
                    JSONObject messageCloseObj = (JSONObject) msg.obj;
                    JSONArray msg_ids = messageCloseObj.optJSONArray("message_id");
                    String wsId = Helper.Companion.getTheWorkspaceid(TrumpetActivity.this, messageCloseObj.optString("workspace_id"));
                    if (msg_ids != null && msg_ids.length() > 0){
                        updateTheTrumpetView(msg_ids, wsId);
                    }
                    break;

                // An edit matches by message_id and the resolved workspace. The payload's message,
                // message_type and edited_at then replace the stored ones.
                case 5:
                    JSONObject editObj = (JSONObject) msg.obj;
                    String workspace_id = Helper.Companion.getTheWorkspaceid(TrumpetActivity.this, editObj.optString("workspace_id"));
                    if (editObj != null && editObj.has("message_id")){
                        updateTheTrumpetMessageEdit(editObj, workspace_id);
                    }
                    break;

                // original_message may arrive as a JSON string or as an embedded object. The
                // string is parsed first and, if parsing throws, the embedded object is kept.
                // Either way the result is written back so that optJSONObject can read it below.
                case 4:
                        JSONObject removeObj = (JSONObject) msg.obj;
                        JSONObject original_message = new JSONObject();
                        try {
                            original_message = Helper.Companion.stringToJsonObject(removeObj.optString("original_message"));
                        }catch (Exception e){
                            original_message = removeObj.optJSONObject("original_message");
                            e.getMessage();
                        }
                        try{
                            removeObj.put("original_message", original_message);
                        }catch (JSONException e){
                            Helper.Companion.printExceptions(e);
                        }
                        JSONObject original_messageObj = removeObj.optJSONObject("original_message");
                        // Only a non-null original_message that carries a message_id leads to a
                        // removal; anything else is ignored.
                        String wsIds = Helper.Companion.getTheWorkspaceid(TrumpetActivity.this, removeObj.optString("workspace_id"));
                        if (original_messageObj != null && original_messageObj.has("message_id")){
                            String messageIds = original_messageObj.optString("message_id");
                            removeTheTrumpetMessae(messageIds, wsIds);
                        }
                    break;

                // Posted by getDataFromDB once the snippet's database row is marked downloaded. It
                // carries message_id, workspace_id and the file path.
                case 7:
                        JSONObject codeSnippetObj = (JSONObject) msg.obj;
                        String ws_id = Helper.Companion.getTheWorkspaceid(TrumpetActivity.this, codeSnippetObj.optString("workspace_id"));
                    if (codeSnippetObj != null && codeSnippetObj.has("message_id")){
                        updateTheCodeSnippetView(codeSnippetObj, ws_id);
                    }
                    break;

                // The published handler is cleared first, so no further commands reach the
                // finishing activity, and then the whole task is removed.
                case -1:

                    HandlerHolder.trumpetService = null;
                    finishAndRemoveTask();
                    break;
            }
        }
    };

    /**
     * Marks the matching entry as downloaded in both lists and stores the file path as its
     * attachment; only the first match in each list changes. The redraw reaches instantiateItem's
     * type 26 branch, which then reads the code from that file when codedata is empty.
     */
    private void updateTheCodeSnippetView(JSONObject code, String workspace_id) {
        for (int i = 0; i < MessengerApplication.Companion.getMessageList().size(); i++){
            if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() > 0){
                // The app-wide entry's id is compared through toString against the payload's
                // message_id string, and the workspace must match as well.
                if (MessengerApplication.Companion.getMessageList().get(i).getMessageId().toString().equals(code.optString("message_id")) &&
                        MessengerApplication.Companion.getMessageList().get(i).getWorkspaceId().equals(workspace_id)){
                    MessengerApplication.Companion.getMessageList().get(i).setAttachmentDownloaded(1);
                    MessengerApplication.Companion.getMessageList().get(i).setIsDownloaded(1);
                    MessengerApplication.Companion.getMessageList().get(i).attachment = code.optString("path");
                    break;
                }
            }
        }
        for (int i = 0; i < messages.size(); i++){
            if (messages != null && messages.size() > 0){
                if (messages.get(i).messageId.equals(code.optString("message_id")) && messages.get(i).getWorkspaceId().equals(workspace_id)){
                    messages.get(i).setAttachmentDownloaded(1);
                    messages.get(i).setIsDownloaded(1);
                    messages.get(i).attachment = code.optString("path");
                    // Only a hit in the local list posts a redraw, since the pager reads that
                    // list.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                Helper.Companion.printExceptions(e);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }


    /**
     * Updates both lists only when the app-wide list is non-empty. A redraw is posted even if no
     * entry matched.
     */
    private void updateTheTrumpetMessageEdit(JSONObject editMessage, String workspace_id) {
        if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() > 0){
            for (int i = 0; i < MessengerApplication.Companion.getMessageList().size(); i++){
                if (MessengerApplication.Companion.getMessageList().get(i).messageId.equals(editMessage.optString("message_id")) &&
                        MessengerApplication.Companion.getMessageList().get(i).getWorkspaceId().equals(workspace_id)){
                    MessengerApplication.Companion.getMessageList().get(i).message = editMessage.optString("message");
                    MessengerApplication.Companion.getMessageList().get(i).messageType = editMessage.optInt("message_type");
                    MessengerApplication.Companion.getMessageList().get(i).edited_at = editMessage.optString("edited_at");
                    break;
                }
            }

            for (int j = 0; j < messages.size(); j++){
                if (messages.get(j).messageId.equals(editMessage.optString("message_id")) && messages.get(j).getWorkspaceId().equals(workspace_id)){
                    messages.get(j).message = editMessage.optString("message");
                    messages.get(j).messageType = editMessage.optInt("message_type");
                    messages.get(j).edited_at = editMessage.optString("edited_at");
                    break;
                }
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        Helper.Companion.printExceptions(e);
                    }
                }
            });
        }
    }

    /**
     * Removes one card by id and workspace from both lists. Before the removal it refreshes the
     * system notifications for that chat: on API 23+ through the group key workspace_entity_type,
     * and otherwise through a generic resend. If either list is left empty the handler is told to
     * finish; otherwise the pager and the counters are refreshed.
     */
    private void removeTheTrumpetMessae(String message_id, String workspace_id) {
        if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() > 0){
            for (int i = 0; i < MessengerApplication.Companion.getMessageList().size(); i++){
                if (MessengerApplication.Companion.getMessageList().get(i).messageId.equals(message_id) && MessengerApplication.Companion.getMessageList().get(i).getWorkspaceId().equals(workspace_id)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Example key: workspace "7", entity "12" and entity type 2 give "7_12_2".
                        String PRIVATE_CHAT_GROUP = MessengerApplication.Companion.getMessageList().get(i).getWorkspaceId()+"_"+MessengerApplication.Companion.getMessageList().get(i).getEntityId()
                                +"_"+MessengerApplication.Companion.getMessageList().get(i).getEntityType();
                        Helper.Companion.checkAndUpdateTheNotifications(TrumpetActivity.this, MessengerApplication.Companion.getMessageList().get(i).getEntityId(), PRIVATE_CHAT_GROUP);

                    } else {
                        NotificationHelper.Companion.sendNotification(TrumpetActivity.this,true,true,false);
                    }
                    // Removing by index and then breaking at once keeps the loop from skipping the
                    // shifted element.
                    MessengerApplication.Companion.getMessageList().remove(i);
                    break;
                }
            }
            for (int j = 0; j < messages.size(); j++){
                if (messages.get(j).getMessageId().equals(message_id) && messages.get(j).getWorkspaceId().equals(workspace_id)){
                    messages.remove(j);
                    break;
                }
            }
            // Evaluated as (app list non-null and empty) or (local list non-null and empty),
            // because && binds tighter than ||.
            if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() == 0 || messages != null && messages.size() == 0){
                uiHanlder.obtainMessage(-1).sendToTarget();
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapter != null){
                                adapter.notifyDataSetChanged();
                                if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() > 1){
                                    tvCloseView.setVisibility(View.VISIBLE);
                                }else{
                                    tvCloseView.setVisibility(View.GONE);
                                }
                                // Here the Close All count comes from the app-wide list, while the
                                // position counter uses the local list.
                                tvCloseView.setText(getString(R.string.Close_All)+"( "+ MessengerApplication.Companion.getMessageList().size()+" )");
                                tvCountOfViews.setText( (currentPosition + 1) + "/" + messages.size());
                            }
                        }catch (Exception e){
                            Helper.Companion.printExceptions(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles bulk removals. It first collects every entry whose id matches any id in msg_ids for
     * the workspace, then removes them all at once, which avoids shifting indexes while scanning.
     * Example: ids [10, 11] with entries 10, 11 and 12 leave only 12.
     */
    private void updateTheTrumpetView(JSONArray msg_ids, String workspace_id) {
        if (msg_ids != null && msg_ids.length() > 0){
            if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() > 0){
                List<History> removeList = new ArrayList<>();
                for (int i = 0; i < msg_ids.length(); i++){
                    for (int j = 0; j < MessengerApplication.Companion.getMessageList().size(); j++){
                        // msg_ids.opt(i).toString() lets numeric and string ids in the array both
                        // compare against the string messageId.
                        if (MessengerApplication.Companion.getMessageList().get(j).messageId.equals(msg_ids.opt(i).toString()) && MessengerApplication.Companion.getMessageList().get(j).getWorkspaceId().equals(workspace_id)){
                            removeList.add(MessengerApplication.Companion.getMessageList().get(j));
                        }
                    }
                }
                if (removeList.size() > 0){
                    MessengerApplication.Companion.getMessageList().removeAll(removeList);
                    // The local list holds the same History objects, because it was filled from
                    // the app-wide list with addAll.
                    messages.removeAll(removeList);
                }
                if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() == 0 ||(messages != null && messages.size() == 0)){
                    uiHanlder.obtainMessage(-1).sendToTarget();
                }else{
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                    if (messages != null && messages.size() > 1){
                                        tvCloseView.setVisibility(View.VISIBLE);
                                    }else{
                                        tvCloseView.setVisibility(View.GONE);
                                    }
                                    tvCloseView.setText(getString(R.string.Close_All)+ " ( "+ messages.size()+" ) ");
                                    tvCountOfViews.setText( (currentPosition + 1) + "/" + messages.size());
                                }
                            }catch (Exception e){
                                Helper.Companion.printExceptions(e);
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * True while an attached video or audio is playing on a card. onPageSelected uses it to stop
     * playback and rebuild the pages when the user swipes away.
     */
    boolean mediaPlaying = false;
    /**
     * Player for audio attachments, separate from the static alert tone player mediaPlayer. A null
     * value means the next tap on play creates and prepares a new one.
     */
    MediaPlayer mplayer = null;
    boolean isUpdatedTheAdapter = false;
    /**
     * Wraps the base context through LocaleHelper, so resources resolve in the app's chosen
     * language before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Id for the full-screen notification; posting again with the same id replaces the earlier
     * notification.
     */
    static final int NOTIFICATION_ID = 57878;
    static final String FULL_SCREEN_ACTION = "full_screen_action";
    /**
     * Channel id passed to the full-screen notification builder. On API 26+ a notification is
     * shown only on a channel that has already been created.
     */
    private static final String CHANNEL_ID = "com.torviro.troopim.trumpet";
    /**
     * Audio state captured by playSound. ringerMode is restored when the tone finishes, and
     * presentMode records the audio mode at that moment.
     */
    public static AudioManager audioManager = null;
    public static int ringerMode = AudioManager.RINGER_MODE_NORMAL;
    public static int presentMode;
    /**
     * Posts a max-priority reminder notification whose content intent and full-screen intent both
     * open this activity in a new task, so the cards can come up over the lock screen. It also
     * marks isActive and plays the tone at once.
     */
    public static void CreateFullScreenNotification(Context context, JSONObject msgObj) {
            Intent notificationIntent =  new Intent(context, TrumpetActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isActive = true;
            playSound();
            int flags;
            // From API 31 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE there.
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            PendingIntent pendingNotificationIntent =  PendingIntent.getActivity(context, 0, notificationIntent, flags);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(context.getString(R.string.Trumpet))
                    .setContentText(context.getString(R.string.Trumpet_Message))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)
                    .setContentIntent(pendingNotificationIntent)
                    .setAutoCancel(false)
                    .setFullScreenIntent(pendingNotificationIntent, true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Plays the alert tone once, and leaves a tone that is already playing alone. Otherwise it
     * replaces the previous player with MediaPlayer.create for the tone chosen in the app setting
     * and raises the music stream if it is muted. On completion it puts back the earlier music
     * volume and ringer mode.
     */
    private static void playSound() {
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                return;
            }
        }
        // The first call has no player yet, so one is built here just so the release below has
        // something to free.
        if ( mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        // The AudioManager is fetched once from the application context and kept in the static
        // field for later calls and for onDestroy.
        if (audioManager == null){
            audioManager = (AudioManager) MessengerApplication.Companion.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // Release frees the player from any earlier call; the switch below then assigns the new
        // one.
        mediaPlayer.release();
        // The tone follows the app-wide setting: 2, 3 and 4 pick specific raw resources, and any
        // other value uses the default tone. MediaPlayer.create returns a new prepared player that
        // replaces the one released above.
        switch (MessengerApplication.Companion.getTRUMPET_MUSIC_TYPE()) {
            case 2:
                mediaPlayer = MediaPlayer.create(MessengerApplication.Companion.getContext(), R.raw.trumpet_tone_2);
                break;
            case 3:
                mediaPlayer = MediaPlayer.create(MessengerApplication.Companion.getContext(), R.raw.trumpet_tone_1);
                break;
            case 4:
                mediaPlayer = MediaPlayer.create(MessengerApplication.Companion.getContext(), R.raw.tune4);
                break;
            default:
                mediaPlayer = MediaPlayer.create(MessengerApplication.Companion.getContext(), R.raw.trumpet_tone_3);
                break;

        }
        // Captured before playback so that the completion listener can restore them.
        presentMode = audioManager.getMode();
        ringerMode = audioManager.getRingerMode();
        // Both values are read from the same stream before any change, so both hold the volume
        // from before the tone.
        int defaultStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int audioStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: with a maximum of 15 and a current volume of 0 the stream is set to 7 by
        // integer division, while a current volume of 6 stays at 6.
        int max_value = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A muted music stream is raised to half volume for the tone
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioStreamVolume == 0 ? max_value / 2 : audioStreamVolume, 0);

        // create returns a player that is already prepared, so start can be called directly.
        if (!mediaPlayer.isPlaying()){
            mediaPlayer.setVolume(100,100);
            mediaPlayer.start();
            mediaPlayer.setLooping(false);
            int finalAudioStreamVolume = audioStreamVolume;
            // Runs on the same static mediaPlayer. It restores the music stream to its earlier
            // level (a muted stream goes back to 0) and resets the ringer mode captured before
            // playback.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (audioManager != null) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, finalAudioStreamVolume, 0);
                        audioManager.setRingerMode(ringerMode);
                        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                            mediaPlayer.setVolume(0f, 0f);
                        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE){
                            mediaPlayer.setVolume(0, 0);
                        }else {
                            mediaPlayer.setVolume(0f, defaultStreamVolume);
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onResume() {
        isTrumpetViewShowing = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isTrumpetViewShowing = false;
        super.onPause();
    }

    /**
     * Time of the last accepted play-button tap. It is shared by every card's audio button, so a
     * tap anywhere in the pager within 2000 ms of the last accepted one is ignored.
     */
    long mLastClickTimes = 0;
    /**
     * Wires the Close All control, sizes the card area from the app-wide device width, copies the
     * app-wide list into messages and attaches the pager adapter and page listener. It must run
     * after setContentView. Example for width 1080: card height 1080 + 360 + 270 = 1710, card
     * width 1080 - 135 = 945, deviceHeight 1350 and deviceWidth 945.
     */
    private void initView() {
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        tvCloseView = findViewById(R.id.tvCloseView);
        tvCountOfViews = findViewById(R.id.tvCountOfViews);
        tvCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are cleared before the handler is asked to finish, and onDestroy
                // clears them again.
                MessengerApplication.Companion.getMessageList().clear();
                messages.clear();
                if (HandlerHolder.trumpetService != null){
                    HandlerHolder.trumpetService.obtainMessage(-1).sendToTarget();
                }
            }
        });

        ConstraintLayout ccLayout = findViewById(R.id.ccLayout);

        ViewGroup.LayoutParams layoutParams = ccLayout.getLayoutParams();
        layoutParams.height = MessengerApplication.Companion.getDeviceWidth() + (MessengerApplication.Companion.getDeviceWidth() / 3) + (MessengerApplication.Companion.getDeviceWidth() / 4);
        deviceHeight = MessengerApplication.Companion.getDeviceWidth() + (MessengerApplication.Companion.getDeviceWidth() / 4);
        layoutParams.width = MessengerApplication.Companion.getDeviceWidth() - (MessengerApplication.Companion.getDeviceWidth() / 8);
        deviceWidth = MessengerApplication.Companion.getDeviceWidth() - (MessengerApplication.Companion.getDeviceWidth() / 8);
        ccLayout.setLayoutParams(layoutParams);
        swipeStack = (ViewPager) findViewById(R.id.swipeStack);
        messages.clear();
        messages.addAll(MessengerApplication.Companion.getMessageList());
        adapter = new TrumpetAdapter();
        swipeStack.setAdapter(adapter);

        // The listener keeps the secure flag in step with the shown card's workspace and stops any
        // media when the page changes.
        swipeStack.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With a single card there is no page change to trigger onPageSelected, so the
                // protection is applied from scroll callbacks instead. FLAG_SECURE is set when the
                // workspace's screen-share check fails and cleared when it passes.
                if (messages != null && messages.size() == 1){
                    try {
                        History message = messages.get(0);
                        if (message != null && message.getWorkspaceId() != null){
                            if (!Helper.Companion.checkScreensharePermission(message.getWorkspaceId())){
                                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                            }else {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            }
                        }
                    }catch (Exception e){
                        Helper.Companion.printExceptions(e);
                    }
                }
            }


            @Override
            public void onPageSelected(int position) {
                try {
                    // Swiping away while a video or audio plays stops and releases the audio
                    // player, cancels the progress loop and rebuilds every page.
                    if (mediaPlaying){
                        mediaPlaying = false;
                        if (mplayer != null){
                            mplayer.stop();
                            mplayer.release();
                            mplayer = null;
                        }
                        if (runnable != null && mHandler != null){
                            mHandler.removeCallbacks(runnable);
                            mHandler = null;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // The new position is recorded before the secure flag and the counter are
                    // updated, since both read it.
                    currentPosition = position;
                    if (currentPosition != -1){
                        try {
                            History message = messages.get(currentPosition);
                            if (message != null && message.getWorkspaceId() != null){
                                if (!Helper.Companion.checkScreensharePermission(message.getWorkspaceId())){
                                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                                }else {
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                }
                            }
                        }catch (Exception e){
                            Helper.Companion.printExceptions(e);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCountOfViews.setVisibility(messages.size() > 1 ? View.VISIBLE : View.GONE);
                            // Example: moving to the third of four cards shows "3/4".
                            tvCountOfViews.setText( (currentPosition + 1) + "/" + messages.size());
                        }
                    });
                }catch (Exception e){
                    Helper.Companion.printExceptions(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns true when any card has the given id. The Long is compared in its decimal string
     * form, so 1024L matches "1024", and cards with a null or blank id are skipped.
     */
    public boolean checkIsAvailableMessageIdOrNot(Long message_id) {
        if (messages != null &&  messages.size() > 0){
            for (int i = 0; i < messages.size(); i++){
                if (messages.get(i) != null){
                    if (messages.get(i).getMessageId() != null && !messages.get(i).getMessageId().trim().isEmpty()){
                        if (messages.get(i).getMessageId().equals(String.valueOf(message_id))){
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    ViewPager swipeStack;
    /**
     * Local copy of the queued messages that backs the pager. It must change together with the
     * app-wide list.
     */
    List<History> messages = new ArrayList<>();
    TrumpetAdapter adapter;

    /**
     * Small icon used by both notifications built in this class.
     */
    private static int getNotificationIcon() {
            return R.drawable.ic_notifictation_logo;
    }

    /* Trumpet activity view pager Adapter */
    public class TrumpetAdapter extends PagerAdapter implements CodingView.OnHighlightListener {
        public void addVIews(List<Messenger> messengers){

        }

        @Override
        public int getCount() {
            // The count is read straight from the local list, so changes to messages need a
            // notifyDataSetChanged before the pager sees them.
            return messages.size() ;
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object o) {
            // Each page is its own key, because instantiateItem returns the inflated view itself.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Fetches the page at url with Jsoup on the calling thread and reads the keywords and
         * description meta contents. Network errors and a missing meta tag are both caught and
         * logged.
         */
        public void printUrlMatadata(String url) {
            try {
                Document document = null;
                document = Jsoup.connect(url).ignoreContentType(true).get();
                String keywordData = document.select("meta[name=keywords]").first().attr("content");
                String desData = document.select("meta[name=description]").get(0).attr("content");
            } catch (IOException exception) {
                Helper.Companion.printExceptions(exception);
            } catch ( Exception exception) {
                Helper.Companion.printExceptions(exception);
            }
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds one card from messages[position]. It inflates row_item, shows the section
            // that matches the message type and attachment kind, restores the reply draft, and
            // wires the close, send, quick reply, media and link actions. Each handler captures
            // this card's History object, so removals go by object rather than by position.
            isUpdatedTheAdapter = true;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.row_item, container, false);
            History message = messages.get(position);

            ImageView ivCloseTheSingleView = view.findViewById(R.id.ivCloseTheSingleView);
            // Close on one card marks it read, drops it from both lists and redraws.
            // checkAndCloseTheService then stops the tone and any audio and either finishes the
            // screen, when no cards are left, or refreshes the counters.
            ivCloseTheSingleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sendReadMessage(message);
                        MessengerApplication.Companion.getMessageList().remove(message);
                        messages.remove(message);
                        TrumpetAdapter.this.notifyDataSetChanged();
                        checkAndCloseTheService();
                    } catch (Exception e) {
                        Helper.Companion.printExceptions(e);
                    }
                }
            });

            TextView tvEntityInitial = view.findViewById(R.id.tvEntityInitial);
            TextView tvSenderName = view.findViewById(R.id.tvSenderName);
            ImageView ivTrumpetIcon = view.findViewById(R.id.ivTrumpetIcon);
            ImageView ivTrumpetBackground = view.findViewById(R.id.ivTrumpetBackground);
            TextView tvGroupName = view.findViewById(R.id.tvGroupName);
            ImageView ivEntityPic = view.findViewById(R.id.ivEntityPic);
            ImageView ivGroupIcon = view.findViewById(R.id.ivGroupIcon);

            // Rounds the corners of the card background by 5 pixels; the camera drawable stands in
            // while loading and on error.
            RequestOptions options = new RequestOptions().transforms(new RoundedCorners(5));
            try {
                Glide.with(TrumpetActivity.context)
                        .load(R.drawable.trumpet_body_bg).apply(options)
                        .error(R.drawable.ic_camera)
                        .placeholder(R.drawable.ic_camera)
                        .into(ivTrumpetBackground);
            }catch (Exception ex){
                Helper.Companion.printExceptions(ex);
            }
            ivTrumpetBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            ivTrumpetIcon.setImageResource(R.drawable.ic_trumpet_small_newicon);
            TextView tvMessage = view.findViewById(R.id.tvMessage);
            TextView tvCompanyName = view.findViewById(R.id.tvcompanyName);
            // The plain text view is shown only for type 0.
            tvMessage.setVisibility(message.getMessageType() == 0 ? View.VISIBLE : View.GONE);

            // fileType as used below: 1 and 2 show the image area, 2 also gets the video button, 3
            // uses the audio player, and any other value shows the document row.
            int fileType = FileFormatHelper.getInstance().getFileIconPath(message.getAttachment());

            RelativeLayout rlAttachmentView = view.findViewById(R.id.rlAttachmentView);
            RelativeLayout rlImageView = view.findViewById(R.id.rlImageView);
            RelativeLayout rlDocument = view.findViewById(R.id.rlDocument);
            RelativeLayout rlDocPreivewView = view.findViewById(R.id.rlDocPreivewView);

            rlImageView.setVisibility(fileType == 1 || fileType == 2 ? View.VISIBLE : View.GONE);
            rlDocument.setVisibility(fileType == 1 || fileType == 2 ? View.GONE : View.VISIBLE);
            // The attachment area is shown for type 1 or 28 unless the file is audio (fileType 3).
            // The audio area below is the reverse, for types 1, 23 and 28. Types above 27 are
            // hidden again later by the update-app branch.
            rlAttachmentView.setVisibility(message.getMessageType() == 1 || message.getMessageType() == 28 ? fileType == 3 ? View.GONE : View.VISIBLE : View.GONE);
            ImageView ivAttachmentView = view.findViewById(R.id.ivAttachmentView);
            ImageView ivFileIcon = view.findViewById(R.id.ivFileIcon);
            ImageView ivVideoButton = view.findViewById(R.id.ivVideoButton);
            ImageView ivGifView = view.findViewById(R.id.ivGifView);
            TextView tvCaption = view.findViewById(R.id.tvCaption);
            TextView tvFileName = view.findViewById(R.id.tvFileName);
            VideoView vvVideoView = view.findViewById(R.id.vvVideoView);
            ProgressBar pbProgress = view.findViewById(R.id.progressView);


            RelativeLayout rlContactView = view.findViewById(R.id.rlContactView);
            // Each content section is shown only for its own type: 2 contact, 3 location, 24 link
            // preview, 26 code snippet.
            rlContactView.setVisibility(message.getMessageType() == 2 ? View.VISIBLE : View.GONE);
            ImageView ivContactImage = view.findViewById(R.id.ivContactImage);
            TextView tvContactName = view.findViewById(R.id.tvContactName);
            TextView tvContactNumber = view.findViewById(R.id.tvContactNumber);
            ImageButton ibCall = view.findViewById(R.id.ibCall);
            ImageButton ibViewProfile = view.findViewById(R.id.ibViewProfile);


            RelativeLayout rlLocationView = view.findViewById(R.id.rlLocationView);
            RelativeLayout rlLocationDetails = view.findViewById(R.id.rlLocationDetails);
            rlLocationView.setVisibility(message.getMessageType() == 3 ? View.VISIBLE : View.GONE);
            ImageView ivOpenMap = view.findViewById(R.id.ivOpenMap);
            TextView tvLocationName = view.findViewById(R.id.tvLocationName);
            TextView tvLocationAddress = view.findViewById(R.id.tvLocationAddress);

            RelativeLayout rlMetaDataView = view.findViewById(R.id.rlMetaDataView);
            rlMetaDataView.setVisibility(message.getMessageType() == 24 ? View.VISIBLE : View.GONE);
            ImageView ivMetaImage = view.findViewById(R.id.ivMetaImage);
            TextView tvMetaTitle = view.findViewById(R.id.tvMetaTitle);
            TextView tvMetaDescription = view.findViewById(R.id.tvMetaDescription);
            TextView tvMetaExtra = view.findViewById(R.id.tvMetaExtra);

            RelativeLayout rlCodeSnippetView = view.findViewById(R.id.rlCodeSnippetView);
            rlCodeSnippetView.setVisibility(message.getMessageType() == 26 ? View.VISIBLE : View.GONE);
            CodingView codeView = view.findViewById(R.id.codeView);

            RelativeLayout rlAudioView = view.findViewById(R.id.rlAudioView);
            rlAudioView.setVisibility(message.getMessageType() == 1 || message.getMessageType() == 23 || message.getMessageType() == 28 ? fileType == 3 ? View.VISIBLE : View.GONE : View.GONE);
            ImageView ivPlayAudio = view.findViewById(R.id.ivPlayAudio);
            TextView tvAudioMessageTime = view.findViewById(R.id.tvAudioMessageTime);
            SeekBar sbAudioProgress = view.findViewById(R.id.audioProgress);

            // For chats other than entity type 1 the group icon shows only for entity type 2,
            // using the ic_airgroup_24 drawable when the group type is 2.
            if (message.getEntityType() != 1){
                ivGroupIcon.setVisibility(message.getEntityType() == 2 ? View.VISIBLE : View.GONE);
                ivGroupIcon.setImageResource(message.getGroupType() == 2 ? R.drawable.ic_airgroup_24 : R.drawable.ic_group_blue);
            }
            // The company label appears only when the app-wide company count is above 1.
            tvCompanyName.setVisibility(MessengerApplication.Companion.getCompany_count() > 1 ? View.VISIBLE : View.GONE);
            tvCompanyName.setText(message.getCompany());
            tvGroupName.setText(message.getEntityName());
            // The group name is INVISIBLE rather than GONE for non-groups, so it still takes up
            // its space in the layout.
            tvGroupName.setVisibility(message.getEntityType() == 2 ? View.VISIBLE : View.INVISIBLE);

            ImageView ivSendButton = view.findViewById(R.id.ivSendButton);
            ImageView ivOrangeMember = view.findViewById(R.id.ivOrangeMarkThread);
            // The orange mark shows for entity type 1 with the member flag, or for entity type 2
            // with the group flag.
            ivOrangeMember.setVisibility(((message.getEntityType() == 1 && message.isOrangeMember()) || (message.getEntityType() == 2 && message.isOrangeGroup())) ? View.VISIBLE : View.GONE);

            EditText etMessage = view.findViewById(R.id.etMessage);
            // Restores the saved draft unless it is blank or the literal text "null".
            if (message.getEnteredText() != null && !message.getEnteredText().trim().isEmpty() && !message.getEnteredText().trim().equals("null")){
                etMessage.setText(message.getEnteredText());
            }
            // Each keystroke saves the draft on the History object, so the text survives the page
            // rebuild that every notifyDataSetChanged causes.
            etMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    message.setEnteredText(s.toString());
                }
            });
            int defaultPic = message.getEntityType() == 2 ? R.drawable.ic_default_group_pic : R.drawable.ic_default_user_pic;
            // When a picture path exists it is resolved through getAttachmentPath and loaded as a
            // circle, with the group or user default image as placeholder and as error image.
            // Otherwise the initials view is shown instead.
            if (message.entityPic != null && !message.entityPic.isEmpty()){
                ivEntityPic.setVisibility(View.VISIBLE);
                tvEntityInitial.setVisibility(View.GONE);
                String pic = Helper.Companion.getAttachmentPath(getApplicationContext(), message.entityPic);
                Glide
                        .with(getApplicationContext())
                        .load(pic).error(ContextCompat.getDrawable(getApplicationContext(), defaultPic))
                        .placeholder(ContextCompat.getDrawable(getApplicationContext(), defaultPic))
                        .transform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivEntityPic);
            }else {
                ivEntityPic.setVisibility(View.GONE);
                tvEntityInitial.setVisibility(View.VISIBLE);
                tvEntityInitial.setText(Helper.Companion.getTheFirstCharFromEachWord(message.entityName));
            }

            // Direct chats (entity type 1) show the entity name, and all other chats show the
            // sender's name.
            tvSenderName.setText(Helper.Companion.captilizeText(message.entityType == 1 ? message.entityName : message.getSnederName()));
            RecyclerView rcvTrumpResponce = view.findViewById(R.id.rcvTrumpResponce);
            rcvTrumpResponce.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Quick replies are looked up per trimmed workspace id, and their list is hidden when
            // it is null or empty.
            List<String> trumpetResponce = Helper.Companion.getTrumpetResponce(message.getWorkspaceId().trim());

            // Receives what 1 from a tapped quick reply chip, appends its text after a space and
            // moves the cursor to the end. Example: "ok" plus the chip "Thanks" gives "ok Thanks";
            // with an empty field the result starts with a space.
            TrumpResponceAdapter adapter = new TrumpResponceAdapter(trumpetResponce, new Handler(){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1){
                        String messageText = etMessage.getText().toString() + " " + (String) msg.obj;
                        etMessage.setText(messageText);
                        etMessage.setSelection(etMessage.length());
                    }
                }
            });
            if (trumpetResponce != null && trumpetResponce.size() > 0 ){
                rcvTrumpResponce.setVisibility(View.VISIBLE);
            }else {
                rcvTrumpResponce.setVisibility(View.GONE);
            }

            rcvTrumpResponce.setAdapter(adapter);

            RelativeLayout rlUpdateAppView = view.findViewById(R.id.rlUpdateAppView);
            // Types above 27 show a prompt to update the app instead of the content.
            rlUpdateAppView.setVisibility(message.getMessageType() > 27 ? View.VISIBLE : View.GONE);
            ImageView ivUpdateMessageImg = view.findViewById(R.id.ivUpdateMessageImg);
            TextView tvUpdateText = view.findViewById(R.id.tvUpdateText);
            TextView tvUpdateButton = view.findViewById(R.id.tvUpdateButton);
            TextView tvIwillUpdateLater = view.findViewById(R.id.tvIwillUpdateLater);

            // Tapping a document opens a downloaded file in place through Navigation.openFiles,
            // with the History id parsed as a long. Otherwise it opens the download URL plus the
            // attachment path in a viewing app.
            if (message.getMessageType() == 1 && (fileType != 1 && fileType != 2 && fileType != 3)){
                rlDocPreivewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            if (message.getAttachmentDownloaded() == 1){
                                Navigation.Companion.openFiles(MessengerApplication.Companion.getContext(), message.getAttachment(),
                                        Long.parseLong(message.getId()), message.getWorkspaceId());
                            }else{
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MessengerApplication.Companion.getATTACHMENT_DOWNLOAD_URL()+message.getAttachment()));
                                startActivity(browserIntent);
                            }
                    }
                });
            }

            // The text size steps down with length: up to 40 characters 28sp, up to 120 22sp, up
            // to 240 18sp, and longer 15sp. A 100-character message therefore gets 22sp, and
            // non-text types use 15sp.
            if (message.getMessageType() == 0){
                if (message.getMessage().length() <= 40){
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f);
                }else if (message.getMessage().length() <= 120){
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                }else if (message.getMessage().length() <= 240){
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                }else{
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                }
            }else{
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            }

            // Hides every content section so that only the update prompt remains. The update
            // button opens the store app and falls back to the web store page when no app handles
            // the market scheme.
            if (message.getMessageType() > 27){
                tvMessage.setVisibility(View.GONE);
                rlAttachmentView.setVisibility(View.GONE);
                rlAudioView.setVisibility(View.GONE);
                rlContactView.setVisibility(View.GONE);
                rlCodeSnippetView.setVisibility(View.GONE);
                rlLocationView.setVisibility(View.GONE);
                rlMetaDataView.setVisibility(View.GONE);
                tvUpdateText.setText(MessengerApplication.Companion.getContext().getResources().getString(R.string.Please_update_the_app_to_see_this_message));
                tvUpdateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String packageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
            }else {
                // The send button is wired only in this branch, so cards of types above 27 get no
                // working send action.
                switch (message.getMessageType()) {
                    case 0:
                        // The text goes through replaceSpecialChar and gets LinkMovementMethod, so
                        // links inside it can be tapped.
                        tvMessage.setText(Helper.Companion.replaceSpecialChar(messages.get(position).getMessage()));
                        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    case 1:
                        ivVideoButton.setVisibility(fileType == 2 ? View.VISIBLE : View.GONE);
                        ViewGroup.LayoutParams layoutParams;
                        layoutParams = vvVideoView.getLayoutParams();
                        // The video view takes half of the app-wide device height at full width.
                        layoutParams.height = MessengerApplication.Companion.getDeviceHeight() / 2;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        vvVideoView.setLayoutParams(layoutParams);
                        // A file that is not yet downloaded streams from the download URL, with
                        // spaces encoded as %20 ("my clip.mp4" becomes "my%20clip.mp4"). The
                        // progress bar shows until the video is prepared, and completion or an
                        // error brings back the thumbnail and the play button.
                        ivVideoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{

                                    // Set before playback starts, so a swipe during loading
                                    // already triggers the stop-and-rebuild path in
                                    // onPageSelected.
                                    mediaPlaying = true;
                                    pbProgress.setVisibility(View.VISIBLE);
                                    String mediaUrl = message.getAttachment();
                                    if (message.getIsDownloaded() != 1){
                                        mediaUrl = MessengerApplication.Companion.getATTACHMENT_DOWNLOAD_URL()+ message.getAttachment().replaceAll(" ", "%20");
                                    }
                                    ivAttachmentView.setVisibility(View.INVISIBLE);
                                    vvVideoView.setVisibility(View.VISIBLE);
                                    vvVideoView.setVideoURI(Uri.parse(mediaUrl));
                                    vvVideoView.requestFocus();
                                    vvVideoView.start();
                                    ivVideoButton.setVisibility(View.GONE);
                                    // The controller is anchored to this card's video view and
                                    // gives the standard play, pause and seek controls.
                                    MediaController mediaController = new MediaController(TrumpetActivity.this);
                                    mediaController.setAnchorView(vvVideoView);
                                    mediaController.setMediaPlayer(vvVideoView);
                                    vvVideoView.setMediaController(mediaController);
                                    vvVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(@NonNull MediaPlayer mp) {
                                            mp.start();
                                            pbProgress.setVisibility(View.GONE);
                                            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                                                @Override
                                                public void onVideoSizeChanged(@NonNull MediaPlayer mediaPlayer, int width, int height) {
                                                }
                                            });
                                        }
                                    });

                                    vvVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            try{
                                                mediaPlaying = false;
                                                vvVideoView.setVisibility(View.GONE);
                                                ivAttachmentView.setVisibility(View.VISIBLE);
                                                ivVideoButton.setVisibility(View.VISIBLE);
                                                TrumpetAdapter.this.notifyDataSetChanged();
                                            }catch (Exception e){
                                                Helper.Companion.printExceptions(e);
                                            }
                                        }
                                    });

                                    // Returning true marks the error as handled, so VideoView
                                    // shows no error dialog of its own.
                                    vvVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            try{
                                                ivAttachmentView.setVisibility(View.VISIBLE);
                                                vvVideoView.setVisibility(View.GONE);
                                                ivVideoButton.setVisibility(View.VISIBLE);
                                                TrumpetAdapter.this.notifyDataSetChanged();
                                                mediaPlaying = false;
                                            }catch (Exception e){
                                                Helper.Companion.printExceptions(e);
                                            }
                                            return true;
                                        }
                                    });

                                }catch (Exception e){
                                    mediaPlaying = false;
                                    Helper.Companion.printExceptions(e);
                                }
                            }
                    });
                        // Shows the GIF overlay on the thumbnail when the attachment is recognised
                        // as a GIF.
                        if (FileFormatHelper.getInstance().isGif(message.attachment)){
                            ivGifView.setVisibility(View.VISIBLE);
                        }else{
                            ivGifView.setVisibility(View.GONE);
                        }
                        ivAttachmentView.setVisibility(message.messageType == 1 ? View.VISIBLE : View.GONE);
                        layoutParams = ivAttachmentView.getLayoutParams();
                        // The image height is half of deviceHeight from initView, for example 1350
                        // / 2 = 675 on a 1080-wide device.
                        layoutParams.height = deviceHeight / 2;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        ivAttachmentView.setLayoutParams(layoutParams);
                            if (message.messageType == 1){
                                switch (fileType){
                                    case 1:
                                    case 2:
                                        ivAttachmentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        rlAudioView.setVisibility(View.GONE);
                                        // Downloaded files load from their local path, and others
                                        // go through getAttachmentPath.
                                        String path = message.getIsDownloaded() == 1 ? message.getAttachment() : Helper.Companion.getAttachmentPath(getApplicationContext(), message.getAttachment());

                                        // For a video that is not yet downloaded, the thumbnail is
                                        // the same path with its extension swapped for .jpg, so
                                        // ".../clip.mp4" becomes ".../clip.jpg".
                                        if (fileType == 2){
                                            if (message.getIsDownloaded() != 1){
                                                path = Helper.Companion.getAttachmentPath(getApplicationContext(), message.getAttachment());
                                                int index = path.lastIndexOf(".");
                                                path = path.substring(0, index);
                                                path = path + ".jpg";
                                            }
                                        }

                                        Glide
                                                .with(getApplicationContext())
                                                .load(path).error(ContextCompat.getDrawable(TrumpetActivity.this, fileType == 1 ? R.drawable.gallary_black : R.drawable.ic_video))
                                                .placeholder(ContextCompat.getDrawable(TrumpetActivity.this, fileType == 1 ? R.drawable.gallary_black : R.drawable.ic_video))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(ivAttachmentView);
                                        break;

                                    // For downloaded audio the duration is read synchronously from
                                    // the local file. Otherwise a background thread reads it from
                                    // the resolved attachment path and posts the text back to the
                                    // UI thread. The duration string is also stored on the History
                                    // so that the completion handler can show it.
                                    case 3:
                                        ivAttachmentView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        rlAudioView.setVisibility(View.VISIBLE);
                                        if (message.getIsDownloaded() == 1){
                                            Uri uri = Uri.fromFile(new File(message.getAttachment()));
                                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                            retriever.setDataSource(TrumpetActivity.this, uri);
                                            long durationm = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                            try {
                                                retriever.release();
                                            } catch (IOException e) {
                                                Helper.Companion.printExceptions(e);
                                            }
                                            String totalTime = Helper.Companion.milliSecondsToTimer(durationm);
                                            message.setTotalMediaDurationTime(totalTime);
                                            tvAudioMessageTime.setText(totalTime);
                                        }else{
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                                        retriever.setDataSource(Helper.Companion.getAttachmentPath(getApplicationContext(), message.getAttachment()).replaceAll(" ", "%20"), new HashMap<String, String>());
                                                        long durationm = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                                        retriever.release();
                                                        String totalTime = Helper.Companion.milliSecondsToTimer(durationm);
                                                        message.setTotalMediaDurationTime(totalTime);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                tvAudioMessageTime.setText(totalTime);
                                                            }
                                                        });
                                                    }catch (Exception e){
                                                        Helper.Companion.printExceptions(e);
                                                    }
                                                }
                                            }).start();
                                        }

                                        // Only user drags seek the player, so the timer's own
                                        // progress updates do not feed back into it.
                                        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                if (mplayer != null && fromUser){
                                                    mplayer.seekTo(progress);
                                                }
                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {

                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {

                                            }
                                        };

                                        sbAudioProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

                                        // The first tap, when there is no player, creates and
                                        // prepares one. Later taps pause it, cancelling the
                                        // progress loop, or resume it, restarting the loop. A tap
                                        // within 2 seconds of the previous accepted tap is
                                        // dropped.
                                        ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000){
                                                    return;
                                                }
                                                mLastClickTimes = SystemClock.elapsedRealtime();
                                                String mediaUrl = message.getAttachment();
                                                if (message.getIsDownloaded() != 1){
                                                    mediaUrl = MessengerApplication.Companion.getATTACHMENT_DOWNLOAD_URL()+ message.getAttachment().replaceAll(" ", "%20");
                                                }

                                                if (mplayer == null){
                                                    mplayer = new MediaPlayer();
                                                    playTheMediaPlayer(mediaUrl, sbAudioProgress, ivPlayAudio, tvAudioMessageTime, message.getTotalMediaDurationTime());
                                                }else{
                                                    if (mplayer != null && mplayer.isPlaying()){
                                                        mplayer.pause();
                                                        if (runnable != null && mHandler != null){
                                                            mHandler.removeCallbacks(runnable);
                                                            mHandler = null;
                                                            runnable = null;
                                                        }
                                                        ivPlayAudio.setImageResource( R.drawable.ic_play_right_green);
                                                    }else{
                                                        // Resuming is posted to the button's queue, so
                                                        // playback and the icon change run on the UI thread
                                                        // after the click returns.
                                                        ivPlayAudio.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mplayer.start();
                                                                ivPlayAudio.setImageResource(R.drawable.ic_pause_left_green);
                                                                updateProgressBar(mplayer, ivPlayAudio,  sbAudioProgress, tvAudioMessageTime);
                                                            }
                                                        });

                                                    }
                                                }
                                            }
                                        });

                                        break;

                                    // Any other file kind shows the icon for its kind and the file
                                    // name with extension.
                                    default:
                                        ivFileIcon.setImageResource(Helper.Companion.getAttachmentIcon(fileType));
                                        tvFileName.setText(FileFormatHelper.getInstance().getFileNameWithExt(message.getAttachment()));
                                        break;
                                }
                            }
                        // A real caption wins. Without one, images and videos fall back to the
                        // file name, and other kinds keep the caption as inflated.
                        if (message.getCaption() != null && !message.getCaption().trim().isEmpty() && !message.getCaption().trim().equals("null")){
                            tvCaption.setText(Helper.Companion.replaceSpecialChar(message.getCaption()));
                        }else {
                            if (fileType == 2 || fileType == 1){
                                tvCaption.setText(FileFormatHelper.getInstance().getFileNameWithExt(message.getAttachment()));
                            }
                        }
                        break;


                    // The contact card's message is JSON holding contact_name and contact_number.
                    // Calling needs the call and contact permissions; without them the permission
                    // flow runs with request code 121.
                    case 2:
                        JSONObject contactObject = Helper.Companion.stringToJsonObject(message.getMessage());
                        tvContactNumber.setText(contactObject.optString("contact_number"));
                        tvContactName.setText(contactObject.optString("contact_name"));
                        ibViewProfile.setImageResource(R.drawable.ic_group_view_profile);
                        ibCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean hasContactPermission = Utils.Companion.checkCallContactPermissions(TrumpetActivity.this);
                                if (hasContactPermission) {
                                    Helper.Companion.call(TrumpetActivity.this, contactObject.optString("contact_number"));
                                } else {
                                    requestAppPermissions(Values.Permissions.CONTATCT_PERMISSIONS_LIST, 121);
                                }
                            }
                        });
                        ibViewProfile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;

                    // The location card's message is JSON holding location_name and
                    // location_address, and the map button passes the whole object to
                    // Navigation.openGoogleMaps.
                    case 3:
                        JSONObject rawObject = Helper.Companion.stringToJsonObject(message.getMessage());
                        tvLocationAddress.setText(rawObject.optString("location_address"));
                        tvLocationName.setText(rawObject.optString("location_name"));
                        ivOpenMap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Navigation.Companion.openGoogleMaps(getApplicationContext(), rawObject, "");
                            }
                        });
                        break;

                    // A voice message follows the same duration flow as an audio attachment, but
                    // the remote read uses the download URL. When that read reports 0, the shared
                    // mplayer is prepared on the main thread only to take the duration from
                    // onPrepared, so the play button afterwards finds a player already created.
                    case 23:{

                        rlAudioView.setVisibility(View.VISIBLE);
                        if (message.getIsDownloaded() == 1){
                                Uri uri = Uri.fromFile(new File(message.getAttachment()));
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(TrumpetActivity.this, uri);
                                long durationm = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                try {
                                    retriever.release();
                                } catch (IOException e) {
                                    Helper.Companion.printExceptions(e);
                                }
                                String totalTime = Helper.Companion.milliSecondsToTimer(durationm);
                                message.setTotalMediaDurationTime(totalTime);
                            tvAudioMessageTime.setText(totalTime);
                        }else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                        String messsageUrl = MessengerApplication.Companion.getATTACHMENT_DOWNLOAD_URL()+ message.getAttachment().replaceAll(" ", "%20");
                                        retriever.setDataSource(messsageUrl, new HashMap<String, String>());
                                        long durationm = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                        retriever.release();
                                        if (durationm == 0) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mplayer == null){
                                                        mplayer = new MediaPlayer();
                                                    }
                                                    mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                                    try {
                                                        mplayer.setDataSource(messsageUrl);
                                                        mplayer.prepareAsync();
                                                    }catch (Exception e){
                                                        try {
                                                            Helper.Companion.printExceptions(e);
                                                        }catch (Exception exception){
                                                            Helper.Companion.printExceptions(exception);
                                                            return;
                                                        }
                                                    }
                                                    try {
                                                        mplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                            @Override
                                                            public void onPrepared(MediaPlayer mp) {
                                                                int duration = mp.getDuration();
                                                                String totalTime = Helper.Companion.milliSecondsToTimer(duration);
                                                                message.setTotalMediaDurationTime(totalTime);
                                                            }
                                                        });
                                                    }catch (Exception e){
                                                        Helper.Companion.printExceptions(e);
                                                    }
                                                }
                                            });
                                        }else{
                                            String totalTime = Helper.Companion.milliSecondsToTimer(durationm);
                                            message.setTotalMediaDurationTime(totalTime);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tvAudioMessageTime.setText(totalTime);
                                                }
                                            });
                                        }
                                    }catch (Exception e){
                                        Helper.Companion.printExceptions(e);
                                    }
                                }
                            }).start();
                        }


                        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (mplayer != null && fromUser){
                                    mplayer.seekTo(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        };

                        sbAudioProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

                        ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SystemClock.elapsedRealtime() - mLastClickTimes < 2000){
                                    return;
                                }
                                mLastClickTimes = SystemClock.elapsedRealtime();
                                String mediaUrl = message.getAttachment();
                                if (message.getIsDownloaded() != 1){
                                    mediaUrl = MessengerApplication.Companion.getATTACHMENT_DOWNLOAD_URL()+ message.getAttachment().replaceAll(" ", "%20");
                                }

                                if (mplayer == null){
                                    mplayer = new MediaPlayer();
                                    // Passes "0" as the text shown when playback completes,
                                    // whereas audio attachments pass their stored duration.
                                    playTheMediaPlayer(mediaUrl, sbAudioProgress, ivPlayAudio, tvAudioMessageTime, "0");
                                }else{
                                    if (mplayer != null && mplayer.isPlaying()){
                                        mplayer.pause();
                                        if (mHandler != null && runnable != null){
                                            mHandler.removeCallbacks(runnable);
                                            mHandler = null;
                                            runnable = null;
                                        }
                                        ivPlayAudio.setImageResource( R.drawable.ic_play_right_green);
                                    }else{
                                        ivPlayAudio.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mplayer.start();
                                                ivPlayAudio.setImageResource(R.drawable.ic_pause_left_green);
                                                updateProgressBar(mplayer, ivPlayAudio,  sbAudioProgress, tvAudioMessageTime);
                                            }
                                        });

                                    }
                                }

                            }
                        });
                    }
                    break;
                    // The link preview's message is JSON with img, title and description.
                    // Apostrophes are replaced with "&apos" before display, and the extra line is
                    // cleared.
                    case 24:
                        try{
                            JSONObject jsonObject = Helper.Companion.stringToJsonObject(message.getMessage());
                            Glide.with(TrumpetActivity.context)
                                    .load(jsonObject.optString("img").replace("'","&apos"))
                                    .placeholder(R.drawable.ic_youtubeimage_preview)
                                    .error(R.drawable.ic_youtubeimage_preview)
                                    .into(ivMetaImage);
                            tvMetaTitle.setText(jsonObject.optString("title").replace("'","&apos"));
                            tvMetaDescription.setText(jsonObject.optString("description").replace("'","&apos"));
                            tvMetaExtra.setText("");
                        }catch (Exception e){
                            Helper.Companion.printExceptions(e);
                        }
                        break;

                    // The code text comes from the codedata field, or for a downloaded snippet
                    // from the attachment file. If it is still empty, a database poll starts and
                    // "Loading..." is shown until handler message 7 causes a rebuild. A trailing
                    // newline is added before the view highlights the code with auto-detected
                    // language and line numbers from 1.
                    case 26:
                        String codeMessageData = "";
                        if (message.getMessage() != null && !message.getMessage().trim().isEmpty() && !message.getMessage().trim().equals("null")){
                            try{
                                JSONObject jsonObject = Helper.Companion.stringToJsonObject(message.getMessage());
                                codeMessageData = jsonObject.optString("codedata");
                            }catch (Exception e){
                                Helper.Companion.printExceptions(e);
                            }
                        }
                        if (message.getIsDownloaded() == 1){
                            if (codeMessageData == null || codeMessageData.trim().isEmpty() || codeMessageData.trim().equals("null")){
                                codeMessageData = Helper.Companion.getTheFileContent(message.getAttachment());
                            }
                        }
                        if (codeMessageData == null || codeMessageData.trim().isEmpty() || codeMessageData.trim().equals("null")){
                            getDataFromDB(message.getMessageId(), message.getWorkspaceId());
                            codeMessageData = "Loading...";
                        }
                        codeView.setOnHighlightListener(this)
                                .setTheme(Theme.ARDUINO_LIGHT)
                                .setCode(codeMessageData+"\n")
                                .setLanguage(LanguageNew.AUTO)
                                .setWrapLine(false)
                                .setFontSize(14.f)
                                .setZoomEnabled(true)
                                .setShowLineNumber(true)
                                .setStartLineNumber(1)
                                .apply();
                        break;
                    default:
                        break;
                }

                // Sending needs non-blank text. It marks the card read, sends the reply linked to
                // this message's id, removes the card from both lists, and then redraws or
                // finishes.
                ivSendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!etMessage.getText().toString().trim().isEmpty()){
                                sendReadMessage(message);
                                sendTextMessage(etMessage.getText().toString(), message.getEntityType(), message.getEntityId(), message.getMessageId(), message.getWorkspaceId());
                                messages.remove(message);
                                MessengerApplication.Companion.getMessageList().remove(message);
                                TrumpetAdapter.this.notifyDataSetChanged();
                                checkAndCloseTheService();
                            }
                        } catch (Exception e) {
                            Helper.Companion.printExceptions(e);
                        }
                    }
                });
            }

            // The view must be added to container and returned, since it is the key that
            // isViewFromObject and destroyItem use.
            container.addView(view);
            return view;
        }

        /**
         * Resets the shared audio player, cancels any earlier progress loop and prepares the given
         * source asynchronously; imagePath is the audio URL or local path. onPrepared starts
         * playback, sets the seek range to the duration and begins the progress loop. On
         * completion the player is released and nulled so the next tap starts over, and the time
         * text shows totalMediaDuration.
         */
        private void playTheMediaPlayer(String imagePath, SeekBar sbAudioProgress, ImageView ivPlayAudio, TextView tvAudioMessageTime, String totalMediaDuration) {
            mediaPlaying = true;
            if (mplayer == null){
                mplayer = new MediaPlayer();
                mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            if (mHandler == null){
                mHandler = new Handler();
            }else{
                if (runnable != null){
                    mHandler.removeCallbacks(runnable);
                }
            }
            if (runnable != null){
                runnable = null;
            }
            // reset lets a reused player accept a new data source; without it setDataSource would
            // be called in the wrong state.
            mplayer.reset();
            try {
                mplayer.setDataSource(imagePath);
                mplayer.prepareAsync();
            } catch (IOException e) {
                Helper.Companion.printExceptions(e);
            }
            mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlaying = false;
                    if (mHandler != null && runnable != null){
                        mHandler.removeCallbacks(runnable);
                        mHandler = null;
                    }
                    sbAudioProgress.setProgress(0);
                    // After completion the bar goes back to 0 with the full duration as its range,
                    // ready for the next play.
                    sbAudioProgress.setMax(mp.getDuration());
                    tvAudioMessageTime.setText(totalMediaDuration);
                    ivPlayAudio.setImageResource(R.drawable.ic_play_right_green);
                    // The released player is also cleared from the field, so no later code touches
                    // a released instance.
                    mp.release();
                    mplayer = null;
                }
            });
            mplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(@NonNull MediaPlayer mp) {
                    mediaPlaying = true;
                    mp.start();
                    sbAudioProgress.setProgress(0);
                    sbAudioProgress.setMax(mp.getDuration());
                    // The elapsed time restarts at "00:00", and the first timer tick a second
                    // later replaces it.
                    tvAudioMessageTime.setText("00:00");
                    ivPlayAudio.setImageResource(R.drawable.ic_pause_left_green);
                    updateProgressBar(mplayer, ivPlayAudio,  sbAudioProgress, tvAudioMessageTime);
                }
            });
        }

        /**
         * Schedules a self-repeating task on mHandler every 1000 ms that copies the player's
         * position and duration to the seek bar and shows the elapsed time. For example, a
         * position of 65400 ms becomes 65 seconds for calculateTime. The loop ends when the player
         * stops playing, which nulls mHandler, or when another path removes runnable.
         */
        private void updateProgressBar(MediaPlayer mplayer, ImageView ivPlayAudio, SeekBar sbAudioProgress, TextView tvAudioMessageTime) {
            if (TrumpetActivity.this.mHandler == null){
                TrumpetActivity.this.mHandler = new Handler();
            }
            // Refreshes the progress every second while playing
            TrumpetActivity.this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mplayer != null){
                        // Stores the running task so that pause and page change can remove it.
                        runnable = this;
                        sbAudioProgress.setProgress(mplayer.getCurrentPosition());
                        sbAudioProgress.setMax(mplayer.getDuration());
                        // Displaying time completed playing
                        long currentDuration = mplayer.getCurrentPosition() / 1000;
                        String messageTime = Helper.Companion.calculateTime((int) currentDuration);
                        // Once playback has stopped, removing the task and nulling mHandler makes
                        // this tick the last one.
                        if (!mplayer.isPlaying()){
                            if (mHandler != null){
                                mHandler.removeCallbacks(this);
                                mHandler = null;
                            }
                        }
                        // The time text is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                tvAudioMessageTime.setText(messageTime);
                            }
                        });
                    }
                    // Posting again depends on mHandler still existing, which is why nulling it
                    // stops the loop.
                    if (mHandler != null){
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on each
            // notifyDataSetChanged, so edits and removals always appear.
            return POSITION_NONE;
        }

        @Override
        public void onStartCodeHighlight() {

        }

        @Override
        public void onFinishCodeHighlight() {

        }

        @Override
        public void onFontSizeChanged(int sizeInPx) {

        }

        @Override
        public void onLineClicked(int lineNumber, @NonNull String content) {

        }

        @Override
        public void onLanguageDetected(@NonNull LanguageNew language, int relevance) {

        }
    }

    /**
     * Looks up the message row on a new thread by its numeric id and trimmed workspace. If the row
     * is marked downloaded, handler message 7 carries its attachment path back. Otherwise the
     * method waits one second and calls itself again, starting another thread, until the row is
     * downloaded. messageId must parse as a long, and the result is dropped if the handler is
     * gone.
     */
    private void getDataFromDB(String messageId, String workspaceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Messenger member = MessengerApplication.Companion.getDataBase().getMessengerDAO().getMessageDataByMessageID(Long.parseLong(messageId),workspaceId.trim());
                if (member.is_downloaded() == 1){
                    if(HandlerHolder.trumpetService != null){
                        try{
                            JSONObject codeDownloadobj = new JSONObject();
                            codeDownloadobj.put("message_id", messageId);
                            codeDownloadobj.put("workspace_id", workspaceId);
                            codeDownloadobj.put("path", member.getAttachment());
                            HandlerHolder.trumpetService.obtainMessage(7, codeDownloadobj).sendToTarget();
                        }catch (Exception e){
                            Helper.Companion.printExceptions(e);
                        }
                    }
                }else{
                    try{
                        Thread.sleep(1000);
                        getDataFromDB(messageId, workspaceId);
                    }catch (Exception ex){
                        Helper.Companion.printExceptions(ex);
                    }
                }
            }
        }).start();
    }

    @Override
    public void Accept() {
        Intent intent = new Intent()
                    .setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 0);
    }

    @Override
    public void cancel() {

    }

    /* ## Permission ## */
    boolean ischeckTheNeverAskAgain = false;
    /**
     * On API 23+ each permission is checked in turn. One that needs a rationale is skipped. One
     * that is not granted is recorded as asked on its first request, but on a later request it
     * counts as permanently denied, so the settings dialog appears and the system request is
     * skipped. Otherwise all permissions are requested together with stateCode.
     */
    public void requestAppPermissions(final String[] requestedPermissions,
                                      final int stateCode) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                ischeckTheNeverAskAgain = false;
                for (String permission : requestedPermissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    }else if(ActivityCompat.checkSelfPermission(this,
                            permission) != PackageManager.PERMISSION_GRANTED){
                        if (PreferencesUtil.Companion.isFirstTimeAskingPermission(TrumpetActivity.this,
                                permission)) {
                            PreferencesUtil.Companion.firstTimeAskingPermission(TrumpetActivity.this, permission,
                                    false);
                        } else {
                            ischeckTheNeverAskAgain = true;
                            showPermissionDialog(permission, stateCode);
                            break;
                        }

                    }
                }
                // The system prompt is requested only when no permission led to the settings
                // dialog.
                if (!ischeckTheNeverAskAgain) {
                    requestPermissions(requestedPermissions, stateCode);
                }
            }
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
    }
    private void showPermissionDialog(String permission, int stateCode) {
        try {
            Navigation.Companion.permissionDialog(TrumpetActivity.this, permission, stateCode, TrumpetActivity.this);
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Reports a message as read. It uses the socket "message_read" event when the socket is
     * connected, and otherwise the REST call when the network is up. A failed call or a missing
     * network queues the read through storeOfflineUnreadMessages. Separately it updates the local
     * read status, the chat's notifications and its unread count.
     */
    private void sendReadMessage(History message) {
        if (message != null){
            String receiver_id = Helper.Companion.getTheuserIdFromWorkspaceId(message.getWorkspaceId());
            ArrayList<Long> ids = new ArrayList<Long>();
            // The message id must parse as a long, and it is sent as a one-element array.
            ids.add(Long.parseLong(message.getMessageId()));
            if (MessengerApplication.Companion.getMSocket() != null && MessengerApplication.Companion.getMSocket().connected()) {
                try{
                    JSONObject readMessage = new JSONObject();
                    readMessage.put("receiver_id", receiver_id);
                    readMessage.put("workspace_id", message.getWorkspaceId());
                    readMessage.put("message_id", new JSONArray(ids));
                    // Groups send group_id with is_group 1, and direct chats send sender_id with
                    // is_group 0.
                    if (message.getEntityType() == 2){
                        readMessage.put("group_id", message.getEntityId());
                        readMessage.put("is_group", 1);
                    }
                    else if (message.getEntityType() == 1) {
                        readMessage.put("sender_id", message.getEntityId());
                        readMessage.put("is_group", 0);
                    }
                    MessengerApplication.Companion.getMSocket().emit("message_read", readMessage);
                }catch (Exception e){
                    Helper.Companion.printExceptions(e);
                }
            } else {
                if (Utils.Companion.getConnectivityStatus(TrumpetActivity.this)) {
                    // The entity type minus one is the is_group flag (1 gives 0, 2 gives 1), and
                    // the entity id goes in either the user slot or the group slot accordingly.
                    SocketPathAppAPiRetrofiltClient.INSTANCE.getInstance()
                            .readMessage(receiver_id, message.getEntityType() == 2 ? "" : message.getEntityId(), message.getEntityType()-1, message.getEntityType() == 2 ? message.getEntityId() : "", message.getWorkspaceId(), 0, 3)
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject responseObj = Helper.Companion.stringToJsonObject(response.body());
                                            // A body that cannot be read as success JSON also
                                            // queues the read offline.
                                            if (responseObj == null || !responseObj.optBoolean("success")) {
                                                storeOfflineUnreadMessages(message.getMessageId(), message.getEntityId(), message.getEntityType(), message.getWorkspaceId());
                                            }
                                        } catch (Exception e) {
                                            Helper.Companion.printExceptions(e);
                                        }
                                    } else {
                                        storeOfflineUnreadMessages(message.getMessageId(), message.getEntityId(), message.getEntityType(), message.getWorkspaceId());
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    storeOfflineUnreadMessages(message.getMessageId(), message.getEntityId(), message.getEntityType(), message.getWorkspaceId());
                                }
                            });
                } else {
                    storeOfflineUnreadMessages(message.getMessageId(), message.getEntityId(), message.getEntityType(), message.getWorkspaceId());
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The local read time is written only when checkMessageIsUnread returns 0. The
                    // pattern's "SSSSSS" pads the milliseconds to six digits, so 45 ms prints as
                    // "000045".
                    int readStatus = MessengerApplication.Companion.getDataBase().getMessengerDAO().checkMessageIsUnread(message.getMessageId(), message.getWorkspaceId().trim());
                    if (readStatus == 0){
                        String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(Calendar.getInstance().getTime());
                        // The formatted local time goes through localTimeToIndiaTime before it is
                        // stored.
                        updateDate = Helper.Companion.localTimeToIndiaTime(updateDate);
                        MessengerApplication.Companion.getDataBase().getMessengerDAO().updateMessageReadStatus(Long.parseLong(message.getMessageId()), updateDate,message.getWorkspaceId().trim());
                    }
                }
            }).start();

            // Example key: workspace "7", entity "12" and entity type 1 give "7_12_1".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This group key ends in the message's entity type.
                String PRIVATE_CHAT_GROUP = message.getWorkspaceId()+"_"+message.getEntityId()+"_"+message.getEntityType();
                Helper.Companion.checkAndUpdateTheNotifications(TrumpetActivity.this, message.getEntityId(), PRIVATE_CHAT_GROUP);
            } else {
                NotificationHelper.Companion.sendNotification(TrumpetActivity.this,true,true,false);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Resets the stored unread count to 0 for the user (entity type 1) or the
                    // group (any other type), and writes only when the count is above 0.
                    if (message.getEntityType() == 1){
                        int unreadCount = (MessengerApplication.Companion.getDataBase().getUserDAO().getUnreadCount(message.getEntityId(), message.getWorkspaceId().trim()));
                        if (unreadCount > 0) {
                            MessengerApplication.Companion.getDataBase().getUserDAO().updateUserUnreadCount(0, message.getEntityId(), message.getWorkspaceId());
                        }
                    }else{
                        int unreadCount = (MessengerApplication.Companion.getDataBase().getGroupDAO().getUnreadCount(message.getEntityId(), message.getWorkspaceId().trim()));
                        if (unreadCount > 0) {
                            MessengerApplication.Companion.getDataBase().getGroupDAO().updateGroupUnreadCount(0, message.getEntityId(), message.getWorkspaceId());
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Queues the single id, parsed as a long, for later read syncing in its workspace; a parse
     * failure is only logged.
     */
    private void storeOfflineUnreadMessages(String message_id, String receiver_id, int entity_type, String workspace_id) {
        try {
            List<Long> ids = new ArrayList<>();
            ids.add(Long.parseLong(message_id));
            Helper.Companion.storeOfflineReadMessages(ids, workspace_id);
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Stores a reply locally on a background thread: type 0, is_reply 1, original id message_id
     * and group flag entityType - 1. If the insert returns a positive id and the network is up, it
     * sends the reply through the socket "reply_message" event when connected, or through the REST
     * sendMessage call otherwise. sender_id, receiver_id and message_id must parse as longs.
     */
    private void sendTextMessage(String message, int entityType, String receiver_id, String message_id, String workspace_id) {
        String sender_id = Helper.Companion.getTheuserIdFromWorkspaceId(workspace_id);
        try {
            String workspace_userid = sender_id;
            if (!message.trim().isEmpty()){
                JSONObject forward_message = new JSONObject();
                Calendar calendar = Calendar.getInstance();
                String currentTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(calendar.getTime());
                Messenger messenger = new Messenger();
                messenger.setWorkspace_id(workspace_id.trim());
                messenger.setMessage_type(0);
                // message_id 0 marks a local row that the server has not numbered yet.
                messenger.setMessage_id(0L);
                messenger.set_forward(0);
                messenger.set_forkout(0);
                messenger.setSender_id(Long.parseLong(workspace_userid));
                messenger.setReceiver_id(Long.parseLong(receiver_id));
                messenger.setAttachment("");
                messenger.set_reply(1);
                messenger.setOriginal_message_id(Long.parseLong(message_id));
                messenger.set_sync(0);
                messenger.set_read(0);
                messenger.set_delivered(0);
                messenger.setCreated_at(currentTimeStamp);
                messenger.setUpdated_at(currentTimeStamp);
                // Entity type 1 stores 0 and entity type 2 stores 1.
                messenger.set_group((entityType-1));

                if (entityType == 1){
                    forward_message.put("is_group", 0);
                }else if (entityType == 2){
                    forward_message.put("is_group", 1);
                }
                messenger.setStatus(1);
                messenger.setMessage(message);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-positive id means no row was stored, and nothing is sent.
                        long insetedID = SocketClass.Companion.insertForkOutMessage(messenger, true);
                        if (insetedID > 0){
                            try {
                                if (Utils.Companion.getConnectivityStatus(getApplicationContext())) {
                                    if (MessengerApplication.Companion.getMSocket() != null && MessengerApplication.Companion.getMSocket().connected()) {
                                        JSONObject forward_message = new JSONObject();
                                        forward_message.put("sender_id", workspace_userid);
                                        forward_message.put("receiver_id", receiver_id);
                                        // The client message id is the insert id followed by the
                                        // stored device_id and uuid_number, so id 42 gives "42"
                                        // followed by both strings.
                                        forward_message.put("android_dev_msg_id", insetedID + MessengerApplication.Companion.getSharedPreferences().getString("device_id","") +  MessengerApplication.Companion.getSharedPreferences().getString("uuid_number",""));
                                        String messageText;
                                        try{
                                            messageText = message;
                                        }catch (Exception e){
                                            Helper.Companion.printExceptions(e);
                                            messageText = "";
                                        }
                                        forward_message.put("message", messageText);
                                        forward_message.put("message_id", message_id);
                                        forward_message.put("message_type", 0);
                                        forward_message.put("attachment", "");
                                        // created_at is formatted from the current time and
                                        // converted through localTimeToIndiaTime.
                                        forward_message.put("created_at", Helper.Companion.localTimeToIndiaTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault()).format(System.currentTimeMillis())));
                                        forward_message.put("status", 1);
                                        forward_message.put("platform", 3);
                                        forward_message.put("entity", entityType);
                                        forward_message.put("workspace_id", workspace_id);
                                        MessengerApplication.Companion.getMSocket().emit("reply_message", forward_message);
                                    } else {
                                        String manuf = "";
                                        // The REST call also carries the device manufacturer,
                                        // build display and Android release joined by spaces, and
                                        // its response is ignored.
                                        manuf += Build.MANUFACTURER + " " + Build.DISPLAY + " " + Build.VERSION.RELEASE;
                                        SocketPathAppAPiRetrofiltClient.INSTANCE.getInstance().sendMessage(1, message_id,
                                                String.valueOf(messenger.getSender_id()), String.valueOf(messenger.getReceiver_id()), messenger.getMessage(), 0,"",
                                                Helper.Companion.getTheDeviceID(insetedID), messenger.is_group()+1, workspace_id, messenger.getStatus(), 0, 3, manuf).enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                            }
                                        });
                                    }
                                }
                            }catch (Exception e){
                                Helper.Companion.printExceptions(e);
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Called after the user removes a card. It stops and releases the alert tone and any audio
     * playback. If either list is empty it sends -1 to finish the screen; otherwise it sends 1213
     * and also updates Close All and the position counter directly.
     */
    private void checkAndCloseTheService() {

        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mplayer != null){
            mplayer.stop();
            mplayer.release();
            mplayer = null;
        }
        if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() == 0 || messages != null && messages.size() == 0){
            if (HandlerHolder.trumpetService != null){
                HandlerHolder.trumpetService.obtainMessage(-1).sendToTarget();
            }
        }else{
            if (HandlerHolder.trumpetService != null){
                HandlerHolder.trumpetService.obtainMessage(1213).sendToTarget();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (messages != null && messages.size() > 1){
                        tvCloseView.setVisibility(View.VISIBLE);
                    }else{
                        tvCloseView.setVisibility(View.GONE);
                    }
                    tvCloseView.setText(getString(R.string.Close_All)+" ( "+ messages.size()+" ) ");
                    tvCountOfViews.setVisibility(messages.size() > 1 ? View.VISIBLE : View.GONE);
                    tvCountOfViews.setText( (currentPosition + 1) + "/" + messages.size());
                }
            });
        }
    }

    protected boolean wasLaunchedFromRecents()  {
        // True when the launch intent carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, which the
        // system sets when an activity is reopened from the recents list.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;

    }

    /**
     * Sets the font scale and rescales scaledDensity to match, so density 2.0 with scale 1.2 gives
     * 2.4. The configuration is then applied to the base resources.
     */
    public void adjustFontScale(Configuration configuration, float scale) {

        configuration.fontScale = scale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);

    }

    /**
     * Back does nothing here because super is not called, so the screen closes only through its
     * own controls or through handler message -1.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Static alert-tone player shared by playSound, checkAndCloseTheService and onDestroy; it is
     * null after release.
     */
    public static MediaPlayer mediaPlayer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the saved language, then either closes at once when no messages are queued or
        // shows the cards over the lock screen. In the second case it publishes the handler,
        // builds the views, starts the foreground service on API 26+ if it is not already running,
        // clears the trumpet notification and plays the tone.
        super.onCreate(savedInstanceState);
        Locale locale = new Locale(LocaleHelper.getLanguage(this));
        // A stored language equal to that tag is mapped to Chinese for Taiwan.
        if (locale.getLanguage().equals("zh-rhk")) {
            locale = new Locale("zh", "TW");
        }
        window = getWindow();
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        context = TrumpetActivity.this;
        // An empty app-wide list closes the screen before any layout is set, so initView and the
        // handler registration never run.
        if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() == 0 ){
            finishAndRemoveTask();
        }else{
            setContentView(R.layout.trumpet_view);
            // These flags let the window show over the keyguard and turn the screen on. From API
            // 27 the setter methods below do the same, and dismissal of the keyguard is also
            // requested.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // From this point other code can send commands to this screen; onDestroy and message
            // -1 clear it again.
            HandlerHolder.trumpetService = uiHanlder;
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                keyguardManager.requestDismissKeyguard(this, null);
            }

            initView();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Starting only when the service is not already running avoids a second foreground
                // start.
                if (!Helper.Companion.isMyServiceRunning(ShowForgroundService.class, this)){
                    Intent startIntent = new Intent(context, ShowForgroundService.class);
                    startForegroundService(startIntent);
                }
                Helper.Companion.clearTheTrumpetNotification(this);
            }
            playSound();
        }
    }

    /**
     * Fills a new DisplayMetrics from the default display of the given context's window manager.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @Override
    protected void onDestroy() {
        HandlerHolder.trumpetService = null;
        isTrumpetViewShowing = false;
        isActive = false;
        try{
            if (MessengerApplication.Companion.getMessageList() != null && MessengerApplication.Companion.getMessageList().size() > 0){
                MessengerApplication.Companion.getMessageList().clear();
            }
            if (messages != null && messages.size() > 0){
                messages.clear();
            }

            if (closeTheService != null){
                closeTheService.stopForground();
            }
            if (audioManager != null){
                audioManager.setMode(MessengerApplication.Companion.getDefaultAudioManageMode());
                audioManager.setRingerMode(MessengerApplication.Companion.getDefaultRingerMode());
            }

            if (mediaPlayer != null){
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }else {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            if (mplayer != null){
                mplayer.stop();
                mplayer.release();
                mplayer = null;
            }

        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        super.onDestroy();
    }

    /**
     * Keeps a minimal ongoing notification up while the cards are shown. Each start puts the
     * service in the foreground on API 26+ and registers it as closeTheService. stopForground
     * removes the notification and stops the service.
     */
    public static class ShowForgroundService extends Service implements CloseTheService {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            }

            closeTheService = this;
            // START_STICKY asks the system to recreate the service after it has been killed.
            return START_STICKY;
        }

        @RequiresApi(Build.VERSION_CODES.O)
        private void startMyOwnForeground() {
            String NOTIFICATION_CHANNEL_ID = "com.torviro.troopmessenger_trumpet";
            String channelName = "TM Trumpet";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = Notifcationmanager.getNotifcationManager(this);
            manager.createNotificationChannel(chan);
            Intent notificationIntent =  new Intent(MessengerApplication.Companion.getContext(), TrumpetActivity.class);

            int flags;
            // Mutability must be declared from API 31, and this PendingIntent is declared mutable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            PendingIntent pendingNotificationIntent =  PendingIntent.getActivity(MessengerApplication.Companion.getContext(), 0, notificationIntent, flags);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("Trumpet Message")
                    .setContentIntent(pendingNotificationIntent)
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(22512, notification);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // Returns null, so the service cannot be bound and is only started.
            return null;
        }

        @Override
        public void stopForground() {
            stopForeground(true);
            stopSelf();
        }
    }


    /**
     * Horizontal list of quick reply chips. Each tap sends what 1 with the chip text to the
     * handler supplied by the card, which appends it to that card's reply field.
     */
    public class TrumpResponceAdapter  extends RecyclerView.Adapter<TrumpResponceAdapter.ViewHolder>{

        List<String> responce = new ArrayList<String>();
        Handler uiHanlder = null;
        public TrumpResponceAdapter(List<String> responce, Handler uiHanlder) {
            this.responce = responce;
            this.uiHanlder = uiHanlder;
        }

        @NotNull
        @Override
        public TrumpResponceAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            TrumpResponceAdapter.ViewHolder holder = new TrumpResponceAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trumpet_reply_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NotNull TrumpResponceAdapter.ViewHolder holder, int position) {
            holder.tvTagName.setText(responce.get(position));
            holder.tvTagName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read back from the view, so the message carries exactly what is
                    // displayed.
                    uiHanlder.obtainMessage(1, holder.tvTagName.getText().toString()).sendToTarget();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed by the card, so a null list from the helper
            // would fail here.
            return responce.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTagName;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTagName = itemView.findViewById(R.id.tvTagName);
            }
        }
    }

}
