/*
 * Fetches the system NotificationManager on first call, keeps it in a static field, and returns
 * that same instance afterwards.
 */
package com.torviro.troopmessenger.Helper;

import android.app.NotificationManager;
import android.content.Context;

public class Notifcationmanager {

    public static NotificationManager notifcationManager;

    public static NotificationManager getNotifcationManager(Context context){

        if(notifcationManager == null){
            notifcationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifcationManager;
    }
}
