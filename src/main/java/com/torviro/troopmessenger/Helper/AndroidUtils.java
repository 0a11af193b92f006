package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.socket.AppSocket;

public class AndroidUtils {

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // Zero posts straight to the handler's queue; any other delay is in milliseconds via
        // postDelayed.
        if (delay == 0) {
            AppSocket.applicationHandler.post(runnable);
        } else {
            AppSocket.applicationHandler.postDelayed(runnable, delay);
        }
    }
}
