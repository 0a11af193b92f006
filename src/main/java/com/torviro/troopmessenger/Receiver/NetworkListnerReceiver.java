/*
 * Reacts to each broadcast by waiting about four seconds, a one-second CountDownTimer followed by
 * a three-second delayed post, and then, if the device reports connectivity and the application
 * handler is set, sends that handler code 3.
 */
package com.torviro.troopmessenger.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Utils.Utils;

public class NetworkListnerReceiver extends BroadcastReceiver {

    public Context context;

    public int TIME_DELAY = 5000;
    public long lastCalledTime = 0L;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Kept on the instance so the delayed runnable can read it through
        // NetworkListnerReceiver.this.
        this.context = context;
        CountDownTimer timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

                @Override
                public void onFinish() {
                    // The Handler binds to the looper of the thread running onFinish, which for a
                    // timer started in onReceive is the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Connectivity is checked after the delay, not when the broadcast
                            // arrived.
                            if (HandlerHolder.applicationHandler != null && Utils.Companion.getConnectivityStatus(NetworkListnerReceiver.this.context)) {
                                HandlerHolder.applicationHandler.obtainMessage(3).sendToTarget();
                            }
                        }
                    }, 3 * 1000);

                }


        };

        timer.start();

    }

    private void storeTheLastSyncMessages(){

        try {
            //Limiting the call's to ensure the only on call withing 5 seconds
            if (SystemClock.elapsedRealtime() - lastCalledTime  < 5 * 1000){
                return;
            }else {
                lastCalledTime = SystemClock.elapsedRealtime();
            }



        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }

    }
}
