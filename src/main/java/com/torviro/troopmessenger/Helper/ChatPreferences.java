/*
 * Stores recent chat notifications as one Gson-serialized list, newest first, in a private
 * shared-preferences file, together with the time of the last notification. Each change reads the
 * whole list through getNotificationData, edits that copy, then writes the full list back under a
 * single key.
 */
package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torviro.troopmessenger.Model.Notifications;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatPreferences {

    private static final String TAG = "ChatPreferences";
    private static ChatPreferences chatPreferences;

    private final SharedPreferences mPrefs;
    private static final String PREF_KEY_FILE_NAME = "chat";
    private static final String PREF_KEY_NOTIFICATION_DATA = "notification data";
    private static final String PREF_KEY_LAST_NOTIFY = "last notify";

    public static synchronized ChatPreferences getInstance(Context context) {
        if (chatPreferences == null) {
            chatPreferences = new ChatPreferences(context);
        }
        return chatPreferences;
    }

    private ChatPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREF_KEY_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Ignores a null booking ID. An entry with the same booking ID gets the new timestamp and
     * moves to the front, keeping its old title and sender; otherwise a new entry with
     * notification ID 0 is inserted at the front.
     */
    public void addNotification(@Nullable String bookingId, @Nullable String title,long senderID,long timestamp) {
        if (bookingId == null) {
            return;
        }
        List<NotificationMessage> notificationData = getNotificationData();
        // Stays true only when no entry matched, which triggers the insert below.
        boolean found = true;
        for (NotificationMessage item : notificationData) {
            if (bookingId.equals(item.getBookingID())) {
                item.setTime(timestamp);
                // Changing the list inside the for-each loop works here only because the loop
                // breaks right after, before the iterator advances again.
                notificationData.remove(item);
                notificationData.add(0, item);
                found = false;
                break;
            }
        }
        if (found) {
            NotificationMessage data = new NotificationMessage();
            data.setNotificationID(0);
            data.setBookingID(bookingId);
            data.setTitle(title);
            data.setSenderID(senderID);
            data.setTime(timestamp);
            notificationData.add(0, data);
        }
        Type type = new TypeToken<List<NotificationMessage>>() {}.getType();
        String json = new Gson().toJson(notificationData, type);
        mPrefs.edit().putString(PREF_KEY_NOTIFICATION_DATA, json).apply();
    }

    public void removeNotificationData(@Nullable String bookingId) {
        if (bookingId == null) {
            return;
        }
        List<NotificationMessage> notificationData = getNotificationData();
        // Only the first entry with this booking ID is removed, and the list is written back even
        // when none matched.
        for (NotificationMessage item : notificationData) {
            if (bookingId.equals(item.getBookingID())) {
                notificationData.remove(item);
                break;
            }
        }
        Type type = new TypeToken<List<NotificationMessage>>() {}.getType();
        String json = new Gson().toJson(notificationData, type);
        mPrefs.edit().putString(PREF_KEY_NOTIFICATION_DATA, json).apply();
    }

    /**
     * Returns a new mutable list on each call, empty when nothing is stored, so callers can edit
     * it without changing the stored data.
     */
    public List<NotificationMessage> getNotificationData() {
        String json = mPrefs.getString(PREF_KEY_NOTIFICATION_DATA, null);
        List<NotificationMessage> notificationList = new ArrayList<>();
        if (json != null) {
            Type type = new TypeToken<List<NotificationMessage>>() {}.getType();
            List<NotificationMessage> list = new Gson().fromJson(json, type);
            notificationList.addAll(list);
        }
        return notificationList;
    }

    public long getLastNotifyTime() {
        // Defaults to 0 when no time has been stored.
        return mPrefs.getLong(PREF_KEY_LAST_NOTIFY, 0);
    }

    public void setLastNotifyTime(long time) {
        mPrefs.edit().putLong(PREF_KEY_LAST_NOTIFY, time).apply();
    }
}
