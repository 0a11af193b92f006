/*
 * Lazily caches the system NotificationManager in a static field. The first caller's context
 * obtains it, and later calls return the same object.
 */
package com.torviro.troopmessenger.Utils;

import android.app.NotificationManager;
import android.content.Context;

public class Notifcationmanager {
    public static NotificationManager notifcationManager;
    public static NotificationManager getNotifcationManager(Context context)
    {
        if(notifcationManager==null)
            notifcationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notifcationManager;
    }
}
