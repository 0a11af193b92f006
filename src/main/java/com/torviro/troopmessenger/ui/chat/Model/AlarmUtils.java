package com.torviro.troopmessenger.ui.chat.Model;

/**
 * Helpers the alarm receiver uses on an {@link Alarm}; static only.
 */
public final class AlarmUtils {

    private AlarmUtils() {
    }

    public static boolean isAlarmActive(Alarm alarm) {
        return alarm.isAlarmActive();
    }

    /**
     * Non-reminder alarms use their id. Reminders use userID, or 0 when userID is 0.
     */
    public static int getNotificationId(Alarm alarm) {
        long notificationId = 0;
        if (!alarm.isRemainderTime()) {
            notificationId = alarm.getId();
        } else if (alarm.getUserID() != 0) {
            notificationId = alarm.getUserID();
        }
        return (int) notificationId;
    }
}
