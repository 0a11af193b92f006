/*
 * Keeps an ordered list of chat notifications, one per booking id with the most recent first, as
 * Gson JSON in the private "chat" SharedPreferences file. It also keeps a last-notify timestamp. A
 * single instance is shared through getInstance. Every add or remove reads the whole list with
 * getNotificationData, edits it in memory and writes the whole list back with apply.
 */
package com.torviro.troopmessenger.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torviro.troopmessenger.Model.NotificationMessage;
import com.torviro.troopmessenger.Model.Notifications;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatPreferences {

    private static final String TAG = "ChatPreferences";

    private static ChatPreferences chatPreferences;
    private final SharedPreferences mPrefs;

    private static final String PREF_KEY_FILE_NAME = "chat";
    private static final String PREF_KEY_LAST_NOTIFY = "last notify";
    private static final String PREF_KEY_NOTIFICATION_DATA = "notification data";

    /**
     * getInstance is synchronized so two threads cannot create separate instances. The first
     * caller's context opens the preferences file.
     */
    public static synchronized ChatPreferences getInstance(Context mContext) {
        if (chatPreferences == null)
            chatPreferences = new ChatPreferences(mContext);

        return chatPreferences;
    }

    private ChatPreferences(Context mContext) {
        mPrefs = mContext.getSharedPreferences(PREF_KEY_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null ids are ignored. An existing entry with the same booking id keeps its title and sender,
     * takes the new time and moves to the front: adding B to [A, B, C] gives [B, A, C]. Otherwise
     * a new entry with notification id 0 goes at the front.
     */
    public void addNotification(String bookingId, String name, long personId, long time)
    {
        if (bookingId == null)
            return;
        List<NotificationMessage> notificationList = getNotificationData();
        boolean newNotificationFlag = true;

        for (NotificationMessage notification : notificationList) {
            if (bookingId.equals(notification.getBookingID())) {
                notification.setTime(time);
                // Removing inside the for-each works only because the loop breaks right after.
                // Another iteration would throw ConcurrentModificationException.
                notificationList.remove(notification);
                notificationList.add(0, notification);
                newNotificationFlag = false;
                break;
            }
        }
        if (newNotificationFlag) {
            NotificationMessage notification = new NotificationMessage();
            notification.setNotificationID(0);
            notification.setBookingID(bookingId);
            notification.setTitle(name);
            notification.setSenderID(personId);
            notification.setTime(time);
            notificationList.add(0, notification);
        }

        Type sessionType = new TypeToken<List<NotificationMessage>>() {
        }.getType();
        String json = new Gson().toJson(notificationList, sessionType);
        mPrefs.edit().putString(PREF_KEY_NOTIFICATION_DATA, json).apply();
    }

    public void removeNotificationData(String bookingId) {
        if (bookingId == null)
            return;
        List<NotificationMessage> notificationList = getNotificationData();

        // Only the first entry with the id is removed, and the list is rewritten even when nothing
        // matched.
        for (NotificationMessage notification : notificationList) {
            if (bookingId.equals(notification.getBookingID())) {
                notificationList.remove(notification);
                break;
            }
        }

        Type sessionType = new TypeToken<List<NotificationMessage>>() {
        }.getType();
        String json = new Gson().toJson(notificationList, sessionType);
        mPrefs.edit().putString(PREF_KEY_NOTIFICATION_DATA, json).apply();
    }

    /**
     * Always returns a fresh mutable ArrayList, empty when nothing has been stored yet, so callers
     * may edit it before writing it back.
     */
    public List<NotificationMessage> getNotificationData() {
        String notificationData = mPrefs.getString(PREF_KEY_NOTIFICATION_DATA, null);
        List<NotificationMessage> notificationList = new ArrayList<>();

        if (notificationData != null) {
            Type sessionType = new TypeToken<List<NotificationMessage>>() {
            }.getType();
            notificationList.addAll((Collection) new Gson().fromJson(notificationData, sessionType));
        }
        return notificationList;
    }

    public long getLastNotifyTime() {
        // Returns 0 when no time has been stored.
        return mPrefs.getLong(PREF_KEY_LAST_NOTIFY, 0);
    }

    public void setLastNotifyTime(long timeStamp){
        mPrefs.edit().putLong(PREF_KEY_LAST_NOTIFY, timeStamp).apply();
    }
}
