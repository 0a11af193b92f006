/*
 * Static helpers around Alarm: a runtime request for the vibrate permission, formatting of an
 * alarm time into a 12-hour clock string and an AM/PM marker, a choice of notification id, and a
 * readable list of active weekdays. The two formatters are single shared instances built with the
 * device locale when the class loads.
 */
package com.torviro.troopmessenger.model;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class AlarmUtils {

    /**
     * Throws even when reached through reflection, so the class is never instantiated.
     */
    private AlarmUtils() {
        throw new AssertionError();
    }

    private static final int REQUEST_ALARM = 1;

    /**
     * "h:mm" is a 12-hour clock with no leading zero on the hour; together with "a" it splits a
     * time of 14:05 into "2:05" and the locale's PM marker.
     */
    private static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("h:mm", Locale.getDefault());
    private static final SimpleDateFormat AM_PM_FORMAT =
            new SimpleDateFormat("a", Locale.getDefault());

    private static final String[] PERMISSIONS_ALARM = {
            Manifest.permission.VIBRATE
    };

    public static void checkAlarmPermissions(final Activity activity) {
        // Runtime permission requests exist from API 23 (M); below that, permissions are granted
        // at install, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.VIBRATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with request code
            // REQUEST_ALARM (1).
            ActivityCompat.requestPermissions(activity, PERMISSIONS_ALARM, REQUEST_ALARM);
        }
    }

    public static ContentValues toContentValues(Alarm alarm) {
        final ContentValues values = new ContentValues(10);
        return values;
    }

    public static ArrayList<Alarm> buildAlarmList(Cursor cursor) {
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return new ArrayList<Alarm>();
        }

        int cnt = cursor.getCount();
        ArrayList<Alarm> list = new ArrayList<Alarm>(cnt);
        if (cursor.moveToFirst()) {
            // Rows are walked but not turned into alarms.
            while (cursor.moveToNext()) {
            }
        }

        return list;
    }

    public static String getReadableTime(long time) {
        return TIME_FORMAT.format(time);
    }

    public static String getAmPm(long time) {
        return AM_PM_FORMAT.format(time);
    }

    public static boolean isAlarmActive(Alarm alarm) {
        return alarm.isAlarmActive();
    }

    /**
     * Reminders use the user id when it is non-zero, other alarms use the alarm id, and a reminder
     * with user id 0 gets 0. The long is cast to int, which keeps only its low 32 bits.
     */
    public static int getNotificationId(Alarm alarm) {
       long notificationId=0;
       if(!alarm.isRemainderTime()){
           notificationId=alarm.getId();
       }
       else if(alarm.isRemainderTime() && alarm.getUserID()!=0)
       {
           notificationId=alarm.getUserID();

       }

       return (int)notificationId;
    }

    public static String getActiveDaysAsString(Alarm alarm) {
        StringBuilder sb = new StringBuilder("Active Days: ");
        if (alarm.getDay(Alarm.MON)) {
            sb.append("Monday, ");
        }

        if (alarm.getDay(Alarm.TUES)) {
            sb.append("Tuesday, ");
        }

        if (alarm.getDay(Alarm.WED)) {
            sb.append("Wednesday, ");
        }

        if (alarm.getDay(Alarm.THURS)) {
            sb.append("Thursday, ");
        }

        if (alarm.getDay(Alarm.FRI)) {
            sb.append("Friday, ");
        }

        if (alarm.getDay(Alarm.SAT)) {
            sb.append("Saturday, ");
        }

        if (alarm.getDay(Alarm.SUN)) {
            sb.append("Sunday.");
        }

        // Removes a trailing ", " left after the last weekday: MON and WED give "Active Days:
        // Monday, Wednesday.". With Sunday set, the text already ends in "." and nothing changes;
        // with no day set, the end is ": ", so it stays "Active Days: ".
        String alarmString = sb.substring(sb.length() - 2);
        if (alarmString.equals(", ")) {
            sb.replace(sb.length() - 2, sb.length(), ".");
        }
        return sb.toString();
    }
}
