package com.torviro.troopmessenger.Helper;

import android.content.Context;
import android.content.Intent;

/**
 * Clears the unread count that launchers show on the app icon. Launchers that draw the count from
 * the notifications clear it with them; the others take the badge-count broadcast.
 */
public class BadgeUtils {

    public static void clearBadge(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) return;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
