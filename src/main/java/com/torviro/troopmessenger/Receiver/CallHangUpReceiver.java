/*
 * Relays a hang-up broadcast to the caller view handler as message 151, and does nothing when that
 * handler is not registered.
 */
package com.torviro.troopmessenger.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torviro.troopmessenger.Constants.HandlerHolder;

public class CallHangUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (HandlerHolder.callerView != null) {
            HandlerHolder.callerView.obtainMessage(151).sendToTarget();

        }
    }
}
