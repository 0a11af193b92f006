/*
 * On each broadcast, gets the system ActivityManager and calls getRunningTasks(1) to request the
 * single most recent running task.
 */
package com.torviro.troopmessenger.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckRunningApplicationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        mngr.getRunningTasks(1);

    }
}
