/*
 * Schedules runnables on the shared application handler, either at once or after a delay in
 * milliseconds.
 */
package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.Constants.HandlerHolder;

public class AndroidUtils {

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of exactly zero goes through post; any other value is handed to postDelayed
     * unchanged.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            HandlerHolder.applicationHandler.post(runnable);
        } else {
            HandlerHolder.applicationHandler.postDelayed(runnable, delay);
        }
    }
}
