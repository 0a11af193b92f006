/*
 * Builds and posts the app's notifications: chat messages read from ConversationTable, burnout and
 * live-tracking requests, conference chat messages, incoming calls with answer and end buttons,
 * and meeting notices. Chat data flows from sendNotification or sendNotifications into
 * sendNotifictionNew, which turns database rows into Notifications objects. It then passes them to
 * pushNotificationNew, which posts one child per conversation plus a group summary on API 24 and
 * up, or one combined notification below that. The single shared instance keeps the cached
 * preferences, the conversation table and the timing fields that damp repeated alerts between
 * calls. Message lines are joined with REPLACE_STRING and split on it again for display.
 */
package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.Utils.FileFormatHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.torviro.troopmessenger.CattleCall.CattleCallMeetingActivity;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.recent.MainActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.CattleCallConversationActivity;
import com.torviro.troopmessenger.activity.chat.singleChat.ChatActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.activity.group.model.GroupModel;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.Model.Notifications;
import com.torviro.troopmessenger.Receiver.CallAnswerReceiver;
import com.torviro.troopmessenger.Receiver.CallRejectReceiver;
import com.torviro.troopmessenger.receiver.ConfNotificationBroadCastReceiver;
import com.torviro.troopmessenger.receiver.NotificationBroadcastReceiver;
import com.torviro.troopmessenger.receiver.NotificationClearReceiver;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.CattleCallService;
import com.torviro.troopmessenger.service.RingtonService;
import com.torviro.troopmessenger.service.RingtonServiceOreo;
import com.torviro.troopmessenger.service.ScreenWakeupAndNotification;
import com.torviro.troopmessenger.service.SocketService;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. The timing fields, cached handles and preference
 * reference below therefore persist from one post to the next, and every caller shares them.
 */
public class NotificationHelper {

    /**
     * Separator placed after each message, and on some paths after each sender name, when rows are
     * joined. The display code splits on it and also strips it with replace, so both sides must
     * use the same value. A message that contains this text is split into extra inbox lines.
     */
    private String REPLACE_STRING = " daiw ";
    int DUMMY_ID = 100;
    /**
     * Static, so it is shared by every post in the process. The first combined post below API 24,
     * or the first conference post on those releases, sets only-alert-once and clears this flag.
     * Later posts decide from the stored fcm_time_in_mills instead.
     */
    static boolean isFirstTime = true;
    static  boolean isVibrateFirstTime = true;
    private NotificationManager mNotificationManager;
    NotificationManager notificationManager;
    /**
     * The only channel id used by the builders and the channel-creation methods in this class.
     * Chat, burnout, tracking, meeting and call posts all share it, and each channel-creation
     * method rewrites its settings.
     */
    public static final String CHANNEL_ID = "com.torviro.troopmessenger";
    public static final String CHANNEL_NAME = "Message Notifications";
    public static final String CHANNEL_TWO_ID = "com.torviro.troopmessenger.group";
    public static final String CHANNEL_ONE_NAME = "troopmessenger one";
    public static final String CHANNEL_GROUP_NAME = "Group Notifications";
    public static final String PRIMARY_CHANNEL = "default";
    public static final String SECONDARY_CHANNEL = "second";
    /**
     * Equals the literal id 3 passed to notify for per-conversation and summary chat posts. Those
     * posts are told apart by their tags, not by the id.
     */
    public static final int CHAT_NOTIFICATION_ID = 3;
    public static final int CALL_NOTIFICATION_ID = 311212;

    /**
     * Filled lazily from the app's private preference file. showMarshmallowAboveNotifications
     * writes through it without a null check, so it relies on sendNotifictionNew having set it
     * earlier in the same chain.
     */
    SharedPreferences sharedPreferences = null;

    public long mLastClickTimedss = 0L;
    public long mLastClickTimemLastClickTime = 0L;
    /**
     * Wall-clock time of the latest chat or conference post, also saved as fcm_time_in_mills. The
     * next combined post below API 24 reads it to tell whether it follows within one or five
     * seconds.
     */
    public long mLastClickTimeInMills = 0L;
    /**
     * Elapsed-realtime stamp of the previous combined or conference post on older releases. A new
     * post within 10 ms of it is treated as a repeat, and its sound is dropped.
     */
    public long mLastClickTime = 0L;
    public long mLastClickTime1 = 0L;
    public long mLastClickTimeBurnout = 0L;

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object directly
     * without building a new one.
     */
    private static NotificationHelper ourInstance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        if(ourInstance == null) {
            ourInstance = new NotificationHelper();
        }
        return ourInstance;
    }

    /**
     * Private, so all callers share the single instance above.
     */
    private NotificationHelper() {

    }

    /**
     * Cached on first use by the chat, burnout and tracking paths; all later queries reuse the
     * same table object.
     */
    ConversationTable conversationTable;

    /**
     * Reads pending messages from the database and posts them, one Notifications object per
     * private chat or group. newMEssage is handed on to the posting code. data forces a rebuild
     * even when the newest message time has not changed, and when it comes together with a service
     * context the summary alerts only once. Every exception is caught and printed, so a failure
     * ends the method without reporting to the caller.
     */
    public void sendNotifictionNew(Context context, boolean newMEssage, boolean data) {
        try {
            // Reassigned on every call, which also gives the other methods that read this field a
            // current handle.
            sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            if(conversationTable == null) {
                conversationTable = ConversationTable.getInstance(context);
            }
            // Read once and used below to decide whether group lines carry the company name on
            // devices below API 24.
            int companiesCount = Helper.getInstance().companiesCount(context);
            List<Notifications> notificationsList = new ArrayList<>();
            String userId = sharedPreferences.getString("workspace_all_userids", "");
            // Newest message creation time for the stored user ids. It is compared with the time
            // saved at the last rebuild so that work is skipped when nothing new has arrived.
            String currentmessageTime = conversationTable.getMaxMessageCreatedAt(userId);
            String notificationTime = sharedPreferences.getString("notification_created_time", "");
            // A rebuild happens when data forces it, when either time is missing, blank or the
            // text null, or when the helper's comparison of the two times returns false. Otherwise
            // the method returns without touching notifications. Example: both times present, the
            // comparison true and data false means nothing is posted or cleared.
            if (data == true || (notificationTime == null || notificationTime.trim().isEmpty() || notificationTime.trim().equals("null") || (currentmessageTime == null || currentmessageTime.trim().isEmpty() || currentmessageTime.trim().equals("null"))) || !Helper.getInstance().checkTheSameORdifferent(currentmessageTime, notificationTime)) {
                String messageType = "";
                String user_email = sharedPreferences.getString("user_email", "");
                // Passed to the query together with the user ids, email and company count; the
                // query decides which rows count as pending.
                String notificationsClearedTime = sharedPreferences.getString("notification_cleared", "");
                JSONObject jsonObject = conversationTable.getTheNotificationData(userId, messageType, user_email, companiesCount, notificationsClearedTime);
                if (jsonObject != null) {
                    // Stamped before the rows are processed. A later call with the same newest
                    // time and data false is therefore skipped, even if building below fails.
                    sharedPreferences.edit().putString("notification_created_time", currentmessageTime).apply();
                    // The result holds two maps keyed by conversation: user for private chats and
                    // group for groups. Each value is an array of message rows, and element 0
                    // supplies the header fields.
                    JSONObject user = jsonObject.optJSONObject("user");
                    JSONObject group = jsonObject.optJSONObject("group");
                    Iterator<String> userIterator = user.keys();
                    while (userIterator.hasNext()) {
                        String key = userIterator.next();
                        JSONArray jsonArray = user.optJSONArray(key);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // One Notifications object per private chat that has at least one row.
                            // Entity 1 marks it as a user chat for the title and reply rules
                            // applied later.
                            Notifications notifications = new Notifications();
                            notifications.setMessageTime(jsonArray.optJSONObject(0).optString("created_at"));
                            notifications.setGroupName(jsonArray.optJSONObject(0).optString("name"));
                            notifications.setUserId(jsonArray.optJSONObject(0).optString("user_id"));
                            notifications.setSenderName(jsonArray.optJSONObject(0).optString("name"));
                            notifications.setEntityId(jsonArray.optJSONObject(0).optString("entity_id"));
                            notifications.setWorkspaceId(jsonArray.optJSONObject(0).optString("workspace_id"));
                            notifications.setComapanyName(jsonArray.optJSONObject(0).optString("company_name"));
                            notifications.setUserStatus(jsonArray.optJSONObject(0).optInt("user_status"));
                            notifications.setAttachment(jsonArray.optJSONObject(0).optString("attachment"));
                            notifications.setIsDownload(jsonArray.optJSONObject(0).optInt("is_downloaded"));
                            notifications.setUserAvatar(jsonArray.optJSONObject(0).optString("user_avatar"));
                            notifications.setMessageType(jsonArray.optJSONObject(0).optInt("message_type"));
                            // Total number of rows, not the number of lines shown. Titles add a
                            // message count from six messages upward.
                            notifications.setTotalMessage(jsonArray.length());
                            notifications.setEntity(1);
                            StringBuilder stringBuilderOld = new StringBuilder();
                            StringBuilder newStringBuilder = new StringBuilder();
                            // At most six rows become lines. The loop runs from the highest index
                            // down to 0, so row 0 is appended last. Example: 9 rows give lines
                            // from rows 5, 4, 3, 2, 1 and 0, while the total stays 9.
                            if (jsonArray.length() < 6) {
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    // Private-chat lines hold only the message text; the sender
                                    // appears in the title. Both builders get the same text here,
                                    // unlike the group path.
                                    stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                    stringBuilderOld.append(REPLACE_STRING);
                                    stringBuilderOld.append("\n");
                                    newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                    newStringBuilder.append(REPLACE_STRING);
                                    newStringBuilder.append("\n");
                                }
                            } else {
                                for (int i = 5; i >= 0; i--) {
                                    stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                    stringBuilderOld.append(REPLACE_STRING);
                                    stringBuilderOld.append("\n");
                                    newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                    newStringBuilder.append(REPLACE_STRING);
                                    newStringBuilder.append("\n");
                                }
                            }
                            // The old text drives the collapsed and big text, and the new text the
                            // inbox lines; for private chats the two are identical.
                            notifications.setMessage(stringBuilderOld.toString());
                            notifications.setNewMessage(newStringBuilder.toString());
                            notificationsList.add(notifications);
                        }
                    }
                    // Groups are handled after private chats, so private chats come first in the
                    // list. That order decides which conversations showBelowMarshmallow shows and
                    // which request codes the children get on newer releases.
                    Iterator<String> groupIterator = group.keys();
                    while (groupIterator.hasNext()) {
                        String key = groupIterator.next();
                        JSONArray jsonArray = group.optJSONArray(key);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // One Notifications object per group that has rows; entity 2 marks it
                            // as a group. The entity id also becomes the user id, so the chat and
                            // reply intents address the group.
                            Notifications notifications = new Notifications();
                            notifications.setGroupName(jsonArray.optJSONObject(0).optString("group_name"));
                            notifications.setMessageTime(jsonArray.optJSONObject(0).optString("created_at"));
                            notifications.setEntityId(jsonArray.optJSONObject(0).optString("entity_id"));
                            notifications.setUserId(jsonArray.optJSONObject(0).optString("entity_id"));
                            notifications.setWorkspaceId(jsonArray.optJSONObject(0).optString("workspace_id"));
                            notifications.setComapanyName(jsonArray.optJSONObject(0).optString("company_name"));
                            // Group type and the user's role are kept for the reply-action rule in
                            // createChatNotification.
                            notifications.setGroupType(jsonArray.optJSONObject(0).optInt("group_type"));
                            notifications.setUserRole(jsonArray.optJSONObject(0).optInt("user_role"));
                            notifications.setAttachment(jsonArray.optJSONObject(0).optString("attachment"));
                            notifications.setIsDownload(jsonArray.optJSONObject(0).optInt("is_downloaded"));
                            notifications.setUserAvatar(jsonArray.optJSONObject(0).optString("user_avatar"));
                            notifications.setMessageType(jsonArray.optJSONObject(0).optInt("message_type"));
                            notifications.setTotalMessage(jsonArray.length());
                            notifications.setEntity(2);
                            StringBuilder stringBuilderOld = new StringBuilder();
                            StringBuilder newStringBuilder = new StringBuilder();
                            if (jsonArray.length() < 6) {

                                // Last sender seen in this loop. On API 24 and up it lets
                                // consecutive rows from the same sender share one name prefix.
                                String userId1 = null;
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    String id = jsonArray.optJSONObject(i).optString("user_id");
                                    // On API 24 and up the name is written once per run of rows
                                    // from one sender. Example with rows 0:B, 1:A, 2:A: the loop
                                    // visits 2, 1, 0 and writes A : m2, then m1 alone, then B :
                                    // m0. The sender name ends as B, from row 0.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        if (userId1 != null && userId1.equals(id)) {
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                            newStringBuilder.append(REPLACE_STRING);
                                        } else {
                                            notifications.setSenderName(jsonArray.optJSONObject(i).optString("name"));
                                            // Rows for which the table reports a group update get
                                            // no name prefix in the new text. The old text still
                                            // gets the name as a separate segment.
                                            boolean is = conversationTable.isgroupUpdateMessage(jsonArray.optJSONObject(i).optInt("message_type"));
                                            if (!is) {
                                                newStringBuilder.append(jsonArray.optJSONObject(i).optString("name"));
                                                newStringBuilder.append(" : ");
                                                newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                                newStringBuilder.append(REPLACE_STRING);
                                            } else {
                                                newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                                newStringBuilder.append(REPLACE_STRING);
                                            }
                                            // Name and message go in as two separator-ended
                                            // segments, so splitting the old text gives the name
                                            // as its own line.
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("name"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                            userId1 = id;
                                        }
                                    } else {
                                        // Below API 24 every row gets a full prefix. With more
                                        // than one company it also starts with the company name,
                                        // in the form company:name@group : message.
                                        if (companiesCount > 1) {
                                            notifications.setSenderName(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("company_name"));
                                            newStringBuilder.append(":");
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append("@");
                                            newStringBuilder.append(notifications.getGroupName());
                                            newStringBuilder.append(" : ");
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                            newStringBuilder.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("company_name"));
                                            stringBuilderOld.append(":");
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("name"));
                                            stringBuilderOld.append("@");
                                            stringBuilderOld.append(notifications.getGroupName());
                                            stringBuilderOld.append(" : ");
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                        } else {
                                            notifications.setSenderName(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append("@");
                                            newStringBuilder.append(notifications.getGroupName());
                                            newStringBuilder.append(" : ");
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                            newStringBuilder.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("name"));
                                            stringBuilderOld.append("@");
                                            stringBuilderOld.append(notifications.getGroupName());
                                            stringBuilderOld.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                        }
                                    }
                                }
                            } else {
                                // Same formatting as the branch above, but limited to rows 5 down
                                // to 0 when a group has six or more rows.
                                String userId1 = null;
                                for (int i = 5; i >= 0; i--) {
                                    String id = jsonArray.optJSONObject(i).optString("user_id");
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        if (userId1 != null && userId1.equals(id)) {
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                            newStringBuilder.append(REPLACE_STRING);
                                        } else {
                                            notifications.setSenderName(jsonArray.optJSONObject(i).optString("name"));
                                            boolean is = conversationTable.isgroupUpdateMessage(jsonArray.optJSONObject(i).optInt("message_type"));
                                            if (!is) {
                                                newStringBuilder.append(jsonArray.optJSONObject(i).optString("name"));
                                                newStringBuilder.append(" : ");
                                                newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                                newStringBuilder.append(REPLACE_STRING);
                                            } else {
                                                newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                                newStringBuilder.append(REPLACE_STRING);
                                            }
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("name"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                            userId1 = id;
                                        }
                                    } else {
                                        if (companiesCount > 1) {
                                            notifications.setSenderName(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("company_name"));
                                            newStringBuilder.append(":");
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append("@");
                                            newStringBuilder.append(notifications.getGroupName());
                                            newStringBuilder.append(" : ");
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                            newStringBuilder.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("company_name"));
                                            stringBuilderOld.append(":");
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("name"));
                                            stringBuilderOld.append("@");
                                            stringBuilderOld.append(notifications.getGroupName());
                                            stringBuilderOld.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                        } else {
                                            notifications.setSenderName(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("name"));
                                            newStringBuilder.append("@");
                                            newStringBuilder.append(notifications.getGroupName());
                                            newStringBuilder.append(" : ");
                                            newStringBuilder.append(jsonArray.optJSONObject(i).optString("message"));
                                            newStringBuilder.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("name"));
                                            stringBuilderOld.append("@");
                                            stringBuilderOld.append(notifications.getGroupName());
                                            stringBuilderOld.append(REPLACE_STRING);
                                            stringBuilderOld.append(jsonArray.optJSONObject(i).optString("message"));
                                            stringBuilderOld.append(REPLACE_STRING);
                                        }
                                    }
                                }
                            }
                            notifications.setMessage(stringBuilderOld.toString());
                            notifications.setNewMessage(newStringBuilder.toString());
                            notificationsList.add(notifications);
                        }
                    }
                }
                // Only-alert-once applies to forced rebuilds started from one of the two services.
                // The flag reaches createSummaryNotification, where it makes the summary alert
                // only once.
                boolean isHeadsUpWindow = false;
                if (data == true) {
                    if (context instanceof BackgroundServiceForOreo || context instanceof SocketService) {
                        isHeadsUpWindow = true;
                    }
                }

                if (notificationsList.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and up the helper reports how many notifications are showing.
                        // If that exceeds the new conversation count by two or more, everything is
                        // cancelled before re-posting. Example: 5 showing and 3 conversations
                        // gives 2, so all are cleared and the three are posted again.
                        int activeNotificationSizeis = Helper.getInstance().getTheNotificationListSizes(context);
                        if (activeNotificationSizeis - notificationsList.size() >= 2) {
                            clearNotifications(context);
                        }
                    }
                    pushNotificationNew(context, notificationsList, newMEssage, isHeadsUpWindow);
                } else {
                    // With no pending conversations, all notifications are cancelled on API 23 and
                    // up; on older releases nothing changes.
                    if (Build.VERSION.SDK_INT >= 23) {
                        clearNotifications(context);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the layout by API level. API 24 and up get one notification per conversation plus a
     * group summary; older releases get one combined notification. The Notification.Builder made
     * here is only used by the older path. On 8.0 and up the channel is created first, so the
     * builder has a channel to post to.
     */
    private void pushNotificationNew(Context context, List<Notifications> notificationsList, boolean newMessage, boolean headsUpWindow) {
        try {
            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Priority 100 selects the message sound rather than the call sound in
                // createChannels.
                createChannels(context, 100);
                builder = new Notification.Builder(context, CHANNEL_ID);
            }
            else {
                builder = new Notification.Builder(context);
            }
            if (Build.VERSION.SDK_INT >= 24) {
                showMarshmallowAboveNotifications(context, notificationsList, builder, newMessage, headsUpWindow);
            } else {
                showBelowMarshmallow(context, notificationsList, builder, newMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list clears all notifications instead of posting an empty summary. After posting,
     * the time is stored as fcm_time_in_mills, the same key the older path reads for its
     * alert-once checks.
     */
    private void showMarshmallowAboveNotifications(Context context, List<Notifications> notificationsList, Notification.Builder builder, boolean newMessage, boolean headsUpWindow) {
        if(notificationsList.isEmpty()) {
            clearNotifications(context);
            return;
        }
        createSummaryNotification(true,context, notificationsList, headsUpWindow);
        mLastClickTimeInMills = Calendar.getInstance().getTimeInMillis();
        sharedPreferences.edit().putLong("fcm_time_in_mills", mLastClickTimeInMills).apply();
    }

    /**
     * Returns the class name of the first launcher activity that belongs to this app's package, or
     * null when the package manager lists none. The package comparison ignores case.
     */
    public static String getLauncherClassName(Context context) {
        //create a Intent with launcher category
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        //iterate all launcher activities to find this package and return its class name
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Posts one combined notification with id 0, so each call replaces the previous one. A single
     * conversation opens ChatActivity for that chat; two or more open MainActivity and show at
     * most two conversations as inbox lines. With newMessage true no sound is set. Otherwise the
     * ringer mode and the 10 ms repeat window decide between sound and vibration. Exceptions are
     * caught and printed.
     */
    private void showBelowMarshmallow(Context context, List<Notifications> notificationsList, Notification.Builder builder, boolean newMessage) {
        if (builder != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }
                SharedPreferences preferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                int companiesCount = Helper.getInstance().companiesCount(context);
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_icon);
                builder.setLargeIcon(bitmap);
                builder.setContentTitle("Troop Messenger");
                Intent intent = null;
                if (notificationsList.size() == 1) {
                    if (notificationsList.get(0).getMessage() != null && !notificationsList.get(0).getMessage().trim().isEmpty()) {
                        // Content text first gets the whole message with separators removed. For
                        // private chats it is overwritten in the loop below by the first line
                        // prefixed with the chat name.
                        builder.setContentText(Helper.getInstance().replaceSpecialChar(notificationsList.get(notificationsList.size() - 1).getMessage().replace(REPLACE_STRING, "")));
                        builder.setStyle(new Notification.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(notificationsList.get(0).getMessage().replace(REPLACE_STRING, ""))));
                        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                        inboxStyle.setBigContentTitle("Troop Messenger");
                        // Each separator-ended segment becomes an inbox line. For groups every
                        // segment is shown as it is. For private chats the first segment is
                        // prefixed with the chat name, plus the company name when there is more
                        // than one company.
                        String[] msgs = notificationsList.get(0).getMessage().split(REPLACE_STRING);
                        for (int i = 0; i < msgs.length; i++) {
                            if (notificationsList.get(0).getEntity() == 2) {
                                inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                            } else if (i == 0) {
                                if (companiesCount > 1) {
                                    inboxStyle.addLine(notificationsList.get(0).getGroupName() + "@" + notificationsList.get(0).getComapanyName() + " : " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                    builder.setContentText(notificationsList.get(0).getGroupName() + "@" + notificationsList.get(0).getComapanyName() + " : " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                } else {
                                    inboxStyle.addLine(notificationsList.get(0).getGroupName() + " : " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                    builder.setContentText(notificationsList.get(0).getGroupName() + " : " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                }
                            } else {
                                inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                            }
                        }
                        builder.setStyle(inboxStyle);
                        // Alert-once decision. The first post in the process never re-alerts.
                        // Later posts re-alert only when at least a second has passed since the
                        // stored last post time. Example: a stored time 400 ms ago gives
                        // only-alert-once true.
                        if (isFirstTime) {
                            builder.setOnlyAlertOnce(true);
                            isFirstTime = false;
                        } else {
                            Long times = preferences.getLong("fcm_time_in_mills", 0);
                            if (Long.valueOf(new Date().getTime()) - times < 1000) {
                                builder.setOnlyAlertOnce(true);
                            } else {
                                builder.setOnlyAlertOnce(false);
                            }
                        }
                        // A time-based action makes this Intent unequal to earlier ones. The
                        // system therefore builds a fresh PendingIntent rather than matching an
                        // older one with request code 0.
                        intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("notification", true);
                        intent.putExtra("fcmnotification", true);
                        intent.setAction(Long.toString(System.currentTimeMillis()));
                        intent.putExtra("com_torviro_troopmessenger_notification", true);
                        intent.putExtra("single_notification", true);
                        intent.putExtra("share", false);
                        intent.putExtra("videoconf", false);
                        intent.putExtra("entityType", notificationsList.get(0).getEntity());
                        intent.putExtra("receiver_id", notificationsList.get(0).getUserId());
                        intent.putExtra("workspace_id", notificationsList.get(0).getWorkspaceId());
                        // The unread count is the number of conversations, which is 1 on this
                        // branch.
                        intent.putExtra("unread_count", notificationsList.size());
                        intent.putExtra("media_share", false);
                        intent.putExtra("com_torviro_troopmessenger_forward_message", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                } else if (notificationsList.size() >= 2) {
                    // Two or more conversations open MainActivity rather than a single chat.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("com_torviro_troopmessenger_notification", true);
                    intent.putExtra("notification", true);
                    intent.putExtra("single_notification", false);
                    intent.putExtra("share", false);
                    intent.putExtra("videoconf", false);
                    intent.putExtra("fcmnotification", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                    inboxStyle.setBigContentTitle("Troop Messenger");
                    if (notificationsList.size() > 0) {
                        // set once a chat message has been added from the first conversation
                        boolean firstAdded = false;
                        // Only the first two conversations contribute lines. Private chats always
                        // add lines, the first with the chat name, plus the company name when
                        // there is more than one company. Group lines come from the first
                        // conversation, or from the second only when the first added none.
                        for (int position = 0; position < (notificationsList.size() > 2 ? 2 : notificationsList.size()); position++) {
                            Notifications notificationObj = notificationsList.get(position);
                            if (notificationObj.getMessage() != null && !notificationObj.getMessage().trim().isEmpty()) {
                                String[] msgs = notificationObj.getMessage().split(REPLACE_STRING);
                                if (msgs.length > 0) {
                                    for (int i = 0; i < msgs.length; i++) {
                                        if (notificationObj.getEntity() == 1) {
                                            if (i == 0) {
                                                if (companiesCount > 1) {
                                                    inboxStyle.addLine(notificationObj.getGroupName() + "@" + notificationObj.getComapanyName() + " :  " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                                } else {
                                                    inboxStyle.addLine(notificationObj.getGroupName() + " :  " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                                }
                                            } else {
                                                inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                            }
                                        } else if (position == 0) {
                                            inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                            firstAdded = true;
                                        } else if (position == 1 && !firstAdded) {
                                            inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                        }
                                    }
                                } else {
                                    inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage()));
                                }
                            }
                        }
                        // The remaining conversations are counted in the summary line. Example: 5
                        // conversations show two and +3 more chat messages.
                        if (notificationsList.size() > 2) {
                            inboxStyle.setSummaryText("+" + (notificationsList.size() - 2) + " more chat messages");
                        }
                    } else {
                        inboxStyle.setSummaryText("You have " + notificationsList.size() + " chat messages");
                    }
                    builder.setStyle(inboxStyle);
                    // Same first-post rule as the single-chat branch, but the repeat window here
                    // is five seconds.
                    if (isFirstTime) {
                        builder.setOnlyAlertOnce(true);
                        isFirstTime = false;
                    } else {
                        Long times = preferences.getLong("fcm_time_in_mills", 0);
                        if (Long.valueOf(new Date().getTime()) - times < 5000) {
                            builder.setOnlyAlertOnce(true);
                        } else {
                            builder.setOnlyAlertOnce(false);
                        }
                    }
                    builder.setContentText("You have " + notificationsList.size() + " chat messages ");
                }
                // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier
                // PendingIntent made for an equal Intent.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (resultPendingIntent != null) {
                    builder.setContentIntent(resultPendingIntent);
                }
                builder.setAutoCancel(true);
                // With newMessage true the vibration pattern is cleared and no sound is set on the
                // builder.
                if (newMessage) {
                    builder.setVibrate(null);
                } else {
                    // Otherwise a post within 10 ms of the previous one is a repeat. In normal
                    // mode its sound is removed; in vibrate mode the device buzzes 100 ms directly
                    // and the builder's pattern is a single zero. Posts further apart get the
                    // alert sound in normal mode or a direct 200 ms buzz in vibrate mode, and
                    // silent mode gets neither.
                    long timeMiill = SystemClock.elapsedRealtime();
                    if (timeMiill - mLastClickTime < 10) {
                        try {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                builder.setSound(null);
                            } else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(100);
                                builder.setVibrate(new long[]{0});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                builder.setSound(sound);
                            } else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(200);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Updated after every post, so the next call measures its 10 ms gap from this one.
                mLastClickTime = SystemClock.elapsedRealtime();
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setSmallIcon(getNotificationIcon());
                // Fixed id 0 makes each combined post replace the previous one. The time stored
                // afterwards feeds the next alert-once check.
                getManager(context).notify(0, builder.build());
                mLastClickTimeInMills = Calendar.getInstance().getTimeInMillis();
                preferences.edit().putLong("fcm_time_in_mills", mLastClickTimeInMills).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to Notifcationmanager.getNotifcationManager; getNotificationManager below returns
     * the result of the same call.
     */
    public NotificationManager getManager(Context context) {
        return Notifcationmanager.getNotifcationManager(context);
    }

    /**
     * Set each time createChannels(Context, int) runs.
     */
    public long mLastClickTimed = 0;

    /**
     * Creates or updates the shared channel with high importance, lights and badges.
     * notificationPriority 101 chooses the call sound with voice-communication usage; any other
     * value chooses the message sound with notification usage. The sound is attached only in
     * normal ringer mode, and a vibration pattern only in vibrate mode. On Android 8.0 and up a
     * channel keeps the sound and vibration it had when first created under its id, so these
     * settings take hold only at that first creation.
     */
    public void createChannels(Context context, int notificationPriority){
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.RED);
        androidChannel.setShowBadge(true);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        AudioAttributes audioAttributes = null;
        Uri sound = null;
        if (notificationPriority == 101) {
            audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build();
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_raw);

        } else {
            audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw);
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            androidChannel.setSound(sound, audioAttributes);
        } else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            // The pattern alternates delay and duration: no delay, then 300 ms of vibration.
            androidChannel.setVibrationPattern(new long[]{0, 300});
            androidChannel.enableVibration(true);
        }
        mLastClickTimed = SystemClock.elapsedRealtime();

        // Creates the channel on the device
        getManager(context).createNotificationChannel(androidChannel);
    }


    /**
     * API 21 and up use ic_notifictation_logo as the small icon; older releases use
     * notification_icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            return R.drawable.ic_notifictation_logo;
        }
        return R.drawable.notification_icon;
    }

    /**
     * Posts an ongoing burnout-request notification naming the contact (entity 1) or group (entity
     * 2) that sent it; any other entity type leaves the name empty. Nothing is posted when
     * receiver_id is null, blank or the text null. The channel is created with priority 1, which
     * selects the message sound. Tapping opens the chat with locationTracking false.
     */
    public void pushPrivateChatNotification(Context context, String receiver_id, int entityType, int priority, String workspaceId) {
        try {
            if(sharedPreferences == null){
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            if(conversationTable == null){
                conversationTable = ConversationTable.getInstance(context);
            }
            if(receiver_id != null && !receiver_id.trim().isEmpty() && !receiver_id.trim().equals("null")){
                String contactName = "";
                if(entityType == 1){
                    Contact contact = null;
                    contact = conversationTable.getProfile(receiver_id, workspaceId);
                    if(contact != null && contact.getName() != null){
                        contactName = contact.getName();
                    }
                }else if(entityType == 2){
                    GroupModel groupModel = conversationTable.getGroup(receiver_id, workspaceId);
                    if(groupModel != null && groupModel.getName() != null){
                        contactName = groupModel.getName();
                    }
                }
                String groupMessage = "Burnout request from "+contactName;
                // The tag is workspace, receiver and entity type joined by underscores, for
                // example 7_15_1. Together with the id below, it identifies this notification for
                // replacement or cancellation.
                String tag = workspaceId+"_"+receiver_id+"_"+entityType;

                Notification.Builder builder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createChannels(context, 1);
                    builder = new Notification.Builder(context, CHANNEL_ID);
                }
                else {
                    builder = new Notification.Builder(context);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_raw);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_icon);
                builder.setLargeIcon(bitmap);
                builder.setContentTitle("Troop Messenger");
                builder.setContentText(groupMessage);
                builder.setStyle(new Notification.BigTextStyle().bigText(groupMessage));
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("notification", true);
                intent.putExtra("fcmnotification", true);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                intent.putExtra("com_torviro_troopmessenger_notification", true);
                intent.putExtra("single_notification", true);
                intent.putExtra("share", false);
                intent.putExtra("videoconf",false);
                intent.putExtra("workspace_id",workspaceId);
                intent.putExtra("entityType",entityType);
                intent.putExtra("receiver_id",receiver_id);
                intent.putExtra("unread_count",0);
                intent.putExtra("locationTracking",false);
                intent.putExtra("media_share", false);
                intent.putExtra("com_torviro_troopmessenger_forward_message", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        builder.setSound(sound);
                    }
                    else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Random();
                // The id is the numeric receiver id plus 99999; for example, 42 gives 100041. A
                // non-numeric id throws NumberFormatException, which the outer catch prints, so
                // nothing is posted. Ids within 99999 of Integer.MAX_VALUE wrap to negative
                // values.
                int notificationId =  Integer.parseInt(receiver_id)+99999;
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (resultPendingIntent != null) {
                    builder.setContentIntent(resultPendingIntent);
                }
                builder.setAutoCancel(true);
                // Ongoing means the user cannot swipe it away. It leaves when tapped, because of
                // auto-cancel, or when cancelled by its tag and id.
                builder.setOngoing(true);
                builder.setShowWhen(true);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setPriority(Notification.PRIORITY_HIGH);

                builder.setSmallIcon(getNotificationIcon());

                // Records the receiver, id, tracking flag, tag and workspace in the shared
                // AppSocket.jsonArray. The same tag and id are passed to notify below.
                JSONObject tagjobject=new JSONObject();
                tagjobject.put("user_id",receiver_id);
                tagjobject.put("notification_id",notificationId);
                tagjobject.put("locationTracking",false);
                tagjobject.put("notification_tag",tag);
                tagjobject.put("workspace_id", workspaceId);
                AppSocket.jsonArray.put(tagjobject);

                getManager(context).notify(tag, notificationId, builder.build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts an ongoing live-tracking request notification, built the same way as the burnout one.
     * The difference is that locationTracking is true both in the opening intent and in the record
     * added to AppSocket.jsonArray. livetrackingCountfromuser 1 gives the request wording; any
     * other value uses the Live_Tracking string resource.
     */
    public void pushLocationTrackingNotification(Context context, String receiver_id, int entityType, int priority, String workspaceId,int livetrackingCountfromuser) {
        try {
            if(sharedPreferences == null){
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            if(conversationTable == null){
                conversationTable = ConversationTable.getInstance(context);
            }
            if(receiver_id != null && !receiver_id.trim().isEmpty() && !receiver_id.trim().equals("null")){
                String contactName = "";
                if(entityType == 1){
                    Contact contact = conversationTable.getProfile(receiver_id, workspaceId);
                    if(contact != null)
                     contactName = contact.getName();
                }else if(entityType == 2){
                    GroupModel groupModel = conversationTable.getGroup(receiver_id, workspaceId);
                    // A group that is not found leaves the name empty, as in the user branch
                    // above.
                    if(groupModel != null && groupModel.getName() != null)
                        contactName = groupModel.getName();
                }
                String groupMessage;
                if(livetrackingCountfromuser == 1){
                    groupMessage = "Live tracking request from "+contactName;
                }else{
                    // This branch reads the string from AppSocket.context rather than the context
                    // argument, so that static field must already be set.
                    groupMessage = AppSocket.context.getString(R.string.Live_Tracking)+" "+contactName;
                }
                // Same tag scheme and, below, the same id formula as the burnout notification. A
                // tracking request and a burnout request for one chat therefore replace each
                // other.
                String tag = workspaceId+"_"+receiver_id+"_"+entityType;

                Notification.Builder builder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createChannels(context, 1);
                    builder = new Notification.Builder(context, CHANNEL_ID);

                }
                else {
                    builder = new Notification.Builder(context);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_raw);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_icon);
                builder.setLargeIcon(bitmap);
                builder.setContentTitle("Troop Messenger");
                builder.setContentText(groupMessage);
                builder.setStyle(new Notification.BigTextStyle().bigText(groupMessage));
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("notification", true);
                intent.putExtra("fcmnotification", true);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                intent.putExtra("com_torviro_troopmessenger_notification", true);
                intent.putExtra("single_notification", true);
                intent.putExtra("share", false);
                intent.putExtra("videoconf",false);
                intent.putExtra("workspace_id",workspaceId);
                intent.putExtra("entityType",entityType);
                intent.putExtra("receiver_id",receiver_id);
                intent.putExtra("unread_count",0);
                intent.putExtra("locationTracking",true);
                intent.putExtra("media_share", false);
                intent.putExtra("com_torviro_troopmessenger_forward_message", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        builder.setSound(sound);
                    }
                    else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Random();
                // Receiver id plus 99999, matching the burnout notification; a non-numeric id ends
                // the method in the outer catch.
                int notificationId =  Integer.parseInt(receiver_id)+99999;
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (resultPendingIntent != null) {
                    builder.setContentIntent(resultPendingIntent);
                }
                builder.setAutoCancel(true);
                builder.setOngoing(true);
                builder.setShowWhen(true);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setPriority(Notification.PRIORITY_HIGH);

                builder.setSmallIcon(getNotificationIcon());

                JSONObject tagjobject=new JSONObject();
                tagjobject.put("user_id",receiver_id);
                tagjobject.put("notification_id",notificationId);
                tagjobject.put("locationTracking",true);
                tagjobject.put("notification_tag",tag);
                tagjobject.put("workspace_id", workspaceId);
                AppSocket.jsonArray.put(tagjobject);

                getManager(context).notify(tag, notificationId, builder.build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Converts a server time string to epoch milliseconds for setWhen. The helper first converts
     * it to local time. A value containing a dot is parsed with milliseconds after its fraction is
     * cut to three digits; other values are parsed to whole seconds. Example: a value ending
     * 45.123456 becomes 45.123. Any failure, including a null from the helper, is caught, and the
     * current time is returned instead.
     */
    private long getMessageTime(String messageTime) throws ParseException {
        try {
            java.util.Date date;
            java.util.Calendar calendar;
            String localTime = Helper.getInstance().indiaTimeTolocalTime(messageTime);
            String pattern = "yyyy-MM-dd HH:mm:ss";
            if (localTime != null && !localTime.equals("null") && !localTime.isEmpty() && localTime.contains(".")) {
                pattern = "yyyy-MM-dd HH:mm:ss.SSS";
                // lastIndexOf('.') + 4 is the index just past the third fraction digit, so
                // substring keeps the dot and three digits.
                int fractionEnd = localTime.lastIndexOf('.') + 4;
                if (localTime.length() > fractionEnd) {
                    localTime = localTime.substring(0, fractionEnd);
                }
                date = new SimpleDateFormat(pattern).parse(localTime);
            } else {
                date = new SimpleDateFormat(pattern).parse(localTime);
            }
            calendar = java.util.Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    NotificationManagerCompat notificationManagerCompat = null;

    /**
     * Entry point for chat notifications. It runs only when the stored login and restore flags are
     * true and notification_status is 1. If AppSocket.SOCKET_OPENED_ACTIVITY is 3 or 4, the call
     * is dropped unless showNotification is true. lastMessageStatus becomes the newMEssage flag
     * and inserted becomes the data flag of sendNotifictionNew.
     */
    public void sendNotification(Context context, boolean showNotification, boolean lastMessageStatus, boolean inserted) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("loginStatus", false)
                && sharedPreferences.getBoolean("restoreStatus", false)
                &&  sharedPreferences.getInt("notification_status", 0)==1){
            if ((AppSocket.SOCKET_OPENED_ACTIVITY == 4 || AppSocket.SOCKET_OPENED_ACTIVITY == 3) && !showNotification) {
                return;
            }
            sendNotifictionNew(context, lastMessageStatus, inserted);
        }
    }

    /**
     * Same preference gate as sendNotification but without the open-screen check. Here
     * showNotification is passed as the newMEssage flag.
     */
    public void sendNotifications(Context context, boolean showNotification, boolean inserted) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("loginStatus", false)
                && sharedPreferences.getBoolean("restoreStatus", false)
                &&  sharedPreferences.getInt("notification_status", 0)==1){
            sendNotifictionNew(context, showNotification, inserted);
        }
    }

    /**
     * Cancels every notification this app has posted. On 8.0 and up, if
     * ScreenWakeupAndNotification is running and its handler is set, it then sends that handler
     * message code 5. Exceptions are printed and swallowed.
     */
    public void clearNotifications(Context context) {
        try {
            NotificationManager notifcationManager = Notifcationmanager.getNotifcationManager(context);
            if (notifcationManager != null)
                notifcationManager.cancelAll();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Helper.getInstance().isMyServiceRunning(ScreenWakeupAndNotification.class, context)) {
                    if (HandlerHolder.notificationReceiverService != null) {
                        HandlerHolder.notificationReceiverService.obtainMessage(5).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts each conversation through createChatNotification, then a group summary under the same
     * group key with a fixed tag and id 3. The counter gives each conversation a distinct request
     * code. b, true for forced rebuilds from the services, makes the summary alert only once.
     * Sound or vibration is added only when more than three seconds have passed since the last
     * summary, as tracked in ChatPreferences.
     */
    private void createSummaryNotification(boolean newMessage, Context context, List<Notifications> stringListNotificationList, boolean b) {

        boolean isNough = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        int counter = 0;
        for (Notifications notifications :
                stringListNotificationList) {
            // The literal 0 becomes notification_id in the reply and read intents. The counter
            // runs 0, 1, 2 and so on, giving each conversation its own request code.
            createChatNotification(notifications, newMessage, isNough, context, 0,counter++,stringListNotificationList.size(),b);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("single_notification", false);
        intent.putExtra("share", false);
        intent.putExtra("notification", true);
        intent.putExtra("videoconf",false);
        intent.putExtra("fcmnotification", true);
        intent.putExtra("com_torviro_troopmessenger_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Swiping the summary away broadcasts to NotificationClearReceiver through request code
        // 12.
        PendingIntent contentDeleteIntent =
                PendingIntent.getBroadcast(context, 12, new Intent(context, NotificationClearReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = null;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Troop Messenger")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(resultPendingIntent)
                .setContentText(stringListNotificationList.size() + "  new chat messages")
                .setSmallIcon(getNotificationIcon())
                .setDeleteIntent(contentDeleteIntent)
                .setStyle(new NotificationCompat.InboxStyle()
                        .setBigContentTitle(stringListNotificationList.size() + " new chat messages")
                        .setSummaryText("Troop Messenger"))
                .setGroup(KEY_NOTIFICATION_GROUP)
                .setShowWhen(true)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setNumber(stringListNotificationList.size())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroupSummary(true);
        // Only lights come from the defaults; sound is set below only when the timing and ringer
        // checks allow it.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        if (b) {
            builder.setOnlyAlertOnce(true);
        }
        Uri sound=null;
        ChatPreferences chatPreferences = ChatPreferences.getInstance(context);
        long lastNotifyTime = chatPreferences.getLastNotifyTime();
        long timeNow = new java.util.Date().getTime();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When more than three seconds have passed since the last summary, vibrate mode gets a
        // direct 100 ms buzz and normal mode the alert sound, both only when newMessage is true.
        // The caller here always passes true. Example: summaries 2 seconds apart give the second
        // one no sound.
        if ((timeNow - lastNotifyTime) > 3000) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && newMessage) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && newMessage) {
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw);
                builder.setSound(sound);
            }
        }
        // The time is stored even when nothing sounded, so a steady stream of posts less than
        // three seconds apart stays silent after the first.
        chatPreferences.setLastNotifyTime(timeNow);
        // A fixed tag and id 3 keep a single summary that each call replaces.
        getNotificationManager(context).notify("troopmessenger", 3, builder.build());
    }

    public NotificationManager getNotificationManager(Context context) {
        return Notifcationmanager.getNotifcationManager(context);
    }

    /**
     * Created once, from the first context passed in, and reused on every later call.
     */
    public NotificationManagerCompat getNotificationManagerCompact(Context context) {
        if (notificationManagerCompat == null) {
            notificationManagerCompat = NotificationManagerCompat.from(context);
        }
        return notificationManagerCompat;
    }

    /**
     * Returns a square copy of the bitmap's centre, clipped to a circle with a transparent
     * outside. The longer side is cropped evenly: a 200×100 image gives a 100×100 output copied
     * from x 50 to 150, with radius 50. The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap outputBitmap;
        Rect src;
        Rect dst;
        float radius;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // crop the centre square of the bitmap
        if(width > height) {
            outputBitmap = Bitmap.createBitmap(height , height, Bitmap.Config.ARGB_8888);
            int left = (width - height) / 2;
            int right = left + height;
            src = new Rect(left, 0, right, height);
            dst = new Rect(0, 0, height, height);
            // Integer division: an odd side such as 101 gives radius 50.
            radius = height / 2;
        } else {
            outputBitmap = Bitmap.createBitmap(width , width, Bitmap.Config.ARGB_8888);
            int top = (height - width) / 2;
            int bottom = top + width;
            src = new Rect(0, top, width, bottom);
            dst = new Rect(0, 0, width, width);
            radius = width / 2;
        }
        final Canvas canvas = new Canvas(outputBitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Clears to transparent and draws an opaque disc. The image is then drawn with SRC_IN, so
        // only the pixels inside the disc survive.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        bitmap.recycle();
        return outputBitmap;
    }

    /**
     * Group key shared by the per-conversation notifications and their summary, so the system
     * bundles them together.
     */
    String KEY_NOTIFICATION_GROUP = "com.torviro.troopmessenger.MESSAGES";

    /**
     * Posts one conversation's notification with tag workspace_entityId_entity and id 3, so a
     * re-post for the same conversation replaces the old one. It is skipped when the object, its
     * workspace id or its name is missing or blank. Title, text, inbox lines, actions, circular
     * avatar and timestamp are built from the object, and an image-only single message can show as
     * a big picture. Any exception, including a failed download, is printed, and that conversation
     * is not posted.
     */
    private void createChatNotification(Notifications notificationObj, boolean newMessage, boolean isNough, Context context, int totalMessage,int notificationPosition,int size,boolean isHeadsUp) {

        try {
            if(notificationObj == null || notificationObj.getWorkspaceId() == null || notificationObj.getGroupName() == null || notificationObj.getGroupName().trim().isEmpty()){
                return;
            }
            // Example: workspace 7, entity id 15 and entity 2 give tag 7_15_2. The reply and read
            // receivers get the same tag.
            String tag = notificationObj.getWorkspaceId()+"_"+notificationObj.getEntityId()+"_"+notificationObj.getEntity();
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("notification", true);
            intent.putExtra("fcmnotification", true);
            intent.putExtra("single_notification", true);
            intent.putExtra("share", false);
            intent.putExtra("videoconf",false);
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.putExtra("com_torviro_troopmessenger_notification", true);
            intent.putExtra("entityType", notificationObj.getEntity());
            intent.putExtra("receiver_id", notificationObj.getUserId());
            intent.putExtra("workspace_id", notificationObj.getWorkspaceId());
            intent.putExtra("unread_count",0);
            intent.putExtra("media_share", false);
            intent.putExtra("com_torviro_troopmessenger_forward_message", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The position in the list is the request code, so conversations in one batch get
            // separate PendingIntents.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationPosition /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            builder.setGroup(KEY_NOTIFICATION_GROUP);
            int companiesCount = Helper.getInstance().companiesCount(context);
            // The title is the conversation name, prefixed with the company name when there is
            // more than one company. From six messages up it is followed by the count. Example: a
            // group with 8 messages and one company gives its name followed by (8 messages ).
            if (notificationObj.getEntity() == 2) {
                if (notificationObj.getTotalMessage() >= 6) {
                    String cont = notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )";
                    if (companiesCount > 1) {
                        cont = notificationObj.getComapanyName() + " : " + notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )";
                    }
                    builder.setContentTitle(cont);
                } else {
                    String cont = notificationObj.getGroupName();
                    if (companiesCount > 1) {
                        cont = notificationObj.getComapanyName() + " : " + notificationObj.getGroupName();
                    }
                    builder.setContentTitle(cont);
                }
            } else {
                if (companiesCount > 1) {
                    if (notificationObj.getTotalMessage() >= 6) {
                        builder.setContentTitle(notificationObj.getComapanyName() + " : " + notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )");
                    } else {
                        builder.setContentTitle(notificationObj.getComapanyName() + " : " + notificationObj.getGroupName());

                    }
                } else {
                    if (notificationObj.getTotalMessage() >= 6) {
                        String cont = notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )";
                        builder.setContentTitle(cont);
                    } else {
                        String cont = notificationObj.getGroupName();
                        builder.setContentTitle(cont);
                    }
                }
            }


            // Newlines are removed before splitting. The collapsed text uses the last segment,
            // which comes from row 0, and groups prefix it with the sender name recorded last. The
            // BigTextStyle set here is replaced by setStyle further down.
            String message = notificationObj.getMessage().replace("\n", "");
            String[] msgsOlds = message.split(REPLACE_STRING);
            if (notificationObj.getEntity() == 2) {
                if (msgsOlds.length > 0) {
                    builder.setContentText(notificationObj.getSenderName() + " : " + Helper.getInstance().replaceSpecialChar(msgsOlds[msgsOlds.length - 1].replace(REPLACE_STRING, "")));
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(msgsOlds[0].replace(REPLACE_STRING, ""))));
                } else {
                    builder.setContentText(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, "")));
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, ""))));
                }
            } else {
                if (msgsOlds.length > 0) {
                    builder.setContentText(Helper.getInstance().replaceSpecialChar(msgsOlds[msgsOlds.length - 1].replace(REPLACE_STRING, "")));
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(msgsOlds[0].replace(REPLACE_STRING, ""))));
                } else {
                    builder.setContentText(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, "")));
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, ""))));
                }
            }

            //Create the BigPictureStyle object, adding a picture for the expanded view
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // An attachment whose icon id from FileFormatHelper is 1, on a single message of type
            // 1, is fetched and used as a big picture. The path is used as stored when
            // is_downloaded is 1; otherwise it comes from the helper. A read error leaves only the
            // inbox style.
            int iconId = FileFormatHelper.getInstance().getFileIconPath(notificationObj.getAttachment());
            if(notificationObj.getTotalMessage() <= 1 && notificationObj.getMessageType() == 1 && iconId == 1) {
                Bitmap bitmap = null;
                try {
                    String url = notificationObj.getIsDownload() == 1 ? notificationObj.getAttachment() : Helper.getInstance().getAttachmentPath(context, notificationObj.getAttachment());
                    URL url1 = new URL(url);
                    // The image is read from the URL on the calling thread, before the
                    // notification is posted.
                    bitmap = BitmapFactory.decodeStream((InputStream) url1.getContent());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bitmap != null) {
                    bigPictureStyle.bigPicture(bitmap);
                }
            }

            // The expanded title follows the collapsed-title rule, except that the count appears
            // only above six messages. With exactly six, the collapsed title shows the count and
            // the expanded one does not.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            if (notificationObj.getEntity() == 2) {
                if (companiesCount > 1) {
                    if (notificationObj.getTotalMessage() > 6) {
                        inboxStyle.setBigContentTitle(notificationObj.getComapanyName() + " : " + notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )");
                    } else {
                        inboxStyle.setBigContentTitle(notificationObj.getComapanyName() + " : " + notificationObj.getGroupName());
                    }
                } else {
                    if (notificationObj.getTotalMessage() > 6) {
                        inboxStyle.setBigContentTitle(notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )");
                    } else {
                        inboxStyle.setBigContentTitle(notificationObj.getGroupName());
                    }
                }
            } else {
                if(companiesCount > 1){
                    if (notificationObj.getTotalMessage() > 6) {
                        inboxStyle.setBigContentTitle(notificationObj.getComapanyName() + " : " + notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )");
                    } else {
                        inboxStyle.setBigContentTitle(notificationObj.getComapanyName() + " : " + notificationObj.getGroupName());
                    }
                }else {
                    if (notificationObj.getTotalMessage() > 6) {
                        inboxStyle.setBigContentTitle(notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )");
                    } else {
                        inboxStyle.setBigContentTitle(notificationObj.getGroupName());
                    }
                }
            }
            // Every segment of the new text becomes an inbox line, in the order the rows were
            // appended.
            String[] msgs = notificationObj.getNewMessage().split(REPLACE_STRING);
            for (int i = 0; i < msgs.length; i++) {
                inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
            }
            // Actions are considered for every group and for private chats whose user_status is 1.
            if (notificationObj.getEntity() == 2 || (notificationObj.getEntity() == 1 && notificationObj.getUserStatus() == 1)) {
                // no reply action for restricted groups unless the user role allows it
                Intent replyint = null;
                // Groups of type 2 get no reply action unless the user's role is 3 or 1, though
                // they still get the read action. The same test is repeated where the
                // PendingIntent and the action are made.
                if(notificationObj.getEntity() == 2 && notificationObj.getGroupType() == 2 && notificationObj.getUserRole() != 3 && notificationObj.getUserRole() != 1){
                }else{
                    replyint = new Intent(context, NotificationBroadcastReceiver.class);
                    replyint.setAction("Reply");
                    replyint.putExtra("notification_tag",tag);
                    replyint.putExtra("receiver_id", notificationObj.getUserId());
                    replyint.putExtra("entity_type", notificationObj.getEntity());
                    replyint.putExtra("workspace_id", notificationObj.getWorkspaceId());
                    replyint.putExtra("notification_id",totalMessage);
                    replyint.putExtra("isConf",false);
                }
                Intent readBroadcatInetent = new Intent(context, NotificationBroadcastReceiver.class);
                readBroadcatInetent.setAction("Read");
                readBroadcatInetent.putExtra("notification_tag",tag);
                readBroadcatInetent.putExtra("receiver_id", notificationObj.getUserId());
                readBroadcatInetent.putExtra("entity_type", notificationObj.getEntity());
                readBroadcatInetent.putExtra("workspace_id", notificationObj.getWorkspaceId());
                readBroadcatInetent.putExtra("notification_id",totalMessage);
                readBroadcatInetent.putExtra("isConf",false);
                PendingIntent pendingIntent = null;
                if(notificationObj.getEntity() == 2 && notificationObj.getGroupType() == 2 && notificationObj.getUserRole() != 3 && notificationObj.getUserRole() != 1){
                }else{
                    // Reply and read use the same request code but different actions, so they
                    // remain separate PendingIntents.
                    pendingIntent = PendingIntent.getBroadcast(context, notificationPosition /* Request code */, replyint,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                PendingIntent readPendingIntent = PendingIntent.getBroadcast(context, notificationPosition /* Request code */, readBroadcatInetent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Actions are attached only on Android 8.0 and up; earlier releases show none. The
                // reply action carries a RemoteInput keyed Reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(notificationObj.getEntity() == 2 && notificationObj.getGroupType() == 2 && notificationObj.getUserRole() != 3 && notificationObj.getUserRole() != 1){
                    }else {
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_reply,
                                "Reply", pendingIntent)
                                .addRemoteInput(new RemoteInput.Builder("Reply")
                                        .setLabel("type here...")
                                        .build()).build());
                    }
                    builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_message_seen,
                            "Read", readPendingIntent).build());
                }
            }

            // Timestamp from the conversation's row 0; it falls back to the current time when
            // parsing fails.
            long messageTime = getMessageTime(notificationObj.getMessageTime());
            Bitmap userImaege;
            // A real avatar path is downloaded on the calling thread; a missing, blank or
            // null-text value uses the bundled icon. Either result is then cropped to a circle,
            // which recycles it.
            if (notificationObj.getUserAvatar() != null && !notificationObj.getUserAvatar().trim().isEmpty() && !notificationObj.getUserAvatar().trim().equals("null")) {
                String attachmentPath = Helper.getInstance().getAttachmentPath(context, notificationObj.getUserAvatar());
                URL url = new URL(attachmentPath);
                userImaege = BitmapFactory.decodeStream((InputStream) url.getContent());
            }else{
                userImaege = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
            }
            builder.setLargeIcon(getCircleBitmap(userImaege));
            builder.setSmallIcon(R.drawable.ic_notifictation_logo);
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw));
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            builder.setNumber(size);
            builder.setAutoCancel(true);
            builder.setShowWhen(true);
            // Alert-once plus GROUP_ALERT_SUMMARY below leave the alerting to the summary rather
            // than to this child.
            builder.setOnlyAlertOnce(true);
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            builder.setWhen(messageTime);
            builder.setStyle(inboxStyle);
            // An image-only single message replaces the inbox style with the big picture.
            if(notificationObj.getMessageType()==1 && notificationObj.getTotalMessage() <= 1 && iconId == 1) {
                builder.setStyle(bigPictureStyle);
            }
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentIntent(resultPendingIntent);
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
            Notification notification = builder.build();
            getNotificationManager(context).notify(tag, 3, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts unread conference chat messages as one group-style notification. It acts only when the
     * app is not full screen, AppSocket.SOCKET_OPENED_ACTIVITY is not 12 and Helper.isConf is set.
     * A row counts as unread when is_read is 0 and its sender is not
     * CattleCallService.WORKSPACE_USERID. API 24 and up use createConfChatNotification; older
     * releases get one combined notification.
     */
    public void sendConferenceNotification( Context context) {
        if (!Helper.isFullScreen && AppSocket.SOCKET_OPENED_ACTIVITY != 12) {
            if(Helper.isConf) {
                JSONArray unreadConfArray = new JSONArray();
                boolean isThereUnread = false;
                if(AppSocket.cattleCallConversationArray!=null && AppSocket.cattleCallConversationArray.length()>0) {
                    for (int i = 0; i < AppSocket.cattleCallConversationArray.length(); i++) {
                        // Rows the current user sent, or rows already read, are skipped.
                        if (!AppSocket.cattleCallConversationArray.optJSONObject(i).optString("sender_id").equals(CattleCallService.WORKSPACE_USERID) && AppSocket.cattleCallConversationArray.optJSONObject(i).optInt("is_read") == 0) {
                            unreadConfArray.put(AppSocket.cattleCallConversationArray.optJSONObject(i));
                            isThereUnread = true;
                        }
                    }
                }

                if (isThereUnread) {
                    Notifications notifications = new Notifications();
                    if (unreadConfArray.length() > 0) {
                        // Header fields come from the service's current meeting rather than from
                        // the rows; only the time and receiver id come from row 0.
                        notifications.setGroupName(CattleCallService.agenda);
                        notifications.setMessageTime(unreadConfArray.optJSONObject(0).optString("created_at"));
                        notifications.setEntityId(unreadConfArray.optJSONObject(0).optString("receiver_id"));
                        notifications.setUserId(CattleCallService.group_id);
                        notifications.setWorkspaceId(CattleCallService.WORKSPACE_ID);
                        notifications.setTotalMessage(unreadConfArray.length());
                        notifications.setEntity(2);
                        StringBuilder stringBuilderOld = new StringBuilder();
                        StringBuilder newStringBuilder = new StringBuilder();
                        // Up to six rows are walked from the highest index down to 0, as in the
                        // group chat path. On API 24 and up the member name is written once per
                        // run of rows from one sender; below that, every row gets it.
                        if (unreadConfArray.length() < 6) {

                            String userId = null;
                            for (int i = unreadConfArray.length() - 1; i >= 0; i--) {
                                String id = unreadConfArray.optJSONObject(i).optString("user_id");
                                if (Build.VERSION.SDK_INT >= 24) {
                                    if (userId != null && userId.equals(id)) {
                                        stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        stringBuilderOld.append(REPLACE_STRING);
                                        newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        newStringBuilder.append(REPLACE_STRING);
                                    } else {
                                        notifications.setSenderName(unreadConfArray.optJSONObject(i).optString("member_name"));
                                        newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                        newStringBuilder.append(" : ");
                                        newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        newStringBuilder.append(REPLACE_STRING);
                                        stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                        stringBuilderOld.append(REPLACE_STRING);
                                        stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        stringBuilderOld.append(REPLACE_STRING);
                                        userId = id;
                                    }
                                } else {
                                    notifications.setSenderName(unreadConfArray.optJSONObject(i).optString("member_name"));
                                    newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                    newStringBuilder.append("@");
                                    newStringBuilder.append(notifications.getGroupName());
                                    newStringBuilder.append(" : ");
                                    newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("message"));
                                    newStringBuilder.append(REPLACE_STRING);
                                    stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                    stringBuilderOld.append("@");
                                    stringBuilderOld.append(notifications.getGroupName());
                                    stringBuilderOld.append(REPLACE_STRING);
                                    stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("message"));
                                    stringBuilderOld.append(REPLACE_STRING);
                                }
                            }
                        } else {
                            String userId = null;
                            for (int i = 5; i >= 0; i--) {
                                String id = unreadConfArray.optJSONObject(i).optString("user_id");
                                if (Build.VERSION.SDK_INT >= 24) {
                                    if (userId != null && userId.equals(id)) {
                                        stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        stringBuilderOld.append(REPLACE_STRING);
                                        newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        newStringBuilder.append(REPLACE_STRING);
                                    } else {
                                        notifications.setSenderName(unreadConfArray.optJSONObject(i).optString("member_name"));
                                        newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                        newStringBuilder.append(" : ");
                                        newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        newStringBuilder.append(REPLACE_STRING);
                                        stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                        stringBuilderOld.append(REPLACE_STRING);
                                        stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("message"));
                                        stringBuilderOld.append(REPLACE_STRING);
                                        userId = id;
                                    }
                                } else {
                                    notifications.setSenderName(unreadConfArray.optJSONObject(i).optString("member_name"));
                                    newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                    newStringBuilder.append("@");
                                    newStringBuilder.append(notifications.getGroupName());
                                    newStringBuilder.append(" : ");
                                    newStringBuilder.append(unreadConfArray.optJSONObject(i).optString("message"));
                                    newStringBuilder.append(REPLACE_STRING);
                                    stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("member_name"));
                                    stringBuilderOld.append("@");
                                    stringBuilderOld.append(notifications.getGroupName());
                                    stringBuilderOld.append(REPLACE_STRING);
                                    stringBuilderOld.append(unreadConfArray.optJSONObject(i).optString("message"));
                                    stringBuilderOld.append(REPLACE_STRING);
                                }
                            }
                        }
                        // The old text drives the collapsed text and the new text the inbox lines,
                        // as for chat conversations.
                        notifications.setMessage(stringBuilderOld.toString());
                        notifications.setNewMessage(newStringBuilder.toString());
                    }
                    if (!notifications.toString().isEmpty()) {
                        Notification.Builder builder = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On 8.0 and up the channel is created here for both paths, because
                            // the newer path builds its own NotificationCompat builder on the same
                            // channel.
                            createChannels(context, 100);
                            builder = new Notification.Builder(context, CHANNEL_ID);
                        }
                        else {
                            builder = new Notification.Builder(context);
                        }
                        // API 24 and up get a child in the chat group. Older releases reuse the
                        // builder above for one combined notification.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            createConfChatNotification(notifications, context, 0);
                        } else {
                            showBelowMarshmallowConfNotification(context, notifications, builder, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the conference chat as a child of the chat group, with the same tag scheme and id 3.
     * Tapping opens CattleCallConversationActivity for the service's workspace. Reply goes to
     * ConfNotificationBroadCastReceiver and read to NotificationBroadcastReceiver, both with
     * request code 1234. All building and posting sits inside the entity-2 branch, which
     * sendConferenceNotification always sets.
     */
    private void createConfChatNotification(Notifications notificationObj, Context context, int position) {
        try{
            if(notificationObj == null || notificationObj.getWorkspaceId() == null || notificationObj.getGroupName() == null || notificationObj.getGroupName().trim().isEmpty()){
                return;
            }
            String tag = notificationObj.getWorkspaceId() + "_" + notificationObj.getEntityId() + "_" + notificationObj.getEntity();
            Intent intent = new Intent(context, CattleCallConversationActivity.class);
            intent.putExtra("workspace_id", CattleCallService.WORKSPACE_ID);
            intent.putExtra("workspace_userid", CattleCallService.WORKSPACE_USERID);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1234 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            builder.setGroup(KEY_NOTIFICATION_GROUP);
            Helper.getInstance().companiesCount(context);
            if (notificationObj.getEntity() == 2) {
                if (notificationObj.getTotalMessage() >= 6) {
                    String cont = notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )";
                    builder.setContentTitle(cont);
                } else {
                    String cont = notificationObj.getGroupName();
                    builder.setContentTitle(cont);
                }
                // Same collapsed-text rule as the group branch of createChatNotification; the
                // inbox style set later replaces the big text.
                String message = notificationObj.getMessage().replace("\n", "");
                String[] msgsOlds = message.split(REPLACE_STRING);
                if (notificationObj.getEntity() == 2) {
                    if (msgsOlds.length > 0) {
                        builder.setContentText(notificationObj.getSenderName() + " : " + Helper.getInstance().replaceSpecialChar(msgsOlds[msgsOlds.length - 1].replace(REPLACE_STRING, "")));
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(msgsOlds[0].replace(REPLACE_STRING, ""))));
                    } else {
                        builder.setContentText(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, "")));
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, ""))));
                    }
                }
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                if (notificationObj.getEntity() == 2) {
                    if (notificationObj.getTotalMessage() > 6) {
                        inboxStyle.setBigContentTitle(notificationObj.getGroupName() + " (" + notificationObj.getTotalMessage() + " messages )");
                    } else {
                        inboxStyle.setBigContentTitle(notificationObj.getGroupName());
                    }
                }
                String[] msgs = notificationObj.getNewMessage().split(REPLACE_STRING);
                for (int i = 0; i < msgs.length; i++) {
                    inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                }
                // Every object arriving from sendConferenceNotification has entity 2, so reply and
                // read are offered on 8.0 and up without any group-type check.
                if (notificationObj.getEntity() == 2 || (notificationObj.getEntity() == 1 && notificationObj.getUserStatus() == 1)) {
                    Intent replyint = new Intent(context, ConfNotificationBroadCastReceiver.class);
                    replyint.setAction("Reply");
                    replyint.putExtra("notification_tag", tag);
                    replyint.putExtra("receiver_id", notificationObj.getUserId());
                    replyint.putExtra("entity_type", notificationObj.getEntity());
                    replyint.putExtra("workspace_id", notificationObj.getWorkspaceId());
                    replyint.putExtra("notification_id", position);
                    Intent readBroadcastIntent = new Intent(context, NotificationBroadcastReceiver.class);
                    readBroadcastIntent.setAction("Read");
                    readBroadcastIntent.putExtra("notification_tag", tag);
                    readBroadcastIntent.putExtra("receiver_id", notificationObj.getUserId());
                    readBroadcastIntent.putExtra("entity_type", notificationObj.getEntity());
                    readBroadcastIntent.putExtra("workspace_id", notificationObj.getWorkspaceId());
                    readBroadcastIntent.putExtra("notification_id", position);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234 /* Request code */, replyint,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent readPendingIntent = PendingIntent.getBroadcast(context, 1234 /* Request code */, readBroadcastIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_reply,
                                "Reply", pendingIntent)
                                .addRemoteInput(new RemoteInput.Builder("Reply")
                                        .setLabel("type here...")
                                        .build()).build());
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_message_seen,
                                "Read", readPendingIntent).build());
                    }
                }
                // The bundled icon serves as the large image; no avatar is downloaded here.
                long messageTime = getMessageTime(notificationObj.getMessageTime());
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.notification_icon);
                builder.setLargeIcon(bitmap);
                builder.setSmallIcon(R.drawable.ic_notifictation_logo);
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw));
                builder.setAutoCancel(true);
                builder.setShowWhen(true);
                builder.setOnlyAlertOnce(true);
                builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                builder.setWhen(messageTime);
                builder.setStyle(inboxStyle);
                builder.setContentIntent(resultPendingIntent);
                // Maximum priority here, while chat children use high priority.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
                Notification notification = builder.build();
                getNotificationManager(context).notify(tag, 3, notification);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Conference notification for older releases, posted with fixed id 1 so each call replaces the
     * previous one. The only caller of this private method passes isHeadsUpWindow false, so the
     * sound and vibration logic always runs. The alert-once rule and the 10 ms repeat window match
     * showBelowMarshmallow and share its timing fields.
     */
    private void showBelowMarshmallowConfNotification(Context context, Notifications notificationObj, Notification.Builder builder, boolean isHeadsUpWindow) {
        if (builder != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }
                SharedPreferences preferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notification_icon);
                Intent intent = null;
                builder.setLargeIcon(bitmap);
                builder.setContentTitle("Troop Messenger Cattle Call");
                if (notificationObj.getMessage() != null && !notificationObj.getMessage().trim().isEmpty()) {
                    String msgOk = Helper.getInstance().replaceSpecialChar(notificationObj.getMessage().replace(REPLACE_STRING, ""));
                    builder.setContentText(msgOk);
                    builder.setStyle(new Notification.BigTextStyle().bigText(msgOk));
                    Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                    inboxStyle.setBigContentTitle("Troop Messenger Cattle Call");
                    String[] msgs = notificationObj.getMessage().split(REPLACE_STRING);
                    for (int i = 0; i < msgs.length; i++) {
                        if (notificationObj.getEntity() != 2) {
                            if (i == 0) {
                                inboxStyle.addLine(notificationObj.getGroupName() + " : " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                                builder.setContentText(notificationObj.getGroupName() + " : " + Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                            } else {
                                inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                            }

                        } else {
                            inboxStyle.addLine(Helper.getInstance().replaceSpecialChar(msgs[i].replace(REPLACE_STRING, "")));
                        }
                    }
                    builder.setStyle(inboxStyle);
                    if (isFirstTime) {
                        builder.setOnlyAlertOnce(true);
                        isFirstTime = false;
                    } else {
                        Long times = preferences.getLong("fcm_time_in_mills", 0);
                        if (Long.valueOf(new Date().getTime()) - times < 1000) {
                            builder.setOnlyAlertOnce(true);
                        } else {
                            builder.setOnlyAlertOnce(false);
                        }
                    }
                    // The opening intent is built only when the message text is non-empty.
                    intent = new Intent(context, CattleCallConversationActivity.class);
                    intent.putExtra("workspace_id", CattleCallService.WORKSPACE_ID);
                    intent.putExtra("workspace_userid", CattleCallService.WORKSPACE_USERID);
                    intent.putExtra("media_share", false);
                    intent.putExtra("com_torviro_troopmessenger_forward_message", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                // Request code 1 keeps this PendingIntent apart from the request-code-0 one used
                // by showBelowMarshmallow.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                if (resultPendingIntent != null) {
                    builder.setContentIntent(resultPendingIntent);
                }
                builder.setAutoCancel(true);
                if (isHeadsUpWindow) {
                    builder.setVibrate(null);
                } else {
                    long timeMiill = SystemClock.elapsedRealtime();
                    if (timeMiill - mLastClickTime < 10) {
                        try {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                builder.setSound(null);
                            } else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                builder.setSound(sound);
                            } else if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(200);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setSmallIcon(getNotificationIcon());
                // Fixed id 1 keeps conference posts separate from the combined chat post with id 0
                // on the same releases.
                getManager(context).notify(1, builder.build());
                mLastClickTimeInMills = Calendar.getInstance().getTimeInMillis();
                preferences.edit().putLong("fcm_time_in_mills", mLastClickTimeInMills).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recreates the shared channel for calls: call sound with voice-communication usage, vibration
     * enabled and green lights, regardless of ringer mode. Because the id equals CHANNEL_ID, the
     * channel's visible name becomes the name given here.
     */
    public void createChannels(Context context){
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                "TM call", NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .build();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_raw);
        androidChannel.setSound(sound,audioAttributes );
        getNotificationManager(context).createNotificationChannel(androidChannel);
    }

    /**
     * Posts the incoming-call notification without creating a channel or starting the ringtone
     * service, so the notification's own sound is the only ring. Otherwise it builds the same
     * intents, buttons and notification as sendCallNotification.
     */
    public void sendCallNotificationforBelowOreo(JSONObject object, Context context, int type) {
        try {
            if(sharedPreferences == null){
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            object.put("calltype", type);
            String objValue = object.toString();
            Intent sendData = new Intent();
            sendData.putExtra("data", objValue);
            String workspaceId = object.optString("workspace_id");
            // The workspace id from the call data is mapped through the helper to a local
            // workspace id. The user id is read from that and written back into the call object
            // before the object is shared through Helper.callObject.
            String id = Helper.getInstance().getTheWorkspaceid(context, workspaceId);
            String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(id);
            Helper.getInstance().stopMusicPlayer(context);
            RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);
            object.put("user_id", user_id);
            Helper.callObject = object;
            Helper.isCallNotification = true;
            // Same permission test as sendCallNotification; the result only decides where the
            // Answer button leads.
            boolean missingPermissions = false;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                if (!Settings.canDrawOverlays(context) || !Helper.getInstance().checkVideoCallPermission(context) || !Helper.getInstance().checkCallStatePermission(context)) {
                    missingPermissions = true;
                }
            }
            Intent resultIntent = new Intent(AppSocket.context, MainActivity.class);
            resultIntent.putExtra("user_id", object.optString("user_id"));
            int calltype = object.optInt("calltype");
            if (calltype == 5) {
                resultIntent.putExtra("call_type", object.optInt("call_type"));
                resultIntent.putExtra("initiator_id", object.optString("initiator_id"));
                resultIntent.putExtra("participants", object.optString("participants").toString());
                resultIntent.putExtra("join_call", object.optInt("join_call"));
                resultIntent.putExtra("call_id", object.optString("call_id"));
            } else {
                resultIntent.putExtra("share_user_id", object.optString("share_user_id"));
                resultIntent.putExtra("caller_object", object.toString());
            }
            resultIntent.putExtra("workspace_id", id);
            resultIntent.putExtra("notification", true);
            resultIntent.putExtra("screen_share", calltype == 2 ? true : false);
            resultIntent.putExtra("videoconf", calltype == 3 ? true : false);
            resultIntent.putExtra("audiocall", calltype == 0 ? true : false);
            resultIntent.putExtra("videocall", calltype == 1 ? true : false);
            resultIntent.putExtra("fcmnotification", false);
            resultIntent.putExtra("call", calltype == 5 ? true : false);
            resultIntent.putExtra("single_notification", false);
            resultIntent.putExtra("share", false);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            String text = context.getString(R.string.Audio_Call)+" request from " + object.optString("name");
            if (calltype == 5) {
                int call_type = object.optInt("call_type");
                switch (call_type) {
                    case 1: {
                        text = "Screen Sharing request from " + object.optString("name");
                        break;
                    }
                    case 2: {
                        text = AppSocket.context.getString(R.string.Video_Call)+" request from " + object.optString("name");
                        break;
                    }
                }
            } else {
                switch (calltype) {
                    case 1: {
                        text =  AppSocket.context.getString(R.string.Video_Call)+" request from " + object.optString("name");
                        break;
                    }
                    case 2: {
                        text = "Screen Sharing request from " + object.optString("name");
                        break;
                    }
                    case 3: {
                        text = "Conference request from " + object.optString("name");
                        break;
                    }
                }
            }
            Intent answerIntent = new Intent(context, CallAnswerReceiver.class);
            answerIntent.putExtra("user_id", object.optString("user_id"));
            if (calltype == 5) {
                answerIntent.putExtra("call_type", object.optInt("call_type"));
                answerIntent.putExtra("initiator_id", object.optString("initiator_id"));
                answerIntent.putExtra("participants", object.optString("participants").toString());
                answerIntent.putExtra("join_call", object.optInt("join_call"));
            } else {
                answerIntent.putExtra("share_user_id", object.optString("share_user_id"));
            }
            answerIntent.putExtra("call_id",object.optString("call_id"));
            answerIntent.putExtra("calltype", calltype);
            answerIntent.putExtra("workspace_id", id);
            answerIntent.putExtra("notification", true);
            answerIntent.putExtra("screen_share", calltype == 2 ? true : false);
            answerIntent.putExtra("videoconf", calltype == 3 ? true : false);
            answerIntent.putExtra("audiocall", calltype == 0 ? true : false);
            answerIntent.putExtra("videocall", calltype == 1 ? true : false);
            answerIntent.putExtra("fcmnotification", false);
            answerIntent.putExtra("call", calltype == 5 ? true : false);
            answerIntent.putExtra("single_notification", false);
            answerIntent.putExtra("share", false);
            // Fixed request code shared by answer and reject. As in sendCallNotification, the
            // different receiver classes keep the two PendingIntents apart.
            int rand = 1235;
            PendingIntent rightpendingIntent = PendingIntent.getBroadcast(context, rand, answerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent callRejectIntent = new Intent(context, CallRejectReceiver.class);
            callRejectIntent.putExtra("calltype", object.optInt("calltype"));
            callRejectIntent.putExtra("call_type", object.optInt("call_type"));
            if (calltype == 5) {
                callRejectIntent.putExtra("call_id",object.optString("call_id"));
            } else {
                resultIntent.putExtra("share_user_id", object.optString("share_user_id"));
            }
            callRejectIntent.putExtra("workspace_id", id);
            callRejectIntent.putExtra("user_id", object.optString("user_id"));
            PendingIntent leftpendingIntent = PendingIntent.getBroadcast(context, rand, callRejectIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            customView.setTextViewText(R.id.title, " TroopMessenger " + text);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (missingPermissions)
                customView.setOnClickPendingIntent(R.id.tvAnswer, resultPendingIntent);
            else
                customView.setOnClickPendingIntent(R.id.tvAnswer, rightpendingIntent);
            customView.setOnClickPendingIntent(R.id.tvEnd, leftpendingIntent);

            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_raw);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle("Troop Messenger call request")
                    .setContentIntent(resultPendingIntent)
                    .setContentText(text)
                    .setAutoCancel(false)
                    .setSound(sound)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(getNotificationIcon())
                    .setFullScreenIntent(resultPendingIntent, true)
                    .setShowWhen(true)
                    .setOngoing(true)
                    .setCustomContentView(customView)
                    .setCustomBigContentView(customView)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL);
            getNotificationManager(context).notify("troopmessengercall", 4414, builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the incoming-call notification with Answer and End buttons in a custom layout. In
     * order, it stops music, recreates the call channel, starts the ringtone service, and stores
     * the call object with the resolved user id in Helper.callObject. It then sets
     * Helper.isCallNotification and posts with a fixed tag and id 4414, so a new call replaces an
     * older one. type becomes calltype: 0 audio, 1 video, 2 screen sharing, 3 conference, 5 taken
     * from call_type.
     */
    public void sendCallNotification(JSONObject object, Context context, int type) {
        try {
            if(sharedPreferences == null){
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            object.put("calltype", type);
            String objValue = object.toString();
            Intent sendData = new Intent();
            sendData.putExtra("data",objValue);
            Helper.getInstance().stopMusicPlayer(context);
            createChannels(context);
            callRingtoe(context);
            RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);
            String workspaceId = object.optString("workspace_id");
            String id = Helper.getInstance().getTheWorkspaceid(context, workspaceId);
            String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(id);
            object.put("user_id",user_id);
            Helper.callObject = object;
            Helper.isCallNotification = true;
            // On API 23 and up, a missing overlay, video-call or call-state permission routes the
            // Answer button to MainActivity instead of CallAnswerReceiver.
            boolean missingPermissions = false;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(!Settings.canDrawOverlays(context) || !Helper.getInstance().checkVideoCallPermission(context) || !Helper.getInstance().checkCallStatePermission(context)) {
                    missingPermissions = true;
                }
            }

            // Built on AppSocket.context rather than the context argument. The kind flags are
            // derived from calltype; for example, calltype 1 sets videocall true and every other
            // kind flag false.
            Intent resultIntent = new Intent(AppSocket.context, MainActivity.class);
            resultIntent.putExtra("user_id", object.optString("user_id"));
            int calltype = object.optInt("calltype");
            if(calltype == 5){
                resultIntent.putExtra("call_type", object.optInt("call_type"));
                resultIntent.putExtra("initiator_id",object.optString("initiator_id"));
                resultIntent.putExtra("participants",object.optString("participants").toString());
                resultIntent.putExtra("join_call",object.optInt("join_call"));
                resultIntent.putExtra("call_id",object.optString("call_id"));
            }else {
                resultIntent.putExtra("share_user_id", object.optString("share_user_id"));
                resultIntent.putExtra("caller_object", object.toString());
            }
            resultIntent.putExtra("workspace_id", id);
            resultIntent.putExtra("notification", true);
            resultIntent.putExtra("screen_share", calltype == 2 ? true : false);
            resultIntent.putExtra("videoconf", calltype == 3 ? true : false);
            resultIntent.putExtra("audiocall", calltype==0?true:false);
            resultIntent.putExtra("videocall", calltype==1?true:false);
            resultIntent.putExtra("fcmnotification", false);
            resultIntent.putExtra("call", calltype == 5 ? true : false);
            resultIntent.putExtra("single_notification",false);
            resultIntent.putExtra("share", false);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The text defaults to the audio wording. For calltype 5, call_type 1 means screen
            // sharing and 2 means video. Otherwise calltype 1 is video, 2 screen sharing and 3
            // conference. Example: calltype 5 with call_type 2 gives the video wording.
            String text = context.getString(R.string.Audio_Call)+" request from " + object.optString("name");
            if (calltype == 5) {
                int call_type = object.optInt("call_type");
                switch (call_type) {
                    case 1: {
                        text = "Screen Sharing request from " + object.optString("name");
                        break;
                    }
                    case 2: {
                        text = AppSocket.context.getString(R.string.Video_Call)+" request from " + object.optString("name");
                        break;
                    }
                }
            } else {
                switch (calltype) {
                    case 1: {
                        text =  AppSocket.context.getString(R.string.Video_Call)+" request from " + object.optString("name");
                        break;
                    }
                    case 2: {
                        text = "Screen Sharing request from " + object.optString("name");
                        break;
                    }
                    case 3: {
                        text = "Conference request from " + object.optString("name");
                        break;
                    }
                }
            }

            Intent answerIntent = new Intent(context, CallAnswerReceiver.class);
            answerIntent.putExtra("user_id", object.optString("user_id"));
            if(calltype == 5){
                answerIntent.putExtra("call_type", object.optInt("call_type"));
                answerIntent.putExtra("initiator_id",object.optString("initiator_id"));
                answerIntent.putExtra("participants",object.optString("participants").toString());
                answerIntent.putExtra("join_call",object.optInt("join_call"));
            }else {
                answerIntent.putExtra("share_user_id", object.optString("share_user_id"));
            }
            answerIntent.putExtra("call_id",object.optString("call_id"));
            answerIntent.putExtra("calltype", calltype);
            answerIntent.putExtra("workspace_id", id);
            answerIntent.putExtra("notification",true);
            answerIntent.putExtra("screen_share", calltype == 2 ? true : false);
            answerIntent.putExtra("videoconf",calltype==3?true:false);
            answerIntent.putExtra("audiocall",calltype==0?true:false);
            answerIntent.putExtra("videocall",calltype==1?true:false);
            answerIntent.putExtra("fcmnotification",false);
            answerIntent.putExtra("call", calltype == 5 ? true : false);
            answerIntent.putExtra("single_notification",false);
            answerIntent.putExtra("share", false);


            // Answer and reject share request code 1235 but target different receivers, so they
            // are separate PendingIntents.
            int rand = 1235;
            PendingIntent rightpendingIntent = PendingIntent.getBroadcast(context, rand, answerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Intent callRejectIntent = new Intent(context, CallRejectReceiver.class);
            callRejectIntent.putExtra("calltype",object.optInt("calltype"));
            callRejectIntent.putExtra("call_type",object.optInt("call_type"));
            if(calltype == 5){
                callRejectIntent.putExtra("call_id",object.optString("call_id"));
            }else{
                resultIntent.putExtra("share_user_id", object.optString("share_user_id"));
            }
            callRejectIntent.putExtra("workspace_id", id);
            callRejectIntent.putExtra("user_id", object.optString("user_id"));
            PendingIntent leftpendingIntent = PendingIntent.getBroadcast(context, rand, callRejectIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            customView.setTextViewText(R.id.title, " TroopMessenger " + text);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The custom layout's Answer view gets one of the two PendingIntents, and End always
            // gets the reject broadcast.
            if(missingPermissions)
                customView.setOnClickPendingIntent(R.id.tvAnswer, resultPendingIntent);
            else
                customView.setOnClickPendingIntent(R.id.tvAnswer, rightpendingIntent);
            customView.setOnClickPendingIntent(R.id.tvEnd, leftpendingIntent);

            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_raw);

            // Ongoing and not auto-cancelled, so it stays until cancelled. Its full-screen intent
            // in the call category lets the system launch MainActivity directly, for example when
            // the screen is off.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle("Troop Messenger call request")
                    .setContentIntent(resultPendingIntent)
                    .setContentText(text)
                    .setAutoCancel(false)
                    .setSound(sound)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(getNotificationIcon())
                    .setFullScreenIntent(resultPendingIntent, true)
                    .setShowWhen(true)
                    .setOngoing(true)
                    .setCustomContentView(customView)
                    .setCustomBigContentView(customView)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL);
            // The fixed tag and id 4414 are what any code that cancels this notification must use.
            getNotificationManager(context).notify("troopmessengercall", 4414, builder.build());

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On 8.0 and up, starts RingtonService in the foreground; if that start throws, the work is
     * enqueued on RingtonServiceOreo instead. Below 8.0 nothing is started.
     */
    public void callRingtoe(Context context){
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, RingtonService.class));
            }
        }
        catch (Exception e){
            RingtonServiceOreo.enqueueWork(context, new Intent());
            e.printStackTrace();
        }
    }

    /**
     * Posts a meeting notice that opens CattleCallMeetingActivity for the resolved workspace and
     * user. opening picks the body field as the text; otherwise the title field is used. reminder
     * switches the title. Nothing is posted unless both the workspace id and the user id resolve
     * to non-blank values.
     */
    public void showNotification(Context context, JSONObject notifyData, boolean opening, boolean reminder) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createCallChannel(context);
        }
        String body = "";
        if(opening){
            body = notifyData.optString("body");
        }else{
            body = notifyData.optString("title");
        }
        String title = "TroopMessenger Meeting started";
        if (reminder)
            title = "TroopMessenger call Remainder";
        // A positive id from the data is reused, so a later notice with the same id replaces this
        // one. Otherwise a random id from 100000 to 999999 is drawn. Example: an id of 0, or a
        // missing id, gives a random one.
        int notificationId = notifyData.optInt("id") > 0 ? notifyData.optInt("id") : new Random().nextInt(900000) + 100000;
        Intent resultIntent = new Intent(context, CattleCallMeetingActivity.class);
        String workspaceId = Helper.getInstance().getTheWorkspaceid(context, notifyData.optString("workspace_id"));
        String myuserId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
        if (workspaceId != null && !workspaceId.trim().isEmpty() && myuserId != null && !myuserId.trim().isEmpty()) {
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.single_alert_raw);
            resultIntent.putExtra("workspace_id", workspaceId);
            resultIntent.putExtra("workspace_userid", myuserId);
            resultIntent.putExtra("isHome", true);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The BigTextStyle set last replaces the InboxStyle, so the expanded view shows the
            // body text.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setContentText(body)
                    .setSound(sound)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(getNotificationIcon())
                    .setStyle(new NotificationCompat.InboxStyle()
                            .setBigContentTitle(body)
                            .setSummaryText("TM Cattlecall request"))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setShowWhen(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL);
            getNotificationManager(context).notify("ccmeeting", notificationId, builder.build());
        }
    }

    /**
     * Same channel settings as createChannels(Context): call sound, voice-communication usage,
     * vibration and green lights under CHANNEL_ID.
     */
    private void createCallChannel(Context context) {
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                "TM call", NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .build();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call_raw);
        androidChannel.setSound(sound,audioAttributes );
        getNotificationManager(context).createNotificationChannel(androidChannel);
    }

    // records connectivity changes and their times in the shared preferences
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity-change action is handled. A transition time is written only
            // when the state differs from the stored one. The stored state defaults to false, so
            // the first connected event records a connect time and the first disconnected event
            // records nothing.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean connected = getConnectivityStatus(context);
                long time = new Date().getTime();
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
                boolean networked_connected_status = sharedPreferences.getBoolean("networked_connected_status",false);
                if (connected == true) {
                    if (networked_connected_status != connected) {
                        sharedPreferences.edit().putLong("networked_connected_time_in_mills", time).apply();
                    }
                } else {
                    if (networked_connected_status != connected) {
                        sharedPreferences.edit().putLong("networked_disconnected_time_in_mills", time).apply();
                    }
                }
                // Stored on every event, so the next event compares against the latest state.
                sharedPreferences.edit().putBoolean("networked_connected_status", connected).apply();
            }
        }
    };

    /**
     * True only for an active Wi-Fi or mobile network. No active network, or any other type such
     * as Ethernet, gives false.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return true;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }
}
